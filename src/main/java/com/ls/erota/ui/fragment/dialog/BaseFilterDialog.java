/*
 * Shows a filter as an expandable list in a dialog. Subclasses supply the adapter and turn a child
 * click into a result Bundle, which is sent to dialogObservable under LIST_FLAG before the dialog
 * closes. When the view is created, the list is inflated into the dialog and all of its groups are
 * expanded, and group clicks are consumed so they stay open. The first visible row is captured in
 * onPause, written to the saved state, read back in onCreate and applied as the selection on
 * recreation. A filter id travels in the arguments through addFilterId and getFilterId.
 */
package com.ls.erota.ui.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ls.erota.R;

/**
 * Base filter dialog fragment.
 */
public abstract class BaseFilterDialog extends AlertDialogFragment implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    /**
     * Key under which the first visible list position survives recreation.
     */
    private static final String FIRST_VISIBLE_POSITION = "first.visible.position";
    private static final String FILTER_ID = "filter.id";

    private ExpandableListView listView;

    /**
     * Last known first visible row; updated in onPause, restored in onCreate, and -1 when the
     * saved state lacks the key.
     */
    private int visiblePosition;

    protected static void addFilterId(final Bundle arguments, final long filterId) {
        arguments.putLong(FILTER_ID, filterId);
    }

    /**
     * Gives -1 only when there are no arguments at all; with arguments but no stored id,
     * Bundle.getLong yields 0.
     */
    protected long getFilterId() {
        Bundle arguments = getArguments();
        return arguments != null ? arguments.getLong(FILTER_ID) : -1;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            visiblePosition = savedInstanceState.getInt(FIRST_VISIBLE_POSITION, -1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Captured on each pause so onSaveInstanceState always writes the latest scroll position.
        visiblePosition = listView.getFirstVisiblePosition();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(FIRST_VISIBLE_POSITION, visiblePosition);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // createAndInitView assigns listView, so it must run before the listener and adapter calls
        // below use it.
        addView(createAndInitView());
        listView.setOnGroupClickListener(this);
        listView.setOnChildClickListener(this);
        listView.setAdapter(createAdapter());
        // expandAll reads the group count from the adapter, so the adapter has to be set first.
        expandAll();
        // A recreated dialog shows the rows it showed before.
        if (savedInstanceState != null) {
            listView.setSelection(visiblePosition);
        }
    }

    protected void expandAll() {
        int count = listView.getExpandableListAdapter().getGroupCount();
        for (int position = 0; position < count; position++) {
            listView.expandGroup(position);
        }
    }

    private View createAndInitView() {
        // The parent is passed only for layout params; attachToRoot is false because addView
        // attaches the content.
        final View content = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_locations_filter, (ViewGroup) getView(), false);
        listView = content.findViewById(R.id.expandableList);
        return content;
    }

    @Override
    public final boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition, final int childPosition, final long id) {
        Bundle data = onChildClicked(parent, v, groupPosition, childPosition, id);
        // The subclass result is tagged with this dialog's id and LIST_FLAG so receivers can tell
        // a list pick from a button press.
        dialogObservable.notifyDataSetChanged(data, getDialogId(), DialogConstants.LIST_FLAG);
        dismiss();
        return true;
    }

    protected abstract ExpandableListAdapter createAdapter();

    protected abstract Bundle onChildClicked(final ExpandableListView parent, final View v, final int groupPosition, final int childPosition, final long id);

    @Override
    public boolean onGroupClick(final ExpandableListView parent, final View v, final int groupPosition, final long id) {
        // Returning true marks the click as handled, so the list never collapses a group that
        // expandAll opened.
        return true;
    }

}
