/*
 * Turns HTML into plain text using legacy parsing, then removes any literal "<h2><h2/>" from the
 * result; null stays null.
 */
package com.ls.erota.util;

import android.text.Html;

public class ReplaceUtils {

	public static CharSequence trim( final CharSequence charSequence) {
		if (charSequence == null) {
			return null;
		}
        return Html.fromHtml(charSequence.toString(),Html.FROM_HTML_MODE_LEGACY).toString()
                .replaceAll("<h2><h2/>", "");

	}

}
