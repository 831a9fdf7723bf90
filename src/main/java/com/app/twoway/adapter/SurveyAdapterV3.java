/*
 * Binds survey records to list rows built on the shared BaseViewHolder layout, as a second form of
 * the survey list. Records are appended by loadData with a server timestamp, and getView derives
 * each record's expiry from the gap between the two. It fills the remaining-time label, title,
 * date and question count, then hands image and state work to updateView. setSurveyState then
 * turns the completed, started and expired flags into up to two state labels inside a row that is
 * hidden when both are empty. ViewHolder hides or shows the base layout's extra views once per
 * inflated row, so bindings only set content.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.twoway.R;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.BaseViewHolder;
import com.app.twoway.database.ParentObJ;
import com.app.twoway.object.JsonModels;
import com.app.twoway.util.TimeUtils;
import com.app.twoway.util.UtilityFunctions;
import com.app.twoway.views.PinnedSectionListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class SurveyAdapterV3 extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter, AppConstant {

    private ArrayList<JsonModels.SurveyObj> mSurveyObjArrayList;
    private final DisplayImageOptions options;
    private Context mContext;
    private LayoutInflater mInflater;
    private Resources mResources;
    private long mServerTime;

    public SurveyAdapterV3(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mSurveyObjArrayList = new ArrayList<>();
        mResources = mContext.getResources();
        // With all placeholders null, nothing is drawn while an image loads, when the name is
        // empty, or when loading fails.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null)
                .showImageForEmptyUri(null)
                .showImageOnFail(null)
                .cacheOnDisk(true).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    /**
     * Appends to the held list and replaces the server time for all rows; call clearData first to
     * replace the contents.
     */
    public void loadData(ArrayList<JsonModels.SurveyObj> timeLineObjArrayList, long serverTime) {
        mSurveyObjArrayList.addAll(timeLineObjArrayList);
        mServerTime = serverTime;
        notifyDataSetChanged();
    }

    public void clearData() {
        mSurveyObjArrayList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSurveyObjArrayList.size();
    }

    @Override
    public JsonModels.SurveyObj getItem(int i) {
        // Out-of-range indexes return null so getView can skip binding; negative indexes still
        // throw.
        if (i >= mSurveyObjArrayList.size()) {
            return null;
        }
        return mSurveyObjArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0.
        return 0;
    }


    @Override
    public boolean isItemViewTypePinned(int i) {
        return false;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A fresh row gets its holder stored in the view tag; recycled rows fetch it back from
        // there.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_survey_layout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        JsonModels.SurveyObj surveyObj = getItem(i);
        if (surveyObj == null) {
            return convertView;
        }
        // For example, expiry_date 2000 and mServerTime 1200 leave 800 seconds to go, so the row
        // is open and the label uses the done text colour.
        long timeToExpire = surveyObj.expiry_date - mServerTime;
        // Stored on the record so setSurveyState, which receives only the record, can read it.
        surveyObj.isExpired = timeToExpire < 0 ? true : false;
        viewHolder.label.setText(TimeUtils.getRemainingTimeToExpire(mResources, timeToExpire));
        // Colours are resolved from resources on each bind; expired rows get the 50 percent black,
        // open rows the done colour.
        viewHolder.label.setTextColor(ContextCompat.getColor(mContext, surveyObj.isExpired ? R.color.black_50_percent_opacity : R.color.survey_done_text_color));
        viewHolder.title.setText(surveyObj.name);
        viewHolder.feedsDate.setText(TimeUtils.getDate(surveyObj.expiry_date * 1000L).toUpperCase());
        String questionInfo = surveyObj.total_questions + " " + (surveyObj.total_questions == 1 ? mResources.getString(R.string.question) : mResources.getString(R.string.questions));
        viewHolder.attachment.setText(questionInfo);
        // Passing null for the end drawable clears the chart icon on recycled rows when results
        // are hidden.
        viewHolder.attachment.setCompoundDrawablesWithIntrinsicBounds(null, null, surveyObj.show_results == 1 ? ContextCompat.getDrawable(mContext, R.drawable.ic_survey_bar_chart) : null, null);
        // Passes surveyObj as a ParentObJ; updateView casts it back, which holds because a
        // SurveyObj is passed here.
        updateView(viewHolder, IMAGE_SURVEY_URL, surveyObj.image, options, surveyObj);
        setSurveyState(surveyObj, viewHolder.layoutSurveyState, viewHolder.surveyState1, viewHolder.surveyState2);
        return convertView;
    }

    /**
     * Maps the flags to two labels. For an expired survey, state1 is done, incomplete or
     * not-participated, and state2 offers results only if results are enabled with at least one
     * participant. For an open survey, state1 is done or incomplete, and state2 offers continue
     * only when incomplete. An open survey that was never started gets two empty strings, so both
     * labels and the row are hidden.
     */
    private void setSurveyState(JsonModels.SurveyObj surveyObj, LinearLayout layout, TextView surveyState1, TextView surveyState2) {

        String state1 = "";
        String state2 = "";
        Drawable drawable = null;
        // Left at 0 only when state1 stays empty, and then it is never applied.
        int textColor = 0;
        boolean isVisibleState = false;
        if (surveyObj.isExpired) {
            if (surveyObj.is_completed == 1) {
                state1 = mResources.getString(R.string.done);
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_survey_done);
                textColor = ContextCompat.getColor(mContext, R.color.survey_done_text_color);
            } else if (surveyObj.is_started == 1) {
                state1 = mResources.getString(R.string.survey_incomplete);
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_survey_incomplete);
                textColor = ContextCompat.getColor(mContext, R.color.survey_incomplete_text_color);
            } else {
                state1 = mResources.getString(R.string.survey_not_participated);
                // The not-participated label has no icon, so the null drawable clears any icon
                // from a recycled row.
                textColor = ContextCompat.getColor(mContext, R.color.black_40_percent_opacity);
            }
            if (surveyObj.show_results == 1 && surveyObj.total_participant > 0) {
                state2 = mResources.getString(R.string.survey_see_result);
            }
        } else {
            if (surveyObj.is_completed == 1) {
                state1 = mResources.getString(R.string.done);
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_survey_done);
                textColor = ContextCompat.getColor(mContext, R.color.survey_done_text_color);
            } else if (surveyObj.is_started == 1) {
                state1 = mResources.getString(R.string.survey_incomplete);
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_survey_incomplete);
                textColor = ContextCompat.getColor(mContext, R.color.survey_incomplete_text_color);
                state2 = mResources.getString(R.string.continue_text);
            }
        }
        if (!TextUtils.isEmpty(state1)) {
            isVisibleState = true;
            surveyState1.setText(state1);
            // The drawable may be null, which clears the start icon.
            surveyState1.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            surveyState1.setTextColor(textColor);
            surveyState1.setVisibility(View.VISIBLE);
        } else {
            surveyState1.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(state2)) {
            isVisibleState = true;
            surveyState2.setText(state2);
            surveyState2.setVisibility(View.VISIBLE);
        } else {
            surveyState2.setVisibility(View.GONE);
        }
        // The state row is shown only when at least one of the two labels has text
        layout.setVisibility(isVisibleState ? View.VISIBLE : View.GONE);
    }

    /**
     * Adjusts the inherited base-layout views once when the row is inflated: the highlight and
     * star are hidden, the divider and attachment line are shown, and padding is set. It then
     * looks up the two state labels and their row.
     */
    private class ViewHolder extends BaseViewHolder implements View.OnClickListener {

        final TextView surveyState1;
        final TextView surveyState2;
        LinearLayout layoutSurveyState;

        private ViewHolder(View view) {
            super(view);
            label.setAllCaps(false);
            issue_highlight.setVisibility(View.GONE);
            verticalDivider.setVisibility(View.VISIBLE);
            attachment.setVisibility(View.VISIBLE);
            imageViewStar.setVisibility(View.GONE);
            // Uses 16dp bottom padding for survey rows; the other sides are set inside the helper.
            setPaddingForSurveyItem(layoutNewsFeedItem, R.dimen.dp_16);
            layoutSurveyState = (LinearLayout) view.findViewById(R.id.survey_state_layout);
            surveyState1 = (TextView) view.findViewById(R.id.textview_survey_state1);
            surveyState2 = (TextView) view.findViewById(R.id.textview_survey_state2);
        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Delegates image loading and survey-state display to the holder; parentObJ must be a
     * SurveyObj at runtime or the cast throws.
     */
    private void updateView(ViewHolder holder, String imageBaseUrl, String imageName, final DisplayImageOptions options, ParentObJ parentObJ) {
        holder.checkForImage(imageBaseUrl, imageName, options);
        holder.checkForSurveyState((JsonModels.SurveyObj)parentObJ);
    }

    /**
     * Applies 10dp to the left and right and 8dp to the top, with bottomPadding naming a dimension
     * resource, not a pixel count.
     */
    private void setPaddingForSurveyItem(LinearLayout linearLayout, int bottomPadding) {
        int top = UtilityFunctions.getDimensionInPixels(mContext, R.dimen.dp_8);
        int bottom = UtilityFunctions.getDimensionInPixels(mContext, bottomPadding);
        linearLayout.setPadding(UtilityFunctions.getDimensionInPixels(mContext, R.dimen.dp_10), top, UtilityFunctions.getDimensionInPixels(mContext, R.dimen.dp_10), bottom);
    }
}
