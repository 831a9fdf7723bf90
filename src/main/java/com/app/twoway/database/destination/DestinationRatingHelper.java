/*
 * Stores one rating summary per destination and loads it back asynchronously. insertRatingData
 * maps a Review onto a row through DestinationRatingApi; loadDestinationReviewData queries that
 * row on an AsyncTask worker thread, converts it back into a Review with getDocument and passes it
 * to the listener on the main thread. One shared instance holds the API object and the most recent
 * listener.
 */
package com.app.twoway.database.destination;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.app.twoway.data.AppConstant;
import com.app.twoway.object.DestinationJsonModel.Review;

public class DestinationRatingHelper implements AppConstant {

    private static DestinationRatingHelper sInstance = null;
    /**
     * Replaced on every loadDestinationReviewData call, so a pending load reports to whichever
     * listener was set last.
     */
    protected RatingDataLoadListener mDataLoadListener;
    protected DestinationRatingApi mRatingApi;
    private Context mContext;

    private DestinationRatingHelper(Context pContext) {
        mContext = pContext;
        mRatingApi = DestinationRatingApi.getInstance(mContext);
    }

    public static DestinationRatingHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DestinationRatingHelper(context);
        }

        return sInstance;
    }

    /**
     * The next getInstance builds a new helper, which starts without a listener.
     */
    public static void resetInstance() {
        sInstance = null;
    }

    /**
     * A null review writes nothing. Without ownreviews the own rating and its timestamp are stored
     * as "0". As destination_id is unique with ON CONFLICT REPLACE in DestinationRatingTable, a
     * review for an already stored destination replaces its row.
     */
    public void insertRatingData(Review pReview) {
        ContentValues values = new ContentValues();
        if (pReview != null) {
            values.put(DestinationRatingTable.COLUMN_TOTAL_REVIEW_COUNT, pReview.review_count);
            values.put(DestinationRatingTable.COLUMN_AVERAGE_RATING, pReview.rating);
            values.put(DestinationRatingTable.COLUMN_DESTINATION_ID, pReview.destination_id);
            if (pReview.ownreviews != null) {
                values.put(DestinationRatingTable.COLUMN_OWN_RATING, pReview.ownreviews.rating);
                values.put(DestinationRatingTable.COLUMN_LAST_TIMESTAMP_OWN_RATING,
                        pReview.ownreviews.updated_on);
            } else {
                values.put(DestinationRatingTable.COLUMN_OWN_RATING, "0");
                values.put(DestinationRatingTable.COLUMN_LAST_TIMESTAMP_OWN_RATING, "0");
            }
            mRatingApi.insertDestinationReview(values);
        }
    }

    public void loadDestinationReviewData(RatingDataLoadListener pListener, int pDestId) {
        mDataLoadListener = pListener;
        new getDestinationReviews().execute(pDestId);
    }

    /**
     * Always reads the first row, whatever the cursor's current position, and relies on a new
     * Review already holding an ownreviews object to write into.
     */
    private Review getDocument(Cursor pCursor) {
        Review review = new Review();
        pCursor.moveToFirst();
        review.ownreviews.id = pCursor.getString(pCursor.getColumnIndex(DestinationRatingTable.COLUMN_ID));
        review.destination_id = pCursor.getString(pCursor.
                getColumnIndex(DestinationRatingTable.COLUMN_DESTINATION_ID));
        review.review_count = pCursor.
                getInt(pCursor.getColumnIndex(DestinationRatingTable.COLUMN_TOTAL_REVIEW_COUNT));
        review.ownreviews.rating =
                pCursor.getString(pCursor.getColumnIndex(DestinationRatingTable.COLUMN_OWN_RATING));
        review.ownreviews.updated_on = pCursor.
                getString(pCursor.getColumnIndex(DestinationRatingTable.
                        COLUMN_LAST_TIMESTAMP_OWN_RATING));
        // The average is stored as text; when it does not parse as a float the stack trace is
        // printed and rating keeps its default value.
        try {
            review.rating = Float.parseFloat(pCursor.getString(pCursor.getColumnIndex(
                    DestinationRatingTable.COLUMN_AVERAGE_RATING)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return review;
    }

    public interface RatingDataLoadListener {
        void onRatingDataLoaded(Review pReview);
    }

    private class getDestinationReviews extends AsyncTask<Integer, Void, Review> {

        @Override
        protected Review doInBackground(Integer... params) {
            // Yields a new, empty Review rather than null when no row matches; since getDocument
            // rereads the first row on each pass, the result carries that row's values.
            Cursor cursor = mRatingApi.getDestinationReview(params[0]);
            Review pReviews = new Review();
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    pReviews = getDocument(cursor);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return pReviews;
        }

        @Override
        protected void onPostExecute(Review aVoid) {
            super.onPostExecute(aVoid);
            if (mDataLoadListener != null) {
                mDataLoadListener.onRatingDataLoaded(aVoid);
            }
        }
    }

}
