/*
 * Shows a login form with a choice between the contractor and company roles, fills the fields from
 * credentials saved by LoginServer2, and sends the login request on a background AsyncTask. The
 * radio group keeps roleId and roleNum in step with the chosen role. The login listener checks the
 * network and both fields, then posts the username, the Base64 password and roleId. On response
 * code "1" it saves the credentials and role, fills the User singleton, marks the session as
 * logged in and opens MainActivityByContra. A separate version check can ask the server about
 * updates and offer a dialog that hands the download URL to UpdateService.
 */
package com.miretor.gomeet.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.activity.MainActivityByContra;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.service.LoginServer2;
import com.miretor.gomeet.service.UpdateService;
import com.miretor.gomeet.utils.AppUtils;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.NetUtils;
import com.miretor.gomeet.utils.SavedSharedPreferences;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.ClearEditText;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity
{
	private static final String TAG = "LoginActivity";

	private Button mLogin;
	private TextView mRegis;
	private TextView mFogPsw;
	private TextView mVersi;
	private TextView mPhone;
	private ClearEditText mNameView;
	private ClearEditText mPwdView;
	/**
	 * Role sent with the login request. It starts as contractor and is changed by the radio group
	 * listener and by initNameAndPassword.
	 */
	private String roleId = CodeContants.RODEID_CONTRACTOR;
	/**
	 * Index of the chosen role, 0 for contractor and 1 for company, set together with roleId in
	 * the radio listener.
	 */
	private int roleNum = 0;
	/**
	 * Holds the Base64 form of the password, written on the background thread during login.
	 */
	private String enToStr;
	private RadioGroup rgRoleType;
    private CheckBox rb_rmb_password;
    private boolean isContrator;
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		//Activity被干掉，则再次初始化时重新执行oncreate
		setContentView(R.layout.act_login);
		init();

		// A second copy started from the home-screen launcher, on top of a task that already has
		// activities, finishes itself. The existing stack is then shown instead of a duplicate
		// login screen.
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
	
	/**
	 * 界面切换需要重新设置值
	 */
    @Override 
	protected void onResume()
	{
		super.onResume();
		
		// This also runs right after onCreate, so the values that init put in the fields and role
		// buttons are replaced from LoginServer2 each time this screen comes back.
		initNameAndPassword();
	}
    /**
     * Shows the server's description with a confirm prompt. Confirming passes apkUrl to
     * UpdateService, and cancelling only closes the dialog.
     */
    private void Updata(final String apkUrl,String describe) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle("版本更新").setMessage(describe+"，是否更新？").setPositiveButton("确定", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.out.println("点确定了");
				UpdateService.startServiceWithIntent(LoginActivity.this, apkUrl);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).show();
		
	}
	private void init()
	{
		mNameView = (ClearEditText) findViewById(R.id.ce_name);
		mPwdView = (ClearEditText) findViewById(R.id.ce_pwd);
		mLogin = (Button) findViewById(R.id.btn_login);
		mRegis = (TextView) findViewById(R.id.tv_register);
		mFogPsw = (TextView) findViewById(R.id.tv_forget_psw);
		mVersi = (TextView) findViewById(R.id.tv_version);
		mPhone = (TextView) findViewById(R.id.tv_phone);
		rb_rmb_password = (CheckBox) findViewById(R.id.rb_rmb_password);
		// Prefills from saved info. getUserInfo must return non-null name and password entries, or
		// toString throws.
		LoginServer2 ls=new LoginServer2();
		Map<String, String> info=ls.getUserInfo(this);
		mNameView.setText(info.get("name").toString());
		mPwdView.setText(info.get("password").toString());	
		// The box shows the stored flag. On a successful login, saveUserInfo passes true without
		// reading this box.
		rb_rmb_password.setChecked(ls.isChecked(this));
	
		String version = AppUtils.getVersionName(this);
        // The version label is set only when a non-empty version name is available.
        if (version != null && !"".equals(version)) 
        {
            mVersi.setText("版本：" + version);
        }
        
        mLogin.setOnClickListener(mLoginListener);			//登录操作
		mRegis.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(LoginActivity.this,RegistChoiceActivity.class));		//注册操作
			}
		});
		mFogPsw.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(LoginActivity.this,ForgetPwdActivity.class));		//忘记密码
			}
		});
		//拨打客服电话
		mPhone.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				call();
			}
		});
		
		rgRoleType=(RadioGroup) findViewById(R.id.act_login_role);
		((RadioButton)rgRoleType.getChildAt(0)).setChecked(true);
		rgRoleType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				System.out.println(checkedId);
				// Maps the checked button id to a role: contractor gives roleNum 0 and company
				// gives roleNum 1. Any other id leaves both unchanged.
				switch (checkedId) {
				case R.id.rbtn_login_contra:
					roleId=CodeContants.RODEID_CONTRACTOR;
					System.out.println("项目经理");
					roleNum=0;
					break;
				case R.id.rbtn_login_company:
					roleId=CodeContants.RODEID_COMPANY;
					roleNum=1;
					System.out.println("公司");
					break;

				default:
					break;
				}			
				
			}
		});
	}
	
	/**
	 * Any stored roleId other than the company value, including an empty one, falls back to
	 * contractor, and the matching button is checked. When that changes the selection, the role
	 * listener also runs and sets roleNum.
	 */
	public void initNameAndPassword()
	{
		LoginServer2 ls=new LoginServer2();
		Map<String, String> info=ls.getUserInfo(this);
		mNameView.setText(info.get("name").toString());
		mPwdView.setText(info.get("password").toString());	
        String roleIdL=info.get("roleId").toString();
		
		if(CodeContants.RODEID_COMPANY.equals(roleIdL))
		{
			roleId=CodeContants.RODEID_COMPANY;
			((RadioButton)rgRoleType.getChildAt(1)).setChecked(true);
		}else
		{
			roleId=CodeContants.RODEID_CONTRACTOR;
			((RadioButton)rgRoleType.getChildAt(0)).setChecked(true);
		}
	}

	/**
	 * Returns with a toast when offline. Otherwise it posts the installed version name with source
	 * type "01" to the version check endpoint on a background thread.
	 */
	private void CheckVersion()
	{
		if (!NetUtils.isConnection(this))
		{
			Toast.makeText(this, "您还没有联网", Toast.LENGTH_SHORT).show();
			return;
		}
		new AsyncTask<Void, Void, String>()
		{
			// Read on the calling thread when the task object is created, before doInBackground
			// runs.
			String version = AppUtils.getVersionName(LoginActivity.this);
			@Override
			protected void onPreExecute()
			{
			};
			
			@Override
			protected String doInBackground(Void... params)
			{
				String response = null;
				try
				{
					Map<String, String> map = new HashMap<String,String>();
					map.put("sourcetype", "01");
					map.put("versionParam", version); 
					
					response = WebUtil.doPost("versionCheck/versionCheck", map);	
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
				
				// A null result means the request threw or returned nothing; the exception was
				// only printed in doInBackground.
				if (result == null)
				{
					Toast.makeText(LoginActivity.this, "版本检查失败", Toast.LENGTH_SHORT).show();
				} else
				{
					try
					{
						System.out.println("检查版本返回信息~~~~~~~~~~~~~~~~~~~~~"+result);
						JSONObject jo = new JSONObject(result);
						String respCode = jo.getString("respCode");
						JSONObject entry = jo.getJSONObject("entry");
						String respMsg = entry.getString("respMsg");
												
						if (respCode.equals("90001"))		//不需要更新
						{
							
						} else if (respCode.equals("90002"))		//有新版本
						{
							// The new-version reply must carry a version object with updateFileUrl
							// and describe. A missing key throws JSONException before the dialog
							// or toast appears.
							JSONObject version = entry.getJSONObject("version");							
							String updateFileUrl= version.getString("updateFileUrl");//更新包的下载地址
							String describe= version.getString("describe");//更新包的说明
							Updata(updateFileUrl,describe);
							Toast.makeText(LoginActivity.this, "有新版本的APP", Toast.LENGTH_SHORT).show();
						} else
						{
							Toast.makeText(LoginActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e)
					{
						// Malformed JSON, or a missing respCode, entry or respMsg, ends here with
						// only a stack trace, so the user sees no message.
						e.printStackTrace();
					}
				}
				
			}
			
			
		}.execute();
	}	
	
	/**
	 * 判断输入框是否已填写
	 */
	private boolean isFilled(TextView view)
	{
		// Only the empty string is rejected, so text made only of spaces counts as filled.
		return view.getText().toString() != null && !"".equals(view.getText().toString());
	}
	
	/**
	 * Checks both fields again after each edit, so clearing either one disables the login button.
	 */
	private TextWatcher mFillWatcher = new TextWatcher()
	{
		public void beforeTextChanged(CharSequence s, int start, int count,int after)
		{
		}
		public void onTextChanged(CharSequence s, int start, int before,int count)
		{
		}
		public void afterTextChanged(Editable s)
		{
			//账号和密码都已填写时，登录按钮才可用
			mLogin.setEnabled(isFilled(mNameView) && isFilled(mPwdView));
		}
	};
	
	private View.OnClickListener mLoginListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Checks run in this order: network, account, password. The first failure shows its
			// toast and returns before any request is made.
			if (!NetUtils.isConnection(LoginActivity.this))
			{
				Toast.makeText(LoginActivity.this, "您还没有联网", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!isFilled(mNameView))
			{
				Toast.makeText(LoginActivity.this, "请输入账号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!isFilled(mPwdView))
			{
				Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}				
			
			//登录请求
			new AsyncTask<Void, Void, String>()
			{
				private MyLoadingDialog mDialog;
		        
		        @Override
		        protected void onPreExecute()
		        {
					// The dialog is created on the main thread before the request and is dismissed
					// first in onPostExecute, whatever the result.
					mDialog = new MyLoadingDialog(LoginActivity.this);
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
						
						// Field values are read on the background thread at the moment the task
						// runs.
						map.put("username", mNameView.getText().toString());
						
						//Base64编码
						enToStr=Base64.encodeToString(mPwdView.getText().toString().getBytes(), Base64.DEFAULT);
						// Base64.DEFAULT adds a trailing newline. For example, "abc" encodes to
						// "YWJj" followed by a line break, and that is the value sent.
						map.put("password", enToStr);
						map.put("roleId", roleId);
						// Any exception from the request leaves response null, which onPostExecute
						// reports as a login failure.
						response = WebUtil.doLogin("subcontractor/loginV2", map);	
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
					mDialog.dismiss();
					
					if (result == null)
					{
						Toast.makeText(LoginActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
					} else
					{
						try
						{
							System.out.println("登录返回信息~~~~~~~~~~~~~~~~~~~~~"+result);
							JSONObject jo = new JSONObject(result);
							String respCode = jo.getString("respCode");
							JSONObject entry = jo.getJSONObject("entry");
							String respMsg = entry.getString("respMsg");
							
							// Only respCode "1" counts as success. Every other code shows the
							// server's respMsg and keeps the user on this screen.
							if (respCode.equals("1"))		//登录成功
							{								
								String userId = entry.getString("userId");			
								
								//记录下自动登录，是登录到什么样的页面？项目经理还是建筑公司
								 saveUserInfo(JsonUtils.getJsonValue(entry, "roleId", CodeContants.RODEID_CONTRACTOR));
								
								// Uses the same contractor fallback as the saved role above, so
								// the stored role and the session role agree when the entry has no
								// roleId.
								User.getInstance().setRoleId(JsonUtils.getJsonValue(entry, "roleId", CodeContants.RODEID_CONTRACTOR));
								User.getInstance().setLoginType(CodeContants.LOGIN_TYPE_LOGIN);
								User.getInstance().setSubcontractorid(userId);
								// The child subcontractor id falls back to null when the entry
								// lacks it.
								User.getInstance().setSubcontractoridOfChild(JsonUtils.getJsonValue(entry, "subcontractorId", null));
								SavedSharedPreferences.getInstance().setLogin(true);
								Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
								
								/**	页面处理*/
								if(MainActivityByContra.instance  !=null)
								{
									// The existing main screen is finished before a new one
									// starts, so the old one does not stay under it.
									MainActivityByContra.instance.finish();
								}
								startActivity(new Intent(LoginActivity.this,MainActivityByContra.class));
								// Closes the login screen so that Back from the main screen does
								// not return here.
								finish();
							} else
							{
								Toast.makeText(LoginActivity.this, respMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}
			}.execute();
		}
	};
	
	 private void call(){
	        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call
	        // itself.
	        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:021-00000000"));
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(intent);
	    }
	 
	 /**
	  * Stores the typed name and password with the role returned by the server and the remember
	  * flag set to true. initNameAndPassword reads these back on the next resume.
	  */
	 private void saveUserInfo(String roleId)
	    {
	    	LoginServer2 ls=new LoginServer2();
	    	String name=mNameView.getText().toString();
	    	String password=mPwdView.getText().toString();
	    	ls.saveUserInfo(this, name, password,roleId,true);
	    }
}
