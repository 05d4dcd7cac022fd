/*
 * Shows a labour company's detail screen, filled from two independent background POST requests
 * that both send the companyId taken from the launching intent. One request fills the company card
 * text views. The other builds the project list and the average star rating. Each request shows
 * its own loading dialog and closes it when the response arrives. A null response shows a retry
 * toast, code 1 updates the views, and any other code shows the server's respMsg. Tapping a
 * finished project opens WorkerStoryActivity for that project.
 */
package com.miretor.gomeet.activity.accountbook;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.miretor.gomeet.adapter.ProCompanyDetailAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.ProContraDetaiData;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.view.NonScrollListView;
import com.alladex.gomeet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 劳务公司详情
 */
public class ProCompanyDetailActivity extends BaseActivity{
	private TextView tvCompanyName,tvComtraNum,tvSubord,tvReceivescope,tvRegeditEare,tvCardInfo
					,tvProNum,tvAge,tv_phone;
	private NonScrollListView listviewpro;
	/**
	 * list backs the adapter and holds the rows on screen; listdoing and listfinish are scratch
	 * groups that are rebuilt from each response and then merged into list.
	 */
	private List<ProContraDetaiData> list,listdoing,listfinish;
	private ProCompanyDetailAdapter adapterpro;
	/**
	 * Number of in-construction (type 0) projects in the latest response, shown in tvProNum.
	 */
	private int procount = 0;
	private RatingBar ratingBar_pro_detai_company;//项目星星评价
	/**
	 * Number of finished projects that have a positive rating, used as the divisor for the average
	 * star rating.
	 */
	private int count = 0;
	private String companyId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pro_company_detail);
		buildTitlbar();
		// init must run before the two load calls because their tasks read companyId and write to
		// the views it looks up.
		init();
		loadCardInfo();
		loadListData();
	}

	private void buildTitlbar() {
		TextView tvContral = (TextView) findViewById(R.id.center_view);
		tvContral.setText("劳务公司详情");
		View rightText = findViewById(R.id.right_view);
		rightText.setVisibility(View.INVISIBLE);
	}

	private void init() {
		companyId = getIntent().getStringExtra("companyId");
		ratingBar_pro_detai_company = (RatingBar) findViewById(R.id.ratingBar_pro_detai_company);
		tvCompanyName = (TextView) findViewById(R.id.tv_pro_company_detail_name);
		tvComtraNum = (TextView) findViewById(R.id.tv_pro_company_detail_contranum);
		tvProNum = (TextView) findViewById(R.id.tv_pro_company_detail_pronum);
		tvSubord = (TextView) findViewById(R.id.tv_pro_company_detail_subord);
		tvReceivescope = (TextView) findViewById(R.id.tv_pro_company_detail_receivescope);
		tvRegeditEare = (TextView) findViewById(R.id.tv_pro_company_detail_regediteare);
		tvCardInfo = (TextView) findViewById(R.id.tv_pro_company_detail_cardinfo);
		tv_phone=(TextView) findViewById(R.id.tv_phone);
		
		listviewpro = (NonScrollListView) findViewById(R.id.lv_pro_company_detail_prolist);
		
		list = new ArrayList<>();
		listdoing = new ArrayList<>();
		listfinish = new ArrayList<>();
		adapterpro = new ProCompanyDetailAdapter(this, list);
		listviewpro.setAdapter(adapterpro);
		listviewpro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only finished projects (type 1) react to a tap. The lookup uses list because
				// that is the adapter's data, so positions match the rows shown.
				if(list.get(position).getType() == 1){
					Intent intent = new Intent(ProCompanyDetailActivity.this, WorkerStoryActivity.class);
					intent.putExtra("subcontractorId", list.get(position).getSubcontractorId());
					intent.putExtra("projectId", list.get(position).getProjectId());
					startActivity(intent);
				}
			}
		});
	}
	protected void loadListData(){
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;//用于显示进度对话框
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(ProCompanyDetailActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在提交数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				String response = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("companyId", companyId);
					// Any exception leaves response null, which onPostExecute reports as a failed
					// request.
					response = WebUtil.doPost("subproject/project/listProjectSignCoutByComId", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return response;
			}

			@Override
			protected void onPostExecute(String response) {
				super.onPostExecute(response);
				// The dialog is dismissed before parsing, so it closes even when the JSON turns
				// out to be invalid.
				mDialog.dismiss();
				System.out.println("查询列表信息"+response);
				if (response == null){
					showToastMsgShort("请求失败，请重试");
				}else {
					try {
						// All three lists and the counter are reset before parsing, so a repeated
						// load replaces the rows instead of appending to them.
						list.clear();
						listdoing.clear();
						listfinish.clear();
						procount = 0;
						JSONObject jo = new JSONObject(response);
						int code = getRespCode(jo);
						JSONObject entry = jo.getJSONObject("entry");
						String msg = entry.getString("respMsg");
						if (code == 1) {
							count = 0;
							double mcommenta = 0;
							JSONArray listPro = entry.getJSONArray("listSubprocont");
							for (int i = 0,len = listPro.length(); i < len; i++) {
								JSONObject object = listPro.getJSONObject(i);
								ProContraDetaiData proContraDetaiData = new ProContraDetaiData();
								proContraDetaiData.setProName(JsonUtils.getJsonValue(object, "projectName", null));
								proContraDetaiData.setSubcontractorId(JsonUtils.getJsonValue(object, "subcontractorId", null));
								proContraDetaiData.setProjectId(JsonUtils.getJsonValue(object, "projectId", null));
								// subProjectState "03" marks a finished project (完工, type 1);
								// every other value counts as in construction (在建, type 0).
								proContraDetaiData.setProState(JsonUtils.getJsonValue(object, "subProjectState", null).equals("03") ? "完工":"在建");
								proContraDetaiData.setType(JsonUtils.getJsonValue(object, "subProjectState", null).equals("03") ? 1:0);
								// Dashes inside each date become dots, so the single dash joining
								// start and end stays readable as the range separator. A missing
								// end time shows 至今 instead.
								proContraDetaiData.setProTime(JsonUtils.getJsonValue(object, "startTimeStr", null).replace("-", ".")+ "-" + JsonUtils.getJsonValue(object, "endTimeStr", "至今").replace("-", "."));
								proContraDetaiData.setProSignsum("总签到" + JsonUtils.getJsonValue(object, "signcountallday", "0") + "人天");
								proContraDetaiData.setProSignAve("日均签到人数" + JsonUtils.getJsonValue(object, "signcountperday", "0"));
								// A missing or null commenta is stored as 0, so the adapter always
								// has a rating value.
								if (!object.isNull("commenta")) {
									proContraDetaiData.setCommenta((float)object.getDouble("commenta"));
								}else{
									proContraDetaiData.setCommenta((float)0);
								}
								proContraDetaiData.setContraName(JsonUtils.getJsonValue(object, "contractName", null));
								switch (proContraDetaiData.getType()) {
									case 0:
										procount++;
										listdoing.add(proContraDetaiData);
										break;
									case 1:
										// Only finished projects with a rating above 0 feed the
										// average, so unrated ones don't pull it down. For
										// example, ratings 4, 5 and 0 give mcommenta 9 and count
										// 2, so the stars show 4.5.
										if (!object.isNull("commenta") && object.getDouble("commenta") > 0) {
											mcommenta += object.getDouble("commenta");
											count ++;
										}
										listfinish.add(proContraDetaiData);
										break;
								}
							}
							// Hiding the bar when no finished project is rated also avoids
							// dividing by a zero count.
							if(count == 0){
								ratingBar_pro_detai_company.setVisibility(View.GONE);
							}else{
								ratingBar_pro_detai_company.setRating((float)(mcommenta / count));
								ratingBar_pro_detai_company.setVisibility(View.VISIBLE);
							}
							if (listdoing == null || listdoing.size() == 0) {
							} else {
								// In-construction projects are added first and finished ones
								// after, so ongoing work appears at the top of the list.
								for (int i = 0,len = listdoing.size(); i < len; i++) {
									list.add(listdoing.get(i));
								}
							}
							
							if (listfinish == null || listfinish.size() == 0) {
							} else {
								for (int i = 0,len = listfinish.size(); i < len; i++) {
									list.add(listfinish.get(i));
								}
							}
							tvProNum.setText("在建项目："+procount);
							// The adapter is notified only after list has been fully rebuilt.
							adapterpro.notifyDataSetChanged();
						}else{
							showToastMsgShort(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
	protected void loadCardInfo(){
		new AsyncTask<Void, Void, String>() {
			// Each task creates its own dialog, so two dialogs can be open while both requests
			// run.
			private MyLoadingDialog mDialog;//用于显示进度对话框
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(ProCompanyDetailActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在提交数据");
				mDialog.show();
			}
			
			@Override
			protected String doInBackground(Void... params) {
				String response = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("companyId", companyId);
					// Same error handling as the project-list request: an exception leaves
					// response null.
					response = WebUtil.doPost("company/cardinfo/findCardinfoByCompanyId", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return response;
			}
			
			@Override
			protected void onPostExecute(String response) {
				super.onPostExecute(response);
				mDialog.dismiss();
				System.out.println("查询经理名片"+response);
				if (response == null){
					showToastMsgShort("请求失败，请重试");
				}else {
					try {
						JSONObject jo = new JSONObject(response);
						int code = getRespCode(jo);
						JSONObject entry = jo.getJSONObject("entry");
						
						String msg = entry.getString("respMsg");
						if (code == 1) {
							// subCardinfo must be present when code is 1. If it is absent,
							// getJSONObject throws and the catch below handles it.
							JSONObject subcardinfo = entry.getJSONObject("subCardinfo");
							tvCompanyName.setText(JsonUtils.getJsonValue(subcardinfo, "companyName", null));
							// The value shown after 项目经理 comes from subcout and falls back to "0".
							tvComtraNum.setText("项目经理："+JsonUtils.getJsonValue(subcardinfo, "subcout", "0"));
							tvSubord.setText(JsonUtils.getJsonValue(subcardinfo, "subord", null));
							tvReceivescope.setText(JsonUtils.getJsonValue(subcardinfo, "receivescope", null));
							// Province and city names are joined with no separator between them.
							tvRegeditEare.setText(JsonUtils.getJsonValue(subcardinfo, "provincename", null) + JsonUtils.getJsonValue(subcardinfo, "cityname", null));
							tvCardInfo.setText(JsonUtils.getJsonValue(subcardinfo, "cardinfo", null));
							tv_phone.setText(JsonUtils.getJsonValue(subcardinfo, "contractPhone", null));
						}else{
							showToastMsgShort(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
	
	/**
	 * Returns -1 when either timestamp is 0. Otherwise it returns whole days by truncating integer
	 * division of the millisecond difference. For example, 50 hours gives 2, and 36 hours gives 1.
	 */
	public int getIntervalDays(long fDate, long oDate) {
		if (0L == fDate || 0L == oDate) {
			return -1;
		}
		long intervalMilli = oDate - fDate;
		int days = (int) (intervalMilli / (24 * 60 * 60 * 1000));
		// Any interval whose truncated day count is 0 is reported as 1 day. This covers spans
		// under 24 hours, including negative ones, so 5 hours and -5 hours both give 1.
		if (days == 0) {
			return 1;
		} else {
			// Larger intervals return the truncated count, which is negative when oDate is earlier
			// than fDate by a day or more; for example, -50 hours gives -2.
			return (int) (intervalMilli / (24 * 60 * 60 * 1000));
		}
	}

}
