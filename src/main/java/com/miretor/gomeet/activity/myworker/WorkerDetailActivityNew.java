/*
 * Shows one worker's detail screen and runs the actions a manager can take on that worker. The
 * worker id arrives as the intent extra workerId. Each onResume posts that id to the detail
 * endpoint, parses the JSON reply into a fresh Worker and fills the views, so the screen is
 * current again when an edit screen returns. Most actions need that loaded Worker and show a
 * network-error toast while it is still null. Leader changes, the pay-bill checks and the exit
 * flow each run an AsyncTask whose reply decides which screen opens or which dialog appears. Exit
 * reaches relieveContract only after a workload check and a confirmation.
 */
package com.miretor.gomeet.activity.myworker;

import android.accounts.NetworkErrorException;
import android.content.DialogInterface;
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
import com.miretor.gomeet.activity.home.WorkerPayBillForHomeActivity;
import com.miretor.gomeet.activity.myworker.infoedit.WorkerBankCardEditActivity;
import com.miretor.gomeet.activity.myworker.infoedit.WorkerPhoneEditActivity;
import com.miretor.gomeet.activity.myworker.workerotherinfo.TrainRecordListActivity;
import com.miretor.gomeet.activity.myworker.workerotherinfo.WorkerOtherInfoActivity;
import com.miretor.gomeet.activity.myworker.workerphoto.ShowWorkerFacePhotoActivity;
import com.miretor.gomeet.activity.recordworkforworker.RecordWorkForWorkerActivity;
import com.miretor.gomeet.activity.rewardorpunishment.RewardOrPunishmentListActivity;
import com.miretor.gomeet.activity.workcomfirm.AddComfBillActivity;
import com.miretor.gomeet.activity.workcomfirm.WorkerPayBillActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.ActionItem;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.domain.Worker;
import com.miretor.gomeet.utils.AppResReadUtils;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkerDetailActivityNew extends BaseActivity {
	private TextView mteamleaderName;
	private TextView mcontract;
	private TextView mName;
	private TextView mIdeNum;
	private TextView mId;
	private TextView mCCName;
	private TextView mCCBranchName;
	private TextView mCCNum;
	private TextView mPhone;
	private TextView mminor;
	private TextView mworkerjobtype;
	private TextView mworkerBloodtype;
	private TextView mprojectCount;
	private TextView tv_leader, tv_reward_totalRPCount,
			tv_reward_negativeCommentCount, tv_trainProRPCount,
			tv_trainTeamRPCount, tv_trainComCount, tv_workerdetail_photocount;
	/**
	 * worker stays null until the first successful loadData reply. Every reload replaces it, and
	 * the leader tasks change its flag in place, so guarded actions must check it before use.
	 */
	private Worker worker;
	/**
	 * Assigned in onCreate, so it refers to the most recently created instance of this screen.
	 */
	public static WorkerDetailActivityNew Instance = null;
	private TextView mMember;
	/**
	 * Read from the intent in initData and sent as the key in every request. An empty or absent
	 * extra makes the guarded actions show the network-error toast instead.
	 */
	private String mWorkId;
	private MyTitlePopup titlePopup;
	/**
	 * Set from workerInfo.totalRPCount and used to gate the reward-record entry in myclick. It
	 * stays 0 until a reply carries that field.
	 */
	private int rewardcount = 0;
	private ImageView head, iv_sex;
	/**
	 * These three toggle together in myclick: lin_open expands, lin_close collapses, and
	 * lin_payoff is visible only while expanded.
	 */
	private LinearLayout lin_close_layout, lin_payoff, lin_open;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_worker_detail_new);
		Instance = this;

		buildTitleBar();
		initView();

		// initData reads mWorkId and builds titlePopup. Both are ready before onResume calls
		// loadData, and the title-bar listener can only fire on a click, after onCreate returns.
		initData();

	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("人员明细");
		View rightView = findViewById(R.id.right_view);
		// titlePopup is assigned later, in initData. This is fine because the click can only
		// happen once onCreate has finished.
		rightView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				titlePopup.show(v);
			}
		});
	}

	/**
	 * 任命或取消组长
	 */

	private void removerLeader() {
		// Both branches end in a task that rewrites worker's leader flag and calls reDraw, so the
		// button text flips without a full reload.
		if (!TextUtils.isEmpty(mWorkId) && worker != null) {
			// The leader check compares the raw string with "1". worker has been loaded when
			// this is reached.
			if (!worker.getIsTeamLeader().equals("1")) {
				// 非组长：任命为组长
				distruteLeader();
			} else {
				// 组长：确认后解除任命
				dialogLeader();
			}

		} else {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 查出勤
	 */
	private void queryAttend() {
		if (!TextUtils.isEmpty(mWorkId) && worker != null) {
			Intent intent = new Intent(this, WorkerAttendCalenDarActivity.class);
			intent.putExtra("workerId", mWorkId);
			intent.putExtra("name", worker.getName());
			// Unlike popup item 0, this path also passes the subcontractor id from the User
			// singleton.
			intent.putExtra("subId",User.getInstance().getSubcontractorid());
			startActivity(intent);
		} else {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 记工单签字
	 */
	private void billpay() {
		// The pending-bill query decides between signing an existing bill and creating a new one;
		// see queryHasWorkerPayBill.
		queryHasWorkerPayBill();
	}

	/**
	 * 查工资
	 */
	private void querypay() {
		if (!TextUtils.isEmpty(mWorkId) && worker != null) {
			Intent intent = new Intent();
			// Opens WorkerSalaryActivityV_1. Popup item 2 opens WorkerSalaryActivity instead,
			// without the subcontractor id.
			intent.setClass(this, WorkerSalaryActivityV_1.class);
			intent.putExtra("name", worker.getName());
			intent.putExtra("subId",User.getInstance().getSubcontractorid());
			intent.putExtra("workerId",mWorkId );
			startActivity(intent);
		} else {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 发放金点击
	 */
	private void payoff() {
		// Only mWorkId is required, because checkStartWorkerPayBillForHomeActivity never reads
		// worker.
		if (!TextUtils.isEmpty(mWorkId)) {
			checkStartWorkerPayBillForHomeActivity();
		} else {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 工人退场
	 */
	private void workerExit() {
		// control mirrors the leader flag as "1" or "0" and is sent as isTeamLeader when the
		// contract is released. This method runs once queryWorkerCurrDateWirterWorkloadProject
		// gets respCode 1.
		String control = "";
		if (!TextUtils.isEmpty(mWorkId) && worker != null) {
			if (worker.getIsTeamLeader().equals("1")) {
				// 1表示组长
				control = "1";
			} else {
				// 表示组员
				control = "0";

			}

			dialogMemberOrHeader(control);
		} else {
			showToastMsgShort("网络异常");
		}
	}

	/**
	 * 奖惩
	 */
	private void workerRewardAndPunishment() {
		if (!TextUtils.isEmpty(mWorkId) && worker != null) {
			// Opens the form for a new reward or punishment. The workerdetail_rel_rewardrecord
			// case in myclick opens the existing list instead.
			Intent intent = new Intent(this,
					RewardOrPunishmentActivity.class);
			intent.putExtra("workerId", mWorkId);
			intent.putExtra("workerName", worker.getName());
			intent.putExtra("subcontractorId", User.getInstance()
					.getSubcontractorid());
			startActivity(intent);
		} else {
			showToastMsgShort("网络异常");
		}
	}

	private void initData() {
		titlePopup = new MyTitlePopup(this, -2, -2);
		// Items are added in order, and onItemClick's position follows that order: 0 attendance, 1
		// bill signing, 2 salary, 3 cash payout, 4 worker exit.
		titlePopup.addAction(new ActionItem(this, "查出勤",
				R.drawable.mm_title_btn_attend_normal_new));
		titlePopup.addAction(new ActionItem(this, "记工单签字",
				R.drawable.mm_title_btn_salrycomf_normal_new));
		titlePopup.addAction(new ActionItem(this, "查工资",
				R.drawable.mm_title_btn_moneyquery_normal_new));
		titlePopup.addAction(new ActionItem(this, "发现金签字",
				R.drawable.mm_title_btn_putmaycomf_normal_new));
		titlePopup.addAction(new ActionItem(this, "工人退场",
				R.drawable.mm_title_btn_fireworker_normal_new));
		titlePopup.setItemOnClickListener(new MyTitlePopup.OnItemOnClickListener() {

			@Override
			public void onItemClick(ActionItem item, int position) {
				switch (position) {
				case 0:
					// Same guard as queryAttend, but this intent carries no subId extra.
					if (!TextUtils.isEmpty(mWorkId) && worker != null) {
						Intent intent = new Intent(WorkerDetailActivityNew.this,
								WorkerAttendCalenDarActivity.class);
						intent.putExtra("workerId", mWorkId);
						intent.putExtra("name", worker.getName());
						startActivity(intent);
					} else {
						showToastMsgShort("网络异常");
					}
					break;
				case 1:
					queryHasWorkerPayBill();
					break;
				case 2:
					if (!TextUtils.isEmpty(mWorkId) && worker != null) {
						Intent intent = new Intent();
						intent.setClass(WorkerDetailActivityNew.this,
								WorkerSalaryActivity.class);
						intent.putExtra("name", worker.getName());
						intent.putExtra("workerId", mWorkId);
						startActivity(intent);
					} else {
						showToastMsgShort("网络异常");
					}
					break;
				case 3:
					if (!TextUtils.isEmpty(mWorkId)) {
						// Like payoff, this needs only mWorkId.
						checkStartWorkerPayBillForHomeActivity();
					} else {
						showToastMsgShort("网络异常");
					}
					break;
				case 4:
					if (!TextUtils.isEmpty(mWorkId)) {
						// Exit starts with the pending-workload check rather than with the
						// confirmation dialog, the same as the lin_workerexit button.
						queryWorkerCurrDateWirterWorkloadProject();
					} else {
						showToastMsgShort("网络异常");
					}
					break;
				}
			}
		});
		// Read last in onCreate's chain but still before onResume, so the first loadData already
		// has the id.
		mWorkId = getIntent().getStringExtra("workerId");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so values changed in the edit screens opened from myclick
		// appear on return. Each reload builds a new Worker.
		loadData();

	}

	private void initView() {
		lin_close_layout = (LinearLayout) findViewById(R.id.lin_close_layout);
		lin_payoff = (LinearLayout) findViewById(R.id.lin_payoff);
		lin_open = (LinearLayout) findViewById(R.id.lin_open);

		head = (ImageView) findViewById(R.id.iv_head);
		mworkerjobtype = (TextView) findViewById(R.id.tv_workerdetail_jobtype);
		mteamleaderName = (TextView) findViewById(R.id.et_det_teamleadername);
		mcontract = (TextView) findViewById(R.id.et_det_contract);
		tv_leader = (TextView) findViewById(R.id.iv_leader);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		mworkerBloodtype = (TextView) findViewById(R.id.tv_workerdetail_bloodtype);
		mprojectCount = (TextView) findViewById(R.id.tv_workerdetail_allotproject);
		tv_reward_totalRPCount = (TextView) findViewById(R.id.tv_reward_totalRPCount);
		tv_reward_negativeCommentCount = (TextView) findViewById(R.id.tv_reward_negativeCommentCount);
		tv_trainComCount = (TextView) findViewById(R.id.tv_trainComCount);
		tv_trainProRPCount = (TextView) findViewById(R.id.tv_trainProRPCount);
		tv_trainTeamRPCount = (TextView) findViewById(R.id.tv_trainTeamRPCount);
		tv_workerdetail_photocount = (TextView) findViewById(R.id.tv_workerdetail_photocount);
		mMember = (TextView) findViewById(R.id.tv_det_member);
		mMember.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (worker == null) {
					showToastMsgShort("网络异常");
					return;
				}
				Intent intent = new Intent();
				intent.setClass(WorkerDetailActivityNew.this,
						MemberActivityNewUI.class);
				// The member list is keyed by this worker's own id as teamLeaderId. The view is
				// shown only for leaders, per reDraw and loadData.
				intent.putExtra("teamLeaderId", worker.getWorkerId());
				intent.putExtra("name", worker.getName());
				startActivity(intent);
			}
		});
		mName = (TextView) findViewById(R.id.et_det_name);
		mIdeNum = (TextView) findViewById(R.id.et_det_idenum);
		mId = (TextView) findViewById(R.id.et_det_ccid);
		mCCName = (TextView) findViewById(R.id.et_det_ccname);
		mCCBranchName = (TextView) findViewById(R.id.et_det_ccbranchName);
		mCCNum = (TextView) findViewById(R.id.et_det_ccnum);
		mminor = (TextView) findViewById(R.id.et_det_minor);
		mPhone = (TextView) findViewById(R.id.et_det_phone);
	}

	/**
	 * 工人退场，解除合同
	 */
	protected void relieveContract(final String leader) {
		// Posts workerId and the given leader flag to worker/relieveContractV1. On respCode 1 the
		// screen finishes.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerDetailActivityNew.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				// Runs off the UI thread. Protocol or IO failures are printed and become a null
				// result, which onPostExecute reports as a network error.
				try {
					Map<String, String> map = new HashMap<String, String>();

					map.put("workerId", mWorkId);
					map.put("isTeamLeader", leader);

					return WebUtil.doPost("worker/relieveContractV1", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			};

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Dismissed first so the spinner closes on every outcome, including null and
				// unparsable replies.
				mDialog.dismiss();
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
					return;
				}
				try {
					JSONObject jo = new JSONObject(result);
					int respCode = getRespCode(jo);
					// entry is fetched before the code is tested. A reply without entry throws
					// JSONException, which is only printed, so no toast appears.
					JSONObject jsonObj1 = jo.getJSONObject("entry");
					if (respCode == 1) {
						showToastMsgShort("解除成功");
						finish();

					} else if (respCode == 899) {
						showToastMsgShort("参数异常");
					} else {
						// Any other code shows the server's entry.respMsg.
						showToastMsgShort(jsonObj1.getString("respMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}.execute();
	}

	/**
	 * 解除组长
	 */
	protected void relieveLeader() {
		// Runs only from dialogLeader's confirm button.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerDetailActivityNew.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();

					// Sends the loaded worker's own id as teamLeaderId, so worker must be
					// non-null. removerLeader checks this before dialogLeader is shown.
					map.put("teamLeaderId", worker.getWorkerId());

					return WebUtil.doPost("worker/team/relieveLeaderV1", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			};

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
					return;
				}
				try {
					JSONObject jo = new JSONObject(result);
					int respCode = getRespCode(jo);
					if (respCode == 1) {
						showToastMsgShort("解除成功");
						// The flag is changed locally instead of by reloading, and reDraw repaints
						// from it. Codes other than 1 and 899 show nothing.
						worker.setIsTeamLeader("0");
						reDraw();
					} else if (respCode == 899) {
						showToastMsgShort("参数异常");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}.execute();
	}

	/**
	 * 组员变组长
	 */
	protected void distruteLeader() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerDetailActivityNew.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();

					// Promotion is keyed by mWorkId, while relieveLeader uses
					// worker.getWorkerId().
					map.put("workerId", mWorkId);

					return WebUtil.doPost("worker/team/distributeLeaderV1", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			};

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
					return;
				}
				try {
					JSONObject jo = new JSONObject(result);
					int respCode = getRespCode(jo);
					if (respCode == 1) {
						showToastMsgShort("已任命为组长");
						// With the flag now "1", the next press of the leader button takes
						// removerLeader's relieve branch.
						worker.setIsTeamLeader("1");
						reDraw();
					} else if (respCode == 899) {
						showToastMsgShort("参数异常");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}.execute();
	}

	/**
	 * 重绘
	 */
	private void reDraw() {
		// Mirrors the leader branch at the end of loadData, with two differences. For a demoted
		// worker it also resets the leader-name label to 暂无. It uses plain white in both branches,
		// while loadData dims a leader's button to text_color_white_alpha_70.
		if (!worker.isTeamLeader()) {
			mMember.setVisibility(View.GONE);// 成员
			mteamleaderName.setVisibility(View.VISIBLE);
			mteamleaderName.setText("组长:" + "暂无");
			tv_leader.setText("提升为组长");
			tv_leader.setTextColor(AppResReadUtils.getXmlColor(this,
					R.color.text_color_white));
		} else {
			mteamleaderName.setVisibility(View.GONE);// 组长
			mMember.setVisibility(View.VISIBLE);
			tv_leader.setText("取消组长");
			tv_leader.setTextColor(AppResReadUtils.getXmlColor(this,
					R.color.text_color_white));
		}
	}

	/**
	 * 请求工人详情
	 */
	private void loadData() {
		// Fetches worker/queryWorkerDetail for mWorkId and rebuilds worker and every detail view.
		// Personal fields come from entry.workerInfo and the counts from entry itself.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerDetailActivityNew.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				// Touches outside the dialog cannot cancel it, so the screen stays blocked until
				// the reply is handled.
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
				System.out.println("工人详情" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// entry holds both workerInfo and the error respMsg, so it is read before
						// branching. A reply without it is dropped through the JSONException
						// catch.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONObject jsObj = jsonObj1
									.getJSONObject("workerInfo");
							// Fields read with plain getString, such as name, sex, isTeamLeader,
							// workerState, teamLeaderId, idimage and workerId, throw when missing
							// and abort the whole render. The fields guarded by isNull fall back
							// to an empty string.
							String name = jsObj.getString("name");
							String sex = jsObj.getString("sex");
							String phone;
							if (!jsObj.isNull("workerPhone")) {
								phone = jsObj.getString("workerPhone");
							} else {
								phone = "";
							}
							String idNumber;
							if (!jsObj.isNull("idNumber")) {
								idNumber = jsObj.getString("idNumber");
							} else {
								idNumber = "";
							}
							String midnum;
							if (!jsObj.isNull("id")) {
								midnum = jsObj.getString("id");
							} else {
								midnum = "";
							}
							jsObj.getString("age");
							String age;
							if (!jsObj.isNull("age")) {
								age = jsObj.getString("age");
							} else {
								age = "";
							}
							String bankName;
							if (!jsObj.isNull("bankName")) {
								bankName = jsObj.getString("bankName");
							} else {
								bankName = "";
							}
							String bankCardid;
							if (!jsObj.isNull("bankCardid")) {
								bankCardid = jsObj.getString("bankCardid");
							} else {
								bankCardid = "";
							}
							String isTeamLeader = jsObj
									.getString("isTeamLeader");
							String workerState = jsObj
									.getString("workerState");
							String teamLeaderId = jsObj
									.getString("teamLeaderId");

							String image = jsObj.getString("idimage");
							String minor;
							if (!jsObj.isNull("minor")) {
								minor = jsObj.getString("minor");
							} else {
								minor = "";
							}
							String jobtype;
							if (!jsObj.isNull("jobtype")) {
								jobtype = jsObj.getString("jobtype");
							} else {
								jobtype = "";
							}
							String bloodtype;
							if (!jsObj.isNull("bloodType")) {
								bloodtype = jsObj.getString("bloodType");
							} else {
								bloodtype = "";
							}
							worker = new Worker();
							// An empty idimage, a JSON null or the literal text "null" leaves the
							// head image empty. Any other value is appended to a fixed base
							// address.
							if (image == null || "".equals(image)
									|| "null".equals(image)) {
								worker.setHeadImage("");
							} else {
								worker.setHeadImage("https://pics.example/" + image);
							}
							// A new Worker is built on every reply, so leader flags set locally by
							// the leader tasks are replaced here by the server's values.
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
							// projectCount comes from entry, not workerInfo. A projectCount of 3
							// gives the label 已分配3个项目, and a missing key falls back to 0.
							mprojectCount.setText("已分配"
									+ JsonUtils.getJsonValue(jsonObj1,
											"projectCount", "0") + "个项目");
							mteamleaderName.setText("组长："
									+ JsonUtils.getJsonValue(jsObj,
											"teamLeaderName", "暂无"));
							mcontract.setText("项目经理："
									+ JsonUtils
											.getJsonValue(jsObj, "subName", "暂无"));
							// branchName falls back to null here rather than to a placeholder. The
							// bank-card editor later reads this label back.
							mCCBranchName.setText(JsonUtils.getJsonValue(jsObj,
									"branchName", null));
							mminor.setText(minor);
							mId.setText(midnum);
							// rewardcount keeps its previous value when totalRPCount is absent or
							// null.
							if (!jsObj.isNull("totalRPCount"))
								rewardcount = jsObj.getInt("totalRPCount");
							tv_workerdetail_photocount.setText(JsonUtils
									.getJsonValue(jsonObj1, "photoCount", "0")
									+ "张");
							// trainCount
							if (!jsonObj1.isNull("trainCount")) {
								// The three training labels are rewritten only when trainCount is
								// present; otherwise they keep their earlier text.
								// trainCount.projectCount is a training count, separate from
								// entry.projectCount above.
								JSONObject jsonObjTrainCount = jsonObj1
										.getJSONObject("trainCount");
								tv_trainComCount.setText(JsonUtils
										.getJsonValue(jsonObjTrainCount,
												"companyCount", "0")
										+ "次公司培训");
								tv_trainProRPCount.setText(JsonUtils
										.getJsonValue(jsonObjTrainCount,
												"projectCount", "0")
										+ "次项目培训");
								tv_trainTeamRPCount.setText(JsonUtils
										.getJsonValue(jsonObjTrainCount,
												"classCount", "0")
										+ "次班组培训");
							}
							// The displayed record count uses the text fallback 0 and is separate
							// from the int stored in rewardcount.
							tv_reward_totalRPCount.setText(JsonUtils
									.getJsonValue(jsObj, "totalRPCount", "0")
									+ "条记录");
							tv_reward_negativeCommentCount.setText(JsonUtils
									.getJsonValue(jsObj,
											"negativeCommentCount", "0")
									+ "条差评");
							// Sex "1" picks the man drawable. Every other value, including an
							// empty one, picks the women drawable.
							AppResReadUtils.setViewBackGroundDrawable(
									WorkerDetailActivityNew.this, iv_sex,
									worker.getSex().equals("1") ? R.drawable.img_worker_detail_man
											: R.drawable.img_worker_detail_women);

							// Leaders show the member link and hide the leader-name label;
							// non-leaders show the reverse. The button text names the action
							// removerLeader will take on the next press.
							if (!worker.isTeamLeader()) {
								mMember.setVisibility(View.GONE);// 成员
								mteamleaderName.setVisibility(View.VISIBLE);
								tv_leader.setText("提升为组长");
								tv_leader
										.setTextColor(AppResReadUtils
												.getXmlColor(
														WorkerDetailActivityNew.this,
														R.color.text_color_white));
							} else {// 组长
								mteamleaderName.setVisibility(View.GONE);// 组长
								mMember.setVisibility(View.VISIBLE);
								tv_leader.setText("取消组长");
								tv_leader
										.setTextColor(AppResReadUtils
												.getXmlColor(
														WorkerDetailActivityNew.this,
														R.color.text_color_white_alpha_70));
							}

							JsonUtils.getJsonValue(jsObj, "publicTreasuryStatus",
									"01");
							String header = worker.getHeadImage();
							// Glide loads the head image address through GlideCircleTransform into
							// the head view.
							Glide.with(WorkerDetailActivityNew.this)
									.load(header)
									.transform(
											new GlideCircleTransform(
													WorkerDetailActivityNew.this))
									.into(head);

						} else {
							// On a failure code only the message is shown. worker keeps its
							// earlier value, which is still null if no load has succeeded.
							String respMsg = jsonObj1.getString("respMsg");
							showToastMsgShort(respMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}.execute();
	}

	private void dialogLeader() {
		// relieveLeader runs only from the confirm button. The cancel button passes no listener.
		showCustomAlertDialog("解除组长任命后，原管辖工人会自动划分至分包商下。是否还要继续解除任命？",
				"确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						relieveLeader();
					}
				}, "取消", null);
	}

	/**
	 * 确认组员或者组长离场
	 */
	private void dialogMemberOrHeader(final String isTeamLeader) {
		showCustomAlertDialog("该工人从您的所有工程离开，是否坚持退场？", "坚持退场",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// Confirming dismisses the dialog, then releases the contract with the
						// given flag. relieveContract finishes the screen on success.
						dialog.dismiss();

						relieveContract(isTeamLeader);

					}
				}, "取消", null);
	}

	/**
	 * Public with a single View parameter, the signature Android needs for a click handler named
	 * in a layout's onClick attribute. It dispatches on the clicked view's id.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:// 返回
			finish();
			break;
		case R.id.iv_leader:// 组长
			removerLeader();
			break;
		case R.id.lin_attend:// 查出勤
			queryAttend();
			break;
		case R.id.lin_payquery:// 工资
			querypay();
			break;
		case R.id.lin_reward:// 奖惩
			workerRewardAndPunishment();
			break;
		case R.id.lin_photocount:// 头像数量
			startShowWorkerFacePhotoActivity();
			break;
		case R.id.rel_edit_cccardinfo:// 修改银行卡
			// The bank-card editor is prefilled from the displayed labels, trimmed, so it sees
			// whatever the last loadData wrote.
			if (!TextUtils.isEmpty(mWorkId)) {
				Intent intent = new Intent();
				intent.setClass(this, WorkerBankCardEditActivity.class);
				intent.putExtra("workerId", mWorkId);
				intent.putExtra("ccname", mCCName.getText().toString().trim());
				intent.putExtra("branchname", mCCBranchName.getText().toString()
						.trim());
				intent.putExtra("ccnum", mCCNum.getText().toString().trim());
				startActivity(intent);
			} else {
				showToastMsgShort("网络异常");
			}
			break;
		case R.id.workerdetail_rel_workphone:// 手机号
			if (!TextUtils.isEmpty(mWorkId)) {
				Intent intent = new Intent(this, WorkerPhoneEditActivity.class);
				intent.putExtra("phone", mPhone.getText().toString().trim());
				intent.putExtra("workerId", mWorkId);
				startActivity(intent);
			} else {
				showToastMsgShort("网络异常");
			}

			break;
		case R.id.workerdetail_rel_workjobtype:// 工种
			if (!TextUtils.isEmpty(mWorkId)) {
				Intent intent = new Intent(this, WorkerJobTypeEditActivity.class);
				intent.putExtra("workerId", mWorkId);
				// The job-type and blood-type editors likewise take the current label text as
				// their starting value.
				intent.putExtra("jobType", mworkerjobtype.getText().toString().trim());
				startActivity(intent);
			} else {
				showToastMsgShort("网络异常");
			}

			break;
		case R.id.workerdetail_rel_bloodtype:// 血型
			if (!TextUtils.isEmpty(mWorkId)) {
				Intent intent = new Intent(this, WorkerBloodTypeEditActivity.class);
				intent.putExtra("workerId", mWorkId);
				intent.putExtra("blood", mworkerBloodtype.getText().toString().trim());
				startActivity(intent);
			} else {
				showToastMsgShort("网络异常");
			}
			
			break;
		case R.id.workerdetail_rel_allotproject:// 分配项目
			if (!TextUtils.isEmpty(mWorkId) && worker != null) {
				Intent intent = new Intent(this, WorkerAllotProjectActivity.class);
				intent.putExtra("workerId", mWorkId);
				intent.putExtra("workerName", worker.getName());
				// The allot screen receives the raw leader flag string together with isMyWorker
				// set to true.
				intent.putExtra("isTeamLeader",worker.getIsTeamLeader());
				intent.putExtra("isMyWorker",true);
				startActivity(intent);
			} else {
				showToastMsgShort("网络异常");
			}
			
			break;
		case R.id.lin_workerOtherInfo:// 其他信息
			startWorkerOtherInfoActivity();
			break;
		case R.id.workerdetail_rel_rewardrecord:// 奖惩记录
			// rewardcount is tested before mWorkId, so with zero records the 暂无信息 toast appears
			// even when the id is missing.
			if (rewardcount > 0) {
				if (!TextUtils.isEmpty(mWorkId)) {
					Intent intent = new Intent(this,
							RewardOrPunishmentListActivity.class);
					intent.putExtra("workerId", mWorkId);
					startActivity(intent);
				} else {
					showToastMsgShort("网络异常");
				}
			} else {
				showToastMsgShort("暂无信息");
			}
			
			break;
		case R.id.lin_trainrecord:// 培训记录
			startWorkerExprenceActivity();
			
			break;
		case R.id.lin_billpay:// 记工单
			billpay();
			
			break;
		case R.id.lin_payoff:// 打款
			payoff();
			break;
		case R.id.lin_open:// 更多
			// Expanded state: the close row and payout row appear and the open row hides.
			// lin_close restores the reverse.
			lin_close_layout.setVisibility(View.VISIBLE);
			lin_payoff.setVisibility(View.VISIBLE);
			lin_open.setVisibility(View.GONE);
			break;
		case R.id.lin_workerexit:// 工人退场
			// Same entry point as popup item 4, so both exit paths go through the pending-workload
			// check.
			queryWorkerCurrDateWirterWorkloadProject();
			break;
		case R.id.lin_close:// 收起
			lin_close_layout.setVisibility(View.GONE);
			lin_payoff.setVisibility(View.GONE);
			lin_open.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 启动工人头像管理页面
	 */
	public void startShowWorkerFacePhotoActivity() {
		// IdNumber comes from the loaded worker, so this needs worker as well as mWorkId.
		if (!TextUtils.isEmpty(mWorkId) && worker != null) {
			Intent intent = new Intent(this, ShowWorkerFacePhotoActivity.class);
			intent.putExtra("workerId", mWorkId);
			intent.putExtra("IdNumber", worker.getIdNumber());
			intent.putExtra("isMine", true);
			startActivity(intent);
		} else {
			showToastMsgShort("网络异常");
		}
	}
	
	/**
	 * 启动工人基本信息页面
	 */
	public void startWorkerOtherInfoActivity() {
		// The other-info and training screens need only mWorkId, not worker.
		if (!TextUtils.isEmpty(mWorkId)) {
			Intent intent = new Intent(this, WorkerOtherInfoActivity.class);
			intent.putExtra("workerId", mWorkId);
			startActivity(intent);
		} else {
			showToastMsgShort("网络异常");
		}
	}

	/**
	 * 启动工人培训记录管理页面
	 */
	public void startWorkerExprenceActivity() {
		if (!TextUtils.isEmpty(mWorkId)) {
			Intent intent = new Intent(this,
					TrainRecordListActivity.class);
			intent.putExtra("workerId", mWorkId);
			startActivity(intent);
		} else {
			showToastMsgShort("网络异常");
		}
	}

	/**
	 * 根据workerId去分包商获取待确认工资单（未汇总）
	 * 
	 */
	public void queryHasWorkerPayBill() {
		// Posts mWorkId to workload/queryUnWorkloadBWorkerIdV1 and opens one of two bill screens
		// depending on the reply.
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
				System.out.println("查询待工人确认工资单" + result);

				// worker is required because its name goes to both bill screens. Before the first
				// load succeeds, the network-error toast is shown instead.
				if (result == null || worker == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);

						int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						// respMsg is read before branching, so a reply whose entry lacks it aborts
						// even the success path through the JSONException catch.
						String respMsg = jsonObj1.getString("respMsg");
						if (respCode == 1) {
							JSONArray jsonArray = jsonObj1
									.getJSONArray("result");

							int len = jsonArray.length();
							// A non-empty result list opens WorkerPayBillActivity to sign the
							// pending bills; an empty list opens AddComfBillActivity to create
							// one. For example, 2 items leads to signing and 0 items to adding.
							if (len > 0) {
								Intent intent = new Intent(
										WorkerDetailActivityNew.this,
										WorkerPayBillActivity.class);
								// These bill screens receive the id under the extra key mWorkId,
								// not workerId.
								intent.putExtra("mWorkId", mWorkId);
								intent.putExtra("workername", worker.getName());
								startActivity(intent);
							} else {
								Intent intentAddBill = new Intent(WorkerDetailActivityNew.this, AddComfBillActivity.class);
								intentAddBill.putExtra("mWorkId", mWorkId);
								intentAddBill.putExtra("workername", worker.getName());
								startActivity(intentAddBill);
							}
						} else if (respCode == 102002) {
							// Code 102002 also leads to creating a new bill.
							Intent intent = new Intent(
									WorkerDetailActivityNew.this,
									AddComfBillActivity.class);
							intent.putExtra("mWorkId", mWorkId);
							intent.putExtra("workername", worker.getName());
							startActivity(intent);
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
	 * 查询待发薪工人列表
	 */
	public void checkStartWorkerPayBillForHomeActivity() {
		// Posts mWorkId to the payout endpoint. Only the length of entry.result decides what
		// happens, and worker is never read.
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
					return WebUtil
							.doPost("payoff/subcontr/detail/payment/unConfirmSalayWorkerUnStatisticsV2",
									map);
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
				System.out.println("查询待工人确认工资单" + result);

				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);

						int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						if (respCode == 1) {
							JSONArray jsonArray = jsonObj1
									.getJSONArray("result");

							int len = jsonArray.length();
							// With a length of 0 only a toast appears. Any positive count opens
							// WorkerPayBillForHomeActivity with the id under mWorkId.
							if (len > 0) {
								Intent intent = new Intent();
								intent.setClass(WorkerDetailActivityNew.this,
										WorkerPayBillForHomeActivity.class);
								intent.putExtra("mWorkId", mWorkId);
								startActivity(intent);
							} else {
								showToastMsgShort("暂无工人发放工资单");
							}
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
	 * 工人退场的时候判断工人还有没有未填写的工作
	 */
	public void queryWorkerCurrDateWirterWorkloadProject() {
		// First step of the exit flow: a GET asking whether this worker still has work without a
		// workload bill. worker must be loaded, since both dialog branches read it.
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
					return WebUtil
							.doGet("workload/worker/queryWorkerCurrDateWirterWorkloadProject",
									map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("退场工人检测工人是否还有未填写的记工单"
						+ result);

				if (result == null || worker == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);

						// This reply's code is read directly from respCode with getInt rather than
						// through getRespCode.
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonobjentry = jsonObj
								.getJSONObject("entry");
						String respMsg = jsonobjentry.getString("respMsg");
						if (respCode == 1) {
							// Code 1 means nothing is pending, so the usual confirmation in
							// workerExit follows.
							workerExit();
						} else if (respCode == 102010) {
							// Code 102010 offers two ways forward. The positive button opens
							// RecordWorkForWorkerActivity, marked with
							// INTENT_WORKER_EXIT_WRITE_BILL, so the bill can be filled first. The
							// negative button releases the contract at once, skipping workerExit's
							// second confirmation.
							showCustomAlertDialog(
									"该工人还有工作没有填写记工单，此操作下，该工人从您的所有工程离开，是否坚持退场？",
									"去填记工单",
									new android.content.DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intentAddBill = new Intent(
													WorkerDetailActivityNew.this,
													RecordWorkForWorkerActivity.class);
											intentAddBill.putExtra("mWorkId",
													mWorkId);
											intentAddBill.putExtra(
													"isTeamLeader",
													worker.getIsTeamLeader());
											intentAddBill.putExtra(
													"workername",
													worker.getName());
											intentAddBill.putExtra(
													"from_where_activity",
													CodeContants.INTENT_WORKER_EXIT_WRITE_BILL);
											startActivity(intentAddBill);

										}
									},
									"坚持退场",
									new android.content.DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Maps the leader flag to "1" or "0" exactly as
											// workerExit does.
											relieveContract(worker
													.getIsTeamLeader().equals(
															"1") ? "1" : "0");

										}
									});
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

}
