/*
 * Parent row whose data is a fixed title, grouping the children that ParentListItem copies; it
 * reports view type 0.
 */
package com.ls.erota.core.data.listitem;

import java.util.List;

public class TitledParentItem extends ParentListItem<String> {

    public static final int ITEM_TYPE = 0;

    private final String title;

    public TitledParentItem(List<ListViewItem> children, String title) {
        super(children);
        this.title = title;
    }

    @Override
    public String getData() {
        return title;
    }

    @Override
    public int getViewType() {
        return ITEM_TYPE;
    }

}
