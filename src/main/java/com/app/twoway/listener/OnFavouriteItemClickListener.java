/*
 * Single callback that passes the clicked item's integer position to implementers.
 */
package com.app.twoway.listener;

public interface OnFavouriteItemClickListener {
	public void onFavouriteItemClick(int position);
}
