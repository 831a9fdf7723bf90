/*
 * Keeps the app's settings, flags and serialized objects as key/value pairs in one private
 * SharedPreferences file, reached through a lazily created shared instance. Each setter writes
 * through the single editor opened in the constructor and commits at once, so the value is on disk
 * before the call returns. Each getter reads the file and falls back to a fixed default when its
 * key is absent. Three setters serialize profile, popup and membership card objects with Gson, and
 * their getters hand back the raw JSON strings. The password check recomputes a salted PBKDF2
 * value in "salt:hash" form, and clearPreferences removes every key, so each getter returns its
 * default again.
 */
package com.app.twoway.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.app.twoway.object.AdminForcePopupSettingJsonModel;
import com.app.twoway.object.JsonModels;
import com.app.twoway.object.MembershipCardJsonModel;
import com.google.gson.Gson;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class AppPreference implements AppConstant {

    /**
     * These strings are the actual keys in the file. Changing one leaves any value saved under the
     * old string unreadable. Some contain spaces, which SharedPreferences treats as ordinary
     * characters.
     */
    private static final String ADMIN_FORCE_POPUP_DATA = "admin_force_popup_data";
    private static final String CAN_USER_REVIEW = "can_user_review";
    private static final String CHOSEN_MODULE = "chosen_module";
    private static final String CONTACT_SYNC_PERCENTAGE = "contact synced";
    private static final String DELAY_DAYS = "delay_days";
    private static final String DESTINATION_MISINFORMATION_SUBMISSION = "allowed";
    private static final String DEVICE_NAME = "device name";
    private static final String DID_USER_REVIEW = "did_user_review";
    private static final String DOCUMENT_DATA = "document data";
    private static final String DOCUMENT_NOTIFICATION = "document_notification";
    private static final String DOWNLOADED_DOCUMENT_ID = "downloaded_document_id";
    private static final String ENABLE_RATING = "enable_rating";
    private static final String EVENT_NOTIFICATION = "event_notification";
    private static final String FAVOURITE_TIMESTAMP_DATA = "favourite_timestamp_data";
    private static final String FCM_ID = "fcm_id";
    private static final String FEEDBACK_NOTIFICATION = "feedback_notification";
    private static final String GENERAL_NOTIFICATION = "general_notification";
    private static final String GROUP_API_GET_ATTRIBUTE = "report_group_get_attribute";
    private static final String GROUP_API_GET_USER_REPORT = "report_group_user_report";
    private static final String GROUP_API_REPORT_TYPE = "group_api";
    private static final String HAS_MORE_EVENTS = "has_more_events";
    private static final String HAS_MORE_NEWSLETTERs = "has_more_newsletters";
    private static final String IS_DATA_LOADED = "is_data_loaded";
    private static final String IS_LIVE_STREAMING = "is_live_streaming";
    private static final String IS_REPORT_UNREAD = "is_report_unread";
    private static final String JOURNAL_NOTIFICATION = "journal_notification";
    private static final String LOAD_BOARD_STAFF = "load_board_staff";
    private static final String LOCAL_FILE_CHANGED = "local_file_changed";
    private static final String LOCAL_NOTIFICATION = "local_notification";
    private static final String LOCK_STATUS = "lock_status";
    private static final String MINIMUM_RATING_FOR_TAG = "min_rating_for_tag";
    private static final String NEWSLETTER_NOTIFICATION = "newsletter_notification";
    private static final String NEXT_LAUNCH_TIME_FOR_ADMIN_FORCE_POPUP = "next_launch_time_for_admin_force_popup";
    private static final String OWN_REVIEW = "own_review";
    private static final String PASSCODE = "passcode";
    private static final String PREF_IS_SUBMITTED_OFFLINE_EVENT_ATTEND_STATUS = "is_attending_event";
    private static final String PREF_IS_SUBMITTED_OFFLINE_REPORT = "PREF_IS_SUBMITTED_OFFLINE_REPORT";
    private static final String RECENT_SEARCH_STRINGS = "recent_search_strings";
    private static final String REPORTS_DRAFT_ID = "reports_draft_id";
    private static final String REVIEW_TAGS = "review_tags";
    private static final String SELECTED_LANGUAGE = "selected_language";
    private static final String SELECTED_MODULE = "selected_module";
    private static final String SURVEY_NOTIFICATION = "survey_notification";
    private static final String UPDATED_USER_DATA = "updated_user_data";
    private static final String USER_DATA = "user_data";
    private static final String USER_ID = "user_id";
    private static final String USER_MEMBERSHIP_CARD_DATA = "user_membership_card_data";
    private static final String USER_NAME = "user_name";
    private static final String USER_PASSWORD = "user_password";
    private static final String USER_TOKEN = "user_token";
    private static final String VERSION_CODE = "version_code";

    /**
     * Set only by getInstance in the shown code, and reused for the rest of the process once
     * created.
     */
    public static AppPreference mInstance;
    private Context mContext;
    /**
     * Both stay null when the constructor receives a null context. Every accessor then
     * dereferences a null field and throws NullPointerException.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * One editor is created and shared by every setter. Each commit writes whatever is pending in
     * it, not only the put just made.
     */
    private SharedPreferences.Editor mEditor;

    private AppPreference(Context context) {
        mContext = context;
        if (null != mContext) {
            // Every instance uses the same file name, so all keys share one namespace.
            // MODE_PRIVATE limits the file to this app.
            mSharedPreferences = mContext.getSharedPreferences("2_WAY_PREF", Context.MODE_PRIVATE);
            mEditor = mSharedPreferences.edit();
        }
    }

    public static AppPreference getInstance(Context context) {
        // Only the first call's context is used. Later calls return the same instance and ignore
        // their argument, even when that first context was null.
        if (mInstance == null) {
            mInstance = new AppPreference(context);
        }
        return mInstance;
    }

    public void setUserDataLoaded(boolean isDataLoaded) {
        mEditor.putBoolean(IS_DATA_LOADED, isDataLoaded);
        // commit writes synchronously and returns a success flag that the setters here discard.
        // Every setter below follows the same put-then-commit pattern.
        mEditor.commit();
    }

    public boolean getUserDataLoaded() {
        return mSharedPreferences.getBoolean(IS_DATA_LOADED, false);
    }

    public void setUserToken(String token) {
        mEditor.putString(USER_TOKEN, token);
        mEditor.commit();
    }

    public String getUserToken() {
        // Returns null until a token is stored, and again after clearPreferences.
        return mSharedPreferences.getString(USER_TOKEN, null);
    }

    /**
     * Stores the value as given; the login passes hashPassword's result, so the password itself is
     * never kept.
     */
    public void setUserPassword(String userPassword){
        mEditor.putString(USER_PASSWORD, userPassword);
        mEditor.commit();
    }

    public String getUserPassword() {
        // The default is an empty string rather than null, so isUserPassword can call split on it
        // without a null check.
        return mSharedPreferences.getString(USER_PASSWORD, "");
    }

    /**
     * A salted PBKDF2 hash of the password, "salt:hash" in Base64.
     */
    public static String hashPassword(String password) {
        // A fresh 16-byte salt per call means hashing the same password twice gives different
        // strings. Verification therefore reuses the stored salt instead of calling this method.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return hashPassword(password, salt);
    }

    /**
     * Builds the stored format from a given salt, which lets isUserPassword recompute the exact
     * string for comparison.
     */
    private static String hashPassword(String password, byte[] salt) {
        try {
            // 100000 iterations with a 256-bit key length yield a 32-byte hash. A null password
            // throws NullPointerException at toCharArray.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 100000, 256)).getEncoded();
            // With NO_WRAP, the 16-byte salt encodes to 24 characters and the 32-byte hash to 44,
            // giving a 69-character value. The Base64 alphabet has no colon, so the single
            // separator splits cleanly.
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // The checked exception is wrapped in an unchecked one, so callers need no handler. It
            // is raised only if the platform lacks the algorithm or rejects the key spec.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Whether the password is the one whose hash the login stored.
     */
    public boolean isUserPassword(String password) {
        String stored = getUserPassword();
        // When the split does not yield exactly two parts, for instance when nothing has been
        // stored yet, the method returns false without hashing.
        String[] parts = stored.split(":");
        // The candidate is hashed with the salt decoded from the stored value, and the two full
        // "salt:hash" strings are compared byte by byte. For example, stored "S:H" matches only
        // when hashing the candidate with salt S reproduces H.
        return parts.length == 2 && MessageDigest.isEqual(stored.getBytes(),
                hashPassword(password, Base64.decode(parts[0], Base64.NO_WRAP)).getBytes());
    }

    public void setUserId(int userId) {
        mEditor.putInt(USER_ID, userId);
        mEditor.commit();
    }

    public int getUserId() {
        // 0 is returned both before any id is saved and after clearPreferences.
        return mSharedPreferences.getInt(USER_ID, 0);
    }

    public void setSelectedModule(int module) {
        mEditor.putInt(SELECTED_MODULE, module);
        mEditor.commit();
    }

    public int getSelectedModule() {
        // Defaults to -1 so an unset module can be told apart from a stored 0.
        return mSharedPreferences.getInt(SELECTED_MODULE, -1);
    }

    public void setChosenModule(String chosenModule){
        mEditor.putString(CHOSEN_MODULE, chosenModule);
        mEditor.commit();
    }

    public String getChosenModule(){
        // Kept separately from the int module above, under its own key, and null until set.
        return mSharedPreferences.getString(CHOSEN_MODULE, null);
    }

    public void setReportDraftID(int reportDraftID) {
        mEditor.putInt(REPORTS_DRAFT_ID, reportDraftID);
        mEditor.commit();
    }

    public int getReportDraftID() {
        return mSharedPreferences.getInt(REPORTS_DRAFT_ID, 0);
    }

    public void setUserName(String userName) {
        mEditor.putString(USER_NAME, userName);
        mEditor.commit();
    }

    public String getUserName() {
        return mSharedPreferences.getString(USER_NAME, null);
    }

    public void setFcmID(String userRole) {
        mEditor.putString(FCM_ID, userRole);
        mEditor.commit();
    }

    public String getFcmID() {
        return mSharedPreferences.getString(FCM_ID, null);
    }

    public void setIsReportUnread(boolean isReportUnread) {
        mEditor.putBoolean(IS_REPORT_UNREAD, isReportUnread);
        mEditor.commit();
    }

    public boolean getIsReportUnread() {
        return mSharedPreferences.getBoolean(IS_REPORT_UNREAD, false);
    }

    public void setVersionCode(int versionCode) {
        mEditor.putInt(VERSION_CODE, versionCode);
        mEditor.commit();
    }

    public int getVersionCode() {
        return mSharedPreferences.getInt(VERSION_CODE, 0);
    }

    public void setLanguage(String language) {
        mEditor.putString(SELECTED_LANGUAGE, language);
        mEditor.commit();
    }

    public String getLanguage() {
        return mSharedPreferences.getString(SELECTED_LANGUAGE, null);
    }

    public void setNewsletterNotification(boolean isNewsletterNotification) {
        mEditor.putBoolean(NEWSLETTER_NOTIFICATION, isNewsletterNotification);
        mEditor.commit();
    }

    public boolean getNewsletterNotification() {
        // Every notification toggle defaults to true, so each counts as on until a false is
        // stored. clearPreferences turns them all back on.
        return mSharedPreferences.getBoolean(NEWSLETTER_NOTIFICATION, true);
    }

    public void setJournalNotification(boolean isJournalNotification) {
        mEditor.putBoolean(JOURNAL_NOTIFICATION, isJournalNotification);
        mEditor.commit();
    }

    public boolean getJournalNotification() {
        return mSharedPreferences.getBoolean(JOURNAL_NOTIFICATION, true);
    }

    public void setEventNotification(boolean isEventNotification) {
        mEditor.putBoolean(EVENT_NOTIFICATION, isEventNotification);
        mEditor.commit();
    }

    public boolean getEventNotification() {
        return mSharedPreferences.getBoolean(EVENT_NOTIFICATION, true);
    }

    public void setFeedbackNotification(boolean isFeedbackNotification) {
        mEditor.putBoolean(FEEDBACK_NOTIFICATION, isFeedbackNotification);
        mEditor.commit();
    }

    public boolean getFeedbackNotification() {
        return mSharedPreferences.getBoolean(FEEDBACK_NOTIFICATION, true);
    }

    public void setOtherNotification(boolean isOtherNotification) {
        mEditor.putBoolean(GENERAL_NOTIFICATION, isOtherNotification);
        mEditor.commit();
    }

    public boolean getOtherNotification() {
        return mSharedPreferences.getBoolean(GENERAL_NOTIFICATION, true);
    }

    public void setSurveyNotification(boolean isSurveyNotification) {
        mEditor.putBoolean(SURVEY_NOTIFICATION, isSurveyNotification);
        mEditor.commit();
    }

    public boolean getSurveyNotification() {
        return mSharedPreferences.getBoolean(SURVEY_NOTIFICATION, true);
    }

    public void setDocumentNotification(boolean isDocumentNotification) {
        mEditor.putBoolean(DOCUMENT_NOTIFICATION, isDocumentNotification);
        mEditor.commit();
    }

    public boolean getDocumentNotification() {
        return mSharedPreferences.getBoolean(DOCUMENT_NOTIFICATION, true);
    }

    public void setLocalNotification(boolean isLocalNotification) {
        mEditor.putBoolean(LOCAL_NOTIFICATION, isLocalNotification);
        mEditor.commit();
    }

    public boolean getLocalNotification() {
        return mSharedPreferences.getBoolean(LOCAL_NOTIFICATION, true);
    }

    public String getPassCode(){
        // Null until set. After clearPreferences the passcode returns null and the lock flag false
        // together.
        return mSharedPreferences.getString(PASSCODE, null);
    }

    public void setPassCode(String passCode){
        mEditor.putString(PASSCODE, passCode);
        mEditor.commit();
    }

    public boolean getLockStatus(){
        return mSharedPreferences.getBoolean(LOCK_STATUS, false);
    }

    public void setLockStatus(boolean isLockEnable){
        mEditor.putBoolean(LOCK_STATUS, isLockEnable);
        mEditor.commit();
    }

    public boolean getHasMoreNewsLetters(){
        // Reads true until a false has been stored.
        return mSharedPreferences.getBoolean(HAS_MORE_NEWSLETTERs, true);
    }

    public void setHasMoreNewsLetters(boolean hasMoreNewsletters){
        mEditor.putBoolean(HAS_MORE_NEWSLETTERs, hasMoreNewsletters);
        mEditor.commit();
    }

    public boolean getHasMoreEvents(){
        return mSharedPreferences.getBoolean(HAS_MORE_EVENTS,true);
    }

    public void setHasMoreEvents(boolean hasMoreEvents){
        mEditor.putBoolean(HAS_MORE_EVENTS, hasMoreEvents);
        mEditor.commit();
    }

    public void setRecentSearchText(String searchStings) {
        mEditor.putString(RECENT_SEARCH_STRINGS, searchStings);
        mEditor.commit();
    }

    public String getRecentSearchText() {
        // A single string. How several searches are packed into it is left to the callers.
        return mSharedPreferences.getString(RECENT_SEARCH_STRINGS, null);
    }

    public boolean getIsOfflineSumbitReport() {
        return mSharedPreferences.getBoolean(PREF_IS_SUBMITTED_OFFLINE_REPORT, false);
    }

    public void setIsOfflineSumbitReport(boolean isSubmitted) {
        mEditor.putBoolean(PREF_IS_SUBMITTED_OFFLINE_REPORT, isSubmitted);
        mEditor.commit();
    }

    public  void setDestinationMisInfoSubmittion(boolean isSubmitted){
        mEditor.putBoolean(DESTINATION_MISINFORMATION_SUBMISSION, isSubmitted);
        mEditor.commit();
    }

    public boolean getDestinationMisInfoSubmittion() {
        // Unlike most flags here, this one defaults to true, and it is stored under the key
        // "allowed".
        return mSharedPreferences.getBoolean(DESTINATION_MISINFORMATION_SUBMISSION, true);
    }

    public void clearPreferences(){
        // Removes every key in the file, including the token and password value. The singleton and
        // its editor stay usable afterwards.
        mEditor.clear();
        mEditor.commit();
    }

    public void setUserData(JsonModels.UserProfile userData) {
        // A new Gson per call. The JSON uses the model's field names, so renaming a model field
        // changes the stored keys.
        Gson userDataGson = new Gson();
        String userDataJson = userDataGson.toJson(userData);
        mEditor.putString(USER_DATA, userDataJson);
        mEditor.commit();
    }

    public String getUserData() {
        // Returns the raw JSON, or null if never set. Callers parse it back into an object
        // themselves.
        return mSharedPreferences.getString(USER_DATA, null);
    }

    public void setAdminForcePopupData(AdminForcePopupSettingJsonModel.AdminForcePopupSetting adminForcePopupData) {
        Gson adminForcePopupDataGson = new Gson();
        String adminForcePopupDataJson = adminForcePopupDataGson.toJson(adminForcePopupData);
        mEditor.putString(ADMIN_FORCE_POPUP_DATA, adminForcePopupDataJson);
        mEditor.commit();
    }

    /**
     * Raw JSON from setAdminForcePopupData, or null before the first save.
     */
    public String getAdminForcePopupData() {
        return mSharedPreferences.getString(ADMIN_FORCE_POPUP_DATA, null);
    }

    public void setUserMembershipCardData(MembershipCardJsonModel.MembershipCardDataResponse membershipCardData) {
        Gson userMembershipCardDataGson = new Gson();
        String userMembershipCardDataJson = userMembershipCardDataGson.toJson(membershipCardData);
        mEditor.putString(USER_MEMBERSHIP_CARD_DATA, userMembershipCardDataJson);
        mEditor.commit();
    }

    /**
     * Raw JSON from setUserMembershipCardData, or null before the first save.
     */
    public String getUserMembershipCardData() {
        return mSharedPreferences.getString(USER_MEMBERSHIP_CARD_DATA, null);
    }

    /**
     * Uses a separate key from setUserData, so the saved and the updated profile can both be
     * present at once.
     */
    public void setUserUpdatedData(JsonModels.UserProfile userUpdatedData) {
        Gson userUpdatedDataGson = new Gson();
        String userUpdatedDataJson = userUpdatedDataGson.toJson(userUpdatedData);
        mEditor.putString(UPDATED_USER_DATA, userUpdatedDataJson);
        mEditor.commit();
    }

    public String getUpdatedUserData() {
        return mSharedPreferences.getString(UPDATED_USER_DATA, null);
    }

    public boolean getIsOfflineSumbitEventAttendStatus() {
        // Defaults to true, while the offline report flag above defaults to false.
        return mSharedPreferences.getBoolean(PREF_IS_SUBMITTED_OFFLINE_EVENT_ATTEND_STATUS,
                true);
    }

    public void setIsOfflineSumbitEventAttendStatus(boolean isSubmittedEventAttendStatus) {
        mEditor.putBoolean(PREF_IS_SUBMITTED_OFFLINE_EVENT_ATTEND_STATUS,
                isSubmittedEventAttendStatus);
        mEditor.commit();
    }

    public String getDeviceName() {
        // Returns an empty string rather than null when no name is stored.
        return mSharedPreferences.getString(DEVICE_NAME, "");
    }

    public void setDeviceName(String deviceName) {
        mEditor.putString(DEVICE_NAME, deviceName);
        mEditor.commit();
    }


    public void setContactPercentage(int value) {
        mEditor.putInt(CONTACT_SYNC_PERCENTAGE, value);
        mEditor.commit();
    }

    public int getContactPercentage() {
        // Returns 0 before any value is stored.
        return mSharedPreferences.getInt(CONTACT_SYNC_PERCENTAGE, 0);
    }

    /**
     * Stores the caller's JSON as given. getDocumentData reads the same key back despite the
     * different method name.
     */
    public void setOpenedDocumentDetails(String openedDocumentDetailsJson) {
        mEditor.putString(DOCUMENT_DATA, openedDocumentDetailsJson);
        mEditor.commit();
    }

    public String getDocumentData() {
        return mSharedPreferences.getString(DOCUMENT_DATA, null);
    }

    public void setLocalFileChanged(boolean isLocalFileChanged) {
        mEditor.putBoolean(LOCAL_FILE_CHANGED, isLocalFileChanged);
        mEditor.commit();
    }

    public boolean getLocalFileChanged() {
        return mSharedPreferences.getBoolean(LOCAL_FILE_CHANGED, false);
    }

    public void setIsRatingEnabled(boolean canUserRate) {
        // Editor put methods return the same editor, so chaining commit behaves like the two-line
        // form used elsewhere.
        mEditor.putBoolean(ENABLE_RATING, canUserRate).commit();
    }

    public boolean getIsRatingEnabled() {
        return mSharedPreferences.getBoolean(ENABLE_RATING, false);
    }

    public void setShowReviewBelow(int ratingValue) {
        // The setter and getter both use the MINIMUM_RATING_FOR_TAG key, whatever their names say.
        mEditor.putInt(MINIMUM_RATING_FOR_TAG, ratingValue).commit();
    }

    public int getShowReviewBelow() {
        return mSharedPreferences.getInt(MINIMUM_RATING_FOR_TAG, 0);
    }

    public void setDelayDays(int delayDays) {
        // Returns through the same shared editor; 0 comes back when no value is stored.
        mEditor.putInt(DELAY_DAYS, delayDays).commit();
    }

    public int getDelayDays() {
        return mSharedPreferences.getInt(DELAY_DAYS, 0);
    }

    public void setReviewTags(String reviewTags) {
        mEditor.putString(REVIEW_TAGS, reviewTags).commit();
    }

    public String getReviewTags() {
        return mSharedPreferences.getString(REVIEW_TAGS, null);
    }

    public void setCanUserReview(boolean canUserReview) {
        mEditor.putBoolean(CAN_USER_REVIEW, canUserReview).commit();
    }

    public boolean getCanUserReview() {
        // Defaults to true while the did-review flag defaults to false. A fresh file therefore
        // reads as able to review and not yet reviewed.
        return mSharedPreferences.getBoolean(CAN_USER_REVIEW, true);
    }

    public void setDidUserReviewed(boolean didUserReviewed) {
        mEditor.putBoolean(DID_USER_REVIEW, didUserReviewed).commit();
    }

    public boolean getDidUserReviewed() {
        return mSharedPreferences.getBoolean(DID_USER_REVIEW, false);
    }

    public void setHotelReviewText(String hotelReview) {
        // setHotelReviewText and getHotelReview share the OWN_REVIEW key.
        mEditor.putString(OWN_REVIEW, hotelReview).commit();
    }

    public String getHotelReview() {
        return mSharedPreferences.getString(OWN_REVIEW, null);
    }

    public void setDidReportTypeReceived(boolean state) {
        // Each of the three group flags below has its own key and starts false. Setting one leaves
        // the others unchanged.
        mEditor.putBoolean(GROUP_API_REPORT_TYPE, state);
        mEditor.commit();
    }

    public boolean getDidReportTypeReceived() {
        return mSharedPreferences.getBoolean(GROUP_API_REPORT_TYPE, false);
    }

    public void setDidGetAttributeReceived(boolean state) {
        mEditor.putBoolean(GROUP_API_GET_ATTRIBUTE, state);
        mEditor.commit();
    }

    public boolean getDidGetAttributeReceived() {
        return mSharedPreferences.getBoolean(GROUP_API_GET_ATTRIBUTE, false);
    }

    public void setDidGetUserReport(boolean state) {
        mEditor.putBoolean(GROUP_API_GET_USER_REPORT, state);
        mEditor.commit();
    }

    public boolean getDidGetUserReport() {
        return mSharedPreferences.getBoolean(GROUP_API_GET_USER_REPORT, false);
    }

    public void setDownloadedDocumentId(String downloadedDocumentId) {
        // A single id string, so saving a new one replaces the previous value.
        mEditor.putString(DOWNLOADED_DOCUMENT_ID, downloadedDocumentId).commit();
    }

    public String getDownloadedDocumentId() {
        return mSharedPreferences.getString(DOWNLOADED_DOCUMENT_ID, null);
    }

    public void setLoadBoardStaff(boolean isLoaded) {
        mEditor.putBoolean(LOAD_BOARD_STAFF, isLoaded);
        mEditor.commit();
    }

    public boolean getLoadBoardStaff() {
        return mSharedPreferences.getBoolean(LOAD_BOARD_STAFF, false);
    }

    public void setIsLiveStreaming(boolean isLive) {
        mEditor.putBoolean(IS_LIVE_STREAMING, isLive);
        mEditor.commit();
    }

    public boolean getIsLiveStreaming() {
        return mSharedPreferences.getBoolean(IS_LIVE_STREAMING, false);
    }

    public void setNextLaunchTimeForAdminForcePopup(long nextLaunchTimeForAdminForcePopup) {
        // The long comes back exactly as stored. A result of 0 means either never set or a stored
        // 0.
        mEditor.putLong(NEXT_LAUNCH_TIME_FOR_ADMIN_FORCE_POPUP, nextLaunchTimeForAdminForcePopup);
        mEditor.commit();
    }

    public long getNextLaunchTimeForAdminForcePopup() {
        return mSharedPreferences.getLong(NEXT_LAUNCH_TIME_FOR_ADMIN_FORCE_POPUP, 0);
    }

    public void setFavouriteTimestamp(long favouriteTimestamp) {
        mEditor.putLong(FAVOURITE_TIMESTAMP_DATA, favouriteTimestamp);
        mEditor.commit();
    }

    public long getFavouriteTimestamp() {
        // As with the popup time, 0 is returned when nothing has been stored.
        return mSharedPreferences.getLong(FAVOURITE_TIMESTAMP_DATA,0);
    }
}
