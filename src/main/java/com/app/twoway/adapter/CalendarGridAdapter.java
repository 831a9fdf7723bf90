/*
 * Drives one week row of a month calendar grid. `refreshDays` lays the month's days into a 6×7
 * array of `Calendar` cells, with null for blanks before day 1 and after the last day, and returns
 * how many rows are used. The constructor stores that count in the static `no_of_rows`, shared by
 * every instance. Each adapter is fixed to row index `row` and always reports seven cells.
 * `getView` paints today red, highlights the date from `SelectedDateCalendar`, flags days with
 * non-zero counts from `ParsedData`, and hides the parent grid when row 4 or 5 starts blank.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.data.ParsedData;
import com.app.twoway.object.SelectedDateCalendar;
import com.app.twoway.object.SetDraftCalendarCommunicationModel;

import java.util.Calendar;
import java.util.HashMap;

public class CalendarGridAdapter extends BaseAdapter {

    /**
     * Column 0 is Sunday, so `Calendar.SUNDAY` (1) equals `FIRST_DAY_OF_WEEK` + 1.
     */
    private static final int FIRST_DAY_OF_WEEK = 0; // Sunday = 0
    private static final int NO_OF_DAYS_IN_A_WEEK = 7;
    private static final int NO_OF_MAX_WEEK_IN_A_MONTH = 6;
    /**
     * Static, so the most recently constructed adapter's row count is the value every instance and
     * caller sees.
     */
    public static int no_of_rows = 6;//default

    /**
     * Indexed [week][weekday]; a null cell is a blank square.
     */
    private Calendar[][] row_days = new Calendar[NO_OF_MAX_WEEK_IN_A_MONTH][NO_OF_DAYS_IN_A_WEEK];

    private LayoutInflater mInflater;

    private Calendar month;
    private Calendar currentDate;
    private int row;
    private SelectedDateCalendar mSelectedDAteCalendar;

    private SetDraftCalendarCommunicationModel model;
    private Calendar selectedDate;

    public CalendarGridAdapter(Context context, Calendar monthCalendar, int rowCount, SelectedDateCalendar calendarObject, SetDraftCalendarCommunicationModel model) {
        this.mInflater = LayoutInflater.from(context);
        this.month = monthCalendar;
        this.currentDate = Calendar.getInstance();
        this.row = rowCount;
        // Mutates the caller's `Calendar`, moving it to day 1 of its month.
        this.month.set(Calendar.DAY_OF_MONTH, 1);
        no_of_rows = refreshDays(false, null);
        mSelectedDAteCalendar = calendarObject;
        this.model = model;
    }

    @Override
    public int getCount() {
        // Seven cells per row, whatever the month; blank cells are handled in `getView`.
        return NO_OF_DAYS_IN_A_WEEK;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.calendar_grid_item, null);
            holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.day);
            holder.gridItem = (RelativeLayout) convertView.findViewById(R.id.calendar_grid_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reset first because views are recycled and earlier cells may have been painted red.
        holder.date.setTextColor(convertView.getResources().getColor(R.color.gray));

        if (row_days[row][position] != null) {
            holder.date.setText(row_days[row][position].get(Calendar.DAY_OF_MONTH) + "");
            holder.day = row_days[row][position];
        } else {
            holder.date.setText("");
            holder.day = null;
        }
        // Flags are cleared on every bind so a recycled holder never carries the previous cell's
        // state.
        holder.isSelected = false;
        holder.isActive = false;

        ParsedData pData = ParsedData.getInstance();
        if (holder.day != null) {
            HashMap<String, Integer> countDetails = pData.getCalendarData(holder.day);
            if (holder.day.get(Calendar.DAY_OF_MONTH) == currentDate.get(Calendar.DAY_OF_MONTH) && holder.day.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH) && holder.day.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR)) {
                holder.date.setTextColor(convertView.getResources().getColor(R.color.red));
            }

            // Background is only set while a selected date exists; without one, the row's existing
            // background stays.
            if (mSelectedDAteCalendar != null) {
                if (holder.day.get(Calendar.DAY_OF_MONTH) == mSelectedDAteCalendar.getDate() && holder.day.get(Calendar.MONTH) == mSelectedDAteCalendar.getMonth() && holder.day.get(Calendar.YEAR) == mSelectedDAteCalendar.getYear()) {
                    holder.gridItem.setBackgroundColor(convertView.getResources().getColor(R.color.green_light));
                } else {
                    holder.gridItem.setBackgroundColor(convertView.getResources().getColor(R.color.white));
                }
            }

            if (countDetails != null) {
                // A day counts as active when any of the five count types for it is non-zero.
                if (countDetails.get("event") != 0 || countDetails.get("anchor") != 0 || countDetails.get("trophy") != 0 || countDetails.get("photo") != 0 || countDetails.get("location") != 0) {
                    holder.isActive = true;
                    if (holder.day.get(Calendar.DAY_OF_MONTH) == currentDate.get(Calendar.DAY_OF_MONTH) && holder.day.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH) && holder.day.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR)) {
                    }
                }
            }
        }

        // Rows 4 and 5 begin blank only when the month needs fewer rows, so the whole parent grid
        // is hidden.
        if (row_days[row][0] == null && (row == 5 || row == 4))
            parent.setVisibility(View.INVISIBLE);
        else
            parent.setVisibility(View.VISIBLE);

        return convertView;
    }

    /**
     * Rebuilds the grid for `month`, or for `forDate` when `isModelClick` is true. In that case
     * `forDate` itself is moved to day 1 and kept. Returns the number of rows used, 4 to 6.
     */
    public int refreshDays(boolean isModelClick, Calendar forDate) {

        if (isModelClick) {
            this.month = forDate;
            this.month.set(Calendar.DAY_OF_MONTH, 1);
        }

        row_days = new Calendar[NO_OF_MAX_WEEK_IN_A_MONTH][NO_OF_DAYS_IN_A_WEEK];

        int lastDay = month.getActualMaximum(Calendar.DATE);
        // `Calendar` weekdays run 1 (Sunday) to 7 (Saturday).
        int firstDay = month.get(Calendar.DAY_OF_WEEK);

        Calendar currentDate = (Calendar) month.clone(); //trimming current date to 1 to avoid problems in adding
        currentDate.set(Calendar.DAY_OF_MONTH, 1);

        int flag = 1;
        Calendar days[];
        // Both branches give `lastDay` + `firstDay` - 1 cells. For a 31-day month starting
        // Wednesday (4), that is 31 + 4 - 1 = 34.
        if (firstDay == FIRST_DAY_OF_WEEK + 1)
            days = new Calendar[lastDay + (FIRST_DAY_OF_WEEK + 1) - 1];
        else
            days = new Calendar[lastDay + firstDay - (FIRST_DAY_OF_WEEK + 1)];
        // For `firstDay` 4 the loop ends with `flag` = 4, and filling below starts at index 3.
        // That leaves indices 0–2 blank and puts day 1 in the Wednesday column.
        if (firstDay > FIRST_DAY_OF_WEEK + 1) {
            for (flag = 0; flag < firstDay + FIRST_DAY_OF_WEEK; flag++) {
                days[flag] = null;
            }
        } else {
            flag = 1;
        }
        // Fills the remaining cells with consecutive dates; in the 34-cell example that is indices
        // 3 to 33, days 1 to 31.
        for (int i = flag - 1; i < days.length; i++) {
            days[i] = (Calendar) currentDate.clone();
            currentDate.add(Calendar.DATE, 1);
        }
        int i;
        // Copies complete weeks; 34 / 7 = 4 full rows, covering 28 cells.
        for (i = 0; i < days.length / NO_OF_DAYS_IN_A_WEEK; i++) {
            for (int j = 0; j < NO_OF_DAYS_IN_A_WEEK; j++) {
                row_days[i][j] = days[(i * NO_OF_DAYS_IN_A_WEEK) + j];
            }
        }

        // A partial last week adds one row: 34 % 7 = 6 cells go into row 4, and the method returns
        // 5. A 28-day month starting Sunday has no remainder and returns 4.
        if (days.length % NO_OF_DAYS_IN_A_WEEK != 0) {
            for (int j = 0; j < days.length % NO_OF_DAYS_IN_A_WEEK; j++) {
                row_days[i][j] = days[(i * NO_OF_DAYS_IN_A_WEEK) + j];
            }
            for (int j = days.length % NO_OF_DAYS_IN_A_WEEK; j < NO_OF_DAYS_IN_A_WEEK - (days.length % NO_OF_DAYS_IN_A_WEEK); j++) {
                row_days[i][j] = null;
            }
            return days.length / NO_OF_DAYS_IN_A_WEEK + 1;
        }

        return days.length / NO_OF_DAYS_IN_A_WEEK;
    }

    public static class ViewHolder {
        public TextView date;
        public Boolean isActive;
        public Calendar day;
        public Boolean isSelected;
        public RelativeLayout gridItem;
    }
}
