/*
 * Wraps the content resolver for the destination review URI of TwoWayContentProvider, to clear it,
 * insert one row, or query rows for one destination. One shared instance keeps the Context passed
 * on first use.
 */
package com.app.twoway.database.destination;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.twoway.database.contentprovider.TwoWayContentProvider;

public class DestinationRatingApi {
    private static DestinationRatingApi sDestinationRatingApi;
    private Context mContext;

    private DestinationRatingApi(Context context) {
        mContext = context;
    }

    public static DestinationRatingApi getInstance(Context mContext) {
        if (sDestinationRatingApi == null) {
            sDestinationRatingApi = new DestinationRatingApi(mContext);
        }

        return sDestinationRatingApi;
    }

    /**
     * Null selection and arguments delete every review row.
     */
    public void clear() {
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_DESTINATION_REVIEW, null, null);
    }

    public void insertDestinationReview(ContentValues values) {
        mContext.getContentResolver().insert(TwoWayContentProvider.CONTENT_URI_DESTINATION_REVIEW, values);
    }

    /**
     * The id is bound to the ? placeholder as a string, e.g. 42 becomes "42", matching the text
     * destination_id column in DestinationRatingTable.
     */
    public Cursor getDestinationReview(int pDestId) {
        return mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_DESTINATION_REVIEW, null,
                DestinationRatingTable.COLUMN_DESTINATION_ID + " = ?", new String[]{pDestId + ""},
                null);
    }
}
