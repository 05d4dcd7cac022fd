/*
 * Shows one worker's attendance for a month as a day grid plus a per-project summary list. init
 * reads the subcontractor id, worker id and name from the intent and starts on the current month.
 * checkup formats the month as yyyyMM and getNetData requests it. SetJsonData refills the project
 * rows from projectList and the per-day counts from projectCountList, then getCalenDarData
 * rebuilds the grid by matching each signDate to a built date string. The month buttons shift
 * mYear/mMonth, recompute mDates and request again. A grid tap opens that day's detail, and a list
 * tap opens that project for the shown month.
 */
package com.miretor.gomeet.activity.myworker;

import com.miretor.gomeet.global.GlobalContants;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.miretor.gomeet.activity.attend.AttendCalenDarProWorkerActivity;
import com.miretor.gomeet.adapter.AttendCalenDarListAdapter;
import com.miretor.gomeet.adapter.MyDateAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.AttendCalenDarListData;
import com.miretor.gomeet.domain.DayAttendance;
import com.miretor.gomeet.domain.MyDateData;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.domain.WorkerAttendance;
import com.miretor.gomeet.utils.CalendarDateUtil;
import com.miretor.gomeet.utils.DownLoadAllTask;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.RequestBase;
import com.miretor.gomeet.view.NonScrollListView;
import com.alladex.gomeet.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkerAttendCalenDarActivity extends BaseActivity {
	private PullToRefreshScrollView rlv_refreshscrollview;
	private GridView gv;
	private TextView tvDate;
	private MyDateAdapter adapter;
	/**
	 * Weekday value for the shown month; only used as input to CalendarDateUtil.getDatas.
	 */
	private int mWeek;
	private int mMonthDays;
	/**
	 * Comma-separated day entries from getDatas, split into grid cells by getCalenDarData; must be
	 * recomputed whenever mYear/mMonth change, before the next response arrives.
	 */
	private String mDates;
	private String[] mDateSize;
	private String mSubcontractorId;// 施工队id
	private String mWorkId;// 工人id
	private int mYear;
	/**
	 * 1-based month (1..12), the form that checkup, the intent extra and the grid date strings all
	 * pad to two digits.
	 */
	private int mMonth;
	/**
	 * Per-day counts from projectCountList; cleared on each successful response so months never
	 * mix.
	 */
	private List<WorkerAttendance> listWorkerAttendance = new ArrayList<WorkerAttendance>();
	private List<DayAttendance> listDayAttendance = new ArrayList<DayAttendance>();
	/**
	 * Backing list of MyDateAdapter; grid position i is list index i, so rebuilding it reorders
	 * nothing.
	 */
	private List<MyDateData> list = new ArrayList<MyDateData>();
	private AttendCalenDarListAdapter listviewAdapter;
	/**
	 * Shared with listviewAdapter, so it is cleared and refilled in place rather than replaced.
	 */
	private List<AttendCalenDarListData> listviewList;
	private NonScrollListView listview;

	private String roleId;

	private String name;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin_calendar_activity);

		// init must run first because setListener and checkup use the views and ids it sets.
		init();
		buildTitlbar();
		setListener();
		checkup();
	}

	private void setListener() {
		rlv_refreshscrollview
				.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		rlv_refreshscrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						checkup();
					}
				});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(
						WorkerAttendCalenDarActivity.this,
						AttendCalenDarProWorkerActivity.class);
				intent.putExtra("workerName", name);
				// position indexes listviewList directly, since it is the list the adapter
				// displays.
				intent.putExtra("ProjectName",listviewList.get(position).getProjectName());
				intent.putExtra("projectId",listviewList.get(position).getProjectId());
				intent.putExtra("workerId",mWorkId);
				// Same yyyyMM padding as checkup, e.g. month 3 becomes the year followed by "03"
				// and month 11 the year followed by "11".
				intent.putExtra("month", mMonth<10?mYear+"0"+mMonth:mYear+""+mMonth);
				intent.putExtra("subcontractorId", mSubcontractorId);
				startActivity(intent);

			}
		});
	}

	private void init() {

		roleId =User.getInstance().getRoleId();
	
		
		// 从intent获取 施工队id、工人id 与 工人姓名
		mSubcontractorId = getIntent().getStringExtra("subId");
		mWorkId = getIntent().getStringExtra("workerId");
		name = getIntent().getStringExtra("name");
	

		Calendar cal = Calendar.getInstance();

		mYear = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so +1 gives the 1..12 range the rest of the class uses.
		mMonth = (cal.get(Calendar.MONTH) + 1); 
		mWeek = CalendarDateUtil.getWeekDay(mYear, mMonth);
		mMonthDays = CalendarDateUtil.getMonthDays(mYear, mMonth);
		mDates = "";
		// The grid list stays empty here; cells only appear after the first successful response
		// calls getCalenDarData.
		mDates = CalendarDateUtil.getDatas(mWeek, mMonthDays);

		rlv_refreshscrollview = (PullToRefreshScrollView) findViewById(R.id.rlv_refreshscrollview);
		listview = (NonScrollListView) findViewById(R.id.lv_listview);
		listviewList = new ArrayList<AttendCalenDarListData>();
		listviewAdapter = new AttendCalenDarListAdapter(this, listviewList);
		listview.setAdapter(listviewAdapter);
		gv = (GridView) findViewById(R.id.gv_signin_calendar);
		tvDate = (TextView) findViewById(R.id.tvCurrentMonth);
		tvDate.setText(mYear + "年" + mMonth + "月");

		// 初始化适配器
		adapter = new MyDateAdapter(WorkerAttendCalenDarActivity.this, list);
		gv.setAdapter(adapter);

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
				// Cell data holds the full date string built in getCalenDarData, which the detail
				// screen receives as "date".
				MyDateData mMyDateData = list.get(position);
				Intent intent = new Intent(WorkerAttendCalenDarActivity.this,
						WorkerAttendSignDetailActivity.class);
				intent.putExtra("subId", mSubcontractorId); // 施工队id
				intent.putExtra("workerId", mWorkId);// 工人id

				intent.putExtra("date", mMyDateData.getDate());// 日期
				intent.putExtra("name", name);// 工人姓名

				startActivity(intent);
			}
		});
	}

	private void checkup() {
		// With no worker id no request is made, so the grid and list keep their current content.
		if (!TextUtils.isEmpty(mWorkId)) {
			String s;
			// Pads single-digit months so the server gets six characters, e.g. month 9 becomes the
			// year then "09".
			if (mMonth < 10) {
				s = mYear + "0" + mMonth;
			} else {
				s = mYear +""+ mMonth;
			}
			getNetData(mWorkId, s);
		}
	}

	/**
	 * 网络获取 工人当月的出勤数据（month 格式为 yyyyMM）
	 */

	private void getNetData(String srt, String day) {
		// 拼参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("workerId", srt);
		map.put("subcontractorId", mSubcontractorId);
		map.put("month", day);
		
		putRoleIdAndCurrId(map);
		
		//封装请求数据
		RequestBase mRequestBase =new RequestBase();
		mRequestBase.setMood(1);
		mRequestBase.setMap(map );
		mRequestBase.setUrl(GlobalContants.HTTP_SERVER + "/gomeet/webapi/attendance/worker/listV3");
		DownLoadAllTask mDownLoadAllTask = new DownLoadAllTask(
				new DownLoadAllTask.DownLoadAllTaskCallBack2() {

					@Override
					public void getData(String response) {
						// Only a non-empty response is parsed; otherwise nothing in this screen
						// changes.
						if (!TextUtils.isEmpty(response)) {
							SetJsonData(response);
						}

					}
				}, this);
		setmDownLoadAllTask(mDownLoadAllTask);
		mDownLoadAllTask.execute(mRequestBase);
	}

	private void SetJsonData(String result) {
		System.out.println("出勤日历" + result);
		if (result == null) {
			showToastMsgShort("网络异常，请检查网络");
		} else {
			try {

				// 获取根json对象
				JSONObject jsonObj = new JSONObject(result);
				// 返回结果码
				int respCode = getRespCode(jsonObj);

				// 返回的数据json对象
				JSONObject jsonObj1 = jsonObj.getJSONObject("entry");

				// Any result code other than 1 leaves both lists and the grid as they were, with
				// no message.
				if (respCode == 1) {
					// Both lists are cleared before refilling so an earlier month's data never
					// remains.
					listWorkerAttendance.clear();
					listviewList.clear();
					// 项目json集合
						if(!jsonObj1.isNull("projectList")){
						JSONArray projectArray = jsonObj1.getJSONArray("projectList");
						int lenproject = projectArray.length();
						for (int i = 0; i < lenproject; i++) {
							JSONObject projectItem = projectArray
									.getJSONObject(i);
							AttendCalenDarListData acdld = new AttendCalenDarListData();
							acdld.setProjectId(JsonUtils.getJsonValue(projectItem,
									"projectId", null));
					
							acdld.setProjectName(JsonUtils.getJsonValue(projectItem,
									"projectName", null));
							// The three counters default to "0" when absent, while id and name
							// default to null.
							acdld.setEatt(JsonUtils.getJsonValue(projectItem,
									"eatt", "0"));
							acdld.setHatt(JsonUtils.getJsonValue(projectItem,
									"hatt", "0"));
							acdld.setAvgTime(JsonUtils.getJsonValue(projectItem,
									"avgTime", "0"));
					
							listviewList.add(acdld);
						}
					}

						if(!jsonObj1.isNull("projectCountList")){
							
						JSONArray projectCountArray = jsonObj1.getJSONArray("projectCountList");
						for (int i = 0; i < projectCountArray.length(); i++) {
							JSONObject jsObj = projectCountArray.getJSONObject(i);
				
							WorkerAttendance mSubProjectData = new WorkerAttendance();
							mSubProjectData.setSignDate(JsonUtils.getJsonValue(jsObj,
									"signDate", null));
							// projectCount must parse as an integer; a missing value becomes 0.
							mSubProjectData.setSignCount(Integer.parseInt(JsonUtils.getJsonValue(jsObj,
									"projectCount", "0")));
							listWorkerAttendance.add(mSubProjectData);
							
						}
					}
					
					// The project list is refreshed before the grid rebuild so both reflect the
					// same response.
					listviewAdapter.notifyDataSetChanged();
					
					// 重新设置日历数据
					getCalenDarData();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	
		// Runs on every path, including null input and JSON errors, so the pull spinner always
		// stops after a response is handled.
		rlv_refreshscrollview.onRefreshComplete();
	}
	private void buildTitlbar() {
		TextView center_view = (TextView) findViewById(R.id.center_view); // 标题
		center_view.setText("出勤日历");

		
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	/**
	 * 利用出勤数据 设置日历每一天的状态
	 **/
	private void getCalenDarData() {
		// The grid is rebuilt from scratch on each response, so days of a previous month are
		// dropped.
		list.clear();
		// 字符串截取取日期
		mDateSize = mDates.split(",");
		// 1.准备该月日历的每个日期
		for (int i = 0; i < mDateSize.length; i++) {
			MyDateData mMyDateData = new MyDateData();
			// 取每一个日期 为dateList的一项
			mMyDateData.setDay(mDateSize[i]);
			// Builds year-month-day with a zero-padded month; a cell only picks up attendance when
			// the server's signDate equals this string exactly.
			if (mMonth < 10) {
				mMyDateData.setDate(mYear + "-" + "0" + mMonth + "-"
						+ mDateSize[i]);
			} else {
				mMyDateData.setDate(mYear + "-" + mMonth + "-" + mDateSize[i]);
			}
			list.add(mMyDateData);
		}
		// 2.把出勤数据对应到相同日期上
		if(listWorkerAttendance.size()!=0){
			for (int i = 0; i < listWorkerAttendance.size(); i++) {
				for (int k = 0; k < list.size(); k++) {
					if (listWorkerAttendance.get(i).getSignDate()
									.equals(list.get(k).getDate())) {
						// 如果有相等
						list.get(k).setAttendanceState(
								listWorkerAttendance.get(i).getAttendanceState());

						list.get(k).setNumber(listWorkerAttendance.get(i).getSignCount());
							list.get(k).setmDayAttendance(listWorkerAttendance.get(i).getmDayAttendance());
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	public void btnClick(View view) {
		switch (view.getId()) {
		case R.id.btnPreMonth: //前一个月
			// January steps back to December of the previous year; other months just decrement.
			if (mMonth == 1) {
				mMonth = 12;
				mYear--;
			} else {
				mMonth--;
			}
			tvDate.setText(mYear + "年" + mMonth + "月");
			mWeek = CalendarDateUtil.getWeekDay(mYear, mMonth);
			mMonthDays = CalendarDateUtil.getMonthDays(mYear, mMonth);
			mDates = "";
			// mDates is refreshed before checkup because getCalenDarData reads it when the
			// response for the new month arrives.
			mDates = CalendarDateUtil.getDatas(mWeek, mMonthDays);

			checkup();
			break;
		case R.id.btnNextMonth://下一个月
			// December steps forward to January of the next year.
			if (mMonth == 12) {
				mMonth = 1;
				mYear++;
			} else {
				mMonth++;
			}
			tvDate.setText(mYear + "年" + mMonth + "月");
			mWeek = CalendarDateUtil.getWeekDay(mYear, mMonth);
			mMonthDays = CalendarDateUtil.getMonthDays(mYear, mMonth);
			mDates = "";
			mDates = CalendarDateUtil.getDatas(mWeek, mMonthDays);

			checkup();
			break;
		}
	}

}
