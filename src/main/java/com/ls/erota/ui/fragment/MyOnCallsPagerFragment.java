/*
 * Shows the user's own on-call entries as a horizontal pager with one page per Monday-start week,
 * each page a MyOncallsListFragment for that week's range. When the view is created, the pager
 * adapter is built over the whole range the adapter allows, anchored at the current time, and the
 * pager jumps to the adapter's initial position. A positive result from the date dialog drops the
 * cached page for the picked date's week and then moves the pager to it.
 */
package com.ls.erota.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ls.erota.core.Constants;
import com.ls.erota.ui.adapter.AbsDateFragmentPagerAdapter;
import com.ls.erota.ui.adapter.AbsTwoDatePagerAdapter;
import com.ls.erota.ui.fragment.dialog.DateDialog;
import com.ls.erota.ui.fragment.dialog.DialogConstants;
import com.ls.erota.ui.menu.MenuItemProvider;
import com.ls.erota.util.TitleUtils;

import java.util.Calendar;

public class MyOnCallsPagerFragment extends DatePagerFragment implements MenuItemProvider {

    /**
     * Gives the menu the navigation id of the my-on-calls target so this screen can be matched to
     * its menu entry.
     */
    @Override
    public String getItemId() {
        return TitleUtils.getNavigationItemVO(Constants.MY_ONCALLS_TARGET).getId();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RotaPagerAdapter adapter = new RotaPagerAdapter(RotaPagerAdapter.MIN_LOWER_DATE, RotaPagerAdapter.MAX_UPPER_DATE);
        setAdapter(adapter);

        // The adapter was given the current time as its anchor, so the pager opens on the page the
        // adapter reports for that time.
        int initialPosition = adapter.getInitialPosition();
        getViewPager().setCurrentItem(initialPosition);
    }

    private class RotaPagerAdapter extends AbsTwoDatePagerAdapter {

        public RotaPagerAdapter(long lowerDate, long upperDate) {
            super(getChildFragmentManager(), lowerDate, upperDate, Calendar.getInstance().getTimeInMillis(), AbsDateFragmentPagerAdapter.PeriodType.ONE_WEEK, AbsDateFragmentPagerAdapter.FirsDayOfWeek.MONDAY);
        }

        @Override
        protected Fragment getItem(long startDate, long endDate, int index) {
            return MyOncallsListFragment.newInstance(startDate, System.currentTimeMillis(), endDate);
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
                    // has returned.
                    view.post(() -> {
                        // If the dialog result holds no date, 0 milliseconds is used.
                        long date = data.getLong(DateDialog.DATE_RESULT, 0);

                        AbsDateFragmentPagerAdapter pagerAdapter = (AbsDateFragmentPagerAdapter) getViewPager().getAdapter();
                        int pos = pagerAdapter.getWeekPositionByDate(date);

                        // The cached page is dropped first, so the target week is not served from
                        // the adapter's cache when it is selected.
                        pagerAdapter.dropCachedItem(pos);

                        getViewPager().setCurrentItem(pos);
                    });
                }
            }
        }
    }
}
