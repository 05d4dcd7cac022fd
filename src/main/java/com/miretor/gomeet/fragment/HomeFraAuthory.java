/*
 * Home screen fragment that shows an auto-scrolling banner, a project-count tile and a notice
 * badge, and sends each feature tile either to its screen, to a no-permission toast, or to
 * GuideNewActivity when no user is logged in. Every onResume asks the server for fresh banner and
 * count data through AsyncTasks whose onPostExecute updates the views on the UI thread. Banner
 * paging runs through the handler and the pager listener, which share mCount as the current item.
 * Worker scanning goes from a bottom popup to QR capture, or to a face-status check, then runtime
 * permissions, then SilentLivenessActivity. The attendance path gets a location fix first, then
 * nearby projects, then a project dialog. scanresult and proList carry state from these requests
 * into the activity that is started.
 */
package com.miretor.gomeet.fragment;

import android.Manifest;
import android.accounts.NetworkErrorException;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.miretor.gomeet.activity.GuideNewActivity;
import com.miretor.gomeet.activity.MainActivityByContra;
import com.miretor.gomeet.activity.attend.AttendSignInStoryNewByContraActivity;
import com.miretor.gomeet.activity.home.HomeWebViewActivity;
import com.miretor.gomeet.activity.home.PayBillWaitWorkerListActivity;
import com.miretor.gomeet.activity.notice.AddNoticeActivity;
import com.miretor.gomeet.activity.notice.NoticeListActivity;
import com.miretor.gomeet.activity.notice.train.AddTrainNoticeActivity;
import com.miretor.gomeet.activity.slient.SilentLivenessActivity;
import com.miretor.gomeet.activity.uhf.QueryWorkerListActivity;
import com.miretor.gomeet.adapter.MyPagerAdapter;
import com.miretor.gomeet.base.BaseFragment;
import com.miretor.gomeet.domain.ProjectInfo;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.AuthorityPermissionUtils;
import com.miretor.gomeet.utils.CaptureActivity;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.MessageTempUtil;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.BottomPopupOption;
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
 * Tile clicks from every RelativeLayout set up in initView come to onClick, because the fragment
 * registers itself as their listener.
 */
public class HomeFraAuthory extends BaseFragment implements View.OnClickListener {
	private View rootView;
	private RelativeLayout rel_msm_count;
	private RelativeLayout rel_send_notice;
	private RelativeLayout rel_noticelist;
	private RelativeLayout rel_wagesput;
	private RelativeLayout rel_addworker;
	private RelativeLayout rel_scanworker;
	private RelativeLayout rel_signattend;
	private RelativeLayout rel_scansign;
	private RelativeLayout rel_recordwork;
	private RelativeLayout rel_projectcount;
	private TextView tv_procount;
	private TextView tv_home_msm_count;
	private TextView tv_proimhint;
	/**
	 * Set by setUserVisibleHint; onResume reads it only to decide whether to log a line.
	 */
	boolean flag;
	/**
	 * Banner image URLs now shown. A new response is compared with this list, so images are
	 * rebuilt only when it changes.
	 */
	private List<String> urlList;
	/**
	 * Scratch list refilled from each banner response before it is compared with urlList.
	 */
	private List<String> urlListTemp;
	/**
	 * Link for each banner, kept at the same index as its image URL. A banner tap reads this list
	 * using mCount modulo the image count.
	 */
	private List<String> listWebUrl;
	/**
	 * Projects found near the current location. Dialog item i maps to proList.get(i), and the list
	 * is also passed on to the liveness screen.
	 */
	private List<ProjectInfo> proList;
	/**
	 * Reset to 0 before each count response is parsed. The project tile switches tabs only when
	 * this is above 0.
	 */
	private int projectCount=0;

	private ViewPager mViewPager;
	private List<ImageView> mList;
	private LinearLayout linearLayout;
	/** 分页适配器 **/
	private MyPagerAdapter mAdapter;
	/** 小圆点 **/
	private ImageView dot0, dot1, dot2, dot3;

	private ImageView[] tips;

	/** 开始 */
	public static final int START = -1;
	/** 停止 */
	public static final int STOP = -2;
	/** 更新 */
	public static final int UPDATE = -3;
	/**
	 * Carries the selected page in arg1, so the auto-scroll counter follows manual swipes.
	 */
	public static final int RECORD = -4;
	/**
	 * Pager item index for both auto-scroll and banner taps. It only grows, so readers reduce it
	 * modulo mList.size().
	 */
	private int mCount = 0;
	/**
	 * Starts as the four dot views from the layout; inittto replaces it with one new dot per
	 * banner URL.
	 */
	private ImageView[] dots = new ImageView[4];
	private TextView tv_notice;// 通知公告
	private BottomPopupOption bottomPopupOption;
	private BottomPopupOption bottomPopupOptionNotice;
	private BottomPopupOption bottomPopupOptionScanWorker;
	private int scantype=-1;// 1013 二维码 1014 脸
	private int scanresult=-1;//1003扫描签到  1004扫描显示待出勤工人
	private String projectId;//人脸开始前需要传的信息
	private String projectName;//人脸开始前需要传的信息
	/**
	 * A new client is built on each attendance-scan choice and stopped by the listener after the
	 * first fix.
	 */
	LocationClient mLocClient;
	public MyLocationListenner myListener;
	/**消息的hander 用于循环轮播图使用*/
	private Handler handler=new Handler()
	{
		// START sends nothing but one delayed UPDATE, so each further advance needs another START.
		// onPageScrollStateChanged sends it when the pager becomes idle.
		public void handleMessage(android.os.Message msg) 
		{
			switch(msg.what)
			{
			case UPDATE:
				mCount++;
				// Moves the pager one item past the last recorded page. Example: mCount 3 becomes
				// 4 and the pager goes to item 4.
				mViewPager.setCurrentItem(mCount);
				break;
			case START:
				// A 3000 ms delay sets the time each banner stays on screen before the next one.
				handler.sendEmptyMessageDelayed(UPDATE, 3000);
				break;
			case STOP:
				// Drops a pending advance so the banner does not jump while the user drags it.
				handler.removeMessages(UPDATE);
				break;
			case RECORD:
				// Syncs the counter to the real page. Example: after a swipe to page 5 while
				// mCount is 3, the next UPDATE goes to 6, not 4.
				mCount = msg.arg1;
				break;
			}

		};
	};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		System.out.println("主页onCreateView");
		// The view is inflated and set up only once and then reused. Later calls skip the setup
		// and keep the banner, adapter and listeners already built.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fra_home_authority, null);
			System.out.println("空");
			initView(rootView);
			// initView must run first so mViewPager and the dots exist. init creates mList, which
			// the adapter below wraps.
			init();
			setListener();
			mAdapter = new MyPagerAdapter(mList);
			mViewPager.setAdapter(mAdapter);
		} else {
			System.out.println("不空");
		}
		// A reused view may still be attached to its old container. Android refuses to add a view
		// that already has a parent, so it is detached before it is returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
				
		
		return rootView;
	}

	/**
	 * Builds three popups. The first picks face or QR for the flow chosen by scanresult, the
	 * second picks the kind of notice to create, and the third starts worker scanning.
	 */
	private void initBottomPopupOption() {	
		
		bottomPopupOption = new BottomPopupOption(getActivity());
		bottomPopupOption.setItemText("人脸识别", "扫二维码");
		bottomPopupOption.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {

			@Override
			public void onItemClick(int whichButton) {
				bottomPopupOption.dismiss();
				// The chosen button means different things per flow. The detail flow starts
				// scanning at once, while the attendance flow only records scantype and waits for
				// a location fix.
				switch(scanresult)
				{
				case CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL://1003扫码签到
					switch (whichButton) {
					case 0:
						scantype=CodeContants.SCAN_TYPE_FACE;
						// Face scanning goes through the permission check in preToNext before the
						// liveness screen opens.
						preToNext();
						break;
					case 1:
						scantype=CodeContants.SCAN_TYPE_CODEIMAGE;
						Intent intent = new Intent(getActivity(), CaptureActivity.class);
						intent.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL);
						startActivity(intent);
						break;
					}
					break;
				case CodeContants.INTENT_WORKER_SCAN_WORKERATTEND://1004扫码显示待出勤工人
					switch (whichButton) {
					case 0:
						scantype=CodeContants.SCAN_TYPE_FACE;
						break;
					case 1:
						scantype=CodeContants.SCAN_TYPE_CODEIMAGE;
						break;
					}
					// The project is picked later from the places near this fix.
					// MyLocationListenner runs queryScopeProject once a location arrives.
					initBaiduLocation();
					mLocClient.start();
					break;
				}
				
			}
		});
		
		bottomPopupOptionNotice = new BottomPopupOption(getActivity());
		bottomPopupOptionNotice.setItemText("新建通知、技术交底", "新建培训","新建涉及工人消息");
		bottomPopupOptionNotice.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {

			@Override
			public void onItemClick(int whichButton) {
				bottomPopupOptionNotice.dismiss();
				Intent intentCou;
				Intent intentTr;
				Intent intentWorker;
				switch (whichButton) {
				case 0:
					intentCou = new Intent(getActivity(), AddNoticeActivity.class);
					// The "isWorker" extra tells AddNoticeActivity whether this is a general
					// notice ("0") or a worker message ("1", case 2).
					intentCou.putExtra("isWorker", "0");
					startActivity(intentCou);
					break;
				case 1:
					intentTr = new Intent(getActivity(), AddTrainNoticeActivity.class);
					intentTr.putExtra("isWorker", "0");
					startActivity(intentTr);
					break;
				case 2:
					intentWorker = new Intent(getActivity(), AddNoticeActivity.class);//添加消息(一般用于设置工人的失效和禁用)
					intentWorker.putExtra("isWorker", "1");
					startActivity(intentWorker);
					break;
				
				}
				
			}
		});
		
		bottomPopupOptionScanWorker = new BottomPopupOption(getActivity());
		// Only tablets get the third option. whichButton 2, and with it QueryWorkerListActivity,
		// can be reached only when isPad is set.
		if(MessageTempUtil.isPad)
		{
			bottomPopupOptionScanWorker.setItemText("扫二维码","人脸识别","芯片感应");
		}else
		{
			bottomPopupOptionScanWorker.setItemText("扫二维码","人脸识别");
		}
		
		bottomPopupOptionScanWorker.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {

			@Override
			public void onItemClick(int whichButton) {
				bottomPopupOptionScanWorker.dismiss();
				switch (whichButton) {
				case 0:
					Intent intent = new Intent(getActivity(), CaptureActivity.class);
					intent.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL);
					startActivity(intent);
					break;
				case 1:
					// The face option does not open the camera directly. The server is asked
					// first, and preToNext runs only if it answers with code 1.
					queryCurrUseVisibleLight();
					break;
				case 2:
					startActivity(new Intent(getActivity(),QueryWorkerListActivity.class));
					break;
				}
				
			}
		});
		
		
	}

	/**
	 * urlList is still empty here, so the loop adds no images. The banner images and their tap
	 * handlers are built by inittto after the first banner response.
	 */
	private void init() {
		urlList = new ArrayList<String>();
		urlListTemp = new ArrayList<String>();
		mList = new ArrayList<ImageView>();

		// 创建图片
		
		for (int i = 0; i < urlList.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			Glide.with(getActivity()).load(urlList.get(i)).into(imageView);
			// 给集合添加数据
			mList.add(imageView);
			
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			
			
			
		}
		
	}

	// 分页监听事件
	private void setListener() {
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				
					// 给发送的消息添加值
					handler.sendMessage(Message.obtain(handler, RECORD, position, 0));
				
				// Maps an ever-growing pager position to a dot index. Example: with 3 images,
				// position 7 gives dot 1; with no images j stays 0.
				int j = 0;
				if(mList.size()!=0)
				{
					j = position % mList.size();
				}
				/*
				 * 遍历数组让当前底部图片透明度全满其他默认
				 */
				for (int i = 0; i < dots.length; i++) {
					// 恢复默认图片
					dots[i].setSelected(false);
				}
				// dots can be shorter than j. After an empty banner response dots has length 0,
				// and this check avoids an index error.
				if (j < dots.length) {
					// 设置当前图片透明度全满
					dots[j].setSelected(true);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// State 0 (idle) restarts the auto-advance timer and state 1 (dragging) cancels
				// it. State 2 (settling) leaves any pending message alone.
				switch (state) {
				//      当前状态不滑底
				case 0:
					handler.sendEmptyMessage(START);
					break;
				case 1:
					handler.sendEmptyMessage(STOP);
					break;

				}
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		System.out.println("主页可见" + isVisibleToUser);
		flag = isVisibleToUser;
	}

	/**
	 * Data is fetched on every resume, so counts and banners refresh after returning from other
	 * screens.
	 */
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("主页onResume");
		Log.i("reurn", "abc");
		System.out.println("开始前判断" + flag);
		if (flag) {
			System.out.println("开始了");
		}
		queryImageShuffling();
		
		// A guest sees the hint text instead of a count, the message badge is hidden, and no count
		// requests are sent.
		if (!User.getInstance().getLogin()) {
			tv_procount.setText("0个");
			tv_procount.setVisibility(View.GONE);
			tv_proimhint.setVisibility(View.VISIBLE);
			tv_home_msm_count.setVisibility(View.GONE);
		} else {
			queryProjectCount();
			loadDataMsmCount();
			
		}
		
	}
	


	@Override
	public void onDestroy() {
		System.out.println("主页onDestroy");
		super.onDestroy();
	}

	/**
	 * Rebuilds the dot row and banner ImageViews so both match urlList one-to-one. The caller then
	 * notifies the adapter, which wraps the same mList.
	 */
	private void inittto() {	
		// 创建图片
		mList.clear();
		dots = new ImageView[urlList.size()];
				
		linearLayout.removeAllViews();
		// 为每张图片创建一个小点
	    for (int i = 0; i < dots.length; i++) {  
	    	ImageView mImageView = new ImageView(getActivity());
	    	dots[i] = mImageView;
	        LinearLayout.LayoutParams layoutParams =  
	                new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,  
	                        ViewGroup.LayoutParams.WRAP_CONTENT));  
	        // LinearLayout margins are in pixels, so the dots are spaced 6 px apart no matter the
	        // screen density.
	        layoutParams.rightMargin = 3;  
	        layoutParams.leftMargin = 3;  
	        mImageView.setImageResource(R.drawable.dot_layout);  
	        this.linearLayout.addView(mImageView, layoutParams);  
	    }
	    
	    
		for (int i = 0; i < urlList.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			Glide.with(getActivity()).load(urlList.get(i)).into(imageView);
			// 给集合添加数据
			mList.add(imageView);
			// All banners share one tap rule based on the current page, not on the loop index i.
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//跳转WebView
					if(mList.size()!=0)
					{
						// mCount modulo the image count gives the shown banner. Example: 3 banners
						// and mCount 7 give link index 1. An empty or null link does nothing on
						// tap.
						String ss=listWebUrl.get(mCount % mList.size());
						if(ss!=null&&!ss.equals(""))
						{
							Intent intent=new Intent(getActivity(),HomeWebViewActivity.class);
							intent.putExtra("URLFromImage", listWebUrl.get(mCount % mList.size()));
							startActivity(intent);
						}
						
						
					}
				}
			});
			
		}
		
		
		
	}
	private void initView(View view) {
		// The popups need the hosting activity, which is available here because initView runs from
		// onCreateView.
		initBottomPopupOption();
		listWebUrl=new ArrayList<String>();
		proList=new ArrayList<ProjectInfo>();
		tv_procount = (TextView) view.findViewById(R.id.tv_procount);
		tv_proimhint = (TextView) view.findViewById(R.id.tv_proimhint);
		tv_notice = (TextView) view.findViewById(R.id.tv_matter_notice_count);
		tv_home_msm_count = (TextView) view.findViewById(R.id.tv_home_msm_count);
		rel_wagesput = (RelativeLayout) view.findViewById(R.id.home_rel_putwages);
		rel_msm_count = (RelativeLayout) view.findViewById(R.id.rel_msm_count);
		rel_send_notice = (RelativeLayout) view.findViewById(R.id.rel_send_notice);
		rel_noticelist = (RelativeLayout) view.findViewById(R.id.home_rel_noticelist);
		rel_addworker = (RelativeLayout) view.findViewById(R.id.rel_addworker);
		rel_scanworker = (RelativeLayout) view.findViewById(R.id.rel_scanworker);
		rel_signattend = (RelativeLayout) view.findViewById(R.id.rel_signattend);
		rel_scansign = (RelativeLayout) view.findViewById(R.id.rel_scansign);
		rel_recordwork = (RelativeLayout) view.findViewById(R.id.rel_recordwork);
        rel_projectcount=(RelativeLayout) view.findViewById(R.id.rel_projectcount);
		rel_send_notice.setOnClickListener(this);
		rel_noticelist.setOnClickListener(this);
		rel_wagesput.setOnClickListener(this);
		rel_msm_count.setOnClickListener(this);
		rel_addworker.setOnClickListener(this);
		rel_scanworker.setOnClickListener(this);
		rel_signattend.setOnClickListener(this);
		rel_scansign.setOnClickListener(this);
		rel_recordwork.setOnClickListener(this);
		rel_projectcount.setOnClickListener(this);
		linearLayout = (LinearLayout) view.findViewById(R.id.viewGroup);
		mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
		dot0 = (ImageView) view.findViewById(R.id.dot1);
		dot1 = (ImageView) view.findViewById(R.id.dot2);
		dot2 = (ImageView) view.findViewById(R.id.dot3);
		dot3 = (ImageView) view.findViewById(R.id.dot4);
		
		// These four layout dots serve onPageSelected until the first banner response makes
		// inittto replace the array.
		dots[0] = dot0;
		dots[1] = dot1;
		dots[2] = dot2;
		dots[3] = dot3;


	}

	@Override
	public void onClick(View v) {
		// The same rule applies to every tile: a guest always goes to GuideNewActivity. A
		// logged-in user either gets the feature or a no-permission toast, and the toast tiles are
		// message count, add worker, scan sign, wages and record work.
		switch (v.getId()) {
		case R.id.rel_msm_count:
			if (User.getInstance().getLogin()) {
				showToastMsgShort("对不起，您无权操作此功能！！");
			} else {
				startActivity(new Intent(getActivity(), GuideNewActivity.class));
			} 
			break;
		case R.id.rel_projectcount:
            if (User.getInstance().getLogin()) {
            	if(projectCount>0)
				{
            		// Switches the main activity's tab host to tab index 2. A logged-in user with
            		// no projects gets no reaction.
            		MainActivityByContra.fragmentTabHost.setCurrentTab(2);	
				}
				
			} else {
				startActivity(new Intent(getActivity(), GuideNewActivity.class));	
			}
			break;
		case R.id.rel_signattend:
			if (User.getInstance().getLogin()) {
				startActivity(new Intent(getActivity(), AttendSignInStoryNewByContraActivity.class));
			} else {
				startActivity(new Intent(getActivity(), GuideNewActivity.class));	
			}
			break;
		case R.id.rel_scanworker:
			if (User.getInstance().getLogin()) {
				bottomPopupOptionScanWorker.showPopupWindow();
			} else {
				startActivity(new Intent(getActivity(), GuideNewActivity.class));	
			}
			break;
		case R.id.rel_addworker:
			if (User.getInstance().getLogin()) {
				showToastMsgShort("对不起，您无权操作此功能！！");
			} else {
				startActivity(new Intent(getActivity(), GuideNewActivity.class));	
			}
			break;
		case R.id.rel_scansign:
			if (User.getInstance().getLogin()) {
				showToastMsgShort("对不起，您无权操作此功能！！");
			} else {
				startActivity(new Intent(getActivity(), GuideNewActivity.class));	
			}
			break;
		case R.id.rel_send_notice:
			if (User.getInstance().getLogin()) {
				bottomPopupOptionNotice.showPopupWindow();
			} else {
				startActivity(new Intent(getActivity(), GuideNewActivity.class));	
			}
			break;
		case R.id.home_rel_noticelist:
			if (User.getInstance().getLogin()) {
				Intent intent = new Intent(getActivity(), NoticeListActivity.class);
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), GuideNewActivity.class));	
			}
			break;
		case R.id.home_rel_putwages:
			if (User.getInstance().getLogin()) {
				showToastMsgShort("对不起，您无权操作此功能！！");
			} else {
				startActivity(new Intent(getActivity(), GuideNewActivity.class));	
			}
			break;
		case R.id.rel_recordwork:
			if (User.getInstance().getLogin()) {
				showToastMsgShort("对不起，您无权操作此功能！！");
			} else {
				startActivity(new Intent(getActivity(), GuideNewActivity.class));	
			}
			break;

		}

	}

	/**
	 * Posts to the unconfirmed-worker payment endpoint with no parameters.
	 * PayBillWaitWorkerListActivity opens only when the result array has at least one entry, and
	 * otherwise a toast explains why.
	 */
	public void checkIsStartPayBillWaitWorkerListActivity() {
		/** 查询代付工资单列表 **/
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			 @Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				Map<String, String> parMap = null;
				try {
					result = WebUtil.doPost("payoff/subcontr/detail/payment/queryUnConfrimWorker", parMap);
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
				System.out.println("查询代付工资单列表" + result);
				if (result == null) {
					Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						// respMsg is read from entry before respCode is checked, so both branches
						// need entry.respMsg. If it is missing, the JSONException is only printed
						// and nothing is shown.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						if (respCode == 1) {
							JSONArray resultArray = jsonObj1.getJSONArray("result");
							int resLen = resultArray.length();
							if (resLen > 0) {
								startActivity(new Intent(getActivity(), PayBillWaitWorkerListActivity.class));
							} else {
								Toast.makeText(getActivity(), "暂无工资单", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getActivity(), respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
		
		
	}
	/** * 查询轮播图 */
	public void queryImageShuffling() {
		// Fetches the banner list and restarts auto-scroll. Images are rebuilt only when the URL
		// list differs from the one on screen.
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
					result = WebUtil.doPost("shufflingfigure/queryshufflingList", null);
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
				System.out.println("轮播图" +result );
				if (result == null) {
					Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jsonObj;
					JSONArray array;
					try {
						jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");

						String respMsg = jsonObj1.getString("respMsg");
						if (respCode == 1) {
							// Both lists are cleared before parsing, so links and image URLs line
							// up by index with this response only.
							listWebUrl.clear();
							urlListTemp.clear();
							array = jsonObj1.getJSONArray("ShufflingfigureBoList");
							int len = array.length();
							JSONObject objItem;
							for (int i = 0; i < len; i++) {
								objItem = array.getJSONObject(i);
								String url = JsonUtils.getJsonValue(objItem, "figureUrl", null);
								urlListTemp.add(url);
								
								String webUrl = JsonUtils.getJsonValue(objItem, "figureLink", null);
								listWebUrl.add(webUrl);
							}
							//收到返回的url与保存在本地的URL对比
							System.out.println("首页轮播图~~~~~~~~~~~~~~"+urlList.equals(urlListTemp));
							// List.equals compares element by element in order. The same URLs in
							// the same order keep the current ImageViews, while any change or
							// reorder rebuilds them.
							if(!urlList.equals(urlListTemp))
							{
								urlList.clear();
								urlList.addAll(urlListTemp);
								inittto();
							}
							mAdapter.notifyDataSetChanged();
							// 开始滚动（handler）
							handler.removeMessages(UPDATE);
							handler.sendEmptyMessage(START);
						} else if (respCode != -99) {

							Toast.makeText(getActivity(), respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
	public void queryProjectCount() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				// The subcontractor id comes from a different User field when the role is the
				// child contractor role. The inherited putRoleIdAndCurrId then adds more entries
				// to the same map.
				Map<String, String> map = new HashMap<>();
				String result = null;
				if (CodeContants.RODEID_CONTRACTOR_CHILD.equals(User.getInstance().getRoleId())) {
					map.put("subcontractorId", User.getInstance().getSubcontractoridOfChild());
				} else {
					map.put("subcontractorId", User.getInstance().getSubcontractorid());
				}
				putRoleIdAndCurrId(map);
				try {
					result = WebUtil.doGet("project/queryProjctCount", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				System.out.println("工程数量" + result);
				// A null or failed response leaves projectCount at 0, so the project tile does
				// nothing until a later success.
				projectCount=0;
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject resultObj = new JSONObject(result);
						int respCode = JsonUtils.getRespCode(resultObj, getActivity());
						JSONObject obj = resultObj.getJSONObject("entry");
						String respMsg = obj.getString("respMsg");
						if (respCode == 1) {
							// A missing or JSON-null count is treated as 0, which shows the hint
							// and hides the count.
							if (!obj.isNull("count")) {
								projectCount = obj.getInt("count");
							} else {
								projectCount = 0;
							}
							tv_procount.setText(projectCount + "个");
							if (projectCount > 0) {
								tv_proimhint.setVisibility(View.GONE);
								tv_procount.setVisibility(View.VISIBLE);
							} else {
								tv_proimhint.setVisibility(View.VISIBLE);
								tv_procount.setVisibility(View.GONE);
							}
						} else if (respCode != -99) {
							// Code 2606 is handled quietly with no toast, just like -99.
							if (respCode == 2606) {
								projectCount=0; 
							} 
							else {

								showToastMsgShort(respMsg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
	@Override
	public void onStop() {
		super.onStop();

	}
	
	/**
	 * 查询通知公告和招聘消息统计
	 */
	public void loadDataMsmCount() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				// Any exception, not only I/O, turns into a null result and so into the
				// network-error toast.
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("roleId", User.getInstance().getRoleId());
					String result = WebUtil.doGet("home/remindV2", map);
					return result;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("首页提醒~~~" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
					return;
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = JsonUtils.getRespCode(jsonObj, getActivity());
						JSONObject entry = jsonObj.getJSONObject("entry");
						// 成功
						if (respCode == 1) {
							JSONObject msgInfo = entry.getJSONObject("msgInfo");
							int notice = msgInfo.getInt("notificationCount");
							//通知公告
							if (notice > 0) {
								tv_notice.setText(notice + "");
								tv_notice.setVisibility(View.VISIBLE);
							} else {
								tv_notice.setVisibility(View.GONE);
							}
						} else if (respCode != -99) {
							showToastMsgShort(entry.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}.execute();
	}
	
	
	/**
	 * 百度地图签到定位
	 */
	public void initBaiduLocation() {
		// Each call builds and registers a new client and listener. The 1000 ms scan span asks for
		// repeated fixes until the listener stops the client.
		mLocClient = new LocationClient(getActivity());	    
		myListener = new MyLocationListenner();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
	}

	/**
	 * 百度定位监听
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null callbacks are skipped and the client keeps running. The first real fix sends
			// one project query and then stops further updates.
			if (location != null) {
				queryScopeProject(location.getLongitude(), location.getLatitude());
				mLocClient.stop();
			}
		}
	}
	/**
	 * 根据经纬度查询相关工程
	 * 
	 * @param baiduLongitude
	 * @param baiduLatitude
	 */
	private void queryScopeProject(final double baiduLongitude, final double baiduLatitude) {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The loading dialog covers the request and is dismissed first thing in
				// onPostExecute, whether the request worked or not.
				mDialog = new MyLoadingDialog(getActivity());
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				Map<String, String> parMap = new HashMap<String, String>();
				parMap.put("baiduLongitude", baiduLongitude + "");
				parMap.put("baiduLatitude", baiduLatitude + "");

				try {
					result = WebUtil.doPost("subproject/subcontract/project/queryScopeProjectV2", parMap);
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
				mDialog.dismiss();
				// Cleared before parsing, so a failed request never leaves old projects in the
				// dialog.
				proList.clear();
				if (result == null) {
					Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jsonObj;
					JSONArray array;
					try {
						jsonObj = new JSONObject(result);
						// JSONObject.getString turns a number into its text, so a respCode sent as
						// 1 or as "1" both match below.
						String respCode = jsonObj.getString("respCode");

						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if ("1".equals(respCode)) {
							array = jsonObj1.getJSONArray("result");
							int len = array.length();
							JSONObject jsonItme;
							for (int i = 0; i < len; i++) {
								jsonItme = array.getJSONObject(i);
								ProjectInfo proinfo = new ProjectInfo();
								proinfo.setProjectName(JsonUtils.getJsonValue(jsonItme, "projectName", null));
								proinfo.setProjectId(JsonUtils.getJsonValue(jsonItme, "projectId", null));
								proList.add(proinfo);
							}
							showContractorList();
						} else {
							Toast.makeText(getActivity(), jsonObj1.getString("respMsg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}.execute();
	}
	private void showContractorList() {
		// With no nearby projects a toast is shown instead of an empty dialog.
		if (proList.size() != 0) {
			// Names are copied in proList order, so the index of the tapped item maps directly
			// back to proList.
			String[] StrProNameArray = new String[proList.size()];
			int len = proList.size();

			for (int i = 0; i < len; i++) {
			
				StrProNameArray[i] = proList.get(i).getProjectName();
			}
			new AlertDialog.Builder(getActivity())
					.setTitle("项目(" + proList.size() + ")")
					.setItems(
						StrProNameArray,
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The tapped index selects the project. Its id goes to the QR
								// capture screen in attendance mode, whichever scantype was chosen
								// earlier.
								startActivityScanShowWorker(proList.get(which).getProjectId());

							}
						}).show();
		
		} else {

			Toast.makeText(getActivity(), "该范围内没有您的工程", Toast.LENGTH_SHORT).show();
		
		}
	}
	/**
	 * 查询人脸使用状态
	 */
	private void queryCurrUseVisibleLight() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				// The server decides whether face recognition may be used. Only code 1 continues,
				// and every other code, including -99, shows the server message.
				try {
					Map<String, String> map = new HashMap<>();
					putRoleIdAndCurrId(map);
					String result = WebUtil.doPost("subproject/queryCurrUseVisibleLightV1", map);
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

				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject resultObj = new JSONObject(result);
						int respCode = JsonUtils.getRespCode(resultObj, getActivity());
						JSONObject obj = resultObj.getJSONObject("entry");
						if (1 == respCode) {
							// scanresult must be set before preToNext, because
							// startLivenessActivity reads it to choose the extras.
							scanresult=CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL;
							preToNext();
						} else {
							showToastMsgShort(obj.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

		}.execute();
	}
	private void startActivityScanShowWorker(String projectId) {
		Intent intent = new Intent(getActivity(), CaptureActivity.class);
		intent.putExtra("projectId", projectId);
		intent.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_WORKERATTEND);
		startActivity(intent);
	}
	@TargetApi(Build.VERSION_CODES.M)
	private void preToNext() {
		// Collects only the permissions still missing. Example: camera granted but storage not
		// gives a one-item request, and with none missing the liveness screen opens at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
			// 权限还没有授予，需要在这里写申请权限的代码
			List<String> permissions = null;
			if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
			{
			    // 还没有授权，申请之。
				permissions = new ArrayList<String>();
				permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}

			if (getActivity().checkSelfPermission(Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) 
			{
				// 还没有授权，申请之。
				if (permissions == null) {
					permissions = new ArrayList<String>();
				}
				permissions.add(Manifest.permission.CAMERA);
			}

			if (permissions == null) {
				startLivenessActivity();
			} else {
				String[] permissionArray = new String[permissions.size()];
				permissions.toArray(permissionArray);
				// The fragment's own requestPermissions is used, so the answer comes back to this
				// fragment's onRequestPermissionsResult under request code 0.
				requestPermissions(permissionArray, 0);
			}
		} else {
			startLivenessActivity();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	private void premissionLocationToNext() {
		System.out.println("Build.VERSION.SDK_INT~~~"+Build.VERSION.SDK_INT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
			System.out.println("是大于23");
			List<String> permissions = null;
			if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
			{
				permissions = new ArrayList<String>();
				permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
		}
	}
	 // Android 6.0 判断授权的返回
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any request code other than 0 are ignored.
        if (requestCode == 0) {
            // 所有申请的权限都授予才继续；取消申请时结果为空
            if (AuthorityPermissionUtils.allGranted(grantResults)) {
                startLivenessActivity();
            } else {
                Toast.makeText(getActivity(), R.string.txt_error_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }
	private void startLivenessActivity()
	{
		Intent intent = new Intent(getActivity(), SilentLivenessActivity.class);
		// The extras follow scanresult. The attendance case also passes the project fields and the
		// nearby project list, while any other value opens the screen with no extra.
		switch (scanresult) {
		case CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL:
			intent.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL);	
			break;
		case CodeContants.INTENT_WORKER_SCAN_WORKERATTEND:
			intent.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_WORKERATTEND);
			intent.putExtra("projectId",projectId);
			intent.putExtra("projectName",projectName);
			intent.putExtra("proList", (Serializable)proList);
			
			break;
		default:
			break;
		}
		(getActivity()).startActivity(intent);	
		
	}
}
