/*
 * Renders leave entries as list rows, each showing a start-and-size line, the leave type, its
 * status and a strip of coloured marker badges. createView either reuses a recycled row and the
 * Holder kept on its tag, or inflates a new row and caches its child views in a fresh Holder.
 * Either way, initViews then fills the row from the Leave at that position. Row ids are taken from
 * each Leave's own id.
 */
package com.ls.erota.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ls.erota.R;
import com.ls.erota.core.data.Leave;
import com.ls.erota.core.data.listitem.ListItem;
import com.ls.erota.core.data.listitem.ListViewItem;
import com.ls.erota.core.json.leave.Markers;

import java.util.List;

public class LeaveListAdapter extends AbsListAdapter {

    private final Context mContext;

    public LeaveListAdapter(Context context, List<ListViewItem> list) {
        super(context, list);
        mContext = context;
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        View view;
        Holder holder;
        // A null convertView means there is no row to reuse, so the child views are looked up once
        // and stored on the tag. A reused row must have been built here, since its tag is cast to
        // Holder.
        if (convertView == null) {
            view = inflater.inflate(R.layout.list_item_leave, parent, false);
            holder = new Holder();

            holder.date = view.findViewById(R.id.date);
            holder.type = view.findViewById(R.id.type);
            holder.status = view.findViewById(R.id.status);
            holder.linMarkers = view.findViewById(R.id.linMarkers);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }
        initViews(position, holder);

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public long getItemId(int position) {
        // The id is the leave's own id rather than the row position.
        return getItem(position).getData().getId();
    }

    @Override
    public ListItem<Leave> getItem(int position) {
        return (ListItem<Leave>) super.getItem(position);
    }

    private void initViews(int position, Holder holder) {
        Leave leave = getItem(position).getData();
        // A non-empty combined cost is used in preference to the span. With no combined cost, a
        // day span of 3 and units of "days", the text is the from value followed by " (3 days)".
        if (!TextUtils.isEmpty(leave.getCombinedLeaveCost())) {
            holder.date.setText(leave.getFrom() + " (" + leave.getCombinedLeaveCost() + ")");
        } else {
            holder.date.setText(leave.getFrom() + " (" + leave.getDaySpan() + " " +
                    leave.getUnits() + ")");
        }
        holder.type.setText(leave.getType());
        holder.status.setText(leave.getStatus());
        bindCodes(holder.linMarkers, leave.getMarkersList());
    }

    private void bindCodes(ViewGroup codesContainer, List<Markers> codes) {
        // Old badges are removed first because a reused row still holds the previous leave's
        // markers. A null marker list leaves the container empty.
        codesContainer.removeAllViews();
        if (codes == null) {
            return;
        }
        for (Markers code : codes) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_markers, null, false);
            TextView txtCode = view.findViewById(R.id.txtCode);
            // The marker colour is stored without a leading hash, so "FF0000" becomes "#FF0000"
            // for Color.parseColor, which throws IllegalArgumentException on text it cannot parse.
            String color = "#" + code.getColor();
            txtCode.getBackground().setColorFilter(Color.parseColor(color),
                    PorterDuff.Mode.SRC_ATOP);
            txtCode.setText(code.getCode());
            codesContainer.addView(view);
        }
    }

    private static class Holder {
        TextView date;
        TextView type;
        TextView status;
        ViewGroup linMarkers;
    }
}
