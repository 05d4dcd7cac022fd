/*
 * Shows one pending wage record for a worker, captures the worker's handwritten signature together
 * with the bill text as a single JPEG, uploads it, and opens a confirmation screen with the image
 * URL the server returns. onCreate wires the views and installs a one-shot layout listener that
 * builds the signature pad at the frame's real size; every onResume clears the pad and reloads the
 * record using the worker id and payIds from the launching intent. Submitting goes through a
 * confirmation dialog to upDataSignBitmap, which captures the bill area on the UI thread, writes
 * it to a file (setting filepath), and posts that file. loadData fills workloadDetailId, which
 * both the upload result screen and the edit screen receive, so it must have succeeded before
 * either is opened.
 */
package com.miretor.gomeet.activity.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.activity.workcomfirm.EditComfBillActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.SDCardUtils;
import com.miretor.gomeet.utils.WebApi;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.view.PaintView;
import com.alladex.gomeet.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认工人工资
 */
public class WorkerPayBillFromPutSalActivity extends BaseActivity {

	// 项目名称
	private TextView tvProName;
	private TextView submit;
	private LinearLayout dView;
	private FrameLayout mFrameLayout;
	private PaintView mPaintView;
	private String mWorkId;
	private String signImageUrl;
	private String filepath;//签字后的图片存储地址
	private TextView tvWorkerName;
	private TextView tvDate;
	private TextView tvPayConfirm;
	private String workloadDetailId;
	private Bitmap signBitmap;
	private String payIds;
	private String mPayconfirm;
	private String mLoadType;
	
	
	// 签名板尺寸，布局完成后更新
	private int paintViewWidth = 60;
	private int paintViewHeight = 60;
	/**
	 * Pattern "0" prints whole numbers only, rounding half-even by default, so 3500.4 gives "3500"
	 * and 3500.5 gives "3500".
	 */
	private DecimalFormat dlf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_worker_pay_bill_sign_for_home);
		buildTitleBar();
		initView();
		initData();

	}
	
	private void buildTitleBar() {
		TextView title = (TextView) findViewById(R.id.center_view);
		title.setText("确认工资");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The pad is created only after the first layout pass, so on the first onResume it is
		// still null and clearing is skipped; on later resumes, such as returning from the result
		// screen, the old signature is wiped and the record is fetched again.
		if(mPaintView != null){
			mPaintView.clear();
		}
		loadData();
	}
	
	private void getIntentData(){
	};

	private void initView() {
		dlf = new DecimalFormat("0");
		mWorkId = getIntent().getStringExtra("mWorkId");
		tvProName = (TextView) findViewById(R.id.tv_worker_bill_pay_proname);
		dView = (LinearLayout) findViewById(R.id.lin_screenshot);
		submit = (TextView) findViewById(R.id.act_tv_submit);
		tvWorkerName = (TextView)findViewById(R.id.tv_worker_bill_pay_workername);
		tvDate = (TextView)findViewById(R.id.tv_worker_bill_pay_date);
		tvPayConfirm = (TextView)findViewById(R.id.tv_worker_bill_pay_payconfirm);
		
		// 处理绘制签名的视图
		mFrameLayout = (FrameLayout) findViewById(R.id.write_sign_tablet_view);

		// The frame's size is unknown until layout, so the pad is built inside this listener.
		ViewTreeObserver vto = mFrameLayout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener first makes it run once; otherwise every later layout pass
				// would add another PaintView to the frame.
				mFrameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);
				Log.i("imageview4", "width: " + mFrameLayout.getWidth());
				Log.i("imageview4", "height: " + mFrameLayout.getHeight());
				
				paintViewWidth = mFrameLayout.getWidth();
				paintViewHeight = mFrameLayout.getHeight();
				mPaintView = new PaintView(WorkerPayBillFromPutSalActivity.this, paintViewWidth,
						paintViewHeight);
				mFrameLayout.addView(mPaintView);
				mPaintView.requestFocus();
			}
		});
		System.out.println("进来了");
	}

	private void initData() {
		payIds = getIntent().getStringExtra("payIds");
	}
	
	public void myclick(View v){
		switch (v.getId()) {
		// Submit does not upload directly; it opens a confirmation dialog first.
		case R.id.act_tv_submit:
			showUpdataSignbitmap();
			break;

		case R.id.tv_cleansign:
			mPaintView.clear();
			break;
		
		}
	}
	
	//截屏部分
	private Bitmap screenshot(){
		dView.setDrawingCacheEnabled(true);
		dView.buildDrawingCache();
		Bitmap bmp = dView.getDrawingCache();
		return bmp;
	}
	    




	/**
	 * Drawing the parent view also draws its children, including the PaintView, so text and
	 * signature end up in one image; ARGB_8888 costs 4 bytes per pixel, e.g. 1080 by 800 is about
	 * 3.5 MB.
	 */
	public static Bitmap convertViewToBitmap(View view,int bitmapWidth,int bitmapHeight){  
	     Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);  
	     view.draw(new Canvas(bitmap));  
	     return bitmap;  
	} 
	
	
	/**
	 * 跳转编辑工资单界面
	 */
	public void startEditBillActivity(){
		Intent intent = new Intent(WorkerPayBillFromPutSalActivity.this, EditComfBillActivity.class);
		// workloadDetailId stays null until loadData has parsed at least one record.
		intent.putExtra("workloadDetailId", workloadDetailId);
		intent.putExtra("mWorkId", mWorkId);
		intent.putExtra("projectname", tvProName.getText().toString().trim());
		intent.putExtra("starAndEndTime", tvDate.getText().toString().trim());
		intent.putExtra("payconfirm", mPayconfirm);
		intent.putExtra("loadType", mLoadType);
		startActivity(intent);
	}
	
	/**
	 * 加载某一条工资单的数据
	 */
	public void loadData(){
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>(){
			private MyLoadingDialog mDialog;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute(); 
			}

			@Override
			protected String doInBackground(Void... params) { 
				Map<String, String> map = new HashMap<String, String>();
				map.put("workerId", mWorkId);
				map.put("payIds", payIds);

				try {

					// Returns the response body, or falls through to null on a network exception,
					// which onPostExecute reports as a network error.
					return WebUtil.doPost("payoff/subcontr/detail/payment/unConfirmSalayWorker", map);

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
				System.out.println("查询待工人确认工资单"+result);
				if (result == null) {
					 Toast.makeText(WorkerPayBillFromPutSalActivity.this, "网络异常，请检查网络",Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);

						// getInt, getJSONObject and getString throw JSONException when a key is
						// missing; respMsg is read before respCode is checked, so a response
						// without it ends in the catch block and nothing is shown.
						int respCode = jsonObj.getInt("respCode");

						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");

						String respMsg = jsonObj1.getString("respMsg");

					
						if (respCode == 1) {
							// 请求成功
							JSONArray jsonArray = jsonObj1.getJSONArray("result");

							int len = jsonArray.length(); // list的大小
							
							// Only the first record is displayed; an empty list means nothing is
							// waiting for confirmation, so the screen closes.
							if (len > 0) {
								
								JSONObject jsonItem = jsonArray.getJSONObject(0);
								workloadDetailId = JsonUtils.getJsonValue(jsonItem, "id", null);
								tvProName.setText(JsonUtils.getJsonValue(jsonItem, "projectName", null));
								tvWorkerName.setText(JsonUtils.getJsonValue(jsonItem, "workerName", null));
								String payDateStr = "";
								// payMonth is split as four year characters then two month
								// characters, so a value shaped YYYYMM becomes YYYY-MM; an empty
								// value leaves the date part blank.
								if(!"".equals(JsonUtils.getJsonValue(jsonItem, "payMonth", null))){
									payDateStr = JsonUtils.getJsonValue(jsonItem, "payMonth", null).substring(0, 4)+"-"+JsonUtils.getJsonValue(jsonItem, "payMonth", null).substring(4, 6);
								}
								tvDate.setText(payDateStr+"工资"+"    于    "+JsonUtils.getJsonValue(jsonItem, "subConfirmTimeStr", null));
								// payAmt defaults to "0" and is formatted with dlf, so "3500.4"
								// shows as 支付工资3500元.
								tvPayConfirm.setText("支付工资"+dlf.format(Double.parseDouble(JsonUtils.getJsonValue(jsonItem, "payAmt", "0")))+"元");
								
								
								
								
							}else{
								finish();
							}
							
						} else {
							Toast.makeText(
									WorkerPayBillFromPutSalActivity.this,
									respMsg,
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		task.execute();
	}

	
	/**
	 * 提交前确认签字
	 */
	private void showUpdataSignbitmap(){
		// Only the positive button starts the upload.
		showCustomAlertDialog( "该签字涉及工资十分重要，请确认无误", "确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//确认则提交
				upDataSignBitmap();
			}
		}, "重签", null);
	}
	


	/**
	 * 上传签名后的图片
	 */
	public void upDataSignBitmap(){
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerPayBillFromPutSalActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在提交数据");
				mDialog.show();
				// Captured here rather than in doInBackground because views must be drawn on the
				// UI thread.
				signBitmap = convertViewToBitmap(dView, dView.getWidth(), dView.getHeight());
				
				// Disabled until onPostExecute re-enables it, so a second tap cannot start a
				// parallel upload of the same signature.
				submit.setClickable(false);
			}

			
			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				
				// The whole lin_screenshot area, bill text and signature together, was captured
				// on the UI thread in onPreExecute at its current size. With a width or height of
				// 0, Bitmap.createBitmap throws.
				Bitmap mBitmap = signBitmap;
				// writeImage sets the filepath field that the next lines send, so it must run
				// first; it also recycles the bitmap, leaving signBitmap unusable afterwards.
				writeImage(mBitmap);
				
				Map<String, String> mapBitmap = new HashMap<String, String>();
				mapBitmap.put("signature", filepath);
				
				try {
					// The file at filepath is posted under the key "signature", with 100 passed as
					// the compression argument.
					result = WebApi.getRsltWithPostImageAllCompressByPathByQuery("payoff/subcontr/detail/payment/uploadSalarySignature", null,
							mapBitmap, 100); 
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
				// Dismissed and re-enabled before parsing so the dialog closes and the button
				// works again on every outcome.
				mDialog.dismiss();
				submit.setClickable(true);
				System.out.println("上传签名图片："+result);
				if (result == null) {
					 Toast.makeText(WorkerPayBillFromPutSalActivity.this, "网络异常，请检查网络",Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						if (respCode == 1) {
							//得到签名图片的url
							signImageUrl = JsonUtils.getJsonValue(jsonObj1, "result", null);
							Intent intent = new Intent(WorkerPayBillFromPutSalActivity.this, ShowSignPhotoConfirmForHomeActivity.class);
							intent.putExtra("signImageUrl", signImageUrl);
							intent.putExtra("workloadDetailId", workloadDetailId);
							startActivity(intent);
							
							
						} else {
							Toast.makeText(WorkerPayBillFromPutSalActivity.this, respMsg,Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		task.execute(); 
	}
	
	
	
	/**
	 * 写图片文件到SD卡
	 */
	public void writeImage(Bitmap bitmap) {
		try {
			String fileFolderPath = "";
			if (SDCardUtils.isSDCardEnable()) {
				// Each call builds a new name from the current time in milliseconds, so every
				// upload writes a separate .jpg in the autoupdate folder rather than overwriting
				// the previous one.
				fileFolderPath = SDCardUtils.getSDCardPath() + "/" + "autoupdate";
				filepath = SDCardUtils.getSDCardPath() + "/" + "autoupdate" + "/"
						+ System.currentTimeMillis() + ".jpg";
			} else {
				fileFolderPath = SDCardUtils.getRootDirectoryPath() + "/" + "autoupdate";
				filepath = SDCardUtils.getRootDirectoryPath() + "/" + "autoupdate" + "/"
						+ System.currentTimeMillis() + ".jpg";
			}
			SDCardUtils.isFolderExists(fileFolderPath);

			File file = new File(filepath);

			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			// The bitmap is released right after it is written, so it must not be drawn or reused
			// afterwards.
			bitmap.recycle();

		} catch (Exception e) {
			// Failures are only printed; filepath is set before the write begins, so the upload
			// still goes ahead with that path.
			e.printStackTrace();
		}

	}
	
	
	
	

}
