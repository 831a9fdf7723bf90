/*
 * Caches one user profile in memory and mirrors it to the local user-details table through
 * UserApi. A lazily created singleton holds the Context, an optional load listener, and mUserData,
 * the profile that other code reads through getUserData. insertUserData writes a full row from an
 * incoming profile but carries over notes already stored locally. updateData writes a subset of
 * fields for the logged-in user, and getDetails reads a row back into a profile. loadData runs
 * that read on an AsyncTask and then notifies the listener. insertData and updateData also save
 * the display name to AppPreference.
 */
package com.app.twoway.database.users;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.app.twoway.data.AppPreference;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.object.JsonModels;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;

public class UserDetailsHelper {

    /**
     * resetInstance clears this slot, so the next getInstance builds a new helper with an empty
     * profile.
     */
    private static UserDetailsHelper mInstance = null;
    private Context mContext;

    /**
     * Set by loadData and kept afterwards. Only the most recent caller's listener is held, so two
     * overlapping loads both report to the second listener.
     */
    private OnDataLoadListener mListener;

    /**
     * Starts as an empty profile. It is replaced by insertData, updateData and getUserDetails, and
     * updateNotes edits it in place.
     */
    public JsonModels.UserProfile mUserData;

    private UserDetailsHelper(Context context) {
        mContext = context;
        mUserData = new JsonModels.UserProfile();
    }

    /**
     * Created on the first call and kept afterwards; the Context passed on any later call is
     * ignored.
     */
    public static UserDetailsHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UserDetailsHelper(context);
        }
        return mInstance;
    }

    /**
     * A reference to the old helper still works after this, but getInstance no longer returns it.
     */
    public static void resetInstance() {
        mInstance = null;
    }

    /**
     * load user details from the local database
     */
    public void loadData(OnDataLoadListener listener, int userId) {
        // The listener is stored before the task starts so that onPostExecute, which runs on the
        // main thread, can find it.
        mListener = listener;
        // mUserData is assigned inside doInBackground, so callers should read getUserData only
        // after onDataLoaded fires.
        new getDataTask().execute(userId);
    }

    /**
     * insert user details and store the display name
     *
     * @param details
     */
    public void insertData(JsonModels.UserProfile details) {
        // Caches the returned profile, which is the same object that was passed in, possibly with
        // its notes replaced, and then saves its display_name.
        mUserData = insertUserData(details);
        AppPreference preference = AppPreference.getInstance(mContext);
        preference.setUserName(mUserData.display_name);
    }

    /**
     * Builds one ContentValues row from the stored fields of details and inserts it. It returns
     * details itself rather than reading the row back, so the result reflects the input, not the
     * table.
     */
    public JsonModels.UserProfile insertUserData(JsonModels.UserProfile details) {
        // Looked up before the values are built, because the stored notes are the only notes this
        // method writes. A null result means there is no row, or no cursor, for this user.
        JsonModels.UserProfile profile = getUserNotesById(details.user_id);
        ContentValues values = new ContentValues();

        values.put("user_id", details.user_id);
        values.put("username", details.username);
        values.put("contact_email_private", details.contact_email_private);
        values.put("contact_email_work", details.contact_email_work);
        values.put("display_name", details.display_name);
        values.put("first_name", details.first_name);
        values.put("last_name", details.last_name);
        values.put("code", details.code);
        values.put("dob", details.dob);
        values.put("hire_date", details.hire_date);
        values.put("airline_group_id", details.airline_group_id);
        values.put("position", details.position);
        values.put("seniority_number", details.seniority_number);
        values.put("photo", details.photo);
        values.put("contact_mobile_work", details.contact_mobile_work);
        values.put("contact_mobile_private", details.contact_mobile_private);
        values.put("updated_on", details.updated_on);
        values.put("airline_group_code", details.airline_group_code);
        values.put("union_title", details.union_title);
        values.put("is_uri", details.is_uri);
        // Several column names differ from field names: isSavedOffline goes to is_saved_offline,
        // street1 to street_1, and photo_flag to is_photo_editable. getDetails must read back
        // exactly these names.
        values.put("is_saved_offline", details.isSavedOffline);
        // The incoming details.notes is never written here. If the stored notes are "x", notes=x
        // goes into the values; if they are empty or there is no row, the key is left out
        // entirely.
        if (profile != null && !TextUtils.isEmpty(profile.notes)) {
            values.put("notes", profile.notes);
        }
        values.put("airline_group_name", details.airline_group_name);
        values.put("street_1", details.street1);
        values.put("street_2", details.street2);
        values.put("state", details.state);
        values.put("zip", details.zip);
        values.put("city", details.city);
        values.put("country", details.country);
        values.put("base", details.base);
        values.put("fleet1", details.fleet1);
        values.put("fleet2", details.fleet2);

        // Each editable flag is stored in its own column. The names must match the reads in
        // getDetails, including is_senioriy_editable as spelled here.
        values.put("is_photo_editable", details.photo_flag);
        values.put("is_code_editable", details.code_flag);
        values.put("is_dob_editable", details.dob_flag);
        values.put("is_senioriy_editable", details.seniority_number_flag);
        values.put("is_email_work_editable", details.contact_email_work_flag);
        values.put("is_email_private_editable", details.contact_email_private_flag);
        values.put("is_mobile_work_editable", details.contact_mobile_work_flag);
        values.put("is_mobile_private_editable", details.contact_mobile_private_flag);
        values.put("is_password_editable", details.password_flag);
        values.put("is_display_name_editable", details.display_name_flag);
        values.put("is_rank_editable", details.rank_flag);
        values.put("is_hire_date_editable", details.hire_date_flag);
        values.put("is_street1_editable", details.street1_flag);
        values.put("is_street2_editable", details.street2_flag);
        values.put("is_state_editable", details.state_flag);
        values.put("is_zip_editable", details.zip_flag);
        values.put("is_city_editable", details.city_flag);
        values.put("is_country_editable", details.country_flag);
        values.put("is_base_editable", details.base_flag);
        values.put("is_fleet1_editable", details.fleet1_flag);
        values.put("is_fleet2_editable", details.fleet2_flag);
        // The four *_eye_enable columns hold the display flags for the contact fields. Unlike the
        // editable flags, updateData also rewrites these.
        values.put("email_work_eye_enable", details.contact_email_work_display_flag);
        values.put("email_private_eye_enable", details.contact_email_private_display_flag);
        values.put("mobile_work_eye_enable", details.contact_mobile_work_display_flag);
        values.put("mobile_private_eye_enable", details.contact_mobile_private_display_flag);
        values.put("user_can_hide_contact", details.contacts_display);
        values.put("image_del", details.image_del);

        // Committees are stored in one text column as a JSON array, for example ["a","b"]. A null
        // array stores an empty string, which Gson reads back as null in getDetails, so committees
        // stays unset.
        Gson gson = new Gson();
        String committees = "";
        if (details.committees != null) {
            committees = gson.toJson(Arrays.asList(details.committees));
        }
        values.put("committees", committees);

        // For the logged-in user, the returned object takes its notes from the stored row (or the
        // cached profile when no row exists) instead of from the incoming data; other users keep
        // what came in.
        if (details.user_id == AppPreference.getInstance(mContext).getUserId()) {
            // For example, if the stored notes are "a" and the server sent "b", the returned
            // profile carries "a". With no row, the current cached notes are used, which may be
            // null.
            details.notes = profile != null ? profile.notes : mUserData.notes;
        }
        // The insert runs last, after the notes lookup. The row id returned by UserApi is
        // discarded.
        UserApi.getInstance(mContext).insertUserDetails(values);
        return details;
    }

    /**
     * get the notes of a user by userid
     */
    private JsonModels.UserProfile getUserNotesById(int userId) {
        // Only the notes column is queried, so every other field of the returned profile keeps its
        // default value.
        Cursor cursor = UserApi.getInstance(mContext).getUserNotes(userId);
        // The cursor is closed on both paths. Null is returned when the cursor is null or has no
        // first row.
        if (cursor != null && cursor.moveToFirst()) {
            JsonModels.UserProfile profile = new JsonModels.UserProfile();
            profile.notes = cursor.getString(cursor.getColumnIndex("notes"));
            cursor.close();
            return profile;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * get user details
     *
     * @return
     */
    public JsonModels.UserProfile getUserData() {
        // Returns the cached object itself, not a copy, so a caller's changes to it alter the
        // cache directly.
        return mUserData;
    }

    /**
     * update user details in cache
     *
     * @param data
     */
    public void updateData(JsonModels.UserProfile data) {

        // Writes only a subset of fields. Username, first and last name, the editable flags,
        // committees, notes and the airline group columns keep whatever the row already holds.
        ContentValues values = new ContentValues();
        values.put("contact_email_private", data.contact_email_private);
        values.put("contact_email_work", data.contact_email_work);
        values.put("photo", data.photo);
        values.put("contact_mobile_work", data.contact_mobile_work);
        values.put("contact_mobile_private", data.contact_mobile_private);
        values.put("is_uri", data.is_uri);
        values.put("is_saved_offline", data.isSavedOffline);
        values.put("image_del", data.image_del);
        values.put("display_name", data.display_name);
        values.put("code", data.code);
        values.put("dob", data.dob);
        values.put("hire_date", data.hire_date);
        values.put("seniority_number", data.seniority_number);
        values.put("street_1", data.street1);
        values.put("street_2", data.street2);
        values.put("state", data.state);
        values.put("zip", data.zip);
        values.put("city", data.city);
        values.put("country", data.country);
        values.put("position", data.position);
        values.put("base", data.base);
        values.put("fleet1", data.fleet1);
        values.put("fleet2", data.fleet2);
        values.put("email_work_eye_enable", data.contact_email_work_display_flag);
        values.put("email_private_eye_enable", data.contact_email_private_display_flag);
        values.put("mobile_work_eye_enable", data.contact_mobile_work_display_flag);
        values.put("mobile_private_eye_enable", data.contact_mobile_private_display_flag);

        // The target row is always the logged-in user's, whatever user_id the data carried. That
        // id is written into data before data becomes mUserData.
        data.user_id = AppPreference.getInstance(mContext).getUserId();
        UserApi.getInstance(mContext).updateUserDetails(values, data.user_id);
        // The cache becomes data itself, so fields not written to the row, such as notes, now come
        // from data rather than from the table.
        mUserData = data;
        AppPreference preference = AppPreference.getInstance(mContext);
        preference.setUserName(mUserData.display_name);
    }

    /**
     * get user details
     *
     * @param userId
     */
    public void getUserDetails(int userId) {
        // The cache is replaced even when no row exists; in that case it becomes an empty profile.
        mUserData = getDetails(userId);
    }

    /**
     * Returns a new UserProfile on every call. When the cursor is null or empty, every field keeps
     * its default instead of the method returning null.
     */
    public JsonModels.UserProfile getDetails(int userId) {
        Cursor cursor = UserApi.getInstance(mContext).getUserInfo(userId);
        JsonModels.UserData resData = new JsonModels.UserData();
        JsonModels.UserProfile details = new JsonModels.UserProfile();
        if (cursor != null && cursor.moveToFirst()) {
            JsonModels.UserObject object = new JsonModels.UserObject();
            details.user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
            details.username = cursor.getString(cursor.getColumnIndex("username"));
            details.display_name = cursor.getString(cursor.getColumnIndex("display_name"));
            details.first_name = cursor.getString(cursor.getColumnIndex("first_name"));
            details.last_name = cursor.getString(cursor.getColumnIndex("last_name"));
            details.code = cursor.getString(cursor.getColumnIndex("code"));
            details.dob = cursor.getString(cursor.getColumnIndex("dob"));
            details.hire_date = cursor.getString(cursor.getColumnIndex("hire_date"));
            details.airline_group_id = cursor.getString(cursor.getColumnIndex("airline_group_id"));
            details.position = cursor.getInt(cursor.getColumnIndex("position"));
            details.seniority_number = cursor.getString(cursor.getColumnIndex("seniority_number"));
            details.photo = cursor.getString(cursor.getColumnIndex("photo"));
            details.contact_email_work = cursor.getString(cursor.getColumnIndex("contact_email_work"));
            details.contact_email_private = cursor.getString(cursor.getColumnIndex("contact_email_private"));
            details.contact_mobile_work = cursor.getString(cursor.getColumnIndex("contact_mobile_work"));
            details.contact_mobile_private = cursor.getString(cursor.getColumnIndex("contact_mobile_private"));
            details.updated_on = cursor.getLong(cursor.getColumnIndex("updated_on"));
            details.airline_group_code = cursor.getString(cursor.getColumnIndex("airline_group_code"));
            details.union_title = cursor.getString(cursor.getColumnIndex("union_title"));
            details.is_uri = cursor.getInt(cursor.getColumnIndex("is_uri"));
            details.isSavedOffline = cursor.getInt(cursor.getColumnIndex("is_saved_offline"));
            // Notes are read back here, and insertUserData only ever fills this column from the
            // value already stored.
            details.notes = cursor.getString(cursor.getColumnIndex("notes"));
            details.airline_group_name = cursor.getString(cursor.getColumnIndex("airline_group_name"));
            details.street1 = cursor.getString(cursor.getColumnIndex("street_1"));
            details.street2 = cursor.getString(cursor.getColumnIndex("street_2"));
            details.state = cursor.getString(cursor.getColumnIndex("state"));
            details.zip = cursor.getString(cursor.getColumnIndex("zip"));
            details.city = cursor.getString(cursor.getColumnIndex("city"));
            details.country = cursor.getString(cursor.getColumnIndex("country"));
            details.base = cursor.getInt(cursor.getColumnIndex("base"));
            details.fleet1 = cursor.getInt(cursor.getColumnIndex("fleet1"));
            details.fleet2 = cursor.getInt(cursor.getColumnIndex("fleet2"));
            details.photo_flag = cursor.getInt(cursor.getColumnIndex("is_photo_editable"));
            details.code_flag = cursor.getInt(cursor.getColumnIndex("is_code_editable"));
            details.dob_flag = cursor.getInt(cursor.getColumnIndex("is_dob_editable"));
            details.seniority_number_flag = cursor.getInt(cursor.getColumnIndex("is_senioriy_editable"));
            details.contact_email_work_flag = cursor.getInt(cursor.getColumnIndex("is_email_work_editable"));
            details.contact_email_private_flag = cursor.getInt(cursor.getColumnIndex("is_email_private_editable"));
            details.contact_mobile_work_flag = cursor.getInt(cursor.getColumnIndex("is_mobile_work_editable"));
            details.contact_mobile_private_flag = cursor.getInt(cursor.getColumnIndex("is_mobile_private_editable"));
            details.password_flag = cursor.getInt(cursor.getColumnIndex("is_password_editable"));
            details.display_name_flag = cursor.getInt(cursor.getColumnIndex("is_display_name_editable"));
            details.rank_flag = cursor.getInt(cursor.getColumnIndex("is_rank_editable"));
            details.hire_date_flag = cursor.getInt(cursor.getColumnIndex("is_hire_date_editable"));
            details.street1_flag = cursor.getInt(cursor.getColumnIndex("is_street1_editable"));
            details.street2_flag = cursor.getInt(cursor.getColumnIndex("is_street2_editable"));
            details.state_flag = cursor.getInt(cursor.getColumnIndex("is_state_editable"));
            details.zip_flag = cursor.getInt(cursor.getColumnIndex("is_zip_editable"));
            details.city_flag = cursor.getInt(cursor.getColumnIndex("is_city_editable"));
            details.country_flag = cursor.getInt(cursor.getColumnIndex("is_country_editable"));
            details.base_flag = cursor.getInt(cursor.getColumnIndex("is_base_editable"));
            details.fleet1_flag = cursor.getInt(cursor.getColumnIndex("is_fleet1_editable"));
            details.fleet2_flag = cursor.getInt(cursor.getColumnIndex("is_fleet2_editable"));
            details.contact_email_work_display_flag = cursor.getInt(cursor.getColumnIndex("email_work_eye_enable"));
            details.contact_email_private_display_flag = cursor.getInt(cursor.getColumnIndex("email_private_eye_enable"));
            details.contact_mobile_work_display_flag = cursor.getInt(cursor.getColumnIndex("mobile_work_eye_enable"));
            details.contact_mobile_private_display_flag = cursor.getInt(cursor.getColumnIndex("mobile_private_eye_enable"));

            details.contacts_display = cursor.getInt(cursor.getColumnIndex("user_can_hide_contact"));
            details.image_del = cursor.getInt(cursor.getColumnIndex("image_del"));
            // The anonymous TypeToken subclass keeps the generic type Collection<String> at
            // runtime, so Gson can turn the stored JSON array into a string collection.
            Gson gson = new Gson();
            Type type = new TypeToken<Collection<String>>() {
            }.getType();
            Collection<String> data = gson.fromJson(cursor.getString(cursor.getColumnIndex("committees")), type);
            // Both a null result, from an empty or null column, and an empty array leave
            // committees unset. For example, ["a","b"] becomes a two-element array.
            if (data != null && data.size() > 0) {
                details.committees = data.toArray(new String[data.size()]);
            }
            resData.profile = details;
            resData.token = AppPreference.getInstance(mContext).getUserToken();
            object.data = resData;
            object.status = true;
        }
        // The cursor is closed whether or not a row was found; by this point every field has
        // already been copied into details.
        if (cursor != null) {
            cursor.close();
        }
        return details;
    }

    /**
     * Writes only the notes column for the given user, then copies the same notes into the cached
     * profile if one is held.
     */
    public void updateNotes(String notes, int userId) {
        ContentValues values = new ContentValues();
        values.put("notes", notes);
        UserApi.getInstance(mContext).updateUserDetails(values, userId);
        if (mUserData != null) {
            mUserData.notes = notes;
        }
    }

    /**
     * Async Task class for get operation
     */
    private class getDataTask extends AsyncTask<Integer, Void, Void> {

        /**
         * Runs on a background thread. Only ids[0] is used, and it must be present.
         */
        @Override
        protected Void doInBackground(Integer... ids) {
            getUserDetails(ids[0]);
            return null;
        }

        /**
         * Runs on the main thread after the read. The listener gets only the fixed tag "Profile"
         * and must fetch the result from getUserData.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (mListener != null) {
                mListener.onDataLoaded("Profile");
            }
        }
    }
}
