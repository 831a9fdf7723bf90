/*
 * Single callback that hands the implementer a String when loading completes.
 */
package com.app.twoway.listener;

public interface OnDataLoadListener {
	public void onDataLoaded(String name);
}
