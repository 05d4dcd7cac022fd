/*
 * Loads one worker's details by the id passed in the Intent, fills the screen with them, and
 * offers actions on that worker: opening attendance, salary, team, job-type and blood-type
 * screens, appointing or removing team leader, ending the labour relation, and starting the
 * pay-bill flow. Each server call runs in an AsyncTask that posts form fields through WebUtil and
 * reads a JSON reply with a respCode. Two fields carry state between them: mWorkId, set once from
 * the Intent, and worker, which stays null until a detail load succeeds. initView must run before
 * loadData, because the load's result handler writes into the views it looks up.
 */
package com.miretor.gomeet.activity.myworker;

import com.miretor.gomeet.global.GlobalContants;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.miretor.gomeet.BitmapTransformation.GlideCircleTransform;
import com.miretor.gomeet.activity.MainActivityByContra;
import com.miretor.gomeet.activity.workcomfirm.AddComfBillActivity;
import com.miretor.gomeet.activity.workcomfirm.WorkerPayBillActivity;
import com.miretor.gomeet.base.BaseActivity;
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

public class WorkerDetailScanPayActivity extends BaseActivity {

	private LinearLayout mPrevious;//组长任命-上级
	private TextView mRemoveHead;//解除组长
	private TextView mAttend;//考勤浏览
	private TextView mRemoveLabour;//解除劳动关系
	private TextView mName;//劳务实名
	private TextView mIdeNum;//身份证号
	private TextView mId;
	private TextView mCCName;//开户行
	private TextView mCCNum;//银行账户
	private TextView mPhone;//手机号码
	private TextView mAge;//年龄
	private TextView mSex;//性别
	private TextView mCCBranchName; // 开户支行
	private TextView mMember; // 我的班组
	private TextView mDetfind;//历史薪酬
	private ImageView head;
	private TextView mworkerjobtype;
	private TextView mworkerBloodtype;
	private RelativeLayout rel_bloodtype;
	private RelativeLayout rel_jobworkType;
	private TextView mminor;
	/**
	 * Worker id from the "workerId" Intent extra. It is sent in every request, so if it is null or
	 * empty the action listeners refuse to open other screens.
	 */
	private String mWorkId;
	/**
	 * Rebuilt by each successful detail load; null before that, which is why the listeners and the
	 * pay-bill handler check it before reading the name or the leader flag.
	 */
	private Worker worker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_worker_detail_scan_pay);
		buildTitleBar();
		initView();
		// initView comes first so the view fields are set before any load result arrives.
		initData();
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("人员明细");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	private void initData() {
		mWorkId = getIntent().getStringExtra("workerId");
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to this screen, so edits made in the screens opened from here
		// show up. On the first launch this runs in addition to the load started from onCreate.
		loadData();
	}

	private void initView() {
		rel_jobworkType = (RelativeLayout) findViewById(R.id.workerdetail_rel_workjobtype);
		rel_bloodtype = (RelativeLayout) findViewById(R.id.workerdetail_rel_bloodtype);
		head = (ImageView) findViewById(R.id.iv_head);
		mPrevious = (LinearLayout) findViewById(R.id.ll_det_previous);
		mworkerjobtype = (TextView) findViewById(R.id.tv_workerdetail_jobtype);
		mworkerBloodtype = (TextView) findViewById(R.id.tv_workerdetail_bloodtype);
		mRemoveHead = (TextView) findViewById(R.id.tv_det_remove_head);
		mMember = (TextView) findViewById(R.id.tv_det_member);
		mAge = (TextView) findViewById(R.id.tv_det_age);
		mAttend = (TextView) findViewById(R.id.tv_det_attend);
		mRemoveLabour = (TextView) findViewById(R.id.tv_det_remove_labour);

		mName = (TextView) findViewById(R.id.et_det_name);
		mIdeNum = (TextView) findViewById(R.id.et_det_idenum);
		mId = (TextView) findViewById(R.id.et_det_ccid);
		mCCName = (TextView) findViewById(R.id.et_det_ccname);
		mCCBranchName = (TextView) findViewById(R.id.et_det_ccbranchName);
		mCCNum = (TextView) findViewById(R.id.et_det_ccnum);
		mminor = (TextView)findViewById(R.id.et_det_minor);
		mPhone = (TextView) findViewById(R.id.et_det_phone);
		mSex = (TextView) findViewById(R.id.et_det_sex);
		mDetfind = (TextView) findViewById(R.id.tv_det_find);

		// 考勤浏览
		mAttend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty mWorkId shows the network error toast instead of opening the next
				// screen. A similar guard is repeated on each action below.
				if (!TextUtils.isEmpty(mWorkId) && worker != null) {
					Intent intent = new Intent(WorkerDetailScanPayActivity.this, WorkerAttendCalenDarActivity.class);
					intent.putExtra("workerId", mWorkId);
					intent.putExtra("name", worker.getName());
					startActivity(intent);
				} else {
					Toast.makeText(WorkerDetailScanPayActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 工类型
		rel_jobworkType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The job-type and blood-type editors only need the id, so these two actions do
				// not wait for worker to load.
				if (!TextUtils.isEmpty(mWorkId)) {
					Intent intent = new Intent(WorkerDetailScanPayActivity.this, WorkerJobTypeEditActivity.class);
					intent.putExtra("workerId", mWorkId);
					startActivity(intent);
				} else {
					Toast.makeText(WorkerDetailScanPayActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}

			}
		});
		// 血类型
		rel_bloodtype.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(mWorkId)) {
					Intent intent = new Intent(WorkerDetailScanPayActivity.this, WorkerBloodTypeEditActivity.class);
					intent.putExtra("workerId", mWorkId);
					startActivity(intent);
				} else {
					Toast.makeText(WorkerDetailScanPayActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 历史薪酬
		mDetfind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!TextUtils.isEmpty(mWorkId) && worker != null) {
					Intent intent = new Intent();
					intent.setClass(WorkerDetailScanPayActivity.this, WorkerSalaryActivity.class);
					intent.putExtra("name", worker.getName());
					intent.putExtra("workerId", mWorkId);
					startActivity(intent);
				} else {
					Toast.makeText(WorkerDetailScanPayActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 解除组长
		mRemoveHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!TextUtils.isEmpty(mWorkId) && worker != null) {
					// The leader flag is compared as the string "1". A non-leader is appointed at
					// once with no confirmation, while removing a leader goes through the confirm
					// dialog first.
					if (!worker.getIsTeamLeader().equals("1")) {
						// 任命
						distruteLeader();
					} else {
						// 解除
						dialogLeader();
					}
				} else {
					Toast.makeText(WorkerDetailScanPayActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 解除劳动关系
		mRemoveLabour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!TextUtils.isEmpty(mWorkId) && worker != null) {
					// The leader flag decides which confirm dialog appears. That dialog later
					// sends "1" or "0" as isTeamLeader in the relieve-contract request.
					if (worker.getIsTeamLeader().equals("1")) {
						dialogHeader();
					} else {
						dialogMember();
					}
				} else {
					Toast.makeText(WorkerDetailScanPayActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 班组
		mMember.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (worker == null) {
					Toast.makeText(WorkerDetailScanPayActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent();
				intent.setClass(WorkerDetailScanPayActivity.this, MemberActivity.class);
				// Passes this worker's own id as teamLeaderId, so the team screen lists the people
				// under this worker.
				intent.putExtra("teamLeaderId", worker.getWorkerId());
				intent.putExtra("name", worker.getName());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 解除劳务关系
	 */
	protected void relieveContract(final String leader) {
		// Posts the relieve request with the worker id and the leader flag chosen by the dialog.
		// An IOException (ClientProtocolException included) becomes a null result, and that shows
		// the network toast.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerDetailScanPayActivity.this);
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
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				if (result == null) {
					Toast.makeText(WorkerDetailScanPayActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject obj1 = new JSONObject(result);
						String respCode = obj1.getString("respCode");
						// respCode is read as a string here. "1" shows success and "899" shows a
						// parameter error, and any other code shows nothing. The local worker is
						// not changed on success.
						if (respCode.equals("1")) {
							Toast.makeText(WorkerDetailScanPayActivity.this, "解除成功", Toast.LENGTH_SHORT).show();
						} else if (respCode.equals("899")) {
							Toast.makeText(WorkerDetailScanPayActivity.this, "参数异常", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * 解除组长的权利
	 */
	protected void relieveLeader() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerDetailScanPayActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					// Unlike the appoint request, this one identifies the worker by
					// worker.getWorkerId() from the loaded record, not by mWorkId.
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
					Toast.makeText(WorkerDetailScanPayActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject obj1 = new JSONObject(result);
						String respCode = obj1.getString("respCode");
						if (respCode.equals("1")) {
							Toast.makeText(WorkerDetailScanPayActivity.this, "解除成功", Toast.LENGTH_SHORT).show();
							// Updates the local flag and redraws without a new detail load, so the
							// button label flips at once. The label is read back through
							// worker.isTeamLeader() in reDraw.
							worker.setIsTeamLeader("0");
							reDraw();
						} else if (respCode.equals("899")) {
							Toast.makeText(WorkerDetailScanPayActivity.this, "参数异常", Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();

	}

	/**
	 * 任命班组长
	 */
	protected void distruteLeader() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerDetailScanPayActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("workerId", mWorkId);
					// Only the worker id is sent. The server reply decides whether the appointment
					// happened, and only respCode "1" changes the local flag.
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
					Toast.makeText(WorkerDetailScanPayActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject obj1 = new JSONObject(result);
						String respCode = obj1.getString("respCode");
						if (respCode.equals("1")) {
							Toast.makeText(WorkerDetailScanPayActivity.this, "任命成功", Toast.LENGTH_SHORT).show();
							// On success the flag becomes "1" and the next tap on the same button
							// takes the remove path through dialogLeader.
							worker.setIsTeamLeader("1");
							reDraw();
						} else if (respCode.equals("899")) {
							Toast.makeText(WorkerDetailScanPayActivity.this, "参数异常", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * Repeats the leader-dependent part of loadData's display step. INVISIBLE hides the superior
	 * row but keeps its space in the layout, so the rows below do not shift.
	 */
	private void reDraw() {

		if (!worker.isTeamLeader()) {
			mPrevious.setVisibility(View.INVISIBLE);
			mRemoveHead.setText("任命组长");
		} else {
			mPrevious.setVisibility(View.VISIBLE);
			mRemoveHead.setText("解除组长任命");
		}
	}

	private void loadData() {
		// Fetches the worker detail and rebuilds worker from entry.workerInfo. Missing optional
		// keys fall back to "".
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerDetailScanPayActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				// Only this loading dialog blocks outside touches, so the screen can't be used
				// while the details that all actions depend on are loading.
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
				if (result == null) {
					Toast.makeText(WorkerDetailScanPayActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsObj1 = new JSONObject(result);
						// respCode is read as an int, and entry is read before that check. A reply
						// with no entry throws JSONException, which is caught below, and the
						// screen is left unchanged.
						int respCode = jsObj1.getInt("respCode");
						JSONObject jsObj2 = jsObj1.getJSONObject("entry");
						if (respCode == 1) {
							JSONObject jsObj = jsObj2.getJSONObject("workerInfo");
							String name = jsObj.getString("name");
							String sex = jsObj.getString("sex");
							// Optional keys are read only when present and non-null. For example,
							// a workerPhone of JSON null leaves phone as "" rather than the text
							// "null".
							String phone = "";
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
							// These keys are read with getString, so a missing key throws before
							// any view is updated and the whole display step is skipped.
							String isTeamLeader = jsObj.getString("isTeamLeader");
							String workerState = jsObj.getString("workerState");
							String teamLeaderId = jsObj.getString("teamLeaderId");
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
							// Builds an absolute image URL from the server base and the relative
							// path. Empty text or the literal "null" stores "" instead, which
							// skips the Glide load further down.
							if(null!=image&&!"".equals(image)&&!"null".equals(image)){
								worker.setHeadImage(GlobalContants.HTTP_SERVER + "/"+image);
							}else{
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

							mAge.setText(worker.getAge());
							mName.setText(worker.getName());
							mIdeNum.setText(worker.getIdNumber());
							mCCName.setText(worker.getBankName());
							mCCNum.setText(worker.getBankCardid());
							mPhone.setText(worker.getPhone());
							// Job type, blood type, branch name, minor and the id field are shown
							// straight from the JSON and are not stored in worker.
							mworkerjobtype.setText(jobtype);
							mworkerBloodtype.setText(bloodtype);
							mCCBranchName.setText(JsonUtils.getJsonValue(jsObj, "branchName", null));
							mminor.setText(minor);
							mId.setText((midnum));
							// Sex "1" shows 男; every other value, including "", shows 女.
							if (worker.getSex().equals("1")) {
								mSex.setText("男");
							} else {
								mSex.setText("女");
							}

							if (!worker.isTeamLeader()) {
								mPrevious.setVisibility(View.INVISIBLE);
								mRemoveHead.setText("任命组长");
							} else {
								mPrevious.setVisibility(View.VISIBLE);
								mRemoveHead.setText("解除组长任命");
							}
							String header = worker.getHeadImage();
							// Glide loads the head image into a circle crop only when a URL was
							// built. Otherwise the image view keeps whatever it showed before.
							if(null!=header&&!"".equals(header)){
								Glide.with(WorkerDetailScanPayActivity.this).load(header).transform(new GlideCircleTransform(WorkerDetailScanPayActivity.this)).into(head);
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
	 * Confirms removal of the leader role. Only the positive button calls relieveLeader, and
	 * dismissing by any other route does nothing.
	 */
	private void dialogLeader() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage("解除组长任命后，原管辖工人会自动划分至分包商下。是否还要继续解除任命？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
		AlertDialog dialog1 = builder.create();
		dialog1.show();
	}

	private void dialogHeader() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage("解除组长劳务关系后，原管辖工人会自动划分至分包商下。是否还要继续解除劳务关系？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The main contractor screen is started right after the relieve task is
						// queued, so this navigation does not wait for the server reply. The
						// result toast appears whenever the task finishes.
						relieveContract("1");
						startActivity(new Intent(WorkerDetailScanPayActivity.this, MainActivityByContra.class));
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog1 = builder.create();
		dialog1.show();
	}

	private void dialogMember() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage("确定要解除劳务关系吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Same flow as dialogHeader but with leader flag "0" and a shorter message without
				// the warning about reassigned workers.
				relieveContract("0");
				startActivity(new Intent(WorkerDetailScanPayActivity.this, MainActivityByContra.class));
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog1 = builder.create();
		dialog1.show();
	}

	/**
	 * Dispatches clicks by view id; only tv_det_comfipay has an action, and it starts the pay-bill
	 * check.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		// 进入填写工单
		case R.id.tv_det_comfipay:
			queryHasWorkerPayBill();
			break;
		default:
			break;
		}
	}

	/**
	 * 查询是否已经提交过工资单
	 */
	public void queryHasWorkerPayBill() {
		// Asks whether the worker has unconfirmed pay bills and opens either the list of bills or
		// the form for a new one. No loading dialog is shown for this request.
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
				// worker is checked as well as the reply, because both branches below put
				// worker.getName() into the Intent.
				if (result == null || worker == null) {
					Toast.makeText(WorkerDetailScanPayActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsObj1 = new JSONObject(result);
						int respCode = jsObj1.getInt("respCode");
						JSONObject jsObj2 = jsObj1.getJSONObject("entry");
						// respMsg is read before respCode is checked, so a reply whose entry lacks
						// respMsg throws and no screen opens, even on success.
						String respMsg = jsObj2.getString("respMsg");

						if (respCode == 1) {
							JSONArray jsArray = jsObj2.getJSONArray("result");
							int len = jsArray.length();
							// For example, a result array of 2 bills opens WorkerPayBillActivity,
							// while an empty array opens AddComfBillActivity. Both get the id
							// under "mWorkId" and the name under "workername", not the keys used
							// by the other screens.
							if (len > 0) {// 已经填写过工资单
								Intent intent = new Intent(WorkerDetailScanPayActivity.this,
										WorkerPayBillActivity.class);
								intent.putExtra("mWorkId", mWorkId);
								intent.putExtra("workername", worker.getName());
								startActivity(intent);
							} else {// 从来没有提交过
								Intent intentAddBill = new Intent(WorkerDetailScanPayActivity.this,
										AddComfBillActivity.class);
								intentAddBill.putExtra("mWorkId", mWorkId);
								intentAddBill.putExtra("workername", worker.getName());
								startActivity(intentAddBill);
							}
						} else {
							// respCode 102002 also leads to the new-bill form. Any other non-1
							// code only shows the server's respMsg.
							if (respCode == 102002) {
								Intent intentAddBill = new Intent(WorkerDetailScanPayActivity.this,
										AddComfBillActivity.class);
								intentAddBill.putExtra("mWorkId", mWorkId);
								intentAddBill.putExtra("workername", worker.getName());
								startActivity(intentAddBill);
							} else {
								Toast.makeText(WorkerDetailScanPayActivity.this, respMsg, Toast.LENGTH_SHORT).show();
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

}
