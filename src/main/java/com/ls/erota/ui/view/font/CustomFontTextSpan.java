/*
 * Text span that replaces the paint's typeface with a font cached through TypefaceContainer. It
 * changes both measuring and drawing, so the laid-out width matches the painted glyphs.
 */
package com.ls.erota.ui.view.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span that applies a custom font loaded from the assets.
 */
public class CustomFontTextSpan extends MetricAffectingSpan {

    final Typeface customFont;

    /**
     * The string resource is resolved to the font file name before the lookup, so this gives the
     * same cached typeface as passing that name directly.
     */
    public CustomFontTextSpan(int fontStringId, Context context) {
        customFont = TypefaceContainer.getTypeface(context, context.getResources().getString(fontStringId));
    }

    public CustomFontTextSpan(String fontName, Context context) {
        customFont = TypefaceContainer.getTypeface(context, fontName);
    }

    /*
     * (non-Javadoc)
     * @see android.text.style.CharacterStyle#updateDrawState(android.text.TextPaint)
     */
    @Override
    public void updateDrawState(TextPaint textPaint) {
        // A null font leaves the paint's current typeface untouched.
        if (customFont != null) {
            textPaint.setTypeface(customFont);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.text.style.MetricAffectingSpan#updateMeasureState(android.text.TextPaint)
     */
    @Override
    public void updateMeasureState(TextPaint textPaint) {
        if (customFont != null) {
            textPaint.setTypeface(customFont);
        }
    }

    @Override
    public MetricAffectingSpan getUnderlying() {
        return this;
    }
}
