/*
 * Lets a user scan worker tags and look up those workers. On creation it opens HXUHFActivity with
 * request code 0 and waits for its result. A non-empty list of scanned ids is posted to the
 * server, and the reply fills the worker list. An empty list, a start failure or a back result
 * closes the screen. Tapping a worker opens one of three detail screens, chosen by the current
 * user's role and by whether the worker's subcontractor matches the user's own.
 */
package com.miretor.gomeet.activity.uhf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.miretor.gomeet.activity.myworker.WorkerDetailActivityNew;
import com.miretor.gomeet.activity.myworker.WorkerDetailAuthorityActivity;
import com.miretor.gomeet.activity.myworker.WorkerDetailByConpanyActivityNew;
import com.miretor.gomeet.adapter.HXUHFWorkerAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.domain.WorkerInfo;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryWorkerListActivity extends BaseActivity {

	/**
	 * initView runs before setListener because the listener is attached to listview. The scanner
	 * is started last, so list and adapter exist before onActivityResult can call loadData.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_queryworkerlist);
		buildTitleBar();
		initView();
		setListener();
		startActivityForResult(new Intent(QueryWorkerListActivity.this,
				HXUHFActivity.class), 0);
	}
	private void setListener(){
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				Intent intent = null;
				// Role ids are compared as strings. A role other than "2", "3" or "6" leaves
				// intent null and the tap is ignored.
				if(User.getInstance().getRoleId().equals(CodeContants.RODEID_COMPANY)){
					intent = new Intent(QueryWorkerListActivity.this, WorkerDetailByConpanyActivityNew.class);	
					intent.putExtra("subId", list.get(position).getSubcontractorId());
				}
				else if(User.getInstance().getRoleId().equals(CodeContants.RODEID_CONTRACTOR)){
					// Workers of the user's own subcontractor open WorkerDetailActivityNew with no
					// "subId". Any other worker goes to the company-view screen with the worker's
					// subcontractor id.
					if(User.getInstance().getSubcontractorid().equals(list.get(position).getSubcontractorId())){
						intent = new Intent(QueryWorkerListActivity.this, WorkerDetailActivityNew.class);	
					}
					else{
						intent = new Intent(QueryWorkerListActivity.this, WorkerDetailByConpanyActivityNew.class);	
					
						intent.putExtra("subId", list.get(position).getSubcontractorId());
					}
					
				}else if(User.getInstance().getRoleId().equals(CodeContants.RODEID_CONTRACTOR_CHILD)){
					// Child accounts compare against getSubcontractoridOfChild rather than
					// getSubcontractorid, and their own workers open
					// WorkerDetailAuthorityActivity.
					if(User.getInstance().getSubcontractoridOfChild().equals(list.get(position).getSubcontractorId())){
						intent = new Intent(QueryWorkerListActivity.this, WorkerDetailAuthorityActivity.class);
					}
					else{
						intent = new Intent(QueryWorkerListActivity.this, WorkerDetailByConpanyActivityNew.class);
						intent.putExtra("subId", list.get(position).getSubcontractorId());
					}
				}
				
				if(intent == null){
					return;
				}
				// Every branch that built an intent also gets "workerId". position indexes list,
				// the same list instance that was handed to the adapter in initView.
				intent.putExtra("workerId",list.get(position).getWorkerId());
				startActivity(intent);	
				
				
			}
		});
	}
	private void buildTitleBar() {

		((TextView) findViewById(R.id.center_view)).setText("查工人");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private ListView listview;
	/**
	 * Filled only by loadData, which clears and refills it in place.
	 */
	private List<WorkerInfo> list;
	private HXUHFWorkerAdapter adapter;

	// Checks or unchecks every worker in the adapter
	private CompoundButton.OnCheckedChangeListener myCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			List<WorkerInfo> listAdapter = adapter.getList();
			if (listAdapter != null && listAdapter.size() != 0) {
				int len = listAdapter.size();
				for (int i = 0; i < len; i++) {
					listAdapter.get(i).setCheck(isChecked);
					adapter.notifyDataSetChanged();
				}
				return;
			}
		}
	};

	private void initView() {
		listview = (ListView) findViewById(R.id.lv_mine_supplier);
		list = new ArrayList<WorkerInfo>();
		// The adapter receives this list instance, so loadData can change the rows by editing list
		// and calling notifyDataSetChanged.
		adapter = new HXUHFWorkerAdapter(this, list);
		listview.setAdapter(adapter);
	}

	/**
	 * Posts the scanned ids on a background thread and rebuilds list from the reply on the UI
	 * thread.
	 */
	public void loadData(final List<String> listNFCIds) {

		new AsyncTask<Void, Void, String>() {
			
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {

				try {

					Map<String, String> map = new HashMap<String, String>();
					// The ids travel as one JSON array string, so ids "a" and "b" are sent as
					// ["a","b"].
					map.put("NFCIds", new Gson().toJson(listNFCIds));
					return WebUtil.doPost(
							"worker/hander/queryWorkerInfoByNFCIds", map);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A protocol or IO failure returns null, which onPostExecute turns into a
				// network-error toast.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("手持查工人"+result);
				if(result == null){
					showToastMsgShort("网络异常，请检查网络");
					return;
				}
				try {
					JSONObject jsonObj = new JSONObject(result);
					int respCode = getRespCode(jsonObj);
					// "entry" is read before respCode is checked. A reply without it throws
					// JSONException, which is caught below, and the list stays unchanged.
					JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
					if (respCode == 1) {
						// The list is cleared only on success, so an error reply keeps the rows
						// already shown.
						list.clear();

						
						JSONArray jsonArray = jsonObj1.getJSONArray("result");
						for(int i = 0,len = jsonArray.length();i<len;i++){
							JSONObject jsonItem = jsonArray.getJSONObject(i);
							WorkerInfo wif = new WorkerInfo();

							wif.setWorkerId(JsonUtils.getJsonValue(jsonItem, "workerId",null));
							wif.setName(JsonUtils.getJsonValue(jsonItem, "name",null));
							wif.setSubcontractorId(JsonUtils.getJsonValue(jsonItem, "subcontractorId",null));
							// The idImage value is stored with a fixed base prefixed to it.
							wif.setIdImage("https://images.example/"+JsonUtils.getJsonValue(jsonItem, "idImage",null));
							list.add(wif);
						}
						adapter.notifyDataSetChanged();
					}
					else{
						// On failure the message comes from entry.respMsg, not from the top level.
						showToastMsgShort(jsonObj1.getString("respMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The three checks are independent ifs, all keyed on request code 0, and each matches a
		// different scanner result code.
		if (requestCode == 0
				&& resultCode == CodeContants.HXUHF_RESULTCODE_OK) {
			List<String> listNFCIds = data.getStringArrayListExtra("HXUHF_STR_ARRAY_KEY");
			if(listNFCIds!=null&&listNFCIds.size()>0){
				// An empty list and a missing extra are treated the same way: a toast, then the
				// screen closes.
				loadData(listNFCIds);
			}
			else{
				showToastMsgShort("未扫到工人");
				finish();
			}
		}
		if (requestCode == 0
				&& resultCode == CodeContants.HXUHF_RESULTCODE_FAILE) {
			showToastMsgShort("启动失败，该设备可能不支持该功能");
			finish();
		}
		if (requestCode == 0
				&& resultCode == CodeContants.HXUHF_RESULTCODE_BACK) {
			finish();
		}
	}
}
