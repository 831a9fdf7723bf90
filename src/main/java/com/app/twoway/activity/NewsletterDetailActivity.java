/*
 * Shows one newsletter item, found by the "key_id" extra in a shared in-memory holder first, then
 * in the unarchived store, then in the archived store. The optional header image loads first, and
 * content appears in loadPageData once that load ends in any way. loadPageData fills in the date,
 * title, label and HTML body, and it also sends a mark-read request for unread items. When that
 * request completes, the local store is updated and RESULT_OK is set. Attachments come from the
 * "documents_list" extra. A broadcast receiver registered between onResume and onPause reacts to
 * document-open and network-error events.
 */
package com.app.twoway.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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

import com.app.twoway.R;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.FirebaseAnalyticsConstant;
import com.app.twoway.data.ParsedData;
import com.app.twoway.database.ParentObJ;
import com.app.twoway.database.document.DocumentHelper;
import com.app.twoway.database.newsletter.NewsLetterHelper;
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

/**
 * Implements AppRequest to receive the mark-read network callbacks, and View.OnClickListener for
 * the cancel button, the attachment text and the font-size icon.
 */
public class NewsletterDetailActivity extends BaseActivity implements AppConstant, View.OnClickListener, AppRequest, FirebaseAnalyticsConstant {

    /**
     * Stays null until onCreate resolves it. loadPageData and onRequestCompleted dereference it,
     * so they can only run after a non-null item with a title was found.
     */
    private ParentObJ mNewsLetter;
    private TextView attachedDocView;
    /**
     * Tracks whether ProgressReceiver is registered. onPause resets it to false together with the
     * receiver reference, so each onResume registers exactly one new receiver.
     */
    private boolean isReceiverRegistered;
    private ImageView attachmentIcon;
    private ParallaxScrollView parallaxScrollView;
    private ImageView imageView;
    private ImageView imageViewFont;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the document screen that carry data are handled. An absent intent
        // skips the update entirely.
        if (requestCode == RequestCodeDocumentActivity && data != null && documentModel != null) {
            // If both flags are present, fileNotFound wins, and the model is marked not
            // downloaded.
            if (data.getBooleanExtra("fileNotFound", false) && documentModel != null) {
                documentModel.isDownloaded = false;
            } else if (data.getBooleanExtra("fileDownloaded", false) && documentModel != null) {
                documentModel.isDownloaded = true;
            }
            // Runs even when neither flag is set, so the stored detail is rewritten with whatever
            // the model holds. A null documentModel skips the whole result.
            DocumentHelper.getInstance(NewsletterDetailActivity.this).updateDocumentDetail(documentModel);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        setContentView(R.layout.activity_newsletter_detail_v3);
        initToolbarForV3();
        initViews();
        // The id is -1 when the extra is absent. It is only used for the two store lookups below.
        int id = getIntent().getIntExtra("key_id", -1);
        String attachedDocuments;
        // A missing or empty list hides the attachment row and leaves documentIdArrayList null.
        // onClick and the receiver both check for that null.
        if (TextUtils.isEmpty(attachedDocuments = getIntent().getStringExtra("documents_list"))) {
            findViewById(R.id.attachment_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.attachment_layout).setVisibility(View.VISIBLE);
            documentIdArrayList = setAttachedDocument(attachedDocuments, attachedDocView, attachmentIcon);
        }
        // Runs after the attachment list is parsed, so the padding sees either the parsed ids or
        // null.
        setPaddingForParallaxView(NewsletterDetailActivity.this, parallaxScrollView, documentIdArrayList);
        // The first non-null source wins, in this order: the in-memory handoff, then the
        // unarchived items, then the archived items.
        mNewsLetter = ParsedData.getInstance().getmParentObJ();
        if (mNewsLetter == null) {
            mNewsLetter = NewsLetterHelper.getInstance(NewsletterDetailActivity.this).getmUnArchiveItems().getByKey(id);
        }
        if (mNewsLetter == null) {
            mNewsLetter = NewsLetterHelper.getInstance(NewsletterDetailActivity.this).getmArchiveItems().getByKey(id);
        }
        // A missing item or an empty title shows an alert instead of the content. loadPageData
        // never runs in that case, so the font icon gets no click listener.
        if (mNewsLetter == null || TextUtils.isEmpty(mNewsLetter.title)) {
            showAlertDialogLikeIos(getString(R.string.alert), getString(R.string.content_not_available_events), true, false);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("item_name", mNewsLetter.title);
            eventAnalytic(bundle, "news_letter_viewed");
            setTitle(mNewsLetter.title);
            if (!TextUtils.isEmpty(mNewsLetter.image)) {
                findViewById(R.id.opening_picture).setVisibility(View.VISIBLE);
                // Every terminal callback hides the spinner and calls loadPageData, so the content
                // appears whether the image loads, fails or is cancelled.
                ImageLoader.getInstance().displayImage(IMAGE_NEWS_FEED_FULL_NEWSLETTER_URL + mNewsLetter.image, imageView, imageLoaderDisplayOptoins(), new ImageLoadingListener() {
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

            } else {
                findViewById(R.id.opening_picture).setVisibility(View.GONE);
                loadPageData();
            }

        }

    }

    private void loadPageData() {
        findViewById(R.id.parallax_scroll_view).setVisibility(View.VISIBLE);
        findViewById(R.id.load_page_progress_bar).setVisibility(View.GONE);
        TextView dateView = findViewById(R.id.content_date);
        // dateTimeStamp is in seconds and is multiplied into milliseconds in long arithmetic. For
        // example, 1,600,000,000 becomes 1,600,000,000,000. If the stamp is 0, the text date is
        // parsed instead. If both are empty, the date view keeps its layout text.
        if (mNewsLetter.dateTimeStamp != 0)
            dateView.setText(TimeUtils.getEventDate(getResources(), mNewsLetter.dateTimeStamp * 1000L, false).toUpperCase());
        else if (!TextUtils.isEmpty(mNewsLetter.date)) {
            long dateInMillis = TimeUtils.getTimeInMills(mNewsLetter.date);
            dateView.setText(TimeUtils.getEventDate(getResources(), dateInMillis, false).toUpperCase());
        }
        // One label colour is shared by the date text and its tinted clock icon.
        int color = UtilityFunctions.getLabelTextColorForNewsletter(mNewsLetter, NewsletterDetailActivity.this);
        dateView.setTextColor(color);
        Drawable icon = UtilityFunctions.getColouredIcon(color, R.drawable.ic_clock_v3);
        dateView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        ((TextView) findViewById(R.id.content_title)).setText(mNewsLetter.title);
        ((TextView) findViewById(R.id.content_issue_highlight)).setText(mNewsLetter.issue_highlights);
        TextView labelView = findViewById(R.id.content_lebel);
        UtilityFunctions.setLabelTextForNewsletter(mNewsLetter, NewsletterDetailActivity.this, labelView);
        WebView webView = findViewById(R.id.web_view);
        UtilityFunctions.loadDataInWebView(NewsletterDetailActivity.this, webView, mNewsLetter.description);
        // Only unread items (read_status 0) are reported, and only when a connection exists. If
        // offline, the item stays unread locally, because nothing here retries later.
        if (mNewsLetter.read_status == 0 && NetworkUtil.getConnectivity(this, false)) {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(String.valueOf(mNewsLetter.id));
            RequestApi.getInstance().markReadOrUnreadRequest(NewsletterDetailActivity.this, this, 1, jsonArray, "", 0, 1);
        }
        // measure(0, 0) uses unspecified measure specs, so the icon takes its intrinsic size. The
        // font popup becomes clickable only once the content is shown.
        imageViewFont.measure(0, 0);
        imageViewFont.setOnClickListener(NewsletterDetailActivity.this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.action_cancel:
                onBackPressed();
                break;
            case R.id.textview_attachment:
                // No attachments were parsed, so the tap is ignored.
                if (documentIdArrayList == null) return;
                else if (documentIdArrayList.size() > 1) {
                    Bundle extras = new Bundle();
                    extras.putString("documents_list", getIntent().getStringExtra("documents_list"));
                    switchActivityWithData(DocumentListActivity.class, extras);
                } else {
                    showProgressDialog();
                    if (documentIdArrayList.size() == 1) {
                        String docId = documentIdArrayList.get(0);
                        // Document ids are stored as strings and parsed to int for each lookup. A
                        // non-numeric id throws NumberFormatException here.
                        String docName = DocumentHelper.getInstance(NewsletterDetailActivity.this).getDocumentName(Integer.parseInt(docId));
                        String fileName = DocumentHelper.getInstance(NewsletterDetailActivity.this).getDocumentFileName(Integer.parseInt(docId));
                        initService("0", docId, fileName, docName, "", true);

                        DocumentJsonModel.Document model = DocumentHelper.getInstance(NewsletterDetailActivity.this).getDocument(Integer.parseInt(docId));
                        setListOfOpenedDocument(model, false, model.id);
                        arraylistToJsonString();
                    }
                }
                break;
            case R.id.ic_font_size:
                Rect rect = new Rect();
                imageViewFont.getGlobalVisibleRect(rect);
                // The popup is anchored at the right edge and the vertical centre of the icon's
                // on-screen rectangle.
                initiatePopupWindow(rect.right, rect.centerY());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The popup is dismissed before finishing. The exit then uses a stay/top-to-bottom
        // animation pair instead of the default transition.
        dismissPopupWindow();
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.top_to_bottom);
    }

    private void initViews() {
        ImageView cancelImageView = (ImageView) findViewById(R.id.action_cancel);
        cancelImageView.setVisibility(View.VISIBLE);
        cancelImageView.setOnClickListener(NewsletterDetailActivity.this);
        attachedDocView = findViewById(R.id.textview_attachment);
        attachedDocView.setOnClickListener(this);
        attachmentIcon = findViewById(R.id.content_issue_icon);
        imageViewFont = (ImageView) findViewById(R.id.ic_font_size);
        imageViewFont.setVisibility(View.VISIBLE);
        parallaxScrollView = findViewById(R.id.parallax_scroll_view);
        imageView = findViewById(R.id.opening_picture);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The header image takes one third of the screen height. On a 1920 px tall display that is
        // 640 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, displaymetrics.heightPixels / 3);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        parallaxScrollView.setImageViewToParallax(imageView);
        final LinearLayout toolbarLayout = (LinearLayout) findViewById(R.id.layout_toolbar);
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                int maxHeaderTranslation;
                // The negative toolbar height is how far the header may slide up. A 168 px toolbar
                // gives -168, which hides it completely.
                maxHeaderTranslation = -toolbarLayout.getMeasuredHeight();
                toolbarLayout.setVisibility(View.VISIBLE);
                QuickReturnScrollViewOnScrollChangedListener listener =
                        new QuickReturnScrollViewOnScrollChangedListener.Builder(QuickReturnViewType.HEADER)
                                .header(toolbarLayout)
                                .minHeaderTranslation(maxHeaderTranslation)
                                .build();
                parallaxScrollView.setOnScrollChangedListener(listener);
                parallaxScrollView.setOverScrollEnabled(false);
            }
        }, 100);
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {
    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        // Tags are matched by substring against MARK_READ_URL. Any other completed request is
        // ignored.
        String tag = task.getTag().toString();
        if (tag.contains(MARK_READ_URL)) {
            // The local store is marked read as well, and RESULT_OK tells the calling screen that
            // the item changed.
            NewsLetterHelper.getInstance(NewsletterDetailActivity.this).markAsRead(mNewsLetter.id);
            setResult(RESULT_OK);
        }
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
    }

    private ArrayList<String> documentIdArrayList;
    private ProgressReceiver registerReceiver;

    /**
     * The receiver reacts to the open and network-error actions. "doc.progress.filter" is
     * registered in onResume but falls through both branches here.
     */
    private class ProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // After a one-second delay, only the first attached id is passed to
            // documentDownloaded, which matches the single-document path in onClick.
            if (intent != null && intent.getAction().equals("doc.open.filter")) {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (documentIdArrayList != null) {
                            String docId = documentIdArrayList.get(0);
                            documentDownloaded(docId);
                        }
                    }
                }, 1000);
            } else if (intent != null && intent.getAction().equals("doc.network.error.filter")) {
                // A network error ends the download attempt by showing a short error toast and
                // closing the progress dialog opened in onClick.
                showToastShort(getString(R.string.error));
                hidePorogressDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared handoff, so the next detail screen falls back to the store lookups
        // unless a new item is set.
        ParsedData.getInstance().setmParentObJ(null);
    }

    @Override
    public void onResume() {
        // The filter is rebuilt on every resume but is only used when no receiver currently
        // exists.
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
        // Unregisters the receiver and resets both fields, so the next onResume registers a fresh
        // receiver.
        if (registerReceiver != null) {
            unregisterReceiver(registerReceiver);
            registerReceiver = null;
            isReceiverRegistered = false;
        }
        super.onPause();
    }
}
