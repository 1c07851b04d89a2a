package com.ls.erota.ui.view.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ls.erota.R;

/**
 * Utility methods related with Typefaces.
 */
public final class TypefaceUtils {

    private TypefaceUtils() {
    }

    /**
     * Resolves the resource to a font file name through the shared cache before wrapping the text.
     */
    public static SpannableString createTypefaceSpannableString(@NonNull Context context, int typefaceRes, CharSequence str)
    {
        return createTypefaceSpannableString(new TypefaceSpan(context, typefaceRes), str);
    }

    public static SpannableString createTypefaceSpannableString(@NonNull Context context, String typefaceName, CharSequence str)
    {
        return createTypefaceSpannableString(new TypefaceSpan(context, typefaceName), str);
    }

    /**
     * Null text gives null, not an empty string. The span covers the whole text;
     * INCLUSIVE_EXCLUSIVE gives the font to text inserted at the start but not to text appended at
     * the end.
     */
    public static SpannableString createTypefaceSpannableString(@NonNull TypefaceSpan typefaceSpan, CharSequence str)
    {
        if (str == null) {
            return null;
        }
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(typefaceSpan, 0 , spannableString.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Convenience method used to create a pre-styled <code>SpannableString</code>.
     *
     * @param context The current context.
     * @param typefaceRes The string resource ID that contains the typeface name.
     * @param str The <code>String</code> that will be styled.
     *
     * @return A styled <code>SpannableString</code>.
     */
    public static SpannableString createTypefaceSpannableString(@NonNull Context context, int typefaceRes, String str) {
        // A String argument picks this overload over the CharSequence one; both produce the same
        // result.
        if (str == null) {
            return null;
        }
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new TypefaceSpan(context, typefaceRes), 0 , spannableString.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Convenience method used to apply typeface attributes on the given the view.
     *
     * @param attrs The attribute set.
     * @param callback A temporary delegate to perform the view related logic.
     */
    public static <T extends View & TypefaceHolder> void applyTypefaceAttrs(@Nullable AttributeSet attrs, @NonNull T callback) {
        // Layout previews skip font loading, so the view keeps its default typeface there.
        if (callback.isInEditMode()) {
            return;
        }

        // With null attrs the array holds no values, so getString returns null and the font is
        // left unchanged.
        TypedArray typedArray = callback.getContext()
                                        .obtainStyledAttributes(attrs, R.styleable.FontTextView);

        // The FontTextView styleable is shared by all the font views.
        final String typefaceAsset = typedArray.getString(R.styleable.FontTextView_typefaceAsset);
        if (typefaceAsset != null) {
            callback.setTypeface(typefaceAsset);
        }

        // Runs after the value is read; the array is pooled and must not be used after recycle.
        typedArray.recycle();
    }

    /**
     * A temporary delegate to perform the view related logic.
     */
    public interface TypefaceHolder {

        /** Set the associated view's typeface. */
        void setTypeface(String assetPath);
    }

}
