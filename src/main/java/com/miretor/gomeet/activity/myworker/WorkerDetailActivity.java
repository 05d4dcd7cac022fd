/*
 * Shows one worker's server record and lets the user edit fields, appoint or remove a team leader,
 * and remove the worker, with a popup menu leading to attendance, work-sheet, salary and cash
 * screens. onCreate builds the title bar, binds the views and their click handlers, then creates
 * the popup and reads the worker id from the launching intent. onResume then calls loadData each
 * time the screen is shown, so values changed in the edit screens reappear on return. Each network
 * action is an AsyncTask: doInBackground posts a parameter map through WebUtil.doPost and returns
 * the raw reply, or null on an IO failure, and onPostExecute on the UI thread parses respCode and
 * updates views or starts another screen. The shared state is mWorkId plus the worker object built
 * by loadData, and most handlers check them first and show a network-error toast when either is
 * missing.
 */
package com.miretor.gomeet.activity.myworker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.miretor.gomeet.BitmapTransformation.GlideCircleTransform;
import com.miretor.gomeet.activity.MyTitlePopup;
import com.miretor.gomeet.activity.home.WorkerPayBillForHomeActivity;
import com.miretor.gomeet.activity.myworker.infoedit.WorkerBankCardEditActivity;
import com.miretor.gomeet.activity.myworker.infoedit.WorkerPhoneEditActivity;
import com.miretor.gomeet.activity.workcomfirm.AddComfBillActivity;
import com.miretor.gomeet.activity.workcomfirm.WorkerPayBillActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.ActionItem;
import com.miretor.gomeet.domain.Worker;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description 工人详情界面
 */
public class WorkerDetailActivity extends BaseActivity {

    /**
     * Display fields filled by loadData from the workerInfo object of the reply; the edit rows
     * read their current text back as the starting value for the edit screens.
     */
    private TextView mName;
    private TextView mIdeNum;
    private TextView mCCName;
    private TextView mCCBranchName;
    private TextView mCCNum;
    private TextView mPhone;
    private TextView mteamleaderName;
    private TextView mcontract;
    private TextView mSex;
    private TextView mAge;
    private TextView mId;
    private TextView mminor;
    private TextView mworkerjobtype;
    /**
     * Taken from the "workerId" intent extra in initData and sent as the workerId parameter by
     * every request here except relieveLeader; when it is null or empty, most handlers stop and
     * show a network-error toast.
     */
    private String mWorkId;
    private TextView mRemoveHead;
    /**
     * Replaced with a new object by each successful loadData and null until the first one
     * succeeds, which the menu, leader-toggle and member handlers check; relieveLeader and
     * distruteLeader change its leader flag in place rather than reloading.
     */
    private Worker worker;
    private RelativeLayout rel_jobworkType;
    private TextView mMember;
    private ImageView iv_leader;
    private RelativeLayout rel_workerPhone;
    private RelativeLayout rel_bloodtype;
    private TextView mworkerBloodtype;
    /**
     * Created in initData, which onCreate runs before any click can be dispatched, so the
     * title-bar listener never sees it unset.
     */
    private MyTitlePopup titlePopup;
    private LinearLayout rel_editCardInfo;
    /**
     * Round avatar, loaded only when the worker's publicTreasuryStatus is "02"; otherwise it shows
     * the not-verified drawable.
     */
    private ImageView head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_worker_detail);
        // buildTitleBar only attaches a listener that shows titlePopup; the popup itself is
        // created two calls later by initData.
        buildTitleBar();
        initView();
        // initData also sets mWorkId, which has to happen here because onResume, the next
        // lifecycle step, starts loadData and sends that id.
        initData();
    }


    /**
     * Sets the fixed title "人员明细" (staff details) and makes the right-hand view open the action
     * popup anchored to the tapped view.
     */
    private void buildTitleBar() {
        TextView title = (TextView) findViewById(R.id.center_view);
        title.setText("人员明细");
        findViewById(R.id.right_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titlePopup.show(v);
            }
        });
    }

    private void initData() {
        // The order of the five addAction calls fixes the position values handled by the switch
        // below: 0 attendance, 1 work-sheet signing, 2 salary, 3 cash-payment signing, 4 worker
        // exit; reordering them requires changing the cases too.
        titlePopup = new MyTitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titlePopup.addAction(new ActionItem(this, "查出勤", R.drawable.mm_title_btn_attend_normal_new));
        titlePopup.addAction(new ActionItem(this, "记工单签字", R.drawable.mm_title_btn_salrycomf_normal_new));
        titlePopup.addAction(new ActionItem(this, "查工资", R.drawable.mm_title_btn_moneyquery_normal_new));
        titlePopup.addAction(new ActionItem(this, "发现金签字", R.drawable.mm_title_btn_putmaycomf_normal_new));
        titlePopup.addAction(new ActionItem(this, "工人退场", R.drawable.mm_title_btn_fireworker_normal_new));
        titlePopup.setItemOnClickListener(new MyTitlePopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                switch (position) {
                // 查出勤
                case 0:
                    // Both the id and the loaded worker are required here because the attendance
                    // screen also receives the worker's name.
                    if (!TextUtils.isEmpty(mWorkId) && worker != null) {
                        Intent intent = new Intent(WorkerDetailActivity.this, WorkerAttendCalenDarActivity.class);
                        intent.putExtra("workerId", mWorkId);
                        intent.putExtra("name", worker.getName());
                        startActivity(intent);
                    } else {
                        Toast.makeText(WorkerDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // 记工单
                case 1:

                    // No local guard: the request goes out at once, and its handler shows the
                    // network-error toast when worker is still null.
                    queryHasWorkerPayBill();
                    break;
                // 查工资
                case 2:
                    if (!TextUtils.isEmpty(mWorkId) && worker != null) {
                        Intent intent = new Intent();
                        intent.setClass(WorkerDetailActivity.this, WorkerSalaryActivity.class);
                        intent.putExtra("name", worker.getName());
                        intent.putExtra("workerId", mWorkId);
                        startActivity(intent);
                    } else {
                        Toast.makeText(WorkerDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // 发现金
                case 3:
                    // Only the id is checked because the cash screen receives nothing but the id.
                    if (!TextUtils.isEmpty(mWorkId)) {
                        checkStartWorkerPayBillForHomeActivity();
                    } else {
                        Toast.makeText(WorkerDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // 退场
                case 4:
                    if (!TextUtils.isEmpty(mWorkId) && worker != null) {
                        // A leader flag of "1" goes through dialogHeader, which posts isTeamLeader
                        // "1"; any other value goes through dialogMember, which posts "0". The two
                        // dialogs show the same text and differ only in that value.
                        if (worker.getIsTeamLeader().equals("1")) {
                            dialogHeader();
                        } else {
                            dialogMember();
                        }
                    } else {
                        Toast.makeText(WorkerDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
                }
            }
        });
        // Read last in initData, but still before any request, since loadData first runs from
        // onResume.
        mWorkId = getIntent().getStringExtra("workerId");
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and again after every return from a child screen, so each resume
        // shows a loading dialog and rebuilds worker from a fresh reply.
        super.onResume();
        loadData();
    }

    /**
     * Binds every view and wires the edit rows, the leader toggle and the member list; handlers
     * only read mWorkId and worker when tapped, so it does not matter that those are set later.
     */
    private void initView() {

        rel_jobworkType = (RelativeLayout) findViewById(R.id.workerdetail_rel_workjobtype);
        rel_bloodtype = (RelativeLayout) findViewById(R.id.workerdetail_rel_bloodtype);
        rel_workerPhone = (RelativeLayout) findViewById(R.id.workerdetail_rel_workphone);
        rel_editCardInfo = (LinearLayout) findViewById(R.id.rel_edit_cccardinfo);
        head = (ImageView) findViewById(R.id.iv_head);
        mworkerjobtype = (TextView) findViewById(R.id.tv_workerdetail_jobtype);
        mteamleaderName = (TextView) findViewById(R.id.et_det_teamleadername);
        mcontract = (TextView) findViewById(R.id.et_det_contract);
        iv_leader = (ImageView) findViewById(R.id.iv_leader);
        mworkerBloodtype = (TextView) findViewById(R.id.tv_workerdetail_bloodtype);
        mRemoveHead = (TextView) findViewById(R.id.tv_det_remove_head);
        mMember = (TextView) findViewById(R.id.tv_det_member);
        mAge = (TextView) findViewById(R.id.tv_det_age);
        mName = (TextView) findViewById(R.id.et_det_name);
        mIdeNum = (TextView) findViewById(R.id.et_det_idenum);
        mId = (TextView) findViewById(R.id.et_det_ccid);
        mCCName = (TextView) findViewById(R.id.et_det_ccname);
        mCCBranchName = (TextView) findViewById(R.id.et_det_ccbranchName);
        mCCNum = (TextView) findViewById(R.id.et_det_ccnum);
        mminor = (TextView) findViewById(R.id.et_det_minor);
        mSex = (TextView) findViewById(R.id.et_det_sex);
        mPhone = (TextView) findViewById(R.id.et_det_phone);
        // Each edit row needs only mWorkId and passes the currently displayed, trimmed text as the
        // initial value; before loadData succeeds that text is whatever the layout shows.
        rel_jobworkType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mWorkId)) {
                    Intent intent = new Intent(WorkerDetailActivity.this, WorkerJobTypeEditActivity.class);
                    intent.putExtra("workerId", mWorkId);
                    intent.putExtra("jobType", mworkerjobtype.getText().toString().trim());
                    startActivity(intent);
                } else {
                    Toast.makeText(WorkerDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            }

        });
        rel_bloodtype.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mWorkId)) {
                    Intent intent = new Intent(WorkerDetailActivity.this, WorkerBloodTypeEditActivity.class);
                    intent.putExtra("workerId", mWorkId);
                    intent.putExtra("blood", mworkerBloodtype.getText().toString().trim());
                    startActivity(intent);
                } else {
                    Toast.makeText(WorkerDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
        rel_workerPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mWorkId)) {
                    Intent intent = new Intent(WorkerDetailActivity.this, WorkerPhoneEditActivity.class);
                    intent.putExtra("phone", mPhone.getText().toString().trim());
                    intent.putExtra("workerId", mWorkId);
                    startActivity(intent);
                } else {
                    Toast.makeText(WorkerDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The bank-card screen gets three values at once: bank name, branch name and card number,
        // all read from the displayed text.
        rel_editCardInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mWorkId)) {
                    Intent intent = new Intent();
                    intent.setClass(WorkerDetailActivity.this, WorkerBankCardEditActivity.class);
                    intent.putExtra("workerId", mWorkId);
                    intent.putExtra("ccname", mCCName.getText().toString().trim());
                    intent.putExtra("branchname", mCCBranchName.getText().toString().trim());
                    intent.putExtra("ccnum", mCCNum.getText().toString().trim());
                    startActivity(intent);
                } else {
                    Toast.makeText(WorkerDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mRemoveHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appointing a leader happens at once without confirmation, while removing the
                // appointment first asks through dialogLeader.
                if (!TextUtils.isEmpty(mWorkId) && worker != null) {
                    if (!worker.getIsTeamLeader().equals("1")) {
                        distruteLeader();
                    } else {
                        dialogLeader();
                    }
                } else {
                    Toast.makeText(WorkerDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only worker is checked, because the member list is keyed by the server's
                // workerId instead of mWorkId.
                if (worker == null) {
                    showToastMsgShort("网络异常");
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(WorkerDetailActivity.this, MemberActivity.class);
                intent.putExtra("teamLeaderId", worker.getWorkerId());
                intent.putExtra("name", worker.getName());
                startActivity(intent);
            }
        });
    }

    /**
     * Removes the worker; leader is posted as isTeamLeader. On respCode "1" the activity finishes,
     * because this detail no longer applies; "899" shows a parameter-error toast, any other code
     * shows nothing, and a parse error is only logged.
     */
    protected void relieveContract(final String leader) {
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(WorkerDetailActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在刷新数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("workerId", mWorkId);
                    map.put("isTeamLeader", leader);
                    return WebUtil.doPost("worker/relieveContract", map);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A null return is how the two caught exceptions reach onPostExecute, which then
                // shows the check-your-network toast.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The dialog is dismissed before any branch, so it closes whether the request
                // failed, parsed or threw while parsing.
                mDialog.dismiss();
                if (result == null) {
                    Toast.makeText(WorkerDetailActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // respCode is read as text here, whereas loadData uses getInt; org.json's
                        // getString returns the text of a numeric value, so a reply of respCode 1
                        // still matches "1".
                        String respCode = jsonObject.getString("respCode");
                        if (respCode.equals("1")) {
                            Toast.makeText(WorkerDetailActivity.this, "解除成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (respCode.equals("899")) {
                            Toast.makeText(WorkerDetailActivity.this, "参数异常", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    // 解除组长任命
    protected void relieveLeader() {
        // Posts the worker's server id as teamLeaderId. This is reached only through dialogLeader
        // after the toggle handler has checked that worker is non-null.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(WorkerDetailActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在刷新数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("teamLeaderId", worker.getWorkerId());
                    return WebUtil.doPost("worker/team/relieveLeader", map);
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
                if (result == null) {
                    Toast.makeText(WorkerDetailActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String respCode = jsonObject.getString("respCode");
                        if (respCode.equals("1")) {
                            Toast.makeText(WorkerDetailActivity.this, "解除成功", Toast.LENGTH_SHORT).show();
                            // The leader flag is set to "0" locally and the layout redrawn, rather
                            // than running another loadData round-trip.
                            worker.setIsTeamLeader("0");
                            reDraw();
                        } else if (respCode.equals("899")) {
                            Toast.makeText(WorkerDetailActivity.this, "参数异常", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    // 任命组长
    protected void distruteLeader() {
        // Posts mWorkId to appoint this worker as team leader; on respCode "1" it sets the local
        // flag to "1" and redraws, following the same reply pattern as relieveLeader.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(WorkerDetailActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在刷新数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("workerId", mWorkId);
                    return WebUtil.doPost("worker/team/distributeLeader", map);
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
                if (result == null) {
                    Toast.makeText(WorkerDetailActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String respCode = jsonObject.getString("respCode");
                        if (respCode.equals("1")) {
                            Toast.makeText(WorkerDetailActivity.this, "任命成功", Toast.LENGTH_SHORT).show();
                            worker.setIsTeamLeader("1");
                            reDraw();
                        } else if (respCode.equals("899")) {
                            Toast.makeText(WorkerDetailActivity.this, "参数异常", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * Switches the leader-dependent views after a local flag change, using worker.isTeamLeader():
     * a leader shows the member link and badge and offers "解除组长任命" (remove appointment); a
     * non-leader hides those and offers "任命组长" (appoint).
     */
    private void reDraw() {
        if (!worker.isTeamLeader()) {
            mMember.setVisibility(View.INVISIBLE);
            mteamleaderName.setVisibility(View.VISIBLE);
            // Unlike the matching block in loadData, this also overwrites the team-leader line
            // with the "none" placeholder, since no fresh teamLeaderName has been fetched.
            mteamleaderName.setText("组长:暂无");
            iv_leader.setVisibility(View.INVISIBLE);
            mRemoveHead.setText("任命组长");
        } else {
            mteamleaderName.setVisibility(View.INVISIBLE);
            mMember.setVisibility(View.VISIBLE);
            iv_leader.setVisibility(View.VISIBLE);
            mRemoveHead.setText("解除组长任命");
        }
    }

    private void loadData() {
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(WorkerDetailActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在刷新数据");
                // Only this task makes its dialog ignore outside touches, so the screen stays
                // blocked until the detail arrives.
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("workerId", mWorkId);
                    return WebUtil.doPost("worker/queryWorkerDetail", map);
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
                // Prints the raw reply to standard output under the label "工人详情" (worker details).
                System.out.println("工人详情" + result);
                if (result == null) {
                    Toast.makeText(WorkerDetailActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        // getInt throws when respCode is missing or not numeric; the catch below
                        // then leaves every view unchanged.
                        int respCode = jsonObj.getInt("respCode");
                        // entry is read before respCode is tested, so a reply without entry also
                        // ends in the catch, even when respCode is not 1.
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            JSONObject jsObj = jsonObj1.getJSONObject("workerInfo");
                            String name = jsObj.getString("name");
                            String sex = jsObj.getString("sex");
                            // Optional fields default to "" because isNull is true both for a
                            // missing key and for an explicit JSON null.
                            String phone = "";
                            if (!jsObj.isNull("workerPhone")) {
                                phone = jsObj.getString("workerPhone");
                            }
                            String idNumber = "";
                            if (!jsObj.isNull("idNumber")) {
                                idNumber = jsObj.getString("idNumber");
                            }
                            String midnum = "";
                            if (!jsObj.isNull("id")) {
                                midnum = jsObj.getString("id");
                            }
                            jsObj.getString("age");
                            String age = "";
                            if (!jsObj.isNull("age")) {
                                age = jsObj.getString("age");
                            }
                            String bankName = "";
                            if (!jsObj.isNull("bankName")) {
                                bankName = jsObj.getString("bankName");

                            }
                            String bankCardid = "";
                            if (!jsObj.isNull("bankCardid")) {
                                bankCardid = jsObj.getString("bankCardid");

                            }
                            // These four are read with getString and no null test, so a missing
                            // key throws and aborts the whole update, leaving the previous view
                            // contents in place.
                            String isTeamLeader = jsObj.getString("isTeamLeader");
                            String workerState = jsObj.getString("workerState");
                            String teamLeaderId = jsObj.getString("teamLeaderId");
                            String image = jsObj.getString("idimage");
                            String minor = "";
                            if (!jsObj.isNull("minor")) {
                                minor = jsObj.getString("minor");
                            }
                            String jobtype = "";
                            if (!jsObj.isNull("jobtype")) {
                                jobtype = jsObj.getString("jobtype");
                            }
                            String bloodtype = "";
                            if (!jsObj.isNull("bloodType")) {
                                bloodtype = jsObj.getString("bloodType");
                            }
                            worker = new Worker();
                            // getString returns the text "null" for a JSON null, so that text is
                            // treated like an empty value and gives an empty head image; any other
                            // value is appended to the fixed image base address.
                            if (image == null || "".equals(image) || "null".equals(image)) {
                                worker.setHeadImage("");
                            } else {
                                worker.setHeadImage("https://pics.example/" + image);
                            }

                            // A new Worker replaces the old one, so later handlers see only this
                            // reply's values; minor, jobtype and bloodtype go to the views only
                            // and are not stored on it.
                            worker.setWorkerId(jsObj.getString("workerId"));
                            worker.setName(name);
                            worker.setSex(sex);
                            worker.setPhone(phone);
                            worker.setIdNumber(idNumber);
                            worker.setAge(age);
                            worker.setBankName(bankName);
                            worker.setBankCardid(bankCardid);
                            worker.setWorkerState(workerState);
                            worker.setIsTeamLeader(isTeamLeader);
                            worker.setTeamLeaderId(teamLeaderId);

                            String headImg = worker.getHeadImage();
                            mAge.setText(worker.getAge());
                            mName.setText(worker.getName());
                            mIdeNum.setText(worker.getIdNumber());
                            mCCName.setText(worker.getBankName());
                            mCCNum.setText(worker.getBankCardid());
                            mPhone.setText(worker.getPhone());
                            mworkerjobtype.setText(jobtype);
                            mworkerBloodtype.setText(bloodtype);
                            // The team-leader and manager lines pass "暂无" (none) as the default
                            // argument to JsonUtils.getJsonValue, while the branch name passes
                            // null.
                            mteamleaderName.setText("组长：" + JsonUtils.getJsonValue(jsObj, "teamLeaderName", "暂无"));
                            mcontract.setText("项目经理：" + JsonUtils.getJsonValue(jsObj, "subName", "暂无"));
                            mCCBranchName.setText(JsonUtils.getJsonValue(jsObj, "branchName", null));
                            mminor.setText(minor);
                            mId.setText(midnum);
                            // Only "1" shows male; any other value, including an empty string,
                            // shows female.
                            if (worker.getSex().equals("1")) {
                                mSex.setText("男");
                            } else {
                                mSex.setText("女");
                            }
                            // Same visibility rules as reDraw, except that the team-leader text
                            // set just above is kept.
                            if (!worker.isTeamLeader()) {
                                mMember.setVisibility(View.INVISIBLE);
                                mteamleaderName.setVisibility(View.VISIBLE);
                                iv_leader.setVisibility(View.INVISIBLE);
                                mRemoveHead.setText("任命组长");
                            } else {
                                mteamleaderName.setVisibility(View.INVISIBLE);
                                mMember.setVisibility(View.VISIBLE);
                                iv_leader.setVisibility(View.VISIBLE);
                                mRemoveHead.setText("解除组长任命");
                            }
                            // "01" is passed as the default, so only an explicit "02" loads the
                            // avatar. With "02" and an empty head image, the view keeps whatever
                            // it showed before.
                            String publicTreasuryStatus = JsonUtils.getJsonValue(jsObj, "publicTreasuryStatus", "01");
                            // 工人验证状态为 02 时才显示头像
                            if ("02".equals(publicTreasuryStatus)) {
                                if (headImg != null && !"".equals(headImg)) {
                                    // Glide loads the image asynchronously and applies
                                    // GlideCircleTransform before drawing it into head.
                                    Glide.with(WorkerDetailActivity.this).load(headImg)
                                            .transform(new GlideCircleTransform(WorkerDetailActivity.this))
                                            .into(head);
                                }
                            } else {
                                head.setImageResource(R.drawable.worker_no_valiate_fang);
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
     * Confirms removal of the leader appointment; the message warns that the leader's workers are
     * moved under the subcontractor. Only the positive button calls relieveLeader, and both
     * buttons dismiss the dialog first.
     */
    private void dialogLeader() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("解除组长任命后，原管辖工人会自动划分至分包商下。是否还要继续解除任命？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        relieveLeader();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Confirms the exit of a worker who is a team leader and, on OK, calls relieveContract with
     * "1".
     */
    private void dialogHeader() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("是否确认工人退场？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                relieveContract("1");
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Confirms the exit of an ordinary worker and, on OK, calls relieveContract with "0".
     */
    private void dialogMember() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("是否确认工人退场？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                relieveContract("0");
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Chooses the work-sheet screen from the server's list of unconfirmed workload sheets:
     * respCode 1 with a non-empty result opens WorkerPayBillActivity; respCode 1 with an empty
     * array, or respCode 102002, opens AddComfBillActivity; any other code shows respMsg. For
     * example, result [] gives len 0 and opens the add screen.
     */
    public void queryHasWorkerPayBill() {
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("workerId", mWorkId);
                try {
                    return WebUtil.doPost("workload/queryUnWorkloadBWorkerIdV1", map);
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
                System.out.println("查询待工人确认工资单" + result);
                // worker is checked here because both target screens receive worker.getName(); a
                // null worker counts as a network failure.
                if (result == null || worker == null) {
                    Toast.makeText(WorkerDetailActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = jsonObj.getInt("respCode");
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        // respMsg is read from entry before the code is tested, so a reply missing
                        // it ends in the catch even when respCode is 1.
                        String respMsg = jsonObj1.getString("respMsg");
                        if (respCode == 1) {
                            JSONArray jsonArray = jsonObj1.getJSONArray("result");
                            int len = jsonArray.length();
                            if (len > 0) {
                                Intent intent = new Intent(WorkerDetailActivity.this, WorkerPayBillActivity.class);
                                // Both targets receive the id under the key "mWorkId", not the
                                // "workerId" key used by the other screens started here.
                                intent.putExtra("mWorkId", mWorkId);
                                intent.putExtra("workername", worker.getName());
                                startActivity(intent);
                            } else {
                                Intent intentAddBill = new Intent(WorkerDetailActivity.this, AddComfBillActivity.class);
                                intentAddBill.putExtra("mWorkId", mWorkId);
                                intentAddBill.putExtra("workername", worker.getName());
                                startActivity(intentAddBill);
                            }
                        } else if (respCode == 102002) {
                            Intent intentAddBill = new Intent(WorkerDetailActivity.this, AddComfBillActivity.class);
                            intentAddBill.putExtra("mWorkId", mWorkId);
                            intentAddBill.putExtra("workername", worker.getName());
                            startActivity(intentAddBill);
                        } else {
                            Toast.makeText(WorkerDetailActivity.this, respMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * 
     * @description 调转到发现金界面
     */
    public void checkStartWorkerPayBillForHomeActivity() {
        // Asks the server for this worker's unconfirmed salary sheets: respCode 1 with a non-empty
        // result opens WorkerPayBillForHomeActivity with only the id; respCode 1 with an empty
        // array shows "暂无工人发放工资单" (no pay sheets for the worker); any other code shows the
        // server's respMsg.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("workerId", mWorkId);
                try {
                    return WebUtil.doPost("payoff/subcontr/detail/payment/unConfirmSalayWorkerUnStatisticsV2", map);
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
                // This log uses the same label as queryHasWorkerPayBill, so the two replies cannot
                // be told apart by label alone.
                System.out.println("查询待工人确认工资单" + result);
                if (result == null) {
                    Toast.makeText(WorkerDetailActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = jsonObj.getInt("respCode");
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        // As in queryHasWorkerPayBill, entry and respMsg must both be present for
                        // any branch to run; otherwise the JSONException is only logged and
                        // nothing is shown.
                        String respMsg = jsonObj1.getString("respMsg");
                        if (respCode == 1) {
                            JSONArray jsonArray = jsonObj1.getJSONArray("result");
                            int len = jsonArray.length();
                            if (len > 0) {
                                Intent intent = new Intent();
                                intent.setClass(WorkerDetailActivity.this, WorkerPayBillForHomeActivity.class);
                                intent.putExtra("mWorkId", mWorkId);
                                startActivity(intent);
                            } else {
                                Toast.makeText(WorkerDetailActivity.this, "暂无工人发放工资单", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else {
                            Toast.makeText(WorkerDetailActivity.this, respMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

}
