/*
 * Lists one worker's past jobs in a pull-to-refresh list, following the same flow as the training
 * record screen: the worker id comes from the launching intent, onCreate triggers the first load
 * and each pull from the top reloads everything. A background GET returns JSON whose entries
 * become WorkExprenceData rows, with the start and end dates reformatted and a job without an end
 * date marked as ongoing, before the adapter redraws. The rows list is shared between loadData,
 * which rewrites it, and the adapter, which reads it.
 */
package com.miretor.gomeet.activity.myworker.workerotherinfo;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.basequickadapter.BaseAdapterHelper;
import com.miretor.gomeet.adapter.basequickadapter.QuickAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.WorkExprenceData;
import com.miretor.gomeet.utils.DateToStringUtils;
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

public class WorkExperienceDetailActivity extends BaseActivity {

    private  LinearLayout  lin_hint_nomessage; //没有消息的提示
	private PullToRefreshListView listView;
	private QuickAdapter<WorkExprenceData> mAdapter;
    /**
     * Rows for mAdapter, cleared and refilled in place by loadData.
     */
    private List<WorkExprenceData> moduleBeans;
    private String workerId;  //工人id


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_work_experience_detail);
        buildTitlbar();
        initView();
        // initView must precede initListener and initData must precede loadData, since the
        // listener needs the list view and the request needs workerId.
        initData();
        initListener();
        loadData();
	}

	private void initListener() {

		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});

	}

    private void initData() {

        Intent intent = getIntent();

        workerId = intent.getStringExtra("workerId");

    }

    private void buildTitlbar() {
		TextView centerView = (TextView) findViewById(R.id.center_view);
		centerView.setText("工作经历详情");
		View rightView = findViewById(R.id.right_view);
		rightView.setVisibility(View.INVISIBLE);
	}

	private void initView() {
        lin_hint_nomessage = (LinearLayout) findViewById(R.id.lin_hint_nomessage);
		listView = (PullToRefreshListView) findViewById(R.id.lv_listview);
		initAdaper();
	}

	private void initAdaper() {

		moduleBeans = new ArrayList<WorkExprenceData>();
		if (mAdapter == null) {
			mAdapter = new QuickAdapter<WorkExprenceData>(this, R.layout.list_item_work_experience_detail, moduleBeans) {
				@Override
				protected void convert(BaseAdapterHelper helper, WorkExprenceData item) {
					// Each label is written into the row text itself; the on-site period joins the
					// two formatted dates with "~", so a job without an end date shows its start
					// followed by "~至今".
					helper.setText(R.id.tv_jobtype, "工种：" + item.getJobName())
							.setText(R.id.tv_WorkUnit, "工作单位：" + item.getCompanyName())
							.setText(R.id.tv_address, "工地名称：" + item.getProjectName())
							.setText(R.id.tv_onTime, "在场时间：" + item.getStartTimeStr() + "~" + item.getEndTimeStr());

				}
			};
			listView.setAdapter(mAdapter);
		}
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
				try {

					Map<String, String> map = new HashMap<String, String>();
					map.put("workerId", workerId);

					// Only workerId is sent; a caught exception makes the task return null, which
					// onPostExecute reports as a network error.
					return WebUtil.doGet("worker/record/queryWorkerRecord", map);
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
				System.out.println("工人工作经历列表" + result);

                if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
					listView.onRefreshComplete();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");

						// entry is needed even in an error reply, because the else branch takes
						// its respMsg for the toast.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
                            JSONArray jsonArray;
                            JSONObject jobjItem;
							WorkExprenceData item;
							// Cleared only once respCode is 1, so an error reply keeps the
							// previous rows visible.
							moduleBeans.clear();

							jsonArray = jsonObj1.getJSONArray("result");

							int len = jsonArray.length();

                            for(int i = 0;i<len;i++){
								jobjItem = jsonArray.getJSONObject(i);
								item = new WorkExprenceData();

                                item.setRecordId(JsonUtils.getJsonValue(jobjItem, "recordId", null));
                                item.setProjectId(JsonUtils.getJsonValue(jobjItem, "projectId", null));
                                item.setWorkerId(JsonUtils.getJsonValue(jobjItem, "workerId", null));
                                // jobName is the one field given a display default, "暂无", rather
                                // than null.
                                item.setJobName(JsonUtils.getJsonValue(jobjItem, "jobName", "暂无"));

								// Start and end stay empty strings unless the reply holds a
								// non-null, non-empty value, which DateToStringUtils.getYMDChStr
								// then reformats.
								String startTimeStr = "";
								String endTimeStr = "";

								// Both checks are needed: isNull is true for a missing key or a
								// JSON null, and the equals test catches an empty string.
								if(!jobjItem.isNull("startTimeStr") && !"".equals(JsonUtils.getJsonValue(jobjItem, "startTimeStr", null))) {
									startTimeStr = DateToStringUtils.getYMDChStr(JsonUtils.getJsonValue(jobjItem, "startTimeStr", "9999-99-99"));
								}

								// A missing or empty end date means the job is ongoing, so the end
								// shows "至今" (to date) instead of staying blank like an absent
								// start.
								if(!jobjItem.isNull("endTimeStr") && !"".equals(JsonUtils.getJsonValue(jobjItem, "endTimeStr", null))) {
									endTimeStr = DateToStringUtils.getYMDChStr(JsonUtils.getJsonValue(jobjItem, "endTimeStr", "9999-99-99"));
								}else{
									endTimeStr = "至今";
								}

                                item.setStartTimeStr(startTimeStr);
                                item.setEndTimeStr(endTimeStr);

                                item.setProjectName(JsonUtils.getJsonValue(jobjItem, "projectName", null));
                                item.setCompanyName(JsonUtils.getJsonValue(jobjItem, "companyName", null));
                                moduleBeans.add(item);
							}

							mAdapter.notifyDataSetChanged();

							// The no-message hint shows only when a successful reply contains no
							// records.
							lin_hint_nomessage.setVisibility(moduleBeans.size() > 0 ? View.GONE : View.VISIBLE);

						}
						else{
							showToastMsgShort(jsonObj1.getString("respMsg"));
						}
                        // Not reached on JSONException, so the refresh
                        // indicator can stay active.
                        listView.onRefreshComplete();

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}.execute();

	}


}
