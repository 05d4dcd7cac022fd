/*
 * Shows the members of one team leader's team in a pull-to-refresh list and lets a non-company
 * user remove them or open the add-member screen. onCreate sets up the title bar, reads the
 * caller's extras and the logged-in user's role, then builds the list. onStart runs loadData, so
 * the list reloads each time the screen becomes visible, including on return from the add screen.
 * loadData rebuilds mMemberList from the server and hands it to MemberAdapter. A row's remove
 * button fills list and removeList and calls removeWorker, whose success path calls refresh to
 * drop the removed workers locally.
 */
package com.miretor.gomeet.activity.myworker;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.domain.Worker;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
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
 * 班组成员
 */
public class MemberActivity extends BaseActivity {
    private PullToRefreshListView mListView;
    private TextView mHeader;
    private String mTeamLeaderId;
    private String mName;
    private LinkedList<Worker> mMemberList;
    private MemberAdapter mMemberAdapter;
    private ImageView ivAction;

    private String roleId;
    private String subId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_member);
        // buildTitleBar must run before getIntentData, which hides ivAction for company users and
        // would otherwise dereference a null field. getIntentData in turn must come before
        // initView, which displays mName.
        buildTitleBar();
        getIntentData();
        initView();
    }

    private void buildTitleBar() {
        TextView tvTitle = (TextView) findViewById(R.id.center_view);
        tvTitle.setText("班组成员");
        ivAction = (ImageView) findViewById(R.id.right_view);
    }

    private void getIntentData() {
        roleId = User.getInstance().getRoleId();
        // A company-role user supplies the subcontractor through the "subId" extra and gets no add
        // icon. Any other user is tied to their own subcontractor from the User singleton.
        if (CodeContants.RODEID_COMPANY.equals(roleId)) {
            subId = getIntent().getStringExtra("subId");
            ivAction.setVisibility(View.GONE);
        } else {
            subId = User.getInstance().getSubcontractorid();
        }
        mTeamLeaderId = getIntent().getStringExtra("teamLeaderId");
        mName = getIntent().getStringExtra("name");
    }

    private void initData() {
        loadData();
    }

    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.lv_list_member);
        mHeader = (TextView) findViewById(R.id.tv_header);
        mHeader.setText(mName);
        mMemberAdapter = new MemberAdapter();
        mListView.setAdapter(mMemberAdapter);
        // Only pulling down from the top triggers a refresh; there is no load-more at the bottom.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // When rows are showing, the list the adapter holds is emptied and redrawn before
                // reloading, so the old rows vanish while the request runs. loadData later builds
                // a fresh list object rather than refilling this one.
                if (mMemberList == null || mMemberList.size() == 0) {
                    loadData();
                } else {
                    mMemberList.clear();
                    mMemberAdapter.notifyDataSetChanged();
                    loadData();
                }
            }
        });

        // The add screen receives only the team leader id; the new member shows up through the
        // onStart reload on return.
        ivAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MemberActivity.this, NewMemberActivity.class);
                intent.putExtra("teamLeaderId", mTeamLeaderId);
                startActivity(intent);
            }
        });
    }

    /**
     * Worker ids sent on removal; cleared before each tap, so a removal sends only the id tapped.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * Workers removed from this screen, added on tap before the server answers. refresh takes each
     * of them out of mMemberList through List.remove(Object).
     */
    private List<Worker> removeList = new ArrayList<Worker>();

    /**
     * Runs only after the server reports success. It edits mMemberList in place and hands it back
     * to the adapter so the rows redraw. Workers already absent from mMemberList are passed over
     * by remove without error.
     */
    private void refresh() {
        for (Worker worker : removeList) {
            mMemberList.remove(worker);
        }
        mMemberAdapter.updateListView(mMemberList);
    }

    /**
     * 删除班组成员
     */
    private void removeWorker() {
        // Posts list as a JSON array string to worker/team/relieveWorker; for example, one tap on
        // worker id 42 sends workerIds=["42"]. Protocol and IO failures are printed and yield
        // null.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected String doInBackground(Void... params) {

                try {
                    Map<String, String> map = new HashMap<String, String>();
                    Gson gson = new Gson();

                    String gg = gson.toJson(list);
                    map.put("workerIds", gg);

                    return WebUtil.doPost("worker/team/relieveWorker", map);

                } catch (ClientProtocolException e) {

                    e.printStackTrace();
                } catch (IOException e) {

                    e.printStackTrace();
                }

                return null;
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // A null result shows only a toast, and removeList still holds the tapped worker.
                if (result == null) {
                    Toast.makeText(MemberActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    // 解析json数据
                    try {
                        JSONObject jsonObj = new JSONObject(result);

                        String respCode = jsonObj.getString("respCode");

                        // Only codes "1" and "899" give feedback. Any other code is ignored, and
                        // JSON without respCode ends in the caught JSONException.
                        if (respCode.equals("1")) {
                            // 成功
                            Toast.makeText(MemberActivity.this, "成功", Toast.LENGTH_SHORT).show();
                            // 刷新页面
                            refresh();
                        } else if (respCode.equals("899")) {
                            // 参数异常

                            Toast.makeText(MemberActivity.this, "参数异常", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

        }.execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate means the first load and every return to the screen
        // share one path.
        loadData();
    }

    /**
     * Queries worker/team/list for this subcontractor and team leader with yn=1, showing a loading
     * dialog meanwhile. It returns the raw body, or null on any exception.
     */
    private void loadData() {
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(MemberActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在刷新数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                String result = null;
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("subcontractorId", subId);
                    map.put("teamLeaderId", mTeamLeaderId);
                    map.put("yn", "1");
                    result = WebUtil.doGet("worker/team/list", map);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The dialog and the pull-refresh indicator are closed first, so they end on every
                // outcome, including parse failures.
                mDialog.dismiss();
                mListView.onRefreshComplete();
                // mMemberList is replaced before parsing. On a network error, a non-1 code or an
                // empty array, the adapter is never given this new list and keeps whichever list
                // it already held.
                mMemberList = new LinkedList<Worker>();
                if (result == null) {
                    Toast.makeText(MemberActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    // 解析json数据
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = jsonObj.getInt("respCode");
                        // "entry" is read before the code is checked, so a response without it
                        // ends in JSONException and no rows are added.
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            JSONArray jsonArry = jsonObj1.getJSONArray("list");
                            for (int i = 0; i < jsonArry.length(); i++) {
                                JSONObject jsObj = jsonArry.getJSONObject(i);
                                String name = jsObj.getString("name");
                                String workerId = jsObj.getString("workerId");
                                worker = new Worker();
                                worker.setWorkerId(workerId);
                                worker.setName(name);
                                mMemberList.add(worker);

                                // The adapter gets the same list object after each added worker;
                                // with three workers it is notified three times and ends up
                                // showing all three.
                                mMemberAdapter.updateListView(mMemberList);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }.execute();
    }

    /**
     * Scratch holder for the worker being parsed in loadData; getView uses its own local worker
     * instead.
     */
    private Worker worker;

    /**
     * 成员适配器
     */
    class MemberAdapter extends BaseAdapter {
        /**
         * This is the adapter's own reference, separate from the activity field of the same name.
         * It stays null until the first updateListView, and getCount maps that to zero rows.
         */
        private List<Worker> mMemberList;

        @Override
        public int getCount() {
            return mMemberList == null ? 0 : mMemberList.size();
        }

        public void updateListView(List<Worker> filterDateList) {
            mMemberList = filterDateList;
            this.notifyDataSetChanged();
        }

        @Override
        public Worker getItem(int position) {
            return mMemberList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its views cached in a ViewHolder only
            // when there is no convertView to reuse.
            if (convertView == null) {
                convertView = View.inflate(MemberActivity.this, R.layout.list_member_item, null);
                holder = new ViewHolder();
                holder.tvMemberName = (TextView) convertView.findViewById(R.id.tv_member_name);
                holder.btnRemove = (Button) convertView.findViewById(R.id.btn_remove);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Worker worker = getItem(position);

            holder.tvMemberName.setText(worker.name);

            // Company users get no remove button, matching the add icon hidden for them in
            // getIntentData.
            if (CodeContants.RODEID_COMPANY.equals(roleId)) {
                holder.btnRemove.setVisibility(View.GONE);
            }

            // A fresh listener is set on each bind, so a recycled row's button acts on the worker
            // it now shows, not the one it was first built for.
            holder.btnRemove.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    list.clear();
                    list.add(worker.getWorkerId());
                    removeList.add(worker);
                    removeWorker();
                }
            });

            return convertView;
        }
    }

    /**
     * Caches a row's name view and remove button so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        public TextView tvMemberName;
        public Button btnRemove;
    }
}
