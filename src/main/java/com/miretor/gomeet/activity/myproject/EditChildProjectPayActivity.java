/*
 * Edits a sub-project's pay. The field is prefilled from the "projectPay" extra. On submit, a
 * non-empty trimmed value is returned as the "projectPay" extra with result code 3 and the screen
 * closes, and EditChildProjectActivity reads that code for its request 2. updateProjectPay instead
 * posts the pay with an empty scope, and it returns the same result only after the server answers
 * with respCode 1.
 */
package com.miretor.gomeet.activity.myproject;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑工程款页面
 */
public class EditChildProjectPayActivity extends BaseActivity {
	private EditText et_projectPay;
        /**
         * Both ids come from the intent and are used only to build the updateProjectPay request.
         */
        private String projectId, subcontractorId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_editchildprojectpay);
		buildTitleBar();
		initView();
		initData();
	}

	private void initView() {
		et_projectPay = (EditText) findViewById(R.id.ce_project_pay);
	}

	private void initData() {
		Intent intent = getIntent();
                projectId = intent.getStringExtra("projectId");
                subcontractorId = intent.getStringExtra("subcontractorId");
		et_projectPay.setText(intent.getStringExtra("projectPay"));
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("编辑工程款");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			// A blank or whitespace-only value shows a toast and leaves the screen open, returning
			// nothing.
			if (TextUtils.isEmpty(et_projectPay.getText().toString().trim())) {
				showToastMsgShort("请填写工程款");
			} else {
                            Intent intent = new Intent();
                            intent.putExtra("projectPay", et_projectPay.getText().toString().trim());
                            // Result code 3 is the value EditChildProjectActivity checks before it
                            // updates its pay field.
                            setResult(3, intent);
                            finish();
                        }
			break;
		default:
			break;
		}
	}

        /**
	 *  提交修改后的工程款
         */
	private void updateProjectPay(final String projectPay) {
		// An empty pay is rejected before any request is made.
		if (TextUtils.isEmpty(projectPay)) {
			showToastMsgShort("请填写工程款");
		} else {
			new AsyncTask<Void, Void, String>() {
				private MyLoadingDialog mDialog;

				protected void onPreExecute() {
					super.onPreExecute();
					mDialog = new MyLoadingDialog(EditChildProjectPayActivity.this);
					mDialog.setTitle("请稍等");
					mDialog.setMessage("正在刷新数据");
					mDialog.setCanceledOnTouchOutside(false);
					mDialog.show();
				};

				@Override
				protected String doInBackground(Void... params) {
					Map<String, String> map ;
					try {
                                                map = new HashMap<String, String>();
                                                Map<String, String> mapTemp = new HashMap<String, String>();
                                                mapTemp.put("projectId", projectId);
                                                mapTemp.put("subcontractorId", subcontractorId);
                                                // Scope is sent as an empty string next to the pay
                                                // in the same JSON "params" field that the full edit
                                                // uses.
                                                mapTemp.put("projectSocpe", "");
                                                mapTemp.put("projectPay", projectPay);
                                                map.put("params", new Gson().toJson(mapTemp));
                                                return WebUtil.doPost("subproject/subcontract/updateProjectScopeOrMoney", map);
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
						showToastMsgShort("网络异常，请检查网络");
					} else {
						try {
							JSONObject jsonObj = new JSONObject(result);
							// respCode is read directly with getInt, so a reply without it throws
							// JSONException and the screen stays open.
							int respCode = jsonObj.getInt("respCode");
							JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
							if (respCode == 1) {
								showToastMsgShort("修改成功");
                                                                // Returns the same extra and result code 3 as the
                                                                // submit path, so the caller handles both paths
                                                                // alike.
                                                                Intent intent = new Intent();
                                                                intent.putExtra("projectPay", projectPay);
                                                                setResult(3, intent);
                                                                finish();
							} else {
								showToastMsgShort(jsonObj1.getString("respMsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			}.execute();
		}
	}
}
