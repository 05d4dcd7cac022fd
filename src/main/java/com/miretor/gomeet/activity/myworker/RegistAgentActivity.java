/*
 * Collects a worker's name, sex, ID number, bank, card number, phone and verification code, and
 * registers them with a POST to "worker/proxy/register". onCreate builds the form and wires its
 * listeners, then asks the server for a default sign mode, which preselects the sign spinner and
 * prefills the wage fields. The signMode field is written by the spinner listener and the
 * default-mode handler and read by the submit task, and it decides which wage rows are shown and
 * which fields are parsed. A second button requests a verification code for the entered phone.
 * Each network call runs in an AsyncTask whose onPostExecute parses the JSON reply and shows
 * entry.respMsg on a non-success code.
 */
package com.miretor.gomeet.activity.myworker;

import android.accounts.NetworkErrorException;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.CheckUtils;
import com.miretor.gomeet.utils.IDCard;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.ClearEditText;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.view.TimeButton;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistAgentActivity extends BaseActivity
{
	private TimeButton		 mSendBtn;
	private TextView		 mRegistBtn;
	private Spinner			 spinnerBank;
	private Spinner			 spinnerSign;

	private LinearLayout	 layout_pertime;
	private LinearLayout	 layout_halftime;
	private LinearLayout	 layout_money;

	private EditText		 et_pertime;
	private EditText		 et_halftime;
	private EditText		 et_moneyp;

	private ClearEditText	 mName;
	private ClearEditText	 mIdeNum;
	private ClearEditText	 mCCNum;
	private ClearEditText	 mPhone;

	private EditText		 mVerificaCode;

	private RadioGroup		 mSex;
	/**
	 * Set to 1 when the male button is checked and 0 when the female button is checked. As an int
	 * field it starts at 0, so "0" is sent as the sex if no button is ever checked.
	 */
	private int					 radionId;

	/**
	 * Used until the bank spinner reports a selection, then replaced by the array entry at the
	 * selected position.
	 */
	private String				 bankName				 = "中国工商银行";
	/**
	 * Starts as "02" and is rewritten by the sign spinner listener and by the server default in
	 * netGetSignType. The submit task reads it to choose which wage fields to parse.
	 */
	private String				 signMode = "02";

	/**
	 * Recomputed inside the submit task on each attempt from the visible edit texts; fields the
	 * current mode does not use are set to 0.
	 */
	private double				 payPerWork				= 0;
	private double				 workHours				 = 0;
	private double				 halfWorkHours		 = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_register_agent);
		buildTitlbar();
		init();
		// Runs after init because its onPostExecute uses spinnerSign and the wage edit texts,
		// which init assigns.
		netGetSignType();
	}

	private void buildTitlbar()
	{
		((TextView) findViewById(R.id.center_view)).setText("代工人注册");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	private void init()
	{
		layout_pertime = (LinearLayout) findViewById(R.id.rg_lin_payhours);
		layout_halftime = (LinearLayout) findViewById(R.id.rg_lin_payhalf);
		layout_money = (LinearLayout) findViewById(R.id.rg_lin_pay);

		et_pertime = (EditText) findViewById(R.id.et_confirm_wageshours);
		et_halftime = (EditText) findViewById(R.id.et_confirm_wageshalfhours);
		et_moneyp = (EditText) findViewById(R.id.et_confirm_wages);

		mName = (ClearEditText) findViewById(R.id.ce_name);
		mIdeNum = (ClearEditText) findViewById(R.id.ce_ide_num);
		spinnerBank = (Spinner) findViewById(R.id.spinner_banks);
		spinnerSign = (Spinner) findViewById(R.id.spinner_signtypes);
		mCCNum = (ClearEditText) findViewById(R.id.ce_ccnum);
		mPhone = (ClearEditText) findViewById(R.id.ce_phone);

		mSex = (RadioGroup) findViewById(R.id.rg_sex);
		mVerificaCode = (EditText) findViewById(R.id.et_receive_call);
		mSendBtn = (TimeButton) findViewById(R.id.tb_rece_call);
		mRegistBtn = (TextView) findViewById(R.id.tv_submit);

		mSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Only the two known button ids change radionId; any other id leaves the previous
				// value.
				switch ((checkedId))
				{
				case R.id.rb_male:
					radionId = 1;
					break;
				case R.id.rb_female:
					radionId = 0;
					break;
				default:
					break;
				}
			}
		});

		// 点击发送验证码
		mSendBtn.setOnClickListener(mSendListener);
		// 点击注册
		mRegistBtn.setOnClickListener(mRegistListener);

		// Both spinners take their entries from array resources, so the entry order in
		// R.array.signtypes has to match the position-to-code mapping in the sign listener below.
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.banks,
				android.R.layout.simple_spinner_item);
		ArrayAdapter<CharSequence> adaptersign = ArrayAdapter.createFromResource(this, R.array.signtypes,
				android.R.layout.simple_spinner_item);
		spinnerBank.setAdapter(adapter2);
		spinnerSign.setAdapter(adaptersign);

		spinnerBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// The bank name is read back from the same array resource the adapter was built
				// from, so position always matches the shown entry.
				bankName = getResources().getStringArray(R.array.banks)[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});
		spinnerSign.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Maps each position to a code and a layout: 0 gives "01" with every wage row
				// hidden, 1 gives "02" with only the money row, and 2 gives "03" with the per-time
				// and money rows. Any other position falls back to "01".
				if (position == 0)
				{
					signMode = "01";
					showMoney();
				}
				else if (position == 1)
				{

					signMode = "02";
					showSign();

				}
				else if (position == 2)
				{
					signMode = "03";
					showSignInAndOUt();
				}
				else
				{
					signMode = "01";
					showMoney();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});

	}

	/**
	 * showMoney and showSign start from here, so rows shown by an earlier mode do not stay visible
	 * after the mode changes.
	 */
	private void hideAll()
	{
		layout_pertime.setVisibility(View.GONE);
		layout_halftime.setVisibility(View.GONE);
		layout_money.setVisibility(View.GONE);
	}

	private void showMoney()
	{
		hideAll();
	}

	private void showSign()
	{
		hideAll();
		layout_money.setVisibility(View.VISIBLE);
	}

	/**
	 * Sets all three rows directly instead of calling hideAll; the half-time row stays hidden in
	 * this mode.
	 */
	private void showSignInAndOUt()
	{
		layout_pertime.setVisibility(View.VISIBLE);
		layout_halftime.setVisibility(View.GONE);
		layout_money.setVisibility(View.VISIBLE);
	}

	/**
	 * 发送验证码网络请求
	 */
	private View.OnClickListener mSendListener = new View.OnClickListener()
							  {

								  // Kept on the listener rather than on the task, so onPreExecute
								  // and onPostExecute of the task started by a click share it
								  // through this field.
								  private MyLoadingDialog mDialog;

								  @Override
								  public void onClick(View v)
								  {
									  new AsyncTask<Void, Void, String>()
									  {

										  @Override
										  protected void onPreExecute()
										  {
											  mDialog = new MyLoadingDialog(RegistAgentActivity.this);
											  mDialog.setTitle("请稍等");
											  mDialog.setMessage("正在获取数据");
											  mDialog.show();
										  }

										  @Override
										  protected String doInBackground(Void... arg0)
										  {
											  try
											  {
												  Map<String, String> map = new HashMap<String, String>();
												  // Spaces are stripped, so "138 0000 0000" is sent as
												  // "13800000000". checkInfo and the submit task strip
												  // the phone the same way, so the number that
												  // receives the code is the number that registers.
												  String phone = mPhone.getText().toString().replace(" ", "");
												  map.put("phone", phone);

												  String result = WebUtil.doPost("worker/proxy/register/getVerCode", map);

												  return result;
											  }
											  catch (ClientProtocolException e)
											  {
												  e.printStackTrace();
											  }
											  catch (IOException e)
											  {
												  e.printStackTrace();
											  }
											  // Reached after either caught exception.
											  // onPostExecute treats null as a failed send.
											  return null;
										  }

										  @Override
										  protected void onPostExecute(String result)
										  {
											  super.onPostExecute(result);
											  mDialog.dismiss();

											  if (result == null)
											  {
												  Toast.makeText(RegistAgentActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
											  }
											  else
											  {
												  try
												  {
													  JSONObject jo = new JSONObject(result);
													  // Success is the string "1". It then starts the send
													  // button's timing. Any other code shows
													  // entry.respMsg; if entry or respMsg is missing, the
													  // JSONException is only printed and no message
													  // appears.
													  if (jo.getString("respCode").equals("1"))
													  {
														  Toast.makeText(RegistAgentActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
														  mSendBtn.startTiming();
													  }
													  else
													  {
														  String respMsg = jo.getJSONObject("entry").getString("respMsg");
														  Toast.makeText(RegistAgentActivity.this, respMsg, Toast.LENGTH_SHORT).show();
													  }
												  }
												  catch (JSONException e)
												  {
													  e.printStackTrace();
												  }
											  }
										  }
									  }.execute();
								  }
							  };

	private View.OnClickListener mRegistListener = new View.OnClickListener()
									  {

										  @Override
										  public void onClick(View v)
										  {

											  // The task is created only when checkInfo passes; a
											  // failed check has already shown its own toast.
											  if (checkInfo())
											  {

												  new AsyncTask<Void, Void, String>()
												  {
													  private ProgressDialog mDialog;

													  @Override
													  protected void onPreExecute()
													  {
														  super.onPreExecute();

														  mDialog = new ProgressDialog(RegistAgentActivity.this);
														  mDialog.setTitle("请稍等");
														  mDialog.setMessage("正在获取数据");
														  mDialog.show();
													  }

													  @Override
													  protected String doInBackground(Void... params)
													  {
														  try
														  {
														  // The fields parsed depend on signMode. "01" sends
														  // all three values as 0, "02" parses only the money
														  // field, and any other code, including "03", also
														  // parses the per-time field. For example, "02" with
														  // "150" in the money field gives payPerWork 150.0.
														  // An empty or non-numeric field throws
														  // NumberFormatException, which is caught below.
														  if (signMode.equals("01"))
														  {
															  payPerWork = 0;
															  workHours = 0;
															  halfWorkHours = 0;
														  }
														  else if (signMode.equals("02"))
														  {
															  payPerWork = Double.parseDouble(et_moneyp.getText().toString().trim());
															  workHours = 0;
															  halfWorkHours = 0;
														  }
														  else
														  {
															  payPerWork = Double.parseDouble(et_moneyp.getText().toString().trim());
															  workHours = Double.parseDouble(et_pertime.getText().toString().trim());
															  halfWorkHours = 0;
														  }
															  System.out.println(radionId);
															  Map<String, String> map = new HashMap<String, String>();
															  map.put("name", mName.getText().toString().trim());
															  map.put("sex", radionId + "");
															  map.put("idNumber", mIdeNum.getText().toString());
															  map.put("bankName", bankName);
															  map.put("bankCardid", mCCNum.getText().toString());
															  map.put("phone", mPhone.getText().toString().replace(" ", ""));
															  map.put("verifyCode", mVerificaCode.getText().toString());
															  map.put("signMode", signMode);
															  // Appending "" turns each double into
															  // Double.toString form, so 150 is sent as "150.0"
															  // and 0 as "0.0".
															  map.put("payPerWork", payPerWork + "");
															  map.put("workHours", workHours + "");
															  map.put("halfWorkHours", halfWorkHours + "");
															  return WebUtil.doPost("worker/proxy/register", map);
														  }
														  catch (ClientProtocolException e)
														  {
															  e.printStackTrace();
														  }
														  catch (IOException e)
														  {
															  e.printStackTrace();
														  }
														  catch (NumberFormatException e)
														  {
															  e.printStackTrace();
														  }

														  return null;
													  }

													  @Override
													  protected void onPostExecute(String result)
													  {
														  super.onPostExecute(result);
														  mDialog.dismiss();

														  System.out.println("代注册返回信息~~~~~~~~~~~~~~~~~" + result);
														  // Null covers both network failures and wage fields
														  // that could not be parsed, because doInBackground
														  // returns null for each.
														  if (result == null)
														  {
															  Toast.makeText(RegistAgentActivity.this, "注册失败，请重新尝试", Toast.LENGTH_SHORT).show();
														  }
														  else
														  {
															  try
															  {
																  System.out.println(result);
																  Log.d("RegistAgent", result);
																  JSONObject jo = new JSONObject(result);
																  if (jo.getString("respCode").equals("1"))
																  {
																	  Toast.makeText(RegistAgentActivity.this, "注册成功", Toast.LENGTH_SHORT).show();

																	  // The screen closes only when respCode is "1"; on
																	  // any other code the user stays on the filled form.
																	  RegistAgentActivity.this.finish();
																  }
																  else
																  {
																	  String respMsg = jo.getJSONObject("entry").getString("respMsg");
																	  Toast.makeText(RegistAgentActivity.this, respMsg, Toast.LENGTH_SHORT).show();
																  }
															  }
															  catch (JSONException e)
															  {
																  e.printStackTrace();
															  }
														  }
													  }
												  }.execute();

											  }

										  }
									  };

	/**
	 * 校验信息
	 * 
	 * @return true 通过 ，false 不通过
	 */
	protected boolean checkInfo()
	{
		// Checks run in a fixed order: code, name, bank name, card number, phone, then ID number.
		// The first failure shows its message and returns false, so at most one toast appears per
		// attempt. Trimmed values are tested, so input made only of whitespace counts as empty;
		// the phone only has its spaces removed.
		boolean isOK = false;
		String newPhone = mPhone.getText().toString().replace(" ", "");
		String verCode = mVerificaCode.getText().toString().trim();
		String id = mIdeNum.getText().toString().trim();
		String name = mName.getText().toString().trim();
		String bankCard = mCCNum.getText().toString().trim();

		if (verCode != null && !"".equals(verCode))
		{
			if (name != null && !"".equals(name))
			{
				if (bankName != null && !"".equals(bankName))
				{
					if (bankCard != null && !"".equals(bankCard))
					{
						if (CheckUtils.checkMobileNumber(newPhone))
						{
							try
							{
								// A non-empty message from IDCard.IDCardValidate counts as a
								// rejection and is shown as is; an empty string lets validation
								// pass.
								String msg = IDCard.IDCardValidate(id);
								if (!"".equals(msg))
								{
									Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
									return isOK;
								}
							}
							catch (ParseException e)
							{
								e.printStackTrace();
							}
							isOK = true;
						}
						else
						{
							Toast.makeText(this, "您填写的手机号码有问题，请检查", Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						Toast.makeText(this, "银行卡信息不能为空", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(this, "银行卡信息不能为空", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(this, "工人姓名不能为空", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
		}

		return isOK;
	}

	/**
	 * 请求班组默认签到方式网络
	 * 
	 */
	public void netGetSignType()
	{
		// Shows no loading dialog. A null reply from the GET shows a network error toast and
		// leaves the form as built by init.
		new AsyncTask<Void, Void, String>()
		{

			@Override
			protected String doInBackground(Void... params)
			{
				String s = null;
				try
				{
					s = WebUtil.doGet("subcontractor/myinfo/defaultSignMode", null);
				}
				catch (NetworkErrorException e)
				{
					e.printStackTrace();
				}
				catch (ClientProtocolException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}

				return s;
			}

			@Override
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);

				if (result == null)
				{
					Toast.makeText(RegistAgentActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				}
				else
				{
					try
					{
						JSONObject jsonObj = new JSONObject(result);
						// Here respCode is read as an int, not compared as a string. entry is read
						// before the code is checked, so a reply without entry throws
						// JSONException and changes nothing. If the code is not 1, the defaults
						// are ignored.
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1)
						{
							String respMsg = jsonObj1.getString("respMsg");
							Toast.makeText(RegistAgentActivity.this, respMsg, Toast.LENGTH_SHORT).show();
							String signMode_temp = jsonObj1.getString("signMode");
							// These locals hide the fields of the same name. The fields are not
							// changed here and are recomputed from the edit texts at submit time.
							double payPerWork = jsonObj1.getDouble("payPerWork");
							double workHours = jsonObj1.getDouble("workHours");
							double halfWorkHours = jsonObj1.getDouble("halfWorkHours");

							// The server code picks a preset. "01" clears every wage field, "02"
							// fills the money field, so payPerWork 200 shows as "200.0", and "03"
							// also fills the per-time and half-time fields. Unknown codes fall
							// back to "01". signMode is assigned directly as well as through the
							// spinner selection, whose listener maps the same positions to the
							// same codes.
							if (signMode_temp.equals("01"))
							{
								signMode = "01";
								spinnerSign.setSelection(0, true);

								et_pertime.setText("");
								et_halftime.setText("");
								et_moneyp.setText("");
								showMoney();
							}
							else if (signMode_temp.equals("02"))
							{
								signMode = "02";
								spinnerSign.setSelection(1, true);
								et_pertime.setText("");
								et_halftime.setText("");
								et_moneyp.setText(payPerWork + "");
								showSign();
							}
							else if (signMode_temp.equals("03"))
							{
								signMode = "03";
								spinnerSign.setSelection(2, true);
								et_pertime.setText(workHours + "");
								et_halftime.setText(halfWorkHours + "");
								et_moneyp.setText(payPerWork + "");
								showSignInAndOUt();
							}
							else
							{
								signMode = "01";
								spinnerSign.setSelection(0, true);
								et_pertime.setText("");
								et_halftime.setText("");
								et_moneyp.setText("");
								showMoney();
							}

						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();

			}
		}.execute();
	}

}
