/*
 * Shows the "计算标准" screen and forwards the projectName and projectId extras it received to either
 * the fixed-amount screen or the attendance-based screen, depending on which view the user taps.
 */
package com.miretor.gomeet.activity.wagesput;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.alladex.gomeet.R;

public class AddWagesAttendRuleActivity extends BaseActivity {

	private String projectName,projectId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wages_add_attend_rule);
		buildTitleBar();
		// Missing extras leave the fields null, and they are forwarded as null.
		initData();
	}
	
	private void initData() {
		Intent intent = getIntent();
		projectName=intent.getStringExtra("projectName");
		projectId=intent.getStringExtra("projectId");
	}
	
	private void initView() {
		
	}
	
	/**
	 * Bound from the layout; each branch passes both project extras along, and unlisted ids do
	 * nothing.
	 */
	public void myclick(View v){
		switch (v.getId()) {
			case R.id.tv_jisuan_gd:{
				Intent intent=new Intent(AddWagesAttendRuleActivity.this,AddWagesAccountTypeGDActivity.class);
				intent.putExtra("projectName", projectName);
				intent.putExtra("projectId", projectId);
				startActivity(intent);
				break;
			}
			case R.id.tv_jisuan_kq:{
				Intent intentkq=new Intent(AddWagesAttendRuleActivity.this,AddWagesAccountTypeKQActivity.class);
				intentkq.putExtra("projectName", projectName);
				intentkq.putExtra("projectId", projectId);
				startActivity(intentkq);
				break;
			}
		}
	}
	
	@Override
	protected void onResume() {

		super.onResume();
	}
	
	private void buildTitleBar() {
		TextView tv_title = (TextView) findViewById(R.id.center_view);
		tv_title.setText("计算标准");
		View iv_options=findViewById(R.id.right_view);
		iv_options.setVisibility(View.INVISIBLE);
	}

}
