/*
 * Shows one worker's monthly wages for a single project as a table. loadData sends a GET to
 * payoff/worker/project/detail with the worker, project and subcontractor ids, then fills a fresh
 * ProjectInfo list from the returned wagesList. ProAdapter renders each month with its confirmed
 * and actually paid wages and whether it is settled. The last two rows are drawn with an orange
 * frame. initView must run before initData, because initData writes the project name into
 * tvProName.
 */
package com.miretor.gomeet.activity.myworker;

import android.accounts.NetworkErrorException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.ProjectInfo;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkerSalaryDetailActivity extends BaseActivity {

	private PullToRefreshListView mLvSalary;
	private TextView tvProName;
	private List<ProjectInfo> list;
	/**
	 * All four are read from the launching intent; mSubProjectId comes from the "subProjectId"
	 * extra but is sent as the projectId parameter.
	 */
	private String mName, mWorkId, mSubProjectId, mProjectName;
	private ProAdapter myProAdapter;
	private String roleId;
	private String subId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_worker_salary_detail);
		mName = getIntent().getStringExtra("name");
		buildTitlbar();
		initView();
		initData();
	}

	private void initData() {
		roleId = User.getInstance().getRoleId();
		// The company role takes the subcontractor id from the intent; any other role uses the
		// logged-in user's own subcontractor id.
		if (CodeContants.RODEID_COMPANY.equals(roleId)) {
			subId = getIntent().getStringExtra("subId");
		} else {
			subId = User.getInstance().getSubcontractorid();
		}
		mWorkId = getIntent().getStringExtra("workerId");
		mSubProjectId = getIntent().getStringExtra("subProjectId");
		mProjectName = getIntent().getStringExtra("projectName");
		tvProName.setText(mProjectName);
		loadData();
	}

	private void initView() {
		mLvSalary = (PullToRefreshListView) findViewById(R.id.lv_salary_detail);
		myProAdapter = new ProAdapter();
		mLvSalary.setAdapter(myProAdapter);
		mLvSalary.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mLvSalary.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Emptying the list and notifying first blanks the table while the reload runs;
				// both branches end in loadData.
				if (list != null && list.size() != 0) {
					list.clear();
					myProAdapter.notifyDataSetChanged();
					loadData();
				} else {
					loadData();
				}
			}
		});

		tvProName = (TextView) findViewById(R.id.tv_pro_name);
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Each call starts a new task; a refresh while a load is in progress runs two requests.
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerSalaryDetailActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("workerId", mWorkId);
					map.put("projectId", mSubProjectId);
					map.put("subcontractorId", subId);

					// A request failure of any of the three caught kinds is logged and leaves
					// result null, which onPostExecute reports as a network error.
					result = WebUtil.doGet("payoff/worker/project/detail", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// A new list replaces the old one on every response, so getCount, which reads this
				// field, drops to zero until rows are added.
				list = new ArrayList<ProjectInfo>();
				if (result == null) {
					Toast.makeText(WorkerSalaryDetailActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// The response code is read directly with getInt, so a missing or
						// non-numeric respCode, like a missing "entry", ends in the JSONException
						// handler.
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONArray jsonArry = jsonObj1.getJSONArray("wagesList");
							for (int i = 0; i < jsonArry.length(); i++) {
								JSONObject jsObj = jsonArry.getJSONObject(i);
								String payMonth = jsObj.getString("payMonth");
								String yn = jsObj.getString("yn");
								Double confirmWages = jsObj.getDouble("confirmWages");
								Double realPay = jsObj.getDouble("realPay");
								ProjectInfo projectInfo = new ProjectInfo();
								projectInfo.setYn(yn);
								projectInfo.setPayMonth(payMonth);
								projectInfo.setConfirmWages(confirmWages);
								projectInfo.setRealPay(realPay);
								list.add(projectInfo);
								// Runs once per row, each time passing the same list object, so
								// the adapter ends up holding every parsed month.
								myProAdapter.updateListView(list);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs after success, a network error or a JSON error, so the pull-to-refresh
				// header always retracts on those paths.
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
		// The title is the worker's name from the "name" extra, followed by the word for wages.
		tvTitle.setText(mName + "工资");
		View tvRightTxt = findViewById(R.id.right_view);
		tvRightTxt.setVisibility(View.GONE);
	}

	/**
	 * 自定义适配器
	 */
	class ProAdapter extends BaseAdapter {
		private List<ProjectInfo> mPList;

		@Override
		public int getCount() {
			// Counts the activity's list, while getView measures mPList for the highlight rule.
			return list == null ? 0 : list.size();
		}

		/**
		 * 更新列表
		 * 
		 * @param list
		 */
		public void updateListView(List<ProjectInfo> list) {
			mPList = list;
			notifyDataSetChanged();
		}

		@Override
		public ProjectInfo getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(WorkerSalaryDetailActivity.this, R.layout.list_worker_salary_detail, null);
				holder = new ViewHolder();
				holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
				holder.tvShouldSalary = (TextView) convertView.findViewById(R.id.tv_should_salary);
				holder.tvActualSalary = (TextView) convertView.findViewById(R.id.tv_actual_salary);
				holder.tvSettle = (TextView) convertView.findViewById(R.id.tv_settle);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ProjectInfo pi = getItem(position);
			holder.tvMonth.setText(pi.getPayMonth());
			// yn "0" shows unsettled and "1" shows settled.
			if (pi.getYn().equals("0")) {
				holder.tvSettle.setText("未结算");
			} else if (pi.getYn().equals("1")) {
				holder.tvSettle.setText("已结算");
			}
			// DecimalFormat("0") prints no fraction digits and rounds half-even, for example
			// 1234.5 gives "1234" and 1235.5 gives "1236".
			holder.tvActualSalary.setText(new DecimalFormat("0").format(pi.getRealPay()));
			holder.tvShouldSalary.setText(new DecimalFormat("0").format(pi.getConfirmWages()));
			// With 5 rows, positions 3 and 4 get the orange frame; with one row, size-2 is -1, so
			// only position 0 does.
			int size = mPList.size();
			// the last two rows are highlighted
			if (position == size - 2 || position == size - 1) {
				holder.tvActualSalary.setBackgroundResource(R.drawable.table_frame_gray_orange);
				holder.tvShouldSalary.setBackgroundResource(R.drawable.table_frame_gray_orange);
				holder.tvMonth.setBackgroundResource(R.drawable.table_frame_gray_orange);
				holder.tvSettle.setBackgroundResource(R.drawable.table_frame_gray_orange);
			} else {
				holder.tvActualSalary.setBackgroundResource(R.drawable.table_frame_gray);
				holder.tvShouldSalary.setBackgroundResource(R.drawable.table_frame_gray);
				holder.tvMonth.setBackgroundResource(R.drawable.table_frame_gray);
				holder.tvSettle.setBackgroundResource(R.drawable.table_frame_gray);
			}
			return convertView;
		}
	}

	/**
	 * Caches the four cell views of one table row so that getView does not look them up again on
	 * reuse.
	 */
	static class ViewHolder {
		public TextView tvMonth;
		public TextView tvShouldSalary;
		public TextView tvActualSalary;
		public TextView tvSettle;
	}
}
