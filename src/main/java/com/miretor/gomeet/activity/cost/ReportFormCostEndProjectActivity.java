/*
 * Lists ended projects for cost reporting. It posts the role and current id to the cost board
 * endpoint and keeps only rows whose subProjectStatus is "03". Those rows are shown through
 * ReportCostProEndAdapter, which shares costProList by reference, and a hint layout appears when
 * none remain. Tapping a row opens CostActivityV_1 with that project's id, name and subcontractor
 * id, and pull-down refresh repeats the load.
 */
package com.miretor.gomeet.activity.cost;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.ReportCostProEndAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.ReportCostPro;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.NumberUtils;
import com.miretor.gomeet.utils.WebUtil;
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

public class ReportFormCostEndProjectActivity extends BaseActivity {
	private PullToRefreshListView mListView;
	/**
	 * Shared with the adapter; it is cleared and refilled in place, so notifyDataSetChanged is
	 * enough to redraw.
	 */
	private List<ReportCostPro> costProList;
	private ReportCostProEndAdapter costProAdatper;
	private LinearLayout lin_hint_nomessage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pro_end_reportformcost);
		buildTitlbar();
		initView();
		setListener();
		initData();
	
	}
	private void buildTitlbar() {
		((TextView) findViewById(R.id.center_view)).setText("已结束工程");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}
	private void initView() {
		lin_hint_nomessage=(LinearLayout) findViewById(R.id.lin_hint_nomessage);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_listview);	
		costProList = new ArrayList<ReportCostPro>();
		costProAdatper = new ReportCostProEndAdapter(this, costProList);
		mListView.setAdapter(costProAdatper);
	}
	private void setListener() {
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {	
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadCostKanBanData();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(costProList !=null && costProList.size()>0){
					// PullToRefreshListView adds its loading header as the first list row, so
					// click positions run one ahead of costProList indexes.
					ReportCostPro item = costProList.get(position-1);
					Intent intent = new Intent();
					intent.setClass(ReportFormCostEndProjectActivity.this, CostActivityV_1.class);
					// These extra keys match the ones CostDetailActivityV_1 reads from its Intent.
					intent.putExtra("projectId", item.getProjectId());
					intent.putExtra("projectName", item.getProjectName());
					intent.putExtra("SubcontractorId", item.getSubcontractorId());
					startActivity(intent);
				}
			}
		});
		
	}
	private void initData() {
		loadCostKanBanData();
	}
	private void loadCostKanBanData() {
		new AsyncTask<Void, Void,String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					// Request parameters come only from the base-class helper; nothing from this
					// activity's Intent is sent.
					putRoleIdAndCurrId(map);
					return WebUtil.doPost("payoff/subcontr/queryCostKanBanV3", map);
				}catch (ClientProtocolException e) {
					e.printStackTrace();
				}catch (IOException e) {
					e.printStackTrace();
				}
				// Caught exceptions return null, which onPostExecute reports as a network error.
				return null;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("已结束工程看板" + result);
				// Cleared before parsing, so a failure or rejection leaves the list empty.
				costProList.clear();
				if (result == null) {
					ReportFormCostEndProjectActivity.this.showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// 先得到系统返回代码
						int respCode = getRespCode(jsonObj);
						// 如果成功
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONArray jsonArry = jsonObj1.getJSONArray("result");
							double needpay=0,alreaypay=0,tobepay=0;
							for (int i = 0;i < jsonArry.length();i++) {
										JSONObject jsObj = jsonArry.getJSONObject(i);
										// A row is kept only when subProjectStatus equals "03"; a
										// missing key yields null, and that row is skipped like
										// any other status.
										if("03".equals(JsonUtils.getJsonValue(jsObj, "subProjectStatus", null))){
											ReportCostPro data = new ReportCostPro();
											data.setSubcontractorId(JsonUtils.getJsonValue(jsObj, "subcontractorId", null));
											data.setProjectId(JsonUtils.getJsonValue(jsObj, "projectId", null));
											data.setProjectName(JsonUtils.getJsonValue(jsObj, "projectName", null));
											// A missing projectScope falls back to "综合组".
											data.setProjectScope(JsonUtils.getJsonValue(jsObj, "projectScope", "综合组"));
											data.setNeedPay(NumberUtils.formatNoPoint(Double.parseDouble(JsonUtils.getJsonValue(jsObj, "needPay", "0"))));
											data.setAlreadyPay(NumberUtils.formatNoPoint(Double.parseDouble(JsonUtils.getJsonValue(jsObj, "alreadyPay", "0"))));
											String perPay = JsonUtils.getJsonValue(jsObj, "proportion", "0");
											if("-".equals(perPay)){
												data.setPerPay("--");
											}else{
												// No "%" is appended here: "0.8" is stored as 80,
												// and "-" is stored as "--".
												data.setPerPay(NumberUtils.formatNoPoint(Double.parseDouble(perPay)*100));
											}
											data.setToBePay(NumberUtils.formatNoPoint(Double.parseDouble(JsonUtils.getJsonValue(jsObj, "toBePay", "0"))));
											needpay += Double.parseDouble(data.getNeedPay());
											alreaypay += Double.parseDouble(data.getAlreadyPay());
											tobepay +=Double.parseDouble(data.getToBePay());
											costProList.add(data);
									}
							}
							
							// The hint is updated only on success; after an error it keeps its
							// previous visibility.
							if(costProList.size()>0){
								lin_hint_nomessage.setVisibility(View.GONE);
							}else{
								lin_hint_nomessage.setVisibility(View.VISIBLE);
							}
							costProAdatper.notifyDataSetChanged();
						} else if(respCode != -99){
							ReportFormCostEndProjectActivity.this.showToastMsgShort(jsonObj1.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs on every path, so the cleared list is redrawn even after errors; then the
				// pull indicator is stopped.
				costProAdatper.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
		}.execute();
		
	}
	

}
