/*
 * Shows one worker's work-record bill for a project and submits it. initData reads the worker rows
 * and project context from the launching Intent, sums each row's pay into the total label and
 * binds the rows to a list adapter. On submit, a background task posts three JSON strings: a
 * summary, per-row details and reward ids. wherefrom picks the endpoint: either exit-bill flow
 * calls workerOutProjectWorkload with extra worker JSON, and any other value calls
 * insertWorkloadNewDBV2. On success it closes the other record-work screens through their static
 * Instance fields and may open a follow-up screen.
 */
package com.miretor.gomeet.activity.recordworkforworker;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.miretor.gomeet.activity.myworker.WorkerDetailActivityNew;
import com.miretor.gomeet.activity.workcomfirm.WorkerPayBillActivity;
import com.miretor.gomeet.adapter.RecordWorkBillDetailForWokerAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.RecordWorkWorkerData;
import com.miretor.gomeet.domain.RewardInfo;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认单详情activity
 */
public class RecordWorkBillDetailForWorkerActivity extends BaseActivity {
	/**
	 * Disabled while a submission is in flight.
	 */
	private TextView tvSubmit;
	private TextView tvshowdate;
	private TextView tvtotalpay;
	private TextView tvProName;
	private String mprojectId;
	private String mEndTime;
	private ListView mListview;
	private TextView tvprojName;
	private List<RecordWorkWorkerData> list;
	private RecordWorkBillDetailForWokerAdapter adapter;
	private String projectName;
	/**
	 * Written by getJsonZString from the salary values, not from the pay values summed for the
	 * total label.
	 */
	private String payNum;
	private String workerNum;
	private String loadType;
	private String mworkerId;
	private String mworkername;
	private String type;
	private String isTeamLeader;// 判断是不是组长
	/**
	 * Stays -1 when the extra is absent, which sends submission down the generic insert branch.
	 */
	private int wherefrom;// 页面跳转的来源


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recordwork_billdetail_forworker);
		buildTitleBar();
		// initView must run before initData, because initData writes into tvProName, tvSubmit,
		// tvtotalpay and mListview.
		initView();
		initData();
	}

	/**
	 * 设计上传json串(保存表的字段)
	 * 
	 * @return
	 */
	private String getJsonZString() {
		// Sums getSalary over all rows, skipping null or empty values. For example, "100", "" and
		// "50.5" give 150.5, so payNum becomes "150.5". A whole sum such as 150 becomes "150.0".
		double payNumTemp = 0;
		int len = list.size();
		for (int i = 0; i < len; i++) {
			if (list.get(i).getSalary() == null
					|| "".equals(list.get(i).getSalary()))
				continue;
			payNumTemp += Double.parseDouble(list.get(i).getSalary());
		}

		// This assigns the field as a side effect, so payNum is only current after a submission
		// has started.
		payNum = "" + payNumTemp;

		Map<String, String> maptempdata = new HashMap<String, String>();
		maptempdata.put("loadType", loadType);
		maptempdata.put("projectId", mprojectId);
		maptempdata.put("projectName", projectName);
		maptempdata.put("workerNum", workerNum);
		maptempdata.put("endTime", mEndTime);
		maptempdata.put("payNum", payNum);
		Gson gson = new Gson();
		return gson.toJson(maptempdata);
	}

	/**
	 * 设计上传json串(保存表的字段)
	 * 
	 * @return
	 */
	private String getJsonDString() {
		// Builds one map per row, so the detail array has the same length and order as list.
		List<Map<String, String>> listdatatemp = new ArrayList<Map<String, String>>();

		int len = list.size();
		for (int i = 0; i < len; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("loadType", loadType);
			map.put("projectId", mprojectId);
			map.put("projectName", projectName);
			map.put("workerId", list.get(i).getWorkerId());
			map.put("workerName", list.get(i).getName());
			map.put("payConfirm", list.get(i).getSalary());
			map.put("startTime", list.get(i).getStartDate());
			map.put("endTime", list.get(i).getEndDate());
			map.put("confirmMark", list.get(i).getConfirmMark());
			map.put("signDays", list.get(i).getDays());
			map.put("opperType", list.get(i).getOpperType());

			// Under these keys, "salary" carries getPay while "payConfirm" above carries
			// getSalary.
			map.put("salary", list.get(i).getPay());

			// Empty opperMoney, price and sum values are sent as "0", so the server gets a numeric
			// string for them.
			if (!"".equals(list.get(i).getOpperMoney())) {
				map.put("opperMoney", list.get(i).getOpperMoney());
			} else {
				map.put("opperMoney", "0");
			}
			if (!"".equals(list.get(i).getPrice())) {
				map.put("price", list.get(i).getPrice());
			} else {
				map.put("price", "0");
			}
			if (!"".equals(list.get(i).getSum())) {
				map.put("count", list.get(i).getSum());
			} else {
				map.put("count", "0");
			}
			listdatatemp.add(map);

		}
		Gson gson = new Gson();
		return gson.toJson(listdatatemp);
	}

	/**
	 * 配置标题
	 */
	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("记工单详情");
		// INVISIBLE keeps the right view's space in the title bar while hiding it.
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);

	}

	private void initData() {
		Intent intent = getIntent();
		// The "dataWorkers" extra must be present, because list.size() is called right after.
		list = (List<RecordWorkWorkerData>) intent
				.getSerializableExtra("dataWorkers");
		mprojectId = intent.getStringExtra("projectId");
		isTeamLeader = intent.getStringExtra("isTeamLeader");
		mEndTime = intent.getStringExtra("endTime");
		projectName = intent.getStringExtra("projectName");
		loadType = intent.getStringExtra("loadType");
		wherefrom = intent.getIntExtra("from_where_activity", -1);
		mworkerId = intent.getStringExtra("mWorkId");
		mworkername = intent.getStringExtra("workername");
		type = intent.getStringExtra("type");
		tvProName.setText(projectName);
		// 拼接上传的工人数json串
		workerNum = "" + list.size();
		// Both exit-bill flows relabel the submit button.
		if (wherefrom == CodeContants.INTENT_WORKER_EXIT_WRITE_BILL||wherefrom==CodeContants.INTENT_WORKER_EXIT_WRITE_BILL_SINGLE_PROJECT) {
			tvSubmit.setText("确认");
		}
		// 计算总额
		double totalMoneyNum = 0;
		int len = list.size();
		for (int i = 0; i < len; i++) {
			// Skips only empty strings. A value like "80.25" adds 80.25.
			if ("".equals(list.get(i).getPay())) {
				continue;
			}
			totalMoneyNum += Double.parseDouble(list.get(i).getPay());
		}

		// DecimalFormat("0") shows whole units using half-even rounding. For example, a total of
		// 150.5 displays as "150元" and 151.5 displays as "152元".
		tvtotalpay.setText(new DecimalFormat("0").format(totalMoneyNum) + "元");
		// The adapter also gets the total label.
		adapter = new RecordWorkBillDetailForWokerAdapter(this, list, tvtotalpay);
		mListview.setAdapter(adapter);
	}

	private void initView() {
		tvProName = (TextView) findViewById(R.id.tv_recordwork_billdetail_projectname);
		mListview = (ListView) findViewById(R.id.lv_work_comf_billdetail);
		tvprojName = (TextView) findViewById(R.id.tv_work_comf_billdetail_projectname);

		tvSubmit = (TextView) findViewById(R.id.tvbtn_submit);
		tvshowdate = (TextView) findViewById(R.id.tv_work_comf_billdetail_showdate);
		// Stamped with the device's current date when the view is set up, not with any date from
		// the rows.
		tvshowdate.setText("生成日期："
				+ new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		tvtotalpay = (TextView) findViewById(R.id.workconfirm_tv_totalpay);

	}

	/**
	 * Dispatches clicks by view id. Only the submit button triggers anything.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.tvbtn_submit:
			// 上传网络
			upNetData();
			break;
		default:
			break;
		}
	}

	/**
	 * Flattens the reward ids of every row into one JSON array. Each row's getListRewardInfo must
	 * be non-null.
	 */
	private String getRPJsonString() {
		List<String> rplist = new ArrayList<String>();
		int len = list.size();
		for (int i = 0; i < len; i++) {
			List<RewardInfo> listrewarditemlist = list.get(i)
					.getListRewardInfo();
			int lenj = listrewarditemlist.size();
			for (int j = 0; j < lenj; j++) {
				rplist.add(listrewarditemlist.get(j).getRewardsId());
			}
		}
		Gson gson = new Gson();
		return gson.toJson(rplist);
	}

	public void upNetData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Blocks repeat taps until onPostExecute re-enables the button, whatever the
				// outcome.
				tvSubmit.setEnabled(false);
			}

			@Override
			protected String doInBackground(Void... params) {
				// Stays null if the post throws, and onPostExecute reports that as a network
				// error.
				String result = null;
				Map<String, String> map = new HashMap<String, String>();
				map.put("jsonZ", getJsonZString());
				map.put("jsonD", getJsonDString());
				map.put("RPJson",getRPJsonString());
				try {
					// Worker-exit flow: adds a worker JSON with workerStatus "02" and forwards the
					// Intent's type and isTeamLeader.
					if (wherefrom == CodeContants.INTENT_WORKER_EXIT_WRITE_BILL) {
						Map<String, String> mapJson = new HashMap<String, String>();
						mapJson.put("workerId", mworkerId);
						mapJson.put("subcontractorId", User.getInstance()
								.getSubcontractorid());
						mapJson.put("workerName", mworkername);
						mapJson.put("projectId", mprojectId);
						mapJson.put("workerStatus", "02");
						Gson gson = new Gson();
						String	workerJsonStr = gson.toJson(mapJson);
						map.put("jsonStr", workerJsonStr);
						map.put("type", type);
						map.put("isTeamLeader", isTeamLeader);
						result = WebUtil.doPost("workload/worker/workerOutProjectWorkload", map);

					} else if (wherefrom == CodeContants.INTENT_WORKER_EXIT_WRITE_BILL_SINGLE_PROJECT) {
						Map<String, String> mapJson = new HashMap<String, String>();
						mapJson.put("workerId", mworkerId);
						mapJson.put("subcontractorId", User.getInstance()
								.getSubcontractorid());
						mapJson.put("workerName", mworkername);
						mapJson.put("projectId", mprojectId);
						mapJson.put("workerStatus", "02");
						Gson gson = new Gson();
						String	workerJsonStr = gson.toJson(mapJson);
						map.put("jsonStr", workerJsonStr);
						// Unlike the branch above, this single-project exit forces type "01"
						// instead of passing the Intent's type.
						map.put("type", "01");
						map.put("isTeamLeader", isTeamLeader);
						result = WebUtil.doPost("workload/worker/workerOutProjectWorkload", map);
					}else {
						// Any other origin, including the default -1, posts only the three bill
						// JSON strings.
						result = WebUtil.doPost("workload/insertWorkloadNewDBV2",
								map);
					}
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
				tvSubmit.setEnabled(true);
				System.out.println("确认单详情提交" + result);

				// A null result means the request threw.
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// A respMsg is read from the "entry" object for every response and shown
						// as the toast in each outcome. A response code of 1 counts as success.
						int respCode = getRespCode(jsonObj);
						String respMsg = jsonObj.getJSONObject("entry")
								.getString("respMsg");
						if (respCode == 1) {
							if (wherefrom == CodeContants.INTENT_WORKER_EXIT_WRITE_BILL) {
								showToastMsgShort(respMsg);
								finishOtherActivitys();
								// type must be non-null here. Type "02" closes the worker detail
								// screen. Any other type reopens the record screen so another
								// entry can be made.
								if (type.equals("02")) {
									if (WorkerDetailActivityNew.Instance != null) {
										WorkerDetailActivityNew.Instance.finish();
									}
								}else {
									startWriteRecordAgainActivity();
								}
								finish();
							} else if (wherefrom == CodeContants.INTENT_WORKER_EXIT_WRITE_BILL_SINGLE_PROJECT) {
								showToastMsgShort(respMsg);
								finishOtherActivitys();
								finish();
							}else {
								// 添加成功
								showToastMsgShort(respMsg);
								// The pay screen is started before this activity finishes, so it
								// is launched from a live context.
								startPayActivity();
								finishOtherActivitys();
								finish();
							}

						} else {
							// 添加失败
							showToastMsgShort(respMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

		}.execute();

	}
    private void startWriteRecordAgainActivity() {
    	Intent intent = new Intent(this,RecordWorkForWorkerActivity.class);
		// Uses the first row's worker, so this needs a non-empty list. It marks the new screen as
		// an exit-bill flow again.
		intent.putExtra("mWorkId",list.get(0).getWorkerId());
		intent.putExtra("workername", list.get(0).getName());
		intent.putExtra("from_where_activity", CodeContants.INTENT_WORKER_EXIT_WRITE_BILL);
		intent.putExtra("isTeamLeader",isTeamLeader);
		startActivity(intent);
	}

	private void startPayActivity() {
		Intent intent = new Intent(this,WorkerPayBillActivity.class);
		// Also reads the first row, passing that worker's id and name to the pay screen.
		intent.putExtra("mWorkId",list.get(0).getWorkerId());
		intent.putExtra("workername", list.get(0).getName());
		startActivity(intent);
	}

	/**
	 * Each static Instance is checked for null, because those screens may not be open when a
	 * submission succeeds.
	 */
	private void finishOtherActivitys() {
		if (RecordWorkBillBySumForWorkerActivity.Instance != null) {
			RecordWorkBillBySumForWorkerActivity.Instance.finish();
		}
		if (RecordWorkBillByTimeForWorkerActivity.Instance != null) {
			RecordWorkBillByTimeForWorkerActivity.Instance.finish();
		}
		if (RecordWorkForWorkerActivity.Instance != null) {
			RecordWorkForWorkerActivity.Instance.finish();
		}
	}

}
