/*
 * Gives subclasses both ends of each page. The parent adapter supplies the start date of the page,
 * and this class adds six calendar days for the end date. For a page starting on a Monday, the end
 * date is that week's Sunday, so a week is covered inclusively.
 */
package com.ls.erota.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Calendar;

public abstract class AbsTwoDatePagerAdapter extends AbsDateFragmentPagerAdapter {

    private static final int offsetFromTheBeginningToTheEndOfTheWeek = 6;

    public AbsTwoDatePagerAdapter(FragmentManager fm, long lowerDate, long upperDate,
            long initialDate, PeriodType type, FirsDayOfWeek firstDayOfWeek) {
        super(fm, lowerDate, upperDate, initialDate, type, firstDayOfWeek);
    }

    @Override
    protected final Fragment getItem(long firstDate, int position) {
        Calendar lastDate = Calendar.getInstance();
        lastDate.setTimeInMillis(firstDate);
        // Calendar.add keeps the time of day across a daylight saving change, unlike adding six
        // days in milliseconds.
        lastDate.add(Calendar.DATE, offsetFromTheBeginningToTheEndOfTheWeek);
        return getItem(firstDate, lastDate.getTimeInMillis(), position);
    }

    protected abstract Fragment getItem(long firstDate, long lastDate, int position);
}
