package com.app.twoway.database.Journals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.app.twoway.data.AppConstant;
import com.app.twoway.data.NavigationItemsHelper;
import com.app.twoway.database.ParentObJ;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.object.JournalsJsonModel;
import com.app.twoway.util.NavigationMenuUtils;
import com.app.twoway.util.SortedListHashMap;

import java.util.ArrayList;

/**
 * Singleton that keeps in-memory, sorted copies of journal groups and journals alongside the rows
 * written through JournalsApi. Every mutator here writes the database first and then patches
 * whichever cached maps hold the same id.
 */
public class JournalsHelper implements AppConstant {
    /**
     * Highest updated_on seen so far across groups and journals. It is raised by
     * insertBulkJournals, getJournalGroupDataFromDatabase and getJournal, and is never lowered.
     */
    public long mLastTimeStamp = 0;
    private static JournalsHelper mHelper;
    private Context mContext;
    private JournalsApi journalsApi;
    private OnDataLoadListener mListener;
    private SortedListHashMap<Integer, JournalsJsonModel.JournalGroupObject> journalGroupsList;
    private SortedListHashMap<Integer, ParentObJ> mUnarchiveGroupJournals;

    /**
     * Returns the highest updated_on as a decimal string, or "0" before any group or journal has
     * been read or inserted.
     */
    public String getTimeStamp() {
        return mLastTimeStamp + "";
    }

    /**
     * Returns the lowest updated_on of the group last loaded by getJournalDataFromDatabase, or "0"
     * when that group had no rows.
     */
    public String getmLeastTimeStamp() {
        return String.valueOf(mLeastTimeStamp);
    }

    /**
     * Zero means "not set yet" for the minimum search in getJournalDataFromDatabase, so a real
     * updated_on of 0 cannot be told apart from no data.
     */
    private long mLeastTimeStamp = 0;

    private SortedListHashMap<Integer, ParentObJ> mArchiveGroupJournals;
    private SortedListHashMap<Integer, ParentObJ> mUnArchiveJournals;
    private SortedListHashMap<Integer, ParentObJ> mArchiveJournals;
    private int mUnreadJournalCount = 0;

    public SortedListHashMap<Integer, JournalsJsonModel.JournalGroupObject> getJournalsGroup() {
        return journalGroupsList;
    }

    public SortedListHashMap<Integer, ParentObJ> getmArchiveGroupJournals() {
        return mArchiveGroupJournals;
    }

    public SortedListHashMap<Integer, ParentObJ> getmUnArchiveJournals() {
        return mUnArchiveJournals;
    }

    public SortedListHashMap<Integer, ParentObJ> getmArchiveJournals() {
        return mArchiveJournals;
    }

    private boolean isGroup;

    /**
     * The four journal maps get a null comparator, unlike the group map, which is ordered by
     * JournalGroupObject.compareGroupJournals.
     */
    private JournalsHelper(Context context) {
        journalsApi = JournalsApi.getInstance(context);
        mContext = context;
        journalGroupsList = new SortedListHashMap<Integer, JournalsJsonModel.JournalGroupObject>(JournalsJsonModel.JournalGroupObject.compareGroupJournals);
        mUnarchiveGroupJournals = new SortedListHashMap<Integer, ParentObJ>(null);
        mArchiveGroupJournals = new SortedListHashMap<Integer, ParentObJ>(null);
        mUnArchiveJournals = new SortedListHashMap<Integer, ParentObJ>(null);
        mArchiveJournals = new SortedListHashMap<Integer, ParentObJ>(null);
    }

    /**
     * Creates the single instance on first use with the Context passed then. Later calls ignore
     * their context argument.
     */
    public static JournalsHelper getInstance(Context context) {
        if (mHelper == null)
            mHelper = new JournalsHelper(context);

        return mHelper;
    }

    /**
     * Drops the instance so the next getInstance builds fresh, empty caches and reads nothing
     * until a load is triggered.
     */
    public static void resetInstance() {
        mHelper = null;
    }

    public SortedListHashMap<Integer, ParentObJ> getmUnarchiveGroupJournals() {
        return mUnarchiveGroupJournals;
    }

    /**
     * Group mode reuses the cached group list when it is non-empty and reports loaded right away.
     * Per-group mode always reloads, because it must repopulate the maps for the given position.
     */
    public void loadData(OnDataLoadListener listener, boolean isGroup, int position) {
        mListener = listener;
        this.isGroup = isGroup;
        // The flags are stored in fields because getDataTask reads isGroup and mListener when it
        // runs and finishes later.
        if (journalGroupsList.size() == 0 || !isGroup) {
            new getDataTask().execute(position);
        } else {
            if (mListener != null) mListener.onDataLoaded("journals");
        }
    }

    /**
     * Applies a server delta. Deletions run before updates, so a group both deleted and updated
     * ends up present. Caches and the unread badge are refreshed only if either list was
     * non-empty.
     */
    public void insertJournals(JournalsJsonModel.JournalResponse response) {
        if (response != null && response.data != null && response.data.journalsGroups != null) {
            if (response.data.journalsGroups.deleted != null && response.data.journalsGroups.deleted.size() > 0) {
                deleteJournalsGroup(response.data.journalsGroups.deleted);
            }
            if (response.data.journalsGroups.updated != null && response.data.journalsGroups.updated.size() > 0) {
                insertBulkJournals(response.data.journalsGroups.updated);
            }
            if (((response.data.journalsGroups.deleted != null && response.data.journalsGroups.deleted.size() > 0) || (response.data.journalsGroups.updated != null && response.data.journalsGroups.updated.size() > 0))) {
                getJournalGroupDataFromDatabase();
                setJournalUnreadCount();
            }
        }
    }


    /**
     * Synchronized variant of the delta apply. Deleted groups are processed only when the updated
     * list is non-null, even if that list is empty. Returns 1 when insertBulkJournals reported
     * removed journals, otherwise 0.
     */
    public synchronized int insertJournals(JournalsJsonModel.JournalGroup journalGroup) {
        int insertedCount = 0;
        boolean dataToBeReloaded = false;
        if (journalGroup != null && journalGroup.updated != null) {
            if (journalGroup.deleted != null && journalGroup.deleted.size() > 0) {
                deleteJournalsGroup(journalGroup.deleted);
                dataToBeReloaded = true;
            }
            if (journalGroup.updated != null && journalGroup.updated.size() > 0) {
                insertedCount = insertBulkJournals(journalGroup.updated);
                dataToBeReloaded = true;
            }
            if (dataToBeReloaded) {
                setJournalUnreadCount();
                getJournalGroupDataFromDatabase();
            }
        }
        if (insertedCount > 0)
            return 1;
        else
            return 0;
    }

    /**
     * For each id, removes the group row, the cached group and all journals of that group. Ids
     * missing from the cache are still deleted in the database. The badge is recounted once, after
     * the loop.
     */
    public synchronized void deleteJournalsGroup(ArrayList<Integer> group_ids) {
        for (int i = 0; i < group_ids.size(); i++) {
            journalsApi.deleteJournalsGroup(group_ids.get(i));
            journalGroupsList.removeKey(group_ids.get(i));
            journalsApi.deleteJournalsByGroupId(group_ids.get(i));
        }
        setJournalUnreadCount();
    }

    /**
     * The database row is always set to read. The passed object is set to 1 only when readStatus
     * is false. Cached copies in the unarchived maps are set to read in both cases. Nothing
     * happens if the object is already read.
     */
    public void markAsRead(ParentObJ journalObject, boolean readStatus) {
        if (journalObject.read_status == 0) {
            if (!readStatus) {
                journalObject.read_status = 1;
            }

            ContentValues values = new ContentValues();
            values.put("read_status", "1");
            journalsApi.updateJournals(values, journalObject.id);
            setJournalUnreadCount();
            if (mUnarchiveGroupJournals.containsKey(journalObject.id)) {
                mUnarchiveGroupJournals.getByKey(journalObject.id).read_status = 1;
            }
            if (mUnArchiveJournals.containsKey(journalObject.id)) {
                mUnArchiveJournals.getByKey(journalObject.id).read_status = 1;
            }

        }
    }

    /**
     * Only the passed object and the database row change here. Cached copies in the maps keep
     * their read_status.
     */
    public void markAsUnread(ParentObJ journalObject) {
        if (journalObject.read_status == 1) {
            ContentValues values = new ContentValues();
            journalObject.read_status = 0;
            values.put("read_status", "0");
            journalsApi.updateJournals(values, journalObject.id);
            setJournalUnreadCount();
        }
    }

    public void markAsViewed(JournalsJsonModel.JournalObject journalObject) {
        if (journalObject != null) {
            ContentValues values = new ContentValues();
            values.put("view_status", 1);
            journalsApi.updateJournals(values, journalObject.id);
        }
    }

    /**
     * Writes favourite fields for a journal by id only. No cached object is touched.
     */
    public void updateFavouriteData(int journalId, int isFavourite, long favouriteTimeStamp) {
        ContentValues values = new ContentValues();
        values.put("favourite_status", isFavourite);
        values.put("favourite_timestamp", favouriteTimeStamp);
        journalsApi.updateJournals(values, journalId);
    }

    /**
     * Toggles the favourite flag: 1 becomes 0, and any other value becomes 1. The new state is
     * written to the row, then copied into every cached map entry with that id, checking the
     * unarchived group map before the archived one.
     */
    public void updateFavouriteStatus(ParentObJ journal, long timestamp, int favouriteSentStatus) {
        if (journal != null) {
            int isFavourite;
            isFavourite = journal.isFavourite == 1 ? 0 : 1;
            journal.isFavourite = isFavourite;
            journal.favouriteSortTimestamp = timestamp;
            journal.favouriteSentStatus = favouriteSentStatus;
            ContentValues values = new ContentValues();
            values.put("favourite_status", isFavourite);
            values.put("favourite_timestamp", timestamp);
            values.put("favourite_sent_status", favouriteSentStatus);
            journalsApi.updateJournals(values, journal.id);

            if (mUnarchiveGroupJournals.containsKey(journal.id)) {
                updateJournalObject(mUnarchiveGroupJournals.getByKey(journal.id), isFavourite, timestamp, favouriteSentStatus);
            } else if (mArchiveGroupJournals.containsKey(journal.id)) {
                updateJournalObject(mArchiveGroupJournals.getByKey(journal.id), isFavourite, timestamp, favouriteSentStatus);
            }

            if (mUnArchiveJournals.containsKey(journal.id)) {
                updateJournalObject(mUnArchiveJournals.getByKey(journal.id), isFavourite, timestamp, favouriteSentStatus);
            } else if (mArchiveJournals.containsKey(journal.id)) {
                updateJournalObject(mArchiveJournals.getByKey(journal.id), isFavourite, timestamp, favouriteSentStatus);
            }
        }
    }

    private void updateJournalObject(ParentObJ journal, int isFavourite, long timestamp, int favouriteSentStatus) {
        journal.isFavourite = isFavourite;
        journal.favouriteSortTimestamp = timestamp;
        journal.favouriteSentStatus = favouriteSentStatus;
    }

    public void updateFavouriteSentStatus(ParentObJ journal, int favouriteSentStatus) {
        if (journal != null) {
            ContentValues values = new ContentValues();
            values.put("favourite_sent_status", favouriteSentStatus);
            journalsApi.updateJournals(values, journal.id);
        }
    }

    /**
     * Writes favourite_sent_status = 0 through JournalsApi.updateAllFavouriteUnsentToSentStatus.
     * Which rows are affected is decided there.
     */
    public void updateAllFavouriteUnsentToSentStatus() {
        ContentValues values = new ContentValues();
        values.put("favourite_sent_status", 0);
        journalsApi.updateAllFavouriteUnsentToSentStatus(values);
    }

    /**
     * Returns 1 if any journal rows were reported deleted, else 0. Inserting updated journals does
     * not count toward the result.
     */
    private synchronized int insertBulkJournals(ArrayList<JournalsJsonModel.JournalGroupObject> journalGroups) {
        // One group row is built per incoming group, including groups later found empty. All rows
        // are written together after the loop.
        ContentValues[] groupContentValues = new ContentValues[journalGroups.size()];

        int countJournals = 0;
        boolean hasMoreJournal = true;
        for (int i = 0; i < journalGroups.size(); i++) {
            JournalsJsonModel.JournalGroupObject journalGroup = journalGroups.get(i);
            groupContentValues[i] = new ContentValues();
            if (journalGroup.updated_on > mLastTimeStamp) {
                mLastTimeStamp = journalGroup.updated_on;
            }
            groupContentValues[i].put("journal_group_id", journalGroup.id);
            groupContentValues[i].put("is_deleted", journalGroup.is_deleted);
            groupContentValues[i].put("name", journalGroup.name);
            groupContentValues[i].put("updated_on", journalGroup.updated_on);
            groupContentValues[i].put("created_on", journalGroup.created_on);
            groupContentValues[i].put("admin_id", journalGroup.admin_id);
            groupContentValues[i].put("image", journalGroup.image);
            // has_more_journal is not sent by the server. It keeps the cached value when the group
            // is known and defaults to true for new groups, so paging stays enabled.
            hasMoreJournal = true;
            if (journalGroupsList.containsKey(journalGroup.id)) {
                hasMoreJournal = journalGroupsList.getByKey(journalGroup.id).hasMoreJournal;
            }
            groupContentValues[i].put("has_more_journal", hasMoreJournal ? 1 : 0);


            // Deletions run before inserts, so a journal both deleted and updated in the same
            // delta stays stored.
            if (journalGroup.journals.deleted != null && journalGroup.journals.deleted.size() > 0) {
                for (int k = 0; k < journalGroup.journals.deleted.size(); k++) {
                    countJournals = countJournals + journalsApi.deleteJournals(journalGroup.journals.deleted.get(k));
                }

            }
            if (journalGroup.journals.updated != null && journalGroup.journals.updated.size() > 0) {
                ContentValues[] journalContentValues = new ContentValues[journalGroup.journals.updated.size()];
                for (int j = 0; j < journalGroup.journals.updated.size(); j++) {
                    JournalsJsonModel.JournalObject journal = journalGroup.journals.updated.get(j);
                    journalContentValues[j] = new ContentValues();
                    journalContentValues[j].put("journal_id", journal.id);
                    journalContentValues[j].put("journal_group_id", journal.journal_group_id);
                    journalContentValues[j].put("title", journal.title);
                    journalContentValues[j].put("admin_id", journal.admin_id);
                    journalContentValues[j].put("date", journal.date);
                    journalContentValues[j].put("desc", journal.description);
                    journalContentValues[j].put("is_journal_deleted", journal.is_deleted);
                    journalContentValues[j].put("read_status", journal.read_status);
                    journalContentValues[j].put("view_status", journal.view_status);
                    journalContentValues[j].put("status", journal.status);
                    journalContentValues[j].put("updated_on", journal.updated_on);
                    journalContentValues[j].put("created_on", journal.created_on);
                    journalContentValues[j].put("time_stamp", journal.dateTimeStamp);
                    journalContentValues[j].put("image", journal.image);
                    journalContentValues[j].put("groupName", journalGroup.name);
                    // Archive state comes from the group object here, and a journal already in the
                    // archived map stays archived.
                    journalContentValues[j].put("is_archive", (journalGroup.isArchive || mArchiveJournals.containsKey(journal.id)) ? 1 : 0);
                    journalContentValues[j].put("description_without_html_tag", journal.description_notags);
                    journalContentValues[j].put("attached_document", journal.documents);
                    journalContentValues[j].put("favourite_status", journal.isFavourite);
                    journalContentValues[j].put("favourite_timestamp", journal.favouriteSortTimestamp);
                    journalContentValues[j].put("favourite_sent_status", journal.favouriteSentStatus);
                }
                journalsApi.insertBulkJournals(journalContentValues);
            }

            // The count is taken after this group's deletes and inserts. A group left with no
            // journals is dropped from the cache and the table.
            journalGroup.journalCount = journalsApi.countJournals(journalGroup.id);
            if (journalGroup.journalCount > 0) {
                journalGroupsList.add(journalGroup.id, journalGroup);
            } else {
                journalGroupsList.removeKey(journalGroup.id);
                journalsApi.deleteJournalsGroup(journalGroup.id);
            }
        }
        journalsApi.insertBulkJournalsGroup(groupContentValues);
        if (countJournals > 0)
            return 1;
        else
            return 0;
    }

    /**
     * Inserts loose journals outside a group delta, unarchived unless already in the archived map,
     * then reloads all caches and the badge. Null or empty input does nothing.
     */
    public void insertJournals(ArrayList<JournalsJsonModel.JournalObject> journalGroups) {
        if (journalGroups != null && journalGroups.size() > 0) {
            ContentValues[] journalContentValues = new ContentValues[journalGroups.size()];
            for (int j = 0; j < journalGroups.size(); j++) {
                JournalsJsonModel.JournalObject journal = journalGroups.get(j);
                journalContentValues[j] = new ContentValues();
                journalContentValues[j].put("journal_id", journal.id);
                journalContentValues[j].put("journal_group_id", journal.journal_group_id);
                journalContentValues[j].put("title", journal.title);
                journalContentValues[j].put("admin_id", journal.admin_id);
                journalContentValues[j].put("date", journal.date);
                journalContentValues[j].put("desc", journal.description);
                journalContentValues[j].put("is_journal_deleted", journal.is_deleted);
                journalContentValues[j].put("read_status", journal.read_status);
                journalContentValues[j].put("view_status", journal.view_status);
                journalContentValues[j].put("status", journal.status);
                journalContentValues[j].put("updated_on", journal.updated_on);
                journalContentValues[j].put("created_on", journal.created_on);
                journalContentValues[j].put("time_stamp", journal.dateTimeStamp);
                journalContentValues[j].put("image", journal.image);
                journalContentValues[j].put("groupName", journal.group_name);
                journalContentValues[j].put("is_archive", mArchiveJournals.containsKey(journal.id) ? 1 : 0);
                journalContentValues[j].put("description_without_html_tag", journal.description_notags);
                journalContentValues[j].put("attached_document", journal.documents);
                journalContentValues[j].put("favourite_status", journal.isFavourite);
                journalContentValues[j].put("favourite_timestamp", journal.favouriteSortTimestamp);
                journalContentValues[j].put("favourite_sent_status", journal.favouriteSentStatus);
            }
            journalsApi.insertBulkJournals(journalContentValues);
            getJournalGroupDataFromDatabase();
            setJournalUnreadCount();
        }
    }

    /**
     * Adds or replaces groups that have at least one journal, but never removes cached groups, so
     * callers delete stale ones first. It ends by rebuilding the all-journals maps, which also
     * raises mLastTimeStamp through getJournal.
     */
    private void getJournalGroupDataFromDatabase() {
        Cursor journalsGroupCursor = journalsApi.getAllJournalsGroup();
        if (journalsGroupCursor != null) {
            journalsGroupCursor.moveToFirst();
            boolean hasMoreJournal;
            while (!journalsGroupCursor.isAfterLast()) {
                JournalsJsonModel.JournalGroupObject groupObject = new JournalsJsonModel.JournalGroupObject();

                groupObject.row_id = journalsGroupCursor.getInt(journalsGroupCursor.getColumnIndex("_id"));
                groupObject.id = journalsGroupCursor.getInt(journalsGroupCursor.getColumnIndex("journal_group_id"));
                groupObject.is_deleted = journalsGroupCursor.getInt(journalsGroupCursor.getColumnIndex("is_deleted"));
                groupObject.name = journalsGroupCursor.getString(journalsGroupCursor.getColumnIndex("name"));
                groupObject.updated_on = journalsGroupCursor.getLong(journalsGroupCursor.getColumnIndex("updated_on"));
                groupObject.image = journalsGroupCursor.getString(journalsGroupCursor.getColumnIndex("image"));
                hasMoreJournal = journalsGroupCursor.getInt(journalsGroupCursor.getColumnIndex("has_more_journal")) == 1 ? true : false;
                groupObject.hasMoreJournal = hasMoreJournal;
                groupObject.journalCount = journalsApi.countJournals(groupObject.id);
                if (groupObject.updated_on > mLastTimeStamp) {
                    mLastTimeStamp = groupObject.updated_on;
                }
                if (groupObject.journalCount > 0) {
                    journalGroupsList.add(groupObject.id, groupObject);
                }
                journalsGroupCursor.moveToNext();
            }
            journalsGroupCursor.close();
        }
        // Runs even when the group cursor is null, so the journal maps are always rebuilt.
        getAllJournalDataFromDatabase();
    }

    /**
     * Also stores the fresh count in mUnreadJournalCount.
     */
    public int getUnreadCount() {
        mUnreadJournalCount = journalsApi.countAllUnreadJournals();
        return mUnreadJournalCount;
    }

    /**
     * Clears the per-group maps before reading, so a null cursor leaves both maps empty and
     * mLeastTimeStamp at 0. Example: rows with updated_on 500, 300 and 400 leave 300.
     */
    private void getJournalDataFromDatabase(int groupId) {
        mUnarchiveGroupJournals.clear();
        mArchiveGroupJournals.clear();
        mLeastTimeStamp = 0;
        Cursor journalsCursor = journalsApi.getJournals(groupId);
        if (journalsCursor != null) {
            journalsCursor.moveToFirst();
            while (!journalsCursor.isAfterLast()) {
                JournalsJsonModel.JournalObject journalObject = getJournal(journalsCursor);
                if (journalObject.isArchive) {
                    mArchiveGroupJournals.add(journalObject.id, journalObject);
                } else {
                    mUnarchiveGroupJournals.add(journalObject.id, journalObject);
                }
                if ((mLeastTimeStamp > journalObject.updated_on) || mLeastTimeStamp == 0)
                    mLeastTimeStamp = journalObject.updated_on;
                journalsCursor.moveToNext();
            }
            journalsCursor.close();
        }
    }

    /**
     * Returns null when no row matches.
     */
    public JournalsJsonModel.JournalObject getJournalById(int id) {
        Cursor journalsCursor = journalsApi.getJournalById(id);
        if (journalsCursor != null && journalsCursor.moveToFirst()) {
            JournalsJsonModel.JournalObject journalObject = getJournal(journalsCursor);
            journalsCursor.close();
            return journalObject;
        }
        return null;
    }

    /**
     * Rebuilds both all-journals maps from scratch. Each journal goes into exactly one of them
     * according to is_archive.
     */
    public void getAllJournalDataFromDatabase() {
        mUnArchiveJournals.clear();
        mArchiveJournals.clear();
        Cursor journalsCursor = journalsApi.getAllJournals();
        if (journalsCursor != null) {
            journalsCursor.moveToFirst();
            while (!journalsCursor.isAfterLast()) {
                JournalsJsonModel.JournalObject journalObject = getJournal(journalsCursor);
                if (journalObject.isArchive)
                    mArchiveJournals.add(journalObject.id, journalObject);
                else
                    mUnArchiveJournals.add(journalObject.id, journalObject);
                journalsCursor.moveToNext();
            }
            journalsCursor.close();
        }
    }

    /**
     * The rows returned depend on the timeStamp filter in JournalsApi.getAllJournals. Nothing is
     * cached, and an empty list is returned when the cursor is null.
     */
    public ArrayList<JournalsJsonModel.JournalObject> getmUnarchiveGroupJournals(long timeStamp) {
        Cursor journalsCursor = journalsApi.getAllJournals(timeStamp);
        ArrayList<JournalsJsonModel.JournalObject> array = new ArrayList<>();
        if (journalsCursor != null) {
            journalsCursor.moveToFirst();
            while (!journalsCursor.isAfterLast()) {
                JournalsJsonModel.JournalObject journalObject = getJournal(journalsCursor);
                array.add(journalObject);

                journalsCursor.moveToNext();
            }
            journalsCursor.close();
        }
        return array;
    }

    public ArrayList<JournalsJsonModel.JournalObject> getFavouriteJournals() {
        Cursor journalsCursor = journalsApi.getAllFavouriteJournals();
        ArrayList<JournalsJsonModel.JournalObject> array = new ArrayList<>();
        if (journalsCursor != null) {
            journalsCursor.moveToFirst();
            while (!journalsCursor.isAfterLast()) {
                JournalsJsonModel.JournalObject journalObject = getJournal(journalsCursor);
                array.add(journalObject);

                journalsCursor.moveToNext();
            }
            journalsCursor.close();
        }
        return array;
    }

    public ArrayList<JournalsJsonModel.JournalObject> getUnsentFavouriteJournals() {
        Cursor journalsCursor = journalsApi.getAllUnsentFavouriteJournals();
        ArrayList<JournalsJsonModel.JournalObject> array = new ArrayList<>();
        if (journalsCursor != null) {
            journalsCursor.moveToFirst();
            while (!journalsCursor.isAfterLast()) {
                JournalsJsonModel.JournalObject journalObject = getJournal(journalsCursor);
                array.add(journalObject);

                journalsCursor.moveToNext();
            }
            journalsCursor.close();
        }
        return array;
    }

    /**
     * Maps the current cursor row without moving it. As a side effect it raises mLastTimeStamp, so
     * any read path can advance the sync point.
     */
    private JournalsJsonModel.JournalObject getJournal(Cursor journalsCursor) {
        JournalsJsonModel.JournalObject journalObject = new JournalsJsonModel.JournalObject();
        journalObject.row_id = journalsCursor.getInt(journalsCursor.getColumnIndex("_id"));
        journalObject.id = journalsCursor.getInt(journalsCursor.getColumnIndex("journal_id"));
        journalObject.admin_id = journalsCursor.getInt(journalsCursor.getColumnIndex("admin_id"));
        journalObject.journal_group_id = journalsCursor.getInt(journalsCursor.getColumnIndex("journal_group_id"));
        journalObject.is_deleted = journalsCursor.getInt(journalsCursor.getColumnIndex("is_journal_deleted"));
        journalObject.description = journalsCursor.getString(journalsCursor.getColumnIndex("desc"));
        journalObject.title = journalsCursor.getString(journalsCursor.getColumnIndex("title"));
        journalObject.read_status = journalsCursor.getInt(journalsCursor.getColumnIndex("read_status"));
        journalObject.view_status = journalsCursor.getInt(journalsCursor.getColumnIndex("view_status"));
        // Read as int even though the field is compared with long timestamps elsewhere.
        journalObject.updated_on = journalsCursor.getInt(journalsCursor.getColumnIndex("updated_on"));
        journalObject.created_on = journalsCursor.getInt(journalsCursor.getColumnIndex("created_on"));
        journalObject.date = journalsCursor.getString(journalsCursor.getColumnIndex("date"));
        journalObject.dateTimeStamp = journalsCursor.getLong(journalsCursor.getColumnIndex("time_stamp"));
        journalObject.image = journalsCursor.getString(journalsCursor.getColumnIndex("image"));
        journalObject.group_name = journalsCursor.getString(journalsCursor.getColumnIndex("groupName"));
        journalObject.isArchive = journalsCursor.getInt(journalsCursor.getColumnIndex("is_archive")) == 1;
        journalObject.description_notags = journalsCursor.getString(journalsCursor.getColumnIndex("description_without_html_tag"));
        journalObject.documents = journalsCursor.getString(journalsCursor.getColumnIndex("attached_document"));
        journalObject.isFavourite = journalsCursor.getInt(journalsCursor.getColumnIndex("favourite_status"));
        journalObject.favouriteSortTimestamp = journalsCursor.getLong(journalsCursor.getColumnIndex("favourite_timestamp"));
        journalObject.favouriteSentStatus = journalsCursor.getInt(journalsCursor.getColumnIndex("favourite_sent_status"));

        if (journalObject.updated_on > mLastTimeStamp) {
            mLastTimeStamp = journalObject.updated_on;
        }
        return journalObject;
    }

    /**
     * Flips archive state in the database and object, then moves the object between the two
     * all-journals maps. Ids in neither map are ignored.
     */
    public void updateJournal(int id) {
        ParentObJ object = mUnArchiveJournals.getByKey(id);
        if (object == null)
            object = mArchiveJournals.getByKey(id);
        if (object != null) {
            updateJournalArchiveStatus(object);
            if (!object.isArchive) {
                mUnArchiveJournals.add(id, object);
                mArchiveJournals.removeKey(id);
            } else {
                mArchiveJournals.add(id, object);
                mUnArchiveJournals.removeKey(id);
            }
        }
    }

    /**
     * Like updateJournal, but it keeps both the per-group maps and the all-journals maps in step.
     * Only the per-group maps are searched for the id.
     */
    public void updateGroupJournal(int id) {
        ParentObJ object = mUnarchiveGroupJournals.getByKey(id);
        if (object == null)
            object = mArchiveGroupJournals.getByKey(id);
        if (object != null) {
            updateJournalArchiveStatus(object);
            if (!object.isArchive) {
                mUnarchiveGroupJournals.add(id, object);
                mArchiveGroupJournals.removeKey(id);

                mUnArchiveJournals.add(id, object);
                mArchiveJournals.removeKey(id);

            } else {
                mArchiveGroupJournals.add(id, object);
                mArchiveJournals.add(id, object);

                mUnarchiveGroupJournals.removeKey(id);
                mUnArchiveJournals.removeKey(id);
            }
        }
    }


    /**
     * The negated value is written before the field flips. Reversing these lines would write the
     * old state back.
     */
    private void updateJournalArchiveStatus(ParentObJ object) {
        ContentValues values = new ContentValues();
        values.put("is_archive", !object.isArchive ? 1 : 0);
        journalsApi.updateJournals(values, object.id);
        object.isArchive = !object.isArchive;
    }

    /**
     * Clears selection marks only in the unarchived map for the chosen mode.
     */
    public void uncheckedJournals(boolean isGroup) {
        if (isGroup) {
            for (Integer key : mUnarchiveGroupJournals) {
                mUnarchiveGroupJournals.getByKey(key).isChecked = false;
            }
        } else {
            for (Integer key : mUnArchiveJournals) {
                mUnArchiveJournals.getByKey(key).isChecked = false;
            }
        }
    }

    /**
     * Loads from the database off the main thread. The listener runs on the main thread
     * afterwards, with the mListener held at that time.
     */
    private class getDataTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... params) {
            if (isGroup) {
                getJournalGroupDataFromDatabase();
            } else {
                getJournalDataFromDatabase(params[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (mListener != null) mListener.onDataLoaded("journals");
        }
    }

    /**
     * The journals menu entry sits at index FRAGMENT_JOURNALS. The range check skips the update when
     * the navigation list is shorter or the index is negative, and an out-of-bounds error from a
     * concurrent list change is logged and ignored.
     */
    public void setJournalUnreadCount() {
        if (NavigationMenuUtils.FRAGMENT_JOURNALS < NavigationItemsHelper.getInstance().getList().size() && NavigationMenuUtils.FRAGMENT_JOURNALS >= 0) {
            try {
                NavigationItemsHelper.getInstance().getList().get(NavigationMenuUtils.FRAGMENT_JOURNALS).setLabel(getUnreadCount());
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the group as fully paged, both in its row and in the cached group object when one
     * exists.
     */
    public void updateHasMoreColumnInJournaGroup(int groupId) {
        ContentValues values = new ContentValues();
        values.put("has_more_journal", 0);
        journalsApi.updateJournalGroup(values, groupId);
        if (mHelper.getJournalsGroup() != null && mHelper.getJournalsGroup().getByKey(groupId) != null) {
            mHelper.getJournalsGroup().getByKey(groupId).hasMoreJournal = false;
        }
    }
}
