/*
 * Shows the details of one wage confirmation bill and lets the foreman submit it. onCreate sets
 * the title, then initView copies all bill fields from string extras via getIntentData and fills
 * the shared list from the JSON array in the "workloadDetail" extra. The list backs the adapter,
 * so any fill must clear it, add rows and then call notifyDataSetChanged. The submit button calls
 * upNetData, which posts the bill and closes the screen when respCode is 1. loadData is another
 * way to fill the same list, using the server's stored details, and it recomputes the total.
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
import com.miretor.gomeet.adapter.WorkComfBillDetailAdapter;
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
 * 工人确认签字单
 * 用于确认工人工资
 */
public class ComfBillDetailActivity extends BaseActivity {
	private ListView mListview;
	public String mbyType;
	private TextView tvprojName ;
	private WorkComfBillDetailAdapter adapter;
	private List<WorkComfListData> list;
	private TextView tvSubmit;
	/**
	 * Worker count, passed through unchanged into the submitted JSON.
	 */
	private String workernum;
	
	//工人签到签退详情
	private String mworkloadDetail;
	private TextView tvtotalpay;
	
	/**
	 * Sent as its own form field beside JSONStr rather than inside it.
	 */
	private String workerIds;
	
	private String mprojectId;
	
	private String msignInTime;
	private String msignOutTime;
	
	private String misnight;
	
	private String mloadtype;
	private String mtimetype;
	private String mmoneyhour;
	private String mmoneyday;

	private String mprojectname;
	private String mpaynum;
	private String mstartTime;
	private String mendTime;
	
	//个人确认状态
	private String mconfirmstatus;
	//确认工资日期
	private String mconfirmDate;
	
	/**
	 * Holds the same "workloadDetail" extra as mworkloadDetail. loadData sends it as the
	 * workloadId parameter.
	 */
	private String mworkloadId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_work_comf_billdetail);
		buildTitleBar();
		initView();
	}
	
	/**
	 * 设置标题
	 */
	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("确认单详情");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}	
	
	
	/**
	 * Each field is a plain string extra. Any extra the caller left out becomes null.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		mloadtype = intent.getStringExtra("loadtype");
		mtimetype = intent.getStringExtra("timetype");
		mmoneyhour = intent.getStringExtra("moneyhour");
		mmoneyday = intent.getStringExtra("moneyday");
		
		misnight = intent.getStringExtra("isnight");
		mprojectId = intent.getStringExtra("projectId");
		mprojectname = intent.getStringExtra("projectname");
		mpaynum = intent.getStringExtra("paynum");
		mstartTime = intent.getStringExtra("startTime");
		mendTime = intent.getStringExtra("endTime");
		mconfirmstatus = intent.getStringExtra("confirmstatus");
		
		msignInTime = intent.getStringExtra("signInTime");
		msignOutTime = intent.getStringExtra("signOutTime");
		workernum = intent.getStringExtra("workernum");
		workerIds = intent.getStringExtra("workerIds");
		
		// The date is the device's current day in yyyy-MM-dd form. SetJosonData shows it as the
		// confirm time on every row.
		Date dd=new Date();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String confirmDate = df.format(dd);
		mconfirmDate = confirmDate;
		mworkloadDetail = intent.getStringExtra("workloadDetail");
				
	}
	
	private void initView() {
		Intent intent = getIntent();
		mworkloadId = intent.getStringExtra("workloadDetail");
		
		mListview = (ListView) findViewById(R.id.lv_work_comf_billdetail);
		tvprojName = (TextView) findViewById(R.id.tv_work_comf_billdetail_projectname);
		tvSubmit = (TextView) findViewById(R.id.tvbtn_workhisbill_savedir);
		tvtotalpay = (TextView) findViewById(R.id.workconfirm_tv_totalpay);
		
		// The adapter keeps this list instance, so it must exist before the adapter is built and
		// must never be replaced, only cleared and refilled.
		list = new ArrayList<WorkComfListData>();
		
		// This call must come before the setText below, which reads mpaynum. A missing "paynum"
		// extra would display the text "null".
		getIntentData();
		tvtotalpay.setText("总共应付"+mpaynum+"元");
		
		tvprojName.setText(mprojectname);
		adapter = new WorkComfBillDetailAdapter(this, list, mloadtype);
		mListview.setAdapter(adapter);
		// Malformed JSON is caught inside SetJosonData and leaves the list empty.
		SetJosonData(mworkloadDetail);
	}

	public void myclick(View view) {		
		switch (view.getId()) {
		case R.id.tvbtn_workhisbill_savedir:
			mconfirmstatus = "03";
			upNetData();
			break;
		}
	}
	
	/**
	 * 加载历史确认单详情
	 */
	public void loadData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			@Override
			protected String doInBackground(Void... arg0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("workloadId", mworkloadId);
				try {
					return WebUtil.doPost("workload/queryWorkDetailByWorkId",map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}

			@SuppressWarnings("deprecation")
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("历史确认单详情查询"+result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						list.clear();
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// The "entry" object with a "respMsg" field must exist even on failure.
						// Otherwise a JSONException is thrown, the error is only printed, and no
						// toast appears.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						
						if(respCode==1){
							JSONArray jsonArray = jsonObj1.getJSONArray("result");
							// paytotal replaces the initial total taken from the paynum extra. For
							// example, rows with payconfirm 200 and 150 display a total of 350.
							int paytotal = 0;
							int len = jsonArray.length();
							for (int i = 0; i < len; i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								WorkComfListData wcbs = new WorkComfListData();
								wcbs.setmPay("确认工资   " + object.getInt("payconfirm") + "元");
								wcbs.setWorkername(object.getString("workername"));
								wcbs.setDate("确认时间  "+object.getString("confirmDateStr"));
								if(!object.isNull("payconfirm")){
									paytotal += object.getInt("payconfirm");
								}
													
								wcbs.setWorkDay("已签到  " + object.getString("signdays") + "天");
								wcbs.setWorkComfState(object.getString("confirmstatus"));
								wcbs.setReMarksInfo(object.getString("confirmmark"));
								list.add(wcbs);							
							}	
							
							adapter.notifyDataSetChanged();
							tvtotalpay.setText("总共应付"+paytotal+"元");							
						}else {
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
	 * 上传所有数据 提交确认单
	 */
	public void upNetData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The button stays disabled while the request runs, which blocks duplicate
				// submissions. onPostExecute enables it again whatever the outcome.
				tvSubmit.setEnabled(false);
			}
			
			@Override
			protected String doInBackground(Void... arg0) {
				// 确认单数据序列化为 JSON 后与工人id一起提交
				Map<String, String> mapTemp = new HashMap<String, String>();
				Map<String, String> map = new HashMap<String, String>();
				
				map.put("loadtype", mloadtype);
				map.put("timetype", mtimetype);
				map.put("moneyhour", mmoneyhour);
				System.out.println("每小时价钱"+mmoneyhour);
				map.put("moneyday", mmoneyday);
				System.out.println("每天价钱"+mmoneyday);
				
				map.put("projectId", mprojectId);
				map.put("projectname", mprojectname);
				map.put("paynum", mpaynum);
				map.put("endTime", mendTime);
				map.put("workernum", workernum);
				// Because the map holds only strings, Gson encodes the worker list as a quoted
				// string nested in JSONStr, not as a JSON array.
				map.put("workerList", mworkloadDetail);
				
				Gson gson = new Gson(); 
				// Gson leaves out map entries with null values by default, so any field whose
				// extra was missing is absent from JSONStr.
				String jsonStr = gson.toJson(map);
				mapTemp.put("JSONStr", jsonStr);
				mapTemp.put("workerIds", workerIds);
				try {
					return WebUtil.doPost("workload/insertWorkloadNew", mapTemp);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}

			@SuppressWarnings("deprecation")
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				tvSubmit.setEnabled(true);
				System.out.println("确认单详情提交"+result);
				if (result == null) {
					Toast.makeText(ComfBillDetailActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// Unlike loadData, respCode is read directly from the top-level object
						// here.
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						
						// On success the screen closes. On failure it stays open with the button
						// enabled again, so the user can retry.
						if(respCode==1){
							Toast.makeText(ComfBillDetailActivity.this, respMsg, Toast.LENGTH_SHORT).show();
							ComfBillDetailActivity.this.finish();
						}else {
							Toast.makeText(ComfBillDetailActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						}						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
	
	/**
	 * Fills the list from the locally passed worker array. Each element must have payconfirm,
	 * workername, startToEndTime, signdays and confirmmark. A missing key throws, which skips the
	 * remaining elements and the notifyDataSetChanged call.
	 */
	private void SetJosonData(String str) {
		try{
			list.clear();
			JSONArray jsonArray = new JSONArray(str);	
			int len = jsonArray.length();
			
			for (int i = 0; i < len; i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				WorkComfListData wcbs = new WorkComfListData();
				// payconfirm is read as a string here, whereas loadData reads it as an int.
				wcbs.setmPay("确认工资   " + object.getString("payconfirm") + "元");
				wcbs.setWorkername(object.getString("workername"));
				wcbs.setDate("确认时间  "+mconfirmDate);
				wcbs.setStartToEndTime(object.getString("startToEndTime"));
				wcbs.setWorkDay("已签到  " + object.getString("signdays") + "天");
				// Every locally built row gets the fixed state "2". loadData instead takes the
				// state from the server's confirmstatus.
				wcbs.setWorkComfState("2");
				wcbs.setReMarksInfo(object.getString("confirmmark"));
				list.add(wcbs);
			}
			adapter.notifyDataSetChanged();
		}catch(JSONException e){
			e.printStackTrace();
		}
				
	}
}
