/*
 * Defines the report data table: column names used by ReportDataApi and ReportDataHelper, and the
 * statement that creates the table. onCreate runs that statement. onUpgrade logs a warning, drops
 * the table and recreates it empty, so saved report data is lost on any version change.
 */
package com.app.twoway.database.reportdata;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ReportDataTable {

    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_REPORT_ID = "report_id";

    public static final String COLUMN_REPORT_DATA_ID = "report_data_id";

    public static final String COLUMN_DISPLAY_NAME = "display_name";

    public static final String COLUMN_ELEMENT_TYPE_ID = "element_type_id";

    /**
     * Holds the item's values as JSON array text, or an empty string when there were none.
     */
    public static final String COLUMN_VALUES = "report_values";

    public static final String COLUMN_ATTRIBUTE_UPDATED_ON = "attribute_updated_on";

    /**
     * This column and the other sub columns are written only for element type 19.
     */
    public static final String COLUMN_REPORT_SUB_ATTR_ID = "report_sub_attr_id";

    public static final String COLUMN_SUB_DISPLAY_NAME = "sub_display_name";

    public static final String COLUMN_SUB_ELEMENT_TYPE_ID = "sub_element_type_id";

    public static final String COLUMN_SUB_VALUES = "report_subvalues";


    public static final String TABLE_REPORT_DATA = "ReportsData";

    /**
     * UNIQUE(report_data_id, report_id) ON CONFLICT REPLACE means that saving the same item for
     * the same report replaces its row. The same item id under another report is kept as a
     * separate row: (5, 10) inserted twice leaves one row, while (5, 11) adds a second.
     */
    private static final String DATABASE_CREATE = "create table " + TABLE_REPORT_DATA + "(" + COLUMN_ID +
            " integer primary key autoincrement, " +
            COLUMN_REPORT_ID + " integer, " + COLUMN_REPORT_DATA_ID + " integer, " + COLUMN_DISPLAY_NAME + " text, " +
            COLUMN_ELEMENT_TYPE_ID + " text, " + COLUMN_VALUES + " text, " +
            COLUMN_REPORT_SUB_ATTR_ID + " integer, " + COLUMN_SUB_DISPLAY_NAME + " text, " +
            COLUMN_SUB_ELEMENT_TYPE_ID + " text, " + COLUMN_SUB_VALUES + " text, "
            + COLUMN_ATTRIBUTE_UPDATED_ON + " long, " + "UNIQUE (" + COLUMN_REPORT_DATA_ID + ", " + COLUMN_REPORT_ID +
            ") ON CONFLICT REPLACE);";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }
    
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(ReportDataTable.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REPORT_DATA);
        onCreate(db);
    }
}
