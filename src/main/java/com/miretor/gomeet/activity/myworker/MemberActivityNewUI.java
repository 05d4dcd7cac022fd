/*
 * Shows a team leader's members in a swipe-to-delete list, with each Worker wrapped in a
 * MessageItem and drawn inside a SlideView. onStart calls loadData, which clears mMessageItems and
 * refills it from the server, and SlideAdapter binds rows straight from that list. The activity is
 * every row's slide listener and remembers the last row slid open, so opening another row closes
 * it. Tapping a row's delete area calls removeWorker with the row's current position. removeWorker
 * posts the worker id and, on success, drops matching items from mMessageItems. myclick opens the
 * add-member screen.
 */
package com.miretor.gomeet.activity.myworker;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.MessageItem;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.domain.Worker;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.view.SlideView;
import com.miretor.gomeet.view.SwipeDeleteListView;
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
 * 班组成员(new UI)
 */
public class MemberActivityNewUI extends BaseActivity implements AdapterView.OnItemClickListener,
        SlideView.OnSlideListener {

    private SwipeDeleteListView mListView; // 侧滑删除控件
    /**
     * Backing list shared by SlideAdapter and both network tasks. It is changed only in
     * onPostExecute callbacks, which run on the UI thread.
     */
    private List<MessageItem> mMessageItems = new ArrayList<MessageItem>();
    private SlideAdapter adapter;
    private String roleId;

    private String subId;
    private String mTeamLeaderId;
    /**
     * Row last reported as slid open; onSlide closes it when a different row opens.
     */
    private SlideView mLastSlideViewWithStatusOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_member_new_ui);
        buildTitleBar();
        getIntentData();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadData();
    }

    private void getIntentData() {
        roleId = User.getInstance().getRoleId();
        // A company-role user supplies the subcontractor through the "subId" extra; any other user
        // uses their own subcontractor from the User singleton.
        if (CodeContants.RODEID_COMPANY.equals(roleId)) {
            subId = getIntent().getStringExtra("subId");
        } else {
            subId = User.getInstance().getSubcontractorid();
        }
        mTeamLeaderId = getIntent().getStringExtra("teamLeaderId");
    }

    private void buildTitleBar() {
        TextView tvTitle = (TextView) findViewById(R.id.center_view);
        // INVISIBLE keeps the icon's space in the layout, unlike GONE; adding members goes through
        // myclick instead.
        tvTitle.setText("班组成员");
        // 隐藏“添加”图标
        findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
    }

    /**
     * initView:初始化View
     */

    public void initView() {
        mListView = (SwipeDeleteListView) findViewById(R.id.list);
        adapter = new SlideAdapter();
        mListView.setAdapter(adapter);
        // Row clicks go to onItemClick, which does nothing; deletion is reached only through each
        // row's delete area.
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onSlide(View view, int status) {

        // The check against view skips shrinking when the open row itself reports a change.
        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }

        // 2: the item has been slid open
        if (status == 2) {
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }

    /**
     * SlideAdapter reads mMessageItems directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private class SlideAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        SlideAdapter() {
            super();
            mInflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return mMessageItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessageItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SlideView slideView = (SlideView) convertView;
            ViewHolder holder;
            // First creation wraps the inflated item layout in a SlideView, registers the activity
            // for slide events and gives the holder one click listener for the delete area. Reused
            // views keep that listener, and updatePosition retargets it.
            if (slideView == null) {
                View itemView = mInflater.inflate(R.layout.item_listview_delete, null);

                slideView = new SlideView(MemberActivityNewUI.this);
                slideView.setContentView(itemView);
                holder = new ViewHolder(slideView);
                slideView.setOnSlideListener(MemberActivityNewUI.this);
                // The listener must exist before updatePosition runs below, because
                // ViewHolder.updatePosition forwards to it.
                holder.myOnClickListener = new MyOnClickListener();
                holder.deleteHolder.setOnClickListener(holder.myOnClickListener);

                slideView.setTag(holder);
            } else {
                holder = (ViewHolder) slideView.getTag();
            }

            holder.updatePosition(position);

            MessageItem item = mMessageItems.get(position);
            Worker workerItem = (Worker) item.getObject();
            // Each bind records the SlideView on its item and closes it, so a recycled row that
            // was left open comes back closed.
            item.slideView = slideView;
            item.slideView.shrink();

            holder.tv_name.setText(workerItem.getName());
            return slideView;
        }
    }

    /**
     * Caches the name view and the delete area (id "holder") found inside the SlideView's content,
     * plus the row's click listener.
     */
    private static class ViewHolder {
        public TextView tv_name;
        public ViewGroup deleteHolder;
        public MyOnClickListener myOnClickListener;

        ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
        }

        public void updatePosition(int position) {
            myOnClickListener.updatePosition(position);
        }
    }

    /**
     * There is one per row view, and its position is rewritten on every bind, so a click deletes
     * whatever item the row shows at that moment.
     */
    class MyOnClickListener implements View.OnClickListener {
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            removeWorker(position);
        }
    }

    private void loadData() {
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(MemberActivityNewUI.this);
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
                    // Queries worker/team/listV1 with the subcontractor, the team leader and yn=1;
                    // any exception is printed and leaves the result null.
                    result = WebUtil.doGet("worker/team/listV1", map);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                mDialog.dismiss();
                // The list is emptied and redrawn before the result is examined, so a failed load
                // or an empty response leaves an empty list rather than stale rows.
                mMessageItems.clear();
                adapter.notifyDataSetChanged();
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    // 解析json数据
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = getRespCode(jsonObj);
                        // "entry" is read before respCode is checked, so a response lacking it
                        // raises JSONException and the list stays empty.
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            JSONArray jsonArry = jsonObj1.getJSONArray("list");
                            int len = jsonArry.length();
                            // Returning early is fine here because the list was already cleared
                            // and the adapter notified.
                            if (len <= 0) {
                                return;
                            }
                            for (int i = 0; i < jsonArry.length(); i++) {
                                JSONObject jsObj = jsonArry.getJSONObject(i);
                                Worker worker = new Worker();
                                worker.setWorkerId(JsonUtils.getJsonValue(jsObj, "workerId", null));
                                worker.setName(JsonUtils.getJsonValue(jsObj, "name", null));
                                MessageItem item = new MessageItem();
                                item.setObject(worker);
                                mMessageItems.add(item);
                            }
                            // One notify after the loop redraws all parsed rows at once.
                            adapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }.execute();
    }

    /**
     * 删除班组成员
     */
    private void removeWorker(final int position) {
        // The item is captured on the UI thread at tap time, so a reload that finishes while the
        // request runs cannot change which worker is sent or removed.
        final MessageItem target = mMessageItems.get(position);
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {

                try {
                    Map<String, String> map = new HashMap<String, String>();
                    List<String> list = new ArrayList<String>();
                    // Uses the item captured when the row was tapped.
                    MessageItem item = target;
                    Worker worker = (Worker) item.getObject();
                    list.add(worker.getWorkerId());
                    Gson gson = new Gson();

                    String gg = gson.toJson(list);
                    map.put("workerIds", gg);

                    // Posts a one-element JSON array such as ["42"] as workerIds; protocol and IO
                    // failures are printed and become null.
                    return WebUtil.doPost("worker/team/relieveWorkerV1", map);

                } catch (ClientProtocolException e) {

                    e.printStackTrace();
                } catch (IOException e) {

                    e.printStackTrace();
                }

                return null;
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    // 解析json数据
                    try {
                        JSONObject jo = new JSONObject(result);
                        int respCode = getRespCode(jo);
                        if (respCode == 1) {
                            showToastMsgShort("刪除成功");
                            //本地删除
                            String targetId = ((Worker) target.getObject()).getWorkerId();
                            // The scan runs from the end, so removing at i never shifts an index
                            // still to be visited. It removes the captured item and any other item
                            // with the same workerId, which covers a copy created by a later
                            // reload. With items [A id 7, B id 9, C id 7] and target A, i=2
                            // removes C, i=1 keeps B and i=0 removes A, leaving [B]. A null
                            // targetId matches only the captured object.
                            for (int i = mMessageItems.size() - 1; i >= 0; i--) {
                                MessageItem current = mMessageItems.get(i);
                                String id = ((Worker) current.getObject()).getWorkerId();
                                if (current == target || (targetId != null && targetId.equals(id))) {
                                    mMessageItems.remove(i);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else if (respCode == 899) {
                            // 参数异常
                            showToastMsgShort("参数异常");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

        }.execute();
    }

    /**
     * Click handler dispatching on view id; only tv_startaddworker does anything, opening the add
     * screen with the team leader id. The new member appears through the onStart reload on return.
     */
    public void myclick(View v) {
        switch (v.getId()) {

            case R.id.tv_startaddworker: // 添加班组成员---启动
                Intent intent = new Intent(this, MemberAddWorkerActivityNewUI.class);
                intent.putExtra("teamLeaderId", mTeamLeaderId);
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
