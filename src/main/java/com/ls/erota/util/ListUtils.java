package com.ls.erota.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class ListUtils {
    /**
     * Joins the entries with ", ", for example [AM, PM] gives "AM, PM". A null or empty list shows
     * the "none" string resource, as SetTextUtils does for empty text.
     */
    public static String formatList(Context context, List<String> list) {
        return SetTextUtils.setText(context, list == null ? null : TextUtils.join(", ", list));
    }
}
