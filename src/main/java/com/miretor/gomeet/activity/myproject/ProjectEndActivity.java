/*
 * Shows a pull-to-refresh list of sub-projects fetched for the user's role. initData runs a GET on
 * an AsyncTask: the company role uses companyProjectlistV2, and every other role uses the
 * subcontractor list endpoint. SetJosonData parses auditList into the list the adapter shares, and
 * onPostExecute then ends the refresh. A pull-down and onCreate both trigger the same load, and
 * tapping a row opens one of two detail screens depending on the role.
 */
package com.miretor.gomeet.activity.myproject;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.ProjectAuditListAdapter2;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.SubProjectData;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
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

public class ProjectEndActivity extends BaseActivity {
	/**
	 * Set in initView and read inside doInBackground, so initView must run before the first
	 * initData.
	 */
	private String					roleId;
	private PullToRefreshListView	listView;
	private ProjectAuditListAdapter2		adapter;
	/**
	 * Owned jointly with the adapter; it is mutated in place and then notified, never replaced.
	 */
	private List<SubProjectData>	list;
	private LinearLayout lin_hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_accept_project_end);
		buildTitleBar();
		initView();
		initData();
	}

	private void buildTitleBar() {
		TextView tvTitle = (TextView) findViewById(R.id.center_view);
		tvTitle.setText("已结束工程");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void initData() {
		// The GET runs off the main thread; each caught exception is printed, and the task returns
		// null.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("roleId", User.getInstance().getRoleId());
					putRoleIdAndCurrId(map);
					// The contractor-child branch and the default branch request the same path, so
					// only the company role gets a different list.
					if (roleId.equals(CodeContants.RODEID_COMPANY))
						return WebUtil.doGet("subproject/companyProjectlistV2", map);
					else if (roleId.equals(CodeContants.RODEID_CONTRACTOR_CHILD))
						return WebUtil.doGet("subproject/subcontract/subcontractorProjectlistV2", map);
					else
						return WebUtil.doGet("subproject/subcontract/subcontractorProjectlistV2", map);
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
				if (!TextUtils.isEmpty(result)) {
					if (JsonUtils.getState(result, ProjectEndActivity.this)) {
						SetJosonData(result);
					}
				} else {
					showToastMsgShort("网络异常,请保持网络畅通");
				}
				// Runs for every result, including empty ones, so the pull spinner stops even when
				// parsing threw.
				listView.onRefreshComplete();
			}
		}.execute();
	}

	private void initView() {
		roleId = User.getInstance().getRoleId();
		lin_hint = (LinearLayout) findViewById(R.id.lin_hint_nomessage);
		listView = (PullToRefreshListView) findViewById(R.id.lv_listview);
		list = new ArrayList<SubProjectData>();
		adapter = new ProjectAuditListAdapter2(this, list);
		listView.setAdapter(adapter);
		// Only pulling from the top is enabled, so the whole list is reloaded each time and there
		// is no paging.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				initData();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The refreshable list counts a header row ahead of the data, so tapped position 1
				// maps to list index 0.
				SubProjectData mSubProjectData = list.get(position - 1);
				Intent intent;
				// The contractor-child role opens ProjectDetailAuthorityActivity; every other role
				// opens AcceptProjectActivity, with the same three extras.
				if (roleId.equals(CodeContants.RODEID_CONTRACTOR_CHILD)) {
					intent = new Intent(ProjectEndActivity.this, ProjectDetailAuthorityActivity.class);
				} else {
					intent = new Intent(ProjectEndActivity.this, AcceptProjectActivity.class);
				}
				intent.putExtra("subProjectId", mSubProjectData.getSubProjectId());
				intent.putExtra("projectId", mSubProjectData.getProjectId());
				intent.putExtra("undertakeMonitor", mSubProjectData.getUndertakeMonitor());
				startActivity(intent);
			}
		});
	}

	/**
	 * Replaces the list contents and refreshes the adapter. A JSONException skips
	 * onRefreshComplete here; the caller completes the pull refresh afterwards.
	 */
	private void SetJosonData(String response) {
		try {
			JSONObject jsonObj = new JSONObject(response);
			int respCode = getRespCode(jsonObj);
			JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
			// respMsg is read before respCode is checked, so a reply lacking it throws even on
			// success.
			String respMsg = jsonObj1.getString("respMsg");

			if (1 == respCode) {
				list.clear();
				// A null or absent auditList leaves the cleared list empty, which then shows the
				// no-data hint.
				if (!jsonObj1.isNull("auditList")) {
					JSONArray ja = jsonObj1.getJSONArray("auditList");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jsObj = ja.getJSONObject(i);
						SubProjectData mSubProjectData = new SubProjectData();
						mSubProjectData.setProjectName(jsObj.getString("projectName"));
						mSubProjectData.setSubProjectId(jsObj.getString("subProjectId"));
						mSubProjectData.setProjectId(jsObj.getString("projectId"));
						mSubProjectData.setContractNanme(JsonUtils.getJsonValue(jsObj, "contractName", "暂无"));
						// newSubprojects, undertakeMonitor, approvalState and projectCode are
						// required; a missing one throws and stops the loop.
						mSubProjectData.setNewSubprojects(jsObj.getInt("newSubprojects"));
						// The count is kept as a string and defaults to "0".
						mSubProjectData.setSubcontractorNumber(JsonUtils.getJsonValue(jsObj, "countSubcontractorNumber", "0"));
						mSubProjectData.setParContractName(JsonUtils.getJsonValue(jsObj, "parContractName", "暂无"));
						if (!jsObj.isNull("projectPay")) {
							mSubProjectData.setProjectPay(jsObj.getDouble("projectPay"));
						} else {
							mSubProjectData.setProjectPay(0.0);
						}
						mSubProjectData.setUndertakeMonitor(jsObj.getString("undertakeMonitor"));
						mSubProjectData.setSubProjectState(jsObj.getString("subProjectState"));
						mSubProjectData.setApprovalState(jsObj.getString("approvalState"));
						mSubProjectData.setProjectScope(JsonUtils.getJsonValue(jsObj, "projectScope", "无"));
						mSubProjectData.setProjectCode(jsObj.getString("projectCode"));
						list.add(mSubProjectData);
					}
				}
				adapter.notifyDataSetChanged();
                if(list.size()>0){
                	lin_hint.setVisibility(View.GONE);
                }else{
                	lin_hint.setVisibility(View.VISIBLE);
                }
			} else {
				showToastMsgShort(respMsg);
			}
			listView.onRefreshComplete();
		} catch (JSONException e) {
			e.printStackTrace();
			// Rows added before the failing item stay in the list, so the adapter is notified to
			// show them.
			adapter.notifyDataSetChanged();
		}

	}

}
