/*
 * Runs one HTTP request, described by a RequestBase, on a background thread and hands the response
 * text to a callback on the UI thread. A loading dialog, when one was created, is shown in
 * onPreExecute and dismissed in onPostExecute before the callback runs. The mood value selects the
 * request: 0 is a plain GET on the URL as given, 1 is a GET with query parameters, and 2 is a form
 * POST. Modes 1 and 2 pass the parameters through addToken, which adds device, user, timestamp, an
 * MD5 tokenSign and bindId taken from the User singleton. Exceptions are printed, and the result
 * is then the empty string.
 */
package com.miretor.gomeet.utils;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.view.MyLoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

/**
 * 通用异步任务
 */
public class DownLoadAllTask extends AsyncTask<RequestBase, Void, String> {
	/**
	 * Receives the response text, or the empty string after a failure.
	 */
	public interface DownLoadAllTaskCallBack2 {
		void getData(String data);
	}

	private Context context;
	private DownLoadAllTaskCallBack2 callBack;
	private MyLoadingDialog mProgressDialog;
	private Boolean mBoolean;

	public DownLoadAllTask(DownLoadAllTaskCallBack2 callBack, Context context) {
		this.callBack = callBack;
		this.context = context;
		mProgressDialog = new MyLoadingDialog(context);
		mProgressDialog.setMessage("正在获取数据");
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

	public DownLoadAllTask(DownLoadAllTaskCallBack2 callBack, Context context,String message) {
		this.callBack = callBack;
		this.context = context;
		mProgressDialog = new MyLoadingDialog(context);
		mProgressDialog.setMessage(message);
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * No dialog is created here, so mProgressDialog stays null and both dialog steps are skipped.
	 */
	public DownLoadAllTask(DownLoadAllTaskCallBack2 callBack, Context context, Boolean mBoolean) {
		this.callBack = callBack;
		this.context = context;
		mBoolean = false;
	}

	@Override
	protected String doInBackground(RequestBase... params) {
		/**
		 * 重写此方法，进行网络请求操作
		 */
		RequestBase mRequestBase = params[0];
		// Stays empty for an unknown mood, an empty URL in mode 0, or a caught exception.
		String request = "";
		if (mRequestBase.getMood() == 0) {
			try {
				if (!TextUtils.isEmpty(mRequestBase.getUrl())) {
					request = WebApi.getStringFromUrl(mRequestBase.getUrl());
				}
			} catch (NetworkErrorException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (mRequestBase.getMood() == 2) {
			try {
				request = doPost(mRequestBase.getUrl(), mRequestBase.getMap());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (mRequestBase.getMood() == 1) {
			try {
				request = doGet(mRequestBase.getUrl(), mRequestBase.getMap());
			} catch (NetworkErrorException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return request;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mProgressDialog != null) {
			mProgressDialog.show();
		}
	}

	/**
	 * @param result
	 *            doInBackground中return的返回值
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		// Runs on the UI thread after the dialog is dismissed.
		callBack.getData(result);
	}

	/** 使用http请求表单form方式获取网页服务器端数据 */
	private String doPost(String action, Map<String, String> map) throws ParseException, IOException {
		String url = action;
		// The returned map holds the caller's entries plus the token fields; each entry becomes
		// one form pair.
		Map<String, String> map1 = addToken(url, map);
		if (map1 != null) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Iterator<Entry<String, String>> iter = map1.entrySet().iterator();
			while (iter.hasNext()) {
				Entry<String, String> entry = iter.next();
				BasicNameValuePair p = new BasicNameValuePair(entry.getKey(), entry.getValue());
				params.add(p);
			}
			return WebApi.getRsltWithPost(url, params);

		} else {
			return WebApi.getRsltWithPost(url);
		}
	}

	/** 使用http GET方式获取网页服务器端数据 */
	private String doGet(String action, Map<String, String> map)
			throws NetworkErrorException, ClientProtocolException, IOException {
		String url = action;
		Map map1 = addToken(url, map);
		if (map1 != null) {
			System.out.println("请求地址"+url);
			// A "?" and the encoded parameters are appended, so the URL must not already carry a
			// query string.
			return WebApi.getStringFromUrl(url +"?"+WebUtil.getParams(map1));
		}else{
			return WebApi.getStringFromUrl(url);
		}
	}


	/**
	 * 添加token
	 *
	 * @return
	 */
	public Map<String, String> addToken(String url, Map<String, String> map) {
		// A null map is replaced with an empty one so the token fields can still be added; a map
		// that was passed in is changed in place.
		if (map == null) {
			map = new HashMap<String, String>();
		}
		long currentTime = new Date().getTime();
		// The hash covers the URL, user id, raw token and timestamp. The same currentTime is sent
		// as the timestamp parameter, so the receiver can recompute the hash, and only the hash,
		// not the raw token, is sent as tokenSign.
		String signStr = MD5.getMD5Str(url + "?userId=" + User.getInstance().getSubcontractorid() + "&tokenSign=" + User.getInstance().getToken() + "&timestamp=" + currentTime);

		map.put("device", "2");
		map.put("userId", User.getInstance().getSubcontractorid());
		map.put("timestamp", currentTime + "");
		map.put("tokenSign", signStr);
		map.put("bindId", User.getInstance().getBindid());
		return map;
	}

}
