/*
 * Shows one worker's attendance for a single day: a summary (average hours, an actual-attendance
 * count and the worker name) above a pull-to-refresh list of sign-in and sign-out events. The ids
 * and the starting date come from the launching Intent. Every date change (day or month buttons,
 * the date picker, or a pull-down) goes through loadDataQuerySignTime, which posts the ids and the
 * current date and rebuilds the summary and list from the JSON reply. Forward moves are refused
 * when they would land after today. When the reply allows it, tapping the count opens a dialog,
 * editRealAttendCount posts the new value, and a successful save triggers a fresh query.
 */
package com.miretor.gomeet.activity.attend;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.AttendStoDetailAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.dialog.EditDialog;
import com.miretor.gomeet.domain.AttendStoDetailData;
import com.miretor.gomeet.utils.AppResReadUtils;
import com.miretor.gomeet.utils.DateToStringUtils;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.UIComponerUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 考勤记录详情
 */

public class AttendStoDetailActivity extends BaseActivity {

    /**
     * Set from realTimeResult.recordId by each successful query and sent back by
     * editRealAttendCount to identify which record's count is being changed.
     */
    private String mrecordId;//记录ID
    /**
     * Computed once in initData and never refreshed; it is the upper bound that forward navigation
     * and the date picker are checked against.
     */
    private String TimeToday;//当天时间
    /**
     * Starts as the "signDate" extra, is replaced by every accepted navigation step and is sent
     * with both requests.
     */
    private String mSignDate;//签到时间
    private String mworkerId;//工人ID
    private String mprojectId;//项目ID
    private String mSubcontractorId;//分包商ID

    private TextView tvDate;
    private TextView tvProName;
    private TextView tvRealSignCount;//实到人数（可编辑）
    private TextView tvAvgTime;//平均工时
    private TextView tvWorkerName;//工人姓名
    private TextView tvContraName;//班组名称

    private ImageView ivMonthLeft;
    private ImageView ivMonthRight;
    private ImageView ivDayLeft;
    private ImageView ivDayRight;

    /**
     * The same instance is handed to the adapter, so responses clear and refill it in place and
     * then call notifyDataSetChanged instead of replacing it.
     */
    private List<AttendStoDetailData> list;
    private PullToRefreshListView listview;
    private AttendStoDetailAdapter adapter;

    private DateToStringUtils mDateToStringUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_attendsto_detail);

        // Order matters: initView must bind the views before initData writes the extras into them,
        // and initData must set the ids and mSignDate before the first query reads them.
        buildTitleBar();
        initView();
        initData();
        loadDataQuerySignTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void buildTitleBar() {
        ((TextView) findViewById(R.id.center_view)).setText("考勤详情");
        findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
    }

    private void initData() {
        // Uses the same yyyy-MM-dd shape that onDateSet builds, so compareDateStr always compares
        // strings of one format.
        TimeToday = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());//当天时间
        mDateToStringUtils = new DateToStringUtils();

        // getStringExtra returns null for any missing extra, and such a null is passed straight
        // into the request parameters.
        Intent intent = getIntent();
        mworkerId = intent.getStringExtra("workerId");
        mprojectId = intent.getStringExtra("projectId");
        mSignDate = intent.getStringExtra("signDate");
        mSubcontractorId = intent.getStringExtra("subId");

        tvProName.setText(intent.getStringExtra("projectName"));
        tvContraName.setText(intent.getStringExtra("contraName"));
        tvDate.setText(mSignDate);
    }

    private void showDatePicker() {
        Calendar c = Calendar.getInstance();
        // The picker opens on the device's current date, not on the date being shown.
        DatePickerDialog dpd = new DatePickerDialog(AttendStoDetailActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so it is shifted by one, and single digits are
                // zero-padded; for example monthOfYear 2 and dayOfMonth 7 give "year-03-07".
                StringBuilder sBuilder = new StringBuilder().append(year).append("-").append((monthOfYear + 1) < 10 ? ("0" + (monthOfYear + 1)) : (monthOfYear + 1)).append("-").append((dayOfMonth < 10) ? ("0" + dayOfMonth) : dayOfMonth);
                // Any comparison result other than DATE_COMPARE_REVESE is accepted; that value
                // leaves mSignDate untouched and shows the "cannot be later than today" toast.
                if (DateToStringUtils.compareDateStr(sBuilder.toString(), TimeToday) != CodeContants.DATE_COMPARE_REVESE) {
                    mSignDate = sBuilder.toString();
                    tvDate.setText(mSignDate);
                    loadDataQuerySignTime();
                } else {
                    showToastMsgShort("选择日期不能大于当天日期");
                }

            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dpd.show();
    }

    /**
     * Dispatches on the clicked view's id. The backward month and day steps carry no bound check,
     * while the forward steps are validated against TimeToday before anything changes.
     */
    public void myclick(View v) {
        String mSignDateTemp;
        switch (v.getId()) {
            case R.id.btn_tv_sign_in_still_datemonth_left:
                mSignDate = mDateToStringUtils.getReformMonthToString(mSignDate);
                tvDate.setText(mSignDate);
                loadDataQuerySignTime();
                break;
            case R.id.btn_tv_sign_in_still_date_left:
                mSignDate = mDateToStringUtils.getYesterdayToString(mSignDate);
                tvDate.setText(mSignDate);
                loadDataQuerySignTime();
                break;
            case R.id.tv_sign_in_still_date:
                showDatePicker();
                break;
            case R.id.btn_tv_sign_in_still_date_right:
                // The candidate date is computed first and only committed if the check passes, so
                // a rejected step leaves mSignDate, the label and the list as they were.
                mSignDateTemp = mDateToStringUtils.getTomorrowToString(mSignDate);
                if (DateToStringUtils.compareDateStr(mSignDateTemp, TimeToday) != CodeContants.DATE_COMPARE_REVESE) {
                    mSignDate = mDateToStringUtils.getTomorrowToString(mSignDate);
                    tvDate.setText(mSignDate);
                    loadDataQuerySignTime();
                } else {
                    showToastMsgShort("选择日期不能大于当天日期");
                }
                break;
            case R.id.btn_tv_sign_in_still_datemonth_right:
                String mSignDateTempM = mDateToStringUtils.getNextMonthToString(mSignDate);
                if (DateToStringUtils.compareDateStr(mSignDateTempM, TimeToday) != CodeContants.DATE_COMPARE_REVESE) {
                    mSignDate = mDateToStringUtils.getNextMonthToString(mSignDate);
                    tvDate.setText(mSignDate);
                    loadDataQuerySignTime();
                } else {
                    showToastMsgShort("选择日期不能大于当天日期");
                }
                break;
            // This view is only clickable when the last successful query returned isEdit "0", so
            // the dialog is reachable only in that case.
            case R.id.tv_realSignCount:
                showEditDialog();
                break;
            default:
                break;
        }
    }

    private void showEditDialog() {
        View viewDialog = LayoutInflater.from(this).inflate(
                R.layout.layout_dialog_edit, null);
        final EditText etEdit = (EditText) viewDialog
                .findViewById(R.id.et_edit);
        UIComponerUtils.setPoint(etEdit, 1);
        EditDialog.getDialog(this, viewDialog, "确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty input closes the dialog without sending anything.
                        if (!TextUtils.isEmpty(etEdit.getText().toString())) {
                            String ssStr = etEdit.getText().toString().trim();
                            // Clamps the value into 0..10; for example "12.5" is sent as "10" and
                            // "-3" as "0", while an in-range value is sent as the trimmed text the
                            // user typed.
                            if (Double.parseDouble(ssStr) > 10) {
                                ssStr = "10";
                            } else if (Double.parseDouble(ssStr) < 0) {
                                ssStr = "0";
                            }
                            editRealAttendCount(ssStr);
                        }
                    }
                }).show();
    }

    private void initView() {
        ivMonthLeft = (ImageView) findViewById(R.id.btn_tv_sign_in_still_datemonth_left);
        ivMonthRight = (ImageView) findViewById(R.id.btn_tv_sign_in_still_datemonth_right);
        ivDayLeft = (ImageView) findViewById(R.id.btn_tv_sign_in_still_date_left);
        ivDayRight = (ImageView) findViewById(R.id.btn_tv_sign_in_still_date_right);

        tvDate = (TextView) findViewById(R.id.tv_sign_in_still_date);
        tvProName = (TextView) findViewById(R.id.tv_projectname);
        tvWorkerName = (TextView) findViewById(R.id.tv_workername);
        tvContraName = (TextView) findViewById(R.id.tv_subname);
        tvAvgTime = (TextView) findViewById(R.id.tv_avgTime);
        tvRealSignCount = (TextView) findViewById(R.id.tv_realSignCount);

        listview = (PullToRefreshListView) findViewById(R.id.lv_pulllistview);
        list = new ArrayList<AttendStoDetailData>();
        adapter = new AttendStoDetailAdapter(this, list);
        listview.setAdapter(adapter);
        // Only the pull-down gesture is enabled, and it re-queries the current date rather than
        // loading more rows.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadDataQuerySignTime();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
            }
        });
    }

    /**
     * 查询考勤统计记录
     */
    public void loadDataQuerySignTime() {
        // Each call starts a new task. Its onPreExecute and onPostExecute run on the UI thread,
        // and doInBackground performs the blocking post.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(AttendStoDetailActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在刷新数据");
                mDialog.show();
                // Blocks date changes and edits while a request is in flight. onPostExecute
                // re-enables every control here except the count view, which becomes clickable
                // again only through the isEdit check.
                tvRealSignCount.setClickable(false);
                ivMonthLeft.setClickable(false);
                ivMonthRight.setClickable(false);
                ivDayLeft.setClickable(false);
                ivDayRight.setClickable(false);
                tvDate.setClickable(false);
            }

            @Override
            protected String doInBackground(Void... params) {
                // The server receives a single paramsJSON field holding the four ids as a JSON
                // object, plus whatever putRoleIdAndCurrId adds to the outer map.
                Map<String, String> map = new HashMap<String, String>();
                Map<String, String> mapTemp = new HashMap<String, String>();
                mapTemp.put("projectId", mprojectId);
                mapTemp.put("signDate", mSignDate);
                mapTemp.put("subcontractorId", mSubcontractorId);
                mapTemp.put("workerId", mworkerId);
                map.put("paramsJSON", new Gson().toJson(mapTemp));
                putRoleIdAndCurrId(map);
                try {
                    return WebUtil.doPost("attendance/queryWorkerAttendanceGroupWorkerV1", map);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A null result tells onPostExecute that the request failed before any reply
                // arrived.
                return null;
            }

            @SuppressLint("NewApi")
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                mDialog.dismiss();
                ivMonthLeft.setClickable(true);
                ivMonthRight.setClickable(true);
                ivDayLeft.setClickable(true);
                ivDayRight.setClickable(true);
                tvDate.setClickable(true);
                System.out.println("查询考勤记录签到时间列表" + result);
                if (result == null) {// 服务器异常
                    showToastMsgShort("网络异常，请检查网络");
                } else {// 服务器非异常情况
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        //返回码
                        int respCode = getRespCode(jsonObj);
                        // Both entry and respMsg are read before branching. If either is missing,
                        // a JSONException skips every update below, leaving the previous data on
                        // screen, and only onRefreshComplete still runs.
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        String respMsg = jsonObj1.getString("respMsg");

                        // On success, the summary fields are overwritten and the list is rebuilt
                        // from signResult.
                        if (respCode == 1) {
                            list.clear();
                            JSONObject jsonObjRealTimeResult = jsonObj1.getJSONObject("realTimeResult");
                            tvAvgTime.setText(JsonUtils.getJsonValue(jsonObjRealTimeResult, "avgTime", "0") + "小时");//平均工时
                            tvRealSignCount.setText(JsonUtils.getJsonValue(jsonObjRealTimeResult, "realSignCount", "0"));//实到人数(可编辑)
                            tvWorkerName.setText(JsonUtils.getJsonValue(jsonObjRealTimeResult, "name", null));//工人姓名
                            mrecordId = JsonUtils.getJsonValue(jsonObjRealTimeResult, "recordId", null);//recordId
                            // A missing isEdit defaults to "1"; only "0" makes the count tappable
                            // and gives it the editable background.
                            String isEdit = JsonUtils.getJsonValue(jsonObjRealTimeResult, "isEdit", "1");
                            if ("0".equals(isEdit)) {
                                tvRealSignCount.setClickable(true);
                                // setBackground exists only from API 16, so older devices use
                                // setBackgroundDrawable.
                                if (Build.VERSION.SDK_INT < 16) {
                                    tvRealSignCount.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.text_bla_black));
                                } else {
                                    tvRealSignCount.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.text_bla_black));
                                }
                            } else {
                                // In this branch the count view keeps the unclickable state set in
                                // onPreExecute and gets the dark, non-editable background.
                                tvRealSignCount.setBackgroundColor(AppResReadUtils
                                        .getXmlColor(getApplicationContext(),
                                                R.color.content_bg_dark));
                            }
                            SimpleDateFormat sf = new SimpleDateFormat("HH:mm:ss");
                            // Each element of signResult becomes one row holding a type label, the
                            // worker name and a time.
                            JSONArray jsonArray = jsonObj1.getJSONArray("signResult");
                            int lengh = jsonArray.length();
                            for (int j = 0; j < lengh; j++) {
                                AttendStoDetailData atd = new AttendStoDetailData();
                                JSONObject attendancesObject = jsonArray.getJSONObject(j);
                                String machineType = JsonUtils.getJsonValue(attendancesObject,
                                        "machineType", "1");
                                String signType = JsonUtils.getJsonValue(attendancesObject,
                                        "signType", null);
                                String signString = null;
                                // Codes "01" to "07" map to fixed labels; any other code, or a
                                // missing one, is shown as "其他".
                                if ("01".equals(signType)) {
                                    signString = "定位";
                                } else if ("02".equals(signType)) {
                                    signString = "短信";
                                } else if ("03".equals(signType)) {
                                    signString = "闸机";
                                } else if ("04".equals(signType)) {
                                    signString = "二维码";
                                } else if ("05".equals(signType)) {
                                    signString = "考勤机";
                                } else if ("06".equals(signType)) {
                                    signString = "微信";
                                } else if ("07".equals(signType)) {
                                    signString = "人脸";
                                } else {
                                    signString = "其他";
                                }
                                // machineType "3" appends the sign-out suffix; every other value,
                                // including the default "1", appends the sign-in suffix.
                                atd.setSignType(signString + ("3".equals(machineType) ? "签出" : "签到"));

                                atd.setWorkerName(JsonUtils.getJsonValue(attendancesObject, "name", null));

                                String checkinTimeStr = JsonUtils.getJsonValue(attendancesObject,
                                        "checkinTimeStr", "9999-99-99 99:99:99");
                                // Keeps the hour and minute of a "yyyy-MM-dd HH:mm:ss" string: a
                                // 19-character value gives substring(11, 16), for example "08:30"
                                // from "... 08:30:15". A missing value falls back to the default
                                // and shows "99:99".
                                atd.setTime(checkinTimeStr.substring(checkinTimeStr.length() - 8, checkinTimeStr.length() - 3));
                                list.add(atd);
                            }
                            adapter.notifyDataSetChanged();
                        } else if (respCode == 1009) {
                            showToastMsgShort(respMsg);
                            tvRealSignCount.setBackgroundColor(AppResReadUtils
                                    .getXmlColor(getApplicationContext(),
                                            R.color.content_bg_dark));
                            tvRealSignCount.setText("0");
                            tvAvgTime.setText("0小时");
                            list.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            tvRealSignCount.setBackgroundColor(AppResReadUtils
                                    .getXmlColor(getApplicationContext(),
                                            R.color.content_bg_dark));
                            tvRealSignCount.setText("0");
                            tvAvgTime.setText("0小时");
                            list.clear();
                            adapter.notifyDataSetChanged();
                            showToastMsgShort(respMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs on every path, including network and parse failures, so the pull-to-refresh
                // indicator always stops.
                listview.onRefreshComplete();
            }
        }.execute();
    }

    /**
     * 修改实到人数
     */
    public void editRealAttendCount(final String realSignCount) {
        // Same task structure as loadDataQuerySignTime, but it posts the edited count, and on
        // success the only screen update is the reload it triggers.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(AttendStoDetailActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("请稍等");
                mDialog.show();
                tvRealSignCount.setClickable(false);
                ivMonthLeft.setClickable(false);
                ivMonthRight.setClickable(false);
                ivDayLeft.setClickable(false);
                ivDayRight.setClickable(false);
                tvDate.setClickable(false);
            }

            @Override
            protected String doInBackground(Void... params) {
                Map<String, String> map = new HashMap<String, String>();
                Map<String, String> mapTemp = new HashMap<String, String>();
                // Sends the record id from the last query together with the same four ids and
                // date, so the edit applies to the record currently displayed.
                mapTemp.put("recordId", mrecordId);
                mapTemp.put("realSignCount", realSignCount);
                mapTemp.put("projectId", mprojectId);
                mapTemp.put("signDate", mSignDate);
                mapTemp.put("subcontractorId", mSubcontractorId);
                mapTemp.put("workerId", mworkerId);
                map.put("paramsJSON", new Gson().toJson(mapTemp));
                try {
                    return WebUtil
                            .doPost("attendance/updataRealSignCountByRecordIdV1", map);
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
                // The count view is re-enabled here whatever the outcome; after a successful save,
                // the reload disables it again and reapplies the isEdit rule.
                tvRealSignCount.setClickable(true);
                ivMonthLeft.setClickable(true);
                ivMonthRight.setClickable(true);
                ivDayLeft.setClickable(true);
                ivDayRight.setClickable(true);
                tvDate.setClickable(true);
                mDialog.dismiss();
                System.out.println("修改实际考勤" + result);
                if (result == null) {// 服务器异常
                    showToastMsgShort("网络异常，请检查网络");
                } else {// 服务器非异常情况
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        //返回码
                        int respCode = getRespCode(jsonObj);
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        String respMsg = jsonObj1.getString("respMsg");
                        if (respCode == 1) {
                            showToastMsgShort("修改成功");
                            // Reloading pulls the saved count and the recalculated summary back
                            // from the server instead of writing the typed value into the view.
                            loadDataQuerySignTime();
                        } else {
                            showToastMsgShort(respMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }
}
