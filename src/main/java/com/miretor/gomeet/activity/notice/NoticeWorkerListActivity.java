/*
 * Chooses workers for a notification by scanning their tags with a handheld reader, then returns
 * the ticked workers to the caller. onCreate builds an empty list and immediately starts
 * HXUHFActivity with request code 0. onActivityResult either passes the scanned tag ids to
 * loadData or closes this screen when the scan is empty, the device fails, or the scanner is
 * backed out of. loadData posts the ids and rebuilds the shared list, giving each worker its
 * project names joined by newlines. Select-all and submit work on that list, and submit returns
 * the checked workers as "listworkers" with result code 20.
 */
package com.miretor.gomeet.activity.notice;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.miretor.gomeet.activity.uhf.HXUHFActivity;
import com.miretor.gomeet.adapter.NoticeWorkerAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.WorkerInfo;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知工人列表界面
 */
public class NoticeWorkerListActivity extends BaseActivity {

    private CheckBox cbAll;
    private ListView listview;
    private NoticeWorkerAdapter adapter;
    /**
     * Backing list given to the adapter; loadData clears and refills this same instance.
     */
    private List<WorkerInfo> list;
    /**
     * Rebuilt by each getIsCheck call and sent back by doNext.
     */
    private List<WorkerInfo> listdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_noticeworkerlist);
        buildTitleBar();
        // The view and adapter must exist before the scanner returns, because the result leads to
        // loadData filling list and notifying the adapter.
        initView();
        //手持机
        startActivityForResult(new Intent(this, HXUHFActivity.class), 0);
    }
    
    private void buildTitleBar() {
        ((TextView) findViewById(R.id.center_view)).setText("选择工人列表");
        View v = findViewById(R.id.right_view);
        v.setVisibility(View.INVISIBLE);
    }

    private void initView() {
        cbAll = (CheckBox) findViewById(R.id.cb_all);
        cbAll.setOnCheckedChangeListener(myCheckedChangeListener);
        listview = (ListView) findViewById(R.id.lv_mine_supplier);
        list = new ArrayList<WorkerInfo>();
        adapter = new NoticeWorkerAdapter(this, list);
        listview.setAdapter(adapter);
    }

    public void myclick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                doNext();
                break;
        }
    }

    private void doNext() {
        if (getIsCheck() != null) {
            Intent intent = new Intent();
            intent.putExtra("listworkers", (Serializable) listdata);
            setResult(20, intent);
            finish();
        } else {
           showToastMsgShort("请选择工人");
        }
    }

    /**
     * Reads list directly, with no search filter on this screen. Returns null when the list is
     * empty or nothing is ticked, never an empty list.
     */
    private List<WorkerInfo> getIsCheck() {
        listdata = new ArrayList<WorkerInfo>();
        List<WorkerInfo> listAdapter = list;
        if (listAdapter != null && listAdapter.size() != 0) {
            for (int i = 0, len = listAdapter.size(); i < len; i++) {
                if (listAdapter.get(i).isCheck()) {
                    listdata.add(listAdapter.get(i));
                }
            }
            if (listdata != null && listdata.size() != 0) {
                return listdata;
            }
        }
        return null;
    }
    private CompoundButton.OnCheckedChangeListener myCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Ticks or unticks every loaded worker.
            List<WorkerInfo> listAdapter = list;
            if (listAdapter == null || listAdapter.size() == 0) {
                return;
            }
            for (int i = 0, len = listAdapter.size(); i < len; i++) {
                listAdapter.get(i).setCheck(isChecked);
                adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * The scanned ids go as one JSON array string under "NFCIds", e.g. ids "a" and "b" become
     * ["a","b"].
     */
    public void loadData(final List<String> listNFCIds) {
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                String json = null;
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("NFCIds", new Gson().toJson(listNFCIds));
                    putRoleIdAndCurrId(map);
                    // ClientProtocolException and IOException are caught and leave json null,
                    // which onPostExecute reports as a network error.
                    json = WebUtil.doPost("workerExitorentre/hander/notification/queryWorkerInProjectListByNFCIdsV1", map);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return json;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                System.out.println("手持查工人涉及工人"+result);
                if(result!=null){
                	 try {
                         JSONObject jsonObj = new JSONObject(result);
                         int respCode = getRespCode(jsonObj);
                         JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                         if (respCode == 1) {

                             // Cleared only on success, so a server error keeps the previously
                             // shown workers.
                             list.clear();
                             JSONArray jsonArray = jsonObj1.getJSONArray("result");
                             for (int i = 0, len = jsonArray.length(); i < len; i++) {
                                 JSONObject jsonItem = jsonArray.getJSONObject(i);
                                 // projectList is required; if it is absent, getJSONArray throws
                                 // and the catch below ends the parse.
                                 JSONArray jsonItemArray = jsonItem.getJSONArray("projectList");
                                 WorkerInfo wif = new WorkerInfo();
                                 String projectnames="";
                                 
                                 wif.setWorkerId(JsonUtils.getJsonValue(jsonItem, "workerId", null));
                                 wif.setName(JsonUtils.getJsonValue(jsonItem, "workerName", null));
                                 wif.setSubcontractorId(JsonUtils.getJsonValue(jsonItem, "subcontractorId", null));
                                 // The image reference is stored as a fixed base address followed
                                 // by the idImage value.
                                 wif.setIdImage("https://pics.example/" + JsonUtils.getJsonValue(jsonItem, "idImage", null));
                                 // 工程名逐行拼接，最后一个不加换行
                                 for(int j=0,lenj=jsonItemArray.length();j<lenj;j++){
                                	 JSONObject jsonItemItem = jsonItemArray.getJSONObject(j);
                                	 // Project names ["A","B","C"] become "A\nB\nC". An empty
                                	 // projectList leaves the names as "".
                                	 if(j==lenj-1){
                                		 projectnames=projectnames+jsonItemItem.getString("projectName");
                                	 }else{
                                		 projectnames=projectnames+jsonItemItem.getString("projectName")+"\n";
                                	 }
                                 }
                                 wif.setProjectNames(projectnames);
                                 list.add(wif);
                             }
                             // Notified once, after the whole list has been rebuilt.
                             adapter.notifyDataSetChanged();
                         } else {
                        	 showToastMsgShort(jsonObj1.getString("respMsg"));
                         }
                     } catch (JSONException e) {
                         e.printStackTrace();
                     }
                }else{
                	showToastMsgShort("网络异常，请检查网络");
                }
               
            }
        }.execute();
    }
    
    /**
     * Only request code 0, the scanner started in onCreate, is handled. Each of the three result
     * codes either loads workers or closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1017：读到标签
        if(requestCode == 0 && resultCode == CodeContants.HXUHF_RESULTCODE_OK)
        {
        	// Tag ids come back under the key "HXUHF_STR_ARRAY_KEY".
        	List<String> listNFCIds = intent.getStringArrayListExtra("HXUHF_STR_ARRAY_KEY");
        	// A null or empty scan closes the screen instead of showing an empty worker list.
        	if(listNFCIds!=null&&listNFCIds.size()>0){
        		 loadData(listNFCIds);
        	}else{
        		showToastMsgShort("未扫到工人");
        		NoticeWorkerListActivity.this.finish();
        	}
        }
        // 1018：设备不支持
        if(requestCode == 0 && resultCode == CodeContants.HXUHF_RESULTCODE_FAILE)
        {
        	// The screen is useless without the reader, so it closes after the toast.
        	showToastMsgShort("启动失败，该设备可能不支持该功能");
        	NoticeWorkerListActivity.this.finish();
        }
        // 1019：扫描界面已关闭
        if(requestCode == 0 && resultCode == CodeContants.HXUHF_RESULTCODE_BACK)
        {
        	// Backing out of the scanner also closes this screen, since no workers can be loaded.
        	NoticeWorkerListActivity.this.finish();
        }
    }
}
