/*
 * Lets the user tick any number of workers of one project and returns the ticked ones to the
 * caller. loadData fetches the project's workers and rebuilds `list` in place. It re-ticks workers
 * the caller had already chosen and appends chosen workers the server did not return. The search
 * box narrows the adapter's view by name, and the select-all box ticks or unticks only that view.
 * On submit, getIsCheck scans the full list, and doNext returns the ticked workers with result
 * code 19, or an empty list when the caller allowed none.
 */
package com.miretor.gomeet.activity.notice.train;

import android.accounts.NetworkErrorException;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.NoticeTrainWorkerAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.WorkerInfo;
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

public class NoticeTrainWorkerListActivity extends BaseActivity {

	private NoticeTrainWorkerAdapter adapter;
	private List<WorkerInfo> list;
	private PullToRefreshListView listview;
	private int count = 0;
	private String subString;
	private List<WorkerInfo> filterDateList;
	private CheckBox cbAll;
	private EditText mNameSearch;
	/**
	 * Workers already chosen by the caller (extra "listWorkerdata"); they stay checked and are
	 * merged back into each freshly loaded list.
	 */
	private List<WorkerInfo> listcontractordata;
	/**
	 * Chosen workers that the last response did not contain; rebuilt on each successful load and
	 * appended to list.
	 */
	private List<WorkerInfo> listcontractorTemp;
	private List<WorkerInfo> listdata;
	private String projectId = "";
	/**
	 * From the caller's "isWorkerNull" extra; when true, submitting with nothing checked is still
	 * allowed.
	 */
	private boolean isWorkerNull = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_notice_train_worker_list);
		buildTitleBar();
		initView();
		loadData();

	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("参与培训的工人");
		// 隐藏右边的图片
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
		cbAll.setOnCheckedChangeListener(myCheckedChangeListener);
		listview = (PullToRefreshListView) findViewById(R.id.lv_mine_supplier);
		
		Intent intent = getIntent();
		// Required extra: size() is called on it directly, and every passed worker is marked
		// checked.
		listcontractordata = (List<WorkerInfo>) intent.getSerializableExtra("listWorkerdata");
		projectId = intent.getStringExtra("projectId");
		isWorkerNull = intent.getBooleanExtra("isWorkerNull", false);
		int len = listcontractordata.size();
		for (int i = 0; i < len; i++) {
			listcontractordata.get(i).setCheck(true);
		}
		listcontractorTemp= new ArrayList<WorkerInfo>();

		list = new ArrayList<WorkerInfo>();

		adapter = new NoticeTrainWorkerAdapter(this, list);
		listview.setAdapter(adapter);
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}

		});

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	protected void filterData(String filterStr) {

		// An empty search text shows list itself; otherwise this holds the workers whose name
		// contains the text, matched case-sensitively.
		filterDateList = new ArrayList<WorkerInfo>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = list;
		} else {
			filterDateList.clear();
			for (WorkerInfo Model : list) {
				String name = Model.getName();
				if (name.indexOf(filterStr.toString()) != -1) {
					filterDateList.add(Model);
				}
			}
		}

		// 调用更新ListView的方法
		adapter.updateListView(filterDateList);

	}

	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:// 页面跳转
			doNext();
			break;
		default:
			break;
		}
	}

	private void doNext() {
		// If nothing is checked but isWorkerNull is set, listdata is the empty list left by
		// getIsCheck, so an empty list is returned with result code 19.
		if ((getIsCheck() != null)||(isWorkerNull)) {
			Intent intent = new Intent();
			intent.putExtra("listWorkerdata", (Serializable) listdata);
			setResult(19, intent);
			finish();
		} else {
			showToastMsgShort("请选择工人");
		}
	}

	/**
	 * Select-all applies to the adapter's current list, which after filtering holds only the
	 * matching workers, so hidden workers keep their state.
	 */
	private CompoundButton.OnCheckedChangeListener myCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			List<WorkerInfo> listAdapter = adapter.getList();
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
	 * Scans the full list, not the filtered view, so checked workers hidden by the search are
	 * still returned; null when none are checked.
	 */
	private List<WorkerInfo> getIsCheck() {
		listdata = new ArrayList<WorkerInfo>();
		List<WorkerInfo> listAdapter = list;
		if (listAdapter == null || listAdapter.size() == 0) {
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
		}
		return listdata;
	}

	// 加载工人列表
	public void loadData() {
		new AsyncTask<Void, Void, String>() { // 创建一个任务对象

			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected String doInBackground(Void... params) {

				try {
					// 获取当前登录用户ID
					Map<String, String> map = new HashMap<String, String>();

					putRoleIdAndCurrId(map);
					// Workers are listed per project, so the projectId from the caller is part of
					// the query.
					map.put("projectId", projectId);
					return WebUtil.doGet("notification/train/workerList", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}

				return null;
			}

			// 回调数据处理结果
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("通知工人列表" + result);

				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					// list is rebuilt in place, keeping the adapter and filterData pointing at the
					// same object.
					list.clear();
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							// Reset the select-all box for the new data; if it was checked, this
							// fires myCheckedChangeListener over the adapter's current list.
							cbAll.setChecked(false);
							listcontractorTemp.clear();
							JSONArray jsonArraySublist = jsonObj1.getJSONArray("result");
							int len = jsonArraySublist.length();

							for (int i = 0; i < len; i++) {

								JSONObject jsonArrayItem = jsonArraySublist.getJSONObject(i);
								WorkerInfo worker = new WorkerInfo();
								worker.setWorkerId(JsonUtils.getJsonValue(jsonArrayItem, "workerId", null));
								worker.setName(JsonUtils.getJsonValue(jsonArrayItem, "workerName", null));
								worker.setSubcontractorId(JsonUtils.getJsonValue(jsonArrayItem, "subcontractorId", null));
								worker.setSubcontractorName(JsonUtils.getJsonValue(jsonArrayItem, "contractName", null));
								// Fetched workers start unchecked; the loop below re-checks the
								// ones the caller had chosen, matched by workerId.
								worker.setCheck(false);
								list.add(worker);
							}
							
							// 已选中的工人 在刷新的时候 状态回显,否则刷新的时候选中的被冲掉
							for (int i = 0,size=listcontractordata.size(); i < size; i++) {
								//获取上一页面传来的数据
								String mergerContrId =listcontractordata.get(i).getWorkerId();
								// Counts fetched rows with this workerId; zero means the worker is
								// missing from the response.
								int num = 0;
								for (int j = 0,sizej=list.size(); j < sizej; j++) {
									if ((mergerContrId.equals(list.get(j).getWorkerId()))) {
										list.get(j).setCheck(true);
										num = num + 1;
									}
								}
								//将已选中工人，但是不在当前列表中的 加入到集合中
								if(num==0){
									listcontractorTemp.add(listcontractordata.get(i));
								}
							}
							// Example: the caller chose W1 and W9 and the server returns W1 and
							// W2; W1 is checked in place and W9 is appended as the caller passed
							// it, giving [W1 checked, W2, W9].
							for (int i = 0; i < listcontractorTemp.size(); i++) {
								list.add(listcontractorTemp.get(i));
							}
							
							adapter.notifyDataSetChanged();
						} else {
							showToastMsgShort(jsonObj1.getString("respMsg"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs even when the response code or parsing failed, reapplying the current
					// search text to whatever list now holds.
					filterData(mNameSearch.getText().toString());
				}
				// Ends the pull-to-refresh animation whether or not the load succeeded.
				listview.onRefreshComplete();

			}
		}.execute(); // 任务开始
	}

}
