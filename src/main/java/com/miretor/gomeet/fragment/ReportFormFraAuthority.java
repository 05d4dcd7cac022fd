/*
 * Shows a cost report for the logged-in user, with a header of totals above a pull-to-refresh list
 * of projects. Each time the fragment resumes it reads the login flag from the User singleton and
 * either shows the project panel and starts a load, or shows a login prompt. The load posts to
 * "payoff/subcontr/queryCostKanBanV3" in an AsyncTask, keeps entries whose subProjectStatus is
 * "01", and refills costProList. That list is shared with the adapter. The refill sets the header
 * totals and the round progress bar. Pulling the list runs the same load, and tapping a project
 * opens CostActivityV_1 with that project's ids.
 */
package com.miretor.gomeet.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * 成本报表
 */
public class ReportFormFraAuthority extends BaseFragment implements android.view.View.OnClickListener {
	/**
	 * Inflated on the first onCreateView and reused afterwards, so initView and its listener and
	 * header wiring run once per fragment instance.
	 */
	private View rootView;
	private TextView tvTotalCostProNeedpay;
	private TextView tvTotalCostProAlreadypay;
	private TextView tvTotalCostProperpay;
	private TextView tvTotalCostProToBepay;
	private PullToRefreshListView costprolistview;
	/**
	 * The same list object is handed to the adapter, so loads clear and refill it in place and
	 * then notify the adapter; assigning a new list here would leave the adapter showing the old
	 * one.
	 */
	private List<ReportCostPro> costProList;
	private View headView;
	private ReportCostProAdapter costProAdatper;
	private RoundProgressBar rp_roundProgressBar;
	private LinearLayout lin_cost_project, lin_hint_nomessage, lin_hint_nologin;
	private TextView tv_report_cost, tv_report_danger, tv_report_manager, tv_EndProject, tv_nologin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fra_reportform_authority, null);
			initView(rootView);
		}

		// 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * The no-message hint is hidden here; whether it reappears is decided by the load result once
	 * rows are counted.
	 */
	private void showLogin() {
		lin_cost_project.setVisibility(View.VISIBLE);
		lin_hint_nomessage.setVisibility(View.GONE);
		lin_hint_nologin.setVisibility(View.GONE);
	}

	private void showNoLogin() {
		lin_cost_project.setVisibility(View.GONE);
		lin_hint_nomessage.setVisibility(View.GONE);
		lin_hint_nologin.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		Log.i("reurn", "abc");
		// Checked on every resume, so a login completed in another screen is picked up on return
		// and triggers a fresh request.
		if (User.getInstance().getLogin()) {
			showLogin();
			loadCostKanBanData();
		} else {
			showNoLogin();
		}
		super.onResume();
	}

	private void initCostProView(View view) {
		tv_nologin = (TextView) view.findViewById(R.id.tv_nologin);
		lin_hint_nomessage = (LinearLayout) view.findViewById(R.id.lin_hint_nomessage);
		lin_hint_nologin = (LinearLayout) view.findViewById(R.id.lin_hint_nologin);
		tv_report_cost = (TextView) view.findViewById(R.id.tv_report_cost);
		tv_report_danger = (TextView) view.findViewById(R.id.tv_report_danger);
		tv_report_manager = (TextView) view.findViewById(R.id.tv_report_manager);
		tv_report_cost.setOnClickListener(this);
		tv_report_danger.setOnClickListener(this);
		tv_report_manager.setOnClickListener(this);
		tv_nologin.setOnClickListener(this);
		costprolistview = (PullToRefreshListView) view.findViewById(R.id.lv_list_cost_project);
		lin_cost_project = (LinearLayout) view.findViewById(R.id.lin_cost_project);
		costProList = new ArrayList<ReportCostPro>();

		// listview的headview
		android.widget.AbsListView.LayoutParams layoutParams = new android.widget.AbsListView.LayoutParams(
				android.widget.AbsListView.LayoutParams.MATCH_PARENT,
				android.widget.AbsListView.LayoutParams.WRAP_CONTENT);
		// The header sits inside a ListView, so it gets AbsListView.LayoutParams rather than the
		// parent layout's own type.
		headView = View.inflate(getActivity(), R.layout.layout_reportform_cost_project_listviewheader_new, null);
		tvTotalCostProNeedpay = (TextView) headView.findViewById(R.id.tv_costprototalneedpay);
		tvTotalCostProAlreadypay = (TextView) headView.findViewById(R.id.tv_costprototalalreadypay);
		tvTotalCostProperpay = (TextView) headView.findViewById(R.id.tv_costprototalperpay);
		tvTotalCostProToBepay = (TextView) headView.findViewById(R.id.tv_costprototaltobepay);
		rp_roundProgressBar = (RoundProgressBar) headView.findViewById(R.id.roundProgressBar);
		headView.setLayoutParams(layoutParams);

		ListView lv = costprolistview.getRefreshableView();
		// Added before the adapter is set below; on older Android versions addHeaderView after
		// setAdapter throws.
		lv.addHeaderView(headView);
		costProAdatper = new ReportCostProAdapter(getActivity(), costProList);
		costprolistview.setAdapter(costProAdatper);

		// Only pulling down from the top is enabled, so there is no load-more at the bottom.
		costprolistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		costprolistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadCostKanBanData();
			}
		});

		costprolistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (costProList != null && costProList.size() > 0) {
					// 前两行是刷新头和headview，点击不响应
					if (position > 1) {
						// Tapping position 2, the first project row, maps to costProList.get(0);
						// position 5 maps to index 3.
						ReportCostPro item = costProList.get(position - 2);
						Intent intent = new Intent();
						intent.setClass(getActivity(), CostActivityV_1.class);
						intent.putExtra("projectId", item.getProjectId());
						intent.putExtra("projectName", item.getProjectName());
						intent.putExtra("SubcontractorId", item.getSubcontractorId());
						getActivity().startActivity(intent);
					}
				}
			}
		});
	}

	private void initView(View view) {
		// The view with id iv_action is cast to TextView, so the layout must declare it as a
		// TextView or subclass.
		tv_EndProject = (TextView) view.findViewById(R.id.iv_action);
		tv_EndProject.setOnClickListener(this);
		initCostProView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_action:
				if (User.getInstance().getLogin()) {
					startActivity(new Intent(getActivity(), ReportFormCostEndProjectActivity.class));
				} else {
					startActivity(new Intent(getActivity(), GuideNewActivity.class));
				}
				break;
			case R.id.tv_nologin:
				startActivity(new Intent(getActivity(), GuideNewActivity.class));
				break;
			case R.id.tv_report_cost:
				if (!User.getInstance().getLogin()) {
					startActivity(new Intent(getActivity(), GuideNewActivity.class));
				}
				break;
			case R.id.tv_report_danger:
				if (User.getInstance().getLogin()) {
					Toast.makeText(getActivity(), "暂未开通风险看板，尽请期待！！", Toast.LENGTH_SHORT).show();
				} else {
					startActivity(new Intent(getActivity(), GuideNewActivity.class));
				}
				break;
			case R.id.tv_report_manager:
				if (User.getInstance().getLogin()) {
					Toast.makeText(getActivity(), "暂未开通管理看板，尽请期待！！", Toast.LENGTH_SHORT).show();
				} else {
					startActivity(new Intent(getActivity(), GuideNewActivity.class));
				}
				break;
			default:
				break;
		}
	}

	int count = 0;

	/**
	 * Each call starts a separate task, so a resume and a pull-to-refresh can each issue their own
	 * request against the same list.
	 */
	private void loadCostKanBanData() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					// The request map is filled by putRoleIdAndCurrId before posting; no other
					// parameters are sent.
					putRoleIdAndCurrId(map);
					return WebUtil.doPost("payoff/subcontr/queryCostKanBanV3", map);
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
				// The list is cleared before the result is checked, so a network failure or a
				// non-1 response code leaves the list empty. The adapter is notified on every
				// outcome below, so the visible rows follow the list.
				costProList.clear();
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = JsonUtils.getRespCode(jsonObj, getActivity());
						// "entry" is read before respCode is checked, so a response without it
						// throws JSONException, leaving the list empty and the header totals
						// unchanged.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONArray jsonArry = jsonObj1.getJSONArray("result");
							double needpay = 0.00;
							double alreaypay = 0.00;
							double tobepay = 0.00;
							for (int i = 0; i < jsonArry.length(); i++) {
								JSONObject jsObj = jsonArry.getJSONObject(i);
								// Entries with any other status are left out of both the rows and
								// the totals.
								if ("01".equals(JsonUtils.getJsonValue(jsObj, "subProjectStatus", null))) {

									ReportCostPro data = new ReportCostPro();
									data.setSubcontractorId(JsonUtils.getJsonValue(jsObj, "subcontractorId", null));
									data.setProjectId(JsonUtils.getJsonValue(jsObj, "projectId", null));
									data.setProjectName(JsonUtils.getJsonValue(jsObj, "projectName", null));
									// A missing needPay falls back to "0" before parsing, so
									// absent amounts count as zero instead of failing.
									data.setNeedPay((NumberUtils.formatNoPoint(Double.parseDouble(JsonUtils
											.getJsonValue(jsObj, "needPay", "0")))));
									data.setAlreadyPay((NumberUtils.formatNoPoint(Double.parseDouble(JsonUtils
											.getJsonValue(jsObj, "alreadyPay", "0")))));
									String perPay = JsonUtils.getJsonValue(jsObj, "proportion", "0");
									// A "-" proportion is shown as "--"; otherwise the value is
									// scaled by 100, so 0.45 becomes 45 before formatting.
									if ("-".equals(perPay)) {
										data.setPerPay("--");
									} else {
										data.setPerPay((NumberUtils.formatNoPoint(Double.parseDouble(perPay) * 100)));
									}
									data.setToBePay(NumberUtils.formatNoPoint(Double.parseDouble(JsonUtils
											.getJsonValue(jsObj, "toBePay", "0"))));
									// Totals are summed from the formatted strings, not the raw
									// JSON values, so they match the row figures and rely on
									// formatNoPoint output being parseable by Double.parseDouble.
									needpay += Double.parseDouble(data.getNeedPay());
									alreaypay += Double.parseDouble(data.getAlreadyPay());
									tobepay += Double.parseDouble(data.getToBePay());
									costProList.add(data);
								}
							}
							tvTotalCostProNeedpay.setText(NumberUtils.formatNoPoint(needpay));
							tvTotalCostProAlreadypay.setText(NumberUtils.formatNoPoint(alreaypay));
							// tvTotalCostProperpay
							if (needpay == 0) {
								tvTotalCostProperpay.setText("--");
							} else {
								tvTotalCostProperpay.setText(NumberUtils.formatNoPoint((alreaypay * 100) / needpay)
										+ "%");
							}
							if (needpay == 0) {
								rp_roundProgressBar.setProgress(0);
							} else {
								// The percentage is clamped to 0..100 for the bar: alreaypay 1500
								// over needpay 1000 gives 150, drawn as 100.
								int perPayInt = Integer.parseInt(NumberUtils
										.formatNoPoint((alreaypay * 100) / needpay));
								if (perPayInt >= 100) {
									rp_roundProgressBar.setProgress(100);
								} else if (perPayInt < 0) {
									rp_roundProgressBar.setProgress(0);
								} else {
									rp_roundProgressBar.setProgress(perPayInt);
								}
							}

							// When no entry has status "01", the empty hint appears and the header
							// of totals is hidden.
							lin_hint_nomessage.setVisibility(costProList.size() > 0 ? View.GONE : View.VISIBLE);
							headView.setVisibility(costProList.size() > 0 ? View.VISIBLE : View.GONE);
							tvTotalCostProToBepay.setText(NumberUtils.formatNoPoint(tobepay));
							costProAdatper.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs on every outcome, including null or unparsable results, so the cleared list
				// is always reflected.
				costProAdatper.notifyDataSetChanged();
				// Ends the pull-to-refresh indicator whether the load came from a pull or from
				// onResume.
				costprolistview.onRefreshComplete();
			}
		}.execute();
	}
}
