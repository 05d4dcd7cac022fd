/*
 * Shows the detail rows of a past work-record bill and lets the user open further screens from
 * them. initView reads the workload id and project name from the launching intent and binds an
 * adapter to the shared list. On each resume, loadData posts the workload id to the server and
 * refills that list from the response. A row tap opens a screen chosen by the row's confirmation
 * state and type and by the user's role. A button click posts a workload with confirm status "03"
 * through upNetData and closes the screen on success.
 */
package com.miretor.gomeet.activity.historybill;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.adapter.RecordWorkBillDetailHistoryAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.RecordWorkListData;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordWorkDetailHistoryActivity extends BaseActivity {

	/**
	 * Holds one entry per worker row. The same instance is handed to the adapter, so it must be
	 * cleared and refilled in place, never reassigned, or the list view stops seeing updates.
	 */
	private List<RecordWorkListData> list;
	private ListView mListview;
	private RecordWorkBillDetailHistoryAdapter adapter;
	private TextView tvprojName, tvCreateDate;

	private String mworkloadId, mprojectname;
	private String mloadtype, mtimetype, mmoneyhour, mmoneyday, misnight, mprojectId, mpaynum, mstartTime, mendTime,
			mconfirmstatus, msignInTime, msignOutTime, mconfirmDate, mworkloadDetail, mcreateTimeStr;
	public String mbyType;
	private DecimalFormat dlf;

	/**
	 * Starts as the contractor role and is replaced in initView by the logged-in user's role. The
	 * click handler compares it to decide whether unsigned rows can be opened.
	 */
	private String roleId = CodeContants.RODEID_CONTRACTOR;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_record_work_billdetail_for_history);
		buildTitleBar();
		initView();
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("历史记工单详情");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	/**
	 * Must run before the first onResume, because loadData and the click handler both use the
	 * list, adapter and views created here.
	 */
	private void initView() {
		roleId = User.getInstance().getRoleId();
		dlf = new DecimalFormat("0");
		mworkloadId = getIntent().getStringExtra("workloadDetail");
		mListview = (ListView) findViewById(R.id.lv_work_comf_billdetail);
		tvprojName = (TextView) findViewById(R.id.tv_work_comf_billdetail_projectname);
		tvCreateDate = (TextView) findViewById(R.id.tv_work_comf_billdetail_createdate);
		list = new ArrayList<RecordWorkListData>();
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows with state "02" open a view screen picked by the confirmType stored for
				// them. loadData stores confirmType only for "02" rows, so other rows fall through
				// to the next branch. A "02" row with any other type does nothing.
				if ("02".equals(list.get(position).getWorkComfState())) {
					if ("01".equals(list.get(position).getConfirmType())) {
						Intent intent = new Intent(RecordWorkDetailHistoryActivity.this,
								RecordworkDetailShowSignPhotoActivity.class);
						// The detail id is the only extra the photo screen gets. The other screen
						// started below gets no extras.
						intent.putExtra("workloadDetailId", list.get(position).getWorkloadDetailId());
						startActivity(intent);
					} else if ("02".equals(list.get(position).getConfirmType())) {
						Intent intent = new Intent(RecordWorkDetailHistoryActivity.this,
								RecordworkDetailShowSignWecatActivity.class);
						startActivity(intent);
					}
				} else if ("01".equals(list.get(position).getWorkComfState())) {
					if (roleId.equals(CodeContants.RODEID_CONTRACTOR)) {
						Intent intent = new Intent(RecordWorkDetailHistoryActivity.this, RecordWorkHistoryPayBillActivity.class);
						intent.putExtra("workloadDetailId", list.get(position).getWorkloadDetailId());
						startActivity(intent);
					}
				}
			}
		});

		Intent intent = getIntent();
		// This is the id that loadData sends as workloadId.
		mworkloadId = intent.getStringExtra("workloadId");
		mprojectname = intent.getStringExtra("projectName");
		intent.getStringExtra("starttime");
		intent.getStringExtra("endtime");
		mloadtype = getIntent().getStringExtra("byType");
		tvprojName.setText(mprojectname);

		// The adapter shares the list built above, so a later notifyDataSetChanged after loadData
		// refills it is enough to redraw the rows.
		adapter = new RecordWorkBillDetailHistoryAdapter(this, list);
		mListview.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	/**
	 * 点击事件
	 */
	public void myclick(View v) {
		switch (v.getId()) {
			case R.id.tvbtn_workhisbill_savedir:
				mconfirmstatus = "03";

				upNetData();

				break;

		}
	}

	/**
	 * 从网络上读取数据
	 * "workload/queryWorkDetailByWorkId"
	 */
	public void loadData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {

				Map<String, String> map = new HashMap<String, String>();

				map.put("workloadId", mworkloadId);

				try {
					return WebUtil.doPost("workload/queryWorkDetailByWorkId", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Both network exceptions end here, and the null result becomes the network-error
				// toast in onPostExecute.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("历史确认单详情查询" + result);

				if (result == null) {

					showToastMsgShort("网络异常，请检查网络");

				} else {
					try {
						// The list is cleared before parsing. If a later getString or getInt
						// throws, the rows already added stay in the list, but
						// notifyDataSetChanged is skipped.
						list.clear();
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject entry = jsonObj.getJSONObject("entry");
						String respMsg = entry.getString("respMsg");
						// Only code 1 fills the list. Any other code shows the server's respMsg
						// and leaves the list empty.
						if (respCode == 1) {
							JSONArray array = entry.getJSONArray("result");
							if (array.length() > 0) {
								// The fill date is taken from the first row only. A 19-character
								// value keeps just its first 10 characters.
								JSONObject jsonObj1 = array.getJSONObject(0);
								String createTimeStr = JsonUtils.getJsonValue(jsonObj1, "createTimeStr", null);
								// A missing createTimeStr comes back as "" and is skipped here;
								// one shorter than 10 characters is shown whole.
								if (!"".equals(createTimeStr)) {
									tvCreateDate.setText("填单日期：" + (createTimeStr.length() > 10
											? createTimeStr.substring(0, 10) : createTimeStr));
								}
							} else {
								tvCreateDate.setText("");
							}

							int len = array.length();
							for (int i = 0; i < len; i++) {
								JSONObject object = array.getJSONObject(i);
								RecordWorkListData wcbs = new RecordWorkListData();
								// getInt needs payconfirm to be numeric. For example, 350 becomes
								// "350元".
								wcbs.setmPay(object.getInt("payconfirm") + "元");
								wcbs.setWorkername(object.getString("workername"));
								wcbs.setWorkloadDetailId(JsonUtils.getJsonValue(object, "workloadDetailId", null));
								wcbs.setStartToEndTime(JsonUtils.getJsonValue(object, "startTimeStr", null) + "至"
										+ JsonUtils.getJsonValue(object, "endTimeStr", null));
								// A missing signdays value falls back to "0", which gives "0天"
								// instead of an error.
								wcbs.setWorkDay(JsonUtils.getJsonValue(object, "signdays", "0") + "天");
								// Status "01" shows a fixed unsigned label. Status "02" shows the
								// confirm date and records confirmType for the click handler. Any
								// other status leaves the date and type unset.
								if ("01".equals(object.getString("confirmstatus"))) {
									wcbs.setDate("未签字");
								} else if ("02".equals(object.getString("confirmstatus"))) {
									wcbs.setDate(JsonUtils.getJsonValue(object, "confirmDateStr", null));
									wcbs.setConfirmType(JsonUtils.getJsonValue(object, "confirmType", null));
								}
								wcbs.setWorkComfState(object.getString("confirmstatus"));
								wcbs.setReMarksInfo(JsonUtils.getJsonValue(object, "confirmmark", null));

								list.add(wcbs);
							}
							adapter.notifyDataSetChanged();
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

	/**
	 * 提交到后台
	 */
	public void upNetData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();

				map.put("loadtype", mloadtype);
				map.put("timetype", mtimetype);
				map.put("moneyhour", mmoneyhour);
				map.put("moneyday", mmoneyday);
				map.put("isnight", misnight);
				map.put("projectId", mprojectId);
				map.put("projectname", mprojectname);
				map.put("paynum", mpaynum);
				map.put("startTime", mstartTime);
				map.put("endTime", mendTime);
				map.put("confirmstatus", mconfirmstatus);
				map.put("signInTime", msignInTime);
				map.put("signOutTime", msignOutTime);
				map.put("confirmDate", mconfirmDate);
				map.put("workloadDetail", mworkloadDetail);
				try {
					// Sends every field as a form value. Fields that were never assigned go in as
					// null.
					return WebUtil.doPost("workload/insertWorkload", map);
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
				System.out.println("确认单详情提交" + result);

				if (result == null) {

					Toast.makeText(RecordWorkDetailHistoryActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();

				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// Unlike loadData, this reads respCode directly, so a reply without it
						// throws and only prints the stack trace.
						int respCode = jsonObj.getInt("respCode");
						JSONObject entry = jsonObj.getJSONObject("entry");
						String respMsg = entry.getString("respMsg");
						if (respCode == 1) {
							Toast.makeText(RecordWorkDetailHistoryActivity.this, respMsg, Toast.LENGTH_SHORT).show();
							// On success the server's message is shown and the screen closes. On
							// failure the message is shown and the user stays here.
							finish();
						} else {
							Toast.makeText(RecordWorkDetailHistoryActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

		}.execute();
	}

	private void SetJosonData(String json) {
		try {
			list.clear();
			JSONArray jsonArray = new JSONArray(json);
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {

				JSONObject object = jsonArray.getJSONObject(i);
				RecordWorkListData wcbs = new RecordWorkListData();
				wcbs.setmPay("确认工资   " + object.getString("payconfirm") + "元");
				wcbs.setWorkername(object.getString("workername"));
				wcbs.setDate("确认时间  " + mconfirmDate);
				wcbs.setWorkDay("已签到  " + object.getString("signdays") + "天");
				wcbs.setWorkComfState("2");
				wcbs.setReMarksInfo(object.getString("confirmmark"));

				list.add(wcbs);
			}
			adapter.notifyDataSetChanged();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
