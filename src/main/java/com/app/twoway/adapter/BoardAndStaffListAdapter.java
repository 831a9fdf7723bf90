/*
 * Backs a `ListView` of board or staff members read from `BoardAndStaffHelper`. `onDataChanged`
 * keeps the helper's members whose category matches this adapter's mode and sorts them with
 * `BoardStaffMember.RankinNumber`. It then replaces the shown list and tells the owning fragment
 * whether to show its empty state. When a row belongs to the signed-in user, `getView` first
 * overwrites that member's name and title from the stored profile.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.AppPreference;
import com.app.twoway.database.BoardAndStaff.BoardAndStaffHelper;
import com.app.twoway.database.users.UserDetailsHelper;
import com.app.twoway.fragments.BoardStaffFragment;
import com.app.twoway.object.BoardStaffJsonModel.BoardStaffMember;
import com.app.twoway.object.JsonModels.UserProfile;
import com.app.twoway.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.Collections;

public class BoardAndStaffListAdapter extends BaseAdapter implements AppConstant {

    BoardAndStaffHelper mHelper;
    /**
     * The list the adapter shows; its contents are replaced on refresh but the object stays the
     * same.
     */
    ArrayList<BoardStaffMember> mDataList;

    private boolean mIsStaff;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Scratch list rebuilt on each `onDataChanged`, then copied into `mDataList`.
     */
    private ArrayList<BoardStaffMember> dataList;
    private BoardStaffFragment mBoardStaffFragment;

    public BoardAndStaffListAdapter(Context context, boolean isStaff, BoardStaffFragment boardStaffFragment) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mIsStaff = isStaff;
        this.mHelper = BoardAndStaffHelper.getInstance(mContext);
        mDataList = new ArrayList<>();
        mBoardStaffFragment = boardStaffFragment;
    }

    /**
     * Must be called after the helper's data changes; until the first call the adapter shows
     * nothing.
     */
    public void onDataChanged() {
        dataList = new ArrayList<>();
        for (int i = 0; i < mHelper.getBoardAndStaffList().size(); i++) {
            BoardStaffMember staffMember = mHelper.getBoardAndStaffList().get(i);
            // Staff mode keeps category 0 and board mode keeps category 1; null entries are
            // skipped.
            if (staffMember != null && staffMember.category == (!mIsStaff ? 1 : 0)) {
                dataList.add(staffMember);
            }
        }
        if (mDataList.size() > 0) {
            mDataList.clear();
        }
        // Sorted before copying, so `mDataList` never holds an unsorted state.
        Collections.sort(dataList, BoardStaffMember.RankinNumber);
        mDataList.addAll(dataList);
        notifyDataSetChanged();
        // Runs after the list is replaced, so the fragment's empty view matches the new count.
        checkForEmptyList();
    }

    private void checkForEmptyList() {
        if (mDataList != null && mDataList.size() > 0) {
            mBoardStaffFragment.handleEmptyCase(View.GONE);
        } else {
            mBoardStaffFragment.handleEmptyCase(View.VISIBLE);
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public BoardStaffMember getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertedView, ViewGroup parent) {
        ViewHolder holder;
        if (convertedView == null) {
            convertedView = mInflater.inflate(R.layout.item_board_staff_v3, null);
            holder = new ViewHolder((ImageView) convertedView.findViewById(R.id.board_image_view),
                    (TextView) convertedView.findViewById(R.id.name), (TextView) convertedView.findViewById(R.id.position));
            convertedView.setTag(holder);
        } else {
            holder = (ViewHolder) convertedView.getTag();
        }
        BoardStaffMember boardStaffMember = mDataList.get(position);
        // For the signed-in user's own row, name and title come from the profile and are written
        // onto the member object held in `mDataList`.
        if (boardStaffMember.user_id == AppPreference.getInstance(mContext).getUserId()) {
            UserProfile profile = UserDetailsHelper.getInstance(mContext).getUserData();
            boardStaffMember.name = profile.display_name;
            boardStaffMember.union_title = profile.union_title;
        }

        // Loads the member's photo into the row's image, passing the user id alongside the photo
        // value.
        UtilityFunctions.loadUserPic(mContext, holder.image, boardStaffMember.photo, boardStaffMember.user_id);
        holder.name.setText(boardStaffMember.name);
        // `isEmpty` covers both null and "", so a missing title hides the line instead of leaving
        // a blank gap.
        if (!TextUtils.isEmpty(boardStaffMember.union_title)) {
            holder.position.setText(boardStaffMember.union_title);
            holder.position.setVisibility(View.VISIBLE);
        } else {
            holder.position.setVisibility(View.GONE);
        }

        return convertedView;
    }

    private static class ViewHolder {
        final TextView name;
        final TextView position;
        final ImageView image;

        private ViewHolder(ImageView image, TextView name, TextView position) {
            this.name = name;
            this.image = image;
            this.position = position;
        }
    }
}
