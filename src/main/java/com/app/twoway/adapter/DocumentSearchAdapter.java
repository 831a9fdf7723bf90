/*
 * Shows document search hits as rows with a title, a thumbnail, a downloaded marker and a snippet
 * around the query with the match highlighted. setSearchString sets the query and results,
 * refreshes each result's download flag from DocumentHelper, and asks the activity to refresh if
 * any result has no local record. The context must be a DocumentSearchActivity, because refreshes,
 * downloads and toasts are sent to it by casting. The update methods flip the download marker for
 * one document id. Tapping a row starts a download through the activity when online.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.R;
import com.app.twoway.activity.DocumentSearchActivity;
import com.app.twoway.data.AppConstant;
import com.app.twoway.database.document.DocumentHelper;
import com.app.twoway.object.DocumentSearchJsonModel.DocSearch;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.UtilityFunctions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class DocumentSearchAdapter extends RecyclerView.Adapter<DocumentSearchAdapter.DocumentViewHolder>
        implements  AppConstant {

    /**
     * Maximum snippet length, counted after the "page N: " prefix has been added.
     */
    private static final int FILE_DETAIL_TEXT_LIMIT = 250;
    private Context mContext;
    private ArrayList<DocSearch> docList;
    private DisplayImageOptions displayOptions;
    /**
     * Set by setSearchString and read during binding to find and highlight matches.
     */
    private String searchString;

    public DocumentSearchAdapter(Context context) {
        this.mContext = context;
        docList = new ArrayList<>();
        this.displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_document_placeholder)
                .showImageForEmptyUri(R.drawable.ic_document_placeholder)
                .showImageOnFail(R.drawable.ic_document_placeholder)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    @NonNull
    @Override
    public DocumentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_doc_search_v3, parent,false);
        return new DocumentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DocumentViewHolder holder, int position) {
        DocSearch search = docList.get(position);
        holder.fileName.setText(search.title.S);
        UtilityFunctions.displayImage(holder.fileThumbnail, IMAGE_DOCUMENT_URL_GROUP,
                search.thumbnail.S, displayOptions);
        // A result with empty text hides the snippet view, so no highlighting is attempted.
        if(!TextUtils.isEmpty(search.text.S)) {
            holder.fileDetail.setVisibility(View.VISIBLE);
            holder.fileDetail.setText(highlightString(searchString, search.text.S, search.page_no.N));
        }else{
            holder.fileDetail.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(search.title.S)) {
            holder.fileName.setVisibility(View.VISIBLE);
        }else{
            holder.fileName.setVisibility(View.GONE);
        }
        if (search.isDownloaded) {
            holder.fileDownloaded.setVisibility(View.VISIBLE);
        } else {
            holder.fileDownloaded.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list.
        return docList != null && docList.size()>0 ? docList.size() : 0;
    }


    /**
     * Clears the downloaded flag on every row with this document id. An id of -1 skips the search,
     * but the list is still redrawn.
     */
    public void updateSearchListToShowFileNotDownloaded(int documentId) {
        if (documentId != -1) {
            for (int i = 0; i < docList.size(); i++) {
                if (docList.get(i).document_id.N == documentId) {
                    docList.get(i).isDownloaded = false;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Mirror of the method above: it sets the flag on every matching row and treats -1 the same
     * way.
     */
    public void updateSearchListToShowDownloadedIcon(int documentId) {
        if (documentId != -1) {
            for (int i = 0; i < docList.size(); i++) {
                if (docList.get(i).document_id.N == documentId) {
                    docList.get(i).isDownloaded = true;
                }
            }
        }
        notifyDataSetChanged();
    }

    /*
     **  Highlight Queried String
     */
    private SpannableString highlightString(String searchedString, String descr, int pageNumber) {
        // An empty query returns the whole text with no highlight.
        if (TextUtils.isEmpty(searchedString)) {
            return SpannableString.valueOf(descr);
        }
        String key = searchedString;
        SpannableString spannableString = new SpannableString(descr);
        String descrText = spannableString.toString().toLowerCase();
        searchedString = searchedString.toLowerCase();
        // Lowercasing both strings makes the search case-insensitive. With no match, the full text
        // is returned without a highlight.
        int index = descrText.indexOf(searchedString);
        if (index >= 0) {
            try {
                // Starts the snippet up to 30 characters before the match, so that some context
                // stays visible ahead of it.
                descrText = index > 30 ? descr.substring(index - 30) : descr.substring(index);
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
                Log.e(getClass().getSimpleName(), key);
                descrText = descr.substring(index);
            }
            descrText = descrText.replaceAll("\n", "");
            // If a newline precedes the match, the snippet becomes that whole line. Example: descr
            // "intro\nthe cat sat\nend" with "cat" gives index 10, startIndex 5 and endIndex 7, so
            // the snippet is substring(5, 17), "\nthe cat sat".
            int startIndex = descr.substring(0, index).lastIndexOf("\n");
            int endIndex = descr.substring(index).indexOf("\n");
            if (startIndex != -1) {
                if (endIndex > 0)
                    descrText = (descr.substring(startIndex, index + endIndex));
                else
                    descrText = (descr.substring(startIndex));
            }
            // Adds the page label resource and the page number in front of the snippet.
            descrText = mContext.getResources().getString(R.string.page) + " " + pageNumber + ": " + descrText;
            if (!TextUtils.isEmpty(descrText) && descrText.length() > FILE_DETAIL_TEXT_LIMIT)
                descrText = descrText.substring(0, FILE_DETAIL_TEXT_LIMIT);
            spannableString = SpannableString.valueOf(descrText);
            descrText = spannableString.toString().toLowerCase();
            searchedString = searchedString.toLowerCase();
            // The index is found again because the prefix and trimming shifted positions, and the
            // span length uses the original query length. If the match was cut off, index is -1
            // and setSpan throws; the empty catch then leaves the text unhighlighted.
            index = descrText.indexOf(searchedString);
            try {
                spannableString.setSpan(new BackgroundColorSpan(ContextCompat.getColor(mContext, R.color.search_highlight_bg_color)), index, index + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
            }
        }
        return spannableString;
    }

    /**
     * Updates isDownloaded on the caller's objects before copying them in, so both lists share the
     * updated objects.
     */
    public void setSearchString(String searchString, ArrayList<DocSearch> docSearchArrayList) {
        this.searchString = searchString;
        this.docList.clear();
        for (int i = 0; i < docSearchArrayList.size(); i++) {
            docSearchArrayList.get(i).isDownloaded = DocumentHelper.getInstance(mContext).getDownloadStatus(docSearchArrayList.get(i).document_id.N);
        }
        for (int j = 0; j < docSearchArrayList.size(); j++) {
            if (!DocumentHelper.getInstance(mContext).isDocumentExist(docSearchArrayList.get(j).document_id.N)) {
                //refresh document list.
                ((DocumentSearchActivity) mContext).refreshDownloadedDocumentList();
                // Stops at the first missing document, so the activity refresh runs at most once
                // per call.
                break;
            }
        }
        this.docList.addAll(docSearchArrayList);
        notifyDataSetChanged();
    }

    class DocumentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView fileDetail, fileName;
        ImageView fileThumbnail, fileDownloaded;
        LinearLayout linearLayout;

        /**
         * The doc_detail view must be present in item_doc_search_v3, because the listener is
         * attached without a null check.
         */
        private DocumentViewHolder(@NonNull View itemView) {
            super(itemView);
            fileDetail = itemView.findViewById(R.id.file_decription);
            fileName = itemView.findViewById(R.id.file_name);
            fileThumbnail = itemView.findViewById(R.id.file_thumbnail);
            fileDownloaded = itemView.findViewById(R.id.file_download);
            linearLayout = itemView.findViewById(R.id.doc_detail);
            linearLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.doc_detail) {
                // A position past the list and being offline both show the offline toast. A
                // NO_POSITION value of -1 is ignored.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // Uses the holder's current adapter position, not a stored tag. The connectivity
                // check runs only after the position is known to be inside the list.
                if (docList.size() > getAdapterPosition() && NetworkUtil.getConnectivity(mContext, true)) {
                    ((DocumentSearchActivity) mContext).downloadDocument(docList.get(getAdapterPosition()));
                } else {
                    ((DocumentSearchActivity) mContext).showToastShort(mContext.getResources().getString(R.string.seem_like_u_r_offline));
                }
            }

        }
    }

}
