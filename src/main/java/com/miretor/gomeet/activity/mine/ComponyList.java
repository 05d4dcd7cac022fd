/*
 * Searches companies by keyword and binds the account to the one the user taps. A search click
 * stores the keyword and calls loadData, which posts it to queryCompany and rebuilds the shared
 * list that backs the adapter. A row tap passes that row's CompanyData to netBindCompany, which
 * posts only its companyId. On a respCode 1 reply it clears the list and finishes, so when Compony
 * opened this screen, its onResume reloads the binding. Both requests run in AsyncTasks, with the
 * views and the list changed only in onPostExecute.
 */
package com.miretor.gomeet.activity.mine;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.gomeet.adapter.ComponyListAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.CompanyData;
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

@SuppressWarnings("unused")
public class ComponyList extends BaseActivity{
	private ListView lv;
	private ComponyListAdapter adapter;
	/**
	 * This is the same instance the adapter was built with. loadData and netBindCompany change it
	 * in place and pass it back through setDatas.
	 */
	private List<CompanyData> list;
	
	private EditText et_companyName;
	private TextView tv_search; 
	
	/**
	 * The keyword is set on the main thread by the search click and then read by the worker in
	 * loadData.
	 */
	private String companyName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_act_compony_list);
		buildTitleBar();
		initView();
	}
	
	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("公司列表");
		View rightView = findViewById(R.id.right_view);
		rightView.setVisibility(View.INVISIBLE);
	}

	private void initView() {
		et_companyName = (EditText) findViewById(R.id.et_company_name);
		tv_search = (TextView) findViewById(R.id.tv_company__search_submit);
		lv = (ListView) findViewById(R.id.lv_compony_list);
		list = new ArrayList<CompanyData>();
		adapter = new ComponyListAdapter(this, list);
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the shared list, which holds the results of the most recent
				// search.
				CompanyData companyData = list.get(position);
				netBindCompany(companyData.getCompanyId(),companyData.getCompanyName());
			}
		});
		
		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyword is read only when search is pressed, so text typed afterwards has no
				// effect until the next press.
				companyName = et_companyName.getText().toString();
				loadData();
			}
		});
	}

	// Searches companies by the entered keyword
	public void loadData() {
		// A null or empty keyword shows a toast and sends no request, so the current list stays
		// unchanged.
		if (TextUtils.isEmpty(companyName)) {
			showToastMsgShort("请填写搜索关键字");
		} else {
			new AsyncTask<Void, Void, String>() {
				private MyLoadingDialog mDialog;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected String doInBackground(Void... params) {
					
					try {
						// The keyword is sent as the companyName form parameter.
						Map<String, String> map = new HashMap<String, String>();
						map.put("companyName", companyName);
						String content = WebUtil.doPost("subcontractor/mount/queryCompany", map);
						return content;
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
					System.out.println("查询绑定公司列表" + result);
					if (result == null) {
						showToastMsgShort("网络异常，请检查网络");
					} else {
						// The old results are cleared before parsing, so a failed or non-1 reply
						// shows an empty list. The adapter is told about changes at setDatas,
						// which the finally block always calls.
						list.clear();
						try {
							JSONObject jsonObj = new JSONObject(result);
							int respCode = getRespCode(jsonObj);
							JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
							
							if (respCode == 1) {
								// A successful reply must carry respMsg. Without it JSONException
								// skips the list parsing, and the finally block shows an empty
								// list.
								jsonObj1.getString("respMsg");
								JSONArray jsonArray = jsonObj1.getJSONArray("list");
								if(jsonArray!=null && !"[]".equals(jsonArray)){
									for(int i=0;i<jsonArray.length();i++){
										JSONObject jsonObject = jsonArray.getJSONObject(i);
										CompanyData companyData = new CompanyData();
										// Every item must carry both companyId and companyName.
										// One missing key aborts the loop, and the companies
										// already added are kept in the list and pushed to the
										// adapter by the finally block.
										companyData.setCompanyId(jsonObject.getString("companyId"));
										companyData.setCompanyName(jsonObject.getString("companyName"));
										list.add(companyData);
									}
									adapter.setDatas(list);
									
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							adapter.setDatas(list);
						}
					}
				}
			}.execute();

		}
	}
	
	
	// Binds the account to the chosen company and closes the list on success
	public void netBindCompany(final String companyId,final String companyName) {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					// Only the id is posted; the companyName argument is not sent in the request.
					map.put("companyId", companyId);
					String content = WebUtil.doPost("subcontractor/mount/bindCompanyV1", map);
					return content;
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
				System.out.println("列表中点击绑定公司" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					// The list is cleared only once the bind succeeds, so on a failure toast the
					// adapter's data is left as shown.
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						
						if (respCode == 1) {
							// Success clears the results and closes the screen, returning to
							// whichever activity started it.
							list.clear();
							adapter.setDatas(list);
							finish();
						}else{
							// On a failure code the server's respMsg is shown and the screen stays
							// open with its results.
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
