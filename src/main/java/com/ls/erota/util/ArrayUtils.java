/*
 * Provides a null-safe string membership check.
 */
package com.ls.erota.util;

import android.text.TextUtils;

public class ArrayUtils {

    /**
     * TextUtils.equals treats two nulls as equal, so contains(null, "a", null) is true. A null
     * array gives false.
     */
    public static boolean contains(String string, String... strings) {
        if (strings != null) {
            for (String item : strings) {
                if (TextUtils.equals(string, item)) {
                    return true;
                }
            }
        }
        return false;
    }
}
