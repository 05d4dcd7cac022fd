/*
 * Shows a pull-to-refresh list of ended projects with their attendance figures, where tapping a
 * row opens that project's per-month breakdown. onCreate sets the title, binds the adapter to the
 * shared list, installs the listeners and starts the first load. The adapter holds the same list
 * object, so each load changes that list in place and then notifies the adapter. Each load runs an
 * AsyncTask that fetches JSON off the main thread and rebuilds the rows in onPostExecute on the
 * main thread. A tapped row passes its projectId and subcontractorId to
 * ReportFormAttendEndProjectCountActivity.
 */
package com.miretor.gomeet.activity.attend;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.ReportAttendEndAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.ReportAttendFraData;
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

/**
 * 考勤看板-已结束工程界面
 */
public class ReportFormAttendEndProjectActivity extends BaseActivity {
	/**
	 * Built once in initView over the list below, so the shown code only clears and refills that
	 * list and never reassigns it.
	 */
	private ReportAttendEndAdapter adatper;// 适配器
	private List<ReportAttendFraData> list;
	private PullToRefreshListView listview;
	/**
	 * Empty-state hint, which is made visible only after a successful load that returned zero
	 * rows.
	 */
	private LinearLayout lin_hint_nomessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pro_end_reportformattend);

		// initView must run before setListener and loadData, because both use the listview, list
		// and adapter fields that it assigns.
		buildTitlbar();
		initView();
		setListener();
		loadData();
	}

	/* 构建头部 */
	private void buildTitlbar() {
		((TextView) findViewById(R.id.center_view)).setText("已结束工程");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	/* 初始化布局 */
	private void initView() {
		lin_hint_nomessage = (LinearLayout) findViewById(R.id.lin_hint_nomessage);
		listview = (PullToRefreshListView) findViewById(R.id.lv_listview);
		list = new ArrayList<ReportAttendFraData>();
		adatper = new ReportAttendEndAdapter(ReportFormAttendEndProjectActivity.this, list);
		listview.setAdapter(adatper);
	}

	/* 初始化监听 */
	private void setListener() {
		// Only pull-down is enabled, so each refresh fetches and replaces the whole list, with no
		// paging.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带下拉刷新头部，位置需减一
				Intent intent = new Intent(ReportFormAttendEndProjectActivity.this, ReportFormAttendEndProjectCountActivity.class);
				intent.putExtra("projectId", list.get(position - 1).getProjectId());
				intent.putExtra("subcontractorId", list.get(position - 1).getSubcontractorId());
				startActivity(intent);
			}
		});
	}

	/* 获取数据 */
	private void loadData() {
		new AsyncTask<Void, Void, String>() {
			// Each task makes its own dialog, so overlapping refreshes each show and dismiss a
			// separate one.
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(ReportFormAttendEndProjectActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					// A base-class helper fills the map with the request parameters, and this
					// endpoint is sent no others.
					putRoleIdAndCurrId(map);
					// Returns the raw response body; if any of the three exceptions below is
					// caught, the task returns null instead.
					String result = WebUtil.doGet("attendance/attendanceKanBoardEnd", map);
					return result;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}

				// A null result tells onPostExecute that the request failed, and it then shows the
				// network toast.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				System.out.println("考勤看板" + result);

				// Cleared before the result is checked; the adapter is notified below on every
				// path.
				list.clear();

				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				}
				else {
					try {

						JSONObject jsonObj = new JSONObject(result);

						// The code after this depends on respCode: 1 builds the rows, -99 stays
						// silent, and any other value shows entry.respMsg as a toast.
						int respCode = JsonUtils.getRespCode(jsonObj, ReportFormAttendEndProjectActivity.this);

						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");

						if (respCode == 1) {

							JSONArray jsonArry = jsonObj1.getJSONArray("result");
							for (int i = 0; i < jsonArry.length(); i++) {
								JSONObject jsObj = jsonArry.getJSONObject(i);
								ReportAttendFraData reportAttendFraData = new ReportAttendFraData();

								reportAttendFraData.setSubcontractorId(JsonUtils.getJsonValue(jsObj, "subcontractorId", null));
								reportAttendFraData.setProjectId(JsonUtils.getJsonValue(jsObj, "projectId", null));
								reportAttendFraData.setProjectName(JsonUtils.getJsonValue(jsObj, "projectName", null));
								reportAttendFraData.setProjectScope(JsonUtils.getJsonValue(jsObj, "projectScope", "综合组"));
								// Turns "yyyy-MM-dd" into "yyyy年M月" and drops a leading zero from
								// the month. For example, "2019-03-15" gives "2019年3月" and
								// "2019-11-02" gives "2019年11月". A missing field falls back to
								// "9999-99-99", which gives "9999年99月".
								reportAttendFraData.setStartTime(
										JsonUtils.getJsonValue(jsObj, "startTime", "9999-99-99").substring(0, 4) + "年" + (JsonUtils
												.getJsonValue(jsObj, "startTime", "9999-99-99").substring(5, 6).equals("0")
														? JsonUtils.getJsonValue(jsObj, "startTime", "9999-99-99").substring(6, 7)
																+ "月"
														: JsonUtils.getJsonValue(jsObj, "startTime", "9999-99-99").substring(5, 7)
																+ "月"));
								reportAttendFraData.setEndTime(
										JsonUtils.getJsonValue(jsObj, "endTime", "9999-99-99").substring(0, 4) + "年" + (JsonUtils
												.getJsonValue(jsObj, "endTime", "9999-99-99").substring(5, 6).equals("0")
														? JsonUtils.getJsonValue(jsObj, "endTime", "9999-99-99").substring(6, 7)
																+ "月"
														: JsonUtils.getJsonValue(jsObj, "endTime", "9999-99-99").substring(5, 7)
																+ "月"));
								
								// The counts stay as strings, default to "0" when absent, and are
								// not parsed here.
								reportAttendFraData.setWorkerCount(JsonUtils.getJsonValue(jsObj, "workerCount", "0"));
								reportAttendFraData.setTotalCount(JsonUtils.getJsonValue(jsObj, "totalCount", "0"));
								reportAttendFraData.setCardPre(JsonUtils.getJsonValue(jsObj, "cardPre", "0"));
								reportAttendFraData.setAvgWorker(JsonUtils.getJsonValue(jsObj, "avgWorker", "0"));
								reportAttendFraData.setEattCount(JsonUtils.getJsonValue(jsObj, "eattCount", "0"));
								reportAttendFraData.setHattCount(JsonUtils.getJsonValue(jsObj, "hattCount", "0"));

								list.add(reportAttendFraData);
							}
							
							// Only set on the success path, so after a failure the hint keeps
							// whatever visibility it had before.
							lin_hint_nomessage.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
							adatper.notifyDataSetChanged();
							
						}
						else {
							if (respCode != -99) {
								showToastMsgShort(jsonObj1.getString("respMsg"));
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				adatper.notifyDataSetChanged();
				// Stops the pull-to-refresh indicator on every path, including the first load
				// started from onCreate, where no pull took place.
				listview.onRefreshComplete();

			}
		}.execute();
	}

}
