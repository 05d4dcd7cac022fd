/*
 * Registers a new pad device under a project. The launching Intent carries the project ID in its
 * "projectId" extra. The user types a device name and can generate a random 10-character code.
 * myclick dispatches taps by view ID; saving posts the project ID, name and code to
 * "padCode/addPadCode" on an AsyncTask. The reply's respCode decides whether the screen closes.
 */
package com.miretor.gomeet.activity.accountbook;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.StringCodeCreaterUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class AddHardwardActivity extends BaseActivity {

	private LinearLayout lin_hint;
	private TextView tvbtn_cretecode;
	private TextView tv_code;
	private EditText et_padname;
	// 项目ID
	private String mProjectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before buildTitleBar and initView, because both look up their
		// views by ID in it.
		setContentView(R.layout.act_add_hardware);

		buildTitleBar();
		initView();
	}

	/**
	 * 构建标题
	 */
	private void buildTitleBar() {
		TextView tvTitle = (TextView) findViewById(R.id.center_view);
		tvTitle.setText("添加硬件");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		// 获取项目ID
		mProjectId = getIntent().getStringExtra("projectId");

		et_padname = (EditText) findViewById(R.id.et_addhardware_padname);
		tv_code = (TextView) findViewById(R.id.tv_hardware_code);
		tvbtn_cretecode = (TextView) findViewById(R.id.tvbtn_addhardware_createcode);
		lin_hint = (LinearLayout) findViewById(R.id.lin_addhardware_hint);
	}

	/**
	 * Handles three view IDs: generate code, save and cancel. Any other ID falls through to
	 * default and does nothing.
	 */
	public void myclick(View v) {
		switch (v.getId()) {

		case R.id.tvbtn_addhardware_createcode:
			// 生成设备串码
			tv_code.setText(StringCodeCreaterUtils.getRandomString(10));
			// 显示备注
			lin_hint.setVisibility(View.VISIBLE);
			// After the first code, the button's label changes so that tapping it again replaces
			// the code with a new random one.
			tvbtn_cretecode.setText("重新生成设备随机串码");
			break;
		case R.id.tvbtn_addhardware_savehardware:
			// 保存
			String mpadName = et_padname.getText().toString().trim();
			// The name is trimmed first, so input made only of spaces is rejected here just like
			// empty input.
			if (mpadName == null || "".equals(mpadName)) {
				Toast.makeText(this, "请输入设备名称", Toast.LENGTH_SHORT).show();
			} else {
				addPad();
			}
			break;
		case R.id.tvbtn_addhardware_cancle:
			// 取消
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 新增PAD
	 */
	public void addPad() {

		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("projectId", mProjectId);
				// Name and code are read from the views again when the task runs, so the trimmed
				// text of both views at that moment is what gets sent.
				map.put("padname", et_padname.getText().toString().trim());
				map.put("padcode", tv_code.getText().toString().trim());
				try {
					// If either IOException variant is thrown, the stack trace is printed and null
					// is returned, which onPostExecute reports as a network error.
					return WebUtil.doPost(
							"padCode/addPadCode", map);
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

				System.out.println("新增PAD" + result);
				if (result == null) {
					Toast.makeText(AddHardwardActivity.this, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();

				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// respCode is compared as a string. If "respCode", "entry" or
						// "entry.respMsg" is missing, a JSONException is thrown and only logged,
						// so no toast appears.
						String respCode = jsonObj.getString("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");

						if ("1".equals(respCode)) {
							// Only respCode "1" closes the screen. Every branch shows the server's
							// respMsg.
							finish();
							Toast.makeText(AddHardwardActivity.this, respMsg,
									Toast.LENGTH_SHORT).show();

						} else if ("101001".equals(respCode)) {

							Toast.makeText(AddHardwardActivity.this, respMsg,
									Toast.LENGTH_SHORT).show();

						} else {
							Toast.makeText(AddHardwardActivity.this, respMsg,
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}.execute();
	}

}
