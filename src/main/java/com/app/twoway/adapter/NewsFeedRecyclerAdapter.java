/*
 * Turns two feed lists, "new" items and "earlier" items, plus an optional block of current issues,
 * into one scrolling list with three kinds of row. When current issues exist they take position 0;
 * each non-empty feed list is then preceded by its own section header row. onDataChanged sets
 * feedsCurrentListType and onCurrentIssueDataChanged sets mIsCurrentIssueExist. getItemViewType,
 * getItemCount, getItem and onBindViewHolder must all use the same position offsets built from
 * those two values. Item clicks read back the position stored as a view tag during binding and
 * pass it to the fragment or the favourite listener.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.R;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.BaseViewHolder;
import com.app.twoway.database.ParentObJ;
import com.app.twoway.database.events.EventsHelper;
import com.app.twoway.database.reports.ReportsHelper;
import com.app.twoway.fragments.NewsFeedFragment;
import com.app.twoway.listener.OnFavouriteItemClickListener;
import com.app.twoway.listener.OnItemClickRecyclerView;
import com.app.twoway.object.EventJsonModel.Event;
import com.app.twoway.object.JournalsJsonModel.JournalObject;
import com.app.twoway.object.JsonModels;
import com.app.twoway.object.JsonModels.CurrentIssueObj;
import com.app.twoway.object.JsonModels.FeedBackObject;
import com.app.twoway.object.JsonModels.SurveyObj;
import com.app.twoway.object.JsonModels.UpdatedObject;
import com.app.twoway.object.NewsLettersJsonModel.NewsLetter;
import com.app.twoway.util.TimeUtils;
import com.app.twoway.util.UtilityFunctions;
import com.app.twoway.views.DividerItemDecorationV3;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * Implementing AppConstant is what lets the image base URLs such as IMAGE_NEWSLETTER_URL be used
 * here without a qualifier.
 */
public class NewsFeedRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> implements AppConstant {

    /**
     * getItemViewType can also return 0, which is not one of these constants; onCreateViewHolder's
     * final else inflates a normal feed row for it.
     */
    private static final int NORMAL_VIEW = 2;
    private static final int SECTION_VIEW = 1;
    // for showing current issue list on top
    private static final int CURRENT_ISSUE_VIEW = 3;

    /**
     * Adapter-owned copy of the current issues, refilled by onCurrentIssueDataChanged and pushed
     * into the nested adapter each time the current-issue row is bound.
     */
    private ArrayList<JsonModels.CurrentIssueObj> mCurrentIssueDataList;

    /**
     * Expand state for the single current-issue row; it lives on the adapter, so a recycled or
     * recreated holder restores it through updateCurrentIssueView.
     */
    private boolean mIsCurrentIssueExpand = false;

    /**
     * True only when the last list given to onCurrentIssueDataChanged was non-null and non-empty;
     * it adds one row at position 0 and shifts every other offset by one.
     */
    private boolean mIsCurrentIssueExist;

    /**
     * Replaced both when a CurrentIssueHolder is created and when one is bound, so it refers to
     * the nested adapter of the holder touched most recently.
     */
    private CurrentIssueAdapter mCurrentIssueAdapter;

    private ReportsHelper mReportsHelper;

    /**
     * Last RSVP choice tapped on any row. It is shared by all rows and used only to decide whether
     * to vibrate.
     */
    private String oldStatus = "";

    /**
     * 0 when both feed lists are empty, otherwise one of the three FEEDS_* values; it changes only
     * in onDataChanged.
     */
    private int feedsCurrentListType = 0;

    private static final int FEEDS_ONLY_NEW_LIST = 1;
    private static final int FEEDS_ONLY_EARLIER_LIST = 2;
    private static final int FEEDS_BOTH_LIST = 3;

    private Context mContext;

    private NewsFeedFragment fragment;

    private OnItemClickRecyclerView mOnItemClickRecyclerView;

    /**
     * All lists start empty, so getItemCount returns 0 and getItem returns null before any data
     * arrives.
     */
    public NewsFeedRecyclerAdapter(Context context, NewsFeedFragment newsFeedFragment,
                                   OnItemClickRecyclerView onItemClickRecyclerView,
                                   OnFavouriteItemClickListener onFavouriteItemClickListener) {
        this.mContext = context;
        this.mOnItemClickRecyclerView = onItemClickRecyclerView;
        mNewsFeedList = new ArrayList<>();
        mResources = mContext.getResources();
        fragment = newsFeedFragment;
        mReportsHelper = ReportsHelper.getInstance(mContext);
        mFeedsNewList = new ArrayList<>();
        mFeedsEarlierList = new ArrayList<>();
        mCurrentIssueDataList = new ArrayList<>();
        mOnFavouriteItemClickListener = onFavouriteItemClickListener;
        // Null placeholders leave the image blank while loading, on an empty URI and on failure;
        // loaded bitmaps are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null)
                .showImageForEmptyUri(null)
                .showImageOnFail(null)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    /**
     * Maps a position to a row kind. Example with both lists, current issues present and 3 new
     * items: 0 is the current-issue row, 1 the first header, 2 to 4 the new items, 5 (3 + 2) the
     * second header, and 6 onward the earlier items.
     */
    @Override
    public int getItemViewType(int position) {
        // The only-new and only-earlier branches give identical layouts; onBindViewHolder chooses
        // the header text.
        if (feedsCurrentListType == FEEDS_ONLY_NEW_LIST) {
            if (mIsCurrentIssueExist) {
                if (position == 0)
                    return CURRENT_ISSUE_VIEW;
                else if (position == 1)
                    return SECTION_VIEW;
                else {
                    return NORMAL_VIEW;
                }
            } else {
                if (position == 0)
                    return SECTION_VIEW;
                else {
                    return NORMAL_VIEW;
                }
            }
        } else if (feedsCurrentListType == FEEDS_ONLY_EARLIER_LIST) {
            if (mIsCurrentIssueExist) {
                if (position == 0)
                    return CURRENT_ISSUE_VIEW;
                else if (position == 1)
                    return SECTION_VIEW;
                else {
                    return NORMAL_VIEW;
                }
            } else {
                if (position == 0)
                    return SECTION_VIEW;
                else {
                    return NORMAL_VIEW;
                }
            }
        } else if (feedsCurrentListType == FEEDS_BOTH_LIST) {
            if (mIsCurrentIssueExist) {
                if (position == 0)
                    return CURRENT_ISSUE_VIEW;
                else if (position == 1)
                    return SECTION_VIEW;
                else if (position == mFeedsNewList.size() + 2)
                    return SECTION_VIEW;
                else {
                    return NORMAL_VIEW;
                }
            } else {
                if (position == 0)
                    return SECTION_VIEW;
                else if (position == mFeedsNewList.size() + 1)
                    return SECTION_VIEW;
                else {
                    return NORMAL_VIEW;
                }
            }
        } else {
            // No feed rows exist here. getItemCount is 1 with current issues and 0 without, so the
            // 0 return is never used for a real row.
            if (mIsCurrentIssueExist && position == 0)
                return CURRENT_ISSUE_VIEW;
            else
                return 0;
        }
    }

    /**
     * Null and empty lists are treated the same. Both empty falls through to 0, so no section
     * headers are shown.
     */
    private int getCurrentListType() {
        if (mFeedsNewList != null && mFeedsNewList.size() > 0 && (mFeedsEarlierList == null || mFeedsEarlierList.size() == 0))
            return FEEDS_ONLY_NEW_LIST;
        else if (mFeedsEarlierList != null && mFeedsEarlierList.size() > 0 && (mFeedsNewList == null || mFeedsNewList.size() == 0))
            return FEEDS_ONLY_EARLIER_LIST;
        else if (mFeedsNewList != null && mFeedsNewList.size() > 0 && mFeedsEarlierList != null && mFeedsEarlierList.size() > 0)
            return FEEDS_BOTH_LIST;

        return 0;
    }

    /**
     * Scratch list used only by updateEventStatus to walk both feed lists in one loop.
     */
    private ArrayList<ParentObJ> mNewsFeedList;

    private Resources mResources;
    /**
     * Both feed lists are cleared and refilled by onDataChanged rather than replaced, so later
     * changes to the caller's lists do not reach the adapter.
     */
    private ArrayList<ParentObJ> mFeedsNewList;
    private ArrayList<ParentObJ> mFeedsEarlierList;
    private final DisplayImageOptions options;

    /**
     * Inverse of the offsets in getItemViewType. It returns null for the current-issue row, for
     * header rows, for out-of-range positions and when feedsCurrentListType is 0.
     */
    public ParentObJ getItem(int position) {

        ParentObJ parentObJ = null;
        switch (feedsCurrentListType) {
            case FEEDS_ONLY_NEW_LIST:
                if (mIsCurrentIssueExist) {
                    if (position > 1 && position < getItemCount())
                        parentObJ = mFeedsNewList.get(position - 2);
                } else {
                    if (position > 0 && position < getItemCount())
                        parentObJ = mFeedsNewList.get(position - 1);
                }
                break;

            case FEEDS_ONLY_EARLIER_LIST:
                if (mIsCurrentIssueExist) {
                    if (position > 1 && position < getItemCount())
                        parentObJ = mFeedsEarlierList.get(position - 2);
                } else {
                    if (position > 0 && position < getItemCount())
                        parentObJ = mFeedsEarlierList.get(position - 1);
                }
                break;

            case FEEDS_BOTH_LIST:
                if (mIsCurrentIssueExist) {
                    // The strict comparisons skip the second header at mFeedsNewList.size() + 2.
                    // Example with 3 new items: position 6 maps to earlier index 6 - (3 + 3) = 0.
                    if (position > 1 && position < mFeedsNewList.size() + 2)
                        parentObJ = mFeedsNewList.get(position - 2);
                    else if (position > mFeedsNewList.size() + 2 && position < getItemCount())
                        parentObJ = mFeedsEarlierList.get(position - (mFeedsNewList.size() + 3));
                } else {
                    // Without current issues every offset drops by one. With 3 new items, position
                    // 5 maps to earlier index 5 - (3 + 2) = 0, and position 4 is the second
                    // header.
                    if (position > 0 && position < mFeedsNewList.size() + 1)
                        parentObJ = mFeedsNewList.get(position - 1);
                    else if (position > mFeedsNewList.size() + 1 && position < getItemCount())
                        parentObJ = mFeedsEarlierList.get(position - (mFeedsNewList.size() + 2));
                }
                break;
        }

        return parentObJ;
    }

    /**
     * Returns null until a CurrentIssueHolder has been created, because only then is the nested
     * adapter assigned.
     */
    public CurrentIssueObj getCurrentIssueItem(int position) {
        if (mCurrentIssueAdapter != null) {
            return mCurrentIssueAdapter.getItem(position);
        }
        return null;
    }

    /**
     * NORMAL_VIEW and the unexpected type 0 both inflate the feed item layout.
     */
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                             int viewType) {

        if (viewType == SECTION_VIEW) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_news_feed_section, parent, false);
            return new SectionHolder(view);

        } else if (viewType == CURRENT_ISSUE_VIEW) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_current_issue_container, parent, false);
            return new CurrentIssueHolder(view);

        } else {
            View view = LayoutInflater.from(mContext).
                    inflate(R.layout.item_news_feed_layout, parent, false);
            return new NewsFeedViewHolder(view);
        }
    }

    /**
     * The header text depends on the list type: "since last visit" comes before new items and
     * "earlier" before earlier items. In the both-lists case, the header's position decides which
     * title it gets.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        switch (feedsCurrentListType) {
            case FEEDS_ONLY_NEW_LIST:
                if (holder instanceof CurrentIssueHolder) {
                    bindCurrentIssueDataToView((CurrentIssueHolder) holder);
                } else if (holder instanceof SectionHolder) {
                    ((SectionHolder) holder).sectionTitle.setText(R.string.since_last_visit);
                } else if (holder instanceof NewsFeedViewHolder) {
                    binDataToView((NewsFeedViewHolder) holder, getItem(position), position);
                }
                break;

            case FEEDS_ONLY_EARLIER_LIST:
                if (holder instanceof CurrentIssueHolder) {
                    bindCurrentIssueDataToView((CurrentIssueHolder) holder);
                } else if (holder instanceof SectionHolder) {
                    ((SectionHolder) holder).sectionTitle.setText(R.string.earlier_text);
                } else if (holder instanceof NewsFeedViewHolder) {
                    binDataToView((NewsFeedViewHolder) holder, getItem(position), position);
                }
                break;

            case FEEDS_BOTH_LIST:
                if (holder instanceof CurrentIssueHolder) {
                    bindCurrentIssueDataToView((CurrentIssueHolder) holder);
                } else if (holder instanceof SectionHolder) {

                    if (mIsCurrentIssueExist) {
                        if (position == 1)
                            ((SectionHolder) holder).
                                    sectionTitle.setText(R.string.since_last_visit);
                        if (position == mFeedsNewList.size() + 2)
                            ((SectionHolder) holder).sectionTitle.
                                    setText(R.string.earlier_text);
                    } else {
                        if (position == 0)
                            ((SectionHolder) holder).
                                    sectionTitle.setText(R.string.since_last_visit);
                        if (position == mFeedsNewList.size() + 1)
                            ((SectionHolder) holder).sectionTitle.
                                    setText(R.string.earlier_text);
                    }
                } else if (holder instanceof NewsFeedViewHolder) {
                    binDataToView((NewsFeedViewHolder) holder, getItem(position), position);
                }
                break;

            // With no feed rows, the only row that can exist is the current-issue row.
            default:
                if (mIsCurrentIssueExist && holder instanceof CurrentIssueHolder) {
                    bindCurrentIssueDataToView((CurrentIssueHolder) holder);
                }
        }
    }

    /**
     * Holders are recycled, so every optional view is hidden first and then shown again only for
     * the item type that needs it. Otherwise a row that once showed an event would keep its RSVP
     * bar or location icon.
     */
    private void binDataToView(final NewsFeedViewHolder newsFeedViewHolder,
                               ParentObJ parentObJ, int position) {
        // Default bottom padding. Events with a visible RSVP bar drop it to 2dp, and feedback and
        // survey rows raise it to 16dp.
        setPaddingForFeedsItem(newsFeedViewHolder, R.dimen.dp_8);

        // Each clickable view stores the adapter position it was bound at;
        // NewsFeedViewHolder.onClick parses it back to find the item.
        newsFeedViewHolder.layoutNewsFeedItem.setTag(position);
        newsFeedViewHolder.going.setTag(position);
        newsFeedViewHolder.mayBe.setTag(position);
        newsFeedViewHolder.cantGo.setTag(position);
        newsFeedViewHolder.imageViewStar.setTag(position);

        newsFeedViewHolder.markUnmarkImageView.setVisibility(View.GONE);
        newsFeedViewHolder.imageviewEventLocation.setVisibility(View.GONE);
        newsFeedViewHolder.cardViewImageFeeds.setVisibility(View.GONE);
        newsFeedViewHolder.description.setVisibility(View.GONE);
        newsFeedViewHolder.readUnreadImageView.setVisibility(View.GONE);
        newsFeedViewHolder.verticalDivider.setVisibility(View.GONE);
        newsFeedViewHolder.attachment.setVisibility(View.GONE);
        newsFeedViewHolder.eventAttendLayout.setVisibility(View.GONE);

        newsFeedViewHolder.imageViewStar.setVisibility(View.VISIBLE);

        // default state
        newsFeedViewHolder.feedsDate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        if (parentObJ instanceof NewsLetter) {

            NewsLetter newsLetter = (NewsLetter) parentObJ;
            String url = IMAGE_NEWSLETTER_URL;
            // updateView sets the image, attachment, favourite and read state in one call; the
            // base URL differs per item type.
            updateView(newsFeedViewHolder, url, newsLetter.image, options, parentObJ);

            // For Setting label and color according to type of Object
            newsFeedViewHolder.setLabelForNewsletter(parentObJ, mContext);

            newsFeedViewHolder.title.setText(newsLetter.title);
            newsFeedViewHolder.issue_highlight.setText(newsLetter.issue_highlights);
            // Timestamps are in seconds. Multiplying by 1000L gives milliseconds and makes the
            // product a long.
            newsFeedViewHolder.feedsDate.setText(TimeUtils.
                    getEventDate(mResources, newsLetter.dateTimeStamp * 1000L, false));

        } else if (parentObJ instanceof JournalObject) {

            JournalObject journalObject = (JournalObject) parentObJ;

            String url = IMAGE_JOURNAL_URL;
            updateView(newsFeedViewHolder, url, journalObject.image, options, parentObJ);

            newsFeedViewHolder.label.setText(mResources.getString(R.string.journal));
            int color = ContextCompat.getColor(mContext, R.color.newsfeed_journal_label_color);
            newsFeedViewHolder.label.setTextColor(color);

            newsFeedViewHolder.title.setText(journalObject.title);
            newsFeedViewHolder.issue_highlight.setText(journalObject.group_name);
            newsFeedViewHolder.feedsDate.setText(TimeUtils.
                    getEventDate(mResources, journalObject.dateTimeStamp * 1000L, false));

        } else if (parentObJ instanceof Event) {

            Event event = (Event) parentObJ;

            long currentLocalTimeInSeconds = TimeUtils.getCurrentLocalTimeInSeconds();

            // The RSVP bar appears only when the event accepts replies (rsvp == 1) and its
            // timestamp, in seconds, is still after the current local time. Past events never show
            // it.
            if (event.rsvp == 1 && event.eventTimestamp > currentLocalTimeInSeconds) {
                setPaddingForFeedsItem(newsFeedViewHolder, R.dimen.dp_2);
                newsFeedViewHolder.eventAttendLayout.setVisibility(View.VISIBLE);
            } else {
                newsFeedViewHolder.eventAttendLayout.setVisibility(View.GONE);
            }

            // An empty or null status sets the buttons to their default state; otherwise the
            // stored status string selects which button is highlighted.
            if (TextUtils.isEmpty(event.rsvp_status)) {
                UtilityFunctions.setEventRsvpStatus(mContext, newsFeedViewHolder.going, newsFeedViewHolder.cantGo,
                        newsFeedViewHolder.mayBe);
            } else {
                setEventAttendStatus(newsFeedViewHolder.going,
                        newsFeedViewHolder.cantGo, newsFeedViewHolder.
                                mayBe, event.rsvp_status);
            }

            String url = IMAGE_EVENT_URL;
            updateView(newsFeedViewHolder, url, event.image, options, parentObJ);

            newsFeedViewHolder.label.setText(mResources.getString(R.string.event));
            int color = ContextCompat.getColor(mContext, R.color.newsfeed_event_label_color);
            newsFeedViewHolder.label.setTextColor(color);


            newsFeedViewHolder.title.setText(event.subject);
            newsFeedViewHolder.feedsDate.setText(TimeUtils.
                    getEventDate(mResources, event.eventTimestamp * 1000L, true).toUpperCase());
            newsFeedViewHolder.setLeftDrawableForEvent(mContext);
            newsFeedViewHolder.imageviewEventLocation.setVisibility(View.VISIBLE);
            newsFeedViewHolder.issue_highlight.setText(event.location);

            // Events hide the read/unread marker, overriding what checkForReadUnread set inside
            // updateView.
            newsFeedViewHolder.setVisibilityForReadUnread(View.GONE);

        } else if (parentObJ instanceof FeedBackObject) {
            setPaddingForFeedsItem(newsFeedViewHolder, R.dimen.dp_16);
            FeedBackObject feedBackObject = (FeedBackObject) parentObJ;
            newsFeedViewHolder.label.setText(mResources.getString(R.string.feedback));

            int color = ContextCompat.getColor(mContext, R.color.newsfeed_feedback_label_color);
            newsFeedViewHolder.label.setTextColor(color);

            if (feedBackObject != null) {
                // Looks up the related report among the unarchived reports by report_id; the
                // result may be null, and the title then shows no report type.
                UpdatedObject reportObject = mReportsHelper.getmUnarchiveReports().getByKey(feedBackObject.report_id);

                // Empty URL and image are passed, so the feedback row loads no picture but still
                // gets the attachment, favourite and read checks.
                updateView(newsFeedViewHolder, "", "", options, parentObJ);

                SpannableString spannableString = null;
                String title = mResources.getString(R.string.feedback_received) + " ";
                if (reportObject != null) {
                    title = title + reportObject.report_type;

                    // Only the appended report type is bold. For example, an 18-character prefix
                    // plus a 4-character type gives a title of length 22, so startIndex is 22 - 4
                    // = 18 and the span covers 18 to 22.
                    spannableString = new SpannableString(title);
                    StyleSpan bold = new StyleSpan(Typeface.BOLD);
                    int startIndex = title.length() - reportObject.report_type.length();
                    spannableString.setSpan(bold, startIndex, startIndex + reportObject.report_type.length(), 0);
                    newsFeedViewHolder.title.setText(spannableString);
                } else
                    newsFeedViewHolder.title.setText(title);

                // Uses the server-supplied change text when present; otherwise builds "status
                // changed to" plus the raw status.
                newsFeedViewHolder.issue_highlight.setText(!TextUtils.isEmpty(feedBackObject.status_change_text) ?
                        feedBackObject.status_change_text : mResources.getString(R.string.status_changed_to) + " " + feedBackObject.status);

                newsFeedViewHolder.feedsDate.setText(TimeUtils.
                        getEventDate(mResources, feedBackObject.created_on * 1000L, false));
            } else {
                newsFeedViewHolder.title.setText("");
                newsFeedViewHolder.issue_highlight.setText("");
                newsFeedViewHolder.feedsDate.setText("");
            }
            // Feedback rows cannot be made favourites, so the star is hidden after updateView
            // runs.
            newsFeedViewHolder.imageViewStar.setVisibility(View.GONE);
        } else if (parentObJ instanceof SurveyObj) {
            setPaddingForFeedsItem(newsFeedViewHolder, R.dimen.dp_16);
            SurveyObj surveyObj = (SurveyObj) parentObJ;
            newsFeedViewHolder.label.setText(mResources.getString(R.string.survey_single));

            int color = ContextCompat.getColor(mContext, R.color.newsfeed_survey_label_color);
            newsFeedViewHolder.label.setTextColor(color);

            if (surveyObj != null) {

                newsFeedViewHolder.title.setText(surveyObj.name);

                String url = IMAGE_SURVEY_URL;
                updateView(newsFeedViewHolder, url, surveyObj.image, options, parentObJ);

                newsFeedViewHolder.checkForSurveyState(surveyObj);
                // The expires_on resource is a format string with one placeholder, filled with the
                // upper-cased expiry date and time.
                String expiry_text = String.format(mContext.getResources().getString(R.string.expires_on),
                        TimeUtils.getDateWithTime(surveyObj.expiry_date, true).toUpperCase());
                newsFeedViewHolder.issue_highlight.setText(expiry_text);
                newsFeedViewHolder.feedsDate.setText(TimeUtils.
                        getEventDate(mResources, surveyObj.created_on * 1000L, false));
            }
            newsFeedViewHolder.imageViewStar.setVisibility(View.GONE);
        }
    }

    /**
     * getDimensionPixelOffset converts the dimension to pixels and truncates it to an int.
     */
    private int getDimensionInPixels(int dimenId) {
        return mContext.getResources().getDimensionPixelOffset(dimenId);
    }

    /**
     * Only the bottom padding varies by item type; the top is always 8dp and each side 10dp.
     */
    private void setPaddingForFeedsItem(NewsFeedViewHolder newsFeedViewHolder, int bottomPaddingId) {
        int topPadding = getDimensionInPixels(R.dimen.dp_8);
        int bottomPadding = getDimensionInPixels(bottomPaddingId);
        int leftPadding = getDimensionInPixels(R.dimen.dp_10);
        int rightPadding = getDimensionInPixels(R.dimen.dp_10);
        newsFeedViewHolder.layoutNewsFeedItem.setPadding(leftPadding, topPadding,
                rightPadding, bottomPadding);
    }

    private void updateView(NewsFeedViewHolder newsFeedViewHolder, String url, String imageUrl,
                            DisplayImageOptions options, ParentObJ parentObJ) {
        newsFeedViewHolder.checkForImage(url, imageUrl, options);
        newsFeedViewHolder.checkForAttachment(parentObJ, mContext);
        newsFeedViewHolder.checkForFavourite(parentObJ);
        newsFeedViewHolder.checkForReadUnread(parentObJ);
    }

    /**
     * Called from each CurrentIssueHolder constructor, so every such holder gets its own vertical
     * layout manager, divider decoration and nested adapter, all added once when the holder is
     * created.
     */
    private void setCurrentIssueAdapter(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecorationV3(mContext, R.color.divider_listing_item_color,
                R.dimen.dp_1));
        mCurrentIssueAdapter = new CurrentIssueAdapter(mContext, mOnItemClickRecyclerView);
        recyclerView.setAdapter(mCurrentIssueAdapter);
    }

    /**
     * The nested adapter is read back from the holder's own RecyclerView, so data goes to the list
     * actually on screen. The count label shows the nested adapter's count after the data is
     * pushed.
     */
    private void bindCurrentIssueDataToView(CurrentIssueHolder currentIssueHolder) {
        mCurrentIssueAdapter = (CurrentIssueAdapter) currentIssueHolder.recyclerViewCurrentIssues.getAdapter();
        if (mCurrentIssueAdapter != null) {
            mCurrentIssueAdapter.onDataChanged(mCurrentIssueDataList);
            currentIssueHolder.textViewCurrentIssueCount.
                    setText(String.valueOf(mCurrentIssueAdapter.getItemCount()));
            updateCurrentIssueView(currentIssueHolder);
            // updateCurrentIssueView hides the divider when collapsed. When there are no feed rows
            // below, it is shown again anyway.
            if (feedsCurrentListType == 0) {
                currentIssueHolder.dividerCurrentIssue.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateCurrentIssueView(CurrentIssueHolder currentIssueHolder) {
        if (!mIsCurrentIssueExpand) {
            currentIssueHolder.imageviewExpand.setImageResource(R.drawable.ic_arrow_right_v3);
            currentIssueHolder.dividerCurrentIssue.setVisibility(View.GONE);
            currentIssueHolder.recyclerViewCurrentIssues.setVisibility(View.GONE);
        } else {
            currentIssueHolder.imageviewExpand.setImageResource(R.drawable.ic_arrow_down_v3);
            currentIssueHolder.dividerCurrentIssue.setVisibility(View.VISIBLE);
            currentIssueHolder.recyclerViewCurrentIssues.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both arguments must be non-null, because ArrayList.addAll throws NullPointerException on
     * null. The list type is recalculated before notifying, so the count and view types agree with
     * the new data.
     */
    public void onDataChanged(ArrayList<ParentObJ> earlierList, ArrayList<ParentObJ> newsList) {

        mFeedsEarlierList.clear();
        mFeedsNewList.clear();

        mFeedsEarlierList.addAll(earlierList);
        mFeedsNewList.addAll(newsList);

        feedsCurrentListType = getCurrentListType();

        notifyDataSetChanged();
    }

    /**
     * A null list is treated like an empty one and removes the current-issue row.
     */
    public void onCurrentIssueDataChanged(ArrayList<CurrentIssueObj> currentIssueDataList) {

        mCurrentIssueDataList.clear();

        if (currentIssueDataList != null) {
            mCurrentIssueDataList.addAll(currentIssueDataList);
            mIsCurrentIssueExist = mCurrentIssueDataList.size() > 0;
        } else {
            mIsCurrentIssueExist = false;
        }
        notifyDataSetChanged();
    }

    private void setEventAttendStatus(TextView goingTextView, TextView cantGoTextView,
                                      TextView maybeTextView, String status) {
        UtilityFunctions.updateEventRsvpStatus(mContext, goingTextView, cantGoTextView,
                maybeTextView, status);
    }

    private long getmServerTime() {

        return mServerTime;
    }

    private long mServerTime;

    /**
     * Stores the value read by getmServerTime; nothing else in the adapter reads it.
     */
    public void setServerTime(long mServerTime) {
        this.mServerTime = mServerTime;
    }

    /**
     * Copies references from both feed lists, so writing rsvp_status here updates the same objects
     * that getItem returns. Each Event's status is refreshed from EventsHelper before all rows are
     * rebound.
     */
    public void updateEventStatus() {
        if (mNewsFeedList != null) {
            mNewsFeedList.clear();
            mNewsFeedList.addAll(mFeedsNewList);
            mNewsFeedList.addAll(mFeedsEarlierList);
            for (int i = 0; i < mNewsFeedList.size(); i++) {
                if (mNewsFeedList.get(i) instanceof Event) {
                    mNewsFeedList.get(i).rsvp_status = EventsHelper.getInstance(mContext).
                            getEventById(mNewsFeedList.get(i).id).rsvp_status;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Each non-empty feed list adds one header row, and current issues add one more. Example: 3
     * new and 4 earlier items with current issues give 3 + 4 + 3 = 10.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        switch (feedsCurrentListType) {
            case FEEDS_ONLY_NEW_LIST:
                if (mIsCurrentIssueExist) {
                    count = mFeedsNewList.size() + 2;
                } else {
                    count = mFeedsNewList.size() + 1;
                }
                break;
            case FEEDS_ONLY_EARLIER_LIST:
                if (mIsCurrentIssueExist) {
                    count = mFeedsEarlierList.size() + 2;
                } else {
                    count = mFeedsEarlierList.size() + 1;
                }
                break;
            case FEEDS_BOTH_LIST:
                if (mIsCurrentIssueExist) {
                    count = mFeedsNewList.size() + mFeedsEarlierList.size() + 3;
                } else {
                    count = mFeedsNewList.size() + mFeedsEarlierList.size() + 2;
                }
                break;

            // With both feed lists empty, the list is either the single current-issue row or
            // nothing.
            default:
                if (mIsCurrentIssueExist) {
                    count = 1;
                }
        }

        return count;
    }

    /**
     * The whole header row toggles the adapter-wide expand flag. Only position 0 is refreshed,
     * because the current-issue row exists only there.
     */
    public class CurrentIssueHolder extends BaseViewHolder implements View.OnClickListener {

        private ImageView imageviewExpand;
        private TextView textViewCurrentIssueCount;
        private LinearLayout layoutCurrentIssue;
        private RecyclerView recyclerViewCurrentIssues;
        private View dividerCurrentIssue;

        public CurrentIssueHolder(View itemView) {
            super(itemView);
            layoutCurrentIssue = itemView.findViewById(R.id.linear_layout_currentissue);
            recyclerViewCurrentIssues = itemView.findViewById(R.id.recycler_view_current_issue);
            textViewCurrentIssueCount = itemView.findViewById(R.id.textview_current_issue_count);
            imageviewExpand = itemView.findViewById(R.id.imageview_expand);
            dividerCurrentIssue = itemView.findViewById(R.id.divider_current_issue);
            setCurrentIssueAdapter(recyclerViewCurrentIssues);
            layoutCurrentIssue.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.linear_layout_currentissue:
                    mIsCurrentIssueExpand = !mIsCurrentIssueExpand;
                    notifyItemChanged(0);
                    break;
            }
        }
    }

    /**
     * Holds only the header text; its value is set in onBindViewHolder from the list type and
     * position.
     */
    public class SectionHolder extends BaseViewHolder {

        private TextView sectionTitle;

        public SectionHolder(View itemView) {
            super(itemView);
            sectionTitle = itemView.findViewById(R.id.text_section);
        }
    }

    /**
     * Routes taps on the row, the star and the three RSVP buttons to one onClick, which identifies
     * the item through the position tag set in binDataToView.
     */
    public class NewsFeedViewHolder extends BaseViewHolder implements View.OnClickListener {

        TextView going;
        TextView mayBe;
        TextView cantGo;
        LinearLayout eventAttendLayout;

        public NewsFeedViewHolder(View itemView) {
            super(itemView);
            going = itemView.findViewById(R.id.event_going);
            mayBe = itemView.findViewById(R.id.event_maybe);
            cantGo = itemView.findViewById(R.id.event_cant_go);
            eventAttendLayout = itemView.findViewById(R.id.event_rsvp_layout);

            layoutNewsFeedItem.setOnClickListener(this);
            imageViewStar.setOnClickListener(this);

            going.setOnClickListener(this);
            mayBe.setOnClickListener(this);
            cantGo.setOnClickListener(this);
        }

        /**
         * RSVP codes sent to the fragment match the stored status strings: 1 going, 3 maybe, 2
         * can't go. Sibling buttons are found through the tapped view's parent. The buttons and
         * the item's in-memory rsvp_status change at once, so a rebind shows the new choice.
         */
        @Override
        public void onClick(View v) {
            // Every view that registers this listener gets a position tag in binDataToView before
            // it can be tapped.
            final int tag = Integer.parseInt(v.getTag().toString());

            switch (v.getId()) {

                case R.id.linear_layout_news_feed_item:
                    fragment.onItemClick(Integer.parseInt(v.getTag().toString()));
                    break;

                case R.id.event_going:
                    fragment.attendEvent(1, tag);
                    TextView maybe = (TextView) ((View) v.getParent()).findViewById(R.id.event_maybe);
                    TextView notgoing = (TextView) ((View) v.getParent()).findViewById(R.id.event_cant_go);

                    setEventAttendStatus((TextView) v, notgoing, maybe, "1");
                    getItem(tag).rsvp_status = "1";
                    vibrateOnAttendStatud("1");
                    break;

                case R.id.event_maybe:
                    fragment.attendEvent(3, tag);
                    TextView going = (TextView) ((View) v.getParent()).findViewById(R.id.event_going);
                    TextView notgoings = (TextView) ((View) v.getParent()).findViewById(R.id.event_cant_go);

                    setEventAttendStatus(going, notgoings, (TextView) v, "3");
                    getItem(tag).rsvp_status = "3";
                    vibrateOnAttendStatud("3");
                    break;

                case R.id.event_cant_go:
                    fragment.attendEvent(2, tag);
                    TextView goingT = (TextView) ((View) v.getParent()).findViewById(R.id.event_going);
                    TextView maybeT = (TextView) ((View) v.getParent()).findViewById(R.id.event_maybe);

                    setEventAttendStatus(goingT, (TextView) v, maybeT, "2");
                    getItem(tag).rsvp_status = "2";
                    vibrateOnAttendStatud("2");
                    break;

                // The favourite listener comes from the constructor and may be null, in which case
                // the tap does nothing.
                case R.id.imageview_star:
                    if (mOnFavouriteItemClickListener != null)
                        mOnFavouriteItemClickListener.onFavouriteItemClick(tag);
                    break;

            }
        }

        /**
         * Vibrates for 100 ms only when the choice differs from the last one tapped on any row.
         * Tapping "going" and then "maybe" vibrates twice, but tapping "going" again right after
         * "going" does not.
         */
        private void vibrateOnAttendStatud(String attendStatus) {
            Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (!oldStatus.equals(attendStatus))
                v.vibrate(100);
            oldStatus = attendStatus;
        }
    }

    /**
     * Set once in the constructor and read only by the star click in NewsFeedViewHolder.
     */
    private OnFavouriteItemClickListener mOnFavouriteItemClickListener;
}
