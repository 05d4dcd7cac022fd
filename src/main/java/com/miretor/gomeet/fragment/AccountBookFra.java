/*
 * Account-book tab fragment that shows the user's accepted projects in a pull-to-refresh list
 * above four tiles: accept, publish, sign work records and pay wages. Each tile sends a logged-out
 * user to GuideNewActivity instead. initData fetches the list on a background AsyncTask, picking
 * one of two endpoints by roleId. SetJosonData then parses the reply into acceptList, which the
 * adapter reads directly. The root view is inflated once and reused; a fetch starts on first
 * inflate, on resume when logged in, when the tab becomes visible with views built, and on
 * pull-down.
 */
package com.miretor.gomeet.fragment;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.activity.GuideNewActivity;
import com.miretor.gomeet.activity.historybill.HistoryRecordWorkBillListActivity;
import com.miretor.gomeet.activity.myproject.AcceptProjectActivity;
import com.miretor.gomeet.activity.myproject.ProjectEndActivity;
import com.miretor.gomeet.activity.myproject.ProjectNewListActivity2;
import com.miretor.gomeet.activity.recordwork.RecordWorkActivity;
import com.miretor.gomeet.activity.wagesput.WagesPutActivity;
import com.miretor.gomeet.adapter.ProjectAcceptListAdapter2;
import com.miretor.gomeet.base.BaseFragment;
import com.miretor.gomeet.domain.SubProjectData;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.CaptureActivity;
import com.miretor.gomeet.utils.JsonUtils;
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
 * Serves as the single click listener for the four tiles, the end-project action and the login
 * prompt, and onClick dispatches on view id.
 */
public class AccountBookFra extends BaseFragment implements
		android.view.View.OnClickListener {

	private ProjectAcceptListAdapter2 acceptAdapter;
	/**
	 * Shared by reference with acceptAdapter; SetJosonData clears and refills this same list in
	 * place and then notifies the adapter, so the field must not be replaced with a new list.
	 */
	private List<SubProjectData> acceptList = new ArrayList<SubProjectData>();// 数据集合

	private LinearLayout accoutbook_layout_signin;
	private LinearLayout ly_acceptproject;
	private LinearLayout ly_newproject;
	private LinearLayout ly_paymoney;

	private LinearLayout lin_hint_nomessage;
	private LinearLayout lin_hint_nologin;

	private PullToRefreshListView lvAccept;
	/**
	 * Decides the endpoint in initData, what the accept and sign tiles open, and the record-work
	 * label.
	 */
	private String roleId;
	private RadioButton rbAudit;
	private TextView tvJobcomf;// 记工单
	private TextView tv_nologin;

	private View rootView;

	private boolean flag = false;
	private TextView tv_EndProject;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Refreshed on every call, even when the cached view is reused, so later requests use the
		// current role.
		roleId = User.getInstance().getRoleId();

		// Views are found and wired only on the first pass; later calls reuse rootView with its
		// list and adapter intact.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fra_accountbook_all, null);
			initView(rootView);
			initData();
		}
		// A reused rootView may still be attached to the previous container, and adding a view
		// that already has a parent throws, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This is a ViewPager visibility callback. It can run before onCreateView; in that case
		// initData is left to onResume, which runs after the role and views are set up.
		flag = isVisibleToUser;
		Log.i("TAG", "记账本---->setUserVisibleHint方法执行了...." + isVisibleToUser);
		if (isVisibleToUser && rootView != null) {
			initData();
		}
	}

	@Override
	public void onResume() {
		Log.i("reurn", "abc");
		// Checked on each resume, so the list or the login prompt appears as soon as the login
		// state changes; only a logged-in user triggers a fetch.
		if (User.getInstance().getLogin()) {
			showLogin();
			initData();
		}else {
			showNoLogin();
		}

		super.onResume();
	}

	/*
	 * 初始化登录状态
	 */
	private void showLogin() {
		// Both hints are hidden here; SetJosonData shows the no-data hint again if the reply
		// leaves the list empty.
		lvAccept.setVisibility(View.VISIBLE);
		lin_hint_nomessage.setVisibility(View.GONE);
		lin_hint_nologin.setVisibility(View.GONE);
	}

	private void showNoLogin() {
		lvAccept.setVisibility(View.GONE);
		lin_hint_nomessage.setVisibility(View.GONE);
		lin_hint_nologin.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_action:
			if (User.getInstance().getLogin()) {
				startActivity(new Intent(getActivity(), ProjectEndActivity.class));
			} else {
				startActivity(new Intent(getActivity(), GuideNewActivity.class));
			}
			break;
		// 接受项目
		case R.id.accoutbook_layout_acceptproject:
			// 获取 当前用户的是否具有 登录权限
			if (User.getInstance().getLogin()) {
				// Company-role users must have at least one project manager on record, so
				// queryctraloadData checks that before opening the scanner; other roles scan
				// directly.
				if (CodeContants.RODEID_COMPANY.equals(roleId)) {
					queryctraloadData();  /*有监督人*/
				} else {
					// 传递一个值 表示
					Intent intentPut = new Intent(getActivity(),
							CaptureActivity.class);
					// Tags the scan with this entry point's code under the from_where_activity
					// key.
					intentPut.putExtra("from_where_activity", CodeContants.INTENT_ACCOUNT_SCAN_PRO);
					startActivity(intentPut);
				}
			} else {
				
				startActivity(new Intent(getActivity(), GuideNewActivity.class));
			}

			break;
		// 项目发布
		case R.id.accoutbook_layout_newproject:
			if (User.getInstance().getLogin()) {
				startActivity(new Intent(getActivity(),
						ProjectNewListActivity2.class));
			} else {
				startActivity(new Intent(getActivity(), GuideNewActivity.class));
			}
			break;
		// 签字记工
		case R.id.accoutbook_layout_signin:
			if (User.getInstance().getLogin()) {
				// Company role opens the history list of work records; any other role opens the
				// record-work screen.
				if (roleId.equals(CodeContants.RODEID_COMPANY)) {
					// 老板查询 历史记工单
					Intent intentSign = new Intent(getActivity(),
							HistoryRecordWorkBillListActivity.class);
					startActivity(intentSign);
				} else {
					// 班组长 记工
					Intent intentSign = new Intent(getActivity(),
							RecordWorkActivity.class);
					startActivity(intentSign);
				}
			} else {
				startActivity(new Intent(getActivity(), GuideNewActivity.class));
			}
			break;
		// 支付工资
		case R.id.accoutbook_layout_paymoney:
			if (User.getInstance().getLogin()) {
				startActivity(new Intent(getActivity(), WagesPutActivity.class));
			} else {
				startActivity(new Intent(getActivity(), GuideNewActivity.class));
			}

			break;
		case R.id.tv_nologin:
			startActivity(new Intent(getActivity(), GuideNewActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Finds the views, binds acceptAdapter to acceptList and registers this fragment as click
	 * listener; it runs once, on first inflate.
	 */
	private void initView(View v) {
		tvJobcomf = (TextView) v.findViewById(R.id.tv_lin_jobcomfi);
		tv_EndProject = (TextView) v.findViewById(R.id.iv_action);

		lvAccept = (PullToRefreshListView) v
				.findViewById(R.id.lv_my_project_accept);
		acceptAdapter = new ProjectAcceptListAdapter2(getActivity(), acceptList);
		lvAccept.setAdapter(acceptAdapter);
		// Only pull-down is enabled, and it reruns initData; there is no load-more from the
		// bottom.
		lvAccept.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lvAccept.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				initData();
			}
		});

		lin_hint_nomessage = (LinearLayout) v
				.findViewById(R.id.lin_hint_nomessage);// 没数据时显示的图片
		lin_hint_nologin = (LinearLayout) v.findViewById(R.id.lin_hint_nologin);// 没登录
																				// 显示的图片
															
		tv_nologin = (TextView) v.findViewById(R.id.tv_nologin);// 没登录时显示
																// 的提示语：去登录

		accoutbook_layout_signin = (LinearLayout) v
				.findViewById(R.id.accoutbook_layout_signin);
		ly_acceptproject = (LinearLayout) v
				.findViewById(R.id.accoutbook_layout_acceptproject);
		ly_newproject = (LinearLayout) v
				.findViewById(R.id.accoutbook_layout_newproject);
		ly_paymoney = (LinearLayout) v
				.findViewById(R.id.accoutbook_layout_paymoney);
		accoutbook_layout_signin.setOnClickListener(this);
		ly_acceptproject.setOnClickListener(this);
		ly_newproject.setOnClickListener(this);
		ly_paymoney.setOnClickListener(this);
		tv_EndProject.setOnClickListener(this);
		tv_nologin.setOnClickListener(this);

		lvAccept.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表带下拉刷新头部，位置需减一
				SubProjectData mSubProjectData = acceptList.get(position - 1);
				Intent intent = new Intent(getActivity(),
						AcceptProjectActivity.class);
				intent.putExtra("subProjectId",
						mSubProjectData.getSubProjectId());
				intent.putExtra("projectId", mSubProjectData.getProjectId());
				intent.putExtra("undertakeMonitor",
						mSubProjectData.getUndertakeMonitor());
				startActivity(intent);

			}
		});
		lvAccept.setVisibility(View.VISIBLE);

		// Runs only on first inflate, so the label reflects the role read at that time.
		if (roleId.equals(CodeContants.RODEID_COMPANY)) {
			// 如果是老板，修改记工单的 名字为 历史记工单
			tvJobcomf.setText("历史记工单");
		}
	}

	/**
	 * 
	 * 监督 加载项目经理信息
	 */
	private void queryctraloadData() {
		// The loading dialog opens in onPreExecute and is dismissed before any result check, so it
		// closes whether the reply is null, valid or unparsable.
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(getActivity());
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				String s = null;
				try {
					// Any exception leaves s null, which onPostExecute reports as a network error.
					s = WebUtil.doGet("worker/subcontractorListV1", null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return s;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络，查不到项目经理");
					return;
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = JsonUtils.getRespCode(jsonObj,
								getActivity());
						// Read before respCode is tested because both branches need it: the list
						// on success and respMsg on failure.
						JSONObject entry = jsonObj.getJSONObject("entry");

						if (respCode == 1) {
							// 判断list里面是否有值 有值为有项目经理
							JSONArray list = entry.getJSONArray("list");
							int len = list.length();
							// Example: a successful reply whose list has 2 entries opens
							// CaptureActivity; an empty list only shows the no-manager toast.
							if (len > 0) {
								// 传递一个值 表示进入 监督管理界面
								Intent intentPut = new Intent(getActivity(),
										CaptureActivity.class);

								intentPut.putExtra("from_where_activity", CodeContants.INTENT_ACCOUNT_SCAN_PRO);
								startActivity(intentPut);
							} else {
								showToastMsgShort("没有项目经理，不能监督");
							}
						} else {
							showToastMsgShort(entry.getString("respMsg")
									+ ",查不到项目经理");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};

		task.execute();
	}

	/**
	 * Fetches the accepted project list in the background; JsonUtils.getState decides whether the
	 * reply goes to SetJosonData or the header is just closed.
	 */
	private void initData() {

		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					// Inherited helper that receives the empty map before the request, so both
					// endpoints get the same parameters it adds.
					putRoleIdAndCurrId(map);
					// Company role uses the company project list; every other role uses the
					// subcontractor list.
					if (roleId.equals(CodeContants.RODEID_COMPANY)) {
						return WebUtil.doGet("subproject/companyProjectlistV2",
								map);
					} else {
						return WebUtil
								.doGet("subproject/subcontract/subcontractorProjectlistV2",
										map);
					}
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
				// A null or empty body means the request failed, so the header is closed and a
				// network toast is shown.
				if (!TextUtils.isEmpty(result)) {
					if (JsonUtils.getState(result, getActivity())) {
						SetJosonData(result);
					} else {
						// The list keeps its previous rows when the state check rejects the reply.
						lvAccept.onRefreshComplete();
					}
				} else {
					lvAccept.onRefreshComplete();
					showToastMsgShort("网络异常,请保持网络畅通");
				}
			}

		};
		task.execute();
	}

	/**
	 * 
	 * 设置JSON 数据
	 * 
	 * @param result
	 */
	private void SetJosonData(String result) {
		try {
			// Any JSONException thrown while parsing below jumps to the catch, which still closes
			// the refresh header.
			JSONObject jsonObj = new JSONObject(result);
			int state = JsonUtils.getRespCode(jsonObj, getActivity());
			JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
			// respMsg must be present even on success, since getString throws when the key is
			// absent.
			String msg = jsonObj1.getString("respMsg");
			if (1 == state) {

				// A null or absent acceptList leaves the old rows in place; the list is cleared
				// only when replacement data arrives.
				if (!jsonObj1.isNull("acceptList")) {
					acceptList.clear();
					JSONArray ja = jsonObj1.getJSONArray("acceptList");
					// Fields read with getString or getInt are required, and a missing one throws
					// partway through, leaving acceptList partly rebuilt.
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jsObj = ja.getJSONObject(i);
						SubProjectData mSubProjectData = new SubProjectData();
						mSubProjectData.setProjectName(jsObj
								.getString("projectName"));
						mSubProjectData.setSubProjectId(jsObj
								.getString("subProjectId"));
						mSubProjectData.setProjectId(jsObj
								.getString("projectId"));
						// Optional text fields go through JsonUtils.getJsonValue with a fallback
						// argument instead of getString, which would throw on a missing key.
						mSubProjectData.setContractNanme(JsonUtils
								.getJsonValue(jsObj, "contractName", "暂无"));
						mSubProjectData.setNewSubprojects(jsObj
								.getInt("newSubprojects"));
						mSubProjectData
								.setSubcontractorNumber(JsonUtils
										.getJsonValue(jsObj,
												"countSubcontractorNumber", "0"));
						mSubProjectData.setParContractName(JsonUtils
								.getJsonValue(jsObj, "parContractName", "暂无"));
						// isNull covers both an absent key and an explicit JSON null, so either
						// gives 0.0 rather than an exception from getDouble.
						if (!jsObj.isNull("projectPay")) {
							mSubProjectData.setProjectPay(jsObj
									.getDouble("projectPay"));
						} else {
							mSubProjectData.setProjectPay(0.0);
						}
						mSubProjectData.setUndertakeMonitor(jsObj
								.getString("undertakeMonitor"));
						mSubProjectData.setSubProjectState(jsObj
								.getString("subProjectState"));
						mSubProjectData.setApprovalState(jsObj
								.getString("approvalState"));
						mSubProjectData.setProjectScope(JsonUtils.getJsonValue(
								jsObj, "projectScope", "无"));
						mSubProjectData.setProjectCode(jsObj
								.getString("projectCode"));
						acceptList.add(mSubProjectData);
					}
					acceptAdapter.notifyDataSetChanged();
				}

				// Example: a successful reply with an empty acceptList array clears the list, size
				// is 0, so the no-data hint becomes visible.
				lin_hint_nomessage
						.setVisibility((acceptList.size() > 0) ? View.GONE
								: View.VISIBLE);
			} else {
				showToastMsgShort(msg);
			}
			// This call is reached only when parsing succeeds. On a JSONException the catch below
			// resets the refresh header.
			lvAccept.onRefreshComplete();
		} catch (JSONException e1) {
			e1.printStackTrace();
			// After a throw partway through the loop, notifying here keeps the adapter in step
			// with the rows already in acceptList.
			acceptAdapter.notifyDataSetChanged();
			lvAccept.onRefreshComplete();
			showToastMsgShort("数据异常");
		}
	}
}
