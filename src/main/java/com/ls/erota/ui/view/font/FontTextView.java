/*
 * Text view with an asset font that is set from XML or from code. It also renders every plain
 * String passed to setText as HTML. Font lookups go through TypefaceContainer's cache, and text
 * that arrives as any other character sequence is shown unchanged.
 */
package com.ls.erota.ui.view.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView with custom font
 * The font can be set up in XML
 */
public class FontTextView extends AppCompatTextView implements TypefaceUtils.TypefaceHolder {

    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    /**
     * Like the two-argument form, this applies the XML typeface attribute after the base
     * constructor has run.
     */
    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypefaceUtils.applyTypefaceAttrs(attrs, this);
    }

    @Override
    public void setTypeface(String fontName) {
        Typeface typeface = TypefaceContainer.getTypeface(getContext(), fontName);
        setTypeface(typeface);
    }

    public void setTypeface(String fontName, int typeStyle) {
        Typeface typeface = TypefaceContainer.getTypeface(getContext(), fontName);
        setTypeface(typeface, typeStyle);
    }

    public void setTypeface(int stringResId) {
        Typeface typeface = TypefaceContainer.getTypeface(getContext(), stringResId);
        setTypeface(typeface);
    }

    public void setTypeface(int stringResId, int typeStyle) {
        Typeface typeface = TypefaceContainer.getTypeface(getContext(), stringResId);
        setTypeface(typeface, typeStyle);
    }

    /**
     * setText(CharSequence) passes through this override, so plain text set that way is parsed
     * too. For example "a\nb" becomes "a<br/>b" and shows on two lines, while "<b>x</b>" shows a
     * bold x instead of the tags.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text instanceof String) {
            // Plain strings are rendered as HTML, keeping line breaks
            super.setText(Html.fromHtml(text.toString().replace("\n", "<br/>"), Html.FROM_HTML_MODE_LEGACY), type);
        } else {
            // Spanned or other non-String text keeps its own styling, and so does the Spanned
            // result of Html.fromHtml.
            super.setText(text, type);
        }
    }
}
