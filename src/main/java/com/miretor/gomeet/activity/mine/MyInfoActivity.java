/*
 * Shows the signed-in user's profile and identity-verification state, and routes taps to the edit,
 * password, ID-scan and logout flows. onCreate binds the views once, and onResume reruns initData
 * each time the screen returns, so values changed in the edit screens are fetched again. initData
 * loads the profile off the main thread. It then fills the text views, the email badge, one of
 * three verification layouts and the avatar. Those layouts also decide whether the name row is
 * clickable, and exit clears the local session and opens the guide screen.
 */
package com.miretor.gomeet.activity.mine;

import android.accounts.NetworkErrorException;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class MyInfoActivity extends BaseActivity {
	private TextView tvName;
	private TextView tvEmail;
	private TextView tvPhone;
	private TextView tvEmailState;

	/**
	 * Filled from the profile's idNumber field on each successful load.
	 */
	private TextView tvidNumber;
	/**
	 * Scan entry block, visible in the unverified and failed states and hidden once verification
	 * has passed.
	 */
	private LinearLayout lin_idNum;

	/**
	 * Name row, starts non-clickable; only the unverified and failed views make it clickable, and
	 * that clickability decides whether the rename tap reaches myclick.
	 */
	private LinearLayout rel_info_name;
	private TextView tv_hint_idNum;

	//身份验证
	private RelativeLayout rel_idNum;
	/**
	 * Status text and its action hint, both rewritten by whichever of the three verification views
	 * initData picks.
	 */
	private TextView tv_idnot;
	private TextView tv_idnot_flag;
	/**
	 * Edit arrow beside the name, shown only while the name can still be changed.
	 */
	private ImageView iv_name_right;
	private ImageView iv_photo;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mine_myinfo);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just the first, so returning from an edit screen refreshes all
		// fields from the server.
		initData();
	}

	private void buildTitleBar() {
		TextView titleView = (TextView) findViewById(R.id.center_view);
		titleView.setText("我的资料");
		//隐藏右边按钮
		findViewById(R.id.right_view).setVisibility(View.GONE);

	}

	/**
	 * Dispatches taps by view id; ids not listed fall through to default and do nothing.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.rl_editemail:
			startActivity(new Intent(this, EmailEditActivity.class));
			break;
		case R.id.rl_editphone:
			Intent intent = new Intent(this, PhoneEditStepOneActivity.class);
			// Passes the phone currently shown, trimmed, so the phone edit flow starts from the
			// value last loaded.
			intent.putExtra("mphone", tvPhone.getText().toString().trim());
			startActivity(intent);
			break;
		case R.id.rl_editwpass:
			startActivity(new Intent(this, ModPwActivity.class));
			break;
		case R.id.btn_exit:
			exit();
			break;
			//身份验证点击事件
		case R.id.rl_not_idnum:
			//scan fontidnum
			openActivity(SensetimeScanIdNumberFrontContraAvaluActivity.class);
			break;
		case R.id.lin_user_info_name:
			//跳转至修改姓名页面
			Intent intentName = new Intent(this,NameEditActivity.class);
			// Passes the displayed name as the starting value for the rename screen; this case
			// fires only while the name row is clickable.
			intentName.putExtra("mName",tvName.getText().toString().trim());
			startActivity(intentName);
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
						Intent intentScanContra = new Intent(MyInfoActivity.this, ScanIdNumberFrontContraAvaluActivity.class);
						intentScanContra.putExtra("mName", tvName.getText().toString().trim());
						startActivity(intentScanContra);
					}
				})
				.setNegativeButton("取消", null)
				.show();

	}

	/**
	 * Binds all views once; the name row is locked here until initData has loaded a verification
	 * status that allows editing.
	 */
	private void initView() {
		tvName = (TextView) findViewById(R.id.activity_natural_name);

		//身份验证状态
		tv_idnot = (TextView) findViewById(R.id.activity_natural_idnot);
		tv_idnot_flag = (TextView) findViewById(R.id.tv_idnot_flag);

		tvidNumber = (TextView) findViewById(R.id.activity_natural_id_num);

		tvEmail = (TextView) findViewById(R.id.activity_natural_email);
		tvPhone = (TextView) findViewById(R.id.activity_natural_phone);
		tvEmailState = (TextView) findViewById(R.id.activity_natural_emailstate);

		tv_hint_idNum = (TextView) findViewById(R.id.tv_hint_idnum);
		lin_idNum = (LinearLayout) findViewById(R.id.lin_idnum_backg);
		rel_idNum = (RelativeLayout) findViewById(R.id.rl_mod_idnum);

//用户名
		rel_info_name = (LinearLayout) findViewById(R.id.lin_user_info_name);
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

		tv_idnot.setText("身份已验证");
		tv_idnot_flag.setText("不需要扫描");

		// Verified state swaps the scan block for the ID-number row and hint, so no further scan
		// can be started from this screen.
		lin_idNum.setVisibility(View.GONE);
		rel_idNum.setVisibility(View.VISIBLE);
		tv_hint_idNum.setVisibility(View.VISIBLE);

		iv_name_right.setVisibility(View.GONE);
		// A verified name is locked, matching the hidden edit arrow.
		rel_info_name.setClickable(false);

	}

	/**
	 * 未验证
	 */
	private void showIsNotIdNumValiateView() {

		tv_idnot.setText("身份未验证");
		tv_idnot_flag.setText("扫描身份证验证");

		// Unverified state shows the scan block and hides the ID row and hint; the failed view
		// uses the same layout with different texts.
		lin_idNum.setVisibility(View.VISIBLE);
		rel_idNum.setVisibility(View.GONE);
		tv_hint_idNum.setVisibility(View.GONE);

		iv_name_right.setVisibility(View.VISIBLE);
		// An unverified user may still rename, so the row becomes clickable.
		rel_info_name.setClickable(true);
	}

	/**
	 * 身份验证失败
	 */
	private void showIdNumValiateFaileView() {

		tv_idnot.setText("身份验证未通过");
		tv_idnot_flag.setText("重新扫描身份证");

		// Failed verification reopens the scan block so the user can scan again, and the name
		// stays editable.
		lin_idNum.setVisibility(View.VISIBLE);
		rel_idNum.setVisibility(View.GONE);
		tv_hint_idNum.setVisibility(View.GONE);

		iv_name_right.setVisibility(View.VISIBLE);
		rel_info_name.setClickable(true);
	}

	/**
	 * Fetches the profile on a background thread and applies it in onPostExecute on the main
	 * thread, since views may only change there.
	 */
	private void initData() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			};

			@Override
			protected String doInBackground(Void... params) {
				// Every caught exception leaves s as null, which onPostExecute treats as a network
				// failure.
				String s = null;
				try {
					s = WebUtil.doGet("subcontractor/myinfo/querySubcontractorV1", null);
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				return s;
			};

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// A null body only means the request threw; a server error still arrives as a
				// non-null body and is handled below.
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// entry is read before respCode is checked, so a response without entry
						// throws JSONException, is only printed, and leaves the screen unchanged.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						// Any code other than 1 leaves every field as it was, without a message.
						if (respCode == 1) {
							JSONObject jsonArry = jsonObj1.getJSONObject("subcontractorInfo");

							tvName.setText(JsonUtils.getJsonValue(jsonArry, "contractName", null));
							tvidNumber.setText(JsonUtils.getJsonValue(jsonArry, "idNumber", null));
							tvEmail.setText(JsonUtils.getJsonValue(jsonArry, "contractEmail", null));
							tvPhone.setText(JsonUtils.getJsonValue(jsonArry, "contractPhone", null));

							// Only an exactly empty email counts as "not filled"; a null from the
							// helper falls into the verification-state branch instead.
							String email = JsonUtils.getJsonValue(jsonArry, "contractEmail", null);
							if ("".equals(email)) {
								tvEmailState.setText("邮箱未填写");
								tvEmailState.setVisibility(View.VISIBLE);
							} else {
								String emailState;
								// A missing or JSON-null companyState becomes "", so the "not
								// verified" badge shows; only "02" hides it.
								if (!jsonArry.isNull("companyState")) {
									emailState = jsonArry.getString("companyState");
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

							//身份验证状态：01未验证，02已验证，03验证失败
							String vailStatus = JsonUtils.getJsonValue(jsonArry, "vailStatus", null);
							// Values other than 01, 02 and 03, or a missing field, match no branch
							// and leave whichever layout was last applied.
							if ("01".equals(vailStatus)) {
								showIsNotIdNumValiateView();

							} else if ("02".equals(vailStatus)) {
								showIsIdNumValiateView();

							} else if ("03".equals(vailStatus)) {//03验证失败
								showIdNumValiateFaileView();
							}

							//显示头像
							String idimage = JsonUtils.getJsonValue(jsonArry, "idimage", null);
							// No image path means the bundled default portrait; otherwise the
							// stored relative path is loaded as a circle.
							if(idimage == null || "".equals(idimage)){
								iv_photo.setImageResource(R.drawable.icon_portrait_big_new);
							}else{
								// idimage is a relative key appended to a fixed storage host, so
								// the server must send it without a leading host.
								Glide.with(MyInfoActivity.this)
										.load("https://gymspic1.oss-cn-shanghai.aliyuncs.com/" + idimage)
										.transform(new GlideCircleTransform(MyInfoActivity.this))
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
	 * Logs out locally only, with no server call: it clears the user singleton, stored password,
	 * login type, login flag and token.
	 */
	private void exit() {
		User.getInstance().clearAll();
		LoginServer2 ls = new LoginServer2();
		ls.savePwd(MyInfoActivity.this, "");

		User.getInstance().setLoginType(CodeContants.LOGIN_TYPE_LOGINNOT);
		SavedSharedPreferences.getInstance().setLogin(false);
		User.getInstance().setToken("");

		// 显示未登录状态的首页
				Intent intent = new Intent(MyInfoActivity.this,GuideNewActivity.class);
				startActivity(intent);
				// Finishing removes this screen from the back stack, so Back from the guide screen
				// does not reopen the logged-out profile.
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
