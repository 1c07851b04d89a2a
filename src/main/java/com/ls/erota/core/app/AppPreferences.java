/*
 * Stores a first-start flag and an optional BaseAppConfig in the app's default SharedPreferences.
 * The config is kept as one JSON string: setBaseAppConfig serializes it through toJson, and every
 * getBaseAppConfig call parses that string again, returning a new object or null.
 */
package com.ls.erota.core.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ls.erota.util.L;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPreferences {

    private static final String BASE_APP_CONFIG = "base.app.config";

    private static final String FIRST_START_KEY = "first_start";

    private final SharedPreferences sharedPreferences;

    public AppPreferences(Context appContext) {
        // The application context is used so this object never holds on to an activity or other
        // short-lived context.
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext.getApplicationContext());
    }

    public boolean isFirstStart() {
        // Defaults to true when the key has never been written, so a fresh install reports a first
        // start until setFirstStart(false) is called.
        return getBoolean(FIRST_START_KEY, true);
    }

    public void setFirstStart(boolean value) {
        setBoolean(FIRST_START_KEY, value);
    }

    void setBaseAppConfig(BaseAppConfig baseAppConfig) {
        // A null config writes a null string, which SharedPreferences treats as removing the key.
        setString(BASE_APP_CONFIG, baseAppConfig != null ? baseAppConfig.toJson().toString() : null);
    }

    public BaseAppConfig getBaseAppConfig() {
        final String jsonString = getString(BASE_APP_CONFIG, null);
        // A missing key and an empty string both yield null; malformed JSON is passed to L.e and
        // also yields null.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                return BaseAppConfig.fromJson(new JSONObject(jsonString));
            } catch (JSONException e) {
                L.e(e.toString());
            }
        }
        return null;
    }

    private boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    private void setBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    private String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    private void setString(String key, String value) {
        sharedPreferences.edit().putString(key, value).commit();
    }

    private int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    private void setInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).commit();
    }
}
