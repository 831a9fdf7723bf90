/*
 * Feeds a RecyclerView with document rows and, in one mode, a trailing footer row that shows text
 * taken from the owning screen. The id-list constructor filters incoming documents by id and sends
 * callbacks to the context as a DocumentListActivity. The other constructor sends callbacks to
 * either a DocumentsGroupFragment or a ListDocumentActivity. setData fills and sorts the list, and
 * setDownloadProgress advances a row until it is marked downloaded and reported to the owner. Row
 * clicks read the position stored as a view tag during binding and hand that document to the
 * owner's open or download handler.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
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
import com.app.twoway.activity.DocumentListActivity;
import com.app.twoway.activity.ListDocumentActivity;
import com.app.twoway.data.AppConstant;
import com.app.twoway.database.document.DocumentHelper;
import com.app.twoway.fragments.DocumentsGroupFragment;
import com.app.twoway.object.DocumentJsonModel;
import com.app.twoway.util.TimeUtils;
import com.app.twoway.util.UtilityFunctions;
import com.app.twoway.views.SurveyCircularProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class DocumentListingAdapter extends RecyclerView.Adapter<DocumentListingAdapter.DocumentViewHolder>
        implements AppConstant {

    /**
     * View types returned by getItemViewType: VIEW_NORMAL rows use the document layout and
     * VIEW_FOOTER uses the plain text layout.
     */
    private static final int VIEW_NORMAL = 1;
    private static final int VIEW_FOOTER = 2;
    private Context mContext;
    private ArrayList<DocumentJsonModel.Document> docList;
    /**
     * Set only by the id-list constructor. setData keeps only documents whose id appears here.
     */
    private ArrayList<String> docIdList;
    private DisplayImageOptions displayOptions;
    /**
     * False for the id-list constructor and true for the owner constructor. It decides whether a
     * footer can exist, what the detail line shows and where callbacks go.
     */
    private boolean mIsFromDocumentSection;
    private DocumentsGroupFragment docFragment;
    private ListDocumentActivity docActivity;
    /**
     * When true, docActivity receives callbacks; otherwise docFragment does. The constructor
     * stores only one of the two, so the other stays null.
     */
    private boolean mIsFromActivity;
    private HashMap<Integer, WeakReference<View>> mHashMap = new HashMap<>();

    /**
     * The context must be a DocumentListActivity, because setDownloadProgress and the click
     * handler cast it to that type. No footer is ever shown in this mode.
     */
    public DocumentListingAdapter(Context context, ArrayList<String> docIds) {
        this.mContext = context;
        this.mIsFromDocumentSection = false;
        docList = new ArrayList<>();
        this.docIdList = docIds;
        this.displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_document_placeholder)
                .showImageForEmptyUri(R.drawable.ic_document_placeholder)
                .showImageOnFail(R.drawable.ic_document_placeholder)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    /**
     * Only the owner selected by isFromActivity is stored. The footer, click and database
     * callbacks later call that owner without a null check.
     */
    public DocumentListingAdapter(DocumentsGroupFragment docFragment,ListDocumentActivity docActivity, boolean isFromActivity,Context context) {
        this.mContext = context;
        mIsFromDocumentSection = true;
        if (isFromActivity) {
            mIsFromActivity = true;
            this.docActivity = docActivity;
        } else {
            this.docFragment = docFragment;
        }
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
    public DocumentListingAdapter.DocumentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // The footer layout has no document views, so a holder built from it leaves those fields
        // null and only footerText set.
        if (viewType == VIEW_NORMAL) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_document_list_adapter, parent, false);
        } else {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.text_view, parent, false);
        }
        return new DocumentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull DocumentViewHolder holder, int position) {
        // With an empty list nothing is bound, including a footer slot that getItemCount may still
        // report.
        if (docList == null || docList.size() < 1) return;
        // Position equal to the list size is the extra footer slot added by getItemCount.
        if (position == docList.size()) {
            if (holder.footerText != null) {
                holder.footerText.setVisibility(View.VISIBLE);
                if (mIsFromDocumentSection) {
                    if (mIsFromActivity)
                        holder.footerText.setText(docActivity.getFooterText());
                    else
                        holder.footerText.setText(docFragment.getFooterText());
                } else {
                    holder.footerText.setVisibility(View.GONE);
                }
            }
        } else {
            // Positions are stored as tags so that DocumentViewHolder.onClick can look up the
            // document that was bound to the tapped view.
            holder.fileDownloadMenuIcon.setTag(position);
            holder.linearLayout.setTag(position);

            UtilityFunctions.displayImage(holder.fileThumbnail, IMAGE_DOCUMENT_URL_GROUP,
                    docList.get(position).thumbnail, displayOptions);
            holder.fileName.setText(docList.get(position).name);
            // Progress of -1 or 0 hides the spinner. updateChanges and updateDocList use -1 for
            // that purpose.
            if (docList.get(position).downloadProgress > 0) {
                holder.circularProgressBar.setVisibility(View.VISIBLE);
                holder.circularProgressBar.setProgress(docList.get(position).downloadProgress);
            } else {
                holder.circularProgressBar.setVisibility(View.GONE);
            }
            String fileSize = UtilityFunctions.byteToMegabyteConversion(docList.get(position).filesize);
            // Stays 0 if reading updated_on fails, and 0 is then passed to
            // TimeUtils.getRemainingTime.
            long updateTime = 0;
            try {
                updateTime = docList.get(position).updated_on;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String totalDays = TimeUtils.getRemainingTime(mContext.getResources(), updateTime).toString();
            String fileDetail = String.format(mContext.getResources().getString(R.string.file_detail),
                    fileSize, totalDays);
            // Document-section mode shows the size plus the relative time from the file_detail
            // format. The id-list mode shows the size alone.
            if (mIsFromDocumentSection) {
                holder.fileDetail.setText(fileDetail);
            } else {
                holder.fileDetail.setText(fileSize);
            }
            if (docList.get(position).isDownloaded) {
                holder.fileDownloaded.setVisibility(View.VISIBLE);
                // Hides the spinner even if the progress check above just made it visible.
                holder.circularProgressBar.setVisibility(View.INVISIBLE);
            } else {
                holder.fileDownloaded.setVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer type exists only in document-section mode, so position == size in the id-list
        // mode is still treated as a normal row.
        if (docList != null && position == docList.size() && mIsFromDocumentSection) {
            return VIEW_FOOTER;
        } else {
            return VIEW_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        if (docList == null) {
            return 0;
        } else {
            // Example: with 5 documents and non-empty owner footer text, the count is 6 and
            // position 5 is the footer.
            return needToShowFooter() ? docList.size() + 1 : docList.size();
        }
    }

    /**
     * Reads the owner's footer text on every call, so the footer slot appears or disappears
     * whenever the count is next requested.
     */
    private boolean needToShowFooter() {
        if (mIsFromDocumentSection) {
            if (mIsFromActivity)
                return !TextUtils.isEmpty(docActivity.getFooterText());
            else
                return !TextUtils.isEmpty(docFragment.getFooterText());
        } else {
            return false;
        }
    }

    /**
     * Clears progress on documents that are not downloaded so their spinners hide. Downloaded rows
     * keep their values.
     */
    public void updateChanges() {
        if (docList == null) return;
        for (int i = 0; i < docList.size(); i++) {
            if (!docList.get(i).isDownloaded) {
                docList.get(i).downloadProgress = -1;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Refreshes each row from DocumentHelper, setting progress to 100 or -1. Integer.parseInt
     * throws NumberFormatException for a non-numeric id.
     */
    public void updateDocList() {
        if (docList == null) return;
        for (int i = 0; i < docList.size(); i++) {
            docList.get(i).isDownloaded = DocumentHelper.getInstance(mContext).getDownloadStatus(Integer.parseInt(docList.get(i).id));
            if (docList.get(i).isDownloaded) {
                docList.get(i).downloadProgress = 100;
            } else {
                docList.get(i).downloadProgress = -1;
            }
        }
        notifyDataSetChanged();

    }

    /**
     * The adapter keeps its own list but holds the same Document objects as the caller's list, so
     * later changes to progress or flags are visible to both.
     */
    public void setData(ArrayList<DocumentJsonModel.Document> docList) {
        this.docList.clear();
        if (!mIsFromDocumentSection) {
            for (int j = 0; j < docList.size(); j++) {
                if (docIdList.contains(docList.get(j).id)) {
                    this.docList.add(docList.get(j));
                }
            }
        } else {
            this.docList.addAll(docList);
        }
        // Always sorts newest first. sortArraylist also calls notifyDataSetChanged, so observers
        // are notified twice.
        sortArraylist(false);
        notifyDataSetChanged();
    }

    /**
     * Stores the reported value plus one, so a report of 99 becomes 100 and completes the
     * download. A pos outside the list is ignored.
     */
    public void setDownloadProgress(int downloadProgress, int pos) {
        if (docList != null && pos >= 0 && docList.size() > pos) {
            docList.get(pos).downloadProgress = (downloadProgress + 1);
            //prevent to open document when in download state.
            docList.get(pos).canOpenDoc = false;
            // On completion the row is flagged downloaded and passed to the owner's updateDatabase
            // before it becomes clickable again.
            if (docList.get(pos).downloadProgress >= 100) {
                docList.get(pos).isDownloaded = true;
                if (mIsFromDocumentSection) {
                    if (mIsFromActivity)
                        docActivity.updateDatabase(docList.get(pos));
                    else
                        docFragment.updateDatabase(docList.get(pos));

                } else {
                    ((DocumentListActivity) mContext).updateDatabase(docList.get(pos));
                }
                //enable the doc clickable after downloaded from initial state.
                docList.get(pos).canOpenDoc = true;

            }
            notifyDataSetChanged();
        }
    }

    /**
     * Has no bounds check, so the footer position throws IndexOutOfBoundsException.
     */
    public Object getItem(int position) {
        return docList.get(position);
    }

    public void sortArraylist(boolean isSortedByAlphabet) {
        if (isSortedByAlphabet) {
            //sort arraylist by alphabetical manner
            Collections.sort(docList, new Comparator<DocumentJsonModel.Document>() {
                @Override
                public int compare(DocumentJsonModel.Document s1, DocumentJsonModel.Document s2) {
                    // Compares lowercased names, which makes the order case-insensitive. A null
                    // name throws NullPointerException.
                    return (s1.name.toLowerCase().compareTo(s2.name.toLowerCase()));
                }
            });
        } else {
            //sort data by updated date, newest first
            Collections.sort(docList, new Comparator<DocumentJsonModel.Document>() {
                @Override
                public int compare(DocumentJsonModel.Document s1, DocumentJsonModel.Document s2) {
                    // Compares the decimal text of updated_on, s2 before s1, which gives
                    // descending order. This matches numeric order only when both values have the
                    // same number of digits: "9" ranks before "10".
                    return String.valueOf(s2.updated_on).compareTo(String.valueOf(s1.updated_on));
                }
            });
        }
        notifyDataSetChanged();
    }

    /**
     * One holder class serves both layouts. Lookups of views absent from the inflated layout
     * return null, which is why the listener and colour setup below are guarded.
     */
    class DocumentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView fileDetail, fileName, footerText;
        ImageView fileThumbnail, fileDownloaded, fileDownloadMenuIcon;
        SurveyCircularProgressBar circularProgressBar;
        protected LinearLayout linearLayout, footerLayout;

        private DocumentViewHolder(@NonNull View itemView) {
            super(itemView);
            fileDetail = itemView.findViewById(R.id.file_details);
            fileName = itemView.findViewById(R.id.file_name);
            fileThumbnail = itemView.findViewById(R.id.file_thumbnail);
            fileDownloaded = itemView.findViewById(R.id.file_download);
            fileDownloadMenuIcon = itemView.findViewById(R.id.file_download_menu);
            linearLayout = itemView.findViewById(R.id.doc_detail);
            footerLayout = itemView.findViewById(R.id.footer_layout);
            circularProgressBar = itemView.findViewById(R.id.progress_spinner);
            footerText = itemView.findViewById(R.id.text_view);
            if (fileDownloadMenuIcon != null) {
                fileDownloadMenuIcon.setOnClickListener(this);
            }
            if (linearLayout != null) {
                linearLayout.setOnClickListener(this);
            }
            if (circularProgressBar != null) {
                circularProgressBar.setProgressColor(ContextCompat.getColor(mContext, R.color.green_light));
            }
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.doc_detail) {
                // The tag was set in onBindViewHolder. The range check skips taps whose stored
                // position is no longer inside the list.
                int docPos = (Integer) view.getTag();
                if (docPos >= 0 && docPos < docList.size()) {
                    //open doc
                    if (!docList.get(docPos).canOpenDoc)
                        return;
                    if (mIsFromDocumentSection) {
                        if (mIsFromActivity)
                            docActivity.getClickedItemData(docList.get(docPos), docPos);
                        else
                            docFragment.getClickedItemData(docList.get(docPos), docPos);
                    } else {
                        ((DocumentListActivity) mContext).getClickedItemData(docList.get(docPos), docPos);
                    }
                }
            } else if (id == R.id.file_download_menu) {
                // The download menu sends the same document and position to the owner's download
                // dialog instead of opening the document.
                int docPos = (Integer) view.getTag();
                if (docPos >= 0 && docPos < docList.size()) {

                    if (mIsFromDocumentSection) {
                        if (mIsFromActivity)
                            docActivity.showDialogToDownloadDocument(docList.get(docPos), docPos);
                        else
                            docFragment.showDialogToDownloadDocument(docList.get(docPos), docPos);

                    } else {
                        ((DocumentListActivity) mContext).showDialogToDownloadDocument(docList.get(docPos), docPos);
                    }
                }
            }

        }
    }
}
