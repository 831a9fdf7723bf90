/*
 * Lists report groups, showing each group's name and the size of its reportType.updated list as a
 * count. onDataChanged replaces every entry by clearing the SortedListHashMap and copying the
 * given map into it, then asks the list to redraw; the map is created in the constructor and kept
 * for the adapter's life.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.object.ReportsJsonModel;
import com.app.twoway.util.SortedListHashMap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ReportListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private SortedListHashMap<Integer, ReportsJsonModel.ReportGroup> mList;
    private Context context;
    private final DisplayImageOptions options;

    public ReportListAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mList = new SortedListHashMap<>(null);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_place_holder_report_thumb)
                .showImageForEmptyUri(R.drawable.ic_place_holder_report_thumb)
                .showImageOnFail(R.drawable.ic_place_holder_report_thumb)
                .cacheOnDisk(true).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    @Override
    public int getCount() {
        if (mList == null)
            return 0;
        return mList.size();
    }

    @Override
    public ReportsJsonModel.ReportGroup getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, and hasStableIds returns false, so the list does not rely on ids
        // to track rows.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ParentViewHolder viewHolder;
        View mainView;

        // A new row is inflated and its TextViews are cached in a ParentViewHolder tag; a recycled
        // row reuses that holder and skips findViewById.
        if (convertView == null) {
            viewHolder = new ParentViewHolder();
            mainView = mInflater.inflate(R.layout.item_report_group, null);
            viewHolder.textReportGroupName = (TextView) mainView.findViewById(R.id.textview_group_name);
            viewHolder.textReportGroupCount = (TextView) mainView.findViewById(R.id.textview_group_count);
            mainView.setTag(viewHolder);
        } else {
            mainView = convertView;
            viewHolder = (ParentViewHolder) mainView.getTag();
        }

        ReportsJsonModel.ReportGroup current = getItem(position);
        viewHolder.textReportGroupName.setText(current.name);
        // The count is the number of entries in reportType.updated; for example, three updated
        // reports show "3".
        viewHolder.textReportGroupCount.setText(String.valueOf(current.reportType.updated.size()));

        return mainView;
    }

    class ParentViewHolder {
        private TextView textReportGroupName, textReportGroupCount;

        ParentViewHolder() {
        }
    }


    public void onDataChanged(SortedListHashMap<Integer, ReportsJsonModel.ReportGroup> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }
}
