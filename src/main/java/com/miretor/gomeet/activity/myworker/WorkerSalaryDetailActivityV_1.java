/*
 * Shows one worker's already-paid salary records for a single project in a pull-to-refresh list,
 * with three totals above the list. onCreate builds the title bar and binds the views and adapter,
 * then initData reads the ids from the launching Intent and calls loadData. loadData posts those
 * ids on a background thread, then on the UI thread rebuilds the shared list field from the
 * response's "entry.result" array while summing paid, settled and advance amounts. The adapter
 * reads the activity's list field directly, so every change to that list is followed by
 * notifyDataSetChanged.
 */
package com.miretor.gomeet.activity.myworker;

import android.annotation.SuppressLint;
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

public class WorkerSalaryDetailActivityV_1 extends BaseActivity {

	private TextView tv_projectname;
	private TextView tv_realpay;
	private TextView tv_wages;
	private TextView tv_adjustsalary;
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
		setContentView(R.layout.act_worker_salary_detail_v1);
		buildTitlbar();
		initView();
		initData();
	}
	/**
	 * Must run after initView, because it writes into tv_projectname. Missing extras come back as
	 * null and are put into the request map unchanged.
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
		tv_realpay = (TextView) findViewById(R.id.tv_realpay);
		tv_wages = (TextView) findViewById(R.id.tv_wage);
		tv_adjustsalary = (TextView) findViewById(R.id.tv_adjustsalary);
		myAdapter = new MyAdapter();
		mLvSalary.setAdapter(myAdapter);
		// PULL_FROM_START lets only a pull down from the top trigger a refresh; there is no
		// load-more from the end.
		mLvSalary.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mLvSalary.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both branches reload. Clearing first empties the screen while the request runs,
				// and onPostExecute clears the list again in any case.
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
	 * Each call starts a new AsyncTask. The request runs off the UI thread, and parsing and view
	 * updates run back on it.
	 */
	private void loadData() {
		new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerSalaryDetailActivityV_1.this);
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
					return WebUtil.doPost("payoff/queryWorkerAlreadyPayListV1", map);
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
				// Clearing before parsing makes a refresh replace rows rather than append them;
				// after a null result the list stays empty.
				list.clear();
				myAdapter.notifyDataSetChanged();
				System.out.println("列表"+result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						// Rows and totals are filled only when the response code is 1; any other
						// code leaves the list empty and the three totals showing their previous
						// text.
						if (respCode == 1) {
							JSONArray jsonArry = jsonObj1.getJSONArray("result");
							double realPayTotal=0;
							double needPayTotal=0;
							double livePayTotal=0;
							for (int i = 0; i < jsonArry.length(); i++) {
								JSONObject jsObj = jsonArry.getJSONObject(i);
								MyData data = new MyData();
								// payDateReal is set only when the key is present and non-null;
								// otherwise it stays 0, and getView then shows the epoch instant
								// in local time.
								if(!jsObj.isNull("payDateReal")){
									data.setPayDateReal(jsObj.getLong("payDateReal"));
								}
								data.setPayDateRealStr(JsonUtils.getJsonValue(jsObj, "payDateRealStr", null));
								data.setRealPay(NumberUtils.formatNoPoint(JsonUtils.getJsonValue(jsObj, "realPay", "0")));
									//合计实发金额
								double realPay=Double.parseDouble(JsonUtils.getJsonValue(jsObj, "realPay", "0"));
								realPayTotal+=realPay;
								
								String payType=JsonUtils.getJsonValue(jsObj, "payType", null);
								// For payType "02" or "03", the whole "wages" value counts as
								// advance. For example, wages 500 adds 500 to livePayTotal and
								// nothing to needPayTotal, the row shows settled 0, and the
								// advance text is stored unformatted. For any other type, wages
								// 500 and adjustSalary 200 add 500 to needPayTotal and 200 to
								// livePayTotal.
								if("02".equals(payType) || "03".equals(payType)){
									double adjustSalary2 = Double.parseDouble(JsonUtils.getJsonValue(jsObj, "wages", "0"));
									data.setWages("0");
									data.setAdjustSalary(JsonUtils.getJsonValue(jsObj, "wages", "0"));
									livePayTotal+=adjustSalary2;
								}else{
									//结算工资
									double wages = Double.parseDouble(JsonUtils.getJsonValue(jsObj, "wages", "0"));
									//预支生活费
									double adjustSalary2 = Double.parseDouble(JsonUtils.getJsonValue(jsObj, "adjustSalary", "0"));
									//合计结算工资
									needPayTotal+=wages;
									livePayTotal+=adjustSalary2;
									data.setWages(NumberUtils.formatNoPoint(JsonUtils.getJsonValue(jsObj, "wages", "0")));
									data.setAdjustSalary(NumberUtils.formatNoPoint(JsonUtils.getJsonValue(jsObj, "adjustSalary", "0")));
								}
								list.add(data);
							}
							// Totals are written only after the whole array has been read, so a
							// row that fails to parse leaves the header unchanged.
							tv_realpay.setText(NumberUtils.formatNoPoint(realPayTotal)+"元");
							tv_wages.setText("共结算工资"+NumberUtils.formatNoPoint(needPayTotal));
							tv_adjustsalary.setText("共预支生活费"+NumberUtils.formatNoPoint(livePayTotal));
							// Passes the same list object the adapter already reads, so this only
							// triggers a redraw.
							myAdapter.updateListView(list);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Rows added before the failing element stay in the list and are shown.
						myAdapter.notifyDataSetChanged();
					}
				}
				// Runs on every path, including errors, so the pull-to-refresh indicator always
				// ends.
				mLvSalary.onRefreshComplete();
			}
		}.execute();
	}

	/**
	 * INVISIBLE hides the right view but keeps its space, so the centred title does not shift.
	 */
	private void buildTitlbar() {
		TextView center = (TextView) findViewById(R.id.center_view);
		center.setText("已发工资明细");
		View right = findViewById(R.id.right_view);
		right.setVisibility(View.INVISIBLE);
	}

	/**
	 * getCount and getItem read the outer list field, not mPList.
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

		@SuppressLint("SimpleDateFormat") 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(WorkerSalaryDetailActivityV_1.this, R.layout.list_worker_salary_detail_v1,
						null);
				holder = new ViewHolder();
				holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tvRealPay = (TextView) convertView.findViewById(R.id.tv_realpay);
				holder.tvWages = (TextView) convertView.findViewById(R.id.tv_wage);
				holder.tvAdjustSalary = (TextView) convertView.findViewById(R.id.tv_adjustsalary);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MyData item = (MyData) getItem(position);
			// The date and the time both come from the same millisecond timestamp and are
			// formatted in the device's default time zone.
			holder.tvDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(item.getPayDateReal())));
			holder.tvTime.setText(new SimpleDateFormat("HH:mm:ss").format(new Date(item.getPayDateReal())));
			holder.tvRealPay.setText(item.getRealPay()+"元");
			holder.tvWages.setText("结算工资"+item.getWages());
			holder.tvAdjustSalary.setText("预支生活费"+item.getAdjustSalary());
			return convertView;
		}
	}

	static class ViewHolder {
		public TextView tvDate;
		public TextView tvTime;
		public TextView tvRealPay;
		public TextView tvWages;
		public TextView tvAdjustSalary;
	}

	/**
	 * Holds one row. The amounts are kept as display strings that are already formatted, and
	 * getView uses payDateReal rather than payDateRealStr.
	 */
	class MyData {

		private long payDateReal;
		private String payDateRealStr,realPay,adjustSalary,wages;
		
		
		public String getPayDateRealStr() {
			return payDateRealStr;
		}

		public void setPayDateRealStr(String payDateRealStr) {
			this.payDateRealStr = payDateRealStr;
		}
		public String getWages() {
			return wages;
		}

		public void setWages(String wages) {
			this.wages = wages;
		}
		
		public String getAdjustSalary() {
			return adjustSalary;
		}


		public void setAdjustSalary(String adjustSalary) {
			this.adjustSalary = adjustSalary;
		}
		
		public String getRealPay() {
			return realPay;
		}

		public void setRealPay(String realPay) {
			this.realPay = realPay;
		}

		public long getPayDateReal() {
			return payDateReal;
		}

		public void setPayDateReal(long payDateReal) {
			this.payDateReal = payDateReal;
		}
	}
}
