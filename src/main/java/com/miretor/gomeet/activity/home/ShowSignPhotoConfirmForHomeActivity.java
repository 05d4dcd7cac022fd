/*
 * Collects the worker's own photo for a pay bill and submits it together with the signature. Once
 * the photo view is laid out, the camera app is launched to write into a new file.
 * onActivityResult then shows that file scaled to the view, and the submit button uploads photo
 * and signature through WebApi. photoImageUrl is the state that links these steps, and each retake
 * points it at a new file. Both buttons are disabled while an upload runs, and a successful answer
 * closes the screen.
 */
package com.miretor.gomeet.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.SDCardUtils;
import com.miretor.gomeet.utils.WebApi;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 确认工资：工人签字后拍本人照片，与签名图片（extra "signImageUrl"）一起提交，完成该工资单
 *       （extra "workloadDetailId"）的确认
 */
public class ShowSignPhotoConfirmForHomeActivity extends BaseActivity {

	private ImageView ivPhoto;
	private TextView submit, takePhoneAgain;
	private String signImageUrl, workloadDetailId;
	/**
	 * Set by takePhotoStorySDCard to the file the camera should write, then read by setPic and by
	 * the upload.
	 */
	private String photoImageUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_show_sign_photo_confirm_for_home);
		buildTitleBar();
		initView();
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("拍照确认");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	private void initView() {
		signImageUrl = getIntent().getStringExtra("signImageUrl");
		workloadDetailId = getIntent().getStringExtra("workloadDetailId");
		ivPhoto = (ImageView) findViewById(R.id.iv_show_signphoto);
		submit = (TextView) findViewById(R.id.act_tv_submit);
		takePhoneAgain = (TextView) findViewById(R.id.act_tv_againtake);
		// The camera opens once the photo view has been laid out, so the shot can be scaled to it.
		ivPhoto.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// The listener is removed first, so later layout passes do not launch the camera
				// again.
				ivPhoto.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				takePhotoStorySDCard();
			}
		});
	}

	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.act_tv_submit:
			upDataSignPhotoBitmap();
			break;
		case R.id.act_tv_againtake:
			takePhotoStorySDCard();
			break;
		default:
			break;
		}
	}

	/**
	 * 上传签名图片与照片
	 */
	public void upDataSignPhotoBitmap() {
		new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(ShowSignPhotoConfirmForHomeActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在压缩图片并提交数据");
				mDialog.show();
				// Both buttons are disabled for the whole run, so no second upload or retake can
				// start while one is in progress; onPostExecute enables them again.
				submit.setClickable(false);
				takePhoneAgain.setClickable(false);
			}

			@Override
			protected String doInBackground(Void... params) {
				if (!SDCardUtils.isFileExists(photoImageUrl)) {
					// Tells onPostExecute the photo is missing, as distinct from a failed request
					// (null).
					return "filenotfound999";
				}
				HashMap<String, String> params2 = new HashMap<String, String>();
				HashMap<String, String> params4 = new HashMap<String, String>();
				// params2 holds file paths that are sent as images, and params4 holds plain
				// fields. The signature travels among the plain fields as the string taken from
				// the intent.
				params2.put("photo", photoImageUrl);
				params4.put("workloadDetailId", workloadDetailId);
				params4.put("signature", signImageUrl);
				try {
					return WebApi.getRsltWithPostImageAllCompressByPathByQueryByContext(
							ShowSignPhotoConfirmForHomeActivity.this,
							"payoff/subcontr/detail/payment/uploadSalarySignatureAndPhoto", params4, params2, 150);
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
				// The dialog is dismissed and the buttons re-enabled before the result is
				// examined, so each outcome, including the missing-photo case, leaves the screen
				// usable.
				mDialog.dismiss();
				submit.setClickable(true);
				takePhoneAgain.setClickable(true);
				System.out.println("上传工资签名及照片：" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else if ("filenotfound999".equals(result)) {
					showToastMsgShort("未能找到拍照照片，请确认是否拍照");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject jsonEntry = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							// Back on the bill screen, onResume loads the worker's next bill.
							showToastMsgShort("工人工资已确认");
							finish();
						} else {
							showToastMsgShort(jsonEntry.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the startActivityForResult in takePhotoStorySDCard. Any other
		// result, including a cancelled shot, shows the placeholder portrait, while photoImageUrl
		// still names the new path.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			setPic(photoImageUrl);
		} else {
			ivPhoto.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.portrait_big));
		}
	}

	/**
	 * 拍照，照片存入 SD 卡
	 */
	public void takePhotoStorySDCard() {
		// Each call makes a fresh path, so the file from a previous shot is no longer the one
		// shown or uploaded.
		photoImageUrl = SDCardUtils.getNewFilePath("JGImageCache", "signphoto", "jpg");
		File photoFile = new File(photoImageUrl);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Build.VERSION.SDK_INT >= 24) {
			Uri contentUri = FileProvider.getUriForFile(this, "com.alladex.gomeet.fileProvider", photoFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		}
		startActivityForResult(intent, 0);
	}

	/** 按控件大小缩小照片后显示 */
	private void setPic(String mCurrentPhotoPath) {
		int targetW = ivPhoto.getWidth();
		int targetH = ivPhoto.getHeight();
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
		int scaleFactor = 1;
		if (targetW != 0 && targetH != 0) {
			// Worked example: a 3264x2448 photo for a 600x400 view gives min(5, 6) = 5, which the
			// decoder rounds down to the power of two 4. If the view has zero width or height, the
			// factor stays 1.
			scaleFactor = Math.min(bmOptions.outWidth / targetW, bmOptions.outHeight / targetH);
		}
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
		ivPhoto.setImageBitmap(bitmap);
	}
}
