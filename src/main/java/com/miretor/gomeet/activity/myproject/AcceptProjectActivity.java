/*
 * Shows one sub project's detail screen and the actions on it. Each resume fetches the detail JSON
 * for the intent's subProjectId and parses it into SubProjectData and SharingContractData rows.
 * The parse fills the header texts, a QR image and two non-scrolling lists (contract units and
 * pending approvals), and sets which popup entries (end, modify, approve superior) are visible.
 * The title-bar button opens that popup; myclick routes its entries to confirmation dialogs that
 * post end, approval, permission or rating requests, and several of these call initData again on
 * success. Fields such as isStop, upprojectid, parentContractId and hright are written by the
 * parse and read later by those dialogs, so the actions rely on a completed detail load.
 */
package com.miretor.gomeet.activity.myproject;

import com.miretor.gomeet.global.GlobalContants;
import android.accounts.NetworkErrorException;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.miretor.gomeet.activity.accountbook.EvaluateActivity;
import com.miretor.gomeet.adapter.AcceptProjectApprovalListAdapter;
import com.miretor.gomeet.adapter.AcceptProjectContractListAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.SharingContractData;
import com.miretor.gomeet.domain.SubProjectData;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.BarCodeUtil;
import com.miretor.gomeet.utils.DownLoadAllTask;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.RequestBase;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.view.NonScrollListView;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 *工程详情
 *
 */
@SuppressLint("InflateParams")
public class AcceptProjectActivity extends BaseActivity {

	/**
	 * Checkbox of the permission dialog; its listener keeps hright in step with the checked state.
	 */
	private CheckBox cbSwitch;
	/**
	 * Last rating sent, as the rating bar's float turned to text, e.g. 4.0 becomes "4.0".
	 */
	private String commenta;
	/**
	 * Contract-unit list, hidden when the last load produced no contract rows.
	 */
	private NonScrollListView lvAccept;
	/**
	 * Pending-approval list, hidden when the last load produced no approval rows.
	 */
	private NonScrollListView lvWait;
	private ImageButton ibtnQR;
	private TextView tvProjectName;
	private TextView tvProjectPay;
	private TextView tvProjectState;
	private TextView tvApprovalState;
	private TextView tvContractMan;
	private TextView tvContractPhone;
	/**
	 * Text encoded into the QR image, built as name#subProjectId#subcontractorId on each
	 * successful load; null until the first load succeeds.
	 */
	private String QRcode;
	private AcceptProjectContractListAdapter contractAdapter;
	/**
	 * Rebuilt from scratch on each successful response; checkHasSub and the contract adapter both
	 * read this list.
	 */
	private List<SharingContractData> contractList = new ArrayList<SharingContractData>();
	private List<SharingContractData> approvalList = new ArrayList<SharingContractData>();
	private AcceptProjectApprovalListAdapter approvalAdapter;
	private String subProjectId;// 子工程id
	/**
	 * Read from the intent; endAllNet posts it and the modify entry forwards it to the edit
	 * screen.
	 */
	private String projectId;// 父类工程id
	private String mSubcontractorId;
	private String undertakeMonitor;
	private String mProjectName;
	/**
	 * Server flag; only the value "1" can make the end and modify entries visible.
	 */
	private String isAllowModify;
	private TextView tvbtn_accept_project_state;
	private TextView tvbtn_accept_project_modify;
	/**
	 * Read once in onCreate, before initView compares it with the company role constant.
	 */
	private String roleId;
	private LinearLayout lin_hint_nomessage;
	private TextView tv_endprojectdivder;
	private TextView tv_modifyprojectdivder;
	private TextView tvapproveup;
	/***选择上级的变量***/
	public static final String MODIFYNEWPROJECT = "modifyNewProject";
	private TextView tvupContractName;
	private TextView tvupcontrctphone;
	private LinearLayout up_contract_layout;
	/**
	 * Superior's phone and name from the last load; the name also appears in the approval and
	 * permission dialogs.
	 */
	private String up_contract_phone;
	private String upContract_name;
	/***向上报工的TextView的弹窗***/
	private PopupWindow mPopup;
	private View viewpop;
	/**
	 * Holds the response's projectState field and is copied into every contract row as its parent
	 * project state.
	 */
	private String subProjectState;
	private TextView tv_datatitle;
	/**
	 * parentProjectId from the last load; netApproverUpmodi sends it as the subProjectId
	 * parameter.
	 */
	private String upprojectid;
	private TextView tv_stopflag;
	/** 工程是否结束 **/
	private boolean isStop = false;
	/** 工程等级权限 **/
	private TextView tvSwitchProName;
	private TextView tvSwitchContraName;
	/**
	 * "on" or "off", shared by findHrightSub, the permission checkbox and upDateHrightSub, which
	 * posts whatever value it holds at that moment.
	 */
	private String hright = "";
	private String proName;
	/**
	 * Read with null as the fallback given to JsonUtils.getJsonValue; both permission requests
	 * send it as highSubcontractorId.
	 */
	private String parentContractId;
	/**
	 * Set to "" when the JSON value is null, so later equals calls on it have a string to work
	 * with.
	 */
	private String parApprovalState;
	private View viewSwitch;
	/**
	 * Title-bar button that opens the popup; its visibility is decided after each load.
	 */
	private ImageButton ib_Right_view;

	private String ProjectState;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_alread_wait_project);
		buildTitleBar();
		// The popup and its entries must exist before initView, because initView sets their
		// visibility.
		initPopWindow();
		// roleId must be set before initView runs, since initView calls roleId.equals.
		roleId = User.getInstance().getRoleId();
		initView();
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("工程详情");
		ib_Right_view = (ImageButton) findViewById(R.id.right_view);
		// Starts invisible; initData shows it only once a response leaves at least one popup entry
		// visible.
		ib_Right_view.setVisibility(View.INVISIBLE);
		ib_Right_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the popup anchored below the title-bar button.
				mPopup.showAsDropDown(v);
			}
		});
	}

	private void initPopWindow() {
		viewpop = LayoutInflater.from(this).inflate(R.layout.popwindow_projectdetail_layout, null);
		// Created non-focusable, then made focusable and outside-touchable once its background is
		// set below.
		mPopup = new PopupWindow(viewpop, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
		tvbtn_accept_project_state = (TextView) viewpop.findViewById(R.id.tvbtn_accept_project_state);
		tvbtn_accept_project_modify = (TextView) viewpop.findViewById(R.id.tvbtn_accept_project_modify);
		tv_endprojectdivder = (TextView) viewpop.findViewById(R.id.tv_endprojectdivder);
		tv_modifyprojectdivder = (TextView) viewpop.findViewById(R.id.tv_modifyprojectdivder);
		tvapproveup = (TextView) viewpop.findViewById(R.id.tvbtn_accept_up_approve);
		// A background drawable is set so the popup closes on outside touches on older Android
		// releases.
		mPopup.setBackgroundDrawable(new BitmapDrawable());
		mPopup.setOutsideTouchable(true);
		mPopup.setFocusable(true);
	}

	/**
	 * 审批上级的Dialog
	 * */
	private void approveUpContractorShow() {
		// Approving or refusing a superior is refused locally once the last load marked the
		// project as ended.
		if (isStop) {
			showToastMsgShort("该工程已结束不能审批");
			return;
		}
		// Confirm sends state "1" and refuse sends state "2" to netApproverUpmodi.
		showCustomAlertDialog("确定" + upContract_name + "成为上级经理吗？", "确定",
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						netApproverUpmodi("1");
						
					}
				}, "拒绝", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						netApproverUpmodi("2");
						
					}
				});

	}

	private void initData() {
		// Loads the detail with no loading dialog, so the screen keeps its previous content until
		// the parse replaces it.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {

				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("subProjectId", subProjectId);
					// putRoleIdAndCurrId adds its entries to the same parameter map before the
					// GET.
					putRoleIdAndCurrId(map);
					return WebUtil.doGet("subproject/detailV1", map);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}
				// Any caught network failure returns null, which onPostExecute shows as a network
				// toast.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					System.out.println("工程详情~~" + result);
					SetJosonData(result);
					// The button is shown only if at least one of the three entries is not GONE;
					// with all three GONE it becomes INVISIBLE.
					ib_Right_view.setVisibility(tvbtn_accept_project_state.getVisibility() == View.GONE
                            && tvbtn_accept_project_modify.getVisibility()==View.GONE
                            && tvapproveup.getVisibility() == View.GONE ? View.INVISIBLE : View.VISIBLE);
					// For the company role the button stays invisible whatever the entries say.
					if (User.getInstance().getRoleId().equals(CodeContants.RODEID_COMPANY)) {
						ib_Right_view.setVisibility(View.INVISIBLE);
					}
				}
			}

		}.execute();
	}

	/** 判断该总工程是否有分包存在 **/
	public boolean checkHasSub() {
		// Returns true as soon as one row's projectState differs from "03"; an empty list gives
		// false. For example, states "03","01" return true on the second row.
		if (contractList == null || contractList.size() == 0) {
			return false;
		}
		int len = contractList.size();
		for (int i = 0; i < len; i++) {
			if (!contractList.get(i).getProjectState().equals("03")) {
				return true;
			}
		}
		return false;
	}

	/** 显示等级权限的Dialog **/
	public void showJurisdictionDialog(boolean isHright) {
		// Inflates a fresh view on each call, showing proName and upContract_name from the last
		// load.
		viewSwitch = LayoutInflater.from(this).inflate(R.layout.swich_pro_dialog_view, null);
		tvSwitchProName = (TextView) viewSwitch.findViewById(R.id.swich_dialog_pro_name);
		tvSwitchProName.setText(proName);
		tvSwitchContraName = (TextView) viewSwitch.findViewById(R.id.swich_dialog_ctra_name);
		tvSwitchContraName.setText(upContract_name);
		cbSwitch = (CheckBox) viewSwitch.findViewById(R.id.swich_dialog_cost_cb);
		cbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					hright = "on";
				} else {
					hright = "off";
				}
			}
		});
		// setChecked fires the listener only on a change, so hright is also set here from isHright
		// ("on" or "off"). That value is what upDateHrightSub sends if the user confirms without
		// toggling.
		cbSwitch.setChecked(isHright);
		hright = isHright ? "on" : "off";
		// Only a positive button is set, so closing the dialog any other way sends nothing.
		new AlertDialog.Builder(this).setView(viewSwitch).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				upDateHrightSub();
			}
		}).show();
	}

	public void showEndAllProDialog() {
		// Confirm runs endAllNet; the null cancel listener only closes the dialog.
		showCustomAlertDialog("工程结束后，您上下级的该工程将同时结束，工程一旦结束无法恢复，您确定要结束此工程吗？", "确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						endAllNet();
					}
				}, "取消", null);
	}

	public void showEndSubProDialog(final String subProjectId, final String contraName) {
		// Confirm runs endSubNet with this row's id and name, which then opens the rating dialog
		// on success.
		showCustomAlertDialog("分包工程一旦结束无法恢复，您确定要结束此工程吗？", "确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				endSubNet(subProjectId, contraName);
			}
		}, "取消", null);

	}

	// 显示评论工程的Dialog
	private View view_eva_dialog;
	private RatingBar eva_ratingBar;
	private TextView view_eva_dialog_proname;
	private TextView view_eva_dialog_contraname;

	/**
	 * Fills a fresh dialog view with the project name and the given contract name; confirm posts
	 * the rating for subProjectId.
	 */
	public void showEvaluateDialog(final String subProjectId, final String contaName) {
		view_eva_dialog = LayoutInflater.from(this).inflate(R.layout.evaluate_pro_dialog_view, null);
		view_eva_dialog_proname = (TextView) view_eva_dialog.findViewById(R.id.swich_dialog_pro_name);
		view_eva_dialog_contraname = (TextView) view_eva_dialog.findViewById(R.id.swich_dialog_ctra_name);
		eva_ratingBar = (RatingBar) view_eva_dialog.findViewById(R.id.rb_evalute);
		view_eva_dialog_proname.setText(proName);
		view_eva_dialog_contraname.setText(contaName);
		new AlertDialog.Builder(this).setView(view_eva_dialog).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The float rating becomes text, e.g. 3.5 becomes "3.5", and is kept in commenta.
				commenta = eva_ratingBar.getRating() + "";
				commentSubProject(subProjectId, commenta);
			}
		}).show();

	}

	private void initView() {
		tv_stopflag = (TextView) findViewById(R.id.tv_stopflag);
		tvupContractName = (TextView) findViewById(R.id.tv_accept_project_up_name);
		tvupcontrctphone = (TextView) findViewById(R.id.tv_accept_project_up_phone);
		tv_datatitle = (TextView) findViewById(R.id.tv_datatitle);
		up_contract_layout = (LinearLayout) findViewById(R.id.rlayout_up_contacts);
		lin_hint_nomessage = (LinearLayout) findViewById(R.id.lin_hint_nomessage);
		// Intent extras are read here once; every later request uses these values.
		subProjectId = getIntent().getStringExtra("subProjectId");
		undertakeMonitor = getIntent().getStringExtra("undertakeMonitor");
		System.out.println("工程详情中的分包单位id" + subProjectId);
		projectId = getIntent().getStringExtra("projectId");
		// undertakeMonitor comes from the intent with no default (MyProjectActivity sends none). The
		// end and modify entries are hidden here up front, and the detail response keeps them
		// hidden.
		if ("2".equals(undertakeMonitor) || roleId.equals(CodeContants.RODEID_COMPANY)) {
			tvbtn_accept_project_modify.setVisibility(View.GONE);
			tv_endprojectdivder.setVisibility(View.GONE);
			tv_modifyprojectdivder.setVisibility(View.GONE);
			tvbtn_accept_project_state.setVisibility(View.GONE);
		}
		ibtnQR = (ImageButton) findViewById(R.id.ibtn_accept_project_code);
		// Passes the current QRcode, stop flag and shown project name to ShowQRDActivity, started
		// for result with request code 1.
		ibtnQR.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AcceptProjectActivity.this, ShowQRDActivity.class);
				intent.putExtra("QRcode", QRcode);
				intent.putExtra("flag", isStop);
				intent.putExtra("projectName", tvProjectName.getText().toString().trim());
				startActivityForResult(intent, 1);
			}
		});
		// Assigned after the QR listener is set, which works because the listener reads it only
		// when clicked.
		tvProjectName = (TextView) findViewById(R.id.tv_accept_project_project_name);
		tvProjectPay = (TextView) findViewById(R.id.tv_accept_project_project_pay);
		tvProjectState = (TextView) findViewById(R.id.tv_accept_project_sub_project_state);
		tvApprovalState = (TextView) findViewById(R.id.tv_accept_project_sub_approval_state);
		lvAccept = (NonScrollListView) findViewById(R.id.lv_accept_project_accept);
		// The item click listeners on both lists do nothing.
		lvAccept.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		lvWait = (NonScrollListView) findViewById(R.id.lv_accept_project_wait);
		lvWait.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	/** 解析 **/
	private void SetJosonData(String str) {
		try {
			JSONObject jCode = new JSONObject(str);
			// getRespCode from the base class reads the code; "entry" is read before the code
			// check, so a response without it ends in the catch.
			int respCode = getRespCode(jCode);
			JSONObject jEntry = jCode.getJSONObject("entry");
			if (respCode == 1) {
				// Both lists are cleared first because each resume and each refresh parses again
				// into the same lists.
				contractList.clear();
				approvalList.clear();
				// getJSONObject, getJSONArray and getString throw on missing keys, which ends the
				// parse in the catch, keeping the view changes made so far.
				JSONObject jsObj = jEntry.getJSONObject("subproject");// 工程信息
				JSONArray jsonArrayContract = jsObj.getJSONArray("contractList");// 合作单位信息列表
				JSONArray jsonArrayApproval = jsObj.getJSONArray("approvalList");// 待审工程信息列表
				SubProjectData mSubProjectData = new SubProjectData();
				String projectName = jsObj.getString("projectName");
				
				parentContractId = JsonUtils.getJsonValue(jsObj, "parentContractId", null);
				// 基本数据
				mSubProjectData.setProjectName(jsObj.getString("projectName"));
				proName = jsObj.getString("projectName");
				mSubProjectData.setSubProjectId(jsObj.getString("subProjectId"));
				mSubProjectData.setSubcontractorId(jsObj.getString("subcontractorId"));
				mSubcontractorId = jsObj.getString("subcontractorId");
				mSubProjectData.setContractNanme(jsObj.getString("contractName"));
				mSubProjectData.setParContractName(jsObj.getString("parContractName"));
				upprojectid = jsObj.getString("parentProjectId");
				mSubProjectData.setParentProjectId(upprojectid);
				mSubProjectData.setParContractCmp(jsObj.getString("parCompanyName"));
				if (!jsObj.isNull("parApprovalState")) {
					parApprovalState = jsObj.getString("parApprovalState");
				} else {
					parApprovalState = "";
				}
				mSubProjectData.setSubProjectState(jsObj.getString("subProjectState"));

				/** 判断是否能修改和结束工程的标记 **/
				isAllowModify = jsObj.getString("isAllowModify");
				// End and modify are offered only when the server allows changes, the role is not
				// "2", undertakeMonitor is not "2" and the sub project state is not "结束".
				if (isAllowModify.equals("1") && !CodeContants.RODEID_COMPANY.equals(roleId) && !"2".equals(undertakeMonitor)
                        && !"结束".equals(mSubProjectData.getSubProjectState())) {
					// Otherwise all four views are hidden, even if initView had left them visible.
					tvbtn_accept_project_state.setVisibility(View.VISIBLE);
					tvbtn_accept_project_modify.setVisibility(View.VISIBLE);
					tv_endprojectdivder.setVisibility(View.VISIBLE);
					tv_modifyprojectdivder.setVisibility(View.VISIBLE);
				} else {
					tvbtn_accept_project_modify.setVisibility(View.GONE);
					tvbtn_accept_project_state.setVisibility(View.GONE);
					tv_endprojectdivder.setVisibility(View.GONE);
					tv_modifyprojectdivder.setVisibility(View.GONE);
				}
				/** 上级信息 **/

				mSubProjectData.setParContractPhone(jsObj.getString("parContractPhone"));
				up_contract_phone = jsObj.getString("parContractPhone");
				upContract_name = jsObj.getString("parContractName");
				tvupContractName.setText("上级：" + upContract_name);
				tvupcontrctphone.setText(up_contract_phone);
				// org.json getString returns the text "null" for a JSON null, so that text is
				// treated as no superior: the superior row and the approve entry are hidden.
				if (upContract_name == null || upContract_name.equals("null") || upContract_name.equals("")) {
					up_contract_layout.setVisibility(View.GONE);
					tvapproveup.setVisibility(View.GONE);
					tv_modifyprojectdivder.setVisibility(View.GONE);
				} else {
					up_contract_layout.setVisibility(View.VISIBLE);
					tvapproveup.setVisibility(View.VISIBLE);
				}
				// A superior approval state of "01" hides the approve entry even when a superior
				// is present.
				if (!parApprovalState.equals("") && parApprovalState != null) {
					if (parApprovalState.equals("01")) {
						tvapproveup.setVisibility(View.GONE);
						tv_modifyprojectdivder.setVisibility(View.GONE);
					}
				}
				// A null payment is stored as 0.0 instead of throwing.
				if (!jsObj.isNull("projectPay")) {
					mSubProjectData.setProjectPay(jsObj.getDouble("projectPay"));
				} else {
					mSubProjectData.setProjectPay(0.0);
				}
				mSubProjectData.setProjectScope(JsonUtils.getJsonValue(jsObj, "projectScope", "无"));
				mSubProjectData.setProjectState(jsObj.getString("projectState"));
				subProjectState = mSubProjectData.getProjectState();
				// 二维码
				QRcode = mSubProjectData.getProjectName() + "#" + mSubProjectData.getSubProjectId() + "#"
						+ mSubProjectData.getSubcontractorId();
				try {
					// BarCodeUtil encodes it at size 120; on WriterException the button keeps its
					// previous image.
					ibtnQR.setImageBitmap(BarCodeUtil.createQRCode(QRcode, 120));

				} catch (WriterException e) {
					e.printStackTrace();
				}
				mProjectName = mSubProjectData.getProjectName();
				tvProjectName.setText(mSubProjectData.getProjectName());
				double d = mSubProjectData.getProjectPay();
				// Pattern "#0" prints whole numbers only, e.g. 1234.56 shows as "1235".
				DecimalFormat df = new DecimalFormat("#0");
				String ss = df.format(d) + "";
				tvProjectPay.setText("工程款:  " + ss + "元");
				tvProjectState.setText("状态:  " + mSubProjectData.getSubProjectState());
				// The stop flag follows the displayed state text, so it changes on every load.
				if ("结束".equals(mSubProjectData.getSubProjectState())) {
					isStop = true;
					tv_stopflag.setVisibility(View.VISIBLE);
				} else {
					tv_stopflag.setVisibility(View.GONE);
					isStop = false;
				}
				tvApprovalState.setText("工程范围:  " + mSubProjectData.getProjectScope());
				// 合作单位的数据
				for (int i = 0, lenCon = jsonArrayContract.length(); i < lenCon; i++) {
					JSONObject jsObjContract = jsonArrayContract.getJSONObject(i);
					SharingContractData mSharingContractData = new SharingContractData();
					mSharingContractData.setSubcontractorName(jsObjContract.getString("subcontractorName"));
					mSharingContractData.setSubProjectId(jsObjContract.getString("subProjectId"));
					mSharingContractData.setProjectId(JsonUtils.getJsonValue(jsObjContract, "projectId", null));
					mSharingContractData.setContractNanme(jsObjContract.getString("contractName"));
					mSharingContractData.setContractPhone(jsObjContract.getString("contractPhone"));
					mSharingContractData.setSubcontractorId(jsObjContract.getString("subcontractorId"));
					if (!jsObjContract.isNull("projectPay")) {
						mSharingContractData.setProjectPay(jsObjContract.getDouble("projectPay"));
					} else {
						mSharingContractData.setProjectPay(0.0);
					}
					mSharingContractData.setSubProjectState(jsObjContract.getString("subProjectState"));
					mSharingContractData.setProjectScope(JsonUtils.getJsonValue(jsObjContract, "projectScope", "暂无"));
					if (!jsObjContract.isNull("commenta")) {
						mSharingContractData.setCommenta((float) jsObjContract.getDouble("commenta"));
					} else {
						mSharingContractData.setCommenta(0);
					}
					mSharingContractData.setProjectState(jsObjContract.getString("projectState"));
					mSharingContractData.setParentProjectState(subProjectState);
					mSharingContractData.setProjectName(projectName);
					contractList.add(mSharingContractData);
				}
				if (contractList.size() == 0) {
					lvAccept.setVisibility(View.GONE);
				} else {
					lvAccept.setVisibility(View.VISIBLE);
					// The adapter is rebuilt on each load with the current roleId and
					// undertakeMonitor.
					contractAdapter = new AcceptProjectContractListAdapter(
							this, contractList, roleId, undertakeMonitor);
					lvAccept.setAdapter(contractAdapter);
				}
				// 待审的数据
				for (int i = 0, lenApproval = jsonArrayApproval.length(); i < lenApproval; i++) {
					JSONObject jsObjApproval = jsonArrayApproval.getJSONObject(i);
					SharingContractData mSharingContractData = new SharingContractData();
					mSharingContractData.setProjectName(projectName);
					mSharingContractData.setSubcontractorName(jsObjApproval.getString("subcontractorName"));
					mSharingContractData.setSubProjectId(jsObjApproval.getString("subProjectId"));
					mSharingContractData.setContractNanme(jsObjApproval.getString("contractName"));
					mSharingContractData.setContractPhone(jsObjApproval.getString("contractPhone"));
					if (!jsObjApproval.isNull("projectPay")) {
						mSharingContractData.setProjectPay(jsObjApproval.getDouble("projectPay"));
					} else {
						mSharingContractData.setProjectPay(0.0);
					}

					mSharingContractData.setSubProjectState(jsObjApproval.getString("subProjectState"));
					mSharingContractData.setProjectScope(JsonUtils.getJsonValue(jsObjApproval, "projectScope", "无"));
					approvalList.add(mSharingContractData);
				}
				if (approvalList.size() == 0) {
					lvWait.setVisibility(View.GONE);
				} else {
					// isStop is handed to the adapter when it is built, so the adapter gets the
					// stop flag of this load.
					approvalAdapter = new AcceptProjectApprovalListAdapter(this, approvalList, roleId, undertakeMonitor,isStop);
					lvWait.setAdapter(approvalAdapter);
					lvWait.setVisibility(View.VISIBLE);
				}
				// 判断有无消息
				if (contractList.size() == 0 && approvalList.size() == 0) {
					lin_hint_nomessage.setVisibility(View.VISIBLE);
					tv_datatitle.setVisibility(View.GONE);
				} else {
					lin_hint_nomessage.setVisibility(View.GONE);
					tv_datatitle.setVisibility(View.VISIBLE);
				}

			} else {
				// For any other code the server's respMsg from entry is shown and the views are
				// left unchanged.
				showToastMsgShort(jEntry.getString("respMsg"));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	/** 结束该分工程的方法 **/
	private void endSubNet(final String subProjectId, final String contraName) {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// A non-cancelable loading dialog stays up until onPostExecute dismisses it, on
				// success and on failure.
				mDialog = new MyLoadingDialog(AcceptProjectActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();

			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("subProjectId", subProjectId);
					// Posts only this sub project's id; caught failures return null and show a
					// network toast.
					return WebUtil.doPost("subproject/project/endSubProjectBySubProjectId", map);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				if (result == null) {
					Toast.makeText(AcceptProjectActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							// The refresh runs asynchronously, so the rating dialog opens before
							// the lists are updated.
							initData();
							Toast.makeText(AcceptProjectActivity.this, "结束分包工程成功", Toast.LENGTH_SHORT).show();
							showEvaluateDialog(subProjectId, contraName);
						} else {
							Toast.makeText(AcceptProjectActivity.this, jsonObj1.getString("respMsg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/** 结束总工程方法 **/
	private void endAllNet() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(AcceptProjectActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();

			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("projectId", projectId);
					// Posts the parent projectId, which ends the whole project.
					return WebUtil.doPost("subproject/project/endProjectByLeaderSub", map);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							showToastMsgShort("结束总工程成功");
							// checkHasSub reads the contract rows of the last load; if any is not
							// "03" the evaluation screen opens, and the screen closes in either
							// case.
							if (checkHasSub()) {
								startActivity(new Intent(AcceptProjectActivity.this, EvaluateActivity.class));
							}
							finish();
						} else {
							showToastMsgShort(jsonObj1.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/*** 审批上级方法 **/
	private void netApproverUpmodi(final String state) {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(AcceptProjectActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();

			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					// The superior's project id from the last load goes in as subProjectId, with
					// state "1" or "2" from the dialog.
					map.put("subProjectId", upprojectid);
					map.put("state", state);
					return WebUtil.doPost("subproject/monitorApproveV1", map);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						// On success the detail is reloaded so the approve entry reflects the new
						// state.
						if (respCode == 1) {
							initData();
							showToastMsgShort(jsonObj1.getString("respMsg"));
							}
						if (respCode == 899) {
							showToastMsgShort("参数异常");
						}
						if (respCode == 2101) {
							showToastMsgShort("工程信息异常");
						}
						if (respCode == 2104) {
							showToastMsgShort("工程已经被监督");
						}
						if (respCode == 2105) {
							showToastMsgShort("监督失败，你已经监督过该工程");
						}
						if (respCode == 3) {
							showToastMsgShort("修改工程");
						} else {
							showToastMsgShort(jsonObj1.getString("respMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/** 修改本工程状态的方法 **/
	private void subSetState(String state) {
		// Goes through DownLoadAllTask with a full URL built from GlobalContants.HTTP_SERVER,
		// while the WebUtil calls use relative paths.
		Map<String, String> map = new HashMap<String, String>();
		map.put("subProjectId", subProjectId);
		map.put("state", state);
		RequestBase mRequestBase = new RequestBase();
		mRequestBase.setMood(2);
		mRequestBase.setMap(map);
		mRequestBase.setUrl(GlobalContants.HTTP_SERVER + "/gomeet/webapi/subproject/manage/state/self");
		DownLoadAllTask mDownLoadAllTask = new DownLoadAllTask(
				new DownLoadAllTask.DownLoadAllTaskCallBack2() {
					@Override
					public void getData(String response) {
						// An empty response shows a network toast; otherwise JsonUtils.getState
						// decides, and only a true result reloads the detail.
						if (!TextUtils.isEmpty(response)) {
							if (JsonUtils.getState(response, AcceptProjectActivity.this)) {
								initData();
							}
						} else {
							Toast.makeText(AcceptProjectActivity.this, "网络异常,请保持网络畅通",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, this);
		mDownLoadAllTask.execute(mRequestBase);
	}

	/** 修改分包工程状态的方法 **/
	private void subStateOther(String subProjectId, String state) {

		Map<String, String> map = new HashMap<String, String>();
		// Same flow as subSetState, but for the given sub project id and the "other" endpoint.
		map.put("subProjectId", subProjectId);
		map.put("state", state);
		RequestBase mRequestBase = new RequestBase();
		mRequestBase.setMood(2);
		mRequestBase.setMap(map);
		mRequestBase.setUrl(GlobalContants.HTTP_SERVER + "/gomeet/webapi/subproject/manage/state/other");
		DownLoadAllTask mDownLoadAllTask = new DownLoadAllTask(
				new DownLoadAllTask.DownLoadAllTaskCallBack2() {
					@Override
					public void getData(String response) {
						if (!TextUtils.isEmpty(response)) {
							if (JsonUtils.getState(response, AcceptProjectActivity.this)) {
								initData();
							}
						} else {
							Toast.makeText(AcceptProjectActivity.this, "网络异常,请保持网络畅通",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, this);
		mDownLoadAllTask.execute(mRequestBase);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first load starts here, and the detail reloads on every return to this screen, such
		// as from the QR or edit screen.
		initData();
	}

	/*** 查询权限等级 **/
	public void findHrightSub() {
		new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("highSubcontractorId", parentContractId);
				// The same fixed hrightId is sent by upDateHrightSub, so both requests address the
				// same permission.
				map.put("hrightId", "4e6b63cce5c349fba246070d02e27fc5");
				try {
					return WebUtil.doPost("hrightSub/findHrightSub", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("上级权限查询" + result);
				if (result == null) {
					Toast.makeText(AcceptProjectActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {

							// Only "on" opens the dialog checked; "off", a missing value or
							// anything else opens it unchecked.
							hright = JsonUtils.getJsonValue(jsonObj1, "hright", null);
							if ("on".equals(hright)) {
								showJurisdictionDialog(true);

							} else if ("off".equals(hright)) {
								showJurisdictionDialog(false);

							} else {
								showJurisdictionDialog(false);
							}

						} else {
							Toast.makeText(AcceptProjectActivity.this, jsonObj1.getString("respMsg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}.execute();
	}

	/*** 修改权限 **/
	public void upDateHrightSub() {
		new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("highSubcontractorId", parentContractId);
				map.put("hrightId", "4e6b63cce5c349fba246070d02e27fc5");
				// status is hright at the moment of confirming, as set by the dialog or by its
				// checkbox.
				map.put("status", hright);
				try {
					return WebUtil.doPost("hrightSub/updateRefuseRightSub", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("修改权限" + result);
				if (result == null) {
					Toast.makeText(AcceptProjectActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							// Success only shows a toast; the detail is not reloaded.
							Toast.makeText(AcceptProjectActivity.this, "修改权限成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(AcceptProjectActivity.this, jsonObj1.getString("respMsg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}.execute();

	}

	/*** 评论分包工程 **/
	public void commentSubProject(final String subProjectId, final String commenta) {
		new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				// The rating text and sub project id go to the server as posted.
				map.put("commenta", commenta);
				map.put("subProjectId", subProjectId);
				try {
					return WebUtil.doPost("subproject/project/commentSubProject", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("评价" + result);
				if (result == null) {
					Toast.makeText(AcceptProjectActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						if (respCode == 1) {
							// A successful rating reloads the detail so the contract rows show the
							// new rating.
							initData();
							Toast.makeText(AcceptProjectActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(AcceptProjectActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}.execute();

	}

	/**
	 * Dispatches popup clicks by view id; each branch closes the popup before acting.
	 */
	public void myclick(View v) {
		Intent intentnewproject;
		switch (v.getId()) {
			// 点击结束工程按钮
			case R.id.tvbtn_accept_project_state:
				mPopup.dismiss();
				showEndAllProDialog();
				break;
			case R.id.tvbtn_accept_project_modify:
				mPopup.dismiss();
				// Opens the edit screen with from set to MODIFYNEWPROJECT and the parent
				// projectId.
				intentnewproject = new Intent(this, ProjectNewListActivity2.class);
				intentnewproject.putExtra("from", MODIFYNEWPROJECT);
				intentnewproject.putExtra("projectId", projectId);
				startActivity(intentnewproject);
				break;
			// 审批上级
			case R.id.tvbtn_accept_up_approve:
				mPopup.dismiss();
				// The ended-project check happens inside approveUpContractorShow, after the popup
				// has closed.
				approveUpContractorShow();
				break;
			default:
				break;
		}
	}

}
