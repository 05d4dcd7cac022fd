/*
 * Shows a swipeable full-screen gallery of images whose URLs arrive in the launching Intent, with
 * a row of indicator dots that tracks the current page. onCreate reads the URL list and the start
 * index, and initViews builds one zoomable image view and one dot for each URL. The adapter then
 * serves those prebuilt views to the ViewPager, and the page listener moves the selected dot.
 * Tapping an image closes the screen. A save flow is also defined: a bottom popup whose single
 * item starts a background download, a JPEG write through saveFile and a media-scanner broadcast.
 */
package com.miretor.gomeet.activity.utilsactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.PopUtils;
import com.miretor.gomeet.utils.SDCardUtils;
import com.miretor.gomeet.view.BottomPopupOption;
import com.miretor.gomeet.view.ZoomImageView;
import com.alladex.gomeet.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ImagesShowActivity extends BaseActivity {

	private ViewPager mViewPager;
	private MyViewPagerAdapter adapter;
	private MyPageListener pageListener;
	/**
	 * One listener instance is shared by every image view, so a tap on any page closes the
	 * activity.
	 */
	private MyOnlicListener finishOnClickListener;
	private MyOnLongClickListener mOnLongClickListener;
	// 存放图片的集合
	private ArrayList<ImageView> mImageViewList;
	// 图片地址
	private List<String> imageUrlList;
	// 记录点击的是那一个图片
	private int position;
	// 是否可以保存图片
	private boolean canSave = false;
	/**
	 * Holds the indicator dots; initViews clears it and refills it with one dot per URL.
	 */
	private LinearLayout lin_viewpager_dots;
	// 存放下面圆点的 ImageView
	private ImageView[] dots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_imagesshow);
		// The listeners are created before initViews runs because initViews attaches
		// finishOnClickListener to each image; created later, the images would receive a null
		// listener.
		finishOnClickListener = new MyOnlicListener();
		mOnLongClickListener = new MyOnLongClickListener();
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		lin_viewpager_dots = (LinearLayout) findViewById(R.id.lin_viewpager_dots);

		// 拿到图片地址
		Intent intent = getIntent();
		imageUrlList = new ArrayList<String>();
		// The extra must be present, since initViews and getCount call size() on this list.
		imageUrlList = intent.getStringArrayListExtra("imageUrlStrArray");
		// With no "position" extra the gallery opens at the first image.
		position = intent.getIntExtra("position", 0);

		canSave = intent.getBooleanExtra("CAN_SAVE_IMAGE_KEY",
				false);
		// initViews must run before setAdapter, because the adapter's instantiateItem reads
		// mImageViewList by index.
		initViews();

		adapter = new MyViewPagerAdapter();// 实例化adapter
		pageListener = new MyPageListener();// 实例化页面事件监听器

		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(pageListener);
		mViewPager.setCurrentItem(position);

	}

	/**
	 * 创建底部的popupwindow菜单
	 */
	private void initBottomPopupOption(final String path) {
		// The popup has one item, "保存", at index 0; any other index only dismisses the popup.
		final BottomPopupOption bottomPopupOption = new BottomPopupOption(this);
		bottomPopupOption.setItemText("保存");
		bottomPopupOption
				.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {

					@Override
					public void onItemClick(int position) {
						bottomPopupOption.dismiss();
						switch (position) {
						case 0:
							downLoadImage(path);
							break;
						default:
							break;
						}
					}
				});
		bottomPopupOption.showPopupWindow();
	}

	/**
	 * 初始化图片和圆点
	 */
	private void initViews() {
		mImageViewList = new ArrayList<ImageView>();

		// Clearing first keeps dots from piling up if initViews runs more than once.
		lin_viewpager_dots.removeAllViews();

		// 存放小圆点imageview的数组
		dots = new ImageView[imageUrlList.size()];

		// Index i of mImageViewList, dots and imageUrlList all refer to the same image, which the
		// adapter and page listener rely on.
		int len = imageUrlList.size();
		for (int i = 0; i < len; i++) {
			String s = imageUrlList.get(i);
			ZoomImageView image = new ZoomImageView(this);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			image.setLayoutParams(lp);
			image.setOnClickListener(finishOnClickListener);
			// The first request adds thumbnail(0.1f), a preview at a tenth of full size; the next
			// line issues a plain request into the same view.
			Glide.with(this).load(imageUrlList.get(i)).thumbnail(0.1f)
					.into(image);
			Glide.with(this).load(imageUrlList.get(i)).into(image);
			mImageViewList.add(image);

			ImageView mImageView = new ImageView(this);
			dots[i] = mImageView;
			// Each dot is a 7dp square converted through PopUtils.dip2px, while the 3 margins on
			// each side are raw pixels.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(PopUtils.dip2px(this, 7),
							PopUtils.dip2px(this, 7)));
			layoutParams.rightMargin = 3;
			layoutParams.leftMargin = 3;
			mImageView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.viewpager_dot_layout));
			lin_viewpager_dots.addView(mImageView, layoutParams);
		}

		// With an empty URL list there are no pages and no dot is selected.
		if (dots.length > 0)
			dots[0].setSelected(true);
	}

	/**
	 * 监听器
	 */
	class MyOnlicListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();

		}

	}

	class MyOnLongClickListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {

			// Returning true consumes the long press.
			showToastMsgShort("进方法了");
			return true;
		}

	}

	/**
	 * ViewPage 适配器
	 */
	class MyViewPagerAdapter extends PagerAdapter {

		// 取得要显示的图片个数
		@Override
		public int getCount() {
			// Equals the number of prebuilt views, because initViews creates exactly one per URL.
			return imageUrlList.size();

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// The same prebuilt view is reused each time; destroyItem detaches it first, so it is
			// never added to two parents.
			container.addView(mImageViewList.get(position));

			return mImageViewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in mImageViewList for reuse when the page comes
			// back.
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping the
			// old ones.
			return POSITION_NONE;
		}

	}

	/**
	 * ViewPage 联动事件
	 */
	class MyPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {

			// 改变小圆点的选中状态
			for (int i = 0; i < dots.length; i++) {
				// Every dot is cleared before one is selected; for example, selecting page 2 of 4
				// clears dots 0 through 3 and then sets dot 2.
				dots[i].setSelected(false);
			}

			// position indexes dots directly, which relies on dots having one entry per page.
			dots[position].setSelected(true);

		}

	}

	/**
	 *  保存单张图片到目标地址
	 * @param path
	 */
	private void downLoadImage(final String path) {

		// The download and the file write run in doInBackground off the UI thread; onPostExecute
		// runs back on the UI thread to show the toast.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {

				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				try {
					// The cast assumes the stream decodes to a bitmap-backed drawable.
					BitmapDrawable bd = (BitmapDrawable) ImagesShowActivity.this
							.loadImageFromUrl(path);

					// saveFile returns the containing directory, not the file path, which is what
					// the toast shows.
					result = saveFile(bd.getBitmap());

				} catch (IOException e) {
					e.printStackTrace();
				}

				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				showToastMsgShort("已保存在" + result + "目录下");

			}

		}.execute();

	}

	/**
	 * 加载远程数据，并且装载成Drawable对象
	 * 
	 * @param url
	 * @return
	 * @throws IOException
	 */
	private static Drawable loadImageFromUrl(String url) throws IOException {

		URL imageUrl = new URL(url);
		// URL.getContent for an image URL yields an InputStream, which Drawable.createFromStream
		// decodes; "src" is only the source name given to the decoder.
		return Drawable.createFromStream((InputStream) imageUrl.getContent(), "src");
	}

	/**
	 * 保存文件到主SD卡
	 * 
	 * @param bm
	 * @throws IOException
	 */
	private String saveFile(Bitmap bm) throws IOException {

		String url = SDCardUtils.getNewFilePath("jigongiamgecache", "show",
				"jpg");
		File myCaptureFile = new File(url);
		Log.v("imgsave", "图片保持。。。。。。。。" + myCaptureFile);
		Log.v("imgsave", "图片保持。。。。。getPath。。。" + myCaptureFile.getPath());

		if (!myCaptureFile.exists()) {
			myCaptureFile.createNewFile();
		}

		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		// Quality 100 is the maximum JPEG quality setting.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		bos.flush();
		bos.close();
		// The bitmap is recycled after compressing, so it must not be drawn or reused after
		// saveFile returns.
		bm.recycle();

		// 通知图库更新

		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// The media-scanner broadcast lets gallery apps index the new file.
		Uri uri = Uri.fromFile(myCaptureFile);
		intent.setData(uri);
		sendBroadcast(intent);

		return myCaptureFile.getParent();
	}

}
