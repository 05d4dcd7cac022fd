/*
 * Lets the signed-in user change their password. check() validates the three inputs on the UI
 * thread and stores the trimmed text in oldPwd/newPwd/newPwd2, which the background task reads
 * later. sumbit() then runs an AsyncTask that shows a loading dialog and posts the Base64-encoded
 * passwords with the user's subcontractor and role ids. Back on the UI thread it shows the
 * server's message. On response code 1 it may store the new password through LoginServer2 and
 * closes the screen.
 */
package com.miretor.gomeet.activity.userinfo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.service.LoginServer2;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.ClearEditText;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码的Activity
 * 
 */
public class ModPwActivity extends BaseActivity {
	/**
	 * Input widgets for the current password, the new password and its confirmation; their text is
	 * read only inside check().
	 */
	private ClearEditText oldPW;
	private ClearEditText newPW;
	private ClearEditText newPW2;
	private TextView submit;
	/**
	 * Trimmed copies of the three inputs, written by check() on the UI thread and read by the
	 * background task, so check() must run before the task starts.
	 */
	private String oldPwd;
	private String newPwd;
	private String newPwd2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mod_password);
		buildTitle();
		initView();
	}

	/**
	 * 创建标题栏
	 */
	private void buildTitle() {
		TextView title = (TextView) findViewById(R.id.center_view);
		title.setText("修改密码");
		// 隐藏右边按钮
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	private void initView() {
		oldPW = (ClearEditText) findViewById(R.id.mod_pw_current);
		newPW = (ClearEditText) findViewById(R.id.mod_pw_new);
		newPW2 = (ClearEditText) findViewById(R.id.mod_pw_confirm);
		submit = (TextView) findViewById(R.id.tv_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sumbit();
			}
		});
	}

	/**
	 * Nothing happens when check() fails; each call that passes it creates and starts a new
	 * request task.
	 */
	protected void sumbit() {
		boolean isCanMod = check();
		if (isCanMod) {
			AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

				private MyLoadingDialog mDialog;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					mDialog = new MyLoadingDialog(ModPwActivity.this);
					mDialog.setTitle("请稍等");
					mDialog.setMessage("正在提交数据");
					mDialog.show();
				}

				@Override
				protected String doInBackground(Void... params) {
					String result = null;

					try {
						Map<String, String> map = new HashMap<String, String>();
						map.put("subcontractorId", User.getInstance().getSubcontractorid());
						// Each password is sent as Base64 of its bytes in the platform default
						// charset; the DEFAULT flag also appends a trailing newline to the encoded
						// text.
						map.put("oldPassword", Base64.encodeToString(oldPwd.getBytes(), Base64.DEFAULT));
						map.put("newPassword", Base64.encodeToString(newPwd.getBytes(), Base64.DEFAULT));
						map.put("confirmPassword", Base64.encodeToString(newPwd2.getBytes(), Base64.DEFAULT));
						map.put("roleId", User.getInstance().getRoleId());

						if (CodeContants.RODEID_CONTRACTOR_CHILD.equals(User.getInstance().getRoleId())) {
							result = WebUtil.doPost("subcontractor/myinfo/updatepassV1", map);
						} else {
							result = WebUtil.doPost("subcontractor/myinfo/updatepassV1", map);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					return result;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					mDialog.dismiss();
					if (result == null) {
						showToastMsgShort("请求失败，请重试");
					} else {
						try {
							JSONObject jo = new JSONObject(result);
							// getRespCode is inherited from BaseActivity; the entry.respMsg text
							// is shown whatever the code, and only code 1 is treated as success.
							int respCode = getRespCode(jo);
							String respMsg = jo.getJSONObject("entry").getString("respMsg");
							showToastMsgShort(respMsg);
							if (respCode == 1) {
								// 成功后，若已记住密码则保存新密码
								LoginServer2 ls = new LoginServer2();
								// newPwd is passed to savePwd only when isChecked returns true;
								// otherwise nothing is stored locally.
								boolean isChecked = ls.isChecked(ModPwActivity.this);
								if (isChecked) {
									ls.savePwd(ModPwActivity.this, newPwd);
								}
								// On any other code the activity stays open so the user can
								// correct the input and try again.
								finish();
							}
						} catch (JSONException e) {
							// A malformed reply is only logged; the dialog has already been
							// dismissed by then.
							e.printStackTrace();
						}
					}
				}

			};
			task.execute();
		}
	}

	/*
	 * 验证输入密码的合法性
	 */
	protected boolean check() {
		// Text is trimmed first, so leading or trailing spaces never count toward the length rule.
		oldPwd = oldPW.getText().toString().trim();
		newPwd = newPW.getText().toString().trim();
		newPwd2 = newPW2.getText().toString().trim();
		// Rules are checked in order and only the first failure is shown, e.g. new "abc12" fails
		// the six-character minimum, "abc123" confirmed as "abc124" fails the match, and "abc123"
		// twice passes.
		if (oldPwd == null || oldPwd.length() == 0) {
			Toast.makeText(this, "请输入旧密码", Toast.LENGTH_LONG).show();
		} else if (newPwd == null || newPwd.length() < 6) {
			Toast.makeText(this, "请输入长度至少6位的新密码", Toast.LENGTH_LONG).show();
		} else if (newPwd2 == null || !newPwd2.equals(newPwd)) {
			Toast.makeText(this, "两次输入的新密码不一致，请检查", Toast.LENGTH_LONG).show();
		} else {
			return true;
		}
		return false;
	}

}
