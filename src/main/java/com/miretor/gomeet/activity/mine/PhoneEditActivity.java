/*
 * Changes the account phone number in two stages that share the isVerOld flag. In the first stage
 * the field holds the current number from the "mphone" extra and cannot be edited. A code is sent
 * to that number and then checked through verifyCode. On success isVerOld becomes true, the fields
 * are cleared and the phone field is enabled. The same buttons then send a code to the new number
 * and submit it to changePhoneV1, which closes the screen on success. isCompany is set once from
 * the user's role and chooses company or subcontractor endpoints at each step.
 */
package com.miretor.gomeet.activity.mine;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.MsgResult;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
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

public class PhoneEditActivity extends BaseActivity {
	private TextView tvBtnEdit;
	private EditText etPhone;
	private String roleId;
	private EditText etVerCode;
	private TimeButton mSendBtn;
	private TextView tvPhoneName;
	/**
	 * False while the old number is being verified; set true only after verifyCode returns
	 * respCode 1. It selects the endpoints used in getVerCode and doNext.
	 */
	private boolean isVerOld = false;
	/**
	 * Set once in initView from the role; it is never reset.
	 */
	private boolean isCompany = false;
	private View.OnClickListener mSendListener = new View.OnClickListener() {
		private MyLoadingDialog mDialog;

		@Override
		public void onClick(View v) {
			if (CheckUtils.checkMobileNumber(etPhone.getText().toString()
					.replace(" ", ""))) {
				new AsyncTask<Void, Void, String>() {
					@Override
					protected void onPreExecute() {
						MyLoadingDialog dialog = new MyLoadingDialog(
								PhoneEditActivity.this);
						mDialog = dialog;
						mDialog.setTitle("请稍等");
						mDialog.setMessage("正在获取数据");
						mDialog.show();
					}

					@Override
					protected String doInBackground(Void... params) {
						try {
							Map<String, String> map = new HashMap<String, String>();
							String phone = etPhone.getText().toString()
									.replace(" ", "");
							map.put("phone", phone);
							return WebUtil.doPost(
									"subcontractor/forget/getVerCode", map);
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
						if (result == null) {
							Toast.makeText(PhoneEditActivity.this, "验证码发送失败",
									Toast.LENGTH_SHORT).show();
						} else {
							new MsgResult();
							try {
								JSONObject jo = new JSONObject(result);
								if (jo.getString("respCode").equals("1")) {
									Toast.makeText(PhoneEditActivity.this,
											"发送成功", Toast.LENGTH_SHORT).show();
									mSendBtn.startTiming();
								} else {
									String msg = jo.getJSONObject("entry")
											.getString("respMsg");
									Toast.makeText(PhoneEditActivity.this, msg,
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}.execute();
			} else {
				Toast.makeText(PhoneEditActivity.this, "您填写的手机号码有问题，请检查",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mine_phoneedit);
		buildTitleBar();
		initView();

	}

	private void buildTitleBar() {
		TextView tvCenter = (TextView) findViewById(R.id.center_view);
		tvCenter.setText("修改手机号");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void initView() {
		roleId = User.getInstance().getRoleId();
		// Having the constant on the left keeps a null roleId from throwing; a null role just
		// counts as not a company.
		if (CodeContants.RODEID_COMPANY.equals(roleId)) {
			isCompany = true;
		}
		etPhone = (EditText) findViewById(R.id.ce_contractPhone);
		etPhone.setText(getIntent().getStringExtra("mphone"));
		// Locked so the number checked in the first stage is the one passed in, not one the user
		// typed.
		etPhone.setEnabled(false);
		etVerCode = (EditText) findViewById(R.id.et_verCode);
		tvPhoneName = (TextView) findViewById(R.id.tv_phone_name);
		mSendBtn = (TimeButton) findViewById(R.id.tb_send_btn);
	}

	/**
	 * Dispatches on view id: tv_submit advances the current stage and tb_send_btn requests a code.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			doNext();// 修改手机号
			break;
		case R.id.tb_send_btn:
			getVerCode();// 获得验证码
			break;
		default:
			break;
		}
	}

	private void getVerCode() {
		// The number is validated with all spaces removed.
		boolean isPhone = CheckUtils.checkMobileNumber(etPhone.getText()
				.toString().replace(" ", ""));
		if (isPhone) {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected String doInBackground(Void... params) {
					Map<String, String> map = new HashMap<String, String>();
					// phone:当前输入的手机号
					map.put("phone", etPhone.getText().toString().trim());
					try {
						// Chooses among four endpoints: getNewVerCode or getVerCode, each under
						// the company or subcontractor prefix.
						if (isVerOld) {
							// 企业端获取新手机验证码
							if (isCompany) {
								return WebUtil.doPost(
										"company/updatePhone/getNewVerCode",
										map);
							} // 分包商获取新手机验证码
							else {
								return WebUtil
										.doPost(
												"subcontractor/updatePhone/getNewVerCode",
												map);
							}
						} else {
							// 企业端获取旧手机验证码
							if (isCompany) {
								return WebUtil.doPost(
										"company/updatePhone/getVerCode", map);
							} else {
								return WebUtil
										.doPost(
												"subcontractor/updatePhone/getVerCode",
												map);
							}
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
					super.onPostExecute(result);
					if (result == null) {
						showToastMsgShort("网络有问题，请检查");
					} else {
						try {
							JSONObject jo = new JSONObject(result);
							int respCode = getRespCode(jo);
							if (respCode == 1) {
								showToastMsgShort("发送成功");
								// Starts the send button's timing only after the server confirms
								// the code was sent.
								mSendBtn.startTiming();
							} else {
								String msg = jo.getJSONObject("entry")
										.getString("respMsg");
								showToastMsgShort(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			}.execute();

		} else {
			showToastMsgShort("您填写的手机号码有问题，请检查");
		}
	}

	/**
	 * Posts the phone field and the code as typed, after trimming; there is no local check of the
	 * code before sending.
	 */
	private void doNext() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {

				Map<String, String> map = new HashMap<String, String>();
				// phone:当前输入的手机号
				map.put("phone", etPhone.getText().toString().trim());
				// 短信验证码
				map.put("code", etVerCode.getText().toString().trim());
				try {
					// The first stage posts to verifyCode and the second to changePhoneV1, each
					// under the prefix chosen by isCompany.
					if (isVerOld) {
						// 企业端修改新手机号
						if (isCompany) {
							return WebUtil.doPost("company/updatePhone/changePhoneV1",
									map);
						} // 分包商修改新手机号
						else {
							return WebUtil.doPost(
									"subcontractor/updatePhone/changePhoneV1", map);
						}
					} else {
						// 企业端验证旧手机验证码
						if (isCompany) {
							return WebUtil.doPost(
									"company/updatePhone/verifyCode", map);
						} else {
							return WebUtil.doPost(
									"subcontractor/updatePhone/verifyCode", map);
						}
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
				super.onPostExecute(result);
				if (result == null) {
					// A null result means the post threw; this covers both stages.
					showToastMsgShort("验证码发送失败");
				} else {
					try {
						JSONObject jo = new JSONObject(result);
						// Compared as a string, and org.json's getString also turns a numeric 1
						// into "1", so either form counts as success.
						if (jo.getString("respCode").equals("1")) {
							// 旧手机号验证通过后切换为输入新手机号
							if (isVerOld) {
								showToastMsgShort("新手机号修改成功");
								finish();
							} else {
								showToastMsgShort("旧手机号验证成功");
								// Resets the send button so a code can be requested at once for
								// the new number.
								mSendBtn.initBtn();
								etPhone.setHint("请输入新手机号");
								etPhone.setText("");
								etVerCode.setText("");
								etPhone.setEnabled(true);
								// Flipped last, after the fields are cleared, so the next send and
								// submit use the new-number endpoints.
								isVerOld = true;
							}
						} else {
							// Failure in either stage shows the server's entry.respMsg; isVerOld
							// is left unchanged.
							String msg = jo.getJSONObject("entry").getString(
									"respMsg");
							showToastMsgShort(msg);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}.execute();
	}
}
