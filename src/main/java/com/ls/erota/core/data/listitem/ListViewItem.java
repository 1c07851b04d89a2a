/*
 * Contract for list rows: getData gives the row's value, and getViewType gives an int that tells
 * row kinds apart.
 */
package com.ls.erota.core.data.listitem;

public interface ListViewItem<T> {
    T getData();

    int getViewType();
}
