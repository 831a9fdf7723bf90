/*
 * Shows the images picked for a report as a grid of square cells and lets the user remove them.
 * Each cell is mItemWidth pixels on both sides, and binding parses the stored string as a Uri and
 * decodes it through ImageUtils.getBitmap. Tapping a cell's cross removes that entry from the list
 * passed to the constructor, which the adapter shares with its caller, and reports the new list to
 * the ReportDetailsActivity that the context must be.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.R;
import com.app.twoway.activity.ReportDetailsActivity;
import com.app.twoway.object.ReportImageModel;
import com.app.twoway.util.ImageUtils;

import java.util.ArrayList;

public class ReportImageGridRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<String> mImageList;
    private Context mContext;
    private int mItemWidth;
    private ReportImageModel mReportImageModel;

    public ReportImageGridRecyclerAdapter(Context context, ArrayList<String> imageList,
                                          ReportImageModel reportImageModel, int width) {
        mContext = context;
        mImageList = imageList;
        mItemWidth = width;
        mReportImageModel = reportImageModel;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.report_image_layout,
                parent, false);
        view.setLayoutParams(new FrameLayout.LayoutParams(mItemWidth, mItemWidth));

        return new ReportImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Null entries are skipped, and a null bitmap leaves the cell's current image in place.
        if (mImageList != null && mImageList.get(position) != null) {
            Uri imageUri = Uri.parse(mImageList.get(position));
            if (imageUri != null) {
                Bitmap selectedBitmap = ImageUtils.getBitmap(mContext, imageUri);
                if (selectedBitmap != null) {
                    ((ReportImageHolder) holder).imageBox.setImageBitmap(selectedBitmap);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mImageList.size();
    }

    public class ReportImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageBox;
        ImageView crossImage;

        public ReportImageHolder(@NonNull View itemView) {
            super(itemView);
            imageBox = itemView.findViewById(R.id.report_image);
            crossImage = itemView.findViewById(R.id.cross_image);

            crossImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.cross_image) {
                int position = getAdapterPosition();
                // NO_POSITION means the holder is no longer tied to an item, for example after its
                // removal but before the next layout, so the tap is ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The list shrinks before notifyItemRemoved, so getItemCount already matches when
                // RecyclerView checks it again.
                mImageList.remove(position);
                notifyItemRemoved(position);
                ((ReportDetailsActivity) mContext).removeImage(mReportImageModel, mImageList);
            }
        }
    }
}
