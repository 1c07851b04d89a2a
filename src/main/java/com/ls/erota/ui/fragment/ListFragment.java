/*
 * Base for list screens that drive a details pane: tapping a row checks it and opens or refreshes
 * the details panel of the activity's dual-pane fragment with data from getDetailsFragment. A
 * callback attached to a list-aware details panel lets the panel move the checked row back.
 * showCurrentItem runs when the page becomes visible or loading stops, and reopens the checked
 * row, or the first row when nothing is checked. Subclasses supply the adapter, item ids and
 * details data. The ListView is looked up in the inflated fragment_list layout on each call, so
 * list calls need the view to exist.
 */
package com.ls.erota.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ls.erota.R;
import com.ls.erota.ui.fragment.details.DetailsFragmentData;
import com.ls.erota.ui.fragment.multipane.DetailsPanel;
import com.ls.erota.ui.fragment.multipane.ListDetailsPanel;
import com.ls.erota.ui.fragment.multipane.OnListPositionChangeCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class ListFragment extends AbsListFragment {

    /**
     * Created lazily by resetDetailsPanelListener and reused for every details panel it is
     * attached to.
     */
    private PositionChangeCallback positionChangeCallback;

    private class PositionChangeCallback implements OnListPositionChangeCallback {

        @Override
        public void onChange(int position) {
            // A panel may report a change while this page is off-screen or its view is destroyed;
            // skipping then avoids touching a missing list or moving the check on a hidden page.
            if (getView() != null && getUserVisibleHint()) {
                getListView().setItemChecked(position, true);
                scrollToVisibleItem(position);
            }
        }
    }

    private class LongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The default hook returns false, so the long press stays unconsumed unless a subclass
            // handles it.
            return showDetailsOnLongClick(position);
        }
    }

    @Override
    public ListView getListView() {
        // Found on each call rather than cached, so it follows the current view; getView must be
        // non-null, which holds only between onCreateView and onDestroyView.
        ListView listView = getView().findViewById(android.R.id.list);
        if (listView == null) {
            throw new IllegalStateException(ListView.class.getSimpleName() + " view is missing");
        }
        return listView;
    }

    @Override
    protected int getChoiceMode() {
        return getListView().getChoiceMode();
    }

    @Override
    protected void setChoiceMode(int choiceMode) {
        getListView().setChoiceMode(choiceMode);
    }

    @Override
    protected int getCheckedItemPosition() {
        return getListView().getCheckedItemPosition();
    }

    protected abstract ListAdapter createAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaches the position callback to a details panel that already exists before any row is
        // tapped.
        resetDetailsPanelListener();
    }

    public void setSubheaderView(View view) {
        // Any earlier subheader is removed first, so repeated calls replace it rather than stack
        // views.
        ViewGroup container = getView().findViewById(R.id.subheader_container);
        container.removeAllViews();
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initListView() {
        ListView listView = getListView();
        listView.setAdapter(createAdapter());
        // The list switches to the R.id.empty view whenever the adapter reports no rows.
        listView.setEmptyView(getView().findViewById(R.id.empty));
        listView.setOnItemClickListener((adapterView, view, position, id) -> showDetails(position));
        listView.setOnItemLongClickListener(new LongClickListener());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change, including the start of a drag, hides the soft keyboard.
                hideKeyboard(getActivity());
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming the visible page refreshes the details pane for this page.
        showCurrentItem();
    }

    @Override
    protected void onBaseLoaderStopLoading() {
        super.onBaseLoaderStopLoading();
        showCurrentItem();
    }

    /**
     * Acts only in two-pane mode on the visible page. Example: a filled adapter with nothing
     * checked gives INVALID_POSITION, so row 0 is shown, unless row 0 is disabled, in which case
     * the pane is left alone. An absent or empty adapter clears the pane instead.
     */
    private void showCurrentItem() {
        if (hasDetailsFrame() && getUserVisibleHint()) {
            BaseAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 0) {
                int position = getCurrentCheckedPosition();
                if (position == ListView.INVALID_POSITION) {
                    position = 0;
                }
                if (adapter.isEnabled(position)) {
                    showDetails(position);
                }
            } else {
                getBaseActivity().findDualPaneFragment().resetNoDetails();
            }
        }
    }

    /**
     * Returns checked rows in the array's order; entries {2: true, 5: false, 7: true} give [2, 7].
     */
    protected List<Integer> getSelectedPositions() {
        List<Integer> selectedItems = new ArrayList<>();
        SparseBooleanArray checked = getListView().getCheckedItemPositions();
        int size = checked.size();
        for (int i = 0; i < size; i++) {
            // An unchecked row stays in the array with the value false.
            if (checked.valueAt(i)) {
                selectedItems.add(checked.keyAt(i));
            }
        }
        return selectedItems;
    }

    /**
     * Does nothing for INVALID_POSITION, without a dual-pane fragment, or when this fragment is
     * itself the details panel. The row is checked before the panel changes. An existing panel
     * gets the new arguments through onNewArgs; otherwise a panel of the given class is created.
     * Either way the position callback is attached to it.
     */
    protected void showDetails(int position) {
        if (position != ListView.INVALID_POSITION) {
            hideKeyboard(getActivity());
            DualPaneFragment dualPaneFragment = getBaseActivity().findDualPaneFragment();
            if (dualPaneFragment != null) {
                DetailsPanel detailsPanel = dualPaneFragment.getDetails();
                if (this != detailsPanel) {
                    DetailsFragmentData detailsFragmentData = getDetailsFragment(position);
                    if (detailsFragmentData != null) {
                        Bundle extras = detailsFragmentData.getData();
                        getListView().setItemChecked(position, true);
                        if (detailsPanel == null) {
                            detailsPanel = dualPaneFragment.setDetails(detailsFragmentData.getDetailsClass(), extras);
                        } else {
                            detailsPanel.onNewArgs(extras);
                        }
                        resetDetailsPanelListener(detailsPanel);
                    } else {
                        // A null from getDetailsFragment stops with an exception rather than
                        // leaving the pane unchanged.
                        throw new IllegalArgumentException("Please define getDetailsFragment()");
                    }
                }
            }
        }
    }

    private void resetDetailsPanelListener() {
        if (hasDetailsFrame() && getUserVisibleHint()) {
            resetDetailsPanelListener(getBaseActivity().findDualPaneFragment().getDetails());
        }
    }

    private void resetDetailsPanelListener(DetailsPanel detailsPanel) {
        // Only panels implementing ListDetailsPanel can report position changes back; other panels
        // are left untouched.
        if (hasDetailsFrame() && getUserVisibleHint() && detailsPanel instanceof ListDetailsPanel) {
            if (positionChangeCallback == null) {
                positionChangeCallback = new PositionChangeCallback();
            }
            ((ListDetailsPanel) detailsPanel).setOnListPositionChangeCallback(positionChangeCallback);
        }
    }

    protected BaseAdapter getAdapter() {
        // The list's adapter must be a BaseAdapter for this cast to succeed.
        return (BaseAdapter) getListView().getAdapter();
    }

    protected abstract String[] getItemsIds();

    protected abstract DetailsFragmentData getDetailsFragment(int position);

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    protected void defineArguments(Intent intent, int position) {
    }

    /**
     * An override that returns true consumes the long press.
     */
    protected boolean showDetailsOnLongClick(int position) {
        return false;
    }
}
