package com.ls.erota.util;

import org.json.JSONObject;

/**
 * Utility methods for dealing with JSON objects.
 */
public final class JsonUtils {

	/**
	 * Prevents instantiation.
	 */
	private JsonUtils() {

	}

	/**
	 * Returns String or null.
	 * 
	 * @param jsonObject
	 *            JSON Object.
	 * @param key
	 *            Key.
	 * @return the string value, or null if the key is missing or null
	 */
	public static String optString(final JSONObject jsonObject, final String key) {
		// isNull is true for a missing key and for JSON null alike, so neither case yields the
		// text "null".
		return jsonObject.isNull(key) ? null : jsonObject.optString(key, null);
	}

}
