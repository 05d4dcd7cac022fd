/*
 * Lets the user confirm workers' pay for a chosen project up to a chosen end date, in either piece
 * mode (mloadtype "02") or time mode ("01"). On create it loads the projects into the spinner. The
 * user then picks an end date and a mode, and for time mode an hourly or daily rate; one of three
 * background POSTs then fills either the flat piece list or the grouped per-day time list. Both
 * lists are shared in place with their adapters, which are also handed tvmoneyto. On confirm, the
 * checked rows are totalled, serialised with Gson and passed with the current selection to
 * ComfBillDetailActivity.
 */
package com.miretor.gomeet.activity.workcomfirm;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.miretor.gomeet.adapter.WorkComfBaseExpandableListAdapter;
import com.miretor.gomeet.adapter.WorkComfBySumAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.WorkComfListData;
import com.miretor.gomeet.domain.WorkComfListFathData;
import com.miretor.gomeet.utils.JsonUtils;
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

public class WorkComfirmActivity extends BaseActivity{
	
	private EditText et_moneyhour;
	private EditText et_moneyday;
	private RadioButton rbtn_ByHour;
	private RadioButton rbtn_ByDay;
	private Spinner spinnerProject;
	private LinearLayout lin_listview;
	private CheckBox bcAll;
	private LinearLayout lin_comf_anim;
	private TextView tvtodaydate;
	private TextView tvmoneyto;
	private TextView tvdataend;
	
	public int WC_DATESTART_TYPE=1;
	public int WC_DATEEND_TYPE=2;
	public int WC_TIMESTART_TYPE=3;
	public int WC_TIMEEND_TYPE=4;
	private int Data_Type_Temp;
	
	private ListView listview_bySum;
	private ExpandableListView exlistviewByTime;
	private Date dateStart;
	private Date dateEnd;
	/**
	 * Once loaded, index 0 is always the "choiceId" placeholder, so spinner positions index this
	 * list directly.
	 */
	private List<WorkComfProjectData> projectListData;
	/**
	 * Rows for piece mode. The same list object is given to adapterBySum, so it is cleared and
	 * refilled in place rather than replaced.
	 */
	private List<WorkComfListData> list_BySum;
	/**
	 * One group per worker for time mode, each holding that worker's daily attendance rows; it is
	 * shared with exAdapter_ByTime in the same way.
	 */
	private List<WorkComfListFathData> list_exByTime;
	//计时任务Adapter
	private WorkComfBaseExpandableListAdapter exAdapter_ByTime;
	//计件任务Adapter
	private WorkComfBySumAdapter adapterBySum;
	private Animation anim_push_left_in;
	private Animation anim_push_left_out;
	
	private List<WorkComfListFathData> list_exByTimeSubData;
	/**
	 * Checked rows gathered by checkListGetData; the list is rebuilt on every confirm and
	 * serialised into mworkloadDetail.
	 */
	private List<WorkComfListData> list_ByTimeAndSumSubData;
	
	/**
	 * Read by the select-all box and by checkListGetData to choose which list to work on.
	 */
	private String mloadtype="02";//订单类型默认按计件
	private String mtimetype="01";//按时间算工资的方式，计小时或者计天
	private String mprojectId;//项目ID
	private String mprojectname;//项目名称
	/**
	 * Empty for the placeholder project. Callers check the project first because compareDateStr
	 * can only parse a yyyy-MM-dd value.
	 */
	private String proStartTimeStr="";//工程创建时间	
	private String mstartTime;
	private String mendTime;//结算截止日期
	private String mpaynum;//总金额
	private String mconfirmDate;//确认日期
	private String mworkloadDetail;//工资确认单明细信息
	/**
	 * Held as text and parsed with Integer.parseInt when time rows are priced, so it must be a
	 * whole number; an empty field is stored as "0".
	 */
	private String mmoneyhour="0";//计时工钱（小时）
	private String mmoneyday="0";//计时工钱（天）
	private String mconfirmstatus="01";//工资确认单状态
	private String msignInTime="";//签到时间
	private String msignOutTime="";//签退时间
	/**
	 * Count of checked rows and their worker ids joined with a trailing comma, e.g. ids 7 and 9
	 * give "7,9,"; checkListGetData rebuilds both.
	 */
	private String workernum="0";
	private String workerIds="";//记录选中的workers的信息
	private boolean isOneDay=true;//用来标示按计时方式时，确认日期是否为同一日
	private String mjsonDataType="01";//选择数据类型标示 按计件01  按计时02
	/**
	 * False only until the first onResume, so the project list already requested in onCreate is
	 * not fetched twice.
	 */
	private boolean flag=false;
	
	/**
	 * Views, lists and adapters are built before the first load, because the load's callback fills
	 * projectListData and the spinner that initView prepares.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_work_comfirm_main);
		initView();
		loadDataQueryProj();
	}
	
	@Override
	protected void onResume() {
		//处理返回刷新获取信息
		super.onResume();
		// Later resumes, such as coming back from the detail or history screen, hide the lists,
		// empty both shared lists, clear select-all and the total text, then reload projects, so
		// old selections are not shown again.
		if(flag){
			lin_comf_anim.setVisibility(View.GONE);
			listview_bySum.setVisibility(View.GONE);
			lin_listview.setVisibility(View.GONE);
			list_BySum.clear();
			list_exByTime.clear();
			adapterBySum.notifyDataSetChanged();
			exAdapter_ByTime.notifyDataSetChanged();
			bcAll.setChecked(false);
			tvmoneyto.setText("总共应付0元");			
			loadDataQueryProj();
		}
		flag=true;
	}
	
	/**
	 * Finds the views, shows today's date as yyyy-MM-dd and wires both adapters to the shared
	 * lists. The day-rate field starts disabled because hour pricing (mtimetype "01") is the
	 * default.
	 */
	private void initView() {
		et_moneyhour=(EditText) findViewById(R.id.workconf_et_moneyhour);
		et_moneyday=(EditText) findViewById(R.id.workconf_et_moneyday);
		et_moneyday.setEnabled(false);
		rbtn_ByHour=(RadioButton) findViewById(R.id.workconf_rbtn_byhour);
		rbtn_ByDay=(RadioButton) findViewById(R.id.workconf_rbtn_byday);
		spinnerProject=(Spinner) this.findViewById(R.id.work_comf_spinner_project);
		lin_listview=(LinearLayout) findViewById(R.id.workcomf_lin_listview);
		bcAll=(CheckBox) findViewById(R.id.workconf_cb_all);
		lin_comf_anim=(LinearLayout) findViewById(R.id.work_comf_anmi_lin);
		tvtodaydate=(TextView) findViewById(R.id.workconf_tv_todaydate);
		Date date=new Date();
		DateFormat format=new SimpleDateFormat("yyyy-MM-dd");
		String time=format.format(date);
		tvtodaydate.setText(time);
		tvmoneyto=(TextView) findViewById(R.id.tv_work_comf_moneytotal);
		tvdataend=(TextView) findViewById(R.id.word_comf_tvbtn_dataend);
		listview_bySum=(ListView) findViewById(R.id.work_comf_listviewbysum);
		exlistviewByTime=(ExpandableListView) findViewById(R.id.work_comf_exlistviewbytime);
		//加载动画
		anim_push_left_in=AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		anim_push_left_out=AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		// The lists must exist before the adapters below are built, because the adapters receive
		// these same objects.
		list_BySum=new ArrayList();	
		list_exByTime =new ArrayList();	
		projectListData=new ArrayList();	
		// Select-all copies its state onto every top-level row of the list for the current mode;
		// in time mode only the worker groups are marked, not their daily rows.
		bcAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean value) {
				if(mloadtype.equals("02")){
					if(list_BySum.size()!=0){
						int len=list_BySum.size();
						for(int i=0;i<len;i++){
							list_BySum.get(i).setCheck(value);
						}
					}				
					adapterBySum.notifyDataSetChanged();
				}else if(mloadtype.equals("01")){
					if(list_exByTime.size()!=0){
						int len=list_exByTime.size();
						for(int i=0;i<len;i++){
							list_exByTime.get(i).setCheck(value);
						}
					}
					exAdapter_ByTime.notifyDataSetChanged();
				}
			}
		});
		// dateEnd keeps this creation time of day, because showDatePicker later changes only its
		// year, month and day.
		dateStart=new Date();
		dateEnd=new Date();
		//listviewbysum adapter Init;
		adapterBySum=new WorkComfBySumAdapter(WorkComfirmActivity.this, list_BySum,tvmoneyto);
		//exlistviewByTime Adapter Init;
		exAdapter_ByTime=new WorkComfBaseExpandableListAdapter(WorkComfirmActivity.this, list_exByTime,tvmoneyto);
		listview_bySum.setAdapter(adapterBySum);
		// A null indicator removes the default expand arrow; groups are expanded in code after
		// each time-mode load.
		exlistviewByTime.setGroupIndicator(null);
		exlistviewByTime.setAdapter(exAdapter_ByTime);
		exlistviewByTime.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {			
			@Override
			public void onGroupExpand(int groupPosition) {
				System.out.println("张开了");				
			}
		});
		exlistviewByTime.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {			
			@Override
			public void onGroupCollapse(int groupPosition) {
				System.out.println("收缩了");
			}
		});
		/*** 初始化  主页样式 ***/
		listview_bySum.setVisibility(View.GONE);
	}
	
	/**
	 * Strips the dashes from two yyyy-MM-dd strings and parses each as an int, so each becomes a
	 * yyyyMMdd number whose numeric order matches calendar order. It returns NOMAL when d1 is
	 * earlier, REVESE when d1 is later and EQUAL otherwise. Any other format, including an empty
	 * string, makes parseInt throw NumberFormatException.
	 */
	private int compareDateStr(String d1, String d2) {
		int start=Integer.parseInt(d1.replace("-", ""));
		int end=Integer.parseInt(d2.replace("-", ""));
		int compareNum;
	     if(start<end){
	    	 System.out.println("时间正常");	    	 
	    	 compareNum=CodeContants.DATE_COMPARE_NOMAL;
	     }else if(start>end){
	    	 System.out.println("时间倒了");	    	 
			compareNum=CodeContants.DATE_COMPARE_REVESE;
	     }else{
	    	 System.out.println("时间相等");
			compareNum=CodeContants.DATE_COMPARE_EQUAL;
	     }
		return compareNum;
	}
	
	//获取选中信息并传递到下级页面
	private void checkListGetData() {
		// Checks the project and end date, gathers the checked rows of the current mode into
		// list_ByTimeAndSumSubData, sums their pay and opens ComfBillDetailActivity through
		// initConfBytimeSetIntentData. The shared fields are assigned before the intent is filled,
		// so that order matters.
		Gson gson=new Gson();
		int moneytotal=0;
		// Reset so that ids from an earlier confirm are not carried over.
		workerIds="";
		if(mloadtype.equals("02")){//计件	
				if(mprojectId!=null && !"choiceId".equals(mprojectId)){//检查项目是否选择
					if("请选择时间".equals(tvdataend.getText().toString().trim())){//确认日期必选
						Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();
					}else if(this.compareDateStr(proStartTimeStr, tvdataend.getText().toString().trim())!=CodeContants.DATE_COMPARE_REVESE){//工人选择时间必须大于等于工程创建时间
						mjsonDataType="01";
						list_ByTimeAndSumSubData=new ArrayList();
						if(list_BySum.size()!=0){
							int len=list_BySum.size();
							for(int i=0;i<len;i++){
								WorkComfListData wcd_bysum=list_BySum.get(i);
								if(wcd_bysum.isCheck()){
									// Blank pay is skipped rather than parsed, and non-blank pay
									// must be a whole number, e.g. checked rows with "120" and
									// "80" give moneytotal 200.
									if(wcd_bysum.getPayconfirm()!=null && !"".equals(wcd_bysum.getPayconfirm()))
									   moneytotal+=Integer.parseInt(wcd_bysum.getPayconfirm());
									//处理worker id 为发送后台查询确认日志做准备
									workerIds+=wcd_bysum.getWorkerId()+",";
									list_ByTimeAndSumSubData.add(wcd_bysum);	   							
								}
							}
							// Rows exist but none is checked, so nothing is sent.
							if(list_ByTimeAndSumSubData.size()==0){
								Toast.makeText(this, "请选择数据", Toast.LENGTH_SHORT).show();
								return;
							}
							//初始化确认单信息，完善后跳转至确认单明细Acti
							workernum=""+list_ByTimeAndSumSubData.size();
							mpaynum=""+moneytotal;
							mworkloadDetail=gson.toJson(list_ByTimeAndSumSubData);
							Intent intentDetai=new Intent(this,ComfBillDetailActivity.class);
							// mpaynum, workernum and mworkloadDetail must be set before this call
							// because it copies them into the extras.
							initConfBytimeSetIntentData(intentDetai);
							startActivity(intentDetai);								
						}else{
							Toast.makeText(this, "请选择数据", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(this, "选择时间有误，时间应早于工程开始日期"+proStartTimeStr, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "请选择项目", Toast.LENGTH_SHORT).show();
				}			
		}else if(mloadtype.equals("01")){//计时
			if(mprojectId!=null && !"choiceId".equals(mprojectId)){
				if("请选择时间".equals(tvdataend.getText().toString().trim())){
					Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();
				}else{
					// Time mode has no date check against the project here; that check is made
					// before the rate panel opens.
					if(list_exByTime.size()!=0){
						list_ByTimeAndSumSubData=new ArrayList();
						int len=list_exByTime.size();
						for(int i=0;i<len;i++){
							WorkComfListFathData wclfd_exTime=list_exByTime.get(i);
							// Each checked worker group is flattened into one summary row for the
							// detail screen.
							if(wclfd_exTime.isCheck()){
								WorkComfListData wcfd_temp=new WorkComfListData();
								StringBuilder stringBuilder=new StringBuilder();
								if(wclfd_exTime.getTotalMoney()!=null && !"".equals(wclfd_exTime.getTotalMoney()))
								   moneytotal+=Integer.parseInt(wclfd_exTime.getTotalMoney());
								int lenth=wclfd_exTime.getList_fath().size();
								//汇总每日备注信息
								for(int j=0;j<lenth;j++){
									if(wclfd_exTime.getList_fath().get(j).getReMarksInfo()!=null && !wclfd_exTime.getList_fath().get(j).getReMarksInfo().equals("")){
										stringBuilder.append(""+wclfd_exTime.getList_fath().get(j).getDate()+":"+wclfd_exTime.getList_fath().get(j).getReMarksInfo()+"\r\n");
									}									
								}
								//处理worker id 为发送后台查询确认日志做准备
								workerIds+=wclfd_exTime.getWorkerId()+",";
								wcfd_temp.setWorkerId(wclfd_exTime.getWorkerId());//workerId
								wcfd_temp.setWorkername(wclfd_exTime.getName());//name
								// Signed days is the number of daily rows in the group, e.g. three
								// signList entries give "3".
								wcfd_temp.setSigndays(""+wclfd_exTime.getList_fath().size());//signDays
								wcfd_temp.setStartToEndTime(wclfd_exTime.getmDate());
								wcfd_temp.setConfirmmark(stringBuilder.toString().trim());
								wcfd_temp.setPayconfirm(wclfd_exTime.getTotalMoney());
								wcfd_temp.setStartTime(wclfd_exTime.getStartTime());
								list_ByTimeAndSumSubData.add(wcfd_temp);	   								
							}					
						}
						if(list_ByTimeAndSumSubData.size()==0){
							Toast.makeText(this, "请选择数据", Toast.LENGTH_SHORT).show();
							return;
						}
						// Here moneytotal is the sum of the checked groups' totalMoney values,
						// which loadDataWorkerByTimeMore stores as whole-number strings.
						mpaynum=""+moneytotal;
						workernum=""+list_ByTimeAndSumSubData.size();
						//初始化确认单信息，完善后跳转至确认单明细Acti
						mworkloadDetail=gson.toJson(list_ByTimeAndSumSubData);
						Intent intentDetai=new Intent(this,ComfBillDetailActivity.class);
						initConfBytimeSetIntentData(intentDetai);
						startActivity(intentDetai);				
					}else{
						Toast.makeText(this, "请选择数据", Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				Toast.makeText(this, "请选择项目", Toast.LENGTH_SHORT).show();
			}					
		}
	}


	private void initConfBytimeData() {
		mpaynum="0";//总金额
		mstartTime="0";
		mendTime="0";//结算截止日期
		mconfirmstatus="0";//工资确认单状态
		msignInTime="0";//签到时间
		msignOutTime="0";//签退时间
		mconfirmDate="0";//确认日期
	    mworkloadDetail="0";//工资确认单明细信息
	}
	
	/**
	 * Copies into extras under fixed keys the mode, rate type, both rates, project, total pay,
	 * worker count, end date, worker ids and the Gson detail. The rates come from the last
	 * time-mode confirm, or keep their "0" defaults.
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
	 * Copies the project names into an array, so spinner position i matches list index i.
	 * Selecting a position copies that project's id, name and start date into the fields the
	 * buttons check. Picking the placeholder sets mprojectId to "choiceId" and proStartTimeStr to
	 * an empty string.
	 */
	private void initProject() {
		//创建并设置Adapter  
		String[] mItems = new String[projectListData.size()];
		for(int i=0;i<projectListData.size();i++){
			mItems[i]=projectListData.get(i).getProjectName();
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mItems);    
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerProject.setAdapter(adapter);
		spinnerProject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				mprojectId=projectListData.get(pos).getProjectId();
				mprojectname=projectListData.get(pos).getProjectName();
				//添加开始时间
				proStartTimeStr=projectListData.get(pos).getStartTimeStr();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}                 			
		});		
	}
	
	/**
	 * Handles clicks by view id for the return, confirm, history, date, mode, rate and panel
	 * buttons.
	 */
	public void myclick(View v){
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.tvbtn_work_comf_checkcomf:
			checkListGetData();
			break;
		case R.id.btntv_history_list:
			Intent intent=new Intent(this, HistoryListQueryActivity.class);
			startActivity(intent);
			break;
		case R.id.word_comf_tvbtn_dataend:
			showDatePicker();
			break;
		case R.id.tvbtn_work_comf_bysum:
			// The mode is switched before validation, so select-all and confirm act on the piece
			// list even when the load below is skipped.
			mloadtype="02";//使用计件方式来完成确认逻辑处理
			if(mprojectId!=null && "choiceId".equals(mprojectId)){
				  Toast.makeText(WorkComfirmActivity.this, "请选择项目", Toast.LENGTH_SHORT).show(); 
			}else if("请选择时间".equals(tvdataend.getText().toString().trim())){
				Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();
			}else{
				loadDataWorkerBySum();
				lin_listview.setVisibility(View.VISIBLE);
			}	
			// The slide-out runs only when the rate panel is showing. In every branch the panel is
			// then hidden and the piece list shown.
			if(lin_comf_anim.getVisibility()==View.VISIBLE){			
				lin_comf_anim.startAnimation(anim_push_left_out);
			}
			lin_comf_anim.setVisibility(View.GONE);
			listview_bySum.setVisibility(View.VISIBLE);
			break;
		case R.id.tvbtn_work_comf_bytime:
			if("请选择时间".equals(tvdataend.getText().toString().trim())){
				Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();
			}else{
				// Time mode needs a project start date and an end date strictly after it; an equal
				// date is refused here, although piece-mode confirm accepts one.
				if(!"".equals(proStartTimeStr) && proStartTimeStr!=null){
					int resnum=this.compareDateStr(proStartTimeStr, tvdataend.getText().toString().trim());
					if(resnum==CodeContants.DATE_COMPARE_NOMAL){
						 lin_comf_anim.startAnimation(anim_push_left_in);				 
						 lin_comf_anim.setVisibility(View.VISIBLE);
						 listview_bySum.setVisibility(View.GONE);				
					}else{
						Toast.makeText(this, "选择时间应大于工程创建时间", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "请选择工程", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// Each radio button unchecks the other and clears the other rate field, so only one rate
		// is entered at a time.
		case R.id.workconf_rbtn_byhour:
			et_moneyhour.setEnabled(true);
			et_moneyday.setEnabled(false);
			et_moneyday.setText("");
			rbtn_ByDay.setChecked(false);
			mtimetype="01";//按小时计算
			break;
		case R.id.workconf_rbtn_byday:
			et_moneyhour.setEnabled(false);
			et_moneyday.setEnabled(true);
			et_moneyhour.setText("");
			rbtn_ByHour.setChecked(false);
			mtimetype="02";
			break;
		case R.id.tvbtn_work_comf_rightcancle:
			lin_comf_anim.startAnimation(anim_push_left_out);
			lin_comf_anim.setVisibility(View.GONE);
			break;
		// Confirming the rate panel sets time mode, stores both rates with blank fields turned
		// into "0", and starts the time-mode load. The piece list is hidden and the panel slides
		// out.
		case R.id.tvbtn_work_comf_rightcomf:
			if(mprojectId!=null && "choiceId".equals(mprojectId)){
				  Toast.makeText(WorkComfirmActivity.this, "请选择项目", Toast.LENGTH_SHORT).show(); 
			}else if("请选择时间".equals(tvdataend.getText().toString().trim())){
				Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();
			}else{
				mloadtype="01";//使用计时方式来完成确认逻辑处理
				String mhourTemp=et_moneyhour.getText().toString().trim();
				String mdayTemp=et_moneyday.getText().toString().trim();
				if(mhourTemp!=null && !mhourTemp.equals("")){
					mmoneyhour=mhourTemp;
				}else{
					mmoneyhour="0";
				}
				if(mdayTemp!=null && !mdayTemp.equals("")){
					mmoneyday=mdayTemp;
				}else{
					mmoneyday="0";
				}
				lin_listview.setVisibility(View.VISIBLE);
				exlistviewByTime.setVisibility(View.VISIBLE);
				loadDataWorkerByTimeMore();
				listview_bySum.setVisibility(View.GONE);		
			   lin_comf_anim.startAnimation(anim_push_left_out);
				lin_comf_anim.setVisibility(View.GONE);
			}
		break;
		default:
			break;
		}
	}
	
	/*** 加载查询项目列表 数据  ***/
	public void loadDataQueryProj() {
		// Fetches the projects on a background thread and rebuilds projectListData in
		// onPostExecute. A null result, which is what remains when the POST throws, shows a
		// network message. A JSON parse failure is only printed, and the previous list and spinner
		// stay as they were.
		new AsyncTask<Void, Void, String>() {
			// 等待框
			private MyLoadingDialog mDialog;
			protected void onPreExecute() {
				super.onPreExecute();
			}

			protected String doInBackground(Void... params) {
				// 组装访问参数
				Map<String, String> projectIdMap =null;
				String result = null;
				try {
					result = WebUtil
					.doPost("project/queryProjectBySubcontractorIdV1", projectIdMap);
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
				System.out.println("查询工作确认工程列表" + result);

				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode=getRespCode(jsonObj);
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");						
						// On success the placeholder goes in first, so spinner index 0 is the
						// choose-project entry and the real projects start at index 1.
						if (respCode==1) {
							projectListData.clear();
							WorkComfProjectData cpdchoice=new WorkComfProjectData();
							cpdchoice.setProjectId("choiceId");
							cpdchoice.setProjectName("请选择项目");
							cpdchoice.setStartTimeStr("");
							projectListData.add(cpdchoice);
							JSONArray jsonArray = jsonObj1.getJSONArray("result");
							int len=jsonArray.length();
							for(int i = 0; i < len; i++){
								JSONObject object = jsonArray.getJSONObject(i);
								WorkComfProjectData cpd=new WorkComfProjectData();
								cpd.setProjectId(object.getString("projectId"));
								cpd.setProjectName(object.getString("projectName"));
								cpd.setStartTimeStr(object.getString("startTimeStr"));
								projectListData.add(cpd);
							}		
							// Each time the list is refreshed, a new spinner adapter is built from
							// it instead of notifying the old one.
							initProject();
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
	 * Posts the project id and the end date shown in tvdataend, then fills list_BySum with one
	 * unchecked row per worker, with pay starting at "0". Each row's period starts at that
	 * worker's time from the response's time array, or at the first entry's createTimeStr when the
	 * worker has no entry.
	 */
	public void loadDataWorkerBySum() {
		new AsyncTask<Void, Void, String>() {
			// 等待框
			private MyLoadingDialog mDialog;
			protected void onPreExecute() {
				super.onPreExecute();
			}

			protected String doInBackground(Void... params) {
				// 组装访问参数
				Map<String, String> projectIdMap = new HashMap<String, String>();
				projectIdMap.put("projectId", mprojectId);
				projectIdMap.put("endTime", tvdataend.getText().toString().trim());
				String result=null;
				try {
					result = WebUtil
					.doPost("workload/queryWorkerInWorkloadV2", projectIdMap);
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
				System.out.println("工作确认工人列表计件列表查询"+ result);
				// The list and select-all are reset before the result is checked, so a failed
				// request leaves an empty list.
				list_BySum.clear();
				bcAll.setChecked(false);
				if (result == null) {
					Toast.makeText(WorkComfirmActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT)
					.show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						if (respCode==1) {//1为正常
							String endDateTemp=tvdataend.getText().toString().trim();
							String startDateTemp="";
							Map<String, String> maptime=new HashMap<String, String>();
							JSONArray jsonArray = jsonObj1.getJSONArray("result");
							JSONArray jsonArrayTimeItem = jsonObj1.getJSONArray("time");
							// The first time entry's createTimeStr is the fallback start for
							// workers without an entry of their own; it stays empty when the array
							// is empty.
							if(jsonArrayTimeItem.length()>0){								
								JSONObject objectTimeT = jsonArrayTimeItem.getJSONObject(0);
								startDateTemp=objectTimeT.getString("createTimeStr");
							}							
							int lenTemp=jsonArrayTimeItem.length();
							// Select-all is shown only when the time array has entries; the number
							// of workers is not checked here.
							if(lenTemp>0){
								bcAll.setVisibility(View.VISIBLE);
							}else{
								bcAll.setVisibility(View.GONE);
							}

							// Maps each worker id to endTimeStr, or to createTimeStr when
							// endTimeStr is null. Entries without a worker id go under the null
							// key, which HashMap allows, and a later entry for the same worker
							// replaces an earlier one.
							for(int j = 0; j < jsonArrayTimeItem.length(); j++){
								JSONObject objectTime = jsonArrayTimeItem.getJSONObject(j);
								if(!objectTime.isNull("workerId")){
									if(!objectTime.isNull("endTimeStr")){
										maptime.put(objectTime.getString("workerId"), objectTime.getString("endTimeStr"));
									}else{
										maptime.put(objectTime.getString("workerId"), objectTime.getString("createTimeStr"));
									}									
								}else{
									if(!objectTime.isNull("endTimeStr")){
										maptime.put(null, objectTime.getString("endTimeStr"));
									}else{
										maptime.put(null, objectTime.getString("createTimeStr"));
									}
								}
							}	
							int len=jsonArray.length();
							for(int i = 0; i < len; i++){
								JSONObject object = jsonArray.getJSONObject(i);
								WorkComfListData wcfld=new WorkComfListData();
								wcfld.setWorkername(object.getString("name"));
								wcfld.setWorkerId(object.getString("workerId"));
								// For example, a worker mapped to start S, with end date E, gets
								// the period "S至E" and start time S.
								if(maptime.containsKey(object.getString("workerId"))){
									wcfld.setStartToEndTime(maptime.get(object.getString("workerId"))+"至"+endDateTemp);									
									wcfld.setStartTime(maptime.get(object.getString("workerId")));
								}else{
									wcfld.setStartToEndTime(startDateTemp+"至"+endDateTemp);
									wcfld.setStartTime(startDateTemp);
								}
								wcfld.setCheck(false);	
							    wcfld.setPayconfirm("0");
								list_BySum.add(wcfld);
							}
							adapterBySum.notifyDataSetChanged();
						} else {
							Toast.makeText(WorkComfirmActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
		
	/**
	 * Reassigned to a new list for each worker, so every group keeps its own daily rows.
	 */
	List<WorkComfListData> list_exByTime1;//工作确认计时列表
	
	/**
	 * Posts the project id and end date, with workerId sent as null, and turns the attendance
	 * response into one group per worker with one priced row per sign-in day. Pricing depends on
	 * mtimetype and on the rates stored by the rate panel, so those must be set before this runs.
	 */
	public void loadDataWorkerByTimeMore() {
		new AsyncTask<Void, Void, String>() {
			// 等待框
			private MyLoadingDialog mDialog;
			protected void onPreExecute() {
				super.onPreExecute();			
			}

			protected String doInBackground(Void... params) {
				// 组装访问参数
				Map<String, String> projectIdMap = new HashMap<String, String>();
				projectIdMap.put("projectId", mprojectId);
				projectIdMap.put("endTime", tvdataend.getText().toString().trim());
				projectIdMap.put("workerId", null);
				String result=null;
				try {
					result = WebUtil
					.doPost("attendance/queryWorkloadAttendance", projectIdMap);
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
				System.out.println("工作确认工人列表计时列表查询"+ result);
				list_exByTime.clear();
				bcAll.setChecked(false);
				if (result == null) {
					Toast.makeText(WorkComfirmActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT)
					.show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						if (respCode==1) {//1为正常
							// Parsed once per load. A rate that is not a whole number makes
							// parseInt throw NumberFormatException, which the JSONException
							// handler below does not catch.
							int moneyhourTemp=Integer.parseInt(mmoneyhour);
							// The pattern "0" formats with no decimals, using DecimalFormat's
							// default half-even rounding, so 2.5 becomes "2" and 3.5 becomes "4".
							DecimalFormat dlf=new DecimalFormat("0");					
							JSONArray jsonArray = jsonObj1.getJSONArray("result");
							String projecStartTime = JsonUtils.getJsonValue(jsonObj1, "projecStartTime", null);
							// An object keyed by worker id whose values become each worker's
							// period start; getJSONObject throws if the key is absent.
							JSONObject workloadLastTime=jsonObj1.getJSONObject("workloadLastTime");
							String endDateTemp=tvdataend.getText().toString().trim();
							int lenTemp=jsonArray.length();
							if(lenTemp>0){
								bcAll.setVisibility(View.VISIBLE);
							}else{
								bcAll.setVisibility(View.GONE);
							}						
							int len=jsonArray.length();
							for(int i = 0; i < len; i++){
								JSONObject object = jsonArray.getJSONObject(i);
								JSONArray attendancesArray=object.getJSONArray("signList");
								list_exByTime1=new ArrayList<WorkComfListData>();
								int length=attendancesArray.length();
								for(int j=0;j<length;j++){							
									JSONObject attendancesObject=attendancesArray.getJSONObject(j);
									WorkComfListData wcbs=new WorkComfListData();
									wcbs.setDate(attendancesObject.getString("signDateStr"));
									wcbs.setStartTime(attendancesObject.getString("earlyTime"));
									wcbs.setEndTime(attendancesObject.getString("lateTime"));
									// Hour pricing multiplies the rate by the fractional hours and
									// rounds only when formatting, e.g. rate 20 and 2.5 hours give
									// pay "50", while the hours text shows "2".
									if(mtimetype.equals("01")){//按小时算工资 earlyTime lateTime
										long earytimeL=attendancesObject.getLong("earlyTime");//开始时间
										long latetimeL=attendancesObject.getLong("lateTime");//截至时间
										// The millisecond difference is divided as a double, so
										// partial hours are kept before formatting.
										// For example, 9,000,000 ms gives 2.5 hours.
										double wtime=(latetimeL-earytimeL)/(1000.0*60*60);//工作时间
										String stime=dlf.format(wtime);
										wcbs.setWorkTime(stime+"小时");//工时										
										wcbs.setmPay(""+dlf.format(moneyhourTemp*wtime));//付款金额
									}else if(mtimetype.equals("02")){//按天算工资
										wcbs.setWorkTime("1  天");//工时										
										wcbs.setmPay(""+mmoneyday);//付款金额
									}else{
										long earytimeL=attendancesObject.getLong("earlyTime");//开始时间
										long latetimeL=attendancesObject.getLong("lateTime");//截至时间
										double wtime=(latetimeL-earytimeL)/(1000*60*60);//工作时间
										String stime=dlf.format(wtime);
										double stimeTemp=Double.parseDouble(stime);
										wcbs.setWorkTime(stime+"小时");//工时
										wcbs.setmPay(""+dlf.format(moneyhourTemp*stimeTemp));//付款金额
									}
									wcbs.setReMarksInfo("");//备注	
									wcbs.setCheck(false);
									list_exByTime1.add(wcbs);
								}
								WorkComfListFathData wcbsf=new WorkComfListFathData();
								String workerIdTemp=object.getString("workerId");
								// The period starts at the worker's entry in workloadLastTime, or
								// at the project start when the worker has none.
								if(!workloadLastTime.isNull(workerIdTemp)){
									wcbsf.setmDate(workloadLastTime.getString(workerIdTemp)+"至"+endDateTemp);
									wcbsf.setStartTime(workloadLastTime.getString(workerIdTemp));
								}else{
									wcbsf.setmDate(projecStartTime+"至"+endDateTemp);
									wcbsf.setStartTime(projecStartTime);
								}
								wcbsf.setWorkerId(workerIdTemp);
								wcbsf.setName(object.getString("name"));	
								// The group total adds up the already rounded daily pays, e.g.
								// days priced "50" and "45" give "95".
								double mtotalpay=0;
								int lenj=list_exByTime1.size();
								for(int j=0;j<lenj;j++){
									mtotalpay+=Double.parseDouble(list_exByTime1.get(j).getmPay());	
								}
								wcbsf.setTotalMoney(""+dlf.format(mtotalpay));
								wcbsf.setCheck(false);
								wcbsf.setList_fath(list_exByTime1);
								list_exByTime.add(wcbsf);
							}	
							// Every group is expanded so the daily rows show without tapping; the
							// count comes from the adapter built on list_exByTime.
							for ( int i = 0; i < exAdapter_ByTime.getGroupCount(); i++ ) {
							    exlistviewByTime.expandGroup(i);
							}  
							exAdapter_ByTime.notifyDataSetChanged();
						    // The server message is shown on success as well as on failure.
						    Toast.makeText(WorkComfirmActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(WorkComfirmActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
		
	/**
	 * 显示DatePickerDialog
	 */
	private void showDatePicker() {		
		// Opens a picker set to today and stores the chosen day as zero-padded yyyy-MM-dd in both
		// tvdataend and mendTime. The picker's month is zero-based, hence the +1, e.g. month 4 and
		// day 7 give "-05-07".
		Calendar c = Calendar.getInstance();
		DatePickerDialog dpd = new DatePickerDialog(this, 
				new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, 
				int monthOfYear, int dayOfMonth) {
				StringBuilder sBuilder=new StringBuilder().append(year).append("-").append(
				        (monthOfYear+1)<10 ? "0"+(monthOfYear+1) : (monthOfYear+1)).append("-").append(
				        (dayOfMonth<10) ? "0"+dayOfMonth : dayOfMonth);
					// Only the date parts of dateEnd change, and it keeps the time of day from
					// when initView created it. So picking today gives a moment no later than now,
					// and the day is accepted.
					dateEnd.setYear(year-1900);
					dateEnd.setMonth(monthOfYear);
					dateEnd.setDate(dayOfMonth);
					Date now=new Date();
					System.out.println(now.toString());
					System.out.println(sBuilder.toString());
					System.out.println(dateEnd.toString());
					// NOMAL means now is before dateEnd, i.e. a future day; it is refused, and the
					// text goes back to the prompt the other checks look for. REVESE and EQUAL
					// accept the day.
					int resultNum=compareDate(now,dateEnd);
                  switch (resultNum) {
                  case CodeContants.DATE_COMPARE_REVESE:
						tvdataend.setText(sBuilder.toString());
						mendTime=sBuilder.toString();
                	  break;
                  case CodeContants.DATE_COMPARE_EQUAL:
						tvdataend.setText(sBuilder.toString());
						mendTime=sBuilder.toString();
                	  break;
                  case CodeContants.DATE_COMPARE_NOMAL:
                	  Toast.makeText(WorkComfirmActivity.this, "截止时间不能超过当前时间", Toast.LENGTH_SHORT).show();
                	  tvdataend.setText("请选择时间");
						mendTime="";
                	  break;
                  default:
  				     break;
                  }
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dpd.show();
	}	

	
	/**
	 * 比较两个日期大小
	 * @param date1
	 * @param date2
	 * @return 如果date1早于date2返回1；如果date1晚于date2返回-1；两个日期相等则返回0
	 */
	private int compareDate(Date date1, Date date2) {
		// Compares millisecond timestamps, so two dates on the same day at different times of day
		// are not equal.
		int compareNum;
	     if(date1.getTime() < date2.getTime()){
	    	 compareNum=CodeContants.DATE_COMPARE_NOMAL;
	     }else if(date1.getTime() > date2.getTime()){
			compareNum=CodeContants.DATE_COMPARE_REVESE;
	     }else{
			compareNum=CodeContants.DATE_COMPARE_EQUAL;
	     }
		return compareNum;
	}

	/**
	 * 比较两个时间的时分秒大小并打印
	 */
	private void compareTime() {		
		// Formats two instants taken back to back with the 12-hour "hhmmss" pattern and prints the
		// larger number. Because hh runs from 01 to 12, morning and afternoon times are compared
		// on the same twelve-hour scale.
		Date d1 = new Date();
		Date d2 = new Date();
		SimpleDateFormat f = new SimpleDateFormat("hhmmss");
        int d1Number = Integer.parseInt(f.format(d1).toString());
        int d2Number = Integer.parseInt(f.format(d2).toString());
        if(d1Number>d2Number){
        	System.out.println("时间d1大");
        	System.out.println(d1Number);
        }else{
        	System.out.println("时间d2大");
        	System.out.println(d2Number);
        }
	}
	
	/**
	 * 按计时方式确认并查询工人列表
	 */
	private void confirmQueryWorkerByTime() {
		// Reads tvdataend for both the start and the end text, then compares the fields dateStart
		// and dateEnd; dateStart is the Date created in initView and is not reassigned in this
		// class. A later end loads the time list for several days, an equal end marks a single day
		// and hides both lists, and an earlier end only shows an error.
		String tvDateStart=tvdataend.getText().toString().trim();
		String tvDateEnd=tvdataend.getText().toString().trim();
		if(tvDateStart==null || tvDateEnd==null||"开始日期".equals(tvDateStart)||"截止日期".equals(tvDateEnd)){
			Toast.makeText(WorkComfirmActivity.this, "请选择日期", Toast.LENGTH_SHORT).show();
		}else{
			int dateTemp=compareDate(dateStart,dateEnd);
			if(dateTemp==CodeContants.DATE_COMPARE_NOMAL){
				isOneDay=false;
				loadDataWorkerByTimeMore();
				exlistviewByTime.setVisibility(View.VISIBLE);
				listview_bySum.setVisibility(View.GONE);				
			   lin_comf_anim.startAnimation(anim_push_left_out);
				lin_comf_anim.setVisibility(View.GONE);
			}else if(dateTemp==CodeContants.DATE_COMPARE_REVESE){
				Toast.makeText(WorkComfirmActivity.this, "日期选择有误", Toast.LENGTH_SHORT).show();
			}else if(dateTemp==CodeContants.DATE_COMPARE_EQUAL){
				isOneDay=true;
				exlistviewByTime.setVisibility(View.GONE);
				listview_bySum.setVisibility(View.GONE);
				lin_comf_anim.startAnimation(anim_push_left_out);
				lin_comf_anim.setVisibility(View.GONE);
			}
		}		    	
	}
		
	//我的工程表字段
	class WorkComfProjectData{
		/**
		 * Project entry from the project query. The placeholder uses id "choiceId", which the
		 * buttons and the confirm step check to tell that no project is picked.
		 */
		private String projectId;//项目编号
		private String ProjectName;//项目名称
		private String startTimeStr;//项目开始时间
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
