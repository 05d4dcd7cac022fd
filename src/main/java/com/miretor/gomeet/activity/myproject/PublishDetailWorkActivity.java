/*
 * Shows one published odd job and the workers who accepted it. onCreate copies the job's fields
 * from the launching Intent, fills the header text views from them and attaches an empty
 * WorDetAdapter. It then starts an AsyncTask that requests the job detail by jobId. On the UI
 * thread the reply's entry.acceptList is turned into WorkerInfo objects and handed to the adapter,
 * whose list drives the ListView rows; the header is not touched again.
 */
package com.miretor.gomeet.activity.myproject;

import android.accounts.NetworkErrorException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.WorkerInfo;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishDetailWorkActivity extends BaseActivity {
	/**
	 * Sent as the only query parameter of the detail request; it is read from the Intent before
	 * loadData runs.
	 */
	private String mJobId;

	private ListView mWorkerDetList;
	private WorDetAdapter myWorDetAdapter;

	private TextView mProName;
	private TextView mCreTime;
	private TextView mStarEndTime;
	private TextView mType;
	private TextView mReward;
	private TextView mContent;

	private String mWorkRequire;
	private String mPay;
	private String mWorkType;
	private String mStartDate;
	private String mEndDate;
	private String mCreateTime;
	private String mProjectName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_work_list_detail);
		
		// Must run before initView, which writes these Intent values into the header, and before
		// loadData, which sends mJobId.
		getIntentData();
		buildTitlbar();
		initView();
		initData();
	}
	
	private void getIntentData() {
		mJobId = getIntent().getStringExtra("jobId");
		mWorkRequire = getIntent().getStringExtra("workRequire");
		mPay = getIntent().getStringExtra("pay");
		mWorkType = getIntent().getStringExtra("workType");
		mStartDate = getIntent().getStringExtra("startDate");
		mEndDate = getIntent().getStringExtra("endDate");
		mCreateTime = getIntent().getStringExtra("createTime");
		mProjectName = getIntent().getStringExtra("projectName");
	}

	private void buildTitlbar() {
		((TextView) findViewById(R.id.center_view)).setText("已发布工作");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	private void initData() {
		loadData();
	}

	private void initView() {
		mProName = (TextView) findViewById(R.id.tv_work_project_name);
		mCreTime = (TextView) findViewById(R.id.tv_work_create_data);
		mStarEndTime = (TextView) findViewById(R.id.tv_start_end_data);
		mType = (TextView) findViewById(R.id.tv_work_type);
		mReward = (TextView) findViewById(R.id.tv_work_reward);
		mContent = (TextView) findViewById(R.id.tv_work_content);
		
		mProName.setText(mProjectName);
		// Dash-separated dates are shown with slashes instead; the createTime, startDate and
		// endDate extras must be present, since replace is called on them directly.
		mCreTime.setText(mCreateTime.replace("-", "/"));
		mStarEndTime.setText(mStartDate.replace("-", "/") + " - " + mEndDate.replace("-", "/"));
		mType.setText(mWorkType);
		mReward.setText(mPay);
		mContent.setText(mWorkRequire);
		
		mWorkerDetList = (ListView) findViewById(R.id.lv_work_item_detail);
		// The adapter starts with no list, so getCount returns 0 and the ListView stays empty
		// until the request answers.
		myWorDetAdapter = new WorDetAdapter();
		mWorkerDetList.setAdapter(myWorDetAdapter);
	}

	private void loadData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(PublishDetailWorkActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
			}

			@Override
			protected String doInBackground(Void... params) {

				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("jobId", mJobId);
					// A failure of any of the three caught kinds falls through to return null,
					// which onPostExecute reports as a network problem.
					return WebUtil.doGet("subproject/oddjob/detail", map);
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
				List<WorkerInfo> mWorkerList = new LinkedList<WorkerInfo>();
				if (result == null) {
					Toast.makeText(PublishDetailWorkActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						// entry is read before respCode is tested, so a reply without it throws
						// JSONException, which is only logged, and the list stays as it was.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONArray jsonArry = jsonObj1.getJSONArray("acceptList");
							// Each element must carry name, sex, phone, idNumber and an integer
							// age. A missing key throws and stops the loop, but rows added so far
							// stay shown because the adapter holds this same list object.
							for (int i = 0; i < jsonArry.length(); i++) {
								JSONObject jsObj = jsonArry.getJSONObject(i);
								String name = jsObj.getString("name");
								String sex = jsObj.getString("sex");
								String phone = jsObj.getString("phone");
								String idCard = jsObj.getString("idNumber");
								int age = jsObj.getInt("age");
								WorkerInfo workerInfo = new WorkerInfo();
								workerInfo.setName(name);
								workerInfo.setSex(sex);
								workerInfo.setPhone(phone);
								workerInfo.setAge(age);
								mWorkerList.add(workerInfo);
								myWorDetAdapter.updateListView(mWorkerList);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	class WorDetAdapter extends BaseAdapter {
		private List<WorkerInfo> WorDetlist;

		@Override
		public int getCount() {
			// The list is null before the first update, so this guard keeps the ListView at zero
			// rows instead of failing.
			return WorDetlist == null ? 0 : WorDetlist.size();
		}

		public void updateListView(List<WorkerInfo> filterDateList) {
			// Keeps the caller's list by reference rather than copying it, then asks the ListView
			// to redraw.
			WorDetlist = filterDateList;
			notifyDataSetChanged();

		}

		@Override
		public WorkerInfo getItem(int position) {

			return WorDetlist.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a row is inflated and its four text views cached in a ViewHolder
			// tag only when convertView is null; otherwise the cached holder is reused.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(PublishDetailWorkActivity.this, R.layout.list_new_work_detail, null);
				holder = new ViewHolder();

				holder.tvWorkName = (TextView) convertView.findViewById(R.id.tv_work_name);
				holder.tvWorkSex = (TextView) convertView.findViewById(R.id.tv_work_sex);
				holder.tvWorkAge = (TextView) convertView.findViewById(R.id.tv_work_age);
				holder.tvWorkPhone = (TextView) convertView.findViewById(R.id.tv_work_phone);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			WorkerInfo wki = getItem(position);
			holder.tvWorkName.setText(wki.getName());
			String sex = wki.getSex();
			// Only the string "1" shows the male label; any other value, null included, shows the
			// female label.
			if ("1".equals(sex)) {
				holder.tvWorkSex.setText("男");
			} else {
				holder.tvWorkSex.setText("女");
			}

			holder.tvWorkPhone.setText(wki.getPhone());
			// Appending an empty string turns the int age into text; passing the int itself would
			// be taken as a resource id.
			holder.tvWorkAge.setText(wki.getAge() + "");

			return convertView;
		}
	}

	/**
	 * Holds one row's views and is stored as the row's tag, so getView skips repeated findViewById
	 * calls.
	 */
	static class ViewHolder {
		public TextView tvWorkName;
		public TextView tvWorkSex;
		public TextView tvWorkPhone;
		public TextView tvWorkAge;

	}

}
