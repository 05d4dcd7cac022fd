/*
 * Collects a phone number and an SMS verification code, registers the phone, and then hands the
 * number to the next screen. init reads the regflagbywho extra once, and its value picks both the
 * next activity and the endpoint used to request a code, so both click handlers depend on it. A
 * TextWatcher reformats the phone field into 3-4-4 digit groups, and every place that reads the
 * number strips the spaces back out before validating or sending it. Each button runs one
 * AsyncTask that shows a loading dialog, posts form fields through WebUtil and turns respCode
 * values into toasts.
 */
package com.miretor.gomeet.activity.mine;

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
import com.miretor.gomeet.login.LegalRegistActivity;
import com.miretor.gomeet.naturalregist.PassWordSettingNaturalActivity;
import com.miretor.gomeet.utils.CheckUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.ClearEditText;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.view.TimeButton;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

//修改密码
public class EditPassWordActivity extends BaseActivity
{
	// 手机号
	private ClearEditText mContPhone;
	// 验证码
	private EditText mVerCode;
	// 发送验证码按钮
	private TimeButton mSendBtn;
	// 下一步按钮
	private TextView mRegistBtnNext;
	/**
	 * Target of the next step. It is built in init from the flag and is started only after
	 * registration succeeds, with the phone number without spaces added as an extra.
	 */
	private Intent intent;
	/**
	 * Value of the regflagbywho extra. "01" and "02" are the only values handled, both for
	 * choosing the next screen and for choosing the code endpoint.
	 */
	private String bywhoFlag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mine_editpassword);
		buildTitlbar();
		init();
	}

	/**
	 * 构建顶部标题
	 */
	private void buildTitlbar()
	{
		TextView titleView = (TextView) findViewById(R.id.center_view);
		titleView.setText("注册");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}
	private void init()
	{
		bywhoFlag = getIntent().getStringExtra("regflagbywho");
		// The flag is read here once rather than on each click, so both listeners see the value
		// the activity was started with.
		if("01".equals(bywhoFlag)){
			intent = new Intent(EditPassWordActivity.this, PassWordSettingNaturalActivity.class);
		}else if("02".equals(bywhoFlag)){
			intent = new Intent(EditPassWordActivity.this, LegalRegistActivity.class);
		}
		// 获取id值
		mContPhone = (ClearEditText) findViewById(R.id.ce_contractPhone);
		mVerCode = (EditText) findViewById(R.id.et_verCode);
		mSendBtn = (TimeButton) findViewById(R.id.tb_send_btn);
		mRegistBtnNext = (TextView) findViewById(R.id.tv_submit);
		// 对手机号码进行空格处理
		phoneNumAddSpace(mContPhone);
		
		// 发送验证码按钮的监听
		mSendBtn.setOnClickListener(mSendListener);
		// 下一步的按钮点击事件
		mRegistBtnNext.setOnClickListener(mRegistListener);
	}
	
	/**
	 * 判断是否填式写完整
	 */
	private boolean isFilled(TextView view) {
		// True only when the view holds at least one character.
		return view.getText().toString() != null
				&& !"".equals(view.getText().toString());
	}
	
	/**
	 * 当手机号码输入三个或八个字符时候添加空格
	 * 
	 * @param mEditText
	 */
	private void phoneNumAddSpace(final EditText mEditText) {

		// The watcher keeps state across its three callbacks: beforeTextChanged records the old
		// length and space count, onTextChanged copies the new text into buffer and decides
		// whether to reformat, and afterTextChanged rewrites the field.
		mEditText.addTextChangedListener(new TextWatcher() {
		
		/**
		 * 输入前的字符串的长度
		 */
		int beforeTextLength = 0;
		/**
		 * 输入后字符串的长度
		 */
		int onTextLength = 0;

		// 1.当输入字符串是否被格式化
		boolean isChanged = false;
		/**
		 * 记录删除完空格后光标的位置
		 */
		int location = 0;
		/**
		 * 处理后的字符数组
		 */
		private char[] tempChar;
		
		// buffer is cleared at the start of every edit in beforeTextChanged, so it only ever holds
		// the text of the current change.
		private StringBuffer buffer = new StringBuffer(); // 这一行弄成全局变量因为涉及到beforeTextChanged方法中buffer的删除问题

		/**
		 * 删除之前空格数的统计
		 */
		int konggeNumberB = 0;
		/**
		 * 删除完空格后的统计
		 */
		int konggeNumberC = 0;
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

			// 1.每输入一个字符这个字符串就会被自动清空记录状态,其实就是记录输入字符前的状态
			beforeTextLength = s.length();

			// 2.当输入之前的信息不为0时表示的是文本修改状态,就得删除之前的状态
			if (buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}

			// 3.统计一开始的空格数,直接就是点击删除空格了
			konggeNumberB = 0;
			// Counts the spaces before the edit, so afterTextChanged can tell how many separators
			// the reformat added and shift the cursor by that many.
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ')
					konggeNumberB++;
			}

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// 1.输入字符后的长度，通过这个长度就可以得到现在多少间隔数
			onTextLength = s.length();

			// 2. 将输入的字符付给StringBuffer,用于重新添加空格
			buffer.append(s.toString());

			// Reformatting is skipped when the length did not change or is three or less, since no
			// separator is needed before the fourth character. If isChanged is already true, this
			// call comes from the setText in afterTextChanged, and resetting it here stops that
			// nested change from reformatting again.
			if (onTextLength == beforeTextLength || onTextLength <= 3
					|| isChanged) {
				isChanged = false;
				return;
			}
			isChanged = true;
		}

		@Override
		public void afterTextChanged(Editable s) {

			if (isChanged) {

				// 1,获取光标的位置
				location = mEditText.getSelectionEnd();

				// 2.清空空格
				int index = 0;
				// Every space is stripped first so the separators are rebuilt from scratch, which
				// also covers deleting or inserting in the middle of the number.
				while (index < buffer.length()) {
					if (buffer.charAt(index) == ' ') {
						buffer.deleteCharAt(index);
					} else {
						index++;
					}
				}

				/**
				 * 3，计算正确的空格并判断是否向buffer里添加
				 */
				index = 0;
				konggeNumberC = 0;
				// The loop index moves past each inserted space, so checking positions 3 and 8
				// gives groups of 3, 4 and 4: "13812345678" becomes "138 1234 5678".
				while (index < buffer.length()) {
					if (index == 3 || index == 8) {
						buffer.insert(index, ' ');
						konggeNumberC++;
					}
					index++;
				}

				// 4.判断删除空格之后和之前有无变化
				if (konggeNumberC > konggeNumberB) {
					// Example: typing a fourth digit after "138" gives "138 1", with one space
					// where there were none before, so a cursor at 4 moves to 5 and stays after
					// the new digit.
					location += (konggeNumberC - konggeNumberB);
				}

				// 5. 添加处理过的字符串数组
				tempChar = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), tempChar, 0);
				String str = buffer.toString();
				// The cursor is clamped to the new text length so setSelection always gets a valid
				// index.
				if (location > str.length()) {
					location = str.length();
				} else if (location < 0) {
					location = 0;
				}
				// setText fires this watcher again; because isChanged is still true here, that
				// nested pass returns early in onTextChanged.
				mEditText.setText(str);
				Editable etable = mEditText.getText();
				Selection.setSelection(etable, location);
				isChanged = false;
			}
		}
	});

	}
	//发送验证码的触发事件
	private View.OnClickListener mSendListener = new View.OnClickListener()
	{
		// Shared by onPreExecute and onPostExecute, so the dialog shown before the request is the
		// same one dismissed after it.
		private MyLoadingDialog mDialog;
		@Override
		public void onClick(View v)
		{
			// Spaces added by the formatter are removed before the number is validated.
			String phone = mContPhone.getText().toString().replace(" ", "");
			boolean phoneFlag=	CheckUtils.checkMobileNumber(phone);
			if(phoneFlag){
				new AsyncTask<Void, Void, String>()
				{
					protected void onPreExecute()
					{
						mDialog = new MyLoadingDialog(EditPassWordActivity.this);
						mDialog.setTitle("请稍等");
						mDialog.setMessage("正在获取数据");
						mDialog.show();
					}

					@Override
					protected String doInBackground(Void... arg0)
					{
						try
						{
							String url = "";
							Map<String, String> map = new HashMap<String, String>();
							String phone = mContPhone.getText().toString().replace(" ", "");
							map.put("phone",phone );
							// The endpoint depends on the registration flag. With any other flag
							// no request is made and null is returned, which onPostExecute reports
							// as a failed send.
							if("01".equals(bywhoFlag)){
								url="subcontractor/register/getVerCode";
								return WebUtil.doPost(url, map);
							}else if("02".equals(bywhoFlag)){
								url="company/register/getVerCode";
								return WebUtil.doPost(url, map);
							}
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						return null;
					}
					@Override
					protected void onPostExecute(String result)
					{
						super.onPostExecute(result);
						JSONObject jsonObj = null;
						mDialog.dismiss();
						if(result==null){
							Toast.makeText(EditPassWordActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
						}else{
							try
							{
								jsonObj = new JSONObject(result);
								final String respCode = jsonObj.getString("respCode");
								
								// Only code 1 starts the resend countdown; codes other than 1,
								// 871, 873 and 874 show nothing.
								if (respCode.equals("1"))
								{
									Toast.makeText(EditPassWordActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
									// 发送验证码倒计时
									mSendBtn.startTiming();
								}else if(respCode.equals("871")){
									Toast.makeText(EditPassWordActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
						        }else if (respCode.equals("873")) {
									Toast.makeText(EditPassWordActivity.this, "手机号已被注册", Toast.LENGTH_SHORT).show();
						        }else if (respCode.equals("874")) {
									Toast.makeText(EditPassWordActivity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();
						        }
						    } catch (JSONException e)
						    {
						      e.printStackTrace();
							}
						}
					}
				}.execute();
			}else{
				Toast.makeText(EditPassWordActivity.this, "您填写的手机号码有问题，请检查", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	//点击下一步的监听器的
	private View.OnClickListener mRegistListener = new View.OnClickListener()
	{
		private MyLoadingDialog mDialog;
		@Override
		public void onClick(View v)
		{
			// checkInfo shows its own toast when a check fails, so nothing more is done here.
			if (checkInfo())
			{
				new AsyncTask<Void, Void, String>()
				{
					protected void onPreExecute()
					{
						mDialog = new MyLoadingDialog(EditPassWordActivity.this);
						mDialog.setTitle("请稍等");
						mDialog.setMessage("正在获取数据");
						mDialog.show();
					}

					@Override
					protected String doInBackground(Void... arg0)
					{
						try
						{
							String url = "";
							Map<String, String> map = new HashMap<String, String>();
							String phone = mContPhone.getText().toString().replace(" ", "");
							String varCode = mVerCode.getText().toString().trim();
							map.put("phone",phone );
							map.put("verCode", varCode);
							// The same endpoint is used for both flags; the flag is sent as
							// remark1.
							map.put("remark1", bywhoFlag);
							url="subcontractor/registerPhone";
							return WebUtil.doPost(url, map);
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						return null;
					}
					@Override
					protected void onPostExecute(String result)
					{
						super.onPostExecute(result);
						JSONObject jsonObj = null;
						mDialog.dismiss();
						if(result==null){
							Toast.makeText(EditPassWordActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
						}else{
							try
							{
								jsonObj = new JSONObject(result);
								final String respCode = jsonObj.getString("respCode");
								// On success the phone number, without spaces, is added to the
								// intent chosen in init and that screen is started, while this
								// activity stays on the back stack.
								if (respCode.equals("1"))
								{
									Toast.makeText(EditPassWordActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
									//跳转页面 要传手机号码过去
									String phoneto = mContPhone.getText().toString().replace(" ", "");
									intent.putExtra("phone",phoneto );
									startActivity(intent);
								}else if(respCode.equals("871")){
									Toast.makeText(EditPassWordActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
								}else if (respCode.equals("873")) {
									Toast.makeText(EditPassWordActivity.this, "手机号已被注册", Toast.LENGTH_SHORT).show();
								}else if (respCode.equals("874")) {
									Toast.makeText(EditPassWordActivity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();
								}else{
									// Any other response code shows a generic error toast.
									Toast.makeText(EditPassWordActivity.this, "异常", Toast.LENGTH_SHORT).show();
								}
						    } catch (JSONException e)
						    {
						      e.printStackTrace();
							}
						}
					}
				}.execute();
			}
		}
	};
	
	//进行校验
	protected boolean checkInfo()
	{
		boolean result = false;
		String newPhone = mContPhone.getText().toString().replace(" ", "");
		String verCode = mVerCode.getText().toString().trim();
		// The verification code is checked before the phone number, so only the first problem
		// found is shown.
		if (verCode == null || "".equals(verCode)) {
			Toast.makeText(EditPassWordActivity.this, "请填写验证码", Toast.LENGTH_SHORT).show();
		} else {
			boolean phoneFlag=	CheckUtils.checkMobileNumber(newPhone);
			if(!phoneFlag){
				Toast.makeText(EditPassWordActivity.this, "您填写的手机号码有问题，请检查", Toast.LENGTH_SHORT).show();
			}else{
				result = true;
			}
		}
		return result;
	}
}
