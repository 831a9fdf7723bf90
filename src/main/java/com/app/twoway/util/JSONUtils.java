package com.app.twoway.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe reads from org.json: a missing input, key or value of another type gives null, and a
 * missing string gives "".
 */
public class JSONUtils {

    public static JSONObject getJSONObject(String json) {
        if (json == null)
            return null;
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON also gives null, just like a null input.
            return null;
        }
    }

    public static JSONObject getJSONObject(JSONObject object, String key) {
        return object == null ? null : object.optJSONObject(key);
    }

    public static JSONObject getJSONObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    public static JSONArray getJSONArray(JSONObject object, String key) {
        return object == null ? null : object.optJSONArray(key);
    }

    /**
     * A missing key or a JSON null gives "", so callers can compare the result directly.
     */
    public static String getStringfromJSON(JSONObject object, String key) {
        // isNull is true for a missing key and for JSONObject.NULL, which optString would turn
        // into the text "null".
        if (object == null || object.isNull(key))
            return "";
        // A value of another type comes back as its text, e.g. 5 gives "5".
        return object.optString(key, "");
    }
}
