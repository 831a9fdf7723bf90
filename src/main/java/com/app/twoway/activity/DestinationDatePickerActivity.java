/*
 * Lets the user pick a start and end day on a section calendar and returns the two timestamps as
 * the activity result. Dates after today are blocked with a toast, and an incoming "data" bundle
 * can preset the range. The check-in and check-out boxes switch the calendar between choosing a
 * start and choosing an end. onDaySelected refreshes the labels and, once both days are chosen,
 * stores the timestamps and shows the confirm button that returns them.
 */
package com.app.twoway.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.twoway.R;

import java.util.Date;

import pyxis.uzuki.live.sectioncalendarview.SectionCalendarView;
import pyxis.uzuki.live.sectioncalendarview.impl.OnDaySelectedListener;

public class DestinationDatePickerActivity extends BaseActivity implements OnDaySelectedListener, View.OnClickListener {

    private TextView startDate, endDate;
    private SectionCalendarView calendarView;
    private TextView selectedDays;
    private LinearLayout checkInLayout, checkOutLayout;
    /**
     * Last confirmed range; updated only when an end day is selected, so until then it holds the
     * values from the incoming bundle or 0.
     */
    private long startDateTimestamp;
    private long endDateTimestamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_date_picker);
        initViews();
    }

    private void initViews() {
        startDate = (TextView) findViewById(R.id.start_date);
        endDate = (TextView) findViewById(R.id.end_date);
        calendarView = (SectionCalendarView) findViewById(R.id.calendarView);
        calendarView.setOnDaySelectedListener(this);
        // Past dates stay selectable while upcoming dates are blocked, with the toast message set
        // next.
        calendarView.setPreventPreviousDate(false);
        calendarView.setPreventUpcomingDates(true);
        calendarView.setErrToastMessage(getResources().getString(R.string.cant_select_future_date));
        selectedDays = (TextView) findViewById(R.id.select_days);
        checkInLayout = (LinearLayout) findViewById(R.id.check_in_layout);
        checkOutLayout = (LinearLayout) findViewById(R.id.check_out_layout);
        checkInLayout.setOnClickListener(this);
        checkOutLayout.setOnClickListener(this);

        Bundle bundle = getIntent().getBundleExtra("data");
        if (bundle != null) {
            startDateTimestamp = bundle.getLong("start_day_timestamp", 0);
            endDateTimestamp = bundle.getLong("end_day_timestamp", 0);
            // The calendar is built in both branches before any day is set; with a bundle, missing
            // timestamps default to 0 before being passed to setStartDay and setEndDay.
            calendarView.buildCalendar();
            calendarView.setStartDay(new Date(startDateTimestamp));
            calendarView.setEndDay(new Date(endDateTimestamp));
        } else {
            calendarView.buildCalendar();
        }

        findViewById(R.id.selected_date_btn_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedForDestination();
            }
        });
        findViewById(R.id.top_empty_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty area above the calendar closes the screen without calling
                // setResult, so the caller gets RESULT_CANCELED.
                finish();
            }
        });
    }

    @Override
    public void onDaySelected(String startText, long startDateTimestamp, String endText, long endDateTimestamp) {
        startDate.setText(startText);
        // With only a start day chosen, the end label shows "-" and highlighting moves to the
        // check-out box to prompt for the end day.
        if (TextUtils.isEmpty(endText)) {
            endDate.setText("-");
        } else {
            endDate.setText(endText);
        }
        checkInLayout.setBackground(null);
        checkOutLayout.setBackground(getResources().getDrawable(R.drawable.bg_green_rect_border));

        if (!TextUtils.isEmpty(endText)) {
            findViewById(R.id.selected_date_btn_layout).setVisibility(View.VISIBLE);

            // Keeps the text after the first comma and the space that follows it, so "A, B" yields
            // "B"; if there is no comma, indexOf returns -1 and only the first character is
            // dropped.
            String remaining = startText.substring(startText.indexOf(",") + 2);
            remaining += " - ";
            remaining += endText.substring(endText.indexOf(",") + 2);
            selectedDays.setText(remaining);
            this.startDateTimestamp = startDateTimestamp;
            this.endDateTimestamp = endDateTimestamp;
        } else {
            findViewById(R.id.selected_date_btn_layout).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_in_layout:
                // set date start
                calendarView.setCanSelectCheckOutDate(false);
                calendarView.clearDate();
                startDate.setText("-");
                endDate.setText("-");
                findViewById(R.id.selected_date_btn_layout).setVisibility(View.INVISIBLE);

                checkInLayout.setBackground(getResources().getDrawable(R.drawable.bg_green_rect_border));
                checkOutLayout.setBackground(null);
                break;
            case R.id.check_out_layout:
                calendarView.setCanSelectCheckOutDate(true);
                // set date end and check date empty
                if (startDate.getText().toString().trim().equalsIgnoreCase("-")) {
                    showToastShort(getResources().getString(R.string.select_in_date));
                } else {
                    checkInLayout.setBackground(null);
                    checkOutLayout.setBackground(getResources().getDrawable(R.drawable.bg_green_rect_border));
                }
                break;
        }
    }

    /**
     * Returns whatever timestamps are stored, so the button, visible only after an end day is
     * picked, always sends the latest complete range.
     */
    private void setSelectedForDestination() {
        Intent result = new Intent();
        result.putExtra("start_day_timestamp", startDateTimestamp);
        result.putExtra("end_day_timestamp", endDateTimestamp);
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
