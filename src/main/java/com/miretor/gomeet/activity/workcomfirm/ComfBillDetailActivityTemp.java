/*
 * Shows a confirmation bill's per-worker rows in one of two modes, chosen by the "wherefrom"
 * extra. When it equals "WorkComfAct", every field comes from the launching intent and the rows
 * are parsed from the "workloadDetail" JSON array. In that mode the save button posts the whole
 * bill with status "03" to "workload/insertWorkload" and closes the screen on success. Any other
 * value, including a missing extra, hides the save bar, fetches the rows from
 * "workload/queryWorkDetailByWorkId" by workload id, and sums the confirmed pay into the total.
 * Both modes refill the single list the adapter displays, clearing it first.
 */
package com.miretor.gomeet.activity.workcomfirm;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
 * 确认单详情+历史确认单详情
 *
 */
public class ComfBillDetailActivityTemp extends BaseActivity {
	
	private ListView mListview;
	private WorkComfBillDetailAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place, never replaced,
	 * so notifyDataSetChanged picks up the new rows.
	 */
	private List<WorkComfListData> list;
	private String wherefrom;
	private LinearLayout lin_save;
	private TextView tvprojName,tvshowdate;
	
	/**
	 * Bill fields copied from the intent in the local mode; upNetData posts each one under the
	 * same name without the leading m, e.g. misnight as isnight.
	 */
	private String mloadtype,mtimetype,mmoneyhour,mmoneyday,misnight,mprojectId,mprojectname,
	mpaynum,mstartTime,mendTime,mconfirmstatus,msignInTime,msignOutTime,mconfirmDate,mworkloadDetail;
	
	private TextView tvtotalpay;
	private String mworkloadId;
	public String mbyType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_work_comf_billdetail);
		// Must be read before initView, which branches on it.
		wherefrom=getIntent().getStringExtra("wherefrom");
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
		misnight=intent.getStringExtra("isnight");
		mprojectId=intent.getStringExtra("projectId");
		mprojectname=intent.getStringExtra("projectname");
		mpaynum=intent.getStringExtra("paynum");
		mstartTime=intent.getStringExtra("startTime");
		mendTime=intent.getStringExtra("endTime");
		mconfirmstatus=intent.getStringExtra("confirmstatus");
		msignInTime=intent.getStringExtra("signInTime");
		msignOutTime=intent.getStringExtra("signOutTime");
		Date date =new Date();
		// Confirmation date is the device's current date as year-month-day with dashes; it is
		// shown in every locally parsed row and posted as confirmDate.
		DateFormat format=new SimpleDateFormat("yyyy-MM-dd");
		mconfirmDate=format.format(date);
		mworkloadDetail=intent.getStringExtra("workloadDetail");
	}


	private void initView() {
		// Default id from the workloadDetail extra; the server mode overwrites it with the
		// workloadId extra before loadData reads it.
		mworkloadId=getIntent().getStringExtra("workloadDetail");
		lin_save=(LinearLayout) findViewById(R.id.lin_workconfirmbill_save);
		mListview=(ListView) findViewById(R.id.lv_work_comf_billdetail);
		tvprojName=(TextView) findViewById(R.id.tv_work_comf_billdetail_projectname);
		tvshowdate=(TextView) findViewById(R.id.tv_work_comf_billdetail_showdate);
		tvtotalpay=(TextView) findViewById(R.id.workconfirm_tv_totalpay);
		list=new ArrayList<WorkComfListData>();
		
		// A null wherefrom also takes this server branch, since equals on the constant returns
		// false for null.
		if(!"WorkComfAct".equals(wherefrom)){
			lin_save.setVisibility(View.GONE);
			Intent intent=getIntent();
			mworkloadId=intent.getStringExtra("workloadId");
			mprojectname=intent.getStringExtra("projectName");
			String starttime=intent.getStringExtra("starttime");
			String endtime=intent.getStringExtra("endtime");
			// In this mode the bill type comes from the byType extra, not loadtype, and is also
			// handed to the adapter.
			mloadtype=getIntent().getStringExtra("byType");
			// "02" hides the date range and "01" shows start and end joined by 至; any other value
			// leaves the date view as the layout sets it.
			if("02".equals(mloadtype)){
				tvshowdate.setVisibility(View.GONE);
			}else if("01".equals(mloadtype)){
				tvshowdate.setText(starttime+"至"+endtime);
			}
			tvprojName.setText(mprojectname);
			adapter = new WorkComfBillDetailAdapter(this, list, mloadtype);
			mListview.setAdapter(adapter);
			// The adapter is attached before the request starts, so the async result only has to
			// refill list and notify.
			loadData();
		}else{
			getIntentData();
			//从确认单获取的数据
			tvtotalpay.setText("总共应付"+mpaynum+"元");
			if("02".equals(mloadtype)){
				tvshowdate.setVisibility(View.GONE);
			}else if("01".equals(mloadtype)){
				tvshowdate.setText(mstartTime+"至"+mendTime);
			}
			tvprojName.setText(mprojectname);
			adapter = new WorkComfBillDetailAdapter(this, list, mloadtype);
			mListview.setAdapter(adapter);
			// Rows are built from the intent's JSON text, with no network request.
			SetJosonData(mworkloadDetail);
		}
	}
	
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.tvbtn_workhisbill_savedir:
			// Replaces whatever confirmstatus the intent carried, so a bill saved from this button
			// is posted with "03".
			mconfirmstatus="03";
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
					// strResult stays null on ClientProtocolException or IOException, and
					// onPostExecute reports null as a network error.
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
						// Cleared before parsing so a reload replaces rows instead of appending to
						// them.
						list.clear();
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// respMsg is read before respCode is tested, so a reply without entry or
						// respMsg throws JSONException and nothing is shown.
						JSONObject jsonObj1=jsonObj.getJSONObject("entry");
						String respMsg=jsonObj1.getString("respMsg");
						if (respCode == 1) {
							JSONArray jsonArray=jsonObj1.getJSONArray("result");
							int paytotal=0;
							int len=jsonArray.length();
							for (int i = 0; i < len; i++) {
								JSONObject object=jsonArray.getJSONObject(i);
								WorkComfListData wcbs = new WorkComfListData();
								// optInt displays 0 for a null or missing payconfirm, while the
								// sum below skips nulls; e.g. rows paying 100, null and 50 display
								// 100, 0 and 50 yuan and total 150.
								wcbs.setmPay("确认工资   "+object.optInt("payconfirm")+"元");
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
	 * 提交确认单数据
	 */
	public void upNetData() {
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
				map.put("loadtype", mloadtype);
				map.put("timetype", mtimetype);
				map.put("moneyhour", mmoneyhour);
				map.put("moneyday", mmoneyday);
				map.put("isnight", misnight);
				map.put("projectId", mprojectId);
				map.put("projectname", mprojectname);
				map.put("paynum", mpaynum);
				map.put("startTime", mstartTime);
				map.put("endTime", mendTime);
				map.put("confirmstatus", mconfirmstatus);
				map.put("signInTime", msignInTime);
				map.put("signOutTime", msignOutTime);
				map.put("confirmDate", mconfirmDate);
				map.put("workloadDetail", mworkloadDetail);
				String strResult = null;
				try {
					strResult = WebUtil.doPost("workload/insertWorkload", map);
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
				System.out.println("确认单详情提交"+result);
				if(result==null){
					Toast.makeText(ComfBillDetailActivityTemp.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject jsonObj = new JSONObject(result);
						// respCode is read directly from the top-level object here, not through
						// getRespCode as in loadData.
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1=jsonObj.getJSONObject("entry");
						String respMsg=jsonObj1.getString("respMsg");
						if (respCode == 1) {
							Toast.makeText(ComfBillDetailActivityTemp.this, respMsg, Toast.LENGTH_SHORT).show();
							// Only a success closes the screen; on failure the screen stays open
							// and shows the server message.
							finish();
						} else {
							Toast.makeText(ComfBillDetailActivityTemp.this, respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
							e.printStackTrace();
					}
				}
			}
		}.execute();
	}
	
	/**
	 * Turns the workloadDetail JSON array into rows. Each row shows today's mconfirmDate and a
	 * fixed state of "2". A malformed array or a missing key throws JSONException, which is only
	 * printed; rows parsed before it stay in list.
	 */
	private void SetJosonData(String detailJson){
		try {
			list.clear();
			JSONArray jsonArray=new JSONArray(detailJson);
			int len=jsonArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject object=jsonArray.getJSONObject(i);
				WorkComfListData wcbs = new WorkComfListData();
				wcbs.setmPay("确认工资   "+object.getString("payconfirm")+"元");
				wcbs.setWorkername(object.getString("workername"));
				wcbs.setDate("确认时间  "+mconfirmDate);
				wcbs.setWorkDay("已签到  "+object.getString("signdays")+"天");
				wcbs.setWorkComfState("2"+"");
				wcbs.setReMarksInfo(object.getString("confirmmark"));
				list.add(wcbs);
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
