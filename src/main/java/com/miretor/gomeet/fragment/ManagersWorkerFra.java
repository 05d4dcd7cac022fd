/*
 * Shows the logged-in company's subcontractors and their projects as a grouped, checkable
 * pull-to-refresh list, and lets the user push the roster or attendance for the checked rows, edit
 * a subcontractor's remark and sort value, and open search, QR scan, face liveness or chip lookup
 * screens. onResume decides between the list and the login prompt and reloads the list through
 * loadData, which flattens the server reply into the shared managers list that ManagerAdapter
 * renders and whose check flags the send methods read. The attendance push needs a start and end
 * date picked first through showDatePicker, then checked by workerSendAttendCheck. Every network
 * call runs in an AsyncTask that posts with WebUtil in the background and parses the JSON reply on
 * the UI thread.
 */
package com.miretor.gomeet.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.BitmapTransformation.GlideCircleTransform;
import com.miretor.gomeet.activity.GuideNewActivity;
import com.miretor.gomeet.activity.companyworker.SubContractorAllByCompanyActivity;
import com.miretor.gomeet.activity.myworker.SearchWorkerActivity;
import com.miretor.gomeet.activity.slient.SilentLivenessActivity;
import com.miretor.gomeet.activity.uhf.QueryWorkerListActivity;
import com.miretor.gomeet.base.BaseFragment;
import com.miretor.gomeet.domain.Manager;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.AppResReadUtils;
import com.miretor.gomeet.utils.AuthorityPermissionUtils;
import com.miretor.gomeet.utils.CaptureActivity;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.MessageTempUtil;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.BottomPopupOption;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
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

public class ManagersWorkerFra extends BaseFragment implements View.OnClickListener {
    private View rootView;
    public static final String TAG = "ManagersFra";
    private PullToRefreshListView lvManagers;
    private ManagerAdapter managerAdapter;
    /**
     * Single list instance shared with ManagerAdapter; loadData clears and refills it in place, so
     * the adapter and the check listeners always see the same objects.
     */
    private List<Manager> managers = new ArrayList<Manager>();
    private CheckBox cbAll;
    private RelativeLayout rel_sendemail;
    private RelativeLayout lin_time_anim;
    private Animation anim_push_left_in;
    private Animation anim_push_left_out;
    private TextView tvBtn_sendWorker, tvBtn_sendAttend;
    private TextView tvdatastart, tvdataend;
    private TextView tvCancle, tvSubmit;
    /**
     * mstartTime and mendTime hold the picked dates as yyyy-MM-dd strings and stay null until a
     * date is chosen; mCompanyId is read in initView but not used elsewhere in this class.
     */
    private String mstartTime, mendTime, mCompanyId;
    /**
     * Written by getIsCheck and sendWorker, and read on the background thread in sendWorker; the
     * local subId inside loadData and the parameters of showEditRemark and apdateRemarkBySubId
     * shadow it.
     */
    private String subId;
    /**
     * Both start as the current moment; showDatePicker replaces only year, month and day, so the
     * time of day from construction stays in these Dates when compareDate compares them.
     */
    private Date dateStart = new Date(), dateEnd = new Date();
    private BottomPopupOption bottomPopupOption;
    private BottomPopupOption bottomPopupOptionScanWorker;
    private TextView tvScan;
    /**
     * Rebuilt on each getIsCheckAttend call and handed to Gson.
     */
    private List<ProSendData> msgs;
    private LinearLayout lin_hint_nomessage, lin_hint_nologin;
    /**
     * Set just before the attendance task starts so doInBackground can read it off the UI thread.
     */
    private String spIds;
    private TextView tv_nologin;
    /**
     * Public counter that no method in this class reads or changes.
     */
    public int counttemp = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreations, so inflating happens only once per
        // fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_managers_worker, null);
        }
        // A kept view may still be attached to the previous container; it has to be removed first,
        // because a View can have only one parent and adding it again would throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every call, even with a reused view, so listeners, popups and a new adapter over
        // the same managers list are set up again each time.
        initView(rootView);
        return rootView;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        loadData();
    }

    private void showLogin() {
        lvManagers.setVisibility(View.VISIBLE);
        rel_sendemail.setVisibility(View.VISIBLE);
        lin_hint_nologin.setVisibility(View.GONE);
    }

    private void showNoLogin() {
        lvManagers.setVisibility(View.GONE);
        rel_sendemail.setVisibility(View.GONE);
        lin_hint_nologin.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so logging in from GuideNewActivity and coming back shows the
        // list and reloads it without further steps.
        if (User.getInstance().getLogin()) {
            showLogin();
            initData();
        } else {
            showNoLogin();
        }
    }

    /**
     * 公司花名册项目经理列表
     */
    private void loadData() {
        // Runs without a loading dialog; the pull-to-refresh header is the only progress
        // indication, and onRefreshComplete ends it.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                String s = null;
                try {
                    // Posts with no parameters; any exception leaves s null, which onPostExecute
                    // reports as a network error.
                    s = WebUtil.doPost("company/register/querySubAndProjectV1", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                System.out.println("公司花名册项目经理列表：" + result);
                // A null result means the post failed or threw, and the list stays as it was.
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = JsonUtils.getRespCode(jsonObj, getActivity());
                        // Read before the code is checked, so a reply without an entry object
                        // throws here and lands in the JSONException catch, leaving the list
                        // unchanged.
                        JSONObject entry = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            // Cleared only on success, so a failed reload keeps the earlier rows
                            // on screen.
                            managers.clear();
                            JSONArray list = entry.getJSONArray("result");
                            int len = list.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject item = list.getJSONObject(i);
                                JSONArray listproject = item.getJSONArray("projectList");
                                // Fields missing from the item come back as null through the
                                // default argument, and these null values go into each row built
                                // for this subcontractor.
                                String subId = JsonUtils.getJsonValue(item, "subId", null);
                                String contractName = JsonUtils.getJsonValue(item, "contractName", null);
                                String remark = JsonUtils.getJsonValue(item, "remark", null);
                                String sort = JsonUtils.getJsonValue(item, "sort", null);
                                String idImage = JsonUtils.getJsonValue(item, "idImage", null);
                                int length = listproject.length();
                                // One row per project, each repeating the subcontractor's id,
                                // name, remark, sort and image; for example a subcontractor with
                                // two projects yields two adjacent rows with the same id, which
                                // ManagerAdapter later groups under one header.
                                if (length > 0) {
                                    for (int j = 0; j < length; j++) {
                                        JSONObject ProjectItem = listproject.getJSONObject(j);
                                        String projectId = JsonUtils.getJsonValue(ProjectItem, "projectId", null);
                                        String projectName = JsonUtils.getJsonValue(ProjectItem, "projectName", null);
                                        Manager manager = new Manager(subId, contractName);
                                        manager.setProjectName(projectName);
                                        // A project without a scope value is shown with the
                                        // fallback text instead of an empty field.
                                        manager.setProjectScope(JsonUtils.getJsonValue(ProjectItem, "projectScope", "暂无"));
                                        manager.setProjectId(projectId);
                                        manager.setRemark(remark);
                                        manager.setSort(sort);
                                        manager.setIdImage(idImage);
                                        manager.setCheck(false);
                                        manager.setProjectNull(false);
                                        managers.add(manager);
                                    }
                                } else {// 项目为空
                                    // A subcontractor with no projects still gets a single row
                                    // with empty project fields and projectNull set, so its header
                                    // shows while the project block is hidden.
                                    Manager manager = new Manager(subId, contractName);
                                    manager.setProjectName("");
                                    manager.setProjectId("");
                                    manager.setRemark(remark);
                                    manager.setSort(sort);
                                    manager.setIdImage(idImage);
                                    manager.setCheck(false);
                                    manager.setProjectNull(true);
                                    managers.add(manager);
                                }
                            }
                            // Toggles the empty-state hint for both outcomes, so a list that had
                            // rows before and is now empty shows the hint again.
                            if (managers.size() != 0) {
                                lin_hint_nomessage.setVisibility(View.GONE);
                            } else {
                                lin_hint_nomessage.setVisibility(View.VISIBLE);
                            }
                            // Resets the select-all box to match the fresh rows, whose flags are
                            // all false; if the box was checked, its listener fires and sets every
                            // row false again.
                            cbAll.setChecked(false);
                            // Passes the same list instance the adapter already holds, so
                            // notifyDataSetChanged is what actually redraws the rows.
                            managerAdapter.setListData(managers);
                            System.out.println("开始刷新了");
                            managerAdapter.notifyDataSetChanged();
                        } else {
                            // A code of -99 shows no message here; any other failure code shows
                            // the server's respMsg.
                            if (respCode != -99) {
                                String respMsg = entry.getString("respMsg");
                                Toast.makeText(getActivity(), respMsg, Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Outside the null and try branches so the pull-to-refresh spinner stops on
                // success, network failure and parse errors alike.
                lvManagers.onRefreshComplete();
            }
        }.execute();
    }

    /**
     * 获取选中的项目经理
     */
    private String getIsCheck() {
        // Joins the ids of checked rows with a trailing comma, e.g. checked rows with ids s1 and
        // s2 give "s1,s2,"; a subcontractor checked on two project rows appears twice; returns
        // null when the list is empty.
        subId = "";
        if (managers != null && managers.size() != 0) {
            int len = managers.size();
            for (int i = 0; i < len; i++) {
                if (managers.get(i).isCheck()) {
                    subId += managers.get(i).getId() + ",";
                }
            }
            return subId;
        }
        return null;
    }


    /**
     * 获取选中的项目经理
     */
    private String getIsCheckAttend() {
        // Returns null when there are no rows, an empty string when rows exist but none is
        // checked, and otherwise a JSON array of objects with projectId and subId, one per checked
        // row, e.g. [{"projectId":"p1","subId":"s1"}].
        msgs = new ArrayList<ProSendData>();
        if (managers != null && managers.size() != 0) {
            int len = managers.size();
            for (int i = 0; i < len; i++) {
                if (managers.get(i).isCheck()) {
                    ProSendData pd = new ProSendData();
                    // Placeholder rows have an empty project id, so a checked subcontractor
                    // without projects is sent with projectId "".
                    pd.setProjectId(managers.get(i).getProjectId());
                    pd.setSubId(managers.get(i).getId());
                    msgs.add(pd);
                }
            }
            if (msgs != null && msgs.size() != 0) {
                Gson gson = new Gson();
                return gson.toJson(msgs);
            } else {
                return "";
            }
        }
        return null;
    }

    /**
     * 给选中项目经理发送花名册
     */
    private void sendWorker() {
        // Stores the JSON array from getIsCheckAttend in the field; null and empty both mean
        // nothing is selected and lead to the prompt at the end.
        subId = getIsCheckAttend();
        if (subId != null && (!"".equals(subId))) {
            new AsyncTask<Void, Void, String>() {
                private MyLoadingDialog mDialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    mDialog = new MyLoadingDialog(getActivity());
                    mDialog.setTitle("请稍等");
                    mDialog.setMessage("正在刷新数据");
                    mDialog.show();
                }

                @Override
                protected String doInBackground(Void... params) {
                    Map<String, String> map = new HashMap<String, String>();
                    // The whole JSON array of project and subcontractor pairs is sent as one form
                    // value.
                    map.put("jsonStr", subId);
                    String s = null;
                    try {
                        s = WebUtil.doPost("company/supplier/pushWorkerNew", map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return s;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    System.out.println("公司推送花名册：" + result);
                    // Dismissed before parsing so the dialog closes on every path, including a
                    // null reply and a parse error.
                    mDialog.dismiss();
                    if (result == null) {
                        Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            JSONObject jsonObj = new JSONObject(result);
                            // Read straight from the reply rather than through
                            // JsonUtils.getRespCode as loadData does, so a missing respCode throws
                            // and is caught below with no toast.
                            int respCode = jsonObj.getInt("respCode");
                            JSONObject entry = jsonObj.getJSONObject("entry");
                            if (respCode == 1) {// 成功
                                Toast.makeText(getActivity(), "推送花名册成功", Toast.LENGTH_SHORT).show();
                            } else {
                                String respMsg = entry.getString("respMsg");
                                Toast.makeText(getActivity(), respMsg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }.execute();
        } else {
            Toast.makeText(getActivity(), "请选择项目经理", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 给选中项目经理发送考勤
     */
    private void sendWorkerAttend() {
        // Uses the same selection JSON as the roster push; workerSendAttendCheck calls this only
        // after both dates pass its checks.
        spIds = getIsCheckAttend();
        if (spIds != null && (!"".equals(spIds))) {
            new AsyncTask<Void, Void, String>() {
                private MyLoadingDialog mDialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    mDialog = new MyLoadingDialog(getActivity());
                    mDialog.setTitle("请稍等");
                    mDialog.setMessage("正在刷新数据");
                    mDialog.show();
                }

                @Override
                protected String doInBackground(Void... params) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("spIds", spIds);
                    // Set by showDatePicker; workerSendAttendCheck calls this method only after
                    // both date labels changed from their placeholders, which happens together
                    // with setting these strings.
                    map.put("startTime", mstartTime);
                    map.put("endTime", mendTime);
                    String s = null;
                    try {
                        s = WebUtil.doPost("company/supplier/pushAttendance", map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return s;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    System.out.println("公司推送考勤：" + result);
                    mDialog.dismiss();
                    if (result == null) {
                        Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            JSONObject jsonObj = new JSONObject(result);
                            int respCode = jsonObj.getInt("respCode");
                            JSONObject entry = jsonObj.getJSONObject("entry");
                            if (respCode == 1) {// 成功
                                Toast.makeText(getActivity(), "推送考勤成功", Toast.LENGTH_SHORT).show();
                            } else {
                                String respMsg = entry.getString("respMsg");
                                Toast.makeText(getActivity(), respMsg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute();
        } else {
            Toast.makeText(getActivity(), "请选择项目经理", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * dialog-> 编辑备注信息
     *
     * @param subId    ::分包商id
     * @param remarker ::现在的备注
     * @param sort     ::现在的下标
     */
    private void showEditRemark(final String subId, final String remarker, final String sort) {
        // The dialog is filled with the current remark and sort so the user edits rather than
        // retypes them.
        View viewremark = LayoutInflater.from(getActivity()).inflate(R.layout.view_edit_remark_dialog, null);
        final EditText etRemarkIM = (EditText) viewremark.findViewById(R.id.et_editremark);
        final EditText etSortIM = (EditText) viewremark.findViewById(R.id.et_editsort);
        etRemarkIM.setText(remarker);
        etSortIM.setText(sort);
        // Places the cursor after the existing sort text.
        etSortIM.setSelection(etSortIM.length());
        // The sort value must parse as a positive integer, otherwise the previous sort is kept.
        // Input that is not numeric or out of range also keeps the previous sort.
        new AlertDialog.Builder(getActivity()).setView(viewremark).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The trimmed remark is sent even when empty, so clearing the field clears the
                // remark on the server.
                String remarkerTemp = etRemarkIM.getText().toString().trim();
                String sortTemp = etSortIM.getText().toString().trim();
                if (sortTemp != null && (!"".equals(sortTemp))) {
                    int intSort;
                    try {
                        // For example "007" parses to 7 and is sent as "7", while "abc" or a
                        // number past int range throws, becomes 0 and falls back to the previous
                        // sort.
                        intSort = Integer.parseInt(sortTemp);
                    } catch (NumberFormatException e) {
                        intSort = 0;
                    }
                    if (intSort > 0) {
                        sortTemp = "" + intSort;
                    } else {
                        sortTemp = sort;
                    }
                } else {
                    sortTemp = sort;
                }
                // The three values travel together, so the server always receives a sort alongside
                // the remark.
                apdateRemarkBySubId(subId, remarkerTemp, sortTemp);
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * 编辑公司备注信息
     */
    private void apdateRemarkBySubId(final String subId, final String remarker, final String sort) {
        // Posts the new remark and sort for one subcontractor id; that id covers all of its
        // project rows.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(getActivity());
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在刷新数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("sort", sort);
                map.put("remark", remarker);
                map.put("subId", subId);
                String s = null;
                try {
                    s = WebUtil.doPost("company/subcontractor/updateSubReSort", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                System.out.println("公司编辑备注：" + result);
                mDialog.dismiss();
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = JsonUtils.getRespCode(jsonObj, getActivity());
                        JSONObject entry = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            showToastMsgShort("公司编辑备注成功");
                            // Reloads the whole list on success so every row of that subcontractor
                            // shows the new remark and the order from the new sort.
                            loadData();
                        } else {
                            showToastMsgShort(entry.getString("respMsg"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        // The popups are created first because onClick, registered below, may show them at once.
        initBottomPopupOption();
        mCompanyId = User.getInstance().getSubcontractorid();
        lin_hint_nologin = (LinearLayout) view.findViewById(R.id.lin_hint_nologin);
        anim_push_left_in = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in);
        anim_push_left_out = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out);
        lin_time_anim = (RelativeLayout) view.findViewById(R.id.contra_anmi_time_lin);
        rel_sendemail = (RelativeLayout) view.findViewById(R.id.rel_sendemail);
        cbAll = (CheckBox) view.findViewById(R.id.cb_all);
        // Registered once here; loadData later calls setChecked(false), which goes through this
        // listener.
        cbAll.setOnCheckedChangeListener(myCheckedChangeListener);
        lin_hint_nomessage = (LinearLayout) view.findViewById(R.id.lin_hint_nomessage);
        tvScan = (TextView) view.findViewById(R.id.iv_action);
        tvdatastart = (TextView) view.findViewById(R.id.contra_tvbtn_datastart);
        tvdataend = (TextView) view.findViewById(R.id.contra_tvbtn_dataend);
        tvCancle = (TextView) view.findViewById(R.id.tvbtn_contra_comf_rightcancle);
        tvSubmit = (TextView) view.findViewById(R.id.tvbtn_contra_comf_rightcomf);
        tvBtn_sendWorker = (TextView) view.findViewById(R.id.btn_send_worker_detail);
        tvBtn_sendAttend = (TextView) view.findViewById(R.id.btn_send_attend_detail);
        tv_nologin = (TextView) view.findViewById(R.id.tv_nologin);
        tvScan.setOnClickListener(this);
        tv_nologin.setOnClickListener(this);
        tvBtn_sendWorker.setOnClickListener(this);
        tvBtn_sendAttend.setOnClickListener(this);
        tvdatastart.setOnClickListener(this);
        tvdataend.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        // 初始化人员列表
        lvManagers = (PullToRefreshListView) view.findViewById(R.id.fra_managers_lv);
        // The adapter wraps the same managers list that loadData refills.
        managerAdapter = new ManagerAdapter(managers);
        lvManagers.setAdapter(managerAdapter);
        // Only pulling from the top is enabled, which reloads the list; there is no load-more from
        // the bottom.
        lvManagers.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lvManagers.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });
        /** 人员 item 的点击事件  */
        lvManagers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Subtracts one because the pull-to-refresh list counts its header row in the
                // reported position, so the first data row arrives as position 1.
                Manager mitem = managers.get(position - 1);
                Intent intent = new Intent(getActivity(), SubContractorAllByCompanyActivity.class);
                intent.putExtra("projectName", mitem.getProjectName());
                intent.putExtra("projectId", mitem.getProjectId());
                intent.putExtra("subcontractorId", mitem.getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Applies the select-all state to every row and redraws; each redraw re-sets row checkboxes
     * from these flags.
     */
    private CompoundButton.OnCheckedChangeListener myCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (managers != null && managers.size() != 0) {
                int len = managers.size();
                for (int i = 0; i < len; i++) {
                    managers.get(i).setCheck(isChecked);
                    managerAdapter.notifyDataSetChanged();
                }
            }
        }

    };

    @Override
    public void onClick(View v) {
        // Each branch except tv_nologin first checks the login state and otherwise sends the user
        // to GuideNewActivity, since the login state can change while this view stays on screen.
        switch (v.getId()) {
            // 搜索、扫码
            case R.id.iv_action:
                if (User.getInstance().getLogin()) {
                    bottomPopupOptionScanWorker.showPopupWindow();
                } else {
                    startActivity(new Intent(getActivity(), GuideNewActivity.class));
                }
                break;
            // 设置考勤
            case R.id.btn_send_attend_detail:
                if (User.getInstance().getLogin()) {
                    // Only slides in when hidden, so repeated taps do not replay the animation.
                    if (lin_time_anim.getVisibility() == View.GONE) {
                        lin_time_anim.startAnimation(anim_push_left_in);
                        lin_time_anim.setVisibility(View.VISIBLE);
                    }
                } else {
                    startActivity(new Intent(getActivity(), GuideNewActivity.class));
                }
                break;
            // 考勤设置 -- 开始日期
            case R.id.contra_tvbtn_datastart:
                if (User.getInstance().getLogin()) {
                    // Records which label the next picked date belongs to before the dialog opens;
                    // the date callback reads TIME_TYPE only when a date is chosen.
                    TIME_TYPE = TIME_START_TYPE;
                    showDatePicker();
                } else {
                    startActivity(new Intent(getActivity(), GuideNewActivity.class));
                }
                break;
            // 考勤设置 -- 截止日期
            case R.id.contra_tvbtn_dataend:
                if (User.getInstance().getLogin()) {
                    TIME_TYPE = TIME_END_TYPE;
                    showDatePicker();
                } else {
                    startActivity(new Intent(getActivity(), GuideNewActivity.class));
                }
                break;
            // 考勤--取消
            case R.id.tvbtn_contra_comf_rightcancle:
                if (User.getInstance().getLogin()) {
                    if (lin_time_anim.getVisibility() == View.VISIBLE) {
                        lin_time_anim.startAnimation(anim_push_left_out);
                        lin_time_anim.setVisibility(View.GONE);
                    }
                } else {
                    startActivity(new Intent(getActivity(), GuideNewActivity.class));
                }
                break;
            // 考勤---确定
            case R.id.tvbtn_contra_comf_rightcomf:
                if (User.getInstance().getLogin()) {
                    // Sending happens only through the date check, which also hides the panel once
                    // the dates pass.
                    workerSendAttendCheck();
                } else {
                    startActivity(new Intent(getActivity(), GuideNewActivity.class));
                }
                break;
            // 未登录前去登录
            case R.id.tv_nologin:
                startActivity(new Intent(getActivity(), GuideNewActivity.class));
                break;
            // 发送花名册
            case R.id.btn_send_worker_detail:
                if (User.getInstance().getLogin()) {
                    sendWorker();
                } else {
                    startActivity(new Intent(getActivity(), GuideNewActivity.class));
                }
                break;
            default:
                break;
        }

    }

    /**
     * 1.日期选择框-> 开始日期
     */
    private final int TIME_START_TYPE = 0;
    /**
     * 2.日期选择框-> 结束日期
     */
    private final int TIME_END_TYPE = 1;

    private int TIME_TYPE; // 日期类型

    /**
     * The picker opens on today's date whatever was picked before.
     */
    private void showDatePicker() {
        Calendar c = Calendar.getInstance();
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear counts from 0, so one is added and single digits are zero-padded;
                // for example month index 2 and day 5 produce "-03-05" after the year.
                StringBuilder sBuilder = new StringBuilder().append(year).append("-")
                        .append((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1)).append("-")
                        .append((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth);
                switch (TIME_TYPE) {
                    case TIME_START_TYPE:
                        tvdatastart.setText(sBuilder.toString());
                        mstartTime = sBuilder.toString();
                        // 先置为1号，避免切换月份时日期溢出
                        dateStart.setDate(1);
                        // setYear takes years since 1900; with day 31 still set, switching to a
                        // 30-day month would roll into the next month, which the earlier
                        // setDate(1) prevents.
                        dateStart.setYear(year - 1900);
                        dateStart.setMonth(monthOfYear);
                        dateStart.setDate(dayOfMonth);
                        break;
                    case TIME_END_TYPE:
                        tvdataend.setText(sBuilder.toString());
                        mendTime = sBuilder.toString();
                        dateEnd.setDate(1);
                        dateEnd.setYear(year - 1900);
                        dateEnd.setMonth(monthOfYear);
                        dateEnd.setDate(dayOfMonth);
                        break;

                    default:
                        break;
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dpd.show();
    }

    /**
     * 比较日期大小
     */
    private int compareDate(Date d1, Date d2) {
        // Compares full millisecond values, so time of day counts too; returns DATE_COMPARE_NOMAL
        // when d1 is earlier, DATE_COMPARE_REVESE when later and DATE_COMPARE_EQUAL when equal.
        return d1.getTime() < d2.getTime() ? CodeContants.DATE_COMPARE_NOMAL : (d1.getTime() > d2.getTime() ? CodeContants.DATE_COMPARE_REVESE : CodeContants.DATE_COMPARE_EQUAL); // 1小于2--1,1大于2--1,相等--0
    }

    /**
     * 1.1 日期设置 --- 开始时间 & 结束时间合法性检验
     */
    private void workerSendAttendCheck() {
        // Label texts serve as the "picked" flag: showDatePicker replaces the placeholder wording
        // with the chosen date.
        String tvDateStart = tvdatastart.getText().toString().trim();
        String tvDateEnd = tvdataend.getText().toString().trim();
        // Both labels must differ from their placeholder texts; otherwise nothing is sent and the
        // user is asked to pick dates.
        if (tvDateStart != null && tvDateEnd != null && (!"开始日期".equals(tvDateStart)) && (!"截止日期".equals(tvDateEnd))) {
            int dateTemp = compareDate(dateStart, dateEnd);
            // An earlier or equal start both send and close the panel; a later start leaves the
            // panel open with an error toast so the dates can be corrected.
            if (dateTemp == CodeContants.DATE_COMPARE_NOMAL) {
                sendWorkerAttend();
                lin_time_anim.startAnimation(anim_push_left_out);
                lin_time_anim.setVisibility(View.GONE);
            } else if (dateTemp == CodeContants.DATE_COMPARE_REVESE) {
                Toast.makeText(getActivity(), "日期选择有误", Toast.LENGTH_SHORT).show();
            } else if (dateTemp == CodeContants.DATE_COMPARE_EQUAL) {
                sendWorkerAttend();
                lin_time_anim.startAnimation(anim_push_left_out);
                lin_time_anim.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(getActivity(), "请选择日期", Toast.LENGTH_SHORT).show();
        }
    }

    // ---------------------------------邦定pop和操作---------------------------------------
    private void initBottomPopupOption() {
        // Offers face recognition or QR scan; the face path goes through preToNext for permissions
        // before starting the liveness screen.
        bottomPopupOption = new BottomPopupOption(getActivity());
        bottomPopupOption.setItemText("人脸识别", "扫二维码");
        bottomPopupOption.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {
                bottomPopupOption.dismiss();
                switch (position) {
                    case 0:
                        preToNext();
                        break;
                    case 1:
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        intent.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        //搜索 扫码
        bottomPopupOptionScanWorker = new BottomPopupOption(getActivity());
        // The chip option is added only on pads, so position 3 in the listener below can only be
        // reached there.
        if (MessageTempUtil.isPad) {
            bottomPopupOptionScanWorker.setItemText("搜索姓名", "扫二维码", "人脸识别", "芯片感应");
        } else {
            bottomPopupOptionScanWorker.setItemText("搜索姓名", "扫二维码", "人脸识别");
        }
        bottomPopupOptionScanWorker.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {
                bottomPopupOptionScanWorker.dismiss();
                switch (position) {
                    case 0:
                        startActivity(new Intent(getActivity(), SearchWorkerActivity.class));
                        break;
                    case 1:
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        intent.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL);
                        startActivity(intent);
                        break;
                    case 2:
                        queryCurrUseVisibleLight();
                        break;
                    // Reached only on pads, where the fourth option is listed.
                    case 3:
                        // 扫描到指定的UHF
                        startActivity(new Intent(getActivity(), QueryWorkerListActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Gathers every missing permission into one request so the user sees a single prompt; below
     * Android M permissions are granted at install time and the screen starts directly.
     */
    @TargetApi(23)
    private void preToNext() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = null;
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions = new ArrayList<>();
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (permissions == null) {
                    permissions = new ArrayList<>();
                }
                permissions.add(Manifest.permission.CAMERA);
            }

            // A null list means nothing was missing, because the list is created only when the
            // first missing permission is found.
            if (permissions == null) {
                startLivenessActivity();
            } else {
                String[] permissionArray = new String[permissions.size()];
                permissions.toArray(permissionArray);
                // Request code 0 is the value onRequestPermissionsResult checks for.
                requestPermissions(permissionArray, 0);
            }
        } else {
            startLivenessActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The liveness screen starts only when every requested permission was granted; one refusal
        // shows the permission error instead.
        if (requestCode == 0) {
            if (AuthorityPermissionUtils.allGranted(grantResults)) {
                startLivenessActivity();
            } else {
                Toast.makeText(getActivity(), R.string.txt_error_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Started through the activity and tagged with the same origin value the scan options use.
     */
    private void startLivenessActivity() {
        Intent intent = new Intent(getActivity(), SilentLivenessActivity.class);
        intent.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL);
        getActivity().startActivity(intent);
    }

    /**
     * 查询当前使用的静默活体
     */
    private void queryCurrUseVisibleLight() {
        // Queries the server before face recognition from the scan popup; only a response code of
        // 1 continues to the permission check and the liveness screen.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    Map<String, String> map = new HashMap<>();
                    // The map is passed to putRoleIdAndCurrId before posting, and that call fills
                    // the request parameters.
                    putRoleIdAndCurrId(map);
                    return WebUtil.doPost("subproject/queryCurrUseVisibleLightV1", map);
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
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = JsonUtils.getRespCode(jsonObj, getActivity());
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        // Any other code shows the server's respMsg and stops the flow.
                        if (1 == respCode) {
                            preToNext();
                        } else {
                            showToastMsgShort(jsonObj1.getString("respMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    // ---------------------------------邦定pop和操作---------------------------------------
    class ManagerAdapter extends BaseAdapter {
        /**
         * Refers to the fragment's managers list passed in; the listener classes below read this
         * field.
         */
        private List<Manager> managers;

        public ManagerAdapter(List<Manager> managers) {
            this.managers = managers;
        }

        /**
         * Replaces the reference only; the caller still has to call notifyDataSetChanged to
         * redraw.
         */
        public void setListData(List<Manager> list) {
            this.managers = list;
        }

        @Override
        public int getCount() {
            return (managers == null) ? 0 : managers.size();
        }

        @Override
        public Manager getItem(int position) {
            return managers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Views and listeners are created once per recycled row view; the listeners are
            // re-pointed to the current position on every bind.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.list_manager_worker_item, null);
                holder = new ViewHolder();
                holder.iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
                holder.tv_divider_left = (TextView) convertView.findViewById(R.id.tv_divider_left);
                holder.tv_divider_right = (TextView) convertView.findViewById(R.id.tv_divider_right);
                holder.tv_divider_bottom = (TextView) convertView.findViewById(R.id.tv_divider_bottom);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_manager_name);
                holder.tvRemark = (TextView) convertView.findViewById(R.id.tv_remark);
                holder.tvProName = (TextView) convertView.findViewById(R.id.tv_manager_proname);
                holder.tv_projectScope = (TextView) convertView.findViewById(R.id.tv_projectScope);
                holder.cBox = (CheckBox) convertView.findViewById(R.id.cb_manager_item);
                holder.linHint = (LinearLayout) convertView.findViewById(R.id.lin_title_hint);
                holder.relHint = (RelativeLayout) convertView.findViewById(R.id.rel_content_hint);
                holder.myOnClickListener = new MyOnClickListener();
                holder.linHint.setOnClickListener(holder.myOnClickListener);
                holder.myOnCheckChangeListener = new MyOnCheckChangeListener();
                holder.cBox.setOnCheckedChangeListener(holder.myOnCheckChangeListener);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Positions are updated before setChecked below, because setChecked fires the row's
            // listener and would otherwise write this row's state into the row the view showed
            // before.
            holder.updataCheckPositon(position);
            holder.updataClickPositon(position);
            Manager item = getItem(position);
            holder.tv_projectScope.setText(item.getProjectScope());
            holder.tvProName.setText(item.getProjectName());
            holder.tvName.setText(item.getName());
            holder.tvRemark.setText(item.getRemark());
            // Only the first row of each subcontractor group shows the header with avatar, name
            // and remark, and the image is loaded only for those rows.
            if (needTitle(position)) {
                String idimage = item.getIdImage();
                if (!TextUtils.isEmpty(idimage)) {
                    Glide.with(getActivity()).load("https://images.example/" + idimage).transform(new GlideCircleTransform(getActivity())).into(holder.iv_header);
                } else {
                    holder.iv_header.setImageResource(R.drawable.icon_portrait_big_new);
                }
                holder.linHint.setVisibility(View.VISIBLE);
            } else {
                holder.linHint.setVisibility(View.GONE);
            }
            // Placeholder rows of subcontractors without projects hide the project block, leaving
            // just the header.
            if (item.isProjectNull()) {
                holder.relHint.setVisibility(View.GONE);
            } else {
                holder.relHint.setVisibility(View.VISIBLE);
            }
            // The last row of a group gets a rounded bottom background and no dividers; other rows
            // get a white background with dividers.
            if (isTeamlast(position)) {
                AppResReadUtils.setViewBackGroundDrawable(getActivity(), holder.relHint, R.drawable.background_manager_bottom_radius);
                holder.tv_divider_left.setVisibility(View.GONE);
                holder.tv_divider_right.setVisibility(View.GONE);
                holder.tv_divider_bottom.setVisibility(View.GONE);
            } else {
                holder.relHint.setBackgroundColor(AppResReadUtils.getXmlColor(getActivity(), R.color.white));
                holder.tv_divider_left.setVisibility(View.VISIBLE);
                holder.tv_divider_right.setVisibility(View.VISIBLE);
                holder.tv_divider_bottom.setVisibility(View.VISIBLE);
            }
            // Restores the stored check state; through the listener this writes the same value
            // back into the row.
            holder.cBox.setChecked(managers.get(position).isCheck());
            return convertView;
        }

        /**
         * Keeps the row's views and its two listeners so a recycled view is bound without further
         * findViewById calls.
         */
        class ViewHolder {
            public ImageView iv_header;
            public TextView tvName;
            public TextView tvRemark, tv_projectScope;
            public TextView tvProName;
            public TextView tvInfo;
            public LinearLayout linBtn;
            public CheckBox cBox;
            public LinearLayout linHint;
            public RelativeLayout relHint;
            public TextView tv_divider_left, tv_divider_right, tv_divider_bottom;
            MyOnCheckChangeListener myOnCheckChangeListener;
            MyOnClickListener myOnClickListener;

            public void updataCheckPositon(int position) {
                myOnCheckChangeListener.updataCheckPositon(position);
            }

            public void updataClickPositon(int position) {
                myOnClickListener.updataClickPositon(position);
            }
        }

        /**
         * Shared by a recycled row view; its position is reset on each bind, and user taps then
         * write the flag into that row of the list.
         */
        class MyOnCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
            public int position;

            public void updataCheckPositon(int position) {
                this.position = position;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //保存选中项目
                managers.get(position).setCheck(isChecked);
            }

        }

        /**
         * Bound to the group header, so a tap opens the edit dialog for the subcontractor of the
         * row currently shown there.
         */
        class MyOnClickListener implements View.OnClickListener {
            public int position;

            public void updataClickPositon(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // 1.显示编辑是修改备注名称对话框
                showEditRemark(managers.get(position).getId(), managers.get(position).getRemark(), managers.get(position).getSort());
            }
        }

        /**
         * 判断当前的item是否需要头
         */
        public boolean needTitle(int postion) {
            // A row starts a group when its id differs from the row before it; for ids A, A, B
            // this gives true, false, true, which relies on loadData adding each subcontractor's
            // rows next to each other.
            if (postion == 0) {
                return true;
            }
            if (postion < 0) {
                return false;
            }
            Manager currentEntity = getItem(postion);
            Manager previousEntity = getItem(postion - 1);
            if (null == currentEntity || null == previousEntity) {
                return false;
            }
            String currentTitle = currentEntity.getId();
            String previousTitle = previousEntity.getId();
            if (null == previousTitle || null == currentTitle) {
                return false;
            }
            if (currentTitle.equals(previousTitle)) {
                return false;
            }
            return true;
        }

        /**
         * 当前item是否是一个组的最后一个
         */
        public boolean isTeamlast(int postion) {
            // A row ends a group when it is the last row or the row after it has another id; for
            // ids A, A, B this gives false, true, true.
            if (postion == managers.size() - 1) {
                return true;
            }
            if (postion < 0) {
                return false;
            }
            Manager currentEntity = getItem(postion);
            Manager previousEntity = getItem(postion + 1);
            if (null == currentEntity || null == previousEntity) {
                // 跳出方法
                return false;
            }
            String currentTitle = currentEntity.getId();
            String previousTitle = previousEntity.getId();
            if (null == previousTitle || null == currentTitle) {
                return false;
            }
            if (currentTitle.equals(previousTitle)) {
                return false;
            }
            return true;
        }


    }

    /**
     * Gson turns each instance into an object with keys projectId and subId, which is the shape
     * getIsCheckAttend sends.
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
