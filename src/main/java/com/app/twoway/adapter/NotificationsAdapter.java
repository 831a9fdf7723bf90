/*
 * Shows notifications as a scrolling list in two groups, "new" and "earlier", each headed by a
 * section row, and opens the related content when a row is tapped. loadData copies both lists and
 * works out which groups are present; that one list type then drives the row count, the view type
 * of each position, the item lookup and the header text. A tap sends the notification to viewData,
 * which picks a screen by content type and looks the item up in local storage. If the item is
 * missing, viewData starts a server request, and the request callbacks call viewData again so that
 * a second miss shows a dialog. The last tapped notification and a flag for the chained documents
 * request are kept between these calls.
 */
package com.app.twoway.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.R;
import com.app.twoway.activity.BaseActivity;
import com.app.twoway.activity.EventActivity;
import com.app.twoway.activity.JournalDetailActivity;
import com.app.twoway.activity.NewsletterDetailActivity;
import com.app.twoway.activity.ReportDataActivity;
import com.app.twoway.activity.StartSurveyActivity;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.NavigationConstant;
import com.app.twoway.database.Journals.JournalsHelper;
import com.app.twoway.database.document.DocumentHelper;
import com.app.twoway.database.events.EventsHelper;
import com.app.twoway.database.newsletter.NewsLetterHelper;
import com.app.twoway.database.reports.ReportsHelper;
import com.app.twoway.database.survey.SurveyFeedsHelper;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.DocumentJsonModel;
import com.app.twoway.object.EventJsonModel;
import com.app.twoway.object.JournalsJsonModel;
import com.app.twoway.object.JsonModels;
import com.app.twoway.object.NewsLettersJsonModel;
import com.app.twoway.object.NotificationJsonModel;
import com.app.twoway.util.NavigationMenuUtils;
import com.app.twoway.util.TimeUtils;

import java.util.ArrayList;

/**
 * Also acts as the AppRequest listener for the refresh requests it starts itself, so the server
 * callbacks at the end of the class come back to this adapter.
 */
public class NotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AppConstant, NavigationConstant, AppRequest {

    /**
     * Activity Context
     */
    private Context mContext;
    /**
     * Activity
     */
    private Activity mActivity;
    /**
     * Notifications Lists
     */
    private ArrayList<NotificationJsonModel.Notification> mNotificationsNewList;
    /**
     * Filled only by loadData. When both groups are shown, the new items come first and these
     * items follow the second header.
     */
    private ArrayList<NotificationJsonModel.Notification> mNotificationsEarlierList;

    /**
     * View types returned by getItemViewType: a header row or a notification row.
     */
    private static final int SECTION_VIEW = 1;
    private static final int NORMAL_VIEW = 2;

    /**
     * Empty List
     */
    private static final int NOTIFICATIONS_EMPTY_LIST = 0;
    /**
     * Show Data List Type
     */
    private static final int NOTIFICATIONS_ONLY_NEW_LIST = 1;
    /**
     * Each list type, including the empty one, says which groups have at least one item. The
     * number of header rows follows from it: none, one or two.
     */
    private static final int NOTIFICATIONS_ONLY_EARLIER_LIST = 2;
    private static final int NOTIFICATIONS_BOTH_LIST = 3;

    /**
     * Set only in loadData. getItemCount, getItemViewType, getItem and onBindViewHolder all branch
     * on it, so it must match the current lists.
     */
    private int notificationsCurrentListType = NOTIFICATIONS_EMPTY_LIST;

    private Resources mResources;

    /**
     * The notification most recently passed to viewData. The request callbacks reopen it after a
     * refresh finishes or fails.
     */
    private NotificationJsonModel.Notification mNotificationData;

    /**
     * True while a documents request chained after a newsletter, event or journal refresh is
     * running. onRequestStarted checks it so that the progress dialog already on screen is not
     * shown again.
     */
    private boolean mIsSyncDocumentsForContent;

    /**
     * The context is cast to BaseActivity throughout, so it must be a BaseActivity instance. The
     * activity is only passed on to RequestApi calls.
     */
    public NotificationsAdapter(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
        mResources = mContext.getResources();
        mNotificationsNewList = new ArrayList<>();
        mNotificationsEarlierList = new ArrayList<>();
    }

    /**
     * Load Notification Data
     */
    public void loadData(ArrayList<NotificationJsonModel.Notification> earlierList, ArrayList<NotificationJsonModel.Notification> newList) {
        // Both lists are cleared and then refilled from the arguments, so later changes to the
        // caller's lists do not alter this adapter. A null argument fails in addAll.
        mNotificationsEarlierList.clear();
        mNotificationsNewList.clear();

        mNotificationsEarlierList.addAll(earlierList);
        mNotificationsNewList.addAll(newList);

        // The list type has to be worked out before notifyDataSetChanged, because every count and
        // position lookup triggered by that call reads it.
        notificationsCurrentListType = getCurrentListType();

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With one group, only position 0 is a header. With both groups, the second header sits
        // right after the new items. For example, 2 new items put the second header at position 3.
        switch (notificationsCurrentListType) {
            case NOTIFICATIONS_ONLY_EARLIER_LIST:
            case NOTIFICATIONS_ONLY_NEW_LIST:
                if (position == 0)
                    return SECTION_VIEW;
                return NORMAL_VIEW;

            case NOTIFICATIONS_BOTH_LIST:
                if (position == 0)
                    return SECTION_VIEW;
                if (position == mNotificationsNewList.size() + 1)
                    return SECTION_VIEW;
                return NORMAL_VIEW;
        }
        // Reached only for the empty type. getItemCount returns 0 in that case, so no positions
        // are asked for.
        return NOTIFICATIONS_EMPTY_LIST;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;

        // Every view type other than SECTION_VIEW gets a notification row layout.
        if (viewType == SECTION_VIEW) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_notification_section, parent, false);
            viewHolder = new SectionHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_notification_list_layout, parent, false);
            viewHolder = new NotificationsHolder(view);
        }
        return viewHolder;
    }

    /**
     * Get Specific Item in the List
     */
    public NotificationJsonModel.Notification getItem(int position) {
        // Header positions and out-of-range positions give null, so callers must check the result.
        // With one group, item i sits at position i + 1.
        switch (notificationsCurrentListType) {
            case NOTIFICATIONS_ONLY_NEW_LIST:
                if (position > 0 && position < getItemCount())
                    return mNotificationsNewList.get(position - 1);
                break;

            case NOTIFICATIONS_ONLY_EARLIER_LIST:
                if (position > 0 && position < getItemCount())
                    return mNotificationsEarlierList.get(position - 1);
                break;

            case NOTIFICATIONS_BOTH_LIST:
                // With both groups, positions 1 to newSize hold new items. Earlier items start two
                // places further on. For example, with 2 new items, position 4 maps to earlier
                // index 4 - (2 + 2) = 0.
                if (position > 0 && position < mNotificationsNewList.size() + 1)
                    return mNotificationsNewList.get(position - 1);
                if (position > mNotificationsNewList.size() + 1 && position < getItemCount())
                    return mNotificationsEarlierList.get(position - (mNotificationsNewList.size() + 2));
                break;
        }
        return null;
    }

    /**
     * Check Current List Type
     */
    private int getCurrentListType() {
        // The checks run in order: only new, then only earlier, then both. If neither list has
        // items, the result is the empty type.
        if (mNotificationsNewList != null && mNotificationsNewList.size() > 0 && (mNotificationsEarlierList == null || mNotificationsEarlierList.size() == 0))
            return NOTIFICATIONS_ONLY_NEW_LIST;
        else if (mNotificationsEarlierList != null && mNotificationsEarlierList.size() > 0 && (mNotificationsNewList == null || mNotificationsNewList.size() == 0))
            return NOTIFICATIONS_ONLY_EARLIER_LIST;
        else if (mNotificationsNewList != null && mNotificationsNewList.size() > 0 && mNotificationsEarlierList != null && mNotificationsEarlierList.size() > 0)
            return NOTIFICATIONS_BOTH_LIST;
        else
            return NOTIFICATIONS_EMPTY_LIST;
    }

    /**
     * Bind data To Normal View
     */
    private void bindDataToView(NotificationJsonModel.Notification notification, RecyclerView.ViewHolder viewHolder, int position) {
        NotificationsHolder notificationHolder = (NotificationsHolder) viewHolder;

        // The tag stores the adapter position at bind time. NotificationsHolder.onClick reads it
        // back to look up the tapped notification.
        notificationHolder.linearLayoutItem.setTag(position);

        // The time text comes from TimeUtils using the scheduled_on value. The title text is the
        // notification content.
        notificationHolder.time.setText(TimeUtils.getRemainingTime(mResources, notification.scheduled_on));
        notificationHolder.title.setText(notification.content);

        // The content type picks the icon and is the same value viewData uses to choose a screen:
        // 2 newsletter, 3 event, 4 journal, 5 report, 6 survey, 7 document. Any other value leaves
        // the icon the view already has, which may come from a recycled row.
        switch (notification.content_type) {
            case 1:
                notificationHolder.icon.setImageResource(R.drawable.ic_notification_normal);
                break;
            case 2:
                notificationHolder.icon.setImageResource(R.drawable.ic_notification_newsletter);
                break;
            case 3:
                notificationHolder.icon.setImageResource(R.drawable.ic_notification_event);
                break;
            case 4:
                notificationHolder.icon.setImageResource(R.drawable.ic_notification_journal);
                break;
            case 5:
                notificationHolder.icon.setImageResource(R.drawable.ic_notification_report);
                break;
            case 6:
                notificationHolder.icon.setImageResource(R.drawable.ic_notification_survey);
                break;
            case 7:
                notificationHolder.icon.setImageResource(R.drawable.ic_notification_document);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header rows get their title from the list type. When both groups are shown, the position
        // tells the two headers apart. Notification rows are filled only when getItem returns an
        // item for that position.
        switch (notificationsCurrentListType) {
            case NOTIFICATIONS_ONLY_NEW_LIST:
                if (holder instanceof SectionHolder) {
                    ((SectionHolder) holder).sectionTitle.setText(R.string.new_text);
                } else if (holder instanceof NotificationsHolder) {
                    NotificationJsonModel.Notification notification = getItem(position);
                    if (notification != null) {
                        bindDataToView(notification, holder, position);
                    }
                }
                break;

            case NOTIFICATIONS_ONLY_EARLIER_LIST:
                if (holder instanceof SectionHolder) {
                    ((SectionHolder) holder).sectionTitle.setText(R.string.earlier_text);
                } else if (holder instanceof NotificationsHolder) {
                    NotificationJsonModel.Notification notification = getItem(position);
                    if (notification != null) {
                        bindDataToView(notification, holder, position);
                    }
                }
                break;

            case NOTIFICATIONS_BOTH_LIST:
                if (holder instanceof SectionHolder) {
                    if (position == 0)
                        ((SectionHolder) holder).sectionTitle.setText(R.string.new_text);
                    // This is the second header, placed one position after the last new item.
                    if (position == mNotificationsNewList.size() + 1)
                        ((SectionHolder) holder).sectionTitle.setText(R.string.earlier_text);
                } else if (holder instanceof NotificationsHolder) {
                    NotificationJsonModel.Notification notification = getItem(position);
                    if (notification != null) {
                        bindDataToView(notification, holder, position);
                    }
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        switch (notificationsCurrentListType) {
            case NOTIFICATIONS_ONLY_NEW_LIST:
                // One header row is added for a single group.
                return mNotificationsNewList.size() + 1;
            case NOTIFICATIONS_ONLY_EARLIER_LIST:
                return mNotificationsEarlierList.size() + 1;
            case NOTIFICATIONS_BOTH_LIST:
                // Two header rows are added when both groups are present. For example, 2 new and 3
                // earlier items give 2 + 3 + 2 = 7 rows.
                return mNotificationsNewList.size() + mNotificationsEarlierList.size() + 2;
        }
        return 0;
    }

    /**
     * Normal View Holder
     */
    public class NotificationsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Views are found once in the constructor and reused each time the row is bound.
         */
        private ImageView icon;
        private TextView title, time;
        private LinearLayout linearLayoutItem;

        public NotificationsHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.image_notification);
            title = itemView.findViewById(R.id.text_notification);
            time = itemView.findViewById(R.id.text_time);
            linearLayoutItem = itemView.findViewById(R.id.linearlayout_item);

            // The click listener is on the inner item layout, not on the whole itemView. That is
            // why onClick checks the view id.
            linearLayoutItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.linearlayout_item) {
                // The position comes from the tag set in bindDataToView. The tap path passes true,
                // so missing content may be fetched from the server.
                NotificationJsonModel.Notification notification = getItem(((int) v.getTag()));
                if (notification != null)
                    viewData(notification, true);
            }
        }
    }

    /**
     * Section View Holder
     */
    public class SectionHolder extends RecyclerView.ViewHolder {
        /**
         * Header text is set in onBindViewHolder, where the list type decides it.
         */
        private TextView sectionTitle;

        public SectionHolder(View itemView) {
            super(itemView);

            sectionTitle = itemView.findViewById(R.id.text_section);
        }
    }

    /**
     * View Notifications Details
     */
    private void viewData(NotificationJsonModel.Notification notification, boolean isDataFetch) {
        // The notification is stored first, so the request callbacks can call this method again
        // after a fetch. Each content type follows the same pattern: if its menu section is off,
        // show a no-longer-available dialog; if the item is stored locally, open it; if it is
        // missing and isDataFetch is true, refresh from the server; otherwise show a not-available
        // dialog.
        mNotificationData = notification;
        switch (notification.content_type) {
            case 2:
                if (NavigationMenuUtils.FRAGMENT_NEWSLETTER_STATUS) {
                    // Newsletters are looked up by the notification's content id. A stored
                    // documents string is passed on only when it is non-empty.
                    NewsLettersJsonModel.NewsLetter newsLetter = NewsLetterHelper.getInstance(mContext).getNewsLetterById(notification.content_id);
                    if (newsLetter != null) {
                        Intent intent = new Intent(mContext, NewsletterDetailActivity.class);
                        if (!TextUtils.isEmpty(newsLetter.documents))
                            intent.putExtra("documents_list", newsLetter.documents);
                        intent.putExtra("key_id", newsLetter.id);
                        mContext.startActivity(intent);
                    } else {
                        if (isDataFetch) {
                            /* While NewsLetter null get new Data From The Server */
                            RequestApi.getInstance().getNewsLetter(this, mActivity,
                                                                   NewsLetterHelper.getInstance(mContext).getLastTimeStamp(),
                                                                   1);
                        } else
                            ((BaseActivity) mContext).showNoAttributeAlertDialog(mContext.getString(R.string.content_not_available));
                    }
                } else {
                    ((BaseActivity) mContext).showNoAttributeAlertDialog(mContext.getString(R.string.content_no_longer_available));
                }
                break;
            case 3:
                if (NavigationMenuUtils.FRAGMENT_EVENTS_STATUS) {
                    // Events open through BaseActivity with a bundle that has the same keys as the
                    // newsletter intent extras.
                    EventJsonModel.Event event = EventsHelper.getInstance(mContext).getEventById(notification.content_id);
                    if (event != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("key_id", event.id);
                        if (!TextUtils.isEmpty(event.documents)) {
                            bundle.putString("documents_list", event.documents);
                        }
                        ((BaseActivity) mContext).switchActivityWithData(EventActivity.class, bundle);
                    } else {
                        if (isDataFetch) {
                            /* While Event null get new Data From The Server */
                            RequestApi.getInstance().getEvents(this, mActivity,
                                                               EventsHelper.getInstance(mContext).getLastTimeStamp(),
                                                               1);
                        } else
                            ((BaseActivity) mContext).showNoAttributeAlertDialog(mContext.getString(R.string.content_not_available));
                    }
                } else {
                    ((BaseActivity) mContext).showNoAttributeAlertDialog(mContext.getString(R.string.content_no_longer_available));
                }
                break;
            case 4:
                if (NavigationMenuUtils.FRAGMENT_JOURNALS_STATUS) {
                    // Journals are refreshed using JournalsHelper.getTimeStamp, and this refresh
                    // also chains a documents request.
                    JournalsJsonModel.JournalObject journal = JournalsHelper.getInstance(mContext).getJournalById(notification.content_id);
                    if (journal != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("key_id", journal.id);
                        if (!TextUtils.isEmpty(journal.documents))
                            bundle.putString("documents_list", journal.documents);
                        ((BaseActivity) mContext).switchActivityWithData(JournalDetailActivity.class, bundle);
                    } else {
                        if (isDataFetch) {
                            /* While Journal null get new Data From The Server */
                            RequestApi.getInstance().getJournalsList(this, mActivity,
                                                                     JournalsHelper.getInstance(mContext).getTimeStamp(),
                                                                     1);
                        } else
                            ((BaseActivity) mContext).showNoAttributeAlertDialog(mContext.getString(R.string.content_not_available));
                    }
                } else {
                    ((BaseActivity) mContext).showNoAttributeAlertDialog(mContext.getString(R.string.content_no_longer_available));
                }
                break;
            case 5:
                if (NavigationMenuUtils.FRAGMENT_REPORT_STATUS) {
                    // Reports are only checked for existence. The notification's own content id
                    // goes into the bundle, and the screen opens for a result with request code
                    // 1235.
                    boolean reportExist = ReportsHelper.getInstance(mContext).isReportExist(notification.content_id);
                    if (reportExist) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("key_id", notification.content_id);
                        ((BaseActivity) mContext).switchActivityForResult(ReportDataActivity.class, bundle, 1235);
                    } else {
                        if (isDataFetch) {
                            /* While Reports null get new Data From The Server */
                            RequestApi.getInstance().getUserReport(this, mActivity, ReportsHelper.getInstance(mContext).getLastUpdatedTime());
                        } else
                            ((BaseActivity) mContext).showNoAttributeAlertDialog(mContext.getString(R.string.content_not_available));
                    }
                } else {
                    ((BaseActivity) mContext).showNoAttributeAlertDialog(mContext.getString(R.string.content_no_longer_available));
                }
                break;
            case 6:
                if (NavigationMenuUtils.FRAGMENT_SURVEY_STATUS) {
                    JsonModels.SurveyObj surveyObj = SurveyFeedsHelper.getInstance(mContext).getSurveyById(notification.content_id);
                    if (surveyObj != null) {
                        // For an expired survey with show_results equal to 1, no screen and no
                        // dialog follow the tap. For any other expired survey, an expired dialog
                        // is shown.
                        if (surveyObj.isExpired) {
                            if (surveyObj.show_results == 1) {
                                // Nothing is opened for an expired survey that shows results
                            } else {
                                ((BaseActivity) mContext).showNoAttributeAlertDialog(mContext.getString(R.string.survey_expired));
                            }
                        } else {
                            // A survey that is not expired but is already completed shows a filled
                            // dialog instead of opening.
                            if (surveyObj.is_completed == 1) {
                                ((BaseActivity) mContext).showNoAttributeAlertDialog(mContext.getString(R.string.survey_filled));
                            } else {
                                Intent iStartSurvey = new Intent(mContext, StartSurveyActivity.class);
                                // FLAG_ACTIVITY_CLEAR_TOP is set here and set again further down.
                                // The survey fields go into a bundle stored under the "data"
                                // extra.
                                iStartSurvey.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                Bundle bundle = new Bundle();
                                bundle.putInt("id", surveyObj.id);
                                bundle.putString("title", surveyObj.name);
                                bundle.putString("description", surveyObj.description);
                                bundle.putInt("type", surveyObj.type);
                                bundle.putInt("question_count", surveyObj.total_questions);
                                bundle.putInt("participant_count", surveyObj.total_participant);
                                // This line is reached only when the survey is not expired, so the
                                // flag evaluates to false here.
                                bundle.putBoolean("show_response", surveyObj.isExpired && surveyObj.show_results == 1);
                                iStartSurvey.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                iStartSurvey.putExtra("data", bundle);
                                ((BaseActivity) mContext).startActivityForResult(iStartSurvey, REQUEST_CODE_ACTIVITY);
                            }
                        }
                    } else {
                        if (isDataFetch) {
                            /* While Survey null get new Data From The Server */
                            RequestApi.getInstance().getNewsFeed(this, mActivity,
                                                                 JournalsHelper.getInstance(mContext).getTimeStamp(),
                                                                 EventsHelper.getInstance(mContext).getLastTimeStamp(),
                                                                 ReportsHelper.getInstance(mContext).getLastUpdatedTime(),
                                                                 NewsLetterHelper.getInstance(mContext).getLastTimeStamp());
                        } else {
                            ((BaseActivity) mContext).showNoAttributeAlertDialog(mContext.getString(R.string.survey_filled_expired));
                        }
                    }
                } else {
                    ((BaseActivity) mContext).showNoAttributeAlertDialog(mContext.getString(R.string.content_no_longer_available));
                }
                break;
            case 7:
                if (NavigationMenuUtils.FRAGMENT_DOCUMENTS_STATUS) {
                    // The content id is turned into a string for initService and parsed back to an
                    // int for each DocumentHelper lookup.
                    boolean documentExist = DocumentHelper.getInstance(mContext).isDocumentExist(notification.content_id);
                    if (documentExist) {
                        ((BaseActivity) mContext).showProgressDialog();
                        String content_id = String.valueOf(notification.content_id);
                        String name = DocumentHelper.getInstance(mContext).getDocumentName(Integer.parseInt(content_id));
                        String file = DocumentHelper.getInstance(mContext).getDocumentFileName(Integer.parseInt(content_id));
                        ((BaseActivity) mContext).initService("0", content_id, file, name, "", true);
                        DocumentJsonModel.Document document = DocumentHelper.getInstance(mContext).getDocument(Integer.parseInt(content_id));
                        ((BaseActivity) mContext).setListOfOpenedDocument(document, false, document.id);
                        ((BaseActivity) mContext).arraylistToJsonString();
                    } else {
                        if (isDataFetch) {
                            /* While Document null get new Data From The Server */
                            RequestApi.getInstance().getDocuments(this, mActivity, DocumentHelper.getInstance(mContext).getTimeStamp(),
                                                                  1);
                        } else
                            ((BaseActivity) mContext).showNoAttributeAlertDialog(mContext.getString(R.string.content_not_available));
                    }
                } else {
                    ((BaseActivity) mContext).showNoAttributeAlertDialog(mContext.getString(R.string.content_no_longer_available));
                }
                break;
        }
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {
        // Tags are compared case-insensitively, except the events tag, which matches any tag that
        // contains the events URL. The dialog is skipped for the chained documents request,
        // because the dialog from the first request is still showing.
        if (task.getTag().toString().equalsIgnoreCase(GET_NEWSLETTER_URL) || task.getTag().toString().contains(GET_EVENTS_URL) ||
                task.getTag().toString().equalsIgnoreCase(GET_JOURNALS_URL) || task.getTag().toString().equalsIgnoreCase(GET_USER_REPORTS_URL)
                || task.getTag().toString().equalsIgnoreCase(GET_NEWSFEED_URL) || task.getTag().toString().equalsIgnoreCase(GET_DOCUMENTS_URL)) {
            if (!mIsSyncDocumentsForContent) {
                ((BaseActivity) mContext).showProgressDialog();
            }
        }
    }


    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        // After a newsletter, event or journal refresh, documents are synced too. The flag is set
        // before that request starts, so onRequestStarted does not show the dialog again.
        if (task.getTag().toString().equalsIgnoreCase(GET_NEWSLETTER_URL) || task.getTag().toString().contains(GET_EVENTS_URL) ||
                task.getTag().toString().equalsIgnoreCase(GET_JOURNALS_URL)) {
            mIsSyncDocumentsForContent = true;
            RequestApi.getInstance().getDocuments(this, mActivity,
                                                  DocumentHelper.getInstance(mContext).getTimeStamp(),
                                                  1);
        } else if (task.getTag().toString().equalsIgnoreCase(GET_USER_REPORTS_URL) || task.getTag().toString().equalsIgnoreCase(GET_NEWSFEED_URL) ||
                task.getTag().toString().equalsIgnoreCase(GET_DOCUMENTS_URL)) {
            // A report, news feed or documents completion ends the chain: the flag is cleared, the
            // dialog is hidden, and the stored notification is opened again with isDataFetch
            // false. That means a second miss shows a dialog instead of starting another request.
            mIsSyncDocumentsForContent = false;
            ((BaseActivity) mContext).hidePorogressDialog();
            if (mNotificationData != null) {
                viewData(mNotificationData, false);
            }
        }
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
        if (task.getTag().toString().equalsIgnoreCase(GET_NEWSLETTER_URL) || task.getTag().toString().contains(GET_EVENTS_URL) ||
                task.getTag().toString().equalsIgnoreCase(GET_JOURNALS_URL) || task.getTag().toString().equalsIgnoreCase(GET_USER_REPORTS_URL)
                || task.getTag().toString().equalsIgnoreCase(GET_NEWSFEED_URL) || task.getTag().toString().equalsIgnoreCase(GET_DOCUMENTS_URL)) {
            // Any failure ends the chain the same way as a completion. The retry with false shows
            // the not-available dialog if the item is still missing locally.
            mIsSyncDocumentsForContent = false;
            ((BaseActivity) mContext).hidePorogressDialog();
            if (mNotificationData != null) {
                viewData(mNotificationData, false);
            }
        }
    }
}
