/*
 * Shows a branch company's cost accounting figures, fetched from the server, as a list with grand
 * totals. loadData posts the current project and subcontractor ids on a background thread, then
 * parses the JSON into CostInfo groups, each holding monthly CostDetailInfo rows. doMergeList
 * flattens these groups into mergeList, fills the three total views, and hands mergeList to
 * MyCostAdapter. The fields projectId, subcontractorId, Costlist and mergeList are shared state:
 * each load replaces the lists, and a tap on a row whose month is "9999-99", null or "null"
 * rewrites both ids and loads again. A tap on any other row opens the detail screen for that
 * month.
 */
package com.miretor.gomeet.activity.timesalary;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.activity.cost.CostDetailActivityV_1;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.CostDetailInfo;
import com.miretor.gomeet.domain.CostInfo;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* 
 * **************************
 * ****分公司成本核算信息页面类
 * **************************
*/

public class CostActivity extends BaseActivity {
	//列表页面
	private ListView mList;
	//适配器
	private MyCostAdapter myCostAdapter;
	//已付金额合计
	private double mAmtpay;
	//合同金额合计 
	private double mAmtsum;
	//原始list
	private List<CostInfo> Costlist; 
	//合并后list
	private List<CostDetailInfo> mergeList; 
	//合并时，无月份的临时list
	private List<CostDetailInfo> mergeListTemp; 
	//角色ID
	private String roleId;
	//分包商ID
	private String subcontractorId;
	//项目ID
	private String projectId;
	//项目名称
	private String mProjectName;
	//文本视图
	private TextView tvper;
	//文本视图
	private TextView tvsignpay;
	//文本视图
	private TextView tvpayoff;
	//加载对话框
	private MyLoadingDialog mLoadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before buildTitlbar, because mProjectName is only read from the intent
		// inside initView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_cost_audit);
		//初始化数据
		initView();
		//标题栏
		buildTitlbar();
		//加载数据
		initData();
		
		
	}

	@Override
	protected void onDestroy() {
		// The field holds the dialog from the most recent loadData, so only that one is dismissed
		// here.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
		super.onDestroy();
	}

	private void buildTitlbar() {
		TextView tvTitle = (TextView) findViewById(R.id.center_view);
		tvTitle.setText(mProjectName);

		View rightView = findViewById(R.id.right_view);
		rightView.setVisibility(View.GONE);
	}
	private void initData() {
		loadData();
	}
	/**
	 * 初始化列表View
	 */
	private void initView() {
		tvper = (TextView) findViewById(R.id.tv_co_per);
		tvsignpay = (TextView) findViewById(R.id.tv_co_signpay);
		tvpayoff = (TextView) findViewById(R.id.tv_co_payoff);
		
		roleId = User.getInstance().getRoleId();
		subcontractorId = User.getInstance().getSubcontractorid();
		mProjectName = getIntent().getStringExtra("projectName");
		projectId = getIntent().getStringExtra("projectId");
		// For the company role, the subcontractor id passed in the intent replaces the logged-in
		// user's own subcontractor id.
		if(CodeContants.RODEID_COMPANY.equals(roleId)){
			subcontractorId = getIntent().getStringExtra("SubcontractorId");
		}
		Costlist = new ArrayList<CostInfo>();
		mList = (ListView) findViewById(R.id.lv_cost_audit);
		myCostAdapter = new MyCostAdapter();
		mList.setAdapter(myCostAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position indexes mergeList, the same list the adapter was last given.
				CostDetailInfo mCostInfo = mergeList.get(position);
				String mmon = mCostInfo.getMonth();
				// Rows with this month value drill down in place: the row's project and
				// subcontractor ids overwrite the fields, and the list reloads for them.
				if("9999-99".equals(mmon)||mmon==null||"null".equals(mmon)){
					projectId = mCostInfo.getProjectId();
					subcontractorId = mCostInfo.getSubcontractorId();
					loadData();
				}else{
					//跳转到签证付款详情页面
					Intent intent = new Intent();
					intent.setClass(CostActivity.this,
							CostDetailActivityV_1.class);
					intent.putExtra("projectId", mCostInfo.getProjectId());
					intent.putExtra("projectName", mProjectName);
					intent.putExtra("SubcontractorId", mCostInfo.getSubcontractorId());
					intent.putExtra("month", mCostInfo.getMonth());
					startActivity(intent);
				}
			}
		});
		// mergeList is still null at this point, and getCount returns 0 for a null list, so the
		// list starts empty until loadData finishes.
		myCostAdapter.updateListView(mergeList);
	}
	/**
	 * 
	 * @方法描述: 合并list操作
	 */
	public void doMergeList(){
		// Both lists are recreated on each call, so rows from an earlier load never carry over.
		mergeList = new ArrayList<CostDetailInfo>();
		mergeListTemp = new ArrayList<CostDetailInfo>();
		List<CostDetailInfo> list_info;
		for (int i = 0, len = Costlist.size(); i < len; i ++) {
			CostInfo c = Costlist.get(i);
			list_info = c.getCostinfo_child_list();
			// Every flattened row copies its parent group's subcontractor id, project id and name,
			// because the click handler and the name column read them from the row.
			String subcontractorId = c.getSubcontractorId();
			String projectId = c.getProjectId();
			String name = c.getContractorName();
			for(int j = 0, len1 = list_info.size(); j < len1; j ++ ){
				CostDetailInfo cdt = list_info.get(j);
				CostDetailInfo cdi_temp = new CostDetailInfo();
				cdi_temp.setSubcontractorId(subcontractorId);
				cdi_temp.setProjectId(projectId);
				cdi_temp.setName(name);
				cdi_temp.setMonth(cdt.getMonth());
				cdi_temp.setAmtSum(cdt.getAmtSum());
				cdi_temp.setPayAmt(cdt.getPayAmt());
				cdi_temp.setPayRatio(cdt.getPayRatio());
				cdi_temp.setSortNo(cdt.getSortNo());
				// Rows with month "9999-99" are held back and appended after all other rows. For
				// groups A[m1, 9999-99] and B[m2, 9999-99], the order becomes A-m1, B-m2,
				// A-9999-99, B-9999-99.
				if(cdt.getMonth().equals("9999-99")){
					mergeListTemp.add(cdi_temp);
				}else{
					mergeList.add(cdi_temp);
				}
			}
		}
		if(mergeListTemp.size()!=0){
			for(int i = 0, len=mergeListTemp.size(); i < len; i ++){
				mergeList.add(mergeListTemp.get(i));
			}
		}
		// The totals sum every merged row, the held-back rows included.
		if(mergeList.size()!=0){
			mAmtpay = 0.00;
			mAmtsum = 0.00;
			for(int i = 0, len=mergeList.size(); i < len; i ++ ){
				mAmtpay += mergeList.get(i).getPayAmt();
				mAmtsum =mAmtsum + mergeList.get(i).getAmtSum();
			}
			// "0.##" drops trailing zeros and keeps at most two decimals, so 1234.50 shows as
			// "1234.5" and 1234.567 as "1234.57".
			tvsignpay.setText(new DecimalFormat("0.##").format(mAmtsum));
			tvpayoff.setText(new DecimalFormat("0.##").format(mAmtpay));
			// The zero check prevents a division by zero. Example: a contract sum of 2000 and a
			// paid amount of 500 give 500 / 2000 * 100 = 25, shown as "25%".
			if(mAmtsum!=0.00){
				tvper.setText(new DecimalFormat("0.#").format(mAmtpay
						/ mAmtsum * 100.0)+"%");
			}else{
				tvper.setText("0%");
			}
		}else{
			tvsignpay.setText("0");
			tvpayoff.setText("0");
			tvper.setText("0");
		}
		
	}
	/**
	 * 初始化数据
	 */
	private void loadData() {
		new AsyncTask<Void, Void, String>() {
			// Each task keeps its own dialog reference, so onPostExecute dismisses the dialog it
			// opened even if a later load has replaced mLoadingDialog.
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(CostActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
				mLoadingDialog = mDialog;
			}
			@Override
			protected String doInBackground(Void... params) {
				try {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("subcontractorId", subcontractorId);
					map.put("projectId", projectId);
					String url = "";
					// Both roles send the same hrightId. Only the contractor role uses the
					// reportSub endpoint, and every other role uses listNew.
					if(CodeContants.RODEID_CONTRACTOR.equals(roleId)){
						map.put("hrightId", "4e6b63cce5c349fba246070d02e27fc5");
						url = "subproject/reportSub/list";
					}else {
						map.put("hrightId", "4e6b63cce5c349fba246070d02e27fc5");
						url = "subproject/report/listNew";
					}
					return WebUtil.doPost(url,map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A null return signals a transport failure, and onPostExecute shows a network
				// error toast for it.
				return null;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				System.out.println("成本分析" + result);
				// Costlist is cleared before parsing. If the result is null, respCode is not 1, or
				// the JSON fails to parse, doMergeList is never called, so the adapter keeps
				// showing the previous rows.
				Costlist = new ArrayList<CostInfo>();
				if(result == null){
					Toast.makeText(CostActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				}else{
					try {
						// A missing key or a wrong type anywhere throws JSONException, which
						// abandons the whole parse, including groups already read.
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						// Only respCode 1 is treated as success. Any other value shows respMsg,
						// which is read from the entry object.
						if(respCode == 1){
						    JSONArray jsonArry = jsonObj1.getJSONArray("attendList");
						    JSONObject jsObjci; 
						    CostInfo ci;
						    int len = jsonArry.length();
							for(int i = 0; i < len; i ++){
                                jsObjci = jsonArry.getJSONObject(i);
								JSONArray jsonArryci = jsObjci.getJSONArray("list");
								ci = new CostInfo();
								ci.setSubcontractorId(jsObjci.getString("subContractorId"));
								ci.setProjectId(jsObjci.getString("projectId"));
								ci.setContractorName(jsObjci.getString("contractorName"));
								ci.setSortNo(jsObjci.getInt("sortNo"));
								List<CostDetailInfo> list_child = new ArrayList<CostDetailInfo>();
								
								for(int j = 0,len1= jsonArryci.length(); j < len1; j ++){
                                    JSONObject jsObjcic = jsonArryci.getJSONObject(j);
									CostDetailInfo cdi = new CostDetailInfo();
									cdi.setMonth(jsObjcic.getString("mon"));
									cdi.setAmtSum(jsObjcic.getDouble("amtSum"));
									cdi.setPayAmt(jsObjcic.getDouble("payAmt"));
									cdi.setPayRatio(jsObjcic.getDouble("payRatio"));
									cdi.setSortNo(jsObjcic.getInt("sortNo"));
									list_child.add(cdi);
								}
								ci.setCostinfo_child_list(list_child);
								Costlist.add(ci);
							}
							// The merge must run before the adapter update, because it replaces
							// the mergeList reference that the adapter is given.
							doMergeList();
							myCostAdapter.updateListView(mergeList);
						}else{
							Toast.makeText(CostActivity.this, jsonObj1.getString("respMsg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
	class MyCostAdapter extends BaseAdapter{
		/**
		 * This field shadows the activity's Costlist and holds whatever list updateListView last
		 * received, normally mergeList.
		 */
		private List<CostDetailInfo> Costlist; // 列表数据

		@Override
		public int getCount() {
			// A null list counts as empty, which covers the call made from initView before any
			// data has loaded.
			return null == Costlist ? 0 : Costlist.size();
		}
		
		/**
		 * @name updateListView
		 * @param filterDateList
		 * @描述 <更新给定的数据源，配合notifydataSetchang更新界面>
		 */
		public void updateListView(List<CostDetailInfo> filterDateList) {
			// The list is stored by reference, not copied, so the adapter and the click handler
			// index the same mergeList.
			this.Costlist = filterDateList;
			notifyDataSetChanged();// 动态更新listview
		}
		@Override
		public CostDetailInfo getItem(int position) {
			// Returns null for an empty list. Otherwise a position outside the list throws from
			// List.get.
			return Costlist.size() == 0 ? null : Costlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CostDetailInfo data = Costlist.get(position);
			//设置页面显示
			ViewHolder holder = null;
			// Inflated rows keep their ViewHolder in the view tag, so recycled rows skip the
			// findViewById lookups.
			if (convertView == null) {
					// 公司成本核算信息面
				convertView = View.inflate(CostActivity.this, R.layout.list_cost_audit, null);
				holder = new ViewHolder();
				holder.ivImage = (ImageView) convertView.findViewById(R.id.cost_image_item);
				holder.tvCostName = (TextView) convertView.findViewById(R.id.cost_name_item);
				holder.tvCostMonth = (TextView) convertView.findViewById(R.id.cost_month_item);
				holder.tvCostSignPay = (TextView) convertView.findViewById(R.id.cost_signpay_item);
				holder.tvCostHasPay = (TextView) convertView.findViewById(R.id.cost_haspay_item);
				holder.tvCostPayRatio = (TextView) convertView.findViewById(R.id.cost_payRatio_item);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			String mmon = data.getMonth();
			// This uses the same month test as the click handler: rows that drill down show the
			// image in place of the month text.
			if("9999-99".equals(mmon)||mmon==null||"null".equals(mmon)){
				holder.ivImage.setVisibility(View.VISIBLE);
				holder.tvCostMonth.setVisibility(View.GONE);
			}else{
				holder.ivImage.setVisibility(View.GONE);
				holder.tvCostMonth.setVisibility(View.VISIBLE);
			}
			holder.tvCostName.setText(data.getName());
			holder.tvCostMonth.setText(data.getMonth());
			holder.tvCostSignPay.setText(new DecimalFormat("0.##").format(data.getAmtSum()));
			holder.tvCostHasPay.setText(new DecimalFormat("0.##").format(data.getPayAmt()));
			// payRatio is scaled by 100 and keeps one decimal, so 0.456 shows as "45.6%".
			holder.tvCostPayRatio.setText(new DecimalFormat("0.#").format(data.getPayRatio()
					* 100.0)+"%");
			return convertView;
		}
	}
	/**
	 * Caches the six child views of a list_cost_audit row, so getView can refill them without
	 * searching the row again.
	 */
	static class ViewHolder {
		public TextView tvCostName;
		public TextView tvCostMonth;
		public TextView tvCostSignPay;
		public TextView tvCostHasPay;
		public TextView tvCostPayRatio;
		public ImageView ivImage;
	}
}
