/*
 * Holds one search hit (the searched text, its page number and the match rectangles) and one
 * shared result that get and set read and replace.
 */
package com.app.twoway.pdf.view;

import android.graphics.RectF;

public class SearchTaskResult {
	public final String txt;
	public final int pageNumber;
	public final RectF searchBoxes[];
	
	private static SearchTaskResult singleton;
	
	SearchTaskResult(String _txt, int _pageNumber, RectF _searchBoxes[]) {
		txt = _txt;
		pageNumber = _pageNumber;
		searchBoxes = _searchBoxes;
	}
	
	public static SearchTaskResult get() {
		return singleton;
	}
	
	public static void set(SearchTaskResult r) {
		singleton = r;
	}
}
