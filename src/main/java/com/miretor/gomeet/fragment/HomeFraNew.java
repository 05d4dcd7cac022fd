/*
 * Drives the app's home screen. It shows a banner that pages by itself, using images and links
 * fetched from the server, along with a project-count tile and a reminder badge, and it routes
 * taps on tiles to other screens or to GuideNewActivity when the user is not logged in. onResume
 * starts the network requests as AsyncTasks, and each onPostExecute updates the views on the main
 * thread. Attendance sign-in follows a chain: the Baidu location client gets a position,
 * queryScopeProject fetches nearby projects, a picker dialog shows them, and CaptureActivity is
 * launched with the chosen project and coordinates. Face recognition passes a server check in
 * queryCurrUseVisibleLight and a runtime permission check in preToNext before
 * startLivenessActivity, which reads the shared scanresult field to pick its extras.
 */
package com.miretor.gomeet.fragment;

import android.accounts.NetworkErrorException;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.miretor.gomeet.activity.home.MsmWaitByContraActivity;
import com.miretor.gomeet.activity.home.PayBillWaitWorkerListActivity;
import com.miretor.gomeet.activity.myproject.ProjectNewListActivity2;
import com.miretor.gomeet.activity.notice.AddNoticeActivity;
import com.miretor.gomeet.activity.notice.NoticeListActivity;
import com.miretor.gomeet.activity.notice.train.AddTrainNoticeActivity;
import com.miretor.gomeet.activity.recordwork.RecordWorkActivity;
import com.miretor.gomeet.activity.scanaddworker.SensetimeScanIdNumberFrontAddWorkerActivity;
import com.miretor.gomeet.activity.slient.SilentLivenessActivity;
import com.miretor.gomeet.activity.uhf.QueryWorkerListActivity;
import com.miretor.gomeet.activity.wagesput.WagesPutActivity;
import com.miretor.gomeet.adapter.MyPagerAdapter;
import com.miretor.gomeet.base.BaseFragment;
import com.miretor.gomeet.dialog.ListViewDialog;
import com.miretor.gomeet.domain.ProjectInfo;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.AuthorityPermissionUtils;
import com.miretor.gomeet.utils.CaptureActivity;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.MessageTempUtil;
import com.miretor.gomeet.utils.PopUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.BottomPopupOption;
import com.miretor.gomeet.view.BottomPopupOption.onPopupWindowItemClickListener;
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
 * Implements OnClickListener so that every tile registered in initView shares one onClick, which
 * dispatches on the view id.
 */
public class HomeFraNew extends BaseFragment implements OnClickListener {
	private View rootView;
	// banner images shown in the ViewPager
	private List<ImageView> mList;
	private LinearLayout linearLayout;// container for the banner indicator dots
	private ViewPager mViewPager;
	private MyPagerAdapter mAdapter;

	// the urL of imageView
	private List<String> urlList;
	/**
	 * Scratch list refilled from each banner response and compared with urlList, so the banner
	 * views are rebuilt only when the image list differs.
	 */
	private List<String> urlListTemp;
	/**
	 * Link for each banner image, index-aligned with urlListTemp and urlList; the image click
	 * handler ignores null or empty entries.
	 */
	private List<String> listWebUrl;
	private RelativeLayout rel_scanworker;
	private RelativeLayout rel_signattend;
	private RelativeLayout rel_scansign;
	private RelativeLayout rel_recordwork;
	private RelativeLayout rel_send_notice;
	private RelativeLayout rel_noticelist;
	private RelativeLayout rel_wagesput;
	private RelativeLayout rel_addworker , rel_projectcount , rel_msm_count;
	
	private TextView tv_procount, tv_proimhint , tv_home_msm_count;
	
	/**
	 * Both start at -1. scanresult decides which extras startLivenessActivity adds; with -1
	 * neither case matches and the intent carries no from_where_activity extra.
	 */
	private int scantype = -1;
	private int scanresult = -1;
	
    /**
     * Reset to 0 at the start of every count response; onClick reads it to choose between
     * switching tabs and opening the project list.
     */
    private int projectCount = 0;
	
	// banner handler message codes
	public static final int START = -1;
	public static final int STOP = -2;
	public static final int UPDATE = -3;
	/**
	 * RECORD carries the selected pager position in arg1.
	 */
	public static final int RECORD = -4;

	/**
	 * Kept as a field so the dialog's own item click listener can dismiss it.
	 */
	private Dialog listViewDialog;
	
	/**
	 * Recreated on every initBaiduLocation call and stopped by the listener after the first
	 * non-null fix.
	 */
	LocationClient mLocClient;
	public MyLocationListenner myListener;
	/**
	 * Last fix from MyLocationListenner, later passed to CaptureActivity as the latitude and
	 * longitude extras.
	 */
	private double mlatitude;
	private double mlongitude;
	
	private BottomPopupOption bottomPopupOption ,  bottomPopupOptionNotice ,bottomPopupOptionScanWorker;
	
	private String projectId;
	private String projectName;
	
	/**
	 * Filled by queryScopeProject and indexed by dialog position in showContractorList, so list
	 * order must match the order of names shown.
	 */
	private List<ProjectInfo> proList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		System.out.println("\u4e3b\u9875onCreateView");
		// The inflated view is cached, so later onCreateView calls reuse it and the setup steps
		// run only once per fragment instance.
		if (rootView==null) {
			rootView = inflater.inflate(R.layout.fra_home_new , null);
			System.out.println("\u7a7a");
			initView(rootView);
			init();
			setListener();
			// The adapter is built after init() because mList must already exist; it is the same
			// list object that inittto later fills.
			mAdapter = new MyPagerAdapter(mList);
			mViewPager.setAdapter(mAdapter);
		}else{
			System.out.println("\u4e0d\u7a7a");
		}
		// A View can have only one parent. If the cached view were returned while still attached
		// to the previous container, adding it again would throw IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	private ImageView[] tips;

	/**
	 * Builds three bottom popups. Each item listener dismisses its popup first, then acts on the
	 * tapped position, which follows the order of the labels given to setItemText.
	 */
	private void initBottomPopupOption() {
		bottomPopupOption = new BottomPopupOption(getActivity());
		bottomPopupOption.setItemText("\u4eba\u8138\u8bc6\u522b", "\u626b\u4e8c\u7ef4\u7801");
		bottomPopupOption.setItemClickListener(new onPopupWindowItemClickListener() {
			public void onItemClick(int position) {
				bottomPopupOption.dismiss();
				
				// Dispatches on scanresult first and on the tapped position second, so the same
				// two items lead to different flows depending on how scanresult was set.
				switch (scanresult) {
				case CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL:
					switch (position) {
					case 0:
						// Face recognition goes through preToNext, which checks camera and storage
						// permissions before the liveness screen opens.
						scantype = CodeContants.SCAN_TYPE_FACE;
						preToNext();
						break;
					case 1:
						scantype = CodeContants.SCAN_TYPE_CODEIMAGE;
						
						Intent intent = new Intent(getActivity() ,  CaptureActivity.class);
						intent.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL);
						startActivity(intent);
						
						break;
					}
					break;
				// In this branch both items only record scantype, and both continue into location
				// lookup; the flow then carries on in MyLocationListenner.
				case CodeContants.INTENT_WORKER_SCAN_WORKERATTEND:
					switch (position) {
					case 0:
						scantype = CodeContants.SCAN_TYPE_FACE;
						break;
					case 1:
						scantype = CodeContants.SCAN_TYPE_CODEIMAGE;
						break;
					}
					// initBaiduLocation must run before start() because it creates the client that
					// start() is called on.
					initBaiduLocation();
					mLocClient.start();
					break;
				}
			};
		});
		
		bottomPopupOptionNotice = new BottomPopupOption(getActivity());
		bottomPopupOptionNotice.setItemText("\u65b0\u5efa\u901a\u77e5\u3001\u6280\u672f\u4ea4\u5e95" ,"\u65b0\u5efa\u57f9\u8bad" ,  "\u65b0\u5efa\u6d89\u53ca\u5de5\u4eba\u6d88\u606f");
		bottomPopupOptionNotice.setItemClickListener(new onPopupWindowItemClickListener() {
			public void onItemClick(int position) {
				bottomPopupOptionNotice.dismiss();
				
				// Items 0 and 2 both open AddNoticeActivity and differ only in the isWorker extra
				// ("0" versus "1"); item 1 opens the training notice screen.
				switch(position){
				case 0 :
					Intent intentCou = new Intent(getActivity(),  AddNoticeActivity.class);
					intentCou.putExtra("isWorker", "0");
					startActivity(intentCou);
					break;
				
				case 1 :
					Intent intentTr = new Intent(getActivity(),  AddTrainNoticeActivity.class);
					intentTr.putExtra("isWorker", "0");
					startActivity(intentTr);
					
					break;
				case 2 :
					Intent intentWorker = new Intent(getActivity(), AddNoticeActivity.class);
					intentWorker.putExtra("isWorker", "1");
					startActivity(intentWorker);
					break;
				}
			}
		});
		
		bottomPopupOptionScanWorker = new BottomPopupOption(getActivity());
		// tablets get the extra chip sensing option
		if (MessageTempUtil.isPad) {
			bottomPopupOptionScanWorker.setItemText("\u626b\u4e8c\u7ef4\u7801" ,"\u4eba\u8138\u8bc6\u522b" ,  "\u82af\u7247\u611f\u5e94");
		}else{
			bottomPopupOptionScanWorker.setItemText("\u626b\u4e8c\u7ef4\u7801" ,"\u4eba\u8138\u8bc6\u522b");
		}
		
		bottomPopupOptionScanWorker.setItemClickListener(new onPopupWindowItemClickListener() {
			public void onItemClick(int position) {
				
				bottomPopupOptionScanWorker.dismiss();
				
				// Position 2 can only occur on a tablet, because only that branch gives the popup
				// a third label.
				switch(position){
				case 0 :
					Intent intent = new Intent(getActivity() ,  CaptureActivity.class);
					intent.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL);
					startActivity(intent);
					break;
				case 1 :
					// The face option first asks the server whether it may be used;
					// queryCurrUseVisibleLight continues to preToNext only on respCode 1.
					queryCurrUseVisibleLight();
					break;
				case 2 :
					startActivity(new Intent(getActivity(), QueryWorkerListActivity.class));
					break;
				}
			}
		});

		
	}
	/**
	 * Must run before the adapter is created in onCreateView and before any banner response
	 * arrives, since both use these lists.
	 */
	private void init() {
		urlList = new ArrayList<String>();
		urlListTemp = new ArrayList<String>();
		mList = new ArrayList<ImageView>();

	}

	private void setListener() {
		mViewPager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// remember the current page
				handler.sendMessage(Message.obtain(handler, RECORD, position, 0));
				// The modulo maps a pager position onto an image index. For example, position 7
				// with 3 images gives dot 1. With no images, j stays 0 and the length check skips
				// the selection.
				int j = 0;
				if (mList.size() != 0) {
					j = position % mList.size();
				}
				for (int i = 0; i < dots.length; i++) {
					dots[i].setSelected(false);
				}
				if (j < dots.length) {
					dots[j].setSelected(true);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// resume auto-scrolling when idle, pause it while the user drags
				switch (state) {
				// State 0 is ViewPager's idle state and 1 is dragging. The settling state (2) is
				// ignored, so a swipe stops auto-scroll and the idle state that follows restarts
				// it.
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
		System.out.println("\u4e3b\u9875\u53ef\u89c1" + isVisibleToUser);
		this.flag=isVisibleToUser ;
	}
	boolean flag;
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("\u4e3b\u9875onResume");
	        Log.i("reurn", "abc");
			System.out.println("\u5f00\u59cb\u524d\u5224\u65ad" + flag);
			queryImageShuffling();
			if (User.getInstance().getLoginType().equals(CodeContants.LOGIN_TYPE_LOGIN)) {
				queryProjectCount();
				loadDataMsmCount();
			}else{
				// The count text is reset even though it is hidden, so a logged-out state never
				// shows an earlier user's number if the view is made visible again.
				tv_procount.setText("0\u4e2a");
				tv_procount.setVisibility(View.GONE);
				tv_proimhint.setVisibility(View.VISIBLE);
				
				tv_home_msm_count.setVisibility(View.GONE);
			}
		
	}
	
	@Override
	public void onDestroy() {
		System.out.println("\u4e3b\u9875onDestroy");
		super.onDestroy();
		
	}
	
	// rebuilds the indicator dots and banner images from urlList
	@SuppressWarnings("deprecation")
	private void inittto() {
		// mList is cleared and dots are sized from urlList, so dot i and image i refer to the same
		// banner entry after the rebuild.
		mList.clear();
		dots = new ImageView[urlList.size()];
		linearLayout.removeAllViews();
		for (int i = 0; i < dots.length; i++) {
			ImageView mImageView = new ImageView(getActivity());
			dots[i] = mImageView;
			LayoutParams layoutParams = new LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// LayoutParams margins are raw pixels, so dots are spaced 6 px apart regardless of
			// screen density.
			layoutParams.rightMargin = 3;
			layoutParams.leftMargin = 3;
			mImageView.setImageResource(R.drawable.dot_layout);
			linearLayout.addView(mImageView, layoutParams);

		}

		for (int i = 0; i < urlList.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ScaleType.FIT_XY);
			// Glide loads each image asynchronously into its ImageView, so the pages can appear
			// empty until the download finishes.
			Glide.with(getActivity()).load(urlList.get(i)).into(imageView);
			mList.add(imageView);
			// The click uses the shared mCount, not the loop index, to pick the link. For example,
			// with mCount 4 and 3 images, listWebUrl index 1 is opened in HomeWebViewActivity.
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mList.size() != 0) {
						String ss = listWebUrl.get(mCount % mList.size());
						if (ss != null && !ss.equals("")) {
							Intent intent = new Intent(getActivity(),
									HomeWebViewActivity.class);
							intent.putExtra("URLFromImage", listWebUrl
									.get(mCount % mList.size()));
							startActivity(intent);
						}
					}
				}
			});

		}

	}

	/**
	 * Builds the popups, creates listWebUrl and proList, binds the views, and registers this
	 * fragment as the click listener for ten tiles.
	 */
	private void initView(View view) {

		initBottomPopupOption();
		listWebUrl = new ArrayList<String>();
		proList = new ArrayList<ProjectInfo>();
		tv_procount = (TextView) view.findViewById(R.id.tv_procount);
		tv_proimhint = (TextView) view.findViewById(R.id.tv_proimhint);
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
		rel_projectcount = (RelativeLayout) view.findViewById(R.id.rel_projectcount);
		
		rel_noticelist.setOnClickListener(this);
		rel_wagesput.setOnClickListener(this);
		rel_msm_count.setOnClickListener(this);
		rel_addworker.setOnClickListener(this);
		rel_scanworker.setOnClickListener(this);
		rel_signattend.setOnClickListener(this);
		rel_scansign.setOnClickListener(this);
		rel_recordwork.setOnClickListener(this);
		rel_projectcount.setOnClickListener(this);
		rel_send_notice.setOnClickListener(this);

		// These two must be bound before onCreateView calls setListener and sets the adapter,
		// because both use mViewPager.
		linearLayout = (LinearLayout) view.findViewById(R.id.viewGroup);
		mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		case R.id.rel_msm_count :
			if (User.getInstance().getLogin()) {
				startActivity(new Intent(getActivity(), MsmWaitByContraActivity.class));
			} else {
				startActivity(new Intent(getActivity(), GuideNewActivity.class));
			}
			break;
		case R.id.rel_projectcount:
			if (User.getInstance().getLogin()) {
				// Tab index 2 of the host activity's static tab host is selected when at least one
				// project exists; otherwise the project list activity opens.
				if (projectCount>0) { // switch to the project tab when there are projects
					MainActivityByContra.fragmentTabHost.setCurrentTab(2);
				}else{
					startActivity(new Intent(getActivity(), ProjectNewListActivity2.class));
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
				startActivity(new Intent(getActivity(), SensetimeScanIdNumberFrontAddWorkerActivity.class));
				break;
			} else {
				startActivity(new Intent(getActivity(), GuideNewActivity.class));
			}
			break;
		// Starts the location request. The permission toast depends only on
		// MainActivityByContra.locationcheck being null at the moment of the tap, not on the
		// outcome of the location request.
		case R.id.rel_scansign:
			if (User.getInstance().getLogin()) {
				initBaiduLocation();
				mLocClient.start();
				if(MainActivityByContra.locationcheck == null){
					Toast.makeText(getActivity(), "\u8bf7\u68c0\u67e5\u5b9a\u4f4d\u6743\u9650", Toast.LENGTH_SHORT).show();
				}
				break;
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
				startActivity(new Intent(getActivity(), NoticeListActivity.class));
			} else {
				startActivity(new Intent(getActivity(), GuideNewActivity.class));
			}
			break;
		case R.id.home_rel_putwages:
			if (User.getInstance().getLogin()) {
				startActivity(new Intent(getActivity(), WagesPutActivity.class));
			} else {
				startActivity(new Intent(getActivity(), GuideNewActivity.class));
			}
			break;
		case R.id.rel_recordwork:
			if (User.getInstance().getLogin()) {
				startActivity(new Intent(getActivity(), RecordWorkActivity.class));
			} else {
				startActivity(new Intent(getActivity(), GuideNewActivity.class));
			}
			break;
		}
	}
	
	

	/**
	 * Opens the pending pay bill list if there are unconfirmed workers.
	 */
	public void checkIsStartPayBillWaitWorkerListActivity() {
		// Posts without parameters. On respCode 1, a non-empty result array opens the list and an
		// empty one shows a toast; any other code shows respMsg. A response missing entry or
		// respMsg throws JSONException, which is only printed, so the user sees nothing.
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
					s = WebUtil.doPost("payoff/subcontr/detail/payment/queryUnConfrimWorker", null);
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
				System.out.println("\u67e5\u8be2\u4ee3\u4ed8\u5de5\u8d44\u5355\u5217\u8868" + result);
				// Network exceptions are caught in doInBackground and leave s null, so null here
				// is the only signal of a failed request.
				if (result == null) {
					Toast.makeText(getActivity(), "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");

						if (respCode == 1) {
							JSONArray resultArray = jsonObj1.getJSONArray("result");
							int resLen = resultArray.length();
							if (resLen>0) {
								startActivity(new Intent(getActivity(), PayBillWaitWorkerListActivity.class));
							}else{
								showToastMsgShort("\u6682\u65e0\u5de5\u8d44\u5355");
							}
						} else {
							showToastMsgShort(respMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
	
	/**
	 * Loads the banner images and their links.
	 */
	public void queryImageShuffling() {
		// Posts to the banner endpoint. On success it refills urlListTemp and listWebUrl, rebuilds
		// the views only if the image list changed, and then restarts auto-scroll.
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
					s = WebUtil.doPost("shufflingfigure/queryshufflingList", null);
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
				System.out.println("\u8f6e\u64ad\u56fe" + result);
				// The fragment may be detached by the time the response arrives; returning early
				// avoids a Toast or a Glide load with a null context.
				if (getActivity() == null) {
					return;
				}
				if (result == null) {
					Toast.makeText(getActivity(), "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						// On respCode 1 the banner is rebuilt; -99 is ignored silently; any other
						// code shows respMsg.
						if (respCode == 1) {
							listWebUrl.clear();
							urlListTemp.clear();
							JSONArray jsonArray = jsonObj1.getJSONArray("ShufflingfigureBoList");
							int len = jsonArray.length();
							// Both lists are appended in the same iteration, so image i and link i
							// stay aligned even when a field is absent.
							for (int i = 0; i < len; i++) {
								JSONObject objItem = jsonArray.getJSONObject(i);
								urlListTemp.add(JsonUtils.getJsonValue(objItem, "figureUrl", null));
								listWebUrl.add(JsonUtils.getJsonValue(objItem, "figureLink", null));
							}
							System.out.println("\u9996\u9875\u8f6e\u64ad\u56fe~~~~~~~~~~~~~~" + urlList.equals(urlListTemp));
							// only rebuild the banner when the image list changed
							if (!urlList.equals(urlListTemp)) {
								// List.equals compares elements in order, so the same images in a
								// new order also trigger a rebuild.
								urlList.clear();
								urlList.addAll(urlListTemp);
								inittto();
							}
							// START removes any pending UPDATE before scheduling a new one, so
							// repeated resumes do not stack several auto-scroll timers.
							mAdapter.notifyDataSetChanged();
							handler.sendEmptyMessage(START);
						} else if (respCode != -99) {
							showToastMsgShort(respMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * Loads the number of projects of the current subcontractor.
	 */
	public void queryProjectCount() {
		// A GET with subcontractorId plus whatever putRoleIdAndCurrId adds. The result sets
		// projectCount and toggles between the count text and the hint.
		new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				String s = null;
				Map<String, String> map = new HashMap<String, String>();
				map.put("subcontractorId", User.getInstance().getSubcontractorid());
				putRoleIdAndCurrId(map);
				try {
					s = WebUtil.doGet("project/queryProjctCount", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}
				return s;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("\u5de5\u7a0b\u6570\u91cf" + result);
				// Resetting first means any failure below leaves projectCount at 0, so tapping the
				// tile opens the project list instead of switching tabs.
				projectCount = 0;
				if (result == null) {
					showToastMsgShort("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = JsonUtils.getRespCode(jsonObj, getActivity());
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");

						if (respCode == 1) {
							
							// isNull is true for both a missing key and a JSON null, and both are
							// treated as zero projects.
							if (!jsonObj1.isNull("count")) {
								projectCount  = jsonObj1.getInt("count");
							}else{
								projectCount = 0;
							}
							
							tv_procount.setText( projectCount+ "\u4e2a");
							if (projectCount>0) {
								tv_proimhint.setVisibility(View.GONE);
								tv_procount.setVisibility(View.VISIBLE);
							}else{
								tv_proimhint.setVisibility(View.VISIBLE);
								tv_procount.setVisibility(View.GONE);
							}
							
						} else {
							// Code 2606 is treated silently as zero projects, and the count views
							// keep their previous state.
							if (respCode == 2606) {
								projectCount = 0;
							}else{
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

	
	private int mCount = 0;// current banner page
	// drives the auto-scrolling banner
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case START:
				// Removing pending UPDATEs first keeps at most one scheduled step, however many
				// START messages arrive.
				handler.removeMessages(UPDATE);
				handler.sendEmptyMessageDelayed(UPDATE, 3000);
				break;
			case STOP:
				handler.removeMessages(UPDATE);
				break;
			case UPDATE:
				mCount++;
				mViewPager.setCurrentItem(mCount);
				break;
			case RECORD:
				mCount = msg.arg1;
				break;
			}
		};
	};

	// banner indicator dots
	private ImageView[] dots = {};

	
	/**
	 * Fetches reminder counters for the current roleId, then shows their sum on the badge or hides
	 * the badge when the sum is zero.
	 */
	public void loadDataMsmCount() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {

				String s = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("roleId", User.getInstance().getRoleId());
					s = WebUtil.doGet("home/remindV2", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return s;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("\u9996\u9875\u63d0\u9192~~~" + result);
				if (result == null) {
					showToastMsgShort("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = JsonUtils.getRespCode(jsonObj, getActivity());
						JSONObject entry = jsonObj.getJSONObject("entry");

						if (respCode == 1) {
							JSONObject msgInfo = entry.getJSONObject("msgInfo");
							// getInt throws if any of the eight fields is missing or not numeric,
							// and then the badge keeps its previous state.
							int newSubprojects = msgInfo.getInt("newSubprojects");
							int newPays = msgInfo.getInt("newPays");
							int newSigns = msgInfo.getInt("newSigns");
							int newEvaluates = msgInfo.getInt("newProCommentCount");
							int workloadUnComfire = msgInfo.getInt("workloadUnComfire");
							int payUnconfirm = msgInfo.getInt("payUnconfirm");
							int notice = msgInfo.getInt("notificationCount");
							int nightBlackListCount = msgInfo.getInt("nightBlackListCount");
							// total of all pending reminders
							int countMsmTemp = newSubprojects + newPays + newSigns + newEvaluates + workloadUnComfire + payUnconfirm + notice + nightBlackListCount;
							if (countMsmTemp>0) {
								// For example, 2 new pays, 1 sign and 3 notifications, with all
								// other counters zero, show "6".
								tv_home_msm_count.setText(countMsmTemp+"");
								tv_home_msm_count.setVisibility(View.VISIBLE);
							}else{
								tv_home_msm_count.setVisibility(View.GONE);
							}
							
						} else if (respCode != -99) {
							String respMsg = entry.getString("respMsg");
							Toast.makeText(getActivity(), respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
	
	// sets up the Baidu location client
	public void initBaiduLocation() {
		// The old client is stopped before it is replaced, so it does not keep delivering fixes to
		// a listener that is no longer tracked.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mLocClient = new LocationClient(getActivity());
		myListener = new MyLocationListenner();
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		// GPS is enabled, bd09ll coordinates are requested, and fixes are repeated every 1000 ms
		// with address data; the listener stops the client after the first usable fix.
		option.setOpenGps(true);

		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
	};
	
	
	
	/**
	 * Checks whether visible light face recognition is available before starting it.
	 */
	private void queryCurrUseVisibleLight() {
		// Posts the role and current ids. respCode 1 marks the flow as worker-detail scanning and
		// continues to the permission check; any other code shows respMsg.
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
		    		putRoleIdAndCurrId(map);
					return WebUtil.doPost("subproject/queryCurrUseVisibleLightV1", map);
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
					showToastMsgShort("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = JsonUtils.getRespCode(jsonObj, getActivity());
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (1 == respCode) {
							scanresult = CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL;
							preToNext();
						} else {
							String respMsg = jsonObj1.getString("respMsg");
							showToastMsgShort(respMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	
	
	/**
	 * Queries the projects within range of the given Baidu coordinates.
	 * 
	 * @param baiduLongitude
	 *            Baidu longitude
	 * @param baiduLatitude
	 *            Baidu latitude
	 */
	private void queryScopeProject(final double baiduLongitude, final double baiduLatitude) {
		// GETs the projects near the given Baidu coordinates, fills proList, and hands off to
		// showContractorList; a loading dialog covers the request.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The sign-in tile is disabled while the request runs so repeated taps cannot
				// start parallel queries; onPostExecute enables it again before anything else.
				rel_scansign.setClickable(false);
				mDialog = new MyLoadingDialog(getActivity());
				mDialog.setTitle("\u8bf7\u7a0d\u7b49");
				mDialog.setMessage("\u6b63\u5728\u5237\u65b0\u6570\u636e");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("baiduLongitude", baiduLongitude + "");
				map.put("baiduLatitude", baiduLatitude + "");
				try {
					return WebUtil.doGet("subproject/subcontract/project/queryScopeProjectV2", map);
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
				
				rel_scansign.setClickable(true);
				mDialog.dismiss();
				// Cleared on every response, including failures, so the picker never shows
				// projects from an earlier position.
				proList.clear();
				if (result == null) {
					showToastMsgShort("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = JsonUtils.getRespCode(jsonObj, getActivity());
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (1 == respCode) {
							JSONArray jsonArray = jsonObj1.getJSONArray("result");
							int len = jsonArray.length();
							for (int i=0;i<len ;i++) {
								JSONObject jsonItme = jsonArray.getJSONObject(i);
								ProjectInfo proinfo = new ProjectInfo();
								proinfo.setProjectName(JsonUtils.getJsonValue(jsonItme, "projectName", null));
								proinfo.setProjectId(JsonUtils.getJsonValue(jsonItme, "projectId", null));
								proinfo.setProjectCoordinate(JsonUtils.getJsonValue(jsonItme, "projectCoordinate", null));
								proList.add(proinfo);
							}
							showContractorList();
						} else {
							String respMsg = jsonObj1.getString("respMsg");
							showToastMsgShort(respMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
	
	
	/**
	 * Builds a name array index-aligned with proList for the picker dialog, whose height is 300 dp
	 * converted to pixels. An empty list shows a toast instead.
	 */
	private void showContractorList() {
		if (proList.size() != 0) {
			String[] StrProNameArray = new String[proList.size()];
			int len = proList.size();
			for (int i=0;i<len;i++) {
				StrProNameArray[i] = proList.get(i).getProjectName();
			}
			listViewDialog = ListViewDialog.getDialog(getActivity(), "\u8bf7\u9009\u62e9\u7b7e\u5230\u9879\u76ee("+proList.size()+")" , StrProNameArray,
					new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							listViewDialog.dismiss();
							
							// The tapped position indexes proList directly; this is valid because
							// the name array was built in the same order.
							startActivityScanShowWorker( proList.get(position).getProjectId() , proList.get(position).getProjectCoordinate() );
						}
					}, PopUtils.dip2px(getActivity(), 300.0F));
			listViewDialog.show();
		} else {
			showToastMsgShort("\u8be5\u8303\u56f4\u5185\u6ca1\u6709\u60a8\u7684\u5de5\u7a0b");
		}
	}
	
	
	/**
	 * Sends the chosen project with the coordinates stored by the location listener;
	 * from_where_activity tells CaptureActivity that this is an attendance scan.
	 */
	private void startActivityScanShowWorker( String projectId ,String projectCoordinate ) {
		
		Intent intent = new Intent(getActivity() ,  CaptureActivity.class);
		intent.putExtra("projectId", projectId);
		intent.putExtra("projectCoordinate", projectCoordinate);
		intent.putExtra("latitude", mlatitude);
		intent.putExtra("longitude", mlongitude);
		intent.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_WORKERATTEND);

		
		startActivity(intent);
	}
	
	// 百度地图获取位置方法 监听器
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored and the client keeps running at its 1000 ms span until a
			// usable location arrives.
			if (location != null) {
				mlatitude = location.getLatitude();
				mlongitude = location.getLongitude();
				
				// Note the argument order: queryScopeProject takes longitude first, then latitude.
				queryScopeProject(location.getLongitude(), location.getLatitude());
				// Stopping here prevents the repeating scan span from starting a new project query
				// every second.
				mLocClient.stop();
			}
		}
	}
	
	
	@TargetApi(Build.VERSION_CODES.M)
	private void preToNext() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			startLivenessActivity();
			return;
		}
		List<String> permissions = null;
		// android 6
		if (getActivity().checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
			permissions = new ArrayList<String>();
			permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
		}
		if (getActivity().checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
			if (permissions == null) {
				permissions = new ArrayList<String>();
			}
			permissions.add("android.permission.CAMERA");
		}
		if (permissions == null) {
			// all permissions had been granted.
			startLivenessActivity();
		} else {
			String[] permissionArray = new String[permissions.size()];
			permissions.toArray(permissionArray);
			// Request code 0 is the value onRequestPermissionsResult checks before starting the
			// liveness screen.
			requestPermissions(permissionArray, 0);
		}
	}
	@TargetApi(Build.VERSION_CODES.M)
	private void premissionLocationToNext(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			System.out.println("\u662f\u5927\u4e8e23");
			List<String> permissions = null;
			// android 6
			if (getActivity().checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
				permissions = new ArrayList<String>();
				permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
			}
		}		
	}
	
	
	/**
	 * Handles only request code 0. If every result is granted, the liveness screen opens;
	 * otherwise an error toast is shown and the flow ends.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		if (requestCode == 0) {
			// Every entry of grantResults must be granted, i.e. each permission in the
			// requested array.
			if (AuthorityPermissionUtils.allGranted(grantResults)) {
				startLivenessActivity();
			} else {
				Toast.makeText(getActivity(), R.string.txt_error_permission, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Chooses extras by scanresult. The attendance case also sends projectId, projectName and the
	 * whole proList; the cast succeeds because proList is an ArrayList, which is Serializable.
	 */
	private void startLivenessActivity() {
		Intent intent = new Intent(getActivity(), SilentLivenessActivity.class);
		
		switch (scanresult) {
		case CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL:
			intent.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL);
			break;
		case CodeContants.INTENT_WORKER_SCAN_WORKERATTEND:
			intent.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_WORKERATTEND);
			intent.putExtra("projectId", projectId);
			intent.putExtra("projectName", projectName);
			intent.putExtra("proList", (Serializable)proList);
			break;
		}
		getActivity().startActivity(intent);
	}

}
