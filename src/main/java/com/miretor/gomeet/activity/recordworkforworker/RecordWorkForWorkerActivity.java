/*
 * Collects a project and an end date for one worker, checks them, and then opens either the
 * time-based or the piece-based work-bill screen for that worker. onCreate picks one of three ways
 * to get the project from the from_where_activity extra: a project list from the server, the
 * worker's first open project, or a project passed in the intent. The submit button runs
 * validateNext, then loadDataWorkerHasBillByTime or loadDataWorkerHasBillBySum, which fill
 * listMeger and then call querySubProjectWorkerStartTime. That last step builds listdata and
 * starts the next activity. All network calls run in AsyncTasks, and their results are handled on
 * the UI thread in onPostExecute.
 */
package com.miretor.gomeet.activity.recordworkforworker;

import android.accounts.NetworkErrorException;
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

import com.google.gson.Gson;
import com.miretor.gomeet.activity.historybill.HistoryRecordWorkBillListActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.dialog.ListViewDialog;
import com.miretor.gomeet.domain.RecordWorkWorkerData;
import com.miretor.gomeet.domain.RewardInfo;
import com.miretor.gomeet.domain.WorkComfListData;
import com.miretor.gomeet.domain.WorkComfListFathData;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.PopUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.io.Serializable;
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

public class RecordWorkForWorkerActivity extends BaseActivity{
	/**
	 * Static handle to the most recently created instance, assigned in onCreate so other screens
	 * can reach this activity.
	 */
	public static  RecordWorkForWorkerActivity Instance=null;
	
	public int WC_DATESTART_TYPE=1;//设置开始时间标识
	public int WC_DATEEND_TYPE=2; //设置结束时间标识
	public int WC_TIMESTART_TYPE=3;//设置开始时间标识
	public int WC_TIMEEND_TYPE=4; //设置结束时间标识	

	/**
	 * "02" means piece-based and "01" means time-based. The radio buttons set it, and it decides
	 * which reward query nextChooseWorker runs and which bill screen StartNextActivity opens.
	 */
	private String mloadtype="02";//选择按时还是计件

	/**
	 * In loadDataWorkerByTimeMore, "02" pays a flat day rate. Any other value, including this
	 * default, pays by whole hours.
	 */
	private String mtimetype="01" ;
	/**
	 * Parsed with Integer.parseInt in loadDataWorkerByTimeMore, so it must hold a whole-number
	 * string.
	 */
	private String mmoneyhour="0";//元/小时
	private String mmoneyday="0";//元/天 
	private String mprojectId="";//选择项目id
	private String mprojectname;//选择的项目名称
	private String mconfirmstatus="01";
	private String msignInTime="";//签到日期
	private String msignOutTime="";//签退日期
	private String mpaynum;//人数
	private String workernum="0";//人数	
	private String workerIds="";

	/**
	 * Cleared and refilled by both loadDataWorkerHasBill methods, then read by
	 * querySubProjectWorkerStartTime to attach the matching worker's reward and penalty list.
	 */
	private List<RecordWorkWorkerData> listMeger;//存储劳务人员赏罚信息
	/**
	 * Rebuilt with a single entry in querySubProjectWorkerStartTime just before it is sent as the
	 * dataWorkers extra.
	 */
	private List<RecordWorkWorkerData> listdata;//劳务人员信息

	private Date dateStart;
	/**
	 * Created in initView, then given the picked year, month and day in showDatePicker. Its time
	 * of day stays the moment the screen was built.
	 */
	private Date dateEnd;
	private boolean isOneDay=true;//判断是否为同一天 默认为是
	private TextView tvtodaydate,tvmoneyto,tvBtnChoosePro,tvdataend,tvWorkerName;
	private String mstartTime;
	/**
	 * Filled in server order by loadDataQueryProj. StringProItem is built in the same order, so a
	 * dialog position can index straight into this list.
	 */
	private List<WorkComfProjectData> projectListData;
	private String[] StringProItem;
	private Dialog listViewDialog;
	private String mjsonDataType="01";//发送数据类型
	private String mworkloadDetail;//任务工作量	
	private String mworkerId;
	private String mworkername;
	private String mendTime;
	private String isTeamLeader;
	private String mconfirmDate;
	
	/**
	 * Read from the from_where_activity extra, -1 when absent. It selects the startup path, locks
	 * the end date and project in the two exit modes, and is passed on to the next screen.
	 */
	private int wherefrom;
	private boolean flag=false;
	/**
	 * Start date of the chosen project as a dashed date string. validateNext compares it against
	 * the end date outside the exit modes.
	 */
	private String proStartTimeStr="";
	/**
	 * Stays -1 unless loadDataQueryProByExit stores the number of returned projects.
	 * StartNextActivity sends type "02" only when it is exactly 1.
	 */
	private int projectCount=-1;//记录项目的条数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_work_record_work_for_worker);
		// Assigned before the views and data are set up, so Instance points at this screen from
		// the start of onCreate.
		Instance=this;
		// initView must run before initData, because initData writes into the TextViews that
		// initView looks up.
		initView();		
		initData();				
		
		// Normal entry loads the full project list for the dropdown, the exit entry asks the
		// server for the worker's project, and the single-project entry takes the project straight
		// from the intent without a request.
		if (wherefrom==CodeContants.INTENT_WORKER_EXIT_WRITE_BILL) {
			loadDataQueryProByExit();
		}else if (wherefrom==CodeContants.INTENT_WORKER_EXIT_WRITE_BILL_SINGLE_PROJECT) {
			mprojectId=getIntent().getStringExtra("projectId");
			mprojectname=getIntent().getStringExtra("projectName");
			// In this mode validateNext skips the project start comparison, so this value is never
			// parsed by compareDateStr.
			proStartTimeStr="9999-99-99";
			tvBtnChoosePro.setText(mprojectname);
		}else{
			loadDataQueryProj();
		}
		
	}

	private void initData() {
		Intent gIntent=getIntent();
		mworkerId=gIntent.getStringExtra("mWorkId");
		mworkername=gIntent.getStringExtra("workername");
		isTeamLeader=gIntent.getStringExtra("isTeamLeader");	
		
		wherefrom=gIntent.getIntExtra("from_where_activity",-1);
		
		tvWorkerName.setText(mworkername);
		// Same yyyy-MM-dd shape that the date picker builds, so compareDateStr can strip the
		// dashes from both strings the same way.
		String time=new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		tvtodaydate.setText(time);
		// In either exit mode the end date is fixed to today. Both pickers are made non-clickable,
		// and their drawables are removed so they no longer look selectable.
		if (wherefrom==CodeContants.INTENT_WORKER_EXIT_WRITE_BILL||wherefrom==CodeContants.INTENT_WORKER_EXIT_WRITE_BILL_SINGLE_PROJECT) {
			tvdataend.setText(time);
			tvdataend.setClickable(false);
			tvBtnChoosePro.setClickable(false);
			tvdataend.setCompoundDrawables(null, null, null, null);
			tvBtnChoosePro.setCompoundDrawables(null, null, null, null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		// Created here so the reward queries can clear and fill it without a null check.
		listMeger=new ArrayList<RecordWorkWorkerData>();		
		tvtodaydate=(TextView) findViewById(R.id.workconf_tv_todaydate);
		tvmoneyto=(TextView) findViewById(R.id.tv_work_comf_moneytotal);
		tvBtnChoosePro=(TextView) findViewById(R.id.record_work_tvbtn_choosepro);
		tvdataend=(TextView) findViewById(R.id.word_comf_tvbtn_dataend);
		tvWorkerName=(TextView) findViewById(R.id.recordwork_tv_workername);//人员姓名	

		projectListData=new ArrayList<WorkComfProjectData>();
		
		// Both dates must exist before the date picker calls setYear, setMonth and setDate on
		// dateEnd.
		dateStart=new Date();
		dateEnd=new Date();
	}

	public void myclick(View v){
		// Dispatches on the id of the clicked view. Ids without a case fall through and do
		// nothing.
		switch (v.getId()) {
		case R.id.tv_submit:
			nextChooseWorker();
			break;
		case R.id.btn_return:
			finish();
			break;
		case R.id.rbtn_left:
			mloadtype="02";//选择按计件
			break;
		case R.id.rbtn_right:
			mloadtype="01";//选择按时  
			break;
		case R.id.btntv_history_list://历史信息
			Intent intent=new Intent(this,HistoryRecordWorkBillListActivity.class);
			startActivity(intent);
			break;
		case R.id.word_comf_tvbtn_dataend:
			showDatePicker();
			break;
		case R.id.record_work_tvbtn_choosepro:
			proItemChooseShow();		
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 比较两个时间运算
	 * @param d1 以-分割的日期符串
	 * @param d2以-分割的日期符串
	 * @return d1小于d2 返回整型值1   等于0   大于d2 返回整型值-1
	 */
	private int compareDateStr(String d1,String d2){
		// Removes the dashes and compares the remaining digits as one integer, so a zero-padded
		// yyyy-MM-dd string becomes an eight-digit number whose numeric order is calendar order.
		// Month and day must be two digits. Any non-digit left over after the dashes are removed
		// throws NumberFormatException. Returns DATE_COMPARE_NOMAL when d1 is earlier,
		// DATE_COMPARE_REVESE when d1 is later, and DATE_COMPARE_EQUAL when they are the same day.
		int i=0;
		
		int start=Integer.parseInt(d1.replace("-", ""));
		int end=Integer.parseInt(d2.replace("-", ""));
		
		if(start<end){
			System.out.println("时间正常");
			 i=CodeContants.DATE_COMPARE_NOMAL;
		}else if(start>end){
			System.out.println("时间倒了");
			i=CodeContants.DATE_COMPARE_REVESE;
		}else{
			System.out.println("时间相等");
			i=CodeContants.DATE_COMPARE_EQUAL;
		}
		
		return i;
	}
	
	
	/**
	 * 工程下拉列表数据
	 */
	private void initProject(){
		// Rebuilds the dialog labels from projectListData in the same order, so index i names
		// project i.
		StringProItem=new String[projectListData.size()];
		for (int i = 0; i < projectListData.size(); i++) {
			StringProItem[i]=projectListData.get(i).getProjectName();
		}
	}
	
	private void proItemChooseShow(){		
		// StringProItem stays null until a project list has loaded, and that counts as zero
		// projects, which shows a toast instead of the dialog.
		int num=StringProItem==null?0:StringProItem.length;
		if (num>0) {
			// The title shows the project count, and the list height is 300 dp converted to pixels
			// through PopUtils.dip2px.
			listViewDialog=ListViewDialog.getDialog(this, "请选择项目("+num+")", StringProItem, new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Dismisses the dialog first, then applies the choice by position.
					listViewDialog.dismiss();
					clickChooseProItem(position);
				}
			},PopUtils.dip2px(this, 300.0F));
			listViewDialog.show();
		}else{
			Toast.makeText(this, "暂无工程", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**工程项目选择事件
	 * @param which
	 */
	private void clickChooseProItem(int which){
		// The position indexes projectListData directly, which works because initProject built the
		// labels in the same order.
		mprojectId=projectListData.get(which).getProjectId();
		mprojectname=projectListData.get(which).getProjectName();
		
		// Kept so validateNext can reject an end date earlier than this project's start.
		proStartTimeStr=projectListData.get(which).getStartTimeStr();
		
		tvBtnChoosePro.setText(mprojectname);
	}
	
	
	/**
	 * 初始化日期选择
	 */
	private void showDatePicker(){		
		// The picker opens on today's year, month and day.
		Calendar c = Calendar.getInstance();
		DatePickerDialog dpd = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Builds a zero-padded yyyy-MM-dd string. DatePicker months are 0-based,
						// so 1 is added: monthOfYear 2 with dayOfMonth 7 gives "-03-07".
						StringBuilder sBuilder=new StringBuilder()
						.append(year)
						.append("-")
						.append((monthOfYear + 1) < 10 ? "0"
								+ (monthOfYear + 1) : (monthOfYear + 1))
						.append("-")
						.append((dayOfMonth < 10) ? "0" + dayOfMonth
								: dayOfMonth);
						// The deprecated Date setters take the year minus 1900 and a 0-based
						// month. The time of day set in initView is kept.
						dateEnd.setYear(year-1900);
						dateEnd.setMonth(monthOfYear);
						dateEnd.setDate(dayOfMonth);				
						Date now=new Date();
						System.out.println(now.toString());
						System.out.println(sBuilder.toString());
						System.out.println(dateEnd.toString());
						// compareDate(now, dateEnd) returns NOMAL when now is earlier than the
						// chosen moment, meaning a future day. That choice is rejected and the
						// field is cleared. Today passes because dateEnd keeps the earlier
						// time-of-day from initView, so now is later and the result is REVESE.
						int resultNum=compareDate(now, dateEnd);
						switch (resultNum) {
						case CodeContants.DATE_COMPARE_NOMAL:
							Toast.makeText(RecordWorkForWorkerActivity.this, "截止时间不能超过当前时间", Toast.LENGTH_SHORT).show();
							tvdataend.setText("");
							mendTime="";				
							break;
						case CodeContants.DATE_COMPARE_REVESE:
							tvdataend.setText(sBuilder.toString());
							mendTime=sBuilder.toString();
							break;
						case CodeContants.DATE_COMPARE_EQUAL:
							tvdataend.setText(sBuilder.toString());
							mendTime=sBuilder.toString();
							break;
						default:
							break;
						}
						
					}
				}, c.get(Calendar.YEAR), // 传入年份
				c.get(Calendar.MONTH), // 传入月份
				c.get(Calendar.DAY_OF_MONTH) // 传入天数
				);
		dpd.show();// 显示DatePickerDialog组件
	}
	

	/**选择人员点击事件
	 * 
	 */
	private void nextChooseWorker(){
		// Nothing is requested unless validateNext passes. Then mloadtype chooses the reward
		// query, and both paths continue into querySubProjectWorkerStartTime.
		if (validateNext()) {						
			if ("01".equals(mloadtype)) {//按时
				loadDataWorkerHasBillByTime();
			}else if ("02".equals(mloadtype)) {//按计件
				loadDataWorkerHasBillBySum();
			}
		}	
		
	}


	/**
	 * 加载网络数据<br>
	 * 查询工程列表，填充工程下拉选项
	 * @request=project/subcontractor/queryProjectBySubcontractorIdV2
	 * @params{type=1}
	 */
	public void loadDataQueryProj() {	
		// Posts type=1 to fetch the project list. On respCode 1 it replaces projectListData and
		// rebuilds the dialog labels. Any other code shows the server's respMsg.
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
					// ClientProtocolException or IOException makes this return null, which
					// onPostExecute reports as a network error.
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
					try {
						JSONObject jsonObj = new JSONObject(result);
						// The code comes from the inherited getRespCode, while respMsg and the
						// result array sit under the "entry" object.
						int respCode=getRespCode(jsonObj);
						JSONObject jsonObj1=jsonObj.getJSONObject("entry");
						String respMsg=jsonObj1.getString("respMsg");
						if (respCode == 1) {
							// Cleared before the refill so a repeated load does not duplicate
							// projects.
							projectListData.clear();
							JSONArray jsonArray=jsonObj1.getJSONArray("result");
							
							for (int i = 0,len=jsonArray.length(); i < len; i++) {
								JSONObject object = jsonArray.getJSONObject(i);						
								WorkComfProjectData cpd=new WorkComfProjectData();
								cpd.setProjectId(object.getString("projectId"));
								cpd.setProjectName(object.getString("projectName"));
								// getString throws JSONException when a key is missing. That stops
								// the loop, and initProject is not reached, so the labels keep
								// their previous contents.
								cpd.setStartTimeStr(object.getString("startTimeStr"));
								
								projectListData.add(cpd);
							}
							
							initProject();
							
						} else{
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
	 * 加载网络数据<br>
	 * 根据workerId查询当天可填记工单的工程，取第一个工程<br>
	 * @request=workload/worker/queryWorkerCurrDateWirterWorkloadProject
	 * @params{workerId}
	 */
	public void loadDataQueryProByExit() {	
		// Sends the worker id as a GET request. respCode 1 means there is no project to bill, so
		// the screen closes. 102010 means projects exist, and the first one is chosen
		// automatically. Other codes show respMsg.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				String msg = null;
				try {			
					Map<String, String> map = new HashMap<String, String>();
					map.put("workerId", mworkerId);
					
					msg = WebUtil.doGet("workload/worker/queryWorkerCurrDateWirterWorkloadProject", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("查询工人退场工作确认工程列表" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");					
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode=getRespCode(jsonObj);
						JSONObject jsonObj1=jsonObj.getJSONObject("entry");
						String respMsg=jsonObj1.getString("respMsg");
						if (respCode == 1) {
							showToastMsgShort("无工程可填记工单");
							finish();
						}else if(respCode == 102010){
							JSONArray jsonArray=jsonObj1.getJSONArray("result");
							// Stored for StartNextActivity, which sends type "02" when exactly one
							// project came back.
							projectCount=jsonArray.length();
							if (projectCount>0) {
								JSONObject object = jsonArray.getJSONObject(0);
									// These values are read through JsonUtils.getJsonValue, whose
									// last argument is the fallback passed for that key.
									mprojectId=JsonUtils.getJsonValue(object, "projectId", null);
									mprojectname=JsonUtils.getJsonValue(object, "projectName", null);
									proStartTimeStr=JsonUtils.getJsonValue(object, "startTimeStr", "9999-99-99");
								
								tvBtnChoosePro.setText(mprojectname);
							} else{
								showToastMsgShort("无工程可填记工单");
								finish();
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
	 * 加载网络数据<br>
	 * 显示出所用人员从开始日期到目前为止的的工人列表<br>
	 * 	
	 * 按计件模式<br>
	 * 查看现场工人<br>
	 * @request=workload/queryWorkerInWorkloadV2
	 * @params{projectId ，项目id
	 *  endTime 工作确认日期
	 * }
	 */
	public void loadDataWorkerBySum() {	
		// Piece-based query of the workers on the project up to the end date shown. It builds a
		// map from worker id to start date out of the "time" array, then forms a "start至end" range
		// for each worker in "result".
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
				System.out.println("工作确认工人列表计件列表查询"+result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");				
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);			
						int respCode=getRespCode(jsonObj);
						JSONObject jsonObj1=jsonObj.getJSONObject("entry");
						String respMsg=jsonObj1.getString("respMsg");
						if (respCode == 1) {							
							String endDateTemp=tvdataend.getText().toString().trim();						
							String startDateTemp="";
							Map<String, String> maptime=new HashMap<String, String>();//key 工人id,value 起始时间
							
							JSONArray jsonArray=jsonObj1.getJSONArray("result");
							JSONArray jsonArrayTimeItem=jsonObj1.getJSONArray("time");
							
							// The first time record's createTimeStr is the fallback start for
							// workers that have no entry of their own in the map.
							if (jsonArrayTimeItem.length()>0) {
								JSONObject objectTimeT=jsonArrayTimeItem.getJSONObject(0);
								startDateTemp=objectTimeT.getString("createTimeStr");
							}
							
							jsonArrayTimeItem.length();

							for (int j = 0, len=jsonArrayTimeItem.length(); j < len; j++) {
								JSONObject objectTime=jsonArrayTimeItem.getJSONObject(j);
								if(!objectTime.isNull("workerId")){
									// A recorded endTimeStr, the latest confirmation, is preferred
									// over createTimeStr as the worker's start. Records without a
									// workerId go under the null key.
									if(!objectTime.isNull("endTimeStr"))//有最近的确认时间
										maptime.put(objectTime.getString("workerId"), objectTime.getString("endTimeStr"));	
									else
										maptime.put(objectTime.getString("workerId"),objectTime.getString("createTimeStr"));
								}else{
									if(!objectTime.isNull("endTimeStr"))//有最近的确认时间
										maptime.put(null, objectTime.getString("endTimeStr"));	
									else
										maptime.put(null, objectTime.getString("createTimeStr"));
								}
								
								
							}
							
							for (int i = 0,len=jsonArray.length(); i < len; i++) {
								JSONObject object = jsonArray.getJSONObject(i);					
								WorkComfListData wcfld=new WorkComfListData();							
								wcfld.setWorkername(object.getString("name"));								
								wcfld.setWorkerId(object.getString("workerId"));								
								
								// A worker found in the map gets a range from their own start
								// date. Everyone else gets the shared fallback start.
								if(maptime.containsKey(object.getString("workerId")))
								{
									wcfld.setStartToEndTime(maptime.get(object.getString("workerId"))+"至"+endDateTemp);	
									wcfld.setStartTime(object.getString("workerId"));
								}
								else{
									wcfld.setStartToEndTime(startDateTemp+"至"+endDateTemp);	
									wcfld.setStartTime(startDateTemp);
								}
								
								wcfld.setCheck(false);//默认不选中
								wcfld.setPayconfirm("0");//付款标记
							}							
						} else{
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
	 * 加载网络数据<br>
	 * 显示出所用人员从开始日期到目前为止的工人列表<br>
	 * <br>
	 *  
	 * 按计时<br>
	 * @request=attendance/queryWorkloadAttendance
	 * @params{projectId ，项目id
	 *  endTime 工作确认日期,
	 *  workerId=null
	 * }
	 */
	public void loadDataWorkerByTimeMore() {	
		// Time-based attendance query for all workers; workerId is sent as null. For each worker's
		// signList it computes hours and pay per sign-in day, then builds a per-worker range
		// starting from that worker's last workload time, or from the project start.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				String s = null;
				Map<String, String> map = new HashMap<String, String>();
				map.put("projectId", mprojectId);
				map.put("endTime", tvdataend.getText().toString().trim());
				map.put("workerId", null);
				
				try {
					s = WebUtil.doPost("attendance/queryWorkloadAttendance", map);
				} catch (ClientProtocolException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			
				return s;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("工作确认工人列表计时列表查询"+result);
				if (result == null) {
					Toast.makeText(RecordWorkForWorkerActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();				
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// Reads respCode straight from the top-level object rather than through
						// getRespCode.
						int respCode=jsonObj.getInt("respCode");
						JSONObject jsonObj1=jsonObj.getJSONObject("entry");
						String respMsg=jsonObj1.getString("respMsg");
						if (respCode == 1) {
							// Hourly rate as an int. A non-integer string here throws
							// NumberFormatException, which the JSONException catch does not
							// handle.
							int moneyhourTemp=Integer.parseInt(mmoneyhour);//每小时多少钱
							DecimalFormat dlf=new DecimalFormat("0");
							
							JSONArray jsonArray=jsonObj1.getJSONArray("result");
							// projecStartTime is the start used for workers that have no entry in
							// workloadLastTime.
							String projecStartTime=JsonUtils.getJsonValue(jsonObj1, "projecStartTime", null);
							JSONObject workloadLastTime=jsonObj1.getJSONObject("workloadLastTime");
							
							String endDateTemp=tvdataend.getText().toString().trim();
							
							JSONArray attendancesArray;
							JSONObject attendancesObject;
							String workerIdTemp;
							jsonArray.length();
							for (int i = 0,len=jsonArray.length(); i < len; i++) {
								JSONObject object = jsonArray.getJSONObject(i);								
								attendancesArray=object.getJSONArray("signList");
								for (int j = 0,len2=attendancesArray.length(); j < len2; j++) {
									attendancesObject=attendancesArray.getJSONObject(j);
									
									WorkComfListData wcbs=new WorkComfListData();
									wcbs.setDate(attendancesObject.getString("signDateStr"));
									wcbs.setStartTime(attendancesObject.getString("earlyTime"));
									wcbs.setEndTime(attendancesObject.getString("lateTime"));
									
									if (mtimetype.equals("01")) {
										long earytimeL=attendancesObject.getLong("earlyTime");
										long latetimeL=attendancesObject.getLong("lateTime");
										// The long division truncates to whole hours before the
										// result becomes a double. For example, 34,200,000 ms (9.5
										// hours) / 3600 gives 9500, and / 1000 gives 9, so the day
										// shows "9小时" and pays 9 times the hourly rate.
										double wtime=(latetimeL-earytimeL)/3600/1000;//按照小时计算
										String stime=dlf.format(wtime);
										double stimeTemp=Double.parseDouble(stime);
										wcbs.setWorkTime(stime+"小时");
										wcbs.setmPay(dlf.format(moneyhourTemp*stimeTemp)+"");									
									}else if (mtimetype.equals("02")) {
										wcbs.setWorkTime("1  天");
										wcbs.setmPay(mmoneyday);
									}else {
										long earytimeL=attendancesObject.getLong("earlyTime");
										long latetimeL=attendancesObject.getLong("lateTime");
										double wtime=(latetimeL-earytimeL)/3600/1000;//按照小时计算
										String stime=dlf.format(wtime);
										double stimeTemp=Double.parseDouble(stime);
										wcbs.setWorkTime(stime+"小时");
										wcbs.setmPay(dlf.format(moneyhourTemp*stimeTemp)+"");																		
									}
									wcbs.setReMarksInfo("");	
									wcbs.setCheck(false);			
								}
								
								WorkComfListFathData wcbsf=new WorkComfListFathData();									
								workerIdTemp=object.getString("workerId");
								// workloadLastTime is keyed by worker id. A missing or null entry
								// falls back to the project start time.
								if (!workloadLastTime.isNull(workerIdTemp)) {
									wcbsf.setmDate(workloadLastTime.getString(workerIdTemp)+"至"+endDateTemp);
									wcbsf.setStartTime(workloadLastTime.getString(workerIdTemp));
								}else{									
									wcbsf.setmDate(projecStartTime+"至"+endDateTemp);
									wcbsf.setStartTime(projecStartTime);
								}
								
								wcbsf.setWorkerId(workerIdTemp);//获取工人id
								wcbsf.setName(object.getString("name"));								
								// The total is set to 0 and formatted with no decimals.
								double mtotalpay=0;								
								wcbsf.setTotalMoney(dlf.format(mtotalpay)+"");
								wcbsf.setCheck(false);								
							}
							
							// The server message is shown on success as well as on failure.
							Toast.makeText(RecordWorkForWorkerActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						} else{
							Toast.makeText(RecordWorkForWorkerActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}.execute();
	}
	
	/**
	 * 比较两个日期
	 * @return d1早于d2 返回1   相等返回0   晚于d2 返回-1
	 */
	private int compareDate(Date d1,Date d2){
		// Compares the two dates by epoch milliseconds, so time of day counts as well as the
		// calendar day.
		int i=0;
		if (d1.getTime()<d2.getTime()) {
			i=CodeContants.DATE_COMPARE_NOMAL;
		}else if(d1.getTime()>d2.getTime()){
			i=CodeContants.DATE_COMPARE_REVESE;
		}else{
			i=CodeContants.DATE_COMPARE_EQUAL;
		}
		return i;
	}
	
	/**
	 * 加载网络数据<br>
	 * 查询工人的赏罚信息<br>
	 * 按计件模式
	 * @request=workload/queryPackageWorkerExistV2
	 * @params{workerId,projectId,endTime}
	 */
	public void loadDataWorkerHasBillBySum() {	
		// Posts the worker, project and end date to fetch reward and penalty records. These are
		// parsed into listMeger, one RecordWorkWorkerData per worker holding its RewardInfo list.
		// querySubProjectWorkerStartTime is started only after listMeger is filled, because it
		// reads listMeger.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				 Map<String, String> map = new HashMap<String, String>();
					map.put("workerId", mworkerId);
					map.put("projectId", mprojectId);
					map.put("endTime", tvdataend.getText().toString().trim());
					
				try {
					return WebUtil.doPost("workload/queryPackageWorkerExistV2", map);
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
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");					
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);			
						int respCode=getRespCode(jsonObj);
						JSONObject jsonObj1=jsonObj.getJSONObject("entry");
						String respMsg=jsonObj1.getString("respMsg");
						if (respCode == 1) {	
							// Cleared so results from an earlier submit do not carry over.
							listMeger.clear();
							JSONArray jsonArrayReward=jsonObj1.getJSONArray("rewardsPenaltiesList");
							
							for (int i = 0,len=jsonArrayReward.length(); i < len; i++) {
								JSONObject rewarditem=jsonArrayReward.getJSONObject(i);
								
								RecordWorkWorkerData rwd=new RecordWorkWorkerData();
								rwd.setWorkerId(JsonUtils.getJsonValue(rewarditem, "workerId", null));
								
								List<RewardInfo> listRewardInfo=new ArrayList<RewardInfo>();
								
								
								JSONArray jsonItemArrayReward=rewarditem.getJSONArray("rpList");
								for (int j= 0,lenitem=jsonItemArrayReward.length(); j < lenitem; j++) {
									JSONObject rewarditemchild=jsonItemArrayReward.getJSONObject(j);
									
									RewardInfo rrdi=new RewardInfo();
									rrdi.setRewardsId(JsonUtils.getJsonValue(rewarditemchild, "rewardsId", null));
									// recordTime is read with getLong, which throws when it is
									// missing. That stops the parse, and the follow-up query is
									// never started.
									rrdi.setRecordTime(rewarditemchild.getLong("recordTime"));
									rrdi.setRemark(JsonUtils.getJsonValue(rewarditemchild, "remark", null));
									rrdi.setRecordTimeStr(JsonUtils.getJsonValue(rewarditemchild, "recordTimeStr", null));
									listRewardInfo.add(rrdi);
								}								
								rwd.setListRewardInfo(listRewardInfo);
								
								listMeger.add(rwd);
							}
							
							// Chained here rather than called from nextChooseWorker, so the
							// start-time check always sees this response's rewards.
							querySubProjectWorkerStartTime();
									
						} else{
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
	 * 加载网络数据<br>
	 * 查询工人的赏罚信息<br>
	 * 按计时模式
	 * @request=workload/queryPackageWorkerExistV2
	 * @params{workerId,projectId,endTime}
	 */
	public void loadDataWorkerHasBillByTime() {	
		// Same endpoint, parameters and parsing as the piece-based variant. The time or piece
		// choice only matters later, through mloadtype in StartNextActivity.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				 Map<String, String> map = new HashMap<String, String>();
					map.put("workerId", mworkerId);
					map.put("projectId", mprojectId);
					map.put("endTime", tvdataend.getText().toString().trim());
					
				try {
					return WebUtil.doPost("workload/queryPackageWorkerExistV2", map);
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
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");					
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);			
						int respCode=getRespCode(jsonObj);
						JSONObject jsonObj1=jsonObj.getJSONObject("entry");
						String respMsg=jsonObj1.getString("respMsg");
						if (respCode == 1) {	
							listMeger.clear();
							JSONArray jsonArrayReward=jsonObj1.getJSONArray("rewardsPenaltiesList");
							
							for (int i = 0,len=jsonArrayReward.length(); i < len; i++) {
								JSONObject rewarditem=jsonArrayReward.getJSONObject(i);
								
								RecordWorkWorkerData rwd=new RecordWorkWorkerData();
								rwd.setWorkerId(JsonUtils.getJsonValue(rewarditem, "workerId", null));
								
								List<RewardInfo> listRewardInfo=new ArrayList<RewardInfo>();
								
								
								JSONArray jsonItemArrayReward=rewarditem.getJSONArray("rpList");
								for (int j= 0,lenitem=jsonItemArrayReward.length(); j < lenitem; j++) {
									JSONObject rewarditemchild=jsonItemArrayReward.getJSONObject(j);
									
									RewardInfo rrdi=new RewardInfo();
									rrdi.setRewardsId(JsonUtils.getJsonValue(rewarditemchild, "rewardsId", null));
									rrdi.setRecordTime(rewarditemchild.getLong("recordTime"));
									rrdi.setRemark(JsonUtils.getJsonValue(rewarditemchild, "remark", null));
									rrdi.setRecordTimeStr(JsonUtils.getJsonValue(rewarditemchild, "recordTimeStr", null));
									listRewardInfo.add(rrdi);
								}								
								rwd.setListRewardInfo(listRewardInfo);
								
								listMeger.add(rwd);
							}
							
							// As in the piece-based path, the start-time query runs only after
							// listMeger has been rebuilt.
							querySubProjectWorkerStartTime();
							
									
						} else{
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
	 * 查询工人的起始时间，与选择的截止时间比较<br>
	 * 截止时间不早于起始时间时跳转到记工单页面
	 * 
	 * @request=workload/queryProTimeAndWorkloadTimeWorkIdsV1
	 * @params{projectId,workerIds=}
	 * 从entry.result中获取到 最近提交的时间 和 起始时间
	 */
	public void querySubProjectWorkerStartTime() {	
		// Sends the project id and this worker's id, as a one-element JSON array made by Gson, to
		// get the worker's start date. If the chosen end date is not earlier than that start, it
		// builds listdata for this worker and opens the bill screen. Otherwise it shows a date
		// error.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				List<String> WorkerIdsList=new ArrayList<String>();
				
				WorkerIdsList.add(mworkerId);	
				
				Gson gson = new Gson();
				String ss=gson.toJson(WorkerIdsList);
				
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("projectId", mprojectId);
					map.put("workerIds", ss);
					
					return WebUtil.doPost("workload/queryProTimeAndWorkloadTimeWorkIdsV1", map);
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
				
				System.out.println("工作确认工人计件查询时间" + result);			
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");					
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);			
						int respCode=getRespCode(jsonObj);
						JSONObject jsonObj1=jsonObj.getJSONObject("entry");
						String respMsg=jsonObj1.getString("respMsg");
						if (respCode == 1) {
							JSONArray jsonArray=jsonObj1.getJSONArray("result");
							// Only the first element is used. An empty array throws JSONException,
							// which is caught, so nothing opens.
							JSONObject jsonObjTime=jsonArray.getJSONObject(0);
							
							String startTimeTemp = null;
								// The start date comes from the first field that is not null, in
								// this order: endTimeStr (latest confirmation), then enterTimeStr,
								// then createTimeStr.
								if(!jsonObjTime.isNull("endTimeStr"))//有最近的确认时间
									startTimeTemp =jsonObjTime.getString("endTimeStr");
								else if(!jsonObjTime.isNull("enterTimeStr"))
									startTimeTemp =jsonObjTime.getString("enterTimeStr");
								else
									startTimeTemp =jsonObjTime.getString("createTimeStr");
							
								// An end date equal to the start passes. Only an end date earlier
								// than the start (REVESE) is rejected.
								int resultsa=compareDateStr(startTimeTemp, tvdataend.getText().toString().trim());
								if (resultsa!=CodeContants.DATE_COMPARE_REVESE) {
									listdata=new ArrayList<RecordWorkWorkerData>();
									
									//取出此人的信息
									RecordWorkWorkerData rwwd=new RecordWorkWorkerData();
									rwwd.setName(mworkername);
									rwwd.setWorkerId(mworkerId);
									rwwd.setStartDate(startTimeTemp);
									rwwd.setEndDate(tvdataend.getText().toString().trim());
									
									// Copies the reward list from the listMeger entry whose
									// workerId matches. If several match, the last one wins. If
									// none match, the list is never set.
									for (int i = 0,len=listMeger.size(); i < len; i++) {
										if (listMeger.get(i).getWorkerId().equals(mworkerId)) {
											rwwd.setListRewardInfo(listMeger.get(i).getListRewardInfo());											
										}
									}									
									listdata.add(rwwd);
									
									StartNextActivity();									
									
								}else{
									showToastMsgShort("选择时间有误，时间应大于开始日期");	
								}
							} else{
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
	 * mloadtype "01" opens the time-based bill screen, and any other value opens the piece-based
	 * one. The extras carry the single-worker listdata, the project, the end date, the entry mode
	 * and the worker fields received in initData.
	 */
	private void StartNextActivity(){
		Intent intent;
		if (mloadtype.equals("01")) {
			intent=new Intent(RecordWorkForWorkerActivity.this,RecordWorkBillByTimeForWorkerActivity.class);				
		}else if(mloadtype.equals("02")){
			intent=new Intent(RecordWorkForWorkerActivity.this,RecordWorkBillBySumForWorkerActivity.class);
		}else{
			intent=new Intent(RecordWorkForWorkerActivity.this,RecordWorkBillBySumForWorkerActivity.class);
		}
		// listdata is an ArrayList, which implements Serializable, so the cast is what lets it go
		// into the intent as a Serializable extra.
		intent.putExtra("dataWorkers", (Serializable)listdata);
		intent.putExtra("projectId", mprojectId);
		intent.putExtra("projectName", mprojectname);
		intent.putExtra("endTime", tvdataend.getText().toString().trim());
		intent.putExtra("from_where_activity", wherefrom);
		// "02" is sent only when loadDataQueryProByExit found exactly one project. Every other
		// path leaves projectCount at -1 and sends "01".
		intent.putExtra("type", projectCount==1?"02":"01");//只有一个工程时为02
		intent.putExtra("mWorkId",mworkerId);
		intent.putExtra("workername",mworkername);
		intent.putExtra("isTeamLeader",isTeamLeader);
		startActivity(intent);
	}
	
	
	/**
	 * Checks run in order: a project must be set, an end date must be shown, and outside the two
	 * exit modes the project's start must not be after the end date. The first failing check shows
	 * its own toast and returns false.
	 */
	private boolean validateNext(){
		boolean isTrue=false;		
		// An empty-string project id stops here with a prompt to choose a project.
		if (mprojectId!=null&&"".equals(mprojectId)) {
			showToastMsgShort("请选择项目");
		}else if("".equals(tvdataend.getText().toString().trim())){
			showToastMsgShort("请选择时间");
		}else{
			if (wherefrom!=CodeContants.INTENT_WORKER_EXIT_WRITE_BILL&&wherefrom!=CodeContants.INTENT_WORKER_EXIT_WRITE_BILL_SINGLE_PROJECT) {
				// In the exit modes this comparison is skipped, so the "9999-99-99" value stored
				// for the single-project mode is never parsed here. An end date equal to the
				// project start is accepted.
				int resultss=compareDateStr(proStartTimeStr, tvdataend.getText().toString().trim());
				if (resultss==CodeContants.DATE_COMPARE_REVESE) {
					showToastMsgShort("选择时间应大于工程创建时间");
				}else{
					isTrue=true;
				}
			}else{
				isTrue=true;
			}
			
			
		}	
		
		return isTrue;
	}
	
	/**
	 * One project row from loadDataQueryProj: id, display name, and the start date that
	 * validateNext compares. As a non-static inner class, each instance keeps a reference to the
	 * activity.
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
