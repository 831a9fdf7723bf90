/*
 * Turns each HTTP reply into a JSONObject and then acts on it according to the request's tag.
 * parseNetworkResponse parses the body, wrapping a bare JSON array under the key "response".
 * deliverResponse stores the result and hands the task to RequestPoolManager. processData reads
 * the stored jsonResponse and decodes a status and an error model with Gson. It then either forces
 * a logout through the owning BaseActivity or runs the first matching tag branch, which writes to
 * a database helper or AppPreference and may attach a typed result with setResponseObject.
 * sendMessage then follows, except on the logout paths, which return before it.
 */
package com.app.twoway.network.api.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.app.twoway.activity.BaseActivity;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.AppPreference;
import com.app.twoway.database.BoardAndStaff.BoardAndStaffHelper;
import com.app.twoway.database.CurrentIssue.CurrentIssueHelper;
import com.app.twoway.database.Journals.JournalsHelper;
import com.app.twoway.database.NewsFeedHelper;
import com.app.twoway.database.about.BrandingGuidelinesHelper;
import com.app.twoway.database.baseFleet.BaseAndFleetHelper;
import com.app.twoway.database.committees.CommitteesHelper;
import com.app.twoway.database.contacts.ContactsHelper;
import com.app.twoway.database.destination.DestinationHelper;
import com.app.twoway.database.destination.DestinationRatingHelper;
import com.app.twoway.database.document.DocumentHelper;
import com.app.twoway.database.emergency.EmergencyHelper;
import com.app.twoway.database.events.EventsHelper;
import com.app.twoway.database.favourites.FavouritesHelper;
import com.app.twoway.database.navigation_item.NavigationItemHelper;
import com.app.twoway.database.newsletter.NewsLetterHelper;
import com.app.twoway.database.notifications.NotificationsHelper;
import com.app.twoway.database.reportAttributes.ReportAttributeHelper;
import com.app.twoway.database.reportfeedback.ReportFeedbackHelper;
import com.app.twoway.database.reports.ReportsHelper;
import com.app.twoway.database.reportsgroup.ReportsGroupHelper;
import com.app.twoway.database.survey.SurveyQuestionHelper;
import com.app.twoway.database.users.UserDetailsHelper;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestPoolManager;
import com.app.twoway.object.AdminForcePopupSettingJsonModel;
import com.app.twoway.object.BoardStaffJsonModel;
import com.app.twoway.object.BrandingGuidelinesJsonModel;
import com.app.twoway.object.CommitteesJsonModel;
import com.app.twoway.object.ContactsJsonModel;
import com.app.twoway.object.DestinationJsonModel;
import com.app.twoway.object.DocumentJsonModel;
import com.app.twoway.object.DocumentSearchJsonModel;
import com.app.twoway.object.EmergencyJsonModel;
import com.app.twoway.object.ErrorJsonModel;
import com.app.twoway.object.EventJsonModel;
import com.app.twoway.object.GetFavouriteJsonModel;
import com.app.twoway.object.JournalsJsonModel;
import com.app.twoway.object.JsonModels;
import com.app.twoway.object.LoginIdModel;
import com.app.twoway.object.MarkFavouriteJsonModel;
import com.app.twoway.object.MembershipCardJsonModel;
import com.app.twoway.object.NavigationMenuItemString;
import com.app.twoway.object.NewsLettersJsonModel;
import com.app.twoway.object.NotificationJsonModel;
import com.app.twoway.object.ReportsJsonModel;
import com.app.twoway.util.TimeUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppRequestObject extends BaseTask<JSONObject> implements AppConstant {

    /**
     * Per-request header map. setHeader adds to it and getHeaders returns it, so headers set
     * before the request is sent go out with it. A repeated key keeps only the last value.
     */
    private Map<String, String> headers = new HashMap<String, String>();
    /**
     * Used for every helper and preference lookup in processData. On the forced-logout paths it is
     * cast to BaseActivity, so it must be one there. Otherwise the cast throws, the catch in
     * processData prints it, and sendMessage still runs.
     */
    Context context;

    public AppRequestObject(String requestBody, int method, String url,
                            Response.ErrorListener listener, String requestTag,
                            AppRequest appRequest, Context context) {
        // Method, URL, error listener, tag and AppRequest go to BaseTask. The tag becomes
        // requestTag, which processData later matches to pick a branch.
        super(method, url, listener, requestTag, appRequest);
        // The raw body string is kept in the inherited mRequestBody field for the parent task to
        // send.
        mRequestBody = requestBody;
        this.context = context;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Calling setHeader again with the same key overwrites the earlier value rather than adding a
     * second header.
     */
    @Override
    public void setHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * Every reply is reported as a success here, never as a parse error. A body that is neither an
     * object nor an array still yields an object, so failure handling is left to processData's
     * status checks.
     */
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

        try {
            // new String(byte[]) decodes with the platform default charset, not a charset taken
            // from the response headers.
            JSONObject json = new JSONObject(new String(response.data));
            // getCacheEntry() is Volley's cache entry for this request, so the parsed object is
            // delivered with whatever caching the request was set up with.
            return Response.success(json, getCacheEntry());
        } catch (JSONException e) {
            // The body may be a bare array; wrap it under "response"
            JSONObject json = null;
            // The empty object is created before the array is parsed. If the body is not an array
            // either, put never runs and json stays empty. For example, body [1,2] gives
            // {"response":[1,2]}, while a body of plain text gives {}.
            try {
                json = new JSONObject();
                json.put("response", new JSONArray(new String(response.data)));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // json cannot be null here, because new JSONObject() does not throw. A body that
            // parses as neither form is delivered as an empty object.
            return Response.success(json, getCacheEntry());
        }
    }

    /**
     * Runs on Volley's delivery path with the parsed object. The work is not done here: the task
     * stores the response and is queued on RequestPoolManager, whose execution is expected to
     * reach processData.
     */
    @Override
    protected void deliverResponse(JSONObject response) {
        // Stored first so that the pooled task can read it when processData runs.
        setResponse(response);
        RequestPoolManager.getInstance().executeRequest(this);
    }

    /**
     * Reads the stored response, sets status and error models, handles errors or dispatches on
     * requestTag, and finally calls sendMessage. A null jsonResponse skips all parsing but still
     * reaches sendMessage.
     */
    @Override
    public void processData() {
        if (jsonResponse != null) {
            try {
                // The whole body is decoded twice, once as a bare status model and once as an
                // error model. Both are set on the task before any branching, so listeners see
                // them even when no tag branch matches.
                JsonModels.Status status = new Gson().fromJson(jsonResponse.toString(), JsonModels.Status.class);
                setStatus(status);
                // The error model's status, data.message and errors fields drive the logout
                // decision below. Gson leaves missing fields at their defaults.
                ErrorJsonModel.ErrorResponse errorResponse = new Gson().fromJson(jsonResponse.toString(), ErrorJsonModel.ErrorResponse.class);
                setErrorResponse(errorResponse);

                // Error responses force a logout unless the request is one of these
                if (!requestTag.contentEquals(POST_SURVEYS_SUBMIT_URL)
                        && !requestTag.contentEquals(MARK_REPORT_FEEDBACK_URL)
                        && !requestTag.contains(MARK_READ_URL)
                        && !requestTag.contains("tag_mark_viewed")
                        && !requestTag.contains("tag_mark_favourite")
                        && !requestTag.contains("tag_get_favourite_data")
                        && !requestTag.contains("tag_verify_otp")
                        && !requestTag.contains("tag_membership_card_data")
                        && !requestTag.contains(POST_EVENT_ATTEND_STATUS)
                        && !requestTag.contentEquals(LOST_PASSWORD_URL)
                        && !requestTag.contentEquals(LOST_ID_URL)
                        && !requestTag.contentEquals(POST_NOTIFICATION_STATUS)
                        && !requestTag.contains(GET_DOCUMENTS_URL)
                        && !requestTag.contains("tag_clear_notification_badge")
                        && !requestTag.contains("tag_get_user_ids")
                        && errorResponse != null
                        && (!errorResponse.status && errorResponse.data != null && !TextUtils.isEmpty(errorResponse.data.message)
                        || errorResponse.errors != null)) {
                    // Reached only when the tag is not exempt and the body reports a failure. That
                    // means either status is false with a non-empty data.message, or an errors
                    // field is present. Tags matched with contains are exempt whenever they appear
                    // anywhere in requestTag, while contentEquals exemptions need an exact match.
                    // status.status is cleared on the object already passed to setStatus.
                    status.status = false;
                    // errorResponse is non-null here because the guard above required it. A failed
                    // login or login-id check (status false, tag exactly LOGIN_URL or
                    // "tag_login_id_check") skips the logout so the failure can be shown to the
                    // user. Every other error reaching this point logs out.
                    if (errorResponse == null || errorResponse.status ||
                            !(requestTag.contentEquals("tag_login_id_check")
                                    || requestTag.contentEquals(LOGIN_URL)
                            )) {
                        // A non-empty server message selects logout(true), otherwise
                        // logout(false). For example, an errors field present with no data.message
                        // gives logout(false).
                        if (errorResponse != null && errorResponse.data != null && !TextUtils.isEmpty(errorResponse.data.message)) {
                            System.out.println("Force Log out(true):: " + requestTag);
                            ((BaseActivity) context).logout(true);
                            // Returning skips sendMessage, so listeners of this request get no
                            // callback after a forced logout.
                            return;
                        }
                        // Reached when only the errors field triggered the logout, or when data or
                        // its message is empty.
                        System.out.println("Force Log out(false):: " + requestTag);
                        ((BaseActivity) context).logout(false);
                        return;
                    }
                    // Only the login and login-id-check failures get here. They fall through to
                    // sendMessage with status.status already false, so the caller sees the
                    // failure.
                    System.out.println("");
                } else {
                    // Each branch in this chain runs only when the guard above was false. That
                    // covers successes, and also error replies on exempt tags, which mostly match
                    // their own branch or none at all. Only the first matching branch runs, so
                    // branch order matters. contentEquals and equalsIgnoreCase need the whole tag,
                    // while contains matches tags that carry extra text.
                    if (errorResponse != null && errorResponse.status
                            && requestTag.contentEquals(LOGIN_URL)) {
                        // Login success, meaning the error model's status is true and the tag is
                        // exactly LOGIN_URL. The session values are saved before the profile row
                        // is inserted.
                        JsonModels.UserObject userObject = (new Gson().fromJson(jsonResponse.toString(), JsonModels.UserObject.class));
                        AppPreference.getInstance(context).setUserToken(userObject.data.token);
                        // Display name is first and last name joined by one space. For example,
                        // first_name "A" and last_name "B" gives "A B". A missing part is
                        // concatenated as the text "null".
                        AppPreference.getInstance(context).setUserName(userObject.data.profile.first_name + " " + userObject.data.profile.last_name);
                        AppPreference.getInstance(context).setUserId(userObject.data.profile.user_id);
                        // The server sends this flag as an integer. Only 1 turns it on, so 0 or
                        // any other value stores false.
                        AppPreference.getInstance(context).setDestinationMisInfoSubmittion(userObject.data.profile.destination_misinformation == 1);
                        UserDetailsHelper.getInstance(context).insertData(userObject.data.profile);
                    } else if (requestTag.contentEquals(GET_REPORTS_URL)) {
                        ReportsJsonModel.ReportResponse reportResponse = (new Gson().fromJson(jsonResponse.toString(), ReportsJsonModel.ReportResponse.class));
                        ReportsGroupHelper.getInstance(context).addReportGroups(reportResponse);
                    } else if (requestTag.contains(GET_EVENTS_URL)) {
                        EventJsonModel.EventResponse eventResponse = new Gson().fromJson(jsonResponse.toString(), EventJsonModel.EventResponse.class);
                        EventsHelper.getInstance(context).insertEvents(eventResponse);
                        // Only the events list is attached as the result. The whole response goes
                        // to the helper.
                        setResponseObject(eventResponse.data.events);
                    } else if (requestTag.contains(GET_NOTIFICATIONS_URL)) {
                        NotificationJsonModel.NotificationResponse notificationResponse = new Gson().fromJson(jsonResponse.toString(), NotificationJsonModel.NotificationResponse.class);
                        // The last character of the tag is passed to the helper alongside the
                        // data. For example, a tag ending in '2' passes '2', so callers encode
                        // that value as the tag's final character.
                        NotificationsHelper.getInstance(context).insertNotifications(notificationResponse, requestTag.charAt(requestTag.length() - 1));
                        setResponseObject(notificationResponse.data.notification);
                    } else if (requestTag.contains("tag_mark_favourite")) {
                        MarkFavouriteJsonModel.MarkFavouriteResponse response = new Gson().fromJson(jsonResponse.toString(), MarkFavouriteJsonModel.MarkFavouriteResponse.class);
                        if (response != null) {
                            setResponseObject(response);
                        }
                    } else if (requestTag.contains("tag_get_favourite_data")) {
                        GetFavouriteJsonModel.GetFavouriteResponse getFavouriteResponse = new Gson().fromJson(jsonResponse.toString(), GetFavouriteJsonModel.GetFavouriteResponse.class);
                        // The fetch time is saved, as GMT seconds, before the favourites data is
                        // handed to the helper. It is saved even if that update then throws.
                        AppPreference.getInstance(context).setFavouriteTimestamp(TimeUtils.getGMTCurrentTimeInSeconds());
                        FavouritesHelper.getInstance(context).updateFavouriteData(getFavouriteResponse);
                    } else if (requestTag.contains("tag_membership_card_data")) {
                        MembershipCardJsonModel.MembershipCardDataResponse membershipCardDataResponse = new Gson().fromJson(jsonResponse.toString(), MembershipCardJsonModel.MembershipCardDataResponse.class);
                        AppPreference.getInstance(context).setUserMembershipCardData(membershipCardDataResponse);
                    } else if (requestTag.contains("tag_force_popup_setting")) {
                        AdminForcePopupSettingJsonModel.AdminForcePopupSettingResponse adminForcePopupSettingResponse = new Gson().fromJson(jsonResponse.toString(), AdminForcePopupSettingJsonModel.AdminForcePopupSettingResponse.class);
                        if (adminForcePopupSettingResponse != null) {
                            setResponseObject(adminForcePopupSettingResponse);
                        }
                    } else if (requestTag.contains("tag_update_force_popup_user_action")) {
                        // The next launch time for the forced popup is reset to 0L once the user's
                        // action has been posted. The reply body is only logged.
                        AppPreference.getInstance(context).setNextLaunchTimeForAdminForcePopup(0L);
                        Log.d("ForcePOpupAction", "processData: "+jsonResponse.toString());
                    } else if (requestTag.contentEquals(GET_ALL_ATTRIBUTE_URL)) {
                        ReportsJsonModel.ReportAttributeResponse reportResponse = (new Gson().fromJson(jsonResponse.toString(), ReportsJsonModel.ReportAttributeResponse.class));
                        ReportAttributeHelper.getInstance(context).insertAttributes(reportResponse);
                    } else if (requestTag.contentEquals(GET_ATTRIBUTE_URL)) {
                        ReportsJsonModel.ReportSingleAttributeResponse reportResponse = (new Gson().fromJson(jsonResponse.toString(), ReportsJsonModel.ReportSingleAttributeResponse.class));
                        ReportAttributeHelper.getInstance(context).insertSingleTypeAttributes(reportResponse);
                    } else if (requestTag.contentEquals(GET_USER_REPORTS_URL)) {
                        JsonModels.UserReportObject userReportsObject = (new Gson().fromJson(jsonResponse.toString(), JsonModels.UserReportObject.class));
                        ReportsHelper.getInstance(context).insertBulkReports(userReportsObject.data.reportRequest);
                    } else if (requestTag.contentEquals(GET_NEWSLETTER_URL)) {
                        NewsLettersJsonModel.NewsLetterResponse response = (new Gson().fromJson(jsonResponse.toString(), NewsLettersJsonModel.NewsLetterResponse.class));
                        NewsLetterHelper.getInstance(context).insertNewsLetters(response);
                        setResponseObject(response.data.newsletters);
                    } else if (requestTag.contentEquals(GET_JOURNALS_URL)) {
                        JournalsJsonModel.JournalResponse response = (new Gson().fromJson(jsonResponse.toString(), JournalsJsonModel.JournalResponse.class));
                        JournalsHelper.getInstance(context).insertJournals(response);
                    } else if (requestTag.contentEquals(GET_EMERGENCY_URL)) {
                        EmergencyJsonModel.EmergencyData response = (new Gson().fromJson(jsonResponse.toString(), EmergencyJsonModel.EmergencyData.class));
                        EmergencyHelper.getInstance(context).insertEmergency(response);
                    } else if (requestTag.contentEquals(GET_EMERGENCY_EVENT_LIST_URL)) {
                        EmergencyJsonModel.EventCheckListData response = (new Gson().fromJson(jsonResponse.toString(), EmergencyJsonModel.EventCheckListData.class));
                        EmergencyHelper.getInstance(context).insertEventCheckList(response);
                    } else if (requestTag.contentEquals(GET_SAMPLE_STATEMENTS_URL)) {
                        EmergencyJsonModel.SampleStatementData response = (new Gson().fromJson(jsonResponse.toString(), EmergencyJsonModel.SampleStatementData.class));
                        EmergencyHelper.getInstance(context).insertSampleStatement(response);
                    } else if (requestTag.contentEquals(GET_BRANDING_GUIDELINES_URL)) {
                        BrandingGuidelinesJsonModel.BrandingGuidelinesResponse response = (new Gson().fromJson(jsonResponse.toString(), BrandingGuidelinesJsonModel.BrandingGuidelinesResponse.class));
                        BrandingGuidelinesHelper.getInstance(context).insertBrandingGuideLines(response);
                    } else if (requestTag.contentEquals(GET_BOARD_AND_STAFF_URL)) {
                        BoardStaffJsonModel.BoardStaffResponse response = (new Gson().fromJson(jsonResponse.toString(), BoardStaffJsonModel.BoardStaffResponse.class));
                        BoardAndStaffHelper.getInstance(context).insertBoardStaff(response);
                    } else if (requestTag.contentEquals(GET_COMMITTEES_URL)) {
                        CommitteesJsonModel.CommitteesResponse response = (new Gson().fromJson(jsonResponse.toString(), CommitteesJsonModel.CommitteesResponse.class));
                        CommitteesHelper.getInstance(context).insertCommittees(response);
                    } else if (requestTag.contentEquals(GET_CONTACTS_URL)) {
                        ContactsJsonModel.ContactsResponse response = (new Gson().fromJson(jsonResponse.toString(), ContactsJsonModel.ContactsResponse.class));
                        ContactsHelper.getInstance(context).insertContacts(response);
                        setResponseObject(response);
                    } else if (requestTag.contentEquals(GET_USER_PROFILE_URL)) {
                        JsonModels.UserInfoResponse response = (new Gson().fromJson(jsonResponse.toString(), JsonModels.UserInfoResponse.class));
                        // The profile's user_id is replaced with the id saved at login, so the row
                        // inserted below carries that id whatever the body held.
                        response.data.profile.user_id = AppPreference.getInstance(context).getUserId();
                        AppPreference.getInstance(context).setDestinationMisInfoSubmittion(response.data.profile.destination_misinformation == 1);

                        UserDetailsHelper.getInstance(context).insertData(response.data.profile);
                    } else if (requestTag.contentEquals(GET_DESTINATION_URL)) {
                        DestinationJsonModel.DestinationResponse response = (new Gson().fromJson(jsonResponse.toString(), DestinationJsonModel.DestinationResponse.class));
                        DestinationHelper.getInstance(context).insertDestination(response);
                    } else if (requestTag.contentEquals(GET_NEWSFEED_URL)) {
                        JsonModels.NewsFeedResponse response = (new Gson().fromJson(jsonResponse.toString(), JsonModels.NewsFeedResponse.class));
                        NewsFeedHelper.getInstance(context).insertNewsFeeds(response);
                        setResponseObject(response);
                    } else if (requestTag.contentEquals(GET_BASE_FLEET_URL)) {
                        JsonModels.BaseAndFleetResponse response = (new Gson().fromJson(jsonResponse.toString(), JsonModels.BaseAndFleetResponse.class));
                        BaseAndFleetHelper.getInstance(context).insertBaseFleet(response);
                    } else if (requestTag.contentEquals(GET_APP_VERSION_URL)) {
                        JsonModels.AppVersionResponse response = (new Gson().fromJson(jsonResponse.toString(), JsonModels.AppVersionResponse.class));
                        // Every level is null-checked, so a reply without versions leaves the lock
                        // setting and the result untouched.
                        if (response != null && response.data != null && response.data.versions != null) {
                            // passcode_lock of 1 turns the lock on. Any other value turns it off.
                            AppPreference.getInstance(context).setLockStatus(response.data.versions.passcode_lock == 1);
                            setResponseObject(response.data.versions);
                        }
                    } else if (requestTag.contentEquals(GET_CURRENT_ISSUES_URL)) {
                        JsonModels.CurrentIssuesResponse response = (new Gson().fromJson(jsonResponse.toString(), JsonModels.CurrentIssuesResponse.class));
                        if (response != null && response.data != null)
                            CurrentIssueHelper.getInstance(context).insertData(response);
                    } else if (requestTag.contentEquals(GET_GROUP_JOURNALS_URL)) {
                        JournalsJsonModel.JournalGroupResponse response = (new Gson().fromJson(jsonResponse.toString(), JournalsJsonModel.JournalGroupResponse.class));
                        // Only the updated journals are stored, but the whole journals group is
                        // attached as the result.
                        JournalsHelper.getInstance(context).insertJournals(response.data.journals.updated);
                        setResponseObject(response.data.journals);
                    } else if (requestTag.contentEquals(GET_SURVEYS_URL)) {
                        JsonModels.SurveyResponse response = (new Gson().fromJson(jsonResponse.toString(), JsonModels.SurveyResponse.class));
                        setResponseObject(response.data.surveys);
                    } else if (requestTag.contains(GET_SURVEYS_QUESTION_URL)) {
                        JsonModels.SurveyResponse response = (new Gson().fromJson(jsonResponse.toString(), JsonModels.SurveyResponse.class));

                        // The survey is loaded only when the updated attribute list exists and is
                        // non-empty. An empty list leaves stored questions as they are.
                        if (response != null && response.data != null && response.data.surveyTypeAttributes != null && response.data.surveyTypeAttributes.updated != null && response.data.surveyTypeAttributes.updated.size() > 0) {
                            SurveyQuestionHelper.getInstance(context).loadSurvey(response.data.surveyTypeAttributes.updated);
                        }
                    } else if (requestTag.contains(GET_SURVEY_RESPONSE_URL)) {
                        // The raw JSON text is passed on without a Gson model, so the helper does
                        // its own parsing.
                        SurveyQuestionHelper.getInstance(context).loadSurveyResponse(jsonResponse.toString());
                    } else if (requestTag.contentEquals(GET_USER_REPORT_FEEDBACKS_URL)) {
                        JsonModels.ReportFeedbackResponse response = (new Gson().fromJson(jsonResponse.toString(), JsonModels.ReportFeedbackResponse.class));
                        // The result is attached before the image paths are rewritten below.
                        setResponseObject(response);
                        // Non-empty image names get IMAGE_URL prepended, and empty or null ones
                        // are left alone. For example, "a.png" becomes IMAGE_URL + "a.png". The
                        // list must be present, or the resulting exception is caught below and the
                        // feedbacks are not inserted.
                        for (int index = 0; index < response.data.reportFeedback.updated.size(); index++) {
                            if (!TextUtils.isEmpty(response.data.reportFeedback.updated.get(index).image)) {
                                response.data.reportFeedback.updated.get(index).image = IMAGE_URL
                                        + response.data.reportFeedback.updated.get(index).image;
                            }
                        }
                        ReportFeedbackHelper.getInstance(context).insertFeedbacks(response.data.reportFeedback.updated);
                    }  else if (requestTag.contains(POST_EVENT_ATTEND_STATUS)) {
                        EventJsonModel.Event response = (new Gson().fromJson(jsonResponse.toString(), EventJsonModel.Event.class));
                        // response.response holds the ids of the events the server took; each is
                        // marked submitted.
                        for (int index = 0; index < response.response.size(); index++) {
                            // One Event object is reused. Its id is set to each returned string in
                            // turn and marked once per id. For example, ["12","15"] marks event
                            // 12, then event 15. A non-numeric id throws, which stops the loop and
                            // skips the rest.
                            response.id = Integer.parseInt(response.response.get(index));
                            EventsHelper.getInstance(context).markAsEventAttend(response, "", "STATUS AUTO SUBMITTED");
                        }
                    } else if (requestTag.equalsIgnoreCase(GET_DOCUMENTS_URL)) {
                        DocumentJsonModel.DocumentResponse response = (new Gson().fromJson(jsonResponse.toString(), DocumentJsonModel.DocumentResponse.class));
                        if (response != null && response.data != null)
                            DocumentHelper.getInstance(context).insertDocuments(response);
                    } else if (requestTag.equalsIgnoreCase("tag_document_search")) {
                        DocumentSearchJsonModel.DocumentSearchResponce response = (new Gson().fromJson(jsonResponse.toString(), DocumentSearchJsonModel.DocumentSearchResponce.class));
                        setResponseObject(response);
                    } else if (requestTag.equalsIgnoreCase("tag_navigation_menu_string")) {
                        NavigationMenuItemString.NavMenuData response = (new Gson().fromJson(jsonResponse.toString(), NavigationMenuItemString.NavMenuData.class));
                        // The helper is given response.data, not the whole response, and only when
                        // data is present.
                        if (response != null && response.data != null)
                            NavigationItemHelper.getInstance(context).insertNavItem(response.data);

                    } else if (requestTag.equalsIgnoreCase("tag_clear_notification_badge")) {
                        // nothing to store for a badge reset
                    } else if (requestTag.equalsIgnoreCase("tag_destination_get_reviews")) {
                        // Ratings are stored only. No result object is attached for this tag.
                        DestinationJsonModel.Review response = new Gson().fromJson(jsonResponse.toString(), DestinationJsonModel.Review.class);
                        if (response != null) {
                            DestinationRatingHelper.getInstance(context).insertRatingData(response);
                        }
                    } else if (requestTag.equalsIgnoreCase("tag_destination_setting")) {
                        DestinationJsonModel.DestinationSetting response = (new Gson().fromJson(jsonResponse.toString(), DestinationJsonModel.DestinationSetting.class));
                        if (response != null) {
                            setResponseObject(response);
                        }
                    } else if (requestTag.equalsIgnoreCase("tag_destination_post_reviews")) {
                        DestinationJsonModel.ReviewResponse response = (new Gson().fromJson(jsonResponse.toString(), DestinationJsonModel.ReviewResponse.class));
                        if (response != null) {
                            setResponseObject(response);
                        }
                    } else if (requestTag.equalsIgnoreCase("tag_login_id_check")) {
                        // The login-id check, set-password and OTP-verify tags each decode the
                        // same LoginIdModel and attach it unchanged.
                        LoginIdModel loginIdModel = (new Gson().fromJson(jsonResponse.toString(), LoginIdModel.class));
                        if (loginIdModel != null) {
                            setResponseObject(loginIdModel);
                        }
                    } else if (requestTag.equalsIgnoreCase("tag_set_password")) {
                        LoginIdModel loginIdModel = (new Gson().fromJson(jsonResponse.toString(), LoginIdModel.class));
                        if (loginIdModel != null) {
                            setResponseObject(loginIdModel);
                        }
                    } else if (requestTag.equalsIgnoreCase("tag_verify_otp")) {
                        LoginIdModel loginIdModel = (new Gson().fromJson(jsonResponse.toString(), LoginIdModel.class));
                        if (loginIdModel != null) {
                            setResponseObject(loginIdModel);
                        }
                    }else if (requestTag.equalsIgnoreCase("tag_get_user_ids")) {
                        // This decodes with the contacts model but does not insert. The users list
                        // goes to checkIfContactExists only when data and contacts are both
                        // present.
                        ContactsJsonModel.ContactsResponse response = (new Gson().fromJson(jsonResponse.toString(), ContactsJsonModel.ContactsResponse.class));
                        if (response != null && response.data != null && response.data.contacts != null) {
                            ContactsHelper.getInstance(context).checkIfContactExists(response.data.contacts.users);
                        }
                    }
                }
            } catch (Exception e) {
                // Any Gson, null-field, parse, cast or database exception from any branch ends up
                // here. It is printed and swallowed, so the remaining steps of that branch are
                // skipped but sendMessage below still runs.
                e.printStackTrace();
                System.out.println("Parsing Or Database Exception : " + e.getMessage());
            }
        }
        // Runs after every non-logout outcome: a null response, a handled error, a matched branch,
        // no matching branch, or a caught exception.
        sendMessage();
    }
}
