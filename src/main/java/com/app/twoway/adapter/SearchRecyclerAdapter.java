/*
 * Drives a search screen list. Before a query it shows a header plus the saved recent searches;
 * after a query it shows a header plus newsletters or journals whose title or plain description
 * contains the query. The Filter from getFilter matches items off the UI thread. Its
 * publishResults swaps the shown list, stores the query and its length, sorts by date and
 * refreshes. Row type, row count, holder creation and binding all read mRecentSearchStringLength,
 * and position 0 is always the header, so every list lookup subtracts one from the adapter
 * position.
 */
package com.app.twoway.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.R;
import com.app.twoway.activity.BaseActivity;
import com.app.twoway.activity.JournalDetailActivity;
import com.app.twoway.activity.NewsletterDetailActivity;
import com.app.twoway.activity.SearchActivity;
import com.app.twoway.data.AppConstant;
import com.app.twoway.database.Journals.JournalsHelper;
import com.app.twoway.database.ParentObJ;
import com.app.twoway.database.newsletter.NewsLetterHelper;
import com.app.twoway.object.JournalsJsonModel;
import com.app.twoway.object.NewsLettersJsonModel;
import com.app.twoway.util.TimeUtils;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The context is cast to SearchActivity and BaseActivity in clicks and results, so it has to be an
 * activity of both kinds.
 */
public class SearchRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable, AppConstant {
    private static final int TYPE_RECENT_SEARCH = 0;
    private static final int TYPE_SEARCH_ITEM = 1;
    private static final int TYPE_HEADER = 2;
    /**
     * Text longer than this is cut to this many characters by highlight, and " ..." is appended.
     */
    private static final int MAX_CHAR_LENGTH = 150;
    private int mWhichClass;
    /**
     * Raw length of the active query. Zero means no query is active, which puts the list in
     * recent-search mode.
     */
    private int mRecentSearchStringLength;
    private ArrayList<String> mRecentSearchArrayList;
    /**
     * mFilterList is what is shown; mOriginalItemList is the full set that every query is matched
     * against.
     */
    private ArrayList<ParentObJ> mFilterList, mOriginalItemList;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private Resources mResources;
    /**
     * Last non-blank query. highlight reads it, so a search row can only be bound after a query
     * has been published.
     */
    private String mRecentSearchString;

    public SearchRecyclerAdapter(Context context, ArrayList<String> recentArrayList, int whichClass) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mWhichClass = whichClass;
        this.mRecentSearchArrayList = recentArrayList;
        mFilterList = new ArrayList<>();
        // A whichClass of 1 loads unarchived newsletters, 4 loads unarchived journals, and any
        // other value loads unarchived group journals.
        if (mWhichClass == 1)
            mFilterList.addAll(NewsLetterHelper.getInstance(mContext).getmUnArchiveItems().getValues());
        else if (mWhichClass == 4)
            mFilterList.addAll(JournalsHelper.getInstance(mContext).getmUnArchiveJournals().getValues());
        else
            mFilterList.addAll(JournalsHelper.getInstance(mContext).getmUnarchiveGroupJournals().getValues());
        // Both fields refer to one list at this point. A query later gives mFilterList a new list,
        // and a blank query points it back at this one.
        mOriginalItemList = mFilterList;
        mResources = mContext.getResources();
    }

    @Override
    public int getItemViewType(int position) {
        // With no query, every row after the header is a recent search, whatever the filtered list
        // holds.
        if (position == 0) return TYPE_HEADER;
        else if (mRecentSearchStringLength == 0) return TYPE_RECENT_SEARCH;
        else return TYPE_SEARCH_ITEM;
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the header. For example, three recent searches and no query give four
        // rows, and rows 1 to 3 show entries 0 to 2.
        return ((mRecentSearchStringLength == 0) ? mRecentSearchArrayList.size() : mFilterList.size()) + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewHolder;
        if (viewType == TYPE_HEADER) {
            viewHolder = mLayoutInflater.inflate(R.layout.recent_search_header_layout, parent, false);
            return new HeaderViewHolder(viewHolder);
        } else if (mRecentSearchStringLength == 0) {
            viewHolder = mLayoutInflater.inflate(R.layout.recent_search_item_layout, parent, false);
            return new RecentSearchViewHolder(viewHolder);
        } else {
            viewHolder = mLayoutInflater.inflate(R.layout.search_item_layout, parent, false);
            return new ItemViewHolder(viewHolder);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Drops the header row so the index fits the recent or filtered list; for the header
        // itself it becomes -1 and is not used.
        position = position - 1;
        // During a search the header names the content, newsletters for whichClass 1 and journals
        // otherwise; without one it reads as recent searches.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).headerTextView.setText(mRecentSearchStringLength != 0 ? (mWhichClass == 1 ? mResources.getString(R.string.newsletter) : mResources.getString(R.string.journals)) :
                    mResources.getString(R.string.recent_search));
        } else if (holder instanceof RecentSearchViewHolder) {
            ((RecentSearchViewHolder) holder).recentSearchTextView.setText(mRecentSearchArrayList.get(position));
        } else {
            ParentObJ parentObJ = mFilterList.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.itemName.setText(highlight(parentObJ.title), TextView.BufferType.SPANNABLE);
            // The stored timestamp is in seconds, and multiplying by 1000L gives milliseconds in
            // long arithmetic.
            itemViewHolder.dateTextView.setText(TimeUtils.getEventDate(mResources, parentObJ.dateTimeStamp * 1000L, false).toUpperCase());
            itemViewHolder.descriptionTextView.setText(highlight(parentObJ.description_notags), TextView.BufferType.SPANNABLE);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Filter runs this on a worker thread, so it only reads the original list and
                // builds a fresh result list.
                FilterResults results = new FilterResults();
                ArrayList<ParentObJ> filterList = new ArrayList<>();
                if (TextUtils.getTrimmedLength(constraint) != 0) {
                    // Lowercasing both sides makes the match case-insensitive; the query keeps any
                    // surrounding spaces.
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalItemList.size(); i++) {
                        ParentObJ parentObJ = mOriginalItemList.get(i);
                        // An item matches if either its tag-free description or its title contains
                        // the query; a null field simply cannot match.
                        if ((parentObJ.description_notags != null && (parentObJ.description_notags.toLowerCase().contains(constraint.toString())))
                                || (parentObJ.title != null && (parentObJ.title.toLowerCase().contains(constraint.toString())))) {
                            filterList.add(parentObJ);
                        }
                    }
                    results.count = filterList.size();
                    results.values = filterList;
                } else {
                    // A blank query returns the full list itself rather than a copy.
                    if (mOriginalItemList != null) {
                        results.count = mOriginalItemList.size();
                        results.values = mOriginalItemList;
                    }
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.values != null) {
                    mFilterList = (ArrayList<ParentObJ>) results.values;
                    // The fields read by binding and highlight are set here on the UI thread; the
                    // raw length is kept, so surrounding spaces count toward the highlight length.
                    mRecentSearchStringLength = TextUtils.getTrimmedLength(constraint) != 0 ? constraint.length() : 0;
                    if (mRecentSearchStringLength != 0) mRecentSearchString = constraint.toString();
                    // Sorting happens on the UI thread; after a blank query this reorders the
                    // original list in place.
                    Collections.sort(mFilterList, ParentObJ.dateComparator);
                    // The result count can change freely, so the whole list is refreshed instead
                    // of item-level notifications.
                    notifyDataSetChanged();
                    ((SearchActivity) mContext).setNoResultFoundVisibility(mFilterList.size() == 0);
                }
            }
        };
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView headerTextView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            this.headerTextView = itemView.findViewById(R.id.recent_search_header);
        }
    }

    class RecentSearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView recentSearchTextView;
        ImageView crossImageView;

        public RecentSearchViewHolder(@NonNull View itemView) {
            super(itemView);
            this.recentSearchTextView = itemView.findViewById(R.id.recent_search_name);
            this.crossImageView = itemView.findViewById(R.id.recent_search_cross_image);
            this.crossImageView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            if (v.getId() == R.id.recent_search_cross_image) {
                // The adapter position counts the header, so the entry index is one less, while
                // the removal notice uses the adapter position.
                mRecentSearchArrayList.remove(position - 1);
                notifyItemRemoved(position);
            } else {
                ((BaseActivity) mContext).hideKeyBoard();
                ((SearchActivity) mContext).setSearchText(mRecentSearchArrayList.get(position - 1));
                // Filtering the tapped text puts the adapter into search mode just as typing it
                // would.
                getFilter().filter(mRecentSearchArrayList.get(position - 1));
            }
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView itemName, dateTextView, descriptionTextView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemName = itemView.findViewById(R.id.item_name);
            this.dateTextView = itemView.findViewById(R.id.item_date);
            this.descriptionTextView = itemView.findViewById(R.id.item_description);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent;
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            // Adapter positions include the header, so the result index is one lower.
            ParentObJ parentObJ = mFilterList.get(position - 1);
            if (parentObJ instanceof NewsLettersJsonModel.NewsLetter) {
                intent = new Intent(mContext, NewsletterDetailActivity.class);
                intent.putExtra("key_id", ((NewsLettersJsonModel.NewsLetter) parentObJ).id);
                intent.putExtra("documents_list", ((NewsLettersJsonModel.NewsLetter) parentObJ).documents);
                intent.putExtra("is_news_feed_item", true);
                mContext.startActivity(intent);
                ((BaseActivity) mContext).overridePendingTransition(R.anim.bottom_to_top, R.anim.stay);
            } else {
                // Anything that is not a newsletter is treated as a journal object and opened
                // through the activity's data-switching helper.
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", ((JournalsJsonModel.JournalObject) parentObJ).id);
                bundle.putBoolean("is_news_feed_item", true);
                bundle.putString("documents_list", ((JournalsJsonModel.JournalObject) parentObJ).documents);
                ((BaseActivity) mContext).switchActivityWithData(JournalDetailActivity.class, bundle);
                ((BaseActivity) mContext).overridePendingTransition(R.anim.bottom_to_top, R.anim.stay);
            }
            ((BaseActivity) mContext).hideKeyBoard();
        }
    }

    // Shortens long text to a window around the first match and marks every match in bold green.
    public CharSequence highlight(String text) {
        if (text == null) return "";
        // Accents are stripped and the text is lowercased so a plain query still finds accented
        // words; indexes found here are then used on the original text.
        String normalizedString = Normalizer.normalize(text, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();
        String matchForHighlightString = normalizedString.toLowerCase();
        int index = matchForHighlightString.indexOf(mRecentSearchString.toLowerCase());
        boolean isSubstringNeeded = false;
        // Cropping only happens when a match exists and the text exceeds 150 characters. For
        // example, with length 400, a match at 200 and no earlier dot, start is 200 - 10 = 190.
        if (index != -1 && text.length() > MAX_CHAR_LENGTH) {
            isSubstringNeeded = true;
            String tempText = text.substring(0, index);
            int lastDotIndex = tempText.lastIndexOf(".");
            int diff = 10;
            int start = index - diff;
            if (start < 0) start = 0;
            // Begins at the sentence start when the match would still fit. A dot at 180 with a
            // five-character query at 200 gives 200 + 5 - 180 = 25, so start becomes 181; a match
            // ending before 150 starts at 0.
            if (lastDotIndex != -1 && (index + mRecentSearchStringLength - lastDotIndex) < MAX_CHAR_LENGTH) {
                start = lastDotIndex + 1;
            } else if (index + mRecentSearchStringLength < MAX_CHAR_LENGTH) {
                start = 0;
            }
            int end = start + MAX_CHAR_LENGTH;
            // The end is clamped to the text length, so a window near the end is shorter than 150
            // characters.
            text = text.substring(start, ((end > text.length() ? text.length() : end)));
            // Index positions shift after cropping, so the match is searched for again inside the
            // window.
            normalizedString = Normalizer.normalize(text, Normalizer.Form.NFD)
                    .replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();
            matchForHighlightString = normalizedString.toLowerCase();
            index = matchForHighlightString.indexOf(mRecentSearchString.toLowerCase());
        }
        // Cropped text always gets the ellipsis; uncropped text gets it only when cut to 150
        // characters.
        if (isSubstringNeeded)
            text = text.concat(" ...");
        else if (text.length() > MAX_CHAR_LENGTH)
            text = text.substring(0, MAX_CHAR_LENGTH).concat(" ...");
        if (index < 0)
            return text;
        else {
            Spannable highlighted = new SpannableString(text);
            // Each pass colours and bolds one occurrence, and the loop ends when no further
            // occurrence is found.
            while (index >= 0) {
                // Both span ends are clamped to the text length, so a match that runs past the
                // cropped text still gives valid bounds.
                highlighted.setSpan(new ForegroundColorSpan(mResources.getColor(R.color.green_light)), index
                                > text.length() ? text.length() : index, (index + mRecentSearchStringLength) > text.length() ? text.length() :
                                (index + mRecentSearchStringLength),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                highlighted.setSpan(new StyleSpan(Typeface.BOLD), index
                        > text.length() ? text.length() : index, (index + mRecentSearchStringLength)
                        > text.length() ? text.length() : index + mRecentSearchStringLength, 0);
                // The next search starts just after the current match, capped at the text length,
                // so occurrences never overlap and the loop moves forward.
                index = normalizedString.indexOf(mRecentSearchString, Math.min(index + mRecentSearchStringLength, text.length()));
            }
            return highlighted;
        }
    }
}
