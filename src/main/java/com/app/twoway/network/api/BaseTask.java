/*
 * Volley request base that assembles the outgoing body, holds parsed results and reports
 * completion to an AppRequest listener on the main thread. A subclass fills the body before the
 * queue sends it: addNameValuePairs for form fields returned by getParams, addStringBody for
 * multipart text or JPEG parts, or mRequestBody for a raw UTF-8 string. A non-null multipart
 * entity takes priority over mRequestBody in both getBody and getBodyContentType. Results go into
 * the response fields and status or error setters, then sendMessage posts to the main looper,
 * where deliverresponse passes the task to the listener.
 */
package com.app.twoway.network.api;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.app.twoway.object.ErrorJsonModel;
import com.app.twoway.object.JsonModels;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public abstract class BaseTask<T> extends Request<T> {

    protected final static int DEFAULT_BACKOFF_MULT = 2;
    protected final static String PROTOCOL_CHARSET = "utf-8";
    protected final static int DEFAULT_MAX_RETRIES = 2;
    protected static final int MY_SOCKET_TIMEOUT_MS = 25000;
    /**
     * Evaluates to "application/json; charset=utf-8", the content type reported whenever no
     * multipart entity has been built.
     */
    protected final static String PROTOCOL_CONTENT_TYPE = String.format(
            "application/json; charset=%s", PROTOCOL_CHARSET);

    protected JSONObject jsonResponse;
    protected JSONArray jsonArrayResponse;
    protected String response;
    protected String mRequestBody;
    /**
     * Stays null until the first setHeader call creates it.
     */
    protected Map<String, String> headers;
    /**
     * Returned by getParams as form parameters; addNameValuePairs replaces the whole map on each
     * call.
     */
    protected Map<String, String> mBundle;
    /**
     * Created lazily by either addStringBody overload, and both overloads append to the same
     * instance.
     */
    protected MultipartEntity entity;
    protected Handler mHandler;
    protected String requestTag;

    protected AppRequest requestlistener;
    public JsonModels.Status status;
    public ErrorJsonModel.ErrorResponse errorResponse;
    private Object mObject;

    public BaseTask(int method, String url, Response.ErrorListener listener,
                    String requestTag, AppRequest requestlistener) {
        super(method, url, listener);
        setShouldCache(false);
        // no timeout, no retries
        setRetryPolicy(new DefaultRetryPolicy(0, 0, 0.0F));
        this.requestTag = requestTag;
        this.requestlistener = requestlistener;
        // Tagging with requestTag lets a RequestQueue cancel this request through cancelAll with
        // the same tag.
        this.setTag(requestTag);
    }

    /**
     * Keeps Volley's default retry policy and leaves the tag and listener null, so deliverresponse
     * skips the callback until setRequestlistener is called.
     */
    public BaseTask(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mBundle;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        NetworkResponse response = volleyError.networkResponse;
        if (response != null) {
            if (response.data != null) {
                try {
                    setResponse(new JSONObject(new String(response.data)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return super.parseNetworkError(volleyError);
    }

    @Override
    public String getBodyContentType() {
        // A multipart type includes the boundary chosen by the entity, which matches the bytes
        // getBody writes from that same entity.
        return entity == null ? PROTOCOL_CONTENT_TYPE : entity
                .getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {

        if (entity != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                entity.writeTo(bos);
            } catch (IOException e) {
                VolleyLog.e("IOException writing to ByteArrayOutputStream");
            }
            return bos.toByteArray();
        } else {
            try {
                return mRequestBody == null ? null : mRequestBody
                        .getBytes(PROTOCOL_CHARSET);
            } catch (UnsupportedEncodingException uee) {
                VolleyLog.wtf(
                        "Unsupported Encoding while trying to get the bytes of %s using %s",
                        mRequestBody, PROTOCOL_CHARSET);
                return null;
            }
        }
    }

    public void setRequestlistener(AppRequest requestlistener) {
        this.requestlistener = requestlistener;
    }

    public AppRequest getRequestlistener() {
        return requestlistener;
    }

    public void setRequestTag(String tag) {
        this.requestTag = tag;
    }

    public String getRequestTag() {
        return this.requestTag;
    }


    protected Map<String, String> getmBundle() {
        return mBundle;
    }

    protected void setmBundle(Map<String, String> mBundle) {
        this.mBundle = mBundle;
    }


    protected void setHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put(key, value);
    }

    public JSONObject getResponse() {
        return jsonResponse;
    }

    public void setResponse(final JSONObject response) {
        this.jsonResponse = response;
    }

    public void setArrayResponse(final JSONArray response) {
        this.jsonArrayResponse = response;
    }

    public void setStringResponse(final String response) {
        this.response = response;
    }

    public String getStringResponse() {
        return this.response;
    }

    public void setStatus(JsonModels.Status status) {
        this.status = status;
    }

    public JsonModels.Status getStatus() {
        return status;
    }

    public void setErrorResponse(ErrorJsonModel.ErrorResponse response) {
        this.errorResponse = response;
    }

    public ErrorJsonModel.ErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setResponseObject(Object responseObject) {
        mObject = responseObject;
    }

    public Object getResponseObject() {
        return mObject;
    }


    /**
     * Arguments alternate key then value, so ("a","1","b","2") gives {a=1, b=2}; a repeated key
     * keeps its last value. An odd count makes params[i + 1] throw ArrayIndexOutOfBoundsException.
     */
    protected void addNameValuePairs(String... params) {
        int argsCount = params.length;
        mBundle = new HashMap<String, String>();
        for (int i = 0; i < argsCount; i += 2) {
            mBundle.put(params[i], params[i + 1]);
        }
    }

    /**
     * Same key and value alternation as addNameValuePairs, but each pair becomes a UTF-8 text
     * part; a pair with a null key or value is skipped.
     */
    protected void addStringBody(String... values)
            throws UnsupportedEncodingException {
        if (entity == null) {
            entity = new MultipartEntity();
        }
        int argsCount = values.length;
        for (int i = 0; i < argsCount; i += 2) {
            if (values[i] != null && values[i + 1] != null) {
                entity.addPart(values[i], new StringBody(values[i + 1],
                        Charset.forName(PROTOCOL_CHARSET)));
            }
        }
    }


    /**
     * Parts are named key plus index, so key "img" with three arrays gives img0, img1, img2; a
     * null array is skipped but still uses its index. Filenames come from the current millisecond,
     * so parts added within one millisecond share a filename.
     */
    protected void addStringBody(String key, byte[]... param)
            throws UnsupportedEncodingException {
        if (entity == null) {
            entity = new MultipartEntity();
        }
        int argsCount = param.length;
        for (int i = 0; i < argsCount; i += 1) {
            if (param[i] != null) {
                entity.addPart(key + i, new ByteArrayBody(param[i],
                        "image/jpeg", System.currentTimeMillis() + ".jpg"));
            }
        }
    }

    protected void sendMessage() {
        // A new Handler bound to the main looper is made on every call, so deliverresponse runs on
        // the UI thread whichever thread called sendMessage.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                deliverresponse();
            }
        };
        mHandler.sendEmptyMessage(0);
    }

    protected void deliverresponse() {
        // The listener receives this task and reads status, error or response objects through the
        // getters.
        if (requestlistener != null)
            requestlistener.onRequestCompleted(BaseTask.this);
        if (response != null) {

        } else if (jsonResponse != null) {

        } else if (jsonArrayResponse != null) {

        }
    }

    public abstract void processData();


    public void finish() {

    }
}
