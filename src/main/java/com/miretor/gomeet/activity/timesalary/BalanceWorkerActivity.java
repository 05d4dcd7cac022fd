/*
 * Shows the worker rows of one subcontractor's settlement application and lets the user confirm
 * the amounts or leave. The intent supplies applyId, the two months and state. The reply to the
 * apply/detail/item request then overwrites applyId and state, and these decide whether the submit
 * and cancel buttons stay visible and what state the adapter is given. Confirming goes through a
 * warning dialog, after which submit reads the rows back from the adapter, sends each worker id
 * with its applyAmt as JSON, and closes the screen on respCode "1".
 */
package com.miretor.gomeet.activity.timesalary;

import com.miretor.gomeet.global.GlobalContants;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.miretor.gomeet.adapter.BalanceWorkerAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.BalanceWorker;
import com.miretor.gomeet.utils.DownLoadAllTask;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.RequestBase;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceWorkerActivity extends BaseActivity {
	private TextView smonth;
	private TextView emonth;
	private TextView project;
	private TextView sum;
	private TextView submit;
	private TextView cancle;
	private ListView mListView;
	private BalanceWorkerAdapter adapter;
	private String state;
	private String applyId;
	private List<BalanceWorker> datas;
	/**
	 * Built in submit on the UI thread before the task starts and read later in doInBackground; it
	 * holds one map per worker row.
	 */
	private List<Map<String, String>> workerInfo;
	private String startMonth;
	private String endMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_balance_worker);
		getIntentData();
		buildTitle();
		initView();
		// initData needs the applyId from getIntentData, and its reply handler uses the views
		// created in initView, hence this order.
		initData();
	}

	private void getIntentData() {
		applyId = this.getIntent().getStringExtra("applyId");
		startMonth = this.getIntent().getStringExtra("startMonth");
		endMonth = this.getIntent().getStringExtra("endMonth");
		// The state from the intent is only a first value; SetJosonData replaces it with the state
		// in the reply.
		state = this.getIntent().getStringExtra("state");
	}

	private void buildTitle() {
		TextView tvCommCenter = (TextView) findViewById(R.id.center_view);
		tvCommCenter.setText("工资结算申请明细");
		View tvCommRight = findViewById(R.id.right_view);
		tvCommRight.setVisibility(View.GONE);
	}

	private void initView() {
		smonth = (TextView) findViewById(R.id.act_balance_detail_item_header_tv_smonth);
		emonth = (TextView) findViewById(R.id.act_balance_detail_item_header_tv_emonth);
		project = (TextView) findViewById(R.id.act_balance_detail_item_header_tv_project);
		sum = (TextView) findViewById(R.id.act_balance_detail_item_header_tv_sum);
		submit = (TextView) findViewById(R.id.act_balance_detail_item_header_tv_submit);
		cancle = (TextView) findViewById(R.id.act_balance_detail_item_header_tv_cancle);
		mListView = (ListView) findViewById(R.id.balance_detail_lv_subcontractor);
		adapter = new BalanceWorkerAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
	}

	private void initData() {
		RequestBase mRequestBase = new RequestBase();
		mRequestBase
				.setUrl(GlobalContants.HTTP_SERVER + "/gomeet/webapi/apply/detail/item");
		mRequestBase.setMood(1);
		Map<String, String> map = new HashMap<String, String>();
		// The applyId sent here is the one from the intent; the reply may then replace the field.
		map.put("applyId", applyId);
		mRequestBase.setMap(map);// 设置提交参数
		DownLoadAllTask mDownLoadAllTask = new DownLoadAllTask(
				new DownLoadAllTask.DownLoadAllTaskCallBack2() {

					@Override
					public void getData(String response) {
						if (!TextUtils.isEmpty(response)) {
							SetJosonData(response);
						} else {
							Toast.makeText(BalanceWorkerActivity.this,
									"网络异常,请保持网络畅通", Toast.LENGTH_SHORT).show();
						}
					}
				}, this);
		setmDownLoadAllTask(mDownLoadAllTask);
		mDownLoadAllTask.execute(mRequestBase);
	}

	private void SetJosonData(String str) {
		String entry = JsonUtils.getJSONObject(str, this);
		if (entry != null && !"".equals(entry)) {
			try {
				JSONObject info = new JSONObject(entry).getJSONObject("info");
				// These assignments come before configHeaderView, so the buttons are hidden
				// according to the server's state rather than the intent's.
				applyId = info.getString("applyId");
				state = info.getString("state");
				configHeaderView(info);
				JSONArray ja = info.getJSONArray("list");
				if (ja != null) {
					datas = new ArrayList<BalanceWorker>();
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jsObj = ja.getJSONObject(i);
						BalanceWorker bw = new BalanceWorker();
						String name = jsObj.getString("name");
						if (name == null) {
							name = "";
						}
						bw.setName(name);
						bw.setApplyDetailId(jsObj.getString("applyDetailId"));
						bw.setWorkerId(jsObj.getString("workerId"));
						bw.setApplyAmt(jsObj.getDouble("applyAmt"));
						bw.setHaspay(jsObj.getDouble("haspay"));
						bw.setWages(jsObj.getDouble("wages"));
						datas.add(bw);
					}
					// An empty list hides submit; cancel stays as configHeaderView left it.
					if (datas == null || datas.size() == 0) {
						submit.setVisibility(View.GONE);
					}
					adapter.setState(state);
					adapter.setData(datas);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void configHeaderView(JSONObject info) {
		try {
			smonth.setText(startMonth);
			emonth.setText(endMonth);
			project.setText(info.getString("subcontractorName"));
			// getString turns a numeric applyAmt into text, for example 1200.5 becomes "1200.5".
			sum.setText(info.getString("applyAmt") + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						BalanceWorkerActivity.this);
				// Confirming in this dialog is the only path to submit(); the negative button just
				// closes the dialog.
				builder.setIcon(R.drawable.ic_launcher)
						.setTitle("提示")
						.setMessage("结算金额只能改小，且减少的金额，发包单位将不再支付！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										submit();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});
				builder.show();

			}

		});
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancle();
			}
		});
		// For state "01" or "02", both buttons are hidden, so the header offers no way to confirm
		// or cancel.
		if ("01".equals(state) || "02".equals(state)) {
			submit.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);
		}
	}

	private void submit() {
		// The rows are read back from the adapter rather than from datas, so the values the
		// adapter holds when the user taps are what get sent.
		datas = adapter.getData();
		workerInfo = new ArrayList<Map<String, String>>();
		for (BalanceWorker item : datas) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("workerId", item.getWorkerId());
			// Each applyAmt is sent as text built by string concatenation, for example 850.0
			// becomes "850.0". Gson then writes each map as an object such as
			// {"workerId":"w1","actualPayAmt":"850.0"}, and the key order is not fixed because a
			// HashMap is used.
			map.put("actualPayAmt", item.getApplyAmt()+"");
			workerInfo.add(map);
		}
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(BalanceWorkerActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在提交数据");
				mDialog.show();
			}

			protected String doInBackground(Void... params) {
				String result = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					Gson gson = new Gson();
					String gg = gson.toJson(workerInfo);
					map.put("applyId", applyId);
					// The whole worker list travels as one JSON string under the "json" parameter,
					// next to applyId.
					map.put("json", gg);
					result = WebUtil.doPost("apply/detail/item/confirm", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				// Only null counts as failure here; an empty reply makes the JSONObject
				// constructor throw, and the catch only logs it, so no message appears.
				if (result == null) {
					Toast.makeText(BalanceWorkerActivity.this, "请求失败，请重试",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jo = new JSONObject(result);
						// getString also returns a numeric code as text, so a reply with respCode
						// 1 compares equal to "1".
						String respCode = jo.getString("respCode");
						JSONObject entry = jo.getJSONObject("entry");
						String respMsg = entry.getString("respMsg");
						Toast.makeText(BalanceWorkerActivity.this, respMsg,
								Toast.LENGTH_SHORT).show();
						if (respCode.equals("1")) {
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}.execute();
	}

	/**
	 * Closes the screen without sending anything.
	 */
	protected void cancle() {
		this.finish();

	}
}
