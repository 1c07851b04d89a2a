/*
 * Formats a message timestamp relative to the device clock. The same day shows as Today and the
 * day before as Yesterday. Other days in the last week show the weekday name, and anything else
 * shows the full date. Each form is followed by the time in kk form, which runs 01 to 24, so
 * midnight shows as 24:00.
 */
package com.ls.erota.util;

import android.content.Context;

import com.ls.erota.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NaturalDateUtils {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("kk:mm");
    public static final SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");


    public static String sentTime(long timeInMillis, Context context) {
        Calendar message = Calendar.getInstance();
        message.setTimeInMillis(timeInMillis);
        Calendar now = Calendar.getInstance();

        // Future times and times in another year get the full date. The year check keeps
        // day-of-year differences within one year, so 31 December seen on 2 January shows a full
        // date, not Yesterday.
        if (now.before(message)) {
            return dateFormat.format(message.getTime()) + ", " + timeFormat.format(message.getTime());
        }else if (now.get(Calendar.YEAR) != message.get(Calendar.YEAR)) {
            return dateFormat.format(message.getTime()) + ", " + timeFormat.format(message.getTime());
        }else if (now.get(Calendar.DAY_OF_YEAR) == message.get(Calendar.DAY_OF_YEAR)) {
            return context.getString(R.string.today) + ", " + timeFormat.format(message.getTime());
        } else if (now.get(Calendar.DAY_OF_YEAR) - message.get(Calendar.DAY_OF_YEAR) == 1) {
            return context.getString(R.string.yesterday) + ", " + timeFormat.format(message.getTime());
        } else if (now.get(Calendar.DAY_OF_YEAR) - message.get(Calendar.DAY_OF_YEAR)< 7) {
            return dayFormat.format(message.getTime()) + ", " + timeFormat.format(message.getTime());
        } else {
            return dateFormat.format(message.getTime()) + ", " + timeFormat.format(message.getTime());
        }
    }

}
