/*
 * Shows a pull-to-refresh list of project managers loaded from the server, lets the user filter it
 * by name, tick entries singly or all at once, and return the ticked ones. Entries that arrive
 * with the launching intent come back already ticked. Each load parses the response into `list`,
 * which the adapter wraps, and re-ticks the passed-in entries by subcontractorId. Passed-in
 * entries missing from the response are appended to the end. Submitting gathers the ticked adapter
 * entries into `listdata` and finishes with result code 18.
 */
package com.miretor.gomeet.activity.notice;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.NoticeContractorAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.ContractorInfo;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送经理列表
 * 
 */
public class NoticeContractorListActivity extends BaseActivity {
	/**
	 * 承包商列表
	 */
	private PullToRefreshListView listview;
	private NoticeContractorAdapter adapter;
	private List<ContractorInfo> list;
	private List<ContractorInfo> listdata;
	private List<ContractorInfo> listcontractordata;// 传过来的承包商，用于反选显示
	/**
	 * Passed-in entries whose subcontractorId is absent from the latest response; rebuilt on each
	 * successful load.
	 */
	private List<ContractorInfo> listcontractorTemp;
	private EditText mNameSearch;
	private List<ContractorInfo> filterDateList;
	private int count = 0;
	/**
	 * When true, submitting with nothing ticked is allowed and returns an empty list instead of a
	 * toast.
	 */
	private boolean isContraNull = false;// 是否为空合同商
	private String subString;
	private CheckBox cbAll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_noticecontractorlist);
		buildTitleBar();
		initView();
		loadData();
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("推送项目经理列表");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void initView() {
		mNameSearch = (EditText) findViewById(R.id.et_name_serach);
		mNameSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		cbAll = (CheckBox) findViewById(R.id.cb_all);
		//全选
		cbAll.setOnCheckedChangeListener(myCheckedChangeListener);
		
		listview = (PullToRefreshListView) findViewById(R.id.lv_mine_supplier);
		Intent intent = getIntent();
		// The caller must supply this extra, since its size is read right after without a null
		// check.
		listcontractordata = (List<ContractorInfo>) intent.getSerializableExtra("listcontractordata");
		isContraNull = intent.getBooleanExtra("isContraNull", false);

		int len = listcontractordata.size();
		for (int i = 0; i < len; i++) {
			// Marks incoming entries as selected so they show ticked even when they are only
			// appended, not matched, in loadData.
			listcontractordata.get(i).setCheck(true);
		}

		listcontractorTemp = new ArrayList<ContractorInfo>();
		list = new ArrayList<ContractorInfo>();
		adapter = new NoticeContractorAdapter(this, list);
		listview.setAdapter(adapter);

		// Only pulling down from the top triggers a reload.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
	}
	
	/*
	 * 全选
	 */
	private CompoundButton.OnCheckedChangeListener myCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Select-all acts on whatever the adapter currently holds; with no entries it does
			// nothing.
			List<ContractorInfo> listAdapter = adapter.getList();
			if (listAdapter == null || listAdapter.size() == 0) {
				return;
			}
			int len = listAdapter.size();
			for (int i = 0; i < len; i++) {
				listAdapter.get(i).setCheck(isChecked);
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * 根据输入框中的值来过滤数据并更新
	 * 
	 * @param filterStr
	 */
	protected void filterData(String filterStr) {
		filterDateList = new ArrayList<ContractorInfo>();
		// An empty filter hands the adapter the `list` object itself rather than a copy.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = list;
		} else {
			filterDateList.clear();
			// indexOf is a case-sensitive substring test, so filtering "AB" keeps "ABC" and "xABy"
			// but drops "abc".
			for (ContractorInfo Model : list) {
				String name = Model.getContractName();
				if (name.indexOf(filterStr.toString()) != -1) {
					filterDateList.add(Model);
				}
			}
		}
		adapter.updateListView(filterDateList);
	}

	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			doNext();
			break;
		}
	}

	/**
	 * 将选中的项带过去
	 */
	private void doNext() {
		// getIsCheck rebuilds `listdata` as a side effect, so it must run before listdata is put
		// into the intent below.
		if ((getIsCheck() == null) && !isContraNull) {
			showToastMsgShort("请选择经理");
		} else {
			Intent intent = new Intent();
			intent.putExtra("listcontractor", (Serializable) listdata);
			// Code 18 and the "listcontractor" extra carry the selection back to the starting
			// activity.
			setResult(18, intent);
			finish();
		}
	}

	/**
	 * 返回选中的值
	 */
	private List<ContractorInfo> getIsCheck() {
		listdata = new ArrayList<ContractorInfo>();
		List<ContractorInfo> listAdapter = adapter.getList();
		if (listAdapter == null || listAdapter.size() == 0) {
			// Null here and below means "nothing selectable or nothing ticked"; `listdata` is
			// still reset to an empty list.
			return null;
		}
		int len = listAdapter.size();
		for (int i = 0; i < len; i++) {
			if (listAdapter.get(i).isCheck()) {
				listdata.add(listAdapter.get(i));
			}
		}
		if (listdata == null || listdata.size() == 0) {
			return null;
		} else {
			return listdata;
		}
	}

	/**
	 * 加载数据
	 */
	public void loadData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected String doInBackground(Void... params) {
				// Stays null on any I/O failure, which onPostExecute reports as a network error.
				String result = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					// Request parameters come from the base-class helper; no other fields are
					// sent.
					putRoleIdAndCurrId(map);
					result = WebUtil.doPost("subcontractor/notification/querySubcontractorByProjectV1", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("通知经理列表" + result);
				if (result == null) {
					Toast.makeText(NoticeContractorListActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					// Cleared before parsing, so a malformed response leaves the list empty or
					// partial and the adapter is not notified.
					list.clear();
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							// Resets select-all after each successful load; if it was ticked, its
							// listener fires and unticks the adapter's entries.
							cbAll.setChecked(false);
							// Cleared so repeated refreshes do not append the same missing entries
							// twice.
							listcontractorTemp.clear();
							JSONArray jsonArraySublist = jsonObj1.getJSONArray("result");
							int i = 0;
							int len = jsonArraySublist.length();
							while (i < len) {
								JSONObject jsonArrayItem = jsonArraySublist.getJSONObject(i);
								ContractorInfo item = new ContractorInfo();
								item.setSubcontractorId(JsonUtils.getJsonValue(jsonArrayItem, "subcontractorId", null));
								item.setContractName(JsonUtils.getJsonValue(jsonArrayItem, "contractName", null));
								item.setRoleId(JsonUtils.getJsonValue(jsonArrayItem, "roleId", null));
								item.setCheck(false);
								list.add(item);
								i++;
							}
							// 将之前传过来的进行反选
							i = 0;
							// Example: passed ids [5, 9] and response ids [5, 7]; 5 is ticked in
							// place, 9 is not found and is queued, giving [5, 7, 9] with 5 and 9
							// ticked.
							len = listcontractordata.size();
							while (i < len) {
								String mergerContrId = listcontractordata.get(i).getSubcontractorId();
								int j = 0;
								// Local counter that shadows the field; zero after the inner loop
								// means no response entry matched.
								int count = 0;
								int lenj = list.size();
								while (j < lenj) {
									if (mergerContrId.equals(list.get(j).getSubcontractorId())) {
										list.get(j).setCheck(true);
										count++;
									}
									j++;
								}
								if (count == 0) {
									listcontractorTemp.add(listcontractordata.get(i));
								}
								i++;
							}
							// 不在返回列表中的已选项追加到末尾
							i = 0;
							len = listcontractorTemp.size();
							while (i < len) {
								list.add(listcontractorTemp.get(i));
								i++;
							}

							adapter.notifyDataSetChanged();
						} else {
							// On a non-1 respCode the message is read from inside "entry", not
							// from the top-level object.
							showToastMsgShort(jsonObj1.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs on every path, including network and parse failures, so the pull-to-refresh
				// indicator always stops.
				listview.onRefreshComplete();
			}
		}.execute();
	}

}
