/*
 * Drives the search screen list in two modes, chosen by the length of the last published query.
 * With no query it shows a header row followed by the recent-search strings; with a query it shows
 * newsletter or journal items whose title or tag-free description contains the query, with the
 * matches highlighted. The item source is picked once in the constructor from the class code.
 * getFilter's results replace mFilterList and the stored query together on the UI thread before
 * the list is redrawn. Tapping a recent search feeds it back through the same filter, tapping an
 * item opens its detail screen, and tapping the star passes its position to the listener.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.R;
import com.app.twoway.TwoWayApp;
import com.app.twoway.activity.BaseActivity;
import com.app.twoway.activity.JournalDetailActivity;
import com.app.twoway.activity.NewsletterDetailActivity;
import com.app.twoway.activity.SearchActivity;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.BaseViewHolder;
import com.app.twoway.database.Journals.JournalsHelper;
import com.app.twoway.database.ParentObJ;
import com.app.twoway.database.newsletter.NewsLetterHelper;
import com.app.twoway.listener.OnFavouriteItemClickListener;
import com.app.twoway.object.JournalsJsonModel;
import com.app.twoway.object.NewsLettersJsonModel;
import com.app.twoway.util.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;

public class SearchRecyclerAdapterV3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable, AppConstant {

    private Context mContext;
    /**
     * Class code from the caller: 1 selects newsletters, 4 selects unarchived journals, and any
     * other value selects group journals; it also picks the item layout in onCreateViewHolder.
     */
    private int mWhichClass;
    /**
     * Number of characters kept before the first match when highlight trims a long text.
     */
    private static final int HIGHLIGHT_TEXT_START_INDEX = 20;

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_RECENT_SEARCH = 2;
    private static final int TYPE_SEARCH_ITEM = 3;

    private LayoutInflater mLayoutInflater;
    /**
     * Rows shown in search mode; each published filter result replaces this list, and the
     * positions stored in view tags index it.
     */
    private ArrayList<ParentObJ> mFilterList;
    /**
     * Unfiltered source list; at construction it is the same object as mFilterList, and an empty
     * query publishes this very object back, so the in-place sort in publishResults also reorders
     * it.
     */
    private ArrayList<ParentObJ> mOriginalItemList;
    /**
     * The caller's list, held by reference, so removals made through the cross button change the
     * caller's list as well.
     */
    private ArrayList<String> mRecentSearchArrayList;
    private String mRecentSearchString;
    /**
     * Zero means recent-search mode; it is set only in publishResults, together with
     * mRecentSearchString.
     */
    private int mRecentSearchStringLength;
    private Resources mResources;
    private OnFavouriteItemClickListener mOnFavouriteItemClickListener;

    public SearchRecyclerAdapterV3(Context context, ArrayList<String> recentSearchList, int currentClass, OnFavouriteItemClickListener onFavouriteItemClickListener) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mWhichClass = currentClass;
        mRecentSearchArrayList = recentSearchList;

        mFilterList = new ArrayList<>();

        // The helpers' values are copied into a new list here, so the adapter keeps this snapshot
        // of unarchived items.
        if (mWhichClass == 1)
            mFilterList.addAll(NewsLetterHelper.getInstance(mContext).getmUnArchiveItems().getValues());

        else if (mWhichClass == 4)
            mFilterList.addAll(JournalsHelper.getInstance(mContext).getmUnArchiveJournals().getValues());

        else
            mFilterList.addAll(JournalsHelper.getInstance(mContext).getmUnarchiveGroupJournals().getValues());

        // Both fields point at one list until the first filter result arrives.
        mOriginalItemList = mFilterList;
        mResources = mContext.getResources();
        mOnFavouriteItemClickListener = onFavouriteItemClickListener;
    }

    /**
     * Returns null instead of throwing for an out-of-range position, such as an index taken before
     * the list shrank.
     */
    public ParentObJ getItem(int position) {
        if (mFilterList != null && position >= 0 && position < mFilterList.size())
            return mFilterList.get(position);

        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // In recent-search mode row 0 is the header and row n shows recent entry n-1; the 0
        // results only occur when getItemCount is also 0.
        if (mRecentSearchStringLength == 0) {
            if (mRecentSearchArrayList == null || mRecentSearchArrayList.size() <= 0) {
                return 0;
            }

            if (position == 0) {
                return TYPE_HEADER;
            }
            return TYPE_RECENT_SEARCH;
        }

        if (mFilterList == null || mFilterList.size() <= 0) {
            return 0;
        }

        return TYPE_SEARCH_ITEM;
    }

    @Override
    public int getItemCount() {
        // Example: three recent searches and no query give four rows, the header plus three
        // entries; an empty recent list gives no rows, so the header never appears alone.
        if (mRecentSearchStringLength == 0) {
            if (mRecentSearchArrayList == null || mRecentSearchArrayList.size() <= 0) {
                return 0;
            }
            return mRecentSearchArrayList.size() + 1;
        }

        if (mFilterList == null || mFilterList.size() <= 0) {
            return 0;
        }

        return mFilterList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            view = mLayoutInflater.inflate(R.layout.recent_search_header_layout, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == TYPE_RECENT_SEARCH) {
            view = mLayoutInflater.inflate(R.layout.recent_search_item_layout, parent, false);
            return new RecentSearchViewHolder(view);
        } else if (viewType == TYPE_SEARCH_ITEM) {
            // Newsletter searches (class 1) use the newsletter row layout, and every other class
            // uses the journal layout.
            view = mWhichClass == 1 ?
                    mLayoutInflater.inflate(R.layout.item_search_list_layout, parent, false) :
                    mLayoutInflater.inflate(R.layout.item_search_list_journals, parent, false);
            return new ItemViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The header has fixed content, so binding does nothing for it.
        if (holder == null || holder instanceof HeaderViewHolder) {
            return;
        }
        // The adapter position minus one skips the header row.
        if (holder instanceof RecentSearchViewHolder) {
            ((RecentSearchViewHolder) holder).recentSearchTextView.setText(mRecentSearchArrayList.get(position - 1));
        } else {
            ParentObJ parentObJ = mFilterList.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            // The position is stored on both clickable views so that ItemViewHolder.onClick can
            // look the item up in mFilterList.
            itemViewHolder.layoutSearchItem.setTag(position);
            itemViewHolder.imageViewStar.setTag(position);

            itemViewHolder.title.setText(highlight(parentObJ.title));
            // dateTimeStamp is in seconds; 1000L turns it into milliseconds and makes the product
            // long.
            itemViewHolder.feedsDate.setText(TimeUtils.getEventDate(mResources, (parentObJ.dateTimeStamp * 1000L), false).toUpperCase());
            itemViewHolder.description.setText(highlight(parentObJ.description_notags));

            // Newsletters show a label and their issue highlights; journals hide the label and
            // show the group name in that same TextView.
            if (parentObJ instanceof NewsLettersJsonModel.NewsLetter) {
                itemViewHolder.label.setVisibility(View.VISIBLE);
                itemViewHolder.setLabelForNewsletter(parentObJ, mContext);
                updateView(itemViewHolder, IMAGE_NEWSLETTER_URL, parentObJ.image, parentObJ.issue_highlights, TwoWayApp.getmNewsletterDisplayOption(), parentObJ);
            } else {
                itemViewHolder.label.setVisibility(View.GONE);
                updateView(itemViewHolder, IMAGE_JOURNAL_URL, parentObJ.image, parentObJ.group_name, TwoWayApp.getmJournalDisplayOption(), parentObJ);
            }
        }
    }

    /**
     * Applies image, attachment, favourite and read state through BaseViewHolder helpers;
     * group_name is only the text for the issue_highlight view, holding either issue highlights or
     * a group name.
     */
    private void updateView(ItemViewHolder itemViewHolder, String url, String image, String group_name, DisplayImageOptions mNewsletterDisplayOption, ParentObJ parentObJ) {

        itemViewHolder.checkForImage(url, image, mNewsletterDisplayOption);
        itemViewHolder.checkForAttachment(parentObJ, mContext);
        itemViewHolder.checkForFavourite(parentObJ);
        itemViewHolder.issue_highlight.setText(group_name);
        itemViewHolder.checkForReadUnread(parentObJ);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                ArrayList<ParentObJ> filterList = new ArrayList<>();
                if (TextUtils.getTrimmedLength(charSequence) != 0) {
                    String filterPattern = charSequence.toString().toLowerCase();

                    for (int i = 0; i < mOriginalItemList.size(); i++) {
                        ParentObJ parentObJ = mOriginalItemList.get(i);
                        if ((parentObJ.description_notags != null && parentObJ.description_notags.toLowerCase().contains(filterPattern)) ||
                                (parentObJ.title != null && parentObJ.title.toLowerCase().contains(filterPattern))) {
                            filterList.add(parentObJ);
                        }
                    }
                    results.count = filterList.size();
                    results.values = filterList;

                } else {
                    // A blank or whitespace-only query restores the whole original list.
                    if (mOriginalItemList != null) {
                        results.count = mOriginalItemList.size();
                        results.values = mOriginalItemList;
                    }
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                // A null result leaves the list, the query and the mode unchanged.
                if ((results != null) && (results.values != null)) {
                    mFilterList = (ArrayList<ParentObJ>) results.values;
                    // The query length and string are stored here on the UI thread, together with
                    // the list they belong to.
                    if (TextUtils.getTrimmedLength(charSequence) != 0) {
                        // The raw length, including any surrounding spaces, becomes the span
                        // length that highlight uses.
                        mRecentSearchStringLength = charSequence.length();
                        mRecentSearchString = (String) charSequence;
                    } else {
                        mRecentSearchStringLength = 0;
                    }
                    // Filtered and full lists alike are ordered with ParentObJ.dateComparator
                    // before the redraw.
                    Collections.sort(mFilterList, ParentObJ.dateComparator);
                    // A full refresh is used because both the row count and the mode can change.
                    notifyDataSetChanged();
                    ((SearchActivity) mContext).setNoResultFoundVisibility(mFilterList.size() == 0);
                }
            }
        };
    }

    // Marks every match of the search string; the text is cut to start a few characters before the first match.
    private CharSequence highlight(final String text) {
        if (text == null)
            return "";
        // Accents are stripped after NFD decomposition so that "café" is searched as "cafe"; the
        // index found is then applied to the original text.
        final String textNormalized = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();
        int indexOf = textNormalized.toLowerCase().indexOf(mRecentSearchString.toLowerCase());
        String highlightText = text;
        String normalizeText = textNormalized;

        if(indexOf != -1) {
            // Example: a first match at index 35 gives subIndex 15, so the text is cut to start
            // there and the match is found again at 20; a match at 8 gives subIndex 0, and nothing
            // is cut.
            int subIndex = (indexOf - HIGHLIGHT_TEXT_START_INDEX < 0) ? 0 : (indexOf - HIGHLIGHT_TEXT_START_INDEX);
            highlightText = text.substring(subIndex, text.length());
            normalizeText = Normalizer.normalize(highlightText, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();
            indexOf = normalizeText.toLowerCase().indexOf(mRecentSearchString.toLowerCase());
        }

        // No match in this field: the text is returned as it is, without spans.
        if (indexOf < 0) {
            return highlightText;
        }

        Spannable spannable = new SpannableString(highlightText);

        while (indexOf >= 0) {
            // Both ends are clamped to the text length so that setSpan always gets a range inside
            // the displayed text.
            int spanStart = Math.min(indexOf, highlightText.length());
            int spanEnd = Math.min(indexOf + mRecentSearchStringLength, highlightText.length());

            BackgroundColorSpan highlightSpan = new BackgroundColorSpan(ContextCompat.getColor(mContext, R.color.search_highlight_bg_color));
            spannable.setSpan(highlightSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The next search starts at the span end, so matches never overlap: "aa" in "aaaa"
            // marks 0-2 and then 2-4.
            indexOf = normalizeText.indexOf(mRecentSearchString.toLowerCase(), spanEnd);
        }
        return spannable;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView headerTextView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerTextView = (TextView) itemView.findViewById(R.id.recent_search_header);
        }
    }

    /**
     * Handles taps on the row and on the star; BaseViewHolder supplies the shared views such as
     * title, description and imageViewStar, and search rows always show the description.
     */
    class ItemViewHolder extends BaseViewHolder implements View.OnClickListener {
        LinearLayout layoutSearchItem;

        public ItemViewHolder(View itemView) {
            super(itemView);
            layoutSearchItem = (LinearLayout) itemView.findViewById(R.id.layout_search_item);
            description.setVisibility(View.VISIBLE);
            layoutSearchItem.setOnClickListener(this);
            imageViewStar.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_search_item:
                    // Reads the position set at bind time, which indexes mFilterList as it was
                    // when the row was bound.
                    int position = (int) v.getTag();
                    ParentObJ parentObJ = mFilterList.get(position);
                    // Newsletters are started directly with Intent extras, and journals go through
                    // switchActivityWithData with a Bundle carrying the same three keys; both then
                    // apply the bottom-to-top transition and hide the keyboard.
                    if (parentObJ instanceof NewsLettersJsonModel.NewsLetter) {
                        Intent intent = new Intent(mContext, NewsletterDetailActivity.class);
                        NewsLettersJsonModel.NewsLetter newsLetter = (NewsLettersJsonModel.NewsLetter) parentObJ;
                        intent.putExtra("key_id", newsLetter.id);
                        intent.putExtra("documents_list", newsLetter.documents);
                        intent.putExtra("is_news_feed_item", true);
                        mContext.startActivity(intent);
                        ((BaseActivity) mContext).overridePendingTransition(R.anim.bottom_to_top, R.anim.stay);
                    } else {
                        Bundle bundle = new Bundle();
                        JournalsJsonModel.JournalObject journalObject = (JournalsJsonModel.JournalObject) parentObJ;
                        bundle.putInt("key_id", journalObject.id);
                        bundle.putBoolean("is_news_feed_item", true);
                        bundle.putString("documents_list", ((JournalsJsonModel.JournalObject) parentObJ).documents);
                        ((BaseActivity) mContext).switchActivityWithData(JournalDetailActivity.class, bundle);
                        ((BaseActivity) mContext).overridePendingTransition(R.anim.bottom_to_top, R.anim.stay);
                    }
                    ((BaseActivity) mContext).hideKeyBoard();
                    break;
                case R.id.imageview_star:
                    // The position refers to mFilterList, not to the original list, so the
                    // listener has to resolve it against this adapter, for example through
                    // getItem.
                    int clickPostion = (int) v.getTag();
                    if (mOnFavouriteItemClickListener != null)
                        mOnFavouriteItemClickListener.onFavouriteItemClick(clickPostion);
                    break;

            }
        }
    }

    /**
     * In a recent-search row, the cross removes the entry and any other tap runs that search
     * again.
     */
    class RecentSearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView recentSearchTextView;
        ImageView crossImageView;

        public RecentSearchViewHolder(View itemView) {
            super(itemView);
            recentSearchTextView = (TextView) itemView.findViewById(R.id.recent_search_name);
            crossImageView = (ImageView) itemView.findViewById(R.id.recent_search_cross_image);
            crossImageView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Clicks that arrive while the row has no adapter position are ignored.
            if (position == RecyclerView.NO_POSITION) return;
            switch (v.getId()) {

                case R.id.recent_search_cross_image:
                    // Minus one skips the header; removing the last entry makes getItemCount 0, so
                    // the header disappears too.
                    mRecentSearchArrayList.remove(position - 1);
                    notifyDataSetChanged();
                    break;
                default:
                    ((BaseActivity) (mContext)).hideKeyBoard();
                    ((SearchActivity) (mContext)).setSearchText(mRecentSearchArrayList.get(position - 1));
                    // The same string is put in the search field and filtered, so the adapter
                    // switches to search mode once the results are published.
                    getFilter().filter(mRecentSearchArrayList.get(position - 1));
                    break;
            }
        }
    }
}
