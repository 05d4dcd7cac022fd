/*
 * Lets the user pick one project from a list loaded from the server and hands it back to the
 * caller. loadData fetches the projects on a background thread and refills `list` in place. Any
 * project whose id matches the first project passed in by the caller is preselected. The search
 * box narrows the shown rows by name, and filterData moves the single selection to the selected
 * project's new index. On submit, getIsCheck reads the selected row from the adapter's shown list,
 * and doNext returns it with result code 17.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.NoticeTrainProjectAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.ProjectInfo;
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

public class NoticeTrainProjectListActivity extends BaseActivity {

	private NoticeTrainProjectAdapter adapter;
	/**
	 * Full project list from the last successful load; filterData always filters from this, and
	 * when the search box is empty the adapter is handed this very list.
	 */
	private List<ProjectInfo> list;
	private PullToRefreshListView listview;
	private int count = 0;
	private String subString;
	private List<ProjectInfo> filterDateList;
	private EditText mNameSearch;
	private List<ProjectInfo> listdata;
	/**
	 * Projects passed in by the caller under "listprojectdata"; only the first entry's projectId
	 * is used, to preselect the matching row after each load.
	 */
	private List<ProjectInfo> listprojectdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_notice_train_projectlist);
		buildTitleBar();
		initView();
		setListener();
		loadData();

	}

	private void setListener() {

		mNameSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every keystroke; clearing the box shows the full list again.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		// Pull from the top only; the pull-down triggers a fresh loadData, which rebuilds list in
		// place.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}

		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Single choice: a tap replaces the adapter's selected index, e.g. tapping the first
			// project row arrives as position 1 and stores 0; the notify redraws the rows.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				/**
				 * 设置选中的位置（减去下拉刷新的头部）
				 */
				adapter.setSelectPosition(position - 1);
				adapter.notifyDataSetChanged();
			}
		});

	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("推送项目列表");
		// 隐藏右边的图片
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);

	}

	private void initView() {
		mNameSearch = (EditText) findViewById(R.id.et_name_serach);
		listview = (PullToRefreshListView) findViewById(R.id.lv_mine_supplier);

		// The caller must supply this extra: size() is called on it directly, and every passed
		// project is marked checked.
		listprojectdata = (List<ProjectInfo>) getIntent().getSerializableExtra("listprojectdata");
		int len = listprojectdata.size();
		for (int i = 0; i < len; i++) {
			listprojectdata.get(i).setCheck(true);
		}
		list = new ArrayList<ProjectInfo>();
		// The adapter starts on the same empty list that loadData later fills in place.
		adapter = new NoticeTrainProjectAdapter(this, list);
		listview.setAdapter(adapter);

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	protected void filterData(String filterStr) {

		// Remember the selected project object before the shown list changes, so the selection can
		// follow it to its new index.
		ProjectInfo selected = null;
		List<ProjectInfo> shown = adapter.getList();
		if (shown != null && adapter.getSelectPosition() > -1 && adapter.getSelectPosition() < shown.size()) {
			selected = shown.get(adapter.getSelectPosition());
		}
		filterDateList = new ArrayList<ProjectInfo>();
		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter shows list itself rather than a copy.
			filterDateList = list;
		} else {
			filterDateList.clear();
			for (ProjectInfo Model : list) {
				String name = Model.getProjectName();
				// Plain case-sensitive substring match on the project name.
				if (name.indexOf(filterStr.toString()) != -1) {
					filterDateList.add(Model);
				}
			}
		}

		// Example: shown [A, B, C] with C selected; the filter "C" yields [C], so the index
		// becomes 0, while a filter that drops C gives indexOf -1 and clears the selection.
		adapter.setSelectPosition(selected == null ? -1 : filterDateList.indexOf(selected));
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
		if ((getIsCheck() != null)) {
			Intent intent = new Intent();
			intent.putExtra("listproject", (Serializable) listdata);
			// Result code 17 hands the caller a list with the single chosen project under
			// "listproject".
			setResult(17, intent);
			finish();
		} else {
			showToastMsgShort("请选择工程");
		}
	}

	/**
	 * Returns a one-item list holding the selected row of the currently shown list, or null when
	 * nothing is shown or no valid index is selected; it also stores that list in listdata, which
	 * doNext sends back.
	 */
	private List<ProjectInfo> getIsCheck() {
		listdata = new ArrayList<ProjectInfo>();
		List<ProjectInfo> listAdapter = adapter.getList();
		if (listAdapter == null || listAdapter.size() == 0) {
			return null;
		}
		if (adapter.getSelectPosition() > -1 && adapter.getSelectPosition() < listAdapter.size()) {
			listdata.add(listAdapter.get(adapter.getSelectPosition()));
		}

		if (listdata == null || listdata.size() == 0) {
			return null;
		}

		return listdata;
	}

	// 加载项目列表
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
					
					// Returns the raw response body, or null after any of the caught network
					// errors, which onPostExecute reports as a network problem.
					return WebUtil.doGet("subproject/notification/queryProjectListByCurrIdV2", map);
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
				System.out.println("通知工程列表" + result);

				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					// The old rows are dropped before parsing, so a response that fails to parse
					// leaves list empty.
					list.clear();
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// entry is read before the code is checked because the failure message
						// lives in it too; a missing entry throws and is caught below.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							// Clear the selection; it is set again only if a fetched project
							// matches the preselected id.
							adapter.setSelectPosition(-1);
							JSONArray jsonArraySublist = jsonObj1.getJSONArray("result");
							int len = jsonArraySublist.length();

							for (int i = 0; i < len; i++) {

								JSONObject jsonArrayItem = jsonArraySublist.getJSONObject(i);
								ProjectInfo projectInfo = new ProjectInfo();
								projectInfo.setProjectId(JsonUtils.getJsonValue(jsonArrayItem, "projectId", null));
								projectInfo.setProjectName(JsonUtils.getJsonValue(jsonArrayItem, "projectName", null));

								// 解决数组越界问题
								if ((listprojectdata != null) && (listprojectdata.size() > 0)) {
									if (JsonUtils.getJsonValue(jsonArrayItem, "projectId", null)
											.equals(listprojectdata.get(0).getProjectId())) {
										// i is a position in the full list; the filterData call
										// below converts it for the filtered view. If several
										// items match, the last one wins.
										adapter.setSelectPosition(i);
									}
								}

								projectInfo.setCheck(false);
								list.add(projectInfo);
							}

							adapter.updateListView(list);
							// Reapplies the current search text to the fresh data and remaps the
							// selection.
							filterData(mNameSearch.getText().toString());
						} else {
							showToastMsgShort(jsonObj1.getString("respMsg"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Ends the pull-to-refresh animation on every path, including network and parse
				// failures.
				listview.onRefreshComplete();

			}
		}.execute(); // 任务开始
	}
}
