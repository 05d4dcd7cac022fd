/*
 * Settings menu for a signed-in user, whose rows each open a separate settings or profile screen.
 * The role is read once when the view is created, and the company role switches the layout by
 * showing the contractor-bind row and hiding the sign-time, batch sign-in and company-bind rows.
 * Unlike the profile fragment, it inflates a fresh view every time and does not re-check the role
 * on resume. The exit button clears the shared User session and finishes the activity.
 */
package com.miretor.gomeet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miretor.gomeet.activity.mine.Compony;
import com.miretor.gomeet.activity.mine.ContractorBindActivity;
import com.miretor.gomeet.activity.mine.ModifySign;
import com.miretor.gomeet.activity.mine.MyInfoActivity;
import com.miretor.gomeet.activity.mine.MyNameCardActivity;
import com.miretor.gomeet.activity.mine.SignSetting;
import com.miretor.gomeet.activity.mine.SupplierActivity;
import com.miretor.gomeet.activity.userinfo.ModPwActivity;
import com.miretor.gomeet.base.BaseFragment;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

public class BaseInfoFraTemp extends BaseFragment implements View.OnClickListener {
	RelativeLayout userInfo, modPwd,settings,companyBind,bank_card,contr_bind,rl_batch_sign_in_settings;
	Button exit;
	private String roleId = CodeContants.RODEID_CONTRACTOR;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// A new view is inflated on each call, so initView re-finds every row and re-registers its
		// listener each time.
		View view = inflater.inflate(R.layout.fragment_base_info_temp,null);
		roleId = User.getInstance().getRoleId();
		initView(view);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initView(View view) {
		userInfo = (RelativeLayout) view.findViewById(R.id.rl_user_info);
		modPwd = (RelativeLayout) view.findViewById(R.id.rl_mod_pwd);
		settings=(RelativeLayout) view.findViewById(R.id.rl_settings);
		companyBind=(RelativeLayout) view.findViewById(R.id.rl_company_info);
		bank_card=(RelativeLayout) view.findViewById(R.id.rl_bank_card);
		contr_bind=(RelativeLayout) view.findViewById(R.id.rl_contractor_bind);
		rl_batch_sign_in_settings=(RelativeLayout) view.findViewById(R.id.rl_batch_sign_in_settings);
		exit = (Button) view.findViewById(R.id.btn_exit);
		userInfo.setOnClickListener(this);
		modPwd.setOnClickListener(this);
		settings.setOnClickListener(this);
		companyBind.setOnClickListener(this);
		exit.setOnClickListener(this);
		bank_card.setOnClickListener(this);
		contr_bind.setOnClickListener(this);
		rl_batch_sign_in_settings.setOnClickListener(this);
		// Only the company role changes visibility here. Every other role keeps the visibility
		// defined in the layout XML.
		if(CodeContants.RODEID_COMPANY.equals(roleId)) {
			contr_bind.setVisibility(View.VISIBLE);
			settings.setVisibility(View.GONE);
			rl_batch_sign_in_settings.setVisibility(View.GONE);
			companyBind.setVisibility(View.GONE);
		}
	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_mod_pwd:
				// intent is declared in this first case and stays in scope for the later cases,
				// each of which assigns it before startActivity.
				Intent intent = new Intent(getActivity(), ModPwActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_company_info://公司bind
				intent = new Intent(getActivity(), Compony.class);
				startActivity(intent);
				break;
			case R.id.btn_exit:
				exit();
				break;
			case R.id.rl_contractor_bind://承建商进行公司绑定

				intent = new Intent(getActivity(), ContractorBindActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_user_info://修改个人信息
				String type = User.getInstance().getRoleId();
				System.out.println("进入项目经理基本信息" + type);
				// Role "3" opens the personal info screen. Every other role, company included,
				// opens the supplier screen.
				if (type.equals("3")) {
					System.out.println("进入项目经理基本信息");
					intent = new Intent(getActivity(), MyInfoActivity.class);
				} else {
					intent = new Intent(getActivity(), SupplierActivity.class);
				}
				startActivity(intent);
				break;
			case R.id.rl_bank_card://我的名片
				// The toast is shown and MyNameCardActivity is still started right after it.
				Toast.makeText(getActivity(), "暂未开通此功能，敬请期待！！！", Toast.LENGTH_LONG).show();
				intent = new Intent(getActivity(), MyNameCardActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_settings://签到签退时间发设置
				intent = new Intent(getActivity(), SignSetting.class);
				startActivity(intent);
				break;
			case R.id.rl_batch_sign_in_settings:
				intent = new Intent(getActivity(), ModifySign.class);
				startActivity(intent);
				break;
		}

	}

	private void exit() {
		// Same sign-out as the profile fragment: the shared session is cleared before the host
		// activity finishes.
		User.getInstance().clearAll();
		getActivity().finish();
	}
}
