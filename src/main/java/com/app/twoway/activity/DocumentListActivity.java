/*
 * Lists the documents given as a comma-separated "documents_list" string in the launching intent.
 * DocumentHelper loads the stored document details, and onDataLoaded hands them to the adapter.
 * While the screen is in the foreground, ProgressReceiver handles three broadcasts: it updates
 * download progress, opens a file or reports a network error. It is registered in onResume and
 * unregistered in onPause. Results for RequestCodeDocumentActivity update the downloaded flag of
 * the current documentModel and save it through the helper.
 */
package com.app.twoway.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.R;
import com.app.twoway.adapter.DocumentListingAdapter;
import com.app.twoway.database.document.DocumentHelper;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.object.DocumentJsonModel;
import com.app.twoway.views.DividerItemDecorationV3;

import java.util.ArrayList;
import java.util.Arrays;

public class DocumentListActivity extends BaseActivity implements OnDataLoadListener , BaseActivity.DocumentDeleteSelected {

    private DocumentHelper mHelper;
    private DocumentListingAdapter mDocumentAdapter;
    private ProgressReceiver registerReceiver;
    private boolean isReceiverRegistered;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCodeDocumentActivity && data != null && documentModel != null) {
            // when document not in internal storage  (fileNotFound)
            if (data.getBooleanExtra("fileNotFound", false) && documentModel != null) {
                documentModel.isDownloaded = false;
            }else if (data.getBooleanExtra("fileDownloaded", false) && documentModel != null) {
                documentModel.isDownloaded = true;
            }
            // Runs whenever data is present, even if neither extra was set, so the current
            // documentModel is saved unchanged. A null documentModel skips the whole result.
            mHelper.updateDocumentDetail(documentModel);
            mDocumentAdapter.updateChanges();
        }
        // Runs for any request code, so the document list is refreshed even after unrelated
        // activities return.
        mDocumentAdapter.updateDocList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_list);
        init();
        initToolbar();
        setTitle(getString(R.string.attached_document));
        mHelper = DocumentHelper.getInstance(this);
        mHelper.loadData(this);
    }

    private void init() {
        // Requires the "data" bundle. An empty string shows an error and finishes, but finish()
        // does not return, so the rest of setup still runs with an empty list.
        String docListStr = getIntent().getBundleExtra("data").getString("documents_list");
        ArrayList<String> docList = new ArrayList<>();
        if (!TextUtils.isEmpty(docListStr)) {
            String[] docArray = docListStr.split(",");
            docList = new ArrayList(Arrays.asList(docArray));
        }else {
            showToastShort(getString(R.string.error));
            finish();
        }

        RecyclerView documentRecyclerView = findViewById(R.id.document_list);
        documentRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        documentRecyclerView.addItemDecoration(new DividerItemDecorationV3(this, R.color.divider_listing_item_color, R.dimen.dp_1));
        mDocumentAdapter = new DocumentListingAdapter(this,docList);
        documentRecyclerView.setAdapter(mDocumentAdapter);
        // Registers this activity so that deleteDocument is called after a delete.
        setDocDeleteListener(this);
    }

    @Override
    public void onResume() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("doc.progress.filter");
        filter.addAction("doc.open.filter");
        filter.addAction("doc.network.error.filter");
        // The null check and flag keep the receiver from being registered twice; onPause clears
        // both, so the next resume registers a fresh receiver.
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
        // Unregistering here pairs with the registration in onResume, so broadcasts are handled
        // only while the screen is in the foreground.
        if (registerReceiver != null) {
            unregisterReceiver(registerReceiver);
            registerReceiver = null;
            isReceiverRegistered = false;
        }
        super.onPause();
    }

    @Override
    public void onDataLoaded(String message) {
        // Copies the helper's loaded documents into a new list for the adapter.
        ArrayList<DocumentJsonModel.Document> data = new ArrayList<>();
        data.addAll(mHelper.getDocumentHashmap().values());
        mDocumentAdapter.setData(data);
    }

    @Override
    public void deleteDocument(boolean updated) {
        // Refreshes only when the delete changed something.
        if(updated) {
            mDocumentAdapter.updateChanges();
        }
    }

    private class ProgressReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the action string; the progress case also requires extras.
            if (intent != null && intent.getAction().equals("doc.open.filter")) {
                openDocFile();
            }else if (intent != null && intent
                    .getAction().equals("doc.progress.filter") && intent.getExtras() != null) {
                try {
                    // Both extras are read through toString, so any stored type whose text is an
                    // integer works. A missing key or non-numeric text throws, which the catch
                    // below handles by skipping that update.
                    int position = Integer.parseInt(intent.getExtras().get("position").toString());
                    int downloadProgress = Integer.parseInt(intent.getExtras().get("progress").toString());
                    mDocumentAdapter.setDownloadProgress(downloadProgress,position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (intent != null && intent.getAction().equals("doc.network.error.filter")) {
                        // Shows an error and closes any progress dialog left open by the download.
                        showToastShort(getString(R.string.error));
                        hidePorogressDialog();
            }
        }
    }
}
