package com.app.twoway.database.newsletter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.app.twoway.R;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.NavigationItemsHelper;
import com.app.twoway.database.ParentObJ;
import com.app.twoway.database.contentprovider.TwoWayDatabaseHelper;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.object.NavigationDrawerItems;
import com.app.twoway.object.NewsLettersJsonModel.NewsLetter;
import com.app.twoway.object.NewsLettersJsonModel.NewsLetterResponse;
import com.app.twoway.object.NewsLettersJsonModel.NewsLetters;
import com.app.twoway.util.NavigationMenuUtils;
import com.app.twoway.util.SortedListHashMap;

import java.util.ArrayList;

public class NewsLetterHelper implements AppConstant,Helper
{

    private NewsLetterApi newsLettersApi;
    private OnDataLoadListener mListener;
    private SortedListHashMap<Integer,ParentObJ> mUnArchiveNewsletters;
    private SortedListHashMap<Integer,ParentObJ> mArchiveNewsletters;
    private int mLastTimeStamp =0;
    private int mLeastTimeStamp =0;

    private Context mContext;
    private LoadFilteredNewsletterListener mFilteredDataListener;
    private LabelLoadListener mLabelListener;

    private static NewsLetterHelper mHelper;
    public NewsLetterHelper(Context context)
    {
        mContext= context;
        newsLettersApi = NewsLetterApi.getInstance(context);
        mUnArchiveNewsletters = new SortedListHashMap<>(null);
        mArchiveNewsletters = new SortedListHashMap<>(null);
    }

    /**
     * Lazily created singleton with no locking. The first caller's Context is kept until
     * resetInstance clears it.
     */
    public static NewsLetterHelper getInstance(Context context)
    {
        if(mHelper==null)
            mHelper = new NewsLetterHelper(context);
        return mHelper;
    }

    public static void resetInstance()
    {
        mHelper = null;
    }


    /**
     * Reads the database only while the unarchived cache is empty. In that case the listener fires
     * later from the task; otherwise it fires at once on the calling thread. With only archived
     * items cached, the database is read again.
     */
    public void loadData(OnDataLoadListener listener)
    {
        mListener = listener;
        if(mUnArchiveNewsletters.size()==0)
        {
            getDataTask task = new getDataTask();
            task.execute();
        }
        else
        {
            if(mListener!=null)
                mListener.onDataLoaded("news_letter");
        }
    }

    public String getLastTimeStamp()
    {
        return ""+mLastTimeStamp;
    }

    public void insertNewsLetters(NewsLetterResponse container)
    {
        if(container!=null && container.data!=null && container.data.newsletters != null && container.data.newsletters.deleted !=null && container.data.newsletters.deleted.size()>0)
            deleteNewsletters(container.data.newsletters.deleted);
        if(container!=null && container.data!=null && container.data.newsletters != null && container.data.newsletters.updated !=null && container.data.newsletters.updated.size()>0)
            insertBulkNewsLetters(container.data.newsletters.updated);

    }

    /**
     * Same delete-then-update order as the response overload. The result is 1 only when at least
     * one database row was deleted; updates alone still return 0.
     */
    public synchronized int insertNewsLetters(NewsLetters newsLetters)
    {
        int n=0;
        if(newsLetters != null)
        {
            if(newsLetters.deleted !=null && newsLetters.deleted.size()>0)
                n = deleteNewsletters(newsLetters.deleted);
            if(newsLetters.updated !=null && newsLetters.updated.size()>0)
                insertBulkNewsLetters(newsLetters.updated);
        }

        return n>0 ? 1 : 0;
    }
    /**
     * Deletes each id from the database and from the unarchived cache. Ids held only in the
     * archived map are removed from the database but stay cached there. Returns 1 if any row was
     * deleted, otherwise 0.
     */
    private synchronized int deleteNewsletters(ArrayList<Integer> mDeletedItems)
    {
        int count = 0;
        for(int i=0;i<mDeletedItems.size();i++)
        {
            count+= newsLettersApi.deleteNewsLetter(mDeletedItems.get(i));
            if(mUnArchiveNewsletters != null && mUnArchiveNewsletters.size() > 0 && mUnArchiveNewsletters.containsKey(mDeletedItems.get(i)))
                mUnArchiveNewsletters.removeKey(mDeletedItems.get(i));
        }

        // Refreshed once after the whole loop rather than per id, so the drawer badge is
        // recomputed a single time.
        setNewsletterUnreadCount();
        return count>0?1 : 0;
    }

    /**
     * Builds one ContentValues per newsletter and writes them in a single bulk call. A row keeps
     * is_archive 1 when its id is in the archived map, otherwise it is written with 0.
     */
    private synchronized void insertBulkNewsLetters(ArrayList<NewsLetter> container)
    {
        ContentValues[] insertValues = new ContentValues[container.size()];
        for(int i=0;i<container.size();i++)
        {
            NewsLetter mNewsLetter= container.get(i);
            insertValues[i]= new ContentValues();
            insertValues[i].put("id",mNewsLetter.id);
            insertValues[i].put("date",mNewsLetter.date);
            insertValues[i].put("desc",mNewsLetter.description);
            insertValues[i].put("is_issue_highlighted",mNewsLetter.is_issue_highlighted);
            insertValues[i].put("issue_highlights",mNewsLetter.issue_highlights);
            insertValues[i].put("dateTimeStamp",mNewsLetter.dateTimeStamp);
            insertValues[i].put("title",mNewsLetter.title);
            insertValues[i].put("updated_on",mNewsLetter.updated_on);
            insertValues[i].put("created_on",mNewsLetter.created_on);
            insertValues[i].put("read_status",mNewsLetter.read_status);
            insertValues[i].put("view_status",mNewsLetter.view_status);
            insertValues[i].put("image",mNewsLetter.image);
            if(mArchiveNewsletters.containsKey(mNewsLetter.id))
                mNewsLetter.isArchive = true;
            insertValues[i].put("is_archive", mArchiveNewsletters.containsKey(mNewsLetter.id) ? 1 : 0);
            insertValues[i].put("description_without_html_tag",mNewsLetter.description_notags);
            insertValues[i].put("attached_document",mNewsLetter.documents);
            insertValues[i].put("favourite_status",mNewsLetter.isFavourite);
            insertValues[i].put("favourite_timestamp",mNewsLetter.favouriteSortTimestamp);
            insertValues[i].put("favourite_sent_status",mNewsLetter.favouriteSentStatus);

            // A label is used only when it has both a color and a name. Otherwise a placeholder
            // green color and name are stored with lable_id -1, so every row carries some label.
            if(mNewsLetter.label_details != null && !TextUtils.isEmpty(mNewsLetter.label_details.color_code) && !TextUtils.isEmpty(mNewsLetter.label_details.label_name))
            {
                insertValues[i].put("color_code",mNewsLetter.label_details.color_code);
                insertValues[i].put("lable",mNewsLetter.label_details.label_name);
                insertValues[i].put("lable_id",mNewsLetter.label_details.id);
            }
            else
            {
                insertValues[i].put("color_code",mContext.getResources().getString(R.string.color_code_green_light));
                insertValues[i].put("lable",mContext.getResources().getString(R.string.dummy_name_newsletter));
                // -1 for dummy id
                insertValues[i].put("lable_id",-1);
            }

            // An id already in the archived map keeps its place there; every other id, new or
            // known, goes into the unarchived map.
            if(mArchiveNewsletters.containsKey(mNewsLetter.id))
                mArchiveNewsletters.add(mNewsLetter.id,mNewsLetter);
            else
                mUnArchiveNewsletters.add(mNewsLetter.id,mNewsLetter);

            // The try block cannot fire here because updated_on is read as an int, so mTimeStamp
            // always takes that value.
            int mTimeStamp = 0;
            try {
                mTimeStamp = mNewsLetter.updated_on;
            }
            catch (NumberFormatException nfe){
                nfe.printStackTrace();
            }

            // Tracks the newest updated_on seen. getLastTimeStamp returns it as a string, for
            // example "1500" after items with 1200 and 1500.
            if(mTimeStamp>mLastTimeStamp)
                mLastTimeStamp = mTimeStamp;

            // Zero means no value yet, so the first item always sets the least timestamp. An item
            // whose updated_on really is 0 leaves the field looking unset.
            if(mLeastTimeStamp > mTimeStamp || mLeastTimeStamp==0)
                mLeastTimeStamp = mTimeStamp;

        }
        newsLettersApi.insertBulkNewsLetter(insertValues);
        setNewsletterUnreadCount();
    }


    /**
     * Loads the cache off the main thread, then reports to the listener on the main thread under
     * the "news_letter" key.
     */
    private class getDataTask extends AsyncTask<Void,Void,Void>
    {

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
            if(mListener != null)
                mListener.onDataLoaded("news_letter");
        }
    }


    /**
     * Splits every stored newsletter between the archived and unarchived maps by its is_archive
     * column. Reading each row through getNewsLetter also moves the timestamp bounds.
     */
    private void getDataFromDatabase()
    {
        Cursor mCursor = NewsLetterApi.getInstance(mContext).getAllNewsletters();
        if(mCursor != null)
        {
            // On an empty cursor moveToFirst lands after the last row, so the loop body never
            // runs.
            mCursor.moveToFirst();
            while (!mCursor.isAfterLast())
            {
                NewsLetter mNewsLetter = getNewsLetter(mCursor);
                if(mNewsLetter.isArchive)
                {
                    mArchiveNewsletters.add(mNewsLetter.id,mNewsLetter);
                }
                else
                    mUnArchiveNewsletters.add(mNewsLetter.id,mNewsLetter);

                mCursor.moveToNext();
            }
            mCursor.close();
        }
    }
    /**
     * Looks in the unarchived map first, then the archived one. It writes only on a 0 to 1 change,
     * so repeat calls neither touch the database nor recount.
     */
    @Override
    public void markAsRead(int newsLetterId)
    {
        ParentObJ mNewsletter = mUnArchiveNewsletters.getByKey(newsLetterId);
        if(mNewsletter ==null)
            mNewsletter = mArchiveNewsletters.getByKey(newsLetterId);
        if(mNewsletter != null && mNewsletter.read_status==0)
        {
            mNewsletter.read_status = 1;
            ContentValues values = new ContentValues();
            values.put("read_status","1");
            newsLettersApi.updateNewsLetter(values,mNewsletter.id);
            setNewsletterUnreadCount();
        }
    }

    /**
     * Writes view_status to the database only; the passed object and the cached copies are left as
     * they are.
     */
    public void markAsViewed(NewsLetter mNewsletter)
    {

        if(mNewsletter != null)
        {
            ContentValues values = new ContentValues();
            values.put("view_status",1);
            newsLettersApi.updateNewsLetter(values,mNewsletter.id);
        }
    }

    /**
     * Mirror of markAsRead. It writes only on a 1 to 0 change.
     */
    @Override
    public void markAsUnread(int newsLetterId)
    {
        ParentObJ mNewsletter = mUnArchiveNewsletters.getByKey(newsLetterId);
        if(mNewsletter ==null)
            mNewsletter = mArchiveNewsletters.getByKey(newsLetterId);
        if(mNewsletter != null && mNewsletter.read_status==1)
        {
            mNewsletter.read_status = 0;
            ContentValues values = new ContentValues();
            values.put("read_status","0");
            newsLettersApi.updateNewsLetter(values,mNewsletter.id);
            setNewsletterUnreadCount();
        }
    }

    /**
     * Writes the favourite status and timestamp to the database only, leaving cached objects and
     * the sent status untouched.
     */
    public void updateFavouriteData(int newsletterId, int status,long sortTimeStamp)
    {
        ContentValues values = new ContentValues();
        values.put("favourite_status",status);
        values.put("favourite_timestamp",sortTimeStamp);
        newsLettersApi.updateNewsLetter(values,newsletterId);
    }

    /**
     * Flips the favourite flag on the given object: any value other than 1 becomes 1. It then
     * saves the result and copies it onto the cached instance, which may be a different object
     * with the same id.
     */
    public void updateFavouriteStatus(ParentObJ selectedItem,long sortTimeStamp,int sentStatus)
    {
        if(selectedItem != null)
        {
            selectedItem.isFavourite = selectedItem.isFavourite==1? 0 : 1;
            selectedItem.favouriteSortTimestamp = sortTimeStamp;
            selectedItem.favouriteSentStatus = sentStatus;

            ContentValues values = new ContentValues();
            values.put("favourite_status",selectedItem.isFavourite);
            values.put("favourite_timestamp",sortTimeStamp);
            values.put("favourite_sent_status",sentStatus);
            newsLettersApi.updateNewsLetter(values,selectedItem.id);

            if(mUnArchiveNewsletters.containsKey(selectedItem.id))
            {
                updateNewsletterObject(mUnArchiveNewsletters.getByKey(selectedItem.id),selectedItem.isFavourite,sortTimeStamp,sentStatus);
            }
            else if(mArchiveNewsletters.containsKey(selectedItem.id))
            {
                updateNewsletterObject(mArchiveNewsletters.getByKey(selectedItem.id),selectedItem.isFavourite,sortTimeStamp,sentStatus);
            }

        }
    }

    private void updateNewsletterObject(ParentObJ newsletter,int isFavourite,long sortTimeStamp,int sentStatus)
    {
        newsletter.isFavourite = isFavourite;
        newsletter.favouriteSortTimestamp = sortTimeStamp;
        newsletter.favouriteSentStatus = sentStatus;
    }

    public void updateFavouriteSentStatus(ParentObJ selectedItem,int sentStatus)
    {
        if(selectedItem != null)
        {
            ContentValues values = new ContentValues();
            values.put("favourite_sent_status",sentStatus);
            newsLettersApi.updateNewsLetter(values,selectedItem.id);
        }
    }

    /**
     * Sets favourite_sent_status to 0. The rows this applies to are chosen inside the api call.
     */
    public void updateAllFavouriteUnsentToSentStatus()
    {
        ContentValues values = new ContentValues();
        values.put("favourite_sent_status",0);
        newsLettersApi.updateAllFavouriteUnsentToSentStatus(values);
    }


    @Override
    public SortedListHashMap<Integer, ParentObJ> getmUnArchiveItems() {
        return mUnArchiveNewsletters;
    }

    @Override
    public SortedListHashMap<Integer, ParentObJ> getmArchiveItems() {
        return mArchiveNewsletters;
    }

    /**
     * Toggles the archive state. The database gets the new value, (was archived) ? 0 : 1, and the
     * object then moves to the other map. The add comes before the remove, so the object is never
     * absent from both maps.
     */
    @Override
    public void updateItem(int mNewsletterId)
    {
        ParentObJ mObject = mUnArchiveNewsletters.getByKey(mNewsletterId);
        if(mObject == null)
            mObject = mArchiveNewsletters.getByKey(mNewsletterId);

        if(mObject!=null)
        {
            ContentValues values = new ContentValues();
            int is_archive = (mObject.isArchive)? 0 : 1;
            values.put("is_archive",is_archive);
            newsLettersApi.updateNewsLetter(values,mObject.id);

            mObject.isArchive = !mObject.isArchive;
            if(!mObject.isArchive)
            {
                mUnArchiveNewsletters.add(mNewsletterId,mObject);
                mArchiveNewsletters.removeKey(mNewsletterId);
            }
            else
            {
                mArchiveNewsletters.add(mNewsletterId,mObject);
                mUnArchiveNewsletters.removeKey(mNewsletterId);
            }
        }
    }

    @Override
    public String getLeastTimeStamp()
    {
        return ""+mLeastTimeStamp;
    }

    public int getUnreadCount()
    {
        return newsLettersApi.getUnReadcount();
    }

    /**
     * Each row read here also widens the cached timestamp bounds through getNewsLetter.
     */
    public ArrayList<NewsLetter> getNewsLetters(long timestamp)
    {
        Cursor cursor = newsLettersApi.getNewsLetters(timestamp);
        ArrayList<NewsLetter> mData = new ArrayList<NewsLetter>();
        if(cursor != null)
        {
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                mData.add(getNewsLetter(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return mData;
    }


    public  ArrayList<NewsLetter> getFavouriteNewsLetters()
    {
        Cursor cursor = newsLettersApi.getAllFavouriteNewsLetters();
        ArrayList<NewsLetter> mData = new ArrayList<NewsLetter>();
        if(cursor != null)
        {
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                mData.add(getNewsLetter(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return mData;
    }

    public ArrayList<NewsLetter> getUnsentFavouriteNewsLetters()
    {
        Cursor cursor = newsLettersApi.getAllUnsentFavouriteNewsLetters();
        ArrayList<NewsLetter> mData = new ArrayList<NewsLetter>();
        if(cursor != null)
        {
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                mData.add(getNewsLetter(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return mData;
    }

    /**
     * Returns null when no row matches. The cursor is closed only when a row was found.
     */
    public NewsLetter getNewsLetterById(int id)
    {
        Cursor cursor = newsLettersApi.getNewsLetterById(id);
        NewsLetter newsletter =null;
        if(cursor !=null && cursor.moveToFirst())
        {
            newsletter=  getNewsLetter(cursor);
            cursor.close();
        }
        return newsletter;
    }

    /**
     * Maps a cursor row to a NewsLetter. It assumes label_details is already built by the
     * constructor. is_archive counts as archived only when it equals 1.
     */
    private NewsLetter getNewsLetter(Cursor mCursor)
    {
        NewsLetter item = new NewsLetter();
        item.id= mCursor.getInt(mCursor.getColumnIndex("id"));
        item.date=mCursor.getString(mCursor.getColumnIndex("date"));
        item.description = mCursor.getString(mCursor.getColumnIndex("desc"));
        item.is_issue_highlighted = mCursor.getString(mCursor.getColumnIndex("is_issue_highlighted"));
        item.issue_highlights = mCursor.getString(mCursor.getColumnIndex("issue_highlights"));
        item.dateTimeStamp = mCursor.getInt(mCursor.getColumnIndex("dateTimeStamp"));
        item.title = mCursor.getString(mCursor.getColumnIndex("title"));
        item.updated_on = mCursor.getInt(mCursor.getColumnIndex("updated_on"));
        item.created_on = mCursor.getInt(mCursor.getColumnIndex("created_on"));
        item.read_status = mCursor.getInt(mCursor.getColumnIndex("read_status"));
        item.view_status = mCursor.getInt(mCursor.getColumnIndex("view_status"));
        item.image = mCursor.getString(mCursor.getColumnIndex("image"));
        item.isArchive = mCursor.getInt(mCursor.getColumnIndex("is_archive"))==1;
        item.description_notags = mCursor.getString(mCursor.getColumnIndex("description_without_html_tag"));
        item.documents = mCursor.getString(mCursor.getColumnIndex("attached_document"));
        item.isFavourite=mCursor.getInt(mCursor.getColumnIndex("favourite_status"));
        item.favouriteSortTimestamp = mCursor.getLong(mCursor.getColumnIndex("favourite_timestamp"));
        item.favouriteSentStatus = mCursor.getInt(mCursor.getColumnIndex("favourite_sent_status"));

        item.label_details.color_code = mCursor.getString(mCursor.getColumnIndex("color_code"));
        item.label_details.label_name = mCursor.getString(mCursor.getColumnIndex("lable"));
        item.label_details.id = mCursor.getInt(mCursor.getColumnIndex("lable_id"));


        // Cached reads move the timestamp bounds the same way inserts do, so they cover both
        // stored and newly synced items.
        int mTimeStamp = item.updated_on;
        if(mTimeStamp>mLastTimeStamp)
            mLastTimeStamp = mTimeStamp;

        if(mLeastTimeStamp > mTimeStamp || mLeastTimeStamp==0)
            mLeastTimeStamp = mTimeStamp;
        return item;
    }

    private void setNewsletterUnreadCount()
    {
        // The drawer slot is list index FRAGMENT_NEWSLETTER. The range check skips the update
        // when the drawer list is shorter or the constant is negative.
        if( NavigationMenuUtils.FRAGMENT_NEWSLETTER < NavigationItemsHelper.getInstance().getList().size()  && NavigationMenuUtils.FRAGMENT_NEWSLETTER>=0)
        {
            try {
                NavigationDrawerItems navigationItem = NavigationItemsHelper.getInstance().getList().get(NavigationMenuUtils.FRAGMENT_NEWSLETTER);
                navigationItem.setLabel(getUnreadCount());
            }
            catch (ArrayIndexOutOfBoundsException aie)
            {
                aie.printStackTrace();
            }

        }
    }

    public void loadLabelFromDatabase( LabelLoadListener listener)
    {
        mLabelListener = listener;
        getLabelData labelData = new getLabelData();
        labelData.execute();
    }
    /**
     * Builds one row per distinct label name among unarchived newsletters. Because of GROUP BY,
     * the id and color come from an arbitrary row within each group.
     */
    private ArrayList<NewsLetter> getLabelData()
    {
        SQLiteDatabase db = new TwoWayDatabaseHelper(mContext).getReadableDatabase();
        String GET_LABEL_LIST = "SELECT lable, lable_id, color_code FROM NewsLetters WHERE ( is_archive = 0 ) GROUP BY ( lable )";
        Cursor cursor = db.rawQuery(GET_LABEL_LIST, null);
        ArrayList<NewsLetter> labelData_arr = getLabelDataFromCursor(cursor);
        // Only the database is closed here; the cursor is left open.
        db.close();
        return labelData_arr;
    }

    private ArrayList<NewsLetter> getLabelDataFromCursor(Cursor mCursor)
    {
        ArrayList<NewsLetter> newsLetters = new ArrayList<>();
        if(mCursor!=null && mCursor.moveToFirst())
        {
            while (!mCursor.isAfterLast())
            {
                NewsLetter item = new NewsLetter();
                item.label_details.color_code = mCursor.getString(mCursor.getColumnIndex("color_code"));
                item.label_details.label_name = mCursor.getString(mCursor.getColumnIndex("lable"));
                item.label_details.id = mCursor.getInt(mCursor.getColumnIndex("lable_id"));
                newsLetters.add(item);
                mCursor.moveToNext();
            }
        }
        return newsLetters;
    }

    private class getLabelData extends AsyncTask<Void,Void,ArrayList<NewsLetter>>
    {

        @Override
        protected ArrayList<NewsLetter> doInBackground(Void... params)
        {
            return getLabelData();
        }

        @Override
        protected void onPostExecute(ArrayList<NewsLetter> newsLetters)
        {
            super.onPostExecute(newsLetters);
            if(mLabelListener != null)
                mLabelListener.onLabelLoaded(newsLetters);
        }
    }

    public interface LabelLoadListener
    {
        void onLabelLoaded(ArrayList<NewsLetter> newsLetters);
    }

    public void setLoadFilteredListListener( LoadFilteredNewsletterListener mListener,ArrayList<String> labels)
    {
        mFilteredDataListener = mListener;
        new getFilteredData().execute(labels);
    }

    /**
     * Adds filtered rows to the shared caches, archived rows included, but hands the listener only
     * the unarchived matches. This runs on a background thread without the helper's lock.
     */
    private class getFilteredData extends AsyncTask<ArrayList<String>,Void,ArrayList<NewsLetter>>
    {

        @Override
        protected ArrayList<NewsLetter> doInBackground(ArrayList<String>... params)
        {
            Cursor mCursor = NewsLetterApi.getInstance(mContext).getFilteredNewsLetters(params[0]);
            ArrayList<NewsLetter> mUnarchivedNewsLetter = new ArrayList<NewsLetter>();
            if(mCursor != null)
            {
                mCursor.moveToFirst();
                while (!mCursor.isAfterLast())
                {
                    NewsLetter mNewsLetter = getNewsLetter(mCursor);
                    if(mNewsLetter.isArchive)
                    {
                        mArchiveNewsletters.add(mNewsLetter.id,mNewsLetter);
                    }
                    else
                    {
                        mUnArchiveNewsletters.add(mNewsLetter.id,mNewsLetter);
                        mUnarchivedNewsLetter.add(mNewsLetter);
                    }

                    mCursor.moveToNext();
                }
                mCursor.close();
            }
            return mUnarchivedNewsLetter;
        }

        @Override
        protected void onPostExecute(ArrayList<NewsLetter> newsLetters)
        {
            super.onPostExecute(newsLetters);
            if(mFilteredDataListener != null)
                mFilteredDataListener.onFilteredListLoaded(newsLetters);
        }
    }

    public interface LoadFilteredNewsletterListener
    {
        void onFilteredListLoaded(ArrayList<NewsLetter> newsLetters);
    }


}
