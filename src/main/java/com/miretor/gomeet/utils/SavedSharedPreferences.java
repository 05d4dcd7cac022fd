package com.miretor.gomeet.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and login state, kept in one SharedPreferences file so they survive
 * restarts. MyApplication gives it the application context at start-up; every read and write
 * goes straight to the file.
 */
public class SavedSharedPreferences {

	private static final String PREF_NAME = "gomeet_prefs";
	/** Same key as the online flag User reads and writes. */
	private static final String KEY_LOGIN = "onLine";

	private static SavedSharedPreferences mInstance;

	private SharedPreferences mPreferences;

	private SavedSharedPreferences() {
	}

	/**
	 * Synchronized so two threads never create two instances.
	 */
	public static synchronized SavedSharedPreferences getInstance() {
		if (mInstance == null) {
			mInstance = new SavedSharedPreferences();
		}
		return mInstance;
	}

	public void setContext(Context context) {
		// The application context keeps the singleton from holding an Activity; calling again
		// binds the same file.
		mPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
	}

	private SharedPreferences prefs() {
		if (mPreferences == null) {
			// Fails here with a clear message rather than a NullPointerException further on.
			throw new IllegalStateException("SavedSharedPreferences.setContext has not been called");
		}
		return mPreferences;
	}

	/**
	 * @return the stored value, or "" when the key has never been stored (or was stored as null)
	 */
	public String getStringValue(String key) {
		return prefs().getString(key, "");
	}

	/** A null value removes the key, so it reads back as "". */
	public void setStringValue(String key, String value) {
		// apply writes to disk in the background; reads in this process see the new value at once.
		prefs().edit().putString(key, value).apply();
	}

	public boolean getBooleanValue(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public void setBooleanValue(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	/** Whether a user is logged in; false until a login stores true. */
	public boolean getLogin() {
		return getBooleanValue(KEY_LOGIN, false);
	}

	public void setLogin(boolean login) {
		setBooleanValue(KEY_LOGIN, login);
	}
}
