/*
 * Shows the add-new-project layout. Its return button finishes the activity, which sends the user
 * back to the previous screen. initView and initPage run after the button is wired.
 */
package com.miretor.gomeet.activity.myproject;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.miretor.gomeet.base.BaseActivity;
import com.alladex.gomeet.R;

public class NewProjectActivity extends BaseActivity {
	private ImageButton btnReturn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_new_project);
		
		btnReturn = (ImageButton) findViewById(R.id.btn_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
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
