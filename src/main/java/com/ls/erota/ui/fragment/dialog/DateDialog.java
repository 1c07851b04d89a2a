/*
 * Lets the user pick one day. The DatePicker is limited to MIN_LOWER_DATE..MAX_UPPER_DATE, starts
 * on the date passed to newInstance, and echoes the current choice in the title as "dd MMM yyyy".
 * OK returns the chosen day in milliseconds under DATE_RESULT and closes the dialog. The negative
 * button, labelled as today, moves the picker and title to the current date and leaves the dialog
 * open.
 */
package com.ls.erota.ui.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ls.erota.R;
import com.ls.erota.ui.adapter.AbsDateFragmentPagerAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dialog to pick the date.
 */
public class DateDialog extends AlertDialogFragment {

    public static final String DATE_RESULT = "date.result";

    /**
     * Formats with the default locale and time zone.
     */
    private final DateFormat titleFormat = new SimpleDateFormat("dd MMM yyyy");

    private static final String DATE_MILLIS = "date.millis";

    private DatePicker datePicker;

    /**
     * The initial date goes into the arguments so initDate can read it, including after
     * recreation.
     */
    static DateDialog newInstance(int id, String title, long dateMillis) {
        DateDialog dialog = new DateDialog();
        dialog.setButtonSetType(ButtonSetType.PositiveNegative);
        dialog.init(id, title, null, null);
        dialog.getArguments().putLong(DATE_MILLIS, dateMillis);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addView(createDatePicker());
        setPositiveButtonText(getString(R.string.Ok));
        setNegativeButtonText(getString(R.string.date_picker_today));
    }

    private View createDatePicker() {
        final View content = LayoutInflater.from(getActivity()).inflate(R.layout.item_date_picker, (ViewGroup) getView(), false);
        datePicker = content.findViewById(R.id.datePicker);
        // The bounds are set before initDate so the starting date is applied within them.
        datePicker.setMinDate(AbsDateFragmentPagerAdapter.MIN_LOWER_DATE);
        datePicker.setMaxDate(AbsDateFragmentPagerAdapter.MAX_UPPER_DATE);
        initDate();
        return content;
    }

    private void setTimeTitle(final long timeInMillis) {
        Date date = new Date(timeInMillis);
        setTitle(titleFormat.format(date));
    }

    private void initDate() {
        Bundle arguments = getArguments();
        Calendar calendar = Calendar.getInstance();
        if (arguments != null) {
            // If the arguments exist but lack the key, getLong returns 0, the epoch; the current
            // time is kept only when there are no arguments.
            calendar.setTimeInMillis(arguments.getLong(DATE_MILLIS));
        }
        setTimeTitle(calendar.getTimeInMillis());
        // The change listener keeps the title in step with the user's choice.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), (view, year, monthOfYear, dayOfMonth) -> {
            Calendar picked = Calendar.getInstance();
            // Only the date fields change; the time of day stays at the current clock time.
            picked.set(year, monthOfYear, dayOfMonth);
            setTimeTitle(picked.getTimeInMillis());
        });
    }

    @Override
    protected boolean shouldDismissOnPositiveClick() {
        return true;
    }

    @Override
    protected Bundle getPositiveData() {
        Bundle data = new Bundle();
        int day = datePicker.getDayOfMonth();
        int month = datePicker.getMonth();
        int year = datePicker.getYear();
        Calendar calendar = Calendar.getInstance();
        // The time is fixed at 00:01 on the chosen day; seconds and milliseconds keep the current
        // moment's values because the Calendar is not cleared.
        calendar.set(year, month, day, 0, 1);
        data.putLong(DATE_RESULT, calendar.getTimeInMillis());
        return data;
    }

    @Override
    protected Bundle getNegativeData() {
        Bundle data = new Bundle();
        Calendar calendar = Calendar.getInstance();
        // Moves the picker and title to today and returns an empty Bundle;
        // shouldDismissOnNegativeClick returns false, so the user can still confirm with OK.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        setTimeTitle(calendar.getTimeInMillis());
        return data;
    }

    @Override
    protected boolean shouldDismissOnNegativeClick() {
        return false;
    }

}
