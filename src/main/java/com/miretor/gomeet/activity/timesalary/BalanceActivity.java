/*
 * Shows wage settlement applications on two tabs: in-progress items loaded through DownLoadAllTask
 * and closed projects loaded through WebUtil. The in-progress list reloads on every onStart, and
 * the closed list reloads each time its tab is pressed. While parsing in-progress items the code
 * counts those in state "00" or "03", stores the count in MainActivityByContra.count and calls the
 * static ResetListener before filling the adapter. Tapping a row opens BalanceDetailActivity with
 * the row's launchId or BalanceClosedActivity with its projectId.
 */
package com.miretor.gomeet.activity.timesalary;

import com.miretor.gomeet.global.GlobalContants;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.activity.MainActivityByContra;
import com.miretor.gomeet.adapter.BalanceClosedAdapter;
import com.miretor.gomeet.adapter.BalanceGeneralAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.BalanceClosed;
import com.miretor.gomeet.domain.BalanceGeneral;
import com.miretor.gomeet.interfaces.ResetListener;
import com.miretor.gomeet.utils.DownLoadAllTask;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.RequestBase;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工资结算
 */
public class BalanceActivity extends BaseActivity {
	
	private LinearLayout llOpen, llClose;
	private ListView lvOpen, lvClose;
	private BalanceGeneralAdapter openAdapter;
	private BalanceClosedAdapter closeAdapter;
    /**
     * Rows of the in-progress tab; set to null while a reload is pending so the click guard
     * ignores taps.
     */
    private List<BalanceGeneral> openList;
    /**
     * Rows of the closed tab; assigned only after the closed tab has loaded.
     */
    private List<BalanceClosed> closeList;
    /**
     * Number of in-progress items whose state is "00" or "03"; it is copied into
     * MainActivityByContra.count for the home screen.
     */
    private int count;//count在后面可以给主页桌面使用
    /**
     * Static, so it is shared by every instance and must be set through setResetListener before
     * in-progress data arrives; otherwise reset() throws inside SetJosonData's try, the exception
     * is only printed and the open list is not filled.
     */
    private static ResetListener mResetListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_balance);
		buildTitlbar();
		initView();
		initPage();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
        // Reloading here refreshes the list each time the user returns from a detail screen.
        refresh();
	}

	private void refresh() {// 刷新数据,然后重新显示数据
		if(openList != null){
			openList = null;
		}
		initData();
	}
	
	/**
	 * 设置标题
	 */
	private void buildTitlbar() {
		TextView mainTitle = (TextView) findViewById(R.id.center_view);
		mainTitle.setText("工资结算");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		llOpen = (LinearLayout) findViewById(R.id.ll_balance_open);
		llClose = (LinearLayout) findViewById(R.id.ll_balance_closed);
		lvOpen = (ListView) findViewById(R.id.lv_balance_open);
		lvClose = (ListView) findViewById(R.id.lv_balance_closed);
		
		//注册监听器
		lvOpen.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳到结算详情界面
				Intent intent = new Intent(BalanceActivity.this, BalanceDetailActivity.class);
				// Covers taps while openList is null during a reload, or when the adapter shows
				// more rows than openList holds.
				if (openList == null || position >= openList.size()) {
					return;
				}
				intent.putExtra("launchId", openList.get(position).getLaunchId());
				startActivity(intent);
			}
		});
		lvClose.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows exist only after getClosedData has set both closeList and the adapter data,
				// so closeList is non-null here.
				String projectId = closeList.get(position).getProjectId();
				// 跳到结算详情界面
				Intent intent = new Intent(BalanceActivity.this, BalanceClosedActivity.class);
				intent.putExtra("projectId", projectId);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 初始化页面
	 */
	private void initPage(){
		// 设置进行中和已关闭的adapter
		openAdapter = new BalanceGeneralAdapter(BalanceActivity.this);
		lvOpen.setAdapter(openAdapter);
		closeAdapter = new BalanceClosedAdapter(BalanceActivity.this);
		lvClose.setAdapter(closeAdapter);
	}
	
	private void initData(){
		RequestBase mRequestBase = new RequestBase();
		// Builds a full URL from GlobalContants.HTTP_SERVER, unlike the relative paths passed to
		// WebUtil.
		mRequestBase.setUrl(GlobalContants.HTTP_SERVER + "/gomeet/webapi/apply/list");
		DownLoadAllTask mDownLoadAllTask = new DownLoadAllTask(new DownLoadAllTask.DownLoadAllTaskCallBack2() {
			
			@Override
			public void getData(String getData) {
				// An empty response is treated as a network failure, and the existing list is left
				// as it was.
				if(!TextUtils.isEmpty(getData)){
					SetJosonData(getData);
				}else{
					Toast.makeText(BalanceActivity.this, "网络异常,请保持网络畅通", Toast.LENGTH_SHORT).show();
				}
			}
		}, BalanceActivity.this);
		setmDownLoadAllTask(mDownLoadAllTask);
		mDownLoadAllTask.execute(mRequestBase);
	}
	
	/**
	 * 控制两个View的显示
	 * @param v
	 */
	public void btnClick(View v){
		switch (v.getId()) {
		case R.id.rbtn_balance_left:
			llOpen.setVisibility(View.VISIBLE);
			llClose.setVisibility(View.GONE);
			break;

		case R.id.rbtn_balance_right:
			llOpen.setVisibility(View.GONE);
			llClose.setVisibility(View.VISIBLE);
			// The closed list is fetched again on every press of this tab, each time with a
			// loading dialog.
			getClosedData();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 从后台获取已关闭结算项目
	 */
	private void getClosedData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(BalanceActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在获取数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				Map<String, String> map = null;
				try {
					// 根据状态获取apply
					result = WebUtil.doGet("apply/list/ok", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				// 过滤服务器和空指针的返回值
				if (result == null || "".equals(result)) {
					Toast.makeText(BalanceActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject entry = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							closeList = new ArrayList<>();
							BalanceClosed item = null;
							JSONObject jsonObj2 = null;
							// Each element of entry.list needs projectId, projectName and
							// endMonth; a missing key aborts the whole list through the
							// JSONException below.
							JSONArray list = entry.getJSONArray("list");
							for (int i = 0; i < list.length(); i++) {
								jsonObj2 = list.getJSONObject(i);
								item = new BalanceClosed();
								item.setProjectId(jsonObj2.getString("projectId"));
								item.setProjectName(jsonObj2.getString("projectName"));
								item.setEndMonth(jsonObj2.getString("endMonth"));
								closeList.add(item);
							}
							// Closed rows are handed to the adapter only on respCode 1; on failure
							// the previous rows stay.
							closeAdapter.setData(closeList);
						} else {
							// 服务器返回数据失败
							String respMsg = entry.getString("respMsg");
							Toast.makeText(BalanceActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
	
	//获取数据成功之后的操作
	private void SetJosonData(String response) {
    	//如果返回成功，entry不为空
		String entry=JsonUtils.getJSONObject(response, BalanceActivity.this);
		
		//判断是否返回数据成功
		if(entry!=null&&!"".equals(entry)){
			    // The list is extracted as a JSON string and parsed into a JSONArray below; null
			    // or empty leaves openList unchanged.
			    String  list=JsonUtils.getJSONArray(entry, "list",BalanceActivity.this);
				if (list!=null&&!"".equals(list)) {//返回成功
					openList=new ArrayList<>();
					try {
						JSONArray ja=new JSONArray(list);
						// Reset before the loop so repeated refreshes do not add up; states "00",
						// "01", "03" give a count of 2.
						count = 0;
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jsObj = ja.getJSONObject(i);
							BalanceGeneral bg = new BalanceGeneral();
							bg.setApplyId(jsObj.getString("applyId"));
							bg.setLaunchId(jsObj.getString("launchId"));
							bg.setProjectName(jsObj.getString("projectName"));
							bg.setStartMonth(jsObj.getString("startMonth"));
							bg.setEndMonth(jsObj.getString("endMonth"));
							String state = jsObj.getString("state");
							bg.setState(state);
							if("00".equals(state) || "03".equals(state)){
								count ++;
							}
							openList.add(bg);
						}
						//在MainActivity中可以根据count来显示桌面结算信息的显示
						MainActivityByContra.count = count;
						//在进入MainActivity才能已经初始化了
				    	mResetListener.reset();
						// The adapter is filled only after the count is published and the listener
						// notified.
						openAdapter.setData(openList);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		    }
	}
	/**
	 * Registers the listener that SetJosonData calls after each in-progress load; it replaces any
	 * earlier one.
	 */
	public static void setResetListener(ResetListener resetListener){
		mResetListener = resetListener;
	}
}
