/*
 * Keeps a HashMap as the live view of cookies and writes each change through to a private
 * SharedPreferences file, so reads never touch storage. The constructor rebuilds the map from the
 * stored entries through decodeCookie, then clearExpired drops the stale ones from both places.
 * addCookie, clearExpired and clear change the map and the file together while holding the store's
 * lock. encodeCookie and decodeCookie turn a cookie into hex text and back.
 */
package com.ls.erota.core.cookiemanagement;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Cookie store that keeps every cookie, session cookies included, in SharedPreferences as well as
 * in memory, so the server session survives a restart. Cookies are keyed by name and domain; each
 * is stored as the hex text of a serialized SerializableCookie.
 */
public class PersistentCookieStore implements CookieStore {

    /**
     * A file of its own, so clear wipes only the cookies.
     */
    private static final String COOKIE_PREFS = "cookie.preferences";

    /**
     * The key is the cookie name followed by its domain, the same key as in the file, so one key
     * edits both copies.
     */
    private final Map<String, Cookie> cookies = new HashMap<>();
    private final SharedPreferences cookiePrefs;

    /**
     * Loads the stored cookies and drops the expired ones.
     */
    public PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            // Stored values are the hex strings written by encodeCookie; one that does not decode
            // gives null and is left out of the map.
            Cookie cookie = decodeCookie(String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.put(entry.getKey(), cookie);
            }
        }
        clearExpired(new Date());
    }

    /**
     * An expired cookie removes the stored one of the same name and domain.
     */
    @Override
    public synchronized void addCookie(Cookie cookie) {
        String key = cookie.getName() + cookie.getDomain();
        SharedPreferences.Editor editor = cookiePrefs.edit();
        if (cookie.isExpired(new Date())) {
            cookies.remove(key);
            editor.remove(key);
        } else {
            cookies.put(key, cookie);
            editor.putString(key, encodeCookie(cookie));
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the call does not block on I/O.
        editor.apply();
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        // A snapshot copy, so callers can iterate it while other threads add cookies.
        return new ArrayList<>(cookies.values());
    }

    @Override
    public synchronized boolean clearExpired(Date date) {
        boolean cleared = false;
        SharedPreferences.Editor editor = cookiePrefs.edit();
        for (Iterator<Map.Entry<String, Cookie>> iterator = cookies.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, Cookie> entry = iterator.next();
            if (entry.getValue().isExpired(date)) {
                // Removing through the iterator avoids a ConcurrentModificationException on the
                // map.
                iterator.remove();
                editor.remove(entry.getKey());
                cleared = true;
            }
        }
        // Nothing is written when no cookie expired; the return value says whether any did.
        if (cleared) {
            editor.apply();
        }
        return cleared;
    }

    @Override
    public synchronized void clear() {
        cookies.clear();
        cookiePrefs.edit().clear().apply();
    }

    private static String encodeCookie(Cookie cookie) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(new SerializableCookie(cookie));
            out.close();
        } catch (IOException e) {
            // A cookie that cannot be serialized surfaces as an unchecked exception from
            // addCookie.
            throw new IllegalStateException(e);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes.toByteArray()) {
            // Writes two lowercase hex digits per byte. The mask undoes sign extension, so byte
            // -84 gives (b >> 4) & 0xF = 10 and b & 0xF = 12, written as "ac".
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }

    /**
     * Returns null for text that does not hold a stored cookie.
     */
    private static Cookie decodeCookie(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Reverses encodeCookie: "ac" parses to 172, and the byte cast turns it back into -84.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            return ((SerializableCookie) in.readObject()).getCookie();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }
}
