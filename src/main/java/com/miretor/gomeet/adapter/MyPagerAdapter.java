package com.miretor.gomeet.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

/**
 * 首页轮播图 Adapter。页数不设上限，第 position 页显示第 position % size 张图片，
 * 所以轮播可以一直向后翻。
 */
public class MyPagerAdapter extends PagerAdapter {

	private List<ImageView> mList;

	public MyPagerAdapter(List<ImageView> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// No images, no pages; otherwise the pages never run out.
		return (mList == null || mList.size() == 0) ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each page is a frame of its own. With one or two images, neighbouring pages share an
		// image, which can stand in one page only: a page gets it here if no page holds it, and
		// setPrimaryItem brings it to the page the user comes to.
		FrameLayout page = new FrameLayout(container.getContext());
		ImageView view = mList.get(position % mList.size());
		if (view.getParent() == null) {
			page.addView(view);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		if (object == null) {
			return;
		}
		ImageView view = mList.get(position % mList.size());
		ViewParent vp = view.getParent();
		if (vp != object) {
			if (vp != null) {
				((ViewGroup) vp).removeView(view);
			}
			((ViewGroup) object).addView(view);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page lets go of its image, so a later page can take it.
		((ViewGroup) object).removeAllViews();
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// When the callers rebuild the list, every page is rebuilt with the new images.
		return POSITION_NONE;
	}
}
