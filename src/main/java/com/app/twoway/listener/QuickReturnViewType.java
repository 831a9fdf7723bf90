/*
 * Five fixed constants naming which kind of quick-return view applies.
 */
package com.app.twoway.listener;

public enum QuickReturnViewType {
	HEADER, FOOTER, BOTH, GOOGLE_PLUS, TWITTER;
}
