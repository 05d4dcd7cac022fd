/*
 * Shows the details of one worker whose id arrives as the "workerId" intent extra. loadData posts
 * that id to the server on a background thread. Back on the main thread, it copies the returned
 * "workerQR" object into a Worker and into the screen's text views and head image. The load runs
 * from initData during onCreate and again from every onResume, so the first display sends two
 * requests, each with its own loading dialog. Missing optional fields show as empty text.
 */
package com.miretor.gomeet.activity.myworker;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.miretor.gomeet.BitmapTransformation.GlideCircleTransform;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.Worker;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanShowWorkerDetailActivity extends BaseActivity {

    private ImageView head;
    private TextView mName;
    private TextView mSex;
    private TextView mIdeNum;
    private TextView mId;
    private TextView mCCName;
    private TextView mCCNum;
    private TextView mPhone;
    private TextView mminor;
    private TextView mbranchName;
    /**
     * Worker id taken from the intent, read once in onCreate and reused by every reload.
     */
    private String mWorkId;
    private TextView mteamleaderName;
    private TextView mcontract;
    /**
     * Rebuilt from scratch on each successful load.
     */
    private Worker worker;
    private TextView mworkerjobtype;
    private TextView mworkerBloodtype;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_scanshowworker_detail);
        // Views must be looked up before initData, because initData starts the load that writes
        // into them.
        buildTitleBar();
        initView();
        initData();
    }

    private void buildTitleBar() {
        ((TextView) findViewById(R.id.center_view)).setText("人员明细");
        findViewById(R.id.right_view).setVisibility(View.GONE);
    }

    private void initData() {
        mWorkId = getIntent().getStringExtra("workerId");
        loadData();
    }
    @Override
    protected void onResume() {
        // Reloads each time the screen returns to the foreground, so data changed while it was
        // hidden is fetched again. On first start this load follows the one begun in onCreate.
        super.onResume();
        loadData();
    }

    private void initView() {
        head=(ImageView)findViewById(R.id.iv_head);
        mteamleaderName = (TextView) this.findViewById(R.id.et_det_teamleadername);
        mbranchName = (TextView) this.findViewById(R.id.et_det_branchName);
        mcontract = (TextView) this.findViewById(R.id.et_det_contract);
        mworkerjobtype= (TextView) findViewById(R.id.tv_workerdetail_jobtype);
        mworkerBloodtype= (TextView) findViewById(R.id.tv_workerdetail_bloodtype);
        mName = (TextView) this.findViewById(R.id.et_det_name);
        mSex = (TextView) this.findViewById(R.id.et_det_sex);
        mIdeNum = (TextView) this.findViewById(R.id.et_det_idenum);
        mId = (TextView) this.findViewById(R.id.et_det_ccid);
        mCCName = (TextView) this.findViewById(R.id.et_det_ccname);
        mCCNum = (TextView) this.findViewById(R.id.et_det_ccnum);
        mminor = (TextView) this.findViewById(R.id.et_det_minor);
        mPhone = (TextView) this.findViewById(R.id.et_det_phone);
    }

    private void loadData() {
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(ScanShowWorkerDetailActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在刷新数据");
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                // Any exception from the post leaves this null, and onPostExecute shows that as a
                // network error toast.
                String json = null;
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("workerId", mWorkId);
                    json = WebUtil.doPost("worker/workerQRByWorkerId", map);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return json;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // A screen the user has left, or the old one of a rotation, gets no image: Glide refuses
                // a destroyed activity, and dismissing a dialog whose window is gone throws.
                if (isFinishing() || Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
                    return;
                }
                mDialog.dismiss();

                System.out.println(result);
                if (result == null) {
                    Toast.makeText(ScanShowWorkerDetailActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // 通过json串创建json对象
                        JSONObject jsonObj = new JSONObject(result);
                        // getInt throws if respCode is missing or not a number. The catch below
                        // only prints the trace, so the views keep their previous values.
                        int respCode = jsonObj.getInt("respCode");
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        // Any code other than 1 is dropped without a toast and without changing
                        // the views.
                        if (respCode == 1) {
                            JSONObject jsObj = jsonObj1.getJSONObject("workerQR");
                            String name = jsObj.getString("name");
                            String sex = jsObj.getString("sex");
                            String phone;
                            // Optional fields are checked with isNull first, because getString on
                            // a JSON null returns the text "null" instead of failing. Such fields
                            // fall back to an empty string.
                            if (!jsObj.isNull("phone")) {
                                phone = jsObj.getString("phone");
                            } else {
                                phone = "";
                            }
                            String idNumber;
                            if (!jsObj.isNull("idNumber")) {
                                idNumber = jsObj.getString("idNumber");
                            } else {
                                idNumber = "";
                            }
                            String midnum;
                            if (!jsObj.isNull("id")) {
                                midnum = jsObj.getString("id");
                            } else {
                                midnum = "";
                            }
                            String branchName;
                            if (!jsObj.isNull("branchName")) {
                                branchName = jsObj.getString("branchName");
                            } else {
                                branchName = "";
                            }
                            String age;
                            if (!jsObj.isNull("age")) {
                                age = jsObj.getString("age");
                            } else {
                                age = "";
                            }
                            String bankName;
                            if (!jsObj.isNull("bankName")) {
                                bankName = jsObj.getString("bankName");
                            } else {
                                bankName = "";
                            }

                            String bankCardid;
                            if (!jsObj.isNull("bankCardid")) {
                                bankCardid = jsObj.getString("bankCardid");
                            } else {
                                bankCardid = "";
                            }

                            // These fields, and workerId below, are read without a null check. An
                            // absent key makes getString throw, which abandons the whole update
                            // and leaves earlier values on screen. A JSON null arrives as the text
                            // "null".
                            String isTeamLeader = jsObj.getString("isTeamLeader");
                            String workerState = jsObj.getString("workerState");
                            String teamLeaderId = jsObj.getString("teamLeaderId");
                            String image = jsObj.getString("idimage");
                            String minor;
                            String jobtype;
                            String bloodtype;
                            if (!jsObj.isNull("minor")) {
                                minor = jsObj.getString("minor");
                            } else {
                                minor = "";
                            }
                            if (!jsObj.isNull("jobtype")) {
                                jobtype = jsObj.getString("jobtype");
                            } else {
                                jobtype = "";
                            }
                            if (!jsObj.isNull("bloodType")) {
                                bloodtype = jsObj.getString("bloodType");
                            } else {
                                bloodtype = "";
                            }
                            worker = new Worker();
                            // The "null" text test catches an idimage that was a JSON null. Only a
                            // real image name is appended to the fixed image base address;
                            // anything else stores an empty head image.
                            if (image != null && !"".equals(image) && !"null".equals(image)) {
                                worker.setHeadImage(new StringBuilder().append(
                                        "https://images.example/").append(
                                        image).toString());
                            } else {
                                worker.setHeadImage("");
                            }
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

                            // Only some fields pass through the Worker object. Job type, blood
                            // type, minor, id and branch go straight from the parsed strings to
                            // their views.
                            mName.setText(worker.getName());
                            mIdeNum.setText(worker.getIdNumber());
                            mCCName.setText(worker.getBankName());
                            mCCNum.setText(worker.getBankCardid());
                            mPhone.setText(worker.getPhone());
                            mworkerjobtype.setText(jobtype);
                            mworkerBloodtype.setText(bloodtype);
                            mminor
                                    .setText(minor);
                            //证件号
                            mId.setText(midnum);
                            mbranchName.setText(branchName);
                            // The third argument of getJsonValue is the fallback text, so a worker
                            // without a team leader or manager shows the label followed by that
                            // fallback.
                            mteamleaderName.setText("组长：" + JsonUtils.getJsonValue(jsObj, "teamLeaderName", "暂无"));

                            mcontract.setText("项目经理：" + JsonUtils.getJsonValue(jsObj, "subName", "暂无"));
                            // Only the exact text "1" gives the male label. Any other value,
                            // including an empty one or "null", shows the female label.
                            if (worker.getSex().equals("1")) {
                                mSex.setText("男");
                            } else {
                                mSex.setText("女");
                            }
                            // The team-leader line is shown only when isTeamLeader() returns
                            // false. INVISIBLE keeps its space in the layout, so the rows below
                            // don't shift.
                            if (!worker.isTeamLeader()) {
                                mteamleaderName.setVisibility(View.VISIBLE);
                            } else {
                                mteamleaderName.setVisibility(View.INVISIBLE);
                            }

                            //金库头像展示逻辑
                            String publicTreasuryStatus = JsonUtils.getJsonValue(jsObj, "publicTreasuryStatus", "01");
                            // The head image is loaded only when the status is "02", with "01" as
                            // the fallback when the key is absent. Every other status shows a
                            // fixed placeholder. With status "02" but no image name, the view
                            // keeps whatever it showed before.
                            if ("02".equals(publicTreasuryStatus)) {
                                String header = worker.getHeadImage();
                                if (header != null && !"".equals(header)) {
                                    // Glide fetches the image in the background and crops it to a
                                    // circle before setting it on the ImageView. The
                                    // activity-state check at the top keeps this from running on a
                                    // destroyed activity.
                                    Glide.with(ScanShowWorkerDetailActivity.this)
                                            .load(header)
                                            .transform(new GlideCircleTransform(ScanShowWorkerDetailActivity.this))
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
}
