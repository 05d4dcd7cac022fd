/*
 * Foreman screen that opens the step for adding a worker's wage confirmation bill. initData reads
 * the worker id and name from the launching intent. When the add icon is tapped, myclick forwards
 * both values under the same keys to RecordWorkForWorkerActivity and closes this screen.
 */
package com.miretor.gomeet.activity.workcomfirm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miretor.gomeet.activity.recordworkforworker.RecordWorkForWorkerActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.alladex.gomeet.R;

/**
 * 工头 添加工人确认签字单
 * 跳转到工人添加工资界面
 */
public class AddComfBillActivity extends BaseActivity {
	//工人id
	private String mworkerId;
	//工人姓名
	private String mworkername;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_work_confirm_bill_main);
		buildTitleBar();
		initData();
	}
	
	private void initData() {
		Intent intent = this.getIntent();
		// The id arrives under the key "mWorkId". myclick sends it on under that same key, so the
		// next screen must read that key as well.
		mworkerId = intent.getStringExtra("mWorkId");
		mworkername = intent.getStringExtra("workername");
	}

	/**
	 * 设置标题
	 */
	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("确认工资");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	/**
	 * The public signature taking a View matches what a layout onClick handler needs. Only the
	 * add-bill icon id is handled, and any other view does nothing.
	 */
	public void myclick(View view) {	
		switch (view.getId()) {
		case R.id.iv_add_worker_confirm_bill:
			Intent intent = new Intent(this, RecordWorkForWorkerActivity.class);
			intent.putExtra("mWorkId", mworkerId);
			intent.putExtra("workername", mworkername);
			startActivity(intent);
			// Finishing here means pressing back on the wage screen skips this intermediate page.
			finish();
			break;
		}
	}	
}
