package com.ls.erota.util;

import android.text.TextUtils;

public class ERTextUtils {

    /**
     * Same as TextUtils.isEmpty: true for null and for "".
     */
    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * The count as menu callout text. 0 or less gives "", which hides the callout.
     */
    public static String formatMessagesCount(int count) {
        return count > 0 ? String.valueOf(count) : "";
    }
}
