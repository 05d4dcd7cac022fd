/*
 * Shows a project's cost breakdown. It posts the project id and a subcontractor id to the cost
 * endpoint and turns each element of the reply's result array into a list row. It also sums the
 * rows' payable, paid and unpaid amounts into the header totals, the payment ratio and a ring
 * progress bar. Tapping a row opens the detail screen or, when the row has children, a new
 * instance of this screen for that row. isbacknum counts levels: loadData raises it on each
 * successful load after the first and loadDataBack lowers it, and the back control finishes the
 * activity only at zero. Both loaders clear Costlist, the list the adapter also holds, before
 * parsing.
 */
package com.miretor.gomeet.activity.cost;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.CostDetailInfo;
import com.miretor.gomeet.domain.CostInfoV_1;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.NumberUtils;
import com.miretor.gomeet.utils.PopUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.view.NonScrollListView;
import com.miretor.gomeet.view.RoundProgressBar;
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
 * Every network call runs in an AsyncTask whose onPostExecute writes the views and Costlist on the
 * UI thread, so the fields below are only touched from that thread.
 */
public class CostActivityV_1 extends BaseActivity {

	private PullToRefreshScrollView rlv_refreshscrollview;
	private RoundProgressBar rp_roundProgressBar;
	private TextView tvTotalCostProNeedpay, tvTotalCostProAlreadypay,
			tvTotalCostProperpay, tvTotalCostProToBepay,
			tv_costprototalperpay_roundProgressBar;
	private NonScrollListView mList;
	/**
	 * The same instance is handed to MyCostAdapter, so adding to or clearing it here changes what
	 * the adapter shows once notifyDataSetChanged is called.
	 */
	private List<CostInfoV_1> Costlist;
	private MyCostAdapter myCostAdapter;
	private double mAmtsum;
	private double mAmtpay;
	private TextView ivBack;
	private List<CostDetailInfo> mergeListTemp;
	private List<CostDetailInfo> mergeList;
	/**
	 * Holds the subId from the last successful reply; loadDataBack sends it to fetch the level
	 * above and then replaces it with the new reply's subId.
	 */
	private String subIdBack = "";
	/**
	 * Taken from the launching intent; null when the caller sent no SubcontractorId extra, and
	 * sent as is in the first request.
	 */
	private String subcontractorId;
	/**
	 * Zero means back finishes the activity; a positive value means back reloads a parent level
	 * instead.
	 */
	private int isbacknum = 0;
	/**
	 * Lets the first successful loadData leave isbacknum at zero; each later success raises it by
	 * one.
	 */
	private boolean isFirst = true;
	/**
	 * Created on the UI thread, so runnables posted to it run on that thread after the current
	 * message.
	 */
	Handler mHandler = new Handler();
	private String projectId;
	private TextView tvProjectName;
	private String mProjectName;
	private String roleId;

	/**
	 * initView must run before initData, because the loaders disable ivBack and mList and call the
	 * adapter that initView creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_cost_audit_v_1);
		initView();
		buildTitlbar();
		setListener();
		initData();
	}

	private void setListener() {
	}

	/**
	 * INVISIBLE hides the right title view but keeps its space, so the centred title stays in
	 * place.
	 */
	private void buildTitlbar() {
		((TextView) findViewById(R.id.center_view)).setText("成本分析");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void initData() {
		loadData();
	}

	/**
	 * At depth zero the activity finishes; otherwise the parent level is reloaded in place, and
	 * ivBack stays unclickable until that request ends.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_data:
			if (isbacknum == 0) {
				finish();
			} else {
				loadDataBack();
			}
			break;
		}
	}

	private void initView() {
		// The view ids found here must exist in act_cost_audit_v_1, or the casts and later setText
		// calls fail with a null view.
		rlv_refreshscrollview = (PullToRefreshScrollView) findViewById(R.id.rlv_refreshscrollview);
		rp_roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		tvTotalCostProNeedpay = (TextView) findViewById(R.id.tv_costprototalneedpay);// 应付金额总计
		tvTotalCostProAlreadypay = (TextView) findViewById(R.id.tv_costprototalalreadypay);// 已付金额总计
		tvTotalCostProperpay = (TextView) findViewById(R.id.tv_costprototalperpay);// 付款比例
		tvTotalCostProToBepay = (TextView) findViewById(R.id.tv_costprototaltobepay);// 未付金额总计
		tv_costprototalperpay_roundProgressBar = (TextView) findViewById(R.id.tv_costprototalperpay_roundProgressBar);// 圆形进度条旁边付款比例
		ivBack = (TextView) findViewById(R.id.iv_back_data);

		// projectId, projectName and SubcontractorId are the extras read from the launching
		// intent, set either by the caller or by this class when it opens itself for a child row.
		projectId = getIntent().getStringExtra("projectId");
		mProjectName = getIntent().getStringExtra("projectName");
		roleId = User.getInstance().getRoleId();
		subcontractorId = getIntent().getStringExtra("SubcontractorId");

		// Must exist before the adapter is built below, since the adapter keeps this reference
		// rather than a copy.
		Costlist = new ArrayList<CostInfoV_1>();

		tvProjectName = (TextView) findViewById(R.id.tv_projectname);
		tvProjectName.setText(mProjectName);

		mList = (NonScrollListView) findViewById(R.id.lv_cost_audit);
		myCostAdapter = new MyCostAdapter(CostActivityV_1.this, Costlist);
		mList.setAdapter(myCostAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Routing rule: currStatus "1", or any other status with hasChild "0", opens
				// CostDetailActivityV_1; hasChild "1" reopens this screen one level down; any
				// other hasChild value does nothing.
				CostInfoV_1 mCostInfo = Costlist.get(position);
				// Rows parsed without currStatus default to "1", so they always take this branch
				// to the detail screen.
				if ("1".equals(mCostInfo.getCurrStatus())) {
					Intent intent = new Intent();
					intent.setClass(CostActivityV_1.this,
							CostDetailActivityV_1.class);
					intent.putExtra("CurrStatus", mCostInfo.getCurrStatus());
					intent.putExtra("projectId", projectId);
					intent.putExtra("SubcontractorId",
							mCostInfo.getSubcontractorId());
					intent.putExtra("projectName", mProjectName);
					startActivity(intent);
				} else {
					if ("0".equals(mCostInfo.getHasChild())) {
						Intent intent = new Intent();
						intent.setClass(CostActivityV_1.this,
								CostDetailActivityV_1.class);
						intent.putExtra("CurrStatus", mCostInfo.getCurrStatus());
						intent.putExtra("projectId", projectId);
						intent.putExtra("SubcontractorId",
								mCostInfo.getSubcontractorId());
						intent.putExtra("projectName", mProjectName);
						startActivity(intent);
					} else {
						// The child screen gets the row's own projectId and projectName, not this
						// screen's, so its header shows the row's project; CurrStatus is not
						// passed here.
						if ("1".equals(mCostInfo.getHasChild())) {
							Intent intent = new Intent();
							intent.setClass(CostActivityV_1.this,
									CostActivityV_1.class);
							intent.putExtra("projectId",
									mCostInfo.getProjectId());
							intent.putExtra("projectName",
									mCostInfo.getProjectName());
							intent.putExtra("SubcontractorId",
									mCostInfo.getSubcontractorId());
							startActivity(intent);
						}
					}
				}
			}
		});

	}

	// 请求网络数据
	private void loadData() {

		// Fetches the level for subcontractorId; the back control and the list are locked from
		// onPreExecute until onPostExecute so no second request starts over this one.
		new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				ivBack.setClickable(false);
				mList.setEnabled(false);
				mList.setClickable(false);
				mDialog = new MyLoadingDialog(CostActivityV_1.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();

			}

			@Override
			protected String doInBackground(Void... params) {
				String response;
				try {
					// HashMap accepts a null value, so a missing SubcontractorId extra still
					// builds the map.
					Map<String, String> map = new HashMap<String, String>();
					map.put("subId", subcontractorId);
					map.put("projectId", projectId);
					putRoleIdAndCurrId(map);
					response = WebUtil.doPost(
							"payoff/subcontr/queryCostKanBanProjectV2", map);
					return response;

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A null result is the signal onPostExecute uses for a network failure.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				ivBack.setClickable(true);
				mList.setEnabled(true);
				mList.setClickable(true);
				mDialog.dismiss();

				System.out.println("成本分析" + result);
				// Clearing before parsing means a null, error or malformed reply leaves an empty
				// list instead of stale rows; the notify keeps the list view from reading removed
				// rows.
				Costlist.clear();
				myCostAdapter.notifyDataSetChanged();
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// entry is read before respCode is checked, so a reply without entry
						// throws JSONException even on an error code, and the catch below handles
						// it.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							if (!isFirst) {
								isbacknum++;
							}
							if (isFirst) {
								isFirst = false;
							}

							if (isbacknum != 0) {
								ivBack.setText("<<");
							}

							double needpay = 0;// 总共应付
							double alreaypay = 0;// 总共已付
							double tobepay = 0;// 总共未付
							JSONArray jsonArry = jsonObj1.getJSONArray("result");
							// subIdBack is replaced before any row is parsed, so it changes even
							// if a later row throws.
							subIdBack = jsonObj1.getString("subId");
							int len = jsonArry.length();
							for (int i = 0; i < len; i++) {
								JSONObject jsObj = jsonArry.getJSONObject(i);
								CostInfoV_1 ci = new CostInfoV_1();
								ci.setSubcontractorId(JsonUtils.getJsonValue(
										jsObj, "subcontractorId", null));
								ci.setContractName(JsonUtils.getJsonValue(jsObj,
										"contractName", null));
								ci.setProjectId(JsonUtils.getJsonValue(jsObj,
										"projectId", null));
								ci.setProjectName(JsonUtils.getJsonValue(jsObj,
										"projectName", null));
								// Each amount is parsed, formatted and stored as a string; the
								// totals below parse these stored strings again, so they add up
								// exactly what the rows display.
								ci.setNeedPay(NumberUtils
										.formatNoPoint(Double.parseDouble(JsonUtils
												.getJsonValue(jsObj, "needPay", "0"))));
								ci.setAlreadyPay(NumberUtils
										.formatNoPoint(Double.parseDouble(JsonUtils
												.getJsonValue(jsObj, "alreadyPay", "0"))));
								ci.setToBePay(NumberUtils
										.formatNoPoint(Double.parseDouble(JsonUtils
												.getJsonValue(jsObj, "toBePay", "0"))));
								// "-" becomes "--"; any other value is treated as a fraction, so
								// "0.25" is multiplied to 25.0 before formatting and gets a "%"
								// suffix.
								String perPay = JsonUtils.getJsonValue(jsObj,
										"proportion", "0");
								if ("-".equals(perPay)) {
									ci.setProportion("--");
								} else {
									ci.setProportion(NumberUtils
											.formatNoPoint(Double
													.parseDouble(perPay) * 100)
											+ "%");
								}
								ci.setSubProjectId(JsonUtils.getJsonValue(jsObj,
										"subProjectId", null));

								ci.setCurrStatus(JsonUtils.getJsonValue(jsObj,
										"currStatus", "1"));

								// With hasChild defaulting to "0", a row missing the field never
								// opens a child level.
								ci.setHasChild(JsonUtils.getJsonValue(jsObj,
										"hasChild", "0"));

								needpay += Double.parseDouble(ci.getNeedPay());
								alreaypay += Double.parseDouble(ci
										.getAlreadyPay());
								tobepay += Double.parseDouble(ci.getToBePay());

								Costlist.add(ci);
							}

							// 成本汇总
							tvTotalCostProNeedpay.setText(NumberUtils
									.formatNoPoint(needpay)
									+ "元");
							tvTotalCostProAlreadypay.setText(NumberUtils
									.formatNoPoint(alreaypay)
									+ "元");

							// A zero payable total shows "--" instead of dividing, because double
							// division by zero would give Infinity or NaN.
							if (needpay == 0) {
								tvTotalCostProperpay.setText("--");
								tv_costprototalperpay_roundProgressBar
										.setText("--");
							} else {
								tvTotalCostProperpay.setText(NumberUtils
										.formatNoPoint(100 * alreaypay / needpay)
										+ "%");
								tv_costprototalperpay_roundProgressBar
										.setText(NumberUtils
												.formatNoPoint(100 * alreaypay
														/ needpay)
												+ "%");
							}
							if (needpay == 0) {
								rp_roundProgressBar.setProgress(0);
							} else {
								// Integer.parseInt needs the formatted ratio to be a plain integer
								// string. The value is then clamped to 0..100: paid 150 of payable
								// 100 gives 150, drawn as 100, and a negative ratio is drawn as 0.
								int perPayInt = Integer
										.parseInt(NumberUtils
												.formatNoPoint(100 * alreaypay
														/ needpay));
								if (perPayInt >= 100) {
									rp_roundProgressBar.setProgress(100);
								} else if (perPayInt < 0) {
									rp_roundProgressBar.setProgress(0);
								} else {
									rp_roundProgressBar.setProgress(perPayInt);
								}
							}

							tvTotalCostProToBepay.setText(NumberUtils
									.formatNoPoint(tobepay)
									+ "元");

							myCostAdapter.notifyDataSetChanged();
							// Posted so the scroll to the top runs after the adapter change has
							// been handled; loadDataBack has no such scroll.
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									rlv_refreshscrollview
											.getRefreshableView().fullScroll(ScrollView.FOCUS_UP);
								}
							});
						} else {
							// A non-success code shows the server's respMsg from entry and leaves
							// the list empty.
							showToastMsgShort(jsonObj1.getString("respMsg"));
						}
					} catch (JSONException e) {
						// On a parse failure the rows added so far stay in Costlist and are shown
						// by this notify; header totals keep their previous values.
						e.printStackTrace();
						myCostAdapter.notifyDataSetChanged();
					}
				}
			}
		}.execute();
	}

	// 返回上级数据
	private void loadDataBack() {
		// Same parsing and totals as loadData, but it requests the parent level with subIdBack and
		// lowers isbacknum on success instead of raising it.
		new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				ivBack.setClickable(false);
				mList.setEnabled(false);
				mList.setClickable(false);
				mDialog = new MyLoadingDialog(CostActivityV_1.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				String response;
				try {

					Map<String, String> map = new HashMap<String, String>();
					// Uses the subId from the previous reply rather than the intent's
					// SubcontractorId.
					map.put("subId", subIdBack);
					map.put("projectId", projectId);
					putRoleIdAndCurrId(map);
					response = WebUtil.doPost(
							"payoff/subcontr/queryCostKanBanProjectV2", map);
					return response;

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
				ivBack.setClickable(true);
				mList.setEnabled(true);
				mList.setClickable(true);

				mDialog.dismiss();
				System.out.println("成本分析" + result);
				Costlist.clear();
				myCostAdapter.notifyDataSetChanged();
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							// Only a successful reply lowers the depth, so a failed request leaves
							// back pointing at the same level for a retry.
							isbacknum--;
							if (isbacknum == 0) {
								// Back to depth zero: the label changes to "back to project list",
								// and the next back press finishes the activity.
								ivBack.setText("<<返回工程列表");
							}
							double needpay = 0;// 总共应付
							double alreaypay = 0;// 总共已付
							double tobepay = 0;// 总共未付
							// Updated on each successful reply, so repeated back presses walk up
							// one level at a time.
							subIdBack = jsonObj1.getString("subId");

							JSONArray jsonArry = jsonObj1.getJSONArray("result");
							int len = jsonArry.length();
							for (int i = 0; i < len; i++) {
								JSONObject jsObj = jsonArry.getJSONObject(i);
								CostInfoV_1 ci = new CostInfoV_1();
								ci.setSubcontractorId(JsonUtils.getJsonValue(
										jsObj, "subcontractorId", null));
								ci.setContractName(JsonUtils.getJsonValue(jsObj,
										"contractName", null));
								ci.setProjectId(JsonUtils.getJsonValue(jsObj,
										"projectId", null));
								ci.setProjectName(JsonUtils.getJsonValue(jsObj,
										"projectName", null));
								ci.setNeedPay(NumberUtils
										.formatNoPoint(Double.parseDouble(JsonUtils
												.getJsonValue(jsObj, "needPay", "0"))));
								ci.setAlreadyPay(NumberUtils
										.formatNoPoint(Double.parseDouble(JsonUtils
												.getJsonValue(jsObj, "alreadyPay", "0"))));
								ci.setToBePay(NumberUtils
										.formatNoPoint(Double.parseDouble(JsonUtils
												.getJsonValue(jsObj, "toBePay", "0"))));
								String perPay = JsonUtils.getJsonValue(jsObj,
										"proportion", "0");
								if ("-".equals(perPay)) {
									ci.setProportion("--");
								} else {
									ci.setProportion(NumberUtils
											.formatNoPoint(Double
													.parseDouble(perPay) * 100)
											+ "%");
								}
								ci.setSubProjectId(JsonUtils.getJsonValue(jsObj,
										"subProjectId", null));

								ci.setCurrStatus(JsonUtils.getJsonValue(jsObj,
										"currStatus", "1"));

								ci.setHasChild(JsonUtils.getJsonValue(jsObj,
										"hasChild", "0"));

								needpay += Double.parseDouble(ci.getNeedPay());
								alreaypay += Double.parseDouble(ci
										.getAlreadyPay());
								tobepay += Double.parseDouble(ci.getToBePay());

								Costlist.add(ci);
							}

							// 成本汇总
							tvTotalCostProNeedpay.setText(NumberUtils
									.formatNoPoint(needpay)
									+ "元");
							tvTotalCostProAlreadypay.setText(NumberUtils
									.formatNoPoint(alreaypay)
									+ "元");
							if (needpay == 0) {
								tvTotalCostProperpay.setText("--");
								tv_costprototalperpay_roundProgressBar
										.setText("--");
							} else {
								tvTotalCostProperpay.setText(NumberUtils
										.formatNoPoint(100 * alreaypay / needpay)
										+ "%");// 付款比例
								tv_costprototalperpay_roundProgressBar
										.setText(NumberUtils
												.formatNoPoint(100 * alreaypay
														/ needpay)
												+ "%");
							}
							if (needpay == 0) {
								rp_roundProgressBar.setProgress(0);
							} else {
								int perPayInt = Integer
										.parseInt(NumberUtils
												.formatNoPoint(100 * alreaypay
														/ needpay));
								if (perPayInt >= 100) {
									rp_roundProgressBar.setProgress(100);
								} else if (perPayInt < 0) {
									rp_roundProgressBar.setProgress(0);
								} else {
									rp_roundProgressBar.setProgress(perPayInt);
								}
							}

							tvTotalCostProToBepay.setText(NumberUtils
									.formatNoPoint(tobepay)
									+ "元");
							myCostAdapter.notifyDataSetChanged();
						} else {
							showToastMsgShort(jsonObj1.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						myCostAdapter.notifyDataSetChanged();
					}
				}
			}
		}.execute();
	}

	/**
	 * 列表适配
	 * 
	 */
	class MyCostAdapter extends BaseAdapter {
		/**
		 * context is used to convert the bottom margin of the last row from dp to pixels.
		 */
		private Context context;
		private List<CostInfoV_1> Costlist;
		private Drawable drawableHaschild;
		private Drawable drawableNochild;
		/**
		 * TYPE_MINE is used for rows whose currStatus is "1", TYPE_SUB for every other row; the
		 * values must stay 0 and 1 because getViewTypeCount returns 2.
		 */
		final int TYPE_MINE = 0;
		final int TYPE_SUB = 1;

		public MyCostAdapter(Context context, List<CostInfoV_1> costlist) {
			super();
			this.context = context;
			Costlist = costlist;
			drawableHaschild = context.getResources().getDrawable(
					R.drawable.fileclose);
			drawableNochild = context.getResources().getDrawable(
					R.drawable.arr_right_ori);
		}

		@Override
		public int getCount() {
			// Returns 0 for a null list, though the activity always passes a non-null one.
			return Costlist == null ? 0 : Costlist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null on an empty list; otherwise an out-of-range position throws from
			// List.get.
			return Costlist.size() == 0 ? null : Costlist
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			CostInfoV_1 info = Costlist.get(position);
			String currStatus = info.getCurrStatus();
			if ("1".equals(currStatus)) {
				return TYPE_MINE;
			}
			return TYPE_SUB;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CostInfoV_1 data = Costlist.get(position);
			ViewHolder holder = null;
			int type = getItemViewType(position);
			// Only the TYPE_SUB layout looks up lin_content and tv_divider_top, so for TYPE_MINE
			// rows those holder fields stay null and must not be touched.
			if (convertView == null) {
				holder = new ViewHolder();
				switch (type) {
				case TYPE_MINE:
					convertView = View.inflate(CostActivityV_1.this,
							R.layout.list_cost_audit_v_1_mine, null);
					break;
				case TYPE_SUB:
					convertView = View.inflate(CostActivityV_1.this,
							R.layout.list_cost_audit_v_1, null);
					holder.lin_content = (LinearLayout) convertView
							.findViewById(R.id.lin_content);
					holder.tv_divider_top = (TextView) convertView
							.findViewById(R.id.tv_divider_top);
					break;
				}
				// These ids must exist in both row layouts, since both view types fill these
				// holder fields.
				holder.ivImage = (TextView) convertView
						.findViewById(R.id.cost_image_item);
				holder.tvCostName = (TextView) convertView
						.findViewById(R.id.cost_name_item);
				holder.tvCostNeedPay = (TextView) convertView
						.findViewById(R.id.cost_needpay_item);
				holder.tvCostAlreadyPay = (TextView) convertView
						.findViewById(R.id.cost_alreadypay_item);
				holder.tvCostProportion = (TextView) convertView
						.findViewById(R.id.cost_proportion_item);
				holder.tvCostToBePay = (TextView) convertView
						.findViewById(R.id.cost_tobepay_item);
				// The list view reuses a convertView only for a row of the same view type, so the
				// holder from the tag always matches the layout.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The last row gets a 10dp bottom margin and every other row gets none; left and right
			// are passed as -1, unchanged from the code.
			if (type == TYPE_SUB) {
				LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) holder.lin_content
						.getLayoutParams();
				if (position == Costlist.size() - 1) {
					lps.setMargins(-1, 0, -1,
							PopUtils.dip2px(context, 10.0F));
				} else {
					lps.setMargins(-1, 0, -1, 0);
				}
				// The top divider shows only on the row at index 1; it is set on every bind so a
				// recycled view does not keep an old visibility.
				holder.tv_divider_top.setVisibility(position == 1 ? View.VISIBLE
						: View.GONE);
			}
			// The label follows the same rules as the click routing: direct workers, subcontract
			// workers, or the sub-level below; a hasChild value other than "0" or "1" leaves the
			// recycled view's previous text.
			if ("1".equals(data.getCurrStatus())) {
				holder.ivImage.setText("查看直属工人");
			} else {
				if ("0".equals(data.getHasChild())) {
					holder.ivImage.setText("查看分包工人");
				} else {
					if ("1".equals(data.getHasChild())) {
						holder.ivImage.setText("查看下级分包");
					}
				}
			}
			holder.tvCostName.setText(data.getContractName());
			// The stored amounts are strings already formatted during parsing, so only the
			// currency suffix is added here.
			holder.tvCostNeedPay.setText(data.getNeedPay() + "元");
			holder.tvCostAlreadyPay.setText(data.getAlreadyPay() + "元");
			holder.tvCostProportion.setText(data.getProportion());
			holder.tvCostToBePay.setText(data.getToBePay() + "元");

			return convertView;
		}

	}

	/**
	 * Caches the row's views on the convertView tag, so a recycled row is bound without another
	 * findViewById; lin_content and tv_divider_top are set only for TYPE_SUB rows.
	 */
	static class ViewHolder {
		public TextView ivImage;
		public TextView tvCostName;
		public TextView tvCostNeedPay;
		public TextView tvCostAlreadyPay;
		public TextView tvCostProportion;
		public TextView tvCostToBePay;
		public LinearLayout lin_content;
		public TextView tv_divider_top;
	}
}
