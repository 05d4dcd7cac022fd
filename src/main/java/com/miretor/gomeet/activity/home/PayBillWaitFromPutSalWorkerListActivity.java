/*
 * Lists the workers who still have to confirm a pay bill, together with the bill's total and date,
 * and lets the user open one worker's bill. onCreate binds the list and adapter and reads the
 * identifiers from the launching intent. loadData posts those identifiers on every resume and on
 * pull-to-refresh, then rebuilds the shared list from the first element of the response's result
 * array. Tapping a row sends that row's payDetailId and workerId, plus the intent's payId, to
 * WorkerPayBillForHomeActivity. When the server returns no detail rows or code 1201, the screen
 * closes itself.
 */
package com.miretor.gomeet.activity.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.PayBillWaitAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.WorkerPayWaitData;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.NumberUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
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

/**
 * @Description: 代付工资单工人确认列表
 */
public class PayBillWaitFromPutSalWorkerListActivity extends BaseActivity {

	private PullToRefreshListView listview;
	private PayBillWaitAdapter adapter;
	/**
	 * Rows backing the adapter; loadData clears and refills this one instance in place, which is
	 * why notifyDataSetChanged is enough to redraw.
	 */
	private List<WorkerPayWaitData> list;
	private String payId;
	private TextView tv_totalPay;
	private DecimalFormat dlf;
	private TextView tv_date;
	/**
	 * JSON array text taken from the intent and sent unchanged as the request's json parameter.
	 */
	private String json;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pay_bill_wait);
		buildTitleBar();
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	/** TitleBar处理 */
	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("待处理工资单");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void initView() {
		listview = (PullToRefreshListView) findViewById(R.id.lv_listview);
		tv_totalPay = (TextView) findViewById(R.id.tv_totalpay);
		tv_date = (TextView) findViewById(R.id.tv_date);
		list = new ArrayList<WorkerPayWaitData>();
		adapter = new PayBillWaitAdapter(this, list);
		listview.setAdapter(adapter);
		// Only pull-down refresh is enabled; there is no loading of more rows from the end.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PayBillWaitFromPutSalWorkerListActivity.this,
						WorkerPayBillForHomeActivity.class);
				// position is shifted by one because the pull-to-refresh list counts its header as
				// the first item, so the first row at position 1 maps to list index 0.
				intent.putExtra("payDetailId", list.get(position - 1).getPayDetailId());
				intent.putExtra("payId", payId);
				intent.putExtra("workerId", list.get(position - 1).getWorkerId());
				intent.putExtra("from_where_activity", CodeContants.INTENT_WAGES_PUT_WORKERSLIST);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		payId = getIntent().getStringExtra("payId");
		// The receipt screen passes its payDetailIds as "json"; a cash payment passes the paid
		// bills as "payIds". Either JSON array goes out as the query parameter.
		json = getIntent().hasExtra("json") ? getIntent().getStringExtra("json") : getIntent().getStringExtra("payIds");
		dlf = new DecimalFormat("0");
		Date date = new Date();
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String time = format.format(date);
		// Today's date is shown until a load returns rows, when it is replaced by the receipt's
		// creation time.
		tv_date.setText(time);
	}

	public void loadData() {

		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("json", json);
				try {
					return WebUtil.doPost("payoff/queryCurrCertificateUnComfrimWorkerList", map);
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
				System.out.println("查询代付工资单列表" + result);
				if (result == null) {
					PayBillWaitFromPutSalWorkerListActivity.this.showToastMsgShort("网络异常，请检查网络");
				} else {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);

						JSONObject entry = jsonObj.getJSONObject("entry");
						String respMsg = entry.getString("respMsg");
						if (respCode == 1) {
							// The list is emptied as soon as the code is 1, so an empty result
							// array leaves a blank list rather than stale rows.
							list.clear();
							adapter.notifyDataSetChanged();

							JSONArray jsonResultArray = entry.getJSONArray("result");
							if (jsonResultArray.length() > 0) {
								// Only the first receipt in result is used; any further elements
								// are ignored.
								JSONObject jsonResult = jsonResultArray.getJSONObject(0);
								JSONArray resultArray = jsonResult.getJSONArray("detailList");

								int resLen = resultArray.length();

								if (resLen > 0) {

									int len = resultArray.length();
									for (int i = 0; i < len; i++) {
										JSONObject resultJsonobj = resultArray.getJSONObject(i);

										WorkerPayWaitData wpwd = new WorkerPayWaitData();

										String workerId = JsonUtils.getJsonValue(resultJsonobj, "workerId", null);
										wpwd.setWorkerId(workerId);
										String workerName = JsonUtils.getJsonValue(resultJsonobj, "workerName", null);
										wpwd.setWorkerName(workerName);
										// A missing money falls back to "0", which parses as 0.0.
										double mPay = Double.parseDouble(JsonUtils.getJsonValue(resultJsonobj, "money",
												"0"));
										wpwd.setMpay(mPay);
										wpwd.setLoadNum(0);
										String payDetailId = JsonUtils.getJsonValue(resultJsonobj, "payDetailId", null);
										wpwd.setPayDetailId(payDetailId);
										list.add(wpwd);
									}

									String jsonValue = JsonUtils.getJsonValue(jsonResult, "receiptCreateTime", null);
									tv_date.setText(jsonValue);

									String totalMoney = JsonUtils.getJsonValue(jsonResult, "totalMoney", "0");
									// The total comes from the receipt's totalMoney, not from a
									// sum of the rows' money.
									tv_totalPay.setText("共付款" + NumberUtils.formatNoPoint(totalMoney) + "元");

									// Redraw the list with the newly loaded rows.
									adapter.notifyDataSetChanged();
								} else {
									// With no detail rows, a toast is shown and the screen closes.
									PayBillWaitFromPutSalWorkerListActivity.this.showToastMsgShort("暂无工资单");
									finish();
								}

							}
						} else if (respCode == 1201) {
							PayBillWaitFromPutSalWorkerListActivity.this.showToastMsgShort(respMsg);
							finish();
						} else {
							PayBillWaitFromPutSalWorkerListActivity.this.showToastMsgShort(respMsg);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// This runs after a null result and after a JSONException too, so the refresh
				// spinner stops in those cases.
				listview.onRefreshComplete();
			}
		}.execute();
	}
}
