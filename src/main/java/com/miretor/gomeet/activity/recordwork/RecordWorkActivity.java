/*
 * Lets the user pick a project and an end date, checks them, then asks the server which workers
 * have workload up to that date and opens the worker-choice screen with the selection. When the
 * activity is created, the project list is fetched in the background into projectListData, and
 * StringProItem is rebuilt from it for the selection dialog. The chosen project's id, name and
 * start date (mprojectId, mprojectname, proStartTimeStr) and the text of tvdataend are shared
 * state that the validation and the requests read. Picking from the dialog sets that project
 * state, and so does a match against the projectId extra once the list arrives when the screen is
 * opened from the new-bill flow. Other loaders turn workload and attendance JSON into per-worker
 * rows whose date ranges start at each worker's last recorded time.
 */
package com.miretor.gomeet.activity.recordwork;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.activity.historybill.HistoryRecordWorkBillListActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.dialog.ListViewDialog;
import com.miretor.gomeet.domain.WorkComfListData;
import com.miretor.gomeet.domain.WorkComfListFathData;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.PopUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordWorkActivity extends BaseActivity{

	/**
	 * Assigned the newest created instance in onCreate; nothing in this class sets it back to
	 * null.
	 */
	public static RecordWorkActivity instance = null;
	private TextView tvtodaydate,tvSubmit,tvdataend,tvmoneyto, tvBtnChoosePro, 
								btntv_history_list;	

	/**
	 * dateStart and dateEnd both start as the moment initView runs. Only dateEnd's calendar date
	 * is changed later, by the date picker, so both keep that time of day.
	 */
	private Date dateStart;
	private Date dateEnd;
	/**
	 * Launch origin from the "from_where_activity" extra, or -1 when it is absent.
	 * INTENT_WAGESPUT_FROM_NEWBILLANDPUT locks the project button and turns on preselection after
	 * loading. The value is also passed on to the worker-choice screen.
	 */
	private int codefrom =-1;
	public int WC_DATESTART_TYPE = 1;
	public int WC_DATEEND_TYPE = 2;
	public int WC_TIMESTART_TYPE = 3;
	public int WC_TIMEEND_TYPE = 4;
	/**
	 * Load type sent as the "loadType" extra: "02" by default and for rbtn_left, "01" for
	 * rbtn_right.
	 */
	private String mloadtype = "02";
	/**
	 * Selects the pay rule in loadDataWorkerByTimeMore: "02" pays one day at mmoneyday, while "01"
	 * and every other value pay by whole hours.
	 */
	private String mtimetype = "01";
	/**
	 * Parsed with Integer.parseInt, so it must hold an integer string; the default "0" makes every
	 * hourly pay "0".
	 */
	private String mmoneyhour = "0";
	private String mmoneyday = "0";
	private String misnight = "02";
	/**
	 * Stays empty until a project is picked or preselected, and validateNext refuses to go on
	 * while it is empty.
	 */
	private String mprojectId = "";								
	private String mprojectname;
	private String mstartTime;
	private String mendTime;
	private String mconfirmstatus = "01";
	private String msignInTime = "";
	private String msignOutTime = "";
	private String mpaynum;
	private String workernum="0";
	private String workerIds="";
	private boolean isOneDay = true;
	private int Data_Type_Temp;
	private String mconfirmDate;
	private String projectIdTemp;
	private String projectNameTemp;
	private String mjsonDataType = "01";
	private Dialog listViewDialog;
	private String[] StringProItem;
	private boolean flag = false;
	/**
	 * Start date of the chosen project as the server sent it. compareDateStr parses it after
	 * removing hyphens, so it may hold only digits and hyphens. Empty means no project is chosen
	 * yet.
	 */
	private String proStartTimeStr = "";
	/**
	 * Kept in the same order as StringProItem, so a dialog position indexes this list directly.
	 */
	private List<WorkComfProjectData> projectListData;
	private String mworkloadDetail;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_work_record_work);
		instance=this; 
		initView();
		initData();
		loadDataQueryProj();
	}

	/**
	 * From the new-bill flow, the project button shows the passed name, stops taking clicks, and
	 * the history link is hidden. mprojectId itself is filled only later, once the loaded list
	 * holds a matching projectId.
	 */
	private void initData() {		
		Intent intent = this.getIntent();
		codefrom = intent.getIntExtra("from_where_activity", -1);
		projectIdTemp = intent.getStringExtra("projectId");
		projectNameTemp = intent.getStringExtra("projectName");
		if (codefrom == CodeContants.INTENT_WAGESPUT_FROM_NEWBILLANDPUT) {		
			tvBtnChoosePro.setClickable(false);
			tvBtnChoosePro.setText(projectNameTemp);
			btntv_history_list.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {		
		tvtodaydate = (TextView) findViewById(R.id.workconf_tv_todaydate);	
		btntv_history_list = (TextView)findViewById(R.id.btntv_history_list);		
		tvSubmit = (TextView) findViewById(R.id.tv_submit);
		//显示当前日期
				Date date = new Date();
		        // Formatted in the device's default time zone; this text is display only and no
		        // request reads it.
		        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		        String time = format.format(date);
		        tvtodaydate.setText(time);
        
		tvmoneyto = (TextView) findViewById(R.id.tv_work_comf_moneytotal);
		tvBtnChoosePro = (TextView) findViewById(R.id.record_work_tvbtn_choosepro);
		tvdataend = (TextView) findViewById(R.id.word_comf_tvbtn_dataend);
		projectListData = new ArrayList<WorkComfProjectData>();
		dateStart = new Date();
		dateEnd = new Date();
	}

	/**
	 * Compares two zero-padded "yyyy-MM-dd" strings by dropping the hyphens and comparing the
	 * resulting eight-digit yyyyMMdd numbers, which order the same way as calendar dates. It
	 * returns NOMAL when d1 is earlier, REVESE when d1 is later and EQUAL when they match. Text
	 * that is not digits after removing hyphens, including an empty string, makes parseInt throw
	 * NumberFormatException.
	 */
	private int compareDateStr(String d1 , String d2 ){
		int b = 0;
		int d1Number = Integer.parseInt(d1.replace("-", ""));
		int d2Number = Integer.parseInt(d2.replace("-", ""));
		if(d1Number < d2Number){
			b = CodeContants.DATE_COMPARE_NOMAL;
			System.out.println("时间正常");
		}else if(d1Number>d2Number){
				b = CodeContants.DATE_COMPARE_REVESE;
				System.out.println("时间倒了");
		}else{
			b = CodeContants.DATE_COMPARE_EQUAL;
			System.out.println("时间相等");
		}
		return b;
	}

	/**
	 * Sets the payment, time, status and detail fields to the string "0".
	 * initConfBytimeSetIntentData forwards mpaynum, mendTime and mworkloadDetail from these.
	 */
	private void initConfBytimeData() {
		mpaynum = "0";
		mstartTime = "0";
		mendTime = "0";
		mconfirmstatus = "0";
		msignInTime = "0";
		msignOutTime = "0";
		mconfirmDate = "0";
		mworkloadDetail = "0";
	}


	/**
	 * Copies the current selection and pay settings into the given intent. mprojectname is null
	 * unless a project was chosen or preselected, and mpaynum is null unless initConfBytimeData
	 * has run.
	 */
	private void initConfBytimeSetIntentData(Intent intent) {
		intent.putExtra("loadtype", mloadtype);
		intent.putExtra("timetype", mtimetype);
		intent.putExtra("moneyhour", mmoneyhour);
		intent.putExtra("moneyday", mmoneyday);
		intent.putExtra("projectId", mprojectId);
		intent.putExtra("projectname", mprojectname);
		intent.putExtra("paynum", mpaynum);
		intent.putExtra("workernum", workernum);
		intent.putExtra("endTime", mendTime);
		intent.putExtra("workerIds", workerIds);
		intent.putExtra("workloadDetail", mworkloadDetail);

	}

	/**
	 * Rebuilds the dialog labels from projectListData in the same order. It runs after the list
	 * has been refilled, which keeps the position-to-project mapping valid.
	 */
	private void initProject() {
		StringProItem = new String[projectListData.size()];
		for (int i = 0; i < projectListData.size(); i++) {
			StringProItem[i] = projectListData.get(i).getProjectName();
		}
	}
	
	/**
	 * StringProItem is null until the first successful load, so before that, or when the server
	 * returns no projects, a toast is shown instead of the dialog. The project count goes into the
	 * title, and the 300 dp height is converted to pixels.
	 */
	private void proItemChooseShow(){	
		int num = StringProItem == null ? 0 : StringProItem.length;
		if(num>0){
			listViewDialog = ListViewDialog.getDialog(RecordWorkActivity.this, "请选择项目("+num+")", 
					StringProItem, new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {	
					// The dialog is dismissed before the selection is applied, so the list closes
					// even if applying the choice fails.
					listViewDialog.dismiss();
					clickChooseProItem(position);
				}
			},PopUtils.dip2px(this, 300));
			listViewDialog.show();	
		}else{
			showToastMsgShort("暂无工程");
		}
	}

	/**
	 * which is the dialog row position, valid as an index because the labels were built from
	 * projectListData in order. Setting proStartTimeStr here is what lets validateNext's project
	 * check pass.
	 */
	private void clickChooseProItem(int which){
		mprojectId = projectListData.get(which).getProjectId();
		mprojectname = projectListData.get(which).getProjectName();
		proStartTimeStr = projectListData.get(which).getStartTimeStr();
		tvBtnChoosePro.setText(mprojectname);
	}

	/**
	 * Opens on today's date. The callback builds a zero-padded "yyyy-MM-dd" string: monthOfYear is
	 * zero-based, so index 2 and day 5 produce "-03-05".
	 */
	private void showDatePicker() {
		Calendar c = Calendar.getInstance();
		DatePickerDialog dpd = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				StringBuilder sBuilder = new StringBuilder()
				.append(year).append("-")						
				.append(monthOfYear + 1 < 10 ? ("0" + (monthOfYear+1)) : monthOfYear+1).append("-")
				.append((dayOfMonth < 10) ? ("0" + dayOfMonth ): dayOfMonth);
				// The deprecated Date setters take the year minus 1900 and a zero-based month.
				// Only the date part is replaced, so dateEnd keeps the time of day from initView.
				dateEnd.setYear(year-1900);
				dateEnd.setMonth(monthOfYear);
				dateEnd.setDate(dayOfMonth);
				Date today = new Date();
				System.out.println(today.toString());
				System.out.println(sBuilder.toString());
				System.out.println(dateEnd.toString());

				// compareDate returns NOMAL when today is before dateEnd, meaning the picked day
				// is in the future; that choice is refused and the end date is cleared. Picking
				// today's date passes, because dateEnd carries the earlier time of day from when
				// the screen opened, which gives REVESE or EQUAL.
				int resultNum = compareDate(today, dateEnd);			
				switch (resultNum) {
				case CodeContants.DATE_COMPARE_NOMAL:
					Toast.makeText(RecordWorkActivity.this, "截止时间不能超过当前时间", Toast.LENGTH_SHORT).show();
					tvdataend.setText("");
					mendTime = "";
					break;
				case CodeContants.DATE_COMPARE_REVESE:
					tvdataend.setText(sBuilder.toString());
					mendTime = sBuilder.toString();
					break;
				case CodeContants.DATE_COMPARE_EQUAL:
					tvdataend.setText(sBuilder.toString());
					mendTime = sBuilder.toString();
					break;
				default:
					break;
				}											
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
		c.get(Calendar.DAY_OF_MONTH));
		dpd.show();
	}	

/**
 * The request goes out only after every check in validateNext passes; on failure validateNext has
 * already shown its toast.
 */
private void nextChooseWorker(){
	boolean isNext = validateNext();
	if (isNext) {
		loadDataWorkerBySumIsStartNext();
	}
	
}

/**
 * Posts the project id and end date, and on respCode 1 with at least one result row opens
 * RecordWorkChoiceWorkerActivity with the project, end date, load type and origin. The submit
 * button is disabled while the request runs and enabled again in onPostExecute whatever the
 * outcome. A successful but empty result opens nothing and shows no message.
 */
public void loadDataWorkerBySumIsStartNext(){
	new AsyncTask<Void, Void, String>() {

		private MyLoadingDialog mDialog;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			tvSubmit.setEnabled(false);
		}

		@Override
		protected String doInBackground(Void... params) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("projectId", mprojectId);
			map.put("endTime", tvdataend.getText().toString().trim());		
			try {
				return WebUtil.doPost("workload/queryWorkerInWorkloadV2", map);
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

			tvSubmit.setEnabled(true);
			System.out.println("工作确认工人列表计件列表查询" + result);

			if (result == null) {
				showToastMsgShort("网络异常，请检查网络");
			} else {
				JSONObject jsonObj;

				try {
					jsonObj = new JSONObject(result);
						  int respCode = getRespCode(jsonObj);
					// entry.respMsg is read before the code is checked, so a reply without it
					// throws JSONException, which is only printed.
					JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
					String respMsg = jsonObj1.getString("respMsg");		
					if (respCode == 1) {						

						Map<String,String> maptime=new HashMap<String,String>();
						JSONArray jsonArray = jsonObj1.getJSONArray("result");
					
						if (jsonArray.length()>0) {
						Intent intent = new Intent(RecordWorkActivity.this,RecordWorkChoiceWorkerActivity.class);
						intent.putExtra("projectId", mprojectId);
						intent.putExtra("projectName", mprojectname);
						intent.putExtra("endTime", tvdataend.getText().toString().trim());
						intent.putExtra("loadType", mloadtype);
						intent.putExtra("from_where_activity", codefrom);
						startActivity(intent);
						}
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
	 * Checks run in order and only the first failure is reported: a project with a start date,
	 * then a non-empty end date, then a start date not after the end date. Equal dates pass.
	 */
	private boolean validateNext(){
		boolean flag = false;
		if (mprojectId == null || "".equals(mprojectId)|| "".equals(proStartTimeStr)) {
			Toast.makeText(RecordWorkActivity.this, "请选择项目", Toast.LENGTH_SHORT).show();		
		}else if ("".equals(tvdataend.getText().toString().trim())) {
			Toast.makeText(RecordWorkActivity.this, "请选择时间", Toast.LENGTH_SHORT).show();	
		}else if(compareDateStr(proStartTimeStr, tvdataend.getText().toString().trim()) == CodeContants.DATE_COMPARE_REVESE){
			Toast.makeText(RecordWorkActivity.this, "选择时间应大于工程创建时间", Toast.LENGTH_SHORT).show();
		}else{
			flag = true ;
		}
		
		return flag;
	}
	/**
	 * Click dispatcher chosen by view id. The two load-type buttons only change mloadtype, which
	 * takes effect at the next submit.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			nextChooseWorker(); 
			break;
		case R.id.btn_return:
			finish();
			break;
		case R.id.rbtn_left:
			mloadtype = "02";

			break;
		case R.id.rbtn_right:
			mloadtype = "01";
			break;
		case R.id.btntv_history_list:					
			startActivity(new Intent(RecordWorkActivity.this,
					HistoryRecordWorkBillListActivity.class));
			break;
		case R.id.word_comf_tvbtn_dataend:		
			showDatePicker();
			break;
		case R.id.record_work_tvbtn_choosepro:	
			proItemChooseShow();
			break;
		}
	}

	/**
	 * Loads the subcontractor's projects and rebuilds projectListData and the dialog items. Until
	 * this finishes, StringProItem is null, so tapping the project button shows that there are no
	 * projects in proItemChooseShow.
	 */
	public void loadDataQueryProj(){

		// Posts type "1". On success the list is cleared before refilling, so repeated loads do
		// not add duplicates. Every entry needs projectId, projectName and startTimeStr; a missing
		// key throws partway through, and then initProject does not run and the dialog labels stay
		// as they were.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {

				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {

				
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("type", "1");
					return WebUtil.doPost("project/subcontractor/queryProjectBySubcontractorIdV2", map);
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
				System.out.println("查询工作确认工程列表" + result);
				if (result == null) {	
					showToastMsgShort("网络异常，请检查网络");
				} else {						
					JSONObject jsonObj;			
					try {
						jsonObj = new JSONObject(result);
						 int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");		
						if (respCode == 1) {							
							projectListData.clear();							
							JSONArray jsonArray = jsonObj1.getJSONArray("result");
							int i =0;
							int len = jsonArray.length();							
							for (i = 0; i < len; i++) {		
								
							JSONObject object = jsonArray.getJSONObject(i);						
							WorkComfProjectData cpd = new WorkComfProjectData();
							cpd.setProjectId(object.getString("projectId"));
							cpd.setProjectName(object.getString("projectName"));
							cpd.setStartTimeStr(object.getString("startTimeStr"));
							projectListData.add(cpd);									
							}	
							initProject();							
							// Scans the whole list for projectIdTemp, so if several entries match,
							// the last one wins. With no match mprojectId stays empty, and
							// validateNext refuses to go on even though the button shows the
							// passed name.
							if (codefrom == CodeContants.INTENT_WAGESPUT_FROM_NEWBILLANDPUT) {	
								for(i=0;i<projectListData.size();i++){
									if (projectListData.get(i).getProjectId().equals(projectIdTemp)) {
										mprojectId = projectListData.get(i).getProjectId();
										mprojectname = projectListData.get(i).getProjectName();	
										proStartTimeStr = projectListData.get(i).getStartTimeStr();
									}
									
								}
							}												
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
	 * Uses the same endpoint as the submit query, but also reads the "time" array to give each
	 * worker a start date for the range up to the chosen end date.
	 */
	public void loadDataWorkerBySum(){
		
		new AsyncTask<Void, Void, String>() {
			
			private MyLoadingDialog mDialog;
			
			@Override
			protected void onPreExecute() {
				
				super.onPreExecute();
			}
			
			@Override
			protected String doInBackground(Void... params) {
				
				Map<String, String> map = new HashMap<String, String>();
				map.put("projectId", mprojectId);
				map.put("endTime", tvdataend.getText().toString().trim());		
				try {
					return WebUtil.doPost("workload/queryWorkerInWorkloadV2", map);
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
				
				System.out.println("工作确认工人列表计件列表查询" + result);
				
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					JSONObject jsonObj;
					
					try {
						jsonObj = new JSONObject(result);
						  int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");		
						if (respCode == 1) {					
							
							String endDateTemp = tvdataend.getText().toString().trim();
							String startDateTemp ="";
							Map<String,String> maptime=new HashMap<String,String>();
							JSONArray jsonArray = jsonObj1.getJSONArray("result");
							JSONArray jsonArrayTimeItem = jsonObj1.getJSONArray("time");
							// The first time entry's createTimeStr is the fallback start for
							// workers with no entry of their own; with an empty array the fallback
							// is "".
							if (jsonArrayTimeItem.length()>0) {
								JSONObject objectTimeT = jsonArrayTimeItem.getJSONObject(0);
								startDateTemp = objectTimeT.getString("createTimeStr");
							}
							int lent = jsonArrayTimeItem.length();
							int lentss = jsonArrayTimeItem.length();	
							int j =0;							
							// Each worker id maps to its endTimeStr, or to createTimeStr when
							// endTimeStr is null. Entries without a workerId share the null key,
							// and a later entry for the same key overwrites an earlier one.
							for(j =0 ; j< lent ;j++){
								JSONObject objectTime = jsonArrayTimeItem.getJSONObject(j);										
								if (!objectTime.isNull("workerId")) {
									if (!objectTime.isNull("endTimeStr")) {
										maptime.put(objectTime.getString("workerId"),
												objectTime.getString("endTimeStr"));
									}else {
										maptime.put(objectTime.getString("workerId"), objectTime
												.getString("createTimeStr"));
									}									
								}else {
									if (!objectTime.isNull("endTimeStr")) {
										maptime.put(null,
												objectTime.getString("endTimeStr"));
									}else {
										maptime.put(null, objectTime
												.getString("createTimeStr"));
									}	
								}
							}						
							int len = jsonArray.length();						
							for (int i = 0; i < len; i++) {		
								JSONObject object = jsonArray.getJSONObject(i);			
								WorkComfListData wcfld = new WorkComfListData();								
								wcfld.setWorkername(object.getString("name"));
								wcfld.setWorkerId(object.getString("workerId"));								
								// A worker found in maptime gets its own start; others get the
								// fallback. For example, a worker whose mapped value is S gets the
								// range S+"至"+the end date.
								if (maptime.containsKey(object.getString("workerId"))) {
									wcfld.setStartToEndTime(maptime.get(object.getString("workerId"))+"至"+endDateTemp);
									wcfld.setStartTime(maptime.get(object.getString("workerId")));
								}else {
									wcfld.setStartToEndTime(startDateTemp+"至"+endDateTemp);
									wcfld.setStartTime(startDateTemp);
								}
								
								wcfld.setCheck(false);
								wcfld.setPayconfirm("0");
							}
						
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
	 * Asks for attendance up to the end date for every worker, sending a null workerId. It builds
	 * one row per sign-in day with worked time and pay, and one parent row per worker. The
	 * response code is read straight from "respCode".
	 */
	public void loadDataWorkerByTimeMore(){
		new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {

				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {

				Map<String, String> map = new HashMap<String, String>();
				map.put("projectId", mprojectId);
				map.put("endTime", tvdataend.getText().toString().trim());
				map.put("workerId", null);
				String s = null;
				try {
					 s=WebUtil.doPost("attendance/queryWorkloadAttendance", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return s;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("工作确认工人列表计时列表查询" + result);

				if (result == null) {
					Toast.makeText(RecordWorkActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jsonObj;

					try {
						jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");		
						if (respCode == 1) {		
							//工人单价工时/天
							int moneyhourTemp = Integer.parseInt(mmoneyhour);
							
							//金额取整显示
							java.text.DecimalFormat dlf = new java.text.DecimalFormat("0");				
						
							JSONArray jsonArray = jsonObj1.getJSONArray("result");
							String projecStartTime = JsonUtils.getJsonValue(jsonObj1, "projecStartTime", null);
							JSONObject workloadLastTime =  jsonObj1.getJSONObject("workloadLastTime");
							String endDateTemp = tvdataend.getText().toString().trim();
							jsonArray.length();
							int len = jsonArray.length();	
							
							for (int i = 0; i < len; i++) {
								
								JSONObject object = jsonArray.getJSONObject(i);								
								JSONArray attendancesArray = object.getJSONArray("signList");								
								int length1 =  attendancesArray.length();								
								
				                for (int j = 0; j < length1; j++) {
				  
				                	JSONObject attendancesObject = attendancesArray.getJSONObject(j);				                
				                	WorkComfListData wcbs = new WorkComfListData();
				                	wcbs.setDate(attendancesObject.getString("signDateStr"));				                										
									wcbs.setStartTime(attendancesObject.getString("earlyTime"));
									wcbs.setEndTime(attendancesObject.getString("lateTime"));
									if (mtimetype.equals("01")) {
										long earytimeL =attendancesObject.getLong("earlyTime");						
										long latetimeL =attendancesObject.getLong("lateTime");						
										// Both operands are long, so the division cuts off to
										// whole hours before becoming a double. For example,
										// 9,000,000 ms gives 2, not 2.5. At a rate of 30 the pay
										// is then "60".
										double wtime =  (latetimeL -earytimeL)/(3600*1000);
										String stime = dlf.format(wtime);	
										double stimeTemp = Double.parseDouble(stime);							
										wcbs.setWorkTime(stime+"小时");
										wcbs.setmPay(dlf.format(moneyhourTemp*stimeTemp)+"");
									} else if (mtimetype.equals("02")) {
										// Day mode counts each sign-in record as one day paid at
										// mmoneyday, without reading the times.
										wcbs.setWorkTime("1"+"  "+"天");
										wcbs.setmPay(mmoneyday);
									}else {
										long earytimeL =attendancesObject.getLong("earlyTime");						
										long latetimeL =attendancesObject.getLong("lateTime");						
										double wtime =  (latetimeL -earytimeL)/(3600*1000);
										String stime = dlf.format(wtime);	
										double stimeTemp = Double.parseDouble(stime);							
										wcbs.setWorkTime(stime+"小时");
										wcbs.setmPay(dlf.format(moneyhourTemp*stimeTemp)+"");
									}
									wcbs.setReMarksInfo("");
				                	wcbs.setCheck(false);
								}
								
									WorkComfListFathData wcbsf = new WorkComfListFathData();
									String workerIdTemp = object.getString("workerId");
								// workloadLastTime is keyed by worker id. isNull is true for a
								// missing key as well as for a JSON null, and either case falls
								// back to projecStartTime.
								if (!workloadLastTime.isNull(workerIdTemp)) {
									wcbsf.setmDate(workloadLastTime.getString(workerIdTemp)+"至"+endDateTemp);
									wcbsf.setStartTime(workloadLastTime.getString(workerIdTemp));
								}else {
									wcbsf.setmDate(projecStartTime+"至"+endDateTemp);
									wcbsf.setStartTime(projecStartTime);
								}
				                wcbsf.setWorkerId(workerIdTemp);
								wcbsf.setName(object.getString("name"));
								// The parent total is formatted from zero, so it always reads "0"
								// here.
								double mtotalpay = 0;
								wcbsf.setTotalMoney(dlf.format(mtotalpay) + "");
								wcbsf.setCheck(false);
								
								
							}
							// A successful reply also shows the server's respMsg as a toast.
							Toast.makeText(RecordWorkActivity.this, respMsg, Toast.LENGTH_SHORT).show();					
						}else{
							Toast.makeText(RecordWorkActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
							e.printStackTrace();
					}
				}
			}
		}.execute();
	}	

	/**
	 * Compares instants to the millisecond: NOMAL when d1 is earlier, REVESE when later, EQUAL
	 * when identical.
	 */
	private int compareDate(Date d1 , Date d2) {
		int b = 0;
		if (d1.getTime() < d2.getTime()) {
			b = CodeContants.DATE_COMPARE_NOMAL;
		} else if (d1.getTime() > d2.getTime()) {
			b = CodeContants.DATE_COMPARE_REVESE;
		} else {
			b = CodeContants.DATE_COMPARE_EQUAL;
		}
		return b;
	}
	
	private void compareTime() {
		Date d1 = new Date();
		Date d2 = new Date();
		
		// "hh" is the 12-hour field (01–12), so morning and afternoon times are compared as if on
		// one 12-hour clock.
		SimpleDateFormat f = new SimpleDateFormat("hhmmss");
		
		int d1Number = Integer.parseInt(f.format(d1).toString());
		int d2Number = Integer.parseInt(f.format(d2).toString());
		if (d1Number>d2Number) {
			System.out.println("时间d1大");
			System.out.println(d1Number);
		} else {
			System.out.println("时间d2大");
			System.out.println(d2Number);
		}
		
		
	}
	
	/**
	 * Both strings are read from the end-date view, and the check is against the placeholder
	 * texts. Past that, dateStart, the time the screen opened, is compared with dateEnd. An
	 * earlier start clears isOneDay and loads attendance, a later start shows a toast, and equal
	 * instants only set isOneDay.
	 */
	private void confirmQueryWorkerByTime() {

		String tvDateStart = tvdataend.getText().toString().trim();		
		String tvDateEnd = tvdataend.getText().toString().trim();
	
		if (tvDateStart == null || tvDateEnd == null
				|| "开始日期".equals(tvDateStart)
				|| "截止日期".equals(tvDateEnd)) {
			Toast.makeText(RecordWorkActivity.this, "请选择日期", Toast.LENGTH_SHORT)
			.show();
		} else {
			int dateTemp = compareDate(dateStart, dateEnd);
			
			if (dateTemp == CodeContants.DATE_COMPARE_NOMAL) {
				isOneDay = false;
				loadDataWorkerByTimeMore();
			}else if (dateTemp == CodeContants.DATE_COMPARE_REVESE) {
				Toast.makeText(RecordWorkActivity.this, "日期选择有误", Toast.LENGTH_SHORT).show();	
			}else if (dateTemp == CodeContants.DATE_COMPARE_EQUAL) {
				isOneDay = true;
				
			}		
		}
	}

	/**
	 * Inner class holding one project's id, name and start-date string as parsed from the server's
	 * project list.
	 */
	class WorkComfProjectData{
		private String projectId;
		private String ProjectName;
		private String startTimeStr;
		public String getProjectId() {
			return projectId;
		}
		public void setProjectId(String projectId) {
			this.projectId = projectId;
		}
		public String getProjectName() {
			return ProjectName;
		}
		public void setProjectName(String projectName) {
			ProjectName = projectName;
		}
		public String getStartTimeStr() {
			return startTimeStr;
		}
		public void setStartTimeStr(String startTimeStr) {
			this.startTimeStr = startTimeStr;
		}
		
	}
}
