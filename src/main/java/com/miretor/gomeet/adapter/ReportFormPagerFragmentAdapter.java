package com.miretor.gomeet.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 报表页面的ViewPager适配器：每页是setFragments给出的一个Fragment，页序即列表顺序
 */
public class ReportFormPagerFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public ReportFormPagerFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * The list is kept by reference; its order is the page order.
	 */
	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		// The pager asks only for positions below getCount, which is 0 until setFragments runs, so
		// the list is set by then.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// No fragments set yet means no pages.
		return fragments == null ? 0 : fragments.size();
	}
}
