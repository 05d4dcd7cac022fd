/*
 * Static helpers for server JSON replies shaped as a respCode plus an entry object. They pull out
 * nested objects, arrays and field values with defaults, turn respCode into a success flag or an
 * error toast, and on -99 switch the app to GuideNewActivity. Parse errors are printed and
 * replaced with an empty string, a default or false, so callers get a value instead of an
 * exception.
 */
package com.miretor.gomeet.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.miretor.gomeet.activity.GuideNewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * 获取json中的数据
	 * @param jsonData
	 * @return
	 */
	public static String getJSONObject(String jsonData,Context mContext){
		try {
			JSONObject jCode = new JSONObject(jsonData);
			// There are three outcomes: the entry object's text when respCode is "1", null for
			// other codes, and "" when parsing fails. A failure reply without entry.respMsg
			// therefore yields "" instead of null.
			String respCode = jCode.getString("respCode");
			String v;
			if(respCode.equals("1")){
				JSONObject jEntry = jCode.getJSONObject("entry");
				v = jEntry.toString();
			}else{
				String error = jCode.getJSONObject("entry").getString("respMsg");
				v=null;
			}
			return v;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取第二级键值
	 * @param jsonData
	 * @return
	 */
	public static String getJSONObject(String jsonData,String key,Context mContext){
		try {
			JSONObject j = new JSONObject(jsonData);
			// The key must name a JSON object; a missing key or any other value type yields "".
			JSONObject jo = j.getJSONObject(key);
			return jo.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}


	/**
	 * 获得某个字段对应的json
	 *
	 * @param defVal
	 *            默认返回的空值
	 */

	public static String getJsonValue(JSONObject jsonData, String index, String defVal)  {
		String tempString ;
		// isNull is true both for a missing key and for JSON null; that case and an empty string
		// value both return defVal, or "" when defVal is null.
		if (!jsonData.isNull(index)) {
			try {
				tempString = jsonData.getString(index);
				if (!"".equals(tempString)) {
					return tempString;
				} else {
					if (defVal != null) {
						return defVal;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			if (defVal != null) {
				return defVal;
			}
		}
		return "";
	}

	/**
	 * A missing or null field returns defVal unchanged; a value that cannot be read as a number
	 * returns 0.0.
	 */
	public static Double getJsonValueDouble(JSONObject jsonData, String index, Double defVal){

		if (!jsonData.isNull(index)) {
			try {
				defVal = jsonData.getDouble(index);

			} catch (JSONException e) {
				e.printStackTrace();
				defVal=0.0;
			}
		}
		return defVal;
	}

	/**
	 * 将对象数据转为json数据
	 */
	@SuppressWarnings("unchecked")
	public static String getJsonStrFromObject(Object obj){
		Gson gson = new Gson();
		return gson.toJson(obj);
	}

	/**
	 * 获取json中的数据
	 * @param jsonData
	 * @return
	 */
	public static String getJSONArray(String jsonData,String key,Context mContext){
		try {
			JSONObject jCode = new JSONObject(jsonData);
			JSONArray ja = jCode.getJSONArray(key);
			return ja.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取状态
	 * @param jsonData
	 * @return
	 */
	public static Boolean getState(String jsonData,Context mContext){
		try {
			JSONObject jCode = new JSONObject(jsonData);
			String respCode = jCode.getString("respCode");
			// "1" gives true and "-99" gives false without a toast; any other code shows
			// entry.respMsg as a toast and gives false, and bad JSON gives false.
			if(respCode.equals("1")){
				return true;
			}
			if (!respCode.equals("-99")) {
				String error = jCode.getJSONObject("entry").getString("respMsg");
				Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	/**
	 * 获取状态码
	 * @param jsonData
	 * @return
	 */
	public static int getRespCode(JSONObject jsonData, Context mContext){
		// Stays -1 when respCode is missing or not an integer.
		int respCode = -1;
		try {
			respCode = jsonData.getInt("respCode");
			// -99 means the user must log in again: any existing GuideNewActivity is finished, a
			// new one is started, and mContext, which must be an Activity, is finished too.
			if(respCode == -99){
				System.out.println("请登陆~~~~~~~~~~~~");
				if(GuideNewActivity.instance!=null){
					GuideNewActivity.instance.finish();
				}
				mContext.startActivity(new Intent(mContext, GuideNewActivity.class));
				if(mContext!=null){
					Activity contextActivity=(Activity)mContext;
					contextActivity.finish();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return respCode;
	}


}
