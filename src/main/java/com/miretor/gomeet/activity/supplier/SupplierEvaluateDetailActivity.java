/*
 * Shows one sub-project's evaluation details and lets the user submit a star rating for its
 * supplier. onCreate reads subProjectId from the launching Intent, then loadData posts it to the
 * detail endpoint and fills the text views and the detail rating bar from entry.result. Tapping
 * tv_submit calls commentSupplier, which posts subProjectId with the chosen rating and closes the
 * screen when the reply's code is 1. Both tasks disable the comment rating bar and make the submit
 * view unclickable while a request runs, then re-enable them when it returns.
 */
package com.miretor.gomeet.activity.supplier;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供应商评价详情
 */
public class SupplierEvaluateDetailActivity extends BaseActivity {

	/**
	 * Made unclickable while either request runs, so a second submit is not started while one is
	 * pending.
	 */
	private TextView tv_submit;//提交评价
	private TextView tv_projectname;//项目名称
	private TextView tv_signcountallday;//总签到
	private TextView tv_signcountperday;//日均签到
	private TextView tv_time;//计划日期
	private TextView tv_fatherName;//总包名称
	private TextView tv_sonSubName;//专业承包
	/**
	 * Displays the stored commentA score from the detail reply; the user's own rating is read from
	 * ratingBar_comment instead.
	 */
	private RatingBar ratingBar_detai;//详情星级
	private RatingBar ratingBar_comment;//评价星级
	
	/**
	 * Posted as the only parameter of the detail query and together with the rating on submit;
	 * null if the Intent carried no such extra.
	 */
	private String subProjectId;//子工程Id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_supplier_evaluate_detail);
		buildTitleBar();//标题初始化
		initView();//View化
		initData();//数据初始化
		
		// Must come after initView and initData: execute() calls onPreExecute on this thread right
		// away, which touches the views, and the request reads subProjectId.
		loadData();//异步任务加载数据
	}

	// 初始化标题栏
	private void buildTitleBar() {
		TextView tv = (TextView) findViewById(R.id.center_view);
		tv.setText("评价详情");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * View初始化
	 */
	private void initView(){
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_projectname = (TextView) findViewById(R.id.tv_projectname);
		tv_signcountallday = (TextView) findViewById(R.id.tv_signcountallday);
		tv_signcountperday = (TextView) findViewById(R.id.tv_signcountperday);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_fatherName = (TextView) findViewById(R.id.tv_fatherName);
		tv_sonSubName = (TextView) findViewById(R.id.tv_sonSubName);
		ratingBar_detai = (RatingBar) findViewById(R.id.ratingBar_detai);
		ratingBar_comment = (RatingBar) findViewById(R.id.ratingBar_comment);
	}
	
	/**
	 * 数据初始化
	 */
	private void initData(){
		subProjectId = getIntent().getStringExtra("subProjectId");
	}

	/**
	 * 异步加载评价详情
	 */
	public void loadData() {

		new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				// Kept disabled until onPostExecute, so the user cannot rate before the current
				// values are shown.
				ratingBar_comment.setClickable(false);
				ratingBar_comment.setEnabled(false);
				tv_submit.setClickable(false);
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("subProjectId", subProjectId);
					// Returns the raw reply text; on ClientProtocolException or IOException the
					// stack trace is printed and null is returned, which onPostExecute reports as
					// a network error.
					return WebUtil.doPost(
							"subproject/company/comment/queryCommentSupplierListDetail", map);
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
				System.out.println("我的供应商评价详情"+result);
				// Controls are re-enabled whatever the outcome, including a null reply or a parse
				// failure.
				ratingBar_comment.setClickable(true);
				ratingBar_comment.setEnabled(true);
				tv_submit.setClickable(true);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {

					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// Read before the code check, so any reply without entry ends in the
						// JSONException handler, whatever its code.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");

						if (respCode == 1) {
							
							JSONObject jsonItem = jsonObj1.getJSONObject("result");
							
							tv_projectname.setText(JsonUtils.getJsonValue(jsonItem, "projectName", null));
							// Counts fall back to "0" when absent; e.g. signcountallday 12 is
							// shown as 总签到：12人天.
							tv_signcountallday.setText("总签到："+JsonUtils.getJsonValue(jsonItem, "signcountallday", "0")+"人天");
							tv_signcountperday.setText("日均签到人数："+JsonUtils.getJsonValue(jsonItem, "signcountperday", "0")+"人");
							tv_time.setText(JsonUtils.getJsonValue(jsonItem, "startTimeStr", null)+"-"
											+JsonUtils.getJsonValue(jsonItem, "endTimeStr", null));
							// Html.fromHtml renders name(scope) followed by a tag in #ffb512; e.g.
							// fatherName A and fscope B give A(B) then the orange 直属.
							tv_fatherName.setText(Html.fromHtml(JsonUtils.getJsonValue(jsonItem, "fatherName", null)+"("
											+JsonUtils.getJsonValue(jsonItem, "fscope", null)+")"
											+"<font color=\"#ffb512\">"+"直属"+"</font>"));
							tv_sonSubName.setText(Html.fromHtml(JsonUtils.getJsonValue(jsonItem, "sonSubName", null)+"("
									+JsonUtils.getJsonValue(jsonItem, "sscope", null)+")"
									+"<font color=\"#ffb512\">"+"供应商"+"</font>"));
							
							// isNull is true both for a missing key and for a JSON null, and
							// either case resets the rating to 0; a value of 3.5 sets the rating
							// to 3.5.
							if (!jsonItem.isNull("commentA")) {
								ratingBar_detai.setRating((float)jsonItem.getDouble("commentA"));
							}else {
								ratingBar_detai.setRating(0);
							}
	
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}

		}.execute();

	}
	
	/**
	 * 评价供应商
	 */
	public void commentSupplier() {

		new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				ratingBar_comment.setClickable(false);
				ratingBar_comment.setEnabled(false);
				tv_submit.setClickable(false);
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("subProjectId", subProjectId);
					// The rating float is sent in its string form, e.g. 4.0f becomes "4.0".
					map.put("commentA", String.valueOf(ratingBar_comment.getRating()));
					return WebUtil.doPost(
							"subproject/company/comment/commentSubProjectV1", map);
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
				System.out.println("供应商评价"+result);
				ratingBar_comment.setClickable(true);
				ratingBar_comment.setEnabled(true);
				tv_submit.setClickable(true);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {

					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// The result is discarded; the call only makes a reply without entry fail
						// into the catch block before any success handling.
						jsonObj.getJSONObject("entry");

						// Only code 1 counts as success; any other code leaves the screen open
						// with no message.
						if (respCode == 1) {
							
							showToastMsgShort("评价成功");
							// Closing returns to the previous screen; when that is
							// SupplierEvaluateListActivity, its onResume reloads the list.
							finish();

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}

		}.execute();

	}

	/**
	 * 监听点击
	 */
	public void myclick(View v){
		// Dispatches on the clicked view's id; only tv_submit triggers an action.
		switch (v.getId()) {
			case R.id.tv_submit://提交评价
				
				commentSupplier();
				
				break;
				
			default:
				
				break;
		}
	}

}
