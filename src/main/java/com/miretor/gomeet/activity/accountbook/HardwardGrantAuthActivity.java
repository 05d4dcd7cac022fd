/*
 * Shows the pad devices registered for a project and links to adding a new one. The project ID
 * from the Intent's "projectId" extra is used in the "padCode/queryPadByProIdAndSubconId" request.
 * The title bar's right view passes the same ID on to AddHardwardActivity. loadData runs in
 * onCreate, in every onResume and on pull-down, and replaces the shared list's contents with the
 * records in "entry.result".
 */
package com.miretor.gomeet.activity.accountbook;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.HardWareGrantAuthAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.HardWareGrantAuthData;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HardwardGrantAuthActivity extends BaseActivity {

	private HardWareGrantAuthAdapter adapter;
	private List<HardWareGrantAuthData> list;
	private PullToRefreshListView listview_grant;

	// 项目ID
	private String mProjectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_hardware_grant_auth);

		buildTitleBar();
		// initView has to run before loadData, because it reads mProjectId and creates the list
		// and adapter that onPostExecute fills.
		initView();
		// onResume also runs right after onCreate, so a first launch sends two requests. Returning
		// from AddHardwardActivity reloads the list, so a newly added pad shows up.
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	/**
	 * 构建标题
	 */
	private void buildTitleBar() {
		TextView tvTitle = (TextView) findViewById(R.id.center_view);
		tvTitle.setText("硬件授权");
		// On this screen the right view is kept and acts as the add button.
		findViewById(R.id.right_view).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentAdd = new Intent(HardwardGrantAuthActivity.this,
						AddHardwardActivity.class);
				// 将项目ID传递到下一个页面
				intentAdd
						.putExtra("projectId", mProjectId);
				startActivity(intentAdd);
			}
		});
	}

	private void initView() {
		// 获取项目ID
		mProjectId = getIntent().getStringExtra("projectId");

		listview_grant = (PullToRefreshListView) findViewById(R.id.lv_hardware_grant);
		list = new ArrayList<HardWareGrantAuthData>();
		adapter = new HardWareGrantAuthAdapter(this, list);
		listview_grant.setAdapter(adapter);

		listview_grant.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview_grant.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
	}

	/**
	 * 初始化数据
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
				Map<String, String> map = new HashMap<String, String>();
				map.put("projectId", mProjectId);
				try {
					return WebUtil.doPost(
							"padCode/queryPadByProIdAndSubconId", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				System.out.println("查询PAD列表" + result);
				if (result == null) {
					Toast.makeText(HardwardGrantAuthActivity.this,
							"网络异常，请检查网络", Toast.LENGTH_SHORT).show();

				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// org.json's getInt also accepts a numeric string, so both 1 and "1" count
						// as success here.
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");

						if (respCode == 1) {
							list.clear();
							JSONArray resultArray = jsonObj1
									.getJSONArray("result");
							int len = resultArray.length();
							for (int i = 0; i < len; i++) {
								JSONObject resultJsonobj = resultArray
										.getJSONObject(i);

								HardWareGrantAuthData hgad = new HardWareGrantAuthData();
								// A missing field is read as "", so one incomplete record still
								// shows and the rest of the list follows it.
								hgad.setPadId(JsonUtils.getJsonValue(resultJsonobj, "padId", null));
								hgad.setPadName(JsonUtils.getJsonValue(resultJsonobj,
										"padname", null));
								hgad.setPadCode(JsonUtils.getJsonValue(resultJsonobj,
										"padcode", null));

								list.add(hgad);
							}

							adapter.notifyDataSetChanged();
							// respMsg is shown on success as well as on failure, so each refresh
							// shows the server's message.
							Toast.makeText(HardwardGrantAuthActivity.this,
									respMsg, Toast.LENGTH_SHORT).show();

						} else {
							Toast.makeText(HardwardGrantAuthActivity.this,
									respMsg, Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Called after every outcome, including network and parse failures, so the refresh
				// header is always released.
				listview_grant.onRefreshComplete();
			}
		}.execute();
	}

}
