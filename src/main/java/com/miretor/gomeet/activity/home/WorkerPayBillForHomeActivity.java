/*
 * Shows one unconfirmed wage bill for a worker, collects the worker's handwritten signature and a
 * photo, and uploads them to confirm the payment. onCreate reads the launch extras, binds the
 * views and starts one of two loaders: loadDataSingle when launched from the worker list with a
 * known payDetailId, and loadData otherwise. Both loaders fill payId, payType and payDetailId,
 * which the upload later sends back. Submitting snapshots the bill area, signature included, into
 * a JPEG and then opens the camera with request code 2, while the bottom popup takes or picks a
 * bank voucher image under request codes 1 and 0. onActivityResult maps each returned request code
 * to upDataPayBillBankImageNet with the matching flag.
 */
package com.miretor.gomeet.activity.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.miretor.gomeet.activity.imageloaderpicker.ImagePickerActivity;
import com.miretor.gomeet.activity.workcomfirm.EditComfBillActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.SDCardUtils;
import com.miretor.gomeet.utils.WebApi;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.BottomPopupOption;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.view.PaintView;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkerPayBillForHomeActivity extends BaseActivity{
	/**
	 * Click handler for the return, popup, submit and clear-signature views; submitting goes
	 * through a confirmation dialog first rather than uploading directly.
	 */
	public void myclick(View v){
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_action:// 弹出底部选项
			bottomPopupOption.showPopupWindow();
			break;
			
		case R.id.act_tv_submit:// 提交
			showUpdataSignbitmap();
			break;
			
		case R.id.tv_cleansign:// 清除签名
			mPaintView.clear();
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Sets the fixed title text and hides the right-hand title view.
	 */
	private void buildTitleBar() {
		TextView tvCenter = (TextView) findViewById(R.id.center_view);
		tvCenter.setText("确认工资");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}
	/** 新增签名照片返回辨识 **/
	public static final int SIGN_CODE_FLAG = 18; 
	/** 银行卡凭证照片返回辨识 **/
	public static final int BANK_CODE_FLAG = 17; 
	private BottomPopupOption bottomPopupOption;	// 底部弹出选项
	/**
	 * The two popup items start different flows: position 0 opens the camera with request code 1,
	 * and position 1 opens the image picker limited to one image with request code 0; both end in
	 * a bank-voucher upload in onActivityResult.
	 */
	private void initBottomPopupOption(){
		bottomPopupOption = new BottomPopupOption(this);
		bottomPopupOption.setItemText("拍照","相册选取");
		bottomPopupOption.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
			
			@Override
			public void onItemClick(int position) {
				bottomPopupOption.dismiss();
				switch (position) {
				case 0:// 拍照
					takePhotoStorySDCard(1,"bank");
					break;
					
				case 1:// 本地选取
					Intent intent = new Intent(WorkerPayBillForHomeActivity.this,ImagePickerActivity.class);
					intent.putExtra("imagecount", 1);
					startActivityForResult(intent, 0);
					break;
				}
				
			}
		});
		
	}
	
	/** 拍照图片的SDCard缓存路径 **/
	private String tackPhotoUrl;
	/**
	 * The path is kept in tackPhotoUrl because the camera writes to the supplied output location,
	 * and onActivityResult reads the photo from that field rather than from the returned intent.
	 * The requestCode (1 for a bank voucher, 2 after signing) is what later selects the upload
	 * flag; strFileName only feeds the generated file name.
	 */
	public void takePhotoStorySDCard(int requestCode,String strFileName){
		tackPhotoUrl = SDCardUtils.getNewFilePath("JGImageCache", strFileName, "jpg");
		File photoFile = new File(tackPhotoUrl);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if(android.os.Build.VERSION.SDK_INT>=24){
			Uri contentUri = FileProvider.getUriForFile(this, "com.alladex.gomeet.fileProvider", photoFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
		}else{
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		}
		startActivityForResult(intent, requestCode);
	}
	
	
	
	private FrameLayout mFrameLayout;
	private PaintView mPaintView;
	/**
	 * Placeholder sizes; the layout listener in initView replaces both with the measured size of
	 * the signature container.
	 */
	private int paintViewWidth = 60;
	private int paintViewHeight = 60;
	/**
	 * Formats amounts with the pattern "0", so no decimals are shown; for example 2500.6 is shown
	 * as 2501.
	 */
	private DecimalFormat dlf;
	private LinearLayout dView;
	private String workerId;
	private String payId;
	
	private TextView tvProName,tvWorkerName,tvDate,tvPayConfirm,submit,tv_action,tv_cleansign;
	private String mPayconfirm;
	private String  mLoadType;
	
	private String payIds;
	private String payType;
	private String projectId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_worker_pay_bill_sign_for_home);
		getIntentData();
		initView();
		initBottomPopupOption();
		// The pad is created only after the first layout pass, so it can still be null here.
		if(mPaintView!=null){
			mPaintView.clear();
		}
		// Bills opened from the worker list arrive with a payDetailId and are fetched singly; any
		// other caller fetches the worker's first pending bill.
		if(intent_code==CodeContants.INTENT_WAGES_PUT_WORKERSLIST){
			loadDataSingle();
		}else{
			loadData();
		}
		
	}
	private String payDetailId;
	private int intent_code;

	//判断该 activity 从哪个activity 跳转过来
	private void getIntentData(){
		Intent intent = getIntent();
		// Falls back to -1 when the extra is absent, which sends onCreate down the loadData path.
		intent_code = intent.getIntExtra("from_where_activity", -1);
		if(intent_code==CodeContants.INTENT_WAGES_PUT_WORKERSLIST){
			payDetailId = intent.getStringExtra("payDetailId");
			payId = intent.getStringExtra("payId");
			workerId = intent.getStringExtra("workerId");
		}
	}
	
	/**
	 * Reads the remaining extras and binds the views; payIds falls back to "" so the request map
	 * never carries null for it.
	 */
	private void initView() {
		dlf = new DecimalFormat("0");
		payIds = getIntent().getStringExtra("payIds");
		if(payIds==null){
			payIds = "";
		}
		// In the 1020 case getIntentData has already read the worker under "workerId".
		if(intent_code!=CodeContants.INTENT_WAGES_PUT_WORKERSLIST){
			workerId = getIntent().getStringExtra("mWorkId");
		}
		projectId = getIntent().getStringExtra("projectId");
		tvProName = (TextView) findViewById(R.id.tv_worker_bill_pay_proname);
        submit = (TextView) findViewById(R.id.act_tv_submit);
        tv_action = (TextView) findViewById(R.id.btn_action);
        tv_cleansign = (TextView) findViewById(R.id.tv_cleansign);
        dView = (LinearLayout) findViewById(R.id.lin_screenshot);
        tvWorkerName = (TextView) findViewById(R.id.tv_worker_bill_pay_workername);
        tvDate = (TextView) findViewById(R.id.tv_worker_bill_pay_date);
        tvPayConfirm = (TextView) findViewById(R.id.tv_worker_bill_pay_payconfirm);
        mFrameLayout = (FrameLayout) findViewById(R.id.write_sign_tablet_view);
        // 布局完成后按容器大小创建签名板
        ViewTreeObserver vto = mFrameLayout.getViewTreeObserver();
		// The container has no size until it is measured, so the PaintView is built inside a
		// one-shot global layout listener. Removing the listener first keeps later layout passes
		// from adding another pad on top of the first.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mFrameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				Log.i("imageview4", "width: "+ mFrameLayout.getWidth());
				Log.i("imageview4", "height: "+ mFrameLayout.getHeight());
				paintViewWidth = mFrameLayout.getWidth();
				paintViewHeight = mFrameLayout.getHeight();
				mPaintView = new PaintView(WorkerPayBillForHomeActivity.this,paintViewWidth,paintViewHeight);
				mFrameLayout.addView(mPaintView);
				mPaintView.requestFocus();
			}
		});
	}

	private Bitmap screenshot() {
		dView.setDrawingCacheEnabled(true);
		dView.buildDrawingCache();
		Bitmap bmp = dView.getDrawingCache();
		return bmp;
	}
	
	/** 将View绘制为Bitmap **/
	public static Bitmap convertViewToBitmap(View view, int bitmapWidth, int bitmapHeight){  
		   // Needs a positive width and height, because Bitmap.createBitmap rejects zero sizes, so
		   // the view must already be laid out. Drawing the view directly captures its current
		   // contents, including the signature pad child.
		   Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);  
		   view.draw(new Canvas(bitmap));
		   return bitmap;   
	}  
	

	/**
	 * Passes the bill's payId as workloadDetailId, together with the project and date texts
	 * currently shown.
	 */
	public void startEditBillActivity() {
		Intent intent = new Intent(WorkerPayBillForHomeActivity.this,EditComfBillActivity.class);
		intent.putExtra("workloadDetailId", payId);
		intent.putExtra("mWorkId", workerId);
		intent.putExtra("projectname", tvProName.getText().toString().trim());
		intent.putExtra("starAndEndTime", tvDate.getText().toString().trim());
		intent.putExtra("payconfirm", mPayconfirm);
		intent.putExtra("loadType", mLoadType);
		startActivity(intent);
	}

	/**
	 * Posts workerId and payIds, and adds projectId and switches to the project-specific endpoint
	 * only when projectId is non-empty. While the request runs, the submit, popup and clear views
	 * are unclickable, so nothing can be sent for a bill that is not loaded yet.
	 */
	public void loadData(){
		AsyncTask<Void, Void, String> myAsyncTask = new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				submit.setClickable(false);
				tv_action.setClickable(false);
				tv_cleansign.setClickable(false);
			}
			
			@Override
			protected String doInBackground(Void... arg0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("workerId", workerId);
				map.put("payIds", payIds);
				try {
					String result;
					if(projectId!=null&&!"".equals(projectId)){
						map.put("projectId", projectId);
						result = WebUtil.doPost("payoff/subcontr/detail/payment/unConfirmSalayWorkerAndProjectIdV2", map);
					}else{
						result = WebUtil.doPost("payoff/subcontr/detail/payment/unConfirmSalayWorkerUnStatisticsV2", map);
					}
					return result;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reached only after a network exception; onPostExecute treats null as a network
				// error.
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				submit.setClickable(true);
				tv_action.setClickable(true);
				tv_cleansign.setClickable(true);
				System.out.println("查询待工人多笔工资单"+result);
				if(result == null ){
					showToastMsgShort("网络异常，请检查网络");
				}else{
					JSONObject  jsonObj;
					try {
						jsonObj = new JSONObject(result);
						// respMsg is read before respCode is checked, so a reply without entry or
						// respMsg throws JSONException here; the exception is only printed and the
						// shown fields stay unchanged.
						int respCode = getRespCode(jsonObj);
						JSONObject  jsonObj1 = jsonObj.getJSONObject("entry");
						
						String respMsg = jsonObj1
								.getString("respMsg");
						if (respCode == 1) {
							JSONArray jsonArray = jsonObj1.getJSONArray("result");
							int len = jsonArray.length();
							// Only the first entry of result is shown and confirmed; an empty
							// array means nothing is left to sign, so the screen closes.
							if(len>0){
								JSONObject jsonItem = jsonArray.getJSONObject(0);
								payId=JsonUtils.getJsonValue(jsonItem, "payId", null);
								payType=JsonUtils.getJsonValue(jsonItem, "payType", null);
								payDetailId = JsonUtils.getJsonValue(jsonItem, "payDetailId", null);
								tvProName.setText(JsonUtils.getJsonValue(jsonItem, "projectName", null));
								tvWorkerName.setText(JsonUtils.getJsonValue(jsonItem, "workerName", null));
								tvDate.setText(JsonUtils.getJsonValue(jsonItem, "createTimeStr", null)+"工资于"+JsonUtils.getJsonValue(jsonItem, "subConfirmTimeStr", null));
								// A missing payAmt defaults to "0", which is shown as 0 元.
								tvPayConfirm.setText("支付工资："+dlf.format(Double.parseDouble(JsonUtils.getJsonValue(jsonItem, "payAmt", "0")))+"元");
							}else{
								showToastMsgShort("暂无工人发放工资单");
								finish();
							}
						}else{
							showToastMsgShort(respMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		myAsyncTask.execute();
	}
	
	/** 单笔工资账单确认工资调用接口 **/
	public void loadDataSingle(){
		// Posts only payDetailId. Unlike in loadData, the reply's result is a single object, and
		// the date and amount come from createTime, receiptCreateTime and money instead.
		AsyncTask<Void, Void, String> myAsyncTask = new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				submit.setClickable(false);
				tv_action.setClickable(false);
				tv_cleansign.setClickable(false);
			}
			
			@Override
			protected String doInBackground(Void... arg0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("payDetailId", payDetailId);
				try {
					String result;
					result = WebUtil.doPost("payoff/subcontr/queryWorkerUnComfirmSalaryByPayDetailId", map);
					return result;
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
				submit.setClickable(true);
				tv_action.setClickable(true);
				tv_cleansign.setClickable(true);
				System.out.println("查询待工人单笔确认工资单"+result);
				if(result == null ){
					showToastMsgShort("网络异常，请检查网络");
				}else{
					JSONObject  jsonObj;
					try {
						jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject  jsonObj1 = jsonObj.getJSONObject("entry");
						
						String respMsg = jsonObj1
								.getString("respMsg");
						if (respCode == 1) {
							JSONObject  jsonItem = jsonObj1.getJSONObject("result");
							payId=JsonUtils.getJsonValue(jsonItem, "payId", null);
							payType=JsonUtils.getJsonValue(jsonItem, "payType", null);
							payDetailId = JsonUtils.getJsonValue(jsonItem, "payDetailId", null);
							tvProName.setText(JsonUtils.getJsonValue(jsonItem, "projectName", null));
							tvWorkerName.setText(JsonUtils.getJsonValue(jsonItem, "workerName", null));
							tvDate.setText(JsonUtils.getJsonValue(jsonItem, "createTime", null)+"工资于"+JsonUtils.getJsonValue(jsonItem, "receiptCreateTime", null));
							tvPayConfirm.setText("支付工资："+dlf.format(Double.parseDouble(JsonUtils.getJsonValue(jsonItem, "money", "0")))+"元");
						}else{
							showToastMsgShort(respMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		myAsyncTask.execute();
	}
	
	
	/** 提交签名图片前确认 **/
	private void showUpdataSignbitmap() {
		// Only the confirm button continues to the upload flow; the other button passes a null
		// listener and just closes the dialog so the user can sign again.
		showCustomAlertDialog("该签字涉及工资十分重要，请确认无误", "确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				upDataSignBitmap();
				
			}

		}, "重签", null);
	}

	/**
	 * First step of the signature flow: snapshot the bill layout, write it to a JPEG, then open
	 * the camera with request code 2, so the face photo is taken before anything is uploaded.
	 */
	public void upDataSignBitmap() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerPayBillForHomeActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在提交数据");
                mDialog.show();
				// The snapshot is drawn here on the UI thread, where views must be drawn, and only
				// the file write runs in doInBackground. The bitmap is held in the task's own
				// signBitmap field between the two phases.
				signBitmap = convertViewToBitmap(dView, dView.getWidth(), dView.getHeight());
				submit.setClickable(false);
				tv_action.setClickable(false);
				tv_cleansign.setClickable(false);
			}

			@Override
			protected String doInBackground(Void... params) {
				String filepath =  writeImage(signBitmap);
				return filepath;
			}
			private Bitmap signBitmap;

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				submit.setClickable(true);
				tv_action.setClickable(true);
				tv_cleansign.setClickable(true);
				System.out.println("签名图片地址："+result);
				// A null path stops the flow before the camera opens.
				if (result == null) {
					showToastMsgShort("签字图片缓存异常");
				} else {
					//转到拍照界面
					takePhotoStorySDCard(2,"sign");
				}
				
			}
			
		}.execute();
	}
	
	/** 写出签名图片 **/
	private String signFilepath;
	/**
	 * Writes the bitmap as a JPEG at quality 100 to a new cache path and stores that path in
	 * signFilepath for the later upload. It then recycles the bitmap, so the caller must not use
	 * it afterwards; exceptions are printed, not rethrown.
	 */
	public String writeImage(Bitmap bitmap) {
		signFilepath = null;
		signFilepath = SDCardUtils.getNewFilePath("JGImageCache","sign","jpg");
		try {

		File file = new File(signFilepath);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		bos.flush();
		bos.close();
		bitmap.recycle();
	} catch (Exception e) {
			e.printStackTrace();
		}
		return signFilepath;
	}
	
	/** 上传工资凭证图片 **/
	private void upDataPayBillBankImageNet(final int flag,final String signImageURL,final String photoImageURL){

		// Uploads a confirmation for the current bill. The JSON part carries payId, payType and
		// single-element lists of payDetailId and workerId, and the image map carries the files
		// keyed by role. The flag chooses between the signature case (sign and face images) and
		// the bank-voucher case (certificate image only, so signImageURL is not sent).
		AsyncTask<Void, Void, String> myAsyncTask = new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerPayBillForHomeActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("提交数据");
                mDialog.show();
				submit.setClickable(false);
				tv_action.setClickable(false);
				tv_cleansign.setClickable(false);
			}
			
			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> mapBitmap = new HashMap<String, String>();
				Map<String, String> map = new HashMap<String, String>();
				Map<String, Object> mapTemp = new HashMap<String, Object>();
				
				
				List<String> payDetailIds = new ArrayList<String>();
				payDetailIds.add(payDetailId);
				List<String> workerIds = new ArrayList<String>();
				workerIds.add(workerId);
				mapTemp.put("payId", payId);
				mapTemp.put("payDetailId", payDetailIds);
				mapTemp.put("workerIds", workerIds);
				mapTemp.put("payType", payType);
					
						// The payConfirm code differs by flag; a flag matching neither constant
						// sends no payConfirm and no images.
						switch (flag) {
						case SIGN_CODE_FLAG:
							mapTemp.put("payConfirm", "02");
							mapBitmap.put("sign", signImageURL);
							mapBitmap.put("face", photoImageURL);
							
							break;
						case BANK_CODE_FLAG:
							mapTemp.put("payConfirm", "05");
							mapBitmap.put("certificate", photoImageURL);
							break;
						}
					
						String rsltWithPostImageAllCompressByPathByQueryByContext = null;
						try {
							//签名凭证
							map.put("json", new Gson().toJson(mapTemp));
							String Url = "payoff/uploadPayCertificateV1";
							// The whole mapTemp is serialized by Gson into the single json form
							// field, while the images are passed by path in the separate image
							// map.
							rsltWithPostImageAllCompressByPathByQueryByContext = WebApi.getRsltWithPostImageAllCompressByPathByQueryByContext(WorkerPayBillForHomeActivity.this, Url, map, mapBitmap, 150);
							return rsltWithPostImageAllCompressByPathByQueryByContext;
						} catch (Exception e) {
							e.printStackTrace();
						}
				return rsltWithPostImageAllCompressByPathByQueryByContext;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				submit.setClickable(true);
				tv_action.setClickable(true);
				tv_cleansign.setClickable(true);
				System.out.println("签字凭证："+result);
				mDialog.dismiss();
				if(result == null ){
					showToastMsgShort("网络异常，请检查网络");
				}else{
					JSONObject  jsonObj;
					try {
						jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject entry = jsonObj.getJSONObject("entry");
						// On success, a bill opened from the worker list closes the screen.
						// Otherwise the pad is cleared and loadData fetches the worker's next
						// pending bill, or closes the screen if none remains.
						if (respCode == 1) {
							showToastMsgShort("工资确认成功");
							if(intent_code==CodeContants.INTENT_WAGES_PUT_WORKERSLIST){
								finish();
							}else{
								if(mPaintView!=null){
									mPaintView.clear();
								}
								if(intent_code==CodeContants.INTENT_WAGES_PUT_WORKERSLIST){
									loadDataSingle();
								}else{
									loadData();
								}
							}
						} else if(respCode == 2217){
							// Code 2217 closes the screen after showing the server message, 2218
							// and 2219 keep it open, and any other code also only shows the
							// message.
							showToastMsgShort(entry.getString("respMsg"));
							finish();
							return;
						}else if(respCode == 2218){
							showToastMsgShort(entry.getString("respMsg"));
							return;
						}else if(respCode == 2219){
							showToastMsgShort(entry.getString("respMsg"));
							return;
						}else{
							showToastMsgShort(entry.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		myAsyncTask.execute();
	
	}
	
	/**
	 * Request 0 is the picker: only IMAGE_PICK_RESULTCODE is handled, and the first chosen path is
	 * uploaded as a bank voucher; any other result code for it does nothing. Requests 1 and 2
	 * upload tackPhotoUrl under the bank or signature flag when the camera returned RESULT_OK.
	 * Every other case, including a cancelled camera, shows the photo-failed toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==0){
			switch (resultCode) {
			case CodeContants.IMAGE_PICK_RESULTCODE:// 相册选取返回
				List<String> bankImageUrlStrList = data.getStringArrayListExtra("imageUrlStrArray");
				if(bankImageUrlStrList!=null&&bankImageUrlStrList.size()>0){
					String bankImageUrl = bankImageUrlStrList.get(0);
					upDataPayBillBankImageNet(BANK_CODE_FLAG, signFilepath ,bankImageUrl);
				}else{
					showToastMsgShort("选择照片失败");
				}
				break;
			}
		}else if(requestCode==1&&resultCode==RESULT_OK){
			//拍照类型
			upDataPayBillBankImageNet(BANK_CODE_FLAG, signFilepath,tackPhotoUrl);
		}else if(requestCode==2&&resultCode==RESULT_OK){
			//拍照类型
			upDataPayBillBankImageNet(SIGN_CODE_FLAG, signFilepath,tackPhotoUrl);
		}else {
			showToastMsgShort("拍照失败");
		}
	}
}
