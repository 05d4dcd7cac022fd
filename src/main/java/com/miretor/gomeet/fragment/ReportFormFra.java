/*
 * Hosts the report screen: a ViewPager over two child fragments, attendance at page 0 and cost at
 * page 1, under a row of tab labels with underline dividers and a login hint. A tab tap moves the
 * pager, and a swipe restyles the tabs through onPageSelected, so both paths leave the same tab
 * highlighted. initTextBgAndTextColor resets all tabs before one is marked orange. The action
 * button opens the end-project screen matching the current page, and each tap while logged out
 * opens the guide screen instead.
 */
package com.miretor.gomeet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miretor.gomeet.activity.GuideNewActivity;
import com.miretor.gomeet.activity.attend.ReportFormAttendEndProjectActivity;
import com.miretor.gomeet.activity.cost.ReportFormCostEndProjectActivity;
import com.miretor.gomeet.adapter.ReportFormPagerFragmentAdapter;
import com.miretor.gomeet.base.BaseFragment;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.AppResReadUtils;
import com.alladex.gomeet.R;

import java.util.ArrayList;
import java.util.List;

public class ReportFormFra extends BaseFragment implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Cached so the views and the child fragments are built once per fragment instance.
	 */
	private View rootView;
	private LinearLayout lin_hint_nologin;
	private TextView tv_nologin;
	private List<Fragment> fragments;
	/**
	 * Built on the child fragment manager, so the two pages are managed by this fragment rather
	 * than by the activity.
	 */
	ReportFormPagerFragmentAdapter mPagerAdater;
	ViewPager info_viewpager;
	/**
	 * tv_EndProject holds the view with id iv_action, cast to TextView.
	 */
	private TextView tv_report_attend, tv_report_cost, tv_report_danger,
			tv_divider_attend, tv_divider_cost, tv_divider_danger,
			tv_EndProject;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fra_reportform, null);
			initView(rootView);
			// Must follow initView, which looks up the info_viewpager that this method sets the
			// adapter on.
			initValidata();
		}
		// Detached for the same reason as in the cost page: a cached view may still sit in an
		// earlier container.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initValidata() {
		fragments = new ArrayList<Fragment>();
		ReportFormAttendFra attendFragment = new ReportFormAttendFra();
		ReportFormCostFra costFragment = new ReportFormCostFra();
		// The list order fixes the page indices, attendance 0 and cost 1, which the switch cases
		// in onClick and onPageSelected rely on.
		fragments.add(attendFragment);
		fragments.add(costFragment);
		mPagerAdater = new ReportFormPagerFragmentAdapter(getChildFragmentManager());
		mPagerAdater.setFragments(fragments);
		info_viewpager.setAdapter(mPagerAdater);
		// Keeps the tab styling in step with swipes, not only with tab taps.
		info_viewpager.addOnPageChangeListener(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	

	private void showLogin() {
		lin_hint_nologin.setVisibility(View.GONE);
	}

	private void showNoLogin() {
		lin_hint_nologin.setVisibility(View.VISIBLE);
	}

	// 重置所有标签的文字颜色和下划线颜色
	private void initTextBgAndTextColor() {
		tv_report_cost.setTextColor(AppResReadUtils.getXmlColor(getActivity(),
				R.color.textcolor_alpha_70));
		tv_report_danger.setTextColor(AppResReadUtils.getXmlColor(
				getActivity(), R.color.textcolor_alpha_70));
		tv_report_attend.setTextColor(AppResReadUtils.getXmlColor(
				getActivity(), R.color.textcolor_alpha_70));
		tv_divider_attend.setBackgroundColor(AppResReadUtils.getXmlColor(
				getActivity(), R.color.white));
		tv_divider_cost.setBackgroundColor(AppResReadUtils.getXmlColor(
				getActivity(), R.color.white));
		tv_divider_danger.setBackgroundColor(AppResReadUtils.getXmlColor(
				getActivity(), R.color.white));
	}

	@Override
	public void onResume() {
		Log.i("reurn", "abc");
		// 根据状态判断是否显示
		if (User.getInstance().getLogin()) {
			showLogin();
		} else {
			showNoLogin();
		}
		super.onResume();
	}

	/**
	 * TAB 成本看板
	 * 
	 * @param view
	 */
	private void initCostProView(View view) {
		// Looks up every tab label, divider and the login prompt, and routes their taps to
		// onClick.
		tv_nologin = (TextView) view.findViewById(R.id.tv_nologin);
		lin_hint_nologin = (LinearLayout) view
				.findViewById(R.id.lin_hint_nologin);
		tv_report_cost = (TextView) view.findViewById(R.id.tv_report_cost);
		tv_report_danger = (TextView) view.findViewById(R.id.tv_report_danger);
		tv_report_attend = (TextView) view.findViewById(R.id.tv_report_attend);
		tv_divider_attend = (TextView) view.findViewById(R.id.tv_divider_attend);
		tv_divider_cost = (TextView) view.findViewById(R.id.tv_divider_cost);
		tv_divider_danger = (TextView) view.findViewById(R.id.tv_divider_danger);
		tv_report_cost.setOnClickListener(this);
		tv_report_danger.setOnClickListener(this);
		tv_report_attend.setOnClickListener(this);
		tv_nologin.setOnClickListener(this);
	}

	private void initView(View view) {
		tv_EndProject = (TextView) view.findViewById(R.id.iv_action);
		tv_EndProject.setOnClickListener(this);
		info_viewpager = (ViewPager) view.findViewById(R.id.info_viewpager);
		initCostProView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_action:
			if (User.getInstance().getLogin()) {
				// Chooses the end-project screen by page index; an index outside 0 and 1 opens
				// nothing.
				switch (info_viewpager.getCurrentItem()) {
				case 0:
					startActivity(new Intent(this.getActivity(),
							ReportFormAttendEndProjectActivity.class));
					break;
				case 1:
					startActivity(new Intent(this.getActivity(),
							ReportFormCostEndProjectActivity.class));
					break;
				}
			} else {
				startActivity(new Intent(this.getActivity(),
						GuideNewActivity.class));
			}

			break;

		case R.id.tv_nologin:
			startActivity(new Intent(this.getActivity(), GuideNewActivity.class));
			break;
		case R.id.tv_report_attend:
			if (User.getInstance().getLogin()) {
				initTextBgAndTextColor();
				tv_report_attend.setTextColor(AppResReadUtils.getXmlColor(
						getActivity(), R.color.text_color_orange));
				tv_divider_attend.setBackgroundColor(AppResReadUtils
						.getXmlColor(getActivity(), R.color.orange));
				// Moving to a different page also fires onPageSelected, which applies the same
				// styling again.
				info_viewpager.setCurrentItem(0);
				tv_EndProject.setVisibility(View.VISIBLE);
				return;
			} else {
				startActivity(new Intent(this.getActivity(),
						GuideNewActivity.class));
			}
			break;
		case R.id.tv_report_cost:
			if (User.getInstance().getLogin()) {
				// 改变 UI效果
				initTextBgAndTextColor();
				tv_report_cost.setTextColor(AppResReadUtils.getXmlColor(
						getActivity(), R.color.text_color_orange));
				tv_divider_cost.setBackgroundColor(AppResReadUtils
						.getXmlColor(getActivity(), R.color.orange));
				info_viewpager.setCurrentItem(1);
				tv_EndProject.setVisibility(View.VISIBLE);
				return;
			} else {
				startActivity(new Intent(this.getActivity(),
						GuideNewActivity.class));
			}
			break;

		case R.id.tv_report_danger:
			// The danger tab never changes the page; when logged in, it only shows a toast.
			if (User.getInstance().getLogin()) {
				showToastMsgShort("暂未开通风险看板，尽请期待！！");
			} else {
				startActivity(new Intent(this.getActivity(),
						GuideNewActivity.class));
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int index) {
		// Repeats the tab-tap styling so a swipe highlights the same tab a tap would; the action
		// button stays visible on both pages.
		switch (index) {
		case 0:
			initTextBgAndTextColor();
			tv_report_attend.setTextColor(AppResReadUtils.getXmlColor(
					getActivity(), R.color.text_color_orange));
			tv_divider_attend.setBackgroundColor(AppResReadUtils
					.getXmlColor(getActivity(), R.color.orange));
			tv_EndProject.setVisibility(View.VISIBLE);
			break;
		case 1:
			// 改变 UI效果
			initTextBgAndTextColor();
			tv_report_cost.setTextColor(AppResReadUtils.getXmlColor(
					getActivity(), R.color.text_color_orange));
			tv_divider_cost
					.setBackgroundColor(AppResReadUtils.getXmlColor(
							getActivity(), R.color.orange));
			tv_EndProject.setVisibility(View.VISIBLE);
			break;
		}
	}
}
