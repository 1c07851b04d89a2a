/*
 * Returns the text unchanged, or the localized "none" string resource when the text is null or
 * empty.
 */
package com.ls.erota.util;

import android.content.Context;
import android.text.TextUtils;

import com.ls.erota.R;

public class SetTextUtils {
    public static String setText(Context context, String text) {
        return TextUtils.isEmpty(text) ? context.getResources().getString(R.string.none) : text;
    }
}
