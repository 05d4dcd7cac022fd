/*
 * Shows the current user's accepted and pending-audit sub-projects in pull-to-refresh lists, and
 * opens other screens from four menu tiles, with some targets depending on the user's role.
 * onCreateView inflates the layout once and keeps it in rootView, detaching it from any old parent
 * before returning it. initData fetches "subproject/list" in a background AsyncTask, and
 * SetJosonData then refills acceptList and auditList and sets new adapters on the UI thread.
 * initData runs on the first inflation, on every onResume, on every setUserVisibleHint(true) and
 * on every pull-to-refresh, so several requests can overlap and whichever finishes last decides
 * the lists.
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
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.activity.historybill.HistoryRecordWorkBillListActivity;
import com.miretor.gomeet.activity.myproject.AcceptProjectActivity;
import com.miretor.gomeet.activity.myproject.ProjectNewListActivity2;
import com.miretor.gomeet.activity.recordwork.RecordWorkActivity;
import com.miretor.gomeet.activity.wagesput.WagesPutActivity;
import com.miretor.gomeet.adapter.ProjectAcceptListAdapter2;
import com.miretor.gomeet.adapter.ProjectAuditListAdapter2;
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
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountBookFraCopyOf extends BaseFragment implements View.OnClickListener {

	private TextView tvJobcomf;
	private RadioButton rbtn_left, rbtn_right;
	private RadioButton rbAudit;
	// 待审核工程
	private PullToRefreshListView lvWait;
	// 已接受工程
	private PullToRefreshListView lvAccept;
	private TextView tvHint;
	// 已接受工程集合
	private List<SubProjectData> acceptList;
	// 待审核工程集合
	private List<SubProjectData> auditList;
	// 已接收列表的适配器
	private ProjectAcceptListAdapter2 acceptAdapter;
	// 待审核列表的适配器
	private ProjectAuditListAdapter2 auditAdapter;
	private boolean flag;
	private LinearLayout accoutbook_layout_signin;
	private LinearLayout ly_acceptproject, ly_newproject, ly_paymoney;
	/**
	 * The two lists are created once here; after that they are cleared and refilled in place and
	 * never replaced.
	 */
	public AccountBookFraCopyOf() {
		super();
		acceptList = new ArrayList<SubProjectData>();
		auditList = new ArrayList<SubProjectData>();
	}

	/**
	 * Kept across onCreateView calls, so initView and the first initData run only when the view is
	 * first inflated.
	 */
	private View rootView;
	private String roleId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Re-read on every onCreateView, even when rootView is reused, so onClick always uses the
		// current user's role; the tile label set in initView uses the role only once.
		roleId = User.getInstance().getRoleId();
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fra_accountbook_all, null);
			initView(rootView);
			initData();

		}
		// 缓存的rootView需要判断是否已经被加过parent 如果有parent需要从parent删除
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
	public void setUserVisibleHint(boolean isVisibleToUser) // 如果你的fragment要重新获取网络数据，你得重写这个方法
		{
		super.setUserVisibleHint(isVisibleToUser);
		flag = isVisibleToUser;
		Log.i("TAG", "记账本---->setUserVisibleHint方法执行了...." + isVisibleToUser);
		// Reloads the project lists each time the fragment becomes visible to the user.
		if (isVisibleToUser) // 只有当isVisibleToUser为true时才去获取网络数据
			initData();
	}

	@Override
	public void onResume() {
		Log.i("reurn", "abc");
		// Runs each time the fragment resumes, so the lists reload when the user comes back from a
		// screen started in onClick.
		initData();
		super.onResume();
	}

	/**
	 * With an empty acceptList, both lists are hidden and the hint text is shown; otherwise only
	 * the accepted list is shown.
	 */
	public void showLeft() {
		if (acceptList.size() == 0) {
			lvAccept.setVisibility(View.GONE);
			lvWait.setVisibility(View.GONE);
			tvHint.setVisibility(View.VISIBLE);
		} else {
			lvAccept.setVisibility(View.VISIBLE);
			lvWait.setVisibility(View.GONE);
			tvHint.setVisibility(View.GONE);
		}
	}

	/**
	 * lvWait is shown in both branches, so the hint text never appears on this side, even when
	 * auditList is empty.
	 */
	public void showRight() {
		if (auditList.size() == 0) {
			lvAccept.setVisibility(View.GONE);
			lvWait.setVisibility(View.VISIBLE);
			tvHint.setVisibility(View.GONE);
		} else {
			System.out.println("待审核工程不是空，要显示了");
			lvWait.setVisibility(View.VISIBLE);
			lvAccept.setVisibility(View.GONE);
			tvHint.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accoutbook_layout_acceptproject:
			System.out.println("承接工程");
			// A company-role account must first confirm through queryctraloadData that at least
			// one project manager exists. Other roles go straight to CaptureActivity, tagged with
			// INTENT_ACCOUNT_SCAN_PRO in the "from_where_activity" extra.
			if(CodeContants.RODEID_COMPANY.equals(roleId)){//监理账号
				queryctraloadData();
			}else{//包商账号
				Intent intentPut = new Intent(getActivity(),CaptureActivity.class);
				intentPut.putExtra("from_where_activity", CodeContants.INTENT_ACCOUNT_SCAN_PRO);
				startActivity(intentPut);
			}
			break;
		case R.id.accoutbook_layout_newproject:
			System.out.println("新建工程");
			startActivity(new Intent(getActivity(), ProjectNewListActivity2.class));
			break;
		case R.id.accoutbook_layout_signin:
			// The same role check chooses between the history bill list for company accounts and
			// the record-work screen for everyone else.
			if(roleId.equals(CodeContants.RODEID_COMPANY)){
				Intent intentSign = new Intent(getActivity(),HistoryRecordWorkBillListActivity.class);
				startActivity(intentSign);
			}else{
				Intent intentSign = new Intent(getActivity(),RecordWorkActivity.class);
				startActivity(intentSign);
			}
			break;
		case R.id.accoutbook_layout_paymoney:
			System.out.println("工资发放");
			startActivity(new Intent(getActivity(), WagesPutActivity.class));
			break;
		default:
			break;
		}
	}

	private void initView(View v) {
		tvJobcomf = (TextView) v.findViewById(R.id.tv_lin_jobcomfi);
		// 待审核和已接收两个选项
		rbtn_left.setOnClickListener(this);
		rbtn_right.setOnClickListener(this);
		// 已接收工程
		lvAccept = (PullToRefreshListView) v
				.findViewById(R.id.lv_my_project_accept);
		// Refresh is triggered only by pulling down from the top. It reruns initData, and
		// SetJosonData calls onRefreshComplete to stop the indicator.
		lvAccept.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lvAccept.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				System.out.println("进入工程刷新页面了");
				initData();

			}
		});

		tvHint = (TextView) v.findViewById(R.id.tv_my_project_hint);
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
		lvAccept.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list puts its loading header at position 0, so the adapter's
				// items start at position 1. For example, tapping the third project gives position
				// 3 and reads acceptList.get(2).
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
		// The accepted-projects list is shown first; lvWait and the hint stay hidden until the
		// show methods change them.
		lvAccept.setVisibility(View.VISIBLE);
		lvWait.setVisibility(View.GONE);
		tvHint.setVisibility(View.GONE);
		// For company-role accounts, this tile's label is replaced when the view is first built.
		if (roleId.equals(CodeContants.RODEID_COMPANY)) {
			tvJobcomf.setText("历史确认");
		}
	}

	/**
	 * 查询项目经理列表，有项目经理时进入扫码页面
	 */
	private void queryctraloadData() {
		// The loading dialog is shown on the UI thread in onPreExecute, the GET runs in
		// doInBackground, and onPostExecute dismisses the dialog before reading the reply.
		new AsyncTask<Void, Void, String>() {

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
					// Any exception leaves s null, and onPostExecute reports a null result as a
					// network failure.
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
					Toast.makeText(getActivity(), "网络异常，请检查网络，查不到项目经理", Toast.LENGTH_SHORT)
							.show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// The reply must contain "respCode" and "entry", and on failure
						// "entry.respMsg" as well. A missing key throws a JSONException, which is
						// only logged, after the dialog has already been dismissed.
						int respCode = jsonObj.getInt("respCode");
						JSONObject entry = jsonObj.getJSONObject("entry");

						if (respCode == 1) {
							JSONArray list = entry.getJSONArray("list");
							int len = list.length();
							// The scanner opens only when the returned list is non-empty; an empty
							// list shows a toast instead. The literal 0 passed to makeText is the
							// value of Toast.LENGTH_SHORT.
							if (len > 0) {
								Intent intentPut = new Intent(
										getActivity(), CaptureActivity.class);
								intentPut.putExtra(
										"from_where_activity", CodeContants.INTENT_ACCOUNT_SCAN_PRO);
								startActivity(intentPut);
							} else {
								// 没有项目经理
								Toast.makeText(getActivity(),
										"没有项目经理，不能监督", 0).show();
							}
						} else {
							String respMsg = entry.getString("respMsg");
							Toast.makeText(getActivity(),
									respMsg + ",查不到项目经理", 0).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
		}.execute();

	}

	private void initData() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				String s = null;

				try {
					// Only these three exception types are caught; in each case s stays null and
					// onPostExecute shows the network toast.
					s = WebUtil.doGet("subproject/list", null);
				} catch (NetworkErrorException e) {

					e.printStackTrace();
				} catch (ClientProtocolException e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				}
				return s;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// A null or empty body shows the network toast. A non-empty body is parsed only
				// when JsonUtils.getState returns true for it.
				if (!TextUtils.isEmpty(result)) {
					if (JsonUtils.getState(result, getActivity())) {
						SetJosonData(result);
					}
				} else {
					Toast.makeText(getActivity(), "网络异常,请保持网络畅通", Toast.LENGTH_SHORT).show();
				}
			}

		}.execute();
	}

	/**
	 * Expects a reply of the form {"respCode", "entry":{"respMsg", "acceptList":[...],
	 * "auditList":[...]}}; respMsg is required even on success. If a list key is missing or null
	 * (isNull is true for both), that list and its adapter stay as they were.
	 */
	private void SetJosonData(String str) {

		try {
			JSONObject jsonObj = new JSONObject(str);
			String respCode = jsonObj.getString("respCode");
			JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
			String respMsg = jsonObj1.getString("respMsg");

			// respCode is read as a string here and compared with "1", whereas queryctraloadData
			// reads its code as an int.
			if ("1".equals(respCode)) {
				// 已接收工程列表
				if (!jsonObj1.isNull("acceptList")) {
					// The list is cleared only when its key is present. If a required item field
					// is missing, getString or getInt throws and control jumps to the catch: the
					// list is left partly refilled, no new adapter is set and onRefreshComplete is
					// skipped.
					acceptList.clear();
					JSONArray ja = jsonObj1.getJSONArray("acceptList");

					for (int i = 0; i < ja.length(); i++) {
						// 创建一个JSONArray中的JSONObject对象，依次为每一个JSONObject赋值
						JSONObject jsObj = ja.getJSONObject(i);
						SubProjectData mSubProjectData = new SubProjectData();

						mSubProjectData.setProjectName(jsObj
								.getString("projectName"));
						mSubProjectData.setSubProjectId(jsObj
								.getString("subProjectId"));
						mSubProjectData.setProjectId(jsObj
								.getString("projectId"));
						mSubProjectData.setContractNanme(jsObj
								.getString("contractName"));
						mSubProjectData.setNewSubprojects(jsObj
								.getInt("newSubprojects"));
						mSubProjectData.setParContractName(jsObj
								.getString("parContractName"));
						// A missing or null projectPay becomes 0.0; for example,
						// {"projectPay":null} stores 0.0.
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
						// This check runs after the earlier setParContractName, so its value, or
						// "" when the field is null, is the one that is kept.
						if (!jsObj.isNull("parContractName")) {
							mSubProjectData.setParContractName(jsObj
									.getString("parContractName"));
						} else {
							mSubProjectData.setParContractName("");
						}
						// 审核状态
						mSubProjectData.setApprovalState(jsObj
								.getString("approvalState"));
						if (!jsObj.isNull("projectScope")) {
							mSubProjectData.setProjectScope(jsObj
									.getString("projectScope"));
						} else {
							mSubProjectData.setProjectScope("");
						}
						mSubProjectData.setProjectCode(jsObj
								.getString("projectCode"));
						acceptList.add(mSubProjectData);

					}
					// A new adapter is built on every successful parse and bound to the same
					// acceptList instance.
					acceptAdapter = new ProjectAcceptListAdapter2(
							getActivity(), acceptList);
					lvAccept.setAdapter(acceptAdapter);
				}
				// 待审核工程列表
				if (!jsonObj1.isNull("auditList")) {
					auditList.clear();
					JSONArray ja = jsonObj1.getJSONArray("auditList");

					// Audit items read fewer fields than accepted items: newSubprojects,
					// undertakeMonitor, projectScope and projectCode are not read.
					for (int i = 0; i < ja.length(); i++) {
						// 创建一个JSONArray中的JSONObject对象，依次为每一个JSONObject赋值
						JSONObject jsObj = ja.getJSONObject(i);
						SubProjectData mSubProjectData = new SubProjectData();
						mSubProjectData.setProjectName(jsObj
								.getString("projectName"));
						mSubProjectData.setSubProjectId(jsObj
								.getString("subProjectId"));
						mSubProjectData.setProjectId(jsObj
								.getString("projectId"));

						mSubProjectData.setContractNanme(jsObj
								.getString("contractName"));

						if (!jsObj.isNull("projectPay")) {
							mSubProjectData.setProjectPay(jsObj
									.getDouble("projectPay"));
						} else {

							mSubProjectData.setProjectPay(0.0);
						}
						mSubProjectData.setSubProjectState(jsObj
								.getString("subProjectState"));
						if (!jsObj.isNull("parContractName")) {
							mSubProjectData.setParContractName(jsObj
									.getString("parContractName"));
						} else {
							mSubProjectData.setParContractName("");
						}
						// 审核状态
						mSubProjectData.setApprovalState(jsObj
								.getString("approvalState"));

						auditList.add(mSubProjectData);
						System.out.println("auditList信息" + auditList);
					}

					auditAdapter = new ProjectAuditListAdapter2(getActivity(),
							auditList);
					lvWait.setAdapter(auditAdapter);
				}
			} else {
				// For any respCode other than "1", the server message is shown and both lists keep
				// their earlier contents.
				Toast.makeText(getActivity(), respMsg, Toast.LENGTH_SHORT)
						.show();
			}
			// Runs after both a successful parse and a server error, so the pull indicator stops
			// in either case.
			lvAccept.onRefreshComplete();
			lvWait.onRefreshComplete();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
}
