/*
 * Adapter for a grid of page thumbnails drawn from a MuPDFCore document, with one item per single
 * page. Each bind shows a placeholder drawable that holds a weak link to a BitmapWorkerTask. The
 * task loads a JPEG thumbnail from a per-document cache folder, or renders the page through the
 * core and saves it there. When the task finishes, it sets the bitmap only if the image view still
 * shows that same task. A bind for a different page cancels the earlier task. Taps on an item
 * report the adapter position to the listener.
 */
package com.app.twoway.pdf.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.R;
import com.app.twoway.listener.OnItemClickRecyclerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public class GridRecyclerAdapter extends RecyclerView.Adapter<GridRecyclerAdapter.PDFPreviewViewHolder> {
    private static final String TAG = "GridRecyclerAdapter";

    private MuPDFCore mCore;
    /**
     * Each finished worker stores its bitmap here, keyed by page position, from a background
     * thread.
     */
    private final SparseArray<Bitmap> mBitmapCache = new SparseArray<Bitmap>();
    private Bitmap mLoadingBitmap;
    private int mItemWidth;
    /**
     * Zero-based page index that the highlight check in BitmapWorkerTask compares against.
     */
    private int mCurrentlyViewing;
    private Context mContext;
    private String mPath;
    private Point mPreviewSize;
    private OnItemClickRecyclerView mOnItemClickRecyclerView;


    public int getCurrentlyViewing() {
        return mCurrentlyViewing;
    }

    public void setCurrentlyViewing(int pageNumber) {
        mCurrentlyViewing = pageNumber;
        // Rebinds every visible item. A task already running for the same position is kept by
        // cancelPotentialWork.
        notifyDataSetChanged();
    }

    public GridRecyclerAdapter(final Context context, final MuPDFCore core, OnItemClickRecyclerView onItemClickRecyclerView,final int itemWidth) {
        mContext = context;
        mCore = core;
        mItemWidth = itemWidth;
        mOnItemClickRecyclerView = onItemClickRecyclerView;

        // The cache folder is built from the core's file name. If that name is "/d/a.pdf", page 3
        // is cached as "/d/a.pdf_previewcache/3.jpg".
        mPath = core.getFileName() + "_previewcache/";

        File pathFile = new File(mPath);
        // The result of mkdirs is ignored. If the folder cannot be made, the later write in
        // getCachedBitmap fails and that failure is caught there.
        if (!pathFile.exists()) pathFile.mkdirs();

        mLoadingBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_document_placeholder);

        mPreviewSize = new Point();

        // The thumbnail width is the item width minus the dp_12 dimension. With a 300 px item and
        // 36 px for dp_12, it renders 264 px wide. The height is fixed by
        // page_preview_size_height.
        mPreviewSize.x = mItemWidth - mContext.getResources().getDimensionPixelSize(R.dimen.dp_12);
        mPreviewSize.y = mContext.getResources().getDimensionPixelSize(R.dimen.page_preview_size_height);
    }

    @Override
    public PDFPreviewViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.preview_pager_item_layout, viewGroup, false);
        // Forces every item to the width given to the constructor, which matches the width that
        // mPreviewSize was derived from.
        v.setLayoutParams(new FrameLayout.LayoutParams(mItemWidth, FrameLayout.LayoutParams.WRAP_CONTENT));
        return new PDFPreviewViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PDFPreviewViewHolder viewHolder, int i) {
        // Shows the page number 1-based.
        viewHolder.previewPageNumber.setText(String.valueOf(i + 1));

        viewHolder.previewPageFrameLayout.setBackgroundColor(Color.TRANSPARENT);

        drawPageImageView(viewHolder, i);
    }

    @Override
    public long getItemId(int position) {
        // With one page displayed, the id equals the position. Otherwise pages pair up through
        // (position + 1) / 2: positions 0, 1, 2, 3 and 4 give ids 0, 1, 1, 2 and 2.
        return mCore.getDisplayPages() == 1 ? position : position > 0 ? (position + 1) / 2 : 0;
    }

    @Override
    public int getItemCount() {
        return mCore.countSinglePages();
    }

    private void drawPageImageView(PDFPreviewViewHolder viewHolder, int position) {
        // A new task starts only when no task for this same position is still attached to the
        // view.
        if (cancelPotentialWork(viewHolder, position)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(viewHolder, position);
            // The placeholder carries the task, so a later bind of this view can find the task and
            // cancel it.
            final AsyncDrawable asyncDrawable = new AsyncDrawable(mContext.getResources(), mLoadingBitmap, task);
            viewHolder.previewPageImageView.setImageDrawable(asyncDrawable);
            task.execute();
        }
    }

    /**
     * Returns false when the view already has a task for this position, so the caller starts
     * nothing. A task for another position is cancelled with interrupt and the method returns
     * true.
     */
    public static boolean cancelPotentialWork(PDFPreviewViewHolder viewHolder, int position) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(viewHolder.previewPageImageView);

        if (bitmapWorkerTask != null) {
            if (bitmapWorkerTask.position == position) {
                // The same work is already in progress
                return false;
            } else {
                // Cancel previous task
                bitmapWorkerTask.cancel(true);
            }
        }

        // No task associated with the ImageView, or an existing task was cancelled
        return true;
    }

    static class AsyncDrawable extends BitmapDrawable {
        /**
         * The reference is weak, so the drawable does not keep a task alive. Once the task is
         * collected, the lookup returns null and the view counts as free.
         */
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap,BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    /**
     * Runs on the worker thread. A readable cache file is decoded and returned. If decoding
     * throws, the file is deleted and the page is rendered again.
     */
    private Bitmap getCachedBitmap(int position) {
        String filePath = mPath + position + ".jpg";
        File imgFile = new File(filePath);

        try {
            if (imgFile.exists() && imgFile.canRead()) {
                return BitmapFactory.decodeFile(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            imgFile.delete();
        }

        // The fresh render uses the preview size computed in the constructor.
        Bitmap bitmap = Bitmap.createBitmap(mPreviewSize.x, mPreviewSize.y, Bitmap.Config.ARGB_8888);
        mCore.drawSinglePage(position, bitmap, mPreviewSize.x, mPreviewSize.y);

        try {
            // Saves the render at JPEG quality 50, so the next request reads the file instead of
            // rendering.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, new FileOutputStream(imgFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // without a cached file the thumbnail is redrawn on the next request
            imgFile.delete();
        }
        return bitmap;
    }


    /**
     * Returns a task only while the view still holds the placeholder. After the real bitmap is
     * set, this returns null, so the next bind starts a new task.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * The position is held in a field. execute() is called with no params.
     */
    class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {
        private final WeakReference<PDFPreviewViewHolder> viewHolderReference;
        private int position;

        public BitmapWorkerTask(PDFPreviewViewHolder viewHolder, int position) {
            // Use a WeakReference to ensure the view holder can be garbage collected
            viewHolderReference = new WeakReference<>(viewHolder);
            this.position = position;
        }

        // Load or render the preview in background.
        @Override
        protected Bitmap doInBackground(Integer... params) {
            final Bitmap bitmap = getCachedBitmap(position);
            mBitmapCache.put(position, bitmap);
            return bitmap;
        }

        // Once complete, see if the view holder is still around and set bitmap.
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A result that arrives after a cancel is dropped.
            if (isCancelled()) {
                bitmap = null;
            }

            if (viewHolderReference != null && bitmap != null) {
                final PDFPreviewViewHolder viewHolder = viewHolderReference.get();
                // The identity check stops a recycled holder, now bound to another page, from
                // receiving this page's bitmap.
                if (viewHolder != null && this == getBitmapWorkerTask(viewHolder.previewPageImageView)) {
                    viewHolder.previewPageImageView.setImageBitmap(bitmap);
                    viewHolder.previewPageNumber.setText(String.valueOf(position + 1));

                    // Matches the current page or, in two-page display, the page just after it.
                    // With the current page at 4, positions 4 and 5 match.
                    if (getCurrentlyViewing() == position || (mCore.getDisplayPages() == 2 && getCurrentlyViewing() == position - 1))
                    {
                        viewHolder.previewPageFrameLayout.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        viewHolder.previewPageFrameLayout.setBackgroundColor(Color.TRANSPARENT);
                    }


                }
            }
        }
    }

    /**
     * A tap on the frame layout reports getAdapterPosition(), which RecyclerView sets to
     * NO_POSITION (-1) while the holder is being removed.
     */
    public class PDFPreviewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView previewPageImageView = null;
        TextView previewPageNumber = null;
        FrameLayout previewPageFrameLayout = null;

        public PDFPreviewViewHolder(View v) {
            super(v);

            previewPageImageView = (ImageView) v.findViewById(R.id.PreviewPageImageView);
            previewPageNumber = (TextView) v.findViewById(R.id.PreviewPageNumber);
            previewPageFrameLayout = (FrameLayout) v.findViewById(R.id.PreviewPageFrameLayout);

            previewPageFrameLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickRecyclerView != null) {
                mOnItemClickRecyclerView.onItemClick(v, getAdapterPosition());
            }
        }
    }




}
