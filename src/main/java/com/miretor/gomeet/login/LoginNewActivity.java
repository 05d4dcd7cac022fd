/*
 * Shows a login form for one role chosen by the caller. It titles the page for contractor or
 * company and fills in the saved credentials only when the cached user's role matches. Clicks on
 * the layout reach myclick, which closes the screen, opens password recovery with the role, or
 * calls doLogin. doLogin checks the network and both fields, then posts the username, the Base64
 * password, the role, the device type and the model to a token login endpoint on a background
 * task. On response code "1" it saves the credentials, fills the User singleton including token
 * and bind id, marks the session as logged in and replaces the main screen.
 */
package com.miretor.gomeet.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.activity.MainActivityByContra;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.service.LoginServer2;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.NetUtils;
import com.miretor.gomeet.utils.SavedSharedPreferences;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginNewActivity extends BaseActivity
{
	private static final String TAG = "LoginActivity";

	private TextView mLogin;
	private EditText mNameView;
	private EditText mPwdView;
	private TextView tvTitle;
	
	private String roleId = CodeContants.RODEID_CONTRACTOR;
	private String enToStr;

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		//Activity被干掉，则再次初始化时重新执行oncreate
		setContentView(R.layout.act_login_new);
		// init must come first because initData writes tvTitle. initData must come before
		// initNameAndPassword because it replaces roleId with the intent's value.
		init();
		initData();
		initNameAndPassword();
		// Same launcher guard as LoginActivity: an extra copy started from the home screen over an
		// existing task finishes itself.
		if (!isTaskRoot())
		{ // 解决桌面入口重复打开的Bug
			Intent mainIntent = getIntent();
			String action = mainIntent.getAction();
			if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& action.equals(Intent.ACTION_MAIN))
			{
				finish();
			}
		}
	}
	
	protected void onResume()
	{
		super.onResume();
	}
	
	private void initData() {
		// The caller must supply a "rodeId" extra, because a missing one gives null and equals
		// then throws. A value other than the two roles leaves the title unchanged.
		roleId = getIntent().getStringExtra("rodeId");
        //3:项目经理 2：建筑公司
		if(roleId.equals(CodeContants.RODEID_CONTRACTOR)){
			tvTitle.setText("项目经理登录");
		}else if(roleId.equals(CodeContants.RODEID_COMPANY)){
			tvTitle.setText("建筑公司登录");
		}
	};
	
	private void init()
	{
		mNameView = (EditText) findViewById(R.id.ce_name);
		mPwdView = (EditText) findViewById(R.id.ce_pwd);
		mLogin = (TextView) findViewById(R.id.tv_submit);
		tvTitle = (TextView) findViewById(R.id.tv_title);      //登录页面标题
	}

	/**
	 *  自动记住密码是需要角色标识的。不同的角色保存着不同的用户名和密码
	 */
	public void initNameAndPassword()
	{
		// Contractor login accepts a cached contractor or contractor-child role, and company login
		// accepts only a cached company role; in any other case the fields stay empty. The cached
		// roleId must not be null here.
		if(roleId.equals(CodeContants.RODEID_CONTRACTOR))
		{
			if(User.getInstance().getRoleId().equals(CodeContants.RODEID_CONTRACTOR) || User.getInstance().getRoleId().equals(CodeContants.RODEID_CONTRACTOR_CHILD)){
				setNameAndPassword();
			}
		} else if(roleId.equals(CodeContants.RODEID_COMPANY)){
			if(User.getInstance().getRoleId().equals(CodeContants.RODEID_COMPANY)){
				setNameAndPassword();
			}				
		}
	}
	
	/**
	 * Fills both fields from the single record that LoginServer2 saved; initNameAndPassword has
	 * already decided whether its role fits this screen.
	 */
	public void setNameAndPassword()
	{
		LoginServer2 ls=new LoginServer2();
		Map<String, String> info=ls.getUserInfo(this);
		mNameView.setText(info.get("name").toString());
		mPwdView.setText(info.get("password").toString());	
        info.get("roleId").toString();
	}

    /**
     *  登录操作
     */
	private void doLogin()
	{
		// The first check that fails shows its toast and returns before any request is made.
		if (!NetUtils.isConnection(this))
		{
			Toast.makeText(this, "您还没有联网", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(mNameView.getText().toString()))
		{
			Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();;
			return;
		}
		if (TextUtils.isEmpty(mPwdView.getText().toString()))
		{
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}				
		
		//登录请求
		new AsyncTask<Void, Void, String>()
		{
			private MyLoadingDialog mDialog;
	        
	        // Makes the submit view unclickable before the request, and onPostExecute makes it
	        // clickable again, so a second tap cannot start a parallel login.
	        @Override
	        protected void onPreExecute()
	        {
	        	//防止重复点击登录按钮
	        	mLogin.setClickable(false);
				mDialog = new MyLoadingDialog(LoginNewActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在提交数据");
				mDialog.show();
	        };
			
			@Override
			protected String doInBackground(Void... params)
			{
				String response = null;
				try
				{
					Map<String, String> map = new HashMap<String,String>();
					map.put("username", mNameView.getText().toString());
					//Base64编码
					enToStr=Base64.encodeToString(mPwdView.getText().toString().getBytes(), Base64.DEFAULT);
					// DEFAULT flags append a newline to the encoded password.
					map.put("password", enToStr);
					map.put("roleId", roleId);
					map.put("device", "2");  //2:表示安卓 
					map.put("deviceId", Build.MODEL);  //设备型号
					// Unlike loginV2, this request also sends the device type and model and goes
					// through doLoginByToken. An exception leaves response null.
					response = WebUtil.doLoginByToken("subcontractor/loginV4", map);	
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				return response;				
			}
			
			@Override
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
				mLogin.setClickable(true);
				mDialog.dismiss();
				if (result == null)
				{
					showToastMsgShort("登录失败，请重试");
				} else
				{
					try
					{
						JSONObject jo = new JSONObject(result);
						String respCode = jo.getString("respCode");
						JSONObject entry = jo.getJSONObject("entry");
						String respMsg = entry.getString("respMsg");
						
						// Any code other than "1" shows the server's respMsg.
						if (respCode.equals("1"))		//登录成功
						{								
							String userId = entry.getString("userId");			
							
							//记录下自动登录，是登录到什么样的页面？项目经理还是建筑公司
							 saveUserInfo(JsonUtils.getJsonValue(entry, "roleId", CodeContants.RODEID_CONTRACTOR));
							
							User.getInstance().setRoleId(JsonUtils.getJsonValue(entry, "roleId", CodeContants.RODEID_CONTRACTOR));
							User.getInstance().setLoginType(CodeContants.LOGIN_TYPE_LOGIN);
							User.getInstance().setSubcontractorid(userId);
							// token, subcontractorId and bindId fall back to null when absent,
							// while roleId falls back to contractor.
							User.getInstance().setToken(JsonUtils.getJsonValue(entry, "token", null));  //token保存操作
							User.getInstance().setSubcontractoridOfChild(JsonUtils.getJsonValue(entry, "subcontractorId", null));
							User.getInstance().setBindid(JsonUtils.getJsonValue(entry, "bindId", null));
							
							SavedSharedPreferences.getInstance().setLogin(true);
							showToastMsgShort("登录成功");
							/**	页面处理*/
							if(MainActivityByContra.instance  !=null)
							{
								// Finishes the existing main screen before opening a new one, then
								// closes this screen.
								MainActivityByContra.instance.finish();
							}
							startActivity(new Intent(LoginNewActivity.this,MainActivityByContra.class));
							finish();
						} else
						{
							showToastMsgShort(respMsg);
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
	
    /**
     * Saves the typed credentials with the server role and the remember flag set to true.
     * setNameAndPassword reads them back on a later visit.
     */
    private void saveUserInfo(String roleId)
	{
		LoginServer2 ls=new LoginServer2();
		String name=mNameView.getText().toString();
		String password=mPwdView.getText().toString();
		ls.saveUserInfo(this, name, password,roleId,true);
	}
	
	public void myclick(View v) 
	{
		// Dispatches on the view id; ids not listed do nothing.
		int id = v.getId();
		switch (id) {
		case R.id.tvbtn_finish:       //关闭当前页面
			this.finish();
			break;
		case R.id.tvbtn_forget_psw:      //忘记密码处理
			Intent intent = new Intent(LoginNewActivity.this, ForgetPwdPhoneAvalidateActivity.class);
			// Forwards the current role under the key roleId.
			intent.putExtra("roleId", roleId);
			startActivity(intent);
			break;
		case R.id.tv_submit:   //登录
			doLogin();
			break;
		}
	}
}
