/*
 * Shows ID-card front data received in the launching Intent, lets the user rescan the card front
 * with the card-scan SDK, and uploads the fields plus the avatar image to the server. onCreate
 * copies the extras into the string fields and fills the views. myclick sends button taps to
 * startScanIdCard or upData. onActivityResult overwrites the same fields and avatarPath from a
 * front-side scan result and sets isScanSuccess. upData reads that flag and those fields, posts
 * them in the background, then acts on the response code.
 */
package com.miretor.gomeet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanIdNumberFrontEditActivity extends Activity {

	/**
	 * Each view shows its value after a fixed Chinese label, while the matching string fields hold
	 * the raw values that upData sends.
	 */
	private TextView tvname, tvsex, tvidnumber, tvminor, tvbirthday, tvaddress;
	private Intent intentData;
	private String name;
	private String sex;
	private String idnumber;
	private String minor;
	private String birthday;
	private String address;
	private Button submit;
	private String filePath;
	/**
	 * Holds the last avatar bitmap that decoded successfully, because both setTextViewData and
	 * onActivityResult replace it only when decoding returns non-null.
	 */
	private Bitmap bitm;
	private String oriImagePath, avatarPath;
	private ImageView iv_perIdCardImage, iv_headImage;
	public static final String APP_KEY = "YOUR_APP_KEY";
	private Button btn_scanAgain;
	private Bitmap bitm_idFront;
	/**
	 * Starts true so the data passed in can be submitted without rescanning; a canceled, failed or
	 * back-side scan sets it false, and only a front-side result sets it true again.
	 */
	private boolean isScanSuccess = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_scanidnum_front);
		submit = (Button) findViewById(R.id.button_submit);
		btn_scanAgain = (Button)findViewById(R.id.button_againscan);
		tvname = (TextView) findViewById(R.id.mytv_name);
		tvsex = (TextView) findViewById(R.id.mytv_sex);
		tvidnumber = (TextView) findViewById(R.id.mytv_idnumber);
		tvminor = (TextView) findViewById(R.id.mytv_minor);
		tvbirthday = (TextView) findViewById(R.id.mytv_birthday);
		tvaddress = (TextView) findViewById(R.id.mytv_address);
		iv_perIdCardImage = (ImageView) findViewById(R.id.iv_peridcardimage);
		iv_headImage = (ImageView) findViewById(R.id.iv_headimage);
		submit.setText("更新");
		// Must run before setTextViewData, which reads the fields this call fills.
		getIntentData();
		setTextViewData();
	}

	/**
	 * A missing extra leaves its field null, and string concatenation then shows it as "null" in
	 * the views.
	 */
	public void getIntentData() {
		intentData = getIntent();
		name = intentData.getStringExtra("name");
		sex = intentData.getStringExtra("sex");
		idnumber = intentData.getStringExtra("idNumber");
		minor = intentData.getStringExtra("minor");
		birthday = intentData.getStringExtra("birthday");
		address = intentData.getStringExtra("address");
		oriImagePath = intentData.getStringExtra("oriImagePath");
		avatarPath = intentData.getStringExtra("avatarPath");
	}

	public void setTextViewData() {
		tvname.setText("姓名：" + name);
		// The sex code is "1" for male and "0" for female; null or any other value is displayed as
		// male.
		if ("1".equals(sex)) {// 1男性，0女性
			tvsex.setText("性别：男");
		} else if ("0".equals(sex)) {
			tvsex.setText("性别：女");
		} else {
			tvsex.setText("性别：男");
		}

		tvidnumber.setText("身份证号：" + idnumber);
		tvminor.setText("民族：" + minor);
		tvbirthday.setText("生日：" + birthday);
		tvaddress.setText("地址：" + address);
		// decodeFile returns null when the file can't be decoded, and setImageBitmap(null) leaves
		// that view empty.
		Bitmap bitmap = BitmapFactory.decodeFile(oriImagePath);
		Bitmap bitmap1 = BitmapFactory.decodeFile(avatarPath);
		iv_perIdCardImage.setImageBitmap(bitmap);
		iv_headImage.setImageBitmap(bitmap1);
		if(bitmap1!=null){
			bitm = bitmap1;
		}
	}

	public void upData() {
		// While the flag is false, no request is made and only a toast asks for a correct scan.
		if(isScanSuccess){
		new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(ScanIdNumberFrontEditActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在提交数据");
				mDialog.show();
				// Blocks a second upload or a rescan while the request runs; onPostExecute makes
				// both buttons clickable again.
				submit.setClickable(false);
				btn_scanAgain.setClickable(false);
			}

			@Override
			protected String doInBackground(Void... arg0) {

				try {
					// The keys match the extra names read in getIntentData, and sex goes out as
					// its "1"/"0" code.
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", name);
					map.put("sex", sex);
					map.put("idNumber", idnumber);
					map.put("minor", minor);
					map.put("birthday", birthday);
					map.put("address", address);
					// The upload re-decodes the avatar from avatarPath, which a good rescan in
					// onActivityResult points at the new avatar; if that file is missing, bitm
					// becomes null.
					bitm = BitmapFactory.decodeFile(avatarPath);
						// Returns the server's response text; a protocol or IO exception falls
						// through to return null, which onPostExecute reports as a network error.
						return WebApi.getRsltWithPostImageReg("worker/proxy/updateWorkerIDCard", bitm, map);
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
				System.out.println("正面身份证上传" + result);
				submit.setClickable(true);
				btn_scanAgain.setClickable(true);
				mDialog.dismiss();
				// The reply is read as JSON with respCode at the top level and respMsg inside the
				// "entry" object.
				if (result == null) {
					Toast.makeText(ScanIdNumberFrontEditActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(result);
						String respCode = jsonObj.getString("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						// Code 10001 shows an "already registered, added" dialog whose button
						// closes this screen, and also toasts respMsg.
						if ("10001".equals(respCode)) {
							String respMsg = jsonObj1.getString("respMsg");
							new AlertDialog.Builder(ScanIdNumberFrontEditActivity.this).setMessage("该用户已注册，添加成功！").setPositiveButton("知道了", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).show();
							Toast.makeText(ScanIdNumberFrontEditActivity.this, respMsg, Toast.LENGTH_LONG).show();
						} else if ("10002".equals(respCode)) {
							String respMsg = jsonObj1.getString("respMsg");
							new AlertDialog.Builder(ScanIdNumberFrontEditActivity.this).setMessage("操作成功！").setPositiveButton("扫身份证反面", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(ScanIdNumberFrontEditActivity.this,ScanIdNumberBackActivity.class);
									intent.putExtra("idNumber", idnumber);
									startActivity(intent);
									finish();
								}
							}).show();
							Toast.makeText(ScanIdNumberFrontEditActivity.this, respMsg, Toast.LENGTH_LONG).show();
						} else {
							String respMsg = jsonObj1.getString("respMsg");
							Toast.makeText(ScanIdNumberFrontEditActivity.this, respMsg, Toast.LENGTH_LONG).show();
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}.execute();
		}else{
			Toast.makeText(this, "请正确扫描身份证", Toast.LENGTH_LONG).show();
		}
	}

	public void startScanIdCard() {
		Intent it = new Intent(this, ISCardScanActivity.class);

		// 身份证扫描后图片的保存路径
		it.putExtra("EXTRA_KEY_IMAGE_FOLDER", "/sdcard/idcardscan/");
		// 设置身份证提示框的对齐框颜色 alignColor，以及是否对齐的提示颜色 alignHintColor
		it.putExtra("EXTRA_KEY_COLOR_MATCH", 0xffff0000);
		it.putExtra("EXTRA_KEY_COLOR_NORMAL", 0xff00ff00);
		// 参数为您申请的合作伙伴 APP_KEY
		it.putExtra("EXTRA_KEY_APP_KEY", APP_KEY);
		// 提示语
		it.putExtra("EXTRA_KEY_TIPS", "请保证光线良好将身份证正面放在框内识别");
		// Request code 1 is the only one onActivityResult treats as a scan.
		startActivityForResult(it, 1);
	}

	/**
	 * Dispatches by view id; ids other than the two buttons do nothing.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.button_againscan:
			startScanIdCard();
			break;
		case R.id.button_submit:
			upData();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful scan updates the data, a canceled scan reports a recognition failure, and
		// any other outcome reports a scan failure; every path except a front-side result sets
		// isScanSuccess false.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			ResultData resultData = (ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");
			if (resultData.isFront()) {
				tvname.setText("姓名：" + resultData.getName());
				tvsex.setText("性别：" + resultData.getSex());
				tvidnumber.setText("身份证号：" + resultData.getId());
				tvminor.setText("民族：" + resultData.getNational());
				tvbirthday.setText("生日：" + resultData.getBirthday());
				tvaddress.setText("地址：" + resultData.getAddress());
				name = resultData.getName();
				sex  = resultData.getSex();
				// The scanner returns sex as text, so "男" maps to "1", "女" to "0", and anything
				// else to "1", which is the same coding setTextViewData uses.
				if("男".equals(sex)){
					sex = "1";
				}else if("女".equals(sex)){
					sex = "0";
				}else{
					sex = "1";
				}
				idnumber = resultData.getId();
				minor = resultData.getNational();
				birthday = resultData.getBirthday();
				address = resultData.getAddress();
				Bitmap bitmap = BitmapFactory.decodeFile(resultData.getTrimImagePath());
				Bitmap bitmap1 = BitmapFactory.decodeFile(resultData.getAvatarPath());
				iv_perIdCardImage.setImageBitmap(bitmap);
				iv_headImage.setImageBitmap(bitmap1);
				// avatarPath changes only when the new avatar decodes; otherwise the upload reuses
				// the previous avatar file.
				if(bitmap1!=null){
					bitm = bitmap1;
					avatarPath = resultData.getAvatarPath();
				}
				isScanSuccess =  true;
			} else {
				// A back-side result keeps the earlier field values, and its dialog offers to
				// start a new scan right away.
				new AlertDialog.Builder(ScanIdNumberFrontEditActivity.this).setMessage("扫描有误，请扫描身份证正面！！！").setPositiveButton("继续扫描身份证正面", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startScanIdCard();
					}
				}).show();
				isScanSuccess =  false;
				Toast.makeText(ScanIdNumberFrontEditActivity.this, "扫描有误，请扫描身份证正面！！！", Toast.LENGTH_SHORT).show();
			}
		}else if(requestCode==1 && resultCode == RESULT_CANCELED){
			isScanSuccess =  false;
			Toast.makeText(ScanIdNumberFrontEditActivity.this, "识别失败！！！", Toast.LENGTH_SHORT).show();
		}else{
			isScanSuccess =  false;
			Toast.makeText(ScanIdNumberFrontEditActivity.this, "扫描失败！！！", Toast.LENGTH_SHORT).show();
		}
	}

}
