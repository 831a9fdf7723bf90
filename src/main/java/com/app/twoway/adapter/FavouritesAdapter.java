/*
 * Binds a mixed list of favourites (newsletters, journals, events and reports) into one
 * RecyclerView row layout, picking labels, text, dates and extra widgets by each item's runtime
 * type. onDataChanged replaces the list, and removeItemFromFavouriteList drops one row and then
 * tells the fragment whether to show its empty state. Each bind first resets the widgets that only
 * some types use, because holders are recycled across types. Row taps go to the item listener and
 * star taps to the favourite listener. The three RSVP buttons go to the fragment's attendEvent and
 * trigger a short vibration when the choice differs from the last one.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.R;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.BaseViewHolder;
import com.app.twoway.database.ParentObJ;
import com.app.twoway.fragments.FavouritesFragment;
import com.app.twoway.listener.OnFavouriteItemClickListener;
import com.app.twoway.listener.OnItemClickRecyclerView;
import com.app.twoway.object.EventJsonModel.Event;
import com.app.twoway.object.FavouritesModel;
import com.app.twoway.object.JournalsJsonModel.JournalObject;
import com.app.twoway.object.JsonModels.FeedBackObject;
import com.app.twoway.object.JsonModels.UpdatedObject;
import com.app.twoway.object.NewsLettersJsonModel.NewsLetter;
import com.app.twoway.util.TimeUtils;
import com.app.twoway.util.UtilityFunctions;
import com.app.twoway.views.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class FavouritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AppConstant {

    /**
     * No placeholder images; images are cached in memory and on disk as ARGB_8888.
     */
    private final DisplayImageOptions options;
    private Context mContext;
    private FavouritesFragment mFavouritesFragment;
    private OnFavouriteItemClickListener mOnFavouriteItemClickListener;
    private OnItemClickRecyclerView mOnItemClickRecyclerView;
    /**
     * Adapter-owned list, created empty in the constructor and filled only by copying in
     * onDataChanged.
     */
    private ArrayList<FavouritesModel> mFavouritesList;
    private Resources mResources;

    public FavouritesAdapter(Context context, OnItemClickRecyclerView onItemClickRecyclerView, OnFavouriteItemClickListener onFavouriteItemClickListener, FavouritesFragment fragment) {
        this.mContext = context;
        this.mOnItemClickRecyclerView = onItemClickRecyclerView;
        this.mOnFavouriteItemClickListener = onFavouriteItemClickListener;
        this.mFavouritesFragment = fragment;

        mFavouritesList = new ArrayList<>();

        mResources = mContext.getResources();

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null)
                .showImageForEmptyUri(null)
                .showImageOnFail(null)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    public FavouritesModel getItem(int position) {
        // Out-of-range positions, including -1, return null instead of throwing; onBindViewHolder
        // then leaves the row in its reset state.
        if (mFavouritesList != null && position >= 0 && position < mFavouritesList.size()) {
            return mFavouritesList.get(position);
        } else {
            return null;
        }
    }

    public void removeItemFromFavouriteList(int position) {
        if (mFavouritesList != null) {
            // ArrayList.remove throws for an out-of-range index. notifyItemRemoved lets the
            // RecyclerView animate the single removal instead of rebinding every row.
            mFavouritesList.remove(position);
            notifyItemRemoved(position);
            checkForEmptyFavouriteList();
        }
    }

    private void checkForEmptyFavouriteList() {
        // Passes a visibility for the fragment to apply: GONE while at least one favourite
        // remains, VISIBLE once the list is empty.
        if (mFavouritesList != null && mFavouritesList.size() > 0) {
            mFavouritesFragment.handleEmptyCase(View.GONE);
        } else {
            mFavouritesFragment.handleEmptyCase(View.VISIBLE);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so layout params come from the
        // RecyclerView; every item type shares this one layout.
        View adapterView = LayoutInflater.from(mContext).inflate(R.layout.item_favourites_layout, parent, false);
        return new FavouritesViewHolder(adapterView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        FavouritesViewHolder viewHolder = (FavouritesViewHolder) holder;

        // Reset block: restores padding, hides the RSVP row, location icon and unread marker, and
        // restores the attachment icon, so state from an earlier bind of another type does not
        // carry into this row.
        setPaddingForFavouritesItem(viewHolder, R.dimen.dp_8);
        viewHolder.eventAttendLayout.setVisibility(View.GONE);
        viewHolder.issue_highlight.setVisibility(View.VISIBLE);
        viewHolder.imageviewEventLocation.setVisibility(View.GONE);
        viewHolder.feedsDate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        viewHolder.attachment.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.ic_attachment_v3), null);
        viewHolder.unreadCommentView.setVisibility(View.GONE);

        FavouritesModel obj = getItem(position);

        if (obj != null) {
            // Types are tested in this order; an item matching none of the four keeps only the
            // reset state.
            if (obj instanceof NewsLetter) {
                NewsLetter newsLetter = (NewsLetter) obj;
                updateView(viewHolder, IMAGE_NEWSLETTER_URL, newsLetter.image, options, newsLetter);
                viewHolder.setLabelForNewsletter(newsLetter, mContext);
                viewHolder.title.setText(newsLetter.title);
                viewHolder.issue_highlight.setText(newsLetter.issue_highlights);
                // Stored timestamps are seconds multiplied by 1000 for the millisecond-based
                // formatter; the last argument is true for events and false for newsletters and
                // journals.
                viewHolder.feedsDate.setText(TimeUtils.getEventDate(mResources, newsLetter.dateTimeStamp * 1000L, false));
            } else if (obj instanceof JournalObject) {
                JournalObject journalObj = (JournalObject) obj;
                updateView(viewHolder, IMAGE_JOURNAL_URL, journalObj.image, options, journalObj);
                viewHolder.label.setText(mResources.getString(R.string.journal));
                int color = ContextCompat.getColor(mContext, R.color.newsfeed_journal_label_color);
                viewHolder.label.setTextColor(color);
                viewHolder.title.setText(journalObj.title);
                viewHolder.issue_highlight.setText(journalObj.group_name);
                viewHolder.feedsDate.setText(TimeUtils.getEventDate(mResources, journalObj.dateTimeStamp * 1000,
                        false));
            } else if (obj instanceof Event) {
                Event eventObj = (Event) obj;
                long timeNow = TimeUtils.getCurrentLocalTimeInSeconds();
                // RSVP buttons show only for an event with rsvp equal to 1 whose start is still
                // later than the current local time in seconds. Such rows shrink their bottom
                // padding to dp_2 to make room.
                if (eventObj.rsvp == 1 && eventObj.eventTimestamp > timeNow) {
                    setPaddingForFavouritesItem(viewHolder, R.dimen.dp_2);
                    viewHolder.eventAttendLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.eventAttendLayout.setVisibility(View.GONE);
                }
                // A stored rsvp_status picks the highlighted button; without one, UtilityFunctions
                // applies the default look to all three.
                if (!TextUtils.isEmpty(eventObj.rsvp_status)) {
                    setEventAttendStatus(viewHolder.going, viewHolder.cantGo, viewHolder.mayBe, eventObj.rsvp_status);
                } else {
                    UtilityFunctions.setEventRsvpStatus(mContext, viewHolder.going, viewHolder.cantGo, viewHolder.mayBe);
                }
                updateView(viewHolder, IMAGE_EVENT_URL, eventObj.image, options, eventObj);
                viewHolder.label.setText(mResources.getString(R.string.event));
                int color = ContextCompat.getColor(mContext, R.color.newsfeed_event_label_color);
                viewHolder.label.setTextColor(color);
                viewHolder.title.setText(eventObj.subject);
                viewHolder.feedsDate.setText(TimeUtils.getEventDate(mResources, eventObj.eventTimestamp * 1000, true).toUpperCase());
                viewHolder.setLeftDrawableForEvent(mContext);
                viewHolder.imageviewEventLocation.setVisibility(View.VISIBLE);
                viewHolder.issue_highlight.setText(eventObj.location);
                viewHolder.setVisibilityForReadUnread(View.GONE);
            } else if (obj instanceof UpdatedObject) {
                UpdatedObject updatedObj = (UpdatedObject) obj;
                // Offline reports (offlineReport 1) get an empty image URL, and reports use no
                // thumbnail base URL.
                String imageUrl = (updatedObj.offlineReport == 1) ? "" : updatedObj.image;
                updateReportView(viewHolder, "", imageUrl, options, updatedObj);
                // The label reads "Report - " followed by the status, coloured from the report's
                // own colour value.
                String labelText = mContext.getString(R.string.report) + " - " + updatedObj.status;
                viewHolder.label.setText(labelText);
                viewHolder.label.setTextColor(UtilityFunctions.getColor(mResources, updatedObj.color));
                viewHolder.title.setText(updatedObj.report_type);
                viewHolder.issue_highlight.setVisibility(View.GONE);
                viewHolder.feedsDate.setText(TimeUtils.getDate(updatedObj.created_on * 1000).toUpperCase());
                // Reports reuse the attachment text for their comment count and the unread views
                // for the latest feedback. The attachment icon is cleared afterwards because the
                // reset block put it back.
                checkForFeedbackData(updatedObj, viewHolder.attachment, viewHolder.verticalDivider,
                        viewHolder.unreadCommentView, viewHolder.adminName, viewHolder.commentedDate, viewHolder.readUnreadImageView);
                viewHolder.attachment.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    private void setPaddingForFavouritesItem(FavouritesViewHolder viewHolder, int dimens) {
        // Left and right padding are 10dp and top is 8dp; only the bottom uses the given
        // dimension, for example dp_8 normally and dp_2 for an upcoming RSVP event.
        int dimen8 = UtilityFunctions.getDimensionInPixels(mContext, R.dimen.dp_8);
        int paddingSize = UtilityFunctions.getDimensionInPixels(mContext, dimens);
        int dimen10 = UtilityFunctions.getDimensionInPixels(mContext, R.dimen.dp_10);
        int paddingSize1 = UtilityFunctions.getDimensionInPixels(mContext, R.dimen.dp_10);
        viewHolder.layoutNewsFeedItem.setPadding(dimen10, dimen8, paddingSize1,
                paddingSize);
    }

    /**
     * Base holder checks for ordinary items: image, attachment, favourite star and read state.
     */
    private void updateView(FavouritesViewHolder holder, String thumbUrl, String imageUrl, DisplayImageOptions options,
                            ParentObJ objJ) {
        holder.checkForImage(thumbUrl, imageUrl, options);
        holder.checkForAttachment(objJ, mContext);
        holder.checkForFavourite(objJ);
        holder.checkForReadUnread(objJ);
    }

    private void updateReportView(FavouritesViewHolder holder, String thumbUrl, String imageUrl,
                                  DisplayImageOptions options, UpdatedObject objJ) {
        // Reports get only the image and favourite checks; their attachment text and unread views
        // are set by checkForFeedbackData.
        holder.checkForImage(thumbUrl, imageUrl, options);
        holder.checkForFavourite(objJ);
    }

    private void checkForFeedbackData(UpdatedObject updatedObj, TextView attachment, View verticalDivider,
                                      View readUnreadView, TextView adminName, TextView commentedDate, CircleImageView readUnreadImageview) {
        boolean isUnreadComment = false;
        // A null or empty feedback list hides the count and its divider, and leaves both unread
        // views hidden.
        if (updatedObj.reportFeedback != null && updatedObj.reportFeedback.size() > 0) {

            int reportsComment = R.string.report_comment;
            // Chooses the singular string for exactly one comment and the plural for more: 1
            // yields "1 " plus report_comment, 3 yields "3 " plus report_comments.
            if (updatedObj.reportFeedback.size() > 1) {
                reportsComment = R.string.report_comments;
            }

            attachment.setText(updatedObj.reportFeedback.size() + " " + mResources.getString(reportsComment));
            verticalDivider.setVisibility(View.VISIBLE);
            attachment.setVisibility(View.VISIBLE);

            // The unread line and marker appear only when reportFeedbackCount is positive and some
            // feedback has a display name; otherwise isUnreadComment stays false and both are
            // hidden.
            if (updatedObj.reportFeedbackCount > 0) {
                FeedBackObject latestFeedback = getLatestFeedback(updatedObj.reportFeedback);
                if (latestFeedback != null) {

                    SpannableString spannableString;

                    String name = latestFeedback.display_name;

                    // A non-empty status_change_text gives the name plus commented_on_this_report.
                    // An empty one gives the name, changed_status_changed_to and the report
                    // status, with the status bolded by character offsets. For a 20-character
                    // prefix and a 6-character status, the bold span covers 20 to 26.
                    if (!TextUtils.isEmpty(latestFeedback.status_change_text)) {
                        String text = name + " " + mResources.getString(R.string.commented_on_this_report);
                        spannableString = new SpannableString(text);
                    } else {
                        String text = name + " " + mResources.getString(R.string.changed_status_changed_to) + " ";
                        spannableString = new SpannableString(text + updatedObj.status);
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), text.length(),
                                text.length() + updatedObj.status.length(), 0);
                    }

                    // The name is bolded in both forms; since the text always starts with it, it
                    // covers the first name.length() characters.
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), 0);

                    adminName.setText(spannableString);

                    // Shows the relative time since the feedback's updated_on value.
                    commentedDate.setText(TimeUtils.getRemainingTime(mResources, latestFeedback.updated_on));

                    isUnreadComment = true;


                }
            }


        } else {
            verticalDivider.setVisibility(View.GONE);
            attachment.setVisibility(View.GONE);
        }


        readUnreadView.setVisibility(isUnreadComment ? View.VISIBLE : View.GONE);
        readUnreadImageview.setVisibility(isUnreadComment ? View.VISIBLE : View.GONE);

    }

    /**
     * Returns the first entry in list order that has a non-empty display name, or null when none
     * does.
     */
    private FeedBackObject getLatestFeedback(ArrayList<FeedBackObject> reportFeedback) {
        for (FeedBackObject feedBackObject : reportFeedback) {
            if (!TextUtils.isEmpty(feedBackObject.display_name))
                return feedBackObject;
        }
        return null;

    }

    private void setEventAttendStatus(TextView going, TextView cantGo, TextView mayBe, String rsvpStatus) {
        UtilityFunctions.updateEventRsvpStatus(mContext, going, cantGo, mayBe, rsvpStatus);
    }

    @Override
    public int getItemCount() {
        // Counts list entries only; this adapter has no header rows.
        return mFavouritesList.size();
    }

    public void onDataChanged(ArrayList<FavouritesModel> newsFeedList) {
        // A null list is ignored and keeps the current rows; otherwise the contents are replaced
        // and every row rebinds.
        if (newsFeedList != null) {
            mFavouritesList.clear();
            mFavouritesList.addAll(newsFeedList);
            notifyDataSetChanged();
        }
    }

    /**
     * Row holder that adds the RSVP buttons and report comment widgets to the base holder; one
     * click handler serves the row, the star and all three buttons.
     */
    public class FavouritesViewHolder extends BaseViewHolder implements View.OnClickListener {

        private LinearLayout layoutFavouriteItem;
        LinearLayout eventAttendLayout;
        TextView going;
        TextView cantGo;
        TextView mayBe;
        private View unreadCommentView;
        private TextView adminName;
        private TextView commentedDate;

        public FavouritesViewHolder(View view) {
            super(view);
            layoutFavouriteItem = view.findViewById(R.id.layout_favourite_item);
            going = (TextView) view.findViewById(R.id.event_going);
            mayBe = (TextView) view.findViewById(R.id.event_maybe);
            cantGo = (TextView) view.findViewById(R.id.event_cant_go);
            eventAttendLayout = (LinearLayout) view.findViewById(R.id.event_rsvp_layout);
            unreadCommentView = view.findViewById(R.id.unread_comment_view);
            adminName = view.findViewById(R.id.admin_name);
            commentedDate = view.findViewById(R.id.comment_date);
            layoutFavouriteItem.setOnClickListener(this);
            imageViewStar.setOnClickListener(this);

            going.setOnClickListener(this);
            mayBe.setOnClickListener(this);
            cantGo.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imageview_star:
                    // The position is read with getAdapterPosition at tap time, not bind time, so
                    // it follows removals made with notifyItemRemoved.
                    if (mOnFavouriteItemClickListener != null)
                        mOnFavouriteItemClickListener.onFavouriteItemClick(getAdapterPosition());
                    break;
                case R.id.layout_favourite_item:
                    if (mOnItemClickRecyclerView != null)
                        mOnItemClickRecyclerView.onItemClick(view, getAdapterPosition());
                    break;
                // RSVP codes are 1 for going, 3 for maybe and 2 for can't go. The same code goes
                // to the fragment and, as a string, to the vibration check.
                case R.id.event_going:
                    mFavouritesFragment.attendEvent(1, getAdapterPosition());
                    vibrateOnAttendStatus("1");
                    break;

                case R.id.event_maybe:
                    mFavouritesFragment.attendEvent(3, getAdapterPosition());
                    vibrateOnAttendStatus("3");
                    break;

                case R.id.event_cant_go:
                    mFavouritesFragment.attendEvent(2, getAdapterPosition());
                    vibrateOnAttendStatus("2");
                    break;

                default:
                    break;
            }
        }

        /**
         * The comparison is against the last code tapped on any row, since oldStatus lives on the
         * adapter. The first tap always vibrates because the stored value starts empty.
         */
        private void vibrateOnAttendStatus(String status) {
            Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrate for 100 milliseconds when the status changes
            if (!oldStatus.equals(status))
                v.vibrate(100);
            oldStatus = status;
        }
    }

    /**
     * Held on the adapter rather than per holder, so every row shares it.
     */
    private String oldStatus = "";

}
