/*
 * Second step of password recovery: takes the phone number, verification code and role id passed
 * from the previous screen and lets the user type a new password twice, with a show/hide toggle on
 * each field. On submit, both entries are Base64-encoded and posted to the server endpoint for
 * that role. The request runs in an AsyncTask; the response code is then mapped to a message, and
 * the screen closes on success.
 */
package com.miretor.gomeet.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity {

	private CheckBox cbEyesPassword   ;//眼睛 cb是用来做checkBox的 点击眼睛是明文，在点击竖线变密文
	private CheckBox cbEyesPasswordAgain;
	private EditText mPassword;
	private EditText mPswConf;
	private TextView mSubmit;
	private String phone;
	private String verCode;
	private String roleId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_forget_pwd);
		
		buildTitlbar();
		initData();
		init();
		// init must run before initListener, because the listeners are attached to the CheckBox
		// fields that init looks up; in the other order these fields would still be null.
		initListener();
	}
	
	private void initData() {
		Intent intent = getIntent();
		// getStringExtra returns null for a missing extra, and that null goes into the request map
		// as-is.
		phone = intent.getStringExtra("phone");//拿到上一级的手机号码，验证码
		verCode = intent.getStringExtra("verCode");
		roleId = intent.getStringExtra("roleId");
		
	}

	private void initListener() {
		cbEyesPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the password as plain text; unchecked masks it again.
				if(isChecked){
					mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		cbEyesPasswordAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mPswConf.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					mPswConf.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		
	}

	private void buildTitlbar(){
		((TextView)findViewById(R.id.center_view)).setText("输入新密码");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	public void submit(View view){
	}
	
	private View.OnClickListener mRegistListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String password = mPassword.getText().toString();
			String passwordConfirm = mPswConf.getText().toString();
			// Both fields must be non-empty and exactly equal, with no trimming, so "abc " and
			// "abc" count as different passwords.
			if(!TextUtils.isEmpty(password) && !TextUtils.isEmpty(passwordConfirm)){
				//判断两次密码输入是否一致
				if(!password.equals(passwordConfirm)){
					showToastMsgShort("两次密码不相同");
					return;
				}
				// The network call runs off the main thread; onPreExecute and onPostExecute run on
				// the UI thread, so the dialog is shown and dismissed there.
				new AsyncTask<Void, Void, String>(){
					private ProgressDialog mDialog ;

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						mDialog = new ProgressDialog(ForgetPwdActivity.this);
						mDialog.setTitle("请稍等");
						mDialog.setMessage("正在获取数据");
						mDialog.show();
					}

					@Override
					protected String doInBackground(Void... params) {
						try {
							Map<String,String> map =new HashMap<String,String>();
							map.put("phone",phone);
							map.put("verCode", verCode);
							map.put("roleId",roleId);
							// getBytes uses the platform default charset, and Base64.DEFAULT ends
							// the encoded text with a line break and wraps output longer than 76
							// characters.
							String enToStr = Base64.encodeToString(mPassword.getText().toString().getBytes(), Base64.DEFAULT);//转码
							String enToStrConf = Base64.encodeToString(mPswConf.getText().toString().getBytes(), Base64.DEFAULT);
							map.put("password", enToStr); //设置密码
							map.put("confirmPassword",enToStrConf); //确定密码
							// Only roleId "3" takes the subcontractor path; "2", "6", null or any
							// other value take the company path.
							if(CodeContants.RODEID_CONTRACTOR.equals(roleId)){
								//分包
								return WebUtil.doPost("subcontractor/forget/update",map); //进行连接
							}
							else{
								//公司
								return WebUtil.doPost("company/forget/update",map);
							}

						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Reached when either exception is caught; the null result makes
						// onPostExecute show the failure toast.
						return null;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						mDialog.dismiss();
						if(result == null){
							Toast.makeText(ForgetPwdActivity.this, "注册失败，请重新尝试", Toast.LENGTH_SHORT).show();
						} else{//解析
							try {
								Log.d("pwdreset", result);
								//外层数据
								JSONObject jo = new JSONObject(result);
								//服务器返回码
								String respCode = jo.getString("respCode");
								//返回的数据
								JSONObject entry = jo.getJSONObject("entry");
								// "1" shows success and finishes the activity; 877, 910, 912 and
								// 878 show fixed messages; any other code shows the server's
								// respMsg from entry. If the JSON cannot be parsed, only a stack
								// trace is printed, and the dialog has already been dismissed.
								if(respCode.equals("1")){
									Toast.makeText(ForgetPwdActivity.this, "修改成功",Toast.LENGTH_SHORT).show();
									finish();
								}else if(respCode.equals("877")){
									Toast.makeText(ForgetPwdActivity.this, "手机号不存在",Toast.LENGTH_SHORT).show();
								}else if(respCode.equals("910")){
									Toast.makeText(ForgetPwdActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
								}else if(respCode.equals("912")){
									Toast.makeText(ForgetPwdActivity.this, "验证码失效", Toast.LENGTH_SHORT).show();
								}else if(respCode.equals("878")){
									Toast.makeText(ForgetPwdActivity.this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
								}else{
									String respMsg = entry.getString("respMsg");
									Toast.makeText(ForgetPwdActivity.this, respMsg, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
		
								e.printStackTrace();
							}
						}
							
					}
		
				}.execute();
			}else{
				showToastMsgShort("请输入密码");
			}
		}
	};
	
	private void init(){
		cbEyesPassword = (CheckBox)findViewById(R.id.cb_eyes_password);
		cbEyesPasswordAgain = (CheckBox)findViewById(R.id.cb_eyes_password_again);
		mPassword = (EditText)findViewById(R.id.ce_password);
		mPswConf = (EditText)findViewById(R.id.ce_psw_conf);
		mSubmit = (TextView)findViewById(R.id.tv_submit);
		// mRegistListener is a field initialised when the activity object is constructed, so it is
		// already set when this line runs.
		mSubmit.setOnClickListener(mRegistListener);
	}
	
	/**这个东西是做是否为空判断的，例如密码一栏判断是否有输入值
	 * @param textView
	 * @return
	 */
	private boolean isFilled(TextView textView) {
		return textView.getText().toString() != null
				&& !"".equals(textView.getText().toString());
	}
}
