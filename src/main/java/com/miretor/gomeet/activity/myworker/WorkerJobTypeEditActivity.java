/*
 * Lets a user pick a worker's job type from a fixed list and saves it to the server. onCreate
 * builds the title bar, fills the adapter and attaches the click listener, then reads the worker
 * id and any current job type from the launching Intent. A tap stores the tapped label in jobType
 * and starts loadData. loadData posts jobType and the worker id in the background, then closes the
 * screen when the response code is 1, or otherwise toasts the server's message.
 */
package com.miretor.gomeet.activity.myworker;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkerJobTypeEditActivity extends BaseActivity {
	/**
	 * Worker id from the Intent extra "workerId", sent as "workerId" with every save; it stays
	 * null if the extra is absent.
	 */
	private  String mworkerId = "";
	private ListView listView;
	/**
	 * Job type sent to the server; initData seeds it from a non-empty Intent extra, and each tap
	 * replaces it with the tapped label before the save starts.
	 */
	private String jobType = "";
	private ArrayAdapter<String> adapter;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_workertype_updata);
		buildTitleBar();
		initView();
		initData();
	}
	
	private void buildTitleBar(){
		((TextView)findViewById(R.id.center_view)).setText("工人工种");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	
	public void initView() {
		listView = (ListView) findViewById(R.id.lv_listview);
		
		//为listView设置数据
		adapter = new ArrayAdapter<String>(this, R.layout.list_text_item_workerjob);
		setAdapterData();
		listView.setAdapter(adapter);
		setListViewListener();
	}

	/**
	 * Adds the selectable labels in display order; a tap's position indexes this same order, and
	 * the label text itself is the value sent as the job type.
	 */
	private void setAdapterData(){
		adapter.add("架子工");
		adapter.add("电焊工");
		adapter.add("塔吊工");
		adapter.add("桩基工");
		adapter.add("爆破工");
		adapter.add("起重工");
		adapter.add("吊车司机");
		adapter.add("挖机司机");
		adapter.add("转载机司机");
		adapter.add("技术电工");
		adapter.add("普通电工");
		adapter.add("汽车驾驶员");
		adapter.add("泵车司机");
		adapter.add("搅拌车司机");
		adapter.add("技术木工");
		adapter.add("混泥土工");
		adapter.add("技术钢筋工");
		adapter.add("普通木工");
		adapter.add("技术防水工");
		adapter.add("普通防水工");
		adapter.add("普通油漆工");
		adapter.add("技术泥工");
		adapter.add("普通泥工");
		adapter.add("普通管道工");
		adapter.add("技术管道工");
		adapter.add("木工");
		adapter.add("技术油漆工");
		adapter.add("水电施工员");
		adapter.add("装饰施工员");
		adapter.add("安全员");
		adapter.add("水电安装工");
		adapter.add("杂工");
		adapter.add("抹灰工");
		adapter.add("电工");
		adapter.add("焊工");
		adapter.add("技术员");
		adapter.add("资料员");
		adapter.add("仓管员");
		adapter.add("采购员");
		adapter.add("造价员");
		adapter.add("深化设计师");
		adapter.add("普通钢筋工");
		adapter.add("土建施工员");
		adapter.add("预算员");
		adapter.add("其他");
		
	}
	
	private void setListViewListener(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				jobType = adapter.getItem(position);
				loadData();
			}
		});
	}
	
	public void initData(){
		mworkerId = getIntent().getStringExtra("workerId");
		if(getIntent().getStringExtra("jobType") != null && !"".equals(getIntent().getStringExtra("jobType"))){
			jobType = getIntent().getStringExtra("jobType");
		}
	}
	
	private void loadData(){
		new AsyncTask<Void, Void, String>(){
			private MyLoadingDialog mDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerJobTypeEditActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}
			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String,String>();
				map.put("jobtype",jobType);
				map.put("workerId",mworkerId);
				// Stays null if doPost throws, which onPostExecute reports as a network failure.
				String result = null;
				try {
					result = WebUtil.doPost("worker/updateJobtypeByworkIdV1", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Dismissed before any parsing, so the dialog closes on every outcome, including a
				// null result or a JSON error.
				mDialog.dismiss();
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// Read before the code check, so a response without an "entry" object
						// throws JSONException even when the code is 1; the error is only logged
						// and the screen stays open.
						JSONObject entry = jsonObj.getJSONObject("entry");
						if(respCode == 1){
							finish();
						}else{
							showToastMsgShort(entry.getString("respMsg"));
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
}
