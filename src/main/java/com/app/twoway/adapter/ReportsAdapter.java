/*
 * Binds report summaries into swipeable list rows and handles the row's archive and delete taps.
 * onDataChanged replaces the whole list with a map's values, sorted by
 * ReportsHelper.CompareReport. getView then shows or hides parts of each row from the item's
 * offlineReport flag (0, 1 or 2), its feedback list and the shared mark-mode switch. Position tags
 * on the action views let the single click handler in each view holder find its row. Archive taps
 * go to the registered OnReportListener. Delete taps remove the item locally and through
 * ReportsHelper.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.data.AppConstant;
import com.app.twoway.database.reports.ReportsHelper;
import com.app.twoway.object.JsonModels;
import com.app.twoway.util.SortedListHashMap;
import com.app.twoway.util.TimeUtils;
import com.app.twoway.util.UtilityFunctions;
import com.app.twoway.widget.CircularTextView;
import com.daimajia.swipe.SwipeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Collections;

public class ReportsAdapter extends BaseAdapter implements AppConstant {

    private LayoutInflater mInflater;
    private Resources mResources;
    private ArrayList<JsonModels.UpdatedObject> mDataList;
    private final DisplayImageOptions options;
    /**
     * Localized in the constructor. Because the fields are static, every adapter instance shows
     * the text loaded by the most recently constructed one.
     */
    private boolean mIsMark;
    private static String ARCHIVE = "Archive";
    private static String UNARCHIVE = "Unarchive";
    private Context context;

    private OnReportListener mOnReportListener;

    public interface OnReportListener {

        void updateReport(int pos);

    }

    public ReportsAdapter(Context context) {
        this.context = context;
        ARCHIVE = context.getResources().getString(R.string.archive);
        UNARCHIVE = context.getResources().getString(R.string.unarchive);
        mInflater = LayoutInflater.from(context);
        mResources = context.getResources();
        mDataList = new ArrayList<>();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_place_holder_reports) // resource or drawable
                .showImageForEmptyUri(R.drawable.ic_place_holder_reports) // resource or drawable
                .showImageOnFail(R.drawable.ic_place_holder_reports) // resource or drawable
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public JsonModels.UpdatedObject getItem(int position) {
        if (position < mDataList.size())
            return mDataList.get(position);
        return null;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, consistent with hasStableIds returning false.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SwipeLayout swipeLayout;
        final ParentViewHolder parentViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_reports_fragment, null);
            parentViewHolder = new ParentViewHolder(convertView);
            convertView.setTag(parentViewHolder);
        } else {
            parentViewHolder = (ParentViewHolder) convertView.getTag();
        }

        final JsonModels.UpdatedObject item = getItem(position);
        // Rows without an image URL stretch the image to fit; rows with one crop it to fill.
        parentViewHolder.reportImage.setScaleType(TextUtils.isEmpty(item.image) ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);

        // Offline reports (flag 1) get an empty image path. Other values pass the item's own image
        // path.
        if (item.offlineReport == 1)
            UtilityFunctions.displayImage(parentViewHolder.reportImage, "", "", options);
        else
            UtilityFunctions.displayImage(parentViewHolder.reportImage, "", item.image, options);

        parentViewHolder.shape.setColor(UtilityFunctions.getColor(mResources, item.color));
        parentViewHolder.status.setText(item.status);
        parentViewHolder.reportName.setText(item.report_type);
        parentViewHolder.reportDate.setText(TimeUtils.getRemainingTime(mResources, item.created_on));
        // Hidden on every bind so a recycled row never keeps the previous item's unread badge. It
        // is shown again only when an unread feedback entry with a display name exists.
        parentViewHolder.unreadCommentView.setVisibility(View.GONE);
        if (item.reportFeedback != null) {
            // Sizes above 1 use the plural string and 0 or 1 the singular. So 3 entries read "3
            // comments" and 1 reads "1 comment".
            parentViewHolder.commentCount.setText((item.reportFeedback.size() > 1) ? item.reportFeedback.size() + " " + mResources.getString(R.string.comments) : item.reportFeedback.size() + " " + mResources.getString(R.string.comment));
            if (item.reportFeedbackCount > 0) {
                JsonModels.FeedBackObject feedBackObject = getLatestFeedback(item.reportFeedback);
                if (feedBackObject != null) {
                    parentViewHolder.unreadCommentView.setVisibility(View.VISIBLE);
                    parentViewHolder.unreadCommentCount.setContent(String.valueOf(item.reportFeedbackCount));

                    String strAdminName = feedBackObject.display_name;
                    String strImage = feedBackObject.photo;
                    SpannableString adminName;
                    // A non-empty status_change_text selects the commented wording. An empty one
                    // selects the status-change wording with the current status appended and made
                    // bold. For example, a prefix of length 20 and status "Open" bolds characters
                    // 20 to 24.
                    if (!TextUtils.isEmpty(feedBackObject.status_change_text)) {
                        adminName = new SpannableString(strAdminName + " " + mResources.getString(R.string.commented_on_this_report));
                    } else {
                        String text = strAdminName + " " + mResources.getString(R.string.changed_status_changed_to) + " ";
                        adminName = new SpannableString(text + item.status);
                        adminName.setSpan(new StyleSpan(Typeface.BOLD), text.length(), text.length() + item.status.length(), 0);
                    }
                    // Applied in both branches: the display name at the start of the text is made
                    // bold.
                    adminName.setSpan(new StyleSpan(Typeface.BOLD), 0, strAdminName.length(), 0);
                    parentViewHolder.adminName.setText(adminName);
                    parentViewHolder.commentedDate.setText(TimeUtils.getRemainingTime(mResources, feedBackObject.updated_on));
                    UtilityFunctions.displayImage(parentViewHolder.adminImage, IMAGE_URL, strImage, options);

                }

            }
        } else {
            parentViewHolder.commentCount.setText(" 0 " + mResources.getString(R.string.comment));
        }

        // Stores the row's position so onClick, shared by the holder, knows which item was tapped.
        // The tag is rewritten on every bind because the row may be recycled.
        parentViewHolder.delete.setTag(position);
        // Delete shows only for offline or draft flags (non-zero). Archive, and the info layout
        // below, show only for flag 0, so a row never offers both actions.
        parentViewHolder.delete.setVisibility((item.offlineReport == 0) ? View.GONE : View.VISIBLE);

        swipeLayout = parentViewHolder.swipeLayout;
        // In mark mode rows cannot be swiped open, and the checkbox image shown below reflects
        // item.isChecked.
        swipeLayout.setSwipeEnabled(!mIsMark);

        parentViewHolder.archiveUnarchiveTextView.setVisibility((item.offlineReport == 0) ? View.VISIBLE : View.GONE);
        parentViewHolder.archiveUnarchiveTextView.setTag(position);
        parentViewHolder.archiveUnarchiveTextView.setText(item.isArchive ? UNARCHIVE : ARCHIVE);
        parentViewHolder.imageViewMarkUnmark.setVisibility(mIsMark ? View.VISIBLE : View.GONE);
        parentViewHolder.imageViewMarkUnmark.setImageResource(item.isChecked ? R.drawable.ic_checked : R.drawable.ic_unchecked);

        // Flag 2 hides the next-arrow icon. Flags 0 and 1 keep it.
        parentViewHolder.nextIcon.setVisibility(item.offlineReport == 2 ? View.GONE : View.VISIBLE);
        parentViewHolder.reportInfoLayout.setVisibility(item.offlineReport == 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private JsonModels.FeedBackObject getLatestFeedback(ArrayList<JsonModels.FeedBackObject> reportFeedback) {
        // Returns the first entry that has a display name, in list order, or null when none do.
        for (JsonModels.FeedBackObject feedBackObject : reportFeedback)
            if (!TextUtils.isEmpty(feedBackObject.display_name))
                return feedBackObject;
        return null;
    }


    public void onDataChanged(SortedListHashMap<Integer, JsonModels.UpdatedObject> filterableString) {
        // Replaces the contents instead of appending, then re-sorts, so the order never depends on
        // the map's iteration order.
        mDataList.clear();
        mDataList.addAll(filterableString.getValues());
        Collections.sort(mDataList, new ReportsHelper.CompareReport());
        notifyDataSetChanged();
    }

    public boolean getIsMark() {
        return mIsMark;
    }

    public void setIsMark(boolean isMark) {
        // Rows pick up the new mode only when they are next bound, since nothing here triggers a
        // redraw.
        mIsMark = isMark;
    }

    public void setListener(OnReportListener onReportListener) {
        mOnReportListener = onReportListener;
    }

    /**
     * Inner class, so onClick can reach the adapter's list, context and listener directly.
     */
    class ParentViewHolder implements View.OnClickListener {

        private LinearLayout reportInfoLayout;
        private ImageView reportImage;
        private TextView status;
        private TextView reportName;
        private TextView reportDate;
        private TextView commentCount;
        private TextView adminName;
        private TextView commentedDate;
        private ImageView adminImage;
        private GradientDrawable shape;
        private View unreadCommentView;
        private CircularTextView unreadCommentCount;
        private SwipeLayout swipeLayout;
        private View delete;
        private TextView archiveUnarchiveTextView;
        private ImageView imageViewMarkUnmark;
        private ImageView nextIcon;

        public ParentViewHolder(View convertView) {
            reportInfoLayout = (LinearLayout) convertView.findViewById(R.id.report_info_layout);
            status = (TextView) convertView.findViewById(R.id.report_status);
            reportName = (TextView) convertView.findViewById(R.id.report_name);
            reportDate = (TextView) convertView.findViewById(R.id.report_date);
            commentCount = (TextView) convertView.findViewById(R.id.comment_count);
            adminName = (TextView) convertView.findViewById(R.id.admin_name);
            commentedDate = (TextView) convertView.findViewById(R.id.comment_date);
            reportImage = (ImageView) convertView.findViewById(R.id.image_view_report);
            adminImage = (ImageView) convertView.findViewById(R.id.image_view_admin);
            unreadCommentView = convertView.findViewById(R.id.unread_comment_view);
            unreadCommentCount = (CircularTextView) convertView.findViewById(R.id.unread_comment_count);
            swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
            delete = convertView.findViewById(R.id.delete);
            archiveUnarchiveTextView = (TextView) convertView.findViewById(R.id.archive_unarchive_text_view);
            archiveUnarchiveTextView.setOnClickListener(this);
            delete.setOnClickListener(this);
            imageViewMarkUnmark = (ImageView) convertView.findViewById(R.id.image_view_mark_unmark);
            nextIcon = (ImageView) convertView.findViewById(R.id.report_adapter_next_icon);

            // The background must be a LayerDrawable containing a GradientDrawable with id
            // shape_id, or these casts fail. mutate stops the per-row status color from leaking
            // into other views that share the same drawable state.
            Drawable drawable = status.getBackground();
            LayerDrawable bgDrawable = (LayerDrawable) drawable.mutate();
            shape = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.shape_id);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.archive_unarchive_text_view:
                    mOnReportListener.updateReport((Integer) view.getTag());
                    break;

                case R.id.delete:
                    int pos = (Integer) view.getTag();
                    // The item is read before removal because the position would then point at the
                    // next entry. Its id is what ReportsHelper deletes by.
                    JsonModels.UpdatedObject updatedObject = getItem(pos);
                    mDataList.remove(pos);
                    ReportsHelper.getInstance(context).deleteDraftOrOfflineSubmittedReports(updatedObject.id);
                    notifyDataSetChanged();
                    // Runs after the row is removed and the list refreshed. Its return value is
                    // not used here.
                    ReportsHelper.getInstance(context).getOfflineSubmittedReports();
                    break;
            }
        }

    }
}
