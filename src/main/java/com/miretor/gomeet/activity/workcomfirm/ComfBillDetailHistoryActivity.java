/*
 * Shows one historical work confirmation as a list of worker rows with a summed payable total, and
 * lets it be submitted again. onCreate reads launch extras into fields, then initView overwrites
 * some of them with other extras. It hands the adapter the shared list and starts loadData, which
 * posts the workload id, refills that list from the JSON reply and refreshes the adapter. The save
 * button sets the status to "03" and upNetData posts the stored fields, closing the screen when
 * the server answers with code 1.
 */
package com.miretor.gomeet.activity.workcomfirm;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.adapter.WorkComfBillDetailHistoryAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.WorkComfListData;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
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

/**
 * 描述：确认单详情（从历史记录点击跳转的确认单）<br>
 */
public class ComfBillDetailHistoryActivity extends BaseActivity {

	// 任务项编号
	private String mworkloadId;
	// 确认单工人列表
	private List<WorkComfListData> list;
	// 确认单工人列表适配器,用于加载列表的
	private WorkComfBillDetailHistoryAdapter adapter;
	// 列表
	private ListView mListview;
	// 项目名称
	private TextView tvprojName;
	// 总支付
	private TextView tvtotalpay;

	/**
	 * Pattern "0" prints the total with no fraction digits, rounding half-even, so 300.75 shows as
	 * 301 and 300.5 as 300.
	 */
	private DecimalFormat dlf;

	/**
	 * This field and the ones below it, through mworkloadDetail, hold launch extras and today's
	 * date; upNetData sends each under a key of the same name without the leading m.
	 */
	private String mloadtype;

	private String mtimetype;

	private String mmoneyhour;

	private String mmoneyday;

	private String misnight;

	private String mprojectId;

	private String mprojectname;

	private String mpaynum;

	private String mstartTime;

	private String mendTime;

	private String mconfirmstatus;

	private String msignInTime;

	private String msignOutTime;

	private String mconfirmDate;

	private String mworkloadDetail;

	public String mbyType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_work_comf_billdetail_for_history);

		buildTitleBar();

		// Order matters here: initView runs after getIntentData, so the extras it reads for
		// mloadtype and mprojectname replace the values read here, and only then does loading
		// start.
		getIntentData();

		initView();

	}

	private void buildTitleBar() {
		TextView mtitle = (TextView) this.findViewById(R.id.center_view);
		mtitle.setText("确认单详情");
		this.findViewById(R.id.right_view).setVisibility(View.GONE);

	}

	private void getIntentData() {
		Intent intent = getIntent();
		mloadtype = intent.getStringExtra("loadtype");
		mtimetype = intent.getStringExtra("timetype");
		mmoneyhour = intent.getStringExtra("moneyhour");
		mmoneyday = intent.getStringExtra("moneyday");
		misnight = intent.getStringExtra("isnight");
		mprojectId = intent.getStringExtra("projectId");
		mprojectname = intent.getStringExtra("projectname");
		mpaynum = intent.getStringExtra("paynum");
		mstartTime = intent.getStringExtra("startTime");
		mendTime = intent.getStringExtra("endTime");
		mconfirmstatus = intent.getStringExtra("confirmstatus");
		msignInTime = intent.getStringExtra("signInTime");
		msignOutTime = intent.getStringExtra("signOutTime");
		// confirmDate is the device's current date when the screen is created, formatted
		// year-month-day, not a value from the intent.
		Date mDate = new Date();
		DateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");
		mconfirmDate = mFormat.format(mDate);
		mworkloadDetail = intent.getStringExtra("workloadDetail");

	}

	private void initView() {
		dlf = new DecimalFormat("0");
		// A few lines below, the "workloadId" extra overwrites this value, and that is the id
		// loadData posts; if that extra is absent the id becomes null.
		mworkloadId = getIntent().getStringExtra("workloadDetail");

		mListview = (ListView) this.findViewById(R.id.lv_work_comf_billdetail);
		tvprojName = (TextView) this
				.findViewById(R.id.tv_work_comf_billdetail_projectname);
		tvtotalpay = (TextView) this.findViewById(R.id.workconfirm_tv_totalpay);

		// 列表
		list = new ArrayList<WorkComfListData>();
		
		Intent intent = getIntent();
		mworkloadId = intent.getStringExtra("workloadId");
		// Key "projectName" with a capital N differs from the "projectname" read in getIntentData;
		// whatever it returns becomes both the title text and the projectname that upNetData
		// sends.
		mprojectname = intent.getStringExtra("projectName");
		intent.getStringExtra("starttime");
		intent.getStringExtra("endtime");
		// mloadtype takes the "byType" extra, not "loadtype", replacing the value read by
		// getIntentData.
		mloadtype = getIntent().getStringExtra("byType");
		
		tvprojName.setText(mprojectname);
		
		// The adapter is given this list object; loadData only clears and refills the same object
		// before notifying, and never reassigns the field.
		adapter = new WorkComfBillDetailHistoryAdapter(this, list,
				mloadtype);
		mListview.setAdapter(adapter);
		loadData();
	}

	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.tvbtn_workhisbill_savedir:
			mconfirmstatus = "03";
			upNetData();
			break;

		default:
			break;
		}
	}

	/**
	 * 描述：加载接口数据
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
				// Only the workload id is sent; a ClientProtocolException or IOException is
				// printed and becomes a null result, which onPostExecute reports as a network
				// error.
				map.put("workloadId", mworkloadId);
				try {
					return WebUtil.doPost("workload/queryWorkDetailByWorkId", map);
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
				System.out.println("历史确认单详情查询" + result);
				if(result==null){
					showToastMsgShort("网络异常，请检查网络");
				}else{
					try {
						// The list is emptied before parsing, but the adapter is notified only
						// after the whole loop succeeds, so a parse failure part way leaves the
						// displayed rows out of step with the list.
						list.clear();
						final JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// respMsg is read from entry before the code is checked, so a reply
						// without entry or respMsg throws JSONException and shows nothing even
						// when the code is 1.
						JSONObject entry = jsonObj.getJSONObject("entry");
						String respMsg = entry.getString("respMsg");
						if (respCode == 1) {
							JSONArray jsonArray = entry.getJSONArray("result");
							// The total adds each payconfirm as a double while each row label uses
							// getInt, which drops the fraction: rows of 100.5 and 200.25 show 100
							// and 200, yet the total reads 301.
							double paytotal = 0.0;
							for (int i = 0, len = jsonArray.length(); i < len; i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								WorkComfListData wcbs = new WorkComfListData();
								// 确认薪资
								wcbs.setmPay("确认工资   "
										+ object.getInt("payconfirm") + "元");
								// 工人姓名
								wcbs.setWorkername(object.getString("workername"));
								// 日期
								wcbs.setDate("确认时间  " + object.getString("createTimeStr"));
								if (!object.isNull("payconfirm")) {
									paytotal = paytotal
											+ object.getDouble("payconfirm");
								}

								// 开始时间和结束时间
								wcbs.setStartToEndTime(JsonUtils.getJsonValue(
										object, "startTimeStr", null)
										+ "~"
										+ JsonUtils.getJsonValue(object,
												"endTimeStr", null));
								// signdays, confirmstatus and confirmmark are read with getString,
								// so a row missing any of them throws, ends the loop and skips
								// both the adapter refresh and the total text.
								wcbs.setWorkDay("已签到  "
										+ object.getString("signdays") + "天");
								// 状态
								wcbs.setWorkComfState(object
										.getString("confirmstatus"));
								// 备注信息
								wcbs.setReMarksInfo(object
										.getString("confirmmark"));
								list.add(wcbs);
							}
							adapter.notifyDataSetChanged();
							tvtotalpay.setText("总共应付"
									+ dlf.format(paytotal) + "元");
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
	 * 描述：确认单数据在保存时提交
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
				// The values come from getIntentData as later overwritten by initView and myclick,
				// so loadtype carries the "byType" extra and, from the save button, confirmstatus
				// is "03".
				map.put("loadtype" , mloadtype);
				map.put("timetype" , mtimetype );
				map.put("moneyhour", mmoneyhour);
				map.put("moneyday" , mmoneyday );
				map.put("isnight" , misnight );
				map.put("projectId", mprojectId);
				map.put("projectname" , mprojectname );
				map.put("paynum", mpaynum);
				map.put("startTime" , mstartTime );
				map.put("endTime", mendTime);
				map.put("confirmstatus" , mconfirmstatus );
				map.put("signInTime", msignInTime);
				map.put("signOutTime" , msignOutTime );
				map.put("confirmDate", mconfirmDate);
				map.put("workloadDetail" , mworkloadDetail );
				try {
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
				if(result==null){
					Toast.makeText(ComfBillDetailHistoryActivity.this, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject jsonObj = new JSONObject(result);
						int repCode = jsonObj.getInt("respCode");
						JSONObject entry = jsonObj.getJSONObject("entry");
						String repMsg = entry.getString("respMsg");
						if (repCode == 1) {
							Toast.makeText(ComfBillDetailHistoryActivity.this,
									repMsg, Toast.LENGTH_SHORT).show();
							// Only code 1 closes the screen; any other code keeps it open with the
							// server's message.
							finish();
						} else {
							Toast.makeText(ComfBillDetailHistoryActivity.this,
									repMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			
			}
		}.execute();
	}
	

	/**
	 * Reads a bare JSON array rather than a reply with entry, stamps every row with confirmDate
	 * and state "2", and leaves the total text unchanged.
	 */
	private void SetJosonData(String json) {
		try {
			list.clear();
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0, len = jsonArray.length(); i < len; i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				WorkComfListData wcbs = new WorkComfListData();
				// 确认薪资
				wcbs.setmPay("确认工资   " + object.getString("payconfirm") + "元");
				// 工人姓名
				wcbs.setWorkername(object.getString("workername"));
				// 日期
				wcbs.setDate("确认时间  " + mconfirmDate);
				wcbs.setWorkDay("已签到  " + object.getString("signdays") + "天");
				// 状态
				wcbs.setWorkComfState("2");
				// 备注信息
				wcbs.setReMarksInfo(object.getString("confirmmark"));
				list.add(wcbs);
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
