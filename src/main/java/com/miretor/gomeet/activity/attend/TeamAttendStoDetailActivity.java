/*
 * Shows per-worker team attendance for one project, subcontractor and day, and lets the user
 * change the day. The day starts from the launching intent and can move back or forward by a day
 * or a month, or be picked from a dialog. Forward moves and picks are refused when compareDateStr
 * against today returns DATE_COMPARE_REVESE. Each accepted change, each resume and each pull-down
 * refresh posts a query, and the parsed rows refill a list shared with the adapter. Tapping a row
 * opens that worker's attendance detail with the same project, subcontractor and date.
 */
package com.miretor.gomeet.activity.attend;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.AttendStoDetailTeamAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.AttendTeamStoDetailData;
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

public class TeamAttendStoDetailActivity extends BaseActivity {

	private String mprojectId;
	private String mSubcontractorId;
	/**
	 * The selected day as a yyyy-MM-dd string. The navigation buttons, the picker and the request
	 * body all read or replace it.
	 */
	private String mSignDate;
	private String contraName;
	/**
	 * Today's date as yyyy-MM-dd, the upper bound for forward moves. It is computed once in
	 * initData.
	 */
	private String TimeToday;
	private DateToStringUtils mDateToStringUtils;
	private TextView tvDate;
	private TextView tvProName;
	private TextView tvContraName;
	private PullToRefreshListView listview;
	private AttendStoDetailTeamAdapter adapter;
	/**
	 * The one list instance handed to the adapter. It is only cleared and refilled, never
	 * reassigned, so the adapter keeps seeing the current rows.
	 */
	private List<AttendTeamStoDetailData> list;
	private ImageView ivMonthLeft;
	private ImageView ivMonthRight;
	private ImageView ivDayLeft;
	private ImageView ivDayRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_attendsto_detail_team);
		buildTitleBar();
		// initView must run before initData, because initData writes text into the TextViews that
		// initView looks up.
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// No load is started in onCreate, so the first query runs here. Returning from the worker
		// detail screen also reloads the same day.
		loadDataQuerySignTime();
	}

	/** 构造标题栏 */
	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("班组考勤详情");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void initData() {
		// The same pattern as the picker and the other date strings, so compareDateStr compares
		// like formats.
		TimeToday = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		mDateToStringUtils = new DateToStringUtils();
		Intent intent = getIntent();
		mprojectId = intent.getStringExtra("projectId");
		mSignDate = intent.getStringExtra("signDate");
		mSubcontractorId = intent.getStringExtra("subId");
		contraName = intent.getStringExtra("subName");
		tvProName.setText(intent.getStringExtra("projectName"));
		tvContraName.setText(intent.getStringExtra("subName"));
		tvDate.setText(mSignDate);
	}

	private void initView() {
		ivMonthLeft = (ImageView) findViewById(R.id.btn_tv_sign_in_still_datemonth_left);
		ivMonthRight = (ImageView) findViewById(R.id.btn_tv_sign_in_still_datemonth_right);
		ivDayLeft = (ImageView) findViewById(R.id.btn_tv_sign_in_still_date_left);
		ivDayRight = (ImageView) findViewById(R.id.btn_tv_sign_in_still_date_right);

		tvDate = (TextView) findViewById(R.id.tv_sign_in_still_date);
		tvProName = (TextView) findViewById(R.id.tv_projectname);
		tvContraName = (TextView) findViewById(R.id.tv_subname);
		listview = (PullToRefreshListView) findViewById(R.id.lv_pulllistview);
		list = new ArrayList<AttendTeamStoDetailData>();
		adapter = new AttendStoDetailTeamAdapter(this, list);
		listview.setAdapter(adapter);
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadDataQuerySignTime();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are offset by one because the pull-to-refresh list counts its header
				// row, so position 1 maps to list index 0.
				AttendTeamStoDetailData itme = list.get(position - 1);
				Intent intent = new Intent(TeamAttendStoDetailActivity.this, AttendStoDetailActivity.class);
				intent.putExtra("projectId", mprojectId);
				intent.putExtra("subId", mSubcontractorId);
				intent.putExtra("signDate", mSignDate);
				intent.putExtra("workerId", itme.getWorkerId());
				intent.putExtra("projectName", itme.getProjectName());
				intent.putExtra("workerName", itme.getName());
				intent.putExtra("contraName", contraName);
				startActivity(intent);
			}
		});
	}

	// 选择日期
	private void showDatePicker() {
		Calendar c = Calendar.getInstance();
		// The dialog opens on the current date, not on mSignDate.
		DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			// monthOfYear 从0开始
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Month and day are zero-padded to two digits. Month index 2 with day 5 gives
				// "-03-05", matching the yyyy-MM-dd form of TimeToday.
				StringBuilder sBuilder = new StringBuilder().append(year).append("-").append(monthOfYear + 1 < 10 ? ("0" + (monthOfYear + 1)) : (monthOfYear + 1)).append("-").append(dayOfMonth < 10 ? ("0" + dayOfMonth)
						: dayOfMonth);
				// A date is accepted unless the comparison returns DATE_COMPARE_REVESE; that
				// result triggers the toast saying the date cannot be later than today.
				if (DateToStringUtils.compareDateStr(sBuilder.toString(), TimeToday) != CodeContants.DATE_COMPARE_REVESE) {
					mSignDate = sBuilder.toString();
					tvDate.setText(mSignDate);
					loadDataQuerySignTime();
				} else
					showToastMsgShort("选择日期不能大于当天日期");
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		dpd.show();

	}

	/**
	 * Dispatches on view id. Only the two forward buttons check against today; the backward
	 * buttons apply no bound.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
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
			// The candidate is checked before mSignDate is replaced, so a refused move leaves the
			// shown date and the list unchanged.
			if (DateToStringUtils.compareDateStr(mSignDateTemp, TimeToday) != CodeContants.DATE_COMPARE_REVESE) {
				mSignDate = mDateToStringUtils.getTomorrowToString(mSignDate);
				tvDate.setText(mSignDate);
				loadDataQuerySignTime();
			} else
				showToastMsgShort("选择日期不能大于当天日期");
			break;
		case R.id.btn_tv_sign_in_still_datemonth_right:
			String mSignDateTempM = mDateToStringUtils.getNextMonthToString(mSignDate);
			if (DateToStringUtils.compareDateStr(mSignDateTempM, TimeToday) != CodeContants.DATE_COMPARE_REVESE) {
				mSignDate = mDateToStringUtils.getNextMonthToString(mSignDate);
				tvDate.setText(mSignDate);
				loadDataQuerySignTime();
			} else
				showToastMsgShort("选择日期不能大于当天日期");
			break;
		default:
			break;
		}
	}

	/** 查询班组考勤情况 */
	public void loadDataQuerySignTime() {
		// Path passed to WebUtil.doPost for the team attendance query.
		final String targetUrl = "attendance/queryWorkerAttendanceGroupSub";
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(TeamAttendStoDetailActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
				// The date controls are disabled while the request runs, so mSignDate cannot be
				// changed between building the request and showing its rows.
				ivMonthLeft.setClickable(false);
				ivMonthRight.setClickable(false);
				ivDayLeft.setClickable(false);
				ivDayRight.setClickable(false);
				tvDate.setClickable(false);
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				Map<String, String> mapTemp = new HashMap<String, String>();

				mapTemp.put("projectId", mprojectId);
				mapTemp.put("signDate", mSignDate);
				mapTemp.put("subcontractorId", mSubcontractorId);
				// The server receives one form field, paramsJSON, whose value is a JSON object
				// holding projectId, signDate and subcontractorId.
				map.put("paramsJSON", new Gson().toJson(mapTemp));

				try {
					return WebUtil.doPost(targetUrl, map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A null result marks a protocol or I/O failure; onPostExecute turns it into the
				// network-error toast.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Controls are re-enabled and the dialog dismissed before parsing, so they recover
				// even when the response cannot be parsed.
				ivMonthLeft.setClickable(true);
				ivMonthRight.setClickable(true);
				ivDayLeft.setClickable(true);
				ivDayRight.setClickable(true);
				tvDate.setClickable(true);
				mDialog.dismiss();
				System.out.println("查询班组考勤记录签到时间列表" + result);
				if (result == null)
					showToastMsgShort("网络异常，请检查网络");
				else
					try {
						JSONObject jsonObj = new JSONObject(result);
						// A respCode of 1 selects the success branch.
						int respCode = getRespCode(jsonObj);
						// entry and respMsg are read before respCode is checked. If either is
						// missing, JSONException is thrown and the list keeps its earlier rows.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						if (respCode == 1) {
							// Clearing first makes each load replace the rows rather than append
							// to them.
							list.clear();
							JSONArray jsonArray = jsonObj1.getJSONArray("result");
							int len = jsonArray.length();
							for (int i = 0; i < len; i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								AttendTeamStoDetailData atd = new AttendTeamStoDetailData();
								// Missing string fields default to null in the row object.
								atd.setRecordId(JsonUtils.getJsonValue(object, "recordId", null));
								atd.setProjectId(JsonUtils.getJsonValue(object, "projectId", null));
								atd.setProjectName(JsonUtils.getJsonValue(object, "projectName", null));
								atd.setSubcontractorId(JsonUtils.getJsonValue(object, "subcontractorId", null));
								atd.setContractName(JsonUtils.getJsonValue(object, "contractName", null));
								atd.setName(JsonUtils.getJsonValue(object, "name", null));
								atd.setRealSignCount(JsonUtils.getJsonValue(object, "realSignCount", null));
								atd.setWorkerId(JsonUtils.getJsonValue(object, "workerId", null));
								// An avgTime of zero or less, or a missing one, which defaults to
								// "0", is shown as "-"; a positive value such as 8 is shown as
								// "8小时". A non-numeric value throws NumberFormatException, which
								// the JSONException handler does not catch.
								if (Double.parseDouble(JsonUtils.getJsonValue(object, "avgTime", "0")) > 0)
									atd.setAvgTime(new StringBuilder(String.valueOf(JsonUtils.getJsonValue(object, "avgTime", null))).append("小时").toString());
								else
									atd.setAvgTime("-");

								list.add(atd);
							}

							adapter.notifyDataSetChanged();
						} else {
							// On a non-success code the list is emptied and the server's message
							// is shown.
							list.clear();
							adapter.notifyDataSetChanged();
							showToastMsgShort(respMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				// Reached after the null, JSON-error and success paths, so the pull-down indicator
				// stops on each of them.
				listview.onRefreshComplete();
			}
		}.execute();
	}
}
