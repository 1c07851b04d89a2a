/*
 * Picks a leave day and a session within a booking window. The date picker is bounded by the start
 * and end dates BookLeaveVoGenerator reads from the BookLeaveVO, and a NumberPicker lists the
 * session times generated from it. An earlier LeaveTime, passed as JSON, preselects both the date
 * and the matching session. OK returns a new LeaveTime for the chosen day and session as JSON
 * under RESULT, while the negative button resets the picker to today and keeps the dialog open. If
 * there is no BookLeaveVO, no picker view is added.
 */
package com.ls.erota.ui.fragment.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ls.erota.R;
import com.ls.erota.core.Core;
import com.ls.erota.core.data.LeaveTime;
import com.ls.erota.core.data.vo.home.BookLeaveVO;
import com.ls.erota.core.data.vo.home.SessionTime;
import com.ls.erota.core.generator.BookLeaveVoGenerator;
import com.ls.erota.util.L;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Dialog to pick the date request leave.
 */
public class DateRequestLeaveDialog extends AlertDialogFragment {

    public static final String RESULT = "result";
    /**
     * The LeaveTime is stored as Gson JSON, and an empty string means there is no earlier choice.
     */
    private static final String LEAVE_TIME = "LEAVE_TIME";
    public static final String BOOK_LEAVE_VO = "book.leave.vo";

    private NumberPicker sessionTimePicker;
    private List<SessionTime> sessionTypeList;
    private DatePicker datePicker;

    /**
     * The title includes the weekday; dateFormat parses booking limits written as "yyyy-MM-dd".
     */
    private final DateFormat titleFormat = new SimpleDateFormat("EE dd MMM yyyy");
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    static DateRequestLeaveDialog newInstance(int id, LeaveTime leaveTime, BookLeaveVO bookLeaveVO) {
        DateRequestLeaveDialog dialog = new DateRequestLeaveDialog();
        dialog.setButtonSetType(ButtonSetType.PositiveNegative);
        dialog.init(id, null, null, null);
        // An empty string is stored instead of null so the isEmpty check in getLeaveTime covers
        // the absent case.
        dialog.getArguments().putString(LEAVE_TIME, (leaveTime != null) ? Core.GSON.toJson(leaveTime) : "");
        dialog.getArguments().putSerializable(BOOK_LEAVE_VO, bookLeaveVO);
        return dialog;
    }

    private LeaveTime getLeaveTime() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String leave = arguments.getString(LEAVE_TIME);
            if (!TextUtils.isEmpty(leave)) {
                return Core.GSON.fromJson(leave, LeaveTime.class);
            }
        }
        return null;
    }

    private BookLeaveVO getBookLeaveVO() {
        Bundle arguments = getArguments();
        return arguments != null ? ((BookLeaveVO) arguments.getSerializable(BOOK_LEAVE_VO)) : null;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getBookLeaveVO() != null) {
            addView(createPicker(getBookLeaveVO()));
        }
        setPositiveButtonText(getString(R.string.Ok));
        setNegativeButtonText(getString(R.string.date_picker_today));
    }

    private View createPicker(BookLeaveVO bookLeaveVO) {
        final View content = LayoutInflater.from(getActivity()).inflate(R.layout.item_date_request_leave_picker, (ViewGroup) getView(), false);
        datePicker = content.findViewById(R.id.datePicker);
        sessionTimePicker = content.findViewById(R.id.numberpicker);
        initDatePicker(bookLeaveVO);
        initSessionTimePicker(bookLeaveVO);
        return content;
    }

    private void initSessionTimePicker(BookLeaveVO bookLeaveVO) {
        sessionTypeList = BookLeaveVoGenerator.createSessionTimeList(bookLeaveVO);
        final String[] values = new String[sessionTypeList.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = sessionTypeList.get(i).getName();
        }
        // The picker values 0..size-1 line up with sessionTypeList indexes, so getPositiveData can
        // use the value directly as a list index.
        sessionTimePicker.setMaxValue(values.length - 1);
        sessionTimePicker.setMinValue(0);
        sessionTimePicker.setDisplayedValues(values);
        // Wrapping is off, so scrolling stops at the first and last session.
        sessionTimePicker.setWrapSelectorWheel(false);
        int selectedIndex = 0;
        // Selects the session whose id equals the earlier LeaveTime's. Index 0 is kept when
        // nothing matches or there is no earlier choice, and with duplicate ids the last match
        // wins.
        for (int i = 0, length = sessionTypeList.size(); i < length; i++) {
            SessionTime sessionTime = sessionTypeList.get(i);
            if (getLeaveTime() != null && sessionTime.getId() == getLeaveTime().getSessionTime().getId()) {
                selectedIndex = i;
            }
        }
        sessionTimePicker.setValue(selectedIndex);
    }

    private void setDateTitle(final long timeInMillis) {
        Date date = new Date(timeInMillis);
        setTitle(titleFormat.format(date));
    }

    private void initDatePicker(BookLeaveVO bookLeaveVO) {
        Calendar calendar = Calendar.getInstance();
        LeaveTime leaveTime = getLeaveTime();
        if (leaveTime != null) {
            calendar.setTimeInMillis(leaveTime.getDate());
        }
        setDateTitle(calendar.getTimeInMillis());
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                (view, year, monthOfYear, dayOfMonth) -> {
                    Calendar picked = Calendar.getInstance();
                    picked.set(year, monthOfYear, dayOfMonth);
                    setDateTitle(picked.getTimeInMillis());
                });
        // The max date is set before the min date; any exception is printed, and whatever bounds
        // were already applied stay in place.
        try {
            datePicker.setMaxDate(parseDate(BookLeaveVoGenerator.getEndDate(bookLeaveVO)));
            datePicker.setMinDate(parseDate(BookLeaveVoGenerator.getStartDate(bookLeaveVO)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses "yyyy-MM-dd" to midnight in the default time zone; logs and returns 0 when the text
     * is empty or cannot be parsed.
     */
    private long parseDate(final String date) {
        if (!TextUtils.isEmpty(date)) {
            try {
                return dateFormat.parse(date).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        L.e("Error: global_end_date or global_start_date is null or empty");
        return 0;
    }

    @Override
    protected Bundle getPositiveData() {
        Bundle data = new Bundle();
        int day = datePicker.getDayOfMonth();
        int month = datePicker.getMonth();
        int year = datePicker.getYear();
        Calendar calendar = Calendar.getInstance();
        // Only the date fields are set, so the time of day keeps the current clock value.
        calendar.set(year, month, day);
        int selected = sessionTimePicker.getValue();
        // The picker value indexes sessionTypeList, which works because the picker range is
        // 0..size-1.
        LeaveTime leaveTime = new LeaveTime(calendar.getTimeInMillis(), sessionTypeList.get(selected));
        data.putString(RESULT, Core.GSON.toJson(leaveTime));
        return data;
    }

    @Override
    protected Bundle getNegativeData() {
        Bundle data = new Bundle();
        Calendar calendar = Calendar.getInstance();
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The title uses the same weekday format as setDateTitle.
        setTimeTitle(calendar.getTimeInMillis());
        return data;
    }

    private void setTimeTitle(final long timeInMillis) {
        Date date = new Date(timeInMillis);
        setTitle(titleFormat.format(date));
    }

    @Override
    protected boolean shouldDismissOnNegativeClick() {
        return false;
    }

}
