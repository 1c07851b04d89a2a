/*
 * Base for expandable lists whose groups are ParentListItem objects holding ListViewItem children.
 * The adapter keeps its own copy of the groups and takes view types from the items. It wraps each
 * child view that the subclass makes with a background that follows the checked state in the
 * ExpandableListView. Subclasses supply the group views, child views and ids, plus a string node
 * per child, which getChildIdsArray collects.
 */
package com.ls.erota.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.core.content.ContextCompat;

import com.ls.erota.R;
import com.ls.erota.core.data.listitem.ListViewItem;
import com.ls.erota.core.data.listitem.ParentListItem;
import com.ls.erota.util.AssertionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * The adapter owns this list; the constructor and changeData copy into it, so later edits to
     * the caller's list do not reach the adapter.
     */
    protected List<ParentListItem> parentViewItems = new ArrayList<>();

    private final int selectedColor;
    private final int defaultColor;

    protected LayoutInflater inflater;

    public AbsExpandableListAdapter(Context context, List<ParentListItem> parentViewItems) {
        // The context handed back by the assertion is the one used for the inflater and both
        // colors.
        Context checkContext = AssertionUtils.assertNotNull(context);
        if (parentViewItems != null) {
            this.parentViewItems.addAll(parentViewItems);
        }

        inflater = LayoutInflater.from(checkContext);
        selectedColor = ContextCompat.getColor(checkContext, R.color.selected_light_gray);
        defaultColor = ContextCompat.getColor(checkContext, android.R.color.transparent);
    }

    /**
     * Walks the groups in order and each group's children in order, so the array follows the rows
     * as if every group were expanded; an empty adapter gives an empty array.
     */
    public String[] getChildIdsArray() {
        List<String> result = new ArrayList<>();
        int groupCount = getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            int childCount = getChildrenCount(i);
            for (int j = 0; j < childCount; j++) {
                result.add(String.valueOf(getNode(i, j)));
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Replaces the contents in place; a null list leaves the adapter empty. The notify makes the
     * list redraw.
     */
    public void changeData(List<ParentListItem> parentViewItems) {
        this.parentViewItems.clear();
        if (parentViewItems != null) {
            this.parentViewItems.addAll(parentViewItems);
        }
        notifyDataSetChanged();
    }

    public abstract String getNode(int groupPosition, int childPosition);

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // View types come from the items, so a subclass's getChildTypeCount must cover every value
        // its items return.
        return getChild(groupPosition, childPosition).getViewType();
    }

    @Override
    public int getGroupType(int groupPosition) {
        return getGroup(groupPosition).getViewType();
    }

    /**
     * Declares ids stable, so a subclass's getGroupId and getChildId must give each row a
     * consistent id.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getGroupCount() {
        return parentViewItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getGroup(groupPosition).getChildren().size();
    }

    @Override
    public ParentListItem getGroup(int groupPosition) {
        return parentViewItems.get(groupPosition);
    }

    @Override
    public ListViewItem getChild(int groupPosition, int childPosition) {
        // Unchecked cast: every child in a group must be a ListViewItem.
        return (ListViewItem) getGroup(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public final View getChildView(int groupPosition,
                                   int childPosition,
                                   boolean isLastChild,
                                   View convertView,
                                   ViewGroup parent) {
        View view = createChildView(groupPosition, childPosition, isLastChild, convertView, parent);

        // parent must be an ExpandableListView, or the cast fails. The checked state is stored per
        // flat position, so the packed group and child position is converted first.
        if (canChildViewHighlight()) {
            ExpandableListView listView = (ExpandableListView) parent;
            boolean isChecked = listView
                    .isItemChecked(listView.getFlatListPosition(ExpandableListView
                            .getPackedPositionForChild(groupPosition, childPosition)));
            if (isChecked) {
                view.setBackgroundColor(selectedColor);
            } else {
                // Setting the selector also clears a solid highlight that a recycled view may
                // still carry.
                view.setBackgroundResource(R.drawable.list_item_selector);
            }
        }

        return view;
    }

    /**
     * A subclass returns false to leave the background of its child views untouched.
     */
    protected boolean canChildViewHighlight() {
        return true;
    }

    protected abstract View createChildView(int groupPosition,
                                            int childPosition,
                                            boolean isLastChild,
                                            View convertView,
                                            ViewGroup parent);
}
