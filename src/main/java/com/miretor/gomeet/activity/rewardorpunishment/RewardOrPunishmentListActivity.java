/*
 * Shows one worker's reward and penalty records as a paged pull-to-refresh list loaded from the
 * server. onCreate sets up the views and listeners and then calls loadData. Pulling down resets
 * the page counter and reloads, and pulling up requests the next page. The start and maxId fields
 * carry paging state from each response to the next request, and a successful first-page response
 * clears the list before its rows are added.
 */
package com.miretor.gomeet.activity.rewardorpunishment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.activity.notice.AddNoticeActivity;
import com.miretor.gomeet.adapter.RewardOrPunishmentListAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.RewardDetail;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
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

public class RewardOrPunishmentListActivity extends BaseActivity {

	private PullToRefreshListView listview;
	private List<RewardDetail> list;
	private RewardOrPunishmentListAdapter adapter;
	private String workerId;
	/**
	 * Page number sent with each request, where 1 is the first page; pull-down resets it to 1 and
	 * each successful response adds one.
	 */
	private int start = 1;
	/**
	 * Copied from entry.maxId of each successful response and sent back with the next request; it
	 * defaults to "0", and pull-down does not reset it.
	 */
	private String maxId = "0" ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_rewardorpunishmentlist);
		buildTitleBar();
		initView();
		initData();
		setliserner();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("奖惩记录");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void initView() {
		listview = (PullToRefreshListView) findViewById(R.id.lv_listview);
	}

	private void initData() {
		workerId = getIntent().getStringExtra("workerId");
		list = new ArrayList<RewardDetail>();
		adapter = new RewardOrPunishmentListAdapter(this, list);
		// The adapter wraps the same list that loadData clears and fills in place, which is why
		// notifyDataSetChanged is enough to redraw it.
		listview.setAdapter(adapter);
	}

	private void setliserner() {

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

			}
		});

		// 设置下拉刷新，上拉加载模式
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置上拉加载文本
		listview.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
		listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载");
		// 设置下拉刷新文本
		listview.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		listview.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
		listview.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");

		// Pull-down sets start to 1 so the next success replaces the list; pull-up reuses the
		// start value that the previous success already advanced.
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				start = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				loadData();
			}
		});
	}

	public void loadData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Taps on the list are blocked until onPostExecute re-enables it, which it does
				// before checking the result.
				listview.getRefreshableView().setClickable(false);
				listview.getRefreshableView().setEnabled(false);
			}

			@Override
			protected String doInBackground(Void... params) {
				// The request body is a single form field "json" holding the Gson-encoded
				// workerId, start and maxId, with start sent as a string, for example "1".
				Map<String, String> map = new HashMap<String, String>();
				Map<String, String> maptemp = new HashMap<String, String>();
				maptemp.put("workerId", workerId);
				maptemp.put("start", start + "");
				maptemp.put("maxId", maxId);
				map.put("json", new Gson().toJson(maptemp));
				try {
					return WebUtil.doPost(
							"rewardsPenalties/worker/queryRpListByWorkerId", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A protocol or I/O failure is printed and returns null, which onPostExecute turns
				// into a network-error toast.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				listview.getRefreshableView().setClickable(true);
				listview.getRefreshableView().setEnabled(true);
				System.out.println("奖惩记录列表"+result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// entry is fetched before respCode is tested, so a reply without it ends
						// in a caught JSONException, and the list is left unchanged.
						JSONObject jsonObj1 = jsonObj
								.getJSONObject("entry");
						if (respCode == 1) {
							// The first page clears the old rows and later pages append. For
							// example, start 1 clears, stores maxId and sets start to 2, so the
							// next pull-up asks for page 2.
							if(start == 1){
								list.clear();
							}
							maxId = JsonUtils.getJsonValue(jsonObj1, "maxId", "0");
							start = start + 1;
							JSONArray jsonArray = jsonObj1
									.getJSONArray("result");
							for (int i = 0, len = jsonArray.length(); i < len; i++) {
								JSONObject jobjItem = jsonArray
										.getJSONObject(i);
								RewardDetail item = new RewardDetail();
								item.setProjectId(JsonUtils.getJsonValue(jobjItem, "projectId", null));
								item.setProjectName(JsonUtils.getJsonValue(jobjItem, "projectName", null));
								item.setRecordTime(JsonUtils.getJsonValue(jobjItem, "recordTime", null));
								item.setRoleid(JsonUtils.getJsonValue(jobjItem, "roleid", null));
								item.setCreateId(JsonUtils.getJsonValue(jobjItem, "createId", null));
								item.setNature(JsonUtils.getJsonValue(jobjItem, "nature", null));
								item.setRemark(JsonUtils.getJsonValue(jobjItem, "remark", null));
								item.setRewardsId(JsonUtils.getJsonValue(jobjItem, "rewardsId", null));
								// 录入人只显示首字
								item.setCreateName(JsonUtils.getJsonValue(jobjItem, "createName", "***").substring(0,1)+"**");
								list.add(item);
							}
							adapter.notifyDataSetChanged();
						} else {
							showToastMsgShort(jsonObj1.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Called after the null, success, error-code and caught-JSON-error paths, so the
				// pull-to-refresh spinner stops in each case.
				listview.onRefreshComplete();
			}
		}.execute();
	}

	/**
	 * Dispatches clicks by view id. The two radio buttons show or hide the list, the right title
	 * view opens AddNoticeActivity, and any other id is ignored.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
			case R.id.rbtn_myac_put_left:
				listview.setVisibility(View.VISIBLE);
				break;
			case R.id.rbtn_myac_put_right:
				listview.setVisibility(View.GONE);
				break;
			case R.id.right_view:
				openActivity(AddNoticeActivity.class);
				break;
		}
	}

}
