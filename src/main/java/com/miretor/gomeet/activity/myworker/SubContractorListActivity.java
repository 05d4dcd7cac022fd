/*
 * Shows a list of Manager entries for one subproject and subcontractor, fetched from the server,
 * and lets the user pull to refresh, open a row in MySubWokerActivity or ask the server to email
 * the subcontractor roster. onCreate calls initView, which reads the ids from the launching intent
 * and binds the list view, and then calls loadData. loadData runs its request on an AsyncTask. It
 * refills the shared managers list in place, so the adapter holding that same list only needs
 * notifyDataSetChanged. sendEmailData follows the same request pattern but only shows a toast.
 */
package com.miretor.gomeet.activity.myworker;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.activity.roster.MySubWokerActivity;
import com.miretor.gomeet.domain.Manager;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看某分包下的所有项目经理列表
 * 
 */
public class SubContractorListActivity extends Activity {

	private PullToRefreshListView lvManagers;
	private SubManagerAdapter managerAdapter;
	/**
	 * The adapter holds this same list object, so clearing and refilling it is enough to update
	 * the rows.
	 */
	private List<Manager> managers = new ArrayList<Manager>();
	/**
	 * These are set only in initView and stay null if the launching intent omits the extra.
	 */
	private String subProjectId,subcontractorId,projectId;//子项目Id,分包id,项目id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_subcontr_list_activity);

		// initView must run first: loadData's request reads the ids it sets, and its callback uses
		// lvManagers.
		initView();
		loadData();
	}
	/**
	 * 标题栏
	 */
	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("项目经理");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}
	/**
	 * The return button closes the screen and the send-email button starts the export request; any
	 * other view id does nothing.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btntv_subcontractor_sendemail:
			sendEmailData();

		}
	}


	public void initView() {

		subProjectId=getIntent().getStringExtra("subProjectId");
		subcontractorId=getIntent().getStringExtra("subcontractorId");
		projectId=getIntent().getStringExtra("projectId");

		lvManagers = (PullToRefreshListView) findViewById(R.id.act_submanagers_lv);
		managerAdapter = new SubManagerAdapter(managers);
		lvManagers.setAdapter(managerAdapter);

		// Only pulling down from the top triggers a refresh; there is no load-more at the bottom.
		lvManagers.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lvManagers.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
		
		lvManagers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// 列表带有下拉刷新头部，位置需减一
				Manager mitem=managers.get(position-1);
				// 跳转到成员界面
				Intent intent = new Intent(SubContractorListActivity.this,
						MySubWokerActivity.class);
				// With the refresh header at position 0, the first data row arrives as position 1
				// and maps to index 0. The row's name and id are passed on, together with this
				// screen's subProjectId and projectId.
				intent.putExtra("name", mitem.getName());
				intent.putExtra("id", mitem.getId());
				intent.putExtra("subProjectId", subProjectId);//子项目id
				intent.putExtra("projectId",projectId);
				startActivity(intent);

			
				
			}
		});
	}

	/**
	 * Fetches the list in the background and rebuilds managers on the UI thread. It is called once
	 * at startup and again on each pull-to-refresh.
	 */
	private void loadData() {


		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(SubContractorListActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				// projectId is not sent here; only the subproject and subcontractor ids are.
				map.put("subProjectId", subProjectId);
				map.put("subcontractorId", subcontractorId);
				
				
				



				String json = null;
				try {
					// Any exception leaves json null, which onPostExecute reports as a network
					// error.
					json = WebUtil.doPost("subproject/user/list", map);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return json;
			}

			protected void onPostExecute(String result) {


				super.onPostExecute(result);
				System.out.println("分包花名册项目经理:"+result);
				mDialog.dismiss();

				if (result == null)
					Toast.makeText(SubContractorListActivity.this,
							"网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				else {

					try {
						JSONObject jsonObj = new JSONObject(result);
						// A missing respCode or entry throws JSONException, which is caught below,
						// so nothing changes. Any respCode other than 1 is treated as failure and
						// shows entry's respMsg.
						int respCode = jsonObj.getInt("respCode");
						JSONObject entry = jsonObj.getJSONObject("entry");
						if (respCode == 1) {// 请求成功
							// The list is cleared only on success, so a failed refresh keeps the
							// previous rows on screen.
							managers.clear();
							JSONArray list = entry.getJSONArray("userList");
							int len = list.length();

							for (int i = 0; i < len; i++) {
								JSONObject item = list.getJSONObject(i);
								// This local shadows the subcontractorId field; the field keeps
								// the value from the intent.
								String subcontractorId = item
										.getString("subcontractorId");
								String contractName = item
										.getString("contractName");
								// getString returns teamList as text even when the server sends it
								// as an array or object.
								String data=item.getString("teamList");


								Manager manager = new Manager(subcontractorId,
										contractName,data);
								managers.add(manager);
							}
							// Notify once after the whole list is rebuilt rather than once per
							// row.
							managerAdapter.notifyDataSetChanged();

						} else { // 请求失败
							String respMsg = entry.getString("respMsg");
							Toast.makeText(SubContractorListActivity.this, respMsg,
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// This runs after every outcome, including null results and parse errors, so the
				// pull-to-refresh header always stops spinning.
				lvManagers.onRefreshComplete();
			};

		}.execute();

	}
	/**
	 * 通过邮件发送分包的花名册信息
	 */
	private void sendEmailData() {

		// Asks the server to export the subcontractor's data for this project by email. The list
		// is left unchanged, and the result is only shown as a toast.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(SubContractorListActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("projectId", projectId);//项目id
				map.put("subcontractorId", subcontractorId);//分包id

				String json = null;
				try {
					json = WebUtil.doPost("subcontractor/exprotSubcontractorToEmail", map);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return json;
			}

			protected void onPostExecute(String result) {

				super.onPostExecute(result);
				mDialog.dismiss();

				if (result == null)
					Toast.makeText(SubContractorListActivity.this,
							"网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				else {

					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject entry = jsonObj.getJSONObject("entry");
						if (respCode == 1) {// 请求成功

							// Success is only acknowledged here; the reply body is not read
							// further.
							Toast.makeText(SubContractorListActivity.this, "推送成功",
									Toast.LENGTH_SHORT).show();


						} else { // 请求失败
							String respMsg = entry.getString("respMsg");
							Toast.makeText(SubContractorListActivity.this, respMsg,
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};

		}.execute();

	}

	/**
	 * Caches the name TextView per row view so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public TextView tvName ;
	}

	class SubManagerAdapter extends BaseAdapter {

		/**
		 * The activity's managers list, passed by reference.
		 */
		private List<Manager> managers;

		public SubManagerAdapter(List<Manager> managers) {
			this.managers = managers;
		}

		@Override
		public int getCount() {
			return managers == null ? 0 : managers.size();
		}

		@Override
		public Manager getItem(int position) {
			return managers.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position is used as the id, so ids are not stable across refreshes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when the list has no recycled view to reuse; otherwise
			// the cached holder comes from the tag.
			if (convertView == null) {
				convertView = View.inflate(SubContractorListActivity.this,
						R.layout.list_contr_manager_pro_item, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_manager_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			Manager item = getItem(position);
			// The row shows only the Manager's name.
			holder.tvName.setText(item.getName());

			return convertView;
		}

	}


}
