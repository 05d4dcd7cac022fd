/*
 * Shows one notification fetched from the server and, when the intent carries a parent id, the
 * parent notification above it, then lets the user open a reply screen. onCreate wires the views,
 * reads the intent extras in initData, and starts one AsyncTask per notification. Each task posts
 * an id, parses the JSON entry on the main thread, fills text views and builds ImageViews for a
 * horizontal ViewPager. The child load also fills fields (receivers, projects, workers, image
 * paths) that myclick forwards to ReplyNoticeActivity. Two readiness flags gate the reply, and
 * tapping an image opens ImagesShowActivity at that index.
 */
package com.miretor.gomeet.activity.notice;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miretor.gomeet.activity.utilsactivity.ImagesShowActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.NoticeReceiverInfo;
import com.miretor.gomeet.utils.AppResReadUtils;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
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
 * 通知详情
 *
 */
public class NoticeDetailActivity extends BaseActivity {
	/**
	 * Views of the parent-notification block; its container is made visible in onCreate only when
	 * a parent id was passed.
	 */
	private LinearLayout lin_parnotification;
	private TextView tv_parsendnametime;
	private TextView tv_parcontent;
	private TextView tv_parinvolveWorkerName;
	private TextView tv_parprojectarray;
	private TextView tv_parcontractorarray;
	private LinearLayout lin_parviewpager;
	private TextView tv_divider_viewpagertop_par;
	private TextView tv_divider_viewpagerbom_par;
	private TextView tv_sendname;
	private TextView tv_involveWorkerName;
	private TextView tv_projectarray;
	private TextView tv_contractorarray;
	private TextView tv_createtime;
	private TextView tv_Title;
	private TextView tv_content;
	private LinearLayout lin_viewpager;

	/**
	 * Holds the most recently created instance, assigned in onCreate.
	 */
	public static NoticeDetailActivity instance = null;
	
	private Drawable drawableplace;
	/**
	 * Reply targets; after a successful child load it holds exactly one entry built from the
	 * sender's id and role.
	 */
	private List<NoticeReceiverInfo> listReceivers;
	private List<String> listprojectName;
	private List<String> listprojectId;
	private List<String> listReceiveNameRemark;
	private List<String> listInvolveWorkerName;
	private List<String> listInvolveWorkerId;

	/**
	 * Taken from the response's isWorker value, "0" when absent, and forwarded to the reply screen
	 * unchanged.
	 */
	private String isWorker;

	/**
	 * Read from the intent in initData, defaulting to true; false hides the submit button.
	 */
	private boolean canReply = true;
	/**
	 * Joined display strings such as "A；B；" built by the child load and forwarded on reply; the
	 * parent load builds same-named locals, so these keep the child's values.
	 */
	private String involveWorkerStr;
	private String involveProjectStr;
	private String involvecontStr;
	/**
	 * Prebuilt ImageViews backing the two adapters; each load clears and refills its list before
	 * notifying.
	 */
	private ArrayList<ImageView> mImageViewList;
	private ArrayList<ImageView> mParImageViewList;

	private ViewPager vpviewpager, vp_parviewpager;
	
	/**
	 * Raw photo paths and their full display URLs, kept in the same order, so index i in one
	 * matches index i in the other.
	 */
	private List<String> listImageUrl;
	private List<String> listImageUrlShow;
	private List<String> listParImageUrlShow;
	private MyViewPagerAdapter adapter;
	private MyParViewPagerAdapter parAdapter;
	private TextView tv_submit;
	private TextView tv_divider_viewpagertop;
	private TextView tv_divider_viewpagerbom;
	private String notificationId;
	private String parnotificationId;
	/**
	 * Notification type forwarded to the reply screen; stays "0" until a child load succeeds.
	 */
	private String typeFlag = "0";
	/**
	 * Both flags must be true before myclick opens the reply screen.
	 */
	private boolean isreadyloadnotice = false;
	private boolean isreadyloadnoticepar = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, which configures the views it finds, and initData
		// before the loads, since it reads the ids they post.
		setContentView(R.layout.act_notice_detail);
		instance = this;
		initView();
		initData();
		setListener();
		loadNoticeDetail();
		// A missing or empty parent id counts as already loaded, so reply availability then
		// depends only on the child load.
		if (parnotificationId == null || "".equals(parnotificationId)) {
			isreadyloadnoticepar = true;
		} else {
			loadParNoticeDetail();
			lin_parnotification.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		vpviewpager = (ViewPager) findViewById(R.id.vp_viewpager);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_divider_viewpagertop = (TextView) findViewById(R.id.tv_divider_viewpagertop);
		tv_divider_viewpagerbom = (TextView) findViewById(R.id.tv_divider_viewpagerbom);
		tv_Title = (TextView) findViewById(R.id.tv_title);
		tv_sendname = (TextView) findViewById(R.id.tv_sendname);
		tv_involveWorkerName = (TextView) findViewById(R.id.tv_involveWorkerName);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_createtime = (TextView) findViewById(R.id.tv_createtime);
		tv_projectarray = (TextView) findViewById(R.id.tv_projectarray);
		tv_contractorarray = (TextView) findViewById(R.id.tv_contractorarray);

		lin_viewpager = (LinearLayout) findViewById(R.id.lin_viewpager);

		tv_parsendnametime = (TextView) findViewById(R.id.tv_parsendnametime);
		tv_parcontent = (TextView) findViewById(R.id.tv_parcontent);
		tv_parinvolveWorkerName = (TextView) findViewById(R.id.tv_parinvolveWorkerName);
		tv_parprojectarray = (TextView) findViewById(R.id.tv_parprojectarray);
		tv_parcontractorarray = (TextView) findViewById(R.id.tv_parcontractorarray);
		vp_parviewpager = (ViewPager) findViewById(R.id.vp_parviewpager);
		lin_parviewpager = (LinearLayout) findViewById(R.id.lin_parviewpager);

		lin_parnotification = (LinearLayout) findViewById(R.id.lin_parnotification);

		tv_divider_viewpagertop_par = (TextView) findViewById(R.id.tv_divider_viewpagertop_par);
		tv_divider_viewpagerbom_par = (TextView) findViewById(R.id.tv_divider_viewpagerbom_par);

	}

	private void initData() {
		// Views and flags are ready here because initView ran first.
		canReply = getIntent().getBooleanExtra("canReply", true);
		if (!canReply) {
			tv_submit.setVisibility(View.GONE);
		}
		listprojectName = new ArrayList<String>();
		listprojectId = new ArrayList<String>();
		listReceiveNameRemark = new ArrayList<String>();
		listInvolveWorkerName = new ArrayList<String>();
		listInvolveWorkerId = new ArrayList<String>();
		listReceivers = new ArrayList<NoticeReceiverInfo>();

		// Lets long content scroll inside the text view; the touch listeners below keep the parent
		// from stealing that gesture.
		tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Placeholder shown by Glide in every pager image until its photo arrives.
		drawableplace = getResources().getDrawable(R.drawable.portrait_big);

		notificationId = getIntent().getStringExtra("notificationId");
		parnotificationId = getIntent().getStringExtra("parentNotificationId");

		mImageViewList = new ArrayList<ImageView>();
		listImageUrl= new ArrayList<String>();
		listImageUrlShow = new ArrayList<String>();
		// The adapter starts with an empty list; pages appear only after a load calls
		// notifyDataSetChanged.
		adapter = new MyViewPagerAdapter();  
		// With each page a third of the pager's width, three offscreen pages keeps neighbours of
		// the visible trio alive.
		vpviewpager.setOffscreenPageLimit(3);
		vpviewpager.setPageMargin(10);
		vpviewpager.setAdapter(adapter);
		tv_parcontent.setMovementMethod(ScrollingMovementMethod.getInstance());
		mParImageViewList = new ArrayList<ImageView>();
		listParImageUrlShow = new ArrayList<String>();
		parAdapter = new MyParViewPagerAdapter();  
		vp_parviewpager.setOffscreenPageLimit(3);
		vp_parviewpager.setPageMargin(10);
		vp_parviewpager.setAdapter(parAdapter);
	}

	private void setListener() {
		// On down and move the parent is asked not to intercept, so a vertical drag scrolls the
		// text view itself; on up the parent regains interception.
		tv_content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				if(event.getAction() == MotionEvent.ACTION_MOVE){
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				if(event.getAction() == MotionEvent.ACTION_UP){
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
				// Returning false leaves the event unconsumed, so the text view's own scrolling
				// still handles it.
				return false;
			}
		});
		tv_parcontent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				if(event.getAction() == MotionEvent.ACTION_MOVE){
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				if(event.getAction() == MotionEvent.ACTION_UP){
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});
	}

	/**
	 * Click handler dispatching on the view id: submit opens the reply screen, back finishes the
	 * activity.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			// Both loads must have reached respCode 1; otherwise a short toast is shown and
			// nothing opens.
			if(isreadyloadnotice && isreadyloadnoticepar){
				Intent intent = new Intent(NoticeDetailActivity.this,
						ReplyNoticeActivity.class);
				// The casts hold because initData created every list as an ArrayList.
				intent.putExtra("listReceivers", (Serializable) listReceivers);
				intent.putStringArrayListExtra("listprojectName", (ArrayList<String>)listprojectName);
				intent.putStringArrayListExtra("listprojectId", (ArrayList<String>) listprojectId);
				intent.putStringArrayListExtra("listReceiveNameRemark",
						(ArrayList<String>) listReceiveNameRemark);
				intent.putStringArrayListExtra("listInvolveWorkerName",
						(ArrayList<String>) listInvolveWorkerName);
				intent.putStringArrayListExtra("listInvolveWorkerId",
						(ArrayList<String>) listInvolveWorkerId);

				intent.putExtra("notificationId", notificationId);
				intent.putExtra("isWorker", isWorker);
				intent.putExtra("typeFlag", typeFlag);
				intent.putExtra("involveWorkerStr", involveWorkerStr);
				intent.putExtra("involveProjectStr", involveProjectStr);
				intent.putExtra("involvecontStr", involvecontStr);
				// Title, time, content and sender are taken from what the views currently show,
				// trimmed, rather than from the parsed JSON.
				intent.putExtra("title", tv_Title.getText().toString().trim());
				intent.putExtra("createtime", tv_createtime.getText()
						.toString().trim());
				intent.putExtra("parContent", tv_content.getText().toString()
						.trim());
				intent.putExtra("sendname", tv_sendname.getText().toString()
						.trim());
				// Raw paths go under imageUrlStrArray and full URLs under listImageUrlShow.
				intent.putStringArrayListExtra("imageUrlStrArray",(ArrayList<String>) listImageUrl);
				intent.putStringArrayListExtra("listImageUrlShow", (ArrayList<String>) listImageUrlShow);

				startActivity(intent);
			}else{
				showToastMsgShort("信息加载失败,不可回复");
			}
			break;
		case R.id.ib_back:
			finish();
			break;

		}
	}


	/**
	 * 通知详情
	 */
	public void loadNoticeDetail() {
		// doInBackground runs the request off the main thread; onPostExecute runs on the main
		// thread, so view updates happen there.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
			};

			@Override
			protected String doInBackground(Void... params) {
				try {
					String url = "notification/detail/queryNotificationDetail";
					Map<String, String> map = new HashMap<String, String>();
					map.put("notificationId", notificationId);
					// Posts the child id to a relative endpoint path; a protocol or IO exception
					// makes the task return null.
					String result = WebUtil.doPost(url, map);
					return result;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("通知详情" + result);
				// Null means the request threw, so a network toast is shown and nothing else
				// changes.
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// The entry object is read before checking respCode because a failure
						// message is also taken from it.
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							// The reply gate opens as soon as respCode is 1, before the fields
							// below are parsed.
							isreadyloadnotice = true;
							JSONObject jsonitem = jsonObj1.getJSONObject("result");
							tv_Title.setText(JsonUtils.getJsonValue(jsonitem,"title",null));
							tv_sendname.setText(JsonUtils.getJsonValue(jsonitem,"sendName",null));
							tv_content.setText(JsonUtils.getJsonValue(jsonitem,"content",null));
							tv_createtime.setText(JsonUtils.getJsonValue(jsonitem,"createTimeStr",null));
							isWorker = JsonUtils.getJsonValue(jsonitem,"isWorker","0");
							// NoticeReceiverInfo
							listReceivers.clear();
							// The only reply target is the sender, identified by sendId and
							// sendRoleId.
							NoticeReceiverInfo itemdata = new NoticeReceiverInfo();
							itemdata.setReceiveSubcontractorId(JsonUtils
									.getJsonValue(jsonitem,"sendId",null));
							itemdata.setReceiveRoleid(JsonUtils.getJsonValue(
									jsonitem, "sendRoleId",null));
							listReceivers.add(itemdata);

							// 涉及的项目
							listprojectName.clear();
							involveProjectStr = "";
							// involveProjectName is a JSON array held as a string; for ["A","B"]
							// the list becomes [A, B] and the display string "A；B；".
							String jsonarrayproStr = jsonitem
									.getString("involveProjectName");
							JSONArray jsonArrayInvolvePro = new JSONArray(
									jsonarrayproStr);
							for (int j = 0, lenp = jsonArrayInvolvePro.length(); j < lenp; j++) {
								listprojectName.add(jsonArrayInvolvePro.get(j)
										.toString());
								involveProjectStr = involveProjectStr
										+ jsonArrayInvolvePro.get(j) + "；";
							}
							// 涉及的projectId
							listprojectId.clear();
							String jsonarrayproIdStr = jsonitem
									.getString("involveProjectId");
							JSONArray jsonArrayInvolveProId = new JSONArray(
									jsonarrayproIdStr);
							for (int j = 0, lenpd = jsonArrayInvolveProId
									.length(); j < lenpd; j++) {
								listprojectId.add(jsonArrayInvolveProId.get(j)
										.toString());
							}
							// receiveNameRemark
							listReceiveNameRemark.clear();
							involvecontStr = "";
							// receiveNameRemark only feeds the display string; the reply name list
							// receives just the sender's name.
							String jsonarraycontrStr = jsonitem
									.getString("receiveNameRemark");
							JSONArray jsonArrayInvolveContra = new JSONArray(
									jsonarraycontrStr);
							for (int j = 0, lenc = jsonArrayInvolveContra
									.length(); j < lenc; j++) {
								involvecontStr = involvecontStr
										+ jsonArrayInvolveContra.get(j) + "；";
							}
							// 回复对象为发送者的名称
							listReceiveNameRemark.add(JsonUtils.getJsonValue(
									jsonitem, "sendName",null));

							// 涉及的involveWorkerName
							listInvolveWorkerName.clear();
							involveWorkerStr = "";
							String jsonarrayWorkerStr = jsonitem
									.getString("involveWorkerName");
							JSONArray jsonArrayInvolveWorker = new JSONArray(
									jsonarrayWorkerStr);
							for (int j = 0, lenc = jsonArrayInvolveWorker
									.length(); j < lenc; j++) {
								involveWorkerStr = involveWorkerStr
										+ jsonArrayInvolveWorker.get(j) + "；";
								listInvolveWorkerName
										.add(jsonArrayInvolveWorker.get(j)
												.toString());
							}
							
							//involveWorkerId
							listInvolveWorkerId.clear();
							String jsonarrayWorkerIdStr = jsonitem
									.getString("involveWorkerId");
							JSONArray jsonArrayInvolveWorkerId = new JSONArray(
									jsonarrayWorkerIdStr);
							for (int j = 0, lenc = jsonArrayInvolveWorkerId
									.length(); j < lenc; j++) {
								listInvolveWorkerId
										.add(jsonArrayInvolveWorkerId.get(j)
												.toString());
							}

							// type is read twice: typeFlag goes to the reply, while the local
							// picks labels, with "0" choosing the first label set and any other
							// value the training labels.
							typeFlag = JsonUtils.getJsonValue(jsonitem, "type","0");
							
							String type=JsonUtils.getJsonValue(jsonitem, "type","0");
							// The worker line is hidden when the array is empty, while the project
							// and manager lines are always shown, even with only their prefix.
							if (jsonArrayInvolveWorker.length() > 0) {
								tv_involveWorkerName.setVisibility(View.VISIBLE);
								// Label is an accent-colored prefix and separator followed by the
								// joined names, rendered through getFromHtmlString.
								tv_involveWorkerName.setText(AppResReadUtils.getFromHtmlString(getApplicationContext(), "<font color=\"#52adff\">"+("0".equals(type)?"涉及工人":"参加培训的工人")+"  |  </font>"
										+ involveWorkerStr));
							}else{
								tv_involveWorkerName.setVisibility(View.GONE);
							}
							tv_projectarray.setText(AppResReadUtils.getFromHtmlString(getApplicationContext(), "<font color=\"#52adff\">"+("0".equals(type)?"涉及项目":"项目")+"  |  </font>"
									+ involveProjectStr));
							tv_contractorarray.setText(AppResReadUtils.getFromHtmlString(getApplicationContext(), "<font color=\"#52adff\">"+("0".equals(type)?"推送项目经理":"参加培训的管理人员")+"  |  </font>"
									+ involvecontStr));
							// photoList is required; a missing key throws JSONException and stops
							// parsing here.
							JSONArray photoArray=jsonitem.getJSONArray("photoList");
							mImageViewList.clear();
							listImageUrl.clear();
							listImageUrlShow.clear();
							// Dividers and the pager container show only when there is at least
							// one photo.
							tv_divider_viewpagertop.setVisibility(photoArray.length()>0?View.VISIBLE:View.GONE);
							tv_divider_viewpagerbom.setVisibility(photoArray.length()>0?View.VISIBLE:View.GONE);
							lin_viewpager.setVisibility(photoArray.length()>0?View.VISIBLE:View.GONE);
							for(int i=0,len=photoArray.length();i<len;i++){
								JSONObject jsonphoto=photoArray.getJSONObject(i);
								String photoPathStr=jsonphoto.getString("photoPath");
								
								listImageUrl.add(photoPathStr);
								// The full URL is the fixed image host prefix plus the raw path;
								// the raw path alone is kept for the reply.
								listImageUrlShow.add("http://images.example/"+photoPathStr);
								
								 ImageView image = new ImageView(NoticeDetailActivity.this);
								 image.setScaleType(ImageView.ScaleType.FIT_XY);
								 // Glide first shows a tenth-size thumbnail, then the full image,
								 // with the portrait placeholder before either arrives.
								 Glide.with(getApplicationContext()).load("http://images.example/"+photoPathStr).thumbnail(0.1f).placeholder(drawableplace).into(image);
								 mImageViewList.add(image);
							}
							// Because getItemPosition returns POSITION_NONE, this makes the pager
							// drop and rebuild every page from the refilled list.
							adapter.notifyDataSetChanged();
						} else {
							showToastMsgShort("" + jsonObj1.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * 上级通知详情
	 */
	public void loadParNoticeDetail() {
		// Loads the parent notification from the same endpoint for display only; it fills no reply
		// fields.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
			};

			@Override
			protected String doInBackground(Void... params) {
				try {
					String url = "notification/detail/queryNotificationDetail";
					Map<String, String> map = new HashMap<String, String>();
					// Posts the parent id instead of the child id.
					map.put("notificationId", parnotificationId);
					String result = WebUtil.doPost(url, map);
					return result;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("上级通知详情" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
					
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							// Sets only the parent flag; the child flag is set by its own task.
							isreadyloadnoticepar = true;
							JSONObject jsonitem = jsonObj1.getJSONObject("result");
							// Header combining creation time and sender, the sender in the accent
							// color, rendered by Html.fromHtml.
							tv_parsendnametime.setText(Html.fromHtml("在"
							+JsonUtils.getJsonValue(jsonitem,"createTimeStr",null)
							+"，<font color=\"#52adff\">"+JsonUtils.getJsonValue(jsonitem,"sendName",null)+"</font>写到："));
							tv_parcontent.setText(JsonUtils.getJsonValue(jsonitem,"content",null));
							
							// 涉及的项目
							String involveProjectStr = "";
							String jsonarrayproStr = jsonitem
									.getString("involveProjectName");
							JSONArray jsonArrayInvolvePro = new JSONArray(
									jsonarrayproStr);
							for (int j = 0, lenp = jsonArrayInvolvePro.length(); j < lenp; j++) {
								involveProjectStr = involveProjectStr
										+ jsonArrayInvolvePro.get(j) + "；";
							}
							// 涉及的projectId
							String jsonarrayproIdStr = jsonitem
									.getString("involveProjectId");
							JSONArray jsonArrayInvolveProId = new JSONArray(
									jsonarrayproIdStr);
							for (int j = 0, lenpd = jsonArrayInvolveProId
									.length(); j < lenpd; j++) {
							}
							// receiveNameRemark
							String involvecontStr = "";
							String jsonarraycontrStr = jsonitem
									.getString("receiveNameRemark");
							JSONArray jsonArrayInvolveContra = new JSONArray(
									jsonarraycontrStr);
							for (int j = 0, lenc = jsonArrayInvolveContra
									.length(); j < lenc; j++) {
								involvecontStr = involvecontStr
										+ jsonArrayInvolveContra.get(j) + "；";
							}
							// 涉及的involveWorkerName
							String involveWorkerStr = "";
							String jsonarrayWorkerStr = jsonitem
									.getString("involveWorkerName");
							JSONArray jsonArrayInvolveWorker = new JSONArray(
									jsonarrayWorkerStr);
							for (int j = 0, lenc = jsonArrayInvolveWorker
									.length(); j < lenc; j++) {
								involveWorkerStr = involveWorkerStr
										+ jsonArrayInvolveWorker.get(j) + "；";
							}
							
							//involveWorkerId
							String jsonarrayWorkerIdStr = jsonitem
									.getString("involveWorkerId");
							JSONArray jsonArrayInvolveWorkerId = new JSONArray(
									jsonarrayWorkerIdStr);
							for (int j = 0, lenc = jsonArrayInvolveWorkerId
									.length(); j < lenc; j++) {
							}
							// Same label rule as the child: "0" selects the first label set,
							// anything else the training labels.
							String type=JsonUtils.getJsonValue(jsonitem, "type","0");
							if (jsonArrayInvolveWorker.length() > 0) {
								tv_parinvolveWorkerName.setVisibility(View.VISIBLE);
								tv_parinvolveWorkerName.setText(AppResReadUtils.getFromHtmlString(getApplicationContext(), "<font color=\"#52adff\">"+("0".equals(type)?"涉及工人":"参加培训的工人")+"  |  </font>"
										+ involveWorkerStr));
							}else{
								tv_parinvolveWorkerName.setVisibility(View.GONE);
							}
							tv_parprojectarray.setText(AppResReadUtils.getFromHtmlString(getApplicationContext(), "<font color=\"#52adff\">"+("0".equals(type)?"涉及项目":"项目")+"  |  </font>"
									+ involveProjectStr));
							tv_parcontractorarray.setText(AppResReadUtils.getFromHtmlString(getApplicationContext(), "<font color=\"#52adff\">"+("0".equals(type)?"推送项目经理":"参加培训的管理人员")+"  |  </font>"
									+ involvecontStr));
							JSONArray photoArray=jsonitem.getJSONArray("photoList");
							mParImageViewList.clear();
							// Only full URLs are kept for the parent, since they are needed only
							// by the image viewer.
							listParImageUrlShow.clear();
							tv_divider_viewpagertop_par.setVisibility(photoArray.length()>0?View.VISIBLE:View.GONE);
							tv_divider_viewpagerbom_par.setVisibility(photoArray.length()>0?View.VISIBLE:View.GONE);
							lin_parviewpager.setVisibility(photoArray.length()>0?View.VISIBLE:View.GONE);
							for(int i=0,len=photoArray.length();i<len;i++){
								JSONObject jsonphoto=photoArray.getJSONObject(i);
								String photoPathStr=jsonphoto.getString("photoPath");
								listParImageUrlShow.add("http://images.example/"+photoPathStr);
								
								 ImageView image = new ImageView(NoticeDetailActivity.this);
								 image.setScaleType(ImageView.ScaleType.FIT_XY);
								 Glide.with(getApplicationContext()).load("http://images.example/"+photoPathStr).thumbnail(0.1f).placeholder(drawableplace).into(image);
								 mParImageViewList.add(image);
							}
							// Rebuilds the parent pager's pages the same way as the child pager.
							parAdapter.notifyDataSetChanged();
						} else {
							showToastMsgShort("" + jsonObj1.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * Pager adapter over the prebuilt child ImageViews; each page is the ImageView itself.
	 */
	class MyViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mImageViewList.size();
		}
		
		/**
		 * Each page takes about a third of the pager's width, so three images show side by side.
		 */
		public float getPageWidth(int position) {
			return 0.333336f;
        }
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself, so identity comparison matches a page to
			// its key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Adds the prebuilt view; after destroyItem removes it, the same instance is added
			// again when the page returns.
			container.addView(mImageViewList.get(position));
			mImageViewList.get(position).setOnClickListener(
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(NoticeDetailActivity.this,ImagesShowActivity.class);
							// position is the tapped index and the viewer receives the full URL
							// list, so it opens on the tapped photo.
							intent.putExtra("position", position);
							intent.putStringArrayListExtra("imageUrlStrArray",(ArrayList<String>) listImageUrlShow);
							intent.putExtra("CAN_SAVE_IMAGE_KEY", true);
							startActivity(intent);
						}
					});
			return mImageViewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; the list keeps it for reuse.
			container.removeView((View) object);
		}
		
		 @Override
		    public int getItemPosition(Object object) {
			 // POSITION_NONE tells the pager every existing page is stale, forcing
			 // re-instantiation on each notify.
			 return POSITION_NONE;
		 }
	}

	
	/**
	 * Mirrors the child adapter but reads the parent's image views and full URL list.
	 */
	class MyParViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mParImageViewList.size();
		}
		public float getPageWidth(int position) {
			return 0.333336f;
        }
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			container.addView(mParImageViewList.get(position));
			mParImageViewList.get(position).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(NoticeDetailActivity.this,
									ImagesShowActivity.class);
							intent.putExtra("position", position);
							intent.putStringArrayListExtra("imageUrlStrArray",
									(ArrayList<String>) listParImageUrlShow);
							intent.putExtra("CAN_SAVE_IMAGE_KEY", true);
							startActivity(intent);
						}
					});
			return mParImageViewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		 @Override
		    public int getItemPosition(Object object) {
			 return POSITION_NONE;
		 }
	}
}
