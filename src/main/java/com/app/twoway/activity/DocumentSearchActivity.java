/*
 * Lets the user search documents by text, list the matches, and open or download one, then reports
 * to the calling screen which document was touched and whether it is downloaded. Pressing the
 * keyboard's search action with at least three characters sends a network search, and
 * onRequestCompleted hands the results to the adapter. openDocument launches the viewer for a
 * result, and the viewer's reply updates that row. downloadDocument starts a background service
 * and remembers the document, and the "open" broadcast then opens it. The fields docId,
 * isSetResultOk and isFileDownloaded carry state across these steps until a back press packs them
 * into the activity result.
 */
package com.app.twoway.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.R;
import com.app.twoway.TwoWayApp;
import com.app.twoway.adapter.DocumentSearchAdapter;
import com.app.twoway.data.AppConstant;
import com.app.twoway.database.document.DocumentHelper;
import com.app.twoway.listener.KeyboardVisibilityEventListener;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.DocumentSearchJsonModel.DocSearch;
import com.app.twoway.object.DocumentSearchJsonModel.DocumentSearchResponce;
import com.app.twoway.pdf.view.DocumentActivity;
import com.app.twoway.services.DocumentDownloadService;
import com.app.twoway.util.KeyboardVisibilityEvent;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.views.DividerItemDecorationV3;

import java.io.File;

public class DocumentSearchActivity extends BaseActivity implements AppConstant, AppRequest
        , KeyboardVisibilityEventListener
{
    /**
     * -1 means no document has been opened or downloaded yet, and setResult sends nothing while it
     * stays -1.
     */
    private int docId = -1;
    private EditText searchEditText;
    private TextView mCancelTextView;
    private ImageView clearSearchImageView;
    private DocumentSearchAdapter mDocumentSearchAdapter;
    private boolean isSetResultOk;
    /**
     * Becomes both result extras in setResult: fileDownloaded as is, and fileNotFound as its
     * inverse.
     */
    private boolean isFileDownloaded;
    private ProgressReceiver progressReceiver;
    /**
     * Set only by downloadDocument, so the broadcast receiver opens a document only after a
     * download was started from this screen.
     */
    private DocSearch mDocumentData;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply with data counts. fileNotFound is checked before fileDownloaded,
        // and a reply with neither flag changes nothing. The row updated is the docId stored by
        // the last openDocument call.
        if (requestCode == RequestCodeDocumentActivity && resultCode == Activity.RESULT_OK && data != null)
        {
            if (data.getBooleanExtra("fileNotFound", false))
            {
                mDocumentSearchAdapter.updateSearchListToShowFileNotDownloaded(docId);
                isSetResultOk = true;
                isFileDownloaded = false;
            } else if (data.getBooleanExtra("fileDownloaded", false))
            {
                mDocumentSearchAdapter.updateSearchListToShowDownloadedIcon(docId);
                isSetResultOk = true;
                isFileDownloaded = true;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_search);
        initViews();
        setRecyclerView();
    }

    private void setRecyclerView()
    {
        final RecyclerView mDocumentsearchListRecyclerView = findViewById(R.id.searched_document_list);
        mDocumentsearchListRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mDocumentsearchListRecyclerView.addItemDecoration(new DividerItemDecorationV3(this
                , R.color.divider_listing_item_color, R.dimen.dp_1));
        mDocumentSearchAdapter = new DocumentSearchAdapter(this);
        mDocumentsearchListRecyclerView.setAdapter(mDocumentSearchAdapter);
    }

    private void initViews()
    {
        searchEditText = findViewById(R.id.edit_text_search);
        mCancelTextView = findViewById(R.id.cancel_text);
        mCancelTextView.setVisibility(View.VISIBLE);
        mCancelTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
        clearSearchImageView = findViewById(R.id.img_view_cross);
        clearSearchImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                searchEditText.getText().clear();
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                // INVISIBLE rather than GONE keeps the cross icon's space, so the layout does not
                // shift while typing.
                if (TextUtils.isEmpty(charSequence))
                    clearSearchImageView.setVisibility(View.INVISIBLE);
                else
                    clearSearchImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    // A query needs at least three characters; for example "ab" shows only the
                    // too-short toast and sends no request. Either way the keyboard is hidden and
                    // the Cancel text is dimmed.
                    if (searchEditText.getText().length() >= 3)
                    {
                        requestSearchApi();
                    } else
                    {
                        showToastShort(getResources().getString(R.string.too_short_text));
                    }

                    hideKeyBoard();
                    changeCancelTextColor(R.color.black_50_percent_opacity);
                }
                // Returning false lets the editor's default action handling still run after ours.
                return false;
            }
        });
        // Keyboard visibility changes come back through onVisibilityChanged; the listener is
        // removed in onDestroy.
        KeyboardVisibilityEvent.setEventListener(this, this);

        // Registered here and unregistered in onDestroy, so broadcasts arrive for the activity's
        // whole lifetime.
        IntentFilter notiTime = new IntentFilter();
        notiTime.addAction("search.doc.open.filter");
        notiTime.addAction("search.doc.progress.filter");
        notiTime.addAction("doc.network.error.filter");
        progressReceiver = new ProgressReceiver();
        registerReceiver(progressReceiver, notiTime);
    }

    private class ProgressReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Any of the three actions dismisses the progress dialog first, so the progress action
            // does nothing else.
            hidePorogressDialog();
            // The open action is ignored when no download was started here, because mDocumentData
            // is still null.
            if (intent != null && intent.getAction().equals("search.doc.open.filter") && mDocumentData != null)
            {
                openDocument(mDocumentData);
            } else if (intent != null && intent.getAction().equals("doc.network.error.filter"))
            {
                hidePorogressDialog();
            }
        }
    }

    private void requestSearchApi()
    {
        if (NetworkUtil.getConnectivity(this, false))
        {
            // The response comes back through onRequestStarted, onRequestCompleted or
            // onRequestFailed on this activity.
            RequestApi.getInstance().getSearchInDocumentList(this, this, searchEditText.getText().toString());
        } else
        {
            showToastShort(getResources().getString(R.string.document_internet_error));
        }
    }

    public void openDocument(DocSearch searchedDocument)
    {
        // Recording the id and flag before launching means a later back press reports this
        // document even if the viewer returns no result.
        docId = searchedDocument.document_id.N;
        isSetResultOk = true;
        // The path is inside the app-specific external files directory, which
        // getExternalFilesDir(null) returns.
        final String PDF_PATH = getExternalFilesDir(null).getPath();
        File parentDirectory = new File(PDF_PATH + "/twoway/saved_documents/");

        // The local name is the thumbnail name without its extension, prefixed with the id; for
        // example, id 42 and thumbnail "cover.png" give "42_cover.pdf".
        String fileName = searchedDocument.thumbnail.S.substring(0, searchedDocument.thumbnail.S.lastIndexOf("."));

        fileName = searchedDocument.document_id.N + "_" + fileName + ".pdf";//for unique pdf name
        File pdfFile = new File(parentDirectory, fileName);
        String docNotes = DocumentHelper.getInstance(this).getDocumentNotes(searchedDocument.document_id.N);
        Intent writeIntent = new Intent(DocumentSearchActivity.this, DocumentActivity.class);
        writeIntent.setAction(Intent.ACTION_VIEW);
        writeIntent.putExtra("document_path", String.valueOf(pdfFile.getPath()));
        writeIntent.putExtra("document_file_name", fileName);
        writeIntent.putExtra("title", searchedDocument.title.S);
        boolean isDownloaded = DocumentHelper.getInstance(this).getDownloadStatus(searchedDocument.document_id.N);
        // Taken from the local database so the result reports the current download status even if
        // the viewer sends none.
        isFileDownloaded = isDownloaded;
        writeIntent.putExtra("isDownloaded", isDownloaded);
        writeIntent.putExtra("doc_id", String.valueOf(searchedDocument.document_id.N));
        writeIntent.putExtra("doc_notes", docNotes);
        writeIntent.putExtra("is_from_search", true);
        writeIntent.putExtra("search_text", searchEditText.getText().toString());
        // Passes the page where the match was found, so the viewer can open at that page.
        writeIntent.putExtra("page_number",searchedDocument.page_no.N);
        startActivityForResult(writeIntent, RequestCodeDocumentActivity);
    }

    private void setResult()
    {
        // Until a document has been opened or downloaded, no result is set here, and the caller
        // gets the activity's default result.
        if (isSetResultOk && docId != -1)
        {
            Intent intent = new Intent();
            intent.putExtra("fileDownloaded", isFileDownloaded);
            intent.putExtra("fileNotFound", !isFileDownloaded);
            intent.putExtra("docId", docId);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    public void downloadDocument(DocSearch searchedDocument)
    {
        mDocumentData = searchedDocument;
        docId = searchedDocument.document_id.N;
        isSetResultOk = true;
        // The service is given the thumbnail name with a .pdf extension and without the id prefix;
        // for example, "cover.png" becomes "cover.pdf".
        final String PNG_FILE_NAME = searchedDocument.thumbnail.S.substring(0, searchedDocument.thumbnail.S.lastIndexOf("."));
        String fileName = PNG_FILE_NAME + ".pdf";
        Intent serviceIntent = new Intent(this, DocumentDownloadService.class);
        serviceIntent.putExtra("docId", String.valueOf(searchedDocument.document_id.N));
        serviceIntent.putExtra("file", fileName);
        serviceIntent.putExtra("name", searchedDocument.title.S);
        serviceIntent.putExtra("description", "");
        serviceIntent.putExtra("isFromSearch", true);
        // True when the database says the document is not yet downloaded.
        serviceIntent.putExtra("isJustView", !DocumentHelper.getInstance(this).getDownloadStatus(searchedDocument.document_id.N));
        // From Android 8.0 a background app must use startForegroundService, and the service must
        // then promote itself to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForegroundService(serviceIntent);
        else
            startService(serviceIntent);
        // The dialog stays up until the receiver gets one of its broadcasts.
        showProgressDialog();
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> request)
    {
        // Only the search request shows the inline spinner, so other requests on this listener
        // leave it alone.
        if (request.getRequestTag().equalsIgnoreCase("tag_document_search"))
            findViewById(R.id.download_progress).setVisibility(View.VISIBLE);
    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> request)
    {
        if (request.getRequestTag().equalsIgnoreCase("tag_document_search"))
        {
            findViewById(R.id.download_progress).setVisibility(View.GONE);
            DocumentSearchResponce responce = (DocumentSearchResponce) request.getResponseObject();
            // The screen first shows "no result"; the list is shown only when the response has a
            // non-empty documents list, which covers a null response, null data and an empty list.
            findViewById(R.id.no_result_found_textview).setVisibility(View.VISIBLE);
            findViewById(R.id.searched_document_list).setVisibility(View.GONE);

            if (responce != null && responce.data != null && responce.data.documents != null && responce.data.documents.size() > 0)
            {
                findViewById(R.id.no_result_found_textview).setVisibility(View.GONE);
                findViewById(R.id.searched_document_list).setVisibility(View.VISIBLE);
                mDocumentSearchAdapter.setSearchString(searchEditText.getText().toString(), responce.data.documents);
            }
        }
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> request)
    {
        // Hides the spinner for a failure of any request, whatever its tag.
        findViewById(R.id.download_progress).setVisibility(View.GONE);
    }

    @Override
    public void onDestroy()
    {
        // The receiver is unregistered before super.onDestroy, so no broadcast reaches a destroyed
        // activity.
        if (progressReceiver != null)
            unregisterReceiver(progressReceiver);
        super.onDestroy();
        KeyboardVisibilityEvent.removeListener(this);
    }

    @Override
    public void onBackPressed()
    {
        // Both the Cancel text and the system back button come here; the result has to be set
        // before finish so the caller receives it.
        setResult();
        finish();
    }

    @Override
    public void onVisibilityChanged(boolean isOpen, int heightDiff)
    {
        // The Cancel text turns black when the keyboard opens, and it is dimmed again after a
        // search action.
        if (isOpen)
            changeCancelTextColor(R.color.black);
    }

    private void changeCancelTextColor(int resourceId)
    {
        if (mCancelTextView != null)
            mCancelTextView.setTextColor(ContextCompat.getColor(TwoWayApp.getApp(), resourceId));
    }

    public void refreshDownloadedDocumentList()
    {
        if (NetworkUtil.getConnectivity(this, false))
        {
            // Fetches documents changed since the stored timestamp. onRequestCompleted acts only
            // on the search tag, so this response gets no handling in this activity.
            RequestApi.getInstance().getDocuments(this, this, DocumentHelper.getInstance(this).getTimeStamp(), 1);
        }
    }
}
