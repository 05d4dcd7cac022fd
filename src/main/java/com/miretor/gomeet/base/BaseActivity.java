/*
 * A base activity that starts the analytics agent in onCreate and reports each screen by its
 * simple class name in onResume and onPause. In onDestroy it cancels any download task a subclass
 * has registered. Subclasses also get toast and dialog helpers, a runtime permission check, and
 * helpers that read the shared User singleton to choose the id sent with requests. A private check
 * calls GET worker/list in the background. On response code -99 it runs a re-login that refills
 * User from the info returned by LoginServer2.getUserInfo.
 */
package com.miretor.gomeet.base;

import android.accounts.NetworkErrorException;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.widget.Toast;

import com.miretor.gomeet.activity.MainActivityByContra;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.service.LoginServer2;
import com.miretor.gomeet.utils.DownLoadAllTask;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.NetUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.CustomDialog;
import com.miretor.gomeet.global.CodeContants;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 由于大部分的Activity都需要有这些基本功能，所以将这些功能抽象到BaseActivity中，
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Set to this activity in onCreate. The analytics calls in onResume and onPause rely on it,
	 * and the lifecycle always runs onCreate before them.
	 */
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		/**
		 * 设置为调试模式，方便在Debug版本下面查看统计过程日志， 正式发布时请删除这条语句。
		 */
		MobclickAgent.setDebugMode(true);
		/**
		 * 此接口可以关闭Activity页面数据的自动化采集，需要与第一个参数为Activity的页面统计方法配合使用，
		 * 不调用此函数时默认为打开自动化采集，调用此函数入参为false时则为关闭自动化采集。
		 */
		MobclickAgent.openActivityDurationTrack(false);

		/**
		 * 设置为普通场景类型，如需设置为游戏场景，请改为E_UM_GAME。
		 */
		MobclickAgent.setScenarioType(mContext,
				MobclickAgent.EScenarioType.E_UM_NORMAL);

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Automatic page collection is switched off in onCreate, so each screen is reported here
		// by hand. A subclass named LoginActivity would be tracked as "LoginActivity".
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Uses the same name as onResume so each page start pairs with its end.
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(mContext);
	}



	/**
	 * 下载所有任务
	 */
	protected DownLoadAllTask mDownLoadAllTask;

	/**
	 * Registers the task that onDestroy cancels. Only the latest task is held, so a task replaced
	 * here is no longer cancelled by this class.
	 */
	protected void setmDownLoadAllTask(DownLoadAllTask mDownLoadAllTask) {
		this.mDownLoadAllTask = mDownLoadAllTask;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 如果正在下载，则停止
		if (mDownLoadAllTask != null) {
			// cancel(true) lets a running background thread be interrupted. The field is not
			// cleared afterwards.
			mDownLoadAllTask.cancel(true);
		}
	}
	
	/**
	 * 判断是否session过期
	 */
	@SuppressWarnings("unused")
	private void IsSessionOut(){
		// The request runs on a background thread and the reply is handled on the main thread,
		// where doLogin may show toasts and start activities.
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
					// Any of the three caught network exceptions is logged and becomes a null
					// result, which onPostExecute ignores.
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
						// Throws JSONException if the reply has no entry object, which skips the
						// -99 check below.
						jsonObj.getJSONObject("entry");
						// Only code -99 starts a re-login. Other codes and unparseable replies do
						// nothing.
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
	
	/**
	 * 用户如果session终端，重新请求登陆，保持session一直在线
	 */
	private void doLogin(){
		// With no connection the user only sees a toast and no login is attempted.
		if (!NetUtils.isConnection(this)) {
			Toast.makeText(this, "您还没有联网", Toast.LENGTH_SHORT).show();
		} 
		else{
			LoginServer2 ls = new LoginServer2();
			// Read on the main thread before the task starts. The map is final so the background
			// thread and onPostExecute can use it.
			final Map<String,String> info = ls.getUserInfo(BaseActivity.this);
			
			new AsyncTask<Void, Void, String>(){
				@Override
				protected void onPreExecute() {

				}
				@Override
				protected String doInBackground(Void... params) {
					try {
						Map<String,String> map = new HashMap<String, String>();
						// If name, password or roleId is missing, the exception is caught below
						// and returns null, which then counts as a failed login.
						map.put("username", info.get("name").toString());
						// The password is sent Base64-encoded. The DEFAULT flag adds line breaks,
						// including one at the end.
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
					// A null result means the request failed, so the user is marked as not logged
					// in and sent to MainActivityByContra.
					if (result == null) {
						Toast.makeText(BaseActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
						User.getInstance().setLoginType(CodeContants.LOGIN_TYPE_LOGINNOT);
						startActivity(new Intent(BaseActivity.this,MainActivityByContra.class));
					} 
					else {
						try {
							JSONObject jo = new JSONObject(result);
							String respCode = jo.getString("respCode");
							JSONObject entry = jo.getJSONObject("entry");
							// Throws if entry has no respMsg. That skips both branches below and
							// leaves the login type unchanged.
							entry.getString("respMsg");
							// respCode is read as a string here, while the session check reads it
							// as an int. Only "1" counts as success.
							if (respCode.equals("1")) {
								String userId = entry.getString("userId");
								User.getInstance().setRoleId(info.get("roleId").toString());
								User.getInstance().setSubcontractorid(userId);
								// The child id comes from the reply's subcontractorId field.
								// getCurrId and putRoleIdAndCurrId return it for the
								// child-contractor role.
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
	 * 简单显示一个<span style="color:#ff0000;">短时间</span>的提示信息
	 * @param pMsg -- 显示的信息
	 */
	protected void showToastMsgShort(String pMsg) {
		Toast.makeText(this, pMsg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 简单显示一个<span style="color:#ff0000;">较长时间</span>的提示信息
	 * @param pMsg -- 显示的信息
	 */
	protected void showToastMsgLong(String pMsg) {
		Toast.makeText(this, pMsg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 通用的alert弹框
	 * @param title
	 * @param message
	 * @param PositiveCharSequence
	 * @param listenerPositive
	 * @param NegativeCharSequence
	 * @param listenerNegative
	 */
	protected void showAlertDialog(String title,String message,String PositiveCharSequence,
			DialogInterface.OnClickListener listenerPositive,String NegativeCharSequence,DialogInterface.OnClickListener listenerNegative,
			String NeutralCharSequence,DialogInterface.OnClickListener listenerNeutral){
		// A null title or message leaves that part out. A null button label still calls the setter
		// with null, so no button of that kind is shown.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		if (title != null) {
			dialog.setTitle(title);
		}
		if (message != null) {
			dialog.setMessage(message);
		}
		if (PositiveCharSequence != null) {
			dialog.setPositiveButton(PositiveCharSequence, listenerPositive);
		}else {
			dialog.setPositiveButton(null,null);
		}
		if (NegativeCharSequence != null) {
			dialog.setNegativeButton(NegativeCharSequence, listenerNegative);
		}
		else {
			dialog.setNegativeButton(null,null);
		}
		if (NeutralCharSequence != null) {
			dialog.setNeutralButton(NeutralCharSequence, listenerNeutral);
		}
		else {
			dialog.setNeutralButton(null,null);
		}
		dialog.show();
	}
	
	protected void showAlertDialogMessage(String message,String PositiveCharSequence,DialogInterface.OnClickListener listenerPositive){
		// CustomDialog builds the dialog and this method only shows it.
		CustomDialog.getDialogShowMessage(this, message, PositiveCharSequence, listenerPositive).show();
	}

	protected void showCustomAlertDialog(String content,String btnConfirmName,DialogInterface.OnClickListener listenerConfirm,String btnCancleName,DialogInterface.OnClickListener listenerCancle){
		CustomDialog.getDialog(this, content, btnConfirmName, listenerConfirm, btnCancleName, listenerCancle).show();

	}
	protected <T> void openActivity(
			Class<T> activity){
		// Starts the class with a plain explicit intent. Callers that need extras or flags must
		// build their own intent.
		startActivity(new Intent(this, activity));
	}

	/**
	 * 判断获取的返回消息是否正确
	 * @param jsonData
	 * @return
	 */
	protected int getRespCode(JSONObject jsonData){
		return JsonUtils.getRespCode(jsonData, this);
	}

	/**
	 *
	 * 查询公用代理
	 * @return
	 */
	protected String getCurrId(){
		String currId;
		String roleId = User.getInstance().getRoleId();
		// Company roles and any role not listed use the subcontractor id, and only the
		// child-contractor role uses the child id. The roleId must be set, because equals is
		// called on it.
		if (roleId.equals(CodeContants.RODEID_COMPANY)) {
			currId = User.getInstance().getSubcontractorid();
		}
		else if(roleId.equals(CodeContants.RODEID_CONTRACTOR_CHILD)){
			currId = User.getInstance().getSubcontractoridOfChild();
		}
		else{
			currId = User.getInstance().getSubcontractorid();
		}
		return currId;
	}

	protected void putRoleIdAndCurrId(Map<String, String> map) {
		String currId;
		String roleId = User.getInstance().getRoleId();
		// Reads the role again and gets the same value as roleId. If the chosen User field is
		// unset, currId is stored as null.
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

	/**
	 * 检查权限
	 *
	 * @param permissions
	 * @return 权限准许返回true，否则false
	 */
	@SuppressLint("NewApi")
	protected boolean checkPermission(String... permissions) {
		// Returns true without checking below Android M, or when no permissions are given, since
		// runtime permissions exist only from M onward. For example, on API 23 with CAMERA granted
		// and a location permission denied, it returns false at the second permission.
		if (null != permissions && permissions.length > 0 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			for (String permission : permissions) {
				if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}
}
