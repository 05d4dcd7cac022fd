/*
 * Shows a user's history of work-confirmation records and lets them filter the list by project.
 * onCreate reads the user's role, then loadDataQueryProj fetches the role's project list, fills
 * the spinner with a leading "不限" entry, and always ends by calling loadData to load every record.
 * After that, choosing a spinner entry or pulling to refresh calls either loadDataChoiceAll (the
 * unrestricted entry) or loadDataTemp (one projectId). All three loaders share the same list and
 * adapter. They clear the list only after a response arrives and always end the refresh animation.
 * Tapping a row opens ComfBillDetailHistoryActivity with that record's fields.
 */
package com.miretor.gomeet.activity.workcomfirm;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.HistoryQueryAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.domain.WorkComfHistoryQueryData;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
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
 * The screen's state lives in these fields and is read by the AsyncTask callbacks, which Android
 * runs on the main thread, so the lists are only changed on the UI thread.
 */
public class HistoryListQueryActivity extends BaseActivity {
    private Spinner spinnerProject;
    /**
     * Spinner entries in display order. Index 0 is always the sentinel "getAllprojectId"/"不限"
     * entry, so a spinner position can be used directly as an index here.
     */
    private List<WorkComfProjectData> projectListData;
    private PullToRefreshListView listview_historyquery;
    private HistoryQueryAdapter adapter;
    /**
     * Backing list handed to HistoryQueryAdapter. Each loader changes it in place and then
     * notifies the adapter, so this reference must never be replaced by a new list.
     */
    private List<WorkComfHistoryQueryData> list;
    /**
     * Id of the selected spinner entry, or the sentinel "getAllprojectId" for "不限". It is null
     * until the spinner first reports a selection.
     */
    private String mprojectId;
    /**
     * Number of spinner selection callbacks since loadData last ran. When it is 0, the callback
     * only records the id and starts no request.
     */
    int count = 0;
    /**
     * Placeholder until initView replaces it with the logged-in user's role. Any value other than
     * RODEID_COMPANY selects the team (班组) endpoints in every loader.
     */
    private String rodeId = CodeContants.RODEID_CONTRACTOR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_workcomf_historyquery);
        buildTitleBar();
        initView();
        // Must come after initView, because the project request needs rodeId and its callback
        // fills spinnerProject and list, which initView creates.
        loadDataQueryProj();
    }

    private void buildTitleBar() {
        TextView tvCenter = (TextView) findViewById(R.id.center_view);
        tvCenter.setText("历史确认单");
        // Hides the title bar's right-hand view, so this screen has only the centred title.
        findViewById(R.id.right_view).setVisibility(View.GONE);
    }

    private void initView() {
        // Read once here, so later role changes are not seen until the activity is recreated.
        rodeId = User.getInstance().getRoleId();
        spinnerProject = (Spinner) findViewById(R.id.work_comf_spinner_project);
        projectListData = new ArrayList<>();

        listview_historyquery = (PullToRefreshListView) findViewById(R.id.lv_workcomf_historyquery);
        list = new ArrayList<WorkComfHistoryQueryData>();
        adapter = new HistoryQueryAdapter(this, list);
        listview_historyquery.setAdapter(adapter);
        // Only pull-down refresh is enabled; there is no pull-up paging, so every load replaces
        // the whole list.
        listview_historyquery.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview_historyquery.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Repeats whichever query matches the current filter. If the spinner has never
                // reported a selection, mprojectId is still null and this takes the loadDataTemp
                // branch.
                if ("getAllprojectId".equals(mprojectId)) {//如果选项为不限
                    loadDataChoiceAll();
                } else {
                    loadDataTemp();
                }
            }
        });
        listview_historyquery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HistoryListQueryActivity.this, ComfBillDetailHistoryActivity.class);
                // Position is offset by one because the pull-to-refresh list adds a header
                // row at position 0, so data row N sits at position N+1. Dropping the "- 1" would
                // open the wrong item and overflow on the last row.
                intent.putExtra("workloadId", list.get(position - 1).getWorkloadId());
                intent.putExtra("projectName", list.get(position - 1).getProjName());
                intent.putExtra("starttime", list.get(position - 1).getStarttime());
                intent.putExtra("endtime", list.get(position - 1).getEndtime());
                intent.putExtra("byType", list.get(position - 1).getByType());
                startActivity(intent);
            }
        });
    }

    /**
     * 下面是关于工程部分
     */
    public void loadDataQueryProj() {
        // Picks the project endpoint by role and sends no parameters. A ClientProtocolException or
        // IOException is logged and turned into a null result, which onPostExecute reports as a
        // network error.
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
                    if (CodeContants.RODEID_COMPANY.equals(rodeId)) {//公司
                        s = WebUtil.doPost("project/company/queryProjectByCoIdV1", null);
                    } else {//班组
                        s = WebUtil.doPost("project/queryProjectBySubcontractorIdV1", null);
                    }

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                System.out.println("查询工作确认工程列表" + result);
                // Even when this branch runs, loadData below still runs, so a failed project
                // request leaves the spinner empty but still loads the history list.
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        // Only respCode 1 is treated as success. "entry" and its "respMsg" are
                        // read before that check, so a response missing either throws
                        // JSONException even when the code is 1.
                        int respCode = getRespCode(jsonObj);
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        String respMsg = jsonObj1.getString("respMsg");
                        if (respCode == 1) {
                            // Rebuilt from scratch on each success. If a JSONException happens
                            // during the loop, initProject is skipped and the spinner keeps its
                            // previous adapter, even though this list has already changed.
                            projectListData.clear();
                            // The sentinel goes first, so for a response with two projects the
                            // spinner shows three entries: "不限", then the two names.
                            WorkComfProjectData cpdAll = new HistoryListQueryActivity.WorkComfProjectData();
                            cpdAll.setProjectId("getAllprojectId");
                            cpdAll.setProjectName("不限");
                            projectListData.add(cpdAll);
                            JSONArray jsonArray = jsonObj1.getJSONArray("result");
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                HistoryListQueryActivity.WorkComfProjectData cpd = new HistoryListQueryActivity.WorkComfProjectData();
                                cpd.setProjectId(object.getString("projectId"));
                                cpd.setProjectName(object.getString("projectName"));
                                projectListData.add(cpd);
                            }
                            initProject();
                        } else {
                            showToastMsgShort(respMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Runs whether the project request succeeded, failed or returned bad JSON. It is
                // the only caller of loadData, which does the first load of the history list.
                loadData();
            }
        }.execute();
    }

    /**
     * Pairs a project id with its display name for one spinner entry. It is an inner, non-static
     * class, so each instance keeps a reference to the activity.
     */
    class WorkComfProjectData {
        private String projectId;
        private String ProjectName;

        public String getProjectId() {
            return projectId;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public String getProjectName() {
            return ProjectName;
        }

        public void setProjectName(String projectName) {
            ProjectName = projectName;
        }
    }

    //项目名称下拉框
    private void initProject() {
        // Names are copied in the same order as projectListData, so spinner position pos matches
        // projectListData.get(pos).
        String[] mItems = new String[projectListData.size()];
        for (int i = 0; i < projectListData.size(); i++) {
            mItems[i] = projectListData.get(i).getProjectName();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                HistoryListQueryActivity.this, android.R.layout.simple_spinner_item,
                mItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Each call installs a new adapter and listener. Android then reports the initial
        // selection (position 0, the sentinel) through onItemSelected.
        spinnerProject.setAdapter(adapter);
        spinnerProject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                System.out.println("点击了" + pos);
                // Updated even on the skipped first callback, so after the initial selection
                // mprojectId is "getAllprojectId" and a later refresh loads every record.
                mprojectId = projectListData.get(pos).getProjectId();
                // Example: loadData sets count to 0. The initial callback for pos 0 only stores
                // the id and count becomes 1. If the user then picks pos 2, count is not 0, so
                // loadDataTemp runs with that project's id.
                if (0 != count) {
                    if ("getAllprojectId".equals(mprojectId)) {//如果选项为不限
                        loadDataChoiceAll();
                    } else {
                        loadDataTemp();
                    }
                }
                count++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void loadData() {
        // Reset here because this runs in the project callback right after initProject has
        // installed the spinner listener. That way the spinner's first, automatic selection
        // callback starts no second request.
        count = 0;
        // Same role-based endpoints as loadDataChoiceAll, with no parameters, so the server
        // applies no project filter.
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
                    if (CodeContants.RODEID_COMPANY.equals(rodeId)) {//公司
                        s = WebUtil.doPost("company/workload/queryWorkloadV1", null);
                    } else {//班组
                        s = WebUtil.doPost("workload/queryAllWorkloadV1", null);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                System.out.println("历史确认单列表查询" + result);
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    try {
                        // The list is cleared only after a non-null response, so a network failure
                        // keeps the previous rows on screen. A respCode other than 1 or a JSON
                        // error leaves the list empty, and the adapter is notified of the clear
                        // right away.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        // Parsing follows the project callback's pattern: "entry" holds respMsg
                        // and, when respCode is 1, a "result" array with one object per record.
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = getRespCode(jsonObj);
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        String respMsg = jsonObj1.getString("respMsg");
                        if (respCode == 1) {
                            JSONArray jsonArray = jsonObj1.getJSONArray("result");
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                WorkComfHistoryQueryData hgad = new WorkComfHistoryQueryData();
                                hgad.setWorkloadId(object.getString("workloadId"));
                                hgad.setProjName(object.getString("projectname"));
                                // Display strings are built here with their label prefixes, so the
                                // adapter gets ready-made text rather than raw fields.
                                hgad.setCreDate("截止日期   " + object.getString("createTimeStr"));
                                hgad.setWorkerSum("工人人数  " + object.getString("workernum"));
                                hgad.setmPay("应付款：" + JsonUtils.getJsonValue(object, "paynum", "0") + "元");
                                // Example: startTimeStr "A" with endTimeStr "B" gives "工程时间  A至B"
                                // and byType "01". If either value is missing or JSON null, the
                                // row shows "无至无", gets byType "02", and its start and end times
                                // stay unset.
                                if (!object.isNull("startTimeStr") && !object.isNull("endTimeStr")) {
                                    hgad.setTotalDate("工程时间  " + object.getString("startTimeStr") + "至" + object.getString("endTimeStr"));
                                    hgad.setStarttime(object.getString("startTimeStr"));
                                    hgad.setEndtime(object.getString("endTimeStr"));
                                    hgad.setByType("01");//01按详细日期、02全部
                                } else {
                                    hgad.setTotalDate("工程时间  无至无");
                                    hgad.setByType("02");//01按详细日期、02全部
                                }
                                list.add(hgad);
                            }
                            // A second notify is needed because the earlier one only showed the
                            // cleared list. This one shows the new rows.
                            adapter.notifyDataSetChanged();
                        } else {
                            showToastMsgShort(respMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Runs on every path, including network and JSON failures, so the refresh
                // indicator always stops. On the first load it also runs when no pull was started.
                listview_historyquery.onRefreshComplete();
            }
        }.execute();
    }

    /**
     * 选中不限
     */
    public void loadDataChoiceAll() {
        // Same request and parsing as loadData, but count is not reset, so the next spinner choice
        // still triggers a load at once.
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
                    if (CodeContants.RODEID_COMPANY.equals(rodeId)) {//公司
                        s = WebUtil.doPost("company/workload/queryWorkloadV1", null);
                    } else {//班组
                        s = WebUtil.doPost("workload/queryAllWorkloadV1", null);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                System.out.println("历史确认单列表查询" + result);
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    try {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = getRespCode(jsonObj);
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        String respMsg = jsonObj1.getString("respMsg");
                        if (respCode == 1) {
                            JSONArray jsonArray = jsonObj1.getJSONArray("result");
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                WorkComfHistoryQueryData hgad = new WorkComfHistoryQueryData();
                                hgad.setWorkloadId(object.getString("workloadId"));
                                hgad.setProjName(object.getString("projectname"));
                                hgad.setCreDate("截止日期   " + object.getString("createTimeStr"));
                                hgad.setWorkerSum("工人人数  " + object.getString("workernum"));
                                hgad.setmPay("应付款：" + JsonUtils.getJsonValue(object, "paynum", "0") + "元");
                                if (!object.isNull("startTimeStr") && !object.isNull("endTimeStr")) {
                                    hgad.setTotalDate("工程时间  " + object.getString("startTimeStr") + "至" + object.getString("endTimeStr"));
                                    hgad.setStarttime(object.getString("startTimeStr"));
                                    hgad.setEndtime(object.getString("endTimeStr"));
                                    hgad.setByType("01");//01按详细日期、02全部
                                } else {
                                    hgad.setTotalDate("工程时间  无至无");
                                    hgad.setByType("02");//01按详细日期、02全部
                                }
                                list.add(hgad);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            showToastMsgShort(respMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Ends the pull-to-refresh that called this method, whatever the outcome.
                listview_historyquery.onRefreshComplete();
            }
        }.execute();
    }

    /**
     * Loads only the records of the selected project by sending mprojectId as the projectId form
     * parameter to the same role-based endpoints.
     */
    public void loadDataTemp() {
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                Map<String, String> map = new HashMap<String, String>();
                // Reads mprojectId on the worker thread when the task runs. If a pull happens
                // before any spinner selection, the value put here is null.
                map.put("projectId", mprojectId);
                try {
                    if (CodeContants.RODEID_COMPANY.equals(rodeId)) {//公司
                        // Returns straight from the try block. Both caught exceptions fall through
                        // to the null return below, which the callback shows as a network error.
                        return WebUtil.doPost("company/workload/queryWorkloadV1", map);
                    } else {//班组
                        return WebUtil.doPost("workload/queryAllWorkloadV1", map);
                    }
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
                System.out.println("历史确认单列表查询" + result);
                // A null result keeps the previously shown rows, because the list is cleared only
                // in the else branch.
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    try {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = getRespCode(jsonObj);
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        String respMsg = jsonObj1.getString("respMsg");
                        if (respCode == 1) {
                            JSONArray jsonArray = jsonObj1.getJSONArray("result");
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                WorkComfHistoryQueryData hgad = new WorkComfHistoryQueryData();
                                hgad.setWorkloadId(object.getString("workloadId"));
                                hgad.setProjName(object.getString("projectname"));
                                hgad.setCreDate("截止日期   " + object.getString("createTimeStr"));
                                hgad.setWorkerSum("工人人数  " + object.getString("workernum"));
                                hgad.setmPay("应付款：" + JsonUtils.getJsonValue(object, "paynum", "0") + "元");
                                if (!object.isNull("startTimeStr") && !object.isNull("endTimeStr")) {
                                    hgad.setTotalDate("工程时间  " + object.getString("startTimeStr") + "至" + object.getString("endTimeStr"));
                                    hgad.setStarttime(object.getString("startTimeStr"));
                                    hgad.setEndtime(object.getString("endTimeStr"));
                                    hgad.setByType("01");//01按详细日期、02全部
                                } else {
                                    hgad.setTotalDate("工程时间  无至无");
                                    hgad.setByType("02");//01按详细日期、02全部
                                }
                                list.add(hgad);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            showToastMsgShort(respMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Called on every path here too, so a failed filtered query still ends the
                // pull-to-refresh animation.
                listview_historyquery.onRefreshComplete();
            }
        }.execute();
    }
}
