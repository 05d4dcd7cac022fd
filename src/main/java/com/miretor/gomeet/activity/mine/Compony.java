/*
 * Shows which company the account is bound to and lets the user bind another or unbind the current
 * one. loadData runs on every resume: it fetches the binding with a GET and switches the shared
 * views between a bound panel (lin_bind plus titles) and a lone bind button. Both bind buttons
 * open ComponyList, and when that screen closes this one resumes and reloads. Unbinding is
 * confirmed in a dialog, then posted by netUnBindCompany, which flips the same views back to the
 * unbound state without reloading. Each request runs in an AsyncTask: the network call happens off
 * the main thread, and the views change in onPostExecute.
 */
package com.miretor.gomeet.activity.mine;

import android.accounts.NetworkErrorException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class Compony extends BaseActivity{
	private String from_where;
	private Intent intent;
	private TextView tv_company_title,tv_company_title_down;
	private LinearLayout lin_bind;
	
	/**
	 * These fields are filled from the entry of a respCode 1 lookup reply, and a JSON null is
	 * stored as an empty string. Only companyName and mountStat decide what the views show.
	 */
	private String companyId;
	private String companyName;
	private String mountStat;
	private String hasBind;
	private String respMsg;
	private String c_name;
	private TextView btn_bind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_act_compony);
		buildTitleBar();
		initView();
	};

	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloading here rather than only in onCreate makes a bind done in ComponyList visible as
		// soon as the user comes back.
		loadData();
	}
	
	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("公司绑定");
		View rightView = findViewById(R.id.right_view);
		rightView.setVisibility(View.INVISIBLE);
	}

	private void initView() {
		btn_bind = (TextView) findViewById(R.id.btn_compony_bind);
		tv_company_title = (TextView) findViewById(R.id.tv_company_title);
		tv_company_title_down = (TextView) findViewById(R.id.tv_company_title_down);
		lin_bind = (LinearLayout) findViewById(R.id.lin_layout_bind);
	}

	/**
	 * Dispatches on the clicked view's id. Both bind buttons open the same ComponyList search
	 * screen, while unbind first asks for confirmation.
	 */
	public void myclick(View v) {
		switch (v.getId()) {

		case R.id.btn_compony_bind:
			Intent intent = new Intent(this, ComponyList.class);
			startActivity(intent);
			break;
		case R.id.btn_compony_cancle:
			// Only the positive button triggers the unbind request. The negative button has a null
			// listener, so cancelling sends nothing.
			showCustomAlertDialog("您确定要解除绑定的公司吗？", "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					netUnBindCompany();
				}
			}, "取消", null);
			break;
		case R.id.btn_compony_bindother:
			Intent intent1 = new Intent(this, ComponyList.class);
			startActivity(intent1);
			break;

		}
	}

	// Queries the company currently bound to this account and updates the views
	public void loadData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				String content = null;
				try {
					// Any caught exception leaves content null, which onPostExecute turns into the
					// network error toast.
					content = WebUtil.doGet("subcontractor/mount/myCompanyV1", null);
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return content;
			}

			@SuppressWarnings("unused")
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("已查询公司绑定" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// entry is read before respCode is checked. A reply without an entry
						// object therefore throws JSONException and leaves every view as it was.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");

						if (respCode == 1) {
							if(!jsonObj1.isNull("companyId")){
								companyId = jsonObj1.getString("companyId");
							}else{
								companyId = "";
							}
							if(!jsonObj1.isNull("companyName")){
								companyName = jsonObj1.getString("companyName");
							}else{
								companyName = "";
							}
							if(!jsonObj1.isNull("mountStat")){
								mountStat = jsonObj1.getString("mountStat");
							}else{
								mountStat = "";
							}
							if(!jsonObj1.isNull("hasBind")){
								hasBind = jsonObj1.getString("hasBind");
							}else{
								hasBind = "";
							}
							if(!jsonObj1.isNull("respMsg")){
								respMsg = jsonObj1.getString("respMsg");
							}else{
								respMsg = "";
							}
							
							// A non-empty companyName means a company is bound, so the bound panel
							// replaces the bind button. With mountStat "0" the second title line
							// is shown and with "1" it is hidden. Any other value leaves the title
							// text and that line's visibility as they were.
							if (companyName != null && !"".equals(companyName)) {
								lin_bind.setVisibility(View.VISIBLE);
								btn_bind.setVisibility(View.GONE);
								if("0".equals(mountStat)){
									tv_company_title.setText(companyName);
									tv_company_title_down.setVisibility(View.VISIBLE);
								}else if("1".equals(mountStat)){
									tv_company_title.setText(companyName);
									tv_company_title_down.setVisibility(View.GONE);
								}
							} else {
								// No company name resets the screen to the unbound state, where
								// only the bind button is visible.
								tv_company_title.setText("");
								tv_company_title_down.setVisibility(View.GONE);
								lin_bind.setVisibility(View.GONE);
								btn_bind.setVisibility(View.VISIBLE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
	
	// Removes the binding to the current company
	public void netUnBindCompany() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				String content = null;
				try {
					// Only ClientProtocolException and IOException are caught here, and either one
					// makes the result null.
					content = WebUtil.doPost("subcontractor/mount/unbindCompanyV1", null);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return content;
			}

			@SuppressWarnings("unused")
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("解除公司绑定" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");

						// Success switches the views to the unbound state locally. Fields such as
						// companyName keep their old values until the next loadData.
						if (respCode == 1) {
							showToastMsgShort("解除公司成功");
							tv_company_title_down.setVisibility(View.GONE);
							tv_company_title.setText("");
							lin_bind.setVisibility(View.GONE);
							btn_bind.setVisibility(View.VISIBLE);
						} else {
							// A reply that is not respCode 1 shows the server's respMsg from
							// entry. If that key is missing, the JSONException is caught below and
							// no toast appears.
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
