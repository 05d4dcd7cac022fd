/*
 * Shows a pull-to-refresh list of projects fetched from the server and, when one is tapped, opens
 * AddWagesPutTypeActivity with that project's name and id. onCreate sets the static Instance and a
 * fresh UUIDCODE, builds the title bar, and hands the list object to the adapter. onResume and
 * each pull-down call loadData, which posts in the background and then, on the main thread, clears
 * and refills that same list before calling notifyDataSetChanged.
 */
package com.miretor.gomeet.activity.wagesput;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.AddWagesChoProAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.ProjectInfo;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.StringCodeCreaterUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.alladex.gomeet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择项目
 */
public class AddWagesChoiceProListActivity extends BaseActivity {

    /**
     * Static reference to the most recently created screen, assigned in onCreate, so code outside
     * this class can reach it.
     */
    public static AddWagesChoiceProListActivity Instance = null;
    /**
     * Regenerated from StringCodeCreaterUtils.getUUID() on every onCreate, so each new screen gets
     * a new value.
     */
    public static String UUIDCODE = "";
    private PullToRefreshListView listview;
    /**
     * loadData clears and refills this same object, the one handed to the adapter in initView,
     * rather than assigning a new list.
     */
    private List<ProjectInfo> list;
    private AddWagesChoProAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wages_add_pro_choice);
        Instance = this;
        UUIDCODE = StringCodeCreaterUtils.getUUID();
        buildTitleBar();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen returns to the foreground, including the first showing
        // right after onCreate.
        loadData();

    }

    private void buildTitleBar() {
        TextView centerTextView = (TextView) findViewById(R.id.center_view);
        centerTextView.setText("新建自有工人工资单");
        View rightView = findViewById(R.id.right_view);
        // INVISIBLE hides the right view but keeps its space in the title bar, unlike GONE.
        rightView.setVisibility(View.INVISIBLE);
    }

    private void initView() {
        listview = (PullToRefreshListView) findViewById(R.id.lv_listview);
        list = new ArrayList<ProjectInfo>();
        adapter = new AddWagesChoProAdapter(this, list);
        listview.setAdapter(adapter);
        // Only pulling down from the top triggers a refresh; there is no load-more from the
        // bottom.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // 设置下拉刷新监听器
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Subtracts one for the header row the pull-to-refresh list places ahead of the
                // data: tapping the first project gives position 1, which is index 0.
                ProjectInfo item = list.get(position - 1);
                Intent intent = new Intent(AddWagesChoiceProListActivity.this, AddWagesPutTypeActivity.class);
                intent.putExtra("projectName", item.getProjectName());
                intent.putExtra("projectId", item.getProjectId());
                startActivity(intent);

            }
        });
    }

    public void loadData() {
        // The network call runs in doInBackground; parsing and all UI changes run in onPostExecute
        // on the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                String result = null;
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("type", "2");
                    result = WebUtil.doPost("project/subcontractor/queryProjectBySubcontractorIdV2", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Both a null and an empty response count as a failed request.
                if (result != null && !"".equals(result)) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = getRespCode(jsonObj);
                        // Read before the respCode check because both branches use it; a response
                        // without entry throws JSONException, so neither the list update nor the
                        // error toast happens.
                        JSONObject entry = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            // Clearing happens only on a successful response, so an error response
                            // leaves the previously shown projects in place.
                            list.clear();
                            JSONArray jsonArray = entry.getJSONArray("result");
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject jsObj = jsonArray.getJSONObject(i);
                                ProjectInfo project = new ProjectInfo();
                                // null is passed as the default, so a missing key leaves that
                                // field null.
                                project.setProjectName(JsonUtils.getJsonValue(jsObj, "projectName", null));
                                project.setProjectId(JsonUtils.getJsonValue(jsObj, "projectId", null));
                                list.add(project);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            showToastMsgShort(entry.getString("respMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToastMsgShort("访问服务器失败");
                }
                // Reached after success, an error response, a caught JSONException or a failed
                // request alike, so the pull-down spinner stops in each of those cases.
                listview.onRefreshComplete();
            }
        }.execute();
    }
}
