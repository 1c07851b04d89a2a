/*
 * Stores a page's first day, last day and optional current day as millisecond times in a Bundle,
 * reads them back, and turns them into a date entry for a week page. createDateEntryForWeek picks
 * the date to show, and initCurrentPointer marks the entry as this week when the current day falls
 * within the range.
 */
package com.ls.erota.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ls.erota.R;
import com.ls.erota.core.data.vo.home.SubheaderVO;
import com.ls.erota.util.DateUtils;

import java.util.Calendar;

final class MonthlyPeriodHandler {

    /**
     * Bundle keys; Bundle.getLong gives 0 for any key that is absent.
     */
    static final private String FIRST_DAY = "first.day";
    static final private String CURRENT_DAY = "current.day";
    static final private String LAST_DAY = "last.day";

    private MonthlyPeriodHandler() { }

    static Bundle createBundle(long firstDay, long lastDay) {
        Bundle args = new Bundle();
        args.putLong(FIRST_DAY, firstDay);
        args.putLong(LAST_DAY, lastDay);
        return args;
    }

    /**
     * Adds the current day on top of the two-day bundle; without it the current day reads back as
     * 0.
     */
    static Bundle createBundle(long firstDay, long currentDay, long lastDay) {
        Bundle args = createBundle(firstDay, lastDay);
        args.putLong(CURRENT_DAY, currentDay);
        return args;
    }

    /**
     * With no header the page shows "no data" and keeps no date or subheader. Otherwise the date is
     * the current day only when it lies strictly between first and last; for example, current
     * equal to first uses first.
     */
    static DatePageListFragment.DateEntry createDateEntryForWeek(Context context, Bundle arguments,
                                                                 String header, SubheaderVO subHeader) {
        DatePageListFragment.DateEntry dateEntry = new DatePageListFragment.DateEntry();
        dateEntry.setDateSection(header);
        if (TextUtils.isEmpty(header)) {
            dateEntry.setDateSection("");
            dateEntry.setDatePointerSection(context.getString(R.string.no_data));
            return dateEntry;
        }
        //  default set to first day
        long firstDayDate = getFirstDayDate(arguments);
        long currentDayDate = getCurrentDayDate(arguments);
        long lastDayDate = getLastDayDate(arguments);

        if (firstDayDate < currentDayDate && currentDayDate < lastDayDate) {
             dateEntry.setDate(currentDayDate);
        } else {
            dateEntry.setDate(firstDayDate);
        }

        // Calendars are built in the default time zone and locale for the day comparisons in
        // initCurrentPointer.
        Calendar firstDayCal = Calendar.getInstance();
        firstDayCal.setTimeInMillis(firstDayDate);
        Calendar lastDayCal = Calendar.getInstance();
        lastDayCal.setTimeInMillis(lastDayDate);
        Calendar currentDayCal = Calendar.getInstance();
        currentDayCal.setTimeInMillis(currentDayDate);

        initCurrentPointer(context, dateEntry, firstDayCal, lastDayCal, currentDayCal);
        dateEntry.setSubheader(subHeader);
        return dateEntry;
    }

    /**
     * The this-week pointer text is set when the current day matches either end by
     * DateUtils.equalDays or lies strictly between them in time; otherwise no pointer text is set
     * here.
     */
    private static void initCurrentPointer(Context context, DatePageListFragment.DateEntry dateEntry, Calendar firstDayCal,
                                Calendar lastDayCal, Calendar currentDayCal) {
        if (DateUtils.equalDays(currentDayCal, firstDayCal) ||
                DateUtils.equalDays(currentDayCal, lastDayCal) ||
                (firstDayCal.before(currentDayCal) && lastDayCal.after(currentDayCal))) {
            dateEntry.setDatePointerSection(context.getString(R.string.this_week));
    }
    }

    /**
     * Returns 0 when the key is absent.
     */
    static long getFirstDayDate(Bundle args) {
        Long firstDay = args.getLong(FIRST_DAY);
        return firstDay != null ? firstDay : 0;
    }

    /**
     * Returns 0 for a two-day bundle; with a positive first day, 0 fails the
     * first-less-than-current test, so createDateEntryForWeek falls back to the first day.
     */
    static long getCurrentDayDate(Bundle args) {
        return args.getLong(CURRENT_DAY);
    }

    static long getLastDayDate(Bundle args) {
        return args.getLong(LAST_DAY);
    }
}
