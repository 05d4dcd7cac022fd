/*
 * Shows one day's attendance sign-in records, grouped by project, in a pull-to-refresh expandable
 * list. The chosen date lives in mSignDate and changes through day and month arrows or a date
 * picker; forward moves are checked against TimeToday, and each change updates tvDate and calls
 * loadDataQuerySignTime. That method posts the date to the server on an AsyncTask and locks the
 * date controls while it runs. It then rebuilds the shared list from the JSON response: one group
 * per project, each with children flattened from up to three levels of subprojects. Tapping a
 * child opens a detail screen with that child's ids and the current date.
 */
package com.miretor.gomeet.activity.attend;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.miretor.gomeet.adapter.AttSignBaseExpByCompanyAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.AttStoSignData;
import com.miretor.gomeet.domain.AttStoSignItemData;
import com.miretor.gomeet.utils.DateToStringUtils;
import com.miretor.gomeet.utils.JsonUtils;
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
 * ************************************
 *
 * @描 述: 考勤记录
 */
public class AttendSignInStoryNewByCompanyActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ExpandableListView> {
    /**
     * Pull-to-refresh wrapper; getRefreshableView() returns the real ExpandableListView that
     * receives the adapter, the listeners and the group indicator setting.
     */
    private PullToRefreshExpandableListView explistview = null;
    /**
     * The four arrow views and tvDate are made unclickable while a load runs and clickable again
     * when it finishes.
     */
    private ImageView ivMonthLeft;
    private ImageView ivMonthRight;
    private ImageView ivDayLeft;
    private ImageView ivDayRight;
    private TextView tvDate;
    private DateToStringUtils mDateToStringUtils;
    private AttSignBaseExpByCompanyAdapter expAdapter;
    /**
     * Backing data shared by reference with expAdapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<AttStoSignData> list;
    /**
     * Currently selected date as yyyy-MM-dd; it is sent as signDate and passed on to the detail
     * screen.
     */
    private String mSignDate;
    /**
     * Today's date, formatted once in initView; it is the upper bound for the forward arrows and
     * the date picker and is not refreshed later.
     */
    private String TimeToday;
    private boolean isCompany = false;
    /**
     * Static, so shared by every instance. onCreate resets it to "1" and each successful response
     * overwrites it. "1" makes every row show an in-project count with "人"; any other value shows
     * an average time with "小时".
     */
    public static String isToday = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView must run before the first load, because loadDataQuerySignTime
        // uses the views, list, adapter and mSignDate that it sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_signin_attendance_detail_temp_bycompany_new);
        isToday = "1";
        initView();
        loadDataQuerySignTime();
    }

    private void buildTitleBar() {
        TextView tvTitle = (TextView) findViewById(R.id.center_view);
        tvTitle.setText("考勤记录");
        findViewById(R.id.right_view).setVisibility(View.GONE);
    }

    /**
     * The dialog opens on the device's current date, not on mSignDate. The callback builds a
     * zero-padded yyyy-MM-dd string; DatePicker months are 0-based, so monthOfYear 2 becomes "03"
     * and dayOfMonth 5 becomes "05".
     */
    private void showDatePicker() {
        final Calendar c = Calendar.getInstance();
        final DatePickerDialog dpd = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        final StringBuilder sBuilder = new StringBuilder().append(year)
                                .append("-")
                                .append((monthOfYear + 1 < 10) ? ("0" + (monthOfYear + 1))
                                        : (monthOfYear + 1)).append("-")
                                .append((dayOfMonth < 10) ? "0" + dayOfMonth
                                        : dayOfMonth);
                        final String tempSignDate = sBuilder.toString();
                        // Only the DATE_COMPARE_REVESE result is rejected, which the toast treats
                        // as a date after today. Any other result is accepted, shown and loaded.
                        if (DateToStringUtils.compareDateStr(tempSignDate, TimeToday) != CodeContants.DATE_COMPARE_REVESE) {
                            mSignDate = sBuilder.toString();
                            tvDate.setText(mSignDate);
                            loadDataQuerySignTime();
                        } else {
                            showToastMsgShort("选择日期不能大于当天日期");
                        }
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));

        dpd.show();
    }

    public void myclick(View v) {
        // Dispatches clicks by view id. The backward arrows move mSignDate without any bound
        // check, while the forward arrows first compute the candidate date and check it against
        // TimeToday.
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.btn_tv_sign_in_still_datemonth_left:
                // Moves the date back using getReformMonthToString and reloads.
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
                // The next day is computed into a temporary only for the check; on success it is
                // computed again from the unchanged mSignDate, which gives the same value.
                String mSignDateTemp = mDateToStringUtils.getTomorrowToString(mSignDate);
                if (DateToStringUtils.compareDateStr(mSignDateTemp, TimeToday) != CodeContants.DATE_COMPARE_REVESE) {
                    mSignDate = mDateToStringUtils.getTomorrowToString(mSignDate);
                    tvDate.setText(mSignDate);
                    loadDataQuerySignTime();
                } else {
                    showToastMsgShort("选择日期不能大于当天日期");
                }
                break;
            case R.id.btn_tv_sign_in_still_datemonth_right:
                // Same pattern as the day-forward case, but using getNextMonthToString.
                String mSignDateTempM = mDateToStringUtils.getNextMonthToString(mSignDate);
                if (DateToStringUtils.compareDateStr(mSignDateTempM, TimeToday) != CodeContants.DATE_COMPARE_REVESE) {
                    mSignDate = mDateToStringUtils.getNextMonthToString(mSignDate);
                    tvDate.setText(mSignDate);
                    loadDataQuerySignTime();
                } else {
                    showToastMsgShort("选择日期不能大于当天日期");
                }
                break;
            case R.id.btn_action:
                // Opens AttendListPullActivity; no date or ids are passed.
                startActivity(new Intent(AttendSignInStoryNewByCompanyActivity.this, AttendListPullActivity.class));
                break;
        }
    }

    public void initView() {
        ivMonthLeft = (ImageView) findViewById(R.id.btn_tv_sign_in_still_datemonth_left);
        ivMonthRight = (ImageView) findViewById(R.id.btn_tv_sign_in_still_datemonth_right);
        ivDayLeft = (ImageView) findViewById(R.id.btn_tv_sign_in_still_date_left);
        ivDayRight = (ImageView) findViewById(R.id.btn_tv_sign_in_still_date_right);
        explistview = (PullToRefreshExpandableListView) findViewById(R.id.main_expandablelistview);
        explistview.setOnRefreshListener(this);
        // Uses the device clock and default time zone; this string seeds both mSignDate and the
        // forward bound.
        TimeToday = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        mDateToStringUtils = new DateToStringUtils();
        list = new ArrayList<AttStoSignData>();
        // The adapter is built on the same list instance that loadDataQuerySignTime clears and
        // refills.
        expAdapter = new AttSignBaseExpByCompanyAdapter(this, list);
        // Removes the built-in expand arrow from group rows.
        explistview.getRefreshableView().setGroupIndicator(null);
        explistview.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // groupPosition indexes list and childPosition indexes that group's flattened
                // child list, so the positions line up with what the adapter shows.
                AttStoSignItemData itme = list.get(groupPosition).getList_child().get(childPosition);
                Intent intent = new Intent(AttendSignInStoryNewByCompanyActivity.this, TeamAttendStoDetailActivity.class);
                intent.putExtra("projectId", itme.getProjectId());
                intent.putExtra("subId", itme.getSubId());
                // Passes the date currently selected on this screen, not the date on which the
                // child was loaded.
                intent.putExtra("signDate", mSignDate);
                intent.putExtra("subName", itme.getSubName());
                intent.putExtra("projectName", itme.getProjectName());
                startActivity(intent);
                // Returning false does not mark the click as consumed, so the list's default
                // child-click handling still runs after the detail screen is started.
                return false;
            }
        });
        explistview.getRefreshableView().setAdapter(expAdapter);
        tvDate = (TextView) findViewById(R.id.tv_sign_in_still_date);
        // The screen starts on today's date.
        mSignDate = TimeToday;
        tvDate.setText(TimeToday);
    }

    /**
     * 查询考勤记录签到时间列表
     * <p>
     * 参数：signDate：签到日期(yyyy-mm-dd)
     */
    public void loadDataQuerySignTime() {
        // Each call builds and runs a new task; onPreExecute and onPostExecute run on the UI
        // thread, and doInBackground runs off it.
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(AttendSignInStoryNewByCompanyActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在刷新数据");
                mDialog.show();
                // Locking the date controls stops the arrows and picker from starting another load
                // while this one is in flight.
                ivMonthLeft.setClickable(false);
                ivMonthRight.setClickable(false);
                ivDayLeft.setClickable(false);
                ivDayRight.setClickable(false);
                tvDate.setClickable(false);
            }

            @Override
            protected String doInBackground(Void... params) {
                final Map<String, String> map = new HashMap<String, String>();
                // The request body is signDate plus whatever putRoleIdAndCurrId adds to the same
                // map.
                map.put("signDate", mSignDate);
                putRoleIdAndCurrId(map);
                try {
                    // Returns the response body. Either caught exception falls through to null,
                    // which onPostExecute reports as a network error.
                    return WebUtil.doPost("attendance/subcontractor/queryAttendBySignSubV4", map);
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
                // Controls are unlocked and the dialog dismissed before any parsing, so they are
                // restored even when parsing fails.
                ivMonthLeft.setClickable(true);
                ivMonthRight.setClickable(true);
                ivDayLeft.setClickable(true);
                ivDayRight.setClickable(true);
                tvDate.setClickable(true);
                mDialog.dismiss();
                System.out.println("查询考勤记录签到时间列表" + result);
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        // respMsg is read from entry before the code is checked, so a response
                        // without entry or respMsg throws JSONException. That is caught below, and
                        // the list is left unchanged.
                        int respCode = getRespCode(jsonObj);
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        String respMsg = jsonObj1.getString("respMsg");
                        if (respCode == 1) {
                            // Cleared only on a success code, so an error response keeps the
                            // previous day's rows on screen.
                            list.clear();
                            // isToday must be set before any row is built, because every level's
                            // last column is chosen from it.
                            isToday = JsonUtils.getJsonValue(jsonObj1, "isToday", "1");
                            JSONArray jsonArrayProject = jsonObj1.getJSONArray("result");
                            int lenp = jsonArrayProject.length();
                            for (int p = 0; p < lenp; p++) {
                                JSONObject objectAP = jsonArrayProject.getJSONObject(p);
                                // Each project element is expected to carry a total object for the
                                // group row and a sub array for the children.
                                JSONObject jsonObjTotal = objectAP.getJSONObject("total");
                                JSONArray jsonArraySub = objectAP.getJSONArray("sub");
                                AttStoSignData asd = new AttStoSignData();
                                ArrayList<AttStoSignItemData> aList = new ArrayList<AttStoSignItemData>();
                                int lena = jsonArraySub.length();
                                for (int a = 0; a < lena; a++) {
                                    JSONObject objectitemA = jsonArraySub.getJSONObject(a);
                                    AttStoSignItemData asida = new AttStoSignItemData();
                                    asida.setProjectId(JsonUtils.getJsonValue(objectitemA, "projectId", null));
                                    asida.setProjectName(JsonUtils.getJsonValue(objectitemA, "projectName", null));
                                    asida.setSubId(JsonUtils.getJsonValue(objectitemA, "subcontractorId", null));
                                    asida.setSubName(JsonUtils.getJsonValue(objectitemA, "contractName", null));
                                    asida.setWorkerCount(JsonUtils.getJsonValue(objectitemA, "rotaCount", "0"));
                                    asida.setProjectScope(JsonUtils.getJsonValue(objectitemA, "projectScope", ""));
                                    asida.setSignCount(JsonUtils.getJsonValue(objectitemA, "attCount", "0"));//签到人数
                                    asida.setRealCount(JsonUtils.getJsonValue(objectitemA, "realCount", "0"));//签到个人数
                                    asida.setInProjectCountOrAvgTime("1".equals(isToday) ? (JsonUtils.getJsonValue(objectitemA, "inProjectCount", "0") + "人") : (JsonUtils.getJsonValue(objectitemA, "avgTime", "0") + "小时"));
                                    // Level records depth in the flattened child list: 0 for sub
                                    // items, 1 for their children, 2 for grandchildren. Deeper
                                    // levels are not read.
                                    asida.setLevel(0);
                                    // A row is kept only if its rotaCount is above 0, but its
                                    // childrenSubprojects are scanned either way. For example, an
                                    // item with rotaCount 3, whose child has rotaCount 0 and whose
                                    // grandchild has rotaCount 2, yields [item at level 0,
                                    // grandchild at level 2].
                                    if (Integer.parseInt(JsonUtils.getJsonValue(objectitemA, "rotaCount", "0")) > 0) {
                                        aList.add(asida);
                                    }
                                    // childrenSubprojects is read with getJSONArray, so it must be
                                    // present on every item. A missing key throws JSONException,
                                    // stops the parse mid-list and skips notifyDataSetChanged.
                                    JSONArray jsonItemArrayA = objectitemA.getJSONArray("childrenSubprojects");
                                    int lenb = jsonItemArrayA.length();
                                    for (int b = 0; b < lenb; b++) {
                                        JSONObject objectitemB = jsonItemArrayA.getJSONObject(b);
                                        AttStoSignItemData asidb = new AttStoSignItemData();
                                        asidb.setProjectId(JsonUtils.getJsonValue(objectitemB, "projectId", null));
                                        asidb.setProjectName(JsonUtils.getJsonValue(objectitemB, "projectName", null));
                                        asidb.setSubId(JsonUtils.getJsonValue(objectitemB, "subcontractorId", null));
                                        asidb.setSubName(JsonUtils.getJsonValue(objectitemB, "contractName", null));
                                        asidb.setWorkerCount(JsonUtils.getJsonValue(objectitemB, "rotaCount", "0"));
                                        asidb.setProjectScope(JsonUtils.getJsonValue(objectitemB, "projectScope", ""));
                                        asidb.setSignCount(JsonUtils.getJsonValue(objectitemB, "attCount", "0"));//签到人数
                                        asidb.setRealCount(JsonUtils.getJsonValue(objectitemB, "realCount", "0"));//签到个人数
                                        asidb.setInProjectCountOrAvgTime("1".equals(isToday) ? (JsonUtils.getJsonValue(objectitemB, "inProjectCount", "0") + "人") : (JsonUtils.getJsonValue(objectitemB, "avgTime", "0") + "小时"));
                                        asidb.setLevel(1);
                                        // Same filter as level 0: the row needs a positive
                                        // rotaCount, while its own children are read regardless.
                                        if (Integer.parseInt(JsonUtils.getJsonValue(objectitemB, "rotaCount", "0")) > 0) {
                                            aList.add(asidb);
                                        }
                                        JSONArray jsonItemArrayB = objectitemB.getJSONArray("childrenSubprojects");
                                        int lenc = jsonItemArrayB.length();
                                        for (int c = 0; c < lenc; c++) {
                                            JSONObject objectitemC = jsonItemArrayB.getJSONObject(c);
                                            AttStoSignItemData asidc = new AttStoSignItemData();
                                            asidc.setProjectId(JsonUtils.getJsonValue(objectitemC, "projectId", null));
                                            asidc.setProjectName(JsonUtils.getJsonValue(objectitemC, "projectName", null));
                                            asidc.setSubId(JsonUtils.getJsonValue(objectitemC, "subcontractorId", null));
                                            asidc.setSubName(JsonUtils.getJsonValue(objectitemC, "contractName", null));
                                            asidc.setWorkerCount(JsonUtils.getJsonValue(objectitemC, "rotaCount", "0"));
                                            asidc.setProjectScope(JsonUtils.getJsonValue(objectitemC, "projectScope", ""));
                                            asidc.setSignCount(JsonUtils.getJsonValue(objectitemC, "attCount", "0"));//签到人数
                                            asidc.setRealCount(JsonUtils.getJsonValue(objectitemC, "realCount", "0"));//签到个人数
                                            asidc.setInProjectCountOrAvgTime("1".equals(isToday) ? (JsonUtils.getJsonValue(objectitemC, "inProjectCount", "0") + "人") : (JsonUtils.getJsonValue(objectitemC, "avgTime", "0") + "小时"));
                                            asidc.setLevel(2);
                                            // Same filter at level 2; nothing below this level is
                                            // visited.
                                            if (Integer.parseInt(JsonUtils.getJsonValue(objectitemC, "rotaCount", "0")) > 0) {
                                                aList.add(asidc);
                                            }
                                        }
                                    }
                                }
                                asd.setProjectName(JsonUtils.getJsonValue(jsonObjTotal, "projectName", null));
                                // The group's scope is taken from its first sub item, or "暂无" when
                                // sub is empty.
                                asd.setProjectScope(jsonArraySub.length() > 0 ? JsonUtils.getJsonValue(jsonArraySub.getJSONObject(0), "projectScope", "暂无") : "暂无");
                                asd.setWorkerCount(JsonUtils.getJsonValue(jsonObjTotal, "rotaTotalCount", "0"));//项目总人数
                                asd.setSignCount(JsonUtils.getJsonValue(jsonObjTotal, "attTotalCount", "0"));//签到人次
                                asd.setRealCount(JsonUtils.getJsonValue(jsonObjTotal, "realTotalCount", "0"));
                                // The group summary uses the same isToday switch as the children,
                                // but reads the total-level keys.
                                asd.setInProjectCountOrAvgTime("1".equals(isToday) ? (JsonUtils.getJsonValue(jsonObjTotal, "inProjectTotalCount", "0") + "人") : (JsonUtils.getJsonValue(jsonObjTotal, "avgTotalTime", "0") + "小时"));
                                asd.setList_child(aList);
                                list.add(asd);
                            }
                            // One notification after all groups are built, so the adapter redraws
                            // once per load.
                            expAdapter.notifyDataSetChanged();
                        } else {
                            // Any code other than 1 shows the server's message, and the list stays
                            // as it was.
                            showToastMsgShort(respMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Ends the pull-to-refresh indicator after every outcome handled above, including
                // network failure and JSON errors.
                explistview.onRefreshComplete();
            }
        };
        task.execute();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // A pull reloads the currently selected date; it does not reset the date to today.
        loadDataQuerySignTime();
    }
}
