/*
 * Shows the settlement applications of one project as a list and opens the detail screen for a
 * tapped row. onCreate reads the project id from the launching intent and wires up the list and
 * adapter. It then starts a background GET whose JSON reply fills the shared datas list, the
 * adapter and the title. The click listener indexes that same datas list, so rows can only be
 * opened once a successful reply has been parsed.
 */
package com.miretor.gomeet.activity.timesalary;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.adapter.BalanceProItemAdapter;
import com.miretor.gomeet.domain.BalanceProItem;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceClosedActivity extends Activity {

	private TextView title;
	private ListView lv;
	private String projectId;
	private BalanceProItemAdapter adapter;
	/**
	 * Rows of the last successful reply, also handed to the adapter; a row's position in the list
	 * is used directly as an index into this list.
	 */
	private List<BalanceProItem> datas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_balance_closed);
		buildTitlbar();
		getIntentData();
		initView();
		// Runs last because the reply handler writes to title and adapter, which initView creates,
		// and sends projectId, which getIntentData reads.
		initData();
	}
	
	/**
	 * 标题栏
	 */
	private void buildTitlbar() {
		TextView tvCommCenter = (TextView) findViewById(R.id.center_view);
		tvCommCenter.setText("工资结算");
		View tvCommRight = findViewById(R.id.right_view);
		tvCommRight.setVisibility(View.GONE);
	}
	
	private void getIntentData() {
		projectId = this.getIntent().getStringExtra("projectId");
	}
	
	private void initView() {
		title = (TextView) findViewById(R.id.act_balance_closed_title);
		lv = (ListView) findViewById(R.id.act_balance_closed_lv);
		lv.setOnItemClickListener(mListener);
		adapter = new BalanceProItemAdapter(this);
		lv.setAdapter(adapter);
	}
	
	private void initData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;
			
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(BalanceClosedActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在获取数据");
				mDialog.show();
			}
			
			@Override
			protected String doInBackground(Void... params) {
				// Stays null when the request throws, and onPostExecute then reports it with the
				// failure toast.
				String result = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("projectId", projectId);
					result = WebUtil.doGet("apply/list/project", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				if(result != null && !"".equals(result)) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						// "entry" is read before respCode is checked, so a reply without it throws
						// here and the catch below only logs it, showing no message.
						JSONObject entry = jsonObj.getJSONObject("entry");
						if(1 == respCode) {
							datas = new ArrayList<BalanceProItem>();
							
							JSONArray list = entry.getJSONArray("list");
							for(int i=0;i<list.length();i++) {
								JSONObject item = list.getJSONObject(i);
								BalanceProItem proItem = new BalanceProItem();
								proItem.setApplyId(item.getString("applyId"));
								proItem.setLaunchId(item.getString("launchId"));
								proItem.setProjectId(item.getString("projectId"));
								proItem.setProjectName(item.getString("projectName"));
								proItem.setStartMonth(item.getString("startMonth"));
								proItem.setEndMonth(item.getString("endMonth"));
								proItem.setState(item.getString("state"));
								
								datas.add(proItem);
							}
							// The title comes from the first row only; an empty list leaves the
							// title as the layout set it.
							setProTitle();
							adapter.setData(datas);
						} else {
							String respMsg = entry.getString("respMsg");
							Toast.makeText(BalanceClosedActivity.this, respMsg, Toast.LENGTH_SHORT).show();							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(BalanceClosedActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			}
			
		}.execute();
	}
	
	protected void setProTitle() {
		if(datas != null && datas.size()>0) {
			title.setText(datas.get(0).getProjectName());
		}
	}
	
	private AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(BalanceClosedActivity.this, BalanceDetailActivity.class);
			// The position is used as an index into datas, which relies on the adapter showing
			// datas in the same order.
			String launchId = datas.get(position).getLaunchId();
			intent.putExtra("launchId", launchId);
			startActivity(intent);
		}
	};

}
