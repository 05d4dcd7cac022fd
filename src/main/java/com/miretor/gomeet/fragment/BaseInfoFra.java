/*
 * Shows the signed-in user's profile header (name, phone, avatar, verification notice) and a set
 * of account rows whose content depends on whether the user is a company or a contractor.
 * onCreateView inflates the layout once, binds every view in initView and reuses that root view
 * afterwards. onResume then reads the login state and role from the User singleton and shows the
 * matching rows. For a signed-in user it also starts an AsyncTask that GETs one of two endpoints
 * and writes the JSON reply into the header views on the UI thread. onClick routes each row to its
 * screen and sends anyone not signed in to GuideNewActivity instead.
 */
package com.miretor.gomeet.fragment;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miretor.gomeet.BitmapTransformation.GlideCircleTransform;
import com.miretor.gomeet.activity.GuideNewActivity;
import com.miretor.gomeet.activity.mine.AuthorizitionActivity;
import com.miretor.gomeet.activity.mine.Compony;
import com.miretor.gomeet.activity.mine.ContractorBindActivity;
import com.miretor.gomeet.activity.mine.MyCompanyInfoActivity;
import com.miretor.gomeet.activity.mine.MyInfoActivity;
import com.miretor.gomeet.activity.mine.MyNameCardActivity;
import com.miretor.gomeet.activity.mine.SupplierActivity;
import com.miretor.gomeet.base.BaseFragment;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.AppUtils;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfoFra extends BaseFragment implements View.OnClickListener {

	/**
	 * Cached across onCreateView calls so that views, listeners and loaded data survive the
	 * fragment's view being recreated; every view field below is assigned only in initView.
	 */
	private View rootView;
	private TextView mPhone;
	private TextView mVersi;
	private TextView divideline0;
	private TextView divideline1;
	private TextView divideline2;
	private TextView divideline3;
	private TextView tvName;
	private TextView tvPhone;
	private TextView tv_validate_flag;
	private TextView tv_login;
	private ImageView iv_face;
	RelativeLayout rl_supplier;
	private RelativeLayout rl_contrbind;
	private RelativeLayout rl_companyBind;
	private RelativeLayout rl_authorization_info;
	private ImageView iv_userInfo;
	private RelativeLayout rl_myCard;

	/**
	 * The default is only a placeholder, because onCreateView and onResume both overwrite it from
	 * User before it is read.
	 */
	private String roleId = CodeContants.RODEID_CONTRACTOR;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// roleId is refreshed here and again in onResume, so a role change takes effect when the
		// fragment resumes.
		roleId = User.getInstance().getRoleId();
		// Inflating only on the first call keeps initView from re-binding listeners, and it is why
		// the detach step below is needed.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_base_info, null);

			initView(rootView);
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Only sets views to VISIBLE and hides nothing, so any row the layout or an earlier call left
	 * shown stays shown.
	 */
	public void showCtractorView() {
		rl_myCard.setVisibility(View.VISIBLE);
		divideline0.setVisibility(View.VISIBLE);
		rl_companyBind.setVisibility(View.VISIBLE);
		rl_authorization_info.setVisibility(View.VISIBLE);
		iv_face.setVisibility(View.VISIBLE);
		divideline3.setVisibility(View.VISIBLE);
	}

	public void showCompanyView() {
		rl_myCard.setVisibility(View.VISIBLE);
		divideline0.setVisibility(View.VISIBLE);
		rl_supplier.setVisibility(View.VISIBLE);
		rl_contrbind.setVisibility(View.VISIBLE);
		divideline1.setVisibility(View.VISIBLE);
		iv_face.setVisibility(View.VISIBLE);
	}

	public void showCtractorChildView() {
	}

	@Override
	public void onResume() {
		super.onResume();
		roleId = User.getInstance().getRoleId();
		// Login is checked on every resume, so signing in or out on another screen changes this
		// page when the user returns to it.
		if (User.getInstance().getLogin()) {
			if (CodeContants.RODEID_COMPANY.equals(roleId)) {
				showCompanyView();
				initDataCompany();
			} else {
				showCtractorView();
				initData();
			}
			tvName.setVisibility(View.VISIBLE);
			tvPhone.setVisibility(View.VISIBLE);
			tv_login.setVisibility(View.GONE);
		} else {

			// The avatar is reset so an image loaded for an earlier session does not linger after
			// logout.
			tv_login.setVisibility(View.VISIBLE);
			tvName.setVisibility(View.GONE);
			tvPhone.setVisibility(View.GONE);
			tv_validate_flag.setVisibility(View.GONE);
			iv_face.setImageResource(R.drawable.icon_portrait_big_new);

			// Even when logged out, the row set follows the stored role; tapping any of these rows
			// leads to login.
			if (CodeContants.RODEID_COMPANY.equals(roleId)) {
				showCompanyView();
			} else {
				showCtractorView();
			}
		}
	}

	private void initView(View view) {
		mPhone = (TextView) view.findViewById(R.id.tv_phone);
		mVersi = (TextView) view.findViewById(R.id.tv_version);

		// The version line keeps its layout text when the version name is null or empty.
		String version = AppUtils.getVersionName(getActivity());
		if (version != null && !"".equals(version)) {
			mVersi.setText("示例应用  版本：" + version);
		}

		divideline0 = (TextView) view.findViewById(R.id.divideline0);
		divideline1 = (TextView) view.findViewById(R.id.divideline1);
		divideline2 = (TextView) view.findViewById(R.id.divideline2);
		divideline3 = (TextView) view.findViewById(R.id.divideline3);
		tv_validate_flag = (TextView) view
				.findViewById(R.id.tv_validate_flag);
		tv_login = (TextView) view.findViewById(R.id.tv_login);

		tvName = (TextView) view
				.findViewById(R.id.fragment_mine_iv_user_info_name);
		iv_face = (ImageView) view
				.findViewById(R.id.fragment_mine_iv_user_info_face);
		tvPhone = (TextView) view
				.findViewById(R.id.fragment_mine_iv_user_info_phone);
		iv_userInfo = (ImageView) view.findViewById(R.id.iv_user_info);
		rl_myCard = (RelativeLayout) view.findViewById(R.id.rl_info_card);
		rl_supplier = (RelativeLayout) view.findViewById(R.id.rl_info_supplier);
		rl_contrbind = (RelativeLayout) view
				.findViewById(R.id.rl_contractor_bind);
		rl_companyBind = (RelativeLayout) view.findViewById(R.id.rl_company_info);
		rl_authorization_info = (RelativeLayout) view.findViewById(R.id.rl_authorization_info);

		// All clicks go through this fragment's onClick, which dispatches on the view id.
		tv_login.setOnClickListener(this);
		mPhone.setOnClickListener(this);
		iv_userInfo.setOnClickListener(this);
		rl_myCard.setOnClickListener(this);
		rl_supplier.setOnClickListener(this);
		rl_contrbind.setOnClickListener(this);
		rl_companyBind.setOnClickListener(this);
		rl_authorization_info.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each guarded case checks the login state at tap time rather than relying on which views
		// are visible.
		switch (v.getId()) {
		case R.id.tv_phone:
			call();
			break;
		case R.id.tv_login:
			startActivity(new Intent(getActivity(), GuideNewActivity.class));
			break;
		case R.id.rl_company_info:
			if(User.getInstance().getLogin()){
				Intent intent = new Intent(getActivity(), Compony.class);
				startActivity(intent);
			}else{
				startActivity(new Intent(getActivity(), GuideNewActivity.class));
			}
			break;
		case R.id.btn_exit:
			exit();
			break;
		case R.id.iv_user_info:
			if (User.getInstance().getLogin()) {
				Intent intent;
				// Only an exact match with the contractor role opens the personal screen; every
				// other role, company included, opens the company info screen.
				if (User.getInstance().getRoleId().equals(CodeContants.RODEID_CONTRACTOR)) {
					intent = new Intent(getActivity(), MyInfoActivity.class);
				} else {
					intent = new Intent(getActivity(), MyCompanyInfoActivity.class);
				}
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), GuideNewActivity.class));
			}
			break;
		case R.id.rl_info_card:
			if (User.getInstance().getLogin()) {
				startActivity(new Intent(getActivity(), MyNameCardActivity.class));
			} else {
				startActivity(new Intent(getActivity(), GuideNewActivity.class));
			}
			break;
		case R.id.rl_info_supplier:
			if (User.getInstance().getLogin()) {
				startActivity(new Intent(getActivity(), SupplierActivity.class));
			} else {
				startActivity(new Intent(getActivity(), GuideNewActivity.class));
			}
			
			break;
		case R.id.rl_contractor_bind:
			if(User.getInstance().getLogin()){
				Intent intent = new Intent(getActivity(), ContractorBindActivity.class);
				startActivity(intent);
			}else{
				startActivity(new Intent(getActivity(), GuideNewActivity.class));
			}
			break;
		case R.id.rl_authorization_info:
			if(User.getInstance().getLogin()){
				Intent intent = new Intent(getActivity(), AuthorizitionActivity.class);
				startActivity(intent);
			}else{
				startActivity(new Intent(getActivity(), GuideNewActivity.class));
			}
			break;
		default:
			break;
		}
	}

	private void call() {
		// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
		// the user.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-00000000"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Fetches the contractor profile and fills the header; it is started from onResume, so a new
	 * request goes out on each resume.
	 */
	private void initData() {
		new AsyncTask<Void, Void, String>() {
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... arg0) {
				// Any of the three caught exceptions leaves result null, which onPostExecute
				// reports as a network failure.
				String result = null;
				String requestUrl = "subcontractor/myinfo/querySubcontractorV1";
				try {
					result = WebUtil.doGet(requestUrl, null);
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return result;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The fragment may have been detached while the request was running, and Glide and
				// the toast both need the activity.
				if (getActivity() == null) {
					return;
				}
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = JsonUtils.getRespCode(jsonObj,
								getActivity());
						// entry is read before respCode is checked, so a reply without it throws
						// JSONException and is only logged, even on a failure code.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONObject jsonArry = jsonObj1
									.getJSONObject("subcontractorInfo");
							tvName.setText(JsonUtils.getJsonValue(jsonArry,
									"contractName", null));
							tvPhone.setText(JsonUtils.getJsonValue(jsonArry,
									"contractPhone", null));
							String email = JsonUtils.getJsonValue(jsonArry,
									"contractEmail", null);
							
							String idimage = JsonUtils.getJsonValue(jsonArry,
									"idimage", null);
							
							// A non-empty idimage is treated as a path on the picture host and
							// drawn with a circular crop; otherwise the default portrait is shown.
							if (idimage != null && !"".equals(idimage)) {
								Glide.with(getActivity()).load("https://pictures.example/" + idimage).transform(new GlideCircleTransform(getActivity())).into(iv_face);
							} else {
								iv_face.setImageResource(R.drawable.icon_portrait_big_new);
							}
							// Defaulting both states to "01" means a missing field counts as not
							// yet verified.
							String vailStatus = JsonUtils.getJsonValue(
									jsonArry, "vailStatus", "01");// 身份信息
							String emailState = JsonUtils.getJsonValue(
									jsonArry, "companyState", "01");// 邮件信息
							
							String validateIdNumMessage = "";
							String validateEmailMessage = "";
							
							// A null email does not take this branch, because "".equals(null) is
							// false, so it is then judged by emailState.
							if ("".equals(email)) {
								validateEmailMessage = " 邮箱未填写 ";
							} else {
								if ("02".equals(emailState)) {
									validateEmailMessage = "";
								} else {
									validateEmailMessage = " 邮箱未验证 ";
								}
							}
							
							// Statuses outside 01–03 add no ID message.
							if ("02".equals(vailStatus)) {
								validateIdNumMessage = "";
							} else if ("01".equals(vailStatus)) {
								validateIdNumMessage = " 身份信息未验证 ";
							} else if ("03".equals(vailStatus)) {
								validateIdNumMessage = " 身份信息未通过 ";
							}
							
							tv_validate_flag.setText(validateIdNumMessage + validateEmailMessage);
							// Example: email set, emailState "02", vailStatus "03" gives the text
							// " 身份信息未通过 " and makes it visible. With both states "02" and an email
							// present the notice is hidden.
							tv_validate_flag
									.setVisibility("".equals(email)
											|| !"02".equals(emailState) || !"02".equals(vailStatus) ? View.VISIBLE
											: View.GONE);
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * Company counterpart of initData, with the same null and detach handling; it reads
	 * companyInfo and shows the company name in tvName.
	 */
	private void initDataCompany() {
		new AsyncTask<Void, Void, String>() {
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... arg0) {
				String result = null;
				String requestUrl = "subcontractor/myinfo/queryCompanyV1";
				try {
					result = WebUtil.doGet(requestUrl, null);
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return result;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (getActivity() == null) {
					return;
				}
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = JsonUtils.getRespCode(jsonObj,
								getActivity());
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONObject jsonArry = jsonObj1
									.getJSONObject("companyInfo");
							tvName.setText(JsonUtils.getJsonValue(jsonArry,
									"companyName", null));
							tvPhone.setText(JsonUtils.getJsonValue(jsonArry,
									"contractPhone", null));
							String email = JsonUtils.getJsonValue(jsonArry,
									"contractEmail", null);
							// For companies only the email is checked; there is no identity status
							// here, and companyState defaults to null, which counts as unverified.
							if ("".equals(email)) {
								tv_validate_flag.setText("邮箱未填写");
								tv_validate_flag.setVisibility(View.VISIBLE);
							} else {
								String emailState = JsonUtils.getJsonValue(
										jsonArry, "companyState", null);
								if ("02".equals(emailState)) {
									// The text is updated even though the view is then hidden.
									tv_validate_flag.setText("邮箱已验证");
									tv_validate_flag.setVisibility(View.GONE);
								} else {
									tv_validate_flag.setText("邮箱未验证");
									tv_validate_flag.setVisibility(View.VISIBLE);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * Clears the stored user data and closes the hosting activity; getActivity() must not be null
	 * when this runs.
	 */
	private void exit() {
		User.getInstance().clearAll();
		getActivity().finish();
	}
}
