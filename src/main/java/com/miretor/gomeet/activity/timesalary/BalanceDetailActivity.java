/*
 * Shows one settlement application: its header fields, its state and a list of subcontractor rows,
 * and lets the user commit the application or drill into the first row's worker list. Data is
 * reloaded in onStart and whenever the adapter calls refresh, so coming back from
 * BalanceWorkerActivity fetches fresh data. The reply handler stores applyId, startMonth, endMonth
 * and state in fields, and showDetail later passes them on as extras; before the first reply these
 * are null. submit sends only launchId, taken from the intent, and closes the screen when the
 * server returns respCode 1.
 */
package com.miretor.gomeet.activity.timesalary;

import com.miretor.gomeet.global.GlobalContants;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.adapter.BalanceDetailAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.BalanceDetail;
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

public class BalanceDetailActivity extends BaseActivity implements
		BalanceDetailAdapter.RefreshListener {

	private ListView mListView;
	private BalanceDetailAdapter adapter;
	private List<BalanceDetail> datas;
	private TextView smonth;
	private TextView emonth;
	private TextView project;
	private TextView sum;
	private TextView tvState;
	private TextView submit;
	private String state;
	private String launchId;
	private String applyId;
	private String startMonth;
	private String endMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_balance_detail);
		getIntentData();
		buildTitle();
		// No request is made here; the first load happens in onStart, which runs after onCreate.
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart also runs when the user returns from BalanceWorkerActivity or another screen, so
		// the header and rows are fetched again each time this screen becomes visible.
		irefresh();
	}

	private void irefresh() {
		if (datas != null) {
			// datas is replaced only once a parsed reply carries a "list" array, so until then
			// this field is null while the adapter still shows the old rows.
			datas = null;
		}
		initData();
	}

	private void getIntentData() {
		launchId = this.getIntent().getStringExtra("launchId");
	}

	private void buildTitle() { //标题栏
		TextView tvCommCenter = (TextView) findViewById(R.id.center_view);
		tvCommCenter.setText("工资结算申请");
		View tvCommRight = findViewById(R.id.right_view);
		tvCommRight.setVisibility(View.GONE);
	}

	private void initView() {
		smonth = (TextView) findViewById(R.id.act_balance_detail_lv_header_tv_smonth);
		emonth = (TextView) findViewById(R.id.act_balance_detail_lv_header_tv_emonth);
		project = (TextView) findViewById(R.id.act_balance_detail_lv_header_tv_project);
		sum = (TextView) findViewById(R.id.act_balance_detail_lv_header_tv_sum);
		tvState = (TextView) findViewById(R.id.act_balance_detail_lv_header_tv_state);
		submit = (TextView) findViewById(R.id.act_balance_detail_lv_header_tv_submit);
		mListView = (ListView) findViewById(R.id.balance_detail_lv_subcontractor);
		adapter = new BalanceDetailAdapter(this);
		adapter.setRefreshListener(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only the first row opens the worker list; sort moves the row whose applyId
				// matches the header's applyId to index 0, so that is the row being opened.
				if (position == 0) {
					showDetail();
				}

			}
		});
	}

	/**
	 * Only shows a toast; no request is sent.
	 */
	protected void reject() { //驳回请求
		Toast.makeText(this, "当前待审批状态，驳回请求，成功后刷新页面", Toast.LENGTH_SHORT).show();
	}

	protected void showDetail() { //显示工人工资的列表
		Intent intent = new Intent(this, BalanceWorkerActivity.class);
		// state and the month fields come from the last parsed reply; if none has arrived yet,
		// they are passed as null.
		intent.putExtra("state", state);
		intent.putExtra("applyId", applyId);
		intent.putExtra("startMonth", startMonth);
		intent.putExtra("endMonth", endMonth);
		startActivity(intent);
	}

	private void initData() { //联网获取网络数据
		RequestBase mRequestBase = new RequestBase();
		mRequestBase.setUrl(GlobalContants.HTTP_SERVER + "/gomeet/webapi/apply/detail");
		mRequestBase.setMood(1);
		Map<String, String> map = new HashMap<String, String>();
		map.put("launchId", launchId);
		mRequestBase.setMap(map);// 设置提交参数
		DownLoadAllTask mDownLoadAllTask = new DownLoadAllTask(
				new DownLoadAllTask.DownLoadAllTaskCallBack2() {

					@Override
					public void getData(String response) {
						if (!TextUtils.isEmpty(response)) {
							SetJosonData(response);
						} else {
							Toast.makeText(BalanceDetailActivity.this,
									"网络异常,请保持网络畅通", Toast.LENGTH_SHORT).show();
						}
					}

				}, this);
		setmDownLoadAllTask(mDownLoadAllTask);
		mDownLoadAllTask.execute(mRequestBase); // 启动联网获取数据
	}

	private void SetJosonData(String str) {
		// The returned text is parsed as an object holding "info"; a null or empty result ends
		// processing with no message from this method.
		String entry = JsonUtils.getJSONObject(str, this);
		if (entry != null && !"".equals(entry)) {
			try {
				JSONObject info = new JSONObject(entry).getJSONObject("info");
				applyId = info.getString("applyId");
				startMonth = info.getString("startMonth");
				endMonth = info.getString("endMonth");
				// Runs before the list loop so that state is already set when it is checked below.
				configHeaderView(info);
				JSONArray ja = info.getJSONArray("list");
				if (ja != null) {
					datas = new ArrayList<BalanceDetail>();
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jsObj = ja.getJSONObject(i);
						BalanceDetail bd = new BalanceDetail();
						bd.setApplyId(jsObj.getString("applyId"));
						bd.setLaunchId(jsObj.getString("launchId"));
						bd.setProcessId(jsObj.getString("processId"));
						bd.setState(jsObj.getString("state"));
						bd.setSubcontractorName(jsObj
								.getString("subcontractorName"));
						bd.setSubcontractorId(jsObj.getString("subcontractorId"));
						bd.setApplyAmt(jsObj.getDouble("applyAmt"));
						bd.setHaspay(jsObj.getDouble("haspay"));
						bd.setWages(jsObj.getDouble("wages"));
						datas.add(bd);
						// Sorting after each add keeps the matching row at index 0 as rows arrive;
						// for example, with rows X, Y, M where M matches applyId, the pass after
						// adding M swaps it with X, giving M, Y, X.
						sort();
					}
					// For any other state, setState is skipped and the adapter keeps whatever
					// state it was given before.
					if ("01".equals(state) || "02".equals(state)) {
						adapter.setState(state);
					}
					adapter.setData(datas);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 把与当前 applyId 相同的条目换到列表首位
	private void sort() {
		for (int i = 0; i < datas.size(); i++) {
			BalanceDetail item = datas.get(i);
			String mId = item.getApplyId();
			// Every matching row is swapped with index 0 in turn, so when several rows share the
			// applyId, the last one scanned in a pass ends up first.
			if (mId != null && mId.equals(applyId)) {
				BalanceDetail temp = new BalanceDetail();
				temp = item;
				datas.set(i, datas.get(0));
				datas.set(0, temp);
			}
		}

	}

	private void configHeaderView(JSONObject info) { //获取标头信息
		try {
			smonth.setText(startMonth);
			emonth.setText(endMonth);
			project.setText(info.getString("projectName"));
			sum.setText(info.getString("totalAmt"));
			// SetJosonData and showDetail also read state, so it must be assigned here before
			// either of them uses it.
			state = info.getString("state");
			// Only "01" and "02" hide the submit button, and any unknown code leaves the state
			// label unchanged. Nothing here makes the button visible again, so once hidden it
			// stays hidden for this instance even if a refresh reports another state.
			if ("00".equals(state)) {
				tvState.setText("待提交");
			} else if ("01".equals(state)) {
				tvState.setText("审批中");
				submit.setVisibility(View.GONE);
			} else if ("02".equals(state)) {
				tvState.setText("已支付");
				submit.setVisibility(View.GONE);
			} else if ("03".equals(state)) {
				tvState.setText("驳回");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The listener is set even when the button is hidden, and it is set again on each reload.
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() { //提交结算申请
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(BalanceDetailActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在提交数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... arg0) {
				String result = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					// Only launchId is sent; the list rows are not part of the commit.
					map.put("launchId", launchId);
					result = WebUtil.doPost("apply/detail/commit", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				if (result != null && !"".equals(result)) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject entry = jsonObj.getJSONObject("entry");
						// The message is shown for any respCode, but a reply without "entry" or
						// "respMsg" throws and shows nothing.
						String respMsg = entry.getString("respMsg");
						Toast.makeText(BalanceDetailActivity.this, respMsg,
								Toast.LENGTH_SHORT).show();
						if (1 == respCode) {
							// The screen closes only on success, so after a failure message it
							// stays open and the user can tap submit again.
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(BalanceDetailActivity.this, "提交失败",
							Toast.LENGTH_SHORT).show();
				}
			}

		}.execute();
	}

	@Override
	public void refresh() {
		// Called by the adapter; reloads the whole screen the same way onStart does.
		irefresh();
	}

}
