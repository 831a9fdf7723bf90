/*
 * Passcode lock screen that either checks a four-digit code already stored in preferences or, when
 * none is stored, asks for a new code twice and saves it once both entries match. Before it
 * decides whether to show the keypad, onCreate starts sync requests for a logged-in user and
 * cancels notifications. A compound condition then decides whether to skip the keypad and leave at
 * once. Each key press flows through onKeyboardClick, setPinCode and checkPasscode, which compares
 * the typed digits with the stored code or with the first entry, and then either leaves through
 * closeActivity or resets the entry. When the navigation-menu request completes, the local data
 * and preferences of every disabled section are cleared.
 */
package com.app.twoway.activity;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.data.AppPreference;
import com.app.twoway.database.BoardAndStaff.BoardAndStaffApi;
import com.app.twoway.database.Journals.JournalsApi;
import com.app.twoway.database.baseFleet.BaseAndFleetApi;
import com.app.twoway.database.committees.CommitteesApi;
import com.app.twoway.database.contacts.ContactsApi;
import com.app.twoway.database.destination.DestinationApi;
import com.app.twoway.database.destination.DestinationRatingApi;
import com.app.twoway.database.document.DocumentApi;
import com.app.twoway.database.emergency.EmergenciesApi;
import com.app.twoway.database.emergency.EventCheckListApi;
import com.app.twoway.database.emergency.SampleStatementApi;
import com.app.twoway.database.events.EventsApi;
import com.app.twoway.database.newsletter.NewsLetterApi;
import com.app.twoway.database.reportAttributes.ReportAttributeApi;
import com.app.twoway.database.reportSubAttributes.ReportSubAttributeApi;
import com.app.twoway.database.reportdata.ReportDataApi;
import com.app.twoway.database.reportfeedback.ReportFeedbackApi;
import com.app.twoway.database.reports.ReportsApi;
import com.app.twoway.database.reportsgroup.ReportsGroupApi;
import com.app.twoway.database.reportstype.ReportsTypeApi;
import com.app.twoway.database.survey.SurveyFeedsHelper;
import com.app.twoway.database.survey.SurveyQuestionApi;
import com.app.twoway.enums.KeyboardButtonEnum;
import com.app.twoway.listener.KeyboardButtonClickedListener;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.util.NavigationMenuUtils;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.views.KeyboardView;
import com.app.twoway.views.PinCodeRoundView;

public class AppLockActivity extends BaseActivity implements  KeyboardButtonClickedListener, View.OnClickListener {

    protected TextView mStepTextView;
    protected PinCodeRoundView mPinCodeRoundView;
    protected KeyboardView mKeyboardView;
    protected TextView mForgotTextView;
    protected String mPinCode;
    /**
     * mPinCode holds the digits typed so far. mOldPinCode holds the first entry while a new code
     * is being set up and is empty otherwise; checkPasscode uses this to tell the two steps apart.
     */
    protected String mOldPinCode;
    protected TextView mHintText;
    private static final int DEFAULT_PIN_LENGTH = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only with a non-empty token. Online, it fetches the navigation menu, clears the
        // badge, and fetches the user id list and favourites. Offline, it recomputes the section
        // status without any request.
        if (!TextUtils.isEmpty(AppPreference.getInstance(this).getUserToken())) {
            if (NetworkUtil.getConnectivity(this, false)) {
                RequestApi.getInstance().getNavigationListString(this, this);
                RequestApi.getInstance().clearNotificationBadge(this, this);
                RequestApi.getInstance().getUserIdList(this, this);
                RequestApi.getInstance().getFavouriteData(this, this);
            } else {
                NavigationMenuUtils.checkSectionStatus();
            }
        }
        // Every notification posted by this app is cancelled whenever the lock screen is created.
        NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nMgr != null) {
            nMgr.cancelAll();
        }
        // Skips the keypad when there is no token, when the lock is off, when the device has its
        // own screen lock and a passcode is stored, or when no passcode exists and user data has
        // not loaded. With a token and the lock on, the keypad shows in two cases: a stored
        // passcode on a device without a screen lock (verify), or no passcode with user data
        // loaded (create one).
        if (((doesDeviceHaveSecuritySetup(this) && (!AppPreference.getInstance(this).getLockStatus() || (AppPreference.getInstance(this).getPassCode() != null || AppPreference.getInstance(this).getUserToken() == null)))) || AppPreference.getInstance(this).getUserToken() == null || (!AppPreference.getInstance(this).getLockStatus() || (AppPreference.getInstance(this).getUserToken() != null && !AppPreference.getInstance(this).getUserDataLoaded() && AppPreference.getInstance(this).getPassCode() == null))) {
            closeActivity();
        } else {
            initLayout();
        }
    }

    /**
     * With no data bundle, it opens SplashActivity. When set_passcode is true, it opens the main
     * tabs if a token exists and the login screen otherwise. A bundle without set_passcode only
     * finishes.
     */
    private void closeActivity() {

        Bundle bundle = getIntent().getBundleExtra("data");
            if(bundle==null){
                switchActivity(SplashActivity.class);
            }else if(bundle.getBoolean("set_passcode")){
                if (AppPreference.getInstance(this).getUserToken() != null) {
                    switchActivity(MainTabViewActivity.class);
                } else {
                    switchActivity(LoginActivity.class);
                }
            }
        finish();
    }


    /**
     * Left empty, so Back cannot dismiss the lock screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Runs on every return to the screen. On the closeActivity path, finish() in onCreate keeps
     * onStart from running, so the views that only initLayout sets are not touched while null.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (AppPreference.getInstance(this).getPassCode() != null) {
            mForgotTextView.setVisibility(View.VISIBLE);
            mForgotTextView.setOnClickListener(this);
        } else {
            mForgotTextView.setVisibility(View.INVISIBLE);
        }
        // Clears the typed digits but not mOldPinCode, so a setup that already has its first entry
        // resumes at the confirm step.
        setPinCode("");
        setStepText();
    }

    private void initLayout() {

        setContentView(R.layout.activity_pin_code);
        mPinCode = "";
        mOldPinCode = "";

        mStepTextView = findViewById(R.id.pin_code_step_textview);
        mPinCodeRoundView = findViewById(R.id.pin_code_round_view);
        mPinCodeRoundView.setPinLength(getPinLength());
        mForgotTextView = findViewById(R.id.pin_code_forgot_textview);
        mHintText = findViewById(R.id.pin_code_hint_text);
        // The hint appears only when a new code is being created; setStepText hides it again
        // during confirmation.
        if (AppPreference.getInstance(this).getPassCode() == null) {
            mHintText.setVisibility(View.VISIBLE);
        }
        mKeyboardView = findViewById(R.id.pin_code_keyboard_view);
        mKeyboardView.setKeyboardButtonClickedListener(this);

        setStepText();
    }

    private void setStepText() {
        // The label switches to "confirm" once mOldPinCode holds four digits.
        mStepTextView.setText(getString(mOldPinCode.length() == DEFAULT_PIN_LENGTH ? R.string.confirm_passcode : R.string.enter_passcode));
        if (AppPreference.getInstance(this).getPassCode() == null) {
            mHintText.setVisibility(mOldPinCode.length() == DEFAULT_PIN_LENGTH ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onKeyboardClick(KeyboardButtonEnum button) {
        // Input is accepted only while fewer than four digits are typed, so at four digits even
        // Clear is ignored until clearText resets the entry. Clear drops the last digit; any other
        // button appends its value, for example "12" + 3 gives "123".
        if (mPinCode.length() < getPinLength()) {
            int v = button.getButtonValue();
            if (v == KeyboardButtonEnum.BUTTON_CLEAR.getButtonValue()) {
                if (!mPinCode.isEmpty()) {
                    setPinCode(mPinCode.substring(0, mPinCode.length() - 1));
                } else {
                    setPinCode("");
                }
            } else {
                setPinCode(mPinCode + v);
            }
        }
    }

    /**
     * The Thread here is only used as a Runnable on the UI thread and is never started. It empties
     * the digits, redraws the dots and plays the shake animation without calling checkPasscode.
     */
    private void onPinCodeError() {
        runOnUiThread(new Thread() {
            @Override
            public void run() {
                mPinCode = "";
                mPinCodeRoundView.refresh(mPinCode.length());
                Animation animShake = AnimationUtils.loadAnimation(AppLockActivity.this, R.anim.shake);
                mPinCodeRoundView.startAnimation(animShake);
            }
        });
    }

    public int getPinLength() {
        return DEFAULT_PIN_LENGTH;
    }

    /**
     * Every change to the digits goes through here, so the dots and the passcode check stay in
     * step.
     */
    private void setPinCode(String pinCode) {
        mPinCode = pinCode;
        mPinCodeRoundView.refresh(mPinCode.length());
        checkPasscode();

    }

    /**
     * Acts only at four digits. On the first entry (mOldPinCode empty), a stored code that matches
     * leads to closeActivity, and a mismatch shows a toast and an error reset; with no stored
     * code, the entry moves to mOldPinCode and the screen asks for confirmation. On the second
     * entry, a match saves the code and closes; for example, 1234 then 1243 fails, clears both
     * entries and restarts setup.
     */
    private void checkPasscode() {

        if (mOldPinCode.length() == 0 && mPinCode.length() == getPinLength()) {
            if (AppPreference.getInstance(this).getPassCode() != null) {
                if (AppPreference.getInstance(this).getPassCode().equals(mPinCode)) {
                    closeActivity();
                } else {
                    showToastShort(getString(R.string.wrong_passcode));
                    clearText(true);
                }
            } else {
                mOldPinCode = mPinCode;
                setStepText();
                clearText(false);
            }
        } else if (mOldPinCode.length() != 0 && mPinCode.length() == getPinLength()) {
            if (mOldPinCode.length() == mPinCode.length() && mOldPinCode.compareTo(mPinCode) == 0) {
                AppPreference.getInstance(this).setPassCode(mOldPinCode);
                closeActivity();
            } else {
                showToastShort(getString(R.string.passcode_mismatch));
                mOldPinCode = "";
                clearText(true);
                setStepText();
            }
        }

    }

    /**
     * The reset is posted 10 ms later on the current thread's Handler, so it runs after the
     * current setPinCode and checkPasscode calls return rather than inside them; on error, the
     * shake runs before the digits are cleared.
     */
    private void clearText(final boolean isError) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isError) {
                    onPinCodeError();
                }
                setPinCode("");
            }
        }, 10);
    }

    /**
     * True when a lock pattern is enabled or the keyguard reports itself as secure.
     */
    public static boolean doesDeviceHaveSecuritySetup(Context ctx) {
        return (isPatternSet(ctx) || isPassOrPinSet(ctx));
    }

    private static boolean isPatternSet(Context ctx) {
        ContentResolver cr = ctx.getContentResolver();
        try {
            // Any failure to read the setting counts as no pattern.
            int lockPatternEnable = Settings.Secure.getInt(cr, Settings.Secure.LOCK_PATTERN_ENABLED);
            return lockPatternEnable == 1;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isPassOrPinSet(Context ctx) {

        KeyguardManager keyguardManager = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);


        return keyguardManager.isKeyguardSecure();
    }

    @Override
    public void onClick(View view) {

        // Opens the forgot-passcode screen without finishing this one.
        if (view.getId() == R.id.pin_code_forgot_textview) {
            switchActivity(ForgetPasscodeActivity.class);
        }

    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {

    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        // Only the navigation-menu response triggers cleanup. Section flags are recomputed first;
        // then each disabled section has its local tables cleared and its related preferences
        // reset.
        if (task.getTag().toString().equalsIgnoreCase("tag_navigation_menu_string")) {

            NavigationMenuUtils.checkSectionStatus();
            if (!NavigationMenuUtils.FRAGMENT_EMERGENCY_STATUS) {
                EmergenciesApi.getInstance(this).clear();
                EventCheckListApi.getInstance(this).clear();
                SampleStatementApi.getInstance(this).clear();
            }
            if (!NavigationMenuUtils.FRAGMENT_REPORT_STATUS) {
                ReportFeedbackApi.getInstance(this).clear();
                ReportsApi.getInstance(this).clear();
                ReportAttributeApi.getInstance(this).clear();
                ReportSubAttributeApi.getInstance(this).clear();
                ReportsGroupApi.getInstance(this).clear();
                ReportsTypeApi.getInstance(this).clear();
                ReportDataApi.getInstance(this).clear();
                AppPreference.getInstance(this).setDidReportTypeReceived(false);
                AppPreference.getInstance(this).setDidGetAttributeReceived(false);
                AppPreference.getInstance(this).setDidGetUserReport(false);
                AppPreference.getInstance(this).setReportDraftID(0);
                AppPreference.getInstance(this).setIsOfflineSumbitReport(false);
                AppPreference.getInstance(this).setIsReportUnread(false);
            }
            if (!NavigationMenuUtils.FRAGMENT_NEWSLETTER_STATUS) {
                NewsLetterApi.getInstance(this).clear();
                AppPreference.getInstance(this).setHasMoreNewsLetters(true);
                AppPreference.getInstance(this).setRecentSearchText(null);
            }
            if (!NavigationMenuUtils.FRAGMENT_JOURNALS_STATUS) {
                JournalsApi.getInstance(this).clear();
            }
            if (!NavigationMenuUtils.FRAGMENT_SURVEY_STATUS) {
                SurveyQuestionApi.getInstance(this).clear();
                SurveyFeedsHelper.getInstance(this).clear();
            }
            if (!NavigationMenuUtils.FRAGMENT_EVENTS_STATUS) {
                EventsApi.getInstance(this).clear();
                AppPreference.getInstance(this).setHasMoreEvents(true);
                AppPreference.getInstance(this).setIsOfflineSumbitEventAttendStatus(true);
            }

            // Contacts is the only section with work when it is enabled: if the loadBoardStaff
            // flag is set, board and staff are fetched with "0" and the flag is cleared. The fetch
            // therefore happens once, until disabling the section sets the flag back to true.
            if (!NavigationMenuUtils.FRAGMENT_CONTACTS_STATUS) {
                BoardAndStaffApi.getInstance(this).clear();
                CommitteesApi.getInstance(this).clear();
                AppPreference.getInstance(this).setLoadBoardStaff(true);
            } else {
                if (AppPreference.getInstance(this).getLoadBoardStaff()) {
                    RequestApi.getInstance().getBoardAndStaff(this, this, "0");
                    AppPreference.getInstance(this).setLoadBoardStaff(false);
                }
            }
            if (!NavigationMenuUtils.FRAGMENT_DESTINATION_STATUS) {
                DestinationApi.getInstance(this).clear();
                DestinationRatingApi.getInstance(this).clear();
                AppPreference.getInstance(this).setIsRatingEnabled(false);
                AppPreference.getInstance(this).setShowReviewBelow(0);
                AppPreference.getInstance(this).setDelayDays(0);
                AppPreference.getInstance(this).setReviewTags(null);
                AppPreference.getInstance(this).setCanUserReview(true);
                AppPreference.getInstance(this).setDidUserReviewed(false);
                AppPreference.getInstance(this).setHotelReviewText(null);
            }
            // Contacts and base/fleet data are cleared only when both the members and contacts
            // sections are disabled.
            if (!NavigationMenuUtils.FRAGMENT_MEMBERS_STATUS && !NavigationMenuUtils.FRAGMENT_CONTACTS_STATUS) {
                ContactsApi.getInstance(this).clear();
                BaseAndFleetApi.getInstance(this).clear();
                AppPreference.getInstance(this).setContactPercentage(0);
            }


            // Clear the document module after a 5 second delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The documents flag is read when this runs, five seconds after the response,
                    // so whatever value it holds at that moment decides the cleanup.
                    clearDocumentModule();
                }
            },5000);
        }
    }

    /**
     * When the documents section is disabled, this clears the stored documents and the related
     * preferences, then calls deleteAllDownloadedDocuments.
     */
    private void clearDocumentModule(){
        if (!NavigationMenuUtils.FRAGMENT_DOCUMENTS_STATUS) {
            DocumentApi.getInstance(this).clear();
            AppPreference.getInstance(this).setDownloadedDocumentId(null);
            AppPreference.getInstance(this).setLocalFileChanged(false);
            AppPreference.getInstance(this).setOpenedDocumentDetails(null);
            deleteAllDownloadedDocuments();
        }
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
        // On failure the section flags are still recomputed, but no data is cleared.
        if (task.getTag().toString().equalsIgnoreCase("tag_navigation_menu_string")) {
            NavigationMenuUtils.checkSectionStatus();
        }
    }
}
