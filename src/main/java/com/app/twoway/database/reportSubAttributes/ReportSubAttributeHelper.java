/*
 * Converts report sub-attributes between ReportsJsonModel objects and rows of the sub-attribute
 * table, with every read and write going through the shared ReportSubAttributeApi. On the write
 * side, insertSubAttributes passes each branch to insertReportSubAttributes, which flattens one
 * attribute into ContentValues and inserts it tagged with the parent's sequence id. getStringData
 * turns the attribute's default values into JSON text. On the read side, getReportSubAttributes
 * queries by report type and parent attribute id and rebuilds each row, keyed by
 * sub_attribute_type. deleteSubAttributes later removes all rows written under one parent sequence
 * id.
 */
package com.app.twoway.database.reportSubAttributes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.twoway.object.ReportsJsonModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportSubAttributeHelper {

    /**
     * Cached helper. resetInstance clears only this field, so the next getInstance builds a new
     * helper that still shares the same ReportSubAttributeApi and its original Context.
     */
    private static ReportSubAttributeHelper mHelper;
    private ReportSubAttributeApi reportSubAttributeApi = null;

    public ReportSubAttributeHelper(Context context) {
        reportSubAttributeApi = ReportSubAttributeApi.getInstance(context);
    }

    public static ReportSubAttributeHelper getInstance(Context context) {
        if(mHelper == null) {
            mHelper = new ReportSubAttributeHelper(context);
        }
        return mHelper;
    }

    public static void resetInstance() {
        mHelper = null;
    }

    /**
     * Writes at most two rows, typeYes and then typeNo, both tagged with parentSeqId. A null data
     * object writes nothing, and a null branch is skipped. For example, with both branches present
     * and parentSeqId 42, two rows get parent_attr_seq_id 42.
     */
    public void insertSubAttributes(ReportsJsonModel.ReportSubAttributeData subAttributeData, int parentSeqId)
    {
        if(subAttributeData != null)
        {
            insertReportSubAttributes(subAttributeData.typeYes, parentSeqId);
            insertReportSubAttributes(subAttributeData.typeNo, parentSeqId);
        }
    }

    /**
     * Inserts one row per call rather than in bulk. Because the table is UNIQUE on the id column
     * with ON CONFLICT REPLACE, storing an attribute whose id is already present replaces the old
     * row.
     */
    private void insertReportSubAttributes(ReportsJsonModel.ReportAttribute reportAttribute, int parentSeqId)
    {
        if(reportAttribute != null)
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put(ReportSubAttributeTable.COLUMN_ATTR_SEQ_ID, reportAttribute.id);
            contentValues.put(ReportSubAttributeTable.COLUMN_REPORT_TYPE_ID, reportAttribute.report_type_id);
            contentValues.put(ReportSubAttributeTable.COLUMN_ATTR_ID, reportAttribute.attr_id);
            contentValues.put(ReportSubAttributeTable.COLUMN_IN_SEARCH, reportAttribute.in_search);
            contentValues.put(ReportSubAttributeTable.COLUMN_NAME, reportAttribute.name);
            contentValues.put(ReportSubAttributeTable.COLUMN_DESC, reportAttribute.description);
            contentValues.put(ReportSubAttributeTable.COLUMN_SEARCH_DEFAULTS_VALUE, reportAttribute.search_default_values);
            contentValues.put(ReportSubAttributeTable.COLUMN_DISPLAY_NAME, reportAttribute.display_name);
            contentValues.put(ReportSubAttributeTable.COLUMN_TYPE, reportAttribute.type);
            contentValues.put(ReportSubAttributeTable.COLUMN_IS_RANGE, reportAttribute.is_range);
            contentValues.put(ReportSubAttributeTable.COLUMN_SEQUENCE, reportAttribute.sequence);
            contentValues.put(ReportSubAttributeTable.COLUMN_CREATED_ON, reportAttribute.created_on);
            contentValues.put(ReportSubAttributeTable.COLUMN_UPDATED_ON, reportAttribute.updated_on);
            contentValues.put(ReportSubAttributeTable.COLUMN_IS_DELETED, reportAttribute.is_deleted);
            // Default values are stored as JSON text. A list with ids 1 and 2 becomes a
            // two-element array of {id, value} objects, and an empty list becomes "[]".
            contentValues.put(ReportSubAttributeTable.COLUMN_DEFAULTS_VALUE, getStringData(reportAttribute.default_values));
            contentValues.put(ReportSubAttributeTable.COLUMN_ELE_TYPE_ID, reportAttribute.ele_type_id);
            contentValues.put(ReportSubAttributeTable.COLUMN_REQUIRED, reportAttribute.required);
            contentValues.put(ReportSubAttributeTable.COLUMN_SIZE, reportAttribute.size);
            contentValues.put(ReportSubAttributeTable.COLUMN_MIN_VALUE, reportAttribute.attr_min_value);
            contentValues.put(ReportSubAttributeTable.COLUMN_MIN_LABLE, reportAttribute.attr_min_label);
            contentValues.put(ReportSubAttributeTable.COLUMN_MAX_VALUE, reportAttribute.attr_max_value);
            contentValues.put(ReportSubAttributeTable.COLUMN_MAX_LABLE, reportAttribute.attr_max_label);
            contentValues.put(ReportSubAttributeTable.COLUMN_SUB_ATTRIBUTE_TYPE, reportAttribute.sub_attribute_type);
            contentValues.put(ReportSubAttributeTable.COLUMN_PARENT_ATTRIBUTE_ID, reportAttribute.p_attr_id);
            // This is the key that deleteSubAttributes matches later. It comes from the caller,
            // not from the attribute.
            contentValues.put(ReportSubAttributeTable.COLUMN_PARENT_ATTR_SEQ_ID, parentSeqId);

            reportSubAttributeApi.insertReportSubAttribute(contentValues);
        }
    }

    // Serializes the default values as a JSON array of {id, value} objects
    private String getStringData(ArrayList<ReportsJsonModel.ReportDefaultValue> reportDefaultValues)
    {
        JSONArray array = new JSONArray();
        for(int i = 0; i < reportDefaultValues.size(); i++)
        {
            JSONObject object = new JSONObject();
            // If a put throws, only the stack trace is printed. The object, possibly missing that
            // key, is still added to the array.
            try {
                object.put("id", reportDefaultValues.get(i).id);
                object.put("value", reportDefaultValues.get(i).value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }
        return array.toString();
    }

    /**
     * Returns an empty map, never null, when nothing matches. Because the key is
     * sub_attribute_type, two rows with the same type leave only the later one in cursor order.
     */
    public HashMap<Integer, ReportsJsonModel.ReportAttribute> getReportSubAttributes(int reportTypeId, int parentAttrID)
    {
        Cursor cursor = reportSubAttributeApi.getReportSubAttributesData(reportTypeId, parentAttrID);
        HashMap<Integer, ReportsJsonModel.ReportAttribute> reportAttributesHashMap = new HashMap<>();
        if(cursor != null)
        {
            // On an empty cursor isAfterLast is true straight away, so the loop body never runs.
            cursor.moveToFirst();

            while(!cursor.isAfterLast())
            {
                ReportsJsonModel.ReportAttribute reportAttribute = getReportSubAttributesData(cursor);
                reportAttributesHashMap.put(reportAttribute.sub_attribute_type, reportAttribute);

                cursor.moveToNext();
            }
            // The cursor is closed here, and the ReportAttribute objects in the map hold copied
            // values rather than cursor references.
            cursor.close();
        }

        return reportAttributesHashMap;
    }

    /**
     * Reads the row at the cursor's current position by column name. Default values come back as
     * the raw JSON string in default_values_string and are not parsed into a list, and
     * parent_attr_seq_id is not copied back.
     */
    private ReportsJsonModel.ReportAttribute getReportSubAttributesData(Cursor cursor)
    {
        ReportsJsonModel.ReportAttribute reportAttribute = new ReportsJsonModel.ReportAttribute();
        reportAttribute.id = cursor.getInt(cursor.getColumnIndex(ReportSubAttributeTable.COLUMN_ATTR_SEQ_ID));
        reportAttribute.report_type_id = cursor.getInt(cursor.getColumnIndex(ReportSubAttributeTable.COLUMN_REPORT_TYPE_ID));
        reportAttribute.attr_id = cursor.getInt(cursor.getColumnIndex(ReportSubAttributeTable.COLUMN_ATTR_ID));
        reportAttribute.in_search = cursor.getInt(cursor.getColumnIndex(ReportSubAttributeTable.COLUMN_IN_SEARCH));
        reportAttribute.name = cursor.getString(cursor.getColumnIndex(ReportSubAttributeTable.COLUMN_NAME));
        reportAttribute.description = cursor.getString(cursor.getColumnIndex(ReportSubAttributeTable.COLUMN_DESC));
        reportAttribute.display_name = cursor.getString(cursor.getColumnIndex(ReportSubAttributeTable.COLUMN_DISPLAY_NAME));
        reportAttribute.search_default_values = cursor.getString(cursor.getColumnIndex(ReportSubAttributeTable.COLUMN_SEARCH_DEFAULTS_VALUE));
        reportAttribute.sequence = cursor.getInt(cursor.getColumnIndex(ReportSubAttributeTable.COLUMN_SEQUENCE));
        reportAttribute.type = cursor.getInt(cursor.getColumnIndex(ReportSubAttributeTable.COLUMN_TYPE));
        reportAttribute.is_range = cursor.getInt(cursor.getColumnIndex(ReportSubAttributeTable.COLUMN_IS_RANGE));
        reportAttribute.required = cursor.getInt(cursor.getColumnIndex(ReportSubAttributeTable.COLUMN_REQUIRED));
        reportAttribute.size = cursor.getString(cursor.getColumnIndex(ReportSubAttributeTable.COLUMN_SIZE));
        reportAttribute.default_values_string = cursor.getString(cursor.getColumnIndex(ReportSubAttributeTable.COLUMN_DEFAULTS_VALUE));
        reportAttribute.ele_type_id = cursor.getInt(cursor.getColumnIndex(ReportSubAttributeTable.COLUMN_ELE_TYPE_ID));
        reportAttribute.created_on = cursor.getLong(cursor.getColumnIndex(ReportSubAttributeTable.COLUMN_CREATED_ON));
        reportAttribute.updated_on = cursor.getLong(cursor.getColumnIndex(ReportSubAttributeTable.COLUMN_UPDATED_ON));
        reportAttribute.is_deleted = cursor.getInt(cursor.getColumnIndex(ReportSubAttributeTable.COLUMN_IS_DELETED));
        reportAttribute.attr_min_value = cursor.getString(cursor.getColumnIndex(ReportSubAttributeTable.COLUMN_MIN_VALUE));
        reportAttribute.attr_min_label = cursor.getString(cursor.getColumnIndex(ReportSubAttributeTable.COLUMN_MIN_LABLE));
        reportAttribute.attr_max_value = cursor.getString(cursor.getColumnIndex(ReportSubAttributeTable.COLUMN_MAX_VALUE));
        reportAttribute.attr_max_label = cursor.getString(cursor.getColumnIndex(ReportSubAttributeTable.COLUMN_MAX_LABLE));
        reportAttribute.sub_attribute_type = cursor.getInt(cursor.getColumnIndex(ReportSubAttributeTable.COLUMN_SUB_ATTRIBUTE_TYPE));
        reportAttribute.p_attr_id = cursor.getInt(cursor.getColumnIndex(ReportSubAttributeTable.COLUMN_PARENT_ATTRIBUTE_ID));

        return reportAttribute;
    }

    /**
     * Removes every sub-attribute stored under the parent sequence id that was passed to
     * insertSubAttributes.
     */
    public void deleteSubAttributes(int parentAttrSeqId)
    {
        reportSubAttributeApi.deleteSubAttributes(parentAttrSeqId);
    }
}
