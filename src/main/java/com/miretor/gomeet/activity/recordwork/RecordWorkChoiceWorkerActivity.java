/*
 * Lets the user pick workers of one project and then opens a billing screen for them. On create it
 * reads the project id, name, end time, load type and origin code from the launching Intent and
 * fills the header. It then posts to a worker-list endpoint, and the reply refills the shared list
 * behind the adapter, with start dates and reward entries added to each row. Submit copies the
 * checked rows into listdata and WorkerIdsList and posts those ids to get fresh start dates. It
 * then starts the next screen chosen by load type. Pull-to-refresh reloads the list.
 */
package com.miretor.gomeet.activity.recordwork;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.RecordWorkChoiceWorkerAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.RecordWorkWorkerData;
import com.miretor.gomeet.domain.RewardInfo;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//选择工人
public class RecordWorkChoiceWorkerActivity extends BaseActivity {
	/**
	 * Set to the live instance in onCreate, so other code can reach this Activity without a
	 * reference being passed in.
	 */
	public static RecordWorkChoiceWorkerActivity Instance = null;
	private PullToRefreshListView listview;
	private RecordWorkChoiceWorkerAdapter adapter;
	private List<RecordWorkWorkerData> list;
	/**
	 * Cleared together with list on each successful load.
	 */
	private List<RecordWorkWorkerData> listMegerUtil;
	private TextView tvSubmit;
	private String mprojectId;
	private String mloadType;
	private TextView tvProjceName;
	private TextView tvLoadType;
	private TextView tvEndDate;
	private TextView tvDate;
	private String projectName;
	private CheckBox cbAll;
	/**
	 * Holds the checked rows rebuilt by isCheck; these are the same objects as in list, so setting
	 * start dates here also changes the rows shown.
	 */
	private List<RecordWorkWorkerData> listdata;
	/**
	 * Origin code from the Intent, -1 when absent, passed on unchanged to the next screen.
	 */
	private int codefrom = -1;
	private int count = 0;
	private String mEndTime;
	private List<String> WorkerIdsList;
	private String subString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recordwork_choice_worker);
		Instance=this;
		buildTitleBar();
		// initView must run before initData, because initData writes into the TextViews that
		// initView looks up.
		initView();
		initData();
		loadDataWorkerBySum();
	}

	private void buildTitleBar() {
		TextView tvTitle = (TextView) findViewById(R.id.center_view);
		tvTitle.setText("选择工友");
		View viewRight = findViewById(R.id.right_view);
		viewRight.setVisibility(View.INVISIBLE);
	}

	private void initData() {
		Intent intent = getIntent();
		mprojectId = intent.getStringExtra("projectId");
		projectName = intent.getStringExtra("projectName");
		mEndTime = intent.getStringExtra("endTime");
		mloadType = intent.getStringExtra("loadType");
		codefrom = intent.getIntExtra("from_where_activity", -1);
		tvProjceName.setText(projectName);
		tvEndDate.setText("截止：" + mEndTime);

		// Any load type other than "01" or "02" leaves the label at its layout default.
		if (mloadType.equals("01")) {// 工作方式  01 点工  02 包工
			tvLoadType.setText("点工");
		} else if (mloadType.equals("02")) {
			tvLoadType.setText("包工");
		} 
		// 显示时间
		String sysTime = null;

		Date date = new Date();
		// Formats the device's current day in its default time zone, e.g. four-digit year, month,
		// day joined by dashes.
		DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
		sysTime = df2.format(date);
		tvDate.setText("生成日期：" + sysTime);
	}

	private void initView() {
		tvSubmit = (TextView) findViewById(R.id.btn_submit);
		tvProjceName = (TextView) findViewById(R.id.tv_projectname);
		tvLoadType = (TextView) findViewById(R.id.tv_loadtype);
		tvEndDate = (TextView) findViewById(R.id.tv_enddate);
		tvDate = (TextView) findViewById(R.id.tv_date);
		cbAll = (CheckBox) findViewById(R.id.cb_all);
		cbAll.setOnCheckedChangeListener(myCheckedChangeListener);
		listview = (PullToRefreshListView) findViewById(R.id.lv_mine_supplier);
		listMegerUtil = new ArrayList<RecordWorkWorkerData>();
		list = new ArrayList<RecordWorkWorkerData>();
		adapter = new RecordWorkChoiceWorkerAdapter(this, list);
		listview.setAdapter(adapter);
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					loadDataWorkerBySum();
			}
		});

		// 列表
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

			}

		});

	}

	/**
	 * Only the submit button id is handled; any other view passed in does nothing.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:// 下一步
			writeBillToNext();
			break;
		}
	}

	/**
	 * Sets the check flag of every loaded row to the box's new state; with no rows loaded the
	 * toggle changes nothing.
	 */
	private CompoundButton.OnCheckedChangeListener myCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (list == null || list.size() == 0) {
				return;
			} else {
				int len = list.size();
				for (int i = 0; i < len; i++) {
					list.get(i).setCheck(isChecked);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	class ProData {
		private String subId;

		public String getSubId() {
			return subId;
		}

		public void setSubId(String subId) {
			this.subId = subId;
		}
	} 

	// 逻辑检查
	private boolean isCheck() {
		// Both lists are made new on each call, so rows from an earlier submit never carry over;
		// ids keep the list's order.
		listdata=new ArrayList<RecordWorkWorkerData>();
		WorkerIdsList=new ArrayList<String>();
		if (list == null || list.size() == 0) {
			// 没有工人
			Toast.makeText(RecordWorkChoiceWorkerActivity.this, "请选择工人", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			int len = list.size();
			for (int i = 0; i < len; i++) {
				if (list.get(i).isCheck()) {
					WorkerIdsList.add(list.get(i).getWorkerId());
					listdata.add(list.get(i));
				}
			}
			// Returns false with the same prompt when rows exist but none is checked.
			if (listdata == null || listdata.size() == 0) {
				Toast.makeText(RecordWorkChoiceWorkerActivity.this, "请选择工人", Toast.LENGTH_SHORT).show();
				return false;
			} else {
				return true;
			}
		}
	}

	/** 查询所选工人的开始时间，然后进入下一步 */
	public void writeBillToNext() {
		if (isCheck()) {
			new AsyncTask<Void, Void, String>() {
				private MyLoadingDialog mDialog;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Blocks a second submit while the request is pending; onPostExecute enables
					// it again on every outcome.
					tvSubmit.setEnabled(false);
				}

				@Override
				protected String doInBackground(Void... params) {
					Gson gson=new Gson();
					// Gson writes the ids as a JSON array string, e.g. two ids become ["a","b"],
					// sent as one form field.
					String ss=gson.toJson(WorkerIdsList);
					Map<String, String> map = new HashMap<String, String>();
					map.put("projectId", mprojectId);
					map.put("workerIds",ss) ;
					try {
						// A network exception falls through to return null, which onPostExecute
						// reports as a network error.
						return WebUtil.doPost("workload/queryProTimeAndWorkloadTimeWorkIdsV1", map);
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
					System.out.println("工程时间查询"+result);
					tvSubmit.setEnabled(true);
					if (result == null) {
						showToastMsgShort("网络异常，请检查网络");

					} else {
						try {
							JSONObject jsonObj = new JSONObject(result);
							int respCode = getRespCode(jsonObj);
							// "entry" is read before the code is checked; if it is absent the
							// JSONException is only printed and no screen opens.
							JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
							if (respCode == 1) {
								JSONArray jsonArrayTime = jsonObj1.getJSONArray("result");
								String startDateTemp = "";
								Map<String,String> maptime=new HashMap<String,String>();
							
									// The first entry's createTimeStr is the fallback start date
									// for selected workers with no entry of their own; it stays
									// empty when the array is empty.
									if (jsonArrayTime.length() > 0) {
										JSONObject objectTime = jsonArrayTime.getJSONObject(0);
											startDateTemp = objectTime.getString("createTimeStr");
									}
									// Each entry picks endTimeStr, else enterTimeStr, else
									// createTimeStr. A later entry for the same worker replaces an
									// earlier one, and entries without workerId all share the one
									// null key, the last one winning.
									int len=jsonArrayTime.length();
									for (int j = 0; j < len; j++) {
										JSONObject objectTime = jsonArrayTime.getJSONObject(j);
										if(objectTime.isNull("workerId")){
											if(!objectTime.isNull("endTimeStr")){
												maptime.put(null, objectTime.getString("endTimeStr"));
											}else{
												maptime.put(null, objectTime.getString("createTimeStr"));
											}
										}else{
											if(!objectTime.isNull("endTimeStr")){
												maptime.put(objectTime.getString("workerId"), objectTime.getString("endTimeStr"));
												
											}else if(!objectTime.isNull("enterTimeStr")){
												maptime.put(objectTime.getString("workerId"), objectTime.getString("enterTimeStr"));
											}else{
												maptime.put(objectTime.getString("workerId"), objectTime.getString("createTimeStr"));
											}
										}
									}
								
								int len2=listdata.size();
								for(int i=0;i<len2;i++){
									// E.g. if the map holds w1 mapped to X and w2 is absent, w1
									// starts at X and w2 gets startDateTemp.
									if(maptime.containsKey(listdata.get(i).getWorkerId())){
										listdata.get(i).setStartDate(maptime.get(listdata.get(i).getWorkerId()));
									}else{
										
										listdata.get(i).setStartDate(startDateTemp);
									}
								}
									// Runs only after every selected row has its start date, since
									// the next screen receives those rows.
									startActivityNext();
								
							}else{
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
	private void startActivityNext() {
		Intent intent;
		// "01" opens the time-based bill; "02" and any other value open the sum-based bill.
		if (mloadType.equals("01")) {// 工作方式  01 点工  02 包工
			intent=new Intent(RecordWorkChoiceWorkerActivity.this, RecordWorkBillByTimeActivity.class);
		}else if (mloadType.equals("02")) {
			intent=new Intent(RecordWorkChoiceWorkerActivity.this, RecordWorkBillBySumActivity.class);
		}else{
			intent=new Intent(RecordWorkChoiceWorkerActivity.this, RecordWorkBillBySumActivity.class);
		}
		// The cast relies on listdata being the ArrayList built in isCheck.
		intent.putExtra("dataWorkers",(Serializable) listdata);
		intent.putExtra("from_where_activity", codefrom);
		intent.putExtra("projectId", mprojectId);
		intent.putExtra("projectName", projectName);
		intent.putExtra("endTime", mEndTime);
		startActivity(intent);
	}

	/** 工人列表查询 */
	public void loadDataWorkerBySum() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("projectId", mprojectId);
				map.put("endTime", mEndTime);
				try {
					return WebUtil.doPost("workload/queryWorkerInWorkloadV2", map);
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
				System.out.println("工作确认工人列表计件列表查询"+result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						// respMsg is read up front so the failure branch can show it.
						String respMsg = jsonObj1.getString("respMsg");
						if (respCode == 1) {
							// Rows are cleared only on success, so a failed reply leaves the
							// previous rows visible.
							list.clear();
							listMegerUtil.clear();
							String startDateTemp = "";
							Map<String,String> maptime=new HashMap<String,String>();
							JSONArray jsonArray = jsonObj1.getJSONArray("result");
							// "time", "result" and "rewardsPenaltiesList" are all read with
							// getJSONArray. If any one is missing, the JSONException path
							// refreshes the adapter, and list stays cleared.
							JSONArray jsonArrayTime = jsonObj1.getJSONArray("time");
							if (jsonArrayTime.length() > 0) {
								JSONObject objectTimeT = jsonArrayTime.getJSONObject(0);
									startDateTemp = objectTimeT.getString("createTimeStr");
							}
							int len1=jsonArrayTime.length();
							// Unlike the submit path, this map ignores enterTimeStr: an entry
							// gives endTimeStr if set, else createTimeStr.
							for (int j = 0,len=jsonArrayTime.length(); j < len; j++) {
								JSONObject objectTime = jsonArrayTime.getJSONObject(j);
								if(objectTime.isNull("workerId")){
									if(!objectTime.isNull("endTimeStr")){
										maptime.put(null, objectTime.getString("endTimeStr"));
									}else{
										maptime.put(null, objectTime.getString("createTimeStr"));
									}
								}else{
									if(!objectTime.isNull("endTimeStr")){
										maptime.put(objectTime.getString("workerId"), objectTime.getString("endTimeStr"));
									}else{
										maptime.put(objectTime.getString("workerId"), objectTime.getString("createTimeStr"));
									}
								}
							}
							// Every row starts unchecked, so a refresh drops earlier selections,
							// and every row's end date is the screen's end time.
							for (int i = 0, len = jsonArray.length(); i < len; i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								RecordWorkWorkerData rwwd = new RecordWorkWorkerData();
								rwwd.setName(object.getString("name"));
								rwwd.setWorkerId(object.getString("workerId"));
								rwwd.setJobType(JsonUtils.getJsonValue(object, "jobType", "暂无工种"));
								if(maptime.containsKey(object.getString("workerId"))){
									rwwd.setStartDate(maptime.get(object.getString("workerId")));
									rwwd.setEndDate(mEndTime);
								}else{
									rwwd.setStartDate(startDateTemp);
									rwwd.setEndDate(mEndTime);
								}
								rwwd.setCheck(false);
								list.add(rwwd);
							}
						
							JSONArray jsonArrayReward = jsonObj1.getJSONArray("rewardsPenaltiesList");
							for (int i = 0, len = jsonArrayReward.length(); i < len; i++) {
								JSONObject rewarditem = jsonArrayReward.getJSONObject(i);
								// A missing workerId yields null, which equals never matches, so
								// that reward entry is skipped.
								String workerId = JsonUtils.getJsonValue(rewarditem, "workerId", null);
								// 找到workerid相等的
								for (int k = 0, lenk = list.size(); k < lenk; k++) {
									// Each row whose id matches gets its own new reward list,
									// replacing any list it had.
									if (list.get(k).getWorkerId().equals(workerId)) {
										List<RewardInfo> listRewardInfo = new ArrayList<RewardInfo>();
										JSONArray jsonItemArrayReward = rewarditem.getJSONArray("rpList");
										for (int j = 0, lenitem = jsonItemArrayReward.length(); j < lenitem; j++) {
											JSONObject rewarditemchild = jsonItemArrayReward.getJSONObject(j);
											RewardInfo rrdi = new RewardInfo();
											rrdi.setRewardsId(JsonUtils.getJsonValue(rewarditemchild, "rewardsId", null));
											// getLong throws when recordTime is absent, which
											// aborts the rest of the parse through the catch
											// below.
											rrdi.setRecordTime(rewarditemchild.getLong("recordTime"));
											rrdi.setRemark(JsonUtils.getJsonValue(rewarditemchild, "remark", null));
											rrdi.setRecordTimeStr(JsonUtils.getJsonValue(rewarditemchild, "recordTimeStr", null));

											listRewardInfo.add(rrdi);
										}
										list.get(k).setListRewardInfo(listRewardInfo);
									}
								}
							}
							adapter.notifyDataSetChanged();
						} else {
							showToastMsgShort(respMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						adapter.notifyDataSetChanged();
					}
				}
				// Called on every outcome, including the first load and errors, so the
				// pull-to-refresh indicator always stops.
				listview.onRefreshComplete();
			}
		}.execute();
	}
}
