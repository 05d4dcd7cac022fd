/*
 * Runs a two-step phone number change for the logged-in user, with isVerOld holding which step is
 * active. In step one the current number arrives in the mphone extra and is locked, and the user
 * requests a code and submits it for verification. When the server answers respCode "1", doNext
 * clears both fields, unlocks the phone box and sets isVerOld, so the same send and submit buttons
 * then call the new-number code and change endpoints, and a second success closes the page. Every
 * request picks a company/ or subcontractor/ path prefix from isCompany, which initView sets once
 * from the User role.
 */
package com.miretor.gomeet.naturalregist;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.MsgResult;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.CheckUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.view.TimeButton;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自然人-身份验证页
 */
public class IdentityValidateNaturalActivity extends BaseActivity {
    private String roleId;
    private EditText etPhone;
    private EditText etVerCode;
    private TextView tvBtnEdit;
    private TextView tvPhoneName;
    private TimeButton mSendBtn;

    private boolean isVerOld = false;    //标记是否进入修改手机号的第二步（true表示进行第二步）
    /**
     * True when the stored role equals CodeContants.RODEID_COMPANY; it chooses the company/ rather
     * than subcontractor/ prefix for every request and does not change after initView.
     */
    private boolean isCompany = false;

    /**
     * When clicked, this handler checks the number with all spaces removed, shows a loading dialog
     * and posts the number to subcontractor/forget/getVerCode, which is always the subcontractor
     * path whatever the role.
     */
    private View.OnClickListener mSendListener = new View.OnClickListener() {
        // Kept on the listener so that onPreExecute and onPostExecute, which both run on the UI
        // thread, work on the same dialog.
        private MyLoadingDialog mDialog;

        @Override
        public void onClick(View v) {
            if (CheckUtils.checkMobileNumber(etPhone.getText().toString().replace(" ", ""))) {
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                        mDialog = new MyLoadingDialog(IdentityValidateNaturalActivity.this);
                        mDialog.setTitle("请稍等");
                        mDialog.setMessage("正在获取数据");
                        mDialog.show();
                    }

                    @Override
                    protected String doInBackground(Void... params) {
                        try {
                            Map<String, String> map = new HashMap<String, String>();
                            String phone = etPhone.getText().toString().replace(" ", "");
                            map.put("phone", phone);
                            return WebUtil.doPost("subcontractor/forget/getVerCode", map);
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
                        // The dialog is dismissed before the result is checked, so it closes on
                        // failure too.
                        mDialog.dismiss();
                        if (result == null) {
                            Toast.makeText(IdentityValidateNaturalActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                        } else {
                            new MsgResult();
                            try {
                                JSONObject jo = new JSONObject(result);
                                // The server reports success as the string "1" in respCode; any
                                // other value carries its message in entry.respMsg.
                                if (jo.getString("respCode").equals("1")) {
                                    Toast.makeText(IdentityValidateNaturalActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                                    // The countdown starts only after the server confirms the
                                    // send.
                                    mSendBtn.startTiming();
                                } else {
                                    String msg = jo.getJSONObject("entry").getString("respMsg");
                                    Toast.makeText(IdentityValidateNaturalActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A malformed or differently shaped reply ends here and shows
                                // nothing to the user.
                                e.printStackTrace();
                            }
                        }
                    }
                }.execute();
            } else {
                Toast.makeText(IdentityValidateNaturalActivity.this, "您填写的手机号码有问题，请检查", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_regedit_identityvalidate_natural);
        buildTitleBar();
        initView();
    }

    private void buildTitleBar() {
        TextView tvCenterView = (TextView) findViewById(R.id.center_view);
        tvCenterView.setText("修改手机号");

        View rightView = findViewById(R.id.right_view);
        rightView.setVisibility(View.GONE);
    }

    private void initView() {
        roleId = User.getInstance().getRoleId();    //角色Id，公司为2
        if (CodeContants.RODEID_COMPANY.equals(roleId)) {
            isCompany = true;
        }

        etPhone = (EditText) findViewById(R.id.ce_contractPhone);
        // Step one starts from the number passed in the mphone extra and locks the field, so only
        // that number can be verified first.
        etPhone.setText(getIntent().getStringExtra("mphone"));
        etPhone.setEnabled(false);
        etVerCode = (EditText) findViewById(R.id.et_verCode);
        tvPhoneName = (TextView) findViewById(R.id.tv_phone_name);

        mSendBtn = (TimeButton) findViewById(R.id.tb_send_btn);
    }

    /**
     * Layout click handler that dispatches on view id: the submit text runs doNext and the timer
     * button runs getVerCode; any other id does nothing.
     */
    public void myclick(View v) {
        switch (v.getId()) {

            case R.id.tv_submit://下一步
                doNext();
                break;
            case R.id.tb_send_btn: //获取验证码
                getVerCode();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerCode() {
        // The format check runs on the text with every space removed, while the request below
        // sends it only trimmed, so inner spaces are posted as typed.
        if (CheckUtils.checkMobileNumber(etPhone.getText().toString().replace(" ", ""))) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected String doInBackground(Void... params) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("phone", etPhone.getText().toString().trim());
                    try {
                        // The endpoint is chosen by step first, then by role: for example,
                        // isVerOld true with a company role gives
                        // company/updatePhone/getNewVerCode, while step one for a subcontractor
                        // gives subcontractor/updatePhone/getVerCode.
                        if (isVerOld) {
                            return isCompany ? WebUtil.doPost("company/updatePhone/getNewVerCode", map) : WebUtil.doPost("subcontractor/updatePhone/getNewVerCode", map);
                        } else {
                            return isCompany ? WebUtil.doPost("company/updatePhone/getVerCode", map) : WebUtil.doPost("subcontractor/updatePhone/getVerCode", map);
                        }
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Reached only after a network exception; onPostExecute treats null as a
                    // network failure.
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (result == null) {
                        Toast.makeText(IdentityValidateNaturalActivity.this, "网络有问题，请检查", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            JSONObject jo = new JSONObject(result);
                            if (jo.getString("respCode").equals("1")) {
                                Toast.makeText(IdentityValidateNaturalActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                                // Because the countdown starts only on respCode "1", a refused
                                // send leaves the button ready to retry.
                                mSendBtn.startTiming();
                            } else {
                                String msg = jo.getJSONObject("entry").getString("respMsg");
                                Toast.makeText(IdentityValidateNaturalActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute();
        } else {
            Toast.makeText(this, "您填写的手机号码有问题，请检查", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提交本页面
     */
    private void doNext() {
        // Submits the phone and code with no local check, so an empty code is still posted and any
        // rejection shows the server's respMsg.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("phone", etPhone.getText().toString().trim());
                map.put("code", etVerCode.getText().toString().trim());
                try {
                    if (isVerOld) {
                        // In step two, changePhoneV1 receives the new number with its code; in
                        // step one, verifyCode checks the old number. For example, a subcontractor
                        // in step one posts to subcontractor/updatePhone/verifyCode.
                        return isCompany ? WebUtil.doPost("company/updatePhone/changePhoneV1", map) : WebUtil.doPost("subcontractor/updatePhone/changePhoneV1", map);
                    } else {
                        return isCompany ? WebUtil.doPost("company/updatePhone/verifyCode", map) : WebUtil.doPost("subcontractor/updatePhone/verifyCode", map);
                    }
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
                if (result == null) {
                    Toast.makeText(IdentityValidateNaturalActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jo = new JSONObject(result);
                        if (jo.getString("respCode").equals("1")) {
                            // isVerOld is changed only in this callback below, so here it still
                            // matches the endpoint that doInBackground used.
                            if (isVerOld) {
                                Toast.makeText(IdentityValidateNaturalActivity.this, "新手机号修改成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(IdentityValidateNaturalActivity.this, "旧手机号验证成功", Toast.LENGTH_SHORT).show();

                                mSendBtn.initBtn();

                                etPhone.setHint("请输入新手机号");
                                etPhone.setText("");
                                etVerCode.setText("");

                                // Unlocking the field and setting isVerOld last switches both
                                // buttons to the step-two endpoints, so the next submit success
                                // closes the page instead of reaching this branch again.
                                etPhone.setEnabled(true);
                                isVerOld = true;
                            }
                        } else {
                            String msg = jo.getJSONObject("entry").getString("respMsg");
                            Toast.makeText(IdentityValidateNaturalActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }
}
