/*
 * Shows the sub-accounts of the current user's subcontractor in a list and lets each one be
 * deleted after a confirmation prompt. loadData posts the subcontractor id from User.getInstance()
 * to the query endpoint on a background thread. Back on the UI thread it rebuilds the shared row
 * list and tells MyAdapter to redraw. The activity and MyAdapter hold the same List instance, so
 * refilling it here is what the adapter displays. A successful delete in deleteAppSubAccount calls
 * loadData again, and onResume also calls it, so the list is refetched whenever the screen returns
 * to the foreground.
 */
package com.miretor.gomeet.activity.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.JsonUtils;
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
 * 授权劳资员
 * 
 */
public class AuthorizitionActivity extends BaseActivity {
	private ListView lv_listview;
	private TextView tv_divider_listview_bottom;
	private MyAdapter adapter;
	/**
	 * Backing list for MyAdapter: initView passes this same instance to the adapter, so it must be
	 * changed in place and never reassigned, or the adapter keeps drawing the old rows.
	 */
	private List<MyAdapterData> list;
	private String roldIdSub = "6";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mine_authorization);
		buildTitleBar();
		initView();
	}

	/**
	 * Reloading here rather than only in onCreate refetches the list every time the screen comes
	 * back to the foreground, including after AddAuthorizitionActivity closes.
	 */
	protected void onResume() {
		super.onResume();
		loadData();
	}

	private void buildTitleBar() {
		TextView tv_title = (TextView) findViewById(R.id.center_view);
		tv_title.setText("授权劳资员");
		View rightView = findViewById(R.id.right_view);
		rightView.setVisibility(View.INVISIBLE);
	}

	private void initView() {
		lv_listview = (ListView) findViewById(R.id.lv_listview);
		tv_divider_listview_bottom = (TextView) findViewById(R.id.tv_divider_listview_bottom);
		list = new ArrayList<MyAdapterData>();
		adapter = new MyAdapter(list, this);
		lv_listview.setAdapter(adapter);
	}

	/**
	 * Click handler dispatched by view id. Only the add button acts: it opens
	 * AddAuthorizitionActivity, and the list is reloaded in onResume when this screen returns.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.ib_btn_add:// 授权
			openActivity(AddAuthorizitionActivity.class);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取劳资员列表
	 */
	private void loadData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();

				mDialog = new MyLoadingDialog(AuthorizitionActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在获取数据");
				mDialog.show();
			};

			@Override
			protected String doInBackground(Void... params) {
				// Stays null if doPost throws, and onPostExecute reports null as a server failure.
				String result = null;
				Map<String, String> map = new HashMap<String, String>();
				map.put("subcontractorId", User.getInstance().getSubcontractorid());
				try {
					result = WebUtil.doPost("subcontractor/appSubAccount/queryAPPAccountBySubId",
							map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("子账号列表" + result);
				// The dialog is dismissed before parsing, so it closes on every path, including
				// the JSON error branch.
				mDialog.dismiss();
				if (result != null && !"".equals(result)) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// entry is read before the code is checked, so a reply without an entry
						// object raises JSONException and ends in the generic error toast whatever
						// the code is.
						JSONObject entry = jsonObj.getJSONObject("entry");
						// A code of 1 is the success case. Any other value shows entry.respMsg as
						// a toast and leaves the current rows untouched.
						if (respCode == 1) {
							// 成功
							list.clear();
							// The list was just cleared, so the rows become exactly this array's
							// items, in server order. An empty array leaves zero rows.
							JSONArray jsonArry = entry.getJSONArray("result");
							int len = jsonArry.length();
							for (int i = 0; i < len; i++) {
								JSONObject jsObj = jsonArry.getJSONObject(i);
								MyAdapterData data = new MyAdapterData();

								// Only name is given a placeholder text as the third argument; the
								// other fields pass null there.
								data.setName(JsonUtils.getJsonValue(jsObj, "name", "暂无"));
								data.setAccountId(JsonUtils.getJsonValue(jsObj, "accountId", null));
								data.setAccountName(JsonUtils
										.getJsonValue(jsObj, "accountName", null));
								data.setAccountPhone(JsonUtils.getJsonValue(jsObj, "accountPhone",
										null));
								data.setJobName(JsonUtils.getJsonValue(jsObj, "jobName", null));

								list.add(data);
							}
							// The bottom divider is shown only when there is at least one row: 3
							// results give VISIBLE, 0 give GONE.
							tv_divider_listview_bottom.setVisibility(list.size() > 0 ? View.VISIBLE
									: View.GONE);
							adapter.notifyDataSetChanged();
						} else {
							String respMsg = entry.getString("respMsg");
							showToastMsgShort(respMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showToastMsgShort("出现异常");
					}

				} else {
					showToastMsgShort("访问服务器失败");
				}
			}
		}.execute();
	}

	/**
	 * 删除子账号接口
	 */
	private void deleteAppSubAccount(final String accountId) {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
				// The list is disabled while the delete request runs and is re-enabled in
				// onPostExecute on every outcome.
				lv_listview.setClickable(false);
				lv_listview.setEnabled(false);
				mDialog = new MyLoadingDialog(AuthorizitionActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在提交数据");
				mDialog.show();
			};

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				Map<String, String> map = new HashMap<String, String>();
				map.put("accountId", accountId);
				try {
					result = WebUtil.doPost("subcontractor/appSubAccount/deleteSubAccountV2", map);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return result;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				lv_listview.setClickable(true);
				lv_listview.setEnabled(true);
				System.out.println("删除子账号" + result);
				mDialog.dismiss();
				if (result != null && !"".equals(result)) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject entry = jsonObj.getJSONObject("entry");
						// On success the whole list is fetched again instead of removing the row
						// locally, so the screen reflects the server's state.
						if (respCode == 1) {
							// 刷新页面
							loadData();
						} else {
							String respMsg = entry.getString("respMsg");
							showToastMsgShort(respMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showToastMsgShort("出现异常");
					}

				} else {
					showToastMsgShort("访问服务器失败");
				}
			}
		}.execute();
	}

	/**
	 * 删除用户弹窗
	 */
	private void showDialogDelete(String message, final String accountId) {
		// message is the account name and is concatenated into the prompt as it is, so a null name
		// appears as the text null.
		showCustomAlertDialog("确认删除账号" + message + "?", "确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteAppSubAccount(accountId);
			}
		}, "取消", null);
	}

	/**
	 * Adapter over the activity's row list. It keeps the reference without copying, so rows that
	 * loadData adds appear after notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {
		private List<MyAdapterData> list;
		private Context context;

		public MyAdapter(List<MyAdapterData> list, Context context) {
			super();
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they shift when the list is rebuilt.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			MyAdapterData data = (MyAdapterData) getItem(position);
			// Rows are recycled. A newly inflated row gets one ViewHolder and one
			// MyOnclickListener, stored in its tag, and a reused row reads them back.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.list_authorization_mine, null);
				holder = new ViewHolder();

				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
				holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
				holder.iv_worker_face = (ImageView) convertView.findViewById(R.id.iv_worker_face);
				holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);

				holder.myOnclickListener = new MyOnclickListener();
				holder.iv_del.setOnClickListener(holder.myOnclickListener);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A recycled row's listener still holds the position it was last bound to. It must be
			// repointed on every bind, or a delete would act on whichever row last used this view.
			holder.updateClickPosition(position);
			holder.tv_name.setText(data.getName());
			holder.tv_phone.setText(data.getAccountName());
			holder.tv_position.setText(data.getJobName());

			return convertView;
		}

		class ViewHolder {
			public TextView tv_name;
			public TextView tv_position;
			public TextView tv_phone;
			public ImageView iv_worker_face;
			public ImageView iv_del;

			public MyOnclickListener myOnclickListener;

			public void updateClickPosition(int position) {
				myOnclickListener.updateposition(position);
			}
		}

		/**
		 * One instance per inflated row, reused across positions. Its position is set by
		 * updateposition before the row is shown.
		 */
		class MyOnclickListener implements View.OnClickListener {

			public int position;

			public void updateposition(int position) {
				this.position = position;
			}

			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_del:
					// Reads from the adapter's list, the same instance that loadData fills, at the
					// position bound in getView.
					MyAdapterData item = list.get(position);
					String accountId = item.getAccountId();
					String accountName = item.getAccountName();
					// 删除用户弹窗
					showDialogDelete(accountName, accountId);
					break;
				}
			}
		}
	}

	/**
	 * Plain holder for one row parsed in loadData. accountId is what a delete sends, and
	 * accountName is what the row and the confirmation prompt show.
	 */
	class MyAdapterData {
		private String name;
		private String accountId;
		private String accountName;
		private String accountPhone;
		private String jobName;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAccountId() {
			return accountId;
		}

		public void setAccountId(String accountId) {
			this.accountId = accountId;
		}

		public String getAccountName() {
			return accountName;
		}

		public void setAccountName(String accountName) {
			this.accountName = accountName;
		}

		public String getAccountPhone() {
			return accountPhone;
		}

		public void setAccountPhone(String accountPhone) {
			this.accountPhone = accountPhone;
		}

		public String getJobName() {
			return jobName;
		}

		public void setJobName(String jobName) {
			this.jobName = jobName;
		}
	}
}
