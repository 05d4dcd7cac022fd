/*
 * Drives the roster home screen: it fetches the current account's project tree from the server and
 * shows it as pull-to-refresh expandable groups. It also routes the screen's buttons to search,
 * attendance, worker enrolment and scanning screens, and sends logged-out users to
 * GuideNewActivity instead. A load can start from onResume, from setUserVisibleHint when the page
 * becomes visible, or from a pull gesture; each load clears and rebuilds the list that the adapter
 * reads. The new-worker button starts a Baidu location fix, whose listener queries nearby
 * projects, fills proList and opens a chooser that leads to the scanner. A face scan first calls
 * the server, then sets scanresult and checks camera and storage permissions before the liveness
 * screen opens; scanresult decides which extras that screen receives.
 */
package com.miretor.gomeet.fragment;

import android.accounts.NetworkErrorException;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.miretor.gomeet.activity.MainActivityByContra;
import com.miretor.gomeet.activity.TitlePopup;
import com.miretor.gomeet.activity.attend.AttendSignInStoryNewByCompanyActivity;
import com.miretor.gomeet.activity.attend.AttendSignInStoryNewByContraActivity;
import com.miretor.gomeet.activity.myworker.MyWorkerNoRuleActivity;
import com.miretor.gomeet.activity.myworker.SearchWorkerActivity;
import com.miretor.gomeet.activity.myworker.WorkersAllActivityNew;
import com.miretor.gomeet.activity.scanaddworker.SensetimeScanIdNumberFrontAddWorkerActivity;
import com.miretor.gomeet.activity.slient.SilentLivenessActivity;
import com.miretor.gomeet.activity.uhf.QueryWorkerListActivity;
import com.miretor.gomeet.adapter.WorkerBaseExpAdapter;
import com.miretor.gomeet.base.BaseFragment;
import com.miretor.gomeet.dialog.ListViewDialog;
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
import com.miretor.gomeet.utils.PopUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.BottomPopupOption;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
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
 * 花名册首页
 */
public class MyWorkerFra extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ExpandableListView> {
    /**
     * Created anew by initBaiduLocation for each request, after any earlier client is stopped. It
     * is stopped again after the first non-null fix and in onDestroy.
     */
    LocationClient mLocClient;
    public MyLocationListenner myListener;
    private String projectId, projectName;
    /**
     * Coordinates of the latest fix. The listener sets them before queryScopeProject runs, and
     * they are later copied into the scan intent. Both stay 0.0 until a fix arrives.
     */
    private double mlatitude, mlongitude;
    private WorkerBaseExpAdapter expAdapter;// 可收缩的适配器
    /**
     * Backing list shared with expAdapter. The adapter holds this same instance, so loadData
     * changes it in place with clear and add instead of replacing it, and then calls
     * notifyDataSetChanged.
     */
    private List<WorkerParData> list;// 数据类
    private RelativeLayout rel_rule;
    private LinearLayout lin_hint_nomessage;
    private TextView tvTotalPe, tv_rule, tv_nologin;
    private ImageView iv_searchworker;
    private PullToRefreshExpandableListView explistview = null;
    private LinearLayout iv_attend_list;
    private boolean flag;
    private LinearLayout lin_hint_nologin, recruitWorker, newWorker, lin_no_sign_worker, lin_scan_worker;
    private TitlePopup titlePopup;
    private BottomPopupOption bottomPopupOption, bottomPopupOptionScanWorker;

    private Dialog listViewDialog;

    private int scantype = -1;
    private Worker worker;
    /**
     * Chooses the path taken in the face/QR popup and in startLivenessActivity. It is -1 until
     * queryCurrUseVisibleLight succeeds and sets it to INTENT_WORKER_SCAN_WORKERDETAIL.
     */
    private int scanresult = -1;
    private int mIndex = 0;

    /**
     * Projects near the last fix, refilled by queryScopeProject and read by position in the
     * chooser dialog. It is an ArrayList, which lets startLivenessActivity pass it as a
     * Serializable extra.
     */
    private List<ProjectInfo> proList;
    private List<Worker> filterDateList;
    /**
     * Kept across view re-creation, so the layout is inflated and wired only once per fragment
     * instance.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Only the first call inflates and wires the layout. initData must run after initView
        // because it adds items to the titlePopup built there.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_worker_all, null);
            initView(rootView);
            initData();
        }
        // A cached view may still be attached to the container from an earlier call. A view that
        // has a parent cannot be added to another one, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        System.out.println("我能看见了" + isVisibleToUser);
        flag = isVisibleToUser;
        Log.i("TAG", "FragmentThree---->setUserVisibleHint方法执行了...." + isVisibleToUser);

        // The roster is fetched again each time the page becomes visible; hiding the page triggers
        // nothing.
        if (isVisibleToUser) {
            loadData();
        }
    }


    /**
     * Used when logged in: shows the list and hides both the empty-data and login hints.
     */
    private void showLogin() {
        explistview.setVisibility(View.VISIBLE);
        lin_hint_nomessage.setVisibility(View.GONE);
        lin_hint_nologin.setVisibility(View.GONE);
    }

    /**
     * Used when logged out: hides the list and the empty-data hint and shows only the login
     * prompt.
     */
    private void showNoLogin() {
        explistview.setVisibility(View.GONE);
        lin_hint_nomessage.setVisibility(View.GONE);
        lin_hint_nologin.setVisibility(View.VISIBLE);
    }

    /**
     * Ignores null fixes, so the client keeps reporting at its one-second interval until a real
     * fix arrives. The first real fix stores the coordinates and starts the nearby-project query,
     * passing longitude first. It then stops the client so the query is not repeated every second.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                mlatitude = location.getLatitude();
                mlongitude = location.getLongitude();
                queryScopeProject(location.getLongitude(), location.getLatitude());
                mLocClient.stop();
            }
        }
    }

    /**
     * Builds a fresh client on each call with these options: GPS on, Baidu bd09ll
     * latitude/longitude coordinates, an address, and a fix every 1000 ms. It registers the
     * listener but does not start the client. Callers invoke mLocClient.start() right after, which
     * relies on the field being set on return.
     */
    public void initBaiduLocation() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mLocClient = new LocationClient(getActivity());
        myListener = new MyLocationListenner();
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
    }

    @Override
    public void onResume() {
        Log.i("reurn", "abc");
        // A logged-in user sees the list and gets a fresh load on every resume. Otherwise the
        // login hint replaces the list and the rule banner is hidden.
        if (User.getInstance().getLogin()) {
            showLogin();
            loadData();
        } else {
            showNoLogin();
            rel_rule.setVisibility(View.GONE);
        }
        super.onResume();
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        // The bottom popups are built first; they need only the activity, not the views looked up
        // below.
        initBottomPopupOption();
        proList = new ArrayList<ProjectInfo>();
        lin_hint_nologin = (LinearLayout) view
                .findViewById(R.id.lin_hint_nologin);
        lin_hint_nomessage = (LinearLayout) view
                .findViewById(R.id.lin_hint_nomessage);
        recruitWorker = (LinearLayout) view.findViewById(R.id.iv_recruit_worker);
        lin_scan_worker = (LinearLayout) view.findViewById(R.id.lin_scan_worker);
        lin_no_sign_worker = (LinearLayout) view.findViewById(R.id.lin_no_sign_worker);
        newWorker = (LinearLayout) view.findViewById(R.id.iv_new_worker);
        iv_attend_list = (LinearLayout) view.findViewById(R.id.lin_attend_list);
        rel_rule = (RelativeLayout) view.findViewById(R.id.rel_rule);
        iv_searchworker = (ImageView) view.findViewById(R.id.iv_searchworker);
        tvTotalPe = (TextView) view.findViewById(R.id.tv_totalworkers);
        tv_nologin = (TextView) view.findViewById(R.id.tv_nologin);
        tv_rule = (TextView) view.findViewById(R.id.tv_rule);
        explistview = (PullToRefreshExpandableListView) view
                .findViewById(R.id.main_expandablelistview);
        explistview.setOnRefreshListener(this);

        // The adapter is given this list object itself, which is why later loads must reuse it
        // rather than assign a new one.
        list = new ArrayList<WorkerParData>();
        expAdapter = new WorkerBaseExpAdapter(getActivity(), list);

        // Null removes the default expand arrow drawn beside each group.
        explistview.getRefreshableView().setGroupIndicator(null);
        explistview
                .getRefreshableView()
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent,
                                                View v, int groupPosition, int childPosition, long id) {
                        // Rows come from the flattened child list built in loadData. Position 0 is
                        // always the synthetic project row added first there, so it sends
                        // WORKER_TYPE_KEY 1; any subproject row at any depth sends 2. For example,
                        // in a group [project, sub A, A's child], tapping A's child (position 2)
                        // sends 2 with that child's project and subcontractor ids.
                        WorkerChildData itme = list.get(groupPosition)
                                .getList_child().get(childPosition);
                        Intent intent = new Intent(getActivity(),
                                WorkersAllActivityNew.class);
                        intent.putExtra("projectId", itme.getProjectId());
                        intent.putExtra("projectName", itme.getProjectName());
                        intent.putExtra("subcontractorId",
                                itme.getSubcontractorId());
                        if (childPosition == 0) {
                            intent.putExtra("WORKER_TYPE_KEY", 1);
                        } else {
                            intent.putExtra("WORKER_TYPE_KEY", 2);
                        }
                        intent.putExtra("type", 1);
                        startActivity(intent);
                        // Returning false reports that this listener did not consume the click.
                        return false;
                    }
                });
        explistview.getRefreshableView().setAdapter(expAdapter);
        // Built here so that initData can add its actions afterwards; wrap-content sizes the popup
        // to its items.
        titlePopup = new TitlePopup(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        recruitWorker.setOnClickListener(this);
        newWorker.setOnClickListener(this);
        iv_attend_list.setOnClickListener(this);
        tv_rule.setOnClickListener(this);
        lin_scan_worker.setOnClickListener(this);
        tv_nologin.setOnClickListener(this);
        lin_no_sign_worker.setOnClickListener(this);
        iv_searchworker.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every branch except tv_nologin checks the login state in the User singleton and sends a
        // logged-out user to GuideNewActivity instead.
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
            case R.id.lin_attend_list:
                if (User.getInstance().getLogin()) {
                    // Users whose role id equals CodeContants.RODEID_COMPANY get the company
                    // attendance history; every other role gets the contractor version.
                    if (CodeContants.RODEID_COMPANY.equals(User.getInstance().getRoleId())) {
                        startActivity(new Intent(getActivity(),
                                AttendSignInStoryNewByCompanyActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(),
                                AttendSignInStoryNewByContraActivity.class));
                    }
                } else {
                    startActivity(new Intent(getActivity(), GuideNewActivity.class));
                }

                break;
            case R.id.iv_recruit_worker:
                if (User.getInstance().getLogin()) {
                    startActivity(new Intent(getActivity(), SensetimeScanIdNumberFrontAddWorkerActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), GuideNewActivity.class));
                }

                break;
            case R.id.iv_new_worker:
                if (User.getInstance().getLogin()) {
                    // Nothing opens right away. Once a fix arrives, the location listener calls
                    // queryScopeProject, which leads to the project chooser and then the scanner.
                    initBaiduLocation();
                    mLocClient.start();
                    // The toast appears when the static locationcheck field of
                    // MainActivityByContra is null; the location request has already started
                    // either way.
                    if (MainActivityByContra.locationcheck == null) {
                        Toast.makeText(getActivity(), "请检查定位权限", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    startActivity(new Intent(getActivity(), GuideNewActivity.class));
                }

                break;
            case R.id.lin_scan_worker:
                if (User.getInstance().getLogin()) {
                    // Offers QR and face scanning, plus chip sensing on pads; the choices are
                    // handled in initBottomPopupOption.
                    bottomPopupOptionScanWorker.showPopupWindow();
                } else {
                    startActivity(new Intent(getActivity(), GuideNewActivity.class));
                }

                break;
            case R.id.lin_no_sign_worker:
                if (User.getInstance().getLogin()) {
                    // Opens the full worker list with WORKER_TYPE_KEY 1, type 0 and the user's own
                    // subcontractor id, and no project. List rows instead send type 1 together
                    // with a project.
                    Intent intent = new Intent(getActivity(),
                            WorkersAllActivityNew.class);
                    intent.putExtra("WORKER_TYPE_KEY", 1);
                    intent.putExtra("subcontractorId", User.getInstance()
                            .getSubcontractorid());
                    intent.putExtra("type", 0);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), GuideNewActivity.class));
                }

                break;
        }
    }

    /**
     * Reacts only to the rule text and opens the rule screen directly; clicks on other views do
     * nothing.
     */
    public void myclick(View v) {
        switch (v.getId()) {
            case R.id.tv_rule:
                Intent intent2 = new Intent(getActivity(),
                        MyWorkerNoRuleActivity.class);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Adds three labelled actions to titlePopup in fixed order: recruit workers, new workmates and
     * register on behalf. Their positions follow this order.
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
     * Fetches the roster in the background using the role and current ids, then rebuilds the
     * grouped list in onPostExecute on the UI thread.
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
                System.out.println("花名册首页" + result);
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        // entry is read before respCode is checked. If it is absent, getJSONObject
                        // throws, and the catch below skips the rebuild.
                        int respCode = JsonUtils.getRespCode(jsonObj, getActivity());
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");

                        if (1 == respCode) {
                            // The list is cleared only on a success code, so a failed or
                            // unparsable response leaves the previous roster on screen.
                            list.clear();
                            // 工人数量
                            int workeCount = Integer.parseInt(jsonObj1
                                    .getInt("workerCount") + "");
                            // The no-sign worker shortcut shows only when the count is above zero:
                            // 0 hides it, 3 shows it.
                            lin_no_sign_worker.setVisibility(workeCount > 0 ? View.VISIBLE : View.GONE);
                            // 嵌套数组：项目---》子项目---》作业班组
                            JSONArray jsonArrayProject = jsonObj1
                                    .getJSONArray("result");
                            // Each top-level project becomes one group, and its descendants are
                            // flattened depth-first into aList with a level tag. The project
                            // itself is -1, then the three nested tiers are 0, 1 and 2. For
                            // example, a project with subprojects A and B, where A has one child
                            // A1, yields [project(-1), A(0), A1(1), B(0)].
                            int lenp = jsonArrayProject.length();
                            for (int p = 0; p < lenp; p++) {
                                JSONObject objectAP = jsonArrayProject
                                        .getJSONObject(p);
                                JSONArray jsonArraySub = objectAP
                                        .getJSONArray("childrenSubprojects");
                                WorkerParData asd = new WorkerParData();
                                ArrayList<WorkerChildData> aList = new ArrayList<WorkerChildData>();

                                // This synthetic first row stands for the project as a whole. It
                                // carries the project's id and name, a fixed vailStatus of 01, and
                                // the logged-in user's subcontractor id rather than one from the
                                // response.
                                WorkerChildData mine = new WorkerChildData();
                                mine.setLevel(-1);
                                mine.setVailStatus("01");
                                mine.setProjectId(JsonUtils.getJsonValue(objectAP, "projectId", null));
                                mine.setProjectName(JsonUtils.getJsonValue(objectAP, "projectName", null));
                                mine.setSubcontractorId(User.getInstance()
                                        .getSubcontractorid());
                                aList.add(mine);

                                int lena = jsonArraySub.length();
                                for (int a = 0; a < lena; a++) {
                                    JSONObject objectitemA = jsonArraySub
                                            .getJSONObject(a);
                                    WorkerChildData asida = new WorkerChildData();
                                    asida.setProjectId(JsonUtils.getJsonValue(objectitemA, "projectId", null));
                                    asida.setSubProjectId(JsonUtils.getJsonValue(objectitemA, "subProjectId", null));
                                    asida.setSubcontractorId(JsonUtils.getJsonValue(objectitemA, "subcontractorId", null));
                                    asida.setProjectName(JsonUtils.getJsonValue(objectitemA, "projectName", null));
                                    asida.setParentProjectId(JsonUtils.getJsonValue(objectitemA, "parentProjectId", null));
                                    asida.setContractName(JsonUtils.getJsonValue(objectitemA, "contractName", null));
                                    asida.setProjectScope(JsonUtils.getJsonValue(objectitemA, "projectScope", null));
                                    // vailStatus falls back to 01 when the key is absent; the
                                    // other fields fall back to null.
                                    asida.setVailStatus(JsonUtils.getJsonValue(objectitemA, "vailStatus", "01"));
                                    asida.setLevel(0);
                                    aList.add(asida);

                                    // Objects at this tier and the tier above must carry
                                    // childrenSubprojects, because getJSONArray throws when the
                                    // key is missing. The deepest tier reads no children, so
                                    // nesting below level 2 is not shown.
                                    JSONArray jsonItemArrayA = objectitemA
                                            .getJSONArray("childrenSubprojects");
                                    int lenb = jsonItemArrayA.length();
                                    for (int b = 0; b < lenb; b++) {
                                        JSONObject objectitemB = jsonItemArrayA
                                                .getJSONObject(b);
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

                                        JSONArray jsonItemArrayB = objectitemB
                                                .getJSONArray("childrenSubprojects");
                                        int lenc = jsonItemArrayB.length();
                                        for (int c = 0; c < lenc; c++) {
                                            JSONObject objectitemC = jsonItemArrayB
                                                    .getJSONObject(c);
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
                                // The group header is filled from the same top-level object after
                                // its children are built; only the children list holds the
                                // flattened rows.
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
                            // The adapter is notified once, after the whole tree is rebuilt, so it
                            // never sees a half-built list.
                            expAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs on every path, including null, failed and unparsable responses, so the
                // pull-to-refresh spinner always stops.
                explistview.onRefreshComplete();
            }
        }.execute();
    }


    /**
     * 打开 摄像头扫描界面
     *
     * @param projectId
     * @param projectCoordinate
     */
    private void startActivityScanShowWorker(String projectId, String projectCoordinate) {
        // Opens the QR scanner in attendance mode for the chosen project. It passes that project's
        // coordinate string along with the latest device fix, so the scan screen receives both
        // locations.
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("projectCoordinate", projectCoordinate);
        intent.putExtra("latitude", mlatitude);
        intent.putExtra("longitude", mlongitude);
        intent.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_WORKERATTEND);
        startActivity(intent);
    }


    private void showContractorList() {
        // When no nearby projects were found, only a toast is shown. Otherwise the dialog lists
        // names in proList order, so a clicked position indexes straight back into proList. With
        // three projects the title ends in (3).
        if (proList.size() != 0) {
            String[] StrProNameArray = new String[proList.size()];
            int len = proList.size();
            for (int i = 0; i < len; i++) {
                StrProNameArray[i] = proList.get(i).getProjectName();
            }
            listViewDialog = ListViewDialog.getDialog(getActivity(), "请选择签到项目(" + proList.size() + ")", StrProNameArray, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The dialog is closed before the scanner starts, so it is gone when the user
                    // comes back.
                    listViewDialog.dismiss();
                    startActivityScanShowWorker(proList.get(position).getProjectId(), proList.get(position).getProjectCoordinate());
                }
            }, PopUtils.dip2px(getActivity(), 300.0F));
            listViewDialog.show();
        } else {
            showToastMsgShort("该范围内没有您的工程");
        }
    }


    /**
     * Asks the server for the user's projects around the given Baidu coordinates. A success code
     * refills proList and opens the chooser; a failure code shows the server's respMsg.
     */
    private void queryScopeProject(final double baiduLongitude, final double baiduLatitude) {
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The new-worker button is disabled while the request runs, so repeated taps
                // cannot start another location-and-query round. It is enabled again at the start
                // of onPostExecute.
                newWorker.setClickable(false);
                mDialog = new MyLoadingDialog(getActivity());
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在刷新数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                Map<String, String> map = new HashMap<String, String>();
                // Coordinates are sent as decimal strings built by concatenation, so 116.4 is sent
                // as "116.4".
                map.put("baiduLongitude", baiduLongitude + "");
                map.put("baiduLatitude", baiduLatitude + "");
                try {
                    return WebUtil.doGet("subproject/subcontract/project/queryScopeProjectV2", map);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NetworkErrorException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                newWorker.setClickable(true);
                mDialog.dismiss();
                // proList is cleared before the result is checked, so after a network failure the
                // dialog cannot reuse projects from an earlier query.
                proList.clear();
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = JsonUtils.getRespCode(jsonObj, getActivity());
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        if (1 == respCode) {
                            JSONArray jsonArray = jsonObj1.getJSONArray("result");
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject jsonItme = jsonArray.getJSONObject(i);
                                ProjectInfo proinfo = new ProjectInfo();
                                proinfo.setProjectName(JsonUtils.getJsonValue(jsonItme, "projectName", null));
                                proinfo.setProjectId(JsonUtils.getJsonValue(jsonItme, "projectId", null));
                                proinfo.setProjectCoordinate(JsonUtils.getJsonValue(jsonItme, "projectCoordinate", null));
                                proList.add(proinfo);
                            }
                            showContractorList();
                        } else {
                            // On a failure code the message is read from entry, not from the
                            // top-level object.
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
     * Posts the role and current ids to the visible-light endpoint. A success code selects the
     * worker-detail path and moves on to the permission check; a failure code shows the server
     * message.
     */
    private void queryCurrUseVisibleLight() {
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
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = JsonUtils.getRespCode(jsonObj, getActivity());
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        if (1 == respCode) {
                            // Set before preToNext because startLivenessActivity reads it to
                            // decide which extras to send.
                            scanresult = CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL;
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


    /**
     * Builds the two bottom menus. Their listeners map the tapped position to a flow, so the order
     * of the setItemText labels must match the case numbers below.
     */
    private void initBottomPopupOption() {
        bottomPopupOption = new BottomPopupOption(getActivity());
        bottomPopupOption.setItemText("人脸识别", "扫二维码");
        bottomPopupOption.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {
                bottomPopupOption.dismiss();
                // This menu branches on scanresult. In the worker-detail flow, face runs the
                // permission check and then the liveness screen, and QR opens the scanner. In the
                // attendance flow, either choice only records scantype and starts a location fix,
                // which leads to the nearby-project chooser. Any other value, including the
                // initial -1, only closes the menu.
                switch (scanresult) {
                    case CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL:
                        switch (position) {
                            case 0:
                                scantype = CodeContants.SCAN_TYPE_FACE;
                                preToNext();
                                break;
                            case 1:
                                scantype = CodeContants.SCAN_TYPE_CODEIMAGE;
                                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                                intent.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL);
                                startActivity(intent);
                                break;
                        }
                        break;
                    case CodeContants.INTENT_WORKER_SCAN_WORKERATTEND:
                        switch (position) {
                            case 0:
                                scantype = CodeContants.SCAN_TYPE_FACE;
                                break;
                            case 1:
                                scantype = CodeContants.SCAN_TYPE_CODEIMAGE;
                                break;
                        }
                        initBaiduLocation();
                        mLocClient.start();
                        break;
                }
            }
        });

        bottomPopupOptionScanWorker = new BottomPopupOption(getActivity());

        // The chip-sensing option is added only on pads, so position 2 can be reached only there.
        if (MessageTempUtil.isPad) {
            bottomPopupOptionScanWorker.setItemText("扫二维码", "人脸识别", "芯片感应");
        } else {
            bottomPopupOptionScanWorker.setItemText("扫二维码", "人脸识别");
        }

        bottomPopupOptionScanWorker.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {
                bottomPopupOptionScanWorker.dismiss();
                // Position 0 opens the QR scanner in worker-detail mode at once. Position 1 calls
                // the server first, before any face scan. Position 2 opens the chip-reader worker
                // query.
                switch (position) {
                    case 0:
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        intent.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL);
                        startActivity(intent);
                        break;
                    case 1:
                        queryCurrUseVisibleLight();
                        break;
                    case 2:
                        startActivity(new Intent(getActivity(), QueryWorkerListActivity.class));
                        break;
                }
            }
        });
    }

    /**
     * Collects the storage and camera permissions that are not yet granted; 0 is
     * PackageManager.PERMISSION_GRANTED. On devices before API 23, or when nothing is missing, the
     * liveness screen opens at once. Otherwise the missing permissions are requested with code 0,
     * which onRequestPermissionsResult matches.
     */
    @TargetApi(23)
    private void preToNext() {
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissions = null;
            if (getActivity().checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                permissions = new ArrayList<>();
                permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }

            if (getActivity().checkSelfPermission("android.permission.CAMERA") != 0) {
                // The list is created lazily, so null afterwards means every checked permission is
                // already granted.
                if (permissions == null) {
                    permissions = new ArrayList<>();
                }

                permissions.add("android.permission.CAMERA");
            }

            if (permissions == null) {
                startLivenessActivity();
            } else {
                String[] permissionArray = new String[permissions.size()];
                permissions.toArray(permissionArray);
                requestPermissions(permissionArray, 0);
            }
        } else {
            startLivenessActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 from preToNext is handled. The liveness screen opens only when every
        // requested permission was granted; otherwise a toast is shown and the flow ends.
        if (requestCode == 0) {
            // an interrupted request delivers an empty result array
            if (AuthorityPermissionUtils.allGranted(grantResults)) {
                startLivenessActivity();
            } else {
                Toast.makeText(getActivity(), R.string.txt_error_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The extras depend on scanresult. Worker detail passes only its source code. Attendance also
     * passes projectId, projectName and the nearby project list. Any other value starts the screen
     * with no extras.
     */
    private void startLivenessActivity() {
        Intent intent = new Intent(getActivity(), SilentLivenessActivity.class);
        switch (scanresult) {
            case CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL:
                intent.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL);
                break;

            case CodeContants.INTENT_WORKER_SCAN_WORKERATTEND:
                intent.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_WORKERATTEND);
                intent.putExtra("projectId", projectId);
                intent.putExtra("projectName", projectName);
                intent.putExtra("proList", (Serializable) proList);
                break;
        }
        getActivity().startActivity(intent);

    }

    @Override
    public void onDestroy() {
        // Stops a running location client so that no further fixes reach the listener after the
        // fragment is destroyed.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // Triggered by the pull gesture; the spinner is closed by onRefreshComplete at the end of
        // loadData's onPostExecute.
        loadData();
    }
}
