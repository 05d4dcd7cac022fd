/*
 * Loads and shows one sub-project's detail screen. initView reads the sub-project id, project id
 * and undertakeMonitor from the launching intent. initData posts the sub-project id, with the role
 * and current id, to the detailV1 endpoint. SetJosonData fills the header fields from the reply,
 * draws a QR image, and splits the contractList and approvalList arrays into two non-scrolling
 * lists with separate adapters. initView must run before initData because subProjectId is only set
 * there, and onResume calls initData again so the screen reloads each time it comes back to the
 * foreground.
 */
package com.miretor.gomeet.activity.myproject;

import com.miretor.gomeet.global.GlobalContants;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.miretor.gomeet.adapter.ProjectDetailApprovalListAuthorityAdapter;
import com.miretor.gomeet.adapter.ProjectDetailContractListAuthorityAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.SharingContractData;
import com.miretor.gomeet.domain.SubProjectData;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.BarCodeUtil;
import com.miretor.gomeet.utils.DownLoadAllTask;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.RequestBase;
import com.miretor.gomeet.view.NonScrollListView;
import com.alladex.gomeet.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectDetailAuthorityActivity extends BaseActivity {

	/**
	 * Text encoded into the QR button, built as projectName#subProjectId#subcontractorId when a
	 * reply is parsed; it stays null until the first successful reply.
	 */
	private String					QRcode;
	private ImageButton				ibtnQR;
	/**
	 * Read from the User singleton in onCreate and handed to both list adapters, so it must be set
	 * before any reply is parsed.
	 */
	private String					roleId;
	private TextView				tvProjectName;
	private TextView				tvProjectPay;
	private TextView				tvProjectState;
	private TextView				tvApprovalState;

	private NonScrollListView		lvAccept;
	private NonScrollListView		lvWait;

	/**
	 * Cleared and refilled on every successful reply; the contract adapter is built over this same
	 * list instance.
	 */
	private List<SharingContractData>	contractList	= new ArrayList<SharingContractData>();
	private List<SharingContractData>	approvalList	= new ArrayList<SharingContractData>();
	private ProjectDetailContractListAuthorityAdapter	contractAdapter;
	private ProjectDetailApprovalListAuthorityAdapter	approvalAdapter;
	private String					projectId;
	private String					subProjectId;
	/**
	 * Taken from the intent unchanged and passed to both adapters.
	 */
	private String					undertakeMonitor;
	private String					mProjectName;
	private String					subProjectState;
	private String					mSubcontractorId;
	private String					isAllowModify;
	private String					ProjectState;
	private String					parApprovalState;
	private TextView				tv_stopflag;
	private String up_contract_phone;
	private String upprojectid;
	private TextView tvupContractName;
	private String upContract_name;
	private TextView tvupcontrctphone;
	private LinearLayout up_contract_layout;
	private TextView tvAcceptHint;

	public static final String		MODIFYNEWPROJECT	= "modifyNewProject";

	private TextView				tv_datatitle;
	private LinearLayout lin_hint_nomessage;
    private TextView tvupconctractHint;
	/** 查看工程状态 **/
	private boolean					isStop				= false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_project_detail_authority);
		buildTitleBar();
		roleId = User.getInstance().getRoleId();
		initView();
		// Runs after initView, which sets subProjectId from the intent; calling it earlier would
		// send a null id.
		initData();
	}

	private void buildTitleBar() {
		TextView tvTitle = (TextView) findViewById(R.id.center_view);
		tvTitle.setText("工程详情");

		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	/**
	 * Builds the request map from subProjectId plus the ids added by putRoleIdAndCurrId. The task
	 * calls back with the raw reply: an empty reply shows the network toast, and a reply that
	 * JsonUtils.getState accepts is parsed by SetJosonData.
	 */
	private void initData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("subProjectId", subProjectId);
		putRoleIdAndCurrId(map);
		RequestBase mRequestBase = new RequestBase();
		mRequestBase.setMood(1);
		mRequestBase.setMap(map);
		mRequestBase.setUrl(GlobalContants.HTTP_SERVER + "/gomeet/webapi/subproject/detailV1");
		DownLoadAllTask mDownLoadAllTask = new DownLoadAllTask(
				new DownLoadAllTask.DownLoadAllTaskCallBack2() {

					@Override
					public void getData(String response) {
						if (!TextUtils.isEmpty(response)) {
							if (JsonUtils.getState(response, ProjectDetailAuthorityActivity.this)) {
								System.out.println("工程详情~~"+response);
								SetJosonData(response);

							}
						} else {
							showToastMsgShort("网络异常,请保持网络畅通");
						}
					}

				}, this);
		setmDownLoadAllTask(mDownLoadAllTask);
		mDownLoadAllTask.execute(mRequestBase);
	}

	private void initView() {
		tv_stopflag = (TextView) findViewById(R.id.tv_stopflag);
		tvupContractName = (TextView) findViewById(R.id.tv_accept_project_up_name);
		tvupcontrctphone = (TextView) findViewById(R.id.tv_accept_project_up_phone);
		tv_datatitle = (TextView) findViewById(R.id.tv_datatitle);
		up_contract_layout=(LinearLayout) findViewById(R.id.rlayout_up_contacts);
		lin_hint_nomessage = (LinearLayout) findViewById(R.id.lin_hint_nomessage);
		// The intent extras are read here rather than in initData, so every reload reuses the same
		// ids.
		subProjectId = getIntent().getStringExtra("subProjectId");
		undertakeMonitor = getIntent().getStringExtra("undertakeMonitor");
		System.out.println("工程详情中的分包单位id"+subProjectId);
		projectId = getIntent().getStringExtra("projectId");
		ibtnQR = (ImageButton) findViewById(R.id.ibtn_accept_project_code);
		ibtnQR.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the current QR text and isStop; both reflect the last parsed reply, so
				// isStop is still false before the first reply arrives.
				Intent qrintent = new Intent(ProjectDetailAuthorityActivity.this, ShowQRDActivity.class);
				qrintent.putExtra("QRcode", QRcode);
				qrintent.putExtra("flag", isStop);
				startActivityForResult(qrintent, 1);
			}
		});
		tvProjectName = (TextView) findViewById(R.id.tv_accept_project_project_name);
		tvProjectPay = (TextView) findViewById(R.id.tv_accept_project_project_pay);
		tvProjectState = (TextView) findViewById(R.id.tv_accept_project_sub_project_state);
		tvApprovalState = (TextView) findViewById(R.id.tv_accept_project_sub_approval_state);

		lvAccept = (NonScrollListView) findViewById(R.id.lv_accept_project_accept);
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

	/**
	 * Parses a detail reply; getRespCode decides between filling the screen (code 1) and toasting
	 * entry.respMsg. Any required key that is missing throws a JSONException, which is only
	 * printed, so views set before the failing key keep their new values and later ones keep the
	 * old values.
	 */
	private void SetJosonData(String response) {
		try {
			JSONObject jCode = new JSONObject(response);
			int respCode = getRespCode(jCode);
			// entry is read before respCode is checked, so a reply without entry throws even when
			// the code is not 1.
			JSONObject jEntry = jCode.getJSONObject("entry");
			if (respCode == 1) {
				// Clearing first keeps repeated onResume loads from duplicating rows.
				contractList.clear();
				approvalList.clear();
				JSONObject jsObj = jEntry.getJSONObject("subproject");
				JSONArray jsonArrayContract = jsObj.getJSONArray("contractList");
				JSONArray jsonArrayApproval = jsObj.getJSONArray("approvalList");
				SubProjectData mSubProjectData = new SubProjectData();
				String projectName =jsObj.getString("projectName");
				mSubProjectData.setProjectName(jsObj.getString("projectName"));
				mSubProjectData.setSubProjectId(jsObj.getString("subProjectId"));
				mSubProjectData.setSubcontractorId(jsObj.getString("subcontractorId"));
				mSubcontractorId=jsObj.getString("subcontractorId");
				mSubProjectData.setContractNanme(jsObj.getString("contractName"));
				mSubProjectData.setParContractName(jsObj.getString("parContractName"));
				upprojectid=jsObj.getString("parentProjectId"); 			
				mSubProjectData.setParentProjectId(upprojectid);
				mSubProjectData.setParContractCmp(jsObj.getString("parCompanyName"));
				// A JSON null here becomes an empty string instead of the text that getString
				// would return.
				if (!jsObj.isNull("parApprovalState")) {
					parApprovalState=jsObj.getString("parApprovalState");	
				}
				else{
					parApprovalState="";
				}
				isAllowModify=jsObj.getString("isAllowModify");
				
				mSubProjectData.setParContractPhone(jsObj.getString("parContractPhone"));
				up_contract_phone = jsObj.getString("parContractPhone");
				upContract_name = jsObj.getString("parContractName");
				
				
				tvupContractName.setText("上级："+upContract_name);
				tvupcontrctphone.setText(up_contract_phone);
				
				
				// org.json's getString turns a JSON null into the text "null", so that text, an
				// empty name or null each hide the upper-contact block.
				if (upContract_name != null && !upContract_name.equals("null")&& !upContract_name.equals("")) {
					up_contract_layout.setVisibility(View.VISIBLE);
				} else {
					up_contract_layout.setVisibility(View.GONE);
				}
				
				if (parApprovalState!=null&&!parApprovalState.equals("")&&parApprovalState.equals("01")) {
				}
				
				// getDouble throws on a JSON null, so a missing pay is stored as 0.0.
				if (!jsObj.isNull("projectPay")) {
					mSubProjectData.setProjectPay(jsObj.getDouble("projectPay"));
				} else {
					mSubProjectData.setProjectPay(0.0);
				}
				mSubProjectData.setSubProjectState(jsObj.getString("subProjectState"));
				mSubProjectData.setProjectScope(JsonUtils.getJsonValue(jsObj,"projectScope","无"));
				mSubProjectData.setProjectState(jsObj.getString("projectState"));
				// Holds the record's projectState value, not subProjectState; it is copied into
				// every contract row as that row's parent project state.
				subProjectState = mSubProjectData.getProjectState();
				// For example, name "A", sub-project id "12" and subcontractor id "7" give
				// "A#12#7".
				QRcode = mSubProjectData.getProjectName()+"#"+mSubProjectData.getSubProjectId()+"#"+mSubProjectData.getSubcontractorId();
				try {
					// If encoding throws WriterException the button keeps its previous image.
					ibtnQR.setImageBitmap(BarCodeUtil.createQRCode(QRcode, 120));
				} catch (WriterException e) {
					e.printStackTrace();
				}
				mProjectName = mSubProjectData.getProjectName();
				tvProjectName.setText(mSubProjectData.getProjectName());
				double d = mSubProjectData.getProjectPay();
				// The "#0" pattern drops decimals with DecimalFormat's default half-even rounding,
				// so 1234.56 shows as 1235.
				DecimalFormat df = new DecimalFormat("#0");
				String ss = "" + df.format(d);
				tvProjectPay.setText("工程款:  " + ss + "元");
				tvProjectState.setText("状态:  " + mSubProjectData.getSubProjectState());
				// The end-state label sets isStop, which both shows the stop flag and is handed to
				// the QR screen.
				if ("结束".equals(mSubProjectData.getSubProjectState())) {
					isStop = true;
					tv_stopflag.setVisibility(View.VISIBLE);
				} else {
					tv_stopflag.setVisibility(View.GONE);
					isStop = false;
				}
				tvApprovalState.setText("工程范围:  " + mSubProjectData.getProjectScope());

				// Each contract row takes the parent's projectName and state. A missing projectId
				// becomes null, and a null commenta becomes 0.
				for (int i = 0; i < jsonArrayContract.length(); i++) {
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
					mSharingContractData.setProjectScope(JsonUtils.getJsonValue(jsObjContract,"projectScope","暂无"));
					if (!jsObjContract.isNull("commenta")) {
						mSharingContractData.setCommenta((float)jsObjContract.getDouble("commenta"));
					} else {
						mSharingContractData.setCommenta(0);
					}
					mSharingContractData.setProjectState(jsObjContract.getString("projectState"));
					mSharingContractData.setParentProjectState(subProjectState);
					mSharingContractData.setProjectName(projectName);
					contractList.add(mSharingContractData);
				}
				// A fresh adapter is set on every non-empty reply instead of notifying the old
				// one.
				if (contractList.size() == 0) {
					lvAccept.setVisibility(View.GONE);
				} else {
					lvAccept.setVisibility(View.VISIBLE);
					contractAdapter = new ProjectDetailContractListAuthorityAdapter(this, contractList,roleId,undertakeMonitor);
					lvAccept.setAdapter(contractAdapter);
				}
				// Approval rows carry fewer fields than contract rows: they have no subcontractor
				// id, project id, commenta or project states.
				for (int i = 0; i < jsonArrayApproval.length(); i++) {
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
					mSharingContractData.setProjectScope(JsonUtils.getJsonValue(jsObjApproval,"projectScope","无"));
					approvalList.add(mSharingContractData);
				}
				if (approvalList.size() == 0) {
					lvWait.setVisibility(View.GONE);
				} else {
					approvalAdapter = new ProjectDetailApprovalListAuthorityAdapter(this, approvalList,roleId,undertakeMonitor);
					lvWait.setAdapter(approvalAdapter);
					lvWait.setVisibility(View.VISIBLE);
				}

				// The no-data hint shows only when both lists are empty; the data title is hidden
				// in that case.
				if (contractList.size()==0&approvalList.size()==0) {
					lin_hint_nomessage.setVisibility(View.VISIBLE);
					tv_datatitle.setVisibility(View.GONE);
			   }
				else {
					lin_hint_nomessage.setVisibility(View.GONE);
					tv_datatitle.setVisibility(View.VISIBLE);
				}
			} else {
				// Any respCode other than 1 only toasts the server message and leaves the lists as
				// they were.
				showToastMsgShort(jEntry.getString("respMsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	
	
	
	/**
	 * onResume also follows onCreate, so the detail request is sent here as well as from onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	
	
}
