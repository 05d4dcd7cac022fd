/*
 * Fills a profile form from the User singleton, with one of two layouts chosen by company type.
 * The value "01" gets the natural-person layout, set up by initView and initData and wired to this
 * class's onClick; any other value gets the legal-person layout, set up by initView2 and initData2
 * with anonymous listeners. Both paths share the same EditText fields, so each initData method
 * must run after its matching initView. The change-password control is the only one that opens
 * another screen; the fields are filled but never read back.
 */
package com.miretor.gomeet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miretor.gomeet.activity.userinfo.ModPwActivity;
import com.miretor.gomeet.base.BaseFragment;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.view.TimeButton;
import com.alladex.gomeet.R;

public class BasInforFra extends BaseFragment implements View.OnClickListener {

	private EditText etNick, etName, idNumber, etEmail, etPhone, etCode;
	private TimeButton tbCode;
	private RadioButton rbMan, rbWoman;
	private TextView btPassWord, btSubmit;
	/**
	 * Assigned only by initView2, so they are set only in the legal-person layout.
	 */
	private EditText etCompany, etCompanyCode;// 法人

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		// 区分自然人注册还是法人注册
		if (User.getInstance().getCompanytype().equals("01")) {
			// 自然人
			view = inflater.inflate(R.layout.fragment_userinfo_natural, null);
			initView(view);
			initData();
		} else {
			// 法人
			view = inflater.inflate(R.layout.fragment_userinfo_legal, null);
			initView2(view);
			initData2();
		}
		return view;
	}

	/*
	 * 自然人布局
	 */
	private void initView(View view) {
		etNick = (EditText) view.findViewById(R.id.natural_nick);
		etName = (EditText) view.findViewById(R.id.natural_name);
		idNumber = (EditText) view.findViewById(R.id.natural_id_num);
		etEmail = (EditText) view.findViewById(R.id.natural_email);
		etPhone = (EditText) view.findViewById(R.id.natural_phone);
		etCode = (EditText) view.findViewById(R.id.natural_et_code);
		btPassWord = (TextView) view.findViewById(R.id.natural_password);
		btSubmit = (TextView) view.findViewById(R.id.natural_submit);
		tbCode = (TimeButton) view.findViewById(R.id.natural_tb_code);
		rbMan = (RadioButton) view.findViewById(R.id.natural_rb_male);
		rbWoman = (RadioButton) view.findViewById(R.id.natural_rb_female);
		btPassWord.setOnClickListener(this);
		btSubmit.setOnClickListener(this);
		tbCode.setOnClickListener(this);
	}

	private void initData() {
		etNick.setText(User.getInstance().getAccount());
		etName.setText(User.getInstance().getContractname());
		idNumber.setText(User.getInstance().getIdnumber());
		etEmail.setText(User.getInstance().getContractemail());
		etPhone.setText(User.getInstance().getContractphone());
		String sex = User.getInstance().getSex();
		// A sex value of "1" checks the male button; any other value, including null, checks the
		// female button.
		if ("1".equals(sex)) {
			rbMan.setChecked(true);
		} else {
			rbWoman.setChecked(true);
		}

	}

	@Override
	public void onClick(View v) {
		// Only the password control has a case here; taps on submit and the code button fall to
		// the default branch and do nothing.
		switch (v.getId()) {
		case R.id.natural_password:
			Intent intent = new Intent(getActivity(), ModPwActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	private void initData2() {
		etNick.setText(User.getInstance().getAccount());
		etCompany.setText(User.getInstance().getSubcontractorname());
		// The company-code field is filled from getSubcontractorid.
		etCompanyCode.setText(User.getInstance().getSubcontractorid());
		etEmail.setText(User.getInstance().getContractemail());
		etName.setText(User.getInstance().getContractname());
		etPhone.setText(User.getInstance().getContractphone());
	}

	/*
	 * 法人布局
	 */
	private void initView2(View view) {
		etNick = (EditText) view.findViewById(R.id.legal_nick);
		etCompany = (EditText) view.findViewById(R.id.legal_company);// 公司名称
		etCompanyCode = (EditText) view.findViewById(R.id.legal_company_code);// 公司代码
		etEmail = (EditText) view.findViewById(R.id.legal_email);
		etName = (EditText) view.findViewById(R.id.legal_name);
		etPhone = (EditText) view.findViewById(R.id.legal_phone);
		etCode = (EditText) view.findViewById(R.id.legal_et_code);
		btPassWord = (TextView) view.findViewById(R.id.legal_password);// 修改密码
		btSubmit = (TextView) view.findViewById(R.id.legal_submit);
		tbCode = (TimeButton) view.findViewById(R.id.legal_tb_code);// 获取验证码

		// 设置监听器
		btPassWord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ModPwActivity.class);
				startActivity(intent);
			}
		});
		btSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		tbCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

}
