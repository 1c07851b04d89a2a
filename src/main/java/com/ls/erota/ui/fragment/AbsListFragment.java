/*
 * Base for fragments that show an AbsListView, with an optional SwipeRefreshLayout whose id is
 * refresh. It keeps the first visible position and the single checked position across stop, hide
 * and instance-state save. It restores the scroll position when the view is built and again
 * whenever the base loader stops. Subclasses supply the list and choice-mode access, and pull to
 * refresh calls onRefreshContent, whose result decides whether the spinner stays on. It also sets
 * the empty-view text and shows toasts for empty or offline states.
 */
package com.ls.erota.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ls.erota.R;
import com.ls.erota.ui.view.font.FontTextView;
import com.ls.erota.util.NetworkUtils;
import com.ls.erota.util.ToastManager;
import com.ls.erota.util.ViewUtils;

public abstract class AbsListFragment extends BaseFragment {

  protected static final int LIST_REQUEST_CODE = 11123;

  private static final String FIRST_VISIBLE_POSITION = "first.visible.position";
  private static final String CURRENT_POSITION = "current.position";

  /**
   * Starts at 0, so a fresh view with no saved state is scrolled to the first row.
   */
  private int visiblePosition;
  private int singleCheckedPosition = AbsListView.INVALID_POSITION;

  /**
   * By default no request starts: the method shows the network toast and returns false, which
   * makes the refresh listener stop the spinner at once. An override that returns true leaves the
   * spinner running until setRefreshing(false) is called.
   */
  protected boolean onRefreshContent() {
    NetworkUtils.onRefreshContentToast(getActivity());
    return false;
  }

  /**
   * Does nothing when there is no view, but throws when the view lacks the refresh layout. When
   * the device is offline, the spinner is turned off even if isActive is true.
   */
  protected void setRefreshing(final boolean isActive, final Activity activity) {
    final View root = getView();
    if (root == null) {
      return;
    }
    SwipeRefreshLayout swipeRefreshLayout = getView().findViewById(R.id
            .refresh);
    if (swipeRefreshLayout == null) {
      throw new IllegalArgumentException(SwipeRefreshLayout.class.getSimpleName() + " is missing");
    }
    swipeRefreshLayout.setRefreshing(isActive);
    if (!NetworkUtils.isOn(activity)) {
      swipeRefreshLayout.setRefreshing(false);
    }
  }

  protected void setEmptyViewShowToastAndStopRefreshing(final View emptyView, final String msg) {
    if (!TextUtils.isEmpty(msg)) {
      ToastManager.message(getActivity(), msg);
    }
    setRefreshing(false, getActivity());
    initNoInformationToShowView(emptyView);
  }

  protected void initNoInformationToShowView(View emptyView) {
    ((FontTextView) emptyView.findViewById(R.id.empty)).setText(R.string.no_information);
  }

  protected void setEmptyView(final View emptyView) {
    FontTextView empty = emptyView.findViewById(R.id.empty);
    if (NetworkUtils.isOn(getActivity())) {
      empty.setText(R.string.no_information);
    } else {
      empty.setText(R.string.no_network_error_data_update);
    }
  }

  protected boolean isRefreshing() {
    final View root = getView();
    if (root == null) {
      return false;
    }
    final SwipeRefreshLayout refreshLayout = getView()
            .findViewById(R.id.refresh);
    return refreshLayout != null && refreshLayout.isRefreshing();
  }

  @Override
  public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Saved values replace the field values; a missing key becomes INVALID_POSITION.
    if (savedInstanceState != null) {
      visiblePosition = savedInstanceState.getInt(FIRST_VISIBLE_POSITION,
              AbsListView.INVALID_POSITION);
      singleCheckedPosition = savedInstanceState.getInt(CURRENT_POSITION,
              AbsListView.INVALID_POSITION);
    }

    initRefreshLayout(view);
    final AbsListView listView = getListView();
    // Choice mode is set to none before the list is initialised. It is switched to single choice
    // only when the activity has a details frame, so a list shown without a details pane never
    // keeps a checked row.
    setChoiceMode(AbsListView.CHOICE_MODE_NONE);
    initListView();
    if (hasDetailsFrame()) {

      setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

    }
    listView.setSelection(visiblePosition);

  }

  @Override
  public void onSaveInstanceState(@NonNull final Bundle outState) {
    super.onSaveInstanceState(outState);
    // Without a view, the values captured in onStop are written instead.
    if (getView() != null) {
      visiblePosition = getListView().getFirstVisiblePosition();
      singleCheckedPosition = getCheckedItemPosition();
    }
    outState.putInt(FIRST_VISIBLE_POSITION, visiblePosition);
    outState.putInt(CURRENT_POSITION, singleCheckedPosition);

  }

  protected final int getCurrentCheckedPosition() {
    if (getView() == null) {
      // A fragment without a view reports no checked row, whatever the field holds.
      return AbsListView.INVALID_POSITION;
    }
    // do not return singleCheckedPosition if list is in multichoice mode because
    // actual selected items can be in singleCheckedPosition variable
    if (getChoiceMode() == AbsListView.CHOICE_MODE_SINGLE) {
      return singleCheckedPosition;
    } else {
      return AbsListView.INVALID_POSITION;
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // Captures the positions while the list still exists, for a later onSaveInstanceState that
    // finds no view.
    visiblePosition = getListView().getFirstVisiblePosition();
    singleCheckedPosition = getCheckedItemPosition();
  }

  @Override
  public void setUserVisibleHint(final boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (!isVisibleToUser && getView() != null) {
      singleCheckedPosition = getCheckedItemPosition();
    }
  }

  @Override
  protected void onBaseLoaderStopLoading() {
    super.onBaseLoaderStopLoading();
    if (getView() != null) {
      getListView().setSelection(visiblePosition);
    }
  }

  @Override
  protected void showWait(final boolean isLoading) {
    // While the swipe layout is spinning, only the stop signal passes through; it clears the
    // refreshing view as well as the base wait view.
    if (isRefreshing()) {
      // when loading data by pull to refresh ignore isLoading==true
      if (!isLoading) {
        ViewUtils.showRefreshingView(getView(), isLoading);
        super.showWait(isLoading);
      }
    } else {
      super.showWait(isLoading);
    }
  }

  private void initRefreshLayout(final View view) {
    final SwipeRefreshLayout refreshLayout = view.findViewById(R.id.refresh);
    if (refreshLayout != null) {
      initRefreshLayoutColorsForLayout(refreshLayout);
      // When onRefreshContent reports that no request is in progress, the spinner stops and the
      // scroll target becomes INVALID_POSITION. As a result, the next loader stop no longer
      // restores the old position.
      refreshLayout.setOnRefreshListener(() -> {
        boolean requestInProgress = onRefreshContent();
        if (!requestInProgress) {
          visiblePosition = AbsListView.INVALID_POSITION;
          refreshLayout.setRefreshing(false);
        }
      });
    }
  }

  protected void initRefreshLayoutColorsForLayout(final SwipeRefreshLayout refreshLayout) {
    refreshLayout.setColorSchemeResources(R.color.pull_to_refresh_color,
            R.color.mid_gray, R.color.pull_to_refresh_color, R.color.mid_gray);
  }

  protected abstract AbsListView getListView();

  protected abstract void initListView();

  protected abstract int getCheckedItemPosition();

  protected abstract void setChoiceMode(int choiceMode);

  protected abstract int getChoiceMode();

  /**
   * Scrolls only when the target is at or beyond either visible edge. Example: with rows 3 to 8
   * visible, position 5 does nothing, while 3 or 10 scroll smoothly.
   */
  protected void scrollToVisibleItem(int position) {
    AbsListView absListView = getListView();
    int firstVisibleItem = absListView.getFirstVisiblePosition();
    int lastVisibleItem = absListView.getLastVisiblePosition();
    if (firstVisibleItem >= position) {
      absListView.smoothScrollToPosition(position);
    } else if (lastVisibleItem <= position) {
      absListView.smoothScrollToPosition(position);
    }
  }

}
