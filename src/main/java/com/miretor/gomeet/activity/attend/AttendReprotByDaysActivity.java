/*
 * Shows a per-day attendance summary for one project, or for one subcontractor within it, over a
 * time range passed in through the launching Intent. onCreate reads the Intent extras and picks
 * the title and the request flag from whether a subcontractor name was given. It then calls
 * loadData, which a pull-down refresh also reruns. loadData fetches JSON on a background thread,
 * refills the shared list on the UI thread and notifies MyAdapter, which holds the same list
 * instance and renders one row per day. The no-data hint appears whenever the list ends up empty.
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

public class AttendReprotByDaysActivity extends BaseActivity{
	
	private PullToRefreshListView listview;
	/**
	 * This list instance is handed to MyAdapter in initData, and loadData clears and appends to it
	 * in place, so the adapter only redraws after notifyDataSetChanged.
	 */
	private List<MyData> list = new ArrayList<AttendReprotByDaysActivity.MyData>();
	private MyAdapter adapter;
	private LinearLayout lin_hint_nomessage;
	private TextView tv_projectname,tv_workername,tv_datestartandend;
	
	/**
	 * flag is sent as the "flag" query parameter. buildTitleBar overwrites the initial "1" before
	 * loadData runs: "1" when a subcontractor name is present, "0" otherwise.
	 */
	private String startTime,endTime,projectId,subcontractorName,subcontractorId,flag="1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_attend_report_by_days);
		initView();
		setListener();
		// initView must come first because initData writes to the views it looks up. initData must
		// precede buildTitleBar, which reads subcontractorName. Both must precede loadData, which
		// sends the flag that buildTitleBar sets.
		initData();
		buildTitleBar();
		loadData();
	}
	
	private void buildTitleBar(){
		TextView title = (TextView)findViewById(R.id.center_view);
		// A non-null, non-empty subcontractor name selects the subcontractor-level title and flag
		// "1"; null or "" selects the project-level title and flag "0".
		if(subcontractorName != null && !"".equals(subcontractorName)){
			title.setText("班组分日统计");
			flag = "1";
		}else{
			title.setText("项目分日统计");
			flag = "0";
		}
		// INVISIBLE hides the right title button but keeps its space, so the centre title does not
		// shift.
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
		subcontractorName = intent.getStringExtra("subcontractorName");
		subcontractorId = intent.getStringExtra("subcontractorId");
		
		// The header shows the project name extra and a month label cut from characters 5-6 of
		// startTime with a leading zero dropped, so "04" becomes "4" and "11" stays "11".
		tv_projectname.setText(intent.getStringExtra("ProjectName"));
		if(subcontractorName != null && !"".equals(subcontractorName)){
			// The subcontractor label reads "name(scope)" from two extras; without a subcontractor
			// it is removed with GONE, so it takes no layout space.
			tv_workername.setText(intent.getStringExtra("subcontractorName")+"("+intent.getStringExtra("projectScope")+")");
		}else{
			tv_workername.setVisibility(View.GONE);
		}
		// 显示查询月份（去掉前导零）
		tv_datestartandend.setText((startTime.substring(5, 6).equals("0") ? startTime.substring(6, 7) : startTime.substring(5, 7))+"月");
		
		adapter = new MyAdapter(list,this);
		listview.setAdapter(adapter);
	}
	
	private void setListener(){
		// Only pull-down is enabled, and each pull reloads the whole list rather than appending a
		// page.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
	}
	
	/**
	 * 加载分日考勤统计列表
	 */
	public void loadData() {
		// Each call starts a fresh AsyncTask with its own loading dialog; onPreExecute and
		// onPostExecute run on the UI thread and doInBackground on a worker thread.
		new AsyncTask<Void, Void, String>() {
			
			private MyLoadingDialog mDialog;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(AttendReprotByDaysActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}
			
			@Override
			protected String doInBackground(Void... params) {
				// The map carries the Intent values as read, so an extra absent from the Intent
				// goes in as null.
				Map<String, String> map = new HashMap<String, String>();
				map.put("startTime", startTime);
				map.put("endTime", endTime);
				map.put("projectId", projectId);
				map.put("flag", flag);
				map.put("subcontractorId", subcontractorId);
				String data = null;
				// Any of the three caught exceptions leaves data null, which onPostExecute reports
				// with the network-error toast; a null returned by doGet would take the same path.
				try {						 
						data = WebUtil.doGet("attendance/attendanceKanBanByDateV1",map);
						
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
				// The dialog is dismissed before any branching, so it closes on the network-error,
				// success and parse-error paths alike.
				mDialog.dismiss();
				System.out.println("查询考勤记录签到时间列表" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {		
					JSONObject jsonObj;
					// Clearing before parsing means a non-success code or a parse failure never
					// leaves the previous load's rows on screen.
					list.clear();
					try {
						jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// A missing "entry" object or "respMsg" throws JSONException, and the catch
						// below then redraws the already cleared list.
						JSONObject jsonObj1  = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						// Only respCode 1 fills rows. Any other code shows the server's respMsg
						// and leaves the list empty, so the hint below becomes visible.
						if(respCode == 1){
							JSONArray jsonArray = null;
							int lenp=0;
							// A null or absent "result" keeps lenp at 0, so the loop is skipped
							// and the still-null jsonArray is never read.
							if(jsonObj1.isNull("result")){
							}else{
								jsonArray = jsonObj1.getJSONArray("result");
								lenp = jsonArray.length();
							}
							for(int p=0;p<lenp;p++){
								JSONObject objectitem = jsonArray.getJSONObject(p);
								MyData item = new MyData();
	    						// The "9999-99-99" default still has ten characters, so the day
	    						// cut in getView yields "99" instead of failing on a short string.
	    						item.setSignDate(JsonUtils.getJsonValue(objectitem, "signDate", "9999-99-99"));
								item.setAvgTime(JsonUtils.getJsonValue(objectitem, "avgTime", "0"));
								item.setEatt(JsonUtils.getJsonValue(objectitem, "eatt", "0"));
								item.setRatt(JsonUtils.getJsonValue(objectitem, "ratt", "0"));
								item.setWorkerCount(JsonUtils.getJsonValue(objectitem, "workerCount", "0"));
								list.add(item);
							}
						}else{
							showToastMsgShort(respMsg);
						}
						adapter.notifyDataSetChanged();
						lin_hint_nomessage.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
						
					} catch (JSONException e) {
						e.printStackTrace();
						// Rows appended before a failing item stay in the list; the adapter and
						// hint are refreshed to match whatever it holds, and a parse-failure toast
						// is shown.
						adapter.notifyDataSetChanged();
						lin_hint_nomessage.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
						showToastMsgShort("数据解析失败");
					}
				}
				// Runs on every path, including the null-result branch, so the pull-to-refresh
				// indicator always stops.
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
				// A row view is inflated only when no recycled one is offered; its ViewHolder is
				// stored as the tag so reused views skip the findViewById lookups.
				if (convertView == null) {
					convertView = View.inflate(context, R.layout.list_item_attend_report_by_days, null);
					holder = new ViewHolder();
					holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
					holder.tv_workerCount = (TextView) convertView.findViewById(R.id.tv_workerCount);
					holder.tv_eatt = (TextView) convertView.findViewById(R.id.tv_eatt);
					holder.tv_hatt = (TextView) convertView.findViewById(R.id.tv_hatt);
					holder.tv_avgTime = (TextView) convertView.findViewById(R.id.tv_avgTime);
					
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				MyData item = getItem(position);
				// The day label comes from characters 8-9 of signDate with a leading zero dropped:
				// "07" gives "7日" and "17" gives "17日". Note that the ratt value goes into tv_hatt
				// with a person-day unit.
				holder.tv_date.setText((item.getSignDate().substring(8, 9).equals("0") ? item.getSignDate().substring(9, 10) : item.getSignDate().substring(8, 10))+"日");
				holder.tv_workerCount.setText(item.getWorkerCount()+"人");
				holder.tv_eatt.setText(item.getEatt()+"人");
				holder.tv_hatt.setText(item.getRatt()+"人天");
				holder.tv_avgTime.setText(item.getAvgTime()+"小时");
				return convertView;
		}
		
		class ViewHolder{
			public TextView tv_date,tv_workerCount,tv_eatt,tv_hatt,tv_avgTime;
		}
	}

	/**
	 * Holds one day's figures as strings taken straight from the JSON; nothing is parsed as a
	 * number, so they are displayed exactly as received.
	 */
	class MyData {
		private String signDate,workerCount,avgTime,eatt,ratt;

		public String getSignDate() {
			return signDate;
		}

		public void setSignDate(String signDate) {
			this.signDate = signDate;
		}

		public String getWorkerCount() {
			return workerCount;
		}

		public void setWorkerCount(String workerCount) {
			this.workerCount = workerCount;
		}

		public String getAvgTime() {
			return avgTime;
		}

		public void setAvgTime(String avgTime) {
			this.avgTime = avgTime;
		}

		public String getEatt() {
			return eatt;
		}

		public void setEatt(String eatt) {
			this.eatt = eatt;
		}

		public String getRatt() {
			return ratt;
		}

		public void setRatt(String ratt) {
			this.ratt = ratt;
		}
		

	}

}
