/*
 * Records a reward or penalty entry for one worker. The worker id, name and subcontractor id
 * arrive as intent extras. The user then picks a date, picks a project from a server list that
 * depends on that date, writes a remark and chooses a nature flag, and submit posts them all.
 * Picking a new date clears the project, so a project fetched for another date is never sent.
 * myclick routes taps to these steps, and a successful submit closes the screen.
 */
package com.miretor.gomeet.activity.myworker;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.dialog.EditDialog;
import com.miretor.gomeet.domain.ProjectInfo;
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

public class RewardOrPunishmentActivity extends BaseActivity {
	private TextView tv_time;
	private TextView tv_project;
	private TextView tv_submit;
	private TextView tv_workername, tv_textcount, et_remarker;
	private String workerId, workerName,subcontractorId;
	/**
	 * Both stay empty until a project is chosen from the dialog, and are reset to empty whenever
	 * the date changes.
	 */
	private String projectId = "", projectName = "";
	/**
	 * Holds the project names shown in the choice dialog, in the same order as projectListData, so
	 * a tapped index picks the matching entry.
	 */
	private String[] StringProItem;
	private List<ProjectInfo> projectListData;
	/**
	 * Nature flag sent with the record. It is "0" by default and after the normal option is
	 * tapped, and "1" after the bad option is tapped.
	 */
	private String nature="0";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, because initData writes the worker name into a view
		// that initView looks up.
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_reward_or_punishment);
		initView();
		initData();
		setListerner();

	}

	/**
	 * Reads the worker identity from the intent. A missing extra leaves its field null, and a
	 * missing name is shown as the text "null" after the label.
	 */
	private void initData() {
		projectListData = new ArrayList<ProjectInfo>();
		Intent intent = this.getIntent();
		workerId = intent.getStringExtra("workerId");
		workerName = intent.getStringExtra("workerName");
		subcontractorId=intent.getStringExtra("subcontractorId");
		tv_workername.setText("工人：" + workerName);

	}

	private void initView() {
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_project = (TextView) findViewById(R.id.tv_project);
		tv_workername = (TextView) findViewById(R.id.tv_workername);
		tv_textcount=(TextView) findViewById(R.id.tv_textcount);
		et_remarker=(TextView) findViewById(R.id.et_remarker);
	

	}

	private void setListerner() {

	}

	private void showDatePicker() {
		Calendar c = Calendar.getInstance();
		DatePickerDialog dpd = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// monthOfYear is zero-based, so 2 becomes "03". Days below 10 get a
						// leading zero, so 5 becomes "05", and the result reads like yyyy-03-05.
						StringBuilder sBuilder = new StringBuilder()
								.append(year)
								.append("-")
								// Month
								.append(monthOfYear + 1 < 10 ? "0"
										+ (monthOfYear + 1) : (monthOfYear + 1))
								.append("-")
								// Day
								.append((dayOfMonth < 10) ? "0" + dayOfMonth
										: dayOfMonth);

						tv_time.setText(sBuilder.toString());
						// The project list is fetched per date, so a project chosen for the old
						// date is dropped and must be picked again.
						projectId = "";
						projectName = "";
						tv_project.setText("");
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dpd.show();
	}

	/**
	 * Checks date, project and remark in that order and shows a toast for the first one that is
	 * empty. The request starts only when all three are filled.
	 */
	private void upData() {
		if (TextUtils.isEmpty(tv_time.getText().toString().trim())) {
			showToastMsgShort("请选择时间");
		} else if (TextUtils.isEmpty(tv_project.getText().toString().trim())) {
			showToastMsgShort("请选择工程");
		}
		else if(TextUtils.isEmpty(et_remarker.getText().toString().trim())){
			showToastMsgShort("请填写备注");
		} 
		else {
			new AsyncTask<Void, Void, String>() {
				private MyLoadingDialog mDialog;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					mDialog = new MyLoadingDialog(RewardOrPunishmentActivity.this);
					mDialog.setTitle("请稍等");
					mDialog.setMessage("正在提交数据");
					mDialog.setCanceledOnTouchOutside(false);
					mDialog.show();
					// Blocks further taps on submit while the request runs, so the same record
					// can't be posted twice. onPostExecute turns it back on.
					tv_submit.setClickable(false);
				}

				@Override
				protected String doInBackground(Void... params) {
					String json = null;
					try {
						// All fields go into one map, which Gson serialises and sends as the
						// single "json" form value.
						Map<String, String> map = new HashMap<String, String>();
						Map<String, String> mapTemp = new HashMap<String, String>();
						mapTemp.put("workerId", workerId);
						mapTemp.put("subcontractorId", subcontractorId);
						mapTemp.put("recordTime", tv_time.getText().toString().trim());
						mapTemp.put("projectId", projectId);
						mapTemp.put("remark", et_remarker.getText().toString().trim());
						mapTemp.put("roleid", User.getInstance().getRoleId());
						mapTemp.put("appAccountId", User.getInstance().getSubcontractorid());
						mapTemp.put("nature", nature);

						map.put("json", new Gson().toJson(mapTemp));
						json = WebUtil.doPost("rewardsPenalties/insertRewardsPenaltiesV1", map);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// Stays null when the post throws, and onPostExecute reports that as a network
					// error.
					return json;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					mDialog.dismiss();
					tv_submit.setClickable(true);
					System.out.println("奖惩记录" + result);
					if (result == null) {
						showToastMsgShort("网络异常，请检查网络");
					} else {
						try {
							// 通过json串创建json对象
							JSONObject jsonObj = new JSONObject(result);
							// If the reply has no "entry" object, getJSONObject throws. The catch
							// only prints the trace, so the user sees no message.
							int respCode = getRespCode(jsonObj);
							JSONObject jsonObj1 = jsonObj
									.getJSONObject("entry");
							// Only code 1 counts as success and closes the activity. Any other
							// code shows the server's respMsg, read from inside entry.
							if (respCode == 1) {
								showToastMsgShort("奖惩记录发送成功");
								finish();
							} else {
								showToastMsgShort(jsonObj1
										.getString("respMsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			}.execute();
		}

	}

	/**
	 * Needs a date first, because the request asks only for the projects the worker is in on that
	 * date. The reply replaces projectListData and opens the choice dialog.
	 */
	private void QueryProjects() {
		if (TextUtils.isEmpty(tv_time.getText().toString().trim())) {
			showToastMsgShort("请先选择时间");
		} else {
			new AsyncTask<Void, Void, String>() {
				private MyLoadingDialog mDialog;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					mDialog = new MyLoadingDialog(RewardOrPunishmentActivity.this);
					mDialog.setTitle("请稍等");
					mDialog.setMessage("正在提交数据");
					mDialog.setCanceledOnTouchOutside(false);
					mDialog.show();
				}

				@Override
				protected String doInBackground(Void... params) {
					String json = null;
					try {
						Map<String, String> map = new HashMap<String, String>();

						map.put("workerId", workerId);
						map.put("chooseDate", tv_time.getText().toString().trim());
						putRoleIdAndCurrId(map);
						json = WebUtil
								.doPost(
										"rewardsPenalties/project/workerInprojectByDateV2",
										map);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					return json;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					mDialog.dismiss();
					System.out.println("奖惩记录" + result);
					if (result == null) {
						showToastMsgShort("网络异常，请检查网络");
					} else {
						try {
							// 通过json串创建json对象
							JSONObject jsonObj = new JSONObject(result);
							int respCode = getRespCode(jsonObj);
							JSONObject jsonObj1 = jsonObj
									.getJSONObject("entry");

							if (respCode == 1) {
								// Cleared before filling, so repeated queries don't pile up
								// projects from earlier dates.
								projectListData.clear();
								JSONArray jsonArray = jsonObj1
										.getJSONArray("result");
								int len = jsonArray.length();
								for (int i = 0; i < len; i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									ProjectInfo cpd = new ProjectInfo();
									cpd.setProjectId(JsonUtils.getJsonValue(
											object, "projectId", null));
									cpd.setProjectName(JsonUtils.getJsonValue(
											object, "projectName", null));
									projectListData.add(cpd);
								}
								// initProject must run first, because proItemChooseShow reads the
								// names array it builds.
								initProject();
								proItemChooseShow();
							} else {
								showToastMsgShort(jsonObj1
										.getString("respMsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			}.execute();
		}

	}

	private void initProject() {
		// Builds a fresh array on each call, with one name per project in the same index order as
		// projectListData.
		StringProItem = new String[projectListData.size()];
		for (int i = 0; i < projectListData.size(); i++) {
			StringProItem[i] = projectListData.get(i).getProjectName();
		}
	}

	private void proItemChooseShow() {
		int num = StringProItem.length;
		// With zero projects no dialog opens and a toast says there are none. Otherwise the title
		// carries the count, so 3 projects give "(3)".
		if (num > 0) {
			new AlertDialog.Builder(this)
					.setTitle("请选择项目(" + num + ")")
					.setItems(StringProItem,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									clickChooseProItem(which);
								}
							}).show();
		} else {
			showToastMsgShort("暂无工程");
		}
	}

	private void clickChooseProItem(int which) {
		// which is the tapped row, and it indexes projectListData directly because the names array
		// was built in the same order.
		projectId = projectListData.get(which).getProjectId();
		projectName = projectListData.get(which).getProjectName();
		tv_project.setText(projectName);
	}
	 /**
	 * 展示备注编辑对话框
	 */
	 public void showEditReMarkerDialog(){
		 // The editor starts with the current remark and puts the cursor at its end, so typing
		 // continues after the existing text.
		 View viewDialog =LayoutInflater.from(this).inflate(R.layout.layout_dialog_edit_bill_remarker, null);
		 final EditText etEdit = (EditText)viewDialog.findViewById(R.id.et_edit);
		 etEdit.setText(et_remarker.getText().toString());
		 etEdit.setSelection(etEdit.getText().toString().length());
		 EditDialog.getDialog(this, viewDialog, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both the remark and the counter use the trimmed text, so "  ab " becomes "ab"
				// and the counter shows 2.
				et_remarker.setText(etEdit.getText().toString().trim());
				tv_textcount.setText(etEdit.getText().toString().trim().length()+"");
				
			}
		}).show();
	}
	
	/**
	 * Dispatches taps by view id. The two nature options only set the flag, which is read later
	 * when submit builds the request.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			upData();
			break;
		case R.id.left_view:
			finish();
			break;
		case R.id.lin_time:
			showDatePicker();
			break;
		case R.id.lin_project:
			QueryProjects();
			break;
		case R.id.rb_nature_nomal:
			nature="0";
			break;
		case R.id.rb_nature_bad:
			nature="1";
			break;
		case R.id.lin_remarker:
			showEditReMarkerDialog();
			break;
		default:
			break;
		}
	}

}
