/*
 * Shows the logged-in subcontractor's company profile and opens the screens that edit its email,
 * phone and password. initData reloads the profile from "subcontractor/myinfo/queryCompanyV1" on
 * every resume and fills the text views, and also decides whether a warning about the email is
 * shown. exit clears the local login state held in User, the saved password and shared
 * preferences, then returns to GuideNewActivity. exitNet posts a logout request and calls exit
 * only when the server replies with respCode 1.
 */
package com.miretor.gomeet.activity.mine;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miretor.gomeet.activity.GuideNewActivity;
import com.miretor.gomeet.activity.userinfo.ModPwActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.service.LoginServer2;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.SavedSharedPreferences;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCompanyInfoActivity extends BaseActivity {
	private TextView tvAccount;
	private TextView tvName;
	private TextView tvOgeCode;
	private TextView tvContraName;
	private TextView tvEmail;
	private TextView tvPhone;
	private TextView tvEmailState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mine_companyinfo);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume rather than onCreate means that changes made in the edit screens
		// appear when the user comes back here.
		initData();
	}

	/**
	 * Picks the action by the clicked view's id; ids not listed do nothing.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.rl_editemail:
			Intent in1 = new Intent(this, EmailEditActivity.class);
			startActivity(in1);
			break;
		case R.id.rl_editphone:
			Intent in2 = new Intent(this, PhoneEditStepOneActivity.class);
			// The phone number currently shown is passed on as "mphone", so it is blank if the
			// profile has not loaded yet.
			in2.putExtra("mphone", tvPhone.getText().toString().trim());
			startActivity(in2);
			break;
		case R.id.rl_editwpass:
			Intent in3 = new Intent(this, ModPwActivity.class);
			startActivity(in3);
			break;
		case R.id.btn_exit:
			exit();
			break;
		default:
			break;
		}
	}

	private void initView() {
		tvAccount = (TextView) findViewById(R.id.activity_natural_account);
		tvName = (TextView) findViewById(R.id.activity_natural_companyname);
		tvOgeCode = (TextView) findViewById(R.id.activity_natural_oricode);
		tvContraName = (TextView) findViewById(R.id.activity_natural_contraname);
		tvEmail = (TextView) findViewById(R.id.activity_natural_email);
		tvPhone = (TextView) findViewById(R.id.activity_natural_phone);
		tvEmailState = (TextView) findViewById(R.id.activity_natural_emailstate);
	}

	/**
	 * A null result means the request threw, and only then is a network toast shown. A respCode
	 * other than 1, or a JSON error, leaves the views unchanged.
	 */
	private void initData() {
		AsyncTask<Void, Void, String> ab = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				try {
					result = WebUtil.doGet(
							"subcontractor/myinfo/queryCompanyV1", null);
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONObject jsonArry = jsonObj1
									.getJSONObject("companyInfo");
							tvAccount.setText(JsonUtils.getJsonValue(jsonArry,
									"account", null));
							tvName.setText(JsonUtils.getJsonValue(jsonArry,
									"companyName", null));
							tvOgeCode
									.setText(JsonUtils.getJsonValue(jsonArry,
											"organizationCode", null));
							tvContraName.setText(JsonUtils.getJsonValue(
									jsonArry, "contractName", null));
							tvEmail.setText(JsonUtils.getJsonValue(jsonArry,
									"contractEmail", null));
							tvPhone.setText(JsonUtils.getJsonValue(jsonArry,
									"contractPhone", null));

							// The email label has three states. An empty contractEmail shows a
							// "not filled" notice. Otherwise, a companyState of "02" hides the
							// label, and any other value, including a missing one, shows a "not
							// verified" notice.
							String r = "contractEmail";
							String rr = JsonUtils.getJsonValue(jsonArry, r,
									null);
							if ("".equals(rr)) {
								tvEmailState.setText("邮箱未填写");
								tvEmailState.setVisibility(View.VISIBLE);
							} else {
								String aa = "";
								// A missing or null companyState stays "" and so falls into the
								// "not verified" branch.
								if (!jsonArry.isNull("companyState")) {
									aa = jsonArry.getString("companyState");
								}
								if ("02".equals(aa)) {
									tvEmailState.setVisibility(View.GONE);
								} else {
									tvEmailState.setText("邮箱未验证");
									tvEmailState.setVisibility(View.VISIBLE);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		ab.execute();
	}

	/**
	 * Logs out on this device only, with no request to the server. It clears the User singleton,
	 * blanks the saved password and token, sets the login type to not logged in and the stored
	 * login flag to false. It then opens the guide screen and finishes this activity.
	 */
	private void exit() {
		User.getInstance().clearAll();
		LoginServer2 loginSer2 = new LoginServer2();
		loginSer2.savePwd(MyCompanyInfoActivity.this, "");
		User.getInstance().setLoginType(CodeContants.LOGIN_TYPE_LOGINNOT);
		User.getInstance().setToken("");
		SavedSharedPreferences.getInstance().setLogin(false);
		Intent intent = new Intent(this, GuideNewActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Sends the server logout first and clears local state only on success. On failure it shows
	 * the respMsg found inside entry.
	 */
	private void exitNet() {
		AsyncTask<Void, Void, String> ab = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				String result = null;
				try {
					result = WebUtil.doPost("subcontractor/logout", map);
				} catch (ClientProtocolException e2) {
					e2.printStackTrace();
				} catch (IOException e2) {
					e2.printStackTrace();
				}

				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						// Local state is cleared only after the server confirms the logout.
						if (respCode == 1) {
							exit();
						} else {
							String respMsg = jsonObj1.getString("respMsg");
							showToastMsgShort(respMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		ab.execute();
	}
}
