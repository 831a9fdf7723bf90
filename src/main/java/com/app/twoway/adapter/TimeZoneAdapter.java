/*
 * Lists time zones by display name and acts as the picker for TimeZoneActivity. Tapping a row puts
 * the chosen zone's display name and id into the activity's own intent, returns it as RESULT_OK
 * and finishes the activity. The context passed in must be that activity, because the click
 * handler casts it.
 */
package com.app.twoway.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.R;
import com.app.twoway.activity.TimeZoneActivity;

import java.util.ArrayList;

public class TimeZoneAdapter extends RecyclerView.Adapter<TimeZoneAdapter.BaseViewHolder> {

    private Context mContext;
    /**
     * The list is held, not copied, so changes made by the caller show up after a notify.
     */
    private ArrayList<TimeZoneActivity.TwoWayTimeZone> mTimeZones;
    private LayoutInflater mInflater;

    public TimeZoneAdapter(Context context, ArrayList<TimeZoneActivity.TwoWayTimeZone> timeZones) {
        mContext = context;
        mTimeZones = timeZones;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        View view = holder.itemView;
        holder.mName.setText(mTimeZones.get(position).getDisplayName());
        // The tag carries the row position into the listener; each bind replaces both the tag and
        // the listener on a recycled row.
        view.setTag(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer)view.getTag();
                // Guards against a position past the current list size.
                if(position >= mTimeZones.size()) {
                    return;
                }
                notifyDataSetChanged();
                Intent i = ((TimeZoneActivity)mContext).getIntent();
                i.putExtra("time_zone_name", mTimeZones.get(position).getDisplayName());
                // "time_zone" carries the TimeZone id, and "time_zone_name" carries the label
                // shown in the row.
                i.putExtra("time_zone", mTimeZones.get(position).getTimeZone().getID());
                ((TimeZoneActivity) mContext).setResult(Activity.RESULT_OK,i);
                ((TimeZoneActivity) mContext).finish();
            }
        });

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new BaseViewHolder(mInflater.inflate(R.layout.text_line_item, parent, false));
    }

    @Override public int getItemCount() {
        return mTimeZones.size();
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        TextView mName;
        public BaseViewHolder(View itemView) {
            super(itemView);
            mName = (TextView)itemView.findViewById(R.id.text);
        }
    }

}
