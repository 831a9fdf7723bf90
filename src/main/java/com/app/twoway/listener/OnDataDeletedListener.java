/*
 * Single no-argument callback an implementer receives after a deletion.
 */
package com.app.twoway.listener;

public interface OnDataDeletedListener {
	public void onDataDeleted();
}
