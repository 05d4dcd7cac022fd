/*
 * Shows a sub-account's profile with the same layout and flow as the main profile screen, but it
 * reads a different endpoint and different field names. onCreate binds the views, and onResume
 * reruns initData so edits made in the email or password screens show up on return. initData posts
 * the stored account id and fills the name, email, phone, email badge and avatar on the main
 * thread when respCode is 1. The ID-verification row only answers with a no-permission toast, and
 * exit clears the local session and opens the guide screen.
 */
package com.miretor.gomeet.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miretor.gomeet.BitmapTransformation.GlideCircleTransform;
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

public class MyInfoAuthorityActivity extends BaseActivity {
	private TextView tvName;
	private TextView tvEmail;
	private TextView tvPhone;
	private TextView tvEmailState;
	private TextView tv_hint_idNum;

	/**
	 * A RelativeLayout here, unlike the main profile screen, so the layout must declare
	 * rl_user_info_name with that type or the cast fails.
	 */
	private RelativeLayout rel_info_name;
	private ImageView iv_name_right;
	private ImageView iv_photo;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mine_myinfo_authority);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	/**
	 * Offers only back, email edit, password change, logout and the ID row; there are no phone or
	 * rename cases on this screen.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.rl_editemail:
			startActivity(new Intent(this, EmailEditActivity.class));
			break;
		case R.id.rl_editwpass:
			startActivity(new Intent(this, ModPwActivity.class));
			break;
		case R.id.btn_exit:
			exit();
			break;
			//身份验证点击事件
		case R.id.rl_not_idnum:
			// The ID-verification row is shown but only answers with a no-permission toast.
			showToastMsgShort("对不起，您无权操作此功能！！");
			break;
		default:
			break;
		}

	}

	/**
	 * 去扫描身份证正面认证
	 */
	private void showToStartScanIdNumActivity() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("此身份实名验证一旦进行不可更改，请确认是否本人验证？")
				.setPositiveButton("验证", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intentScanContra = new Intent(MyInfoAuthorityActivity.this, ScanIdNumberFrontContraAvaluActivity.class);
						intentScanContra.putExtra("mName", tvName.getText().toString().trim());
						startActivity(intentScanContra);
					}
				})
				.setNegativeButton("取消", null)
				.show();

	}

	/**
	 * Binds views once; this layout has no ID-number or scan-block views, so only the hint and the
	 * name row take part in verification display.
	 */
	private void initView() {
		tvName = (TextView) findViewById(R.id.activity_natural_name);

		tvEmail = (TextView) findViewById(R.id.activity_natural_email);
		tvPhone = (TextView) findViewById(R.id.activity_natural_phone);
		tvEmailState = (TextView) findViewById(R.id.activity_natural_emailstate);

		tv_hint_idNum = (TextView) findViewById(R.id.tv_hint_idnum);

//用户名
		rel_info_name = (RelativeLayout) findViewById(R.id.rl_user_info_name);
		iv_name_right = (ImageView) findViewById(R.id.iv_name_right);

		//头像
		iv_photo = (ImageView) findViewById(R.id.iv_face_photo);

		//名字不可点击
		rel_info_name.setClickable(false);

	}

	/**
	 * 身份验证通过
	 */
	private void showIsIdNumValiateView() {

		tv_hint_idNum.setVisibility(View.VISIBLE);

		rel_info_name.setClickable(false);

	}

	/**
	 * 未验证
	 */
	private void showIsNotIdNumValiateView() {


		tv_hint_idNum.setVisibility(View.GONE);

		rel_info_name.setClickable(true);
	}


	/**
	 * Same background-fetch and main-thread update pattern as the main profile screen, but via
	 * POST with the account id.
	 */
	private void initData() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			};

			@Override
			protected String doInBackground(Void... params) {

				Map<String, String> map = new HashMap<String, String>();
				// The account id is read from the user singleton when the task runs; if it is not
				// set yet, the request carries whatever value the singleton holds.
				map.put("accountId", User.getInstance().getSubcontractorid());
				try {
					// Any caught exception leads to the final null return, which onPostExecute
					// reports as a network error.
					return WebUtil.doPost("subAccount/myInfo/queryAccountInfo", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			};

			@Override
			protected void onPostExecute(String result) {

				// Prints the raw response, or "null", to standard output before it is parsed.
				System.out.println("我的信息"+result);
				super.onPostExecute(result);

				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// Read before the respCode check, so a reply without entry ends in the
						// catch block and nothing on screen changes.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONObject jsonArry = jsonObj1.getJSONObject("subcontractorInfo");

							// Sub-account fields are name, email and phone, not the
							// contract-prefixed keys used by the main profile screen.
							tvName.setText(JsonUtils.getJsonValue(jsonArry, "name", null));
							tvEmail.setText(JsonUtils.getJsonValue(jsonArry, "email", null));
							tvPhone.setText(JsonUtils.getJsonValue(jsonArry, "phone", null));

							String email = JsonUtils.getJsonValue(jsonArry, "email", null);
							// An empty email shows "not filled"; a null from the helper falls
							// through to the status check below.
							if ("".equals(email)) {
								tvEmailState.setText("邮箱未填写");
								tvEmailState.setVisibility(View.VISIBLE);
							} else {
								String emailState;
								// Missing or JSON-null emailStatus becomes "", which shows the
								// "not verified" badge; only "02" hides it.
								if (!jsonArry.isNull("emailStatus")) {
									emailState = jsonArry.getString("emailStatus");
								} else {
									emailState = "";
								}

								if ("02".equals(emailState)) {
									tvEmailState.setVisibility(View.GONE);
								} else {
									tvEmailState.setText("邮箱未验证");
									tvEmailState.setVisibility(View.VISIBLE);

								}
							}

							//显示头像
							String idimage = JsonUtils.getJsonValue(jsonArry, "idimage", null);
							// Empty or missing image path falls back to the default portrait;
							// otherwise the relative key is loaded as a circle.
							if(idimage == null || "".equals(idimage)){
								iv_photo.setImageResource(R.drawable.icon_portrait_big_new);
							}else{
								Glide.with(MyInfoAuthorityActivity.this)
										.load("https://gymspic1.oss-cn-shanghai.aliyuncs.com/" + idimage)
										.transform(new GlideCircleTransform(MyInfoAuthorityActivity.this))
										.into(iv_photo);
							}

						}

					} catch (JSONException e) {
						e.printStackTrace();

					}

				}
			};
		}.execute();
	}
	/**
	 * Clears the user singleton, stored password, login type, login flag and token locally before
	 * opening the guide screen.
	 */
	private void exit() {
		User.getInstance().clearAll();
		LoginServer2 ls = new LoginServer2();
		ls.savePwd(MyInfoAuthorityActivity.this, "");

		User.getInstance().setLoginType(CodeContants.LOGIN_TYPE_LOGINNOT);
		SavedSharedPreferences.getInstance().setLogin(false);
		User.getInstance().setToken("");

		// 显示未登录状态的首页
				Intent intent = new Intent(MyInfoAuthorityActivity.this,GuideNewActivity.class);
				startActivity(intent);
				// Finishing keeps Back from returning to this profile after logout.
				finish();
	}

	private void exitNet() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			};

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();

					return WebUtil.doPost("subcontractor/logout", map);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				return null;
			};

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
							exit();

						} else {
							showToastMsgShort(jsonObj1.getString("respMsg"));

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			};
		}.execute();
	}

}
