/*
 * Shows a searchable, pull-to-refresh list of managers fetched from the server and returns the
 * chosen one to the calling activity. onCreate builds the title bar and views, then loadData runs
 * a background GET with mountStat=1, parses the JSON list into the shared managers list and
 * notifies the adapter. Typing in the search box calls filterData, which points the adapter at
 * either the full list or a new filtered list. Tapping a row finishes with result code 3 and the
 * row's name and id, while the back button finishes with code 153 and an empty Intent.
 */
package com.miretor.gomeet.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.base.BaseActivity;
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

public class CtractorListActivity extends BaseActivity {

private EditText mNameSearch;
	private PullToRefreshListView lvManagers;
	private ManagerAdapter managerAdapter;
	/**
	 * Full list from the server; the adapter shares this same instance until a non-empty filter
	 * swaps in a separate list.
	 */
	private List<Manager> managers = new ArrayList<Manager>();
	private List<Manager> filterDateList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_contrlist_activity);
		buildTitleBar();
		// initView must run before initData, because onPostExecute uses managerAdapter and
		// lvManagers, which initView creates.
		initView();
		initData();
	}

	private void initData() {
		loadData();
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("项目经理");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void loadData() {
		// Also runs on each pull-down, and each run shows its own loading dialog.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(CtractorListActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("mountStat", "1");
					String result = WebUtil.doGet("subcontractor/mount/querySubcontractorV1", map);
					return result;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Null stands for any request failure; onPostExecute turns it into a network-error
				// toast.
				return null;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						
						int respCode = getRespCode(jsonObj);
						// entry is read before respCode is checked because the error message also
						// sits in entry; a response without entry throws and lands in the catch
						// below.
						JSONObject entry = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							// Cleared before refilling so repeated refreshes replace the list
							// rather than append to it.
							managers.clear();
							JSONArray list = entry.getJSONArray("list");
							// Each item must carry subcontractorId and contractName; a missing key
							// throws into the catch after managers was already cleared.
							for (int i = 0, len = list.length(); i < len; i++) {
								JSONObject item = list.getJSONObject(i);
								String subcontractorId = item.getString("subcontractorId");
								String contractName = item.getString("contractName");
								Manager manager = new Manager(subcontractorId, contractName);
								managers.add(manager);
							}
							managerAdapter.notifyDataSetChanged();
						} else {
							showToastMsgShort(entry.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Outside the try so the pull indicator stops even when the request or the parse
				// fails.
				lvManagers.onRefreshComplete();
			}
		}.execute();
	}

	/**
	 * 当输入框中字发生变化时
	 * 
	 * @param filterStr
	 */
	protected void filterData(String filterStr) {
		 filterDateList = new ArrayList<Manager>();
		// An empty filter hands the adapter the same managers instance, so later loads show
		// without refiltering; otherwise names are kept by case-sensitive substring match, e.g.
		// filter "ab" keeps "cab" but not "AB".
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = managers;
		} else {
			filterDateList.clear();
			for (Manager managerModel : managers) {
				String name = managerModel.getName();
				if (name.indexOf(filterStr.toString()) != -1) {
					filterDateList.add(managerModel);
				}
			}
		}
		//通知managerAdapter数据以更新
		managerAdapter.updateListView(filterDateList);
	}

	private void initView() {
		findViewById(R.id.left_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back finishes with code 153 and no extras, distinct from the code 3 used for a
				// selection.
				setResult(153, new Intent());
				finish();
			}
		});

		mNameSearch = (EditText) findViewById(R.id.et_name_serach);

		lvManagers = (PullToRefreshListView) findViewById(R.id.fra_managers_lv);
		managerAdapter = new ManagerAdapter(managers);
		lvManagers.setAdapter(managerAdapter);
		lvManagers.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lvManagers.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
		lvManagers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position counts the pull-to-refresh header row as 0, so the first manager
				// arrives as position 1 and is read at index 0.
				Manager mitem = managerAdapter.getItem(position-1);
				Intent intent = new Intent();
				intent.putExtra("name", mitem.getName());
				intent.putExtra("id",mitem.getId());
				setResult(3,intent);
				finish();
			}
			
		});
		
		mNameSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		
	}

	class ManagerAdapter extends BaseAdapter {
		class ViewHolder {
			public TextView tvName;
		}

		private List<Manager> managers;

		public ManagerAdapter(List<Manager> managers) {
			this.managers = managers;
		}
		
		/**
		 * Replaces the backing list reference rather than copying it; getCount and getItem read
		 * whichever list was set last.
		 */
		public void updateListView(List<Manager> filterDateList) {
			this.managers = filterDateList;
            notifyDataSetChanged();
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Inflates only when there is no recycled row; the ViewHolder tag lets reused rows
			// skip findViewById.
			if (convertView == null) {
				convertView = View.inflate(CtractorListActivity.this, R.layout.list_manager_newpro_contra_item, null);

				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_manager_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Manager item = getItem(position);
			holder.tvName.setText(item.getName());
			return convertView;
		}

	}

}
