/*
 * Builds one merged news feed from the newsletters, journals, events, report feedback and surveys
 * that per-type helpers keep in the local database. Server data enters through insertNewsFeeds,
 * which stores each enabled type and then rebuilds the feed on the caller's thread. loadData does
 * the same rebuild on an AsyncTask and notifies the listener afterwards. getDataFromDatabase
 * refills the shared newsFeedList and widens the date window month by month while the feed has
 * fewer than 20 items, then moves events to the front. Favourite and viewed updates are routed by
 * each item's runtime type to the matching helper.
 */
package com.app.twoway.database;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.app.twoway.data.AppConstant;
import com.app.twoway.database.Journals.JournalsHelper;
import com.app.twoway.database.events.EventsHelper;
import com.app.twoway.database.newsletter.NewsLetterHelper;
import com.app.twoway.database.reportfeedback.ReportFeedbackHelper;
import com.app.twoway.database.reports.ReportsHelper;
import com.app.twoway.database.survey.SurveyFeedsHelper;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.object.EventJsonModel;
import com.app.twoway.object.JournalsJsonModel;
import com.app.twoway.object.JsonModels;
import com.app.twoway.object.NewsLettersJsonModel;
import com.app.twoway.util.NavigationMenuUtils;
import com.app.twoway.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NewsFeedHelper implements AppConstant
{
    long noOfDaysinSeconds;
    /**
     * Lower bound, in epoch seconds, of the most recent widening pass; the loop in
     * getDataFromDatabase reads it to decide when to stop widening.
     */
    long thirtyDaysAgo;

    /**
     * The listener gets the tag "newsfeed" on the main thread once the rebuild has finished;
     * getNewsFeed then returns the refreshed items.
     */
    public void loadData(OnDataLoadListener onDataLoadListener)
    {
        new GetDataTask(onDataLoadListener).execute();
    }

    private class GetDataTask extends AsyncTask<Void, Void, Void>
    {
        OnDataLoadListener mListener;

        public GetDataTask(OnDataLoadListener onDataLoadListener)
        {
            mListener = onDataLoadListener;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            getDataFromDatabase();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            // A null listener is allowed; the rebuild still runs.
            if (mListener != null)
            {
                mListener.onDataLoaded("newsfeed");
            }
        }
    }

    /**
     * Lazily creates one shared instance, which keeps the first context passed in; later contexts
     * are ignored until resetInstance is called.
     */
    public static NewsFeedHelper getInstance(Context context)
    {
        if (mHelper == null)
        {
            mHelper = new NewsFeedHelper(context);
        }
        return mHelper;
    }

    /**
     * Compares the lists as sets, so order and duplicates don't count: [1, 2, 2] and [2, 1] are
     * equal.
     */
    public static <T> boolean listEqualsIgnoreOrder(List<T> list1, List<T> list2)
    {
        return new HashSet<>(list1).equals(new HashSet<>(list2));
    }

    public static void resetInstance()
    {
        mHelper = null;
    }

    /**
     * Returns the live list, not a copy; every rebuild clears and refills this same object.
     */
    public ArrayList<ParentObJ> getNewsFeed()
    {
        return newsFeedList;
    }

    private static NewsFeedHelper mHelper;

    private Context mContext;

    private ArrayList<ParentObJ> newsFeedList;

    public NewsFeedHelper(Context context)
    {
        mContext = context;
        newsFeedList = new ArrayList<>();
    }

    /**
     * A null response or null data does nothing; each type is stored only when its navigation-menu
     * flag is on, and the feed is rebuilt only after all stores are done.
     */
    public void insertNewsFeeds(JsonModels.NewsFeedResponse response)
    {
        if (response != null && response.data != null)
        {
            if (NavigationMenuUtils.FRAGMENT_JOURNALS_STATUS)
            {
                JournalsHelper.getInstance(mContext).insertJournals(response.data.journalsGroups);
            }

            if (NavigationMenuUtils.FRAGMENT_EVENTS_STATUS)
            {
                EventsHelper.getInstance(mContext).insertEvents(response.data.events);
            }

            if (NavigationMenuUtils.FRAGMENT_REPORT_STATUS)
            {
                ReportsHelper.getInstance(mContext).insertBulkReports(response.data.reportRequest);
            }

            if (NavigationMenuUtils.FRAGMENT_NEWSLETTER_STATUS)
            {
                NewsLetterHelper.getInstance(mContext).insertNewsLetters(response.data.newsletters);
            }

            if (NavigationMenuUtils.FRAGMENT_SURVEY_STATUS)
            {
                if (response.data.surveys != null)
                {
                    // Both checks compare the ids already stored with the incoming list, so they
                    // must run before insertSurveyData replaces the stored surveys.
                    boolean isSame = isListSame(response.data.surveys.updated);
                    boolean isDeleted = checkIfSurveyIsDeleted(response.data.surveys.updated);
                    // The flag is set to false when the stored ids match the incoming incomplete
                    // surveys, set to true when they differ but no stored survey is missing from
                    // the response, and left as it was when one is missing.
                    if (isSame)
                    {
                        SurveyFeedsHelper.getInstance(mContext).setSurveyUpdate(false);
                    } else
                    {
                        if (!isDeleted)
                        {
                            SurveyFeedsHelper.getInstance(mContext).setSurveyUpdate(true);
                        }
                    }
                    SurveyFeedsHelper.getInstance(mContext).insertSurveyData(response.data.surveys.updated);

                }
            }
            getDataFromDatabase();
        }
    }

    /**
     * Drops every stored id that is absent from the incoming list (completed surveys count as
     * present); any drop means a stored survey vanished. Example: stored {1, 2, 3} and incoming
     * {1, 3} remove 2, so the size goes from 3 to 2 and the result is true.
     */
    private boolean checkIfSurveyIsDeleted(ArrayList<JsonModels.SurveyObj> updated)
    {
        boolean isDeleted = false;
        int surveyListSize;
        ArrayList<Integer> serverList = SurveyFeedsHelper.getInstance(mContext).getSurveyIdList(0L);
        surveyListSize = serverList.size();
        ArrayList<Integer> agregatedList = new ArrayList<>();

        for (int i = 0; i < updated.size(); i++)
        {
            agregatedList.add(updated.get(i).id);
        }

        Iterator<Integer> iterator = serverList.iterator();

        while (iterator.hasNext())
        {
            Integer sharedId = iterator.next();

            if (!agregatedList.contains(sharedId))
            {
                iterator.remove();
            }
        }

        if (surveyListSize != serverList.size())
        {
            isDeleted = true;
        }

        return isDeleted;
    }

    /**
     * Only incoming surveys with is_completed == 0 are compared. Example: stored {4, 5}, with
     * incoming 4 incomplete and 5 completed, gives {4} against {4, 5}, so false.
     */
    private boolean isListSame(ArrayList<JsonModels.SurveyObj> updated)
    {
        boolean isSame = false;

        ArrayList<Integer> serverList = SurveyFeedsHelper.getInstance(mContext).getSurveyIdList(0L);

        ArrayList<Integer> databaseList = new ArrayList<>();

        for (int i = 0; i < updated.size(); i++)
        {
            if (updated.get(i).is_completed == 0)
            {
                databaseList.add(updated.get(i).id);
            }
        }
        if (listEqualsIgnoreOrder(serverList, databaseList))
        {
            isSame = true;
        }
        return isSame;
    }

    /**
     * Only newsletters, journal objects and events carry favourites here; any other type, or null,
     * is ignored.
     */
    public void updateFavouriteStatus(ParentObJ parentObjectToSend, long whichFavUpdated, int favouriteStatus)
    {
        if (parentObjectToSend != null)
        {
            if (parentObjectToSend instanceof NewsLettersJsonModel.NewsLetter)
            {
                NewsLetterHelper.getInstance(mContext).updateFavouriteStatus(parentObjectToSend, whichFavUpdated, favouriteStatus);
            } else if (parentObjectToSend instanceof JournalsJsonModel.JournalObject)
            {
                JournalsHelper.getInstance(mContext).updateFavouriteStatus(parentObjectToSend, whichFavUpdated, favouriteStatus);
            } else if (parentObjectToSend instanceof EventJsonModel.Event)
            {
                EventsHelper.getInstance(mContext).updateFavouriteStatus((EventJsonModel.Event) parentObjectToSend, whichFavUpdated, favouriteStatus);
            }
        }
    }

    public void updateFavouriteSentStatus(ParentObJ parentObjectToSend, int sendStatus)
    {
        if (parentObjectToSend != null)
        {
            if (parentObjectToSend instanceof NewsLettersJsonModel.NewsLetter)
            {
                NewsLetterHelper.getInstance(mContext).updateFavouriteSentStatus(parentObjectToSend, sendStatus);
            } else if (parentObjectToSend instanceof JournalsJsonModel.JournalObject)
            {
                JournalsHelper.getInstance(mContext).updateFavouriteSentStatus(parentObjectToSend, sendStatus);
            } else if (parentObjectToSend instanceof EventJsonModel.Event)
            {
                EventsHelper.getInstance(mContext).updateFavouriteSentStatus((EventJsonModel.Event) parentObjectToSend, sendStatus);
            }
        }
    }

    /**
     * Null or empty lists start no task; the database writes run off the main thread.
     */
    public void markNewItemsInFeedsAsViewed(ArrayList<ParentObJ> newsFeedList)
    {
        if (newsFeedList != null && newsFeedList.size() > 0)
        {
            new markNewItemsAsViewed().execute(newsFeedList);
        }
    }

    /**
     * Unlike the favourite methods, this also covers feedback and survey items; items of any other
     * type are skipped.
     */
    private void markAllNewItemsAsViewed(ArrayList<ParentObJ> newsFeedList)
    {
        if (newsFeedList != null)
        {
            for (int i = 0; i < newsFeedList.size(); i++)
            {
                ParentObJ objectToMark = newsFeedList.get(i);
                if (objectToMark instanceof NewsLettersJsonModel.NewsLetter)
                {
                    NewsLetterHelper.getInstance(mContext).markAsViewed((NewsLettersJsonModel.NewsLetter) objectToMark);
                } else if (objectToMark instanceof JournalsJsonModel.JournalObject)
                {
                    JournalsHelper.getInstance(mContext).markAsViewed((JournalsJsonModel.JournalObject) objectToMark);
                } else if (objectToMark instanceof EventJsonModel.Event)
                {
                    EventsHelper.getInstance(mContext).markAsViewed((EventJsonModel.Event) objectToMark);
                } else if (objectToMark instanceof JsonModels.FeedBackObject)
                {
                    ReportFeedbackHelper.getInstance(mContext).markAsViewed((JsonModels.FeedBackObject) objectToMark);
                } else if (objectToMark instanceof JsonModels.SurveyObj)
                {
                    SurveyFeedsHelper.getInstance(mContext).markAsViewed((JsonModels.SurveyObj) objectToMark);
                }
            }
        }
    }

    private class markNewItemsAsViewed extends AsyncTask<ArrayList<ParentObJ>, Void,
            Void>
    {
        @Override
        protected Void doInBackground(ArrayList<ParentObJ>... params)
        {
            markAllNewItemsAsViewed(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Synchronized together with getDataFromDatabaseForNext30Days so that rebuilds from loadData
     * and insertNewsFeeds don't interleave on the shared list. All bounds are epoch seconds.
     */
    public synchronized void getDataFromDatabase()
    {
        long currentEpochTime = System.currentTimeMillis() / 1000;

        long tenPastMidnightInSeconds = TimeUtils.getCurrentTimeInSecondsAtDayStart();
        // 14 days ahead
        long fourteenFuturesMidnightInSeconds = TimeUtils.getCurrentTimeInSecondsAtDayEnd() + 1209600L;
        // 90 days back
        long ninetyPastMidnightInSeconds = currentEpochTime - 7776000L;

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);

        // 3 days back
        long threeDaysBack = tenPastMidnightInSeconds - 259200L;

        // Clearing first keeps repeated rebuilds from duplicating items.
        newsFeedList.clear();

        newsFeedList.addAll(NewsLetterHelper.getInstance(mContext).getNewsLetters(ninetyPastMidnightInSeconds));

        newsFeedList.addAll(JournalsHelper.getInstance(mContext).getmUnarchiveGroupJournals(ninetyPastMidnightInSeconds));

        // Events use their own window, from three days before today's start to fourteen days after
        // today's end, rather than the 90-day lower bound.
        newsFeedList.addAll(EventsHelper.getInstance(mContext).getEvents(threeDaysBack, fourteenFuturesMidnightInSeconds));

        newsFeedList.addAll(ReportFeedbackHelper.getInstance(mContext).getFeedbacks(-1, ninetyPastMidnightInSeconds));

        newsFeedList.addAll(SurveyFeedsHelper.getInstance(mContext).getSurveys(ninetyPastMidnightInSeconds));

        // Newest created_on first.
        Collections.sort(newsFeedList, new CompareNewsFeed());

        int num_month = 1;

        // Pass i sets the lower bound to now minus (30·i + 90) days: pass 1 gives 120 days and
        // pass 9 gives 360 days, which meets the break test, so there are at most nine passes. The
        // event window never changes.
        while (newsFeedList.size() < 20)
        {
            Log.e("newsFeedHelper", "newsFeedList" + newsFeedList.size());
            // widen the window by 30 days per pass
            getDataFromDatabaseForNext30Days(num_month, 2592000L, fourteenFuturesMidnightInSeconds, threeDaysBack);
            // Exactly 20 items also ends the loop, because the while test fails.
            if (newsFeedList.size() > 20
                    || System.currentTimeMillis() / 1000L - thirtyDaysAgo >= TimeUnit.DAYS.toSeconds(360L))
            {
                break;
            }
            num_month++;
        }
        // Runs after widening, so events lead whichever list the last pass produced.
        reArrangeFeedList();
        Log.e("newsFeedHelper", "newsFeedList" + newsFeedList.size());

    }

    /**
     * Pulls the events out, sorts them by eventTimestamp ascending and puts them at the head; the
     * other items keep their created_on descending order.
     */
    private void reArrangeFeedList()
    {
        ArrayList<ParentObJ> event = new ArrayList<>();
        for (int i = 0; i < newsFeedList.size(); i++)
        {
            if (newsFeedList.get(i) instanceof EventJsonModel.Event)
            {
                event.add(newsFeedList.get(i));
                newsFeedList.remove(i);
                // Stepping back after a removal keeps the element that shifted into slot i from
                // being skipped.
                i--;
            }
        }

        Collections.sort(event, new CompareEventsInNewsFeed());
        newsFeedList.addAll(0, event);
    }


    /**
     * Replaces the list rather than appending. For i above 9 it only updates thirtyDaysAgo and
     * leaves the list as it was. Example: i = 2 with 2592000 gives 2·2592000 + 3·2592000 =
     * 12960000 s, which is 150 days back.
     */
    public synchronized void getDataFromDatabaseForNext30Days(int i, long thirtyDays, long endDate, long event_timestamp)
    {
        long currentEpochTime = System.currentTimeMillis() / 1000;
        thirtyDaysAgo = currentEpochTime - (i * thirtyDays + thirtyDays * 3L);

        if (i <= 9)
        {
            newsFeedList.clear();

            newsFeedList.addAll(NewsLetterHelper.getInstance(mContext).getNewsLetters(thirtyDaysAgo));

            newsFeedList.addAll(JournalsHelper.getInstance(mContext).getmUnarchiveGroupJournals(thirtyDaysAgo));

            newsFeedList.addAll(EventsHelper.getInstance(mContext).getEvents(event_timestamp, endDate));

            newsFeedList.addAll(ReportFeedbackHelper.getInstance(mContext).getFeedbacks(-1, thirtyDaysAgo));

            newsFeedList.addAll(SurveyFeedsHelper.getInstance(mContext).getSurveys(thirtyDaysAgo));

            Collections.sort(newsFeedList, new CompareNewsFeed());
        }
    }

    /**
     * Orders by earliest eventTimestamp first; it compares instead of subtracting, so large longs
     * can't overflow.
     */
    private class CompareEventsInNewsFeed implements Comparator<ParentObJ>
    {
        @Override
        public int compare(ParentObJ parentObJ1, ParentObJ parentObJ2)
        {
            long obj1 = parentObJ1.eventTimestamp;
            long obj2 = parentObJ2.eventTimestamp;
            if (obj2 < obj1)
            {
                return 1;
            } else if (obj2>obj1)
            {
                return -1;
            } else
            {
                return 0;
            }
        }

    }

    /**
     * Orders by latest created_on first, the reverse of the event comparator.
     */
    private class CompareNewsFeed implements Comparator<ParentObJ>
    {
        @Override
        public int compare(ParentObJ parentObJ1, ParentObJ parentObJ2)
        {
            long obj1 = parentObJ1.created_on;
            long obj2 = parentObJ2.created_on;
            if (obj2 > obj1)
            {
                return 1;
            } else if (obj2 < obj1)
            {
                return -1;
            } else
            {
                return 0;
            }
        }

    }
}
