/*
 * Callback contract that takes a filter id and reports its caller's id.
 */
package com.ls.erota.ui.fragment;

interface Callable {
    void onCall(int filterId);
    int getCallerId();
}
