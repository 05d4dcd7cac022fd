/*
 * A fragment that shows the signed-in user's accepted subprojects in a pull-to-refresh list, or a
 * sign-in prompt when nobody is logged in. A load is started by onResume when logged in, by
 * setUserVisibleHint when the page becomes visible, and by a pull-down gesture. Each load runs
 * initData, which does a GET on a background thread; on success SetJosonData parses the reply into
 * acceptList, the list the adapter was built on, and then ends the refresh animation. The shortcut
 * tiles only show a no-permission toast to logged-in users and send everyone else to
 * GuideNewActivity. initView must have run, through onCreateView, before any load touches lvAccept
 * or acceptAdapter.
 */
package com.miretor.gomeet.fragment;

import android.accounts.NetworkErrorException;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.activity.GuideNewActivity;
import com.miretor.gomeet.activity.myproject.ProjectDetailAuthorityActivity;
import com.miretor.gomeet.activity.myproject.ProjectEndActivity;
import com.miretor.gomeet.adapter.ProjectAcceptListAdapter2;
import com.miretor.gomeet.base.BaseFragment;
import com.miretor.gomeet.domain.SubProjectData;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.CaptureActivity;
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
 * 记账本fra
 */
public class AccountBookFraAuthority extends BaseFragment implements View.OnClickListener {

    /**
     * Cached so the layout is inflated and wired only once per fragment instance, however often
     * onCreateView is called.
     */
    private View rootView;
    private TextView tvJobcomf;
    private TextView tv_EndProject;// 顶部结束按钮

    private PullToRefreshListView lvAccept;// 已承接列表控件
    /**
     * The adapter holds this same list, so it is cleared and refilled in place and never
     * reassigned; replacing it would leave the adapter showing the old rows.
     */
    private List<SubProjectData> acceptList = new ArrayList<SubProjectData>();
    private ProjectAcceptListAdapter2 acceptAdapter;//listview数据绑定Adapter

    /**
     * Read again on every onCreateView, but only used in initView, which runs just on the first
     * inflation.
     */
    private String roleId;//用户角色ID

    private LinearLayout lin_hint_nomessage;
    private LinearLayout lin_hint_nologin;
    private TextView tv_nologin;
    private LinearLayout accoutbook_layout_signin;
    private LinearLayout ly_acceptproject;
    private LinearLayout ly_newproject;
    private LinearLayout ly_paymoney;

    private boolean flag;//记录界面是否可见

    private RadioButton rbAudit;

    @SuppressWarnings("static-access")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        roleId = User.getInstance().getRoleId();

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_accountbook_all_authority, null);
            initView(rootView);
        }
        // A reused view may still be attached to the previous container, and Android refuses to
        // add a view that already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * 设置fra是否可见的监听事件，适合ViewPager+List+Fragment模式
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the pager reports this page as visible, a new list request is started, on top
        // of the one started by onResume.
        super.setUserVisibleHint(isVisibleToUser);
        flag = isVisibleToUser;
        Log.i("TAG", "记账本---->setUserVisibleHint方法执行了...." + isVisibleToUser);
        //判断fra是否可见的状态
        if (isVisibleToUser) {
            //ListView数据加载
            initData();
        }
    }

    @Override
    public void onResume() {
        Log.i("reurn", "abc");

        // Login state picks the panel shown and also decides whether a list request is started
        // here.
        if (User.getInstance().getLogin()) {
            showLogin();
            /**
             * 数据加载
             */
            initData();
        } else {
            showNoLogin();
        }

        super.onResume();

    }

    private void showLogin() {
        // The empty-message hint is hidden in both the logged-in and logged-out states.
        lvAccept.setVisibility(View.VISIBLE);
        lin_hint_nomessage.setVisibility(View.GONE);
        lin_hint_nologin.setVisibility(View.GONE);

    }

    private void showNoLogin() {
        lvAccept.setVisibility(View.GONE);
        lin_hint_nomessage.setVisibility(View.GONE);
        lin_hint_nologin.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onClick(View v) {
        Intent intent = null;
        // The four shortcut tiles behave the same way: a logged-in user gets the no-permission
        // toast and a logged-out user is sent to GuideNewActivity. The end button opens
        // ProjectEndActivity only when logged in. Ids not listed are ignored.
        switch (v.getId()) {
            case R.id.iv_action:
                if (User.getInstance().getLogin()) {
                    intent = new Intent(getActivity(), ProjectEndActivity.class);
                    startActivity(intent);
                }else {
                    startActivity(new Intent(getActivity(), GuideNewActivity.class));
                }
                break;
            case R.id.accoutbook_layout_acceptproject:
                if (User.getInstance().getLogin()) {
                    showToastMsgShort("对不起，您无权操作此功能！！");
                }else {
                    startActivity(new Intent(getActivity(), GuideNewActivity.class));
                }
                break;
            case R.id.accoutbook_layout_newproject:
                if (User.getInstance().getLogin()) {
                    showToastMsgShort("对不起，您无权操作此功能！！");
                }else {
                    startActivity(new Intent(getActivity(), GuideNewActivity.class));
                }
                break;
            case R.id.accoutbook_layout_signin:
                if (User.getInstance().getLogin()) {
                    showToastMsgShort("对不起，您无权操作此功能！！");
                }else {
                    startActivity(new Intent(getActivity(), GuideNewActivity.class));
                }
                break;
            case R.id.accoutbook_layout_paymoney:
                if (User.getInstance().getLogin()) {
                    showToastMsgShort("对不起，您无权操作此功能！！");
                }else {
                    startActivity(new Intent(getActivity(), GuideNewActivity.class));
                }
                break;
            case R.id.tv_nologin:
                startActivity(new Intent(getActivity(), GuideNewActivity.class));
                break;
        }
    }

    /**
     * 初始化控件
     *
     * @param v
     */
    @SuppressLint({"ClickableViewAccessibility", "CutPasteId"})
    private void initView(View v) {
        tvJobcomf = (TextView) v.findViewById(R.id.tv_lin_jobcomfi);//操作类型
        tv_EndProject = (TextView) v.findViewById(R.id.iv_action);//结束项目按钮


        // The list is wired to the adapter once here; later loads change only the contents of
        // acceptList.
        lvAccept = (PullToRefreshListView) v.findViewById(R.id.lv_my_project_accept);//已承接列表
        acceptAdapter = new ProjectAcceptListAdapter2(getActivity(), acceptList);//绑定Adapter
        lvAccept.setAdapter(acceptAdapter);

        // Only the pull-down gesture is enabled, so there is no load-more at the bottom; every
        // refresh reloads and replaces the whole list.
        lvAccept.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //下拉刷新事件处理
        lvAccept.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                System.out.println("进入工程刷新页面了");

                initData();
            }
        });

        lin_hint_nomessage = (LinearLayout) v.findViewById(R.id.lin_hint_nomessage);
        lin_hint_nologin = (LinearLayout) v.findViewById(R.id.lin_hint_nologin);
        tv_nologin = (TextView) v.findViewById(R.id.tv_nologin);
        accoutbook_layout_signin = (LinearLayout) v.findViewById(R.id.accoutbook_layout_signin);
        ly_acceptproject = (LinearLayout) v.findViewById(R.id.accoutbook_layout_acceptproject);
        ly_newproject = (LinearLayout) v.findViewById(R.id.accoutbook_layout_newproject);
        ly_paymoney = (LinearLayout) v.findViewById(R.id.accoutbook_layout_paymoney);
        accoutbook_layout_signin.setOnClickListener(this);
        ly_acceptproject.setOnClickListener(this);
        ly_newproject.setOnClickListener(this);
        ly_paymoney.setOnClickListener(this);
        tv_EndProject.setOnClickListener(this);
        tv_nologin.setOnClickListener(this);

        lvAccept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list puts its refresh header at position 0, so data rows
                // start at 1. For example, tapping the first project gives position 1, which maps
                // to acceptList index 0.
                SubProjectData mSubProjectData = acceptList.get(position - 1);
                // The detail screen gets the tapped row's subproject id, project id and
                // undertakeMonitor value as string extras under these keys.
                Intent intent = new Intent(getActivity(), ProjectDetailAuthorityActivity.class);
                intent.putExtra("subProjectId", mSubProjectData.getSubProjectId());
                intent.putExtra("projectId", mSubProjectData.getProjectId());
                intent.putExtra("undertakeMonitor", mSubProjectData.getUndertakeMonitor());

                startActivity(intent);
            }
        });

        // The list is shown by default; onResume then switches it to the sign-in hint if the user
        // is not logged in.
        lvAccept.setVisibility(View.VISIBLE);

        //根据用户角色设置操作类型文字
        if (roleId.equals(CodeContants.RODEID_COMPANY)) {
            tvJobcomf.setText("历史确认");
        }
    }

    /**
     * Asks the server whether any project managers exist. If the returned list has at least one
     * entry, it opens the scanner with the account-scan origin code; an empty list gives a toast
     * instead. No query parameters are sent.
     */
    private void queryctraloadData() {
        AsyncTask<Void, Void, String> loadTask = new AsyncTask<Void, Void, String>() {
            MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {

                super.onPreExecute();
                // A blocking loading dialog covers this request, unlike initData, which shows only
                // the pull-to-refresh animation.
                mDialog = new MyLoadingDialog(getActivity());
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在刷新数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                String state = null;
                // Any failure is swallowed, leaving state null, which onPostExecute reports as a
                // network error.
                try {
                    String methodName = "worker/subcontractorListV1";
                    state = WebUtil.doGet(methodName, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return state;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The dialog is dismissed first, so it closes on every path, including the early
                // return and a parse failure.
                mDialog.dismiss();
                if (result == null) {
                    Toast.makeText(getActivity(), "网络异常，请检查网络，查不到项目经理", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int respCode = jsonObj.getInt("respCode");
                    // entry is read before respCode is checked, so a reply without entry goes
                    // straight to the catch, and no toast is shown.
                    JSONObject entry = jsonObj.getJSONObject("entry");
                    if (respCode == 1) {
                        JSONArray list = entry.getJSONArray("list");
                        int len = list.length();
                        if (len > 0) {
                            Intent intentPut = new Intent(getActivity(), CaptureActivity.class);
                            intentPut.putExtra("from_where_activity", CodeContants.INTENT_ACCOUNT_SCAN_PRO);
                            startActivity(intentPut);
                        } else {
                            Toast.makeText(getActivity(), "没有项目经理，不能监督", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // On a non-success code, the message shown comes from entry.respMsg with a
                        // fixed suffix appended.
                        String respMsg = entry.getString("respMsg");
                        Toast.makeText(getActivity(), respMsg + ",查不到项目经理", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        loadTask.execute();
    }

    /**
     * 加载已承接的工程列表
     */
    private void initData() {
        // Loads the accepted-project list. The request runs off the UI thread, and all view
        // updates happen in onPostExecute on the UI thread.
        AsyncTask<Void, Void, String> loadTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @SuppressWarnings("unused")
            @Override
            protected String doInBackground(Void... params) {
                String state = null;
                try {
                    String methodName = "subproject/subcontract/subcontractorProjectlistV2";// 分包商工程列表
                    Map<String, String> map = new HashMap<String, String>();
                    //获取用户角色和ID
                    putRoleIdAndCurrId(map);
                    // The parameter map filled just above is sent with the GET; a successful call
                    // returns here.
                    state = WebUtil.doGet(methodName, map);
                    return state;
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NetworkErrorException e) {
                    e.printStackTrace();
                }
                // Any of the three caught exceptions ends here, and the null result makes
                // onPostExecute show the network-error toast.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                System.out.println("工程列表查询" + result);
                // TextUtils.isEmpty treats both null (failed request) and an empty body as a
                // network failure, and in either case the refresh animation is stopped so the list
                // is not left spinning.
                if (!TextUtils.isEmpty(result)) {
                    // When JsonUtils.getState rejects the reply, only the refresh animation is
                    // stopped and the rows already shown stay as they are.
                    boolean sta = JsonUtils.getState(result, getActivity());
                    if (sta) {
                        SetJosonData(result);
                    } else {
                        lvAccept.onRefreshComplete();
                    }
                } else {
                    showToastMsgShort("网络异常,请保持网络畅通");
                    lvAccept.onRefreshComplete();
                }
            }

        };
        loadTask.execute();

    }

    /**
     * 解析数据
     */
    private void SetJosonData(final String str) {

        try {
            JSONObject jsonObj = new JSONObject(str);
            // respCode comes through JsonUtils.getRespCode, but only the value 1 counts as success
            // below.
            int respCode = JsonUtils.getRespCode(jsonObj, getActivity());
            JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
            // respMsg is always read, even on success, so a response whose entry lacks respMsg
            // throws and is handled by the catch below.
            String respMsg = jsonObj1.getString("respMsg");

            if (1 == respCode) {
                // A success reply whose acceptList is missing or JSON null leaves the previous
                // rows untouched, because clearing happens only inside this branch.
                if (!jsonObj1.isNull("acceptList")) {
                    // Clearing happens before parsing, so a JSONException partway through leaves a
                    // partly filled list; the catch below notifies the adapter of it.
                    acceptList.clear();
                    JSONArray ja = jsonObj1.getJSONArray("acceptList");
                    for (int i = 0; i < ja.length(); i++) {
                        // Fields read with getString or getInt throw JSONException when absent,
                        // which abandons the rest of the array. Fields read through
                        // JsonUtils.getJsonValue are given an explicit fallback instead.
                        JSONObject jsObj = ja.getJSONObject(i);
                        SubProjectData mSubProjectData = new SubProjectData();
                        mSubProjectData.setProjectName(jsObj.getString("projectName"));
                        mSubProjectData.setSubProjectId(jsObj.getString("subProjectId"));
                        mSubProjectData.setProjectId(jsObj.getString("projectId"));
                        mSubProjectData
                                .setContractNanme(JsonUtils.getJsonValue(jsObj, "contractName", "暂无"));
                        mSubProjectData.setNewSubprojects(jsObj.getInt("newSubprojects"));
                        mSubProjectData.setSubcontractorNumber(JsonUtils.getJsonValue(jsObj, "countSubcontractorNumber", "0"));
                        mSubProjectData.setParContractName(JsonUtils.getJsonValue(jsObj, "parContractName", "暂无"));
                        // isNull is true both for a missing key and for an explicit JSON null, so
                        // either case stores a pay of 0.0.
                        if(!jsObj.isNull("projectPay")){
                            mSubProjectData.setProjectPay(jsObj.getDouble("projectPay"));
                        }else {
                            mSubProjectData.setProjectPay(0.0);
                        }
                        mSubProjectData.setUndertakeMonitor(jsObj.getString("undertakeMonitor"));
                        mSubProjectData.setSubProjectState(jsObj.getString("subProjectState"));
                        mSubProjectData.setApprovalState(jsObj.getString("approvalState"));
                        mSubProjectData
                                .setProjectScope(JsonUtils.getJsonValue(jsObj, "projectScope", "无"));
                        mSubProjectData.setProjectCode(jsObj.getString("projectCode"));

                        acceptList.add(mSubProjectData);

                    }
                    // The adapter is told about the change only after the whole array has been
                    // parsed, so the list is redrawn once per load.
                    acceptAdapter.notifyDataSetChanged();
                }
            } else {
                // For any code other than 1, the server's message is shown and the list keeps its
                // previous contents.
                showToastMsgShort(respMsg);
            }

            // This ends the pull-to-refresh animation for both success and error codes; the catch
            // below ends it when parsing throws.
            lvAccept.onRefreshComplete();
        } catch (JSONException e1) {
            e1.printStackTrace();
            // Parsing may have cleared and partly refilled acceptList before it threw, so the
            // adapter is notified here as well, keeping the visible rows in step with the list.
            acceptAdapter.notifyDataSetChanged();
            lvAccept.onRefreshComplete();
        }
    }

}
