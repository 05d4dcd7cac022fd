/*
 * Second step of the signing flow: it takes a photo with the camera and uploads it together with
 * the signature image path and the JSON parameters passed in by RecordAndWagesBillSignActivity.
 * The camera opens by itself once the image view is laid out, and the action button can reopen it.
 * Each capture goes to a fresh file whose path is kept in photoImageUrl and is shown in
 * onActivityResult. Submit uploads in the background after checking that both files exist. On
 * success it finishes this screen and the signing screen.
 */
package com.miretor.gomeet.activity.recordandwagesbill;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.ImageUtils;
import com.miretor.gomeet.utils.SDCardUtils;
import com.miretor.gomeet.utils.WebApi;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowRecAndWagesSignPhotoActivity extends BaseActivity {
	private ImageView ivPhoto;
	private TextView tv_submit, btn_action;
	/**
	 * Replaced with a new path on every camera launch, so the upload always uses the latest
	 * capture's path, even if that capture was cancelled.
	 */
	private String photoImageUrl = "";// 照片的地址
	private String signature = "";
	private String jsonParams = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_show_sign_recandwagesall);
		initView();
		initData();
	}

	private void initView() {
		ivPhoto = (ImageView) findViewById(R.id.iv_show_signphoto);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		btn_action = (TextView) findViewById(R.id.btn_action);

		ViewTreeObserver vto = ivPhoto.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed first so the camera opens once here; otherwise every later layout pass,
				// including the one after showing the photo, would relaunch it.
				ivPhoto.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				Log.i("imageview4", "width: " + ivPhoto.getWidth());
				Log.i("imageview4", "height: " + ivPhoto.getHeight());
				takePhotoStorySDCard();
			}
		});
	}

	private void initData() {
		Intent intent = getIntent();
		signature = intent.getStringExtra("signature");
		jsonParams = intent.getStringExtra("jsonParams");
	}

	public void takePhotoStorySDCard() {
		photoImageUrl = SDCardUtils.getNewFilePath("JGImageCache", "", "jpg");
		File photoFile = new File(photoImageUrl);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Build.VERSION.SDK_INT >= 24) {
			Uri contentUri = FileProvider.getUriForFile(this, "com.alladex.gomeet.fileProvider", photoFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
		} else {
			Uri uri = Uri.fromFile(photoFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		// Request code 0 is the value onActivityResult matches.
		startActivityForResult(intent, 0);
	}

	// 上传签名图片
	public void upDataSignPhotoBitmap() {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(ShowRecAndWagesSignPhotoActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在压缩图片并提交数据");
				mDialog.show();
				tv_submit.setClickable(false);
				btn_action.setClickable(false);
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				Map<String, String> map = new HashMap<String, String>();
				Map<String, String> mapBitmap = new HashMap<String, String>();
				// Both the photo and the signature file must exist. Otherwise the sentinel
				// "filenotfound999" is returned, which keeps a missing file apart from the null
				// that means a network failure.
				if (SDCardUtils.isFileExists(photoImageUrl)) {
					mapBitmap.put("photo", photoImageUrl);
					if (SDCardUtils.isFileExists(signature)) {
						mapBitmap.put("signature", signature);
						map.put("jsonParams", jsonParams);
						try {
							result = WebApi.getRsltWithPostImageAllCompressByPathByQueryByContext(ShowRecAndWagesSignPhotoActivity.this, "workload/combinedSignature/comfirmCombinedSignatureV2", map, mapBitmap, 150);
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						result = "filenotfound999";
					}
				} else {
					result = "filenotfound999";
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The dialog is dismissed and both buttons are re-enabled before the outcome is
				// handled, so a failed upload can be retried or the photo retaken.
				mDialog.dismiss();
				tv_submit.setClickable(true);
				btn_action.setClickable(true);
				System.out.println("上传签名图片：" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					if ("filenotfound999".equals(result)) {
						showToastMsgShort("未能找到拍照照片，请确认是否拍照");
					} else {
						try {
							JSONObject jsonObj = new JSONObject(result);
							int respCode = getRespCode(jsonObj);
							JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
							String respMsg = jsonObj1.getString("respMsg");
							if (respCode == 1) {
								showToastMsgShort("工人工资已确认");
								// Closes the signing screen too, so going back after confirmation
								// does not land on an already-confirmed statement.
								if (RecordAndWagesBillSignActivity.instance != null) {
									RecordAndWagesBillSignActivity.instance.finish();
								}
								finish();
							} else {
								showToastMsgShort(respMsg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		task.execute();
	}

	/**
	 * 点击事件监听
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:// 提交
			upDataSignPhotoBitmap();
			break;
		case R.id.btn_return:// 返回
			finish();
			break;
		case R.id.btn_action:// 拍照
			takePhotoStorySDCard();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other outcome, cancel included, shows the default portrait image; photoImageUrl
		// still holds the path given to the camera.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			ImageUtils.setPicIntoView(photoImageUrl, ivPhoto);
		} else {
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.portrait_big);
			ivPhoto.setImageBitmap(bmp);
		}
	}

}
