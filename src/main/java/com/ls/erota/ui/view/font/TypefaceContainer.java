package com.ls.erota.ui.view.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Static cache shared by the whole app; entries are never evicted.
 */
public class TypefaceContainer {

    /**
     * In-memory cache of previously loaded typefaces, keyed by font name.
     */
    private static final Map<String, Typeface> fonts = new HashMap<>();

    /**
     * Get a typeface from in memory cache, depending on the fileName given.
     *
     * @param context   The current context.
     * @param stringResId The string resource ID containing the font file name within the assets fonts directory.
     * @return The <code>Typeface</code>.
     */
    public static Typeface getTypeface(Context context, int stringResId) {
        // The resource is resolved to its file name first, so resource and name lookups share one
        // cache entry.
        return getTypeface(context, context.getResources().getString(stringResId));
    }

    /**
     * Get a typeface from in memory cache, depending on the fileName given.
     *
     * @param context  The current context.
     * @param fileName The font file name within the assets fonts directory.
     * @return The <code>Typeface</code>.
     */
    public static Typeface getTypeface(Context context, String fileName) {
        Typeface typeface = fonts.get(fileName);
        if (typeface == null) {
            // If the asset is missing, createFromAsset throws before put, so nothing is cached and
            // the next call tries again.
            typeface = Typeface.createFromAsset(context.getAssets(), getFontPathFromName(fileName));
            fonts.put(fileName, typeface);
        }
        return typeface;
    }

    /**
     * For example, "Title.ttf" becomes "fonts/Title.ttf", relative to the assets root.
     */
    public static String getFontPathFromName(String fileName) {
        return "fonts/" + fileName;
    }

}
