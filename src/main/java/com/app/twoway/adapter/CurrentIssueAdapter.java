/*
 * Binds current-issue entries to RecyclerView rows that show a title and description, using a list
 * the adapter owns and onDataChanged replaces wholesale. Each bind stores the row position as a
 * tag on the item layout. The holder's click handler passes the tapped view and that position to
 * the OnItemClickRecyclerView given to the constructor, if there is one. getItem maps a position
 * back to an entry and returns null for positions outside the list.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.R;
import com.app.twoway.listener.OnItemClickRecyclerView;
import com.app.twoway.object.JsonModels;

import java.util.ArrayList;

/**
 * Adapter to show the list of current issues
 */
public class CurrentIssueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<JsonModels.CurrentIssueObj> mCurrentIssueDataList;
    private OnItemClickRecyclerView mOnItemClickRecyclerView;

    public CurrentIssueAdapter(Context context, OnItemClickRecyclerView onItemClickRecyclerView) {
        mContext = context;
        mOnItemClickRecyclerView = onItemClickRecyclerView;
        mCurrentIssueDataList = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_current_issue_layout, parent, false);
        return new CurrentIssueViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (mCurrentIssueDataList != null) {
            JsonModels.CurrentIssueObj currentIssueObj = mCurrentIssueDataList.get(position);
            if (currentIssueObj != null) {
                CurrentIssueViewHolder currentIssueViewHolder = (CurrentIssueViewHolder) holder;
                currentIssueViewHolder.title.setText(currentIssueObj.title);
                currentIssueViewHolder.description.setText(currentIssueObj.description);
                // The position tag is refreshed on each bind, so a recycled row reports its
                // current position when tapped.
                currentIssueViewHolder.layoutCurrentIssueItem.setTag(position);
            }
        }
    }

    public JsonModels.CurrentIssueObj getItem(int position) {
        // The bounds check turns a stale or negative position into null instead of an exception,
        // e.g. position 5 in a list of 5 returns null.
        if (mCurrentIssueDataList != null && position >= 0 && position < mCurrentIssueDataList.size()) {
            return mCurrentIssueDataList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mCurrentIssueDataList.size();
    }


    public class CurrentIssueViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private TextView title;
        private TextView description;
        private LinearLayout layoutCurrentIssueItem;

        public CurrentIssueViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.textview_current_issue_title);
            description = (TextView) view.findViewById(R.id.textview_current_issue_description);
            layoutCurrentIssueItem = (LinearLayout) view.findViewById(R.id.layout_current_issue_item);
            // Only the item layout is clickable; its tag, set in onBindViewHolder, supplies the
            // position sent to the listener.
            layoutCurrentIssueItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickRecyclerView != null) {
                mOnItemClickRecyclerView.onItemClick(view, (Integer) view.getTag());
            }
        }
    }

    /**
     * This method is used as onDataSetChanged listeners method
     *
     * @param currentIssueDataList updated current issues data
     */
    public void onDataChanged(ArrayList<JsonModels.CurrentIssueObj> currentIssueDataList) {
        // A null list keeps the current data; otherwise the entries are copied into the adapter's
        // own list and every row is redrawn.
        if (currentIssueDataList != null) {
            mCurrentIssueDataList.clear();
            mCurrentIssueDataList.addAll(currentIssueDataList);
            notifyDataSetChanged();
        }
    }
}
