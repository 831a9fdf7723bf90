package com.app.twoway.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.app.twoway.R;
import com.app.twoway.data.AppConstant;
import com.app.twoway.database.Journals.JournalsApi;
import com.app.twoway.object.JournalsJsonModel.JournalGroupObject;
import com.app.twoway.util.SortedListHashMap;
import com.app.twoway.util.UtilityFunctions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Journals Group Adapter which contains Individual Group Categories
 */
public class JournalsGroupAdapter extends BaseAdapter implements AppConstant {

    private Context mContext;
    private LayoutInflater mInflater;
    private Resources mResources;
    private final DisplayImageOptions options;
    private ArrayList<JournalGroupObject> mJournalGroupsList;
    private JournalsApi mJournalsApi;

    /**
     * Instantiates a new Journals group adapter.
     *
     * @param context the context
     */
    public JournalsGroupAdapter(Context context) {

        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        mResources = mContext.getResources();
        this.mJournalGroupsList = new ArrayList<>();
        this.mJournalsApi = JournalsApi.getInstance(mContext);
        // Null placeholders mean nothing is drawn while loading, for empty URIs or on failure, so
        // a recycled row may briefly show the previous group's image.
        options = new DisplayImageOptions.Builder().showImageOnLoading(null)
                .showImageForEmptyUri(null)
                .showImageOnFail(null)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

    }


    @Override
    public int getCount() {
        return mJournalGroupsList.size();
    }


    @Override
    public JournalGroupObject getItem(int position) {
        return mJournalGroupsList.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Rows are inflated only when there is no view to recycle; otherwise the holder saved in
        // the tag is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_journal_group_v3, null);
            holder = new ViewHolder((ImageView) convertView.findViewById(R.id.image_view_journals),
                    (TextView) convertView.findViewById(R.id.name),
                    (TextView) convertView.findViewById(R.id.unread_count),
                    (TextView) convertView.findViewById(R.id.journal_count),
                    (CardView) convertView.findViewById(R.id.cardview_image_group));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // group image
        UtilityFunctions.checkForGroupImage(holder.cardViewImageGroup, holder.imageView, IMAGE_JOURNAL_URL_GROUP,
                mJournalGroupsList.get(position).image, options);

        // group name
        holder.name.setText(mJournalGroupsList.get(position).name);
        // number of journals in the group
        String journalsCount = mJournalGroupsList.get(position).journalCount +
                (mJournalGroupsList.get(position).journalCount == 1 ? " " + mResources.getString(R.string.journal) :
                        " " + mResources.getString(R.string.journals));
        holder.journalCount.setText(journalsCount);

        // The unread count is queried on every bind, so scrolling runs this lookup once per
        // visible row.
        int unread = mJournalsApi.countUnreadJournals(mJournalGroupsList.get(position).id);
        // Every branch sets the visibility, because a recycled row may still show the badge from
        // another group.
        if (unread > 0) {
            holder.unread.setVisibility(View.VISIBLE);
            holder.unread.setText(String.valueOf(unread));
        } else {
            holder.unread.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Reloads the data list from the given map and sorts it
     *
     * @param data the data
     */
    public void onDataChanged(SortedListHashMap<Integer, JournalGroupObject> data) {

        // A null map is ignored and the current list is kept; a non-null empty map clears the
        // list.
        if (data != null) {
            mJournalGroupsList.clear();
            mJournalGroupsList.addAll(data.getValues());
            // Sorted after copying, because the map's value order is not used for display.
            Collections.sort(mJournalGroupsList, JournalGroupObject.compareGroupJournals);
            notifyDataSetChanged();
        }
    }


    /**
     * View holder for efficient scrolling
     */
    private static class ViewHolder {

        final ImageView imageView;
        final TextView name;
        final TextView unread;
        final TextView journalCount;
        final CardView cardViewImageGroup;

        private ViewHolder(ImageView imageView, TextView name, TextView unread, TextView journalCount,
                           CardView cardViewImageGroup) {

            this.imageView = imageView;
            this.name = name;
            this.unread = unread;
            this.journalCount = journalCount;
            this.cardViewImageGroup = cardViewImageGroup;
        }
    }
}
