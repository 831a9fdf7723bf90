/*
 * Single no-argument callback for announcing a connection change to implementers.
 */
package com.app.twoway.listener;

public interface OnBroadCastListener {
	public void onConnectionChanged();
}
