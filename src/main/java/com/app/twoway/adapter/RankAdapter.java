/*
 * Shows a list of named entries for one of two categories: category 1 draws from the rank list and
 * category 6 from the group list held by BaseAndFleetHelper. The constructor loads the chosen list
 * into a SortedListHashMap, drops the entry under key -1, then rebuilds the map in name order, and
 * the rows keep that order for the adapter's life. getView fills each row with the entry's name
 * and shows its image only when the entry's id is in the matching static id set in
 * MembersFragment.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.data.AppConstant;
import com.app.twoway.database.baseFleet.BaseAndFleetHelper;
import com.app.twoway.fragments.MembersFragment;
import com.app.twoway.object.JsonModels;
import com.app.twoway.util.SortedListHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RankAdapter extends BaseAdapter implements AppConstant {

    private LayoutInflater mInflater;
    private int mCategory;
    /**
     * Entries keyed by id; filled and reordered only in the constructor, and never changed
     * afterwards by this class.
     */
    private SortedListHashMap<Integer, JsonModels.BaseAndFleetObj> mCategorySortedListHashMap;

    public class ViewHolder {
        TextView textView;
        ImageView imageView;
    }

    public RankAdapter(Context context, int category) {
        this.mCategory = category;
        mInflater = LayoutInflater.from(context);
        mCategorySortedListHashMap = new SortedListHashMap<>(null);

        // category 1 lists ranks, category 6 lists groups
        if (mCategory == 1) {
            mCategorySortedListHashMap.addAll(BaseAndFleetHelper.getInstance(context).getmRankList());
        } else if (mCategory == 6) {
            mCategorySortedListHashMap.addAll(BaseAndFleetHelper.getInstance(context).getmGroupList());
        }
        // For any category other than 1 or 6 nothing was added, so the map stays empty and
        // getCount returns 0.
        mCategorySortedListHashMap.removeKey(-1);

        sortValuesAlphabetically();
    }

    private void sortValuesAlphabetically() {
        List<JsonModels.BaseAndFleetObj> sortedList = new ArrayList<>(mCategorySortedListHashMap.getValues());
        Collections.sort(sortedList, new Comparator<JsonModels.BaseAndFleetObj>() {
            @Override
            public int compare(JsonModels.BaseAndFleetObj lhs, JsonModels.BaseAndFleetObj rhs) {
                // Names are compared upper-cased, so case is ignored, and equal names fall back to
                // id order. For example "beta" (id 5), "Alpha" (id 3) and "alpha" (id 2) sort as
                // alpha(2), Alpha(3), beta(5).
                int compFlag = lhs.name.toUpperCase().compareTo(rhs.name.toUpperCase());
                if (compFlag == 0) {
                    compFlag = lhs.id < rhs.id ? -1 : 1;
                }
                return compFlag;
            }
        });
        // The map is cleared and refilled so that its entries are added in the sorted order rather
        // than their load order.
        mCategorySortedListHashMap.clear();
        for (JsonModels.BaseAndFleetObj baseAndFleetObj : sortedList) {
            mCategorySortedListHashMap.add(baseAndFleetObj.id, baseAndFleetObj);
        }
    }

    @Override
    public int getCount() {
        return mCategorySortedListHashMap.size();
    }

    @Override
    public JsonModels.BaseAndFleetObj getItem(int i) {
        return mCategorySortedListHashMap.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        View inflated;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            inflated = mInflater.inflate(R.layout.item_category_layout, null);
            viewHolder.textView = (TextView) inflated.findViewById(R.id.textview_screen_name);
            viewHolder.imageView = (ImageView) inflated.findViewById(R.id.image_view);
            inflated.setTag(viewHolder);
        } else {
            inflated = convertView;
            viewHolder = (ViewHolder) inflated.getTag();
        }

        viewHolder.textView.setText(getItem(position).name);

        // Only categories 1 and 6 set the image visibility, and the static sets are read each time
        // a row is drawn, so a row reflects their contents at that moment.
        if (mCategory == 1) {
            viewHolder.imageView.setVisibility(
                    (MembersFragment.mRankIdHashSet != null && MembersFragment.mRankIdHashSet.contains(getItem(position).id))
                            ? View.VISIBLE : View.GONE);
        } else if (mCategory == 6) {
            viewHolder.imageView.setVisibility(
                    (MembersFragment.mGroupIdHashSet != null && MembersFragment.mGroupIdHashSet.contains(getItem(position).id))
                            ? View.VISIBLE : View.GONE);
        }
        return inflated;
    }
}
