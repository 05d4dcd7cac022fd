package com.miretor.gomeet.activity.wagesput;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.PopUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.view.ZoomImageView;
import com.alladex.gomeet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @Description:显示签字照片界面 
 */
public class ShowAvalidateImageActivity extends BaseActivity {

	private ViewPager mViewPager;
	private ArrayList<ImageView> mImageViewList;
	private MyViewPagerAdapter adapter;
	private MyPageListener pageListener;
	private LinearLayout lin_viewpager_dots;
	private ImageView[] dots;
	// 请求参数
	private String payId;
	private String workerId;
	private List<String> imageUrlList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_imagesshow_bank);
		buildTitleBar();
		mViewPager = (ViewPager) this.findViewById(R.id.id_viewpager);
		lin_viewpager_dots = (LinearLayout) this.findViewById(R.id.lin_viewpager_dots);
		
		Intent intent = this.getIntent();
		payId = intent.getStringExtra("payId");
		workerId = intent.getStringExtra("workerId");
		imageUrlList = new ArrayList<String>();
		loadData();
	}

	private void buildTitleBar() {
		TextView centerView = (TextView)this.findViewById(R.id.center_view);
		centerView.setText("凭证照片");
		View rightView = this.findViewById(R.id.right_view);
		rightView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * @description：初始化界面
	 */
	private void initViews() {
		mImageViewList = new ArrayList<ImageView>();
		
		lin_viewpager_dots.removeAllViews();
		dots = new ImageView[imageUrlList.size()];
		int len = imageUrlList.size();
		for (int i = 0; i < len; i++) {
			String imageUrl = imageUrlList.get(i);
			ZoomImageView image = new ZoomImageView(this);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			image.setLayoutParams(lp);
			Glide.with(this).load("https://photo-bucket.example/"+imageUrlList.get(i)).thumbnail(0.1f).into(image);
			Glide.with(this).load("https://photo-bucket.example/"+imageUrlList.get(i)).into(image);
			mImageViewList.add(image);

			ImageView mImageView = new ImageView(this);           //加载小圆点
            dots[i] = mImageView;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(                       //设置圆点大小
                    new ViewGroup.LayoutParams(PopUtils.dip2px(this, 7), PopUtils.dip2px(this, 7)));
            layoutParams.rightMargin = 3;
            layoutParams.leftMargin = 3;
            mImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.viewpager_dot_layout));
            lin_viewpager_dots.addView(mImageView, layoutParams);
		}
		if (dots.length > 0) {
            dots[0].setSelected(true);
        }

		adapter = new MyViewPagerAdapter();
		pageListener = new MyPageListener();
		mViewPager.setAdapter(adapter);

		mViewPager.setOnPageChangeListener(pageListener);
	}

	private void loadData() {
		new AsyncTask<Void, Void, String>() {
			// 加载对话框
			private MyLoadingDialog mDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();		
			}

			@Override
			protected String doInBackground(Void... param) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("payId", payId);
				params.put("workerId", workerId);			
				String result = null;
				try {
					result = WebUtil.doPost("payoff/queryWorkerPayPhoto", params);
				} catch (Exception e) {
					result = null;
					e.printStackTrace();
				}
				return result;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("显示照片" + result);
				// A screen the user has left, or the old one of a rotation, gets no images: Glide refuses
				// a destroyed activity.
				if (isFinishing() || Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
					return;
				}
				if (result != null && !"".equals(result)) {
					JSONObject jsonObj;
					try {
						// 转化为json数据
						jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject entry = jsonObj.getJSONObject("entry");
						// 响应码为1(请求成功是)
						if (respCode == 1) {
							if (!entry.isNull("result")) {
								imageUrlList.clear();
								JSONObject jsonResult = entry.getJSONObject("result");
								// 请求结果
								if(!jsonResult.isNull("workerPhoto") && !"".equals(jsonResult.getString("workerPhoto")))
									imageUrlList.add(jsonResult.getString("workerPhoto"));
								if(!jsonResult.isNull("workerSign") && !"".equals(jsonResult.getString("workerSign")))
									imageUrlList.add(jsonResult.getString("workerSign"));
								if(!jsonResult.isNull("certificatePhoto") && !"".equals(jsonResult.getString("certificatePhoto")))
									imageUrlList.add(jsonResult.getString("certificatePhoto"));
								// 显示照片
								initViews();
							} else {
								showToastMsgShort("无签字照片");
							}
						}
						// 失败
						else {							
							showToastMsgShort(entry.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// 解析数据异常
						showToastMsgShort("出现异常");
					}
				} else {
					showToastMsgShort("访问服务器失败");
				}
			}
		}.execute();
	}

	/**
	 * 用来显示不同页面的适配器
	 */
	class MyViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageUrlList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mImageViewList.get(position));
			return mImageViewList.get(position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public int getItemPosition(Object object) {
			//这是重点   覆盖父类方法 返回值为   POSITION_NONE 
			return POSITION_NONE;
		}
	}

	/**
	 * 页面变化时的监听器
	 */
	class MyPageListener implements ViewPager.OnPageChangeListener {
		/**
		 * This method will be invoked when the current page is scrolled, either
		 * as part of a programmatically initiated smooth scroll or a user
		 * initiated touch scroll.
		 *
		 * @param position             Position index of the first page currently being displayed.
		 *                             Page position+1 will be visible if positionOffset is nonzero.
		 * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
		 * @param positionOffsetPixels Value in pixels indicating the offset from position.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * This method will be invoked when a new page becomes selected.
		 * Animation is not necessarily complete.
		 *
		 * @param position Position index of the new selected page.
		 */
		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < dots.length; i++){
				dots[i].setSelected(false);
			}
            dots[position].setSelected(true);
		}

		/**
		 * Called when the scroll state changes. Useful for discovering when the user
		 * begins dragging, when the pager is automatically settling to the current page,
		 * or when it is fully stopped/idle.
		 *
		 * @param state The new scroll state.
		 * @see ViewPager#SCROLL_STATE_IDLE
		 * @see ViewPager#SCROLL_STATE_DRAGGING
		 * @see ViewPager#SCROLL_STATE_SETTLING
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
