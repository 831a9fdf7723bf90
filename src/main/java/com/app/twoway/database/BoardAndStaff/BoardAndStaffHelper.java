/*
 * Keeps an in-memory map of board and staff members, keyed by server id, in step with the local
 * table reached through BoardAndStaffApi. Server responses enter through insertBoardStaff, which
 * writes updated rows while keeping any locally saved notes, reloads the map from the database,
 * then removes deleted ids from both places. loadData fills the map once on a background task and
 * then tells the listener, while later calls answer at once from memory. mReloadCount lets a
 * synchronous reload win over a background load that started earlier, and mLastTimeStamp tracks
 * the newest updated_on value seen.
 */
package com.app.twoway.database.BoardAndStaff;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.app.twoway.data.AppConstant;
import com.app.twoway.data.AppPreference;
import com.app.twoway.database.users.UserDetailsHelper;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.object.BoardStaffJsonModel;
import com.app.twoway.util.SortedListHashMap;
import com.app.twoway.util.UtilityFunctions;

import java.util.ArrayList;

public class BoardAndStaffHelper implements AppConstant {

    private static BoardAndStaffHelper mHelper;
    private BoardAndStaffApi boardAndStaffApi;
    private SortedListHashMap<Integer, BoardStaffJsonModel.BoardStaffMember> boardAndStaffList;
    private OnDataLoadListener mListener;
    private Context mContext;
    /**
     * Holds the largest updated_on seen in server data or database rows. It only grows, and it
     * starts again from 0 only when a new instance is built after resetInstance.
     */
    private int mLastTimeStamp = 0;
    /**
     * Bumped by every synchronous reload; a getDataTask compares it with the value it captured at
     * creation to tell whether its own result is stale.
     */
    private int mReloadCount = 0;

    public BoardAndStaffHelper(Context mContext) {
        this.mContext = mContext;
        boardAndStaffApi = BoardAndStaffApi.getInstance(mContext);
        boardAndStaffList = new SortedListHashMap<>(null);
    }

    public static BoardAndStaffHelper getInstance(Context context) {
        if (mHelper == null)
            mHelper = new BoardAndStaffHelper(context);

        return mHelper;
    }

    /**
     * Drops the shared reference so the next getInstance builds a fresh helper with an empty map
     * and a timestamp of 0.
     */
    public static void resetInstance() {
        mHelper = null;
    }

    /**
     * The listener is stored before anything else, so the background task reports to whichever
     * listener is current when it finishes, which may not be this one. The database is read only
     * while the map is empty; an empty table leaves it empty, so each call then starts another
     * task.
     */
    public void loadData(OnDataLoadListener listener) {
        this.mListener = listener;
        if (boardAndStaffList.size() == 0)
            new getDataTask().execute();
        else {
            if (mListener != null)
                mListener.onDataLoaded("board_staff");
        }
    }

    public SortedListHashMap<Integer, BoardStaffJsonModel.BoardStaffMember> getBoardAndStaffList() {
        return boardAndStaffList;
    }

    /**
     * For example, after rows with updated_on 100 and 250 have been seen this returns "250";
     * before any are seen it returns "0".
     */
    public String getLastTimeStamp() {
        return "" + mLastTimeStamp;
    }

    /**
     * Synchronized on the helper, the same lock held by getDataFromDatabase and by the list swap
     * in getDataTask. Updates are applied before deletes, so an id present in both lists ends up
     * deleted.
     */
    public synchronized void insertBoardStaff(BoardStaffJsonModel.BoardStaffResponse model) {
        if (model != null && model.data != null && model.data.boardAndStaffMembers != null && model.data.boardAndStaffMembers.updated != null && model.data.boardAndStaffMembers.updated.size() > 0) {
            insertBulkBoardStaff(model.data.boardAndStaffMembers.updated);
        }

        if (model != null && model.data != null && model.data.boardAndStaffMembers != null && model.data.boardAndStaffMembers.deleted != null && model.data.boardAndStaffMembers.deleted.size() > 0) {
            deleteBoardAndStaff(model.data.boardAndStaffMembers.deleted);
        }
    }


    /**
     * delete boardAndStaff members
     *
     * @param deleted : deleted member id's
     */
    private void deleteBoardAndStaff(ArrayList<Integer> deleted) {
        // Each id is removed from the table and then from the map; the map is not reloaded
        // afterwards.
        for (int i = 0; i < deleted.size(); i++) {
            boardAndStaffApi.deleteBoardAndStaff(deleted.get(i));
            if (boardAndStaffList != null && boardAndStaffList.size() > 0)
                if (boardAndStaffList.containsKey(deleted.get(i)))
                    boardAndStaffList.removeKey(deleted.get(i));
        }
    }

    /**
     * Updates only the notes of a staff/board member rather than replacing the complete row.
     */
    public void updateNotes(String notes, int staffBoardId) {
        ContentValues values = new ContentValues();
        values.put(BoardStaffMembersTable.COLUMN_NOTES, notes);
        // Only the notes column is written, so the row's other fields keep their values.
        boardAndStaffApi.updateBoardAndStaff(values, staffBoardId);
        //Updating local arraylist from database.
        getDataFromDatabase();
    }

    private void insertBulkBoardStaff(ArrayList<BoardStaffJsonModel.BoardStaffMember> updated) {
        // One ContentValues is built per member, in the server list's order, and all of them are
        // sent in a single bulk insert.
        ContentValues[] values = new ContentValues[updated.size()];
        for (int i = 0; i < updated.size(); i++) {

            BoardStaffJsonModel.BoardStaffMember model = updated.get(i);
            // Notes are read before the insert because the table's ON CONFLICT REPLACE on id
            // replaces the whole row, and the server values below carry no notes; without this
            // lookup a sync would erase them.
            BoardStaffJsonModel.BoardStaffMember savedModel = getBoardStaffNotesById(model.id);
            values[i] = new ContentValues();
            values[i].put(BoardStaffMembersTable.COLUMN_BOARD_STAFF_MEMBER_ID, model.id);
            values[i].put(BoardStaffMembersTable.COLUMN_ADMIN_ID, model.admin_id);
            values[i].put(BoardStaffMembersTable.COLUMN_NAME, model.name);
            values[i].put(BoardStaffMembersTable.COLUMN_CATEGORY, model.category);
            values[i].put(BoardStaffMembersTable.COLUMN_UNION_TITLE, model.union_title);
            values[i].put(BoardStaffMembersTable.COLUMN_RANKING, model.ranking);
            values[i].put(BoardStaffMembersTable.COLUMN_POSITION, model.position);
            values[i].put(BoardStaffMembersTable.COLUMN_AIRLINE_GROUP_ID, model.airline_group_id);
            values[i].put(BoardStaffMembersTable.COLUMN_EMAIL, model.email);
            values[i].put(BoardStaffMembersTable.COLUMN_WORK_EMAIL, model.work_email);
            values[i].put(BoardStaffMembersTable.COLUMN_IS_SHOW_EMAIL, model.is_show_email);
            values[i].put(BoardStaffMembersTable.COLUMN_IS_SHOW_WORK_EMAIL, model.is_show_work_email);
            values[i].put(BoardStaffMembersTable.COLUMN_PHONE, model.phone);
            values[i].put(BoardStaffMembersTable.COLUMN_MOBILE, model.mobile);
            values[i].put(BoardStaffMembersTable.COLUMN_PHOTO, model.photo);
            values[i].put(BoardStaffMembersTable.COLUMN_USER_ID, model.user_id);
            values[i].put(BoardStaffMembersTable.COLUMN_CREATED_ON, model.created_on);
            values[i].put(BoardStaffMembersTable.COLUMN_UPDATED_ON, model.updated_on);
            values[i].put(BoardStaffMembersTable.COLUMN_IS_DELETED, model.is_deleted);
            values[i].put(BoardStaffMembersTable.COLUMN_AIRLINE_GROUP_CODE, model.airline_group_code);
            values[i].put(BoardStaffMembersTable.COLUMN_AIRLINE_GROUP_NAME, model.airline_group_name);

            // Only non-empty saved notes are carried over; otherwise the column is left out and
            // the new row holds null for notes.
            if (savedModel != null && !TextUtils.isEmpty(savedModel.notes))
                values[i].put(BoardStaffMembersTable.COLUMN_NOTES, savedModel.notes);

            // A user_id of 0 skips storing user data. A user whose id matches the one in
            // AppPreference goes through insertData, and any other goes through insertUserData.
            if (model.userData.user_id != 0) {
                if (model.userData.user_id != AppPreference.getInstance(mContext).getUserId())
                    UserDetailsHelper.getInstance(mContext).insertUserData(model.userData);
                else
                    UserDetailsHelper.getInstance(mContext).insertData(model.userData);
            }

            //set latest timestamp for data...
            if (model.updated_on > mLastTimeStamp)
                mLastTimeStamp = model.updated_on;
        }

        // The insert runs only after the loop, so every notes lookup above sees the table as it
        // was before this sync.
        boardAndStaffApi.insertBulkBoardAndStaff(values);
        //Updating local arraylist from database.
        getDataFromDatabase();
    }

    /**
     * Returns a model holding only notes for the given server id, or null when the cursor is null
     * or has no row; the cursor is closed on both paths.
     */
    private BoardStaffJsonModel.BoardStaffMember getBoardStaffNotesById(int id) {
        Cursor cursor = boardAndStaffApi.getBoardOrStaffNotes(id);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                BoardStaffJsonModel.BoardStaffMember model = new BoardStaffJsonModel.BoardStaffMember();
                model.notes = cursor.getString(cursor.getColumnIndex(BoardStaffMembersTable.COLUMN_NOTES));
                cursor.close();
                return model;
            }
            cursor.close();
        }
        return null;
    }

    /**
     * Load cursor data from database into arraylist.
     */
    public void getData(Cursor cursor) {
        // Rows go into a temporary list first and are then added to the map by server id. The map
        // is not cleared here, so a caller that wants a fresh list clears it first, as
        // getDataFromDatabase does.
        ArrayList<BoardStaffJsonModel.BoardStaffMember> models = new ArrayList<>();
        readData(cursor, models);
        for (BoardStaffJsonModel.BoardStaffMember model : models)
            boardAndStaffList.add(model.id, model);
    }

    /**
     * Walks the cursor from its first row to the end and closes it; a null cursor is skipped. On
     * an empty cursor isAfterLast is already true after moveToFirst, so nothing is added.
     */
    private void readData(Cursor cursor, ArrayList<BoardStaffJsonModel.BoardStaffMember> models) {
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BoardStaffJsonModel.BoardStaffMember model = new BoardStaffJsonModel.BoardStaffMember();
                model.id = cursor.getInt(cursor.getColumnIndex(BoardStaffMembersTable.COLUMN_BOARD_STAFF_MEMBER_ID));
                model.admin_id = cursor.getInt(cursor.getColumnIndex(BoardStaffMembersTable.COLUMN_ADMIN_ID));
                model.name = cursor.getString(cursor.getColumnIndex(BoardStaffMembersTable.COLUMN_NAME));
                model.category = cursor.getInt(cursor.getColumnIndex(BoardStaffMembersTable.COLUMN_CATEGORY));
                model.union_title = cursor.getString(cursor.getColumnIndex(BoardStaffMembersTable.COLUMN_UNION_TITLE));
                model.ranking = cursor.getInt(cursor.getColumnIndex(BoardStaffMembersTable.COLUMN_RANKING));
                model.position = cursor.getString(cursor.getColumnIndex(BoardStaffMembersTable.COLUMN_POSITION));
                model.airline_group_id = cursor.getString(cursor.getColumnIndex(BoardStaffMembersTable.COLUMN_AIRLINE_GROUP_ID));
                model.email = cursor.getString(cursor.getColumnIndex(BoardStaffMembersTable.COLUMN_EMAIL));
                model.work_email = cursor.getString(cursor.getColumnIndex(BoardStaffMembersTable.COLUMN_WORK_EMAIL));
                model.is_show_email = cursor.getInt(cursor.getColumnIndex(BoardStaffMembersTable.COLUMN_IS_SHOW_EMAIL));
                model.is_show_work_email = cursor.getInt(cursor.getColumnIndex(BoardStaffMembersTable.COLUMN_IS_SHOW_WORK_EMAIL));
                model.phone = cursor.getString(cursor.getColumnIndex(BoardStaffMembersTable.COLUMN_PHONE));
                model.mobile = cursor.getString(cursor.getColumnIndex(BoardStaffMembersTable.COLUMN_MOBILE));
                model.photo = cursor.getString(cursor.getColumnIndex(BoardStaffMembersTable.COLUMN_PHOTO));
                model.user_id = cursor.getInt(cursor.getColumnIndex(BoardStaffMembersTable.COLUMN_USER_ID));
                model.created_on = cursor.getInt(cursor.getColumnIndex(BoardStaffMembersTable.COLUMN_CREATED_ON));
                model.updated_on = cursor.getInt(cursor.getColumnIndex(BoardStaffMembersTable.COLUMN_UPDATED_ON));
                model.is_deleted = cursor.getString(cursor.getColumnIndex(BoardStaffMembersTable.COLUMN_IS_DELETED));
                model.airline_group_code = cursor.getString(cursor.getColumnIndex(BoardStaffMembersTable.COLUMN_AIRLINE_GROUP_CODE));
                model.airline_group_name = cursor.getString(cursor.getColumnIndex(BoardStaffMembersTable.COLUMN_AIRLINE_GROUP_NAME));
                model.notes = cursor.getString(cursor.getColumnIndex(BoardStaffMembersTable.COLUMN_NOTES));

                // Linked user details are fetched only for a non-zero user_id; otherwise userData
                // keeps whatever the model's constructor set.
                if (model.user_id != 0)
                    model.userData = UserDetailsHelper.getInstance(mContext).getDetails(model.user_id);

                models.add(model);
                // Advancing the cursor here is harmless, because the timestamp and image steps
                // below use only the model that was already read.
                cursor.moveToNext();

                //set latest timestamp for data...
                if (model.updated_on > mLastTimeStamp)
                    mLastTimeStamp = model.updated_on;

                // Requests each member's photo as it is read, using IMAGE_URL from AppConstant.
                UtilityFunctions.loadImage(IMAGE_URL, model.photo);
            }
            cursor.close();
        }

    }


    /**
     * Reads board rows and then staff rows off the main thread, then swaps them into the map in
     * onPostExecute.
     */
    private class getDataTask extends AsyncTask<Void, Void, ArrayList<BoardStaffJsonModel.BoardStaffMember>> {

        /**
         * Captured when loadData creates the task object, before execute is called.
         */
        private final int startCount = mReloadCount;

        @Override
        protected ArrayList<BoardStaffJsonModel.BoardStaffMember> doInBackground(Void... voids) {
            ArrayList<BoardStaffJsonModel.BoardStaffMember> models = new ArrayList<>();
            // Board rows come first and staff rows second, each group in ascending ranking order.
            readData(BoardAndStaffApi.getInstance(mContext).getAllBoard(), models);
            readData(BoardAndStaffApi.getInstance(mContext).getAllStaff(), models);
            return models;
        }

        @Override
        protected void onPostExecute(ArrayList<BoardStaffJsonModel.BoardStaffMember> models) {
            super.onPostExecute(models);
            synchronized (BoardAndStaffHelper.this) {
                // If a synchronous reload ran after this task was created, that newer result is
                // kept and these rows are dropped; the listener is still notified below.
                if (startCount == mReloadCount) {
                    boardAndStaffList.clear();
                    for (BoardStaffJsonModel.BoardStaffMember model : models)
                        boardAndStaffList.add(model.id, model);
                }
            }
            if (mListener != null)
                mListener.onDataLoaded("board_staff");
        }
    }

    /**
     * Runs on the caller's thread and holds the helper lock for the whole reload. Incrementing
     * mReloadCount marks any running getDataTask as stale.
     */
    private synchronized void getDataFromDatabase() {
        boardAndStaffList.clear();
        mReloadCount++;
        getData(BoardAndStaffApi.getInstance(mContext).getAllBoard());
        getData(BoardAndStaffApi.getInstance(mContext).getAllStaff());
    }

    /**
     * Returns the union_title of the first row linked to this user id, or null when there is none;
     * the cursor is closed on both paths.
     */
    public String getBoardOrStaff(int user_id) {
        Cursor cursor = boardAndStaffApi.getBoardOrStaff(user_id);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String type = cursor.getString(cursor.getColumnIndex(BoardStaffMembersTable.COLUMN_UNION_TITLE));
                cursor.close();
                return type;
            }
            cursor.close();
        }
        return null;
    }
}
