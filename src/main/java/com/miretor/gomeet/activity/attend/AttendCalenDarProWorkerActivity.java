/*
 * Shows one worker's attendance for one project and month, one row per sign-in day, in a
 * pull-to-refresh list. The ids come from the launching Intent, and loadData sends them in a GET
 * request on a background task. The JSON reply is parsed into MyData rows, which replace the
 * contents of the list that MyAdapter shares, and an empty-result hint is toggled. A pull from the
 * top runs the same load again.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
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

/**
 * 项目分日统计
 */
public class AttendCalenDarProWorkerActivity extends BaseActivity {

	private PullToRefreshListView listview;
	private MyAdapter adapter;
	/**
	 * The same list object is handed to MyAdapter, so loadData must change it in place
	 * (clear/addAll) rather than assign a new list, or the adapter would keep showing the old
	 * rows.
	 */
	private List<MyData> list = new ArrayList<AttendCalenDarProWorkerActivity.MyData>();

	private String projectId;
	private String workerId;
	private String month;
	private String subcontractorId;
	private LinearLayout lin_hint_nomessage;
	private TextView tv_projectname;
	private TextView tv_workername;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before setListener and initData because both use listview; initData
		// must run before loadData because the request reads the ids it sets.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_attend_calendar_pro_worker);
		buildTitleBar();
		initView();
		setListener();
		initData();
		loadData();

	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("项目分日统计");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void initView() {
		listview = (PullToRefreshListView) findViewById(R.id.lv_listview);
		lin_hint_nomessage = (LinearLayout) findViewById(R.id.lin_hint_nomessage);
		tv_projectname = (TextView) findViewById(R.id.tv_projectname);
		tv_workername = (TextView) findViewById(R.id.tv_workername);
	}

	private void initData() {
		Intent intent = getIntent();
		projectId = intent.getStringExtra("projectId");
		workerId = intent.getStringExtra("workerId");
		month = intent.getStringExtra("month");
		subcontractorId = intent.getStringExtra("subcontractorId");
		adapter = new MyAdapter(list, this);
		listview.setAdapter(adapter);
		tv_projectname.setText(intent.getStringExtra("ProjectName"));
		tv_workername.setText(intent.getStringExtra("workerName"));
	}

	private void setListener() {
		// Only pulling down from the top starts a refresh, and that repeats the full load.
		listview.setMode(Mode.PULL_FROM_START);
		listview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});

	}

	private void loadData() {
		// Each call creates a new task and loading dialog; overlapping pulls can run several
		// requests at once.
		new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(AttendCalenDarProWorkerActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在获取数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("projectId", projectId);
					map.put("workerId", workerId);
					map.put("month", month);
					map.put("subcontractorId", subcontractorId);
					return WebUtil.doGet("attendance/worker/queryWorkerMonthAttandanceByProject", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}
				// A null result tells onPostExecute that the request failed, so it shows the
				// network-error toast.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// entry is read before respCode is checked, so a reply without it throws
						// JSONException and neither branch runs.
						JSONObject entry = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONArray jsonArray = entry.getJSONArray("result");
							// Rows are collected in a separate list first, so a parse error
							// partway through leaves the displayed rows unchanged.
							List<MyData> newList = new ArrayList<MyData>();
							for (int i = 0, len = jsonArray.length(); i < len; i++) {
								JSONObject jsonObjItem = jsonArray.getJSONObject(i);
								MyData item = new MyData();
								// Keeps only the day of month from characters 8–10 of a yyyy-MM-dd
								// string and drops a leading zero. A date ending "-05" gives "5",
								// one ending "-15" gives "15", and the default "9999-99-99" gives
								// "99". The value needs at least 10 characters.
								item.setSignDate(JsonUtils.getJsonValue(jsonObjItem, "signDate", "9999-99-99")
										.substring(8, 9).equals("0") ? JsonUtils.getJsonValue(jsonObjItem, "signDate",
										"9999-99-99").substring(9, 10) : JsonUtils.getJsonValue(jsonObjItem, "signDate",
										"9999-99-99").substring(8, 10));
								// eatt defaults to null when absent, while hatt defaults to "0" so
								// the row still reads "0人天".
								item.setEatt(JsonUtils.getJsonValue(jsonObjItem, "eatt", null));
								item.setHatt(JsonUtils.getJsonValue(jsonObjItem, "hatt", "0"));
								newList.add(item);
							}
							list.clear();
							list.addAll(newList);
							// The no-message hint is shown only when the reply contained zero
							// rows.
							lin_hint_nomessage.setVisibility(list.size() <= 0 ? View.VISIBLE : View.GONE);
							adapter.notifyDataSetChanged();
						} else {
							showToastMsgShort(entry.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs on every path, including errors, so the pull-to-refresh indicator always
				// stops.
				listview.onRefreshComplete();
			}

		}.execute();
	}

	class MyAdapter extends BaseAdapter {
		private List<MyData> list;
		private Context context;

		public MyAdapter(List<MyData> list, Context context) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list is shown as empty instead of failing.
			return list == null ? 0 : list.size();
		}

		@Override
		public MyData getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, since MyData has no id of its own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated and its TextViews looked up only when no recycled view is given;
			// recycled rows reuse the ViewHolder stored in the view's tag.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.list_item_attend_calendra_pro_worker, null);
				holder = new ViewHolder();
				holder.tv_signDate = (TextView) convertView.findViewById(R.id.tv_signDate);
				holder.tv_eatt = (TextView) convertView.findViewById(R.id.tv_eatt);
				holder.tv_hatt = (TextView) convertView.findViewById(R.id.tv_hatt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MyData item = getItem(position);
			// Adds the day unit after the day-of-month number.
			holder.tv_signDate.setText(item.getSignDate() + "日");
			holder.tv_eatt.setText(item.getEatt());
			holder.tv_hatt.setText(item.getHatt() + "人天");
			return convertView;
		}

		class ViewHolder {
			public TextView tv_signDate;
			public TextView tv_eatt;
			public TextView tv_hatt;
		}

	}

	/**
	 * Holds one day's display strings: the trimmed day of month, eatt text, and hatt count.
	 */
	class MyData {
		private String signDate;
		private String eatt;
		private String hatt;

		public String getSignDate() {
			return signDate;
		}

		public void setSignDate(String signDate) {
			this.signDate = signDate;
		}

		public String getEatt() {
			return eatt;
		}

		public void setEatt(String eatt) {
			this.eatt = eatt;
		}

		public String getHatt() {
			return hatt;
		}

		public void setHatt(String hatt) {
			this.hatt = hatt;
		}
	}

}
