/*
 * Callback receiving the loaded list of CurrentIssueObj items from a producer.
 */
package com.app.twoway.listener;

import com.app.twoway.object.JsonModels;

import java.util.ArrayList;

public interface onCurrentIssueDataLoadListener {
	public void getCurrentIssueData(ArrayList<JsonModels.CurrentIssueObj> currentIssueDataList);
}
