/*
 * Stores the server's current-issue list in three tables (issue rows, per-issue data rows and
 * label rows) and reads it back as CurrentIssueObj models. insertData replaces all three tables:
 * it clears them, drops issues whose menu section is off, and bulk-inserts three parallel arrays
 * built from the same list index. loadData runs a background AsyncTask that first moves each
 * recurring event's eventTimestamp forward to its next occurrence. The task then rebuilds each
 * model by pairing the nth row of each cursor and hands the list to the listener on the main
 * thread. The static synchronized methods and the class-level block in insertData all lock
 * CurrentIssueHelper.class, so each read, recurrence update or rewrite runs alone.
 */
package com.app.twoway.database.CurrentIssue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.app.twoway.data.AppConstant;
import com.app.twoway.database.ParentObJ;
import com.app.twoway.listener.onCurrentIssueDataLoadListener;
import com.app.twoway.object.JsonModels;
import com.app.twoway.util.NavigationMenuUtils;
import com.app.twoway.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class CurrentIssueHelper implements AppConstant {

    /**
     * Static even though the constructor assigns it, so the static readers below use the context
     * of the most recently constructed helper.
     */
    private static Context mContext;
    private CurrentIssueApi currentIssueApi;
    private static CurrentIssueHelper mHelper;
    private IssueDataApi issueDataApi;
    private LabelDetailsAPI labelDetailsAPI;


    public CurrentIssueHelper(Context mContext) {
        this.mContext = mContext;
        currentIssueApi = CurrentIssueApi.getInstance(mContext);
        issueDataApi = IssueDataApi.getInstance(mContext);
        labelDetailsAPI = LabelDetailsAPI.getInstance(mContext);
    }

    /**
     * Lazily builds one shared helper; the context is used only on first creation or after
     * resetInstance.
     */
    public static CurrentIssueHelper getInstance(Context context) {

        if (mHelper == null)
            mHelper = new CurrentIssueHelper(context);

        return mHelper;
    }


    /**
     * Dropping the cached helper makes the next getInstance build a new one, which also replaces
     * the static mContext; the Api singletons it wraps are not reset and keep their first context.
     */
    public static void resetInstance() {
        mHelper = null;
    }


    /**
     * Advances recurring timestamps before reading, so the eventTimestamp values in the result
     * already point at the next occurrence; the empty list created first is replaced by getData's
     * list.
     */
    private static ArrayList<JsonModels.CurrentIssueObj> getDataFromDatabase() {
        ArrayList<JsonModels.CurrentIssueObj> currentIssueArrayList = new ArrayList<>();
        calculateNextEventForRecurringEvents();
        currentIssueArrayList = getData();
        return currentIssueArrayList;

    }

    /**
     * Returns the recurringEvents List
     */

    private static ArrayList<ParentObJ> getRecurringEvents(){

        ArrayList<ParentObJ> recurringEvents =  new ArrayList<>();
        Cursor cursor = IssueDataApi.getInstance(mContext).getAllRecurringEvents();
        // A null cursor yields an empty list; otherwise each row is mapped through getEvent and
        // the cursor is closed.
        if (cursor != null) {
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                recurringEvents.add(getEvent(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return recurringEvents;
    }

    /**
     * Returns the Eventdata as model based on the cursor give
     * @param cursor
     * @return
     */

    private static ParentObJ getEvent(Cursor cursor){
        // Copies only the columns the recurrence step needs; the timestamps are in seconds, with
        // eventTimestamp read as an int and the start and expiry read as longs.
        ParentObJ messageModel = new ParentObJ();
        messageModel.id= cursor.getInt(cursor.getColumnIndex("id"));
        messageModel.eventTimestamp= cursor.getInt(cursor.getColumnIndex("eventTimestamp"));
        messageModel.event_type= cursor.getInt(cursor.getColumnIndex("event_type"));
        messageModel.recurring_type= cursor.getInt(cursor.getColumnIndex("event_recurring_type"));
        messageModel.custom_recurring_number= cursor.getInt(cursor.getColumnIndex("custom_recurring_number"));
        messageModel.custom_recurring_type= cursor.getInt(cursor.getColumnIndex("custom_recurring_type"));
        messageModel.event_expiry_timestamp= cursor.getLong(cursor.getColumnIndex("event_expiry_timestamp"));
        messageModel.event_recurring_start_timestamp= cursor.getLong(cursor.getColumnIndex("event_recurring_start_timestamp"));
        return messageModel;

    }

    /**
     * Updates the nearby next eventTimeStamp for recuring events
     */

    private static synchronized void  calculateNextEventForRecurringEvents(){

        ArrayList<ParentObJ> recurringEvents = getRecurringEvents();

        int recurring_type = 0;
        long start_timestamp = 0;
        long expiry_timestamp = 0;
        Calendar startCalendar;
// loop for recurring list
        for (int i = 0; i < recurringEvents.size(); i++) {

            ParentObJ event = recurringEvents.get(i);

            if(event!=null) {

                // Start of today in seconds; the loop below moves the start forward only while it
                // is earlier than this, so an occurrence later today is kept as the current one.
                long currTimestamp = TimeUtils.getCurrentTimeInSecondsAtDayStart();

                start_timestamp = event.event_recurring_start_timestamp;
                recurring_type = event.recurring_type;
                expiry_timestamp = event.event_expiry_timestamp;
                startCalendar = Calendar.getInstance();
                startCalendar.setTimeInMillis(start_timestamp * 1000);
                // The original day of month is kept so that monthly steps return to it after a
                // short month: starting on Jan 31 in a non-leap year, the first step gives Feb 28
                // (min of 31 and 28) and the next gives Mar 31 rather than Mar 28.
                int startDay = startCalendar.get(Calendar.DAY_OF_MONTH);

                // With an unknown recurring_type, or custom_recurring_number 0, the calendar never
                // moves and this loop stops at once.
                while (start_timestamp < currTimestamp) {

                    // Rebuilt from start_timestamp on each pass, so each step adds exactly one
                    // period to the last accepted occurrence.
                    startCalendar = Calendar.getInstance();
                    startCalendar.setTimeInMillis(start_timestamp * 1000);

                    // Recurrence codes as applied here: 1 adds a day, 2 a week, 3 fourteen days, 4
                    // a month with the day clamped to startDay, 5 a year, and 6 the custom period
                    // described by custom_recurring_type and custom_recurring_number.
                    switch (recurring_type) {
                        case 1:
                            startCalendar.add(Calendar.DAY_OF_YEAR, 1);
                            break;
                        case 2:
                            startCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                            break;
                        case 3:
                            startCalendar.add(Calendar.DAY_OF_YEAR, 14);
                            break;
                        case 4:
                            startCalendar.add(Calendar.MONTH, 1);
                            startCalendar.set(Calendar.DAY_OF_MONTH, Math.min(startDay, startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                            break;
                        case 5:
                            startCalendar.add(Calendar.YEAR, 1);
                            break;
                        case 6:
                            // custom repeat: every custom_recurring_number days / weeks / months / years
                            switch (event.custom_recurring_type) {
                                case 1:
                                    startCalendar.add(Calendar.DAY_OF_YEAR, event.custom_recurring_number);
                                    break;
                                case 2:
                                    startCalendar.add(Calendar.WEEK_OF_YEAR, event.custom_recurring_number);
                                    break;
                                case 3:
                                    startCalendar.add(Calendar.MONTH, event.custom_recurring_number);
                                    startCalendar.set(Calendar.DAY_OF_MONTH, Math.min(startDay, startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                                    break;
                                case 4:
                                    startCalendar.add(Calendar.YEAR, event.custom_recurring_number);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    // stop at the last occurrence before expiry
                    if (startCalendar.getTimeInMillis() / 1000 > expiry_timestamp || startCalendar.getTimeInMillis() / 1000 <= start_timestamp) {
                        // start_timestamp keeps the last accepted occurrence, which may still be
                        // in the past: daily from day 1 with expiry on day 3 and today on day 5
                        // accepts days 2 and 3, then day 4 exceeds expiry and the loop ends at day
                        // 3. An expiry of 0 stops at the first step and leaves the start as it
                        // was.
                        break;
                    }
                    start_timestamp = startCalendar.getTimeInMillis() / 1000;
                }
                // Written back for every recurring row, even when unchanged, matched on the id
                // read in getEvent.
                ContentValues values = new ContentValues();
                values.put("eventTimestamp",start_timestamp);
                IssueDataApi.getInstance(mContext).updateIssueData(values,event.id);
            }

        }

    }


    public synchronized static ArrayList<JsonModels.CurrentIssueObj> getData() {

        // Three separate full-table queries. Rows are matched by position, not by id: the nth
        // issue row gets the nth data row and, when that exists, the nth label row, mirroring
        // insertBulkCurrentIssues, which fills all three tables from the same index.
        Cursor cursor = CurrentIssueApi.getInstance(mContext).getAllCurrentIssues();
        Cursor dateTableCursor = IssueDataApi.getInstance(mContext).getAllIssueDate();
        Cursor lableCursor = LabelDetailsAPI.getInstance(mContext).getAllLabelDetails();

        ArrayList<JsonModels.CurrentIssueObj> currentIssueArrayList = new ArrayList<>();

        // An empty issue table, or a null issue or data cursor, returns an empty list.
        if (cursor != null && dateTableCursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            dateTableCursor.moveToFirst();
            lableCursor.moveToFirst();

            while (cursor.isAfterLast() == false) {

                JsonModels.CurrentIssueObj currentIssueObj = new JsonModels.CurrentIssueObj();
                // issue_data is created even when no data row is left, so callers get a default
                // ParentObJ rather than null.
                currentIssueObj.issue_data = new ParentObJ();

                currentIssueObj.action_bar_text = cursor.getString(cursor.getColumnIndex(CurrentIssueTable.ACTION_BAR_TEXT));
                currentIssueObj.description = cursor.getString(cursor.getColumnIndex(CurrentIssueTable.DESCRIPTION));
                currentIssueObj.id = cursor.getInt(cursor.getColumnIndex(CurrentIssueTable.ID));
                currentIssueObj.nid = cursor.getInt(cursor.getColumnIndex(CurrentIssueTable.NID));
                currentIssueObj.ntype = cursor.getInt(cursor.getColumnIndex(CurrentIssueTable.NTYPE));
                currentIssueObj.status = cursor.getInt(cursor.getColumnIndex(CurrentIssueTable.STATUS));
                // Only the title is trimmed; the other strings are kept as stored.
                currentIssueObj.title = cursor.getString(cursor.getColumnIndex(CurrentIssueTable.TITLE)).trim();

                // Once the data cursor runs out, the remaining issues keep default field values.
                if (dateTableCursor != null && !dateTableCursor.isAfterLast()) {
                    currentIssueObj.issue_data.admin_id = dateTableCursor.getInt(dateTableCursor.getColumnIndex("admin_id"));
                    currentIssueObj.issue_data.created_on = dateTableCursor.getInt(dateTableCursor.getColumnIndex("created_on"));
                    currentIssueObj.issue_data.date = dateTableCursor.getString(dateTableCursor.getColumnIndex("date"));
                    currentIssueObj.issue_data.dateTimeStamp = dateTableCursor.getInt(dateTableCursor.getColumnIndex("dateTimeStamp"));
                    currentIssueObj.issue_data.description = dateTableCursor.getString(dateTableCursor.getColumnIndex("description"));
                    currentIssueObj.issue_data.documents = dateTableCursor.getString(dateTableCursor.getColumnIndex("documents"));
                    currentIssueObj.issue_data.eventTimestamp = dateTableCursor.getInt(dateTableCursor.getColumnIndex("eventTimestamp"));
                    currentIssueObj.issue_data.event_datetime = dateTableCursor.getString(dateTableCursor.getColumnIndex("event_datetime"));
                    currentIssueObj.issue_data.group_name = dateTableCursor.getString(dateTableCursor.getColumnIndex("group_name"));
                    currentIssueObj.issue_data.id = dateTableCursor.getInt(dateTableCursor.getColumnIndex("id"));
                    currentIssueObj.issue_data.image = dateTableCursor.getString(dateTableCursor.getColumnIndex("image"));
                    // Booleans are stored as 1/0.
                    currentIssueObj.issue_data.isArchive = dateTableCursor.getInt(dateTableCursor.getColumnIndex("isArchive")) == 1;
                    currentIssueObj.issue_data.isChecked = dateTableCursor.getInt(dateTableCursor.getColumnIndex("isChecked")) == 1;
                    currentIssueObj.issue_data.isPast = dateTableCursor.getInt(dateTableCursor.getColumnIndex("isPast")) == 1;
                    currentIssueObj.issue_data.issue_highlights = dateTableCursor.getString(dateTableCursor.getColumnIndex("issue_highlights"));
                    currentIssueObj.issue_data.is_deleted = dateTableCursor.getInt(dateTableCursor.getColumnIndex("is_deleted"));
                    currentIssueObj.issue_data.journal_group_id = dateTableCursor.getInt(dateTableCursor.getColumnIndex("journal_group_id"));
                    currentIssueObj.issue_data.journal_name = dateTableCursor.getString(dateTableCursor.getColumnIndex("journal_name"));
                    currentIssueObj.issue_data.label_id = dateTableCursor.getInt(dateTableCursor.getColumnIndex("label_id"));
                    currentIssueObj.issue_data.location = dateTableCursor.getString(dateTableCursor.getColumnIndex("location"));
                    currentIssueObj.issue_data.read_status = dateTableCursor.getInt(dateTableCursor.getColumnIndex("read_status"));
                    currentIssueObj.issue_data.report_id = dateTableCursor.getInt(dateTableCursor.getColumnIndex("report_id"));
                    // _rowId and row_id are separate columns, feeding rowId and row_id
                    // respectively.
                    currentIssueObj.issue_data.rowId = dateTableCursor.getInt(dateTableCursor.getColumnIndex("_rowId"));

                    currentIssueObj.issue_data.row_id = dateTableCursor.getInt(dateTableCursor.getColumnIndex("row_id"));
                    currentIssueObj.issue_data.rsvp = dateTableCursor.getInt(dateTableCursor.getColumnIndex("rsvp"));
                    currentIssueObj.issue_data.rsvp_status = dateTableCursor.getString(dateTableCursor.getColumnIndex("rsvp_status"));
                    currentIssueObj.issue_data.subject = dateTableCursor.getString(dateTableCursor.getColumnIndex("subject"));
                    currentIssueObj.issue_data.title = dateTableCursor.getString(dateTableCursor.getColumnIndex("title"));
                    currentIssueObj.issue_data.updated_on = dateTableCursor.getInt(dateTableCursor.getColumnIndex("updated_on"));
                    // events related thing
                    currentIssueObj.issue_data.event_type = dateTableCursor.getInt(dateTableCursor.getColumnIndex("event_type"));
                    // The stored column event_recurring_type maps to the model's recurring_type.
                    currentIssueObj.issue_data.recurring_type = dateTableCursor.getInt(dateTableCursor.getColumnIndex("event_recurring_type"));
                    currentIssueObj.issue_data.custom_recurring_number = dateTableCursor.getInt(dateTableCursor.getColumnIndex("custom_recurring_number"));
                    currentIssueObj.issue_data.custom_recurring_type = dateTableCursor.getInt(dateTableCursor.getColumnIndex("custom_recurring_type"));
                    currentIssueObj.issue_data.event_expiry_timestamp = dateTableCursor.getLong(dateTableCursor.getColumnIndex("event_expiry_timestamp"));
                    currentIssueObj.issue_data.event_recurring_start_timestamp = dateTableCursor.getLong(dateTableCursor.getColumnIndex("event_recurring_start_timestamp"));
                    currentIssueObj.issue_data.user_id = dateTableCursor.getInt(dateTableCursor.getColumnIndex("user_id"));

                    // The data cursor moves on before the label read, and the label cursor moves
                    // only when a data row was consumed, which keeps the three cursors in step.
                    dateTableCursor.moveToNext();
                    if (lableCursor != null && !lableCursor.isAfterLast()) {
                        // Label columns are spelled lable_* in storage, matching the keys written
                        // in insertBulkCurrentIssues.
                        currentIssueObj.issue_data.label_details.label_name = lableCursor.getString(lableCursor.getColumnIndex("lable_name"));
                        currentIssueObj.issue_data.label_details.color = lableCursor.getString(lableCursor.getColumnIndex("lable_color"));
                        currentIssueObj.issue_data.label_details.color_code = lableCursor.getString(lableCursor.getColumnIndex("lable_color_code"));

                        lableCursor.moveToNext();
                    }


                }
                currentIssueArrayList.add(currentIssueObj);
                cursor.moveToNext();

            }
            // The cursors are closed here, after the loop, only on the path where rows were read.
            dateTableCursor.close();
            cursor.close();
            if (lableCursor != null) {
                lableCursor.close();
            }

        }

        return currentIssueArrayList;
    }

    /**
     * A null response, data or current_issues leaves the stored tables untouched. A non-null empty
     * list still empties them, because insertBulkCurrentIssues clears before it inserts.
     */
    public synchronized void insertData(JsonModels.CurrentIssuesResponse response) {
        ArrayList<JsonModels.CurrentIssueObj> currentIssueArrayList = new ArrayList<>();

        if (response != null && response.data != null && response.data.current_issues != null && response.data.current_issues.size() >= 0) {
            // The response's own list is used, so the filtering below also removes items from
            // response.data.current_issues.
            currentIssueArrayList = response.data.current_issues;

        } else {
            return;
        }

        // Locks the class object, the same lock held by the static synchronized getData and
        // calculateNextEventForRecurringEvents, so a rewrite cannot overlap them.
        synchronized (CurrentIssueHelper.class) {
            insertBulkCurrentIssues(currentIssueArrayList);
        }

    }

    private void insertBulkCurrentIssues(ArrayList<JsonModels.CurrentIssueObj> currentIssueArrayList) {
        // All three tables are emptied first, so afterwards they hold only the given list.
        currentIssueApi.clear();
        issueDataApi.clear();
        labelDetailsAPI.clear();

        // drop issues whose section is disabled in the navigation menu
        for(int i=0; i<currentIssueArrayList.size(); i++){

            // After remove(i), i-- makes the next pass check the element that shifted into slot i.
            // With two newsletter items and newsletter hidden, i=0 removes the first, i goes to -1
            // and then back to 0, and the second is removed too. Types 4 and 5 share the report
            // flag, and unknown types are kept.
            switch (currentIssueArrayList.get(i).ntype){
                case 1:
                    if(!NavigationMenuUtils.FRAGMENT_NEWSLETTER_STATUS){
                        currentIssueArrayList.remove(i);
                        i--;
                    }
                    break;

                case 2:
                    if(!NavigationMenuUtils.FRAGMENT_EVENTS_STATUS){
                        currentIssueArrayList.remove(i);
                        i--;
                    }
                    break;

                case 3:
                    if(!NavigationMenuUtils.FRAGMENT_JOURNALS_STATUS){
                        currentIssueArrayList.remove(i);
                        i--;
                    }
                    break;

                case 4:
                case 5:
                    if(!NavigationMenuUtils.FRAGMENT_REPORT_STATUS){
                        currentIssueArrayList.remove(i);
                        i--;
                    }
                    break;

                default: break;
            }

        }



        // The three arrays share one index, which is what lets getData pair rows by position
        // later.
        ContentValues[] currentIssueContentvalues = new ContentValues[currentIssueArrayList.size()];
        ContentValues[] eventContentvalue = new ContentValues[currentIssueArrayList.size()];
        ContentValues[] lableContentvalue = new ContentValues[currentIssueArrayList.size()];


        for (int i = 0; i < currentIssueArrayList.size(); i++) {
            JsonModels.CurrentIssueObj currentIssueObj = currentIssueArrayList.get(i);
            currentIssueContentvalues[i] = new ContentValues();

            currentIssueContentvalues[i].put(CurrentIssueTable.ACTION_BAR_TEXT, currentIssueObj.action_bar_text);
            currentIssueContentvalues[i].put(CurrentIssueTable.DESCRIPTION, currentIssueObj.description);
            currentIssueContentvalues[i].put(CurrentIssueTable.ID, currentIssueObj.id);
            currentIssueContentvalues[i].put(CurrentIssueTable.ISSUE_DATA, currentIssueObj.id);
            currentIssueContentvalues[i].put(CurrentIssueTable.NID, currentIssueObj.nid);
            currentIssueContentvalues[i].put(CurrentIssueTable.NTYPE, currentIssueObj.ntype);
            currentIssueContentvalues[i].put(CurrentIssueTable.STATUS, currentIssueObj.status);
            currentIssueContentvalues[i].put(CurrentIssueTable.TITLE, currentIssueObj.title);

            eventContentvalue[i] = new ContentValues();

            // current_issue_id and label_details both store the issue's id, tying the data row to
            // its issue.
            eventContentvalue[i].put("current_issue_id", currentIssueObj.id);
            eventContentvalue[i].put("admin_id", currentIssueObj.issue_data.admin_id);
            eventContentvalue[i].put("created_on", currentIssueObj.issue_data.created_on);
            eventContentvalue[i].put("date", currentIssueObj.issue_data.date);
            eventContentvalue[i].put("dateTimeStamp", currentIssueObj.issue_data.dateTimeStamp);
            eventContentvalue[i].put("description", currentIssueObj.issue_data.description);
            eventContentvalue[i].put("documents", currentIssueObj.issue_data.documents);
            eventContentvalue[i].put("eventTimestamp", currentIssueObj.issue_data.eventTimestamp);
            eventContentvalue[i].put("event_datetime", currentIssueObj.issue_data.event_datetime);
            eventContentvalue[i].put("group_name", currentIssueObj.issue_data.group_name);
            eventContentvalue[i].put("id", currentIssueObj.issue_data.id);
            eventContentvalue[i].put("image", currentIssueObj.issue_data.image);
            // Booleans go in as ContentValues booleans; getData reads them back by comparing the
            // int with 1.
            eventContentvalue[i].put("isArchive", currentIssueObj.issue_data.isArchive);
            eventContentvalue[i].put("isChecked", currentIssueObj.issue_data.isChecked);
            eventContentvalue[i].put("isPast", currentIssueObj.issue_data.isPast);
            eventContentvalue[i].put("issue_highlights", currentIssueObj.issue_data.issue_highlights);
            eventContentvalue[i].put("is_deleted", currentIssueObj.issue_data.is_deleted);
            eventContentvalue[i].put("journal_group_id", currentIssueObj.issue_data.journal_group_id);
            eventContentvalue[i].put("journal_name", currentIssueObj.issue_data.journal_name);
            eventContentvalue[i].put("label_details", currentIssueObj.id);
            eventContentvalue[i].put("label_id", currentIssueObj.issue_data.label_id);
            eventContentvalue[i].put("location", currentIssueObj.issue_data.location);
            eventContentvalue[i].put("read_status", currentIssueObj.issue_data.read_status);
            eventContentvalue[i].put("report_id", currentIssueObj.issue_data.report_id);
            eventContentvalue[i].put("_rowId", currentIssueObj.issue_data.rowId);
            eventContentvalue[i].put("row_id", currentIssueObj.issue_data.row_id);
            eventContentvalue[i].put("rsvp", currentIssueObj.issue_data.rsvp);
            eventContentvalue[i].put("rsvp_status", currentIssueObj.issue_data.rsvp_status);
            eventContentvalue[i].put("subject", currentIssueObj.issue_data.subject);
            eventContentvalue[i].put("title", currentIssueObj.issue_data.title);
            eventContentvalue[i].put("updated_on", currentIssueObj.issue_data.updated_on);
            // events related thing
            eventContentvalue[i].put("event_type", currentIssueObj.issue_data.event_type);
            eventContentvalue[i].put("event_recurring_type", currentIssueObj.issue_data.recurring_type);
            eventContentvalue[i].put("custom_recurring_number", currentIssueObj.issue_data.custom_recurring_number);
            eventContentvalue[i].put("custom_recurring_type", currentIssueObj.issue_data.custom_recurring_type);
            eventContentvalue[i].put("event_expiry_timestamp", currentIssueObj.issue_data.event_expiry_timestamp);
            // The recurring start is seeded from the event's eventTimestamp.
            // calculateNextEventForRecurringEvents steps from it but overwrites only
            // eventTimestamp, so the start stays at the server value.
            eventContentvalue[i].put("event_recurring_start_timestamp", currentIssueObj.issue_data.eventTimestamp);
            eventContentvalue[i].put("user_id", currentIssueObj.issue_data.user_id);

            lableContentvalue[i] = new ContentValues();
            lableContentvalue[i].put("admin_id", currentIssueObj.issue_data.label_details.admin_id);
            lableContentvalue[i].put("lable_name", currentIssueObj.issue_data.label_details.label_name);
            lableContentvalue[i].put("lable_color", currentIssueObj.issue_data.label_details.color);
            lableContentvalue[i].put("lable_color_code", currentIssueObj.issue_data.label_details.color_code);
            lableContentvalue[i].put("updated_on", currentIssueObj.issue_data.label_details.updated_on);

        }


        // The tables are inserted in the same order as the arrays were built; the counts returned
        // by the bulk inserts are not used.
        currentIssueApi.insertBulkCurrentIssues(currentIssueContentvalues);
        issueDataApi.insertBulkIssueDate(eventContentvalue);
        labelDetailsAPI.insertBulkLabelDetail(lableContentvalue);


    }

    public void loadData(onCurrentIssueDataLoadListener listener) {
        // Each call starts a new task; the result arrives through the listener, not as a return
        // value.
        new getDataTask(mContext, listener).execute();
    }

    /**
     * A static nested class, so it holds no reference to a helper instance and reaches the data
     * through the static methods.
     */
    private static class getDataTask extends AsyncTask<Void, Void, ArrayList<JsonModels.CurrentIssueObj>> {
        private onCurrentIssueDataLoadListener listener;

        public getDataTask(Context mContext, onCurrentIssueDataLoadListener listener) {
            this.listener = listener;
        }

        @Override
        protected ArrayList<JsonModels.CurrentIssueObj> doInBackground(Void... voids) {
            // Runs on AsyncTask's worker thread, keeping the recurrence update and the
            // three-cursor read off the main thread.
            return getDataFromDatabase();
        }

        @Override
        protected void onPostExecute(ArrayList<JsonModels.CurrentIssueObj> currentIssueObjArrayList) {
            super.onPostExecute(currentIssueObjArrayList);
            // onPostExecute runs on the main thread; with a null listener the result is dropped.
            if (listener != null) {
                listener.getCurrentIssueData(currentIssueObjArrayList);
            }
        }
    }


}
