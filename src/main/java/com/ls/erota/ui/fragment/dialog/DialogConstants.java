/*
 * Shared dialog ids, result flags and argument keys. Receivers use an id to tell which dialog sent
 * a result, and a flag to tell whether it came from a list pick or from the positive or negative
 * button.
 */
package com.ls.erota.ui.fragment.dialog;

public class DialogConstants {

    public static final int FILTER_STATE_ALL = -1;

    // IDs.
    public static final int ACTIONS_DIALOG_ID = 123;
    public static final int LOCATIONS_FILTER_DIALOG_ID = 124;
    public static final int PEOPLE_FILTER_DIALOG_ID = 125;
    public static final int SAVED_ALERT_DIALOG_ID = 126;
    public static final int DATE_DIALOG_ID = 127;
    public static final int FILTER_DIALOG_ID = 128;
    public static final int REQUEST_LEAVE_DIALOG_ID = 129;
    public static final int EDIT_MESSAGES_DIALOG_ID = 130;

    // FLAGS.
    public static final int LIST_FLAG = 12345;
    public static final int POSITIVE_FLAG = 12346;
    public static final int NEGATIVE_FLAG = 12347;

    public static final String FILTER_ID = "filter.id";
    public static final String FILTER_DIALOG_TYPE = "filter.dialog.type";

    /**
     * The private constructor blocks instantiation; only the static members are meant to be used.
     */
    private DialogConstants() {
    }

}
