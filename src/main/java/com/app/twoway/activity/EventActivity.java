/*
 * Shows one event in detail: its title, date, any repeat rule, location, description, header
 * image, reply buttons and attachments. The event is taken from the ParsedData singleton, or else
 * loaded from EventsHelper by the "key_id" int in the intent's "data" bundle, and onDestroy clears
 * the singleton again. A reply tap highlights the chosen button and saves the status locally as
 * pending. It then posts the status or, when offline, sets a preference flag, and sends an
 * "event_status_updated" broadcast. The calendar icon asks for confirmation and then inserts a
 * calendar entry through the calendar content provider. Attachments open either a list screen or a
 * single download, whose outcome comes back through a receiver that is registered only between
 * onResume and onPause.
 */
package com.app.twoway.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.app.twoway.R;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.AppPreference;
import com.app.twoway.data.FirebaseAnalyticsConstant;
import com.app.twoway.data.ParsedData;
import com.app.twoway.database.ParentObJ;
import com.app.twoway.database.document.DocumentHelper;
import com.app.twoway.database.events.EventsHelper;
import com.app.twoway.listener.QuickReturnViewType;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.DocumentJsonModel;
import com.app.twoway.object.EventJsonModel;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.PermissionUtility;
import com.app.twoway.util.TimeUtils;
import com.app.twoway.util.UtilityFunctions;
import com.app.twoway.util.image_parallax.ParallaxScrollView;
import com.app.twoway.util.image_parallax.QuickReturnScrollViewOnScrollChangedListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONArray;

/**
 * RequestApi calls are given this activity as their listener, so their results arrive in
 * onRequestCompleted and onRequestFailed, which tell the read-mark request from the reply post by
 * the task tag.
 */
public class EventActivity extends BaseActivity implements View.OnClickListener, AppRequest, FirebaseAnalyticsConstant, AppConstant {
    private ParallaxScrollView parallaxScrollView;
    private TextView going, mayBe, cantGo, attachedDocView;
    private ImageView imageView, imageViewFont;
    /**
     * The event on screen, set once in onCreate and read by nearly every handler; it may be the
     * EventJsonModel.Event subtype, which onRequestCompleted checks for.
     */
    private ParentObJ mEvent;
    /**
     * Stays in step with registerReceiver: a non-null receiver means it is registered, and onPause
     * clears both together.
     */
    private boolean isReceiverRegistered;
    private ProgressReceiver registerReceiver;
    private int fontSize = 100;
    /**
     * eventAttentStatus holds the reply code as a string ("1" going, "2" can't go, "3" maybe) and
     * stays null until a saved or tapped status sets it; oldStatus starts empty, so the first tap
     * in a session always vibrates.
     */
    private String eventAttentStatus, oldStatus = "";
    /**
     * Left null when docList is empty, and the attachment click and the open receiver both check
     * for null before using it.
     */
    private ArrayList<String> documentIdArrayList;
    /**
     * Raw attachment list string; a top-level "documents_list" extra overrides the one inside the
     * "data" bundle.
     */
    private String docList = "";

    /**
     * Attachment
     **/

    @Override
    protected void onActivityResult(int i, int resultCode, Intent data) {
        super.onActivityResult(i, resultCode, data);
        // Only results from the document screen that carry data are handled; the flags set the
        // downloaded state on the inherited documentModel before it is written back.
        if (i == RequestCodeDocumentActivity && data != null && documentModel != null) {
            if (data.getBooleanExtra("fileNotFound", false)) {
                if (documentModel != null) {
                    documentModel.isDownloaded = false;
                }
            } else if (data.getBooleanExtra("fileDownloaded", false)) {
                if (documentModel != null) {
                    documentModel.isDownloaded = true;
                }
            }
            // The detail update runs even when neither flag was set. A null documentModel (screen
            // recreated) skips the whole result.
            DocumentHelper.getInstance(this).updateDocumentDetail(documentModel);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        setContentView(R.layout.activity_event_detail_v3);
        initToolbarForV3();
        // initViews must run first because the attachment code below passes attachedDocView, and
        // the content loading later uses the views it looks up.
        initViews();
        ImageView set_event = (ImageView) findViewById(R.id.action_set_event);
        set_event.setVisibility(View.VISIBLE);
        set_event.setOnClickListener(this);
        // With a "data" bundle holding "documents_list" and also a top-level extra of that name,
        // the second check below replaces the bundle value, so the top-level extra wins.
        if (getIntent().getBundleExtra("data") != null) {
            Bundle bundle = getIntent().getBundleExtra("data");
            docList = bundle.getString("documents_list");
        }

        if (getIntent().hasExtra("documents_list")) {
            docList = getIntent().getStringExtra("documents_list");
        }
        if (TextUtils.isEmpty(docList)) {
            findViewById(R.id.attachment_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.attachment_layout).setVisibility(View.VISIBLE);
            // The returned ids drive the attachment click: one id opens that document directly,
            // more than one opens the list screen.
            documentIdArrayList = setAttachedDocument(docList, attachedDocView, null);
        }
        // Called even when documentIdArrayList is still null because there are no attachments.
        setPaddingForParallaxView(this, parallaxScrollView, documentIdArrayList);
        // The singleton value is used first; only when it is null is the "key_id" from the "data"
        // bundle looked up in the database.
        mEvent = ParsedData.getInstance().getmParentObJ();
        if (mEvent == null) {
            Bundle data = getIntent().getBundleExtra("data");
            if (data != null) {
                mEvent = EventsHelper.getInstance(this).getEventById(data.getInt("key_id"));
            }
        }
        try {

            // A missing event or empty subject shows an alert and returns before any content view
            // is filled or the read mark is sent.
            if (mEvent == null || TextUtils.isEmpty(mEvent.subject)) {
                showAlertDialogLikeIos(getString(R.string.alert), getString(R.string.content_not_available_events), true, false);
                return;
            } else {
                Bundle bundle2 = new Bundle();
                bundle2.putString("item_name", mEvent.subject);
                eventAnalytic(bundle2, "events_viewed");
            }
            setTitle(mEvent.subject);

            // With an image, loadPageContent runs from the image listener once loading fails,
            // completes or is cancelled, so the text appears only after the image attempt ends;
            // without one it runs at once.
            if (!TextUtils.isEmpty(mEvent.image)) {
                imageView.setVisibility(View.VISIBLE);
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(IMAGE_NEWS_FEED_FULL_EVENT_URL + mEvent.image, imageView, imageLoaderDisplayOptoins(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        findViewById(R.id.load_page_progress_bar).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        findViewById(R.id.load_page_progress_bar).setVisibility(View.GONE);
                        loadPageContent();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        findViewById(R.id.load_page_progress_bar).setVisibility(View.GONE);
                        loadPageContent();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        findViewById(R.id.load_page_progress_bar).setVisibility(View.GONE);
                        loadPageContent();
                    }
                });
            } else {
                imageView.setVisibility(View.GONE);
                loadPageContent();
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the content views from mEvent and, for an unread event when online, asks the server to
     * mark it read.
     */
    private void loadPageContent() {
        findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
        findViewById(R.id.load_page_progress_bar).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.content_title)).setText(mEvent.subject);
        TextView date = (TextView) findViewById(R.id.content_date);
        date.setVisibility(View.VISIBLE);
        // A zero timestamp means the date comes from parsing the event_datetime string, and with
        // neither set the date text is left empty; otherwise the timestamp is in seconds, e.g. 90
        // becomes 90000 ms.
        if (mEvent.eventTimestamp == 0) {
            if (mEvent.event_datetime != null) {
                date.setText(TimeUtils.getEventDate(getResources(), TimeUtils.getTimeInMillsFromDateAndTime(mEvent.event_datetime), true).toUpperCase());
            }
        } else {
            date.setText(TimeUtils.getEventDate(getResources(), mEvent.eventTimestamp * 1000L, true).toUpperCase());
        }
        // Only event_type 1 gets a repeat label; recurring_type 1 to 5 map to fixed strings and 6
        // reads the custom type and count.
        if (mEvent.event_type == 1) {
            String recurringDate = "";
            switch (mEvent.recurring_type) {
                case 1:
                    recurringDate = getString(R.string.every_day);
                    break;
                case 2:
                    recurringDate = getString(R.string.every_week);
                    break;
                case 3:
                    recurringDate = getString(R.string.every_fortnight);
                    break;
                case 4:
                    recurringDate = getString(R.string.every_month);
                    break;
                case 5:
                    recurringDate = getString(R.string.every_year);
                    break;
                case 6:
                    switch (mEvent.custom_recurring_type) {
                        case 1:
                            // For each custom unit the singular string is used when the count is 1
                            // and the plural when it is above 1, e.g. custom type 2 with count 3
                            // formats custom_weeks with "3"; a count of 0 or below leaves the
                            // label empty.
                            if (mEvent.custom_recurring_number == 1) {
                                recurringDate = String.format(getString(R.string.custom_day), String.valueOf(mEvent.custom_recurring_number));
                            } else if (mEvent.custom_recurring_number > 1) {
                                recurringDate = String.format(getString(R.string.custom_days), String.valueOf(mEvent.custom_recurring_number));
                            }
                            break;
                        case 2:
                            if (mEvent.custom_recurring_number == 1) {
                                recurringDate = String.format(getString(R.string.custom_week), String.valueOf(mEvent.custom_recurring_number));
                            } else if (mEvent.custom_recurring_number > 1) {
                                recurringDate = String.format(getString(R.string.custom_weeks), String.valueOf(mEvent.custom_recurring_number));
                            }
                            break;
                        case 3:
                            if (mEvent.custom_recurring_number == 1) {
                                recurringDate = String.format(getString(R.string.custom_month), String.valueOf(mEvent.custom_recurring_number));
                            } else if (mEvent.custom_recurring_number > 1) {
                                recurringDate = String.format(getString(R.string.custom_months), String.valueOf(mEvent.custom_recurring_number));
                            }
                            break;
                        case 4:
                            if (mEvent.custom_recurring_number == 1) {
                                recurringDate = String.format(getString(R.string.custom_year), String.valueOf(mEvent.custom_recurring_number));
                            } else if (mEvent.custom_recurring_number > 1) {
                                recurringDate = String.format(getString(R.string.custom_years), String.valueOf(mEvent.custom_recurring_number));
                            }
                            break;
                    }
                    break;
            }
            // An empty label, such as an unknown recurring_type, leaves the repeat row at its
            // layout visibility.
            if (!TextUtils.isEmpty(recurringDate)) {
                findViewById(R.id.content_duration_recurring).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.content_duration_recurring)).setText(recurringDate);
            }
        }
        ((TextView) findViewById(R.id.content_location)).setText(mEvent.location);
        findViewById(R.id.layout_location).setVisibility(View.VISIBLE);
        long currentTimeInSecond = TimeUtils.getCurrentLocalTimeInSeconds();
        // Reply buttons appear only when rsvp is 1 and the event is still in the future; an event
        // dated only by event_datetime has timestamp 0, so its buttons stay hidden.
        if (mEvent.rsvp == 1 && mEvent.eventTimestamp > currentTimeInSecond) {
            findViewById(R.id.attend_event_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.attend_event_layout).setVisibility(View.GONE);
        }

        // A saved status restores the highlight and eventAttentStatus; otherwise the buttons get
        // their default look and eventAttentStatus stays null.
        if (!TextUtils.isEmpty(mEvent.rsvp_status)) {
            setEventAttentStatus(mEvent.rsvp_status);
            System.out.println(mEvent.rsvp_status + "~" + mEvent.rsvp_submit_status + "~" + mEvent.id);
        } else {
            UtilityFunctions.setEventRsvpStatus(this, going, cantGo, mayBe);
        }


        WebView webView = (WebView) findViewById(R.id.web_view);
        UtilityFunctions.loadDataInWebView(this, webView, mEvent.description);

        // The read mark is sent only for unread events when online; the local read flag changes
        // later, in onRequestCompleted.
        if (mEvent.read_status == 0 && NetworkUtil.getConnectivity(this, false)) {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(String.valueOf(mEvent.id));
            RequestApi.getInstance().markReadOrUnreadRequest(this, this, 2, jsonArray, "", 0, 1);
        }
        imageViewFont.measure(0, 0);
        // The font icon becomes clickable only here, once the content has loaded.
        imageViewFont.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both arrays are built on every click; the id array holds the event id as a string and
        // the status array is filled only by the three reply cases.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(String.valueOf(mEvent.id));
        JSONArray jsonStatus = new JSONArray();

        switch (v.getId()) {
            case R.id.ic_font_size:
                Rect rect = new Rect();
                imageViewFont.getGlobalVisibleRect(rect);
                initiatePopupWindow(rect.right, rect.centerY());
                break;

            // In each reply case the local status is set first because sentRequest saves
            // eventAttentStatus to the database, then the post is sent, the caller receives
            // RESULT_OK, the phone vibrates only on a changed status and the update broadcast goes
            // out.
            case R.id.event_going:
                setEventAttentStatus("1");
                jsonStatus.put(String.valueOf(1));
                sentRequest(jsonStatus, jsonArray);
                setResult(RESULT_OK);
                vibrateOnAttendStatud("1");
                sendEventUpdateBroadcast();
                break;
            case R.id.event_maybe:
                setEventAttentStatus("3");
                jsonStatus.put(String.valueOf(3));
                sentRequest(jsonStatus, jsonArray);
                setResult(RESULT_OK);
                vibrateOnAttendStatud("3");
                sendEventUpdateBroadcast();
                break;
            case R.id.event_cant_go:
                setEventAttentStatus("2");
                jsonStatus.put(String.valueOf(2));
                sentRequest(jsonStatus, jsonArray);
                setResult(RESULT_OK);
                vibrateOnAttendStatud("2");
                sendEventUpdateBroadcast();
                break;
            case R.id.action_cancel:
                onBackPressed();
                break;
            case R.id.action_set_event:
                showAlertDialog(getString(R.string.add_event_to_calender), true);
                break;
            case R.id.textview_attachment:
                // Without attachment ids the tap does nothing.
                if (documentIdArrayList == null) {
                    return;
                }
                // Several attachments open the list screen with the whole raw string; a single one
                // starts its download with a progress dialog, which the receiver later closes on a
                // network error.
                if (documentIdArrayList.size() > 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("documents_list", docList);
                    switchActivityWithData(DocumentListActivity.class, bundle);

                } else {
                    showProgressDialog();
                    if (documentIdArrayList.size() == 1) {
                        String documentId = documentIdArrayList.get(0);
                        // Document ids are stored as strings and parsed here, so an id that is not
                        // a number throws NumberFormatException.
                        String fileLink = DocumentHelper.getInstance(this).getDocumentName(Integer.parseInt(documentId));
                        initService("0", documentId, DocumentHelper.getInstance(this).getDocumentFileName(Integer.parseInt(documentId)), fileLink, "", true);
                        DocumentJsonModel.Document moduleDocument = DocumentHelper.getInstance(this).getDocument(Integer.parseInt(documentId));
                        setListOfOpenedDocument(moduleDocument, false, moduleDocument.id);
                        arraylistToJsonString();
                    }
                }
                break;
        }
    }

    private void sendEventUpdateBroadcast() {
        // The broadcast carries no extras, only the action name, so receivers must reload the
        // status themselves.
        Intent broadcastIntent = new Intent("event_status_updated");
        sendBroadcast(broadcastIntent);
    }

    /**
     * Vibrates for 100 ms only when the tapped status differs from the previous tap, e.g. going
     * then going again vibrates once; oldStatus is not seeded from the saved status.
     */
    private void vibrateOnAttendStatud(String status) {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (!oldStatus.equals(status)) {
            v.vibrate(100);
        }
        oldStatus = status;
    }

    /**
     * The first array carries the status code and the second the event id; the status is stored as
     * pending before any network call, so it survives when the device is offline.
     */
    private void sentRequest(JSONArray jsonLanguage, JSONArray jsonArray) {
        EventsHelper.getInstance(this).markAsEventAttend(mEvent, eventAttentStatus, "PENDING AUTO SUBMIT");
        if (NetworkUtil.getConnectivity(this, false)) {
            RequestApi.getInstance().postEventAttendStatus(this, this, jsonLanguage, jsonArray, -1);
        } else {
            // When offline, nothing is posted now; the preference flag marks that a stored status
            // is waiting to be sent.
            AppPreference.getInstance(this).setIsOfflineSumbitEventAttendStatus(true);
        }
    }

    @Override
    public void onBackPressed() {
        // The popup is closed before the activity finishes, and the transition override sets the
        // closing animation.
        dismissPopupWindow();
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.top_to_bottom);
    }

    /**
     * With isToSetEvent true the dialog shows a cancel button and a divider, and okay adds the
     * calendar entry if the permission check passes; with false it is a one-button notice used to
     * report the result.
     */
    private void showAlertDialog(String message, final boolean isToSetEvent) {
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.dialog_alert_v3);
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialog.findViewById(R.id.text_title)).setText(message);
        dialog.findViewById(R.id.view_horizontal).setVisibility(isToSetEvent ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.textview_cancel).setVisibility(isToSetEvent ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.textview_okay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // If the permission check fails, this handler only closes the dialog and inserts
                // nothing.
                if (isToSetEvent && PermissionUtility.checkCalendarPermission(EventActivity.this)) {
                    addEventToCalendarByContentValue();
                }

            }
        });

        dialog.findViewById(R.id.textview_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initViews() {
        ImageView cancel = (ImageView) findViewById(R.id.action_cancel);
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(this);
        final LinearLayout toolbarLayout = (LinearLayout) findViewById(R.id.layout_toolbar);
        imageViewFont = (ImageView) findViewById(R.id.ic_font_size);
        imageViewFont.setVisibility(View.VISIBLE);
        parallaxScrollView = (ParallaxScrollView) findViewById(R.id.scrollView);
        imageView = (ImageView) findViewById(R.id.opening_picture);
        going = (TextView) findViewById(R.id.event_going);
        mayBe = (TextView) findViewById(R.id.event_maybe);
        cantGo = (TextView) findViewById(R.id.event_cant_go);

        attachedDocView = (TextView) findViewById(R.id.textview_attachment);
        attachedDocView.setOnClickListener(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The header image is one third of the screen height, e.g. 1920 px gives 640 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, displayMetrics.heightPixels / 3);
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
        parallaxScrollView.setImageViewToParallax(imageView);
        // The 100 ms delay lets the toolbar be measured first; its negative height, e.g. -168 for
        // 168 px, lets the header scroll fully out of view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final int scrollViewMinHeight = -toolbarLayout.getMeasuredHeight();
                toolbarLayout.setVisibility(View.VISIBLE);
                QuickReturnScrollViewOnScrollChangedListener onScrollChangedListener = new QuickReturnScrollViewOnScrollChangedListener.Builder(QuickReturnViewType.HEADER)
                        .header(toolbarLayout)
                        .minHeaderTranslation(scrollViewMinHeight).build();
                parallaxScrollView.setOnScrollChangedListener(onScrollChangedListener);
                parallaxScrollView.setOverScrollEnabled(false);
            }
        }, 100);

        findViewById(R.id.event_going).setOnClickListener(this);
        findViewById(R.id.event_maybe).setOnClickListener(this);
        findViewById(R.id.event_cant_go).setOnClickListener(this);

        TextView tvLabel = (TextView) findViewById(R.id.content_lebel);
        tvLabel.setText(getString(R.string.event));
        tvLabel.setTextColor(ContextCompat.getColor(this, R.color.newsfeed_event_label_color));
    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        // Results are told apart by the URL text in the task tag; the read-mark branch updates the
        // local read flag and returns RESULT_OK to the caller.
        if (task.getTag().toString().contains(MARK_READ_URL)) {
            if (mEvent != null) {
                // Events of the Event subtype use markAsRead and all other ParentObJ values use
                // markEventAsRead.
                if (mEvent instanceof EventJsonModel.Event) {
                    EventsHelper.getInstance(this).markAsRead((EventJsonModel.Event) mEvent, true);
                } else {
                    EventsHelper.getInstance(this).markEventAsRead(mEvent, true);
                }
                setResult(RESULT_OK);
            }
        } else if (task.getTag().toString().contains(POST_EVENT_ATTEND_STATUS)) {
            // This branch only logs the response, and only when an event and status exist; it
            // changes no stored status.
            if (mEvent != null && !TextUtils.isEmpty(eventAttentStatus)) {
                setLogging("RequestComplete Responce :: " + task.getResponse());
                System.out.println(mEvent.rsvp_status + "~" + mEvent.rsvp_submit_status + "~" + mEvent.id);
            }
        }
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
        // Only reply-post failures are logged; a failed read mark skips the markAsRead call, so
        // the event is not marked read here.
        if (task.getTag().toString().contains(POST_EVENT_ATTEND_STATUS)) {
            setLogging("Failed Response :: " + task.getResponse());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the singleton means the next opening without a freshly set event falls back to
        // the database lookup.
        ParsedData.getInstance().setmParentObJ(null);
    }

    private void onAddCalendarEventByIntent() {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.item/event");

        long startTime = mEvent.eventTimestamp * 1000;
        long endTime = mEvent.eventTimestamp * 1000 + 60 * 60 * 2 * 1000;
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, (startTime - TimeZone.getDefault().getRawOffset()));
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, (endTime - TimeZone.getDefault().getRawOffset()));
        intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);

        intent.putExtra(CalendarContract.Events.TITLE, mEvent.subject);
        intent.putExtra(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        startActivity(intent);
    }

    private void addEventToCalendarByContentValue() {
        try {

            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, getCalendarId());
            values.put(CalendarContract.Events.TITLE, mEvent.subject);
            // The timestamp is in seconds; TimeUtils.getTime output is split on ':' and its two
            // parts are read as hours and minutes.
            long startTime = mEvent.eventTimestamp * 1000;
            String[] timeString = TimeUtils.getTime(startTime).split(":");
            timeString[0] = timeString[0].trim();
            timeString[1] = timeString[1].trim();
            int startTimeInMinute = Integer.parseInt(timeString[0]) * 60 + Integer.parseInt(timeString[1]);
            // The event ends one minute before the end of its day
            int difference = 24 * 60 * 60 - startTimeInMinute * 60;
            long endTime = (mEvent.eventTimestamp + difference - 1 * 60) * 1000;

            values.put(CalendarContract.Events.DTSTART, startTime);
            values.put(CalendarContract.Events.DTEND, endTime);
            values.put(CalendarContract.Events.ALL_DAY, 0);   // 0 for false, 1 for true
            values.put(CalendarContract.Events.HAS_ALARM, 1); // 0 for false, 1 for true
            values.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CONFIRMED);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");

            Uri baseUri = Uri.parse("content://com.android.calendar/events");
            // The entry is written straight into the calendar provider with the ID from
            // getCalendarId; any exception along the way, including a failed parse of the time
            // parts, leads to the event_not_added notice.
            Uri uri = getContentResolver().insert(baseUri, values);

            getContentResolver().notifyChange(uri, null, true);
            new Long(uri.getLastPathSegment()).longValue();
            showAlertDialog(getResources().getString(R.string.event_added), false);

        } catch (Exception e) {
            showAlertDialog(getResources().getString(R.string.event_not_added), false);
            e.printStackTrace();
        }
    }

    /**
     * Column 0 is the ID, column 2 the display name and column 4 the primary flag; with no
     * calendars at all the result stays 1.
     */
    private int getCalendarId() {
        String projection[] = {"_id", CalendarContract.Calendars.ACCOUNT_NAME, "calendar_displayName", CalendarContract.Calendars.OWNER_ACCOUNT, CalendarContract.Calendars.IS_PRIMARY};

        // Prefer the primary calendar, otherwise fall back to the last one listed
        Cursor c = getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, projection, null, null, null);

        int calID = 1;
        if (c.moveToFirst()) {

            do {
                String displayName = c.getString(2);
                long id = c.getLong(0);
                String diff = c.getString(4);

                // The first calendar flagged "1" is returned at once and is never logged; e.g.
                // non-primary rows with IDs 3 and 5 give 5.
                if (diff.equals("1")) {
                    calID = (int) id;
                    return calID;
                } else {
                    calID = (int) id;
                }

                Log.e("Calendar Id : ", "" + id + " : " + displayName + " : " + diff);

            } while (c.moveToNext());
        }

        return calID;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 1202 inserts the entry only when the first two results are both
            // granted; otherwise it reports that the event was not added.
            case 1202:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    addEventToCalendarByContentValue();
                } else {
                    showNoAttributeAlertDialog(getResources().getString(R.string.event_not_added));
                }
                break;
        }
    }

    private void setEventAttentStatus(String status) {
        // Stores the code used by sentRequest and the result checks, then restyles the three reply
        // buttons.
        this.eventAttentStatus = status;
        UtilityFunctions.updateEventRsvpStatus(this, going, cantGo, mayBe, status);
    }

    /**
     * Registers the receiver for document download progress, open and error broadcasts
     **/
    @Override
    public void onResume() {
        IntentFilter firstIntentFilter = new IntentFilter();
        firstIntentFilter.addAction("doc.progress.filter");
        firstIntentFilter.addAction("doc.open.filter");
        firstIntentFilter.addAction("doc.network.error.filter");
        // onPause sets the receiver back to null, so each resume creates and registers a new one;
        // download broadcasts arrive only while the screen is in the foreground.
        if (registerReceiver == null) {
            registerReceiver = new ProgressReceiver();
            if (!isReceiverRegistered) {
                registerReceiver(registerReceiver, firstIntentFilter);
                isReceiverRegistered = true;
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {

        if (registerReceiver != null) {
            // Unregistering here keeps each registration made in onResume paired with exactly one
            // unregister.
            unregisterReceiver(registerReceiver);
            registerReceiver = null;
            isReceiverRegistered = false;
        }
        super.onPause();
    }

    /* Opens the downloaded document or reports a network error */
    private class ProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The open broadcast waits 1000 ms and then opens the first attachment id, the one the
            // single-attachment click starts; progress broadcasts are registered for but ignored
            // here.
            if (intent != null && intent.getAction().equals("doc.open.filter")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (documentIdArrayList != null)
                            documentDownloaded(documentIdArrayList.get(0));
                    }
                }, 1000);

            } else if (intent != null && intent.getAction().equals("doc.network.error.filter")) {
                // A network error closes the progress dialog shown by the attachment click and
                // shows a short error toast.
                showToastShort(getString(R.string.error));
                hidePorogressDialog();
            }
        }
    }
}
