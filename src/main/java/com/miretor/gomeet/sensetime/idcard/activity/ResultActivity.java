/*
 * Shows the scanned card held in CardInfoHolder by swapping one of three fragments into a
 * container. The card's side value picks the starting view: 0 shows a front/back tab switcher
 * opening on the front, 1 shows the front (or the name-and-number variant), and 2 shows the back.
 * The switcher is hidden for sides 1 and 2. Tapping a tab restyles the tabs and replaces the
 * fragment, and each fragment reads the card info itself.
 */
package com.miretor.gomeet.sensetime.idcard.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miretor.gomeet.sensetime.idcard.CardInfoHolder;
import com.sensetime.senseid.sdk.card.id.IdCardInfo;
import com.alladex.gomeet.R;

public class ResultActivity extends Activity {

	/**
	 * The tab views and their underline indicators are found once in onCreate and restyled
	 * together in changeSwitcherState.
	 */
	private View mSideSwitcherView = null;
	private View mFrontLineView = null;
	private View mBackLineView = null;

	private TextView mFrontView = null;
	private TextView mBackView = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sensetime_activity_result_info);

		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				finish();
			}
		});

		mSideSwitcherView = findViewById(R.id.layout_side_switcher);

		mFrontView = (TextView) findViewById(R.id.txt_show_front);
		mFrontView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				changeSwitcherState(true);

			}
		});
		mFrontLineView = findViewById(R.id.view_show_front);

		mBackView = (TextView) findViewById(R.id.txt_show_back);
		mBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				changeSwitcherState(false);

			}
		});
		mBackLineView = findViewById(R.id.view_show_back);

		// Listeners are attached before this check, so the close button and tabs still work when
		// no info is stored; the container then stays empty.
		final IdCardInfo info = CardInfoHolder.getCardInfo();
		if (info == null) {
			return;
		}

		switch (info.getSide()) {
		case 0:
			mSideSwitcherView.setVisibility(View.VISIBLE);
			changeSwitcherState(true);
			break;
		case 1:
			mSideSwitcherView.setVisibility(View.GONE);
			if (info.isOnlyNameNumber()) {
				switchFragment(new FrontSideNameNumberOnlyFragment());
			} else {
				switchFragment(new FrontSideFragment());
			}
			break;
		case 2:
			mSideSwitcherView.setVisibility(View.GONE);
			switchFragment(new BackSideFragment());
			break;
		// Any other side value leaves the container empty and the switcher at its layout default.
		default:
			break;
		}
	}

	/**
	 * The tabs always load the full FrontSideFragment, never the name-and-number variant.
	 */
	private void changeSwitcherState(final boolean front) {
		if (front) {
			mFrontView.setTextColor(getResources().getColor(R.color.blue));
			mBackView.setTextColor(getResources().getColor(android.R.color.black));
			mFrontLineView.setVisibility(View.VISIBLE);
			mBackLineView.setVisibility(View.GONE);

			switchFragment(new FrontSideFragment());
		} else {
			mFrontView.setTextColor(getResources().getColor(android.R.color.black));
			mBackView.setTextColor(getResources().getColor(R.color.blue));
			mFrontLineView.setVisibility(View.GONE);
			mBackLineView.setVisibility(View.VISIBLE);

			switchFragment(new BackSideFragment());
		}
	}

	private void switchFragment(final Fragment target) {
		final FragmentManager fm = getFragmentManager();
		final FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.layout_container, target);
		// Unlike commit, this does not throw if the activity's state is already saved, but the
		// replacement may then be lost on recreation.
		ft.commitAllowingStateLoss();
	}
}
