/*
 * Form for adding a promotion project. Tapping a date field opens a DatePickerDialog that writes
 * "year-month-day" without zero padding. Submit calls create, which runs checkInfo (all six fields
 * non-empty, end date not before start date) and, if that passes, subData, which posts the form to
 * "subproject/new/add" on a background thread. A respCode of 1 closes the screen, so
 * ProjectListActivity reloads in onStart; any other code shows the server's respMsg. The submit
 * view cannot be clicked while the request is running.
 */
package com.miretor.gomeet.activity.myproject;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener only for the two date fields; submit has its own listener.
 */
public class ProjectNewListActivity extends BaseActivity implements View.OnClickListener {

	private TextView mStart;
	private TextView mEnd;
	private EditText mName;
	private EditText mPlace;
	private EditText mReward;
	private EditText mContent;
	private TextView mSubmit;
	/**
	 * This field and the five below are filled with trimmed text by checkInfo; subData reads the
	 * views again instead of these fields.
	 */
	private String project;
	private String sDate;
	private String eDate;
	private String reward;
	private String place;
	private String content;
	private TextView mReturnStart;
	private TextView mReturnEnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_new_project_detail);
		buildTitlbar();
		initView();
		initPage();
	}

	private void buildTitlbar() {
		((TextView) findViewById(R.id.center_view)).setText("新增推广");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	private void initPage() {
	}

	/**
	 * Ids other than the two date fields do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_new_pro_start:
			showStartDatePicker();
			break;
		case R.id.tv_new_pro_end:
			showEndDatePicker();
			break;
		}
	}

	private void initView() {
		mStart = (TextView) findViewById(R.id.tv_new_pro_start);
		// Same id as mStart, so mReturnStart and mStart are the same view; likewise mReturnEnd and
		// mEnd below.
		mReturnStart = (TextView) findViewById(R.id.tv_new_pro_start);
		mEnd = (TextView) findViewById(R.id.tv_new_pro_end);
		mReturnEnd = (TextView) findViewById(R.id.tv_new_pro_end);
		mName = (EditText) findViewById(R.id.et_new_pro_name);
		mPlace = (EditText) findViewById(R.id.et_new_pro_place);
		mReward = (EditText) findViewById(R.id.et_new_pro_reward);
		mContent = (EditText) findViewById(R.id.et_new_pro_content);
		mSubmit = (TextView) findViewById(R.id.tv_new_pro_submit);

		mStart.setOnClickListener(this);
		mEnd.setOnClickListener(this);

		mSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				create();
			}
		});
	}

	private void create() {
		if (checkInfo()) {
			subData();
		}
	}

	/**
	 * Returns true only when all six trimmed fields are non-empty and the end date is not before
	 * the start date. The first failing check shows its toast and the rest are skipped.
	 */
	private boolean checkInfo() {
		boolean valid = false;
		project = mName.getText().toString().trim();
		sDate = mStart.getText().toString().trim();
		eDate = mEnd.getText().toString().trim();
		reward = mReward.getText().toString().trim();
		place = mPlace.getText().toString().trim();
		content = mContent.getText().toString().trim();
		if ("".equals(project) || "".equals(sDate) || "".equals(eDate)
				|| "".equals(reward) || "".equals(place) || "".equals(content)) {
			Toast.makeText(this, "以上内容均不能为空，您有未填写项，请检查", Toast.LENGTH_LONG)
					.show();
		}else if(toDateNumber(eDate) < toDateNumber(sDate)){
			Toast.makeText(this, "结束日期不能早于开始日期，请重新填写", Toast.LENGTH_LONG)
					.show();
		} else {
			valid = true;
		}
		return valid;

	}

	/* 将 年-月-日 转为可比较的数字，月和日不补零时也能正确比较 */
	private int toDateNumber(String date) {
		// Computes year*10000 + month*100 + day, so "10-1" gives 1001 and sorts after "9-30"
		// (930). Joining the digits would give "101" and "930" and order them the wrong way round.
		String[] parts = date.split("-");
		// Text that does not split into three parts is compared with its dashes removed;
		// non-numeric text throws NumberFormatException, and checkInfo does not catch it.
		if (parts.length != 3) {
			return Integer.parseInt(date.replace("-", ""));
		}
		return Integer.parseInt(parts[0]) * 10000 + Integer.parseInt(parts[1]) * 100
				+ Integer.parseInt(parts[2]);
	}

	private void subData() {

		AsyncTask<Void, Void, String> addNewPro = new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Stops a second tap from sending the same form again while this request runs;
				// onPostExecute makes it clickable again whatever the outcome.
				mSubmit.setClickable(false);
				mDialog = new MyLoadingDialog(ProjectNewListActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
			}

			@Override
			protected String doInBackground(Void... arg0) {

				try {
					Map<String, String> params = new HashMap<String, String>();
					// Name, address and scope have every space removed, not just the ends; dates
					// and pay are sent exactly as shown.
					params.put("projectName", mName.getText().toString()
							.replace(" ", ""));
					params.put("projectAddress", mPlace.getText().toString()
							.replace(" ", ""));
					params.put("startDate", mReturnStart.getText().toString());
					params.put("startDate", mReturnStart.getText().toString());
					params.put("endDate", mReturnEnd.getText().toString());
					params.put("projectPay", mReward.getText().toString());
					params.put("projectScope", mContent.getText().toString()
							.replace(" ", ""));
					String res = null;
					// An IOException is caught below and the method returns null, which
					// onPostExecute reports as a network error.
					res = WebUtil.doPost("subproject/new/add", params);
					return res;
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
				mSubmit.setClickable(true);

				if (null == result) {
					Toast.makeText(ProjectNewListActivity.this, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");

						if (respCode == 1) {
							Toast.makeText(ProjectNewListActivity.this, "添加成功",
									Toast.LENGTH_SHORT).show();
							// Returning to ProjectListActivity triggers its onStart reload, which
							// shows the new entry.
							finish();
						} else {
							// Non-success responses are expected to carry entry.respMsg; if either
							// key is missing, the JSONException is only logged and no message is
							// shown.
							JSONObject jsonobj = jsonObj
									.getJSONObject("entry");
							String respmsg = jsonobj.getString("respMsg");
							Toast.makeText(ProjectNewListActivity.this,
									respmsg, Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

		};

		addNewPro.execute();
	}

	/* 时间选择器 */
	private void showStartDatePicker() {
		Calendar c = Calendar.getInstance();
		DatePickerDialog dpd = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear counts from 0, hence the +1; month and day are not
						// zero-padded, which toDateNumber handles.
						String month = String.valueOf(monthOfYear + 1);
						mReturnStart.setText(year + "-" + month + "-" + dayOfMonth);
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DATE));
		dpd.show();
	}
	private void showEndDatePicker() {
		Calendar c = Calendar.getInstance();
		DatePickerDialog dpd = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						String month = String.valueOf(monthOfYear + 1);
						mReturnEnd.setText(year + "-" + month + "-" + dayOfMonth);
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DATE));
		dpd.show();
	}

	/**
	 * Depth-first search of the view tree that returns the first DatePicker found, or null when
	 * group is null or has none.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

}
