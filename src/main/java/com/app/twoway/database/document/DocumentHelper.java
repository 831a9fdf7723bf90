package com.app.twoway.database.document;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.app.twoway.data.AppConstant;
import com.app.twoway.data.AppPreference;
import com.app.twoway.data.NavigationItemsHelper;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.object.DocumentJsonModel;
import com.app.twoway.object.DocumentJsonModel.Document;
import com.app.twoway.object.NavigationDrawerItems;
import com.app.twoway.util.NavigationMenuUtils;
import com.app.twoway.util.SortedListHashMap;

import java.util.ArrayList;
import java.util.HashMap;

public class DocumentHelper implements AppConstant {
    private static DocumentHelper sDocumentHelper;
    private OnDataLoadListener mListener;
    private OnDataLoadListener mDocumentListener;
    private DocumentApi mDocumentApi;
    private HashMap<Integer, DocumentJsonModel.Document> documentHashmap;
    private SortedListHashMap<Integer, DocumentJsonModel.DocumentGroupObject> documentGroupsList;
    private SortedListHashMap<Integer, DocumentJsonModel.Document> mGroupDocuments;
    private boolean isDocUpdated;
    private long mLatestTimeStamp = 0;
    public long mLastTimeStamp = 0;
    private Context mContext;
    private boolean isGroup;
    private long mLeastTimeStamp = 0;

    private DocumentHelper(Context context) {
        mDocumentApi = DocumentApi.getInstance(context);
        documentHashmap = new HashMap<>();
        mContext = context;
        documentGroupsList = new SortedListHashMap<>(DocumentJsonModel.DocumentGroupObject.compareGroupDocuments);
        mGroupDocuments = new SortedListHashMap<>(null);

    }

    /**
     * Keeps the application context so the singleton does not hold an activity.
     */
    public static DocumentHelper getInstance(Context context) {
        if (sDocumentHelper == null) {
            sDocumentHelper = new DocumentHelper(context.getApplicationContext());
        }
        return sDocumentHelper;
    }

    public static void resetInstance() {
        sDocumentHelper = null;
    }

    public void loadData(OnDataLoadListener listener) {
        mListener = listener;
        new getDataTask().execute();
    }

    private class getDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... param) {

            getDataFromDatabase();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (mListener != null)
                mListener.onDataLoaded("documents");

        }

    }
    /**
     * Returns "0" when the table is empty or the query gives no cursor, and otherwise the
     * updated_on of the first row returned.
     */
    public String getUpdatedTime(){
        Cursor time = mDocumentApi.getUpdatedTime();
        if(time != null && time.getCount() > 0){
            time.moveToFirst();
            mLatestTimeStamp = time.getLong(time.getColumnIndex("updated_on"));
            time.close();
        }
        return ""+mLatestTimeStamp;
    }

    public int countDownloadedFiles(boolean isGroup, int groupID) {

        Cursor cursor;

        if(isGroup) {
            cursor = mDocumentApi.getDocuments(groupID);
        } else {
            cursor = mDocumentApi.getAllDocuments();
        }

        int documentCount = 0;
        if (cursor != null) {

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                boolean isDownloaded = getDocument(cursor).isDownloaded;
                if (isDownloaded) {
                    documentCount++;
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        return documentCount;
    }

    public long calculateTotalDownloadedSpace(boolean isGroup, int groupID) {
        long totalSpace = 0;

        Cursor cursor;
        if(isGroup) {
            cursor = mDocumentApi.getDocuments(groupID);
        } else {
            cursor = mDocumentApi.getAllDocuments();
        }

        if (cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                DocumentJsonModel.Document document = getDocument(cursor);
                if (document.isDownloaded) {
                    long fileSize = 0;
                    // Sizes that are not numeric count as 0 instead of failing the sum.
                    try {
                        fileSize = Long.parseLong(document.filesize);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    totalSpace = totalSpace + fileSize;
                }

                cursor.moveToNext();
            }
            cursor.close();
        }

        return totalSpace;
    }

    public HashMap<Integer, DocumentJsonModel.Document> getDocumentHashmap() {
        return documentHashmap;
    }

    /**
     * Deletions run before updates, so an id present in both lists ends up stored.
     */
    public synchronized void insertDocumentData(DocumentJsonModel.Documents documents, String name) {
        if (documents != null) {
            if (documents.deleted != null && documents.deleted.size() > 0) {
                deleteDocument(documents.deleted);
            }
            if (documents.updated != null && documents.updated.size() > 0) {
                insertDocument(documents.updated, name);
            }
        }
    }

    private synchronized void deleteDocument(ArrayList<Integer> list) {
        for (int i = 0; i < list.size(); i++) {
            mDocumentApi.deleteDocument(list.get(i));
        }
        setDocumentUnreadCount();
    }

    public boolean isDocumentFileUpdated() {
        return isDocUpdated;
    }

    private synchronized void insertDocument(ArrayList<DocumentJsonModel.Document> list, String groupName) {
        ContentValues[] cvArray = new ContentValues[list.size()];
        // Reset per batch, so the flag reflects only the documents in this call.
        isDocUpdated = false;
        for (int i = 0; i < list.size(); i++) {

            DocumentJsonModel.Document document = list.get(i);
            cvArray[i] = new ContentValues();
            boolean isDocumentDownloaded = false;

            // Throws NumberFormatException if the server id is not numeric; the whole batch is
            // then lost before any insert.
            Cursor cursor = mDocumentApi.getDocument(Integer.parseInt(document.id));
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                DocumentJsonModel.Document documentDB = getDocument(cursor);
                // The user's notes are local and are kept across syncs.
                document.notes = documentDB.notes;

                // The downloaded state carries over only when the file is unchanged; a new file
                // URL resets it to not downloaded.
                if (documentDB.file.equals(document.file)) {
                    isDocumentDownloaded = documentDB.isDownloaded;
                }

                // A file change on an already downloaded row raises the flag, so the stale local
                // copy can be refreshed elsewhere.
                if (!documentDB.file.equals(document.file) && documentDB.id.equals(document.id) && documentDB.isDownloaded) {
                    isDocUpdated = true;
                    if (mContext != null)
                        AppPreference.getInstance(mContext).setLocalFileChanged(true);
                }
            }
            if (cursor != null)
                cursor.close();

            cvArray[i].put("id", document.id);
            cvArray[i].put("admin_id", document.admin_id);
            cvArray[i].put("name", document.name);
            cvArray[i].put("date", document.date);
            cvArray[i].put("description", document.description);
            cvArray[i].put("file", document.file);
            cvArray[i].put("thumbnail", document.thumbnail);
            cvArray[i].put("file_size", document.filesize);
            cvArray[i].put("updated_on", document.updated_on);
            cvArray[i].put("download_id", document.downloadId);
            cvArray[i].put("is_downloaded", isDocumentDownloaded);
            cvArray[i].put("document_notes", document.notes);
            cvArray[i].put("document_group_id", document.document_group_id);
            cvArray[i].put("time_stamp", document.dateTimeStamp);
            cvArray[i].put("read_status", document.read_status);
            // A null group name means a standalone batch, so the name sent with each document is
            // kept.
            if (groupName == null) {
                cvArray[i].put("groupName", document.group_name);
            } else {
                cvArray[i].put("groupName", groupName);

            }

        }
        // Rows with an existing id replace the old row, because the table declares ON CONFLICT
        // REPLACE on id.
        mDocumentApi.insertBulkDocuments(cvArray);
        setDocumentUnreadCount();
    }

    /**
     * Rebuilds the map from scratch; callers see an empty map while this runs on the background
     * task.
     */
    public void getDataFromDatabase() {
        Cursor cursor = mDocumentApi.getAllDocuments();
        documentHashmap.clear();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DocumentJsonModel.Document document = getDocument(cursor);
                documentHashmap.put(Integer.parseInt(document.id), document);
                cursor.moveToNext();
            }
            cursor.close();
        }
    }

    public int getTotalDocumentCount() {
        Cursor cursor = mDocumentApi.getAllDocuments();
        int size = 0;
        if (cursor != null) {
            size = cursor.getCount();
            cursor.close();
        }
        return size;
    }

    private Document getDocument(Cursor cursor) {
        Document document = new Document();

        document.id = cursor.getString(cursor.getColumnIndex("id"));
        document.admin_id = cursor.getString(cursor.getColumnIndex("admin_id"));
        document.name = cursor.getString(cursor.getColumnIndex("name"));
        document.date = cursor.getString(cursor.getColumnIndex("date"));
        document.description = cursor.getString(cursor.getColumnIndex("description"));
        document.file = cursor.getString(cursor.getColumnIndex("file"));
        document.thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
        document.filesize = cursor.getString(cursor.getColumnIndex("file_size"));
        document.updated_on = cursor.getLong(cursor.getColumnIndex("updated_on"));

        // Stored as integer; only 1 counts as downloaded, any other value as not downloaded.
        int downloadStatus = cursor.getInt(cursor.getColumnIndex("is_downloaded"));
        document.isDownloaded = downloadStatus == 1;
        document.downloadId = cursor.getLong(cursor.getColumnIndex("download_id"));
        document.notes = cursor.getString(cursor.getColumnIndex("document_notes"));
        document.document_group_id = cursor.getInt(cursor.getColumnIndex("document_group_id"));
        document.group_name = cursor.getString(cursor.getColumnIndex("groupName"));
        document.dateTimeStamp = cursor.getLong(cursor.getColumnIndex("time_stamp"));
        document.read_status = cursor.getInt(cursor.getColumnIndex("read_status"));

        // Side effect: every row read raises mLastTimeStamp to the newest updated_on seen, so any
        // query through this method moves the sync timestamp forward.
        if (document.updated_on > mLastTimeStamp) {
            mLastTimeStamp = document.updated_on;
        }

        return document;
    }

    private ContentValues getDocumentContentValues(Document document) {
        ContentValues cv = new ContentValues();
        cv.put("id", document.id);
        cv.put("admin_id", document.admin_id);
        cv.put("name", document.name);
        cv.put("date", document.date);
        cv.put("description", document.description);
        cv.put("file", document.file);
        cv.put("thumbnail", document.thumbnail);
        cv.put("file_size", document.filesize);
        cv.put("updated_on", document.updated_on);
        cv.put("is_downloaded", document.isDownloaded);
        cv.put("download_id", document.downloadId);
        cv.put("document_group_id", document.document_group_id);
        cv.put("groupName", document.group_name);
        cv.put("time_stamp", document.dateTimeStamp);
        cv.put("read_status", document.read_status);
        return cv;
    }

    public void updateDocumentDetail(Document document) {
        ContentValues cv = getDocumentContentValues(document);
        mDocumentApi.updateDocument(Integer.parseInt(document.id), cv);
    }

    public void updateNotes(String notes, int id) {
        ContentValues cValues = new ContentValues();
        cValues.put("document_notes", notes);
        mDocumentApi.updateDocument(id, cValues);
    }

    public void updateDownloadStatus(int id, int status) {
        Cursor cursor = mDocumentApi.getDocument(id);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            Document document = getDocument(cursor);
            ContentValues cValues = getDocumentContentValues(document);
            // Reuses the full stored row so the update writes every column, with only the download
            // flag changed.
            cValues.put("is_downloaded", status);

            mDocumentApi.updateDocument(id, cValues);
            cursor.close();
        }
        // Rebuilds the comma-joined id list from the table after each change, e.g. downloaded ids
        // 3 and 7 give "3,7".
        saveDownloadedDocumentId();
    }

    public boolean getDownloadStatus(int id) {

        Cursor cursor = mDocumentApi.getDocument(id);
        boolean isDownloaded = false;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            int downloadStatus = cursor.getInt(cursor.getColumnIndex("is_downloaded"));
            isDownloaded = (downloadStatus == 1);
            cursor.close();
        }

        return isDownloaded;
    }

    public String getDocumentNotes(int id) {

        Cursor cursor = mDocumentApi.getDocument(id);
        String notes = "";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            notes = cursor.getString(cursor.getColumnIndex("document_notes"));
            cursor.close();
        }
        return notes;
    }

    public Boolean isDocumentExist(int id) {

        Cursor cursor = mDocumentApi.getDocument(id);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        if (cursor != null)
            cursor.close();
        return false;
    }

    public String getDocumentName(int id) {

        Cursor cursor = mDocumentApi.getDocument(id);
        String name = "";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            name = cursor.getString(cursor.getColumnIndex("name"));
            cursor.close();
        }
        return name;
    }

    public String getDocumentFileName(int id) {

        Cursor cursor = mDocumentApi.getDocument(id);
        String name = "";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            name = cursor.getString(cursor.getColumnIndex("file"));
            cursor.close();
        }
        return name;
    }

    public DocumentJsonModel.Document getDocument(int id) {
        Cursor cursor = mDocumentApi.getDocument(id);
        DocumentJsonModel.Document document = null;
        if (cursor != null) {
            // Returns null when no row matches; the cursor is closed only in the found case.
            if (cursor.moveToFirst()) {
                document = getDocument(cursor);
                cursor.close();
            }
        }
        return document;
    }

    private void saveDownloadedDocumentId() {
        Cursor cursor = mDocumentApi.getAllDocuments();
        String downloadedDocumentId = "";
        if (cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                DocumentJsonModel.Document document = getDocument(cursor);

                if (document.isDownloaded) {
                    if (TextUtils.isEmpty(downloadedDocumentId)) {
                        downloadedDocumentId = document.id;
                    } else {
                        downloadedDocumentId = downloadedDocumentId + "," + document.id;
                    }
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        AppPreference appPreference = AppPreference.getInstance(mContext);
        appPreference.setDownloadedDocumentId(downloadedDocumentId);
    }

    public void insertDocuments(DocumentJsonModel.DocumentResponse response) {
        if (response != null && response.data != null && response.data.documentsGroups != null) {
            if (response.data.documentsGroups.deleted != null &&
                    response.data.documentsGroups.deleted.size() > 0) {
                deleteDocumentsGroup(response.data.documentsGroups.deleted);
            }

            if (response.data.documentsGroups.updated != null &&
                    response.data.documentsGroups.updated.size() > 0) {
                insertBulkDocuments(response.data.documentsGroups.updated);
            }
        }
    }

    /**
     * Removing a group also deletes its documents from the table.
     */
    public synchronized void deleteDocumentsGroup(ArrayList<Integer> list) {
        for (int i = 0; i < list.size(); i++) {
            mDocumentApi.deleteDocumentsGroup(list.get(i));
            documentGroupsList.removeKey(list.get(i));
            mDocumentApi.deleteDocumentsByGroupId(list.get(i));
        }
        setDocumentUnreadCount();
    }


    private void insertBulkDocuments(ArrayList<DocumentJsonModel.DocumentGroupObject> list) {

        ContentValues[] cvArray = new ContentValues[list.size()];

        for (int i = 0; i < list.size(); i++) {
            DocumentJsonModel.DocumentGroupObject documentGroupObject = list.get(i);
            cvArray[i] = new ContentValues();


            if (documentGroupObject.updated_on > mLastTimeStamp) {
                mLastTimeStamp = documentGroupObject.updated_on;
            }

            cvArray[i].put("document_group_id", documentGroupObject.id);
            cvArray[i].put("is_deleted", documentGroupObject.is_deleted);
            cvArray[i].put("name", documentGroupObject.name);
            cvArray[i].put("updated_on", documentGroupObject.updated_on);
            cvArray[i].put("created_on", documentGroupObject.created_on);
            cvArray[i].put("admin_id", documentGroupObject.admin_id);
            cvArray[i].put("image", documentGroupObject.image);

            // Documents are stored before counting, so the counts below include this batch.
            insertDocumentData(documentGroupObject.documents, documentGroupObject.name);
            documentGroupObject.documentCount = mDocumentApi.countDocuments(documentGroupObject.id);
            documentGroupObject.unreadDocumentCount = mDocumentApi.countUnreadDocumentsOfParticularGroup(documentGroupObject.id);
            // Groups with no documents are dropped from both the list and the table, yet the group
            // row is still part of the bulk insert below and is written back.
            if (documentGroupObject.documentCount > 0) {
                documentGroupsList.add(documentGroupObject.id, documentGroupObject);
            } else {
                documentGroupsList.removeKey(documentGroupObject.id);
                mDocumentApi.deleteDocumentsGroup(documentGroupObject.id);
            }

        }

        // The group rows are written only after all nested documents have been processed.
        mDocumentApi.insertBulkDocumentsGroup(cvArray);
    }

    public SortedListHashMap<Integer, DocumentJsonModel.DocumentGroupObject> getDocumentsGroup() {
        return documentGroupsList;
    }

    private void getDocumentGroupDataFromDatabase() {

        Cursor cursor = mDocumentApi.getAllDocumentsGroup();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                DocumentJsonModel.DocumentGroupObject documentGroupObject = new DocumentJsonModel.DocumentGroupObject();

                documentGroupObject.id = cursor.getInt(cursor.getColumnIndex("document_group_id"));
                documentGroupObject.is_deleted = cursor.getInt(cursor.getColumnIndex("is_deleted"));
                documentGroupObject.name = cursor.getString(cursor.getColumnIndex("name"));
                documentGroupObject.updated_on = cursor.getLong(cursor.getColumnIndex("updated_on"));
                documentGroupObject.image = cursor.getString(cursor.getColumnIndex("image"));
                documentGroupObject.documentCount = mDocumentApi.countDocuments(documentGroupObject.id);
                documentGroupObject.unreadDocumentCount = mDocumentApi.countUnreadDocumentsOfParticularGroup(documentGroupObject.id);
                if (documentGroupObject.updated_on > mLastTimeStamp) {
                    mLastTimeStamp = documentGroupObject.updated_on;
                }
                if (documentGroupObject.documentCount > 0) {
                    documentGroupsList.add(documentGroupObject.id, documentGroupObject);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }

        getDataFromDatabase();


    }

    private class getNewDataTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... param) {
            // Reads the flag set by the latest loadNewData call, not the one that started this
            // task, if calls overlap.
            if (isGroup) {
                getDocumentGroupDataFromDatabase();
            } else {
                getDocumentDataFromDatabase(param[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (mDocumentListener != null) {
                mDocumentListener.onDataLoaded("documents");
            }
        }

    }

    public void loadNewData(OnDataLoadListener listener, boolean isGroup, int groupId) {
        mDocumentListener = listener;
        this.isGroup = isGroup;
        new getNewDataTask().execute(groupId);
    }

    /**
     * Holds the oldest updated_on in the group, for paging older documents.
     */
    private void getDocumentDataFromDatabase(int groupId) {
        mGroupDocuments.clear();
        mLeastTimeStamp = 0;
        Cursor cursor = mDocumentApi.getDocuments(groupId);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DocumentJsonModel.Document document = getDocument(cursor);
                mGroupDocuments.add(Integer.parseInt(document.id), document);
                // Zero is treated as unset, so the first row always seeds the minimum; a real
                // updated_on of 0 would be overwritten by the next row.
                if (mLeastTimeStamp > document.updated_on || mLeastTimeStamp == 0) {
                    mLeastTimeStamp = document.updated_on;
                }
                cursor.moveToNext();
            }
            cursor.close();
        }

    }

    public SortedListHashMap<Integer, DocumentJsonModel.Document> getDocumentsOfParticularGroup() {
        return mGroupDocuments;
    }

    public String getTimeStamp() {
        return "" + mLastTimeStamp;
    }

    public String getmLeastTimeStamp() {
        return String.valueOf(mLeastTimeStamp);
    }


    public int getUnreadDocumentCount() {
        return mDocumentApi.getUnreadDocumentCount();
    }

    private synchronized void setDocumentUnreadCount() {
        // Only updates the badge when the documents entry index lies inside the current menu list.
        if (NavigationMenuUtils.FRAGMENT_DOCUMENTS < NavigationItemsHelper.getInstance().getList().size() && NavigationMenuUtils.FRAGMENT_DOCUMENTS >= 0) {
            try {
                NavigationDrawerItems item = NavigationItemsHelper.getInstance().getList().get(NavigationMenuUtils.FRAGMENT_DOCUMENTS);
                int count = getUnreadDocumentCount();
                item.setLabel(count);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    public void markAsRead(Document document) {
        if (document != null && document.read_status == 0) {
            new markDocumentReadTask().execute(document);
        }
    }

    private class markDocumentReadTask extends AsyncTask<Document, Void, Document> {

        /**
         * Runs off the main thread, so setDocumentUnreadCount touches menu items from a background
         * thread.
         */
        @Override
        protected Document doInBackground(Document... params) {
            ContentValues cValues = new ContentValues();
            cValues.put("read_status", 1);
            mDocumentApi.updateDocument(Integer.valueOf(params[0].id), cValues);
            setDocumentUnreadCount();
            return params[0];
        }

        @Override
        protected void onPostExecute(Document document) {
            super.onPostExecute(document);
            // A document whose group is not in the list, such as a standalone one, has no count
            // to lower.
            if (documentGroupsList != null && documentGroupsList.getByKey(document.document_group_id) != null) {
                int count = documentGroupsList.getByKey(document.document_group_id).unreadDocumentCount;
                // Keeps the cached unread count from going below zero.
                if (count > 0) {
                    documentGroupsList.getByKey(document.document_group_id).unreadDocumentCount = count - 1;
                }
            }

        }
    }

}
