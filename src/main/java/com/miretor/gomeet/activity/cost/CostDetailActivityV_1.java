/*
 * Shows the pay breakdown for one project and subcontractor. It reads the project id, name and
 * subcontractor id from the launching Intent and posts them to the cost endpoint on a background
 * task. It then fills a list of per-worker rows, the summary totals and a round progress bar.
 * Costlist is shared by reference with MyCostAdapter, so loading only changes that list and calls
 * notifyDataSetChanged. onCreate must run initView before setListener and initData, because both
 * use the views and list it creates. Pull-down refresh reruns the same load.
 */
package com.miretor.gomeet.activity.cost;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.CostDetailInfo;
import com.miretor.gomeet.domain.CostInfoV_1;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.NumberUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.view.NonScrollListView;
import com.miretor.gomeet.view.RoundProgressBar;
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

public class CostDetailActivityV_1 extends BaseActivity{
	private String projectId_,roleId_,subcontractorId_, mProjectName_;
	private TextView tvTotalCostProNeedpay,tvTotalCostProAlreadypay,tvTotalCostProperpay,
	tvTotalCostProToBepay,tv_costprototalperpay_roundProgressBar,tvProjectName;
	private double mAmtsum,mAmtpay;
	/**
	 * This is the same list object the adapter holds; it is cleared and refilled in place, never
	 * replaced, so the adapter always sees the current rows.
	 */
	private List<CostInfoV_1> Costlist;
	private List<CostDetailInfo> mergeListTemp,mergeList;
	private NonScrollListView mList;
	private MyCostAdapter myCostAdapter;
	private PullToRefreshScrollView rlv_refreshscrollview;
	private RoundProgressBar rp_roundProgressBar;
	/**
	 * Created with the activity on the UI thread; used to post the scroll-to-top after the list
	 * has been refreshed.
	 */
	Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_cost_detail_v_1);
		
		// Must come first: setListener and loadData dereference the scroll view, adapter and list
		// that initView sets up.
		initView();
		buildTitlbar();
		setListener();
		initData();
		
	}
	private void buildTitlbar() {
		TextView tvTitle = (TextView) findViewById(R.id.center_view);
		// "1" selects the own-workers title; any other value, or none (as CostActivity sends),
		// selects the subcontractor title.
		if("1".equals(getIntent().getStringExtra("CurrStatus"))){
			tvTitle.setText("自有工人");
		}else{
			tvTitle.setText("下级分包");
		}
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}
	
	private void initData() {
		loadData();
	}
	private void setListener() {
		// Only a pull from the top triggers refresh, and each pull starts a new AsyncTask with its
		// own loading dialog.
		rlv_refreshscrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		rlv_refreshscrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadData();	
			}
		});
		
		
	}
	private void initView() {
		rlv_refreshscrollview = (PullToRefreshScrollView) findViewById(R.id.rlv_refreshscrollview);
		rp_roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		tvTotalCostProNeedpay = (TextView) findViewById(R.id.tv_costprototalneedpay);
		tvTotalCostProAlreadypay = (TextView) findViewById(R.id.tv_costprototalalreadypay);
		tvTotalCostProperpay = (TextView) findViewById(R.id.tv_costprototalperpay);
		tvTotalCostProToBepay = (TextView) findViewById(R.id.tv_costprototaltobepay);
		tv_costprototalperpay_roundProgressBar = (TextView) findViewById(R.id.tv_costprototalperpay_roundProgressBar);
		// A missing extra gives null, and that null is what gets put in the request map later.
		projectId_ = getIntent().getStringExtra("projectId");
		mProjectName_= getIntent().getStringExtra("projectName");
		roleId_ = User.getInstance().getRoleId();
		subcontractorId_ = getIntent().getStringExtra("SubcontractorId");
		Costlist = new ArrayList<CostInfoV_1>();
		tvProjectName = (TextView) findViewById(R.id.tv_projectname);
		tvProjectName.setText(mProjectName_);
		mList = (NonScrollListView)findViewById(R.id.lv_cost_audit);
		myCostAdapter = new MyCostAdapter(this, Costlist);
		mList.setAdapter(myCostAdapter);
	}
	/**
	 * 从服务器加载数据
	 */
	private void loadData() {
		
		new AsyncTask<Void, Void,String>() {
			private MyLoadingDialog mDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(CostDetailActivityV_1.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}
			
			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String,String> map = new HashMap<String,String>();
					map.put("subId", subcontractorId_);
					map.put("projectId", projectId_);
					// Both caught exceptions fall through to return null, which onPostExecute
					// reports as a network failure.
					return WebUtil.doPost("payoff/subcontr/queryCostKanBanSubcontracterV1", map);
				}catch (ClientProtocolException e) {
					e.printStackTrace();
				}catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The refresh indicator and dialog are ended first so they close on every path,
				// including the error paths below.
				rlv_refreshscrollview.onRefreshComplete();
				mDialog.dismiss();
				System.out.println("成本分析"+result);
				// Rows are cleared before parsing, so a failed or rejected response leaves an
				// empty list rather than stale rows.
				Costlist.clear();
				myCostAdapter.notifyDataSetChanged();
				if (result==null) { 
					CostDetailActivityV_1.this.showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// 先得到系统返回代码
						int respCode = getRespCode(jsonObj);
						// 如果成功
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode==1) {
							double needpay=0,alreaypay=0,tobepay=0;
							JSONArray jsonArry = jsonObj1.getJSONArray("result");
							int len = jsonArry.length();
							for(int i = 0;i<len;i++){
								JSONObject jsObj = jsonArry.getJSONObject(i);
								CostInfoV_1 ci = new CostInfoV_1();
								ci.setContractName(JsonUtils.getJsonValue(jsObj, "workerName", null));
								// Missing amount keys default to "0"; a value that is not numeric
								// throws NumberFormatException, which is not a JSONException and
								// is not caught here.
								ci.setNeedPay(NumberUtils.formatNoPoint(Double.parseDouble(JsonUtils.getJsonValue(jsObj, "needPay", "0"))));
								ci.setAlreadyPay(NumberUtils.formatNoPoint(Double.parseDouble(JsonUtils.getJsonValue(jsObj, "alreadyPay", "0"))));
								ci.setToBePay(NumberUtils.formatNoPoint(Double.parseDouble(JsonUtils.getJsonValue(jsObj, "toBePay", "0"))));
								// proportion is a fraction: "0.35" becomes 35 and is shown as
								// "35%", while "-" is shown as "--".
								String perPay = JsonUtils.getJsonValue(jsObj, "proportion", "0");
								if("-".equals(perPay)){
									ci.setProportion("--");
								}else{
									ci.setProportion(NumberUtils.formatNoPoint(Double.parseDouble(perPay)*100)+"%");
								}
								// Totals add up the already formatted row strings, so the summary
								// matches the figures shown per row; for example, rows of 600 and
								// 400 give a needed total of 1000.
								needpay += Double.parseDouble(ci.getNeedPay());
								alreaypay += Double.parseDouble(ci.getAlreadyPay());
								tobepay +=Double.parseDouble(ci.getToBePay());
								Costlist.add(ci);
								
							}
							
							tvTotalCostProNeedpay.setText(NumberUtils.formatNoPoint(needpay)+"元");
							tvTotalCostProAlreadypay.setText(NumberUtils.formatNoPoint(alreaypay)+"元");
							// With nothing needed, the ratio would divide by zero, so both
							// percentage labels show "--" instead.
							if(needpay==0){
								tvTotalCostProperpay.setText("--");
								tv_costprototalperpay_roundProgressBar.setText("--");
							}else{
								// For example, alreaypay 250 over needpay 1000 gives 25, shown as
								// "25%".
								tvTotalCostProperpay.setText(NumberUtils.formatNoPoint(alreaypay*100/needpay)+"%");
								tv_costprototalperpay_roundProgressBar.setText(NumberUtils.formatNoPoint(alreaypay*100/needpay)+"%");
							}
							if(needpay == 0){
								rp_roundProgressBar.setProgress(0);
							}else{
								// Parses the same formatted ratio text back to an int so the bar
								// matches the label. The value is then clamped into 0..100, so an
								// overpayment such as 120 fills the bar and a negative ratio shows
								// it empty.
								int perPay = Integer.parseInt(NumberUtils.formatNoPoint(alreaypay*100/needpay));
								if(perPay>=100){
									rp_roundProgressBar.setProgress(100);
								}else if(perPay<0){
									rp_roundProgressBar.setProgress(0);
								}else{
									rp_roundProgressBar.setProgress(perPay);
								}
							}
							tvTotalCostProToBepay.setText(NumberUtils.formatNoPoint(tobepay)+"元");
							
							myCostAdapter.notifyDataSetChanged();
							
							// Posted rather than run directly so the scroll happens after the list
							// has laid out its new rows, returning the view to the top.
							mHandler.post(new Runnable() {
							    @Override
							    public void run() {
							    	rlv_refreshscrollview.getRefreshableView().fullScroll(ScrollView.FOCUS_UP);
							    }
							});
							
						} else {
							// On a non-success code, the toast shows the server's respMsg, read
							// from entry and not from the top-level object.
							CostDetailActivityV_1.this.showToastMsgShort(jsonObj1.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Rows parsed before the failing element stay in Costlist, and this
						// redraws the list to show them.
						myCostAdapter.notifyDataSetChanged();
					}
				}
			}
		}.execute();
	}
	/**
	 * Binds CostInfoV_1 rows to list_cost_detail_v_1 items, reusing inflated item views through
	 * ViewHolder tags.
	 */
	class MyCostAdapter extends BaseAdapter {
		private List<CostInfoV_1> Costlist;
		private Context context;
		private Drawable drawableHaschild,drawableNochild;
		
		public MyCostAdapter(Context context,List<CostInfoV_1> Costlist) {
			this.context = context;
			this.Costlist = Costlist;
			drawableHaschild = context.getResources().getDrawable(R.drawable.fileclose);
			drawableNochild = context.getResources().getDrawable(R.drawable.arr_right_ori);
		}
		
		public int getCount() {
			// A null list counts as empty, so the ListView draws no rows.
			return Costlist == null ? 0 : Costlist.size();
		}
		
		public Object getItem(int position) {
			// For an empty list this returns null instead of indexing into it.
			return Costlist.size()==0 ? null : Costlist.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			CostInfoV_1 data = this.Costlist.get(position);
			ViewHolder holder;
			// The first inflation caches the five TextViews in the tag. Recycled views reuse them,
			// so every field must be set on each call to overwrite the previous row's text.
			if (convertView == null) {
				convertView = View.inflate(CostDetailActivityV_1.this, R.layout.list_cost_detail_v_1, null);
				holder = new ViewHolder();
				holder.tvCostName = (TextView) convertView.findViewById(R.id.cost_name_item);
				holder.tvCostNeedPay = (TextView) convertView.findViewById(R.id.cost_needpay_item);
				holder.tvCostAlreadyPay = (TextView) convertView.findViewById(R.id.cost_alreadypay_item);
				holder.tvCostProportion = (TextView) convertView.findViewById(R.id.cost_proportion_item);
				holder.tvCostToBePay = (TextView) convertView.findViewById(R.id.cost_tobepay_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.tvCostName.setText(data.getContractName());
			// Amounts get the "元" suffix here, while the proportion already carries "%" or "--"
			// from loadData.
			holder.tvCostNeedPay.setText(data.getNeedPay()+"元");
			holder.tvCostAlreadyPay.setText(data.getAlreadyPay()+"元");
			holder.tvCostProportion.setText(data.getProportion());
			holder.tvCostToBePay.setText(data.getToBePay()+"元");
			return convertView;
		}
	}

	/**
	 * Being static, a holder keeps no reference to the enclosing activity.
	 */
	static class ViewHolder{
		public TextView  tvCostName,tvCostNeedPay,tvCostAlreadyPay,tvCostProportion,tvCostToBePay;
	}

}
