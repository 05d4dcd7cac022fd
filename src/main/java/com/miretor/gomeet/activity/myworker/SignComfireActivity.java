/*
 * Shows a paged, pull-to-refresh list of sign-in records waiting for approval, lets the user tick
 * some or all of them, and submits the ticked attendance IDs with a status. onCreate resets the
 * paging cursor and calls loadDataStill. That method posts start and maxId, turns the "entry"
 * result into AuditInfo objects and appends them to the list shared with the adapter. Pull-down
 * resets paging to the first page, while pull-up continues from the stored cursor. subApproval
 * collects every record whose check state is 1 and posts them. On success it unticks select-all if
 * needed and reloads from page 1.
 */
package com.miretor.gomeet.activity.myworker;

import com.miretor.gomeet.global.GlobalContants;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.SignComfireStillAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.AuditInfo;
import com.miretor.gomeet.utils.DateToStringUtils;
import com.miretor.gomeet.utils.DownLoadAllTask;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.RequestBase;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignComfireActivity extends BaseActivity{

	private PullToRefreshListView lvStill;
	private SignComfireStillAdapter adapterStill;
	private CheckBox bcAll;
	private LinearLayout llApproval;
	private TextView tvHint;
	private TextView mPass;
	private TextView mCancel;
	private TextView tvDate;
	private int stateApproval=0;
	/**
	 * Mirrors the select-all checkbox: 1 while checked, 0 otherwise. It is read after a successful
	 * submit to decide whether the box must be unticked.
	 */
	private int bcAllstate=0;
	/**
	 * The adapter holds this same list instance, so loadDataStill and the select-all listener
	 * change it in place and then refresh the adapter.
	 */
	private List<AuditInfo> list;
	private DateToStringUtils mDateToStringUtils;
	private String mSignDate;
	private String mState;
	/**
	 * Reused across submits and cleared at the start of subApproval, so selections from an earlier
	 * submit never carry over.
	 */
	private List<String> listSubmitData=new ArrayList<>();

	/**
	 * Paging cursor returned by the server. It is "0" before the first page and is sent with start
	 * on each load.
	 */
	private String maxId;
	/**
	 * Page number to request next. It is incremented only after a successful response, so a failed
	 * load retries the same page.
	 */
	private int start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These must be set before loadDataStill at the end of onCreate, because its background
		// task reads them.
		start=1;
		maxId="0";
		setContentView(R.layout.act_signin_still);
		buildTitlbar();
		init();
		setliserner();
		loadDataStill();
	}
	private void buildTitlbar() {
		((TextView) findViewById(R.id.center_view)).setText("签到审批");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}
	private void init() {
		mSignDate = getIntent().getStringExtra("date");
		mState=getIntent().getStringExtra("state");
		mDateToStringUtils=new DateToStringUtils();
		lvStill = (PullToRefreshListView) findViewById(R.id.lv_sign_in_still_list_still);

		list = new ArrayList<>();

		adapterStill = new SignComfireStillAdapter(this, list);
		lvStill.setAdapter(adapterStill);

		llApproval = (LinearLayout) findViewById(R.id.ll_sign_in_still_approval);

		tvHint = (TextView) findViewById(R.id.tv_sign_in_still_hint);

		findViewById(R.id.tv_sign_in_still_pass).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyboardDown(v);
				// Sent to the server as attStatus "1".
				subApproval(1);
			}
		});

		findViewById(R.id.tv_sign_in_still_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyboardDown(v);
				// Sent to the server as attStatus "2".
				subApproval(2);
			}
		});

		bcAll = (CheckBox) findViewById(R.id.cb_sign_in_still);
		bcAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyboardDown(v);
			}
		});

		// Checking the box sets every currently loaded record to state 1, and unchecking sets them
		// all to 0. Records appended later by paging are not touched by this listener.
		bcAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean value) {
				if (value) {
					if(list.size()!=0){
						for (int i = 0; i < list.size(); i++) {
							list.get(i).setCheckState(1);
						}
					}
					bcAllstate=1;
				} else {
					if(list.size()!=0){
						for (int i = 0; i < list.size(); i++) {
							list.get(i).setCheckState(0);
						}
					}
					bcAllstate=0;
				}
				adapterStill.notifyDataSetChanged();
			}
		});
	}



	private void setliserner() {
		lvStill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		// BOTH enables pulling in both directions. In getLoadingLayoutProxy, (true, false) selects
		// the pull-down header labels and (false, true) selects the pull-up footer labels.
		lvStill.setMode(PullToRefreshBase.Mode.BOTH);
		lvStill.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
		lvStill.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		lvStill.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载");
		lvStill.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		lvStill.getLoadingLayoutProxy(true, false).setRefreshingLabel("更新中...");
		lvStill.getLoadingLayoutProxy(true, false).setReleaseLabel("松开更新");
		lvStill.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			//下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resetting start to 1 makes the next successful response clear the list instead
				// of appending to it.
				start =1;
				maxId="0";
				llApproval.setVisibility(View.VISIBLE);
				loadDataStill();
			}
			//上加载更多
			@Override
			public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
				// Uses the current start and maxId, so it continues from the last page that loaded
				// successfully.
				loadDataStill();
			}
		});
	}

	public void btnClick(View v) {
		switch (v.getId()) {
		// Tapping the parent layout only hides the soft keyboard; other ids are ignored.
		case R.id.ll_sign_in_still_parent:
			keyboardDown(v);
			break;
		default:
			break;
		}
	}
	private void keyboardDown(View v) {
		InputMethodManager  imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(),0);
	}


	/**
	 * 提交审批
	 */
	private void subApproval(int l) {
		// Example: with three records loaded and the first and third ticked, this ends with their
		// two attendance IDs, which Gson turns into a JSON array string.
		listSubmitData.clear();
		for(int i=0;i<list.size();i++){
			if(list.get(i).getCheckState()==1){
				listSubmitData.add(list.get(i).getAttendanceId());
			}
		}

		// With nothing ticked, only a toast is shown and no request is made.
		if(listSubmitData.size()==0){
			Toast.makeText(this, "请选择要审批的项目", Toast.LENGTH_SHORT).show();
		}else{
			Gson gson=new Gson();
			String SubmitData=gson.toJson(listSubmitData);
			Map<String, String> map = new HashMap<String, String>();
			map.put("attendanceIdsJson", SubmitData);
			map.put("attStatus", l + "");

			RequestBase mRequestBase = new RequestBase();
			mRequestBase.setMood(2);
			mRequestBase.setMap(map);
			mRequestBase.setUrl(GlobalContants.HTTP_SERVER + "/gomeet/webapi/attendance/subcontractor/auditingSign");
			DownLoadAllTask mDownLoadAllTask = new DownLoadAllTask(new DownLoadAllTask.DownLoadAllTaskCallBack2() {

				@Override
				public void getData(String response) {
					if(!TextUtils.isEmpty(response)){
						try {
							JSONObject jCode = new JSONObject(response);
							int respCode = getRespCode(jCode);
							// "entry" is read before respCode is checked, so both branches need
							// it. A missing "entry" throws a JSONException, which is only printed,
							// and no toast appears.
							JSONObject jsonObj1 = jCode.getJSONObject("entry");
							if(respCode == 1){
									if(bcAllstate==1){
									bcAll.setChecked(false);
									bcAllstate=0;
									}
									// Reloads from page 1 so approved or rejected records drop out
									// of the list. maxId is not reset here, so the request carries
									// the cursor from the last load.
									start =1;
									loadDataStill();

							}else {
								if (respCode == 105003) {
									showToastMsgShort(jsonObj1.getString("respMsg"));
								} else if (respCode == 100002) {
									showToastMsgShort(jsonObj1.getString("respMsg"));
								}else{
									showToastMsgShort(jsonObj1.getString("respMsg"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
					} else{
						showToastMsgShort("网络异常,请保持网络畅通");
				}
				}
			}, this);
			mDownLoadAllTask.execute(mRequestBase);

		}	
	}


	/**
	 * 加载待审批的数据
	 */
	public void loadDataStill() {
		// doInBackground runs on a worker thread and only reads start and maxId. onPostExecute
		// runs on the UI thread and is the only place that updates the cursor and the list.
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
					Map<String, String> map = new HashMap<String, String>();
					//{"maxId":"0"	,"start":1}
					Map<String,String> maptemp=new HashMap<>();
					maptemp.put("start",start+"");
					maptemp.put("maxId",maxId);

					// The paging values go as one JSON string under the key "json". For example,
					// start 1 becomes "1" alongside maxId "0", because the map holds strings.
					map.put("json", new Gson().toJson(maptemp));
					result = WebUtil.doPost("attendance/subcontractor/listNfcAttendanceBySubcontractorIdV2", map);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// result stays null after a protocol or IO error, and onPostExecute reports that
				// case as a network problem.
				return result;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("签到待审批查询" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							// Only page 1 clears the list; later pages append to it. Example:
							// start 1 clears, fills and becomes 2, then a pull-up requests page 2
							// and appends its records.
							if(start == 1){
								list.clear();
							}
							start++;
							// The cursor is replaced by the server's maxId, with "0" passed as the
							// default.
							maxId=JsonUtils.getJsonValue(jsonObj1,"maxId","0");
							try {
								JSONArray ja = jsonObj1.getJSONArray("result");
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jsObj = ja.getJSONObject(i);
									AuditInfo mAuditInfo = new AuditInfo();
									// A JSON null signDate is stored as "0", and checkinTime below
									// is handled the same way.
									mAuditInfo.setDate(jsObj.isNull("signDate")?"0":jsObj.getString("signDate"));
									mAuditInfo.setAttendanceId(jsObj.getString("attendanceId"));// 设置考勤ID
									String image_realphoto = jsObj.getString("vaildPhoto");
									String image_signinphoto = jsObj.getString("signimg");
									// A photo path counts as absent when it is null, empty or the
									// literal text "null", which org.json returns for a JSON null.
									// A present path gets the image host prefix and a
									// resize-to-height-400 query; an absent one becomes "".
									if(image_realphoto != null && !"".equals(image_realphoto) && !"null".equals(image_realphoto)){
										mAuditInfo.setBindimg("https://pics.example/"+image_realphoto+"?x-oss-process=image/resize,h_400");
									}else{
										mAuditInfo.setBindimg("");
									}
									if(image_signinphoto != null && !"".equals(image_signinphoto) && !"null".equals(image_signinphoto)){
										mAuditInfo.setSignimg("https://pics.example/"+image_signinphoto + "?x-oss-process=image/resize,h_400");
									}else{
										mAuditInfo.setSignimg("");
									}
									mAuditInfo.setProjectName(JsonUtils.getJsonValue(jsObj, "projectName", null));// 项目名称
									mAuditInfo.setName(JsonUtils.getJsonValue(jsObj, "name", null));// 姓名
									mAuditInfo.setCheckinTime(jsObj.isNull("checkinTime")?"0":jsObj.getString("checkinTime"));
									mAuditInfo.setIsTeamLeader(jsObj.getString("isTeamLeader"));// 是/否组长
									mAuditInfo.setTeamLeaderName(JsonUtils.getJsonValue(jsObj, "leaderName", null));// 班组/班组长名字
									list.add(mAuditInfo);
								}
								// Passes the same list object the adapter already holds, which
								// refreshes the view after the appends.
								adapterStill.setList(list);
								llApproval.setVisibility(View.VISIBLE);

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}else {
							showToastMsgShort(jsonObj1.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// Runs after a success, a server error code, a parse error or a null result, so
				// the pull indicator stops in each of those cases.
				lvStill.onRefreshComplete();
			}
		}.execute();

	}

}
