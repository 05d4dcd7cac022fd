/*
 * Builds and submits a training notice: the user enters a title and content, picks projects,
 * optional contractors and workers, and attaches up to nine photos, then a background task posts
 * the form as JSON together with the photo files. Each picker is a separate activity whose result
 * comes back through onActivityResult by request code, replacing the held list and rewriting the
 * matching name label. The photo paths in gridviewlist are shared by the grid adapter, the image
 * picker launch (which asks for the remaining slots) and the upload. onCreate binds views first,
 * because the popups, listeners and adapter setup all use them, and each network task disables the
 * form until its result arrives.
 */
package com.miretor.gomeet.activity.notice.train;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.miretor.gomeet.activity.imageloaderpicker.ImagePickerActivity;
import com.miretor.gomeet.activity.notice.NoticeContractorListActivity;
import com.miretor.gomeet.activity.utilsactivity.ImagesShowActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.ContractorInfo;
import com.miretor.gomeet.domain.ProjectInfo;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.domain.WorkerInfo;
import com.miretor.gomeet.utils.CaptureActivity;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.MessageTempUtil;
import com.miretor.gomeet.utils.PopUtils;
import com.miretor.gomeet.utils.SDCardUtils;
import com.miretor.gomeet.utils.WebApi;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.BottomPopupOption;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTrainNoticeActivity extends BaseActivity {

	/**
	 * Request code for the worker screen reached through the scan branch; its result is accepted
	 * only with CodeContants.RESULT_CODE_CAPTUREACTIVITY_TRAIN_ADD_WORKER and then replaces
	 * listWorkerdata like request code 5.
	 */
	public static final int REQUEST_CODE_TRAIN_SCAN_ADD_WORKER = 279;
	private LinearLayout lin_gridviewimage;
	private ImageView iv_photo;
	private GridView gridview;
	private EditText et_title, et_content;
	private TextView tv_submit, tvbtn_projectlist, tvbtn_contractorlist, tvbtn_workerlist, tv_projectnamearray,
			tv_contractornamearray, tv_workernamearray;
	private BottomPopupOption bottomPopupOption, bottomPopupOptionScanWorker;
	/**
	 * Local file paths of attached photos, in display order. The same ArrayList instance is given
	 * to the adapter and cast to ArrayList for ImagesShowActivity, so it must not be replaced by
	 * another List type. The click handlers keep it at nine entries or fewer.
	 */
	private List<String> gridviewlist;
	/**
	 * Set just before the camera is launched and read back when request code 3 returns RESULT_OK,
	 * so it holds the last requested capture path.
	 */
	private String tackPhotoUrl = "";
	// 存储工程 /承接商/工人
	private List<ProjectInfo> listprojectdata;
	private List<ContractorInfo> listcontractordata;
	private List<WorkerInfo> listWorkerdata;
	private Drawable drawableplace, drawableAddImage;
	private MyGridViewAdapter adapterGridView;
	/**
	 * Sent unchanged as the isWorker field of the notice JSON; nothing on this screen changes it.
	 */
	private String isWorker = "1";// 是否工人接收
	private String mworkerId = "";
	/**
	 * First project id of the current selection; compared on each project result so that switching
	 * the first project clears the chosen workers, which were picked for that project.
	 */
	private String projectId = "";

	/**
	 * Locks the form while a request runs; every task that calls this calls enabaleTrue in
	 * onPostExecute. EditTexts need setEnabled(false) as well, since setClickable alone does not
	 * stop text entry.
	 */
	private void enabaleFalse() {
		// 禁止在请求数据时点击事件的响应
		tv_submit.setClickable(false);
		iv_photo.setClickable(false);
		tvbtn_projectlist.setClickable(false);
		tvbtn_contractorlist.setClickable(false);
		tvbtn_workerlist.setClickable(false);

		et_title.setClickable(false);
		et_title.setEnabled(false);
		et_content.setClickable(false);
		et_content.setEnabled(false);

		gridview.setClickable(false);
		gridview.setEnabled(false);
	}

	private void enabaleTrue() {
		tv_submit.setClickable(true);
		iv_photo.setClickable(true);
		tvbtn_projectlist.setClickable(true);
		tvbtn_contractorlist.setClickable(true);
		tvbtn_workerlist.setClickable(true);

		et_title.setClickable(true);
		et_title.setEnabled(true);
		et_content.setClickable(true);
		et_content.setEnabled(true);
		gridview.setClickable(true);
		gridview.setEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_notice_train_add);
		initView();
		initBottomPopupOption();
		setListener();
		initData();
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Checks title, project, worker and content in that order and toasts only the first failure,
	 * so a form missing both title and content reports only the title. Contractors are optional.
	 */
	private boolean avalidate() {
		boolean isOk = false;
		if (TextUtils.isEmpty(et_title.getText().toString().trim())) {
			showToastMsgShort("请填写主题");
		} else if (listprojectdata.size() == 0) {
			showToastMsgShort("请选择项目工程");
		} else if (listWorkerdata.size() == 0) {
			showToastMsgShort("请添加工人");
		} else if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
			showToastMsgShort("请填写通知内容");
		} else {
			isOk = true;
		}
		return isOk;
	}

	private void initView() {
		// Null when the starting intent carries no workerId extra.
		mworkerId = getIntent().getStringExtra("workerId");

		iv_photo = (ImageView) this.findViewById(R.id.iv_photo);
		gridview = (GridView) this.findViewById(R.id.gv_gridview);
		et_title = (EditText) this.findViewById(R.id.et_title);
		et_content = (EditText) this.findViewById(R.id.et_content);

		tv_submit = (TextView) this.findViewById(R.id.tv_submit);
		tvbtn_projectlist = (TextView) this.findViewById(R.id.tvbtn_projectlist);
		tvbtn_contractorlist = (TextView) this.findViewById(R.id.tvbtn_contractorlist);
		tvbtn_workerlist = (TextView) this.findViewById(R.id.tvbtn_workerlist);

		tv_projectnamearray = (TextView) this.findViewById(R.id.tv_projectnamearray);
		tv_contractornamearray = (TextView) this.findViewById(R.id.tv_contractornamearray);
		tv_workernamearray = (TextView) this.findViewById(R.id.tv_workernamearray);
		lin_gridviewimage = (LinearLayout) this.findViewById(R.id.lin_gridviewimage);
	}

	/**
	 * Creates all selection lists empty; it must run before any click or result handler reads
	 * them. The adapter is given the very list instance that later adds and removes modify.
	 */
	private void initData() {
		// 工程列表
		listprojectdata = new ArrayList<ProjectInfo>();
		listcontractordata = new ArrayList<ContractorInfo>();
		listWorkerdata = new ArrayList<WorkerInfo>();

		drawableplace = getResources().getDrawable(R.drawable.portrait_big);
		drawableAddImage = getResources().getDrawable(R.drawable.icon_image_add_new);

		gridviewlist = new ArrayList<String>();
		adapterGridView = new MyGridViewAdapter(gridviewlist);
		gridview.setAdapter(adapterGridView);

	}

	private void setListener() {
		// Long-press on a photo cell asks to delete it; the add tile, whose position equals the
		// photo count, is skipped. Returning true consumes the event, so the short-click handler
		// does not also fire.
		gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				if (position != getDataSize()) {
					showAlertDialog("提示", "是否删除此图片？", "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							deletePhoto(position);
						}
					}, "取消", null, null, null);
				}
				return true;
			}
		});

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The add tile sits at position equal to the photo count: with 3 photos, cells 0
				// to 2 are photos and cell 3 opens the camera or album popup. With 9 photos
				// getCount returns 9, so no such cell exists.
				if (position == getDataSize()) {
					if (gridviewlist.size() >= 9) {
						showToastMsgShort("不可超过9张图片");
					} else {
						bottomPopupOption.showPopupWindow();
					}
				} else {
					// Any photo cell opens the full-screen viewer at that index, passing the whole
					// path list.
					Intent intent = new Intent(AddTrainNoticeActivity.this, ImagesShowActivity.class);
					intent.putExtra("position", position);
					intent.putStringArrayListExtra("imageUrlStrArray", (ArrayList<String>) gridviewlist);

					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Message 21 repeats notifyDataSetChanged; adds and deletes post it one second after their own
	 * refresh, so the grid is redrawn twice.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 21:// 刷新view
				adapterGridView.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * 根据索引position删除数据实体内容
	 *
	 * @param position
	 */
	private void deletePhoto(int position) {
		// The position here is always a photo index, because the long-click handler excludes the
		// add tile.
		gridviewlist.remove(position);
		adapterGridView.notifyDataSetChanged();
		// The photo container is hidden once the last photo is removed and shown again on the next
		// add.
		handler.sendEmptyMessageDelayed(21, 1000);
		// 隐藏linearlayout
		lin_gridviewimage.setVisibility(gridviewlist.size() == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * 得到有效的数据实体集合的长度
	 *
	 * @return
	 */
	private int getDataSize() {
		return gridviewlist == null ? 0 : gridviewlist.size();
	}

	/**
	 * 拍照
	 */
	public void takePhotoStorySDCard() {
		// 指定调用相机拍照后照片的储存路径
		tackPhotoUrl = SDCardUtils.getNewFilePath("JGImageCache", "bank", "jpg");
		// The target file path comes from SDCardUtils; the camera app writes the photo there, not
		// into the result intent.
		File photoFile = new File(tackPhotoUrl);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri contentUri = FileProvider.getUriForFile(this, "com.alladex.gomeet.fileProvider", photoFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		}
		// Request code 3 is handled in onActivityResult, which appends tackPhotoUrl only when the
		// camera returns RESULT_OK.
		startActivityForResult(intent, 3);// 采用ForResult打开
	}

	private void initBottomPopupOption() {
		bottomPopupOption = new BottomPopupOption(this);
		bottomPopupOption.setItemText("拍照", "相册选取");
		bottomPopupOption.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
			@Override
			public void onItemClick(int position) {
				bottomPopupOption.dismiss();
				switch (position) {
				case 0:// 拍照
					takePhotoStorySDCard();
					break;
				case 1:// 相册选取 "imagecount"
					Intent intent = new Intent(AddTrainNoticeActivity.this, ImagePickerActivity.class);
					// Asks the picker for the free slots: 4 photos give 5. The else value of 9
					// would apply only above nine photos, which the callers prevent by opening
					// this popup only below nine.
					intent.putExtra("imagecount", gridviewlist.size() <= 9 ? (9 - gridviewlist.size()) : 9);
					startActivityForResult(intent, 4);
					break;
				}
			}
		});

		// Scan-or-manual popup for workers. Both options read listprojectdata.get(0), so it is
		// shown only after checking that a project is selected.
		bottomPopupOptionScanWorker = new BottomPopupOption(this);
		bottomPopupOptionScanWorker.setItemText("扫码添加", "手动选择");
		bottomPopupOptionScanWorker.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
			@Override
			public void onItemClick(int position) {
				bottomPopupOptionScanWorker.dismiss();
				switch (position) {
				case 0:// 扫码
					// Remembered so a later tap on the worker button reopens the same kind of
					// picker for editing.
					addWorkerType = 0;
					Intent intent = new Intent(AddTrainNoticeActivity.this, WorkerChoShowActivity.class);
					intent.putExtra("listWorkerdata", (Serializable) listWorkerdata);
					intent.putExtra("projectId", listprojectdata.get(0).getProjectId());
					startActivityForResult(intent, REQUEST_CODE_TRAIN_SCAN_ADD_WORKER);
					break;
				case 1:// 手动选择
					addWorkerType = 1;
					Intent intentWorker = new Intent(AddTrainNoticeActivity.this, NoticeTrainWorkerListActivity.class);
					intentWorker.putExtra("listWorkerdata", (Serializable) listWorkerdata);
					intentWorker.putExtra("projectId", listprojectdata.get(0).getProjectId());
					startActivityForResult(intentWorker, 5);
					break;
				}
			}
		});
	}

	/**
	 * Dispatches taps by view id; tv_back and iv_scancode are handled here though no field holds
	 * them.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:// 保存
			sendNotice();
			break;
		case R.id.tv_back:// 关闭
			finish();
			break;
		case R.id.iv_photo:
			if (gridviewlist.size() >= 9) {
				showToastMsgShort("不可超过9张图片");
			} else {
				bottomPopupOption.showPopupWindow();
			}
			break;
		case R.id.iv_scancode://扫码选择工人
			// On pads, workers are chosen through the scan-or-manual popup; elsewhere the QR
			// scanner opens with request code 5, so its result is read as a worker list returned
			// with result code 19.
			if (MessageTempUtil.isPad) {
				if (listprojectdata.size() > 0) {
					bottomPopupOptionScanWorker.showPopupWindow();
				} else {
					showToastMsgShort("必需先选择工程");
				}
			} else {
				Intent intentSanQrcode = new Intent(AddTrainNoticeActivity.this, CaptureActivity.class);
				intentSanQrcode.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_NOTICE_ADD);
				startActivityForResult(intentSanQrcode, 5);
			}
			break;
		case R.id.tvbtn_projectlist:// 选择项目工程 列表
			Intent intentPro = new Intent(AddTrainNoticeActivity.this, NoticeTrainProjectListActivity.class);
			intentPro.putExtra("listprojectdata", (Serializable) listprojectdata);
			startActivityForResult(intentPro, 1);
			break;
		case R.id.tvbtn_contractorlist:// 选择承接商 列表
			Intent intentContr = new Intent(AddTrainNoticeActivity.this, NoticeContractorListActivity.class);
			intentContr.putExtra("listcontractordata", (Serializable) listcontractordata);
			intentContr.putExtra("isContraNull", true);
			startActivityForResult(intentContr, 2);
			break;
		case R.id.tvbtn_workerlist:// 选择工人 列表
			// Needs a project. With workers already chosen, it reopens the picker recorded in
			// addWorkerType and returns; with none, it offers the scan-or-manual popup. Only the
			// manual path adds isWorkerNull.
			if (listprojectdata.size() > 0) {
				if (listWorkerdata.size() > 0) {
					switch (addWorkerType) {
					case 0:
						Intent intent = new Intent(AddTrainNoticeActivity.this, WorkerChoShowActivity.class);
						intent.putExtra("listWorkerdata", (Serializable) listWorkerdata);
						intent.putExtra("projectId", listprojectdata.get(0).getProjectId());
						startActivityForResult(intent, REQUEST_CODE_TRAIN_SCAN_ADD_WORKER);
						return;
					case 1:
						Intent intentWorker = new Intent(AddTrainNoticeActivity.this, NoticeTrainWorkerListActivity.class);
						intentWorker.putExtra("isWorkerNull", true);
						intentWorker.putExtra("listWorkerdata", (Serializable) listWorkerdata);
						intentWorker.putExtra("projectId", listprojectdata.get(0).getProjectId());
						startActivityForResult(intentWorker, 5);
						return;
					}
					// Reached only if addWorkerType holds neither 0 nor 1; the tap then does
					// nothing.
					return;
				}
				bottomPopupOptionScanWorker.showPopupWindow();
			} else {
				showToastMsgShort("必需先选择工程");
			}
			break;

		// Radio buttons map to trainType codes "0", "1" and "2", sent unchanged in the notice
		// JSON.
		case R.id.rb_comType:
			trainType = "0";
			break;
		case R.id.rb_proType:
			trainType = "1";
			break;
		case R.id.rb_teamType:
			trainType = "2";
			break;
		}
	}

	/**
	 * Defaults to "0", matching rb_comType, when no radio button is tapped.
	 */
	private String trainType = "0";

	/**
	 * Runs only after avalidate passes; the dialog and disabled form stay up until onPostExecute,
	 * which re-enables the form whatever the result.
	 */
	public void sendNotice() {
		if (avalidate()) {
			new AsyncTask<Void, Void, String>() {
				private MyLoadingDialog mDialog;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					mDialog = new MyLoadingDialog(AddTrainNoticeActivity.this);
					mDialog.setTitle("请稍等");
					mDialog.setMessage("提交数据");
					mDialog.show();
					enabaleFalse();
				}

				@Override
				protected String doInBackground(Void... params) {
					try {
						Map<String, String> map = new HashMap<String, String>();
						Map<String, List<String>> mapBitmap = new HashMap<String, List<String>>();
						// Every photo path is checked before anything is built; one missing file
						// aborts the upload and returns the sentinel that onPostExecute maps to a
						// path error toast.
						if (gridviewlist != null && gridviewlist.size() > 0) {
							for (int i = 0, lenImage = gridviewlist.size(); i < lenImage; i++) {
								if (!SDCardUtils.isFileExists(gridviewlist.get(i))) {

									return "filenotfound999";
								}
							}
						}
						// 需要的参数
						// 1.involveProjectId 所选择的工程数列表
						// 2.involveWorkerId 所选择 的工人列表
						// 3.receiveSubcontractorId 所选择的承接商列表
						List<String> listprojectName = new ArrayList<String>();
						List<String> listprojectId = new ArrayList<String>();
						List<String> listReceiveNameRemark = new ArrayList<String>();

						List<String> listWorkerName = new ArrayList<String>();
						List<String> listWorkerId = new ArrayList<String>();

						// Project names and ids are collected in parallel lists, so index i in
						// both refers to the same project; workers below follow the same rule.
						for (int i = 0, lenpro = listprojectdata.size(); i < lenpro; i++) {
							listprojectName.add(listprojectdata.get(i).getProjectName());
							listprojectId.add(listprojectdata.get(i).getProjectId());
						}
						// One map per contractor with its subcontractor and role ids; with no
						// contractors Gson writes an empty JSON array.
						List<Map<String, String>> listdetail = new ArrayList<Map<String, String>>();
						for (int i = 0, lencon = listcontractordata.size(); i < lencon; i++) {
							listReceiveNameRemark.add(listcontractordata.get(i).getContractName());
							Map<String, String> mapcon = new HashMap<String, String>();
							mapcon.put("receiveSubcontractorId", listcontractordata.get(i).getSubcontractorId());
							mapcon.put("receiveRoleid", listcontractordata.get(i).getRoleId());
							listdetail.add(mapcon);
						}
						for (int i = 0, len = listWorkerdata.size(); i < len; i++) {
							listWorkerName.add(listWorkerdata.get(i).getName());
							listWorkerId.add(listWorkerdata.get(i).getWorkerId());
						}

						// Fields of the notice itself, serialized by Gson into notifictionJson;
						// the lists become JSON arrays and parentNotificationId is always empty
						// here.
						Map<String, Object> mapObj = new HashMap<String, Object>();

						mapObj.put("title", et_title.getText().toString().trim());// 标题
						mapObj.put("trainType", trainType);
						mapObj.put("involveProjectName", listprojectName);// list 工程名
						mapObj.put("involveProjectId", listprojectId);// list 工程id
						mapObj.put("content", et_content.getText().toString().trim());// 通知内容
						mapObj.put("isWorker", isWorker);
						mapObj.put("involveWorkerId", listWorkerId);// list 工人id
						mapObj.put("involveWorkerName", listWorkerName);// list 工人name
						mapObj.put("parentNotificationId", "");
						// 接收的承接商名称
						mapObj.put("receiveNameRemark", listReceiveNameRemark);
						map.put("notifictionJson", new Gson().toJson(mapObj));
						map.put("notifictionDetailJson", new Gson().toJson(listdetail));
						// The sender's role comes from the User singleton, not from the form.
						map.put("roleId", User.getInstance().getRoleId());

						// With no photos the image map is passed as null rather than as an empty
						// map.
						if (gridviewlist != null && gridviewlist.size() > 0) {
							mapBitmap.put("photos", gridviewlist);
						} else {
							mapBitmap = null;
						}

						// Posts the form fields and photo paths to
						// notification/train/sendTraining; the response body is returned as a
						// string for onPostExecute.
						return WebApi.getRsltWithPostImageArrayAllCompressByPathByQueryByContext(AddTrainNoticeActivity.this,
								"notification/train/sendTraining", map, mapBitmap, 150);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Only ClientProtocolException and IOException are caught, and both yield
					// null, which onPostExecute reports as a network error.
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					enabaleTrue();// 点击有效
					mDialog.dismiss();
					System.out.println("通知发送" + result);

					// Three outcomes: null means a network error, the sentinel means a missing
					// photo, anything else is parsed as the server's JSON reply.
					if (result == null) {
						showToastMsgShort("网络异常，请检查网络");
					} else if ("filenotfound999".equals(result)) {
						showToastMsgShort("图片访问路径有误");
					} else {
						try {
							JSONObject jsonObj = new JSONObject(result);
							// respCode 1 closes the screen; any other code shows entry.respMsg. If
							// the reply lacks entry or respMsg, the JSONException is only printed
							// and the screen stays open with no toast.
							int respCode = getRespCode(jsonObj);
							JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
							if (respCode == 1) {
								showToastMsgShort("消息发送成功");
								AddTrainNoticeActivity.this.finish();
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
	}

	/**
	 * 0 for the scan-based worker screen, 1 for the manual list; set by the scan-or-manual popup.
	 */
	private int addWorkerType = 0;

	/**
	 * Posts workerId to worker/queryWorkerDetail with the form locked; when respCode is 1 and
	 * entry has no workerInfo, a toast says the worker does not exist or the code is wrong.
	 */
	private void queryWorkerDetail(final String workerId) {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(AddTrainNoticeActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				// Keeps the loading dialog from closing on an outside touch while the request
				// runs.
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
				enabaleFalse();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("workerId", workerId);
					return WebUtil.doPost("worker/queryWorkerDetail", map);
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
				mDialog.dismiss();
				enabaleTrue();
				System.out.println("工人详情" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							if (jsonObj1.isNull("workerInfo")) {
								showToastMsgShort("不存在此工人或二维码不正确");
							} else {
								JsonUtils.getJsonValue(jsonObj1.getJSONObject("workerInfo"), "name", null);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * Each request code accepts only its own result code, so cancelled or mismatched returns leave
	 * the state unchanged. Lists are replaced by deserialized copies from the intent, and labels
	 * list names each followed by ";", so two projects A and B show "A;B;".
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		String proStr = "", conStr = "", workerStr = "";
		int prolen;
		switch (requestCode) {
		case 1:
			if (resultCode == 17) {// 返回工程
				listprojectdata = (List<ProjectInfo>) data.getSerializableExtra("listproject");
				prolen = listprojectdata.size();
				if (prolen != 0) {
					for (int i = 0; i < prolen; i++) {
						proStr += listprojectdata.get(i).getProjectName() + ";";
					}
					tv_projectnamearray.setText(proStr);
					// projectId starts as "", so the first non-empty selection always clears the
					// (still empty) worker list. Selecting B after A clears the workers and their
					// label. Only the first project is compared, so adding a second project keeps
					// them.
					if (!projectId.equals(listprojectdata.get(0).getProjectId())) {
						tv_workernamearray.setText("");
						listWorkerdata.clear();
						projectId = listprojectdata.get(0).getProjectId();
					}
				} else {
					// An empty project result clears only the label; projectId and the chosen
					// workers stay as they were.
					tv_projectnamearray.setText("");
				}
			}
			break;
		case 2:
			if (resultCode == 18) {// 返回承接商
				listcontractordata = (List<ContractorInfo>) data.getSerializableExtra("listcontractor");
				prolen = listcontractordata.size();
				if (prolen != 0) {
					for (int i = 0; i < prolen; i++) {
						conStr += listcontractordata.get(i).getContractName() + ";";
					}
					tv_contractornamearray.setText(conStr);
				} else {
					tv_contractornamearray.setText("");
				}
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				// Appends the capture path set before the camera launched; a cancelled capture
				// adds nothing.
				gridviewlist.add(tackPhotoUrl);
				adapterGridView.notifyDataSetChanged();
				handler.sendEmptyMessageDelayed(21, 1000);
				// 隐藏linearlayout
				lin_gridviewimage.setVisibility(gridviewlist.size() == 0 ? View.GONE : View.VISIBLE);
			}
			break;
		case 4:
			// Album picks are appended in the order returned; with no paths the grid and container
			// are left as they are.
			if (resultCode == CodeContants.IMAGE_PICK_RESULTCODE) {
				List<String> imageUrlList = data.getStringArrayListExtra("imageUrlStrArray");
				if (imageUrlList != null && imageUrlList.size() > 0) {
					for (int i = 0, lenI = imageUrlList.size(); i < lenI; i++) {
						gridviewlist.add(imageUrlList.get(i));
					}
					adapterGridView.notifyDataSetChanged();
					handler.sendEmptyMessageDelayed(21, 1000);
					// 隐藏linearlayout
					lin_gridviewimage.setVisibility(gridviewlist.size() == 0 ? View.GONE : View.VISIBLE);
				}
			}
			break;
		case 5:
			if (resultCode == 19) {// 返回工人
				// Handles both the manual worker list and the phone scanner, since both use
				// request code 5 and return the full worker list with result code 19.
				listWorkerdata = (List<WorkerInfo>) data.getSerializableExtra("listWorkerdata");
				int workerlen = listWorkerdata.size();
				if (workerlen != 0) {
					for (int i = 0; i < workerlen; i++) {
						workerStr += listWorkerdata.get(i).getName() + ";";
					}
					tv_workernamearray.setText(workerStr);
				} else {
					tv_workernamearray.setText("");
				}
			}
			break;
		case 6:
			if (resultCode == 20) {
				List<WorkerInfo> listworkerdatatemp = (List<WorkerInfo>) data.getSerializableExtra("listworkers");
				listworkerdatatemp.size();
			}
			break;
		// Same replace-and-relabel steps as request code 5, for the scan-based worker screen.
		case REQUEST_CODE_TRAIN_SCAN_ADD_WORKER:
			if (resultCode == CodeContants.RESULT_CODE_CAPTUREACTIVITY_TRAIN_ADD_WORKER) {
				listWorkerdata = (List<WorkerInfo>) data.getSerializableExtra("listWorkerdata");

				int workerlen = listWorkerdata.size();
				if (workerlen != 0) {
					for (int i = 0; i < workerlen; i++) {
						workerStr += listWorkerdata.get(i).getName() + ";";
					}
					tv_workernamearray.setText(workerStr);
				} else {
					tv_workernamearray.setText("");
				}
			}
			break;
		}
	}

	/**
	 * Shows one cell per photo plus a trailing add tile, which disappears once nine photos are
	 * attached.
	 */
	class MyGridViewAdapter extends BaseAdapter {
		LinearLayout.LayoutParams param;
		private List<String> list;

		public MyGridViewAdapter(List<String> list) {
			this.list = list;
			// Cell width is a third of the screen minus 30dp, height two thirds of that width: on
			// a 1080px screen at density 3, 30dp is 90px, giving 330 by 220 pixels.
			param = new LinearLayout.LayoutParams((PopUtils.getScreenWidth(AddTrainNoticeActivity.this) - PopUtils.dip2px(AddTrainNoticeActivity.this, 30)) / 3,
					(PopUtils.getScreenWidth(AddTrainNoticeActivity.this) - PopUtils.dip2px(AddTrainNoticeActivity.this, 30)) * 2 / (3 * 3));
		}

		/**
		 * 0 photos give 1 cell (add tile only), 5 give 6, and 9 give 9 with no add tile.
		 */
		@Override
		public int getCount() {
			// 最多放置9张图片 无占位图
			return list == null ? 1 : (list.size() == 9 ? 9 : list.size() + 1);
		}

		@Override
		public Object getItem(int position) {
			return list == null ? null : (list.size() == 9 ? list.get(position) : (((position - 1) >= 0) && position <= list.size() ? list.get(position - 1) : null));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled cells reuse the ViewHolder stored in the tag, so layout params are applied
			// only on inflation.
			if (convertView == null) {
				convertView = View.inflate(AddTrainNoticeActivity.this, R.layout.item_notice_detail_gridview, null);
				holder = new ViewHolder();
				holder.item_grida_image = (ImageView) convertView.findViewById(R.id.popularity_imageView);
				holder.item_grida_image.setLayoutParams(param);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final int lp = position;
			// A cell whose position equals the photo count is the add tile; other cells load the
			// photo at the same index, since photos start at position 0.
			if (isShowAddItem(lp)) {// 如果是最后一个（加图）
				holder.item_grida_image.setImageDrawable(drawableAddImage);
			} else {
				// Glide shows the placeholder while loading and a thumbnail at one tenth of the
				// full size first.
				Glide.with(AddTrainNoticeActivity.this).load(list.get(position)).placeholder(drawableplace).thumbnail(0.1f).into(holder.item_grida_image);
			}

			return convertView;
		}

		/**
		 * True only for the slot just after the last photo; with an empty list that is position 0.
		 */
		private boolean isShowAddItem(int position) {
			int size = list == null ? 0 : list.size();
			return position == size;
		}

		class ViewHolder {
			ImageView item_grida_image;
		}

	}

}
