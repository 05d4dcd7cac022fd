/*
 * Shows a pull-to-refresh list of work-record rows for one project, lets the user pick rows and
 * set a new pay percentage on each, and posts the selection to the server as a wage payout. The
 * launching Intent supplies the project, time range, workloadId and an origin code. The origin
 * code picks which endpoint loadData queries and whether leaving the screen first asks to delete
 * the record. Rows live in one list that is shared by the activity, MyAdapter and its per-row
 * listeners, so edits made in the row widgets are what getIsCheckData later reads when
 * sendWorkerPay builds the JSON and opens WagesPutBIllWorkerListActivity with the response.
 */
package com.miretor.gomeet.activity.wagesput;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.NumberUtils;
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

public class WagesPutBIllListActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Assigned the running activity in onCreate and never cleared in this class.
	 */
	public static WagesPutBIllListActivity Instance = null;
	private ImageButton imgBackBtn;
	private PullToRefreshListView listview;
	/**
	 * The same list object is handed to MyAdapter, and loadData clears and refills it in place, so
	 * it must never be reassigned or the adapter would keep showing the old rows.
	 */
	private List<MyAdapterData> list = new ArrayList<MyAdapterData>();
	private MyAdapter adapter;
	private TextView tv_submit, tv_projectname, tv_date;
	private CheckBox cbAll;
	/**
	 * Copied from the launching Intent in initData; they are used as request parameters and are
	 * passed on to the next screen on submit.
	 */
	private String endTime, startTime, projectId, projectName, workloadId;
	/**
	 * Stays -1 when the Intent has no "from_where_activity" extra, which sends the screen down the
	 * non-INTENT_WAGESPUT_FROM_NEWBILLANDPUT branches.
	 */
	private int codefrom = -1;

	/**
	 * initView must run before initData, because initData writes into tv_projectname and tv_date
	 * and sets a listener on the back button. loadData comes last so its request reads the ids
	 * already taken from the Intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wagesput_bill_list);
		Instance = this;
		buildTitleBar();
		initView();
		initData();
		loadData();

	}

	/**
	 * The back key is consumed here instead of by the superclass. From
	 * INTENT_WAGESPUT_FROM_NEWBILLANDPUT it opens the delete-confirmation dialog and does not
	 * finish, and from any other origin it finishes at once. Other keys use the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean return_val = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (codefrom == CodeContants.INTENT_WAGESPUT_FROM_NEWBILLANDPUT) {
				showDeleteBIllpay();
			} else {
				finish();
			}
		} else {
			return_val = super.onKeyDown(keyCode, event);
		}
		return return_val;
	}

	/**
	 * The date line shows only the end time for the INTENT_WAGESPUT_FROM_NEWBILLANDPUT origin and
	 * "start to end" otherwise. Only that origin routes the title-bar back button through the same
	 * confirmation dialog as the hardware back key.
	 */
	private void initData() {
		Intent intent = getIntent();
		projectName = intent.getStringExtra("projectName");
		projectId = intent.getStringExtra("projectId");
		startTime = intent.getStringExtra("startTime");
		endTime = intent.getStringExtra("endTime");
		workloadId = intent.getStringExtra("workloadId");
		codefrom = intent.getIntExtra("from_where_activity", -1);

		tv_projectname.setText(projectName);
		if (codefrom == CodeContants.INTENT_WAGESPUT_FROM_NEWBILLANDPUT) {
			tv_date.setText("截止" + endTime);
			imgBackBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showDeleteBIllpay();
				}
			});
		} else {
			tv_date.setText(startTime + "至" + endTime);
		}

	}

	/**
	 * Hides the right title-bar view and keeps the left one as imgBackBtn, which initData gives a
	 * listener and deleteBillPay disables while its request runs.
	 */
	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("按记工单发放");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
		imgBackBtn = (ImageButton) findViewById(R.id.left_view);
	}

	/**
	 * Tapping tv_submit starts sendWorkerPay; every other id is ignored.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			sendWorkerPay();
			break;

		default:
			break;
		}
	}

	/**
	 * Listener on the select-all box: it copies the new state onto every row. It acts only while
	 * checkFoUser is true, so it stays silent when a row listener is only syncing the box to match
	 * the rows.
	 */
	private CompoundButton.OnCheckedChangeListener myCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (checkFoUser && list != null && list.size() != 0) {
				int len = list.size();
				for (int i = 0; i < len; i++) {
					list.get(i).setCheck(isChecked);
					adapter.notifyDataSetChanged();
				}
			}
		}

	};
	/**
	 * Cleared by MyOnCheckChangeListener while it sets cbAll, so that syncing the box does not
	 * push its state back onto every row.
	 */
	private boolean checkFoUser = true;

	/**
	 * Binds the views and attaches the adapter over the shared list. A pull from the top of the
	 * list calls loadData again, and loadData ends the refresh indicator in its onPostExecute.
	 */
	private void initView() {
		cbAll = (CheckBox) findViewById(R.id.cb_all);
		cbAll.setOnCheckedChangeListener(myCheckedChangeListener);

		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_projectname = (TextView) findViewById(R.id.tv_projectname);
		tv_date = (TextView) findViewById(R.id.tv_date);

		listview = (PullToRefreshListView) findViewById(R.id.lv_listview);
		adapter = new MyAdapter(list);
		listview.setAdapter(adapter);
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// 远程刷新数据
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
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

	/**
	 * Uses getView to render each MyAdapterData row and owns the per-row listeners that write
	 * edits straight back into the list. It keeps the activity's list reference, so it sees every
	 * change after notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {

		private List<MyAdapterData> list;

		public MyAdapter(List<MyAdapterData> list) {
			this.list = list;
		}

		public int getCount() {
			return list == null ? 0 : list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Views are recycled, so each holder keeps one instance of each listener and only
		 * retargets it to the new position. Percent fields are parsed with Integer.parseInt, so
		 * payconfirm and nowpaypre must hold plain digit strings, which loadData supplies by
		 * stripping "%".
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			MyAdapterData item = (MyAdapterData) getItem(position);

			if (convertView == null) {
				convertView = View.inflate(WagesPutBIllListActivity.this,
						R.layout.list_wages_putbilllist_item, null);
				holder = new ViewHolder();

				holder.tvEndTime = (TextView) convertView
						.findViewById(R.id.tv_endtime);
				holder.tvWorkerNum = (TextView) convertView
						.findViewById(R.id.tv_workernum);

				holder.tvTotalPay = (TextView) convertView
						.findViewById(R.id.tv_totalpay);
				holder.tvHasPayPr = (TextView) convertView
						.findViewById(R.id.tv_haspaypre);

				holder.etNowPayPr = (EditText) convertView
						.findViewById(R.id.tv_nowpaypre);

				holder.iv_minus = (ImageView) convertView
						.findViewById(R.id.iv_minus);
				holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
				holder.lin_edit = (LinearLayout) convertView
						.findViewById(R.id.lin_edit);

				holder.cBox = (CheckBox) convertView.findViewById(R.id.cb_item);

				holder.myOnCheckChangeListener = new MyOnCheckChangeListener();
				holder.myTextWatcherListener = new MyTextWatcherChangeListener();

				holder.etNowPayPr
						.addTextChangedListener(holder.myTextWatcherListener);
				holder.cBox.setOnCheckedChangeListener(holder.myOnCheckChangeListener);

				holder.myImageviewOnclickListener = new MyImageViewOnclickListener();
				holder.iv_minus.setOnClickListener(holder.myImageviewOnclickListener);
				holder.iv_add.setOnClickListener(holder.myImageviewOnclickListener);
				holder.lin_edit.setOnClickListener(holder.myImageviewOnclickListener);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The listeners must point at this position before setText and setChecked run below,
			// because both calls fire those listeners. Otherwise a recycled view would write this
			// row's values into the row it showed before.
			holder.updatePositionOnClick(position);
			holder.updataCheckPositon(position);
			holder.updataTextWatcherPositon(position);

			holder.tvEndTime.setText(item.getEndTime());
			holder.tvWorkerNum.setText(item.getWorkernum() + "人");

			holder.tvTotalPay.setText(item.getTotalmoeny() + "元");

			holder.tvHasPayPr.setText(item.getPayconfirm() + "%");
			holder.etNowPayPr.setText(item.getNowpaypre());

			String nowpaypre = item.getNowpaypre();
			String nowPayconfirm = item.getPayconfirm();
			int nowpaypreNum = Integer.parseInt(nowpaypre);
			int nowPayconfirmNum = Integer.parseInt(nowPayconfirm);

			// The minus icon is shown as selected only while there is room above the confirmed
			// percentage, and the plus icon only below 100. For example, payconfirm 30 with
			// nowpaypre 35 selects both, and nowpaypre 100 deselects plus.
			holder.iv_minus.setSelected(nowpaypreNum > nowPayconfirmNum);
			holder.iv_add
					.setSelected(nowpaypreNum >= 100 ? false : true);

			// This also fires MyOnCheckChangeListener, which stores the same value back and
			// resyncs the select-all box.
			holder.cBox.setChecked(item.isCheck());

			return convertView;
		}

		/**
		 * Caches the row's child views and the three listeners made once per inflated view. The
		 * update methods only change which list index those listeners act on.
		 */
		class ViewHolder {
			public TextView tvEndTime, tvWorkerNum, tvTotalPay, tvHasPayPr;
			public EditText etNowPayPr;
			public ImageView iv_minus;
			public ImageView iv_add;
			public LinearLayout lin_edit;
			public CheckBox cBox;

			public void updataCheckPositon(int position) {
				myOnCheckChangeListener.updataCheckPositon(position);
			}

			public void updataTextWatcherPositon(int position) {
				myTextWatcherListener.updataTextWatcherPositon(position);
			}

			public void updatePositionOnClick(int position) {
				myImageviewOnclickListener.updatePositionOnClick(position);
			}

			MyImageViewOnclickListener myImageviewOnclickListener;
			MyOnCheckChangeListener myOnCheckChangeListener;
			MyTextWatcherChangeListener myTextWatcherListener;

		}

		// 修改百分比的对话框
		public void showEditDialog(final int position) {
			// Opens a number-entry dialog for one row. An empty entry leaves the row unchanged.
			// Any other entry goes through Integer.parseInt and is clamped between the row's
			// confirmed percentage and 100 before the list refreshes.
			View viewDialog = LayoutInflater.from(
					WagesPutBIllListActivity.this).inflate(
					R.layout.layout_dialog_edit_bill_prenow, null);
			final EditText etEdit = (EditText) viewDialog
					.findViewById(R.id.et_edit);
			new AlertDialog.Builder(WagesPutBIllListActivity.this)
					.setView(viewDialog).setPositiveButton(
							"确定",
							new DialogInterface.OnClickListener() {
								// 为确定按钮添加事件
								public void onClick(DialogInterface dialog,
										int which) {
									if (etEdit.getText().toString() == null
											|| "".equals(etEdit.getText()
													.toString().trim())) {

									} else {
										String ss = etEdit.getText().toString()
												.trim();
										int perNum = Integer.parseInt(ss);
										int nowPayconfirmNum = Integer
												.parseInt(list.get(position)
														.getPayconfirm());

										// Example with payconfirm 30: an entry of 120 stores
										// "100", 10 stores "30", and 50 stores "50".
										if (perNum > 100) {
											list.get(position).setNowpaypre(
													"100");
										} else if (perNum < nowPayconfirmNum) {
											list.get(position)
													.setNowpaypre(
															new StringBuilder()
																	.append(nowPayconfirmNum)
																	.toString());
										} else {
											list.get(position)
													.setNowpaypre(
															new StringBuilder()
																	.append(perNum)
																	.toString());
										}
										adapter.notifyDataSetChanged();
									}

								}
							}).show();
		}

		/**
		 * A single instance serves the minus icon, plus icon and edit area of one row, and it
		 * tells them apart by view id. Each step is 5 percentage points, kept within the confirmed
		 * percentage and 100.
		 */
		class MyImageViewOnclickListener implements View.OnClickListener {
			private int mPosition;

			public void updatePositionOnClick(int position) {
				mPosition = position;
			}

			@Override
			public void onClick(View v) {
				String nowpaypre = list.get(mPosition).getNowpaypre();
				String nowPayconfirm = list.get(mPosition).getPayconfirm();
				int nowpaypreNum = Integer.parseInt(nowpaypre);
				int nowPayconfirmNum = Integer.parseInt(nowPayconfirm);

				switch (v.getId()) {
				case R.id.iv_minus:
					// Example with payconfirm 30: nowpaypre 40 becomes 35, while 33 is snapped
					// down to 30 because a full step would go below the confirmed value.
					if (nowpaypreNum - nowPayconfirmNum >= 5) {
						list.get(mPosition).setNowpaypre(
								(nowpaypreNum - 5) + "");
						adapter.notifyDataSetChanged();
					} else {
						// A confirmed value above 100 is capped to "100" here instead of being
						// copied.
						if (nowPayconfirmNum > 100) {
							list.get(mPosition).setNowpaypre("100");
						} else {
							list.get(mPosition).setNowpaypre(nowPayconfirm);
						}
						adapter.notifyDataSetChanged();
					}

					break;

				case R.id.iv_add:
					// Example: 95 becomes 100, and 97 is capped to 100 as well.
					if (nowpaypreNum <= 95) {
						list.get(mPosition)
								.setNowpaypre((nowpaypreNum + 5) + "");
						adapter.notifyDataSetChanged();
						break;
					} else {
						list.get(mPosition).setNowpaypre("100");
						adapter.notifyDataSetChanged();
						break;
					}
				case R.id.lin_edit:
					showEditDialog(mPosition);
					break;
				default:
					break;
				}

			}
		}

		/**
		 * Stores the row's new check state, then counts the checked rows to decide whether the
		 * select-all box should be checked. It changes cbAll with checkFoUser cleared and the
		 * box's listener detached, then restores both, so the change does not spread back to every
		 * row.
		 */
		class MyOnCheckChangeListener implements
				android.widget.CompoundButton.OnCheckedChangeListener {
			public int position;

			public void updataCheckPositon(int position) {
				this.position = position;

			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				list.get(position).setCheck(isChecked);
				checkFoUser = false;
				cbAll.setOnCheckedChangeListener(null);
				int len = list.size();
				int isCheckCount = 0;
				for (int i = 0; i < len; i++) {
					if (list.get(i).isCheck) {
						isCheckCount++;
					}
				}

				if (isCheckCount == list.size()) {
					cbAll.setChecked(true);

				} else {
					cbAll.setChecked(false);
				}
				checkFoUser = true;
				cbAll.setOnCheckedChangeListener(myCheckedChangeListener);

			}
		}

		/**
		 * Mirrors typing in the row's percentage field into nowpaypre on every change. Values
		 * typed here are not clamped, unlike the dialog and the step buttons.
		 */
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
				// Clearing the field stores "0" so later Integer.parseInt and Float.parseFloat
				// calls still get a digit string.
				if (s == null || "".equals(s.toString())) {
					list.get(position).setNowpaypre("0");
				} else {
					list.get(position).setNowpaypre(s.toString());
				}

			}
		}

	}

	/**
	 * Fetches the rows in the background and rebuilds the shared list on the UI thread. Any
	 * exception in the request leaves the response null, which is reported as a network error.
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
				String str = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					// The INTENT_WAGESPUT_FROM_NEWBILLANDPUT origin queries by workloadId alone.
					// Every other origin queries by start time, end time and project id.
					if (codefrom == CodeContants.INTENT_WAGESPUT_FROM_NEWBILLANDPUT) {
						map.put("workloadId", workloadId);
						str = WebUtil.doPost(
								"workload/subcontractor/queryworkerloadByworkerLoadIdV1",
								map);
					} else {
						map.put("startTime", startTime);
						map.put("endTime", endTime);
						map.put("projectId", projectId);
						str = WebUtil.doPost(
								"workload/subcontractor/queryworkerloadAndTimeV2",
								map);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return str;
			}

			@Override
			protected void onPostExecute(String str) {
				super.onPostExecute(str);
				System.out.println("列表：" + str);
				if (str == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(str);
						int respCode = getRespCode(jsonObj);
						JSONObject entry = jsonObj.getJSONObject("entry");
						if (respCode == 1) {

							// The list is rebuilt only when respCode is 1. On other codes the old
							// rows remain on screen and the server's respMsg is shown.
							list.clear();
							if (!entry.isNull("workloadListTime")
									&& entry.getJSONArray("workloadListTime")
											.length() != 0) {
								JSONArray jsonarray = entry
										.getJSONArray("workloadListTime");
								int len = jsonarray.length();
								for (int i = 0; i < len; i++) {
									JSONObject item = jsonarray
											.getJSONObject(i);

									MyAdapterData afra = new MyAdapterData();
									List<MyAdapterDataItem> listdataitem = new ArrayList<WagesPutBIllListActivity.MyAdapterDataItem>();

									afra.setEndTime(JsonUtils.getJsonValue(item,
											"endTime", null));
									afra.setWorkernum(JsonUtils.getJsonValue(item,
											"workernum", "0"));
									afra.setTotalmoeny(NumberUtils.formatNoPoint(Double.parseDouble(JsonUtils.getJsonValue(item,
											"totalmoeny", "0"))));
									// Percentages arrive with a "%" sign, for example "30%". They
									// are stored as bare digits such as "30" so the adapter can
									// parse them as integers, and a missing value defaults to "0".
									afra.setPayconfirm(JsonUtils.getJsonValue(item,
											"payconfirm", "0%").replace("%", ""));

									int temppaypre = Integer.parseInt(JsonUtils.getJsonValue(
											item, "payconfirm", "0%").replace(
											"%", ""));
									// The proposed percentage starts one step above the confirmed
									// one and is capped at 100. For example, "30%" gives "35", and
									// "97%" gives "100".
									if (temppaypre <= 95) {
										afra.setNowpaypre((Integer.parseInt(JsonUtils.getJsonValue(
												item, "payconfirm", "0%")
												.replace("%", "")) + 5) + "");
									} else {
										afra.setNowpaypre("100");
									}
									afra.setWorkerId(JsonUtils.getJsonValue(item,
											"workerId", null));
									afra.setSubcontractorId(JsonUtils.getJsonValue(item,
											"subcontractorId", null));
									afra.setCheck(false);

									JSONArray jsonarrayitem = item
											.getJSONArray("workloadAndworkerList");
									int lenitem = jsonarrayitem.length();
									for (int j = 0; j < lenitem; j++) {
										JSONObject itemdataobj = jsonarrayitem
												.getJSONObject(j);

										MyAdapterDataItem liitem = new MyAdapterDataItem();

										liitem.setWorkerId(JsonUtils.getJsonValue(
												itemdataobj, "workerId", null));
										liitem.setWorkerName(JsonUtils.getJsonValue(
												itemdataobj, "workerName", null));
										liitem.setBankCardId(JsonUtils.getJsonValue(itemdataobj,
												"bankCardId", null));
										liitem.setPaymoney(JsonUtils.getJsonValue(itemdataobj,
												"paymoney", null));
										liitem.setSigndays(JsonUtils.getJsonValue(itemdataobj,
												"signdays", "0"));
										// The workloadId comes from the enclosing row object
										// rather than the worker object, so every worker in a row
										// shares it.
										liitem.setWorkloadId(JsonUtils.getJsonValue(item,
												"workloadId", null));
										liitem.setWorkloadDetailId(JsonUtils.getJsonValue(
												itemdataobj, "workloadDetailId",
												null));
										liitem.setWorkerpay(JsonUtils.getJsonValue(
												itemdataobj, "workerpay", "0%")
												.replace("%", ""));
										liitem.setWorkerpayconfirm(JsonUtils.getJsonValue(
												itemdataobj, "workerpayconfirm",
												"0"));
										listdataitem.add(liitem);
									}
									afra.setListItem(listdataitem);

									// Rows whose confirmed percentage is already 100 or more are
									// parsed but not shown. If every row is filtered out, the list
									// ends up empty, without the empty-data toast.
									if (temppaypre < 100) {
										list.add(afra);
									}
								}
								// Resetting the box fires the select-all listener, which unchecks
								// every row. That matches the setCheck(false) each row got above.
								cbAll.setChecked(false);
								adapter.notifyDataSetChanged();

							} else {
								// With no rows returned, the screen closes, and the early return
								// skips onRefreshComplete below.
								showToastMsgShort("暂无数据");
								finish();
								return;
							}

						} else {
							showToastMsgShort(entry.getString("respMsg"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// Reached after a null response, a non-1 code, a JSONException or a successful
				// rebuild, so the pull-to-refresh spinner stops in each of those cases.
				listview.onRefreshComplete();

			}
		}.execute();
	}

	// 返回前确认是否删除本次填写的记工单
	private void showDeleteBIllpay() {
		// Only the confirm button calls deleteBillPay. The cancel button just closes the dialog
		// and the screen stays open.
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("如果返回，此次填写的记工单将被删除，是否返回并删除？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								deleteBillPay();
							}
						}).setNegativeButton("取消", null).show();
	}

	// 网络提交删除
	private void deleteBillPay() {
		// Posts workloadId to the delete endpoint. The screen finishes only when respCode is 1,
		// and otherwise stays open with a toast.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The back button is unclickable while the request runs and is re-enabled first
				// thing in onPostExecute, whatever the outcome.
				imgBackBtn.setClickable(false);
			}

			@Override
			protected String doInBackground(Void... params) {
				String str = null;
				try {
					Map<String, String> map = new HashMap<String, String>();

					map.put("workloadId", workloadId);
					str = WebUtil.doPost(
							"workload/deleteWorkloadByWorkloadId", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return str;
			}

			@Override
			protected void onPostExecute(String str) {
				super.onPostExecute(str);
				System.out.println("列表删除：" + str);
				imgBackBtn.setClickable(true);
				if (str == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(str);
						int respCode = getRespCode(jsonObj);
						JSONObject entry = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							finish();
						} else {
							showToastMsgShort(entry.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				listview.onRefreshComplete();
			}
		}.execute();
	}

	/**
	 * Builds the payout JSON from the checked rows. It returns null when the list is empty, ""
	 * when no worker qualifies, and otherwise a Gson-encoded array with one map per qualifying
	 * worker.
	 */
	private String getIsCheckData() {

		/*
		 * [{ "workerId": "xx", "needPayPer": "0", "payPropPer": "0.1",
		 * "signdays": "1" }]
		 */
		List<Map<String, String>> datalist = new ArrayList<Map<String, String>>();

		if (list == null || list.size() == 0) {
			return null;
		} else {
			int len = list.size();
			for (int i = 0; i < len; i++) {
				if (list.get(i).isCheck()) {
					int lenItem = list.get(i).getListItem().size();
					for (int j = 0; j < lenItem; j++) {
						// A worker qualifies only when the row's proposed percentage is strictly
						// above that worker's own percentage. A worker already at or above it is
						// left out.
						if (Float.parseFloat(list.get(i).getNowpaypre()) > Float
								.parseFloat(list.get(i).getListItem().get(j)
										.getWorkerpay())) {

							Map<String, String> map = new HashMap<String, String>();

							map.put("workerId", list.get(i).getListItem()
									.get(j).getWorkerId());
							map.put("needPayPer", list.get(i).getListItem()
									.get(j).getWorkerpayconfirm());
							// The share still to pay is the gap in percentage points expressed as
							// a fraction. For example, nowpaypre 35 and workerpay 30 give (35 -
							// 30) / 100 = 0.05.
							map.put(
									"payPropPer",
									(Float.parseFloat(list.get(i).getNowpaypre()) - Float
											.parseFloat(list.get(i)
													.getListItem().get(j)
													.getWorkerpay()))
											/ 100.0f + "");
							map.put("workerName", list.get(i).getListItem()
									.get(j).getWorkerName());
							map.put("signdays", list.get(i).getListItem()
									.get(j).getSigndays());
							map.put("workloadId", list.get(i).getListItem()
									.get(j).getWorkloadId());
							map.put("workloadDetailId", list.get(i)
									.getListItem().get(j).getWorkloadDetailId());
							map.put("bankCardId",
							        list.get(i).getListItem().get(j).getBankCardId());
							datalist.add(map);
						}
					}
				}
			}

			// An empty result becomes "" rather than "[]" so sendWorkerPay can treat it like null
			// and show the same prompt.
			if (datalist == null || datalist.size() == 0) {
				return "";
			} else {
				Gson gson = new Gson();
				String result = gson.toJson(datalist);
				return result;
			}
		}

	}

	// 发送工人工资
	private void sendWorkerPay() {
		// Does nothing beyond a toast when getIsCheckData yields null or "". Otherwise it posts
		// the worker JSON and opens the next screen on success.
		final String spay = getIsCheckData();
		if (spay == null || "".equals(spay)) {
			showToastMsgShort("请选择数据或没有小于比例的工资单");
		} else {
			new AsyncTask<Void, Void, String>() {
				private MyLoadingDialog mDialog;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Submit stays disabled and the loading dialog stays up until onPostExecute,
					// which blocks a second submission while one is in flight.
					tv_submit.setEnabled(false);
					tv_submit.setClickable(false);
					mDialog = new MyLoadingDialog(
							WagesPutBIllListActivity.this);
					mDialog.setTitle("请稍等");
					mDialog.setMessage("正在刷新数据");
					mDialog.show();
				}

				@Override
				protected String doInBackground(Void... params) {
					String str = null;
					Map<String, String> map = new HashMap<String, String>();
					Map<String, String> mapOther = new HashMap<String, String>();
					mapOther.put("projectId", projectId);
					map.put("workerJson", spay);
					// The second parameter is a JSON object that carries only projectId.
					map.put("otherJson", new Gson().toJson(mapOther));
					try {
						str = WebUtil.doPost(
								"payoff/subcontr/queryPaySalaryByWorkloadV3",
								map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return str;
				}

				@Override
				protected void onPostExecute(String str) {
					super.onPostExecute(str);
					System.out.println("发送工人工资数据：" + str);
					tv_submit.setEnabled(true);
					tv_submit.setClickable(true);
					mDialog.dismiss();
					if (str == null) {
						showToastMsgShort("网络异常，请检查网络");
					} else {
						try {
							JSONObject jsonObj = new JSONObject(str);
							int respCode = getRespCode(jsonObj);
							JSONObject entry = jsonObj.getJSONObject("entry");
							if (respCode == 1) {
								// The raw response string is passed on whole, together with the
								// same project, time range and origin code this screen received.
								Intent intent = new Intent(
										WagesPutBIllListActivity.this,
										WagesPutBIllWorkerListActivity.class);
								intent.putExtra("result", str);
								intent.putExtra("projectId", projectId);
								intent.putExtra("projectName", projectName);
								intent.putExtra("startTime", startTime);
								intent.putExtra("endTime", endTime);
								intent.putExtra("from_where_activity", codefrom);
								startActivity(intent);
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
	 * One list row. payconfirm and nowpaypre hold integer percentages as digit strings without
	 * "%". isCheck starts false and is changed by the row checkbox and the select-all box.
	 */
	class MyAdapterData {
		private boolean isCheck = false;
		private String endTime, workerId, subcontractorId, nowpaypre;
		private String workernum, totalmoeny, payconfirm;
		private List<MyAdapterDataItem> listItem;

		public String getEndTime() {
			return endTime;
		}

		public List<MyAdapterDataItem> getListItem() {
			return listItem;
		}

		public void setListItem(List<MyAdapterDataItem> listItem) {
			this.listItem = listItem;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getWorkernum() {
			return workernum;
		}

		public String getNowpaypre() {
			return nowpaypre;
		}

		public void setNowpaypre(String nowpaypre) {
			this.nowpaypre = nowpaypre;
		}

		public void setWorkernum(String workernum) {
			this.workernum = workernum;
		}

		public String getTotalmoeny() {
			return totalmoeny;
		}

		public void setTotalmoeny(String totalmoeny) {
			this.totalmoeny = totalmoeny;
		}

		public String getPayconfirm() {
			return payconfirm;
		}

		public void setPayconfirm(String payconfirm) {
			this.payconfirm = payconfirm;
		}

		public String getWorkerId() {
			return workerId;
		}

		public void setWorkerId(String workerId) {
			this.workerId = workerId;
		}

		public String getSubcontractorId() {
			return subcontractorId;
		}

		public void setSubcontractorId(String subcontractorId) {
			this.subcontractorId = subcontractorId;
		}

		public boolean isCheck() {
			return isCheck;
		}

		public void setCheck(boolean isCheck) {
			this.isCheck = isCheck;
		}

	}

	/**
	 * One worker inside a row. workerpay holds a percentage without "%" that getIsCheckData
	 * compares with the row's nowpaypre, and the other fields are copied into that worker's payout
	 * map.
	 */
	class MyAdapterDataItem {
		private String workerId,bankCardId, workerName, paymoney, workerpayconfirm, workerpay;
		private String signdays, workloadId, workloadDetailId;

		public String getWorkerId() {
			return workerId;
		}

        public String getBankCardId() {
            return bankCardId;
        }

        public void setBankCardId(String bankCardId) {
            this.bankCardId = bankCardId;
        }

		public void setWorkerId(String workerId) {
			this.workerId = workerId;
		}

		public String getWorkerName() {
			return workerName;
		}

		public void setWorkerName(String workerName) {
			this.workerName = workerName;
		}

		public String getPaymoney() {
			return paymoney;
		}

		public void setPaymoney(String paymoney) {
			this.paymoney = paymoney;
		}

		public String getWorkerpayconfirm() {
			return workerpayconfirm;
		}

		public void setWorkerpayconfirm(String workerpayconfirm) {
			this.workerpayconfirm = workerpayconfirm;
		}

		public String getWorkerpay() {
			return workerpay;
		}

		public void setWorkerpay(String workerpay) {
			this.workerpay = workerpay;
		}

		public String getSigndays() {
			return signdays;
		}

		public void setSigndays(String signdays) {
			this.signdays = signdays;
		}

		public String getWorkloadId() {
			return workloadId;
		}

		public void setWorkloadId(String workloadId) {
			this.workloadId = workloadId;
		}

		public String getWorkloadDetailId() {
			return workloadDetailId;
		}

		public void setWorkloadDetailId(String workloadDetailId) {
			this.workloadDetailId = workloadDetailId;
		}

	}
}
