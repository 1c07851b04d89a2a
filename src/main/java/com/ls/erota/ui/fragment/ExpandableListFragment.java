/*
 * Base fragment for a list of groups and their children in an ExpandableListView, where picking a
 * child opens its details in a dual-pane host. Subclasses supply the adapter, the details data for
 * a flat position and the item ids. initListView installs the adapter and listeners and expands
 * every group, and group clicks are consumed so groups stay open. Positions move between flat list
 * rows, packed (group, child) pairs and a global child index that the details panel uses. When
 * visible with a details frame, showCurrentItem opens the checked or first child, and the panel
 * reports later position changes back through a single shared callback that checks and scrolls the
 * list.
 */
package com.ls.erota.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.ls.erota.R;
import com.ls.erota.ui.fragment.details.DetailsFragmentData;
import com.ls.erota.ui.fragment.multipane.DetailsPanel;
import com.ls.erota.ui.fragment.multipane.ListDetailsPanel;
import com.ls.erota.ui.fragment.multipane.OnListPositionChangeCallback;

public abstract class ExpandableListFragment extends AbsListFragment implements ExpandableListView.OnGroupClickListener {

  private static final String ACTION_MODE = "action.mode";
  private static final String LIST_VIEW_GROUPS_EXPANDED = "list.view.groups.expanded";

  /**
   * Lazily created once and reused for every ListDetailsPanel this fragment attaches to.
   */
  private final SparseBooleanArray selectedPositions = new SparseBooleanArray();
  private ChildPositionChangeCallback childPositionChangeCallback;
  private ActionMode actionMode;
  /**
   * Filled from saved state in onViewCreated and rebuilt in onSaveInstanceState with one flag per
   * group.
   */
  private boolean[] groupExpandedArray = new boolean[0];

  protected abstract DetailsFragmentData getDetailsFragment(int position);

  protected abstract ExpandableListAdapter createAdapter();

  protected abstract String[] getItemsIds();

  /**
   * Takes a flat list position, splits it into group and child through the packed form, and
   * returns null when no adapter is set.
   */
  protected Object getChild(int position) {
    Object result = null;
    ExpandableListAdapter adapter = getAdapter();
    if (adapter != null) {
      result = adapter.getChild(getGroupPosition(position), getChildPosition(position));
    }
    return result;
  }

  protected Object getGroup(int position) {
    Object result = null;
    ExpandableListAdapter adapter = getAdapter();
    if (adapter != null) {
      result = adapter.getGroup(getGroupPosition(position));
    }
    return result;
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

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_expandable_list, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (savedInstanceState != null) {
      groupExpandedArray = savedInstanceState.getBooleanArray(LIST_VIEW_GROUPS_EXPANDED);
    }
    initListView();
    resetDetailsPanelListener();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // The guard is needed because getListView dereferences getView(), which is null once the view
    // is gone.
    super.onSaveInstanceState(outState);
    if (getView() != null) {
      outState.putBoolean(ACTION_MODE, actionMode != null);
      ExpandableListView listView = getListView();
      int groupCount = getAdapter().getGroupCount();
      groupExpandedArray = new boolean[groupCount];
      for (int i = 0; i < groupCount; i++) {
        groupExpandedArray[i] = listView.isGroupExpanded(i);
      }
      outState.putBooleanArray(LIST_VIEW_GROUPS_EXPANDED, groupExpandedArray);
    }
  }

  @Override
  protected void initListView() {
    ExpandableListView listView = getListView();
    listView.setAdapter(createAdapter());
    listView.setOnGroupClickListener(this);
    listView.setOnChildClickListener(new ChildClickListener());
    listView.setOnItemLongClickListener(new LongClickListener());
    if (getView() != null) {
      listView.setEmptyView(getView().findViewById(R.id.empty));
    }
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        hideKeyboard(getActivity());
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        /* Empty method */
      }
    });
    expandAll();
  }

  protected BaseExpandableListAdapter getAdapter() {
    return (BaseExpandableListAdapter) getListView().getExpandableListAdapter();
  }

  @Override
  protected ExpandableListView getListView() {
    // Requires the fragment's view to exist; a layout without the expandableList id fails fast
    // instead of returning null.
    ExpandableListView listView = getView().findViewById(R.id.expandableList);
    if (listView == null) {
      throw new IllegalStateException(
          ExpandableListView.class.getSimpleName() + " view is missing");
    }
    return listView;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    showCurrentItem();
  }

  @Override
  protected void onBaseLoaderStopLoading() {
    super.onBaseLoaderStopLoading();
    showCurrentItem();
  }

  private void showCurrentItem() {
    // The current item is only shown for an attached, visible fragment whose activity has a
    // details frame and is not finishing.
    if (isAdded() && !getActivity().isFinishing() && hasDetailsFrame() && getUserVisibleHint()) {
      ExpandableListAdapter adapter = getAdapter();
      if (adapter.getGroupCount() > 0) {
        int position = getCurrentCheckedPosition();
        // With nothing checked, the fallback is the first child of group 0.
        if (position == AbsListView.INVALID_POSITION) {
          position = getFlatPosition(0, 0);
        }
        int groupPosition = getGroupPosition(position);
        int childPosition = getChildPosition(position);
        // Header rows give a child position of -1, so only a selectable child row opens details.
        if (childPosition >= 0 && adapter.isChildSelectable(groupPosition, childPosition)) {
          showChildDetails(position);
        }
      } else {
        // An empty adapter clears the details pane instead of leaving stale content.
        getBaseActivity().findDualPaneFragment().resetNoDetails();
      }
    }
  }

  protected void expandAll() {
    ExpandableListView listView = getListView();
    int count = getAdapter().getGroupCount();
    for (int i = 0; i < count; i++) {
      listView.expandGroup(i);
    }
  }

  /**
   * Converts a (group, child) pair to a row index in the flattened list through the
   * packed-position encoding.
   */
  protected final int getFlatPosition(int groupPosition, int childPosition) {
    long packedPosition = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
    return getListView().getFlatListPosition(packedPosition);
  }

  protected final int getFlatPosition(int groupPosition) {
    long packedPosition = ExpandableListView.getPackedPositionForGroup(groupPosition);
    return getListView().getFlatListPosition(packedPosition);
  }

  /**
   * Works for any flat row; for a group header row getChildPosition returns -1.
   */
  protected int getGroupPosition(int flatPosition) {
    long packedPosition = getListView().getExpandableListPosition(flatPosition);
    return ExpandableListView.getPackedPositionGroup(packedPosition);
  }

  protected int getChildPosition(int flatPosition) {
    long packedPosition = getListView().getExpandableListPosition(flatPosition);
    return ExpandableListView.getPackedPositionChild(packedPosition);
  }

  /**
   * The argument is a flat list position. Nothing happens when this fragment is itself the details
   * panel; otherwise the first call creates the details fragment and later calls pass new
   * arguments to it, then the position callback is reattached. The false result leaves child
   * clicks unconsumed.
   */
  protected boolean showChildDetails(int childPosition) {
    if (childPosition != AbsListView.INVALID_POSITION) {
      DualPaneFragment dualPaneFragment;
      hideKeyboard(getActivity());
      if ((dualPaneFragment = getBaseActivity().findDualPaneFragment()) != null) {
        DetailsPanel details = dualPaneFragment.getDetails();
        if (this != details) {
          DetailsFragmentData data = getDetailsFragment(childPosition);
          if (data == null) {
            throw new IllegalArgumentException("Please define getDetailsFragment()");
          }
          Bundle bundle = data.getData();
          if (hasDetailsFrame()) {
            getListView().setItemChecked(childPosition, true);
          }
          if (details == null) {
            details = dualPaneFragment.setDetails(data.getDetailsClass(), bundle);
          } else {
            details.onNewArgs(bundle);
          }
          resetDetailsPanelListener(details);
        }
      }
    }
    return false;
  }

  private void resetDetailsPanelListener() {
    if (hasDetailsFrame() && getUserVisibleHint()) {
      resetDetailsPanelListener(getBaseActivity().findDualPaneFragment().getDetails());
    }
  }

  /**
   * Only a ListDetailsPanel can report position changes, so other panels get no callback.
   */
  private void resetDetailsPanelListener(DetailsPanel details) {
    if (hasDetailsFrame() && getUserVisibleHint() && details instanceof ListDetailsPanel) {
      if (childPositionChangeCallback == null) {
        childPositionChangeCallback = new ChildPositionChangeCallback();
      }
      ((ListDetailsPanel) details).setOnListPositionChangeCallback(childPositionChangeCallback);
    }
  }

  /**
   * Totals children across all groups and is 0 when no adapter is set.
   */
  protected int getChildItemCount() {
    int itemCount = 0;
    ExpandableListAdapter adapter = getAdapter();
    if (adapter != null) {
      int groupsCount = adapter.getGroupCount();
      for (int i = 0; i < groupsCount; i++) {
        itemCount += adapter.getChildrenCount(i);
      }
    }
    return itemCount;
  }

  /**
   * Turns a flat row into a global child index, with each group's header counted as one row and
   * every group expanded. With groups of 2 and 3 children the bounds are 3 and 7, so row 4 falls
   * in group 1 and gives 4 - 1 - 1 = 2. A row past the last group gives 0.
   */
  protected int calculateChildPosition(int currentItemPosition) {
    int result = 0;
    int itemCount = getChildItemCount();
    if (itemCount > 0) {
      ExpandableListAdapter adapter = getAdapter();
      int groupsCount = adapter.getGroupCount();
      int currentBound = 0;
      for (int i = 0; i < groupsCount; i++) {
        currentBound += adapter.getChildrenCount(i) + 1;
        if (currentItemPosition < currentBound) {
          return currentItemPosition - i - 1;
        }
      }

    }

    return result;
  }

  /**
   * Inverse of calculateChildPosition: with groups of 2 and 3 children the bounds are 2 and 5, so
   * child index 2 falls in group 1 and maps to row 2 + 1 + 1 = 4. An index past the last child
   * gives 0.
   */
  protected int calculateChildFlatListPosition(int childPosition) {
    int result = 0;
    int itemCount = getChildItemCount();
    if (itemCount > 0) {
      ExpandableListAdapter adapter = getAdapter();
      int groupsCount = adapter.getGroupCount();
      int currentBound = 0;
      for (int i = 0; i < groupsCount; i++) {
        currentBound += adapter.getChildrenCount(i);
        if (childPosition < currentBound) {
          return childPosition + i + 1;
        }
      }

    }

    return result;
  }

  protected void defineArguments(Intent intent, int currentItemPosition) {

  }

  @Override
  public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
    // Returning true consumes the group click, so ExpandableListView skips its default collapse
    // and the groups opened by expandAll stay open.
    return true;
  }

  private class ChildClickListener implements ExpandableListView.OnChildClickListener {

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
      return showChildDetails(getFlatPosition(groupPosition, childPosition));
    }
  }

  private class LongClickListener implements AdapterView.OnItemLongClickListener {
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
      return false;
    }
  }

  private class ChildPositionChangeCallback implements OnListPositionChangeCallback {

    @Override
    public void onChange(int position) {
      // The panel reports a global child index, which is converted to a flat row before checking
      // and scrolling; negative indexes and hidden or detached fragments are ignored.
      if (position >= 0 && getView() != null && getUserVisibleHint()) {
        int newPosition = calculateChildFlatListPosition(position);
        getListView().setItemChecked(newPosition, true);
        scrollToVisibleItem(newPosition);
      }
    }
  }
}
