package com.app.twoway.adapter;

import android.content.Context;

import com.app.twoway.object.ReportsJsonModel.ReportDefaultValue;

import java.util.ArrayList;

/**
 * Options of a "same selection" report attribute, shown in a dialog-like list; the rows are the
 * same as those of the "next selection" screen.
 */
public class SameSelectionadapter extends NextSelectionAdapter {

    /**
     * Same rows, items and ids as NextSelectionAdapter; it adds no behavior.
     */
    public SameSelectionadapter(Context context, ArrayList<ReportDefaultValue> values) {
        super(context, values);
    }
}
