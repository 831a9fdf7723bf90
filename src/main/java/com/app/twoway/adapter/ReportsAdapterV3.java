/*
 * Adapts a list of report objects into swipeable list rows for an Android list view. onDataChanged
 * replaces and sorts the rows, and getView binds each one through a recycled ParentViewHolder,
 * showing image, status, date, comment summary and per-row actions. How each row looks depends on
 * the report's offlineReport value and on the shared mark-mode flag mIsMark. Clicks on a row's
 * archive, delete and star views carry the row position as the view tag, set during binding, and
 * are routed back through ParentViewHolder.onClick to listeners or to ReportsHelper.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.BaseViewHolder;
import com.app.twoway.database.reports.ReportsHelper;
import com.app.twoway.listener.OnFavouriteItemClickListener;
import com.app.twoway.object.JsonModels;
import com.app.twoway.util.SortedListHashMap;
import com.app.twoway.util.TimeUtils;
import com.app.twoway.util.UtilityFunctions;
import com.app.twoway.views.CircleImageView;
import com.daimajia.swipe.SwipeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Collections;

/**
 * this is reports adapter class.
 *
 */

public class ReportsAdapterV3 extends BaseAdapter implements AppConstant {

    private LayoutInflater mInflater;
    private ArrayList<JsonModels.UpdatedObject> mDataList;
    private final DisplayImageOptions options;
    private Resources mResources;
    private OnFavouriteItemClickListener mOnFavouriteItemClickListener;
    private boolean mIsMark;
    private OnReportListener mOnReportListener;
    private Context context;
    /**
     * Static, so every adapter instance shares these labels; the constructor overwrites them with
     * the localized strings each time an adapter is created.
     */
    private static String ARCHIVE = "Archive";
    private static String UNARCHIVE = "Unarchive";

    public ReportsAdapterV3(Context context, OnFavouriteItemClickListener onFavouriteItemClickListener) {
        this.context = context;
        ARCHIVE = context.getResources().getString(R.string.archive);
        UNARCHIVE = context.getResources().getString(R.string.unarchive);
        mInflater = LayoutInflater.from(context);
        mResources = context.getResources();
        mDataList = new ArrayList<>();
        // Placeholder, empty-URI and failure images are all null, and images are cached on disk
        // and in memory.
        options = new DisplayImageOptions.Builder().showImageOnLoading(null).showImageForEmptyUri(null)
                .showImageOnFail(null).cacheOnDisk(true).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();

        mOnFavouriteItemClickListener = onFavouriteItemClickListener;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public JsonModels.UpdatedObject getItem(int i) {
        // Returns null for any index at or past the end instead of throwing; a negative index
        // still throws from ArrayList.
        return (i < mDataList.size()) ? mDataList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, which matches hasStableIds returning false.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ParentViewHolder grandViewHolder;

        // Standard view recycling: the holder is created once per inflated row and stored as its
        // tag, so recycled rows skip the findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_reports_list_layout, null);
            grandViewHolder = new ParentViewHolder(convertView);
            convertView.setTag(grandViewHolder);
        } else {
            grandViewHolder = (ParentViewHolder) convertView.getTag();
        }

        final JsonModels.UpdatedObject reportObject = getItem(position);

        // Stays empty for offlineReport == 1, so the image loader gets an empty URI, whose
        // placeholder is null in options.
        String imageUrl = "";
        // no remote image is loaded for reports with offlineReport == 1
        if (reportObject.offlineReport != 1)
            imageUrl = reportObject.image;

        updateView(grandViewHolder, "", imageUrl, options, reportObject);

        grandViewHolder.label.setText(reportObject.status);
        grandViewHolder.label.setTextColor(UtilityFunctions.getColor(mResources, reportObject.color));
        grandViewHolder.title.setText(reportObject.report_type);
        // created_on is in seconds and is scaled to milliseconds, so 1,700,000,000 becomes
        // 1,700,000,000,000 before formatting.
        grandViewHolder.feedsDate.setText(TimeUtils.getDate(reportObject.created_on * 1000l).toUpperCase());

        checkForMarkUnmark(grandViewHolder.imageViewMarkUnmark, reportObject);
        checkForFeedbackData(reportObject, grandViewHolder.attachment, grandViewHolder.verticalDivider, grandViewHolder.unreadCommentView, grandViewHolder.adminName, grandViewHolder.commentedDate, grandViewHolder.readUnreadImageView);

        // Hide status if it is draft or submitted offline
        grandViewHolder.layoutBottomData.setVisibility(reportObject.offlineReport == 0 ? View.VISIBLE : View.INVISIBLE);
        // Positions are stored as tags on every bind because recycled views keep tags from the row
        // they last showed; onClick reads them back as Integer.
        grandViewHolder.imageViewStar.setTag(position);

        // non-online reports get a larger bottom padding and no favourite star
        if (reportObject.offlineReport != 0) {
            // Any non-zero offlineReport gets a 16dp bottom padding and no star, while online
            // reports get 8dp and a visible star.
            setPaddingForReportsItem(grandViewHolder, R.dimen.dp_16);
            grandViewHolder.imageViewStar.setVisibility(View.GONE);
        } else {
            setPaddingForReportsItem(grandViewHolder, R.dimen.dp_8);
            grandViewHolder.imageViewStar.setVisibility(View.VISIBLE);
        }

        grandViewHolder.delete.setTag(position);
        // Delete is offered only for non-online reports, and archive only for online ones, so a
        // row never shows both.
        grandViewHolder.delete.setVisibility(reportObject.offlineReport != 0 ? View.VISIBLE : View.GONE);
        grandViewHolder.archiveUnarchiveTextView.setTag(position);
        grandViewHolder.archiveUnarchiveTextView.setText(reportObject.isArchive ? UNARCHIVE : ARCHIVE);
        grandViewHolder.archiveUnarchiveTextView.setVisibility(reportObject.offlineReport == 0 ? View.VISIBLE : View.GONE);
        // Swiping is turned off while mark mode is active; the flag is read at bind time, so a
        // change takes effect on the next refresh.
        grandViewHolder.swipeLayout.setSwipeEnabled(!mIsMark);
        return convertView;
    }

    /**
     * Top padding is fixed at 8dp and left and right at 10dp, and only the bottom padding varies
     * with the caller's dimension resource.
     */
    private void setPaddingForReportsItem(ParentViewHolder grandViewHolder, int bottomPaddingDimemId) {
        int marginTopLayoutNewsFeed = UtilityFunctions.getDimensionInPixels(context, R.dimen.dp_8);
        int paddingBottomOfflineReports = UtilityFunctions.getDimensionInPixels(context, bottomPaddingDimemId);
        int offlineReportLeftPadding = UtilityFunctions.getDimensionInPixels(context, R.dimen.dp_10);
        int offlineReportRightPadding = UtilityFunctions.getDimensionInPixels(context, R.dimen.dp_10);
        grandViewHolder.layoutNewsFeedItem.setPadding(offlineReportLeftPadding, marginTopLayoutNewsFeed, offlineReportRightPadding, paddingBottomOfflineReports);
    }

    /**
     * Fills the comment count and the latest-activity line of a row, and shows the unread marker
     * and avatar only when a named feedback entry was rendered.
     */
    private void checkForFeedbackData(JsonModels.UpdatedObject reportObject, TextView tvAttachment, View verticalDivider, View unreadCommentView, TextView tvAdminName, TextView tvCommentDate, CircleImageView readunreadImageFeedback) {
        boolean hasData = false;

        if (reportObject.reportFeedback != null && reportObject.reportFeedback.size() > 0) {

            // Picks the plural label for two or more entries, so 3 entries yield "3 " followed by
            // the report_comments string, and exactly 1 entry uses report_comment.
            if (reportObject.reportFeedback.size() > 1) {
                tvAttachment.setText("" + reportObject.reportFeedback.size() + " " + mResources.getString(R.string.report_comments));
            } else {
                tvAttachment.setText("" + reportObject.reportFeedback.size() + " " + mResources.getString(R.string.report_comment));
            }
            verticalDivider.setVisibility(View.VISIBLE);
            tvAttachment.setVisibility(View.VISIBLE);


            // Even with feedback present, the activity line is built only when reportFeedbackCount
            // is positive and at least one entry has a display name; otherwise hasData stays false
            // and the marker views are hidden.
            if (reportObject.reportFeedbackCount > 0) {

                String status = reportObject.status;

                JsonModels.FeedBackObject feedBack = getLatestFeedback(reportObject.reportFeedback);

                if (feedBack != null) {
                    hasData = true;

                    String username = feedBack.display_name;
                    SpannableString spannableString = null;

                    // A non-empty status_change_text produces the "commented" sentence, while an
                    // empty one produces the "changed status to" sentence ending in the report's
                    // current status, which is bolded.
                    if (!TextUtils.isEmpty(feedBack.status_change_text)) {
                        spannableString = new SpannableString(username + " " + mResources.getString(R.string.commented_on_this_report));
                    } else {
                        String statusChanged = username + " " + mResources.getString(R.string.changed_status_changed_to) + " ";
                        spannableString = new SpannableString(statusChanged + status);
                        // The bold range starts right after the prefix, so with a prefix of 20
                        // characters and a status of 6, characters 20 to 26 are bolded.
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), statusChanged.length(), statusChanged.length() + status.length(), 0);
                    }

                    // The username is bolded in both sentence forms, since both start with it; a
                    // 5-character name bolds characters 0 to 5.
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, username.length(), 0);

                    tvAdminName.setText(spannableString);

                    tvCommentDate.setText(TimeUtils.getRemainingTime(mResources, feedBack.updated_on));
                }
            }
        } else {
            verticalDivider.setVisibility(View.GONE);
            tvAttachment.setVisibility(View.GONE);
        }

        unreadCommentView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        readunreadImageFeedback.setVisibility(hasData ? View.VISIBLE : View.GONE);
    }

    /**
     * Extends the shared base holder and adds the swipe container, comment-summary views, mark
     * checkbox and the delete and archive actions, with this holder as their click handler.
     */
    class ParentViewHolder extends BaseViewHolder implements View.OnClickListener {
        private SwipeLayout swipeLayout;
        private View unreadCommentView;
        private TextView adminName;
        private TextView commentedDate;
        private ImageView imageViewMarkUnmark;
        private TextView delete;
        private TextView archiveUnarchiveTextView;

        public ParentViewHolder(View iviewMyItem) {
            super(iviewMyItem);
            // Hides the highlight and clears the attachment view's compound drawables once per
            // inflated row, since report rows reuse the base layout views differently.
            issue_highlight.setVisibility(View.GONE);
            attachment.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            swipeLayout = (SwipeLayout) iviewMyItem.findViewById(R.id.swipe);
            unreadCommentView = iviewMyItem.findViewById(R.id.unread_comment_view);
            adminName = (TextView) iviewMyItem.findViewById(R.id.admin_name);
            commentedDate = (TextView) iviewMyItem.findViewById(R.id.comment_date);
            imageViewMarkUnmark = (ImageView) iviewMyItem.findViewById(R.id.image_report_mark_unmark);
            archiveUnarchiveTextView = (TextView) iviewMyItem.findViewById(R.id.archive_unarchive_text_view);
            archiveUnarchiveTextView.setOnClickListener(this);
            delete = (TextView) iviewMyItem.findViewById(R.id.textview_delete);
            delete.setOnClickListener(this);
            imageViewStar.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.archive_unarchive_text_view:
                    // Assumes setListener was called before the first click; the listener receives
                    // the row position, not the report.
                    mOnReportListener.updateReport((Integer) view.getTag());
                    break;
                case R.id.textview_delete:
                    final int position = (Integer) view.getTag();
                    // The item is fetched before removal so its id is still available for the
                    // database delete that follows.
                    JsonModels.UpdatedObject offlineReport = getItem(position);
                    mDataList.remove(position);
                    ReportsHelper.getInstance(context).deleteDraftOrOfflineSubmittedReports(offlineReport.id);
                    notifyDataSetChanged();
                    // Runs after the row is already gone from mDataList and the list has been
                    // refreshed; its return value is not used here.
                    ReportsHelper.getInstance(context).getOfflineSubmittedReports();
                    break;
                case R.id.imageview_star:
                    // if mark/unmark than disable the fav
                    if (!mIsMark) {

                        if (mOnFavouriteItemClickListener != null)
                            mOnFavouriteItemClickListener.onFavouriteItemClick((Integer) view.getTag());

                    }
                    break;
                default:
                    break;

            }
        }
    }

    private void updateView(ParentViewHolder grandViewHolder, String drawable, String iviewItem, DisplayImageOptions options, JsonModels.UpdatedObject reportObject) {
        // Passes through an empty drawable name together with the image URL chosen in getView.
        grandViewHolder.checkForImage(drawable, iviewItem, options);
        grandViewHolder.checkForFavourite(reportObject);
    }

    /**
     * Returns the first entry in list order with a non-null, non-empty display_name, or null if
     * none has one.
     */
    private JsonModels.FeedBackObject getLatestFeedback(ArrayList<JsonModels.FeedBackObject> reportFeedback) {
        for (JsonModels.FeedBackObject feedBack : reportFeedback) {
            if (feedBack.display_name != null && !(feedBack.display_name.isEmpty())) {
                return feedBack;
            }
        }
        return null;
    }

    private void checkForMarkUnmark(ImageView imageViewMarkUnmark, JsonModels.UpdatedObject reportObject) {
        // The checkbox shows only in mark mode, and its icon reflects the report's isChecked flag.
        imageViewMarkUnmark.setVisibility(mIsMark ? View.VISIBLE : View.GONE);
        imageViewMarkUnmark.setImageResource(reportObject.isChecked ? R.drawable.ic_checked_v3 : R.drawable.ic_unchecked_grey_v3);
    }

    /**
     * Replaces the whole list with the map's values, sorts them with ReportsHelper.CompareReport,
     * and refreshes the views so tags and positions match the new order.
     */
    public void onDataChanged(SortedListHashMap<Integer, JsonModels.UpdatedObject> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList.getValues());
        Collections.sort(mDataList, new ReportsHelper.CompareReport());
        notifyDataSetChanged();
    }



    public boolean getIsMark() {
        return mIsMark;
    }

    public void setIsMark(boolean isMark) {
        // Only stores the flag; visibility of checkboxes, swipe and star behaviour are applied in
        // getView, so callers must refresh the list to see the change.
        mIsMark = isMark;
    }

    public void setListener(OnReportListener listener) {
        mOnReportListener = listener;
    }

    /**
     * Callback for the archive or unarchive action, given the position of the clicked row in the
     * adapter's current list.
     */
    public interface OnReportListener {
        void updateReport(int position);
    }
}
