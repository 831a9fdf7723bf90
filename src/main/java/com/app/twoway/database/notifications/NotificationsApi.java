/*
 * Wraps the notifications content URI in plain query, update, delete and bulk-insert calls made
 * through the context's ContentResolver. Each filter is written as a column test bound to one
 * selection argument. Callers get back either raw Cursors, which they must close, or the row
 * counts the resolver reports.
 */
package com.app.twoway.database.notifications;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.twoway.database.contentprovider.TwoWayContentProvider;

public class NotificationsApi {

    private static NotificationsApi notificationsApi;
    private Context mContext;

    /**
     * Keeps only the first context passed in; later calls return that same instance and ignore
     * their argument.
     */
    public static NotificationsApi getInstance(Context mContext) {
        if (notificationsApi == null) {
            notificationsApi = new NotificationsApi(mContext);
        }
        return notificationsApi;
    }

    public NotificationsApi(Context context) {
        mContext = context;
    }

    public Cursor getAllNotifications() {
        Cursor cursor = mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_NOTIFICATION, null, null, null, null);
        return cursor;
    }

    public Cursor getNotificationById(int id) {
        Cursor cursor = mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_NOTIFICATION, null, NotificationsTable.COLUMN_NOTIFICATION_ID + " = ?", new String[]{"" + id}, null);
        return cursor;
    }

    public Cursor getNotificationUnReadCount() {
        // Filters on is_read = 0 and returns the matching rows themselves, so callers count unread
        // notifications by the cursor's row count.
        Cursor cursor = mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_NOTIFICATION, null, NotificationsTable.COLUMN_IS_READ + " = ?", new String[]{"0"}, null);
        return cursor;
    }

    public void clear() {
        // Passing no selection deletes every notification row.
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_NOTIFICATION, null, null);
    }

    public void updateNotification(ContentValues values, int id) {
        mContext.getContentResolver().update(TwoWayContentProvider.CONTENT_URI_NOTIFICATION, values, NotificationsTable.COLUMN_NOTIFICATION_ID + "=?", new String[]{"" + id});
    }

    public void markReadAllNotifications(ContentValues values) {
        // With no selection, the values are applied to every notification row.
        mContext.getContentResolver().update(TwoWayContentProvider.CONTENT_URI_NOTIFICATION, values, null, null);
    }

    public int deleteNotification(int notificationId) {
        // Returns the number of rows removed, or 0 if no row had that id.
        return mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_NOTIFICATION, NotificationsTable.COLUMN_NOTIFICATION_ID + " = ?", new String[]{"" + notificationId});
    }

    public int insertBulkNotifications(ContentValues[] values) {
        return mContext.getContentResolver().bulkInsert(TwoWayContentProvider.CONTENT_URI_NOTIFICATION, values);
    }
}
