/*
 * Shows a pull-to-refresh list of subcontractor project managers for one of two tabs and lets the
 * user tick rows and send audit or unbind requests for them. loadData fetches the rows for the
 * current tab (isLeft) on a background task and rebuilds dataList, which the adapter holds by
 * reference, while the adapter keeps a check map keyed by row position. myclick switches tabs, or
 * for the action buttons first runs checkSelected, which copies the ticked rows' ids into
 * subcontractorIds. auditContractor or unbindContractor then posts those ids and reloads the list
 * whenever the reply parses.
 */
package com.miretor.gomeet.activity.mine;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.activity.accountbook.ProContraDetailActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.Worker;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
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

public class ContractorBindActivity extends BaseActivity {
	/**
	 * Decides the mountStat query value in loadData: true sends "0", false sends "1".
	 */
	private boolean isLeft = true; // 判断绑定与已绑定tab变量
	private TextView tv_cancle;
	private TextView tv_pass;
	private TextView tv_passcancle;
	private PullToRefreshListView mListView;
	private ModifySignAdapter modifyAdapter;
	private CheckBox all;
	/**
	 * Handed to the adapter by reference in updateListView, so clearing or filling it changes what
	 * the adapter shows; index i here matches adapter position i.
	 */
	private ArrayList<Worker> dataList;
	/**
	 * Filled by checkSelected just before an audit or unbind request and read by those background
	 * tasks.
	 */
	private String[] subcontractorIds;
	private String auditState; // 1审批通过，0取消审批
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mine_contract_bind);
		// initView must run before loadData, since the task's onPostExecute uses mListView,
		// dataList and modifyAdapter.
		initView();
		loadData();
	}
	
	private void buildTitleBar() {
		TextView mTitleView = (TextView) findViewById(R.id.center_view);
		mTitleView.setText("项目经理");
		View mRightView = findViewById(R.id.right_view);
		mRightView.setVisibility(View.INVISIBLE);
	}

	private void initView() {
		tv_pass = (TextView) findViewById(R.id.tvbtn_contra_bind_pass);
		tv_cancle = (TextView) findViewById(R.id.tvbtn_contra_bind_cancle);
		tv_passcancle = (TextView) findViewById(R.id.tvbtn_contra_bind_passcancle);
		all = (CheckBox) findViewById(R.id.tv_selectall);
		
		mListView = (PullToRefreshListView) findViewById(R.id.lv_list_contr_bind);
		modifyAdapter = new ModifySignAdapter();
		dataList = new ArrayList<Worker>();
		mListView.setAdapter(modifyAdapter);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
		// Select-all writes the same value into the check-map entry of every current row and
		// redraws; the listener fires only on a real change, so setChecked(false) on an already
		// unchecked box leaves row checks alone.
		all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked) {
					modifyAdapter.configCheckMap(true);
					modifyAdapter.notifyDataSetChanged();
				} else {
					modifyAdapter.configCheckMap(false);
					modifyAdapter.notifyDataSetChanged();
				}	
			}
			
		});
	}
	
	/**
	 * 
	 * 描述:查看列表中是否至少选择了一项
	 * @return 返回类型boolean
	 */
	private boolean checkSelected() {
		ArrayList<String> idList = new ArrayList<String>();
		Map<Integer, Boolean> map = modifyAdapter.getIsCheckMap();
		int count = modifyAdapter.getCount();
		// Walks adapter positions below getCount() and reads ids from the activity's dataList, the
		// same list the adapter holds; a missing map entry counts as unchecked. Example: map
		// {0:true, 1:false, 2:true} over three rows yields the ids of rows 0 and 2.
		for(int i=0; i<count; i++) {
			if(map.get(i)!=null&&map.get(i)) {
				System.out.println(dataList.get(i).getWorkerId());
				idList.add(dataList.get(i).getWorkerId());
			}	
		}
		
		// With nothing ticked, subcontractorIds keeps its previous value and false stops the
		// caller from sending a request.
		if (idList.size() == 0) {
			showToastMsgShort("请选择一个项目经理");
			return false;
		}
		subcontractorIds = idList.toArray(new String[idList.size()]);
		return true;
	}
	
	/**
	 * 加载分包项目经理列表列表
	 */
	private void loadData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				// The left tab asks with mountStat "0", the right tab with "1".
				if(isLeft) {
					map.put("mountStat", "0");
				} else {
					map.put("mountStat", "1");
				}
				
				// Any caught network exception leaves result null, which onPostExecute turns into
				// a network-error toast.
				String result = null;
				try {
					result = WebUtil.doGet("subcontractor/mount/querySubcontractorV1", map);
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
				if (result == null) {
					mListView.onRefreshComplete();
					showToastMsgShort("网络异常，请检查网络");
				} else {
					// Old rows are cleared before parsing so a reload never appends to the
					// previous list.
					if (dataList != null && dataList.size() != 0) {
						dataList.clear();
						modifyAdapter.notifyDataSetChanged();
					}
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						// Only respCode 1 rebuilds the list; on other codes dataList has already
						// been cleared and the adapter told, so the list shows empty.
						if (respCode == 1) {
							JSONArray jsonArry = jsonObj1.getJSONArray("list");
							for (int i = 0; i < jsonArry.length(); i++) {
								JSONObject jsObj = jsonArry.getJSONObject(i);

								String name1 = jsObj.getString("contractName");
								String subcontractorId = jsObj.getString("subcontractorId");
								
								Worker worker = new Worker();
								worker.setWorkerId(subcontractorId);
								worker.setName(name1);

								dataList.add(worker);
							}
							// Hands the same list back to the adapter, which also resets every
							// check to false, so selections do not survive a reload.
							modifyAdapter.updateListView(dataList);
							// onRefreshComplete ends the pull-to-refresh indicator; it is called
							// in the null, success and error-code branches.
							mListView.onRefreshComplete();
						} else {
							Toast.makeText(ContractorBindActivity.this, respMsg, Toast.LENGTH_SHORT).show();
							mListView.onRefreshComplete();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
	
	/**
	 * 审批分包项目经理
	 */
	private void auditContractor() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				Gson gson = new Gson();
				// Gson turns the id array into one JSON array string, e.g. {"12","15"} becomes
				// ["12","15"], sent as a single form value.
				String idsJson = gson.toJson(subcontractorIds);
				map.put("subcontractorIds", idsJson);
				// "1" passes and "0" cancels; myclick sets it before calling this method, because
				// the background task reads the field.
				map.put("auditState", auditState);
				
				String result = null;
				try {
					result = WebUtil.doPost("subcontractor/mount/auditSubcontractorV1", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						// Both outcomes reload the list for the current tab; on success the toast
						// also shows the count from sucessNum.
						if (respCode == 1) {
							loadData();
							showToastMsgShort(respMsg+",成功审批"+jsonObj1.getInt("sucessNum")+"个项目经理");
						} else {
							loadData();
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
	 * 解除绑定
	 */
	private void unbindContractor() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				Gson gson = new Gson();
				// Same id encoding as the audit request, without an auditState value.
				String idsJson = gson.toJson(subcontractorIds);
				map.put("subcontractorIds", idsJson);
				String result = null;
				try {
					result = WebUtil.doPost("subcontractor/mount/unbindSubcontractorV1", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						// Both outcomes reload the list; on success the toast also shows the
						// unbind count from sucessNum.
						if (respCode == 1) {
							loadData();
							showToastMsgShort(respMsg+",成功解除"+jsonObj1.getInt("sucessNum")+"个项目经理");
						} else {
							loadData();
							showToastMsgShort(respMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
	
	public void cleanAdapter() {
		// The adapter gets the cleared list and resets its checks, so the old tab's rows vanish
		// before the new tab's load returns.
		if (dataList != null && dataList.size() != 0) {
			dataList.clear();
			modifyAdapter.updateListView(dataList);
		}
	}
	
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		// isLeft is set before loadData because the task reads it; the pending tab shows the pass
		// and cancel buttons, the joined tab only the unbind button.
		case R.id.rbtn_myac_put_left: // 点击待审核团队
			isLeft = true;
			tv_cancle.setVisibility(View.VISIBLE);
			tv_pass.setVisibility(View.VISIBLE);
			tv_passcancle.setVisibility(View.GONE);
			all.setChecked(false);
			cleanAdapter();
			loadData();
			break;
		case R.id.rbtn_myac_put_right: // 点击已加入团队
			isLeft = false;
			tv_cancle.setVisibility(View.GONE);
			tv_pass.setVisibility(View.GONE);
			tv_passcancle.setVisibility(View.VISIBLE);
			all.setChecked(false);
			cleanAdapter();
			loadData();
			break;
		case R.id.tvbtn_contra_bind_cancle:
			// auditState must be set before auditContractor starts, since its background task
			// reads the field.
			auditState = "0";
			if(checkSelected()) {
				auditContractor();
			}
			break;
		case R.id.tvbtn_contra_bind_pass:
			auditState = "1";
			if(checkSelected()) {
				auditContractor();
			}
			break;
		case R.id.tvbtn_contra_bind_passcancle:
			if(checkSelected()) {
				unbindContractor();
			}
			break;
		}
	}
	
	/**
	 * Keeps a reference to the activity's list plus a check map keyed by position; entries past
	 * the list size can linger, but checkSelected reads only positions below getCount.
	 */
	class ModifySignAdapter extends BaseAdapter {
		private List<Worker> dataList;
		private TextView tv;
		private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();  

		public void configCheckMap(boolean bool) {
			// Only positions below the current list size are written; with a null list nothing
			// happens.
			for(int i=0;dataList != null && i<dataList.size();i++) {
				isCheckMap.put(i,bool);
			}
		}

		@Override
		public int getCount() {
			// Zero until updateListView has given the adapter a list.
			return dataList == null ? 0 : dataList.size();
		}
		
		public void updateListView(List<Worker> filterDateList) {
			this.dataList = filterDateList;
			configCheckMap(false);
			notifyDataSetChanged();
		}

		@Override
		public Worker getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Worker item = getItem(position);
			/**
			 * 利用一个对象，多次调用viewholder
			 */
			ViewHolder holder = null;
			// Builds the row view, its holder and one listener of each kind once; recycled views
			// reuse them through the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ContractorBindActivity.this).inflate(R.layout.list_mine_modify_setting,
						null);
				holder.tv_contraName = (TextView) convertView
						.findViewById(R.id.mine_list_modify_text);
				holder.cb_check = (CheckBox) convertView
						.findViewById(R.id.cb_select);
				holder.lin_contractor_detail = (LinearLayout) convertView.findViewById(R.id.lin_contractor_detail);
				
				holder.myOnCheckedChangeListener = new MyOnCheckedChangeListener();
				holder.cb_check.setOnCheckedChangeListener(holder.myOnCheckedChangeListener);
				
				holder.mOnclickListener = new MyOnclickListener();
				holder.lin_contractor_detail.setOnClickListener(holder.mOnclickListener);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Listener positions are re-pointed before setChecked, because setChecked fires the
			// check listener, which writes into isCheckMap at its stored position; doing it after
			// would write this row's state into the entry of the row the view showed before.
			holder.updatePositionCheck(position);
			holder.updatePositionClick(position);
			
			holder.tv_contraName.setText(item.name);
			holder.cb_check.setChecked(isCheckMap.get(position));
			
			// Fills a missing entry with false so later reads find a value.
			if(isCheckMap.get(position)==null) {
				isCheckMap.put(position, false);
			}
			holder.cb_check.setChecked(isCheckMap.get(position));
			return convertView;
		}
		
		/**
		 * Caches a row's child views and listeners so a recycled view only needs its position
		 * updated.
		 */
		class ViewHolder {
			public TextView tv_contraName;
			public CheckBox cb_check;
			public LinearLayout lin_contractor_detail;
			
			MyOnCheckedChangeListener myOnCheckedChangeListener;
			MyOnclickListener mOnclickListener;

			public void updatePositionCheck(int position) {
				myOnCheckedChangeListener.updatePositionCheck(position);
				
			}
			public void updatePositionClick(int position) {
				mOnclickListener.updatePosition(position);
			}
		}

		/**
		 * Records each checkbox change into the adapter's map at the row's current position.
		 */
		class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

			private int mPosition;

			public void updatePositionCheck(int position) {
				mPosition = position;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isCheckMap.put(mPosition, isChecked); 
				
			}
		}
		
		/**
		 * Opens the detail screen for the row's subcontractor id, passed as the "subcontractorId"
		 * extra.
		 */
		class MyOnclickListener implements View.OnClickListener {

			private int mPosition;

			public void updatePosition(int position) {
				mPosition = position;
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.lin_contractor_detail:
					Intent intent = new Intent(ContractorBindActivity.this, ProContraDetailActivity.class);
					// Reads the adapter's list at the position stored by the last getView for this
					// row view.
					intent.putExtra("subcontractorId", dataList.get(mPosition).getWorkerId());
					startActivity(intent);
					break;
				}
			}
		}
		/**
		 * Returns the live map, so callers read and change the adapter's own state.
		 */
		public Map<Integer, Boolean> getIsCheckMap() {
			return isCheckMap;
		}

		public void setIsCheckMap(Map<Integer, Boolean> isCheckMap) {
			this.isCheckMap = isCheckMap;
		}
		
	}

}
