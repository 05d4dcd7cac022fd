/*
 * Shows a company-side detail page for one worker and serves as a hub to that worker's attendance,
 * salary, notice, reward, photo, project, training and other-info screens. The worker id and
 * subcontractor id come from the launching intent, and each onResume posts the id to the worker
 * detail endpoint on a background thread, then fills the views from the JSON reply on the main
 * thread. A successful parse stores a Worker object and the reward count in fields. The click
 * handlers check those fields before opening a target screen. Screens that need the worker's name
 * or id number wait for that object, while the rest need only the worker id.
 */
package com.miretor.gomeet.activity.myworker;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.miretor.gomeet.BitmapTransformation.GlideCircleTransform;
import com.miretor.gomeet.activity.MyTitlePopup;
import com.miretor.gomeet.activity.myworker.workerotherinfo.TrainRecordListActivity;
import com.miretor.gomeet.activity.myworker.workerotherinfo.WorkerOtherInfoActivity;
import com.miretor.gomeet.activity.myworker.workerphoto.ShowWorkerFacePhotoActivity;
import com.miretor.gomeet.activity.notice.AddNoticeActivity;
import com.miretor.gomeet.activity.rewardorpunishment.RewardOrPunishmentListActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.Worker;
import com.miretor.gomeet.utils.AppResReadUtils;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkerDetailByConpanyActivityNew extends BaseActivity {
	private TextView mworkerjobtype,// 工种
			mteamleaderName,// 所属组长
			mcontract, // 所属项目经理
			mprojectCount, // 分配项目个数
			mName,// 姓名
			mIdeNum,// 身份证号
			mCCName,// 银行
			mCCNum,// 银行卡号
			mPhone,// 手机号码
			mworkerBloodtype,// 血型
			mCCBranchName,// 支局
			mId,
			mminor,// 民族
			tv_reward_totalRPCount, // 奖惩总数
			tv_reward_negativeCommentCount, // 差评数
			tv_trainComCount, // 公司培训记录
			tv_trainProRPCount, // 项目培训记录
			tv_trainTeamRPCount, // 班组培训记录
			tv_workerdetail_photocount;// 入场形象照片个数
	private ImageView head, iv_leader, iv_sex;
	/**
	 * Number of reward and punishment records from the latest reply that carried totalRPCount. It
	 * stays 0 until such a reply arrives, and the record-list click is refused while it is 0.
	 */
	private int rewardcount = 0;
	private LinearLayout lin_notice;
	/**
	 * Null until a reply with response code 1 is parsed. Methods that pass the worker's name or id
	 * number to another screen check it before starting that screen.
	 */
	private Worker worker;
	private boolean subcontractorRole = false;
	private MyTitlePopup titlePopup;
	/**
	 * Read from the launching intent, so it is null when the extra was not supplied. A null or
	 * empty mWorkId turns every navigation into a network-error toast.
	 */
	private String mWorkId;
	private String mSubId;
	/**
	 * Set in onDestroy so that a detail request finishing after the activity is gone returns
	 * before it touches the dialog or the views.
	 */
	private boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_worker_bycompany_detail_new);
		// initView and initData both run before onResume, so the views and ids are ready when the
		// first load starts.
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	private void initData() {
		Intent intent = getIntent();
		mWorkId = intent.getStringExtra("workerId");
		mSubId = intent.getStringExtra("subId");
	}

	/**
	 * 工人奖惩
	 */
	private void workerRewardAndPunishment() {
		// An empty mWorkId or a null worker means the detail could not be loaded, so a network
		// message is shown instead of opening the screen.
		if (worker != null && !TextUtils.isEmpty(mWorkId)) {
			Intent intent = new Intent(this, RewardOrPunishmentActivity.class);
			intent.putExtra("workerId", mWorkId);
			// The name comes from the parsed worker, not from the intent, which is why the guard
			// above also requires a non-null worker.
			intent.putExtra("workerName", worker.getName());
			intent.putExtra("subcontractorId", mSubId);
			startActivity(intent);
		} else {
			showToastMsgShort("网络异常");
		}
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("人员明细");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	/**
	 * 工资查询
	 */
	private void querypay() {
		// Same guard as the other worker screens, because the salary screen is given the loaded
		// name.
		if (worker != null && !TextUtils.isEmpty(mWorkId)) {
			Intent intent = new Intent();
			intent.setClass(WorkerDetailByConpanyActivityNew.this,
					WorkerSalaryActivityV_1.class);
			intent.putExtra("name", worker.getName());
			intent.putExtra("workerId", mWorkId);
			intent.putExtra("subId", mSubId);
			startActivity(intent);
		} else {
			Toast.makeText(WorkerDetailByConpanyActivityNew.this, "网络异常",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the page when the user comes back from a child
		// screen. Each call opens its own loading dialog and runs its own request.
		loadData();
	}

	private void initView() {
		lin_notice = (LinearLayout) findViewById(R.id.lin_notice);
		head = (ImageView) findViewById(R.id.iv_head);
		mworkerjobtype = (TextView) findViewById(R.id.tv_workerdetail_jobtype);
		mteamleaderName = (TextView) findViewById(R.id.et_det_teamleadername);
		mcontract = (TextView) findViewById(R.id.et_det_contract);
		iv_leader = (ImageView) findViewById(R.id.iv_leader);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		mworkerBloodtype = (TextView) findViewById(R.id.tv_workerdetail_bloodtype);
		mprojectCount = (TextView) findViewById(R.id.tv_workerdetail_allotproject);
		tv_reward_totalRPCount = (TextView) findViewById(R.id.tv_reward_totalRPCount);
		tv_reward_negativeCommentCount = (TextView) findViewById(R.id.tv_reward_negativeCommentCount);
		tv_trainComCount = (TextView) findViewById(R.id.tv_trainComCount);
		tv_trainProRPCount = (TextView) findViewById(R.id.tv_trainProRPCount);
		tv_trainTeamRPCount = (TextView) findViewById(R.id.tv_trainTeamRPCount);
		tv_workerdetail_photocount = (TextView) findViewById(R.id.tv_workerdetail_photocount);
		mName = (TextView) findViewById(R.id.et_det_name);
		mIdeNum = (TextView) findViewById(R.id.et_det_idenum);
		mId = (TextView) findViewById(R.id.et_det_ccid);
		mCCName = (TextView) findViewById(R.id.et_det_ccname);
		mCCBranchName = (TextView) findViewById(R.id.et_det_ccbranchName);
		mCCNum = (TextView) findViewById(R.id.et_det_ccnum);
		mminor = (TextView) findViewById(R.id.et_det_minor);
		mPhone = (TextView) findViewById(R.id.et_det_phone);
	}

	private void loadData() {
		// The loading dialog is shown on the main thread, the HTTP post runs in the background,
		// and parsing and rendering happen back on the main thread.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerDetailByConpanyActivityNew.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					// 设置参数
					Map<String, String> map = new HashMap<String, String>();
					map.put("workerId", mWorkId);
					// Sends a map with the single key workerId, and the string returned is passed
					// to onPostExecute.
					return WebUtil.doPost("worker/queryWorkerDetail", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reached after either caught exception, and the null result is reported in
				// onPostExecute as a network failure.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Returns before dismiss, so nothing is done with the dialog or views of an
				// activity that has already been destroyed.
				if (destroyed) {
					return;
				}
				mDialog.dismiss();
				System.out.println("工人详情" + result);
				if (null == result) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						// Malformed JSON throws a JSONException that is caught at the end, leaving
						// the dialog dismissed and the views unchanged.
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// The entry object is read before the response code is checked. If it is
						// missing, getJSONObject throws and the catch block ends the render.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						// Only response code 1 fills the page. Any other code leaves the previous
						// content on screen without a message.
						if (respCode == 1) {
							JSONObject jsObj = jsonObj1
									.getJSONObject("workerInfo");
							String name = jsObj.getString("name");
							String sex = jsObj.getString("sex");
							String phone = "";
							// Optional fields are guarded with isNull, so a missing or JSON-null
							// value becomes an empty string instead of throwing.
							if (!jsObj.isNull("workerPhone")) {
								phone = jsObj.getString("workerPhone");
							}
							String idNumber = "";
							if (!jsObj.isNull("idNumber")) {
								idNumber = jsObj.getString("idNumber");
							}
							String midnum = "";
							if (!jsObj.isNull("id")) {
								midnum = jsObj.getString("id");
							}
							String age = "";
							if (!jsObj.isNull("age")) {
								age = jsObj.getString("age");
							}
							String bankName = "";
							if (!jsObj.isNull("bankName")) {
								bankName = jsObj.getString("bankName");
							}
							String bankCardid = "";
							if (!jsObj.isNull("bankCardid")) {
								bankCardid = jsObj.getString("bankCardid");
							}

							// These fields are read with getString directly. If any one is absent
							// it throws, and the catch block skips all the rendering below.
							String isTeamLeader = jsObj
									.getString("isTeamLeader");
							String workerState = jsObj
									.getString("workerState");
							String teamLeaderId = jsObj
									.getString("teamLeaderId");
                           
							String image = jsObj.getString("idimage");
							String minor = "";
							if (!jsObj.isNull("minor")) {
								minor = jsObj.getString("minor");
							}
							String jobtype = "";
							if (!jsObj.isNull("jobtype")) {
								jobtype = jsObj.getString("jobtype");
							}
							String bloodtype = "";
							if (!jsObj.isNull("bloodType")) {
								bloodtype = jsObj.getString("bloodType");
							}
							worker = new Worker();

							// An idimage that is null, empty or the literal text "null" gives an
							// empty head image. Any other value is appended to a fixed image host,
							// so "a.jpg" becomes that host followed by "a.jpg".
							if (image == null || "".equals(image)
									|| "null".equals(image)) {
								worker.setHeadImage("");
							} else {
								worker.setHeadImage("https://pics.example/" + image);
							}
							worker.setWorkerId(jsObj.getString("workerId"));
							worker.setName(name);
							worker.setSex(sex);
							worker.setPhone(phone);
							worker.setIdNumber(idNumber);
							worker.setAge(age);
							worker.setBankName(bankName);
							worker.setBankCardid(bankCardid);
							worker.setWorkerState(workerState);
							worker.setIsTeamLeader(isTeamLeader);
							worker.setTeamLeaderId(teamLeaderId);

							mName.setText(worker.getName());
							mIdeNum.setText(worker.getIdNumber());
							mCCName.setText(worker.getBankName());
							mCCNum.setText(worker.getBankCardid());
							mPhone.setText(worker.getPhone());

							mworkerjobtype.setText(jobtype);
							mworkerBloodtype.setText(bloodtype);

							// projectCount is read from entry, not from workerInfo. For example, a
							// value of 3 is shown as 已分配3个项目.
							mprojectCount.setText("已分配"
									+ JsonUtils.getJsonValue(jsonObj1, "projectCount",
											"0") + "个项目");
							mteamleaderName.setText("组长："
									+ JsonUtils.getJsonValue(jsObj, "teamLeaderName",
											"暂无"));
							mcontract.setText("项目经理："
									+ JsonUtils.getJsonValue(jsObj, "subName", "暂无"));

							mCCBranchName.setText(JsonUtils.getJsonValue(jsObj, "branchName", null));
							mminor.setText(minor);
							mId.setText(midnum);
							// rewardcount changes only when the field is present. Otherwise it
							// keeps the value from an earlier load.
							if (!jsObj.isNull("totalRPCount")) {
								rewardcount = jsObj.getInt("totalRPCount");
							}
							// The training counts are inside entry.trainCount. When that object is
							// absent, the three training labels keep whatever text they had
							// before.
							if (!jsonObj1.isNull("trainCount")) {
								JSONObject jsonObjTrainCount = jsonObj1
										.getJSONObject("trainCount");
								tv_trainComCount.setText(JsonUtils.getJsonValue(
										jsonObjTrainCount, "companyCount", "0")
										+ "次公司培训");
								tv_trainProRPCount.setText(JsonUtils.getJsonValue(
										jsonObjTrainCount, "projectCount", "0")
										+ "次项目培训");
								tv_trainTeamRPCount.setText(JsonUtils.getJsonValue(
										jsonObjTrainCount, "classCount", "0")
										+ "次班组培训");
							}
							tv_workerdetail_photocount.setText(JsonUtils.getJsonValue(
									jsonObj1, "photoCount", "0") + "张");
							// The label reads totalRPCount again on its own, separately from
							// rewardcount.
							tv_reward_totalRPCount.setText(JsonUtils.getJsonValue(jsObj, "totalRPCount", "0") + "条记录");
							tv_reward_negativeCommentCount.setText(JsonUtils.getJsonValue(jsObj, "negativeCommentCount", "0") + "条差评");
							// iv_leader,iv_sex
							AppResReadUtils
									.setViewBackGroundDrawable(
											WorkerDetailByConpanyActivityNew.this,
											iv_sex,
											worker.getSex().equals("1") ? R.drawable.img_worker_detail_man
													: R.drawable.img_worker_detail_women);
							AppResReadUtils
									.setViewBackGroundDrawable(
											WorkerDetailByConpanyActivityNew.this,
											iv_leader,
											!worker.isTeamLeader() ? R.drawable.img_worker_star_whi
													: R.drawable.img_worker_star_yel);
							JsonUtils.getJsonValue(jsObj, "publicTreasuryStatus", "01");
							String header = worker.getHeadImage();
							// The head image is loaded asynchronously and cropped by
							// GlideCircleTransform into the head view.
							Glide.with(WorkerDetailByConpanyActivityNew.this)
									.load(header)
									.transform(new GlideCircleTransform(WorkerDetailByConpanyActivityNew.this))
									.into(head);
						}
					} catch (JSONException e) {
						// Any JSON error stops the render here, and views already set keep their
						// new text.
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * 考勤查询
	 */
	private void queryAttend() {
		// Attendance is given the loaded name, so it needs both the worker and the id.
		if (worker != null && !TextUtils.isEmpty(mWorkId)) {
			Intent intent = new Intent(WorkerDetailByConpanyActivityNew.this,
					WorkerAttendCalenDarActivity.class);
			intent.putExtra("workerId", mWorkId);
			intent.putExtra("name", worker.getName());
			intent.putExtra("subId", mSubId);
			startActivity(intent);
		} else {
			showToastMsgShort("网络异常");
		}
	}

	/**
	 * 工人的其他信息
	 */
	public void startWorkerOtherInfoActivity() {

		// Only the worker id is needed, so this screen opens even before a detail load has
		// succeeded. isMineWorker is passed as false.
		if (!TextUtils.isEmpty(mWorkId)) {
			Intent intent = new Intent(WorkerDetailByConpanyActivityNew.this,
					WorkerOtherInfoActivity.class);
			intent.putExtra("workerId", mWorkId);
			intent.putExtra("isMineWorker", false);
			startActivity(intent);
		} else {
			showToastMsgShort("网络异常");
		}
	}

	/**
	 * 跳转查看工人培训记录页面
	 */
	public void startWorkerExprenceActivity() {
		if (!TextUtils.isEmpty(mWorkId)) {
			Intent intent = new Intent(WorkerDetailByConpanyActivityNew.this,
					TrainRecordListActivity.class);
			intent.putExtra("workerId", mWorkId);
			startActivity(intent);
		} else {
			showToastMsgShort("网络异常");
		}
	}

	/**
	 * Dispatches clicks by view id. An id without a case does nothing, and the guard for each
	 * target lives in its case or helper.
	 */
	public void myclick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.lin_attend:
			// 考勤
			queryAttend();
			break;
		case R.id.lin_payquery:
			// 工资
			querypay();
			break;
		case R.id.lin_notice:
			// 公告
			if (!TextUtils.isEmpty(mWorkId)) {
				final Intent intentWorker = new Intent(
						WorkerDetailByConpanyActivityNew.this,
						AddNoticeActivity.class);
				intentWorker.putExtra("workerId", mWorkId);
				intentWorker.putExtra("isWorker", "1");
				intentWorker.putExtra("isMineWorker", false);
				startActivity(intentWorker);
			} else {
				Toast.makeText(WorkerDetailByConpanyActivityNew.this, "网络异常",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.lin_reward:
			// 奖惩
			workerRewardAndPunishment();
			break;
		case R.id.lin_photocount:
			// 入场形象照片
			startShowWorkerFacePhotoActivity();
			break;
		case R.id.workerdetail_rel_allotproject:
			// 分配项目
			if (worker != null && !TextUtils.isEmpty(mWorkId)) {
				intent = new Intent(WorkerDetailByConpanyActivityNew.this,
						WorkerAllotProjectActivity.class);
				intent.putExtra("workerId", mWorkId);
				intent.putExtra("workerName", worker.getName());
				intent.putExtra("subId", mSubId);
				intent.putExtra("isMyWorker", false);
				startActivity(intent);
			} else {
				Toast.makeText(WorkerDetailByConpanyActivityNew.this, "网络异常",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.lin_workerOtherInfo:
			// 跳转到工人其他信息页面
			startWorkerOtherInfoActivity();
			break;
		case R.id.workerdetail_rel_rewardrecord:
			// 奖惩记录
			if (rewardcount > 0) {
				if (!TextUtils.isEmpty(mWorkId)) {
					final Intent intentReward = new Intent(
							WorkerDetailByConpanyActivityNew.this,
							RewardOrPunishmentListActivity.class);
					intentReward.putExtra("workerId", mWorkId);
					startActivity(intentReward);
				} else {
					showToastMsgShort("网络异常");
				}
			} else {
				showToastMsgShort("暂无信息");
			}
			break;
		case R.id.lin_trainrecord:
			// 培训记录
			startWorkerExprenceActivity();
			break;
		}
	}

	/**
	 * 跳转路径查看工人入场形象照
	 */
	public void startShowWorkerFacePhotoActivity() {
		// The id number comes from the loaded worker and is an empty string when the reply left
		// idNumber out or null.
		if (worker != null && !TextUtils.isEmpty(mWorkId)) {
			Intent intent = new Intent(WorkerDetailByConpanyActivityNew.this,
					ShowWorkerFacePhotoActivity.class);
			intent.putExtra("workerId", mWorkId);
			intent.putExtra("IdNumber", worker.getIdNumber());
			intent.putExtra("isMine", false);
			startActivity(intent);
		} else {
			showToastMsgShort("网络异常");
		}
	}

}
