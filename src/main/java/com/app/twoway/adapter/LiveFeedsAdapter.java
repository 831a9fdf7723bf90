package com.app.twoway.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.R;
import com.app.twoway.activity.BaseActivity;
import com.app.twoway.activity.StreamingActivity;
import com.app.twoway.data.AppConstant;
import com.app.twoway.object.JsonModels;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.TimeUtils;

import java.util.ArrayList;

/**
 * RecyclerView adapter listing live streams with the user, title and time remaining until start.
 */
public class LiveFeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements AppConstant {

    private Context mContext;
    private Resources mResources;

    private ArrayList<JsonModels.StreamingData> mStreamingArrayList;


    public LiveFeedsAdapter(Context mContext) {

        this.mContext = mContext;
        this.mResources = mContext.getResources();
        this.mStreamingArrayList = new ArrayList<>();
    }


    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * show until the next call.
     */
    public void loadData(ArrayList<JsonModels.StreamingData> data) {

        mStreamingArrayList.clear();
        mStreamingArrayList.addAll(data);
        notifyDataSetChanged();
    }


    public void clearData() {

        mStreamingArrayList.clear();
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_live_feeds, parent, false);
        return new LiveFeedsHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // With an empty list getItemCount is 0, so the size check only guards an out-of-step bind.
        if (mStreamingArrayList != null) {
            if (mStreamingArrayList.size() > 0) {

                JsonModels.StreamingData streamingData = mStreamingArrayList.get(position);
                // A null entry leaves the recycled row showing whatever it last displayed.
                if (streamingData != null) {

                    LiveFeedsHolder liveFeedsHolder = (LiveFeedsHolder) holder;
                    liveFeedsHolder.username.setText(streamingData.username);
                    liveFeedsHolder.streamTitle.setText(streamingData.name);
                    liveFeedsHolder.startTime.setText(TimeUtils.getRemainingTime(mResources
                            , streamingData.start_time));
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        return mStreamingArrayList.size();
    }



    public class LiveFeedsHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView username, streamTitle, startTime;
        private LinearLayout linearLayoutStreamItem;

        public LiveFeedsHolder(View view) {
            super(view);

            username = view.findViewById(R.id.text_username);
            streamTitle = view.findViewById(R.id.text_stream_title);
            startTime = view.findViewById(R.id.text_start_time);
            linearLayoutStreamItem = view.findViewById(R.id.linear_layout_stream_item);
            linearLayoutStreamItem.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {

            int id = v.getId();
            if (id == R.id.linear_layout_stream_item) {

                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // The connectivity check is run with its second argument set to true, and a tap
                // only proceeds when it reports a connection.
                if(NetworkUtil.getConnectivity(mContext, true)) {
                    // getAdapterPosition gives the current index, not the one from binding, so
                    // taps still match the right stream after the list changes.
                    JsonModels.StreamingData streamingData = mStreamingArrayList.get(getAdapterPosition());

                    Bundle bundle = new Bundle();
                    bundle.putString("host_address", streamingData.host_address);
                    bundle.putString("port_number", streamingData.port);
                    bundle.putString("application_name", streamingData.application_name);
                    bundle.putString("stream_name", streamingData.wowza_stream_source_id);
                    ((BaseActivity) mContext).switchActivityForResult(StreamingActivity.class,
                            bundle, 1500);
                }
            }
        }
    }
}
