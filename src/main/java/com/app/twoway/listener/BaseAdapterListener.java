/*
 * Callback interface with one method that receives an integer question id.
 */
package com.app.twoway.listener;

public interface BaseAdapterListener {
	void updateView(int question_id);
}
