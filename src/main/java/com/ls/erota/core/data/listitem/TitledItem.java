/*
 * Row that shows only a fixed title string, which is its data; it reports view type 0.
 */
package com.ls.erota.core.data.listitem;

public class TitledItem implements ListViewItem<String> {

    public static final int ITEM_TYPE = 0;

    private final String title;

    public TitledItem(String title){
        this.title=title;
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
