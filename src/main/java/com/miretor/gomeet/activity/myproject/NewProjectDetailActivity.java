/*
 * Shows the new-project detail layout under a title bar that reads "新建工程". The title bar's
 * right-hand view is hidden, and initView and initPage run after the title bar is built.
 */
package com.miretor.gomeet.activity.myproject;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.alladex.gomeet.R;

public class NewProjectDetailActivity extends BaseActivity {
	private ImageButton btnReturn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_new_project_detail);
		
		buildTitlbar();
		initView();
		initPage();
	}
	
	private void buildTitlbar() {
		TextView tvCenter = (TextView) findViewById(R.id.center_view);
		tvCenter.setText("新建工程");
		View vRight = findViewById(R.id.right_view);
		// GONE, unlike INVISIBLE, also frees the right view's space in the title bar.
		vRight.setVisibility(View.GONE);
	}
	
	private void initPage(){
		
	}
	
	private void initView(){
		
	}
}
