/*
 * Runs the company user's home screen: a cached root view with a banner carousel and a grid of
 * shortcut tiles, refreshed from the server on every resume. Banners are always refreshed; the
 * project count and the reminder badge are fetched only when the user is logged in. Each network
 * call runs in an AsyncTask, and its onPostExecute returns early when the fragment has no
 * activity. Carousel auto-advance is a Handler message loop (START, UPDATE, STOP, RECORD) driven
 * by the ViewPager's scroll-state and page-selection callbacks. Every tile sends logged-out users
 * to the guide screen; some tiles open bottom popups leading to QR scanning, notice creation, chip
 * lookup or face liveness.
 */
package com.miretor.gomeet.fragment;

import android.Manifest;
import android.accounts.NetworkErrorException;
import android.annotation.TargetApi;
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

import com.bumptech.glide.Glide;
import com.miretor.gomeet.activity.GuideNewActivity;
import com.miretor.gomeet.activity.MainActivityByContra;
import com.miretor.gomeet.activity.attend.AttendSignInStoryNewByCompanyActivity;
import com.miretor.gomeet.activity.home.HomeWebViewActivity;
import com.miretor.gomeet.activity.home.MsmWaitByCompanyActivity;
import com.miretor.gomeet.activity.home.PayBillWaitWorkerListActivity;
import com.miretor.gomeet.activity.mine.SupplierActivity;
import com.miretor.gomeet.activity.myproject.ProjectNewListActivity2;
import com.miretor.gomeet.activity.notice.AddNoticeActivity;
import com.miretor.gomeet.activity.notice.NoticeListActivity;
import com.miretor.gomeet.activity.notice.train.AddTrainNoticeActivity;
import com.miretor.gomeet.activity.slient.SilentLivenessActivity;
import com.miretor.gomeet.activity.uhf.QueryWorkerListActivity;
import com.miretor.gomeet.activity.wagesput.WagesPutActivity;
import com.miretor.gomeet.adapter.MyPagerAdapter;
import com.miretor.gomeet.base.BaseFragment;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for all shortcut tiles, dispatching on view id in onClick.
 */
public class HomeFraNewByCompany extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Mirrors the last visibility hint; onResume reads it only for logging.
	 */
	boolean flag;
	private View rootView;
	/**
	 * Count from the last successful queryProjectCount. It stays 0 until that request finishes,
	 * and the project tile uses it to choose between switching tabs and opening the project list.
	 */
	private int projectCount = 0;

	private RelativeLayout rel_send_notice;
	private RelativeLayout rel_suplite;
	private RelativeLayout rel_querypay;
	private RelativeLayout rel_queryattend;
	private RelativeLayout rel_scanworker;
	private RelativeLayout rel_projectcount;
	private RelativeLayout rel_noticelist;
	private RelativeLayout rel_msm_count;
	private RelativeLayout rel_wagesput;
	

	private TextView tv_procount;
	private TextView tv_proimhint;
	private TextView tv_home_msm_count;

	/**
	 * All three are built by initBottomPopupOption during initView. The scan-worker and notice
	 * popups are opened from onClick.
	 */
	private BottomPopupOption bottomPopupOption, bottomPopupOptionNotice,
			bottomPopupOptionScanWorker;

	/**
	 * Inflates and wires the view only on the first call and reuses it afterwards. initView must
	 * run before setListener and the adapter setup because it assigns mViewPager, and init must
	 * run before the adapter is built because it creates mList.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("主页onCreateView");

		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fra_home_new_bycompany,
					null);
			System.out.println("空");
			initView(rootView);

			init();
			setListener();
			// The adapter holds the same mList instance, so inittto can refill that list in place
			// and notifyDataSetChanged shows the new banners.
			mAdapter = new MyPagerAdapter(mList);
			mViewPager.setAdapter(mAdapter);
		} else {
			System.out.println("不空");
		}

		// A reused view may still be attached to the container from an earlier onCreateView. A
		// view can have only one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Page index for auto-advance. It only grows and is reset by RECORD, so banner clicks take it
	 * modulo the image count; with 3 banners and mCount 7, 7 % 3 = 1 picks the second link.
	 */
	private int mCount = 0;
	private List<ImageView> mList;
	/**
	 * Starts with four slots filled from the layout dots in initView; inittto replaces it with one
	 * dot per banner URL.
	 */
	private ImageView[] dots = new ImageView[4];
	private ImageView[] tips;
	private ViewPager mViewPager;
	private LinearLayout linearLayout;
	private MyPagerAdapter mAdapter;
	private ImageView dot0;
	private ImageView dot1;
	private ImageView dot2;
	private ImageView dot3;

	/**
	 * urlList holds the banner URLs currently shown, urlListTemp the freshly fetched ones, and
	 * listWebUrl the link for each fetched banner in the same order.
	 */
	private List<String> urlList;
	private List<String> urlListTemp;
	private List<String> listWebUrl;

	/**
	 * Creates the empty lists that queryImageShuffling and inittto fill later; mList must exist
	 * before the adapter is constructed in onCreateView.
	 */
	private void init() {
		urlList = new ArrayList<String>();
		urlListTemp = new ArrayList<String>();
		mList = new ArrayList<ImageView>();
		for (int i = 0; i < urlList.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			Glide.with(getActivity()).load(urlList.get(i))
					.into(imageView);
			mList.add(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	private void setListener() {
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Sends RECORD with the new position in arg1 so mCount follows whichever page is
				// shown, whether the user swiped or the handler advanced it.
				handler.sendMessage(Message.obtain(handler, -4, position, 0));
				int j = 0;
				// Guards the modulo against an empty banner list. With 3 images and position 5, j
				// = 5 % 3 = 2, so the third dot is selected.
				if (mList.size() != 0) {
					j = position % mList.size();
				}
				for (int i = 0; i < dots.length; i++) {
					dots[i].setSelected(false);
				}
				// Skips highlighting when j has no matching dot, since dots and mList are sized
				// separately.
				if (j < dots.length) {
					dots[j].setSelected(true);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// State 0 is idle and 1 is dragging. Idle re-arms the 3-second advance and a drag
				// cancels the pending one, so the carousel never jumps while a finger is on it;
				// the settling state is ignored.
				switch (state) {
				case 0:
					handler.sendEmptyMessage(START);
					break;
				case 1:
					handler.sendEmptyMessage(STOP);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Runs the auto-advance loop. START posts UPDATE after 3000 ms, and UPDATE moves the pager to
	 * mCount + 1. The page change then fires onPageSelected (RECORD) and, once the pager returns
	 * to idle, START again, which schedules the next step.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START:
				handler.sendEmptyMessageDelayed(UPDATE, 3000);
				break;
			case UPDATE:
				mCount = mCount + 1;
				mViewPager.setCurrentItem(mCount);
				break;
			case STOP:
				handler.removeMessages(UPDATE);
				break;
			case RECORD:
				mCount = msg.arg1;
				break;
			}
		}
	};
	/**
	 * Negative codes for the carousel messages; RECORD's value -4 is also used as a literal in
	 * onPageSelected.
	 */
	public final static int START = -1;
	public final static int STOP = -2;
	public final static int UPDATE = -3;
	public final static int RECORD = -4;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		System.out.println("主页可见" + isVisibleToUser);
		flag = isVisibleToUser;
	}

	/**
	 * Refreshes banners on every resume. Logged-in users also get fresh project and reminder
	 * counts, while logged-out users get the "0个" text hidden, the hint shown and the badge
	 * hidden.
	 */
	@Override
	public void onResume() {
		System.out.println("主页onResume");
		Log.i("reurn", "abc");
		System.out.println("开始前判断" + flag);
		if (flag) {
			System.out.println("开始了");
		}
		queryImageShuffling();
		if (User.getInstance().getLogin()) {
			queryProjectCount();
			loadDataMsmCount();

		} else {
			tv_procount.setText("0个");
			tv_procount.setVisibility(View.GONE);
			tv_proimhint.setVisibility(View.VISIBLE);
			tv_home_msm_count.setVisibility(View.GONE);
		}

		super.onResume();
	}

	@Override
	public void onDestroy() {
		System.out.println("主页onDestroy");
		super.onDestroy();
	}

	/**
	 * Rebuilds both the indicator dots and the banner image views from urlList. mList is cleared
	 * and refilled in place rather than replaced so the adapter keeps seeing it. The caller must
	 * call notifyDataSetChanged afterwards.
	 */
	private void inittto() {
		mList.clear();
		// One dot per banner replaces the four layout dots. With zero URLs the array is empty, and
		// onPageSelected's loops then do nothing.
		dots = new ImageView[(urlList.size())];
		linearLayout.removeAllViews();
		for (int i = 0; i < dots.length; i++) {
			ImageView mImageView = new ImageView(getActivity());
			dots[i] = mImageView;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			// Three pixels on each side spaces the dots apart.
			layoutParams.rightMargin = 3;
			layoutParams.leftMargin = 3;
			mImageView.setImageResource(R.drawable.dot_layout);
			linearLayout.addView(mImageView, layoutParams);

		}
		for (int i = 0; i < urlList.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			Glide.with(getActivity()).load(urlList.get(i))
					.into(imageView);
			mList.add(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Uses mCount rather than the clicked view to find the link, so the link
					// matches whatever page mCount last recorded. A null or empty link leaves the
					// click without effect.
					if (mList.size() != 0) {
						String ss = listWebUrl.get((mCount % mList.size()));
						if (ss != null && !ss.equals("")) {
							Intent intent = new Intent(getActivity(),
									HomeWebViewActivity.class);
							intent.putExtra("URLFromImage",
									listWebUrl.get((mCount % mList.size())));
							startActivity(intent);
						}
					}

				}
			});
		}
	}

	/**
	 * Popups are built first and listWebUrl is created here, ahead of any banner query that fills
	 * it.
	 */
	private void initView(View view) {
		initBottomPopupOption();
		listWebUrl = new ArrayList<String>();
		tv_procount = (TextView) view.findViewById(R.id.tv_procount);
		tv_proimhint = (TextView) view.findViewById(R.id.tv_proimhint);
		tv_home_msm_count = (TextView) view
				.findViewById(R.id.tv_home_msm_count);

		rel_send_notice = (RelativeLayout) view
				.findViewById(R.id.rel_send_notice);
		rel_noticelist = (RelativeLayout) view
				.findViewById(R.id.home_rel_noticelist);
		rel_msm_count = (RelativeLayout) view.findViewById(R.id.rel_msm_count);
		rel_suplite = (RelativeLayout) view.findViewById(R.id.rel_suplite);
		rel_querypay = (RelativeLayout) view.findViewById(R.id.rel_querypay);
		rel_queryattend = (RelativeLayout) view
				.findViewById(R.id.rel_queryattend);
		rel_scanworker = (RelativeLayout) view
				.findViewById(R.id.rel_scanworker);
		rel_projectcount = (RelativeLayout) view
				.findViewById(R.id.rel_projectcount);
		rel_send_notice.setOnClickListener(this);
		rel_noticelist.setOnClickListener(this);
		rel_msm_count.setOnClickListener(this);
		rel_suplite.setOnClickListener(this);
		rel_querypay.setOnClickListener(this);
		rel_queryattend.setOnClickListener(this);
		rel_scanworker.setOnClickListener(this);
		rel_projectcount.setOnClickListener(this);

		// 顶部轮播背景
		linearLayout = (LinearLayout) view.findViewById(R.id.viewGroup);
		mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
		// Layout ids dot1 to dot4 map to array slots 0 to 3, the initial indicators until inittto
		// replaces them.
		dot0 = (ImageView) view.findViewById(R.id.dot1);
		dot1 = (ImageView) view.findViewById(R.id.dot2);
		dot2 = (ImageView) view.findViewById(R.id.dot3);
		dot3 = (ImageView) view.findViewById(R.id.dot4);
		dots[0] = dot0;
		dots[1] = dot1;
		dots[2] = dot2;
		dots[3] = dot3;
	}

	/**
	 * Each branch checks login at click time, not at view creation, so a login made while the view
	 * is cached takes effect immediately.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_msm_count:
				if (User.getInstance().getLogin())
					startActivity(new Intent(getActivity(), MsmWaitByCompanyActivity.class));
				
				else
					startActivity(new Intent(getActivity(), GuideNewActivity.class));

			break;
		case R.id.rel_projectcount:
				if (User.getInstance().getLogin())
			{
				// With at least one project, this switches MainActivityByContra's static tab host
				// to tab 2; otherwise it opens the project list screen. Before queryProjectCount
				// completes, projectCount is 0 and the list screen opens.
				if (projectCount > 0) {
					MainActivityByContra.fragmentTabHost.setCurrentTab(2);
				} else {
					startActivity(new Intent(getActivity(),ProjectNewListActivity2.class));
				}
			}
				else
					startActivity(new Intent(getActivity(), GuideNewActivity.class));
			break;
		case R.id.rel_scanworker:
				if (User.getInstance().getLogin())
					bottomPopupOptionScanWorker.showPopupWindow();
				else
					startActivity(new Intent(getActivity(), GuideNewActivity.class));
			break;
		case R.id.rel_send_notice:
				if (User.getInstance().getLogin())
					bottomPopupOptionNotice.showPopupWindow();
				else
					startActivity(new Intent(getActivity(), GuideNewActivity.class));
			break;
		case R.id.home_rel_noticelist:
				if (User.getInstance().getLogin())
					startActivity(new Intent(getActivity(),
							NoticeListActivity.class));
				else
					startActivity(new Intent(getActivity(), GuideNewActivity.class));
			break;
		case R.id.rel_queryattend:
				if (User.getInstance().getLogin())
				startActivity(new Intent(getActivity(),
						AttendSignInStoryNewByCompanyActivity.class));
				else
					startActivity(new Intent(getActivity(), GuideNewActivity.class));
			break;
		case R.id.rel_querypay:
				if (User.getInstance().getLogin())
				startActivity(new Intent(getActivity(), WagesPutActivity.class));
				else
					startActivity(new Intent(getActivity(), GuideNewActivity.class));
			break;

		case R.id.rel_suplite:
				if (User.getInstance().getLogin())
					startActivity(new Intent(getActivity(), SupplierActivity.class));
				else
					startActivity(new Intent(getActivity(), GuideNewActivity.class));
			break;
		}
	}

	/**
	 * Asks the server for unconfirmed payroll workers and opens PayBillWaitWorkerListActivity only
	 * when the returned result array has at least one entry; otherwise it shows a toast.
	 */
	public void checkIsStartPayBillWaitWorkerListActivity() {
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
					s = WebUtil.doPost(
							"payoff/subcontr/detail/payment/queryUnConfrimWorker",
							null);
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
				if (getActivity() == null) {
					return;
				}
				System.out.println("查询代付工资单列表" + result);
				if (result == null) {
					Toast.makeText(getActivity(), "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// 请求成功与否的标识，1为成功
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						if (respCode == 1) {
							JSONArray resultArray = jsonObj1
									.getJSONArray("result");
							int resLen = resultArray.length();
							if (resLen > 0) {
								startActivity(new Intent(getActivity(),
										PayBillWaitWorkerListActivity.class));
							} else {
								Toast.makeText(getActivity(), "暂无工资单",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getActivity(), respMsg,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * Fetches the banner list, rebuilds the carousel only when the image URLs changed, and always
	 * restarts auto-advance.
	 */
	public void queryImageShuffling() {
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
					s = WebUtil.doPost("shufflingfigure/queryshufflingList",
							null);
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
				System.out.println("轮播图" + result);
				if (getActivity() == null) {
					return;
				}
				if (result == null) {
					Toast.makeText(getActivity(), "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// 请求成功与否的标识，1为成功
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						if (respCode == 1) {

							// Both lists are cleared before refilling, so listWebUrl[i] stays
							// paired with urlListTemp[i] even when the server returns fewer items
							// than before.
							urlListTemp.clear();
							listWebUrl.clear();

							JSONArray jsonArray = jsonObj1
									.getJSONArray("ShufflingfigureBoList");
							int len = jsonArray.length();

							for (int i = 0; i < len; i++) {
								JSONObject objItem = jsonArray.getJSONObject(i);
								// JsonUtils.getJsonValue with a null default lets an item with no
								// link be stored without throwing; the banner click handler then
								// ignores that entry.
								urlListTemp.add(JsonUtils.getJsonValue(objItem,
										"figureUrl", null));
								listWebUrl.add(JsonUtils.getJsonValue(objItem,
										"figureLink", null));
							}

							// List.equals compares element by element and in order, so reordered
							// or changed URLs trigger a rebuild. An identical list keeps the
							// existing image views and avoids reloading them through Glide.
							if (!urlList.equals(urlListTemp)) {
								urlList.clear();
								urlList.addAll(urlListTemp);
								inittto();
							}

							mAdapter.notifyDataSetChanged();
							// Sends START after every successful refresh, including when nothing
							// changed, to re-arm the 3-second advance.
							handler.sendEmptyMessage(START);
						} else {
							Toast.makeText(getActivity(), respMsg,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * Sends role and current-id parameters (added by putRoleIdAndCurrId) to fetch the number of
	 * projects, then updates projectCount and the project tile text.
	 */
	public void queryProjectCount() {
		new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				putRoleIdAndCurrId(map);
				try {
					return WebUtil.doGet("project/queryProjctCount", map);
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
				if (getActivity() == null) {
					return;
				}
				System.out.println("工程数量" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// 请求成功与否的标识，1为成功
						int respCode = JsonUtils.getRespCode(jsonObj,
								getActivity());
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						// A null or missing count is treated as 0. For count 3, "3个" is shown and
						// the hint hidden; for 0, the hint is shown and the count hidden.
						if (respCode == 1) {
							projectCount = 0;
							if (!jsonObj1.isNull("count")) {
								projectCount = jsonObj1.getInt("count");
							} else
								projectCount = 0;

							tv_procount.setText(projectCount + "个");

							if (projectCount > 0) {
								tv_proimhint.setVisibility(View.GONE);
								tv_procount.setVisibility(View.VISIBLE);
							} else {
								tv_proimhint.setVisibility(View.VISIBLE);
								tv_procount.setVisibility(View.GONE);
							}
						} else if (respCode == 2606) {
							projectCount = 0;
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
	 * Fetches the home reminder counters for the current role and shows their total as a badge on
	 * the reminder tile.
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
				// Catches every exception, so any failure reaches onPostExecute as null and shows
				// the network toast.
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
				if (getActivity() == null) {
					return;
				}
				System.out.println("首页提醒~~~" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = JsonUtils.getRespCode(jsonObj,
								getActivity());
						JSONObject entry = jsonObj.getJSONObject("entry");

						if (respCode == 1) {// 请求成功，解析数据
							JSONObject msgInfo = entry.getJSONObject("msgInfo");
							int newPays = msgInfo.getInt("newPays");
							int newManagers = msgInfo
									.getInt("newSubContractorMount");
							int notice = msgInfo.getInt("notificationCount");
							int companyCommentCount = msgInfo
									.getInt("companyCommentCount");
							// The badge is the sum of four counters. For newPays 2, new
							// subcontractors 0, notifications 1 and company comments 0, it shows
							// "3"; a total of 0 or less hides it.
							int countMsmTemp=newPays + newManagers + notice
									+ companyCommentCount;
							if (countMsmTemp > 0) {
								tv_home_msm_count.setText(countMsmTemp + "");
								tv_home_msm_count.setVisibility(View.VISIBLE);
							} else {
								tv_home_msm_count.setVisibility(View.GONE);
							}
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

	

	/**
	 * Builds the three popups and their item handlers. The item order passed to setItemText must
	 * match the switch positions in each handler.
	 */
	private void initBottomPopupOption() {
		bottomPopupOption = new BottomPopupOption(getActivity());
		bottomPopupOption.setItemText("人脸识别", "扫二维码");
		bottomPopupOption
				.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {

					@Override
					public void onItemClick(int position) {
						// Each handler dismisses its popup before acting, so the popup is not left
						// open over the screen that starts.
						bottomPopupOption.dismiss();
						switch (position) {
						case 0:
							preToNext();
							break;
						case 1:
							Intent intent = new Intent(getActivity(),
									CaptureActivity.class);
							intent.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL);
							startActivity(intent);
							break;
						default:
							break;
						}
					}
				});

		bottomPopupOptionNotice = new BottomPopupOption(getActivity());
		bottomPopupOptionNotice.setItemText("新建通知、技术交底", "新建培训", "新建涉及工人消息");
		bottomPopupOptionNotice
				.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {

					@Override
					public void onItemClick(int position) {
						bottomPopupOptionNotice.dismiss();
						switch (position) {
						case 0:// 新建普通公告
							Intent intentCou = new Intent(getActivity(),
									AddNoticeActivity.class);
							// isWorker is passed as the string "0" or "1"; the notice and
							// worker-message items open the same AddNoticeActivity and differ only
							// in this extra.
							intentCou.putExtra("isWorker", "0");
							startActivity(intentCou);
							break;
						case 1:// 新建培训
							Intent intentTr = new Intent(getActivity(),
									AddTrainNoticeActivity.class);
							intentTr.putExtra("isWorker", "0");
							startActivity(intentTr);
							break;
						case 2:// 新建涉及工人消息
							Intent intentWorker = new Intent(getActivity(),
									AddNoticeActivity.class);
							intentWorker.putExtra("isWorker", "1");
							startActivity(intentWorker);
							break;
						default:
							break;
						}
					}
				});

		bottomPopupOptionScanWorker = new BottomPopupOption(getActivity());

		// The chip-sensing item, position 2, is offered only when MessageTempUtil.isPad is set.
		if (MessageTempUtil.isPad) {
			bottomPopupOptionScanWorker.setItemText("扫二维码", "人脸识别", "芯片感应");
		} else {
			bottomPopupOptionScanWorker.setItemText("扫二维码", "人脸识别");
		}

		bottomPopupOptionScanWorker
				.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {

					@Override
					public void onItemClick(int position) {
						bottomPopupOptionScanWorker.dismiss();
						switch (position) {
						case 0:// 扫二维码
							Intent intent = new Intent(getActivity(),
									CaptureActivity.class);
							intent.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL);
							startActivity(intent);
							break;
						case 1:// 人脸识别
							// Face recognition from this popup goes through a server check first,
							// unlike bottomPopupOption's handler, which calls preToNext directly.
							queryCurrUseVisibleLight();

							break;
						case 2:// 芯片感应
							startActivity(new Intent(getActivity(),
									QueryWorkerListActivity.class));
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * Starts face liveness only once storage and camera permissions are held. On API 23 and above,
	 * the missing permissions are collected and requested together with code 0; below 23,
	 * permissions are granted at install, so liveness starts at once.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void preToNext() {
		if (Build.VERSION.SDK_INT >= 23) {
			List<String> permissions = null;
			if (getActivity().checkSelfPermission(
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permissions = new ArrayList<String>();
				permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				if (permissions == null)
					permissions = new ArrayList<String>();
				permissions.add(Manifest.permission.CAMERA);
			}

			if (permissions == null) {
				startLivenessActivity();
			} else {
				String[] permissionArray = new String[permissions.size()];
				permissions.toArray(permissionArray);
				// Calling the fragment's requestPermissions sends the result to this fragment's
				// onRequestPermissionsResult rather than only to the activity.
				requestPermissions(permissionArray, 0);
			}

		} else {
			startLivenessActivity();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Code 0 is the request code used by preToNext.
		if (requestCode == 0) {
			// Every grant result is checked, so liveness starts only when all requested permissions
			// were granted.
			if (AuthorityPermissionUtils.allGranted(grantResults)) {

				startLivenessActivity();

			} else {
				Toast.makeText(getActivity(), R.string.txt_error_permission,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Asks the server whether face recognition may be used for the current project. Only respCode
	 * 1 continues to the permission check and liveness; any other code shows the server's message.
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
				Map<String, String> map = new HashMap<String, String>();
				putRoleIdAndCurrId(map);
				try {
					return WebUtil.doPost(
							"subproject/queryCurrUseVisibleLightV1", map);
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
				if (getActivity() == null) {
					return;
				}
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = JsonUtils.getRespCode(jsonObj,
								getActivity());
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (1 == respCode) {
							preToNext();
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
     * Passes the same from_where_activity value as the QR scan path, so both flows tag their
     * origin identically. It calls getActivity() directly, so it must only run while the fragment
     * is attached.
     */
    private void startLivenessActivity(){
        Intent intent = new Intent(getActivity(), SilentLivenessActivity.class);
        intent.putExtra("from_where_activity", CodeContants.INTENT_WORKER_SCAN_WORKERDETAIL);
        getActivity().startActivity(intent);
    }
}
