/*
 * Collects a start date, an end date and an amount, then opens WagesPutByAttWorkersActivity with
 * startTime, endTime and money extras alongside the project name and id. Tapping either date field
 * sets DATE_TYPE and then opens one shared date picker, whose callback reads DATE_TYPE to decide
 * which field receives the chosen date. validate checks the fields in a fixed order and stops at
 * the first failure, and compareDate relies on the zero-padded yyyy-MM-dd text that the picker
 * writes.
 */
package com.miretor.gomeet.activity.wagesput;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.util.Calendar;

public class AddWagesAccountTypeKQActivity extends BaseActivity {

	public static AddWagesAccountTypeKQActivity Instance=null;
	private String projectName,projectId;
	public final int DATE_START = 0;
	public final int DATE_END = 1;
	/**
	 * Records which field the next picked date goes to; myclick sets it just before each
	 * showDatePicker call.
	 */
	private int DATE_TYPE = 0;
	private TextView tv_starttime,tv_endtime;
	private EditText et_pay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wages_add_account_type_kq);

		Instance=this;
		buildTitleBar();
		initData();
		initView();
	
	}
	
	
	private void showDatePicker() {
		// The dialog opens on today's date.
		Calendar c = Calendar.getInstance();
	    DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
	        @Override
	        public void onDateSet(DatePicker view, int year,
	                int monthOfYear, int dayOfMonth) {
	            StringBuilder sBuilder = new StringBuilder();
	            sBuilder.append(year).append("-");
	            // monthOfYear is zero-based, hence the +1. Month and day are padded to two digits,
	            // so month index 2 and day 5 become "-03-05".
	            sBuilder.append(monthOfYear + 1 < 10 ? "0"
	                    + (monthOfYear + 1) : (monthOfYear + 1)).append("-");
	            sBuilder.append(dayOfMonth < 10 ? "0" + dayOfMonth
	                    : dayOfMonth);
	            // DATE_TYPE is read when a date is chosen; it still holds the value myclick set,
	            // because it changes only on a field tap.
	            switch (DATE_TYPE) {
					case DATE_START:
						tv_starttime.setText(sBuilder.toString());
						break;
					case DATE_END:
						tv_endtime.setText(sBuilder.toString());
						break;
				}
	        }
	    },
	    c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	    dpd.show();
	}
	
	private void initData() {
		Intent intent = getIntent();
		projectName=intent.getStringExtra("projectName");
		projectId=intent.getStringExtra("projectId");
	}
	
	public void myclick(View v){
		switch (v.getId()) {
			case R.id.tv_submit:{
				if(validate()==true){
					Intent intentkq=new Intent(AddWagesAccountTypeKQActivity.this,WagesPutByAttWorkersActivity.class);
					intentkq.putExtra("projectName", projectName);
					intentkq.putExtra("projectId", projectId);
					// Dates are passed as the formatted text shown in the fields.
					intentkq.putExtra("startTime", tv_starttime.getText().toString().trim());
					intentkq.putExtra("endTime", tv_endtime.getText().toString().trim());
					intentkq.putExtra("money", et_pay.getText().toString().trim());
					startActivity(intentkq);
				}
				break;
			}
			case R.id.tv_endtime:{
				DATE_TYPE = DATE_END;
				showDatePicker();
				break;
			}
			case R.id.tv_starttime:{
				DATE_TYPE = DATE_START;
				showDatePicker();
				break;
			}
		}
	}
	
	/**
	 * Removing the dashes turns yyyy-MM-dd into a yyyyMMdd integer whose order matches the
	 * calendar order, thanks to the padding; for example, "-03-05" becomes 0305, which is less
	 * than 1201 from "-12-01". It returns DATE_COMPARE_NOMAL when d1 is earlier,
	 * DATE_COMPARE_REVESE when later and DATE_COMPARE_EQUAL when equal.
	 */
	private int compareDate(String d1, String d2) {
        int t1 = Integer.parseInt(d1.replace("-", ""));
        int t2 = Integer.parseInt(d2.replace("-", ""));
        return t1 < t2 ? CodeContants.DATE_COMPARE_NOMAL : (t1 > t2 ? CodeContants.DATE_COMPARE_REVESE : CodeContants.DATE_COMPARE_EQUAL);
    }
	
	private boolean validate(){
		boolean result=false;
		// The checks run in order (start, end, amount text, amount value, date order), and only
		// the first failure shows a toast.
		if(tv_starttime.getText().toString().trim()==null||"".equals(tv_starttime.getText().toString().trim())){
			Toast.makeText(AddWagesAccountTypeKQActivity.this, "请选择开始时间", Toast.LENGTH_SHORT).show();
		}else if(tv_endtime.getText().toString().trim()==null||"".equals(tv_endtime.getText().toString().trim())){
			Toast.makeText(AddWagesAccountTypeKQActivity.this, "请选择截止时间", Toast.LENGTH_SHORT).show();
		}else if(et_pay.getText().toString().trim()==null||"".equals(et_pay.getText().toString().trim())){
			Toast.makeText(AddWagesAccountTypeKQActivity.this, "请填写金额", Toast.LENGTH_SHORT).show();
		}else{
			int totalMoney;
			try{
				// Non-digit text or a value beyond int range throws here and is reported with a
				// toast.
				totalMoney=Integer.parseInt(et_pay.getText().toString().trim());
			}catch(NumberFormatException e){
				Toast.makeText(AddWagesAccountTypeKQActivity.this, "金额格式有误", Toast.LENGTH_SHORT).show();
				return false;
			}
			if(totalMoney<=0){
				Toast.makeText(AddWagesAccountTypeKQActivity.this, "金额应大于0", Toast.LENGTH_SHORT).show();
			}else if(compareDate(tv_starttime.getText().toString().trim(),tv_endtime.getText().toString().trim()) == CodeContants.DATE_COMPARE_REVESE){
				Toast.makeText(AddWagesAccountTypeKQActivity.this, "选择日期有误", Toast.LENGTH_SHORT).show();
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
		tv_title.setText("按照考勤记录发放");
		View iv_options=findViewById(R.id.right_view);
		iv_options.setVisibility(View.INVISIBLE);
	}

	private void initView() {
		tv_starttime=(TextView) findViewById(R.id.tv_starttime);
		tv_endtime=(TextView) findViewById(R.id.tv_endtime);
		et_pay=(EditText) findViewById(R.id.et_pay);
	}

}
