/*
 * Shows a static bank account screen: it sets the layout and the title and hides the title bar's
 * right-hand view.
 */
package com.miretor.gomeet.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alladex.gomeet.R;

/**
 * 银行卡管理
 *
 */
public class BankCardActivity extends Activity{

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_act_bankcard);
		buildTitle();
	}
	private void buildTitle() {
		TextView title = (TextView) findViewById(R.id.center_view);
		title.setText("银行账号");
		View right = findViewById(R.id.right_view);
		// GONE, unlike INVISIBLE, also gives up its layout space.
		right.setVisibility(View.GONE);
	}
	
}
