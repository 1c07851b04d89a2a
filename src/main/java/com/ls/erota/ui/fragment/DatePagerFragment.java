/*
 * Pager screen with a date header, previous and next arrows, a date picker and a search bar above
 * the list pages. On attach it registers with the activity as a DatePageObserver, and it
 * unregisters on detach. When a visible page broadcasts its DateEntry, onPageChanged shows the
 * date labels at once, remembers the date for the picker and updates the subheader after a 500 ms
 * delay. Expanding the search bar hides the toolbar. Changes to the search text and page
 * selections pass the current text down through onParentNotification under Search.KEY_SEARCH_TEXT.
 * The toolbar is shown again on pause and on detach.
 */
package com.ls.erota.ui.fragment;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.ls.erota.R;
import com.ls.erota.core.data.vo.home.SubheaderVO;
import com.ls.erota.ui.fragment.dialog.DateDialog;
import com.ls.erota.ui.fragment.dialog.DialogConstants;
import com.ls.erota.ui.fragment.dialog.DialogFactory;
import com.ls.erota.ui.view.DateView;
import com.ls.erota.ui.view.SubheaderView;
import com.ls.erota.ui.view.search.ExpandableSearchBar;
import com.ls.erota.ui.view.search.Search;

public abstract class DatePagerFragment extends PagerFragment implements DatePageListFragment.DatePageObserver, ExpandableSearchBar.OnSearchStateChangesListener {

    /**
     * Date from the last DateEntry received, and 0 until a page reports one. It is the starting
     * date of the picker dialog.
     */
    private long pageDate;
    /**
     * A no-argument Handler posts to the looper of the thread that constructs the fragment.
     */
    private final Handler subheaderHandler = new Handler();
    private ExpandableSearchBar searchBar;

    @Override
    public void onAttach(Activity activity) {

        // Registers before super.onAttach, so a page that broadcasts during attach already reaches
        // this pager.
        if (activity instanceof DatePageListFragment.IDatePageObservable) {
            ((DatePageListFragment.IDatePageObservable) activity).registerDatePagerObserver(this);
        }

        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        doDetach();

        setToolbarVisible(true);
        super.onDetach();
    }

    private void doDetach() {
        FragmentActivity activity = getActivity();
        if (activity instanceof DatePageListFragment.IDatePageObservable) {
            ((DatePageListFragment.IDatePageObservable) activity).unregisterDatePagerObserver(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_date_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchBar = view.findViewById(R.id.expandable_search_bar);
        searchBar.setOnSearchStateChangesListener(this);
        LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        // Assumes the inflated root of fragment_date_pager is a ViewGroup.
        ViewGroup mainView = (ViewGroup) view;
        mainView.setLayoutTransition(transition);
        initDateView();
    }

    private void initDateView() {
        View dateView = getView().findViewById(R.id.dateView);
        dateView.setOnClickListener(v -> {
            if (getActivity() != null) {
                // DATE_DIALOG_ID is the request id that onDialogButtonClick checks. The dialog opens
                // on the last reported page date.
                DialogFactory.showDateDialog(getChildFragmentManager(), DialogConstants.DATE_DIALOG_ID, getString(R.string.choose_date), pageDate);
            }
        });
        getView().findViewById(R.id.arrow_left).setOnClickListener(v -> switchPage(View.FOCUS_LEFT));
        getView().findViewById(R.id.arrow_right).setOnClickListener(v -> switchPage(View.FOCUS_RIGHT));
    }

    protected void switchPage(int direction) {
        // arrowScroll moves from the focused view, so the pager is focused first when nothing has
        // focus.
        View focused = getView().findFocus();
        if (focused == null) {
            getViewPager().requestFocus();
        }
        getViewPager().arrowScroll(direction);
    }

    @Override
    public void onDialogButtonClick(Bundle data, int rid, int buttonId) {
        super.onDialogButtonClick(data, rid, buttonId);
        // Only the visible pager handles the result, and only for request DATE_DIALOG_ID.
        if (getUserVisibleHint() && rid == DialogConstants.DATE_DIALOG_ID) {
            switch (buttonId) {
                case DialogConstants.POSITIVE_FLAG:
                    data.getLong(DateDialog.DATE_RESULT, 0L);
            }
        }
    }

    @Override
    public void onPageChanged(DatePageListFragment.DateEntry entry) {
        final View rootView = getView();
        if (rootView != null) {
            DateView dateView = rootView.findViewById(R.id.dateView);

            // Fails fast when the layout has no dateView.
            if (dateView == null) {
                throw new IllegalArgumentException("DateView" + " not found");
            }

            dateView.setDatePointer(entry.getDatePointerSection());
            dateView.setDate(entry.getDateSection());
            pageDate = entry.getDate();

            // Drops any subheader update still pending, so only the latest entry's subheader is
            // applied. Three page changes within 500 ms apply only the third one.
            subheaderHandler.removeCallbacksAndMessages(null);
            subheaderHandler.postDelayed(() -> {
                SubheaderVO subheader = entry.getSubheader();
                SubheaderView subheaderView = rootView.findViewById(R.id.subheaderView);
                if (subheader != null) {
                    subheaderView.setVisibility(View.VISIBLE);
                    subheaderView.setLeftLabel(subheader.getLabelLeft());
                    subheaderView.setRightLabel(subheader.getLabelRight());
                } else {
                    subheaderView.setVisibility(View.GONE);
                }
            }, 500);
        }

    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // The newly selected page receives the current search text.
        notifySearchChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        setToolbarVisible(true);
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending subheader update so that it does not run against a destroyed view.
        subheaderHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onSearchBarStateChanged(boolean isExpanded) {
        setToolbarVisible(!isExpanded);
    }

    @Override
    public void onSearchTextChanged(String searchText) {
        notifySearchChanged();
    }

    private void notifySearchChanged() {
        // searchBar is set in onViewCreated, so calls that come earlier are ignored.
        if (searchBar == null) {
            return;
        }
        onParentNotification(this, Search.KEY_SEARCH_TEXT, searchBar.getSearchText());
    }
}
