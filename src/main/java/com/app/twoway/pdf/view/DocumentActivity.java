/*
 * Opens the PDF at DOCUMENT_PATH through MuPDFCore and finishes at once with fileNotFound set when
 * it cannot be opened or has no pages. showPage renders the current page into a bitmap as wide as
 * the screen and overlays the hit boxes from the static SearchTaskResult. search runs in a
 * CancellableAsyncTask whose onPostExecute stores the result and calls showPage on the page it
 * found. The page grid and notes panel are toggled from the toolbar, and notes are read and saved
 * through DocumentHelper by mDocId. setDocumentResult rewrites the result intent whenever the
 * download state changes, and onDestroy cancels any search before releasing the core.
 */
package com.app.twoway.pdf.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.R;
import com.app.twoway.activity.BaseActivity;
import com.app.twoway.database.document.DocumentHelper;
import com.app.twoway.listener.OnItemClickRecyclerView;
import com.artifex.mupdf.fitz.Cookie;

import java.io.IOException;

/**
 * Viewer for a local PDF: one page at a time, a grid of page thumbnails, text search that jumps to
 * the next page with a hit and marks the hits, the document's notes, and keeping a just-viewed
 * copy on the device. Callers read the result extras fileNotFound and fileDownloaded.
 */
public class DocumentActivity extends BaseActivity implements OnItemClickRecyclerView, View.OnClickListener {

    /**
     * Stays null when the file cannot be opened.
     */
    private MuPDFCore mCore;
    private int mDocId;
    private boolean mIsDownloaded;
    /**
     * Zero-based, and always clamped into range by showPage.
     */
    private int mCurrentPage;
    private ImageView mPageImageView;
    private View mPageScrollView;
    private TextView mPageNumberView;
    private EditText mSearchEditText, mNotesEditText;
    private View mNotesLayout;
    private RecyclerView mPageGrid;
    private GridRecyclerAdapter mGridAdapter;
    /**
     * At most one search runs; a new one cancels the previous.
     */
    private CancellableAsyncTask<Void, SearchTaskResult> mSearchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_document);
        initToolbar();
        Intent intent = getIntent();
        setTitle(intent.getStringExtra(DOCUMENT_TITLE));
        // DOCUMENT_ID arrives as a string; a non-numeric value makes parseInt throw.
        mDocId = Integer.parseInt(intent.getStringExtra(DOCUMENT_ID));
        mIsDownloaded = intent.getBooleanExtra("isDownloaded", false);
        try {
            mCore = new MuPDFCore(intent.getStringExtra(DOCUMENT_PATH));
        } catch (IOException e) {
            // A missing file lands here too.
            e.printStackTrace();
        }
        // A document with zero pages is treated the same as a missing file.
        if (mCore == null || mCore.countSinglePages() == 0) {
            showToastShort(getString(R.string.file_not_found));
            // The result is set before finish so the caller learns the file was not found.
            setDocumentResult(true);
            finish();
            return;
        }
        // A default result is set up front so leaving by back still reports fileNotFound false.
        setDocumentResult(false);

        mPageImageView = findViewById(R.id.pdf_page_image);
        mPageScrollView = findViewById(R.id.pdf_page_scroll);
        mPageNumberView = findViewById(R.id.pdf_page_number);
        mSearchEditText = findViewById(R.id.pdf_search_text);
        mNotesEditText = findViewById(R.id.pdf_notes_text);
        mNotesLayout = findViewById(R.id.pdf_notes_layout);
        mPageGrid = findViewById(R.id.pdf_page_grid);
        // There is nothing to keep when the copy is already downloaded.
        findViewById(R.id.pdf_action_offline).setVisibility(mIsDownloaded ? View.GONE : View.VISIBLE);
        for (int id : new int[]{R.id.pdf_search_button, R.id.pdf_action_pages, R.id.pdf_action_notes, R.id.pdf_action_offline,
                R.id.pdf_notes_save, R.id.pdf_previous_page, R.id.pdf_next_page}) {
            findViewById(id).setOnClickListener(this);
        }
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchFromField();
                    return true;
                }
                return false;
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("item_name", intent.getStringExtra(DOCUMENT_TITLE));
        eventAnalytic(bundle, "document_read");

        // The last result is static, so one from another document must not mark this one.
        SearchTaskResult.set(null);
        if (intent.getBooleanExtra("is_from_search", false)) {
            // page_number counts from 1.
            String searchText = intent.getStringExtra("search_text");
            mSearchEditText.setText(searchText);
            // showPage clamps the page, so a page_number past the end shows the last page.
            showPage(intent.getIntExtra("page_number", 1) - 1);
            // Searching from that page shows its hits if it has any.
            search(searchText, mCurrentPage);
        } else {
            showPage(0);
        }
    }

    private void setDocumentResult(boolean fileNotFound) {
        Intent data = new Intent();
        data.putExtra("fileNotFound", fileNotFound);
        // fileDownloaded can only be true when the file was found.
        data.putExtra("fileDownloaded", !fileNotFound && mIsDownloaded);
        setResult(RESULT_OK, data);
    }

    /**
     * Renders the page at the screen width, with the hits of the last search marked when they are
     * on this page.
     */
    private void showPage(int page) {
        // Clamped into range: with 10 pages, 12 becomes 9 and -1 becomes 0, so next and previous
        // stop at the ends.
        mCurrentPage = Math.max(0, Math.min(page, mCore.countSinglePages() - 1));
        PointF size = mCore.getPageSize(mCurrentPage);
        int width = (int) getDeviceWidth();
        // Keeps the page's aspect ratio: at a width of 1080 a 612 by 792 point page gets a height
        // of 1397.
        int height = (int) (width * size.y / size.x);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mCore.drawSinglePage(mCurrentPage, bitmap, width, height);
        SearchTaskResult result = SearchTaskResult.get();
        if (result != null && result.pageNumber == mCurrentPage) {
            // The boxes are in page points, drawn at width / page width pixels per point.
            float scale = width / size.x;
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(ContextCompat.getColor(this, R.color.search_highlight_bg_color));
            // Half transparent so the text under a hit stays readable.
            paint.setAlpha(128);
            for (RectF box : result.searchBoxes) {
                canvas.drawRect(box.left * scale, box.top * scale, box.right * scale, box.bottom * scale, paint);
            }
        }
        mPageImageView.setImageBitmap(bitmap);
        // Each new page starts at its top.
        mPageScrollView.scrollTo(0, 0);
        mPageNumberView.setText(String.format(getString(R.string.pdf_page_of), mCurrentPage + 1, mCore.countSinglePages()));
    }

    private void searchFromField() {
        hideKeyBoard();
        String text = mSearchEditText.getText().toString().trim();
        SearchTaskResult last = SearchTaskResult.get();
        // Searching the same text again goes on from the page after the current hit.
        boolean isNextHit = last != null && last.txt.equals(text) && last.pageNumber == mCurrentPage;
        // Example: with the last hit for "tax" on page 3 and page 3 showing, a second search for
        // "tax" starts at page 4.
        search(text, isNextHit ? mCurrentPage + 1 : mCurrentPage);
    }

    /**
     * Looks for the first page with a hit from startPage on, wrapping round to the first page.
     */
    private void search(final String text, final int startPage) {
        // Empty text does nothing and keeps the previous result and its marks.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (mSearchTask != null) {
            // Cancelling first keeps an older search from reporting after a newer one.
            mSearchTask.cancel();
        }
        mSearchTask = new CancellableAsyncTask<Void, SearchTaskResult>(new MuPDFCancellableTaskDefinition<Void, SearchTaskResult>() {
            @Override
            public SearchTaskResult doInBackground(Cookie cookie, Void... params) {
                int pageCount = mCore.countSinglePages();
                // The loop also stops early when the worker thread is interrupted.
                for (int i = 0; i < pageCount && !Thread.currentThread().isInterrupted(); i++) {
                    // Wraps round: with 10 pages and startPage 8 the order is 8, 9, 0, 1 and so on
                    // up to 7.
                    int page = (startPage + i) % pageCount;
                    RectF[] boxes = mCore.searchPage(page, text);
                    if (boxes.length > 0) {
                        return new SearchTaskResult(text, page, boxes);
                    }
                }
                // Null means no page has a hit.
                return null;
            }
        }) {
            @Override
            public void onPostExecute(SearchTaskResult result) {
                // A null result is stored too, which clears the marks of the previous search.
                SearchTaskResult.set(result);
                if (result == null) {
                    showToastShort(getString(R.string.pdf_text_not_found));
                }
                // With no hit the current page is drawn again, now without marks.
                showPage(result == null ? mCurrentPage : result.pageNumber);
            }
        };
        mSearchTask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pdf_search_button:
                searchFromField();
                break;
            case R.id.pdf_previous_page:
                // showPage clamps, so these buttons do nothing past either end.
                showPage(mCurrentPage - 1);
                break;
            case R.id.pdf_next_page:
                showPage(mCurrentPage + 1);
                break;
            case R.id.pdf_action_pages:
                if (mPageGrid.getVisibility() == View.VISIBLE) {
                    mPageGrid.setVisibility(View.GONE);
                } else {
                    showPageGrid();
                }
                break;
            case R.id.pdf_action_notes:
                if (mNotesLayout.getVisibility() == View.VISIBLE) {
                    mNotesLayout.setVisibility(View.GONE);
                } else {
                    // Notes are read fresh each time the panel opens, so unsaved edits from an
                    // earlier opening are dropped.
                    mNotesEditText.setText(DocumentHelper.getInstance(this).getDocumentNotes(mDocId));
                    mNotesLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.pdf_notes_save:
                // Saved against mDocId, the same key used to load them.
                DocumentHelper.getInstance(this).updateNotes(mNotesEditText.getText().toString(), mDocId);
                hideKeyBoard();
                mNotesLayout.setVisibility(View.GONE);
                showToastShort(getString(R.string.saved));
                break;
            case R.id.pdf_action_offline:
                // The viewed copy already sits where downloads go, so keeping it only marks it
                // downloaded.
                DocumentHelper.getInstance(this).updateDownloadStatus(mDocId, 1);
                mIsDownloaded = true;
                v.setVisibility(View.GONE);
                // The result is rewritten so the caller now gets fileDownloaded true.
                setDocumentResult(false);
                break;
        }
    }

    /**
     * The thumbnail grid is built on first use, so thumbnails are only rendered when asked for.
     */
    private void showPageGrid() {
        if (mGridAdapter == null) {
            int itemWidth = getResources().getDimensionPixelSize(R.dimen.dp_150);
            // As many columns as whole items fit across the screen, but at least 1: a 1080-pixel
            // width with 450-pixel items gives 2.
            mPageGrid.setLayoutManager(new GridLayoutManager(this, Math.max(1, (int) getDeviceWidth() / itemWidth)));
            mGridAdapter = new GridRecyclerAdapter(this, mCore, this, itemWidth);
            mPageGrid.setAdapter(mGridAdapter);
        }
        // Marks and scrolls to the page being read each time the grid opens.
        mGridAdapter.setCurrentlyViewing(mCurrentPage);
        mPageGrid.scrollToPosition(mCurrentPage);
        mPageGrid.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(View v, int position) {
        // A click whose position is no longer known is ignored.
        if (position != RecyclerView.NO_POSITION) {
            mPageGrid.setVisibility(View.GONE);
            showPage(position);
        }
    }

    @Override
    protected void onDestroy() {
        // The search is cancelled before the core is released, since the search reads mCore.
        if (mSearchTask != null) {
            mSearchTask.cancel();
        }
        if (mCore != null) {
            mCore.onDestroy();
        }
        super.onDestroy();
    }
}
