/*
 * Replaces an action bar's normal content with an inflated Done button that calls back a listener.
 */
package com.ls.erota.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.ls.erota.R;
import com.ls.erota.ui.activity.listener.OnDoneClickListener;

public class ActionBarUtils {

    private ActionBarUtils(){
    }

    /**
     * The display-options mask covers title, home icon, up arrow and custom view, but the value
     * sets only custom view. So the first three are switched off, and the Done view becomes the
     * bar's only content.
     */
    public static void initDoneActionBar(final ActionBar actionBar, final OnDoneClickListener listener){
        final LayoutInflater inflater = (LayoutInflater) actionBar.getThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.item_actionbar_done, null);
        // With a null listener the button still takes taps but does nothing.
        view.findViewById(R.id.actionbar_done).setOnClickListener(v -> {
            if (listener != null){
                listener.onDoneClicked();
            }
        });

        //show the done button on the action bar
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(view);
    }
}
