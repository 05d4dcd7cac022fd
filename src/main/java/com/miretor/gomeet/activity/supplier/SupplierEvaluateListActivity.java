/*
 * Lists sub-projects waiting for a supplier evaluation and opens the detail screen for the tapped
 * one. The list and adapter are created once in initData and share one ArrayList, which loadData
 * refills from the entry.result array of each reply. Loading runs on every onResume and on a
 * pull-down refresh. A tap passes the item's sonSubprojectId to SupplierEvaluateDetailActivity as
 * subProjectId, and when a successful reply holds no items the screen finishes itself.
 */
package com.miretor.gomeet.activity.supplier;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.SupplierEvaluateAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.SupplierEvaluateData;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待评价列表
 */
public class SupplierEvaluateListActivity extends BaseActivity {

	private PullToRefreshListView listview;//供应商listview
	/**
	 * The same instance the adapter was built with: rows change by mutating it and calling
	 * notifyDataSetChanged, and replacing it would detach it from the adapter.
	 */
	private List<SupplierEvaluateData> list;//供应商集合
	private SupplierEvaluateAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_supplier_evaluate_list);
		buildTitleBar();//标题初始化
		initView();//View化
		initData();//数据初始化
		setliserner();//加载监听
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Loading here rather than in onCreate covers the first display and also refetches
		// whenever the screen comes back to the front, such as after the detail screen finishes.
		loadData();//异步任务加载数据
	}
	
	// 初始化标题栏
	private void buildTitleBar() {
		TextView tv = (TextView) findViewById(R.id.center_view);
		tv.setText("待评价列表");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * View初始化
	 */
	private void initView(){
		listview = (PullToRefreshListView) findViewById(R.id.lv_listview);
	}
	
	/**
	 * 数据初始化
	 */
	private void initData(){
		
		list = new ArrayList<SupplierEvaluateData>();
		adapter = new SupplierEvaluateAdapter(this, list);
		// Needs listview from initView, so initView must run first in onCreate.
		listview.setAdapter(adapter);
	}
	
	/**
	 * 加载监听
	 */
	private void setliserner() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				// With the refresh header at position 0, tapping the first row gives position 1
				// and reads list.get(0).
				Intent intent = new Intent(SupplierEvaluateListActivity.this, SupplierEvaluateDetailActivity.class);
				// position 包含下拉刷新头部，需减一
				intent.putExtra("subProjectId", list.get(position-1).getSonSubprojectId());
				startActivity(intent);
			}
		});
		
		// Only a pull down from the top triggers a refresh; there is no pull-up loading.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				loadData();

			}
		});

	}

	/**
	 * 异步加载待评价列表
	 */
	public void loadData() {

		new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {

				String response = null;
				try {
					// No parameters are posted; a ClientProtocolException or IOException leaves
					// response null.
					response = WebUtil.doPost("subproject/company/comment/queryCommentSupplierListV1", null);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				return response;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("我的供应商评价列表"+result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					
					// Cleared before parsing and the adapter notified, so a reply with respCode
					// other than 1 or a parse error leaves the list empty.
					list.clear();
					adapter.notifyDataSetChanged();
					
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// Fetched before the code check, so any reply without entry ends in the
						// JSONException handler, whatever its code.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						
						if (respCode == 1) {
							
							JSONArray jsonArraySublist = jsonObj1.getJSONArray("result");
							int len = jsonArraySublist.length();
							
							for (int i = 0; i < len; i++) {
								
								JSONObject jsonArrayItem = jsonArraySublist.getJSONObject(i);
								SupplierEvaluateData sd = new SupplierEvaluateData();
								
								sd.setSonId(JsonUtils.getJsonValue(jsonArrayItem, "sonId", null));
								sd.setProjectId(JsonUtils.getJsonValue(jsonArrayItem, "projectId", null));
								sd.setProjectName(JsonUtils.getJsonValue(jsonArrayItem, "projectName", null));
								sd.setSonName(JsonUtils.getJsonValue(jsonArrayItem, "sonName", null));
								sd.setFatherId(JsonUtils.getJsonValue(jsonArrayItem, "fatherId", null));
								sd.setFatherName(JsonUtils.getJsonValue(jsonArrayItem, "fatherName", null));
								// The JSON key is sonSubProjectId; this value becomes the
								// subProjectId extra passed to the detail screen on tap.
								sd.setSonSubprojectId(JsonUtils.getJsonValue(jsonArrayItem, "sonSubProjectId", null));
								sd.setfProjectScope(JsonUtils.getJsonValue(jsonArrayItem, "fprojectScope", null));
								sd.setsProjectScope(JsonUtils.getJsonValue(jsonArrayItem, "sprojectScope", null));
								// This reply spells the score key in lowercase, commenta, unlike
								// commentA in the detail reply; a missing or null value gives 0.
								if (!jsonArrayItem.isNull("commenta")) {
									sd.setCommenta((float)jsonArrayItem.getDouble("commenta"));
								}else {
									sd.setCommenta(0);
								}
								
								list.add(sd);
							}
							
							// Notified once after the loop rather than once per added item.
							adapter.notifyDataSetChanged();
							
							// 没有待评价项时关闭页面
							if (list.size() <= 0) {
								
								// Since onResume reloads, this also happens when the user comes
								// back from the detail screen and no pending item remains.
								finish();
							}
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				// Runs after both the null branch and the parsing branch, so the refresh indicator
				// stops even after a network error or a JSONException.
				listview.onRefreshComplete();
			}

		}.execute();

	}
}
