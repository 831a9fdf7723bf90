/*
 * Shows a list of attribute name/value pairs as RecyclerView rows and reports row clicks to a
 * listener. The adapter keeps its own list, which only onDataChanged fills, copying the given
 * entries in and redrawing every row. Binding writes each entry's name and value into the row and
 * tags the row layout with the entry's attribute type. The holder's click handler passes that
 * tagged layout and the current position to the listener. A flag fixed at construction hides the
 * name column in every row.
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
import com.app.twoway.object.UserDetailModel;

import java.util.ArrayList;

public class UserDetailRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<UserDetailModel> mUserDataList;
    private OnItemClickRecyclerView mOnItemClickRecyclerView;
    /**
     * Set once in the constructor, and read by each new holder to hide or show its name view.
     */
    private boolean mIsUnionRole;

    public UserDetailRecyclerAdapter(Context context,
                                     OnItemClickRecyclerView onItemClickRecyclerView,
                                     boolean isUnionRole) {
        mContext = context;
        mOnItemClickRecyclerView = onItemClickRecyclerView;
        mUserDataList = new ArrayList<>();
        mIsUnionRole = isUnionRole;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_user_detail_layout, viewGroup, false);
        return new UserDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (null != mUserDataList) {
            UserDetailModel userDetailModel = mUserDataList.get(position);
            if (null != userDetailModel) {
                // This cast holds because onCreateViewHolder only ever creates
                // UserDetailViewHolder instances.
                UserDetailViewHolder userDetailViewHolder = (UserDetailViewHolder) viewHolder;
                userDetailViewHolder.attributeName.setText(userDetailModel.attributeName);
                userDetailViewHolder.attributeValue.setText(userDetailModel.attributeValue);
                // The tag goes on the same layout that receives clicks, so the View handed to
                // onItemClick carries this attribute type.
                userDetailViewHolder.layoutUserDetailItem.setTag(userDetailModel.attributeType);
            }
        }
    }

    public UserDetailModel getItem(int position) {
        // Out-of-range positions return null instead of throwing. For example, a click that
        // reports -1 while the list is changing gets null here.
        if (null != mUserDataList && position >= 0 && position < mUserDataList.size()) {
            return mUserDataList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return mUserDataList.size();
    }

    public class UserDetailViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private TextView attributeName;
        private TextView attributeValue;
        private LinearLayout layoutUserDetailItem;

        public UserDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            attributeName = itemView.findViewById(R.id.attribute_name);
            attributeValue = itemView.findViewById(R.id.attribute_value);
            layoutUserDetailItem = itemView.findViewById(R.id.linear_layout_item);
            if (mIsUnionRole) {
                // GONE rather than INVISIBLE, so the hidden name takes no space in the row.
                attributeName.setVisibility(View.GONE);
            } else {
                attributeName.setVisibility(View.VISIBLE);
            }
            layoutUserDetailItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (null != mOnItemClickRecyclerView) {
                // The position is read at click time rather than saved at bind time, so it follows
                // moves made since binding. It can be -1, which getItem turns into null.
                mOnItemClickRecyclerView.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public void onDataChanged(ArrayList<UserDetailModel> userDetailModelArrayList) {
        // A null list is ignored, and the current rows stay as they are.
        if (null == userDetailModelArrayList) {
            return;
        }
        // Clearing and refilling the adapter's own list means later changes to the caller's list
        // do not alter what is shown until onDataChanged runs again.
        mUserDataList.clear();
        mUserDataList.addAll(userDetailModelArrayList);
        notifyDataSetChanged();
    }
}
