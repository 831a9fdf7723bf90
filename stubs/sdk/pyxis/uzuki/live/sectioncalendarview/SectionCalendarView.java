// Stand-in for the SectionCalendarView library, used because it can't be had here: a month calendar
// (previous/next month) that picks a check-in day and then a check-out day and reports the tapped
// range to its OnDaySelectedListener. Blocked days show the error toast.
package pyxis.uzuki.live.sectioncalendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import pyxis.uzuki.live.sectioncalendarview.impl.OnDaySelectedListener;

public class SectionCalendarView extends LinearLayout {
    private static final int SELECTED = 0xFF2E7D32;
    private static final int IN_RANGE = 0x332E7D32;
    private static final int BLOCKED = 0xFFBDBDBD;
    private static final int NORMAL = 0xFF212121;

    private final SimpleDateFormat dayFormat = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault());
    private final Calendar month = Calendar.getInstance();
    private OnDaySelectedListener listener;
    private boolean preventPreviousDate;
    private boolean preventUpcomingDates;
    private boolean canSelectCheckOutDate;
    private String errToastMessage;
    private Long startDay;
    private Long endDay;
    private TextView title;
    private TextView[] cells;

    public SectionCalendarView(Context context) {
        this(context, null);
    }

    public SectionCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnDaySelectedListener(OnDaySelectedListener listener) {
        this.listener = listener;
    }

    public void setPreventPreviousDate(boolean prevent) {
        preventPreviousDate = prevent;
    }

    public void setPreventUpcomingDates(boolean prevent) {
        preventUpcomingDates = prevent;
    }

    public void setErrToastMessage(String message) {
        errToastMessage = message;
    }

    // true: the next tap picks the check-out day; false: it picks a new check-in day.
    public void setCanSelectCheckOutDate(boolean canSelect) {
        canSelectCheckOutDate = canSelect;
    }

    public void setStartDay(Date date) {
        startDay = dayStart(date.getTime());
        month.setTimeInMillis(startDay);
        render();
    }

    public void setEndDay(Date date) {
        endDay = dayStart(date.getTime());
        render();
    }

    public void clearDate() {
        startDay = null;
        endDay = null;
        render();
    }

    public void buildCalendar() {
        removeAllViews();
        LinearLayout header = new LinearLayout(getContext());
        header.addView(arrow("\u2039", -1), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        title = cell();
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        header.addView(arrow("\u203A", 1), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(header);

        LinearLayout weekDays = row();
        Calendar day = Calendar.getInstance();
        SimpleDateFormat weekDayFormat = new SimpleDateFormat("EEE", Locale.getDefault());
        for (int i = 0; i < 7; i++) {
            day.set(Calendar.DAY_OF_WEEK, (day.getFirstDayOfWeek() + i - 1) % 7 + 1);
            TextView name = cell();
            name.setText(weekDayFormat.format(day.getTime()));
            weekDays.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekDays);

        cells = new TextView[42];
        for (int r = 0; r < 6; r++) {
            LinearLayout week = row();
            for (int c = 0; c < 7; c++) {
                TextView cell = cell();
                cell.setOnClickListener(v -> {
                    if (v.getTag() != null) {
                        onDayTapped((Long) v.getTag());
                    }
                });
                cells[r * 7 + c] = cell;
                week.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(week);
        }
        render();
    }

    private void onDayTapped(long day) {
        long today = dayStart(System.currentTimeMillis());
        if ((preventPreviousDate && day < today) || (preventUpcomingDates && day > today)) {
            if (errToastMessage != null) {
                Toast.makeText(getContext(), errToastMessage, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (canSelectCheckOutDate && startDay != null && day >= startDay) {
            endDay = day;
        } else {
            startDay = day;
            endDay = null;
            canSelectCheckOutDate = true;
        }
        render();
        if (listener != null) {
            listener.onDaySelected(dayFormat.format(new Date(startDay)), startDay,
                    endDay == null ? "" : dayFormat.format(new Date(endDay)), endDay == null ? 0 : endDay);
        }
    }

    private void render() {
        if (cells == null) {
            return;
        }
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        Calendar day = (Calendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        int lead = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7;
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        long today = dayStart(System.currentTimeMillis());
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int number = i - lead + 1;
            if (number < 1 || number > days) {
                cell.setText(null);
                cell.setTag(null);
                cell.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            day.set(Calendar.DAY_OF_MONTH, number);
            long time = dayStart(day.getTimeInMillis());
            boolean edge = (startDay != null && time == startDay) || (endDay != null && time == endDay);
            boolean inRange = startDay != null && endDay != null && time > startDay && time < endDay;
            boolean blocked = (preventPreviousDate && time < today) || (preventUpcomingDates && time > today);
            cell.setText(String.valueOf(number));
            cell.setTag(time);
            cell.setBackgroundColor(edge ? SELECTED : inRange ? IN_RANGE : Color.TRANSPARENT);
            cell.setTextColor(edge ? Color.WHITE : blocked ? BLOCKED : NORMAL);
        }
    }

    private TextView arrow(String text, int step) {
        TextView arrow = cell();
        arrow.setText(text);
        arrow.setOnClickListener(v -> {
            month.add(Calendar.MONTH, step);
            render();
        });
        return arrow;
    }

    private TextView cell() {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(NORMAL);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, padding, 0, padding);
        return cell;
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private static long dayStart(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }
}
