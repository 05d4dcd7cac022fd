/*
 * Shows one worker's training records in a pull-to-refresh list. onCreate finds the views, reads
 * the worker id from the launching intent, attaches the refresh listener and then starts the first
 * load; every later pull from the top repeats that same load. Each load fetches the records on a
 * background thread, rebuilds the shared record list from the JSON reply on the main thread and
 * asks the adapter to redraw, showing the empty-list hint when a successful reply holds no
 * records. The worker id must be set before any load runs, since the request map carries it as its
 * only entry.
 */
package com.miretor.gomeet.activity.myworker.workerotherinfo;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.basequickadapter.BaseAdapterHelper;
import com.miretor.gomeet.adapter.basequickadapter.QuickAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.WorkerTrainData;
import com.miretor.gomeet.utils.JsonUtils;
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

public class TrainRecordListActivity extends BaseActivity {

    private  LinearLayout  lin_hint_nomessage; //没有消息的提示
    private PullToRefreshListView listView;
    private QuickAdapter<WorkerTrainData> mAdapter;
    /**
     * Backing rows for mAdapter; loadData clears and refills this same instance rather than
     * assigning a new list, then notifies the adapter.
     */
    private List<WorkerTrainData> list;
    /**
     * Read once from the "workerId" intent extra in initData and sent with every request; it stays
     * null if the launching intent has no such extra.
     */
    private String workerId;  //工人id


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_train_record_list);
        buildTitlbar();
        // Order matters here: initView must run before initListener because the listener is set on
        // the list view found there, and initData must run before loadData so the request carries
        // the worker id.
        initView();
        initData();
        initListener();
        loadData();
    }

    private void initListener() {

        // Only a pull down from the top triggers a refresh, and each refresh reloads the whole
        // list instead of appending a page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });

    }

    private void initData() {

        Intent intent = getIntent();

        workerId = intent.getStringExtra("workerId");

    }

    private void buildTitlbar() {
        TextView centerView = (TextView) findViewById(R.id.center_view);
        centerView.setText("培训记录");
        View rightView = findViewById(R.id.right_view);
        rightView.setVisibility(View.INVISIBLE);
    }

    private void initView() {
        lin_hint_nomessage = (LinearLayout) findViewById(R.id.lin_hint_nomessage);
        listView = (PullToRefreshListView) findViewById(R.id.lv_listview);
        initAdaper();
    }

    private void initAdaper() {

        list = new ArrayList<WorkerTrainData>();
        if (mAdapter == null) {
            mAdapter = new QuickAdapter<WorkerTrainData>(this, R.layout.list_trainrecord_item, list) {
                @Override
                protected void convert(BaseAdapterHelper helper, WorkerTrainData item) {

                    // The type code is parsed as an integer to choose the badge background;
                    // loadData passes "0" as the default for this field, so such records take the
                    // case 0 drawable.
                    int trainType = Integer.parseInt(item.getTrainType());

                    // Codes other than 0, 1 and 2 keep this default; for example "2" parses to 2
                    // and selects shape_flag_green, while "5" stays on shape_flag_blue.
                    int bgId = R.drawable.shape_flag_blue;

                    switch (trainType) {
                        case 0 :
                            bgId = R.drawable.shape_flag_ori;

                            break;
                        case 1 :
                            bgId = R.drawable.shape_flag_blue;

                            break;
                        case 2 :
                            bgId = R.drawable.shape_flag_green;

                            break;
                        default:
                            break;
                    }



                    // The badge shows the server-supplied type name as its text and the drawable
                    // chosen above as its background, so the label and the background come from
                    // two separate fields.
                    helper.setText(R.id.tv_projectname, item.getProjectName())
                            .setText(R.id.tv_recordTime, item.getCreateTimeStr())
                            .setText(R.id.tv_createName, "添加人：" + item.getAddName())
                            .setText(R.id.tv_remark, item.getTitle())
                            .setText(R.id.tv_badtag, item.getTrainTypeName())
                            .setBackgroundRes(R.id.tv_badtag,bgId);

                }
            };
            listView.setAdapter(mAdapter);
        }
    }

    public void loadData() {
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
                    map.put("workerId", workerId);
                    return WebUtil.doGet("worker/train/queryTrainList", map);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NetworkErrorException e) {
                    e.printStackTrace();
                }
                // Each of the three caught exceptions falls through to this null, which
                // onPostExecute reports as a network error with a toast.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                System.out.println("工人培训列表" + result);

                // On a network failure the refresh spinner is cleared here as well as in the
                // parsed branch.
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                    listView.onRefreshComplete();
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = jsonObj.getInt("respCode");

                        // entry is read before respCode is checked, so even an error reply must
                        // contain an entry object; its respMsg is what the error toast shows.
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            JSONArray jsonArray;
                            JSONObject jobjItem;
                            WorkerTrainData item;
                            // The old rows are dropped only in the respCode 1 branch, so a network
                            // failure or an error reply leaves the previous list on screen.
                            list.clear();

                            jsonArray = jsonObj1.getJSONArray("result");

                            int len = jsonArray.length();

                            for(int i = 0;i<len;i++){
                                jobjItem = jsonArray.getJSONObject(i);
                                item = new WorkerTrainData();

                                // Every field is copied as a string; trainType is given "0" and
                                // createTimeStr "9999-99-99" as defaults, and the other fields
                                // null.
                                item.setProjectName(JsonUtils.getJsonValue(jobjItem, "projectName", null)); // 项目名称
                                item.setTrainId(JsonUtils.getJsonValue(jobjItem, "trainId", null)); // 培训ID
                                item.setTrainType(JsonUtils.getJsonValue(jobjItem, "trainType", "0")); // 培训类型
                                item.setTrainTypeName(JsonUtils.getJsonValue(jobjItem, "trainTypeName", null)); // 培训类型名称
                                item.setCreateTimeStr(JsonUtils.getJsonValue(jobjItem, "createTimeStr", "9999-99-99")); // 创建时间
                                item.setContent(JsonUtils.getJsonValue(jobjItem, "content", null)); // 详细内容
                                item.setTitle(JsonUtils.getJsonValue(jobjItem, "title", null)); // 标题
                                item.setAddName(JsonUtils.getJsonValue(jobjItem, "addName", null)); // 添加人

                                list.add(item);
                            }

                            mAdapter.notifyDataSetChanged();

                            // The hint replaces the list only when a successful reply holds zero
                            // records; error replies leave its visibility unchanged.
                            lin_hint_nomessage.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);

                        }
                        else{
                            showToastMsgShort(jsonObj1.getString("respMsg"));
                        }
                        // Reached for both success and error replies, ending the pull animation
                        // started by the refresh gesture.
                        listView.onRefreshComplete();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }.execute();

    }


}
