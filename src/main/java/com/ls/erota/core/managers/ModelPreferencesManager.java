/*
 * Saves login user name, password and server in a private SharedPreferences file through one
 * lazily created instance; getters return null when nothing is stored, except the server, which
 * falls back to DEFAULT_BASE_URL.
 */
package com.ls.erota.core.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.erota.ERotaApp;

public class ModelPreferencesManager {

	public static final String DEFAULT_BASE_URL = "https://testapi.staffplanner.example";

	private static ModelPreferencesManager instance;

	private final static String PROFILE_PREFS_FILE = "ModelPreferencesManager.ProfilePrefs";
	private final static String PROFILE_PREFS_USER_NAME = "ModelPreferencesManager.ProfilePrefs.UserName";
	private final static String PROFILE_PREFS_USER_PASSWORD = "ModelPreferencesManager.ProfilePrefs.UserPassword";
	private final static String PROFILE_PREFS_USER_SERVER = "ModelPreferencesManager.ProfilePrefs.UserServer";

	private final SharedPreferences loginPrefs;

	private ModelPreferencesManager() {
		loginPrefs = ERotaApp.getContext().getSharedPreferences(PROFILE_PREFS_FILE, Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so concurrent first calls still create a single instance.
	 */
	public static synchronized ModelPreferencesManager getInstance() {
		if (instance == null) {
			instance = new ModelPreferencesManager();
		}
		return instance;
	}

	public void saveLoginData(String userName, String password, String server) {
		SharedPreferences.Editor editor = loginPrefs.edit();
		editor.putString(PROFILE_PREFS_USER_NAME, userName);
		editor.putString(PROFILE_PREFS_USER_PASSWORD, password);
		editor.putString(PROFILE_PREFS_USER_SERVER, server);
		// commit writes synchronously, so all three values are stored before the method returns.
		editor.commit();
	}

	public String getUserName() {
		return loginPrefs.getString(PROFILE_PREFS_USER_NAME, null);
	}

	public String getPassword() {
		return loginPrefs.getString(PROFILE_PREFS_USER_PASSWORD, null);
	}

	public String getServer() {
		return loginPrefs.getString(PROFILE_PREFS_USER_SERVER, DEFAULT_BASE_URL);
	}

	public void clear() {
		SharedPreferences.Editor editor = loginPrefs.edit();
		// Removes every key, after which getServer returns the default again.
		editor.clear();
		editor.commit();
	}
}
