/*
 * Holds the app's shared constants as fields of an interface, which makes each one implicitly
 * public, static and final: request codes for permissions and activity results, keys for intents,
 * preferences and request parameters, numeric type codes for reports, surveys, events and
 * favourites, and the server and file-storage URLs. Literal values are compile-time constants, so
 * the compiler copies them into the code that reads them, and changing one needs those callers
 * recompiled. MAIN_URL and S3_MAIN_URL instead come from system properties, read once when the
 * interface is first initialised. Every URL built on them is fixed from that moment, so the
 * properties must be set before any of these URLs is first read.
 */
package com.app.twoway.data;

/**
 * This class contains all the Local constants.
 */
public interface AppConstant {
    /**
     * Far beyond any real hire year, so a record given this year compares later than every dated
     * record when sorted by year in ascending order.
     */
    int EMPTY_HIRE_DATE_DEFAULT_YEAR = 3000;

    /**
     * Flag pair: 0 for no sub-attribute, 1 for one; any other value matches neither constant.
     */
    int NO_SUBATTRIBUTE_TYPE = 0;
    int YES_SUBATTRIBUTE_TYPE = 1;

    // Code for contact permission
    int CONTACT_PERMISSION_REQUEST = 1201;

    // Code for camera permission
    int CAMERA_PERMISSION_REQUEST = 1203;

    // Code for call permission
    int CALL_PERMISSION_REQUEST = 1204;

    // Code for storage permission
    int STORAGE_PERMISSION_REQUEST = 1206;

    // Code for storage permission
    int STORAGE_PERMISSION_REQUEST_TO_STORE_COMMENT_IMAGE = 1207;

    // constants for drafts colors
    String DRAFT_COLOR = "gray";
    String PENDING_AUTO_SUBMIT = "dark_orange";

    // Language code constants
    String KEY_HAS_INFOSCREEN = "hasinfoscreen";
    /**
     * ICELANDIC and LANGUAGE_ICELANDIC hold the same string, as do ENGLISH and LANGUAGE_ENGLISH,
     * so an equals test gives the same result whichever of a pair is used.
     */
    String ICELANDIC = "is";
    String ENGLISH = "en";
    String LANGUAGE_ICELANDIC = "is";
    String LANGUAGE_ENGLISH = "en";

    // Constants Flag for confirm submit or update report
    int CONFIRM_ACTION_TYPE = 1;
    int UPDATE_ACTION_TYPE = 2;

    // RequestCodeDocumentActivity
    int RequestCodeDocumentActivity = 101;

    // RequestCodeDocumentSearchActivity
    int RequestCodeDocumentSearchActivity = 102;

    // Request Code for edit profile
    int REQUEST_CODE_EDIT_PROFILE_ACTIVITY = 1000;

    // Request Code for Journal
    int REQUEST_CODE_JOURNAL_ACTIVITY = 1240;

    // Request Code for archived newsletters
    int REQUEST_CODE_ARCHIVE_NEWSLETTER = 1239;

    /**
     * A String, not an int, so it fits where a text value is compared or sent; ONE below works the
     * same way.
     */
    String ZERO = "0";

    // Request Code for listdocument
    int REQUEST_CODE_LISTDOCUMENT_ACTIVITY = 1340;

    // Request Code for Activity
    int REQUEST_CODE_ACTIVITY = 1241;
    // Request Code for  Event Activity
    int REQUEST_CODE_EVENT_ACTIVITY = 1242;
    // Request Code for Feeds Journal Activity
    int REQUEST_CODE_FEEDS_JOURNAL_ACTIVITY = 1243;
    // Request Code For Feeds Newsletter Activity
    int REQUEST_CODE_FEEDS_NEWSLETTER_ACTIVITY = 1244;
    // Request code for contact selection activity
    int REQUEST_CODE_CONTACT_SELECTION_ACTIVITY = 1245;

    // Contacts Selection Type
    String KEY_CONTACT_SELECTION_TYPE = "Contact Selection Type";
    String KEY_CONTACT_SELECTION_TYPE_NAME = "Contact Selection Type Name";

    // Contact selection types
    int SELECTION_TYPE_BOARD = 0;
    /**
     * Selection types run 0 to 3 with no gaps, so each value can serve directly as a list or array
     * index over the four types.
     */
    int SELECTION_TYPE_STAFF = 1;
    int SELECTION_TYPE_SPECIAL_COMMITTEE = 2;
    int SELECTION_TYPE_GENERAL_COMMITTEE = 3;

    // Contact committee selection position key
    String KEY_CONTACT_COMMITTEE_SELECTION_POSITION = "Contact Committee Selection Position";
    // Contact expanded group position key
    String KEY_CONTACT_EXPAND_GROUP_POSITION = "Contact expand group Position";

    // Module Types
    // Activity view type for newsletters
    int ACTIVITY_VIEW_TYPE_NEWSLETTERS = 1;
    // Activity view type for events
    int ACTIVITY_VIEW_TYPE_EVENTS = 2;
    // Activity view type for journals
    int ACTIVITY_VIEW_TYPE_JOURNALS = 3;
    // Activity view type for surveys
    int ACTIVITY_VIEW_TYPE_SURVEYS = 4;
    // Activity view type for feedbacks
    int ACTIVITY_VIEW_TYPE_FEEDBACKS = 5;

    // For favourites types
    int ITEM_NON_FAVOURITE_TYPE = 0;
    int ITEM_FAVOURITE_TYPE = 1;

    /**
     * Here 0 means sent and 1 means unsent, the reverse of the favourite flag above, where 1 is
     * the set state; logic copied between the two pairs must not assume 1 means the active case.
     */
    int ITEM_FAVOURITE_SENT_STATUS = 0;
    int ITEM_FAVOURITE_UNSENT_STATUS = 1;

    // Favourite activity types
    int ACTIVITY_FAVOURITE_TYPE_NEWSLETTERS = 1;
    /**
     * These match ACTIVITY_VIEW_TYPE_* for 1 to 3, but 4 means reports here while
     * ACTIVITY_VIEW_TYPE_SURVEYS is 4, so a value of 4 must be read with the constant set it came
     * from.
     */
    int ACTIVITY_FAVOURITE_TYPE_EVENTS = 2;
    int ACTIVITY_FAVOURITE_TYPE_JOURNALS = 3;
    int ACTIVITY_FAVOURITE_TYPE_REPORTS = 4;

    // constants for the live streaming activity and service
    int LIVE_STREAMING_REQUEST_CODE = 1500;
    int NO_STREAMING_REQUEST_CODE = 2500;

    String STREAMING_NAME = "stream_name";
    String STREAMING_APPLICATION_NAME = "application_name";
    String STREAMING_HOST_ADDRESS = "host_address";
    String STREAMING_PORT = "port_number";

    /**
     * Value 4 is also used by ACTIVITY_REPORTS, ACTIVITY_NOTIFICATIONS and FRAGMENT_JOURNALS; each
     * is meaningful only against its own kind of field.
     */
    int STREAMING_NOTIFICATION_TYPE = 4;

    // For key value of streaming
    String KEY_DATA = "data";
    String STREAMING_MESSAGE = "streaming_msg";

    // Request keys and values
    String KEY_USER_ID = "user_id";
    /**
     * Same string as KEY_USER_ID, so either constant reads or writes the same entry.
     */
    String USER_ID = "user_id";
    String KEY_EMAIL = "Email";
    String KEY_PASSWORD = "Password";
    String KEY_ACCESS_TOKEN = "Fld-Access-Token";
    String KEY_API_KEY = "ApiKey";
    String API_KEY = "YOUR_API_KEY";
    String KEY_CLASS_NAME = "key_class_name";
    String KEY_DEVICE_TYPE = "device_type";
    String DEVICE_TYPE = "android";
    String ONE = "1";

    String TITLE = "title";
    String TYPE = "type";
    String DESCRIPTION = "description";
    String DESTINATION = "destination";
    String START = "start";

    String KEY_TERMS_CONDITIONS_CONTENT = "terms_conditions";
    String KEY_FROM_CURRENT_ISSUE = "key_current_issue";
    String KEY_HOTEL_NAME = "key_hotel_name";
    String KEY_HOTEL_IMAGE = "key_hotel_image";

    String KEY_INFOSCREEN_CONTENT = "infoscreen_content";
    String KEY_INFO_IMAGE = "image";

    // Intent filter for network error
    String INTENT_FILTER_ACTION_NETWORK_ERROR = "doc.network.error.filter";
    // Intent filter for open doc
    String INTENT_FILTER_ACTION_OPEN_DOC = "doc.open.filter";
    // Intent filter for progress doc
    String INTENT_FILTER_ACTION_PROGRESS_DOC = "doc.progress.filter";
    // Intent filter for open doc
    String INTENT_FILTER_ACTION_OPEN_DOC_FROM_SEARCH = "search.doc.open.filter";
    // Intent filter for progress doc
    String INTENT_FILTER_ACTION_PROGRESS_DOC_FROM_SEARCH = "search.doc.progress.filter";

    // Intent filter for report feedback loaded
    String INTENT_FILTER_FEEDS_UPDATE = "report_feedback_loaded";

    // Keys used for intent filters
    String IS_DOCUMENT_DOWNLOADED = "isDownloaded";
    String KEY_DRAFT = "draft";

    // Activity View type constants
    // For newsletters
    int ACTIVITY_NEWSLETTER = 1;
    int ACTIVITY_EVENTS = 2;
    int ACTIVITY_JOURNALS = 3;
    int ACTIVITY_REPORTS = 4;
    int ACTIVITY_DOCUMENTS = 5;
    /**
     * Shares 5 with ACTIVITY_DOCUMENTS, so a stored value of 5 cannot say which of the two it
     * means, and the two cannot be separate case labels in one switch, which would not compile.
     */
    int ACTIVITY_REPORT_GROUP = 5;
    /**
     * Request codes 1233 to 1245, spread across this interface, are all distinct; a new code in
     * this range should take an unused value so result handlers can tell the screens apart.
     */
    int ACTIVITY_PROFILE_REQUEST_CODE = 1233;
    int ACTIVITY_REPORT_TYPE_REQUEST_CODE = 1234;
    int ACTIVITY_REPORT_DETAILS_REQUEST_CODE = 1236;
    int ACTIVITY_REPORT_LIST_REQUEST_CODE = 1237;
    int ACTIVITY_REPORT_PREVIEW_REQUEST_CODE = 1238;
    /**
     * Equal to ACTIVITY_REPORTS (4), with the same switch limit as the documents and report-group
     * pair above.
     */
    int ACTIVITY_NOTIFICATIONS = 4;

    // constants for the permissions
    int CALENDAR_PERMISSION_REQUEST = 1202;

    int RANK = 1;

    // Report attribute types
    int ATTRIBUTE_YES_NO_CONDITIONAL = 19;
    /**
     * Attribute codes are sparse and listed out of order: 4, 6, 10, 11 and 12 have no name here,
     * and 17 and 19 sit apart from 8. Check the whole list before adding a code to avoid a clash.
     */
    int ATTRIBUTE_TYPE_TEXT = 1;
    int ATTRIBUTE_TYPE_TEXT_AREA = 2;
    int ATTRIBUTE_CALENDER = 3;
    int ATTRIBUTE_RATING = 5;
    int ATTRIBUTE_NEXT_SELECTION = 7;
    int ATTRIBUTE_MULTICHOICE_CHECKBOX = 8;
    int ATTRIBUTE_CHECKBOX_ELEMENT = 17;
    int ATTRIBUTE_SAME_SELECTION = 14;
    int ATTRIBUTE_SINGLE_PICKER = 15;
    int ATTRIBUTE_MULTIPLE_PICKER = 16;
    int ATTRIBUTE_UPLOAD_CSV = 18;
    int ATTRIBUTE_IMAGE = 9;
    int ATTRIBUTE_RADIO_BUTTON = 13;

    // Contact detail attribute types
    String ATTRIBUTE_TYPE_EMAIL_PERSONAL = "Email Personal";
    /**
     * Labels contain spaces and capitals; String.equals matches them only exactly, so "email work"
     * would not match.
     */
    String ATTRIBUTE_TYPE_EMAIL_WORK = "Email Work";
    String ATTRIBUTE_TYPE_HOME = "Home";
    String ATTRIBUTE_TYPE_MOBILE_PERSONAL = "Mobile Personal";

    //SURVEYS
    int QUESTION_SINGLE_TEXT_BOX = 1;
    /**
     * Survey codes reuse numbers from the attribute codes above (1, 2, 5, 7, 8, 17) with other
     * meanings, so the two sets must not be compared with each other.
     */
    int QUESTION_MULTI_TEXT_BOX = 2;
    int QUESTION_SINGLE_ANSWER = 7;
    int QUESTION_RANGE = 5;
    int QUESTION_MULTI_ANSWER = 8;
    int QUESTION_RATING = 17;
    int QUESTION_RANKING = 18;

    //Reports Status
    int DRAFT_REPORT = 1;
    /**
     * Reports take 1 as a draft and 2 as submitted offline; any other stored status matches
     * neither.
     */
    int SUBMITTED_OFFLINE_REPORT = 2;

    //Has info screen
    int HAS_INFO_SCREEN = 1;
    int NO_INFO_SCREEN = 0;
    /**
     * Same value as MARK_ALL, so a -1 alone does not say which use is meant.
     */
    int MINUS_ONE = -1;

    // Event constants
    String PARTICIPANT_COUNT = "participant_count";
    int EVENT_RECURRING_TYPE = 1;
    /**
     * Recurrence flag: 1 recurring, 0 single occurrence.
     */
    int EVENT_NON_RECURRING_TYPE = 0;

    // Activity Constants
    String KEY_DATE = "key_date";
    String KEY_END_DATE_TIMESTAMP = "end_day_timestamp";
    String KEY_START_DATE_TIMESTAMP = "start_day_timestamp";
    String PAGE_NUMBER = "page_number";
    String POSITION = "position";

    String KEY_IS_FIRST_LOGIN = "is_first_login";
    /**
     * Differs from ACTIVITY_JOURNALS (3), so a fragment position and an activity type for journals
     * are not interchangeable.
     */
    int FRAGMENT_JOURNALS = 4;

    // For Contact
    String KEY_DISPLAY_NAME = "displayname";

    // Request Code
    int REPORT_DATA_ACTIVITY_REQUEST_CODE = 1235;

    // API URLS
    String MAIN_URL = System.getProperty("twoway.main.url", "https://admin.portal.example/");
    /**
     * Every endpoint below is built by plain concatenation onto MAIN_URL, so MAIN_URL must keep
     * its trailing slash. Without it, "rest/" would run straight into the host name.
     */
    String BASE_URL = MAIN_URL + "rest/";
    /**
     * Like every endpoint below, this is built from MAIN_URL with "rest/" written out again rather
     * than from BASE_URL, so changing BASE_URL moves none of them.
     */
    String ADD_REPORT_URL = MAIN_URL + "rest/reports/add-report2";
    String GET_APP_VERSION_URL = MAIN_URL + "rest/user/api-version";
    /**
     * Ends in "?", so the caller appends name=value pairs joined by "&"; appending "a=1" gives
     * MAIN_URL + "rest/reports/get-report-type-attributes?a=1".
     */
    String GET_ATTRIBUTE_URL = MAIN_URL + "rest/reports/get-report-type-attributes?";
    String GET_ALL_ATTRIBUTE_URL = MAIN_URL + "rest/reports/get-report-types";
    String LOGIN_URL = MAIN_URL + "rest/user/login";
    String LOGOUT_URL = MAIN_URL + "rest/user/logout";
    String POST_NOTIFICATION_STATUS = MAIN_URL + "rest/user/edit-notification-setting";
    String LOST_PASSWORD_URL = MAIN_URL + "rest/user/password-link";
    String LOST_ID_URL = MAIN_URL + "rest/user/forgot-username";
    String UPDATE_DEVICE_TOKEN_URL = MAIN_URL + "rest/user/save-token";

    String GET_USER_PROFILE_URL = MAIN_URL + "rest/user/profile";
    String GET_CURRENT_ISSUES_URL = MAIN_URL + "rest/user/current-issues";


    String GET_NAVIGATION_MENU_STRING_URL = MAIN_URL + "rest/user/get-nav-list";
    String GET_NAVIGATION_MENU_STRING_TAG = "tag_navigation_menu_string";

    /**
     * Ends in "timestamp=", so the caller must append a value; appending 0 yields
     * "...list?timestamp=0", and appending nothing sends the parameter empty.
     */
    String GET_NOTIFICATIONS_URL = MAIN_URL + "rest/notifications/list?timestamp=";

    String GET_MEMBERSHIP_CARD_DATA_URL = MAIN_URL + "rest/user/membership-card";
    String GET_MEMBERSHIP_CARD_DATA_TAG = "tag_membership_card_data";
    String EMERGENCIES = "emergencies";
    /**
     * The three emergency URLs end the same way and need a timestamp appended in the same way.
     */
    String GET_EMERGENCY_URL = MAIN_URL + "rest/emergency/get-emergency?timestamp=";
    String GET_EMERGENCY_EVENT_LIST_URL = MAIN_URL + "rest/emergency/get-event-checklist?timestamp=";
    String GET_SAMPLE_STATEMENTS_URL = MAIN_URL + "rest/emergency/get-sample-statement?timestamp=";

    // REPORTS
    String GET_REPORTS_URL = MAIN_URL + "rest/reports/getReports2?timestamp=";

    // EVENTS
    String GET_EVENTS_URL = MAIN_URL + "rest/events/get-event-request?timestamp=";

    // Journal
    String GET_JOURNALS_URL = MAIN_URL + "rest/journals/list?timestamp=";
    /**
     * Ends in "journal_group_id=", so the id goes straight after it, and any further parameter
     * needs a leading "&".
     */
    String GET_GROUP_JOURNALS_URL = MAIN_URL + "rest/journals/listGroup?journal_group_id=";

    // News_letters
    String GET_NEWSLETTER_URL = MAIN_URL + "rest/newsletters/list?timestamp=";
    String GET_DOCUMENTS_URL = MAIN_URL + "rest/documents/list2?timestamp=";
    /**
     * The search text is appended raw, so the caller must URL-encode it first; URLEncoder turns "a
     * b" into "a+b", and an unencoded "&" would start a new parameter.
     */
    String GET_DOCUMENT_SEARCH_URL = MAIN_URL + "rest/documents/search?text=";
    String GET_DOCUMENT_SEARCH_TAG = "tag_document_search";

    // Board & Staff urls
    String GET_BOARD_AND_STAFF_URL = MAIN_URL + "rest/boardstaff/list?timestamp=";

    // Committee urls
    String GET_COMMITTEES_URL = MAIN_URL + "rest/committees/list?timestamp=";

    // Branding Guide Lines urls
    String GET_BRANDING_GUIDELINES_URL = MAIN_URL + "rest/branding-guidelines/index?timestamp=";

    // Surveys url
    String GET_SURVEYS_URL = MAIN_URL + "rest/surveys/get-surveys?";
    /**
     * Start and submit have fixed paths, with no query part to append to.
     */
    String POST_START_SURVEY_URL = MAIN_URL + "rest/surveys/start-survey";
    /**
     * The survey id is appended right after "survey_id=".
     */
    String GET_SURVEYS_QUESTION_URL = MAIN_URL + "rest/surveys/get-survey-questions?survey_id=";
    String GET_SURVEY_RESPONSE_URL = MAIN_URL + "rest/surveys/survey-response";
    String POST_SURVEYS_SUBMIT_URL = MAIN_URL + "rest/surveys/add-survey2";

    // Base & Fleet url
    String GET_BASE_FLEET_URL = MAIN_URL + "rest/user/get-fleet-base";

    // Contact urls
    String GET_CONTACTS_URL = MAIN_URL + "rest/contacts/listv2";
    String GET_USER_IDS_URL = MAIN_URL + "rest/contacts/users";
    String GET_USER_IDS_TAG = "tag_get_user_ids";

    // clear notification badge
    String GET_CLEAR_NOTIFICATION_BADGE_URL = MAIN_URL + "rest/user/reset-badge";
    String GET_CLEAR_NOTIFICATION_BADGE_TAG = "tag_clear_notification_badge";

    // Destination item url's
    String GET_DESTINATION_URL = MAIN_URL + "rest/destination/listv2?timestamp=";

    String POST_DESTINATION_REVIEW_URL = MAIN_URL + "rest/destination/review";
    String POST_DESTINATION_REVIEW_TAG = "tag_destination_post_reviews";

    /**
     * The destination id is appended right after "destination_id=".
     */
    String GET_DESTINATION_REVIEW_URL = MAIN_URL + "rest/destination/get-reviews?destination_id=";
    String GET_DESTINATION_REVIEW_TAG = "tag_destination_get_reviews";

    String GET_DESTINATION_SETTING_TAG = "tag_destination_setting";
    /**
     * The _TAG strings hold labels only and take no part in building any URL.
     */
    String GET_DESTINATION_SETTING_URL = MAIN_URL + "rest/user/get-dest-setting";

    String GET_FORCE_POPUP_SETTING_TAG = "tag_force_popup_setting";
    String GET_FORCE_POPUP_SETTING_URL = MAIN_URL + "rest/user/get-forced-popup-setting";

    String UPDATE_DISCLAIMER_STATUS_URL = MAIN_URL + "rest/user/update-disclaimer-status";
    String UPDATE_NOTIFICATION_STATUS_URL = MAIN_URL + "rest/user/update-notification-status";

    // Favourite url's
    // Favourite Data
    String GET_FAVOURITE_DATA_URL = MAIN_URL + "rest/user/get-favourites?timestamp=";
    String GET_FAVOURITE_DATA_TAG = "tag_get_favourite_data";

    // mark favourite url & tag
    String MARK_FAVOURITE_URL = MAIN_URL + "rest/user/mark-favourite";
    String MARK_FAVOURITE_TAG = "tag_mark_favourite";

    //Marked Viewed
    String MARK_VIEW_URL = MAIN_URL + "rest/user/mark-viewed";
    String MARK_VIEW_TAG = "tag_mark_viewed";

    // Mark read
    String MARK_READ_URL = MAIN_URL + "rest/user/mark-read";


    // Login url
    String POST_CHECK_USER_ID_URL = MAIN_URL + "rest/user/loginusername";
    String POST_VERIFY_OTP_URL = MAIN_URL + "rest/user/verifyotp";
    String POST_SET_USER_PASSWORD_URL = MAIN_URL + "rest/user/set-password";
    String POST_EVENT_ATTEND_STATUS = MAIN_URL + "rest/events/rsvp-status-update";

    // User profile url
    String EDIT_PROFILE_URL = MAIN_URL + "rest/user/edit-profile";

    // Login tag's
    String POST_CHECK_USER_ID_TAG = "tag_login_id_check";
    String POST_VERIFY_OTP_TAG = "tag_verify_otp";
    String POST_SET_USER_PASSWORD_TAG = "tag_set_password";

    //Report url
    String GET_USER_REPORTS_URL = MAIN_URL + "rest/reports/get-user-report?timestamp=";

    //Report feedback url
    String GET_USER_REPORT_FEEDBACKS_URL = MAIN_URL + "rest/reports/get-user-report-feedback?timestamp=";
    String SAVE_REPORT_FEEDBACK_URL = MAIN_URL + "rest/reports/save-report-feedback";
    String MARK_REPORT_FEEDBACK_URL = MAIN_URL + "rest/reports/mark-feedback-read";

    //S3 Bucket
    String S3_MAIN_URL = System.getProperty("twoway.s3.url", "https://files.portal.example/");


    // AWS Image Urls
    String IMAGE_URL = S3_MAIN_URL + "uploads/profile/";
    /**
     * These storage prefixes end in "/", so a file name appended directly forms the full path.
     */
    String IMAGE_AREA_URL = S3_MAIN_URL + "uploads/area/";
    String IMAGE_COMMITTEE_URL = S3_MAIN_URL + "uploads/committee/";

    // AWS image urls
    String IMAGE_EVENT_URL = S3_MAIN_URL + "uploads/event/thumb_";
    /**
     * The thumb_ prefixes expect a file name appended: IMAGE_EVENT_URL + "a.jpg" gives S3_MAIN_URL
     * + "uploads/event/thumb_a.jpg".
     */
    String IMAGE_JOURNAL_URL = S3_MAIN_URL + "uploads/journal/thumb_";
    String IMAGE_NEWSLETTER_URL = S3_MAIN_URL + "uploads/newsletter/thumb_";
    String IMAGE_REPORT_URL_GROUP = S3_MAIN_URL + "uploads/reportgroup/";
    String IMAGE_FULL_REPORT_URL = S3_MAIN_URL + "uploads/reporttype/";
    String IMAGE_REPORT_URL = S3_MAIN_URL + "uploads/report/thumb_";
    /**
     * Same string as IMAGE_NEWS_FEED_FULL_JOURNAL_URL below.
     */
    String IMAGE_JOURNAL_URL_GROUP = S3_MAIN_URL + "uploads/journal/";


    // NEWS FEED
    String GET_NEWSFEED_URL = MAIN_URL + "rest/user/feeds?";
    /**
     * The feed_ prefixes work like the thumb_ ones; the FULL_ variants below drop the prefix and
     * point at the plain file in the same folder.
     */
    String IMAGE_NEWS_FEED_EVENT_URL = S3_MAIN_URL + "uploads/event/feed_";
    String IMAGE_NEWS_FEED_JOURNAL_URL = S3_MAIN_URL + "uploads/journal/feed_";
    String IMAGE_NEWS_FEED_NEWSLETTER_URL = S3_MAIN_URL + "uploads/newsletter/feed_";
    String IMAGE_NEWS_FEED_FULL_EVENT_URL = S3_MAIN_URL + "uploads/event/";
    String IMAGE_NEWS_FEED_FULL_NEWSLETTER_URL = S3_MAIN_URL + "uploads/newsletter/";
    String IMAGE_NEWS_FEED_FULL_JOURNAL_URL = S3_MAIN_URL + "uploads/journal/";

    // Surveys Urls
    String IMAGE_SURVEY_URL = S3_MAIN_URL + "uploads/survey/";

    //S3 bucket for document url
    String DOCUMENT_URL = S3_MAIN_URL + "uploads/documents/";
    /**
     * Same string as DOCUMENT_URL, so both resolve to the same folder.
     */
    String IMAGE_DOCUMENT_URL_GROUP = S3_MAIN_URL + "uploads/documents/";

    // add force popup settings for overlay
    String ADMIN_FORCE_POPUP_MESSAGE = "admin_force_popup_message";
    int ADMIN_FORCE_POPUP_PROFILE_MODULE_TYPE = 1;
    /**
     * A count of days; in milliseconds it is 3 × 86,400,000 = 259,200,000.
     */
    int ADMIN_FORCE_POPUP_INTERVAL_DAYS = 3;
    String INTENT_FILTER_ACTION_ADMIN_FORCE_POPUP = "admin_force_popup";
    String UPDATE_FORCE_POPUP_USER_ACTION_TAG = "tag_update_force_popup_user_action";
    String UPDATE_FORCE_POPUP_USER_ACTION_URL = MAIN_URL + "rest/user/update-forced-popup-user-action";

    // shared preference constants
    String KEY_ANONYMOUS_DEFAULT = "anonymous_default";
    String KEY_ANONYMOUS = "anonymous";
    String KEY_ANONYMOUS_VALUE = "anonymous_value";
    String SEARCH_TEXT = "search_text";

    // Read status flags
    int MARK_AS_READ = 1;
    /**
     * Read flags are 1 read and 0 unread; -1 is kept apart for the all case.
     */
    int MARK_ALL = -1;
    int MARK_AS_UNREAD = 0;

    String KEY_ID = "key_id";
    /**
     * The stored key is the string value, not the field name, so renaming the field keeps existing
     * data readable, but changing "key_hotel_id" would not.
     */
    String KEY_DESTINATION_ID = "key_hotel_id";
    String KEY_DESCRIPTION = "key_description";
    String KEY_OTP = "otp";

    String KEY_REPORT_NAME = "key_report_name";
    String KEY_REPORT_ID = "key_report_id";
    String KEY_REPORT_DESC = "key_report_desc";
    String KEY_NAME = "name";

    /**
     * Number of characters in a one-time code.
     */
    int OTP_LENGTH = 4;
    String KEY_PROFILE_PHOTO = "profilePhoto";
    String SUCCESS = "success";
    String FAILED = "failed";
    /**
     * Recurrence kinds run 1 to 6, with 6 as the custom case described by the unit codes below.
     */
    int EVENT_RECURRING_EVERY_DAY = 1;
    int EVENT_RECURRING_EVERY_WEEK = 2;
    int EVENT_RECURRING_EVERY_FORTNIGHT = 3;
    int EVENT_RECURRING_EVERY_MONTH = 4;
    int EVENT_RECURRING_EVERY_YEAR = 5;
    int EVENT_RECURRING_CUSTOM = 6;

    /**
     * Custom units run 1 to 4 on their own scale: 2 means week in both sets, but 3 is fortnight
     * above and month here.
     */
    int EVENT_RECURRING_CUSTOM_DAY = 1;
    int EVENT_RECURRING_CUSTOM_WEEK = 2;
    int EVENT_RECURRING_CUSTOM_MONTH = 3;
    int EVENT_RECURRING_CUSTOM_ANNUAL = 4;

    /**
     * Name of the field in a response body that holds the result.
     */
    String RESPONSE_JSON_ARRAY_NAMR = "response";
    String KEY_USER_NAME = "username";

    /**
     * Content types run 1 to 7 with no gaps.
     */
    int CONTENTTYPE_NORMAL = 1;
    int CONTENTTYPE_NEWSLETTER = 2;
    int CONTENTTYPE_EVENTS = 3;
    int CONTENTTYPE_JOURNALS = 4;
    int CONTENTTYPE_REPORTS = 5;
    int CONTENTTYPE_SURVEY = 6;
    int CONTENTTYPE_DOCUMENT = 7;

    /**
     * Destination report attribute codes are consecutive, 156 to 160.
     */
    int DESTINATION_REPORT_ATTRIBUTE_TYPE_DATE = 156;
    int DESTINATION_REPORT_ATTRIBUTE_TYPE_AIRPORT_CODE = 157;
    int DESTINATION_REPORT_ATTRIBUTE_TYPE_AIRPORT_NAME = 158;
    int DESTINATION_REPORT_ATTRIBUTE_TYPE_TRANSPORT_NAME = 159;
    int DESTINATION_REPORT_ATTRIBUTE_TYPE_HOTEL_NAME = 160;

    String KEY_AIRPORT_CODE = "key_airport_code";
    String KEY_AIRPORT_NAME = "key_airport_name";
    String KEY_TRANSPORT_NAME = "key_transport_name";
    String KEY_DESTINATION_MISINFORMATION = "key_destination_misinformation";
    String KEY_SELECTED_RATING = "selectedRating";

    /**
     * CONTINUOUS and IMMEDIATE are both 0, and IMMEDIATE_SURVEY equals DOWN at 2, so the values
     * alone cannot tell these apart.
     */
    int CONTINUOUS = 0;
    int IMMEDIATE = 0;
    int UP = 1;
    int DOWN = 2;
    int IMMEDIATE_SURVEY = 2;

    String KEY_AREA_ID = "key_area_id";
    String TYPE_NOTIFICATION = "type_notification";
    /**
     * Attendance codes are strings: CANT_GO "2" here, GOING "1" and MAY_BE "3" below. Compare them
     * with equals, since a value read from a response is a separate String object from the
     * literal.
     */
    String CANT_GO = "2";

    /**
     * Same value as TITLE.
     */
    String DOCUMENT_TITLE = "title";
    String DOCUMENT_FILE_NAME = "document_file_name";
    String DOCUMENT_ID = "doc_id";
    String DOCUMENT_NOTES = "doc_notes";
    String DOCUMENT_PATH = "document_path";
    String DOCUMENT_LIST = "documents_list";

    String IS_MEMBER_CONTACT = "is_member_contact";

    /**
     * Names for content sections, used as plain string values.
     */
    String NOTIFICATIONS = "notifications";
    String NEWSLETTER = "news_letter";
    String DOCUMENTS = "documents";
    String EVENTS = "events";
    String JOURNALS = "journals";
    String REPORT_GROUP = "report_group";
    String CONTACTS = "contacts";
    String DESTINATION_REVIEW = "destination_review";
    String BASE_AND_FLEET = "base_fleet";
    String COMMITTEES = "committees";
    String BOARD_AND_STAFF = "board_staff";
    String REPORT = "report";
    String SAMPLE_STATEMENTS = "sample_statements";
    String PROGRESS = "progress";
    String REPORT_TIME_STAMP = "report_time_stamp";

    /**
     * Codes 2 to 6 have no 0 or 1 defined here.
     */
    int BASE = 2;
    int EQUIPMENT = 3;
    int EQUIPMENT1 = 4;
    int EQUIPMENT2 = 5;
    int GROUP = 6;
    String ID = "id";
    String EVENT_CHECK_LIST = "event_check_list";
    String ABOUT = "about";

    String REPORT_TYPE = "report_type";
    String REPORT_ATTRIBUTE = "report_attribute";
    String REPORT_FEEDBACK = "report_feedback";


    int SHOW_RESULTS = 1;
    String SHOW_RESPONSE = "show_response";
    String SENIORITY_NUMBER_999 = "999";
    String NEWSFEED = "newsfeed";
    String QUESTION_COUNT = "question_count";
    String IS_FROM_SEARCH = "is_from_search";
    String IS_NEWS_FEED_ITEM = "is_news_feed_item";
    String FAVOURITES = "favourites";
    String KEY_GROUP_ID = "group_id";

    String GOING = "1";
    String MAY_BE = "3";
    /**
     * Survey validity is a string: "1" valid, "2" expired.
     */
    String EXPIRED_SURVEY = "2";
    String VALID_SURVEY = "1";
    /**
     * Uppercase with spaces; an exact equals test fails on any change in case or spacing.
     */
    String STATUS_SUBMITTED = "STATUS AUTO SUBMITTED";
    String STATUS_PENDING = "PENDING AUTO SUBMIT";
    /**
     * With 1200 contacts, pages of 500 take ceil(1200/500) = 3 requests and pages of 250 take 5.
     */
    int CONTACT_PAGE_SIZE_500 = 500;
    int CONTACT_PAGE_SIZE_250 = 250;

    String INTENT_FILTER_ACTION_STREAMING = "streaming_loading";
    String INTENT_FILTER_EVENT_UPDATE = "event_status_updated";

    String HIDE_ITEM_ANY = "hide_any";

    /**
     * Visibility flag: 0 hides and 1 shows; SURVEY_COMPLETED reuses 1 for its own meaning.
     */
    int STATUS_HIDE = 0;
    int STATUS_SHOW = 1;
    int SURVEY_COMPLETED = 1;
}
