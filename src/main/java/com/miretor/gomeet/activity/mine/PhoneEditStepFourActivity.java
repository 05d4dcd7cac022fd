/*
 * Sends a verification code to a new phone number and then submits that number with the typed code
 * to complete the change. The number arrives as the "phone" extra from PhoneEditStepThreeActivity.
 * onCreate requests the first code at once, and myclick handles later clicks: tv_time re-requests
 * a code and tv_submit submits. Each request runs in an AsyncTask that posts to a company or
 * subcontractor updatePhone endpoint, chosen by the user's role, and reads the JSON reply on the
 * main thread.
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

public class PhoneEditStepFourActivity extends BaseActivity {
	private VerificationCodeView icv;
	private TimeTextView tv_time;
	/**
	 * Set from the "phone" extra in initData; it is only empty before onCreate calls initData.
	 */
	private String phone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mine_phoneedit_stepfour);
		buildTitleBar();
		initView();
		initData();
		// Runs after initView and initData because the request reads phone and its success handler
		// calls tv_time.startTiming().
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
		// If the number is invalid, a toast is shown and no request is sent.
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
					// The company role uses the company/ prefix, and any other role falls through
					// to subcontractor/.
					if (User.getInstance().getRoleId().equals(CodeContants.RODEID_COMPANY)) {
						res = WebUtil.doPost(
								"company/updatePhone/getNewVerCode", map);
					} else {
						res = WebUtil.doPost(
								"subcontractor/updatePhone/getNewVerCode", map);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Null when the post threw; onPostExecute reports that as a network problem.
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
						// A getRespCode result of 1 starts the countdown, and any other result
						// shows the server's entry.respMsg.
						if (getRespCode(jo) == 1) {
							tv_time.startTiming();
						} else {
							showToastMsgShort(jo.getJSONObject("entry")
									.getString("respMsg"));
						}
					} catch (JSONException e) {
						// A malformed reply, or one without entry.respMsg, is only logged and
						// nothing is shown to the user.
						e.printStackTrace();
					}
				}
			}

		}.execute();
	}

	// 完成按钮点击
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
				// The code view is read on the worker thread when the task runs, not at click
				// time.
				map.put("code", icv.getInputContent());
				try {
					if (User.getInstance().getRoleId().equals(CodeContants.RODEID_COMPANY)) {
						res = WebUtil.doPost(
								"company/updatePhone/changePhoneV1", map);
					} else {
						res = WebUtil.doPost(
								"subcontractor/updatePhone/changePhoneV1", map);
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
						// Success means respCode equals the string "1". It closes this screen and
						// passes no result back.
						if (jo.getString("respCode").equals("1")) {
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
