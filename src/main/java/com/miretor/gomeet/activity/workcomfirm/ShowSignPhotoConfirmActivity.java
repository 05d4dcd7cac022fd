/*
 * Captures a photo with the camera into a file on external storage, shows it scaled down to the
 * image view, and uploads it with a signature path and a workload detail id. Once the view is laid
 * out, the camera starts if there is no photo path yet. onActivityResult then decodes the file
 * through setPic, and myclick sends submit to the background upload and retake back to the camera.
 * photoImageUrl is the shared state: it is set before the camera starts, kept across activity
 * recreation, and read by both display and upload.
 */
package com.miretor.gomeet.activity.workcomfirm;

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
import android.widget.Toast;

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
 * @desc 显示签名照片确认页面
 */

public class ShowSignPhotoConfirmActivity extends BaseActivity {

	private ImageView ivPhoto;
	private TextView submit, takePhoneAgain;
	/**
	 * Both values come from intent extras in initView and may be null if the caller omitted them;
	 * the upload sends them as plain fields.
	 */
	private String signImageUrl = "", workloadDetailId = "";
	/**
	 * Empty means no capture has been started, which makes the layout listener launch the camera.
	 */
	private String photoImageUrl = "";
	private Bitmap bitmapPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before initView so that the layout listener sees the saved path and does not
		// start the camera a second time after recreation.
		if (savedInstanceState != null) {
			photoImageUrl = savedInstanceState.getString("photoImageUrl", "");
		}
		setContentView(R.layout.act_show_sign_photo_confirm);
		buildTitleBar();
		// 初始化控件
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoImageUrl", photoImageUrl);
	}

	private void buildTitleBar() {
		TextView title = (TextView) findViewById(R.id.center_view);
		title.setText("头像显示");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	private void initView() {
		signImageUrl = getIntent().getStringExtra("signImageUrl");
		workloadDetailId = getIntent().getStringExtra("workloadDetailId");
		ivPhoto = (ImageView) findViewById(R.id.iv_show_signphoto);
		submit = (TextView) findViewById(R.id.act_tv_submit);
		takePhoneAgain = (TextView) findViewById(R.id.act_tv_againtake);
		ViewTreeObserver vto = ivPhoto.getViewTreeObserver();
		// 等控件完成布局后再拍照，以便按控件尺寸缩放照片
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// Global layout fires on every layout pass, so the listener removes itself first;
				// otherwise each pass could launch the camera again.
				ivPhoto.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				int width = ivPhoto.getWidth();
				int height = ivPhoto.getHeight();
				Log.i("imageview4", "width: " + width);
				Log.i("imageview4", "height: " + height);
				if (photoImageUrl == null || photoImageUrl.length() == 0) {
					takePhotoStorySDCard();
				}
			}
		});

	}

	public void showPhoto() {
		// 获取 bitmap
		BitmapFactory.Options opts = null;

		// Passing null options decodes at full resolution, with no subsampling as setPic does.
		bitmapPhoto = BitmapFactory.decodeFile(photoImageUrl, opts);
		ivPhoto.setImageBitmap(bitmapPhoto);

	}

	/**
	 * 上传图片
	 */
	public void upDataSignPhotoBitmap() {
		new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(ShowSignPhotoConfirmActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在压缩图片并提交数据");
				mDialog.show();
				// Both buttons stay disabled until onPostExecute, so a second upload or a retake
				// cannot start mid-request.
				submit.setClickable(false);
				takePhoneAgain.setClickable(false);
			}

			@Override
			protected String doInBackground(Void... params) {
				HashMap<String, String> params2 = null;
				HashMap<String, String> params4 = null;
				params2 = new HashMap<String, String>();
				params4 = new HashMap<String, String>();
				String response = null;

				// params2 carries the file path to attach and params4 the plain fields.
				if (SDCardUtils.isFileExists(photoImageUrl)) {
					params2.put("photo", photoImageUrl);
					params4.put("workloadDetailId", workloadDetailId);
					params4.put("signature", signImageUrl);
					try {
						response = WebApi
								.getRsltWithPostImageAllCompressByPathByQueryByContext(
										ShowSignPhotoConfirmActivity.this,
										"workload/uploadWorkloadSignature",
										params4, params2, 150);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					// This sentinel tells a missing photo file apart from a network failure, which
					// leaves response null.
					response = "filenotfound999";
				}
				return response;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				submit.setClickable(true);
				takePhoneAgain.setClickable(true);
				System.out.println("上传签名图片：" + result);
				// Null here comes from a caught ClientProtocolException or IOException in
				// doInBackground.
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					if ("filenotfound999".equals(result)) {
						showToastMsgShort("未能找到拍照照片，请确认是否拍照");
					} else {
						try {
							JSONObject jsonObj = new JSONObject(result);
							int respCode = getRespCode(jsonObj);
							// "entry" is read before respCode is checked, so a reply without it
							// falls into the JSONException catch even on success and shows no
							// toast.
							JSONObject jsonEntry = jsonObj
									.getJSONObject("entry");
							String respMsg = jsonEntry.getString("respMsg");
							if (respCode == 1) {
								showToastMsgShort("工人工资已确认");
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
		}.execute();
	}

	/**
	 * Restarts this activity with the same extras and no saved state, so photoImageUrl starts
	 * empty and the camera opens again after layout.
	 */
	public void takePhotoAgain() {
		Intent intent = new Intent(ShowSignPhotoConfirmActivity.this,
				ShowSignPhotoConfirmActivity.class);
		intent.putExtra("signImageUrl", signImageUrl);
		intent.putExtra("workloadDetailId", workloadDetailId);
		startActivity(intent);
		finish();
	}

	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.act_tv_submit:
			// 上传图片
			upDataSignPhotoBitmap();
			break;
		case R.id.act_tv_againtake:
			takePhotoStorySDCard();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 matches the camera launch; a cancelled capture or any other result shows
		// the placeholder portrait instead.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			setPic(photoImageUrl);
		} else {
			ivPhoto.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.portrait_big));
		}
	}

	/**
	 * 拍照
	 */
	public void takePhotoStorySDCard() {
		// 拍照获取图片文件保存在sd卡中
		String file_Path;
		String file_Name;
		if (SDCardUtils.isSDCardEnable()) {
			file_Path = SDCardUtils.getSDCardPath() + "/" + "autoupdate" + "/";
			// The millisecond timestamp prefix gives each capture its own file name, so a retake
			// does not overwrite the previous photo.
			file_Name = System.currentTimeMillis() + "signphoto.jpg";
		} else {
			file_Path = SDCardUtils.getSDCardPath() + "/" + "autoupdate" + "/";
			file_Name = System.currentTimeMillis() + "signphoto.jpg";
		}
		
		// photoImageUrl is only replaced when the folder exists; otherwise it keeps its previous
		// value and only a toast is shown.
		if (SDCardUtils.isFolderExists(file_Path)) {
			photoImageUrl = file_Path + file_Name;
			File photoFile = new File(photoImageUrl);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			
			if (Build.VERSION.SDK_INT >= 24) {
				Uri contentUri = FileProvider.getUriForFile(this, "com.alladex.gomeet.fileProvider", photoFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
			} else {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			}
			startActivityForResult(intent, 0);
		} else {
			Toast.makeText(this, "文件保存路径无法访问", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Decodes in two passes: the first reads only the image size, the second decodes at a reduced
	 * size. Example: a 3000x4000 photo in a 600x800 view gives min(5, 5) = 5, and BitmapFactory
	 * rounds that down to a power of two, 4, giving 750x1000.
	 */
	private void setPic(String mCurrentPhotoPath) {
		int targetW = ivPhoto.getWidth();
		int targetH = ivPhoto.getHeight();
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;
		System.out.println("图片宽" + targetW + "高" + targetH + "~~~~~~~~照片宽"
				+ photoW + "~~~~~~~~照片高" + photoH);
		int scaleFactor = 1;
		// If the view has no size yet the factor stays 1 and the full image is decoded. A photo
		// smaller than the view gives 0, which BitmapFactory treats as 1.
		if ((targetW != 0) && (targetH != 0)) {
			scaleFactor = Math.min(photoW / targetW, photoH / targetH);
		}
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;
		Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
		ivPhoto.setImageBitmap(bitmap);
	}
}
