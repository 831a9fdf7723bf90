/*
 * Maps integer positions to TimeZone objects. A lookup of an unset position returns null.
 */
package com.app.twoway.object;

import java.util.HashMap;
import java.util.TimeZone;

public class TimeZoneModel {
    HashMap<Integer, TimeZone> hm = new HashMap<Integer, TimeZone>();
    TimeZone mtimeZone;
    public TimeZone gemtimeZone(int pos) {
        return hm.get(pos);
    }

    public void semtimeZone(int pos,TimeZone mtimeZone) {
        this.mtimeZone = mtimeZone;
        hm.put(pos,this.mtimeZone);
    }
}
