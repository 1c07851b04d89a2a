/*
 * Provides date helpers for week-based views: formatting and parsing day strings, truncating to
 * local midnight, finding Monday-based week starts, and checking for the same day or month.
 * Calendar work uses the default time zone through Calendar.getInstance. Both parse methods return
 * 0 instead of throwing when the input can't be read.
 */
package com.ls.erota.util;

import android.util.Pair;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * SimpleDateFormat keeps state between calls, so formatDate and parseDate synchronise on this
     * shared instance.
     */
    private static final DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Produces the weekday name, a slash, then day, month and year, so getSplitDate can cut the
     * text at the slash into two display parts.
     */
    private static final DateFormat splitDateFormatter = new SimpleDateFormat("EEEE/dd LLL yyyy");
    private static final DateFormat detailDateFormatter = new SimpleDateFormat("EEEE dd LLL yyyy");
    private static final String SPLIT_SEPARATOR = "/";
    private static final long MILIS_IN_WEEK = 1_000L * 60L * 60L * 24L * 7L;

    public static String formatDate(long date) {
        synchronized (dateFormatter) {
            return dateFormatter.format(new Date(date));
        }
    }

    /**
     * Changes the given calendar in place to 00:00:00.000 of its own day. A null calendar is
     * ignored.
     */
    public static void resetToMidnight(Calendar calendar) {
        if (calendar == null){
            return;
        }

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Compares year and day of year as read in each calendar's own time zone. Either argument
     * being null gives false.
     */
    public static boolean equalDays(Calendar c1, Calendar c2){
        return c1 != null && c2 != null && c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean equalMonth(Calendar c1, Calendar c2){
        return c1 != null && c2 != null && c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
    }

    public static Pair<String, String> getSplitDate(long date) {
        String[] array = splitDateFormatter.format(new Date(date)).split(SPLIT_SEPARATOR);

        return new Pair<>(array[0], array[1]);
    }

    /**
     * Reads a yyyy-MM-dd string as local midnight of that day. Unparsable input is printed and
     * gives 0.
     */
    public static long parseDate(String date) {
        long timeStamp = 0;
        try {
            synchronized (dateFormatter) {
                Date parsedDate = dateFormatter.parse(date);
                timeStamp = parsedDate.getTime();
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timeStamp;
    }

    /**
     * Expects text in detailDateFormatter's form: weekday name, day, month and year separated by
     * spaces. Gives 0 when the text can't be read.
     */
    public static long parseDetailsDate(String date) {
        long timeStamp = 0;
        try {
            Date parsedDate = detailDateFormatter.parse(date);
            timeStamp = parsedDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timeStamp;
    }

    /**
     * Monday of the same calendar week at 00:00 local time. The week runs from Monday to Sunday,
     * as the rota's weeks do, whatever the default locale's first day of the week.
     */
    public static long getPreviousMonday(long timeMillis) {
        final Calendar instance = Calendar.getInstance();
        // The first day of the week must be set before DAY_OF_WEEK is applied, because it decides
        // which Monday the week resolves to. With it set, a Sunday maps six days back instead of
        // one day forward.
        instance.setFirstDayOfWeek(Calendar.MONDAY);
        instance.setTimeInMillis(timeMillis);
        instance.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);

        return instance.getTimeInMillis();
    }

    public static long getDayStart(long timeMillis) {
        final Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(timeMillis);
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);

        return instance.getTimeInMillis();
    }

    /**
     * Returns true for Saturday and Sunday in the default time zone, and false for Monday to
     * Friday.
     */
    public static boolean isEndOfWeek(long timeMillis){
        final Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(timeMillis);
        final int dayOfWeek = instance.get(Calendar.DAY_OF_WEEK);

        return (dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY);
    }

    /**
     * Adds a fixed 604,800,000 ms rather than a calendar week, so the local clock time stays the
     * same only when no clock change falls in between.
     */
    public static long shiftDateByWeek(final long date){
        return date + MILIS_IN_WEEK;
    }
}
