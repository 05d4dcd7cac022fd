/*
 * Shows and edits a company's contact details. On start it fetches the company profile and fills
 * the form. The code button asks the server to send a verification code to the phone in the form.
 * Submit runs checkInfo, which stores the trimmed inputs in fields. The background task sends
 * those fields, and after a success saveUserInfo copies them into the User singleton.
 */
package com.miretor.gomeet.activity.userinfo;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.CheckUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.view.TimeButton;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业法人基本信息修改
 *
 */
public class LegalInfoActivity extends Activity {

	private EditText etNick, etCompany, etCompanyCode, etEmail, etName, etPhone, etCode;
	private TextView btSubmit;
	private TimeButton tbCode;
	/**
	 * Set by checkInfo when submit is tapped. The update request and saveUserInfo read these
	 * copies, not the live EditTexts.
	 */
	private String newName, newPhone, newEmail, verCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_legal);

		buildTitle();
		initView();
		initData();
	}

	private void buildTitle() {
		((TextView) findViewById(R.id.center_view)).setText("基本信息");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	private void initView() {
		etNick = (EditText) findViewById(R.id.activity_legal_nick);
		etCompany = (EditText) findViewById(R.id.activity_legal_company);
		etCompanyCode = (EditText) findViewById(R.id.activity_legal_company_code);
		etEmail = (EditText) findViewById(R.id.activity_legal_email);
		etName = (EditText) findViewById(R.id.activity_legal_name);
		etPhone = (EditText) findViewById(R.id.activity_legal_phone);
		etCode = (EditText) findViewById(R.id.activity_legal_et_code);
		btSubmit = (TextView) findViewById(R.id.activity_legal_submit);
		tbCode = (TimeButton) findViewById(R.id.activity_legal_tb_code);

		btSubmit.setOnClickListener(mModListener);
		tbCode.setOnClickListener(mSendListener);

	}

	private void initData() {
		initDataLoad();
	}

	/**
	 * The GET request sends no parameters, and the reply fills every field of the form.
	 */
	private void initDataLoad() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				String s = null;
				try {
					// 请求接口地址
					s = WebUtil.doGet("subcontractor/myinfo/queryCompanyV1", null);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}
				// s stays null when any of the three exceptions is caught, which leads to the
				// network-error toast.
				return s;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(result == null){
					Toast.makeText(LegalInfoActivity.this,"网络异常，请检查网络",Toast.LENGTH_SHORT).show();
				}else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// respCode is read as an int here but as a string in the two other
						// handlers.
						int respCode = jsonObj.getInt("respCode");
						// 返回实体
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						// respMsg is read before the code is checked, so a reply with no message
						// in "entry" is dropped in the catch below.
						String respMsg = jsonObj1.getString("respMsg");

						// A success also shows respMsg. Each getString throws if its key is
						// missing, and the fields after that key are left unset. For example, a
						// missing "contractName" still fills account, company name and
						// organization code, but not name, email or phone.
						if(respCode == 1){
							Toast.makeText(LegalInfoActivity.this,respMsg,Toast.LENGTH_SHORT).show();
							JSONObject jsonArry = jsonObj1.getJSONObject("companyInfo");
							etNick.setText(jsonArry.getString("account"));
							etCompany.setText(jsonArry.getString("companyName"));
							etCompanyCode.setText(jsonArry.getString("organizationCode"));
							etName.setText(jsonArry.getString("contractName"));
							etEmail.setText(jsonArry.getString("contractEmail"));
							etPhone.setText(jsonArry.getString("contractPhone"));
						}else{
							Toast.makeText(LegalInfoActivity.this,respMsg,Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * 修改 监听
	 */
	private View.OnClickListener mModListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 确认信息
			if (checkInfo()) {
				// 向服务器发送
				new AsyncTask<Void, Void, String>() {
					// 显示进度条
					private ProgressDialog mDialog;

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						mDialog = new ProgressDialog(LegalInfoActivity.this);
						mDialog.setTitle("请稍等");
						mDialog.setMessage("正在获取数据");
						mDialog.show();

					}

					@Override
					protected String doInBackground(Void... params) {

						try {
							// 请求接口地址
							Map<String, String> map = new HashMap<String, String>();

							// The subcontractor id comes from the User singleton, not from the
							// form. The company name and organization code fields are never sent.
							map.put("subcontractorId", User.getInstance().getSubcontractorid());
							map.put("contractName", newName);
							map.put("contractPhone", newPhone);
							map.put("contractEmail", newEmail);
							map.put("verCode", verCode);
							return WebUtil.doPost("subcontractor/myinfo/update", map);

						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);

						// 关闭进度对话框
						mDialog.dismiss();
						if (result == null) {
							Toast.makeText(LegalInfoActivity.this, "访问服务器失败", Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject jo = new JSONObject(result);
								String respCode = jo.getString("respCode");
								JSONObject jo1 = jo.getJSONObject("entry");
								String respMsg = jo1.getString("respMsg");
								// Codes "1" and "2100" both save locally and close the screen.
								// "2100" shows the server's message instead of the fixed success
								// text. Any other code keeps the form open for another try.
								if (respCode.equals("1")) {
									Toast.makeText(LegalInfoActivity.this, "修改用户信息成功", Toast.LENGTH_SHORT).show();

									saveUserInfo();
									// 关闭当前Activity
									finish();
								} else if (respCode.equals("2100")) {
									Toast.makeText(LegalInfoActivity.this, respMsg, Toast.LENGTH_SHORT).show();
									saveUserInfo();
									// 关闭当前Activity
									finish();
								} else {
									Toast.makeText(LegalInfoActivity.this, respMsg, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}.execute();
			}
		}
	};

	/**
	 * 发送验证码 监听
	 */
	private View.OnClickListener mSendListener = new View.OnClickListener() {

		// The dialog is held by the listener, not by the task. Each click's onPreExecute creates a
		// new one and assigns it here.
		private MyLoadingDialog mDialog;

		@Override
		public void onClick(View v) {

			// 开始请求
			new AsyncTask<Void, Void, String>() {
				@Override
				protected void onPreExecute() {
					mDialog = new MyLoadingDialog(LegalInfoActivity.this);
					mDialog.setTitle("请稍等");
					mDialog.setMessage("正在获取数据");
					mDialog.show();
				}

				@Override
				protected String doInBackground(Void... params) {
					String s = null;
					try {
						// 请求接口地址
						Map<String, String> map = new HashMap<String, String>();
						// Spaces are removed before sending, so "138 0000 0000" becomes
						// "13800000000". This phone is not passed through checkMobileNumber before
						// the request.
						String phone = etPhone.getText().toString().replace(" ", "");
						map.put("phone", phone);
						s = WebUtil.doPost("subcontractor/myinfo/getVerCode", map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return s;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);

					mDialog.dismiss();

					if (result == null) {
						Toast.makeText(LegalInfoActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
					} else {
						try {
							JSONObject jo = new JSONObject(result);
							String respCode = jo.getString("respCode");
							JSONObject jo1 = jo.getJSONObject("entry");
							String respMsg = jo1.getString("respMsg");
							// The server message is shown for every reply code, but the countdown
							// starts only on "1".
							Toast.makeText(LegalInfoActivity.this, respMsg, Toast.LENGTH_SHORT).show();
							if (respCode.equals("1")) {
								tbCode.startTiming();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
			}.execute();
		}
	};

	/**
	 * Writes the values captured by checkInfo into the User singleton, so other screens can read
	 * them without reloading.
	 */
	private void saveUserInfo() {

		User user = User.getInstance();

		user.setContractname(newName);
		user.setContractphone(newPhone);
		user.setContractemail(newEmail);
	}
   
	/**
	 * 检查 信息
	 */
	protected boolean checkInfo() {
		// Checks run in order: code, name, phone, email. Only the first failure is reported, and
		// true is returned only when all pass. The four fields are assigned even when a check
		// fails.
		boolean flag = false;
		newName = etName.getText().toString().trim();
		newPhone = etPhone.getText().toString().trim();
		newEmail = etEmail.getText().toString().trim();
		verCode = etCode.getText().toString().trim();
		if (verCode == null || "".equals(verCode)) {
			Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
		} else if (newName == null || "".equals(newName)) {
			Toast.makeText(this, "联系人姓名不能为空", Toast.LENGTH_SHORT).show();
		} else if (!CheckUtils.checkMobileNumber(newPhone)) {
			Toast.makeText(this, "您填写的手机号码有问题，请检查", Toast.LENGTH_SHORT).show();
		} else if (!CheckUtils.checkEmail(newEmail)) {
			Toast.makeText(this, "您填写的邮箱地址有问题，请检查", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}
}
