/*
 * Shows one day's attendance records for a chosen project and contractor. onCreate reads the role
 * and today's date, then fetches projects; initProject fills the project spinner, and each
 * selection stores mprojectId and fetches that project's contractors. initContractor fills the
 * contractor spinner, whose first entry is a "全部" placeholder, and joins the real ids into
 * mSubcontrAllId. loadDataQuerySignTime runs on the query and date buttons, posts project, date
 * and contractor, and rebuilds the shared list behind the ListView adapter. isCompany, set once
 * from the role, picks the endpoints and JSON keys in every request.
 */
package com.miretor.gomeet.activity.myworker;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.activity.attend.AttendListPullActivity;
import com.miretor.gomeet.adapter.AttendStoryAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.AttendSignTimeData;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.DateToStringUtils;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendSignInStoryActivity extends BaseActivity {

	private Spinner spinner_contra, spinner_proj;
	/**
	 * Both lists hold id/name pairs. In contractorListData the id slot carries a subcontractor id,
	 * and index 0 is the "全部" placeholder with an empty id.
	 */
	private List<WorkComfProjectData> contractorListData, projectListData;
	private String mprojectId;
	private String mSubcontractorId;
	/**
	 * Comma-joined ids of every contractor after the placeholder, with a trailing comma, e.g.
	 * "7,9,". It is sent when "全部" is selected.
	 */
	private String mSubcontrAllId = "";
	private TextView tvDate,tvSigncount,tvSignNow;
	private LinearLayout lin_signcount;
	private DateToStringUtils mDateToStringUtils;
	/**
	 * The date in yyyy-MM-dd form shown in tvDate and sent as signDate; the date buttons replace
	 * it with a helper's result.
	 */
	private String mSignDate;
	/**
	 * The same list object is given to the adapter, so results are cleared and refilled in place
	 * rather than replaced.
	 */
	private List<AttendSignTimeData> list;
	private ListView lvAttendStory;
	private AttendStoryAdapter adapter;
	private TextView btn_action;
	private boolean isCompany = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_signin_attendance_detail_temp);

		initView();

		loadDataQueryProj();
	}

	private void buildTitleBar() {
		TextView tvTitle = (TextView) findViewById(R.id.center_view);
		tvTitle.setText("考勤记录");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		// Each date button swaps mSignDate for the string returned by DateToStringUtils, shows it,
		// and queries records for that date at once.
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
		case R.id.btn_tv_sign_in_still_date_right:
			mSignDate = mDateToStringUtils.getTomorrowToString(mSignDate);
			tvDate.setText(mSignDate);
			loadDataQuerySignTime();
			break;
		case R.id.btn_tv_sign_in_still_datemonth_right:
			mSignDate = mDateToStringUtils.getNextMonthToString(mSignDate);
			tvDate.setText(mSignDate);
			loadDataQuerySignTime();
			break;
		case R.id.btn_action:
			startActivity(new Intent(this,AttendListPullActivity.class));
			break;
		case R.id.tvbtn_work_comf_checkcomf: // 点击查询
			loadDataQuerySignTime();
			break;
		}
	}

	public void initView() {
		btn_action = (TextView) findViewById(R.id.btn_action);
		// The company role hides btn_action, and isCompany switches all three requests to the
		// company endpoints and response keys.
		if(CodeContants.RODEID_COMPANY.equals(User.getInstance().getRoleId())){
			isCompany = true;
			btn_action.setVisibility(View.GONE);
		}
		
		Date date = new Date();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String time = df.format(date);

		mDateToStringUtils = new DateToStringUtils();

		spinner_proj = (Spinner) findViewById(R.id.attend_spinner_project);
		tvDate = (TextView) findViewById(R.id.tv_sign_in_still_date);
		
		lin_signcount = (LinearLayout) findViewById(R.id.lin_atte_signcount);
		tvSigncount = (TextView)findViewById(R.id.att_tv_signcount);
		tvSignNow = (TextView)findViewById(R.id.att_tv_signnow);

		spinner_contra = (Spinner) findViewById(R.id.attend_spinner_contractor);
		lvAttendStory = (ListView) findViewById(R.id.lv_attendstory);
		projectListData = new ArrayList<WorkComfProjectData>();
		contractorListData = new ArrayList<WorkComfProjectData>();
		list = new ArrayList<AttendSignTimeData>();

		// Today is the starting date until a date button changes it.
		mSignDate = time;
		tvDate.setText(time);
		adapter = new AttendStoryAdapter(this, list);
		lvAttendStory.setAdapter(adapter);
	}

	private void initProject() {
		// Names are filled index for index from projectListData, so spinner position pos maps
		// straight to the same list entry.
		String[] mItems = new String[projectListData.size()];
		for (int i = 0; i < projectListData.size(); i++) {
			mItems[i] = projectListData.get(i).getProjectName();
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mItems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_proj.setAdapter(adapter);
		spinner_proj.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						// Only the contractor list is refreshed on selection; records wait for the
						// query or a date button.
						mprojectId = projectListData.get(pos).getProjectId();
						loadDataQueryContractor();
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}

				});
	}

	private void initContractor() {
		// Reset first so each contractor reload rebuilds the joined ids instead of appending to
		// the previous project's.
		mSubcontrAllId = "";
		String[] mItems = new String[contractorListData.size()];
		for (int i = 0; i < contractorListData.size(); i++) {
			mItems[i] = contractorListData.get(i).getProjectName();
			// 第一项为“全部”，其余拼接为全部分包商 ID
			if (i != 0) {
				mSubcontrAllId += contractorListData.get(i).getProjectId()+",";
			}
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mItems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_contra.setAdapter(adapter);
		spinner_contra.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						// Picking "全部" stores "", which loadDataQuerySignTime turns into the
						// joined id list.
						mSubcontractorId = contractorListData.get(pos).getProjectId();
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}

				});

	}

	// 查询用户所在项目
	public void loadDataQueryProj() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				try {
					if (isCompany) {
						// Neither project request sends parameters. The null result left by an
						// IOException becomes the network-error toast in onPostExecute.
						result = WebUtil.doPost("subproject/project/listProjectByCompanyId", null);
					} else {
						result = WebUtil.doPost("project/queryProjectBySubcontractorIdV1", null);
					}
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
						int respCode = getRespCode(jsonObj);
						// respMsg is read before respCode is checked, so a response without
						// entry.respMsg throws JSONException, which is only printed and leaves the
						// spinner unchanged.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						if (respCode == 1) {
							// Cleared before refilling so repeated loads do not duplicate spinner
							// entries.
							projectListData.clear();
							JSONArray jsonArray;
							// Company responses list projects under "projectList", others under
							// "result"; both use projectId and projectName.
							if (isCompany) {
								jsonArray = jsonObj1.getJSONArray("projectList");
							} else {
								jsonArray = jsonObj1.getJSONArray("result");
							}
							int len = jsonArray.length();
							for (int i = 0; i < len; i++) {
								JSONObject object = jsonArray.getJSONObject(i);

								WorkComfProjectData cpd = new WorkComfProjectData();
								cpd.setProjectId(object.getString("projectId"));
								cpd.setProjectName(object.getString("projectName"));
								projectListData.add(cpd);
							}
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

	//查询项目经理
	public void loadDataQueryContractor() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				// mprojectId is the id stored by the project spinner's latest selection.
				map.put("projectId", mprojectId);
				try {
					String result;
					if (isCompany) {
						result = WebUtil.doPost("subcontractor/contractor/listSubcontractorByCompanyId", map);
					} else {
						result = WebUtil.doPost("subproject/user/listAllSubcontractorByContractor", map);
					}
					return result;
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

				System.out.println("查询考勤记录项目经理列表" + result);
				if (result == null) {
					Toast.makeText(AttendSignInStoryActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						if (respCode == 1) {
							contractorListData.clear();
							JSONArray jsonArray;
							if (isCompany) {
								jsonArray = jsonObj1.getJSONArray("projectList");
							} else {
								jsonArray = jsonObj1.getJSONArray("listSubprocont");
							}

							// The placeholder goes in first so spinner position 0 is "全部" and
							// initContractor can skip index 0 when joining ids.
							WorkComfProjectData cpdte = new WorkComfProjectData();
							cpdte.setProjectId("");
							cpdte.setProjectName("全部");
							contractorListData.add(cpdte);

							int len = jsonArray.length();
							for (int i = 0; i < len; i++) {
								JSONObject object = jsonArray.getJSONObject(i);

								WorkComfProjectData cpd = new WorkComfProjectData();
								// Both response shapes use subcontractorId for the id. Only the
								// name key differs, and "的工人" is appended to every name.
								cpd.setProjectId(object.getString("subcontractorId"));
								if (isCompany) {
									cpd.setProjectName(object.getString("subcontractorName")+ "的工人");
								} else {
									cpd.setProjectName(object.getString("contractName") + "的工人");
								}
								contractorListData.add(cpd);
							}
							initContractor();
						} else {
							Toast.makeText(AttendSignInStoryActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

		}.execute();
	}

	// 查询考勤记录签到时间
	public void loadDataQuerySignTime() {
		// mprojectId stays null until a project is selected, so querying before the project list
		// loads only shows a toast.
		if("".equals(mprojectId) || mprojectId == null){
			Toast.makeText(AttendSignInStoryActivity.this, "没有你的项目信息", Toast.LENGTH_SHORT).show();
		}else{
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
					map.put("signDate", mSignDate);
					// An empty id ("全部") sends the joined list, e.g. "7,9,". A non-empty id is
					// sent alone, and a null id, before any contractor selection, is put as null.
					if (mSubcontractorId != null && "".equals(mSubcontractorId)) {
						map.put("subcontractorId", mSubcontrAllId);
					} else {
						map.put("subcontractorId", mSubcontractorId);
					}
	
					try {
						String result = WebUtil.doPost("attendance/queryWorkerAttendanceGroupWorkerV1", map);
						return result;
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
	
					System.out.println("查询考勤记录签到时间列表" + result);
					if (result == null) {
						Toast.makeText(AttendSignInStoryActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
					} else {
						try {
							JSONObject jsonObj = new JSONObject(result);
							int respCode = jsonObj.getInt("respCode");
							JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
							String respMsg = jsonObj1.getString("respMsg");
	
							if (respCode == 1) {
								list.clear();
	
								// The totals row is shown only for the "全部" selection; a null
								// mSubcontractorId hides it like a single contractor does.
								if ("".equals(mSubcontractorId)) {
									lin_signcount.setVisibility(View.VISIBLE);
								} else {
									lin_signcount.setVisibility(View.GONE);
								}
	
								// Check-in times are shown as hour and minute only, in the
								// device's default time zone.
								SimpleDateFormat myFmt2 = new SimpleDateFormat("HH:mm");
	
								// Each array element is one worker with an "attendances" array and
								// becomes one AttendSignTimeData holding a list of formatted
								// lines.
								JSONArray jsonArray = jsonObj1.getJSONArray("workerAttendList");
								int len = jsonArray.length();
								for (int i = 0; i < len; i++) {
									JSONObject object = jsonArray.getJSONObject(i);
									JSONArray attendancesArray = object.getJSONArray("attendances");
									AttendSignTimeData atd = new AttendSignTimeData();
									ArrayList<String> aList = new ArrayList<String>();
									int lengh = attendancesArray.length();
									for (int j = 0; j < lengh; j++) {
										JSONObject attendancesObject = attendancesArray.getJSONObject(j);
										String machineType;
										// machineType 为 3 时显示为签出，其余为签到
										if (!attendancesObject.isNull("machineType")) {
											machineType = attendancesObject.getString("machineType");
										} else {
											machineType = "1";
										}
										String signString = "";
										// The two-digit signType code picks the method label; an
										// absent or unrecognised code gives "其他".
										String signType = JsonUtils.getJsonValue(attendancesObject, "signType", null);
										if ("01".equals(signType)) {
											signString = "定位";
										} else if ("02".equals(signType)) {
											signString = "短信";
										} else if ("03".equals(signType)) {
											signString = "闸机";
										} else if ("04".equals(signType)) {
											signString = "二维码";
										} else if ("05".equals(signType)) {
											signString = "考勤机";
										} else if ("06".equals(signType)) {
											signString = "微信";
										} else {
											signString = "其他";
										}
	
										// checkinTime arrives as a string of epoch milliseconds. A
										// non-numeric value skips the record.
										long stime;
										try {
											stime = Long.parseLong(attendancesObject
													.getString("checkinTime"));
										} catch (NumberFormatException e) {
											continue;
										}
										Date scheck = new Date(stime);
	
										// A record with signType "03" and machineType "3" becomes
										// the HH:mm time followed by "闸机签出".
										if ("3".equals(machineType)) {
											aList.add(myFmt2.format(scheck)
													+ signString + "签出");
										} else {
											aList.add(myFmt2.format(scheck)
													+ signString + "签到");
										}
									}
	
									atd.setWorkerName(object.getString("workerName"));
									atd.setList(aList);
	
									list.add(atd);
								}
	
								String signCount;
								// Missing or JSON-null totals display as "0".
								if (!jsonObj1.isNull("totalCount")) {
									signCount = jsonObj1.getString("totalCount");
								} else {
									signCount = "0";
								}
								
								String signNow;
								if (!jsonObj1.isNull("inCount")) {
									signNow = jsonObj1.getString("inCount");
								} else {
									signNow = "0";
								}
	
								tvSigncount.setText("总签到：" + signCount);
								tvSignNow.setText("目前现场：" + signNow);
								// The adapter is notified only after every worker parses. A
								// JSONException partway leaves list partly rebuilt without a
								// refresh.
								adapter.notifyDataSetChanged();
									
							} else {
								Toast.makeText(AttendSignInStoryActivity.this, respMsg, Toast.LENGTH_SHORT).show();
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
	 * Inner id/name holder shared by both spinners: for projects it holds projectId/projectName,
	 * for contractors the subcontractor id and display label.
	 */
	class WorkComfProjectData {
		private String projectId;
		private String ProjectName;
		private String signType;

		public String getSignType() {
			return signType;
		}

		public void setSignType(String signType) {
			this.signType = signType;
		}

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

	}

}
