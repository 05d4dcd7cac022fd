/*
 * Collects a project manager's account details and registers them with the server, using the phone
 * number handed in through the intent extra "phone". A shared text watcher keeps the submit button
 * enabled only while the required fields hold text, and a radio-group listener records the sex
 * code in a field. A click runs checkInfo on the UI thread. If it passes, an AsyncTask posts the
 * form to "subcontractor/register" in the background and maps the server's respCode to a toast or
 * to the success dialog. From that dialog the user moves on to LoginActivity.
 */
package com.miretor.gomeet.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.CheckUtils;
import com.miretor.gomeet.utils.IDCard;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.ClearEditText;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class NaturalRegistActivity extends BaseActivity
{
	private TextView mRegistBtn; //注册按键
	private ClearEditText mUserName; // 用户名
	private ClearEditText mPsw; // 密码
	private ClearEditText mPswConf; // 确认密码
	private ClearEditText mName; // 真实姓名
	private ClearEditText mIdeNum; // 证件号
	private ClearEditText mEmail; // 邮箱

	private RadioGroup mSex; // 使用RadioGroup存储性别
	/**
	 * Set to 1 for male and 0 for female by the radio listener; until a button is checked it keeps
	 * the int default 0.
	 */
	private int radionId; // 接口参数 性别，
	/**
	 * Read once in init from the "phone" extra and sent as contractPhone; null if the extra is
	 * absent.
	 */
	private String phoneNum;//获取手机号

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_natural_regist);
		// Must follow setContentView, since findViewById only finds views in the inflated layout.
		buildTitlbar();
		init();
	}

	private void buildTitlbar() {
		TextView tvTitle = (TextView) findViewById(R.id.center_view);
		tvTitle.setText("项目经理");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	private void init()
	{
		phoneNum=getIntent().getStringExtra("phone");
		mUserName = (ClearEditText) findViewById(R.id.ce_webname);
		mPsw = (ClearEditText) findViewById(R.id.ce_psw);
		mPswConf = (ClearEditText) findViewById(R.id.ce_psw_conf);
		mName = (ClearEditText) findViewById(R.id.ce_name);
		mIdeNum = (ClearEditText) findViewById(R.id.ce_ide_num);
		mEmail = (ClearEditText) findViewById(R.id.ce_email);
		mSex = (RadioGroup) findViewById(R.id.rg_sex);
		mRegistBtn = (TextView) findViewById(R.id.tv_submit);

		// One watcher serves every field, so any edit re-evaluates the button state from all
		// fields at once.
		mUserName.addTextChangedListener(mFillWatcher);
		mPsw.addTextChangedListener(mFillWatcher);
		mPswConf.addTextChangedListener(mFillWatcher);
		mName.addTextChangedListener(mFillWatcher);
		mIdeNum.addTextChangedListener(mFillWatcher);
		mEmail.addTextChangedListener(mFillWatcher);

		mRegistBtn.setOnClickListener(mRegistListener);
		mSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Any other checked id leaves radionId as it was.
				switch (checkedId)
				{
				case R.id.rb_male:
					radionId = 1;
					break;
				case R.id.rb_female:
					radionId = 0;
					break;
				default:
					break;
				}
			}
		});
	}

	private TextWatcher mFillWatcher = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3)
		{
		}

		@Override
		public void afterTextChanged(Editable arg0)
		{
			// Only five fields are tested here; mName is not, so the button can be enabled while
			// the real name is empty.
			mRegistBtn.setEnabled(isFilled(mUserName) && isFilled(mEmail)
					&& isFilled(mPsw) && isFilled(mPswConf) && isFilled(mIdeNum) );
		}
	};

	private View.OnClickListener mRegistListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// checkInfo shows its own toast on failure, so a false result simply sends nothing.
			if (checkInfo())
			{
				new AsyncTask<Void, Void, String>()
				{
					// Created in onPreExecute on the UI thread and dismissed in onPostExecute, so
					// it stays up for the whole request.
					private ProgressDialog mDialog;
					@Override
					protected void onPreExecute()
					{
						super.onPreExecute();
						mDialog = new ProgressDialog(NaturalRegistActivity.this);
						mDialog.setTitle("请稍等");
						mDialog.setMessage("正在获取数据");
						mDialog.show();
					}

					@Override
					protected String doInBackground(Void... params)
					{
						try
						{
							System.out.println(radionId);
							Map<String, String> map = new HashMap<String, String>();
							// Spaces are stripped from account and real name only; password, email
							// and ID number go out exactly as typed.
							map.put("account", mUserName.getText().toString().replace(" ", ""));
							map.put("password", mPsw.getText().toString());
							map.put("contractEmail", mEmail.getText().toString());
							map.put("contractName", mName.getText().toString().replace(" ", ""));
							map.put("idNumber", mIdeNum.getText().toString());
							// Concatenation turns the int into "1" or "0".
							map.put("sex", radionId + "");
							map.put("contractPhone", phoneNum);

							// The response body string is returned to onPostExecute; a network
							// exception falls through to return null.
							return WebUtil.doPost("subcontractor/register", map);
						}
						catch (ClientProtocolException e)
						{
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(String result)
					{
						super.onPostExecute(result);
						mDialog.dismiss();
						// Null means the request itself failed, as opposed to a server-side
						// rejection.
						if (result == null)
						{
							Toast.makeText(NaturalRegistActivity.this, "注册失败，请重新尝试", Toast.LENGTH_SHORT).show();
						}
						else
						{
							try
							{
								System.out.println(result);
								JSONObject jo = new JSONObject(result);
								// getString throws JSONException if respCode is missing; the catch
								// below only logs, so the user then sees no message.
								String respCode = jo.getString("respCode");
								if (respCode.equals("1"))
								{
									success();
								}
								else if (respCode.equals("912"))
								{
									Toast.makeText(NaturalRegistActivity.this, "验证码失效", Toast.LENGTH_SHORT).show();
								}
								else if (respCode.equals("910"))
								{
									Toast.makeText(NaturalRegistActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
								}
								else if (respCode.equals("-1"))
								{
									Toast.makeText(NaturalRegistActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
								}
								else
								{
									// Any code not handled above takes its text from
									// entry.respMsg.
									String respMsg =jo.getJSONObject("entry").getString("respMsg");
									Toast.makeText(NaturalRegistActivity.this, respMsg, Toast.LENGTH_SHORT).show();
								}

							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
					}
				}.execute();
			}
		}
	};

	/**
	 * Shown only for respCode "1"; the message includes the email so the user knows where the
	 * verification mail went.
	 */
	private void success()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher).setTitle("提示")
				.setMessage("恭喜你注册成功！"+"请到邮箱" + mEmail.getText().toString() + "中接收系统邮件，完成邮箱验证！")
				.setPositiveButton("知道了", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						startActivity(new Intent(NaturalRegistActivity.this, LoginActivity.class));// 返回登录界面
						// Finishing removes this form from the back stack once the user heads to
						// login.
						NaturalRegistActivity.this.finish();
					}
				});
		builder.show();
	}

	/**
	 * toString never yields null here, so this is in effect an empty check; a field holding only
	 * spaces counts as filled.
	 */
	private boolean isFilled(TextView view)
	{
		return view.getText().toString() != null
				&& !"".equals(view.getText().toString());
	}

	/**
	 * Formats the field as 3-4-4 digit groups, e.g. 13812345678 becomes "138 1234 5678": spaces
	 * are removed, then inserted at index 3 and at index 8, which already counts the first
	 * inserted space.
	 */
	private void phoneNumAddSpace(EditText mEditText) {
		mEditText.addTextChangedListener(new TextWatcher() {
            private char[] tempChar;
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;

            int location = 0;
            private StringBuffer buffer = new StringBuffer();
            // Number of spaces in the text before the edit; used to work out how far the cursor
            // must move.
            int konggeNumberB = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    // Cleared here so that after onTextChanged the buffer holds only the new text.
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        konggeNumberB++;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // Formatting only starts when the length changed and exceeds 3. The !isChanged
                // test makes the nested pass triggered by setText reset the flag rather than set
                // it, so that pass does not reformat again.
                if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
                    isChanged = true;
                } else {
                    isChanged = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    // Cursor position in the unformatted text, taken before the buffer is
                    // rewritten.
                    location = mEditText.getSelectionEnd();
                    int index = 0;
                    // index is not advanced after a delete, because the next character shifts into
                    // the same slot.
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
                        if (index == 3 || index == 8) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // Example: typing "1381" gives cursor 4; one space is added where before there
                    // were none, so the cursor moves to 5, after "138 1". When spaces are removed
                    // the cursor is not moved back.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    // Clamped so setSelection never gets a position outside the new text.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    // setText fires this watcher again; isChanged is still true at that moment, so
                    // the nested onTextChanged clears it and the nested afterTextChanged does
                    // nothing.
                    mEditText.setText(str);
                    Editable etable = mEditText.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
            }
        });
	}

	/**
	 * Checks run in order: passwords match, email format, then ID number. The first failure shows
	 * its toast and returns false.
	 */
	protected boolean checkInfo()
	{
		String password = mPsw.getText().toString();
		String passwordConfirm = mPswConf.getText().toString();
		String id = mIdeNum.getText().toString().trim();
		String newEmail = mEmail.getText().toString().trim();
		if (!password.equals(passwordConfirm))
		{
			Toast.makeText(NaturalRegistActivity.this, "两次密码不相同", Toast.LENGTH_SHORT).show();
		}
		else if (!CheckUtils.checkEmail(newEmail))
		{
			Toast.makeText(NaturalRegistActivity.this, "您填写的邮箱地址有问题，请检查", Toast.LENGTH_SHORT).show();
		}
		else
		{
			String msg;
			try
			{
				// An empty message means the ID passed; any other text is the reason and is shown
				// as is.
				msg = IDCard.IDCardValidate(id);
				if(!"".equals(msg)){
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					return false;
				}
			}
			catch (ParseException e)
			{
				e.printStackTrace();
				// A ParseException is also treated as an invalid ID, with a generic format
				// message.
				Toast.makeText(this, "证件号格式有误，请检查", Toast.LENGTH_SHORT).show();
				return false;
			}
			return true;
		}
		// Reached only when the password or email check failed.
		return false;
	}
}
