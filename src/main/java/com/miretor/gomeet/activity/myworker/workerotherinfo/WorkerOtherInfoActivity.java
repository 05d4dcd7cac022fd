/*
 * Shows a summary of a worker's extra personal details, namely marital status, political status
 * and the counts of relatives and past jobs, and opens a further screen when one of those rows is
 * clicked. The data is fetched in onResume rather than onCreate, so it reloads every time this
 * screen returns to the foreground, including after a screen opened from here is closed. initData
 * reads the worker id and the ownership flag and, for the company or contractor-child roles or
 * when the worker is not marked as the user's own, makes the marital and political rows
 * unclickable.
 */
package com.miretor.gomeet.activity.myworker.workerotherinfo;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工人其他个人信息
 */
public class WorkerOtherInfoActivity extends BaseActivity {

	private LinearLayout lin_MaritalStutas;//婚姻状况
	private LinearLayout lin_Politics;//政治面貌
	private TextView tv_RelativesCount;   //亲属
	private TextView tv_WorkExperienceCount; //工作经历
	private TextView tv_MaritalStutas;//婚姻状况
	private TextView tv_Politics;//政治面貌
	private String workerId;  //工人id
	/**
	 * Defaults to true when the launching intent has no "isMineWorker" extra; of the screens
	 * opened here, only the relatives list receives it.
	 */
	private boolean isMineWorker = true; //标识 是不是我的工人
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_workerotherinfo);
		buildTitlbar();
		initView();
		// initView must run before initData, because initData changes the clickability of views
		// that initView looks up.
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	private void initData() {

		Intent intent = getIntent();

		workerId = intent.getStringExtra("workerId");
		isMineWorker = intent.getBooleanExtra("isMineWorker",true);

		// Any one of the three conditions locks both rows; only the marital and political rows are
		// touched, and the relatives and work-experience rows are left as they are.
		if(User.getInstance().getRoleId().equals(CodeContants.RODEID_COMPANY) || User.getInstance().getRoleId().equals(CodeContants.RODEID_CONTRACTOR_CHILD) || !isMineWorker){
			lin_MaritalStutas.setClickable(false);
			lin_Politics.setClickable(false);

		}
	}

	private void initView() {
		lin_MaritalStutas = (LinearLayout) findViewById(R.id.lin_MaritalStutas);
		lin_Politics = (LinearLayout) findViewById(R.id.lin_Politics);
		tv_MaritalStutas = (TextView) findViewById(R.id.tv_MaritalStutas);
		tv_Politics = (TextView) findViewById(R.id.tv_Politics);
		tv_RelativesCount = (TextView) findViewById(R.id.tv_RelativesCount);
		tv_WorkExperienceCount = (TextView) findViewById(R.id.tv_WorkExperienceCount);
	}

	private void buildTitlbar() {
		TextView centerView = (TextView) findViewById(R.id.center_view);
		centerView.setText("其他个人信息");
		View rightView = findViewById(R.id.right_view);
		rightView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Dispatches on the clicked view's id; every target receives the worker id, and only
	 * FamilyRelativesListActivity also receives isMineWorker.
	 */
	public void myclick(View v){

		switch (v.getId()) {
			case R.id.lin_MaritalStutas:
				Intent intentMar = new Intent(this, EditMarriageActivity.class);
				intentMar.putExtra("workerId",workerId);
				startActivity(intentMar);
				break;

			case R.id.lin_Politics:
				Intent intentPoli = new Intent(this, EditPoliticsActivity.class);
				intentPoli.putExtra("workerId",workerId);
				startActivity(intentPoli);
				break;

			case R.id.lin_Relatives:
				Intent intentFR;
				intentFR = new Intent(this, FamilyRelativesListActivity.class);
				intentFR.putExtra("workerId",workerId);
				intentFR.putExtra("isMineWorker",isMineWorker);
                startActivity(intentFR);
				break;

			case R.id.lin_WorkExperience:
				Intent intentWE = new Intent(this, WorkExperienceDetailActivity.class);
				intentWE.putExtra("workerId",workerId);
				startActivity(intentWE);
				break;
			default:
				break;
		}

	}

	protected void loadData() {

		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerOtherInfoActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {

					Map<String, String> map = new HashMap<String, String>();
					map.put("workerId", workerId);
					return WebUtil.doGet("worker/workerOtherInfo", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// Dismissed before any branch, so the loading dialog closes on a network failure,
				// an error reply and a parse failure alike.
				mDialog.dismiss();

				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jo = new JSONObject(result);
						int respCode = getRespCode(jo);

						// entry is read before the code check because the error branch also takes
						// respMsg from it.
						JSONObject jsonObj1 = jo.getJSONObject("entry");
						// 如果成功
						if (respCode == 1) {

							// Marital status reads as married only for the string "1"; "0", a
							// missing value or any other code reads as unmarried.
							JSONObject jsObj = jsonObj1.getJSONObject("result");

							//“marriage”:"1",//"婚姻状况 0未婚 1已婚
							tv_MaritalStutas.setText("1".equals(JsonUtils.getJsonValue(jsObj, "marriage", "0")) ? "已婚":"未婚" );
							//"politicalStatus":"2",//"工人政治面貌(0群众 1团员 2党员）"
							String politics = JsonUtils.getJsonValue(jsObj, "politicalStatus", null);

							// Unlike marital status, an unknown or missing political code clears
							// the text rather than falling back to a default; for example "2"
							// shows 党员 while "3" shows nothing.
							if("0".equals(politics)){
								tv_Politics.setText("群众");
							}else if("1".equals(politics)){

								tv_Politics.setText("团员");
							}else if("2".equals(politics)){
								tv_Politics.setText("党员");
							}else{
								tv_Politics.setText("");
							}

							//”fcount”:"0",//"亲属数量"
							tv_RelativesCount.setText( JsonUtils.getJsonValue(jsObj, "fcount", "0"));
							//”wcount”:"1"//工作经历数量

							tv_WorkExperienceCount.setText( JsonUtils.getJsonValue(jsObj, "wcount", "0"));


						} else {
							// An error reply leaves the previously displayed values in place.
							showToastMsgShort(jsonObj1.getString("respMsg"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}.execute();

	}
}
