/*
 * Lists the options of a select action as single text rows, and uses each row's position as its
 * item id.
 */
package com.ls.erota.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ls.erota.R;
import com.ls.erota.core.json.actions.SelectJ;

import java.util.ArrayList;
import java.util.List;

public class ActionOptionsAdapter extends BaseAdapter {

    private final List<SelectJ.SelectOption> options;
    private final LayoutInflater inflater;

    public ActionOptionsAdapter(Context context, List<SelectJ.SelectOption> options) {
        // Copies the list; a null list fails here, because the ArrayList copy constructor rejects
        // null.
        this.options = new ArrayList<>(options);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public SelectJ.SelectOption getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout's root must be a TextView, since the row is cast to one directly.
            convertView = inflater.inflate(R.layout.list_item_leave_type, parent, false);
        }

        SelectJ.SelectOption item = getItem(position);
        TextView text = (TextView) convertView;
        // For a null option, the row keeps whatever text its recycled view had.
        if (item != null) {
            text.setText(item.getLabel());
        }
        return convertView;
    }
}
