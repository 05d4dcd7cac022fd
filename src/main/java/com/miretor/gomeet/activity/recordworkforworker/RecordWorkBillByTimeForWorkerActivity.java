/*
 * Shows a pay bill for one project up to an end date, built from a worker list passed in by
 * intent. initData reads the extras. initView fills the labels and sums pay into the total.
 * onResume and pull-to-refresh both call queryWorkerDays, which posts each worker's start date to
 * the server and rewrites their day count, pay and salary from the reply. The edit-price dialog
 * sets one unit price for every worker and recomputes pay the same way. The shared list is changed
 * in place, the adapter and total label are refreshed after each change, and the submit button
 * forwards the list to the detail screen.
 */
package com.miretor.gomeet.activity.recordworkforworker;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.RecordWorkBillByTimeForWorkerAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.dialog.EditDialog;
import com.miretor.gomeet.domain.RecordWorkWorkerData;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.io.Serializable;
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

public class RecordWorkBillByTimeForWorkerActivity extends BaseActivity{

	/**
	 * Static handle to the most recently created instance, set in onCreate; nothing here resets it
	 * to null.
	 */
	public static RecordWorkBillByTimeForWorkerActivity Instance = null;

	private TextView tvProName;
	private TextView tvEndTime;
	private TextView tvDate;
	private TextView btn_editprice;

	private TextView tvTotalMoney;
	private PullToRefreshListView listview;
	private RecordWorkBillByTimeForWorkerAdapter adapter;
	private List<RecordWorkWorkerData> list;

	private List<ProData> listdata;
	private String projectName;
	private int count = 0;
	private String type;// 出勤单类型
	private String mprojectId;
	private String subString;
	private int wherefrom;
	private String mworkerId;
	private String mworkername;
	private String isTeamLeader;

	private String mEndTime;
	/**
	 * The pattern "0" drops all decimals when formatting money, so a total of 1234.6 is shown as
	 * 1235.
	 */
	private DecimalFormat dlf;
	private View viewDialogPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recordwork_bill_bytime_forworker);
		Instance = this;
		buildTitleBar();
		// initData must run before initView, which reads the list size and the project fields set
		// there.
		initData();
		initView();
	}

	private void initData() {
		dlf=new DecimalFormat("0");//格式化
		Intent intent = getIntent();
		wherefrom = intent.getIntExtra("from_where_activity", -1);
		mworkerId=intent.getStringExtra("mWorkId");
		mworkername=intent.getStringExtra("workername");
		isTeamLeader=intent.getStringExtra("isTeamLeader");
		// This one list is shared by the adapter, the server query and the next screen. initView
		// calls size on it, so the "dataWorkers" extra must be present.
		list =  (List<RecordWorkWorkerData>) intent.getSerializableExtra("dataWorkers");
		mprojectId = intent.getStringExtra("projectId");
		mEndTime = intent.getStringExtra("endTime");
		projectName = intent.getStringExtra("projectName");
		type = intent.getStringExtra("type");
	}

	private void buildTitleBar() {
		// 设置名称
		TextView tv_title = (TextView) findViewById(R.id.center_view);
		tv_title.setText("\u8bb0\u5de5\u5355");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first display after onCreate, so day counts are
		// fetched again whenever the user returns to this screen.
		queryWorkerDays();
	}

	private void initView() {
		btn_editprice = (TextView) findViewById(R.id.btn_editprice);
		btn_editprice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvProName = (TextView) findViewById(R.id.tv_recordwork_proname);
		tvEndTime = (TextView) findViewById(R.id.tv_recordwork_endtimedate);
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvTotalMoney = (TextView) findViewById(R.id.tv_recordwork_paytotalmoney);
		
		Date date=new Date();  
        DateFormat format=new SimpleDateFormat("yyyy-MM-dd");  
        String time=format.format(date);  
        tvDate.setText("\u751f\u6210\u65e5\u671f"+time);

		// Entries whose pay is an empty string are skipped; every other pay must parse as a
		// number.
		double totalMoney = 0;
		int len = list.size();
		for (int i = 0; i < len; i++) {
			if(!list.get(i).getPay().equals("")){
				totalMoney = totalMoney + Double.parseDouble(list.get(i).getPay());}
		}
		tvTotalMoney.setText(dlf.format(totalMoney)+"\u5143");
		tvProName.setText(projectName);
		tvEndTime.setText("\u622a\u6b62" + mEndTime);

		listview = (PullToRefreshListView) findViewById(R.id.lv_mine_supplier);
		// The adapter holds the same list, so in-place changes appear after notifyDataSetChanged.
		adapter = new RecordWorkBillByTimeForWorkerAdapter(
				this, list, mprojectId,
				tvTotalMoney, projectName);
		listview.setAdapter(adapter);
		
		// Only pulling down from the top triggers a refresh.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				queryWorkerDays();							

			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

			}
		});
	}
	
	public void showEditPriceDialog(){

		// The dialog layout is inflated again on each call and replaces the previous view in the
		// field.
		viewDialogPrice = LayoutInflater.from(this).inflate(R.layout.layout_dialog_edit_price, null);
		final EditText etEditPrice=(EditText)viewDialogPrice.findViewById(R.id.et_price);
		 EditDialog.getDialog(this, viewDialogPrice, "\u786e\u5b9a", new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Blank input is ignored and leaves prices unchanged, and so is text that is not a
			// number.
			if(etEditPrice.getText().toString()!=null&&!"".equals(etEditPrice.getText().toString().trim())){
				String ss =etEditPrice.getText().toString().trim();
				try {
					// The parsed value is discarded; this call only checks that the text is a
					// number, and ss is parsed again for each worker below.
					Double.parseDouble(ss);
				} catch (NumberFormatException e) {
					return;
				}
			
			int len= list.size();
			for(int i=0;i<len;i++){
			    //设置单价
				list.get(i).setPrice(ss);
				//设置总价
				if(!"".equals(list.get(i).getDays())){
					// Example: a price of "150" and days of "2.5" give "375.0" for both pay and
					// salary, because the double is joined to an empty string.
					list.get(i).setPay(""+(Double.parseDouble(ss)*Double.parseDouble(list.get(i).getDays())));
					list.get(i).setSalary(""+(Double.parseDouble(ss)*Double.parseDouble(list.get(i).getDays())));
				}
				else{
					list.get(i).setPay("0");
					list.get(i).setSalary("0");
				}
			}
			// The total label is recomputed here from the new pay values.
			double totalMoney = 0;
			// No empty-string check is needed here, since the loop above has just set every pay.
			for(int i=0;i<len;i++){
				totalMoney = totalMoney + Double.parseDouble(list.get(i).getPay());
			}
			tvTotalMoney.setText(dlf.format(totalMoney)+"\u5143");
			adapter.notifyDataSetChanged();
	}}
			}).show();
		 
	}
	

	public void myclick(View v) {
		switch (v.getId()) {
		// 下一步
		case R.id.btn_submit:
			startNextBillDetailActivity();
			break;
		case R.id.btn_editprice:
			// This case falls through to default, which only breaks, so it ends the switch just as
			// a break would.
			showEditPriceDialog();

		default:
			break;
		}
	}

	// 按每个工人的开始日期查询截止日期前的考勤天数，并重算工资
	public void queryWorkerDays() {

		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {

				// Each worker adds one map holding its start date and id, and Gson turns the whole
				// list into a JSON array string.
				List<Map<String, String>> listtemp = new ArrayList<Map<String, String>>();
				int len = list.size();
				for (int i = 0; i < len; i++) {
					Map<String, String> maptemp = new HashMap<String, String>();
					maptemp.put("startTime", list.get(i).getStartDate());
					maptemp.put("workerId", list.get(i).getWorkerId());
					listtemp.add(maptemp);
				}
				Gson gson = new Gson();
				String ss = gson.toJson(listtemp);

				Map<String, String> map = new HashMap<String, String>();
				map.put("projectId", mprojectId);
				map.put("endTime", mEndTime);
				// The "workerId" parameter carries that whole array, not a single id.
				map.put("workerId", ss);

				String strResult = null;
				try {
					// On a protocol or IO error the stack trace is printed and null is returned,
					// which onPostExecute reports with a toast.
					strResult = WebUtil.doPost(
							"attendance/queryWorkOrderByWorkersV1", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				return strResult;

			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				System.out.println("\u67e5\u8be2\u5de5\u4eba\u8003\u60c5\u5929\u6570" + result);
				if (result == null) {
					showToastMsgShort("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
				} else {
					try {

						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// "entry" is read before respCode is checked, so both success and error
						// replies need it. If it is missing, the JSONException is caught and the
						// table is left as it was.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");

						if (respCode == 1) {
							JSONArray resultArray = jsonObj1.getJSONArray("result");
							int len = resultArray.length();
							for (int i = 0; i < len; i++) {
								JSONObject jsonItem = resultArray.getJSONObject(i);
								String workerIdcheck = jsonItem
										.getString("workerId");
								int lentemp = list.size();
								// Every list entry whose id equals the result item's workerId is
								// updated. Entries with no matching result keep their previous
								// days and pay.
								for (int j = 0; j < lentemp; j++) {
									if (workerIdcheck.equals(list.get(j)
											.getWorkerId())) {
										// "0" is passed as the fallback for realCount.
										list.get(j).setDays(JsonUtils.getJsonValue(jsonItem, "realCount","0"));
										// When no price is set, pay and salary become "0" rather
										// than keeping old values.
										if(!list.get(j).getPrice().equals("")){
										list.get(j)
												.setPay(
														""
																+ (Double.parseDouble(list.get(j).getDays()) * Double
																		.parseDouble(list.get(j)
																				.getPrice())));
										list.get(j)
										.setSalary(""
												+ (Double.parseDouble(list.get(j).getDays()) * Double
														.parseDouble(list.get(j)
																.getPrice())));
                                            }else{
											list.get(j)
											.setPay("0");
											list.get(j)
											.setSalary("0");
										
                                        }

									}
								}
							}

                             double totalMoney = 0;
                             len = list.size();
							for (int i = 0; i < len; i++) {
								if(!list.get(i).getPay().equals("")){
								totalMoney = totalMoney
										+ Double.parseDouble(list.get(i).getPay());
								}
								
							}
							// The total is summed over all workers, not just the ones updated by
							// this reply.
							tvTotalMoney.setText(dlf.format(totalMoney)+"\u5143");
							adapter.notifyDataSetChanged();
						} else {
							showToastMsgShort(jsonObj1.getString("respMsg"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Reached after null replies, error codes and caught JSON errors as well, so the
				// refresh indicator stops in those cases too.
				listview.onRefreshComplete();// 刷新结束必须要做的
			}
		}.execute();
	}

	// 跳到下一个页面
	private void startNextBillDetailActivity() {
		Intent intent = new Intent(RecordWorkBillByTimeForWorkerActivity.this,
				RecordWorkBillDetailForWorkerActivity.class);
		// The cast holds because this list object came from getSerializableExtra.
		intent.putExtra("dataWorkers", (Serializable)list);
		 // These extras reuse the keys read in initData, so the next screen receives the same
		 // project, worker and origin values, plus a fixed loadType.
		 intent.putExtra ("projectId" ,mprojectId);
		 intent.putExtra("endTime", mEndTime);
		 intent.putExtra ("projectName" ,projectName);
		 intent.putExtra ("loadType" ,"01");
		 intent.putExtra ("type" , type );
		 intent.putExtra("from_where_activity", wherefrom);
		 intent.putExtra ("mWorkId", mworkerId);
		 intent.putExtra ("workername", mworkername);
		 intent.putExtra ("isTeamLeader", isTeamLeader);
		startActivity(intent);
	}

	/**
	 * Small holder for one subId string; listdata is declared with this type.
	 */
	class ProData {
		private String subId;

		public String getSubId() {
			return subId;
		}

		public void setSubId(String subId) {
			this.subId = subId;
		}
	}

}
