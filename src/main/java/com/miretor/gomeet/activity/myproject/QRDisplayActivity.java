/*
 * Confirms a scanned QR code so the user can either take on or supervise a sub-project; the int
 * extra "from_where_activity" chooses which. The code text is split on '#' into a project name, a
 * sub-project id and a subcontractor id. Users with the company role must first pick a project
 * manager in CtractorListActivity (request code 1), and the result fills childSubcontractorId.
 * Submitting posts the ids to the contract or monitor endpoint through DownLoadAllTask, then
 * closes the screen once a response has been parsed.
 */
package com.miretor.gomeet.activity.myproject;

import com.miretor.gomeet.global.GlobalContants;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.fragment.CtractorListActivity;
import com.miretor.gomeet.utils.DownLoadAllTask;
import com.miretor.gomeet.utils.RequestBase;
import com.miretor.gomeet.view.AcceptProjectAcceptDiaLog;
import com.miretor.gomeet.view.BaseDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QRDisplayActivity extends BaseActivity {
	private ImageButton btnReturn;
	private TextView tv_message, tv_submit;
	private String[] QRcoed;
	private String subProjectId, subcontractorId;
	/**
	 * Set to -1 when the extra is missing; then neither switch case matches, so no message, title
	 * or request URL is set.
	 */
	private int where_from;
	private String roleId;
	/**
	 * Starts empty. Company users fill it from the picker result; for other roles subdata
	 * overwrites it with their own subcontractor id.
	 */
	private String childSubcontractorId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_2_code_project);
		where_from = getIntent().getIntExtra("from_where_activity", -1);
		roleId = User.getInstance().getRoleId();
		initData();
		initView();
		buildTitleBar();
	}

	private void initView() {
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_message = (TextView) findViewById(R.id.tv_message);

		// Requires the "result_qrcode" extra. For example, "A#12#34" gives name A, sub-project 12
		// and subcontractor 34; "A#12" has two parts and closes the screen.
		QRcoed = getIntent().getStringExtra("result_qrcode").split("#");
		if (QRcoed.length == 3) {

			subProjectId = QRcoed[1];
			subcontractorId = QRcoed[2];
			switch (where_from) {
			case CodeContants.INTENT_ACCOUNT_SCAN_PROACCEPT:
				// The name is HTML-encoded so markup inside the code text is not rendered within
				// the highlighted span.
				tv_message.setText(Html.fromHtml("确定承接<font color=\"#FFB512\">"
						+ TextUtils.htmlEncode(QRcoed[0]) + "</font>工程？"));
				break;
			case CodeContants.INTENT_ACCOUNT_SCAN_PROMODIFY:
				tv_message
						.setText(Html.fromHtml("确定监督<font color=\"#FFB512\">"
								+ TextUtils.htmlEncode(QRcoed[0]) + "</font>工程？"));
				break;
			}
		} else {
			showToastMsgShort("二维码不正确,请扫描正确的二维码");
			finish();
			// Returning after finish() keeps the manager picker from being launched for a rejected
			// code.
			return;
		}
		if (User.getInstance().getRoleId().equals(CodeContants.RODEID_COMPANY)) {
			// 选择分包商
			startActivityForResult(new Intent(this, CtractorListActivity.class),
					1);
		}
	}

	private void buildTitleBar() {
		TextView title = (TextView) findViewById(R.id.center_view);
		switch (where_from) {
		case CodeContants.INTENT_ACCOUNT_SCAN_PROACCEPT:
			title.setText("承接工程");
			break;
		case CodeContants.INTENT_ACCOUNT_SCAN_PROMODIFY:
			title.setText("监督工程");
			break;
		}
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void initData() {

	}

	private void showDiaLog(String name) {
		AcceptProjectAcceptDiaLog mAcceptProjectAcceptDiaLog = new AcceptProjectAcceptDiaLog(
				this, 0.85F, 0.35F);
		mAcceptProjectAcceptDiaLog.setEnterText("确定");
		switch (where_from) {
		case CodeContants.INTENT_ACCOUNT_SCAN_PROACCEPT:
			mAcceptProjectAcceptDiaLog.setHintText("是否确认承包" + name + "项目");
			break;
		case CodeContants.INTENT_ACCOUNT_SCAN_PROMODIFY:
			mAcceptProjectAcceptDiaLog.setHintText("是否确认监督" + name + "项目");
			break;
		}

		mAcceptProjectAcceptDiaLog
				.setConfirmListener(new BaseDialog.onDoneListener() {
					@Override
					public void DoneClick(View v) {
						// Confirming sends the ids taken from the scanned code.
						subdata(subProjectId, subcontractorId);
					}
				});
		mAcceptProjectAcceptDiaLog.show();

	}

	public void subdata(String subProjectId, String subcontractorId) {

		// When a company user takes on a project without having picked a manager, no request is
		// sent. The user is asked to reopen the picker instead.
		if (where_from == CodeContants.INTENT_ACCOUNT_SCAN_PROACCEPT
				&& User.getInstance().getRoleId().equals(CodeContants.RODEID_COMPANY)
				&& TextUtils.isEmpty(childSubcontractorId)) {
			showAlertDialogMessage("对不起，公司端需选择项目经理后才能承接工程", "去选择",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivityForResult(new Intent(
									QRDisplayActivity.this,
									CtractorListActivity.class), 1);
						}
					});
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("subProjectId", subProjectId);
		map.put("subcontractorId", subcontractorId);
		putRoleIdAndCurrId(map);
		RequestBase mRequestBase = new RequestBase();
		mRequestBase.setMood(2);
		// 公司端使用所选的项目经理，其他角色使用自身的分包商
		if (!User.getInstance().getRoleId().equals(CodeContants.RODEID_COMPANY)) {
			childSubcontractorId = User.getInstance().getSubcontractorid();
		}
		switch (where_from) {
		case CodeContants.INTENT_ACCOUNT_SCAN_PROACCEPT:
			mRequestBase.setUrl(GlobalContants.HTTP_SERVER + "/gomeet/webapi/"
					+ "subproject/new/contractV1");
			// Only the contract request carries the manager id; the monitor request leaves it out.
			map.put("childSubcontractorId", childSubcontractorId);
			break;
		case CodeContants.INTENT_ACCOUNT_SCAN_PROMODIFY:
			mRequestBase
					.setUrl(GlobalContants.HTTP_SERVER + "/gomeet/webapi/" + "subproject/monitorV1");
			break;
		}
		mRequestBase.setMap(map);
		// Submit is disabled while the request runs and re-enabled in the callback, so repeated
		// taps cannot send it twice.
		tv_submit.setClickable(false);
		DownLoadAllTask mDownLoadAllTask = new DownLoadAllTask(
				new DownLoadAllTask.DownLoadAllTaskCallBack2() {

					@Override
					public void getData(String response) {
						tv_submit.setClickable(true);
						// An empty response re-enables submit and keeps the screen open without
						// any message.
						if (!TextUtils.isEmpty(response)) {
							JSONObject jCode;
							try {
								jCode = new JSONObject(response);
								// 获取请求结果
								int respCode = getRespCode(jCode);
								if (respCode == 1) {
									showToastMsgShort("成功");

								} else {
									showToastMsgShort(jCode.getJSONObject(
											"entry").getString("respMsg"));
								}
								// The screen closes after either the success toast or the server's
								// respMsg; only a JSON parse error leaves it open.
								finish();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				}, this);
		setmDownLoadAllTask(mDownLoadAllTask);
		mDownLoadAllTask.execute(mRequestBase);
	}

	/**
	 * Submit here calls subdata directly, without the confirmation dialog that showDiaLog builds.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			subdata(subProjectId, subcontractorId);
			break;

		case R.id.tv_cancle:
			finish();
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker returns result code 3 with "id" and "name" extras; only the id is kept, for
		// the contract request.
		if (resultCode == 3 && requestCode == 1) {
			String id = data.getStringExtra("id");
			String name = data.getStringExtra("name");
			childSubcontractorId = id;
		}
		// Result code 153 from the picker closes this screen too.
		if (resultCode == 153 && requestCode == 1) {
			finish();
		}

	}

}
