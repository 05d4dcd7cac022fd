/*
 * Takes a new phone number typed by the user and checks it with CheckUtils.checkMobileNumber. It
 * hands the number to PhoneEditStepFourActivity as the "phone" extra only if the check passes.
 */
package com.miretor.gomeet.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.CheckUtils;
import com.alladex.gomeet.R;

public class PhoneEditStepThreeActivity extends BaseActivity {
	private EditText et_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mine_phoneedit_stepthree);
		buildTitleBar();
		initView();
		initData();
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("修改手机号");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	/**
	 * Nothing to load, because this screen reads no extras.
	 */
	private void initData() {

	}

	private void initView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
	}

	public void myclick(View view) {
		switch (view.getId()) {
		case R.id.tv_submit:
			// The same trimmed text is both validated and sent, so surrounding spaces never reach
			// the next step. A failing number keeps the user here and shows a toast.
			if (CheckUtils.checkMobileNumber(et_phone.getText().toString()
					.trim())) {
				Intent intent = new Intent(this,
						PhoneEditStepFourActivity.class);
				intent.putExtra("phone", et_phone.getText().toString().trim());
				startActivity(intent);
				finish();
			} else {
				showToastMsgShort("您填写的手机号码有问题，请检查");
			}
			break;
		default:
			break;
		}
	}

}
