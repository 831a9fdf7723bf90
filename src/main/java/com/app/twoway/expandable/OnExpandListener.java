/*
 * Receives collapse and expand notifications, each passing the ExpandableLayout involved.
 */
package com.app.twoway.expandable;

public interface OnExpandListener {
    void onCollapsed(final ExpandableLayout expandableLayout);
    void onExpanded(final ExpandableLayout expandableLayout);
}
