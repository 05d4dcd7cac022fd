/*
 * Loads default sign-mode, pay and work-hour settings from the server, then fetches the new-worker
 * list and shows it in a checkable list whose rows all carry those defaults. The calls chain
 * through onPostExecute: netGetSignType, then loadData, then show. The order matters because
 * loadData copies the *_temp fields into each Worker it builds. Pressing pass or reject sets
 * auditType, gathers the checked rows into idList and workerIds, and posts them as JSON. On a
 * success reply the posted rows are removed from the adapter.
 */
package com.miretor.gomeet.activity.myworker;

import com.miretor.gomeet.global.GlobalContants;
import android.accounts.NetworkErrorException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.miretor.gomeet.adapter.NewWorkerTempAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.Worker;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewWorkerSpareTempActivity extends BaseActivity implements View.OnClickListener{

	private TextView mPass;
	private TextView mCancel;
	private ListView mNewList;
	/**
	 * Backing data for the adapter; checkSelected reads check-map key i as index i into this list.
	 */
	private ArrayList<Worker> list;
	private CheckBox all;
	/**
	 * Values sent as the auditType parameter of worker/new/audit; onClick picks one of the two.
	 */
	public static final String PASS="1";
	public static final String REGECT="2";
	private NewWorkerTempAdapter adapter;
	private String auditType;
	/**
	 * idList is what gets serialized; workerIds is its array copy, which postApproval only tests
	 * for null or empty.
	 */
	private WorkerData[] workerIds;
	private ArrayList<WorkerData> idList;
	String[] sign_spinner ;
	/**
	 * Set by netGetSignType and copied into every Worker built in loadData; until that reply
	 * arrives they hold null and 0.0.
	 */
	private String signMode_temp;
	private double payPerWork_temp;
	private double workHours_temp;
	private double halfWorkHours_temp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_new_worker_sparetemp);
		buildTitlbar();
		initView();
		sign_spinner = getResources().getStringArray(R.array.signtypes);
		initData();
	}
	private void buildTitlbar() {
		((TextView) findViewById(R.id.center_view)).setText("新工友");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}
	private void initView() {
		mPass=(TextView) findViewById(R.id.tv_pass);
		mCancel=(TextView) findViewById(R.id.tv_cancel);
		mNewList=(ListView) findViewById(R.id.lv_newlist);
		mPass.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		all=(CheckBox) findViewById(R.id.tv_selectall);		
	}
	private void initData() {
		// Created before the network chain starts, because loadData appends to it and show hands
		// it to the adapter.
		list = new ArrayList<Worker>();	
		netGetSignType();	
	}
	/**
	 * Builds the adapter only after a successful list fetch; until then adapter is null, which
	 * checkSelected treats as nothing selected.
	 */
	private void show() {
		adapter=new NewWorkerTempAdapter(this, list);
		mNewList.setAdapter(adapter);
		mNewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
		all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Select-all sets every row's check-map entry through configCheckMap, then redraws
				// so the row checkboxes match.
				if (isChecked) {
					adapter.configCheckMap(true);
					adapter.notifyDataSetChanged();
				} else {
					adapter.configCheckMap(false);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void loadData(){
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(
						NewWorkerSpareTempActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在获取数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				try {
					// On any of the three caught exceptions result stays null, which onPostExecute
					// reports with the failure toast.
					result = WebUtil.doGet("worker/new/list", null);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}
				return result;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				// A non-empty reply is read as {respCode, entry:{list:[...]}}; if respCode is not
				// 1 or a JSONException occurs, show is not called and no toast appears.
				if(result != null&&!"".equals(result)){
					try {
						JSONObject jsonObj=new JSONObject(result);
						int respCode=jsonObj.getInt("respCode");
						JSONObject obj=jsonObj.getJSONObject("entry");
						if(respCode==1){
							JSONArray jsonArry=obj.getJSONArray("list");
							for(int i=0;i<jsonArry.length();i++){
								JSONObject jsObj=jsonArry.getJSONObject(i);
								String image = jsObj.getString("headImage");
								Worker worker = new Worker();
								// A JSON null comes back from getString as the text "null", so it
								// counts as no image, like an empty value; otherwise the relative
								// path is prefixed, e.g. "a.jpg" becomes HTTP_SERVER +
								// "/gomeet/a.jpg".
								if (image == null || "".equals(image)
										|| "null".equals(image)) {
									worker.setHeadImage("");
								} else {
									worker.setHeadImage(GlobalContants.HTTP_SERVER + "/gomeet/"
											+ image);
								}
								String name = jsObj.getString("name");
								String sex = jsObj.getString("sex");
								String phone = jsObj.getString("phone");
								String age = jsObj.getString("age");
								String workerId = jsObj.getString("workerId");
								String teamLeaderName = jsObj.getString("teamLeaderName");
								worker.setWorkerId(workerId);
								worker.setName(name);
								worker.setSex(sex);
								worker.setPhone(phone);
								worker.setAge(age);
								worker.setTeamLeaderName(teamLeaderName);
								// Every new worker starts with the defaults fetched by
								// netGetSignType.
								worker.setSignmodle(signMode_temp);
								worker.setSignpay(payPerWork_temp);
								worker.setWorkHours(workHours_temp);
								worker.setHalfWorkHours(halfWorkHours_temp);
								list.add(worker);
							}
							// Called once after the loop, even when the list is empty, so the
							// adapter and listeners exist from here on.
							show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(NewWorkerSpareTempActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pass:
			// auditType must be set before postApproval, whose background task reads it.
			auditType=PASS;
			checkSelected();
			break;
		case R.id.tv_cancel:
			auditType=REGECT;
			checkSelected();
			break;
		default:
			break;
		}
		// Runs on every click; postApproval itself shows the nothing-selected toast when workerIds
		// is null or empty.
		postApproval();
	}
	private void checkSelected(){
		// idList is rebuilt from scratch on each press, so earlier selections never carry over.
		idList=new ArrayList<WorkerData>();
		if(adapter==null){
			workerIds=null;
			return;
		}
		Map<Integer, Boolean> map=adapter.getCheckMap();
		int c=adapter.getCount();
		for(int i=0;i<c;i++){
			// Rows that were never toggled may have no map entry, so null counts as unchecked.
			// Example: with four rows and map {1:true, 3:true}, idList gets workers 1 and 3.
			if(map.get(i)!=null&&map.get(i)){
				WorkerData wData = new WorkerData();
				wData.setWorkerId(list.get(i).getWorkerId());
				wData.setSignMode(list.get(i).getSignmodle());
				wData.setPayPerWork(list.get(i).getSignpay());
				wData.setWorkHours(list.get(i).getWorkHours());
				wData.setHalfWorkHours(list.get(i).getHalfWorkHours());
				idList.add(wData);
			}
		}
		workerIds = idList.toArray(new WorkerData[idList.size()]);
	}
	private void postApproval(){
		if(workerIds !=null&& workerIds.length>0){			
			new AsyncTask<Void, Void, String>(){
				private MyLoadingDialog mDialog;
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					mDialog = new MyLoadingDialog(
							NewWorkerSpareTempActivity.this);
					mDialog.setTitle("请稍等");
					mDialog.setMessage("正在提交数据");
					mDialog.show();
				}
				@Override
				protected String doInBackground(Void... arg0) {
					String mString = null;
					try {
						Map<String, String> params=new HashMap<String, String>();
						Gson gson = new Gson();
						// Gson uses WorkerData's field names as the JSON keys, so renaming a field
						// changes the payload sent to the server.
						String gg =gson.toJson(idList);
						System.out.println("待审批新工友~~~~~~~~~~~~~~~~~~~~~"+gg);
						params.put("auditType", auditType);
						params.put("workerIds",gg);
						mString = WebUtil.doPost("worker/new/audit", params);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					return mString;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					mDialog.dismiss();
					System.out.println("新工友审批"+result);
					if(result==null){
						Toast.makeText(NewWorkerSpareTempActivity.this, "请求失败，请重试", Toast.LENGTH_SHORT).show();
					}else{
						try {
							JSONObject jo=new JSONObject(result);
							// respCode is read as text here; getString turns a numeric 1 into "1",
							// so the comparison below still matches.
							String respCode=jo.getString("respCode");
							JSONObject obj=jo.getJSONObject("entry");
							String respMsg=obj.getString("respMsg");
							// The server's message is shown whether or not respCode is 1.
							Toast.makeText(NewWorkerSpareTempActivity.this, respMsg, Toast.LENGTH_SHORT).show();
							if(respCode.equals("1")){
								Map<Integer, Boolean> map=adapter.getCheckMap();
								// count is taken before any removal, while adapter.getCount()
								// shrinks as rows go. Example: with four rows and rows 1 and 3
								// checked, i=1 removes position 1, then i=3 maps to position
								// 3-(4-3)=2.
								int count=adapter.getCount();
								for(int i=0;i<count;i++){
									// shift the index by the number of items already removed
									final int position=i-(count-adapter.getCount());
									if(map.get(i)!=null&&map.get(i)){
										adapter.getCheckMap().remove(i);
										adapter.remove(position);
									}
								}
								// list is re-pointed at the adapter's data so the next
								// checkSelected indexes the rows that remain.
								list=adapter.getDatas();
								idList=null;
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}					
				}}.execute();
		}else {
			Toast.makeText(this, "您还没有选择任何一位工人", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Starts the load chain; only a reply with respCode 1 fills the defaults and calls loadData,
	 * so any other reply leaves the list unloaded.
	 */
	public void netGetSignType() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String mstring = null;
				try {
					mstring = WebUtil.doGet("subcontractor/myinfo/defaultSignMode", null);
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return mstring;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result == null) {
					Toast.makeText(NewWorkerSpareTempActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							String respMsg = jsonObj1.getString("respMsg");
							Toast.makeText(NewWorkerSpareTempActivity.this, respMsg, Toast.LENGTH_SHORT)
									.show();
							// Each missing or JSON-null field falls back: the sign mode to "01",
							// and the three numbers to 0.0.
							if(!jsonObj1.isNull("signMode")){
								signMode_temp = jsonObj1.getString("signMode");
							}else{
								signMode_temp = "01";
							}
							if(!jsonObj1.isNull("payPerWork")){
								payPerWork_temp = jsonObj1.getDouble("payPerWork");
							}else{
								payPerWork_temp = 0.0;
							}
							if(!jsonObj1.isNull("workHours")){
								workHours_temp = jsonObj1.getDouble("workHours");
							}else{
								workHours_temp = 0.0;
							}
							if(!jsonObj1.isNull("halfWorkHours")){
								halfWorkHours_temp = jsonObj1.getDouble("halfWorkHours");
							}else{
								halfWorkHours_temp = 0.0;
							}
							loadData();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		}.execute();
	}
	/**
	 * Element type of the list posted to worker/new/audit; the double values from Worker are boxed
	 * into the Number fields when set.
	 */
	class WorkerData {
		private String workerId;// 所审核的工人ID
		private String signMode;// 签到方式
		private Number halfWorkHours;// 半天工时数
		private Number payPerWork;// 每天工资数
		private Number workHours;// 一天工时数
		public String getWorkerId() {
			return workerId;
		}
		public void setWorkerId(String workerId) {
			this.workerId = workerId;
		}
		public String getSignMode() {
			return signMode;
		}
		public void setSignMode(String signMode) {
			this.signMode = signMode;
		}
		public Number getWorkHours() {
			return workHours;
		}
		public void setWorkHours(Number workHours) {
			this.workHours = workHours;
		}
		public Number getHalfWorkHours() {
			return halfWorkHours;
		}
		public void setHalfWorkHours(Number halfWorkHours) {
			this.halfWorkHours = halfWorkHours;
		}
		public Number getPayPerWork() {
			return payPerWork;
		}
		public void setPayPerWork(Number payPerWork) {
			this.payPerWork = payPerWork;
		}
		
	}
}
