/*
 * Runs a two-stage phone number change: the user first proves control of the current number, then
 * enters and confirms a new one. Both the send-code button and the submit button reach the server
 * through background tasks posting to WebUtil.doPost, with the endpoint picked from two flags.
 * isCompany, fixed in initView from the user's role, chooses the company or subcontractor path.
 * isVerOld, false until the old number's code is accepted, chooses old-number or new-number
 * endpoints. A successful first-stage submit clears the form, unlocks the phone field and flips
 * isVerOld. A successful second-stage submit closes the screen.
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
 * 手机号 验证
 *
 */
public class PhoneValidateNaturalActivity extends BaseActivity {
    private EditText etPhone, etVerCode;
    private TimeButton mSendBtn;
    private TextView tvPhoneName, tvBtnEdit;

    /**
     * 旧手机号是否已验证，默认为false
     */
    private boolean isVerOld = false;
    /**
     * Set once in initView from the current user's role id; selects the "company/..." endpoints
     * when true and the "subcontractor/..." endpoints otherwise.
     */
    private boolean isCompany = false;
    private String roleId;


    /**
     * setContentView must run before buildTitleBar and initView, because both look up views in
     * this layout with findViewById and would get null otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_regedit_phonevalidate_natural);
        buildTitleBar();
        initView();
    }

    /**
     * 创建头部
     */
    private void buildTitleBar() {
        ((TextView) findViewById(R.id.center_view)).setText("修改手机号");
        // Hides the title bar's right-hand view, since this screen has no action for it.
        findViewById(R.id.right_view).setVisibility(View.GONE);
    }

    /**
     * 初始化视图控件
     */
    private void initView() {
        // The role is read once here, so a role change while this screen is open does not switch
        // endpoints.
        roleId = User.getInstance().getRoleId();
        // equals is called on the constant, so a null role id simply counts as not a company and
        // falls through to the subcontractor endpoints.
        if (CodeContants.RODEID_COMPANY.equals(roleId)) {
            isCompany = true;
        }
        etPhone = (EditText) findViewById(R.id.ce_contractPhone);
        // The first stage works on the number passed in the "mphone" extra; the field is disabled
        // so that number cannot be edited until it has been verified.
        etPhone.setText(getIntent().getStringExtra("mphone"));
        etPhone.setEnabled(false);
        etVerCode = (EditText) findViewById(R.id.et_verCode);
        tvPhoneName = (TextView) findViewById(R.id.tv_phone_name);
        mSendBtn = (TimeButton) findViewById(R.id.tb_send_btn);
    }

    /**
     * Dispatches clicks by view id: the submit view runs doNext and the timer button runs
     * getVerCode; any other id is ignored.
     */
    public void myclick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                doNext();
                break;
            case R.id.tb_send_btn:
                getVerCode();
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerCode() {
        // The number is checked with all spaces removed; if the check fails only a toast is shown
        // and no request is made.
        if (CheckUtils.checkMobileNumber(etPhone.getText().toString().replace(" ", ""))) {
            // 手机号格式校验通过后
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
                        String url = "";
                        // Endpoint table: before the old number is verified the code goes to
                        // ".../updatePhone/getVerCode", afterwards to
                        // ".../updatePhone/getNewVerCode". For example, a subcontractor who has
                        // passed stage one posts to "subcontractor/updatePhone/getNewVerCode".
                        if (isVerOld) {
                            if (isCompany) {
                                // 修改手机号——获取新手机号验证码
                                url = "company/updatePhone/getNewVerCode";
                            } else {
                                url = "subcontractor/updatePhone/getNewVerCode";
                            }
                        } else {
                            if (isCompany) {
                                // 修改手机号——获取旧手机号验证码
                                url = "company/updatePhone/getVerCode";
                            } else {
                                url = "subcontractor/updatePhone/getVerCode";
                            }
                        }
                        // Returns the raw response text; either caught exception leaves the method
                        // returning null, which onPostExecute reports as a network problem.
                        return WebUtil.doPost(url, map);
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
                    // Runs on the UI thread after the request; null means the request itself
                    // failed, not that the server refused it.
                    if (result == null) {
                        Toast.makeText(PhoneValidateNaturalActivity.this, "网络有问题，请检查", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        try {
                            JSONObject jo = new JSONObject(result);
                            // A respCode of "1" means the code was sent; any other value shows the
                            // server's message from entry.respMsg. If either field is absent,
                            // getString throws JSONException, which is only printed, so the user
                            // sees no feedback.
                            if (jo.getString("respCode").equals("1")) {
                                Toast.makeText(PhoneValidateNaturalActivity.this, "发送成功", Toast.LENGTH_SHORT)
                                        .show();
                                // Starts the send button's countdown only after the server
                                // confirms sending, so a failed send leaves the button ready for
                                // another try.
                                mSendBtn.startTiming();
                            } else {
                                String msg = jo.getJSONObject("entry").getString("respMsg");
                                Toast.makeText(PhoneValidateNaturalActivity.this, msg, Toast.LENGTH_SHORT)
                                        .show();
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
     * 手机号验证——下一步
     */
    private void doNext() {
        // Submits the entered number and code with no local check; the server decides whether the
        // code is valid.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("phone", etPhone.getText().toString().trim());
                // The code is trimmed, while the phone value is taken from the field as it is at
                // submit time, which in stage two is the newly typed number.
                map.put("code", etVerCode.getText().toString().trim());
                try {
                    String url = "";
                    // Before the old number is verified the pair goes to
                    // ".../updatePhone/verifyCode"; afterwards it goes to
                    // ".../updatePhone/changePhoneV1", which completes the change.
                    if (isVerOld) {
                        if (isCompany) {
                            // 修改手机号-校验新手机号验证码
                            url = "company/updatePhone/changePhoneV1";
                        } else {
                            url = "subcontractor/updatePhone/changePhoneV1";
                        }
                    } else {
                        if (isCompany) {
                            // 修改手机号-校验旧手机号验证码
                            url = "company/updatePhone/verifyCode";
                        } else {
                            url = "subcontractor/updatePhone/verifyCode";
                        }
                    }
                    return WebUtil.doPost(url, map);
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
                // A null result means the post failed with an I/O or protocol error and no server
                // reply was received.
                if (result == null) {
                    Toast.makeText(PhoneValidateNaturalActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        JSONObject jo = new JSONObject(result);
                        if (jo.getString("respCode").equals("1")) {
                            // Stage two succeeded: the new number is accepted, so the activity
                            // closes.
                            if (isVerOld) {
                                Toast.makeText(PhoneValidateNaturalActivity.this, "新手机号修改成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(PhoneValidateNaturalActivity.this, "旧手机号验证成功", Toast.LENGTH_SHORT)
                                        .show();
                                // Resets the timer button so a code for the new number can be
                                // requested at once instead of waiting out the old countdown.
                                mSendBtn.initBtn();
                                etPhone.setHint("请输入新手机号");
                                // Clearing both fields and enabling the phone field prepares the
                                // same inputs for the new number; the hint replaces the cleared
                                // text.
                                etPhone.setText("");
                                etVerCode.setText("");
                                etPhone.setEnabled(true);
                                // Flipped last, after the form is reset; from here on getVerCode
                                // and doNext both use the new-number endpoints, and nothing in
                                // this activity sets it back to false.
                                isVerOld = true;
                            }
                        } else {
                            String msg = jo.getJSONObject("entry").getString("respMsg");
                            Toast.makeText(PhoneValidateNaturalActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();

    }

    private View.OnClickListener mSendListener = new View.OnClickListener() {
        private MyLoadingDialog mDialog;

        @Override
        public void onClick(View v) {
            if (CheckUtils.checkMobileNumber(etPhone.getText().toString().replace(" ",
                    ""))) {
                new AsyncTask<Void, Void, String>() {

                    @Override
                    protected void onPreExecute() {
                        mDialog = new MyLoadingDialog(PhoneValidateNaturalActivity.this);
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
                        mDialog.dismiss();
                        if (result == null) {
                            Toast.makeText(PhoneValidateNaturalActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                        } else {

                            MsgResult msg = new MsgResult();
                            try {
                                JSONObject jo = new JSONObject(result);
                                if (jo.getString("respCode").equals("1")) {
                                    Toast.makeText(PhoneValidateNaturalActivity.this, "发送成功", Toast.LENGTH_SHORT)
                                            .show();
                                    mSendBtn.startTiming();
                                } else {
                                    String respMsg = jo.getJSONObject("entry").getString("respMsg");
                                    Toast.makeText(PhoneValidateNaturalActivity.this, respMsg, Toast.LENGTH_SHORT)
                                            .show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                }.execute();
            } else {
                Toast.makeText(PhoneValidateNaturalActivity.this, "您填写的手机号码有问题，请检查",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };
}
