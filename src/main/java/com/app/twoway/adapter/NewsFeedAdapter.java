/*
 * Binds a mixed feed of newsletters, journals, events, feedback entries and surveys into one
 * recycled row layout, picking each row's label, colour, image and texts by the runtime class of
 * its ParentObJ item. onDataChanged replaces the whole list and updateEventStatus refreshes event
 * RSVP values from EventsHelper; both redraw through notifyDataSetChanged. Taps on a row or on its
 * going, maybe and can't-go buttons are routed by the ViewHolder to the NewsFeedFragment in a
 * static field, with the row position read from the tapped view's tag. An RSVP tap repaints the
 * three buttons at once and writes the new status into the list item, so later rebinds keep it.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.twoway.R;
import com.app.twoway.TwoWayApp;
import com.app.twoway.data.AppConstant;
import com.app.twoway.database.ParentObJ;
import com.app.twoway.database.events.EventsHelper;
import com.app.twoway.database.reports.ReportsHelper;
import com.app.twoway.fragments.NewsFeedFragment;
import com.app.twoway.object.EventJsonModel;
import com.app.twoway.object.JournalsJsonModel;
import com.app.twoway.object.JsonModels;
import com.app.twoway.object.NewsLettersJsonModel;
import com.app.twoway.util.TimeUtils;
import com.app.twoway.util.UtilityFunctions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * Implements AppConstant so that image URL constants such as IMAGE_NEWS_FEED_EVENT_URL can be used
 * unqualified in getView.
 */
public class NewsFeedAdapter extends BaseAdapter implements AppConstant {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<ParentObJ> mNewsFeedList;
    /**
     * Static, so every adapter instance shares the fragment passed to whichever constructor ran
     * last, and all click callbacks go to that fragment.
     */
    private static NewsFeedFragment fragment;
    private Resources mResources;
    private long mServerTime;
    /**
     * Last RSVP status chosen on any row, shared by all ViewHolders; vibrateOnAttendStatud
     * compares against it, so picking the same status again, even on another event, does not
     * vibrate.
     */
    private String oldStatus = "";
    private ReportsHelper mReportsHelper;
    private final DisplayImageOptions options;

    public NewsFeedAdapter(Context context, NewsFeedFragment parent) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mNewsFeedList = new ArrayList<>();
        mResources = mContext.getResources();
        fragment = parent;
        mReportsHelper = ReportsHelper.getInstance(mContext);

        // Built once and reused for every row: the app theme colour stands in while loading, for
        // an empty URI and on failure, and loaded bitmaps are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.app_theme_color) // resource or drawable
                .showImageForEmptyUri(R.color.app_theme_color)
                .showImageOnFail(R.color.app_theme_color)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    @Override
    public int getCount() {
        return mNewsFeedList.size();
    }

    @Override
    public ParentObJ getItem(int position) {
        return mNewsFeedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across onDataChanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_news_feed_list, null);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Every per-type view is reset before the type branch because a recycled row may still
        // show the calendar, highlight, feedback comment or RSVP buttons of a different item type;
        // the bold title is restored here because the feedback branch switches it to normal.
        mViewHolder.eventAttendLayout.setVisibility(View.GONE);

        mViewHolder.updated_date.setVisibility(View.VISIBLE);
        mViewHolder.calender.setVisibility(View.GONE);
        mViewHolder.feedback_comment.setVisibility(View.GONE);
        mViewHolder.issue_highlight.setVisibility(View.GONE);
        mViewHolder.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Tags carry the current position because ViewHolder listeners are attached only once per
        // inflated view, so onClick must read the position of the item bound now rather than when
        // the view was created.
        mViewHolder.parentLayout.setTag(position);
        mViewHolder.going.setTag(position);
        mViewHolder.mayBe.setTag(position);
        mViewHolder.cantGo.setTag(position);

        // Branches on the concrete item class; an item matching none of the branches keeps the
        // texts and image the recycled row last showed, with only the resets above applied.
        if (getItem(position) instanceof NewsLettersJsonModel.NewsLetter) {
            NewsLettersJsonModel.NewsLetter newsLetter = ((NewsLettersJsonModel.NewsLetter) getItem(position));
            UtilityFunctions.displayImage(mViewHolder.imageView, IMAGE_NEWS_FEED_NEWSLETTER_URL, newsLetter.image, options);
            String labelName = "";
            if (newsLetter.label_details != null) {
                labelName = newsLetter.label_details.label_name;
            }
            // The placeholder label from dummy_name_newsletter (compared case-insensitively) and
            // an empty or missing label both display as the single newsletter string.
            if (mResources.getString(R.string.dummy_name_newsletter).equalsIgnoreCase(labelName)) {
                labelName = mResources.getString(R.string.newsletter_single);
            }
            if (TextUtils.isEmpty(labelName)) {
                labelName = mResources.getString(R.string.newsletter_single);
            }
            mViewHolder.lebel.setText(labelName);
            int color_code;
            // A malformed colour string makes parseColor throw, and a null label_details throws
            // NullPointerException; either case falls back to green_light.
            try {
                color_code = Color.parseColor(newsLetter.label_details.color_code);
            } catch (Exception ex) {
                color_code = mContext.getResources().getColor(R.color.green_light);
            }
            mViewHolder.lebel.setBackgroundColor(color_code);
            mViewHolder.title.setText(newsLetter.title);
            mViewHolder.issue_highlight.setVisibility(View.VISIBLE);
            mViewHolder.issue_highlight.setText(newsLetter.issue_highlights);
            mViewHolder.issue_highlight.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.ic_megaphone_white), null, null, null);
            mViewHolder.updated_date.setText(TimeUtils.getRemainingTime(mResources, newsLetter.created_on));
        } else if (getItem(position) instanceof JournalsJsonModel.JournalObject) {
            JournalsJsonModel.JournalObject journal = ((JournalsJsonModel.JournalObject) getItem(position));
            UtilityFunctions.displayImage(mViewHolder.imageView, IMAGE_NEWS_FEED_JOURNAL_URL, journal.image, options);
            mViewHolder.lebel.setText(mResources.getString(R.string.journal));
            int color_code = mContext.getResources().getColor(R.color.blue_light);
            mViewHolder.lebel.setBackgroundColor(color_code);
            mViewHolder.title.setText(journal.title);
            mViewHolder.issue_highlight.setVisibility(View.VISIBLE);
            mViewHolder.issue_highlight.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.ic_journal_group_white), null, null, null);
            mViewHolder.issue_highlight.setText(journal.group_name);
            mViewHolder.updated_date.setText(TimeUtils.getRemainingTime(mResources, journal.created_on));
        } else if (getItem(position) instanceof EventJsonModel.Event) {
            EventJsonModel.Event event = ((EventJsonModel.Event) getItem(position));
            // RSVP buttons appear only when rsvp is 1 and the event lies strictly in the future in
            // seconds; for example eventTimestamp 1000 shows them at local time 900 but hides them
            // at 1000.
            long time = TimeUtils.getCurrentLocalTimeInSeconds();
            if (getItem(position).rsvp == 1 && event.eventTimestamp > time) {
                mViewHolder.eventAttendLayout.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.eventAttendLayout.setVisibility(View.GONE);
            }
            // With no stored rsvp_status all three buttons are painted gray directly, the same
            // result setEventAttendStatus gives for an unmatched status.
            if (!TextUtils.isEmpty(event.rsvp_status)) {
                setEventAttendStatus(mViewHolder.going, mViewHolder.cantGo, mViewHolder.mayBe, event.rsvp_status);
            } else {
                mViewHolder.going.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_gray_going), null, null);
                mViewHolder.going.setTextColor(mContext.getResources().getColor(R.color.gray));
                mViewHolder.mayBe.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_gray_may_be), null, null);
                mViewHolder.mayBe.setTextColor(mContext.getResources().getColor(R.color.gray));
                mViewHolder.cantGo.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_gray_cant_go), null, null);
                mViewHolder.cantGo.setTextColor(mContext.getResources().getColor(R.color.gray));
            }
            UtilityFunctions.displayImage(mViewHolder.imageView, IMAGE_NEWS_FEED_EVENT_URL, event.image, options);
            mViewHolder.lebel.setText(mResources.getString(R.string.event));
            int color_code = mContext.getResources().getColor(R.color.orange);
            mViewHolder.lebel.setBackgroundColor(color_code);
            mViewHolder.title.setText(event.subject);
            mViewHolder.calender.setVisibility(View.VISIBLE);
            // eventTimestamp is in seconds; multiplying by 1000L converts it to milliseconds in
            // long arithmetic, so a seconds value near 1.7e9 becomes 1.7e12 without overflowing.
            mViewHolder.event_date.setText(TimeUtils.getEventDate(mResources, event.eventTimestamp * 1000L, false).toUpperCase());
            mViewHolder.event_time.setText(TimeUtils.getTime(event.eventTimestamp * 1000L));
            mViewHolder.issue_highlight.setVisibility(View.VISIBLE);
            mViewHolder.issue_highlight.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.ic_location_white), null, null, null);
            mViewHolder.issue_highlight.setText(event.location);
            // Event rows show their date in the calendar block instead of the relative creation
            // time.
            mViewHolder.updated_date.setVisibility(View.GONE);
        } else if (getItem(position) instanceof JsonModels.FeedBackObject) {
            JsonModels.FeedBackObject feedBackObject = ((JsonModels.FeedBackObject) getItem(position));
            mViewHolder.lebel.setText(mResources.getString(R.string.feedback));
            int color_code = mContext.getResources().getColor(R.color.maroon);
            mViewHolder.lebel.setBackgroundColor(color_code);
            if (feedBackObject != null) {
                // Looks up the commented report among unarchived reports by report_id; when found,
                // the title adds the report type, else it ends after the commented_on text.
                JsonModels.UpdatedObject updatedObject = mReportsHelper.getmUnarchiveReports().getByKey(feedBackObject.report_id);
                UtilityFunctions.displayImage(mViewHolder.imageView, "", "", options);
                String text = feedBackObject.display_name + " " + mResources.getString(R.string.commented_on) + " ";
                if (updatedObject != null) {
                    String tempTitle = text + updatedObject.report_type + " " + mResources.getString(R.string.report_lowercase);
                    SpannableString spannableString = new SpannableString(tempTitle);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, feedBackObject.display_name.length(), 0);
                    // Bold spans use character offsets: for display_name "user1" (5 chars) and a
                    // commented_on text of "commented on", text is "user1 commented on " (19
                    // chars), so "user1" spans 0–5 and a report_type "Road" spans 19–23.
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), text.length(), text.length() + updatedObject.report_type.length(), 0);
                    mViewHolder.title.setText(spannableString);
                } else {
                    mViewHolder.title.setText(UtilityFunctions.getSpannableString(text, 0, feedBackObject.display_name.length(), 0, Typeface.BOLD));
                }
                // Feedback titles get their bold parts only from spans, so the base typeface is
                // set to normal; getView's reset restores bold when the row is later reused for
                // another type.
                mViewHolder.title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                mViewHolder.feedback_comment.setVisibility(View.VISIBLE);
                // The quoted comment is status_change_text when non-empty, otherwise the
                // status_changed_to string followed by the raw status value.
                mViewHolder.feedback_comment.setText("\"" + (!TextUtils.isEmpty(feedBackObject.status_change_text) ? feedBackObject.status_change_text : mResources.getString(R.string.status_changed_to) + " " + feedBackObject.status) + "\"");
                mViewHolder.updated_date.setText(TimeUtils.getRemainingTime(mResources, feedBackObject.created_on));
            } else {
                mViewHolder.title.setText("");
                mViewHolder.feedback_comment.setText("");
                mViewHolder.updated_date.setText("");
            }
        } else if (getItem(position) instanceof JsonModels.SurveyObj) {
            JsonModels.SurveyObj surveyObj = ((JsonModels.SurveyObj) getItem(position));
            mViewHolder.lebel.setText(mResources.getString(R.string.survey_single));
            int color_code = mContext.getResources().getColor(android.R.color.holo_purple);
            mViewHolder.lebel.setBackgroundColor(color_code);
            if (surveyObj != null) {
                mViewHolder.title.setText(surveyObj.name);
                // The expiry date is upper-cased and placed into the expires_on format string for
                // the highlight line, while updated_date keeps the relative creation time.
                String expiresOn = String.format(mContext.getResources().getString(R.string.expires_on), TimeUtils.getDateWithTime(surveyObj.expiry_date, true).toUpperCase());
                mViewHolder.updated_date.setText(TimeUtils.getRemainingTime(mResources, surveyObj.created_on));
                UtilityFunctions.displayImage(mViewHolder.imageView, IMAGE_SURVEY_URL, surveyObj.image, options);
                mViewHolder.issue_highlight.setVisibility(View.VISIBLE);
                mViewHolder.issue_highlight.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.ic_survey_white), null, null, null);
                mViewHolder.issue_highlight.setText(expiresOn);
            }
        }
        return convertView;
    }

    private long getmServerTime() {
        return mServerTime;
    }

    public void setServerTime(long serverTime) {
        this.mServerTime = serverTime;
    }

    /**
     * Copies rsvp_status for each event item from the EventsHelper record with the same id, then
     * redraws; notifyDataSetChanged runs even when the list is null.
     */
    public void updateEventStatus() {
        if (mNewsFeedList != null) {
            for (int i = 0; i < mNewsFeedList.size(); i++) {
                if (mNewsFeedList.get(i) instanceof EventJsonModel.Event) {
                    mNewsFeedList.get(i).rsvp_status = EventsHelper.getInstance(mContext).getEventById(mNewsFeedList.get(i).id).rsvp_status;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen until the next call; a null argument leaves the list and display untouched. The
     * raw type means elements are only treated as ParentObJ when read.
     */
    public void onDataChanged(ArrayList newsFeedList) {
        if (newsFeedList != null) {
            mNewsFeedList.clear();
            mNewsFeedList.addAll(newsFeedList);
            notifyDataSetChanged();
        }
    }

    /**
     * Created once per inflated row and registered as click listener on the row and its three RSVP
     * buttons; being an inner class it reaches mNewsFeedList, oldStatus and setEventAttendStatus.
     */
    private class ViewHolder implements View.OnClickListener {
        final View calender;
        final TextView event_time;
        final TextView event_date;
        final TextView lebel;
        final TextView title;
        final TextView updated_date;
        final ImageView imageView;
        LinearLayout eventAttendLayout;
        TextView going, mayBe, cantGo;
        final TextView feedback_comment;
        RelativeLayout parentLayout;
        final TextView issue_highlight;

        private ViewHolder(View itemView) {
            imageView = itemView.findViewById(R.id.image_view_news_feed);
            lebel = itemView.findViewById(R.id.content_lebel);
            title = itemView.findViewById(R.id.content_title);
            event_date = itemView.findViewById(R.id.event_date);
            event_time = itemView.findViewById(R.id.event_time);
            issue_highlight = itemView.findViewById(R.id.content_issue_highlight);
            updated_date = itemView.findViewById(R.id.content_date);
            feedback_comment = itemView.findViewById(R.id.feedback_comment_textview);
            // The feedback quote uses the app's light typeface in italic, set once per inflation
            // since no branch in getView changes it.
            feedback_comment.setTypeface(TwoWayApp.getApp().getmSfUiTextLightTypeFace(), Typeface.ITALIC);
            calender = itemView.findViewById(R.id.linear_layout_calender);
            going = itemView.findViewById(R.id.event_going);
            mayBe = itemView.findViewById(R.id.event_maybe);
            cantGo = itemView.findViewById(R.id.event_cant_go);
            eventAttendLayout = itemView.findViewById(R.id.event_attend_layout);
            parentLayout = itemView.findViewById(R.id.parent_layout);

            parentLayout.setOnClickListener(this);
            going.setOnClickListener(this);
            mayBe.setOnClickListener(this);
            cantGo.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The tag is the Integer position set in getView; parsing its string form gives that
            // position back.
            int pos = Integer.parseInt(view.getTag().toString());
            switch (view.getId()) {
                case R.id.parent_layout: {
                    fragment.onItemClick(Integer.parseInt(view.getTag().toString()));
                }
                break;
                case R.id.event_going: {
                    // The fragment receives code 1 for going, 3 for maybe and 2 for can't go, the
                    // same codes stored as strings in rsvp_status.
                    fragment.attendEvent(1, pos);
                    // Sibling buttons are found through the tapped view's parent, so all three
                    // must share one parent in the row layout; setEventAttendStatus takes them in
                    // the order going, can't go, maybe.
                    TextView emOne = ((View) view.getParent()).findViewById(R.id.event_maybe);
                    TextView emTwo = ((View) view.getParent()).findViewById(R.id.event_cant_go);
                    setEventAttendStatus((TextView) view, emTwo, emOne, "1");
                    // Storing the status in the list item keeps the selection on later rebinds,
                    // such as after scrolling, without waiting for updateEventStatus.
                    mNewsFeedList.get(pos).rsvp_status = "1";
                    vibrateOnAttendStatud("1");
                }
                break;
                case R.id.event_maybe: {
                    fragment.attendEvent(3, pos);
                    TextView emOne = ((View) view.getParent()).findViewById(R.id.event_going);
                    TextView emTwo = ((View) view.getParent()).findViewById(R.id.event_cant_go);
                    setEventAttendStatus(emOne, emTwo, (TextView) view, "3");
                    mNewsFeedList.get(pos).rsvp_status = "3";
                    vibrateOnAttendStatud("3");
                }
                break;
                case R.id.event_cant_go: {
                    fragment.attendEvent(2, pos);
                    TextView emOne = ((View) view.getParent()).findViewById(R.id.event_going);
                    TextView emTwo = ((View) view.getParent()).findViewById(R.id.event_maybe);
                    setEventAttendStatus(emOne, (TextView) view, emTwo, "2");
                    mNewsFeedList.get(pos).rsvp_status = "2";
                    vibrateOnAttendStatud("2");
                }
                break;
                default:
                    break;
            }
        }

        /**
         * Vibrates for 100 ms only when the status differs from the last one chosen on any row;
         * since oldStatus starts as an empty string, the first choice always vibrates.
         */
        private void vibrateOnAttendStatud(String status) {
            Vibrator mobileVibrate = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (!oldStatus.equals(status)) {
                mobileVibrate.vibrate(100);
            }
            oldStatus = status;
        }
    }

    // status "1" = going, "2" = can't go, "3" = maybe; everything else stays gray
    private void setEventAttendStatus(TextView tvOne, TextView tvTwo, TextView tvThree, String status) {
        // All three buttons are painted gray first so that changing the choice clears the previous
        // green one; then only the button matching status is turned green.
        tvOne.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_gray_going), null, null);
        tvOne.setTextColor(mContext.getResources().getColor(R.color.gray));
        tvThree.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_gray_may_be), null, null);
        tvThree.setTextColor(mContext.getResources().getColor(R.color.gray));
        tvTwo.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_gray_cant_go), null, null);
        tvTwo.setTextColor(mContext.getResources().getColor(R.color.gray));

        if (status.equals("1")) {
            tvOne.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_green_going), null, null);
            tvOne.setTextColor(mContext.getResources().getColor(R.color.green_light));
        } else if (status.equals("3")) {
            tvThree.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_green_may_be), null, null);
            tvThree.setTextColor(mContext.getResources().getColor(R.color.green_light));
        } else if (status.equals("2")) {
            tvTwo.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.ic_green_cant_go), null, null);
            tvTwo.setTextColor(mContext.getResources().getColor(R.color.green_light));
        }
    }
}
