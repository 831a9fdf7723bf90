/*
 * Supplies an expandable list with one group row per ContactSelectionModel and one child row per
 * entry in that group's selectionChildList. It keeps its own DataSetObservable, so the list's
 * registered observers hear of a change only when onDataChanged replaces the data. Group rows show
 * the group name and an arrow that points down when the group is expanded and right when it is
 * collapsed. Child rows show the committee name and the size of its updated members list, and all
 * rows are recycled through holders kept in each row's tag.
 */
package com.app.twoway.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.object.CommitteesJsonModel;
import com.app.twoway.object.ContactSelectionModel;

import java.util.ArrayList;

public class ContactSelectionExpandableAdapter implements ExpandableListAdapter {

    private Context mContext;
    /**
     * The constructor keeps the caller's list itself, so the clear and addAll in onDataChanged
     * also change that list.
     */
    private ArrayList<ContactSelectionModel> mSelectionDataList;
    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    public ContactSelectionExpandableAdapter(Context context, ArrayList<ContactSelectionModel> selectionList) {
        mContext = context;
        mSelectionDataList = selectionList;
    }

    /**
     * Observers are stored so that onDataChanged can tell the hosting list of changes.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    @Override
    public int getGroupCount() {
        return mSelectionDataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's selectionChildList has to be non-null; its size is the number of child
        // rows.
        return mSelectionDataList.get(groupPosition).selectionChildList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mSelectionDataList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mSelectionDataList.get(groupPosition).selectionChildList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are plain positions, so an id names a slot, not a model.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SelectionGroupHolder groupHolder;
        // The model is fetched before the view so the holder is filled from current data whether
        // the row is new or recycled.
        ContactSelectionModel contactSelectionModel = (ContactSelectionModel) getGroup(groupPosition);

        if (convertView == null) {
            // Inflating with the parent but attachToRoot false applies the row's layout params
            // without adding the row to the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_selection_group, parent, false);
            groupHolder = new SelectionGroupHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (SelectionGroupHolder) convertView.getTag();
        }

        groupHolder.textSelectionGroup.setText(contactSelectionModel.selectionGroupName);

        // The arrow is set on every bind because a recycled row may come from a group in the other
        // state.
        if (isExpanded) {
            groupHolder.imageSelectionGroup.setImageResource(R.drawable.ic_arrow_contact_down);
        } else {
            groupHolder.imageSelectionGroup.setImageResource(R.drawable.ic_arrow_contact_right);
        }


        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SelectionChildHolder childHolder;
        // Children are cast to SpecialCommitteesObj, so every entry in selectionChildList has to
        // be of that type.
        CommitteesJsonModel.SpecialCommitteesObj specialCommitteesObj = (CommitteesJsonModel.SpecialCommitteesObj) getChild(groupPosition, childPosition);

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_selection_child, parent, false);
            childHolder = new SelectionChildHolder(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (SelectionChildHolder) convertView.getTag();
        }

        childHolder.textSelectionChild.setText(specialCommitteesObj.name);
        // The count shown is the number of entries in the committee's updated members list, e.g.
        // three members shows 3.
        childHolder.textSelectionCount.setText(String.valueOf(specialCommitteesObj.members.updated.size()));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Nothing is needed on expand or collapse; getGroupView picks the arrow from isExpanded when
     * the row is redrawn.
     */
    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    /**
     * Selection Child Holder
     */
    public class SelectionChildHolder implements View.OnClickListener {

        /**
         * Looked up once when the row is inflated, so rebinding a recycled row needs no view
         * search.
         */
        private TextView textSelectionChild;
        private TextView textSelectionCount;

        public SelectionChildHolder(View view) {
            textSelectionChild = (TextView) view.findViewById(R.id.textview_selection_child);
            textSelectionCount = (TextView) view.findViewById(R.id.textview_selection_count);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Selection Group Holder
     */
    public class SelectionGroupHolder implements View.OnClickListener {

        /**
         * Looked up once per inflated group row; the image view shows the expand arrow set in
         * getGroupView.
         */
        private TextView textSelectionGroup;
        private ImageView imageSelectionGroup;

        public SelectionGroupHolder(View view) {
            textSelectionGroup = (TextView) view.findViewById(R.id.textview_selection_group);
            imageSelectionGroup = (ImageView) view.findViewById(R.id.imageview_selection_group);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * This method is used to update model list
     *
     * @param selectionDataList updated model list
     */
    public void onDataChanged(ArrayList<ContactSelectionModel> selectionDataList) {
        // A null list is ignored and leaves the rows as they are; otherwise the contents are
        // replaced and observers are notified so the list redraws.
        if (selectionDataList != null) {
            mSelectionDataList.clear();
            mSelectionDataList.addAll(selectionDataList);
            mDataSetObservable.notifyChanged();
        }
    }
}
