/*
 * Shows a list of report default values as single text rows, one per option. The list is kept by
 * reference, so each call reads whatever the caller's list holds at that moment.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.object.ReportsJsonModel.ReportDefaultValue;

import java.util.ArrayList;

/**
 * One row per option of a "next selection" report attribute; getItem returns the option itself.
 */
public class NextSelectionAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<ReportDefaultValue> mValues;

    public NextSelectionAdapter(Context context, ArrayList<ReportDefaultValue> values) {
        mInflater = LayoutInflater.from(context);
        mValues = values;
    }

    @Override
    public int getCount() {
        return mValues.size();
    }

    @Override
    public ReportDefaultValue getItem(int position) {
        return mValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the option's own id, so ids are only as unique as those values.
        return mValues.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only its text is replaced.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.text_line_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text)).setText(mValues.get(position).value);
        return convertView;
    }
}
