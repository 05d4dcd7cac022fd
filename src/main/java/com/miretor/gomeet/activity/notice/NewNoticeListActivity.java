package com.miretor.gomeet.activity.notice;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.NewNoticeListAdapter;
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

public class NewNoticeListActivity extends BaseActivity {
	/**
	 * 接受到的通知列表
	 */
	private List<NoticeInfo> listReceive;
	/**
	 * 接受到适配器
	 */
	private NewNoticeListAdapter receiveAdapter;
	/**
	 * 列表
	 */
	private PullToRefreshListView listviewReceive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_newnoticelist);
		buildTitleBar();
		initView();
		initData();
		setliserner();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadReceiveNotice();
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("新的通知");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void initView() {
		listviewReceive = (PullToRefreshListView) findViewById(R.id.lv_list_receive);
	}

	private void initData() {
		listReceive = new ArrayList<>();
		receiveAdapter = new NewNoticeListAdapter(this, listReceive);
		listviewReceive.setAdapter(receiveAdapter);
	}

	private void setliserner() {
		listviewReceive.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				updateReadToAreadyStatus(listReceive.get(position - 1).getDetailId(), listReceive.get(position - 1).getNotificationId(),listReceive.get(position - 1).getParentNotificationId());
			}
		});
		listviewReceive.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listviewReceive.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadReceiveNotice();
			}
		});
	}

	/**
	 * 修改未读状态为已读
	 * 
	 * @param detailId
	 */
	public void updateReadToAreadyStatus(final String detailId, final String notificationId,final String parnotificationId) {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				listviewReceive.getRefreshableView().setClickable(false);
				listviewReceive.getRefreshableView().setEnabled(false);
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				try {
					Map<String, String> map = new HashMap<>();
					map.put("detailId", detailId);
					result = WebUtil.doPost("notification/receive/updateReadToAreadyStatus", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				listviewReceive.getRefreshableView().setClickable(true);
				listviewReceive.getRefreshableView().setEnabled(true);
				System.out.println("修改状态" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {// 获取成功
							Intent intent = new Intent(NewNoticeListActivity.this, NoticeDetailActivity.class);
							intent.putExtra("notificationId", notificationId);
							intent.putExtra("parentNotificationId", parnotificationId);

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
	 * 查询未读通知列表
	 * 
	 */
	public void loadReceiveNotice() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				try {
					result = WebUtil.doPost("notification/receive/queryReceiveUnreadListV1", null);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("新的通知列表" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {// 获取成功
							listReceive.clear();
							JSONArray jsonArray = jsonObj1.getJSONArray("result");
							int len = jsonArray.length();
							for (int i = 0; i < len; i++) {
								JSONObject jobjItem = jsonArray.getJSONObject(i);
								NoticeInfo item = new NoticeInfo();
								item.setSendId(JsonUtils.getJsonValue(jobjItem, "sendId", null));
								item.setContractName(JsonUtils.getJsonValue(jobjItem, "contractName", null));
								item.setTitle(JsonUtils.getJsonValue(jobjItem, "title", null));
								item.setCreateTime(jobjItem.isNull("createTime") ? 0 : jobjItem.getLong("createTime"));
								String involveProjectStr = "";
								String jsonarrayproStr = jobjItem.getString("involveProjectName");
								JSONArray jsonArrayInvolvePro = new JSONArray(jsonarrayproStr);
								int lenp = jsonArrayInvolvePro.length();
								for (int j = 0; j < lenp; j++) {
									involveProjectStr += jsonArrayInvolvePro.get(j) + "；";
								}
								item.setInvolveProject(involveProjectStr);
								item.setIsRead(JsonUtils.getJsonValue(jobjItem, "isRead", null));
								item.setNotificationId(JsonUtils.getJsonValue(jobjItem, "notificationId", null));
								item.setParentNotificationId(JsonUtils.getJsonValue(jobjItem, "parentNotificationId", null));
								item.setDetailId(JsonUtils.getJsonValue(jobjItem, "detailId", null));
								item.setCreateTimeStr(JsonUtils.getJsonValue(jobjItem, "dateStr", null));
								item.setType(JsonUtils.getJsonValue(jobjItem, "type", "0"));
								listReceive.add(item);
							}
							receiveAdapter.notifyDataSetChanged();
						} else {
							showToastMsgShort(jsonObj1.getString("respMsg"));
						}
						listviewReceive.onRefreshComplete();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	public void myclick(View v) {
		switch (v.getId()) {
		// 新的通知（收到的通知）
		case R.id.rbtn_myac_put_left:
			listviewReceive.setVisibility(View.VISIBLE);
			loadReceiveNotice();
			break;
		case R.id.rbtn_myac_put_right:
			listviewReceive.setVisibility(View.GONE);
			break;
		// 添加通知按钮
		case R.id.right_view:
			openActivity(AddNoticeActivity.class);
			break;
		default:
			break;
		}
	}

}
