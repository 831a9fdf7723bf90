/*
 * Backs a `ListView` of rank, base or fleet entries taken from `BaseAndFleetHelper`, chosen by a
 * section number. The entry with id -1 is always pinned first. The other entries are sorted by
 * name ignoring case, with equal names ordered by id. `getView` shows a mark on the row whose id
 * equals `mId` and greys out the row matching `mNotSelectableFleetId`. `notifyDataChanged` moves
 * that mark to a new id and redraws.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.twoway.R;
import com.app.twoway.data.AppConstant;
import com.app.twoway.database.baseFleet.BaseAndFleetHelper;
import com.app.twoway.object.JsonModels.BaseAndFleetObj;
import com.app.twoway.util.SortedListHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaseAndEquipmentAdapter extends BaseAdapter implements AppConstant {

    /**
     * Id of the currently chosen entry; its row shows the image. Updated by `notifyDataChanged`.
     */
    private int mId;

    /**
     * When true, the -1 entry is labelled "select" and never shows the mark; otherwise it is
     * labelled "any".
     */
    private boolean mEditProfileActivity;

    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * Entries keyed by id and also read by position in `getItem`.
     */
    private SortedListHashMap<Integer, BaseAndFleetObj> mBaseAndFleetObjSortedListHashMap;

    /**
     * Id of the entry drawn greyed out. Values -1 and 0 switch the greying off, and a selection
     * equal to this id never shows the mark.
     */
    private int mNotSelectableFleetId;

    public BaseAndEquipmentAdapter(Context context, int id, int sectionId, boolean editProfileActivity, int notSelectableFleetId) {
        this.mContext = context;
        this.mId = id;
        this.mEditProfileActivity = editProfileActivity;
        this.mNotSelectableFleetId = notSelectableFleetId;
        this.mInflater = LayoutInflater.from(mContext);
        this.mBaseAndFleetObjSortedListHashMap = new SortedListHashMap<>(null);
        // Section 1 lists ranks with a leading "any" entry, section 2 bases, anything else fleets
        if (sectionId == 1) {
            BaseAndFleetObj baseAndFleetObj = new BaseAndFleetObj();
            baseAndFleetObj.id = -1;
            baseAndFleetObj.name = mContext.getResources().getString(R.string.any);
            mBaseAndFleetObjSortedListHashMap.add(baseAndFleetObj.id, baseAndFleetObj);
            mBaseAndFleetObjSortedListHashMap.addAll(BaseAndFleetHelper.getInstance(mContext).getmRankList());
        } else {
            mBaseAndFleetObjSortedListHashMap.addAll(sectionId == 2 ?
                    BaseAndFleetHelper.getInstance(mContext).getmBaseList() :
                    BaseAndFleetHelper.getInstance(mContext).getmFleetList());
        }
        // Runs after the section's entries are loaded, so in edit mode it replaces the "any" name
        // just set for section 1.
        mBaseAndFleetObjSortedListHashMap.getByKey(-1).name = mEditProfileActivity ? mContext.getString(R.string.select) : mContext.getString(R.string.any);
        // Sorting last moves the -1 entry to the head, whichever list it came from.
        sortValuesAlphabetically();
    }

    /**
     * Takes the -1 entry out, sorts the rest, then rebuilds the map with -1 first. Example:
     * "beta"(3), "Alpha"(7), "alpha"(2) become -1, 2, 7, 3, because ALPHA ties and the lower id
     * wins.
     */
    private void sortValuesAlphabetically() {
        BaseAndFleetObj objTemp = this.mBaseAndFleetObjSortedListHashMap.getByKey(-1);
        this.mBaseAndFleetObjSortedListHashMap.removeKey(-1);
        List<BaseAndFleetObj> temporaryList = new ArrayList<>(this.mBaseAndFleetObjSortedListHashMap.getValues());
        Collections.sort(temporaryList, new Comparator<BaseAndFleetObj>() {
            @Override
            public int compare(BaseAndFleetObj arg0, BaseAndFleetObj arg1) {
                int compare = arg0.name.toUpperCase().compareTo(arg1.name.toUpperCase());
                // Names equal after upper-casing are ordered by ascending id, so duplicates get a
                // fixed order.
                if (compare == 0) {
                    if (arg0.id < arg1.id) {
                        compare = -1;
                    } else {
                        compare = 1;
                    }
                }
                return compare;
            }
        });
        // Rebuilt from scratch, with the pinned entry added before the sorted entries.
        this.mBaseAndFleetObjSortedListHashMap.clear();
        this.mBaseAndFleetObjSortedListHashMap.add(objTemp.id, objTemp);
        for (BaseAndFleetObj baseAndFleetObj : temporaryList) {
            this.mBaseAndFleetObjSortedListHashMap.add(baseAndFleetObj.id, baseAndFleetObj);
        }
    }

    @Override
    public int getCount() {
        return mBaseAndFleetObjSortedListHashMap.size();
    }

    @Override
    public BaseAndFleetObj getItem(int position) {
        return mBaseAndFleetObjSortedListHashMap.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row position doubles as the item id; entry ids are read from `getItem(position).id`.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows reuse their `ViewHolder`, so every visual property below is set on each
        // call.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_category_layout, null);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.textview_screen_name);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(getItem(position).name);
        // In edit mode the -1 entry never shows the mark. In both modes a selection equal to the
        // non-selectable id is hidden; for example, `mId` = 5 with `mNotSelectableFleetId` = 5
        // shows no mark.
        if (mEditProfileActivity)
            viewHolder.imageView.setVisibility(getItem(position).id == mId && mId != -1 && mId != mNotSelectableFleetId ? View.VISIBLE : View.GONE);
        else
            viewHolder.imageView.setVisibility(getItem(position).id == mId && mId != mNotSelectableFleetId ? View.VISIBLE : View.GONE);

        if (getItem(position).id == mNotSelectableFleetId && mNotSelectableFleetId != -1 && mNotSelectableFleetId != 0) {
            convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_f7f7f7));
            viewHolder.textView.setTextColor(ContextCompat.getColor(mContext, R.color.non_editable_color));
        } else {
            // Background and text colour are reset here so a recycled row that was greyed out does
            // not stay grey.
            convertView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_txtview_white_selector));
            viewHolder.textView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        }
        return convertView;
    }

    public class ViewHolder {
        TextView textView;
        ImageView imageView;
    }


    /**
     * Changes the selection to `id` and redraws all rows; the entry list itself is not touched.
     */
    public void notifyDataChanged(int id) {
        this.mId = id;
        notifyDataSetChanged();
    }


}
