/*
 * Loads a subcontractor's workers for one project from the server and shows them in a
 * pull-to-refresh list where each row has a checkbox and an editable pay field. The checked rows
 * are then submitted as a payroll request. The project ID and pay amount come from the launching
 * Intent, and every loaded row starts unchecked with that amount as its pay. The shared list field
 * is the single backing store: the adapter, the per-row listeners and the select-all box all write
 * into it. checkData copies the checked entries into listUpData, which the submit task serializes
 * with Gson. On success the pay slip detail screen opens and earlier wizard screens close; a
 * duplicate warning lets the user resubmit with the repeat flag set.
 */
package com.miretor.gomeet.activity.wagesput;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据工头生成工资--选择工友
 */
public class WagesPutByGDWorkersActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_submit;// 生成工资条按钮
    private PullToRefreshListView listview;// 列表
    private MyAdapter adapter;// 列表适配器
    /**
     * Shared by reference with the adapter and cleared and refilled in place, so the adapter never
     * needs a new list.
     */
    private List<WagesPutByAttWorData> list = new ArrayList<WagesPutByAttWorData>();
    private String projectId;// 项目ID
    private CheckBox cbAll;// 全选

    /**
     * 选中工人的列表
     */
    private List<WagesPutByAttWorData> listUpData;

    /**
     * initData must run before loadData, because the background request reads projectId and each
     * parsed row copies gdPay.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wagesput_bygd_workers);
        buildTitleBar();// 创建标题
        initView();// 初始化控件
        initData();
        loadData();
    }

    /**
     * Read from the "gdPay" extra and copied into every loaded row as its starting liveMoney, so
     * all rows begin with the same amount.
     */
    private String gdPay;// 金额
    private void initData() {
        Intent intent = getIntent();
        gdPay = intent.getStringExtra("gdPay");// 金额
        projectId = intent.getStringExtra("projectId");//项目ID
    }

    private void buildTitleBar() {
        TextView centerView = (TextView) findViewById(R.id.center_view);
        centerView.setText("选择工友");
        findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
    }

    /**
     * The submit button always starts with repeat "0"; only the duplicate-confirm dialog in
     * upDataPayBillNet resends with "1".
     */
    public void myclick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:// 发放工资条
                upDataPayBillNet("0");
                break;
            case R.id.tv_rule:// 工资规则
                Intent intent = new Intent(this, AddWagesAttendRuleActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        cbAll = (CheckBox) findViewById(R.id.cb_all);// 全选按钮
        // Also fires when loadData calls setChecked(false) after a reload, so every row flag is
        // reset through this listener too.
        cbAll.setOnCheckedChangeListener(myCheckedChangeListener);
        tv_submit = (TextView) findViewById(R.id.tv_submit);// 生成工资条按钮
        listview = (PullToRefreshListView) findViewById(R.id.lv_listview);// 工资列表
        // The adapter receives the same list instance, so changes to list show after
        // notifyDataSetChanged.
        adapter = new MyAdapter(list);
        listview.setAdapter(adapter);
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 允许下拉刷新
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {// 下拉刷新
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    }
                });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * 全选按钮的监听
     */
    private CompoundButton.OnCheckedChangeListener myCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // With no rows there is nothing to toggle, so the box changes state without touching
            // data.
            if (list == null || list.size() == 0) {
                return;
            }
            int len = list.size();
            for (int i = 0; i < len; i++) {
                // Writes the flag into each data row; notifyDataSetChanged then rebinds the
                // visible rows so their checkboxes follow the flags.
                list.get(i).setCheck(isChecked);
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 检查当前提交的数据
     */
    private boolean checkData() {
        boolean flag = false;
        // Rebuilt on every call so a previous attempt's selection never carries over; for five
        // rows with rows 1 and 3 checked it ends up holding those two items and the method returns
        // true.
        listUpData = new ArrayList<WagesPutByAttWorData>();
        int len = list.size();
        for (int i = 0; i < len; i++) {
            WagesPutByAttWorData item = list.get(i);
            if (item.isCheck()) {
                listUpData.add(item);
                flag = true;
            }
        }
        // With zero selected rows a toast is shown and false is returned, which makes
        // upDataPayBillNet stop before any request is made.
        if (listUpData.size() == 0) {
            flag = false;
            Toast.makeText(this, "请选择工人", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // onPreExecute and onPostExecute run on the UI thread and handle the dialog and list,
        // while only the HTTP post runs in doInBackground.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(WagesPutByGDWorkersActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在刷新数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                String result = "";
                Map<String, String> map = new HashMap<String, String>();
                try {
                    // The subcontractor ID comes from the User singleton, and the project ID from
                    // the Intent read in initData.
                    map.put("subcontractorId", User.getInstance().getSubcontractorid());// 用户登录时返回的值
                    map.put("projectId", projectId);// 工程ID
                    result = WebUtil.doPost("worker/querysubcontractorIdAndWorkerV1", map);
                } catch (Exception e) {
                    // A null result marks a failed request, which onPostExecute tells apart from a
                    // server reply.
                    result = null;
                    e.printStackTrace();
                }
                return result;
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                System.out.println("列表：" + result);
                mDialog.dismiss();
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = getRespCode(jsonObj);
                        // entry is read before the code is checked; if it is missing, the
                        // JSONException is caught and the list keeps its old rows.
                        JSONObject entry = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            // The list is cleared only on code 1, so a failed reload leaves the
                            // previous rows on screen.
                            list.clear();// 清空集合
                            JSONArray jsonarray = entry.getJSONArray("subcontractorAndWorkerList");
                            int len = jsonarray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject item = jsonarray.getJSONObject(i);

                                WagesPutByAttWorData afra = new WagesPutByAttWorData();
                                afra.setWorkerName(JsonUtils.getJsonValue(item, "workerName", null));// 工人名字
                                afra.setWorkerId(JsonUtils.getJsonValue(item, "workerId", null));
                                afra.setBankCardId(JsonUtils.getJsonValue(item, "bankCardId", null));
                                afra.setLiveMoney(gdPay);
                                afra.setProjectId(projectId);
                                // New rows start unchecked, so a reload always drops any earlier
                                // selection.
                                afra.setCheck(false);
                                list.add(afra);
                            }
                            // Keeps the select-all box consistent with the freshly unchecked rows.
                            cbAll.setChecked(false);
                            adapter.notifyDataSetChanged();
                        } else {
                            showToastMsgShort(entry.getString("respMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached on every path, including the caught JSON error, so the pull-to-refresh
                // indicator always resets.
                listview.onRefreshComplete();
            }
        }.execute();
    }

    /**
     * 生成工资条网络请求操作
     *
     * @param repeat 重复校验：0无重复，1有重复
     */
    private void upDataPayBillNet(final String repeat) {
        // Fills listUpData with the checked rows; if none are checked the user has already been
        // told and no request is sent.
        if (!checkData()) {
            return;
        }

        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(WagesPutByGDWorkersActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在刷新数据");
                mDialog.show();
                // Blocks repeat taps while the request is in flight; onPostExecute makes the
                // button clickable again first, before any result handling.
                tv_submit.setClickable(false);
            }

            @Override
            protected String doInBackground(Void... params) {
                String result = "";
                Map<String, String> map = new HashMap<String, String>();
                Gson gson = new Gson();
                // Gson turns each selected row's fields into a JSON array. attendDays is never set
                // here, and Gson skips null fields by default, so it is omitted.
                String json = gson.toJson(listUpData);
                try {
                    map.put("json", json);
                    map.put("opear", "02");// 工资类型
                    map.put("repeat", repeat);// 重复校验：0无重复，1有重复
                    // The request ID is read from a static field of another screen, so a resend
                    // with repeat "1" carries the same ID as the first attempt.
                    map.put("requestId", AddWagesChoiceProListActivity.UUIDCODE);// 防重码
                    result = WebUtil.doPost("payoff/subcontr/paySalaryV2", map);
                } catch (Exception e) {
                    result = null;
                    e.printStackTrace();
                }
                return result;
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                tv_submit.setClickable(true);
                System.out.println("工资生成：" + result);
                mDialog.dismiss();
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = getRespCode(jsonObj);
                        JSONObject entry = jsonObj.getJSONObject("entry");
                        // On code 1 the new pay slip's processId goes to the detail screen, then
                        // the earlier wizard screens and this one are closed.
                        if (respCode == 1) {// 发放工资
                            Intent intentnext = new Intent(WagesPutByGDWorkersActivity.this, NewWagesSalaryDetailForBankImageActivity.class);
                            intentnext.putExtra("processId", JsonUtils.getJsonValue(entry, "processId", null));// 工资单的ID
                            intentnext.putExtra("projectId", projectId);// 工程ID
                            intentnext.putExtra("from_where_activity", CodeContants.INTENT_WAGESPUT_FROM_CREATE);
                            startActivity(intentnext);
                            finishOtherActivity();
                            finish();
                        } else if (respCode == 100001) {// 已生成工资单
                            showAlertDialogMessage(("已生成工资单 请不要重复提交"), "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finishOtherActivity();
                                    finish();
                                }
                            });
                        } else if (respCode == 1200) {// 校验重复。
                            showCustomAlertDialog("您此前已经生成了一张相同金额的工资单，可能重复。是否继续生成新的工资单？",
                                    "继续", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            upDataPayBillNet("1");
                                        }
                                    }, "取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finishOtherActivity();
                                            finish();
                                        }
                                    });
                        } else {
                            // Any other code shows the server's respMsg from entry.
                            showToastMsgShort(entry.getString("respMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * 发放工资之前  关闭其他无用页面
     */
    private void finishOtherActivity() {
        // Each static Instance is finished only when it is non-null, so screens that are not open
        // are skipped.
        if (AddWagesChoiceProListActivity.Instance != null) {// 选择项目
            AddWagesChoiceProListActivity.Instance.finish();
        }
        if (AddWagesPutTypeActivity.Instance != null) {// 工资类型
            AddWagesPutTypeActivity.Instance.finish();
        }
        if (AddWagesAccountTypeActivity.Instance != null) {// 根据施工工人生成工资
            AddWagesAccountTypeActivity.Instance.finish();
        }
        if (AddWagesAccountTypeGDActivity.Instance != null) {// 根据工头生成工资
            AddWagesAccountTypeGDActivity.Instance.finish();
        }
    }

    /**
     * 工人工资数据实体
     */
    class WagesPutByAttWorData {
        /**
         * The field names become the JSON keys sent in the submit request, so renaming one changes
         * the payload.
         */
        private String workerName;// 工人名字
        private String workerId;// 工人ID
        private String bankCardId;// 银行卡号
        /**
         * Set by the row checkbox and the select-all box, and also serialized with the row.
         */
        private boolean isCheck = false;// 是否选中
        private String projectId;// 项目ID
        /**
         * Held as text. It starts as gdPay, is overwritten by the row's pay field, and becomes "0"
         * when that field is cleared.
         */
        private String liveMoney;// 各自的生活工资
        private String attendDays;// 出勤天数

        public String getBankCardId() {
            return bankCardId;
        }

        public void setBankCardId(String bankCardId) {
            this.bankCardId = bankCardId;
        }

        public String getWorkerName() {
            return workerName;
        }

        public String getProjectId() {
            return projectId;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public String getLiveMoney() {
            return liveMoney;
        }

        public void setLiveMoney(String liveMoney) {
            this.liveMoney = liveMoney;
        }

        public void setWorkerName(String workerName) {
            this.workerName = workerName;
        }

        public String getAttendDays() {
            return attendDays;
        }

        public String getWorkerId() {
            return workerId;
        }

        public void setWorkerId(String workerId) {
            this.workerId = workerId;
        }

        public void setAttendDays(String attendDays) {
            this.attendDays = attendDays;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }
    }

    /**
     * 适配器
     */
    class MyAdapter extends BaseAdapter {
        /**
         * The activity's own list, so writes made by the row listeners are what checkData later
         * reads.
         */
        private List<WagesPutByAttWorData> list;

        public MyAdapter(List<WagesPutByAttWorData> list) {
            this.list = list;
        }

        public int getCount() {
            // A null list reports zero rows.
            return list == null ? 0 : list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            // The row position doubles as the item ID.
            return position;
        }

        /**
         * 提供列表样式
         *
         * @param position    位置
         * @param convertView 旧视图
         * @param parent      父控件
         * @return 为每个ListView的Item提供View来显示数据信息
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            WagesPutByAttWorData item = (WagesPutByAttWorData) getItem(position);
            ViewHolder holder = null;
            // Views are recycled: the holder and its two listeners are created once per inflated
            // view and then reused for whatever position it shows next.
            if (convertView == null) {
                convertView = View.inflate(WagesPutByGDWorkersActivity.this, R.layout.list_wagesputgdwor_item, null);
                holder = new ViewHolder();
                holder.tvWorkerName = (TextView) convertView.findViewById(R.id.tv_workername);
                holder.tvPay = (EditText) convertView.findViewById(R.id.tv_pay);
                holder.cBox = (CheckBox) convertView.findViewById(R.id.cb_item);// CheckBox
                holder.iv_bankcard = (ImageView) convertView.findViewById(R.id.iv_bankcard);// 标识
                // 每个条目的监听只创建一次，并记录当前位置
                holder.myOnCheckChangeListener = new MyOnCheckChangeListener();
                holder.myTextWatcherListener = new MyTextWatcherChangeListener();
                holder.tvPay.addTextChangedListener(holder.myTextWatcherListener);
                holder.cBox.setOnCheckedChangeListener(holder.myOnCheckChangeListener);
                convertView.setTag(holder);// 把holder和convertView绑定在一起
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Positions must be updated before setText and setChecked, because those calls fire
            // the listeners, which write into list.get(position). When a view reused from row 0
            // shows row 7, updating first makes setText write row 7's own amount back to row 7
            // rather than into row 0.
            holder.updataCheckPositon(position);
            holder.updataTextWatcherPositon(position);
            holder.tvWorkerName.setText(item.getWorkerName());
            holder.tvPay.setText(item.getLiveMoney());
            holder.cBox.setChecked(item.isCheck());
            // Only an exact empty string hides the bank card icon; a null bankCardId leaves it
            // visible.
            if ("".equals(item.getBankCardId())) {
                holder.iv_bankcard.setVisibility(View.GONE);
            } else {
                holder.iv_bankcard.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            public TextView tvWorkerName;// 工人名字
            public EditText tvPay;// 工人工资
            public CheckBox cBox;// 选框
            public ImageView iv_bankcard;
            public TextView tvAttendDays;// 出勤天数
            MyOnCheckChangeListener myOnCheckChangeListener;
            MyTextWatcherChangeListener myTextWatcherListener;

            public void updataCheckPositon(int position) {
                myOnCheckChangeListener.updataCheckPositon(position);
            }

            public void updataTextWatcherPositon(int position) {
                myTextWatcherListener.updataTextWatcherPositon(position);
            }
        }

        /**
         * 选框的监听
         */
        class MyOnCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
            /**
             * Reset on each bind through updataCheckPositon so one listener always targets the row
             * its view currently shows.
             */
            public int position;

            public void updataCheckPositon(int position) {
                this.position = position;
            }

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes straight into the backing list, so checkData and the select-all loop see
                // the same flag.
                list.get(position).setCheck(isChecked);
            }
        }

        /**
         * 可编辑文本框的生活工资变化监听
         */
        class MyTextWatcherChangeListener implements TextWatcher {
            /**
             * Updated on each bind before the field's text is set, for the same reason as the
             * checkbox listener.
             */
            public int position;

            public void updataTextWatcherPositon(int position) {
                this.position = position;
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A cleared field stores "0", so a worker whose amount is erased is submitted with
                // pay "0" rather than an empty value.
                if (s == null || "".equals(s.toString())) {
                    list.get(position).setLiveMoney("0");
                } else {
                    list.get(position).setLiveMoney(s.toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        }
    }
}
