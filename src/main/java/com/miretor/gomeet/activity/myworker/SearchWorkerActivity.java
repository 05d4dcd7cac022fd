/*
 * Searches workers by name and opens a detail screen for the one the user taps. Pressing Enter in
 * the name field, or tapping the search icon through myclick, runs loadData. loadData posts the
 * trimmed name on a background task, then on the UI thread refills the adapter with worker names
 * and two parallel id lists. The three collections share indices, so the item click listener reads
 * the ids at the clicked position. It then picks a detail activity from the user's role and from
 * whether the row's subcontractor matches the user's own.
 */
package com.miretor.gomeet.activity.myworker;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索工人
 */
public class SearchWorkerActivity extends BaseActivity {
	private LinearLayout lin_hint_nomessage;
	private ListView listView;
	/**
	 * Worker id per row, kept index-aligned with the adapter rows and listsubcontractorIds; all
	 * three are rebuilt together in onPostExecute.
	 */
	private List<String> listWorkerIds;
	/**
	 * Subcontractor id per row, compared with the current user's subcontractor id to choose which
	 * detail screen opens.
	 */
	private List<String> listsubcontractorIds;
	private ArrayAdapter<String> adapter;
	private EditText et_name_serach;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search_worker);
		buildTitlbar();
		initView();
	}

	private void buildTitlbar() {
		((TextView) findViewById(R.id.center_view)).setText("搜索工人");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.lv_listview);
		et_name_serach = (EditText) findViewById(R.id.et_name_serach);
		lin_hint_nomessage = (LinearLayout)findViewById(R.id.lin_hint_nomessage);

		listWorkerIds = new ArrayList<String>();
		listsubcontractorIds = new ArrayList<String>();

		// Each row shows only the worker name, bound into the tv_my_simple text view of the row
		// layout.
		adapter = new ArrayAdapter<String>(this, R.layout.my_simple_list_item_1, R.id.tv_my_simple);
		setAdapterData();
		listView.setAdapter(adapter);
		
		setListViewListener();
	}

	private void setAdapterData() {
	}
	
	private void setListViewListener() {

		et_name_serach.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter hides the soft keyboard, then starts a search; returning false lets the
				// key event continue to the field's default handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					
					loadData();
				}

				return false;
			}
		});


		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Contractor and contractor child roles open their own detail screens for workers
				// of their own subcontractor. For any other subcontractor they open the company
				// view, flagged with subcontractorRole and subId. The company role always gets the
				// company view with subId, and any other role gets WorkerDetailActivityNew. For
				// example, a contractor whose subcontractor id is "7" tapping a row with "7" opens
				// WorkerDetailActivityNew.
				if (User.getInstance().getRoleId().equals(CodeContants.RODEID_CONTRACTOR)) {
					if (listsubcontractorIds.get(position).equals(
							User.getInstance().getSubcontractorid())) {
						intent.setClass(SearchWorkerActivity.this, WorkerDetailActivityNew.class);
					}else{
						intent.setClass(SearchWorkerActivity.this, WorkerDetailByConpanyActivityNew.class);
						intent.putExtra("subcontractorRole", true);
						intent.putExtra("subId", listsubcontractorIds.get(position));
					}
				} else if(User.getInstance().getRoleId().equals(CodeContants.RODEID_COMPANY)){
					intent.setClass(SearchWorkerActivity.this, WorkerDetailByConpanyActivityNew.class);
					intent.putExtra("subId", listsubcontractorIds.get(position));
				} else if (User.getInstance().getRoleId().equals(CodeContants.RODEID_CONTRACTOR_CHILD)) {
					if (listsubcontractorIds.get(position).equals(
							User.getInstance().getSubcontractorid())) {
						intent.setClass(SearchWorkerActivity.this, WorkerDetailAuthorityActivity.class);
					}else{
						intent.setClass(SearchWorkerActivity.this, WorkerDetailByConpanyActivityNew.class);
						intent.putExtra("subcontractorRole", true);
						intent.putExtra("subId", listsubcontractorIds.get(position));
					}
				}else{
					intent.setClass(SearchWorkerActivity.this, WorkerDetailActivityNew.class);
				}
				// Every branch passes the tapped row's worker id.
				intent.putExtra("workerId", listWorkerIds.get(position));
				startActivity(intent);
			}
		});
	}
	private void loadData() {
		new AsyncTask<Void,Void,String>(){
			// Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
			private MyLoadingDialog mDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				mDialog = new MyLoadingDialog(SearchWorkerActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}
			@Override
			protected String doInBackground(Void... params) {
				// Stays null if building the request or posting it throws, and onPostExecute
				// reports that as a network error.
				String result = null;
				Map<String, String> map = new HashMap<String, String>();

				try {
					// Trimmed so leading or trailing spaces do not change the query.
					map.put("name", et_name_serach.getText().toString().trim());
					putRoleIdAndCurrId(map);
					result = WebUtil.doPost("worker/all/queryWorkerByNameV1",
							map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("查工人：" + result);
				mDialog.dismiss();
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// Read before the code check, so a response without an "entry" object
						// throws JSONException and is only logged, whatever its code.
						JSONObject entry = jsonObj.getJSONObject("entry");
						// Only code 1 replaces the list; any other code shows entry's respMsg as a
						// toast and keeps the previous results.
						if (respCode == 1) {
							// Adapter and both id lists are cleared together so click positions
							// stay aligned with the rows.
							adapter.clear();
							// 清空集合
							listWorkerIds.clear();
							listsubcontractorIds.clear();
							JSONArray jsonarray = entry.getJSONArray("result");
							int len = jsonarray.length();
							for (int i = 0; i < len; i++) {
								JSONObject item = jsonarray.getJSONObject(i);
								// A missing key adds null, passed as the fallback, so all three
								// lists still grow by one per item.
								adapter.add(JsonUtils.getJsonValue(item, "name", null));
								listWorkerIds.add(JsonUtils.getJsonValue(item, "workerId", null));
								listsubcontractorIds.add(JsonUtils.getJsonValue(item, "subcontractorId", null));
							}
							// An empty result shows the no-message hint in place of the list.
							if(adapter.getCount() == 0){
								lin_hint_nomessage.setVisibility(View.VISIBLE);
							}else{
								lin_hint_nomessage.setVisibility(View.GONE);
							}
							adapter.notifyDataSetChanged();
						}  else {
							showToastMsgShort(entry.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		}.execute();
	}
	public void myclick(View v) {
		switch (v.getId()) {
		// The search icon runs the same search as pressing Enter.
		case R.id.iv_searchworker:
			// 根据姓名搜索工人
			loadData();
			break;

		default:
			break;
		}
	}
}
