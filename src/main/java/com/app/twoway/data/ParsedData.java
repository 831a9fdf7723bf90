/*
 * Keeps parsed data in one lazily created in-memory instance that screens share: a selected
 * ParentObJ, the current issue list, the report attribute list and a per-day map looked up by
 * date.
 */
package com.app.twoway.data;

import com.app.twoway.database.ParentObJ;
import com.app.twoway.object.JsonModels;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public final class ParsedData {

    private static ParsedData instance;

    /**
     * Keys are dates as dd/MM/yyyy strings, each pointing to its own String-to-Integer map. The
     * field is null until assigned, and getCalendarData treats null as no data.
     */
    private HashMap<String, HashMap<String, Integer>> dateList = null;
    private ArrayList<JsonModels.CurrentIssueObj> mCurrentIssueObjArrayList = new ArrayList<>();
    private ArrayList<JsonModels.ReportData> reportAttributeList;
    private ParentObJ mParentObJ;

    public ParentObJ getmParentObJ() {
        return mParentObJ;
    }

    public void setmParentObJ(ParentObJ mParentObJ) {
        this.mParentObJ = mParentObJ;
    }

    private ParsedData() {
    }

    public static ParsedData getInstance() {
        if (instance == null) {
            instance = new ParsedData();
        }
        return instance;
    }

    /**
     * Formats the calendar's instant in the device's default time zone, so a calendar on the fifth
     * of March gives a key starting with 05/03/. Returns the matching inner map, or null when the
     * map is missing, empty or has no such key.
     */
    public HashMap<String, Integer> getCalendarData(Calendar calendar) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date(calendar.getTimeInMillis());
        if (dateList != null && !dateList.isEmpty()) {
            for (String key : dateList.keySet()) {
                if (key.contentEquals(sdf.format(date))) {
                    return dateList.get(key);
                }
            }
        }
        return null;
    }


    /**
     * Stores the caller's list reference without copying, so getAttributeList returns that same
     * object.
     */
    public void saveAttributeData(ArrayList<JsonModels.ReportData> list) {
        reportAttributeList = list;
    }

    public ArrayList<JsonModels.ReportData> getAttributeList() {
        return reportAttributeList;
    }

    public ArrayList<JsonModels.CurrentIssueObj> getmCurrentIssueObjArrayList() {
        return mCurrentIssueObjArrayList;
    }

    public void setmCurrentIssueObjArrayList(ArrayList<JsonModels.CurrentIssueObj> mCurrentIssueObjArrayList) {
        this.mCurrentIssueObjArrayList = mCurrentIssueObjArrayList;
    }
}
