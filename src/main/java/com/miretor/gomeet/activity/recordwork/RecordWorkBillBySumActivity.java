/*
 * Shows a wage bill for a group of workers, in which each worker's pay is their sum multiplied by
 * their price, and keeps the displayed grand total in step with it. The worker list comes in
 * through the launching Intent and is shared by reference with RecordWorkBillBySumAdapter, so
 * every edit made here reaches the list rows after notifyDataSetChanged. Each onResume and each
 * pull-down refresh posts the workers and their start dates to the attendance endpoint, then
 * copies the returned day counts into the matching rows. The two edit dialogs set one sum or one
 * price for every worker and recompute pay, salary and the total. Submit forwards the edited list
 * to RecordWorkBillDetailActivity, and the date button opens RecordAttendStoryActivity.
 */
package com.miretor.gomeet.activity.recordwork;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.RecordWorkBillBySumAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.dialog.EditDialog;
import com.miretor.gomeet.domain.RecordWorkWorkerData;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按照合计单日工资进行结算的记工单界面
 */
public class RecordWorkBillBySumActivity extends BaseActivity {

	/**
	 * Set to this in onCreate, so it holds the most recently created instance of this screen.
	 */
	public static RecordWorkBillBySumActivity Instance = null;
	/**
	 * Worker rows from the caller, shared with the adapter. Pay, salary, sum and price are
	 * strings, and "" means unset. Blank values are skipped, but any other non-numeric text
	 * reaches Double.parseDouble and throws.
	 */
	private List<RecordWorkWorkerData> list;
	private RecordWorkBillBySumAdapter adapter ;
	private PullToRefreshListView listview;
	private TextView btn_editday,btn_editprice,btn_editsum,tvTotalMoney,tvProName,tvEndTime,tvDate;
	private View viewDialogPrice,viewDialogSum;
	private String subString,mprojectId,mEndTime,projectName;
	private List<ProData> listdata;
	/**
	 * Stays -1 when the caller sent no "from_where_activity" extra, and is passed on unchanged to
	 * the detail screen.
	 */
	private int codefrom = -1;    // 判断此activity来自哪个activity
	private int count=0;
	/**
	 * The pattern "0" prints no fraction digits and uses DecimalFormat's default half-even
	 * rounding, so 350.5 shows as "350" and 351.5 as "352".
	 */
	private DecimalFormat dlf;//格式化为整数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recordwork_bill_bysum);
		Instance = this;
		buildTitleBar();
		// initData must run before initView, because initView sums and binds the list that
		// initData reads from the Intent.
		initData();
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on the first display, so the day counts are refreshed whenever the user
		// returns, for example from the attendance story screen.
		queryWorkerDays();
	}
	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("记工单");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	/**
	 * Requires the caller to put a List under "dataWorkers". Without it, list stays null and
	 * initView's list.size() throws.
	 */
	private void initData() {
		dlf = new DecimalFormat("0");
		Intent intent=getIntent();
		list= (List<RecordWorkWorkerData>) intent.getSerializableExtra("dataWorkers");
		mprojectId = intent.getStringExtra("projectId");
		mEndTime = intent.getStringExtra("endTime");
		projectName = intent.getStringExtra("projectName");
		codefrom = intent.getIntExtra("from_where_activity", -1);

	}
	private void initView() {
		btn_editday=(TextView) findViewById(R.id.btn_editday);
		btn_editday.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		btn_editprice=(TextView) findViewById(R.id.btn_editprice);
		btn_editprice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		btn_editsum=(TextView) findViewById(R.id.btn_editsum);
		btn_editsum.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		tvProName = (TextView) findViewById(R.id.tv_recordwork_proname);
		tvEndTime = (TextView) findViewById(R.id.tv_recordwork_endtimedate);
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvTotalMoney = (TextView) findViewById(R.id.tv_recordwork_paytotalmoney);

		Date date = new Date();
		// Uses the device's default locale and time zone for the generation date.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String time  = format.format(date);
		tvDate.setText("生成日期"+time);

		// Starting total. Blank pays count as nothing, so pays "150", "" and "200.5" add up to
		// 350.5, which dlf shows as "350元".
		double totalMoney = 0.0 ;
		int len = list.size();
		for(int i=0;i<len;i++){
			if(!list.get(i).getPay().equals("")){
				totalMoney+=Double.parseDouble(list.get(i).getPay());
			}
		}
		tvTotalMoney.setText(dlf.format(totalMoney)+"元");
		tvProName.setText(projectName);
		tvEndTime.setText("截止"+mEndTime);
		listview = (PullToRefreshListView) findViewById(R.id.lv_mine_supplier);
		// The adapter receives the same list object plus the total TextView, not a copy.
		adapter = new RecordWorkBillBySumAdapter(this, list,mprojectId,tvTotalMoney,projectName);
		listview.setAdapter(adapter);
		// Only pull-down refresh is enabled. It reruns queryWorkerDays, and onPostExecute ends the
		// refresh indicator.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				queryWorkerDays();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

			}
		});  

	}
	// 编辑合计按钮弹出框
	public void showEditSumDialog(){
		LayoutInflater myInflater = LayoutInflater.from(RecordWorkBillBySumActivity.this);
		viewDialogSum = myInflater.inflate(R.layout.layout_dialog_edit_sum, null);
		final EditText etEditSum=(EditText) viewDialogSum.findViewById(R.id.et_sum);
		EditDialog.getDialog(RecordWorkBillBySumActivity.this, viewDialogSum, "确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Blank input changes nothing. Otherwise every worker gets this sum, and
						// pay and salary become sum × price, or "0" when the price is blank. For
						// example, sum "3" with price "150" gives "450.0", which later parses back
						// without trouble.
						if(!(etEditSum.getText().toString()==null||"".equals(etEditSum.getText().toString().trim()))){
							String ss=etEditSum.getText().toString().trim();
							int len = list.size();
							for(int i=0;i<len;i++){
								list.get(i).setSum(ss);
								if(!"".equals(list.get(i).getPrice())){
								 list.get(i).setPay(""+Double.parseDouble(ss)*Double.parseDouble(list.get(i).getPrice()));
								 list.get(i).setSalary(""+Double.parseDouble(ss)*Double.parseDouble(list.get(i).getPrice()));
								}else{
									list.get(i).setPay("0");
									list.get(i).setSalary("0");
								}
							}
							// The total is rebuilt from every row's pay instead of being adjusted
							// incrementally, so it always matches the rows.
							double totalMoneyNum = 0.0;
							len=list.size();
							for(int i=0;i<len;i++){
								if(!"".equals(list.get(i).getPay())){
									totalMoneyNum+=Double.parseDouble(list.get(i).getPay());
								}
							}
							tvTotalMoney.setText(dlf.format(totalMoneyNum)+"元");
							adapter.notifyDataSetChanged();
						}
					}
				}).show();
	}
	// 编辑单价按钮弹出框
	public void showEditPriceDialog(){
		LayoutInflater myInflater = LayoutInflater.from(RecordWorkBillBySumActivity.this);
		viewDialogPrice = myInflater.inflate(R.layout.layout_dialog_edit_price, null);
		final EditText etEditPrice=(EditText) viewDialogPrice.findViewById(R.id.et_price);
		EditDialog.getDialog(RecordWorkBillBySumActivity.this, viewDialogPrice, "确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Mirrors the sum dialog with the roles swapped: every worker gets this
						// price, and pay becomes price × sum, or "0" when the sum is blank. For
						// example, price "200" with sum "2.5" gives "500.0".
						if(!(etEditPrice.getText().toString()==null||"".equals(etEditPrice.getText().toString().trim()))){
							String ss=etEditPrice.getText().toString().trim();
							int len = list.size();
							for(int i=0;i<len;i++){
								list.get(i).setPrice(ss);
								if(!"".equals(list.get(i).getSum())){
								 list.get(i).setPay(""+Double.parseDouble(ss)*Double.parseDouble(list.get(i).getSum()));
								 list.get(i).setSalary(""+Double.parseDouble(ss)*Double.parseDouble(list.get(i).getSum()));
								}else{
									list.get(i).setPay("0");
									list.get(i).setSalary("0");
								}
							}
							double totalMoneyNum = 0.0;
							len=list.size();
							for(int i=0;i<len;i++){
								if(!"".equals(list.get(i).getPay())){
									totalMoneyNum+=Double.parseDouble(list.get(i).getPay());
								}
							}
							tvTotalMoney.setText(dlf.format(totalMoneyNum)+"元");
							adapter.notifyDataSetChanged();
						}
					}
				}).show();
	}
	/**
	 * Dispatches by view id; ids not listed here do nothing.
	 */
	public void myclick(View v) {
		switch (v.getId()) { 
		case R.id.btn_submit://提交按钮
			startNextBillDetailActivity();
			break;
		case R.id.btn_editday:
			startAttendStoryActivity();
			break;
		case R.id.btn_editsum://编辑合计
			showEditSumDialog();
			break;
		case R.id.btn_editprice://编辑单价
			showEditPriceDialog();
			break;	
		}
	}
	//点击编辑日期进入考勤故事界面
	private void startAttendStoryActivity() {
		// Builds two JSON strings for the attendance screen: an array of {workerId, startTime}
		// objects and a plain array of worker ids, both in list order.
		List<Map<String, String>> listworkeridandstarttimes = new ArrayList<Map<String,String>>();
		List<String> listWorkerIds = new ArrayList<String>();
		int len = list.size();
		for(int i=0; i<len; i++){
			Map<String, String> map = new HashMap<String, String>();
			map.put("workerId", list.get(i).getWorkerId());
			map.put("startTime", list.get(i).getStartDate());
			listWorkerIds.add(list.get(i).getWorkerId());
			listworkeridandstarttimes.add(map);
		}
		Gson gson = new Gson();
		String ss = gson.toJson(listworkeridandstarttimes);
		String ssworkerIds = gson.toJson(listWorkerIds);
		Intent intent = new Intent(RecordWorkBillBySumActivity.this , RecordAttendStoryActivity.class);
		intent.putExtra("dataWorkers", ss);
		intent.putExtra("workerIds", ssworkerIds);
		intent.putExtra("projectId", mprojectId);
		intent.putExtra("endTime", mEndTime);
		intent.putExtra("projectName", projectName);
		startActivity(intent);
	}
	//网络请求工人考情天数
	public void queryWorkerDays() {  
		// doInBackground builds the request and posts it off the UI thread. onPostExecute then
		// applies the result on the UI thread.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected String doInBackground(Void... params) {
				List<Map<String, String>> listtemp = new ArrayList<Map<String,String>>();
				int len = list.size();
				for(int i=0;i<len;i++){
					Map<String, String> maptemp = new HashMap<String, String>();
					maptemp.put("startTime", list.get(i).getStartDate());
					maptemp.put("workerId", list.get(i).getWorkerId());
					listtemp.add(maptemp);
				}  
				Gson gson = new Gson();
				String ss = gson.toJson(listtemp);

				// The form's "workerId" field carries the JSON array of {startTime, workerId}
				// objects, not a single id.
				Map<String, String> map = new HashMap<String, String>();
				map.put("projectId",mprojectId);
				map.put("endTime", mEndTime);
				map.put("workerId",ss);
				try {
					return WebUtil.doPost("attendance/queryWorkOrderByWorkersV1", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A null result stands for a failed request, and onPostExecute shows the network
				// toast for it.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("查询工人考情天数" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						final JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// "entry" is read before respCode is checked, so a response without it
						// goes to the JSONException branch and no toast is shown.
						final JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONArray resultArray = jsonObj1.getJSONArray("result");
							int len = resultArray.length();
							// Each result item sets days to its realCount, or "0" when missing, on
							// every row whose workerId matches. Items that match no row are
							// ignored.
							for(int i=0;i<len;i++){
								JSONObject jsonItem = resultArray.getJSONObject(i);
								String workerIdcheck = jsonItem.getString("workerId");
								int lentemp = list.size();
								for(int j=0;j<lentemp;j++){
									if(workerIdcheck.equals(list.get(j).getWorkerId())){
										list.get(j).setDays(JsonUtils.getJsonValue(jsonItem, "realCount", "0"));
									}
								}
							}
							adapter.notifyDataSetChanged(); 
						} else {
							showToastMsgShort(jsonObj1.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Reached on every path, including null and JSON errors, so the pull indicator
				// always stops.
				listview.onRefreshComplete();
			}
		}.execute();
	}
	//下一步进入结算单详情
	private void startNextBillDetailActivity(){
		Intent intent = new Intent(RecordWorkBillBySumActivity.this , RecordWorkBillDetailActivity.class);
		// Hands over the same edited list (cast to Serializable) with loadType "02", so the detail
		// screen sees the current sums, prices and pays.
		intent.putExtra("dataWorkers", (Serializable)list);
		intent.putExtra("projectId", mprojectId);
		intent.putExtra("endTime", mEndTime);
		intent.putExtra("projectName", projectName);
		intent.putExtra("loadType", "02");
		intent.putExtra("from_where_activity",codefrom );
		startActivity(intent);
	}
	/**
	 * Holder for a single subId string; listdata is typed with it.
	 */
	class ProData{
		private String subId;
		public String getSubId() {
			return subId;
		}
		public void setSubId(String subId) {
			this.subId = subId;
		}   
	}

}
