/*
 * A link span whose click catches any exception from the standard open, such as when no app can
 * handle the URL, and shows a short toast from the application context instead.
 */
package com.ls.erota.util;

import android.text.style.URLSpan;
import android.view.View;
import android.widget.Toast;

import com.ls.erota.ERotaApp;
import com.ls.erota.R;

public class DefensiveURLSpan extends URLSpan {
    public DefensiveURLSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        try {
            super.onClick(widget);
        } catch (Exception e) {
            Toast.makeText(ERotaApp.getContext(), ERotaApp.getContext().getString(R.string.no_browser_application), Toast.LENGTH_SHORT).show();
        }
    }
}
