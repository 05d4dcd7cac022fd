/*
 * Shows a pull-to-refresh list of projects and, after each project's fatherSub row, its son
 * subcontractor rows; the user ticks rows, picks a start and end date, and pushes attendance for
 * the ticked rows. loadData picks the list endpoint by the user's role id and rebuilds the shared
 * list that MyAdapter also holds, so row checkboxes and select-all edit the same objects. onClick
 * sets TIME_TYPE before opening the date picker, and onDateSet reads it to fill either the start
 * or the end fields. Confirming runs workerSendAttendCheck, then getIsCheckAttend, then
 * sendWorkerAttend, which posts the ticked projectId/subId pairs as JSON with the two date
 * strings.
 */
package com.miretor.gomeet.activity.attend;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤推送：向下属分包推送考勤信息的列表界面
 */
public class AttendListPullActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * lin_time_anim is the date-range panel: the send button slides it in, and cancel or an
     * accepted date check slides it out. rel_sendemail is only looked up here.
     */
    private RelativeLayout lin_time_anim, rel_sendemail;

    /**
     * workerSendAttendCheck treats the layout's placeholder texts "开始日期" and "截止日期" on tvdatastart
     * and tvdataend as meaning no date has been picked.
     */
    private TextView tvdatastart, tvdataend, tvCancle, tvSubmit,
            tvBtn_sendAttend;
    private CheckBox cbAll;

    private PullToRefreshListView listview;
    private MyAdapter adapter;
    /**
     * MyAdapter gets this same list by reference, so loadData must clear and refill it in place
     * rather than assign a new list. Otherwise the adapter would keep showing the old rows.
     */
    private List<AttendListSubData> list = new ArrayList<AttendListSubData>();

    /**
     * The "yyyy-MM-dd" strings built in onDateSet; they are sent as startTime and endTime and are
     * assigned only by the date picker.
     */
    private String mendTime, mstartTime;
    /**
     * Both start as the moment initView ran and are changed in place by onDateSet. The picker sets
     * only year, month and day, so each keeps that time of day for compareDate.
     */
    private Date dateStart, dateEnd;

    /**
     * The values 0 and 1 must match the literal case labels in onDateSet's switch.
     */
    private int TIME_START_TYPE = 0;
    private int TIME_END_TYPE = 1;
    /**
     * Set by onClick just before showDatePicker, and read later in onDateSet to decide whether the
     * picked date fills the start fields or the end fields.
     */
    private int TIME_TYPE;

    /**
     * Rebuilt on each call to getIsCheckAttend from the ticked rows, in list order.
     */
    private List<ProSendData> msgs;

    /**
     * The JSON array of ticked pairs. It is set on the UI thread before the push task starts, and
     * that task's doInBackground reads it.
     */
    private String spIds;

    private String subId;

    private Animation anim_push_left_in, anim_push_left_out;

    /**
     * initView must run before loadData, because loadData's onPostExecute uses adapter, cbAll and
     * listview.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_attend_list_pull);
        buildTitleBar();
        initView();
        loadData();
    }

    private void buildTitleBar() {
        TextView tv = (TextView) findViewById(R.id.center_view);
        tv.setText("导出考勤记录");
        // Hides the right-hand title-bar view, so the title bar shows only the centred text.
        findViewById(R.id.right_view).setVisibility(View.GONE);
    }

    private void initView() {
        dateStart = new Date();
        dateEnd = new Date();
        anim_push_left_in = AnimationUtils.loadAnimation(this,
                R.anim.push_left_in);
        anim_push_left_out = AnimationUtils.loadAnimation(this,
                R.anim.push_left_out);
        lin_time_anim = (RelativeLayout) findViewById(R.id.contra_anmi_time_lin);
        rel_sendemail = (RelativeLayout) findViewById(R.id.rel_sendemail);

        cbAll = (CheckBox) findViewById(R.id.cb_all);
        cbAll.setOnCheckedChangeListener(myCheckedChangeListener);

        tvdatastart = (TextView) findViewById(R.id.contra_tvbtn_datastart);
        tvdataend = (TextView) findViewById(R.id.contra_tvbtn_dataend);
        tvCancle = (TextView) findViewById(R.id.tvbtn_contra_comf_rightcancle);
        tvSubmit = (TextView) findViewById(R.id.tvbtn_contra_comf_rightcomf);
        tvBtn_sendAttend = (TextView) findViewById(R.id.btn_send_attend_detail);
        tvBtn_sendAttend.setOnClickListener(this);
        tvdatastart.setOnClickListener(this);
        tvdataend.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        listview = (PullToRefreshListView) findViewById(R.id.lv_listview);
        adapter = new MyAdapter(list);
        listview.setAdapter(adapter);
        // Only pulling down from the top triggers refresh, and each refresh reloads the whole list
        // through loadData.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_attend_detail: // 底部发送考勤推送 按钮
                // The visibility check keeps the slide-in animation from replaying while the panel
                // is already open.
                if (lin_time_anim.getVisibility() == View.GONE) {
                    lin_time_anim.startAnimation(anim_push_left_in);
                    lin_time_anim.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.contra_tvbtn_datastart: // 弹出起始时间选择框
                TIME_TYPE = TIME_START_TYPE;
                showDatePicker();

                break;
            case R.id.contra_tvbtn_dataend: // 弹出截至时间选择框
                TIME_TYPE = TIME_END_TYPE;
                showDatePicker();

                break;
            case R.id.tvbtn_contra_comf_rightcancle: // 取消
                // The panel slides out only if it is showing, mirroring the check on the send
                // button.
                if (lin_time_anim.getVisibility() == View.VISIBLE) {
                    lin_time_anim.startAnimation(anim_push_left_out);
                    lin_time_anim.setVisibility(View.GONE);
                }
                break;
            case R.id.tvbtn_contra_comf_rightcomf: // 确定
                // Validates the chosen dates first; workerSendAttendCheck pushes only if the start
                // date is not after the end date.
                workerSendAttendCheck();
                break;

        }

    }

    // 监听全选改变事件
    private CompoundButton.OnCheckedChangeListener myCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        // Copies the select-all state onto every row, and the adapter then redraws the checkboxes
        // from those flags. Ticking rows one by one never updates cbAll. When loadData resets
        // cbAll to unchecked while it was checked, this listener also runs and clears every row.
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // With no rows loaded, toggling select-all changes nothing.
            if (list == null || list.size() == 0) {
            } else {
                int len = list.size();
                for (int i = 0; i < len; i++) {
                    list.get(i).setCheck(isChecked);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    // 弹出日期选择框
    private void showDatePicker() {
        // The dialog always opens on today's date, not on the previously picked date.
        Calendar c = Calendar.getInstance();
        DatePickerDialog dpd = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so one is added and both fields are
                        // zero-padded. For example, monthOfYear 2 and dayOfMonth 5 give "-03-05".
                        StringBuilder sBuilder = new StringBuilder();
                        sBuilder.append(year)
                                .append("-")
                                .append(monthOfYear + 1 < 10 ? "0"
                                        + (monthOfYear + 1) : (monthOfYear + 1))
                                .append("-")
                                .append(dayOfMonth < 10 ? "0" + dayOfMonth
                                        : dayOfMonth);

                        switch (TIME_TYPE) {
                            case 0:
                                tvdatastart.setText(sBuilder.toString());
                                mstartTime = sBuilder.toString();
                                // Setting the day to 1 first stops the lenient Date setters from
                                // rolling over. If the stored day were 31 and April (monthOfYear
                                // 3) were picked, setMonth would roll to May 1; with day 1 it
                                // stays April, and the real day is set last.
                                dateStart.setDate(1);
                                dateStart.setYear(year - 1900);
                                dateStart.setMonth(monthOfYear);
                                dateStart.setDate(dayOfMonth);
                                break;
                            case 1:
                                tvdataend.setText(sBuilder.toString());
                                mendTime = sBuilder.toString();
                                // Uses the same day-1-first order as the start date, so dateEnd
                                // cannot roll into the next month.
                                dateEnd.setDate(1);
                                dateEnd.setYear(year - 1900);
                                dateEnd.setMonth(monthOfYear);
                                dateEnd.setDate(dayOfMonth);
                                break;
                        }
                    }
                }, c.get(Calendar.YEAR), // 传入年份
                c.get(Calendar.MONTH), // 传入月份
                c.get(Calendar.DAY_OF_MONTH) // 传入天数
        );
        dpd.show();
    }

    // 比较时间
    private int compareDate(Date d1, Date d2) {
        // Compares full millisecond times, so time of day counts. Returns DATE_COMPARE_NOMAL when
        // d1 is earlier, DATE_COMPARE_REVESE when d1 is later, and DATE_COMPARE_EQUAL only on an
        // exact match.
        if (d1.getTime() < d2.getTime()) {
            return CodeContants.DATE_COMPARE_NOMAL;
        } else if (d1.getTime() > d2.getTime()) {
            return CodeContants.DATE_COMPARE_REVESE;
        } else {
            return CodeContants.DATE_COMPARE_EQUAL;
        }
    }

    // 加载数据
    private void loadData() {
        // Fetches the project and subcontractor tree off the UI thread. A loading dialog shows
        // from onPreExecute until onPostExecute dismisses it.
        new AsyncTask<Void, Void, String>() {

            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(AttendListPullActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在刷新数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                String s = null;
                try {
                    // Users whose role id equals RODEID_CONTRACTOR_CHILD use the subAccount
                    // endpoint and all others use the subcontractor one. Both are posted with null
                    // parameters.
                    if (CodeContants.RODEID_CONTRACTOR_CHILD.equals(User.getInstance().getRoleId())) {
                        s = WebUtil
                                .doPost("subAccount/subcontractor/queryRecursionSub",
                                        null);
                    } else {
                        s = WebUtil
                                .doPost("subcontractor/contractor/queryRecursionSub",
                                        null);
                    }
                } catch (Exception e) {
                    // Any exception leaves s null, which onPostExecute reports as a network error
                    // toast.
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                System.out.println("考勤分包列表：" + result);
                mDialog.dismiss();
                if (result == null) {
                    Toast.makeText(AttendListPullActivity.this, "网络异常，请检查网络",
                            Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        // A missing respCode or entry, or a missing result array or sonBoList,
                        // throws JSONException. The catch below only logs it, and the list keeps
                        // its old rows.
                        int respCode = jsonObj.getInt("respCode");
                        JSONObject entry = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            // The list is cleared only on a successful response, so an error
                            // response leaves the previous rows on screen.
                            list.clear();
                            JSONArray jsonarray = entry.getJSONArray("result");
                            int len = jsonarray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject item = jsonarray.getJSONObject(i);
                                JSONArray sonBoList = item
                                        .getJSONArray("sonBoList");
                                String projectName = JsonUtils.getJsonValue(
                                        item, "projectName", null);
                                String projectId = JsonUtils.getJsonValue(item,
                                        "projectId", null);
                                // 总包list对象
                                String fatherSubName = JsonUtils.getJsonValue(
                                        item, "fatherSubName", null);
                                String fatherSubId = JsonUtils.getJsonValue(
                                        item, "fatherSubId", null);
                                // The fatherSub row has isSub false and carries the project's
                                // fatherSubId. Each son row that follows repeats the same project
                                // name and id with its own sonId. Every row of either kind can be
                                // ticked and becomes one pair when sent.
                                AttendListSubData afra = new AttendListSubData();
                                afra.setSub(false);
                                afra.setCheck(false);
                                afra.setProjectName(projectName);
                                afra.setProjectId(projectId);
                                afra.setSubName(fatherSubName);
                                afra.setSubId(fatherSubId);
                                list.add(afra);
                                // 分包信息解析
                                int length = sonBoList.length();
                                for (int j = 0; j < length; j++) {
                                    JSONObject sonBoListItem = sonBoList
                                            .getJSONObject(j);
                                    AttendListSubData afrason = new AttendListSubData();
                                    afrason.setSub(true);
                                    afrason.setCheck(false);
                                    afrason.setProjectName(projectName);
                                    afrason.setProjectId(projectId);
                                    afrason.setSubName(JsonUtils.getJsonValue(
                                            sonBoListItem, "sonName", null));
                                    afrason.setSubId(JsonUtils.getJsonValue(
                                            sonBoListItem, "sonId", null));
                                    list.add(afrason);
                                }
                            }
                            // Every rebuilt row starts unticked, so select-all is reset to match.
                            cbAll.setChecked(false);
                            adapter.notifyDataSetChanged();
                        } else {
                            // 错误状态
                            String respMsg = entry.getString("respMsg");
                            Toast.makeText(AttendListPullActivity.this,
                                    respMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs outside the try, so the pull indicator stops after success, error and parse
                // failure alike.
                listview.onRefreshComplete();
            }
        }.execute();
    }

    // 考勤时间判断
    private void workerSendAttendCheck() {
        String tvDateStart = tvdatastart.getText().toString().trim();
        String tvDateEnd = tvdataend.getText().toString().trim();
        // A placeholder still shown in either field means that date was never picked, and nothing
        // is sent.
        if (tvDateStart == null || tvDateEnd == null
                || "开始日期".equals(tvDateStart) || "截止日期".equals(tvDateEnd)) {
            Toast.makeText(this, "请选择日期", Toast.LENGTH_SHORT).show();
        } else {
            // A start date before or equal to the end date sends the push and closes the panel.
            // The panel closes even when sendWorkerAttend stops early because no rows are ticked.
            // A later start date only shows an error toast and leaves the panel open.
            int dateTemp = compareDate(dateStart, dateEnd);
            if (dateTemp == CodeContants.DATE_COMPARE_NOMAL) {
                sendWorkerAttend();
                lin_time_anim.startAnimation(anim_push_left_out);
                lin_time_anim.setVisibility(View.GONE);
            } else if (dateTemp == CodeContants.DATE_COMPARE_REVESE) {
                Toast.makeText(this, "日期选择有误", Toast.LENGTH_SHORT).show();

            } else if (dateTemp == CodeContants.DATE_COMPARE_EQUAL) {
                sendWorkerAttend();
                lin_time_anim.startAnimation(anim_push_left_out);
                lin_time_anim.setVisibility(View.GONE);
            }
        }
    }

    // 获取勾选项目经理id与项目Id
    private String getIsCheckAttend() {
        // Returns null when the list is empty, "" when no row is ticked, and otherwise a Gson
        // array such as [{"projectId":"p1","subId":"s1"}]. The JSON keys come from ProSendData's
        // field names.
        msgs = new ArrayList<ProSendData>();
        if (list == null || list.size() == 0) {
            return null;
        } else {
            int len = list.size();
            for (int i = 0; i < len; i++) {
                // The isCheck flags are written by the row checkbox listener and by select-all, so
                // this loop sees both kinds of ticking.
                if (list.get(i).isCheck() == true) { // 已勾选的信息实体
                    ProSendData pd = new ProSendData();
                    pd.setProjectId(list.get(i).getProjectId());
                    pd.setSubId(list.get(i).getSubId());
                    msgs.add(pd);
                }
            }
            if (msgs == null || msgs.size() == 0) {
                return "";
            }
            Gson gson = new Gson();
            return gson.toJson(msgs);
        }
    }

    // 考勤推送
    private void sendWorkerAttend() {
        // spIds is stored in a field so the anonymous task can read it on its background thread.
        spIds = getIsCheckAttend();
        // Both null (list empty) and "" (nothing ticked) end here with a prompt, and no request is
        // made.
        if (spIds == null || "".equals(spIds)) {
            Toast.makeText(this, "请选择项目经理", Toast.LENGTH_SHORT).show();
        } else {
            new AsyncTask<Void, Void, String>() {

                private MyLoadingDialog mDialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    mDialog = new MyLoadingDialog(AttendListPullActivity.this);
                    mDialog.setTitle("请稍等");
                    mDialog.setMessage("正在刷新数据");
                    mDialog.show();
                }

                @Override
                protected String doInBackground(Void... params) {
                    // The body uses spIds from getIsCheckAttend and the date strings from
                    // onDateSet. workerSendAttendCheck has already made sure both dates were
                    // picked.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("spIds", spIds);
                    map.put("startTime", mstartTime);
                    map.put("endTime", mendTime);
                    String s = null;
                    try {
                        // The endpoint is chosen by the same role check as loadData.
                        if (CodeContants.RODEID_CONTRACTOR_CHILD.equals(User.getInstance().getRoleId())) {
                            s = WebUtil
                                    .doPost(
                                            "subAccount/attendance/pushAttendanceToSub",
                                            map);
                        } else {
                            s = WebUtil
                                    .doPost(
                                            "subcontractor/pushAttendanceToSub",
                                            map);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return s;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    System.out.println("项目经理端推送考勤：" + result);
                    mDialog.dismiss();
                    if (result == null) {
                        Toast.makeText(AttendListPullActivity.this, "网络异常，请检查网络",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            JSONObject jsonObj = new JSONObject(result);
                            int respCode = jsonObj.getInt("respCode");
                            JSONObject entry = jsonObj.getJSONObject("entry");
                            // respCode 1 means success, and 2605 shows a fixed message that the
                            // email address is missing. Any other code shows entry.respMsg, which
                            // throws JSONException if that key is absent.
                            if (respCode == 1) {
                                Toast.makeText(AttendListPullActivity.this,
                                        "推送考勤成功", Toast.LENGTH_SHORT).show();
                            } else if (respCode == 2605) {
                                Toast.makeText(AttendListPullActivity.this,
                                        "邮箱未填写", Toast.LENGTH_SHORT).show();
                            } else {
                                // 错误状态
                                String respMsg = entry.getString("respMsg");
                                Toast.makeText(AttendListPullActivity.this,
                                        respMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * Binds rows straight from the activity's list. Checkbox toggles write back to the row
     * objects, so the flags outlive view recycling.
     */
    class MyAdapter extends BaseAdapter {
        private List<AttendListSubData> list;

        public MyAdapter(List<AttendListSubData> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list is reported as zero rows instead of failing.
            return list == null ? 0 : list.size();
        }

        @Override
        public AttendListSubData getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view keeps its holder and its single checkbox listener. Only the
            // listener's position is updated on each bind.
            if (convertView == null) {
                convertView = View.inflate(AttendListPullActivity.this,
                        R.layout.list_attendsub_item, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.tvProName = (TextView) convertView
                        .findViewById(R.id.tv_proname);
                holder.tvIsSub = (TextView) convertView
                        .findViewById(R.id.tv_issub);
                holder.cBox = (CheckBox) convertView.findViewById(R.id.cb_item);
                holder.myOnCheckChangeListener = new MyOnCheckChangeListener();
                holder.cBox
                        .setOnCheckedChangeListener(holder.myOnCheckChangeListener);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // This must run before cBox.setChecked below. If setChecked fires the listener, it
            // then writes to the row being bound, not to the row this recycled view showed before.
            holder.updataCheckPositon(position);

            final AttendListSubData item = getItem(position);

            holder.tvProName.setText(item.getProjectName());
            holder.tvName.setText(item.getSubName());

            // The project name is shown only on the first row of each run of rows with the same
            // project, as decided by needTitle.
            if (needTitle(position)) {
                holder.tvProName.setVisibility(View.VISIBLE);
            } else {
                holder.tvProName.setVisibility(View.GONE);
            }

            holder.cBox.setChecked(list.get(position).isCheck());
            // The son-row marker uses INVISIBLE rather than GONE, so row layouts keep the same
            // width.
            if (item.isSub) {
                holder.tvIsSub.setVisibility(View.VISIBLE);
            } else {
                holder.tvIsSub.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            public TextView tvName, tvProName, tvIsSub;
            public ImageView ivleader;
            public CheckBox cBox;

            MyOnCheckChangeListener myOnCheckChangeListener;

            public void updataCheckPositon(int position) {
                myOnCheckChangeListener.updataCheckPositon(position);
            }
        }

        /**
         * Writes each checkbox change into the row at the current position, which getIsCheckAttend
         * later reads.
         */
        class MyOnCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
            public int position;

            public void updataCheckPositon(int position) {
                this.position = position;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                list.get(position).setCheck(isChecked);
            }
        }

        // 项目名称与上一条不同时显示标题
        public boolean needTitle(int position) {
            if (position == 0) {
                return true;
            }
            if (position < 0) {
                return false;
            }
            AttendListSubData currentEntity = getItem(position);
            AttendListSubData previousEntity = getItem(position - 1);
            if (null == currentEntity || null == previousEntity) {
                return false;
            }
            String currentTitle = currentEntity.getProjectName();
            String previousTitle = previousEntity.getProjectName();
            if (null == previousTitle || null == currentTitle) {
                return false;
            }
            return !currentTitle.equals(previousTitle);
        }

    }

    /**
     * One list row: either a project's fatherSub row (isSub false) or one of its son rows (isSub
     * true), plus the tick state the adapter and select-all keep.
     */
    class AttendListSubData {
        private String projectName, projectId, subId, subName;

        private boolean isCheck = false;// 是否选中
        private boolean isSub = false;// 是否分包

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public String getProjectId() {
            return projectId;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public String getSubId() {
            return subId;
        }

        public void setSubId(String subId) {
            this.subId = subId;
        }

        public String getSubName() {
            return subName;
        }

        public void setSubName(String subName) {
            this.subName = subName;
        }

        public boolean isSub() {
            return isSub;
        }

        public void setSub(boolean isSub) {
            this.isSub = isSub;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }

    }

    /**
     * One ticked row's pair, serialized by Gson as an element of the spIds array using these two
     * field names.
     */
    class ProSendData {
        private String projectId;
        private String subId;

        public String getProjectId() {
            return projectId;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public String getSubId() {
            return subId;
        }

        public void setSubId(String subId) {
            this.subId = subId;
        }

    }

}
