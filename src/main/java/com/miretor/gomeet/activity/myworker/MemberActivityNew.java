/*
 * Shows a team's members and lets the user switch into a checklist mode to add workers to the team
 * or remove them from it. Four layouts take turns on screen: the member list, two empty-state
 * layouts and the add/remove checklist; callers hide all four through hideAllLayout and then show
 * one. Each network call runs in an AsyncTask: doInBackground does the HTTP request through
 * WebUtil, and onPostExecute parses the JSON on the UI thread and swaps layouts. ADD_REMOVE_TYPE,
 * set by myclick, decides which query a pull-to-refresh repeats and which endpoint the confirm
 * button posts to. removeAndAddList is the shared list that both checklist queries fill and the
 * checklist adapter shows.
 */
package com.miretor.gomeet.activity.myworker;

import android.accounts.NetworkErrorException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.domain.Worker;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one team, identified by the teamLeaderId intent extra; its data is reloaded by
 * loadData each time the activity starts.
 */
public class MemberActivityNew extends BaseActivity {
	private TextView mHeader;
	private ImageView ivAction;
	private PullToRefreshListView mListView;
	private PullToRefreshListView mListViewAddandRemove;
	private MemberAdapter mMemberAdapter;
	private MemberAddAndRemoveAdapter mMemberAddAndRemoveAdapter;
	/**
	 * loadData assigns a new LinkedList on every result, but the member adapter only switches to
	 * it when at least one worker arrives.
	 */
	private LinkedList<Worker> mMemberList;
	/**
	 * Read from the User singleton; compared with CodeContants.RODEID_COMPANY to choose where
	 * subId comes from.
	 */
	private String roleId;
	private String mTeamLeaderId;
	private String mName;
	/**
	 * Subcontractor id sent with the member query and the remove query.
	 */
	private String subId;
	/**
	 * Holds the last Worker built while parsing; each parse loop overwrites it.
	 */
	private Worker worker;
	/**
	 * Ids of the checked rows, rebuilt from scratch on every press of the confirm button.
	 */
	private List<String> listAddRemoveData = new ArrayList<String>();
	/**
	 * Workers that refresh() takes out of mMemberList.
	 */
	private List<Worker> removeList = new ArrayList<Worker>();
	/**
	 * Backing list for the checklist adapter; once passed to updateListView it is the same object
	 * the adapter holds, so clearing it also empties the rows shown.
	 */
	private List<Worker> removeAndAddList = new ArrayList<Worker>();
	RelativeLayout layout_noworker;
	RelativeLayout layout_noworkerHas;
	private LinearLayout layout_hasworker;
	private LinearLayout layout_addandremoveworker;
	/**
	 * Current checklist mode, one of the two constants below; starts as ADD_WORKER_TYPE (1).
	 */
	private int ADD_REMOVE_TYPE = 1;
	private static final int REMOVE_WORKER_TYPE = 0;
	private static final int ADD_WORKER_TYPE = 1;
	private TextView tvAddRemoveBtn;
	private EditText mNameSearch;
	private CheckBox cb_all;
	/**
	 * Result of the last search; when the search text is empty it is the very object
	 * removeAndAddList.
	 */
	private List<Worker> filterDateList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_member_new);
		buildTitleBar();
		getIntentData();
		initView();
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("班组成员");
		ivAction = (ImageView) findViewById(R.id.right_view);
		ivAction.setVisibility(View.GONE);
	}

	/**
	 * The company role takes the subcontractor id from the caller's intent, while other roles use
	 * their own from User; teamLeaderId and name always come from the intent and are null if those
	 * extras are absent.
	 */
	private void getIntentData() {
		roleId = User.getInstance().getRoleId();
		if (CodeContants.RODEID_COMPANY.equals(roleId)) {
			subId = getIntent().getStringExtra("subId");
			ivAction.setVisibility(View.GONE);
		} else {
			subId = User.getInstance().getSubcontractorid();
		}
		mTeamLeaderId = getIntent().getStringExtra("teamLeaderId");
		mName = getIntent().getStringExtra("name");
	}

	/**
	 * Delegates straight to loadData.
	 */
	private void initData() {
		loadData();
	}

	/**
	 * Case-sensitive substring match on the worker's name, e.g. "Li" keeps "Li Wei" and "Xiao Li"
	 * but not "li"; the adapter is re-pointed to the result, so select-all and confirm then act on
	 * the matching rows only.
	 */
	protected void filterData(String filterStr) {
		filterDateList = new ArrayList<Worker>();
		// Null or empty text shows the full list by handing the adapter removeAndAddList itself.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = removeAndAddList;
		} else {
			filterDateList.clear();
			for (Worker Model : removeAndAddList) {
				String name = Model.getName();
				if (name.indexOf(filterStr.toString()) != -1) {
					filterDateList.add(Model);
				}
			}
		}
		mMemberAddAndRemoveAdapter.updateListView(filterDateList);
	}

	/**
	 * Each init binds one of the four layouts; all four must be bound before hideAllLayout runs.
	 */
	private void initView() {
		initViewNoWorker();
		initViewNoWorkerHas();
		initViewHasWorker();
		initViewAddAndRemoveWorker();
	}

	private void initViewHasWorker() {
		layout_hasworker = (LinearLayout) findViewById(R.id.member_layout_hasworker);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_list_member);
		mMemberAdapter = new MemberAdapter();
		mListView.setAdapter(mMemberAdapter);
		// Only pulling down from the top triggers a refresh; there is no load-more at the bottom.
		mListView.setMode(Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clears the old rows first so they vanish while the request runs; both branches
				// end in loadData.
				if (mMemberList != null && mMemberList.size() != 0) {
					mMemberList.clear();
					mMemberAdapter.notifyDataSetChanged();
					loadData();
				} else {
					loadData();
				}
			}
		});
	}

	private void initViewAddAndRemoveWorker() {
		mNameSearch = (EditText) findViewById(R.id.et_name_serach);
		// Filters on every keystroke, not only when editing ends.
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
		cb_all = (CheckBox) findViewById(R.id.cb_all);
		tvAddRemoveBtn = (TextView) findViewById(R.id.tv_btn_add_remove);

		layout_addandremoveworker = (LinearLayout) findViewById(R.id.member_layout_addandremoveworker);
		mListViewAddandRemove = (PullToRefreshListView) findViewById(R.id.lv_list_member_addandremove);
		mMemberAddAndRemoveAdapter = new MemberAddAndRemoveAdapter();
		mListViewAddandRemove.setAdapter(mMemberAddAndRemoveAdapter);
		mListViewAddandRemove.setMode(Mode.PULL_FROM_START);
		mListViewAddandRemove.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Repeats whichever query matches the mode chosen in myclick, so a pull keeps
				// showing the same kind of list.
				switch (ADD_REMOVE_TYPE) {
				case REMOVE_WORKER_TYPE:
					loadDataQueryWorkersRemove();
					break;
				case ADD_WORKER_TYPE:
					loadDataQueryWorkersAdd();
					break;
				}
			}
		});
		// Sets every row in the adapter's current list, which is the filtered list while a search
		// is active, so hidden rows keep their state. The queries' cb_all.setChecked(false) also
		// reaches here when the box was checked, and it unchecks those rows.
		cb_all.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				List<Worker> adapterlist = mMemberAddAndRemoveAdapter.getmMemberList();
				int len = adapterlist.size();
				for (int i = 0; i < len; i++) {
					adapterlist.get(i).setCheck(isChecked);
				}
				mMemberAddAndRemoveAdapter.notifyDataSetChanged();
			}
		});
	}

	private void initViewNoWorker() {
		layout_noworker = (RelativeLayout) findViewById(R.id.member_layout_noworker);
	}

	private void initViewNoWorkerHas() {
		layout_noworkerHas = (RelativeLayout) findViewById(R.id.member_layout_noworkerhas);
	}

	/**
	 * Callers always follow this with exactly one setVisibility(VISIBLE), so only one layout shows
	 * at a time.
	 */
	private void hideAllLayout() {
		layout_noworker.setVisibility(View.GONE);
		layout_noworkerHas.setVisibility(View.GONE);
		layout_hasworker.setVisibility(View.GONE);
		layout_addandremoveworker.setVisibility(View.GONE);
	}

	/**
	 * Gathers the ids of checked rows from the adapter's current (possibly filtered) list and
	 * sends them as one JSON array string, e.g. ids 12 and 15 become ["12","15"], to the endpoint
	 * for the current mode. With nothing checked it shows a toast and sends no request.
	 */
	private void checkAddRemoveData() {
		listAddRemoveData.clear();
		List<Worker> adapterlist = mMemberAddAndRemoveAdapter.getmMemberList();
		int len = adapterlist.size();
		for (int i = 0; i < len; i++) {
			if(adapterlist.get(i).isCheck()){
				listAddRemoveData.add(adapterlist.get(i).getWorkerId());
			}
		}
		if(listAddRemoveData.size()>0){
			Gson gson = new Gson();
			String workeridsgg = gson.toJson(listAddRemoveData);
			switch (ADD_REMOVE_TYPE) {
			case REMOVE_WORKER_TYPE:
				removeWorker(workeridsgg);
				break;
			case ADD_WORKER_TYPE:
				addWorker(workeridsgg);
				break;
			}
		}else {
			Toast.makeText(this, "请选择工人", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * List.remove(Object) relies on Worker's equals to match entries; the adapter is then rebound
	 * to the shortened list.
	 */
	private void refresh() {
		for (Worker worker : removeList) {
			mMemberList.remove(worker);
		}
		mMemberAdapter.updateListView(mMemberList);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs after onCreate and on every return to this screen; a successful response resets the
		// screen to the member list or one of the empty-state layouts.
		loadData();
	}

	/**
	 * Runs only after loadData finds the team empty, to pick the empty-state layout: noworkerHas
	 * when the subcontractor has any workers, noworker when it has none.
	 */
	private void queryIsHasWorker() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					// Unlike loadData, takes the subcontractor id from User rather than from
					// subId.
					map.put("subcontractorId", User.getInstance().getSubcontractorid());
					return WebUtil.doGet("worker/list", map);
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
				// Any caught exception in doInBackground comes back as null and ends up as this
				// network toast.
				if (result == null) {
					Toast.makeText(MemberActivityNew.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						// entry is read before respCode is checked, so a response without entry
						// throws here and is only logged, leaving the layout as it was.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONArray jsonArry = jsonObj1.getJSONArray("list");
							if (jsonArry.length() > 0) {
								hideAllLayout();
								layout_noworkerHas.setVisibility(View.VISIBLE);
							}else{
								hideAllLayout();
								layout_noworker.setVisibility(View.VISIBLE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * Posts the JSON id array together with the team leader id; a loading dialog covers the
	 * request.
	 */
	private void addWorker(final String workerIds) {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(MemberActivityNew.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("teamLeaderId", mTeamLeaderId);
					map.put("workerIds", workerIds);
					return WebUtil.doPost("worker/team/addWorker", map);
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
				mDialog.dismiss();
				if (result == null) {
					Toast.makeText(MemberActivityNew.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {

					try {
						JSONObject jsonObj = new JSONObject(result);
						// getString also accepts a numeric respCode, returning its text, so a JSON
						// 1 compares equal to "1".
						String respCode = jsonObj.getString("respCode");
						// On success the screen goes back to the member list, which is reloaded,
						// and the checklist is emptied so stale rows are gone on the next visit;
						// code 899 shows a parameter toast and any other code is ignored.
						if (respCode.equals("1")) {
							Toast.makeText(MemberActivityNew.this, "成功", Toast.LENGTH_SHORT).show();
							hideAllLayout();
							layout_hasworker.setVisibility(View.VISIBLE);
							loadData();
							removeAndAddList.clear();
							mMemberAddAndRemoveAdapter.updateListView(removeAndAddList);
						} else if (respCode.equals("899")) {
							Toast.makeText(MemberActivityNew.this, "参数异常", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * Sends only the worker ids, without the team leader id; no loading dialog is shown.
	 */
	private void removeWorker(final String workerIds) {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("workerIds", workerIds);
					return WebUtil.doPost("worker/team/relieveWorker", map);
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
				if (result == null) {
					Toast.makeText(MemberActivityNew.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {

					try {
						JSONObject jsonObj = new JSONObject(result);
						String respCode = jsonObj.getString("respCode");
						// Same success handling as addWorker: back to the refreshed member list
						// and an emptied checklist.
						if (respCode.equals("1")) {
							Toast.makeText(MemberActivityNew.this, "成功", Toast.LENGTH_SHORT).show();
							hideAllLayout();
							layout_hasworker.setVisibility(View.VISIBLE);
							loadData();
							removeAndAddList.clear();
							mMemberAddAndRemoveAdapter.updateListView(removeAndAddList);
						} else if (respCode.equals("899")) {
							Toast.makeText(MemberActivityNew.this, "参数异常", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * Loads the team's current members, with yn=1 and both ids. Catches every Exception, so any
	 * failure, not only I/O, reaches onPostExecute as null.
	 */
	private void loadData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(MemberActivityNew.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				String s = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("subcontractorId", subId);
					map.put("teamLeaderId", mTeamLeaderId);
					map.put("yn", "1");
					s = WebUtil.doGet("worker/team/list", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return s;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				// Replaced before the null check, so even a failed request leaves mMemberList as a
				// new empty list.
				mMemberList = new LinkedList<Worker>();
				if (result == null) {
					Toast.makeText(MemberActivityNew.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONArray jsonArry = jsonObj1.getJSONArray("list");
							int len = jsonArry.length();
							// Rebinding inside the loop is repeated for each worker; the final
							// state equals one call after the loop. An empty list leaves the
							// layout choice to queryIsHasWorker.
							if (len > 0) {
								for (int i = 0; i < len; i++) {
									JSONObject jsObj = jsonArry.getJSONObject(i);
									String name2 = jsObj.getString("name");
									String workerId = jsObj.getString("workerId");
									worker = new Worker();
									worker.setWorkerId(workerId);
									worker.setName(name2);
									mMemberList.add(worker);
									mMemberAdapter.updateListView(mMemberList);
								}
								hideAllLayout();
								layout_hasworker.setVisibility(View.VISIBLE);
							} else {
								queryIsHasWorker();
							}
						}
						// Ends the pull animation once the response has parsed, whatever respCode
						// was.
						mListView.onRefreshComplete();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * Same list endpoint as the member query, but sends yn=0 and no subcontractor id; rows are
	 * built unchecked for picking workers to add.
	 */
	private void loadDataQueryWorkersAdd() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(MemberActivityNew.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("teamLeaderId", mTeamLeaderId);
					map.put("yn", "0");
					return WebUtil.doGet("worker/team/list", map);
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
				mDialog.dismiss();
				// Cleared and redrawn before the result is checked, so old rows disappear even
				// when the request fails.
				removeAndAddList.clear();
				mMemberAddAndRemoveAdapter.notifyDataSetChanged();
				if (result == null) {
					Toast.makeText(MemberActivityNew.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {

					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONArray jsonArry = jsonObj1.getJSONArray("list");
							cb_all.setChecked(false);
							// An empty result swaps the checklist for the noworker layout, but the
							// code still falls through to the loop and to onRefreshComplete.
							if (jsonArry.length() == 0) {
								hideAllLayout();
								layout_noworker.setVisibility(View.VISIBLE);
							}

							for (int i = 0; i < jsonArry.length(); i++) {
								JSONObject jsObj = jsonArry.getJSONObject(i);
								String name2 = jsObj.getString("name");
								String workerId = jsObj.getString("workerId");
								worker = new Worker();
								worker.setWorkerId(workerId);
								worker.setName(name2);
								worker.setCheck(false);
								removeAndAddList.add(worker);
								mMemberAddAndRemoveAdapter.updateListView(removeAndAddList);
							}
							mListViewAddandRemove.onRefreshComplete();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * Sends the same parameters as loadData, yn=1 with both ids, so the checklist shows current
	 * members, each starting unchecked.
	 */
	private void loadDataQueryWorkersRemove() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(MemberActivityNew.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("subcontractorId", subId);
					map.put("teamLeaderId", mTeamLeaderId);
					map.put("yn", "1");
					return WebUtil.doGet("worker/team/list", map);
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
				mDialog.dismiss();
				removeAndAddList.clear();
				mMemberAddAndRemoveAdapter.notifyDataSetChanged();
				if (result == null) {
					Toast.makeText(MemberActivityNew.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {

					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONArray jsonArry = jsonObj1.getJSONArray("list");
							cb_all.setChecked(false);
							for (int i = 0; i < jsonArry.length(); i++) {
								JSONObject jsObj = jsonArry.getJSONObject(i);
								String name2 = jsObj.getString("name");
								String workerId = jsObj.getString("workerId");
								worker = new Worker();
								worker.setWorkerId(workerId);
								worker.setName(name2);
								worker.setCheck(false);
								removeAndAddList.add(worker);
								mMemberAddAndRemoveAdapter.updateListView(removeAndAddList);
							}
							mListViewAddandRemove.onRefreshComplete();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * Routes clicks by view id; each mode entry sets ADD_REMOVE_TYPE before loading, so later
	 * refreshes and the confirm button hit the matching endpoint.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.tv_btn_add_remove:
			checkAddRemoveData();
			break;
		case R.id.tv_btn_add_remove_cancle:
			// Cancel just reloads members; the checklist stays visible unless the reload succeeds
			// with at least one member.
			loadData();
			break;
		case R.id.iv_member_add:
			ADD_REMOVE_TYPE = ADD_WORKER_TYPE;
			hideAllLayout();
			layout_addandremoveworker.setVisibility(View.VISIBLE);
			tvAddRemoveBtn.setText("添加组员");
			loadDataQueryWorkersAdd();
			break;
		case R.id.iv_member_remove:
			ADD_REMOVE_TYPE = REMOVE_WORKER_TYPE;
			hideAllLayout();
			layout_addandremoveworker.setVisibility(View.VISIBLE);
			tvAddRemoveBtn.setText("解绑组员");
			loadDataQueryWorkersRemove();
			break;
		// Finishes the activity from the empty-state layout.
		case R.id.tv_noworkerknow:
			this.finish();
			break;
		// Entry from the layout shown when the team is empty but the subcontractor has workers; it
		// behaves like iv_member_add.
		case R.id.iv_member_add_has:
			ADD_REMOVE_TYPE = ADD_WORKER_TYPE;
			hideAllLayout();
			layout_addandremoveworker.setVisibility(View.VISIBLE);
			tvAddRemoveBtn.setText("添加组员");
			loadDataQueryWorkersAdd();
			break;
		}
	}

	/**
	 * Caches a row's name view so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public TextView tvMemberName;
	}

	/**
	 * Adapter for the plain member list; it keeps a reference to the list it is given, not a copy.
	 */
	class MemberAdapter extends BaseAdapter {
		private List<Worker> mMemberList;

		@Override
		public int getCount() {

			// Reports zero rows before the first updateListView, when no list is set yet.
			return mMemberList == null ? 0 : mMemberList.size();
		}

		/**
		 * Later changes to the passed list appear only after notifyDataSetChanged runs again.
		 */
		public void updateListView(List<Worker> filterDateList) {
			this.mMemberList = filterDateList;
			notifyDataSetChanged();
		}

		@Override
		public Worker getItem(int position) {

			return mMemberList.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The row position doubles as the item id, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(MemberActivityNew.this, R.layout.list_member_item_hasworker, null);
				holder = new ViewHolder();
				holder.tvMemberName = (TextView) convertView.findViewById(R.id.tv_member_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Worker worker = getItem(position);
			holder.tvMemberName.setText(worker.name);
			if (CodeContants.RODEID_COMPANY.equals(roleId)) {

			}
			return convertView;

		}

	}

	/**
	 * Adapter for the checklist; each row's checkbox mirrors and writes back Worker.isCheck.
	 */
	class MemberAddAndRemoveAdapter extends BaseAdapter {
		private List<Worker> mMemberList;

		@Override
		public int getCount() {

			return mMemberList == null ? 0 : mMemberList.size();
		}

		public void updateListView(List<Worker> filterDateList) {
			this.mMemberList = filterDateList;
			notifyDataSetChanged();
		}

		@Override
		public Worker getItem(int position) {

			return mMemberList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			AddAndRemoveViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(MemberActivityNew.this, R.layout.list_member_item_addandremoveworker, null);
				holder = new AddAndRemoveViewHolder();
				holder.tvMemberName = (TextView) convertView.findViewById(R.id.tv_member_name);
				holder.tbMemberCheck = (CheckBox) convertView.findViewById(R.id.tb_member_check);
				holder.myCheckListener = new MyCheckListener();
				holder.tbMemberCheck.setOnCheckedChangeListener(holder.myCheckListener);
				convertView.setTag(holder);
			} else {
				holder = (AddAndRemoveViewHolder) convertView.getTag();
			}
			Worker worker = getItem(position);
			// The position must be updated before setChecked, because setChecked can fire the
			// listener; with the new position it writes the worker's own value back to that same
			// worker.
			holder.updateCheckPosition(position);
			holder.tvMemberName.setText(worker.name);
			holder.tbMemberCheck.setChecked(worker.isCheck());
			if (CodeContants.RODEID_COMPANY.equals(roleId)) {

			}
			return convertView;

		}

		/**
		 * Ties a row's views to the listener that knows which position the row currently shows.
		 */
		class AddAndRemoveViewHolder {
			public TextView tvMemberName;
			public CheckBox tbMemberCheck;
			MyCheckListener myCheckListener;

			public void updateCheckPosition(int position) {
				myCheckListener.updatePosition(position);
			}

		}

		/**
		 * Writes a checkbox change into the worker at the stored position of whichever list the
		 * adapter holds at that moment.
		 */
		class MyCheckListener implements OnCheckedChangeListener {
			private int position;

			public void updatePosition(int position) {
				this.position = position;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					mMemberList.get(position).setCheck(isChecked);
			}

		}

		/**
		 * Returns the list last passed to updateListView itself, so callers that change check
		 * flags change the adapter's data directly.
		 */
		public List<Worker> getmMemberList() {
			return mMemberList;
		}

	}
}
