/*
 * Shows a pay sheet for the workers passed in through the intent, where each worker's pay is
 * attendance days times a day price, and the sum is shown as a whole number of yuan. On each
 * resume and pull-to-refresh, queryWorkerDays posts every worker's id and start date to the
 * server. It writes the returned day counts back into the shared list, recomputes pay and the
 * total, and refreshes the adapter. The price dialog applies one price to all workers and
 * recomputes the same way. The same list object backs the adapter and is forwarded to the detail
 * screen as a Serializable.
 */
package com.miretor.gomeet.activity.recordwork;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.RecordWorkBillByTimeAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.dialog.EditDialog;
import com.miretor.gomeet.domain.RecordWorkWorkerData;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.io.Serializable;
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
 * 考勤发工资
 * 
 */
public class RecordWorkBillByTimeActivity extends BaseActivity {

	/**
	 * Built over the same list instance that this activity edits in place, so changes show only
	 * after notifyDataSetChanged.
	 */
	private RecordWorkBillByTimeAdapter adapter;

	/**
	 * Holds days, price, pay and salary as strings; an empty string means no value, and any other
	 * value must parse as a double or the totals throw.
	 */
	private List<RecordWorkWorkerData> list;
	private TextView tvProName, tvEndTime, tvDate, tvTotalMoney;
	private TextView btn_editday, btn_editprice;
	private PullToRefreshListView listview;
	private String mprojectId;
	private String mEndTime;
	/**
	 * Pattern "0" prints no decimals and rounds half-even, so a total of 350.5 shows as 350 and
	 * 351.5 as 352.
	 */
	private DecimalFormat dlf;
	private String subString;
	private String projectName;
	/**
	 * Stays -1 when the caller sent no value, and is passed unchanged to the detail screen.
	 */
	private int codefrom = -1;
	private List<ProData> listdata;
	private int count = 0;
	/**
	 * Points at the most recently created instance of this screen.
	 */
	public static RecordWorkBillByTimeActivity Instance = null;
	private View viewDialogPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recordwork_bill_bytime);
		Instance = this;
		buildTitleBar();
		// Must run before initView, which reads list and dlf; if the intent carried no
		// dataWorkers, list is null and initView throws.
		initData();
		initView();
	}

	private void initData() {

		dlf = new DecimalFormat("0");

		Intent intent = getIntent();
		list = (List<RecordWorkWorkerData>) intent
				.getSerializableExtra("dataWorkers");
		mprojectId = intent.getStringExtra("projectId");
		mEndTime = intent.getStringExtra("endTime");
		projectName = intent.getStringExtra("projectName");
		codefrom = intent.getIntExtra("from_where_activity", -1);

	}

	private void buildTitleBar() {
		TextView centerText = (TextView) findViewById(R.id.center_view);
		centerText.setText("记工单");

		View rightView = findViewById(R.id.right_view);
		rightView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Also runs on the first display after onCreate, so day counts are re-read from the server
		// whenever the user returns, for example from the attendance screen.
		queryWorkerDays();
	}

	private void initView() {

		btn_editday = (TextView) findViewById(R.id.btn_editday);
		btn_editday.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		btn_editprice = (TextView) findViewById(R.id.btn_editprice);
		btn_editprice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		tvProName = (TextView) findViewById(R.id.tv_recordwork_proname);
		tvEndTime = (TextView) findViewById(R.id.tv_recordwork_endtimedate);
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvTotalMoney = (TextView) findViewById(R.id.tv_recordwork_paytotalmoney);

		Date date = new Date();
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		String time = format.format(date);
		tvDate.setText("生成日期" + time);

		// Empty pay strings are skipped; for pays "150.0", "" and "200.5" the sum is 350.5, shown
		// as "350元".
		double totalMoney = 0;
		for (int i = 0, len = list.size(); i < len; i++) {
			if (!list.get(i).getPay().equals("")) {
				totalMoney += Double.parseDouble(list.get(i).getPay());
			}
		}

		tvTotalMoney.setText(dlf.format(totalMoney) + "元");
		tvProName.setText(projectName);
		tvEndTime.setText("截止" + mEndTime);

		listview = (PullToRefreshListView) findViewById(R.id.lv_mine_supplier);
		// The adapter also receives the total view, the project id and the project name.
		adapter = new RecordWorkBillByTimeAdapter(this, list, mprojectId,
				tvTotalMoney, projectName);
		listview.setAdapter(adapter);
		// Only pulling down from the top triggers a refresh.
		listview.setMode(Mode.PULL_FROM_START);

		listview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				queryWorkerDays();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

	}

	/**
	 * 
	 * 设置工价
	 */
	public void showEditPriceDialog() {
		// A fresh view is inflated for each dialog, so the price field always starts empty.
		viewDialogPrice = LayoutInflater.from(this).inflate(
				R.layout.layout_dialog_edit_price, null);
		final EditText etEditPrice = (EditText) viewDialogPrice
				.findViewById(R.id.et_price);

		EditDialog.getDialog(this, viewDialogPrice, "确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A blank or whitespace-only price closes the dialog without touching any
						// worker. A non-numeric entry is ignored in the same way.
						if (etEditPrice.getText().toString() == null
								|| "".equals(etEditPrice.getText().toString()
										.trim())) {
							return;
						}
						// The trimmed text is parsed once only to reject non-numbers; the same
						// string is stored as each worker's price.
						String ss = etEditPrice.getText().toString().trim();
						try {
							Double.parseDouble(ss);
						} catch (NumberFormatException e) {
							return;
						}
						// Every worker receives the same price; with price "120" and days "2.5",
						// pay and salary both become "300.0".
						for (int i = 0, len = list.size(); i < len; i++) {
							list.get(i).setPrice(ss);
							
							if (!"".equals(list.get(i).getDays()))
							{
							list.get(i).setPay(
									Double.parseDouble(ss)
											* Double.parseDouble(list.get(i)
													.getDays()) + "");
							list.get(i).setSalary(
									Double.parseDouble(ss)
											* Double.parseDouble(list.get(i)
													.getDays()) + "");
							}
							else
							{
								// A worker with no day count is paid "0" and not left empty, so
								// the total loop below can still parse it.
								list.get(i).setPay("0");
								list.get(i).setSalary("0");
							}

						}
						// The total is rebuilt from all pays, not adjusted per change, so it
						// always matches the list.
						double totalMoneyNum = 0;
						for (int i = 0, len = list.size(); i < len; i++) {
							if("".equals(list.get(i).getPay()))
							{}
							else
							{
							totalMoneyNum += Double
									.parseDouble(list.get(i).getPay());
							}
						}
						tvTotalMoney.setText(dlf.format(totalMoneyNum) + "元");

						adapter.notifyDataSetChanged();
					}
				}).show();
	}

	public void myclick(View v) {
		// Dispatches on the clicked view's id; any other id does nothing.
		switch (v.getId()) {
		case R.id.btn_submit:

			startNextBillDetailActivity();

			break;

		case R.id.btn_editday:

			startAttendStoryActivity();

			break;
		case R.id.btn_editprice:

			showEditPriceDialog();

			break;
		}
	}

	public void queryWorkerDays() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {

				// The request is built from the current list on the background thread, one entry
				// per worker with its startTime and workerId.
				List<Map<String, String>> listtemp = new ArrayList<Map<String, String>>();
				for (int i = 0, len = list.size(); i < len; i++) {
					Map<String, String> maptemp = new HashMap<String, String>();
					maptemp.put("startTime", list.get(i).getStartDate());
					maptemp.put("workerId", list.get(i).getWorkerId());
					listtemp.add(maptemp);
				}
				Gson gson = new Gson();
				String ss = gson.toJson(listtemp);

				Map<String, String> map = new HashMap<String, String>();
				map.put("projectId", mprojectId);
				map.put("endTime", mEndTime);
				// The whole JSON array is sent as a string under the key "workerId", next to the
				// project id and end time.
				map.put("workerId", ss);

				try {
					return WebUtil.doPost("attendance/queryWorkOrderByWorkersV1",
							map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Null covers both network exceptions and tells onPostExecute to show the network
				// toast.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("查询工人考情天数" + result);

				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// "entry" is read before the response code is checked, so a reply without
						// it ends in the JSONException handler and shows no message.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONArray resultArray = jsonObj1
									.getJSONArray("result");
							for (int i = 0, len = resultArray.length(); i < len; i++) {
								JSONObject jsonItem = resultArray
										.getJSONObject(i);
								String workerIdcheck = jsonItem
										.getString("workerId");
								// Each returned record is matched against every worker by id, so
								// workers sharing an id all receive the same days; ids not in the
								// list are ignored.
								for (int j = 0, lentemp = list.size(); j < lentemp; j++) {
									if (workerIdcheck.equals(list.get(j)
											.getWorkerId())) {

										// A missing realCount becomes "0" and not an empty string.
										list.get(j)
												.setDays(
														JsonUtils
																.getJsonValue(
																		jsonItem,
																		"realCount",
																		"0"));
										// With days "3" and price "150", pay and salary become
										// "450.0"; a worker without a price gets "0" whatever the
										// days are.
										if (!list.get(j).getPrice().equals(""))
											{
											list.get(j)
													.setPay(
															Double.parseDouble(list
																	.get(j)
																	.getDays())
																	* Double.parseDouble(list
																			.get(j)
																			.getPrice())
																	+ "");
											list.get(j)
											.setSalary(
													Double.parseDouble(list
															.get(j)
															.getDays())
															* Double.parseDouble(list
																	.get(j)
																	.getPrice())
															+ "");
											}
										else
										{
											list.get(j).setPay(
													"0");
											list.get(j)
											.setSalary(
													"0");
										}
									}
								}
							}
							// The total again sums all workers, including any the server did not
							// return, whose pay keeps its earlier value.
							double totalMoney = 0;
							for (int i = 0, len = list.size(); i < len; i++) {
								if (!list.get(i).getPay().equals("")) {
									totalMoney += Double.parseDouble(list
											.get(i).getPay());
								}
							}
							tvTotalMoney.setText(dlf.format(totalMoney) + "元");

							adapter.notifyDataSetChanged();

						} else {
							// On a non-success code, the message shown comes from entry.respMsg.
							showToastMsgShort(jsonObj1.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Reached after success, a server error, a null result or a caught JSON error, so
				// the pull-to-refresh indicator always stops in these cases.
				listview.onRefreshComplete();
			}

		}.execute();

	}

	private void startAttendStoryActivity() {
		// Two JSON payloads are built: a list of id and start-time pairs, and a plain list of
		// worker ids in the same order.
		List<Map<String, String>> listworkeridsandStarttime = new ArrayList<Map<String, String>>();
		List<String> listWorkerIds = new ArrayList<String>();
		for (int i = 0, len = list.size(); i < len; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("workerId", list.get(i).getWorkerId());
			map.put("startTime", list.get(i).getStartDate());
			listWorkerIds.add(list.get(i).getWorkerId());
			listworkeridsandStarttime.add(map);
		}
		Gson gson = new Gson();
		String ss = gson.toJson(listworkeridsandStarttime);
		String ssworkerIds = gson.toJson(listWorkerIds);
		Intent intent = new Intent(this, RecordAttendStoryActivity.class);
		intent.putExtra("dataWorkers", ss);
		intent.putExtra("workerIds", ssworkerIds);
		intent.putExtra("projectId", mprojectId);
		intent.putExtra("endTime", mEndTime);
		intent.putExtra("projectName", projectName);
		startActivity(intent);
	}

	private void startNextBillDetailActivity() {
		Intent intent = new Intent(this, RecordWorkBillDetailActivity.class);
		// The list object itself goes to the detail screen with loadType "01", so the prices and
		// pays computed here travel with it.
		intent.putExtra("dataWorkers", (Serializable) list);
		intent.putExtra("projectId", mprojectId);
		intent.putExtra("endTime", mEndTime);
		intent.putExtra("projectName", projectName);
		intent.putExtra("loadType", "01");
		intent.putExtra("from_where_activity", codefrom);
		startActivity(intent);
	}

	class ProData {
		private String subId;

		public String getSubId() {
			return subId;
		}

		public void setSubId(String subId) {
			this.subId = subId;
		}
	}
}
