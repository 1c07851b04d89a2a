/*
 * Single-method callback, invoked when a done action is clicked.
 */
package com.ls.erota.ui.activity.listener;

public interface OnDoneClickListener {

    void onDoneClicked();

}
