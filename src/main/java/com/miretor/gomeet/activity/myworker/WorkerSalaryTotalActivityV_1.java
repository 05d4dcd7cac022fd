/*
 * Shows, for one worker and project, a pull-to-refresh list of rows, each with an end time and a
 * needPay amount, plus the sum of those amounts. The flow matches the other screen: onCreate sets
 * the title and binds the views, initData reads subId, workerId, projectId and projectName from
 * the Intent, and loadData posts the ids off the UI thread. On return, loadData rebuilds the
 * shared list field from "entry.result". The adapter reads that list field directly, and a redraw
 * follows the rebuild.
 */
package com.miretor.gomeet.activity.myworker;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.NumberUtils;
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

public class WorkerSalaryTotalActivityV_1 extends BaseActivity {

	private TextView tv_projectname;
	private TextView tv_totalmoney;
	private PullToRefreshListView mLvSalary;
	private MyAdapter myAdapter;
	private String mWorkId;
	private List<MyData> list;
	private String mName;
	private String roleId;
	private String subId;
	private String projectId;
	private String projectName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_worker_salary_total_v1);
		buildTitlbar();
		initView();
		initData();
	}

	/**
	 * Must run after initView, which binds tv_projectname. Absent extras become null entries in
	 * the request map.
	 */
	private void initData() {
		Intent intent = getIntent();
		subId = intent.getStringExtra("subId");
		mWorkId = intent.getStringExtra("workerId");
		projectId = intent.getStringExtra("projectId");
		projectName = intent.getStringExtra("projectName");
		tv_projectname.setText(projectName);
		loadData();
	}

	private void initView() {
		list = new ArrayList<MyData>();
		mLvSalary = (PullToRefreshListView) findViewById(R.id.lv_salary);
		tv_projectname = (TextView) findViewById(R.id.tv_projectname);
		tv_totalmoney = (TextView) findViewById(R.id.tv_totalmoney);
		myAdapter = new MyAdapter();
		mLvSalary.setAdapter(myAdapter);
		// Only a pull from the top of the list triggers a refresh.
		mLvSalary.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mLvSalary.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both branches call loadData. The early clear empties the visible list while the
				// request is in flight.
				if (list != null && list.size() != 0) {
					list.clear();
					myAdapter.notifyDataSetChanged();
					loadData();
				} else {
					loadData();
				}
			}
		});
		mLvSalary.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
	}

	/**
	 * Each call runs its own AsyncTask. The network work runs in doInBackground and the UI updates
	 * run in onPostExecute.
	 */
	private void loadData() {
		new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerSalaryTotalActivityV_1.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("workerId", mWorkId);
					map.put("subId", subId);
					map.put("projectId", projectId);
					return WebUtil.doPost("payoff/queryWorkerNeedPayList", map);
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
				// Clearing here makes every completed load replace the rows; a null result or a
				// non-1 code leaves the list empty.
				list.clear();
				myAdapter.notifyDataSetChanged();
				System.out.println("列表" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// Only response code 1 fills the rows and the total; with any other code
						// tv_totalmoney keeps its earlier text.
						int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONArray jsonArry = jsonObj1.getJSONArray("result");
							double totalMoney = 0;
							for (int i = 0; i < jsonArry.length(); i++) {
								JSONObject jsObj = jsonArry.getJSONObject(i);
								MyData data = new MyData();
								// "endTimeStr" defaults to null when absent, and the row's time
								// text is set from that value.
								data.setTime(JsonUtils.getJsonValue(jsObj, "endTimeStr", null));
								// "needPay" defaults to "0". For example, rows of 1200 and 800
								// give totalMoney 2000, and each row's own amount is formatted
								// separately.
								double needpay = Double.parseDouble(JsonUtils.getJsonValue(jsObj, "needPay", "0"));
								totalMoney += needpay;
								data.setMoney(NumberUtils.formatNoPoint(needpay));
								list.add(data);
							}
							// Written after the loop, so a JSON error part-way through leaves the
							// previous total on screen.
							tv_totalmoney.setText(NumberUtils.formatNoPoint(totalMoney) + "元");
							myAdapter.updateListView(list);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Ends the refresh animation whether the load succeeded, failed or returned a
				// non-1 code.
				mLvSalary.onRefreshComplete();
			}
		}.execute();
	}

	/**
	 * Sets the centre title. INVISIBLE keeps the right view's space so the layout does not move.
	 */
	private void buildTitlbar() {
		TextView center = (TextView) findViewById(R.id.center_view);
		center.setText("工资查询");
		View right = findViewById(R.id.right_view);
		right.setVisibility(View.INVISIBLE);
	}

	/**
	 * Counts and items come from the activity's list field; mPList is only assigned in
	 * updateListView.
	 */
	class MyAdapter extends BaseAdapter {

		private List<MyData> mPList;

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		public void updateListView(List<MyData> list) {
			mPList = list;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(WorkerSalaryTotalActivityV_1.this, R.layout.list_worker_salary_total_v1,
						null);
				holder = new ViewHolder();
				holder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_endtime);
				holder.tvPay = (TextView) convertView.findViewById(R.id.tv_pay);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MyData item = (MyData) getItem(position);
			holder.tvEndTime.setText(item.getTime());
			holder.tvPay.setText(item.getMoney() + "元");
			return convertView;
		}
	}

	static class ViewHolder {
		public TextView tvEndTime;
		public TextView tvPay;
	}

	/**
	 * One row: the end-time text and the amount already formatted for display.
	 */
	class MyData {

		private String time, money;

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

	}
}
