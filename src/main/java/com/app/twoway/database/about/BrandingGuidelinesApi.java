package com.app.twoway.database.about;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.twoway.database.contentprovider.TwoWayContentProvider;

/**
 * This is used to provide access to Branding Guidelines table in database
 *
 */
public class BrandingGuidelinesApi {

    /**
     * The first Context passed to getInstance is kept for the life of the process; later callers
     * get that same instance and their own Context is ignored.
     */
    private static BrandingGuidelinesApi sBrandingGuidelinesApi;
    private Context mContext;

    /**
     * Prevents instantiation
     *
     */
    private BrandingGuidelinesApi(Context context) {
        mContext = context;
    }

    /**
     * To get instance of this class
     *
     */
    public static BrandingGuidelinesApi getInstance(Context context) {
        if (sBrandingGuidelinesApi == null) {
            sBrandingGuidelinesApi = new BrandingGuidelinesApi(context);
        }
        return sBrandingGuidelinesApi;
    }

    /**
     * To delete entry with same branding guideline id
     */
    public void deleteBrandingGuidelines(int id) {
        // The id is sent as a bound selection argument, so it matches branding_guideline_id, not
        // the local _id column.
        mContext.getContentResolver().delete(
                TwoWayContentProvider.CONTENT_URI_BRANDING_GUIDELINES,
                BrandingGuidelinesTable.COLUMN_BRANDING_GUIDELINE_ID + " = ?",
                new String[]{"" + id});
    }

    /**
     * To get complete Branding Guidelines from database
     *
     */
    public Cursor getAllBrandingGuidelines() {
        return mContext.getContentResolver().query(
                TwoWayContentProvider.CONTENT_URI_BRANDING_GUIDELINES, null,
                null, null, null);
    }

    /**
     * To clear complete Branding Guidelines table
     *
     */
    public void clear() {
        // A null selection deletes every row of the table.
        mContext.getContentResolver().delete(
                TwoWayContentProvider.CONTENT_URI_BRANDING_GUIDELINES, null,
                null);
    }

    /**
     * To insert complete Branding Guidelines into database using content
     * provider
     *
     */
    public int insertBulkBrandingGuidelines(ContentValues values[]) {
        // Returns the row count reported by the provider. Because the table has UNIQUE on
        // branding_guideline_id with ON CONFLICT REPLACE, an incoming row replaces any stored row
        // with the same id.
        return mContext.getContentResolver().bulkInsert(
                TwoWayContentProvider.CONTENT_URI_BRANDING_GUIDELINES, values);
    }

}
