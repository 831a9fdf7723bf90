/*
 * A time picker dialog that reports the chosen time and closes itself once the user has moved both
 * the hour and the minute away from the starting time, with no button press needed.
 */
package com.app.twoway.widget;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

public class AutoCloseTimePickerDialog extends TimePickerDialog {

    private TimePickerDialog.OnTimeSetListener mOnTimeSetListener;
    private int mHourOfDay;
    private int mMinute;

    public AutoCloseTimePickerDialog(Context context,
                                     TimePickerDialog.OnTimeSetListener listener, int hourOfDay, int minute,
                                     boolean is24HourView) {
        super(context, android.R.style.Theme_Material_Light_Dialog, listener, hourOfDay,
                minute, is24HourView);
        mHourOfDay = hourOfDay;
        mMinute = minute;
        mOnTimeSetListener = listener;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        super.onTimeChanged(view, hourOfDay, minute);

        // react only once both hour and minute differ from the initial values
        if (mHourOfDay != hourOfDay && mMinute != minute) {
            mOnTimeSetListener.onTimeSet(view, hourOfDay, minute);
            AutoCloseTimePickerDialog.this.dismiss();
        }
    }
}
