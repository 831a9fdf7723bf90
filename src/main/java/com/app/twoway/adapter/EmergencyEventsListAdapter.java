/*
 * Shows the emergency checklist in a ListView. Each row has an optional header, a tick, a title,
 * an arrow and an expandable text. The list is read from EmergencyHelper at construction and again
 * on every notifyDataSetChanged. So every change, whether a tick or an expand, redraws rows from a
 * fresh read. Ticking goes through the helper by position, while expanding flips the item's own
 * isDropDown flag.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.database.emergency.EmergencyHelper;
import com.app.twoway.object.EmergencyJsonModel.EventCheckList;

import java.util.ArrayList;

/**
 * The emergency checklist, read from EmergencyHelper: unchecked items first, then the checked ones
 * under a "completed" header. Tapping the tick toggles an item, tapping the row opens its text.
 */
public class EmergencyEventsListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private EmergencyHelper mHelper;
    private ArrayList<EventCheckList> mList;

    public EmergencyEventsListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mHelper = EmergencyHelper.getInstance(context);
        // Read once here so that getCount works before any refresh.
        mList = mHelper.getEventCheckList();
    }

    /**
     * Re-reads the helper's list, which sorts it and sets the header flags again.
     */
    @Override
    public void notifyDataSetChanged() {
        mList = mHelper.getEventCheckList();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public EventCheckList getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the item's own id, so the id stays with an item when sorting moves it to another
        // position.
        return mList.get(position).id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its ViewHolder in the tag, so the findViewById lookups run only
        // once per inflated row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_emergency_checklist, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final EventCheckList item = mList.get(position);
        holder.header.setVisibility(item.isHeaderVisible ? View.VISIBLE : View.GONE);
        holder.title.setText(item.title);
        holder.check.setImageResource(item.isChecked ? R.drawable.ic_checked_v3 : R.drawable.ic_unchecked_grey_v3);
        // Falls back to message when description is null or empty; for example, a description of
        // "" with a message of "Call" shows "Call".
        String text = !TextUtils.isEmpty(item.description) ? item.description : item.message;
        holder.description.setText(text);
        // Hidden unless the item is expanded and there is text, so an expanded item with neither
        // field shows no empty block.
        holder.description.setVisibility(item.isDropDown && !TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
        holder.arrow.setImageResource(item.isDropDown ? R.drawable.ic_arrow_down_v3 : R.drawable.ic_arrow_right_v3);

        // Listeners are set on each bind because a recycled row would otherwise act on the item it
        // showed before.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper saves the new state and re-sorts, so the item moves to its group.
                mHelper.checkEventList(position);
                notifyDataSetChanged();
            }
        });
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes only this item object; the notifyDataSetChanged that follows re-reads
                // the list from the helper before redrawing.
                item.isDropDown = !item.isDropDown;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        final TextView header;
        final View row;
        final ImageView check;
        final TextView title;
        final ImageView arrow;
        final TextView description;

        ViewHolder(View view) {
            header = view.findViewById(R.id.checklist_header);
            row = view.findViewById(R.id.checklist_row);
            check = view.findViewById(R.id.checklist_check);
            title = view.findViewById(R.id.checklist_title);
            arrow = view.findViewById(R.id.checklist_arrow);
            description = view.findViewById(R.id.checklist_description);
        }
    }
}
