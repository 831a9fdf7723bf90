/*
 * Turns the JSON body of a Volley multipart request into effects inside the app. Volley first
 * calls parseNetworkResponse on the raw bytes and then deliverResponse, which stores the JSON and
 * queues this task with the RequestPoolManager singleton. processData then reads the inherited
 * jsonResponse and records the status and error models. After that it either reports a server
 * error to the user or updates local storage for the profile-edit and feedback-save calls, which
 * it tells apart by requestTag. Headers added through setHeader are kept in one map that
 * getHeaders returns.
 */
package com.app.twoway.network.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.app.twoway.R;
import com.app.twoway.activity.BaseActivity;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.AppPreference;
import com.app.twoway.database.reportfeedback.ReportFeedbackHelper;
import com.app.twoway.database.users.UserDetailsHelper;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestPoolManager;
import com.app.twoway.object.ErrorJsonModel;
import com.app.twoway.object.JsonModels;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MultipartAppRequestObject extends BaseTask<JSONObject> implements AppConstant {
    /**
     * Used for string resources, the database helpers and preferences; the error branch of
     * processData casts it to BaseActivity, so there it must be one.
     */
    Context context;

    /**
     * getHeaders returns this same map, so each setHeader call made before Volley reads the
     * headers is sent with the request.
     */
    private Map<String, String> headers = new HashMap<String, String>();

    public MultipartAppRequestObject(MultipartEntity entity, int method, String url,
                                     Response.ErrorListener responseListener, String tag,
                                     AppRequest requestListener, Context context) {
        super(method, url, responseListener, tag, requestListener);
        this.entity = entity;
        this.context = context;

    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * Decodes the bytes with the platform default charset; invalid JSON is only printed and a
     * success carrying null is returned, which processData passes straight on to sendMessage.
     */
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        JSONObject jsonString = null;

        try {
            jsonString = new JSONObject(new String(response.data));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return Response.success(jsonString, getCacheEntry());
    }

    @Override
    protected void deliverResponse(JSONObject jsonString) {
        setResponse(jsonString);
        // The response is stored before the task goes to the pool because processData works from
        // the stored JSON.
        RequestPoolManager.getInstance().executeRequest(this);
    }

    @Override
    public void processData() {

        if (jsonResponse != null) {
            try {

                JsonModels.Status statusData = new Gson().fromJson(jsonResponse.toString(),
                        JsonModels.Status.class);
                setStatus(statusData);

                // The same body is mapped a second time onto the error shape; fields absent from
                // the JSON keep their defaults, so a plain success body gives an error object with
                // no data message and null errors.
                ErrorJsonModel.ErrorResponse errorResponse = new Gson().fromJson(jsonResponse.toString(), ErrorJsonModel.ErrorResponse.class);
                setErrorResponse(errorResponse);

                // Treated as an error when status is false with a non-empty data message, or when
                // an errors list is present; status is then forced false so the listener sees a
                // failed call.
                if (errorResponse != null && ((!errorResponse.status && errorResponse.data != null && !TextUtils.isEmpty(errorResponse.data.message)) || (errorResponse.errors != null))) {
                    statusData.status = false;
                    requestlistener.onRequestCompleted(MultipartAppRequestObject.this);
                    // A data message is shown as a toast; otherwise the user is logged out only
                    // when the first error's message equals the invalid-access-token string,
                    // ignoring case.
                    if (errorResponse.data != null && !TextUtils.isEmpty(errorResponse.data.message)) {
                        ((BaseActivity) context).showToastShort(errorResponse.data.message);
                        System.out.println("message : " + errorResponse.data.message);
                    } else if (errorResponse.errors.get(0).message.equalsIgnoreCase(context.getResources().getString(R.string.invalid_access_token))) {
                        ((BaseActivity) context).logout(false);
                    }
                } else if (requestTag.contentEquals(EDIT_PROFILE_URL)) {
                    // This tag must match exactly; the returned profile overwrites the stored user
                    // details and the pending updated-data preference is cleared.
                    JsonModels.EditProfile profile = new Gson().fromJson(jsonResponse.toString(), JsonModels.EditProfile.class);
                    UserDetailsHelper userDetailsHelper = UserDetailsHelper.getInstance(context);
                    userDetailsHelper.updateData(profile.data.editprofile);
                    AppPreference.getInstance(context).setUserUpdatedData(null);
                } else if (requestTag.contains(SAVE_REPORT_FEEDBACK_URL)) {
                    // Matched with contains because the tag carries more than the URL.
                    JsonModels.ReportFeedbackResponse feedbackData = new Gson().fromJson(jsonResponse.toString(), JsonModels.ReportFeedbackResponse.class);

                    //change image url
                    for (int i = 0; i < feedbackData.data.reportFeedback.updated.size(); i++) {
                        // Non-empty image names get the IMAGE_URL prefix before they are stored;
                        // empty or null names are left as they are.
                        if (!TextUtils.isEmpty(feedbackData.data.reportFeedback.updated.get(i).image)) {
                            feedbackData.data.reportFeedback.updated.get(i).image = IMAGE_URL + feedbackData.data.reportFeedback.updated.get(i).image;
                        }
                    }
                    ReportFeedbackHelper.getInstance(context).insertFeedbacks(feedbackData.data.reportFeedback.updated);

                    // the request tag carries the feedback id after '@'
                    String str_array[] = requestTag.toString().split("@");
                    // Example: a tag ending in "@ 42" yields " 42", trimmed to "42", and feedback
                    // 42 is deleted after the new rows were inserted. Without "@" or with a
                    // non-number this throws, and the catch swallows it after the insert.
                    str_array[1] = str_array[1].trim();

                    ReportFeedbackHelper.getInstance(context).deleteFeedback(Integer.parseInt(str_array[1]));
                }

            } catch (Exception e) {
                // Any failure while mapping or storing is only printed, and sendMessage still runs
                // afterwards.
                e.printStackTrace();
            }
        }

        sendMessage();
    }

}
