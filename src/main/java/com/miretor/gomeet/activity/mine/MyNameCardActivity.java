/*
 * Shows the user's business card and saves edits to it. On creation it binds the views, caps the
 * intro field at 50 characters and fetches the saved card for the user's role in the background.
 * The place is chosen in ChoiceProviceActivity. Province and city are kept in fields shared by
 * onActivityResult, loadData and saveNameCardInfo, so a save posts whatever was last loaded or
 * picked. Saving posts every field with the role id and closes the screen when respCode is 1.
 */
package com.miretor.gomeet.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNameCardActivity extends BaseActivity {
	private TextView tv_mine_cardname_place;
	private TextView tvSubord;
	private EditText etReceivescope;
	private EditText etCardinfo;
	/**
	 * Default role only; initView overwrites it with the role held by the User singleton.
	 */
	private String rodeId = CodeContants.RODEID_CONTRACTOR;// 3：分包商，2：建筑公司
	/**
	 * Province and city start as empty strings, so a save before any load or pick posts empty
	 * values for them.
	 */
	private String provice = "";
	private String city = "";
	/**
	 * Filled from the subord string array in initView; the dialog position picked indexes straight
	 * into it.
	 */
	private String[] subordItems;
	private TextView tv_textcount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_act_mynamecard);
		initView();
		setListerner();
		// Must follow initView, because the background result is written into the views it binds.
		loadData();
	}

	private void setListerner() {
		etCardinfo.addTextChangedListener(mTextWatcher);
	}

	// 名片简介最多50字，超出时删除最后输入的字符
	TextWatcher mTextWatcher = new TextWatcher() {
		// Full current text, captured in onTextChanged and read in afterTextChanged to measure
		// length.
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
			editStart = etCardinfo.getSelectionStart();
			editEnd = etCardinfo.getSelectionEnd();
			// Shows the length before any trimming. Calling setText below runs this watcher again,
			// which then shows the trimmed length.
			tv_textcount.setText("" + temp.length());
			if (temp.length() > 50) {
				showToastMsgShort("你输入的字数已经超过了限制！");
				// Removes the character just before the cursor up to the selection end. For
				// example, typing a 51st character at the end with the cursor at 51 runs
				// delete(50, 51).
				s.delete(editStart - 1, editEnd);
				// The cursor position read before the edit is reapplied after setText, which
				// otherwise moves the cursor.
				int tempSelection = editStart;
				etCardinfo.setText(s);
				etCardinfo.setSelection(tempSelection);
			}
		}
	};

	private void buildTitleBar() {
		TextView tvCenter = (TextView) findViewById(R.id.center_view);
		tvCenter.setText("我的名片");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void initView() {
		// Role read once here; loadData and saveNameCardInfo read it again from User when they
		// post.
		rodeId = User.getInstance().getRoleId();// 3：分包商，2：建筑公司
		subordItems = getResources().getStringArray(R.array.subord);
		tv_textcount = (TextView) findViewById(R.id.tv_textcount);
		tv_mine_cardname_place = (TextView) findViewById(R.id.tv_mine_cardname_place);
		tvSubord = (TextView) findViewById(R.id.tv_mine_namecard_subord);
		etReceivescope = (EditText) findViewById(R.id.et_mine_namecard_receivescope);
		etCardinfo = (EditText) findViewById(R.id.et_mine_namecard_cardinfo);
	}

	/**
	 * Click handler shared by the screen's views; it dispatches on the view id.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_mine_namecard_save:
			saveNameCardInfo();
			break;
		case R.id.tv_mine_namecard_subord:
			selectSubord();
			break;
		case R.id.tv_mine_cardname_place:
			// Request code 0 is the one onActivityResult accepts.
			startActivityForResult(new Intent(MyNameCardActivity.this,
					ChoiceProviceActivity.class), 0);
			break;
		default:
			break;
		}
	}

	public void selectSubord() {
		new AlertDialog.Builder(this).setItems(subordItems,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped position, so the label shown is the matching subord
						// entry.
						tvSubord.setText(subordItems[which]);
					}
				}).show();
	}

	public void loadData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
			};

			@Override
			protected String doInBackground(Void... params) {

				try {
					Map<String, String> map = new HashMap<String, String>();
					// The card is looked up by role id only; a result of null from doInBackground
					// means the post threw.
					map.put("roleId", User.getInstance().getRoleId());
					// "3" : 分包商 "2" :建筑公司
					return WebUtil.doPost(
							"subcontractor/cardinfo/findCardinfoV1", map);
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
				System.out.println("我的名片资料查询结果" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");
				} else {

					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						// entry is read before respCode is checked, so a response without entry
						// throws JSONException. That exception is caught below and only printed.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						// 返回码为1时，subCardinfo为空表示资料未填写
						if (respCode == 1) {
							// With respCode 1, a null subCardinfo means the card has not been
							// filled in yet.
							if (!jsonObj1.isNull("subCardinfo")) {
								JSONObject jsonObjInfo = jsonObj1
										.getJSONObject("subCardinfo");
								provice = JsonUtils.getJsonValue(jsonObjInfo,
										"provincename", null);
								city = JsonUtils.getJsonValue(jsonObjInfo,
										"cityname", null);
								// Place label is the province followed directly by the city, with
								// no separator.
								tv_mine_cardname_place.setText(provice + city);
								tvSubord.setText(JsonUtils.getJsonValue(
										jsonObjInfo, "subord", null));
								etReceivescope
										.setText(JsonUtils
												.getJsonValue(jsonObjInfo,
														"receivescope", null));
								etCardinfo.setText(JsonUtils.getJsonValue(
										jsonObjInfo, "cardinfo", null));
							} else
								showToastMsgShort("资料未填写");

						} else {
							showToastMsgShort("失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}.execute();
	}

	/**
	 * 编辑我的名片资料并提交
	 */
	public void saveNameCardInfo() {
		// Posts the trimmed subord, receive scope and intro text along with the province and city
		// fields and the role id.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {

				Map<String, String> map = new HashMap<String, String>();
				map.put("subord", tvSubord.getText().toString().trim());
				map.put("receivescope", etReceivescope.getText().toString()
						.trim());
				// Province and city come from the fields, not from the place label, so only a load
				// or a pick changes them.
				map.put("provincename", provice);
				map.put("cityname", city);
				map.put("cardinfo", etCardinfo.getText().toString().trim());
				map.put("roleId", User.getInstance().getRoleId());
				// "3"分包商 "2":建筑公司
				try {
					return WebUtil.doPost(
							"subcontractor/cardinfo/udpateCardinfoV1", map);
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
				System.out.println("编辑我的名片资料结果" + result);
				if (result == null) {
					Toast.makeText(MyNameCardActivity.this, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					try {

						JSONObject jsonObj = new JSONObject(result);
						// respCode is read as an int directly here, instead of through
						// getRespCode.
						int respCode = jsonObj.getInt("respCode");
						// entry must be present even on success; if it is missing, no toast shows
						// and the screen stays open.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							Toast.makeText(MyNameCardActivity.this, "修改名片信息成功",
									Toast.LENGTH_SHORT).show();
							finish();
						} else {
							// On failure, the server's entry.respMsg is shown as the message.
							Toast.makeText(MyNameCardActivity.this,
									jsonObj1.getString("respMsg"),
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
		}.execute();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 from request 0 updates the place; any other result leaves province
		// and city as they were.
		if (resultCode == 2 && requestCode == 0) {
			provice = data.getStringExtra("provice");
			city = data.getStringExtra("city");
			tv_mine_cardname_place.setText(provice + city);
		}
	}
}
