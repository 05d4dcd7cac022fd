/*
 * Lets the user pick a worker's blood type from a fixed list and sends that choice to the server.
 * onCreate sets the title, fills a ListView with five labels, and reads the worker id from the
 * launching Intent. Each tap stores the tapped label in bloodType and starts loadData, whose
 * AsyncTask posts bloodType with mworkerId and closes the screen when the reply reports code 1.
 */
package com.miretor.gomeet.activity.myworker;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

/**
 * 修改工人血型
 */
public class WorkerBloodTypeEditActivity extends BaseActivity {
	
	private ListView listView;
	private ArrayAdapter<String> adapter;
	/**
	 * Starts empty; initData replaces it with the "workerId" extra, which is null when the caller
	 * supplied none.
	 */
	private String mworkerId="";
	/**
	 * Holds the label text itself, for example "A型血", not a list index; that string is what gets
	 * posted.
	 */
	private String bloodType="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bloodtype_updata);
		
		buildTitleBar() ;
		initView();
		
		initData();
		
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("工人血型");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}
	
	public void initView( ) {
		listView = (ListView) findViewById(R.id.lv_listview);

		adapter = new ArrayAdapter<String>(this, R.layout.list_text_item_workerblood);
		setAdapterData();
		listView.setAdapter(adapter);

		setListViewListener();
	}
	
	private void setAdapterData() {
		// Items are added in display order, so position 0 is the O entry and position 4 the
		// catch-all entry; onItemClick turns a tap back into text with adapter.getItem(position).
		adapter.add("O型血");
		adapter.add("A型血");
		adapter.add("B型血");
		adapter.add("AB型血");
		adapter.add("其他型血");
	}
	
	private void setListViewListener() {

		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				bloodType = adapter.getItem(position);
				
				// Each tap starts its own request, so two taps send two updates.
				loadData();
		}
		});
	}


	public void initData() {
		
		mworkerId = getIntent().getStringExtra("workerId");
		if(getIntent().getStringExtra("blood")!=null&&!"".equals(getIntent().getStringExtra("blood"))){
			
			
			// The "blood" extra replaces the empty default only when it is present and non-empty;
			// any later tap overwrites it.
			bloodType = getIntent().getStringExtra("blood");
			
		}
		
	}
	private void loadData(){
		
		
		new AsyncTask<Void, Void, String>() {MyLoadingDialog mDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		
			mDialog=new MyLoadingDialog(WorkerBloodTypeEditActivity.this);
			mDialog.setTitle("请稍等");
			mDialog.setMessage("正在刷新数据");
			mDialog.show();
		
		}
			@Override
			protected String doInBackground(Void... params) {
				
				String respBody = null;
				Map<String, String> map = new HashMap<String, String>();
				map.put("bloodType", bloodType);
				map.put("workerId", mworkerId);
				try {
					// Any exception, including a network failure, leaves respBody null, which
					// onPostExecute reports with the network-error toast.
					respBody = WebUtil.doPost("worker/updateBloodByWorkerIdV1", map);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				return respBody;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				
				System.out.println(result);
				mDialog.dismiss();
				if(null==result){
					
					showToastMsgShort("网络异常，请检查网络");
					
					
				}else{
				
					try {
						JSONObject jsonObj=new JSONObject(result);
						
						int respCode = getRespCode(jsonObj);
					
						// "entry" is read before the code is checked, so a reply without it throws
						// JSONException; that is only printed, so no toast appears and the screen
						// stays open.
						JSONObject object=jsonObj.getJSONObject("entry");
						
						
						// On code 1 the screen closes; on any other code the server's respMsg,
						// read from entry, is shown instead.
						if(respCode==1){
							finish();
							
						}else{
							
							showToastMsgShort(object.getString("respMsg"));
							
							
						}
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				}
				
			}
				
		}.execute();
		
		
	}

	
}
