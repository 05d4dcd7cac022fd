/*
 * Read-only display of one project, whose fields arrive as Intent extras from ProjectListActivity.
 * onCreate copies the extras into fields, initView looks up the views, and initData writes the
 * fields into them. The return view closes the screen.
 */
package com.miretor.gomeet.activity.myproject;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.alladex.gomeet.R;

public class ProjectNewDetailActivity extends BaseActivity{

	private TextView mStart;
	private TextView mEnd;
	private EditText mName;
	private EditText mPlace;
	private EditText mReward;
	private EditText mContent;
	private String mProjectName;
	private String mProjectAddress;
	private String mStartDate;
	private String mEndDate;
	private String mProjectPay;
	private String mProjectScope;
	private TextView mReturn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_new_project_detail_display);
		buildTitlbar();
		// These keys must match the ones ProjectListActivity puts. A missing extra gives null,
		// which a TextView shows as empty text.
		mProjectName = getIntent().getStringExtra("projectName");
		mProjectAddress = getIntent().getStringExtra("projectAddress");
		mStartDate = getIntent().getStringExtra("startDate");
		mEndDate = getIntent().getStringExtra("endDate");
		mProjectPay = getIntent().getStringExtra("projectPay");
		mProjectScope = getIntent().getStringExtra("projectScope");
		initView();
		// Must follow initView, because initData writes into the view fields that initView
		// assigns.
		initData();
	}

	private void buildTitlbar() {
		((TextView) findViewById(R.id.center_view)).setText("推广详情");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	private void initData() {
		mStart.setText(mStartDate);
		mEnd.setText(mEndDate);
		mName.setText(mProjectName);
		mPlace.setText(mProjectAddress);
		mReward.setText(mProjectPay);
		mContent.setText(mProjectScope);
	}

	private void initView() {
		mStart = (TextView) findViewById(R.id.tv_new_pro_start);
		mEnd = (TextView) findViewById(R.id.tv_new_pro_end);
		mName = (EditText) findViewById(R.id.et_new_pro_name);
		mPlace = (EditText) findViewById(R.id.et_new_pro_place);
		mReward = (EditText) findViewById(R.id.et_new_pro_reward);
		mContent = (EditText) findViewById(R.id.et_new_pro_content);
		// The only action on this screen is this view, which closes it; the edit fields are filled
		// but never read back.
		mReturn = (TextView) findViewById(R.id.tv_new_pro_return);
		
		mReturn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				finish();
			}
		});

	}

}
