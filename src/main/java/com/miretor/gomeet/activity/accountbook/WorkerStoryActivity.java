/*
 * Lists the workers who signed in on one project for one subcontractor, with both ids taken from
 * the starting intent. loadData posts these ids when the screen opens and on each pull-down
 * refresh, rebuilds list from the response and passes it to filterData, which applies the current
 * text of the name search box. list always holds the full result, while the adapter shows
 * filterDateList, which is either list itself or a matching subset. Two hints share the screen:
 * one for no workers at all and one for a search with no match.
 */
package com.miretor.gomeet.activity.accountbook;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.WorkerStoryAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.WorkerProStory;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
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

/**
 * 项目历史人员列表
 * 
 */
public class WorkerStoryActivity extends BaseActivity {

	private PullToRefreshListView listview;
	private LinearLayout lin_hint_nomessage, lin_hint_nomessage_search;
	private EditText mNameSearch;
	private List<WorkerProStory> list;
	private WorkerStoryAdapter adapter;
	private List<WorkerProStory> filterDateList;
	private String subcontractorId;
	private String projectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pro_worker_story);
		buildTitleBar();
		initView();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void buildTitleBar() {
		TextView centerView = (TextView) findViewById(R.id.center_view);
		centerView.setText("项目历史人员列表");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void initView() {
		subcontractorId = getIntent().getStringExtra("subcontractorId");
		projectId = getIntent().getStringExtra("projectId");
		listview = (PullToRefreshListView) this.findViewById(R.id.lv_pro_workerstory);
		lin_hint_nomessage = (LinearLayout) findViewById(R.id.lin_hint_nomessage);
		lin_hint_nomessage_search = (LinearLayout) findViewById(R.id.lin_hint_nomessage_search);
		list = new ArrayList<>();
		adapter = new WorkerStoryAdapter(this, list);
		listview.setAdapter(adapter);
		// Pull-down only; each refresh reloads the whole list instead of paging.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
		mNameSearch = (EditText) findViewById(R.id.et_name_serach);
		mNameSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters on every edit, against whatever list holds at that moment.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Builds the visible subset for filterStr and sets the no-match hint.
	 */
	protected void filterData(String filterStr) {
		filterDateList = new ArrayList<WorkerProStory>();
		// An empty search shows list itself, not a copy.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = list;
		} else {
			filterDateList.clear();
			for (WorkerProStory Model : list) {
				String name = Model.getName();
				// Case-sensitive substring match: searching "三" keeps a worker named "张三".
				if (name.indexOf(filterStr.toString()) != -1) {
					filterDateList.add(Model);
				}
			}
		}
		// With no data at all, the search hint is left alone so only the no-data hint shows.
		if (list.size() != 0) {
			if (filterDateList.size() > 0) {
				lin_hint_nomessage_search.setVisibility(View.GONE);
			} else lin_hint_nomessage_search.setVisibility(View.VISIBLE);
		}
		// loadData filters again after each load, so a refresh shows the fresh rows that match.
		adapter.updateListView(filterDateList);
	}

	public void loadData() {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<>();
				map.put("subcontractorId", subcontractorId);
				map.put("projectId", projectId);
				try {
					// Only network errors are caught; they end in a null result and a network
					// toast.
					return WebUtil.doPost("attendance/worker/listAttendanceGroupByWorkerWithSigndays", map);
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
				System.out.println("查询项目历史人员列表" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						if (respCode == 1) {
							list.clear();
							JSONArray resultArray = jsonObj1.getJSONArray("workerList");
							for (int i = 0, len = resultArray.length(); i < len; i++) {
								JSONObject resultJsonobj = resultArray.getJSONObject(i);
								WorkerProStory hgad = new WorkerProStory();
								hgad.setTeamleader(JsonUtils.getJsonValue(resultJsonobj, "isTeamLeader", "0"));
								hgad.setName(JsonUtils.getJsonValue(resultJsonobj, "workerName", null));
								// Label prefixes are stored inside the values, so each field holds
								// display text rather than the raw server value.
								hgad.setPhone("电话：" + JsonUtils.getJsonValue(resultJsonobj, "phone", "暂无"));
								hgad.setSigndays("签到天数：" + JsonUtils.getJsonValue(resultJsonobj, "coutday", "0") + "天");
								hgad.setJobType("工种：" + JsonUtils.getJsonValue(resultJsonobj, "jobtype", "暂无"));
								// A null or absent idimage becomes an empty string; otherwise the
								// file name is appended to the fixed image host.
								if (!resultJsonobj.isNull("idimage")) {
									hgad.setImageURL("https://images.example/" + resultJsonobj.getString("idimage"));
								} else hgad.setImageURL("");
								list.add(hgad);
							}
							lin_hint_nomessage.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
							// A fresh load drops any "no search match" hint, then the text in the
							// search box is applied again to the new data.
							lin_hint_nomessage_search.setVisibility(View.GONE);
							filterData(mNameSearch.getText().toString());
						} else showToastMsgShort(respMsg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Reached after success, server error, JSON error or null result alike, so the
				// refresh spinner stops in each of these cases.
				listview.onRefreshComplete();
			}
		};
		task.execute();
	}
}
