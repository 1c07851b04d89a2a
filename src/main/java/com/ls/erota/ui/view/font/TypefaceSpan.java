/*
 * Span that applies a cached asset typeface and turns on subpixel text positioning. It does the
 * same for both measuring and drawing, which keeps the two consistent.
 */
package com.ls.erota.ui.view.font;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span that applies a typeface loaded from the assets.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private final Typeface mTypeface;

    public TypefaceSpan(Context context, String typefaceName) {
        mTypeface = TypefaceContainer.getTypeface(context, typefaceName);
    }

    public TypefaceSpan(Context context, int typefaceRes) {
        mTypeface = TypefaceContainer.getTypeface(context, typefaceRes);
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        // Unlike CustomFontTextSpan, this sets the typeface even when it is null. The bitwise OR
        // below adds the subpixel flag and keeps the paint's other flags.
        p.setTypeface(mTypeface);

        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(mTypeface);

        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
