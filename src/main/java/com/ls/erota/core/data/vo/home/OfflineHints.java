/*
 * Display settings for an offline banner: background and font colors as strings, a message and an
 * enabled flag. The no-argument constructor fills in defaults, including a message from the app
 * string resources. The color getters parse the strings to color ints and fall back to the
 * defaults when a string is blank or cannot be parsed.
 */
package com.ls.erota.core.data.vo.home;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ls.erota.ERotaApp;
import com.ls.erota.R;

public class OfflineHints {

    private final static String DEFAULT_BACKGROUND = "#DCDBDA";
    private final static String DEFAULT_FONT = "#111111";

    /**
     * Gson reads this field from the key "background".
     */
    @SerializedName("background")
    private final String backgroundColor;

    /**
     * Gson reads this field from the key "font".
     */
    @SerializedName("font")
    private final String fontColor;

    private final String message;

    private final Boolean enabled;

    public OfflineHints() {
        backgroundColor = DEFAULT_BACKGROUND;
        fontColor = DEFAULT_FONT;
        message = ERotaApp.getContext().getString(R.string.no_internet_connection_header);
        enabled = false;
    }

    public int getBackgroundColor() {
        return getColorFromString(backgroundColor, Color.parseColor(DEFAULT_BACKGROUND));
    }

    public int getFontColor() {
        return getColorFromString(fontColor, Color.parseColor(DEFAULT_FONT));
    }

    public String getMessage() {
        return message;
    }

    /**
     * Unboxes the flag, which the constructor sets to false.
     */
    public boolean getEnabled() {
        return enabled;
    }

    private int getColorFromString(String color, int defaultColor) {
        // Check whether the input string is null or it has zero length.
        if (color == null || TextUtils.getTrimmedLength(color) == 0) {
            return defaultColor;
        }
        try {
            // Get a color integer representation from string.
            return Color.parseColor(color);
        } catch (Throwable t) {
            // In case of invalid color encoding
            return defaultColor;
        }
    }
}
