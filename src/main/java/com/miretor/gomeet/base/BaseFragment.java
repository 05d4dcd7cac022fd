/*
 * A base fragment that gives subclasses toast helpers using the host activity, plus a helper that
 * adds roleId and currId from the shared User singleton to a request map. It also has a private
 * check that calls GET worker/list and, on response code -99, logs in again with the info returned
 * by LoginServer2.getUserInfo. A successful login updates User. A failed request marks User as not
 * logged in and opens MainActivityByContra. These mirror BaseActivity's members but use
 * getActivity() as the context.
 */
package com.miretor.gomeet.base;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.widget.Toast;

import com.miretor.gomeet.activity.MainActivityByContra;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.service.LoginServer2;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.NetUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 由于大部分的Activity都需要有这些基本功能，所以将这些功能抽象到BaseFragment中，
 */
public class BaseFragment extends Fragment {
	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 简单显示一个<span style="color:#ff0000;">短时间</span>的提示信息
	 * @param pMsg -- 显示的信息
	 */
	protected void showToastMsgShort(String pMsg) {
		// getActivity() is null while the fragment is detached, so call these helpers only while
		// it is attached.
		Toast.makeText(getActivity(), pMsg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 简单显示一个<span style="color:#ff0000;">较长时间</span>的提示信息
	 * @param pMsg -- 显示的信息
	 */
	protected void showToastMsgLong(String pMsg) {
		Toast.makeText(getActivity(), pMsg, Toast.LENGTH_LONG).show();
	}
	
	private void IsSessionOut(){
		new AsyncTask<Void, Void, String>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String,String> map = new HashMap<String,String>();
					map.put("subcontractorId", User.getInstance().getSubcontractorid());
					// Network errors are logged and produce a null result, which onPostExecute
					// ignores.
					return WebUtil.doGet("worker/list", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result != null) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						// A reply without an entry object throws, which skips the -99 check.
						jsonObj.getJSONObject("entry");
						if (respCode == -99) {
							//执行断请重连逻辑
							doLogin();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
	
	private void doLogin(){
		// The connectivity check, the stored login info and the toasts all need the fragment
		// attached, because each uses getActivity().
		if (!NetUtils.isConnection(getActivity())) {
			Toast.makeText(getActivity(), "您还没有联网", Toast.LENGTH_SHORT).show();
		} 
		else{
			LoginServer2 ls = new LoginServer2();
			final Map<String,String> info = ls.getUserInfo(getActivity());
			
			new AsyncTask<Void, Void, String>(){
				private MyLoadingDialog mDialog;
				@Override
				protected void onPreExecute() {
				}
				@Override
				protected String doInBackground(Void... params) {
					try {
						Map<String,String> map = new HashMap<String, String>();
						// If name, password or roleId is missing, the exception is caught and
						// returns null, which counts as a failed login.
						map.put("username", info.get("name").toString());
						String enToStr = Base64.encodeToString(info.get("password").toString().getBytes(),Base64.DEFAULT);
						map.put("password", enToStr);
						map.put("roleId", info.get("roleId").toString());
						return WebUtil.doLogin("subcontractor/loginV2", map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					// Null means the request failed, so the user is marked as not logged in and
					// sent to MainActivityByContra.
					if (result == null) {
						Toast.makeText(getActivity(), "登录失败，请重试", Toast.LENGTH_SHORT).show();
						User.getInstance().setLoginType(CodeContants.LOGIN_TYPE_LOGINNOT);
						startActivity(new Intent(getActivity(),MainActivityByContra.class));
					} 
					else {
						try {
							JSONObject jo = new JSONObject(result);
							String respCode = jo.getString("respCode");
							JSONObject entry = jo.getJSONObject("entry");
							entry.getString("respMsg");
							// Only the string "1" counts as success. A missing respMsg or userId
							// throws and leaves the login type unchanged.
							if (respCode.equals("1")) {
								String userId = entry.getString("userId");
								User.getInstance().setRoleId(info.get("roleId").toString());
								User.getInstance().setSubcontractorid(userId);
								User.getInstance().setSubcontractoridOfChild(JsonUtils.getJsonValue(entry, "subcontractorId", null));
								User.getInstance().setLoginType(CodeContants.LOGIN_TYPE_LOGIN);
							}
							else {
								User.getInstance().setLoginType(CodeContants.LOGIN_TYPE_LOGINNOT);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}.execute();	
		}
	}
	
	/**
	 * 查询公用代理
	 */
	protected void putRoleIdAndCurrId(Map<String, String> map) {
		String currId;
		String roleId = User.getInstance().getRoleId();
		// The roleId must be set, because equals is called on it. Company roles and any role not
		// listed use the subcontractor id, and only the child-contractor role uses the child id.
		map.put("roleId",User.getInstance().getRoleId());
		if (roleId.equals(CodeContants.RODEID_COMPANY)) {
			currId = User.getInstance().getSubcontractorid();
		}
		else if(roleId.equals(CodeContants.RODEID_CONTRACTOR_CHILD)){
			currId = User.getInstance().getSubcontractoridOfChild();
		}
		else{
			currId = User.getInstance().getSubcontractorid();
		}
		map.put("currId",currId);
	}
	

}
