/*
 * Shows two pull-to-refresh lists of notices, an inbox and a sent box, and lets the user open a
 * notice's detail or start creating a new one. Each list has its own backing list and adapter. The
 * load methods post to a server path on a background AsyncTask, parse the JSON reply on the UI
 * thread and refill that backing list in place. The isReceiveSide flag records which tab is
 * visible, so onResume reloads only that tab. Tapping an unread inbox item first posts a
 * read-status update and opens the detail only after a success code; a popup menu offers three
 * kinds of new notice.
 */
package com.miretor.gomeet.activity.notice;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.activity.notice.train.AddTrainNoticeActivity;
import com.miretor.gomeet.adapter.ReceiveNoticeListAdapter;
import com.miretor.gomeet.adapter.SendNoticeListAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.NoticeInfo;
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

/**
 * 通知列表界面
 */

public class NoticeListActivity extends BaseActivity implements View.OnClickListener {
    //true为收件箱，false为已发送
    private boolean isReceiveSide = true;
    /**
     * Only one of these two views is visible at a time. myclick switches between them by setting
     * one to VISIBLE and the other to GONE.
     */
    private PullToRefreshListView listviewReceive,listviewSend;
    /**
     * These lists are created once in initData and handed to the adapters. The load methods must
     * refill them in place rather than replace them, or the adapters would keep showing the old
     * instances.
     */
    private List<NoticeInfo> listReceive,listSend;
    private ReceiveNoticeListAdapter receiveAdapter;
    private SendNoticeListAdapter sendAdapter;
    /**
     * The popup holds the three create-notice choices. It is shown below the right_view button in
     * myclick and dismissed after any choice in onClick.
     */
    private PopupWindow mPopup;
    private View viewpop;
    private TextView tv_notice_noworker,tv_notice_worker,tv_notice_train;
    private ImageButton right_view;

    /**
     * Runs the setup steps in a fixed order. initView must find the list views before initData can
     * attach adapters to them, and setliserner needs those views too. No data is fetched here; the
     * first load happens in onResume, which follows onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_noticelist);
        initView();
        initData();
        setliserner();
    }

    private void initView() {
        listviewReceive = (PullToRefreshListView) findViewById(R.id.lv_list_receive);
        listviewSend = (PullToRefreshListView) findViewById(R.id.lv_list_send);
        right_view = (ImageButton) findViewById(R.id.right_view);
        // The popup layout is inflated with no parent because it is shown in a PopupWindow, not
        // attached to the activity's view tree.
        viewpop = LayoutInflater.from(this).inflate(R.layout.popwindow_notice_worker_layout,null);
        mPopup = new PopupWindow(viewpop,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.
                LayoutParams.WRAP_CONTENT,false);
        tv_notice_noworker = (TextView) viewpop.findViewById(R.id.tv_notice_noworker);
        tv_notice_worker = (TextView) viewpop.findViewById(R.id.tv_notice_worker);
        tv_notice_train = (TextView) viewpop.findViewById(R.id.tv_notice_train);
        //给控件设置监听
        tv_notice_noworker.setOnClickListener(this);
        tv_notice_worker.setOnClickListener(this);
        tv_notice_train.setOnClickListener(this);
        // Setting a background drawable lets outside touches dismiss the popup on many Android
        // versions. Outside-touchable and focusable let a tap elsewhere or the back key close it.
        mPopup.setBackgroundDrawable(new BitmapDrawable());
        mPopup.setOutsideTouchable(true);
        mPopup.setFocusable(true);
    }

    /**
     * Reloads the visible tab each time the activity comes to the front, including after returning
     * from the detail or create screens. An inbox item marked read on the server therefore shows
     * as read once the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(isReceiveSide){
            loadReceiveNotice();
        }else {
            loadSendNotice();
        }
    }
    /**
     * Both lists start empty. Their adapters show nothing until a load succeeds.
     */
    private void initData() {
        listReceive = new ArrayList<>();
        listSend = new ArrayList<>();
        receiveAdapter = new ReceiveNoticeListAdapter(this,listReceive);
        sendAdapter = new SendNoticeListAdapter(this,listSend);
        listviewReceive.setAdapter(receiveAdapter);
        listviewSend.setAdapter(sendAdapter);
    }
    /**
     * Registers item taps and pull-down refresh for both lists. PULL_FROM_START allows refreshing
     * only by pulling down from the top.
     */
    private void setliserner(){
        listviewReceive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code reads index position-1, so it treats position 0 as a row that is not a
                // notice: a tap on position 3 reads listReceive index 2. Only an isRead value of
                // "0" goes through the server update first; any other value opens the detail at
                // once.
                if(listReceive.get(position-1).getIsRead().equals("0")){
                    //未读，更新为已读
                    updateReadToAreadyStatus(listReceive.get(position-1).getDetailId(),listReceive.get(position-1).getNotificationId(),listReceive.get(position-1).getParentNotificationId());
                }else {
                    //已读，直接跳转
                    Intent intent = new Intent(NoticeListActivity.this,NoticeDetailActivity.class);
                    intent.putExtra("parentNotificationId",listReceive.get(position-1).getParentNotificationId());
                    intent.putExtra("notificationId",listReceive.get(position-1).getNotificationId());
                    startActivity(intent);
                }
            }
        });
        listviewReceive.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listviewReceive.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadReceiveNotice();
            }
        });
        // Sent items are never marked read. They open the detail with canReply set to false.
        listviewSend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NoticeListActivity.this,NoticeDetailActivity.class);
                intent.putExtra("canReply",false);
                intent.putExtra("parentNotificationId",listSend.get(position-1).getParentNotificationId());
                intent.putExtra("notificationId",listSend.get(position-1).getNotificationId());
                startActivity(intent);
            }
        });
        listviewSend.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listviewSend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadSendNotice();
            }
        });
    }
    /**
     * 更新消息为已读
     * @param detailId  Item的ID
     * @param notificationId    通知ID
     * @param parnotificationId 父通知ID
     */
    public void updateReadToAreadyStatus(final String detailId, final String notificationId, final String parnotificationId){
        // Disables both lists while the request runs, so repeated taps cannot start several
        // updates or open several detail screens. Both lists are re-enabled in onPostExecute
        // whatever the outcome.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                listviewSend.getRefreshableView().setClickable(false);
                listviewSend.getRefreshableView().setEnabled(false);
                listviewReceive.getRefreshableView().setClickable(false);
                listviewReceive.getRefreshableView().setEnabled(false);
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    Map<String,String> map = new HashMap<>();
                    map.put("detailId",detailId);
                    // Only detailId goes to the server. The notification and parent IDs are kept
                    // for the Intent that opens the detail after success.
                    return WebUtil.doPost("notification/receive/updateReadToAreadyStatus", map);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Both network exceptions fall through to a null result. onPostExecute turns that
                // into a network-error toast.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                listviewSend.getRefreshableView().setClickable(true);
                listviewSend.getRefreshableView().setEnabled(true);
                listviewReceive.getRefreshableView().setClickable(true);
                listviewReceive.getRefreshableView().setEnabled(true);
                System.out.println("修改状态"+result);
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = jsonObj.getInt("respCode");
                        // The entry object is read before respCode is checked. If it is absent,
                        // getJSONObject throws, the catch only prints the trace, and no detail
                        // screen opens.
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        // A respCode of 1 means success and opens the detail. Any other code shows
                        // the respMsg taken from inside entry, not from the top level.
                        if (respCode == 1) {
                            Intent intent = new Intent(NoticeListActivity.this,NoticeDetailActivity.class);
                            intent.putExtra("parentNotificationId",parnotificationId);
                            intent.putExtra("notificationId",notificationId);
                            startActivity(intent);
                        } else {
                            showToastMsgShort(jsonObj1.getString("respMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * 加载收件箱信息
     */
    public void loadReceiveNotice(){
        // Fetches the whole inbox in one request with no parameters; there is no paging. The
        // result replaces the current list only if the reply parses completely.
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                String s = null;
                try {
                    // As in the other tasks, a ClientProtocolException or IOException leaves s
                    // null, which onPostExecute reports as a network error.
                    s = WebUtil.doPost("notification/receive/queryReceiveListV1", null);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                System.out.println("收件箱" + result);
                // The pull-to-refresh header is reset for every outcome, including a null result
                // or a response that cannot be parsed.
                listviewReceive.onRefreshComplete();
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        // respCode comes from the getRespCode helper, but entry is required. If it
                        // is missing, the JSONException is caught below and listReceive keeps its
                        // old items.
                        int respCode = getRespCode(jsonObj);
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            // The list is cleared only after a successful response has been fully
                            // parsed, so a failed refresh keeps the old items on screen. The same
                            // list instance is refilled because receiveAdapter holds this reference.
                            List<NoticeInfo> loaded = new ArrayList<>();
                            // The notices are in entry's result array. An empty array produces an
                            // empty list, which still clears the old items.
                            JSONArray jsonArray = jsonObj1.getJSONArray("result");
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject jobjItem = jsonArray.getJSONObject(i);
                                NoticeInfo item = new NoticeInfo();
                                item.setSendId(JsonUtils.getJsonValue(jobjItem, "sendId", null));
                                item.setContractName(JsonUtils.getJsonValue(jobjItem, "contractName", null));
                                item.setTitle(JsonUtils.getJsonValue(jobjItem, "title", null));
                                // A null or missing createTime becomes 0, so the item is still
                                // built instead of failing the parse.
                                item.setCreateTime(jobjItem.isNull("createTime") ? 0 : jobjItem.getLong("createTime"));
                                String involveProjectStr = "";
                                // involveProjectName holds a JSON array encoded as a string, so it
                                // is parsed a second time. If the key is missing, getString throws
                                // and the whole refresh is abandoned with the old items kept.
                                String jsonarrayproStr = jobjItem.getString("involveProjectName");
                                JSONArray jsonArrayInvolvePro = new JSONArray(jsonarrayproStr);
                                int lenp = jsonArrayInvolvePro.length();
                                for (int j = 0; j < lenp; j++) {
                                    // Each project name is followed by a full-width semicolon, so
                                    // ["A","B"] becomes "A；B；" with a trailing separator, and an
                                    // empty array gives "".
                                    involveProjectStr += jsonArrayInvolvePro.get(j) + "；";
                                }
                                item.setInvolveProject(involveProjectStr);
                                item.setIsRead(JsonUtils.getJsonValue(jobjItem, "isRead", null));
                                item.setNotificationId(JsonUtils.getJsonValue(jobjItem, "notificationId", null));
                                item.setParentNotificationId(JsonUtils.getJsonValue(jobjItem, "parentNotificationId", null));
                                item.setDetailId(JsonUtils.getJsonValue(jobjItem, "detailId", null));
                                item.setCreateTimeStr(JsonUtils.getJsonValue(jobjItem, "dateStr", null));
                                // Unlike the other fields, type is given "0" as its fallback
                                // argument.
                                item.setType(JsonUtils.getJsonValue(jobjItem, "type", "0"));
                                loaded.add(item);
                            }
                            listReceive.clear();
                            listReceive.addAll(loaded);
                            receiveAdapter.notifyDataSetChanged();
                        } else {
                            showToastMsgShort(jsonObj1.getString("respMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }
    /**
     * Loads the sent box the same way as the inbox, but from the send path. Each item also carries
     * the receiving-group remark list.
     */
    public void loadSendNotice(){
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                String s = null;
                try {
                    s = WebUtil.doPost("notification/send/querySendNotificationListV1", null);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                System.out.println("已发送" + result);
                // The refresh header is reset before the result is checked, so it stops spinning
                // on failure as well as success.
                listviewSend.onRefreshComplete();
                if (result == null) {
                    showToastMsgShort("网络异常，请检查网络");
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        // A missing entry throws here and is caught below. listSend then keeps its
                        // previous contents.
                        int respCode = getRespCode(jsonObj);
                        JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            // The list is cleared only once the response is fully parsed, and the
                            // same instance is refilled because sendAdapter holds this reference.
                            List<NoticeInfo> loaded = new ArrayList<>();
                            JSONArray jsonArray = jsonObj1.getJSONArray("result");
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject jobjItem = jsonArray.getJSONObject(i);
                                NoticeInfo item = new NoticeInfo();
                                item.setSendId(JsonUtils.getJsonValue(jobjItem, "sendId", null));
                                item.setContractName(JsonUtils.getJsonValue(jobjItem, "contractName", null));
                                item.setTitle(JsonUtils.getJsonValue(jobjItem, "title", null));
                                // A null or missing createTime is stored as 0.
                                item.setCreateTime(jobjItem.isNull("createTime") ? 0 : jobjItem.getLong("createTime"));
                                String involveProjectStr = "";
                                // Parsed like the inbox field: a string holding a JSON array,
                                // joined with a trailing "；" after each element.
                                String jsonarrayproStr = jobjItem.getString("involveProjectName");
                                JSONArray jsonArrayInvolvePro = new JSONArray(jsonarrayproStr);
                                int lenp = jsonArrayInvolvePro.length();
                                for (int j = 0; j < lenp; j++) {
                                    involveProjectStr += jsonArrayInvolvePro.get(j) + "；";
                                }
                                /**
                                 * 获取发送给的班组信息
                                 */
                                String receiveNameRemarkStr = "";
                                // receiveNameRemark is required in the same way as
                                // involveProjectName. If either key is missing, the whole refresh
                                // fails, not just that item.
                                String jsonarrayRemarkStr = jobjItem.getString("receiveNameRemark");
                                JSONArray jsonArrayRemarkPro = new JSONArray(jsonarrayRemarkStr);
                                int lenc = jsonArrayRemarkPro.length();
                                for (int k = 0; k < lenc; k++) {
                                    // With ["X"] this gives "X；"; with an empty array it gives "".
                                    receiveNameRemarkStr += jsonArrayRemarkPro.get(k) + "；";
                                }
                                item.setInvolveProject(involveProjectStr);
                                item.setReceiveNameRemark(receiveNameRemarkStr);
                                item.setIsRead(JsonUtils.getJsonValue(jobjItem, "isRead", null));
                                item.setNotificationId(JsonUtils.getJsonValue(jobjItem, "notificationId", null));
                                item.setParentNotificationId(JsonUtils.getJsonValue(jobjItem, "parentNotificationId", null));
                                item.setDetailId(JsonUtils.getJsonValue(jobjItem, "detailId", null));
                                item.setCreateTimeStr(JsonUtils.getJsonValue(jobjItem, "dateStr", null));
                                item.setType(JsonUtils.getJsonValue(jobjItem, "type", "0"));
                                loaded.add(item);
                            }
                            listSend.clear();
                            listSend.addAll(loaded);
                            sendAdapter.notifyDataSetChanged();
                        } else {
                            showToastMsgShort(jsonObj1.getString("respMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }
    /**
     * Dispatches by view id for the back button, the two tab buttons and the popup anchor. Ids
     * that match no case are ignored.
     */
    public void myclick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                this.finish();
                break;
            case R.id.rbtn_myac_put_left:
                // The flag is set before loading so that a later onResume reloads this same tab.
                isReceiveSide = true;
                listviewReceive.setVisibility(View.VISIBLE);
                listviewSend.setVisibility(View.GONE);
                // Switching tabs always triggers a fresh request, even if the list already holds
                // data.
                loadReceiveNotice();
                break;
            case R.id.rbtn_myac_put_right:
                isReceiveSide = false;
                listviewSend.setVisibility(View.VISIBLE);
                listviewReceive.setVisibility(View.GONE);
                loadSendNotice();
                break;
            case R.id.right_view://弹出框
                // Shows the create-notice popup anchored just below the tapped button.
                mPopup.showAsDropDown(v);
                break;

        }
    }
    /**
     * Handles the three popup choices. Each one starts its create screen and then dismisses the
     * popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_notice_noworker://创建无班组通知
                Intent intentCou = new Intent(NoticeListActivity.this, AddNoticeActivity.class);
                // The isWorker extra is passed as a string, not a boolean: "0" here for a notice
                // without a work group.
                intentCou.putExtra("isWorker","0");
                startActivity(intentCou);
                mPopup.dismiss();
                break;
            case R.id.tv_notice_worker://班组通知
                Intent intentWorker = new Intent(NoticeListActivity.this, AddNoticeActivity.class);
                // "1" tells AddNoticeActivity that this notice goes to a work group.
                intentWorker.putExtra("isWorker","1");
               startActivity(intentWorker);
                mPopup.dismiss();
                break;
            case R.id.tv_notice_train://编辑教育培训通知
                // The training notice opens a separate screen but sends the same isWorker extra,
                // set to "0".
                Intent intentTr = new Intent(NoticeListActivity.this, AddTrainNoticeActivity.class);
                intentTr.putExtra("isWorker","0");
                startActivity(intentTr);
                mPopup.dismiss();
                break;
        }
    }
}
