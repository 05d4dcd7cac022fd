/*
 * Shows a to-do screen with one count badge per category and refreshes the counts from the server
 * each time the screen resumes. loadData fetches the counts on a background thread using the
 * user's role id, stores them in the count fields, and shows or hides each badge. myclick then
 * reads those same fields to decide whether tapping a row opens its list screen or only shows a
 * toast. The pay-bill row works differently: it asks the server for unconfirmed workers and opens
 * the list only if the returned array is non-empty. The counts start at zero, so taps before the
 * first successful load only show a toast.
 */
package com.miretor.gomeet.activity.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.activity.MainActivityByContra;
import com.miretor.gomeet.activity.accountbook.EvaluateActivity;
import com.miretor.gomeet.activity.myworker.SignComfireActivity;
import com.miretor.gomeet.activity.notice.NewNoticeListActivity;
import com.miretor.gomeet.activity.recordandwagesbill.RecordAndWagesBillListActivity;
import com.miretor.gomeet.activity.rewardorpunishment.RewardWorkerListActivity;
import com.miretor.gomeet.activity.wagesput.WagesPutActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 待办事项
 */
public class MsmWaitByContraActivity extends BaseActivity{
	/**
	 * Badge views for each to-do category, bound once in initView; each is made visible with its
	 * number only when that count is above zero, otherwise it is set to GONE.
	 */
	private TextView tv_project,tv_pay,tv_sign,tv_evalu,tv_workloadUnComfire,tv_paybill,tv_notice,tv_matter_rewardworker_count;
	
	/**
	 * Latest counts from the reminder response. myclick uses them to decide whether to navigate,
	 * so nothing opens until loadData has set them. recordandwages holds unconfirmed workload plus
	 * unconfirmed pay, not a single server value.
	 */
	private int newSubprojects = 0,newPays=0,newSigns=0,newEvaluates=0,notice =0,recordandwages= 0,nightBlackListCount = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_msm_wait_by_contr);
		buildTitleBar();
		// initView has to run here, before onResume calls loadData, because onPostExecute writes
		// into the views it binds.
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume makes the badges reflect work done on the screens opened from
		// here once the user comes back.
		loadData();
	}
	
	/** TitleBar处理 */
	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("待办事项");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Each row opens its list only when its last loaded count is above zero; otherwise a short
	 * no-information toast is shown. The pay-bill row is the exception and asks the server instead
	 * of using a cached count.
	 */
	public void myclick(View v){
		switch (v.getId()) {
		//应付款
		case R.id.home_layout_new_money:
			if(newPays > 0)
				openActivity(WagesPutActivity.class);
			else
				showToastMsgShort("暂无信息");
			break;
		//新的消息通知
		case R.id.home_layout_new_notice:
			if(notice > 0)
				openActivity(NewNoticeListActivity.class);
			else
				showToastMsgShort("暂无信息");
			break;
		//新的项目
		case R.id.home_layout_new_project:
			if(newSubprojects > 0){
				// New projects open no screen from here: a static flag on MainActivityByContra is
				// set to the from-home constant and this activity finishes, returning to the
				// activity beneath it.
				MainActivityByContra.isAccontAct = CodeContants.INTENT_ACCOUNT_FROMHOME;
				finish();
			}else
				showToastMsgShort("暂无信息");
			break;
		//待签到
		case R.id.home_layout_new_sign:
			if(newSigns > 0)
				openActivity(SignComfireActivity.class);
			else
				showToastMsgShort("暂无信息");
			break;
		//待项目评价
		case R.id.home_layout_new_evaluate:
			if(newEvaluates > 0)
				openActivity(EvaluateActivity.class);
			else
				showToastMsgShort("暂无信息");
			break;
		//待确认的工作量和工资单
		case R.id.home_layout_new_waitworkerbill:
			if(recordandwages > 0)
				openActivity(RecordAndWagesBillListActivity.class);
			else
				showToastMsgShort("暂无信息");
			break;
		//付款账单确认
		case R.id.home_layout_new_paybill:
			// No cached count is checked here; the decision rests on the server's list of workers
			// with unconfirmed payments.
			checkIsStartPayBillWaitWorkerListActivity();
			break;
		//奖惩工人
		case R.id.home_layout_new_rewardworker:
			if(nightBlackListCount > 0)
				openActivity(RewardWorkerListActivity.class);
			else
				showToastMsgShort("暂无信息");
			break;

		default:
			break;
		}
	}
	

	private void initView() {
		tv_project = (TextView) findViewById(R.id.tv_matter_newproject_count);
		tv_pay = (TextView) findViewById(R.id.tv_matter_newpay_count);
		tv_sign = (TextView) findViewById(R.id.tv_matter_sign_count);
		tv_evalu = (TextView) findViewById(R.id.tv_matter_neweval_count);
		tv_workloadUnComfire = (TextView) findViewById(R.id.tv_matter_waitworkbill_count);
		tv_paybill = (TextView) findViewById(R.id.tv_matter_paybill_count);
		tv_notice = (TextView) findViewById(R.id.tv_matter_notice_count);
		tv_matter_rewardworker_count = (TextView) findViewById(R.id.tv_matter_rewardworker_count);
	}
	
	
	/**
	 * Fetches the reminder counts for the current user's role, then updates both the count fields
	 * and the badges on the main thread.
	 */
	public void loadData(){
		
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				String json = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("roleId", User.getInstance().getRoleId());
					json = WebUtil.doGet("home/remindV2", map);
				} catch (Exception e) {
					// Any exception leaves json null, which onPostExecute reports as a network
					// error toast.
					e.printStackTrace();
				}
				return json;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				System.out.println("首页提醒~~~" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
					
				}else{
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// entry is read before respCode is checked, so a response without entry
						// throws JSONException and is only logged, even when the code signals an
						// error.
						JSONObject entry = jsonObj.getJSONObject("entry");
						if(respCode == 1){
							JSONObject msgInfo = entry.getJSONObject("msgInfo");
							newSubprojects = msgInfo.getInt("newSubprojects");
							newPays = msgInfo.getInt("newPays");
							newSigns = msgInfo.getInt("newSigns");
							// The evaluation count comes from the newProCommentCount key.
							newEvaluates = msgInfo.getInt("newProCommentCount");
							int workloadUnComfire = msgInfo.getInt("workloadUnComfire");
							int payUnconfirm = msgInfo.getInt("payUnconfirm");
							// For example, 2 unconfirmed workloads and 3 unconfirmed pays give
							// recordandwages 5 and a badge of 5.
							recordandwages = workloadUnComfire + payUnconfirm;
							notice = msgInfo.getInt("notificationCount");
							// getInt throws if a key is missing, so a partial msgInfo skips every
							// badge update, while fields assigned before the missing key keep
							// their new values.
							nightBlackListCount =  msgInfo.getInt("nightBlackListCount");

							if (newSubprojects > 0) {
								tv_project.setText("" + newSubprojects);
								tv_project.setVisibility(View.VISIBLE);
							} else
								tv_project.setVisibility(View.GONE);

							if (newPays > 0) {
								tv_pay.setText("" + newPays);
								tv_pay.setVisibility(View.VISIBLE);
							} else
								tv_pay.setVisibility(View.GONE);

							if (newSigns > 0) {
								tv_sign.setText("" + newSigns);
								tv_sign.setVisibility(View.VISIBLE);
							} else
								tv_sign.setVisibility(View.GONE);

							if (newEvaluates > 0) {
								tv_evalu.setText("" + newEvaluates);
								tv_evalu.setVisibility(View.VISIBLE);
							} else
								tv_evalu.setVisibility(View.GONE);

							if (recordandwages > 0) {
								tv_workloadUnComfire.setText("" + recordandwages);
								tv_workloadUnComfire.setVisibility(View.VISIBLE);
							} else
								tv_workloadUnComfire.setVisibility(View.GONE);
							
							// This badge shows only payUnconfirm, which is also counted inside the
							// workload badge's total.
							if (payUnconfirm > 0) {
								tv_paybill.setText("" + payUnconfirm);
								tv_paybill.setVisibility(View.VISIBLE);
							} else
								tv_paybill.setVisibility(View.GONE);
							
							if (notice > 0) {
								tv_notice.setText("" + notice);
								tv_notice.setVisibility(View.VISIBLE);
							} else
								tv_notice.setVisibility(View.GONE);
							
							if (nightBlackListCount > 0) {
								tv_matter_rewardworker_count.setText("" + nightBlackListCount);
								tv_matter_rewardworker_count.setVisibility(View.VISIBLE);
							} else
								tv_matter_rewardworker_count.setVisibility(View.GONE);
						}else
							showToastMsgShort(entry.getString("respMsg"));
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}.execute();
	}
	
	/** 有待确认的工作单时打开其列表 */
	public void checkIsStartWorkComfWaitWorkerListActivity(){
		// Posts with no parameters to the unconfirmed-workload endpoint and opens
		// WorkComfWaitWorkerListActivity only when entry.result has at least one element.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
			}

			@Override
			protected String doInBackground(Void... params) {
				String json = null;
				try {
					json = WebUtil.doPost("workload/queryUnComfireWorkload", null);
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

				
				System.out.println("查询待确认工资列表"+result);
				
				if (result == null) {
					Toast.makeText(MsmWaitByContraActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject entry = jsonObj.getJSONObject("entry");
						// respMsg is read before the code is checked, so an entry without respMsg
						// fails parsing even on success.
						String respMsg = entry.getString("respMsg");
						if(respCode == 1){
							JSONArray resultArray = entry.getJSONArray("result");
							
							int resLen = resultArray.length();
							
							if(resLen > 0){
								startActivity(new Intent(MsmWaitByContraActivity.this,WorkComfWaitWorkerListActivity.class));
							}else{
								Toast.makeText(MsmWaitByContraActivity.this, "暂无工作确认单", Toast.LENGTH_SHORT).show();
							}
							
							
						}else{
							Toast.makeText(MsmWaitByContraActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
	
	/** 有待确认的工资单时打开其列表 */
	public void checkIsStartPayBillWaitWorkerListActivity(){
		// Same flow as the workload check, but against the unconfirmed worker-payment endpoint. A
		// non-empty result array opens PayBillWaitWorkerListActivity, an empty one shows a
		// no-pay-bill toast, and an I/O failure yields null and a network error toast.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
			}

			@Override
			protected String doInBackground(Void... params) {
				String json = null;
				try {
					json = WebUtil.doPost("payoff/subcontr/detail/payment/queryUnConfrimWorker", null);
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

				
				System.out.println("查询代付工资单列表"+result);
				
				if (result == null) {
					Toast.makeText(MsmWaitByContraActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject entry = jsonObj.getJSONObject("entry");
						String respMsg = entry.getString("respMsg");
						if(respCode == 1){
							JSONArray resultArray = entry.getJSONArray("result");
							
							int resLen = resultArray.length();
							
							if(resLen > 0){
								startActivity(new Intent(MsmWaitByContraActivity.this,PayBillWaitWorkerListActivity.class));
							}else{
								Toast.makeText(MsmWaitByContraActivity.this, "暂无工资单", Toast.LENGTH_SHORT).show();
							}
							
							
						}else{
							Toast.makeText(MsmWaitByContraActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
}
