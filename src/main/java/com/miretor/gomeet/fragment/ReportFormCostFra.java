/*
 * Shows a cost dashboard: a pull-to-refresh list of cost projects under a header that totals their
 * amounts and draws a round progress of paid against needed. The view is inflated once and reused.
 * initView wires the list, the header and the adapter. LoadCostKanBanData posts to the server on a
 * background task, then on the UI thread rebuilds costProList, rewrites the header totals and
 * notifies the adapter. A load starts on first view creation, on pull-to-refresh, on resume while
 * logged in and visible, and when the page becomes visible while resumed and logged in. Tapping a
 * row opens that project's cost screen.
 */
package com.miretor.gomeet.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.activity.GuideNewActivity;
import com.miretor.gomeet.activity.cost.CostActivityV_1;
import com.miretor.gomeet.activity.cost.ReportFormCostEndProjectActivity;
import com.miretor.gomeet.adapter.ReportCostProAdapter;
import com.miretor.gomeet.base.BaseFragment;
import com.miretor.gomeet.domain.ReportCostPro;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.NumberUtils;
import com.miretor.gomeet.utils.WebUtil;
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

public class ReportFormCostFra extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Kept across onCreateView calls so the inflated tree, its widgets and the first load are set
	 * up once per fragment instance.
	 */
	private View rootView;
	/**
	 * Last value passed to setUserVisibleHint; onResume reads it so an off-screen page kept alive
	 * by the parent pager does not reload on every resume.
	 */
	private boolean isVisibleToUser;
	private LinearLayout lin_hint_nomessage;
	// 成本看板组件
	private PullToRefreshListView costprolistview;
	private ReportCostProAdapter costProAdatper;
	/**
	 * Row data handed to the adapter; each load clears and refills this same instance and then
	 * calls notifyDataSetChanged.
	 */
	private List<ReportCostPro> costProList;
	private TextView tvTotalCostProNeedpay;
	private TextView tvTotalCostProalreadypay;
	private TextView tvTotalCostProperpay;
	private TextView tvTotalCostProToBepay;
	private RoundProgressBar rp_roundProgressBar;
	/**
	 * Summary header above the rows; a load that keeps no rows hides it.
	 */
	private View headView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates and starts a load; later calls return the cached tree.
		if (rootView == null) {
			rootView = inflater
					.inflate(R.layout.fra_reportform_cost, null);
			initView(rootView);
			LoadCostKanBanData();

		}
		// A cached view may still be attached to the container of an earlier creation, and adding
		// a view that already has a parent throws, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	/**
	 * Records whether the Fragment is visible to the user; onResume only reloads when it is
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		// A page kept resumed off screen loads when the user swipes to it.
		if (isVisibleToUser && isResumed() && User.getInstance().getLogin()) {
			LoadCostKanBanData();
		}

	}
	private void showLogin() {
		costprolistview.setVisibility(View.VISIBLE);
		lin_hint_nomessage.setVisibility(View.GONE);
	}

	/**
	 * When logged out, both the list and the empty-data hint are hidden; ReportFormFra shows its
	 * own login prompt in that case.
	 */
	private void showNoLogin() {
		costprolistview.setVisibility(View.GONE);
		lin_hint_nomessage.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		Log.i("reurn", "abc");
		// 根据状态判断是否显示
		if (User.getInstance().getLogin()) {
			// When logged out, no request is made; when logged in, a reload happens only while
			// this page is the visible one.
			showLogin();
			if (isVisibleToUser) {
				LoadCostKanBanData();

			}
		} else {
			showNoLogin();
		}
		super.onResume();
	}

	/**
	 * TAB 成本看板
	 * 
	 * @param view
	 */
	private void initCostProView(View view) {
		lin_hint_nomessage = (LinearLayout) view
				.findViewById(R.id.lin_hint_nomessage);
		costprolistview = (PullToRefreshListView) view
				.findViewById(R.id.lv_list_cost_project);
		costProList = new ArrayList<ReportCostPro>();

		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		headView = View
				.inflate(
						getActivity(),
						R.layout.layout_reportform_cost_project_listviewheader_new,
						null);
		tvTotalCostProNeedpay = (TextView) headView
				.findViewById(R.id.tv_costprototalneedpay);
		tvTotalCostProalreadypay = (TextView) headView
				.findViewById(R.id.tv_costprototalalreadypay);
		tvTotalCostProperpay = (TextView) headView
				.findViewById(R.id.tv_costprototalperpay);
		tvTotalCostProToBepay = (TextView) headView
				.findViewById(R.id.tv_costprototaltobepay);
		rp_roundProgressBar = (RoundProgressBar) headView
				.findViewById(R.id.roundProgressBar);
		// Gives the header full width and content height inside the list.
		headView.setLayoutParams(layoutParams);
		ListView lv = costprolistview.getRefreshableView();
		// The header goes on the inner ListView before setAdapter, an order that older platform
		// versions require for header views.
		lv.addHeaderView(headView);
		costProAdatper = new ReportCostProAdapter(getActivity(),
				costProList);
		costprolistview.setAdapter(costProAdatper);
		// 设置可以刷新（下拉刷新）
		costprolistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		costprolistview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						LoadCostKanBanData();
					}
				});
		costprolistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// positions 0 and 1 are the pull-to-refresh header and the summary header
				if (costProList != null && costProList.size() > 0) {
					// For example, position 2 maps to costProList index 0 and position 4 to index
					// 2; taps on either header fail this check and do nothing.
					if(position>1){
						ReportCostPro data = costProList.get(position - 2);
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								CostActivityV_1.class);
						intent.putExtra("projectId", data.getProjectId());
						intent.putExtra("projectName",
								data.getProjectName());
						intent.putExtra("SubcontractorId",
								data.getSubcontractorId());
						getActivity().startActivity(intent);
					}
				}
			}
		});

	}

	private void initView(View view) {
		initCostProView(view);
	}

	@Override
	public void onClick(View v) {
		// Every branch checks login first: when logged out, the guide screen opens; when logged
		// in, only iv_action opens a screen, the danger and manager tabs show a not-yet-available
		// toast, and tv_report_cost does nothing.
		switch (v.getId()) {
		case R.id.iv_action:
			if (User.getInstance().getLogin()) {
				startActivity(new Intent(this.getActivity(),
						ReportFormCostEndProjectActivity.class));
			} else {
				startActivity(new Intent(this.getActivity(),
						GuideNewActivity.class));
			}

			break;

		case R.id.tv_nologin:
			startActivity(new Intent(this.getActivity(), GuideNewActivity.class));
			break;

		case R.id.tv_report_cost:
			if (!User.getInstance().getLogin()) {
				startActivity(new Intent(this.getActivity(),
						GuideNewActivity.class));
			}
			break;

		case R.id.tv_report_danger:
			if (User.getInstance().getLogin()) {
				showToastMsgShort("暂未开通风险看板，尽请期待！！");
			} else {
				startActivity(new Intent(this.getActivity(),
						GuideNewActivity.class));
			}
			break;
		case R.id.tv_report_manager:
			if (User.getInstance().getLogin()) {
				showToastMsgShort("暂未开通管理看板，尽请期待！！");
			} else {
				startActivity(new Intent(this.getActivity(),GuideNewActivity.class));
			}
			break;
		default:
			break;
		}
		
	}
	

	/**
	 * Each call starts a new task and nothing here cancels a running one, so overlapping loads
	 * each clear and refill the list when they finish.
	 */
	private void LoadCostKanBanData() {
		AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					putRoleIdAndCurrId(map);
					return WebUtil.doPost("payoff/subcontr/queryCostKanBanV3",
							map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Any I/O failure, including ClientProtocolException, which is an IOException
				// subclass, ends here with null, and onPostExecute reports that as a network
				// error.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("看板" + result);
				// Cleared before the result is checked, so a failed or rejected request empties
				// the list while the header keeps the previous totals.
				costProList.clear();
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = JsonUtils.getRespCode(jsonObj,
								getActivity());
						ReportCostPro data;
						// entry is read before respCode is checked, so a response without an entry
						// object goes to the JSONException catch and skips the totals.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						// Only respCode 1 rebuilds rows and totals; with any other code the list
						// stays empty.
						if (respCode == 1) {
							JSONArray jsonArry = jsonObj1
									.getJSONArray("result");
							double needpay = 0;
							double alreaypay = 0;
							double tobepay = 0;
							String perPayStr = "0";
							for (int i = 0; i < jsonArry.length(); i++) {
								JSONObject jsObj = jsonArry.getJSONObject(i);
								// Rows whose subProjectStatus is not 01 are skipped and add to no
								// total.
								if ("01".equals(JsonUtils.getJsonValue(jsObj,
										"subProjectStatus", null))) {
									data = new ReportCostPro();
									data.setSubcontractorId(JsonUtils
											.getJsonValue(jsObj,
													"subcontractorId", null));
									data.setProjectId(JsonUtils.getJsonValue(
											jsObj, "projectId", null));
									data.setProjectName(JsonUtils.getJsonValue(
											jsObj, "projectName", null));
									data.setProjectScope(JsonUtils.getJsonValue(
											jsObj, "projectScope", "综合组"));
									data.setNeedPay(NumberUtils
											.formatNoPoint(Double
													.parseDouble(JsonUtils
															.getJsonValue(jsObj,
																	"needPay",
																	"0"))));
									data.setAlreadyPay(NumberUtils
											.formatNoPoint(Double
													.parseDouble(JsonUtils
															.getJsonValue(jsObj,
																	"alreadyPay",
																	"0"))));
									perPayStr = JsonUtils.getJsonValue(jsObj,
											"proportion", "0");
									// proportion is read as a fraction: 0.35 becomes 35 for
									// display, while "-" is shown as "--".
									if ("-".equals(perPayStr)) {
										data.setPerPay("--");
									} else {
										data.setPerPay(NumberUtils
												.formatNoPoint(Double
														.parseDouble(perPayStr) * 100));
									}
									data.setToBePay(NumberUtils
											.formatNoPoint(Double
													.parseDouble(JsonUtils
															.getJsonValue(jsObj,
																	"toBePay",
																	"0"))));
									// 统计
									needpay += Double.parseDouble(data
											.getNeedPay());
									alreaypay += Double.parseDouble(data
											.getAlreadyPay());
									tobepay += Double.parseDouble(data
											.getToBePay());
									costProList.add(data);
								}
							}
							// 设置统计
							tvTotalCostProNeedpay.setText(NumberUtils
									.formatNoPoint(needpay));
							tvTotalCostProalreadypay.setText(NumberUtils
									.formatNoPoint(alreaypay));
							// The overall percentage is the paid total times 100 over the needed
							// total; for example, 50 paid of 200 needed gives 25%. A zero needed
							// total shows "--" instead of dividing by zero.
							if (needpay == 0) {
								tvTotalCostProperpay.setText("--");
								
							} else {
								tvTotalCostProperpay
								.setText(NumberUtils.formatNoPoint(alreaypay * 100
										/ needpay) + "%");
							}
							if (needpay == 0) {
								rp_roundProgressBar.setProgress(0);
							} else {
								// Integer.parseInt needs the formatted percentage to be a
								// whole-number string, and the result is clamped to 0..100, so 150
								// draws a full ring and -5 an empty one.
								int perPayInt = Integer.parseInt(NumberUtils.formatNoPoint(alreaypay * 100
										/ needpay));
								if (perPayInt >= 100) {
									rp_roundProgressBar.setProgress(100);
								} else if (perPayInt < 0) {
									rp_roundProgressBar.setProgress(0);
								} else {
									rp_roundProgressBar
											.setProgress(perPayInt);
								}
							}
							// With no kept rows, the empty hint appears and the header hides;
							// otherwise the reverse.
							lin_hint_nomessage
									.setVisibility(costProList.size() > 0 ? View.GONE
											: View.VISIBLE);
							headView.setVisibility(costProList.size() > 0 ? View.VISIBLE
									: View.GONE);
							tvTotalCostProToBepay.setText(NumberUtils
									.formatNoPoint(tobepay));
							costProAdatper.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs on every outcome, so after a failure the adapter shows the cleared list and
				// the pull indicator still stops.
				costProAdatper.notifyDataSetChanged();
				costprolistview.onRefreshComplete();
			}
		};
		asyncTask.execute();
	}
}
