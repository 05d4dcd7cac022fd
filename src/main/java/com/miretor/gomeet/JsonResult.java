/*
 * Base for parsed server replies. It holds the payload and version key names given at
 * construction, the result code read during parsing, and an optional list of field names used for
 * logging. Subclasses supply parsing, dumping and the version.
 */
package com.miretor.gomeet;

import java.util.ArrayList;

import org.json.JSONException;

public abstract class JsonResult {
	/**
	 * Name of the outer field that parse reads as the numeric result code.
	 */
	public static String KEY_RESULT_CODE = "response";
	protected int mResultCode;
	protected String mResultValue;
	protected String mResultVersion;
	/**
	 * Stays null unless a subclass fills it; JsonArrayResult.dump iterates it.
	 */
	protected ArrayList<String> mKeys = null;

	public JsonResult(String value, String version) {
		mResultValue = value;
		mResultVersion = version;
	}

	public abstract Boolean parse(String resultString) throws JSONException;

	public abstract void dump();

	public ArrayList<String> getKeys() {
		return mKeys;
	}

	public int getResultCode() {
		return mResultCode;
	}
	
	public abstract String getVersion();
}
