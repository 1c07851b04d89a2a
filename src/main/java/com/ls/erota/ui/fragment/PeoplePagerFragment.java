/*
 * Hosts a day-by-day pager of people lists and owns the people filter shared by its pages. The
 * adapter builds a PeopleListFragment for each date with the current filter id and, through
 * FilterablePagerHelper, registers it in sortableMap and as a switch-command target, undoing both
 * when the page is destroyed. Picking a filter in the dialog updates filterId, flips the toolbar
 * icon through switchOn or switchOff and calls onCall on every registered page. A positive result
 * from the date dialog moves the pager to the chosen day.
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
import com.ls.erota.ui.adapter.AbsDateFragmentPagerAdapter;
import com.ls.erota.ui.fragment.dialog.DateDialog;
import com.ls.erota.ui.fragment.dialog.DialogConstants;
import com.ls.erota.ui.fragment.dialog.DialogFactory;
import com.ls.erota.ui.menu.MenuItemProvider;
import com.ls.erota.util.TitleUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class PeoplePagerFragment extends DatePagerFragment
        implements MenuItemProvider, SwitchCommand {

    /**
     * Generated id that marks filter dialog results as belonging to this fragment.
     */
    private final static int SORT_CALLER_ID = IntegerIdGenerator.generateId();
    private static final String FILTER_STATE = "filter.state";
    private final boolean showFilter = true;

    private long filterId = DialogConstants.FILTER_STATE_ALL;
    /**
     * Pages that receive filter changes, filled and emptied by the adapter through
     * FilterablePagerHelper.
     */
    private final Map<Integer, Callable> sortableMap = new HashMap<>();

    /**
     * Selects the filter icon drawn in onPrepareOptionsMenu.
     */
    private boolean filterSelected = false;

    public PeoplePagerFragment() {

    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        // Super is not called, so fragment_date_pager is the layout used.
        return inflater.inflate(R.layout.fragment_date_pager, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            // The second argument keeps the current value when the key is missing.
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
        menu.findItem(R.id.menu_filters).setVisible(showFilter);
        int resId = filterSelected ? R.drawable.ic_filter_on : R.drawable.ic_filter_off;
        menu.findItem(R.id.menu_filters).setIcon(resId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_filters) {
            // The result returns through onDialogButtonClick carrying SORT_CALLER_ID, which is how
            // it is told apart from other dialogs.
            DialogFactory.showPeopleFilterDialog(
                    getParentFragmentManager(),
                    filterId,
                    SORT_CALLER_ID,
                    getString(R.string.filters),
                    null
            );
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getItemId() {
        return TitleUtils.getNavigationItemVO(Constants.PEOPLE_TARGET).getId();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Syncs the filter icon with a filter kept across a restart.
        switchCommand();

        PeoplePagerAdapter pagerAdapter = new PeoplePagerAdapter(
                PeoplePagerAdapter.MIN_LOWER_DATE,
                PeoplePagerAdapter.MAX_UPPER_DATE);
        setAdapter(pagerAdapter);
        // The adapter spans MIN_LOWER_DATE to MAX_UPPER_DATE in one-day pages around the current
        // time and supplies the starting page.
        int initialPosition = pagerAdapter.getInitialPosition();
        getViewPager().setCurrentItem(initialPosition);
    }

    @Override
    public void switchOn() {
        // Without a view the flag is left untouched, so the icon changes only while the fragment
        // has a view.
        if(getView() != null) {
            filterSelected = true;
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void switchOff() {
        if(getView() != null) {
            filterSelected = false;
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onDialogButtonClick(Bundle args, int callerId, int result) {
        super.onDialogButtonClick(args, callerId, result);
        // A pager not visible to the user ignores both dialogs.
        if (!getUserVisibleHint()) {
            return;
        }

        if (callerId == DialogConstants.DATE_DIALOG_ID) {
            if (result == DialogConstants.POSITIVE_FLAG) {
                View view = getView();
                if (view != null) {
                    // Jump to the date picked in the calendar dialog
                    view.post(() -> {
                        // Falls back to 0 when the dialog supplied no date.
                        long newDate = args.getLong(DateDialog.DATE_RESULT, 0L);

                        AbsDateFragmentPagerAdapter pagerAdapter
                                = (AbsDateFragmentPagerAdapter) getViewPager().getAdapter();
                        int newPosition = pagerAdapter.getDayPositionByDate(newDate);
                        // The cached item at the target position is dropped before the pager moves
                        // there.
                        pagerAdapter.dropCachedItem(newPosition);
                        getViewPager().setCurrentItem(newPosition);
                    });
                }
            }
        } else if (args != null && getUserVisibleHint() && callerId == SORT_CALLER_ID) {
            int type = args.getInt(DialogConstants.FILTER_DIALOG_TYPE);
            if (type == DialogConstants.PEOPLE_FILTER_DIALOG_ID) {
                // For example, a result equal to FILTER_STATE_ALL makes switchCommand call
                // switchOff; any other id calls switchOn.
                filterId = args.getLong(DialogConstants.FILTER_ID);
                switchCommand();
                for (Callable callable : sortableMap.values()) {
                    // onCall takes an int, so the long id is cast here; PeopleListFragment stores
                    // it back as a long.
                    callable.onCall((int) filterId);
                }
            }
        }
    }

    private void switchCommand() {
        // A hidden pager leaves the icon state as it is.
        if (getUserVisibleHint()) {
            if (filterId == DialogConstants.FILTER_STATE_ALL) {
                switchOff();
            } else {
                switchOn();
            }
        }
    }

    private class PeoplePagerAdapter extends AbsDateFragmentPagerAdapter {

        private final FilterablePagerHelper filterablePagerHelper = new FilterablePagerHelper();

        private PeoplePagerAdapter(long lowerDate, long upperDate) {
            super(
                    getChildFragmentManager(),
                    lowerDate,
                    upperDate,
                    Calendar.getInstance().getTimeInMillis(),
                    PeriodType.ONE_DAY,
                    FirsDayOfWeek.MONDAY);
        }

        @Override
        protected void initRestoredItem(final int position, final Fragment fragment) {
            super.initRestoredItem(position, fragment);
            // Restored pages get the same two registrations as pages built in getItem.
            filterablePagerHelper.addCallable(sortableMap, fragment, position);
            filterablePagerHelper.addSwitchCommand(fragment, PeoplePagerFragment.this);
        }

        @Override
        public Fragment getItem(long date, int position) {
            // Each new page starts with the filter that is current when it is built.
            PeopleListFragment rotaListFragment = PeopleListFragment.newInstance(date, filterId);
            filterablePagerHelper.addCallable(sortableMap, rotaListFragment, position);
            filterablePagerHelper.addSwitchCommand(rotaListFragment, PeoplePagerFragment.this);

            return rotaListFragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Registrations are removed before the base adapter destroys the page.
            filterablePagerHelper.removeCallable(sortableMap, object, position);
            filterablePagerHelper.removeSwitchCommand(object, PeoplePagerFragment.this);
            super.destroyItem(container, position, object);
        }
    }
}
