/*
 * Shows a project manager's card and project list for the subcontractorId passed in the starting
 * intent. onCreate starts two independent background POSTs. One fills the card text views and
 * stores companyId, which the company link later hands to ProCompanyDetailActivity. The other
 * builds the project rows and the star rating. Each response is split into ongoing and finished
 * rows, which are then copied into list, the list given to the adapter, with ongoing rows first.
 * Tapping a finished row opens WorkerStoryActivity with its subcontractor and project ids.
 */
package com.miretor.gomeet.activity.accountbook;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.miretor.gomeet.adapter.ProContraDetailAdapter;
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
 * 项目经理名片详情
 *
 */
public class ProContraDetailActivity extends BaseActivity {

	private TextView tvName, tvSex, tvAge, tvSubord, tvReceivescope, tvRegeditEare, tvCardInfo, tvIdNumValidate,tv_contractorphone;
	private NonScrollListView listviewpro;
	/**
	 * Rows shown by the adapter, rebuilt in place on each list load; listdoing and listfinish only
	 * sort each response into ongoing and finished before they are copied here.
	 */
	private List<ProContraDetaiData> list;
	private List<ProContraDetaiData> listdoing;
	private List<ProContraDetaiData> listfinish;
	private ProContraDetailAdapter adapterpro;
	private RatingBar ratingBar_pro_detai_contr;
	private String subcontractorId;
	private String companyId;
	/**
	 * Number of finished projects with a positive score in the latest load, used as the divisor of
	 * the average rating; reset at the start of each successful parse.
	 */
	private int count = 0;
	private TextView tvBtnCompany;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pro_contra_detail);
		buildTitlbar();
		// init must run before both loaders, since it reads subcontractorId and creates the views
		// and lists their callbacks write to.
		init();
		loadCardInfo();
		loadListData();
	}

	/**
	 * Only the company name link is handled; it forwards the companyId set by loadCardInfo, which
	 * stays null until that request succeeds.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
			case R.id.tv_pro_conrta_detail_company:// 公司的名称
				Intent intent = new Intent(this, ProCompanyDetailActivity.class);
				intent.putExtra("companyId", companyId);
				startActivity(intent);
				break;
		}
	}

	private void buildTitlbar() {
		TextView title = (TextView) findViewById(R.id.center_view);
		title.setText("项目经理详情");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}


	private void init() {
		subcontractorId = getIntent().getStringExtra("subcontractorId");
		ratingBar_pro_detai_contr = (RatingBar) findViewById(R.id.ratingBar_pro_detai_contr);
		tvName = (TextView) findViewById(R.id.tv_pro_conrta_detail_name);
		tvSex = (TextView) findViewById(R.id.tv_pro_conrta_detail_sex);
		tvAge = (TextView) findViewById(R.id.tv_pro_conrta_detail_age);
		tvSubord = (TextView) findViewById(R.id.tv_pro_conrta_detail_subord);
		tvReceivescope = (TextView) findViewById(R.id.tv_pro_conrta_detail_receivescope);
		tvRegeditEare = (TextView) findViewById(R.id.tv_pro_conrta_detail_regediteare);
		tvCardInfo = (TextView) findViewById(R.id.tv_pro_conrta_detail_cardinfo);
		tvIdNumValidate = (TextView) findViewById(R.id.tv_pro_conrta_detail_idnum_validate);
		tv_contractorphone = (TextView) findViewById(R.id.tv_contractorphone);
		listviewpro = (NonScrollListView) findViewById(R.id.lv_pro_conrta_detail_prolist);
		tvBtnCompany = (TextView) findViewById(R.id.tv_pro_conrta_detail_company);
		list = new ArrayList<ProContraDetaiData>();
		listdoing = new ArrayList<ProContraDetaiData>();
		listfinish = new ArrayList<ProContraDetaiData>();
		adapterpro = new ProContraDetailAdapter(this, list);
		listviewpro.setAdapter(adapterpro);
		listviewpro.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
				// positon indexes list directly because list is the adapter's data; only finished
				// rows (type 1) go anywhere, and taps on ongoing rows do nothing.
				if (list.get(positon).getType() == 1) {
					Intent intent = new Intent(ProContraDetailActivity.this, WorkerStoryActivity.class);
					intent.putExtra("subcontractorId", list.get(positon).getSubcontractorId());
					intent.putExtra("projectId", list.get(positon).getProjectId());
					startActivity(intent);
				}
			}
		});
	}

	protected void loadListData() {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(ProContraDetailActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在提交数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				try {
					Map<String, String> map = new HashMap<>();
					map.put("subcontractorId", subcontractorId);
					result = WebUtil.doPost("subproject/project/listProjectSignCoutBySubId", map);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				System.out.println("查询列表信息" + result);
				if (result == null) {
					showToastMsgShort("请求失败，请重试");
					return;
				}
				try {
					// Emptying all three lists before parsing keeps a reload from duplicating
					// rows.
					list.clear();
					listdoing.clear();
					listfinish.clear();
					JSONObject jo = new JSONObject(result);
					int respCode = getRespCode(jo);
					JSONObject entry = jo.getJSONObject("entry");
					String respMsg = entry.getString("respMsg");
					// respCode 1 is success; any other code shows the server's respMsg instead.
					if (respCode == 1) {
						count = 0;
						double mcommenta = 0.0;
						JSONArray subprocontArray = entry.getJSONArray("listSubprocont");
						for (int i = 0, len = subprocontArray.length(); i < len; i++) {
							JSONObject subItem = subprocontArray.getJSONObject(i);
							ProContraDetaiData pcd = new ProContraDetaiData();
							pcd.setProName(JsonUtils.getJsonValue(subItem, "projectName", null));
							pcd.setSubcontractorId(JsonUtils.getJsonValue(subItem, "subcontractorId", null));
							pcd.setProjectId(JsonUtils.getJsonValue(subItem, "projectId", null));
							// subProjectState "03" marks a finished project, and every other value
							// counts as ongoing; the same test sets the numeric type used for
							// sorting and clicks.
							pcd.setProState(JsonUtils.getJsonValue(subItem, "subProjectState", null).equals("03") ? "完工" : "在建");
							pcd.setType(JsonUtils.getJsonValue(subItem, "subProjectState", null).equals("03") ? 1 : 0);// 如果为0代表进行中，1则代表完工
							// Each "-" inside the start and end strings becomes ".", and the two
							// are joined by a single "-", so the separators inside each time
							// cannot be confused with the range dash.
							pcd.setProTime(JsonUtils.getJsonValue(subItem, "startTimeStr", null).replace("-", ".") + "-" + JsonUtils.getJsonValue(subItem, "endTimeStr", "至今").replace("-", "."));
							pcd.setProSignsum("总签到" + JsonUtils.getJsonValue(subItem, "signcountallday", "0") + "人天");
							pcd.setProSignAve("日均签到人数" + JsonUtils.getJsonValue(subItem, "signcountperday", "0"));
							// A null or absent commenta is stored as 0 on the row.
							if (!subItem.isNull("commenta")) {
								pcd.setCommenta((float) subItem.getDouble("commenta"));
							} else {
								pcd.setCommenta(0);
							}
							switch (pcd.getType()) {
								case 0:
									listdoing.add(pcd);
									break;
								case 1:
									// Only finished projects with a score above 0 feed the
									// average: scores 4.0, 0 and 5.0 give count 2 and a rating of
									// (4.0 + 5.0) / 2 = 4.5.
									if (!subItem.isNull("commenta")) {
										if (subItem.getDouble("commenta") > 0) {
											mcommenta = mcommenta + subItem.getDouble("commenta");
											count++;
										}
									}
									listfinish.add(pcd);
									break;
							}
						}
						// With no scored finished project, the rating bar is hidden rather than
						// showing zero stars.
						if (count == 0) ratingBar_pro_detai_contr.setVisibility(View.GONE);
						else {
							ratingBar_pro_detai_contr.setRating((float) (mcommenta / count));
							ratingBar_pro_detai_contr.setVisibility(View.VISIBLE);
						}
						if (listdoing != null && listdoing.size() != 0) {
							for (int i = 0, len = listdoing.size(); i < len; i++) {
								list.add(listdoing.get(i));
							}
						}
						if (listfinish != null && listfinish.size() != 0) {
							for (int i = 0, len = listfinish.size(); i < len; i++) {
								list.add(listfinish.get(i));
							}
						}
						// The adapter is told to redraw only after list holds every row, ongoing
						// ones first.
						adapterpro.notifyDataSetChanged();
					} else showToastMsgShort(respMsg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		task.execute();
	}

	/**
	 * Fetches the card for subcontractorId in the background and, on success, fills every card
	 * field and records companyId for the company link.
	 */
	protected void loadCardInfo() {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(ProContraDetailActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在提交数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				try {
					Map<String, String> map = new HashMap<>();
					map.put("subcontractorId", subcontractorId);
					result = WebUtil.doPost("subcontractor/subCardProInfo/findSubCardInfoBySubId", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				System.out.println("查询经理名片" + result);
				if (result == null) {
					showToastMsgShort("请求失败，请重试");
					return;
				}
				try {
					JSONObject jo = new JSONObject(result);
					int respCode = getRespCode(jo);
					JSONObject entry = jo.getJSONObject("entry");
					String respMsg = entry.getString("respMsg");
					if (respCode == 1) {
						JSONObject subCardinfoObj = entry.getJSONObject("subCardinfo");
						tvName.setText(JsonUtils.getJsonValue(subCardinfoObj, "contractName", null));
						companyId = JsonUtils.getJsonValue(subCardinfoObj, "companyId", null);
						tv_contractorphone.setText(JsonUtils.getJsonValue(subCardinfoObj, "contractPhone", null));
						tvBtnCompany.setText(JsonUtils.getJsonValue(subCardinfoObj, "companyName", null));
						// The company link is hidden when companyName is null, so there is nothing
						// to tap without a company.
						tvBtnCompany.setVisibility(subCardinfoObj.isNull("companyName") ? View.GONE : View.VISIBLE);
						// sex "1" shows as male; every other value shows as female.
						tvSex.setText(JsonUtils.getJsonValue(subCardinfoObj, "sex", null).equals("1") ? "男" : "女");
						tvAge.setText(JsonUtils.getJsonValue(subCardinfoObj, "age", null));
						tvSubord.setText(JsonUtils.getJsonValue(subCardinfoObj, "subord", null));
						tvReceivescope.setText(JsonUtils.getJsonValue(subCardinfoObj, "receivescope", null));
						tvRegeditEare.setText(JsonUtils.getJsonValue(subCardinfoObj, "provincename", null) + JsonUtils.getJsonValue(subCardinfoObj, "cityname", null));
						tvCardInfo.setText(JsonUtils.getJsonValue(subCardinfoObj, "cardinfo", null));
						// vailStatus "02" hides the id validation text; any other value shows it.
						tvIdNumValidate.setVisibility("02".equals(JsonUtils.getJsonValue(subCardinfoObj, "vailStatus", "01")) ? View.GONE : View.VISIBLE);
					} else showToastMsgShort(respMsg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		task.execute();
	}

	/**
	 * Whole days between two millisecond timestamps, truncated. A gap of 2.5 days gives 2, any gap
	 * shorter than one day in either direction gives 1, and 0 for either argument gives -1.
	 */
	public int getIntervalDays(long fDate, long oDate) {
		System.out.println("开始时间" + fDate + "~~~结束时间" + oDate);
		int days = 1;
		long time = 0;
		if (fDate != 0 && oDate != 0) {
			time = oDate - fDate;
			System.out.println("相减后的值：" + time);
			days = (int) (time / (1000 * 60 * 60 * 24));
			if (days == 0) {
				days = 1;
			} else days = (int) (time / (1000 * 60 * 60 * 24));
		} else {
			days = -1;
		}
		return days;
	}
}
