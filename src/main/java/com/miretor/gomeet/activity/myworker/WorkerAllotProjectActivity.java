/*
 * Shows the projects of one worker, each marked bound or not, and lets the user switch a worker
 * into or out of a project. onCreate sets up views and reads the intent extras. Each onResume then
 * calls loadData, which posts the worker and subcontractor ids, parses the reply into the shared
 * list and redraws the adapter. Tapping a row icon goes to a confirm dialog and then to
 * bindAndunbindProject, which reloads the list on success. For a bound project,
 * queryWorkerCurrDateWirterWorkloadProject first checks for unwritten work records.
 */
package com.miretor.gomeet.activity.myworker;

import android.accounts.NetworkErrorException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.activity.recordworkforworker.RecordWorkForWorkerActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkerAllotProjectActivity extends BaseActivity{

	private PullToRefreshListView mLvlistview;
	/**
	 * Rows parsed by loadData; getCount, getItem and the click listener read this object, and
	 * after updateListView the adapter's mPList points to it too.
	 */
	private List<MyData> list ;
	private String mWorkId;
	/**
	 * Subcontractor id sent with the list and bind requests.
	 */
	private String subId;
	private MyAdapter myAdapter;
	private Drawable bindDrawable;
	private Drawable unbindDrawable;
	private int colorBlue;
	private int colorRed;
	/**
	 * Chooses where subId comes from and whether the bind/unbind icon is shown; stays false when
	 * the extra is absent.
	 */
	private boolean isMyWorker = false;
	private String mName;
	private String isTeamLeader;
	private String workerName;
	private String roleId;
	
	/**
	 * initView runs before initData so the list and adapter exist, and both run before onResume
	 * calls loadData with mWorkId and subId.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_worker_allot_project);
		buildTitlbar();
		initView();
		initData();
	}

	/**
	 * Both mName and workerName take the "workerName" extra. workerName goes into the bind request
	 * and mName goes to the work-record screen.
	 */
	private void initData() {
		roleId = User.getInstance().getRoleId();
		Intent intent = getIntent();
		mName = intent.getStringExtra("workerName");
		isTeamLeader = intent.getStringExtra("isTeamLeader");
		mWorkId = intent.getStringExtra("workerId");
		workerName = intent.getStringExtra("workerName");
		isMyWorker = intent.getBooleanExtra("isMyWorker", false);
		// A worker opened from another subcontractor uses the subId extra; the user's own worker
		// uses the logged-in user's subcontractor id.
		if(!isMyWorker){
			subId = getIntent().getStringExtra("subId");
		}else{
			subId = User.getInstance().getSubcontractorid();
		}
	}

	/**
	 * Reloads every time the screen becomes visible, so statuses refresh after returning from the
	 * work-record screen.
	 */
	@Override
	protected void onResume() {
	    super.onResume();
	    loadData();
	}

	private void initView() {
		bindDrawable = getResources().getDrawable(R.drawable.worker_bind_project);
		unbindDrawable = getResources().getDrawable(R.drawable.worker_unbind_project);
		colorBlue = getResources().getColor(R.color.light_blue);
		colorRed = getResources().getColor(R.color.red);
		list = new ArrayList<MyData>();
		mLvlistview = (PullToRefreshListView) findViewById(R.id.lv_listview);
		myAdapter = new MyAdapter();
		mLvlistview.setAdapter(myAdapter);
		// Only pull-down refresh is enabled; there is no load-more from the end.
		mLvlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mLvlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both branches call loadData; a non-empty list is also cleared and redrawn first,
				// so stale rows vanish while the request runs.
				if(list != null && list.size() != 0){
					list.clear();
					myAdapter.notifyDataSetChanged();
					loadData();
				}else{
					loadData();
				}
			}

		});
		mLvlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	/**
	 * Background POST for the worker's project list. On the main thread it rebuilds the list and
	 * always ends the pull-to-refresh state.
	 */
	private void loadData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerAllotProjectActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("workerId", mWorkId);
					map.put("subcontractorId", subId);
					// Protocol and IO errors are printed and turn into a null result, which
					// onPostExecute reports as a network error.
					String result = WebUtil.doPost("workerExitorentre/workerProject/queryWorkerProjectList", map);
					return result;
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
				// The list is emptied before parsing, so a failed or non-1 reply leaves an empty
				// list rather than old rows.
				list.clear();
				myAdapter.notifyDataSetChanged();
				if(result == null){
					showToastMsgShort("网络异常，请检查网络");
				}else{
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// "entry" is read before the code is checked, so a reply without it throws
						// JSONException, which is caught and printed.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if(respCode == 1){
							JSONArray jsonArry = jsonObj1.getJSONArray("result");
							for(int i = 0;i<jsonArry.length();i++){
								JSONObject jsObj = jsonArry.getJSONObject(i);
								MyData data = new MyData();
								data.setProjectId(JsonUtils.getJsonValue(jsObj, "projectId", null));
								data.setProjectName(JsonUtils.getJsonValue(jsObj, "projectName", null));
								data.setWorkerStatus(JsonUtils.getJsonValue(jsObj, "workerStatus", null));
								list.add(data);
							}
							// mPList now refers to the same list, which getView reads by position.
							myAdapter.updateListView(list);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Called after every outcome (null, success, other code or JSON error) so the
				// refresh spinner always stops.
				mLvlistview.onRefreshComplete();
			}
		}.execute();
	}

	/**
	 * workerStatus is the target state: "02" to leave the project, "01" to enter it, as chosen by
	 * MyOnclickListener.
	 */
	private void bindAndunbindProject(final String projectId, final String workerStatus) {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerAllotProjectActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在提交数据");
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> mapupdate = new HashMap<String, String>();
					Map<String, String> map = new HashMap<String, String>();
					map.put("workerId", mWorkId);
					map.put("subcontractorId", subId);
					map.put("workerName", workerName);
					map.put("projectId", projectId);
					map.put("workerStatus", workerStatus);
					// The fields are serialised to one JSON string sent as the single "jsonStr"
					// parameter, unlike loadData, which posts them as flat parameters.
					mapupdate.put("jsonStr", new Gson().toJson(map));
					String result = WebUtil.doPost("workerExitorentre/workerProject/workerAssignedProject", mapupdate);
					return result;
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
				if(result == null){
					showToastMsgShort("网络异常，请检查网络");
				}else{
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						// On success the whole list is fetched again instead of updating one row;
						// any other code shows the server's respMsg.
						if(respCode == 1){
							loadData();
						}else{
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
	 * Only the confirm button starts the request; the cancel button has no listener and just
	 * closes the dialog.
	 */
	private void showDialogAddCancle(String message, final String projectId, final String workerStatus) {
		showCustomAlertDialog(message, "确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				bindAndunbindProject(projectId,workerStatus);
			}
		}, "取消", null);
	}
	
	/**
	 * Called before unbinding a bound project. It asks the server with a GET whether the worker
	 * has unwritten work records for this project.
	 */
	public void queryWorkerCurrDateWirterWorkloadProject(final String message, final String projectId, final String projectName,final String workerStatus) {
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
				map.put("projectId", projectId);
				try {
					String textStr = WebUtil.doGet("workload/worker/queryWorkerCurrDateWirterWorkloadProject", map);
					return textStr;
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
				System.out.println("退场工人检测工人是否还有未填写的记工单"+result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject object = new JSONObject(result);
						// The code is read straight from the top-level "respCode" field here, not
						// through getRespCode as in the other two requests.
						int respCode = object.getInt("respCode");
						JSONObject object2 = object.getJSONObject("entry");
						String respMsg = object2.getString("respMsg");
						if (respCode == 1) {
							showDialogAddCancle(message, projectId, workerStatus);
						} else if(respCode == 102010){
							showCustomAlertDialog("该工人还有工作没有填写记工单，此操作下，该工人从您的所有工程离开，是否坚持退场？", "去填记工单", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// The extras use this screen's values under keys such as
									// "mWorkId" and "workername", which differ from the keys this
									// activity reads.
									Intent intentAddBill = new Intent(WorkerAllotProjectActivity.this, RecordWorkForWorkerActivity.class);
									intentAddBill.putExtra("mWorkId", mWorkId);
									intentAddBill.putExtra("isTeamLeader", isTeamLeader);
									intentAddBill.putExtra("workername", mName);
									intentAddBill.putExtra("projectId", projectId);
									intentAddBill.putExtra("projectName", projectName);
									intentAddBill.putExtra("from_where_activity", CodeContants.INTENT_WORKER_EXIT_WRITE_BILL_SINGLE_PROJECT);
									startActivity(intentAddBill);
								}
							}, "坚持退场", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									showDialogAddCancle(message, projectId, workerStatus);
								}
							});
						}else{
							showToastMsgShort(respMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
	
	private void buildTitlbar() {
		((TextView) findViewById(R.id.center_view)).setText("项目分配");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Renders each MyData row with name, status text, colour and a toggle icon.
	 */
	class MyAdapter extends BaseAdapter {
		private List<MyData> mPList;
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		public void updateListView(List<MyData> list){
			mPList = list;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view gets one listener, kept in its holder. Recycled views reuse it, and
			// updateClickPosition re-points it to the current row on each getView.
			if (convertView == null) {
				convertView = View.inflate(WorkerAllotProjectActivity.this, R.layout.list_worker_allot_project, null);
				holder = new ViewHolder();
				holder.tvProjectName = (TextView) convertView.findViewById(R.id.tv_projectname);
				holder.tvWorkerstatus = (TextView) convertView.findViewById(R.id.tv_workerstatus);
				holder.ivCancleAndAdd = (ImageView) convertView.findViewById(R.id.iv_cancleandadd);
				holder.myOnclickListener = new MyOnclickListener();
				holder.ivCancleAndAdd.setOnClickListener(holder.myOnclickListener);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.updateClickPosition(position);
			MyData item = mPList.get(position);				
			holder.tvProjectName.setText(item.getProjectName());
			// Only "01" counts as bound (red text, unbind icon); any other value shows as unbound
			// in blue with the bind icon.
			holder.tvWorkerstatus.setText(item.getWorkerStatus().equals("01") ? "已绑定": "未绑定");
			holder.tvWorkerstatus.setTextColor(item.getWorkerStatus().equals("01") ? colorRed : colorBlue);
			holder.ivCancleAndAdd.setImageDrawable(item.getWorkerStatus().equals("01") ? unbindDrawable : bindDrawable);
			// The toggle icon appears only for the user's own workers, so other workers' rows
			// cannot be changed here.
			holder.ivCancleAndAdd.setVisibility(isMyWorker?View.VISIBLE:View.GONE);
			
			return convertView;
		}
		
	}
	
	/**
	 * Caches one row's views and its click listener so getView skips findViewById on recycled
	 * rows.
	 */
	static class ViewHolder {
		public TextView tvProjectName;
		public TextView tvWorkerstatus;
		public ImageView ivCancleAndAdd;
		public MyOnclickListener myOnclickListener;
		
		public void updateClickPosition(int position) {
			myOnclickListener.updateposition(position);
		}
	}

	/**
	 * Holds the position of the row its view currently shows, set by
	 * ViewHolder.updateClickPosition.
	 */
	class MyOnclickListener implements View.OnClickListener {
		public int position;

		public void updateposition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			MyData item;
			switch (v.getId()) {
			case R.id.iv_cancleandadd:
				// Reads the shared list at the stored position, so the listener must be updated
				// before each click.
				item = list.get(position);
				String message;
				if(item.getWorkerStatus().equals("01")){
					message = "该工人将在此项目退场，是否确认工人退场";
				}else{
					message = "该工人将在此项目进场，是否确认工人进场";
				}
				String workerStatus;
				// Flips the status: for a bound row "01" the target is "02"; for "02" or any other
				// value the target is "01", and that row goes straight to the confirm dialog.
				if(item.getWorkerStatus().equals("01")){
					workerStatus = "02";
				}else{
					workerStatus = "01";
				}
				
				if(item.getWorkerStatus().equals("01")){ // 该工人属于已绑定项目
					queryWorkerCurrDateWirterWorkloadProject(message, item.getProjectId(), item.getProjectName(), workerStatus);
				}else{// 该工人属于未绑定项目
					showDialogAddCancle(message,item.getProjectId(), workerStatus);
				}
				break;
			}
		}
	}

	/**
	 * One project row from the list reply; workerStatus keeps the raw server code, with "01" read
	 * as bound.
	 */
	class MyData{
		private String projectId;
		private String projectName;
		private String workerStatus;
		public String getProjectId() {
			return projectId;
		}
		public void setProjectId(String projectId) {
			this.projectId = projectId;
		}
		public String getProjectName() {
			return projectName;
		}
		public void setProjectName(String projectName) {
			this.projectName = projectName;
		}
		public String getWorkerStatus() {
			return workerStatus;
		}
		public void setWorkerStatus(String workerStatus) {
			this.workerStatus = workerStatus;
		}

	}
}
