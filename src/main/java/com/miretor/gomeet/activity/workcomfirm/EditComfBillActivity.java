/*
 * Lets the user raise the confirmed salary of one worker's record and change its remark. initData
 * fills the views from launch extras and keeps the original salary and remark. upDataEditBill runs
 * validate, then posts the before and after values as a one-element JSON array and closes the
 * screen on code 1. A text watcher keeps a live character count of the remark and trims it to 99
 * characters.
 */
package com.miretor.gomeet.activity.workcomfirm;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：修改工资确认单 <br>
 */
public class EditComfBillActivity extends BaseActivity {
	// 项目名称
	private TextView tvProName;
	// 分割线
	private TextView tv_dividerkaqin;
	// 分割线下的考勤的线性布局
	private LinearLayout lin_kaoqin;
	// 字数显示
	private TextView tv_textcount;
	// 输入内容
	private EditText tvConfirmMarker;
	// 工人姓名
	private TextView tvWorkerName;
	// 日期
	private TextView tvDate;
	// 签到天数
	private TextView tvSignDays;
	// 确认工资
	private EditText tvPayConfirm;
	// 传递过来的workloadDetailId
	private String workloadDetailId;
	// 用于传递过来的workerId
	private String mWorkId;
	private DecimalFormat dlf;
	// 传递过来的记工类型
	private String loadType;

	/**
	 * Original salary from the intent; it is sent as beforeSalary and serves as the lower bound
	 * that validate enforces.
	 */
	private String oldPayConfirm;

	/**
	 * Original remark from the intent, sent as beforeRemark.
	 */
	private String oldConfirmMarker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_edit_work_confirm_bill);
		buildTitleBar();
		initView();
		// The watcher is attached after initView has found the views and before initData, so
		// setting the initial remark already runs it and the count starts at that remark's length.
		setListerner();
		initData();

	}

	private void setListerner() {
		tvConfirmMarker.addTextChangedListener(mTextWatcher);
	}

	private void buildTitleBar() {
		TextView mtitle = (TextView) this.findViewById(R.id.center_view);
		mtitle.setText("编辑记工单");
		this.findViewById(R.id.right_view).setVisibility(View.GONE);

	}

	// 字数监听器
	TextWatcher mTextWatcher = new TextWatcher() {
		// Holds the text from the latest onTextChanged; afterTextChanged uses its length for both
		// the count and the limit check.
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The cursor position is taken before trimming so it can be put back after setText
			// replaces the content.
			editStart = tvConfirmMarker.getSelectionStart();
			editEnd = tvConfirmMarker.getSelectionEnd();

			tv_textcount.setText(temp.length() + "");
			if (temp.length() > 99) {
				showToastMsgShort("你输入的字数已经超过了限制！");
				// This removes all excess characters before the cursor, starting at 0 when the
				// cursor is not past the excess text.
				int excess = temp.length() - 99;
				// For example, 101 characters with the cursor at 50 give an excess of 2, and the
				// characters at 48 and 49 are removed; with the cursor at 1, delStart becomes 0
				// and the first two characters go.
				int delStart = Math.max(0, editStart - excess);
				s.delete(delStart, delStart + excess);
				int tempSelection = editStart;
				tvConfirmMarker.setText(s);
				tvConfirmMarker.setSelection(tempSelection);
			}
		}
	};

	private void initView() {
		dlf = new DecimalFormat("0");
		tvProName = (TextView) this.findViewById(R.id.tv_worker_bill_pay_proname);
		tvWorkerName = (TextView) this.findViewById(R.id.tv_worker_bill_pay_workername);
		tvDate = (TextView) this.findViewById(R.id.tv_worker_bill_pay_date);
		tv_dividerkaqin = (TextView) this.findViewById(R.id.tv_dividerkaqin);
		tvSignDays = (TextView) this.findViewById(R.id.tv_worker_bill_pay_signdays);
		tvPayConfirm = (EditText) this.findViewById(R.id.tv_worker_bill_pay_payconfirm);
		tvConfirmMarker = (EditText) this.findViewById(R.id.tv_worker_bill_pay_confirmmarker);
		lin_kaoqin = (LinearLayout) this.findViewById(R.id.lin_kaoqin);
		tv_textcount = (TextView) this.findViewById(R.id.tv_textcount);

	}

	private void initData() {
		Intent intent = getIntent();
		workloadDetailId = intent.getStringExtra("workloadDetailId");
		mWorkId = intent.getStringExtra("mWorkId");
		loadType = intent.getStringExtra("loadType");
		oldPayConfirm = intent.getStringExtra("payconfirm");
		oldConfirmMarker = intent.getStringExtra("confirmmark");
		
		tvProName.setText(intent.getStringExtra("projectname"));
		tvDate.setText(intent.getStringExtra("starAndEndTime"));
		tvSignDays.setText(intent.getStringExtra("signdays"));
		tvPayConfirm.setText(intent.getStringExtra("payconfirm"));
		tvConfirmMarker.setText(intent.getStringExtra("confirmmark"));
		tvWorkerName.setText(intent.getStringExtra("workername"));
		// 如果是包工构成记工详细--02
		if ("02".equals(loadType)) {
			// Any type other than "02", or a missing one, leaves the attendance block and its
			// divider visible.
			lin_kaoqin.setVisibility(View.GONE);
			tv_dividerkaqin.setVisibility(View.GONE);
		}

	}

	public void myclick(View view) {
		switch (view.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.worker_confirm_bill_btn_sumit:
			upDataEditBill();
			break;

		default:
			break;
		}
	}

	/**
	 * 修改确认单接口
	 */
	public void upDataEditBill() {
		// 上传数据提交之前判断输入完整
		if (validate()) {

			// 异步请求完成修改确认单
			new AsyncTask<Void, Void, String>() {
				private MyLoadingDialog mDialog;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected String doInBackground(Void... params) {
					// 修改确认单请求
					Map<String, String> maptemp = new HashMap<String, String>();
					Map<String, String> map = new HashMap<String, String>();
					map.put("workloadDetailId", workloadDetailId);
					map.put("workerId", mWorkId);
					map.put("beforeSalary", oldPayConfirm);
					// The new salary and remark are trimmed of surrounding spaces; the before
					// values are sent exactly as received.
					map.put("afterSalary", tvPayConfirm.getText().toString().trim());
					map.put("beforeRemark", oldConfirmMarker);
					map.put("afterRemark", tvConfirmMarker.getText().toString().trim());
					Gson gson = new Gson();
					List<Map<String, String>> list = new ArrayList<Map<String, String>>();
					list.add(map);
					// Gson turns the one-map list into a JSON array holding a single object, such
					// as [{"workloadDetailId":...,"afterSalary":...}], and that string is the only
					// form field posted.
					String ss=gson.toJson(list);
					maptemp.put("jsonStr", ss);
					try {
						return WebUtil.doPost("workload/workUpdateWorkloadV1",
								maptemp);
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
					System.out.println("编辑工资确认单：" + result);

					//如果网络异常
					if(result==null){
						showToastMsgShort("网络异常，请检查网络");
					}else{
						try {
							final JSONObject jsonObj = new JSONObject(result);
							int respCode = getRespCode(jsonObj);
							JSONObject entry=jsonObj.getJSONObject("entry");
							String respMsg = entry.getString("respMsg");
							if (1 == respCode) {
								// On code 1 a fixed success message is shown instead of the
								// server's respMsg; other codes show respMsg and keep the screen
								// open.
								showToastMsgShort("工资确认单修改成功");
								finish();
							} else {
								showToastMsgShort(respMsg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
			}.execute();
		}
	}

	/**
	 * 判断数据是否完整
	 */
	public boolean validate() {
		boolean isTrue = false;
		// 工资不能为空
		if ("".equals(tvPayConfirm.getText().toString().trim())) {
			Toast.makeText(this, "请填写工资", Toast.LENGTH_SHORT).show();
		} else if(Double.parseDouble(oldPayConfirm)>Double.parseDouble(tvPayConfirm.getText().toString().trim())){
			Toast.makeText(this, "工资数额编辑只可增加", Toast.LENGTH_SHORT).show();
		}
		
		else {
			isTrue = true;
		}
		return isTrue;
	}

	class BillData {
		private Map<String, String> map;

		public void setMap(Map<String, String> map) {
			this.map = map;
		}

	}
}
