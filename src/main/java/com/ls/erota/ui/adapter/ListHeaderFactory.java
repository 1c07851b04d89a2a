/*
 * Produces the two kinds of group header used by the rota lists: dated headers that show a day
 * name and a date, and plain titled headers. Both reuse a passed-in view when one is given, and
 * the dated header also caches its views in a holder on the tag. Colours are read from resources
 * once, in the constructor. A dated header for the current day gets a black background on both
 * fields, and every other header gets gray.
 */
package com.ls.erota.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ls.erota.R;
import com.ls.erota.ui.view.font.CustomFontTextSpan;
import com.ls.erota.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class ListHeaderFactory {
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
    private final int currentDayHeaderColor;
    private final int defaultHeaderColor;
    LayoutInflater layoutInflater;

    ListHeaderFactory(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
        final Context context = layoutInflater.getContext();
        final Resources resources = context.getResources();
        defaultHeaderColor = resources.getColor(R.color.gray);
        currentDayHeaderColor = resources.getColor(android.R.color.black);
    }

    /**
     * DateUtils.getSplitDate splits timeInMillis into a day part (first) and a date part (second).
     * When DateUtils.equalDays matches it with the current time, the day text becomes the today
     * string, a space, then the day name wrapped in a CustomFontTextSpan built from
     * R.string.roboto_regular.
     */
    final View createDatedHeader(View view, ViewGroup viewGroup, long timeInMillis) {
        DatedGroupCellHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.list_item_dated_header, viewGroup, false);
            holder = new DatedGroupCellHolder();
            holder.day = view.findViewById(R.id.day);
            holder.date = view.findViewById(R.id.date);

            view.setTag(holder);
        } else {
            holder = (DatedGroupCellHolder) view.getTag();
        }

        String dateValue;
        String dayValue;
        // Calendar.getInstance uses the device's default time zone and locale, so which header
        // counts as today follows the device clock.
        final Calendar currentDate = Calendar.getInstance();
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);

        final Pair<String, String> splitDate = DateUtils.getSplitDate(timeInMillis);

        dayValue = splitDate.first;
        dateValue = splitDate.second;

        if (DateUtils.equalDays(calendar, currentDate)) {
            final SpannableString dayValueSpanned = new SpannableString(dayValue);
            // The span covers the whole day name, from 0 to its length, and INCLUSIVE_INCLUSIVE
            // extends it to any text inserted at either end.
            dayValueSpanned.setSpan(new CustomFontTextSpan(R.string.roboto_regular,
                            layoutInflater.getContext()), 0, dayValue.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            holder.day.setText(TextUtils.concat(view.getContext().getString(R.string.today), " ",
                    dayValueSpanned));

            // Both branches set the background colour explicitly, so a reused header that once
            // showed today goes back to gray.
            holder.day.setBackgroundColor(currentDayHeaderColor);
            holder.date.setBackgroundColor(currentDayHeaderColor);
        } else {
            holder.day.setText(dayValue);
            holder.day.setBackgroundColor(defaultHeaderColor);
            holder.date.setBackgroundColor(defaultHeaderColor);
        }
        // The date text is the same in both cases; only the day text differs.
        holder.date.setText(dateValue);

        return view;
    }

    final View createTitledHeader(View view, ViewGroup viewGroup, String title) {
        // No holder is kept here, so the title view is looked up on every call. A reused view must
        // come from list_item_title_header.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.list_item_title_header, viewGroup, false);
        }
        final TextView titleView = view.findViewById(R.id.title);
        titleView.setText(title);
        titleView.setBackgroundColor(defaultHeaderColor);
        return view;
    }

    private static class DatedGroupCellHolder {
        TextView day;
        TextView date;
    }
}
