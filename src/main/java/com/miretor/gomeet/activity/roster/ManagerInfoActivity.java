/*
 * Shows one subcontractor's account and contact details, taking name, id and projectId from the
 * starting intent. onCreate reads the extras first, because the title uses name and the background
 * request posts id as subcontractorId. The answer's subcontractorInfo object is passed to show,
 * which fills the edit fields. The workers button forwards the same three extras to
 * MyWokerActivity.
 */
package com.miretor.gomeet.activity.roster;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司项目经理信息
 */
public class ManagerInfoActivity extends Activity {

	private EditText etNick;
	private EditText etName;
	private EditText etIdNum;
	private EditText etEmail;
	private EditText etPhone;
	private TextView btWorkers;

	private EditText etSex;
	private EditText etAge;
	private EditText etBank;
	private EditText etBankNum;
	private EditText etPost;

	private String id;
	private String projectId;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_info);
		getExtraInfo();
		buildTitle();
		initView();
		initData();
	}

	private void getExtraInfo() {
		name = getIntent().getStringExtra("name");
		id = getIntent().getStringExtra("id");
		projectId = getIntent().getStringExtra("projectId");
	}

	private void buildTitle() {
		TextView title = (TextView) findViewById(R.id.center_view);
		title.setText(name);
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	private void initView() {
		etNick = (EditText) findViewById(R.id.act_manager_info_nick);
		etName = (EditText) findViewById(R.id.act_manager_info_name);
		etIdNum = (EditText) findViewById(R.id.act_manager_info_idnum);
		etEmail = (EditText) findViewById(R.id.act_manager_info_email);
		etPhone = (EditText) findViewById(R.id.act_manager_info_phone);
		btWorkers = (TextView) findViewById(R.id.act_manager_info_workers);
		btWorkers.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes name, id and projectId on unchanged, so MyWokerActivity sees the same
				// manager this screen was opened for.
				Intent intent = new Intent(ManagerInfoActivity.this, MyWokerActivity.class);
				intent.putExtra("name", name);
				intent.putExtra("id", id);
				intent.putExtra("projectId", projectId);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is shown before the request and dismissed first in onPostExecute, so
				// it closes for a failed, rejected or unparsable answer alike.
				mDialog = new MyLoadingDialog(ManagerInfoActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在获取数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("subcontractorId", id);
					result = WebUtil.doPost("worker/subcontractorInfo", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Dismissed before parsing, so a JSONException thrown below cannot leave the
				// dialog open.
				mDialog.dismiss();
				System.out.println("公司项目经理个人详情"+result);
				if (result == null) {
					Toast.makeText(ManagerInfoActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						final JSONObject jsonObj = new JSONObject(result);
						final int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj2 = jsonObj.getJSONObject("entry");
						// respCode 1 means success; any other code shows the server's respMsg,
						// read from entry, instead.
						if (respCode==1) {
							// The details sit one level deeper, under entry.subcontractorInfo; a
							// missing object throws JSONException, which is only logged.
							JSONObject jsonObj3 = jsonObj2.getJSONObject("subcontractorInfo");
							final String account = JsonUtils.getJsonValue(jsonObj3, "account", null);
							final String contractName = JsonUtils.getJsonValue(jsonObj3, "contractName", null);
							final String sex = JsonUtils.getJsonValue(jsonObj3, "sex", null);
							final String idNumber = JsonUtils.getJsonValue(jsonObj3, "idNumber", null);
							final String contractEmail = JsonUtils.getJsonValue(jsonObj3, "contractEmail", null);
							final String contractPhone = JsonUtils.getJsonValue(jsonObj3, "contractPhone", null);
							// The post and bank slots receive empty strings, and age receives 1.
							show(account,contractName,sex,idNumber,"", "", contractEmail, contractPhone, 1);
						}else{
							String respMsg = jsonObj2.getString("respMsg");
							Toast.makeText(ManagerInfoActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}.execute();
	}

	/**
	 * Writes the account, name, ID number, email and phone into their edit fields.
	 */
	private void show(String account,String name,String sex,String idNum,String post,
			String bank,String email,String phone,int age) {
		etNick.setText(account);
		etName.setText(name);
		etIdNum.setText(idNum);
		etEmail.setText(email);
		etPhone.setText(phone);
	}
}
