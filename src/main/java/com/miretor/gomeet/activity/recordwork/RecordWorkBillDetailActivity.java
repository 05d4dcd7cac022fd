/*
 * Shows a bill of recorded work for the workers passed in the Intent, with their total pay and
 * today's date, and submits the bill to the server. initData reads the extras, and initView then
 * uses them to fill the views and the list adapter. The submit button calls myclick, then
 * upNetData, which builds three JSON strings on a background thread and posts them. On success it
 * either opens the wage-put bill list or shows the server message, and in both cases closes this
 * screen and the related record-work screens.
 */
package com.miretor.gomeet.activity.recordwork;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.miretor.gomeet.activity.wagesput.WagesPutBIllListActivity;
import com.miretor.gomeet.adapter.RecordWorkBillDetailAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.RecordWorkWorkerData;
import com.miretor.gomeet.domain.RewardInfo;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordWorkBillDetailActivity extends BaseActivity {
	private TextView tvProName;
	private TextView tvprojName ;//显示项目名
	private TextView tvtotalpay;//总计
	private TextView tvshowdate ;//显示当时日期
	private ListView mListview;
	private List<RecordWorkWorkerData> list;
	private RecordWorkBillDetailAdapter adapter;//自定义的Adapter
	//确认记工单提交的项目id
	private String mprojectId;
	private String mEndTime;
	/**
	 * Set only by getJsonZString, as the sum of each worker's getSalary, not getPay.
	 */
	private String payNum;
	private String projectName;
	private String workerNum;//人数
	private TextView tvSubmit;//提交按钮
	
	/**
	 * Copied into the summary JSON and into every worker's entry in the detail JSON.
	 */
	private String loadType;
	//记录跳过来的活动,根据该参数，来提交记工单。1012则需要传递记工单数据到工资签发列表，否则直接finish
	private int fromCode = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recordwork_billdetail);
		buildTitleBar();
		// initData must run before initView, because initView reads list and projectName; a
		// missing dataWorkers extra fails at list.size() inside initData.
		initData();
		initView();
	}
	
	/**
	 * Builds the bill summary object. Workers with a null or empty salary are skipped, and any
	 * other salary must parse as a double.
	 */
	private String getJsonZString(){
		double payNumTemp=0;  
		int len=list.size();
		for(int i=0;i<len;i++){
			if(list.get(i).getSalary()!=null && !("".equals(list.get(i).getSalary()))){
				payNumTemp += Double.parseDouble(list.get(i).getSalary());
			}
		}
		// String concatenation of a double: salaries "100" and "50.5" give "150.5", while "100"
		// and "50" give "150.0".
		payNum=payNumTemp+"";

		Map<String,String> maptempdata = new HashMap<String,String>();
		maptempdata.put("loadType", loadType);
		maptempdata.put("projectId", mprojectId);
		maptempdata.put("projectName", projectName);
		maptempdata.put("endTime", mEndTime);
		maptempdata.put("workerNum", workerNum);
		maptempdata.put("payNum", payNum);
		
		Gson gson=new Gson();
		return gson.toJson(maptempdata);

	}
	//每个工人的记工明细json
	private String getJsonDString(){
		
		List<Map<String,String>> listdatatemp = new ArrayList<Map<String,String>>();
		int len = list.size(); 
		for(int i=0;i<len;i++){
			Map<String,String> map= new HashMap<String,String>();
			map.put("loadType", loadType);
			map.put("projectId", mprojectId);
			map.put("projectName", projectName);
			map.put("workerId", list.get(i).getWorkerId());
			map.put("workerName", list.get(i).getName());
			map.put("payConfirm", list.get(i).getSalary());
			map.put("startTime", list.get(i).getStartDate());
			map.put("endTime", list.get(i).getEndDate());
			map.put("confirmMark", list.get(i).getConfirmMark());
			map.put("signDays", list.get(i).getDays());
			map.put("opperType", list.get(i).getOpperType());
			// Only an empty string becomes "0"; any other value, including null, is put as it is.
			// The same holds for price and count below.
			if(!("".equals(list.get(i).getOpperMoney()))){
				map.put("opperMoney", list.get(i).getOpperMoney());
			}else{
				map.put("opperMoney","0");
			}
			map.put("salary", list.get(i).getPay());
			if(!("".equals(list.get(i).getPrice()))){
				map.put("price", list.get(i).getPrice());
			}else{
				map.put("price","0");
			}
			if(!("".equals(list.get(i).getSum()))){
				// The server key is count, filled from getSum.
				map.put("count", list.get(i).getSum());
			}else{
				map.put("count","0");
			}
			listdatatemp.add(map);
		}
		Gson gson=new Gson();
	
		return gson.toJson(listdatatemp);
	}
	//奖励信息json
	private String getRPJsonString(){
		// Flattens every worker's reward ids into one list, so the grouping by worker is not kept.
		// Each worker's getListRewardInfo must be non-null.
		List<String> rplist = new ArrayList<String>();
		int len = list.size(); 
		for(int i=0;i<len;i++){
			List<RewardInfo> listrewarditemlist =list.get(i).getListRewardInfo();
			int lenj = listrewarditemlist.size();
			for(int j=0;j<lenj;j++){
				rplist.add(listrewarditemlist.get(j).getRewardsId());
			}
		}
		Gson gs=new Gson();
		return gs.toJson(rplist);
	}
	
	/**
	 * 顶部标题栏设置
	 */
	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("记工单详情");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}
	
	//获得一些由上一个页面传递的数据
	private void initData(){
		Intent intent=getIntent();
		list=(List<RecordWorkWorkerData>)intent.getSerializableExtra("dataWorkers");
		mprojectId=intent.getStringExtra("projectId");
		mEndTime=intent.getStringExtra("endTime");
		projectName=intent.getStringExtra("projectName");
		loadType=intent.getStringExtra("loadType");
		// Defaults to -1 when the extra is absent. The value only decides where to go after a
		// successful submit.
		fromCode = intent.getIntExtra("from_where_activity", -1);
		workerNum=list.size()+"";
	}
	
	/**
	 * 对各布局元素进行初始化
	 */
	private void initView(){
		
		tvProName = (TextView) findViewById(R.id.tv_recordwork_billdetail_projectname);
		tvProName.setText(projectName);
		
		mListview = (ListView) findViewById(R.id.lv_work_comf_billdetail);
		tvprojName = (TextView) findViewById(R.id.tv_work_comf_billdetail_projectname);
		tvSubmit=(TextView) findViewById(R.id.tvbtn_submit);
		
		tvshowdate = (TextView) findViewById(R.id.tv_work_comf_billdetail_showdate);
		tvtotalpay = (TextView) findViewById(R.id.workconfirm_tv_totalpay);
		//计算总计
		DecimalFormat dlf = new DecimalFormat("0");
		double totalMoneyNum=0;  
		int len=list.size();
		for(int i=0;i<len;i++){
			// Sums getPay, the same field sent as salary, and skips empty strings.
			if(!("".equals(list.get(i).getPay()))){
				totalMoneyNum+=Double.parseDouble(list.get(i).getPay());
			}
			
		}
		tvtotalpay.setText(dlf.format(totalMoneyNum)+"元");
		//获取当前系统时间，并处理成统一规定的格式
		Date date = new Date();  
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd"); 
		String time = format.format(date);
		tvshowdate.setText("生成日期："+time);

		// The adapter gets the same list and the total view, so edits made through it reach the
		// JSON built at submit time.
		adapter = new RecordWorkBillDetailAdapter(this, list,tvtotalpay);
		mListview.setAdapter(adapter);
	}
	
	/*提交按钮请求*/
	public void myclick(View v){
		// Only the submit button is handled here; other ids are ignored.
		switch (v.getId()) {
		case R.id.tvbtn_submit:
			upNetData();
			break;

		default:
			break;
		}
	}
	
	/*
	 * 民工记工单提交服务器的联网代码
	 */
	public void upNetData(){
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Disabled until onPostExecute runs, so a second tap can't post the same bill
				// twice while a request is in flight.
				tvSubmit.setEnabled(false);
			}

			@Override
			protected String doInBackground(Void... params) {
				//api:workload/insertWorkloadNewDBV2
				//接口参数：jsonZ, jsonD, RPJson
				Map<String, String> map = new HashMap<String, String>();
				// The JSON is built on the worker thread from list and the fields, so these must
				// not change while the task runs.
				map.put("jsonZ",getJsonZString());
				map.put("jsonD",getJsonDString());
				
				map.put("RPJson", getRPJsonString());
				String result = null;
				try {
					// If either exception is caught, result stays null, and onPostExecute shows
					// the network-error toast.
					result = WebUtil.doPost("workload/insertWorkloadNewDBV2", map);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				tvSubmit.setEnabled(true);
				System.out.println("确认单详情提交"+result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						// A missing entry or respMsg throws JSONException, which is only printed:
						// no message appears and the screen stays open with the button enabled
						// again.
						JSONObject jsonobj = new JSONObject(result);
						int respCode = getRespCode(jsonobj);
						JSONObject jsonObj = jsonobj.getJSONObject("entry");
						String respMsg = jsonObj.getString("respMsg");
						// A respCode of 1 means success; any other code just shows respMsg.
						if(respCode == 1){
							if(fromCode == CodeContants.INTENT_WAGESPUT_FROM_NEWBILLANDPUT){
								Intent intentBill = new Intent(RecordWorkBillDetailActivity.this,WagesPutBIllListActivity.class);
								intentBill.putExtra("projectName", projectName);  
								intentBill.putExtra("projectId", mprojectId);
								intentBill.putExtra("endTime", mEndTime);
								// workloadId comes from the entry object and identifies the new
								// bill for the wage-put list.
								intentBill.putExtra("workloadId", jsonObj.getString("workloadId"));
								intentBill.putExtra("from_where_activity", CodeContants.INTENT_WAGESPUT_FROM_NEWBILLANDPUT);
								startActivity(intentBill);
							}else{
								showToastMsgShort(respMsg);
							}
							//记工单提交成功，finish掉其余所有与记工单相关的页面
							finishOtherActivitys();
							finish();
						}else{
							showToastMsgShort(respMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
	
	/**
	 * Uses the static Instance references kept by the earlier record-work screens, and skips any
	 * that are null.
	 */
	private  void finishOtherActivitys(){
		if(RecordWorkBillBySumActivity.Instance != null)
			RecordWorkBillBySumActivity.Instance.finish();
		if(RecordWorkBillByTimeActivity.Instance != null)
			RecordWorkBillByTimeActivity.Instance.finish();
		if(RecordWorkChoiceWorkerActivity.Instance != null)
			RecordWorkChoiceWorkerActivity.Instance.finish();
	}
}
