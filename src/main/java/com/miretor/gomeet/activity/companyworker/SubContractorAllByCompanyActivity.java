/*
 * Displays one subcontractor's roster page for a project: a header with contract name, scope, an
 * avatar and a tag toggled by vailStatus, above a pull-to-refresh list of child subprojects.
 * loadData posts subcontractorId, projectId and the user's roleId. On success it clears the row
 * list, flattens two levels of childrenSubprojects into it with level 0 or 1, fills the header and
 * notifies the adapter. Tapping a row opens WorkersAllActivityNew for that row's subproject with
 * WORKER_TYPE_KEY 2, while myclick opens it for the whole subcontractor with key 1 or opens the
 * margin detail.
 */
package com.miretor.gomeet.activity.companyworker;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.BitmapTransformation.GlideCircleTransform;
import com.miretor.gomeet.activity.accountbook.ProContraDetailActivity;
import com.miretor.gomeet.activity.myworker.WorkersAllActivityNew;
import com.miretor.gomeet.adapter.SubContractorAllByCompanyAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.domain.WorkerChildData;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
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
 * 项目花名册
 */
public class SubContractorAllByCompanyActivity extends BaseActivity {

    /**
     * Created in initView and handed to the adapter once there; each refresh clears and refills
     * this same instance instead of replacing it.
     */
    private List<WorkerChildData> list;
    private PullToRefreshListView mListView;
    private SubContractorAllByCompanyAdapter adaper;
    private String subcontractorId;
    private String projectId;
    private String projectName;
    private ImageView iv_header;
    private TextView tvSubContractorName;
    private TextView tvProjectScope;
    private TextView tv_idnumvaludate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_companysubcontractorsall_new);
        // initData runs first so the ids exist before loadData sends them; initView must precede
        // setListener and loadData, which use mListView, list and adaper created there.
        initData();
        buildTitlbar();
        initView();
        setListener();
        loadData();
    }

    private void initData() {
        Intent intent = getIntent();
        subcontractorId = intent.getStringExtra("subcontractorId");
        projectId = intent.getStringExtra("projectId");
        projectName = intent.getStringExtra("projectName");
    }

    private void buildTitlbar() {
        TextView title = (TextView) findViewById(R.id.center_view);
        title.setText("项目花名册");
        findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
    }

    private void initView() {
        iv_header = (ImageView) findViewById(R.id.iv_header);
        tvSubContractorName = (TextView) findViewById(R.id.tv_subname);
        tvProjectScope = (TextView) findViewById(R.id.tv_projectScope);
        tv_idnumvaludate = (TextView) findViewById(R.id.tv_idnumvaludate);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_list);
        list = new ArrayList<>();
        adaper = new SubContractorAllByCompanyAdapter(this, list);
        mListView.setAdapter(adaper);
    }

    private void setListener() {
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                System.out.println("进入工人刷新页面了");
                loadData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // The reported position counts the pull-to-refresh header, so subtracting one maps
                // the first data row to list index 0.
                WorkerChildData itme = list.get(position - 1);

                Intent intent = new Intent(SubContractorAllByCompanyActivity.this, WorkersAllActivityNew.class);
                intent.putExtra("projectId", itme.getProjectId());
                intent.putExtra("projectName", itme.getProjectName());
                intent.putExtra("subcontractorId", itme.getSubcontractorId());
                // Row taps pass the row's own project and subcontractor ids with WORKER_TYPE_KEY
                // 2, unlike the lin_worker button, which passes the activity's ids with 1.
                intent.putExtra("WORKER_TYPE_KEY",2);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
    }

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
                    map.put("subcontractorId", subcontractorId);
                    map.put("projectId", projectId);

                    map.put("roleId", User.getInstance().getRoleId());

                    // Only ClientProtocolException and IOException are caught here; either one
                    // yields null, which onPostExecute turns into the network error toast.
                    return WebUtil.doPost("subproject/company/queryCompanyRoteDetailV1", map);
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
                System.out.println("项目花名册首页" + result);
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        // entry is fetched before the code is checked, so a reply without entry
                        // goes to the catch whatever its code.
                        int respCode = SubContractorAllByCompanyActivity.this.getRespCode(jsonObj);
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {

                            // The list is cleared before parsing, so an error part way through
                            // leaves it holding only the rows added so far; the catch notifies the
                            // adapter so the view matches that state.
                            list.clear();
                            JSONObject objectAP = jsonObj1.getJSONObject("result");


                            JSONArray jsonArraySub = objectAP.getJSONArray("childrenSubprojects");


                            List<WorkerChildData> listsson = new ArrayList<WorkerChildData>();
                            int lena = jsonArraySub.length();
                            // Each direct child becomes a level 0 row, followed at once by its own
                            // children at level 1. Example: A with children A1 and A2, then B with
                            // none, gives A(0), A1(1), A2(1), B(0).
                            for (int i = 0; i < lena; i++) {
                                JSONObject objectitemA = jsonArraySub.getJSONObject(i);
                                WorkerChildData asida = new WorkerChildData();
                                asida.setProjectId(JsonUtils.getJsonValue(objectitemA, "projectId", null));
                                asida.setSubProjectId(JsonUtils.getJsonValue(objectitemA, "subProjectId", null));
                                asida.setSubcontractorId(JsonUtils.getJsonValue(objectitemA, "subcontractorId", null));
                                asida.setProjectName(JsonUtils.getJsonValue(objectitemA, "projectName", null));
                                asida.setParentProjectId(JsonUtils.getJsonValue(objectitemA, "parentProjectId", null));
                                asida.setContractName(JsonUtils.getJsonValue(objectitemA, "contractName", null));

                                asida.setProjectScope(JsonUtils.getJsonValue(objectitemA, "projectScope", null));

                                asida.setVailStatus(JsonUtils.getJsonValue(objectitemA, "vailStatus", "01"));
                                asida.setLevel(0);
                                list.add(asida);
                                JSONArray jsonItemArrayA = objectitemA.getJSONArray("childrenSubprojects");


                                int lenb = jsonItemArrayA.length();
                                for (int j = 0; j < lenb; j++) {
                                    JSONObject objectitemB = jsonItemArrayA.getJSONObject(j);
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
                                    list.add(asidb);

                                    JSONArray jsonItemArrayB = objectitemB.getJSONArray("childrenSubprojects");
                                }


                            }


                            tvSubContractorName.setText(JsonUtils.getJsonValue(objectAP, "contractName", null));
                            tvProjectScope.setText(JsonUtils.getJsonValue(objectAP, "projectScope", null));

                            // The tag is hidden only when vailStatus equals 02; an absent value
                            // falls back to 01 and leaves it visible.
                            tv_idnumvaludate.setVisibility(JsonUtils.getJsonValue(objectAP, "vailStatus", "01").equals("02") ? View.GONE : View.VISIBLE);

                            String idimage = JsonUtils.getJsonValue(objectAP, "idImage", null);

                            // An absent or empty idImage shows the bundled default portrait;
                            // otherwise Glide loads the image and GlideCircleTransform crops it to
                            // a circle.
                            if (idimage != null && !"".equals(idimage)) {
                                Glide.with(SubContractorAllByCompanyActivity.this).load("https://images.example/" + idimage).transform(new GlideCircleTransform(SubContractorAllByCompanyActivity.this)).into(iv_header);
                            } else {
                                iv_header.setImageResource(R.drawable.icon_portrait_big_new);
                            }


                            adaper.notifyDataSetChanged();
                        } else if (respCode != -99) {
                            showToastMsgShort(jsonObj1.getString("respMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        adaper.notifyDataSetChanged();
                        showToastMsgShort("数据解析异常");
                    }
                }

                // Reached on every path, so the refresh header retracts even after a network or
                // parse failure.
                mListView.onRefreshComplete();
            }
        }.execute();
    }


    /**
     * Handles taps by view id: lin_worker opens the full worker list with the activity's own ids,
     * lin_margin opens the margin detail with only subcontractorId, and any other id does nothing.
     */
    public void myclick(View v) {
        switch (v.getId()) {
            case R.id.lin_worker:
                Intent intentworker = new Intent(SubContractorAllByCompanyActivity.this, WorkersAllActivityNew.class);
                intentworker.putExtra("projectId", projectId);
                intentworker.putExtra("projectName", projectName);
                intentworker.putExtra("subcontractorId", subcontractorId);
                intentworker.putExtra("WORKER_TYPE_KEY",1);
                intentworker.putExtra("type", 1);
                startActivity(intentworker);

                break;
            case R.id.lin_margin://保证金
                Intent intent = new Intent(SubContractorAllByCompanyActivity.this, ProContraDetailActivity.class);
                intent.putExtra("subcontractorId", subcontractorId);
                startActivity(intent);
                break;
        }
    }

}
