/*
 * Wraps the content resolver calls for the board-and-staff table behind one shared instance, so
 * callers pass plain ids and get cursors back or trigger writes. Every query and write targets
 * TwoWayContentProvider.CONTENT_URI_BOARD_AND_STAFF, with selections built on
 * BoardStaffMembersTable columns and ids bound as string arguments.
 */
package com.app.twoway.database.BoardAndStaff;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.twoway.database.contentprovider.TwoWayContentProvider;

public class BoardAndStaffApi {

    private Context mContext;
    private static BoardAndStaffApi boardAndStaffApi;

    /**
     * The instance is created on the first call and returned on every later one, so the context
     * passed later is ignored and the first context given is the one kept.
     */
    public static BoardAndStaffApi getInstance(Context context) {
        if (boardAndStaffApi == null)
            boardAndStaffApi = new BoardAndStaffApi(context);

        return boardAndStaffApi;
    }

    public BoardAndStaffApi(Context mContext) {
        this.mContext = mContext;
    }

    public void deleteBoardAndStaff(int id) {
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_BOARD_AND_STAFF, BoardStaffMembersTable.COLUMN_BOARD_STAFF_MEMBER_ID + " = ?", new String[]{id + ""});

    }

    /**
     * Returns rows whose category equals "1", sorted by ranking ascending; the caller owns the
     * returned cursor and must close it.
     */
    public Cursor getAllBoard() {
        return mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_BOARD_AND_STAFF, null, BoardStaffMembersTable.COLUMN_CATEGORY + "=?", new String[]{"1"}, BoardStaffMembersTable.COLUMN_RANKING + " ASC");
    }

    /**
     * Same query as getAllBoard, but for category "0".
     */
    public Cursor getAllStaff() {
        return mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_BOARD_AND_STAFF, null, BoardStaffMembersTable.COLUMN_CATEGORY + "=?", new String[]{"0"}, BoardStaffMembersTable.COLUMN_RANKING + " ASC");
    }

    public Cursor getBoardOrStaff(int user_id) {
        return mContext.getContentResolver().
                query(TwoWayContentProvider.CONTENT_URI_BOARD_AND_STAFF, null,
                        BoardStaffMembersTable.COLUMN_USER_ID + "=?",
                        new String[]{String.valueOf(user_id)}, null);
    }

    /**
     * Projects only the notes column for the given server id; the UNIQUE constraint on that id
     * allows at most one matching row.
     */
    public Cursor getBoardOrStaffNotes(int id) {
        return mContext.getContentResolver().
                query(TwoWayContentProvider.CONTENT_URI_BOARD_AND_STAFF, new String[]{BoardStaffMembersTable.COLUMN_NOTES},
                        BoardStaffMembersTable.COLUMN_BOARD_STAFF_MEMBER_ID + "=?",
                        new String[]{String.valueOf(id)}, null);
    }

    /**
     * A null selection deletes every row in the table.
     */
    public void clear() {
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_BOARD_AND_STAFF, null, null);
    }

    public void updateBoardAndStaff(ContentValues values, int id) {
        mContext.getContentResolver().update(TwoWayContentProvider.CONTENT_URI_BOARD_AND_STAFF, values, BoardStaffMembersTable.COLUMN_BOARD_STAFF_MEMBER_ID + "=?", new String[]{id + ""});
    }

    /**
     * Returns the row count reported by the provider's bulkInsert.
     */
    public int insertBulkBoardAndStaff(ContentValues[] values) {
        return mContext.getContentResolver().bulkInsert(TwoWayContentProvider.CONTENT_URI_BOARD_AND_STAFF, values);
    }

}
