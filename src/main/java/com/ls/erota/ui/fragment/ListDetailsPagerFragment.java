/*
 * Keeps a pager of detail pages in step with a list: the arguments hold the list's item ids and
 * the selected position. The subclass supplies the adapter through createAdapter, which is called
 * on view creation and again when new arguments carry a different id list. Each selected page
 * position is passed to the list-position callback when one is set.
 */
package com.ls.erota.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import com.ls.erota.core.Constants;
import com.ls.erota.ui.adapter.ClearableFragmentStatePagerAdapter;
import com.ls.erota.ui.fragment.multipane.ListDetailsPanel;
import com.ls.erota.ui.fragment.multipane.OnListPositionChangeCallback;

import java.util.Arrays;

/**
 * Class for {@link PagerFragment} with ability to change current item based on list position.
 */
public abstract class ListDetailsPagerFragment extends PagerFragment implements ListDetailsPanel {

    /**
     * Called on view creation and again on each rebuild after the id list changes.
     */
    protected abstract ClearableFragmentStatePagerAdapter createAdapter();

    private OnListPositionChangeCallback onListPositionChangeCallback;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setAdapter(createAdapter());

        final Bundle args = getArguments();
        if (args != null) {
            // A missing position reads as 0, the first page.
            setCurrentItem(args.getInt(Constants.POSITION));
        }
    }

    /**
     * Does nothing before the view exists. The adapter is cleared and rebuilt only when the id
     * list changes, for example from ["3","5"] to ["3","5","8"]; then the pager moves to the new
     * position if it is not there already.
     */
    @Override
    public void onNewArgs(Bundle newArgs) {
        if (getView() != null) {

            final int newPosition = newArgs.getInt(Constants.POSITION);

            final String[] ids = getItemsIds();
            String[] newIds = newArgs.getStringArray(Constants.IDS);
            if (ids != null) {
                if (!Arrays.equals(ids, newIds)) {

                    final PagerAdapter adapter = getViewPager().getAdapter();

                    // Only a clearable adapter is rebuilt; with any other adapter the new ids are
                    // not stored and only the position is applied.
                    if (adapter instanceof ClearableFragmentStatePagerAdapter) {
                        ((ClearableFragmentStatePagerAdapter) adapter).clearPages();

                        final Bundle args = getArguments();
                        if (args != null) {
                            // Stored first: the new adapter reads them, and later comparisons use
                            // the list now shown.
                            args.putStringArray(Constants.IDS, newIds);
                        }
                        setAdapter(createAdapter());
                    }
                }
            }

            // Read after any rebuild, which puts the pager back on its first page.
            final int currentItem = getViewPager().getCurrentItem();
            if (currentItem != newPosition) {
                setCurrentItem(newPosition);
            }
        }
    }

    /**
     * Returns an empty array rather than null when there are no arguments or no stored ids.
     */
    protected String[] getItemsIds() {
        final Bundle args = getArguments();
        String[] ids = args != null ? args.getStringArray(Constants.IDS) : null;

        if (ids == null) {
            ids = new String[0];
        }

        return ids;
    }

    @Override
    public void onPageSelected(int position) {
        // The position is reported only when a callback has been set.
        super.onPageSelected(position);
        if (onListPositionChangeCallback != null) {
            onListPositionChangeCallback.onChange(position);
        }
    }

    @Override
    public void setOnListPositionChangeCallback(OnListPositionChangeCallback onListPositionChangeCallback) {
        this.onListPositionChangeCallback = onListPositionChangeCallback;
    }
}
