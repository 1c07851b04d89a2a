/*
 * Shows Action items as rows with a title. Each row's id is the id of its Action, so getIdsArray
 * returns the action ids.
 */
package com.ls.erota.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ls.erota.R;
import com.ls.erota.core.data.Action;
import com.ls.erota.core.data.listitem.ListItem;
import com.ls.erota.core.data.listitem.ListViewItem;

import java.util.List;

public class ActionsAdapter extends AbsListAdapter {

    public ActionsAdapter(Context context, List<ListViewItem> listViewItems) {
        super(context, listViewItems);
    }

    @Override
    public long getItemId(int position) {
        // The Action's own id, so the id follows the action rather than its position.
        return getItem(position).getData().getId();
    }

    @Override
    public ListItem<Action> getItem(int position) {
        // Unchecked cast: every item must be a ListItem holding an Action, or using getData fails.
        return (ListItem<Action>) super.getItem(position);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        return getHeaderView(position, convertView, parent);
    }

    private View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if its id is header_container; any other view is replaced
        // by a freshly inflated row.
        if (convertView == null || convertView.getId() != R.id.header_container) {
            convertView = inflater.inflate(R.layout.list_item_contact, parent, false);
        }
        Action item = getItem(position).getData();
        TextView title = convertView.findViewById(R.id.title);
        title.setText(item.getTitle());

        return convertView;
    }
}
