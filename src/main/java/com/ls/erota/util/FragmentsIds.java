package com.ls.erota.util;

/**
 * Identities (ids) for fragments
 */
public class FragmentsIds {

    //region Tags
    /**
     * Tag of main fragment (container for main view).
     */
    public static final String TAG_MAIN = "tag.main";
    /**
     * Tag of secondary fragment (container for secondary view).
     */
    public static final String TAG_SECONDARY = "tag.secondary";
    /**
     * Tag of single secondary fragment with details view.
     */
    public static final String TAG_SINGLE_DETAILS = "tag.single.details";
    /**
     * Tag of dual secondary fragment with details view.
     */
    public static final String TAG_DUAL_DETAILS = "tag.dual.details";
    //endregion
}
