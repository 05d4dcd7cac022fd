/*
 * Lists, for one project up to an end date, how many people have attendance on each day, and opens
 * a day editor when a row is tapped. initData takes the project, the end date and two worker
 * strings from the intent, and initView wires the list and its tap and pull handlers. loadData
 * runs from onResume, so the list is fetched on first display and fetched again each time the
 * screen comes back to the foreground, such as after returning from the day editor. The submit
 * button only closes the screen.
 */
package com.miretor.gomeet.activity.recordwork;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.RecordAttendStoryAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.RecordWorkAttStoryData;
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
 * 考勤记录
 */
public class RecordAttendStoryActivity extends BaseActivity {
    private PullToRefreshListView listview;
    /**
     * Rows shown by the adapter; each load clears and refills this same instance.
     */
    private List<RecordWorkAttStoryData> list;
    private RecordAttendStoryAdapter adapter;
    private String projectName;
    private TextView tvProName;
    private TextView tvEndTime;
    private String mEndTime;

    // 保存全部的workerIds

    private String workerIds;

    /**
     * Raw dataWorkers extra, sent as given in the jsonStr field of the load request.
     */
    private String workerIdsAndstatimes;

    private String projectId;

    private String subString;


    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recordattend_story);
        buildTitleBar();
        initData();
        initView();
    }

    private void buildTitleBar() {
        ((TextView) findViewById(R.id.center_view)).setText("考勤记录");
        findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
    }

    /**
     * Loading here instead of in onCreate refreshes the counts whenever the screen resumes, not
     * only when it is first created.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    private void initData(){
        Intent intent = getIntent();
        projectName = intent.getStringExtra("projectName");
        projectId = intent.getStringExtra("projectId");
        mEndTime = intent.getStringExtra("endTime");
        workerIdsAndstatimes = intent.getStringExtra("dataWorkers");
        workerIds = intent.getStringExtra("workerIds");
    }


    private void initView(){
        tvProName = (TextView) findViewById(R.id.tv_projectname);
        tvEndTime = (TextView) findViewById(R.id.tv_endtime);
        tvEndTime.setText("截止" + mEndTime);
        tvProName.setText(projectName);
        listview = (PullToRefreshListView) findViewById(R.id.lv_mine_supplier);
        list = new ArrayList<>();
        adapter = new RecordAttendStoryAdapter(this,list);
        listview.setAdapter(adapter);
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
                Intent intent = new Intent(RecordAttendStoryActivity.this,RecordAttendStoryEditActivity.class);
                // Positions count one row before the data, so position 1 reads list index 0.
                intent.putExtra("signDate",list.get(position - 1).getDate());
                intent.putExtra("projectId",projectId);
                // Passes the workerIds extra, not the dataWorkers string that loadData sends.
                intent.putExtra("workerIds",workerIds);
                intent.putExtra("endTime",mEndTime);
                intent.putExtra("projectName",projectName);
                startActivity(intent);
            }
        });
    }

    /**
     * Only btn_submit is handled, and it just closes the screen.
     */
    public void myclick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                finish();
                break;
        }
    }

    /**
     * 加载数据
     */
    public void loadData() {
        new AsyncTask<Void, Void, String>() {

            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected String doInBackground(Void... params) {

                Map<String, String> map = new HashMap<>();
                // The request has three form fields: projectId, endTime, and the dataWorkers
                // string under the name jsonStr.
                map.put("projectId", projectId);
                map.put("endTime", mEndTime);
                map.put("jsonStr",workerIdsAndstatimes);
                try {
                    return WebUtil.doPost("workload/queryWorkloadByDayZV1", map);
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
                System.out.println("人数列表" + result);
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    // Cleared before parsing, so a failed parse leaves an empty list; the notify
                    // after the try redraws in every case, errors included.
                    list.clear();
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = getRespCode(jsonObj);
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            list.clear();
                            JSONArray resultArray = jsonObj1.getJSONArray("result");
                            int len = resultArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject resultArrayItem = resultArray.getJSONObject(i);
                                RecordWorkAttStoryData rwed = new RecordWorkAttStoryData();
                                // Each result item becomes one row from its ymday and peopleCount
                                // fields, with "0" given as the fallback for peopleCount.
                                rwed.setDate(JsonUtils.getJsonValue(resultArrayItem, "ymday", null));
                                rwed.setPepleCount(JsonUtils.getJsonValue(resultArrayItem, "peopleCount", "0"));
                                list.add(rwed);
                            }
                            adapter.notifyDataSetChanged();
                        }else{
                            // For codes other than 1, the server's entry.respMsg is shown; if
                            // respMsg is missing, the JSONException is only printed.
                            showToastMsgShort(jsonObj1.getString("respMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();

                }
                // Stops the refresh indicator whether or not the request succeeded.
                listview.onRefreshComplete();
            }

        }.execute();
    }

}
