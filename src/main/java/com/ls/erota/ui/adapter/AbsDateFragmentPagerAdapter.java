/*
 * Turns a date range into the pages of a fragment pager, one page per day or one per week. The
 * constructor moves the dates to the start of their day and pushes the upper date one period
 * later. It then counts the pages from the lower calendar to the upper one. getItem maps a
 * position back to a day, or to the first day of its week, and hands that date to the subclass;
 * the position-by-date methods do the reverse, and getInitialPosition uses them for the initial
 * date. Every calendar here shares the chosen first day of week.
 */
package com.ls.erota.ui.adapter;

import android.text.format.DateUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

public abstract class AbsDateFragmentPagerAdapter extends FragmentStatePagerAdapterWithRestoreInit {

    /**
     * Both limits are built at midnight in the default time zone; months are zero-based, so 0 is
     * January and 11 is December.
     */
    public static final long MIN_LOWER_DATE = new GregorianCalendar(2000, 0, 1).getTimeInMillis();
    public static final long MAX_UPPER_DATE = new GregorianCalendar(2030, 11, 31).getTimeInMillis();
    /**
     * Day and week lengths in milliseconds.
     */
    private static final long DAY = DateUtils.DAY_IN_MILLIS;
    private static final long WEEK = DateUtils.WEEK_IN_MILLIS;
    /**
     * Kept as passed; page arithmetic uses mLowerCalendar instead.
     */
    private final long mLowerDate;
    private final long mInitialDate;
    private final FirsDayOfWeek mFirsDayOfWeek;
    private final Calendar mLowerCalendar;
    private final Calendar mUpperCalendar;
    private final int mCount;
    /**
     * The constructor sets this twice: first to the raw upper date, then to one period later.
     */
    private long mUpperDate;
    private PeriodType mPeriodType;

    public AbsDateFragmentPagerAdapter(FragmentManager fm,
            long lowerDate,
            long upperDate,
            long initialDate,
            PeriodType type,
            FirsDayOfWeek firstDayOfWeek) {
        super(fm);

        if (type == null) {
            throw new NullPointerException(PeriodType.class + " can't be null");
        }

        this.mLowerDate = lowerDate;
        this.mUpperDate = upperDate;
        // resetInitialDate calls getValue on firstDayOfWeek, so a null first day fails here.
        this.mInitialDate = resetInitialDate(firstDayOfWeek, initialDate);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mUpperDate);
        // Adding one period makes the upper date inclusive: in ONE_DAY, lower and upper on the
        // same day give one page, not zero.
        switch (type) {
            case ONE_DAY:
                calendar.add(Calendar.DATE, 1);
                break;
            case ONE_WEEK:
                calendar.add(Calendar.DATE, 7);
                break;
            default:
                throw new IllegalArgumentException(mPeriodType.name() + " is wrong type");
        }
        mUpperDate = calendar.getTimeInMillis();
        this.mPeriodType = type;

        this.mFirsDayOfWeek = firstDayOfWeek;

        // Position 0 of the pager; every day and week position is counted from this calendar.
        this.mLowerCalendar = Calendar.getInstance();
        initCalendar(mLowerCalendar, firstDayOfWeek, lowerDate);

        this.mUpperCalendar = Calendar.getInstance();
        initCalendar(mUpperCalendar, firstDayOfWeek, mUpperDate);

        // The count reads both calendars, so it has to run after they are built.
        this.mCount = calculateCount();
    }

    private long resetInitialDate(FirsDayOfWeek firsDayOfWeek, long initialDate) {
        Calendar initialCalendar = Calendar.getInstance();
        initCalendar(initialCalendar, firsDayOfWeek, initialDate);
        return initialCalendar.getTimeInMillis();
    }

    /**
     * Moves the calendar in place to 00:00:00.001 of the date's day. It also applies the first day
     * of week, which calendar arithmetic such as WEEK_OF_YEAR follows.
     */
    private void initCalendar(Calendar calendar, FirsDayOfWeek firsDayOfWeek, long date) {
        calendar.setTimeInMillis(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 1);
        calendar.setFirstDayOfWeek(firsDayOfWeek.getValue());
    }

    @Override
    public final Fragment getItem(int position) {
        switch (mPeriodType) {
            case ONE_DAY:
                return getItem(getDayDateByPosition(position), position);
            case ONE_WEEK:
                return getItem(getWeekDateByPosition(position), position);
            default:
                throw new IllegalArgumentException(mPeriodType.name() + " is wrong type");
        }
    }

    protected abstract Fragment getItem(long firstDate, int position);

    @Override
    public final int getCount() {
        return mCount;
    }

    /**
     * Returns the page of the initial date, which was already moved to the start of its day.
     */
    public int getInitialPosition() {
        switch (mPeriodType) {
            case ONE_DAY:
                return getDayPositionByDate(mInitialDate);
            case ONE_WEEK:
                return getWeekPositionByDate(mInitialDate);
            default:
                throw new IllegalArgumentException(mPeriodType.name() + " is wrong type");
        }
    }

    /**
     * The clone keeps mLowerCalendar unchanged. For example, with lower on a Monday, a date on the
     * Wednesday of the next week is 9 days on, so it is position 9.
     */
    public int getDayPositionByDate(long date) {
        Calendar calendar = Calendar.getInstance();
        initCalendar(calendar, mFirsDayOfWeek, date);
        return calculateDaysCount((Calendar) mLowerCalendar.clone(), calendar);
    }

    /**
     * Both sides are moved back to the first day of their week before counting, so any day of a
     * week maps to that week's page.
     */
    public int getWeekPositionByDate(long date) {
        Calendar calendar = Calendar.getInstance();
        initCalendar(calendar, mFirsDayOfWeek, date);
        return calculateWeeksCount((Calendar) mLowerCalendar.clone(), calendar);
    }

    /**
     * Calendar.add steps whole days, so daylight saving changes do not shift the returned time of
     * day.
     */
    protected long getDayDateByPosition(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mLowerCalendar.getTimeInMillis());
        calendar.add(Calendar.DATE, position);
        return calendar.getTimeInMillis();
    }

    /**
     * Adds whole weeks, then walks back at most six days to the first day of week, because the
     * lower calendar may lie mid-week. With a Monday start and lower on a Thursday, position 1
     * gives the next Thursday and ends on its Monday.
     */
    protected long getWeekDateByPosition(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mLowerCalendar.getTimeInMillis());
        calendar.add(Calendar.WEEK_OF_YEAR, position);

        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek != mFirsDayOfWeek.getValue()) {
            while (dayOfWeek != mFirsDayOfWeek.getValue()) {
                calendar.add(Calendar.DATE, -1);
                dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            }
        }

        return calendar.getTimeInMillis();
    }

    /**
     * Uses the lower and upper calendars reset to the start of the day, as positions do, so the
     * times of day of the raw dates cannot round the last page away.
     */
    private int calculateCount() {
        Calendar lowerCal = Calendar.getInstance();
        lowerCal.setTimeInMillis(mLowerCalendar.getTimeInMillis());
        Calendar upperCal = Calendar.getInstance();
        upperCal.setTimeInMillis(mUpperCalendar.getTimeInMillis());
        int count = 0;
        switch (mPeriodType) {
            case ONE_DAY:
                count = calculateDaysCount(lowerCal, upperCal);
                break;
            case ONE_WEEK:
                count = calculateWeeksCount(lowerCal, upperCal);
                break;
            default:
                throw new IllegalArgumentException(mPeriodType.name() + " is wrong type");
        }
        return count;
    }

    /**
     * Rounding absorbs days of 23 or 25 hours. For example, three days that include a 23-hour day
     * are 71 hours, 71/24 ≈ 2.96, which rounds to 3.
     */
    private int calculateDaysCount(Calendar lowerCal, Calendar upperCal) {
        long lowerDate = lowerCal.getTimeInMillis();
        long upperDate = upperCal.getTimeInMillis();
        return (int) Math.round(((double) (upperDate - lowerDate)) / DAY);
    }

    /**
     * With a Monday start, lower on a Wednesday and a raw upper date one Wednesday later, the
     * constructor moved upper a week further on. Both snap back to Monday two weeks apart, so
     * there are 2 pages.
     */
    private int calculateWeeksCount(Calendar lowerCal, Calendar upperCal) {
        long lowerDate = getDateOfFirstWeekDay((Calendar) lowerCal.clone());
        long upperDate = getDateOfFirstWeekDay((Calendar) upperCal.clone());
        return (int) Math.round(((double) (upperDate - lowerDate)) / WEEK);
    }

    /**
     * Changes the calendar it is given, which is why its callers pass clones.
     */
    private long getDateOfFirstWeekDay(Calendar calendar) {
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek != mFirsDayOfWeek.getValue()) {
            while (dayOfWeek != mFirsDayOfWeek.getValue()) {
                calendar.add(Calendar.DATE, -1);
                dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            }
        }
        return calendar.getTimeInMillis();
    }

    public enum PeriodType {
        ONE_DAY, ONE_WEEK
    }

    /**
     * Wraps the Calendar day constants, which getValue gives to setFirstDayOfWeek and to
     * DAY_OF_WEEK comparisons.
     */
    public enum FirsDayOfWeek {

        SUNDAY(Calendar.SUNDAY), MONDAY(Calendar.MONDAY);

        private final int mValue;

        FirsDayOfWeek(int value) {
            mValue = value;
        }

        int getValue() {
            return mValue;
        }
    }
}
