/*
 * Shows a titled explanation screen, storing the projectName and projectId extras from its intent
 * in fields. A tap on tv_rule opens another instance of this same activity.
 */
package com.miretor.gomeet.activity.myworker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.alladex.gomeet.R;

public class MyWorkerNoRuleActivity extends BaseActivity {

	private String projectName;
	private String projectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_worker_no_rule);
		buildTitleBar();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		projectName = intent.getStringExtra("projectName");
		projectId = intent.getStringExtra("projectId");
		
	}

	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.tv_rule:
			// This intent carries no extras, so the new instance reads null for both projectName
			// and projectId.
			Intent intentrule = new Intent(MyWorkerNoRuleActivity.this, MyWorkerNoRuleActivity.class);
			startActivity(intentrule);
			break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("验证说明");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void initView() {
	}
}
