/*
 * Confirms the current phone number with a verification code before a new number can be entered. A
 * code is requested for the number on create, and again when tv_time is clicked. tv_submit sends
 * the number together with the typed code for checking. Each request runs in an AsyncTask that
 * posts to a company or subcontractor updatePhone endpoint, chosen by the user's role, and parses
 * the JSON reply on the main thread. A confirmed code opens PhoneEditStepThreeActivity and closes
 * this screen.
 */
package com.miretor.gomeet.activity.mine;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.CheckUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.TimeTextView;
import com.miretor.gomeet.view.VerificationCodeView;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneEditStepTwoActivity extends BaseActivity {

	private VerificationCodeView icv;
	private TimeTextView tv_time;
	/**
	 * The current number from the "phone" extra set by step one. Both the code request and the
	 * check send it.
	 */
	private String phone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mine_phoneedit_steptwo);
		buildTitleBar();
		initView();
		initData();
		// Must follow initView and initData because the request reads phone and its success
		// handler touches tv_time.
		getVerCode();
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("修改手机号");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void initData() {
		phone = getIntent().getStringExtra("phone");
	}

	private void initView() {
		tv_time = (TimeTextView) findViewById(R.id.tv_time);
		icv = (VerificationCodeView) findViewById(R.id.icv);
	}

	// 获取验证码
	private void getVerCode() {
		if (!CheckUtils.checkMobileNumber(phone)) {
			showToastMsgShort("您填写的手机号码有问题，请检查");
			return;
		}
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			};

			@Override
			protected String doInBackground(Void... params) {
				String res = null;
				Map<String, String> map = new HashMap<String, String>();
				map.put("phone", phone);
				try {
					// The company role posts to company/updatePhone/getVerCode, and any other role
					// posts to the subcontractor path.
					if (User.getInstance().getRoleId().equals(CodeContants.RODEID_COMPANY)) {
						res = WebUtil.doPost(
								"company/updatePhone/getVerCode", map);
					} else {
						res = WebUtil.doPost(
								"subcontractor/updatePhone/getVerCode", map);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Null when the post threw an exception, which onPostExecute reports as a network
				// problem.
				return res;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result == null) {
					showToastMsgShort("网络有问题，请检查");
				} else {
					try {
						JSONObject jo = new JSONObject(result);
						// A getRespCode result of 1 starts the countdown. Otherwise entry.respMsg
						// is shown, and a reply that lacks it is only logged.
						if (getRespCode(jo) == 1) {
							tv_time.startTiming();
						} else {
							showToastMsgShort(jo.getJSONObject("entry")
									.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}.execute();
	}

	// 提交按钮点击
	private void doNext() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			};

			@Override
			protected String doInBackground(Void... params) {
				String res = null;
				Map<String, String> map = new HashMap<String, String>();
				map.put("phone", phone);
				// Whatever the code view holds when the task runs is sent, with no local length
				// check.
				map.put("code", icv.getInputContent());
				try {
					if (User.getInstance().getRoleId().equals(CodeContants.RODEID_COMPANY)) {
						res = WebUtil.doPost(
								"company/updatePhone/verifyCode", map);
					} else {
						res = WebUtil.doPost(
								"subcontractor/updatePhone/verifyCode", map);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return res;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result == null) {
					showToastMsgShort("网络异常");
				} else {
					try {
						JSONObject jo = new JSONObject(result);
						// Success means respCode equals the string "1". Step three opens without
						// extras, so the verified number is not carried forward.
						if (jo.getString("respCode").equals("1")) {
							openActivity(PhoneEditStepThreeActivity.class);
							finish();
						} else {
							showToastMsgShort(jo.getJSONObject("entry")
									.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}.execute();
	}

	public void myclick(View view) {
		switch (view.getId()) {
		case R.id.tv_submit:
			doNext();
			break;
		case R.id.tv_time:
			getVerCode();
			break;
		default:
			break;
		}
	}
}
