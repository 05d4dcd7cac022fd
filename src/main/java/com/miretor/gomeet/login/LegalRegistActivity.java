/*
 * Implements the company sign-up screen, which collects an account, a password and its
 * confirmation, a company name, an organization code, a contact email and a contact name, and
 * posts them with a phone number taken from the launching intent. A shared text watcher enables
 * the submit button only while all seven fields are non-empty. A click runs checkInfo, then a
 * background task that posts to "company/registerHG" and maps the response code to a toast or a
 * success dialog. The success dialog closes the activity once acknowledged.
 */
package com.miretor.gomeet.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.CheckUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *建筑公司注册页面
 *
 */
public class LegalRegistActivity extends BaseActivity {
	/**
	 * Seven input fields, all observed by mFillWatcher and read when the form is submitted.
	 */
	private EditText mAccount,mPassword,mPswConf,mSubconName,mOrgCode,mContEmail,mContName;
	private CheckBox cbEyesPassword,cbEyesPasswordAgain;
	private TextView mRegistBtn;
	/**
	 * Phone number passed in by the caller; it is sent as contractPhone and is not editable on
	 * this screen.
	 */
	private String phoneNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_legal_regist);
		buildTitlbar();
		// init must run before initListener, because initListener uses the checkboxes that init
		// looks up.
		init();
		initListener();
	}

	private void buildTitlbar() {
		TextView titleView = ((TextView) findViewById(R.id.center_view));
		titleView.setText("建筑公司注册");
		// The title bar's right-hand view is hidden but still takes up its space.
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void initListener() {

		// Each eye checkbox toggles plain or masked display for its own password field.
		cbEyesPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){//显示密码
					mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{//关闭密码
					mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		cbEyesPasswordAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){//显示密码
					mPswConf.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{//关闭密码
					mPswConf.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
	}

	private void init(){
		phoneNum=getIntent().getStringExtra("phone");
		mAccount = (EditText) findViewById(R.id.ce_account);
		mPassword = (EditText) findViewById(R.id.ce_password);
		mPswConf = (EditText) findViewById(R.id.ce_psw_conf);
		mSubconName = (EditText) findViewById(R.id.ce_subcontractorName);
		mOrgCode = (EditText) findViewById(R.id.ce_organizationCode);
		mContEmail = (EditText) findViewById(R.id.ce_contractEmail);
		mContName = (EditText) findViewById(R.id.ce_contractName);
		mRegistBtn=(TextView) findViewById(R.id.tv_submit);
		cbEyesPassword = (CheckBox) findViewById(R.id.cb_eyes_password);
		cbEyesPasswordAgain = (CheckBox) findViewById(R.id.cb_eyes_password_again);

		// The same watcher is added to every field, so any edit re-evaluates whether the button is
		// enabled.
		mAccount.addTextChangedListener(mFillWatcher);
		mPassword.addTextChangedListener(mFillWatcher);
		mPswConf.addTextChangedListener(mFillWatcher);
		mSubconName.addTextChangedListener(mFillWatcher);
		mOrgCode.addTextChangedListener(mFillWatcher);
		mContEmail.addTextChangedListener(mFillWatcher);
		mContName.addTextChangedListener(mFillWatcher);
		mRegistBtn.setOnClickListener(mRegistListener);
	}
	
	/**
	 * checkInfo gates the network call, so a mismatched password or a rejected email never reaches
	 * the server.
	 */
	private View.OnClickListener mRegistListener=new View.OnClickListener() {

		public void onClick(View v) {
			if (checkInfo()){
				new AsyncTask<Void, Void, String>() {
					private ProgressDialog mDialog;
					
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						// The progress dialog is created in onPreExecute on the UI thread and
						// dismissed in onPostExecute whatever the result.
						mDialog = new ProgressDialog(LegalRegistActivity.this);
						mDialog.setTitle("请稍等");
						mDialog.setMessage("正在获取数据");
						mDialog.show();
						
					}
					@Override
					protected String doInBackground(Void... params) {
						try {
							Map<String, String> map = new HashMap<String, String>();
							// Spaces are removed from the account, company name, organization code
							// and contact name; the password and email are sent unchanged.
							map.put("account",mAccount.getText().toString().replace(" ", ""));
							map.put("password", mPassword.getText().toString());
							map.put("companyName", mSubconName.getText().toString().replace(" ", ""));
							map.put("organizationCode", mOrgCode.getText().toString().replace(" ", ""));
							map.put("contractEmail", mContEmail.getText().toString());
							map.put("contractName",mContName.getText().toString().replace(" ", ""));
							map.put("contractPhone",phoneNum);

							// The raw response string is returned; a ClientProtocolException or
							// IOException leaves the result null.
							return WebUtil.doPost("company/registerHG", map);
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
						// A null result means the request itself failed, so only a generic retry
						// message is shown.
						if(null == result){
							Toast.makeText(LegalRegistActivity.this, "注册失败，请重新尝试", Toast.LENGTH_SHORT).show();
						}else{
							try {
								System.out.println(result);
								JSONObject jo = new JSONObject(result);
								// If respCode is missing, getString throws JSONException, which is
								// only printed, so the user sees no message.
								String respCode = jo.getString("respCode");
								if(respCode.equals("1")){
									success();
								}else if(respCode.equals("912")){
									Toast.makeText(LegalRegistActivity.this, "验证码失效", Toast.LENGTH_SHORT).show();
								}else if(respCode.equals("910")){
									Toast.makeText(LegalRegistActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
								}else if(respCode.equals("-1")){
									Toast.makeText(LegalRegistActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
								}else{
									// Any code other than 1, 912, 910 or -1 shows the server's own
									// text from entry.respMsg.
									String respMsg = jo.getJSONObject("entry").getString("respMsg");
									Toast.makeText(LegalRegistActivity.this, respMsg, Toast.LENGTH_SHORT).show();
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
	
	private void success() {
		// The dialog says the data awaits review; confirming it finishes the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(LegalRegistActivity.this);
		builder.setIcon(R.drawable.ic_launcher).setTitle("提示").setMessage("注册资料已经提交，请等待后台审核，审核通过后会发短信通知您").setPositiveButton("知道了",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						LegalRegistActivity.this.finish();
					}
				});
		// Because the dialog cannot be cancelled, the back key cannot dismiss it without finishing
		// the activity.
		builder.setCancelable(false);
		builder.show();
	}
	/**判断是否空值*/
	private boolean isFilled(TextView view) {
		// Returns true for any non-empty text, so a field that holds only spaces counts as filled.
		if (view.getText().toString() != null && !"".equals(view.getText().toString())) {
			return true;
		}
		return false;
	}
	private TextWatcher mFillWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The button is enabled only while all seven fields are filled; clearing any one of
			// them disables it again.
			mRegistBtn.setEnabled(isFilled(mAccount)&&isFilled(mPassword)
					&&isFilled(mPswConf)&&isFilled(mSubconName)
					&&isFilled(mOrgCode)&&isFilled(mContEmail)&&isFilled(mContName));
		}
	};
	/**改变phone为### #### ####*/
	private void phoneNumAddSpace(EditText mEditText) {
		// Reformats the digits as groups of 3, 4 and 4. For example, "13812345" becomes "138 1234
		// 5", and the cursor moves right by the number of spaces added.
		mEditText.addTextChangedListener(new TextWatcher() {
			// 创建临时字符串
			private StringBuffer buffer = new StringBuffer();
			// 输入前的空格数
			int konggeNumberB = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {

				// onTextChanged copies the new text into buffer, which beforeTextChanged emptied.
				onTextLength = s.length();
				buffer.append(s.toString());

				// Formatting is skipped when the length did not change, when there are at most 3
				// characters, or when isChanged is already set. The last case is the re-entrant
				// call made by setText, which also clears the flag so that the nested
				// afterTextChanged does nothing.
				if (onTextLength == beforeTextLength || onTextLength <= 3
						|| isChanged) {
					isChanged = false;
					return;
				}
				isChanged = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				// Counts the spaces before the edit so afterTextChanged can tell how many new
				// spaces shift the cursor.
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ')
						konggeNumberB++;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

				if (isChanged) {
					location = mEditText.getSelectionEnd();
					int index = 0;
					// Strips every space first so grouping always starts from bare digits.
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}

					index = 0;
					int konggeNumberC = 0;
					while (index < buffer.length()) {
						// Inserting at index 3 pushes the later digits right, so the second space
						// at index 8 falls after the next four digits.
						if ((index == 3 || index == 8)) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}

					// The cursor is only moved forward; if there are now fewer spaces, it stays at
					// its old offset and is then clamped.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					// The cursor is clamped to the range 0 to the text length before setSelection
					// is called.
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}

					// setText fires this watcher again; isChanged, still true here, makes that
					// nested pass return early.
					mEditText.setText(str);
					Editable etable = mEditText.getText();
					Selection.setSelection(etable, location);
					isChanged = false;
				}
			}

			private char[] tempChar;
			int beforeTextLength = 0;
			int onTextLength = 0;
			boolean isChanged = false;
			int location = 0;
		});
	}
	/***
	 * 检查注册提交的信息
	 */
	protected boolean checkInfo() {
		// Returns false after showing a toast for the first failed check: a password mismatch
		// takes precedence over an invalid email.
		boolean valid = false;
		// Only the email is trimmed before validation; the passwords are compared exactly as
		// typed.
		String newEmail = mContEmail.getText().toString().trim();
		String password = mPassword.getText().toString();
		String passwordConfirm = mPswConf.getText().toString();
		if (!password.equals(passwordConfirm)) {
			Toast.makeText(this, "两次密码不相同", Toast.LENGTH_SHORT).show();
		} else if (!CheckUtils.checkEmail(newEmail)) {
			Toast.makeText(this, "您填写的邮箱地址有问题，请检查", Toast.LENGTH_SHORT).show();
		}else {
			valid = true;
		}
		return valid;
	}
}
