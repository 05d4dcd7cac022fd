/*
 * Edits an existing sub-project. It shows the names, pay and scope passed in the intent. The pay
 * and scope editors are opened with request codes 2 and 1, and their results come back through
 * onActivityResult. Submit posts projectId, subcontractorId, scope and pay as one JSON "params"
 * field. Ending the sub-project is confirmed in a dialog, then posted. If that succeeds, a rating
 * dialog appears, and its rating is posted as a comment that closes the screen on success. Each
 * call runs in an AsyncTask whose doInBackground returns null on an I/O failure. onPostExecute
 * then either shows a network toast or checks respCode and "entry.respMsg".
 */
package com.miretor.gomeet.activity.myproject;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.dialog.EvaluateProDialog;
import com.miretor.gomeet.utils.NumberUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑分包界面
 */
public class EditChildProjectActivity extends BaseActivity {
	private TextView tvProjectName, tvContractorName, tvScope, tvPay, tv_dialog_submit;
	/**
	 * subProjectId and contraName are passed to the end and rating steps. proName titles the
	 * rating dialog.
	 */
	private String subProjectId, contraName, proName;//分包id，分包商，主承包项目
	private RatingBar eva_ratingBar;
	private View view_eva_dialog;
	private TextView view_eva_dialog_proname, view_eva_dialog_contraname;
        /**
         * projectId and subcontractorId come from the intent. They are forwarded to both editors
         * and sent with the update request.
         */
        private String projectId, subcontractorId, commenta;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_editchildproject);
		buildTitleBar();
		// initView must run before initData, because initData writes into the TextViews that
		// initView looks up.
		initView();
		initData();
	}

	private void initView() {
		tvContractorName = (TextView) findViewById(R.id.tv_contractorname);
		tvProjectName = (TextView) findViewById(R.id.tv_projectname);
		tvPay = (TextView) findViewById(R.id.tv_pay);
		tvScope = (TextView) findViewById(R.id.tv_scope);
	}

	private void initData() {
		Intent intent = getIntent();
		subProjectId = intent.getStringExtra("subProjectId");
		contraName = intent.getStringExtra("contraName");
		proName = intent.getStringExtra("projectName");
                projectId = intent.getStringExtra("projectId");
                subcontractorId = intent.getStringExtra("subcontractorId");

		tvContractorName.setText(contraName);
		tvProjectName.setText(proName);
		// The pay extra goes through NumberUtils.formatNoPoint before display. This displayed text
		// is what the editor and the update request later receive.
		tvPay.setText(NumberUtils.formatNoPoint(intent.getStringExtra("projectPay")));
		tvScope.setText(intent.getStringExtra("projectScope"));
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("编辑分包");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	/**
	 * 提交修改 编辑工程款 编辑工程范围 结束工程
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit: // 提交修改
                        updateProjectPayAndScope();
			break;
		case R.id.tv_pay: // 编辑工程款
			Intent intentPay = new Intent(this, EditChildProjectPayActivity.class);
                        intentPay.putExtra("projectId", projectId);
                        intentPay.putExtra("subcontractorId", subcontractorId);
                        // Passes the currently shown pay so the editor opens prefilled with any
                        // value already edited here.
                        intentPay.putExtra("projectPay", tvPay.getText().toString().trim());
			// Request code 2 pairs with result code 3 in onActivityResult, which is the code
			// EditChildProjectPayActivity returns.
			startActivityForResult(intentPay, 2);
			break;
		case R.id.tv_scope: // 编辑工程范围
			Intent intentscope = new Intent(this, EditChildProjectScopeActivity.class);
			intentscope.putExtra("projectId", projectId);
                        intentscope.putExtra("subcontractorId", subcontractorId);
                        intentscope.putExtra("projectScope", tvScope.getText().toString().trim());
			// Request code 1 pairs with result code 2 and the "projectSocpe" extra in
			// onActivityResult, so the key's spelling must match.
			startActivityForResult(intentscope, 1);
			break;
		case R.id.tv_endproject: // 结束分包工程
			showEndSubProDialog(subProjectId, contraName);
			break;
		default:
			break;
		}
	}

	/**
	 * 提示是否结束分包工程
	 */
	public void showEndSubProDialog(final String subProjectId, final String contraName) {
		// Only the confirm button starts the end request. The cancel button has a null listener,
		// so it just closes the dialog.
		showCustomAlertDialog("分包工程一旦结束无法恢复，您确定要结束此工程吗？", "确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				endSubNet(subProjectId, contraName);
			}
		}, "取消", null);

	}

	/**
	 * 结束分包工程网络请求
	 */
	private void endSubNet(String subProjectId, String contraName) {
		// The loading dialog shown in onPreExecute is dismissed first in onPostExecute, so it
		// closes on failure as well as success.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(EditChildProjectActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			};

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("subProjectId", subProjectId);
					return WebUtil.doPost("subproject/project/endSubProjectBySubProjectId", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reached only after an exception, and onPostExecute reports it as a network
				// error.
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
						// "entry" is read before respCode is checked, so a reply without it goes
						// to the catch with no toast.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							showToastMsgShort("结束分包工程成功");
							// On success the screen stays open for the rating step. It finishes
							// only after commentSubProject succeeds.
							showEvaluateDialog(subProjectId, contraName);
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

	// 显示评论dialog
	public void showEvaluateDialog(final String subProjectId, String contaName) {
		// The dialog is titled with the proName and contraName fields of this activity.
		Dialog dialog = EvaluateProDialog.getDialog(this, proName, contraName, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The listener receives the EvaluateProDialog itself. Its float rating is sent as
				// text, so 4.5 stars becomes "4.5".
				EvaluateProDialog evluateproDialog = (EvaluateProDialog) dialog;
				commentSubProject(subProjectId, evluateproDialog.getEva_ratingBar().getRating() + "");
			}
		});
		dialog.show();
	}

	public void commentSubProject(final String subProjectId, final String commenta) {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
			};

			@Override
			protected String doInBackground(Void... params) {

				Map<String, String> map = new HashMap<String, String>();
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
				// Prints the raw reply to standard output before it is handled.
				System.out.println("评价" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// respMsg is read before the branch, so a reply missing "entry.respMsg"
						// fails even when respCode is 1.
						String respMsg = jsonObj.getJSONObject("entry").getString("respMsg");
						if (respCode == 1) {
							showToastMsgShort("评价成功");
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

        /**
	 *  提交修改后的工程款和工程范围
         */
        private void updateProjectPayAndScope(){
		// Pay is checked before scope, so only the first empty field is reported and no request is
		// sent.
		if (TextUtils.isEmpty(tvPay.getText().toString().trim())) {
			showToastMsgShort("请填写工程款");
		} else if (TextUtils.isEmpty(tvScope.getText().toString().trim())) {
			showToastMsgShort("请填写工程范围");
		} else {
			new AsyncTask<Void, Void, String>() {
				private MyLoadingDialog mDialog;

				protected void onPreExecute() {
					super.onPreExecute();
					mDialog = new MyLoadingDialog(EditChildProjectActivity.this);
					mDialog.setTitle("请稍等");
					mDialog.setMessage("正在刷新数据");
					mDialog.setCanceledOnTouchOutside(false);
					mDialog.show();
				};

				@Override
				protected String doInBackground(Void... params) {
					Map<String, String> map ;
					try {
                                                map = new HashMap<String, String>();
                                                // The four values are serialized by Gson into one
                                                // JSON string, which is posted as the single
                                                // "params" form field.
                                                Map<String, String> mapTemp = new HashMap<String, String>();
                                                mapTemp.put("projectId", projectId);
                                                mapTemp.put("subcontractorId", subcontractorId);
                                                // The key is spelled "projectSocpe" here, which is
                                                // the same spelling the scope editor's result extra
                                                // uses.
                                                mapTemp.put("projectSocpe", tvScope.getText().toString().trim());
                                                mapTemp.put("projectPay", tvPay.getText().toString().trim());
                                                map.put("params", new Gson().toJson(mapTemp));
                                                return WebUtil.doPost("subproject/subcontract/updateProjectScopeOrMoney", map);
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
								showToastMsgShort("修改成功");
								// Closes only on respCode 1. Otherwise the server's respMsg is
								// shown and the edits stay on screen.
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
        }

	// 重写回调,更新数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code picks which field to update and the request code confirms the source:
		// scope is 2/1 and pay is 3/2.
		if (resultCode == 2) {
			if (requestCode == 1) {
				tvScope.setText(data.getStringExtra("projectSocpe"));
			}
		} else if (resultCode == 3) {
			if (requestCode == 2) {
				tvPay.setText(data.getStringExtra("projectPay"));
			}
		}
	}
}
