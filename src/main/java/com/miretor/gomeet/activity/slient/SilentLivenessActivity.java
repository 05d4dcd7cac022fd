/*
 * Runs a silent liveness check on the front camera, then looks the captured face up on the server
 * and routes to the matching worker screen. onCreate copies the model and licence files from
 * assets to external storage and initialises the liveness library. surfaceCreated opens the
 * camera, starts the preview and starts detection, and onPreviewFrame feeds frames only while
 * mIsDetecting is true. The library's callbacks hop to the UI thread: status updates change the
 * tip, errors close the screen, and a finished detection writes the first image and posts it in
 * queryWorkerByFace. onDestroy stops the camera, releases the library and clears instance if it
 * still points here.
 */
package com.miretor.gomeet.activity.slient;

import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.miretor.gomeet.activity.myworker.WorkerDetailActivityNew;
import com.miretor.gomeet.activity.myworker.WorkerDetailAuthorityActivity;
import com.miretor.gomeet.activity.myworker.WorkerDetailByConpanyActivityNew;
import com.miretor.gomeet.activity.sign.NoMatchingScanWorkerActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.SDCardUtils;
import com.miretor.gomeet.utils.WebApi;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;
import com.sensetime.senseid.sdk.liveness.silent.OnLivenessListener;
import com.sensetime.senseid.sdk.liveness.silent.SilentLivenessApi;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceDistance;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸识别查工人：前置摄像头做静默活体检测，通过后用抓拍的人脸向服务器查工人，查到则打开工人详情，
 * 查不到则转人脸加身份证号匹配页（NoMatchingScanWorkerActivity，它完成时经 instance 关闭本页）。
 * extra "from_where_activity"：1003 扫码看工人，1004 现场扫码（另带 "projectId"、"projectName"）。
 * 活体库不能启动（无授权等）或检测失败时提示原因并关闭，回到调用页。
 */
public class SilentLivenessActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	/** 当前的活体检测页；匹配页在查到工人或结束时关闭它 */
	public static SilentLivenessActivity instance = null;

	private static final String API_KEY = "YOUR_API_KEY";
	private static final String API_SECRET = "YOUR_API_SECRET";
	/** 模型与授权文件从 assets 复制到此目录 */
	private static final String FILES_PATH = Environment.getExternalStorageDirectory().getPath() + "/sensetime/";
	/**
	 * The same names are used for the asset and for the copy under FILES_PATH, which is what init
	 * is given.
	 */
	private static final String MODEL_FILE_NAME = "M_Liveness_Cnn_half.model";
	private static final String LICENSE_FILE_NAME = "SenseID_Liveness_Silent.lic";

	private int fromWhere;
	private String projectId;
	private TextView tvTip;
	private SurfaceView mSurfaceView;
	private Camera mCamera;
	/**
	 * Stays 0 when surfaceCreated finds no front-facing camera.
	 */
	private int mCameraId = 0;
	/**
	 * Rotation applied to the preview and also passed with every frame, so the library reads each
	 * frame in the displayed orientation.
	 */
	private int mDisplayOrientation = 0;
	/** 检测进行中才把预览帧交给活体库 */
	private boolean mIsDetecting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_silent_liveness);
		// Set before init, so even an early finish passes through onDestroy, which clears it
		// again.
		instance = this;
		fromWhere = getIntent().getIntExtra("from_where_activity", -1);
		projectId = getIntent().getStringExtra("projectId");
		buildTitleBar();
		tvTip = (TextView) findViewById(R.id.tv_liveness_tip);
		mSurfaceView = (SurfaceView) findViewById(R.id.sv_liveness_preview);

		// The directory is created when absent so the copies below have somewhere to write.
		File dir = new File(FILES_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Both files are copied on every start, overwriting any earlier copy, because
		// FileOutputStream truncates the target.
		copyAssetToFile(MODEL_FILE_NAME, FILES_PATH + MODEL_FILE_NAME);
		copyAssetToFile(LICENSE_FILE_NAME, FILES_PATH + LICENSE_FILE_NAME);
		// Init is given the copied file paths, not the assets, and registers mLivenessListener for
		// every later callback.
		ResultCode code = SilentLivenessApi.init(getApplicationContext(), API_KEY, API_SECRET,
				FILES_PATH + LICENSE_FILE_NAME, FILES_PATH + MODEL_FILE_NAME, mLivenessListener);
		if (code != ResultCode.OK) {
			// The library refused (licence, model or key): nothing can be checked here, so the
			// reason is shown and the caller's screen comes back.
			showToastMsgLong(getErrorMessage(code));
			finish();
			return;
		}
		// Opening the camera waits for surfaceCreated. Adding the callback only after a successful
		// init means a failed init never opens the camera.
		mSurfaceView.getHolder().addCallback(this);
	}

	private void buildTitleBar() {
		TextView title = (TextView) findViewById(R.id.center_view);
		String projectName = getIntent().getStringExtra("projectName");
		// The project name replaces the title only in the on-site attendance flow, and only when
		// it was passed.
		title.setText(fromWhere == CodeContants.INTENT_WORKER_SCAN_WORKERATTEND && projectName != null ? projectName : "人脸识别");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is cleared before the camera stops and the library is released, so no late
		// frame is fed to a released library.
		mIsDetecting = false;
		stopCamera();
		SilentLivenessApi.release();
		if (instance == this) {
			instance = null;
		}
	}

	private void copyAssetToFile(String assetName, String filePath) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getAssets().open(assetName);
			out = new FileOutputStream(filePath);
			// Copies in 4 KB chunks until read returns -1 at the end of the stream.
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			// A missing asset leaves no file; init then reports which one is missing.
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private String getErrorMessage(ResultCode code) {
		// Maps each init or detection code to a message; codes not listed give the generic failure
		// text.
		switch (code) {
		case ERROR_API_KEY_SECRET:
			return getString(R.string.error_api_key_secret);
		case ERROR_CHECK_LICENSE_FAIL:
			return getString(R.string.license_invalid);
		case ERROR_MODEL_FILE_NOT_FOUND:
			return getString(R.string.model_not_found);
		case ERROR_CHECK_MODEL_FAIL:
			return getString(R.string.model_fail);
		case ERROR_WRONG_STATE:
			return getString(R.string.error_wrong_state);
		case ERROR_SERVER:
			return getString(R.string.error_server);
		case ERROR_DETECT_FAIL:
			return "活体检测未通过，请重试";
		default:
			return "人脸识别失败";
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			// Takes the first front-facing camera; if there is none, mCameraId keeps its earlier
			// value, which is 0 on the first open.
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					mCameraId = i;
					break;
				}
			}
			// Info is reloaded for the chosen id, because after the loop it may describe the last
			// camera checked rather than the chosen one.
			Camera.getCameraInfo(mCameraId, info);
			mCamera = Camera.open(mCameraId);
			// A portrait activity: the front camera's image is mirrored, so its rotation is taken
			// the other way round.
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				// For example, a front sensor at 270 gives (360 - 270) % 360 = 90, and at 0 the
				// outer modulo turns 360 into 0.
				mDisplayOrientation = (360 - info.orientation % 360) % 360;
			} else {
				mDisplayOrientation = info.orientation;
			}
			mCamera.setDisplayOrientation(mDisplayOrientation);
			mCamera.setPreviewDisplay(holder);
			// Frames reach onPreviewFrame through this callback.
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			showToastMsgShort(getString(R.string.error_camera));
			finish();
			return;
		}
		// Detection starts only after the preview is running, and mIsDetecting is set only on OK,
		// so frames are fed only to a started session.
		if (SilentLivenessApi.start() == ResultCode.OK) {
			mIsDetecting = true;
			tvTip.setText("请正对屏幕，保持不动");
		} else {
			showToastMsgShort(getString(R.string.error_wrong_state));
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releases the camera when the surface goes away; a later surfaceCreated reopens it and
		// calls start again.
		stopCamera();
	}

	private void stopCamera() {
		if (mCamera != null) {
			// The callback is removed before stopping, so no frame is delivered for a camera that
			// is being released.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (mIsDetecting) {
			// The preview size is read on each frame and passed along so the library knows the
			// frame's dimensions.
			Camera.Size size = camera.getParameters().getPreviewSize();
			SilentLivenessApi.inputData(data, size.width, size.height, mCameraId, mDisplayOrientation);
		}
	}

	private OnLivenessListener mLivenessListener = new OnLivenessListener() {

		@Override
		public void onStatusUpdate(final FaceState faceState, final FaceDistance faceDistance) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Any distance other than close or far shows the hold-still tip; faceState
					// does not affect the text.
					if (faceDistance == FaceDistance.CLOSE) {
						tvTip.setText("请离远一点");
					} else if (faceDistance == FaceDistance.FAR) {
						tvTip.setText("请靠近一点");
					} else {
						tvTip.setText("请正对屏幕，保持不动");
					}
				}
			});
		}

		@Override
		public void onOnlineCheckBegin() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Frames stop being fed once the online check begins.
					mIsDetecting = false;
					tvTip.setText("正在验证，请稍候");
				}
			});
		}

		@Override
		public void onError(final ResultCode resultCode) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mIsDetecting = false;
					showToastMsgLong(getErrorMessage(resultCode));
					finish();
				}
			});
		}

		@Override
		public void onDetectOver(final ResultCode resultCode, String livenessId, final List<byte[]> images,
				Rect faceRect) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mIsDetecting = false;
					if (resultCode != ResultCode.OK) {
						showToastMsgLong(getErrorMessage(resultCode));
						finish();
						return;
					}
					// An image is written only on OK; livenessId and faceRect are not used.
					String photoPath = writeFaceImage(images);
					if (photoPath == null) {
						showToastMsgShort("人脸照片保存失败");
						finish();
					} else {
						queryWorkerByFace(photoPath);
					}
				}
			});
		}
	};

	/** 抓拍的第一张人脸图存入缓存目录，返回路径；没有图片或写入失败时为 null */
	private String writeFaceImage(List<byte[]> images) {
		// A null or empty list gives null, which the caller reports as a save failure.
		if (images == null || images.size() == 0) {
			return null;
		}
		String path = SDCardUtils.getNewFilePath("JGImageCache", "face", "jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// Only the first image is written, as the raw bytes the library returned.
			out.write(images.get(0));
			return path;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 用人脸照片查工人 */
	private void queryWorkerByFace(final String photoPath) {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(SilentLivenessActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在查询工人");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				Map<String, String> mapBitmap = new HashMap<String, String>();
				// Role and current-id fields are added by putRoleIdAndCurrId before the optional
				// projectId.
				putRoleIdAndCurrId(map);
				// projectId is sent only in the on-site attendance flow, and only when one was
				// passed.
				if (fromWhere == CodeContants.INTENT_WORKER_SCAN_WORKERATTEND && projectId != null) {
					map.put("projectId", projectId);
				}
				// The photo path goes in its own map, apart from the text fields, to be uploaded
				// as an image.
				mapBitmap.put("photo", photoPath);
				try {
					return WebApi.getRsltWithPostImageAllCompressByPathByQueryByContext(SilentLivenessActivity.this,
							"worker/queryWorkerByFaceV1", map, mapBitmap, 150);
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
				// A reply that arrives after the screen has started closing is ignored.
				if (isFinishing()) {
					return;
				}
				mDialog.dismiss();
				System.out.println("人脸查询工人：" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
					finish();
					return;
				}
				try {
					JSONObject jsonObj = new JSONObject(result);
					int respCode = getRespCode(jsonObj);
					JSONObject entry = jsonObj.getJSONObject("entry");
					if (respCode == 1) {
						// A null or absent result means no worker has this face. This screen is
						// not finished here, because the matching screen closes it through
						// instance.
						if (!entry.isNull("result")) {
							JSONObject worker = entry.getJSONObject("result");
							// Missing ids fall back to "0".
							toWorkerDetail(JsonUtils.getJsonValue(worker, "workerId", "0"),
									JsonUtils.getJsonValue(worker, "subcontractorId", "0"));
						} else {
							// No worker has this face: match by face and ID number instead.
							Intent intent = new Intent(SilentLivenessActivity.this, NoMatchingScanWorkerActivity.class);
							intent.putExtra("photoImageUrl", photoPath);
							startActivity(intent);
						}
					} else {
						showToastMsgShort(entry.getString("respMsg"));
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					finish();
				}
			}
		}.execute();
	}

	/**
	 * 查到的工人属于本班组时打开我的工人详情（子账号用授权详情页），否则打开他人班组的工人详情
	 */
	private void toWorkerDetail(String workerId, String subContractId) {
		String roleId = User.getInstance().getRoleId();
		// Child accounts compare against their parent subcontractor id, and all other roles
		// against their own.
		String mySubContrId = CodeContants.RODEID_CONTRACTOR_CHILD.equals(roleId) ? User.getInstance().getSubcontractoridOfChild()
				: User.getInstance().getSubcontractorid();
		Intent intent;
		// Company accounts always get the other-team view. For example, a non-company user whose
		// subcontractor id equals the worker's subcontractorId opens their own worker detail
		// screen.
		if (!CodeContants.RODEID_COMPANY.equals(roleId) && subContractId.equals(mySubContrId)) {
			intent = new Intent(this, CodeContants.RODEID_CONTRACTOR_CHILD.equals(roleId) ? WorkerDetailAuthorityActivity.class
					: WorkerDetailActivityNew.class);
			intent.putExtra("workerId", workerId);
		} else {
			intent = new Intent(this, WorkerDetailByConpanyActivityNew.class);
			intent.putExtra("workerId", workerId);
			intent.putExtra("subId", subContractId);
		}
		startActivity(intent);
		// Closing here means pressing back on the detail screen skips the camera screen.
		finish();
	}
}
