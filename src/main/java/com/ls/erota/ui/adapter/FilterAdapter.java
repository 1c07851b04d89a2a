/*
 * Shows filter choices as radio-button rows, grouped under TitledParentItem groups whose header
 * views are left empty. Each row shows the FilterItem's title data and its selected flag. The
 * row's child id and its node both come from the item id.
 */
package com.ls.erota.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ls.erota.R;
import com.ls.erota.core.data.listitem.FilterItem;
import com.ls.erota.core.data.listitem.ParentListItem;
import com.ls.erota.core.data.listitem.TitledParentItem;

import java.util.List;

public class FilterAdapter extends AbsExpandableListAdapter {

    public FilterAdapter(Context context, List<ParentListItem> parentViewItems) {
        super(context, parentViewItems);
    }

    @Override
    public String getNode(int groupPosition, int childPosition) {
        // A filter row carries its title as data; its id is the node.
        return String.valueOf(getChild(groupPosition, childPosition).getId());
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The same id that getNode returns, so getChildIdsArray lists these ids in row order.
        FilterItem listItem = (FilterItem) super.getChild(groupPosition, childPosition);
        return listItem.getId();
    }

    @Override
    public TitledParentItem getGroup(int groupPosition) {
        // Every group must be a TitledParentItem, or the cast fails.
        return (TitledParentItem) super.getGroup(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition,
            boolean isExpanded,
            View convertView,
            ViewGroup parent) {
        // A new, empty FrameLayout for each call and never reused, so a group shows no header
        // content.
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View createChildView(int groupPosition,
            int childPosition,
            boolean isLastChild,
            View convertView,
            ViewGroup parent) {
        ChildHolder holder;
        // The holder is kept in the view's tag, so a recycled view must be one this method made
        // earlier.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_radio_button, parent, false);
            holder = new ChildHolder();
            holder.title = convertView.findViewById(R.id.title);
            holder.radioButton = convertView.findViewById(R.id.radioButton);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        initChildViews(groupPosition, childPosition, holder, parent);

        return convertView;
    }

    @Override
    public FilterItem getChild(int groupPosition, int childPosition) {
        return (FilterItem) super.getChild(groupPosition, childPosition);
    }

    private void initChildViews(int groupPosition,
            int childPosition,
            ChildHolder holder,
            ViewGroup parent) {
        FilterItem item = getChild(groupPosition, childPosition);
        String title = item.getData();

        holder.title.setText(title);
        // The radio button follows the item's selected flag, not the list's checked state.
        holder.radioButton.setChecked(item.isSelected());
    }

    private static class ChildHolder {

        TextView title;
        RadioButton radioButton;
    }
}
