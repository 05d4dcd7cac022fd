/*
 * First step of password recovery: the user enters a phone number, requests a verification code,
 * then submits the phone number and code for validation. On a valid code, the phone number, code
 * and role id are forwarded to ForgetPwdActivity and this screen finishes. A watcher on the phone
 * field regroups the digits as 3-4-4 with spaces, so every read of that field strips spaces before
 * it is checked or sent. The role id from the launching intent selects either the subcontractor or
 * the company endpoint for the code request.
 */
package com.miretor.gomeet.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.CheckUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.view.TimeButton;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdPhoneAvalidateActivity extends BaseActivity{

	private EditText mContPhone;
	private EditText mVerCode;
	private TextView mRegistBtnNext;
	private TimeButton mSendBtn;
	private Intent intent;
	/**
	 * The default is overwritten in initData by the "roleId" extra, which is null when the caller
	 * left it out; a null role then takes the company route.
	 */
	private String roleId = CodeContants.RODEID_CONTRACTOR;
	private String bywhoFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_phone_avalidate_forgetpwd);
		initData();
		init();
		buildTitlbar();
	}
	
	private void buildTitlbar(){
		((TextView)findViewById(R.id.center_view)).setText("忘记密码");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}
	
	private void initData() {
		Intent intent = getIntent();
		roleId = intent.getStringExtra("roleId");
	}

	private void init(){
		// One Intent is built here and receives its extras only after a successful validation.
		intent=new Intent(this, ForgetPwdActivity.class);
		mContPhone = (EditText)findViewById(R.id.ce_contractPhone);
		mVerCode  = (EditText)findViewById(R.id.et_verCode);
		mSendBtn = (TimeButton)findViewById(R.id.tb_send_btn);
		mRegistBtnNext = (TextView)findViewById(R.id.tv_submit);
		phoneNumAddSpace(mContPhone);
		mSendBtn.setOnClickListener(mSendListener);
		mRegistBtnNext.setOnClickListener(mRegistListener);
	}

   	//发送验证码
   	private View.OnClickListener mSendListener = new View.OnClickListener() {
   		private MyLoadingDialog mDialog;
   		@Override
   		public void onClick(View arg0) {
   			// The watcher inserts spaces into the field, so they are removed before the number is
   			// checked.
   			String rePhoneStr=mContPhone.getText().toString().replace(" ", "");
   			boolean flag = CheckUtils.checkMobileNumber(rePhoneStr);
   			if(flag){
				new AsyncTask<Void, Void, String>() {
					@Override
					protected void onPreExecute() {
						mDialog = new MyLoadingDialog(ForgetPwdPhoneAvalidateActivity.this);
						mDialog.setTitle("请稍等");
						mDialog.setMessage("正在获取数据");
						mDialog.show();
					}
					@Override
					protected String doInBackground(Void... params) {
						try {
							Map<String,String> map =new HashMap<String,String>();
							String phone = mContPhone.getText().toString().replace(" ", "");
							map.put("phone",phone);
							map.put("roleId", roleId);
							// Only "3" posts to the subcontractor route; any other role id,
							// including null, posts to the company route.
							if(CodeContants.RODEID_CONTRACTOR.equals(roleId)){
								//分包
								return WebUtil.doPost("subcontractor/forget/getVerCode",map);
							}
							else{
								//公司
								return WebUtil.doPost("company/forget/getVerCode",map);
							}

						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(String result) {

						System.out.println(result);
						super.onPostExecute(result);
						mDialog.dismiss();

						if(result == null){
							Toast.makeText(ForgetPwdPhoneAvalidateActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
						} else{
							try {
								JSONObject jo = new JSONObject(result);
								String respCode = jo.getString("respCode");
								JSONObject entry = jo.getJSONObject("entry");
								if(respCode.equals("1")){
									Toast.makeText(ForgetPwdPhoneAvalidateActivity.this,"发送成功", Toast.LENGTH_SHORT).show();
			   						// Only a successful response starts the send button's timing;
			   						// any other code shows the server's respMsg instead.
			   						mSendBtn.startTiming();
								}else{
									Toast.makeText(ForgetPwdPhoneAvalidateActivity.this,entry.getString("respMsg"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {

								e.printStackTrace();
							}
						}


					}

				}.execute();
			}else{
				Toast.makeText(ForgetPwdPhoneAvalidateActivity.this, "您填写的手机号码有问题，请检查", Toast.LENGTH_SHORT).show();
			}
   		}
   	};

	private View.OnClickListener mRegistListener=new View.OnClickListener() {
		private MyLoadingDialog mDialog;
		@Override
		public void onClick(View v) {
			// checkInfo shows its own toast when it fails, so no else branch is needed here.
			boolean flag = checkInfo();
			if(flag){
				new AsyncTask<Void, Void, String>() {
					@Override
					protected void onPreExecute() {
						mDialog = new MyLoadingDialog(ForgetPwdPhoneAvalidateActivity.this);
						mDialog.setTitle("请稍等");
						mDialog.setMessage("正在获取数据");
						mDialog.show();
					}
					@Override
					protected String doInBackground(Void... params) {
						try {
							Map<String,String> map =new HashMap<String,String>();
							String phone = mContPhone.getText().toString().replace(" ", "");
							String varCode = mVerCode.getText().toString().trim();
							map.put("phone",phone);
							map.put("verCode", varCode);

							// Validation always posts to the subcontractor path, whatever roleId
							// holds.
							return WebUtil.doPost("subcontractor/forget/vaildCode", map);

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
						mDialog.dismiss();
						if(result == null){
							Toast.makeText(ForgetPwdPhoneAvalidateActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
						} else{
							try {
								JSONObject jo = new JSONObject(result);
								String respCode = jo.getString("respCode");
								JSONObject entry = jo.getJSONObject("entry");
								String respMsg = entry.getString("respMsg");
								if(respCode.equals("1")){
									Toast.makeText(ForgetPwdPhoneAvalidateActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
									String phoneto=mContPhone.getText().toString().replace(" ", "");
									// The extras are read from the fields again, with spaces
									// stripped, just before the next screen is started.
									String VerCode=mVerCode.getText().toString().replace(" ", ""); //放手机号码和验证码
									intent.putExtra("phone", phoneto);
									intent.putExtra("verCode", VerCode);
									intent.putExtra("roleId", roleId);

									startActivity(intent);
									// Finishing here means pressing back on the next screen skips
									// this one.
									finish();
								}else{
									Toast.makeText(ForgetPwdPhoneAvalidateActivity.this, respMsg, Toast.LENGTH_SHORT).show();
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
	
	private boolean isFilled(TextView textView) {
		return textView.getText().toString() != null
				&& !"".equals(textView.getText().toString());
	}
    
	private void phoneNumAddSpace(EditText mEditText) {
		// Reformats the number in place as the user types; for example, typing "13812345678" ends
		// as "138 1234 5678".
		mEditText.addTextChangedListener(new TextWatcher() {
			// 记录改变前的长度
			int beforeTextLength = 0;
			// 记录改变后的长度
			int onTextLength = 0;
			// 是否需要变更数据
			boolean isChanged = false;
			// 指示光标变动的位置
			int location = 0;
			private char[] tempChar;
			private StringBuffer buffer = new StringBuffer();
			// 记录输入的空格数量--before
			int konggeNumberB = 0;

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// The length and space count from before the edit are needed later to decide
				// whether to reformat and how far to move the cursor.
				beforeTextLength = s.length();
				// The buffer is emptied here so that onTextChanged leaves it holding only the text
				// after the edit.
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ') {
						konggeNumberB++;
					}
				}
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				onTextLength = s.length();
				buffer.append(s.toString());

				// Reformat only when the length changed and more than 3 characters are present.
				// The !isChanged test also stops re-entry: setText in afterTextChanged fires this
				// watcher again while isChanged is still true, so the nested call sets it false
				// and the nested afterTextChanged does nothing.
				if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
					isChanged = true;
				} else {
					isChanged = false;
				}
			}

			public void afterTextChanged(Editable s) {
				if (isChanged) {
					location = mEditText.getSelectionEnd();

					// 去除所有的空格
					for (int i = 0; i < buffer.length();) {
						if ((buffer.charAt(i) == ' ')) {
							buffer.deleteCharAt(i);
						} else {
							i++;
						}
					}

					int konggeNumberC = 0;

					// 在第3、8位插入空格
					for (int i = 0; i < buffer.length(); i++) {
						// The loop reads buffer.length() each time, so the string grows as spaces
						// go in. For "13812345678", a space goes in at index 3 ("138 12345678"),
						// then at index 8 ("138 1234 5678"); text of 3 digits or fewer gets none.
						if (i == 3 || i == 8) {
							buffer.insert(i, ' ');
							konggeNumberC++;
						}
					}

					// 光标的位置处理
					if (konggeNumberC > konggeNumberB) {
						// When the new text has more spaces than the old one, the cursor moves
						// right by the difference so it stays after the same digit.
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();

					// Clamp the cursor to [0, length] so setSelection gets a valid index.
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}

					// setText re-triggers the watcher; the guard described at the length check
					// keeps this from looping.
					mEditText.setText(str);
					Editable etable = mEditText.getText();
					Selection.setSelection(etable, location);
					isChanged = false;
				}
			}
		});
	}

	/**
	 * The code field is checked first, then the phone number; the result is true only when the
	 * code is non-empty and the space-stripped number passes CheckUtils.
	 */
	protected boolean checkInfo() {
		boolean flag = false;

		String newPhone=mContPhone.getText().toString().replace(" ", "");
		String verCode=mVerCode.getText().toString().trim();
		if(verCode == null || "".equals(verCode)){
			Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
		}
		else {
			boolean ok = CheckUtils.checkMobileNumber(newPhone);//验证手机号
			if (!ok) {
				Toast.makeText(this, "您填写的手机号码有问题，请检查", Toast.LENGTH_SHORT).show();
				flag = false;
			} else {
				flag = true;
			}
		}
		return flag;
	}
}
