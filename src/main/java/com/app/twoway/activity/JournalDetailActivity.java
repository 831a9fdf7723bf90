/*
 * Shows one journal entry: a parallax header image, a label, date, title and highlight block, the
 * HTML body in a WebView, and an attachment row. The journal comes from ParsedData's shared
 * object, or from JournalsHelper by the bundle's key_id when that is null, and onDestroy clears
 * the shared object. Page content is filled only after the header image load ends, or straight
 * away when there is no image. An unread journal is marked read on the server when online; on
 * success the local record is updated and RESULT_OK is set. A broadcast receiver, registered in
 * onResume and removed in onPause, reacts to document-open and network-error events.
 */
package com.app.twoway.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.twoway.R;
import com.app.twoway.data.FirebaseAnalyticsConstant;
import com.app.twoway.data.ParsedData;
import com.app.twoway.database.Journals.JournalsHelper;
import com.app.twoway.database.ParentObJ;
import com.app.twoway.database.document.DocumentHelper;
import com.app.twoway.listener.QuickReturnViewType;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.DocumentJsonModel;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.TimeUtils;
import com.app.twoway.util.UtilityFunctions;
import com.app.twoway.util.image_parallax.ParallaxScrollView;
import com.app.twoway.util.image_parallax.QuickReturnScrollViewOnScrollChangedListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONArray;

public class JournalDetailActivity extends BaseActivity implements View.OnClickListener,AppRequest, FirebaseAnalyticsConstant {

    /**
     * Raw attachment list from the intent; an empty value hides the attachment row and leaves
     * documentIdArrayList null.
     */
    private String docList = "";
    private ArrayList<String> documentIdArrayList;
    private ParallaxScrollView parallaxScrollView;
    private ImageView imageView;
    private ParentObJ mJournalObject;
    private ImageView imageViewFont, attachmentIcon;
    private ProgressReceiver registerReceiver;
    private TextView attachedDocView;
    /**
     * Paired with registerReceiver so onResume registers at most once until onPause unregisters.
     */
    private boolean isReceiverRegistered;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the document screen returns, documentModel records whether the file was missing or
        // downloaded, and the result is saved. With neither flag set, the model is saved
        // unchanged.
        if(requestCode == RequestCodeDocumentActivity && data != null && documentModel != null){
            if(data.getBooleanExtra("fileNotFound",false) && documentModel != null){
                documentModel.isDownloaded = false;
            }else if(data.getBooleanExtra("fileDownloaded",false) && documentModel != null){
                documentModel.isDownloaded = true;
            }
            DocumentHelper.getInstance(this).updateDocumentDetail(documentModel);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        restartActivity();

        setContentView(R.layout.activity_newsletter_detail_v3);
        initToolbarForV3();

        initViews();

        Bundle bundle = getIntent().getBundleExtra("data");
        if (bundle != null)
            docList = bundle.getString("documents_list");
        // A top-level "documents_list" extra overrides the one read from the bundle, because it is
        // read second.
        if (getIntent().hasExtra("documents_list"))
            docList = getIntent().getStringExtra("documents_list");
        if (TextUtils.isEmpty(docList)) {
            findViewById(R.id.attachment_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.attachment_layout).setVisibility(View.VISIBLE);
            documentIdArrayList = setAttachedDocument(docList, attachedDocView, attachmentIcon);
        }

        // documentIdArrayList may still be null here when there are no attachments.
        setPaddingForParallaxView(this,parallaxScrollView,documentIdArrayList);
        mJournalObject = ParsedData.getInstance().getmParentObJ();
        // The key_id fallback needs the bundle, so without a shared object or a bundle the journal
        // stays null and showdata shows an alert.
        if(mJournalObject == null && bundle != null){
            int id = bundle.getInt("key_id");
            mJournalObject = JournalsHelper.getInstance(this).getJournalById(id);
        }
        showdata();

    }

    @Override
    public void onClick(View v) {
            switch (v.getId()) {

                case R.id.ic_font_size: {

                 Rect rect = new Rect();
                 imageViewFont.getGlobalVisibleRect(rect);
                 // The font popup is anchored at the right edge and vertical centre of the font
                 // icon's on-screen bounds.
                 initiatePopupWindow(rect.right,rect.centerY());
                }
                break;

                case R.id.textview_attachment: {
                    if(documentIdArrayList == null){
                        return;
                    }
                    // Several attachments open the list screen with the raw string; exactly one is
                    // opened directly below.
                    if (documentIdArrayList.size() > 1) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("documents_list", docList);
                        switchActivityWithData(DocumentListActivity.class, bundle1);
                    }
                    else {
                        showProgressDialog();
                        if (documentIdArrayList.size() == 1 ) {
                            String documentId = documentIdArrayList.get(0);
                            // Document ids are stored as strings and parsed here, so a non-numeric
                            // id would throw NumberFormatException.
                            String documentName = DocumentHelper.getInstance(this).getDocumentName(Integer.parseInt(documentId));
                            initService("0", documentId, DocumentHelper.getInstance(this).getDocumentFileName(Integer.parseInt(documentId)), documentName,"", true);
                            DocumentJsonModel.Document document = DocumentHelper.getInstance(this).getDocument(Integer.parseInt(documentId));
                            // The document is recorded as opened, and the list is serialized at
                            // once so the record persists.
                            setListOfOpenedDocument(document, false, document.id);
                            arraylistToJsonString();
                        }
                    }
                }
                break;
                case R.id.action_cancel: {
                    onBackPressed();
                }
                break;
            }

    }

    @Override
    public void onBackPressed() {
        // Any open font popup is closed before the activity leaves the screen.
        dismissPopupWindow();
        super.onBackPressed();
        // Called after super so the slide-down exit animation replaces the default transition.
        overridePendingTransition(R.anim.stay,R.anim.top_to_bottom);
    }

    private void showdata() {
        // A missing journal or an empty title stops here, and nothing below is filled in.
        if(mJournalObject == null || TextUtils.isEmpty(mJournalObject.title)){
            showAlertDialogLikeIos(getString(R.string.alert), getString(R.string.content_not_available_events), true, false);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("item_name", mJournalObject.title);
        eventAnalytic(bundle, "journals_viewed");
        setTitle(mJournalObject.title);
        if(!TextUtils.isEmpty(mJournalObject.image)){
            imageView.setVisibility(View.VISIBLE);
            // The image field holds only a name, which is appended to the journal image base URL.
            String uri = IMAGE_NEWS_FEED_FULL_JOURNAL_URL+mJournalObject.image;
            // Every terminal callback calls loadPageData, so the text appears whether the image
            // loads, fails or is cancelled.
            ImageLoader.getInstance().displayImage(uri, imageView,imageLoaderDisplayOptoins(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    findViewById(R.id.load_page_progress_bar).setVisibility(View.VISIBLE);
                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    findViewById(R.id.load_page_progress_bar).setVisibility(View.GONE);
                    loadPageData();
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    findViewById(R.id.load_page_progress_bar).setVisibility(View.GONE);
                    loadPageData();
                }
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    findViewById(R.id.load_page_progress_bar).setVisibility(View.GONE);
                    loadPageData();
                }
            });
        }else{
            imageView.setVisibility(View.GONE);
            loadPageData();
        }
    }

    private void loadPageData(){
        findViewById(R.id.parallax_scroll_view).setVisibility(View.VISIBLE);
        findViewById(R.id.load_page_progress_bar).setVisibility(View.GONE);

        int color = ContextCompat.getColor(this,R.color.newsfeed_journal_label_color);
        TextView type = (TextView) findViewById(R.id.content_lebel);
        type.setTextColor(color);
        type.setText(getString(R.string.journal));

        TextView date = (TextView) findViewById(R.id.content_date);
        date.setTextColor(color);
        date.setCompoundDrawablesWithIntrinsicBounds( UtilityFunctions.getColouredIcon(color, R.drawable.ic_clock_v3),null,null,null);

        // Prefer the timestamp (seconds); fall back to the date string
        if (mJournalObject.dateTimeStamp != 0) {
            // dateTimeStamp is in seconds; multiplying by 1000L forces long arithmetic, so
            // 1,700,000,000 s becomes 1,700,000,000,000 ms without overflowing int. If both the
            // timestamp and the date string are empty, the date view keeps its layout text.
            date.setText(TimeUtils.getEventDate(getResources(),mJournalObject.dateTimeStamp*1000L,false).toUpperCase());
        } else if (!TextUtils.isEmpty(mJournalObject.date)) {
            date.setText(TimeUtils.getEventDate(getResources(), TimeUtils.getTimeInMills(mJournalObject.date),false).toUpperCase());
        }

        TextView title = (TextView) findViewById(R.id.content_title);
        title.setText(mJournalObject.title);

        TextView content_highlight = (TextView) findViewById(R.id.content_issue_highlight);
        // The group name wins when present; otherwise the journal name is shown.
        if (!TextUtils.isEmpty(mJournalObject.group_name)) {
            content_highlight.setText(mJournalObject.group_name);
        } else
        {
            content_highlight.setText(mJournalObject.journal_name);
        }

        WebView webView = (WebView) findViewById(R.id.web_view);
        UtilityFunctions.loadDataInWebView(this, webView, mJournalObject.description);

        // The server call is made only for unread journals and only when a connection exists.
        // Offline, the journal stays unread locally until a later view.
        if (mJournalObject.read_status == 0 && NetworkUtil.getConnectivity(this,false)) {
            JSONArray ids = new JSONArray();
            ids.put(String.valueOf(mJournalObject.id));
            RequestApi.getInstance().markReadOrUnreadRequest(this,this, 3, ids,"",0,1);

        }
        imageViewFont.setOnClickListener(this);
        // Measuring with 0, which is MeasureSpec.UNSPECIFIED, gives the icon a measured size
        // before layout.
        imageViewFont.measure(0,0);
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> baseTask) {

    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> baseTask) {
        // Requests are told apart by their tag, and only the mark-read URL updates the local
        // record.
        if (baseTask.getTag().toString().contains(MARK_READ_URL)) {
            if(mJournalObject != null) {
                JournalsHelper.getInstance(this).markAsRead(mJournalObject,true);
                // RESULT_OK tells the launching screen that the read state changed.
                setResult(RESULT_OK);
            }
        }
    }

    private void initViews() {
        ImageView cancleIcon = (ImageView) findViewById(R.id.action_cancel);
        cancleIcon.setVisibility(View.VISIBLE);
        cancleIcon.setOnClickListener(this);
        final LinearLayout toolbarLayout = (LinearLayout) findViewById(R.id.layout_toolbar);
        parallaxScrollView = (ParallaxScrollView) findViewById(R.id.parallax_scroll_view);
        imageView = (ImageView) findViewById(R.id.opening_picture);
        attachedDocView = (TextView) findViewById(R.id.textview_attachment);
        attachedDocView.setOnClickListener(this);
        attachmentIcon = (ImageView)findViewById(R.id.content_issue_icon);
        imageViewFont = (ImageView) findViewById(R.id.ic_font_size);
        imageViewFont.setVisibility(View.VISIBLE);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The header image takes a third of the screen height: a 1920 px tall display gives 640
        // px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (metrics.heightPixels/3));
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);

        parallaxScrollView.setImageViewToParallax(imageView);

        // Wait for the toolbar to be measured before wiring the quick-return header
       final Handler handler = new Handler();
        // The 100 ms delay gives the toolbar time to be measured; run at once, its measured height
        // could still be 0.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A translation of minus the toolbar height lets the header slide fully off screen
                // while scrolling.
                int minHeaderTranslation = -(toolbarLayout.getMeasuredHeight());
                // The toolbar is shown only once its scroll listener is about to be attached.
                toolbarLayout.setVisibility(View.VISIBLE);
                QuickReturnScrollViewOnScrollChangedListener quickReturnScrollViewOnScrollChangedListener =
                        new QuickReturnScrollViewOnScrollChangedListener.Builder(QuickReturnViewType.HEADER)
                                .header(toolbarLayout)
                                .minHeaderTranslation(minHeaderTranslation)
                                .build();

                parallaxScrollView.setOnScrollChangedListener(quickReturnScrollViewOnScrollChangedListener);

                parallaxScrollView.setOverScrollEnabled(false);
            }
        }, 100);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared object stops a later detail screen from picking up this journal
        // instead of its own.
        ParsedData.getInstance().setmParentObJ(null);
    }


    /**
     * Broadcast Receiver
     */
    private class ProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // On document open, the first id is treated as downloaded after a one-second delay.
            // Only the first id is handled, which matches the single-document path in onClick.
            if (intent != null && intent.getAction().equals("doc.open.filter")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(documentIdArrayList != null) {
                            documentDownloaded(documentIdArrayList.get(0));
                        }
                    }
                }, 1000);
        } else if (intent != null && intent.getAction().equals("doc.network.error.filter")) {
                // A network error ends the wait started by showProgressDialog in onClick.
                showToastShort(getString(R.string.error));
                hidePorogressDialog();
            }
        }
    }

    @Override
    public void onResume() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("doc.progress.filter");
        filter.addAction("doc.open.filter");
        filter.addAction("doc.network.error.filter");

        // A new receiver is made only when none is held, and onPause nulls it, so register and
        // unregister calls stay paired across resume and pause.
        if (registerReceiver == null) {
            registerReceiver = new ProgressReceiver();
            if (!isReceiverRegistered) {
                this.registerReceiver(registerReceiver, filter);
                isReceiverRegistered = true;
            }
        }
        super.onResume();
    }
    @Override
    public void onPause() {
        if (registerReceiver != null) {
            this.unregisterReceiver(registerReceiver);
            registerReceiver = null;
            isReceiverRegistered = false;
        }
        super.onPause();
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> baseTask) {

    }
}
