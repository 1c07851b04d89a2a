/*
 * Shows centred toasts and cancels the previous one first, so each new message replaces the last
 * instead of waiting behind it.
 */
package com.ls.erota.ui.view.font;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastView {

    /**
     * These offsets are in pixels.
     */
    private static final int X_OFFSET = 16;
    private static final int Y_OFFSET = 16;

    private Toast toast;

    public void showToast(Context context, CharSequence text, int duration) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, X_OFFSET, Y_OFFSET);
        toast.show();
    }
}
