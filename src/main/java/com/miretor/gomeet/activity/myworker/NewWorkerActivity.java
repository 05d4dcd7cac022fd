/*
 * Fetches pending workers from the "worker/new/list" endpoint, shows them in a checkable list, and
 * submits the checked ones to "worker/new/audit" as passed or rejected. loadData fills list on a
 * background task and then calls show, which creates the adapter, so adapter is null until then. A
 * button tap runs checkSelected, which reads the adapter's check map into idList and workerIds,
 * then postApproval, which relies on both and on auditType being set just before. After a
 * successful audit the checked rows are removed from the adapter, and list is pointed at the
 * adapter's data.
 */
package com.miretor.gomeet.activity.myworker;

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
import com.miretor.gomeet.adapter.NewWorkerAdapter;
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

/**
 * Acts as the click listener for both audit buttons and as the item listener for the list rows.
 */
public class NewWorkerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView mPass;
	private TextView mCancel;
	private ListView mNewList;
	private NewWorkerAdapter adapter;
	private ArrayList<Worker> list;
	/**
	 * Holds the selected entries as an array; postApproval only checks its length, while the
	 * posted JSON comes from idList.
	 */
	private WorkerData[] workerIds;
	private String auditType;
	/**
	 * Sent as the auditType parameter: PASS for the pass button, REGECT for the cancel button.
	 */
	public static final String PASS = "1";
	public static final String REGECT = "2";
	
	/**
	 * The select-all box has no listener until show runs, so ticking it before the data arrives
	 * changes nothing.
	 */
	private CheckBox all;
	
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_new_worker);
		
		buildTitlbar();
		initView();
		initData();
	}
	
	private void buildTitlbar()
	{
		TextView center=(TextView) findViewById(R.id.center_view);
		center.setText("新的工友");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}
	
	private void initView()
	{
		mPass = (TextView)findViewById(R.id.tv_pass);
		mCancel = (TextView)findViewById(R.id.tv_cancel);
		mNewList = (ListView)findViewById(R.id.lv_newlist);
		
		mPass.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mNewList.setOnItemClickListener(this);
		all=(CheckBox) findViewById(R.id.tv_selectall);
		
	}
	
	private void initData()
	{
		list = new ArrayList<Worker>();
		loadData();
	}
	
	private void show()
	{
		// The adapter wraps the same list instance that loadData filled.
		adapter=new NewWorkerAdapter(this, list);
		mNewList.setAdapter(adapter);
		
		all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// configCheckMap sets the stored state for every row, and notifyDataSetChanged
				// redraws the visible checkboxes to match.
				if (isChecked) {
					//点击"选中全部"后：取出adapter中的存放每一项状态的map，遍历，全部设为true
					adapter.configCheckMap(true);
					adapter.notifyDataSetChanged();
				} else {
					adapter.configCheckMap(false);
					adapter.notifyDataSetChanged();
				}					
			}
		});
	}
	
	private void loadData()
	{
		new AsyncTask<Void, Void, String>(){
			private MyLoadingDialog mDialog;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(NewWorkerActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在获取数据");
				mDialog.show();
			}
			@Override
			protected String doInBackground(Void... params) {
				// Stays null when any of the caught exceptions is thrown, and onPostExecute
				// reports null as a failure.
				String s = null;
				try {
					WebUtil.doGet("worker/new/list", null);
					s = WebUtil.doGet("worker/new/list", null);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}
				return s;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				// A null or empty body shows the failure toast; a respCode other than 1 shows
				// nothing and leaves adapter null.
				if(result != null&&!"".equals(result)){
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject entry = jsonObj.getJSONObject("entry");
						// A missing field in any entry throws JSONException and stops the loop, so
						// workers added so far stay in list but show is never reached.
						if(respCode==1){
							JSONArray jsonArry = entry.getJSONArray("list");
							for(int i = 0; i < jsonArry.length(); i ++){
								JSONObject jsObj = jsonArry.getJSONObject(i);
								Worker worker = new Worker();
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
								list.add(worker);
							}
							show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(NewWorkerActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			}
			
		}.execute();
		
	}

	@Override
	public void onClick(View view) {
		// The audit type must be set before checkSelected and postApproval, because the background
		// task reads it later.
		switch(view.getId()){
		case R.id.tv_pass:
			auditType = PASS;
			checkSelected();
			break;
		case R.id.tv_cancel:
			auditType = REGECT;
			checkSelected();
			break;
		}
		// postApproval runs after the switch and itself rejects an empty selection.
		postApproval();
	}
	
	/**
	 * Holds the selections built by checkSelected; Gson serializes this list, and it is cleared
	 * after a successful audit.
	 */
	private ArrayList<WorkerData> idList;

	/**
	 * 检查checkbox的选中情况
	 */
	private void checkSelected()
	{
		idList = new ArrayList<WorkerData>();
		// Before show runs there is no adapter, so the selection is empty and postApproval shows
		// the no-worker toast.
		if (adapter == null) {
			workerIds = new WorkerData[0];
			return;
		}
		Map<Integer, Boolean> map = adapter.getCheckMap();
		int count = adapter.getCount();
		// Rows with no entry in the check map count as unchecked; with three rows and map {0:true,
		// 2:true}, idList gets the workers at positions 0 and 2.
		for(int i =0;i<count;i++){
			if(map.get(i)!=null&&map.get(i)){
				WorkerData wData = new WorkerData();
				wData.setWorkerId(list.get(i).getWorkerId());
				// Every selected worker is sent with the same fixed sign mode, pay, hours and half
				// hours.
				wData.setSignMode("01");
				wData.setPayPerWork(0.0);
				wData.setWorkHours(1);
				wData.setHalfWorkHours(0.0);
				idList.add(wData);
			}
		}
		workerIds = idList.toArray(new WorkerData[idList.size()]);
	}
	
	/**
	 * Plain holder whose fields Gson turns into one JSON object per selected worker; the Number
	 * fields are written as JSON numbers, so 1 stays 1 and 0.0 stays 0.0.
	 */
	class WorkerData
	{
		private String workerId;
		private String signMode;
		private Number workHours;
		private Number halfWorkHours;
		private Number payPerWork;
		
		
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
	/**
	 * post到服务器，传审核类型和选中的工友数据集合
	 */
	private void postApproval()
	{
		if (workerIds != null && workerIds.length > 0) {
			new AsyncTask<Void, Void, String>() {
				private MyLoadingDialog mDialog;
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					mDialog = new MyLoadingDialog(NewWorkerActivity.this);
					mDialog.setTitle("请稍等");
					mDialog.setMessage("正在提交数据");
					mDialog.show();
				}
				@Override
				protected String doInBackground(Void... params) {
					String s = null;
					try {
						//包装参数
						Map<String, String> map = new HashMap<String, String>();
						Gson gson=new Gson();
						// Serializes idList rather than workerIds; both hold the same entries,
						// since checkSelected builds the array from the list.
						String gg=gson.toJson(idList);
						map.put("auditType", auditType);
						map.put("workerIds", gg);
						s = WebUtil.doPost("worker/new/audit", map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return s;
				}
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					mDialog.dismiss();
					String respCode = null;
					if(result == null){
						Toast.makeText(NewWorkerActivity.this, "请求失败，请重试", Toast.LENGTH_SHORT).show();
					}else{
						try {
							JSONObject jo=new JSONObject(result);
							// respCode is read as a string here, unlike loadData, which reads it
							// as an int; respMsg is shown as a toast whatever the code is.
							respCode=jo.getString("respCode");
							String respMsg=jo.getJSONObject("entry").getString("respMsg");
							Toast.makeText(NewWorkerActivity.this, respMsg, Toast.LENGTH_SHORT).show();
							if(respCode.equals("1")){
								//成功操作之后更新数据，把选中的item去除，更新listview
								Map<Integer, Boolean> map = adapter.getCheckMap();
								// count is fixed before the loop, while adapter.getCount() drops
								// by one after each removal.
								int count = adapter.getCount();
								for(int i = 0;i < count;i++){
									//每删除一项后面的项前移，按已删除的数量修正位置
									int position = i - (count - adapter.getCount());
									if(map.get(i)!=null&&map.get(i)){
										adapter.getCheckMap().remove(i);
										adapter.remove(position);
									}
								}
								// Points list at the adapter's data so that later index lookups in
								// checkSelected match the rows on screen.
								list = adapter.getDatas();
								idList = null;
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}.execute();
		} else {
			Toast.makeText(this, "您还没有选择任何一位工人", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only rows whose tag is a ViewHolder are toggled, so a tap anywhere on such a row has the
		// same effect as tapping its checkbox.
		if(view.getTag() instanceof NewWorkerAdapter.ViewHolder){
			NewWorkerAdapter.ViewHolder holder = (NewWorkerAdapter.ViewHolder)view.getTag();
			//判断该位置上checkbox的状态，只要点击整个item，就触发checkbox的toggle方法
			holder.cbCheck.toggle();
		}
	}
	
}
