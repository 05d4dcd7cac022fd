/*
 * Lists a worker's direct relatives and lets a permitted user open one for editing or add a new
 * one. The list is fetched from the server in onResume and on pull-to-refresh; each success
 * rebuilds the shared list, which the adapter displays. Role and the isMineWorker extra decide two
 * things: whether the add button is shown and whether rows open the edit/delete screen. Because
 * loading happens in onResume, coming back from the add or edit screen refreshes the list.
 */
package com.miretor.gomeet.activity.myworker.workerotherinfo;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.FamilyRelativesAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.FamilyRelativesData;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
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
 * @Description: 直系亲属列表展示
 */
public class FamilyRelativesListActivity extends BaseActivity {

    private PullToRefreshListView listView; //listview的引用
    private FamilyRelativesAdapter adapter;
    private List<FamilyRelativesData> list;
    private TextView tv_submit;
    private LinearLayout lin_hint_nomessage;
    private String workerId="";
    /**
     * Defaults to true when the extra is missing, which allows editing for a contractor.
     */
    private boolean isMineWorker = true;// 是否是自己名下的工人

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_family_relatives);
        // 绘制标题栏
        buildTitleBar();
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first load happens here and each return
        // from another screen fetches again.
        loadData();
    }

    public void initData() {
        workerId=getIntent().getStringExtra("workerId");
        isMineWorker = getIntent().getBooleanExtra("isMineWorker",true);
        // Hides the add button for the company and contractor-child roles, and for a worker not
        // owned by this user; it is INVISIBLE, so it still takes up layout space.
        if (User.getInstance().getRoleId().equals(CodeContants.RODEID_COMPANY) || User.getInstance().getRoleId().equals(CodeContants.RODEID_CONTRACTOR_CHILD)||!isMineWorker) {
            tv_submit.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置监听
     */
    private void setListener() {

        // Only the pull-down gesture from the top refreshes; there is no load-more from the
        // bottom.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });

        // isMineWorker must be set before this runs, so initData comes first in onCreate.
        if(User.getInstance().getRoleId().equals(CodeContants.RODEID_CONTRACTOR) && isMineWorker){
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // The listener's position runs one ahead of the list index (the
                    // pull-to-refresh list puts its own row first), so the first relative at
                    // position 1 maps to list index 0.
                    FamilyRelativesData item=list.get(position - 1);

                    Intent intent=new Intent(FamilyRelativesListActivity.this,EditOrDelFamilyRelativesActivty.class);
                    intent.putExtra("familyId",item.getFamilyId());
                    intent.putExtra("familyName",item.getFamilyName());
                    intent.putExtra("relation",item.getRelation());
                    intent.putExtra("telephone",item.getTelephone());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 设置标题栏
     */
    private void buildTitleBar() {
        ((TextView)findViewById(R.id.tv_title)).setText("直系亲属关系");
        ((TextView)findViewById(R.id.tv_submit)).setText("新增");
    }

    public void initView() {
        tv_submit=(TextView)findViewById(R.id.tv_submit);
        lin_hint_nomessage= (LinearLayout) findViewById(R.id.lin_hint_nomessage);
        listView= (PullToRefreshListView) findViewById(R.id.lv_listview);
        // The adapter holds this same list, so loadData changes it in place and then calls
        // notifyDataSetChanged rather than building a new adapter.
        list=new ArrayList<>();
        adapter=new FamilyRelativesAdapter(this,list);
        listView.setAdapter(adapter);
    }



    public void loadData() {
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                // No loading dialog is shown: the pull-to-refresh indicator or the existing rows
                // stand in during the fetch.
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("workerId", workerId);
                try {
                    // A GET with workerId as the only parameter; each of the three caught
                    // exceptions falls through to return null.
                    return WebUtil.doGet("worker/family/queryFamilyList",map);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NetworkErrorException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                System.out.println("查询家属直属列表"+result);
               if(result==null){
                   showToastMsgShort("网络异常，请检查网络");
               }else{
                   try {
                       JSONObject jsonObj = new JSONObject(result);
                       int respCode=getRespCode(jsonObj);
                       // "entry" and its respMsg are read before respCode is tested, so a reply
                       // missing either throws JSONException and leaves the list as it was.
                       JSONObject jsonObj1=jsonObj.getJSONObject("entry");
                       String respMsg=jsonObj1.getString("respMsg");
                       if(respCode==1){
                           // The list is cleared only when respCode is 1, so a failed reply keeps
                           // the rows from the previous load.
                           list.clear();
                           JSONArray resultArray=jsonObj1.getJSONArray("result");
                           FamilyRelativesData item;
                           int len=resultArray.length();
                           JSONObject resultJsonobj;
                           for(int i=0;i<len;i++){
                               resultJsonobj=resultArray.getJSONObject(i);
                               item=new FamilyRelativesData();
                               // Each field passes null as the fallback to JsonUtils.getJsonValue,
                               // so an item can hold null fields.
                               item.setWorkerId(JsonUtils.getJsonValue(resultJsonobj,"workerId",null));
                               item.setFamilyId(JsonUtils.getJsonValue(resultJsonobj,"familyId",null));
                               item.setFamilyName(JsonUtils.getJsonValue(resultJsonobj,"familyName",null));
                               item.setRelation(JsonUtils.getJsonValue(resultJsonobj,"relation",null));
                               item.setTelephone(JsonUtils.getJsonValue(resultJsonobj,"telephone",null));
                               list.add(item);
                           }
                           // The empty hint changes only after a successful load: zero rows shows
                           // it, and one or more hides it.
                           lin_hint_nomessage.setVisibility(list.size()>0?View.GONE:View.VISIBLE);
                           adapter.notifyDataSetChanged();
                       }else{
                           showToastMsgShort(respMsg);
                       }
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
               }
                // Runs on every path, including null or unparsable replies, so the refresh
                // indicator always stops.
                listView.onRefreshComplete();
            }
        }.execute();
    }



    public void myclick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:{
                Intent intent=new Intent(this,AddFamilyRelativesActivty.class);
                // The add screen gets workerId so a new relative is created under this worker;
                // returning from it triggers onResume and a reload.
                intent.putExtra("workerId",workerId);
                startActivity(intent);
                break;
            }
            case R.id.btn_return:
                finish();
                break;
            default:
                break;
        }
    }
}
