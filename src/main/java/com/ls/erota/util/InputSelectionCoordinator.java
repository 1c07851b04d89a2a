/*
 * Mirrors an input field's focus onto a title view. The constructor registers itself as the
 * field's focus listener, and each focus change sets the title's selected state, so selector
 * styling follows focus.
 */
package com.ls.erota.util;

import android.view.View;

public class InputSelectionCoordinator implements View.OnFocusChangeListener {

    private final View inputField;
    private final View title;

    public InputSelectionCoordinator(View inputField, View title) {
        this.inputField = inputField;
        this.title = title;
        inputField.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        title.setSelected(hasFocus);
    }
}
