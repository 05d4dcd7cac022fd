/*
 * Shows a logged-in user's projects as an expandable list of subprojects and routes the worker
 * buttons to other screens, sending logged-out users to the guide screen instead. onCreateView
 * inflates the layout once, initView wires the views and both bottom popups, then initData fills
 * the title popup. loadData runs from onResume, from visibility changes and from pull-to-refresh.
 * It posts to the server and flattens the nested project tree into the shared list the adapter
 * displays. The scan popups lead to a capture screen, to a liveness screen after a server check
 * and a runtime permission request, or to a location fix and a nearby-project picker, with
 * scanresult carrying the chosen flow between these callbacks.
 */
package com.miretor.gomeet.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.miretor.gomeet.activity.GuideNewActivity;
import com.miretor.gomeet.activity.TitlePopup;
import com.miretor.gomeet.activity.attend.AttendSignInStoryNewByCompanyActivity;
import com.miretor.gomeet.activity.attend.AttendSignInStoryNewByContraActivity;
import com.miretor.gomeet.activity.myworker.MyWorkerNoRuleActivity;
import com.miretor.gomeet.activity.myworker.SearchWorkerActivity;
import com.miretor.gomeet.activity.myworker.WorkersAllActivityNew;
import com.miretor.gomeet.activity.slient.SilentLivenessActivity;
import com.miretor.gomeet.activity.uhf.QueryWorkerListActivity;
import com.miretor.gomeet.adapter.WorkerBaseExpAdapter;
import com.miretor.gomeet.base.BaseFragment;
import com.miretor.gomeet.domain.ActionItem;
import com.miretor.gomeet.domain.ProjectInfo;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.domain.Worker;
import com.miretor.gomeet.domain.WorkerChildData;
import com.miretor.gomeet.domain.WorkerParData;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的工人
 *
 */

public class MyWorkerFraAuthority extends BaseFragment implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener<ExpandableListView> {
    /**
     * Inflated once and reused across onCreateView calls, so the views, listeners and popups set
     * up in initView survive the fragment's view being recreated.
     */
    private View rootView; // 缓存Fragment view
    private LinearLayout recruitWorker, newWorker;
    private LinearLayout lin_scan_worker;
    private LinearLayout lin_no_sign_worker;
    private TitlePopup titlePopup;
    private TextView tvTotalPe,tv_nologin,tv_rule;
    private WorkerBaseExpAdapter expAdapter;
    /**
     * Group rows for the adapter. The same instance is handed to WorkerBaseExpAdapter in initView,
     * so loadData must clear and refill it in place rather than replace it, and then call
     * notifyDataSetChanged.
     */
    private List<WorkerParData> list;
    private List<Worker> filterDateList;
    private LinearLayout iv_attend_list;
    private ImageView iv_searchworker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates and initializes. initView has to run before initData
        // because initData adds actions to the titlePopup created in initView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_worker_all_authority, null);
            initView(rootView);
            initData();//初始化数据
        }
        // A view can have only one parent, so the cached root is detached from the container it
        // was last added to. Otherwise the framework would throw when adding it to the new
        // container.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private boolean flag;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        flag = isVisibleToUser;
        Log.i("TAG", "FragmentThree---->setUserVisibleHint方法执行了...." + isVisibleToUser);

        //显示状态
        if (isVisibleToUser) {
            loadData();
        }
    }

    private LinkedList<Worker> dataList;
    private String projectId, projectName;
    private Worker worker;
    private List<ProjectInfo> proList;
    //未登录
    private LinearLayout lin_hint_nologin, lin_hint_nomessage;
    private RelativeLayout rel_rule;
    private PullToRefreshExpandableListView explistview = null;

    /*************
     * 显示未登录
     *******************/
    private void showNoLogin() {
        // Swaps the list out for the logged-out hint. onResume chooses between this and showLogin
        // from the user's login flag.
        explistview.setVisibility(View.GONE);
        lin_hint_nomessage.setVisibility(View.GONE);
        lin_hint_nologin.setVisibility(View.VISIBLE);
    }

    /********** 显示数据 ***************/
    private void showLogin() {
        // Shows the list and hides both hints; the empty-message hint stays hidden in both states
        // here.
        explistview.setVisibility(View.VISIBLE);
        lin_hint_nomessage.setVisibility(View.GONE);
        lin_hint_nologin.setVisibility(View.GONE);
    }


    // 定位
    LocationClient mLocClient;
    public MyLocationListenner myListener;


    /**
     * Builds a new location client on each call, asking for GPS, Baidu bd09ll coordinates, an
     * address with the result and a fix every 1000 ms. The popup listener calls start separately,
     * and the listener stops the client after the first fix.
     */
    public void initBaiduLocation() {
        mLocClient = new LocationClient(getActivity());
        myListener = new MyLocationListenner();
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();// 设置定位参数
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);// 设置定位器返回位置信息包含地址
        mLocClient.setLocOption(option);

    }

    /**
     * 监听函数，更新位置
     */
    public class MyLocationListenner implements BDLocationListener {
        /**
         * Uses only the first non-null fix. Its longitude and latitude go to queryScopeProject,
         * and the client is stopped so the 1000 ms scan span does not fire repeated queries and
         * loading dialogs. A null location is ignored and the client keeps running.
         */
        @Override
        public void onReceiveLocation(final BDLocation location) {
            if (location != null) {
                queryScopeProject(location.getLongitude(), location.getLatitude());
                mLocClient.stop();
            }
        }
    }

    @Override
    public void onResume() {
        Log.i("reurn", "abc");
        // Re-checks the login state on each resume, so returning from the guide screen after
        // logging in shows and loads the list. When the user is logged out, nothing is requested.
        if (User.getInstance().getLogin()) {
            showLogin();
            loadData();
        } else {
            showNoLogin();
        }
        super.onResume();
    }

    /**
     * Order matters here. initBottomPopupOption runs first, and proList is created before any
     * location query can clear or fill it.
     */
    @SuppressLint("InflateParams") private void initView(View view) {
        initBottomPopupOption();
        proList = new ArrayList<ProjectInfo>();
        lin_hint_nologin = (LinearLayout) view.findViewById(R.id.lin_hint_nologin);
        lin_hint_nomessage = (LinearLayout) view.findViewById(R.id.lin_hint_nomessage);
        recruitWorker = (LinearLayout) view.findViewById(R.id.iv_recruit_worker);
        lin_scan_worker = (LinearLayout) view.findViewById(R.id.lin_scan_worker);
        newWorker = (LinearLayout) view.findViewById(R.id.iv_new_worker);
        lin_no_sign_worker = (LinearLayout) view.findViewById(R.id.lin_no_sign_worker);
        iv_attend_list = (LinearLayout) view.findViewById(R.id.lin_attend_list);

        rel_rule = (RelativeLayout) view.findViewById(R.id.rel_rule);
        tvTotalPe = (TextView) view.findViewById(R.id.tv_totalworkers);
        tv_nologin = (TextView) view.findViewById(R.id.tv_nologin);
        tv_rule = (TextView) view.findViewById(R.id.tv_rule);
        iv_searchworker = (ImageView) view.findViewById(R.id.iv_searchworker);

        // The pull-to-refresh wrapper reports pulls to onRefresh. The inner ExpandableListView is
        // reached through getRefreshableView to set the indicator, the child click listener and
        // the adapter.
        explistview = (PullToRefreshExpandableListView) view.findViewById(R.id.main_expandablelistview);
        explistview.setOnRefreshListener(this);
        list = new ArrayList<>();
        expAdapter = new WorkerBaseExpAdapter(getActivity(), list);
        //隐藏ExpandableListView控件默认的组指示符
        explistview.getRefreshableView().setGroupIndicator(null);
        //子列表数据点击监听
        explistview.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Each group's child list built in loadData starts with the level -1 row for the
                // project itself, followed by the flattened subprojects.
                WorkerChildData itme = list.get(groupPosition).getList_child().get(childPosition);
                Intent intent = new Intent(getActivity(), WorkersAllActivityNew.class);
                intent.putExtra("projectId", itme.getProjectId());
                intent.putExtra("subcontractorId", itme.getSubcontractorId());
                intent.putExtra("projectName", itme.getProjectName());
                // Position 0, the project row, opens the worker list with type key 1, and any
                // subproject row uses 2. Example: a project with two subprojects has children 0, 1
                // and 2, giving type keys 1, 2 and 2.
                if (childPosition == 0) {//点击了第一项
                    intent.putExtra("WORKER_TYPE_KEY", 1);
                } else {//点击了其他项
                    intent.putExtra("WORKER_TYPE_KEY", 2);
                }
                intent.putExtra("type", 1);
                startActivity(intent);
                return false;

            }
        });
        explistview.getRefreshableView().setAdapter(expAdapter);
        //注册监听器
        lin_scan_worker.setOnClickListener(this);
        // Sized to wrap its content; initData fills it with three actions.
        titlePopup = new TitlePopup(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        recruitWorker.setOnClickListener(this);
        newWorker.setOnClickListener(this);
        iv_attend_list.setOnClickListener(this);
        tv_rule.setOnClickListener(this);
        tv_nologin.setOnClickListener(this);
        iv_searchworker.setOnClickListener(this);
        lin_no_sign_worker.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each handled id other than tv_nologin first checks the login flag and sends a logged-out
        // user to GuideNewActivity instead of the feature.
        switch (v.getId()) {
            case R.id.iv_searchworker:
                if (User.getInstance().getLogin()) {
                    startActivity(new Intent(getActivity(), SearchWorkerActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), GuideNewActivity.class));
                }
                break;
            case R.id.tv_rule:
                if (User.getInstance().getLogin()) {
                    startActivity(new Intent(getActivity(), MyWorkerNoRuleActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), GuideNewActivity.class));
                }
                break;
            case R.id.tv_nologin:
                startActivity(new Intent(getActivity(), GuideNewActivity.class));
                break;
            case R.id.lin_attend_list://考勤
                if (User.getInstance().getLogin()) {
                    // The role id picks the attendance screen. The company role constant opens the
                    // company version, and any other role, including a null one, opens the team
                    // version.
                    if (CodeContants.RODEID_COMPANY.equals(User.getInstance().getRoleId())) {//劳务
                        startActivity(new Intent(getActivity(), AttendSignInStoryNewByCompanyActivity.class));
                    } else {//班组
                        startActivity(new Intent(getActivity(), AttendSignInStoryNewByContraActivity.class));
                    }
                } else {
                    startActivity(new Intent(getActivity(), GuideNewActivity.class));
                }
                break;
            case R.id.iv_recruit_worker: //招募
                // A logged-in user is refused recruiting with a toast; only a logged-out user is
                // taken to the guide.
                if (User.getInstance().getLogin()) {
                    showToastMsgShort("对不起，您无权操作此功能！！");
                } else {
                    startActivity(new Intent(getActivity(), GuideNewActivity.class));
                }

                break;
            case R.id.iv_new_worker: //录入
                if (User.getInstance().getLogin()) {
                    showToastMsgShort("对不起，您无权操作此功能！！");
                } else {
                    startActivity(new Intent(getActivity(), GuideNewActivity.class));
                }

                break;
            case R.id.lin_scan_worker:
                if (User.getInstance().getLogin()) {
                    // Opens the scan-method popup built in initBottomPopupOption; its listener
                    // there handles the chosen option.
                    bottomPopupOptionScanWorker.showPopupWindow();
                } else {
                    startActivity(new Intent(getActivity(), GuideNewActivity.class));
                }

                break;
            case R.id.lin_no_sign_worker:
                if (User.getInstance().getLogin()) {
                    // Opens the worker list for workers who have not signed in, with type 0, type
                    // key 1 and the user's child subcontractor id, unlike the type 1 used by list
                    // child clicks. This entry is visible only when loadData saw a workerCount
                    // above zero.
                    Intent intent = new Intent(getActivity(), WorkersAllActivityNew.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("WORKER_TYPE_KEY", 1);
                    intent.putExtra("subcontractorId", User.getInstance().getSubcontractoridOfChild());
                    startActivity(intent);

                } else {
                    startActivity(new Intent(getActivity(), GuideNewActivity.class));
                }

                break;

            default:
                break;
        }
    }


    /**
     * Opens the rule screen for the rule text without the login check made by the tv_rule branch
     * of onClick; any other id is ignored.
     */
    public void myclick(View v) {
        switch (v.getId()) {
            case R.id.tv_rule:
                startActivity(new Intent(getActivity(), MyWorkerNoRuleActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * bottomPopupOption offers face recognition or QR code and branches on scanresult.
     * bottomPopupOptionScanWorker is the popup opened by the scan button in onClick.
     */
    private BottomPopupOption bottomPopupOption, bottomPopupOptionScanWorker;

    /**
     * Adds the three title popup actions. It runs only with the first inflation, right after
     * initView creates titlePopup, so the items are not duplicated when the view is reused.
     */
    private void initData() {
        titlePopup.addAction(new ActionItem(getActivity(), "招募工人",
                R.drawable.mm_title_btn_compose_normal));
        titlePopup.addAction(new ActionItem(getActivity(), "新工友",
                R.drawable.mm_title_btn_receiver_normal));
        titlePopup.addAction(new ActionItem(getActivity(), "代注册",
                R.drawable.mm_title_btn_keyboard_normal));
    }

    /**
     * Posts the identity fields to the roster endpoint on a background thread and rebuilds the
     * groups on the main thread. A null result means the request threw and gives a network toast,
     * while a JSONException is only logged. The refresh indicator is completed after either
     * outcome.
     */
    private void loadData() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    putRoleIdAndCurrId(map);
                    return WebUtil.doPost("worker/subAndEmp/queryRotaV1", map);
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
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(result);
                        int respCode = JsonUtils.getRespCode(jsonObj, getActivity());
                        // entry is read before the code is checked, so a reply without it throws
                        // and is caught below even when the code is not 1.
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        // Only code 1 replaces the list; any other code keeps the rows from the
                        // previous load.
                        if (respCode == 1) {
                            list.clear();
                            // The not-signed-in entry is shown only when workerCount is above
                            // zero. A missing or non-numeric workerCount throws JSONException,
                            // which is caught below.
                            lin_no_sign_worker.setVisibility(jsonObj1.getInt("workerCount") > 0 ? View.VISIBLE : View.GONE);
                            JSONArray jsonArrayProject = jsonObj1.getJSONArray("result");
                            // Each project in result becomes one group. Its subprojects, up to
                            // three levels deep, are flattened depth-first into a single child
                            // list, and the level field records each row's depth.
                            for (int p = 0, lenp = jsonArrayProject.length(); p < lenp; p++) {
                                JSONObject objectAP = jsonArrayProject.getJSONObject(p);
                                JSONArray jsonArraySub = objectAP.getJSONArray("childrenSubprojects");
                                WorkerParData asd = new WorkerParData();
                                ArrayList<WorkerChildData> aList = new ArrayList<>();
                                // The first child stands for the project itself, with level -1 and
                                // the user's child subcontractor id rather than one from the
                                // reply. Child clicks rely on this row being at position 0.
                                WorkerChildData mine = new WorkerChildData();
                                mine.setLevel(-1);
                                mine.setProjectId(JsonUtils.getJsonValue(objectAP, "projectId", null));
                                mine.setProjectName(JsonUtils.getJsonValue(objectAP, "projectName", null));
                                mine.setSubcontractorId(User.getInstance().getSubcontractoridOfChild());
                                aList.add(mine);
                                // Each level 0 subproject is followed directly by its level 1
                                // children, and each of those by its level 2 children. Example: A
                                // with child A1, which has A1a, and then B gives mine, A, A1, A1a,
                                // B. A childrenSubprojects array is required at levels 0 and 1,
                                // and deeper nesting is not read.
                                for (int a = 0, lena = jsonArraySub.length(); a < lena; a++) {
                                    JSONObject objectitemA = jsonArraySub.getJSONObject(a);
                                    WorkerChildData asida = new WorkerChildData();
                                    asida.setProjectId(JsonUtils.getJsonValue(objectitemA, "projectId", null));
                                    asida.setSubProjectId(JsonUtils.getJsonValue(objectitemA, "subProjectId", null));
                                    asida.setSubcontractorId(JsonUtils.getJsonValue(objectitemA, "subcontractorId", null));
                                    asida.setProjectName(JsonUtils.getJsonValue(objectitemA, "projectName", null));
                                    asida.setParentProjectId(JsonUtils.getJsonValue(objectitemA, "parentProjectId", null));
                                    asida.setContractName(JsonUtils.getJsonValue(objectitemA, "contractName", null));
                                    asida.setProjectScope(JsonUtils.getJsonValue(objectitemA, "projectScope", null));
                                    // The default passed for vailStatus is "01", while the other
                                    // fields pass null.
                                    asida.setVailStatus(JsonUtils.getJsonValue(objectitemA, "vailStatus", "01"));
                                    asida.setLevel(0);
                                    aList.add(asida);

                                    JSONArray jsonItemArrayA = objectitemA.getJSONArray("childrenSubprojects");
                                    for (int b = 0, lenb = jsonItemArrayA.length(); b < lenb; b++) {
                                        JSONObject objectitemB = jsonItemArrayA.getJSONObject(b);
                                        WorkerChildData asidb = new WorkerChildData();
                                        asidb.setProjectId(JsonUtils.getJsonValue(objectitemB, "projectId", null));
                                        asidb.setSubProjectId(JsonUtils.getJsonValue(objectitemB, "subProjectId", null));
                                        asidb.setSubcontractorId(JsonUtils.getJsonValue(objectitemB, "subcontractorId", null));
                                        asidb.setProjectName(JsonUtils.getJsonValue(objectitemB, "projectName", null));
                                        asidb.setParentProjectId(JsonUtils.getJsonValue(objectitemB, "parentProjectId", null));
                                        asidb.setContractName(JsonUtils.getJsonValue(objectitemB, "contractName", null));
                                        asidb.setProjectScope(JsonUtils.getJsonValue(objectitemB, "projectScope", null));
                                        asidb.setVailStatus(JsonUtils.getJsonValue(objectitemB, "vailStatus", "01"));
                                        asidb.setLevel(1);
                                        aList.add(asidb);

                                        JSONArray jsonItemArrayB = objectitemB.getJSONArray("childrenSubprojects");
                                        for (int c = 0, lenc = jsonItemArrayB.length(); c < lenc; c++) {
                                            JSONObject objectitemC = jsonItemArrayB.getJSONObject(c);
                                            WorkerChildData asidc = new WorkerChildData();
                                            asidc.setProjectId(JsonUtils.getJsonValue(objectitemC, "projectId", null));
                                            asidc.setSubProjectId(JsonUtils.getJsonValue(objectitemC, "subProjectId", null));
                                            asidc.setSubcontractorId(JsonUtils.getJsonValue(objectitemC, "subcontractorId", null));
                                            asidc.setProjectName(JsonUtils.getJsonValue(objectitemC, "projectName", null));
                                            asidc.setParentProjectId(JsonUtils.getJsonValue(objectitemC, "parentProjectId", null));
                                            asidc.setContractName(JsonUtils.getJsonValue(objectitemC, "contractName", null));
                                            asidc.setProjectScope(JsonUtils.getJsonValue(objectitemC, "projectScope", null));
                                            asidc.setVailStatus(JsonUtils.getJsonValue(objectitemC, "vailStatus", "01"));
                                            asidc.setLevel(2);
                                            aList.add(asidc);

                                        }
                                    }
                                }
                                // The group row takes the project's own ids and names from the
                                // reply and holds the flattened child list built above.
                                asd.setProjectId(JsonUtils.getJsonValue(objectAP, "projectId", null));
                                asd.setSubcontractorId(JsonUtils.getJsonValue(objectAP, "subcontractorId", null));
                                asd.setSubProjectId(JsonUtils.getJsonValue(objectAP, "subProjectId", null));
                                asd.setProjectName(JsonUtils.getJsonValue(objectAP, "projectName", null));
                                asd.setParentProjectId(JsonUtils.getJsonValue(objectAP, "parentProjectId", null));
                                asd.setContractName(JsonUtils.getJsonValue(objectAP, "contractName", null));
                                asd.setProjectScope(JsonUtils.getJsonValue(objectAP, "projectScope", null));
                                asd.setList_child(aList);
                                list.add(asd);
                            }
                            // Needed because the adapter holds the same list instance that was
                            // changed in place.
                            expAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Resets the pull-to-refresh header after any handled reply. It also runs for
                // loads started by onResume or by visibility, when no pull was made.
                explistview.onRefreshComplete();
            }
        }.execute();
    }

    /**
     * Opens the capture screen for on-site attendance scanning of the chosen project.
     */
    private void startActivityScanShowWorker(String projectId) {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_WORKERATTEND);//1004 是现场扫码
        startActivity(intent);
    }

    /**
     * Lists the names of the projects found near the location in a dialog whose title carries
     * their count, for example 项目(3) for three projects. The tapped index selects the project
     * whose id goes to the capture screen. With no projects, a toast says none of the user's
     * projects are in range.
     */
    private void showContractorList() {
        if (proList.size() != 0) {
            String[] StrProNameArray = new String[proList.size()];
            for (int i = 0, len = proList.size(); i < len; i++) {
                StrProNameArray[i] = proList.get(i).getProjectName();
            }
            new AlertDialog.Builder(getActivity())
                    .setTitle("项目(" + proList.size() + ")")
                    .setItems(StrProNameArray, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {// which表示被选项的索引
                            startActivityScanShowWorker(proList.get(which).getProjectId());
                        }
                    }).show();
        } else {
            Toast.makeText(getActivity(), "该范围内没有您的工程", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends the fix as decimal strings to the scope query while a loading dialog is shown. On code
     * "1" it refills proList from result and shows the project picker; otherwise it shows respMsg
     * from the reply's entry.
     */
    private void queryScopeProject( final double baiduLongitude, final double baiduLatitude) {
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // 初始化控件
                mDialog = new MyLoadingDialog(getActivity());
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在刷新数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                Map map = new HashMap<String, String>();
                map.put("baiduLongitude", baiduLongitude + "");
                map.put("baiduLatitude", baiduLatitude + "");
                try {
                    return WebUtil.doPost("subproject/subcontract/project/queryScopeProjectV2", map);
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
                mDialog.dismiss();
                // proList is emptied before parsing, so a failed or rejected query leaves no
                // projects from an earlier search; dataList is replaced with an empty list as
                // well.
                dataList = new LinkedList<Worker>();
                proList.clear();
                if (result == null) {
                    Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(result);
                        // Unlike loadData, this reads the code as a string and compares it with
                        // "1" directly, without JsonUtils.getRespCode.
                        String respCode = jsonObj.getString("respCode");
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        if ("1".equals(respCode)) {
                            JSONArray jsonArray = jsonObj1.getJSONArray("result");
                            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                                JSONObject jsonItme = jsonArray.getJSONObject(i);
                                ProjectInfo proinfo = new ProjectInfo();
                                proinfo.setProjectName(JsonUtils.getJsonValue(jsonItme, "projectName", null));
                                proinfo.setProjectId(JsonUtils.getJsonValue(jsonItme, "projectId", null));
                                proList.add(proinfo);
                            }
                            showContractorList();
                        } else {
                            Toast.makeText(getActivity(), jsonObj1.getString("respMsg"), Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /***********
     * 人员查询
     ****************/
    private void queryCurrUseVisibleLight() {
        // Queries the server with the same identity fields as loadData before face recognition
        // goes ahead. On code 1 it records the worker-detail flow and runs the permission check
        // that leads to the liveness screen. Other codes show the reply's message, and a null
        // result shows the network toast.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    Map<String, String> map = new HashMap<String, String>();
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
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(result);
                        int respCode = JsonUtils.getRespCode(jsonObj, getActivity());
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        if (1 == respCode) {//查询成功!
                            // scanresult must be set before preToNext, because
                            // startLivenessActivity reads it to choose the extras, whether it runs
                            // now or after the permission reply.
                            scanresult = CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL;
                            preToNext();
                            return;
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

    /**
     * Holds the method chosen in bottomPopupOption, face or QR code. On the attendance path it is
     * set before the location request starts.
     */
    private int scantype = -1;

    /**
     * Builds both bottom popups. initView calls this first, so the popups exist before any click
     * can show them.
     */
    private void initBottomPopupOption() {

        bottomPopupOption = new BottomPopupOption(getActivity());
        bottomPopupOption.setItemText("人脸识别", "扫二维码");

        //设置监听
        bottomPopupOption
                .setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        bottomPopupOption.dismiss();
                        // The action depends on the flow recorded in scanresult. The worker-detail
                        // flow runs face recognition through preToNext or opens the capture
                        // screen, and the on-site attendance flow first needs a location fix.
                        // While scanresult is still -1, choosing an option only closes the popup.
                        switch (scanresult) {
                            case CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL://1003 扫描看到的工人

                                switch (position) {
                                    case 0:
                                        scantype = CodeContants.SCAN_TYPE_FACE;//1014 扫描人脸
                                        preToNext();

                                        break;

                                    case 1:
                                        scantype = CodeContants.SCAN_TYPE_CODEIMAGE;//1013 是扫描二维码
                                        Intent intent1 = new Intent(getActivity(), CaptureActivity.class);
                                        intent1.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL);//1003 是扫码看到的工人
                                        startActivity(intent1);
                                        break;

                                    default:
                                        break;
                                }

                                break;
                            case CodeContants.INTENT_WORKER_SCAN_WORKERATTEND://1004 是现场扫码
                                switch (position) {
                                    case 0:
                                        scantype = CodeContants.SCAN_TYPE_FACE;//1014 扫描人脸
                                        break;

                                    case 1:
                                        scantype = CodeContants.SCAN_TYPE_CODEIMAGE;//1013 是扫描二维码
                                        break;

                                    default:
                                        break;
                                }
                                // Starting the client leads to MyLocationListenner, then
                                // queryScopeProject, then the project picker, so the scan
                                // continues only once a fix and the nearby projects are known.
                                initBaiduLocation();//1004现场扫码，我的工人，定位，拿到定位之后才能做其他的，这时scantype已经区分了。。。
                                mLocClient.start();
                                break;

                            default:
                                break;
                        }
                    }

                });

        //更多扫码--我的工人签到页面扫码
        bottomPopupOptionScanWorker = new BottomPopupOption(getActivity());
        // The third option, chip sensing, is added only on pads, so position 2 can only be chosen
        // there.
        if (MessageTempUtil.isPad) {
            bottomPopupOptionScanWorker.setItemText("扫二维码", "人脸识别", "芯片感应");
        } else {
            bottomPopupOptionScanWorker.setItemText("扫二维码", "人脸识别");
        }
        //设置监听
        bottomPopupOptionScanWorker
                .setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        bottomPopupOptionScanWorker.dismiss();
                        // Position 0 scans a QR code for worker details, position 1 goes through
                        // queryCurrUseVisibleLight to face recognition, and position 2 opens the
                        // worker query list.
                        switch (position) {
                            case 0:
                                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                                intent.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL);
                                startActivity(intent);
                                break;
                            case 1://人证比对
                                queryCurrUseVisibleLight();
                                break;
                            case 2://唯一码
                                startActivity(new Intent(getActivity(), QueryWorkerListActivity.class));
                                break;

                            default:
                                break;
                        }
                    }

                });
    }

    /**
     * Records which flow is in progress, worker detail or on-site attendance, and stays -1 until
     * one is set. The face/QR popup and startLivenessActivity both read it.
     */
    private int scanresult = -1;
    private int mIndex = 0;

    /**
     * 检查权限后启动活体检测
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void preToNext() {
        // Runtime permissions exist from API 23. Below that they are granted at install, so the
        // liveness screen starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Stays null when nothing is missing, which the check below relies on. Each missing
            // permission, storage and then camera, is added in turn.
            List<String> permissions = null;
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //未来得及授权
                permissions = new ArrayList<>();
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }


            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (null == permissions) {
                    permissions = new ArrayList<>();
                }
                permissions.add(Manifest.permission.CAMERA);
            }


            if (null == permissions) {
                //已经全部授权
                startLivenessActivity();
            } else {
                //去授权
                String[] permissionArray = new String[permissions.size()];
                permissions.toArray(permissionArray);
                // Uses the fragment's own requestPermissions, so the answer arrives in this
                // fragment's onRequestPermissionsResult with request code 0.
                requestPermissions(permissionArray, 0);
            }
        } else {
            startLivenessActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        // Only request code 0, the code preToNext uses, is handled; other codes are ignored.
        if (requestCode == 0) {
            // Every result is checked, so when storage and camera are both requested each answer
            // decides.
            if (AuthorityPermissionUtils.allGranted(grantResults)) {
                startLivenessActivity();

            } else {
                Toast.makeText(getActivity(), R.string.txt_error_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The extras depend on scanresult. The worker-detail flow passes only its source code. On-site
     * attendance also passes the project id and name and proList, an ArrayList that can therefore
     * be sent as Serializable. Any other value starts the screen without a source code.
     */
    private void startLivenessActivity() {
        Intent intent = new Intent(getActivity(), SilentLivenessActivity.class);
        switch (scanresult) {
            case CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL://扫码看到的工人列表
                intent.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL);//1003 是扫码看到的工人
                break;
            case CodeContants.INTENT_WORKER_SCAN_WORKERATTEND://1004 是现场扫码
                intent.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_WORKERATTEND);//1004 是现场扫码
                intent.putExtra("projectId", projectId);
                intent.putExtra("projectName", projectName);
                intent.putExtra("proList", (Serializable) proList);
                break;
            default:
                break;
        }
        getActivity().startActivity(intent);

    }

    @Override
    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        loadData();
    }

}
