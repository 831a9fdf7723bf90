/*
 * Defines the branding guidelines table as column-name constants and one CREATE TABLE statement.
 * onCreate runs that statement, and onUpgrade runs it again after dropping the table.
 * BrandingGuidelinesApi and BrandingGuidelinesHelper build their selections and ContentValues from
 * these constants, so the constants must match the statement.
 */
package com.app.twoway.database.about;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * This is used to create branding guidelines table in database
 *
 */
public class BrandingGuidelinesTable {
    // Branding Guidelines table
    public static final String TABLE_BRANDING_GUIDELINES = "BrandingGuideLines";
    /**
     * Local autoincrement key. Records are matched by branding_guideline_id instead, and that is
     * the column deletes filter on.
     */
    public static final String COLUMN_ID = "_id";

    // Columns names
    public static final String COLUMN_BRANDING_GUIDELINE_ID = "branding_guideline_id";
    public static final String COLUMN_ADMIN_ID = "admin_id";
    public static final String COLUMN_CREATED_ON = "created_on";
    public static final String COLUMN_UPDATED_ON = "updated_on";
    public static final String COLUMN_IS_DELETED = "is_deleted";
    public static final String COLUMN_ABOUT = "about";
    /**
     * Stores the value the helper keeps in android_company_logo.
     */
    public static final String COLUMN_LOGO_LARGE = "logo_large";
    public static final String COLUMN_BACKEND_COMPANY_LOGO = "backend_company_logo";
    public static final String COLUMN_GUIDELINES = "guidelines";
    public static final String COLUMN_LOGO_SMALL = "logo_small";
    public static final String COLUMN_THEME_COLOR = "theme_color";
    public static final String COLUMN_WHATS_NEW = "whats_new";
    public static final String COLUMN_DISCLAIMER = "disclaimer";
    public static final String COLUMN_BOARD_DESC = "board_desc";
    public static final String COLUMN_STAFF_DESC = "staff_desc";

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_BRANDING_GUIDELINES + "(" + COLUMN_ID
            + " integer primary key autoincrement, "
            + COLUMN_BRANDING_GUIDELINE_ID + " integer, " + COLUMN_ADMIN_ID
            + " integer, " + COLUMN_IS_DELETED + " integer, " + COLUMN_ABOUT
            + " text, " + COLUMN_BACKEND_COMPANY_LOGO + " text, "
            + COLUMN_GUIDELINES + " text, " + COLUMN_LOGO_LARGE + " text, "
            + COLUMN_LOGO_SMALL + " text, " + COLUMN_THEME_COLOR + " text, "
            + COLUMN_UPDATED_ON + " text, " + COLUMN_CREATED_ON + " text, "
            + COLUMN_WHATS_NEW + " text, " + COLUMN_DISCLAIMER + " text, "
            + COLUMN_BOARD_DESC + " text, " + COLUMN_STAFF_DESC + " text, "
            + "UNIQUE (" + COLUMN_BRANDING_GUIDELINE_ID
            + ") ON CONFLICT REPLACE);";

    /**
     * To create table
     */
    public static void onCreate(SQLiteDatabase database) {
        // UNIQUE(branding_guideline_id) with ON CONFLICT REPLACE makes an insert of a stored id
        // delete the old row and insert the new one. Bulk inserts of server updates therefore act
        // as upserts, and each replaced row gets a new _id.
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * To upgrade table
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion,
                                 int newVersion) {
        Log.w(BrandingGuidelinesTable.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // Any version change, whatever the two numbers are, drops the table and recreates it
        // empty. Rows return only when data is inserted again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BRANDING_GUIDELINES);
        onCreate(db);
    }
}
