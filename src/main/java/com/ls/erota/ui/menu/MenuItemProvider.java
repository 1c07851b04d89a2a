package com.ls.erota.ui.menu;

/**
 * Exposes the string id that identifies a menu item.
 */
public interface MenuItemProvider {

	String getItemId();

}
