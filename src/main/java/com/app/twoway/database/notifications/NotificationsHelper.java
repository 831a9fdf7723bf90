/*
 * Keeps an in-memory, newest-first list of notifications read from the notifications table, and
 * writes server responses into that table through NotificationsApi. loadData reads every row on a
 * background thread and sorts it by scheduled time. Only when that finishes does it swap the
 * result into notificationsList and call the listener, so the list is empty until the first load
 * completes. Both inserting and reading widen a tracked range of scheduled_on values, which
 * getLastTimeStamp and getmLeastTimeStamp report as strings.
 */
package com.app.twoway.database.notifications;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.app.twoway.data.AppConstant;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.object.NotificationJsonModel;
import com.app.twoway.object.NotificationJsonModel.Notification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NotificationsHelper implements AppConstant {

    private NotificationsApi notificationsApi;
    private ArrayList<Notification> notificationsList;
    private ArrayList<Notification> mLoadedList;

    /**
     * These hold the largest and smallest scheduled_on seen by this instance. mLastTimeStamp only
     * grows and mLeastTimeStamp only shrinks, except that a least value of 0 counts as unset and
     * is replaced by the next timestamp seen.
     */
    private long mLastTimeStamp = 0;
    private long mLeastTimeStamp = 0;

    private Context mContext;
    private static NotificationsHelper mHelper;
    private OnDataLoadListener mListener;

    /**
     * Holds the row count returned by the last bulk insert; it keeps the previous batch's value
     * when a response has no updated entries.
     */
    private int mRecordsInserted;

    public static NotificationsHelper getInstance(Context mContext) {
        if (mHelper == null) {
            mHelper = new NotificationsHelper(mContext);
        }
        return mHelper;
    }

    public static void resetInstance() {
        mHelper = null;
    }

    public NotificationsHelper(Context mContext) {
        notificationsApi = NotificationsApi.getInstance(mContext);
        notificationsList = new ArrayList<Notification>();
        this.mContext = mContext;
    }

    /**
     * Only the most recent listener is kept, so if two loads overlap, both completions notify that
     * one listener.
     */
    public void loadData(OnDataLoadListener listener) {
        this.mListener = listener;
        new getDataTask().execute();
    }

    public String getLastTimeStamp() {
        return mLastTimeStamp + "";
    }

    public String getmLeastTimeStamp() {
        return String.valueOf(mLeastTimeStamp);
    }

    public ArrayList<NotificationJsonModel.Notification> getNotificationsList() {
        return notificationsList;
    }

    /**
     * Deleted ids are applied before updated entries are inserted, so an id present in both lists
     * ends up stored. Nothing happens when the response, its data or its notification block is
     * null.
     */
    public void insertNotifications(NotificationJsonModel.NotificationResponse notificationResponse, char type) {

        if (notificationResponse != null && notificationResponse.data != null && notificationResponse.data.notification != null) {
            if (notificationResponse.data.notification.deleted != null && notificationResponse.data.notification.deleted.size() > 0) {
                deleteNotifications(notificationResponse.data.notification.deleted);
            }
            if (notificationResponse.data.notification.updated != null && notificationResponse.data.notification.updated.size() > 0) {
                insertBulkNotifications(notificationResponse.data.notification.updated, type);
            }
        }
    }

    /**
     * Converts each notification into one ContentValues row and sends the whole array in a single
     * bulkInsert.
     */
    private synchronized void insertBulkNotifications(ArrayList<Notification> notificationArrayList, char type) {
        ContentValues[] values = new ContentValues[notificationArrayList.size()];
        for (int loop = 0; loop < notificationArrayList.size(); loop++) {
            Notification notification = notificationArrayList.get(loop);
            values[loop] = new ContentValues();
            values[loop].put(NotificationsTable.COLUMN_NOTIFICATION_ID, notification.id);
            values[loop].put(NotificationsTable.COLUMN_CONTENT_ID, notification.content_id);
            values[loop].put(NotificationsTable.COLUMN_CONTENT_TYPE, notification.content_type);
            values[loop].put(NotificationsTable.COLUMN_CONTENT, notification.content);
            // Character.getNumericValue turns the digit '2' into 2, so only that type marks every
            // incoming notification as read. It also sets read_status on the passed objects
            // themselves.
            if (Character.getNumericValue(type) == 2) {
                notification.read_status = 1;
            }
            values[loop].put(NotificationsTable.COLUMN_IS_READ, notification.read_status);
            values[loop].put(NotificationsTable.COLUMN_CREATED_ON, notification.created_on);
            values[loop].put(NotificationsTable.COLUMN_SCHEDULED_ON, notification.scheduled_on);
            long timestamp;
            try {
                timestamp = notification.scheduled_on;
            } catch (NumberFormatException e) {
                timestamp = 0;
                e.printStackTrace();
            }
            // Example: starting from 0 and 0, a batch with scheduled_on 500 then 300 leaves
            // mLastTimeStamp at 500 and mLeastTimeStamp at 300.
            if (timestamp > mLastTimeStamp) {
                mLastTimeStamp = timestamp;
            }
            if (mLeastTimeStamp > timestamp || mLeastTimeStamp == 0) {
                mLeastTimeStamp = timestamp;
            }
        }
        mRecordsInserted = notificationsApi.insertBulkNotifications(values);
    }

    /**
     * Issues one delete per id, so n ids mean n separate provider calls; an id with no row simply
     * deletes nothing.
     */
    private synchronized void deleteNotifications(ArrayList<Integer> notificationArrayList) {

        for (int index = 0; index < notificationArrayList.size(); index++) {
            int id = notificationArrayList.get(index);
            notificationsApi.deleteNotification(id);
        }
    }

    /**
     * Builds a fresh list so a reload replaces rather than appends.
     */
    private synchronized void getDataFromDatabase() {
        mLoadedList = new ArrayList<Notification>();
        Cursor notificationsCursor = notificationsApi.getAllNotifications();
        if (notificationsCursor != null) {
            // On an empty cursor, moveToFirst leaves it after the last row, so the loop adds
            // nothing and the list stays empty.
            notificationsCursor.moveToFirst();
            while (!notificationsCursor.isAfterLast()) {
                Notification notification = getNotification(notificationsCursor);
                mLoadedList.add(notification);
                notificationsCursor.moveToNext();
            }
            // Make sure to close the cursor
            notificationsCursor.close();
        }
    }

    public int getNumberOfRecordsInserted() {
        return mRecordsInserted;
    }

    /**
     * Reads the current cursor row by column name, so the cursor must include all seven
     * notification columns. As a side effect, it widens the shared timestamp range.
     */
    private Notification getNotification(Cursor notificationsCursor) {
        Notification notification = new Notification();
        notification.id = notificationsCursor.getInt(notificationsCursor.getColumnIndex(NotificationsTable.COLUMN_NOTIFICATION_ID));
        notification.content_id = notificationsCursor.getInt(notificationsCursor.getColumnIndex(NotificationsTable.COLUMN_CONTENT_ID));
        notification.content_type = notificationsCursor.getInt(notificationsCursor.getColumnIndex(NotificationsTable.COLUMN_CONTENT_TYPE));
        notification.content = notificationsCursor.getString(notificationsCursor.getColumnIndex(NotificationsTable.COLUMN_CONTENT));
        notification.read_status = notificationsCursor.getInt(notificationsCursor.getColumnIndex(NotificationsTable.COLUMN_IS_READ));
        notification.created_on = notificationsCursor.getLong(notificationsCursor.getColumnIndex(NotificationsTable.COLUMN_CREATED_ON));
        notification.scheduled_on = notificationsCursor.getLong(notificationsCursor.getColumnIndex(NotificationsTable.COLUMN_SCHEDULED_ON));
        long timestamp = notification.scheduled_on;
        if (timestamp > mLastTimeStamp) {
            mLastTimeStamp = timestamp;
        }
        if (mLeastTimeStamp > timestamp || mLeastTimeStamp == 0) {
            mLeastTimeStamp = timestamp;
        }
        return notification;
    }

    public int getNotificationUnReadCount() {
        int count = 0;

        Cursor cursor = notificationsApi.getNotificationUnReadCount();
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }

    /**
     * Reuses the unread query and does not sort the rows, unlike the loaded list; reading them
     * also widens the timestamp range.
     */
    public ArrayList<Notification> getUnReadNotifications() {
        Cursor cursor = notificationsApi.getNotificationUnReadCount();
        ArrayList<Notification> notifications = new ArrayList<>();

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Notification unReadNotifications = getNotification(cursor);
                notifications.add(unReadNotifications);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
        }
        return notifications;
    }

    /**
     * Sets is_read to 1 on every row; notificationsList keeps its old read states until the next
     * loadData.
     */
    public void markReadAllNotifications() {

        ContentValues values = new ContentValues();
        values.put(NotificationsTable.COLUMN_IS_READ, 1);

        notificationsApi.markReadAllNotifications(values);
    }

    /**
     * doInBackground runs the read and sort off the main thread, and onPostExecute runs on the
     * main thread, where the list swap and listener call happen.
     */
    private class getDataTask extends AsyncTask<Void, Void, ArrayList<Notification>> {
        @Override
        protected ArrayList<Notification> doInBackground(Void... voids) {
            getDataFromDatabase();
            sortList();
            return mLoadedList;
        }

        @Override
        protected void onPostExecute(ArrayList<Notification> loaded) {
            super.onPostExecute(loaded);
            // Replacing the reference rather than filling the old list means lists handed out
            // earlier by getNotificationsList keep their old contents.
            notificationsList = loaded;
            if (mListener != null) {
                mListener.onDataLoaded("notifications");
            }
        }
    }


    private class CompareNotifications implements Comparator<Notification> {
        @Override
        public int compare(Notification lhs, Notification rhs) {
            long leftTS = lhs.scheduled_on;
            long rightTS = rhs.scheduled_on;
            if (rightTS < leftTS) {
                return -1;
            } else {
                return rightTS > leftTS ? 1 : 0;
            }
        }
    }

    private synchronized void sortList() {
        Collections.sort(mLoadedList, new CompareNotifications());
    }
}
