/*
 * Shows which email address the user must go and verify, taken from the email extra set by the
 * edit screen, and closes when submit is tapped.
 */
package com.miretor.gomeet.activity.mine;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.alladex.gomeet.R;

/**
 * 通知邮箱成功
 */
public class EmailSuccessActivity extends BaseActivity{
	private TextView tv_message;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mine_emailsuccess);
		initView();
		initData();
	}
	private void initView() {
		tv_message = (TextView) findViewById(R.id.tv_message);
	}
	private void initData() {
		// Html.fromHtml lets the address appear in the highlight color inside the sentence.
		tv_message.setText(Html.fromHtml("请前往<font color=\"#FFB512\">"+getIntent().getStringExtra("email")+"</font>验证您的邮箱"));
	}
	public void myclick(View v){
		switch (v.getId()) {
		case R.id.tv_submit:
			finish();
			break;

		default:
			break;
		}
	}
}
