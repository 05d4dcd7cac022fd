/*
 * Shows one worker's combined signature details for one project, split into two lists. Rows of
 * type 1 go to the record list, which has an orange footer, and rows of type 2 go to the wages
 * list, which has a blue footer. Each footer shows its list's money total. onCreate builds the
 * views, then reads the worker id, project id and project name from the launching Intent, then
 * starts a load; the pull-down gesture runs the same load. loadData posts both ids in the
 * background and then refills the two lists in place, so the adapters made in initData keep
 * reading the same list objects and only need notifying.
 */
package com.miretor.gomeet.activity.recordandwagesbill;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.miretor.gomeet.adapter.RecordBillAdapter;
import com.miretor.gomeet.adapter.WagesBillAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.RecordAndWagesDetailData;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.NumberUtils;
import com.miretor.gomeet.utils.PopUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.view.NonScrollListView;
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

public class RecordAndWagesBillDetailActivity extends BaseActivity {
	
	private NonScrollListView listview_record;
	private NonScrollListView listview_wages;
	private PullToRefreshScrollView rlv_refreshscrollview;
	private TextView tv_projectname;
	private List<RecordAndWagesDetailData> recordList;
	private List<RecordAndWagesDetailData> wagesList;
	private RecordBillAdapter recordAdapter;
	private WagesBillAdapter wagesAdapter;
	private String mWorkId;
	private String mProjectId;
	/**
	 * Footer rows attached in initView; their text is rewritten with fresh totals after each load
	 * whose code is 1.
	 */
	private TextView recordFootView;
	private TextView wagesFootView;
	/**
	 * One AbsListView.LayoutParams instance is shared by both footers, since each footer sits
	 * inside a ListView.
	 */
	private LayoutParams lp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recordandwagesbilldetail);
		// The calls below must keep this order: initData sets adapters and text on views that
		// initView finds, and loadData posts the ids that initData reads, so both ids would still
		// be null if loadData ran earlier.
		buildTitleBar();
		//拿到控件对象
		initView();
		//监听
		setListener();
		//数据适配器
		initData();
		//加载数据
		loadData();
	}
	private void buildTitleBar(){
		final TextView center_view = (TextView)findViewById(R.id.center_view);
		center_view.setText("签字单详情");
		final View right_view = findViewById(R.id.right_view);
		right_view.setVisibility(View.INVISIBLE);
	}
	private void initView(){
		rlv_refreshscrollview = (PullToRefreshScrollView) findViewById(R.id.rlv_refreshscrollview);
		tv_projectname = (TextView) findViewById(R.id.tv_projectname);
		listview_record = (NonScrollListView) findViewById(R.id.lv_listviewrecord);
		listview_wages = (NonScrollListView) findViewById(R.id.lv_listviewwages);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		recordFootView = new TextView(this);
		recordFootView.getPaint().setFakeBoldText(true);
		recordFootView.setLayoutParams(lp);
		// 15dp above and below, 12dp on the right and none on the left, so the right-aligned total
		// sits 12dp in from the edge.
		recordFootView.setPadding(0, PopUtils.dip2px(this, 15), PopUtils.dip2px(this, 12), PopUtils.dip2px(this, 15));
		recordFootView.setGravity(Gravity.RIGHT);
		// getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX keeps the size from
		// being scaled a second time.
		recordFootView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.font_size_17));
		recordFootView.setTextColor(getResources().getColor(R.color.text_color_orange));
		recordFootView.setBackgroundColor(getResources().getColor(R.color.white));
		
		wagesFootView = new TextView(this);
		wagesFootView.getPaint().setFakeBoldText(true);
		wagesFootView.setLayoutParams(lp);
		wagesFootView.setPadding(0, PopUtils.dip2px(this, 15), PopUtils.dip2px(this, 12), PopUtils.dip2px(this, 15));
		wagesFootView.setGravity(Gravity.RIGHT);
		wagesFootView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.font_size_17));
		wagesFootView.setTextColor(getResources().getColor(R.color.text_color_blue));
		wagesFootView.setBackgroundColor(getResources().getColor(R.color.white));
		// Footers are added here, before initData calls setAdapter, as older ListView versions
		// require.
		listview_record.addFooterView(recordFootView);
		listview_wages.addFooterView(wagesFootView);
	}
	private void initData(){
		Intent intent = getIntent();
		// getStringExtra gives null for a missing extra, and that null is what loadData later
		// posts.
		mWorkId = intent.getStringExtra("workerId");
		mProjectId = intent.getStringExtra("projectId");
		tv_projectname.setText(intent.getStringExtra("projectName"));
		
		recordList = new ArrayList<RecordAndWagesDetailData>();
		wagesList = new ArrayList<RecordAndWagesDetailData>();
		recordAdapter = new RecordBillAdapter(RecordAndWagesBillDetailActivity.this, recordList);
		wagesAdapter = new WagesBillAdapter(RecordAndWagesBillDetailActivity.this, wagesList);
		listview_record.setAdapter(recordAdapter);
		listview_wages.setAdapter(wagesAdapter);
	}
	private void setListener(){
		// Only a pull from the top triggers a refresh; there is no pull-up loading.
		rlv_refreshscrollview.setMode(Mode.PULL_FROM_START);
		rlv_refreshscrollview.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadData();
            }
        });
	}
	
	public void loadData() {
		// A new task is created on every call: doInBackground runs off the UI thread and
		// onPostExecute runs back on it, where touching the views and adapters is allowed.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("workerId", mWorkId);
				map.put("projectId", mProjectId);
				String response = null;
				try {
					// Both caught exceptions leave response as null, which onPostExecute reports
					// as a network error.
					response = WebUtil.doPost("workload/combinedSignature/queryWorkerCombinedSignatureDetailV2", map);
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
				System.out.println("查询待工人确认合并工资单详情列表" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
					rlv_refreshscrollview.onRefreshComplete();
				} else {
					try {
						JSONObject json = new JSONObject(result);
						// The code comes from the top-level object, while respMsg is read from the
						// nested entry object; getString throws if respMsg is absent, even when
						// the code is 1.
						int code = getRespCode(json);
						json = json.getJSONObject("entry");
						String msg = json.getString("respMsg");
						if (code == 1) {
							// Lists are cleared only for code 1, so an error code keeps the
							// previous rows on screen.
							recordList.clear();
							wagesList.clear();
							JSONArray array = json.getJSONArray("result");
							for (int i = 0, len = array.length(); i < len; i++) {
								JSONObject jobj = array.getJSONObject(i);
								RecordAndWagesDetailData data = new RecordAndWagesDetailData();
								data.setWorkerId(JsonUtils.getJsonValue(jobj, "workerId", null));
								data.setName(JsonUtils.getJsonValue(jobj, "name", null));
								data.setProjectId(JsonUtils.getJsonValue(jobj, "projectId", null));
								data.setProjectName(JsonUtils.getJsonValue(jobj, "projectName", null));
								data.setLatestTime(JsonUtils.getJsonValue(jobj, "latestTime", null));
								data.setEarliestTime(JsonUtils.getJsonValue(jobj, "earliestTime", null));
								data.setAttDays(JsonUtils.getJsonValue(jobj, "attDays", "0"));
								data.setMoney(JsonUtils.getJsonValue(jobj, "money", "0"));
								// "1" is passed as the default for type, so a row whose type is
								// absent is given that default.
								data.setType(JsonUtils.getJsonValue(jobj, "type", "1"));
								data.setRemark(JsonUtils.getJsonValue(jobj, "remark", null));
								data.setKeyId(JsonUtils.getJsonValue(jobj, "keyId", null));
								// Type "1" goes to the record list and "2" to the wages list; any
								// other value, such as "3", lands in neither and is not counted in
								// a total.
								if("1".equals(data.getType())){
									recordList.add(data);
								}else if("2".equals(data.getType())){
									wagesList.add(data);
								}
							}
							// Totals are summed as doubles and printed as whole yuan, as the other
							// bill screens print money: 100 + 50.4 shows as "150".
							double totalRecordMoney = 0;
							double totalwagesMoney = 0;
							for(int i =0, len = recordList.size(); i<len; i++){
								totalRecordMoney += Double.parseDouble(recordList.get(i).getMoney());
							}
							for(int i =0, len = wagesList.size(); i<len; i++){
								totalwagesMoney += Double.parseDouble(wagesList.get(i).getMoney());
							}
							// Footer labels are total-due and cash-paid, each followed by the
							// whole-yuan amount.
							recordFootView.setText("总应得"+NumberUtils.formatNoPoint(totalRecordMoney)+"元");
							wagesFootView.setText("发放现金"+NumberUtils.formatNoPoint(totalwagesMoney)+"元");
							recordAdapter.notifyDataSetChanged();
							wagesAdapter.notifyDataSetChanged();
							// GONE hides the footer along with the list, so an empty section shows
							// no zero total.
							listview_record.setVisibility(recordList.size()==0 ? View.GONE : View.VISIBLE);
							listview_wages.setVisibility(wagesList.size()==0 ? View.GONE : View.VISIBLE);
						}else {
							showToastMsgShort(msg);
						}
						// Runs after both success and error codes; a JSONException skips it and
						// leaves the pull-to-refresh spinner showing.
						rlv_refreshscrollview.onRefreshComplete();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}.execute();
	}
	
}
