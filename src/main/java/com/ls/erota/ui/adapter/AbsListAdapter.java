/*
 * Flat-list counterpart of the expandable base. It keeps its own copy of ListViewItem entries and
 * takes view types from them. Each view the subclass creates gets a background that follows the
 * checked state of that position in the ListView.
 */
package com.ls.erota.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.ls.erota.R;
import com.ls.erota.core.data.listitem.ListViewItem;
import com.ls.erota.util.AssertionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsListAdapter extends BaseAdapter {

    /**
     * The adapter owns this list; the constructor and changeData copy into it rather than keep the
     * caller's list.
     */
    protected List<ListViewItem> listViewItems = new ArrayList<>();

    private final int selectedColor;

    protected LayoutInflater inflater;

    public AbsListAdapter(Context context, List<ListViewItem> listViewItems) {
        Context checkContext = AssertionUtils.assertNotNull(context);
        if (listViewItems != null) {
            this.listViewItems.addAll(listViewItems);
        }
        inflater = LayoutInflater.from(checkContext);
        selectedColor = ContextCompat.getColor(checkContext, R.color.selected_light_gray);
    }

    public void changeData(List<ListViewItem> listViewItems) {
        this.listViewItems.clear();
        if (listViewItems != null) {
            this.listViewItems.addAll(listViewItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the subclass's item ids as strings in position order; an empty adapter gives an
     * empty array.
     */
    public String[] getIdsArray() {
        List<String> result = new ArrayList<>();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            result.add(String.valueOf(getItemId(i)));
        }
        return result.toArray(new String[result.size()]);
    }

    @Override
    public int getCount() {
        return listViewItems.size();
    }

    @Override
    public ListViewItem getItem(int position) {
        return listViewItems.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = createView(position, convertView, parent);
        if (canViewHighlight()) {
            // parent must be a ListView, or the cast fails; the adapter position is passed
            // straight to isItemChecked.
            ListView listView = (ListView) parent;
            boolean isChecked = listView.isItemChecked(position);
            if (isChecked) {
                view.setBackgroundColor(selectedColor);
            } else {
                // Setting the selector also removes a solid highlight left on a recycled view.
                view.setBackgroundResource(R.drawable.list_item_selector);
            }
        }
        return view;
    }

    protected boolean canViewHighlight() {
        return true;
    }

    protected abstract View createView(int position, View convertView, ViewGroup parent);
}
