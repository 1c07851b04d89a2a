/*
 * Filter entry row with an id, a title and a selected flag, all fixed at construction. The title
 * is its data, and it reports view type 0, the same as most rows here.
 */
package com.ls.erota.core.data.listitem;

public class FilterItem implements ListViewItem<String> {

    public static final int ITEM_TYPE = 0;

    private final String title;
    private final long id;
    private final boolean selected;

    public FilterItem(long id, String title, boolean selected){
        this.id=id;
        this.title=title;
        this.selected = selected;
    }

    public long getId() {
        return id;
    }


    public boolean isSelected() {
        return selected;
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
