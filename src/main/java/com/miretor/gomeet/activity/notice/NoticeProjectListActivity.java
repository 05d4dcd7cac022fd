/*
 * Lists the projects the current user can send notifications for, lets the user tick some, and
 * returns the ticked ones to the caller. onCreate must run initView before loadData, because the
 * loader's callbacks use the list, adapter, search box, select-all box and the caller's project
 * list that initView prepares. The caller's projects arrive as the intent extra "listprojectdata"
 * and are all marked checked. Each load rebuilds the shared list from the server, ticks the
 * caller's projects that appear there and appends the ones that don't. The current search text is
 * then re-applied, and submit returns the checked items that adapter.getList() reports, with
 * result code 17.
 */
package com.miretor.gomeet.activity.notice;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.NoticeProjectAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.ProjectInfo;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知工程列表
 */
public class NoticeProjectListActivity extends BaseActivity {

    private NoticeProjectAdapter adapter;
    /**
     * Full backing list handed to the adapter at construction; loadData only clears and refills it
     * in place, so the adapter keeps seeing the same instance.
     */
    private List<ProjectInfo> list;
    /**
     * Rebuilt by every getIsCheck call; doNext sends this checked subset back to the caller.
     */
    private List<ProjectInfo> listdata;
    private PullToRefreshListView listview; //下拉刷新

    private EditText mNameSearch;
    /**
     * Either list itself (empty filter) or a new list holding only the matches.
     */
    private List<ProjectInfo> filterDateList;
    private String subString;
    private CheckBox cbAll;
    /**
     * Caller's projects missing from the latest server response; cleared and refilled on each
     * successful load, then appended to list.
     */
    private List<ProjectInfo> listprojectTemp;
    /**
     * Caller's previously chosen projects; the extra must be present, since initView calls size()
     * on it straight away.
     */
    private List<ProjectInfo> listprojectdata;
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_noticeprojectlist);
     
        buildTitleBar();
        initView();
        loadData();
    }
    
    
    private void buildTitleBar() {
        ((TextView) findViewById(R.id.center_view)).setText("推送项目列表");
        View v = findViewById(R.id.right_view);
        v.setVisibility(View.INVISIBLE);
    }

    private void initView() {
        mNameSearch = (EditText) findViewById(R.id.et_name_serach);
        mNameSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every keystroke and filters against the full list, not against the
                // previous result.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        cbAll = (CheckBox) findViewById(R.id.cb_all);
        cbAll.setOnCheckedChangeListener(myCheckedChangeListener);
        listview = (PullToRefreshListView) findViewById(R.id.lv_mine_supplier);
        listprojectdata = (List<ProjectInfo>) getIntent().getSerializableExtra(("listprojectdata"));
        // Every project the caller passed in starts checked, so after merging it shows as already
        // selected.
        for (int i = 0, len = listprojectdata.size(); i < len; i++) {
            listprojectdata.get(i).setCheck(true);
        }
        listprojectTemp = new ArrayList<ProjectInfo>();
        list = new ArrayList<ProjectInfo>();
        adapter = new NoticeProjectAdapter(this, list);
        listview.setAdapter(adapter);
        // Pulling from the top is the only gesture that triggers a refresh, and a refresh reloads
        // the whole list.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });

    }
    
    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    protected void filterData(String filterStr) {
        // Substring match with indexOf, so it is case-sensitive. With names "A1" and "B2", filter
        // "A" gives ["A1"], while "" hands the adapter list itself.
        filterDateList = new ArrayList<ProjectInfo>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = list;
        } else {
            filterDateList.clear();
            for (ProjectInfo Model : list) {
                String name = Model.getProjectName();
                if (name.indexOf(filterStr.toString()) != -1) {
                    filterDateList.add(Model);
                }
            }
        }
        adapter.updateListView(filterDateList);
    }    
    public void myclick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                doNext();
                break;
        }
    }

    /**
     * getIsCheck fills listdata as a side effect, so the extra below carries the selection just
     * computed.
     */
    private void doNext() {
        if (getIsCheck() != null) {
            Intent intent = new Intent();
            intent.putExtra("listproject", (Serializable) listdata);
            setResult(17, intent);
            finish();
        } else {
           showToastMsgShort("请选择工程");
        }
    }

    /**
     * Returns null rather than an empty list when the adapter holds nothing or nothing is checked,
     * which lets doNext test only for null.
     */
    private List<ProjectInfo> getIsCheck() {
        listdata = new ArrayList<ProjectInfo>();
        List<ProjectInfo> listAdapter = adapter.getList();
        if (listAdapter != null && listAdapter.size() != 0) {
            for (int i = 0, len = listAdapter.size(); i < len; i++) {
                if (listAdapter.get(i).isCheck()) {
                    listdata.add(listAdapter.get(i));
                }
            }
            if (listdata != null && listdata.size() != 0) {
                return listdata;
            }
        }
        return null;
    }
    private CompoundButton.OnCheckedChangeListener myCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Acts only on what the adapter currently holds, so with a search active just the
            // visible matches are ticked or unticked.
            List<ProjectInfo> listAdapter = adapter.getList();
            if (listAdapter == null || listAdapter.size() == 0) {
                return;
            }
            for (int i = 0, len = listAdapter.size(); i < len; i++) {
                listAdapter.get(i).setCheck(isChecked);
                adapter.notifyDataSetChanged();
            }
        }
    };
    public void loadData() {
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                // Any caught network failure leaves json null, which onPostExecute reports as a
                // network error.
                String json = null;
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    // Inherited from BaseActivity; it fills the request map before the GET is
                    // sent.
                    putRoleIdAndCurrId(map);
                    json = WebUtil.doGet("subproject/notification/queryProjectListByCurrIdV2", map);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NetworkErrorException e) {
                    e.printStackTrace();
                }
                return json;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                System.out.println("通知工程列表"+result);
                if(result==null){
                	showToastMsgShort("网络异常，请检查网络");
                }else{
                	 // The old rows are dropped before parsing, so a failed parse leaves the
                	 // screen empty rather than showing stale projects.
                	 list.clear();
                	 adapter.notifyDataSetChanged();
                     try {
                         JSONObject jsonObj = new JSONObject(result);
                         int respCode = getRespCode(jsonObj);
                         // Read before the code check because the failure branch also takes
                         // respMsg from entry. If entry is missing, a JSONException is thrown and
                         // caught below.
                         JSONObject jsonObj1 = jsonObj.getJSONObject("entry");

                         if (respCode == 1) {
                             // If the box was ticked, this fires myCheckedChangeListener, which
                             // unticks the adapter's current items before the new ones are built.
                             cbAll.setChecked(false);
                             listprojectTemp.clear();
                             JSONArray jsonArraySublist = jsonObj1.getJSONArray("result");
                             for (int i = 0, len = jsonArraySublist.length(); i < len; i++) {
                                 JSONObject jsonArrayItem = jsonArraySublist.getJSONObject(i);
                                 ProjectInfo projectInfo = new ProjectInfo();
                                 projectInfo.setProjectId(JsonUtils.getJsonValue(jsonArrayItem, "projectId", null));
                                 projectInfo.setProjectName(JsonUtils.getJsonValue(jsonArrayItem, "projectName", null));
                                 // Server projects start unticked; only the merge below ticks
                                 // them.
                                 projectInfo.setCheck(false);
                                 list.add(projectInfo);
                             }
                             // 已传入的工程在列表中打勾，列表中没有的追加到末尾
                             for (int i = 0, len = listprojectdata.size(); i < len; i++) {
                                 String mergerProId = listprojectdata.get(i).getProjectId();
                                 // Counts how many server rows share this project id; zero means
                                 // the server did not return it. Example: caller [P1, P9] and
                                 // server [P1, P2] give the final list [P1 ticked, P2, P9 ticked].
                                 int count = 0;
                                 for (int j = 0, lenj = list.size(); j < lenj; j++) {
                                     String mergerProId2 = list.get(j).getProjectId();
                                     if (mergerProId.equals(mergerProId2)) {
                                         count++;
                                         list.get(j).setCheck(true);
                                     }
                                 }
                                 if (count == 0) {
                                     listprojectTemp.add(listprojectdata.get(i));
                                 }
                             }
                             for (int i = 0, len = listprojectTemp.size(); i < len; i++) {
                                 list.add(listprojectTemp.get(i));
                             }
                             // Pushes the refreshed list through the same search text the user
                             // already typed.
                             filterData(mNameSearch.getText().toString());
                         } else {
                        	 showToastMsgShort(jsonObj1.getString("respMsg"));
                         }
                     } catch (JSONException e) {
                         e.printStackTrace();
                     }
                }

                // Stops the pull-to-refresh indicator on every path, including network and JSON
                // errors.
                listview.onRefreshComplete();
            }
        }.execute();
    }
}
