/*
 * Stores and reloads the data items of reports, turning JsonModels.ReportData objects into rows of
 * the report data table and back. Array values are saved as Gson JSON text, and the sub-attribute
 * fields are written and read only for element type 19. Both insert paths build a ContentValues
 * array and pass it to ReportDataApi in one bulk insert. The first value of the first
 * element-type-9 item becomes the report image. During insert it is stored on each UpdatedObject,
 * and after getReportData it is held for getReportImage.
 */
package com.app.twoway.database.reportdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.twoway.data.AppConstant;
import com.app.twoway.object.JsonModels;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class ReportDataHelper implements AppConstant {
    private static ReportDataHelper mHelper;
    private ReportDataApi mReportDataApi;
    /**
     * Set only by getReportData and read by getReportImage. Because the helper is shared, a later
     * getReportData call for another report overwrites it.
     */
    private String mReportImage;

    public ReportDataHelper(Context context) {
        mReportDataApi = ReportDataApi.getInstance(context);
    }

    public static ReportDataHelper getInstance(Context context) {
        if(mHelper == null) {
            mHelper = new ReportDataHelper(context);
        }
        return mHelper;
    }

    public static void resetInstance() {
        mHelper = null;
    }

    /**
     * Synchronized on the helper instance, so inserts through the same helper run one at a time.
     */
    public synchronized void insertReportData(ArrayList<JsonModels.UpdatedObject> reportsData)
    {
        insertBulkReportData(reportsData);
    }

    /**
     * Makes two passes. The first counts the items so the array is sized exactly, and the second
     * fills it. For example, objects holding 2, null and 3 items give usesize 5, with count
     * running 0 to 4 across objects. Each row takes its owning object's id as its report id.
     */
    private synchronized void insertBulkReportData(ArrayList<JsonModels.UpdatedObject> reportsData)
    {
        int usesize = 0;
        for(int i = 0; i < reportsData.size(); i++)
        {
            if(reportsData.get(i).reportData != null && reportsData.get(i).reportData.size() >0)
            {
                usesize = usesize + reportsData.get(i).reportData.size();
            }
        }
        ContentValues contentValues[] = new ContentValues[usesize];
        int count = 0;
        for(int i = 0; i < reportsData.size(); i++)
        {
            // Reset for each object, so every UpdatedObject gets only its own image, or null if it
            // has no type-9 item.
            String image = null;
            if(reportsData.get(i).reportData != null && reportsData.get(i).reportData.size() >0)
            {
                for(int j = 0; j < reportsData.get(i).reportData.size(); j++)
                {
                    JsonModels.ReportData reportData = reportsData.get(i).reportData.get(j);
                    contentValues[count] = getReportContentValues(reportData, reportsData.get(i).id);
                    // element type 9 holds an image; its first value becomes the report image
                    if(image == null && Integer.parseInt(reportData.ele_type_id) == 9 && reportData.values != null && reportData.values.length > 0)
                    {
                        image = reportData.values[0];
                    }
                    count++;
                }
            }
            // Assigned even when null, which overwrites any image the object already carried.
            reportsData.get(i).image = image;
        }

        // With no items at all, an empty array is passed.
        mReportDataApi.insertBulkReports(contentValues);
    }


    /**
     * A null or empty list inserts nothing. Every item gets the same reportSeqId, so re-inserting
     * an item id for that report replaces its existing row through the table's unique constraint.
     */
    public synchronized void insertReportDatas(int reportSeqId, ArrayList<JsonModels.ReportData> reportsDatas)
    {
        if(reportsDatas != null && reportsDatas.size() > 0)
        {
            ContentValues contentValues [] = new ContentValues[reportsDatas.size()];
            for(int i = 0; i < reportsDatas.size(); i++)
            {
                contentValues[i] = getReportContentValues(reportsDatas.get(i), reportSeqId);
            }
            mReportDataApi.insertBulkReports(contentValues);
        }
    }

    /**
     * Returns the items in the provider's row order and closes the cursor. A report with no rows
     * yields an empty list.
     */
    public ArrayList<JsonModels.ReportData> getReportData(int reportId)
    {
        Cursor cursor = mReportDataApi.getReportData(reportId);
        ArrayList<JsonModels.ReportData> reportDatas = new ArrayList<>();
        // Reset before reading, so getReportImage reflects only this report and stays null when
        // none of its items is type 9.
        mReportImage = null;
        if(cursor != null)
        {
            cursor.moveToFirst();
            while(!cursor.isAfterLast())
            {
                JsonModels.ReportData reportData = getReportData(cursor);
                reportDatas.add(reportData);
                cursor.moveToNext();
            }
            cursor.close();
        }

        return reportDatas;
    }

    private JsonModels.ReportData getReportData(Cursor cursor)
    {
        JsonModels.ReportData reportData = new JsonModels.ReportData();

        reportData.id = cursor.getInt(cursor.getColumnIndex(ReportDataTable.COLUMN_REPORT_DATA_ID));
        reportData.report_id = cursor.getInt(cursor.getColumnIndex(ReportDataTable.COLUMN_REPORT_ID));
        reportData.display_name = cursor.getString(cursor.getColumnIndex(ReportDataTable.COLUMN_DISPLAY_NAME));
        reportData.ele_type_id = cursor.getString(cursor.getColumnIndex(ReportDataTable.COLUMN_ELEMENT_TYPE_ID));
        reportData.updated_on = cursor.getLong(cursor.getColumnIndex(ReportDataTable.COLUMN_ATTRIBUTE_UPDATED_ON));

        Gson gson = new Gson();
        Type type = new TypeToken<Collection<String>>() {
        }.getType();
        String types = cursor.getString(cursor.getColumnIndex(ReportDataTable.COLUMN_VALUES));
        // Values are stored as "" when they were null, and Gson returns null for empty or null
        // text, so values is then left unset.
        Collection<String> enums = gson.fromJson(types, type);
        if (enums != null)
        {
            reportData.values = enums.toArray(new String[enums.size()]);
        }

        // The null check keeps only the first matching row in cursor order.
        if(mReportImage == null && Integer.parseInt(reportData.ele_type_id) == 9 && reportData.values != null && reportData.values.length > 0)
        {
            mReportImage = reportData.values[0];
        }

        // element type 19 carries sub-attribute data
        if(reportData.ele_type_id.equals(String.valueOf(19))) {
            // Only type-19 rows fill the sub fields; other rows keep the model's defaults.
            reportData.sub_attr_id = cursor.getInt(cursor.getColumnIndex(ReportDataTable.COLUMN_REPORT_SUB_ATTR_ID));
            reportData.sub_display_name = cursor.getString(cursor.getColumnIndex(ReportDataTable.COLUMN_SUB_DISPLAY_NAME));
            reportData.sub_ele_type_id = cursor.getString(cursor.getColumnIndex(ReportDataTable.COLUMN_SUB_ELEMENT_TYPE_ID));

            Gson subgson = new Gson();
            Type subtype = new TypeToken<Collection<String>>() {
            }.getType();
            String subtypes = cursor.getString(cursor.getColumnIndex(ReportDataTable.COLUMN_SUB_VALUES));
            Collection<String> subenums = subgson.fromJson(subtypes, subtype);
            if (subenums != null) {
                reportData.sub_values = subenums.toArray(new String[subenums.size()]);
            }
        }
        return reportData;
    }

    public String getReportImage()
    {
        return mReportImage;
    }

    public void deleteReportData(int reportID, int reportDataId)
    {
        mReportDataApi.deleteReportItem(reportID, reportDataId);
    }

    public void deleteSavedReport(int reportID)
    {
        mReportDataApi.deleteSavedReport(reportID);
    }

    /**
     * Builds one row. A null values array is stored as an empty string rather than SQL NULL. For
     * example, values {"a","b"} are stored as ["a","b"].
     */
    private ContentValues getReportContentValues(JsonModels.ReportData reportData, int reportSeqId)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ReportDataTable.COLUMN_REPORT_ID, reportSeqId);
        contentValues.put(ReportDataTable.COLUMN_REPORT_DATA_ID, reportData.id);
        contentValues.put(ReportDataTable.COLUMN_DISPLAY_NAME, reportData.display_name);
        contentValues.put(ReportDataTable.COLUMN_ELEMENT_TYPE_ID, reportData.ele_type_id);
        contentValues.put(ReportDataTable.COLUMN_ATTRIBUTE_UPDATED_ON, reportData.updated_on);

        Gson gson = new Gson();
        contentValues.put(ReportDataTable.COLUMN_VALUES, reportData.values != null ? gson.toJson(Arrays.asList(reportData.values)) : "");

        // For other element types the sub columns are left out, so a newly inserted row has them
        // NULL.
        if(reportData.ele_type_id.equals(String.valueOf(19))) {
            contentValues.put(ReportDataTable.COLUMN_REPORT_SUB_ATTR_ID, reportData.sub_attr_id);
            contentValues.put(ReportDataTable.COLUMN_SUB_DISPLAY_NAME, reportData.sub_display_name);
            contentValues.put(ReportDataTable.COLUMN_SUB_ELEMENT_TYPE_ID, reportData.sub_ele_type_id);

            Gson subgson = new Gson();
            contentValues.put(ReportDataTable.COLUMN_SUB_VALUES, reportData.sub_values != null ? subgson.toJson(Arrays.asList(reportData.sub_values)) : "");
        }

        return contentValues;
    }

}
