/*
 * Hands both calendars to DateUtils and adds no logic of its own.
 */
package com.ls.erota.util;

import java.util.Calendar;

public class DateRotaUtils {

    /**
     * Same as DateUtils.equalDays.
     */
    public static boolean equalDays(Calendar c1, Calendar c2) {
        return DateUtils.equalDays(c1, c2);
    }
}
