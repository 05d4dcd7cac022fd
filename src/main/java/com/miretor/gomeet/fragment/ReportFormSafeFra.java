/*
 * Shows the safety report tab, a pull-to-refresh list given five empty-string entries through
 * ReportSafeAdapter. On each resume the list is shown or hidden according to the User singleton's
 * login flag. The root view is cached and reused across onCreateView calls.
 */
package com.miretor.gomeet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.activity.GuideNewActivity;
import com.miretor.gomeet.activity.cost.ReportFormCostEndProjectActivity;
import com.miretor.gomeet.adapter.ReportSafeAdapter;
import com.miretor.gomeet.base.BaseFragment;
import com.miretor.gomeet.domain.User;
import com.alladex.gomeet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全报表
 */
public class ReportFormSafeFra extends BaseFragment implements android.view.View.OnClickListener {
	/**
	 * Inflated once and reused, so initView runs only on the first onCreateView.
	 */
	private View rootView;
	private PullToRefreshListView listview;
	private ReportSafeAdapter adatper;
	private LinearLayout lin_hint_nomessage;
	private List<String> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fra_reportform_safe, null);
			initView(rootView);
		}

		// 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void showLogin() {
		listview.setVisibility(View.VISIBLE);
		lin_hint_nomessage.setVisibility(View.GONE);
	}

	/**
	 * Hides both the list and the no-message hint, so a logged-out user sees neither; this layout
	 * has no login prompt.
	 */
	private void showNoLogin() {
		listview.setVisibility(View.GONE);
		lin_hint_nomessage.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		Log.i("reurn", "abc");
		// Read on every resume, so a change in login state is reflected when the tab comes back
		// into view.
		if (User.getInstance().getLogin()) {
			showLogin();
		} else {
			showNoLogin();
		}
		super.onResume();
	}

	private void initCostProView(View view) {
		lin_hint_nomessage = (LinearLayout) view.findViewById(R.id.lin_hint_nomessage);
		listview = (PullToRefreshListView) view.findViewById(R.id.lv_listview);
		// The adapter receives exactly these five empty strings as its data, so its row count is
		// fixed at five.
		list = new ArrayList<String>();
		list.add("");
		list.add("");
		list.add("");
		list.add("");
		list.add("");
		adatper = new ReportSafeAdapter(getActivity(), list);
		listview.setAdapter(adatper);

		// Only pulling from the top is enabled, matching the cost report tab.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (list != null && list.size() > 0) {

				}
			}
		});
	}

	private void initView(View view) {
		initCostProView(view);
	}

	@Override
	public void onClick(View v) {
		// Each case that checks login sends a logged-out user to GuideNewActivity instead of the
		// requested screen or message.
		switch (v.getId()) {
			case R.id.iv_action:
				if (User.getInstance().getLogin()) {
					startActivity(new Intent(getActivity(), ReportFormCostEndProjectActivity.class));
				} else {
					startActivity(new Intent(getActivity(), GuideNewActivity.class));
				}
				break;
			case R.id.tv_nologin:
				startActivity(new Intent(getActivity(), GuideNewActivity.class));
				break;
			case R.id.tv_report_cost:
				if (!User.getInstance().getLogin()) {
					startActivity(new Intent(getActivity(), GuideNewActivity.class));
				}
				break;
			case R.id.tv_report_danger:
				if (User.getInstance().getLogin()) {
					showToastMsgShort("暂未开通风险看板，尽请期待！！");
				} else {
					startActivity(new Intent(getActivity(), GuideNewActivity.class));
				}
				break;
			case R.id.tv_report_manager:
				if (User.getInstance().getLogin()) {
					showToastMsgShort("暂未开通管理看板，尽请期待！！");
				} else {
					startActivity(new Intent(getActivity(), GuideNewActivity.class));
				}
				break;
			default:
				break;
		}
	}

}
