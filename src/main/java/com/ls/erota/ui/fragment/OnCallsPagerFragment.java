/*
 * Shows on-call rotas as a horizontal pager with one page per day, each page an
 * OnCallsListFragment for that day's timestamp. When the view is created, the adapter is built
 * over the whole range it allows, anchored at the current time, and the pager opens at its initial
 * position. A positive date-dialog result drops the cached page for the picked day and moves the
 * pager there.
 */
package com.ls.erota.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ls.erota.core.Constants;
import com.ls.erota.ui.adapter.AbsDateFragmentPagerAdapter;
import com.ls.erota.ui.fragment.dialog.DateDialog;
import com.ls.erota.ui.fragment.dialog.DialogConstants;
import com.ls.erota.ui.menu.MenuItemProvider;
import com.ls.erota.util.TitleUtils;

import java.util.Calendar;

public class OnCallsPagerFragment extends DatePagerFragment implements MenuItemProvider {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        OnCallsAdapter adapter = new OnCallsAdapter(OnCallsAdapter.MIN_LOWER_DATE, OnCallsAdapter.MAX_UPPER_DATE);
        setAdapter(adapter);

        // The adapter was given the current time as its anchor, so the pager opens on the page the
        // adapter reports for that time.
        int initialPosition = adapter.getInitialPosition();
        getViewPager().setCurrentItem(initialPosition);
    }


    @Override
    public String getItemId() {
        // Gives the menu the navigation id of the on-calls target so this screen can be matched to
        // its menu entry.
        return TitleUtils.getNavigationItemVO(Constants.ONCALLS_TARGET).getId();
    }

    private class OnCallsAdapter extends AbsDateFragmentPagerAdapter {

        private OnCallsAdapter(long lowerDate, long upperDate) {
            // Pages cover one day each; the Monday setting is passed on to the adapter as for the
            // week pagers.
            super(getChildFragmentManager(), lowerDate, upperDate, System.currentTimeMillis(), PeriodType.ONE_DAY, FirsDayOfWeek.MONDAY);
        }

        @Override
        public Fragment getItem(long date, int index) {
            // The page fragment is built only from the day's timestamp; the calendar computed
            // below does not change what is returned.
            Fragment fragment = OnCallsListFragment.newInstance(date);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(date);
            c.add(Calendar.DATE, 1);
            return fragment;
        }
    }

   @Override
    public void onDialogButtonClick(Bundle data, int requestCode, int resultCode) {
        super.onDialogButtonClick(data, requestCode, resultCode);
        // Only the pager the user is currently looking at reacts to the dialog result.
        if (getUserVisibleHint()) {
            if (requestCode == DialogConstants.DATE_DIALOG_ID && resultCode == DialogConstants.POSITIVE_FLAG) {
                final View view = getView();
                if (view != null) {
                    // Posting to the view defers the page change until after the dialog callback
                    // has returned; a missing date result becomes 0 milliseconds.
                    view.post(() -> {
                        long date = data.getLong(DateDialog.DATE_RESULT, 0);

                        AbsDateFragmentPagerAdapter pagerAdapter = (AbsDateFragmentPagerAdapter) getViewPager().getAdapter();
                        // The picked date is mapped to a day position, not a week, to match this
                        // pager's one-day pages.
                        int pos = pagerAdapter.getDayPositionByDate(date);

                        // The cached page is dropped first, so the picked day is not served from
                        // the adapter's cache when it is selected.
                        pagerAdapter.dropCachedItem(pos);

                        getViewPager().setCurrentItem(pos);
                    });
                }
            }
        }
    }

}
