/*
 * Feeds a pinned-section ListView with one flat list: an upcoming header at position 0, then the
 * upcoming events, then a past-events header, then the past events. loadData replaces both lists.
 * getItemViewType, getItem and getView each map a flat position onto that layout using the size of
 * the upcoming list. Event rows share a base view holder that draws image, attachment, favourite,
 * read and mark state. The past header flips a show/hide flag and passes its position to the
 * fragment. getCount stays zero until setHasEvents(true) has been called.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.BaseViewHolder;
import com.app.twoway.database.ParentObJ;
import com.app.twoway.fragments.EventsFragment;
import com.app.twoway.listener.OnFavouriteItemClickListener;
import com.app.twoway.object.EventJsonModel.Event;
import com.app.twoway.util.TimeUtils;
import com.app.twoway.views.PinnedSectionListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class EventListAdapterV3 extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter, AppConstant {
    /**
     * These view type codes double as ListView recycling slots, so each must stay below
     * getViewTypeCount; only the header codes 0 and 2 are pinnable.
     */
    public static final int VIEW_TYPE_ITEM = 3;
    public static final int VIEW_TYPE_SECTION_PAST_EVENT = 2;
    public static final int VIEW_TYPE_SECTION_UPCOMING = 0;
    public static final int VIEW_TYPE_SECTION_UPCOMING_EMPTY = 1;
    private final DisplayImageOptions options;
    private Context mContext;
    private EventsFragment mFragment;
    /**
     * Gate for the whole list: while false, getCount is zero even if both lists hold events.
     */
    private boolean mHasEvents;
    /**
     * Mark mode flag; it is passed to each row's checkForMarkUnmark and blocks favourite clicks
     * while true.
     */
    private boolean mIsMark;
    /**
     * Flipped by the past header's touch handler. Counts and positions here never read it; only
     * that header's text and divider do.
     */
    private boolean mIsShowingPastEvent;
    private ArrayList<Event> mPastEventsList;
    private ArrayList<Event> mUpcomingEventsList;
    private Resources mResources;
    private LayoutInflater mInflater;
    private OnFavouriteItemClickListener mOnFavouriteItemClickListener;

    public EventListAdapterV3(Context context, EventsFragment fragment, OnFavouriteItemClickListener onFavouriteItemClickListener) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mFragment = fragment;
        mPastEventsList = new ArrayList<>();
        mUpcomingEventsList = new ArrayList<>();
        mResources = mContext.getResources();
        mOnFavouriteItemClickListener = onFavouriteItemClickListener;

        // No placeholder images for loading, empty URI or failure; bitmaps are cached in memory
        // and on disk as ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null)
                .showImageForEmptyUri(null)
                .showImageOnFail(null)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    public void loadData(ArrayList<Event> upcomingEvents, ArrayList<Event> pastEvents) {
        //clear array
        mUpcomingEventsList.clear();
        mPastEventsList.clear();

        // Copies the caller's elements into the adapter's own lists, so later changes to the
        // passed lists do not shift positions until the next loadData.
        mUpcomingEventsList.addAll(upcomingEvents);
        mPastEventsList.addAll(pastEvents);

        notifyDataSetChanged();
    }

    public boolean getIsMark() {
        return this.mIsMark;
    }

    public void setIsMark(boolean isMark) {
        // Rebinds every row so checkForMarkUnmark picks up the new mode.
        mIsMark = isMark;
        notifyDataSetChanged();
    }

    public void setHasEvents(boolean hasEvents) {
        // Does not notify the list; the changed count appears on the next refresh, such as
        // loadData or setIsMark.
        mHasEvents = hasEvents;
    }

    @Override
    public int getItemViewType(int position) {
        // Worked layout with 2 upcoming and 3 past events: 0 is the upcoming header, 1-2 are
        // upcoming, 3 (size plus 1) is the past header, 4-6 are past. With no upcoming events,
        // position 0 takes the empty-header type and the past header falls at 1.
        if (position == 0) {
            return mUpcomingEventsList.size() != 0 ? VIEW_TYPE_SECTION_UPCOMING : VIEW_TYPE_SECTION_UPCOMING_EMPTY;
        } else {
            return mUpcomingEventsList.size() + 1 == position ? VIEW_TYPE_SECTION_PAST_EVENT : VIEW_TYPE_ITEM;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getCount() {
        if (!mHasEvents) {
            return 0;
        }
        // The two extra slots are the upcoming header and the past header, which are counted even
        // when a list is empty.
        return (mUpcomingEventsList.size() + mPastEventsList.size() + 2);
    }

    @Override
    public Event getItem(int position) {
        if (position == 0) {
            return null;
        }

        // Same mapping as getItemViewType: the upcoming index is position minus 1 and the past
        // index is position minus size minus 2. With 2 upcoming, position 4 gives past index 0.
        // Header and out-of-range positions return null.
        if (mUpcomingEventsList.size() > position - 1) {
            return mUpcomingEventsList.get(position - 1);
        } else if ((mUpcomingEventsList.size() + 1) == position) {
            return null;
        } else if (mPastEventsList.size() > position - mUpcomingEventsList.size() - 2) {
            return mPastEventsList.get(position - mUpcomingEventsList.size() - 2);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);

        switch (viewType) {
            case VIEW_TYPE_ITEM:
                ViewHolder holder;
                if (convertView == null) {
                    // Inflated without a parent; the holder is kept as the tag so recycled item
                    // views skip the view lookups.
                    convertView = mInflater.inflate(R.layout.item_events_layout, null);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                final Event item = getItem(position);
                // A null item returns the reused view unchanged from its earlier bind.
                if (item == null) {
                    break;
                }

                // The last row in the whole list hides its divider.
                if (position == getCount() - 1) {
                    holder.dividerItem.setVisibility(View.GONE);
                } else {
                    holder.dividerItem.setVisibility(View.VISIBLE);
                }

                // The star's tag carries the flat adapter position, headers included, which the
                // holder's onClick reads back.
                holder.imageViewStar.setTag(position);

                updateView(holder, IMAGE_EVENT_URL, item.image, options, item);
                // Event timestamps are in seconds and are scaled to milliseconds for formatting.
                holder.feedsDate.setText(TimeUtils.getEventDate(mResources, item.eventTimestamp * 1000L, true).toUpperCase());
                holder.setLeftDrawableForEvent(mContext);
                holder.title.setText(item.subject);
                holder.imageviewEventLocation.setVisibility(View.VISIBLE);
                holder.issue_highlight.setText(item.location);
                holder.setVisibilityForReadUnread(View.GONE);
                break;
            case VIEW_TYPE_SECTION_UPCOMING:
                // Header views are inflated anew on each call instead of reusing convertView, so
                // the past header always shows the current flag.
                convertView = mInflater.inflate(R.layout.upcoming_event_header, null);
                break;
            case VIEW_TYPE_SECTION_PAST_EVENT:
                convertView = mInflater.inflate(R.layout.hide_show_event_layout, null);

                TextView textViewHideShowEvent = (TextView) convertView.findViewById(R.id.txtview_hide_show_event);
                String textHideShowEvents = !mIsShowingPastEvent ? mResources.getString(R.string.show_past_event) :
                        mResources.getString(R.string.hide_past_event);
                textViewHideShowEvent.setText(textHideShowEvents);

                // The divider under the past header shows only when past events are expanded and
                // at least one exists.
                if (mIsShowingPastEvent && getPastEventsSize() != 0)
                    convertView.findViewById(R.id.view_divider_past_event_section).setVisibility(View.VISIBLE);
                else
                    convertView.findViewById(R.id.view_divider_past_event_section).setVisibility(View.GONE);

                // Consumes every touch by returning true but toggles only on ACTION_UP, so one tap
                // flips the flag once before the fragment is told which header was tapped.
                textViewHideShowEvent.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            mIsShowingPastEvent = !mIsShowingPastEvent;
                            mFragment.onClickHeader(position);
                        }

                        return true;
                    }
                });

                break;
            case VIEW_TYPE_SECTION_UPCOMING_EMPTY:
                convertView = mInflater.inflate(R.layout.empty_upcoming_events_layout, null);
                break;
        }

        return convertView;
    }

    private void updateView(ViewHolder holder, String thumbUrl, String imageUrl, DisplayImageOptions options, ParentObJ objJ) {
        // Applies the base holder's image, attachment, favourite and read checks, then the mark
        // state from the adapter-wide flag.
        holder.checkForImage(thumbUrl, imageUrl, options);
        holder.checkForAttachment(objJ, mContext);
        holder.checkForFavourite(objJ);
        holder.checkForReadUnread(objJ);
        holder.checkForMarkUnmark(mIsMark, objJ);
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // 0 and 2 are the upcoming and past headers; the empty-upcoming header (1) and event items
        // never pin.
        return viewType == 2 || viewType == 0;
    }

    public int getPastEventsSize() {
        return mPastEventsList.size();
    }

    public int getUpcomingEventsSize() {
        return mUpcomingEventsList.size();
    }

    public boolean isShowingPastEvent() {
        return mIsShowingPastEvent;
    }

    /**
     * Row holder for event items; adds the per-row divider to the base holder and handles star
     * taps.
     */
    private class ViewHolder extends BaseViewHolder implements View.OnClickListener {

        public View dividerItem;

        private ViewHolder(View view) {
            super(view);
            dividerItem = view.findViewById(R.id.view_divider_event_item);
            imageViewStar.setOnClickListener(this);
            //straight away hide label for events
            label.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();

            switch (view.getId()) {
                case R.id.imageview_star:
                    // Favourite taps are ignored in mark mode or when no listener was given. The
                    // position passed is the flat one, counting header rows.
                    if (!mIsMark && mOnFavouriteItemClickListener != null) {
                        mOnFavouriteItemClickListener.onFavouriteItemClick(position);
                    }
                    break;
            }
        }
    }
}
