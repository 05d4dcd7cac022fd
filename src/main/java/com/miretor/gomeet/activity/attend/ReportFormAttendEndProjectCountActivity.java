/*
 * Shows month-by-month attendance rows for one ended project, chosen by the projectId and
 * subcontractorId extras passed in, and opens a team view for a tapped month. onCreate reads the
 * extras in initData before loadData runs, so both ids are set when the background request reads
 * them. Each load fetches JSON in an AsyncTask. On a success code it replaces the contents of the
 * list the adapter shares and then notifies the adapter. Each row carries a "yyyyMM" month, which
 * the click handler splits into numeric year and month extras for ReportAttendProTeamActivity,
 * with isProjectStop set to true.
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
import com.miretor.gomeet.adapter.ReportAttendEndCountAdapter;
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
 * 考勤看板-已结束工程项目考勤统计界面
 */
public class ReportFormAttendEndProjectCountActivity extends BaseActivity {
	private ReportAttendEndCountAdapter adatper;// 适配器
	private List<ReportAttendFraData> list;
	private PullToRefreshListView listview;
	private LinearLayout lin_hint_nomessage;

	/**
	 * Copied from the launching intent; getStringExtra yields null when an extra is missing, and
	 * the value is put into the query map as it is.
	 */
	private String projectId, subcontractorId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pro_end_reportformattend_count);

		buildTitlbar();
		initView();
		// Must run before loadData, whose background task reads projectId and subcontractorId.
		initData();
		setListener();
		loadData();
	}

	private void initData() {
		Intent intent = getIntent();
		projectId = intent.getStringExtra("projectId");
		subcontractorId = intent.getStringExtra("subcontractorId");
	}

	/* 构建头部 */
	private void buildTitlbar() {
		((TextView) findViewById(R.id.center_view)).setText("已结束工程项目考勤统计");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	/* 初始化布局 */
	private void initView() {
		lin_hint_nomessage = (LinearLayout) findViewById(R.id.lin_hint_nomessage);
		listview = (PullToRefreshListView) findViewById(R.id.lv_listview);
		list = new ArrayList<ReportAttendFraData>();
		adatper = new ReportAttendEndCountAdapter(ReportFormAttendEndProjectCountActivity.this, list);
		listview.setAdapter(adatper);
	}

	/* 初始化监听 */
	private void setListener() {
		// Only pull-down is enabled, so each refresh fetches the whole monthly list again.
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
				// position counts the pull-to-refresh header row, so subtracting one maps the tap
				// onto the list index.
				ReportAttendFraData item = list.get(position - 1);
				Intent intent = new Intent(ReportFormAttendEndProjectCountActivity.this, ReportAttendProTeamActivity.class);
				intent.putExtra("projectId", item.getProjectId());
				intent.putExtra("subcontractorId", item.getSubcontractorId());
				// month 形如 yyyyMM，月份去掉前导零
				intent.putExtra("mYear", Integer.parseInt(item.getMonth().substring(0, 4)));
				intent.putExtra("mMonth",
						Integer.parseInt(
								item.getMonth().substring(item.getMonth().substring(4, 5).equals("0") ? 5 : 4, 6)));
				// Always true when launched from this screen.
				intent.putExtra("isProjectStop", true);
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
				mDialog = new MyLoadingDialog(ReportFormAttendEndProjectCountActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					putRoleIdAndCurrId(map);
					// Narrows the monthly query to the project and subcontractor picked on the
					// previous screen.
					map.put("projectId", projectId);
					map.put("subcontractorId", subcontractorId);
					String result = WebUtil.doGet("attendance/attendanceKanBoardEndByMonth", map);
					return result;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}

				// A null result tells onPostExecute the request failed, and it shows the network
				// toast.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				System.out.println("考勤看板" + result);

				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				}
				else {
					try {

						JSONObject jsonObj = new JSONObject(result);

						// Taken before "entry" is read; a missing "entry" throws JSONException and
						// the old rows are kept.
						int respCode = JsonUtils.getRespCode(jsonObj, ReportFormAttendEndProjectCountActivity.this);

						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");

						if (respCode == 1) {
							// Cleared only when respCode is 1, so a network error, a JSON error or
							// an error code keeps the rows already shown.
							list.clear();
							
							JSONArray jsonArry = jsonObj1.getJSONArray("result");
							for (int i = 0; i < jsonArry.length(); i++) {
								JSONObject jsObj = jsonArry.getJSONObject(i);
								ReportAttendFraData reportAttendFraData = new ReportAttendFraData();

								reportAttendFraData.setSubcontractorId(JsonUtils.getJsonValue(jsObj, "subcontractorId", null));
								reportAttendFraData.setProjectId(JsonUtils.getJsonValue(jsObj, "projectId", null));
								reportAttendFraData.setProjectName(JsonUtils.getJsonValue(jsObj, "projectName", null));
								reportAttendFraData.setProjectScope(JsonUtils.getJsonValue(jsObj, "projectScope", "综合组"));
								// A missing month falls back to "999999", which the click handler
								// parses as year 9999 and month 99.
								reportAttendFraData.setMonth(JsonUtils.getJsonValue(jsObj, "month", "999999"));
								// Same date shortening as the count fields below it: "2019-03-15"
								// gives "2019年3月", while "2019-11-02" keeps both month digits as
								// "2019年11月".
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
								// The counts stay as strings and default to "0" when the field is
								// absent.
								reportAttendFraData.setWorkerCount(JsonUtils.getJsonValue(jsObj, "workerCount", "0"));
								reportAttendFraData.setTotalCount(JsonUtils.getJsonValue(jsObj, "totalCount", "0"));
								reportAttendFraData.setCardPre(JsonUtils.getJsonValue(jsObj, "cardPre", "0"));
								reportAttendFraData.setAvgWorker(JsonUtils.getJsonValue(jsObj, "avgWorker", "0"));
								reportAttendFraData.setEattCount(JsonUtils.getJsonValue(jsObj, "eattCount", "0"));
								reportAttendFraData.setHattCount(JsonUtils.getJsonValue(jsObj, "hattCount", "0"));

								list.add(reportAttendFraData);
							}
							
							// Only set on the success path; the hint shows when the server
							// returned an empty result array.
							lin_hint_nomessage.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
							adatper.notifyDataSetChanged();
							
						}
						else {
							if (respCode != -99) {
								// Non-success codes other than -99 show the server's respMsg, read
								// from entry, as a toast; -99 shows nothing here.
								showToastMsgShort(jsonObj1.getString("respMsg"));
							}
						}

						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs on every path, so the list redraws even when only an error toast was shown.
				adatper.notifyDataSetChanged();
				// Ends the pull-to-refresh indicator whatever the outcome, including after the
				// first load from onCreate.
				listview.onRefreshComplete();

			}
		}.execute();
	}

}
