/*
 * Editable text field with an asset font, set up the same way as the other font views. The
 * XML-inflating constructors read the typeface attribute, and each setTypeface overload resolves a
 * font file name or string resource through TypefaceContainer's shared cache.
 */
package com.ls.erota.ui.view.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class FontEditTextView extends AppCompatEditText implements TypefaceUtils.TypefaceHolder {

    /**
     * No attribute set is available here, so the field starts with the default font.
     */
    public FontEditTextView(Context context) {
        super(context);
    }

    public FontEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public FontEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypefaceUtils.applyTypefaceAttrs(attrs, this);
    }

    /**
     * The name is a file under the assets fonts directory. A name that was loaded before comes
     * from the cache, and the asset is not read again.
     */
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
}
