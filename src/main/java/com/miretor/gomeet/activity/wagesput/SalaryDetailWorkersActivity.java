/*
 * Lets the user pick workers for one payoff, either to attach an uploaded payment certificate
 * (payConfirm "06") or to generate electronic receipts (payConfirm "04"). onCreate reads the
 * intent, loads the pending workers into the shared list, and selects every row through the master
 * check box. Row check boxes and editable amounts write into that list, and each check change
 * recomputes the total. On submit, checkData collects the checked rows' ids, and upDataPayBillNet
 * posts them as one JSON form field and branches on the response code.
 */
package com.miretor.gomeet.activity.wagesput;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.activity.home.PayBillWaitFromPutSalWorkerListActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.NumberUtils;
import com.miretor.gomeet.utils.WebApi;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择工友：上传付款凭证（06）或生成电子收条（04）
 */
public class SalaryDetailWorkersActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Pull-to-refresh list, limited to pulling from the top; each pull calls loadData again.
	 */
	private PullToRefreshListView listview;

	private MyAdapter adapter;
	/**
	 * Single source of truth for the rows; the adapter is built on this same list object, so
	 * clear/add here are what it displays.
	 */
	private List<WagesPutByAttWorData> list = new ArrayList<WagesPutByAttWorData>();
	private TextView tv_submit;
	private CheckBox cbAll;
	private TextView tv_totalmoney;
	private List<WagesPutByAttWorData> listUpData;
	/**
	 * Filled only by checkData, as two parallel lists in list order, and read later by the upload
	 * task and the next screen.
	 */
	private List<String> payDetailIds;
	private List<String> workerIds;
	private String payId;
	/**
	 * Mode flag from the intent: "06" means certificate upload, "04" means electronic receipt;
	 * other values only change what happens after a successful submit (nothing).
	 */
	private String payConfirm;
	private String payType;
	/**
	 * Only read in "06" mode, where it is sent as the "certificate" file entry.
	 */
	private String certificateURL;// 转账截图

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initData writes to tv_submit, which initView must have looked up first,
		// and may override the title set by buildTitleBar; loadData needs payId from initData.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_salarydetail_workers);
		buildTitleBar();
		initView();
		initData();
		loadData();

	}

	private void initData() {
		Intent intent = getIntent();
		payId = intent.getStringExtra("payId");
		payConfirm = intent.getStringExtra("payConfirm"); // 用于状态的判断
		payType = intent.getStringExtra("payType");

		// Besides setting labels, the mode picked here decides both the upload payload and the
		// action taken after success.
		if ("06".equals(payConfirm)) {
			((TextView) findViewById(R.id.center_view)).setText("选择凭证对应的工友");
			tv_submit.setText("完成上传");
			certificateURL = intent.getStringExtra("certificateURL");
		} else if ("04".equals(payConfirm)) {
			tv_submit.setText("生成电子收条");
		}
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("选择工友");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	/**
	 * Submit goes through checkData inside upDataPayBillNet, so nothing is sent when no worker is
	 * checked.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			upDataPayBillNet();
			break;
		case R.id.tv_rule:
			Intent intent = new Intent(SalaryDetailWorkersActivity.this,
					AddWagesAttendRuleActivity.class);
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
		listview = (PullToRefreshListView) findViewById(R.id.lv_listview);
		adapter = new MyAdapter(list);
		listview.setAdapter(adapter);
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// A pull re-fetches from the server, which replaces every row and resets all edits and
		// selections.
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

	/**
	 * Rebuilds both id lists from scratch on each call so unchecked rows from an earlier attempt
	 * don't linger. Example: rows A, B, C with A and C checked give payDetailIds [A.payDetailId,
	 * C.payDetailId]. Returns false and toasts when nothing is checked.
	 */
	private boolean checkData() {
		payDetailIds = new ArrayList<String>();
		workerIds = new ArrayList<String>();
		boolean result = false;
		int len = list.size();
		for (int i = 0; i < len; i++) {
			WagesPutByAttWorData item = list.get(i);
			if (item.isCheck()) {
				payDetailIds.add(item.getPayDetailId());
				workerIds.add(item.getWorkerId());
			}
		}
		if (payDetailIds.size() == 0 || workerIds.size() == 0) {
			Toast.makeText(SalaryDetailWorkersActivity.this, "请选择工人",
					Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}

		return result;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * One worker row. loadData fills name, workerId, money, payDetailId and payId; projectId and
	 * attendDays stay null on this screen.
	 */
	class WagesPutByAttWorData {
		private String projectId;
		private String workerId;
		private String workerName;
		private String attendDays; // 考勤天数
		private String liveMoney; // 应得工资
		private String payDetailId;
		private String payId;

		/**
		 * Selection state read by checkData and by both total calculations.
		 */
		private boolean isCheck = false;

		public String getWorkerName() {
			return workerName;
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

		public void setWorkerName(String workerName) {
			this.workerName = workerName;
		}

		public String getAttendDays() {
			return attendDays;
		}

		public String getWorkerId() {
			return workerId;
		}

		public void setWorkerId(String workerId) {
			this.workerId = workerId;
		}

		public void setAttendDays(String attendDays) {
			this.attendDays = attendDays;
		}

		public boolean isCheck() {
			return isCheck;
		}

		public void setCheck(boolean isCheck) {
			this.isCheck = isCheck;
		}

		public String getPayDetailId() {
			return payDetailId;
		}

		public void setPayDetailId(String payDetailId) {
			this.payDetailId = payDetailId;
		}

		public String getPayId() {
			return payId;
		}

		public void setPayId(String payId) {
			this.payId = payId;
		}
	}

	/**
	 * Fetches the workers still lacking a certificate for payId and replaces the list contents. A
	 * null response (including one caused by an exception in doInBackground) is reported as a
	 * network error.
	 */
	private void loadData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(SalaryDetailWorkersActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				String resultStr = null;
				try {
					map.put("payId", payId);

					resultStr = WebUtil
							.doPost("payoff/queryUnUploadCertificateWorker", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return resultStr;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("列表：" + result);
				mDialog.dismiss();
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// Read before the code check, so a reply without "entry" throws
						// JSONException and falls to the catch with no toast.
						JSONObject entry = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							list.clear();
							JSONArray jsonarray = entry
									.getJSONArray("result");
							int len = jsonarray.length();
							for (int i = 0; i < len; i++) {
								JSONObject item = jsonarray.getJSONObject(i);

								WagesPutByAttWorData afra = new WagesPutByAttWorData();
								afra.setWorkerName(JsonUtils.getJsonValue(item,
										"name", null));
								afra.setWorkerId(JsonUtils.getJsonValue(item,
										"workerId", null));
								// "0" is passed as the fallback so a missing amount still parses
								// when totals are summed.
								afra.setLiveMoney(JsonUtils.getJsonValue(item,
										"money", "0"));

								afra.setPayDetailId(JsonUtils.getJsonValue(
										item, "payDetailId", null));
								afra.setPayId(JsonUtils.getJsonValue(item,
										"payId", null));
								afra.setCheck(false);
								list.add(afra);
							}
							// Items were just reset to unchecked. The master box is cleared first so
							// that its listener runs on every load: it checks every row and
							// recomputes the total, so each load starts with all workers selected.
							cbAll.setChecked(false);
							cbAll.setChecked(true);
							adapter.notifyDataSetChanged();
						} else if (respCode == 2216) {
							showToastMsgShort(entry.getString("respMsg"));
							finish();
						} else {
							showToastMsgShort(entry.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs after the catch as well, so the pull indicator stops on every outcome,
				// including parse errors.
				listview.onRefreshComplete();
			}
		}.execute();
	}

	/**
	 * Keeps a reference to the activity's list, not a copy, so rows and their check/amount state
	 * are shared with the rest of the activity.
	 */
	class MyAdapter extends BaseAdapter {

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

			// getItem returns the shared row object itself, so listener writes land directly in
			// the activity's list.
			final WagesPutByAttWorData item = (WagesPutByAttWorData) getItem(position);

			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(SalaryDetailWorkersActivity.this,
						R.layout.list_salarydetailworker_item, null);
				holder = new ViewHolder();
				holder.tvWorkerName = (TextView) convertView
						.findViewById(R.id.tv_workername);
				holder.tvPay = (EditText) convertView.findViewById(R.id.tv_pay);
				holder.cBox = (CheckBox) convertView.findViewById(R.id.cb_item);
				// Listeners are created once per inflated row view and kept in the holder;
				// recycled views reuse them with a new target position instead of stacking more
				// listeners.
				holder.myOnCheckChangeListener = new MyOnCheckChangeListener();
				holder.myTextWatcherListener = new MyTextWatcherChangeListener();
				holder.tvPay.addTextChangedListener(holder.myTextWatcherListener);
				holder.cBox.setOnCheckedChangeListener(holder.myOnCheckChangeListener);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Positions are retargeted before setText and setChecked because those calls can fire
			// the listeners; done afterwards, the callbacks would write into the row previously
			// shown in this view.
			holder.updataCheckPositon(position);
			holder.updataTextWatcherPositon(position);
			holder.tvWorkerName.setText(item.getWorkerName());
			// This setText also triggers the text watcher, so the row's stored amount is replaced
			// by the formatted text.
			holder.tvPay.setText(NumberUtils.formatNoPoint(item.getLiveMoney()));
			holder.cBox.setChecked(item.isCheck());

			return convertView;
		}

		/**
		 * Copies every edit of the amount field into its row; an emptied field is stored as "0" so
		 * the total treats it as zero.
		 */
		class MyTextWatcherChangeListener implements TextWatcher {
			public int position;

			public void updataTextWatcherPositon(int position) {
				this.position = position;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null && !"".equals(s.toString())) {
					list.get(position).setLiveMoney(s.toString());
				} else {
					list.get(position).setLiveMoney("0");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		}

		/**
		 * Stores the row's new check state and recomputes the total over all checked rows.
		 * Example: amounts 100, 250.5 and 30 with the first two checked give 350.5, formatted and
		 * suffixed with "元".
		 */
		class MyOnCheckChangeListener implements
				CompoundButton.OnCheckedChangeListener {
			public int position;

			public void updataCheckPositon(int position) {
				this.position = position;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				list.get(position).setCheck(isChecked);
				double totalMoneyNum = 0;
				int len = list.size();
				for (int i = 0; i < len; i++) {
					// Empty amounts are skipped before parsing; text that still fails to parse is
					// handled by the catch below.
					if (!"".equals(list.get(i).getLiveMoney())) {
						if (list.get(i).isCheck) {
							try {
								totalMoneyNum += Double.parseDouble(list.get(i)
										.getLiveMoney());
							} catch (NumberFormatException e) {
								// An unfinished amount such as "." adds nothing to the total.
							}
						}
					}
				}
				tv_totalmoney.setText(NumberUtils.formatNoPoint(totalMoneyNum)
						+ "元");
			}
		}

		/**
		 * Cached per row view through setTag so getView can skip findViewById on reuse.
		 */
		class ViewHolder {
			MyOnCheckChangeListener myOnCheckChangeListener;
			MyTextWatcherChangeListener myTextWatcherListener;
			public TextView tvWorkerName;
			public EditText tvPay; // 应得工资
			public TextView tvAttendDays; // 考勤天数
			public CheckBox cBox;

			public void updataCheckPositon(int position) {
				myOnCheckChangeListener.updataCheckPositon(position);
			}

			public void updataTextWatcherPositon(int position) {
				myTextWatcherListener.updataTextWatcherPositon(position);
			}
		}

	}

	/**
	 * Master check box: applies its state to every row, refreshes the list, and recomputes the
	 * total with the same rule as the row listener. It does nothing on an empty list, so the total
	 * keeps its last text.
	 */
	private CompoundButton.OnCheckedChangeListener myCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (list == null || list.size() == 0) {
				return;
			}
			int len = list.size();
			for (int i = 0; i < len; i++) {
				list.get(i).setCheck(isChecked);
				adapter.notifyDataSetChanged();
			}
			double totalMoneyNum = 0;
			len = list.size();
			for (int i = 0; i < len; i++) {
				if (!"".equals(list.get(i).getLiveMoney())) {
					if (list.get(i).isCheck) {
						try {
							totalMoneyNum += Double.parseDouble(list.get(i)
									.getLiveMoney());
						} catch (NumberFormatException e) {
							// An unfinished amount such as "." adds nothing to the total.
						}
					}
				}
			}
			tv_totalmoney.setText(NumberUtils.formatNoPoint(totalMoneyNum)
					+ "元");
		}
	};

	/**
	 * Sends the selection for payId; tv_submit is made unclickable while the request runs and
	 * clickable again in onPostExecute, which blocks double submission.
	 */
	private void upDataPayBillNet() {
		if (checkData()) {
			new AsyncTask<Void, Void, String>() {
				private MyLoadingDialog mDialog;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					mDialog = new MyLoadingDialog(
							SalaryDetailWorkersActivity.this);
					mDialog.setTitle("请稍等");
					mDialog.setMessage("正在刷新数据");
					mDialog.show();
					tv_submit.setClickable(false);
				}

				@Override
				protected String doInBackground(Void... params) {
					Map<String, String> mapBitmap = new HashMap<String, String>();
					Map<String, String> map = new HashMap<String, String>();
					Map<String, Object> mapTemp = new HashMap<String, Object>();
					mapTemp.put("payId", payId);
					mapTemp.put("payConfirm", payConfirm);
					// The key is singular but the value is the whole list of payDetailIds; Gson
					// serialises both lists as JSON arrays inside the single "json" field.
					mapTemp.put("payDetailId", payDetailIds);
					mapTemp.put("workerIds", workerIds);
					mapTemp.put("payType", payType);

					String resultStr = null;
					try {
						map.put("json", new Gson().toJson(mapTemp));
						// Only "06" mode attaches the certificate path under "certificate"; any
						// other mode passes null, so no file entry is sent.
						if ("06".equals(payConfirm)) {
							mapBitmap.put("certificate", certificateURL);
						} else if ("04".equals(payConfirm)) {
							mapBitmap = null;
						} else {
							mapBitmap = null;
						}

						resultStr = WebApi
								.getRsltWithPostImageAllCompressByPathByQueryByContext(
										SalaryDetailWorkersActivity.this,
										"payoff/uploadPayCertificateV1",
										map,
										mapBitmap,
										150);

					} catch (Exception e) {
						e.printStackTrace();
					}
					return resultStr;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					tv_submit.setClickable(true);
					System.out.println("生成收条：" + result);
					mDialog.dismiss();
					if (result == null) {
						showToastMsgShort("网络异常，请检查网络");
					} else {
						try {
							JSONObject jsonObj = new JSONObject(result);
							int respCode = getRespCode(jsonObj);
							JSONObject entry = jsonObj.getJSONObject("entry");
							// On success, "06" ends the screen with a toast, while "04" opens the
							// receipt list with payId and the chosen payDetailIds as a JSON array,
							// then closes this screen.
							if (respCode == 1) {
								if ("06".equals(payConfirm)) {
									showToastMsgShort("上传付款凭证成功");
									finish();
								} else if ("04".equals(payConfirm)) {
									Intent intent = new Intent(
											SalaryDetailWorkersActivity.this,
											PayBillWaitFromPutSalWorkerListActivity.class);
									intent.putExtra("payId", payId);
									intent.putExtra("json", new Gson()
											.toJson(payDetailIds));
									startActivity(intent);
									finish();
								}
							} else if (respCode == 2217) {
								showToastMsgShort(entry.getString("respMsg"));
								finish();
							} else if (respCode == 2218) {
								showToastMsgShort(entry.getString("respMsg"));
							} else if (respCode == 2219) {
								showToastMsgShort(entry.getString("respMsg"));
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

	/**
	 * Finishes whichever of the four wage-setup screens still hold a static Instance; the null
	 * checks cover screens that are not open.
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
		if (AddWagesAccountTypeGDActivity.Instance != null) {
			AddWagesAccountTypeGDActivity.Instance.finish();
		}
	}
}
