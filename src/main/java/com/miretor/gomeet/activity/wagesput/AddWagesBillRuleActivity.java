/*
 * Shows the "规则说明" screen. Depending on the tapped view, it forwards the projectName and projectId
 * it received to the fixed-amount or attendance-based screen, or it opens another copy of itself.
 */
package com.miretor.gomeet.activity.wagesput;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.alladex.gomeet.R;

public class AddWagesBillRuleActivity extends BaseActivity {

	private String projectName,projectId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wages_add_bill_rule);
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
	
	public void myclick(View v){
		switch (v.getId()) {
			case R.id.tv_rule:{
				// Starts a new instance of this same activity with no extras, so projectName and
				// projectId are null in that instance.
				Intent intentrule=new Intent(AddWagesBillRuleActivity.this,AddWagesBillRuleActivity.class);
				startActivity(intentrule);
				break;
			}
			case R.id.tv_jisuan_gd:{
				Intent intent=new Intent(AddWagesBillRuleActivity.this,AddWagesAccountTypeGDActivity.class);
				// Both project extras are forwarded so the amount screen can pass them on to its
				// worker screen.
				intent.putExtra("projectName", projectName);
				intent.putExtra("projectId", projectId);
				startActivity(intent);
				break;
			}
			case R.id.tv_jisuan_kq:{
				Intent intentkq=new Intent(AddWagesBillRuleActivity.this,AddWagesAccountTypeKQActivity.class);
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
		tv_title.setText("规则说明");
		View iv_options=findViewById(R.id.right_view);
		iv_options.setVisibility(View.INVISIBLE);
	}

}
