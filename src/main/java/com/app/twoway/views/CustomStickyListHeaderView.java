package com.app.twoway.views;

import android.content.Context;
import android.util.AttributeSet;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The members list with sticky section headers; the library view does all the work.
 */
public class CustomStickyListHeaderView extends StickyListHeadersListView {
    public CustomStickyListHeaderView(Context context) {
        super(context);
    }

    public CustomStickyListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All three constructors are kept so the view can be inflated from XML, with or without a
     * style.
     */
    public CustomStickyListHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
