/*
 * Shows a worker's pending pay bill, collects a handwritten signature and uploads an image of the
 * whole bill. onCreate reads the worker id, worker name and optional project id from the launching
 * intent, then creates the signature pad only after its frame has been laid out. onResume clears
 * the signature and reloads the bill in an AsyncTask, which fills the text views and the fields
 * workloadDetailId, mPayconfirm, mLoadType and signDates. Those fields are later forwarded to the
 * edit screen, or to the photo confirmation screen after a successful upload. Submitting asks for
 * confirmation, renders the layout to a bitmap, writes it as a JPEG and posts that file.
 */
package com.miretor.gomeet.activity.workcomfirm;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class WorkerPayBillActivity extends BaseActivity {

	
	/** 电子签名相关控件  */
	private FrameLayout mFrameLayout;
	private PaintView mPaintView;
	private TextView tvProName,tvDate,tvSignDays,tvPayConfirm;
	private EditText tvConfirmMarker;
	private TextView tvWorkerName,tvshowenddate;
	private TextView submit;
	
	/**
	 * The "0" pattern formats the pay amount with no decimals, so for example 1234.6 is shown as
	 * "1235".
	 */
	private DecimalFormat dlf; 
	/**
	 * Set from the first result item in loadData and passed to both follow-up screens; it stays
	 * null until a load returns a non-empty list.
	 */
	private String workloadDetailId;
	private String mWorkId;
	private String mPayconfirm;
	private String mLoadType;
	private String mWorkName;
	private String signImageUrl;
	private String signDates;
	
	/**
	 * These starting values of 60 are replaced by the frame's measured size once the global layout
	 * listener runs.
	 */
	private int paintViewWidth = 60;
	private int paintViewHeight = 60;
	private LinearLayout dView;
	private Bitmap signBitmap;
	/**
	 * writeImage sets this to the JPEG it writes, and the upload then reads it as the "signature"
	 * entry, so the two calls must run in that order.
	 */
	private String filepath;
	private String projectId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_worker_pay_bill_sign);
		
		
		initView();
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		
		if(mPaintView!=null){
			
			// Clearing on every resume means returning from the edit or confirmation screen starts
			// with an empty pad; on the first resume the pad may not exist yet because it is
			// created after layout.
			mPaintView.clear();
		}
		
		// Reloading on each resume shows any changes made on the edit screen.
		loadData();
	}



	private void getIntentData() {
		
	}



	private void initView() {
		dlf = new DecimalFormat("0");
		// projectId may be absent, which makes loadData use the worker-only query.
		mWorkId = getIntent().getStringExtra("mWorkId");
		mWorkName = getIntent().getStringExtra("workername");
		projectId = getIntent().getStringExtra("projectId");
		dView = (LinearLayout) findViewById(R.id.lin_screenshot);
		
		tvProName = (TextView) findViewById(R.id.tv_worker_bill_pay_proname);
		submit = (TextView) findViewById(R.id.act_tv_submit);
		
		tvWorkerName = (TextView) findViewById(R.id.tv_worker_bill_pay_workername);
		tvshowenddate = (TextView) findViewById(R.id.tv_datesignshowend);
		
		tvWorkerName.setText(mWorkName);
		tvDate = (TextView) findViewById(R.id.tv_worker_bill_pay_date);
		tvSignDays = (TextView) findViewById(R.id.tv_worker_bill_pay_signdays);
		tvPayConfirm = (TextView) findViewById(R.id.tv_worker_bill_pay_payconfirm);
		tvConfirmMarker = (EditText) findViewById(R.id.tv_worker_bill_pay_confirmmarker);

		mFrameLayout = (FrameLayout) findViewById(R.id.write_sign_tablet_view);
		ViewTreeObserver vto = mFrameLayout.getViewTreeObserver();
		// The frame has no size yet during onCreate, so the pad is built on the first layout pass
		// using the frame's real width and height.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener first keeps this to one pass; later layout passes would
				// otherwise add another PaintView to the frame.
				mFrameLayout.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				Log.i("imageview4", "width: " + mFrameLayout.getWidth());
				Log.i("imageview4", "height: " + mFrameLayout.getHeight());
				paintViewWidth = mFrameLayout.getWidth();
				paintViewHeight = mFrameLayout.getHeight();
				mPaintView = new PaintView(WorkerPayBillActivity.this, paintViewWidth,
						paintViewHeight);

				mFrameLayout.addView(mPaintView);
				mPaintView.requestFocus();

			}
		});

		System.out.println("进来了");
		
	}
	

	public void myclick(View v){
		
		// Dispatches by view id; ids not listed here are ignored.
		switch (v.getId()) {
		case R.id.btn_return:
             finish();
			break;
		case R.id.act_tv_submit:
            showUpdataSignbitmap();
			break;
		case R.id.btntv_edit_confirm_bill:
			
			startEditBillActivity();
			break;
		case R.id.tv_cleansign:
             mPaintView.clear();
			break;
		}
	}
	
	private Bitmap screenshot(){
		// 获得要截Bitmap 的视图
		dView.setDrawingCacheEnabled(true);
		dView.buildDrawingCache();
		Bitmap bmp = dView.getDrawingCache();
		return bmp;
	}
	   /**
     * view转Bitmap
     * <p>主要是实现安卓中的view转换为bitmap</p>
     * @param view 要转换成bitmap类型图片的view
     * @return resBitmap 返回转换得到的bitmap类型对象
     */
    public static Bitmap convertViewToBitmap(View view ,int bitmapWidth ,int bitmapHeight){  
         // The ARGB_8888 bitmap takes the given size, so width and height must be positive; the
         // view draws itself onto it starting at the bitmap's origin.
         Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight ,Bitmap.Config.ARGB_8888);  
         view.draw(new Canvas(bitmap));       
         return bitmap;  
    }  
	public void startEditBillActivity(){
    	Intent intent = new Intent(this,EditComfBillActivity.class);
    	
    	intent.putExtra("workloadDetailId", workloadDetailId);
    	intent.putExtra("mWorkId", mWorkId);
    	// Project name, date range and remark are read from the displayed text, while pay, load
    	// type and sign days come from fields set by loadData, so these are null until a load with
    	// a result has finished.
    	intent.putExtra("projectname", tvProName.getText().toString().trim());
    	intent.putExtra("starAndEndTime", tvDate.getText().toString().trim());
    	intent.putExtra("signdays", signDates);
    	intent.putExtra("payconfirm", mPayconfirm);
    	intent.putExtra("confirmmark", tvConfirmMarker.getText().toString().trim());
    	intent.putExtra("loadType", mLoadType);
    	intent.putExtra("workername", mWorkName);
    	
    	startActivity(intent);
    }
	
	public void loadData(){
		new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				
			}

			@Override
			protected String doInBackground(Void... params) {
				String mString = null;
				Map<String, String> map = new HashMap<String, String>();
				map.put("workerId", mWorkId);
				try {
					// A null or empty projectId selects the worker-only endpoint; otherwise
					// projectId is added to the same map and the project endpoint is called.
					if(projectId!=null&&!"".equals(projectId)){
						map.put("projectId", projectId);
						mString = WebUtil.doPost("workload/queryUnWorkloadBWorkerIdAndProjectIdV1", map);
					}else{
						mString = WebUtil.doPost("workload/queryUnWorkloadBWorkerIdV1", map);
					}
					
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return mString;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("查询待工人确认工资单" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// The entry object and its respMsg are read before branching, so if either
						// is missing a JSONException is thrown and caught below, and no view is
						// updated.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						if (respCode == 1) {
							JSONArray jsonArray = jsonObj1.getJSONArray("result");
							int len = jsonArray.length();
							// Only the first item is used; an empty list leaves the previous
							// values on screen.
							if(len > 0){
								JSONObject jsonItem = jsonArray.getJSONObject(0);
								// A missing payconfirm falls back to "0", which formats as "0".
								mPayconfirm = dlf.format(Double.parseDouble(JsonUtils.getJsonValue(jsonItem, "payconfirm", "0")));
								mLoadType = JsonUtils.getJsonValue(jsonItem,"loadType", null);
								workloadDetailId = JsonUtils.getJsonValue(jsonItem,"workloadDetailId", null);
								tvProName.setText(JsonUtils.getJsonValue(jsonItem,"projectname", null));
								tvDate.setText(JsonUtils.getJsonValue(jsonItem,"startTimeStr", null)+"至"+JsonUtils.getJsonValue(jsonItem,"endTimeStr", null));
								tvshowenddate.setText("以上工资信息属实，截止"+JsonUtils.getJsonValue(jsonItem,"endTimeStr", null)+"已无其他未确认工作");
								tvSignDays.setText("考勤时间"+JsonUtils.getJsonValue(jsonItem,"signdays", "0")+"天");
								signDates = JsonUtils.getJsonValue(jsonItem,"signdays", "0");
								tvPayConfirm.setText("应得工资"+dlf.format(Double.parseDouble(JsonUtils.getJsonValue(jsonItem,"payconfirm", "0")))+"元");
								tvConfirmMarker.setText(JsonUtils.getJsonValue(jsonItem,"confirmmark", null));
							}
						} else if (respCode == 102002) {
							finish();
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
	
	private void showUpdataSignbitmap(){
		// Only the confirm button starts the upload; "重签" is given no listener.
		showCustomAlertDialog("该签字涉及工资十分重要，请确认无误", "确认",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						upDataSignBitmap();
					}
				}, "重签", null);
	}
	
	public void upDataSignBitmap(){
			new AsyncTask<Void, Void, String>() {

				private MyLoadingDialog mDialog;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					mDialog = new MyLoadingDialog(WorkerPayBillActivity.this);
					mDialog.setTitle("请稍等");
					mDialog.setMessage("正在提交数据");
					mDialog.show();
					// Submit is disabled while the upload runs and enabled again in onPostExecute,
					// so a second submission cannot start in the meantime.
					submit.setClickable(false);
				}

				@Override
				protected String doInBackground(Void... params) {
					
					
					String rslt = null;
				
					//把布局转化成bitmap类型
					Bitmap bmp = convertViewToBitmap(dView,dView.getWidth(),dView.getHeight()) ;
					//把bitmap保存为本地jpg文件，再按文件路径上传
					writeImage(bmp);
					Map<String, String> mapBitmap = new HashMap<String,String>();
					mapBitmap.put("signature", filepath);
					try {
							// Uploads the file at filepath under the key "signature" and returns
							// the raw response text, or null if an exception was caught.
							rslt = WebApi.getRsltWithPostImageAllCompressByPathByQuery("workload/uploadSignature", null, mapBitmap, 100);
					} catch (ClientProtocolException e) {
							e.printStackTrace();
					} catch (IOException e) {
							e.printStackTrace();
					}
					return rslt;
				}
				@Override
				protected void onPostExecute(String result) {
					
					super.onPostExecute(result);
					mDialog.dismiss();
					submit.setClickable(true);
					System.out.println("上传签名图片："+result);
					if(result == null){
						showToastMsgShort("网络异常，请检查网络");
					}else{
						try {
							JSONObject jsonObj = new JSONObject(result);
							int respCode = getRespCode(jsonObj);
							JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
							String respMsg = jsonObj1.getString("respMsg");
							if (respCode == 1) {
								// On success, entry.result holds the uploaded image URL, which is
								// forwarded with workloadDetailId.
								signImageUrl = JsonUtils.getJsonValue(jsonObj1, "result", null);
								Intent mIntent = new Intent(WorkerPayBillActivity.this, ShowSignPhotoConfirmActivity.class);
								mIntent.putExtra("signImageUrl", signImageUrl);
								mIntent.putExtra("workloadDetailId", workloadDetailId);
								startActivity(mIntent);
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
	
	

	
	
	 public void writeImage(Bitmap bit) {
	        try {
	        	String path = null;
	            
	            // Naming the file by the current time in milliseconds gives each submission a new
	            // file instead of overwriting the last one.
	            String filename = System.currentTimeMillis() + ".jpg";
	            String name = "autoupdate";
	            // The "autoupdate" folder is placed under the SD card path when the card is
	            // available, otherwise under the root directory path.
	            if (SDCardUtils.isSDCardEnable()) {
	                path = SDCardUtils.getSDCardPath() + "/" + name;
	                filepath = SDCardUtils.getSDCardPath() + "/" + name + "/" + filename;
	            } else {
	                path = SDCardUtils.getRootDirectoryPath() + "/" + name;
	                filepath = SDCardUtils.getRootDirectoryPath() + "/" + name + "/" + filename;
	            }
	            SDCardUtils.isFolderExists(path);
	            File file = new File(filepath);
	            BufferedOutputStream bos;
	            bos = new BufferedOutputStream(new FileOutputStream(file));
	            bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);
	            bos.flush();
	            bos.close();
	            // Recycling frees the bitmap's pixels, so it cannot be drawn again; this is
	            // reached only after a successful write.
	            bit.recycle();
	        } catch (Exception e) {
	            // Every exception is caught here, so the caller still goes on to upload whatever
	            // filepath holds.
	            e.printStackTrace();
	        }
	    }

}
