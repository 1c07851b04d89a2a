/*
 * Hosts a pager of day pages, each a LocationsListFragment, and owns the location filter they
 * share. The options menu opens a filter dialog. Its result, like a filter name passed in the
 * arguments, goes through filteredEvents, which stores the id, sets the filter icon through
 * switchOn and switchOff, and calls onCall on each page registered in sortableMap. The inner
 * adapter adds pages to that map, and registers this fragment as their switch command, when pages
 * are created or restored; it removes them when pages are destroyed. A positive date dialog result
 * moves the pager to that day.
 */
package com.ls.erota.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ls.erota.R;
import com.ls.erota.core.Constants;
import com.ls.erota.core.IntegerIdGenerator;
import com.ls.erota.core.Model;
import com.ls.erota.core.data.vo.home.HomeVO;
import com.ls.erota.core.generator.RotaGenerator;
import com.ls.erota.ui.adapter.AbsDateFragmentPagerAdapter;
import com.ls.erota.ui.fragment.dialog.DateDialog;
import com.ls.erota.ui.fragment.dialog.DialogConstants;
import com.ls.erota.ui.fragment.dialog.DialogFactory;
import com.ls.erota.ui.menu.MenuItemProvider;
import com.ls.erota.ui.menu.NavigationMenuFragment;
import com.ls.erota.ui.menu.Targets;
import com.ls.erota.util.TitleUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class LocationsPagerFragment extends DatePagerFragment implements MenuItemProvider, SwitchCommand {

    /**
     * Generated once when the class loads and used as the filter dialog's caller id, so its result
     * can be told apart from the date dialog's.
     */
    private static final int SORT_CALLER_ID = IntegerIdGenerator.generateId();
    private long filterId = DialogConstants.FILTER_STATE_ALL;
    /**
     * Pages that currently exist, added and removed by the adapter through FilterablePagerHelper.
     */
    private final Map<Integer, Callable> sortableMap = new HashMap<>();

    private static final String EXTRA_FRAGMENT_TARGET = ".extra.fragment_target";

    private static final String EXTRA_FRAGMENT_FILTER = ".extra.fragment_filter";

    private static final String FILTER_STATE = "filter.state";

    /**
     * Drives the filter icon: true while a filter other than FILTER_STATE_ALL is applied.
     */
    private boolean filterSelected = false;

    /**
     * Builds arguments for opening this screen with a filter name, which onCreate resolves against
     * home data; the target is stored alongside but is not read in this class.
     */
    public static Bundle getFilteredArg(Targets target, String filter) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_FRAGMENT_TARGET, target);
        bundle.putString(EXTRA_FRAGMENT_FILTER, filter);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_date_pager, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        HomeVO homeVO = Model.instance().getHomeManager().getHome();
        if (getArguments() != null) {
            String filter = getArguments().getString(EXTRA_FRAGMENT_FILTER);
            int selectedId = RotaGenerator.getSelectedId(filter, homeVO);
            // -1 means the name matched nothing, so the filter is left unchanged.
            if (selectedId != -1) {
                Bundle createExtra = new Bundle();
                createExtra.putLong(DialogConstants.FILTER_ID, selectedId);
                createExtra.putInt(DialogConstants.FILTER_DIALOG_TYPE, DialogConstants.LOCATIONS_FILTER_DIALOG_ID);
                // The resolved id is wrapped as a dialog result so it takes the same path as a
                // user's choice; filteredEvents applies it only while the user visible hint is
                // true.
                filteredEvents(createExtra, SORT_CALLER_ID, DialogConstants.LIST_FLAG);
            }
        }
        // After a restart the filter the user last picked wins over the one in the arguments.
        if (savedInstanceState != null) {
            filterId = savedInstanceState.getLong(FILTER_STATE, filterId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(FILTER_STATE, filterId);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home_filter, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        final MenuItem item = menu.findItem(R.id.menu_filters);
        item.setVisible(true);
        // The icon is picked on every menu preparation, so invalidating the menu is enough to swap
        // it.
        int drawable = filterSelected ? R.drawable.ic_filter_on : R.drawable.ic_filter_off;
        menu.findItem(R.id.menu_filters).setIcon(drawable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_filters) {
            // The dialog receives the current filter id and reports back with SORT_CALLER_ID.
            DialogFactory.showLocationsFilterDialog(getParentFragmentManager(), filterId, SORT_CALLER_ID,
                    getString(R.string.filters), null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getItemId() {
        return TitleUtils.getNavigationItemVO(Constants.LOCATIONS_TARGET).getId();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the icon from the filter restored in onCreate before any pages are built.
        switchCommand();
        // Pages span the adapter's full allowed date range, and the pager starts at the adapter's
        // initial position.
        LocationsPagerAdapter adapter = new LocationsPagerAdapter(LocationsPagerAdapter.MIN_LOWER_DATE,
                LocationsPagerAdapter.MAX_UPPER_DATE);
        setAdapter(adapter);
        int initialPosition = adapter.getInitialPosition();
        getViewPager().setCurrentItem(initialPosition);
    }

    @Override
    public void switchOn() {
        View view = getView();
        if (view != null) {
            // Skipped without a view; invalidateOptionsMenu re-runs onPrepareOptionsMenu, which
            // swaps the icon.
            filterSelected = true;
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void switchOff() {
        View v = getView();
        if (v != null) {
            filterSelected = false;
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onDialogButtonClick(Bundle result, int callerId, int buttonCode) {
        super.onDialogButtonClick(result, callerId, buttonCode);
        filteredEvents(result, callerId, buttonCode);
    }

    private void filteredEvents(Bundle result, int callerId, int buttonCode) {
        // Results that arrive while this fragment is not visible to the user are ignored.
        if (getUserVisibleHint()) {
            if (callerId == DialogConstants.DATE_DIALOG_ID) {
                if (buttonCode == DialogConstants.POSITIVE_FLAG) {
                    final View v = getView();
                    if (v != null) {
                        // Posted to the view's queue, so the page change runs later on the main
                        // thread instead of inside the dialog callback.
                        v.post(() -> {
                            // A result without a date gives 0.
                            long timestamp = result.getLong(DateDialog.DATE_RESULT, 0);
                            AbsDateFragmentPagerAdapter pagerAdapter = (AbsDateFragmentPagerAdapter) getViewPager().getAdapter();
                            int newPosition = pagerAdapter.getDayPositionByDate(timestamp);
                            // The cached page for that day is dropped so it is rebuilt instead of
                            // reused.
                            pagerAdapter.dropCachedItem(newPosition);
                            getViewPager().setCurrentItem(newPosition);
                        });
                    }
                }
            } else if (callerId == SORT_CALLER_ID) {
                // A null result, or one from another dialog type, is ignored.
                if (result != null && result.getInt(DialogConstants.FILTER_DIALOG_TYPE) == DialogConstants.LOCATIONS_FILTER_DIALOG_ID) {
                    filterId = result.getLong(DialogConstants.FILTER_ID);
                    NavigationMenuFragment.highlightItem(Targets.locations, getContext());
                    switchCommand();
                    for (Callable callable : sortableMap.values()) {
                        // Every live page rebuilds with the new id, which is narrowed to int here.
                        callable.onCall((int) filterId);
                    }
                }
            }
        }
    }

    private void switchCommand() {
        if (getUserVisibleHint()) {
            if (filterId == DialogConstants.FILTER_STATE_ALL) {
                switchOff();
            } else {
                switchOn();
            }
        }
    }

    /**
     * One day per page, weeks starting on Monday, with the current time as the reference date.
     */
    private class LocationsPagerAdapter extends AbsDateFragmentPagerAdapter {

        private final FilterablePagerHelper filterablePagerHelper = new FilterablePagerHelper();

        private LocationsPagerAdapter(long fromDate, long toDate) {
            super(getChildFragmentManager(), fromDate, toDate, Calendar.getInstance().getTimeInMillis(),
                    PeriodType.ONE_DAY, FirsDayOfWeek.MONDAY);
        }

        @Override
        protected void initRestoredItem(int position, final Fragment item) {
            // Pages that the fragment manager recreates are restored without passing through
            // getItem, so they are registered here.
            super.initRestoredItem(position, item);
            filterablePagerHelper.addCallable(sortableMap, item, position);
            filterablePagerHelper.addSwitchCommand(item, LocationsPagerFragment.this);
        }

        @Override
        public Fragment getItem(long timestamp, int position) {
            // A new page takes the filter in force when it is created; later changes reach it
            // through onCall.
            final LocationsListFragment listFragment = LocationsListFragment.newInstance(timestamp, filterId);
            filterablePagerHelper.addCallable(sortableMap, listFragment, position);
            filterablePagerHelper.addSwitchCommand(listFragment, LocationsPagerFragment.this);
            return listFragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Unregistered before the page is destroyed, so filter changes are not sent to pages
            // that no longer exist.
            filterablePagerHelper.removeCallable(sortableMap, object, position);
            filterablePagerHelper.removeSwitchCommand(object, LocationsPagerFragment.this);
            super.destroyItem(container, position, object);
        }
    }
}
