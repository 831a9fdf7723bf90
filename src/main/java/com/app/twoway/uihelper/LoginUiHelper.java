/*
 * Runs the data load that follows login or startup behind a non-cancelable progress dialog. First
 * it sends only the navigation menu request. When that completes, it sends the remaining requests,
 * picking them from the section flags in NavigationMenuUtils. Each later completion raises
 * mApiCounter, and progress is mApiCounter * 100 / mTotalApiCount. The total starts at 14 and is
 * lowered for each request that is not sent. At 100 it registers the user with Intercom, saves
 * several preference flags, marks downloaded documents, and two seconds later moves to the
 * passcode, main or login screen. A failure dismisses the dialog and resets both progress values.
 */
package com.app.twoway.uihelper;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.twoway.FlavorConstant;
import com.app.twoway.R;
import com.app.twoway.activity.AppLockActivity;
import com.app.twoway.activity.BaseActivity;
import com.app.twoway.activity.LoginActivity;
import com.app.twoway.activity.MainTabViewActivity;
import com.app.twoway.activity.PasswordActivity;
import com.app.twoway.activity.SplashActivity;
import com.app.twoway.data.APP;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.AppPreference;
import com.app.twoway.data.NavigationConstant;
import com.app.twoway.database.document.DocumentHelper;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.util.NavigationMenuUtils;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.TimeUtils;
import com.app.twoway.util.UtilityFunctions;
import com.app.twoway.widget.CircularProgressBar;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;

public class LoginUiHelper implements AppRequest, AppConstant, NavigationConstant {

    /**
     * Count of completed requests, not counting the navigation menu request. onRequestFailed
     * resets it to zero.
     */
    private int mApiCounter;
    private int mProgress = 0;

    /**
     * Expected number of counted completions. The constructor and sendRemainingRequests subtract
     * every request that will not be sent, so the last response gives exactly 100 percent.
     */
    private int mTotalApiCount = 14;
    private CircularProgressBar mProgressBar;
    private TextView mProgressUpdateText;
    private TextView mTextViewPercentage;
    private ImageView mImageViewPercentage;
    private Dialog progressDialog;
    private final String PERCENTAGE = "%";
    private BaseActivity mActivity;

    public LoginUiHelper(BaseActivity activity) {
        this.mActivity = activity;
        // Only SplashActivity sends the user profile request, so a PasswordActivity load has one
        // fewer request to wait for.
        if (mActivity instanceof PasswordActivity) {
            mTotalApiCount = mTotalApiCount - 1;
        }

    }

    /**
     * The other requests are held back until onRequestCompleted sees the navigation menu tag. They
     * depend on the section flags evaluated after NavigationMenuUtils.checkSectionStatus runs.
     */
    public void sendAllApiRequest() {
        showProgressDialog();

        RequestApi.getInstance().getNavigationListString(this, mActivity);
    }

    private void decreaseTotalApiCount() {
        mTotalApiCount--;
    }

    /**
     * Each disabled section subtracts as many requests as it would have sent. From SplashActivity
     * with every section enabled, 14 requests go out, matching the starting total. With emergency
     * disabled the total drops by three, to 11.
     */
    private void sendRemainingRequests() {
        if (NavigationMenuUtils.FRAGMENT_NEWSLETTER_STATUS) {
            RequestApi.getInstance().getNewsLetter(this, mActivity, String.valueOf(0), 1);
        } else {
            decreaseTotalApiCount();
        }
        if (NavigationMenuUtils.FRAGMENT_JOURNALS_STATUS) {
            RequestApi.getInstance().getJournalsList(this, mActivity, String.valueOf(0), 1);
        } else {
            decreaseTotalApiCount();
        }
        RequestApi.getInstance().getBrandingGuideLines(this, mActivity, String.valueOf(0));

        // EMERGENCY
        if (NavigationMenuUtils.FRAGMENT_EMERGENCY_STATUS) {
            RequestApi.getInstance().getEmergency(this, mActivity, String.valueOf(0));
            RequestApi.getInstance().getEmergencyEventDetail(this, mActivity, String.valueOf(0));
            RequestApi.getInstance().getSampleStatements(this, mActivity, String.valueOf(0));

        } else {
            // The three emergency requests are not sent.
            mTotalApiCount = mTotalApiCount - 3;
        }


        // CONTACT SECTION
        if (NavigationMenuUtils.FRAGMENT_CONTACTS_STATUS) {
            RequestApi.getInstance().getCommittees(this, mActivity, String.valueOf(0));
            RequestApi.getInstance().getBoardAndStaff(this, mActivity, String.valueOf(0));
        } else {
            mTotalApiCount = mTotalApiCount - 2;
            // Board and staff data is flagged as loaded in preferences even though it is not
            // fetched.
            AppPreference.getInstance(mActivity).setLoadBoardStaff(true);
        }

        // MEMBERS SECTION
        if (NavigationMenuUtils.FRAGMENT_MEMBERS_STATUS || NavigationMenuUtils.FRAGMENT_CONTACTS_STATUS) {
            RequestApi.getInstance().getBaseAndFleet(this, mActivity);
        } else {
            decreaseTotalApiCount();
        }

        RequestApi.getInstance().getAppVersion(this, mActivity);
        if (NavigationMenuUtils.FRAGMENT_DESTINATION_STATUS) {
            RequestApi.getInstance().getDestinationList(this, mActivity, String.valueOf(0));
        } else {
            decreaseTotalApiCount();
        }
        if (NavigationMenuUtils.FRAGMENT_EVENTS_STATUS) {
            RequestApi.getInstance().getEvents(this, mActivity, String.valueOf(0), 1);
        } else {
            decreaseTotalApiCount();
        }

        // The user profile request has no decrement branch. Its slot in the starting 14 is removed
        // by the constructor for PasswordActivity instead.
        if (mActivity instanceof SplashActivity) {
            RequestApi.getInstance().getUserProfile(this, mActivity);
        }

        if (NavigationMenuUtils.FRAGMENT_DOCUMENTS_STATUS) {
            RequestApi.getInstance().getDocuments(this, mActivity, String.valueOf(0), 1);
        } else {
            decreaseTotalApiCount();
        }
    }

    /**
     * Caches the dialog's views for updateProgress and onRequestCompleted. If the activity is
     * finishing, nothing is built, mProgressBar stays null, and updateProgress does nothing.
     * Exceptions are swallowed.
     */
    public void showProgressDialog() {
        try {
            if (mActivity != null && !mActivity.isFinishing()) {
                progressDialog = new Dialog(mActivity, R.style.BlackTransparentDialogProgress);
                progressDialog.setContentView(R.layout.dialog_login_progress);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                mProgressUpdateText = progressDialog.findViewById(R.id.progress_text);
                mTextViewPercentage = progressDialog.findViewById(R.id.text_view_percentage);
                mImageViewPercentage = progressDialog.findViewById(R.id.image_view_percentage);
                mProgressBar = progressDialog.findViewById(R.id.progress_spinner);

                progressDialog.show();
                mProgressBar.showProgress();
            }
        } catch (Exception de) {
        }
    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        // The menu response is not counted toward progress. Its only job is to start the dependent
        // requests.
        if (task.getTag().toString().equalsIgnoreCase("tag_navigation_menu_string")) {
            NavigationMenuUtils.checkSectionStatus();
            sendRemainingRequests();
        } else {
            mApiCounter++;
            updateProgress();

            // mProgress is exactly 100 only after updateProgress clamps it, which happens once
            // mApiCounter reaches mTotalApiCount.
            if (mProgress == 100) {

                registerUserForIntercom();

                // Setting current time as favourite timestamp
                AppPreference.getInstance(mActivity).setFavouriteTimestamp(TimeUtils.getGMTCurrentTimeInSeconds());
                mProgressUpdateText.setText("");
                AppPreference.getInstance(mActivity).setUserDataLoaded(true);
                if (mActivity instanceof SplashActivity) {
                    AppPreference.getInstance(mActivity).setVersionCode(UtilityFunctions.getAppVersion(mActivity));
                }

                // The isFinishing check covers the activity closing during the two-second delay.
                // With no passcode, the app opens AppLockActivity with set_passcode set. Otherwise
                // a stored user token leads to the main tabs and a missing one to login.
                // finishAffinity then clears the rest of the task.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mActivity.isFinishing()) {

                            if (AppPreference.getInstance(mActivity).getPassCode() == null) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("set_passcode", true);
                                mActivity.switchActivityWithData(AppLockActivity.class, bundle);
                            } else {
                                if (AppPreference.getInstance(mActivity).getUserToken() != null) {
                                    mActivity.switchActivity(MainTabViewActivity.class);
                                } else {
                                    mActivity.switchActivity(LoginActivity.class);
                                }
                            }
                            mActivity.finishAffinity();
                        }
                    }
                }, 2000L);
                // Downloaded document ids are kept as one comma-separated string. For example,
                // "3,7" sets download status 1 for documents 3 and 7. A non-numeric id stops the
                // loop there, and the ids before it stay updated.
                String ids = AppPreference.getInstance(mActivity).getDownloadedDocumentId();
                if (!TextUtils.isEmpty(ids)) {
                    String[] downloadedIds = ids.split(",");
                    try {

                        for (String id : downloadedIds) {
                            DocumentHelper.getInstance(mActivity).updateDownloadStatus(Integer.parseInt(id), 1);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }

            } else {
                // Shows status text for the tag of the request that just finished.
                UtilityFunctions.updateProgressText(mActivity, mProgressUpdateText, task.getTag().toString());
            }
        }
    }

    /**
     * Runs only in the IS_2WAY flavor and only for a logged-in user, meaning a non-empty token and
     * a non-zero user id. The user is registered by the id as a string, which is also passed to
     * the activity. Any exception is swallowed.
     */
    private void registerUserForIntercom() {
        try {
            if (FlavorConstant.CURRENT_APP == APP.IS_2WAY) {
                if (mActivity != null && !TextUtils.isEmpty(AppPreference.getInstance(mActivity).getUserToken()) && AppPreference.getInstance(mActivity).getUserId() != 0) {

                    String userId = String.valueOf(AppPreference.getInstance(mActivity).getUserId());
                    Registration registration = Registration.create().withUserId(userId);
                    Intercom.client().registerIdentifiedUser(registration);
                    mActivity.updateUserForIntercom(userId);
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
        // The dialog is dismissed before the spinner is hidden. The cached view references survive
        // the dismissal.
        destroyProgressDialog();
        mProgressBar.hideProgress();
        if (NetworkUtil.getConnectivity(mActivity, true)) { // display msg only if network is available
            mActivity.showToastShort(R.string.request_failed);
        }
        // Resetting lets a later sendAllApiRequest count from zero again.
        mProgress = 0;
        mApiCounter = 0;

        // On a failure during splash, the splash screen closes instead of waiting.
        if (mActivity instanceof SplashActivity) {
            mActivity.finish();
        }
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {
    }

    /**
     * The reference is cleared only when a showing dialog was dismissed.
     */
    public void destroyProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Integer division truncates. For example, 7 of 14 shows 50 and 13 of 14 shows 92. At 14 of 14
     * the value reaches 100, so the percentage text is hidden and the completion image is shown.
     */
    public void updateProgress() {
        if (mProgressBar != null) {
            // Updating progress
            mProgress = mApiCounter * 100 / mTotalApiCount;
            mTextViewPercentage.setText(mProgress + PERCENTAGE);
            if (mProgress >= 100) {
                mProgress = 100;
                mTextViewPercentage.setVisibility(View.GONE);
                mProgressBar.hideProgress();
                mImageViewPercentage.setVisibility(View.VISIBLE);
            }
        }
    }

}
