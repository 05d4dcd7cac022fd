/*
 * Lets the user change their contact name. The field is prefilled from the "mName" intent extra,
 * and any click routed to myclick submits it. An empty name after trimming is rejected locally
 * with a toast. Otherwise the name is posted in the background under contractName. On respCode 1
 * the screen shows a success toast and closes; on any other code it shows the server's
 * entry.respMsg.
 */
package com.miretor.gomeet.activity.mine;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.WebUtil;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class NameEditActivity extends BaseActivity {
	private TextView tvBtnEdit;
	private EditText tvEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mine_nameedit);
		buildTitleBar();
		initView();
	}

	private void buildTitleBar() {
		TextView tvCenter = (TextView) findViewById(R.id.center_view);
		tvCenter.setText("修改姓名");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void initView() {
		tvEmail = (EditText) findViewById(R.id.activity_natural_email);

		// Prefill comes only from the "mName" extra passed by the caller.
		tvEmail.setText(getIntent().getStringExtra("mName"));

	}

	/**
	 * Every view wired to this handler submits; the view id is not checked.
	 */
	public void myclick(View v) {
		updateEmail();
	}

	private void updateEmail() {
		final String mEmail = tvEmail.getText().toString().trim();
		// Only text that is non-empty after trimming goes on to the request.
		if (mEmail!=null&&!mEmail.equals("")) {


			new AsyncTask<Void, Void, String>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected String doInBackground(Void... params) {
					Map<String, String> map = new HashMap<String, String>();
					// The field is read again on the background thread and trimmed the same way
					// before posting.
					map.put("contractName",tvEmail.getText().toString().trim());
					try {
						return WebUtil.doPost(
								"subcontractor/myinfo/updateContractNameV1",
								map);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					System.out.println("修改姓名"+result);
					super.onPostExecute(result);
					// A null result means the post threw an IOException or ClientProtocolException
					// in doInBackground.
					if (result == null) {
						showToastMsgShort("网络异常，请检查网络");
					} else {

						try {
							JSONObject jsonObj = new JSONObject(result);
							int respCode = getRespCode(jsonObj);
							// entry is required before respCode is checked, so a response without
							// it ends in the caught JSONException with no toast.
							JSONObject jsonObj1 = jsonObj
									.getJSONObject("entry");
							if (respCode == 1) {
								showToastMsgShort("修改成功");
								finish();
							} else {
								// On failure, the server's own message from entry.respMsg is
								// shown.
								showToastMsgShort(jsonObj1.getString("respMsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			}.execute();
		} else {
			showToastMsgShort("请填写姓名");
		}
	}
}
