/*
 * Feeds a list view with newsletter or journal rows held as ParentObJ items, which are sorted
 * newest first by TimeComparator after each data load. getView picks a row layout from the listing
 * type fixed at construction. It then fills the title, date, label, image, caption and state
 * through the holder helpers called by updateView. Each clickable view in a row carries the row
 * position as its tag, and ViewHolder.onClick turns a tap into a call on the OnNewsletterListener
 * from setListener or on the favourite listener given to the constructor. setIsMark switches a
 * mark mode that disables swiping and star taps, and redraws all rows.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.TwoWayApp;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.BaseViewHolder;
import com.app.twoway.database.ParentObJ;
import com.app.twoway.listener.OnFavouriteItemClickListener;
import com.app.twoway.object.NewsLettersJsonModel;
import com.app.twoway.util.SortedListHashMap;
import com.app.twoway.util.TimeUtils;
import com.daimajia.swipe.SwipeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Adapter class for listing data
 */
public class CommonListingItemAdapter extends BaseAdapter implements AppConstant {
    private static String ARCHIVE = "Archive";
    private static String UNARCHIVE = "Unarchive";

    /**
     * Drawables loaded once per adapter and passed to updateView for newsletter rows and journal
     * rows respectively.
     */
    private final Drawable NEWSLETTER_DRAWABLE;
    private final Drawable JOURNAL_DRAWABLE;

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<ParentObJ> mDataList;
    /**
     * Set only in the constructor, so every row view this adapter inflates uses the same layout.
     */
    private boolean mIsNewsletterListing;
    /**
     * Mark mode flag, changed through setIsMark; while true, rows cannot be swiped and star taps
     * are ignored.
     */
    private boolean mIsMark;
    private Resources mResources;

    /**
     * Set only by setListener, and onClick calls it for read, unread and archive taps, so
     * setListener has to be called before those views can be tapped.
     */
    private OnNewsletterListener mOnNewsletterListener;
    private OnFavouriteItemClickListener mOnFavouriteItemClickListener;

    public CommonListingItemAdapter(Context context, boolean isNewsletter, OnFavouriteItemClickListener onFavouriteItemClickListener) {
        mContext = context;
        // The labels are static and shared by every instance, so each new adapter overwrites them
        // with the strings from its own context's resources.
        ARCHIVE = mContext.getResources().getString(R.string.archive);
        UNARCHIVE = mContext.getResources().getString(R.string.unarchive);
        NEWSLETTER_DRAWABLE = mContext.getResources().getDrawable(R.drawable.ic_megaphone);
        JOURNAL_DRAWABLE = mContext.getResources().getDrawable(R.drawable.ic_journal_group);
        mInflater = LayoutInflater.from(context);
        mResources = mContext.getResources();
        mDataList = new ArrayList<>();
        mIsNewsletterListing = isNewsletter;
        mOnFavouriteItemClickListener = onFavouriteItemClickListener;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public ParentObJ getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so an id follows the current sort order rather than
        // a particular item.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // New rows are inflated without a parent and get a holder in their tag; recycled rows
        // reuse the holder stored there.
        if (convertView == null) {
            if (mIsNewsletterListing) {
                convertView = mInflater.inflate(R.layout.item_newsletter_list_layout, null);
            } else {
                convertView = mInflater.inflate(R.layout.item_journal_list_layout, null);
            }

            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ParentObJ obj = mDataList.get(position);
        String imageBaseUrl;

        viewHolder.title.setText(obj.title);
        // The stamp is scaled by 1000L into the value passed to TimeUtils, e.g. 1500000000 becomes
        // 1500000000000; the long literal keeps the product in long arithmetic.
        viewHolder.feedsDate.setText(TimeUtils.getEventDate(mResources, (obj.dateTimeStamp * 1000L), false).toUpperCase());

        // Newsletter items show a label and use the issue highlights as the caption, with the
        // newsletter image base and options; any other item hides the label and uses its group
        // name with the journal base and options.
        if (obj instanceof NewsLettersJsonModel.NewsLetter) {
            viewHolder.label.setVisibility(View.VISIBLE);
            viewHolder.setLabelForNewsletter(obj, mContext);

            imageBaseUrl = IMAGE_NEWSLETTER_URL;
            updateView(viewHolder, imageBaseUrl, obj.image, obj.issue_highlights, NEWSLETTER_DRAWABLE, TwoWayApp.getmNewsletterDisplayOption(), obj);
        } else {
            viewHolder.label.setVisibility(View.GONE);

            imageBaseUrl = IMAGE_JOURNAL_URL;
            updateView(viewHolder, imageBaseUrl, obj.image, obj.group_name, JOURNAL_DRAWABLE, TwoWayApp.getmJournalDisplayOption(), obj);
        }

        // Sets the adapter position as tag so that it can be identified inside listener method
        viewHolder.imageViewStar.setTag(position);
        viewHolder.readUnreadTextView.setTag(position);
        viewHolder.readTextView.setTag(position);
        viewHolder.archiveUnarchiveTextView.setTag(position);

        // Archived items offer the unarchive action and the others offer archive; the tap reports
        // only the position, so the listener works out the action from the item's state.
        viewHolder.archiveUnarchiveTextView.setText(obj.isArchive ? UNARCHIVE : ARCHIVE);

        // Exactly one of the two read-state views is visible: read_status 1 shows the unread
        // action, and any other value shows the read action.
        viewHolder.readUnreadTextView.setVisibility(obj.read_status == 1 ? View.VISIBLE : View.GONE);
        viewHolder.readTextView.setVisibility(obj.read_status == 1 ? View.GONE : View.VISIBLE);

        // This runs on every bind, so the notifyDataSetChanged in setIsMark updates swiping on
        // every visible row.
        viewHolder.swipeLayout.setSwipeEnabled(!mIsMark);

        return convertView;
    }

    /**
     * This method is used to get model list for sorted
     *
     * @param sortedlistHashMap sorted model list
     */
    public void onDataChanged(SortedListHashMap<Integer, ParentObJ> sortedlistHashMap) {
        // Replaces the whole list with the map's values and then re-sorts them newest first, so
        // the map's own order does not decide the row order.
        mDataList.clear();
        mDataList.addAll(sortedlistHashMap.getValues());
        Collections.sort(mDataList, new TimeComparator());

        notifyDataSetChanged();
    }

    /**
     * This method is used to set the model list, skipping archived items
     *
     * @param modelArrayList data model list
     */
    public void onDataChanged(ArrayList<NewsLettersJsonModel.NewsLetter> modelArrayList) {
        // Unlike the other loaders, this one drops archived newsletters before sorting, e.g. five
        // items with two archived leave three rows.
        mDataList.clear();

        for (int i = 0; i < modelArrayList.size(); i++) {
            if (!modelArrayList.get(i).isArchive)
                mDataList.add(modelArrayList.get(i));
        }

        Collections.sort(mDataList, new TimeComparator());

        notifyDataSetChanged();
    }

    /**
     * Replaces the list with every given newsletter, archived ones included, then sorts newest
     * first and redraws.
     */
    public void onDataUpdated(ArrayList<NewsLettersJsonModel.NewsLetter> modelArrayList) {
        mDataList.clear();
        mDataList.addAll(modelArrayList);
        Collections.sort(mDataList, new TimeComparator());

        notifyDataSetChanged();
    }


    public boolean getIsMark() {
        return mIsMark;
    }

    /**
     * Redraws all rows so the swipe, star and mark state of each row reflect the new value at
     * once.
     */
    public void setIsMark(boolean mIsMark) {
        this.mIsMark = mIsMark;
        notifyDataSetChanged();
    }

    /**
     * View Holder class to hold the UI elements of a single row.
     */
    private class ViewHolder extends BaseViewHolder
            implements View.OnClickListener {
        final TextView readUnreadTextView;
        final TextView readTextView;
        final TextView archiveUnarchiveTextView;
        final SwipeLayout swipeLayout;

        private ViewHolder(View view) {
            super(view);
            readUnreadTextView = (TextView) view.findViewById(R.id.textview_unread);
            readTextView = (TextView) view.findViewById(R.id.textview_read);
            archiveUnarchiveTextView = (TextView) view.findViewById(R.id.archive_unarchive_text_view);
            swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe);

            // imageViewStar comes from BaseViewHolder; all four views share this holder's onClick,
            // which dispatches by view id and reads the position from each view's tag.
            readUnreadTextView.setOnClickListener(this);
            readTextView.setOnClickListener(this);
            archiveUnarchiveTextView.setOnClickListener(this);
            imageViewStar.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.textview_unread:
                    // The unread view asks the listener to mark the item as not read, and the read
                    // view asks it to mark the item as read.
                    mOnNewsletterListener.sendRequest((Integer) view.getTag(), false);
                    break;
                case R.id.textview_read:
                    mOnNewsletterListener.sendRequest((Integer) view.getTag(), true);
                    break;
                case R.id.imageview_star:
                    // Star taps are ignored in mark mode and also when no favourite listener was
                    // given.
                    if (!mIsMark) {
                        if (mOnFavouriteItemClickListener != null) {
                            mOnFavouriteItemClickListener.onFavouriteItemClick((Integer) view.getTag());
                        }
                    }
                    break;
                case R.id.archive_unarchive_text_view:
                    // Archive and unarchive share one callback, which receives only the position.
                    mOnNewsletterListener.updateItem((Integer) view.getTag());
                    break;
            }
        }
    }

    /**
     * Compares two issue by time in descending order
     */
    private class TimeComparator implements Comparator<ParentObJ> {
        @Override
        public int compare(ParentObJ obj1, ParentObJ obj2) {
            long difference;
            try {
                // Subtracting obj1 from obj2 puts later stamps first, e.g. comparing 100 with 200
                // gives 100, so the item with 200 sorts ahead.
                difference = obj2.dateTimeStamp - obj1.dateTimeStamp;
                if (difference == 0) {
                    // Items with equal stamps fall back to title order ignoring case, so "apple"
                    // comes before "Banana".
                    return obj1.title.compareToIgnoreCase(obj2.title);
                }
                return (int) difference;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    /**
     * Sets listener for archive event
     *
     * @param onNewsletterListener object of archive listener
     */
    public void setListener(OnNewsletterListener onNewsletterListener) {
        mOnNewsletterListener = onNewsletterListener;
    }

    /**
     * Listener interface to listen for archive event
     */
    public interface OnNewsletterListener {
        /**
         * Positions are indexes into this adapter's current sorted list.
         */
        void updateItem(int position);

        /**
         * isRead is true when the read view was tapped and false when the unread view was tapped.
         */
        void sendRequest(int position, boolean isRead);
    }

    private void updateView(ViewHolder viewHolder, String imageBaseUrl, String imageUrl,
                            String imageCaption, Drawable placeHolder, DisplayImageOptions displayImageOptions, ParentObJ data) {
        // Fills the parts of a row shared by both item types through BaseViewHolder helpers: image
        // from base URL plus name, attachment, caption, favourite, read state and, using mIsMark,
        // mark state.
        viewHolder.checkForImage(imageBaseUrl, imageUrl, displayImageOptions);
        viewHolder.checkForAttachment(data, mContext);
        viewHolder.issue_highlight.setText(imageCaption);
        viewHolder.checkForFavourite(data);
        viewHolder.checkForReadUnread(data);
        viewHolder.checkForMarkUnmark(mIsMark, data);
    }
}
