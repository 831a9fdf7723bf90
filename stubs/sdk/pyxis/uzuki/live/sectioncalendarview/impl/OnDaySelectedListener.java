// Stand-in for the SectionCalendarView library's day listener, used because the library can't be had here.
// The texts read like "Mon, 05 Jan 2026"; with no end day picked yet, endText is "" and endTimestamp 0.
package pyxis.uzuki.live.sectioncalendarview.impl;

public interface OnDaySelectedListener {
    void onDaySelected(String startText, long startTimestamp, String endText, long endTimestamp);
}
