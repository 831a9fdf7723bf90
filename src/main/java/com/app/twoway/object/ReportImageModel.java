/*
 * Mutable holder of two private ints, pos and attr_id, reached only through getters and setters;
 * both start at 0.
 */
package com.app.twoway.object;

public class ReportImageModel {
    private int pos;
    private int attr_id;

    public int getAttr_id(){
        return attr_id;
    }

    public void setAttr_id(int attr_id){
        this.attr_id = attr_id;
    }

    public int getPos()
    {
        return pos;
    }

    public void setPos(int pos)
    {
        this.pos = pos;
    }
}
