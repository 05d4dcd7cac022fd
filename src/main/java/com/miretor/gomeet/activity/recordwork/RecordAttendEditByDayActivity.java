/*
 * Lets a user review one worker's daily attendance for a project over a date range, edit the day
 * counts and submit the days that changed. onCreate copies the project, worker and date extras
 * into mapData and builds the views. loadData then posts mapData to the server and turns each date
 * key of the reply into a row in list, which the adapter shows. The tv_attend dialog writes one
 * day count into every row not marked darker. Submit compares each row's realSignCount with its
 * loaded attendDays, posts only the rows that differ, and closes the screen on success or when
 * nothing differs.
 */
package com.miretor.gomeet.activity.recordwork;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.RecordAttendEditByDayAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.dialog.EditDialog;
import com.miretor.gomeet.domain.RecordWorkAttEditDayData;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.UIComponerUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤
 *
 */
public class RecordAttendEditByDayActivity extends BaseActivity {

    private PullToRefreshListView listview;
    private List<RecordWorkAttEditDayData> list;
    /**
     * Rows whose realSignCount differs from attendDays; each checkIsChangeNum call rebuilds it,
     * and the submit task reads it.
     */
    private List<RecordWorkAttEditDayData> listUpData;
    private RecordAttendEditByDayAdapter adapter;
    private String projectName;
    private TextView tvProName;
    private TextView tvEndTime;
    private TextView tvSubmit;
    private TextView tv_attend;
    private TextView tvWorkerName;

    private String loadType;

    private List<ProData> listdata;
    private String subString;

    private String workerName;

    /**
     * Holds projectId, workerId, startTime and endTime from the intent; it is serialized whole as
     * the load request, and its projectId and workerId are copied into each submitted row.
     */
    private Map<String, String> mapData;

    private int count = 0;

    /**
     * Plain holder for a single subId string with a getter and setter.
     */
    class ProData {

        private String subId;

        public String getSubId() {
            return subId;
        }

        public void setSubId(String subId) {
            this.subId = subId;
        }
    }

    /**
     * Order matters: initView reads mapData and workerName filled by initData, and loadData's
     * result handler needs list, adapter and listview, which initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recordattend_byday);
        buildTitleBar();
        initData();
        initView();

        loadData();
    }

    /**
     * Sets the title text and hides the right-hand title-bar view.
     */
    private void buildTitleBar() {
        ((TextView) findViewById(R.id.center_view)).setText("记工单");
        findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
    }




    /**
     * Copies the launching intent's extras; any extra that is absent comes back as null and is
     * stored as null in the fields and in mapData.
     */
    private void initData() {

        listUpData = new ArrayList<>();
        mapData = new HashMap<>();

        Intent intent = getIntent();
        projectName = intent.getStringExtra("projectName");

        workerName = intent.getStringExtra("workerName");

        loadType = intent.getStringExtra("loadType");

        mapData.put("projectId", intent.getStringExtra("projectId"));
        mapData.put("workerId", intent.getStringExtra("workerId"));
        mapData.put("startTime", intent.getStringExtra("startTime"));
        mapData.put("endTime", intent.getStringExtra("endTime"));
    }


    private void initView() {
        tv_attend = (TextView) findViewById(R.id.tv_attend);
        // setFlags replaces the paint's whole flag set with only the underline flag, so the attend
        // link is drawn underlined.
        tv_attend.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        tvWorkerName = (TextView) findViewById(R.id.tv_workername);
        tvProName = (TextView) findViewById(R.id.tv_projectname);
        tvEndTime = (TextView) findViewById(R.id.tv_endtime);
        tvSubmit = (TextView) findViewById(R.id.btn_submit);
        tvEndTime.setText("截止" + mapData.get("endTime"));
        tvWorkerName.setText(workerName);
        tvProName.setText(projectName);
        listview = (PullToRefreshListView) findViewById(R.id.lv_mine_supplier);
        list = new ArrayList<>();
        // The adapter wraps the same list object that loadData and the dialog change, and list is
        // never reassigned, so notifyDataSetChanged is enough to redraw.
        adapter = new RecordAttendEditByDayAdapter(this, list);
        listview.setAdapter(adapter);
        // Only a pull down from the top fires the listener, which reruns loadData.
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


            }
        });
    }

    /**
     * 编辑考勤
     */
    public void showEditAttendDialog() {
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.layout_dialog_edit_attend, null);
        final EditText etEditPrice = (EditText) viewDialog.findViewById(R.id.et_price);
        UIComponerUtils.setPoint(etEditPrice, 1);
        // On the confirm button, blank or non-numeric input closes the dialog with no change;
        // otherwise the value is clamped and copied into rows.
        EditDialog.getDialog(this, viewDialog, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (etEditPrice.getText().toString() == null || etEditPrice.getText().toString().trim().equals("")) {
                    return;
                }
                String ss = etEditPrice.getText().toString().trim();
                String sailtempreal = "";
                // The empty check above guarantees a non-blank string; text that is not a
                // number (e.g. ".") is ignored like empty input.
                double sailTemp;
                try {
                    sailTemp = Double.parseDouble(ss);
                } catch (NumberFormatException e) {
                    return;
                }
                // Clamps to the range 0 to 10: input 12 stores "10", -1 stores "0", 2.5 stores
                // "2.5", and 3 stores "3.0" because a double is concatenated to a string;
                // checkIsChangeNum compares numerically, so "3.0" still equals a loaded "3".
                if (sailTemp > 10) {
                    sailtempreal = "10";
                } else if (sailTemp < 0) {
                    sailtempreal = "0";
                } else {
                    sailtempreal = sailTemp + "";
                }

                // 将输入的天数应用到所有未置灰的日期
                int len = list.size();
                for (int i = 0; i < len; i++) {
                    // Rows marked darker (dates listed in the server's time array) keep their own
                    // value.
                    if (list.get(i).isDarker() == false) {
                        list.get(i).setRealSignCount(sailtempreal);
                    }
                }
                // Redraws after the bulk change; nothing reaches the server until submit.
                adapter.notifyDataSetChanged();
            }
        }).show();
    }

    /**
     * Chooses the action by view id: tv_attend opens the edit dialog and btn_submit submits; any
     * other id does nothing.
     */
    public void myclick(View v) {
        switch (v.getId()) {
            case R.id.tv_attend:
                showEditAttendDialog();
                break;
            case R.id.btn_submit:
                updateRealChickInDate();
                break;
        }
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // Each call starts a new AsyncTask; doInBackground only builds and posts the request, and
        // all changes to list happen in onPostExecute on the UI thread.
        new AsyncTask<Void, Void, String>() {

            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected String doInBackground(Void... params) {

                Map<String, String> map = new HashMap<>();
                Gson gson = new Gson();
                String ss = gson.toJson(mapData);

                // The body is one form field, json, holding mapData as a JSON object with the keys
                // projectId, workerId, startTime and endTime.
                map.put("json", ss);
                try {
                    return WebUtil.doPost("attendance/queryWorkerAttBySWPV1", map);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Network exceptions are printed and end as a null result, which onPostExecute
                // reports with the network toast.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                System.out.println("签到列表" + result);
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    // The list is emptied before parsing, so a reply that fails to parse or has a
                    // code other than 1 leaves the screen empty.
                    list.clear();
                    adapter.notifyDataSetChanged();
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = getRespCode(jsonObj);
                        // entry is read before the code check; if it is missing, the JSONException
                        // skips all row building.
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            int i, len;
                            list.clear();

                            // 整个结果集
                            JSONArray resultArray = jsonObj1.getJSONArray("result");
                            // time
                            String[] strarrTemp = null;
                            // time lists the dates to grey out; strarrTemp stays null when the key
                            // is absent or null, so the marking step further down repeats this
                            // same check before using the array.
                            if (!jsonObj1.isNull("time")) {
                                JSONArray timeArray = jsonObj1.getJSONArray("time");
                                strarrTemp = new String[timeArray.length()];
                                len = timeArray.length();
                                for (i = 0; i < len; i++) {
                                    strarrTemp[i] = timeArray.getString(i) + "";
                                }
                            }

                            len = resultArray.length();
                            for (i = 0; i < len; i++) {
                                JSONObject resultArrayItem = resultArray.getJSONObject(i);
                                // Each key of a result item is a date and yields its own row, so
                                // an item with three date keys adds three rows.
                                Iterator<String> Msgitorator = resultArrayItem.keys();
                                while (Msgitorator.hasNext()) {
                                    String keyid = Msgitorator.next();// 获取对象的key值(键值名称)

                                    RecordWorkAttEditDayData rwaed = new RecordWorkAttEditDayData();
                                    rwaed.setDate(keyid);
                                    // A null value means no record for that date: the row gets
                                    // count 0, attendDays 0 and flag 0, and is marked not
                                    // attended.
                                    if (!resultArrayItem.isNull(keyid)) {

                                        JSONObject jsonRecordItem = resultArrayItem.getJSONObject(keyid);

                                        String earlySignTemp = JsonUtils.getJsonValue(jsonRecordItem, "earlySign", null);
                                        String laterSignTemp = JsonUtils.getJsonValue(jsonRecordItem, "lateSign", null);

                                        rwaed.setEarlyTime(earlySignTemp);
                                        rwaed.setLaterTime(laterSignTemp);
                                        rwaed.setRealSignCount(JsonUtils.getJsonValue(jsonRecordItem, "realSignCount", null));
                                        // attendDays keeps the loaded realSignCount as the
                                        // baseline that checkIsChangeNum compares against after
                                        // edits.
                                        rwaed.setAttendDays(JsonUtils.getJsonValue(jsonRecordItem, "realSignCount", null));
                                        rwaed.setRecordId(JsonUtils.getJsonValue(jsonRecordItem, "recordId", null));

                                        // Days with a record get flag 1 in both branches; attend
                                        // is false only when earlySign or lateSign equals the
                                        // empty string.
                                        if ("".equals(earlySignTemp) || "".equals(laterSignTemp)) {
                                            rwaed.setAttend(false);
                                            rwaed.setFlag("1");
                                        } else {
                                            rwaed.setFlag("1");
                                            rwaed.setAttend(true);
                                        }

                                    } else {
                                        rwaed.setRealSignCount("0");
                                        rwaed.setAttendDays("0");
                                        rwaed.setFlag("0");
                                        rwaed.setAttend(false);
                                    }
                                    if (!jsonObj1.isNull("time")) {
                                        // Marks the row darker when its date equals any entry of
                                        // time; for example, time [d1, d2] greys only the rows
                                        // keyed d1 or d2, and the edit dialog skips those rows.
                                        for (int j = 0; j < strarrTemp.length; j++) {
                                            if (strarrTemp[j].equals(keyid)) {
                                                rwaed.setDarker(true);
                                            }
                                        }
                                    }
                                    list.add(rwaed);
                                }
                            }
                            adapter.notifyDataSetChanged();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Runs for null and non-null results alike, so the pull-to-refresh indicator
                // always stops.
                listview.onRefreshComplete();
            }

        }.execute();
    }



    /**
     * 更新真实考勤时间
     */
    public void updateRealChickInDate() {
        // checkIsChangeNum runs twice here; each call clears and rebuilds listUpData, so the task
        // below reads the latest changed rows.
        System.out.println("改变了几" + checkIsChangeNum() + "个");





        if (checkIsChangeNum() > 0) {
            new AsyncTask<Void, Void, String>() {

                private MyLoadingDialog mDialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Disables submit while the request runs; onPostExecute re-enables it whatever
                    // the result.
                    tvSubmit.setEnabled(false);
                }

                @Override
                protected String doInBackground(Void... params) {
                    // Builds one map per changed row with signDate, flag, projectId, workerId,
                    // realSignCount and recordId, then sends them as one JSON array string under
                    // json; for example, two edited days send a two-element array.
                    List<Map<String,String>> listtemp = new ArrayList<Map<String,String>>();
                    int len = listUpData.size();
                    for(int i=0;i<len;i++){
                        Map<String,String> mapUpdate = new HashMap<String, String>();
                        mapUpdate.put("signDate",listUpData.get(i).getDate());
                        mapUpdate.put("flag",listUpData.get(i).getFlag());
                        mapUpdate.put("projectId",mapData.get("projectId"));
                        mapUpdate.put("workerId",mapData.get("workerId"));
                        mapUpdate.put("realSignCount",listUpData.get(i).getRealSignCount());
                        mapUpdate.put("recordId",listUpData.get(i).getRecordId());
                        listtemp.add(mapUpdate);
                    }

                    Map<String, String> map = new HashMap<>();

                    Gson gson = new Gson();
                    String ss = gson.toJson(listtemp);
                    map.put("json", ss);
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
                    System.out.println("签到列表" + result);
                    tvSubmit.setEnabled(true);
                    if (result == null) {
                        showToastMsgShort("网络异常，请检查网络");
                    } else {
                        // The list is cleared only after a successful response, so a failed
                        // response keeps the edited rows on screen for another try.
                        try {
                            JSONObject jsonObj = new JSONObject(result);
                            int respCode = getRespCode(jsonObj);
                            // The value is unused, but this read throws JSONException when entry
                            // is absent, which leads to the failure toast below.
                            jsonObj.getJSONObject("entry");
                            // Only code 1 counts as success: the rows are dropped and the screen
                            // closes, and the return skips the failure toast.
                            if (respCode == 1) {
                                list.clear();
                                adapter.notifyDataSetChanged();
                                // 完成后结束此页面
                                finish();
                                return;

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached for any response code other than 1 or for a reply that cannot be
                        // parsed.
                        showToastMsgShort("提交失败");
                    }
                }

            }.execute();
        } else {
            // With no changed rows, nothing is posted and the screen simply closes.
            finish();
        }
    }



    /**
     * 是否进行了改变 如果改变了，将改变后的数据加入listUpData中
     *
     * @return 改变的条数
     */
    private int checkIsChangeNum() {
        // Cleared first so that rows collected by an earlier call are not counted again.
        listUpData.clear();
        if (list.size() != 0) {
            int len = list.size();
            for (int i = 0; i < len; i++) {
                String attendDays = list.get(i).getAttendDays();
                String realSignCount = list.get(i).getRealSignCount();
                // The strings are compared as floats, so "1" and "1.0" count as unchanged while
                // "1" and "0.5" count as changed; both strings must parse as numbers.
                if (Float.parseFloat(attendDays) != Float.parseFloat(realSignCount)) {
                    listUpData.add(list.get(i));
                }
            }
            return listUpData.size();
        } else {
            return 0;
        }
    }
}
