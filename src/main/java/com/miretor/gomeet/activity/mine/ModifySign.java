/*
 * Shows every worker under the current subcontractor in a pull-to-refresh list with a checkbox on
 * each row, then sends the checked workers' ids to SignSetting. loadData fetches the worker list
 * on a background task and fills the activity's dataList, which it then hands to the adapter. From
 * then on, the adapter and the activity share the same list object. The adapter keeps the checkbox
 * state in a map keyed by row position. checkSelected reads that map back by index into dataList,
 * so positions and list order must stay aligned.
 */
package com.miretor.gomeet.activity.mine;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.domain.Worker;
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

public class ModifySign extends BaseActivity {
	private PullToRefreshListView mListView;
	private ModifySignAdapter modifyAdapter;
	/**
	 * Becomes the same object as the adapter's own list once updateListView runs, so clearing or
	 * adding here changes what the adapter shows.
	 */
	private ArrayList<Worker> dataList;
	private TextView tv_next;
	private String[] workerIds;
	private CheckBox all;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_act_modify_more_sign);
		buildTitleBar();
		initView();
		// initView must run first, because loadData's callback uses mListView, modifyAdapter and
		// dataList.
		loadData();
	}

	private void buildTitleBar() {
		TextView centerTitle = (TextView) findViewById(R.id.center_view);
		centerTitle.setText("批量修改签到方式");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	private void initView() {
		all = (CheckBox) findViewById(R.id.tv_selectall);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_list_modify);
		tv_next = (TextView) findViewById(R.id.mine_sign_modify_next);
		modifyAdapter = new ModifySignAdapter();
		dataList = new ArrayList<Worker>();
		mListView.setAdapter(modifyAdapter);
		// Only a pull from the top is enabled, and the listener below turns it into a full reload
		// through loadData.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		tv_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkSelected();
			}
		});
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadData();
					}
				});
		// The select-all box rewrites the check state of every loaded row, then redraws so visible
		// checkboxes follow. Before any data has loaded, configCheckMap returns early and nothing
		// changes.
		all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked == true) {
					modifyAdapter.configCheckMap(true);
					modifyAdapter.notifyDataSetChanged();
				} else {
					modifyAdapter.configCheckMap(false);
					modifyAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	/**
	 * Walks positions 0 to getCount()-1 and collects the workerId of each checked row. If nothing
	 * is checked it shows a toast and stays on this screen.
	 */
	private void checkSelected() {
		ArrayList<String> idList = new ArrayList<String>();
		Map<Integer, Boolean> map = modifyAdapter.getIsCheckMap();
		int size = modifyAdapter.getCount();
		for (int i = 0; i < size; i++) {
			// The null check covers positions with no entry in the map; such rows count as
			// unchecked.
			if (map.get(i) != null && map.get(i)) {
				System.out.println(dataList.get(i).getWorkerId());
				idList.add(dataList.get(i).getWorkerId());
			}
		}
		if (idList.size() == 0) {
			Toast.makeText(this, "请选择工人", Toast.LENGTH_SHORT).show();
		} else {
			workerIds = idList.toArray(new String[idList.size()]);
			Gson gson = new Gson();
			// Gson turns the ids into a JSON array string. For example, rows 0 and 2 checked give
			// ["idA","idC"], which is passed as the "workerIds" extra together with "from" set to
			// "signmodify".
			String gg = gson.toJson(workerIds);
			System.out.println(gg);
			Intent mine = new Intent(this, SignSetting.class);
			mine.putExtra("workerIds", gg);
			mine.putExtra("from", "signmodify");
			startActivity(mine);
		}
	}

	/**
	 * Requests "worker/list" for the logged-in user's subcontractorId. Any network or protocol
	 * exception makes doInBackground return null, which onPostExecute reports as a network error
	 * and which ends the refresh spinner.
	 */
	private void loadData() {
		AsyncTask<Void, Void, String> ab = new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				String subcontractorId = User.getInstance()
						.getSubcontractorid();
				map.put("subcontractorId", subcontractorId);
				try {
					return WebUtil.doGet("worker/list", map);
				} catch (NetworkErrorException e) {
					e.printStackTrace();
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
				if (result == null) {
					Toast.makeText(ModifySign.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
					mListView.onRefreshComplete();
				} else {
					// The old rows are cleared before parsing, so a refresh replaces the list
					// rather than appending to it.
					if (dataList != null) {
						if (dataList.size() != 0) {
							dataList.clear();
							modifyAdapter.notifyDataSetChanged();
						}
					}
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONArray jsonArry = jsonObj1
									.getJSONArray("list");

							// The response is grouped: entry.list holds groups, each with a name
							// and a workerList. Each worker becomes one flat row that carries its
							// group's name as leaderName, so groups of 3 and 2 workers give 5 rows
							// in that order.
							for (int i = 0; i < jsonArry.length(); i++) {
								JSONObject jsObj = jsonArry.getJSONObject(i);
								String name1 = jsObj.getString("name");
								JSONArray jsonArray1 = jsObj
										.getJSONArray("workerList");
								for (int j = 0; j < jsonArray1.length(); j++) {
									JSONObject jsonObj2 = jsonArray1
											.getJSONObject(j);
									String name2 = jsonObj2.getString("name");
									String workerId = jsonObj2
											.getString("workerId");
									Worker worker = new Worker();
									worker.setLeaderName(name1);
									worker.setWorkerId(workerId);
									worker.setName(name2);
									dataList.add(worker);
								}

							}

							// Rebinding the adapter also resets every row to unchecked, so a
							// refresh drops earlier selections.
							modifyAdapter.updateListView(dataList);
							mListView.onRefreshComplete();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						modifyAdapter.notifyDataSetChanged();
					}
				}
			}
		};
		ab.execute();
	}

	class ModifySignAdapter extends BaseAdapter {

		/**
		 * Maps a row position to whether that row is checked. It is not tied to worker ids, so it
		 * is only valid for the current order of dataList.
		 */
		private Map<Integer, Boolean> isCheckMap;
		private List<Worker> dataList;
		private TextView tv;

		public ModifySignAdapter() {
			isCheckMap = new HashMap<Integer, Boolean>();
		}

		/**
		 * Sets the checked state of every row to the given value.
		 */
		public void configCheckMap(boolean bool) {
			// With no list yet there are no rows to set.
			if (dataList == null) {
				return;
			}
			for (int i = 0; i < dataList.size(); i++) {
				isCheckMap.put(i, bool);
			}

		}

		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		/**
		 * Stores the given list by reference, clears all checks for its size, then redraws.
		 */
		public void updateListView(List<Worker> filterDateList) {
			dataList = filterDateList;
			configCheckMap(false);
			notifyDataSetChanged();
		}

		@Override
		public Worker getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ModifySign.this).inflate(
						R.layout.list_mine_modify_setting, null);
			}
			tv = (TextView) convertView.findViewById(R.id.mine_list_modify_text);
			Worker item = getItem(position);
			tv.setText(item.name);

			CheckBox cbCheck = (CheckBox) convertView
					.findViewById(R.id.cb_select);
			// The listener is attached before setChecked, so the change that setChecked fires is
			// written to this row's position. A recycled view's old listener would otherwise write
			// into the position it showed before.
			cbCheck
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							isCheckMap.put(position, isChecked);
						}
					});
			// A row not yet in the map defaults to unchecked, so that setChecked never receives a
			// null.
			if (isCheckMap.get(position) == null) {
				isCheckMap.put(position, false);
			}
			cbCheck.setChecked(isCheckMap.get(position));
			return convertView;
		}

		public Map<Integer, Boolean> getIsCheckMap() {
			return isCheckMap;
		}

		public void setIsCheckMap(Map<Integer, Boolean> isCheckMap) {
			this.isCheckMap = isCheckMap;
		}
	}
}
