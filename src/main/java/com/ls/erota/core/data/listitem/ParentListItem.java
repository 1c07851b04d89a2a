/*
 * Base for rows that own child rows, copied into a private list at construction.
 */
package com.ls.erota.core.data.listitem;

import java.util.ArrayList;
import java.util.List;

public abstract class ParentListItem<T> implements ListViewItem<T> {

    private final List<ListViewItem> children = new ArrayList<>();

    public ParentListItem(List<ListViewItem> children) {
        // A null argument leaves an empty list, and copying means later changes to the caller's
        // list do not reach this item.
        if (children != null) {
            this.children.addAll(children);
        }
    }

    /**
     * Returns the internal list itself, so edits made through it change this item's children.
     */
    public List<ListViewItem> getChildren() {
        return children;
    }

}
