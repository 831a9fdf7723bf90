/*
 * Defines the sub-attribute table: column name constants shared by the Api and Helper classes, and
 * the statement that creates the table. onCreate runs that statement. onUpgrade logs a warning,
 * drops the table and recreates it empty, so stored sub-attributes are lost on any version change.
 */
package com.app.twoway.database.reportSubAttributes;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ReportSubAttributeTable {

    public static final String TABLE_REPORT_SUBATTRIBUTES = "ReportSubAttributes";

    /**
     * Autoincrement row key, separate from the attribute's own "id" column.
     */
    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_REPORT_TYPE_ID = "report_type_id";

    /**
     * Holds the attribute's own id and is the single column of the UNIQUE constraint.
     */
    public static final String COLUMN_ATTR_SEQ_ID = "id";

    public static final String COLUMN_ATTR_ID = "attr_id";

    public static final String COLUMN_IS_RANGE = "is_range";

    public static final String COLUMN_TYPE = "type";

    /**
     * The SQL column name is "elec_type_id", so queries must use this constant rather than a
     * spelled-out name.
     */
    public static final String COLUMN_ELE_TYPE_ID = "elec_type_id";

    public static final String COLUMN_NAME = "name";

    public static final String COLUMN_IN_SEARCH = "in_search";

    public static final String COLUMN_DESC = "desc";

    public static final String COLUMN_DISPLAY_NAME = "display_name";

    public static final String COLUMN_SEARCH_DEFAULTS_VALUE = "search_defaults_value";

    public static final String COLUMN_DEFAULTS_VALUE = "defaults_value";

    public static final String COLUMN_SEQUENCE = "sequence";

    public static final String COLUMN_CREATED_ON = "created_on";

    public static final String COLUMN_UPDATED_ON = "updated_on";

    public static final String COLUMN_REQUIRED = "required";

    public static final String COLUMN_SIZE = "size";

    public static final String COLUMN_IS_DELETED = "is_deleted";

    public static final String COLUMN_MIN_VALUE = "min_value";

    public static final String COLUMN_MAX_VALUE = "max_value";

    /**
     * The stored column names use the spelling "lable", so they must be referenced through these
     * constants.
     */
    public static final String COLUMN_MIN_LABLE = "min_lable";

    public static final String COLUMN_MAX_LABLE = "max_lable";

    public static final String COLUMN_SUB_ATTRIBUTE_TYPE = "sub_attribute_type";

    public static final String COLUMN_PARENT_ATTRIBUTE_ID = "parent_attribute_id";

    /**
     * Key used by deleteSubAttributes, distinct from the parent attribute id that the query
     * filters on.
     */
    public static final String COLUMN_PARENT_ATTR_SEQ_ID = "parent_attr_seq_id";

    /**
     * UNIQUE(id) ON CONFLICT REPLACE makes an insert with an existing id delete the old row and
     * insert the new one, which then gets a fresh _id. For example, inserting id 7 twice leaves a
     * single row holding the second insert's values.
     */
    private static final String DATABASE_CREATE = "create table "
            + TABLE_REPORT_SUBATTRIBUTES + "(" + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_REPORT_TYPE_ID + " integer, "+ COLUMN_ATTR_SEQ_ID + " integer, "
            + COLUMN_ATTR_ID + " integer, "
            + COLUMN_IS_RANGE + " integer, " + COLUMN_TYPE + " integer, " + COLUMN_ELE_TYPE_ID + " integer, "
            + COLUMN_NAME + " text, " + COLUMN_IN_SEARCH + " text, "
            + COLUMN_DESC + " text, " +  COLUMN_DISPLAY_NAME + " text, "
            + COLUMN_SEARCH_DEFAULTS_VALUE + " text, "+ COLUMN_DEFAULTS_VALUE + " text, "
            + COLUMN_SEQUENCE + " integer, "+ COLUMN_CREATED_ON + " text, "+ COLUMN_UPDATED_ON + " text, "
            + COLUMN_REQUIRED + " integer, " + COLUMN_SIZE + " integer, "+ COLUMN_IS_DELETED + " integer, "
            + COLUMN_MIN_VALUE + " text, " + COLUMN_MAX_VALUE + " text, "
            + COLUMN_MIN_LABLE + " text, " + COLUMN_MAX_LABLE + " text, "
            + COLUMN_SUB_ATTRIBUTE_TYPE + " integer, " + COLUMN_PARENT_ATTRIBUTE_ID + " integer, "
            + COLUMN_PARENT_ATTR_SEQ_ID + " integer, " +
            "UNIQUE (" + COLUMN_ATTR_SEQ_ID + ") ON CONFLICT REPLACE);";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * The version numbers are only logged, so any change of version drops and recreates the table.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(ReportSubAttributeTable.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REPORT_SUBATTRIBUTES);
        onCreate(db);
    }
}
