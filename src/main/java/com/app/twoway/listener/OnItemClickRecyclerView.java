package com.app.twoway.listener;

import android.view.View;

/**
 * Interface definition for a callback to be invoked when a view is clicked in recycler adapter.
 */
public interface OnItemClickRecyclerView {

	public void onItemClick(View v, int position);

}
