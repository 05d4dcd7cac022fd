/*
 * Adds a direct family member for a worker. The user types a name and phone number and picks a
 * relation in ChoiceFamilyRelativesActivity, then loadData validates the input and posts it to
 * worker/family/addFamily. The relation comes back through onActivityResult both as a code, kept
 * in the relation field for sending, and as a label shown in tv_relation. While the request runs,
 * a loading dialog is shown and the submit view is made unclickable. Both are restored on the UI
 * thread when the request ends.
 */
package com.miretor.gomeet.activity.myworker.workerotherinfo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.CheckUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 添加直属家属
 */
public class AddFamilyRelativesActivty extends BaseActivity {
    private TextView tv_submit, tv_relation;// 提交，添加家属与工人的关系选项
    private EditText et_name, et_phone;// 姓名，电话号码
    /**
     * relation holds the relation code as a string, for example "2" for the third list entry. It
     * stays empty until a choice is returned, and an empty value blocks submission.
     */
    private String workerId = "", relation = "";// 工人的id，与工人的关系

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_family_relatives);
        buildTitleBar();
        initView();
        initData();

    }

    private void initData() {
        // Overwrites the "" default, and becomes null if the extra is missing.
        workerId = getIntent().getStringExtra("workerId");
    }

    private void initView() {
        et_name = (EditText) findViewById(R.id.et_name);
        tv_relation = (TextView) findViewById(R.id.tv_relation);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_phone = (EditText) findViewById(R.id.et_phone);
    }

    private void buildTitleBar() {
        TextView centerTv = (TextView) findViewById(R.id.center_view);
        centerTv.setText("信息详情");
        findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
    }

    /***
     * 提交操作
     */
    protected void loadData() {
        // Checks run in the order name, relation, phone present, phone format. The first failure
        // shows its toast and nothing is sent. The relation check needs both the label and the
        // stored code to be non-empty.
        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            showToastMsgShort("请输入姓名");
        } else if (TextUtils.isEmpty(tv_relation.getText().toString().trim())
                || TextUtils.isEmpty(relation)) {
            showToastMsgShort("请选择与工人的关系");
        } else if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
            showToastMsgShort("请输入电话");
        } else if (!CheckUtils.checkMobileNumber(et_phone.getText().toString()
                .trim())) {
            showToastMsgShort("输入的电话格式有问题");
        } else {
            new AsyncTask<Void, Void, String>() {

                private MyLoadingDialog mDialog;

                protected void onPreExecute() {
                    super.onPreExecute();
                    // The dialog is created per task and held by the task, so onPostExecute
                    // dismisses the same instance it showed.
                    mDialog = new MyLoadingDialog(
                            AddFamilyRelativesActivty.this);
                    mDialog.setTitle("请稍等");
                    mDialog.setMessage("正在刷新数据");
                    mDialog.show();

                    // Blocks repeated taps on submit while this request is in flight.
                    // onPostExecute re-enables it whatever the result.
                    tv_submit.setClickable(false);

                }

                @Override
                protected String doInBackground(Void... params) {
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        Map<String, String> mapTemp = new HashMap<String, String>();
                        mapTemp.put("workerId", workerId);
                        mapTemp.put("relation", relation);
                        mapTemp.put("familyName", et_name.getText().toString()
                                .trim());
                        mapTemp.put("telephone", et_phone.getText().toString()
                                .trim());
                        // Gson serializes the four values into one string, which is sent under the
                        // form key "json".
                        Gson gson = new Gson();
                        map.put("json", gson.toJson(mapTemp));
                        return WebUtil
                                .doPost("worker/family/addFamily", map);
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
                    // Restored before the result is examined, so a null or unparsable response
                    // still leaves the form usable.
                    tv_submit.setClickable(true);
                    mDialog.dismiss();
                    if (result == null) {
                        showToastMsgShort("网络异常，请检查网络");
                    } else {
                        try {
                            JSONObject jo = new JSONObject(result);
                            int respCode = getRespCode(jo);
                            JSONObject jsonObj1 = jo.getJSONObject("entry");
                            // On code 1 the screen closes with no toast. Other codes show
                            // entry.respMsg.
                            if (respCode == 1) {
                                finish();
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
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Takes only a result code 2 for request code 1, which is what
        // ChoiceFamilyRelativesActivity sets on a pick. getIntExtra defaults to -1, so a missing
        // code would be stored as "-1".
        if (resultCode == 2 && requestCode == 1) {
            relation = "" + data.getIntExtra("relationInt", -1);
            tv_relation.setText(data.getStringExtra("relationStr"));

        }
    }

    /**
     * Submit runs loadData, and the relation label opens the chooser with request code 1.
     */
    public void myclick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                loadData();
                break;
            case R.id.tv_relation:
                startActivityForResult(new Intent(this,
                        ChoiceFamilyRelativesActivity.class), 1);
                break;

            default:
                break;
        }

    }
}
