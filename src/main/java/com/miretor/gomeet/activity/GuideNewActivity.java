package com.miretor.gomeet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.miretor.gomeet.global.CodeContants;
import com.miretor.gomeet.login.LoginNewActivity;
import com.miretor.gomeet.login.RegistChoiceActivity;
import com.alladex.gomeet.R;

/**
 * 登录入口：选择身份后登录
 */
public class GuideNewActivity extends Activity {

	// The guide on screen, so that a new one (on a -99 answer) can finish the old one.
	public static GuideNewActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_new);
		instance = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A new guide sets instance in onCreate before the old one's onDestroy runs, so only the
		// current guide clears it.
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * Clicks on ids not listed here are ignored.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_company:		//企业登录
			toLogin(CodeContants.RODEID_COMPANY);
			break;
		case R.id.btn_login_contractor:	//班组长登录
			toLogin(CodeContants.RODEID_CONTRACTOR);
			break;
		case R.id.btn_login_child:		//子账号登录
			toLogin(CodeContants.RODEID_CONTRACTOR_CHILD);
			break;
		case R.id.btn_regist:			//注册
			startActivity(new Intent(this, RegistChoiceActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * LoginNewActivity reads the role as the extra "rodeId".
	 */
	private void toLogin(String roleId) {
		Intent intent = new Intent(this, LoginNewActivity.class);
		// The key spelling must match what LoginNewActivity reads.
		intent.putExtra("rodeId", roleId);
		startActivity(intent);
	}
}
