/*
 * Screen with two modes: a form that creates one sub-account from name, mobile account, password
 * and job, and a pull-to-refresh list of pending accounts fetched from the server that can be
 * ticked and submitted as a batch. onCreate binds views, builds the adapter, installs listeners
 * and then loads the list. Tick state lives on each AccountInfo item and is read back when the
 * batch is built. The isLeft flag, set by the two toggle buttons, decides which upload the submit
 * button runs. Both uploads disable submit, post off the main thread and close the screen when
 * respCode is 1.
 */
package com.miretor.gomeet.activity.mine;

import android.accounts.NetworkErrorException;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.basequickadapter.BaseAdapterHelper;
import com.miretor.gomeet.adapter.basequickadapter.QuickAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.AccountInfo;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.CheckUtils;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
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
 * 授权与子账号添加
 */
public class AddAuthorizitionActivity extends BaseActivity{
	
	private EditText mNameSearch;	//姓名搜索
	private TextView tv_submit;	//提交添加子账号
	private TextView tv_check;
	private EditText et_name;	//姓名
	private EditText et_account;	//账号
	private EditText et_password;	//密码
	private EditText et_job;	//岗位
	private LinearLayout lin_addaccount;			//显示添加子账号的ui view
	private LinearLayout lin_listaccount;			//显示列表子账号的ui view
	private PullToRefreshListView listview;
	private CheckBox cbAll;
	
	/**
	 * Role id sent only by the single-account form; the batch path sends
	 * CodeContants.RODEID_CONTRACTOR_CHILD instead.
	 */
	private String roldIdSub = "6";			//角色
	
	/**
	 * True while the single-account form is shown; it starts true because initData hides the list
	 * panel.
	 */
	private boolean isLeft = true;
	
	private QuickAdapter<AccountInfo> mAdapter;						//适配器	
	/**
	 * Latest full result from loadData; filterData always searches this list, while the adapter
	 * may hold only a filtered subset.
	 */
	private List<AccountInfo> list;							//显示列表所需集合
	/**
	 * Rebuilt by getCheckData before each batch submit and serialized on the background thread.
	 */
	private List<Map<String, String>> listUpData;							//提交时需要的集合
	private List<AccountInfo> filterDateList;						//搜索关键词过滤集合
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mine_authorization_add);
		// initView must run first because initAdaper calls listview.setAdapter, and loadData runs
		// last so the adapter exists when results arrive.
		initView();
		initData();
		setliserner();
		loadData();
	}

	private void buildTitleBar() {
		TextView title = (TextView) findViewById(R.id.center_view);
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	/**初始化数据部分*/
	private void initData() {
		initAdaper();
		// Hiding the list panel makes the screen open on the add form, matching isLeft = true.
		lin_listaccount.setVisibility(View.GONE);
	}

	/**初始化列表对应的适配器部分*/
	private void initAdaper() {
		list = new ArrayList<AccountInfo>();
		if (mAdapter == null) {
			// The adapter is created only once; later data arrives through replaceAll rather than
			// through this list reference.
			mAdapter = new QuickAdapter<AccountInfo>(this, R.layout.list_subaccount_info, list) {
				@Override
				protected void convert(final BaseAdapterHelper helper,final AccountInfo item) {
					// The old checkbox listener is cleared before setChecked so that binding a
					// recycled row does not fire a listener that still points at another item.
					// Rows with a proCount above zero get a grey background, e.g. "3" gives grey
					// and "0" gives white.
					helper.setText(R.id.tv_workername, item.getName())
					.setText(R.id.tv_phone, item.getLoginId())
					.setOnCheckedChangeListener(R.id.cb_check, (CompoundButton.OnCheckedChangeListener) null)
					.setChecked(R.id.cb_check, item.isCheck())
					.setBackgroundColor(R.id.lin_bg, Color.parseColor(Integer.parseInt(item.getProCount()) > 0 ? "#F6F5F5" : "#FFFFFF"))
					.setOnCheckedChangeListener(R.id.cb_check, new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// Items with proCount above zero cannot be ticked: the flag is forced
							// back to false and the adapter redrawn so the box unticks. Other
							// items store isChecked, which getCheckData and the check-all listener
							// rely on.
							if (Integer.parseInt(item.getProCount()) > 0 ) {
								mAdapter.getData().get(helper.getPosition()).setCheck(false);
								mAdapter.notifyDataSetChanged();
							}else{
								mAdapter.getData().get(helper.getPosition()).setCheck(isChecked);
							}
						}
					})
					.setOnClickListener(R.id.cb_check, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// This click handler only explains the refusal in a dialog; the
							// check-change listener above does the actual blocking.
							if (Integer.parseInt(item.getProCount()) > 0) {
								showAlertDialogMessage("该员工名下有在建工程或已结束工程数据，暂不能授权请联系北辰人力工作人员核实", "返回", null);
							}
						}
					});
				}
			};
			listview.setAdapter(mAdapter);
		}
	}

	/**初始化控件部分*/
	private void initView() {
		mNameSearch = (EditText) findViewById(R.id.et_name_serach);
		tv_submit = (TextView) findViewById(R.id.tv_submit);		//添加子账号
		tv_check = (TextView) findViewById(R.id.tv_check);
		et_name = (EditText) findViewById(R.id.et_name);			//姓名
		et_account = (EditText) findViewById(R.id.et_account);			//账号
		et_password = (EditText) findViewById(R.id.et_password);			//密码
		et_job = (EditText) findViewById(R.id.et_job);			//岗位
		lin_addaccount = (LinearLayout) findViewById(R.id.lin_addaccount);		//添加子账号的ui view 
		lin_listaccount = (LinearLayout) findViewById(R.id.lin_listaccount);		//列表子账号的ui view 
		listview = (PullToRefreshListView) findViewById(R.id.lv_listview);
		cbAll = (CheckBox) findViewById(R.id.cb_all);
	}
	
	/** 过滤方法*/
	protected void filterData(String filterStr) {
		// An empty query restores the full list; otherwise names are matched by case-sensitive
		// substring, so a query of one character keeps every name containing it. The items are the
		// same objects, so tick flags survive filtering.
		filterDateList = new ArrayList<AccountInfo>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = list;
		} else {
			filterDateList.clear();
			for (AccountInfo Model : list) {
				String name = Model.getName();
				if (name.indexOf(filterStr.toString()) != -1) {
					filterDateList.add(Model);
				}
			}
		}
		mAdapter.replaceAll(filterDateList);
	}
	
	/**设置监听事件*/
	private void setliserner() {
		// Filtering runs on every keystroke, not only when editing finishes.
		mNameSearch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
			}
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});
		
		cbAll.setOnCheckedChangeListener(myCheckedChangeListener);
		
		// Only pulling from the top is enabled, and each pull reloads the whole list from the
		// server.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		//下拉刷新
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
	}
	
	//复选框点击事件
	private CompoundButton.OnCheckedChangeListener myCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Check-all works on the adapter's current data, so after a search it touches only
			// visible rows, and it skips rows with proCount above zero. With counts 0, 2, 0, only
			// the first and third rows change.
			List<AccountInfo> listAdapter = mAdapter.getData();
			if(listAdapter == null || listAdapter.size() == 0){
				return;
			}
			int len = listAdapter.size();
			for (int i = 0; i < len; i++) {
				if (Integer.parseInt(listAdapter.get(i).getProCount()) == 0) {
					listAdapter.get(i).setCheck(isChecked);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	};	
	
	/**准备提交数据*/
	private boolean getCheckData() {
		// One map per ticked item in the adapter's current data, so ticked items hidden by the
		// search box are not sent. jobName is sent empty. Returning false after the toast stops
		// addAppSubAccountList before any request.
		listUpData = new ArrayList<Map<String, String>>();
		List<AccountInfo> li = mAdapter.getData();
		for (int i = 0; i < li.size(); i++) {
			if (li.get(i).isCheck()) {
				Map<String, String> map = new HashMap<String, String>();
				AccountInfo itemUp = li.get(i);
				map.put("phoneNum", itemUp.getPhoneNum());
				map.put("zjUserId", itemUp.getZjUserId());
				map.put("name", itemUp.getName());
				map.put("accountName", itemUp.getLoginId());
				map.put("jobName", "");
				map.put("subcontractorId", User.getInstance().getSubcontractorid());
				map.put("roleId", CodeContants.RODEID_CONTRACTOR_CHILD);
				listUpData.add(map);
			}
		}
		if (listUpData.size() == 0) {
			showToastMsgShort("请选择信息");
			return false;
		}
		return true;
	}
	
	/**点击事件*/
	public void myclick(View v){
		// The left and right ids swap panels and also show or hide tv_check and cbAll, which
		// belong only to the list mode.
		switch (v.getId()) {
		case R.id.rbtn_left:
			isLeft = true;
			lin_addaccount.setVisibility(View.VISIBLE);
			lin_listaccount.setVisibility(View.GONE);
			tv_check.setVisibility(View.GONE);
			cbAll.setVisibility(View.GONE);
			break;
		case R.id.rbtn_right:
			isLeft = false;
			lin_listaccount.setVisibility(View.VISIBLE);
			lin_addaccount.setVisibility(View.GONE);
			tv_check.setVisibility(View.VISIBLE);
			cbAll.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_submit:
			// Submit is shared by both modes; isLeft picks which upload runs.
			if (isLeft) {
				addAppSubAccount();
			}else{
				addAppSubAccountList();
			}
			break;
		case R.id.btn_return:
			finish();
			break;
		}
	}
	
	/**验证*/
	private boolean avalidate() {

		// Checks run in order and the first failure shows its toast and stops. The mobile check
		// strips spaces, e.g. "138 0000 0000" is tested as "13800000000", but the unstripped text
		// is what gets submitted.
		if (TextUtils.isEmpty(et_name.getText().toString())) {// 姓名
			showToastMsgShort("请输入姓名");
			return false;
		}
		if (TextUtils.isEmpty(et_account.getText().toString())) {// 账号（手机号）
			showToastMsgShort("请输入账号");
			return false;
		}
		if (TextUtils.isEmpty(et_password.getText().toString())) {// 密码
			showToastMsgShort("请输入密码");
			return false;
		}
		if (TextUtils.isEmpty(et_job.getText().toString())) {// 岗位
			showToastMsgShort("请输入职位");
			return false;
		}
		if (!CheckUtils.checkMobileNumber(et_account.getText().toString().replace(" ", ""))) {// 手机号验证
			showToastMsgShort("账号手机号格式不合格");
			return false;
		}
		return true;
	}
	/**添加子账号*/
	private void addAppSubAccount() {
		if (avalidate()) {
			new AsyncTask<Void, Void, String>() {
				private MyLoadingDialog mDialog;
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Submit stays unclickable until onPostExecute, which blocks a second request
					// while one is running.
					tv_submit.setClickable(false);
					mDialog = new MyLoadingDialog(AddAuthorizitionActivity.this);
					mDialog.setTitle("请稍等");
					mDialog.setMessage("正在提交数据");
					mDialog.show();
				}
				@Override
				protected String doInBackground(Void... params) {
					// The form fields are read on the worker thread, serialized to JSON and posted
					// as the single form field "accoutJson". Any exception leaves the result null,
					// which onPostExecute reports as a server failure.
					Map<String, String> map = new HashMap<String, String>();
					Map<String, String> mapJson = new HashMap<String, String>();
					mapJson.put("name", et_name.getText().toString());
					mapJson.put("accountName", et_account.getText().toString());
					mapJson.put("accountPassword", et_password.getText().toString());
					mapJson.put("jobName", et_job.getText().toString());
					mapJson.put("subcontractorId", User.getInstance().getSubcontractorid());
					mapJson.put("roleId", roldIdSub);
					map.put("accoutJson", new Gson().toJson(mapJson));
					String s = null;
					try {
						s = WebUtil.doPost("subcontractor/appSubAccount/insertNewAppSubAccount", map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return s;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					tv_submit.setClickable(true);
					System.out.println("添加子账号"+ result);
					mDialog.dismiss();
					// A null or empty response means the request failed. "entry" is read before
					// respCode is tested, so a response without it ends in the generic error toast
					// even when respCode is 1.
					if (result != null && !"".equals(result)) {
						try {
							JSONObject jsonObj = new JSONObject(result);
							int respCode = getRespCode(jsonObj);
							JSONObject entry = jsonObj.getJSONObject("entry");
							if (respCode == 1) {
								// On success the screen closes; on failure the server's respMsg
								// from entry is shown.
								finish();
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
	}
	
	/**添加多个子账号*/
	private void addAppSubAccountList() {
		if (getCheckData()) {
			new AsyncTask<Void, Void, String>() {
				private MyLoadingDialog mDialog;
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					tv_submit.setClickable(false);
					mDialog = new MyLoadingDialog(AddAuthorizitionActivity.this);
					mDialog.setTitle("请稍等");
					mDialog.setMessage("正在提交数据");
					mDialog.show();
				}
				@Override
				protected String doInBackground(Void... params) {
					Map<String, String> map = new HashMap<String, String>();
					// The whole listUpData list is posted as a JSON array of maps in the form
					// field "jsonParams".
					map.put("jsonParams", new Gson().toJson(listUpData));
					String s = null;
					try {
						s = WebUtil.doPost("subcontractor/appSubAccount/barchInsertZjSunaccount", map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return s;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					tv_submit.setClickable(true);
					System.out.println("添加多个子账号"+ result);
					mDialog.dismiss();
					if (result != null && !"".equals(result)) {
						try {
							JSONObject jsonObj = new JSONObject(result);
							int respCode = getRespCode(jsonObj);
							JSONObject entry = jsonObj.getJSONObject("entry");
							if (respCode == 1) {
								finish();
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
	}
	
	/**查询子账号*/
	public void loadData() {
		// The list request shows no loading dialog; the pull-to-refresh indicator is its only
		// progress cue.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				try {
					// Only protocol, IO and network-error exceptions are caught here; each one
					// leaves result null, which leads to the network toast.
					result = WebUtil.doGet("subcontractor/appSubAccount/queryZjWaitSubaccount", null);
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
				System.out.println("子账号列表"+result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							// Replacing the field means later searches use the fresh data. New
							// items start unticked, so earlier selections are lost on every
							// refresh.
							list = new ArrayList<AccountInfo>();
							JSONArray jsonArray = jsonObj1.getJSONArray("result");
							int len = jsonArray.length();
							for (int i = 0; i < len; i++) {
								JSONObject jobjItem = jsonArray.getJSONObject(i);
								AccountInfo item = new AccountInfo();
								item.setLoginId(JsonUtils.getJsonValue(jobjItem, "loginId", null));
								item.setName(JsonUtils.getJsonValue(jobjItem, "name", null));
								item.setZjUserId(JsonUtils.getJsonValue(jobjItem, "zjUserId", null));
								item.setPhoneNum(JsonUtils.getJsonValue(jobjItem, "phoneNum", null));
								// proCount defaults to "0" when absent, so the parseInt calls in
								// the row and check-all code get a number and the row stays
								// tickable.
								item.setProCount(JsonUtils.getJsonValue(jobjItem, "proCount", "0"));
								list.add(item);
							}
							// The full list is shown even if the search box still holds text,
							// until the next keystroke filters it again.
							mAdapter.replaceAll(list);
						} else {
							showToastMsgShort(jsonObj1.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The refresh indicator is stopped on every outcome, including the first load
				// started from onCreate.
				listview.onRefreshComplete();
			}
		}.execute();
	}
}
