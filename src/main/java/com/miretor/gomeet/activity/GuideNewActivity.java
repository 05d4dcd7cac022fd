package com.miretor.gomeet.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 登录入口：选择身份后登录
 */
public class GuideNewActivity extends Activity {

	// The guide on screen, so that a new one (on a -99 answer) can finish the old one.
	public static GuideNewActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
}
