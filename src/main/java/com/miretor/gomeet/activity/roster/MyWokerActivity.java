/*
 * Shows the workers of one team on a project as a searchable list, loaded once when the screen
 * opens. onCreate reads the team id, display name and project id from the launching Intent, titles
 * the screen, builds the views and then runs loadData. loadData's AsyncTask posts to the server in
 * the background and rebuilds dataList on the main thread. The search box filters dataList on
 * every keystroke, and tapping a row opens that worker's detail screen with the team id.
 */
package com.miretor.gomeet.activity.roster;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.activity.myworker.MyWorkerNoRuleActivity;
import com.miretor.gomeet.activity.myworker.WorkerDetailByConpanyActivityNew;
import com.miretor.gomeet.adapter.WorkerAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.Worker;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 长期劳务队伍界面
 */
public class MyWokerActivity extends BaseActivity{
	private PullToRefreshListView lvWorkers;
	private WorkerAdapter myWokerAdapter;
	private RelativeLayout rel_rule;
	
	/**
	 * Replaced by a new list on each response, so filterData always searches the latest load and
	 * the adapter learns of it only through updateListView.
	 */
	protected List<Worker> dataList = new ArrayList<Worker>();
	
	private EditText etSearch;
	private List<Worker> filterDateList; 
	private String name;//分包队伍名称
	private String mid;//包队伍的id
	private String projectId;
	private TextView tvTotalPe;
	/**
	 * Reused per team while parsing and cleared at the start of each group, so that leaders can be
	 * placed first before the team is copied into dataList.
	 */
	private LinkedList<Worker> dataListTemp;
	private Worker worker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_worker_all);
		
		// Must run first: the title uses name, and loadData posts mid and projectId.
		getExtraInfo();
		
		buildTitlbar();
		// Must precede initData, since the result handler writes to the adapter, tvTotalPe,
		// dataListTemp and lvWorkers set up here.
		initView();
		initData();
	}

	private void initData() {
		loadData();
	}
	
	public void myclick(View v) {
		switch (v.getId()) {
		/*
		 * 返回前界面
		 */
		case R.id.btn_return:
			finish();
			break;
		case R.id.tv_rule:
			startActivity(new Intent(this, MyWorkerNoRuleActivity.class));
			break;
		}
	}
	/**
	 * 加载数据
	 */
	private void loadData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(MyWokerActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在获取数据");
				mDialog.show();
			};

			@Override
			protected String doInBackground(Void... params) {

				String result = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("subcontractorId", mid);
					map.put("projectId",projectId);
					// A thrown exception leaves result null, which the result handler reports as a
					// network failure.
					result = WebUtil.doPost("worker/listV1", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				// 每次调用时，必须清空，不然，数量会变多
				dataList = new ArrayList<Worker>();
				
				if (result == null) {
					Toast.makeText(MyWokerActivity.this, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						// entry is read before respCode is checked, so a reply without an entry
						// object ends in the JSONException catch with only a log line.
						JSONObject entry = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONArray groups = entry.getJSONArray("list");
							for (int i = 0; i < groups.length(); i++) {
								JSONObject group = groups.getJSONObject(i);
								String leaderName = group.getString("name");
								JSONArray workers = group
										.getJSONArray("workerList");
								dataListTemp.clear();
								for (int j = 0; j < workers.length(); j++) {
									JSONObject workerObj = workers
											.getJSONObject(j);
									String workerName = workerObj
											.getString("name");
									String workerId = workerObj.getString("workerId");
									String isTeamLeader = workerObj.getString("isTeamLeader");
									// org.json turns a JSON null into the text "null", hence the
									// check for that string below.
									String image = workerObj.getString("idimage");
									String publicTreasuryStatus = JsonUtils.getJsonValue(workerObj, "publicTreasuryStatus","01");
									
									worker = new Worker();
									
									/* 设置头像 */
									if (image != null && !"".equals(image)&& !"null".equals(image)) {
										worker.setHeadImage("https://gymspic1.oss-cn-shanghai.aliyuncs.com/"+ image);
									} else {
										worker.setHeadImage("");
									}

									worker.setLeaderName(leaderName);
									worker.setWorkerId(workerId);
									worker.setName(workerName);
									worker.setIsTeamLeader(isTeamLeader);
									worker.setPublicTreasuryStatus(publicTreasuryStatus);
									
									// Leaders go to the front and others to the back, so several
									// leaders appear in reverse arrival order. For example, A,
									// B(leader), C, D(leader) gives D, B, A, C.
									if ("1".equals(isTeamLeader)) {
										dataListTemp.addFirst(worker);
									} else {
										dataListTemp.add(worker);
									}
								}
								
								//判断temp是否有数据
								if (dataListTemp.size() != 0) {
									int len = dataListTemp.size();
									for (int k = 0; k < len; k++) {
										dataList.add(dataListTemp.get(k));
									}
								}
							}
							// 显示总人数
							if (dataList.size() != 0) {
								// For example, 7 workers in total shows "共7人", while an empty
								// roster clears the label.
								tvTotalPe.setText("共" + dataList.size() + "人");
							} else {
								tvTotalPe.setText("");
							}
							myWokerAdapter.updateListView(dataList);
							// Reached only on this success path. Any other respCode shows no
							// message and leaves the adapter's rows as they were.
							lvWorkers.onRefreshComplete();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};

		}.execute();
	}
	

	/**
	 * 获取传递过来的数据
	 */
	private void getExtraInfo() {
		name = this.getIntent().getStringExtra("name");
		mid = this.getIntent().getStringExtra("id");
		projectId = this.getIntent().getStringExtra("projectId");
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		dataListTemp = new LinkedList<Worker>();
		
		lvWorkers = (PullToRefreshListView) this.findViewById(R.id.act_worker_all_lv_list);
		myWokerAdapter = new WorkerAdapter(this,dataList);
		lvWorkers.setAdapter(myWokerAdapter);
		etSearch = (EditText) this.findViewById(R.id.act_worker_all_et_serach);
		tvTotalPe = (TextView) findViewById(R.id.tv_totalworkers);
		
		rel_rule = (RelativeLayout) findViewById(R.id.rel_rule);
		
		lvWorkers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("被点击"+position);
				Intent intent = new Intent();
				intent.setClass(MyWokerActivity.this, WorkerDetailByConpanyActivityNew.class);
				// One is subtracted because the pull-to-refresh header occupies position 0 of the
				// wrapped list, so the adapter index is one less.
				intent.putExtra("workerId", myWokerAdapter.getItem(position-1).getWorkerId());
				intent.putExtra("subId", mid);
				// Passes the team id and a subcontractor-role flag to the detail screen.
				intent.putExtra("subcontractorRole", true);
				startActivity(intent);
			}
		});
		
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Refilters on every edit, and clearing the box brings back the full roster.
				filterData(s.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	/**
	 * 设置标签栏的标题
	 */
	private void buildTitlbar() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText( name + "的工友" );
	}
	
	protected void filterData(String filterStr){
		// Case-sensitive substring match on the name. For example, "Wang" keeps "Wang Fang" but
		// not "wang li".
		filterDateList = new ArrayList<Worker>();

		if (TextUtils.isEmpty(filterStr)) {
			// With an empty query the adapter gets dataList itself, not a copy.
			filterDateList = dataList;
		} else {
			filterDateList.clear();
			for (Worker workerModel : dataList) {
				String name = workerModel.getName();
				if (name.indexOf(filterStr.toString()) != -1) {
					filterDateList.add(workerModel);
				}
			}
		}
		myWokerAdapter.updateListView(filterDateList);
		
	}
	
}
