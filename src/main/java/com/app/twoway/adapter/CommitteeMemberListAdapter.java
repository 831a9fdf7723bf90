/*
 * Shows a committee's members in a list, one row each, in ascending member order, with name,
 * photo, an optional rank or airline-group line and an optional responsibility line. The
 * constructor and the list overload of onDataChanged both key each member by its id in a
 * SortedListHashMap built with an order comparator. getView reads members back by position from
 * that map. The map overload of onDataChanged makes the adapter use the caller's map instead.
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
import com.app.twoway.database.users.UserDetailsHelper;
import com.app.twoway.object.CommitteesJsonModel.MembersObj;
import com.app.twoway.util.SortedListHashMap;
import com.app.twoway.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * This adapter provides views for ListViews
 */
public class CommitteeMemberListAdapter extends BaseAdapter implements AppConstant {
	private LayoutInflater mInflater;
	private int mType;
	/**
	 * The map is built with the order comparator in the constructor. After
	 * onDataChanged(SortedListHashMap) it is whatever map the caller passed in.
	 */
	private SortedListHashMap<Integer, MembersObj> mListData;
	private Context mContext;

	public CommitteeMemberListAdapter(Context context,
			ArrayList<MembersObj> listData, int typeCommittee) {
		this.mContext = context;
		this.mType = typeCommittee;
		this.mInflater = LayoutInflater.from(context);

		// Compares with < and > rather than subtracting the two orders. For orders 3 (lhs) and 1
		// (rhs) it returns 1, so the member with order 1 comes first.
		this.mListData = new SortedListHashMap<Integer, MembersObj>(
				new Comparator<MembersObj>() {
					@Override
					public int compare(MembersObj lhs, MembersObj rhs) {
						if (rhs.order < lhs.order) {
							return 1;
						} else if (rhs.order > lhs.order) {
							return -1;
						} else {
							return 0;
						}
					}
				});
		for (int i = 0; i < listData.size(); i++) {
			mListData.add(listData.get(i).id, listData.get(i));
		}
	}

	/**
	 * Keeps the caller's map by reference, not a copy. A later call to the list overload clears
	 * and refills that same map.
	 */
	public void onDataChanged(
			SortedListHashMap<Integer, MembersObj> listData) {
		mListData = listData;
		notifyDataSetChanged();
	}

	/**
	 * Add list model to list view.
	 * 
	 * @param listData
	 *            list object which contains data.
	 */
	public void onDataChanged(ArrayList<MembersObj> listData) {
		mListData.clear();
		for (int i = 0; i < listData.size(); i++) {
			mListData.add(listData.get(i).id, listData.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public MembersObj getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_committee_member_v3,
					null);
			// The argument order is displayName, company, image, responsibility, so the
			// airline_rank view becomes the holder's company field.
			holder = new ViewHolder(
					(TextView) convertView.findViewById(R.id.name),
					(TextView) convertView.findViewById(R.id.airline_rank),
					(ImageView) convertView.findViewById(R.id.member_image),
					(TextView) convertView.findViewById(R.id.responsibility));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MembersObj member = mListData.get(position);
		// For the signed-in user, the name comes from the locally stored profile. It is written
		// back into the member object, so the change stays after this row is drawn.
		if (member.user_id == AppPreference.getInstance(mContext).getUserId()) {
			member.display_name = UserDetailsHelper.getInstance(mContext)
					.getUserData().display_name;
		}
		holder.displayName.setText(member.display_name);

		UtilityFunctions.loadUserPic(mContext, holder.image,
				mListData.get(position).photo, mListData.get(position).user_id);
		String company;
		// Type 1 turns the member's position value into a rank name. Any other type shows the
		// member's airline group.
		if (mType == 1) {
			company = UtilityFunctions.getRankName(mContext,
					mListData.get(position).position);
		} else {
			company = mListData.get(position).airline_group;
		}

		// Visibility is set in both branches because recycled rows keep whatever state the
		// previous member left on them.
		if (!TextUtils.isEmpty(company)) {
			holder.company.setText(company);
			holder.company.setVisibility(View.VISIBLE);
		} else {
			holder.company.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(member.responsibility)) {
			holder.responsibility.setText(member.responsibility);
			holder.responsibility.setVisibility(View.VISIBLE);
		} else {
			holder.responsibility.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * ViewHolder class to hold views of layout item_committee_member_v3
	 */
	private static class ViewHolder {
		final TextView company;
		final TextView displayName;
		final ImageView image;
		final TextView responsibility;

		private ViewHolder(TextView displayName, TextView company,
				ImageView image, TextView responsibility) {
			this.company = company;
			this.displayName = displayName;
			this.image = image;
			this.responsibility = responsibility;
		}
	}
}
