/*
 * Shows report types in a list and narrows them by a case-insensitive substring search on the
 * name. It keeps two SortedListHashMap references: a master map of every type received, and the
 * map the list actually reads. Both point at the same object until a search publishes a separate
 * filtered map. Updates are routed by checking whether the two references are the same object.
 * reset points the view back at the master map.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.object.ReportsJsonModel;
import com.app.twoway.util.SortedListHashMap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Comparator;

public class ReportTypesSearchAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater mInflater;
    /**
     * Read by getCount, getItem and getView. It starts as the same object as the master map, and
     * publishResults swaps in whatever map the filter produced, so an identity check against the
     * master tells whether a search result is on screen.
     */
    private SortedListHashMap<Integer, ReportsJsonModel.ReportType> filteredList;
    /**
     * Holds every report type pushed in through onChangedHashMapData. Filtering only reads it, so
     * clearing a search can always fall back to the full set.
     */
    private SortedListHashMap<Integer, ReportsJsonModel.ReportType> mSortedListHashMapOriginal;
    private Context mContext;
    private final DisplayImageOptions options;

    public ReportTypesSearchAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Names are compared in upper case, so "bridge" and "Bridge" sort together. The next line
        // shares this single instance rather than copying it.
        filteredList = new SortedListHashMap<>(new CompareReportTypes());
        mSortedListHashMapOriginal = filteredList;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_place_holder_report_thumb) // resource or drawable
                .showImageForEmptyUri(R.drawable.ic_place_holder_report_thumb) // resource or drawable
                .showImageOnFail(R.drawable.ic_place_holder_report_thumb) // resource or drawable
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

    }

    @Override
    public int getCount() {
        return filteredList.size();
    }

    @Override
    public ReportsJsonModel.ReportType getItem(int position) {
        return filteredList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        // Inflate and look up the two text views only for a new row. Recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_report_type, null);
            viewHolder = new ViewHolder(
                    (TextView) convertView.findViewById(R.id.textview_type_name),
                    (TextView) convertView.findViewById(R.id.textview_type_description));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.name.setText(filteredList.get(position).name);

        String strHintDescription = filteredList.get(position).hint_desc;
        // A null or empty hint hides the field. GONE must be set explicitly because a recycled row
        // may still show the previous item's hint.
        if (!TextUtils.isEmpty(strHintDescription)) {
            viewHolder.hint_desc.setText(strHintDescription);
            viewHolder.hint_desc.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hint_desc.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the reference instead of copying entries. For an empty query this puts
                // the master map itself back on screen.
                filteredList = ((SortedListHashMap) results.values);
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Built with null where the master map was given a comparator.
                SortedListHashMap<Integer, ReportsJsonModel.ReportType> filterableString = new SortedListHashMap<>(null);
                // A query of only spaces counts as empty. The master instance itself is returned,
                // not a copy, so after publishing the identity check in onChangedHashMapData sees
                // no active search.
                if (TextUtils.getTrimmedLength(constraint) == 0) {
                    if (mSortedListHashMapOriginal != null) {
                        results.count = mSortedListHashMapOriginal.size();
                        results.values = mSortedListHashMapOriginal;
                    }
                    return results;
                } else {
                    // Only the name is searched, after lowercasing both sides. For example, query
                    // "Road" becomes "road" and matches a type named "Pothole on Road".
                    String filterStr = constraint.toString().toLowerCase();
                    for (int i = 0; i < mSortedListHashMapOriginal.size(); i++) {
                        ReportsJsonModel.ReportType reportType = mSortedListHashMapOriginal.get(i);
                        if (reportType.name.toLowerCase().contains(filterStr.toString())) {
                            filterableString.add(reportType.id, reportType);
                        }
                    }
                    results.count = filterableString.size();
                    results.values = filterableString;

                }
                return results;
            }
        };
    }

    public void onChangedHashMapData(SortedListHashMap<Integer, ReportsJsonModel.ReportType> sortedListHashMap) {
        // Adds into the original list, and also into the list currently shown when a search has
        // replaced it with a filtered one.
        mSortedListHashMapOriginal.addAll(sortedListHashMap);
        // Compares identity, not contents. A filtered map holding every entry still counts as a
        // separate list and receives the same additions.
        if (filteredList != mSortedListHashMapOriginal) {
            filteredList.addAll(sortedListHashMap);
        }
        notifyDataSetChanged();
    }

    public void onChangedListData(ArrayList<ReportsJsonModel.ReportType> updatedList) {
        for (ReportsJsonModel.ReportType reportType : updatedList) {
            // Writes into whichever map is currently shown, which is the master map only while no
            // search result has replaced it.
            filteredList.add(reportType.id, reportType);
        }
        notifyDataSetChanged();
    }

    public void reset() {
        // Only swaps the reference. The list redraws from the master map after the next
        // notifyDataSetChanged.
        filteredList = mSortedListHashMapOriginal;
    }

    private static class ViewHolder {
        final TextView name, hint_desc;

        private ViewHolder(TextView name, TextView hint_desc) {
            this.name = name;
            this.hint_desc = hint_desc;
        }
    }

    private class CompareReportTypes implements Comparator<ReportsJsonModel.ReportType> {
        @Override
        public int compare(ReportsJsonModel.ReportType o1, ReportsJsonModel.ReportType o2) {
            return o1.name.toUpperCase().compareTo(o2.name.toUpperCase());
        }
    }
}
