/*
 * Downloads a document with the system DownloadManager into the app's external files folder under
 * twoway/saved_documents, named docId_file, and reports progress by broadcast. onStartCommand
 * reads the intent extras and calls downloadFile. That call either enqueues a request or, when the
 * file is already on disk, reports completion at once. A nonzero download id then starts
 * setProgressUpdate, which polls getProgressPercentage every 500 ms through a Handler.
 * prevProgress is shared by these methods: an entry is added on the first reading, removed on
 * completion or failure, and the service stops itself once no entry is left.
 */
package com.app.twoway.services;

import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.app.twoway.R;
import com.app.twoway.data.AppConstant;
import com.app.twoway.database.document.DocumentHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class DocumentDownloadService extends Service implements AppConstant {
    /**
     * The last percentage sent for each running download, by download id; the service stops when
     * none is left.
     */
    HashMap<Long, Integer> prevProgress = new HashMap<>();
    /**
     * Holds the value from the latest start command. onStartCommand sets it before calling
     * downloadFile, whose file-exists branch reads it.
     */
    private boolean isFromSearch;

    public DocumentDownloadService() {
    }

    @Override
    public void onCreate() {
        // On Android O and later the service goes to the foreground at creation, with an
        // empty-text notification on a channel of its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = null;
            // The channel id is the app name with the number 59 appended, so an app name "Docs"
            // gives "Docs59".
            String NOTIFICATION_CHANNEL_ID = getResources().getString(R.string.app_name) + 59;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Document download", NotificationManager.IMPORTANCE_DEFAULT);
            Uri uri = Uri.parse("");
            mChannel.setSound(uri, null);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Every notification channel of the app is deleted before this one is created,
            // including the sound and no-sound channels that
            // MyFirebaseMessagingService.sendNotification creates again each time it runs.
            if (notificationManager != null) {
                List<NotificationChannel> mNotificationChanneList = notificationManager.getNotificationChannels();
                for (int i = 0; mNotificationChanneList != null && i < mNotificationChanneList.size(); i++) {
                    notificationManager.deleteNotificationChannel(mNotificationChanneList.get(i).getId());
                }
            }
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
            builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                    .setContentTitle("")
                    .setSound(uri)
                    .setContentText("");

            // Notification id 1 is the one the foreground service keeps while it runs.
            startForeground(1, builder.build());
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is skipped. START_REDELIVER_INTENT asks the system to deliver the last
        // intent again if the process is killed.
        if (intent != null) {
            long id = 0;
            // position and docId must be numeric strings whenever a download is enqueued, because
            // both go through Integer.parseInt before polling starts.
            String position = intent.getExtras().getString("position", "0");
            String docId = intent.getExtras().getString("docId", "");
            String file = intent.getExtras().getString("file", "");
            String title = intent.getExtras().getString("name", "");
            String description = intent.getExtras().getString("description", "");
            boolean isJustView = intent.getExtras().getBoolean("isJustView", false);
            isFromSearch = intent.getExtras().getBoolean("isFromSearch", false);
            id = downloadFile(docId, file, title, description, position, isJustView);

            // An id of 0 means nothing was enqueued because the file already exists, and
            // downloadFile has already sent its own broadcasts. Here a view request also gets
            // doc.open.filter; otherwise a search request gets search.doc.open.filter.
            if (id != 0) {
                setProgressUpdate(id, Integer.parseInt(position), Integer.parseInt(docId), isJustView, isFromSearch);
            } else {
                if (isJustView) {
                    Intent localIntent = new Intent("doc.open.filter");
                    localIntent.putExtra("docID", docId);
                    sendBroadcast(localIntent);

                    // The service stops only when no other download is still tracked, so a
                    // finished request does not cut off a running one.
                    if (prevProgress.isEmpty()) stopSelf();
                } else if (isFromSearch) {
                    Intent localIntent = new Intent("search.doc.open.filter");
                    sendBroadcast(localIntent);
                    if (prevProgress.isEmpty()) stopSelf();
                }
            }
        }
        return START_REDELIVER_INTENT;
    }

    /**
     * Reads the current percentage and broadcasts it only when it differs from the last one stored
     * for this id. For readings 0, 37, 37, 100, the second 37 sends nothing. At 100 the entry is
     * removed and the open broadcast goes out.
     */
    void setProgressUpdate(final long id, final int position, final int docId, final boolean isJustView, final boolean isFromSearch) {
        int progress = getProgressPercentage(id);
        // A value over 100 (a failed download, which has already stopped the service if it was the
        // last) stops the polling without a progress broadcast.
        if (progress <= 100) {
            // prevProgress.get returns null on the first poll, and equals(null) is false, so the
            // first reading is always stored and broadcast.
            if (!Integer.valueOf(progress).equals(prevProgress.get(id))) {
                prevProgress.put(id, progress);
                // View-only downloads send no progress broadcasts; they only get the open
                // broadcast at 100.
                if (!isJustView) {
                    Intent intentTask = new Intent("doc.progress.filter");
                    intentTask.putExtra("progress", progress);
                intentTask.putExtra("position", position);
                sendBroadcast(intentTask);
                }

                if (progress == 100) {
                    if (!isJustView) {
                        // Only a non-view download marks the document as downloaded, with status
                        // 1.
                        DocumentHelper.getInstance(this).updateDownloadStatus(docId, 1);
                    }
                    // The download is done, so its entry goes.
                    prevProgress.remove(id);
                    // isFromSearch is tested first, so a request that is both a search and a view
                    // gets only search.doc.open.filter.
                    if (isFromSearch) {
                        Intent localIntent = new Intent("search.doc.open.filter");
                        sendBroadcast(localIntent);
                    } else if (isJustView) {
                        Intent localIntent = new Intent("doc.open.filter");
                        localIntent.putExtra("docID", String.valueOf(docId));
                        sendBroadcast(localIntent);
                    }

                    if (prevProgress.isEmpty()) stopSelf();
                }
            }

            // poll the download again until it is complete
            if (progress < 100) {
                // new Handler() uses the looper of the calling thread, which is the main thread
                // for onStartCommand. Each poll posts the next one, and the chain ends at 100 or
                // at a failure reading over 100.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setProgressUpdate(id, position, docId, isJustView, isFromSearch);
                    }
                }, 500);
            }
        }
    }

    /**
     * Returns the DownloadManager id, or 0 when the file already exists. For docId "12" and file
     * "a b.pdf" it saves to saved_documents/12_a b.pdf from DOCUMENT_URL + "a%20b.pdf". Only
     * spaces are encoded.
     */
    public long downloadFile(String docId, String file, String docName, String description, String pos, boolean isJustView) {
        String path = getExternalFilesDir(null).getPath();
        File file1 = new File(path + "/twoway/saved_documents/");
        File applicationFile = new File(file1, docId + "_" + file);
        boolean fileAvailable = applicationFile.exists();
        long downloadId = 0;
        if (!fileAvailable) {
            String url = (DOCUMENT_URL + file).replaceAll(" ", "%20");
            Uri uri = Uri.parse(url);
            DownloadManager downloadmanager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(docName);
            request.setDescription(description);
            request.setDestinationInExternalFilesDir(this, null, "/twoway/saved_documents/" + docId + "_" + file);
            downloadId = downloadmanager.enqueue(request);
        } else {
            // For a non-view request, completion is reported at once as progress 100 for the list
            // position, and the document is marked downloaded, as if it had just finished.
            if (!isJustView) {
                Intent intent = new Intent("doc.progress.filter");
                intent.putExtra("progress", 100);
                intent.putExtra("position", Integer.parseInt(pos));
                sendBroadcast(intent);
                DocumentHelper.getInstance(this).updateDownloadStatus(Integer.parseInt(docId), 1);
                if (prevProgress.isEmpty()) stopSelf();
            } else if (isFromSearch) {
                Intent localIntent = new Intent("search.doc.open.filter");
                sendBroadcast(localIntent);
            }
        }

        return downloadId;
    }

    /**
     * get progress percentage of running download
     *
     * @param downloadId downloading id
     * @return progress range from 0 to 100, or over 100 when the download failed
     */
    private int getProgressPercentage(long downloadId) {
        // progress stays 0 when the query returns no row. In that case count and total are both 0,
        // so the division throws ArithmeticException, the catch leaves progress at 0, and polling
        // continues.
        int progress = 0;
        try {
            long count = 0;
            long total = 0;
            DownloadManager downloadManager = null;
            downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            boolean failed = false;
            Cursor cursor = downloadManager.query(query);
            if (cursor.moveToFirst()) {
                count = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));

                // A download paused for the network, a 404 or any other failure is reported once
                // and removed from the download manager, which also drops a part file.
                failed = status == DownloadManager.PAUSED_WAITING_FOR_NETWORK || status == 404
                        || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED;
                if (failed) {
                    Intent intent = new Intent("doc.network.error.filter");
                    sendBroadcast(intent);
                    downloadManager.remove(downloadId);
                }
            }
            // The cursor is closed before the failure return, so both exits release it.
            cursor.close();
            if (failed) {
                prevProgress.remove(downloadId);
                if (prevProgress.isEmpty()) stopSelf();
                // 101 is above every real percentage, and setProgressUpdate reads it as "stop
                // polling".
                return 101;
            }
            // Multiplying before dividing keeps precision in long arithmetic: 5,000 of 20,000
            // bytes gives 500,000 / 20,000 = 25.
            progress = (int) (count * 100 / total);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return progress;
    }
}
