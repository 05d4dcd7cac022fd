/*
 * Lists the odd jobs returned by the server path "subproject/oddjob/list" in a pull-to-refresh
 * list. Tapping a row opens a detail screen, and the title bar's right button opens the screen for
 * adding a job. Each load runs the GET request in an AsyncTask and parses the JSON on the main
 * thread. The finished load puts a new list in the activity's Teplist field and hands that same
 * object to the adapter, so both see the same rows. Data is reloaded every time the screen becomes
 * visible and on each pull-down.
 */
package com.miretor.gomeet.activity.myproject;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.TemporaryInfo;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishWorkActivity extends BaseActivity {
	private WorAdapter myWorAdapter;
	private PullToRefreshListView mList;
	/**
	 * Stays null until the first load finishes. Each load replaces it with a new list that the
	 * adapter also holds, so clear() or add() on it changes the visible rows once the adapter is
	 * notified.
	 */
	public List<TemporaryInfo> Teplist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_work_list);
		buildTitlbar();
		initView();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loading here instead of in onCreate means that coming back from the add or detail screen
		// fetches the list again.
		initData();
	}

	private void buildTitlbar() {
		TextView tv_title = (TextView) findViewById(R.id.center_view);
		tv_title.setText("发布零活");
		// The right title view is hidden by default in the shared title bar, so it is shown here
		// to act as the add button.
		findViewById(R.id.right_view).setVisibility(View.VISIBLE);
		ImageButton ibAdd = (ImageButton) findViewById(R.id.right_view);

		ibAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PublishWorkActivity.this,
						PublishNewWorkActivity.class));

			}

		});

	}

	private void initData() {

		loadData();

	}

	private void initView() {
		mList = (PullToRefreshListView) findViewById(R.id.lv_work_item);
		myWorAdapter = new WorAdapter();
		mList.setAdapter(myWorAdapter);
		// Only pull-down refresh is enabled; nothing loads more rows at the end of the list.
		mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// Teplist is first assigned when a load finishes; both branches reload.
				if (Teplist == null || Teplist.size() == 0) {
					loadData();
				} else {
					// Clearing the shared list and notifying empties the visible rows at once,
					// before the new request returns.
					Teplist.clear();
					myWorAdapter.notifyDataSetChanged();
					loadData();
				}
			}
		});
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				System.out.println("被点击" + position);
				// 列表带有下拉刷新头部，位置需减一
				TemporaryInfo mTempInfo = Teplist.get(position - 1);
				System.out.println(mTempInfo.getJobId());

				// Only these fields travel as extras; address, workNum and projectId from the
				// parsed row are not passed on.
				Intent intent = new Intent();
				intent.setClass(PublishWorkActivity.this,
						PublishDetailWorkActivity.class);
				intent.putExtra("jobId", mTempInfo.getJobId());
				intent.putExtra("workRequire", mTempInfo.getWorkRequire());
				intent.putExtra("pay", mTempInfo.getPay());
				intent.putExtra("workType", mTempInfo.getWorkType());
				intent.putExtra("startDate", mTempInfo.getStartDate());
				intent.putExtra("endDate", mTempInfo.getEndDate());
				intent.putExtra("createTime", mTempInfo.getCreateTime());
				intent.putExtra("projectName", mTempInfo.getProjectName());
				startActivity(intent);

			}

		});

	}

	class WorAdapter extends BaseAdapter {

		/**
		 * This field has the same name as the activity's field but is a separate reference, set
		 * only through updateListView.
		 */
		private List<TemporaryInfo> Teplist;

		@Override
		public int getCount() {
			// Returning 0 while the list is null lets the ListView draw before the first load has
			// finished.
			return Teplist == null ? 0 : Teplist.size();
		}

		public void updateListView(List<TemporaryInfo> filterDateList) {
			this.Teplist = filterDateList;
			notifyDataSetChanged();
		}

		@Override
		public TemporaryInfo getItem(int position) {
			// There is no bounds check, so callers must pass a position below getCount().
			return Teplist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its ViewHolder as its tag, so the findViewById
			// lookups run only once per inflated row.
			if (convertView == null) {
				convertView = View.inflate(PublishWorkActivity.this,
						R.layout.list_new_work, null);
				holder = new ViewHolder();

				holder.tvProjectName = (TextView) convertView
						.findViewById(R.id.tv_project_name);
				holder.tvPublishData = (TextView) convertView
						.findViewById(R.id.tv_publish_data);
				holder.tvEndData = (TextView) convertView
						.findViewById(R.id.tv_end_data);
				holder.tvReward = (TextView) convertView
						.findViewById(R.id.tv_reward);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TemporaryInfo tpi = getItem(position);
			holder.tvProjectName.setText(tpi.getProjectName());
			holder.tvPublishData
					.setText(tpi.getCreateTime().replace("-", "/"));
			holder.tvEndData.setText(tpi.getStartDate().replace("-", "/")
					+ " - " + tpi.getEndDate().replace("-", "/"));
			holder.tvReward.setText(tpi.getPay());
			return convertView;
		}

	}

	static class ViewHolder {

		public TextView tvProjectName, tvPublishData, tvEndData, tvReward;
	}

	/**
	 * Called from onStart and from the refresh listener, so two loads can overlap; the one that
	 * finishes last decides the list.
	 */
	private void loadData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(PublishWorkActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
			};

			@Override
			protected String doInBackground(Void... params) {
				String path = "subproject/oddjob/list";
				String s = null;
				try {
					// Any of the three caught exceptions leaves s as null, which onPostExecute
					// reports as a network error.
					s = WebUtil.doGet(path, null);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}

				return s;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// A new empty list is installed, and the refresh spinner is stopped, before the
				// result is parsed. A null, failed or malformed response therefore leaves the list
				// empty rather than showing the old rows.
				Teplist = new ArrayList<TemporaryInfo>();
				myWorAdapter.updateListView(Teplist);
				mList.onRefreshComplete();

				if (result == null) {
					Toast.makeText(PublishWorkActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT)
							.show();
				} else {

					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						// getJSONObject throws JSONException if "entry" is missing, which skips to
						// the catch block even when respCode is not 1.
						jsonObj = jsonObj.getJSONObject("entry");
						// Any respCode other than 1 leaves the list empty and shows no message.
						if (respCode == 1) {
							JSONArray jsonArry = jsonObj
									.getJSONArray("acceptList");
							for (int i = 0; i < jsonArry.length(); i++) {
								jsonObj = jsonArry.getJSONObject(i);

								// Each getString throws if its key is missing, which stops the
								// loop at that row and jumps to the catch.
								String id = jsonObj.getString("id");
								String jobId = jsonObj.getString("jobId");
								String projectId = jsonObj
										.getString("projectId");
								String projectName = jsonObj
										.getString("projectName");
								String address = jsonObj.getString("address");
								String workType = jsonObj.getString("workType");
								String workNum = jsonObj.getString("workNum");
								String startDate = jsonObj
										.getString("startDate");
								String endDate = jsonObj.getString("endDate");
								String createTime = jsonObj
										.getString("createTime");
								String pay = jsonObj.getString("pay");
								String workRequire = jsonObj
										.getString("workRequire");

								TemporaryInfo temp = new TemporaryInfo();
								temp.setJobId(jobId);
								temp.setProjectId(projectId);
								temp.setProjectName(projectName);
								temp.setAddress(address);
								temp.setWorkType(workType);
								temp.setWorkNum(workNum);
								temp.setStartDate(startDate);
								temp.setEndDate(endDate);
								temp.setCreateTime(createTime);
								temp.setPay(pay);
								temp.setWorkRequire(workRequire);

								Teplist.add(temp);
							}

							// The filled list is handed to the adapter again so the new rows show.
							myWorAdapter.updateListView(Teplist);
							mList.onRefreshComplete();

						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Rows added before the failing one are already in the shared list, so
						// this notify shows them.
						myWorAdapter.notifyDataSetChanged();
					}

				}

			}

		}.execute();
	}

}
