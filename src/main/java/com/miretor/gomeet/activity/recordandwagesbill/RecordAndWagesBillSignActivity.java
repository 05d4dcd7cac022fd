/*
 * Shows one worker's combined attendance and wage statement for a project, and lets the worker
 * sign it by hand on a drawing pad. onCreate reads the worker, project and project name from the
 * launching intent. Each onResume clears the pad and queries the server. The reply fills the text
 * views and collects the workload-detail ids and pay-detail maps that will be confirmed. On
 * submit, after a confirmation dialog, the screenshot container is rendered to a JPEG file in the
 * background. That file path, plus a JSON of the worker id and collected ids, is handed to
 * ShowRecAndWagesSignPhotoActivity, which later closes this screen through the static instance.
 */
package com.miretor.gomeet.activity.recordandwagesbill;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.ImageUtils;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.SDCardUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.view.PaintView;
import com.alladex.gomeet.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordAndWagesBillSignActivity extends BaseActivity {

	// 用于销毁本页面
	public static RecordAndWagesBillSignActivity instance = null;
	
	private TextView tv_projectname;// 项目的名称
	private TextView tv_workername;// 工人的名称
	private TextView tv_recordtime;// 考勤时间
	private TextView tv_recordmoney;// 应得考勤金额
	private TextView tv_signdays;// 考勤天数
	private TextView tv_wagestime;// 已得工资时间
	private TextView tv_wagesmoney;// 已得工资金额
	private TextView tvshowenddate;// 显示需要标注的时间
	private EditText et_remark;// 备注信息
	private TextView tv_submit;
	
	/**
	 * Whole signed area, statement text and pad included; saveBitmapDoNext renders it at its
	 * current laid-out width and height.
	 */
	private LinearLayout dView;
	private LinearLayout lin_recorddetail;// 考勤开始截止
	private LinearLayout lin_wagesdetail;// 工资开始截止
	private LinearLayout lin_remarkdetail;// 备注信息
	private TextView tv_rdivider;// 分割线
	
	private String mWorkId;
	private String mProjectId;
	private String projectName;// 项目名的名称
	/**
	 * Both id lists are cleared and refilled only by a successful loadData, and are sent unchanged
	 * in jsonParams on submit.
	 */
	private List<String> workloadDetailIds;// 用于上传工作量单据的id
	/**
	 * Each map holds exactly the keys payType, payDetailId and payId from one payDetailList item.
	 */
	private List<Map<String, String>> payDetailIds;// 用于上传工资单据的id
	
	private FrameLayout mFrameLayout;
	private PaintView mPaintView;
	/**
	 * Placeholder sizes; the global layout callback overwrites both with the frame's measured size
	 * before the pad is built.
	 */
	private int paintViewWidth = 60;
	private int paintViewHeight = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_worker_pay_bill_sign_recordandwagesall);
		instance = this;
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On first start the pad may not exist yet, because it is created only in the layout
		// callback; later resumes wipe any earlier signature.
		if (mPaintView != null) {
			mPaintView.clear();
		}
		// Runs on every resume, so coming back from the detail or photo screen re-queries the
		// server and rebuilds the id lists.
		loadData();
	}

	private void initView() {
		dView = (LinearLayout) findViewById(R.id.lin_screenshot);
		lin_recorddetail = (LinearLayout) findViewById(R.id.lin_recorddetail);
		lin_wagesdetail = (LinearLayout) findViewById(R.id.lin_wagesdetail);
		lin_remarkdetail = (LinearLayout) findViewById(R.id.lin_remarkdetail);
		tv_rdivider = (TextView) findViewById(R.id.tv_rdivider);
		mFrameLayout = (FrameLayout) findViewById(R.id.write_sign_tablet_view);
		tv_projectname = (TextView) findViewById(R.id.tv_projectname);
		tv_workername = (TextView) findViewById(R.id.tv_workername);
		tv_recordtime = (TextView) findViewById(R.id.tv_recordtime);
		tv_recordmoney = (TextView) findViewById(R.id.tv_recordmoney);
		tv_signdays = (TextView) findViewById(R.id.tv_signdays);
		tv_wagestime = (TextView) findViewById(R.id.tv_wagestime);
		tv_wagesmoney = (TextView) findViewById(R.id.tv_wagesmoney);
		tvshowenddate = (TextView) findViewById(R.id.tv_datesignshowend);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		et_remark = (EditText) findViewById(R.id.et_remark);

		// The pad is built only after layout, because before that the frame reports a width and
		// height of 0.
		ViewTreeObserver vto = mFrameLayout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed first so the pad is added only once; adding it causes another layout
				// pass that would otherwise add a second pad.
				mFrameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				Log.i("imageview4", "width: " + mFrameLayout.getWidth());
				Log.i("imageview4", "height: " + mFrameLayout.getHeight());
				// 按容器尺寸创建签字画板
				paintViewWidth = mFrameLayout.getWidth();
				paintViewHeight = mFrameLayout.getHeight();
				mPaintView = new PaintView(RecordAndWagesBillSignActivity.this, paintViewWidth, paintViewHeight);
				mFrameLayout.addView(mPaintView);
				mPaintView.requestFocus();
			}
		});
	}

	private void initData() {
		payDetailIds = new ArrayList<Map<String, String>>();
		workloadDetailIds = new ArrayList<String>();
		Intent intent = getIntent();
		mWorkId = intent.getStringExtra("workerId");
		mProjectId = intent.getStringExtra("projectId");
		projectName = intent.getStringExtra("projectName");
	}

	/**
	 * 查询待工人确认合并工资单数据
	 */
	public void loadData() {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Submit stays disabled until the query returns, so a signature cannot be sent
				// with stale or empty id lists; it is re-enabled whatever the outcome.
				tv_submit.setClickable(false);
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("workerId", mWorkId);
				map.put("projectId", mProjectId);
				String result = null;
				try {
					// Any protocol or IO failure leaves result null, which onPostExecute reports
					// as a network error.
					result = WebUtil.doPost("workload/combinedSignature/queryWorkerCombinedSignatureV2", map);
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
				tv_submit.setClickable(true);
				System.out.println("查询待工人确认合并工资单" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// entry and respMsg are read before the code is checked, so a reply
						// missing either throws JSONException and leaves the views as they were.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						if (respCode == 1) {
							// Cleared only on success, so a failed reload keeps the ids from the
							// last good reply.
							payDetailIds.clear();
							workloadDetailIds.clear();
							JSONObject jsonobj = jsonObj1.getJSONObject("result");
							tv_projectname.setText(JsonUtils.getJsonValue(jsonobj, "projectName", null));
							tv_workername.setText(JsonUtils.getJsonValue(jsonobj, "name", null));
							tv_recordtime.setText(JsonUtils.getJsonValue(jsonobj, "workloadEarliestTime", null) + "至" + JsonUtils.getJsonValue(jsonobj, "workloadLatestTime", null));
							tv_signdays.setText("考勤时间" + JsonUtils.getJsonValue(jsonobj, "attDays", "0") + "天");
							tv_recordmoney.setText(Html.fromHtml("<font color=\"#ffb512\">应得工资</font>" + JsonUtils.getJsonValue(jsonobj, "workloadTotalMoney", "0") + "元"));
							tv_wagestime.setText(JsonUtils.getJsonValue(jsonobj, "payEarliestTime", null) + "至" + JsonUtils.getJsonValue(jsonobj, "payLatestTime", null));
							tv_wagesmoney.setText(JsonUtils.getJsonValue(jsonobj, "payTotalMoney", "0") + "元");

							JSONArray workloadDetailList = jsonobj.getJSONArray("workloadDetailList");
							JSONArray payDetailList = jsonobj.getJSONArray("payDetailList");

							// Remarks are joined with no separator: items with remarks "A" and "B"
							// put "AB" into et_remark.
							if (workloadDetailList.length() > 0) {// 拼接备注并收集工作量单据的id
								String remark = "";
								int len = workloadDetailList.length();
								for (int i = 0; i < len; i++) {
									JSONObject item = workloadDetailList.getJSONObject(i);
									remark += JsonUtils.getJsonValue(item, "remark", null);
									workloadDetailIds.add(JsonUtils.getJsonValue(item, "workloadDetailId", null));
								}
								et_remark.setText(remark);
							} else {
								// With no workload items, the attendance range, the remark box and
								// the divider are hidden.
								lin_recorddetail.setVisibility(View.GONE);
								lin_remarkdetail.setVisibility(View.GONE);
								tv_rdivider.setVisibility(View.GONE);
							}

							if (payDetailList.length() > 0) {// 收集工资单据的id
								int len = payDetailList.length();
								for (int i = 0; i < len; i++) {
									JSONObject item = payDetailList.getJSONObject(i);
									Map<String, String> map = new HashMap<String, String>();
									map.put("payType", JsonUtils.getJsonValue(item, "payType", null));
									map.put("payDetailId", JsonUtils.getJsonValue(item, "payDetailId", null));
									map.put("payId", JsonUtils.getJsonValue(item, "payId", null));
									payDetailIds.add(map);
								}
							} else {
								// The divider is hidden when either list is empty, so it shows
								// only when both sections are visible.
								lin_wagesdetail.setVisibility(View.GONE);
								tv_rdivider.setVisibility(View.GONE);
							}

							// Picks the statement: both lists non-empty gives the full sentence
							// ending with receipt of the wage, workload only gives the
							// no-unconfirmed-work sentence, and pay only gives "我已收到此工资". With
							// both empty, tvshowenddate keeps its earlier text.
							if (workloadDetailList.length() > 0 && payDetailList.length() > 0) {
								tvshowenddate.setText("以上工资信息属实，截止" + JsonUtils.getJsonValue(jsonobj, "workloadLatestTime", null) + "已无其他未确认工作,并确认已收到此工资");
							} else {
								// Inside this branch at most one list is non-empty, so at most one
								// of the two texts is set.
								if (workloadDetailList.length() > 0) {
									tvshowenddate.setText("以上工资信息属实，截止" + JsonUtils.getJsonValue(jsonobj, "workloadLatestTime", null) + "已无其他未确认工作");
								}
								if (payDetailList.length() > 0) {
									tvshowenddate.setText("我已收到此工资");
								}
							}

						} else {
							showToastMsgShort(respMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		task.execute();
	}

	// 将view生成图片保存到本地
	public void saveBitmapDoNext() {
		// The view is drawn into a bitmap and written to disk off the main thread; submit stays
		// disabled until the path comes back.
		final AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				tv_submit.setClickable(false);
			}

			@Override
			protected String doInBackground(Void... params) {
				// 1、根据view生成图片
				Bitmap bmp = ImageUtils.convertViewToBitmap(dView, dView.getWidth(), dView.getHeight());
				// 2.存到sd卡中去
				String bitmapFilePath = writeImage(bmp);
				return bitmapFilePath;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				tv_submit.setClickable(true);
				// Gson turns this into an object with workerId as a string, payDetailIds as an
				// array of objects with payType, payDetailId and payId, and workloadDetailIds as
				// an array of strings.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("workerId", mWorkId);
				map.put("payDetailIds", payDetailIds);
				map.put("workloadDetailIds", workloadDetailIds);
				Intent intent = new Intent(RecordAndWagesBillSignActivity.this, ShowRecAndWagesSignPhotoActivity.class);
				intent.putExtra("signature", result);
				intent.putExtra("jsonParams", new Gson().toJson(map));
				startActivity(intent);
			}
		};
		task.execute();
	}

	// 将生成的图片保存到sd卡中去
	public String writeImage(Bitmap bitmap) {
		BufferedOutputStream bos = null;
		File file = null;
		String filepath = SDCardUtils.getNewFilePath("jgImage", "sign", "jpg");
		try {
			file = new File(filepath);
			bos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			bitmap.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filepath;
	}

	private void showUpdataSignbitmap() {
		// Only the confirm button has a listener, so only it goes on to saveBitmapDoNext; the
		// re-sign button gets null and leaves the pad untouched.
		showCustomAlertDialog("该签字涉及工资十分重要，请确认无误", "确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				saveBitmapDoNext();
			}
		}, "重签", null);
	}
	
	/**
	 * 点击事件监听
	 * 
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:// 提交
			showUpdataSignbitmap();
			break;
		case R.id.btn_return:// 返回
			finish();
			break;
		// The detail screen receives the same three extras this screen was started with.
		case R.id.btn_action:// 查看工资详情
			Intent intent = new Intent(RecordAndWagesBillSignActivity.this, RecordAndWagesBillDetailActivity.class);
			intent.putExtra("workerId", mWorkId);
			intent.putExtra("projectId", mProjectId);
			intent.putExtra("projectName", projectName);
			startActivity(intent);
			break;
		// The null check covers a tap before the first layout pass has created the pad.
		case R.id.tv_cleansign:{// 清除签字
			if (mPaintView != null) {
				mPaintView.clear();
			}
		}
		}
	}

}
