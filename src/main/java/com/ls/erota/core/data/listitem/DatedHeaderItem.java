/*
 * Header row for a date group: keeps the given child rows and a long date, returns the date boxed
 * as its Long data, and reports view type 0.
 */
package com.ls.erota.core.data.listitem;

import java.util.List;

public class DatedHeaderItem extends ParentListItem<Long> {

    public static final int ITEM_TYPE = 0;

    private final long date;

    public DatedHeaderItem(List<ListViewItem> children, long date) {
        super(children);
        this.date = date;
    }

    public long getDate() {
        return date;
    }

    @Override
    public Long getData() {
        return date;
    }

    @Override
    public int getViewType() {
        return ITEM_TYPE;
    }

}
