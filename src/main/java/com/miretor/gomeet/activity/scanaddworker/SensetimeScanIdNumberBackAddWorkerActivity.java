/*
 * Scans the back of an ID card, shows its issuing authority and validity period, and then
 * registers a worker with the server, using the identity fields and image paths passed in the
 * starting intent. onCreate loads those extras into matchMap and starts the card scanner for side
 * 2 straight away, requesting camera and storage permission first if needed. onActivityResult
 * saves the scanned back image to a file and marks the scan as successful. Submit opens a photo
 * screen, and its result code decides the next step: either upload the photo for a face match
 * first (upDataTackPhoto), or register directly without a photo. matchMap is shared state that the
 * match response and the registration tasks both write into.
 */
package com.miretor.gomeet.activity.scanaddworker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.miretor.gomeet.activity.rewardorpunishment.RewardBadListActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.sensetime.idcard.CardInfoHolder;
import com.miretor.gomeet.sensetime.idcard.IdCardActivity;
import com.miretor.gomeet.utils.ImageUtils;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.SDCardUtils;
import com.miretor.gomeet.utils.WebApi;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.sensetime.senseid.sdk.card.id.IdCardInfo;
import com.alladex.gomeet.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SensetimeScanIdNumberBackAddWorkerActivity extends BaseActivity {
	
	private Button submit;
	private Button btn_scanAgain;
	private TextView tvretreat;
	private TextView tv_workername;
	private TextView tvidnumber;
	private TextView tvexpiryday;
	private Bitmap bitm;
	private Bitmap backBitmap;
	private ImageView iv_matching_photo;
	private RelativeLayout rel_matching;
	private String imageFrontUrL;
	private String retreat;
	private String expiryday;
	/**
	 * Path of the JPEG written from the scanned back image, uploaded as idImageB. It is set only
	 * when the scanner returns a non-empty back image.
	 */
	private String oriImagePath;
	/**
	 * Identity fields serialized as workerJson. code and vaildResult start as "0"/"03" and are
	 * overwritten by a match response. retreat and expiryday are added just before each
	 * registration upload.
	 */
	private Map<String, String> matchMap;
	private String filePath;
	private String headImage;
	
	private Dialog listViewDialog;

	public static final String APP_KEY = "YOUR_APP_KEY";
	/**
	 * Set true on any successful scanner result, even when no card info came back. It gates the
	 * submit button and decides whether a failed rescan closes the screen.
	 */
	private boolean isScanSuccess = false;
	boolean isjin = false;
	private ImageView iv_perIdCardImage;
	
	private String idnumber;
	private String respCode;
	private Button button_matching;
	/**
	 * Worker photo path, uploaded as the photo file. It is filled from the photo screen's result
	 * or by takePhotoStorySDCard, and stays empty otherwise.
	 */
	private String tackPhotoUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_scanidnum_back_addworker_sensetime);
		buildTitle();
		initData();
		initView();
		// Side 2 is scanned at once. If permissions are missing, the scan starts later from
		// onRequestPermissionsResult, because 2 is also used as the request code.
		checkPermissionToDetect(2);
	}

	private void buildTitle() {
		((TextView) this.findViewById(R.id.center_view)).setText("");
		this.findViewById(R.id.right_view).setVisibility(View.GONE);
	}
	
	private void initData() {
		matchMap=new HashMap<String, String>();
		Intent intent = getIntent();
		respCode = intent.getStringExtra("respCode");
		matchMap.put("idNumber", intent.getStringExtra("idNumber"));
        matchMap.put("name", intent.getStringExtra("name"));
        matchMap.put("sex", intent.getStringExtra("sex"));
        matchMap.put("minor", intent.getStringExtra("minor"));
        matchMap.put("birthday", intent.getStringExtra("birthday"));
        matchMap.put("address", intent.getStringExtra("address"));
        // These defaults stay in place when the worker is registered without a photo, because only
        // a match response replaces them.
        matchMap.put("code", "0");
        matchMap.put("vaildResult", "03");
        // imageF and headImage are file paths from the intent, uploaded unchanged as idImageF and
        // idHead.
        imageFrontUrL= intent.getStringExtra("imageF");
        headImage=intent.getStringExtra("headImage");
	}

	public void initView() {
		submit = (Button) findViewById(R.id.button_submit);
		btn_scanAgain = (Button) findViewById(R.id.button_againscan);
		tvretreat = (TextView) findViewById(R.id.mytv_retreat);
		tvexpiryday = (TextView) findViewById(R.id.mytv_expiryday);
		iv_perIdCardImage=(ImageView) findViewById(R.id.iv_image);
	}

	// Android 6.0 及以上需要动态申请相机和存储权限，权限齐全后才开始扫描
	@SuppressLint("NewApi")
	@TargetApi(23)
	private void checkPermissionToDetect(int scanType) {
		// Below API 23, permissions are granted at install time, so the scanner is launched
		// without asking.
		if (Build.VERSION.SDK_INT >= 23) {
			// 动态申请相机和存储权限
			List<String> permissions = null;
			if (checkSelfPermission(Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
				permissions = new ArrayList<String>();
				permissions.add(Manifest.permission.CAMERA);
			}
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				if (permissions == null) {
					permissions = new ArrayList<String>();
				}
				permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (permissions != null) {
				String[] permissionArray = new String[permissions.size()];
				permissions.toArray(permissionArray);
				// The scan side doubles as the request code, so the callback knows which side to
				// scan after the grant. For example, 2 leads to requestPermissions(..., 2), then
				// onRequestPermissionsResult(2), then startDetectActivity(2).
				requestPermissions(permissionArray, scanType);
			} else {
				startDetectActivity(scanType);
			}
		} else {
			startDetectActivity(scanType);
		}
	}

	private void startDetectActivity(int scanType) {

			// Cases 0, 1 and 2 all launch the same scanner with their own side value, while any
			// other value launches nothing.
			switch (scanType) {
			case 0:
				startDetectWhole(scanType);
				break;
			case 1:
				startDetectWhole(scanType);
				break;
			case 2:
				startDetectWhole(scanType);
				break;
			}
		}

	private void startDetectWhole(int scanType) {
		Intent intent = new Intent(this, IdCardActivity.class);
			// The result always comes back with request code 0, which onActivityResult treats as a
			// scanner result whatever side was asked for.
			intent.putExtra("extra_card_side", scanType);
		startActivityForResult(intent, 0);
	}

	// 请求权限回调
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only codes 0–2 come from this screen's scan permission requests, so other codes are
		// passed straight to super.
		if (requestCode == 1 || requestCode == 2
				|| requestCode == 0) {
			dealPermissionsResult(requestCode, grantResults);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	// 处理权限申请结果
	private void dealPermissionsResult(int requestCode, int[] grantResults) {
		// Every result must be granted before the scan starts; an empty grantResults array leaves
		// granted true.
		boolean granted = true;
		for (int g : grantResults) {
			if (g != PackageManager.PERMISSION_GRANTED) {
				granted = false;
				break;
			}
		}
		if (granted) {
			startDetectActivity(requestCode);
		} else {
			showToastMsgShort("相机或读写SD卡授权失败，请在设置中打开相机和读写SD卡权限");
		}
	}
		/**
		 * Uploads the worker's name, idNumber and photo to worker/createWorkerNewV4 for a match.
		 * The response then either registers the worker automatically or shows a dialog.
		 */
		public void upDataTackPhoto() {
			new AsyncTask<Void, Void, String>() {
				private MyLoadingDialog mDialog;

				@Override
				protected void onPreExecute() {
					mDialog = new MyLoadingDialog(SensetimeScanIdNumberBackAddWorkerActivity.this);
					mDialog.setTitle("请稍等");
					mDialog.setMessage("正在提交拍照验证数据，请耐心等待");
					mDialog.show();
					// Both buttons stay disabled while the request runs, so a second tap cannot
					// send it twice. onPostExecute re-enables them whatever the outcome.
					submit.setClickable(false);
					btn_scanAgain.setClickable(false);
				}

				@Override
				protected String doInBackground(Void... arg0) {
					// rslt stays null if anything throws, and onPostExecute reports that as a send
					// failure.
					String rslt = null;
					try {
						Map<String, String> mapBitmap = new HashMap<String, String>();
						Map<String, String> map = new HashMap<String, String>();

						Map<String, String> maptemp = new HashMap<String, String>();
						maptemp.put("name", matchMap.get("name"));
						maptemp.put("idNumber", matchMap.get("idNumber"));
						// Only name and idNumber go into the json field; the photo travels
						// separately in the file map under the key photo.
						map.put("json", new Gson().toJson(maptemp));
						mapBitmap.put("photo", tackPhotoUrl);
						rslt = WebApi.getRsltWithPostImageAllCompressByPathByQueryByContext(
								SensetimeScanIdNumberBackAddWorkerActivity.this, "worker/createWorkerNewV4", map,
								mapBitmap, 150);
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
					if (result == null) {
						showToastMsgShort("发送失败，请重试");
					} else {
						try {
							System.out.println("扫描身份证背面~~~~~~~~~~~~~~~~~~~~~" + result);
							JSONObject jo = new JSONObject(result);
							// The code picks the branch. 1 means a match, 108007 a failed face
							// match, 108008 an identity that was not found, and 108006 a network
							// delay; any other code just shows respMsg.
							int respCode = getRespCode(jo);
							// If entry or respMsg is missing, a JSONException is thrown and caught
							// below, where it is only printed, so the user sees no dialog or
							// toast.
							JSONObject entry = jo.getJSONObject("entry");
							String respMsg = entry.getString("respMsg");
							if (respCode==1) {
								// The server's code and vaildResult replace the defaults, falling
								// back to "0"/"03" when absent. The registration that follows
								// sends them inside workerJson.
								matchMap.put("code", JsonUtils.getJsonValue(entry, "code", "0"));
								matchMap.put("vaildResult", JsonUtils.getJsonValue(entry, "vaildResult", "03"));
								// 差评记录判断
								if (entry.isNull("badRecord")) { // 如果badRecord为空
									upDataAddWorker();
								} else {
									JSONObject jbBadRecord = entry.getJSONObject("badRecord");
									String workerId = JsonUtils.getJsonValue(jbBadRecord, "workerId", null);
									String badCount = JsonUtils.getJsonValue(jbBadRecord, "badCount", "0");
									String message = "该工人身份匹配成功";
									// A null or non-positive badCount registers the worker at
									// once. For example, badCount 3 instead shows the dialog with
									// "有3条差评记录" and the insist/rescan choice.
									if (jbBadRecord.isNull("badCount") || jbBadRecord.getInt("badCount") <= 0) {
										upDataAddWorker();
									} else {
										showMsmDialog(message, badCount, workerId, true);
									}
								}
							} else if (respCode == 108007) {
								matchMap.put("code", JsonUtils.getJsonValue(entry, "code", "0"));
								matchMap.put("vaildResult", JsonUtils.getJsonValue(entry, "vaildResult", "03"));
								String workerId = "";
								String badCount = "0";
								boolean hasBadRecord;
								// Unlike the success branch, a failed face match always shows the
								// dialog. The bad-review link appears only when badCount is above
								// zero.
								if (entry.isNull("badRecord")) {
									hasBadRecord = false;
								} else {
									JSONObject jbBadRecord = entry.getJSONObject("badRecord");
									workerId = JsonUtils.getJsonValue(jbBadRecord, "workerId", null);
									badCount = JsonUtils.getJsonValue(jbBadRecord, "badCount", "0");
									if (jbBadRecord.isNull("badCount") || jbBadRecord.getInt("badCount") <= 0) {
										hasBadRecord = false;
									} else {
										hasBadRecord = true;
									}
								}
								String message = "该工人人脸匹配失败";
								showMsmDialog(message, badCount, workerId, hasBadRecord);
							} else if (respCode==108008) {
								matchMap.put("code", JsonUtils.getJsonValue(entry, "code", "0"));
								matchMap.put("vaildResult", JsonUtils.getJsonValue(entry, "vaildResult", "03"));
								String message = "查询不到该身份信息";
								// No bad-record data is available here, so the dialog shows only
								// the message and the two buttons.
								showMsmDialog(message, "", "", false);
							} else if (respCode==108006) {
								matchMap.put("code", JsonUtils.getJsonValue(entry, "code", "0"));
								matchMap.put("vaildResult", JsonUtils.getJsonValue(entry, "vaildResult", "03"));
								AlertDialog.Builder dialog = new AlertDialog.Builder(SensetimeScanIdNumberBackAddWorkerActivity.this);
								dialog.setTitle("提示");
								dialog.setMessage("网络不通畅，请耐心等候审核结果");
								dialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Registration continues only after the user acknowledges.
										// The dialog is not cancelable, so Back cannot dismiss it.
										upDataAddWorker();
									}
								});
								dialog.setCancelable(false);
								dialog.create();
								dialog.show();
							} else {
								Toast.makeText(SensetimeScanIdNumberBackAddWorkerActivity.this, respMsg, Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}.execute();
		}

	/**
	 * Registers the worker at worker/registerWorkerV1_4 with an empty photo field and no photo
	 * file. It is used when the photo screen does not return a photo path.
	 */
	public void upDataAddWorkerFirst() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				mDialog = new MyLoadingDialog(SensetimeScanIdNumberBackAddWorkerActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在提交数据");
				mDialog.show();
				submit.setClickable(false);
				btn_scanAgain.setClickable(false);
			}

			@Override
			protected String doInBackground(Void... arg0) {
				String rslt = null;
				try {
					Map<String, String> mapBitmap = new HashMap<String, String>();
					Map<String, String> map = new HashMap<String, String>();
					// These values are written into the shared matchMap on the background thread,
					// right before serialization. They are null if the scanner returned no card
					// info.
					matchMap.put("retreat", retreat);
					matchMap.put("expiryday", expiryday);
					map.put("photo", "");
					// The whole of matchMap is serialized, including the code and vaildResult left
					// by an earlier match response, or the defaults.
					map.put("workerJson", new Gson().toJson(matchMap));
					mapBitmap.put("idHead", headImage);
					mapBitmap.put("idImageF", imageFrontUrL);
					mapBitmap.put("idImageB", oriImagePath);
					rslt = WebApi.getRsltWithPostImageAllCompressByPathByQueryByContext(
							SensetimeScanIdNumberBackAddWorkerActivity.this, "worker/registerWorkerV1_4", map,
							mapBitmap, 150);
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
				if (result == null) {
					showToastMsgShort("发送失败，请重试");
				} else {
					try {
						System.out.println("第一次添加工人~~~~~~~~~~~~~~~~~~~~~" + result);
						JSONObject jo = new JSONObject(result);
						int respCode = getRespCode(jo);
						String respMsg = jo.getJSONObject("entry").getString("respMsg");
						if (respCode==1) {
							showToastMsgShort("添加成功");
							// The front-side screen is reached through its static instance and
							// closed, so that after success the user does not return to it.
							if (SensetimeScanIdNumberFrontAddWorkerActivity.instance != null) {
								SensetimeScanIdNumberFrontAddWorkerActivity.instance.finish();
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
		}.execute();
	}

	/**
	 * Same registration endpoint as upDataAddWorkerFirst, but the photo file is sent as well. It
	 * runs after a match response or when the user insists in the dialog.
	 */
	public void upDataAddWorker() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				mDialog = new MyLoadingDialog(SensetimeScanIdNumberBackAddWorkerActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在提交数据");
				mDialog.show();
				submit.setClickable(false);
				btn_scanAgain.setClickable(false);
			}

			@Override
			protected String doInBackground(Void... arg0) {
				String rslt = null;
				try {
					Map<String, String> mapBitmap = new HashMap<String, String>();
					Map<String, String> map = new HashMap<String, String>();
					matchMap.put("retreat", retreat);
					matchMap.put("expiryday", expiryday);
					map.put("workerJson", new Gson().toJson(matchMap));
					mapBitmap.put("idHead", headImage);
					mapBitmap.put("idImageF", imageFrontUrL);
					mapBitmap.put("idImageB", oriImagePath);
					mapBitmap.put("photo", tackPhotoUrl);
					rslt = WebApi.getRsltWithPostImageAllCompressByPathByQueryByContext(
							SensetimeScanIdNumberBackAddWorkerActivity.this, "worker/registerWorkerV1_4", map,
							mapBitmap, 150);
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
				if (result == null) {
					Toast.makeText(SensetimeScanIdNumberBackAddWorkerActivity.this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
				} else {
					try {
						System.out.println("添加工人~~~~~~~~~~~~~~~~~~~~~" + result);
						JSONObject jo = new JSONObject(result);
						// Here respCode is read as a string and compared with "1", rather than
						// going through getRespCode. A missing key throws a JSONException and is
						// only printed.
						String respCode = jo.getString("respCode");
						String respMsg = jo.getJSONObject("entry").getString("respMsg");
						if (respCode.equals("1")) {
							showToastMsgShort("添加成功");
							if (SensetimeScanIdNumberFrontAddWorkerActivity.instance != null) {
								SensetimeScanIdNumberFrontAddWorkerActivity.instance.finish();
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
		}.execute();
	}

	/**
	 * Builds a non-cancelable dialog that shows the match message. badCount is used only in the
	 * text, and workerId is passed only to the bad-review list.
	 */
	public void showMsmDialog(String message,String badCount,String workerId,boolean hasBadRecord) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(SensetimeScanIdNumberBackAddWorkerActivity.this);
		View dialogView = LayoutInflater.from(SensetimeScanIdNumberBackAddWorkerActivity.this).inflate(R.layout.layout_dialog_scanid_addworker, null);
		TextView tv_message=(TextView) dialogView.findViewById(R.id.tv_message);
		TextView tvBadCount=(TextView) dialogView.findViewById(R.id.tv_badCount);
		tv_message.setText(message);
		if (hasBadRecord) {
			tvBadCount.setVisibility(View.VISIBLE);
			tvBadCount.setText("有"+badCount+"条差评记录");
			tvBadCount.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(SensetimeScanIdNumberBackAddWorkerActivity.this, RewardBadListActivity.class);
					intent.putExtra("workerId", workerId);
					intent.putExtra("needHintBottom", true);
					startActivity(intent);
				}
			});
		} else {
			tvBadCount.setVisibility(View.GONE);
		}
		dialog.setView(dialogView);
		// Insisting registers the worker together with the photo, whatever the match outcome was.
		dialog.setPositiveButton("坚持添加", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				upDataAddWorker();
			}
		});
		// Rescanning closes both this screen and the front-side screen, then starts a fresh
		// front-side screen, so all data scanned so far is dropped.
		dialog.setNegativeButton("重扫", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (SensetimeScanIdNumberFrontAddWorkerActivity.instance != null) {
					SensetimeScanIdNumberFrontAddWorkerActivity.instance.finish();
				}
				startActivity(new Intent(SensetimeScanIdNumberBackAddWorkerActivity.this, SensetimeScanIdNumberFrontAddWorkerActivity.class));
				finish();
			}
		});
		dialog.setCancelable(false);
		dialog.create();
		dialog.show();
	}

	public void upDataNO() {

	}
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.button_againscan:// 重扫

			checkPermissionToDetect(2);
			
			break;
		case R.id.button_submit:// 提交
			// The photo screen is started with request code 4421, and onActivityResult picks the
			// upload based on its result code.
			if (isScanSuccess) {
				Intent intent = new Intent(SensetimeScanIdNumberBackAddWorkerActivity.this, ShowPhotoForAddWorkerActivity.class);
				startActivityForResult(intent, 4421);
			} else {
				showToastMsgShort("请正确扫描身份证反面");
			}
			break;
		default:
			break;
		}
	}

	// 调用相机拍照，照片保存到SD卡
	public void takePhotoStorySDCard() {
		// Each call makes a new path under JGImageCache, and the camera app writes the photo there
		// through EXTRA_OUTPUT.
		tackPhotoUrl=SDCardUtils.getNewFilePath("JGImageCache", "scan", "jpg");
		
		File photoFile=new File(tackPhotoUrl);
		Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
			Uri contentUri=FileProvider.getUriForFile(this, "com.alladex.gomeet.fileProvider", photoFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		}
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the card scanner started by startDetectWhole.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				// CardInfoHolder holds the scanner's result. If it is null, nothing is displayed
				// but the scan still counts as successful.
				IdCardInfo idCardInfo = CardInfoHolder.getCardInfo();
				if(null != idCardInfo){

					Bitmap backBitMap = null;
					int[] backImg = idCardInfo.getBackImage();
					if (backImg != null && backImg.length > 0) {
						// The pixel array is read as a 1280×800 ARGB_8888 image. createBitmap
						// needs at least 1280*800 = 1,024,000 ints, or it throws.
						backBitMap = Bitmap.createBitmap(
								backImg,
								1280,
								800,
								Bitmap.Config.ARGB_8888);
						iv_perIdCardImage.setImageBitmap(backBitMap);
						oriImagePath=SDCardUtils.getNewFilePath("JGImageCache", "idcard", "jpg");
						ImageUtils.compressBmpToFile(backBitMap, new File(oriImagePath));
					}
					tvretreat.setText("签发机关：" + idCardInfo.getAuthority());
					tvexpiryday.setText("有效期限：" + idCardInfo.getTimeLimit());
					retreat = idCardInfo.getAuthority();
					expiryday = idCardInfo.getTimeLimit();
				}
				isScanSuccess = true;
			} else  {
				showToastMsgShort("扫描身份证失败");
				if (!isScanSuccess) {
					finish();
				}
			}
		} else if (requestCode == 4421) {
			// Result 4422 carries a photo path and leads to the face-match upload. Result 4423,
			// and any other code including cancel, registers without a photo.
			if (resultCode == 4422) {
				tackPhotoUrl=data.getStringExtra("photo_path_key");
				upDataTackPhoto();
			} else if (resultCode ==4423) {
				upDataAddWorkerFirst();
			} else {
				upDataAddWorkerFirst();
			}
		}
	}

}
