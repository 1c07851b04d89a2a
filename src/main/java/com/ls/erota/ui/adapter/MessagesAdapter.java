/*
 * Shows messages as list rows with the sender, the subject, a sent time formatted by
 * NaturalDateUtils and a read-state circle. createView reuses a recycled row and its Holder, or
 * inflates and caches a new one, and then initViews binds the Message at that position.
 * getIdsArray returns every message id as a string, in list order.
 */
package com.ls.erota.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ls.erota.R;
import com.ls.erota.core.data.Message;
import com.ls.erota.core.data.listitem.ListItem;
import com.ls.erota.core.data.listitem.ListViewItem;
import com.ls.erota.ui.view.CircleView;
import com.ls.erota.util.NaturalDateUtils;

import java.util.ArrayList;
import java.util.List;

public class MessagesAdapter extends AbsListAdapter {

    /**
     * Both colours are resolved once in the constructor, so binding a row does no resource
     * lookups.
     */
    private final int indicatorColor;
    private final int transparentColor;

    public MessagesAdapter(Context context, List<ListViewItem> list) {
        super(context, list);
        indicatorColor = ContextCompat.getColor(context, R.color.app_color);
        transparentColor = ContextCompat.getColor(context, android.R.color.transparent);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        View view;
        Holder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.list_item_message, parent, false);
            holder = new Holder();

            holder.from = view.findViewById(R.id.recipient_field);
            holder.subject = view.findViewById(R.id.subject);
            holder.time = view.findViewById(R.id.time);
            holder.circleView = view.findViewById(R.id.circle);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }
        // The row view is passed along because the time formatter needs a Context, which it takes
        // from that view.
        initViews(position, view, holder);

        return view;
    }

    private void initViews(int position, View view, Holder holder) {
        Message message = getItem(position).getData();

        holder.from.setText(message.getFrom());
        holder.subject.setText(message.getSubject());
        holder.time.setText(NaturalDateUtils.sentTime(message.getSent(), view.getContext()));
        // unread messages show a filled indicator circle
        holder.circleView.setFilledCircleColor(message.isRead() ? transparentColor : indicatorColor);
    }

    @Override
    public ListItem<Message> getItem(int position) {
        return (ListItem<Message>) super.getItem(position);
    }

    @Override
    public String[] getIdsArray() {
        List<String> ids = new ArrayList<>();
        // The count is read once, and ids follow adapter order. For example, messages with ids 7
        // and 12 give {"7", "12"}.
        for (int i = 0, count = getCount(); i < count; i++) {
            String id = String.valueOf(getItem(i).getData().getId());
            ids.add(id);
        }
        return ids.toArray(new String[ids.size()]);
    }

    /**
     * Ids are positions rather than message ids, so an id belongs to a slot in the list, not to a
     * particular message.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class Holder {
        TextView from;
        TextView subject;
        TextView time;
        CircleView circleView;
    }
}
