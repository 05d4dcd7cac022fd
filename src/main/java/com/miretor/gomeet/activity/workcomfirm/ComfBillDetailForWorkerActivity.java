/*
 * Shows a worker bill built entirely from the launching intent. On submit it posts the bill to
 * "workload/insertWorkloadNew" and then opens WorkerPayBillActivity for the same work id and
 * worker name. initView reads the extras through getIntentData, shows the paynum total, and parses
 * the workloadDetail JSON array into the adapter's list. upNetData packs the bill fields into one
 * Gson JSON string, sends it as JSONStr beside the worker ids, and disables the submit button
 * while the request runs. loadData queries the server by workload id and sums a total, but
 * initView does not start it.
 */
package com.miretor.gomeet.activity.workcomfirm;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.miretor.gomeet.adapter.WorkComfBillDetailForWorkerAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.WorkComfListData;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.text.DateFormat;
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
 * 确认单详情
 */
public class ComfBillDetailForWorkerActivity extends BaseActivity {
		
	private TextView tvSubmit;
	private ListView mListview;
	private WorkComfBillDetailForWorkerAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place so
	 * notifyDataSetChanged sees the new rows.
	 */
	private List<WorkComfListData> list;
	private TextView tvprojName;
	
	/**
	 * Bill fields copied from the intent; upNetData nests them inside the JSONStr payload.
	 */
	private String mloadtype,mtimetype,mmoneyhour,mmoneyday,mprojectId,mprojectname,
	mpaynum,mendTime,mconfirmDate,mworkloadDetail;
	
	private TextView tvtotalpay;
	private String mworkloadId;
	public String mbyType;
	/**
	 * Sent as the workers count inside JSONStr.
	 */
	private String mworkernum;
	/**
	 * Posted as the separate workerIds form field, outside JSONStr.
	 */
	private String mworkerId;
	private String mWorkName;
	private String mWorkId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_work_comf_billdetail_for_worker);
		buildTitleBar();
		initView();
	}
	
	private void buildTitleBar() {
		TextView tv = (TextView) findViewById(R.id.center_view);
		tv.setText("确认单详情");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}
	
	private void getIntentData() {
		Intent intent=getIntent();
		mloadtype=intent.getStringExtra("loadtype");
		mtimetype=intent.getStringExtra("timetype");
		mmoneyhour=intent.getStringExtra("moneyhour");
		mmoneyday=intent.getStringExtra("moneyday");
		mprojectId=intent.getStringExtra("projectId");
		mprojectname=intent.getStringExtra("projectname");
		mpaynum=intent.getStringExtra("paynum");
		mendTime=intent.getStringExtra("endTime");
		Date date =new Date();
		DateFormat format=new SimpleDateFormat("yyyy-MM-dd");
		mconfirmDate=format.format(date);
		mworkloadDetail=intent.getStringExtra("workloadDetail");
		mworkernum=intent.getStringExtra("workernum");
		mworkerId=intent.getStringExtra("workerId");

		// The extra key keeps its m prefix; this value and the worker name are only forwarded to
		// WorkerPayBillActivity after a successful submit.
		mWorkId=intent.getStringExtra("mWorkId");
		mWorkName=intent.getStringExtra("workername");
		
	}
	
	private void initView() {
		// Taken from the workloadDetail extra; loadData is the only reader.
		mworkloadId=getIntent().getStringExtra("workloadDetail");
		mListview=(ListView) findViewById(R.id.lv_work_comf_billdetail);
		tvprojName=(TextView) findViewById(R.id.tv_work_comf_billdetail_projectname);
		tvSubmit = (TextView) findViewById(R.id.tvbtn_workhisbill_savedir);
		tvtotalpay=(TextView) findViewById(R.id.workconfirm_tv_totalpay);
		list=new ArrayList<WorkComfListData>();
		
		// Must run before the lines below, which read the fields it fills.
		getIntentData();
		//从确认单获取的数据
		tvtotalpay.setText("总共应付"+mpaynum+"元");
		tvprojName.setText(mprojectname);
		adapter = new WorkComfBillDetailForWorkerAdapter(this, list, mloadtype);
		mListview.setAdapter(adapter);
		SetJosonData(mworkloadDetail);
	}
	
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.tvbtn_workhisbill_savedir:
			// Unlike the other detail screen, this path sends no confirm status.
			upNetData();
			break;
		default:
			break;
		}
	}

	/**
	 * 请求数据
	 */
	public void loadData() {
		new AsyncTask<Void, Void, String>() {
			@SuppressWarnings("unused")
			private MyLoadingDialog mDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("workloadId", mworkloadId);
				String strResult = null;
				try {
					strResult = WebUtil.doPost("workload/queryWorkDetailByWorkId", map);
				} catch (ClientProtocolException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				return strResult;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("历史确认单详情查询"+result);
				if(result==null){
					showToastMsgShort("网络异常，请检查网络");
				}else{
					try {
						// Cleared first so a reload replaces rows instead of appending to them.
						list.clear();
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1=jsonObj.getJSONObject("entry");
						String respMsg=jsonObj1.getString("respMsg");
						if (respCode == 1) {
							JSONArray jsonArray=jsonObj1.getJSONArray("result");
							int paytotal=0;
							int len=jsonArray.length();
							for (int i = 0; i < len; i++) {
								JSONObject object=jsonArray.getJSONObject(i);
								WorkComfListData wcbs = new WorkComfListData();
								// getInt throws JSONException for a null or missing payconfirm,
								// which ends the parse with the rows so far in list and the total
								// left unchanged.
								wcbs.setmPay("确认工资   "+object.getInt("payconfirm")+"元");
								wcbs.setWorkername(object.getString("workername"));
								wcbs.setDate("确认时间  "+object.getString("confirmDateStr"));
								if(!(object.isNull("payconfirm"))){
									paytotal+=object.getInt("payconfirm");
								}
								
								wcbs.setWorkDay("已签到  "+object.getString("signdays")+"天");
								wcbs.setWorkComfState(object.getString("confirmstatus"));
								wcbs.setReMarksInfo(object.getString("confirmmark"));
								list.add(wcbs);
							}
							adapter.notifyDataSetChanged();
							
							tvtotalpay.setText("总共应付"+paytotal+"元");
							
						} else {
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
	 * 提交确认单数据，成功后进入工资单页面
	 */
	public void upNetData() {
		new AsyncTask<Void, Void, String>() {
			@SuppressWarnings("unused")
			private MyLoadingDialog mDialog;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Disabled before the request so repeated taps can't post the bill twice while it
				// runs.
				tvSubmit.setEnabled(false);
			}

			@Override
			protected String doInBackground(Void... params) {
				// Outer form map: JSONStr holds the serialized bill and workerIds travels beside
				// it.
				Map<String, String> mapTemp = new HashMap<String, String>();
				Map<String, String> map = new HashMap<String, String>();
				map.put("loadtype", mloadtype);
				map.put("timetype", mtimetype);
				map.put("moneyhour", mmoneyhour);
				map.put("moneyday", mmoneyday);
				map.put("projectId", mprojectId);
				map.put("projectname", mprojectname);
				map.put("paynum", mpaynum);
				map.put("endTime", mendTime);
				map.put("workernum", mworkernum);
				// workerList carries the workloadDetail JSON text as a plain string value, so Gson
				// writes it quoted and escaped inside JSONStr rather than as a nested array.
				map.put("workerList", mworkloadDetail);
			
				Gson gson=new Gson();
				// Produces an object such as {"loadtype":"01","paynum":"300",...}; key order
				// follows HashMap iteration and is not fixed.
				String mString = gson.toJson(map);
				mapTemp.put("JSONStr", mString);
				mapTemp.put("workerIds", mworkerId);
					
				String strResult = null;
				try {
					strResult = WebUtil.doPost("workload/insertWorkloadNew", mapTemp);
				} catch (ClientProtocolException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				return strResult;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Re-enabled before the result is checked, so the user can retry after any
				// outcome.
				tvSubmit.setEnabled(true);
				System.out.println("确认单详情提交"+result);
				if(result==null){
					Toast.makeText(ComfBillDetailForWorkerActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1=jsonObj.getJSONObject("entry");
						String respMsg=jsonObj1.getString("respMsg");
						if (respCode == 1) {
							Toast.makeText(ComfBillDetailForWorkerActivity.this, "工资单添加成功", Toast.LENGTH_SHORT).show();
							// The work id and worker name from the incoming intent are passed on
							// under the same keys.
							Intent intent=new Intent(ComfBillDetailForWorkerActivity.this, WorkerPayBillActivity.class);
							intent.putExtra("mWorkId", mWorkId);
							intent.putExtra("workername", mWorkName);
							startActivity(intent);
							// Finishing removes this screen so that Back from the pay bill does
							// not return to an already submitted form.
							finish();
						} else {
							Toast.makeText(ComfBillDetailForWorkerActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
							e.printStackTrace();
					}
				}
			}
		}.execute();
	}
	
	private void SetJosonData(String detailJson){
		try {
			list.clear();
			JSONArray jsonArray=new JSONArray(detailJson);
			int len=jsonArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject object=jsonArray.getJSONObject(i);
				WorkComfListData wcbs = new WorkComfListData();
				// getString also accepts a numeric payconfirm, so 100 shows as "确认工资   100元".
				wcbs.setmPay("确认工资   "+object.getString("payconfirm")+"元");
				wcbs.setWorkername(object.getString("workername"));
				wcbs.setDate("确认时间  "+mconfirmDate);
				wcbs.setWorkDay("已签到  "+object.getString("signdays")+"天");
				// Every row must include startToEndTime; a missing key throws JSONException and
				// stops the parse at that row.
				wcbs.setStartToEndTime(object.getString("startToEndTime"));
				// Every locally built row gets state "2", since the JSON carries no status.
				wcbs.setWorkComfState("2");
				wcbs.setReMarksInfo(object.getString("confirmmark"));
				list.add(wcbs);
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


}
