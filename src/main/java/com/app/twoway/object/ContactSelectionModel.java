/*
 * Groups committees, keyed by integer in a SortedListHashMap, under one named and typed selection
 * entry.
 */
package com.app.twoway.object;

import com.app.twoway.util.SortedListHashMap;

public class ContactSelectionModel {
    public String selectionGroupName;
    public int selectionType;
    public SortedListHashMap<Integer, CommitteesJsonModel.SpecialCommitteesObj> selectionChildList;
}
