/*
 * Collects a fixed payment amount for a project. Once the amount validates, it opens
 * WagesPutByGDWorkersActivity with the project name and id passed through from the launching
 * Intent, plus the amount as the "gdPay" extra.
 */
package com.miretor.gomeet.activity.wagesput;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.base.BaseActivity;
import com.alladex.gomeet.R;

public class AddWagesAccountTypeGDActivity extends BaseActivity {
	public static AddWagesAccountTypeGDActivity Instance=null;
	private String projectName,projectId;
	private EditText et_pay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wages_add_account_type_gd);

		Instance=this;
		buildTitleBar();
		initData();
		// initView must run before any click is handled, because validate and myclick read et_pay.
		initView();
	
	}
	
	private void initData() {
		Intent intent = getIntent();
		projectName=intent.getStringExtra("projectName");
		projectId=intent.getStringExtra("projectId");
	}
	
	public void myclick(View v){
		switch (v.getId()) {
			case R.id.tv_submit:{
				// validate shows its own toast on failure, so a failed check here simply leaves
				// the user on this screen.
				if(validate()==true){
					Intent intent=new Intent(AddWagesAccountTypeGDActivity.this,WagesPutByGDWorkersActivity.class);
					intent.putExtra("projectName", projectName);
					intent.putExtra("projectId", projectId);
					// The amount is passed as the trimmed text, not the parsed int.
					intent.putExtra("gdPay", et_pay.getText().toString().trim());
					startActivity(intent);
				}
				break;
			}
		}
	}
	
	private boolean validate(){
		boolean result=false;
		// Blank input, including input that is only whitespace before trimming, is rejected with a
		// toast.
		if(et_pay.getText().toString().trim()==null||"".equals(et_pay.getText().toString().trim())){
			Toast.makeText(AddWagesAccountTypeGDActivity.this, "请填写金额", Toast.LENGTH_SHORT).show();
		}else{
			// Non-digit text or a value beyond int range makes parseInt throw, which is reported
			// with a toast.
			int totalMoney;
			try{
				totalMoney=Integer.parseInt(et_pay.getText().toString().trim());
			}catch(NumberFormatException e){
				Toast.makeText(AddWagesAccountTypeGDActivity.this, "请填写正确的金额", Toast.LENGTH_SHORT).show();
				return false;
			}
			// Zero and negatives are rejected. For example, "-5" parses to -5 and lands here,
			// while "12.5" throws and is caught above.
			if(totalMoney<=0){
				Toast.makeText(AddWagesAccountTypeGDActivity.this, "金额应大于0", Toast.LENGTH_SHORT).show();
			}else{
				result=true;
			}
		}
		return result;
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	private void buildTitleBar() {
		TextView tv_title = (TextView) findViewById(R.id.center_view);
		tv_title.setText("按照固定金额发放");
		View iv_options=findViewById(R.id.right_view);
		iv_options.setVisibility(View.INVISIBLE);
	}
	
	private void initView() {
		et_pay=(EditText) findViewById(R.id.et_pay);
	}

}
