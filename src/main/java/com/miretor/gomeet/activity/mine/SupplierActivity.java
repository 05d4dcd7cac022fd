/*
 * Shows the user's suppliers in a pull-to-refresh list with name filtering, select-all, and
 * emailing the selected suppliers. loadData posts to the supplier-list endpoint and rebuilds the
 * shared list, which the adapter was created with. For each supplier it computes the average of
 * its positive ratings and a comma-joined list of completed project names. The search box passes
 * either list itself or a filtered copy of the same objects to adapter.updateListView. The
 * select-all box and getIsCheckSup both work on list, so checks apply to every supplier, not just
 * the visible ones. sendEmail turns the checked ids into a JSON array and posts it.
 */
package com.miretor.gomeet.activity.mine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.activity.accountbook.ProContraDetailActivity;
import com.miretor.gomeet.adapter.SupplierAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.SupplierData;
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
 * 我的供应商
 */
public class SupplierActivity extends BaseActivity {

	private SupplierAdapter adapter;
	private CheckBox cbAll;
	private PullToRefreshListView listview;

	private List<SupplierData> list;
	/**
	 * Rebuilt on every getIsCheckSup call and holds only the checked suppliers' ids for JSON
	 * serialization.
	 */
	private List<ProData> listdata;

	private String subString;
	private EditText mNameSearch;// 搜索框
	private List<SupplierData> filterDateList;// 过滤后的数据

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_act_supplier);
		buildTitleBar();
		initView();
		loadData();
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("我的供应商");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	/**
	 * Counts the positive ratings of the supplier currently being parsed in loadData; it is reset
	 * to 0 for each supplier.
	 */
	private int count = 0;

	private void initView() {

		mNameSearch = (EditText) findViewById(R.id.et_name_serach);
		mNameSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				filterData(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		
		cbAll = (CheckBox) findViewById(R.id.cb_all);
		cbAll.setOnCheckedChangeListener(myCheckedChangeListener);

		listview = (PullToRefreshListView) findViewById(R.id.lv_mine_supplier);
		list = new ArrayList<SupplierData>();
		// The adapter receives list itself, so clearing and refilling list in loadData followed by
		// notifyDataSetChanged refreshes the rows.
		adapter = new SupplierAdapter(this, list);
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
				
				Intent intent = new Intent(SupplierActivity.this,ProContraDetailActivity.class);
				// Positions from the pull-to-refresh list include its header row, so 1 is
				// subtracted to index the adapter's items.
				intent.putExtra("subcontractorId", adapter.getItem(position-1).getSubContractorId());
				startActivity(intent);
				
			}
		});
	}
	
	/**
	 * 根据输入框输入值的改变来过滤搜索 
	 * @param filterStr
	 */
	protected void filterData(String filterStr) {
		filterDateList = new ArrayList<SupplierData>();
		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter hands back list itself, not a copy, so the adapter again shows every
			// supplier.
			filterDateList = list;
		}else{
			filterDateList.clear();
			for(SupplierData Model:list){
				String name = Model.getName();
				// The match is a case-sensitive substring test, so "Li" matches "Li Wei" but not
				// "li wei". Matched entries are the same objects as in list, so their check state
				// carries over.
				if(name.indexOf(filterStr.toString()) != -1){
					filterDateList.add(Model);
				}
			}
		}
		// 更新listview
		adapter.updateListView(filterDateList);
	}

	public void myclick(View v){
		switch (v.getId()) {
		case R.id.btn_compony_sendsup://给供应商发送邮件
			sendEmail();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 判断哪些供应商被选中,
	 * 列表为空返回null;
	 * 没有选中返回空字符串;
	 * 如果选中了返回json格式的subId列表
	 * @return
	 */
	private String getIsCheckSup(){
		listdata = new ArrayList<ProData>();
		// An empty list returns null. If none are checked it returns "". Otherwise checked ids "7"
		// and "9" give [{"subId":"7"},{"subId":"9"}].
		if(list != null && list.size() != 0){
			int len = list.size();
			for(int i=0;i<len;i++){
				if(list.get(i).isCheck()){
					ProData pd = new ProData();
					pd.setSubId(list.get(i).getSubContractorId());
					listdata.add(pd);
				}
			}
			
			//如果没有选中,则返回空字符串
			if(listdata == null || listdata.size() == 0){
				return "";
			}
			
			Gson gson = new Gson();
			return gson.toJson(listdata);
		}

		return null;
	}
	/**
	 * 加载数据
	 */
	public void loadData() {
		new AsyncTask<Void, Void, String>() {
			
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected String doInBackground(Void... params) {
				String doPost = null;
				try {
					// Any ClientProtocolException or IOException leaves doPost null, which
					// onPostExecute reports as a network error.
					doPost = WebUtil.doPost("company/subList/queryComSubcontractorProV1", null);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return doPost;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("我的供应商列表"+result);
				if(result == null){
					showToastMsgShort("网络异常，请检查网络");
				}else{
					// Cleared only when a reply arrived. If a later JSONException stops parsing,
					// the suppliers parsed before it stay in the list.
					list.clear();
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if(respCode==1){
							
							JSONArray jsonArraySublist = jsonObj1.getJSONArray("subList");
							int len = jsonArraySublist.length();
							for(int i = 0;i<len;i++){
								JSONObject jsonArrayItem = jsonArraySublist.getJSONObject(i);
								count = 0;
								
								SupplierData sd = new SupplierData();
								
								// Missing or JSON-null string fields are stored as "" so the
								// adapter never receives null for them.
								if(!jsonArrayItem.isNull("subcontractorId")){
									sd.setSubContractorId(jsonArrayItem.getString("subcontractorId"));
								}else{
									sd.setSubContractorId("");
								}
								if(!jsonArrayItem.isNull("contractName")){
									sd.setName(jsonArrayItem.getString("contractName"));
								}else{
									sd.setName("");
								}
								if(!jsonArrayItem.isNull("companyName")){
									sd.setCompany(jsonArrayItem.getString("companyName"));
								}else{
									sd.setCompany("");
								}
								if(!jsonArrayItem.isNull("receivescope")){
									sd.setRevScope(jsonArrayItem.getString("receivescope"));
								}else{
									sd.setRevScope("");
								}
								//取出已完成工程、评价
								JSONArray jsonArrayPro = jsonArrayItem.getJSONArray("subProjectSimple");
								String complProItem="";
								int length = jsonArrayPro.length();
								double commentaItem = 0;
								for(int j=0;j<length;j++){
									JSONObject jsonArrayProItem = jsonArrayPro.getJSONObject(j);
									//评分求和
									if((!jsonArrayProItem.isNull("commenta"))&&(jsonArrayProItem.getDouble("commenta")>0)){
										count++;
										commentaItem+=jsonArrayProItem.getDouble("commenta");
									}
									//完成工程累加
									if((!jsonArrayProItem.isNull("subProjectState"))&&"03".equals(jsonArrayProItem.getString("subProjectState"))){
										if(!jsonArrayProItem.isNull("projectName")){
											complProItem+=jsonArrayProItem.getString("projectName")+",";
										}
									}
								}
								//默认未选中
								sd.setCheck(false);
								
								//设置完成工程
								if("".equals(complProItem)){
									complProItem="暂无已完成工程";
								}
								sd.setComplItem(complProItem);
								//设置评价
								if(count==0){
									sd.setCommenta(0.f);
								}else{
									sd.setCommenta((float)(commentaItem/count));
								}
								list.add(sd);
							}
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Called even when parsing failed, so the list shows whatever was parsed.
					adapter.notifyDataSetChanged();
				}
				// Runs on every result, including null, so the pull-to-refresh spinner always
				// stops.
				listview.onRefreshComplete();
			}
		}.execute();
	}

	/**
	 * 给供应商发邮件
	 */
	public void sendEmail() {
		
		//判断哪些供应商被选中,并提取数据
		subString = getIsCheckSup();
		// Both null (no suppliers loaded) and "" (none checked) end in the same prompt, and no
		// request is sent.
		if(subString == null|| "".equals(subString)){
			Toast.makeText(this, "请选择项目经理", Toast.LENGTH_SHORT).show();
		}else{
			
			new AsyncTask<Void, Void, String>() {
				
				private MyLoadingDialog mDialog;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}
				@Override
				protected String doInBackground(Void... params) {
					Map<String, String> map = new HashMap<String, String>();
					// subString is the JSON array built by getIsCheckSup, sent as a single form
					// value.
					map.put("subString", subString);
					try {
						return WebUtil.doPost("company/supplier/pushEmailSupBySubIdV1", map);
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
					System.out.println("我的供应商邮箱推送"+result);
					if(result == null){
						showToastMsgShort("网络异常，请检查网络");
					}else{
						try {
							JSONObject jsonObj = new JSONObject(result);
							int respCode = getRespCode(jsonObj);
							JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
							if(respCode==1){
								showToastMsgShort("供应商邮箱推送成功");
							}else{
								// On any respCode other than 1, the server's respMsg from "entry"
								// is shown.
								showToastMsgShort(jsonObj1.getString("respMsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}.execute();
		}
	}
	
	/**
	 * Holds one checked supplier id. Gson serializes its subId field by name into the array posted
	 * by sendEmail.
	 */
	class ProData{
		
		private String subId;

		public String getSubId() {
			return subId;
		}

		public void setSubId(String subId) {
			this.subId = subId;
		}
	}
	
	private CompoundButton.OnCheckedChangeListener myCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Applies the select-all state to every supplier in list, including any hidden by the
			// current search filter.
			if(list != null && list.size() != 0){
				int len = list.size();
				for(int i = 0;i<len;i++){
					list.get(i).setCheck(isChecked);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
}
