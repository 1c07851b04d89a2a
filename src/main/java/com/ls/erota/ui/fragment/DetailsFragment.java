/*
 * Base for detail panes in a multi-pane host. New arguments are merged in, and views are refreshed
 * only when the subclass reports that the arguments differ. Releasing Back pops the parent back
 * stack. While resumed the toolbar follows shouldShowToolbar, and on pause it returns to its
 * earlier state.
 */
package com.ls.erota.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ls.erota.ui.fragment.multipane.DetailsPanel;

public abstract class DetailsFragment extends BaseFragment implements DetailsPanel {

    /**
     * Toolbar state saved in onResume and restored in onPause.
     */
    private boolean wasToolbarVisible = true;

    @Override
    public void onNewArgs(Bundle newArgs) {
        View v = getView();
        // Ignored when there is no view or no new bundle, so a pane without a view keeps its old
        // arguments.
        if (v != null && newArgs != null) {
            Bundle args = getArguments();
            if (args != null && isNewArgs(args, newArgs)) {
                // putAll overwrites matching keys and keeps any keys that newArgs lacks.
                args.putAll(newArgs);
                onRefreshViews();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Interceptor for BACK key press
        view.setFocusableInTouchMode(true);
        // The view must be focusable and focused for its OnKeyListener to receive the Back key.
        view.setFocusable(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> {
            // Only key release pops the stack, so one press pops once; other events return false
            // and pass through.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                getParentFragmentManager().popBackStack();
                return true;
            }
            return false;
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Saved before the change so that onPause can restore it.
        wasToolbarVisible = isToolbarVisible();
        setToolbarVisible(shouldShowToolbar());
    }

    @Override
    public void onPause() {
        setToolbarVisible(wasToolbarVisible);
        super.onPause();
    }

    protected abstract boolean isNewArgs(Bundle args, Bundle newArgs);

    protected abstract void onRefreshViews();
}
