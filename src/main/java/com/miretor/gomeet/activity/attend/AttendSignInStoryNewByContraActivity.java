/*
 * Shows attendance sign-in records for one selected date as an expandable list, one group per
 * project, fetched from the server. The selected date is kept in mSignDate and starts at today.
 * The day and month arrows, the date picker and pull-to-refresh each change or reuse that date and
 * then call loadDataQuerySignTime. That method posts the date off the main thread and rebuilds the
 * shared list in place for the adapter. Forward moves and picker choices later than TimeToday are
 * refused, and tapping a child row opens a detail screen for that row's ids and the current date.
 */
package com.miretor.gomeet.activity.attend;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.miretor.gomeet.adapter.AttSignBaseExpByContraAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.AttStoSignData;
import com.miretor.gomeet.domain.AttStoSignItemData;
import com.miretor.gomeet.utils.DateToStringUtils;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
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
 * 考勤签到记录
 */
public class AttendSignInStoryNewByContraActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ExpandableListView>{
	/**
	 * Static, so one value is shared by every instance and is readable from other classes. It is
	 * reset to "1" in onCreate and then replaced by the "isToday" field of each successful
	 * response (default "1"). Each rebuilt row reads it to choose between an on-site headcount
	 * label and an average-hours label.
	 */
	public static String isToday = "1";//1:今天
	/**
	 * Formatted once in initView from the device clock as yyyy-MM-dd. It is the upper bound for
	 * every forward date check for as long as this screen lives.
	 */
	private String TimeToday;// 今天的时间YYYY-MM-DD
	private TextView tvDate;// 时间

	//是否选择的是公司，默认的false（不是选择公司）
	private boolean isCompany = false;
	// 数据
	private List<AttStoSignData> list;

	private AttSignBaseExpByContraAdapter expAdapter;
	private PullToRefreshExpandableListView explistview = null;
	
	private DateToStringUtils mDateToStringUtils;
	
	/**
	 * The date currently shown and queried, as yyyy-MM-dd. It is sent as the signDate parameter
	 * and passed on to the detail screen.
	 */
	private String mSignDate;
	
	private ImageView ivMonthLeft, ivMonthRight, ivDayLeft, ivDayRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_signin_attendance_detail_temp_new);

		// Needed because the static flag outlives earlier instances and would otherwise still hold
		// the last loaded date's value.
		isToday = "1";//Activity初始化为1，表示当天签到时间
		
		initView();

		// Runs after initView because the request reads mSignDate and onPreExecute disables the
		// arrow views that initView looks up.
		loadDataQuerySignTime();
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("考勤记录");

		findViewById(R.id.right_view).setVisibility(View.GONE);

	}

	/**
	 * The dialog opens at the current date. The chosen date is zero-padded into yyyy-MM-dd, so
	 * monthOfYear 2 and dayOfMonth 5 give the suffix "-03-05", matching TimeToday's format for the
	 * comparison.
	 */
	private void showDatePicker() {
		// 初始化当前日期
		Calendar c = Calendar.getInstance();
		// 跳转到日期选择器
		DatePickerDialog dpd = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					// 选择日期后调用此方法
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// 更改日期TextView的文字 +1是因为month从0开始 签到日期不能大于当前日期
						StringBuilder sBuilder = new StringBuilder().append(
								year).append("-").append(
								(monthOfYear + 1) < 10 ? "0"+ (monthOfYear + 1) : (monthOfYear + 1)).append("-").append((dayOfMonth < 10) ? "0"
								+ dayOfMonth : dayOfMonth);

						int timeFlag = DateToStringUtils.compareDateStr(sBuilder.toString(), TimeToday);

						// Any result except DATE_COMPARE_REVESE is accepted, so today itself is
						// allowed. The refusal message shows that value marks a date after today.
						if (timeFlag != CodeContants.DATE_COMPARE_REVESE) {
							mSignDate = sBuilder.toString();
							tvDate.setText(mSignDate);
							loadDataQuerySignTime();
						} else {
							showToastMsgShort("选择日期不能大于当天日期");
						}
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
						.get(Calendar.DAY_OF_MONTH));
		dpd.show();// 显示DatePickerDialog组件
	}

	// 点击事件
	public void myclick(View v) {
		// The left arrows step back a month or a day with no lower limit. The right arrows first
		// compute a candidate date and commit it only if it is not after TimeToday.
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_tv_sign_in_still_datemonth_left:
			mSignDate = mDateToStringUtils.getReformMonthToString(mSignDate);
			tvDate.setText(mSignDate);
			loadDataQuerySignTime();
			break;
		case R.id.btn_tv_sign_in_still_date_left:
			mSignDate = mDateToStringUtils.getYesterdayToString(mSignDate);
			tvDate.setText(mSignDate);
			loadDataQuerySignTime();
			break;
		case R.id.tv_sign_in_still_date:
			showDatePicker();
			break;
		case R.id.btn_tv_sign_in_still_date_right:
			String mSignDateTemp = mDateToStringUtils.getTomorrowToString(mSignDate);
			// The candidate is checked first, then the same step is computed again from the
			// unchanged mSignDate to assign it, so both calls give the same date.
			if(DateToStringUtils.compareDateStr(mSignDateTemp, TimeToday) != CodeContants.DATE_COMPARE_REVESE){//签到日期不能大于当前日期
				mSignDate = mDateToStringUtils.getTomorrowToString(mSignDate);
				tvDate.setText(mSignDate);
				loadDataQuerySignTime();
			}else{
				showToastMsgShort("选择日期不能大于当天日期");
			}
			break;
		case R.id.btn_tv_sign_in_still_datemonth_right:
			String mSignDateTempM = mDateToStringUtils.getNextMonthToString(mSignDate);
			if(DateToStringUtils.compareDateStr(mSignDateTempM, TimeToday) != CodeContants.DATE_COMPARE_REVESE){//签到日期不能大于当前日期
				mSignDate = mDateToStringUtils.getNextMonthToString(mSignDate);
				tvDate.setText(mSignDate);
				loadDataQuerySignTime();
			}else{
				showToastMsgShort("选择日期不能大于当天日期");
			}
			break;
		case R.id.btn_action:
			startActivity(new Intent(this,AttendListPullActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Order matters here: TimeToday must be set before mSignDate copies it, and the arrow and date
	 * views must be found before the first load disables them.
	 */
	public void initView() {
		
		ivMonthLeft = (ImageView) findViewById(R.id.btn_tv_sign_in_still_datemonth_left);
		ivMonthRight = (ImageView) findViewById(R.id.btn_tv_sign_in_still_datemonth_right);
		ivDayLeft = (ImageView) findViewById(R.id.btn_tv_sign_in_still_date_left);
		ivDayRight = (ImageView) findViewById(R.id.btn_tv_sign_in_still_date_right);
		
		explistview = (PullToRefreshExpandableListView) findViewById(R.id.main_expandablelistview);
		explistview.setOnRefreshListener(this);

		// 获得今天的时间
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		TimeToday = dateFormat.format(date);
		
		mDateToStringUtils = new DateToStringUtils();

		list = new ArrayList<AttStoSignData>();
		// 初始化适配器
		expAdapter = new AttSignBaseExpByContraAdapter(this, list);
		// Removes the default expand arrow. Groups here are kept expanded and never toggled.
		explistview.getRefreshableView().setGroupIndicator(null);
		explistview.getRefreshableView().setOnChildClickListener(
				new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Reads from the activity's list, not from the adapter, relying on the two
						// staying in the same order.
						AttStoSignItemData itme = list.get(groupPosition)
								.getList_child().get(childPosition);
						Intent intent = new Intent(
								AttendSignInStoryNewByContraActivity.this,
								TeamAttendStoDetailActivity.class);
						intent.putExtra("projectId", itme.getProjectId());
						intent.putExtra("subId", itme.getSubId());
						// Passes the date the list was loaded for, so the detail screen queries
						// the same day.
						intent.putExtra("signDate", mSignDate);
						intent.putExtra("subName", itme.getSubName());
						intent.putExtra("projectName", itme.getProjectName());
						startActivity(intent);
						return false;
					}
				});

		explistview.getRefreshableView().setOnGroupClickListener(
				new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Consuming every group click stops the user from collapsing groups, which
						// keeps the expand-all loops meaningful.
						return true;
					}
				});

		explistview.getRefreshableView().setAdapter(expAdapter);

		// 展开所有group
		for (int i = 0; i < expAdapter.getGroupCount(); i++) {
			explistview.getRefreshableView().expandGroup(i);
		}


		tvDate = (TextView) findViewById(R.id.tv_sign_in_still_date);

		mSignDate = TimeToday;

		tvDate.setText(TimeToday);

	}

	/**
	 * 查询考勤记录签到时间列表
	 */
	public void loadDataQuerySignTime() {
		// Each call builds and runs a new task. The loading dialog and the disabled arrows and
		// date view block further navigation while a request is in flight, but pull-to-refresh is
		// not blocked.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				mDialog = new MyLoadingDialog(
						AttendSignInStoryNewByContraActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
				
				ivMonthLeft.setClickable(false);
				ivMonthRight.setClickable(false);
				ivDayLeft.setClickable(false);
				ivDayRight.setClickable(false);
				tvDate.setClickable(false);
			}

			@Override
			protected String doInBackground(Void... params) {

				Map<String, String> map = new HashMap<String, String>();

				// mSignDate is read here on the background thread when the task runs, not when the
				// call was made.
				map.put("signDate", mSignDate);
				
				// Lets BaseActivity add its own parameters to the same request map before posting.
				putRoleIdAndCurrId(map);

				try {
					return WebUtil
							.doPost(
									"attendance/subcontractor/queryAttendBySignSubV4",
									map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reached only after a ClientProtocolException or IOException. The null result
				// tells onPostExecute to report a network error.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				// Re-enabled before any result handling, so the null, error-code and JSON-failure
				// paths all restore the controls.
				ivMonthLeft.setClickable(true);
				ivMonthRight.setClickable(true);
				ivDayLeft.setClickable(true);
				ivDayRight.setClickable(true);
				tvDate.setClickable(true);

				mDialog.dismiss();

				System.out.println("查询考勤记录签到时间列表" + result);
				
				// On a network failure the previous list stays on screen unchanged, and only the
				// refresh spinner is stopped.
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
					explistview.onRefreshComplete();
					return;
				}
				
				try {
					JSONObject jsonObj = new JSONObject(result);
					// 1.结果respCode
					int respCode = getRespCode(jsonObj);
					// 3.承载实体数据entry
					JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
					// 1.结果respMsg
					String respMsg = jsonObj1.getString("respMsg");
					// Only respCode 1 rebuilds the list, and any other code shows respMsg. respMsg
					// and entry are read before this check, so if either is absent the
					// JSONException path runs even on success.
					if (respCode == 1) {
						list.clear();
						
						//是否为今天数据（1：今天数据）
						isToday = JsonUtils.getJsonValue(jsonObj1, "isToday", "1");
						
						JSONArray jsonArrayProject = jsonObj1.getJSONArray("result");
						AttStoSignData asd ;
						ArrayList<AttStoSignItemData> aList ;
						int lenp = jsonArrayProject.length();
						// Each element of result holds a total object that becomes the group
						// header and a sub array. Sub items nest through childrenSubprojects two
						// more levels deep. All three levels are flattened depth-first into one
						// child list tagged level 0, 1 or 2.
						for(int p=0;p<lenp;p++){
							JSONObject objectAP = jsonArrayProject
									.getJSONObject(p);
							//total
							JSONObject jsonObjTotal = objectAP.getJSONObject("total");
							//sub
							JSONArray jsonArraySub = objectAP.getJSONArray("sub");
							asd = new AttStoSignData();
							aList = new ArrayList<AttStoSignItemData>();
							
							int lena = jsonArraySub.length();
							for(int a=0 ; a<lena ; a++){
								JSONObject objectitemA = jsonArraySub
										.getJSONObject(a);
								AttStoSignItemData asida = new AttStoSignItemData();
								asida.setProjectId(JsonUtils.getJsonValue(objectitemA, "projectId",null));
								asida.setProjectName(JsonUtils.getJsonValue(objectitemA, "projectName",null));
								asida.setSubId(JsonUtils.getJsonValue(objectitemA, "subcontractorId",null));
								asida.setSubName(JsonUtils.getJsonValue(objectitemA, "contractName",null));
								asida.setWorkerCount(JsonUtils.getJsonValue(objectitemA, "rotaCount", "0"));
								asida.setProjectScope(JsonUtils.getJsonValue(objectitemA, "projectScope", "") );
								asida.setSignCount(JsonUtils.getJsonValue(objectitemA, "attCount", "0"));
								asida.setRealCount(JsonUtils.getJsonValue(objectitemA, "realCount", "0"));
								/**
								 * 项目在场工人 或者 平均时间 UI显示这块区域
								 */
								asida.setInProjectCountOrAvgTime(
										/**今天数据：显示项目在场工人*/
										"1".equals(isToday)?JsonUtils.getJsonValue(objectitemA, "inProjectCount", "0")+"人"
										/**不是今天数据：显示平均时间*/
										:JsonUtils.getJsonValue(objectitemA, "avgTime", "0")+"小时");
								asida.setLevel(0);
								// Rows with rotaCount 0 are left out, but their children are still
								// walked. rotaCount must be an integer string, because a
								// NumberFormatException from parseInt is not caught by the
								// JSONException handler.
								if(Integer.parseInt(JsonUtils.getJsonValue(objectitemA, "rotaCount", "0"))>0){
									aList.add(asida);
								}
								
								// childrenSubprojects is required on each level-0 and level-1
								// item. If it is missing, getJSONArray throws and ends parsing
								// after list.clear(), skipping the adapter notification and group
								// expansion.
								JSONArray jsonItemArrayA = objectitemA
										.getJSONArray("childrenSubprojects");
								//项目详细
								int lenb = jsonItemArrayA.length();
								for(int b=0 ; b<lenb ; b++){
									JSONObject objectitemB = jsonItemArrayA
											.getJSONObject(b);
									AttStoSignItemData asidb = new AttStoSignItemData();
									asidb.setProjectId(JsonUtils.getJsonValue(objectitemB, "projectId",null));
									asidb.setProjectName(JsonUtils.getJsonValue(objectitemB, "projectName",null));
									asidb.setSubId(JsonUtils.getJsonValue(objectitemB, "subcontractorId",null));
									asidb.setSubName(JsonUtils.getJsonValue(objectitemB, "contractName",null));
									asidb.setWorkerCount(JsonUtils.getJsonValue(objectitemB, "rotaCount", "0"));
									asidb.setProjectScope(JsonUtils.getJsonValue(objectitemB, "projectScope", "") );
									asidb.setSignCount(JsonUtils.getJsonValue(objectitemB, "attCount", "0"));
									asidb.setRealCount(JsonUtils.getJsonValue(objectitemB, "realCount", "0"));
									asidb.setInProjectCountOrAvgTime(
											/**今天数据：显示项目在场工人*/
											"1".equals(isToday)?JsonUtils.getJsonValue(objectitemB, "inProjectCount", "0")+"人"
											/**不是今天数据：显示平均时间*/
											:JsonUtils.getJsonValue(objectitemB, "avgTime", "0")+"小时");
									asidb.setLevel(1);
									if(Integer.parseInt(JsonUtils.getJsonValue(objectitemB, "rotaCount", "0"))>0){
										aList.add(asidb);
									}
									
									JSONArray jsonItemArrayB = objectitemB
											.getJSONArray("childrenSubprojects");
									//项目详细
									int lenc = jsonItemArrayB.length();
									for(int c=0 ; c<lenc ; c++){
										JSONObject objectitemC = jsonItemArrayB
												.getJSONObject(c);
										AttStoSignItemData asidc = new AttStoSignItemData();
										asidc.setProjectId(JsonUtils.getJsonValue(objectitemC, "projectId",null));
										asidc.setProjectName(JsonUtils.getJsonValue(objectitemC, "projectName",null));
										asidc.setSubId(JsonUtils.getJsonValue(objectitemC, "subcontractorId",null));
										asidc.setSubName(JsonUtils.getJsonValue(objectitemC, "contractName",null));
										asidc.setWorkerCount(JsonUtils.getJsonValue(objectitemC, "rotaCount", "0"));
										asidc.setProjectScope(JsonUtils.getJsonValue(objectitemC, "projectScope", "") );
										asidc.setSignCount(JsonUtils.getJsonValue(objectitemC, "attCount", "0"));
										asidc.setRealCount(JsonUtils.getJsonValue(objectitemC, "realCount", "0"));
										asidc.setInProjectCountOrAvgTime(
												/**今天数据：显示项目在场工人*/
												"1".equals(isToday)?JsonUtils.getJsonValue(objectitemC, "inProjectCount", "0")+"人"
												/**不是今天数据：显示平均时间*/
												:JsonUtils.getJsonValue(objectitemC, "avgTime", "0")+"小时");
										asidc.setLevel(2);
										if(Integer.parseInt(JsonUtils.getJsonValue(objectitemC, "rotaCount", "0"))>0){
											aList.add(asidc);
										}
									}
								}
							}
							asd.setProjectName(JsonUtils.getJsonValue(jsonObjTotal, "projectName",null));
							// The group's scope comes from the first sub item, and "暂无" is used
							// when sub is empty.
							asd.setProjectScope(jsonArraySub.length() > 0 ? JsonUtils.getJsonValue(jsonArraySub.getJSONObject(0),"projectScope", "暂无") : "暂无");
							asd.setWorkerCount(JsonUtils.getJsonValue(jsonObjTotal, "rotaTotalCount", "0"));
							asd.setSignCount(JsonUtils.getJsonValue(jsonObjTotal, "attTotalCount", "0"));
							asd.setRealCount(JsonUtils.getJsonValue(jsonObjTotal, "realTotalCount", "0"));
							// With isToday "1" and inProjectTotalCount 12 the header shows "12人".
							// Otherwise an avgTotalTime of 8.5 shows "8.5小时", and a missing field
							// shows "0小时".
							asd.setInProjectCountOrAvgTime(
									/**今天数据：显示项目在场工人*/
									"1".equals(isToday)?JsonUtils.getJsonValue(jsonObjTotal, "inProjectTotalCount", "0")+"人"
									/**不是今天数据：显示平均时间*/
									:JsonUtils.getJsonValue(jsonObjTotal, "avgTotalTime", "0")+"小时");
							asd.setList_child(aList);
							list.add(asd);
						}
						// Notify first so the adapter's group count reflects the new list, then
						// expand every group, since group taps cannot do it.
						expAdapter.notifyDataSetChanged();
						// 展开所有group
						for (int i = 0; i < expAdapter.getGroupCount(); i++) {
							explistview
									.getRefreshableView().expandGroup(i);
						}
					} else {
						showToastMsgShort(respMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Reached after success, a non-1 respCode or a JSONException, so the
				// pull-to-refresh spinner always stops.
				explistview.onRefreshComplete();
			}
		}.execute();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		// A pull reloads the currently selected date and leaves mSignDate unchanged.
		loadDataQuerySignTime();
	}

}
