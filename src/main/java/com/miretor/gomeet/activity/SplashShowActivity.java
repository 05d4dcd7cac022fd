/*
 * Shows a full-screen splash for 2000 ms, then opens MainActivityByContra after setting up the
 * user's role and login state. Before the delay it caches screen size and pad detection in
 * MessageTempUtil. When the delay ends, on the UI thread, it loads province and city data from the
 * placejson.txt asset into MessageTempUtil, once per process. With a saved login flag it goes
 * straight to the main screen; otherwise it maps the stored role id to a CodeContants role and
 * marks the user as not logged in. doLogin holds a network login flow that sets the user fields
 * from the server reply and also ends on the main screen.
 */
package com.miretor.gomeet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.service.LoginServer2;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.MessageTempUtil;
import com.miretor.gomeet.utils.NetUtils;
import com.miretor.gomeet.utils.PopUtils;
import com.miretor.gomeet.utils.SavedSharedPreferences;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页，读取省市数据后进入主页面
 */
public class SplashShowActivity extends Activity{
	private Context mContext;

	/**
	 * Only message 1, sent once from onCreate after 2000 ms, is handled here, and each of its
	 * paths starts the main screen and finishes the splash.
	 */
	Handler handler = new Handler() { 
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// isLoadMessage is static in MessageTempUtil, so the asset is parsed only once per
				// process and the shared list and map are not filled twice when the splash runs
				// again.
				if (!MessageTempUtil.isLoadMessage) {
					assetsRead();
					MessageTempUtil.isLoadMessage = true;
				}
				// 判断是否登录过
				if (SavedSharedPreferences.getInstance().getLogin()) {
					startActivity(new Intent(SplashShowActivity.this, MainActivityByContra.class));
					finish();
				} else {
					// Stored role "2" maps to the company role and "6" to the contractor child
					// role; any other value becomes the contractor role, which decides the tab set
					// in MainActivityByContra.
					String s = LoginServer2.getInstance().getRoleId(SplashShowActivity.this);
					if(s.equals("2")){//公司角色
						User.getInstance().setRoleId(CodeContants.RODEID_COMPANY);
					}else if("6".equals(s)){//子账号角色
						User.getInstance().setRoleId(CodeContants.RODEID_CONTRACTOR_CHILD);
					}else{//承包商角色
						User.getInstance().setRoleId(CodeContants.RODEID_CONTRACTOR);
					}

					User.getInstance().setLoginType(CodeContants.LOGIN_TYPE_LOGINNOT);
					startActivity(new Intent(SplashShowActivity.this, MainActivityByContra.class));
					finish();
				}
				
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// requestWindowFeature has to run before setContentView, because the platform rejects
		// window features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.act_splashshow);
		
		mContext = this;
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(mContext,
                MobclickAgent.EScenarioType.E_UM_NORMAL);

		// When the task already holds other activities, the splash closes itself so the existing
		// stack is shown rather than a second startup; the delayed message is not sent in that
		// case.
		if (!isTaskRoot()) {
			finish();
			return;
		}

		MessageTempUtil.isPad = PopUtils.isPad(this);
		MessageTempUtil.screenWidth = PopUtils.getScreenWidth(this);
		MessageTempUtil.screenHeight = PopUtils.getScreenHeight(this);
			handler.sendEmptyMessageDelayed(1, 2000);

	}

	@Override  
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);  
	}

	@Override  
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);  
	}

	/**
	 * 读取省市区信息
	 */
	private void assetsRead() {
		// Reads the whole asset into one buffer sized by available(), then decodes it as UTF-8.
		// Read errors are only logged, and parsing still runs on whatever ret holds.
		String fileName = "placejson.txt";
		String ret = "";
		try {
			InputStream inputStream = getResources().getAssets().open(fileName);
			int len = inputStream.available();
			byte[] buffer = new byte[len];
			inputStream.read(buffer);
			ret = EncodingUtils.getString(buffer, "utf-8");
			inputStream.close();
		} catch (Exception e) {

			e.printStackTrace();
		}
		paseJson(ret);
	}

	/**
	 * 解析Json 获取省市区域
	 * 
	 * @param json
	 */
	public void paseJson(String json) {
		// Expects an array of provinces, each with a name and a city array of objects with a name.
		// Each province name is appended to MessageTempUtil.list and mapped to its city names in
		// MessageTempUtil.map. Example: [{"name":"A","city":[{"name":"B"},{"name":"C"}]}] gives
		// list [A] and map A→[B, C]. A JSONException stops the loop, and entries already added are
		// kept.
		try {
			JSONArray ja = new JSONArray(json);
			int len = ja.length();

			for (int i = 0; i < len; i++) {
				JSONObject jsonObject = ja.getJSONObject(i);
				JSONArray jsonArray = jsonObject.getJSONArray("city");

				String aString = jsonObject.getString("name");
				MessageTempUtil.list.add(aString);

				List<String> listtemp = new ArrayList<String>();
				int lenj = jsonArray.length();
				for (int j = 0; j < lenj; j++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(j);
					String string2 = jsonObject2.getString("name");
					listtemp.add(string2);
				}
				MessageTempUtil.map.put(aString, listtemp);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Offline, only a toast is shown and the splash stays open. Otherwise the saved name, password
	 * and roleId are read through LoginServer2 and posted to subcontractor/loginV2 with the
	 * password Base64-encoded, while a loading dialog is shown.
	 */
	private void doLogin() {
		if (!NetUtils.isConnection(this)) {

			Toast.makeText(this, "您还没有联网", Toast.LENGTH_SHORT).show();

		} else {
			LoginServer2 ls = new LoginServer2();
			final Map<String, String> info = ls.getUserInfo(this);
			AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
				private MyLoadingDialog mDialog;

				@Override
				protected void onPreExecute() {
					mDialog = new MyLoadingDialog(SplashShowActivity.this);
					mDialog.setTitle("请稍等");
					mDialog.setMessage("正在提交数据");
					mDialog.show();
				}

				@Override
				protected String doInBackground(Void... arg0) {
					String result = null;
					try {
						// A missing name, password or roleId throws inside the try, which leaves
						// result null so the failure branch below runs.
						Map<String, String> params = new HashMap<String, String>();
						/**
						 * 用户名
						 */
						params.put("username", info.get("name").toString());
						/**
						 * 密码
						 */
						String encodedPassword = Base64.encodeToString(info.get("password").toString().getBytes(), Base64.DEFAULT);
						params.put("password", encodedPassword);
						/***
						 * 角色Id
						 */
						params.put("roleId", info.get("roleId").toString());
						result = WebUtil.doLogin("subcontractor/loginV2", params);

					} catch (Exception e) {
						e.printStackTrace();
					}
					return result;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					mDialog.dismiss();
					// On failure the user is still taken to the main screen, marked as not logged
					// in.
					if (result == null) {
						Toast.makeText(SplashShowActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
						User.getInstance().setLoginType(CodeContants.LOGIN_TYPE_LOGINNOT);
						startActivity(new Intent(SplashShowActivity.this, MainActivityByContra.class));
						finish();
					} else {
						try {
							JSONObject jo = new JSONObject(result);
							String respCode = jo.getString("respCode");
							JSONObject entry = jo.getJSONObject("entry");
							String respMsg = entry.getString("respMsg");

							// Code "1" stores the saved roleId, the returned userId as the
							// subcontractor id, and entry's subcontractorId (null when absent) for
							// child accounts, then marks the user logged in. Any other code shows
							// respMsg and continues as not logged in. A JSONException is only
							// logged and leaves the splash open.
							if (respCode.equals("1")) {
								String id = entry.getString("userId");
								User.getInstance().setRoleId(info.get("roleId").toString());
								User.getInstance().setSubcontractorid(id);
								//设置子账号对应的承包商id
								User.getInstance().setSubcontractoridOfChild(JsonUtils.getJsonValue(entry, "subcontractorId", null));
								User.getInstance().setLoginType(CodeContants.LOGIN_TYPE_LOGIN);
								startActivity(new Intent(SplashShowActivity.this, MainActivityByContra.class));
								finish();
							} else {
								User.getInstance().setLoginType(CodeContants.LOGIN_TYPE_LOGINNOT);
								Toast.makeText(SplashShowActivity.this, respMsg, Toast.LENGTH_SHORT).show();
								startActivity(new Intent(SplashShowActivity.this, MainActivityByContra.class));
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
			};
			asyncTask.execute();

		}
	}

 
  
}
