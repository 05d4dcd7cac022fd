/*
 * Shows a worker's work-order bill for one project up to an end date, built from the worker rows
 * passed in by the intent. The sum and price dialogs overwrite that field on every row, recompute
 * each row's pay and salary as sum times price, and refresh the total and the adapter. Each resume
 * and pull-to-refresh posts every row's start date and worker id to the server and writes the
 * returned day count into matching rows. Submitting forwards the same list and context extras to
 * the detail screen.
 */
package com.miretor.gomeet.activity.recordworkforworker;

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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.RecordWorkBillBySumForWorkerAdapter;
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

public class RecordWorkBillBySumForWorkerActivity extends BaseActivity {

	/**
	 * Set to the newest instance in onCreate, so other code can reach the running screen
	 * statically.
	 */
	public static RecordWorkBillBySumForWorkerActivity Instance = null;

	private TextView tvProName;
	private TextView tvEndTime;
	private TextView tvDate;
	private TextView tvTotalMoney;
	private DecimalFormat dlf;
	private PullToRefreshListView listview;
	private List<RecordWorkWorkerData> list;
	private RecordWorkBillBySumForWorkerAdapter adapter;
	private TextView btn_editprice;
	private TextView btn_editsum;
	private int count = 0;
	private List<ProData> listdata;
	private String mprojectId;
	private String mEndTime;
	private String subString;
	private String projectName;
	private String type;
	private String mworkerId;
	private String mworkername;
	private int wherefrom;
	private String isTeamLeader;
	/**
	 * initData must run before initView, because initView reads list, projectName and mEndTime,
	 * which initData fills from the intent.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recordwork_bill_bysum_forworker);
		Instance = this;
		buildTitleBar();
		initData();
		initView();
	}

	/**
	 * Runs after onCreate on first show and again on every return to the foreground, so day counts
	 * are refetched after coming back from the detail screen.
	 */
	protected void onResume() {
		super.onResume();
		queryWorkerDays();
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("记工单");
		findViewById(R.id.right_view)
				.setVisibility(View.INVISIBLE);
	}


	/**
	 * The "dataWorkers" extra must be present, since initView and queryWorkerDays iterate list
	 * without a null check; a missing "from_where_activity" extra yields -1.
	 */
	private void initData() {
		// Pattern "0" formats totals as whole numbers with no decimal part, e.g. 1234.6 is shown
		// as "1235".
		dlf = new DecimalFormat("0");
		Intent intent = getIntent();
		wherefrom = intent.getIntExtra("from_where_activity", -1);
		mworkerId = intent.getStringExtra("mWorkId"); 
		mworkername=intent.getStringExtra("workername");
		isTeamLeader=intent.getStringExtra("isTeamLeader");
		list = (List<RecordWorkWorkerData>) intent
				.getSerializableExtra("dataWorkers");
		mprojectId = intent.getStringExtra("projectId");
		mEndTime = intent.getStringExtra("endTime");
		projectName = intent.getStringExtra("projectName");
		type=intent.getStringExtra("type");
	}

	private void initView() {
		btn_editprice = (TextView) findViewById(R.id.btn_editprice);
		btn_editprice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		btn_editsum = (TextView) findViewById(R.id.btn_editsum);
		btn_editsum.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvProName = (TextView) findViewById(R.id.tv_recordwork_proname);
		tvEndTime = (TextView) findViewById(R.id.tv_recordwork_endtimedate);
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvTotalMoney = (TextView) findViewById(R.id.tv_recordwork_paytotalmoney);
		Date date = new Date();
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String time = format.format(date);
		tvDate.setText("生成日期" + time);
		double totalMoney = 0;
		// Empty pay strings are skipped and every other pay must parse as a double; e.g. pays
		// "300", "" and "250.6" sum to 550.6, shown as "551元".
		for (int i = 0, len = list.size(); i < len; i++) {
			if (!list.get(i).getPay().equals("")) {
				totalMoney += Double.parseDouble(list.get(i).getPay());
			}
		}
		tvTotalMoney.setText(dlf.format(totalMoney) + "元");
		// 项目名称
		tvProName.setText(projectName);
		tvEndTime.setText("截止" + mEndTime);
		listview = (PullToRefreshListView) findViewById(R.id.lv_mine_supplier);
		// The adapter gets the same list object, so edits made by the dialogs and day counts
		// written by queryWorkerDays appear after notifyDataSetChanged without passing a new list.
		adapter = new RecordWorkBillBySumForWorkerAdapter(this, list, mprojectId,
				tvTotalMoney, projectName);
		listview.setAdapter(adapter);
		// Only pulling down from the top triggers a refresh; there is no load-more at the bottom.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				queryWorkerDays();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

			}
		});
	}

	private View viewDialogSum;
	private View viewDialogPrice;

	/**
	 * A fresh dialog view is inflated on each call, so the field starts empty every time.
	 */
	public void showEditSumDialog() {
		viewDialogSum = LayoutInflater.from(this).inflate(
				R.layout.layout_dialog_edit_sum, null);
		final EditText etEditSum = (EditText) viewDialogSum
				.findViewById(R.id.et_sum);
		EditDialog.getDialog(this, viewDialogSum, "确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Blank or whitespace-only input leaves every row unchanged; any other
						// input must parse as a double.
						if (etEditSum.getText().toString() == null
								|| "".equals(etEditSum.getText().toString()
										.trim()))
							return;
						String ss = etEditSum.getText().toString().trim();

						// The same sum is applied to every row; a row with a price gets pay = sum
						// × price, e.g. sum "10" and price "25" give "250.0", because a double
						// joined to "" keeps its ".0".
						for (int i = 0, len = list.size(); i < len; i++) {
							list.get(i).setSum(ss);
							if (!"".equals(list.get(i).getPrice())) {
								list.get(i).setPay(
										Double.parseDouble(ss)
												* Double.parseDouble(list
														.get(i).getPrice()) + "");
								list.get(i).setSalary(
										Double.parseDouble(ss)
												* Double.parseDouble(list
														.get(i).getPrice()) + "");
							} else {
								// A row without a price is set to zero pay and salary rather than
								// left with its old amounts.
								list.get(i).setPay("0");
								list.get(i).setSalary("0");
							}

						}
						// The total is rebuilt from all rows rather than adjusted, so it always
						// matches the current pay values.
						double totalMoneyNum = 0;
						for (int i = 0, len = list.size(); i < len; i++) {
							if (!"".equals(list.get(i).getPay())) {
								totalMoneyNum += Double.parseDouble(list.get(i)
										.getPay());
							}
						}
						tvTotalMoney.setText(dlf.format(totalMoneyNum) + "元");
						adapter.notifyDataSetChanged();
					}

				}).show();
	}

	/**
	 * Mirrors showEditSumDialog with the roles swapped: the entered price goes on every row and is
	 * multiplied by each row's own sum.
	 */
	public void showEditPriceDialog() {

		viewDialogPrice = LayoutInflater.from(this).inflate(
				R.layout.layout_dialog_edit_price, null);
		final EditText etEditPrice = (EditText) viewDialogPrice
				.findViewById(R.id.et_price);
		EditDialog.getDialog(this, viewDialogPrice, "确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (etEditPrice.getText().toString() == null
								|| "".equals(etEditPrice.getText().toString()
										.trim()))
							return;
						String ss = etEditPrice.getText().toString().trim();

						for (int i = 0, len = list.size(); i < len; i++) {
							list.get(i).setPrice(ss);
							// A row with an empty sum gets "0" pay and salary, the same as a
							// priceless row in the sum dialog.
							if (!"".equals(list.get(i).getSum())) {
								list.get(i).setPay(
										Double.parseDouble(ss)
												* Double.parseDouble(list
														.get(i).getSum()) + "");
								list.get(i).setSalary(
										Double.parseDouble(ss)
												* Double.parseDouble(list
														.get(i).getSum()) + "");
							} else {
								list.get(i).setPay("0");
								list.get(i).setSalary("0");
							}

						}
						double totalMoneyNum = 0;
						for (int i = 0, len = list.size(); i < len; i++) {
							if (!"".equals(list.get(i).getPay())) {
								totalMoneyNum += Double.parseDouble(list.get(i)
										.getPay());
							}
						}

						tvTotalMoney.setText(dlf.format(totalMoneyNum) + "元");

						adapter.notifyDataSetChanged();
					}

				}).show();
	}

	/**
	 * Routes clicks by view id; ids other than the three listed are ignored.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			startNextBillDetailActivity();
			break;
		case R.id.btn_editsum:
			showEditSumDialog();
			break;
		case R.id.btn_editprice:
			showEditPriceDialog();
			break;
		}
	}

	/**
	 * Sends one request for all rows: each row becomes a {startTime, workerId} map, the list is
	 * serialized to a JSON array with Gson, and that string goes in the "workerId" form field next
	 * to projectId and endTime.
	 */
	public void queryWorkerDays() {
		new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				List<Map<String, String>> listtemp=new ArrayList<Map<String,String>>();
				for(int i=0,len=list.size();i<len;i++){
					Map<String,String> maptemp=new HashMap<String ,String>();
					maptemp.put("startTime", list.get(i).getStartDate());
					maptemp.put("workerId", list.get(i).getWorkerId());
					listtemp.add(maptemp);
				}
				  Gson gson = new Gson();
			      String ss = gson.toJson(listtemp);
				Map<String, String> map = new HashMap<String, String>();
				map.put("projectId", mprojectId);
				map.put("endTime", mEndTime);
				map.put("workerId",ss);
				
				// Network exceptions are logged and fall through to a null return, which
				// onPostExecute turns into the network error toast.
				try {
					return WebUtil.doPost("attendance/queryWorkOrderByWorkersV1", map);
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
				System.out.println("查询工人考情天数"+result);
				// Null means the request failed, not that the server sent an empty body.
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					JSONObject jsonObj;
					try {
						 jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// "entry" is read before respCode is checked, so a reply without it throws
						// JSONException, which is only logged, with no toast shown.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONArray resultArray=jsonObj1.getJSONArray("result");
							// Each result item is matched against every row; all rows sharing that
							// workerId get its realCount, with "0" passed as the fallback value,
							// and rows with no match keep their previous days.
							for(int i=0,len=resultArray.length();i<len;i++){
								JSONObject jsonItem=resultArray.getJSONObject(i);
								String workerIdcheck=jsonItem.getString("workerId");
								for(int j=0,lentemp=list.size();j<lentemp;j++){
									if(workerIdcheck.equals(list.get(j).getWorkerId())){
										list.get(j).setDays(JsonUtils.getJsonValue(jsonItem, "realCount", "0"));
									}
								}
							}
								adapter.notifyDataSetChanged();
						} else {
							// On any code other than 1 the message shown comes from entry.respMsg.
							showToastMsgShort(jsonObj1.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// Called on every path, including failures and parse errors, so the
				// pull-to-refresh indicator always stops.
				listview.onRefreshComplete();
			}
		}.execute();
	}

	/**
	 * Passes the list as edited here (sums, prices, pay, days) plus loadType "02" and the extras
	 * this screen received, so the detail screen opens with the same project context.
	 */
	private void startNextBillDetailActivity() {
		Intent intent = new Intent(this,
				RecordWorkBillDetailForWorkerActivity.class);
		intent.putExtra("dataWorkers", (Serializable) list);
		intent.putExtra("projectId", mprojectId);
		intent.putExtra("endTime", mEndTime);
		intent.putExtra("projectName", projectName);
		intent.putExtra("loadType", "02");
		intent.putExtra("type", type);
		intent.putExtra("from_where_activity", wherefrom);
		intent.putExtra("mWorkId", mworkerId);
		intent.putExtra("workername", mworkername);
		intent.putExtra("isTeamLeader", isTeamLeader);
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
