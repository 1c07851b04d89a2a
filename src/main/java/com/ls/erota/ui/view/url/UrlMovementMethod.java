/*
 * Swaps each plain URLSpan in the touched text for a UrlSpan before LinkMovementMethod handles the
 * touch, so a tap reaches UrlSpan's click logic. The swap runs on every touch and keeps each
 * span's range and flags.
 */
package com.ls.erota.ui.view.url;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class UrlMovementMethod extends LinkMovementMethod {
    /**
     * The class holds no fields, so one shared instance can serve any number of TextViews.
     */
    public static final UrlMovementMethod INSTANCE = new UrlMovementMethod();

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Workaround for parsing original spans and putting in place our view:
        for (ClickableSpan span : buffer.getSpans(0, buffer.length(), ClickableSpan.class)) {
            // UrlSpan extends URLSpan, so this check must come first or already swapped spans
            // would be wrapped again on every touch.
            if (span instanceof UrlSpan) {
                continue;
            }
            if (span instanceof URLSpan) {
                UrlSpan urlSpan = new UrlSpan((URLSpan) span);
                // The old span's start, end and flags are read before it is removed, because they
                // are no longer available once it is gone.
                buffer.setSpan(urlSpan, buffer.getSpanStart(span), buffer.getSpanEnd(span),
                        buffer.getSpanFlags(span));
                buffer.removeSpan(span);
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }

}
