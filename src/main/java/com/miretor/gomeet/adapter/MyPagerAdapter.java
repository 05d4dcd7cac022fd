package com.miretor.gomeet.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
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
		// Example: with 3 images, page 7 shows image 1, and so does page 4.
		ImageView view = mList.get(position % mList.size());
		// The same image serves every page with the same remainder, so it is taken out of the
		// page it showed before.
		ViewParent vp = view.getParent();
		if (vp != null) {
			((ViewGroup) vp).removeView(view);
		}
		// The image now belongs to this page only.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// An image still in the list may already be showing on another page, so only images
		// that were dropped from the list are removed.
		if (!mList.contains(object)) {
			container.removeView((View) object);
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// When the callers rebuild the list, the old images are dropped and their pages rebuilt.
		return mList.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
	}
}
