/*
 * Drives app launch: it asks the server for the current Android version, decides whether the
 * installed build is an upgrade over the stored one, and then sends the user to login or to the
 * main tabs. Control moves through callbacks. requestForAppVersion leads to onRequestCompleted or
 * onRequestFailed, and both end in initTask. initTask either registers the Firebase token or runs
 * the post-upgrade reset. startLoginActivity either opens LoginActivity after a delay or starts a
 * chain of helper loads that onDataLoaded advances until the activity finishes. Most decisions
 * read the user id, token and stored version code from AppPreference.
 */
package com.app.twoway.activity;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.app.twoway.FlavorConstant;
import com.app.twoway.R;
import com.app.twoway.data.APP;
import com.app.twoway.data.AppPreference;
import com.app.twoway.database.BoardAndStaff.BoardAndStaffHelper;
import com.app.twoway.database.Journals.JournalsHelper;
import com.app.twoway.database.about.BrandingGuidelinesHelper;
import com.app.twoway.database.baseFleet.BaseAndFleetHelper;
import com.app.twoway.database.committees.CommitteesHelper;
import com.app.twoway.database.contacts.ContactsHelper;
import com.app.twoway.database.destination.DestinationHelper;
import com.app.twoway.database.events.EventsHelper;
import com.app.twoway.database.newsletter.NewsLetterHelper;
import com.app.twoway.database.reports.ReportsHelper;
import com.app.twoway.database.reportsgroup.ReportsGroupHelper;
import com.app.twoway.database.reportstype.ReportsTypeHelper;
import com.app.twoway.database.users.UserDetailsHelper;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.JsonModels;
import com.app.twoway.uihelper.LoginUiHelper;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.UtilityFunctions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.List;

public class SplashActivity extends BaseActivity implements OnDataLoadListener, AppRequest {

    /**
     * Created only in performVersionUpdationJob, and only when online; kept so onDestroy can tear
     * down its progress dialog.
     */
    private LoginUiHelper mLoginUiHelper;
    /**
     * Installed build's version code, read once in onCreate and compared both with the server's
     * android_version and with the version code stored in AppPreference.
     */
    private int mVersionCode;
    /**
     * Kept so onRestart can show the update prompt again and onDestroy can dismiss it.
     */
    private AlertDialog mAlertDialog;
    /**
     * This class only ever sets this static flag to true, on each creation.
     */
    public static boolean initialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mVersionCode = UtilityFunctions.getAppVersion(SplashActivity.this);
        // On the network path this returns before any answer arrives, so the lines below run
        // before the version check completes. Only the offline path goes on synchronously into
        // initTask.
        requestForAppVersion();
        initialized = true;
        sendDeviceNotificationStatus();
        AppPreference.getInstance(SplashActivity.this).setHotelReviewText(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Pressing a dialog button dismisses the dialog. A user who left for the store and came
        // back without updating therefore sees the prompt again here.
        if (mAlertDialog != null && !mAlertDialog.isShowing()) {
            mAlertDialog.show();
        }
    }

    /**
     * Sequences the startup loads: the name passed in selects which helper loads next, e.g.
     * "Profile" starts the report types and "events" starts the contacts. dataName must not be
     * null, since equalsIgnoreCase is called on it.
     */
    @Override
    public void onDataLoaded(String dataName) {
        if (dataName.equalsIgnoreCase("Profile")) {
            ReportsTypeHelper.getInstance(SplashActivity.this).loadData(SplashActivity.this);
        } else if (dataName.equalsIgnoreCase("report_type")) {
            BaseAndFleetHelper.getInstance(SplashActivity.this).loadData(SplashActivity.this);
        } else if (dataName.equalsIgnoreCase("base_fleet")) {
            ReportsHelper.getInstance(SplashActivity.this).loadData(SplashActivity.this);
        } else if (dataName.equalsIgnoreCase("report")) {
            ReportsGroupHelper.getInstance(SplashActivity.this).loadData(SplashActivity.this);
        } else if (dataName.equalsIgnoreCase("report_group")) {
            NewsLetterHelper.getInstance(SplashActivity.this).loadData(SplashActivity.this);
        } else if (dataName.equalsIgnoreCase("news_letter")) {
            BoardAndStaffHelper.getInstance(SplashActivity.this).loadData(SplashActivity.this);
        } else if (dataName.equalsIgnoreCase("board_staff")) {
            BrandingGuidelinesHelper.getInstance(SplashActivity.this).loadBrandingGuidelines(SplashActivity.this);
        } else if (dataName.equalsIgnoreCase("about")) {
            JournalsHelper.getInstance(SplashActivity.this).loadData(SplashActivity.this, true, 0);
        } else if (dataName.equalsIgnoreCase("journals")) {
            CommitteesHelper.getInstance(SplashActivity.this).loadCommitteesUpdates(SplashActivity.this);
        } else if (dataName.equalsIgnoreCase("committees")) {
            DestinationHelper.getInstance(SplashActivity.this).loadData(SplashActivity.this);
        } else if (dataName.equalsIgnoreCase("destination")) {
            EventsHelper.getInstance(SplashActivity.this).loadData(SplashActivity.this);
        } else if (dataName.equalsIgnoreCase("events")) {
            ContactsHelper.getInstance(SplashActivity.this).loadData(SplashActivity.this);
        } else {
            // Only a null token sends the user to login here.
            if (AppPreference.getInstance(SplashActivity.this).getUserToken() != null) {
                // The Intercom update runs only on the IS_2WAY flavor and only when a user id is
                // stored.
                if (FlavorConstant.CURRENT_APP == APP.IS_2WAY) {
                    if (AppPreference.getInstance(SplashActivity.this).getUserId() != 0) {
                        updateUserForIntercom(String.valueOf(AppPreference.getInstance(SplashActivity.this).getUserId()));
                    }
                }
                switchActivity(MainTabViewActivity.class);
            } else {
                // finish() below runs at once, but it does not remove the posted Runnable, so
                // LoginActivity still opens 3000 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switchActivity(LoginActivity.class);
                    }
                }, 3000);
            }
            finish();
        }
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {

    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        // A device-token update continues to startLoginActivity whatever its response holds.
        if (task.getTag().toString().equals(UPDATE_DEVICE_TOKEN_URL)) {
            startLoginActivity();
        } else if (task.getTag().toString().equals(GET_APP_VERSION_URL)) {
            // Stays false when the response is missing, of another type, non-numeric or not newer,
            // and then startup continues through initTask. True means the dialog now owns the next
            // step.
            boolean showAlert = false;
            if (task.getResponseObject() != null && task.getResponseObject() instanceof JsonModels.AppVersionObj) {
                JsonModels.AppVersionObj obj = (JsonModels.AppVersionObj) task.getResponseObject();
                if (obj != null) {
                    try {
                        // For example, "42" against an installed 41 shows the dialog, "41" does
                        // not, and "abc" throws and is caught below.
                        int versionCode = Integer.valueOf(obj.android_version);
                        if (versionCode > mVersionCode) {
                            showAlert = true;
                            // An android_update_required of 1 makes the prompt mandatory, leaving
                            // no button that continues startup.
                            showDialogForUpdate(obj.android_update_required == 1, obj.android_text);
                        }
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                }
            }

            if (!showAlert) {
                initTask();
            }
        }
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
        if (task.getTag().toString().equals(UPDATE_DEVICE_TOKEN_URL)) {
            // The saved Firebase token is cleared when its upload fails.
            AppPreference.getInstance(SplashActivity.this).setFcmID(null);
            startLoginActivity();
        } else if (task.getTag().toString().equals(GET_APP_VERSION_URL)) {
            initTask();
        }
    }

    private void requestForAppVersion() {
        // The version check is skipped, going straight to initTask, when offline or when no user
        // token is stored.
        if (NetworkUtil.getConnectivity(SplashActivity.this, false) && !TextUtils.isEmpty(AppPreference.getInstance(SplashActivity.this).getUserToken())) {
            RequestApi.getInstance().getAppVersion(SplashActivity.this, SplashActivity.this);
        } else {
            initTask();
        }
    }

    /**
     * Chooses between a normal start and the post-upgrade reset. The normal path is taken for a
     * fresh install (stored version 0 and null token), when the installed version is not newer
     * than the stored one, or when no user id is stored. Example: stored 10, installed 12, user id
     * 5 with a token makes all three tests false, so performVersionUpdationJob runs. With stored
     * 12 and installed 12, the normal path runs.
     */
    private void initTask() {
        if ((AppPreference.getInstance(this).getVersionCode() == 0 && AppPreference.getInstance(this).getUserToken() == null) ||
                mVersionCode <= AppPreference.getInstance(SplashActivity.this).getVersionCode() ||
                AppPreference.getInstance(SplashActivity.this).getUserId() == 0) {

            // Recording the installed version means the next launch of this same build takes the
            // normal path again.
            AppPreference.getInstance(SplashActivity.this).setVersionCode(mVersionCode);
            // Token registration needs both a connection and Play Services; without either, the
            // flow goes straight to startLoginActivity.
            if (NetworkUtil.getConnectivity(SplashActivity.this, false) &&
                    UtilityFunctions.checkPlayServices(SplashActivity.this)) {
                registerInBackground();
            } else {
                startLoginActivity();
            }
        } else {
            performVersionUpdationJob();
        }
    }

    /**
     * It does not always open LoginActivity. With a stored user id and the user-data-loaded flag
     * set, it reloads that user's details, whose onDataLoaded callback starts the load chain.
     * Otherwise it waits 3000 ms, opens LoginActivity and finishes.
     */
    private void startLoginActivity() {
        if (AppPreference.getInstance(SplashActivity.this).getUserId() != 0 && AppPreference.getInstance(SplashActivity.this).getUserDataLoaded()) {
            UserDetailsHelper.getInstance(this).loadData(SplashActivity.this, AppPreference.getInstance(SplashActivity.this).getUserId());
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchActivity(LoginActivity.class);
                    finish();
                }
            }, 3000);
        }
    }

    /**
     * Runs when an upgrade is detected for a signed-in user. It deletes every notification channel
     * and reads the credentials, notification switches, lock settings, downloaded-document id and
     * board-staff flag. It then calls clearDatabase and writes those values back, so they keep
     * their earlier values whatever clearDatabase resets. Finally it sends all API requests
     * through LoginUiHelper, or finishes when offline.
     */
    private void performVersionUpdationJob() {
        // After an app update, remove all existing notification channels
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from API 26, hence the version check above. The
            // loop also stops at once if the list is null.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                List<NotificationChannel> notificationChannels = notificationManager.getNotificationChannels();
                for (int channelCount = 0; notificationChannels != null && channelCount < notificationChannels.size(); ++channelCount) {
                    notificationManager.deleteNotificationChannel(notificationChannels.get(channelCount).getId());
                }
            }
        }

        String token = AppPreference.getInstance(SplashActivity.this).getUserToken();
        String userName = AppPreference.getInstance(SplashActivity.this).getUserName();
        int userId = AppPreference.getInstance(SplashActivity.this).getUserId();
        String password = AppPreference.getInstance(SplashActivity.this).getUserPassword();

        //Notification settings
        boolean newsletterNotification = AppPreference.getInstance(SplashActivity.this).getNewsletterNotification();
        boolean journalNotification = AppPreference.getInstance(SplashActivity.this).getJournalNotification();
        boolean eventNotification = AppPreference.getInstance(SplashActivity.this).getEventNotification();
        boolean feedbackNotification = AppPreference.getInstance(SplashActivity.this).getFeedbackNotification();
        boolean otherNotification = AppPreference.getInstance(SplashActivity.this).getOtherNotification();
        boolean surveyNotification = AppPreference.getInstance(SplashActivity.this).getSurveyNotification();
        boolean localNotification = AppPreference.getInstance(SplashActivity.this).getLocalNotification();
        boolean documentNotification = AppPreference.getInstance(SplashActivity.this).getDocumentNotification();

        String passCode = AppPreference.getInstance(SplashActivity.this).getPassCode();
        boolean isLocked = AppPreference.getInstance(SplashActivity.this).getLockStatus();

        String downloadedDocumentID = AppPreference.getInstance(SplashActivity.this).getDownloadedDocumentId();
        boolean loadBoardStaff = AppPreference.getInstance(SplashActivity.this).getLoadBoardStaff();
        // A null or empty document id gives true; any stored id gives false.
        boolean refreshDatabase = TextUtils.isEmpty(downloadedDocumentID);

        // Must stay between the reads above and the writes below. If the reads moved after this
        // call, they would restore whatever clearDatabase left.
        clearDatabase(refreshDatabase);

        AppPreference.getInstance(SplashActivity.this).setPassCode(passCode);
        AppPreference.getInstance(SplashActivity.this).setLockStatus(isLocked);
        AppPreference.getInstance(SplashActivity.this).setUserToken(token);
        AppPreference.getInstance(SplashActivity.this).setUserName(userName);
        AppPreference.getInstance(SplashActivity.this).setUserId(userId);
        AppPreference.getInstance(SplashActivity.this).setUserPassword(password);
        AppPreference.getInstance(SplashActivity.this).setNewsletterNotification(newsletterNotification);
        AppPreference.getInstance(SplashActivity.this).setJournalNotification(journalNotification);
        AppPreference.getInstance(SplashActivity.this).setEventNotification(eventNotification);
        AppPreference.getInstance(SplashActivity.this).setFeedbackNotification(feedbackNotification);
        AppPreference.getInstance(SplashActivity.this).setOtherNotification(otherNotification);
        AppPreference.getInstance(SplashActivity.this).setSurveyNotification(surveyNotification);
        AppPreference.getInstance(SplashActivity.this).setLocalNotification(localNotification);
        AppPreference.getInstance(SplashActivity.this).setDocumentNotification(documentNotification);
        AppPreference.getInstance(SplashActivity.this).setDownloadedDocumentId(downloadedDocumentID);
        AppPreference.getInstance(SplashActivity.this).setLoadBoardStaff(loadBoardStaff);

        // This connectivity check is passed true, while the others in this class pass false.
        if (NetworkUtil.getConnectivity(SplashActivity.this, true)) {
            mLoginUiHelper = new LoginUiHelper(SplashActivity.this);
            // If the activity is already finishing, no requests are sent, but the helper is still
            // kept for onDestroy.
            if (!isFinishing()) {
                mLoginUiHelper.sendAllApiRequest();
            }
        } else {
            // Offline after the reset, the activity closes without opening another screen.
            finish();
        }
    }

    private void showDialogForUpdate(boolean isRequired, String message) {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
            builder
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.update),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    }
                                }
                            });

            if (!isRequired) {
                builder.setNegativeButton(getString(R.string.remind_me_later),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                initTask();
                            }
                        });
            }
            mAlertDialog = builder.create();
            mAlertDialog.show();
        }
    }

    /**
     * Fetches the Firebase instance token asynchronously, stores it in the
     * application's preferences and sends it to the server.
     */
    private void registerInBackground() {
        // The token is saved before the finishing check, so it is kept even when the flow stops
        // there.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                try {
                    // getResult throws if the task failed, and the catch below sends that case to
                    // startLoginActivity too.
                    if (task != null && task.getResult() != null) {
                        String token = task.getResult().getToken();
                        AppPreference.getInstance(SplashActivity.this).setFcmID(token);
                        if (SplashActivity.this.isFinishing()) {
                            return;
                        }
                        // The upload needs a connection, the saved FCM id and a user token. Its
                        // result returns through onRequestCompleted or onRequestFailed, and both
                        // call startLoginActivity.
                        if (NetworkUtil.getConnectivity(SplashActivity.this, false) && !TextUtils.isEmpty(AppPreference.getInstance(SplashActivity.this).getFcmID()) && !TextUtils.isEmpty(AppPreference.getInstance(SplashActivity.this).getUserToken())) {
                            RequestApi.getInstance().updateDeviceToken(SplashActivity.this, SplashActivity.this);
                        } else {
                            startLoginActivity();
                        }
                    } else {
                        startLoginActivity();
                    }
                } catch (Exception ex) {
                    startLoginActivity();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissing a showing dialog before the activity goes avoids leaking its window.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }

        if (mLoginUiHelper != null) {
            mLoginUiHelper.destroyProgressDialog();
        }

        super.onDestroy();
    }
}
