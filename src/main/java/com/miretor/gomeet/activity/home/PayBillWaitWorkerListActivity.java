/*
 * Lists the workers who still have a pay bill to confirm. loadData posts to the unconfirmed-worker
 * endpoint off the UI thread, parses entry.result into WorkerPayWaitData rows in the shared list,
 * and refreshes the adapter built on that list. It runs on every resume and on each pull from the
 * top. A tap opens WorkerPayBillForHomeActivity with the tapped worker's id as "mWorkId". When an
 * answer holds no workers, the screen shows a notice and closes.
 */
package com.miretor.gomeet.activity.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.PayBillWaitAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.WorkerPayWaitData;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 待工人确认的工资单：列出有工资单待签字确认的工人，点选进入该工人的工资确认签字页
 */
public class PayBillWaitWorkerListActivity extends BaseActivity {

	private PullToRefreshListView listview;
	private PayBillWaitAdapter adapter;
	private List<WorkerPayWaitData> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wait_worker_list);
		buildTitleBar();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, so workers whose bills were confirmed on the sign screen drop
		// off the list on return.
		loadData();
	}

	/** TitleBar处理 */
	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("待确认工资单");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void initView() {
		listview = (PullToRefreshListView) findViewById(R.id.lv_listview);
		list = new ArrayList<WorkerPayWaitData>();
		// The adapter is given this list object, and loadData only clears and refills that same
		// object before notifyDataSetChanged, so the field is never reassigned.
		adapter = new PayBillWaitAdapter(this, list);
		listview.setAdapter(adapter);
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh header takes position 0, so the row is position - 1.
				Intent intent = new Intent(PayBillWaitWorkerListActivity.this,
						WorkerPayBillForHomeActivity.class);
				intent.putExtra("mWorkId", list.get(position - 1).getWorkerId());
				startActivity(intent);
			}
		});
	}

	public void loadData() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				try {
					// No parameters are sent. A ClientProtocolException or IOException ends as
					// null, which onPostExecute reports as a network error.
					return WebUtil.doPost("payoff/subcontr/detail/payment/queryUnConfrimWorker", null);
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
				System.out.println("查询待确认工资单工人列表" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// entry is read before respCode is checked, so an answer without it throws
						// a JSONException that is only printed, and the list stays as it was.
						JSONObject entry = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							// Clearing happens only after a good answer, so the old rows stay on
							// screen when the request, the code check or the parse fails.
							list.clear();
							JSONArray resultArray = entry.getJSONArray("result");
							int len = resultArray.length();
							for (int i = 0; i < len; i++) {
								JSONObject item = resultArray.getJSONObject(i);
								WorkerPayWaitData wpwd = new WorkerPayWaitData();
								wpwd.setWorkerId(JsonUtils.getJsonValue(item, "workerId", null));
								wpwd.setWorkerName(JsonUtils.getJsonValue(item, "workerName", null));
								// "0" is the default handed to getJsonValue for money, and it
								// parses to 0.0.
								wpwd.setMpay(Double.parseDouble(JsonUtils.getJsonValue(item, "money", "0")));
								list.add(wpwd);
							}
							adapter.notifyDataSetChanged();
							// Nothing left to confirm: the screen closes.
							if (len == 0) {
								showToastMsgShort("暂无工资单");
								finish();
							}
						} else {
							showToastMsgShort(entry.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Reached after a network error, an error code or a caught parse failure alike, so
				// the pull-to-refresh header stops in each of these cases.
				listview.onRefreshComplete();
			}
		}.execute();
	}
}
