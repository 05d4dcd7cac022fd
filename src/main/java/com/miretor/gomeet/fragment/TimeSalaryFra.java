/*
 * Shows four icons that each open a wage-related screen (sign-in history, wage payout, settlement
 * and cost analysis) and overlays a badge count on the settlement icon. The count is read from the
 * static MainActivityByContra.count in onStart, after onCreateView has run initView to find the
 * icons.
 */
package com.miretor.gomeet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miretor.gomeet.activity.MainActivityByContra;
import com.miretor.gomeet.activity.timesalary.BalanceActivity;
import com.miretor.gomeet.activity.timesalary.CostActivity;
import com.miretor.gomeet.activity.wagesput.WagesPutActivity;
import com.miretor.gomeet.activity.attend.AttendSignInStoryNewByContraActivity;
import com.miretor.gomeet.base.BaseFragment;
import com.miretor.gomeet.view.BadgeView;
import com.alladex.gomeet.R;

/** 功    能：工资录
 */

public class TimeSalaryFra extends BaseFragment implements View.OnClickListener {

	private BadgeView badge;

	private ImageView ibCost, ibSignIn, ibPut;

	private ImageView ibJieSuan;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_time_salary_all, null);
		initView(view);
		return view;
	}

	/**
	 * The badge is rebuilt on each start so it matches MainActivityByContra.count after returning from
	 * another screen.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// A positive count replaces any old badge with a new one rather than updating its text; a
		// count of zero only hides an existing badge, and a negative count leaves it as it is.
		if (MainActivityByContra.count > 0) {
			if (badge != null) {
				badge.hide();
				badge = null;
			}
			// ibJieSuan is set by initView, which onCreateView runs before onStart, so the badge
			// has an anchor view.
			badge = new BadgeView(getActivity(), ibJieSuan);
			badge.setText(MainActivityByContra.count + "");
			badge.show();
		} else if (MainActivityByContra.count == 0) {
			if (badge != null) {
				badge.hide();
			}
		}
	}

	private void initView(View view) {
		// Each icon is wired to onClick, which picks the activity to open by view id.
		ibJieSuan = (ImageView) view.findViewById(R.id.iv_balance);
		ibSignIn = (ImageView) view.findViewById(R.id.iv_signin);
		ibPut = (ImageView) view.findViewById(R.id.iv_payoff);
		ibCost = (ImageView) view.findViewById(R.id.iv_analysis);
		ibJieSuan.setOnClickListener(this);
		ibSignIn.setOnClickListener(this);
		ibPut.setOnClickListener(this);
		ibCost.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_signin:			
			Intent intentSign = new Intent(getActivity(), AttendSignInStoryNewByContraActivity.class);
			startActivity(intentSign);			
			break;
		case R.id.iv_payoff:
			Intent intentPut = new Intent(getActivity(), WagesPutActivity.class);
			startActivity(intentPut);
			break;
		case R.id.iv_balance:
			Intent intentJieSuan = new Intent(getActivity(), BalanceActivity.class);
			startActivity(intentJieSuan);
			break;		
		case R.id.iv_analysis:
			Intent intentCost = new Intent(getActivity(), CostActivity.class);
			startActivity(intentCost);
			break;
		}
	}

}
