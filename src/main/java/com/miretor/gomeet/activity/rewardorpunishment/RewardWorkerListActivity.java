/*
 * Shows a paged list of workers fetched from the backend, with pull-down to reload from the first
 * page and pull-up to append the next page. onCreate binds the adapter to the shared list,
 * registers the listeners and then starts the first load. Each load posts the current page and
 * maxId, and a successful answer advances the page and fills the list in place. Tapping a row
 * opens RewardBadListActivity for that worker, and a static flag makes onResume reload from page
 * one.
 */
package com.miretor.gomeet.activity.rewardorpunishment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.activity.notice.AddNoticeActivity;
import com.miretor.gomeet.adapter.RewardWorkerListAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.BadWorker;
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

public class RewardWorkerListActivity extends BaseActivity {
	private PullToRefreshListView listview;
	private List<BadWorker> list;
	private RewardWorkerListAdapter adapter;
	/**
	 * Page number sent to the server, starting at 1. Each successful load increments it, and
	 * resetting it to 1 makes the next answer replace the list rather than extend it.
	 */
	private int start = 1;
	/**
	 * Cursor echoed back on every request and replaced by the answer's maxId, with "0" as the
	 * default.
	 */
	private String maxId = "0";

	/**
	 * Static, so other code can flag a reload before this screen resumes; onResume clears it after
	 * starting the reload.
	 */
	public static boolean isNeedFresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_rewardworkerlist);
		buildTitleBar();
		initView();
		initData();
		setliserner();
		loadData();
	}

	protected void onResume() {
		super.onResume();
		if (isNeedFresh) {
			start = 1;
			loadData();
			isNeedFresh = false;
		}
	};

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("问题工人");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void initView() {
		listview = (PullToRefreshListView) findViewById(R.id.lv_listview);
	}

	private void initData() {
		list = new ArrayList<BadWorker>();
		adapter = new RewardWorkerListAdapter(this, list);
		listview.setAdapter(adapter);
	}

	private void setliserner() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(RewardWorkerListActivity.this, RewardBadListActivity.class);
				// Row positions run one ahead of the list indices, so the first data row arrives
				// as position 1 and maps to list index 0.
				i.putExtra("workerId", list.get(position-1).getWorkerId());
				startActivity(i);
			}
		});

		// BOTH enables both gestures; the proxies below label the footer (false, true) and the
		// header (true, false) separately.
		listview.setMode(PullToRefreshBase.Mode.BOTH);

		listview.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
		listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载");
		listview.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		listview.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
		listview.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				start = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉刷新
				loadData();
			}
		});
	}

	/**
	 * 从后端拉数据
	 */
	public void loadData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
				// The list is disabled while a request runs, so taps cannot index it while it is
				// cleared or extended; onPostExecute re-enables it on every path.
				listview.getRefreshableView().setClickable(false);
				listview.getRefreshableView().setEnabled(false);
			};

			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("maxId", maxId);
					map.put("start", String.valueOf(start));
					return WebUtil.doPost("rewardsPenalties/night/queryNightBlackListWorkerV1", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			};

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				listview.getRefreshableView().setClickable(true);
				listview.getRefreshableView().setEnabled(true);
				System.out.println("新的问题工人列表" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// 1 意味着请求成功
						int respCode = getRespCode(jsonObj);
						// Read before the respCode check because both branches use entry; a
						// missing entry throws JSONException, which is only logged.
						JSONObject jobjEntry = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							// 如果是第一次请求，则先清空list集合
							if (start == 1) {
								list.clear();
							}
							maxId = JsonUtils.getJsonValue(jobjEntry, "maxId", "0");
							// Example: after the first answer start becomes 2, so a pull-up
							// requests page 2 and its rows are appended; a pull-down sets start
							// back to 1, and the next answer clears the list first.
							start++;
							JSONArray jarrResult = jobjEntry.getJSONArray("result");
							int len = jarrResult.length();
							for (int i = 0; i < len; i++) {
								JSONObject jobjItem = jarrResult.getJSONObject(i);
								BadWorker item = new BadWorker();

								item.setBadCount(JsonUtils.getJsonValue(jobjItem,"badCount", "0"));
								item.setWorkerId(JsonUtils.getJsonValue(jobjItem,"workerId", null));
								item.setSacnnerTime(JsonUtils.getJsonValue(jobjItem, "sacnnerTime", null));
								item.setIdimage(JsonUtils.getJsonValue(jobjItem, "idimage", null));
								item.setName(JsonUtils.getJsonValue(jobjItem, "name", null));

								list.add(item);
							}
							adapter.notifyDataSetChanged();
							// If nothing is in the list after a successful answer, the screen
							// closes.
							if (list.size() == 0) {
								RewardWorkerListActivity.this.finish();
							}

						} else {
							showToastMsgShort(jobjEntry.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Reached for every answer, a failed or unparsable one too, so the pull always ends.
				listview.onRefreshComplete();
			};
		}.execute();
	}

	/**
	 * Only right_view is handled, opening AddNoticeActivity; other ids fall through the switch.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.right_view:
			openActivity(AddNoticeActivity.class);
			break;
		}
	}
}
