/*
 * Lists the workers of one project and date range with their attendance days and an editable pay
 * amount, and submits the checked workers as a pay request. The intent extras are read first, then
 * loadData fills the shared list, which MyAdapter shows and whose row listeners write edits and
 * checks back into it. On submit, checkData copies the checked rows into listUpData, and
 * upDataPayBillNet sends them as JSON. It then branches on the response code: open the detail
 * screen, warn about a duplicate, or ask before resending with the repeat flag set.
 */
package com.miretor.gomeet.activity.wagesput;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 按考勤记录 发放---》workers
 */
public class WagesPutByAttWorkersActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Same instance is handed to MyAdapter, so loadData's clear and add calls are what the list
	 * shows after notifyDataSetChanged; row listeners also write edits straight into these items.
	 */
	private List<WagesPutByAttWorData> list = new ArrayList<WagesPutByAttWorData>();
	private MyAdapter adapter;
	private PullToRefreshListView listview;
	private String projectName;
	private String projectId;
	private String startTime;
	private String endTime;
	private String money;
	private CheckBox cbAll;
	/**
	 * Rebuilt by checkData on every submit and holds only the checked items; this is what gets
	 * serialized and sent.
	 */
	private List<WagesPutByAttWorData> listUpData;
	private TextView tv_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wagesput_byatten_workers);
		buildTitleBar();
		// initData and initView must run before loadData: the request reads the intent extras, and
		// its result handler uses adapter, cbAll and listview.
		initData();
		initView();
		loadData();
	}

	private void initData() {
		Intent intent = getIntent();
		projectName = intent.getStringExtra("projectName");
		projectId = intent.getStringExtra("projectId");
		startTime = intent.getStringExtra("startTime");
		endTime = intent.getStringExtra("endTime");
		money = intent.getStringExtra("money");
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("按考勤记录发放");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	/**
	 * Submit always starts with repeat "0"; the "1" value is only sent after the user confirms the
	 * duplicate warning for code 1200.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			upDataPayBillNet("0");
			break;
		case R.id.tv_rule:
			startActivity(new Intent(this, AddWagesAttendRuleActivity.class));
			break;

		}
	}

	/**
	 * Select-all copies the header checkbox state onto every loaded item and redraws, so each row
	 * checkbox follows it; with an empty list it does nothing.
	 */
	private CompoundButton.OnCheckedChangeListener myCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (list == null || list.size() == 0)
				return;
			for (int i = 0, len = list.size(); i < len; i++) {
				list.get(i).setCheck(isChecked);
				adapter.notifyDataSetChanged();
			}
		}

	};

	private void initView() {
		cbAll = (CheckBox) findViewById(R.id.cb_all);
		cbAll.setOnCheckedChangeListener(myCheckedChangeListener);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		listview = (PullToRefreshListView) findViewById(R.id.lv_listview);

		adapter = new MyAdapter(list);
		listview.setAdapter(adapter);
		// Only pulling down from the top is enabled, and each pull reloads the whole list from the
		// server.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}

		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
			}
		});
	}
	
	// adapter+holder
	class MyAdapter extends BaseAdapter {

		/**
		 * Reference to the activity's list, not a copy, so the two always see the same items.
		 */
		private List<WagesPutByAttWorData> list;

		public MyAdapter(List<WagesPutByAttWorData> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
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
			WagesPutByAttWorData item = (WagesPutByAttWorData) getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(WagesPutByAttWorkersActivity.this, R.layout.list_wagesputattwor_item, null);
				holder = new ViewHolder();
				holder.tvWorkerName = (TextView) convertView.findViewById(R.id.tv_workername);
				holder.tvAttendDays = (TextView) convertView.findViewById(R.id.tv_attenddays);
				holder.tvPay = (EditText) convertView.findViewById(R.id.tv_pay);
				holder.cBox = (CheckBox) convertView.findViewById(R.id.cb_item);
				holder.myOnCheckChangeListener = new MyOnCheckChangeListener();
				holder.myTextWatcherListener = new MyTextWatcherChangeListener();
				holder.iv_bankcard = (ImageView) convertView.findViewById(R.id.iv_bankcard);
				holder.tvPay.addTextChangedListener(holder.myTextWatcherListener);

				holder.cBox.setOnCheckedChangeListener(holder.myOnCheckChangeListener);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The listeners must be re-pointed before setText and setChecked, because both can
			// fire them. The watcher then writes this item's own value back into this item instead
			// of into the item the recycled view showed before.
			holder.updataCheckPositon(position);
			holder.updataTextWatcherPositon(position);
			
			holder.tvWorkerName.setText(item.getWorkerName());
			holder.tvAttendDays.setText("出勤" + item.getAttendanceDay() + "天");
			// Triggers onTextChanged, which stores the same value back (or "0" if it is empty).
			holder.tvPay.setText(item.getLiveMoney());
			holder.cBox.setChecked(item.isCheck());
			// The card icon is hidden only when the id is exactly the empty string; any other
			// value, null included, shows it.
			holder.iv_bankcard.setVisibility("".equals(item.getBankCardId()) ? View.GONE : View.VISIBLE);

			return convertView;
		}

		/**
		 * Each row view gets one check listener and one text watcher when it is inflated;
		 * recycling only changes the position they write to.
		 */
		class ViewHolder {
			public TextView tvWorkerName;
			public TextView tvAttendDays;
			public EditText tvPay;
			public CheckBox cBox;
			public ImageView iv_bankcard;

			MyOnCheckChangeListener myOnCheckChangeListener;
			MyTextWatcherChangeListener myTextWatcherListener;
			public void updataCheckPositon(int position) {
				myOnCheckChangeListener.updataCheckPositon(position);
			}
			public void updataTextWatcherPositon(int position) {
				myTextWatcherListener.updataTextWatcherPositon(position);
			}
		}

		/**
		 * Writes the row checkbox state into the item at the stored position, which getView
		 * updates on every bind.
		 */
		class MyOnCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
			public int position;

			public void updataCheckPositon(int position) {
				this.position = position;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				list.get(position).setCheck(isChecked);
			}

		}
		class MyTextWatcherChangeListener implements TextWatcher {
			public int position;

			public void updataTextWatcherPositon(int position) {
				this.position = position;
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			/**
			 * Keeps the item's pay in step with every keystroke: typing "350" stores "350", and
			 * clearing the field stores "0", so a selected row never carries an empty amount.
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s != null && !"".equals(s.toString())){
					list.get(position).setLiveMoney(s.toString());	
				}else {
					list.get(position).setLiveMoney("0");
				}
				
			}

		}

	}
	
	/**
	 * An empty selection shows a toast and returns false, so upDataPayBillNet sends nothing.
	 */
	private boolean checkData() {
		listUpData = new ArrayList<WagesPutByAttWorData>();
		for (int i = 0, len = list.size(); i < len; i++) {
			WagesPutByAttWorData item = list.get(i);
			if (item.isCheck()) {
				listUpData.add(item);
			}
		}
		if (listUpData.size() == 0) {
			Toast.makeText(this, "请选择工人", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}

	}
	
	/**
	 * repeat is sent as-is with the request. The response code decides what follows: 1 opens the
	 * detail screen, 100001 only offers to close the flow, 1200 asks before resending with "1",
	 * and any other code shows the server's respMsg.
	 */
	private void upDataPayBillNet(final String repeat) {
		if (checkData()) {
			new AsyncTask<Void, Void, String>() {
				private MyLoadingDialog mDialog;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					mDialog = new MyLoadingDialog(WagesPutByAttWorkersActivity.this);
					mDialog.setTitle("请稍等");
					mDialog.setMessage("正在刷新数据");
					mDialog.show();
					// Submit stays disabled while the request runs, so a second tap cannot send
					// the same list twice; onPostExecute turns it back on in every case.
					tv_submit.setClickable(false);
				}

				@Override
				protected String doInBackground(Void... params) {
					String s = null;
					Map<String, String> map = new HashMap<String, String>();
					Gson gson = new Gson();
					String ss = gson.toJson(listUpData);
					try {
						map.put("json", ss);
						map.put("opear", "03");
						map.put("repeat", repeat);// 1-重复添加；0-默认值

						// The request id comes from a static value on the project-choice screen,
						// so every submit in this flow, the resend included, carries the same id.
						map.put("requestId", AddWagesChoiceProListActivity.UUIDCODE);
						s = WebUtil.doPost("payoff/subcontr/paySalaryV2", map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return s;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					tv_submit.setClickable(true);
					System.out.println("工资生成：" + result);
					mDialog.dismiss();
					if (result == null) {
						showToastMsgShort("网络异常，请检查网络");
					} else {
						try {
							JSONObject jsonObj = new JSONObject(result);
							int respCode = getRespCode(jsonObj);
							// entry is read before the code is checked, so a response without it
							// lands in the catch below and shows nothing to the user.
							JSONObject entry = jsonObj.getJSONObject("entry");
							// processId from the response is passed on with the project id and a
							// marker telling the detail screen it came from creation. The earlier
							// flow screens and this one are then closed, so Back does not return
							// to the selection.
							if (respCode == 1) {
								Intent intentnext = new Intent(WagesPutByAttWorkersActivity.this, NewWagesSalaryDetailForBankImageActivity.class);
								intentnext.putExtra("processId", JsonUtils.getJsonValue(entry, "processId", null));
								intentnext.putExtra("projectId", projectId);
								intentnext.putExtra("from_where_activity", CodeContants.INTENT_WAGESPUT_FROM_CREATE);
								startActivity(intentnext);
								finishOtherActivity();
								finish();
							} else if (respCode == 100001) {
								showAlertDialogMessage("已生成工资单 请不要重复提交", "取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										finishOtherActivity();
										finish();
									}
								});
							} else if (respCode == 1200) {
								// Continue calls this method again with repeat "1"; checkData runs
								// again and rebuilds listUpData from the current checks.
								showCustomAlertDialog("您此前已经生成了一张相同金额的工资单，可能重复。是否继续生成新的工资单？", "继续",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// Re-enters the whole submit path, including the
												// loading dialog and the disabled button.
												upDataPayBillNet("1");
											}
										}, "取消", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												finishOtherActivity();
												finish();
											}
										});
							} else {
								showToastMsgShort(entry.getString("respMsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}.execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * Runs at start and on every pull. It queries with the logged-in subcontractor id, the date
	 * range, the money value and the project id, and replaces the list only when the response code
	 * is 1.
	 */
	private void loadData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				String s = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("subcontractorId", User.getInstance().getSubcontractorid());
					map.put("startTime", startTime);
					map.put("endTime", endTime);
					map.put("money", money);
					map.put("projectId", projectId);
					s = WebUtil.doPost("worker/queryAndsubcontractorIdWorker", map);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return s;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("列表：" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject entry = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							// The old rows are dropped only after a successful response, so a
							// failed reload keeps the previous list.
							list.clear();

							JSONArray jsonarray = entry.getJSONArray("subcontractorWorkerlist");
							for (int i = 0, len = jsonarray.length(); i < len; i++) {
								JSONObject item = jsonarray.getJSONObject(i);
								WagesPutByAttWorData afra = new WagesPutByAttWorData();
								afra.setWorkerName(JsonUtils.getJsonValue(item, "workerName", null));
								afra.setWorkerId(JsonUtils.getJsonValue(item, "workerId", null));
								afra.setSubcontractorId(JsonUtils.getJsonValue(item, "subcontractorId", null));
								// Attendance days and pay default to "0" when absent, so each row
								// always has a number to show and submit.
								afra.setAttendanceDay(JsonUtils.getJsonValue(item, "workerattendanceNumber", "0"));
								afra.setLiveMoney(JsonUtils.getJsonValue(item, "money", "0"));
								afra.setBankCardId(JsonUtils.getJsonValue(item, "bankCardId", null));
								afra.setProjectId(projectId);
								afra.setLoadStartTime(startTime);
								afra.setLoadEndTime(endTime);
								// Every reload starts with nothing selected, and cbAll is cleared
								// to match just below.
								afra.setCheck(false);
								list.add(afra);
							}
							// If cbAll was checked this fires the select-all listener, which sets
							// the same false value on the new rows.
							cbAll.setChecked(false);
							adapter.notifyDataSetChanged();
						} else {
							showToastMsgShort(entry.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Called on every outcome, null result and parse errors included, so the pull
				// indicator always stops.
				listview.onRefreshComplete();
			}
		}.execute();
	}

	/**
	 * Finishes each earlier flow screen whose static Instance is non-null; ones that are already
	 * gone are skipped.
	 */
	private void finishOtherActivity() {
		if (AddWagesChoiceProListActivity.Instance != null) {
			AddWagesChoiceProListActivity.Instance.finish();
		}
		if (AddWagesPutTypeActivity.Instance != null) {
			AddWagesPutTypeActivity.Instance.finish();
		}
		if (AddWagesAccountTypeActivity.Instance != null) {
			AddWagesAccountTypeActivity.Instance.finish();
		}
		if (AddWagesAccountTypeKQActivity.Instance != null) {
			AddWagesAccountTypeKQActivity.Instance.finish();
		}
	}
	
	/**
	 * One worker row. It is filled from the server list, changed by the row check and pay
	 * listeners, and serialized whole by Gson when checked rows are submitted.
	 */
	class WagesPutByAttWorData {
		private String workerName;
		private String subcontractorId;
		private String workerId;
		private String attendanceDay;
		private String projectId;
		private String bankCardId;
		private String loadStartTime;
		private String loadEndTime;

		private String liveMoney;
		/**
		 * Starts unchecked; only the select-all and row checkboxes change it, and checkData reads
		 * it.
		 */
		private boolean isCheck = false;

		public String getWorkerName() {
			return workerName;
		}

		public String getBankCardId() {
			return bankCardId;
		}

		public void setBankCardId(String bankCardId) {
			this.bankCardId = bankCardId;
		}

		public String getSubcontractorId() {
			return subcontractorId;
		}

		public void setSubcontractorId(String subcontractorId) {
			this.subcontractorId = subcontractorId;
		}

		public void setWorkerName(String workerName) {
			this.workerName = workerName;
		}

		public String getWorkerId() {
			return workerId;
		}

		public void setWorkerId(String workerId) {
			this.workerId = workerId;
		}

		public String getAttendanceDay() {
			return attendanceDay;
		}

		public void setAttendanceDay(String attendanceDay) {
			this.attendanceDay = attendanceDay;
		}

		public String getProjectId() {
			return projectId;
		}

		public void setProjectId(String projectId) {
			this.projectId = projectId;
		}

		public String getLiveMoney() {
			return liveMoney;
		}

		public void setLiveMoney(String liveMoney) {
			this.liveMoney = liveMoney;
		}

		public boolean isCheck() {
			return isCheck;
		}

		public void setCheck(boolean isCheck) {
			this.isCheck = isCheck;
		}

		public String getLoadStartTime() {
			return loadStartTime;
		}

		public void setLoadStartTime(String loadStartTime) {
			this.loadStartTime = loadStartTime;
		}

		public String getLoadEndTime() {
			return loadEndTime;
		}

		public void setLoadEndTime(String loadEndTime) {
			this.loadEndTime = loadEndTime;
		}

	}
}
