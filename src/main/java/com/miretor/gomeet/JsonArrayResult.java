/*
 * Wraps a server reply whose payload is a JSON array of objects inside an outer JSON object, and
 * gives indexed access to fields of those objects. The subclass passes the payload key, and
 * optionally a version key, through the constructor. parse or parseIgnorCode must succeed first
 * and fills mResult; the getters read it afterwards. dump logs the keys a subclass placed in mKeys
 * for every element.
 */
package com.miretor.gomeet;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonArrayResult extends JsonResult {
	private String TAG = JsonArrayResult.class.getSimpleName();

	protected JSONArray mResult = null;
	private String mVersion = null;

	public JsonArrayResult(String ResultValue, String ResultVersion) {
		super(ResultValue, ResultVersion);
	}

	@Override
	public Boolean parse(String jsonString) throws JSONException {
		if (jsonString == null)
			return false;

		JSONObject jsonObj = (JSONObject) new JSONTokener(jsonString)
				.nextValue();
		mResultCode = Integer.parseInt(jsonObj.getString(KEY_RESULT_CODE));
		if (mResultCode != 1) {
			return false;
		}

		if (mResultVersion != null)
			mVersion = jsonObj.getString(mResultVersion);

		mResult = jsonObj.getJSONArray(mResultValue);
		if (mResult == null || mResult.length() == 0)
			return false;

		return true;

	}

	/**
	 * 不对resultCode进行验证，正常情况还是使用parse
	 */
	public boolean parseIgnorCode(String jsonString) throws JSONException {
		if (jsonString == null)
			return false;
		
		JSONObject jsonObj = (JSONObject) new JSONTokener(jsonString)
				.nextValue();

		if (mResultVersion != null)
			mVersion = jsonObj.getString(mResultVersion);

		mResult = jsonObj.getJSONArray(mResultValue);
		if (mResult == null || mResult.length() == 0)
			return false;
		
		return true;
	}

	public JSONArray getResult() {
		return mResult;
	}

	@Override
	public void dump() {
		try {
			for (int i = 0; i < mResult.length(); i++) {
				ArrayList<String> keys = getKeys();
				Iterator ita = keys.iterator();
				while (ita.hasNext()) {
					String key = (String) ita.next();
					Log.d(TAG, key + ":" + getValue(i, key));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null before parsing, or when the field is absent or JSON null. getJSONObject throws
	 * JSONException if i is out of range or the element is not an object.
	 */
	public Object getValue(int i, String key) throws JSONException {
		Object result = null;

		if (mResult == null)
			return result;

		if (!mResult.getJSONObject(i).isNull(key)) {
			result = mResult.getJSONObject(i).get(key);
		}

		return result;
	}
	/**
	 * Works like getValue, but casts the field to JSONArray, so a non-array value throws
	 * ClassCastException.
	 */
	public JSONArray getValueJARRY(int i, String key) throws JSONException {
		JSONArray result = null;
		
		if (mResult == null)
			return result;
		
		if (!mResult.getJSONObject(i).isNull(key)) {
			result = (JSONArray) mResult.getJSONObject(i).get(key);
		}
		
		return result;
	}
	
	public JSONObject getJSONObject(int i) throws JSONException {
		return mResult.getJSONObject(i);
	}

	/**
	 * Requires a prior parse, since mResult starts as null.
	 */
	public int getObjectCount() {
		return mResult.length();
	}

	@Override
	public String getVersion() {
		return mVersion;
	}
}
