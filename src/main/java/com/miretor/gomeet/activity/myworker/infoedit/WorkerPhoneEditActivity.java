/*
 * Edits a worker's mobile number. The current number is prefilled from the "phone" extra. A submit
 * click checks the number with CheckUtils.checkMobileNumber before posting workerId and the new
 * number to worker/updateWorkerPhone in an AsyncTask. The activity finishes when the server
 * reports response code 1 and otherwise shows the server's message.
 */
package com.miretor.gomeet.activity.myworker.infoedit;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.CheckUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkerPhoneEditActivity extends BaseActivity {
    /**
     * 手机号
     **/
    private EditText tvPhone;
    /**
     * 编辑按钮
     **/
    private TextView tvBtnEdit;
    /**
     * 工人的ID
     **/
    private String workerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_worker_phone_edit);

        buildTitleBar();
        initView();
    }

    private void buildTitleBar() {
        TextView centerTv = (TextView) findViewById(R.id.center_view);
        centerTv.setText("修改手机");
        findViewById(R.id.right_view).setVisibility(View.GONE);
    }

    private void initView() {
        // workerId is read here together with the view, so it is set before any click can start an
        // update. The field keeps its layout text if the phone extra is null or empty.
        workerId = getIntent().getStringExtra("workerId");
        tvPhone = (EditText) findViewById(R.id.activity_worker_phone);
        if (getIntent().getStringExtra("phone") != null && !"".equals(getIntent().getStringExtra("phone"))) {
            tvPhone.setText(getIntent().getStringExtra("phone"));
        }

    }

    /**
     * Every click routed here submits, whichever view was clicked, since there is no id switch.
     */
    public void myclick(View v) {
        updatePhone();
    }


    private void updatePhone() {
        // The trimmed number is validated here, but the background step reads the field again, so
        // the value sent is whatever the field holds when doInBackground runs.
        final String mPhone = tvPhone.getText().toString().trim();
        if (!CheckUtils.checkMobileNumber(mPhone)) {
            showToastMsgShort("手机号码有问题，请检查");
        } else {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected String doInBackground(Void... params) {

                    // Unlike the bank card update, the values go as flat form keys rather than as
                    // one JSON string.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("workerId", workerId);
                    map.put("workerPhone", tvPhone.getText().toString().trim());
                    try {
                        return WebUtil.doPost("worker/updateWorkerPhone", map);
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    System.out.println("工人修改手机" + result);
                    super.onPostExecute(result);
                    // A null result means doPost threw, and it is reported as a network error.
                    if (result == null) {
                        showToastMsgShort("网络异常，请检查网络");

                    } else {
                        try {
                            JSONObject jsonObj = new JSONObject(result);
                            int respCode = getRespCode(jsonObj);

                            JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                            // A code of 1 shows a success toast and closes the screen. Otherwise
                            // the message comes from entry.respMsg. A body that is not valid JSON
                            // only logs the exception.
                            if (respCode == 1) {
                                showToastMsgShort("工人手机号码修改成功");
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

}
