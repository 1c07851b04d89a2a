package com.ls.erota.ui.view.search;

/**
 * Constant class for Search functionality.
 */
public class Search {

    /**
     * Key under which the search text is stored; its value equals the constant's name.
     */
    public static final String KEY_SEARCH_TEXT = "KEY_SEARCH_TEXT";
}
