package com.ls.erota.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ls.erota.R;
import com.ls.erota.core.data.vo.home.SubheaderVO;
import com.ls.erota.util.DateUtils;

import java.util.Calendar;

/**
 * Builds date entries from a page's argument Bundle, where the first and last day are stored as
 * epoch milliseconds.
 */
final class SingleDateHandler {
    private static final String FIRST_DAY = "first.day";
    private static final String LAST_DAY = "last.day";

    private SingleDateHandler() {
    }

    /**
     * Instantiate a DateEntry object with the passed parameters, set today prefix if
     * applicable to the date, and show a no-data pointer if the formatted date is empty
     *
     * @param args                instance of Bundle, passed in as a parameter
     * @param formattedDate       the formatted date to display
     * @param subHeaderEntryModel the model to support sub header entry
     * @return a new instance of DateEntry
     */
    public static DatePageListFragment.DateEntry createDateEntry(
            Context context, Bundle args, String formattedDate, SubheaderVO subHeaderEntryModel) {
        DatePageListFragment.DateEntry dateEntry = new DatePageListFragment.DateEntry();

        // Bundle.getLong gives 0 when the key is absent, so a missing first day becomes the epoch.
        long firstDay = args.getLong(FIRST_DAY);
        Calendar checkCalendar = Calendar.getInstance();
        checkCalendar.setTimeInMillis(firstDay);

        dateEntry.setDateSection(formattedDate);
        // The today prefix depends only on the first day, not on the formatted text.
        if (DateUtils.equalDays(checkCalendar, Calendar.getInstance())) {
            dateEntry.setDatePointerSection(context.getString(R.string.today) + " ");
        }

        // This runs after the today check on purpose: an empty date replaces any today prefix with
        // the no-data pointer.
        if (TextUtils.isEmpty(formattedDate)) {
            dateEntry.setDateSection("");
            dateEntry.setDatePointerSection(context.getString(R.string.no_data));
        }
        dateEntry.setDate(firstDay);
        dateEntry.setSubheader(subHeaderEntryModel);

        return dateEntry;
    }

    static long getFirstDayDate(Bundle args) {
        return args.getLong(FIRST_DAY);
    }

    static long getLastDayDate(Bundle args) {
        return args.getLong(LAST_DAY);
    }
}
