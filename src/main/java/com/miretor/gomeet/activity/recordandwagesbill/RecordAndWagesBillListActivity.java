/*
 * Lists the projects with signatures waiting on workers. Each project is a group in an expandable
 * list, and its children are workers with workload and pay counts, totals and date ranges.
 * onResume and the pull-down gesture both call loadData, which posts with no parameters in the
 * background and, on code 1, rebuilds the list that the adapter from initView reads. After a
 * load's reply parses, the screen closes itself if no project is left in the list.
 */
package com.miretor.gomeet.activity.recordandwagesbill;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.miretor.gomeet.adapter.RecordAndWagesBillBaseExpAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.RecordAndWagesData;
import com.miretor.gomeet.domain.RecordAndWagesItemData;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待工人确认的合并工资单列表
 */
public class RecordAndWagesBillListActivity extends BaseActivity implements OnRefreshListener<ExpandableListView> {

	private PullToRefreshExpandableListView explistview = null;
	private RecordAndWagesBillBaseExpAdapter expAdapter;
	/**
	 * Shared with expAdapter; it is cleared and refilled in place, never replaced.
	 */
	private List<RecordAndWagesData> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recordandwagesbilllist);
		buildTitle();
		initView();
		setListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	private void buildTitle() {
		final TextView center_view = (TextView) findViewById(R.id.center_view);
		center_view.setText("待处理签字");
		final View right_view = findViewById(R.id.right_view);
		right_view.setVisibility(View.INVISIBLE);
	}

	public void initView() {
		explistview = (PullToRefreshExpandableListView) findViewById(R.id.main_expandablelistview);
		// A null indicator removes the default expand arrow from each group row.
		explistview.getRefreshableView().setGroupIndicator(null);
		list = new ArrayList<RecordAndWagesData>();
		expAdapter = new RecordAndWagesBillBaseExpAdapter(RecordAndWagesBillListActivity.this, list);
		explistview.getRefreshableView().setAdapter(expAdapter);
	}

	private void setListener() {
		// The activity itself is the listener; its onRefresh below just reloads.
		explistview.setOnRefreshListener(this);
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		loadData();
	}

	public void loadData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				String response = null;
				try {
					// The request carries no parameter map.
					response = WebUtil.doPost("workload/combinedSignature/queryNeedSignInfoV2", null);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return response;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("记工单工资单合并列表" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
					explistview.onRefreshComplete();
				} else {
					try {
						JSONObject json = new JSONObject(result);
						// getInt throws if respCode is missing, which skips the refresh-complete
						// call and the empty check.
						int code = json.getInt("respCode");
						json = json.getJSONObject("entry");
						if (code == 1) {
							list.clear();
							JSONArray array = json.getJSONArray("result");
							for (int i = 0, len = array.length(); i < len; i++) {
								JSONObject jobj = array.getJSONObject(i);
								RecordAndWagesData data = new RecordAndWagesData();
								data.setProjectId(JsonUtils.getJsonValue(jobj, "projectId", null));
								data.setProjectName(JsonUtils.getJsonValue(jobj, "projectName", null));
								data.setSignTotalCount(JsonUtils.getJsonValue(jobj, "signTotalCount", "0"));
								// Each project's workers become its child rows, handed to the
								// group through setList_child.
								JSONArray jsonArrayWorkers = jobj.getJSONArray("workerList");
								List<RecordAndWagesItemData> listi = new ArrayList<RecordAndWagesItemData>();
								for (int j = 0, lenp = jsonArrayWorkers.length(); j < lenp; j++) {
									JSONObject jobjWorkerItem = jsonArrayWorkers.getJSONObject(j);
									RecordAndWagesItemData rawid = new RecordAndWagesItemData();
									rawid.setWorkerId(JsonUtils.getJsonValue(jobjWorkerItem, "workerId", null));
									rawid.setName(JsonUtils.getJsonValue(jobjWorkerItem, "name", null));
									rawid.setWorkerSignCount(JsonUtils.getJsonValue(jobjWorkerItem, "workerSignCount", null));
									rawid.setWorkloadLatestTime(JsonUtils.getJsonValue(jobjWorkerItem, "workloadLatestTime", null));
									rawid.setWorkloadEarliestTime(JsonUtils.getJsonValue(jobjWorkerItem, "workloadEarliestTime", null));
									// Money totals and counts default to "0", while the names, ids
									// and times default to null.
									rawid.setWorkloadTotalMoney(JsonUtils.getJsonValue(jobjWorkerItem, "workloadTotalMoney", "0"));
									rawid.setWorkloadCount(JsonUtils.getJsonValue(jobjWorkerItem, "workloadCount", "0"));
									rawid.setPayLatestTime(JsonUtils.getJsonValue(jobjWorkerItem, "payLatestTime", null));
									rawid.setPayEarliestTime(JsonUtils.getJsonValue(jobjWorkerItem, "payEarliestTime", null));
									rawid.setPayTotalMoney(JsonUtils.getJsonValue(jobjWorkerItem, "payTotalMoney", "0"));
									rawid.setPayCount(JsonUtils.getJsonValue(jobjWorkerItem, "payCount", "0"));
									listi.add(rawid);
								}
								data.setList_child(listi);
								list.add(data);
							}
							expAdapter.notifyDataSetChanged();
						} else {
							showToastMsgShort(json.getString("respMsg"));
						}
						// Stops the refresh spinner on both success and error codes, but not after
						// a JSON error.
						explistview.onRefreshComplete();
						// This check runs on both the code 1 path and the error path: an error on
						// the first load leaves the list empty and closes the screen, while an
						// error after earlier rows leaves them and keeps it open. A null response
						// never reaches here, so a network failure does not close it.
						if (list.size() == 0) {
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}.execute();
	}

}
