/*
 * Gives every activity that extends it shared dialogs, toasts, toolbar setup, image capture,
 * document viewing and network callbacks. onCreate starts the admin force popup check, the paged
 * contact download and the one-time report downloads. onResume and onPause add and remove two
 * broadcast receivers, and the static sIsOnStopLastCalled flag decides when the lock screen
 * appears. onRequestCompleted and onRequestFailed chain further requests by tag, such as the
 * remaining contact pages or the profile sync that ends in the force popup broadcast. A picked
 * image travels from showPicDialog through the camera or gallery, an optional crop and
 * onActivityResult to the OnCapturedListener.
 */
package com.app.twoway.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.app.twoway.FlavorConstant;
import com.app.twoway.R;
import com.app.twoway.data.APP;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.AppPreference;
import com.app.twoway.data.NavigationConstant;
import com.app.twoway.data.NavigationItemsHelper;
import com.app.twoway.database.BoardAndStaff.BoardAndStaffApi;
import com.app.twoway.database.BoardAndStaff.BoardAndStaffHelper;
import com.app.twoway.database.CurrentIssue.CurrentIssueApi;
import com.app.twoway.database.CurrentIssue.CurrentIssueHelper;
import com.app.twoway.database.CurrentIssue.IssueDataApi;
import com.app.twoway.database.CurrentIssue.LabelDetailsAPI;
import com.app.twoway.database.Journals.JournalsApi;
import com.app.twoway.database.Journals.JournalsHelper;
import com.app.twoway.database.NewsFeedHelper;
import com.app.twoway.database.about.BrandingGuidelinesApi;
import com.app.twoway.database.about.BrandingGuidelinesHelper;
import com.app.twoway.database.baseFleet.BaseAndFleetApi;
import com.app.twoway.database.baseFleet.BaseAndFleetHelper;
import com.app.twoway.database.committees.CommitteesApi;
import com.app.twoway.database.committees.CommitteesHelper;
import com.app.twoway.database.contacts.ContactsApi;
import com.app.twoway.database.contacts.ContactsHelper;
import com.app.twoway.database.destination.DestinationApi;
import com.app.twoway.database.destination.DestinationHelper;
import com.app.twoway.database.destination.DestinationRatingApi;
import com.app.twoway.database.destination.DestinationRatingHelper;
import com.app.twoway.database.document.DocumentApi;
import com.app.twoway.database.document.DocumentHelper;
import com.app.twoway.database.emergency.EmergenciesApi;
import com.app.twoway.database.emergency.EmergencyHelper;
import com.app.twoway.database.emergency.EventCheckListApi;
import com.app.twoway.database.emergency.SampleStatementApi;
import com.app.twoway.database.events.EventsApi;
import com.app.twoway.database.events.EventsHelper;
import com.app.twoway.database.favourites.FavouritesHelper;
import com.app.twoway.database.navigation_item.NavigationItemApi;
import com.app.twoway.database.navigation_item.NavigationItemHelper;
import com.app.twoway.database.newsletter.NewsLetterApi;
import com.app.twoway.database.newsletter.NewsLetterHelper;
import com.app.twoway.database.notifications.NotificationsApi;
import com.app.twoway.database.notifications.NotificationsHelper;
import com.app.twoway.database.reportAttributes.ReportAttributeApi;
import com.app.twoway.database.reportAttributes.ReportAttributeHelper;
import com.app.twoway.database.reportSubAttributes.ReportSubAttributeApi;
import com.app.twoway.database.reportSubAttributes.ReportSubAttributeHelper;
import com.app.twoway.database.reportdata.ReportDataApi;
import com.app.twoway.database.reportdata.ReportDataHelper;
import com.app.twoway.database.reportfeedback.ReportFeedbackApi;
import com.app.twoway.database.reportfeedback.ReportFeedbackHelper;
import com.app.twoway.database.reports.ReportsApi;
import com.app.twoway.database.reports.ReportsHelper;
import com.app.twoway.database.reportsgroup.ReportsGroupApi;
import com.app.twoway.database.reportsgroup.ReportsGroupHelper;
import com.app.twoway.database.reportstype.ReportsTypeApi;
import com.app.twoway.database.reportstype.ReportsTypeHelper;
import com.app.twoway.database.survey.SurveyFeedsApi;
import com.app.twoway.database.survey.SurveyFeedsHelper;
import com.app.twoway.database.survey.SurveyQuestionApi;
import com.app.twoway.database.survey.SurveyQuestionHelper;
import com.app.twoway.database.users.UserApi;
import com.app.twoway.database.users.UserDetailsHelper;
import com.app.twoway.listener.OnBroadCastListener;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.AdminForcePopupSettingJsonModel;
import com.app.twoway.object.ContactsJsonModel;
import com.app.twoway.object.DestinationJsonModel;
import com.app.twoway.object.DocumentJsonModel;
import com.app.twoway.object.JsonModels;
import com.app.twoway.pdf.view.DocumentActivity;
import com.app.twoway.services.DocumentDownloadService;
import com.app.twoway.services.MyBroadcastReceiver;
import com.app.twoway.util.LocaleManager;
import com.app.twoway.util.NavigationMenuUtils;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.NotificationsUtils;
import com.app.twoway.util.PermissionUtility;
import com.app.twoway.util.ImageUtils;
import com.app.twoway.util.TimeUtils;
import com.app.twoway.util.UtilityFunctions;
import com.app.twoway.util.image_parallax.ParallaxScrollView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import eu.janmuller.android.simplecropimage.CropImage;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class BaseActivity extends AppCompatActivity implements AppConstant,
        OnBroadCastListener, AppRequest, NavigationConstant {

    /**
     * Request codes passed to startActivityForResult. onActivityResult switches on them to tell a
     * camera shot, a gallery pick and a finished crop apart.
     */
    private final int REQUEST_CODE_TAKE_PICTURE = 1000;
    private final int REQUEST_CODE_GALLERY = 2000;
    private final int REQUEST_CODE_SIMPLE_CROP = 3001;
    /**
     * Receives the final image Uri, or null when the user picks the remove option. It is set
     * through setOnCapturedListener, and with no listener the results are dropped.
     */
    private OnCapturedListener mCapturedListener;
    /**
     * Uri handed to the camera as EXTRA_OUTPUT in startCamera and read back in onActivityResult. A
     * camera result that carries its own data Uri replaces it.
     */
    private Uri mImageCaptureUri;
    /**
     * One toast shared by every toast helper, so a new message cancels the one still on screen
     * instead of queueing behind it.
     */
    private Toast mToast;
    /**
     * Working copy of the picked image. It is set by startCropImage or by the no-crop choice in
     * showPicTypeDialog, and the crop result is reported from this field, so it must still point
     * at the file given to the crop screen.
     */
    private File mFile;
    /**
     * Kept so that isNotificationDialogShowing can stop StreamingReceiver from opening a second
     * streaming dialog over the first.
     */
    private AlertDialog mNotificationDialog;
    /**
     * Progress dialog shared by both showProgressDialog overloads, createDialoge and the hide and
     * destroy helpers. destroyProgressDialog nulls it, so the next show builds a new one.
     */
    protected Dialog progressDialog;
    private StreamingReceiver registerStreamingReceiver;
    private boolean isReceiverRegistered;
    /**
     * Static, so one value is shared by all activities: onStop sets it, and onCreate, onPause and
     * onActivityResult clear it. onResume therefore sees true only when the last of these calls,
     * across all screens, was an onStop, as after leaving the app with the home button and coming
     * back.
     */
    public static boolean sIsOnStopLastCalled = false;
    /**
     * Web view text size as a percentage. The popup buttons keep it between 80 and 160 in steps of
     * 10, and resetFontSize returns it to 100.
     */
    private int fontSize = 100;

    public Dialog mDownloadDialog;
    private PopupWindow popupWindow;
    private View layout;
    /**
     * Last contacts page requested. It is 0 until onCreate asks for page 1, and onRequestCompleted
     * then raises it to totalPages.
     */
    private int pageNumber = 0;
    /**
     * Page count reported by the latest contacts response.
     */
    private int totalPages;
    /**
     * Number of contacts pages answered with at least one updated contact. It is divided by
     * totalPages to get the stored percentage.
     */
    private int responseRecieved = 0;
    /**
     * Set once the count of answered pages equals the page count. After that onCreate does not
     * start the download again in this instance.
     */
    private boolean isAllContactsSaved;
    /**
     * Handles the two font buttons in the popup window. Starting from 100, decrease goes 90 and
     * then 80 and then stops. Increase reaches 160 after six presses and then stops, because each
     * branch only changes the size strictly inside its bound.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.decrease_font:
                    if (fontSize > 80 && fontSize <= 160)
                        fontSize = fontSize - 10;
                    // Icons are refreshed and the size is pushed to the web view even when the
                    // bound blocked the change, so repeated presses at a limit are harmless.
                    zoomButtonColor();
                    UtilityFunctions.setFontInWebView(fontSize);
                    break;
                case R.id.increase_font:
                    if (fontSize >= 80 && fontSize < 160)
                        fontSize = fontSize + 10;
                    zoomButtonColor();
                    UtilityFunctions.setFontInWebView(fontSize);
                    break;
            }
        }
    };
    /**
     * Allows one restart of the contact download from page 1 when a contacts request fails.
     * onRequestFailed clears it after that retry.
     */
    private boolean mRetryContactsApi;
    /**
     * Passed to every paged contacts request. It is created when the download starts in onCreate
     * and reused by the retry.
     */
    HashMap<Integer, Integer> mTimeStampHashMap;

    private AdminForcePopupReceiver registerAdminForcePopupReceiver;
    private boolean isAdminForcePopupReceiverRegistered;
    /**
     * Created in onCreate, so eventAnalytic must not run before then.
     */
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Document the viewer opens next. getClickedItemData and setDocumentModel set it, and
     * openDocFile reads it.
     */
    public DocumentJsonModel.Document documentModel;
    /**
     * Documents opened in this activity, keyed by their id string. arraylistToJsonString copies
     * the values into preferences so deleteTempDocumentFile can later remove files that were only
     * viewed.
     */
    private HashMap<String, DocumentJsonModel.Document> tempListMap = new HashMap<>();
    /**
     * Told after deleteDownloadedDoc removes a file. It may be null, and the call is then skipped.
     */
    public DocumentDeleteSelected docDeleteListener;

    /**
     * Only successful results are handled, so a cancelled camera, gallery or crop does nothing.
     * The camera and gallery cases load the image with 1024 by 1024 bounds through ImageUtils,
     * save it with savingImage and then ask whether to crop.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared because results arrive before onResume. Without it, returning from the camera,
        // gallery or crop screen would count as coming back from the background and could show the
        // lock screen.
        sIsOnStopLastCalled = false;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TAKE_PICTURE:
                    // Some camera apps return a content Uri in the result; it replaces the
                    // EXTRA_OUTPUT Uri set in startCamera.
                    if (data != null && data.getData() != null) {
                        mImageCaptureUri = data.getData();
                    }
                    if (mImageCaptureUri != null) {
                        try {
                            Bitmap photo = ImageUtils.getImage(this, mImageCaptureUri, 1024, 1024);
                            showPicTypeDialog(savingImage(photo));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case REQUEST_CODE_GALLERY:

                    try {
                        // The picked image's content Uri comes from the result intent. A failed
                        // read only prints the stack trace, and no dialog appears.
                        final Uri selectedImage = data.getData();
                        Bitmap photo = ImageUtils.getImage(this, selectedImage, 1024, 1024);
                        showPicTypeDialog(savingImage(photo));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_CODE_SIMPLE_CROP:
                    // The crop result is reported through mFile, the path handed to the crop
                    // screen in startCropImage, not through a Uri in the result intent.
                    if (mCapturedListener != null) {
                        mCapturedListener.onCaptured(Uri.fromFile(mFile));
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("streaming_loading");

        // Each receiver is created and registered only when the previous onPause dropped it, so
        // repeated resumes never register the same receiver twice. The registered flags mirror the
        // non-null state.
        if (registerStreamingReceiver == null) {
            registerStreamingReceiver = new StreamingReceiver();
            if (!isReceiverRegistered) {
                registerReceiver(registerStreamingReceiver, intentFilter);
                isReceiverRegistered = true;
            }
        }

        IntentFilter popupIntentFilter = new IntentFilter();
        popupIntentFilter.addAction("admin_force_popup");

        if (registerAdminForcePopupReceiver == null) {
            registerAdminForcePopupReceiver = new AdminForcePopupReceiver();
            if (!isAdminForcePopupReceiverRegistered) {
                registerReceiver(registerAdminForcePopupReceiver, popupIntentFilter);
                isAdminForcePopupReceiverRegistered = true;
            }
        }

        super.onResume();
        // The lock screen opens only when the activity comes back after a stop and the user has
        // the lock turned on.
        if (sIsOnStopLastCalled && AppPreference.getInstance(this).getLockStatus()) {
            switchActivityWithData(AppLockActivity.class, new Bundle());
        }
        // On return from the background the server is told whether notifications are enabled, and
        // every posted notification of the app is cancelled.
        if (sIsOnStopLastCalled) {
            sendDeviceNotificationStatus();
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // cancel all notifications when app is opened
            if (mNotificationManager != null)
                mNotificationManager.cancelAll();
        }
    }

    /**
     * Sends 1 when notifications are enabled and 0 otherwise, only while online and while a
     * non-empty user token is stored. The response reaches the final branch of onRequestCompleted,
     * which only logs it.
     */
    public void sendDeviceNotificationStatus() {
        if (NetworkUtil.getConnectivity(this, false)
                && !TextUtils.isEmpty(AppPreference.getInstance(this).getUserToken())) {
            RequestApi.getInstance().postDeviceNotificationStatus(this, this, NotificationsUtils.isNotificationEnabled() ? 1 : 0);
        }
    }

    /**
     * The event is logged only when a bundle is given, but every call also re-applies collection
     * and the session settings. The values are in milliseconds: a minimum session of 5000 and a
     * timeout of 500.
     */
    public void eventAnalytic(Bundle bundle, String apiName) {
        if (null != bundle) {
            firebaseAnalytics.logEvent(apiName, bundle);
        }
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        firebaseAnalytics.setMinimumSessionDuration(5000);
        firebaseAnalytics.setSessionTimeoutDuration(500);
        // The analytics user id is the user name, a space and the user id joined as one string.
        firebaseAnalytics.setUserId(AppPreference.getInstance(this).getUserName() + " " + AppPreference.getInstance(this).getUserId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sIsOnStopLastCalled = false;
        // The stored device label, built by getDeviceName, is refreshed each time any activity is
        // created.
        AppPreference.getInstance(BaseActivity.this).setDeviceName(getDeviceName());
        View decorView = getWindow().getDecorView();
        // Lets content draw behind the status bar. setStatusBarColorForV3 runs next and ORs its
        // own flag into these flags rather than replacing them.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setStatusBarColorForV3();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Registers this activity for the connectivity callbacks handled in onConnectionChanged.
        MyBroadcastReceiver.setmOnBroadCastListener(this);
        LocaleManager.setLocale(this);
        // The popup settings are fetched only from the main tab screen, while online, and after
        // the stored next launch time has passed.
        hitAdminForcePopupAPi();

        /* hit Contacts api for the first time */
        if (this instanceof MainTabViewActivity &&
                !isAllContactsSaved &&
                AppPreference.getInstance(this).getContactPercentage() != 100 &&
                (NavigationMenuUtils.FRAGMENT_MEMBERS_STATUS || NavigationMenuUtils.FRAGMENT_CONTACTS_STATUS)) {
            // The download starts only on the main tab screen, while the stored percentage is
            // below 100 and either the members or the contacts module is enabled. pageNumber
            // becomes 1 here, and later pages are requested from onRequestCompleted once the first
            // response reveals the page count.
            pageNumber += 1;
            mRetryContactsApi = true;
            mTimeStampHashMap = new HashMap<>();
            RequestApi.getInstance().getContactsPagewise(this,
                    this,
                    pageNumber,
                    mTimeStampHashMap);
        }

        /* call reports api once for getting report and reports attribute data for offline use*/

        if (NetworkUtil.getConnectivity(this, false) && this instanceof MainTabViewActivity) {

            // Each report download runs only while its flag is unset. onRequestCompleted sets the
            // flag on success, so later launches skip a download that already finished.
            if (!AppPreference.getInstance(this).getDidReportTypeReceived() && NavigationMenuUtils.FRAGMENT_REPORT_STATUS) {
                RequestApi.getInstance().getReportTypes(this, this, "0");
            }

            if (!AppPreference.getInstance(this).getDidGetAttributeReceived()) {
                // Unlike the other two downloads, the attribute request does not depend on the
                // report module flag.
                RequestApi.getInstance().getAtributes(this, this, 280, 0L);
            }

            if (!AppPreference.getInstance(this).getDidGetUserReport() && NavigationMenuUtils.FRAGMENT_REPORT_STATUS) {
                RequestApi.getInstance().getUserReport(this, this, "0");
            }
        }
    }

    @Override
    protected void onPause() {
        // Receivers are removed and nulled here so that the next onResume registers fresh ones.
        // Broadcasts sent while the activity is paused are not received.
        if (registerStreamingReceiver != null) {
            unregisterReceiver(registerStreamingReceiver);
            registerStreamingReceiver = null;
            isReceiverRegistered = false;
        }
        if (registerAdminForcePopupReceiver != null) {
            unregisterReceiver(registerAdminForcePopupReceiver);
            registerAdminForcePopupReceiver = null;
            isAdminForcePopupReceiverRegistered = false;
        }

        super.onPause();
        // Cleared after super, so a pause on its own never triggers the lock screen. Only a
        // following onStop sets the flag again.
        sIsOnStopLastCalled = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When system calls this method it might be a case that user has press home button
        // or switcher another app. So we can check when the user press onResumethe button
        // then either to show or not show the pattern lock screen, true or false, respectively
        sIsOnStopLastCalled = true;
    }

    //switch with out data
    public void switchActivity(Class activityClass) {
        Intent intent = new Intent(this, activityClass);
        startActivity(intent);
    }

    //switch with data
    public void switchActivityWithData(Class activityClass, Bundle data) {
        // The bundle travels under the single extra key "data", and target screens read it back
        // with that key.
        Intent intent = new Intent(this, activityClass);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    //switch for result(without data)
    public void switchActivityForResult(Class activityClass, int request) {
        // The result comes back to this activity's onActivityResult with the given request code.
        Intent intent = new Intent(this, activityClass);
        startActivityForResult(intent, request);
    }

    //switch for result(with data)
    public void switchActivityForResult(Class activityClass, Bundle data, int request) {
        Intent intent = new Intent(this, activityClass);
        intent.putExtra("data", data);
        startActivityForResult(intent, request);
    }

    /**
     * This method will logout the user from current session
     *
     * @param isForceLogout if true, a logout message is shown instead of opening the login screen.
     */

    public void logout(final boolean isForceLogout) {
        // Nothing happens when no token is stored. The work is posted to the UI thread because it
        // shows a dialog or starts an activity, which lets callers on other threads use it.
        if (AppPreference.getInstance(this).getUserToken() != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    clearDatabase(true);
                    unregisterUserForIntercom();
                    if (isForceLogout) {
                        // The forced path passes true to logoutDialog, whose OK button then only
                        // dismisses the dialog and leaves the user on the current screen.
                        logoutDialog(getString(R.string.error), getString(R.string.logout), isForceLogout);
                    } else {
                        Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                        // CLEAR_TOP together with finish takes this screen off the back stack
                        // before the login screen shows.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("isForceLogout",true);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
    }

    public void unregisterUserForIntercom() {
        // Intercom calls run only in the IS_2WAY flavor. Any exception is swallowed, so a failing
        // chat client never stops the caller.
        try {
            if (FlavorConstant.CURRENT_APP == APP.IS_2WAY)
                Intercom.client().logout();
        } catch (Exception ignored) {
        }
    }

    public void showIntercomChatFabIcon() {
        try {
            if (FlavorConstant.CURRENT_APP == APP.IS_2WAY) {
                Intercom.client().setLauncherVisibility(Intercom.Visibility.VISIBLE);
                // Lifts the chat launcher by the dp_25 dimension, converted to pixels.
                int bottomPadding = getResources().getDimensionPixelOffset(R.dimen.dp_25);
                Intercom.client().setBottomPadding(bottomPadding);
            }
        } catch (Exception ignored) {
        }
    }

    public void hideIntercomChatFabIcon() {
        try {
            if (FlavorConstant.CURRENT_APP == APP.IS_2WAY)
                Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends the locally stored profile to Intercom, and makes no call when no profile is stored.
     * The name joins the app name and the username with a hyphen, so app "Crew" and username
     * "user1" give "Crew-user1".
     */
    public void updateUserForIntercom(String userId) {
        try {
            JsonModels.UserProfile userProfile = UserDetailsHelper.getInstance(this).getUserData();
            if (userProfile != null) {
                UserAttributes userAttributes =
                        new UserAttributes.Builder()
                                .withName(UtilityFunctions.getAppName() + "-" + userProfile.username)
                                .withEmail(userProfile.contact_email_private)
                                .withUserId(userId)
                                .withCustomAttribute("Airline Group", userProfile.airline_group_name)
                                .withCustomAttribute("DisplayName", userProfile.display_name)
                                .build();
                Intercom.client().updateUser(userAttributes);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * will delete all data form sqlite database
     *
     * @param isLogout if true, all downloaded documents are deleted as well
     */
    public void clearDatabase(boolean isLogout) {
        // Three values must survive the wipe, so they are read first and written back after
        // clearPreferences: the push token, the stored version code and the chosen language.
        String fcmId = AppPreference.getInstance(this).getFcmID();
        int versionCode = AppPreference.getInstance(this).getVersionCode();
        String language = AppPreference.getInstance(this).getLanguage();
        AppPreference.getInstance(this).clearPreferences();
        AppPreference.getInstance(this).setFcmID(fcmId);
        AppPreference.getInstance(this).setVersionCode(versionCode);
        AppPreference.getInstance(this).setLanguage(language);

        // Every local table is emptied through its Api singleton before any helper singleton is
        // reset.
        BrandingGuidelinesApi.getInstance(this).clear();
        BoardAndStaffApi.getInstance(this).clear();
        CommitteesApi.getInstance(this).clear();
        ContactsApi.getInstance(this).clear();
        EmergenciesApi.getInstance(this).clear();
        EventCheckListApi.getInstance(this).clear();
        SampleStatementApi.getInstance(this).clear();
        EventsApi.getInstance(this).clear();
        NotificationsApi.getInstance(this).clear();
        JournalsApi.getInstance(this).clear();
        NewsLetterApi.getInstance(this).clear();
        ReportFeedbackApi.getInstance(this).clear();
        ReportsApi.getInstance(this).clear();
        ReportAttributeApi.getInstance(this).clear();
        ReportSubAttributeApi.getInstance(this).clear();
        ReportsGroupApi.getInstance(this).clear();
        ReportsTypeApi.getInstance(this).clear();
        UserApi.getInstance(this).clear();
        DestinationApi.getInstance(this).clear();
        DestinationRatingApi.getInstance(this).clear();
        ReportDataApi.getInstance(this).clear();
        BaseAndFleetApi.getInstance(this).clear();
        SurveyQuestionApi.getInstance(this).clear();
        SurveyFeedsHelper.getInstance(this).clear();
        DocumentApi.getInstance(this).clear();
        NavigationItemApi.getInstance(this).clear();
        CurrentIssueApi.getInstance(this).clear();
        IssueDataApi.getInstance(this).clear();
        LabelDetailsAPI.getInstance(this).clear();
        // The survey feed table is emptied through its own method as well as through
        // SurveyFeedsHelper.clear above.
        SurveyFeedsApi.getInstance(this).clearFeedSurveyTable();
        // Each helper is obtained and then reset, pair by pair, once the tables are empty.
        JournalsHelper.getInstance(this);
        JournalsHelper.resetInstance();

        EmergencyHelper.getInstance(this);
        EmergencyHelper.resetInstance();

        NewsLetterHelper.getInstance(this);
        NewsLetterHelper.resetInstance();

        EventsHelper.getInstance(this);
        EventsHelper.resetInstance();

        NotificationsHelper.getInstance(this);
        NotificationsHelper.resetInstance();

        UserDetailsHelper.getInstance(this);
        UserDetailsHelper.resetInstance();

        NavigationItemsHelper.getInstance();
        NavigationItemsHelper.resetInstance();

        BrandingGuidelinesHelper.getInstance(this);
        BrandingGuidelinesHelper.resetInstance();

        ContactsHelper.getInstance(this);
        ContactsHelper.resetInstance();

        CommitteesHelper.getInstance(this);
        CommitteesHelper.resetInstance();

        DestinationHelper.getInstance(this);
        DestinationHelper.resetInstance();

        DestinationRatingHelper.getInstance(this);
        DestinationRatingHelper.resetInstance();

        ReportFeedbackHelper.getInstance(this);
        ReportFeedbackHelper.resetInstance();

        ReportsHelper.getInstance(this);
        ReportsHelper.resetInstance();

        ReportAttributeHelper.getInstance(this);
        ReportAttributeHelper.resetInstance();

        ReportSubAttributeHelper.getInstance(this);
        ReportSubAttributeHelper.resetInstance();

        ReportsGroupHelper.getInstance(this);
        ReportsGroupHelper.resetInstance();

        ReportsTypeHelper.getInstance(this);
        ReportsTypeHelper.resetInstance();

        ReportDataHelper.getInstance(this);
        ReportDataHelper.resetInstance();

        BoardAndStaffHelper.getInstance(this);
        BoardAndStaffHelper.resetInstance();

        BaseAndFleetHelper.getInstance(this);
        BaseAndFleetHelper.resetInstance();

        SurveyQuestionHelper.getInstance(this);
        SurveyQuestionHelper.resetInstance();

        SurveyFeedsHelper.getInstance(this);
        SurveyFeedsHelper.resetInstance();

        DocumentHelper.getInstance(this);
        DocumentHelper.resetInstance();

        NavigationItemHelper.getInstance(this);
        NavigationItemHelper.resetInstance();

        CurrentIssueHelper.getInstance(this);
        CurrentIssueHelper.resetInstance();

        NewsFeedHelper.getInstance(this);
        NewsFeedHelper.resetInstance();

        FavouritesHelper.getInstance(this);
        FavouritesHelper.resetInstance();

        // Downloaded document files are removed only on logout, so a data reset without logout
        // keeps them on disk.
        if (isLogout) {
            deleteAllDownloadedDocuments();
        }
    }

    ////get device width
    public float getDeviceWidth() {
        // Width in pixels of the default display. Several dialogs size themselves as a percentage
        // of it.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    //get device height
    public float getDeviceHeight() {
        // Height in pixels of the default display, used with getDeviceWidth for percentage-sized
        // dialogs.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.heightPixels;
    }

    public void showAdminForcePopupDialogV3(final AdminForcePopupSettingJsonModel.AdminForcePopupSetting adminForcePopupSetting) {
        // Nothing is shown once the activity is finishing, so the popup never opens on a closing
        // window.
        if (isFinishing())
            return;
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.dialog_admin_force_popup_v3);
        dialog.setCanceledOnTouchOutside(false);
        UtilityFunctions.showDialogAtBottom(dialog);
        //Modify the dialog width
        int dialogWidth = (int) ((getDeviceWidth() / 100) * 95);
        // On a 1080 by 1920 display the container becomes 1026 by 1670 pixels. The width is 1080 /
        // 100 * 95 = 1026, and the height is 1920 / 100 * 87 = 1670.4, truncated by the int cast.
        int dialogHeight = (int) ((getDeviceHeight() / 100) * 87);
        FrameLayout frameContainer = (FrameLayout) dialog.findViewById(R.id.frame_layout_container);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dialogWidth, dialogHeight);
        frameContainer.setLayoutParams(params);
        // An empty title or description leaves the text that the layout already holds.
        if (!TextUtils.isEmpty(adminForcePopupSetting.popup_title)) {
            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
            text_title.setText(adminForcePopupSetting.popup_title);
        }

        if (!TextUtils.isEmpty(adminForcePopupSetting.popup_detail_text)) {
            TextView text_description = (TextView) dialog.findViewById(R.id.text_description);
            text_description.setText(adminForcePopupSetting.popup_detail_text);
        }
        LinearLayout linear_layout_fields = (LinearLayout) dialog.findViewById(R.id.linear_layout_fields);
        /* admin force popup fields */
        if (adminForcePopupSetting.fields != null && adminForcePopupSetting.fields.size() > 0) {
            // One row is inflated for each field, holding its attribute and value. A null or empty
            // list leaves the section at the layout's own visibility.
            linear_layout_fields.setVisibility(View.VISIBLE);
            for (int i = 0; i < adminForcePopupSetting.fields.size(); i++) {
                View view = getLayoutInflater().inflate(R.layout.layout_admin_force_popup_fields, null);
                TextView text_field_attribute = (TextView) view.findViewById(R.id.text_field_attribute);
                TextView text_field_value = (TextView) view.findViewById(R.id.text_field_value);
                linear_layout_fields.addView(view);
                text_field_attribute.setText(adminForcePopupSetting.fields.get(i).attribute);
                text_field_value.setText(adminForcePopupSetting.fields.get(i).value);
            }
        }

        /* admin force popup bottom buttons */
        final View layout_action_update = dialog.findViewById(R.id.layout_action_update);
        final View layout_action_confirm = dialog.findViewById(R.id.layout_action_confirm);
        final TextView textview_user_action = (TextView) layout_action_update.findViewById(R.id.textview_user_action);
        textview_user_action.setText(adminForcePopupSetting.popup_button_text);
        // The update button reports action 2 and opens the linked module, and the confirm button
        // reports action 1. Both reports happen only while a user token is stored, and both
        // buttons close the dialog either way.
        textview_user_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(AppPreference.getInstance(BaseActivity.this).getUserToken())) {
                    hitForcePopupUserActionApi(2);
                    openRequiredModule(adminForcePopupSetting);
                }
                dialog.dismiss();
            }
        });

        final TextView textview_user_confirm = (TextView) layout_action_confirm.findViewById(R.id.textview_user_action);
        textview_user_confirm.setText(adminForcePopupSetting.popup_confirm_text);
        textview_user_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(AppPreference.getInstance(BaseActivity.this).getUserToken()))
                    hitForcePopupUserActionApi(1);
                dialog.dismiss();

            }
        });

        // The skip icon appears only when the flag is exactly 1. It closes the dialog without
        // reporting an action.
        if (adminForcePopupSetting.show_skip_button == 1) {
            ImageView imageview_skip = (ImageView) dialog.findViewById(R.id.imageview_skip);
            imageview_skip.setVisibility(View.VISIBLE);
            imageview_skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // The next allowed launch is written when the dialog is actually shown, so a popup that
        // never appears does not push the date back.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                calculateNextLaunchTimeForAdminForcePopup();
            }
        });
        dialog.show();
    }

    private void calculateNextLaunchTimeForAdminForcePopup() {
        // Starts from the beginning of today in seconds, converts to milliseconds for Calendar,
        // adds three calendar days and converts back. A day start of 86,400 s gives 345,600 s,
        // which hitAdminForcePopupAPi later compares with the current time.
        long currentTimeInSeconds = TimeUtils.getCurrentTimeInSecondsAtDayStart();
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeInSeconds * 1000);
        calendar.add(Calendar.DAY_OF_YEAR, 3);
        final long futureDateTime = calendar.getTimeInMillis();
        final long futureDateTimeInSeconds = futureDateTime / 1000;
        AppPreference.getInstance(BaseActivity.this).setNextLaunchTimeForAdminForcePopup(futureDateTimeInSeconds);
    }

    private void hitForcePopupUserActionApi(int actionCount) {
        // Sends the action code with no listener, so its response is not handled here.
        RequestApi.getInstance().updateForcePopupUserAction(null, this, actionCount);
    }

    private void openRequiredModule(AdminForcePopupSettingJsonModel.AdminForcePopupSetting adminForcePopupSetting) {
        // Only module type 1 opens anything. From the edit profile screen nothing opens, since
        // that screen is already showing. From the profile screen the edit screen starts for a
        // result, and from any other screen it simply starts.
        switch (adminForcePopupSetting.module_type) {
            case 1: // open admin force popup module
                if (this instanceof EditProfileActivity) {
                    break;
                }

                if (BaseActivity.this instanceof ProfileActivity) {
                    switchActivityForResult(EditProfileActivity.class, REQUEST_CODE_EDIT_PROFILE_ACTIVITY);
                } else {
                    switchActivity(EditProfileActivity.class);
                }
                break;
        }
    }

    public void logoutDialog(String title, String msg, final boolean isForceFullyLogout) {
        if (isFinishing())
            return;
        // The title is always hidden and only the message shows. OK opens the login screen only
        // when the logout was not forced.
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.dialog_alert_like_ios);
        dialog.setCanceledOnTouchOutside(false);
        TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
        text_title.setText(title);
        text_title.setVisibility(View.GONE);
        TextView text_message = (TextView) dialog.findViewById(R.id.text_message);
        text_message.setText(msg);

        dialog.findViewById(R.id.button_okay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!isForceFullyLogout) {
                    Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
        dialog.show();
    }

    /**
     * shows dialog with yes/no buttons, both reporting to the same listener
     *
     * @param title          title of dialog
     * @param message        message to show
     * @param yesListener    callback
     * @param yes_button_txt either yes, okay or whatever
     * @param no_button_txt  either no, cancel or whatever
     */
    public void showAlertDialog(String title, String message, DialogInterface.OnClickListener yesListener, String yes_button_txt, String no_button_txt, boolean isCancelable) {
        // Both buttons report to yesListener, which tells them apart through its which argument
        // (BUTTON_POSITIVE or BUTTON_NEGATIVE), as StreamingReceiver does. isCancelable only
        // controls taps outside the dialog.
        if (isFinishing())
            return;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setTitle(title);

        builder.setPositiveButton(yes_button_txt, yesListener);
        builder.setNegativeButton(no_button_txt, yesListener);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(isCancelable);
        alertDialog.show();
    }

    /**
     * Same buttons as showAlertDialog. The title is a centred bold black TextView with dp_10 top
     * padding instead of the standard title.
     */
    public void showAlertDialogInReportDetails(
            String title,
            String message,
            DialogInterface.OnClickListener yesListener,
            String yes_button_txt,
            String no_button_txt,
            boolean isCancelable) {
        if (isFinishing())
            return;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView myMsg = new TextView(this);
        myMsg.setText(title);
        myMsg.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.dp_10), 0, 0);
        myMsg.setGravity(Gravity.CENTER);
        myMsg.setTextColor(Color.BLACK);
        myMsg.setTypeface(null, Typeface.BOLD);
        builder.setCustomTitle(myMsg);
        builder.setMessage(message);

        builder.setPositiveButton(yes_button_txt, yesListener);
        builder.setNegativeButton(no_button_txt, yesListener);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(isCancelable);
        alertDialog.show();
    }

    /**
     * Same as showAlertDialog, but the dialog is kept in mNotificationDialog so its visibility can
     * be checked later.
     */
    public void showNotificationAlertDialog(String title, String message, DialogInterface.OnClickListener yesListener, String yes_button_txt, String no_button_txt, boolean isCancelable) {
        if (isFinishing())
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setTitle(title);

        builder.setPositiveButton(yes_button_txt, yesListener);
        builder.setNegativeButton(no_button_txt, yesListener);

        mNotificationDialog = builder.create();
        mNotificationDialog.setCanceledOnTouchOutside(isCancelable);
        mNotificationDialog.show();
    }

    /**
     * True only while that dialog exists and is on screen.
     */
    private boolean isNotificationDialogShowing() {
        if (mNotificationDialog != null && mNotificationDialog.isShowing())
            return true;
        else
            return false;
    }

    /**
     * shows dialog with an ok button only
     *
     * @param message  message to show
     * @param isFinish on click of okay, if it is true then destroy activity
     *                 else just dismiss the dialog
     */
    public void showAlertDialog(String message, final boolean isFinish, final boolean resultOK) {
        // OK is the only way out, because the key listener consumes every key including back. With
        // isFinish and resultOK, RESULT_OK is set before finish so the caller's onActivityResult
        // sees success; isFinish alone finishes with the default result.
        if (isFinishing())
            return;
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.dialog_alert);
        dialog.setCanceledOnTouchOutside(false);
        TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
        text_title.setText(message);

        // The divider and the cancel button are hidden, leaving a single OK button.
        dialog.findViewById(R.id.view_horizontal).setVisibility(View.GONE);
        dialog.findViewById(R.id.button_cancel).setVisibility(View.GONE);

        dialog.findViewById(R.id.button_okay).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

                if (isFinish) {
                    if (resultOK) {
                        setResult(RESULT_OK);
                    }
                    finish();
                }

            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });

        dialog.show();
    }

    /**
     * Outside taps never dismiss this dialog, while isCancelable decides whether the back key
     * does. An empty or null title hides the title view.
     */
    public void showAlertDialogLikeIos(String title, String message, final boolean isFinish, boolean isCancelable) {
        if (isFinishing())
            return;
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.dialog_alert_like_ios);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(isCancelable);
        TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
        if (TextUtils.isEmpty(title)) {
            text_title.setVisibility(View.GONE);
        } else {
            text_title.setVisibility(View.VISIBLE);
            text_title.setText(title);
        }

        TextView text_message = (TextView) dialog.findViewById(R.id.text_message);
        text_message.setText(message);

        dialog.findViewById(R.id.button_okay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (isFinish) {
                    finish();
                }

            }
        });

        dialog.show();
    }

    /**
     * this method will show only one button which will dismis the dialog
     *
     * @param message
     */
    public void showNoAttributeAlertDialog(String message) {
        // A message with one OK button that only dismisses. The title keeps the layout's text.
        if (isFinishing())
            return;
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.no_attribute_dialog);
        dialog.setCanceledOnTouchOutside(false);

        TextView text_message = (TextView) dialog.findViewById(R.id.text_message);
        text_message.setText(message);

        dialog.findViewById(R.id.button_okay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Reuses the no-attribute layout with the incomplete-form title and message. Title case is
     * kept as written instead of all caps.
     */
    public void showInCompleteFormAlertDialog() {
        if (isFinishing())
            return;
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.no_attribute_dialog);
        dialog.setCanceledOnTouchOutside(false);

        TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
        text_title.setAllCaps(false);
        text_title.setText(getString(R.string.incomplete_form));
        TextView text_message = (TextView) dialog.findViewById(R.id.text_message);
        text_message.setText(getString(R.string.incomplete_form_msg));

        dialog.findViewById(R.id.button_okay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows only while online, so offline callers get no spinner. Each call builds a new dialog
     * with the given string resource and stores it in progressDialog.
     */
    public void showProgressDialog(int msg) {
        if (NetworkUtil.getConnectivity(this, false)) {
            progressDialog = new Dialog(this, R.style.CustomDialogTheme);
            progressDialog.setContentView(R.layout.dialog_progress);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            TextView messageTextView = (TextView) progressDialog.findViewById(R.id.progress_text);
            messageTextView.setText(getString(msg));

            progressDialog.show();
        }
    }

    /**
     * Dismisses the dialog but keeps the reference, unlike hidePorogressDialog.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Cancels the current toast before showing the new one, so fast successive messages replace
     * each other.
     */
    public void showToastShort(int msg) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public void showToastShort(String msg) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public void showToastLong(String msg) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        mToast.show();
    }

    /**
     * The keyboard is hidden only when a focused view with a window token exists; otherwise
     * nothing changes.
     */
    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm && null != getCurrentFocus() && null != getCurrentFocus().getWindowToken()) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Builds the dialog without showing it, and only while online. It uses the
     * CustomDialogProgress style and no message text.
     */
    public void createDialoge() {
        if (NetworkUtil.getConnectivity(this, false)) {
            progressDialog = new Dialog(this, R.style.CustomDialogProgress);
            progressDialog.setContentView(R.layout.dialog_progress);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Reuses an existing dialog and creates one only when none is stored. The same connectivity
     * check guards both the creation and the show.
     */
    public void showProgressDialog() {
        if (NetworkUtil.getConnectivity(this, false)) {
            if (progressDialog == null) {
                createDialoge();
            }
            progressDialog.show();
        }
    }

    /**
     * Hides and then destroys the dialog, so the next showProgressDialog builds a fresh one.
     */
    public void hidePorogressDialog() {
        if (progressDialog != null) {
            progressDialog.hide();
            destroyProgressDialog();
        }
    }

    /**
     * Dismisses only if the dialog is showing, and always drops the reference when one exists.
     */
    public void destroyProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so that no dialog stays attached to the window being
        // destroyed.
        destroyProgressDialog();

        super.onDestroy();
    }

    /**
     * Shows the offline message as a short toast, replacing any toast already on screen.
     */
    public void showNetworkError() {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, R.string.seem_like_u_r_offline, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * First step of image picking: gallery, camera or remove. The remove row is made visible only
     * when the flag is true, and it reports a null Uri to the listener.
     */
    public void showPicDialog(final boolean shouldShowRemoveOption) {
        final Dialog sellDialog = new Dialog(this,
                R.style.CustomDialogTheme);
        sellDialog.setContentView(R.layout.dialog_sell_options);

        final LinearLayout gallery = (LinearLayout) sellDialog.findViewById(R.id.pic_gallery);
        final LinearLayout camera = (LinearLayout) sellDialog.findViewById(R.id.pic_camera);

        gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sellDialog.dismiss();
                openGallery();

            }
        });

        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sellDialog.dismiss();
                startCamera();
            }
        });

        final LinearLayout mRemovePhoto = (LinearLayout) sellDialog.findViewById(R.id.pic_remove);

        if (shouldShowRemoveOption) {
            mRemovePhoto.setVisibility(View.VISIBLE);
        }

        mRemovePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sellDialog.dismiss();
                if (mCapturedListener != null) {
                    mCapturedListener.onCaptured(null);
                }
            }
        });

        sellDialog.show();
        // Outside taps are disabled after show, while the back key can still close the dialog.
        sellDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Second step, after the picture is saved. The first option copies the image into a file and
     * reports it uncropped, and the second opens the crop screen. Both paths report through
     * mCapturedListener.
     */
    private void showPicTypeDialog(final Uri uri) {
        final Dialog sellDialog = new Dialog(this,
                R.style.CustomDialogTheme);
        sellDialog.setContentView(R.layout.dialog_crop_type);
        final LinearLayout gallery = (LinearLayout) sellDialog.findViewById(R.id.pic_gallery);
        final LinearLayout camera = (LinearLayout) sellDialog.findViewById(R.id.pic_camera);

        gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sellDialog.dismiss();
                try {
                    // The copy gives the listener a file Uri. If the copy throws, the stack trace
                    // is printed and the listener is still called with mFile.
                    mFile = UtilityFunctions.getFileToKeepImage(BaseActivity.this);
                    InputStream is = getContentResolver().openInputStream(uri);
                    OutputStream os = new FileOutputStream(mFile);
                    copyStream(is, os);

                    os.close();
                    if (is != null)
                        is.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mCapturedListener != null) {
                    mCapturedListener.onCaptured(Uri.fromFile(mFile));
                }

            }
        });

        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sellDialog.dismiss();
                startCropImage(uri);
            }
        });

        sellDialog.show();
        sellDialog.setCanceledOnTouchOutside(false);
    }

    private void startCamera() {
        // The camera starts only while external storage is mounted; otherwise a toast explains
        // why.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String storageDir = getExternalCacheDir().getPath();
            // The photo goes to a timestamped file in the external cache directory and is shared
            // through the FileProvider authority named by R.string.provider.
            File file = new File(storageDir, "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
            mImageCaptureUri = FileProvider.getUriForFile(this, getString(R.string.provider), file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            // On SDK 21 and lower the Uri is also attached as ClipData with read and write grant
            // flags, so the camera app gets write access to it.
            if (Build.VERSION.SDK_INT <= 21) {
                intent.setClipData(ClipData.newRawUri("", mImageCaptureUri));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        } else {
            showToastLong(getString(R.string.txt_media_not_mounted));
        }
    }

    private void openGallery() {
        String state = Environment.getExternalStorageState();
        // The gallery also requires mounted external storage. The pick goes through a chooser, and
        // its result arrives with REQUEST_CODE_GALLERY.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                    REQUEST_CODE_GALLERY);
        } else {
            showToastLong(getString(R.string.txt_media_not_mounted));
        }
    }

    public void setOnCapturedListener(OnCapturedListener capturedListener) {
        mCapturedListener = capturedListener;
    }

    @Override
    public void onConnectionChanged() {
        // When online, unsent favourites are resent first. Offline reports are then sent if
        // flagged, and only when they are not is the event attend status sent, so one change sends
        // at most one of the two. When offline, only StreamingActivity shows a warning.
        if (NetworkUtil.getConnectivity(this, false)) {
            FavouritesHelper.getInstance(this).fetchAndMarkUnsentFavouriteItems();
            if (AppPreference.getInstance(this).getIsOfflineSumbitReport()) {
                ReportsHelper.getInstance(this).sendOfflineSubmittedReportToServer();
            } else if (AppPreference.getInstance(this).getIsOfflineSumbitEventAttendStatus()) {
                EventsHelper.getInstance(this).sendOfflineSubmittedEventAttendStatus();
            }

        } else {
            if (this instanceof StreamingActivity) {
                ((StreamingActivity) this).showDialogLikeIos(getString(R.string.network_alert), getString(R.string.seem_like_u_r_offline), true);
            }
        }
    }

    /**
     * Nothing is done when a request starts.
     */
    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {

    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        // Dispatches on the task tag, compared with the URL constants while ignoring case. Any tag
        // not matched here only writes a verbose log line.
        if (task.getTag().toString().equalsIgnoreCase(GET_CONTACTS_URL)) {

            ContactsJsonModel.ContactsResponse content = (ContactsJsonModel.ContactsResponse) task.getResponseObject();

            if (null != content) {
                if (null != content.data && null != content.data.contacts && null != content.data.contacts.updated) {
                    if (content.data.contacts.updated.size() > 0) {
                        // Percentage example: with 4 pages, the answered pages give 25, 50, 75 and
                        // then 100. The catch covers a reported page count of 0, where integer
                        // division throws.
                        totalPages = content.data.contacts.totalpages;
                        responseRecieved += 1;

                        try {
                            int percentage = (responseRecieved) * 100 / totalPages;
                            AppPreference.getInstance(this).setContactPercentage(percentage);
                        } catch (ArithmeticException e) {
                            e.printStackTrace();
                        }


                        // After the first answered page (pageNumber 1, 4 pages), this loop
                        // requests pages 2, 3 and 4 at once and leaves pageNumber at 4. Later
                        // responses find pageNumber equal to totalPages and request nothing.
                        for (int i = 0; i < totalPages && pageNumber < totalPages; i++) {
                            pageNumber += 1;
                            RequestApi.getInstance().getContactsPagewise(BaseActivity.this, BaseActivity.this,
                                    pageNumber, mTimeStampHashMap);
                        }

                        // this condition will pass only when all time stamp count of the page is done and all page number for current request has been received.
                        if (totalPages == responseRecieved) {
                            // Reached once the number of answered pages equals the page count, so
                            // onCreate will not restart the download in this instance.
                            isAllContactsSaved = true;
                        }
                    }
                }
            }
            // Checked after every contacts response, including an empty one. While the stored
            // percentage is 100 and the contacts module is on, each response also requests
            // committees and board and staff from their stored times, and branding guidelines from
            // 0.
            if (AppPreference.getInstance(BaseActivity.this).getContactPercentage() == 100 && NavigationMenuUtils.FRAGMENT_CONTACTS_STATUS) {

                //CommitteesApi committee
                RequestApi.getInstance().getCommittees(this, this, CommitteesHelper.getInstance(this)
                        .getUpdatedTime());

                //Board and staff
                RequestApi.getInstance().getBoardAndStaff(this, this, BoardAndStaffHelper.getInstance(this).getLastTimeStamp());

                //BrandingGuidelinesApi brandingGuidelinesApi
                RequestApi.getInstance().getBrandingGuideLines(this, this, String.valueOf(0));
            }

        } else if (task.getTag().toString().equalsIgnoreCase(GET_REPORTS_URL)) {
            // Each report download sets its own flag. The broadcast fires only once all three
            // flags are set, whatever order the responses arrive in.
            AppPreference.getInstance(this).setDidReportTypeReceived(true);
            sendReportsDownloadedBroadcast();
        } else if (task.getTag().toString().equalsIgnoreCase(GET_ATTRIBUTE_URL)) {
            AppPreference.getInstance(this).setDidGetAttributeReceived(true);
            sendReportsDownloadedBroadcast();
        } else if (task.getTag().toString().equalsIgnoreCase(GET_USER_REPORTS_URL)) {
            AppPreference.getInstance(this).setDidGetUserReport(true);
            sendReportsDownloadedBroadcast();
        } else if (task.getTag().toString().equalsIgnoreCase("tag_force_popup_setting")) {
            // A response of another type makes the cast throw, which leaves content null so that
            // nothing happens.
            AdminForcePopupSettingJsonModel.AdminForcePopupSettingResponse content = null;
            try {
                content = (AdminForcePopupSettingJsonModel.AdminForcePopupSettingResponse) task.getResponseObject();
            } catch (Exception e) {

            }

            // The setting is stored in preferences first, because sendBroadCastForAdminForcePopup
            // reads it back from there rather than from this response. Module type 1 waits for a
            // profile sync before the broadcast, and any other type broadcasts at once.
            if (content != null && content.status) {
                final AdminForcePopupSettingJsonModel.AdminForcePopupSetting adminForcePopupSetting = content.setting;
                if (adminForcePopupSetting != null) {
                    AppPreference.getInstance(this).setAdminForcePopupData(adminForcePopupSetting);
                    if (adminForcePopupSetting.module_type != 1) {
                        sendBroadCastForAdminForcePopup();
                    } else {
                        // need to sync the profile data before showing force admin
                        syncUserProfile();
                    }
                }
            }
        } else if (task.getTag().toString().equalsIgnoreCase(EDIT_PROFILE_URL)) {
            // A finished profile edit leads to a profile fetch, and the fetch result then
            // broadcasts the popup.
            hitUserProfileApi();
        } else if (task.getTag().toString().equalsIgnoreCase(GET_USER_PROFILE_URL)) {
            sendBroadCastForAdminForcePopup();
        } else {
            setLogging(getClass().getName() + " " + "Notification Status Send");
        }
    }

    private void hitUserProfileApi() {
        // Fetches the user profile. Both success and failure of this request lead to the popup
        // broadcast.
        RequestApi.getInstance().getUserProfile(this, this);
    }

    private void sendBroadCastForAdminForcePopup() {
        // Parses the setting that onRequestCompleted stored as JSON. If nothing is stored or
        // parsing throws, no broadcast is sent.
        String adminForcePopupDataStr = AppPreference.getInstance(this).getAdminForcePopupData();
        AdminForcePopupSettingJsonModel.AdminForcePopupSetting adminForcePopupSetting = null;
        try {
            Gson gson = new Gson();
            adminForcePopupSetting = gson.fromJson(adminForcePopupDataStr, AdminForcePopupSettingJsonModel.AdminForcePopupSetting.class);
        } catch (Exception e) {
        }

        if (adminForcePopupSetting != null) {
            // The setting travels as a Parcelable extra to AdminForcePopupReceiver in whichever
            // activity has it registered from onResume.
            Intent intent = new Intent("admin_force_popup");
            intent.putExtra("admin_force_popup_message", adminForcePopupSetting);
            sendBroadcast(intent);
        }
    }

    private void syncUserProfile() {
        // need to sync the profile data before showing force admin
        JsonModels.UserProfile model = UserDetailsHelper.getInstance(this).getUserData();
        // The local profile is copied into preferences. A profile marked as saved offline
        // (isSavedOffline 1) is pushed with editProfile before the fetch; otherwise the fetch runs
        // directly. Either way the chain ends in the popup broadcast.
        AppPreference.getInstance(BaseActivity.this).setUserData(model);
        if (model != null && model.isSavedOffline == 1) {
            try {
                RequestApi.getInstance().editProfile(this, "", "", false, this);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            hitUserProfileApi();
        }
    }

    private void hitAdminForcePopupAPi() {
        // The request goes out only from the main tab screen, while online, and when the stored
        // next launch time is strictly earlier than the current local time in seconds.
        if (NetworkUtil.getConnectivity(this, false) && this instanceof MainTabViewActivity) {
            long currentTime = TimeUtils.getCurrentLocalTimeInSeconds();
            long nextUserLaunchTimeForAdminForcePopup = AppPreference.getInstance(this).getNextLaunchTimeForAdminForcePopup();
            if (nextUserLaunchTimeForAdminForcePopup < currentTime) {
                RequestApi.getInstance().getAdminForcePopupSetting(this, this);
            }
        }
    }

    public boolean isContactsLoaded(String mesage) {
        // Returns true when the stored percentage is 100. Otherwise it shows the given text with
        // the percentage appended and returns false, so "Loading contacts" at 40 shows "Loading
        // contacts 40%".
        if (AppPreference.getInstance(this).getContactPercentage() != 100) {
            final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
            dialog.setContentView(R.layout.no_attribute_dialog);
            dialog.setCanceledOnTouchOutside(false);

            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
            text_title.setVisibility(View.GONE);
            TextView text_message = (TextView) dialog.findViewById(R.id.text_message);
            final String message = mesage + " " + AppPreference.getInstance(this).getContactPercentage() + "%";
            text_message.setText(message);

            dialog.findViewById(R.id.button_okay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
            return false;
        }
        return true;
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
        // A failed contacts request restarts the download from page 1 once, resetting the response
        // count and keeping the same time-stamp map. Clearing mRetryContactsApi means a second
        // failure is not retried.
        if (task.getTag().toString().equalsIgnoreCase(GET_CONTACTS_URL) && mRetryContactsApi) {
            pageNumber = 1;
            responseRecieved = 0;
            RequestApi.getInstance().getContactsPagewise(this,
                    this,
                    pageNumber,
                    mTimeStampHashMap);
            mRetryContactsApi = false;
        } else if (task.getTag().toString().equalsIgnoreCase(EDIT_PROFILE_URL)) {
            hitUserProfileApi();
        } else if (task.getTag().toString().equalsIgnoreCase(GET_USER_PROFILE_URL)) {
            sendBroadCastForAdminForcePopup();
        }
    }

    private void copyStream(InputStream input, OutputStream output)
            throws IOException {
        // Copies in 1024-byte chunks until read returns -1. Neither stream is closed here; the
        // callers close both.
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    private void startCropImage(Uri uri) {
        try {
            // Copies the source into a fresh file from getFileToKeepImage. The crop screen then
            // works on that path, and onActivityResult reports the same file.
            mFile = UtilityFunctions.getFileToKeepImage(BaseActivity.this);
            InputStream is = getContentResolver().openInputStream(uri);
            OutputStream os = new FileOutputStream(mFile);
            copyStream(is, os);

            os.close();
            if (is != null)
                is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The crop is asked for a 1:1 aspect and a 1024 by 1024 output, with scaling up allowed
        // for smaller images.
        final Intent intent = new Intent(BaseActivity.this, CropImage.class);
        intent.putExtra("image-path", mFile.getAbsolutePath());
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputX", 1024);
        intent.putExtra("outputY", 1024);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        startActivityForResult(intent, REQUEST_CODE_SIMPLE_CROP);
    }

    public Uri saveImage(Bitmap image, boolean permissionRequired) {

        // When permissionRequired is true and storage permission is missing, it returns a Uri
        // parsed from an empty string without writing anything. Otherwise it behaves exactly like
        // savingImage.
        if (permissionRequired) {
            if (PermissionUtility.checkImageStoragePermission(this)) {
                return savingImage(image);
            } else {
                return Uri.parse("");
            }
        } else {
            return savingImage(image);
        }
    }

    public Uri savingImage(Bitmap image) {
        // Writes the bitmap as JPEG at quality 100 into twoway/saved_images under external
        // storage, creating the folder if it is missing. The file name uses the current time in
        // milliseconds.
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/twoway/saved_images");

        if (!myDir.isDirectory()) {
            myDir.mkdirs();
        }
        String fname = "Image-" + System.currentTimeMillis() + ".jpg";
        File file = new File(myDir, fname);
        try {
            FileOutputStream out = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The file Uri is returned even when writing threw, since the exception is only printed.
        return Uri.fromFile(file);
    }

    /**
     * The wrapped listeners are called with a null View. Both listeners must be non-null and must
     * not use their view argument.
     */
    public void showAlertMessage(String title, String message, final View.OnClickListener negative_btn_listener, final View.OnClickListener positive_btn_listener, String positive_button_text, String negative_button_text, boolean isCancelable) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(positive_button_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                positive_btn_listener.onClick(null);
            }
        });
        builder.setNegativeButton(negative_button_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                negative_btn_listener.onClick(null);
            }
        });
        builder.setMessage(message).setTitle(title);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(isCancelable);
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar home arrow acts like the back key. super still runs afterwards, and its
            // result is returned.
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void initToolbar() {
        // Requires a Toolbar with id app_bar in the content view. The default title is turned off
        // because screens write their own title through setTitle into R.id.title, and the up arrow
        // uses the green back icon.
        setSupportActionBar((Toolbar) findViewById(R.id.app_bar));
        //remove default title
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back_green_v3));
    }

    public void initToolbarForV3() {
        // Same toolbar setup as initToolbar, but without the up arrow.
        setSupportActionBar((Toolbar) findViewById(R.id.app_bar));
        //remove default title
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    public void hideToolbarHomeAsUpIndicator() {
        // Both toggles do nothing when no action bar has been set.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    public void showToolbarHomeAsUpIndicator() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Writes to the TextView with id title in the layout, not to the window title. A String
     * argument picks this overload over the platform's CharSequence one.
     */
    public void setTitle(String title) {
        TextView txt_title = (TextView) findViewById(R.id.title);
        txt_title.setText(title);
    }

    public void setTitleEllipsize(TextUtils.TruncateAt which) {
        TextView txt_title = (TextView) findViewById(R.id.title);
        txt_title.setEllipsize(which);
    }

    /**
     * The last number requested, kept so onRequestPermissionsResult can dial it once the call
     * permission is granted.
     */
    private String contact;

    public void makeCallFunc(String number) {
        // An empty or null number is stored but not dialled.
        this.contact = number;
        if (!TextUtils.isEmpty(this.contact))
            UtilityFunctions.makeCall(this, contact);
    }

    public void showAlertDialogWithRoundCorners(String message) {
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.dialog_alert_round_corners);
        dialog.setCanceledOnTouchOutside(false);

        // The card width is 70% of the display width, for example 756 px on a 1080 px display, and
        // its height wraps the content.
        int dialogWidth = (int) ((getDeviceWidth() / 100) * 70);
        FrameLayout frameLayout = dialog.findViewById(R.id.cardview_container);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dialogWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameLayout.setLayoutParams(params);
        View layout_alert = dialog.findViewById(R.id.layout_alert);
        TextView text_title = (TextView) layout_alert.findViewById(R.id.text_title);
        text_title.setText(message);

        layout_alert.findViewById(R.id.textview_okay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * content is the phone number, which can be called or texted. Width follows the same 70% rule
     * as the other card dialogs.
     */
    public void showActionDialog(final String content) {
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.dialog_action_type);
        dialog.setCanceledOnTouchOutside(false);

        int dialogWidth = (int) ((getDeviceWidth() / 100) * 70);
        FrameLayout frameLayout = dialog.findViewById(R.id.cardview_container);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dialogWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameLayout.setLayoutParams(params);

        dialog.findViewById(R.id.textview_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                makeCallFunc(content);
            }
        });

        dialog.findViewById(R.id.textview_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    // The SMS option views an sms: Uri built from the number. When no app handles
                    // it, the exception is caught and printed.
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", content, null));
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException ae) {
                    ae.printStackTrace();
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

    /**
     * sms is the number that is shown and dialled. An empty value leaves the layout's own text in
     * place.
     */
    public void showCallActionDialog(final String sms) {
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.dialog_call_action_type);
        dialog.setCanceledOnTouchOutside(false);

        int dialogWidth = (int) ((getDeviceWidth() / 100) * 70);
        FrameLayout frameLayout = dialog.findViewById(R.id.cardview_container);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dialogWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameLayout.setLayoutParams(params);

        if (!TextUtils.isEmpty(sms)) {
            TextView textview_number = (TextView) dialog.findViewById(R.id.textview_number);
            textview_number.setText(sms);
        }

        dialog.findViewById(R.id.textview_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                makeCallFunc(sms);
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

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only request code 1204 is handled here. A grant dials the stored contact, and a
            // denial shows the no-permission message.
            case 1204: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UtilityFunctions.makeCall(this, contact);
                } else {
                    showNoAttributeAlertDialog(getResources().getString(R.string.no_call_permission));
                }
            }
        }
    }

    public void resetFontSize() {
        // Returns the web view text to 100% and pushes that size at once.
        fontSize = 100;
        UtilityFunctions.setFontInWebView(fontSize);
    }

    public void initiatePopupWindow(final int x,final int y) {
        // The transparent background together with outside touchability lets a tap outside the
        // popup dismiss it.
        layout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_window, (ViewGroup) findViewById(R.id.popup_element));
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent)));
        popupWindow.setOutsideTouchable(true);

        // The popup width is the display width divided by 1.9, and the height is that width
        // divided by 2.7. On a 1080 px display this gives 568 by 210 pixels.
        int popupWidth = (int) (getWindowManager().getDefaultDisplay().getWidth() / 1.9);
        int popupHeight = (int) (popupWidth / 2.7);
        popupWindow.setWidth(popupWidth);
        popupWindow.setHeight(popupHeight);
        // With TOP and RIGHT gravity the x offset counts from the right edge, so display width
        // 1080 and x 1000 place the popup 80 px from the right, 5 px below y.
        popupWindow.showAtLocation(layout, Gravity.TOP | Gravity.RIGHT, getWindowManager().getDefaultDisplay().getWidth()-x, y+5);
        zoomButtonColor();
        layout.findViewById(R.id.decrease_font).setOnClickListener(clickListener);
        layout.findViewById(R.id.increase_font).setOnClickListener(clickListener);
    }

    public void dismissPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * At 80 the decrease icon turns grey, at 160 the increase icon turns grey, and anywhere
     * between both icons turn green. Nothing changes before the popup layout is inflated.
     */
    private void zoomButtonColor() {
        if (fontSize == 80) {
            if (layout != null) {
                ((ImageView) layout.findViewById(R.id.decrease_font)).setImageResource(R.drawable.ic_font_decrease_grey_v3);
            }
        } else if (layout != null && fontSize == 160) {
            ((ImageView) layout.findViewById(R.id.increase_font)).setImageResource(R.drawable.ic_font_increase_grey_v3);
        } else {
            if (layout != null) {
                ((ImageView) layout.findViewById(R.id.decrease_font)).setImageResource(R.drawable.ic_font_decrease_green);
                ((ImageView) layout.findViewById(R.id.increase_font)).setImageResource(R.drawable.ic_font_increase_green);
            }
        }
    }

    // relaunches the app from its launcher activity when the splash screen was never initialized
    public void restartActivity() {
        // Relaunches only when SplashActivity.initialized is false. finishAffinity closes this
        // task's activities before the launch intent starts the app again from its launcher entry.
        if (!SplashActivity.initialized) {
            finishAffinity();
            Intent launchIntent = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(launchIntent);
        }
    }

    /**
     * Receives the final image Uri. A null Uri means the user chose to remove the picture.
     */
    public interface OnCapturedListener {
        void onCaptured(Uri picUri);
    }

    /**
     * Handles "streaming_loading" broadcasts while the activity is resumed and opens at most one
     * dialog at a time. The title comes from the streaming_msg extra, and the message is fixed.
     */
    private class StreamingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("streaming_loading")) {
                // The splash and lock screens ignore the broadcast.
                if (BaseActivity.this instanceof SplashActivity || BaseActivity.this instanceof AppLockActivity)
                    return;

                final String msg = intent.getStringExtra("streaming_msg");
                if (!isNotificationDialogShowing()) {
                    showNotificationAlertDialog(msg, getString(R.string.changes_discarded), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    break;

                                case DialogInterface.BUTTON_POSITIVE:
                                    // OK stores the live streaming flag and returns to the main
                                    // tab screen with CLEAR_TOP. Cancel only dismisses the dialog.
                                    AppPreference.getInstance(BaseActivity.this).setIsLiveStreaming(true);
                                    Intent intent = new Intent(BaseActivity.this, MainTabViewActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    break;
                            }
                        }
                    }, getString(R.string.okay), getString(R.string.cancle), false);
                }
            }
        }
    }

    public void setRootViewBackgroundColor() {
        // Sets the white colour resource as the background of the activity's content root.
        findViewById(android.R.id.content)
                .setBackgroundColor(getResources().getColor(R.color.white));
    }

    public void setStatusBarColorForV3() {
        // Runs only on API 23 and above, where light status bar icons exist; on older releases
        // nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Drawing system bar backgrounds is required for setStatusBarColor to take effect, and
            // the translucent flag is cleared so that the colour shows.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            int systemUiVisibility = decor.getSystemUiVisibility();
            // ORing keeps the layout flags that onCreate set before this call.
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(systemUiVisibility);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
        }
    }

    /**
     * color is a colour resource id, resolved through ContextCompat. It is ignored below API 23.
     */
    public void updateStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, color));
        }
    }

    public void setOwnReviewData(int id, DestinationJsonModel.TempSaveRatingModel model) {
        // Review drafts live in one JSON map string keyed by id as a string. Every stored draft is
        // read, the entry is put and the whole map is written back, so id 42 replaces any earlier
        // draft under "42".
        HashMap<String, DestinationJsonModel.TempSaveRatingModel> hashMap = new HashMap<>();
        hashMap.putAll(getHashmapData());
        hashMap.put(String.valueOf(id), model);
        String json = new Gson().toJson(hashMap);
        AppPreference.getInstance(this).setHotelReviewText(json);
    }

    public DestinationJsonModel.TempSaveRatingModel getOwnReviewData(int id) {
        // An empty preference gives a new empty model. When a map is stored, the result is the
        // entry for the id, or null when no draft exists for it.
        String hotelReview = AppPreference.getInstance(this).getHotelReview();
        Type type = new TypeToken<HashMap<String, DestinationJsonModel.TempSaveRatingModel>>() {
        }.getType();
        DestinationJsonModel.TempSaveRatingModel model = new DestinationJsonModel.TempSaveRatingModel();
        if (!TextUtils.isEmpty(hotelReview)) {
            HashMap<String, DestinationJsonModel.TempSaveRatingModel> hashMap = new Gson().fromJson(hotelReview, type);
            return hashMap.get(String.valueOf(id));
        }
        return model;
    }

    public void removeParticularReview(int id) {
        // Does nothing when no drafts are stored; otherwise it removes the id's entry and writes
        // the map back.
        String hotelReview = AppPreference.getInstance(this).getHotelReview();
        Type type = new TypeToken<HashMap<String, DestinationJsonModel.TempSaveRatingModel>>() {
        }.getType();
        if (!TextUtils.isEmpty(hotelReview)) {
            Gson gson = new Gson();
            HashMap<String, DestinationJsonModel.TempSaveRatingModel> hashMap = gson.fromJson(hotelReview, type);
            hashMap.remove(String.valueOf(id));
            String json = gson.toJson(hashMap);
            AppPreference.getInstance(this).setHotelReviewText(json);
        }
    }

    public HashMap<String, DestinationJsonModel.TempSaveRatingModel> getHashmapData() {
        // Returns an empty map when nothing is stored, so callers such as setOwnReviewData can
        // call putAll on it.
        String hotelReview = AppPreference.getInstance(this).getHotelReview();
        HashMap<String, DestinationJsonModel.TempSaveRatingModel> hashMap = new HashMap<>();
        Type type = new TypeToken<HashMap<String, DestinationJsonModel.TempSaveRatingModel>>() {
        }.getType();
        if (!TextUtils.isEmpty(hotelReview)) {
            return new Gson().fromJson(hotelReview, type);
        }
        return hashMap;
    }

    public String getDeviceName() {
        // Manufacturer "maker" with model "maker X1" gives "Android-Maker X1 (release)". Model
        // "X1" gives "Android-Maker X1 (release)" from the second branch. The startsWith check is
        // case-sensitive.
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return "Android-" + (capitalize(model) + " (" + Build.VERSION.RELEASE + ")");
        } else {
            return "Android-" + (capitalize(manufacturer) + " " + model + " (" + Build.VERSION.RELEASE + ")");
        }
    }

    private String capitalize(String s) {
        // Returns an empty string for null or empty input, and only upper-cases the first
        // character.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public void setLogging(String message) {
        // Logs at verbose level, tagged with the concrete subclass's name.
        Log.v(getClass().getName(), message);
    }

    /**
     * Runs before onCreate. The locale comes from the saved language, and a null context from the
     * helper means the base is attached unchanged.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // A null context, which happens when no language is saved, attaches the base unchanged.
        Context context = updateBaseContextLocale(newBase);
        if (context != null) {
            super.attachBaseContext(context);
        } else {
            super.attachBaseContext(newBase);
        }
    }

    /**
     * Updates base context if needed
     *
     * @param context the base context
     * @return a wrapped context on SDK 24+, the original one below it, or null if no language is saved
     */
    private Context updateBaseContextLocale(Context context) {
        // A null language means none is saved, and the method returns null.
        String language = AppPreference.getInstance(this).getLanguage(); // Helper function to get saved language from SharedPreferences
        if (language != null) {
            Locale locale = new Locale(language);
            // Locale.setDefault changes the default for the whole process, not just this activity.
            Locale.setDefault(locale);

            // API 24 and above get a new configuration context. Older releases change the existing
            // resources' configuration in place and return the same context.
            if (Build.VERSION.SDK_INT >= 24) {
                return updateResourcesLocale(context, locale);
            }

            return updateResourcesLocaleLegacy(context, locale);
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    public void deleteTempDocumentFile() {
        // Reads the opened documents list that arraylistToJsonString stored. Files of documents
        // not marked downloaded in the database are deleted, then the stored list is cleared.
        String docDetails = AppPreference.getInstance(this).getDocumentData();
        if (!TextUtils.isEmpty(docDetails)) {
            Type type = new TypeToken<List<DocumentJsonModel.Document>>() {
            }.getType();
            List<DocumentJsonModel.Document> documentList = new Gson().fromJson(docDetails, type);
            for (int i = 0; documentList != null && i < documentList.size(); i++) {
                int docId = 0;
                try {
                    // A non-numeric id leaves docId at 0 for the download status lookup.
                    docId = Integer.parseInt(documentList.get(i).id);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (null != documentList.get(i) && !DocumentHelper.getInstance(this).getDownloadStatus(docId)) {
                    deleteDownloadedDoc(documentList.get(i).id + "_" + documentList.get(i).file);
                }
            }
            AppPreference.getInstance(this).setOpenedDocumentDetails("");
        }
    }



    /**
     * Files live under twoway/saved_documents in the app-specific external files directory. A
     * missing file makes delete return false, which is ignored.
     */
    public void deleteDownloadedDoc(String fileName) {
        String root = getExternalFilesDir(null).getPath();
        File myDir = new File(root + "/twoway/saved_documents/");
        File file = new File(myDir, fileName);
        file.delete();
    }

    public void deleteAllDownloadedDocuments() {
        // Deletes only the direct entries of the folder. listFiles returns null when the folder is
        // absent, and nothing happens then.
        String root = getExternalFilesDir(null).getPath();
        File myDir = new File(root + "/twoway/saved_documents/");

        File[] arrFile = myDir.listFiles();
        if (arrFile != null) {
            for (int i = 0; i < arrFile.length; i++) {
                arrFile[i].delete();
            }
        }
    }

    /**
     * Told after a downloaded document has been removed from the device.
     */
    public interface DocumentDeleteSelected {
        void deleteDocument(boolean delete);
    }

    /**
     * removeData true drops the id; otherwise the model is stored under it, replacing any earlier
     * one. docModel is not used when removing.
     */
    public void setListOfOpenedDocument(DocumentJsonModel.Document docModel, boolean removeData, String id) {
        if (removeData)
            tempListMap.remove(id);
        else
            tempListMap.put(id, docModel);
    }

    public HashMap<String, DocumentJsonModel.Document> getListOfOpenedDocument() {
        return tempListMap;
    }

    /**
     * Stores the opened documents as a JSON list in preferences. The list follows HashMap
     * iteration order, not the order in which the documents were opened.
     */
    public void arraylistToJsonString() {
        List<DocumentJsonModel.Document> mlist = new ArrayList<>();
        HashMap<String, DocumentJsonModel.Document> hashMap = getListOfOpenedDocument();
        Set<String> keySet = hashMap.keySet();
        for (String key : keySet) {
            mlist.add(hashMap.get(key));
        }

        String json = new Gson().toJson(mlist);
        AppPreference.getInstance(this).setOpenedDocumentDetails(json);
    }

    public ArrayList<String> setAttachedDocument(String docIdsList, TextView tv_doc_count, ImageView icon_next_screen) {
        // docIdsList must hold comma-separated integers with no spaces; an empty string or
        // non-numeric entry throws NumberFormatException. Ids missing from the database are
        // dropped, and the index steps back after each removal so the next element is not skipped.
        String[] docIds = docIdsList.split(",");
        ArrayList<String> list = new ArrayList<>(Arrays.asList(docIds));
        for (int i = 0; i < list.size(); i++) {
            if (!DocumentHelper.getInstance(this).isDocumentExist(Integer.parseInt(list.get(i)))) {
                list.remove(i);
                i--;
            }
        }
        // With no remaining ids, the attachment_layout view of the current layout is hidden and
        // the empty list is returned.
        if (list.size() < 1) {
            findViewById(R.id.attachment_layout).setVisibility(View.GONE);
            return list;
        }
        String text = "";
        // One id shows its document name with ".pdf" appended. More ids show the count through the
        // attachment string, so "3,7,9" with 7 missing shows a count of 2.
        if (list.size() == 1) {
            text = DocumentHelper.getInstance(this).getDocumentName(Integer.parseInt(list.get(0)));
            if (!TextUtils.isEmpty(text))
                text += ".pdf";

            findViewById(R.id.icon_next_screen).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.icon_next_screen).setVisibility(View.VISIBLE);
            text = String.format(getString(R.string.attachment), String.valueOf(list.size()));
        }
        // An empty name hides the attachment row and the optional next icon.
        if (!TextUtils.isEmpty(text)) {
            tv_doc_count.setText(text);
            if (icon_next_screen != null)
                icon_next_screen.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.attachment_layout).setVisibility(View.GONE);
            if (icon_next_screen != null)
                icon_next_screen.setVisibility(View.GONE);
        }
        return list;
    }

    public void setPaddingForParallaxView(Context context, ParallaxScrollView scrollView, ArrayList<String> docList) {
        // The top padding is the action bar height. The bottom padding is dp_86 when attachments
        // exist and dp_20 otherwise, and nothing changes if the theme lacks actionBarSize.
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        if (actionBarHeight > 0) {
            scrollView.setPadding(0,
                    actionBarHeight,
                    0,
                    (docList != null && docList.size() > 0) ? UtilityFunctions.getDimensionInPixels(context, R.dimen.dp_86) : UtilityFunctions.getDimensionInPixels(context, R.dimen.dp_20));
        }
    }

    public void showDialogToDownloadDocument(final DocumentJsonModel.Document document, final int i) {
        // i is the list position, passed to the download service as a string. The label offers
        // removal for downloaded documents and offline saving for the rest.
        mDownloadDialog = new Dialog(this, R.style.CustomDialogTheme);
        mDownloadDialog.setContentView(R.layout.dialog_document_download);
        mDownloadDialog.setCanceledOnTouchOutside(false);
        UtilityFunctions.showDialogAtBottom(mDownloadDialog);
        UtilityFunctions.setDocumentDownloadDialogDimensions(this, mDownloadDialog);

        String option = (document.isDownloaded) ? getString(R.string.remove_from_device) : getString(R.string.make_available_offline);
        TextView optionTextview = (TextView) mDownloadDialog.findViewById(R.id.dialog_option);
        optionTextview.setText(option);

        mDownloadDialog.findViewById(R.id.dialog_option).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A downloaded document is deleted, and deleteDownloadedDoc closes the dialog.
                // Otherwise, while online, the download starts in save mode, the document is
                // dropped from the opened list and the change is persisted.
                if (document.isDownloaded) {
                    deleteDownloadedDoc(document);
                } else {
                    if (NetworkUtil.getConnectivity(BaseActivity.this, true)) {
                        initService(String.valueOf(i), document.id, document.file, document.name, document.description, false);
                        setListOfOpenedDocument(document, true, document.id);
                        arraylistToJsonString();
                    }
                    mDownloadDialog.cancel();
                }
            }
        });

        final View cancel_button = mDownloadDialog.findViewById(R.id.layout_action_cancel);
        final TextView cancle =
                (TextView) cancel_button.findViewById(R.id.textview_user_action);
        cancle.setText(getString(R.string.cancle));
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDownloadDialog.cancel();
            }
        });


        mDownloadDialog.show();
    }

    public void deleteDownloadedDoc(DocumentJsonModel.Document document) {
        // The id must be numeric. The file is deleted, the document is marked not downloaded, its
        // notes are cleared, and the database row is updated before the listener is told and the
        // dialog is closed.
        String root = getExternalFilesDir(null).getPath();
        File myDir = new File(root + "/twoway/saved_documents/");
        File file = new File(myDir, document.id + "_" + document.file);
        file.delete();
        document.isDownloaded = false;
        DocumentHelper.getInstance(this).updateNotes("", Integer.parseInt(document.id));
        DocumentHelper.getInstance(this).updateDocumentDetail(document);
        if (docDeleteListener != null)
            docDeleteListener.deleteDocument(true);
        if (mDownloadDialog != null)
            mDownloadDialog.cancel();
    }

    public void updateDatabase(DocumentJsonModel.Document document) {
        // Marks the document as downloaded and saves that state to the database.
        document.isDownloaded = true;
        DocumentHelper.getInstance(this).updateDocumentDetail(document);
    }

    public void setDocDeleteListener(DocumentDeleteSelected docDeleteListener) {
        this.docDeleteListener = docDeleteListener;
    }

    public void getClickedItemData(DocumentJsonModel.Document model, int position) {
        // A downloaded document opens straight from its local file.
        documentModel = model;
        if (documentModel.isDownloaded) {
            openDocFile();
        } else {
            // While online, the spinner shows only for a document not yet opened in this activity;
            // the service starts in view mode and the document is recorded as opened. While
            // offline, the viewer is opened with the expected local path.
            if (NetworkUtil.getConnectivity(this, false)) {
                if (!getListOfOpenedDocument().containsKey(documentModel.id) && !documentModel.isDownloaded)
                    showProgressDialog();
                initService("" + position, documentModel.id, documentModel.file, documentModel.name, documentModel.description, true);
                setListOfOpenedDocument(documentModel, false, documentModel.id);
                arraylistToJsonString();
            } else {
                openDocFile();
            }
        }
    }

    public void openDocFile() {
        // A null document shows a generic error toast, and an empty file name shows the not-found
        // toast.
        if (documentModel == null) {
            showToastShort("Error!!");
            return;
        }
        if (TextUtils.isEmpty(documentModel.file)) {
            showToastShort(getString(R.string.file_not_found));
            return;
        }
        String root = getExternalFilesDir(null).getPath();
        File myDir = new File(root + "/twoway/saved_documents/");
        // The file name joins id and file with an underscore, so id "12" and file "guide.pdf" give
        // saved_documents/12_guide.pdf.
        File file = new File(myDir, documentModel.id + "_" + documentModel.file);
        Intent pdfIntent = new Intent(this, DocumentActivity.class);
        pdfIntent.setAction(Intent.ACTION_VIEW);
        pdfIntent.putExtra("document_path", String.valueOf(file.getPath()));
        pdfIntent.putExtra("document_file_name", documentModel.id + "_" + documentModel.file);
        pdfIntent.putExtra("title", documentModel.name);
        pdfIntent.putExtra("isDownloaded", documentModel.isDownloaded);
        pdfIntent.putExtra("doc_id", documentModel.id);
        pdfIntent.putExtra("doc_notes", documentModel.description);
        // The progress dialog is hidden and destroyed before the viewer starts for its result.
        hidePorogressDialog();
        startActivityForResult(pdfIntent, RequestCodeDocumentActivity);
    }

    public void initService(String itemId, String mDocumentId, String mFile, String name, String description, boolean isJustView) {
        // Extras carry everything the service needs to fetch and label the document, and
        // isJustView separates viewing from saving for offline use.
        Intent mServiceIntent = new Intent(this, DocumentDownloadService.class);
        mServiceIntent.putExtra("position", itemId);
        mServiceIntent.putExtra("docId", mDocumentId);
        mServiceIntent.putExtra("file", mFile);
        mServiceIntent.putExtra("name", name);
        mServiceIntent.putExtra("description", description);
        mServiceIntent.putExtra("isJustView", isJustView);
        int mDocumentIntId = -1;
        try {
            // A non-numeric id falls back to -1 for the database lookup.
            mDocumentIntId = Integer.parseInt(mDocumentId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The service starts only while online and while the database says the document is not
        // downloaded; otherwise documentDownloaded opens it at once.
        if (NetworkUtil.getConnectivity(BaseActivity.this, false)
                && !DocumentHelper.getInstance(BaseActivity.this).getDocument(mDocumentIntId).isDownloaded) {
            // From API 26 onward, a service started this way must be started as a foreground
            // service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                startForegroundService(mServiceIntent);
            else
                startService(mServiceIntent);
        } else {
            documentDownloaded(mDocumentId);
        }
    }

    /**
     * Sets the document the viewer should show and opens it at once.
     */
    public void setDocumentModel(DocumentJsonModel.Document docModel) {
        documentModel = docModel;
        openDocFile();
    }

    public void documentDownloaded(String docId) {
        // A non-numeric id or a failed lookup is caught and printed, and a null document is
        // ignored.
        try {
            DocumentJsonModel.Document document = DocumentHelper.getInstance(BaseActivity.this).getDocument(Integer.parseInt(docId));
            if (null != document)
                setDocumentModel(document);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DisplayImageOptions imageLoaderDisplayOptoins() {
        // One placeholder covers loading, an empty Uri and failure. Images are cached in memory
        // and on disk and decoded as ARGB_8888, at four bytes per pixel.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_comment_placeholder) // resource
                // or
                // drawable
                .showImageForEmptyUri(R.drawable.ic_comment_placeholder) // resource
                // or
                // drawable
                .showImageOnFail(R.drawable.ic_comment_placeholder) // resource
                // or
                // drawable
                .cacheOnDisk(true).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    public void openSingleDocument(String questionDocumentId) {
        // The id must be numeric. A view-mode download starts only for a document that is neither
        // opened yet nor downloaded.
        HashMap<String, DocumentJsonModel.Document> hashMap = getListOfOpenedDocument();
        DocumentJsonModel.Document document = DocumentHelper.getInstance(this).getDocument(Integer.parseInt(questionDocumentId));
        if (!hashMap.containsKey(document.id) && !document.isDownloaded) {
            String fileName = document.name;
            initService("0", questionDocumentId, document.file, fileName, "", true);
        }
        // The document is read again from the database before it is recorded as opened and the
        // list is persisted.
        DocumentJsonModel.Document document2 = DocumentHelper.getInstance(this).getDocument(Integer.parseInt(questionDocumentId));
        setListOfOpenedDocument(document2, false, document2.id);
        arraylistToJsonString();
    }

    public int calculateActionBarHeight() {
        // Returns the action bar height in pixels, or 0 when the theme has no actionBarSize value.
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            return actionBarHeight;
        } else {
            return 0;
        }
    }


    private class AdminForcePopupReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Shows the popup only when the broadcast carries a setting and a user token is
            // stored, so a logged-out screen ignores it.
            if (intent != null && intent.getAction().equals("admin_force_popup")) {
                final AdminForcePopupSettingJsonModel.AdminForcePopupSetting adminForcePopupSetting = intent.getParcelableExtra("admin_force_popup_message");
                if (adminForcePopupSetting != null && !TextUtils.isEmpty(AppPreference.getInstance(BaseActivity.this).getUserToken())) {
                    showAdminForcePopupDialogV3(adminForcePopupSetting);
                }
            }
        }
    }

    private void sendReportsDownloadedBroadcast() {
        // Each report download calls this when it completes, so whichever of the three arrives
        // last sends "report_feedback_loaded".
        if (AppPreference.getInstance(this).getDidReportTypeReceived() && AppPreference.getInstance(this).getDidGetAttributeReceived()
                && AppPreference.getInstance(this).getDidGetUserReport()) {
            Intent intent = new Intent("report_feedback_loaded");
            sendBroadcast(intent);
        }
    }

}
