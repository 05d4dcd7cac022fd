/*
 * Shows, for one project and contractor, a pull-to-refresh list of subcontractor rows fetched from
 * the server. Each result entry yields an optional parent row followed by its child rows, flagged
 * by isSub. onCreate reads projectId, subId and projectName from the intent, wires the list, then
 * calls loadData. loadData posts the two ids on a background thread and, on a success code, swaps
 * the parsed rows into the list shared with MyAdapter. Tapping a row opens MyWokerActivity for
 * that row's subcontractor, tapping the info view inside a row opens ManagerInfoActivity, and both
 * pass the activity's projectId along.
 */
package com.miretor.gomeet.activity.companyworker;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.activity.roster.ManagerInfoActivity;
import com.miretor.gomeet.activity.roster.MyWokerActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目花名册
 */
public class SubContrListByComActivity extends BaseActivity {

    private PullToRefreshListView listview;
    /**
     * Backing rows for the screen; this same instance is handed to MyAdapter, so loadData refills
     * it in place with clear and addAll rather than assigning a new list.
     */
    private List<AttendListSubData> list = new ArrayList<>();
    private MyAdapter adapter;

    private TextView tvBtn_sendAttend;
    private TextView tvProName;

    /**
     * Read from the intent in initData; loadData posts it together with subId as request
     * parameters, and both click handlers forward it unchanged.
     */
    private String projectId;
    private String projectName;//传递过来的项目名称，仅仅用来标题上方显示
    private String subId;//当前承包商的Id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sub_contr_list_by_com);
        buildTitleBar();
        // initData must run before initView and loadData: initView puts projectName into the
        // header and loadData sends projectId and subId, which would otherwise still be null.
        initData();
        initView();
        // loadData comes last because its completion callback touches adapter and listview, which
        // initView creates.
        loadData();
    }

    private void buildTitleBar() {
        TextView centerText = (TextView) findViewById(R.id.center_view);
        centerText.setText("花名册");
        findViewById(R.id.right_view).setVisibility(View.GONE);
    }

    private void initData() {
        Intent intent = getIntent();
        projectId = intent.getStringExtra("projectId");
        subId = intent.getStringExtra("subId");
        projectName = intent.getStringExtra("projectName");
    }

    private void initView() {

        tvProName = (TextView) findViewById(R.id.tv_proname);
        tvProName.setText(projectName);
        listview = (PullToRefreshListView) findViewById(R.id.lv_listview);
        adapter = new MyAdapter(list);
        listview.setAdapter(adapter);
        // Only pulling down from the top is enabled; each pull starts a fresh loadData, whose
        // onPostExecute calls onRefreshComplete to retract the header.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // The reported position counts the pull-to-refresh header as row 0, so the first
                // data row arrives as 1 and is looked up as list index 0.
                AttendListSubData mitem = list.get(position - 1);
                Intent intent = new Intent(SubContrListByComActivity.this, MyWokerActivity.class);
                intent.putExtra("name", mitem.getSubName());
                intent.putExtra("id", mitem.getSubId());
                intent.putExtra("projectId", projectId);
                startActivity(intent);
            }
        });

    }

    /**
     * One displayed row: isSub is false for a parent built from the father fields of a result item
     * and true for each entry of its sonBoList, and getView uses it to pick which of two tags to
     * show.
     */
    class AttendListSubData {
        private String projectId;
        private String projectName;
        private String projectscope;
        private String subName;
        private String subId;

        private boolean isCheck = false;
        private boolean isSub = false;


        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public String getProjectscope() {
            return projectscope;
        }

        public void setProjectscope(String projectscope) {
            this.projectscope = projectscope;
        }

        public String getProjectId() {
            return projectId;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public String getSubId() {
            return subId;
        }

        public void setSubId(String subId) {
            this.subId = subId;
        }

        public String getSubName() {
            return subName;
        }

        public void setSubName(String subName) {
            this.subName = subName;
        }

        public boolean isSub() {
            return isSub;
        }

        public void setSub(boolean isSub) {
            this.isSub = isSub;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }


    }

    /**
     * Renders the rows of the list passed in; getCount treats a null list as empty, but getItem
     * indexes directly and throws for any position outside 0 to size minus 1.
     */
    class MyAdapter extends BaseAdapter {
        private List<AttendListSubData> list;

        public MyAdapter(List<AttendListSubData> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public AttendListSubData getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a newly inflated row creates a ViewHolder and one MyOnClickListener bound to
            // tvInfo; a recycled row gets both back from its tag.
            if (convertView == null) {
                convertView = View.inflate(SubContrListByComActivity.this, R.layout.list_contr_sub_by_com_item, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvProName = (TextView) convertView.findViewById(R.id.tv_proname);
                holder.tv_projectscope = (TextView) convertView.findViewById(R.id.tv_projectscope);
                holder.tvInfo = (TextView) convertView.findViewById(R.id.tv_info);
                holder.tvIsSub = (TextView) convertView.findViewById(R.id.tv_issub);
                holder.tvNotSub = (TextView) convertView.findViewById(R.id.tv_notsub);

                holder.myOnClickListener = new MyOnClickListener();
                holder.tvInfo.setOnClickListener(holder.myOnClickListener);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Because the listener is reused across recycled rows, its position must be reset on
            // every bind, otherwise tapping info would open whatever entry this view showed last.
            holder.updataClickPositon(position);
            AttendListSubData item = getItem(position);
            holder.tvName.setText(item.getSubName());
            holder.tv_projectscope.setText(item.getProjectscope());


            // Both branches set both views, so exactly one tag is visible (tvIsSub for child rows,
            // tvNotSub for parent rows) and a recycled row never keeps its previous state.
            if (item.isSub) {
                holder.tvIsSub.setVisibility(View.VISIBLE);
                holder.tvNotSub.setVisibility(View.GONE);
            } else {
                holder.tvIsSub.setVisibility(View.GONE);
                holder.tvNotSub.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * 判断是否需要显示标题
         *
         * @param position
         * @return
         */
        public boolean needTitle(int position) {
            // Returns true at position 0 and whenever the project name differs from the previous
            // row's, and false for negative positions, equal names, or a null row or name. For
            // names A, A, B at positions 0 to 2 the results are true, false, true. A position at
            // or beyond getCount throws from getItem.
            boolean result = true;
            if (position == 0) {
                result = true;
            } else if (position < 0) {
                result = false;
            } else {
                AttendListSubData currentEntity = getItem(position);
                AttendListSubData previousEntity = getItem(position - 1);

                if (currentEntity != null && previousEntity != null) {
                    String currentTitle = currentEntity.getProjectName();
                    String previousTitle = previousEntity.getProjectName();

                    if (previousTitle != null && currentTitle != null) {
                        if (currentTitle.equals(previousTitle)) {
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
            }
            return result;
        }

        /**
         * Caches the row's child views and its click listener so getView can skip findViewById on
         * recycled rows.
         */
        class ViewHolder {
            public ImageView ivleader;
            MyOnClickListener myOnClickListener;


            public void updataClickPositon(int position) {
                myOnClickListener.updataClickPositon(position);
            }

            public TextView tvName;
            public TextView tvProName;
            public TextView tv_projectscope;
            public TextView tvIsSub;
            public TextView tvNotSub;
            public TextView tvInfo;

            public CheckBox cBox;
        }

        /**
         * Opens ManagerInfoActivity for the row at the stored position, reading id and name from
         * the adapter's list at click time; getView keeps that position current through
         * updataClickPositon.
         */
        class MyOnClickListener implements View.OnClickListener {
            public int position;

            public void updataClickPositon(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubContrListByComActivity.this, ManagerInfoActivity.class);
                intent.putExtra("id", list.get(position).getSubId());
                intent.putExtra("name", list.get(position).getSubName());
                intent.putExtra("projectId", projectId);
                SubContrListByComActivity.this.startActivity(intent);
            }
        }

    }


    class ProSendData {
        private String projectId;
        private String subId;

        public String getProjectId() {
            return projectId;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public String getSubId() {
            return subId;
        }

        public void setSubId(String subId) {
            this.subId = subId;
        }


    }


    /**
     * Posts projectId and subId to the querySubRecursion endpoint on a background thread while a
     * loading dialog is shown. Each call, whether from onCreate or a pull, starts its own task and
     * its own dialog.
     */
    private void loadData() {
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(SubContrListByComActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在刷新数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                Map<String, String> map = new HashMap<String, String>();
                String result = null;
                try {
                    map.put("projectId", projectId);//总项目Id
                    map.put("subId", subId);//承包商Id

                    // Any exception from the request is printed and leaves result null, which
                    // onPostExecute reports as a network error toast.
                    result = WebUtil.doPost("company/sub/querySubRecursion", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                System.out.println("分包列表：" + result);
                // The dialog is dismissed before parsing, so it closes on every path, including
                // the null and JSON error branches.
                mDialog.dismiss();
                if (result == null) {
                    Toast.makeText(SubContrListByComActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);

                        // respCode and entry are both required: if either is absent, getInt or
                        // getJSONObject throws, the catch prints the error, and the list stays as
                        // it was.
                        int respCode = jsonObj.getInt("respCode");
                        JSONObject entry = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            // The list is refilled only after a success response parses fully, so
                            // a failed or malformed reply leaves the previous rows on screen.
                            List<AttendListSubData> rows = new ArrayList<>();
                            JSONArray jsonarray = entry.getJSONArray("result");

                            int len = jsonarray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject item = jsonarray.getJSONObject(i);
                                // sonBoList and fatherWorkerCount are read for every item, so a
                                // single item lacking either aborts the whole parse through the
                                // JSONException handler.
                                JSONArray sonBoList = item.getJSONArray("sonBoList");

                                int fatherWorkerCount = item.getInt("fatherWorkerCount");
                                // A parent row is emitted only when fatherWorkerCount is positive,
                                // while its children are appended regardless. Example: items
                                // {count 3, two sons} and {count 0, one son} give parent, son,
                                // son, son, which is four rows with only the first marked as not a
                                // sub.
                                if (fatherWorkerCount > 0) {
                                    String projectName = JsonUtils.getJsonValue(item, "projectName", null);
                                    String projectId = JsonUtils.getJsonValue(item, "projectId", null);
                                    String fatherSubName = JsonUtils.getJsonValue(item, "fatherSubName", null);
                                    String fatherSubId = JsonUtils.getJsonValue(item, "fatherSubId", null);
                                    AttendListSubData afra = new AttendListSubData();

                                    afra.setSub(false);
                                    afra.setProjectName(projectName);
                                    afra.setProjectId(projectId);
                                    afra.setSubName(fatherSubName);
                                    afra.setSubId(fatherSubId);
                                    afra.setProjectscope(JsonUtils.getJsonValue(item, "fprojectScope", null));
                                    rows.add(afra);
                                }


                                int length = sonBoList.length();

                                for (int j = 0; j < length; j++) {
                                    JSONObject sonBoListItem = sonBoList.getJSONObject(j);
                                    AttendListSubData afrason = new AttendListSubData();
                                    afrason.setSub(true);
                                    // The projectName and projectId declared inside the if block
                                    // are out of scope here, so these names resolve to the
                                    // activity fields taken from the intent, not to values read
                                    // from the item.
                                    afrason.setProjectName(projectName);
                                    afrason.setProjectId(projectId);

                                    afrason.setProjectscope(JsonUtils.getJsonValue(sonBoListItem, "sprojectScope", null));

                                    afrason.setSubName(JsonUtils.getJsonValue(sonBoListItem, "sonName", null));
                                    afrason.setSubId(JsonUtils.getJsonValue(sonBoListItem, "sonId", null));

                                    rows.add(afrason);
                                }

                            }


                            list.clear();
                            list.addAll(rows);
                            adapter.notifyDataSetChanged();
                        } else {
                            // On a non-success code the message is read from entry, not from the
                            // top-level object; a missing respMsg throws and ends in the catch
                            // without a toast.
                            String respMsg = entry.getString("respMsg");
                            Toast.makeText(SubContrListByComActivity.this, respMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached on every path after the request, so the pull-to-refresh header is always
                // retracted.
                listview.onRefreshComplete();
            }
        }.execute();
    }

}
