/*
 * Button whose font is loaded from the app's assets. The font comes either from the XML typeface
 * attribute, read by the attribute-taking constructors, or from the setTypeface overloads, which
 * take a font file name or a string resource holding it. Every overload gets the typeface from
 * TypefaceContainer's shared cache and passes it to the standard button setter.
 */
package com.ls.erota.ui.view.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

/**
 * Button with custom font
 * The font can be set up in XML
 */
public class CustomFontButton extends AppCompatButton implements TypefaceUtils.TypefaceHolder {

    /**
     * Buttons created in code read no attributes, so they keep the default font until a
     * setTypeface overload is called.
     */
    public CustomFontButton(@NonNull Context context) {
        super(context);
    }

    public CustomFontButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public CustomFontButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    private void applyAttributes(@Nullable AttributeSet attrs) {
        TypefaceUtils.applyTypefaceAttrs(attrs, this);
    }

    @Override
    public void setTypeface(String fontName) {
        Typeface typeface = TypefaceContainer.getTypeface(getContext(), fontName);
        setTypeface(typeface);
    }

    /**
     * The platform setter applies the style flag, such as Typeface.BOLD, on top of the loaded font
     * and fakes bold or slant when the font lacks that variant.
     */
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
