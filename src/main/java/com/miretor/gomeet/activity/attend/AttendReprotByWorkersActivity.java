/*
 * Shows per-worker attendance totals for one subcontractor's team in a project over a date range
 * passed in through the launching Intent. onCreate sets a fixed title, looks up the views, wires
 * pull-down refresh, reads the extras and builds the header, then calls loadData. On a worker
 * thread, loadData fetches JSON. On the UI thread it rebuilds the list shared with MyAdapter,
 * which renders one row per worker. Unlike the per-day screen, no flag parameter is sent and the
 * subcontractor label is always shown.
 */
package com.miretor.gomeet.activity.attend;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.JsonUtils;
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

public class AttendReprotByWorkersActivity extends BaseActivity{
	
	private PullToRefreshListView listview;
	/**
	 * Shared by reference with MyAdapter, so loadData's clear and add calls change the rows
	 * directly and take effect on notifyDataSetChanged.
	 */
	private List<MyData> list = new ArrayList<AttendReprotByWorkersActivity.MyData>();
	private MyAdapter adapter;
	private LinearLayout lin_hint_nomessage;
	private TextView tv_projectname,tv_workername,tv_datestartandend;
	
	private String startTime,endTime,projectId,subcontractorId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_attend_report_by_workers);
		// buildTitleBar can run before initData here because its title is fixed and reads no
		// Intent value. initView must still precede initData, which writes to the looked-up views.
		buildTitleBar();
		initView();
		setListener();
		initData();
		loadData();
	}
	
	private void buildTitleBar(){
		((TextView)findViewById(R.id.center_view)).setText("班组分日统计");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}
	
	private void initView(){
		listview = (PullToRefreshListView)findViewById(R.id.lv_listview);
		
		tv_projectname = (TextView)findViewById(R.id.tv_projectname);
		tv_workername = (TextView)findViewById(R.id.tv_workername);
		tv_datestartandend = (TextView)findViewById(R.id.tv_datestartandend);
		
		lin_hint_nomessage = (LinearLayout)findViewById(R.id.lin_hint_nomessage);
	}
	
	private void initData(){
		Intent intent = getIntent();
		startTime = intent.getStringExtra("startTime");
		endTime = intent.getStringExtra("endTime");
		projectId = intent.getStringExtra("projectId");
		subcontractorId = intent.getStringExtra("subcontractorId");
		
		// The range label uses the start month plus the start and end days, each with a leading
		// zero dropped: month "03", start day "01" and end day "31" give "3月1日-31日". The end month
		// is never shown.
		tv_projectname.setText(intent.getStringExtra("ProjectName"));
		tv_workername.setText(intent.getStringExtra("subcontractorName")+"("+intent.getStringExtra("projectScope")+")");
		// 显示查询时间段：月、起始日-结束日（去掉前导零）
		tv_datestartandend.setText((startTime.substring(5, 6).equals("0") ? startTime.substring(6, 7) : startTime.substring(5, 7))+"月"+
				(startTime.substring(8, 9).equals("0") ? startTime.substring(9, 10) : startTime.substring(8, 10))+"日-"+
				(endTime.substring(8, 9).equals("0") ? endTime.substring(9, 10) : endTime.substring(8, 10))+"日");
		
		// The adapter wraps the same list field rather than a copy.
		adapter = new MyAdapter(list,this);
		listview.setAdapter(adapter);
	}
	
	private void setListener(){
		// Only pull-down is enabled; each pull reloads the full list from the server.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
	}
	
	/**
	 * 加载按工人考勤统计列表
	 */
	public void loadData() {
		// Each call creates a new AsyncTask and a new loading dialog; only doInBackground runs off
		// the UI thread.
		new AsyncTask<Void, Void, String>() {
			
			private MyLoadingDialog mDialog;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(AttendReprotByWorkersActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}
			
			@Override
			protected String doInBackground(Void... params) {
				// Unlike the per-day request, no flag is sent; missing extras are put into the map
				// as null.
				Map<String, String> map = new HashMap<String, String>();
				map.put("startTime", startTime);
				map.put("endTime", endTime);
				map.put("projectId", projectId);
				map.put("subcontractorId", subcontractorId);
				String data = null;
				// Any caught exception leaves data null, and onPostExecute then shows the
				// network-error toast instead of parsing.
				try {						 
						data = WebUtil.doGet("attendance/attendanceKanBanByWorker",map);
						
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}

				return data;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Dismissed first so the dialog closes whichever branch follows.
				mDialog.dismiss();
				System.out.println("查询考勤记录签到时间列表" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {		
					JSONObject jsonObj;
					try {
						// Cleared inside the try so a later parse error still leaves an empty
						// list; the catch below then shows the empty hint and notifies the adapter.
						list.clear();
						jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1  = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						// Only respCode 1 yields rows. Otherwise the server's respMsg is toasted
						// and the cleared list stays empty, which reveals the hint.
						if(respCode == 1){
							JSONArray jsonArray = null;
							int lenp=0;
							// A null or absent "result" leaves lenp at 0, so the loop never
							// touches the null jsonArray.
							if(jsonObj1.isNull("result")){
							}else{
								jsonArray = jsonObj1.getJSONArray("result");
								lenp = jsonArray.length();
							}
							for(int p=0;p<lenp;p++){
								JSONObject objectitem = jsonArray.getJSONObject(p);
								MyData item = new MyData();
								// The two identity fields pass null as the getJsonValue default,
								// while the three count fields pass "0".
								item.setWorkerId(JsonUtils.getJsonValue(objectitem, "workerId", null));
								item.setAvgTime(JsonUtils.getJsonValue(objectitem, "avgTime", "0"));
								item.setEatt(JsonUtils.getJsonValue(objectitem, "eatt", "0"));
								item.setHatt(JsonUtils.getJsonValue(objectitem, "hatt", "0"));
								item.setWorkerName(JsonUtils.getJsonValue(objectitem, "workerName", null));
								list.add(item);
							}
						}else{
							showToastMsgShort(respMsg);
						}
						lin_hint_nomessage.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						lin_hint_nomessage.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
						adapter.notifyDataSetChanged();
					}
				}
				// Called on every path so the pull indicator stops after the network-error branch
				// too.
				listview.onRefreshComplete();
			}
			
		}.execute();
	}
	
	
	/************************************* MyAdapter Classes ******************************************************************************/
	class MyAdapter extends BaseAdapter {

		private List<MyData> list;
		private Context context;

		public MyAdapter(List<MyData> list, Context context) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public MyData getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
				// Inflates a row only when no recycled view is supplied and caches its TextViews
				// in a ViewHolder tag for reuse.
				if (convertView == null) {
					convertView = View.inflate(context, R.layout.list_item_attend_report_by_workers, null);
					holder = new ViewHolder();
					holder.tv_workername = (TextView) convertView.findViewById(R.id.tv_workername);
					holder.tv_eatt = (TextView) convertView.findViewById(R.id.tv_eatt);
					holder.tv_hatt = (TextView) convertView.findViewById(R.id.tv_hatt);
					holder.tv_avgTime = (TextView) convertView.findViewById(R.id.tv_avgTime);
					
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				MyData item = getItem(position);
				// Each row shows the worker name, eatt with a day unit, hatt with a person-day
				// unit, and avgTime in hours, all as the raw strings received.
				holder.tv_workername.setText(item.getWorkerName());
				holder.tv_eatt.setText(item.getEatt()+"天");
				holder.tv_hatt.setText(item.getHatt()+"人天");
				holder.tv_avgTime.setText(item.getAvgTime()+"小时");
				return convertView;
		}
		
		class ViewHolder{
			public TextView tv_workername,tv_eatt,tv_hatt,tv_avgTime;
		}
	}

	/**
	 * One worker's figures, kept as the strings read from the JSON; workerId is stored with the
	 * displayed fields.
	 */
	class MyData {
		private String workerName,workerId,avgTime,eatt,hatt;

		public String getWorkerId() {
			return workerId;
		}

		public void setWorkerId(String workerId) {
			this.workerId = workerId;
		}

		public String getWorkerName() {
			return workerName;
		}

		public void setWorkerName(String workerName) {
			this.workerName = workerName;
		}

		public String getAvgTime() {
			return avgTime;
		}

		public void setAvgTime(String avgTime) {
			this.avgTime = avgTime;
		}

		public String getHatt() {
			return hatt;
		}

		public void setHatt(String hatt) {
			this.hatt = hatt;
		}

		public String getEatt() {
			return eatt;
		}

		public void setEatt(String eatt) {
			this.eatt = eatt;
		}

	}

}
