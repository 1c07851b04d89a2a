/*
 * Measures like a normal font text view, then adds INSET_VALUE, three dips in pixels, to both the
 * measured width and height.
 */
package com.ls.erota.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.ls.erota.ui.view.font.FontTextView;

public class InsetTextView extends FontTextView {
    private static final int INSET_VALUE = (int) (Resources.getSystem().getDisplayMetrics().density * 3);

    public InsetTextView(Context context) {
        super(context);
    }

    public InsetTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InsetTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();
        // Example: at density 2.5 the inset is 7 px, so a 100 x 40 measurement becomes 107 x 47.
        setMeasuredDimension(measuredWidth + INSET_VALUE, measuredHeight + INSET_VALUE);
    }
}
