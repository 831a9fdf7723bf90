/*
 * Binds survey records to the rows of a pinned-section list in which no row is ever pinned.
 * Callers append records with loadData together with a server timestamp, and getView compares each
 * record's expiry with that one shared timestamp. From that comparison it marks the record
 * expired, colours both date labels, and picks the left status text and the optional right action
 * text. A ViewHolder stored in each inflated row's tag caches its child views so recycled rows
 * skip the lookups.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.twoway.R;
import com.app.twoway.data.AppConstant;
import com.app.twoway.fragments.SurveyFragment;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.JsonModels;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.TimeUtils;
import com.app.twoway.util.UtilityFunctions;
import com.app.twoway.views.PinnedSectionListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import org.json.JSONArray;

public class SurveyAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter, AppConstant {

    private ArrayList<JsonModels.SurveyObj> mSurveyObjArrayList;
    private final DisplayImageOptions options;
    private Context mContext;
    private SurveyFragment mFragment;
    private LayoutInflater mInflater;
    private Resources mResources;
    /**
     * Server clock shared by every row; expiry_date is compared to it directly, and getView
     * multiplies expiry_date by 1000 to build a date, so both are in seconds.
     */
    private long mServerTime;
    private int mGreenColor, mExpiryDateColor;

    public SurveyAdapter(Context context, SurveyFragment fragment) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mFragment = fragment;
        mSurveyObjArrayList = new ArrayList<>();
        mResources = mContext.getResources();
        mGreenColor = ContextCompat.getColor(mContext, R.color.green_light);
        mExpiryDateColor = ContextCompat.getColor(mContext, R.color.survey_expired_date_color);
        // The same placeholder is used while loading, for an empty image name and on failure;
        // images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.survey_placeholder)
                .showImageForEmptyUri(R.drawable.survey_placeholder)
                .showImageOnFail(R.drawable.survey_placeholder)
                .cacheOnDisk(true).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    /**
     * Appends rather than replaces, so callers must call clearData first for a full reload; the
     * new serverTime applies to rows already held as well.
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
        // An index past the end yields null, which getView treats as "leave the row as is"; a
        // negative index still throws.
        if (i >= mSurveyObjArrayList.size()) {
            return null;
        }
        return mSurveyObjArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so item ids cannot be used to tell rows apart.
        return 0;
    }


    @Override
    public boolean isItemViewTypePinned(int i) {
        // No row type is pinned, so the list behaves like a plain ListView.
        return false;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null convertView means a fresh row: inflate it and store its holder in the tag, so
        // later recycled views can reuse the holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_survey, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        JsonModels.SurveyObj surveyObj = getItem(i);
        if (surveyObj == null) {
            return convertView;
        }
        int flagResult = 0;
        // For example, expiry_date 1000 and mServerTime 1500 give -500, so the survey counts as
        // expired; exactly 0 still counts as open.
        long timeToExpire = surveyObj.expiry_date - mServerTime;
        // The expiry flag is written back onto the shared record on every bind, so other code
        // reading isExpired sees the value from the last time the row was drawn.
        surveyObj.isExpired = timeToExpire < 0 ? true : false;
        viewHolder.pastDays.setTextColor(surveyObj.isExpired ? mExpiryDateColor : mGreenColor);
        viewHolder.surveyDate.setTextColor(surveyObj.isExpired ? mExpiryDateColor : mGreenColor);
        viewHolder.pastDays.setText(TimeUtils.getRemainingTimeToExpire(mResources, timeToExpire));
        // Picks the singular word only for exactly one question; 0 and 2 both use the plural.
        String questionInfo = surveyObj.total_questions + " " + (surveyObj.total_questions == 1 ? mResources.getString(R.string.question) : mResources.getString(R.string.questions));
        String topLeftText = questionInfo;

        // A completed survey shows "done" whether or not it has expired; a started one shows
        // "incomplete" plus a continue action only while still open.
        if (surveyObj.is_completed == 1) {
            topLeftText = mResources.getString(R.string.done);
        } else if (surveyObj.is_started == 1 && !surveyObj.isExpired) {
            topLeftText = mResources.getString(R.string.survey_incomplete);
            flagResult = R.string.continue_text;
        }
        // An expired survey with at least one participant and results enabled always offers "see
        // results", replacing any earlier action.
        if (surveyObj.isExpired && surveyObj.total_participant > 0 && surveyObj.show_results == 1) {
            flagResult = R.string.see_results;
        }
        viewHolder.leftTextView.setText(topLeftText);
        // A drawable id of 0 removes the chart icon, so recycled rows lose it when results are
        // off.
        viewHolder.leftTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, surveyObj.show_results == 1 ? R.drawable.ic_barchrt_survey : 0, 0);

        // flagResult holds a string resource id, with 0 meaning no action, so the right label is
        // hidden rather than left with stale text.
        if (flagResult != 0) {
            viewHolder.rightTextView.setVisibility(View.VISIBLE);
            viewHolder.rightTextView.setText(flagResult);
        } else {
            viewHolder.rightTextView.setVisibility(View.GONE);
        }
        viewHolder.yesImageView.setVisibility(surveyObj.is_completed == 1 ? View.VISIBLE : View.GONE);
        UtilityFunctions.displayImage(viewHolder.imageView, IMAGE_SURVEY_URL, surveyObj.image, options);
        // Converts seconds to milliseconds before formatting the expiry date.
        viewHolder.surveyDate.setText(TimeUtils.getDate(surveyObj.expiry_date * 1000L).toUpperCase());
        viewHolder.eventTitle.setText(surveyObj.name);
        return convertView;
    }

    private class ViewHolder implements View.OnClickListener {
        final ImageView imageView;
        final TextView surveyDate;
        final TextView eventTitle;
        final TextView pastDays;
        final TextView leftTextView;
        final TextView rightTextView;
        final ImageView yesImageView;

        private ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.image_view_events);
            surveyDate = (TextView) view.findViewById(R.id.event_date);
            eventTitle = (TextView) view.findViewById(R.id.event_title);
            pastDays = (TextView) view.findViewById(R.id.txtview_past_day);
            leftTextView = (TextView) view.findViewById(R.id.leftTextView);
            rightTextView = (TextView) view.findViewById(R.id.rightTextView);
            yesImageView = (ImageView) view.findViewById(R.id.image_yes);
        }

        @Override
        public void onClick(View view) {
            // Does nothing when offline; the second argument is passed to NetworkUtil.
            if (!NetworkUtil.getConnectivity(mContext, true)) {
                return;
            }
            // The clicked view's tag must hold an Integer row position, or the unboxing cast
            // fails.
            int postion = (Integer) view.getTag();
            JSONArray jsonArray = new JSONArray();
            JsonModels.SurveyObj surveyObj = getItem(postion);
            jsonArray.put(String.valueOf(surveyObj));

            // The fragment and the row position are passed along with the one-element array.
            RequestApi.getInstance().markReadOrUnreadRequest(mFragment, mContext, 2, jsonArray, "1", postion, 0);
        }
    }
}
