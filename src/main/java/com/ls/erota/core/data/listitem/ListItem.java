/*
 * Generic row that wraps one fixed value and returns it as its data; subclasses keep this wrapping
 * and override only getViewType.
 */
package com.ls.erota.core.data.listitem;

public class ListItem<T> implements ListViewItem<T> {

    public static final int ITEM_TYPE = 0;

    private final T item;

    public ListItem(T item) {
        this.item = item;
    }

    @Override
    public T getData() {
        return item;
    }

    @Override
    public int getViewType() {
        return ITEM_TYPE;
    }

}
