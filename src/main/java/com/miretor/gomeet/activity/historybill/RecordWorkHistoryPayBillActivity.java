/*
 * Shows one past pay bill for the workload detail id passed in the intent, lets the worker sign on
 * a drawing pad, and uploads a JPEG snapshot of the bill layout with the signature drawn into it.
 * onCreate reads the id and binds the views, and the pad itself is only built after the first
 * layout pass. onResume clears the pad and re-fetches the bill each time. Submit asks for
 * confirmation, then draws the snapshot, writes it to storage and posts it; on success it opens
 * the signature confirmation screen. Fields filled by loadData (detail id, worker id, pay, days,
 * unit, name) are what the edit button forwards, so they are null until a load succeeds.
 */
package com.miretor.gomeet.activity.historybill;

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
import android.widget.Toast;

import com.miretor.gomeet.activity.workcomfirm.EditComfBillActivity;
import com.miretor.gomeet.activity.workcomfirm.ShowSignPhotoConfirmActivity;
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
import org.json.JSONException;
import org.json.JSONObject;

public class RecordWorkHistoryPayBillActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_worker_pay_bill_sign_forhistory);
		initData();
		initView();
	}

	
	//接收数据
	private String mWorkloadDetailId;
	/**
	 * Runs from onCreate, which always comes before onResume, so the id is set before loadData
	 * first posts it.
	 */
	private void initData() {
		mWorkloadDetailId=getIntent().getStringExtra("workloadDetailId");
	}

	@Override
	protected void onResume() {

		super.onResume();
		// The pad is null until the global layout listener has run, so the first resume after
		// onCreate skips clearing it.
		if(mPaintView!=null){
			mPaintView.clear();
		}
		// Reloading on every resume lets values changed on the edit screen appear when the user
		// comes back.
		loadData();
	}

	private void getIntentData() {
	}

	
	//初始化view控件
	private FrameLayout mFrameLayout;
	private PaintView mPaintView;
	private TextView tvProName,tvSignDays,tvDate,tvPayConfirm,tvWorkerName,tvEndDate;
	private EditText tvConfirmMarker;
	private TextView submit;
	private DecimalFormat dlf;
	private LinearLayout dView;
	private Bitmap signBitmap;
	private void initView() {
		// Pattern "0" keeps no fraction digits and rounds half-even, so a payconfirm of "1234.56"
		// is shown as "1235".
		dlf=new DecimalFormat("0");
		dView=(LinearLayout) findViewById(R.id.lin_screenshot);
		tvProName=(TextView) findViewById(R.id.tv_worker_bill_pay_proname);
		tvEndDate=(TextView) findViewById(R.id.tv_datesignshowend);
		submit=(TextView) findViewById(R.id.act_tv_submit);
		
		tvWorkerName=(TextView) findViewById(R.id.tv_worker_bill_pay_workername);
		tvWorkerName.setText(mWorkName);//工人名字
		tvDate=(TextView) findViewById(R.id.tv_worker_bill_pay_date);
		tvSignDays=(TextView) findViewById(R.id.tv_worker_bill_pay_signdays);
		tvPayConfirm=(TextView) findViewById(R.id.tv_worker_bill_pay_payconfirm);
		tvConfirmMarker=(EditText) findViewById(R.id.tv_worker_bill_pay_confirmmarker);
		
		//获取frameLayout宽高
		mFrameLayout=(FrameLayout) findViewById(R.id.write_sign_tablet_view);
		 // Width and height are still 0 during onCreate, so the pad's size is read in a global
		 // layout callback once the frame has been measured.
		 ViewTreeObserver vto =mFrameLayout.getViewTreeObserver(); 
		  vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		        @Override 
		        public void onGlobalLayout() { 
		        	// Removing the listener first means the pad is created and added once;
		        	// otherwise each later layout pass would stack another PaintView into the
		        	// frame.
		        	mFrameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
		            Log.i("imageview4","width: "+ mFrameLayout.getWidth()); 
		            Log.i("imageview4","height: "+ mFrameLayout.getHeight()); 
		            paintViewWidth=mFrameLayout.getWidth();
		            paintViewHeight=mFrameLayout.getHeight();
		            
		        	//按frameLayout宽高创建签字板
		    		mPaintView=new PaintView(RecordWorkHistoryPayBillActivity.this,paintViewWidth,paintViewHeight);
		    		mFrameLayout.addView(mPaintView);
		    		//手写设置活动焦点
		    		mPaintView.requestFocus();
		        }
		  });
		
		System.out.println("进来了");
	}

	private int paintViewWidth=60,paintViewHeight=60;//设置默认宽高
	
	
	private String mPayconfirm;
	private String  mLoadType,workloadDetailId;
	private String mWorkName,mWorkId;
	/**
	 * Handles clicks for return, submit, edit and clear-signature views by id; unknown ids do
	 * nothing.
	 */
	public void myclick(View v){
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
		case R.id.tv_cleansign:  //清除签字重签
			mPaintView.clear();
			break;
		default:
			break;
		}
	}
	
	
	  // 合成截屏图片
    private Bitmap screenshot(){
		dView.setDrawingCacheEnabled(true);
		dView.buildDrawingCache();
    	Bitmap bmp=dView.getDrawingCache();
    	return bmp;
    	}
    
    /**
     * Draws the view's current content, child PaintView strokes included, onto a new ARGB_8888
     * bitmap of the given size; Bitmap.createBitmap throws IllegalArgumentException if either size
     * is 0 or less.
     */
    public static Bitmap convertViewToBitmap(View view, int bitmapWidth, int bitmapHeight){
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
	
	
	
	//跳转到修改工资操作
	public void startEditBillActivity() {
		// Everything sent here comes from the last successful loadData, except the project name,
		// dates and mark, which are read back from the widgets, so a user edit of the mark is
		// passed along too.
		Intent intent =new Intent(this,EditComfBillActivity.class);
		intent.putExtra("workloadDetailId",workloadDetailId);
		intent.putExtra("mWorkId",mWorkId);
		intent.putExtra("projectname", tvProName.getText().toString().trim());
		intent.putExtra("starAndEndTime", tvDate.getText().toString().trim());
		intent.putExtra("signdays", signDates);
		intent.putExtra("payconfirm",mPayconfirm);
		intent.putExtra("confirmmark", tvConfirmMarker.getText().toString().trim());
		intent.putExtra("loadType", mLoadType);
		intent.putExtra("workername", mWorkName);

		startActivity(intent);
	}
	
	//加载数据
	public void loadData(){
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;
			@Override
			protected void onPreExecute() {

				super.onPreExecute();
			}
			@Override
			protected String doInBackground(Void... params) {
				Map<String,String> map=new HashMap<String,String>();

				map.put("workloadDetailId", mWorkloadDetailId);

				String result = null;
				try {
					// Protocol and IO failures are only printed, leaving result null so
					// onPostExecute shows the network toast.
					result = WebUtil.doPost("workload/queryWorkloadDeatilByDetailId", map);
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
				System.out.println("查询待工人确认工资单"+result);
				if(result==null){
					Toast.makeText(RecordWorkHistoryPayBillActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject jsonObj = new JSONObject(result);
						// The reply carries respCode at the top level and respMsg inside "entry";
						// a missing key throws JSONException, which is caught below and leaves the
						// screen unchanged with no message.
						int respCode=jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg=jsonObj1.getString("respMsg");
						if(respCode==1){           	
							JSONObject jsonItem=jsonObj1.getJSONObject("result");

							mPayconfirm=dlf.format(Double.parseDouble(JsonUtils.getJsonValue(jsonItem, "payconfirm","0")));//应得工资

							mLoadType=JsonUtils.getJsonValue(jsonItem, "loadType", null);//单位
							workloadDetailId=JsonUtils.getJsonValue(jsonItem, "workloadDetailId", null);//操作id
							tvProName.setText(JsonUtils.getJsonValue(jsonItem, "projectname", null));
							tvDate.setText(JsonUtils.getJsonValue(jsonItem, "startTimeStr", null)
									+"至"+JsonUtils.getJsonValue(jsonItem, "endTimeStr", null));
							tvSignDays.setText("考勤时间"+JsonUtils.getJsonValue(jsonItem, "signdays", "0")+"天");
							// Kept as the raw string, not the formatted label, because
							// startEditBillActivity sends it on as the "signdays" extra.
							signDates=JsonUtils.getJsonValue(jsonItem, "signdays", "0");
							tvPayConfirm.setText("应得工资"+dlf.format(Double.parseDouble(JsonUtils.getJsonValue(jsonItem, "payconfirm","0")))+"元");

							tvConfirmMarker.setText(JsonUtils.getJsonValue(jsonItem, "confirmmark", null));
							
							mWorkName=JsonUtils.getJsonValue(jsonItem, "workername", null);
							mWorkId=JsonUtils.getJsonValue(jsonItem, "workerId", null);
							
							tvWorkerName.setText(mWorkName);
							

							tvEndDate.setText("以上工资信息属实，截止"+JsonUtils.getJsonValue(jsonItem, "endTimeStr", null)+"已无其他未确认工作");
						}else if (respCode==102002) {
							finish();
						} else {
							Toast.makeText(RecordWorkHistoryPayBillActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();

	}

	//确认提交签字或重签
	private  String signDates;
	/**
	 * Only "确认" starts the upload; "重签" has no listener, so it just closes the dialog and leaves
	 * the current strokes on the pad.
	 */
	private void showUpdataSignbitmap() {
		 showCustomAlertDialog("该签字涉及工资十分重要，请确认无误", "确认", new DialogInterface.OnClickListener() {
			 
			@Override
			public void onClick(DialogInterface dialog, int which) {
				 upDataSignBitmap();
			}
		}, "重签", null);

	}

	private String signImageUrl;//保存签字上传成功后返回图片路径
	//上传工人签字图片及工人操作
	public void upDataSignBitmap(){  
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;
			@Override
			protected void onPreExecute() {

				super.onPreExecute();
				// The snapshot is drawn here on the UI thread, where views may be drawn, and
				// handed to doInBackground through signBitmap.
				signBitmap=convertViewToBitmap(dView, dView.getWidth(), dView.getHeight());
				mDialog=new MyLoadingDialog(RecordWorkHistoryPayBillActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在提交数据");
				mDialog.show();
				// Disabling submit stops a second upload from starting while this one runs;
				// onPostExecute enables it again whatever the outcome.
				submit.setClickable(false);
			}
			@Override
			protected String doInBackground(Void... params) {
				// Writes the snapshot of the whole bill view, signature included, drawn in
				// onPreExecute, into a file whose path writeImage puts in filepath for the map below.
				writeImage(signBitmap);
				
				//图片添加
				Map<String,String> mapBitmap=new HashMap<String,String>();
				// The key "signature" names the image part of the request, and filepath was just
				// set by writeImage.
				mapBitmap.put("signature", filepath);
				
				//请求web数据
				String result = null;
				try {
					result = WebApi.getRsltWithPostImageAllCompressByPathByQuery("workload/uploadSignature", null, mapBitmap,100);
				}catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return result;
			}
			@Override
			protected void onPostExecute(String result) {

				super.onPostExecute(result);
				mDialog.dismiss();
				submit.setClickable(true);
				System.out.println("上传签名图片："+result);
				if(result==null){
					Toast.makeText(RecordWorkHistoryPayBillActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode=jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg=jsonObj1.getString("respMsg");
						if(respCode==1){  
							// The returned "result" string is the stored image path; it and the
							// detail id go to the confirmation screen, and finish takes this
							// screen off the back stack.
							signImageUrl=JsonUtils.getJsonValue(jsonObj1, "result", null);
							//显示签字界面
							Intent intent=new Intent(RecordWorkHistoryPayBillActivity.this, ShowSignPhotoConfirmActivity.class);
							intent.putExtra("signImageUrl", signImageUrl);
							intent.putExtra("workloadDetailId",workloadDetailId);
							startActivity(intent);
							finish();
						}else {
							Toast.makeText(RecordWorkHistoryPayBillActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	
	
	//保存签字截图至SD卡
	private String filepath;//保存图片路径
	/**
	 * Chooses a folder named autoupdate under the SD card if it is available, else under the root
	 * directory, and names the file by the current time in milliseconds, e.g. "1700000000000.jpg".
	 * It writes JPEG at quality 100 and then recycles the bitmap. Any exception is printed and
	 * swallowed, so filepath can point to a file that was never written.
	 */
	public void writeImage(Bitmap bitmap){
		try
		{ 
			String mfileFolderPath;//保存图片文件夹路径
			//判断SD卡是否可用，选择不同路径
			if(SDCardUtils.isSDCardEnable()){
				System.out.println("进入SD卡可用状态");
				mfileFolderPath=SDCardUtils.getSDCardPath()+"/"+"autoupdate";	
				filepath=SDCardUtils.getSDCardPath()+"/"+"autoupdate"+"/"+System.currentTimeMillis()+".jpg";

			}else{
				System.out.println("进入SD卡不可用状态");
				mfileFolderPath=SDCardUtils.getRootDirectoryPath()+"/"+"autoupdate";	
				filepath=SDCardUtils.getRootDirectoryPath()+"/"+"autoupdate"+"/"+System.currentTimeMillis()+".jpg";
			}

			//判断文件夹是否存在，不存在则创建
			SDCardUtils.isFolderExists(mfileFolderPath);	

			File file = new File(filepath);//将要保存图片的路径

			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			// After recycle the bitmap's pixels are freed and it must not be drawn or compressed
			// again; each submit draws a fresh one in onPreExecute.
			bitmap.recycle();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

}
