/*
 * A plain FrameLayout with the two constructors used from code and from XML inflation; it adds no
 * behaviour of its own.
 */
package com.app.twoway.expandable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container that an OnExpandListener reports on.
 */
public class ExpandableLayout extends FrameLayout {

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
