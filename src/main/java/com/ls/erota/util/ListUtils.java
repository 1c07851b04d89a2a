package com.ls.erota.util;

import android.content.Context;
import android.text.TextUtils;

import com.ls.erota.R;

import java.util.List;

public class ListUtils {
    /**
     * Joins the entries with ", ", for example [AM, PM] gives "AM, PM". A null or empty list shows
     * the "none" string resource, as SetTextUtils does for empty text.
     */
    public static String formatList(Context context, List<String> list) {
        return list == null || list.isEmpty() ? context.getResources().getString(R.string.none) : TextUtils.join(", ", list);
    }
}
