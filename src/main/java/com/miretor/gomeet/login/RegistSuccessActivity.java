/*
 * Shows the registration success screen; its know button opens LoginActivity and finishes this
 * page so Back does not return to it.
 */
package com.miretor.gomeet.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.miretor.gomeet.base.BaseActivity;
import com.alladex.gomeet.R;

/**
 * 用户注册成功页面
 */
public class RegistSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_regist_success);
    }
    public void know(View v)
    {
        startActivity(new Intent(RegistSuccessActivity.this, LoginActivity.class));
        finish();
    }
}
