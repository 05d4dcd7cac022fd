/*
 * Shows the current phone number from the "mphone" extra. On submit it forwards the displayed text
 * to PhoneEditStepTwoActivity.
 */
package com.miretor.gomeet.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.alladex.gomeet.R;

public class PhoneEditStepOneActivity extends BaseActivity {
	private TextView tv_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mine_phoneedit_stepone);
		buildTitleBar();
		initView();
		initData();
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("修改手机号");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void initData() {
		tv_phone.setText(getIntent().getStringExtra("mphone"));
	}

	private void initView() {
		tv_phone = (TextView) findViewById(R.id.tv_phone);
	}

	public void myclick(View view) {
		switch (view.getId()) {
		case R.id.tv_submit:
			Intent intent = new Intent(this, PhoneEditStepTwoActivity.class);
			// The number is read back from the TextView, trimmed, and sent under the "phone" key
			// that step two reads. finish() removes this screen from the back stack.
			intent.putExtra("phone", tv_phone.getText().toString().trim());
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
