/*
 * Shows a to-do screen with four counts: new pay items, new contractor bindings, notices and
 * company comments. loadData runs on every onResume, asks the server for the counts for the
 * current user's role, stores them in fields and shows each badge only when its count is positive.
 * Each click handler reads those same fields, so it opens the matching screen only when the last
 * successful load reported a positive count, and otherwise shows a short toast.
 */
package com.miretor.gomeet.activity.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miretor.gomeet.activity.mine.ContractorBindActivity;
import com.miretor.gomeet.activity.notice.NewNoticeListActivity;
import com.miretor.gomeet.activity.supplier.SupplierEvaluateListActivity;
import com.miretor.gomeet.activity.wagesput.WagesPutActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.WebUtil;
import com.alladex.gomeet.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 首页 待办事项 总包
 * 
 * 
 */
public class MsmWaitByCompanyActivity extends BaseActivity {
	private TextView tv_Comment;
	private TextView tv_contra;
	private TextView tv_pay;
	private TextView tv_notice;
	/**
	 * All four counts start at 0, so a tap made before the first response arrives only shows the
	 * toast.
	 */
	private int newPays = 0;
	private int newManagers = 0;
	private int notice = 0;
	private int companyCommentCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_msm_wait_by_company);
		buildTitleBar();
		initView();
	}

	/**
	 * Reloading on every resume refreshes the counts after the user returns from one of the
	 * screens opened below.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	private void buildTitleBar() {
		TextView tv_project_title = (TextView) findViewById(R.id.center_view);
		tv_project_title.setText("待办事项");
		View right_view = findViewById(R.id.right_view);
		right_view.setVisibility(View.INVISIBLE);
	}

	/**
	 * Each case checks the count from the last successful load, not the badge's visibility.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.home_layout_new_money:
			if (newPays > 0) {
				Intent intent = new Intent(MsmWaitByCompanyActivity.this,
						WagesPutActivity.class);
				startActivity(intent);
			} else {
				showToastMsgShort("暂无信息");
			}

			break;
		case R.id.home_layout_new_contra:
			if (newManagers > 0) {
				Intent intent = new Intent(MsmWaitByCompanyActivity.this,
						ContractorBindActivity.class);
				startActivity(intent);
			} else {
				showToastMsgShort("暂无信息");
			}

			break;

		case R.id.home_layout_new_notice:
			if (notice > 0) {
				openActivity(NewNoticeListActivity.class);
			} else {
				showToastMsgShort("暂无信息");
			}

			break;

		case R.id.home_layout_new_supplite:
			if (companyCommentCount > 0) {
				openActivity(SupplierEvaluateListActivity.class);
			} else {
				showToastMsgShort("暂无信息");
			}
			break;
		}
	}

	private void initView() {
		tv_contra = (TextView) findViewById(R.id.tv_matter_newcontra_count);
		tv_pay = (TextView) findViewById(R.id.tv_matter_newpay_count);
		tv_notice = (TextView) findViewById(R.id.tv_matter_notice_count);
		tv_Comment = (TextView) findViewById(R.id.tv_matter_supplite_count);
	}

	public void loadData() {
		AsyncTask<Void, Void, String> getUsers = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				String mResult = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					// The role id comes from the User singleton and is the only request parameter.
					map.put("roleId", User.getInstance().getRoleId());
					mResult = WebUtil.doGet("home/remindV2", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return mResult;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("首页提醒~~~" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// entry is read before respCode is checked; if it is missing, the
						// JSONException is caught and nothing changes.
						JSONObject entry = jsonObj.getJSONObject("entry");

						if (respCode == 1) {
							JSONObject msgInfo = entry.getJSONObject("msgInfo");
							// The counts are assigned one by one; if notificationCount is missing,
							// newPays and newManagers are already updated but no badge is redrawn.
							newPays = msgInfo.getInt("newPays");
							newManagers = msgInfo
									.getInt("newSubContractorMount");
							notice = msgInfo.getInt("notificationCount");
							companyCommentCount = msgInfo
									.getInt("companyCommentCount");

							// Each badge follows the same rule: for example, 3 is shown as "3",
							// while 0 hides the badge.
							if (newManagers > 0) {
								tv_contra.setText("" + newManagers);
								tv_contra.setVisibility(View.VISIBLE);
							} else {
								tv_contra.setVisibility(View.GONE);
							}

							if (newPays > 0) {
								tv_pay.setText("" + newPays);
								tv_pay.setVisibility(View.VISIBLE);
							} else {
								tv_pay.setVisibility(View.GONE);
							}
							if (notice > 0) {
								tv_notice.setText("" + notice);
								tv_notice.setVisibility(View.VISIBLE);
							} else {
								tv_notice.setVisibility(View.GONE);
							}
							if (companyCommentCount > 0) {
								tv_Comment.setText("" + companyCommentCount);
								tv_Comment.setVisibility(View.VISIBLE);
							} else {
								tv_Comment.setVisibility(View.GONE);
							}
						} else {
							showToastMsgShort(entry.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		};
		getUsers.execute();
	}

}
