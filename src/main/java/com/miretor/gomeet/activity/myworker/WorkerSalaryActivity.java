/*
 * Shows, per project, the wages a worker was confirmed and actually paid, and opens a detail
 * screen for a tapped project. onCreate reads the worker name, sets the title and wires the
 * pull-to-refresh list. It then calls initData, which chooses the subcontractor id and calls
 * loadData. loadData fetches the wage list in the background, rebuilds the list field from
 * "wagesList" and ends the refresh. ProAdapter draws rows straight from that field, and pulling
 * down repeats the fetch.
 */
package com.miretor.gomeet.activity.myworker;

import android.accounts.NetworkErrorException;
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

/**
 * @describe 查看工资
 */
public class WorkerSalaryActivity extends BaseActivity {

	private PullToRefreshListView mLvSalary;
	/**
	 * Rows read by ProAdapter and the item click; null until the first response, then replaced by
	 * a new list on each response.
	 */
	private List<ProjectInfo> list;
	private ProAdapter myProAdapter;
	private String subId;
	private String mWorkId;
	private String roleId;
	private String mName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_worker_salary);
		// Read before buildTitlbar because the title is built from it; a missing extra makes the
		// title start with the text "null".
		mName = getIntent().getStringExtra("name");
		buildTitlbar();
		initView();
		initData();
	}

	private void initData() {
		roleId = User.getInstance().getRoleId();
		// For the company role the caller must supply the subcontractor id in "subId"; any other
		// role uses the id stored on the logged-in User.
		if (CodeContants.RODEID_COMPANY.equals(roleId)) {
			subId = getIntent().getStringExtra("subId");
		} else {
			subId = User.getInstance().getSubcontractorid();
		}
		mWorkId = getIntent().getStringExtra("workerId");
		loadData();
	}
	/**
	 * 初始化界面
	 */
	private void initView() {
		mLvSalary = (PullToRefreshListView) findViewById(R.id.lv_salary);
		myProAdapter = new ProAdapter();
		mLvSalary.setAdapter(myProAdapter);
		// Only the pull-down gesture is enabled, so the list can be refreshed but never extended
		// from the end.
		mLvSalary.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mLvSalary.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing first empties the visible rows while the request runs; both branches
				// end in the same loadData call.
				if (list != null && list.size() != 0) {
					list.clear();
					myProAdapter.notifyDataSetChanged();
					loadData();
				}else{
					loadData();
				}

			}
		});
		mLvSalary.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 下拉刷新的头部占用第一个位置
				ProjectInfo mProjectInfo = list.get(position - 1);
				// Forwards the tapped project's id and name, plus the worker, subcontractor and
				// name values this screen already holds.
				Intent intent = new Intent(WorkerSalaryActivity.this, WorkerSalaryDetailActivity.class);
				intent.putExtra("subProjectId", mProjectInfo.getProjectId());
				intent.putExtra("projectName", mProjectInfo.getProjectName());
				intent.putExtra("subId", subId);
				intent.putExtra("workerId", mWorkId);
				intent.putExtra("name", mName);
				startActivity(intent);
			}
		});
	}
	
	private void loadData(){
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerSalaryActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("workerId", mWorkId);
					map.put("subcontractorId", subId);
					// Each of the three caught exceptions falls through to return null, which
					// onPostExecute reports as a network error.
					return WebUtil.doGet("payoff/worker/project/list", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// A fresh empty list is installed before parsing, so a null result, a code other
				// than 1 or a JSON error leaves no stale rows on screen.
				list = new ArrayList<ProjectInfo>();
				myProAdapter.updateListView(list);
				if (result == null) {
					Toast.makeText(WorkerSalaryActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if(respCode == 1){
							JSONArray jsonArry = jsonObj1.getJSONArray("wagesList");
							for (int i = 0; i < jsonArry.length(); i++) {
								JSONObject jsObj = jsonArry.getJSONObject(i);
								String projectId = jsObj.getString("projectId");
								String projectName = jsObj.getString("projectName");
								// getDouble throws if a field is missing or not numeric; the catch
								// then leaves only the rows parsed before that entry.
								Double confirmWages = jsObj.getDouble("confirmWages");
								Double realPay = jsObj.getDouble("realPay");
								ProjectInfo projectInfo = new ProjectInfo();
								projectInfo.setProjectId(projectId);
								projectInfo.setProjectName(projectName);
								projectInfo.setConfirmWages(confirmWages);
								projectInfo.setRealPay(realPay);
								list.add(projectInfo);
								// This runs once per parsed row; an empty wagesList never calls
								// it, and the adapter already shows the empty list from the
								// update above.
								myProAdapter.updateListView(list);
							}
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// 列表刷新完毕
			mLvSalary.onRefreshComplete();
		}}.execute();
	}
	
	/**
	 * 设置标题
	 */
	private void buildTitlbar() {
		TextView tvTitle = (TextView) findViewById(R.id.center_view);
		tvTitle.setText(mName + "工资");
		View vRightView = findViewById(R.id.right_view);
		vRightView.setVisibility(View.GONE);
	}
	/**
	 * @describe ListView 的 Adapter
	 */
	class ProAdapter extends BaseAdapter {
		private List<ProjectInfo> mPList;

		@Override
		public int getCount() {
			// Reads the activity's list field directly; it is null before the first response,
			// which gives zero rows.
			return list == null ? 0 : list.size();
		}
		/**
		 * Stores the list and asks the ListView to redraw.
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
			ViewHolder holder;
			// Inflates a row and looks up its three TextViews only when no recycled view is passed
			// in; recycled rows reuse the holder kept in their tag.
			if (convertView == null) {
				convertView = View.inflate(WorkerSalaryActivity.this,
						R.layout.list_worker_salary, null);
				holder = new ViewHolder();
				holder.tvProject = (TextView) convertView
						.findViewById(R.id.tv_project);
				holder.tvActualSalary = (TextView) convertView
						.findViewById(R.id.tv_actual_salary);
				holder.tvShouldSalary = (TextView) convertView
						.findViewById(R.id.tv_should_salary);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ProjectInfo pi = getItem(position);
			holder.tvProject.setText(pi.getProjectName());
			// Pattern "0" prints a whole number with no grouping; under DecimalFormat's default
			// HALF_EVEN rounding, 1234.5 shows as "1234" and 1235.5 as "1236".
			holder.tvActualSalary.setText(new DecimalFormat("0").format(pi.getRealPay()));
			holder.tvShouldSalary.setText(new DecimalFormat("0").format(pi.getConfirmWages()));
			return convertView;
		}
	}

	/**
	 * Keeps a row's three TextViews in the view's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public TextView tvProject;
		public TextView tvActualSalary;
		public TextView tvShouldSalary;
	}
}
