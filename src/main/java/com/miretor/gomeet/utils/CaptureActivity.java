/*
 * Runs a camera preview that decodes barcodes and acts on each result according to the int extra
 * "from_where_activity". onResume opens the camera through CameraManager, either at once or once
 * the preview surface exists, and creates a CaptureActivityHandler. Each decoded result comes back
 * through handleDecode. That method beeps and vibrates, then either returns the text to the
 * caller, forwards it to another activity, or starts an AsyncTask request whose reply drives a
 * dialog, a toast or navigation. In the attendance and training-notice modes the activity stays
 * open: a delayed message posted to handlertime dismisses the dialog and restarts decoding through
 * continuePreview. The training-notice mode also adds to listWorkerdata and hands it back to the
 * caller on back.
 */
package com.miretor.gomeet.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.miretor.camera.CameraManager;
import com.miretor.decoding.CaptureActivityHandler;
import com.miretor.decoding.InactivityTimer;
import com.miretor.gomeet.activity.myproject.QRDisplayActivity;
import com.miretor.gomeet.activity.myworker.WorkerDetailActivityNew;
import com.miretor.gomeet.activity.myworker.WorkerDetailAuthorityActivity;
import com.miretor.gomeet.activity.myworker.WorkerDetailByConpanyActivityNew;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.domain.WorkerInfo;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.view.ViewfinderView;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SurfaceHolder.Callback so the camera is opened only once a preview surface exists;
 * hasSurface carries that state across pause and resume.
 */
public class CaptureActivity extends BaseActivity implements
		SurfaceHolder.Callback {

	private static final long VIBRATE_DURATION = 200L;
	/**
	 * Created by initCamera and set to null in onPause, so it is null whenever the camera is not
	 * running, and getHandler may return null.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
	 * the camera now and waiting for the callback.
	 */
	private boolean hasSurface;
	/**
	 * Reset to null on each onResume and passed unchanged to every new CaptureActivityHandler.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	/**
	 * Told about each decode in handleDecode and shut down in onDestroy.
	 */
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Cleared in onResume when the ringer mode is not normal; both initBeepSound and
	 * playBeepSoundAndVibrate check it.
	 */
	private boolean playBeep;
	private boolean vibrate;
	private static final float BEEP_VOLUME = 0.10f;
	public static final String INTENT_KEY_RESULT = "result_qrcode";
	/**
	 * Static, so setNextActivity changes the target for every later instance, not just this one;
	 * it is read only in the project-scan branch of handleDecode.
	 */
	public static Class<? extends Activity> mClazz = QRDisplayActivity.class;
	public static Class<? extends Activity> mClazz_Worker_scan = WorkerDetailByConpanyActivityNew.class;
	public static Class<? extends Activity> mClazz_Worker = WorkerDetailActivityNew.class;

	/**
	 * In attendance mode an empty dialog is created in onCreate, so reStartScan always has a
	 * dialog to dismiss; showWorkerInfo replaces it with each new worker dialog.
	 */
	private AlertDialog alerBuilder;
	private AlertDialog alerBuilderNotifacationTrain;
	private Camera camera;
	private Camera.Parameters params;

	private TextView tv_scanprotype;
	private ImageView iv_chenjie;
	private TextView tv_chenjie;
	private ImageView iv_jiandu;
	private TextView tv_jiandu;
	private TextView tv_light_title;

	private LinearLayout lin_hint;
	private LinearLayout lin_openandclose_light;
	private ImageView iv_openandclose_light;

	/**
	 * Exists only in the attendance and training-notice modes, the only modes that post 0x11 or
	 * 0x12 to it.
	 */
	private Handler handlertime;
	// 1004签到，1005扫一扫查人，1003扫码查工人，1025通知单进组，1016返回工人编号
	private int where_from;
	/**
	 * Tracks the torch state so myclick knows whether to turn it on or off.
	 */
	private boolean isOpen = false;
	private String projectId;
	/**
	 * Defaults to 0 when the extras are missing; sent as text in the attendance request.
	 */
	private double mlatitude;
	private double mlongitude;
	/**
	 * Read once in onCreate; loadData and toWorkerDetaiActivity compare it with the CodeContants
	 * role ids.
	 */
	private String roleId;
	private boolean workerIsExist = false;

	private int scantype = -1;
	/**
	 * Supplied by the caller in training-notice mode. queryWorkedTrainNotifacation appends to it,
	 * so the list passed in must accept add, and it goes back to the caller on back.
	 */
	private List<WorkerInfo> listWorkerdata;
	/**
	 * Switched by showChenJie and showJiandu and forwarded as "from_where_activity" when
	 * project-scan mode opens mClazz.
	 */
	private int scanProType = CodeContants.INTENT_ACCOUNT_SCAN_PROACCEPT;

	/**
	 * Overwritten from the intent in attendance mode and sent with the attendance request.
	 */
	private String projectCoordinate = "";

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_qrcode);
		Intent mIntent = getIntent();

		where_from = mIntent.getIntExtra("from_where_activity", -1);

		// Attendance mode reads the project id, the coordinate text and the location from the
		// intent; getDoubleExtra yields 0 for a missing latitude or longitude.
		if (CodeContants.INTENT_WORKER_SCAN_WORKERATTEND == where_from) {
			findViewById(R.id.tv_scanattendtitle).setVisibility(View.VISIBLE);
			projectId = mIntent.getStringExtra("projectId");

			projectCoordinate = mIntent.getStringExtra("projectCoordinate");

			mlatitude = mIntent.getDoubleExtra("latitude", (double) 0);
			mlongitude = mIntent.getDoubleExtra("longitude", (double) 0);
			alerBuilder = new AlertDialog.Builder(this).create();
		}

		if (CodeContants.INTENT_WORKER_SCAN_NOTICE_TTAIN_ADD == where_from) {
			alerBuilderNotifacationTrain = new AlertDialog.Builder(this)
					.create();
			// Unchecked cast of the serialized extra; the list is read for duplicates and written
			// to later.
			listWorkerdata = (List<WorkerInfo>) mIntent
					.getSerializableExtra("listWorkerdata");
			projectId = mIntent.getStringExtra("projectId");
		}

		if (CodeContants.INTENT_WORKER_SCAN_NOTICE_TTAIN_ADD == where_from || CodeContants.INTENT_WORKER_SCAN_WORKERATTEND == where_from) {
			// Built on the main thread, so the delayed restarts run on the UI thread: 0x11
			// restarts after an attendance result, 0x12 after a training-notice result.
			handlertime = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0x11:
						reStartScan();
						break;
					case 0x12:
						reStartScanNotificationTrain();
						break;
					}
				};
			};

		}

		// Wires the back button; it needs where_from, which is already set at this point.
		configTitleBar();

		// CameraManager has to be initialised here, before onResume reaches initCamera and
		// CameraManager.get().
		CameraManager.init(getApplication());
		initView();
		viewfinderView = (ViewfinderView) findViewById(R.id.mask_view);

		// Stays false until surfaceCreated, so the first onResume installs the callback instead of
		// opening the camera.
		hasSurface = false;

		inactivityTimer = new InactivityTimer(this);

		roleId = User.getInstance().getRoleId();

	}

	/**
	 * Intercepts only the back key in training-notice mode, returning the updated worker list with
	 * the same result code as the title-bar back button.
	 */
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& CodeContants.INTENT_WORKER_SCAN_NOTICE_TTAIN_ADD == where_from) {
			Intent back_Intent = new Intent();
			back_Intent.putExtra("listWorkerdata",
					(Serializable) listWorkerdata);
			// Same code as in configTitleBar, so the caller gets the same result whichever back
			// path the user takes.
			setResult(16*256+38, back_Intent);
			finish();
			return true;
		} else {
			return false;
		}

	};

	/**
	 * Reveals the hint row and the project-type label; initView calls it only in project-scan
	 * mode.
	 */
	private void showChenjieAndJiandu() {
		lin_hint.setVisibility(View.VISIBLE);
		tv_scanprotype.setVisibility(View.VISIBLE);
	}

	private void initView() {
		tv_scanprotype = (TextView) findViewById(R.id.tv_scanprotype);
		tv_chenjie = (TextView) findViewById(R.id.tv_chenjie);
		tv_jiandu = (TextView) findViewById(R.id.tv_jiandu);
		tv_light_title = (TextView) findViewById(R.id.tv_light_title);

		lin_hint = (LinearLayout) findViewById(R.id.lin_hint);
		lin_openandclose_light = (LinearLayout) findViewById(R.id.lin_openandclose_light);

		iv_chenjie = (ImageView) findViewById(R.id.iv_chenjie);
		iv_jiandu = (ImageView) findViewById(R.id.iv_jiandu);
		iv_openandclose_light = (ImageView) findViewById(R.id.iv_openandclose_light);

		// Project-scan mode shows the accept/supervise choice to every role except the company
		// role.
		if (CodeContants.INTENT_ACCOUNT_SCAN_PRO == where_from && !User.getInstance().getRoleId().equals(CodeContants.RODEID_COMPANY)) {
			showChenjieAndJiandu();
		}

		// The torch control appears only in the worker-detail, attendance and notice-add modes.
		if (CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL == where_from || CodeContants.INTENT_WORKER_SCAN_WORKERATTEND == where_from || CodeContants.INTENT_WORKER_SCAN_NOTICE_ADD == where_from) {
			lin_openandclose_light.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Highlights the accept option and sets scanProType, which handleDecode passes on to the next
	 * activity.
	 */
	private void showChenJie() {
		tv_scanprotype.setText("承接工程");
		tv_chenjie.setTextColor(AppResReadUtils.getXmlColor(CaptureActivity.this, R.color.text_color_orange));
		tv_jiandu.setTextColor(AppResReadUtils.getXmlColor(CaptureActivity.this, R.color.text_color_white_alpha_60));

		iv_chenjie.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_chenjie_on_new));
		iv_jiandu.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_jiandu_off_new));
		scanProType = CodeContants.INTENT_ACCOUNT_SCAN_PROACCEPT;
	}

	/**
	 * Mirror of showChenJie: highlights the supervise option and switches scanProType to the
	 * modify value.
	 */
	private void showJiandu() {
		tv_scanprotype.setText("监督工程");
		tv_chenjie.setTextColor(AppResReadUtils.getXmlColor(CaptureActivity.this, R.color.text_color_white_alpha_60));
		tv_jiandu.setTextColor(AppResReadUtils.getXmlColor(CaptureActivity.this, R.color.text_color_orange));

		iv_chenjie.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_chenjie_off_new));
		iv_jiandu.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_jiandu_on_new));
		scanProType = CodeContants.INTENT_ACCOUNT_SCAN_PROMODIFY;
	}

	/**
	 * Runs on message 0x11, three seconds after an attendance result. It does nothing once the
	 * activity is finishing; otherwise it dismisses the worker dialog and resumes decoding.
	 */
	public void reStartScan() {
		if (this == null || this.isFinishing()) {
			return;
		} else {
			alerBuilder.dismiss();
			continuePreview();

		}
	}

	/**
	 * Same as reStartScan for message 0x12 and the training-notice dialog.
	 */
	public void reStartScanNotificationTrain() {
		if (this == null || this.isFinishing()) {
			return;
		} else {
			alerBuilderNotifacationTrain.dismiss();
			continuePreview();

		}
	}

	private void configTitleBar() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only training-notice mode sets a result here; the other modes simply finish.
				if (CodeContants.INTENT_WORKER_SCAN_NOTICE_TTAIN_ADD == where_from) {
					Intent back_Intent = new Intent();
					back_Intent.putExtra("listWorkerdata",
							(Serializable) listWorkerdata);
					setResult(16*256+38, back_Intent);
				}
				finish();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Cleared on every resume so each new CaptureActivityHandler gets null hints.
		decodeFormats = null;
		characterSet = null;

		// The beep is on only in normal ringer mode; silent and vibrate modes turn it off for this
		// resume.
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// Creates the player at most once, because initBeepSound does nothing while mediaPlayer is
		// already set.
		initBeepSound();
		// Vibration is turned on at every resume, whatever the ringer mode.
		vibrate = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The decode handler is stopped and cleared before the driver closes, so the next
		// initCamera builds a new one for the reopened camera.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		// Shut down only at destroy, so the timer outlives pause and resume.
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * If openDriver throws an IOException or RuntimeException, this returns without creating a
	 * handler, so no decoding starts and getHandler stays null. An existing handler is kept, which
	 * is how continuePreview reuses it.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag guard stops a repeated callback from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only clears the flag; the camera itself is closed in onPause.
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	/**
	 * 当扫码完成时的回调
	 * 
	 * @param obj
	 * @param barcode
	 */
	public void handleDecode(com.google.zxing.Result obj, Bitmap barcode) {
		// Timer and beep come first, then where_from picks one action for the decoded text.
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String resString;
		switch (where_from) {
		case CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL:
			resString = obj.getText();
			// finish follows loadData directly, so the AsyncTask shows its dialog and starts the
			// detail activity while this activity is already finishing.
			if (null == resString || "".equals(resString))
				Toast.makeText(this, "二维码格式不正确或没有这个工人", Toast.LENGTH_SHORT)
						.show();
			else
				loadData(resString);
			finish();
			break;
		case CodeContants.INTENT_WORKER_SCAN_WORKERATTEND:
			// The activity stays open; decoding resumes when queryWorkedSign's restart message
			// arrives.
			queryWorkedSign(obj.getText());
			break;
		case CodeContants.INTENT_WORKER_SCAN_NOTICE_ADD:
			Intent intentWorkId = new Intent();
			intentWorkId.putExtra("workerId", obj.getText());
			// Returns the raw decoded text as "workerId" with result code 19.
			setResult(19, intentWorkId);
			finish();
			break;

		case CodeContants.INTENT_WORKER_SCAN_NOTICE_TTAIN_ADD:
			queryWorkedTrainNotifacation(obj.getText());
			break;
		case CodeContants.INTENT_ACCOUNT_SCAN_PRO:
			// Forwards the decoded text under INTENT_KEY_RESULT, together with the accept or
			// supervise choice, to the activity in mClazz.
			Intent intent = new Intent(this, mClazz);
			intent.putExtra(INTENT_KEY_RESULT, obj.getText());
			intent.putExtra("from_where_activity", scanProType);
			startActivity(intent);
			finish();
			break;
		// Any other where_from, including the default -1, does nothing after the beep.
		default:
			break;
		}

	}

	private void initBeepSound() {

		// Builds the player only when beeping is allowed and none exists yet. On an IOException
		// mediaPlayer becomes null, so later beeps are skipped.
		if (playBeep && mediaPlayer == null) {
			// Lets the volume keys control the music stream the beep plays on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The asset descriptor is closed once setDataSource returns; the player has its
				// data source by then.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Static setter for mClazz; the change affects every later project scan in the process.
	 */
	public static void setNextActivity(Class<? extends Activity> clazz) {
		mClazz = clazz;
	}

	private void playBeepSoundAndVibrate() {
		// A beep needs both the flag and a prepared player; vibration runs for VIBRATE_DURATION,
		// 200 ms.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds so the next start plays the beep from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * Shows the attendance dialog. Glide loads the face image when idImage is non-empty; otherwise
	 * a portrait placeholder is used. The dialog is stored in alerBuilder so reStartScan dismisses
	 * this one.
	 */
	private void showWorkerInfo(String name, String time, String idImage) {
		View toastRoot = LayoutInflater.from(this).inflate(
				R.layout.toast_show_workerinfo_view, null);
		ImageView ivFace = (ImageView) toastRoot
				.findViewById(R.id.iv_worker_face);
		TextView tvName = (TextView) toastRoot
				.findViewById(R.id.tv_show_worker_name);
		TextView tvTime = (TextView) toastRoot
				.findViewById(R.id.tv_show_worker_time);

		if (idImage != null && !"".equals(idImage))
			Glide.with(this)
					.load("https://pics.example/" + idImage).into(ivFace);
		else
			ivFace.setImageResource(R.drawable.portrait);
		tvName.setText(name);
		tvTime.setText(time);
		alerBuilder = new AlertDialog.Builder(this, 4).create();
		alerBuilder.setView(toastRoot);
		// A ColorDrawable with no color is transparent, so only the inflated layout is visible.
		alerBuilder.getWindow().setBackgroundDrawable(new ColorDrawable());
		alerBuilder.show();
		// Schedules the restart three seconds after the dialog appears.
		handlertime.sendEmptyMessageDelayed(0x11, 3000);
	}

	private void showWorkerInfoNotiTrain(String Workerame, String contractName,
			String idImage) {
		View toastRoot = LayoutInflater.from(this).inflate(
				R.layout.toast_show_noti_train_workerinfo_view, null);
		ImageView ivFace = (ImageView) toastRoot
				.findViewById(R.id.iv_worker_face);
		TextView tvWorkerName = (TextView) toastRoot
				.findViewById(R.id.tv_workerName);
		TextView tvcontractName = (TextView) toastRoot
				.findViewById(R.id.tv_contractName);

		if (idImage != null && !"".equals(idImage))
			Glide.with(this)
					.load("https://pics.example/" + idImage).into(ivFace);
		else
			ivFace.setImageResource(R.drawable.portrait);
		tvWorkerName.setText("员工姓名：" + Workerame);
		tvcontractName.setText("所属班组：" + contractName + "组");
		// Unlike showWorkerInfo, this posts no restart; queryWorkedTrainNotifacation schedules
		// 0x12 itself.
		alerBuilderNotifacationTrain = new AlertDialog.Builder(this, 4).create();
		alerBuilderNotifacationTrain.setView(toastRoot);
		alerBuilderNotifacationTrain.getWindow().setBackgroundDrawable(
				new ColorDrawable());
		alerBuilderNotifacationTrain.show();

	}

	/**
	 * 二维码签到
	 * 
	 * @param workId
	 */
	private void queryWorkedSign(final String workId) {
		// Posts the attendance check. doInBackground returns null on any exception, so every
		// failure lands in the network-error branch.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> param = new HashMap<String, String>();

					param.put("projectId", projectId);
					param.put("workerId", workId);

					param.put("projectCoordinate", projectCoordinate);
					// The doubles are concatenated into decimal text; the default 0 is sent as
					// "0.0".
					param.put("latitude", mlatitude + "");
					param.put("longitude", mlongitude + "");

					return WebUtil.doPost("attendance/qrAttendanceV2", param);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Each failure path schedules 0x11 itself; on success showWorkerInfo schedules it,
				// so scanning resumes in every case that reaches a branch.
				if (result == null) {
					handlertime.sendEmptyMessageDelayed(0x11, 3000);
					showToastMsgShort("网络异常，请检查网络");
				} else {
					JSONObject jsonObj;

					try {
						jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// "entry" is read before respCode is checked. If it is missing, the
						// JSONException handler still schedules the restart. On failure, respMsg
						// is taken from entry.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							if (!jsonObj1.isNull("worker")) {
								JSONObject jsonWorker = jsonObj1
										.getJSONObject("worker");
								showWorkerInfo(JsonUtils.getJsonValue(
										jsonWorker, "name", null),
										JsonUtils.getJsonValue(jsonWorker,
												"time", null), JsonUtils
												.getJsonValue(jsonWorker,
														"idImage", null));

							} else {
								handlertime.sendEmptyMessageDelayed(0x11, 3000);
								showToastMsgShort("二维码格式不正确或没有这个工人");
							}
						} else {
							handlertime.sendEmptyMessageDelayed(0x11, 3000);

							showToastMsgShort(jsonObj1.getString("respMsg"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
						handlertime.sendEmptyMessageDelayed(0x11, 3000);
					}
				}

			}
		}.execute();
	}

	/**
	 * Looks up a scanned worker for the training notice with a GET; putRoleIdAndCurrId adds
	 * further parameters that the base class supplies.
	 */
	private void queryWorkedTrainNotifacation(final String workId) {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> param = new HashMap<String, String>();

					param.put("projectId", projectId);
					param.put("workerId", workId);
					putRoleIdAndCurrId(param);

					return WebUtil.doGet(
							"notification/train/queryTrainWorkerByQR", param);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
					handlertime.sendEmptyMessageDelayed(0x12, 3000);
				} else {
					JSONObject jsonObj;

					try {
						jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							if (!jsonObj1.isNull("result")) {
								JSONObject jsonWorker = jsonObj1
										.getJSONObject("result");

								// Counts list entries whose workerId equals the returned workerId;
								// any match rejects the scan as a duplicate.
								int count = 0;
								for (WorkerInfo workerItem : listWorkerdata)
									if (workerItem
											.getWorkerId()
											.equals(JsonUtils.getJsonValue(
													jsonWorker, "workerId", null)))
										count++;

								if (count > 0)
									showToastMsgShort("您已经添加该工人，请不要重复添加！！！");
								else {
									WorkerInfo addItem = new WorkerInfo();
									addItem.setWorkerId(JsonUtils.getJsonValue(
											jsonWorker, "workerId", null));
									addItem.setName(JsonUtils.getJsonValue(
											jsonWorker, "workerName", null));

									addItem.setSubcontractorId(JsonUtils
											.getJsonValue(jsonWorker,
													"subcontractorId", null));
									addItem.setSubcontractorName(JsonUtils
											.getJsonValue(jsonWorker,
													"contractName", null));

									// The worker is added to the shared list before the dialog
									// appears; the caller receives the whole list on back.
									listWorkerdata.add(addItem);
									showWorkerInfoNotiTrain(
											JsonUtils.getJsonValue(jsonWorker,
													"workerName", null),
											JsonUtils.getJsonValue(jsonWorker,
													"contractName", null),
											JsonUtils.getJsonValue(jsonWorker,
													"idIdimage", null));
								}

							} else {
								showToastMsgShort("二维码格式不正确或没有这个工人");
							}
						} else {

							showToastMsgShort(jsonObj1.getString("respMsg"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Outside the if/else, so 0x12 is posted on every path through onPostExecute, JSON
				// errors included.
				handlertime.sendEmptyMessageDelayed(0x12, 3000);

			}
		}.execute();
	}

	/**
	 * 读取1003二维码
	 * 
	 * @param workId
	 */
	private void loadData(final String workId) {
		// Shows a loading dialog, posts the workerId, then routes to a detail screen by role and
		// subcontractor id.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(CaptureActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {

				try {

					Map<String, String> param = new HashMap<String, String>();

					param.put("workerId", workId);

					return WebUtil.doPost("worker/workerQRByWorkerIdV1", param);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The loading dialog is dismissed first, before any branch can return early.
				mDialog.dismiss();
				System.out.println("扫码查工人~~~~~~~~~~~~~~~~" + result);

				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					JSONObject jsonObj;

					try {
						jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							if (!jsonObj1.isNull("workerQR")) {

								JSONObject jsonObjQR = jsonObj1
										.getJSONObject("workerQR");
								String subContractId;
								// A missing subcontractorId becomes "0", so the string comparisons
								// below still have a value to compare.
								if (!jsonObjQR.isNull("subcontractorId"))
									subContractId = jsonObjQR
											.getString("subcontractorId");
								else
									subContractId = "0";

								String mySubContrId = User.getInstance()
										.getSubcontractorid();

								// The company role always opens the scan-detail screen. The
								// contractor-child role compares its child subcontractor id; every
								// other role compares the user's subcontractor id. For example,
								// user id "12" with QR id "12" opens the own-worker screen, while
								// a QR without an id becomes "0" and opens the scan screen with
								// subId "0".
								if (CodeContants.RODEID_COMPANY.equals(roleId)) {
									toWorkerDetaiScanActivity(workId,
											subContractId);

								} else {
									if (CodeContants.RODEID_CONTRACTOR_CHILD.equals(roleId)) {
										String mySubContrIdChild = User
												.getInstance()
												.getSubcontractoridOfChild();

										if (mySubContrIdChild
												.equals(subContractId))
											toWorkerDetaiActivity(workId);
										else
											toWorkerDetaiScanActivity(workId,
													subContractId);

									} else {
										if (mySubContrId
												.equals(subContractId)) {
											toWorkerDetaiActivity(workId);
										} else {
											toWorkerDetaiScanActivity(workId,
													subContractId);
										}
									}

								}
							} else {
								showToastMsgShort("二维码格式不正确或没有这个工人");
							}
						} else {
							showToastMsgShort(jsonObj1.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * The contractor-child role opens WorkerDetailAuthorityActivity; every other role opens
	 * mClazz_Worker.
	 */
	public void toWorkerDetaiActivity(String workerId) {
		Intent intent;
		if (CodeContants.RODEID_CONTRACTOR_CHILD.equals(roleId))
			intent = new Intent(this, WorkerDetailAuthorityActivity.class);
		else
			intent = new Intent(this, mClazz_Worker);
		intent.putExtra("workerId", workerId);
		startActivity(intent);
	}

	/**
	 * Opens the scan-detail screen with the worker id and the subcontractor id taken from the QR
	 * data.
	 */
	public void toWorkerDetaiScanActivity(String workerId, String subContractId) {
		Intent intent = new Intent(this, mClazz_Worker_scan);
		intent.putExtra("workerId", workerId);
		intent.putExtra("subId", subContractId);
		startActivity(intent);
	}

	/**
	 * Calls initCamera again, which calls openDriver again, then restarts decoding on the existing
	 * handler; if no handler exists, decoding stays stopped.
	 */
	private void continuePreview() {
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		initCamera(surfaceHolder);
		if (handler != null) {
			handler.restartPreviewAndDecode();
		}

	}

	private void openLight() {
		// The torch uses the camera opened by CameraManager, so it works only while the driver is
		// open. closeLight fetches the current camera and its params again before turning the
		// torch off.
		camera = CameraManager.getCamera();
		// Fetches fresh parameters from the camera each time rather than reusing the params field.
		params = camera.getParameters();
		params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

		camera.setParameters(params);
		camera.startPreview();
		AppResReadUtils.setViewBackGroundDrawable(this, iv_openandclose_light,
				R.drawable.icon_light_on_new);
		tv_light_title.setText("关闭手电筒");
		// Flipped only after the camera calls return, so a failure before this point leaves isOpen
		// unchanged.
		isOpen = true;
	}

	/**
	 * Turns the torch off on the current CameraManager camera and resets the label and icon; it
	 * does not call startPreview.
	 */
	private void closeLight() {
		camera = CameraManager.getCamera();
		params = camera.getParameters();
		params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(params);
		AppResReadUtils.setViewBackGroundDrawable(this, iv_openandclose_light,
				R.drawable.icon_light_off_new);
		tv_light_title.setText("打开手电筒");
		isOpen = false;
	}

	/**
	 * Dispatches on the clicked view's id; the torch entry toggles between openLight and
	 * closeLight according to isOpen.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.lin_chenjie:
			showChenJie();
			break;
		case R.id.lin_jiandu:
			showJiandu();
			break;
		case R.id.lin_openandclose_light:
			showJiandu();
			if (!isOpen) {
				openLight();
			} else {
				closeLight();
			}
			break;
		default:
			break;
		}

	}

}
