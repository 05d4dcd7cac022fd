package com.miretor.gomeet.global;

import com.miretor.gomeet.utils.SavedSharedPreferences;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The server's cookies (the session above all). WebApi puts the name/value pairs of each
 * Set-Cookie header and saves; every later request sends getCookies() as its Cookie header. The
 * cookies are kept in SavedSharedPreferences, so a login survives a restart of the app.
 */
public class CookieContiner {

	private static final String PREF_COOKIES = "cookies";
	/** Set-Cookie attributes; they describe a cookie and are not cookies themselves. */
	private static final String[] ATTRIBUTES = { "path", "domain", "expires", "max-age", "secure",
			"httponly", "version", "comment", "samesite" };

	private static CookieContiner mInstance;

	/**
	 * Insertion order keeps the Cookie header stable. Replacing a name keeps its first position.
	 */
	private final Map<String, String> mCookies = new LinkedHashMap<String, String>();

	/**
	 * Loading in the constructor means the first getInstance() call reads SavedSharedPreferences.
	 */
	private CookieContiner() {
		load();
	}

	public static synchronized CookieContiner getInstance() {
		if (mInstance == null) {
			mInstance = new CookieContiner();
		}
		return mInstance;
	}

	/**
	 * Sets a cookie, replacing one of the same name. Attribute names such as Path or HttpOnly,
	 * which WebApi meets while splitting a Set-Cookie header, are left out.
	 */
	public synchronized void put(String key, String value) {
		// An empty name would emit "=value" in the header.
		if (key == null || key.length() == 0 || isAttribute(key)) {
			return;
		}
		// A null value is stored as "", so getCookies writes "name=".
		mCookies.put(key, value == null ? "" : value);
	}

	/** Stores the current cookies. */
	public synchronized void save() {
		// put only changes memory. Call save after a batch of puts so a restart sees them.
		SavedSharedPreferences.getInstance().setStringValue(PREF_COOKIES, getCookies());
	}

	/**
	 * @return the Cookie header value, "name=value; name2=value2", or "" when there are none
	 */
	public synchronized String getCookies() {
		StringBuilder sb = new StringBuilder();
		Iterator<Map.Entry<String, String>> it = mCookies.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			sb.append(entry.getKey()).append('=').append(entry.getValue());
			if (it.hasNext()) {
				sb.append("; ");
			}
		}
		return sb.toString();
	}

	private void load() {
		String stored = SavedSharedPreferences.getInstance().getStringValue(PREF_COOKIES);
		if (stored == null || stored.length() == 0) {
			return;
		}
		for (String pair : stored.split(";")) {
			// Split at the first '=' only, so a value that itself contains '=' stays whole. A pair
			// with no name before '=' is dropped.
			int eq = pair.indexOf('=');
			if (eq > 0) {
				// Going through put keeps the attribute filter, and trim removes the space after
				// each "; " written by getCookies.
				put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
	}

	private static boolean isAttribute(String key) {
		for (String attribute : ATTRIBUTES) {
			if (attribute.equalsIgnoreCase(key)) {
				return true;
			}
		}
		return false;
	}
}
