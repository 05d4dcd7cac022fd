/*
 * Loads, shows and submits the attendance days of the chosen workers for one project and date.
 * initData reads the project, the date and the worker-id JSON from the intent. loadData posts them
 * and fills list with one row per worker, storing the loaded day count twice so a later comparison
 * can find edits. On submit, checkIsChangeNum collects into listUpData the rows whose two counts
 * differ. updateRealChickInDate then sends only those rows as one JSON array, or just closes when
 * there are none.
 */
package com.miretor.gomeet.activity.recordwork;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.RecordAttendStoryEditAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.RecordWorkAttEditDayData;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤记录编辑：某一天所选工人的考勤天数
 */
public class RecordAttendStoryEditActivity extends BaseActivity {

    private PullToRefreshListView listview;
    /**
     * Shared with the adapter, which is created over this same instance in initView.
     */
    private List<RecordWorkAttEditDayData> list;
    /**
     * Rows whose day count differs from the loaded value. checkIsChangeNum rebuilds it before each
     * submit, and the upload task reads it.
     */
    private List<RecordWorkAttEditDayData> listUpData;
    private RecordAttendStoryEditAdapter adapter;
    private TextView tvSubmit;

    private String projectId;
    private String projectName;
    /**
     * Date string as passed in; it is sent to the server unchanged and copied into every row.
     */
    private String signDate;
    // 所选工人id的json数组
    private String workerIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recordattend_story_edit);
        buildTitleBar();
        // initData must run first, because initView shows projectName and signDate and loadData
        // posts the ids it reads.
        initData();
        initView();
        loadData();
    }

    private void buildTitleBar() {
        ((TextView) findViewById(R.id.center_view)).setText("考勤编辑");
        findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
    }

    private void initData() {
        listUpData = new ArrayList<>();
        Intent intent = getIntent();
        signDate = intent.getStringExtra("signDate");
        projectId = intent.getStringExtra("projectId");
        workerIds = intent.getStringExtra("workerIds");
        projectName = intent.getStringExtra("projectName");
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_projectname)).setText(projectName);
        ((TextView) findViewById(R.id.tv_date)).setText(signDate);
        tvSubmit = (TextView) findViewById(R.id.btn_submit);
        listview = (PullToRefreshListView) findViewById(R.id.lv_mine_supplier);
        list = new ArrayList<>();
        adapter = new RecordAttendStoryEditAdapter(this, list);
        listview.setAdapter(adapter);
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });
    }

    public void myclick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                updateRealChickInDate();
                break;
        }
    }

    /**
     * 加载当天所选工人的考勤
     */
    public void loadData() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                Map<String, String> map = new HashMap<>();
                map.put("projectId", projectId);
                map.put("signDate", signDate);
                // Each value is put as received from the intent, so a missing extra is put as
                // null.
                map.put("workerIds", workerIds);
                try {
                    return WebUtil.doPost("workload/queryWorkloadByDayDV1", map);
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
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    // Cleared for every non-null reply, so an error reply or bad JSON leaves the
                    // list empty rather than showing the old rows.
                    list.clear();
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = getRespCode(jsonObj);
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            // Formats sign times as 24-hour hour:minute in the device time zone,
                            // so a time at 7:05 in the evening shows as 19:05.
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                            JSONArray resultArray = jsonObj1.getJSONArray("result");
                            for (int i = 0, len = resultArray.length(); i < len; i++) {
                                JSONObject item = resultArray.getJSONObject(i);
                                RecordWorkAttEditDayData rwaed = new RecordWorkAttEditDayData();
                                rwaed.setDate(signDate);
                                rwaed.setWorkerId(JsonUtils.getJsonValue(item, "workerId", null));
                                rwaed.setWorkerName(JsonUtils.getJsonValue(item, "name", null));
                                // A missing count falls back to "0".
                                String realSignCount = JsonUtils.getJsonValue(item, "realSignCount", "0");
                                rwaed.setRealSignCount(realSignCount);
                                // 加载时的天数，提交时用来判断是否修改
                                rwaed.setAttendDays(realSignCount);
                                // The record id is tested against the empty string, not null, to
                                // decide the flag below.
                                String recordId = JsonUtils.getJsonValue(item, "recordId", null);
                                rwaed.setRecordId(recordId);
                                // 有签到记录为"1"，没有为"0"
                                rwaed.setFlag("".equals(recordId) ? "0" : "1");
                                // 签到时间为毫秒数，最早与最晚都有时才算有打卡记录
                                String earlySign = JsonUtils.getJsonValue(item, "earlySign", null);
                                String lateSign = JsonUtils.getJsonValue(item, "lateSign", null);
                                // If either time is the empty string, the row's early and late
                                // time fields stay unset.
                                if ("".equals(earlySign) || "".equals(lateSign)) {
                                    rwaed.setAttend(false);
                                } else {
                                    // Each sign value is parsed as epoch milliseconds with
                                    // Long.parseLong.
                                    rwaed.setEarlyTime(sdf.format(new Date(Long.parseLong(earlySign))));
                                    rwaed.setLaterTime(sdf.format(new Date(Long.parseLong(lateSign))));
                                    rwaed.setAttend(true);
                                }
                                list.add(rwaed);
                            }
                        } else {
                            showToastMsgShort(jsonObj1.getString("respMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Notified on any non-null reply, including the error case where the list was
                    // just cleared.
                    adapter.notifyDataSetChanged();
                }
                // Called on every non-null and null reply alike, so the pull header is released.
                listview.onRefreshComplete();
            }

        }.execute();
    }

    /**
     * 提交修改过的考勤天数，没有修改时直接关闭
     */
    public void updateRealChickInDate() {
        // checkIsChangeNum must run before the task starts, since doInBackground reads the
        // listUpData it fills.
        if (checkIsChangeNum() > 0) {
            new AsyncTask<Void, Void, String>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Disabled while the request runs, so a second tap cannot send the same batch
                    // again; onPostExecute re-enables it whatever the outcome.
                    tvSubmit.setEnabled(false);
                }

                @Override
                protected String doInBackground(Void... params) {
                    // Builds one map per changed row with six keys; signDate and projectId are the
                    // same in every entry.
                    List<Map<String, String>> listtemp = new ArrayList<Map<String, String>>();
                    for (int i = 0, len = listUpData.size(); i < len; i++) {
                        Map<String, String> mapUpdate = new HashMap<String, String>();
                        mapUpdate.put("signDate", signDate);
                        mapUpdate.put("flag", listUpData.get(i).getFlag());
                        mapUpdate.put("projectId", projectId);
                        mapUpdate.put("workerId", listUpData.get(i).getWorkerId());
                        mapUpdate.put("realSignCount", listUpData.get(i).getRealSignCount());
                        mapUpdate.put("recordId", listUpData.get(i).getRecordId());
                        listtemp.add(mapUpdate);
                    }
                    Map<String, String> map = new HashMap<>();
                    // The whole batch goes as a single JSON array string under "json", one object
                    // per changed worker.
                    map.put("json", new Gson().toJson(listtemp));
                    try {
                        return WebUtil.doPost("attendance/updateRealChickInDateV1", map);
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
                    tvSubmit.setEnabled(true);
                    if (result == null) {
                        showToastMsgShort("网络异常，请检查网络");
                    } else {
                        try {
                            JSONObject jsonObj = new JSONObject(result);
                            int respCode = getRespCode(jsonObj);
                            JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                            if (respCode == 1) {
                                // 返回考勤记录页，那里在onResume中重新加载
                                finish();
                            } else {
                                // On an error reply the screen stays open with the edits kept, so
                                // the user can submit again.
                                showToastMsgShort(jsonObj1.getString("respMsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }.execute();
        } else {
            // No row changed, so nothing is sent.
            finish();
        }
    }

    /**
     * 把天数改变了的工人放入listUpData
     *
     * @return 改变的条数
     */
    private int checkIsChangeNum() {
        // Cleared first so rows from an earlier, failed submit are sent again only if they still
        // differ.
        listUpData.clear();
        for (int i = 0, len = list.size(); i < len; i++) {
            // Compared as floats, so "1" and "1.0" count as equal while "1" and "0.5" count as a
            // change. Text that is not a number throws NumberFormatException.
            if (Float.parseFloat(list.get(i).getAttendDays()) != Float.parseFloat(list.get(i).getRealSignCount())) {
                listUpData.add(list.get(i));
            }
        }
        return listUpData.size();
    }
}
