/*
 * Shows the workers chosen for a training as a numbered list, each row with a confirmed delete,
 * and returns the list on submit. The chosen workers arrive as an extra. If there are none, the
 * scanner screen opens at once, and the add button opens it too; either way it gets the current
 * list and projectId under request code 279. When the scanner returns a list, onActivityResult
 * either replaces the shown list or, if the list is empty, closes this screen.
 */
package com.miretor.gomeet.activity.notice.train;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.gomeet.adapter.basequickadapter.BaseAdapterHelper;
import com.miretor.gomeet.adapter.basequickadapter.QuickAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.WorkerInfo;
import com.miretor.gomeet.utils.CaptureActivity;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.Serializable;
import java.util.List;

public class WorkerChoShowActivity extends BaseActivity {
	private ListView listView;
	private QuickAdapter<WorkerInfo> mAdapter;
	private List<WorkerInfo> listWorkerdata;
	private String projectId="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_train_cho_show_workers);
			
		buildTitlbar();
		initView();
		// Needs listView from initView, since initAdaper attaches the adapter to it.
		initData();
		initListener();
		// Runs after initData because it reads listWorkerdata.
		startScanWorekr();
		}

	private void buildTitlbar() {
		((TextView) findViewById(R.id.center_view)).setText("参加培训的工人");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE); 
		
	}

	private void initData() {
		projectId = getIntent().getStringExtra("projectId");
		listWorkerdata = (List<WorkerInfo>) getIntent().getSerializableExtra("listWorkerdata");
		initAdaper();
	}

	// 没有已选工人时直接进入扫码页面
	private void startScanWorekr() {
		// The caller must pass the list extra; an empty list opens the scanner at once with
		// request code 279.
		if(listWorkerdata.size()<=0){
			Intent intent = new Intent(WorkerChoShowActivity.this,CaptureActivity.class);
			intent.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_NOTICE_TTAIN_ADD);
			intent.putExtra("listWorkerdata", (Serializable)listWorkerdata);
			intent.putExtra("projectId",projectId);
			startActivityForResult(intent, 279);
		}

	}

	private void initListener() {

	}

	private void initView() {
		listView = (ListView) findViewById(R.id.lv_listview);
	}

	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:// 页面跳转
			Intent intentFinish = new Intent();
			// The adapter's data reflects deletions made in the list, so it is what gets returned.
			listWorkerdata = mAdapter.getData();
			intentFinish.putExtra("listWorkerdata", (Serializable)listWorkerdata);
			setResult(CodeContants.RESULT_CODE_CAPTUREACTIVITY_TRAIN_ADD_WORKER, intentFinish);
			finish();
			break;
		case R.id.tv_add:// 页面跳转
			Intent intent = new Intent(WorkerChoShowActivity.this,CaptureActivity.class);
			intent.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_NOTICE_TTAIN_ADD);
			listWorkerdata = mAdapter.getData();
			intent.putExtra("listWorkerdata", (Serializable)listWorkerdata);
			intent.putExtra("projectId",projectId);
			startActivityForResult(intent, 279);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化适配器
	 */
	private void initAdaper() {
		// Created once; later updates from the scanner go through replaceAll.
		if (mAdapter == null) {
			mAdapter = new QuickAdapter<WorkerInfo>(this, R.layout.list_train_cho_worker_show, listWorkerdata) {
				@Override
				protected void convert(final BaseAdapterHelper helper, WorkerInfo item) {
					// Row numbers are 1-based: position 0 shows "1".
					helper.setText(R.id.tv_workerno, helper.getPosition() + 1 + "")
							.setText(R.id.tv_workername, item.getName())
							.setText(R.id.tv_contractorname, item.getSubcontractorName() + "班组")
							.setOnClickListener(R.id.tv_del, new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									showCustomAlertDialog("是否确认删除?", "确定", new DialogInterface.OnClickListener () {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Uses the row's position at the time of the confirm,
											// removing that worker from the adapter data.
											mAdapter.remove(helper.getPosition());
										}
									}, "取消", null);
								}
							});
				}

			};
			listView.setAdapter(mAdapter);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a scanner return with this result code is handled; any other return, such as
		// backing out, leaves the list as it was.
		if (requestCode == 279 && resultCode == CodeContants.RESULT_CODE_CAPTUREACTIVITY_TRAIN_ADD_WORKER) {
			listWorkerdata = (List<WorkerInfo>) intent.getSerializableExtra("listWorkerdata");
			// An empty list from the scanner closes this screen without calling setResult.
			if(listWorkerdata.size()==0){
				finish();
			}else{
				mAdapter.replaceAll(listWorkerdata);
			}
		}
	}

}
