/*
 * Callback a screen uses to ask its host to close, or to switch to a target.
 */
package com.ls.erota.ui.activity.listener;

import android.os.Bundle;

import com.ls.erota.ui.menu.Targets;

public interface FragmentNavigationCallback {

    void close(Targets targets);

    void changeFragment(Targets targets, final Bundle args);

}
