/*
 * Lets the user tick workers from a server list and send their ids to add them under a team
 * leader. onCreate reads the team leader id from the intent, builds the views, then
 * loadDataQueryWorkersAdd fetches worker/team/listV1 and fills removeAndAddList, which the adapter
 * shows. Typing in the search box hands the adapter a filtered list, while the row checkboxes and
 * the select-all box set the check flag on Worker objects that both lists share. A click on
 * tv_btn_add gathers the checked ids, turns them into a JSON array with Gson and posts them to
 * worker/team/addWorkerV1, closing the screen when the response code is 1.
 */
package com.miretor.gomeet.activity.myworker;

import android.accounts.NetworkErrorException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.miretor.gomeet.global.CodeContants;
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
 * 云工队员工的分配ui
 */
public class MemberAddWorkerActivityNewUI extends BaseActivity {

	private PullToRefreshListView mListViewAddandRemove;
	private MemberAddAndRemoveAdapter mMemberAddAndRemoveAdapter;
	private Worker worker;
	private CheckBox cb_all;

	/**
	 * Ids of the checked workers, rebuilt from scratch on each checkAddRemoveData call just before
	 * posting.
	 */
	private List<String> listAddRemoveData = new ArrayList<String>();
	private String mName;

	private EditText mNameSearch;
	/**
	 * Full list from the last load, kept as one instance that is cleared and refilled in place, so
	 * an adapter holding it sees the changes after a notify.
	 */
	private List<Worker> removeAndAddList = new ArrayList<Worker>();
	private String roleId;
	private String subId;
	/**
	 * Either the very same object as removeAndAddList (empty query) or a new list of matches;
	 * since the Worker objects are shared, ticking a row in the filtered view also marks that
	 * worker in the full list.
	 */
	private List<Worker> filterDateList;
	/**
	 * Sent as teamLeaderId in both the list request and the add request.
	 */
	private String mTeamLeaderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_member_new_add_worker);
		buildTitleBar();
		// Runs before loading because the request reads mTeamLeaderId; initView must also come
		// first, since the load callback uses the adapter and cb_all.
		getIntentData();
		initView();
		loadDataQueryWorkersAdd();
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("添加组员");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void getIntentData() {
		roleId = User.getInstance().getRoleId();
		// The company role takes subId from the intent extra, every other role from the current
		// User.
		if (CodeContants.RODEID_COMPANY.equals(roleId)) {
			subId = getIntent().getStringExtra("subId");
		} else {
			subId = User.getInstance().getSubcontractorid();
		}
		mTeamLeaderId = getIntent().getStringExtra("teamLeaderId");
		mName = getIntent().getStringExtra("name");
	}

	// 筛选查找条件
	protected void filterData(String filterStr) {
		filterDateList = new ArrayList<Worker>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = removeAndAddList;
		} else {
			filterDateList.clear();
			for (Worker Model : removeAndAddList) {
				String name = Model.getName();
				// Plain case-sensitive substring match: filter "张" keeps both "张三" and "小张".
				if (name.indexOf(filterStr.toString()) != -1) {
					filterDateList.add(Model);
				}
			}
		}
		// From here on, select-all and the add button act only on this visible list, not on
		// workers hidden by the filter.
		mMemberAddAndRemoveAdapter.updateListView(filterDateList);
	}

	private void initView() {
		initViewAddAndRemoveWorker();
	}

	private void initViewAddAndRemoveWorker() {

		mNameSearch = (EditText) findViewById(R.id.et_name_serach);
		mNameSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters again on every text change, so deleting all text restores the full list.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		cb_all = (CheckBox) findViewById(R.id.cb_all);
		mListViewAddandRemove = (PullToRefreshListView) findViewById(R.id.lv_list_member_addandremove);
		mMemberAddAndRemoveAdapter = new MemberAddAndRemoveAdapter();
		mListViewAddandRemove.setAdapter(mMemberAddAndRemoveAdapter);
		// Only pulling down from the top is enabled; a pull reloads the whole list from the
		// server.
		mListViewAddandRemove.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListViewAddandRemove.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadDataQueryWorkersAdd();
			}
		});
		// Sets the flag on every item of the adapter's current list, filtered or full, then
		// redraws so the row checkboxes match.
		cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				List<Worker> adapterlist = mMemberAddAndRemoveAdapter.getmMemberList();
				int len = adapterlist == null ? 0 : adapterlist.size();
				for (int i = 0; i < len; i++) {
					adapterlist.get(i).setCheck(isChecked);
				}
				mMemberAddAndRemoveAdapter.notifyDataSetChanged();
			}
		});

	}

	private void checkAddRemoveData() {
		// 1.取得选中的数据
		listAddRemoveData.clear();
		// Reads the adapter's list, so with a search active only matching workers can be sent.
		// Example: checked ids a and b give the JSON string ["a","b"] as workerIds; with none
		// checked a toast appears and nothing is sent.
		List<Worker> adapterlist = mMemberAddAndRemoveAdapter.getmMemberList();
		int len = adapterlist == null ? 0 : adapterlist.size();
		for (int i = 0; i < len; i++) {
			if (adapterlist.get(i).isCheck()) {
				listAddRemoveData.add(adapterlist.get(i).getWorkerId());
			}
		}
		if (listAddRemoveData.size() > 0) {
			Gson gson = new Gson();
			String workeridsgg = gson.toJson(listAddRemoveData);
			addWorker(workeridsgg);
		} else {
			Toast.makeText(MemberAddWorkerActivityNewUI.this, "请选择工人", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 添加工人
	 */
	private void addWorker(final String workerIds) {
		// onPreExecute and onPostExecute run on the UI thread around the background post, so the
		// dialog shows and is dismissed there.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(MemberAddWorkerActivityNewUI.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("teamLeaderId", mTeamLeaderId);
					map.put("workerIds", workerIds);
					return WebUtil.doPost("worker/team/addWorkerV1", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A null result tells onPostExecute that the request failed with an exception.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jo = new JSONObject(result);
						// Code 1 closes the screen after the toast, 899 shows a parameter message,
						// and any other code shows nothing.
						int respCode = getRespCode(jo);
						if (respCode == 1) {
							showToastMsgShort("添加成功");
							finish();
						} else if (respCode == 899) {
							showToastMsgShort("参数异常");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	private void loadDataQueryWorkersAdd() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(MemberAddWorkerActivityNewUI.this);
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
					return WebUtil.doGet("worker/team/listV1", map);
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
				// Clears before parsing so a failed or empty response leaves no stale workers; the
				// notify matters when the adapter still holds this same list.
				removeAndAddList.clear();
				mMemberAddAndRemoveAdapter.notifyDataSetChanged();
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// entry is read before the code is checked, so a reply without it throws
						// and lands in the catch below whatever its code.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONArray jsonArry = jsonObj1.getJSONArray("list");
							// If the box was ticked, unticking fires its listener, which clears
							// the flags in the adapter's current list before the new rows are
							// added.
							cb_all.setChecked(false);
							for (int i = 0; i < jsonArry.length(); i++) {
								JSONObject jsObj = jsonArry.getJSONObject(i);
								String name2 = jsObj.getString("name");
								String workerId = jsObj.getString("workerId");

								worker = new Worker();
								worker.setWorkerId(workerId);
								worker.setName(name2);
								worker.setCheck(false);
								removeAndAddList.add(worker);
							}
							// Points the adapter back at the full list; text left in the search
							// box is not reapplied until it changes.
							mMemberAddAndRemoveAdapter.updateListView(removeAndAddList);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mMemberAddAndRemoveAdapter.notifyDataSetChanged();
					}
				}
				// Ends the pull-to-refresh spinner on every path, including network and parse
				// failures.
				mListViewAddandRemove.onRefreshComplete();
			}
		}.execute();
	}

	static class ViewHolder {
		public TextView tvMemberName;
	}

	/**
	 * Shows whatever list updateListView was given, by reference, so edits to that list appear
	 * after a notify.
	 */
	class MemberAddAndRemoveAdapter extends BaseAdapter {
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			AddAndRemoveViewHolder holder;
			// A holder and its check listener are made once per inflated row and reused when the
			// row is recycled.
			if (convertView == null) {
				convertView = View.inflate(MemberAddWorkerActivityNewUI.this, R.layout.list_member_item_addandremoveworker, null);
				holder = new AddAndRemoveViewHolder();
				holder.tvMemberName = (TextView) convertView.findViewById(R.id.tv_member_name);
				holder.tbMemberCheck = (CheckBox) convertView.findViewById(R.id.tb_member_check);
				holder.myCheckListener = new MyCheckListener();
				holder.tbMemberCheck.setOnCheckedChangeListener(holder.myCheckListener);
				convertView.setTag(holder);
			} else {
				holder = (AddAndRemoveViewHolder) convertView.getTag();
			}

			final Worker worker = getItem(position);
			// The position must be updated before setChecked: setChecked fires the listener, and
			// with a stale position it would write this row's state into the worker the recycled
			// row last showed.
			holder.updateCheckPosition(position);
			holder.tvMemberName.setText(worker.name);
			holder.tbMemberCheck.setChecked(worker.isCheck());
			if (CodeContants.RODEID_COMPANY.equals(roleId)) {
			}
			return convertView;
		}

		class AddAndRemoveViewHolder {
			public CheckBox tbMemberCheck;
			public TextView tvMemberName;
			MyCheckListener myCheckListener;
			public void updateCheckPosition(int position) {
				myCheckListener.updatePosition(position);
			}
		}

		/**
		 * One listener per row view, retargeted to the current position each time the row is
		 * bound.
		 */
		class MyCheckListener implements CompoundButton.OnCheckedChangeListener {
			private int position;
			public void updatePosition(int position) {
				this.position = position;
			}
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Writes into the adapter's current list, so the position must refer to that list.
				mMemberList.get(position).setCheck(isChecked);
			}
		}

		public List<Worker> getmMemberList() {
			return mMemberList;
		}


	}
	

	/**
	 * Click handler for the layout's buttons; only tv_btn_add does anything.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.tv_btn_add:
			checkAddRemoveData();
			break;
		}
	}
}
