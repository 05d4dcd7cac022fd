/*
 * Shows the list of promotion projects fetched from the "subproject/new/list" endpoint, reloaded
 * every time the activity starts. The path is onStart → initData → loadData: an AsyncTask calls
 * WebUtil.doGet off the main thread, then onPostExecute parses the JSON into NewProInfo objects
 * and hands the list to MyNewProAdapter, which draws each row through a ViewHolder. Tapping a row
 * opens ProjectNewDetailActivity with that row's fields as Intent extras. The add button opens
 * ProjectNewListActivity. After a successful load, the field Newlist and the adapter refer to the
 * same list object.
 */
package com.miretor.gomeet.activity.myproject;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.NewProInfo;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectListActivity extends BaseActivity {

	/**
	 * Replaced by a new empty list on every load result, including failures, but passed to the
	 * adapter only when respCode is 1, so after a failed load it can differ from the rows on
	 * screen.
	 */
	private List<NewProInfo> Newlist;
	private ListView mList;
	/**
	 * Created once in initView and kept across reloads; updateListView only swaps the list it
	 * reads.
	 */
	private MyNewProAdapter myNewProAdapter;
	private Button add;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_new_project_list);
		buildTitlbar();
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loading here rather than in onCreate means that coming back from the add screen, or from
		// any other activity, fetches the list again, so a project just added shows up.
		initData();
	}
	
	
	private void buildTitlbar() {
		((TextView) findViewById(R.id.center_view)).setText("推广");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	private void initData() {
		loadData();
	}

	/**
	 * Must run before the first load, because onPostExecute calls myNewProAdapter.updateListView;
	 * onCreate always runs before onStart, which keeps that order.
	 */
	private void initView() {
		add = (Button) findViewById(R.id.btn_add_pro);
		add.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				//跳转到新的界面
				startActivity(new Intent(ProjectListActivity.this, ProjectNewListActivity.class));
			}
		});
		
		mList = (ListView) findViewById(R.id.lv_new_pro_item);
		myNewProAdapter = new MyNewProAdapter();
		mList.setAdapter(myNewProAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The extra keys set below must match the ones ProjectNewDetailActivity.onCreate
			// reads, or that screen gets null values.
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the adapter's list, which holds the rows currently shown.
				NewProInfo mNewProInfo = myNewProAdapter.getItem(position);
				Intent intent = new Intent();
				intent.setClass(ProjectListActivity.this,ProjectNewDetailActivity.class);
				intent.putExtra("projectName", mNewProInfo.getProjectName());
				intent.putExtra("projectAddress", mNewProInfo.getProjectAddress());
				intent.putExtra("startDate", mNewProInfo.getStartDate());
				intent.putExtra("endDate",mNewProInfo.getEndDate());
				intent.putExtra("projectPay",mNewProInfo.getProjectPay());
				intent.putExtra("projectScope",mNewProInfo.getProjectScope());
				startActivity(intent);
			}
		});
	}

	private void loadData() {
		AsyncTask<Void, Void, String> getProLsitAir = new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(ProjectListActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
			}

			@Override
			protected String doInBackground(Void... arg0) {
				// Stays null when any of the three caught exceptions occurs; onPostExecute treats
				// null as a network failure and shows a toast.
				String result = null;
				try {
					// A GET with no parameters; the result is the raw response body passed on to
					// onPostExecute.
					result = WebUtil.doGet("subproject/new/list", null);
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
				Newlist = new ArrayList<NewProInfo>();
				if (null == result) {
					Toast.makeText(ProjectListActivity.this, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// getInt and getJSONObject throw JSONException when a key is missing; the
						// catch below then only logs it, and the adapter keeps its previous rows.
						int respCode = jsonObj.getInt("respCode");
						// "entry" is read before respCode is checked, so a response without it
						// fails parsing even when respCode is not 1.
						JSONObject entry = jsonObj.getJSONObject("entry");						
						// Any other respCode neither updates the list nor shows a message, so the
						// old rows stay.
						if (respCode == 1) {
							JSONArray jsonArry = entry.getJSONArray("list");
							for (int i = 0; i < jsonArry.length(); i++) {
								JSONObject jsObj = jsonArry.getJSONObject(i);// 每条推广信息
								String projectName = jsObj.getString("projectName");
								String projectAddress = jsObj.getString("projectAddress");
								String createTime = jsObj.getString("createTime");
								String startDate = jsObj.getString("startDate");
								String endDate = jsObj.getString("endDate");
								Double d = jsObj.getDouble("projectPay");
								// The "#0" pattern drops all decimals with rounding and adds no
								// grouping, e.g. 1500.0 gives "1500" and 1499.6 gives "1500".
								DecimalFormat df = new DecimalFormat("#0");
								String projectPay = df.format(d);
								String projectState = jsObj.getString("projectState");
								String projectScope = jsObj.getString("projectScope");
								NewProInfo npi = new NewProInfo();
								npi.setProjectName(projectName);
								npi.setProjectAddress(projectAddress);
								npi.setCreateTime(createTime);
								npi.setStartDate(startDate);
								npi.setEndDate(endDate);
								npi.setProjectPay(projectPay);
								npi.setProjectState(projectState);
								npi.setProjectScope(projectScope);
								System.out.println(npi);
								Newlist.add(npi);
							}
							
							// Hands the adapter the same list object held in Newlist, then
							// triggers a redraw.
							myNewProAdapter.updateListView(Newlist);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

		};

		getProLsitAir.execute();
	}

	/**
	 * An inner class, not a static one, so getView can inflate rows with ProjectListActivity.this.
	 */
	class MyNewProAdapter extends BaseAdapter {
		
		/**
		 * Null until the first successful load; getCount returns 0 in that case, so the list
		 * starts empty instead of throwing.
		 */
		private List<NewProInfo> Newlist;
		public int getCount() {
			return Newlist == null ? 0 : Newlist.size();
		}

		public void updateListView(List<NewProInfo> filterDateList) {
			this.Newlist = filterDateList;
			notifyDataSetChanged();
		}

		/**
		 * No bounds check; the ListView only asks for positions below getCount.
		 */
		public NewProInfo getItem(int position) {
			return Newlist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;

			// A new row view is inflated only when there is none to recycle, and its looked-up
			// TextViews are stored in the tag so later calls skip findViewById.
			if (convertView == null) {
				convertView = View.inflate(ProjectListActivity.this, R.layout.list_new_project, null);
				holder = new ViewHolder();
				holder.tvProName = (TextView) convertView
						.findViewById(R.id.tv_new_pro_name);
				holder.tvPub = (TextView) convertView
						.findViewById(R.id.tv_new_pro_publish);
				holder.tvData = (TextView) convertView
						.findViewById(R.id.tv_new_pro_data);
				holder.tvPay = (TextView) convertView
						.findViewById(R.id.tv_new_pro_reward);
				holder.tvState = (TextView) convertView
						.findViewById(R.id.tv_new_pro_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			NewProInfo npi = getItem(position);

			holder.tvProName.setText(npi.getProjectName());
			// Every '-' in the server's date text becomes '/', e.g. "a-b-c" is shown as "a/b/c".
			holder.tvPub.setText(npi.getCreateTime().replace("-", "/"));
			holder.tvData.setText(npi.getStartDate().replace("-","/") + " - "+ npi.getEndDate().replace("-", "/"));
			holder.tvPay.setText(npi.getProjectPay());
			// Only the three codes "01", "02" and "03" get a label; any other code sets no text,
			// so the view keeps whatever text it already had.
			if(npi.getProjectState().equals("01")){
				holder.tvState.setText("待审批");
			}else if(npi.getProjectState().equals("02")){
				holder.tvState.setText("已审批");
			}else if(npi.getProjectState().equals("03")){
				holder.tvState.setText("已拒绝");
			}
			return convertView;
		}
	}

	/**
	 * Caches one row's TextViews; kept in the row view's tag by getView.
	 */
	static class ViewHolder {

		public TextView tvProName;
		public TextView tvPub;
		public TextView tvData;
		public TextView tvPay;
		public TextView tvState;
	}
}
