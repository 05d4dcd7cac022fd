/*
 * Shows the detail of one wage payout, identified by the processId and projectId intent extras,
 * and lets the user act on it. loadData fills the header text views and the worker rows from the
 * server, and sums each worker's amount for this payout into a total. The from_where_activity code
 * picks the title, which bottom buttons show and how the percentage column is computed. Each
 * button starts an AsyncTask that shows a loading dialog, sends the request off the UI thread and
 * reads the JSON reply, where respCode 1 means success. payIds and payUsers_list carry data from
 * one request to a later one.
 */
package com.miretor.gomeet.activity.wagesput;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.activity.home.PayBillWaitFromPutSalWorkerListActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.PutPayersData;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.domain.WageDetail;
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

public class NewWagesSalaryDetailActivity extends BaseActivity {
	/**
	 * Always a one-element array. loadData puts the server's payId in slot 0, and a successful
	 * cash payment in myPayNoLine sends it on as a JSON array string.
	 */
	private String[] payIds;

	private String processId;// processId
	private String projectId;// projectId
	/**
	 * The default is replaced in initData by the logged-in user's role, which myPay compares with
	 * the company role to choose the payment options.
	 */
	private String roleId = CodeContants.RODEID_CONTRACTOR;// 用户角色
	/**
	 * Stays -1 only until initData runs. After that it holds the caller's code, or 0 if the extra
	 * is missing. It drives buildTitleBar, showBottom, the cancel button for rejected states in
	 * loadData, the payment options in myPay and the percentage formula in MyAdapter.
	 */
	private int fromCode = -1;// 来源页面
	private String who;

	private TextView tv_projectname;

	private TextView tv_contractname;// 申请人名称
	private TextView tv_paystate;// 状态
	private TextView tv_totalpay;// 总数

	private TextView tv_datecreate;// 生成日期

	private TextView tv_subname;// 上级名称

	private TextView tv_paytype;// 支付方式

	/**
	 * Shows the payout basis taken from the payType code, with the work-record period added for
	 * code 01.
	 */
	private TextView tv_payTypebill;

	private PullToRefreshListView listview;

	private MyAdapter adapter;
	/**
	 * This list and the adapter's list are the same instance, so loadData only needs to change it
	 * and call notifyDataSetChanged.
	 */
	private List<MyAdapterData> list;

	private TextView btPush;
	private TextView btEmail;
	private TextView btCancle;
	private TextView btRefus;
	private TextView btHePay;

	private String payId;

	private String data;
	private String applyState;

	private List<WageDetail> dataList;
	private List<Map<String, String>> workerInfo;
	private LinearLayout lin_bottom;

	/**
	 * Filled by queryPaymentUsers. The position of each entry matches its row in the selection
	 * dialog, so the clicked index can be used to read it directly.
	 */
	private List<PutPayersData> payUsers_list;// 代付人员列表

	/**
	 * The call order matters. initData must set fromCode before buildTitleBar and showBottom read
	 * it, and initView must find the buttons before showBottom changes their visibility. loadData
	 * runs last so that its reply fills views that already exist.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_new_wages_salary_detail);
		this.initData();
		this.buildTitleBar();
		this.initView();
		this.showBottom();
		loadData();

	}

	/**
	 * Reads the identifiers the caller passed in. If the extras are missing, processId and
	 * projectId are null and fromCode is 0.
	 */
	private void initData() {
		payIds = new String[1];
		roleId = User.getInstance().getRoleId();
		Intent intent = getIntent();
		processId = intent.getStringExtra("processId");
		projectId = intent.getStringExtra("projectId");
		fromCode = intent.getIntExtra("from_where_activity", 0);

	}

	/**
	 * Used for payouts already paid. The percentage column header is relabelled as the paid ratio,
	 * and only the email button is left usable. INVISIBLE keeps each button's space in the bar,
	 * while GONE on the cancel button removes its space.
	 */
	private void showHasPay() {
		((TextView) findViewById(R.id.tv_paypertype)).setText("已付款比例");
		lin_bottom.setVisibility(View.VISIBLE);
		btCancle.setVisibility(View.GONE);
		btRefus.setVisibility(View.INVISIBLE);
		btHePay.setVisibility(View.INVISIBLE);
		btPush.setVisibility(View.INVISIBLE);
		btEmail.setVisibility(View.VISIBLE);
	}

	/**
	 * Payouts waiting for this user's own payment show cancel and hide reject. Push,
	 * pay-by-superior and email keep whatever visibility the layout gives them.
	 */
	private void showNOPayMe() {
		lin_bottom.setVisibility(View.VISIBLE);
		btCancle.setVisibility(View.VISIBLE);
		btRefus.setVisibility(View.GONE);
	}

	/**
	 * Payouts waiting on the other side show reject in the place of cancel. The other buttons keep
	 * their layout visibility.
	 */
	private void showNOPayHe() {
		lin_bottom.setVisibility(View.VISIBLE);
		btCancle.setVisibility(View.GONE);
		btRefus.setVisibility(View.VISIBLE);
	}

	/**
	 * Newly created payouts get the same button set as showNOPayMe.
	 */
	private void showCreatePay() {
		lin_bottom.setVisibility(View.VISIBLE);
		btCancle.setVisibility(View.VISIBLE);
		btRefus.setVisibility(View.GONE);
	}

	/**
	 * A fromCode that matches no case, such as the 0 default from initData, leaves the bottom bar
	 * as the layout defines it.
	 */
	private void showBottom() {
		switch (fromCode) {
		case CodeContants.INTENT_WAGESPUT_FROM_CREATE:
			showCreatePay();
			break;
		case CodeContants.INTENT_WAGESPUT_FROM_NOPAYM_ME:
			showNOPayMe();
			break;
		case CodeContants.INTENT_WAGESPUT_FROM_NOPAYM_HE:
			showNOPayHe();
			break;
		case CodeContants.INTENT_WAGESPUT_FROM_HASPAY:
			showHasPay();
			break;
		default:
			break;
		}
	}

	/**
	 * Only the creation source gets the wage-generation title. Every other source, including
	 * unknown ones, gets the wage-detail title.
	 */
	private void buildTitleBar() {
		TextView title = (TextView) findViewById(R.id.center_view);
		if (fromCode == CodeContants.INTENT_WAGESPUT_FROM_CREATE) {
			title.setText("工资生成");
		} else {
			title.setText("工资明细");
		}
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	private void initView() {
		payUsers_list = new ArrayList<PutPayersData>();
		lin_bottom = (LinearLayout) findViewById(R.id.put_detai_lin_bottom);
		tv_projectname = (TextView) findViewById(R.id.tv_projectname);
		tv_contractname = (TextView) findViewById(R.id.tv_contractname);
		tv_paystate = (TextView) findViewById(R.id.tv_paystate);
		tv_totalpay = (TextView) findViewById(R.id.tv_totalpay);
		tv_datecreate = (TextView) findViewById(R.id.tv_datecreate);
		tv_subname = (TextView) findViewById(R.id.tv_subname);
		tv_paytype = (TextView) findViewById(R.id.tv_paytype);
		tv_payTypebill = (TextView) findViewById(R.id.tv_payTypebill);

		list = new ArrayList<MyAdapterData>();
		listview = (PullToRefreshListView) findViewById(R.id.lv_listview);
		adapter = new MyAdapter(list);
		listview.setAdapter(adapter);
		btPush = (TextView) findViewById(R.id.activity_new_salary_detail_bt_push);
		btCancle = (TextView) findViewById(R.id.activity_new_salary_detail_bt_del);
		btRefus = (TextView) findViewById(R.id.activity_new_salary_detail_bt_refus);
		btHePay = (TextView) findViewById(R.id.activity_new_salary_detail_bt_hepush);
		btEmail = (TextView) findViewById(R.id.activity_new_salary_detail_bt_sendemail);

		// Only pulling down from the top reloads. Each reload runs the full loadData request
		// again, and onPostExecute ends the refresh indicator.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});

		// Tapping a row does nothing.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});

	}

	/**
	 * Sends processId and projectId by POST. On success it replaces every row and every header
	 * field. A refresh that fails keeps the previous rows, because the list is cleared only when
	 * respCode is 1.
	 */
	private void loadData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(NewWagesSalaryDetailActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在获取数据");
				mDialog.show();
			}

			protected String doInBackground(Void... params) {
				String result = null;
				Map<String, String> map = new HashMap<String, String>();
				map.put("processId", processId);
				map.put("projectId", projectId);
				try {
					result = WebUtil.doPost(
							"payoff/subcontr/querySalaryDetailV1", map);
				} catch (Exception e) {
					// If the request throws, result stays null and onPostExecute takes the
					// server-failure branch.
					e.printStackTrace();
				}
				return result;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("工资单详情" + result);
				mDialog.dismiss();
				if (result == null || "".equals(result)) {
					Toast.makeText(NewWagesSalaryDetailActivity.this, "访问服务器失败",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// Both keys are read before respCode is checked, so a reply without an
						// entry object fails as a JSONException and shows the generic error toast,
						// even when respCode is an error.
						int respCode = jsonObj.getInt("respCode");
						JSONObject entry = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							list.clear();
							// A success reply with a null or absent result shows the data-error
							// toast and closes the screen.
							if (!entry.isNull("result")) {
								JSONObject detail = entry
										.getJSONObject("result");
								// This value is kept for the cash-payment path in myPayNoLine, so
								// a cash payment made before this load finishes sends an unfilled
								// slot.
								payIds[0] = JsonUtils.getJsonValue(detail,
										"payId", null);
								tv_projectname.setText(JsonUtils.getJsonValue(
										detail, "projectName", null));
								String payType = JsonUtils.getJsonValue(detail,
										"payType", null);
								// Maps payType to a label. For 01, hyphens are removed from the
								// start and end time strings and the two are joined with a dash,
								// so yyyy-MM-dd values appear as yyyyMMdd-yyyyMMdd. Codes 02 and
								// 03 get the same label, 04 gets the work-record label without a
								// period, and any other value clears the text.
								if (payType != null && !"".equals(payType)) {
									if ("01".equals(payType)) {
										tv_payTypebill.setText("按记工单"
												+ "    "
												+ JsonUtils.getJsonValue(detail,
														"startTimeStr", null)
														.replace("-", "")
												+ "-"
												+ JsonUtils.getJsonValue(
														detail, "endTimeStr",
														null).replace("-", ""));
									} else if ("02".equals(payType)) {
										tv_payTypebill.setText("预支生活费");
									} else if ("03".equals(payType)) {
										tv_payTypebill.setText("预支生活费");
									} else if ("04".equals(payType)) {
										tv_payTypebill.setText("按记工单");
									} else {
										tv_payTypebill.setText("");
									}
								} else {
									tv_payTypebill.setText("");
								}
								tv_contractname.setText("申请人："
										+ JsonUtils.getJsonValue(detail,
												"applSubcontractName", null));

								// A local variable. The applyState field with the same name is not
								// assigned here.
								String applyState = JsonUtils.getJsonValue(
										detail, "payStatus", null);
								if (applyState != null
										&& !"".equals(applyState)) {
									if ("01".equals(applyState)) {// 待付工资
										tv_paystate.setText("支付状态：待付工资");

									} else if ("02".equals(applyState)) {// 已支付
										tv_paystate.setText("支付状态：已支付");

									} else if ("03".equals(applyState)) {
										// 请求代付
										tv_paystate.setText("支付状态：请求代付");
									} else if ("04".equals(applyState)) {
										// 下级请款
										tv_paystate.setText("支付状态：下级请款");
									} else if ("05".equals(applyState)) {
										// 上级支付
										tv_paystate.setText("支付状态：上级支付");
									} else if ("06".equals(applyState)) {
										// 已驳回
										tv_paystate.setText("支付状态：已驳回");
										// For rejected states 06 and 07, the cancel button that
										// showNOPayMe made visible is hidden again when the screen
										// was opened from the user's own unpaid list. INVISIBLE
										// keeps its space in the bar.
										if (fromCode == CodeContants.INTENT_WAGESPUT_FROM_NOPAYM_ME) {
											btCancle.setVisibility(View.INVISIBLE);
										}
									} else if ("07".equals(applyState)) {
										// 上级驳回
										tv_paystate.setText("支付状态：上级驳回");
										if (fromCode == CodeContants.INTENT_WAGESPUT_FROM_NOPAYM_ME) {
											btCancle.setVisibility(View.INVISIBLE);
										}
									} else {// 其他的值
										// Unknown status codes, like a missing or empty one, show
										// "none".
										tv_paystate.setText("支付状态：无");
									}
								} else {
									// 没有支付状态则显示无
									tv_paystate.setText("支付状态：无");
								}
								tv_datecreate.setText("生成日期："
										+ JsonUtils.getJsonValue(detail,
												"createTimeStr", null));
								// If upContract is absent, the "none" default is shown in its
								// place.
								tv_subname
										.setText("上级："
												+ JsonUtils.getJsonValue(detail,
														"upContract", "无"));

								String payStyle = JsonUtils.getJsonValue(
										detail, "payStyle", null);
								// These payStyle codes match the ones myPayNoLine sends: 02 for
								// bank payment and 03 for cash.
								if (payStyle != null && !"".equals(payStyle)) {
									if ("01".equals(payStyle)) {
										tv_paytype.setText("支付方式：在线付款");
									} else if ("02".equals(payStyle)) {
										tv_paytype.setText("支付方式：银行付款");
									} else if ("03".equals(payStyle)) {
										tv_paytype.setText("支付方式：现金付款");
									} else {
										tv_paytype.setText("支付方式：无");
									}
								} else {
									tv_paytype.setText("支付方式：无");
								}

								// A missing workerPayList throws into the generic error branch
								// after the rows have already been cleared.
								JSONArray jsonArry = detail
										.getJSONArray("workerPayList");

								// Adds up each worker's thisPay, which defaults to "0" when
								// absent. For example, rows of 120.5 and 80 give 200.5, shown as
								// 200.5元. Since a double is appended as a string, a whole sum of
								// 200 shows as 200.0元.
								double countwages = 0.00;
								for (int i = 0; i < jsonArry.length(); i++) {
									JSONObject jsObj = jsonArry.getJSONObject(i);
									new WageDetail();
									String wages = null;

									MyAdapterData item = new MyAdapterData();
									wages = JsonUtils.getJsonValue(jsObj,
											"thisPay", "0");
									item.setWorkerName(JsonUtils.getJsonValue(
											jsObj, "workerName", null));
									// The owed amount defaults to "0" when absent. MyAdapter then
									// shows "--" in place of a percentage for that row.
									item.setMayPay(JsonUtils.getJsonValue(jsObj,
											"needPayTotail", "0"));// 应付款
									item.setHasPay(JsonUtils.getJsonValue(jsObj,
											"alreadyPayTotail", "0"));// 已付款
									item.setNowPay(wages);// 本次付款
									if (wages != null && !"".equals(wages)) {
										countwages = countwages
												+ Double.parseDouble(wages);
									}
									// Rows keep the server's array order, and each row's amounts
									// stay as strings until getView parses them.
									list.add(item);
								}
								tv_totalpay.setText("本次发放总额：" + countwages
										+ "元");
								adapter.notifyDataSetChanged();
							} else {
								Toast.makeText(
										NewWagesSalaryDetailActivity.this,
										"数据异常，请联系青禾平台", Toast.LENGTH_SHORT)
										.show();
								NewWagesSalaryDetailActivity.this.finish();
							}
						} else {
							// Any respCode other than 1 shows the server's own message, and the
							// current rows are left unchanged.
							String respMsg = entry.getString("respMsg");
							Toast.makeText(NewWagesSalaryDetailActivity.this,
									respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(NewWagesSalaryDetailActivity.this,
								"出现异常", Toast.LENGTH_SHORT).show();
					}

				}
				// Runs on every path, including failures, so the pull indicator never stays
				// spinning after a reply arrives.
				listview.onRefreshComplete();
			}

		}.execute();
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	public void myclick(View v) {
		// Routes a click to an action by the clicked view's id. Ids that are not listed are
		// ignored.
		switch (v.getId()) {
		case R.id.activity_new_salary_detail_bt_push:
			// 确认支付
			myPay();
			break;
		case R.id.activity_new_salary_detail_bt_del:
			// 删除
			delete();
			break;
		case R.id.activity_new_salary_detail_bt_sendemail:
			// 推送邮箱
			sendEmail();
			break;
		case R.id.activity_new_salary_detail_bt_refus:
			// 驳回
			refuse();
			break;
		case R.id.activity_new_salary_detail_bt_hepush:
			// 查询代付人员
			queryPaymentUsers();
			break;
		default:
			break;
		}
	}

	private void myPay() {
		// Users without the company role get a cash option when the screen was not opened from the
		// other side's unpaid list. Company users, and any user coming from that list, get only
		// the online and bank options.
		if (!roleId.equals(CodeContants.RODEID_COMPANY) && fromCode != CodeContants.INTENT_WAGESPUT_FROM_NOPAYM_HE) {
			String[] s_Dialog = new String[] { "在线付款", "我已银行付款", "现金付款确认" };
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle("付款方式").setItems(s_Dialog,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									// Index 0, online payment, only shows a toast saying online
									// payment is not enabled. Index 1 records a bank payment with
									// style 02, and index 2 records a cash payment with style 03.
									switch (which) {
									case 0:
										// 在线付款
										Toast.makeText(
												NewWagesSalaryDetailActivity.this,
												"对不起，您还未开通在线支付权限！！！",
												Toast.LENGTH_SHORT).show();
										break;
									case 1:
										// 我已银行付款
										myPayNoLine("02");
										break;
									case 2:
										// 现金付款确认
										myPayNoLine("03");
										break;
									default:
										break;
									}
								}
							});
			builder.show();
		} else {
			String[] s_Dialog = new String[] { "在线付款", "我已银行付款" };
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle("付款方式").setItems(s_Dialog,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									// Same as the three-option dialog, without cash. Index 1
									// records a bank payment with code 02.
									switch (which) {
									case 0:
										// 在线付款
										Toast.makeText(
												NewWagesSalaryDetailActivity.this,
												"对不起，您还未开通在线支付权限！！！",
												Toast.LENGTH_SHORT).show();
										break;
									case 1:
										// 我已银行付款
										myPayNoLine("02");
										break;

									default:
										break;
									}
								}
							});
			builder.show();
		}

	}

	/**
	 * Deletes the payout by processId. On success it closes the screen without a toast.
	 */
	private void delete() {// 删除任务
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(NewWagesSalaryDetailActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在删除");
				mDialog.show();
			}

			protected String doInBackground(Void... params) {
				String result = null;
				Map<String, String> map = new HashMap<String, String>();
				map.put("processId", processId);
				try {
					result = WebUtil.doPost("payoff/subcontr/detail/del", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				// Only null is checked here. An empty reply fails in the JSONObject constructor
				// and shows the generic error toast.
				if (result == null) {
					Toast.makeText(NewWagesSalaryDetailActivity.this, "网络请求异常",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject entry = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							NewWagesSalaryDetailActivity.this.finish();
						} else {
							// 出现错误，获取错误信息并提示到客户端
							String respMsg = entry.getString("respMsg");
							Toast.makeText(NewWagesSalaryDetailActivity.this,
									respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(NewWagesSalaryDetailActivity.this,
								"出现异常", Toast.LENGTH_SHORT).show();
					}

				}
			}

		}.execute();
	}

	/**
	 * Rejects this payout. The single processId is sent as a JSON array string, so p1 is sent as
	 * ["p1"], together with projectId. On success it shows a toast and closes the screen.
	 */
	private void refuse() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(NewWagesSalaryDetailActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在提交数据");
				mDialog.show();
			}

			protected String doInBackground(Void... params) {
				String result = null;
				try {
					String[] processIds = new String[1];
					processIds[0] = processId;
					Gson gson = new Gson();
					String gg = gson.toJson(processIds);
					Map<String, String> map = new HashMap<String, String>();
					map.put("processIds", gg);
					map.put("projectId", projectId);
					result = WebUtil.doPost(
							"payoff/subcontr/detail/payment/refuse", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				if (result == null || "".equals(result)) {
					Toast.makeText(NewWagesSalaryDetailActivity.this,
							"请求失败，请重试", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jo = new JSONObject(result);
						String respCode = jo.getString("respCode");
						JSONObject entry = jo.getJSONObject("entry");

						// Here respCode is read as a string and compared with "1". The other
						// handlers read it as an int.
						if (respCode.equals("1")) {
							Toast.makeText(NewWagesSalaryDetailActivity.this,
									"驳回成功", Toast.LENGTH_SHORT).show();
							NewWagesSalaryDetailActivity.this.finish();
						} else {
							String respMsg = entry.getString("respMsg");
							Toast.makeText(NewWagesSalaryDetailActivity.this,
									respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A malformed reply is only printed here, so the user gets no toast after
						// the loading dialog closes.
						e.printStackTrace();
					}

				}
			}

		}.execute();
	}

	/**
	 * Asks the server to email the payout. The request is a GET that also sends the role read
	 * directly from the User singleton.
	 */
	protected void sendEmail() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(NewWagesSalaryDetailActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在获取数据");
				mDialog.show();
			}

			protected String doInBackground(Void... params) {
				String result = null;
				String[] processIds = new String[1];
				processIds[0] = processId;
				Gson gson = new Gson();
				String gg = gson.toJson(processIds);
				// Replaces double quotes in the JSON array with %22 before the GET, so ["p1"] is
				// sent as [%22p1%22]. The POST requests send the raw JSON.
				gg = gg.replace("\"", "%22");

				Map<String, String> map = new HashMap<String, String>();
				map.put("processIds", gg);
				map.put("projectId", projectId);
				map.put("roleId", User.getInstance().getRoleId());
				System.out.println("推动邮箱map" + map);
				try {
					result = WebUtil.doGet("payoff/subcontr/detail/email", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("推送邮箱" + result);
				mDialog.dismiss();
				if (result == null || "".equals(result)) {
					Toast.makeText(NewWagesSalaryDetailActivity.this, "访问服务器失败",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject entry = jsonObj.getJSONObject("entry");
						// Success only shows a toast. The screen stays open, so the user can send
						// the email again.
						if (respCode == 1) {
							Toast.makeText(NewWagesSalaryDetailActivity.this,
									"邮件发送成功", Toast.LENGTH_SHORT).show();
						} else {
							// 出现错误，获取错误信息并提示到客户端
							String respMsg = entry.getString("respMsg");
							Toast.makeText(NewWagesSalaryDetailActivity.this,
									respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(NewWagesSalaryDetailActivity.this,
								"出现异常", Toast.LENGTH_SHORT).show();
					}
				}

			}

		}.execute();
	}

	/**
	 * Fetches the superiors for this project who can pay on the user's behalf and lists them by
	 * contract name. Choosing one calls queryPaymentApply with that superior's subcontractorId.
	 */
	protected void queryPaymentUsers() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(NewWagesSalaryDetailActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在获取数据");
				mDialog.show();
			}

			protected String doInBackground(Void... params) {
				String result = null;
				Map<String, String> map = new HashMap<String, String>();
				map.put("projectId", projectId);
				System.out.println("工资发放代付人员列表map" + map);
				try {
					result = WebUtil.doPost(
							"payoff/subcontr/detail/payment/user", map);
				} catch (Exception e) {
					e.printStackTrace();

				}
				return result;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("工资发放代付人员列表" + result);
				mDialog.dismiss();
				// Cleared before the reply is checked, so entries from an earlier query never stay
				// behind.
				payUsers_list.clear();
				if (result == null || "".equals(result)) {
					Toast.makeText(NewWagesSalaryDetailActivity.this, "访问服务器失败",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject entry = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONArray entrylist = entry.getJSONArray("list");
							if (entrylist == null || "[]".equals(entrylist)) {

							} else {
								// getString throws if a superior lacks any of the three keys. The
								// whole reply then goes to the error toast, and no dialog is
								// shown.
								for (int i = 0, len = entrylist.length(); i < len; i++) {
									JSONObject jsonObjentry = entrylist
											.getJSONObject(i);
									PutPayersData putData = new PutPayersData();
									putData.setContractName(jsonObjentry
											.getString("contractName"));
									putData.setSubcontractor_id(jsonObjentry
											.getString("subcontractorId"));
									putData.setCompanyType(jsonObjentry
											.getString("companyType"));
									payUsers_list.add(putData);
								}
								// If the server returns an empty list, the user sees a "no
								// superior" toast and no dialog.
								if (payUsers_list.size() > 0) {
									String[] s_Dialog = new String[payUsers_list
											.size()];
									for (int i = 0; i < s_Dialog.length; i++) {
										s_Dialog[i] = payUsers_list.get(i)
												.getContractName();
									}
									AlertDialog.Builder builder = new AlertDialog.Builder(
											NewWagesSalaryDetailActivity.this)
											.setTitle("付款方式").setItems(
													s_Dialog,
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															System.out
																	.println("代付对话框位置"
																			+ which);
															// which is the clicked dialog index. Because
															// s_Dialog was built in the same order as
															// payUsers_list, it picks the matching superior.
															queryPaymentApply(payUsers_list
																	.get(which)
																	.getSubcontractor_id());
														}
													});
									builder.show();
								} else {
									Toast.makeText(
											NewWagesSalaryDetailActivity.this,
											"暂无上级", Toast.LENGTH_SHORT).show();

								}

							}

						} else {
							String respMsg = entry.getString("respMsg");
							Toast.makeText(NewWagesSalaryDetailActivity.this,
									respMsg, Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(NewWagesSalaryDetailActivity.this,
								"出现异常", Toast.LENGTH_SHORT).show();
					}

				}
			}

		}.execute();
	}

	/**
	 * Sends the pay-by-superior request for this payout to the chosen superior. On success it
	 * shows the server's message and closes the screen.
	 */
	protected void queryPaymentApply(final String subCId) {
		// 向选定的上级申请代付
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(NewWagesSalaryDetailActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在获取数据");
			}

			// Sends processIds as a JSON array string, in the same form as refuse and myPayNoLine.
			protected String doInBackground(Void... params) {
				String result = null;

				String[] processIds = new String[1];
				processIds[0] = processId;
				Gson gson = new Gson();
				String gg = gson.toJson(processIds);

				Map<String, String> map = new HashMap<String, String>();
				map.put("projectId", projectId);
				map.put("processIds", gg);
				map.put("subcontractorId", subCId);
				System.out.println("工资发放代付申请map" + map);
				try {
					result = WebUtil.doPost(
							"payoff/subcontr/detail/payment/apply", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("工资发放代付申请" + result);
				// Clears the superiors list here too, so picking a superior again needs a new
				// queryPaymentUsers call.
				payUsers_list.clear();
				if (result == null || "".equals(result)) {
					Toast.makeText(NewWagesSalaryDetailActivity.this, "访问服务器失败",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject entry = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							Toast.makeText(NewWagesSalaryDetailActivity.this,
									entry.getString("respMsg"),
									Toast.LENGTH_SHORT).show();
							NewWagesSalaryDetailActivity.this.finish();
						} else {
							String respMsg = entry.getString("respMsg");
							Toast.makeText(NewWagesSalaryDetailActivity.this,
									respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(NewWagesSalaryDetailActivity.this,
								"出现异常", Toast.LENGTH_SHORT).show();
					}

				}
			}

		}.execute();
	}

	/**
	 * Records an offline payment of this payout, with payStyle 02 for bank or 03 for cash. The
	 * screen closes on success either way.
	 */
	protected void myPayNoLine(final String payStyle) {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(NewWagesSalaryDetailActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在获取数据");
				mDialog.show();
			}

			protected String doInBackground(Void... params) {
				String result = null;
				String[] processIds = new String[1];
				processIds[0] = processId;
				Gson gson = new Gson();
				String gg = gson.toJson(processIds);
				Map<String, String> map = new HashMap<String, String>();
				map.put("processIds", gg);
				map.put("projectId", projectId);
				map.put("payStyle", payStyle);
				try {
					result = WebUtil.doPost(
							"payoff/subcontr/detail/payment/pay", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("我要付款线下发放" + result);
				mDialog.dismiss();
				if (result == null || "".equals(result)) {
					Toast.makeText(NewWagesSalaryDetailActivity.this, "访问服务器失败",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject entry = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							// After a successful cash payment, the payIds array is serialized, for
							// example ["x"], and passed as the payIds extra to the next
							// confirmation screen before this screen closes. A bank payment only
							// shows a success toast and closes.
							if ("03".equals(payStyle)) {// 现金直接跳入确认支付页面
								Gson gson = new Gson();
								String gg = gson.toJson(payIds);
								Intent intent = new Intent(
										NewWagesSalaryDetailActivity.this,
										PayBillWaitFromPutSalWorkerListActivity.class);
								intent.putExtra("payIds", gg);
								startActivity(intent);
								NewWagesSalaryDetailActivity.this.finish();
							} else {
								Toast.makeText(NewWagesSalaryDetailActivity.this,
										"发放成功", Toast.LENGTH_SHORT).show();
								NewWagesSalaryDetailActivity.this.finish();
							}

						} else {
							String respMsg = entry.getString("respMsg");
							Toast.makeText(NewWagesSalaryDetailActivity.this,
									respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(NewWagesSalaryDetailActivity.this,
								"出现异常", Toast.LENGTH_SHORT).show();
					}

				}
			}

		}.execute();
	}

	/**
	 * Binds the activity's shared row list to the list view. Rows are recycled, and a ViewHolder
	 * stored as the view tag holds each row's views.
	 */
	class MyAdapter extends BaseAdapter {
		private List<MyAdapterData> list;

		public MyAdapter(List<MyAdapterData> list) {
			this.list = list;
		}

		public int getCount() {
			// A null list counts as empty.
			return list == null ? 0 : list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a row only when there is no view to reuse. Otherwise it takes the cached holder
		 * from the tag, then fills the worker name, the three amounts with a yuan suffix, and the
		 * percentage.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			MyAdapterData item = (MyAdapterData) getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(NewWagesSalaryDetailActivity.this,
						R.layout.list_wages_detail_life_item, null);
				holder = new ViewHolder();
				holder.tvWorkerName = (TextView) convertView
						.findViewById(R.id.tv_workername);
				holder.tvMayPay = (TextView) convertView
						.findViewById(R.id.tv_maypay);
				holder.tvHasPay = (TextView) convertView
						.findViewById(R.id.tv_haspay);
				holder.tvNowPay = (TextView) convertView
						.findViewById(R.id.tv_nowpay);
				holder.tvPercent = (TextView) convertView
						.findViewById(R.id.tv_percent);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvWorkerName.setText(item.getWorkerName());
			holder.tvMayPay.setText(item.getMayPay() + "元");
			holder.tvHasPay.setText(item.getHasPay() + "元");
			holder.tvNowPay.setText(item.getNowPay() + "元");

			// 求百分比
			// 应付总额
			double maypayitem = Double.parseDouble(item.getMayPay());
			// 已付总额
			double haspayitem = Double.parseDouble(item.getHasPay());
			// 本次总额
			double nowpayitem = Double.parseDouble(item.getNowPay());
			// An owed amount of zero shows "--" in light blue, so there is no division by zero.
			if (maypayitem == 0) {
				holder.tvPercent.setText("--");
				holder.tvPercent.setTextColor(getResources().getColor(
						R.color.light_blue));
			} else {
				double percentitem = 0.00;
				// On the paid screen the percentage is paid divided by owed. Elsewhere it also
				// counts this payout: with 1000 owed, 400 paid and 300 now, the result is 70%,
				// shown in black.
				if (fromCode == CodeContants.INTENT_WAGESPUT_FROM_HASPAY) {
					percentitem = 100 * haspayitem / maypayitem;
				} else {
					double hasMayTotail = haspayitem + nowpayitem;
					percentitem = hasMayTotail * 100 / maypayitem;
				}
				// A share over 100 is shown in red. For example, 1000 owed, 400 paid and 700 now
				// gives 110%. NumberUtils.formatNoPoint formats both cases.
				if (percentitem > 100) {
					holder.tvPercent.setText(NumberUtils
							.formatNoPoint(percentitem) + "%");
					holder.tvPercent.setTextColor(Color.RED);
				} else {
					holder.tvPercent.setText(NumberUtils
							.formatNoPoint(percentitem) + "%");
					holder.tvPercent.setTextColor(Color.BLACK);
				}
			}

			return convertView;

		}

		/**
		 * Keeps the five text views of one row, so a recycled row does not need findViewById
		 * again.
		 */
		class ViewHolder {
			public TextView tvWorkerName;

			public TextView tvMayPay;

			public TextView tvHasPay;

			public TextView tvNowPay;

			public TextView tvPercent;

		}

	}

	/**
	 * One worker row. The amounts stay as the strings received from the server and are parsed to
	 * double only in getView.
	 */
	class MyAdapterData {
		private String workerName; // 工人的名字
		private String mayPay; // 应付工资
		private String hasPay; // 已付工资
		private String nowPay; // 本次付款总额
		private String percent; // 已付百分比

		public String getWorkerName() {
			return workerName;
		}

		public void setWorkerName(String workerName) {
			this.workerName = workerName;
		}

		public String getMayPay() {
			return mayPay;
		}

		public void setMayPay(String mayPay) {
			this.mayPay = mayPay;
		}

		public String getHasPay() {
			return hasPay;
		}

		public void setHasPay(String hasPay) {
			this.hasPay = hasPay;
		}

		public String getNowPay() {
			return nowPay;
		}

		public void setNowPay(String nowPay) {
			this.nowPay = nowPay;
		}

		public String getPercent() {
			return percent;
		}

		public void setPercent(String percent) {
			this.percent = percent;
		}

	}
}
