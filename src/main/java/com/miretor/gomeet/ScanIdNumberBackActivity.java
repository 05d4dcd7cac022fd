/*
 * Captures the back of an ID card and uploads it. onCreate launches the scanner with request code
 * 1. onActivityResult accepts only a back-side result: it shows the issuing authority and
 * validity, keeps the trimmed image path, and sets isScanSuccess. Submitting checks that flag,
 * then posts the ID number from the launching intent, the scanned fields and the image in an
 * AsyncTask. Both buttons stay disabled while the post runs.
 */
package com.miretor.gomeet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.intsig.idcardscan.sdk.ISCardScanActivity;
import com.intsig.idcardscan.sdk.ResultData;
import com.miretor.gomeet.utils.WebApi;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanIdNumberBackActivity extends Activity {
	/**
	 * Sent to the scanner as its app key.
	 */
	public static final String APP_KEY = "YOUR_APP_KEY";
	private Bitmap bitm;
	private Bitmap backBitmap;
	private String filePath;

	private String idnumber;
	private String retreat;
	private String expiryday;

	private Button submit;
	private Button btn_scanAgain;

	private TextView tvretreat;
	private TextView tvidnumber;
	private TextView tvexpiryday;

	private ImageView iv_perIdCardImage;
	private String oriImagePath;
	/**
	 * True only after a back-side scan is read; every other scan result resets it, and upData
	 * refuses to send without it.
	 */
	private boolean isScanSuccess=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_scanidnum_back);
		initView();
		startScanIdCard();
	}

	public void initView() {
		// The ID number is not scanned here; it comes from the caller's intent and is only
		// displayed and uploaded.
		idnumber = getIntent().getStringExtra("idNumber");
		submit = (Button) findViewById(R.id.button_submit);
		btn_scanAgain=(Button) findViewById(R.id.button_againscan);
		
		tvretreat = (TextView) findViewById(R.id.mytv_retreat);
		tvidnumber = (TextView) findViewById(R.id.mytv_idnumber);
		tvexpiryday = (TextView) findViewById(R.id.mytv_expiryday);

		iv_perIdCardImage = (ImageView) findViewById(R.id.iv_image);
	}

	public void startScanIdCard() {
		Intent intent = new Intent(ScanIdNumberBackActivity.this, ISCardScanActivity.class);
		// 识别成功后的头像等静态图片以及最近一次拍照图片存储的位置，这里设置为sdcard（/sdcard/idcardscan/）
		intent.putExtra("EXTRA_KEY_IMAGE_FOLDER", "/sdcard/idcardscan/");
		// 提示信息框边框和提示信息文字匹配（匹配上时）的颜色，可以根据UI需求设置，可接受参数为int类型的color值
		intent.putExtra("EXTRA_KEY_COLOR_MATCH", Color.RED);
		// 提示信息框边框和提示信息文字正常 的颜色，可以根据UI需求设置，可接受参数为int类型的color值
		intent.putExtra("EXTRA_KEY_COLOR_NORMAL", Color.GREEN);
		// 申请应用的app key
		intent.putExtra("EXTRA_KEY_APP_KEY", APP_KEY);
		// 提示文字
		intent.putExtra("EXTRA_KEY_TIPS", "请保证光线良好将身份证反面放在框内识别");
		// Request code 1 is the only one onActivityResult treats as a scan.
		startActivityForResult(intent, 1);
	}

	public void upData() {
		if (isScanSuccess==true) {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;
			@Override
			protected void onPreExecute() {
				mDialog=new MyLoadingDialog(ScanIdNumberBackActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在提交数据");
				mDialog.show();
				// Disabled so a second submit or rescan cannot start while the upload is in
				// flight; onPostExecute re-enables both.
				submit.setClickable(false);
				btn_scanAgain.setClickable(false);
			}
			@Override
			protected String doInBackground(Void... params) {
				// Stays null if the request throws, which onPostExecute reports as a send failure.
				String rslt=null;
				try {
					Map<String, String> mapBitmap = new HashMap<String, String>();
					Map<String, String> map = new HashMap<String, String>();
					map.put("idNumber", idnumber);
					map.put("retreat", retreat);
					map.put("expiryday", expiryday);
					// The image goes as a file path under the "idBack" part; the helper loads and
					// compresses it.
					mapBitmap.put("idBack", oriImagePath);
					rslt = WebApi.getRsltWithPostImageAllCompressByPath("worker/proxy/updateWorkerWithBackIdcard", map, mapBitmap);

				} catch (Exception e) {
					e.printStackTrace();
				}
					
				 return rslt;
			}
				@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				submit.setClickable(true);
				btn_scanAgain.setClickable(true);
				if(result==null)
				{
					Toast.makeText(ScanIdNumberBackActivity.this,"发送失败，请重试",Toast.LENGTH_SHORT).show();
				}else{
				try {
					System.out.println("扫描身份证背面~~~~~~~~~~~~~~~~~~~~~"+result);
					JSONObject jo=new JSONObject(result);
					// The reply is expected to hold a "respCode" string and an "entry" object with
					// "respMsg"; a missing field throws JSONException and is only printed.
					final String respCode=jo.getString("respCode");
					final String respMsg=jo.getJSONObject("entry").getString("respMsg");
					// "1" means saved: the dialog's button closes the activity, and respMsg is
					// also toasted in both branches.
					if(respCode.equals("1")){
						new AlertDialog.Builder(ScanIdNumberBackActivity.this).setMessage("添加成功！")
						.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).show();
						Toast.makeText(ScanIdNumberBackActivity.this,respMsg,Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(ScanIdNumberBackActivity.this,respMsg,Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
			}
			}.execute();
		}else{
			Toast.makeText(ScanIdNumberBackActivity.this,"请正确扫描身份证",Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Dispatches by view id; only the rescan and submit buttons are handled.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.button_againscan:
			startScanIdCard();
			break;
		case R.id.button_submit:
			upData();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1 && resultCode == RESULT_OK) {
			ResultData result = (ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");
			// A front-side scan is rejected: the flag is cleared and the dialog offers to scan
			// again.
			if (result.isFront()) {
				new AlertDialog.Builder(this).setMessage("扫描有误，请扫描身份证反面！！！").setPositiveButton("继续扫描身份证反面", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startScanIdCard();
					}
				}).show();
				isScanSuccess=false;
				Toast.makeText(ScanIdNumberBackActivity.this, "扫描有误，请扫描身份证反面！！！", Toast.LENGTH_SHORT).show();
			} else {
				tvretreat.setText("签发机关：" + result.getIssueauthority());
				tvexpiryday.setText("有效期限：" + result.getValidity());
				tvidnumber.setText("身份证号：" + idnumber);
				retreat = result.getIssueauthority();
				expiryday = result.getValidity();
				 // Kept for upData, which sends this file rather than the decoded bitmap.
				 oriImagePath=result.getTrimImagePath();
				Bitmap bitmap = BitmapFactory.decodeFile(result.getTrimImagePath());
				BitmapFactory.decodeFile(result.getTrimImagePath());
				// 给imageview设置图片
				iv_perIdCardImage.setImageBitmap(bitmap);
				isScanSuccess=true;
			}
		} else if (requestCode == 1 && resultCode == RESULT_CANCELED) {
			isScanSuccess=false;
			Toast.makeText(ScanIdNumberBackActivity.this, "识别失败！！！", Toast.LENGTH_SHORT).show();
		} else {
			// Any other request or result code also clears the flag.
			isScanSuccess=false;
			Toast.makeText(ScanIdNumberBackActivity.this, "扫描失败！！！", Toast.LENGTH_SHORT).show();
		}
	}
}
