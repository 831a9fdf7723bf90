/*
 * Shows the app's documents either grouped, with one row per group, or as a flat list, and a
 * toolbar text item switches between the two. Data comes from the DocumentHelper singleton. Each
 * loadNewData call passes this fragment as the listener, and onDataLoaded repaints whichever
 * adapter matches isGridIcon. Pull-to-refresh asks the server through RequestApi, and a completed
 * request triggers another local reload. Tapping a document either opens the saved file in
 * DocumentActivity or starts DocumentDownloadService. A broadcast receiver, registered in onResume
 * and removed in onPause, relays that service's progress, open and error events back here.
 */
package com.app.twoway.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.twoway.R;
import com.app.twoway.activity.BaseActivity;
import com.app.twoway.activity.DocumentSearchActivity;
import com.app.twoway.activity.ListDocumentActivity;
import com.app.twoway.adapter.DocumentListingAdapter;
import com.app.twoway.adapter.DocumentsGroupAdapter;
import com.app.twoway.data.AppPreference;
import com.app.twoway.data.FirebaseAnalyticsConstant;
import com.app.twoway.data.NavListStringData;
import com.app.twoway.database.document.DocumentHelper;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.listener.OnItemClickRecyclerView;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.DocumentJsonModel;
import com.app.twoway.pdf.view.DocumentActivity;
import com.app.twoway.services.DocumentDownloadService;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.UtilityFunctions;
import com.app.twoway.views.DividerItemDecorationV3;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements several callback interfaces so that the helper, RequestApi, the adapters and the
 * click handlers can all report back to this one object.
 */
public class DocumentsGroupFragment extends BaseFragment implements FirebaseAnalyticsConstant, SwipeRefreshLayout.OnRefreshListener,
        OnDataLoadListener, AppRequest, OnItemClickRecyclerView, View.OnClickListener {

    private RecyclerView mRecyclerView;
    private DocumentHelper mHelper;
    private DocumentsGroupAdapter mDocumentsGroupAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mEmptyTextView, mTextShowGroup;

    /**
     * isLoading blocks overlapping refresh requests. isGridIcon is true while the flat document
     * list is shown and false while the group view is shown.
     */
    private boolean isLoading = false, isGridIcon = false;
    /**
     * documentCount is the number of groups from the last load. When it equals minItemCount (1),
     * the fragment switches to the flat list and hides the group toggle.
     */
    private int documentCount, minItemCount = 1;

    private View mSearchViewHeader;
    private DocumentListingAdapter mDocumentAdapter;
    /**
     * Non-null only between onResume and onPause. onResume creates it only when it is null.
     */
    private ProgressReceiver registerReceiver;

    /**
     * The document last passed to getClickedItemData. openDocumentFile and the viewer's result
     * both act on this same object.
     */
    private DocumentJsonModel.Document document;
    private Dialog mDownloadDialog;

    private Dialog mFilterDialog;

    private boolean isReceiverRegistered;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LISTDOCUMENT_ACTIVITY) {
            // Returning from a group's document list always triggers a reload, whatever the
            // returned data.
            mHelper.loadNewData(DocumentsGroupFragment.this, true, -1);
        }
        if (requestCode == RequestCodeDocumentActivity) {
            // The viewer reports whether the file was missing or present. fileNotFound is checked
            // first, so it wins if both flags are set. If neither flag is set, isDownloaded keeps
            // its value, but the document is still written back.
            if (data != null && document != null) {
                if (data.getBooleanExtra("fileNotFound", false)) {
                    document.isDownloaded = false;
                } else if (data.getBooleanExtra("fileDownloaded", false)) {
                    document.isDownloaded = true;
                }
                mHelper.updateDocumentDetail(document);
                if (mDocumentAdapter != null) {
                    mDocumentAdapter.updateChanges();
                    mDocumentAdapter.updateDocList();
                }
            }
        }
        // A return from search refreshes only when the flat list is showing. In group view the
        // result is ignored.
        if (requestCode == RequestCodeDocumentSearchActivity) {
            if (data != null) {
                if (isGridIcon) {
                    mHelper.loadData(DocumentsGroupFragment.this);
                    mDocumentAdapter.updateDocList();
                }
            }
        }
    }

    private void openSearchActivity() {
        startActivityForResult(new Intent(getActivity(), DocumentSearchActivity.class), RequestCodeDocumentSearchActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        restartApp();
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString("item_name", "Document Screen");
        eventAnalytic(analyticsBundle, "documents_screen");
        return inflater.inflate(R.layout.fragment_documents_group, container, false);
    }

    @Override
    public void updatedFragment(String afterUpdateDataId) {
        // Skips the reload while a swipe refresh is running, because onRequestCompleted reloads
        // when that request ends.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mHelper.loadNewData(this, true, -1);
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar();
        String documentString = NavListStringData.getInstance(getActivity()).getDocumentString();
        // Falls back to the built-in title when the navigation label is null or empty, since
        // TextUtils.isEmpty covers both cases.
        setTitle(TextUtils.isEmpty(documentString) == false ? documentString : getString(R.string.documents));
        initToolbarItemViews();
        mSwipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_list);
        mRecyclerView = (RecyclerView) findView(R.id.recycler_view_list);
        mEmptyTextView = (TextView) findView(R.id.no_document_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecorationV3 dividerItemDecoration = new DividerItemDecorationV3(getActivity(), R.color.divider_listing_item_color, R.dimen.dp_1);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // The screen starts in group view, which matches the initial isGridIcon value of false.
        mDocumentsGroupAdapter = new DocumentsGroupAdapter(getActivity(), this);
        mRecyclerView.setAdapter(mDocumentsGroupAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSearchViewHeader = findView(R.id.layout_search_view_header);
        EditText mEditTextSearch = mSearchViewHeader.findViewById(R.id.edit_text_search);
        // The search field is not focusable in touch mode, so a tap goes to onClick and opens
        // DocumentSearchActivity instead of raising the keyboard here.
        mEditTextSearch.setFocusableInTouchMode(false);
        mEditTextSearch.setOnClickListener(this);
        // The helper is fetched only after every view is bound, because onDataLoaded writes to the
        // adapters and to the empty view.
        mHelper = DocumentHelper.getInstance(getActivity());
        mHelper.loadNewData(this, true, -1);

    }

    private void initToolbarItemViews() {
        Toolbar toolbar = (Toolbar) findView(R.id.app_bar);
        mTextShowGroup = toolbar.findViewById(R.id.textview_toolbar_item1);
        mTextShowGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeListing();
            }
        });
    }

    /**
     * Each switch back to group view builds a fresh group adapter, and showDocument builds a fresh
     * list adapter. The flag is flipped after the switch. invalidateOptionsMenu then reruns
     * onCreateOptionsMenu, so the filter item and the toggle text follow the new mode.
     */
    private void changeListing() {
        if (isGridIcon) {
            mDocumentsGroupAdapter = new DocumentsGroupAdapter(getActivity(), this);
            mRecyclerView.setAdapter(mDocumentsGroupAdapter);
            changeStateForSearchViewHeader(View.GONE);
            onGroupDataChanged();
        } else {
            showDocument();
        }
        isGridIcon = !isGridIcon;
        getActivity().invalidateOptionsMenu();
    }

    private void changeStateForSearchViewHeader(int state) {
        mSearchViewHeader.setVisibility(state);
    }


    @Override
    public void onRefresh() {
        // A refresh goes ahead only when no request is in flight and the network is available.
        // Otherwise the spinner is stopped at once so it does not hang.
        if (!isLoading && NetworkUtil.getConnectivity(getActivity(), false)) {
            isLoading = true;
            if (mHelper != null) {
                // Passes the helper's stored timestamp to the documents request, and the response
                // comes back through onRequestCompleted or onRequestFailed.
                RequestApi.getInstance().getDocuments(this, getActivity(), mHelper.getTimeStamp(), 1);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The filter item appears only in the flat list. There, the toggle is hidden when there is
        // exactly one group, because a group view would add nothing. The toggle reads show_list in
        // group view and show_group in the flat list.
        menuInflater.inflate(R.menu.menu_document_group, menu);
        MenuItem action_filter = menu.findItem(R.id.action_filter);
        mTextShowGroup.setVisibility(View.VISIBLE);
        if (isGridIcon) {
            action_filter.setVisible(true);
            if (documentCount == minItemCount) {
                mTextShowGroup.setVisibility(View.GONE);
            }
        } else {
            action_filter.setVisible(false);
        }
        mTextShowGroup.setText(getString(!isGridIcon ? R.string.show_list : R.string.show_group));

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            showDialogOfDocumentMenu();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDocument() {
        // The adapter starts with null data. getDataFromDatabase followed by onDataChanged then
        // fills it from the helper's map.
        mDocumentAdapter = new DocumentListingAdapter(DocumentsGroupFragment.this, null, false,
                getActivity());
        mRecyclerView.setAdapter(mDocumentAdapter);
        changeStateForSearchViewHeader(View.VISIBLE);
        mHelper.getDataFromDatabase();
        onDataChanged();
    }

    public void onDataChanged() {
        // Copies the map's values into a new list, so the adapter works on its own list rather
        // than on the helper's map.
        ArrayList<DocumentJsonModel.Document> mDocumentList = new ArrayList<>(mHelper.getDocumentHashmap().values());
        mDocumentAdapter.setData(mDocumentList);
        if (mDocumentAdapter.getItemCount() > 0) {
            mEmptyTextView.setVisibility(View.GONE);
        } else {
            mEmptyTextView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDataLoaded(String tag) {
        // Returns early when the fragment is detached or its view is gone, since a load can finish
        // after the user leaves. Only the "documents" tag is handled.
        if (getActivity() == null || getView() == null) {
            return;
        }
        if (tag.equalsIgnoreCase("documents")) {
            if (isGridIcon) {
                onDataChanged();
            } else {
                onGroupDataChanged();
                // Example: with 1 group, documentCount becomes 1, which equals minItemCount. The
                // screen then switches itself to the flat list, and the menu refresh hides the
                // toggle. With 0 or 2 groups it stays in group view.
                documentCount = mHelper.getDocumentsGroup().size();
                if (documentCount == minItemCount) {
                    isGridIcon = true;
                    showDocument();
                    getActivity().invalidateOptionsMenu();
                }
            }

            // The preference flag is cleared only when the user taps okay in showInfoDialog, so
            // the note reappears after every load until then.
            if (AppPreference.getInstance(getContext()).getLocalFileChanged()){
                showInfoDialog();
            }
        }

    }

    private void onGroupDataChanged() {
        mDocumentsGroupAdapter.onDataChanged(mHelper.getDocumentsGroup());
        if (mHelper.getDocumentsGroup().size() > 0) {
            mEmptyTextView.setVisibility(View.GONE);
        } else {
            mEmptyTextView.setVisibility(View.VISIBLE);
        }
    }

    void showInfoDialog() {
        String message = getResources().getString(R.string.doc_updated_dialog);
        final Dialog dialog = new Dialog(getContext(), R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.no_attribute_dialog);
        // Touching outside does not close the dialog, so the okay button is the way to clear the
        // local-file-changed flag.
        dialog.setCanceledOnTouchOutside(false);
        TextView title = dialog.findViewById(R.id.text_title);
        title.setText(getResources().getString(R.string.note));
        TextView note = dialog.findViewById(R.id.text_message);
        note.setText(message);
        View button = dialog.findViewById(R.id.button_okay);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPreference.getInstance(getContext()).setLocalFileChanged(false);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        if (getActivity() == null || getView() == null) {
            return;
        }
        // Only tasks whose tag contains the documents URL are handled. The fragment clears
        // isLoading, reloads from the helper and stops the spinner.
        if (task.getTag().toString().contains(GET_DOCUMENTS_URL)) {
            isLoading = false;
            mHelper.loadNewData(this, true, -1);
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
        // Unlike onRequestCompleted, this checks only getView before resetting the loading state.
        if (getView() == null) {
            return;
        }
        if (task.getTag().toString().contains(GET_DOCUMENTS_URL)) {
            isLoading = false;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }


    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {

    }

    @Override
    public void onItemClick(View view, int position) {
        // Reads the row from the group adapter. A null item, such as one for an out-of-range
        // position, starts nothing.
        DocumentJsonModel.DocumentGroupObject documentGroupObject = mDocumentsGroupAdapter.getItem(position);
        if (documentGroupObject != null) {
            Bundle mBundle = new Bundle();
            mBundle.putInt("group_id", documentGroupObject.id);
            mBundle.putString("name", documentGroupObject.name);
            Intent mIntent = new Intent(getActivity(), ListDocumentActivity.class);
            // The group id and name are nested in a Bundle under the "data" extra, so the
            // receiving screen must read them from that bundle.
            mIntent.putExtra("data", mBundle);
            startActivityForResult(mIntent, REQUEST_CODE_LISTDOCUMENT_ACTIVITY);
        }
    }

    public String getFooterText() {
        // Example: 3 downloaded files gives "3 files" plus the total size converted from bytes,
        // and 1 file gives "1 file". With 0 files an empty string is returned and the format
        // string is never used.
        int numberOfDownloadedFiles = mHelper.countDownloadedFiles(false, -1);
        String sizeOfAllFiles = UtilityFunctions.byteToMegabyteConversion("" + mHelper.calculateTotalDownloadedSpace(false, -1));
        String fileNumbers = numberOfDownloadedFiles > 1 ? String.valueOf(numberOfDownloadedFiles) + " " + getString(R.string.files) : String.valueOf(numberOfDownloadedFiles) + " " + getString(R.string.file);
        if (numberOfDownloadedFiles > 0) {
            return String.format(getString(R.string.files_downloaded), fileNumbers, sizeOfAllFiles);
        } else {
            return "";
        }
    }

    public void showDialogToDownloadDocument(final DocumentJsonModel.Document document, final int position) {
        mDownloadDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        mDownloadDialog.setContentView(R.layout.dialog_document_download);
        mDownloadDialog.setCanceledOnTouchOutside(false);
        UtilityFunctions.showDialogAtBottom(mDownloadDialog);
        UtilityFunctions.setDocumentDownloadDialogDimensions(getActivity(), mDownloadDialog);
        // The single option toggles its meaning: on a downloaded document it removes the file, and
        // otherwise it downloads the file for offline use.
        String downloadOption = getString(document.isDownloaded ? R.string.remove_from_device : R.string.make_available_offline);
        ((TextView) mDownloadDialog.findViewById(R.id.dialog_option)).setText(downloadOption);
        mDownloadDialog.findViewById(R.id.dialog_option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (document.isDownloaded) {
                    deleteDownloadedDocument(document);
                } else {
                    // The download starts only when connectivity is available. justView is false,
                    // and the document is recorded in the host activity's opened list with a true
                    // flag and then saved as JSON. The dialog closes either way.
                    if (NetworkUtil.getConnectivity(getContext(), true)) {
                        initService(String.valueOf(position), document.id, document.file, document.name, document.description, false);
                        ((BaseActivity) getActivity()).setListOfOpenedDocument(document, true, document.id);
                        ((BaseActivity) getActivity()).arraylistToJsonString();
                    }
                    mDownloadDialog.cancel();
                }

            }
        });
        View cancelAction = mDownloadDialog.findViewById(R.id.layout_action_cancel);
        TextView textCancel = cancelAction.findViewById(R.id.textview_user_action);
        textCancel.setText(getString(R.string.cancle));
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDownloadDialog.cancel();
            }
        });
        mDownloadDialog.show();
    }

    private void deleteDownloadedDocument(DocumentJsonModel.Document document) {
        String folderPath = getContext().getExternalFilesDir(null).getPath();
        File mediaStorageDir = new File(folderPath + "/twoway/saved_documents/");
        File file = new File(mediaStorageDir, document.id + "_" + document.file);
        // The result of delete is ignored, so the document is marked not downloaded even if no
        // file was removed.
        file.delete();
        document.isDownloaded = false;
        // Clears the notes by storing an empty string. The id is parsed as an int, so a
        // non-numeric id throws NumberFormatException before the database update.
        mHelper.updateNotes("", Integer.parseInt(document.id));
        mHelper.updateDocumentDetail(document);
        mDocumentAdapter.updateChanges();
        if (mDownloadDialog != null) {
            mDownloadDialog.cancel();
        }

    }

    public void initService(String position, String docId, String file, String name, String description, boolean justView) {
        Intent mIntent = new Intent(getActivity(), DocumentDownloadService.class);
        mIntent.putExtra("position", position);
        mIntent.putExtra("docId", docId);
        mIntent.putExtra("file", file);
        mIntent.putExtra("name", name);
        mIntent.putExtra("description", description);
        mIntent.putExtra("isJustView", justView);
        // On API 26 and later, the service has to be started as a foreground service, which
        // obliges it to call startForeground soon after it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// ANDROID 8 ONWARDS
            getContext().startForegroundService(mIntent);
        } else {
            getContext().startService(mIntent);
        }
    }

    /**
     * There are three cases. A downloaded file opens locally. When online, the service starts in
     * view-only mode. When offline, the fragment still tries the local path.
     */
    public void getClickedItemData(DocumentJsonModel.Document document, int position) {
        this.document = document;
        if (document.isDownloaded) {
            openDocumentFile();
        } else if (NetworkUtil.getConnectivity(getContext(), false)) {
            // The progress dialog is shown only for a document not already in the host activity's
            // opened list.
            if (!((BaseActivity) getActivity()).getListOfOpenedDocument().containsKey(document.id) && !document.isDownloaded) {
                showProgressDialog();
            }
            initService(position + "", document.id, document.file, document.name, document.description, true);
            ((BaseActivity) getActivity()).setListOfOpenedDocument(document, false, document.id);
            ((BaseActivity) getActivity()).arraylistToJsonString();
        } else {
            openDocumentFile();
        }
    }

    private void openDocumentFile() {
        // Hides the progress dialog first, so it closes on every path, including when the
        // doc.open.filter broadcast calls this method.
        hidePorogressDialog();
        if (document == null) {
            showToastShort("Error!!");
            return;
        }
        if (TextUtils.isEmpty(document.file)) {
            showToastShort(getString(R.string.file_not_found));
            return;
        }
        String folderPath = getContext().getExternalFilesDir(null).getPath();
        File file = new File(folderPath + "/twoway/saved_documents/");
        File pathFile = new File(file, document.id + "_" + document.file);
        Intent intent = new Intent(getActivity(), DocumentActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("document_path", String.valueOf(pathFile.getPath()));
        intent.putExtra("document_file_name", document.id + "_" + document.file);
        intent.putExtra("title", document.name);
        // The viewer receives the current download state, and RequestCodeDocumentActivity routes
        // its answer back to onActivityResult to update this document.
        intent.putExtra("isDownloaded", document.isDownloaded);
        intent.putExtra("doc_id", document.id);
        intent.putExtra("doc_notes", document.description);
        startActivityForResult(intent, RequestCodeDocumentActivity);
    }

    public void updateDatabase(DocumentJsonModel.Document document) {
        // Marks the document downloaded and saves it, but does not refresh any adapter.
        document.isDownloaded = true;
        mHelper.updateDocumentDetail(document);
    }

    private void showDialogOfDocumentMenu() {
        mFilterDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        mFilterDialog.setContentView(R.layout.dialog_document_sort);
        mFilterDialog.setCanceledOnTouchOutside(false);
        UtilityFunctions.showDialogAtBottom(mFilterDialog);
        UtilityFunctions.setDocumentSortDialogDimensions(getActivity(), mFilterDialog);
        // Both sort options are handled by this fragment's onClick.
        mFilterDialog.findViewById(R.id.filter_name).setOnClickListener(this);
        mFilterDialog.findViewById(R.id.filter_date).setOnClickListener(this);
        View cancelAction = mFilterDialog.findViewById(R.id.layout_action_cancel);
        TextView textCancel = cancelAction.findViewById(R.id.textview_user_action);
        textCancel.setText(getString(R.string.cancle));
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFilterDialog != null && mFilterDialog.isShowing()) {
                    mFilterDialog.cancel();
                }
            }
        });
        mFilterDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_text_search:
                openSearchActivity();
                break;
            case R.id.filter_date:
                if (mDocumentAdapter != null) {
                    // Sorting by date passes false and sorting by name passes true. The sort
                    // dialog closes only when the flat-list adapter exists.
                    mDocumentAdapter.sortArraylist(false);
                    if (mFilterDialog != null && mFilterDialog.isShowing()) {
                        mFilterDialog.cancel();
                    }
                }
                break;
            case R.id.filter_name:
                if (mDocumentAdapter != null) {
                    mDocumentAdapter.sortArraylist(true);
                    if (mFilterDialog != null && mFilterDialog.isShowing()) {
                        mFilterDialog.cancel();
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("doc.progress.filter");
        intentFilter.addAction("doc.open.filter");
        intentFilter.addAction("doc.network.error.filter");
        // Because onPause sets the receiver back to null, each resume builds and registers a new
        // receiver.
        if (registerReceiver == null) {
            registerReceiver = new ProgressReceiver();
            if (!isReceiverRegistered && getContext() != null) {
                getContext().registerReceiver(registerReceiver, intentFilter);
                isReceiverRegistered = true;
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Unregistering on pause means that progress, open and error broadcasts sent while the
        // fragment is paused are not received.
        if (registerReceiver != null  && getContext() != null) {
            getContext().unregisterReceiver(registerReceiver);
            registerReceiver = null;
            isReceiverRegistered = false;
        }
        super.onPause();
    }


    /**
     * Turns three actions from the download service into UI updates: opening the current document,
     * setting a row's progress, or showing an error.
     */
    private class ProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("doc.open.filter")) {
                openDocumentFile();
            } else if (intent != null && intent.getAction().equals("doc.progress.filter") && intent.getExtras() != null) {
                try {
                    // Position and progress are read through toString, so both integer and string
                    // extras parse. A missing or malformed value is caught and printed, and no
                    // progress update is made.
                    int position = Integer.parseInt(intent.getExtras().get("position").toString());
                    int progress = Integer.parseInt(intent.getExtras().get("progress").toString());
                    mDocumentAdapter.setDownloadProgress(progress, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (intent != null && intent.getAction().equals("doc.network.error.filter")) {
                // On a network error, the fragment shows a short toast and hides any progress
                // dialog left from getClickedItemData.
                showToastShort(getString(R.string.error));
                hidePorogressDialog();
            }

        }
    }
}
