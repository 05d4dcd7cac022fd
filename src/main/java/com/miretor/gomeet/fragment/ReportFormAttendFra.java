/*
 * Shows a per-project attendance summary for one selected month. The user can step that month
 * backwards without limit, but forwards only up to the month in which the view was built. loadData
 * fetches the summary with a GET request and rebuilds the list. It runs on each month change, on
 * pull-to-refresh, and on resume or becoming visible while logged in. The selected mYear and
 * mMonth are shared by the request, the date label and the detail activity opened from a row, and
 * the month arrows are disabled while a request runs so these stay fixed.
 */
package com.miretor.gomeet.fragment;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.activity.GuideNewActivity;
import com.miretor.gomeet.activity.attend.ReportAttendProTeamActivity;
import com.miretor.gomeet.adapter.ReportAttendAdapter;
import com.miretor.gomeet.base.BaseFragment;
import com.miretor.gomeet.domain.ReportAttendFraData;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤统计
 */
public class ReportFormAttendFra extends BaseFragment implements View.OnClickListener {
	/**
	 * mYearNow and mMonthNow record the month when initView ran. They are the upper bound for
	 * stepping forward and are never updated afterwards.
	 */
	private int mYearNow;
	/**
	 * The selected year and its 1-based month (1 to 12). This pair is what the request and the
	 * detail screen use.
	 */
	private int mYear;
	private int mMonthNow;
	private int mMonth;
	private TextView tvDate;
	private PullToRefreshListView listview;
	private ReportAttendAdapter adatper;
	private List<ReportAttendFraData> list;
	private ImageView ivMonthLeft;
	private ImageView ivMonthRight;

	private LinearLayout lin_hint_nomessage;

	private View rootView;

	private boolean isVisibleToUser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is built once and reused, so initView and the month state survive the view
		// being recreated. The view is detached from any previous parent because a view can only
		// have one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fra_reportform_attend,
					null);
			initView(rootView);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Kept so onResume loads data only while this page is the one shown, not for pages kept
		// off screen. Such a page, already resumed, loads when the user swipes to it.
		this.isVisibleToUser = isVisibleToUser;
		if (isVisibleToUser && isResumed() && User.getInstance().getLogin()) {
			loadData();
		}
	}

	private void showLogin() {
		listview.setVisibility(View.VISIBLE);
		lin_hint_nomessage.setVisibility(View.GONE);
	}

	/**
	 * When logged out, both the list and the no-message hint are hidden.
	 */
	private void showNoLogin() {
		listview.setVisibility(View.GONE);
		lin_hint_nomessage.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		Log.i("reurn", "abc");
		if (User.getInstance().getLogin()) {
			showLogin();
			if (isVisibleToUser) {
				loadData();
			}
		} else {
			showNoLogin();
		}
		super.onResume();
	}

	private void initView(View view) {
		Calendar cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added to get 1 to 12.
		mMonth = cal.get(Calendar.MONTH) + 1;
		mYearNow = cal.get(Calendar.YEAR);
		mMonthNow = cal.get(Calendar.MONTH) + 1;
		tvDate = (TextView) view.findViewById(R.id.tv_sign_in_still_date);
		tvDate.setText(mYear + "年" + mMonth + "月");
		ivMonthLeft = (ImageView) view
				.findViewById(R.id.btn_tv_sign_in_still_datemonth_left);
		ivMonthRight = (ImageView) view
				.findViewById(R.id.btn_tv_sign_in_still_datemonth_right);
		lin_hint_nomessage = (LinearLayout) view
				.findViewById(R.id.lin_hint_nomessage);
		listview = (PullToRefreshListView) view.findViewById(R.id.lv_listview);
		list = new ArrayList<ReportAttendFraData>();
		adatper = new ReportAttendAdapter(getActivity(), list);
		listview.setAdapter(adatper);
		// Only pulling down from the top triggers a refresh. There is no load-more from the
		// bottom.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by one for the pull-to-refresh header
				Intent intent = new Intent(getActivity(),
						ReportAttendProTeamActivity.class);
				intent.putExtra("projectId",
						list.get(position - 1).getProjectId());
				intent.putExtra("subcontractorId",
						list.get(position - 1).getSubcontractorId());
				// The selected month is passed on so the detail screen covers the same period as
				// this list.
				intent.putExtra("mYear", mYear);
				intent.putExtra("mMonth", mMonth);
				getActivity().startActivity(intent);
			}
		});
		ivMonthLeft.setOnClickListener(this);
		ivMonthRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tv_sign_in_still_datemonth_left:
			if (User.getInstance().getLogin()) {
				// Stepping back from month 1 wraps to month 12 of the previous year. Going
				// backwards has no lower limit.
				if (mMonth == 1) {
					mMonth = 12;
					mYear--;
				} else {
					mMonth--;
				}
				tvDate.setText(mYear + "年" + mMonth + "月");
				loadData();
			} else {
				startActivity(new Intent(getActivity(), GuideNewActivity.class));
			}
			break;
		case R.id.btn_tv_sign_in_still_datemonth_right:
			if (User.getInstance().getLogin()) {
				// This is checked before incrementing, so the label can never move past the month
				// recorded in mYearNow and mMonthNow.
				if (isOverNowMonth()) {
					showToastMsgShort("日期选择不能超过当月");
					return;
				}
				if (mMonth == 12) {
					mMonth = 1;
					mYear++;
				} else {
					mMonth++;
				}
				tvDate.setText(mYear + "年" + mMonth + "月");
				loadData();
			} else {
				startActivity(new Intent(getActivity(), GuideNewActivity.class));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Computes the month after the selected one and tests whether it lies beyond the current
	 * month. With mYearNow Y and mMonthNow 5, a selection of month 5 in year Y gives month 6 in
	 * year Y, which is too far, so this returns true. A selection of month 12 in year Y-1 gives
	 * month 1 in year Y, which is allowed.
	 */
	private boolean isOverNowMonth() {
		int monthTemp;
		int yearTemp;
		if (mMonth == 12) {
			monthTemp = 1;
			yearTemp = mYear + 1;
		} else {
			yearTemp = mYear;
			monthTemp = mMonth + 1;
		}
		if (yearTemp > mYearNow || (yearTemp == mYearNow && monthTemp > mMonthNow)) {
			return true;
		}

		return false;
	}

	private void loadData() {
		// onPreExecute and onPostExecute run on the UI thread and doInBackground runs off it. Each
		// call creates its own dialog.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(getActivity());
				mDialog.setTitle("请稍等");
				mDialog.setMessage("刷新数据");
				mDialog.show();
				// Disabling both arrows keeps mYear and mMonth unchanged while doInBackground
				// reads them. onPostExecute turns the arrows back on whatever the outcome.
				ivMonthLeft.setClickable(false);
				ivMonthRight.setClickable(false);
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					// Builds the month parameter as the year followed by a two-digit month. Month
					// 3 becomes "03" after the year, and month 11 stays "11".
					map.put("month", mMonth < 10 ? (mYear + "0" + mMonth) : (mYear+""+mMonth));
					putRoleIdAndCurrId(map);
					return WebUtil.doGet("attendance/attendanceKanBoard", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}
				// Every caught failure ends here with null, which onPostExecute reports as a
				// network error.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				ivMonthLeft.setClickable(true);
				ivMonthRight.setClickable(true);
				mDialog.dismiss();
				System.out.println("考勤看板" + result);
				// Rows from the previous request are cleared before the result is checked. The
				// list is therefore empty after a failed request rather than showing another
				// month's data.
				list.clear();
				adatper.notifyDataSetChanged();
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = JsonUtils.getRespCode(jsonObj,
								getActivity());
						// "entry" is read before respCode is tested, so a response without it
						// throws. That lands in the JSONException handler and leaves the list
						// empty.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						// Only a respCode of 1 fills the list and updates the hint. Any other code
						// leaves the list empty and the hint as it was.
						if (respCode == 1) {
							JSONArray jsonArry = jsonObj1
									.getJSONArray("result");
							for (int i = 0; i < jsonArry.length(); i++) {
								JSONObject jsObj = jsonArry.getJSONObject(i);
								ReportAttendFraData data = new ReportAttendFraData();
								data.setSubcontractorId(JsonUtils.getJsonValue(
										jsObj, "subcontractorId", null));
								data.setProjectId(JsonUtils.getJsonValue(jsObj,
										"projectId", null));
								data.setProjectName(JsonUtils.getJsonValue(
										jsObj, "projectName", null));
								data.setProjectScope(JsonUtils.getJsonValue(
										jsObj, "projectScope", "综合组"));

								// day of month without a leading zero
								data.setStartTime(JsonUtils.getJsonValue(jsObj, "startTime", "9999-99-99").substring(8, 9).equals("0")?JsonUtils.getJsonValue(jsObj, "startTime", "9999-99-99").substring(9, 10):JsonUtils.getJsonValue(jsObj, "startTime", "9999-99-99").substring(8, 10));
								// Both times are expected as text with the day at characters 8 and
								// 9. A day of "05" is stored as "5" and "15" stays "15". A missing
								// value uses the default, which yields "99".
								data.setEndTime(JsonUtils.getJsonValue(jsObj, "endTime", "9999-99-99").substring(8, 9).equals("0")?JsonUtils.getJsonValue(jsObj, "endTime", "9999-99-99").substring(9, 10):JsonUtils.getJsonValue(jsObj, "endTime", "9999-99-99").substring(8, 10));
								data.setWorkerCount(JsonUtils.getJsonValue(
										jsObj, "workerCount", "0"));
								data.setTotalCount(JsonUtils.getJsonValue(jsObj,
										"totalCount", "0"));
								data.setCardPre(JsonUtils.getJsonValue(jsObj,
										"cardPre", "0"));
								data.setAvgWorker(JsonUtils.getJsonValue(jsObj,
										"avgWorker", "0"));
								data.setEattCount(JsonUtils.getJsonValue(jsObj,
										"eattCount", "0"));
								data.setHattCount(JsonUtils.getJsonValue(jsObj,
										"hattCount", "0"));
								list.add(data);
							}
							// The hint appears only when a successful response holds no rows.
							lin_hint_nomessage
							.setVisibility(list.size() <= 0 ? View.VISIBLE
									: View.GONE);
							adatper.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// This runs on every path, including a null result or a parse error, so the
				// pull-to-refresh indicator always stops.
				listview.onRefreshComplete();
			}
		}.execute();
	}

}
