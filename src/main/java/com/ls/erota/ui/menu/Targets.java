/*
 * Broadcasts carry a constant's name(), and the receiver turns it back into the constant with
 * valueOf.
 */
package com.ls.erota.ui.menu;

public enum Targets {
    myrota,
    myoncalls,
    leave,
    leave_details,
    messages,
    locations,
    oncalls,
    people,
    send_message,
    book_leave,
    impact_leave,
    help,
    summary,
    about,
    undefined,
    bids,
    profile,
    filtered
}
