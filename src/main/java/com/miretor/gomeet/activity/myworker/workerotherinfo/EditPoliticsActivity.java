/*
 * Sets a worker's political status from a fixed three-item list. Tapping a row sends that row's
 * code to the server with the workerId taken from the intent, and the screen closes when the
 * server answers respCode 1. A background AsyncTask does the request and shows a loading dialog
 * while it runs.
 */
package com.miretor.gomeet.activity.myworker.workerotherinfo;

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

/**
 * @Description: 修改政治面貌的界面
 */
public class EditPoliticsActivity extends BaseActivity {

    private ListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * Filled from the "workerId" extra in initData; onCreate runs initView before initData, but
     * the value is only read when a row is tapped.
     */
    private String workerId="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_politics_update);
        buildTitleBar();
        initView();
        initData();
    }

    private void buildTitleBar() {
        ((TextView)findViewById(R.id.center_view)).setText("选择政治面貌");// 标题栏中间的标题

        findViewById(R.id.right_view).setVisibility(View.INVISIBLE);// 标题栏右边的添加按钮
    }

    public void initView() {
        listView= (ListView) findViewById(R.id.lv_listview);
        // The adapter starts empty and setAdapterData fills it before it is attached to the list.
        adapter=new ArrayAdapter<String>(this, R.layout.list_text_item_defualt);
        setAdapterData();
        listView.setAdapter(adapter);
        setListViewListener();
    }
    /**
     * 设置列表数据
     */
    private void setAdapterData() {
        // The order of these labels sets the code sent: position 0, 1 and 2 send "0", "1" and "2"
        // in setListViewListener.
        adapter.add("群众");
        adapter.add("团员");
        adapter.add("党员");
    }
    /**
     * 设置监听
     */
    private void setListViewListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the status code; a position outside 0 to 2 matches no case and
                // sends nothing.
                switch (position) {
                    case 0:{
                        //群众
                        loadData("0");
                        break;
                    }
                    case 1:{
                        //团员
                        loadData("1");
                        break;
                    }
                    case 2:{
                        //党员
                        loadData("2");
                        break;
                    }
                }
            }
        });
    }

    public void initData() {
        workerId=getIntent().getStringExtra("workerId");
    }

    /**
     * 修改政治面貌的数据请求
     */
    private void loadData(final String politicalStatus) {
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(EditPoliticsActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在刷新数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                // Stays null when doPost throws any Exception, which onPostExecute reports as a
                // network error.
                String result = null;
                Map<String, String> map = new HashMap<String, String>();
                map.put("workerId", workerId);
                // marriage is sent as an empty string next to the political status on the shared
                // "other info" update endpoint.
                map.put("marriage", "");
                map.put("politicalStatus", politicalStatus);
                try {
                    result = WebUtil.doPost("worker/updateWorkerOtherInfo", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The dialog closes before parsing, so it is gone even when the reply is not valid
                // JSON.
                mDialog.dismiss();
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);

                        int respCode = getRespCode(jsonObj);
                        // A reply without "entry" throws JSONException before respCode is used,
                        // and the exception is only printed.
                        JSONObject entry = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            finish();
                        } else {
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
