/*
 * Draws its text with its bounds widened by EXTERNAL_PADDING on both sides and then shrinks them
 * back, so glyphs that overhang the edges are not cut off.
 */
package com.ls.erota.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ls.erota.ui.view.font.FontTextView;

public class ClipFixTextView extends FontTextView {
    private static final int EXTERNAL_PADDING = (int) (Resources.getSystem().getDisplayMetrics().density * 3); // extra horizontal room while drawing so the text isn't clipped

    public ClipFixTextView(Context context) {
        super(context);
    }

    public ClipFixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public ClipFixTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    private void applyAttributes(@Nullable AttributeSet attrs) {
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // The second call must exactly undo this one: it reads the already widened left and right,
        // so the same padding restores the original bounds. At density 2 the padding is 6 px.
        layout(getLeft() - EXTERNAL_PADDING, getTop(), getRight() + EXTERNAL_PADDING, getBottom());
        super.onDraw(canvas);
        layout(getLeft() + EXTERNAL_PADDING, getTop(), getRight() - EXTERNAL_PADDING, getBottom());
    }

}
