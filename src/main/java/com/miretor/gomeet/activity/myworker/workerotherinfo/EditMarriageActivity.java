/*
 * Lets the user set a worker's marital status by tapping one of two list entries. The tap at once
 * posts the matching code to worker/updateWorkerOtherInfo, with no confirm step. A loading dialog
 * covers the request. The screen closes when the server answers with response code 1 and otherwise
 * shows the server's message. workerId comes from the intent in initData, which onCreate calls
 * after initView, and it is read only when a tap starts a request.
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

/***
 * 编辑是否已婚
 * 
 */
public class EditMarriageActivity extends BaseActivity {
    private ListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * Defaults to an empty string and is set from the "workerId" extra; it becomes null when that
     * extra is absent.
     */
    private String workerId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_marriage_update);
        buildTitleBar();
        initView();
        initData();
    }

    private void buildTitleBar() {
        TextView centerTv = (TextView) findViewById(R.id.center_view);
        centerTv.setText("选择婚姻状况");
        findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
    }

    public void initView() {
        listView = (ListView) findViewById(R.id.lv_listview);
        adapter = new ArrayAdapter<String>(EditMarriageActivity.this,
                R.layout.list_text_item_defualt);
        setAdapterData();
        listView.setAdapter(adapter);
        setListViewListener();
    }

    private void setAdapterData() {
        // "0",未婚，“1”已婚
        adapter.add("未婚");
        adapter.add("已婚");

    }

    private void setListViewListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position 0 sends "0" and position 1 sends "1", matching the order in which the
                // labels are added. Any other position does nothing.
                switch (position) {
                    case 0:
                        loadData("0");

                        break;
                    case 1:
                        loadData("1");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void initData() {
        workerId = getIntent().getStringExtra("workerId");
    }

    /*** 修改婚姻状况 */
    private void loadData(final String marriage) {

        // The marriage code is a final parameter so the anonymous task can read it on the
        // background thread.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(EditMarriageActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在刷新数据");
                mDialog.show();

            }

            @Override
            protected String doInBackground(Void... params) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("workerId", workerId);
                map.put("marriage", marriage);
                // politicalStatus is sent as an empty string alongside the marriage code to the
                // same endpoint.
                map.put("politicalStatus", "");
                String result = null;

                try {
                    result = WebUtil.doPost("worker/updateWorkerOtherInfo", map);
                } catch (Exception e) {
                    result = null;
                    e.printStackTrace();
                }
                return result;
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The dialog is dismissed before parsing, so it closes even when the body is not
                // valid JSON.
                mDialog.dismiss();
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = getRespCode(jsonObj);

                        final JSONObject entry = jsonObj.getJSONObject("entry");

                        // On code 1 the screen closes with no toast. Other codes show
                        // entry.respMsg.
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
