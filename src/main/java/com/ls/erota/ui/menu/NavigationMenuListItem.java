/*
 * Wraps one NavigationMenuItem as a list row of view type 1. The fragment casts adapter rows to
 * this class and reads the item through getData.
 */
package com.ls.erota.ui.menu;

import com.ls.erota.core.data.listitem.ListViewItem;

public class NavigationMenuListItem implements ListViewItem<NavigationMenuItem> {

    public static final int ITEM_TYPE = 1;

    private final NavigationMenuItem menuItem;

    public NavigationMenuListItem(NavigationMenuItem menuItem) {
        this.menuItem = menuItem;
    }

    @Override
    public NavigationMenuItem getData() {
        return menuItem;
    }

    @Override
    public int getViewType() {
        return ITEM_TYPE;
    }

}
