/*
 * Gathers the user's favourite items across newsletters, events, journals and reports by
 * delegating to the per-kind helpers, and keeps one merged list sorted newest first. loadData
 * refills that list on an AsyncTask and then notifies the stored listener; later UI changes edit
 * the same list by position. A second path syncs with the server: fetchAndMarkUnsentFavouriteItems
 * collects unsent items in the background and posts them through UtilityFunctions with this helper
 * as the request callback, and a successful response starts another background task that marks
 * items as sent. updateFavouriteData goes the other way, applying server favourite records to the
 * per-kind helpers by numeric activity type.
 */
package com.app.twoway.database.favourites;

import android.content.Context;
import android.os.AsyncTask;

import com.app.twoway.data.AppConstant;
import com.app.twoway.database.Journals.JournalsHelper;
import com.app.twoway.database.events.EventsHelper;
import com.app.twoway.database.newsletter.NewsLetterHelper;
import com.app.twoway.database.reports.ReportsHelper;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.object.EventJsonModel;
import com.app.twoway.object.FavouriteApiDataModel;
import com.app.twoway.object.FavouritesModel;
import com.app.twoway.object.GetFavouriteJsonModel;
import com.app.twoway.object.JournalsJsonModel;
import com.app.twoway.object.JsonModels;
import com.app.twoway.object.NewsLettersJsonModel;
import com.app.twoway.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Implements AppRequest so it can act as the callback of the mark-favourite request; of the three
 * callbacks, only onRequestCompleted does anything.
 */
public class FavouritesHelper implements AppConstant, AppRequest {

    /**
     * Shared instance handed out by getInstance; it keeps the Context of its first caller until
     * resetInstance clears it.
     */
    private static FavouritesHelper mFavouritesHelper;
    private Context mContext;
    private OnDataLoadListener mOnDataLoadListener;
    /**
     * The merged, sorted favourites list; getFavouritesList returns this same object, so callers
     * see each in-place clear and refill and each removal by position.
     */
    private ArrayList<FavouritesModel> mFavouritesList = new ArrayList<>();

    public FavouritesHelper(Context context) {
        this.mContext = context;
    }

    /**
     * returns the shared helper instance, creating it if needed
     */
    public static FavouritesHelper getInstance(Context context) {
        // Once the instance exists, the context passed on later calls is ignored.
        if (mFavouritesHelper == null) {
            mFavouritesHelper = new FavouritesHelper(context);
        }
        return mFavouritesHelper;
    }

    /**
     * Reset instance of FavouritesHelper
     */
    public static void resetInstance() {
        // After this, the next getInstance builds a fresh helper with an empty list and no
        // listener.
        mFavouritesHelper = null;

    }

    public ArrayList<FavouritesModel> getFavouritesList() {
        return mFavouritesList;
    }

    /**
     * Updates favourite status of item received from server in Get favorite API response
     *
     * @param mGetFavouriteResponse
     */
    public void updateFavouriteData(GetFavouriteJsonModel.GetFavouriteResponse mGetFavouriteResponse) {
        // A null response, null data, null list or empty list turns the call into a no-op.
        if (mGetFavouriteResponse != null) {
            GetFavouriteJsonModel.GetFavouriteData mGetFavouriteData = mGetFavouriteResponse.data;
            if (mGetFavouriteData != null) {
                ArrayList<GetFavouriteJsonModel.FavouriteData> favouriteDataList = mGetFavouriteData.favouriteDataList;
                if (favouriteDataList != null && favouriteDataList.size() > 0) {
                    for (int i = 0; i < favouriteDataList.size(); i++) {
                        GetFavouriteJsonModel.FavouriteData mFavouriteData = favouriteDataList.get(i);
                        if (mFavouriteData != null) {
                            // Ids, the delete flag and the timestamp arrive as strings and are
                            // parsed here; a null or non-numeric value throws
                            // NumberFormatException and stops processing of the remaining records.
                            int activityType = Integer.parseInt(mFavouriteData.activity_type);
                            int activityId = Integer.parseInt(mFavouriteData.activity_id);
                            // A delete value of 1 clears the favourite and any other value sets
                            // it: delete "1" gives status 0, delete "0" gives status 1.
                            int favouriteStatus = 1;
                            if (Integer.parseInt(mFavouriteData.delete) == 1) {
                                favouriteStatus = 0;
                            }
                            long longFavouriteSortTimeStamp = Long.parseLong(mFavouriteData.favouriteSortTimestamp);
                            // activity types: 1 newsletter, 2 event, 3 journal, 4 report
                            if (activityType == 1) {
                                // Each record updates only the helper for its kind; a type outside
                                // 1 to 4 matches no branch and is skipped.
                                NewsLetterHelper.getInstance(mContext).updateFavouriteData(activityId, favouriteStatus, longFavouriteSortTimeStamp);
                            } else if (activityType == 2) {
                                EventsHelper.getInstance(mContext).updateFavouriteData(activityId, favouriteStatus, longFavouriteSortTimeStamp);
                            } else if (activityType == 3) {
                                JournalsHelper.getInstance(mContext).updateFavouriteData(activityId, favouriteStatus, longFavouriteSortTimeStamp);
                            } else if (activityType == 4) {
                                ReportsHelper.getInstance(mContext).updateFavouriteData(activityId, favouriteStatus, longFavouriteSortTimeStamp);
                            }
                        }

                    }


                }
            }
        }
    }

    /**
     * Fetches all favourite items from local database in background
     * Calls method to fetch  favourite items of Newsletters
     * Calls method to fetch  favourite items of Journals
     * Calls method to fetch  favourite items of Events
     * Calls method to fetch  favourite items of Reports
     */
    public void loadData(OnDataLoadListener mOnDataLoadListener) {
        // The listener is kept on the shared helper, so a later call replaces it, and an earlier
        // load still running will also report to the newest listener.
        this.mOnDataLoadListener = mOnDataLoadListener;

        // AsyncTask runs doInBackground off the main thread and onPostExecute back on it.
        new getDataTask().execute();
    }

    /**
     * Synchronized on the helper so a refill cannot interleave with the other synchronized list
     * edits; clearing first keeps repeated loads from duplicating entries.
     */
    private synchronized void getDataFromDatabase() {
        mFavouritesList.clear();
        mFavouritesList.addAll(NewsLetterHelper.getInstance(mContext).getFavouriteNewsLetters());
        mFavouritesList.addAll(JournalsHelper.getInstance(mContext).getFavouriteJournals());
        mFavouritesList.addAll(EventsHelper.getInstance(mContext).getFavouriteEvents());
        mFavouritesList.addAll(ReportsHelper.getInstance(mContext).getFavouriteReports());

        // Sorting after all four kinds are appended interleaves them by timestamp instead of
        // grouping them by kind.
        Collections.sort(mFavouritesList, new CompareFavourites());
    }

    /**
     * Sorts favourite items by sort timestamp, newest first
     */
    private class CompareFavourites implements Comparator<FavouritesModel> {
        /**
         * Orders by timestamp, newest first, using comparisons rather than subtraction. Example:
         * 200 against 100 returns -1, so 200 sorts first. Equal timestamps return 0, and because
         * Collections.sort is stable, such items keep their append order: newsletters, journals,
         * events, reports.
         */
        @Override
        public int compare(FavouritesModel o1, FavouritesModel o2) {
            long value1 = o1.favouriteSortTimestamp;
            long value2 = o2.favouriteSortTimestamp;

            if (value2 < value1) {
                return -1;
            } else if (value2 > value1) {
                return 1;
            } else {
                return 0;
            }

        }
    }

    /**
     * calls method to update favorite models
     */
    public synchronized void updateFavouriteStatus(FavouritesModel model, long timestamp, int favouriteStatus) {
        // Dispatch is by runtime type; a null model, or one of none of the four types, is ignored.
        // It changes the item only through its kind's helper and leaves mFavouritesList untouched.
        if (model != null) {
            if (model instanceof NewsLettersJsonModel.NewsLetter) {
                NewsLetterHelper.getInstance(mContext).updateFavouriteStatus((NewsLettersJsonModel.NewsLetter) model, timestamp, favouriteStatus);
            } else if (model instanceof JournalsJsonModel.JournalObject) {
                JournalsHelper.getInstance(mContext).updateFavouriteStatus((JournalsJsonModel.JournalObject) model, timestamp, favouriteStatus);
            } else if (model instanceof EventJsonModel.Event) {
                EventsHelper.getInstance(mContext).updateFavouriteStatus((EventJsonModel.Event) model, timestamp, favouriteStatus);

            } else if (model instanceof JsonModels.UpdatedObject) {
                ReportsHelper.getInstance(mContext).updateFavouriteStatus((JsonModels.UpdatedObject) model, timestamp, favouriteStatus);
            }
        }
    }

    /**
     * Updates list on changing favourite status of item
     *
     * @param position position of item changed to update array list
     */
    public synchronized void updateFavouriteList(int position) {
        if (mFavouritesList != null) {
            // Removes by index, so the position must match the current list order or ArrayList
            // throws IndexOutOfBoundsException; this changes only the list held here, not the
            // database.
            mFavouritesList.remove(position);
        }
    }

    /**
     * Updates rsvp status of an event item in the list
     *
     * @param position
     * @param rsvpStatus
     */
    public synchronized void updateFavouriteListForEvent(int position, String rsvpStatus) {
        if (mFavouritesList != null) {
            // Only event entries take the new RSVP status, set on the object in the list and not
            // written to the database here; an out-of-range position throws.
            FavouritesModel mFavouritesModel = mFavouritesList.get(position);
            if (mFavouritesModel instanceof EventJsonModel.Event) {
                ((EventJsonModel.Event) mFavouritesModel).rsvp_status = rsvpStatus;
            }

        }
    }

    /**
     * Collects favourite items from each activity which are not yet sent and marks them on server
     * Executed in AsyncTask
     */
    public synchronized void fetchAndMarkUnsentFavouriteItems() {
        // Synchronized guards only the starting of the task; the collection and the request both
        // run later on the background thread.
        new fetchAndMarkUnsentFavouriteItemsTask().execute();
    }

    /**
     * calls method to get and return favorite mode list
     */
    private synchronized ArrayList<FavouritesModel> getUnsentFavouriteItemsFromDatabase() {
        // Builds a new list each time, separate from mFavouritesList, so a sync does not disturb
        // the displayed list.
        ArrayList<FavouritesModel> unsentItemList = new ArrayList<>();
        unsentItemList.addAll(NewsLetterHelper.getInstance(mContext).getUnsentFavouriteNewsLetters());
        unsentItemList.addAll(JournalsHelper.getInstance(mContext).getUnsentFavouriteJournals());
        unsentItemList.addAll(EventsHelper.getInstance(mContext).getUnsentFavouriteEvents());
        unsentItemList.addAll(ReportsHelper.getInstance(mContext).getUnsentFavouriteReports());
        return unsentItemList;
    }

    /**
     * API request to mark unsent favourite items
     *
     * @param unsentItemList array list of items receieved which are not sent on server
     */
    private synchronized void markUnsentFavouriteItemsOnServer(ArrayList<FavouritesModel> unsentItemList) {
        // Nothing is sent when there are no unsent items, so the sent-status update is not
        // triggered either.
        if (unsentItemList != null && unsentItemList.size() > 0) {
            ArrayList<FavouriteApiDataModel> favouriteApiDataModelList = new ArrayList<>();
            for (int i = 0; i < unsentItemList.size(); i++) {
                FavouritesModel favouritesModel = unsentItemList.get(i);
                FavouriteApiDataModel favouriteApiDataModel;
                // Uses the same type codes as updateFavouriteData; a model of none of the four
                // types keeps -1 for both values and is still added to the request.
                int type = -1;
                int activityId = -1;
                if (favouritesModel instanceof NewsLettersJsonModel.NewsLetter) {
                    type = 1;
                    activityId = ((NewsLettersJsonModel.NewsLetter) favouritesModel).id;
                } else if (favouritesModel instanceof JournalsJsonModel.JournalObject) {
                    type = 3;
                    activityId = ((JournalsJsonModel.JournalObject) favouritesModel).id;
                } else if (favouritesModel instanceof EventJsonModel.Event) {
                    type = 2;
                    activityId = ((EventJsonModel.Event) favouritesModel).id;
                } else if (favouritesModel instanceof JsonModels.UpdatedObject) {
                    type = 4;
                    activityId = ((JsonModels.UpdatedObject) favouritesModel).id;
                }
                favouriteApiDataModel = UtilityFunctions.prepareFavouriteApiData(type, activityId, favouritesModel.favouriteSortTimestamp, favouritesModel.isFavourite);
                favouriteApiDataModelList.add(favouriteApiDataModel);
            }
            // Passes this helper as the request callback, so onRequestCompleted runs when the
            // server answers.
            UtilityFunctions.markItemsFavouriteStatusOnServer(this, mContext, favouriteApiDataModelList, -1);
        }
    }

    /**
     * for all unsent favourite items in all activities
     * Updates favourite status of all items to SENT status after successfully marking them favourite on server
     * calls method to mark to sent status for all unsent items in all activities
     */
    private void updateAllItemsFavouriteUnsentToSentStatus() {
        // Starts a background task that runs the four helper updates off the main thread.
        new updateAllFavouriteUnsentToSentStatusTask().execute();
    }

    /**
     * Calls each helper's bulk update in turn; each helper decides which of its stored items count
     * as unsent.
     */
    private synchronized void updateAllFavouriteUnsentToSentStatus() {
        NewsLetterHelper.getInstance(mContext).updateAllFavouriteUnsentToSentStatus();
        JournalsHelper.getInstance(mContext).updateAllFavouriteUnsentToSentStatus();
        EventsHelper.getInstance(mContext).updateAllFavouriteUnsentToSentStatus();
        ReportsHelper.getInstance(mContext).updateAllFavouriteUnsentToSentStatus();
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {

    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        // Acts only on tasks whose tag contains the mark-favourite marker, and only when
        // UtilityFunctions judges the response successful; otherwise, item states are left
        // unchanged.
        if (task.getTag().toString().contains("tag_mark_favourite")) {
            if (UtilityFunctions.getStatusOfMarkFavouriteApiResponse(task)) {
                updateAllItemsFavouriteUnsentToSentStatus();
            }
        }
    }


    /**
     * Failures are not handled, so items keep their unsent state.
     */
    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {

    }

    /**
     * Reads the unsent items and sends them in one background pass; onPostExecute adds nothing
     * beyond the superclass.
     */
    private class fetchAndMarkUnsentFavouriteItemsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<FavouritesModel> mUnsentFavouriteItems = getUnsentFavouriteItemsFromDatabase();
            markUnsentFavouriteItemsOnServer(mUnsentFavouriteItems);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Fills the merged list in the background, then notifies the listener on the main thread with
     * the key "favourites".
     */
    private class getDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            getDataFromDatabase();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The listener is null when loadData was given none, and then no notification is made.
            if (mOnDataLoadListener != null) {
                mOnDataLoadListener.onDataLoaded("favourites");
            }
        }
    }

    /**
     * Background task for the bulk sent-status update; it reports nothing when done.
     */
    private class updateAllFavouriteUnsentToSentStatusTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            updateAllFavouriteUnsentToSentStatus();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }


}
