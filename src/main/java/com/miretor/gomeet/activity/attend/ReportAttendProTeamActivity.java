/*
 * Shows a monthly attendance report for one project as a pull-to-refresh expandable list with a
 * summary header, fetching it from one of two server endpoints depending on whether the project
 * has ended. onCreate wires the views, reads the project, subcontractor, year and month from the
 * launching Intent, then calls loadData. loadData runs an AsyncTask: the GET request happens off
 * the UI thread, and the reply is parsed on the UI thread into the shared list that the adapter
 * displays. The month arrows and pull-to-refresh both re-run loadData, and the parsed summary is
 * kept so that a click on the totals view can open the per-day report.
 */
package com.miretor.gomeet.activity.attend;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.miretor.gomeet.adapter.ReportAttendProTeamBaseExpAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.ReportAttendProTeamData;
import com.miretor.gomeet.domain.ReportAttendProTeamItemData;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤统计报表(项目分组)
 *
 */
public class ReportAttendProTeamActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener<ExpandableListView> {

    /**
     * Pull-to-refresh wrapper; the ExpandableListView it holds (getRefreshableView) carries the
     * header, the adapter, the group expansion and the click handling.
     */
    private PullToRefreshExpandableListView explistview = null;
    /**
     * Backing data for expAdapter. The same instance is cleared and refilled by each parse and is
     * never replaced, so the adapter keeps pointing at current data after notifyDataSetChanged.
     */
    private List<ReportAttendProTeamData> list;
    private ReportAttendProTeamBaseExpAdapter expAdapter;

    /**
     * Empty-state hint, shown only when a successful parse leaves the list empty, or after a parse
     * error with an empty list.
     */
    private LinearLayout lin_hint_nomessage;
    private TextView tvDate;
    /**
     * 头部
     */
    private View headView;
    private TextView tv_subcontractorName;
    private TextView tv_datestartandend;
    private TextView tv_workerCount;
    private TextView tv_eattCount;
    private TextView tv_hattCount;
    private TextView tv_cardPre;
    private TextView tv_avgWorker;
    private TextView tv_totalCount;
    /**
     * Year and month (1 to 12) currently shown; the arrows change them and loadData reads them to
     * build the month parameter.
     */
    private int mYear;
    private int mMonth;
    /**
     * Passed unchanged as a request parameter on every load.
     */
    private String projectId;

    private String subcontractorId;
    private ImageView ivMonthLeft;
    private ImageView ivMonthRight;
    /**
     * Current calendar year and month (1 to 12), captured once in initData; the next-month arrow
     * cannot go past them.
     */
    private int mYearNow;
    private int mMonthNow;
    /**
     * Chooses both the endpoint and the parser; true selects the ended-project request and
     * setJsonResultDataEnd.
     */
    private boolean isProjectStop = false;

    /**
     * The call order matters. initView must run before initData, because initData writes tvDate
     * and sets the adapter on explistview. It also places addHeaderView before setAdapter, which
     * older Android versions of ListView require. initData must run before loadData so that the
     * year, month and ids used in the request are already set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_report_attend_pro_team);
        buildTitleBar();
        initView();
        setListener();
        initData();
        loadData();
    }

    /**
     * Click handler for the two month arrows and the totals view, chosen by the view's id. Each
     * month change updates the date label and then reloads the data.
     */
    public void myclick(View v) {
        switch (v.getId()) {
            case R.id.btn_tv_sign_in_still_datemonth_left:// 上一月

                // Going back from month 1 wraps to month 12 of the previous year. There is no
                // lower bound, so the user can keep going back indefinitely.
                if (mMonth == 1) {
                    mMonth = 12;
                    mYear -= 1;
                } else {
                    mMonth -= 1;
                }
                tvDate.setText(mYear + "年" + mMonth + "月");
                loadData();
                break;
            case R.id.btn_tv_sign_in_still_datemonth_right:// 下一月
                // The check runs before the month moves, so pressing the arrow while on the
                // current month only shows the toast and leaves the month and data unchanged.
                if (isOverNowMonth()) {// 日期选择不能超过当月
                    showToastMsgShort("日期选择不能超过当月");
                    return;
                }
                // Going forward from month 12 wraps to month 1 of the next year.
                if (mMonth == 12) {
                    mMonth = 1;
                    mYear += 1;
                } else {
                    mMonth += 1;
                }
                tvDate.setText(mYear + "年" + mMonth + "月");
                loadData();
                break;
            case R.id.lin_days_total:// 点击总的View 看总数据(全部日报)
                // 总数据尚未加载时不跳转
                if (reAttenProItemTotal == null) {
                    break;
                }
                // Passes the period, ids and project name taken from the last parsed total, not
                // the values that came from this activity's own Intent.
                Intent intentDays = new Intent(this, AttendReprotByDaysActivity.class);
                intentDays.putExtra("startTime", reAttenProItemTotal.getStartTime());
                intentDays.putExtra("endTime", reAttenProItemTotal.getEndTime());
                intentDays.putExtra("projectId", reAttenProItemTotal.getProjectId());
                intentDays.putExtra("subcontractorId", reAttenProItemTotal.getSubcontractorId());
                intentDays.putExtra("ProjectName", reAttenProItemTotal.getProjectName());
                startActivity(intentDays);
                break;
            default:
                break;
        }
    }

    /**
     * Tells whether the month after the one shown would be later than the current month. It steps
     * forward one month with the same year wrap as myclick and compares year first, then month.
     * Example: with the current month 12 of year Y, showing month 11 of Y gives 12 of Y, which is
     * not greater, so the result is false. Showing month 12 of Y gives month 1 of Y+1, a later
     * year, so the result is true.
     */
    private boolean isOverNowMonth() {
        boolean isOverTime = false;
        int mMonthTemp;
        int mYearTemp;
        if (mMonth == 12) {
            mMonthTemp = 1;
            mYearTemp = mYear + 1;
        } else {
            mMonthTemp = mMonth + 1;
            mYearTemp = mYear;
        }
        if ((mYearTemp > mYearNow) || (mYearTemp == mYearNow && mMonthTemp > mMonthNow)) {
            isOverTime = true;
        }
        return isOverTime;
    }

    /**
     * Fills the fields from the system calendar and the launching Intent, then attaches an adapter
     * over an empty list. Calendar.MONTH counts from 0, so one is added to match the 1 to 12 range
     * used everywhere else.
     */
    private void initData() {
        Calendar cal = Calendar.getInstance();
        mYearNow = cal.get(Calendar.YEAR);
        mMonthNow = cal.get(Calendar.MONTH) + 1;

        Intent intent = getIntent();
        isProjectStop = intent.getBooleanExtra("isProjectStop", false);
        projectId = intent.getStringExtra("projectId");
        subcontractorId = intent.getStringExtra("subcontractorId");
        // If the extras are missing, both become -1, and that value is what the label shows and
        // what loadData sends.
        mYear = intent.getIntExtra("mYear", -1);
        mMonth = intent.getIntExtra("mMonth", -1);
        tvDate.setText(mYear + "年" + mMonth + "月");

        list = new ArrayList<ReportAttendProTeamData>();

        // The list is empty at this point, so the expand loop below does nothing. Groups are
        // expanded again after each successful parse.
        expAdapter = new ReportAttendProTeamBaseExpAdapter(this, list);
        explistview.getRefreshableView().setAdapter(expAdapter);
        for (int i = 0; i < expAdapter.getGroupCount(); i++) {
            explistview.getRefreshableView().expandGroup(i);
        }


    }

    /**
     * Sets the title text and hides the right-hand title bar view while keeping its space in the
     * layout.
     */
    private void buildTitleBar() {
        ((TextView) findViewById(R.id.center_view)).setText("项目分组报表");
        findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化布局控件
     */
    public void initView() {
        // Looks up the screen views and builds the summary header. The header is inflated
        // separately with AbsListView layout params, since it lives inside the list rather than in
        // the activity layout.
        tvDate = (TextView) findViewById(R.id.tv_sign_in_still_date);
        lin_hint_nomessage = (LinearLayout) findViewById(R.id.lin_hint_nomessage);
        ivMonthLeft = (ImageView) findViewById(R.id.btn_tv_sign_in_still_datemonth_left);
        ivMonthRight = (ImageView) findViewById(R.id.btn_tv_sign_in_still_datemonth_right);
        explistview = (PullToRefreshExpandableListView) findViewById(R.id.main_expandablelistview);
        explistview.setOnRefreshListener(this);

        // The header's TextViews are found through headView, not through the activity, because
        // they are not part of the content view.
        headView = View.inflate(this, R.layout.layout_reportform_attend_pro_team_header, null);

        tv_subcontractorName = (TextView) headView.findViewById(R.id.tv_subcontractorName);
        tv_datestartandend = (TextView) headView.findViewById(R.id.tv_datestartandend);

        tv_workerCount = (TextView) headView.findViewById(R.id.tv_workerCount);
        tv_eattCount = (TextView) headView.findViewById(R.id.tv_eattCount);
        tv_hattCount = (TextView) headView.findViewById(R.id.tv_hattCount);
        tv_cardPre = (TextView) headView.findViewById(R.id.tv_cardPre);
        tv_avgWorker = (TextView) headView.findViewById(R.id.tv_avgWorker);
        tv_totalCount = (TextView) headView.findViewById(R.id.tv_totalCount);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(layoutParams);
        // Added before initData calls setAdapter, which is the order older ListView versions
        // require for header views.
        explistview.getRefreshableView().addHeaderView(headView);
    }

    private void setListener() {
        /**
         * 不需要列表中父节点的前置展开(指示)图标, 父节点点击不收起
         */
        explistview.getRefreshableView().setGroupIndicator(null);
        // Returning true marks the group click as handled, so ExpandableListView never collapses
        // or toggles a group. Together with the expandGroup loops after parsing, this keeps every
        // group open.
        explistview.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // Each call creates and runs a new task. The arrows are disabled while a task runs, but a
        // pull-to-refresh can still start a second task in parallel, and each task finishes by
        // rewriting the same list.
        new AsyncTask<Void, Void, String>() {

            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // 开启数据量大的网络时，开启进度对话框
                mDialog = new MyLoadingDialog(ReportAttendProTeamActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在刷新数据");
                mDialog.show();

                // 防止用户狂点日期，数据没加载完却能继续进行了日期加载
                ivMonthLeft.setClickable(false);
                ivMonthRight.setClickable(false);
            }

            @Override
            protected String doInBackground(Void... params) {
                // Runs off the UI thread and returns the raw reply text, or null if the request
                // threw one of the caught exceptions. Null is later reported to the user as a
                // network error.
                Map<String, String> paramsMap = new HashMap<String, String>();
                String dateString = "";
                // Builds the month as year plus a two-digit month. Month 3 is padded to year
                // followed by 03, while month 11 is appended as-is, giving year followed by 11.
                if (mMonth < 10) {
                    dateString = new StringBuilder(mYear + "").append("0").append(mMonth).toString();
                } else {
                    dateString = new StringBuilder(mYear + "").append(mMonth).toString();
                }
                paramsMap.put("month", dateString);
                paramsMap.put("projectId", projectId);
                paramsMap.put("subcontractorId", subcontractorId);
                // Inherited helper that receives the same map, so its entries go out with this
                // request.
                putRoleIdAndCurrId(paramsMap);
                String result = null;
                try {
                    String requestUrlPath = "attendance/attendanceKanBanByProject";
                    // The endpoint must match the parser chosen in onPostExecute. The two replies
                    // differ in shape: one carries an array of groups, the other carries an object
                    // for the project itself.
                    if (isProjectStop) {
                        requestUrlPath = "attendance/attendanceKanBanEndByGroupMonth";
                    }
                    result = WebUtil.doGet(requestUrlPath, paramsMap);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NetworkErrorException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // Runs on the UI thread, so the views and the list can be changed safely from here
                // down.
                super.onPostExecute(result);
                // 加载对话框消失，可以再次点击左右切换日期了
                ivMonthLeft.setClickable(true);
                ivMonthRight.setClickable(true);
                // The dialog is dismissed before parsing, so a parse error never leaves it on
                // screen. Its window may already be gone if the activity was destroyed meanwhile.
                try {
                    mDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                // Branches on the same flag used to pick the endpoint in doInBackground.
                if (isProjectStop) {
                    setJsonResultDataEnd(result);
                } else {
                    setJsonResultData(result);
                }
            }
        }.execute();
    }

    /**
     * Summary of the last successful load. It stays null until a reply with a total is parsed, and
     * myclick ignores clicks on the totals view while it is null.
     */
    ReportAttendProTeamItemData reAttenProItemTotal;

    /**
     * Parses the reply into groups and fills the header. A reply with respCode 1 carries
     * entry.result as an array of groups, each with a list of items, and each item may hold its
     * own list of sub-items. Every group gets one flat child list: each item is followed by its
     * sub-items, and level marks depth as 0 for items and 1 for sub-items. When the reply is null,
     * only a toast is shown and the list keeps its previous contents.
     */
    private void setJsonResultData(String result) {
        System.out.println("查询考勤记录签到时间列表" + result);
        if (result == null) {
            showToastMsgShort("网络异常，请检查网络");
        } else {
            try {
                int lenp = 0;
                JSONArray jsonArrayProject = null;
                int lena = 0;
                JSONArray jsonArraySub = null;
                JSONObject jsonObj = new JSONObject(result);
                int respCode = getRespCode(jsonObj);
                JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                // respMsg is read before respCode is checked, so a reply without entry or respMsg
                // fails with JSONException and goes to the catch block even when the code is 1.
                String respMsg = jsonObj1.getString("respMsg");
                if (respCode == 1) {
                    // The old data is cleared only once the reply reports success. A failed
                    // response leaves the previous month's rows on screen.
                    list.clear();
                    // A missing or null result leaves lenp at 0, giving an empty list and the
                    // empty-state hint.
                    if (!jsonObj1.isNull("result")) {
                        jsonArrayProject = jsonObj1.getJSONArray("result");
                        lenp = jsonArrayProject.length();
                    }
                    for (int p = 0; p < lenp; p++) {
                        JSONObject objectAP = jsonArrayProject.getJSONObject(p);
                        int lenb = 0;
                        JSONArray jsonItemArrayA = null;

                        // lena and jsonArraySub are shared across groups and reset here. A group
                        // without a list then gets no children, instead of reusing the previous
                        // group's array.
                        lena = 0;
                        if (!objectAP.isNull("list")) {
                            jsonArraySub = objectAP.getJSONArray("list");
                            lena = jsonArraySub.length();
                        }
                        ReportAttendProTeamData asd = new ReportAttendProTeamData();
                        ArrayList<ReportAttendProTeamItemData> aList = new ArrayList<ReportAttendProTeamItemData>();
                        for (int a = 0; a < lena; a++) {
                            JSONObject objectitemA = jsonArraySub.getJSONObject(a);
                            ReportAttendProTeamItemData asida = new ReportAttendProTeamItemData();
                            asida.setSubcontractorName(JsonUtils.getJsonValue(objectitemA, "subcontractorName", null));
                            asida.setSubcontractorId(JsonUtils.getJsonValue(objectitemA, "subProjectId", null));
                            asida.setParentProjectId(JsonUtils.getJsonValue(objectitemA, "parentProjectId", null));
                            asida.setIsOneself(JsonUtils.getJsonValue(objectitemA, "isOneself", null));
                            asida.setProjectId(JsonUtils.getJsonValue(objectitemA, "projectId", null));
                            asida.setProjectName(JsonUtils.getJsonValue(objectitemA, "projectName", null));
                            asida.setSubcontractorId(JsonUtils.getJsonValue(objectitemA, "subcontractorId", null));
                            asida.setProjectScope(JsonUtils.getJsonValue(objectitemA, "projectScope", "综合组"));
                            asida.setStartTime(JsonUtils.getJsonValue(objectitemA, "startTime", null));
                            asida.setEndTime(JsonUtils.getJsonValue(objectitemA, "endTime", null));
                            asida.setWorkerCount(JsonUtils.getJsonValue(objectitemA, "workerCount", "0"));
                            asida.setWorkerRealCount(JsonUtils.getJsonValue(objectitemA, "workerRealCount", "0"));
                            asida.setTotalCount(JsonUtils.getJsonValue(objectitemA, "totalCount", null));
                            asida.setCardPre(JsonUtils.getJsonValue(objectitemA, "cardPre", null));
                            asida.setAvgWorker(JsonUtils.getJsonValue(objectitemA, "avgWorker", null));
                            asida.setEattCount(JsonUtils.getJsonValue(objectitemA, "eattCount", null));
                            asida.setHattCount(JsonUtils.getJsonValue(objectitemA, "hattCount", null));
                            // Items directly under a group are level 0; their own sub-items, added
                            // right after each one, are level 1.
                            asida.setLevel(0);
                            aList.add(asida);

                            // Reset for each item, so an item with no list adds no sub-items, even
                            // when the previous item had some.
                            lenb = 0;
                            jsonItemArrayA = null;
                            if (!objectitemA.isNull("list")) {
                                jsonItemArrayA = objectitemA.getJSONArray("list");
                                lenb = jsonItemArrayA.length();
                            }
                            for (int b = 0; b < lenb; b++) {
                                JSONObject objectitemB = jsonItemArrayA.getJSONObject(b);
                                ReportAttendProTeamItemData asidb = new ReportAttendProTeamItemData();
                                asidb.setSubcontractorName(JsonUtils.getJsonValue(objectitemB, "subcontractorName", null));
                                asidb.setSubcontractorId(JsonUtils.getJsonValue(objectitemB, "subProjectId", null));
                                asidb.setParentProjectId(JsonUtils.getJsonValue(objectitemB, "parentProjectId", null));
                                asidb.setIsOneself(JsonUtils.getJsonValue(objectitemB, "isOneself", null));
                                asidb.setProjectId(JsonUtils.getJsonValue(objectitemB, "projectId", null));
                                asidb.setProjectName(JsonUtils.getJsonValue(objectitemB, "projectName", null));
                                asidb.setSubcontractorId(JsonUtils.getJsonValue(objectitemB, "subcontractorId", null));
                                asidb.setProjectScope(JsonUtils.getJsonValue(objectitemB, "projectScope", "综合组"));
                                asidb.setStartTime(JsonUtils.getJsonValue(objectitemB, "startTime", null));
                                asidb.setEndTime(JsonUtils.getJsonValue(objectitemB, "endTime", null));
                                asidb.setWorkerCount(JsonUtils.getJsonValue(objectitemB, "workerCount", "0"));
                                asidb.setWorkerRealCount(JsonUtils.getJsonValue(objectitemB, "workerRealCount", "0"));
                                asidb.setTotalCount(JsonUtils.getJsonValue(objectitemB, "totalCount", null));
                                asidb.setCardPre(JsonUtils.getJsonValue(objectitemB, "cardPre", null));
                                asidb.setAvgWorker(JsonUtils.getJsonValue(objectitemB, "avgWorker", null));
                                asidb.setEattCount(JsonUtils.getJsonValue(objectitemB, "eattCount", null));
                                asidb.setHattCount(JsonUtils.getJsonValue(objectitemB, "hattCount", null));
                                asidb.setLevel(1);
                                aList.add(asidb);
                            }
                        }
                        // The group's own fields are read after its children. isOneself falls back
                        // to "0" here, while items and sub-items pass null as the fallback.
                        asd.setSubcontractorName(JsonUtils.getJsonValue(objectAP, "subcontractorName", null));
                        asd.setSubcontractorId(JsonUtils.getJsonValue(objectAP, "subProjectId", null));
                        asd.setParentProjectId(JsonUtils.getJsonValue(objectAP, "parentProjectId", null));
                        asd.setIsOneself(JsonUtils.getJsonValue(objectAP, "isOneself", "0"));
                        asd.setProjectId(JsonUtils.getJsonValue(objectAP, "projectId", null));
                        asd.setProjectName(JsonUtils.getJsonValue(objectAP, "projectName", null));
                        asd.setSubcontractorId(JsonUtils.getJsonValue(objectAP, "subcontractorId", null));
                        asd.setProjectScope(JsonUtils.getJsonValue(objectAP, "projectScope", "综合组"));
                        asd.setStartTime(JsonUtils.getJsonValue(objectAP, "startTime", null));
                        asd.setEndTime(JsonUtils.getJsonValue(objectAP, "endTime", null));
                        asd.setWorkerCount(JsonUtils.getJsonValue(objectAP, "workerCount", "0"));
                        asd.setWorkerRealCount(JsonUtils.getJsonValue(objectAP, "workerRealCount", "0"));
                        asd.setTotalCount(JsonUtils.getJsonValue(objectAP, "totalCount", null));
                        asd.setCardPre(JsonUtils.getJsonValue(objectAP, "cardPre", null));
                        asd.setAvgWorker(JsonUtils.getJsonValue(objectAP, "avgWorker", null));
                        asd.setEattCount(JsonUtils.getJsonValue(objectAP, "eattCount", null));
                        asd.setHattCount(JsonUtils.getJsonValue(objectAP, "hattCount", null));

                        if ("1".equals(asd.getIsOneself())) { // 添加在第一个位置
                            // 实际人数为0时不显示
                            if (Double.parseDouble(JsonUtils.getJsonValue(objectAP, "workerRealCount", "0")) > 0) {
                                // The group flagged as the project itself is shown without
                                // children, and only when its workerRealCount parses to a number
                                // greater than 0; otherwise it is dropped. It is inserted at index
                                // 0, so if several groups carry the flag, the last one parsed ends
                                // up first.
                                aList.clear(); // 如果父节点是自己，子节点不需要
                                asd.setListChild(aList);
                                list.add(0, asd);
                            }
                        } else {
                            // All other groups keep their children and are appended in server
                            // order.
                            asd.setListChild(aList);
                            list.add(asd);
                        }
                    }
                    // 设置总数据
                    JSONObject jsonObjectTotal = jsonObj1.getJSONObject("total");
                    // The period text takes the day from characters 8 and 9 of a yyyy-MM-dd style
                    // value and drops a leading zero. For example, a start day of 05 and an end
                    // day of 31 produce 5日-31日. The values must be at least ten characters long,
                    // or substring throws.
                    tv_subcontractorName.setText(JsonUtils.getJsonValue(jsonObjectTotal, "projectName", null));
                    // 设置开始时间和结束时间
                    tv_datestartandend
                            .setText(
                                    new StringBuilder(
                                            (JsonUtils
                                                    .getJsonValue(jsonObjectTotal, "startTime", "9999-99-99")
                                                    .substring(8, 9).equals("0") ? JsonUtils.getJsonValue(
                                                    jsonObjectTotal, "startTime", "9999-99-99").substring(9, 10)
                                                    : JsonUtils.getJsonValue(jsonObjectTotal, "startTime", "9999-99-99")
                                                    .substring(8, 10))).append("日-").append(
                                            (JsonUtils.getJsonValue(jsonObjectTotal, "endTime", "9999-99-99")
                                                    .substring(8, 9).equals("0") ? JsonUtils.getJsonValue(
                                                    jsonObjectTotal, "endTime", "9999-99-99").substring(9, 10)
                                                    : JsonUtils.getJsonValue(jsonObjectTotal, "endTime", "9999-99-99")
                                                    .substring(8, 10))).append("日").toString());
                    // Each total value is shown with its unit appended. A null value would be
                    // printed as the text null followed by the unit.
                    tv_workerCount.setText(JsonUtils.getJsonValue(jsonObjectTotal, "workerCount", null) + "人");
                    tv_eattCount.setText(JsonUtils.getJsonValue(jsonObjectTotal, "eattCount", null) + "人");
                    tv_hattCount.setText(JsonUtils.getJsonValue(jsonObjectTotal, "hattCount", null) + "人");
                    tv_cardPre.setText(JsonUtils.getJsonValue(jsonObjectTotal, "cardPre", null) + "%");
                    tv_avgWorker.setText(JsonUtils.getJsonValue(jsonObjectTotal, "avgWorker", null) + "人天/天");
                    tv_totalCount.setText(JsonUtils.getJsonValue(jsonObjectTotal, "totalCount", null) + "人天");
                    // A fresh object replaces the previous summary, so the totals click always
                    // opens the report for the month parsed last.
                    reAttenProItemTotal = new ReportAttendProTeamItemData();
                    reAttenProItemTotal.setStartTime(JsonUtils.getJsonValue(jsonObjectTotal, "startTime",
                            "9999-99-99"));
                    reAttenProItemTotal.setEndTime(JsonUtils.getJsonValue(jsonObjectTotal, "endTime", "9999-99-99"));
                    reAttenProItemTotal.setProjectId(JsonUtils.getJsonValue(jsonObjectTotal, "projectId", null));
                    reAttenProItemTotal.setSubcontractorId(JsonUtils.getJsonValue(jsonObjectTotal,
                            "subcontractorId", null));
                    reAttenProItemTotal.setSubcontractorName(JsonUtils.getJsonValue(jsonObjectTotal,
                            "subcontractorName", null));
                    reAttenProItemTotal.setProjectName(JsonUtils.getJsonValue(jsonObjectTotal, "projectName", null));
                    // 刷新adapter
                    expAdapter.notifyDataSetChanged();
                    // 展开全部子节点
                    for (int i = 0; i < expAdapter.getGroupCount(); i++) {
                        // Re-expanding every group after notifyDataSetChanged keeps the rows
                        // visible. The group click listener stops the user from collapsing them.
                        explistview.getRefreshableView().expandGroup(i);
                    }
                    // The header is shown only when at least one group was kept, so a month whose
                    // own-project group was dropped and had no other groups shows just the empty
                    // hint.
                    headView.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
                    lin_hint_nomessage.setVisibility(list.size() > 0 ? View.GONE
                            : View.VISIBLE);
                } else {
                    // For any other respCode, the server's message is shown and the list, header
                    // and summary stay as they were.
                    showToastMsgShort(respMsg);
                }
            } catch (JSONException e) {
                // A parse error can happen after list.clear and part of the rebuild. The adapter
                // is refreshed with whatever was parsed so far, and the header is hidden.
                e.printStackTrace();
                expAdapter.notifyDataSetChanged();
                headView.setVisibility(View.GONE);
                lin_hint_nomessage.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                showToastMsgShort("数据解析异常");
            }
        }
        // Runs on every path, including null and failed replies, so the pull-to-refresh indicator
        // is always reset. loadData also calls this after an arrow click, when no pull was in
        // progress.
        explistview.onRefreshComplete();
    }

    /**
     * 项目结束的解析
     *
     * @param result
     */
    private void setJsonResultDataEnd(String result) {
        // Parses the ended-project reply. Here entry.result is a single object describing the
        // project itself, and its list holds the groups. Each group is then built the same way as
        // in setJsonResultData. Unlike that method, a missing total is skipped, and on
        // JSONException only the stack trace is printed; the list, adapter and header are left
        // untouched.
        System.out.println("查询考勤记录签到时间列表结束" + result);
        if (result == null) {
            showToastMsgShort("网络异常，请检查网络");
        } else {
            try {
                int lenp = 0;
                JSONArray jsonArrayProject = null;
                int lena = 0;
                JSONArray jsonArraySub = null;
                JSONObject jsonObj = new JSONObject(result);
                int respCode = getRespCode(jsonObj);
                JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                String respMsg = jsonObj1.getString("respMsg");
                if (respCode == 1) {
                    list.clear();
                    // 结束项目的自己数据
                    if (!jsonObj1.isNull("result")) {
                        // The project's own row is added first, and only when its workerRealCount
                        // is greater than 0. It always gets an empty child list.
                        JSONObject objMinepro = jsonObj1.getJSONObject("result");
                        ReportAttendProTeamData asd = new ReportAttendProTeamData();
                        ArrayList<ReportAttendProTeamItemData> aList = new ArrayList<ReportAttendProTeamItemData>();
                        asd.setSubcontractorName(JsonUtils.getJsonValue(objMinepro, "subcontractorName", null));
                        asd.setSubcontractorId(JsonUtils.getJsonValue(objMinepro, "subProjectId", null));
                        asd.setParentProjectId(JsonUtils.getJsonValue(objMinepro, "parentProjectId", null));
                        asd.setIsOneself(JsonUtils.getJsonValue(objMinepro, "isOneself", "0"));
                        asd.setProjectId(JsonUtils.getJsonValue(objMinepro, "projectId", null));
                        asd.setProjectName(JsonUtils.getJsonValue(objMinepro, "projectName", null));
                        asd.setSubcontractorId(JsonUtils.getJsonValue(objMinepro, "subcontractorId", null));
                        asd.setProjectScope(JsonUtils.getJsonValue(objMinepro, "projectScope", "综合组"));
                        asd.setStartTime(JsonUtils.getJsonValue(objMinepro, "startTime", null));
                        asd.setEndTime(JsonUtils.getJsonValue(objMinepro, "endTime", null));
                        asd.setWorkerCount(JsonUtils.getJsonValue(objMinepro, "workerCount", "0"));
                        asd.setWorkerRealCount(JsonUtils.getJsonValue(objMinepro, "workerRealCount", "0"));
                        asd.setTotalCount(JsonUtils.getJsonValue(objMinepro, "totalCount", null));
                        asd.setCardPre(JsonUtils.getJsonValue(objMinepro, "cardPre", null));
                        asd.setAvgWorker(JsonUtils.getJsonValue(objMinepro, "avgWorker", null));
                        asd.setEattCount(JsonUtils.getJsonValue(objMinepro, "eattCount", null));
                        asd.setHattCount(JsonUtils.getJsonValue(objMinepro, "hattCount", null));

                        // 实际人数为0时不显示
                        if (Double.parseDouble(JsonUtils.getJsonValue(objMinepro, "workerRealCount", "0")) > 0) {
                            aList.clear(); // 如果父节点是自己，子节点不需要
                            asd.setListChild(aList);
                            list.add(asd);
                        }
                        // The group array comes from the project object. When result is null, lenp
                        // stays 0 and only the header and total handling below run.
                        if (!objMinepro.isNull("list")) {
                            jsonArrayProject = objMinepro.getJSONArray("list");
                            lenp = jsonArrayProject.length();
                        }
                    }

                    // 其他的项目下的数据
                    for (int p = 0; p < lenp; p++) {
                        // The group loop mirrors setJsonResultData, except that isOneself is never
                        // checked here. Every group is appended with its children after the
                        // project's own row.
                        JSONObject objectAP = jsonArrayProject.getJSONObject(p);
                        int lenb = 0;
                        JSONArray jsonItemArrayA = null;

                        lena = 0;
                        if (!objectAP.isNull("list")) {
                            jsonArraySub = objectAP.getJSONArray("list");
                            lena = jsonArraySub.length();
                        }
                        // The inner asd and aList shadow nothing, since the earlier ones were
                        // scoped inside the result block. Each group gets its own objects.
                        ReportAttendProTeamData asd = new ReportAttendProTeamData();
                        ArrayList<ReportAttendProTeamItemData> aList = new ArrayList<ReportAttendProTeamItemData>();
                        for (int a = 0; a < lena; a++) {
                            JSONObject objectitemA = jsonArraySub.getJSONObject(a);
                            ReportAttendProTeamItemData asida = new ReportAttendProTeamItemData();
                            asida.setSubcontractorName(JsonUtils.getJsonValue(objectitemA, "subcontractorName", null));
                            asida.setSubcontractorId(JsonUtils.getJsonValue(objectitemA, "subProjectId", null));
                            asida.setParentProjectId(JsonUtils.getJsonValue(objectitemA, "parentProjectId", null));
                            asida.setIsOneself(JsonUtils.getJsonValue(objectitemA, "isOneself", null));
                            asida.setProjectId(JsonUtils.getJsonValue(objectitemA, "projectId", null));
                            asida.setProjectName(JsonUtils.getJsonValue(objectitemA, "projectName", null));
                            asida.setSubcontractorId(JsonUtils.getJsonValue(objectitemA, "subcontractorId", null));
                            asida.setProjectScope(JsonUtils.getJsonValue(objectitemA, "projectScope", "综合组"));
                            asida.setStartTime(JsonUtils.getJsonValue(objectitemA, "startTime", null));
                            asida.setEndTime(JsonUtils.getJsonValue(objectitemA, "endTime", null));
                            asida.setWorkerCount(JsonUtils.getJsonValue(objectitemA, "workerCount", "0"));
                            asida.setWorkerRealCount(JsonUtils.getJsonValue(objectitemA, "workerRealCount", "0"));
                            asida.setTotalCount(JsonUtils.getJsonValue(objectitemA, "totalCount", null));
                            asida.setCardPre(JsonUtils.getJsonValue(objectitemA, "cardPre", null));
                            asida.setAvgWorker(JsonUtils.getJsonValue(objectitemA, "avgWorker", null));
                            asida.setEattCount(JsonUtils.getJsonValue(objectitemA, "eattCount", null));
                            asida.setHattCount(JsonUtils.getJsonValue(objectitemA, "hattCount", null));
                            asida.setLevel(0);
                            aList.add(asida);

                            lenb = 0;
                            jsonItemArrayA = null;
                            if (!objectitemA.isNull("list")) {
                                jsonItemArrayA = objectitemA.getJSONArray("list");
                                lenb = jsonItemArrayA.length();
                            }
                            for (int b = 0; b < lenb; b++) {
                                JSONObject objectitemB = jsonItemArrayA.getJSONObject(b);
                                ReportAttendProTeamItemData asidb = new ReportAttendProTeamItemData();
                                asidb.setSubcontractorName(JsonUtils.getJsonValue(objectitemB, "subcontractorName", null));
                                asidb.setSubcontractorId(JsonUtils.getJsonValue(objectitemB, "subProjectId", null));
                                asidb.setParentProjectId(JsonUtils.getJsonValue(objectitemB, "parentProjectId", null));
                                asidb.setIsOneself(JsonUtils.getJsonValue(objectitemB, "isOneself", null));
                                asidb.setProjectId(JsonUtils.getJsonValue(objectitemB, "projectId", null));
                                asidb.setProjectName(JsonUtils.getJsonValue(objectitemB, "projectName", null));
                                asidb.setSubcontractorId(JsonUtils.getJsonValue(objectitemB, "subcontractorId", null));
                                asidb.setProjectScope(JsonUtils.getJsonValue(objectitemB, "projectScope", "综合组"));
                                asidb.setStartTime(JsonUtils.getJsonValue(objectitemB, "startTime", null));
                                asidb.setEndTime(JsonUtils.getJsonValue(objectitemB, "endTime", null));
                                asidb.setWorkerCount(JsonUtils.getJsonValue(objectitemB, "workerCount", "0"));
                                asidb.setWorkerRealCount(JsonUtils.getJsonValue(objectitemB, "workerRealCount", "0"));
                                asidb.setTotalCount(JsonUtils.getJsonValue(objectitemB, "totalCount", null));
                                asidb.setCardPre(JsonUtils.getJsonValue(objectitemB, "cardPre", null));
                                asidb.setAvgWorker(JsonUtils.getJsonValue(objectitemB, "avgWorker", null));
                                asidb.setEattCount(JsonUtils.getJsonValue(objectitemB, "eattCount", null));
                                asidb.setHattCount(JsonUtils.getJsonValue(objectitemB, "hattCount", null));
                                asidb.setLevel(1);
                                aList.add(asidb);
                            }
                        }
                        asd.setSubcontractorName(JsonUtils.getJsonValue(objectAP, "subcontractorName", null));
                        asd.setSubcontractorId(JsonUtils.getJsonValue(objectAP, "subProjectId", null));
                        asd.setParentProjectId(JsonUtils.getJsonValue(objectAP, "parentProjectId", null));
                        asd.setIsOneself(JsonUtils.getJsonValue(objectAP, "isOneself", "0"));
                        asd.setProjectId(JsonUtils.getJsonValue(objectAP, "projectId", null));
                        asd.setProjectName(JsonUtils.getJsonValue(objectAP, "projectName", null));
                        asd.setSubcontractorId(JsonUtils.getJsonValue(objectAP, "subcontractorId", null));
                        asd.setProjectScope(JsonUtils.getJsonValue(objectAP, "projectScope", "综合组"));
                        asd.setStartTime(JsonUtils.getJsonValue(objectAP, "startTime", null));
                        asd.setEndTime(JsonUtils.getJsonValue(objectAP, "endTime", null));
                        asd.setWorkerCount(JsonUtils.getJsonValue(objectAP, "workerCount", "0"));
                        asd.setWorkerRealCount(JsonUtils.getJsonValue(objectAP, "workerRealCount", "0"));
                        asd.setTotalCount(JsonUtils.getJsonValue(objectAP, "totalCount", null));
                        asd.setCardPre(JsonUtils.getJsonValue(objectAP, "cardPre", null));
                        asd.setAvgWorker(JsonUtils.getJsonValue(objectAP, "avgWorker", null));
                        asd.setEattCount(JsonUtils.getJsonValue(objectAP, "eattCount", null));
                        asd.setHattCount(JsonUtils.getJsonValue(objectAP, "hattCount", null));
                        asd.setListChild(aList);
                        list.add(asd);
                    }
                    // 设置总数据
                    if (!jsonObj1.isNull("total")) {
                        // Unlike setJsonResultData, a missing total is allowed. The header texts
                        // and reAttenProItemTotal then keep the values from the previous load, or
                        // stay null if none has loaded yet.
                        JSONObject jsonObjectTotal = jsonObj1.getJSONObject("total");
                        tv_subcontractorName.setText(JsonUtils.getJsonValue(jsonObjectTotal, "projectName", null));
                        // 设置开始时间和结束时间
                        tv_datestartandend
                                .setText(
                                        new StringBuilder(
                                                (JsonUtils
                                                        .getJsonValue(jsonObjectTotal, "startTime", "9999-99-99")
                                                        .substring(8, 9).equals("0") ? JsonUtils.getJsonValue(
                                                        jsonObjectTotal, "startTime", "9999-99-99").substring(9, 10)
                                                        : JsonUtils.getJsonValue(jsonObjectTotal, "startTime", "9999-99-99")
                                                        .substring(8, 10))).append("日-").append(
                                                (JsonUtils.getJsonValue(jsonObjectTotal, "endTime", "9999-99-99")
                                                        .substring(8, 9).equals("0") ? JsonUtils.getJsonValue(
                                                        jsonObjectTotal, "endTime", "9999-99-99").substring(9, 10)
                                                        : JsonUtils.getJsonValue(jsonObjectTotal, "endTime", "9999-99-99")
                                                        .substring(8, 10))).append("日").toString());
                        tv_workerCount.setText(JsonUtils.getJsonValue(jsonObjectTotal, "workerCount", null) + "人");
                        tv_eattCount.setText(JsonUtils.getJsonValue(jsonObjectTotal, "eattCount", null) + "人");
                        tv_hattCount.setText(JsonUtils.getJsonValue(jsonObjectTotal, "hattCount", null) + "人");
                        tv_cardPre.setText(JsonUtils.getJsonValue(jsonObjectTotal, "cardPre", null) + "%");
                        tv_avgWorker.setText(JsonUtils.getJsonValue(jsonObjectTotal, "avgWorker", null) + "人天/天");
                        tv_totalCount.setText(JsonUtils.getJsonValue(jsonObjectTotal, "totalCount", null) + "人天");
                        // Built with the same fields as in setJsonResultData, so the totals click
                        // passes the same set of extras for ended projects.
                        reAttenProItemTotal = new ReportAttendProTeamItemData();
                        reAttenProItemTotal.setStartTime(JsonUtils.getJsonValue(jsonObjectTotal, "startTime",
                                "9999-99-99"));
                        reAttenProItemTotal.setEndTime(JsonUtils.getJsonValue(jsonObjectTotal, "endTime",
                                "9999-99-99"));
                        reAttenProItemTotal.setProjectId(JsonUtils.getJsonValue(jsonObjectTotal, "projectId", null));
                        reAttenProItemTotal.setSubcontractorId(JsonUtils.getJsonValue(jsonObjectTotal,
                                "subcontractorId", null));
                        reAttenProItemTotal.setSubcontractorName(JsonUtils.getJsonValue(jsonObjectTotal,
                                "subcontractorName", null));
                        reAttenProItemTotal.setProjectName(JsonUtils.getJsonValue(jsonObjectTotal, "projectName",
                                null));
                    }
                    // 刷新adapter
                    expAdapter.notifyDataSetChanged();
                    // 展开全部子节点
                    for (int i = 0; i < expAdapter.getGroupCount(); i++) {
                        // Groups are expanded after every successful load, matching
                        // setJsonResultData.
                        explistview.getRefreshableView().expandGroup(i);
                    }
                    headView.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
                    lin_hint_nomessage.setVisibility(list.size() > 0 ? View.GONE
                            : View.VISIBLE);
                } else {
                    showToastMsgShort(respMsg);
                }
            } catch (JSONException e) {
                // Nothing else is reset here, so a parse error after list.clear leaves the adapter
                // unnotified of the partly rebuilt list until the next load.
                e.printStackTrace();
            }
        }
        explistview.onRefreshComplete();
    }

    /**
     * Pull-to-refresh reloads the month currently shown. onRefreshComplete at the end of either
     * parser stops the refresh indicator.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        loadData();
    }
}
