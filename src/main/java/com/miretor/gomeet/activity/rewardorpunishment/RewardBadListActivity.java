/*
 * Shows a paged list of one worker's bad-review records fetched from the server, and lets the user
 * post one of two actions on that worker. onCreate finds the views, attaches the adapter and the
 * pull-to-refresh listeners, then calls loadData once. Pulling down resets paging and reloads, and
 * pulling up fetches the next page. loadData keeps start, maxId and isTeamLeader between calls,
 * and relieveContract later sends the isTeamLeader value that loadData stored. On success,
 * saveWorker and relieveContract both set RewardWorkerListActivity.isNeedFresh and close the
 * screen.
 */
package com.miretor.gomeet.activity.rewardorpunishment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.RewardBadListAdapter;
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

public class RewardBadListActivity extends BaseActivity {

	private PullToRefreshListView listview;
	private List<RewardDetail> list;
	private RewardBadListAdapter adapter;
	private String workerId;
	/**
	 * Page number sent to the server, where 1 means the first page; pull-down resets it to 1 and
	 * each successful load adds one.
	 */
	private int start = 1;
	/**
	 * Taken from entry.maxId of the last successful response and sent back with the next request;
	 * it is "0" until a response arrives, and pull-down resets start but leaves this value as it
	 * is.
	 */
	private String maxId = "0";
	/**
	 * Overwritten from entry.isTeamLeader by each successful loadData and forwarded by
	 * relieveContract; it is "0" until the first successful load.
	 */
	private String isTeamLeader = "0";
	private boolean needHintBottom = false;
	private TextView tvSaveWorker,tvExitWorker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_rewardbadlist);
		buildTitleBar();
		initView();
		// initData must run after initView because it attaches the adapter to the list found
		// there; loadData comes last so the list and adapter exist before any response arrives.
		initData();
		setliserner();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("差评记录");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void initView() {
		 tvSaveWorker = (TextView) findViewById(R.id.tv_saveworker);
		 tvExitWorker = (TextView) findViewById(R.id.tv_exitworker);
		listview = (PullToRefreshListView) findViewById(R.id.lv_listview);
	}

	private void initData() {
		Intent intent = getIntent();
		workerId = intent.getStringExtra("workerId");
		needHintBottom = intent
				.getBooleanExtra("needHintBottom", false);
		// When the caller passes needHintBottom as true, the bottom hint block and its divider are
		// hidden; the default false leaves them visible.
		if (needHintBottom) {
			findViewById(R.id.lin_hint_bottom).setVisibility(View.GONE);
			findViewById(R.id.tv_divider).setVisibility(View.GONE);
		}
		// The adapter is built on this same list instance, and loadData changes it in place before
		// notifying the adapter, so the field must not be reassigned.
		list = new ArrayList<RewardDetail>();
		adapter = new RewardBadListAdapter(this, list);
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

		// Pull-down sets start back to 1 so the next successful response clears the list first;
		// pull-up keeps start, which the previous success already moved to the next page.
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
				// The list is disabled while the request is in flight; onPostExecute re-enables it
				// before checking the result, so this also happens when the result is null.
				listview.getRefreshableView().setClickable(false);
				listview.getRefreshableView().setEnabled(false);
			}
			@Override
			protected String doInBackground(Void... params) {
				try {
					// The paging values are sent as one Gson-encoded JSON string under the single
					// form key "json"; for example, a start of 2 is sent as "start":"2" inside
					// that string.
					Map<String, String> map = new HashMap<String, String>();
					Map<String, String> maptemp = new HashMap<String, String>();
					maptemp.put("workerId", workerId);
					maptemp.put("start", start + "");
					maptemp.put("maxId", maxId);
					map.put("json", new Gson().toJson(maptemp));
					return WebUtil.doPost(
							"rewardsPenalties/worker/queryBadRpListByWorkerId", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A protocol or I/O failure is only printed and returns null, which onPostExecute
				// reports with a network-error toast.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				listview.getRefreshableView().setClickable(true);
				listview.getRefreshableView().setEnabled(true);
				System.out.println("问题工人差评列表"+result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// entry is read before respCode is checked, so a response without it
						// throws JSONException, which is only printed, and the list stays
						// unchanged.
						JSONObject jsonObj1 = jsonObj
								.getJSONObject("entry");
						if (respCode == 1) {
							// Only the first page replaces the contents, and later pages are
							// appended. For example, the first load with start 1 clears the list,
							// stores maxId and sets start to 2; a pull-up then sends start 2 and
							// appends its rows.
							if(start == 1){
								list.clear();
							}
							maxId = JsonUtils.getJsonValue(jsonObj1, "maxId", "0");
							start = start + 1;
							JSONArray jsonArray = jsonObj1
									.getJSONArray("result");
							isTeamLeader=JsonUtils.getJsonValue(jsonObj1, "isTeamLeader", null);
							for (int i = 0, len = jsonArray.length(); i < len; i++) {
								JSONObject jobjItem = jsonArray
										.getJSONObject(i);
								RewardDetail item = new RewardDetail();
								item.setProjectId(JsonUtils.getJsonValue(jobjItem,"projectId",null));
								item.setProjectName(JsonUtils.getJsonValue(jobjItem,"projectName",null));
								item.setRecordTime(JsonUtils.getJsonValue(jobjItem,"recordTime",null));
								item.setRoleid(JsonUtils.getJsonValue(jobjItem,"roleid",null));
								item.setCreateId(JsonUtils.getJsonValue(jobjItem,"createId",null));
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
				// Reached after the null-result, success, error-code and caught-JSON-error paths,
				// so the refresh indicator stops in each of them.
				listview.onRefreshComplete();
			}
		}.execute();
	}

	/**
	 * Posts workerId as a plain form field, not wrapped in "json", to the night blacklist status
	 * endpoint. A loading dialog is shown, and the list and both action buttons stay blocked until
	 * the reply arrives.
	 */
	public void saveWorker() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(RewardBadListActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
				listview.getRefreshableView().setClickable(false);
				listview.getRefreshableView().setEnabled(false);
				// Both buttons are made unclickable so neither action can start again while this
				// request is pending; onPostExecute restores them before it looks at the result.
				tvSaveWorker.setClickable(false);
                tvExitWorker.setClickable(false);
			}
			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("workerId", workerId);
					return WebUtil.doPost(
							"rewardsPenalties/night/updateNightBlacklistStatusV1", map);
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
				listview.getRefreshableView().setClickable(true);
				listview.getRefreshableView().setEnabled(true);
				tvSaveWorker.setClickable(true);
				tvExitWorker.setClickable(true);
				mDialog.dismiss();
				System.out.println("保留工人"+result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1 = jsonObj
								.getJSONObject("entry");
						if (respCode == 1) {
							showToastMsgShort("保留工人成功");
							// On success the static flag is set and then the screen closes; on a
							// failure code the screen stays open and shows entry.respMsg.
							RewardWorkerListActivity.isNeedFresh = true ;
							finish();
						} else {
							showToastMsgShort(jsonObj1.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/** 工人退场 */
	protected void relieveContract() {
		// Sends workerId together with the isTeamLeader value from the last successful loadData.
		// Success is handled as in saveWorker: a toast, the isNeedFresh flag, then finish.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(RewardBadListActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
				listview.getRefreshableView().setClickable(false);
				listview.getRefreshableView().setEnabled(false);
				tvSaveWorker.setClickable(false);
				tvExitWorker.setClickable(false);
			}
			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("workerId", workerId);
					map.put("isTeamLeader", isTeamLeader);
					return WebUtil.doPost("worker/relieveContractV1", map);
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
				mDialog.dismiss();
				listview.getRefreshableView().setClickable(true);
				listview.getRefreshableView().setEnabled(true);
				tvSaveWorker.setClickable(true);
				tvExitWorker.setClickable(true);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					JSONObject jo;
					try {
						jo = new JSONObject(result);
						int respCode = getRespCode(jo);
						JSONObject jsonObj1 = jo
								.getJSONObject("entry");
						if (respCode == 1) {
							showToastMsgShort("退场工人成功");
							RewardWorkerListActivity.isNeedFresh = true ;
							finish();
						} else {
							showToastMsgShort(jsonObj1.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/** 退场 */
	private void workerExit() {
		// Only the confirm button calls relieveContract; the cancel button is given no listener,
		// so it posts nothing.
		showCustomAlertDialog("是否确认工人退场？", "确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						relieveContract();
					}
				}, "取消", null);
	}

	/**
	 * Dispatches the two action buttons by view id, and any other id does nothing. The exit action
	 * first goes through a confirmation dialog, while the keep action posts at once.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
			case R.id.tv_saveworker:
				saveWorker();
				break;
			case R.id.tv_exitworker:
				workerExit();
				break;
		}
	}


}
