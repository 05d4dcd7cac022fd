/*
 * Lets a foreman build a work bill for one worker on one project, either as a single piecework
 * amount or as a timed bill built from the worker's sign-in records, and passes it to
 * ComfBillDetailForWorkerActivity. Projects load into a spinner at start. The user then picks an
 * end date, which later queries and checks read back from the tvdataend label. Piecework runs
 * loadDataWorkerBySum, amount entry, the confirm button, querySubProjectWorkerStartTime and then
 * checkDataBySum. Timed runs loadDataWorkerHasBillByTime, the rate panel, loadDataWorkerByTime and
 * then checkListGetData. Both paths fill the shared data_bySum record and the m-prefixed fields,
 * which initConfBytimeSetIntentData copies into the intent before this screen finishes.
 */
package com.miretor.gomeet.activity.workcomfirm;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.miretor.gomeet.adapter.WorkComfBySumAdapter;
import com.miretor.gomeet.adapter.WorkComfByTimeForWorkerAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.WorkComfListData;
import com.miretor.gomeet.domain.WorkComfListFathData;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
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

/**
 * 单个工人添加账单
 * 
 */
public class AddWorkBillForWorkerActivity extends BaseActivity{
	
	private ListView listview_byTime;
	private WorkComfBySumAdapter adapterBySum;
	private WorkComfByTimeForWorkerAdapter adapterByTime;
    private Animation anim_push_left_in;
    private Animation anim_push_left_out;
    /**
     * mloadtype is "02" for piecework and "01" for timed bills, as the branches in
     * checkListGetData show. mtimetype is "01" for hourly and "02" for daily pay, matching the two
     * radio buttons. The rate strings are set to "0" when their field is blank on confirm.
     */
    private String mloadtype = "02", mtimetype = "01",mmoneyhour="", mmoneyday="",misnight="02", mconfirmstatus="01",msignInTime="",msignOutTime="";
    /**
     * mworkernum stays "0" until a bill is built, then becomes "1". mendTime holds the accepted
     * end date, or "" after a rejected pick.
     */
    private String mworkernum = "0", mpaynum, mprojectId, mprojectname, mstartTime, mendTime, mconfirmDate, mworkloadDetail, mworkerId, mworkername;
	private RadioButton rbtn_ByHour,rbtn_ByDay;
	private EditText et_moneyhour,et_moneyday;
	private Spinner spinnerProject;
	private LinearLayout lin_bySum,lin_comf_anim,lin_listview,lin_signtime;
	private TextView tvtodaydate,tvshowdate,tvmoneyto,tvdataend,tvWorkerNameTitle,tvWorkername;
	private boolean isOneDay=true;
	private String mjsonDataType ="01",mwherefrom="WorkComfAct";
	/**
	 * dateEnd is created with the current time of day, and showDatePicker later overwrites only
	 * its year, month and day, so that time of day is kept.
	 */
	private Date dateStart,dateEnd;//对比时间起初日期，结束日期
	private List<WorkComfListFathData> list_exByTime,list_exByTimeSubData;
	/**
	 * Index i here matches spinner position i. Index 0 is always the "choiceId" placeholder added
	 * by loadDataQueryProj.
	 */
	private List<WorkComfProjectData> projectListData;
	List<WorkComfListData> list_exByTime1;
	/**
	 * list_ByTime holds one row per sign-in day, shown by adapterByTime. list_ByTimeAndSumSubData
	 * is rebuilt on each check and carries only the data_bySum record that gets serialized into
	 * workloadDetail.
	 */
	private List<WorkComfListData> list_BySum,list_ByTimeAndSumSubData,list_ByTime;
	private EditText etPayBySum,etRemarkerBySum;
	
	private boolean flag = false;
	/**
	 * Start of the timed range, set by loadDataWorkerByTime from the worker's last workload time
	 * or from the project start.
	 */
	private String startTimeByTimeStr="";//计时时间初时时间
	
	/**
	 * Set by the two workload/queryPackageWorkerExist callbacks. The piecework branch of
	 * checkListGetData refuses to continue while this is false.
	 */
	private boolean isallowBySum = false;
	/**
	 * The single record sent in either mode. payconfirm starts at "0" so checkDataBySum can parse
	 * it even if the amount field was never touched.
	 */
	private WorkComfListData data_bySum = new WorkComfListData();
	
	/**
	 * Stays "" until a real project is chosen. Choosing the placeholder row also sets it back to
	 * "".
	 */
	private String proStartTimeStr = "";//工程开始时间
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_work_comfirm_bill_for_worker);
		
		// initView must run first, because the project query's callback fills the spinner and the
		// list that initView creates.
		initView();
		loadDataQueryProj();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {

		//有关计件，更新
		mworkerId = getIntent().getStringExtra("mWorkId");
		mworkername = getIntent().getStringExtra("workername");
		
		// The worker identity comes from the launching intent and is stamped on data_bySum once,
		// so both bill modes carry it.
		data_bySum.setWorkerId(mworkerId);
		data_bySum.setWorkername(mworkername);
		data_bySum.setPayconfirm("0");
		
		lin_bySum = (LinearLayout) findViewById(R.id.work_comf_listviewbysum);
		etPayBySum = (EditText) findViewById(R.id.et_list_workcomf_mpay_bysum);
		etRemarkerBySum = (EditText) findViewById(R.id.et_list_workcomf_remarks_bysum);
		
		et_moneyhour = (EditText) findViewById(R.id.workconf_et_moneyhour);
		et_moneyday = (EditText) findViewById(R.id.workconf_et_moneyday);
		// The daily rate field starts disabled to match the hourly default of mtimetype "01".
		et_moneyday.setEnabled(false);
		
		rbtn_ByHour = (RadioButton) findViewById(R.id.workconf_rbtn_byhour);
		rbtn_ByDay = (RadioButton) findViewById(R.id.workconf_rbtn_byday);
		spinnerProject = (Spinner) findViewById(R.id.work_comf_spinner_project);
		
		lin_listview = (LinearLayout) findViewById(R.id.workcomf_lin_listview);
		lin_comf_anim = (LinearLayout) findViewById(R.id.work_comf_anmi_lin);
		
		tvWorkerNameTitle = (TextView) findViewById(R.id.workconf_tv_workername_title);
		tvWorkername = (TextView) findViewById(R.id.tv_workconfirm_workername);
		tvWorkername.setText(mworkername);
		tvWorkerNameTitle.setText(mworkername);
		
		tvtodaydate = (TextView) findViewById(R.id.workconf_tv_todaydate);
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String today = sdf.format(d);
		tvtodaydate.setText(today);
		tvshowdate = (TextView) findViewById(R.id.tv_workconfirm_showdate);
		tvmoneyto = (TextView) findViewById(R.id.tv_work_comf_moneytotal);
		tvdataend = (TextView) findViewById(R.id.word_comf_tvbtn_dataend);
		listview_byTime = (ListView) findViewById(R.id.work_comf_listviewbytime);
		
		anim_push_left_in = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		anim_push_left_out = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		
		list_BySum = new ArrayList<WorkComfListData>();
		list_ByTime = new ArrayList<WorkComfListData>();
		list_exByTime = new ArrayList<WorkComfListFathData>();
		projectListData = new ArrayList<AddWorkBillForWorkerActivity.WorkComfProjectData>();
		dateStart = new Date();
		dateEnd = new Date();
		
		// Both adapters receive tvmoneyto, the same total label that the amount watcher writes.
		adapterBySum = new WorkComfBySumAdapter(this, list_BySum, tvmoneyto);
		adapterByTime = new WorkComfByTimeForWorkerAdapter(this, list_ByTime, tvmoneyto);
		
		listview_byTime.setAdapter(adapterByTime);
		
		// The timed list stays hidden until the rate panel is confirmed.
		listview_byTime.setVisibility(View.GONE);
		
		//监听添加
		addListenertoView();
	}
	
	private void addListenertoView() {
		etPayBySum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An empty amount is stored as "0" rather than "", so Integer.parseInt in
				// checkDataBySum still gets a number.
				if(s==null || "".equals(s.toString())) {
					data_bySum.setPayconfirm("0");
					tvmoneyto.setText("总共应付0元");
				} else {
					// checkDataBySum parses this trimmed text with Integer.parseInt, so only
					// whole-number amounts get through; a value such as "12.5" throws there.
					data_bySum.setPayconfirm(s.toString().trim());
					tvmoneyto.setText("总共应付"+s.toString().trim()+"元");
				}
			}
		});
		
		etRemarkerBySum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Remarks are kept trimmed, and a cleared field stores "" so the record never
				// holds stale text.
				if(s==null || "".equals(s.toString())) {
					data_bySum.setConfirmmark("");
				} else {
					data_bySum.setConfirmmark(s.toString().trim());
				}
			}
		});
	}
	
	/**
	 * 计件时
	 * @param startDate 起始日期
	 */
	public void checkDataBySum(String startDate) {
		Gson gson = new Gson();
		
		mjsonDataType = "01";
		list_ByTimeAndSumSubData = new ArrayList<WorkComfListData>();
		mworkernum = "1";
		// The amount is already trimmed and defaults to "0" through the watcher, so an untouched
		// field gives a total of 0.
		int moneytotal = Integer.parseInt(data_bySum.getPayconfirm());
		
		data_bySum.setStartTime(startDate);
		// The range runs from the start time returned by querySubProjectWorkerStartTime to the
		// chosen end date, joined with 至.
		data_bySum.setStartToEndTime(startDate+"至"+tvdataend.getText().toString().trim());
		
		list_ByTimeAndSumSubData.add(data_bySum);
		
		mpaynum =moneytotal+"";
		// Gson writes a one-element JSON array holding data_bySum, which is sent as the
		// workloadDetail extra.
		mworkloadDetail = gson.toJson(list_ByTimeAndSumSubData);

		Intent intentDetai = new Intent(AddWorkBillForWorkerActivity.this,ComfBillDetailForWorkerActivity.class);
		
		initConfBytimeSetIntentData(intentDetai);
		
		startActivity(intentDetai);
		
		// finish() removes this screen, so pressing back on the detail page does not return to the
		// half-built bill.
		finish();  
	}

	/**
	 * 按天或按小时--计时时间核对
	 * 返回选定的列表返回数据给核对页面
	 */
	private void checkListGetData() {
		Gson gson = new Gson();
		// The piecework branch only validates here and starts the start-time query. The bill
		// itself is built later, in that query's callback.
		if(mloadtype.equals("02")) {
			
			//计件
			if("请选择时间".equals(tvdataend.getText().toString().trim())) {
				Toast.makeText(AddWorkBillForWorkerActivity.this, "请选择时间", Toast.LENGTH_SHORT).show();
			} else if(!isallowBySum) {
				Toast.makeText(AddWorkBillForWorkerActivity.this, "截至今日工作量已全部确认 不可新增", Toast.LENGTH_SHORT).show();
			} else {
				querySubProjectWorkerStartTime();
			}
		} else if(mloadtype.equals("01")){
			//计时
			int moneytotal=0;
			if("请选择时间".equals(tvdataend.getText().toString().trim())) {
				Toast.makeText(AddWorkBillForWorkerActivity.this, "请选择时间", Toast.LENGTH_SHORT).show();
			} else {
				
				// The timed branch folds every listed day into data_bySum, so the detail page
				// always receives a single summary record.
				mjsonDataType = "02";
				list_ByTimeAndSumSubData = new ArrayList<WorkComfListData>();
				if (list_ByTime.size()!=0){
					mworkernum = "1";
					StringBuilder sbBuilder = new StringBuilder();
					int len = list_ByTime.size();
					for(int i=0;i<len;i++) {
						WorkComfListData wcd_bytime = list_ByTime.get(i);
						// Days with a blank amount add nothing to the total. A non-blank amount
						// must be integer text for parseInt.
						if(wcd_bytime.getPayconfirm() != null && !"".equals(wcd_bytime.getPayconfirm())) {
							moneytotal += Integer.parseInt(wcd_bytime.getPayconfirm());
						}
						
						if(wcd_bytime.getConfirmmark() == null) {
						} else if(wcd_bytime.getConfirmmark().equals("")) {
						} else {
							// Each day that has a remark adds a line of the form date:remark
							// ending in CRLF. The trim below removes the last line break.
							sbBuilder.append(wcd_bytime.getDate()+":"+wcd_bytime.getConfirmmark()+"\r\n");
						}
						
					}
					System.out.println("备注"+sbBuilder.toString().trim());
					data_bySum.setConfirmmark(sbBuilder.toString().trim());
					// With three rows paying 240, 240 and 120, signdays becomes "3" and payconfirm
					// becomes "600".
					data_bySum.setSigndays(list_ByTime.size()+"");
					data_bySum.setStartTime(startTimeByTimeStr);
					data_bySum.setPayconfirm(moneytotal+"");
					// tvshowdate holds the "start至end" text that loadDataWorkerByTime wrote.
					data_bySum.setStartToEndTime(tvshowdate.getText().toString().trim());
					
					list_ByTimeAndSumSubData.add(data_bySum);
				}else{
					Toast.makeText(AddWorkBillForWorkerActivity.this, "请选择数据", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(list_ByTimeAndSumSubData.size()==0) {
					Toast.makeText(AddWorkBillForWorkerActivity.this, "请选择数据", Toast.LENGTH_SHORT).show();
					return;
				}
				
				mpaynum =moneytotal+"";
				mworkloadDetail = gson.toJson(list_ByTimeAndSumSubData);
				
				Intent intentDetai = new Intent(AddWorkBillForWorkerActivity.this,ComfBillDetailForWorkerActivity.class);
				
				initConfBytimeSetIntentData(intentDetai);
				
				startActivity(intentDetai);
				
				finish();  
			}
		}
		
	}
	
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
	 * 按天或按小时--把数据设置到核对页
	 * @param intentDetai 转入的intent
	 * 
	 */
	private void initConfBytimeSetIntentData(Intent intentDetai) {
		intentDetai.putExtra("loadtype", mloadtype);
		intentDetai.putExtra("timetype", mtimetype);
		intentDetai.putExtra("moneyhour", mmoneyhour);
		intentDetai.putExtra("moneyday", mmoneyday);
		intentDetai.putExtra("projectId", mprojectId);
		intentDetai.putExtra("projectname", mprojectname);
		intentDetai.putExtra("paynum", mpaynum);
		intentDetai.putExtra("workernum", mworkernum);
		intentDetai.putExtra("endTime", mendTime);
		// workerId is sent with a trailing comma appended, while mWorkId carries the bare id.
		intentDetai.putExtra("workerId", mworkerId+",");
		intentDetai.putExtra("mWorkId", mworkerId);
		intentDetai.putExtra("workername", mworkername);
		intentDetai.putExtra("workloadDetail", mworkloadDetail);
	}
	
	private void initProject() {
	    // Items are built in projectListData order, so spinner position equals list index, which
	    // onItemSelected relies on.
	    String mItems[]=new String[projectListData.size()];  
	    
	    for (int i = 0; i < projectListData.size(); i++) {  
	        mItems[i]=projectListData.get(i).getProjectName();  
	    }  
        //建立Adapter并且绑定数据源  
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, mItems);  
		//绑定 Adapter到控件
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerProject.setAdapter(adapter);
		spinnerProject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Choosing the placeholder sets mprojectId to "choiceId" and proStartTimeStr to
				// "", which myclick then treats as no project chosen.
				mprojectId = projectListData.get(pos).getProjectId();
				mprojectname = projectListData.get(pos).getProjectName();
				proStartTimeStr = projectListData.get(pos).getStartTimeStr();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	/**
	 * 日期选择器,设定核对的最终日期
	 */
	private void showDatePicker() {
		// The picker opens on today's date.
		Calendar c = Calendar.getInstance();
		DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The month from the picker is 0-based, so 1 is added. Month and day are
				// zero-padded to give yyyy-MM-dd, the format compareDateStr parses; month index 2
				// and day 5 become "-03-05".
				StringBuilder sBuilder = new StringBuilder().append(year).append("-")
						.append((monthOfYear + 1) < 10 ? ("0"+(monthOfYear + 1)) : (monthOfYear + 1)).append("-")
						.append((dayOfMonth < 10) ? ("0" + dayOfMonth) : dayOfMonth);
				
				// Date.setYear counts years from 1900.
				dateEnd.setYear(year-1900);
				dateEnd.setMonth(monthOfYear);
				dateEnd.setDate(dayOfMonth);
				
				Date now = new Date();
				
				System.out.println(now.toString());
				System.out.println(sBuilder.toString());
				System.out.println(dateEnd.toString());
				
				// NOMAL means now is earlier than dateEnd, so a future date is rejected. Picking
				// today keeps the earlier time of day stored in dateEnd, so it compares as REVESE
				// and is accepted.
				int resultNum = compareDate(now, dateEnd);
				
				switch (resultNum) {
				case CodeContants.DATE_COMPARE_REVESE:
					tvdataend.setText(sBuilder.toString());
					mendTime = sBuilder.toString();
					break;
				case CodeContants.DATE_COMPARE_EQUAL:
					tvdataend.setText(sBuilder.toString());
					mendTime = sBuilder.toString();
					break;
				case CodeContants.DATE_COMPARE_NOMAL:
					Toast.makeText(AddWorkBillForWorkerActivity.this, "截止时间不能超过当前时间", Toast.LENGTH_SHORT).show();
					// The label goes back to the prompt text that every later check compares
					// against, so it reads as no date chosen.
					tvdataend.setText("请选择时间");
					mendTime = "";
					break;

				default:
					break;
				}
			}
		},c.get(Calendar.YEAR), c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
		dpd.show();
	}
	
	public void myclick(View v){
		// Dispatches clicks by view id.
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.tvbtn_work_comf_checkcomf:
			checkListGetData();
			break;
		case R.id.word_comf_tvbtn_dataend:
			showDatePicker();
			break;
		case R.id.tvbtn_work_comf_bysum:
			mloadtype = "02";
			// The placeholder project id blocks piecework.
			if(mprojectId!=null&&"choiceId".equals(mprojectId)) {
				Toast.makeText(AddWorkBillForWorkerActivity.this, "请选择项目", Toast.LENGTH_SHORT).show();
				break;
			}
			if("请选择时间".equals(tvdataend.getText().toString())) {
				Toast.makeText(AddWorkBillForWorkerActivity.this, "请选择时间", Toast.LENGTH_SHORT).show();
				break;
			} else {
				// Whether the piecework panel shows is decided in loadDataWorkerBySum's callback,
				// after this click returns.
				loadDataWorkerBySum();
			}
			
			if(lin_comf_anim.getVisibility()==View.VISIBLE) {
				lin_comf_anim.startAnimation(anim_push_left_out);
			}
			
			break;
		case R.id.tvbtn_work_comf_bytime:
			
			if("请选择时间".equals(tvdataend.getText().toString().trim())) {
				Toast.makeText(AddWorkBillForWorkerActivity.this, "请选择时间", Toast.LENGTH_SHORT).show();
				break;
			}
			// An empty proStartTimeStr means only the placeholder, or nothing, has been selected.
			if(!"".equals(proStartTimeStr)) {
				
				// The end date must fall strictly after the project start; a date equal to the
				// start is rejected.
				int resnum = compareDateStr(proStartTimeStr, tvdataend.getText().toString().trim());
				if(resnum==CodeContants.DATE_COMPARE_NOMAL) {
					loadDataWorkerHasBillByTime();
				} else {
					Toast.makeText(AddWorkBillForWorkerActivity.this, "选择时间应大于工程开始时间", Toast.LENGTH_SHORT).show();
				}
				
			} else {
				Toast.makeText(AddWorkBillForWorkerActivity.this, "请选择工程", Toast.LENGTH_SHORT).show();
			}
			
			break;
		// The radio buttons are unchecked and cleared by hand, so only one rate field is enabled
		// and holds text at a time.
		case R.id.workconf_rbtn_byhour:
			et_moneyhour.setEnabled(true);
			et_moneyday.setEnabled(false);
			et_moneyday.setText("");
			rbtn_ByDay.setChecked(false);
			mtimetype = "01";
			break;
		case R.id.workconf_rbtn_byday:
			et_moneyhour.setEnabled(false);
			et_moneyhour.setText("");
			et_moneyday.setEnabled(true);
			rbtn_ByHour.setChecked(false);
			mtimetype = "02";
			break;
		case R.id.tvbtn_work_comf_rightcancle://点击取消按钮
			lin_comf_anim.startAnimation(anim_push_left_out);
			tvshowdate.setVisibility(View.GONE);
			lin_comf_anim.setVisibility(View.GONE);
			break;
		case R.id.tvbtn_work_comf_rightcomf://点击确认按钮:计时		
			if(mprojectId!=null&&"choiceId".equals(mprojectId)) {
				Toast.makeText(AddWorkBillForWorkerActivity.this, "请选择项目", Toast.LENGTH_SHORT).show();
				break;
			}
			mloadtype = "01";
			String mhourTemp = et_moneyhour.getText().toString().trim();
			String mdayTemp = et_moneyday.getText().toString().trim();
			// A blank rate becomes "0", so Integer.parseInt in loadDataWorkerByTime always
			// receives a number.
			if(mhourTemp != null && !mhourTemp.equals("")) {
				mmoneyhour = mhourTemp;
			} else {
				mmoneyhour = "0";
			}
			if(mdayTemp != null && !mdayTemp.equals("")) {
				mmoneyday = mdayTemp;
			} else {
				mmoneyday = "0";
			}

			lin_listview.setVisibility(View.VISIBLE);
			// The query is asynchronous, so the list fills in after the visibility changes below
			// have already taken effect.
			loadDataWorkerByTime();				
			lin_bySum.setVisibility(View.GONE);
			listview_byTime.setVisibility(View.VISIBLE);
			
			lin_comf_anim.startAnimation(anim_push_left_out);
			lin_comf_anim.setVisibility(View.GONE);
			
			break;
		}
	}
	
	//数据逻辑相关>>>>>>>>>>
	/**
	 * 加载项目
	 */
	public void loadDataQueryProj() {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
			};

			@Override
			protected String doInBackground(Void... params) {
				String s = null;
				try {
					s = WebUtil.doPost("project/queryProjectBySubcontractorIdV1", null);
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
				System.out.println("查询工作确认工程列表"+result);
				// A null result means the request threw an exception, which doInBackground caught
				// and printed.
				if(result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						if (respCode == 1) {
							projectListData.clear();
							// The placeholder goes in first, so spinner position 0 always means no
							// project.
							WorkComfProjectData cpdchoice = new WorkComfProjectData();
							cpdchoice.setProjectId("choiceId");
							cpdchoice.setProjectName("请选择项目");
							cpdchoice.setStartTimeStr("");
							projectListData.add(cpdchoice);
							JSONArray jsonArray = jsonObj1.getJSONArray("result");
							int len = jsonArray.length();
							for (int i = 0; i < len; i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								WorkComfProjectData cpd = new WorkComfProjectData();
								cpd.setProjectId(object.getString("projectId"));
								cpd.setProjectName(object.getString("projectName"));
								cpd.setStartTimeStr(object.getString("startTimeStr"));
								projectListData.add(cpd);
							}
							// The spinner is rebuilt from the refreshed list only after a
							// successful response.
							initProject();
						} else {
							showToastMsgShort(respMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		};
		task.execute();
	}
	
	/**
	 * 工头端计件查询工人工期
	 */
	public void querySubProjectWorkerStartTime() {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
			};

			@Override
			protected String doInBackground(Void... params) {
				try {
					
					Map<String, String> map = new HashMap<String, String>();
					map.put("projectId", mprojectId);
					map.put("workerId", mworkerId);
					return WebUtil.doPost("workload/querySubProStTimeAndWoLoTime", map);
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
				System.out.println("工作确认工人计件查询时间"+result);
				// The earlier piecework sums are cleared whatever the outcome of this request.
				list_BySum.clear();
				if(result == null) {
					Toast.makeText(AddWorkBillForWorkerActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");//respCode
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						if (respCode == 1) {
							JSONArray jsonArray = jsonObj1.getJSONArray("result");
							// Only the first result element is read.
							JSONObject jsonObjTime = jsonArray.getJSONObject(0);
							String startTimeTemp;
							// The worker's previous end time is used when the server sends one;
							// otherwise the created time is used.
							if(!jsonObjTime.isNull("endTimeStr")) {
								startTimeTemp = jsonObjTime.getString("endTimeStr");
								jsonObjTime.getString("endTime");
							} else {
								startTimeTemp = jsonObjTime.getString("createTimeStr");
								jsonObjTime.getString("createTime");
							}
							// The bill goes ahead unless this start is after the chosen end, so an
							// equal day is allowed here.
							if(CodeContants.DATE_COMPARE_REVESE!=compareDateStr(startTimeTemp,tvdataend.getText().toString().trim())) {
								checkDataBySum(startTimeTemp);
							} else {
								Toast.makeText(AddWorkBillForWorkerActivity.this, "选择时间有误，时间应大于开始日期" + startTimeTemp, Toast.LENGTH_SHORT).show();
							}

						} else {
							Toast.makeText(AddWorkBillForWorkerActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		};
		task.execute();
	}
	
	/**
	 * 查询工人计时的列表
	 */
	public void loadDataWorkerByTime() {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
			};

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("projectId", mprojectId);
				map.put("endTime", tvdataend.getText().toString().trim());
				map.put("workerId", mworkerId);
				try {
					return WebUtil.doPost("attendance/queryWorkloadAttendance", map);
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
				System.out.println("工作确认工人列表计时列表查询"+result);
				// The list is cleared and redrawn first, so stale rows disappear even when the
				// request fails.
				list_ByTime.clear();
				adapterByTime.notifyDataSetChanged();
				if(result == null) {
					Toast.makeText(AddWorkBillForWorkerActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");//respCode
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						if (respCode == 1) {

							// mmoneyhour is either the entered rate or "0", and it must parse as
							// an integer.
							int moneyhourTemp = Integer.parseInt(mmoneyhour);
							
							DecimalFormat dlf=new DecimalFormat("0");
							
							JSONArray jsonArray = jsonObj1.getJSONArray("result");
							String projecStartTime = JsonUtils.getJsonValue(jsonObj1, "projecStartTime", null);
							JSONObject workloadLastTime = jsonObj1.getJSONObject("workloadLastTime");
							
							String endDateTemp = tvdataend.getText().toString().trim();
							tvshowdate.setVisibility(View.VISIBLE);
							
							int len = jsonArray.length();
							for(int i =0 ; i<len ; i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								JSONArray attendancesArray = object.getJSONArray("signList");
								String workerNameTemp = object.getString("name");
								String workerIdTemp = object.getString("workerId");
								
								// The range starts at this worker's last workload time if the
								// server has one, otherwise at the project start. With several
								// workers in the result, the last one processed sets the shown
								// range.
								if(!workloadLastTime.isNull(workerIdTemp)) {
									tvshowdate.setText(workloadLastTime.getString(workerIdTemp) + "至" + endDateTemp);
									startTimeByTimeStr = workloadLastTime.getString(workerIdTemp);
								} else {
									tvshowdate.setText(projecStartTime + "至" + endDateTemp);
									startTimeByTimeStr = projecStartTime;
								}
								
								int length = attendancesArray.length();
								for(int j =0 ; j<length ; j++) {
									
									JSONObject attendancesObject = attendancesArray.getJSONObject(j);
									WorkComfListData wcfld = new WorkComfListData();
									wcfld.setWorkername(workerNameTemp);
									wcfld.setWorkerId(workerIdTemp);
									wcfld.setDate(attendancesObject.getString("signDateStr"));
									wcfld.setStartTime(attendancesObject.getString("earlyTime"));
									wcfld.setEndTime(attendancesObject.getString("lateTime"));
									wcfld.setSigndays("1");
									
									if(mtimetype.equals("01")) {
										long earytimeL = attendancesObject.getLong("earlyTime");
										long latetimeL = attendancesObject.getLong("lateTime");
										// The long division drops partial hours: 34,200,000 ms,
										// which is 9.5 hours, gives 9. At a rate of 30 the row
										// then pays "270".
										double wtime = (latetimeL-earytimeL)/(60*60*1000);
										String stime = dlf.format(wtime);
										double stimeTemp = Double.parseDouble(stime);
										
										wcfld.setWorkTime(stime+"小时");
										wcfld.setPayconfirm(dlf.format(moneyhourTemp*stimeTemp)+"");//总共应付
									} else if(mtimetype.equals("02")) {
										// In daily mode each sign-in day pays the full day rate,
										// whatever its hours.
										wcfld.setWorkTime("1  天");
										wcfld.setPayconfirm(mmoneyday);
									} else {
										// This branch stores the pay with setmPay rather than
										// setPayconfirm, and checkListGetData sums only
										// payconfirm.
										long earytimeL = attendancesObject.getLong("earlyTime");
										long latetimeL = attendancesObject.getLong("lateTime");
										double wtime = (latetimeL-earytimeL)/(60*60*1000);
										String stime = dlf.format(wtime);
										double stimeTemp = Double.parseDouble(stime);
										wcfld.setWorkTime(stime+"小时");
										wcfld.setmPay(dlf.format(moneyhourTemp*stimeTemp)+"");
									}
									
									list_ByTime.add(wcfld);
								}
							}
							adapterByTime.notifyDataSetChanged();
						} else {
							Toast.makeText(AddWorkBillForWorkerActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		};
		task.execute();
	}
	
	
	/**
	 * 查询工人能否新增计件
	 */
	public void loadDataWorkerBySum() {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
			};

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("workerId", mworkerId);
				map.put("projectId", mprojectId);
				map.put("endTime", tvdataend.getText().toString().trim());
				try {
					return WebUtil.doPost("workload/queryPackageWorkerExist", map);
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
				System.out.println("工作确认工人列表计件列表查询"+result);

				if(result == null) {
					Toast.makeText(AddWorkBillForWorkerActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");//respCode
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						if (respCode == 1) {//今日没确认过可以执行下面的
							// On success the piecework entry panel is shown, and the timed list
							// and rate panel are hidden.
							lin_listview.setVisibility(View.VISIBLE);
							tvshowdate.setVisibility(View.GONE);
							lin_comf_anim.setVisibility(View.GONE);
							listview_byTime.setVisibility(View.GONE);
							lin_bySum.setVisibility(View.VISIBLE);
							isallowBySum = true;
						} else {
							// On refusal the piecework panel's visibility is left unchanged, but
							// checkListGetData will refuse to continue.
							isallowBySum = false;
							tvshowdate.setVisibility(View.GONE);
							lin_comf_anim.setVisibility(View.GONE);
							listview_byTime.setVisibility(View.GONE);
							Toast.makeText(AddWorkBillForWorkerActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		};
		task.execute();
	}
	
	/**
	 * 查询工人有记录的计时的列表
	 */
	public void loadDataWorkerHasBillByTime() {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
			};

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("workerId", mworkerId);
				map.put("projectId", mprojectId);
				map.put("endTime", tvdataend.getText().toString().trim());
				try {
					// This calls the same endpoint as loadDataWorkerBySum. Here, success opens the
					// rate panel instead of the piecework panel.
					return WebUtil.doPost("workload/queryPackageWorkerExist", map);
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
				System.out.println("工作确认工人列表计件列表查询"+result);

				if(result == null) {
					Toast.makeText(AddWorkBillForWorkerActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");//respCode
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						if (respCode == 1) {
							// The total is reset, since the timed list has not been loaded yet.
							tvmoneyto.setText("总共应付"+ 0 +"元");
							lin_comf_anim.startAnimation(anim_push_left_in);
							lin_comf_anim.setVisibility(View.VISIBLE);
							listview_byTime.setVisibility(View.VISIBLE);
							lin_bySum.setVisibility(View.GONE);
							isallowBySum = true;
						} else {
							isallowBySum = false;
							Toast.makeText(AddWorkBillForWorkerActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		};
		task.execute();
	}
	
	
	/**
	 * 日期比较
	 * 
	 * @param d1比较的日期1
	 * @param d2比较的日期2
	 */
	private int compareDate(Date d1, Date d2) {
		int i = 0;
		// Compares at millisecond precision: NOMAL when d1 is earlier, REVESE when it is later,
		// and EQUAL only when both hold the same instant.
		if (d1.getTime() < d2.getTime()) {
			System.out.println("时间正常");
			i = CodeContants.DATE_COMPARE_NOMAL;
		}else if(d1.getTime() > d2.getTime()){
			System.out.println("时间倒了");
			i = CodeContants.DATE_COMPARE_REVESE;
		}else{
			System.out.println("时间相等");
			i = CodeContants.DATE_COMPARE_EQUAL;
		}
		return i;
	}
    
    /**
	 * 日期比较
	 * 
	 * @param d1比较的日期1
	 * @param d2比较的日期2
	 */
	private int compareDateStr(String d1, String d2) {
		// yyyy-MM-dd text with its dashes removed becomes an eight-digit yyyyMMdd number, whose
		// numeric order matches calendar order. Text in any other form makes parseInt throw
		// NumberFormatException.
		int start = Integer.parseInt(d1.replace("-", ""));
		int end = Integer.parseInt(d2.replace("-", ""));
		
		int i = 0;
		if (start < end) {
			System.out.println("时间正常");
			i = CodeContants.DATE_COMPARE_NOMAL;
		}else if(start > end){
			System.out.println("时间倒了");
			i = CodeContants.DATE_COMPARE_REVESE;
		}else{
			System.out.println("时间相等");
			i = CodeContants.DATE_COMPARE_EQUAL;
		}
		return i;
	}
	
	/**
	 * 时间比较
	 * 
	 */
	private void compareTime(){
		Date d1 = new Date();
		Date d2 = new Date();
		
		// hh is the 12-hour field, so the number is hour, minute and second digits. d2 is printed
		// on a tie.
		SimpleDateFormat f = new SimpleDateFormat("hhmmss");
		
		int d1Number = Integer.parseInt(f.format(d1).toString());
		int d2Number = Integer.parseInt(f.format(d2).toString());
		
		if( d1Number > d2Number){
			System.out.println("时间d1大");
			System.out.println(d1Number);
		}
		
		else{
			System.out.println("时间d2大");
			System.out.println(d2Number);
		}
	}
	
	/**
	 * Holds one spinner row: the project id, its display name, and the start date that the timed
	 * path compares against the chosen end date.
	 */
	class WorkComfProjectData{
		private String projectId;
		private String ProjectName,startTimeStr;
	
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
