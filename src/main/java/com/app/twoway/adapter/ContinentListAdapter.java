/*
 * Shows destination groups as rows with an image, a name, a destination count and a relative
 * update time, drawn from a SortedListHashMap filled by onDataSetChanged. getView recycles rows
 * through a static holder, hides the divider under the last row, and blanks any row whose data is
 * incomplete. Images load through UtilityFunctions with display options built once in the
 * constructor. These options show the same placeholder while loading, for an empty address and on
 * failure, and they cache in memory and on disk.
 */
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

import com.app.twoway.R;
import com.app.twoway.data.AppConstant;
import com.app.twoway.object.DestinationJsonModel;
import com.app.twoway.util.SortedListHashMap;
import com.app.twoway.util.TimeUtils;
import com.app.twoway.util.UtilityFunctions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Adapter class to show list of continents
 */

public class ContinentListAdapter extends BaseAdapter {

    private Context context;

    private SortedListHashMap<Integer, DestinationJsonModel.DestinationGroup> mDataList;
    private LayoutInflater mInflater;
    private Resources mResources;

    private DisplayImageOptions displayImageOptions;

    /**
     * Constructor for adapter class
     *
     * @param context activity context
     */
    public ContinentListAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // Starts empty, so the list shows no rows until onDataSetChanged supplies data.
        mDataList = new SortedListHashMap<>(null);
        mResources = context.getResources();
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_destination_placeholder)
                .showImageForEmptyUri(R.drawable.ic_destination_placeholder)
                .showImageOnFail(R.drawable.ic_destination_placeholder)
                .cacheOnDisk(true).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    /**
     * This method is used as onDataSetChanged listener method.
     *
     * @param sortedListHashMap sorted continent list by updated date time
     */
    public void onDataSetChanged(SortedListHashMap<Integer, DestinationJsonModel.DestinationGroup> sortedListHashMap) {
        // A null map is ignored and the current rows stay; otherwise the entries are copied into
        // this adapter's own map and the list redraws.
        if (sortedListHashMap != null) {
            mDataList.clear();
            mDataList.addAll(sortedListHashMap);
            notifyDataSetChanged();
        }

    }


    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public DestinationJsonModel.DestinationGroup getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        DestinationJsonModel.DestinationGroup data;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_continent_list_adapter, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A row is filled only when the group, its destination and the updated list all exist; the
        // count uses the singular word for 0 or 1 entries and the plural above that (1
        // destination, 3 destinations), and updated_on is parsed as a long for the relative time.
        data = getItem(position);

        // Only the last row hides its divider, e.g. with five items position 4 gets GONE; every
        // other row sets it visible again, since recycled rows may carry either state.
        convertView.findViewById(R.id.divider).setVisibility(position == mDataList.size() - 1 ? View.GONE : View.VISIBLE);

        // A row with missing data is cleared so it does not show what its recycled view last showed.
        if (data != null && data.destination != null && data.destination.updated != null) {
            // set destination count
            viewHolder.textViewDestinationCount.setText(new StringBuilder()
                    .append(data.destination.updated.size() <= 1 ? data.destination.updated.size() + " " + mResources.getString(R.string.destination) :
                            data.destination.updated.size() + " " + mResources.getString(R.string.destinations)).toString());
            // set date updated
            viewHolder.textViewDate.setText(new StringBuilder().append(mResources.getString(R.string.updated))
                    .append(" ").append(TimeUtils.getRemainingTime(mResources, Long.valueOf(data.updated_on).longValue())).toString()
            );

            // set name
            viewHolder.textViewName.setText(data.name);

            // sets image
            UtilityFunctions.displayImage(viewHolder.imageView, AppConstant.IMAGE_AREA_URL,
                    data.image_name, displayImageOptions);
        } else {
            viewHolder.textViewDestinationCount.setText("");
            viewHolder.textViewDate.setText("");
            viewHolder.textViewName.setText("");
            // Cancelling the pending load keeps an earlier image request for this recycled view
            // from replacing the placeholder set next.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.imageView);
            viewHolder.imageView.setImageResource(R.drawable.ic_destination_placeholder);
        }
        return convertView;
    }

    /**
     * View Holder class to hold all the object instances ans reuse to prevent repeated findviewById call
     */
    private static class ViewHolder {
        /**
         * Views are looked up once per inflated row, and the holder is static so it keeps no
         * reference to the adapter.
         */
        final ImageView imageView;
        final TextView textViewName;
        final TextView textViewDestinationCount;
        final TextView textViewDate;

        private ViewHolder(View itemView) {
            imageView = (ImageView) itemView.findViewById(R.id.image_view_destination);
            textViewName = (TextView) itemView.findViewById(R.id.continent_name);
            textViewDestinationCount = (TextView) itemView.findViewById(R.id.destination_count);
            textViewDate = (TextView) itemView.findViewById(R.id.destination_updated_date);
        }
    }
}
