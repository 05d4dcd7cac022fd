/*
 * Shows the workers of one project for paying wages by work record. It parses a JSON response
 * handed over in the launching Intent into row objects, lets the user tick rows and adjust each
 * worker's pay, and posts the ticked rows to a payroll endpoint. The activity's list is the same
 * object the adapter renders, so parsing, the row listeners and the select-all box all change it
 * in place and then recompute the total label from the ticked rows' net pay. Each row keeps a
 * gross pay, an amount already paid as living allowance, an adjustment amount and a flag for
 * whether that adjustment deducts or supplements, and its net pay is derived from these. On
 * submit, the ticked rows are serialized with Gson and sent in the background, and the reply
 * decides whether to open the salary detail screen and close the earlier wage screens, warn of a
 * duplicate, or offer to resubmit with the repeat flag set.
 */
package com.miretor.gomeet.activity.wagesput;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.activity.recordwork.RecordWorkActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 按记工单发放工资：工人列表Activity
 */
public class WagesPutBIllWorkerListActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView listview;
	private TextView tv_submit;
	private TextView tv_totalmoney;
	private TextView tv_projectname;
	private TextView tv_date;
	private CheckBox cbAll;
	// 上个Activity传递的数据
	private String projectName;// 项目名称
	private String projectId;// 项目ID
	private String startTime;
	private String endTime;
	/**
	 * Raw JSON text from the previous screen; loadData only parses it, so a pull-to-refresh
	 * re-parses the same text and resets every tick and adjustment rather than fetching anything
	 * new.
	 */
	private String result;
	/**
	 * Compared only against CodeContants.INTENT_WAGESPUT_FROM_NEWBILLANDPUT, which changes the
	 * startTime and opear values sent and makes a success, duplicate or repeat reply also finish
	 * RecordWorkActivity.instance.
	 */
	private int codefrom = -1;// 发放工资数据列表来源

	private MyAdapter adapter;
	private DecimalFormat dlf;
	/**
	 * Shared by reference with MyAdapter; it is cleared and refilled but never reassigned, so the
	 * adapter always renders the current rows.
	 */
	private List<MyAdapterData> list = new ArrayList<MyAdapterData>();

	/**
	 * Read from the response entry by loadData and sent back unchanged in the submit payload.
	 */
	private String workloadProcess;// 工资流程编码
	/**
	 * Set as a side effect of getIsCheckData, so it matches the rows serialized for the same
	 * submit.
	 */
	private String totalMoney;// 总发放金额
	private String json; // json串

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wagesput_bill_worker_list);
		// initView must run before initData because initData writes into tv_projectname, and
		// loadData must run after initData because it needs the result extra.
		buildTitleBar();
		initView();
		initData();
		loadData();
	}

	private void initData() {
		dlf = new DecimalFormat("0");
		Intent intent = getIntent();
		projectName = intent.getStringExtra("projectName");
		projectId = intent.getStringExtra("projectId");
		startTime = intent.getStringExtra("startTime");
		endTime  = intent.getStringExtra("endTime");
		result = intent.getStringExtra("result");
		// A missing extra leaves -1, which takes the non-new-bill branches wherever codefrom is
		// tested.
		codefrom = intent.getIntExtra("from_where_activity", -1);

		tv_projectname.setText(projectName);
		// The date label shows the current month from the device clock, not the startTime or
		// endTime received.
		tv_date.setText(new SimpleDateFormat("yyyy-MM").format(new Date()));
	}

	private void buildTitleBar() {
		TextView center_view = (TextView) findViewById(R.id.center_view);
		center_view.setText("按记工单发放");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	public void myclick(View view) {
		switch (view.getId()) {
		case R.id.tv_submit:// 点击提交
			// The first attempt sends repeat "0"; only the duplicate-confirmation dialog resends
			// with "1".
			sendWorkerPay("0");
			break;
		case R.id.tv_rule: // 点击规则说明
			Intent intent = new Intent(WagesPutBIllWorkerListActivity.this,
					RecordBillRuleActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void initView() {

		cbAll = (CheckBox) findViewById(R.id.cb_all);
		cbAll.setOnCheckedChangeListener(myCheckedChangeListener);

		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_totalmoney = (TextView) findViewById(R.id.tv_totalmoney);
		tv_projectname = (TextView) findViewById(R.id.tv_projectname);
		tv_date = (TextView) findViewById(R.id.tv_date);

		listview = (PullToRefreshListView) findViewById(R.id.lv_listview);

		adapter = new MyAdapter(list, WagesPutBIllWorkerListActivity.this);
		listview.setAdapter(adapter);

		// Only pulling from the top is enabled, and it re-runs loadData on the same stored
		// response.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	private void loadData() {
		if (result == null) {
			showToastMsgShort("网络异常，请检查网络");
		} else {
			try {
				JSONObject jsonObj = new JSONObject(result);
				// respCode, entry and workloadProcess are all read before respCode is checked, so
				// a response lacking entry or workloadProcess throws JSONException, which is only
				// printed, and the list and total stay as they were.
				int respCode = jsonObj.getInt("respCode");
				JSONObject entry = jsonObj.getJSONObject("entry");
				workloadProcess = entry.getString("workloadProcess");
				if (respCode == 1) {
					// Clearing first means a refresh replaces the rows and drops every previous
					// tick and adjustment.
					list.clear();
					JSONArray jsonarray = entry.getJSONArray("result");
					for (int i = 0, len = jsonarray.length(); i < len; i++) {
						JSONObject item = jsonarray.getJSONObject(i);
						MyAdapterData data = new MyAdapterData();
						data.setBankCardId(JsonUtils
								.getJsonValue(item, "bankCardId", null));
						data.setWorkerId(JsonUtils.getJsonValue(item,
								"workerId", null));
						data.setWorkerName(JsonUtils.getJsonValue(item,
								"workerName", null));
						String thisPay = JsonUtils.getJsonValue(item,
								"thisPay", "0");
						// Parsing as a double and casting to int drops any fraction, so the later
						// Integer.parseInt calls on these strings see whole numbers.
						data.setThisPay(String.valueOf((int) Double
								.parseDouble(thisPay)));
						String liveAlrPay = JsonUtils.getJsonValue(item,
								"liveAlrPay", "0");
						data.setLiveAlrPay(String.valueOf((int) Double
								.parseDouble(liveAlrPay)));
						// 实发金额
						int dThisPay = (int) Double.parseDouble(thisPay);
						int dliveAlrPay = (int) Double.parseDouble(liveAlrPay);
						// Example: thisPay 1200.5 with liveAlrPay 300 gives thisPay 1200, opeadPay
						// 300 and resultPay 900; with liveAlrPay 1500 instead, opeadPay is 1200
						// and resultPay 0. So opeadPay starts as min(thisPay, liveAlrPay) and
						// resultPay as max(thisPay - liveAlrPay, 0), with the row in deduction
						// mode because isopper defaults to false.
						data.setOpeadPay(dThisPay - dliveAlrPay <= 0 ? dThisPay
								+ "" : dliveAlrPay + "");
						data.setResultPay(dThisPay - dliveAlrPay > 0 ? (dThisPay - dliveAlrPay)
								+ ""
								: "0");
						data.setAttendances(JsonUtils.getJsonValue(item,
								"attendances", "0"));
						data.setCheck(false);
						list.add(data);
					}
					// The total is reset to 0 because every row was just unticked; unticking cbAll
					// fires the select-all listener only if it was ticked, and that listener would
					// also sum to 0.
					tv_totalmoney
							.setText("0" + "元");
					cbAll.setChecked(false);
					adapter.notifyDataSetChanged();
				} else {
					String respMsg = entry.getString("respMsg");
					Toast.makeText(this, respMsg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Posted on every path, including errors, so the refresh spinner always stops; the handler
		// runs it on a later pass of the main looper.
		handler.sendEmptyMessage(1);
	}

	/**
	 * 获取选中的数据
	 */
	private String getIsCheckData() {
		// Returns null for an empty list, "" when nothing is ticked, and otherwise a JSON array
		// with one object per ticked row; sendWorkerPay refuses to submit on either empty result.
		List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();
		if (list != null && list.size() != 0) {
			for (int i = 0, len = list.size(); i < len; i++) {
				if (list.get(i).isCheck()) {
					Map<String, String> map = new HashMap<String, String>();
					MyAdapterData item = list.get(i);
					map.put("workerId", item.getWorkerId());

					map.put("needPay", item.getThisPay());

					// The adjustment is sent signed: a supplement row sends opeadPay as is, a
					// deduction row prefixes a minus, so 300 deducted becomes "-300".
					map.put("adjustPay", item.isIsopper() ? item.getOpeadPay() : "-" + item.getOpeadPay());

					map.put("attendanceDay", item.getAttendances());
					listdata.add(map);
				}
			}

			if (listdata != null && listdata.size() != 0) {
				// The total is the sum of resultPay over ticked rows, e.g. ticked rows with 900
				// and 1500 give "2400"; it is stored in totalMoney for the request rather than
				// returned.
				int totalMoneyNum = 0;
				for (int i = 0, len = list.size(); i < len; ++i) {
					if (!"".equals(list.get(i).getResultPay())) {
						if (list.get(i).isCheck) {
							totalMoneyNum = totalMoneyNum
									+ Integer.parseInt(list.get(i)
											.getResultPay());
						}
					}
				}
				totalMoney = totalMoneyNum + "";
				Gson gson = new Gson();
				String json = gson.toJson(listdata);
				return json;
			} else {
				return "";
			}
		}
		return null;
	}

	/**
	 * 发放工资
	 */
	private void sendWorkerPay(final String repeat) {
		// Rebuilt on every call, so a resubmit from the duplicate dialog sends the rows as they
		// are ticked and adjusted at that moment.
		final String upDatajson = getIsCheckData();
		if (upDatajson == null || "".equals(upDatajson)) {
			showToastMsgShort("请选择数据");
			return;
		}

		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Submit stays disabled until onPostExecute, so a second tap cannot start a
				// parallel request.
				tv_submit.setEnabled(false);
				tv_submit.setClickable(false);
				mDialog = new MyLoadingDialog(
						WagesPutBIllWorkerListActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();

				// The business fields go into an inner map that Gson turns into one string under
				// the json key; opear, repeat and requestId sit beside it as plain form fields.
				Map<String, String> maptemp = new HashMap<String, String>();
				maptemp.put("detail", upDatajson);
				maptemp.put("projectId", projectId);
				// On the new-bill path the sent startTime is endTime, so both bounds carry
				// endTime.
				if (codefrom == CodeContants.INTENT_WAGESPUT_FROM_NEWBILLANDPUT) {
					maptemp.put("startTime", endTime);
				} else {
					maptemp.put("startTime", startTime);
				}
				maptemp.put("endTime", endTime);
				maptemp.put("workloadProcess", workloadProcess);
				maptemp.put("totalMoney", totalMoney);
				Gson gson = new Gson();
				map.put("json", gson.toJson(maptemp));
				if (codefrom == CodeContants.INTENT_WAGESPUT_FROM_NEWBILLANDPUT) {
					map.put("opear", "04");
				} else {
					map.put("opear", "01");
				}
				map.put("repeat", repeat);

				// requestId is read from the static field AddWagesChoiceProListActivity.UUIDCODE
				// at each attempt.
				map.put("requestId", AddWagesChoiceProListActivity.UUIDCODE);
				String s = null;
				try {
					s = WebUtil.doPost("payoff/subcontr/paySalaryV2", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return s;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("上传工资单：" + result);
				// Submit is re-enabled and the dialog closed before the reply is examined, so
				// every outcome, including a parse failure, restores the button.
				tv_submit.setEnabled(true);
				tv_submit.setClickable(true);
				mDialog.dismiss();
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject entry = jsonObj.getJSONObject("entry");
						// On success the detail screen gets processId from entry and is told it
						// came from creation; the earlier wage screens and this one are then
						// finished so Back does not return to them.
						if (respCode == 1) {
							if (codefrom == CodeContants.INTENT_WAGESPUT_FROM_NEWBILLANDPUT) {
								if (RecordWorkActivity.instance != null) {
									RecordWorkActivity.instance.finish();;
								}
							}
							Intent intent = new Intent(
									WagesPutBIllWorkerListActivity.this,NewWagesSalaryDetailForBankImageActivity.class);
							intent.putExtra("processId", JsonUtils.getJsonValue(entry,
											"processId", null));
							intent.putExtra("projectId", projectId);
							intent.putExtra("from_where_activity", CodeContants.INTENT_WAGESPUT_FROM_CREATE);
							startActivity(intent);
							finishOtherActivity();
							finish();
						} else {
							// For 100001 a notice says the bill was already generated; its single
							// button finishes the wage screens and this one.
							if (respCode == 100001) {
								if (codefrom == CodeContants.INTENT_WAGESPUT_FROM_NEWBILLANDPUT) {
									if (RecordWorkActivity.instance != null) {
										RecordWorkActivity.instance.finish();;
									}
								}
								showAlertDialogMessage("已生成工资单 请不要重复提交", "取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												finishOtherActivity();
												finish();
											}
										});
							} else if (respCode == 1200) {
								if (codefrom == CodeContants.INTENT_WAGESPUT_FROM_NEWBILLANDPUT) {
									if (RecordWorkActivity.instance != null) {
										RecordWorkActivity.instance.finish();;
									}
								}
								// For 1200 the user can continue, which calls sendWorkerPay again
								// with repeat "1" using the current selection, or cancel, which
								// closes the wage screens.
								showCustomAlertDialog(
										"您此前已经生成了一张相同金额的工资单，可能重复。是否继续生成新的工资单？",
										"继续", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												sendWorkerPay("1");
											}
										}, "取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												finishOtherActivity();
												finish();
											}
										});
							} else {
								// Any other code shows the server's respMsg and leaves the screen
								// open so the user can change the selection and retry.
								showToastMsgShort(entry.getString("respMsg"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * 结束前几个Activity
	 */
	private void finishOtherActivity() {
		// Each earlier screen is finished only when its static Instance reference is non-null, so
		// screens already gone are skipped.
		if (AddWagesChoiceProListActivity.Instance != null) {
			AddWagesChoiceProListActivity.Instance.finish();
		}
		if (AddWagesPutTypeActivity.Instance != null) {
			AddWagesPutTypeActivity.Instance.finish();
		}
		if (WagesPutByBillActivity.Instance != null) {
			WagesPutByBillActivity.Instance.finish();
		}
		if (WagesPutBIllListActivity.Instance != null) {
			WagesPutBIllListActivity.Instance.finish();
		}
	}

	/**
	 * Renders the shared rows and owns the pay recalculation for the radio buttons and the
	 * adjustment dialog, writing the activity's total label directly.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;

		public MyAdapter(List<MyAdapterData> list, Context context) {
			this.list = list;
			this.context = context;
		}

		private List<MyAdapterData> list;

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MyAdapterData item = (MyAdapterData) getItem(position);

			ViewHolder holder = null;
			// Listeners are created once per inflated row and travel with the recycled view; only
			// their stored position changes on each bind.
			if (convertView == null) {
				convertView = View.inflate(WagesPutBIllWorkerListActivity.this,
						R.layout.list_wages_putbilllist_worker_item, null);
				holder = new ViewHolder();
				holder.tvWorkerName = (TextView) convertView
						.findViewById(R.id.tv_workername);
				holder.tvThisPay = (TextView) convertView
						.findViewById(R.id.tv_thisPay);
				holder.tvliveAlrPay = (TextView) convertView
						.findViewById(R.id.tv_liveAlrPay);
				holder.tvResultpay = (TextView) convertView
						.findViewById(R.id.tv_resultpay);
				holder.etOpeapay = (TextView) convertView
						.findViewById(R.id.tv_opeapay);
				holder.tv_acounttype = (TextView) convertView
						.findViewById(R.id.tv_acounttype);
				holder.cBox = (CheckBox) convertView.findViewById(R.id.cb_item);
				
				holder.rbtn_left_opper = (RadioButton) convertView.findViewById(R.id.rbtn_left);
				holder.rbtn_right_opper = (RadioButton) convertView.findViewById(R.id.rbtn_right);
				
				holder.iv_bankcard = (ImageView) convertView
						.findViewById(R.id.iv_bankcard);
				holder.myOnClickListener = new MyOnClickListener();
				holder.etOpeapay.setOnClickListener(holder.myOnClickListener);
				holder.rbtn_left_opper.setOnClickListener(holder.myOnClickListener);
				holder.rbtn_right_opper.setOnClickListener(holder.myOnClickListener);
				holder.myOnCheckChangeListener = new MyOnCheckChangeListener();
				holder.cBox.setOnCheckedChangeListener(holder.myOnCheckChangeListener);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Positions must be updated before cBox.setChecked below: that call fires the
			// checked-change listener, which with a stale position would write this item's tick
			// into the row this view showed before.
			holder.updataCheckPositon(position);
			holder.updatePositionClick(position);
			holder.tvWorkerName.setText(item.getWorkerName());
			holder.tvThisPay.setText(item.getThisPay());
			holder.tvliveAlrPay.setText(item.getLiveAlrPay());
			holder.tvResultpay.setText(item.getResultPay());
			holder.etOpeapay.setText(item.getOpeadPay());
			// The radio buttons only have click listeners, so setting their state here does not
			// trigger a recalculation.
			if (item.isIsopper()) {
				holder.tv_acounttype.setText("补充生活费："); 
				holder.rbtn_left_opper.setChecked(false);
				holder.rbtn_right_opper.setChecked(true);
			} else {
				holder.tv_acounttype.setText("入账：");
				holder.rbtn_left_opper.setChecked(true);
				holder.rbtn_right_opper.setChecked(false);
			}
			
			holder.cBox.setChecked(item.isCheck());
			// The bank-card icon is hidden only when bankCardId equals the empty string; a null id
			// leaves it visible.
			holder.iv_bankcard.setVisibility("".equals(item.getBankCardId()) ? View.GONE :View.VISIBLE);
			return convertView;
		}
		
		/**
		 * 切换调整方式后重新计算实发金额和总金额
		 */
		public void initRbtnChange(int mPosition,boolean isOpper) {
			// Stores the new mode first so the branches below read it. Example with thisPay 1200,
			// liveAlrPay 300, opeadPay 300: switching to supplement gives net 1500, switching back
			// to deduction gives 900.
			list.get(mPosition).setIsopper(isOpper);
			// With no adjustment amount the net is simply thisPay.
			if (list.get(mPosition).getOpeadPay() == null
					|| list.get(mPosition).getOpeadPay().equals("")) {
				// 调整金额为空,实发等于应发
				list.get(mPosition).setResultPay(
						Integer.parseInt(list.get(mPosition)
								.getThisPay())
								+ "");
			} else {
				// Supplement mode adds the adjustment with no upper limit: net = thisPay +
				// opeadPay.
				if (list.get(mPosition).isIsopper()) {
					// 根据生活费补充计算实发
					list.get(mPosition).setResultPay(
							Integer.parseInt(list
									.get(mPosition).getThisPay())
									+ Integer.parseInt(list
											.get(mPosition)
											.getOpeadPay())
									+ "");
				} else {
					int mpay = 0;
					if (!("").equals(list
							.get(mPosition).getThisPay())) {
						mpay = Integer
								.parseInt(list
										.get(mPosition)
										.getThisPay());
					}
					
					int opperpay = 0;

					if (!("").equals(list
							.get(mPosition).getOpeadPay())) {
						opperpay = Integer
								.parseInt(list
										.get(mPosition)
										.getOpeadPay());
					}

					int livealrpay = Integer.parseInt(list
							.get(mPosition)
							.getLiveAlrPay());

					int payTemp = 0;
					// The deduction cap is min(thisPay, liveAlrPay); a larger adjustment is
					// clamped to it without a message, e.g. thisPay 1200, liveAlrPay 300, opeadPay
					// 500 becomes 300 and net 900.
					if (livealrpay > mpay) {
						payTemp = mpay;
					} else {
						payTemp = livealrpay;
					}

					// 扣减金额不得超过上限
					if (payTemp - opperpay < 0) {
						list.get(mPosition).setOpeadPay(payTemp + "");
					}
					// The net never goes below 0, because a result that is not positive is stored
					// as "0".
					list.get(mPosition)
							.setResultPay(
									mpay
											- Integer
													.parseInt(list
															.get(mPosition)
															.getOpeadPay()) > 0 ? (mpay - Integer
											.parseInt(list
													.get(mPosition)
													.getOpeadPay()))
											+ ""
											: "0" + "");
				}
			}

			// The total is recomputed over all ticked rows, not just this one, then the list is
			// redrawn to show the new net pay and radio state.
			int totalMoneyNum = 0;
			for (int i = 0, len = list.size(); i < len; ++i) {
				if (!"".equals(list.get(i).getResultPay())) {
					if (list.get(i).isCheck) {
						totalMoneyNum = totalMoneyNum
								+ Integer.parseInt(list.get(i)
										.getResultPay());
					}
				}
			}

			tv_totalmoney
					.setText(totalMoneyNum + "元");
			adapter.notifyDataSetChanged();
		}
		
		/**
		 * Applies a typed adjustment to one row on confirm, using the same rules as
		 * initRbtnChange, except that an over-cap deduction also shows a toast naming the cap.
		 */
		public void showEditPriceDialog(final int position) {
			View viewDialogPrice = LayoutInflater.from(context).inflate(
					R.layout.layout_dialog_edit_wages, null);

			final EditText etEditPrice = (EditText) viewDialogPrice
					.findViewById(R.id.et_price);
			new AlertDialog.Builder(context).setView(viewDialogPrice)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A blank entry changes no row, but the total is still recomputed and
							// the list redrawn below.
							if (etEditPrice.getText().toString() == null
									|| "".equals(etEditPrice.getText()
											.toString().trim())) {
							} else {
								
								String ss = etEditPrice.getText().toString()
										.trim();
								int opeapay = Integer.parseInt(ss);
								
								int thispay = Integer.parseInt(list.get(
										position).getThisPay());
								
								int livealrpay = Integer.parseInt(list
										.get(position).getLiveAlrPay());
								// In supplement mode the input is taken as is, e.g. thisPay 1200
								// and input 250 give net 1450.
								if (list.get(position).isIsopper()) {
									list.get(position).setOpeadPay(
											opeapay + "");
									list.get(position)
											.setResultPay(
													(thispay
															+ opeapay) + "");
								} else {
									int payTemp = 0;
									if (livealrpay > thispay) {
										payTemp = thispay;
									} else {
										payTemp = livealrpay;
									}

									// Example: thisPay 1200, liveAlrPay 300, input 500 shows the
									// 300-unit limit, stores 300 and sets net 900; input 200
									// stores 200 and sets net 1000.
									if (payTemp - opeapay < 0) {
										Toast.makeText(
												context,
												"调整金额为扣减时不得超过"
														+ payTemp + "元", Toast.LENGTH_SHORT)
												.show();
									}

									list.get(position)
											.setOpeadPay(
													payTemp - opeapay > 0 ? opeapay
															+ ""
															: payTemp + "");
									list.get(position)
											.setResultPay(
													thispay
															- Integer
																	.parseInt(list
																			.get(position)
																			.getOpeadPay()) > 0 ? (thispay - Integer
															.parseInt(list
																	.get(position)
																	.getOpeadPay()))
															+ ""
															: "0" + "");
								}
							}

							int totalMoneyNum = 0;
							for (int i = 0, len = list.size(); i < len; ++i) {
								if (!"".equals(list.get(i).getResultPay())) {
									if (list.get(i).isCheck) {
										totalMoneyNum = totalMoneyNum
												+ Integer.parseInt(list.get(i)
														.getResultPay());
									}
								}
							}
							tv_totalmoney
									.setText(totalMoneyNum + "元");
							adapter.notifyDataSetChanged();
						}
					}).setNegativeButton("取消", null).show();
		}

		/**
		 * Caches a row's views plus its listener objects, so a rebind only refreshes texts, states
		 * and stored positions.
		 */
		class ViewHolder {
			public TextView tvWorkerName;
			public TextView tvThisPay;
			public TextView tvliveAlrPay;
			public TextView tvResultpay;
			public TextView etOpeapay;
			public TextView tv_acounttype;
			public CheckBox cBox;
			public ImageView iv_bankcard;
			MyOnCheckChangeListener myOnCheckChangeListener;
			MyTextWatcherChangeListener myTextWatcherListener;
			MyOnClickListener myOnClickListener;
			public RadioButton rbtn_left_opper;
			public RadioButton rbtn_right_opper;

			public void updataTextWatcherPositon(int position) {
				myTextWatcherListener.updataTextWatcherPositon(position);
			}

			public void updataCheckPositon(int position) {
				myOnCheckChangeListener.updataCheckPositon(position);
			}
			
			public void updatePositionClick(int position) {
				myOnClickListener.updatePositionClick(position);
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
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null && !"".equals(s.toString())) {

				}
				
			}
		}

		class MyOnCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
			public int position;

			public void updataCheckPositon(int position) {
				this.position = position;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only the bound row and the total change; no redraw is needed because the
				// checkbox already shows the new state, and a call made by getView's setChecked
				// just stores the same value again.
				list.get(position).setCheck(isChecked);
				int totalMoneyNum = 0;
				for (int i = 0, len = list.size(); i < len; ++i) {
					if (!"".equals(list.get(i).getResultPay())) {
						if (list.get(i).isCheck) {
							totalMoneyNum = totalMoneyNum
									+ Integer.parseInt(list.get(i)
											.getResultPay());
						}
					}
				}
				tv_totalmoney
						.setText(totalMoneyNum + "元");
			}
		}
		
		class MyOnClickListener implements View.OnClickListener {
			private int mPosition;
			
			public void updatePositionClick(int position) {
				this.mPosition = position;
			}

			@Override
			public void onClick(View v) {
				// One instance serves the adjustment label and both radio buttons of a row: the
				// left button selects deduction, the right selects supplement, and the label opens
				// the edit dialog.
				int viewId = v.getId();
				switch (viewId) {
				case R.id.rbtn_left:
					initRbtnChange(mPosition,false);
					break;
				case R.id.rbtn_right:
					initRbtnChange(mPosition,true);
					break;
				case R.id.tv_opeapay:
					showEditPriceDialog(mPosition);
					break;
				}
			}
		}

	}
	
	
	/** 数据Set Get 作为ListView填充数据使用 */
	class MyAdapterData {
		private String workerId;
		private String bankCardId;
		private String workerName;
		/**
		 * thisPay and liveAlrPay hold whole-number strings after loadData truncates them, and the
		 * recalculation code parses them with Integer.parseInt.
		 */
		private String thisPay;
		private String liveAlrPay;
		private String attendances;

		private boolean isCheck = false;

		/**
		 * The sign is not stored with the amount; getIsCheckData derives it from isopper when
		 * building adjustPay.
		 */
		private String opeadPay;// 调整金额
		private String resultPay;// 实发

		private boolean isopper = false;// false 左侧（扣减） true 右侧（补充生活费）

		public String getWorkerId() {
			return workerId;
		}

		public void setWorkerId(String workerId) {
			this.workerId = workerId;
		}

		public String getBankCardId() {
			return bankCardId;
		}

		public void setBankCardId(String bankCardId) {
			this.bankCardId = bankCardId;
		}

		public String getWorkerName() {
			return workerName;
		}

		public void setWorkerName(String workerName) {
			this.workerName = workerName;
		}

		public String getThisPay() {
			return thisPay;
		}

		public void setThisPay(String thisPay) {
			this.thisPay = thisPay;
		}

		public String getLiveAlrPay() {
			return liveAlrPay;
		}

		public void setLiveAlrPay(String liveAlrPay) {
			this.liveAlrPay = liveAlrPay;
		}

		public String getAttendances() {
			return attendances;
		}

		public void setAttendances(String attendances) {
			this.attendances = attendances;
		}

		public boolean isCheck() {
			return isCheck;
		}

		public void setCheck(boolean isCheck) {
			this.isCheck = isCheck;
		}

		public String getOpeadPay() {
			return opeadPay;
		}

		public void setOpeadPay(String opeadPay) {
			this.opeadPay = opeadPay;
		}

		public String getResultPay() {
			return resultPay;
		}

		public void setResultPay(String resultPay) {
			this.resultPay = resultPay;
		}

		public boolean isIsopper() {
			return isopper;
		}

		public void setIsopper(boolean isopper) {
			this.isopper = isopper;
		}
	}

	/**
	 * Message 1, posted at the end of loadData, tells the list to leave its refreshing state.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				listview.onRefreshComplete();
				break;
			}
		};
	};

	/**
	 * Select-all writes the state into every row, then redraws so each checkbox follows; row
	 * listeners fired during that redraw only store the same value again.
	 */
	private CompoundButton.OnCheckedChangeListener myCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// An empty list returns before the total label is touched.
			if (list == null || list.size() == 0) {
				return;
			}
			for (int i = 0, len = list.size(); i < len; ++i) {
				list.get(i).setCheck(isChecked);
			}
			adapter.notifyDataSetChanged();

			// The total is summed after all rows are updated, so it equals the sum of every
			// resultPay when ticking and 0 when unticking.
			int totalMoneyNum = 0;
			for (int i = 0, len = list.size(); i < len; ++i) {
				if (!"".equals(list.get(i).getResultPay())) {
					if (list.get(i).isCheck) {
						totalMoneyNum = totalMoneyNum
								+ Integer.parseInt(list.get(i)
										.getResultPay());
					}
				}
			}
			tv_totalmoney.setText(totalMoneyNum
							+ "元");
		}
	};

}
