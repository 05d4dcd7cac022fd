/*
 * Lists the workers for a team leader and adds one per button tap. loadData gets worker/team/list,
 * builds a new LinkedList and hands it to the adapter. Each row's button appends the worker id to
 * list and the worker to removeList, then addWorker posts list as a JSON array to
 * worker/team/addWorker. On response code 1 it clears list, and refresh drops every worker in
 * removeList from the shown list. A pull from the top clears the shown rows and loads again.
 */
package com.miretor.gomeet.activity.myworker;

import android.accounts.NetworkErrorException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.Worker;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增组员ui
 */
public class NewMemberActivity extends BaseActivity {

	private PullToRefreshListView mListView;
	/**
	 * Replaced by a new list on each load; the adapter holds the same object, so clearing it in
	 * onRefresh empties the screen at once.
	 */
	private LinkedList<Worker> mMemberList;
	private MemberAdapter mMemberAdapter;
	private Worker worker;
	private String mTeamLeaderId;
	/**
	 * Ids of mMemberList in list order, rebuilt after each parsed load.
	 */
	public String[] arrs;
	/**
	 * Ids waiting to be posted; cleared only after a success, so after a failed post the next tap
	 * sends the earlier ids too: tap A fails, tap B sends ["A","B"].
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Filled on each tap before the server answers and never cleared here, so every later refresh
	 * removes all workers ever tapped.
	 */
	private List<Worker> removeList = new ArrayList<Worker>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_new_member);
		// Read before initData, because the load request sends it.
		mTeamLeaderId = getIntent().getStringExtra("teamLeaderId");
		buildTitleBar();
		initView();
		initData();
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("新增班组成员");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	private void initData() {
		loadData();
	}

	private void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.lv_list_new_member);
		mMemberAdapter = new MemberAdapter();
		mListView.setAdapter(mMemberAdapter);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both branches reload; the second first empties the shown list so old rows vanish
				// while the request runs.
				if (mMemberList == null || mMemberList.size() == 0) {
					loadData();
				} else {
					mMemberList.clear();
					mMemberAdapter.notifyDataSetChanged();
					loadData();
				}
			}
		});
	}

	/**
	 * Removes all tapped workers, including any from a failed post, once some later post succeeds.
	 */
	private void refresh() {
		for (Worker worker : removeList) {
			mMemberList.remove(worker);
		}
		mMemberAdapter.updateListView(mMemberList);
	}

	private void addWorker() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(NewMemberActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("teamLeaderId", mTeamLeaderId);
					Gson gson = new Gson();
					// Serialised in the background at send time, e.g. a single tap gives ["id1"].
					String gg = gson.toJson(list);
					map.put("workerIds", gg);
					return WebUtil.doPost("worker/team/addWorker", map);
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
				mDialog.dismiss();
				if (result == null) {
					Toast.makeText(NewMemberActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jo = new JSONObject(result);
						// Read as text here, whereas loadData reads an int; getString turns a
						// numeric 1 into "1", so both forms match.
						String respCode = jo.getString("respCode");
						if (respCode.equals("1")) {
							Toast.makeText(NewMemberActivity.this, "成功", Toast.LENGTH_SHORT).show();
							list.clear();
							refresh();
						} else if (respCode.equals("899")) {
							// Any code other than 1 or 899 gives no message and leaves list and
							// removeList as they are.
							Toast.makeText(NewMemberActivity.this, "参数异常", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	private void loadData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(NewMemberActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("teamLeaderId", mTeamLeaderId);
					map.put("yn", "0");
					return WebUtil.doGet("worker/team/list", map);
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
				mDialog.dismiss();
				// Stops the spinner before parsing, so it ends on every path.
				mListView.onRefreshComplete();
				// A new list even on failure, but the adapter only receives it in the loop below;
				// after a failure it keeps showing its earlier list object.
				mMemberList = new LinkedList<Worker>();
				if (result == null) {
					Toast.makeText(NewMemberActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						// entry is read before the code check, so a reply without it throws and
						// skips building arrs.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONArray jsonArry = jsonObj1.getJSONArray("list");
							for (int i = 0; i < jsonArry.length(); i++) {
								JSONObject jsObj = jsonArry.getJSONObject(i);
								String name2 = jsObj.getString("name");
								String workerId = jsObj.getString("workerId");

								worker = new Worker();
								worker.setWorkerId(workerId);
								worker.setName(name2);

								mMemberList.add(worker);
								// Called once per worker on the same list, each call triggering a
								// redraw.
								mMemberAdapter.updateListView(mMemberList);
							}
						}
						// Runs for any parsed reply; an empty list gives a zero-length array.
						arrs = new String[mMemberList.size()];
						for (int j = 0; j < arrs.length; j++) {
							arrs[j] = mMemberList.get(j).getWorkerId();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	// listview的adapter
	class MemberAdapter extends BaseAdapter {
		private List<Worker> mMemberList;

		@Override
		public int getCount() {
			return mMemberList == null ? 0 : mMemberList.size();
		}

		public void updateListView(List<Worker> filterDateList) {
			this.mMemberList = filterDateList;
			notifyDataSetChanged();
		}

		@Override
		public Worker getItem(int position) {
			return mMemberList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(NewMemberActivity.this, R.layout.list_new_member_item, null);
				holder = new ViewHolder();
				holder.tvMemberName = (TextView) convertView.findViewById(R.id.tv_member_name);
				holder.tvDistri = (Button) convertView.findViewById(R.id.btn_distri);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Worker worker = getItem(position);
			holder.tvMemberName.setText(worker.name);
			// A new listener on each bind captures this row's worker, so a recycled button never
			// acts on the worker it showed before.
			holder.tvDistri.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 先添加选中的
					list.add(worker.getWorkerId());
					// 再删除选中的
					removeList.add(worker);
					// 向服务器发送添加指令
					addWorker();

				}
			});

			return convertView;
		}

	}

	static class ViewHolder {
		public TextView tvMemberName;
		public Button tvDistri;
	}
}
