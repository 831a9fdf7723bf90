/*
 * Backs the searchable destination list, shown either in a DestinationActivity or in a
 * DestinationFragment depending on the constructor flag. Two list references drive it.
 * mSortedListHashMapOriginal holds every destination, and mDataList points either at that same
 * list or at a filtered copy made by getFilter. The onDataSetChanged overloads refill the full
 * list in place and point mDataList back at it, while reset only restores the reference. After
 * each filter pass, the matching host is told whether any rows matched.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.activity.DestinationActivity;
import com.app.twoway.fragments.DestinationFragment;
import com.app.twoway.object.DestinationJsonModel.DestinationGroup;
import com.app.twoway.object.DestinationJsonModel.DestinationObj;
import com.app.twoway.util.SortedListHashMap;
import com.app.twoway.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class DestinationListAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater mInflater;
    private DestinationFragment mDestinationFragment;
    private Resources mResources;
    private Context context;
    private DestinationActivity mDestinationActivity;
    /**
     * Decides which host receives no-result updates; only the host matching this flag is stored.
     */
    private boolean mIsFromActivity;
    private ArrayList<DestinationObj> mSortedListHashMapOriginal;
    private ArrayList<DestinationObj> mDataList;

    public DestinationListAdapter(Context context,
                                  DestinationFragment destinationFragment, DestinationActivity destinationActivity, boolean isFromActivity) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        mResources = context.getResources();
        if (isFromActivity) {
            mIsFromActivity = true;
            mDestinationActivity = destinationActivity;
        } else
            mDestinationFragment = destinationFragment;
        mDataList = new ArrayList<>();
        // Both names start as the same list object, so unfiltered views read the full data
        // directly.
        mSortedListHashMapOriginal = mDataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public DestinationObj getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.item_destination_list_adapter, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DestinationObj destinationObj = getItem(position);
        holder.airportCode.setText(destinationObj.airport_code);
        holder.airportName.setText(destinationObj.airport_name);
        holder.hotelName.setText(destinationObj.hotel_name);
        holder.hotelAddress.setText(destinationObj.hotel_address);
        // updated_on goes through Long.valueOf and is shown as relative time after the localized
        // updated label.
        holder.updatedDate.setText(mResources.getString(R.string.updated)
                + " "
                + TimeUtils.getRemainingTime(mResources, Long.valueOf(destinationObj.updated_on)));
        // The divider is hidden only on the last row of whichever list is showing.
        holder.divider.setVisibility(position == mDataList.size() - 1 ? View.GONE
                : View.VISIBLE);

        return convertView;
    }

    private static class ViewHolder {
        final TextView airportCode;
        final TextView airportName;
        final TextView hotelName;
        final TextView hotelAddress;
        final TextView updatedDate;
        final View divider;

        private ViewHolder(View row) {
            airportCode = (TextView) row.findViewById(R.id.airport_code);
            airportName = (TextView) row.findViewById(R.id.airport_name);
            hotelName = (TextView) row.findViewById(R.id.hotel_name);
            hotelAddress = (TextView) row.findViewById(R.id.hotel_address);
            updatedDate = (TextView) row.findViewById(R.id.updated_date);
            divider = row.findViewById(R.id.divider);
        }
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // Runs on the UI thread after filtering. It swaps in the result list and
                // invalidates the view so rows rebind against it.
                mDataList = (ArrayList<DestinationObj>) results.values;
                notifyDataSetInvalidated();
                // An empty result, such as a query that matches nothing, tells the host to show
                // its no-result state.
                if (mIsFromActivity)
                    mDestinationActivity.setNoResultFoundVisibility(mDataList
                            .size() == 0);
                else
                    mDestinationFragment.setNoResultFoundVisibility(mDataList
                            .size() == 0);
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                ArrayList<DestinationObj> constraintArrayList = new ArrayList<DestinationObj>();
                // A blank or whitespace-only query returns the full list itself instead of a
                // filtered copy.
                if (TextUtils.getTrimmedLength(constraint) != 0) {
                    // match airport name, airport code or hotel name, case-insensitively
                    constraint = constraint.toString().toLowerCase();
                    // Runs on the Filter's worker thread. It always scans the full list, never an
                    // earlier result, so both narrowing and widening a query work.
                    for (int i = 0; i < mSortedListHashMapOriginal
                            .size(); i++) {
                        DestinationObj obj1 = mSortedListHashMapOriginal
                                .get(i);
                        // Example: the query Lon becomes lon and keeps a destination whose airport
                        // name is London, whatever its code or hotel.
                        if (obj1.airport_name.toLowerCase().contains(constraint.toString())
                                || obj1.airport_code.toLowerCase().contains(constraint.toString())
                                || obj1.hotel_name.toLowerCase().contains(constraint.toString())) {
                            constraintArrayList.add(obj1);
                        }
                    }

                    results.count = constraintArrayList.size();
                    results.values = constraintArrayList;
                } else if (mSortedListHashMapOriginal != null) {
                    results.count = mSortedListHashMapOriginal.size();
                    results.values = mSortedListHashMapOriginal;
                }
                return results;
            }
        };
        return filter;
    }

    public synchronized void onDataSetChanged(
            SortedListHashMap<Integer, DestinationGroup> mDataList) {
        if (mDataList != null) {
            // Shows the original list again and refills it, so later searches and reset() see
            // the new data.
            this.mDataList = mSortedListHashMapOriginal;
            // Clearing the shared full list also empties what is shown until it is refilled below.
            this.mDataList.clear();
            DestinationObj obj;
            Iterator<Integer> iterator = mDataList.iterator();
            while (iterator.hasNext()) {
                // Flattens each group's destination.updated entries in the map's iteration order,
                // before sorting.
                for (Object object : mDataList
                        .getByKey(iterator.next())
                        .destination.updated) {
                    obj = (DestinationObj) object;
                    this.mDataList
                            .add(obj);
                }
            }
            Collections.sort(this.mDataList, new Comparator<DestinationObj>() {
                @Override
                public int compare(DestinationObj obj1, DestinationObj obj2) {
                    // Sorts case-insensitively by airport_code. When either code is null, the pair
                    // counts as equal.
                    return (obj1.airport_code != null && obj2.airport_code != null) ?
                            obj1.airport_code.compareToIgnoreCase(obj2.airport_code) : 0;
                }
            });
            notifyDataSetChanged();
        }
    }

    /**
     * Does the same refill as the map overload but keeps the caller's order without sorting. A
     * null list is ignored.
     */
    public void onDataSetChanged(ArrayList<DestinationObj> mDataList) {
        if (mDataList != null) {
            this.mDataList = mSortedListHashMapOriginal;
            this.mDataList.clear();
            this.mDataList.addAll(mDataList);
            notifyDataSetChanged();
        }
    }

    /**
     * Restores the unfiltered list.
     */
    public void reset() {
        // No notify call is made here, so the list view shows the full list only after its next
        // refresh.
        mDataList = mSortedListHashMapOriginal;
    }


}
