/*
 * Shows document groups in a RecyclerView. Each row has a group image, a name, a file count and an
 * unread badge. onDataChanged copies the map's values into mGroupList, which backs getItemCount,
 * binding and getItem. A tap reaches the listener only with a valid adapter position, and callers
 * map that position back to a group through getItem.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.R;
import com.app.twoway.data.AppConstant;
import com.app.twoway.listener.OnItemClickRecyclerView;
import com.app.twoway.object.DocumentJsonModel.DocumentGroupObject;
import com.app.twoway.util.SortedListHashMap;
import com.app.twoway.util.UtilityFunctions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * Rows of the document groups, in the map's order (by name). A tap is passed to the listener with
 * the row position, which getItem resolves.
 */
public class DocumentsGroupAdapter extends RecyclerView.Adapter<DocumentsGroupAdapter.ViewHolder> implements AppConstant {

    private LayoutInflater mInflater;
    private Resources mResources;
    private OnItemClickRecyclerView mListener;
    /**
     * Shows no placeholder while loading, for an empty URI or on failure. Caches each image in
     * memory and on disk, and decodes at four bytes per pixel.
     */
    private final DisplayImageOptions options;
    /**
     * Owned by the adapter; onDataChanged refills this same list rather than replacing it.
     */
    private ArrayList<DocumentGroupObject> mGroupList;

    public DocumentsGroupAdapter(Context context, OnItemClickRecyclerView listener) {
        mInflater = LayoutInflater.from(context);
        mResources = context.getResources();
        mListener = listener;
        mGroupList = new ArrayList<>();
        options = new DisplayImageOptions.Builder().showImageOnLoading(null)
                .showImageForEmptyUri(null)
                .showImageOnFail(null)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The group row has the same parts as a journal group row: image, name, count and badge.
        return new ViewHolder(mInflater.inflate(R.layout.item_journal_group_v3, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DocumentGroupObject group = mGroupList.get(position);
        UtilityFunctions.checkForGroupImage(holder.cardViewImageGroup, holder.imageView, IMAGE_DOCUMENT_URL_GROUP,
                group.image, options);
        holder.name.setText(group.name);
        // Picks the singular string only for exactly one: a count of 1 gives "1 " plus the file
        // string, while 0 or 3 give the plural files string.
        holder.documentCount.setText(group.documentCount + " " + mResources.getString(group.documentCount == 1 ? R.string.file : R.string.files));
        // Set on every bind, because a recycled row may still show another group's badge.
        if (group.unreadDocumentCount > 0) {
            holder.unread.setVisibility(View.VISIBLE);
            holder.unread.setText(String.valueOf(group.unreadDocumentCount));
        } else {
            holder.unread.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mGroupList.size();
    }

    public DocumentGroupObject getItem(int position) {
        // Returns null outside 0..size-1, for example for NO_POSITION (-1) or a position left over
        // from before a refresh, so callers must check the result.
        return position >= 0 && position < mGroupList.size() ? mGroupList.get(position) : null;
    }

    /**
     * A null map keeps the current rows.
     */
    public void onDataChanged(SortedListHashMap<Integer, DocumentGroupObject> data) {
        if (data != null) {
            mGroupList.clear();
            // Values come in the map's own iteration order, which fixes the row order.
            mGroupList.addAll(data.getValues());
            notifyDataSetChanged();
        }
    }

    /**
     * Non-static so that onClick can reach the adapter's listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView imageView;
        final TextView name;
        final TextView unread;
        final TextView documentCount;
        final CardView cardViewImageGroup;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view_journals);
            name = itemView.findViewById(R.id.name);
            unread = itemView.findViewById(R.id.unread_count);
            // The file count goes into the journal_count view of the shared layout.
            documentCount = itemView.findViewById(R.id.journal_count);
            cardViewImageGroup = itemView.findViewById(R.id.cardview_image_group);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is NO_POSITION while the row is being removed or the data has
            // just changed. Such taps are dropped instead of reaching the listener with -1.
            if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
