/*
 * Shows a worker's pay per project, with grand totals in a footer. loadData posts the worker and
 * sub ids to payoff/querySalarySummarize on a background thread. Back on the UI thread, it turns
 * each result entry into a MyData row, sums the owed and paid amounts into the footer, and hands
 * the shared list to MyAdapter. Pull-to-refresh clears the rows and calls loadData again. Tapping
 * a row's owed or paid cell opens a per-project screen with the worker, project and sub ids, but
 * only when that amount is above zero.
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
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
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

/**
 * 工资查询总页面
 */
public class WorkerSalaryActivityV_1 extends BaseActivity {

	/**
	 * Pull-to-refresh list; its footer holds the three total views below, so the totals scroll
	 * with the rows.
	 */
	private PullToRefreshListView mLvSalary;
	private TextView tvTotalNeedPay;
	private TextView tvTotalAlreadyPay;
	private TextView tvTotalAlredayPer;
	/**
	 * Row data shared by loadData, MyAdapter and MyOnclickListener; after a load the adapter holds
	 * this same object, so clicks and rendering see the same rows.
	 */
	private List<MyData> list;
	private String mName;
	private String mWorkId;
	private MyAdapter myAdapter;
	private String roleId;
	private String subId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_worker_salary_v1);
		mName = getIntent().getStringExtra("name");
		buildTitlbar();
		initView();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		roleId = User.getInstance().getRoleId();
		// Both ids come from the launching intent and are read before loadData, which sends them
		// as request parameters.
		subId = getIntent().getStringExtra("subId");
		mWorkId = getIntent().getStringExtra("workerId");
		loadData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		list = new ArrayList<MyData>();
		mLvSalary = (PullToRefreshListView) findViewById(R.id.lv_salary);
		View footerView = View.inflate(this, R.layout.list_worker_salary_footerview_v1, null);
		tvTotalNeedPay = (TextView) footerView.findViewById(R.id.tv_needpay);
		tvTotalAlreadyPay = (TextView) footerView.findViewById(R.id.tv_alreaypay);
		tvTotalAlredayPer = (TextView) footerView.findViewById(R.id.tv_alreadypayper);
		// The footer must be added to the inner ListView before setAdapter on the next lines.
		mLvSalary.getRefreshableView().addFooterView(footerView);
		myAdapter = new MyAdapter();
		mLvSalary.setAdapter(myAdapter);
		mLvSalary.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mLvSalary.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Emptying the rows and notifying first makes the list blank while the reload
				// runs; both branches end in loadData.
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
	 * 加载数据
	 */
	private void loadData() {
		// Each call starts a new task, so a refresh during a load runs two requests; each one's
		// onPostExecute clears and refills the same list.
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerSalaryActivityV_1.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("workerId", mWorkId);
					map.put("subId", subId);
					// Any ClientProtocolException or IOException is only logged, leaving result
					// null, which onPostExecute reports as a network error.
					result = WebUtil.doPost("payoff/querySalarySummarize", map);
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
				// The list is emptied on every response, including failures, so a failed refresh
				// shows no rows rather than old ones.
				list.clear();
				myAdapter.notifyDataSetChanged();
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {

					try {
						JSONObject jsonObj = new JSONObject(result);
						// The response code comes from BaseActivity's getRespCode; "entry" is read
						// before the check, so a reply without it ends in the JSONException
						// handler.
						int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONArray jsonArry = jsonObj1.getJSONArray("result");
							double needpayTotal = 0.0;
							double alreadyPayTotal = 0.0;
							for (int i = 0; i < jsonArry.length(); i++) {
								JSONObject jsObj = jsonArry.getJSONObject(i);
								MyData data = new MyData();
								data.setProjectId(JsonUtils.getJsonValue(jsObj, "projectId", null));
								data.setProjectName(JsonUtils.getJsonValue(jsObj, "projectName", null));
								// Missing amounts default to "0", so a project with neither field
								// counts as zero on both sides.
								double needpay = Double.parseDouble(JsonUtils.getJsonValue(jsObj, "needPay", "0"));
								double alreadyPay = Double.parseDouble(JsonUtils.getJsonValue(jsObj, "alreadyPay", "0"));
								data.setNeedPay(NumberUtils.formatNoPoint(needpay));
								data.setAlreadyPay(NumberUtils.formatNoPoint(alreadyPay));
								needpayTotal += needpay;
								alreadyPayTotal += alreadyPay;
								// Rows where both amounts are zero are dropped from the list; they
								// still add nothing to the totals.
								if (needpay != 0 || alreadyPay != 0) {
									if (needpay == 0) {
										data.setAlreadyPayPer("--");
									} else {
										// Paid share of owed, for example 1500 paid of 2000 owed
										// gives 1500*100/2000 = 75, shown as the formatted number
										// plus "%". With nothing owed but something paid, "--" is
										// shown instead of dividing by zero.
										data.setAlreadyPayPer(NumberUtils.formatNoPoint((alreadyPay * 100 / needpay)) + "%");
									}
									list.add(data);
								}
							}
							// Totals are taken from the raw doubles, not from the formatted row
							// strings, so rounding in each row does not pile up.
							tvTotalNeedPay.setText(NumberUtils.formatNoPoint(needpayTotal));
							tvTotalAlreadyPay.setText(NumberUtils.formatNoPoint(alreadyPayTotal));
							if (needpayTotal == 0) {
								tvTotalAlredayPer.setText("--");
							} else {
								tvTotalAlredayPer.setText(NumberUtils.formatNoPoint(alreadyPayTotal * 100 / needpayTotal) + "%");
							}
							// Passes the same list object the loop filled, making it the adapter's
							// mPList as well.
							myAdapter.updateListView(list);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Reached after success, a network error or a JSON error, so the refresh header is
				// retracted in each of those cases.
				mLvSalary.onRefreshComplete();
			}
		};
		task.execute();
	}

	/**
	 * 设置标题栏内容
	 */
	private void buildTitlbar() {
		TextView tvTitle = (TextView) findViewById(R.id.center_view);
		tvTitle.setText("工资查询");

		View tvRightTxt = findViewById(R.id.right_view);
		tvRightTxt.setVisibility(View.INVISIBLE);
	}

	/**
	 * One project row; the amounts are stored as display strings, and onClick parses them back to
	 * numbers.
	 */
	class MyData {
		private String projectId;
		private String projectName;
		private String needPay;
		private String alreadyPay;
		private String alreadyPayPer;

		public String getProjectId() {
			return projectId;
		}

		public void setProjectId(String projectId) {
			this.projectId = projectId;
		}

		public String getProjectName() {
			return projectName;
		}

		public void setProjectName(String projectName) {
			this.projectName = projectName;
		}

		public String getNeedPay() {
			return needPay;
		}

		public void setNeedPay(String needPay) {
			this.needPay = needPay;
		}

		public String getAlreadyPay() {
			return alreadyPay;
		}

		public void setAlreadyPay(String alreadyPay) {
			this.alreadyPay = alreadyPay;
		}

		public String getAlreadyPayPer() {
			return alreadyPayPer;
		}

		public void setAlreadyPayPer(String alreadyPayPer) {
			this.alreadyPayPer = alreadyPayPer;
		}

	}

	/**
	 * 自定义适配器
	 */
	class MyAdapter extends BaseAdapter {
		/**
		 * Set only by updateListView; getView reads rows from here, while getCount and getItem
		 * read the activity's list.
		 */
		private List<MyData> mPList;

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		/**
		 * 更新列表
		 * 
		 * @param list
		 */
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
			ViewHolder holder = null;
			// Views are inflated once per recycled row; the holder keeps the lookups and one click
			// listener per row view.
			if (convertView == null) {
				convertView = View.inflate(WorkerSalaryActivityV_1.this, R.layout.list_worker_salary_v1, null);
				holder = new ViewHolder();
				holder.tvProjectName = (TextView) convertView.findViewById(R.id.tv_projectname);
				holder.tvNeedPay = (TextView) convertView.findViewById(R.id.tv_needpay);
				holder.tvAlreadyPay = (TextView) convertView.findViewById(R.id.tv_alreadypay);
				holder.alreadyPayPer = (TextView) convertView.findViewById(R.id.tv_alreadypayper);
				holder.myOnclickListener = new MyOnclickListener();
				holder.tvNeedPay.setOnClickListener(holder.myOnclickListener);
				holder.tvAlreadyPay.setOnClickListener(holder.myOnclickListener);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A recycled view may have shown another position, so its listener is pointed at the
			// current row on every bind.
			holder.updateClickPosition(position);
			MyData item = mPList.get(position);
			holder.tvProjectName.setText(item.getProjectName());
			holder.tvNeedPay.setText(item.getNeedPay());
			holder.tvAlreadyPay.setText(item.getAlreadyPay());
			holder.alreadyPayPer.setText(item.getAlreadyPayPer());
			return convertView;
		}
	}

	static class ViewHolder {
		public TextView tvProjectName;
		public TextView tvNeedPay;
		public TextView tvAlreadyPay;
		public TextView alreadyPayPer;
		public MyOnclickListener myOnclickListener;

		public void updateClickPosition(int position) {
			myOnclickListener.updateposition(position);
		}
	}

	/**
	 * Shared by the owed and paid cells of one row view; the view id tells the two apart, and
	 * position is the last one bound.
	 */
	class MyOnclickListener implements View.OnClickListener {

		public int position;

		/**
		 * 更新点击的位置
		 *
		 * @param position
		 *            被点击的位置
		 */
		public void updateposition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.tv_needpay:
				// The formatted owed amount is parsed back; only a value above zero opens the
				// per-project total screen, otherwise a toast says there is no work-order data.
				if (Double.parseDouble(list.get(position).getNeedPay()) > 0) {
					intent = new Intent(WorkerSalaryActivityV_1.this, WorkerSalaryTotalActivityV_1.class);
					intent.putExtra("workerId", mWorkId);
					intent.putExtra("projectId", list.get(position).getProjectId());
					intent.putExtra("projectName", list.get(position).getProjectName());
					intent.putExtra("subId", subId);
					startActivity(intent);
				} else {
					Toast.makeText(WorkerSalaryActivityV_1.this, "无记工单数据", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.tv_alreadypay:
				// Same rule for the paid cell: a value above zero opens the salary detail screen,
				// otherwise a toast says there is no payroll data.
				if (Double.parseDouble(list.get(position).getAlreadyPay()) > 0) {
					intent = new Intent(WorkerSalaryActivityV_1.this, WorkerSalaryDetailActivityV_1.class);
					intent.putExtra("workerId", mWorkId);
					intent.putExtra("projectId", list.get(position).getProjectId());
					intent.putExtra("projectName", list.get(position).getProjectName());
					intent.putExtra("subId", subId);
					startActivity(intent);
				} else {
					Toast.makeText(WorkerSalaryActivityV_1.this, "无工资单数据", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}
}
