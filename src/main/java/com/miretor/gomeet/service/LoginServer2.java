package com.miretor.gomeet.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The saved login: account name, password, role and whether "remember password" is on. The
 * login screens fill the fields from it, the splash screen reads the role, and BaseActivity,
 * BaseFragment and the splash screen log in again with it when the session has ended. It lives
 * in its own SharedPreferences file.
 */
public class LoginServer2 {

	private static final String PREF_NAME = "login_info";
	private static final String KEY_NAME = "name";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_ROLE_ID = "roleId";
	private static final String KEY_CHECKED = "isChecked";

	private static LoginServer2 mInstance;

	public static synchronized LoginServer2 getInstance() {
		if (mInstance == null) {
			mInstance = new LoginServer2();
		}
		return mInstance;
	}

	private SharedPreferences prefs(Context context) {
		// The application context gives the same file whichever screen asks, and MODE_PRIVATE
		// keeps it to this app.
		return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Saves a login. The password is kept only when isChecked ("remember password") is true;
	 * otherwise "" is stored in its place.
	 */
	public void saveUserInfo(Context context, String name, String password, String roleId,
			boolean isChecked) {
		// apply() writes to disk in the background. Reads of this file see the new values at once.
		prefs(context).edit()
				.putString(KEY_NAME, name)
				.putString(KEY_PASSWORD, isChecked ? password : "")
				.putString(KEY_ROLE_ID, roleId)
				.putBoolean(KEY_CHECKED, isChecked)
				.apply();
	}

	/**
	 * @return the keys "name", "password" and "roleId", each "" when nothing is saved
	 */
	public Map<String, String> getUserInfo(Context context) {
		SharedPreferences sp = prefs(context);
		Map<String, String> info = new HashMap<String, String>();
		// Defaults of "" mean callers test for empty, never for null.
		info.put(KEY_NAME, sp.getString(KEY_NAME, ""));
		info.put(KEY_PASSWORD, sp.getString(KEY_PASSWORD, ""));
		info.put(KEY_ROLE_ID, sp.getString(KEY_ROLE_ID, ""));
		return info;
	}

	/** Replaces the saved password; logout saves "". */
	public void savePwd(Context context, String password) {
		// Only the password changes. Name, role and the remember flag stay, so isChecked can still
		// be true while the password is "".
		prefs(context).edit().putString(KEY_PASSWORD, password).apply();
	}

	/** Whether "remember password" was on at the last saved login. */
	public boolean isChecked(Context context) {
		// false when nothing has been saved.
		return prefs(context).getBoolean(KEY_CHECKED, false);
	}

	/** The role of the last saved login ("2", "3" or "6"), or "" when none is saved. */
	public String getRoleId(Context context) {
		return prefs(context).getString(KEY_ROLE_ID, "");
	}
}
