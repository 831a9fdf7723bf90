package com.app.twoway.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the section row of the topmost visible item drawn at the top of the list.
 * The next section row pushes it up as it scrolls in.
 */
public class PinnedSectionListView extends ListView {

    /** Adapter that tells which of its view types are section rows to pin. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private PinnedSectionListAdapter mPinnedAdapter;
    private View mPinnedView;
    private int mPinnedPosition = -1;
    /**
     * Any data change drops the cached pinned position, so the next draw builds the pinned view
     * again from the adapter.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mPinnedPosition = -1;
        }

        @Override
        public void onInvalidated() {
            mPinnedPosition = -1;
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so its later changes no longer reset this view.
        if (mPinnedAdapter != null) {
            mPinnedAdapter.unregisterDataSetObserver(mObserver);
        }
        // Pinning needs a PinnedSectionListAdapter; with any other adapter dispatchDraw draws
        // nothing extra.
        mPinnedAdapter = adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
        if (mPinnedAdapter != null) {
            mPinnedAdapter.registerDataSetObserver(mObserver);
        }
        mPinnedPosition = -1;
        super.setAdapter(adapter);
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        // Requires mPinnedAdapter to be non-null; dispatchDraw checks this before calling.
        return mPinnedAdapter.isItemViewTypePinned(adapter.getItemViewType(position));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The pinned view is drawn after the children so it covers the rows beneath it.
        super.dispatchDraw(canvas);
        if (mPinnedAdapter == null || getChildCount() == 0) {
            return;
        }
        // getAdapter() includes any header and footer rows, so its positions match the list's.
        ListAdapter adapter = getAdapter();
        int first = getFirstVisiblePosition();
        int section = first;
        // Walks back from the first visible row to the nearest section row. When there is none
        // above, nothing is pinned.
        while (section >= 0 && !isPinned(adapter, section)) {
            section--;
        }
        if (section < 0) {
            return;
        }
        // The pinned view is built only when the section changes. It is created with a null
        // convert view, so no list row is reused for it.
        if (section != mPinnedPosition) {
            mPinnedView = adapter.getView(section, null, this);
            mPinnedView.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
            mPinnedPosition = section;
        }
        int height = mPinnedView.getMeasuredHeight();
        int offset = 0;
        // Starts at child 1 because child 0 is the row the pinned view covers. For example, height
        // 40 with the next section's top at 25 gives an offset of -15.
        for (int i = 1; i < getChildCount(); i++) {
            if (isPinned(adapter, first + i)) {
                // The next section row pushes the pinned one up once it reaches its bottom edge.
                offset = Math.min(0, getChildAt(i).getTop() - getPaddingTop() - height);
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        canvas.clipRect(0, 0, mPinnedView.getWidth(), height);
        mPinnedView.draw(canvas);
        canvas.restore();
    }
}
