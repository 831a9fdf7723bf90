/*
 * Keeps committees and their members in two in-memory sorted maps keyed by committee id, filled
 * from the local SQLite tables through CommitteesApi. Committees with type 0 go to the general map
 * and all others to the special map. Server responses are applied by deleting listed ids,
 * bulk-writing the changed rows, and then re-reading every committee from the database. While
 * reading or writing, it keeps the highest updated_on seen, and getUpdatedTime returns that value
 * as a string. The class is a lazily created singleton, and loadCommitteesUpdates fills the maps
 * on a background task whenever either map is empty.
 */
package com.app.twoway.database.committees;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.app.twoway.data.AppConstant;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.object.CommitteesJsonModel.CommitteesResponse;
import com.app.twoway.object.CommitteesJsonModel.CommitteesUpdates;
import com.app.twoway.object.CommitteesJsonModel.Members;
import com.app.twoway.object.CommitteesJsonModel.MembersObj;
import com.app.twoway.object.CommitteesJsonModel.SpecialCommitteesObj;
import com.app.twoway.util.SortedListHashMap;
import com.app.twoway.util.UtilityFunctions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class CommitteesHelper implements AppConstant {

    // must be the latest time stamp
    private long mLatestTimeStamp = 0;

    /**
     * Context kept for the lifetime of the singleton and used to obtain the CommitteesApi
     * instance.
     */
    Context mContext;

    /**
     * The shared instance; null until the first getInstance call, and null again after
     * resetInstance.
     */
    public static CommitteesHelper sCommitteesHelper = null;

    /**
     * Source of every cursor read here and target of every insert, update and delete.
     */
    CommitteesApi mCommitteesApi;

    /**
     * Committees whose type is anything other than 0, keyed by committee id.
     */
    private SortedListHashMap<Integer, SpecialCommitteesObj> mSpecialCommittees;
    /**
     * Committees whose type is 0, keyed by committee id.
     */
    private SortedListHashMap<Integer, SpecialCommitteesObj> mGeneralCommittees;

    private CommitteesHelper(Context context) {
        mContext = context;
        mCommitteesApi = CommitteesApi.getInstance(mContext);

        // Both maps start empty, and an empty map makes loadCommitteesUpdates go back to the
        // database.
        mSpecialCommittees = new SortedListHashMap<>(null);
        mGeneralCommittees = new SortedListHashMap<>(null);
    }

    /**
     * The context only matters on the first call; later calls ignore it and return the existing
     * helper.
     */
    public static CommitteesHelper getInstance(Context context) {
        // To ensure only one instance is created
        if (sCommitteesHelper == null) {
            sCommitteesHelper = new CommitteesHelper(context);
        }
        return sCommitteesHelper;
    }

    /**
     * The next getInstance builds a new helper with empty maps and a timestamp of 0, so the
     * following load reads the database again.
     */
    public static void resetInstance(){
        sCommitteesHelper = null;
    }

    /**
     * Returns the field itself, so callers see later loads and deletions made through this helper.
     */
    public SortedListHashMap<Integer,SpecialCommitteesObj> getSpecialCommitteesData() {
        return mSpecialCommittees;
    }

    /**
     * Looks only in the special map, so the id of a type 0 committee is not found here.
     */
    public SpecialCommitteesObj getSpecialCommitteeById(int id){
        return mSpecialCommittees.getByKey(id);
    }

    public SortedListHashMap<Integer,SpecialCommitteesObj> getGeneralCommitteesData() {
        return mGeneralCommittees;
    }

    /**
     * Looks only in the general map, so the id of a committee with a non-zero type is not found
     * here.
     */
    public SpecialCommitteesObj getGeneralCommitteeById(int id){
        return mGeneralCommittees.getByKey(id);
    }

    /**
     * The reload runs when either map is empty. For example, if the database holds only general
     * committees, the special map stays empty, and every call reads the database again. In both
     * paths the listener receives the tag "committees"; in the async path this happens in
     * onPostExecute, after the background read.
     */
    public void loadCommitteesUpdates(OnDataLoadListener listener) {
        if (mSpecialCommittees.size() == 0 || mGeneralCommittees.size() == 0) {
            // Load it from db asynchronously
            getDataTask getDataTask = new getDataTask(listener);
            getDataTask.execute();
        } else {
            // Already loaded then just call back the listener
            if (listener != null) {
                listener.onDataLoaded("committees");
            }
        }
    }

    /**
     * Gives "0" before anything is loaded. After rows with updated_on values 100 and 250 are read,
     * it gives "250".
     */
    public String getUpdatedTime() {
        return "" + mLatestTimeStamp;
    }

    /**
     * Reads every committee row and its members into objects and adds each committee to the map
     * chosen by its type. The maps are not cleared first, and mLatestTimeStamp only ever increases
     * here.
     */
    public void getCommitteesData() {

        Cursor cursor = mCommitteesApi.getAllCommittees();
        if (cursor != null) {
            // On an empty cursor, isAfterLast is already true after moveToFirst, so the loop body
            // never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                SpecialCommitteesObj specialCommitteesObj = new SpecialCommitteesObj();

                specialCommitteesObj.id = cursor.getInt(cursor.getColumnIndex(CommitteesTable.COLUMN_COMMITTEE_ID));
                specialCommitteesObj.admin_id = cursor.getInt(cursor.getColumnIndex(CommitteesTable.COLUMN_ADMIN_ID));
                specialCommitteesObj.airline_group_id = cursor.getString(cursor.getColumnIndex(CommitteesTable.COLUMN_AIRLINE_GROUP_ID));
                specialCommitteesObj.name = cursor.getString(cursor.getColumnIndex(CommitteesTable.COLUMN_NAME));
                specialCommitteesObj.description = cursor.getString(cursor.getColumnIndex(CommitteesTable.COLUMN_DESCRIPTION));
                specialCommitteesObj.type = cursor.getInt(cursor.getColumnIndex(CommitteesTable.COLUMN_TYPE));
                specialCommitteesObj.email = cursor.getString(cursor.getColumnIndex(CommitteesTable.COLUMN_EMAIL));
                specialCommitteesObj.image = cursor.getString(cursor.getColumnIndex(CommitteesTable.COLUMN_IMAGE));
                specialCommitteesObj.updated_on = cursor.getInt(cursor.getColumnIndex(CommitteesTable.COLUMN_UPDATED_ON));
                specialCommitteesObj.airline_group_name = cursor.getString(cursor.getColumnIndex(CommitteesTable.COLUMN_AIRLINE_GROUP_NAME));

                // Committee timestamps feed the sync marker. For example, rows with updated_on
                // values 100 then 250 leave 250.
                if (specialCommitteesObj.updated_on > mLatestTimeStamp) {
                    mLatestTimeStamp = specialCommitteesObj.updated_on;
                }

                // load thumbnail of committees
                UtilityFunctions.loadImage(IMAGE_COMMITTEE_URL, specialCommitteesObj.image);

                // load Members
                Members members = new Members();

                // Members are queried once per committee, so N committees cost N + 1 queries.
                Cursor cursor_member = mCommitteesApi.getCommitteeMember(specialCommitteesObj.id);
                if (cursor_member != null) {
                    cursor_member.moveToFirst();
                    // members.updated is only assigned when the member cursor is non-null.
                    ArrayList<MembersObj> mMembersObj = new ArrayList<>();
                    while (!cursor_member.isAfterLast()) {
                        MembersObj updated = new MembersObj();
                        updated.id = cursor_member.getInt(cursor_member.getColumnIndex("committees_member_id"));
                        updated.admin_id = cursor_member.getInt(cursor_member.getColumnIndex("admin_id"));
                        updated.airline_group = cursor_member.getString(cursor_member.getColumnIndex("airline_group"));
                        updated.committee_id = cursor_member.getInt(cursor_member.getColumnIndex("committee_id"));
                        updated.user_id = cursor_member.getInt(cursor_member.getColumnIndex("user_id"));
                        updated.created_on = cursor_member.getInt(cursor_member.getColumnIndex("created_on"));
                        updated.updated_on = cursor_member.getInt(cursor_member.getColumnIndex("updated_on"));
                        updated.display_name = cursor_member.getString(cursor_member.getColumnIndex("display_name"));
                        updated.order = cursor_member.getInt(cursor_member.getColumnIndex("member_order"));
                        updated.photo = cursor_member.getString(cursor_member.getColumnIndex("photo"));
                        updated.position = cursor_member.getInt(cursor_member.getColumnIndex("position"));
                        updated.responsibility = cursor_member.getString(cursor_member.getColumnIndex("responsibility"));

                        // The contact, seniority, fleet, notes and committees columns are read
                        // only for type 0 committees. This mirrors insertBulkCommittees, where
                        // only general committee members write those columns.
                        if(specialCommitteesObj.type == 0) {
                            updated.seniority_number = cursor_member.getString(cursor_member.getColumnIndex("seniority_number"));
                            updated.contact_email_work = cursor_member.getString(cursor_member.getColumnIndex("contact_email_work"));
                            updated.contact_email_private = cursor_member.getString(cursor_member.getColumnIndex("contact_email_private"));
                            updated.contact_mobile_work = cursor_member.getString(cursor_member.getColumnIndex("contact_mobile_work"));
                            updated.contact_mobile_private = cursor_member.getString(cursor_member.getColumnIndex("contact_mobile_private"));
                            updated.hire_date = cursor_member.getString(cursor_member.getColumnIndex("hire_date"));
                            updated.notes = cursor_member.getString(cursor_member.getColumnIndex("notes"));
                            updated.base = cursor_member.getInt(cursor_member.getColumnIndex("base"));
                            updated.fleet1 = cursor_member.getInt(cursor_member.getColumnIndex("fleet1"));
                            updated.fleet2 = cursor_member.getInt(cursor_member.getColumnIndex("fleet2"));

                            Gson gson = new Gson();
                            Type type = new TypeToken<Collection<String>>(){}.getType();
                            // The column holds the JSON array written at insert time, for example
                            // ["a","b"]. When the member had no committees, insert stores an empty
                            // string, which Gson parses to null, so the committees field stays
                            // unset.
                            Collection<String> list = gson.fromJson(cursor_member.getString(cursor_member.getColumnIndex("committees")), type);

                            if (list != null) {
                                updated.committees = list.toArray(new String[list.size()]);
                            }
                        }

                        mMembersObj.add(updated);
                        // Member timestamps also count toward the marker, so a member newer than
                        // its committee raises it.
                        if (updated.updated_on > mLatestTimeStamp) {
                            mLatestTimeStamp = updated.updated_on;
                        }

                        // The cursor is advanced before the image request, which only uses the
                        // already-read photo value.
                        cursor_member.moveToNext();

                        // load dp for members
                        UtilityFunctions.loadImage(IMAGE_URL,updated.photo);
                    }
                    cursor_member.close();
                    members.updated = mMembersObj;
                }

                // Every committee gets a Members object, even when no member cursor was returned.
                specialCommitteesObj.members = members;

                // This is the same type 0 rule used for the general map elsewhere, so the lookup
                // methods find the committee only in its own map.
                if(specialCommitteesObj.type == 0) {
                    mGeneralCommittees.add(specialCommitteesObj.id, specialCommitteesObj);
                } else {
                    mSpecialCommittees.add(specialCommitteesObj.id, specialCommitteesObj);
                }
                // Advancing the outer cursor only after the member cursor is closed keeps a single
                // member cursor open at a time.
                cursor.moveToNext();
            }
            // The cursor is closed only after every row has been read.
            cursor.close();
        }

    }

    /**
     * Applies one server response in a fixed order: special deletions, then general deletions,
     * then inserts. A null response is ignored.
     */
    public void insertCommittees(CommitteesResponse committees){

        if(committees != null) {

            // Each link of the data chain is checked for null before the special deleted list is
            // read. false selects the special map in deleteCommittees.
            if(committees.data.committees != null && committees.data.committees.updated != null && committees.data.committees.updated.specialCommittees.deleted != null && committees.data.committees.updated.specialCommittees.deleted.size() > 0) {
                deleteCommittees(committees.data.committees.updated.specialCommittees.deleted, false);
            }

            // true selects the general map in deleteCommittees.
            if(committees.data.committees != null && committees.data.committees.updated != null && committees.data.committees.updated.generalCommittees != null && committees.data.committees.updated.generalCommittees.deleted.size() > 0) {
                deleteCommittees(committees.data.committees.updated.generalCommittees.deleted, true);
            }

            // insert latest data from server
            if(committees.data.committees != null && committees.data.committees.updated != null && committees.data.committees.updated.specialCommittees != null && committees.data.committees.updated.generalCommittees != null && (committees.data.committees.updated.generalCommittees.updated.size() > 0 || committees.data.committees.updated.specialCommittees.updated.size() > 0)) {
                // Runs only when both sections are present and at least one has updated
                // committees. For example, 0 general and 2 special still triggers the bulk write.
                insertBulkCommittees(committees.data.committees.updated);
            }

        }
    }

    /**
     * Builds one ContentValues row per committee, special ones first and then general ones. Each
     * committee's member deletions and member inserts are written as it is visited, and the
     * committee rows are written together at the end. The method then reloads the maps from the
     * database.
     */
    private void insertBulkCommittees(CommitteesUpdates updates) {
        // Sized to hold every committee. For example, 2 special and 3 general give 5 slots.
        ContentValues[] values = new ContentValues[updates.generalCommittees.updated.size() + updates.specialCommittees.updated.size()];

        // The index is shared by both loops. After the special loop it equals the special count,
        // so general committees fill the slots that follow.
        int i = 0;

        for (i = 0; i < updates.specialCommittees.updated.size(); i++) {

            SpecialCommitteesObj committees = updates.specialCommittees.updated.get(i);
            values[i] = new ContentValues();
            values[i].put(CommitteesTable.COLUMN_COMMITTEE_ID, committees.id);
            values[i].put(CommitteesTable.COLUMN_ADMIN_ID, committees.admin_id);
            values[i].put(CommitteesTable.COLUMN_AIRLINE_GROUP_ID, committees.airline_group_id);
            values[i].put(CommitteesTable.COLUMN_AIRLINE_GROUP_NAME,committees.airline_group_name);
            values[i].put(CommitteesTable.COLUMN_UPDATED_ON, committees.updated_on);
            values[i].put(CommitteesTable.COLUMN_NAME, committees.name);
            values[i].put(CommitteesTable.COLUMN_DESCRIPTION, committees.description);
            values[i].put(CommitteesTable.COLUMN_EMAIL, committees.email);
            values[i].put(CommitteesTable.COLUMN_TYPE, committees.type);
            values[i].put(CommitteesTable.COLUMN_IMAGE, committees.image);

            // The timestamp also rises on writes, so getUpdatedTime reflects data just received
            // even before the reload.
            if (committees.updated_on > mLatestTimeStamp) {
                mLatestTimeStamp = committees.updated_on;
            }

            /** Start Delete committee members **/
            if (committees.members.deleted.size() > 0){
                // Member deletions for a committee are done before its updated members are
                // inserted.
                deleteCommitteeMembers(committees.members.deleted);
            }

            /** Start Insert Committee Members **/
            if (committees.members.updated.size() > 0) {
                // One row per updated member, written in a single bulk call.
                ContentValues[] member_values = new ContentValues[committees.members.updated.size()];


                for (int j = 0; j < committees.members.updated.size(); j++) {
                    MembersObj updated = committees.members.updated.get(j);

                    // Reads the member's locally stored notes before the new row is built. Notes
                    // are put back only when a row exists and the stored notes are not empty;
                    // otherwise no notes column is set.
                    MembersObj obj = getCommitteeMemberNotesById(updated.id);

                    member_values[j] = new ContentValues();

                    member_values[j].put("committees_member_id", updated.id);
                    member_values[j].put("admin_id", updated.admin_id);
                    member_values[j].put("committee_id", updated.committee_id); // committee id of member
                    member_values[j].put("display_name", updated.display_name);
                    member_values[j].put("member_order", updated.order);
                    member_values[j].put("airline_group", updated.airline_group);
                    member_values[j].put("photo", updated.photo);
                    member_values[j].put("position", updated.position);
                    member_values[j].put("user_id", updated.user_id);
                    member_values[j].put("created_on", updated.created_on);
                    member_values[j].put("updated_on", updated.updated_on);
                    // The type column receives the member's status value.
                    member_values[j].put("type", updated.status);
                    member_values[j].put("responsibility",updated.responsibility);

                    if (obj != null && !TextUtils.isEmpty(obj.notes)) {
                        member_values[j].put("notes", obj.notes);
                    }

                    if (updated.updated_on > mLatestTimeStamp) {
                        mLatestTimeStamp = updated.updated_on;
                    }

                }
                // Members of this committee are written before the committee rows themselves.
                mCommitteesApi.insertBulkCommitteeMember(member_values);
            }
        }


        /** Code for General Committees**/
        for (int j = 0; j < updates.generalCommittees.updated.size(); j++) {
            SpecialCommitteesObj committees = updates.generalCommittees.updated.get(j);
            // i continues from the special count. For example, with 2 special committees, the
            // first general committee goes into values[2].
            values[i] = new ContentValues();
            values[i].put(CommitteesTable.COLUMN_COMMITTEE_ID, committees.id);
            values[i].put(CommitteesTable.COLUMN_ADMIN_ID, committees.admin_id);
            values[i].put(CommitteesTable.COLUMN_AIRLINE_GROUP_ID, committees.airline_group_id);
            values[i].put(CommitteesTable.COLUMN_AIRLINE_GROUP_NAME,committees.airline_group_name);
            values[i].put(CommitteesTable.COLUMN_UPDATED_ON, committees.updated_on);
            values[i].put(CommitteesTable.COLUMN_NAME, committees.name);
            values[i].put(CommitteesTable.COLUMN_DESCRIPTION, committees.description);
            values[i].put(CommitteesTable.COLUMN_EMAIL, committees.email);
            values[i].put(CommitteesTable.COLUMN_TYPE, committees.type);
            values[i].put(CommitteesTable.COLUMN_IMAGE, committees.image);

            if (committees.updated_on > mLatestTimeStamp) {
                mLatestTimeStamp = committees.updated_on;
            }

            /** Start Delete committee members **/
            if (committees.members.deleted.size() > 0) {
                deleteCommitteeMembers(committees.members.deleted);
            }

            // General committees carry two more member deletion lists, and each one goes through
            // the same per-id delete.
            if (committees.members.deleted_user_members.size() > 0) {
                deleteCommitteeMembers(committees.members.deleted_user_members);
            }

            if (committees.members.deleted_not_user_members.size() > 0) {
                deleteCommitteeMembers(committees.members.deleted_not_user_members);
            }
            /** End Delete committee members **/

            /** Start Insert Committee Members **/
            if (committees.members.updated.size() > 0) {
                ContentValues[] member_values = new ContentValues[committees.members.updated.size()];


                for (int k = 0; k < committees.members.updated.size(); k++) {
                    MembersObj updated = committees.members.updated.get(k);

                    MembersObj obj = getCommitteeMemberNotesById(updated.id);

                    member_values[k] = new ContentValues();

                    member_values[k].put("committees_member_id", updated.id);
                    member_values[k].put("admin_id", updated.admin_id);
                    member_values[k].put("committee_id", updated.committee_id); // committee id of member
                    member_values[k].put("display_name", updated.display_name);
                    member_values[k].put("member_order", updated.order);
                    member_values[k].put("airline_group", updated.airline_group);
                    member_values[k].put("photo", updated.photo);
                    member_values[k].put("position", updated.position);
                    member_values[k].put("user_id", updated.user_id);
                    member_values[k].put("created_on", updated.created_on);
                    member_values[k].put("updated_on", updated.updated_on);
                    member_values[k].put("type", updated.status);
                    // Only general committee members write these contact, seniority and fleet
                    // columns. getCommitteesData reads them back only for type 0 committees.
                    member_values[k].put("seniority_number", updated.seniority_number);
                    member_values[k].put("contact_email_work", updated.contact_email_work);
                    member_values[k].put("contact_email_private", updated.contact_email_private);
                    member_values[k].put("contact_mobile_work", updated.contact_mobile_work);
                    member_values[k].put("contact_mobile_private", updated.contact_mobile_private);
                    member_values[k].put("hire_date", updated.hire_date);
                    member_values[k].put("base", updated.base);
                    member_values[k].put("fleet1", updated.fleet1);
                    member_values[k].put("fleet2", updated.fleet2);
                    member_values[k].put("responsibility",updated.responsibility);

                    if (obj != null && !TextUtils.isEmpty(obj.notes)) {
                        member_values[k].put("notes", obj.notes);
                    }

                    Gson gson = new Gson();
                    // An empty string is stored when the member has no committees. On read, it
                    // becomes null and leaves the field unset.
                    String list_committes  = "";

                    if (updated.committees!= null)
                        list_committes = gson.toJson(Arrays.asList(updated.committees));

                    member_values[k].put("committees", list_committes);

                    if (updated.updated_on > mLatestTimeStamp) {
                        mLatestTimeStamp = updated.updated_on;
                    }

                }
                mCommitteesApi.insertBulkCommitteeMember(member_values);
            }


            // i is advanced only here, once per general committee, to keep its slot in step with
            // j.
            i++;
        }

        // All committee rows are written in one call, after every member change.
        mCommitteesApi.insertBulkCommittees(values);

        // Reloads the maps from the database, so the cache shows the rows just written together
        // with existing ones. The maps are not cleared first.
        getCommitteesData();
    }

    /**
     * Returns a MembersObj with only notes set, or null when the member has no row. The cursor is
     * closed in both cases.
     */
    private MembersObj getCommitteeMemberNotesById(int id) {
        Cursor cursor = mCommitteesApi.getCommitteeMemberNotes(id);
        // moveToFirst returns false on an empty cursor, so a member with no row falls through and
        // null is returned.
        if (cursor != null && cursor.moveToFirst()) {
            MembersObj obj = new MembersObj();
            obj.notes = cursor.getString(cursor.getColumnIndex("notes"));
            cursor.close();
            return obj;
        }
        if (cursor != null)
            cursor.close();
        return null;
    }

    /**
     * Deletes members one id at a time; a null list does nothing.
     */
    private void deleteCommitteeMembers(ArrayList<Integer> members_ids){
        if(members_ids != null ){
            for (int i = 0; i < members_ids.size(); i++) {
                mCommitteesApi.deleteCommitteeMember(members_ids.get(i));
            }
        }
    }

    /**
     * true removes from the general map and false from the special map. Each id is also deleted
     * from the database.
     */
    private void deleteCommittees(ArrayList<Integer> committee_ids, boolean type){
        if(committee_ids != null ){
            for (int i = 0; i < committee_ids.size(); i++) {
                if (type) {
                    mGeneralCommittees.removeKey(committee_ids.get(i));
                } else {
                    mSpecialCommittees.removeKey(committee_ids.get(i));
                }

                mCommitteesApi.deleteCommittees(committee_ids.get(i));
            }
        }
    }


    /**
     * Writes only the notes column for one member row. The cached member objects are not changed
     * until getCommitteesData runs again. insertBulkCommittees later carries these notes into rows
     * that server updates rewrite.
     */
    public void updateNotes(String notes, int id) {
        ContentValues values = new ContentValues();
        values.put("notes", notes);

        mCommitteesApi.updateCommitteeMember(values, id);
    }

    /**
     * Runs getCommitteesData off the main thread, then calls the listener back from onPostExecute.
     */
    private class getDataTask extends AsyncTask<Void, Void, Void> {

        OnDataLoadListener mListener;

        public getDataTask(OnDataLoadListener listener) {
            mListener = listener;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            getCommitteesData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // This runs after doInBackground has finished, so the maps are filled by the time the
            // listener is called.
            super.onPostExecute(aVoid);
            if (mListener != null) {
                mListener.onDataLoaded("committees");
            }
        }
    }

}
