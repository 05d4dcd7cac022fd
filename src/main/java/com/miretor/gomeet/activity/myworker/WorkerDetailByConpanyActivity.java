/*
 * Shows one worker's details and, for company-role users, offers a title-bar menu that leads to
 * that worker's salary screen. onCreate binds the views, then initData reads the workerId and
 * subId extras, builds the popup and starts loadData. The AsyncTask posts workerId, parses
 * entry.workerInfo into a Worker and fills the text views. That same Worker object is later read
 * by the popup's salary action, so the action only proceeds after a load has set it. The head
 * photo is loaded only when the reply's publicTreasuryStatus is "02"; otherwise a fixed
 * placeholder is shown.
 */
package com.miretor.gomeet.activity.myworker;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.miretor.gomeet.BitmapTransformation.GlideCircleTransform;
import com.miretor.gomeet.activity.MyTitlePopup;
import com.miretor.gomeet.activity.MyTitlePopup.OnItemOnClickListener;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.ActionItem;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.domain.Worker;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkerDetailByConpanyActivity extends BaseActivity {
	private ImageButton ivBtn;
	private MyTitlePopup titlePopup;
	/**
	 * Null until onPostExecute parses a reply with respCode 1; the salary action checks this
	 * before reading the name.
	 */
	private Worker worker;
	private String mWorkId;
	
	private ImageView head ;//头像
	private TextView	mJobType;			// 工种
	private TextView		mblood;					// 血型
	private TextView mMinor;			
	private  TextView mwIdNum;				// 工人编号
	private TextView mName;
	private TextView mSex;
	private TextView mIdeNum;
	private TextView mCCName;
	private TextView mCCNum;
	private TextView mPhone;
	private TextView mteamleaderName ;
	private TextView mcontract;
	private TextView mbranchName;
	
	/**
	 * Only passed on to the salary screen; this activity does not send it to the server.
	 */
	private String subId;

	private String subcontractorRole;
	private boolean isCompany = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_worker_bycompany_detail);
		buildTitleBar();
		initView();
		initData();

	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("人员明细");
		ivBtn = ((ImageButton) findViewById(R.id.right_view));
	}
	
	private void initData() {
		
		
		System.out.println("角色"+User.getInstance().getRoleId());
		// Only the company role keeps the title-bar button; for any other role it is hidden, so
		// the popup built below can never be opened.
		if(CodeContants.RODEID_COMPANY.equals(User.getInstance().getRoleId())){
			isCompany = true;
		}else{
			ivBtn.setVisibility(View.GONE);
		}
		
		mWorkId=getIntent().getStringExtra("workerId");
		subId=getIntent().getStringExtra("subId");
		
		titlePopup = new MyTitlePopup(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// The popup holds a single action, so position 0 is the only case that does anything.
		titlePopup.addAction(new ActionItem(this, "工资查询", R.drawable.mm_title_btn_moneyquery_normal));
		titlePopup.setItemOnClickListener(new OnItemOnClickListener() {
	
			@Override
			public void onItemClick(ActionItem item, int position) {
				switch (position) {
				case 0:
					
					// worker stays null until the detail request has succeeded
					if(!TextUtils.isEmpty(mWorkId) && worker != null){
						
					Intent intent=new Intent();
					intent.setClass(WorkerDetailByConpanyActivity.this, WorkerSalaryActivity.class);	
					intent.putExtra("name", worker.getName());
					// The salary screen gets mWorkId from the launching Intent, not the workerId
					// field parsed from the reply.
					intent.putExtra("workerId", mWorkId);
					intent.putExtra("subId", subId);
					
					startActivity(intent);
					
					}else{
						
						Toast.makeText(WorkerDetailByConpanyActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
						
						
					}
					
					break;
				default:
					break;
				}
			}
		});
		
		
		ivBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				titlePopup.show(v);
				
			}
		});
		// The request starts last, after initView has bound every view that onPostExecute writes
		// into.
		loadData();
		
		
		
	}
	private void initView() {
		head = (ImageView) findViewById(R.id.iv_head);
		mJobType = (TextView) findViewById(R.id.tv_workerdetail_jobtype);
		mblood = (TextView) findViewById(R.id.tv_workerdetail_bloodtype);
		mMinor = (TextView) findViewById(R.id.et_det_minor);
		mwIdNum = (TextView) findViewById(R.id.et_det_ccid);
		mName = (TextView) findViewById(R.id.et_det_name);
		mcontract = (TextView) findViewById(R.id.et_det_contract);
		mteamleaderName = (TextView) findViewById(R.id.et_det_teamleadername);
		mSex = (TextView) findViewById(R.id.et_det_sex);
		mIdeNum = (TextView) findViewById(R.id.et_det_idenum);
		mCCName = (TextView) findViewById(R.id.et_det_ccname);
//		银行分行
		mbranchName = (TextView) findViewById(R.id.et_det_branchName);
		mCCNum = (TextView) findViewById(R.id.et_det_ccnum);
		mPhone = (TextView) findViewById(R.id.et_det_phone);
		
	}
	
	private void loadData(){
		
		new AsyncTask<Void, Void, String>() {
        MyLoadingDialog mDialog;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				mDialog=new MyLoadingDialog(WorkerDetailByConpanyActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				
				// The dialog cannot be closed by an outside touch, so it stays up until
				// onPostExecute dismisses it.
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			
			}
			
			@Override
			protected String doInBackground(Void... params) {
				String respBody = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("workerId", mWorkId);
					
					
					// A ClientProtocolException or IOException is printed and leaves respBody
					// null, which leads to the network-error toast.
					respBody = WebUtil.doPost("worker/queryWorkerDetail", map);
					
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				return respBody;
				
				
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				System.out.println("公司端工人详情"+result);
				mDialog.dismiss();
				if (result == null) {
					Toast.makeText(WorkerDetailByConpanyActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
					
				} else {
					try {
						
						JSONObject jsonObj = new JSONObject(result);
						// A missing respCode or entry throws JSONException, which is only printed,
						// so a malformed reply leaves the views unchanged and shows no message.
						int respCode= jsonObj.getInt("respCode");
						JSONObject jsonObj1  = jsonObj.getJSONObject("entry");
						
						if(respCode==1){
							
							JSONObject jsObj=jsonObj1.getJSONObject("workerInfo");
							String name = jsObj.getString("name");
							
							String sex = jsObj.getString("sex");
							
							// Optional fields keep "" when the key is missing or holds JSON null.
							// name, sex, isTeamLeader, workerState and teamLeaderId use getString
							// directly, so the absence of any one of them stops the whole parse
							// before any view is set.
							String phone ="";
							if(!jsObj.isNull("workerPhone")){
								
							       phone= jsObj.getString("workerPhone") ;
							   
							}
								String idNumber ="";
								if(!jsObj.isNull("idNumber")){
									
								idNumber = jsObj.getString("idNumber") ;//身份证号
								
								}
								
								String age ="";
								if(!jsObj.isNull("age")){
								 age = jsObj.getString("age");//年龄
								}
								String bankName ="";
								if(!jsObj.isNull("bankName")){
								 bankName = jsObj.getString("bankName");//  银行名称
									
								}
								
								String bankCardid ="";//银行卡号
								
								if(!jsObj.isNull("bankCardid")){
								
								 bankCardid = jsObj.getString("bankCardid");
									
								}
								
								String isTeamLeader = jsObj.getString("isTeamLeader");//是否是组长
								
							String	workerState = jsObj.getString("workerState");
								String teamLeaderId = jsObj.getString("teamLeaderId");
								
								
								
								String headimage ="";//照片
								if(!jsObj.isNull("idimage")){
									
									headimage= jsObj.getString("idimage") ;
									
								}
								String jobtype="";//工种
								if(!jsObj.isNull("jobtype")){
									
									jobtype= jsObj.getString("jobtype") ;
									
								}
								String workerNumbe="";//工人编号
								if(!jsObj.isNull("id")){
									
									workerNumbe= jsObj.getString("id") ;
									
								}
								
								String bloodtype ="";//血型
								if(!jsObj.isNull("bloodType")){
									
									bloodtype = jsObj.getString("bloodType");
									
								}
								
								String minor="";
								if(!jsObj.isNull("minor")){
									
								    minor= jsObj.getString("minor") ;
									
								}
								
								
								// The field is assigned before the remaining reads, so it is
								// already non-null if a later getString throws.
								worker = new Worker();
							
								// The image name must not be null, "" or the literal text "null".
								// Only a real name is appended to a fixed base address; otherwise
								// headImage is "", which the photo branch below skips. For
								// example, a missing idimage gives "", so nothing is loaded even
								// when the status is "02".
								if(headimage!=null&&!"".equals(headimage)&&!"null".equals(headimage)){
									
									worker.setHeadImage("https://photos.example/"+headimage);
									
									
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
								mMinor.setText(minor);
								mteamleaderName.setText("组长："+JsonUtils.getJsonValue(jsObj, "teamLeaderName", "暂无"));
								mcontract.setText("项目经理："+JsonUtils.getJsonValue(jsObj, "subName", "暂无"));
								mName.setText(worker.getName());
								mIdeNum.setText(worker.getIdNumber());
								mCCName.setText(worker.getBankName());
								
								mbranchName.setText(JsonUtils.getJsonValue(jsObj, "branchName", null));
								
								mCCNum.setText(worker.getBankCardid());
								mPhone.setText(worker.getPhone());
								mwIdNum.setText(workerNumbe);
								mJobType.setText(jobtype);
								mblood.setText(bloodtype);
								
								// Only the value "1" shows 男; any other sex value, including "" or
								// "0", shows 女.
								if(worker.getSex().equals("1")){
									mSex.setText("男");
								}
								else{
									mSex.setText("女");
								}
								
								// The leader line is shown when the worker is not a leader. It is
								// INVISIBLE rather than GONE for a leader, so it still takes its
								// space in the layout.
								if(!worker.isTeamLeader()){
									mteamleaderName.setVisibility(View.VISIBLE);
								}
								else{
									mteamleaderName.setVisibility(View.INVISIBLE);
								}
								
								
					          
			            	// Only "02" leads to loading the photo; every other value, including
			            	// the "01" passed as the third argument, shows the placeholder
			            	// drawable.
			            	String publicTreasuryStatus =JsonUtils.getJsonValue(jsObj, "publicTreasuryStatus", "01");
								
			            	
			            	if("02".equals(publicTreasuryStatus)){
			            		
			            		String headImgStr = worker.getHeadImage();
				            	if(headImgStr!=null&&!"".equals(headImgStr)){
				    				
									// Glide loads the image off the main thread and passes it
									// through GlideCircleTransform before it reaches head; an
									// empty headImage skips this and leaves head unchanged.
									Glide.with(WorkerDetailByConpanyActivity.this).load(headImgStr)
									.transform(new GlideCircleTransform(WorkerDetailByConpanyActivity.this))
											.into(head);
				    				
				    			}
			            		
			            	}else{
			            		
			            		head.setImageResource(R.drawable.worker_no_valiate_fang);
			            		
			            		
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
