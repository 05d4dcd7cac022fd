/*
 * Shows and edits the subcontractor's basic profile. On start, initData fetches the profile and
 * fills the text fields and gender buttons, and it loads the front and back ID card images with
 * Glide, hiding each placeholder text. The submit listener runs checkInfo, which stores trimmed
 * values in fields, then posts phone, email and verification code; on code 1 or 2100 the values
 * are copied into the User singleton and the screen closes. The send listener requests a
 * verification code for the typed phone and starts the TimeButton countdown on success. myclick
 * records which card side is wanted in imageType and opens the camera or gallery; onActivityResult
 * turns the result into a Bitmap, and dataUpImage uploads it and reloads the profile on success.
 */
package com.miretor.gomeet.activity.userinfo;

import com.miretor.gomeet.global.GlobalContants;
import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.CheckUtils;
import com.miretor.gomeet.utils.WebApi;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.view.TimeButton;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class NaturalInfoActivity extends Activity {

	/**
	 * Filled by initData from the server; etNick and idNumber are only displayed, while name,
	 * phone, email and code are read back by checkInfo.
	 */
	private EditText etNick;
	private EditText etName;
	private EditText idNumber;
	private EditText etEmail;
	private EditText etPhone;
	private EditText etCode;

	private TextView btSubmit;
	/**
	 * Requests a verification code when tapped; its countdown is started only after the server
	 * answers code 1.
	 */
	private TimeButton tbCode;

	private RadioButton rbMan;
	private RadioButton rbWoman;

	private TextView tv_face;
	private ImageView iv;
	private TextView tv_back;
	private ImageView iv_back;

	/**
	 * Choices for the upload dialog: index 0 opens the camera (request 1000), index 1 the gallery
	 * (request 1001).
	 */
	private String[] phototype;

	/**
	 * Captured by checkInfo on the UI thread; the submit task reads phone, email and code in the
	 * background, and saveUserInfo copies name, phone and email into User.
	 */
	private String newName;
	private String newPhone;
	private String newEmail;
	private String verCode;

	/**
	 * Side of the ID card for the next upload, "1" front and "2" back; myclick sets it before
	 * opening a picker, and dataUpImage sends whatever value it holds, i.e. the side of the last
	 * tapped view.
	 */
	private String imageType = "1";// 身份证正面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_natural);
		buildTitle();
		initView();
		initData();
	}

	/**
	 * 创建标题栏
	 */
	private void buildTitle() {
		TextView title = (TextView) findViewById(R.id.center_view);
		title.setText("基本信息");
		// 隐藏右边按钮
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	private void initView() {
		phototype = new String[] { "拍照", "图库" };
		iv = (ImageView) findViewById(R.id.test_image);
		tv_face = (TextView) findViewById(R.id.activity_natural_photoface);
		tv_back = (TextView) findViewById(R.id.activity_natural_photoback);
		iv_back = (ImageView) findViewById(R.id.test_image_back);
		etNick = (EditText) findViewById(R.id.activity_natural_nick);
		etName = (EditText) findViewById(R.id.activity_natural_name);
		idNumber = (EditText) findViewById(R.id.activity_natural_id_num);
		etEmail = (EditText) findViewById(R.id.activity_natural_email);
		etPhone = (EditText) findViewById(R.id.activity_natural_phone);
		etCode = (EditText) findViewById(R.id.activity_natural_et_code);
		btSubmit = (TextView) findViewById(R.id.activity_natural_submit);
		tbCode = (TimeButton) findViewById(R.id.activity_natural_tb_code);

		rbMan = (RadioButton) findViewById(R.id.activity_natural_rb_male);
		rbWoman = (RadioButton) findViewById(R.id.activity_natural_rb_female);

		tbCode.setOnClickListener(mSendListener);
		btSubmit.setOnClickListener(mModListener);
	}

	/**
	 * Loads the current profile; called on create and again after a successful image upload so the
	 * new picture is fetched.
	 */
	private void initData() {

		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				try {
					// No parameter map is passed; a network, protocol or I/O exception leaves
					// result null.
					result = WebUtil.doGet("subcontractor/myinfo/querySubcontractorV1", null);
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Null means the request failed; a respCode other than 1 is ignored without a
				// message and the fields keep their current content.
				if (result == null) {
					Toast.makeText(NaturalInfoActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {

					try {
						JSONObject jsonObj = new JSONObject(result);
						// Code 1 means the profile sits in entry.subcontractorInfo.
						int respCode = jsonObj.getInt("respCode");

						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONObject jsonArry = jsonObj1.getJSONObject("subcontractorInfo");
							etNick.setText(jsonArry.getString("account"));
							etName.setText(jsonArry.getString("contractName"));
							idNumber.setText(jsonArry.getString("idNumber"));
							etEmail.setText(jsonArry.getString("contractEmail"));
							etPhone.setText(jsonArry.getString("contractPhone"));
							// "1" checks the male button and any other value checks the female
							// one.
							String sex = jsonArry.getString("sex");
							if ("1".equals(sex)) {
								rbMan.setChecked(true);
							} else {
								rbWoman.setChecked(true);
							}
							// isNull is true for a missing key or a JSON null, and then the
							// placeholder text stays visible; otherwise a stored path such as
							// "a/b.jpg" becomes HTTP_SERVER + "/gomeet/a/b.jpg", is loaded into
							// iv, and the placeholder is hidden.
							if (!jsonArry.isNull("idFront")) {
								String imageuri = GlobalContants.HTTP_SERVER + "/gomeet/" + jsonArry.getString("idFront");
								Glide.with(NaturalInfoActivity.this).load(imageuri).into(iv);
								tv_face.setVisibility(View.GONE);
							}
							// Same handling for the back image, shown in iv_back with tv_back
							// hidden.
							if (!jsonArry.isNull("idBack")) {
								String imageuri = GlobalContants.HTTP_SERVER + "/gomeet/" + jsonArry.getString("idBack");
								Glide.with(NaturalInfoActivity.this).load(imageuri).into(iv_back);
								tv_back.setVisibility(View.GONE);
							}
						}

					} catch (JSONException e) {
						// A malformed reply or missing key stops filling at that point; fields set
						// before the exception keep their new values.
						e.printStackTrace();
					}
				}
			}
		};

		task.execute();
	}

	/**
	 * Updates only the in-memory User singleton; called after the server has accepted the change.
	 */
	private void saveUserInfo() {
		User.getInstance().setContractname(newName);
		User.getInstance().setContractphone(newPhone);
		User.getInstance().setContractemail(newEmail);
	}

	/**
	 * 修改信息的点击监听器
	 */
	private OnClickListener mModListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Validation runs on the UI thread before the task is created, so the fields it fills
			// are already set when doInBackground reads them.
			boolean isCanMod = checkInfo();
			if (isCanMod) {// 检查无误
				AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
					private ProgressDialog mDialog;

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						mDialog = new ProgressDialog(NaturalInfoActivity.this);
						mDialog.setTitle("请稍等");
						mDialog.setMessage("正在获取数据");
						mDialog.show();
					}

					@Override
					protected String doInBackground(Void... params) {
						// 执行请求
						String result = null;
						try {
							Map<String, String> map = new HashMap<String, String>();
							map.put("contractPhone", newPhone);
							map.put("contractEmail", newEmail);
							map.put("verCode", verCode);
							result = WebUtil.doPost("subcontractor/myinfo/updateSubcontractor", map);
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						return result;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						mDialog.dismiss();
						if (result == null) {
							Toast.makeText(NaturalInfoActivity.this, "访问服务器失败", Toast.LENGTH_SHORT).show();
						} else {

							try {
								JSONObject jo = new JSONObject(result);
								// getString turns a numeric 1 into "1", so both numeric and string
								// codes match the comparisons below.
								String respCode = jo.getString("respCode");
								String respMsg = jo.getJSONObject("entry").getString("respMsg");
								// Codes 1 and 2100 both save locally and close the screen; 1 shows
								// a fixed success text, 2100 shows the server message for longer.
								// Any other code only shows the message and keeps the form open.
								if (respCode.equals("1")) {
									// 修改成功，保存信息后退出
									Toast.makeText(NaturalInfoActivity.this, "修改用户信息成功", Toast.LENGTH_SHORT).show();
									saveUserInfo();
									finish();
								} else if (respCode.equals("2100")) {
									// 提示服务器消息，保存信息后退出
									Toast.makeText(NaturalInfoActivity.this, respMsg, Toast.LENGTH_LONG).show();
									saveUserInfo();
									finish();
								} else {
									// 如果不成功，仅提示
									Toast.makeText(NaturalInfoActivity.this, respMsg, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								// Malformed JSON is only logged; the dialog has already been
								// dismissed.
								e.printStackTrace();
							}
						}
					}

				};
				task.execute();
			}
		}
	};

	/**
	 * 检查信息合法性
	 */
	protected boolean checkInfo() {
		// Values are stored in the fields before any check, so they are overwritten even when
		// validation fails.
		newName = etName.getText().toString().trim();
		newPhone = etPhone.getText().toString().trim();
		newEmail = etEmail.getText().toString().trim();
		verCode = etCode.getText().toString().trim();

		// 验证码是否为空
		if (verCode == null || "".equals(verCode)) {// 验证未通过
			// First of four checks run in the order code, name, phone, email; the first failure
			// shows its toast and returns false, e.g. an empty code is reported even if the phone
			// is also invalid.
			Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
			return false;
		}

		// 姓名是否为空
		if (newName == null || "".equals(newName)) {
			Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}

		// 验证电话号码
		if (!CheckUtils.checkMobileNumber(newPhone)) {// 验证未通过
			// The phone and email rules live in CheckUtils; this method only reports the outcome.
			Toast.makeText(this, "您填写的手机号码有问题，请检查", Toast.LENGTH_SHORT).show();
			return false;
		}

		// 验证邮箱
		if (!CheckUtils.checkEmail(newEmail)) {// 验证未通过
			Toast.makeText(this, "您填写的邮箱地址有问题，请检查", Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}


	/**
	 * 验证码发送监听器
	 */
	private OnClickListener mSendListener = new OnClickListener() {
		// Shared by all send clicks; each task assigns a new dialog in onPreExecute and dismisses
		// it in onPostExecute.
		private MyLoadingDialog mDialog;

		@Override
		public void onClick(View arg0) {

			AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

				@Override
				protected void onPreExecute() {
					mDialog = new MyLoadingDialog(NaturalInfoActivity.this);
					mDialog.setTitle("请稍等");
					mDialog.setMessage("正在获取数据");
					mDialog.show();
				}

				@Override
				protected String doInBackground(Void... params) {
					String result = null;
					try {
						Map<String, String> map = new HashMap<String, String>();
						// Spaces are removed before sending, e.g. "138 0000 0000" is sent as
						// "13800000000".
						String phone = etPhone.getText().toString().replace(" ", "");
						map.put("phone", phone);
						result = WebUtil.doPost("subcontractor/myinfo/getVerCode", map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return result;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					mDialog.dismiss();
					if (result == null) {
						Toast.makeText(NaturalInfoActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
					} else {
						try {
							JSONObject jo = new JSONObject(result);
							String respCode = jo.getString("respCode");
							String respMsg = jo.getJSONObject("entry").getString("respMsg");
							Toast.makeText(NaturalInfoActivity.this, respMsg, Toast.LENGTH_SHORT).show();
							// startTiming is called only on code 1; other codes just show the
							// server message.
							if (respCode.equals("1")) {
								// 开启定时器
								tbCode.startTiming();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			};
			task.execute();
		}
	};




	//自定义myclick方法关联imageview/textview
	public void myclick(View v) {
		// Handles taps on the two front views (placeholder text and image) and the two back views;
		// each pair sets imageType and opens the same camera/gallery chooser.
		switch (v.getId()) {
			case R.id.activity_natural_photoface:
				imageType = "1";
				new AlertDialog.Builder(this).
						setTitle("选择上传方式").
						setItems(phototype, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int which) {
								switch (which) {
									case 0://拍照
										// Camera request 1000: with no output extra the result
										// carries a thumbnail Bitmap under "data", which
										// onActivityResult reads.
										Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
										startActivityForResult(intent, 1000);
										break;
									case 1://图库
										// Gallery request 1001: onActivityResult decodes the
										// returned content Uri rather than reading the extras.
										Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
										intent1.setType("image/*");
										intent1.putExtra("crop", true);//请求裁剪
										intent1.putExtra("return-data", true);
										startActivityForResult(intent1, 1001);
										break;
									default:
										break;
								}

							}
						}).
						show();

				break;
			case R.id.test_image:
				imageType = "1";
				new AlertDialog.Builder(this).
						setTitle("选择上传方式").
						setItems(phototype, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int which) {
								switch (which) {
									case 0://拍照
										Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
										startActivityForResult(intent, 1000);
										break;
									case 1://图库
										Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
										intent1.setType("image/*");
										intent1.putExtra("crop", true);//请求裁剪
										intent1.putExtra("return-data", true);
										startActivityForResult(intent1, 1001);
										break;
									default:
										break;
								}

							}
						}).
						show();

				break;
			case R.id.activity_natural_photoback:
				// Back side: uploads started from here are sent with imageType "2".
				imageType = "2";

				new AlertDialog.Builder(this).
						setTitle("选择上传方式").
						setItems(phototype, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int which) {
								switch (which) {
									case 0://拍照
										Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
										startActivityForResult(intent, 1000);
										break;
									case 1://图库
										Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
										intent1.setType("image/*");
										intent1.putExtra("crop", true);//请求裁剪
										intent1.putExtra("return-data", true);
										startActivityForResult(intent1, 1001);
										break;
									default:
										break;
								}
							}
						}).
						show();

				break;
			case R.id.test_image_back:
				imageType = "2";

				new AlertDialog.Builder(this).
						setTitle("选择上传方式").
						setItems(phototype, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int which) {
								switch (which) {
									case 0://拍照
										Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
										startActivityForResult(intent, 1000);
										break;
									case 1://图库
										Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
										intent1.setType("image/*");
										intent1.putExtra("crop", true);//请求裁剪
										intent1.putExtra("return-data", true);
										startActivityForResult(intent1, 1001);
										break;
									default:
										break;
								}
							}
						}).
						show();

				break;
			default:
				break;
		}
	}

	//判断是否取图成功
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with one of the two request codes leads to an upload; a cancelled pick
		// does nothing.
		if (requestCode == 1000 && resultCode == RESULT_OK) {

			// Reads the camera thumbnail from the extras; a null Bitmap skips the upload.
			Bitmap bm = (Bitmap) data.getExtras().get("data");

			if (bm != null) {
				//上传图片
				dataUpImage(bm);
			}
		} else if (requestCode == 1001 && resultCode == RESULT_OK) {

			Uri uri = data.getData();
			ContentResolver resolver = getContentResolver();

			try {
				// decodeStream returns null for data it cannot decode, which skips the upload; an
				// exception while opening or decoding is only logged.
				Bitmap bitmap = BitmapFactory.decodeStream(resolver.openInputStream(uri));
				if (bitmap != null) {
					//上传图片
					dataUpImage(bitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}


	// 图片上传
	private void dataUpImage(final Bitmap bm) {
		// bm is final so the task can reach it; imageType is read when doInBackground runs, not
		// when the task is created.
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				mDialog = new MyLoadingDialog(NaturalInfoActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在获取数据");
				mDialog.show();

			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;

				try {
					// Sends the bitmap and the side code to the upload endpoint; any exception
					// leaves result null and leads to the failure toast.
					result = WebApi.getRsltWithPostImage("subcontractor/myinfo/updateImage", bm, imageType);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("上传图片" + result);
				mDialog.dismiss();
				if (result == null) {
					Toast.makeText(NaturalInfoActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jo = new JSONObject(result);
						String respCode = jo.getString("respCode");
						String respMsg = jo.getJSONObject("entry").getString("respMsg");
						Toast.makeText(NaturalInfoActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						// On code 1, initData refetches the profile so Glide shows the stored
						// image.
						if (respCode.equals("1")) {
							initData();
							Toast.makeText(NaturalInfoActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(NaturalInfoActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		task.execute();

	}

}
