/*
 * Completes registration by collecting a name and a password entered twice, creating the account,
 * then logging straight in. doNext validates with avalidate and posts to subcontractor/registerHG,
 * and only on respCode "1" does it chain doLogin, which posts the same phone and a Base64 form of
 * the password to subcontractor/loginV4. A successful login fills the User singleton, saves the
 * credentials through LoginServer2, marks the session as logged in, and replaces any running
 * MainActivityByContra with a new one.
 */
package com.miretor.gomeet.naturalregist;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.miretor.gomeet.activity.MainActivityByContra;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.service.LoginServer2;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.SavedSharedPreferences;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自然人-密码设置页
 */
public class PassWordSettingNaturalActivity extends BaseActivity {
    private String roleId;
    private EditText etName;
    private EditText etPassword;
    private EditText etPasswordAgain;
    private CheckBox cbEyesPassword;
    private CheckBox cbEyesPasswordAgain;
    /**
     * Phone number from the phone intent extra: it is sent as contractPhone on register and as
     * username on login, and it is saved as the account name.
     */
    private String phone;

    private boolean isCompany = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_regedit_passwordsetting_natural);
        buildTitleBar();
        initView();
        initListener();
    }

    private void buildTitleBar() {
        TextView tvCenterView = (TextView) findViewById(R.id.center_view);
        tvCenterView.setText("项目经理注册");

        View rightView = findViewById(R.id.right_view);
        rightView.setVisibility(View.INVISIBLE);
    }

    /**
     * Each eye checkbox toggles only its own field: checked shows the text plainly, and unchecked
     * masks it again.
     */
    private void initListener() {
        cbEyesPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        cbEyesPasswordAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etPasswordAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPasswordAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    /**
     * Reads the phone extra and sets isCompany from the stored role before looking up the views.
     */
    private void initView() {
        phone = getIntent().getStringExtra("phone");

        roleId = User.getInstance().getRoleId();    //角色Id，公司为2
        if (CodeContants.RODEID_COMPANY.equals(roleId)) {
            isCompany = true;
        }

        etName = (EditText) findViewById(R.id.ce_name);
        etPassword = (EditText) findViewById(R.id.et_password);
        etPasswordAgain = (EditText) findViewById(R.id.et_password_again);
        cbEyesPassword = (CheckBox) findViewById(R.id.cb_eyes_password);
        cbEyesPasswordAgain = (CheckBox) findViewById(R.id.cb_eyes_password_again);
    }

    /**
     * Only the submit view is handled; any other id does nothing.
     */
    public void myclick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:    //注册并登录
                doNext();
                break;
        }
    }

    private void getVerCode() {

    }

    /**
     * 验证用户输入
     */
    private boolean avalidate() {
        // Checks run in order and stop at the first failure, so only one toast shows. All
        // comparisons use trimmed text: for example, name "A", password " abc " and repeat "abc"
        // pass, since both passwords trim to "abc".
        boolean valid = false;
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            showToastMsgShort("请输入姓名");
        } else if (TextUtils.isEmpty(etPassword.getText().toString().trim())) {
            showToastMsgShort("请输入密码");
        } else if (TextUtils.isEmpty(etPasswordAgain.getText().toString().trim())) {
            showToastMsgShort("请输入密码");
        } else if (!etPasswordAgain.getText().toString().trim().equals(etPassword.getText().toString().trim())) {
            showToastMsgShort("两次密码不一致");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * 提交本页面
     */
    private void doNext() {
        // Nothing is sent unless avalidate passes, and its toast has already told the user why.
        if (avalidate()) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected String doInBackground(Void... params) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("contractPhone", phone);
                    map.put("contractName", etName.getText().toString().trim());
                    // The trimmed password is sent on register, and login later encodes the same
                    // trimmed value, so both requests use one password.
                    map.put("password", etPassword.getText().toString().trim());
                    try {
                        // Registration is posted through WebUtil.doLogin; a
                        // ClientProtocolException or IOException returns null, which is shown as a
                        // network failure.
                        return WebUtil.doLogin("subcontractor/registerHG", map);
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
                    System.out.println("注册后的" + result);
                    if (result == null) {
                        showToastMsgShort("请求失败，请检查网络");
                    } else {
                        try {
                            JSONObject jo = new JSONObject(result);
                            String respCode = jo.getString("respCode");
                            // entry is read before respCode is tested, so a reply without entry
                            // throws here and skips both doLogin and the error toast.
                            JSONObject entry = jo.getJSONObject("entry");

                            if (respCode.equals("1")) {
                                // Login runs only after a confirmed registration and reuses the
                                // phone and password just entered.
                                doLogin();
                            } else {
                                showToastMsgShort(jo.getJSONObject("entry").getString("respMsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * 登录
     */
    private void doLogin() {
        new AsyncTask<Void, Void, String>() {
            // Kept on the task so the UI-thread callbacks share one dialog; it is dismissed first
            // in onPostExecute, so it closes whatever the outcome.
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                mDialog = new MyLoadingDialog(PassWordSettingNaturalActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在提交数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                String s = null;
                try {
                    Map<String, String> map = new HashMap<String, String>();

                    map.put("username", phone);

                    // Base64.DEFAULT adds line breaks, so, for example, "abc" is sent as "YWJj"
                    // followed by a newline.
                    String enToStr = Base64.encodeToString(etPassword.getText().toString().trim().getBytes(), Base64.DEFAULT);
                    map.put("password", enToStr);
                    // The role, device code "2" and device model are fixed login fields, and the
                    // role sent is always the contractor constant.
                    map.put("roleId", CodeContants.RODEID_CONTRACTOR);
                    map.put("device", "2");
                    map.put("deviceId", Build.MODEL);

                    s = WebUtil.doLoginByToken("subcontractor/loginV4", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                mDialog.dismiss();
                if (result == null) {
                    showToastMsgShort("登录失败，请重试");
                } else {
                    try {
                        JSONObject jo = new JSONObject(result);
                        String respCode = jo.getString("respCode");
                        JSONObject entry = jo.getJSONObject("entry");
                        // respMsg is read before the code is checked, so a success reply that
                        // lacks entry.respMsg throws here and the user is never logged in.
                        String respMsg = entry.getString("respMsg");

                        if (respCode.equals("1")) {
                            //登录成功后，进行的操作
                            String userId = entry.getString("userId");
                            // The same roleId lookup, with the contractor constant passed as
                            // default, feeds both saveUserInfo and the User singleton, so the
                            // stored and in-memory roles match.
                            saveUserInfo(JsonUtils.getJsonValue(entry, "roleId", CodeContants.RODEID_CONTRACTOR));
                            User.getInstance().setRoleId(JsonUtils.getJsonValue(entry, "roleId", CodeContants.RODEID_CONTRACTOR));
                            User.getInstance().setLoginType(CodeContants.LOGIN_TYPE_LOGIN);
                            User.getInstance().setSubcontractorid(userId);
                            User.getInstance().setToken(JsonUtils.getJsonValue(entry, "token", null));
                            User.getInstance().setSubcontractoridOfChild(JsonUtils.getJsonValue(entry, "subcontractorId", null));
                            User.getInstance().setBindid(JsonUtils.getJsonValue(entry, "bindId", null));
                            //--------------------存贮账户信息
                            SavedSharedPreferences.getInstance().setLogin(true);
                            // Any existing main screen instance is finished first, so only the one
                            // started next remains.
                            if (MainActivityByContra.instance != null) {
                                MainActivityByContra.instance.finish();
                            }
                            startActivity(new Intent(PassWordSettingNaturalActivity.this, MainActivityByContra.class));
                            finish();
                        } else {
                            showToastMsgShort(respMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }.execute();
    }

    /**
     * Saves the phone as the name and the password field text untrimmed, whereas both requests
     * sent the trimmed value.
     */
    private void saveUserInfo(String roleId) {
        LoginServer2 ls = new LoginServer2();
        String name = phone;
        String password = etPassword.getText().toString();

        ls.saveUserInfo(this, name, password, roleId, true);
    }
}
