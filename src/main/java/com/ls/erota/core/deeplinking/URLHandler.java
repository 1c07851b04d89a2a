/*
 * Builds a LinkPath from an Intent's data URI, a URL string or a Uri. Only the Intent route
 * returns null, for a missing intent, missing data or a URI whose text lacks "link".
 */
package com.ls.erota.core.deeplinking;

import android.content.Intent;
import android.net.Uri;

public class URLHandler {

	public static LinkPath getPath(Intent intent) {
		if (intent == null)
			return null;

		Uri linkUri = intent.getData();

		if (linkUri == null)
			return null;

		String link = linkUri.toString();
        return isLinkValid(link) ? new LinkPath(linkUri) : null;
    }

    private static boolean isLinkValid(String link){
        return link.contains("link");
    }

    public static LinkPath getPath(String url){
        return getPath(Uri.parse(url));
    }

    public static LinkPath getPath(Uri uri){
        return new LinkPath(uri);
    }
}
