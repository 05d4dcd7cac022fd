/*
 * Shows one worker's sign-in and sign-out records for a single day, grouped by project, in an
 * expandable list. init reads the worker, subcontractor, start date and name from the intent and
 * binds the adapter to a shared list. getNetDataTemp requests one signDate, and SetJsonDataTemp
 * rebuilds each project group with its records as an HH:mm time and a sign type, then expands
 * every group. mSignDate holds the day shown; the day and month buttons move it through
 * DateToStringUtils, and pull-to-refresh reloads it.
 */
package com.miretor.gomeet.activity.myworker;

import com.miretor.gomeet.global.GlobalContants;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.miretor.gomeet.adapter.AttSignStoryBaseExpBySingleAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.AttendSignTimeData;
import com.miretor.gomeet.domain.AttendSignTimeFatherData;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.DateToStringUtils;
import com.miretor.gomeet.utils.DownLoadAllTask;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.RequestBase;
import com.alladex.gomeet.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkerAttendSignDetailActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ExpandableListView> {
	private PullToRefreshExpandableListView explistview = null;
	private LinearLayout lin_hint_nomessage;
	private TextView tvDate;
	private String date;
	/**
	 * Starts equal to date; the buttons and pull-to-refresh use this value, while date keeps the
	 * intent's value.
	 */
	private String mSignDate;
	private DateToStringUtils mDateToStringUtils;
	/**
	 * Shared with the adapter, so responses clear and refill it in place.
	 */
	private List<AttendSignTimeFatherData> list;
	private AttSignStoryBaseExpBySingleAdapter adapter;
	private Intent intent;
	private String workerId;
	private String subId;
	private String workerName;

	private String roleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_signin_attendance_detail);

		init();
		buildTitlbar();

		// Called after init because the request needs workerId and subId and the callback uses
		// explistview.
		getNetDataTemp(workerId, date);

	}

	public void init() {
		intent = getIntent();
		subId = intent.getStringExtra("subId");

		workerId = intent.getStringExtra("workerId");
		date = intent.getStringExtra("date");
		workerName = intent.getStringExtra("name");
		
		roleId =User.getInstance().getRoleId();
	

		// 控件设置
		explistview = (PullToRefreshExpandableListView) findViewById(R.id.main_expandablelistview);
		lin_hint_nomessage = (LinearLayout) findViewById(R.id.lin_hint_nomessage);
		tvDate = (TextView) findViewById(R.id.tv_sign_in_still_date);
		mSignDate = date;

		mDateToStringUtils = new DateToStringUtils();
		// 列表数据集合
		list = new ArrayList<AttendSignTimeFatherData>();
		// 适配器
		adapter = new AttSignStoryBaseExpBySingleAdapter(
				WorkerAttendSignDetailActivity.this, list);

		// Removes the expand arrow; groups are always shown expanded.
		explistview.getRefreshableView().setGroupIndicator(null);

		explistview.setOnRefreshListener(this);
		// 设置监听
		explistview.getRefreshableView().setOnGroupClickListener(
				new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {

						// 使分组的点击事件无效
						return true;
					}

				});
		explistview.getRefreshableView().setAdapter(adapter);

		// The intent must supply "date"; dashes are shown as slashes.
		tvDate.setText(date.replace("-", "/"));
	}

	/**
	 * 获取考勤记录 签到时间表
	 */
	private void getNetDataTemp(String srt, String day) {
		// 拼参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("workerId", srt);
		map.put("subcontractorId", subId);
		// Sends a single day, unlike the month value used by the calendar screen.
		map.put("signDate", day);

	
		putRoleIdAndCurrId(map);
		// 封装请求数据
		RequestBase mRequestBase = new RequestBase();
		mRequestBase.setMap(map);
		mRequestBase.setMood(1);
		mRequestBase
				.setUrl(GlobalContants.HTTP_SERVER + "/gomeet/webapi/attendance/listAttendanceGroupByProV2");
		DownLoadAllTask mDownLoadAllTask = new DownLoadAllTask(
				new DownLoadAllTask.DownLoadAllTaskCallBack2() {

					@Override
					public void getData(String response) {
						// An empty response shows a toast and stops the spinner here; a non-empty
						// one leaves that to the parser.
						if (!TextUtils.isEmpty(response)) {

							SetJsonDataTemp(response);
						} else {
							showToastMsgShort("网络异常,请保持网络畅通");
							explistview.onRefreshComplete();
						}

					}
				}, this);
		setmDownLoadAllTask(mDownLoadAllTask);
		mDownLoadAllTask.execute(mRequestBase);
	}

	private void SetJsonDataTemp(String result) {
		System.out.println("查询考勤记录签到时间列表" + result);
		if (result == null) {
			showToastMsgShort("网络异常，请检查网络");
		} else {
			try {

				// 获取根json对象
				JSONObject jsonObj = new JSONObject(result);
				// 返回结果码
				int respCode = getRespCode(jsonObj);

				// 返回项目json对象
				JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
				// "respMsg" must exist inside "entry" even on success; if it is missing,
				// JSONException discards the whole response.
				String respMsg = jsonObj1.getString("respMsg");

				if (respCode == 1) {
					list.clear();

					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");// 格式化字符串
					// resp 大的json数组
					JSONArray jsonArray = jsonObj1.getJSONArray("workerAttendList");
					int len = jsonArray.length();
					for (int i = 0; i < len; i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						// 项目的json数组
						JSONArray attendancesArray = object
								.getJSONArray("attendances");
						// 解析父项目
						AttendSignTimeFatherData atd = new AttendSignTimeFatherData();
						// 该项目下的签到记录集合
						ArrayList<AttendSignTimeData> aList = new ArrayList<AttendSignTimeData>();
						int lengh = attendancesArray.length();
						for (int j = 0; j < lengh; j++) {
							// 该项目下的每条签到记录
							JSONObject attendancesObject = attendancesArray
									.getJSONObject(j);
							// 子项 签到数据
							AttendSignTimeData atditem = new AttendSignTimeData();
							// 工人名称
							atditem.setWorkerName(workerName);
							String checkinTimeStr = JsonUtils.getJsonValue(attendancesObject,
									"checkinTimeStr", "9999-99-99 99:99:99");
							// Keeps the five characters before the seconds, so a value ending
							// "08:30:15" gives "08:30"; the string needs at least eight
							// characters.
							atditem.setSignTime(checkinTimeStr.substring(checkinTimeStr.length()-8,checkinTimeStr.length()-3));
							// machineType "3" is shown as 签出; any other value, including the
							// default "1", is shown as 签到.
							atditem.setSignType("3".equals(
									JsonUtils.getJsonValue(attendancesObject,
											"machineType", "1")) ? "签出"
									: "签到");

							aList.add(atditem);
						}

						// 项目名称
						atd.setProjectName(JsonUtils.getJsonValue(object,
								"projectName", null));
						// 子项目
						atd.setList(aList);
						// 添加到总list
						list.add(atd);

					}
					// The no-message hint shows only when no project groups were parsed.
					lin_hint_nomessage.setVisibility((list.size() > 0) ? View.GONE
							: View.VISIBLE);
					adapter.notifyDataSetChanged();
					// Expanding after notifyDataSetChanged ensures the new groups exist; every
					// group is opened.
					for (int i = 0; i < adapter.getGroupCount(); i++) {
						explistview.getRefreshableView().expandGroup(i);
					}

				} else {
					// A result code other than 1 shows the server's message and keeps the old
					// list.
					showToastMsgShort(respMsg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Stops the spinner after every parse, including JSON errors.
		explistview.onRefreshComplete();
	}

	private void buildTitlbar() {
		TextView center_view = (TextView) findViewById(R.id.center_view); // 标题
		center_view.setText("签到详情");

		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	public void myclick(View view) {
		switch (view.getId()) {
		case R.id.btn_tv_sign_in_still_datemonth_left: // 上个月
			// The helper's result becomes the new mSignDate, so later button taps and refreshes
			// start from the day now shown.
			mSignDate = mDateToStringUtils.getReformMonthToString(mSignDate);// 获取日期
			tvDate.setText(mSignDate.replace("-", "/"));

			getNetDataTemp(workerId, mSignDate);
			break;
		case R.id.btn_tv_sign_in_still_date_left: // 昨天
			

			mSignDate = mDateToStringUtils.getYesterdayToString(mSignDate);// 获取日期
			tvDate.setText(mSignDate.replace("-", "/"));
			getNetDataTemp(workerId, mSignDate);
			break;
		case R.id.btn_tv_sign_in_still_date_right: // 明天
			

			mSignDate = mDateToStringUtils.getTomorrowToString(mSignDate);// 获取日期
			tvDate.setText(mSignDate.replace("-", "/"));
			getNetDataTemp(workerId, mSignDate);
			break;
		case R.id.btn_tv_sign_in_still_datemonth_right: // 下个月
			

			mSignDate = mDateToStringUtils.getNextMonthToString(mSignDate);// 获取日期
			tvDate.setText(mSignDate.replace("-", "/"));
			getNetDataTemp(workerId, mSignDate);
			break;

		}
	}

	// 下拉刷新执行
	@Override
	public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		// Reloads mSignDate, the day currently shown, not the date first passed in.
		getNetDataTemp(workerId, mSignDate);
	}
}
