/*
 * Base for list pages that sit inside a date pager. On attach it keeps the hosting activity if
 * that activity is an IDatePageObservable. Each time a page becomes visible, it asks the subclass
 * for a DateEntry and broadcasts it to every registered DatePageObserver. A null entry, or an
 * activity that is not an observable, sends nothing. The default getDate reads the long that
 * putDate stores under DATE.
 */
package com.ls.erota.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ls.erota.core.data.vo.home.SubheaderVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class DatePageListFragment extends ExpandableListFragment {

    /**
     * Arguments key shared by getDate and putDate.
     */
    protected static final String DATE = "date";

    public interface IDatePageObservable {
        void registerDatePagerObserver(DatePageObserver observer);
        void unregisterDatePagerObserver(DatePageObserver observer);
        void notifyDataSetChanged(DateEntry dateEntry);
    }

    public interface DatePageObserver {
        void onPageChanged(DateEntry dateEntry);
    }

    public static class DatePageObservable implements IDatePageObservable {

        /**
         * Duplicates are allowed. Registering the same observer twice makes it notified twice, and
         * unregister removes only the first occurrence.
         */
        private final List<DatePageObserver> observers = new ArrayList<>();

        @Override
        public void registerDatePagerObserver(DatePageObserver observer) {
            Objects.requireNonNull(observer, "Observer can not be null");
            observers.add(observer);
        }

        @Override
        public void unregisterDatePagerObserver(DatePageObserver observer) {
            Objects.requireNonNull(observer, "Observer can not be null");
            observers.remove(observer);
        }

        @Override
        public void notifyDataSetChanged(DateEntry dateEntry) {
            // Observers are called in the order they registered. If an observer registers or
            // unregisters during this loop, the iterator throws ConcurrentModificationException.
            for (DatePageObserver observer : observers) {
                observer.onPageChanged(dateEntry);
            }
        }
    }

    /**
     * Values for the pager header: the two text sections, the date in milliseconds and an optional
     * subheader, which may be null.
     */
    public static class DateEntry {

        private String datePointerSection;
        private String dateSection;
        private long date;
        private SubheaderVO subheader;

        public String getDatePointerSection() {
            return datePointerSection;
        }

        public void setDatePointerSection(String datePointerSection) {
            this.datePointerSection = datePointerSection;
        }

        public String getDateSection() {
            return dateSection;
        }

        public void setDateSection(String dateSection) {
            this.dateSection = dateSection;
        }

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public SubheaderVO getSubheader() {
            return subheader;
        }

        public void setSubheader(SubheaderVO subheader) {
            this.subheader = subheader;
        }
    }

    private IDatePageObservable iDatePageObservable;

    protected long getDate() {
        // Needs the arguments to be set, and returns 0 when DATE was never stored.
        return getArguments().getLong(DATE);
    }

    protected static void putDate(Bundle b, long date) {
        b.putLong(DATE, date);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // When the activity is not an observable the field stays null, and initDateLabel does
        // nothing.
        if (activity instanceof IDatePageObservable) {
            iDatePageObservable = (IDatePageObservable) activity;
        }
    }

    @Override
    public void onDetach() {
        // Cleared so that no broadcast is sent after the activity has gone.
        iDatePageObservable = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            initDateLabel();
        }
    }

    public void initDateLabel() {
        if (iDatePageObservable != null) {
            DateEntry entry = getDateEntry();
            if (entry != null) {
                iDatePageObservable.notifyDataSetChanged(entry);
            }
        }
    }

    protected abstract DateEntry getDateEntry();

}
