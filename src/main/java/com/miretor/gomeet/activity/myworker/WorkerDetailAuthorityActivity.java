/*
 * Shows one worker's profile to a user who may view it but not manage it. onCreate binds the
 * views, builds the title-bar menu and reads the "workerId" extra into mWorkId. Each onResume then
 * posts that id to "worker/queryWorkerDetail" on a background task, builds the worker field from
 * the reply and fills the views. Menu items and layout clicks either open another screen keyed by
 * mWorkId (attendance, salary, rewards, photos, training, other info, allotted projects) or show
 * the no-permission toast. The shared state is mWorkId, worker (null until a detail load succeeds)
 * and rewardcount, which the navigation guards and the leader and exit requests all read.
 */
package com.miretor.gomeet.activity.myworker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.miretor.gomeet.BitmapTransformation.GlideCircleTransform;
import com.miretor.gomeet.activity.MyTitlePopup;
import com.miretor.gomeet.activity.home.WorkerPayBillForHomeActivity;
import com.miretor.gomeet.activity.myworker.workerotherinfo.TrainRecordListActivity;
import com.miretor.gomeet.activity.myworker.workerotherinfo.WorkerOtherInfoActivity;
import com.miretor.gomeet.activity.myworker.workerphoto.ShowWorkerFacePhotoActivity;
import com.miretor.gomeet.activity.rewardorpunishment.RewardOrPunishmentListActivity;
import com.miretor.gomeet.activity.workcomfirm.AddComfBillActivity;
import com.miretor.gomeet.activity.workcomfirm.WorkerPayBillActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.ActionItem;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.domain.Worker;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 无权限的人员信息页面
 *
 */
public class WorkerDetailAuthorityActivity extends BaseActivity {
	private ImageView iv_sex;
	private TextView mworkerjobtype, mworkerBloodtype, mIdeNum, mName, mCCNum, mCCName, mteamleaderName, mMember,
			mcontract;
	private TextView mCCBranchName;
	private TextView mprojectCount, mminor, mPhone, mId;

	private TextView tv_reward_totalRPCount, tv_reward_negativeCommentCount,
			tv_trainComCount, tv_trainProRPCount, tv_trainTeamRPCount, tv_workerdetail_photocount;
	/**
	 * Built fresh by each successful detail load and null before the first one, which is why most
	 * navigation paths check it as well as mWorkId; the leader requests later change its
	 * team-leader flag in place.
	 */
	private Worker worker;
	private MyTitlePopup titlePopup;
	/**
	 * Copied from the launching intent's "workerId" extra in initData; when it is null or empty,
	 * every action shows the "网络异常" toast instead of navigating or posting.
	 */
	private String mWorkId;
	private ImageView head;
	/**
	 * Starts at 0 and changes only when a detail reply contains a non-null "totalRPCount"; the
	 * reward-record click opens the list only when this is above 0.
	 */
	private int rewardcount = 0;
	private ImageView iv_leader;
	/**
	 * Together with lin_close_layout and lin_payoff, forms an expandable section: the open and
	 * close clicks in myclick switch between showing this row and showing the other two.
	 */
	private LinearLayout lin_open;
	private LinearLayout lin_close_layout;
	private LinearLayout lin_payoff;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_worker_detail_authority);
		// buildTitleBar's click listener reads titlePopup only when tapped, so creating the popup
		// later in initData is enough; initData must still run before onResume, because loadData
		// posts the mWorkId it stores.
		buildTitleBar();
		initView();
		initData();
	}

	/**
	 * The right-hand title view opens the popup anchored to itself; the popup and its items are
	 * built in initData.
	 */
	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("人员明细");
		findViewById(R.id.right_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				titlePopup.show(v);
			}
		});
	}

	/**
	 * Reads worker's team-leader flag, so worker must already be loaded. A flag other than "1"
	 * appoints the worker at once through distruteLeader; "1" first asks for confirmation in
	 * dialogLeader, which then calls relieveLeader.
	 */
	private void removerLeader() {
		if (!TextUtils.isEmpty(mWorkId)) {
			if (!worker.getIsTeamLeader().equals("1")) {
				distruteLeader();
			} else {
				dialogLeader();
			}
		} else {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Unlike the title-menu attendance item, this path also passes the subcontractor id taken from
	 * the User singleton as "subId".
	 */
	private void queryAttend() {
		if (!TextUtils.isEmpty(mWorkId) && worker != null) {
			Intent intent = new Intent(this, WorkerAttendCalenDarActivity.class);
			intent.putExtra("workerId", mWorkId);
			intent.putExtra("name", worker.getName());
			// Taken from the User singleton at click time, not from the worker detail reply.
			intent.putExtra("subId", User.getInstance().getSubcontractoridOfChild());
			startActivity(intent);
		} else {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Which screen opens is decided by the server reply inside queryHasWorkerPayBill, so this
	 * method only starts that request.
	 */
	private void billpay() {
		queryHasWorkerPayBill();
	}

	/**
	 * Opens WorkerSalaryActivityV_1 with "subId", while the title-menu salary item opens
	 * WorkerSalaryActivity without it.
	 */
	private void querypay() {
		if (!TextUtils.isEmpty(mWorkId) && worker != null) {
			Intent intent = new Intent();
			intent.setClass(this, WorkerSalaryActivityV_1.class);
			intent.putExtra("name", worker.getName());
			intent.putExtra("workerId", mWorkId);
			intent.putExtra("subId", User.getInstance().getSubcontractoridOfChild());
			startActivity(intent);
		} else {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Needs only mWorkId; checkStartWorkerPayBillForHomeActivity then asks the server whether a
	 * pay bill exists before it navigates.
	 */
	private void payoff() {
		if (!TextUtils.isEmpty(mWorkId)) {
			checkStartWorkerPayBillForHomeActivity();
		} else {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The exit confirmation differs by role: a leader (flag "1") goes through dialogHeader, which
	 * sends "1" to relieveContract, and anyone else through dialogMember, which sends "0".
	 */
	private void workerExit() {
		if (!TextUtils.isEmpty(mWorkId)) {
			if (worker.getIsTeamLeader().equals("1")) {
				dialogHeader();
			} else {
				dialogMember();
			}
		} else {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	private void initData() {
		// The popup index passed to onItemClick follows the order of the addAction calls below, so
		// reordering these calls changes what each switch case does.
		titlePopup = new MyTitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titlePopup.addAction(new ActionItem(this, "查出勤", R.drawable.mm_title_btn_attend_normal_new));
		titlePopup.addAction(new ActionItem(this, "记工单签字", R.drawable.mm_title_btn_salrycomf_normal_new));
		titlePopup.addAction(new ActionItem(this, "查工资", R.drawable.mm_title_btn_moneyquery_normal_new));
		titlePopup.addAction(new ActionItem(this, "发现金签字", R.drawable.mm_title_btn_putmaycomf_normal_new));
		titlePopup.addAction(new ActionItem(this, "工人退场", R.drawable.mm_title_btn_fireworker_normal_new));
		titlePopup.setItemOnClickListener(new MyTitlePopup.OnItemOnClickListener() {
			@Override
			public void onItemClick(ActionItem item, int position) {
				// Only position 0 (attendance) and position 2 (salary) navigate; positions 1, 3
				// and 4 always show the no-permission toast, and any other index does nothing.
				switch (position) {
					case 0:
						// 查出勤
						if (!TextUtils.isEmpty(mWorkId) && worker != null) {
							Intent intent = new Intent(WorkerDetailAuthorityActivity.this,
									WorkerAttendCalenDarActivity.class);
							intent.putExtra("workerId", mWorkId);
							intent.putExtra("name", worker.getName());
							startActivity(intent);

						} else {
							Toast.makeText(WorkerDetailAuthorityActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
						}

						break;
					case 1:
						// 记工单签字
						showToastMsgShort("对不起，您无权操作此功能！！");
						break;
					case 2:
						// 查工资
						if (!TextUtils.isEmpty(mWorkId) && worker != null) {
							Intent intent = new Intent();
							intent.setClass(WorkerDetailAuthorityActivity.this, WorkerSalaryActivity.class);
							intent.putExtra("name", worker.getName());
							intent.putExtra("workerId", mWorkId);
							startActivity(intent);
						} else {
							Toast.makeText(WorkerDetailAuthorityActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
						}
						break;
					case 3:
						// 发现金签字
						showToastMsgShort("对不起，您无权操作此功能！！");
						break;
					case 4:
						// 工人退场
						showToastMsgShort("对不起，您无权操作此功能！！");
						break;
					default:
						break;
				}
			}
		});

		// Read after the menu is built but before onResume, so the first loadData already has the
		// id.
		mWorkId = getIntent().getStringExtra("workerId");
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	/**
	 * Only binds views; nothing is filled until the detail reply arrives, so the fields keep their
	 * layout defaults until then.
	 */
	private void initView() {
		lin_close_layout = (LinearLayout) findViewById(R.id.lin_close_layout);
		lin_payoff = (LinearLayout) findViewById(R.id.lin_payoff);
		lin_open = (LinearLayout) findViewById(R.id.lin_open);
		head = (ImageView) findViewById(R.id.iv_head);
		mworkerjobtype = (TextView) findViewById(R.id.tv_workerdetail_jobtype);
		mteamleaderName = (TextView) findViewById(R.id.et_det_teamleadername);
		mcontract = (TextView) findViewById(R.id.et_det_contract);
		iv_leader = (ImageView) findViewById(R.id.iv_leader);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		mworkerBloodtype = (TextView) findViewById(R.id.tv_workerdetail_bloodtype);
		mprojectCount = (TextView) findViewById(R.id.tv_workerdetail_allotproject);
		mMember = (TextView) findViewById(R.id.tv_det_member);// 成员

		mName = (TextView) findViewById(R.id.et_det_name);
		mIdeNum = (TextView) findViewById(R.id.et_det_idenum);
		mId = (TextView) findViewById(R.id.et_det_ccid);
		mCCName = (TextView) findViewById(R.id.et_det_ccname);
		mCCBranchName = (TextView) findViewById(R.id.et_det_ccbranchName);
		tv_reward_totalRPCount = (TextView) findViewById(R.id.tv_reward_totalRPCount);
		tv_reward_negativeCommentCount = (TextView) findViewById(R.id.tv_reward_negativeCommentCount);// 差评
		tv_trainComCount = (TextView) findViewById(R.id.tv_trainComCount);
		tv_trainProRPCount = (TextView) findViewById(R.id.tv_trainProRPCount);
		tv_trainTeamRPCount = (TextView) findViewById(R.id.tv_trainTeamRPCount);
		tv_workerdetail_photocount = (TextView) findViewById(R.id.tv_workerdetail_photocount);
		mCCNum = (TextView) findViewById(R.id.et_det_ccnum);
		mminor = (TextView) findViewById(R.id.et_det_minor);
		mPhone = (TextView) findViewById(R.id.et_det_phone);
		// The member label appears only for team leaders (see reDraw and loadData), and tapping it
		// always shows the no-permission toast.
		mMember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showToastMsgShort("对不起，您无权操作此功能！！");
			}
		});

	}

	/**
	 * Posts workerId and the given leader flag ("1" or "0", chosen by dialogHeader or
	 * dialogMember) to "worker/relieveContract". Reply code "1" shows a toast and finishes this
	 * screen, and "899" shows a parameter-error toast. Any other code does nothing, and a reply
	 * without "respCode" only prints the JSONException.
	 */
	protected void relieveContract(String leader) {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is created in onPreExecute on the UI thread and dismissed first thing
				// in onPostExecute, so it closes whatever the result.
				mDialog = new MyLoadingDialog(WorkerDetailAuthorityActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("workerId", mWorkId);
					map.put("isTeamLeader", leader);
					return WebUtil.doPost("worker/relieveContract", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reached only after a caught network exception; onPostExecute treats null as a
				// network failure.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				if (result == null) {
					Toast.makeText(WorkerDetailAuthorityActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						String respCode = jsonObj.getString("respCode");
						// respCode is read as a string here, so a reply code is matched by its
						// text, e.g. "1" or "899".
						if (respCode.equals("1")) {
							Toast.makeText(WorkerDetailAuthorityActivity.this, "解除成功", Toast.LENGTH_SHORT).show();
							finish();
						} else if (respCode.equals("899")) {
							Toast.makeText(WorkerDetailAuthorityActivity.this, "参数异常", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}.execute();
	}

	/**
	 * Sends the id from the loaded worker record ("workerId" in the detail reply), not mWorkId, as
	 * "teamLeaderId".
	 */
	protected void relieveLeader() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerDetailAuthorityActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("teamLeaderId", worker.getWorkerId());
					return WebUtil.doPost("worker/team/relieveLeader", map);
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
				if (result == null) {
					Toast.makeText(WorkerDetailAuthorityActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						String respCode = jsonObj.getString("respCode");
						if (respCode.equals("1")) {
							Toast.makeText(WorkerDetailAuthorityActivity.this, "解除成功", Toast.LENGTH_SHORT).show();
							// On success, updates only the local flag and redraws instead of
							// reloading the detail, so the leader name text becomes "组长:暂无" until
							// the next onResume reload.
							worker.setIsTeamLeader("0");
							reDraw();
						} else if (respCode.equals("899")) {
							Toast.makeText(WorkerDetailAuthorityActivity.this, "参数异常", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}.execute();
	}


	/**
	 * Appoints this worker as team leader by posting mWorkId to "worker/team/distributeLeader"; on
	 * code "1" it sets the local flag to "1" and redraws, and on "899" it shows a parameter-error
	 * toast.
	 */
	protected void distruteLeader() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerDetailAuthorityActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("workerId", mWorkId);

					return WebUtil.doPost("worker/team/distributeLeader", map);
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
				if (result == null) {
					Toast.makeText(WorkerDetailAuthorityActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						String respCode = jsonObj.getString("respCode");
						if (respCode.equals("1")) {
							Toast.makeText(WorkerDetailAuthorityActivity.this, "已任命为组长",
									Toast.LENGTH_LONG).show();
							worker.setIsTeamLeader("1");
							reDraw();
						} else if (respCode.equals("899")) {
							Toast.makeText(WorkerDetailAuthorityActivity.this, "参数异常", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}.execute();
	}

	/**
	 * Repeats the leader and member branch from loadData so a local flag change can refresh the
	 * star icon and labels without a network round trip. It reads the flag only through
	 * worker.isTeamLeader(), which the leader requests keep in step by setting "1" or "0".
	 */
	private void reDraw() {
		if (!worker.isTeamLeader()) {// 不是组长
			mMember.setVisibility(View.GONE);
			mteamleaderName.setVisibility(View.VISIBLE);
			mteamleaderName.setText("组长:暂无");

			iv_leader.setImageDrawable(getResources().getDrawable(R.drawable.img_worker_star_whi));
		} else {
			mteamleaderName.setVisibility(View.GONE);
			mMember.setVisibility(View.VISIBLE);

			iv_leader.setImageDrawable(getResources().getDrawable(R.drawable.img_worker_star_yel));
		}
	}

	/**
	 * Runs on every onResume: posts mWorkId, then on the UI thread parses entry.workerInfo into a
	 * new Worker and writes every field view. A null reply shows a network toast. Any
	 * JSONException, such as a missing required key, leaves the views as they were.
	 */
	private void loadData() {

		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerDetailAuthorityActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				// Touches outside the dialog do not dismiss it while the detail loads.
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("workerId", mWorkId);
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

				// Logs that the detail response arrived, without its content.
				System.out.println("工人详情");
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);

						// getRespCode comes from BaseActivity; only code 1 fills the views, and
						// any other code leaves the screen unchanged with no message.
						int respCode = getRespCode(jsonObj);
						// "entry" is read before the code is checked, so a reply without it
						// throws, and only the exception is printed.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONObject jsObj = jsonObj1.getJSONObject("workerInfo");
							String midnum;
							String name = jsObj.getString("name");
							String sex = jsObj.getString("sex");
							String phone, idNumber, age, bankName, bankCardid, isTeamLeader,
									workerState, teamLeaderId, image, minor, jobtype, bloodtype;

							// Optional fields go through isNull first because getString throws on
							// a missing key and returns the text "null" for a JSON null; both
							// cases become "" here.
							if (!jsObj.isNull("workerPhone")) {
								phone = jsObj.getString("workerPhone");
							} else {
								phone = "";
							}

							if (!jsObj.isNull("idNumber")) {
								idNumber = jsObj.getString("idNumber");
							} else {
								idNumber = "";
							}
							if (!jsObj.isNull("id")) {
								midnum = jsObj.getString("id");
							} else {
								midnum = "";
							}

							if (!jsObj.isNull("age")) {
								age = jsObj.getString("age");
							} else {
								age = "";
							}

							if (!jsObj.isNull("bankName")) {
								bankName = jsObj.getString("bankName");
							} else {
								bankName = "";
							}

							if (!jsObj.isNull("bankCardid")) {
								bankCardid = jsObj.getString("bankCardid");
							} else {
								bankCardid = "";
							}

							// These four keys are read without a null check, so if one is absent
							// the whole fill is skipped by the JSONException handler.
							isTeamLeader = jsObj.getString("isTeamLeader");
							workerState = jsObj.getString("workerState");
							teamLeaderId = jsObj.getString("teamLeaderId");
							image = jsObj.getString("idimage");
							if (!jsObj.isNull("minor")) {
								minor = jsObj.getString("minor");
							} else {
								minor = "";
							}
							if (!jsObj.isNull("jobtype")) {
								jobtype = jsObj.getString("jobtype");
							} else {
								jobtype = "";
							}
							if (!jsObj.isNull("bloodType")) {
								bloodtype = jsObj.getString("bloodType");
							} else {
								bloodtype = "";
							}

							worker = new Worker();
							// image can be the text "null" when the server sent a JSON null
							// (getString gives that text), so it is rejected along with "". Only a
							// real file name is joined to the fixed image-host prefix.
							if (image != null && !"".equals(image) && !"null".equals(image)) {
								worker.setHeadImage("https://images.example/" + image);
							} else {
								worker.setHeadImage("");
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

							mName.setText(worker.getName());// 姓名
							mIdeNum.setText(worker.getIdNumber());// 身份证号码

							mCCName.setText(worker.getBankName());// 银行的名字

							mCCNum.setText(worker.getBankCardid());// 银行卡的号码

							mPhone.setText(worker.getPhone());
							mworkerjobtype.setText(jobtype);
							mworkerBloodtype.setText(bloodtype);
							// The fallbacks mean a reply without "projectCount" shows "已分配0个项目".
							mprojectCount.setText("已分配" + JsonUtils.getJsonValue(jsonObj1, "projectCount", "0")
									+ "个项目");

							mteamleaderName
									.setText("组长：" + JsonUtils.getJsonValue(jsObj, "teamLeaderName", "暂无"));// 组长
							mcontract.setText("项目经理：" + JsonUtils.getJsonValue(jsObj, "subName", "暂无"));

							mCCBranchName.setText(JsonUtils.getJsonValue(jsObj, "branchName", null));// 开户行

							mminor.setText(minor);
							mId.setText(midnum);

							// When the key is absent or null, rewardcount keeps the value from the
							// previous load (0 on the first), which also gates the reward list
							// click.
							if (!jsObj.isNull("totalRPCount")) {
								rewardcount = jsObj.getInt("totalRPCount");
							}
							// When "trainCount" is null or absent, the three training labels keep
							// their earlier text rather than being reset to zero.
							if (!jsonObj1.isNull("trainCount")) {
								JSONObject jsonObjTrainCount = jsonObj1.getJSONObject("trainCount");
								tv_trainComCount.setText(JsonUtils.getJsonValue(jsonObjTrainCount, "companyCount", "0")
										+ "次公司培训");
								tv_trainProRPCount
										.setText(JsonUtils.getJsonValue(jsonObjTrainCount, "projectCount", "0")
												+ "次项目培训");
								tv_trainTeamRPCount.setText(JsonUtils.getJsonValue(jsonObjTrainCount, "classCount", "0")
										+ "次班组培训");
							}
							tv_workerdetail_photocount
									.setText(JsonUtils.getJsonValue(jsonObj1, "photoCount", "0") + "张");

							tv_reward_totalRPCount.setText(JsonUtils.getJsonValue(jsObj, "totalRPCount", "0") + "条记录");
							tv_reward_negativeCommentCount.setText(JsonUtils.getJsonValue(jsObj, "negativeCommentCount",
									"0") + "条差评");

							// Only a sex value of "1" gives the male icon; any other value,
							// including "", gives the female icon.
							if (worker.getSex().equals("1")) {
								iv_sex.setImageDrawable(getResources().getDrawable(R.drawable.img_worker_detail_man));
							} else {
								iv_sex.setImageDrawable(getResources().getDrawable(
										R.drawable.img_worker_detail_women));
							}
							// Same visibility logic as reDraw: non-leaders see the leader-name
							// line and a white star, and leaders see the member label and a yellow
							// star.
							if (!worker.isTeamLeader()) {// 不是组长
								mMember.setVisibility(View.GONE);
								mteamleaderName.setVisibility(View.VISIBLE);

								iv_leader.setImageDrawable(getResources().getDrawable(
										R.drawable.img_worker_star_whi));
							} else {
								mteamleaderName.setVisibility(View.GONE);
								mMember.setVisibility(View.VISIBLE);

								iv_leader.setImageDrawable(getResources().getDrawable(
										R.drawable.img_worker_star_yel));
							}
							// The returned value is not kept, so this call changes nothing on
							// screen.
							JsonUtils.getJsonValue(jsObj, "publicTreasuryStatus", "01");
							String header = worker.getHeadImage();
							// The circle transform crops the avatar; when no image was sent,
							// header is "" and Glide gets an empty path.
							Glide.with(WorkerDetailAuthorityActivity.this).load(header)
									.transform(new GlideCircleTransform(WorkerDetailAuthorityActivity.this)).into(head);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * Confirms before removing leadership, since the message warns that the leader's workers move
	 * under the subcontractor; only the positive button calls relieveLeader.
	 */
	private void dialogLeader() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage("解除组长任命后，原管辖工人会自动划分至分包商下。是否还要继续解除任命？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				relieveLeader();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Exit confirmation for a team leader: it confirms through relieveContract with "1".
	 */
	private void dialogHeader() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage("是否确认工人退场？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				relieveContract("1");
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Same dialog as dialogHeader except that it passes "0", telling the server the exiting worker
	 * is not a leader.
	 */
	private void dialogMember() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage("是否确认工人退场？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				relieveContract("0");
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// 奖惩记录
	private void workerRewardAndPunishment() {
		// Opens the reward and punishment screen with the subcontractor id from the User singleton
		// under the key "subcontractorId", unlike the "subId" key the other screens use.
		if (!TextUtils.isEmpty(mWorkId) && worker != null) {
			Intent intent = new Intent(this, RewardOrPunishmentActivity.class);
			intent.putExtra("workerId", mWorkId);
			intent.putExtra("workerName", worker.getName());
			intent.putExtra("subcontractorId", User.getInstance().getSubcontractoridOfChild());
			startActivity(intent);
		} else {
			showToastMsgShort("网络异常");
		}

	}

	/**
	 * The layout's click handler for the fixed rows, selected by view id. Management rows (leader
	 * star, bill pay, payoff, worker exit) always show the no-permission toast, while lookups open
	 * the matching screen.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.iv_leader:
				showToastMsgShort("对不起，您无权操作此功能！！");
				break;
			case R.id.lin_attend:
				// 查出勤
				queryAttend();
				break;
			case R.id.lin_payquery:
				querypay();
				break;
			case R.id.lin_reward:
				// 奖惩记录
				workerRewardAndPunishment();
				break;
			case R.id.lin_photocount:
				// 工人照片
				startShowWorkerFacePhotoActivity();
				break;
			case R.id.workerdetail_rel_allotproject:
				if (!TextUtils.isEmpty(mWorkId) && worker != null) {
					Intent intent = new Intent(this, WorkerAllotProjectActivity.class);
					intent.putExtra("workerId", mWorkId);
					intent.putExtra("workerName", worker.getName());
					intent.putExtra("subId", User.getInstance().getSubcontractoridOfChild());
					intent.putExtra("isMyWorker", false);
					startActivity(intent);
				} else {
					Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.lin_workerOtherInfo:
				startWorkerOtherInfoActivity();
				break;
			case R.id.workerdetail_rel_rewardrecord:
				// rewardcount comes from the last detail load, so before any load succeeds, or
				// when the count is 0, this shows "暂无信息" without navigating.
				if (rewardcount > 0) {
					if (!TextUtils.isEmpty(mWorkId)) {
						Intent intent = new Intent(this, RewardOrPunishmentListActivity.class);
						intent.putExtra("workerId", mWorkId);
						startActivity(intent);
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

			case R.id.lin_billpay:
				showToastMsgShort("对不起，您无权操作此功能！！");
				break;

			case R.id.lin_payoff:
				showToastMsgShort("对不起，您无权操作此功能！！");
				break;

			// Open shows the hidden section and payoff row and hides the open row; close does the
			// reverse, so exactly one of the two states is visible.
			case R.id.lin_open:
				lin_close_layout.setVisibility(View.VISIBLE);

				lin_payoff.setVisibility(View.VISIBLE);

				lin_open.setVisibility(View.GONE);
				break;
			case R.id.lin_workerexit:
				showToastMsgShort("对不起，您无权操作此功能！！");
				break;
			case R.id.lin_close:// 关闭
				lin_close_layout.setVisibility(View.GONE);
				lin_payoff.setVisibility(View.GONE);
				lin_open.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	/**
	 * Passes the ID-card number from the loaded record and "isMine" false, so worker must be
	 * loaded before it is used.
	 */
	public void startShowWorkerFacePhotoActivity() {
		if (!TextUtils.isEmpty(mWorkId) && worker != null) {
			Intent intent = new Intent(this, ShowWorkerFacePhotoActivity.class);
			intent.putExtra("workerId", mWorkId);
			intent.putExtra("IdNumber", worker.getIdNumber());
			intent.putExtra("isMine", false);
			startActivity(intent);
		} else {
			showToastMsgShort("网络异常");
		}
	}

	/**
	 * Needs only mWorkId, so it can open before the detail has loaded.
	 */
	public void startWorkerOtherInfoActivity() {
		if (!TextUtils.isEmpty(mWorkId)) {
			Intent intent = new Intent(this, WorkerOtherInfoActivity.class);
			intent.putExtra("workerId", mWorkId);
			startActivity(intent);
		} else {
			showToastMsgShort("网络异常");
		}
	}

	/**
	 * Opens the training record list; it also needs only mWorkId.
	 */
	public void startWorkerExprenceActivity() {
		if (!TextUtils.isEmpty(mWorkId)) {
			Intent intent = new Intent(this, TrainRecordListActivity.class);
			intent.putExtra("workerId", mWorkId);
			startActivity(intent);
		} else {
			showToastMsgShort("网络异常");
		}
	}

	/**
	 * Asks "workload/queryUnWorkloadBWorkerIdV1" for this worker's pending pay bills, with no
	 * loading dialog. Code 1 with a non-empty entry.result array, e.g. two bills, opens
	 * WorkerPayBillActivity. An empty array or code 102002 opens AddComfBillActivity, and any
	 * other code shows entry.respMsg.
	 */
	public void queryHasWorkerPayBill() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("workerId", mWorkId);
				try {
					return WebUtil.doPost("workload/queryUnWorkloadBWorkerIdV1", map);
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
				// Prints the full raw reply to standard output before parsing.
				System.out.println("查询待工人确认工资单" + result);
				if (result == null) {
					Toast.makeText(WorkerDetailAuthorityActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// Here respCode is read as an int, unlike the string comparison in the
						// leader and contract requests.
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						// entry.respMsg is read before the code branch, so a reply that lacks it
						// throws even on success, and nothing opens.
						String respMsg = jsonObj1.getString("respMsg");
						if (respCode == 1) {
							JSONArray jsonArray = jsonObj1.getJSONArray("result");
							int len = jsonArray.length();
							if (len > 0) {
								Intent intent = new Intent(WorkerDetailAuthorityActivity.this,
										WorkerPayBillActivity.class);
								// The target screens take the id under the key "mWorkId", not
								// "workerId", and the name comes from worker, so worker must be
								// loaded.
								intent.putExtra("mWorkId", mWorkId);
								intent.putExtra("workername", worker.getName());
								startActivity(intent);
							} else {
								Intent intentAddBill = new Intent(WorkerDetailAuthorityActivity.this,
										AddComfBillActivity.class);
								intentAddBill.putExtra("mWorkId", mWorkId);
								intentAddBill.putExtra("workername", worker.getName());
								startActivity(intentAddBill);
							}
						} else if (respCode == 102002) {
							Intent intentAddBill = new Intent(WorkerDetailAuthorityActivity.this,
									AddComfBillActivity.class);
							intentAddBill.putExtra("mWorkId", mWorkId);
							intentAddBill.putExtra("workername", worker.getName());
							startActivity(intentAddBill);
						} else {
							Toast.makeText(WorkerDetailAuthorityActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}.execute();
	}

	/**
	 * Asks the payoff endpoint for unconfirmed salary bills for mWorkId, also with no loading
	 * dialog. Code 1 with a non-empty entry.result opens WorkerPayBillForHomeActivity, and an
	 * empty array shows "暂无工人发放工资单". Any other code shows entry.respMsg, with no special case for
	 * 102002.
	 */
	public void checkStartWorkerPayBillForHomeActivity() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("workerId", mWorkId);
				try {
					return WebUtil.doPost("payoff/subcontr/detail/payment/unConfirmSalayWorkerUnStatisticsV2", map);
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
				// Prints the raw reply with the same label as queryHasWorkerPayBill, so their log
				// lines cannot be told apart by label alone.
				System.out.println("查询待工人确认工资单" + result);
				if (result == null) {
					Toast.makeText(WorkerDetailAuthorityActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						if (respCode == 1) {
							JSONArray jsonArray = jsonObj1.getJSONArray("result");
							int len = jsonArray.length();
							if (len > 0) {
								Intent intent = new Intent();
								intent.setClass(WorkerDetailAuthorityActivity.this, WorkerPayBillForHomeActivity.class);
								intent.putExtra("mWorkId", mWorkId);
								startActivity(intent);
							} else {
								Toast.makeText(WorkerDetailAuthorityActivity.this, "暂无工人发放工资单", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(WorkerDetailAuthorityActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}.execute();
	}
}
