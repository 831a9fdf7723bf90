/*
 * Binds a list of NavigationDrawerItems to navigation rows built from item_navigation_layout, each
 * showing an icon, a name and an optional numeric label. setSelectedPosition stores one
 * highlighted index and redraws the list so getView can mark that row selected. The initial value
 * of -1 matches no row, so nothing is highlighted at first.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.object.NavigationDrawerItems;

import java.util.ArrayList;

/**
 * This adapter is used in List view for Navigation bar
 */
public class NavigationAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<NavigationDrawerItems> mList;
	private LayoutInflater mInflater;
	private int mSelectedPosition = -1;

	public NavigationAdapter(Context context, ArrayList<NavigationDrawerItems> helpList) {
		mContext = context;
		mList = helpList;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setSelectedPosition(int position) {
		mSelectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh holder is created on every call, but for a recycled view it is replaced by the
		// one stored in the view's tag.
		NavViewHolder viewHolder = new NavViewHolder();

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_navigation_layout, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.label = (TextView) convertView.findViewById(R.id.label);
			viewHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_view);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NavViewHolder) convertView.getTag();
		}

		NavigationDrawerItems item = mList.get(position);
		viewHolder.icon.setImageResource(item.getIcon());
		viewHolder.name.setText(item.getName(mContext));
		
		// The label is hidden for zero or negative counts; its text is still set, so a later
		// positive count only needs a visibility change.
		viewHolder.label.setVisibility(item.getLabel() > 0 ? View.VISIBLE : View.GONE);
		viewHolder.label.setText(String.valueOf(item.getLabel()));

		// Selection is set explicitly both ways because recycled views keep their previous
		// selected state.
		if (position == mSelectedPosition) {
			convertView.setSelected(true);
		} else {
			convertView.setSelected(false);
		}

		return convertView;
	}

	private class NavViewHolder {
		private ImageView icon;
		private TextView name, label;
		private LinearLayout rootLayout;
	}

}
