/*
 * Shows the workers of one subcontractor team on a project as a searchable, pull-to-refresh list,
 * and can post a request to the server's roster-export endpoint. onCreate reads the team id,
 * subproject id and project id from the launching Intent, builds the views and then starts
 * loadData. loadData's AsyncTask posts to the server off the main thread and rebuilds dataList on
 * the main thread. The search box filters that same dataList on every keystroke, and tapping a row
 * opens the worker's detail screen with the team id. The export request sends only the subproject
 * id and reports the outcome in a toast.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
 * 分包队伍下的人员
 */
public class MySubWokerActivity extends BaseActivity {
	private PullToRefreshListView lvWorkers;
	private WorkerAdapter myWorkerAdapter;
	/**
	 * Holds the latest parsed roster. onPostExecute replaces it with a new list on every response,
	 * so the adapter sees new data only through updateListView, and filterData always searches the
	 * latest load.
	 */
	protected List<Worker> dataList = new ArrayList<Worker>();
	private EditText etSearch;
	/**
	 * Result of the last search. When the query is empty it is the same list object as dataList,
	 * not a copy.
	 */
	private List<Worker> filterDateList;
	private String name;// 分包队伍名称
	private String mid;// 包队伍的id
	private String subProjectId;
	private String projectId;
	private TextView tvTotalPe;
	/**
	 * Scratch list reused for one team at a time while parsing. It is cleared at each group so
	 * that leaders can be pushed to its front before the team is copied into dataList.
	 */
	private LinkedList<Worker> dataListTemp;
	private Worker worker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_worker_all);

		// Must run first, because loadData reads mid and projectId.
		getExtraInfo();
		
		// Must come before initData, because the task's result handler uses the adapter,
		// tvTotalPe, dataListTemp and lvWorkers created here.
		initView();
		initData();
		
	}

	private void initData() {

		loadData();

	}

	/**
	 * 加载队伍成员数据
	 */
	private void loadData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(MySubWokerActivity.this);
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
					map.put("projectId", projectId);
					// Any exception from the request leaves result null, which onPostExecute
					// reports as a network failure.
					result = WebUtil.doPost("worker/listV1", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				System.out.println("分包花名册" + result);
				
				mDialog.dismiss();
				
				// 每次调用时，必须清空，不然，数量会变多
				dataList = new ArrayList<Worker>();
				
				if (result == null) {
					Toast.makeText(MySubWokerActivity.this, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(result);
						// entry is read before respCode is checked. A response without an entry
						// object therefore throws JSONException, which is only logged, with no
						// toast.
						int respCode = jsonObj.getInt("respCode");
						JSONObject entry = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONArray groups = entry.getJSONArray("list");
							for (int i = 0; i < groups.length(); i++) {
								JSONObject group = groups.getJSONObject(i);
								// The group's name is stored on each of its workers as their
								// leader name.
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
									// org.json returns a JSON null as the text "null", which is
									// why that string is rejected along with empty text below.
									String image = workerObj.getString("idimage");
									String publicTreasuryStatus = JsonUtils.getJsonValue(workerObj, "publicTreasuryStatus","01");

									worker = new Worker();
									
									/* 设置头像 */
									if (image != null && !"".equals(image)&& !"null".equals(image)) {
										// The response holds only an image key. It is prefixed
										// with the fixed image host to form the full head-image
										// address.
										worker.setHeadImage("https://gymspic1.oss-cn-shanghai.aliyuncs.com/"+ image);
									} else {
										worker.setHeadImage("");
									}

									worker.setLeaderName(leaderName);
									worker.setWorkerId(workerId);
									worker.setName(workerName);
									worker.setIsTeamLeader(isTeamLeader);
									worker.setPublicTreasuryStatus(publicTreasuryStatus);

									// Leaders are inserted at the front and everyone else is
									// appended, so leaders head their team in reverse arrival
									// order. For example, workers A, B(leader), C, D(leader) end
									// up as D, B, A, C.
									if ("1".equals(isTeamLeader)) {
										dataListTemp.addFirst(worker);
									} else {
										dataListTemp.add(worker);
									}
								}
								
								// Each sorted team is appended after the earlier teams, so
								// dataList keeps the server's team order.
								if (dataListTemp.size() != 0) {
									int len = dataListTemp.size();
									for (int k = 0; k < len; k++) {
										dataList.add(dataListTemp.get(k));
									}
								}
							}

							// 显示总人数
							if (dataList.size() != 0) {
								// For example, 12 workers across all teams shows "共12人", while an
								// empty roster clears the label.
								tvTotalPe.setText("共" + dataList.size() + "人");
							} else {
								tvTotalPe.setText("");
							}
							myWorkerAdapter.updateListView(dataList);
						} else {
							// On a failure code the server's message is read from entry and shown
							// as a toast.
							String respMsg = entry.getString("respMsg");
							Toast.makeText(MySubWokerActivity.this, respMsg,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Ends the pull-down spinner for every answer, a failed or unparsable one too.
				lvWorkers.onRefreshComplete();
				

			};

		}.execute();
	}

	/**
	 * 发送邮件的数据加载
	 */
	private void sendEmailData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(MySubWokerActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			};

			@Override
			protected String doInBackground(Void... params) {

				String result = null;
				Map<String, String> map = new HashMap<String, String>();
				// Only the subproject id is sent. Nothing from the response is used except
				// respCode and, on failure, entry.respMsg.
				map.put("subProjectId", subProjectId);
				try {
					result = WebUtil.doPost("subproject/user/listExcel", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				if (result == null) {
					Toast.makeText(MySubWokerActivity.this, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject entry = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							Toast.makeText(MySubWokerActivity.this, "推送成功",
									Toast.LENGTH_SHORT).show();
						} else {
							String respMsg = entry.getString("respMsg");
							Toast.makeText(MySubWokerActivity.this, respMsg,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				

			};

		}.execute();

	}

	/**
	 * 获取传递过来的信息
	 */
	private void getExtraInfo() {
		name = this.getIntent().getStringExtra("name");
		mid = this.getIntent().getStringExtra("id");
		subProjectId = getIntent().getStringExtra("subProjectId");
		projectId = this.getIntent().getStringExtra("projectId");

	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		
		dataListTemp = new LinkedList<Worker>();
		
		lvWorkers = (PullToRefreshListView) this.findViewById(R.id.act_worker_all_lv_list);
		
		myWorkerAdapter = new WorkerAdapter(this,dataList);
		lvWorkers.setAdapter(myWorkerAdapter);
		
		etSearch = (EditText) this.findViewById(R.id.act_worker_all_et_serach);
		tvTotalPe = (TextView) findViewById(R.id.tv_totalworkers);

		// Only pull-down from the top is enabled. Each pull reruns loadData, which replaces the
		// whole list rather than adding to it.
		lvWorkers.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lvWorkers
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadData();
					}
				});
		lvWorkers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("被点击" + position);
				Intent intent = new Intent();
				intent.setClass(MySubWokerActivity.this,
						WorkerDetailByConpanyActivityNew.class);
				// Subtracts one to turn the list position into an adapter index, because the
				// refresh header takes position 0 in the wrapped ListView.
				intent.putExtra("workerId", myWorkerAdapter.getItem(
						position - 1)
						.getWorkerId());
				// Marks the detail screen as opened from a subcontractor team and passes that
				// team's id.
				intent.putExtra("subcontractorRole", true);
				intent.putExtra("subId", mid);
				startActivity(intent);
			}
		});

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every change, including deleting back to empty, which restores the full
				// roster.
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
	 * Dispatches on the clicked view's id. Back closes this screen, the rule link opens the rule
	 * screen and the email button starts sendEmailData.
	 */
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
		case  R.id.btntv_subcontractor_sendemail:
			//推送邮件
			sendEmailData();
			
			break;
		}
	}

	/**
	 * 设置标题栏的名称
	 */
	private void buildTitlbar() {
		TextView tvTitle = (TextView) findViewById(R.id.center_view);
		// The title is the team name from the Intent followed by "的工友", and the right-hand
		// title-bar view is hidden.
		tvTitle.setText(name + "的工友");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	protected void filterData(String filterStr) {
		// Matching is a case-sensitive substring test on the worker name. For example, "Li" keeps
		// "Li Wei" and "Xiao Li" but not "li na".
		filterDateList = new ArrayList<Worker>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty query hands the adapter dataList itself, restoring every loaded worker.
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
		myWorkerAdapter.updateListView(filterDateList);

	}

}
