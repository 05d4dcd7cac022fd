/*
 * Shows the new-project list layout with two actions. The return button finishes the activity. The
 * action image opens NewProjectActivity and closes this list. initView and initPage run after both
 * listeners are set.
 */
package com.miretor.gomeet.activity.myproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.miretor.gomeet.base.BaseActivity;
import com.alladex.gomeet.R;

public class NewProjectListActivity extends BaseActivity {
	private ImageButton btnReturn;
	private ImageView ivAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_new_project_list);
		
		btnReturn = (ImageButton) findViewById(R.id.btn_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		ivAction = (ImageView) findViewById(R.id.iv_action);
		ivAction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(NewProjectListActivity.this, NewProjectActivity.class));
				// Because the list finishes right after starting NewProjectActivity, going back
				// from that screen skips this list.
				NewProjectListActivity.this.finish();
			}
		});
		
		initView();
		initPage();
	}
	
	private void initPage(){
		
	}
	
	private void initView(){
		
	}
}
