/*
 * Entry screen for living-expense advances. It reads projectName and projectId from the launching
 * Intent, and its layout-bound myclick handler forwards both to either the fixed-amount screen or
 * the attendance-based screen, depending on which view was tapped.
 */
package com.miretor.gomeet.activity.wagesput;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.alladex.gomeet.R;

public class AddWagesAccountTypeActivity extends BaseActivity {

	/**
	 * Points at the most recently created instance; it is set in onCreate.
	 */
	public static AddWagesAccountTypeActivity Instance=null;
	private String projectName,projectId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wages_add_account_type);

		Instance=this;
		buildTitleBar();
		// Either extra may be null when the caller omits it; the value is forwarded unchanged to
		// the next screen.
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
	 * Public with a single View parameter so the layout's onClick attribute can bind to it; view
	 * ids not listed here are ignored.
	 */
	public void myclick(View v){
		switch (v.getId()) {
			case R.id.tv_jisuan_gd:{
				Intent intent=new Intent(AddWagesAccountTypeActivity.this,AddWagesAccountTypeGDActivity.class);
				intent.putExtra("projectName", projectName);
				intent.putExtra("projectId", projectId);
				startActivity(intent);
				break;
			}
			case R.id.tv_jisuan_kq:{
				Intent intentkq=new Intent(AddWagesAccountTypeActivity.this,AddWagesAccountTypeKQActivity.class);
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
		tv_title.setText("预支生活费");
		View iv_options=findViewById(R.id.right_view);
		iv_options.setVisibility(View.INVISIBLE);
	}

}
