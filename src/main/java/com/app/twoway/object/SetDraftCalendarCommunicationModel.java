/*
 * Stores selected dates by an integer key and also records every key in the order it was set.
 * setPos must be called before setmshareSelectedDateCalendar, because the map entry is filed under
 * the most recent pos.
 */
package com.app.twoway.object;

import java.util.ArrayList;
import java.util.HashMap;

public class SetDraftCalendarCommunicationModel {
    HashMap<Integer,SelectedDateCalendar> hm=new HashMap<>();
    SelectedDateCalendar mshareSelectedDateCalendar;
    int pos;
    ArrayList marrayList=new ArrayList();
    /**
     * The argument is an index into the list of recorded keys, not a key. The value returned is
     * the key recorded at that index, and an index outside the list throws.
     */
    public int getPos(int pos) {
        return (int) marrayList.get(pos);
    }

    public void setPos(int pos) {
        this.pos = pos;
        // A key set twice is appended twice.
        marrayList.add(this.pos);
    }

    public SelectedDateCalendar getmshareSelectedDateCalendar(int pos) {
        return hm.get(pos);
    }

    public void setmshareSelectedDateCalendar(SelectedDateCalendar mshareSelectedDateCalendar) {
        this.mshareSelectedDateCalendar = mshareSelectedDateCalendar;
        hm.put(pos,this.mshareSelectedDateCalendar);
    }
}
