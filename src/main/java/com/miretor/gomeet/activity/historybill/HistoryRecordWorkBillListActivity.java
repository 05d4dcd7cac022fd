/*
 * Shows a list of past work-record bills fetched from the server, with a popup that filters them
 * by project. onCreate builds the popup and the pull-to-refresh list, wires the listeners, then
 * calls loadDataQueryProj. That method fetches the project list for the user's role and fills the
 * popup behind a leading catch-all row, then always calls loadData. loadData posts the chosen
 * project id, or no parameters, to a role-dependent endpoint, rebuilds the bill list and ends the
 * refresh animation. Picking a popup row sets mprojectId and reloads; tapping a bill opens the
 * detail screen with that bill's fields as extras.
 */
package com.miretor.gomeet.activity.historybill;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.HistoryRecordWorkBillAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.RecordWorkHistoryBillData;
import com.miretor.gomeet.domain.User;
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

public class HistoryRecordWorkBillListActivity extends BaseActivity {

    /**
     * Popup row labels, kept index-aligned with projectListData so a popup position picks the
     * matching project; index 0 is the catch-all row.
     */
    private List<String> listPop;// 适配器中的数据
    private ListView listviewPop;// POP中的listview
    private View viewpop; // 弹出布局文件中根布局控件
    private ArrayAdapter<String> adapterPop;     //popwindow中的adapter
    private PopupWindow mPopup;
    /**
     * Null means no project filter, and loadData then sends no parameters; it stays null until the
     * user picks a row other than the first.
     */
    private String mprojectId = null;
    /**
     * This default is replaced in initView by the logged-in user's role, which decides whether the
     * company endpoints or the other endpoints are called.
     */
    private String rodeId = CodeContants.RODEID_CONTRACTOR;
    /**
     * Project id/name pairs behind the popup rows, with the catch-all entry at index 0 once the
     * project query succeeds.
     */
    private List<WorkComfProjectData> projectListData;

    private PullToRefreshListView listview_historyquery;

    private List<RecordWorkHistoryBillData> list;

    private HistoryRecordWorkBillAdapter adapter;

    private TextView tv_choiceproject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recordwork_historybill);
        buildTitleBar();
        // initPopWindow and initView must run before setListener, which attaches listeners to the
        // views they create; loading starts last, once everything exists.
        initPopWindow();
        initView();
        setListener();
        loadDataQueryProj();
    }

    private void buildTitleBar() {
        ((TextView) findViewById(R.id.center_view)).setText("历史记工单");
        findViewById(R.id.right_view).setVisibility(View.INVISIBLE);

    }

    private void setListener() {
        // Only pulling down from the top triggers a refresh, which reloads the bills with the
        // current project filter.
        listview_historyquery.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview_historyquery
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        loadData();
                    }
                });
        listview_historyquery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1: the pull-to-refresh header occupies the first row
                Intent intent = new Intent(HistoryRecordWorkBillListActivity.this,
                        RecordWorkDetailHistoryActivity.class);
                intent.putExtra("workloadId", list.get(position - 1).getWorkloadId());
                intent.putExtra("projectName", list.get(position - 1).getProjName());
                intent.putExtra("starttime", list.get(position - 1).getStarttime());
                intent.putExtra("endtime", list.get(position - 1).getEndtime());
                // byType is "01" when the bill has both start and end times and "02" otherwise;
                // for "02" rows the starttime and endtime extras are null.
                intent.putExtra("byType", list.get(position - 1).getByType());
                startActivity(intent);
            }
        });
        //选择切换PopWindow中 点击listview的方法
        listviewPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPopup.dismiss();
                // Row 0 is the catch-all, whose placeholder id is never sent; it maps to null so
                // the query is unfiltered. Picking row 3 sends the id stored at projectListData
                // index 3.
                mprojectId = position == 0 ? null : projectListData.get(position).getProjectId();
                tv_choiceproject.setText(projectListData.get(position).getProjectName());
                // Reloads with the new mprojectId; the label above already shows the chosen name.
                loadData();
            }
        });
    }


    /**
     * 初始化popWindow
     */
    private void initPopWindow() {
        listPop = new ArrayList<>();
        // The adapter reads listPop directly, so adding names to that list and calling
        // notifyDataSetChanged updates the popup.
        adapterPop = new ArrayAdapter<>(this, R.layout.layout_historyrw_bill_pop_item,
                listPop);
        viewpop = LayoutInflater.from(this).inflate(R.layout.layout_historyrw_bill_pop_layout, null);
        listviewPop = (ListView) viewpop.findViewById(R.id.lv_listview);
        listviewPop.setAdapter(adapterPop);
        mPopup = new PopupWindow(viewpop, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT, false);
        // PopupWindow on older platform versions reacts to outside touches only when a background
        // drawable is set, so this lets setOutsideTouchable dismiss the popup.
        mPopup.setBackgroundDrawable(new BitmapDrawable());
        mPopup.setOutsideTouchable(true);
        mPopup.setFocusable(true);
    }

    private void initView() {
        // doInBackground in both loaders reads this role, so it must be set before
        // loadDataQueryProj runs.
        rodeId = User.getInstance().getRoleId();
        tv_choiceproject = (TextView) findViewById(R.id.tv_choiceproject);
        projectListData = new ArrayList<>();
        listview_historyquery = (PullToRefreshListView) findViewById(R.id.lv_workcomf_historyquery);
        list = new ArrayList<>();
        adapter = new HistoryRecordWorkBillAdapter(this, list);
        listview_historyquery.setAdapter(adapter);
    }

    public void loadDataQueryProj() {

        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                String url = null;
                try {
                    // Company-role users query projects by company; every other role uses the
                    // subcontractor query. Neither call sends parameters.
                    url = CodeContants.RODEID_COMPANY.equals(rodeId) ? WebUtil.doPost("project/company/queryProjectByCoIdV1", null) :
                            WebUtil.doPost("project/queryProjectBySubcontractorIdV1", null);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Stays null when doPost throws, and onPostExecute treats a null result as a
                // network error.
                return url;

            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                System.out.println("查询工作确认工程列表" + result);
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = getRespCode(jsonObj);
                        // The response wraps respMsg and the result array in an "entry" object. A
                        // missing key throws JSONException, which skips the rest of this block.
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        String respMsg = jsonObj1.getString("respMsg");
                        if (respCode == 1) {
                            projectListData.clear();
                            // The catch-all entry goes in first so that popup positions line up
                            // with projectListData indices.
                            WorkComfProjectData cpdAll = new WorkComfProjectData();
                            cpdAll.setProjectId("getAllprojectId");
                            cpdAll.setProjectName("不限");
                            projectListData.add(cpdAll);
                            listPop.add("不限");
                            JSONArray jsonArray = jsonObj1.getJSONArray("result");
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                WorkComfProjectData cpd = new WorkComfProjectData();
                                // Each element must have projectId and projectName. If one lacks
                                // them, the loop stops there with the lists partly filled and the
                                // popup is not notified.
                                cpd.setProjectId(object.getString("projectId"));
                                cpd.setProjectName(object.getString("projectName"));
                                projectListData.add(cpd);
                                listPop.add(object.getString("projectName"));
                            }
                            adapterPop.notifyDataSetChanged();
                        } else {
                            showToastMsgShort(respMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs whatever the project query returned, so the bill list still loads,
                // unfiltered, after a network or parse failure.
                loadData();
            }
        }.execute();
    }

    int count = 0;

    /**
     * Each call starts a new request with the current mprojectId and rodeId. A response replaces
     * the whole list rather than adding to it.
     */
    public void loadData() {
        count = 0;
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                String url = null;
                Map<String, String> mapdata = null;
                // With no project chosen, mapdata stays null and doPost gets null parameters.
                if (mprojectId != null) {
                    mapdata = new HashMap<String, String>();
                    mapdata.put("projectId", mprojectId);
                }
                try {
                    // Company-role users query company workloads; every other role queries all
                    // workloads.
                    url = CodeContants.RODEID_COMPANY.equals(rodeId) ? WebUtil.doPost("company/workload/queryWorkloadV1", mapdata) :
                            WebUtil.doPost("workload/queryAllWorkloadV1", mapdata);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return url;

            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                System.out.println("历史确认单列表查询" + result);
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    try {
                        // The list is cleared only when a response arrived; on a null result the
                        // previous rows stay on screen.
                        list.clear();
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = getRespCode(jsonObj);
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        String respMsg = jsonObj1.getString("respMsg");
                        if (respCode == 1) {
                            JSONArray jsonArray = jsonObj1.getJSONArray("result");
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                RecordWorkHistoryBillData hgad = new RecordWorkHistoryBillData();
                                hgad.setWorkloadId(object.getString("workloadId"));
                                hgad.setProjName(object.getString("projectname"));
                                hgad.setCreDate("截止日期   " + object.getString("endTimeStr"));
                                hgad.setWorkerSum("工人人数  " + object.getString("workernum"));
                                hgad.setmPay("应付款：" + JsonUtils.getJsonValue(object, "paynum", "0") + "元");
                                // Both times present: for example start "A" and end "B" give a
                                // "A至B" range, stored times and byType "01". If either is null,
                                // the range shows "无至无", no times are stored and byType is "02".
                                if (!object.isNull("startTimeStr") && !object.isNull("endTimeStr")) {
                                    hgad.setTotalDate("工程时间  " + object.getString("startTimeStr") + "至" + object.getString("endTimeStr"));
                                    hgad.setStarttime(object.getString("startTimeStr"));
                                    hgad.setEndtime(object.getString("endTimeStr"));
                                    hgad.setByType("01");
                                } else {
                                    hgad.setTotalDate("工程时间  无至无");
                                    hgad.setByType("02");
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
                // Runs on every path, including failures, so the refresh indicator always stops
                // and the list redraws after an early clear.
                adapter.notifyDataSetChanged();
                listview_historyquery.onRefreshComplete();
            }
        }.execute();
    }


    /**
     * Routes clicks by view id: tv_back and lin_back close the popup, and tv_choiceproject opens
     * it anchored below the tapped view.
     */
    public void myclick(View v) {
        switch (v.getId()) {
            case R.id.tv_back://隐藏popwindow
                mPopup.dismiss();
                break;
            case R.id.tv_choiceproject://选择项目
                mPopup.showAsDropDown(v);
                break;
            case R.id.lin_back://隐藏popwindow
                mPopup.dismiss();
                break;
        }
    }


    /**
     * Holds one project's id and display name for a popup row; the catch-all entry uses a
     * placeholder id that the row-click handler never sends.
     */
    class WorkComfProjectData {
        /**
         * 工程id
         */
        private String projectId;
        /**
         * 工程名称
         */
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
}
