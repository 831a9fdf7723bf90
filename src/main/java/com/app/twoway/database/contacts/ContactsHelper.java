/*
 * Keeps an in-memory copy of the contacts table, sorted by display name, along with the newest
 * updated_on value seen for each airline group, and applies server sync responses to both the
 * database and that copy. ContactsApi does the provider work. Every read of rows goes through
 * getData, which fills contactsList and mTimeStampHashMap, and the bulk-insert and group-deletion
 * paths re-read rows through it afterwards. getData and insertContacts are synchronized on the
 * helper, so a background load and a sync do not interleave on the shared list and map. One
 * instance is shared through getInstance until resetInstance drops it.
 */
package com.app.twoway.database.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.app.twoway.data.AppConstant;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.object.ContactsJsonModel;
import com.app.twoway.util.SortedListHashMap;
import com.app.twoway.util.UtilityFunctions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;

/**
 * AppConstant supplies IMAGE_URL, which getData uses for each row's photo.
 */
public class ContactsHelper implements AppConstant {

    private Context mContext;
    private static ContactsHelper mHelper;
    private ContactsApi contactsApi;
    private OnDataLoadListener mListener;
    private SortedListHashMap<Integer, ContactsJsonModel.Contact> contactsList;   //contacts keyed by user id
    private int mLastTimeStamp = 0;
    /**
     * Maps each airline group id to the largest updated_on seen among its loaded contacts.
     * getLatestTimeStampOfGroups returns this same map object, so callers see later changes to it.
     */
    private HashMap<Integer, Integer> mTimeStampHashMap;

    /**
     * Creates the shared helper lazily on the first call. Later calls ignore the context passed
     * in.
     */
    public static ContactsHelper getInstance(Context context) {
        if (mHelper == null) {
            mHelper = new ContactsHelper(context);
        }
        return mHelper;
    }

    /**
     * This function is used to re initialize instance
     */
    public static void resetInstance() {
        // The next getInstance builds a fresh helper with an empty list and timestamp map. The
        // ContactsApi singleton it wraps is kept.
        mHelper = null;
    }

    /**
     * This function is used to fetch data from database
     */
    public void loadData(OnDataLoadListener listener) {
        // The listener is told in onPostExecute, after the database read.
        mListener = listener;
        // Each call starts a new AsyncTask, and a second call replaces the listener that earlier
        // tasks will notify.
        getDataTask task = new getDataTask();
        task.execute();
    }

    /**
     * This function is used to return contacts list
     */
    public SortedListHashMap<Integer, ContactsJsonModel.Contact> getContactList() {
        // Returns the live map rather than a snapshot, so later loads and syncs change what the
        // caller holds.
        return contactsList;
    }

    /**
     * This function is used to return the last time stamp
     *
     * @return last time stamp as string
     */
    public String getLastTimeStamp() {
        return mLastTimeStamp + "";
    }

    /**
     * This function is used to fetch the latest time stamp of each airline group
     *
     * @return hash map of airline group id as key and last updated time stamp as value
     */
    public HashMap<Integer, Integer> getLatestTimeStampOfGroups() {
        return mTimeStampHashMap;
    }

    /**
     * This function is used to insert contact in database
     *
     * @param contactResponse
     */
    public synchronized void insertContacts(ContactsJsonModel.ContactsResponse contactResponse) {

        // The three blocks run in this order: whole airline groups are removed, then single users,
        // then updated contacts are upserted. A contact listed as both deleted and updated
        // therefore ends up stored. A null response, data or contacts field makes the method do
        // nothing.
        if (contactResponse != null) {
            if (contactResponse.data != null) {
                if (contactResponse.data.contacts != null) {
                    if (contactResponse.data.contacts.deleted_group != null && contactResponse.data.contacts.deleted_group.size() > 0) {
                        deleteAirlineGroupContact(contactResponse.data.contacts.deleted_group);
                    }
                }
            }
        }

        if (contactResponse != null) {
            if (contactResponse.data != null) {
                if (contactResponse.data.contacts != null) {
                    if (contactResponse.data.contacts.deleted != null && contactResponse.data.contacts.deleted.size() > 0) {
                        deleteContact(contactResponse.data.contacts.deleted);
                    }
                }
            }
        }

        if (contactResponse != null) {
            if (contactResponse.data != null) {
                if (contactResponse.data.contacts != null) {
                    if (contactResponse.data.contacts.updated != null && contactResponse.data.contacts.updated.size() > 0)
                        insertBulkContacts(contactResponse.data.contacts.updated);
                }
            }
        }
    }

    /**
     * Deletes the row for each user id through the provider and drops that id from the in-memory
     * list. Ids with no row or no entry are passed over without error.
     */
    private void deleteContact(ArrayList<Integer> deleted) {
        for (int i = 0; i < deleted.size(); i++) {
            contactsApi.deleteContacts(deleted.get(i));
            if (contactsList != null && contactsList.size() > 0) {
                if (contactsList.containsKey(deleted.get(i))) {
                    contactsList.removeKey(deleted.get(i));
                }
            }
        }
    }

    private void deleteAirlineGroupContact(ArrayList<Integer> deleted_group) {
        int deleted = 0;
        for (int i = 0; i < deleted_group.size(); i++) {
            deleted = contactsApi.deleteAirlineGroupContacts(deleted_group.get(i));
            // A group's timestamp entry is dropped only when the provider reported rows deleted
            // for that group. For example, group 7 with 4 rows loses its entry, while an empty
            // group 8 keeps any entry it had.
            if (deleted > 0) {
                if (mTimeStampHashMap.containsKey(deleted_group.get(i))) {
                    mTimeStampHashMap.remove(deleted_group.get(i));
                }
            }
        }

        if (deleted > 0) {
            // The list is keyed by user id, not by group, so it is emptied and rebuilt from the
            // remaining rows instead of removing a group's entries one by one.
            contactsList.clear();
            if (contactsList != null && contactsList.size() == 0) {
                getData(contactsApi.getAllContacts());
            }
        }
    }

    /**
     * Writes only the notes column of the row with this user id. The in-memory Contact is left
     * unchanged here.
     */
    public void updateNotes(String notes, int userId) {
        ContentValues values = new ContentValues();
        values.put(ContactsTable.COLUMN_NOTES, notes);
        contactsApi.updateContacts(values, userId);

    }

    /**
     * This function is used to insert bulk insert in database
     *
     * @param updatedContacts
     */
    private void insertBulkContacts(ArrayList<ContactsJsonModel.Contact> updatedContacts) {
        ContentValues[] values = new ContentValues[updatedContacts.size()];
        for (int i = 0; i < updatedContacts.size(); i++) {
            ContactsJsonModel.Contact contacts = updatedContacts.get(i);
            // Existing notes are read before the row is built because the table's UNIQUE user_id
            // ON CONFLICT REPLACE rule rewrites the whole row. The values built here take notes
            // only from this lookup, so without it a sync would erase local notes.
            ContactsJsonModel.Contact contactDetails = getContactNotesById(contacts.user_id);
            values[i] = new ContentValues();
            values[i].put(ContactsTable.COLUMN_USER_ID, contacts.user_id);
            values[i].put(ContactsTable.COLUMN_USER_NAME, contacts.username);
            values[i].put(ContactsTable.COLUMN_FIRST_NAME, contacts.first_name);
            values[i].put(ContactsTable.COLUMN_LAST_NAME, contacts.last_name);
            values[i].put(ContactsTable.COLUMN_DISPLAY_NAME, contacts.display_name);
            values[i].put(ContactsTable.COLUMN_PHOTO, contacts.photo);
            values[i].put(ContactsTable.COLUMN_DOB, contacts.dob);
            values[i].put(ContactsTable.COLUMN_HIRE_DATE, contacts.hire_date);
            values[i].put(ContactsTable.COLUMN_POSITION, contacts.position);
            values[i].put(ContactsTable.COLUMN_AIRLINE_GROUP_ID, contacts.airline_group_id);
            values[i].put(ContactsTable.COLUMN_POSITION, contacts.position);
            values[i].put(ContactsTable.COLUMN_SENIORITY_NUMBER, contacts.seniority_number);
            values[i].put(ContactsTable.COLUMN_CONTACT_EMAIL_WORK, contacts.contact_email_work);
            values[i].put(ContactsTable.COLUMN_CONTACT_EMAIL_PRIVATE, contacts.contact_email_private);
            values[i].put(ContactsTable.COLUMN_CONTACT_MOBILE_WORK, contacts.contact_mobile_work);
            values[i].put(ContactsTable.COLUMN_CONTACT_MOBILE_PRIVATE, contacts.contact_mobile_private);
            values[i].put(ContactsTable.COLUMN_CREATED_ON, contacts.created_on);
            values[i].put(ContactsTable.COLUMN_UPDATED_ON, contacts.updated_on);
            values[i].put(ContactsTable.COLUMN_CODE, contacts.code);
            values[i].put(ContactsTable.COLUMN_APP_DISPLAY_STATUS, contacts.app_display_status);
            values[i].put(ContactsTable.COLUMN_NAME, contacts.name);
            values[i].put(ContactsTable.COLUMN_AIRLINE_CODE, contacts.airline_code);
            values[i].put(ContactsTable.COLUMN_IS_DELETED, contacts.is_deleted);
            values[i].put(ContactsTable.COLUMN_BASE, contacts.base);
            values[i].put(ContactsTable.COLUMN_FLEET_1, contacts.fleet1);
            values[i].put(ContactsTable.COLUMN_FLEET_2, contacts.fleet2);
            if (contactDetails != null && !TextUtils.isEmpty(contactDetails.notes)) {
                values[i].put(ContactsTable.COLUMN_NOTES, contactDetails.notes);
            }
            Gson gson = new Gson();
            String committeList = "";
            String boardList = "";
            // Lists are stored as JSON array text, or as an empty string when absent. getData
            // reads an empty string back as null.
            if (contacts.board_staff_members != null) {
                boardList = gson.toJson(Arrays.asList(contacts.board_staff_members));
            }
            values[i].put(ContactsTable.COLUMN_BOARD_STAFF_MEMBERS, boardList);

            if (contacts.committees != null) {
                committeList = gson.toJson(Arrays.asList(contacts.committees));
            }
            values[i].put(ContactsTable.COLUMN_COMMITTEES, committeList);

            values[i].put(ContactsTable.COLUMN_UNION_TITLE, contacts.union_title);
            // The in-memory entry is added straight away, keyed by user id, before the database
            // insert.
            contactsList.add(contacts.user_id, contacts);
            int updatedOn = contacts.updated_on;
            // Keeps the largest updated_on per group. If group 3 is at 100, a contact at 150
            // raises it to 150, while one at 120 leaves it at 100.
            if (mTimeStampHashMap.containsKey(contacts.airline_group_id)) {
                int value = mTimeStampHashMap.get(contacts.airline_group_id);
                if (updatedOn > value) {
                    mTimeStampHashMap.put(contacts.airline_group_id, updatedOn);
                }
            } else {
                mTimeStampHashMap.put(contacts.airline_group_id, updatedOn);
            }
        }
        contactsApi.insertBulkContacts(values);
        // After the bulk insert, the whole table is read back through getData, so the list and
        // group timestamps cover every stored row.
        getDataFromDatabase();
    }

    /**
     * Returns a Contact with only notes set, or null when no row exists. The cursor is closed in
     * both cases.
     */
    private ContactsJsonModel.Contact getContactNotesById(int user_id) {

        Cursor cursor = contactsApi.getSpecificContactNotes(user_id);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ContactsJsonModel.Contact contact = new ContactsJsonModel.Contact();
                contact.notes = cursor.getString(cursor.getColumnIndex(ContactsTable.COLUMN_NOTES));
                cursor.close();
                return contact;
            }
            cursor.close();
        }
        return null;
    }

    public ContactsJsonModel.Contact getContactDetails(int user_id) {
        // Reads only the in-memory list; nothing is loaded from the database here.
        return contactsList.getByKey(user_id);
    }


    public void getContactDetailsFromDb(int user_id) {
        // Feeds the matching row into getData, which adds it to the list and timestamps. Callers
        // read it afterwards with getContactDetails.
        Cursor cursor = ContactsApi.getInstance(mContext).getSpecificContact(user_id);
        getData(cursor);
    }

    /**
     * Reads the whole table on a background thread, then reports to the listener on the main
     * thread.
     */
    private class getDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            getDataFromDatabase();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (mListener != null) {
                mListener.onDataLoaded("contacts");
            }
        }
    }

    /**
     * Fills the in-memory list and group timestamps from any contacts cursor. The cursor must
     * carry every column read below. An exception in a row is only logged and that row is skipped;
     * the cursor is closed when reading ends.
     */
    public synchronized void getData(Cursor cursor) {
        if (cursor != null) {
            try {
                // On an empty cursor, moveToFirst fails and isAfterLast is already true, so the
                // loop body never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Remembered so the catch block can tell whether this row already advanced the
                    // cursor.
                    int position = cursor.getPosition();
                    try {
                    ContactsJsonModel.Contact contact = new ContactsJsonModel.Contact();
                    contact.user_id = cursor.getInt(cursor.getColumnIndex(ContactsTable.COLUMN_USER_ID));
                    contact.username = cursor.getString(cursor.getColumnIndex(ContactsTable.COLUMN_USER_NAME));
                    contact.first_name = cursor.getString(cursor.getColumnIndex(ContactsTable.COLUMN_FIRST_NAME));
                    contact.last_name = cursor.getString(cursor.getColumnIndex(ContactsTable.COLUMN_LAST_NAME));
                    // A null display_name throws here and that row is skipped.
                    contact.display_name = cursor.getString(cursor.getColumnIndex(ContactsTable.COLUMN_DISPLAY_NAME)).trim();
                    contact.photo = cursor.getString(cursor.getColumnIndex(ContactsTable.COLUMN_PHOTO));
                    contact.dob = cursor.getString(cursor.getColumnIndex(ContactsTable.COLUMN_DOB));
                    contact.hire_date = cursor.getString(cursor.getColumnIndex(ContactsTable.COLUMN_HIRE_DATE));
                    contact.position = cursor.getInt(cursor.getColumnIndex(ContactsTable.COLUMN_POSITION));
                    contact.airline_group_id = cursor.getInt(cursor.getColumnIndex(ContactsTable.COLUMN_AIRLINE_GROUP_ID));
                    contact.seniority_number = cursor.getString(cursor.getColumnIndex(ContactsTable.COLUMN_SENIORITY_NUMBER));
                    contact.contact_email_work = cursor.getString(cursor.getColumnIndex(ContactsTable.COLUMN_CONTACT_EMAIL_WORK));
                    contact.contact_email_private = cursor.getString(cursor.getColumnIndex(ContactsTable.COLUMN_CONTACT_EMAIL_PRIVATE));
                    contact.contact_mobile_work = cursor.getString(cursor.getColumnIndex(ContactsTable.COLUMN_CONTACT_MOBILE_WORK));
                    contact.contact_mobile_private = cursor.getString(cursor.getColumnIndex(ContactsTable.COLUMN_CONTACT_MOBILE_PRIVATE));
                    contact.created_on = cursor.getInt(cursor.getColumnIndex(ContactsTable.COLUMN_CREATED_ON));
                    contact.updated_on = cursor.getInt(cursor.getColumnIndex(ContactsTable.COLUMN_UPDATED_ON));
                    contact.code = cursor.getString(cursor.getColumnIndex(ContactsTable.COLUMN_CODE));
                    contact.app_display_status = cursor.getString(cursor.getColumnIndex(ContactsTable.COLUMN_APP_DISPLAY_STATUS));
                    contact.name = cursor.getString(cursor.getColumnIndex(ContactsTable.COLUMN_NAME));
                    contact.airline_code = cursor.getString(cursor.getColumnIndex(ContactsTable.COLUMN_AIRLINE_CODE));
                    contact.union_title = cursor.getString(cursor.getColumnIndex(ContactsTable.COLUMN_UNION_TITLE));
                    contact.is_deleted = cursor.getString(cursor.getColumnIndex(ContactsTable.COLUMN_IS_DELETED));
                    contact.notes = cursor.getString(cursor.getColumnIndex(ContactsTable.COLUMN_NOTES));
                    contact.base = cursor.getInt(cursor.getColumnIndex(ContactsTable.COLUMN_BASE));
                    contact.fleet1 = cursor.getInt(cursor.getColumnIndex(ContactsTable.COLUMN_FLEET_1));
                    contact.fleet2 = cursor.getInt(cursor.getColumnIndex(ContactsTable.COLUMN_FLEET_2));
                    Gson gson = new Gson();
                    Type collectionType = new TypeToken<Collection<String>>() {
                    }.getType();
                    // An empty-string column parses to null with Gson; such a field stays null.
                    Collection<String> boardMembers = gson.fromJson(cursor.getString(cursor.getColumnIndex(ContactsTable.COLUMN_BOARD_STAFF_MEMBERS)), collectionType);
                    Collection<String> committees = gson.fromJson(cursor.getString(cursor.getColumnIndex(ContactsTable.COLUMN_COMMITTEES)), collectionType);
                    if (committees != null) {
                        contact.committees = committees.toArray(new String[committees.size()]);
                    }
                    if (boardMembers != null) {
                        contact.board_staff_members = boardMembers.toArray(new String[boardMembers.size()]);
                    }
                    contactsList.add(contact.user_id, contact);
                    // The cursor moves on before the timestamp and image steps. A failure after
                    // this point has already advanced it; a failure before it has not.
                    cursor.moveToNext();
                    int updatedOn = contact.updated_on;
                    if (mTimeStampHashMap.containsKey(contact.airline_group_id)) {
                        int value = mTimeStampHashMap.get(contact.airline_group_id);
                        if (updatedOn > value) {
                            mTimeStampHashMap.put(contact.airline_group_id, updatedOn);
                        }
                    } else {
                        mTimeStampHashMap.put(contact.airline_group_id, updatedOn);
                    }
                    String baseUrl = IMAGE_URL;
                    // Each row's photo name is passed with IMAGE_URL to
                    // UtilityFunctions.loadImage.
                    UtilityFunctions.loadImage(baseUrl, contact.photo);
                    } catch (Exception e) {
                        Log.d("getData", "exception handled: ");
                        // Advances only when the failing row had not yet moved the cursor. This
                        // way no row is skipped twice and the loop cannot stall on a bad row.
                        if (cursor.getPosition() == position) {
                            cursor.moveToNext();
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("getData", "exception handled: ");

            } finally {
                cursor.close();
            }
        }
    }

    private void getDataFromDatabase() {
        Cursor cursor = ContactsApi.getInstance(mContext).getAllContacts();
        getData(cursor);
    }

    /**
     * Builds a quoted, comma-separated id list and deletes every stored contact whose user_id is
     * not in it. For example, users 5 and 9 give '5','9'. A null or empty list deletes nothing.
     */
    public void checkIfContactExists(ArrayList<ContactsJsonModel.Users> user_id) {
        if (user_id != null && user_id.size() > 0) {
            String userIds = "";
            for (int i = 0; i < user_id.size(); i++) {
                if (TextUtils.isEmpty(userIds)) {
                    userIds = "'" + user_id.get(i).user_id + "'";
                } else {
                    userIds = userIds + ",'" + user_id.get(i).user_id + "'";
                }
            }
            contactsApi.deleteUnwantedContacts(userIds);
        }
    }

    private class CompareContacts implements Comparator<ContactsJsonModel.Contact> {

        @Override
        public int compare(ContactsJsonModel.Contact o1, ContactsJsonModel.Contact o2) {
            if (o1 != null && o2 != null) {
                // Orders contacts by display_name, ignoring case. getData trims the names first,
                // so leading spaces do not affect the order.
                return o1.display_name.compareToIgnoreCase(o2.display_name);
            }
            // When either contact is null, the first argument sorts first.
            return -1;
        }

    }

    public ContactsHelper(Context context) {
        mContext = context;
        contactsApi = ContactsApi.getInstance(context);
        // The list is ordered by CompareContacts and looked up by user id.
        contactsList = new SortedListHashMap<Integer, ContactsJsonModel.Contact>(new CompareContacts());
        mTimeStampHashMap = new HashMap<>();
    }
}
