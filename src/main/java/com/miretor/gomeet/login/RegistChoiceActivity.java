/*
 * Lets the user pick one of two registration types: each choice stores a different regflagbywho
 * value ("01" or "02") on one intent to PhoneRegistActivity, opens it and closes this page, and a
 * third handler only closes the page.
 */
package com.miretor.gomeet.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.miretor.gomeet.base.BaseActivity;
import com.alladex.gomeet.R;

/**
 * 用户注册身份选择页面
 */
public class RegistChoiceActivity extends BaseActivity {
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_regist_choice);
        // Built once here, so the two button handlers depend on onCreate having run and only add
        // the flag before starting it.
        intent = new Intent(RegistChoiceActivity.this, PhoneRegistActivity.class);
    }

    public void next_people(View v)
    {

        intent.putExtra("regflagbywho", "01");
        startActivity(intent);
        finish();
    }

    public void next_boss(View v)
    {

        intent.putExtra("regflagbywho", "02");
        startActivity(intent);
        finish();
    }

    public void myclick(View v)
    {
        finish();
    }
}
