/*
 * Holds a chosen day, month and year, a calendar reference and a draft flag. The month is stored
 * as a three-letter name but returned as a zero-based index.
 */
package com.app.twoway.object;

import java.util.Calendar;

public class SelectedDateCalendar {
    int date;
    String month;
    int year;
    /**
     * Set through setPassedFromDraftFunc and read back unchanged.
     */
    boolean isPassedFromDraftFunc;
    Calendar mCalendar;
    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    /**
     * Maps the stored name to a zero-based month, the numbering that Calendar.MONTH uses. "MAR"
     * sets localMonth to 3 and the method returns 2. The match is exact and case-sensitive, so
     * "Mar" or any unknown text leaves localMonth at 0 and returns -1. A null month throws
     * NullPointerException at the switch.
     */
    public int getMonth() {
        int localMonth=0;
        switch(month){
            case "JAN":
                localMonth = 1;
                break;
            case "FEB":
                localMonth = 2;
                break;
            case "MAR":
                localMonth = 3;
                break;
            case "APR":
                localMonth = 4;
                break;
            case "MAY":
                localMonth = 5;
                break;
            case "JUN":
                localMonth = 6;
                break;
            case "JUL":
                localMonth = 7;
                break;
            case "AUG":
                localMonth = 8;
                break;
            case "SEP":
                localMonth = 9;
                break;
            case "OCT":
                localMonth = 10;
                break;
            case "NOV":
                localMonth = 11;
                break;
            case "DEC":
                localMonth = 12;
                break;

        }
        // The subtraction turns the 1-based table value into the 0-based result.
        return localMonth-1;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public Calendar getmCalendar() {
        return mCalendar;
    }

    public void setmCalendar(Calendar mCalendar) {
        this.mCalendar = mCalendar;
    }

    public boolean isPassedFromDraftFunc() {
        return isPassedFromDraftFunc;
    }

    public void setPassedFromDraftFunc(boolean passedFromDraftFunc) {
        isPassedFromDraftFunc = passedFromDraftFunc;
    }
}
