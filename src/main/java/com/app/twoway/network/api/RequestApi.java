/*
 * Builds HTTP requests for the app's server endpoints and queues them on the shared Volley queue
 * from RequestManager, using URL constants inherited through AppConstant. Each public method
 * checks its arguments, builds a URL and a body (a form-encoded string, a JSON string or a
 * multipart entity), and wraps them in an AppRequestObject or MultipartAppRequestObject together
 * with the caller and a tag string. Most methods then call startRequest, which adds the stored
 * access token, an optional form content type and the ApiKey header, queues the task, binds a new
 * VolleyErrorListener and calls onRequestStarted. login, lostId, lostPassword and getAppVersion
 * set their own headers and queue the request themselves, so they never send the access token.
 * RequestApi keeps no per-request state; one instance is created lazily by getInstance and reused.
 */
package com.app.twoway.network.api;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.twoway.FlavorConstant;
import com.app.twoway.data.APP;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.AppPreference;
import com.app.twoway.network.api.request.AppRequestObject;
import com.app.twoway.network.api.request.MultipartAppRequestObject;
import com.app.twoway.object.JsonModels;
import com.app.twoway.object.ReportsJsonModel;
import com.app.twoway.util.ImageUtils;
import com.app.twoway.util.SortedListHashMap;
import com.app.twoway.util.UtilityFunctions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : This class creates requests & appropriate objects for making requests them. All the
 * functions use same approach. Three parameters are present in every function as follows
 *
 * 1. AppRequest -> Callback interface that is notified when a request starts and when it fails.
 *
 * 2. Params -> All the parameters to make request
 *
 * 3. Context -> Context used to reach preferences and the request queue.
 *
 * */

public class RequestApi implements AppConstant {

    /**
     * The only field of RequestApi. It is set on the first getInstance call, and every request
     * method works only from its own arguments, preferences and the shared queue.
     */
    private static RequestApi sInstance;

    /**
     * Returns the singleton instance of RequestApi.
     */
    public static RequestApi getInstance() {
        // The instance is created on the first call and the same one is returned afterwards; the
        // null check is not guarded by a lock.
        if (sInstance == null)
            sInstance = new RequestApi();
        return sInstance;
    }

    /**
     * @param task:      Request object
     * @param context:   application context
     * @param appRequest: Requester class reference
     * @param errorListener: Responder class reference
     * @param isTimeOut: adds the form-urlencoded content type header when true
     */
    private void startRequest(BaseTask task, Context context, AppRequest appRequest, VolleyErrorListener errorListener, boolean isTimeOut) {
        // The Fld-Access-Token header is added only when UtilityFunctions.isEmpty says the stored
        // user token is not empty, so requests made before a token has been saved go out without
        // it.
        if (!UtilityFunctions.isEmpty(AppPreference.getInstance(context).getUserToken()))
            task.setHeader("Fld-Access-Token", AppPreference.getInstance(context).getUserToken());
        // Callers pass true for most bodiless GETs and for logout. Every caller that sends a JSON
        // or multipart body passes false, so no form-urlencoded Content-Type header is set on
        // those requests here.
        if (isTimeOut)
            task.setHeader("Content-Type", "application/x-www-form-urlencoded");
        // The ApiKey header is set on every request that goes through startRequest, whether or not
        // a user token exists.
        task.setHeader("ApiKey", "YOUR_API_KEY");
        // The task is queued before the error listener is bound. Volley then dispatches it on its
        // own threads and reports failures to the VolleyErrorListener that was given to the
        // request object's constructor.
        RequestManager.getInstance(context).add(task);
        // When appRequest is null, as in updateForcePopupUserAction or when markFeedBackRead and
        // similar methods receive null, the request is still sent. The listener stays unbound, so
        // onErrorResponse does nothing and no start callback fires.
        if (appRequest != null) {
            // Binding the caller and task here lets onErrorResponse return the exact task to
            // onRequestFailed, so the caller can tell which of its requests failed.
            errorListener.setRequestLister(appRequest, task);
            appRequest.onRequestStarted(task);
        }
    }

    /**
     * @param appRequest: Requester class reference
     * @param user_name:  entered user name
     * @param pass_word:  entered password
     * @param context:    application context
     */
    public void login(final AppRequest appRequest, String user_name, String pass_word, final Context context) {
        // If either the caller or the context is null, nothing is sent and no callback fires. The
        // caller gets no signal at all, and most methods below share this guard.
        if (appRequest != null && context != null) {
            RequestQueue queue = RequestManager.getInstance(context);
            String url = LOGIN_URL;
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // ANDROID_ID is the per-device identifier from Settings.Secure and is sent as
            // device_id in the login body.
            String ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Only the user name and password go through Uri.encode; the FCM id and ANDROID_ID are
            // appended as they are. Example: user "a b" and password "x&y" give
            // "username=a%20b&Password=x%26y&device_type=android&device_token=...&device_id=...",
            // so an ampersand in the password cannot split the form.
            String data = "username=" + Uri.encode(user_name) + "&Password=" + Uri.encode(pass_word) + "&device_type=android&device_token=" + AppPreference.getInstance(context).getFcmID() + "&device_id=" + ANDROID_ID;
            // The fifth constructor argument is the tag string, which other methods fill with
            // values like "tag_set_password"; here it is the login URL itself. Login bypasses
            // startRequest, so no stored access token is attached.
            AppRequestObject appRequestObject = new AppRequestObject(data, Request.Method.POST, url, errorListener, url, appRequest, context);
            // The body is form-encoded text, so the content type is set by hand here. startRequest
            // is not used to set it.
            appRequestObject.setHeader("Content-Type", "application/x-www-form-urlencoded");
            appRequestObject.setHeader("ApiKey", "YOUR_API_KEY");
            // The request is queued first, then the listener is bound and onRequestStarted is
            // called, the same order startRequest uses.
            queue.add(appRequestObject);
            errorListener.setRequestLister(appRequest, appRequestObject);
            appRequest.onRequestStarted(appRequestObject);
        }
    }

    /**
     * @param appRequest: Requester class reference
     * @param context:    application context
     */
    public void logout(final AppRequest appRequest, Context context) {
        // Logout sends a POST with a null body. Passing true to startRequest gives it the
        // form-urlencoded content type along with the token and ApiKey headers.
        if (appRequest != null && context != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            AppRequestObject request = new AppRequestObject(null, Request.Method.POST, LOGOUT_URL, errorListener, LOGOUT_URL, appRequest, context);
            startRequest(request, context, appRequest, errorListener, true);
        }
    }

    /**
     * @param appRequest
     * @param oldPassword
     * @param newPassword
     * @param changePassword
     * @param context
     */
    public synchronized void editProfile(final AppRequest appRequest, String oldPassword, String newPassword, boolean changePassword, Context context) throws UnsupportedEncodingException {
        // The method is synchronized on the singleton, so two profile edits (and getUserProfile)
        // never build their requests at the same time. It throws UnsupportedEncodingException in
        // its signature, but the encoding errors raised inside are caught below.
        if (appRequest != null && context != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            MultipartEntity entity = null;
            // The profile to send is read from preferences as a JSON string, not taken from the
            // caller. If nothing is stored, the method returns without sending and without calling
            // appRequest.
            String savedProfileData = AppPreference.getInstance(context).getUpdatedUserData();
            if (TextUtils.isEmpty(savedProfileData))
                return;
            // Gson maps the stored JSON onto JsonModels.UserProfile. Each field below then decides
            // whether a multipart part is added.
            JsonModels.UserProfile profileRequestModel = new Gson().fromJson(savedProfileData, JsonModels.UserProfile.class);
            byte[] imageData = null;
            // An image is read only when is_uri is 1, meaning photo holds a Uri string. If
            // ImageUtils returns null, no image part is sent.
            if (profileRequestModel.is_uri == 1)
                imageData = ImageUtils.getBitmapAsByteArray(context, Uri.parse(profileRequestModel.photo));
            try {
                entity = new MultipartEntity();
                if (imageData != null) {
                    // The photo is sent as JPEG bytes under the fixed file name
                    // user_profile_pic.jpg, whatever the source file was called.
                    entity.addPart("image", new ByteArrayBody(imageData, "image/jpeg", "user_profile_pic.jpg"));
                }
                // image_del is sent only when it equals 1, so the value sent is always "1".
                if (profileRequestModel.image_del == 1) {
                    entity.addPart("image_del", new StringBody(String.valueOf(profileRequestModel.image_del)));
                }
                // Free-text fields are built with Charset.defaultCharset() and are skipped when
                // null. Numeric and date parts use the one-argument StringBody constructor.
                if (profileRequestModel.code != null)
                    entity.addPart("code", new StringBody(profileRequestModel.code, "text/plain", Charset.defaultCharset()));
                if (profileRequestModel.dob != null)
                    entity.addPart("dob", new StringBody(profileRequestModel.dob));
                if (profileRequestModel.seniority_number != null)
                    entity.addPart("seniority_number", new StringBody(profileRequestModel.seniority_number, "text/plain", Charset.defaultCharset()));
                if (profileRequestModel.display_name != null)
                    entity.addPart("display_name", new StringBody(profileRequestModel.display_name, "text/plain", Charset.defaultCharset()));
                // rank is always sent, taken from the model's position field with no sentinel
                // check. A position of 0 is sent as "0".
                entity.addPart("rank", new StringBody(String.valueOf(profileRequestModel.position)));
                if (profileRequestModel.hire_date != null)
                    entity.addPart("hire_date", new StringBody(profileRequestModel.hire_date));
                if (profileRequestModel.street1 != null)
                    entity.addPart("street1", new StringBody(profileRequestModel.street1, "text/plain", Charset.defaultCharset()));
                if (profileRequestModel.street2 != null)
                    entity.addPart("street2", new StringBody(profileRequestModel.street2, "text/plain", Charset.defaultCharset()));
                if (profileRequestModel.state != null)
                    entity.addPart("state", new StringBody(profileRequestModel.state, "text/plain", Charset.defaultCharset()));
                if (profileRequestModel.zip != null)
                    entity.addPart("zip", new StringBody(profileRequestModel.zip, "text/plain", Charset.defaultCharset()));
                if (profileRequestModel.city != null)
                    entity.addPart("city", new StringBody(profileRequestModel.city, "text/plain", Charset.defaultCharset()));
                if (profileRequestModel.country != null)
                    entity.addPart("country", new StringBody(profileRequestModel.country, "text/plain", Charset.defaultCharset()));
                // -2 marks base, fleet1 and fleet2 as unset; such values send no part. Example:
                // base 4 sends part "base" with "4", while fleet1 of -2 sends nothing for fleet1.
                if (profileRequestModel.base != -2)
                    entity.addPart("base", new StringBody(String.valueOf(profileRequestModel.base)));
                if (profileRequestModel.fleet1 != -2)
                    entity.addPart("fleet1", new StringBody(String.valueOf(profileRequestModel.fleet1)));
                if (profileRequestModel.fleet2 != -2)
                    entity.addPart("fleet2", new StringBody(String.valueOf(profileRequestModel.fleet2)));
                // The four contact values go out under hyphenated part names (Mobile-private,
                // Mobile-work, Email-private, Email-work) that differ from the model's field
                // names.
                if (profileRequestModel.contact_mobile_private != null)
                    entity.addPart("Mobile-private", new StringBody(profileRequestModel.contact_mobile_private, "text/plain", Charset.defaultCharset()));
                if (profileRequestModel.contact_mobile_work != null)
                    entity.addPart("Mobile-work", new StringBody(profileRequestModel.contact_mobile_work, "text/plain", Charset.defaultCharset()));
                if (profileRequestModel.contact_email_private != null)
                    entity.addPart("Email-private", new StringBody(profileRequestModel.contact_email_private, "text/plain", Charset.defaultCharset()));
                if (profileRequestModel.contact_email_work != null)
                    entity.addPart("Email-work", new StringBody(profileRequestModel.contact_email_work, "text/plain", Charset.defaultCharset()));
                // -1 marks a display flag as unset and omits it. Example:
                // contact_mobile_private_display_flag 0 sends "Mobile-private-flag"="0", while -1
                // sends nothing.
                if (profileRequestModel.contact_mobile_private_display_flag != -1)
                    entity.addPart("Mobile-private-flag", new StringBody(String.valueOf(profileRequestModel.contact_mobile_private_display_flag)));
                if (profileRequestModel.contact_mobile_work_display_flag != -1)
                    entity.addPart("Mobile-work-flag", new StringBody(String.valueOf(profileRequestModel.contact_mobile_work_display_flag)));
                if (profileRequestModel.contact_email_private_display_flag != -1)
                    entity.addPart("Email-private-flag", new StringBody(String.valueOf(profileRequestModel.contact_email_private_display_flag)));
                if (profileRequestModel.contact_email_work_display_flag != -1)
                    entity.addPart("Email-work-flag", new StringBody(String.valueOf(profileRequestModel.contact_email_work_display_flag)));
                // Old and new passwords are added only when changePassword is true. Otherwise the
                // two password arguments are ignored and may be null.
                if (changePassword) {
                    entity.addPart("old_password", new StringBody(oldPassword, "text/plain", Charset.defaultCharset()));
                    entity.addPart("new_password", new StringBody(newPassword, "text/plain", Charset.defaultCharset()));
                }
                // device_type is added last and is present in every profile edit.
                entity.addPart("device_type", new StringBody("android"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The multipart entity goes to MultipartAppRequestObject, tagged with the edit-profile
            // URL. startRequest gets false so no form content type is set.
            MultipartAppRequestObject appRequestObject = new MultipartAppRequestObject(entity, Request.Method.POST, EDIT_PROFILE_URL, errorListener, EDIT_PROFILE_URL, appRequest, context);
            startRequest(appRequestObject, context, appRequest, errorListener, false);
        }
    }

    /**
     * @param appRequest
     * @param email
     * @param context
     */
    public void lostId(final AppRequest appRequest, String email, Context context) {
        // Like login, lostId queues the request itself, so no access token header is sent.
        if (appRequest != null && context != null) {
            RequestQueue queue = RequestManager.getInstance(context);
            String url = LOST_ID_URL;
            VolleyErrorListener errorListener = new VolleyErrorListener();
            String data = "Email=" + Uri.encode(email);
            AppRequestObject appRequestObject = new AppRequestObject(data, Request.Method.POST, url, errorListener, url, appRequest, context);
            appRequestObject.setHeader("Content-Type", "application/x-www-form-urlencoded");
            appRequestObject.setHeader("ApiKey", "YOUR_API_KEY");

            // The order matches login: the request is queued, then the listener is bound, then
            // onRequestStarted is called.
            queue.add(appRequestObject);
            errorListener.setRequestLister(appRequest, appRequestObject);
            appRequest.onRequestStarted(appRequestObject);

        }
    }

    /**
     * @param appRequest
     * @param user_id
     * @param context
     */
    public void lostPassword(final AppRequest appRequest, String user_id, Context context) {
        if (appRequest != null && context != null) {
            RequestQueue queue = RequestManager.getInstance(context);
            String url = LOST_PASSWORD_URL;
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // The user id goes out as the "username" form field, Uri-encoded the same way as in
            // login.
            String data = "username=" + Uri.encode(user_id);
            AppRequestObject appRequestObject = new AppRequestObject(data, Request.Method.POST, url, errorListener, url, appRequest, context);
            appRequestObject.setHeader("Content-Type", "application/x-www-form-urlencoded");
            appRequestObject.setHeader("ApiKey", "YOUR_API_KEY");

            // Like lostId, this builds the headers and queues the request itself, so no access
            // token is attached.
            queue.add(appRequestObject);
            errorListener.setRequestLister(appRequest, appRequestObject);
            appRequest.onRequestStarted(appRequestObject);
        }
    }

    /**
     * @param appRequest
     * @param context
     */
    public void getReportTypes(final AppRequest appRequest, Context context, String timeOut) {
        // timeOut is appended to the URL as it is, with no encoding, so it must already be valid
        // URL text. The tag is the bare constant, so it stays the same whatever timestamp is sent.
        if (appRequest != null && context != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, GET_REPORTS_URL + timeOut, errorListener, GET_REPORTS_URL, appRequest, context);
            startRequest(request, context, appRequest, errorListener, true);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param timeOut
     * @param reqDirection
     */
    public void getJournalsList(final AppRequest appRequest, Activity activity, String timeOut, int reqDirection) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // The URL is the constant, then the timestamp, then a direction parameter. Example:
            // timeOut "1700" and reqDirection 1 end the URL with "1700&direction=1".
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, GET_JOURNALS_URL + timeOut + "&direction=" + reqDirection, errorListener, GET_JOURNALS_URL, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, true);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param timeOut
     * @param reqDirection
     */
    public void getGroupJournals(final AppRequest appRequest, Activity activity, int groupId, String timeOut, int reqDirection) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // groupId comes right after the constant, then the timestamp and direction. Example:
            // groupId 5, timeOut "1700", reqDirection 0 add "5&timestamp=1700&direction=0".
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, GET_GROUP_JOURNALS_URL + groupId + "&timestamp=" + timeOut + "&direction=" + reqDirection, errorListener, GET_GROUP_JOURNALS_URL, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, true);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param timeOut
     */
    public void getDestinationList(final AppRequest appRequest, Activity activity, String timeOut) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // Destinations are fetched with only the timestamp appended. The tag omits the
            // timestamp, so every such fetch carries the same tag.
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, GET_DESTINATION_URL + timeOut, errorListener, GET_DESTINATION_URL, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, true);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param timeOut
     */
    public void getBrandingGuideLines(final AppRequest appRequest, Activity activity, String timeOut) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // Same pattern as the destination list: the raw timestamp is appended, the tag is the
            // bare constant, and the form content type is set.
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, GET_BRANDING_GUIDELINES_URL + timeOut, errorListener, GET_BRANDING_GUIDELINES_URL, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, true);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param timeOut
     */
    public void getCommittees(final AppRequest appRequest, Activity activity, String timeOut) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // The committees request follows the same timestamp-appended GET pattern, with the
            // constant as its tag.
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, GET_COMMITTEES_URL + timeOut, errorListener, GET_COMMITTEES_URL, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, true);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param time_stamp
     */
    public void getUserReport(final AppRequest appRequest, Activity activity, String time_stamp) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // The user's reports are fetched from the time_stamp onward; the value is appended
            // unencoded.
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, GET_USER_REPORTS_URL + time_stamp, errorListener, GET_USER_REPORTS_URL, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, true);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param feedbackIds
     */
    public void markFeedBackRead(final AppRequest appRequest, Context activity, SortedListHashMap<Integer, JsonModels.UpdatedObject> feedbackIds) {
        // Unlike most methods there is no null guard: feedbackIds and the context must be
        // non-null. appRequest may be null, in which case no start or failure callbacks fire.
        String feedbackData = null;
        VolleyErrorListener errorListener = new VolleyErrorListener();
        JsonObject parameter = new JsonObject();
        JsonObject idObject = new JsonObject();
        // Entries are read by position from 0 to size - 1. Each report id becomes a JSON key
        // holding that report's feedback timestamp. Gson's JsonObject replaces an existing key, so
        // a repeated id keeps the later timestamp.
        for (int i = 0; i < feedbackIds.size(); i++) {
            JsonModels.UpdatedObject data = feedbackIds.get(i);
            idObject.addProperty(String.valueOf(data.id), data.feedbackTimeStamp);
        }
        // Example: entries (12, 1700) and (15, 1800) give
        // {"report_id":{"12":1700,"15":1800},"status":1}. An empty list still sends an empty
        // report_id object.
        parameter.add("report_id", idObject);
        parameter.addProperty("status", 1);
        // The full payload is printed to standard output on every call.
        System.out.println(" Data : : " + parameter);
        feedbackData = parameter.toString();
        // The JSON text is the body, and startRequest gets false, so no form content type is set
        // for it.
        AppRequestObject request = new AppRequestObject(feedbackData, Request.Method.POST, MARK_REPORT_FEEDBACK_URL, errorListener, MARK_REPORT_FEEDBACK_URL, appRequest, activity);
        startRequest(request, activity, appRequest, errorListener, false);
    }

    /**
     * @param appRequest
     * @param activity
     */
    public synchronized void getUserProfile(final AppRequest appRequest, Activity activity) {
        // Synchronized on the same singleton as editProfile, so a profile fetch and a profile edit
        // are never built at the same time.
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, GET_USER_PROFILE_URL, errorListener, GET_USER_PROFILE_URL, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, true);

        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param reportId
     * @param messageTimestamp
     * @param messageText
     * @param tag
     */
    public void saveReportFeedback(final AppRequest appRequest, Context activity, int reportId, String messageTimestamp, String messageText, String tag, Uri imageUri) {
        // Both the caller and the context must be non-null; otherwise nothing is sent. imageUri
        // has no null guard.
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            MultipartEntity entity = null;

            try {
                entity = new MultipartEntity();
                // report_id and timestamp are always sent. The timestamp also names the uploaded
                // image file below.
                entity.addPart("report_id", new StringBody(String.valueOf(reportId)));
                entity.addPart("timestamp", new StringBody(messageTimestamp));
                // The message part is left out when the text is null or empty, so an image-only
                // feedback has no message part.
                if (!TextUtils.isEmpty(messageText))
                    entity.addPart("message", new StringBody(messageText, "text/plain", Charset.defaultCharset()));
                // imageUri must not be null, because toString is called on it. An image part is
                // added only when the Uri text is non-empty and its bytes can be read. The file
                // name is derived from the timestamp, for example "comment_1700.jpg" for timestamp
                // "1700".
                if (!TextUtils.isEmpty(imageUri.toString())) {
                    byte[] imageData = ImageUtils.getBitmapAsByteArray(activity, imageUri);
                    if (imageData != null)
                        entity.addPart("image", new ByteArrayBody(imageData, "image/jpeg", "comment_" + messageTimestamp + ".jpg"));
                }
            } catch (UnsupportedEncodingException e) {
                // If a part fails to encode, the parts already added are still sent.
                e.printStackTrace();
            }
            // The tag is the URL, "@", then the caller's tag. Example: tag "42" gives
            // SAVE_REPORT_FEEDBACK_URL + "@42", so sends for different messages carry different
            // tags.
            MultipartAppRequestObject request = new MultipartAppRequestObject(entity, Request.Method.POST, SAVE_REPORT_FEEDBACK_URL, errorListener, SAVE_REPORT_FEEDBACK_URL + "@" + tag, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, false);
        }
    }

    /**
     * @param appRequest
     * @param reportId
     * @param time_stamp
     * @param activity
     */
    public void getReportFeddbacks(final AppRequest appRequest, Activity activity, int reportId, String
            time_stamp) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // The time_stamp follows the constant directly, then report_id is added. Example:
            // "1700" and report 9 end the URL with "1700&report_id=9". startRequest gets false
            // here, so no form content type is set.
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, GET_USER_REPORT_FEEDBACKS_URL + time_stamp + "&report_id=" + reportId, errorListener, GET_USER_REPORT_FEEDBACKS_URL, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, false);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param time_stamp
     * @param reqDirectino
     */
    public void getEvents(final AppRequest appRequest, Activity activity, String time_stamp, int
            reqDirectino) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // "#" and the direction are appended to the tag as well as the URL. Example: direction
            // 1 gives tag GET_EVENTS_URL + "#1", so fetches in the two directions carry different
            // tags.
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, GET_EVENTS_URL + time_stamp + "&direction=" + reqDirectino, errorListener, GET_EVENTS_URL + "#" + reqDirectino, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, true);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param time_stamp
     * @param reqDirectino
     */
    public void getNotifications(final AppRequest appRequest, Activity activity, String time_stamp, int reqDirectino) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // As with events, the direction goes into both the URL and the tag, so fetches in each
            // direction carry their own tag.
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, GET_NOTIFICATIONS_URL + time_stamp + "&direction=" + reqDirectino, errorListener, GET_NOTIFICATIONS_URL + "#" + reqDirectino, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, true);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param page
     * @param length
     */
    public void getSurveys(final AppRequest appRequest, Activity activity, int page, int length, String type) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // page, length and type follow the constant directly, with no "?" added here, and type
            // is not encoded. Example: 2, 20, "open" add "page=2&length=20&type=open".
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, GET_SURVEYS_URL + "page=" + page + "&length=" + length + "&type=" + type, errorListener, GET_SURVEYS_URL, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, false);
        }
    }


    /**
     * @param appRequest
     * @param activity
     * @param survey_id
     * @param timestamp
     */
    public void getSurveyQuestions(final AppRequest appRequest, Activity activity, int survey_id, long timestamp) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // The survey id follows the constant, then a numeric timestamp. Example: survey 8 and
            // timestamp 1700 add "8&timestamp=1700".
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, GET_SURVEYS_QUESTION_URL + survey_id + "&timestamp=" + timestamp, errorListener, GET_SURVEYS_QUESTION_URL, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, false);
        }
    }

    /**
     * @param appRequest
     * @param activity
     */
    public void getAllAtributes(final AppRequest appRequest, Activity activity) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // All attributes are fetched with no parameters at all.
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, GET_ALL_ATTRIBUTE_URL, errorListener, GET_ALL_ATTRIBUTE_URL, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, true);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param reportTypeId
     * @param timeStamp
     */
    public void getAtributes(final AppRequest appRequest, Activity activity, int reportTypeId, long timeStamp) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // The attributes are filtered by report type and timestamp. Example: type 3 and
            // timestamp 1700 add "report_type_id=3&timestamp=1700" to GET_ATTRIBUTE_URL.
            String url = GET_ATTRIBUTE_URL + "report_type_id=" + reportTypeId + "&timestamp=" + timeStamp;
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, url, errorListener, GET_ATTRIBUTE_URL, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, true);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param timestamp
     * @param direction
     */
    public void getNewsLetter(final AppRequest appRequest, Activity activity, String timestamp, int direction) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // The timestamp and direction are added as in the journal list, and the tag is the
            // bare constant.
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, GET_NEWSLETTER_URL + timestamp + "&direction=" + direction, errorListener, GET_NEWSLETTER_URL, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, true);
        }
    }

    /**
     * @param appRequest
     * @param parentActivity
     * @param journalTimestamp
     * @param eventTimeStamp
     * @param reportTimeStamp
     */
    public void getNewsFeed(final AppRequest appRequest, Activity parentActivity, String journalTimestamp, String eventTimeStamp, String reportTimeStamp,
                            String newsLetterTimestamp) {
        if (appRequest != null && parentActivity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // isFirstTimeStamp records whether a parameter has been written yet, so each later
            // parameter gets a leading "&" and the first gets none.
            boolean isFirstTimeStamp = false;
            String url = GET_NEWSFEED_URL;
            // Each timestamp is added only when non-empty. Example: with only events "5" and
            // newsletter "7", the URL ends "feeds?timestamp_events=5&timestamp_newsletter=7". With
            // all four empty, it ends at "feeds?" with no parameters.
            if (!TextUtils.isEmpty(journalTimestamp)) {
                url += "timestamp_journals=" + journalTimestamp;
                isFirstTimeStamp = true;
            }
            if (!TextUtils.isEmpty(eventTimeStamp)) {
                if (isFirstTimeStamp) {
                    url += "&" + "timestamp_events=" + eventTimeStamp;
                } else {
                    url += "timestamp_events=" + eventTimeStamp;
                    isFirstTimeStamp = true;
                }
            }
            if (!TextUtils.isEmpty(reportTimeStamp)) {
                if (isFirstTimeStamp) {
                    url += "&" + "timestamp_reports=" + reportTimeStamp;
                } else {
                    url += "timestamp_reports=" + reportTimeStamp;
                    isFirstTimeStamp = true;
                }
            }
            // The newsletter timestamp is the last parameter, so it does not set the flag.
            if (!TextUtils.isEmpty(newsLetterTimestamp)) {
                if (isFirstTimeStamp) {
                    url += "&" + "timestamp_newsletter=" + newsLetterTimestamp;
                } else {
                    url += "timestamp_newsletter=" + newsLetterTimestamp;
                }
            }
            // Whatever the URL holds, the tag is the bare news-feed constant.
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, url, errorListener, GET_NEWSFEED_URL, appRequest, parentActivity);
            startRequest(request, parentActivity, appRequest, errorListener, false);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param time_stamp
     */
    public void getBoardAndStaff(final AppRequest appRequest, Activity activity, String time_stamp) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // The board-and-staff list follows the same timestamp-appended GET pattern as the
            // other list fetches.
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, GET_BOARD_AND_STAFF_URL + time_stamp, errorListener, GET_BOARD_AND_STAFF_URL, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, true);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param pageCount
     * @param currentTagIdTimeStampMap
     */
    public void getContactsPagewise(final AppRequest appRequest, Activity activity, int pageCount, HashMap<Integer, Integer> currentTagIdTimeStampMap) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // The map of id to timestamp already held by the caller is sent as previousData. Each
            // entry becomes {"id": "...", "timestamp": "..."} with both values as strings, in
            // HashMap order.
            JSONArray previousData = new JSONArray();
            JSONObject subData;
            Set<Integer> idSet = currentTagIdTimeStampMap.keySet();
            for (Integer id : idSet) {
                subData = new JSONObject();
                try {
                    subData.put("id", id.toString());
                    // Every key must map to a non-null value, because toString is called on it.
                    // Example: {7: 1700} adds {"id":"7","timestamp":"1700"}.
                    subData.put("timestamp", currentTagIdTimeStampMap.get(id).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                previousData.put(subData);
            }
            int perPageCount;
            // The page size depends on the build flavor: 500 contacts per page when
            // FlavorConstant.CURRENT_APP is APP.IS_BALPA, otherwise 250.
            if (FlavorConstant.CURRENT_APP == APP.IS_BALPA)
                perPageCount = 500;
            else
                perPageCount = 250;
            JSONObject data = new JSONObject();

            try {
                data.put("previousData", previousData);
                // page and length are sent as strings. Example: pageCount 3 on a non-IS_BALPA
                // build gives {"previousData":[...],"page":"3","length":"250"}.
                data.put("page", String.valueOf(pageCount));
                data.put("length", String.valueOf(perPageCount));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Although the method only fetches contacts, it sends a POST because the known ids and
            // timestamps travel in a JSON body.
            String dataString = data.toString();
            //new volley request
            AppRequestObject request = new AppRequestObject(dataString, Request.Method.POST, GET_CONTACTS_URL, errorListener, GET_CONTACTS_URL, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, false);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param timestamp
     */
    public void getEmergency(final AppRequest appRequest, Activity activity, String timestamp) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // The emergency info is fetched with the raw timestamp appended and the form content
            // type set.
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, GET_EMERGENCY_URL + timestamp, errorListener, GET_EMERGENCY_URL, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, true);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param timestamp
     */
    public void getEmergencyEventDetail(final AppRequest appRequest, Activity activity, String timestamp) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // The emergency event list is fetched the same way, with its own constant as the tag.
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, GET_EMERGENCY_EVENT_LIST_URL + timestamp, errorListener, GET_EMERGENCY_EVENT_LIST_URL, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, true);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param timestamp
     */
    public void getSampleStatements(final AppRequest appRequest, Activity activity, String timestamp) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // Unlike the two emergency fetches above, this GET passes false, so no form content
            // type is set.
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, GET_SAMPLE_STATEMENTS_URL + timestamp, errorListener, GET_SAMPLE_STATEMENTS_URL, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, false);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param type
     * @param messageIds
     * @param mark
     * @param tagId
     * @param messageTimeStamp
     */
    public void markReadOrUnreadRequest(final AppRequest appRequest, Context activity, int type,
                                        JSONArray messageIds, String mark, int tagId, int messageTimeStamp) {
        // There is no null guard: the context must be non-null. A null appRequest only removes the
        // callbacks.
        VolleyErrorListener errorListener = new VolleyErrorListener();
        JSONObject data = new JSONObject();

        try {
            // Example: type 2, ids [5,6] and mark "1" give
            // {"activity_type":2,"activity_id":[5,6],"delete":"1"}. With a null or empty mark the
            // delete key is left out.
            data.put("activity_type", type);
            data.put("activity_id", messageIds);
            if (!TextUtils.isEmpty(mark))
                data.put("delete", mark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //new volley request
        AppRequestObject request = new AppRequestObject(data.toString(),
                Request.Method.POST, MARK_READ_URL, errorListener,
                MARK_READ_URL + "@" + tagId + "#" + messageTimeStamp, appRequest, activity);
        // The tag packs the tag id and the message timestamp. Example: tagId 3 and timestamp 1700
        // give MARK_READ_URL + "@3#1700".
        startRequest(request, activity, appRequest, errorListener, false);
    }

    /**
     * @param appRequest
     * @param activity
     * @param type
     * @param entityId
     */
    public void markUnmarkFavouriteRequest(final AppRequest appRequest, Context activity, JSONArray type,
                                           int entityId) {
        // There is no null guard. The caller's JSONArray is sent whole as activity_data.
        VolleyErrorListener errorListener = new VolleyErrorListener();
        JSONObject data = new JSONObject();

        try {
            data.put("activity_data", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //new volley request
        AppRequestObject request = new AppRequestObject(data.toString(),
                Request.Method.POST, MARK_FAVOURITE_URL, errorListener,
                "tag_mark_favourite" + "@" + entityId, appRequest, activity);
        // The tag carries the entity id. Example: entityId 9 gives "tag_mark_favourite@9".
        startRequest(request, activity, appRequest, errorListener, false);
    }

    /**
     * @param appRequest
     * @param activity
     */
    public void getFavouriteData(final AppRequest appRequest, Activity activity) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // The last favourites timestamp is read from preferences, not passed in, and appended
            // to the URL with String.valueOf.
            String timeStampString = String.valueOf(AppPreference.getInstance(activity).getFavouriteTimestamp());
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, GET_FAVOURITE_DATA_URL + timeStampString, errorListener, "tag_get_favourite_data", appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, true);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param type
     */
    public void markViewRequest(final AppRequest appRequest, Context activity, JSONObject type) {
        // There is no null guard. The caller's JSONObject is nested under activity_data, for
        // example {"activity_data":{...}}.
        VolleyErrorListener errorListener = new VolleyErrorListener();
        JSONObject data = new JSONObject();

        try {
            data.put("activity_data", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //new volley request
        AppRequestObject request = new AppRequestObject(data.toString(),
                Request.Method.POST, MARK_VIEW_URL, errorListener,
                "tag_mark_viewed", appRequest, activity);
        startRequest(request, activity, appRequest, errorListener, false);
    }

    /**
     * @param list
     * @param appRequest
     * @param baseActivity
     * @param reportTypeId
     * @param isAnonymous
     * @param receivedDate
     * @param reportAttributeArray
     */
    public void sendReportToServer(ArrayList<ReportsJsonModel.ReportDefaultValue> list, final AppRequest appRequest, Context baseActivity,
                                   int reportTypeId, int isAnonymous, String receivedDate, JSONObject[] reportAttributeArray) {
        // The caller and context are checked, but reportAttributeArray is not: it must be
        // non-null. list may be null or empty.
        if (appRequest != null && baseActivity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            MultipartEntity entity = null;
            try {
                entity = new MultipartEntity();
                entity.addPart("report_type_id", new StringBody(String.valueOf(reportTypeId)));
                // received_date is left out when null. report_type_id and anonymous are always
                // sent as decimal text.
                if (receivedDate != null)
                    entity.addPart("received_date", new StringBody(receivedDate));
                entity.addPart("anonymous", new StringBody(String.valueOf(isAnonymous)));

                // Each attribute object is sent as its own "attr[]" part in array order, as JSON
                // text in the default charset. An empty array sends no attr parts.
                for (int i = 0; i < reportAttributeArray.length; i++)
                    entity.addPart("attr[]", new StringBody(reportAttributeArray[i].toString(), "text/plain", Charset.defaultCharset()));

                // Each list value is parsed as a Uri and read into bytes. Entries whose bytes come
                // back null are skipped, and the rest are sent.
                if (list != null && list.size() != 0)
                    for (int i = 0; i < list.size(); i++) {
                        byte[] data = ImageUtils.getBitmapAsByteArray(baseActivity, Uri.parse(list.get(i).value));
                        // The part name comes from UtilityFunctions.randomString(), and the
                        // entry's id serves as the file name.
                        String fileName = UtilityFunctions.randomString();
                        if (data != null)
                            entity.addPart(fileName, new ByteArrayBody(data, String.valueOf(list.get(i).id)));
                    }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Every report goes out under the same tag, ADD_REPORT_URL.
            MultipartAppRequestObject request = new MultipartAppRequestObject(entity, Request.Method.POST, ADD_REPORT_URL, errorListener, ADD_REPORT_URL, appRequest, baseActivity);
            startRequest(request, baseActivity, appRequest, errorListener, false);
        }
    }

    /**
     * @param appRequest
     * @param activity
     */
    public void updateDisclaimerStatus(final AppRequest appRequest, Context activity) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            MultipartEntity entity = null;
            try {
                entity = new MultipartEntity();
                // The body is always the single part disc_accepted set to "1"; this call can only
                // record acceptance.
                entity.addPart("disc_accepted", new StringBody("1"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            MultipartAppRequestObject request = new MultipartAppRequestObject(entity, Request.Method.POST, UPDATE_DISCLAIMER_STATUS_URL, errorListener, UPDATE_DISCLAIMER_STATUS_URL, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, false);
        }
    }


    /**
     * @param appRequest
     * @param activity
     */
    public void updateDeviceToken(final AppRequest appRequest, Context activity) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            JSONObject postData = new JSONObject();
            try {
                // The FCM id is read from preferences at call time. A JSON body is used here,
                // while login sends the same value as a form field.
                postData.put("device_token", AppPreference.getInstance(activity).getFcmID());
                postData.put("device_type", "android");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppRequestObject request = new AppRequestObject(postData.toString(), Request.Method.POST, UPDATE_DEVICE_TOKEN_URL, errorListener, UPDATE_DEVICE_TOKEN_URL, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, false);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param type
     * @param status
     */
    public void updateNotificationStatus(final AppRequest appRequest, Context activity, int type, int status) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            MultipartEntity entity = null;
            try {
                entity = new MultipartEntity();
                // type and status are sent as multipart text parts.
                entity.addPart("type", new StringBody(String.valueOf(type)));
                entity.addPart("status", new StringBody(String.valueOf(status)));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The tag carries both values. Example: type 2 and status 0 give
            // UPDATE_NOTIFICATION_STATUS_URL + "@2#0".
            MultipartAppRequestObject request = new MultipartAppRequestObject(entity, Request.Method.POST, UPDATE_NOTIFICATION_STATUS_URL, errorListener, UPDATE_NOTIFICATION_STATUS_URL + "@" + type + "#" + status, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, false);
        }
    }

    /**
     * @param appRequest
     * @param activity
     */
    public void getBaseAndFleet(final AppRequest appRequest, Activity activity) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // Base and fleet options are fetched with no parameters and no form content type.
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, GET_BASE_FLEET_URL, errorListener, GET_BASE_FLEET_URL, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, false);
        }
    }

    /**
     * @param appRequest
     * @param activity
     */
    public void getAppVersion(final AppRequest appRequest, Activity activity) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, GET_APP_VERSION_URL, errorListener, GET_APP_VERSION_URL, appRequest, activity);
            // This request bypasses startRequest, so only ApiKey is set: no access token and no
            // content type header.
            request.setHeader("ApiKey", "YOUR_API_KEY");
            RequestManager.getInstance(activity).add(request);
            // The order matches startRequest: the request is queued, then the listener is bound,
            // then onRequestStarted is called.
            errorListener.setRequestLister(appRequest, request);
            appRequest.onRequestStarted(request);
        }
    }

    /**
     * @param appRequest
     * @param activity
     */
    public void getCurrentIssues(final AppRequest appRequest, Activity activity) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // Current issues are fetched with no parameters, through startRequest with false.
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, GET_CURRENT_ISSUES_URL, errorListener, GET_CURRENT_ISSUES_URL, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, false);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param survey
     */
    public void submitSurveyToServer(final AppRequest appRequest, Context activity, JSONObject survey) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // The caller's JSONObject is sent as built; survey must be non-null.
            String data = survey.toString();
            AppRequestObject request = new AppRequestObject(data, Request.Method.POST, POST_SURVEYS_SUBMIT_URL, errorListener, POST_SURVEYS_SUBMIT_URL, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, false);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param surveyId
     */
    public void startSurvey(final AppRequest appRequest, Activity activity, int surveyId) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            JSONObject postData = new JSONObject();
            try {
                // The id is sent as a string. Example: 8 gives {"survey_id":"8"}.
                postData.put("survey_id", String.valueOf(surveyId));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppRequestObject request = new AppRequestObject(postData.toString(), Request.Method.POST, POST_START_SURVEY_URL, errorListener, POST_START_SURVEY_URL, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, false);
        }
    }


    /**
     * @param appRequest
     * @param activity
     * @param surveyId
     */
    public void getSurveyResponse(final AppRequest appRequest, Activity activity, int surveyId) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            JSONObject postData = new JSONObject();
            try {
                // The same one-field body as startSurvey, but sent to the survey-response
                // endpoint, and as a POST even though it fetches data.
                postData.put("survey_id", String.valueOf(surveyId));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppRequestObject request = new AppRequestObject(postData.toString(), Request.Method.POST, GET_SURVEY_RESPONSE_URL, errorListener, GET_SURVEY_RESPONSE_URL, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, false);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param rsvpStatusString
     * @param eventId
     * @param tag
     */
    public void postEventAttendStatus(final AppRequest appRequest, Context activity, JSONArray rsvpStatusString, JSONArray eventId, int tag) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            JSONObject postData = new JSONObject();
            try {
                // The status array and the event-id array are sent side by side.
                postData.put("status", rsvpStatusString);
                postData.put("event_ids", eventId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppRequestObject request = new AppRequestObject(postData.toString(), Request.Method.POST,
                    POST_EVENT_ATTEND_STATUS, errorListener, POST_EVENT_ATTEND_STATUS + "@" + tag, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, false);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param notificationStatus
     */
    public void postDeviceNotificationStatus(final AppRequest appRequest, Context activity, int notificationStatus) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            JSONObject postData = new JSONObject();
            try {
                // The setting is sent as a string. device_type here is "Android" with a capital A,
                // unlike the lowercase value sent by login and updateDeviceToken.
                postData.put("notification_setting", String.valueOf(notificationStatus));
                postData.put("device_token", AppPreference.getInstance(activity).getFcmID());
                postData.put("device_type", "Android");
                // The device name comes from preferences, and app_version is the literal "3.1",
                // not read from the package.
                postData.put("last_device_used", AppPreference.getInstance(activity).getDeviceName());
                postData.put("app_version", "3.1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppRequestObject request = new AppRequestObject(postData.toString(), Request.Method.POST, POST_NOTIFICATION_STATUS, errorListener, POST_NOTIFICATION_STATUS, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, false);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param time_stamp
     * @param reqDirectino
     */
    public void getDocuments(final AppRequest appRequest, Activity activity, String time_stamp, int reqDirectino) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // Only the timestamp is appended to the documents URL; nothing else goes into it.
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, GET_DOCUMENTS_URL + time_stamp, errorListener, GET_DOCUMENTS_URL, appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, true);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param time_stamp search text
     */
    public void getSearchInDocumentList(final AppRequest appRequest, Context activity, String time_stamp) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // Despite its name, time_stamp holds search text and is Uri-encoded. Example: "pay
            // scale" becomes "pay%20scale", unlike the raw timestamps appended elsewhere.
            String url = GET_DOCUMENT_SEARCH_URL + Uri.encode(time_stamp);
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET,
                    url, errorListener, "tag_document_search", appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, false);
        }
    }

    /**
     * @param appRequest
     * @param activity
     */
    public void getNavigationListString(final AppRequest appRequest, Context activity) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // The navigation menu text is fetched with a fixed tag and no parameters.
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, GET_NAVIGATION_MENU_STRING_URL, errorListener, "tag_navigation_menu_string", appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, false);
        }
    }

    /**
     * @param appRequest
     * @param activity
     */
    public void getMembershipCardData(final AppRequest appRequest, Context activity) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // The membership card data is fetched with a fixed tag and no parameters.
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, GET_MEMBERSHIP_CARD_DATA_URL, errorListener, "tag_membership_card_data", appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, false);
        }
    }

    /**
     * @param appRequest
     * @param activity
     */
    public void getAdminForcePopupSetting(final AppRequest appRequest, Context activity) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // The force-popup setting is fetched with a fixed tag and no parameters.
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, GET_FORCE_POPUP_SETTING_URL, errorListener, "tag_force_popup_setting", appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, false);
        }
    }

    /**
     * @param appRequest
     * @param action
     * @param activity
     */
    public void updateForcePopupUserAction(final AppRequest appRequest, Context activity, int action) {
        // Only the context is checked. The appRequest argument is ignored and null is passed on
        // instead, so this request never reports starting or failing.
        if (activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            JSONObject postData = new JSONObject();
            try {
                // action is sent as a JSON number, for example {"action":1}.
                postData.put("action", action);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppRequestObject request = new AppRequestObject(postData.toString(), Request.Method.POST, UPDATE_FORCE_POPUP_USER_ACTION_URL, errorListener, "tag_update_force_popup_user_action", null, activity);
            startRequest(request, activity, null, errorListener, false);
        }
    }

    /**
     * @param appRequest
     * @param activity
     */
    public void clearNotificationBadge(final AppRequest appRequest, Context activity) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // This is a bodiless GET with a fixed tag; the server is not sent any badge count.
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, GET_CLEAR_NOTIFICATION_BADGE_URL, errorListener, "tag_clear_notification_badge", appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, false);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param destinationId
     */
    public void getDestinationReviews(final AppRequest appRequest, Context activity, int destinationId) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // The destination id follows the constant directly. Example: 12 gives
            // GET_DESTINATION_REVIEW_URL + "12".
            String url = GET_DESTINATION_REVIEW_URL + destinationId;
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, url, errorListener, "tag_destination_get_reviews", appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, false);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param destinationId
     * @param rating
     * @param reviewString
     * @param tagString
     * @param checkInDate
     * @param checkOutDate
     */
    public void postDestinationReview(final AppRequest appRequest, Context activity, int destinationId, int rating, String reviewString, String tagString, String checkInDate, String checkOutDate) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            JSONObject postData = new JSONObject();
            try {
                // destination_id and rating are always sent as numbers.
                postData.put("destination_id", destinationId);
                postData.put("rating", rating);
                // review and tags are left out when null or empty.
                if (!TextUtils.isEmpty(reviewString))
                    postData.put("review", reviewString);
                if (!TextUtils.isEmpty(tagString))
                    postData.put("tags", tagString);
                // org.json's put with a null value removes the key, so a null check-in or
                // check-out date is simply absent from the body.
                postData.put("check_in_date", checkInDate);
                postData.put("check_out_date", checkOutDate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppRequestObject request = new AppRequestObject(postData.toString(), Request.Method.POST, POST_DESTINATION_REVIEW_URL, errorListener, "tag_destination_post_reviews", appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, false);
        }
    }

    /**
     * @param appRequest
     * @param activity
     */
    public void getDestinationSettings(final AppRequest appRequest, Context activity) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // Destination settings are fetched with a fixed tag and no parameters.
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, GET_DESTINATION_SETTING_URL, errorListener, "tag_destination_setting", appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, false);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param UserName
     */
    public void checkLoginId(final AppRequest appRequest, Context activity, String UserName) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            JSONObject postData = new JSONObject();
            try {
                // The user name goes into a JSON body, so no URL encoding is applied. Example:
                // "abc" gives {"username":"abc"}.
                postData.put("username", UserName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppRequestObject request = new AppRequestObject(postData.toString(), Request.Method.POST, POST_CHECK_USER_ID_URL, errorListener, "tag_login_id_check", appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, false);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param password
     * @param userId
     */
    public void setPassword(final AppRequest appRequest, Context activity, String password, String userId) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            JSONObject postData = new JSONObject();
            try {
                // Both fields are strings in the JSON body, under the keys "Password" and
                // "user_id".
                postData.put("Password", password);
                postData.put("user_id", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppRequestObject request = new AppRequestObject(postData.toString(), Request.Method.POST, POST_SET_USER_PASSWORD_URL, errorListener, "tag_set_password", appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, false);
        }
    }

    /**
     * @param appRequest
     * @param activity
     * @param otp
     * @param userId
     */
    public void verifyOtp(final AppRequest appRequest, Context activity, String otp, String userId) {
        if (appRequest != null && activity != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            JSONObject postData = new JSONObject();
            try {
                // The OTP and user id are sent as JSON strings, for example
                // {"otp":"...","user_id":"..."}.
                postData.put("otp", otp);
                postData.put("user_id", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppRequestObject request = new AppRequestObject(postData.toString(), Request.Method.POST, POST_VERIFY_OTP_URL, errorListener, "tag_verify_otp", appRequest, activity);
            startRequest(request, activity, appRequest, errorListener, false);
        }
    }

    /**
     * @param appRequest
     * @param context
     */
    public void getUserIdList(final AppRequest appRequest, Context context) {
        if (appRequest != null && context != null) {
            VolleyErrorListener errorListener = new VolleyErrorListener();
            // The user id list is fetched with no parameters. Passing true adds the form content
            // type to this GET.
            AppRequestObject request = new AppRequestObject(null, Request.Method.GET, GET_USER_IDS_URL, errorListener, "tag_get_user_ids", appRequest, context);
            startRequest(request, context, appRequest, errorListener, true);
        }
    }


    /**
     * Description : Volley Error Listener
     */
    class VolleyErrorListener implements Response.ErrorListener {
        /**
         * Each request gets its own listener instance. Both fields stay null until
         * setRequestLister runs, which only happens when the requester is non-null.
         */
        AppRequest listener;
        BaseTask<?> task;

        /**
         * This is called right after the task is queued, so it links the failure callback to the
         * exact task that was queued.
         */
        void setRequestLister(AppRequest listener, BaseTask<?> task) {
            this.listener = listener;
            this.task = task;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // When no requester was bound, the error is dropped. Otherwise only the task is passed
            // on; the VolleyError itself is not given to the caller.
            if (listener != null)
                listener.onRequestFailed(task);
        }
    }
}
