/*
 * Declares what a newsletter helper offers: least-timestamp lookup, read and unread marking, item
 * update, and archived and unarchived item maps.
 */
package com.app.twoway.database.newsletter;

import com.app.twoway.database.ParentObJ;
import com.app.twoway.util.SortedListHashMap;

public interface Helper {

	public  String getLeastTimeStamp();
	public void markAsRead(int messageId );
	public void markAsUnread(int messageId );
	public void updateItem(int messageId);
	public SortedListHashMap<Integer, ParentObJ> getmArchiveItems();
	public SortedListHashMap<Integer, ParentObJ> getmUnArchiveItems();
}
