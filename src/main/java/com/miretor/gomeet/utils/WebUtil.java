/*
 * Sends requests to paths under GlobalContants.HTTP_SERVER + "/gomeet/webapi/" through WebApi and
 * returns the response body as a string. doGet and doPost first pass the map through addToken.
 * addToken adds the user id, bind id, a timestamp and a hash from MD5.getMD5Str, reading the User
 * singleton at call time. doGet then sends the map as an encoded query string, and doPost sends it
 * as form pairs. doPostOld, doLogin and doLoginByToken send the caller's map unsigned and differ
 * only in which WebApi post method they call.
 */
package com.miretor.gomeet.utils;

import com.miretor.gomeet.global.GlobalContants;
import android.accounts.NetworkErrorException;
import android.net.Uri;
import android.util.Log;

import com.miretor.gomeet.domain.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用户网络请求工具类
 */
public class WebUtil {

	public static String doGet(String action, Map<String, String> params)
			throws NetworkErrorException, ClientProtocolException, IOException {
		action = GlobalContants.HTTP_SERVER + "/gomeet/webapi/" + action;
		String string = "";
		// addToken always returns a non-null map that already holds its five keys, so getParams
		// receives at least one entry.
		params = addToken(action, params);
		if (params != null) {
			Log.i("url", "Get的URL:" + action);
			string = WebApi.getStringFromUrl(action + "?" + getParams(params));
		} else {
			string = WebApi.getStringFromUrl(action);
		}
		return string;
	}

	/**
	 * Same form-pair post as doPost but without addToken, so the server gets exactly the caller's
	 * keys.
	 */
	public static String doPostOld(String action, Map<String, String> params)
			throws ParseException, IOException {

		action = GlobalContants.HTTP_SERVER + "/gomeet/webapi/" + action;
		String result = "";
		if (params != null) {
			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			@SuppressWarnings("unchecked")
			Iterator it = params.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) it
						.next();
				NameValuePair valuePair = new BasicNameValuePair(
						entry.getKey(), entry.getValue());
				valuePairs.add(valuePair);
			}
			Log.i("url", "Post的URL:" + action);
			result = WebApi.getRsltWithPost(action, valuePairs);
		} else {
			result = WebApi.getRsltWithPost(action);
		}
		return result;
	}

	public static String doPost(String action, Map<String, String> params)
			throws ParseException, IOException {

		action = GlobalContants.HTTP_SERVER + "/gomeet/webapi/" + action;
		String result = "";
		// When the caller passes a map, addToken writes the token keys into that same map rather
		// than a copy.
		params = addToken(action, params);
		if (params != null) {
			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			@SuppressWarnings("unchecked")
			Iterator it = params.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) it
						.next();
				NameValuePair valuePair = new BasicNameValuePair(
						entry.getKey(), entry.getValue());
				valuePairs.add(valuePair);
			}
			Log.i("url", "Post的URL:" + action);
			result = WebApi.getRsltWithPost(action, valuePairs);
		} else {
			result = WebApi.getRsltWithPost(action);
		}
		return result;
	}

	/**
	 * With parameters the pairs go through getRslAndCookiesWithPost; a null map falls back to
	 * plain getRsltWithPost.
	 */
	public static String doLogin(String action, Map<String, String> params)
			throws ParseException, IOException {

		action = GlobalContants.HTTP_SERVER + "/gomeet/webapi/" + action;
		String result = "";
		if (params != null) {
			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			@SuppressWarnings("unchecked")
			Iterator it = params.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) it
						.next();
				NameValuePair valuePair = new BasicNameValuePair(
						entry.getKey(), entry.getValue());
				valuePairs.add(valuePair);
			}
			Log.i("url", "登陆的URL:" + action);
			result = WebApi.getRslAndCookiesWithPost(action, valuePairs);
		} else {
			result = WebApi.getRsltWithPost(action);
		}
		return result;

	}

	/**
	 * Same shape as doLogin, but it uses getToeknRslWithPost when there are pairs and
	 * getTokenRsltWithPost when there are none.
	 */
	public static String doLoginByToken(String action,
			Map<String, String> params) throws ParseException, IOException {

		action = GlobalContants.HTTP_SERVER + "/gomeet/webapi/" + action;
		String result = "";
		if (params != null) {
			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			@SuppressWarnings("unchecked")
			Iterator it = params.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) it
						.next();
				NameValuePair valuePair = new BasicNameValuePair(
						entry.getKey(), entry.getValue());
				valuePairs.add(valuePair);
			}
			Log.i("url", "登陆的URL:" + action);
			result = WebApi.getToeknRslWithPost(action, valuePairs);
		} else {
			result = WebApi.getTokenRsltWithPost(action);
		}
		return result;

	}

	/**
	 * Joins entries as key=value& in the map's iteration order, encodes only the values with
	 * Uri.encode, then drops the final '&'. For example {q: "a b"} gives q=a%20b. An empty map
	 * makes the end index -1, which substring rejects with StringIndexOutOfBoundsException.
	 */
	public static String getParams(Map<String, String> paramMap) {
		StringBuffer params = new StringBuffer();
		for (@SuppressWarnings("rawtypes")
		Iterator iterator = paramMap.entrySet().iterator(); iterator.hasNext();) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, String> element = (Map.Entry<String, String>) iterator
					.next();
			params.append(element.getKey()).append("=")
					.append(Uri.encode(element.getValue())).append("&");
		}
		return params.substring(0, params.length() - 1);
	}

	public static Map<String, String> addToken(String url,
			Map<String, String> map) {
		// The code below overwrites any of the five keys the caller already set.
		map = (map == null) ? new HashMap<String, String>() : map;
		// A single millisecond reading is both signed and sent, so the two values always match.
		long timestamp = new Date().getTime();
		// The hash input is the full URL plus userId, the raw token and the timestamp in query
		// form. Only the hash is sent, under tokenSign; the token itself is never sent.
		String tokenSign = MD5.getMD5Str(url + "?" + "userId="
				+ User.getInstance().getSubcontractorid() + "&" + "tokenSign="
				+ User.getInstance().getToken() + "&" + "timestamp="
				+ timestamp);
		map.put("device", "2");
		map.put("userId", User.getInstance().getSubcontractorid());
		map.put("timestamp", timestamp + "");
		map.put("tokenSign", tokenSign);
		map.put("bindId", User.getInstance().getBindid());
		return map;
	}
}
