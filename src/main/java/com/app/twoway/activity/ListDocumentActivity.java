/*
 * Drives a per-group document list from DocumentHelper. onCreate reads the group id and title from
 * the intent's "data" bundle and starts a load for that group. onDataLoaded then hands the adapter
 * the helper's group documents. The activity registers itself as delete listener, so
 * deleteDocument refreshes the adapter after a removal. While resumed, a broadcast receiver routes
 * download events to the adapter or the inherited helpers. A viewer result updates the inherited
 * documentModel's stored download flag before the list is refreshed.
 */
package com.app.twoway.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.R;
import com.app.twoway.adapter.DocumentListingAdapter;
import com.app.twoway.database.document.DocumentHelper;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.util.UtilityFunctions;
import com.app.twoway.views.DividerItemDecorationV3;

import java.util.ArrayList;

/**
 * Lists the documents of one document group, with a footer giving how many of them are on the
 * device. Download progress, open and network-error events arrive as broadcasts while the screen
 * is in the foreground.
 */
public class ListDocumentActivity extends BaseActivity implements OnDataLoadListener, BaseActivity.DocumentDeleteSelected {

    /**
     * Shared document store; loadNewData is given this activity as listener, and onDataLoaded
     * reads the loaded group back from it.
     */
    private DocumentHelper mHelper;
    private DocumentListingAdapter mDocumentAdapter;
    /**
     * Non-null only while registered; onPause clears it and the flag, so the next onResume
     * registers a fresh receiver.
     */
    private ProgressReceiver registerReceiver;
    private boolean isReceiverRegistered;
    /**
     * Group whose documents are listed and counted; read once in onCreate from the starting
     * intent.
     */
    private int mGroupId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 is the document viewer, which reports whether the file was missing or
        // has now been kept on the device.
        if (requestCode == RequestCodeDocumentActivity && data != null && documentModel != null) {
            if (data.getBooleanExtra("fileNotFound", false)) {
                documentModel.isDownloaded = false;
            } else if (data.getBooleanExtra("fileDownloaded", false)) {
                documentModel.isDownloaded = true;
            }
            // Only the download flag is written, so notes saved in the viewer stay; the document
            // then counts as read in its group.
            mHelper.updateDownloadStatus(Integer.parseInt(documentModel.id), documentModel.isDownloaded ? 1 : 0);
            mHelper.markAsRead(documentModel);
            mDocumentAdapter.updateChanges();
        }
        // Runs for every result, not just the viewer's, so the list is refreshed after any screen
        // opened from here returns.
        mDocumentAdapter.updateDocList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_list);
        initToolbar();
        // The caller must supply a "data" bundle; without it getBundleExtra returns null and the
        // getInt below throws.
        Bundle bundle = getIntent().getBundleExtra("data");
        mGroupId = bundle.getInt("group_id");
        setTitle(bundle.getString("name"));

        RecyclerView documentRecyclerView = findViewById(R.id.document_list);
        documentRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        documentRecyclerView.addItemDecoration(new DividerItemDecorationV3(this, R.color.divider_listing_item_color, R.dimen.dp_1));
        // Starts with no data; onDataLoaded fills it once the helper reports back.
        mDocumentAdapter = new DocumentListingAdapter(null, this, true, this);
        documentRecyclerView.setAdapter(mDocumentAdapter);
        setDocDeleteListener(this);

        mHelper = DocumentHelper.getInstance(this);
        mHelper.loadNewData(this, false, mGroupId);
    }

    @Override
    public void onDataLoaded(String message) {
        // A new list built from the helper's values, so the adapter does not hold the helper's own
        // collection.
        mDocumentAdapter.setData(new ArrayList<>(mHelper.getDocumentsOfParticularGroup().getValues()));
    }

    /**
     * For example "3 files, 4.2 MB downloaded"; empty when none of the group's files is on the
     * device, which also hides the footer row.
     */
    public String getFooterText() {
        int numberOfDownloadedFiles = mHelper.countDownloadedFiles(true, mGroupId);
        if (numberOfDownloadedFiles == 0) {
            return "";
        }
        // The group's total downloaded size is passed to the conversion as a decimal string.
        String sizeOfAllFiles = UtilityFunctions.byteToMegabyteConversion("" + mHelper.calculateTotalDownloadedSpace(true, mGroupId));
        // The count picks the plural string above 1: with 3 files it reads "3" plus the plural
        // word, with 1 the singular.
        String fileNumbers = numberOfDownloadedFiles + " " + getString(numberOfDownloadedFiles > 1 ? R.string.files : R.string.file);
        return String.format(getString(R.string.files_downloaded), fileNumbers, sizeOfAllFiles);
    }

    @Override
    public void deleteDocument(boolean updated) {
        if (updated) {
            mDocumentAdapter.updateChanges();
        }
    }

    @Override
    public void onResume() {
        // The filter lists the three actions ProgressReceiver handles; the receiver created here
        // is registered at once.
        IntentFilter filter = new IntentFilter();
        filter.addAction("doc.progress.filter");
        filter.addAction("doc.open.filter");
        filter.addAction("doc.network.error.filter");
        if (registerReceiver == null) {
            registerReceiver = new ProgressReceiver();
            if (!isReceiverRegistered) {
                registerReceiver(registerReceiver, filter);
                isReceiverRegistered = true;
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (registerReceiver != null) {
            // Unregistering on every pause means broadcasts sent while another screen is in front
            // are not received here.
            unregisterReceiver(registerReceiver);
            registerReceiver = null;
            isReceiverRegistered = false;
        }
        super.onPause();
    }

    private class ProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "doc.open.filter".equals(intent.getAction())) {
                openDocFile();
            } else if (intent != null && "doc.progress.filter".equals(intent.getAction()) && intent.getExtras() != null) {
                try {
                    // Position and progress may arrive as String or Integer extras.
                    int position = Integer.parseInt(intent.getExtras().get("position").toString());
                    int downloadProgress = Integer.parseInt(intent.getExtras().get("progress").toString());
                    mDocumentAdapter.setDownloadProgress(downloadProgress, position);
                } catch (Exception e) {
                    // A missing extra (toString on null) or a non-numeric value lands here, and
                    // that progress update is skipped.
                    e.printStackTrace();
                }
            } else if (intent != null && "doc.network.error.filter".equals(intent.getAction())) {
                // A failed download shows the generic error and clears any progress dialog shown
                // for it.
                showToastShort(getString(R.string.error));
                hidePorogressDialog();
            }
        }
    }
}
