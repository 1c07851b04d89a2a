package com.ls.erota.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ls.erota.R;
import com.ls.erota.core.data.listitem.ListItem;
import com.ls.erota.core.data.listitem.ListViewItem;
import com.ls.erota.core.data.vo.home.LeaveType;

import java.util.List;

/**
 * Leave type picker rows show each type's name. The inflated layout's root must itself be a
 * TextView, since the row is cast directly.
 */
public class RequestLeaveAdapter extends AbsListAdapter {

    /**
     * Returned by getPositionById when no item has the requested id.
     */
    public static final int UNDEFINED_POSITION = -1;

    public RequestLeaveAdapter(Context context, List<ListViewItem> items) {
        super(context, items);
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.list_item_leave_type, parent, false);
        } else {
            view = convertView;
        }

        LeaveType data = getItem(position).getData();
        TextView text = (TextView) view;
        if (data != null) {
            text.setText(data.getName());
        }
        return view;
    }

    /**
     * Linear scan returning the first matching position, so duplicate ids resolve to the earliest;
     * -1 if none match.
     */
    public int getPositionById(long selectedLeaveTypeId) {
        int result = UNDEFINED_POSITION;
        for (int i = 0, count = getCount(); i < count; i++) {
            long id = getItemId(i);
            if (id == selectedLeaveTypeId) {
                result = i;
                break;
            }
        }

        return result;
    }

    @Override
    public ListItem<LeaveType> getItem(int position) {
        return (ListItem<LeaveType>) super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item here must carry non-null LeaveType data.
        LeaveType data = getItem(position).getData();
        return data.getId();
    }
}
