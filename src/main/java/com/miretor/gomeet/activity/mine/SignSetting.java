/*
 * Lets the user pick one of three sign modes ("01", "02", "03"), shows the current default from
 * the server, and submits the choice. onCreate reads the intent extras "from" and "workerIds"
 * first, because initView and initData depend on "from". It then binds the views and starts
 * netGetSignType, which fetches the saved default and sets the radio button, the input fields and
 * signMode. The radio listener and that response both write the shared signMode field, and each
 * one shows or hides the pay and hour rows. The submit button runs initData. initData parses only
 * the fields the current mode uses and posts to the batch endpoint when "from" is "signmodify", or
 * to the default endpoint otherwise.
 */
package com.miretor.gomeet.activity.mine;

import com.miretor.gomeet.global.GlobalContants;
import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.DownLoadAllTask;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.RequestBase;
import com.miretor.gomeet.utils.WebUtil;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class SignSetting extends BaseActivity {
	/**
	 * moneyrt and radiobtn_money are bound to the same view id, so both refer to one button.
	 */
	private RadioButton radiobtn_money,moneyrt,radiobtn_onlysign,radiobtn_signinandout;
	private RadioGroup mRadioGroup;

	private EditText et_pertime;// 每天工作时间
	private EditText et_halftime;// 每半天工作时间
	private EditText et_moneyp;// 每人每天的记酬金额

	private Double payPerWork;// 每人每天的记酬金额
	private Double workHours;// 每天工作时间
	private Double halfWorkHours;// 每半天工作时间

	private LinearLayout layout_pertime, layout_halftime, layout_money;
	private TextView submit;
	/**
	 * Starts at "01" to match the button checked in initView. The radio listener, the server
	 * response and initData all read or write this shared field.
	 */
	private String signMode = "01";
	private TextView tv_signtitle;
	private Intent intent;
	/**
	 * When this equals "signmodify", the titles change and submit sends a batch update for
	 * workerIds instead of the user's default.
	 */
	private String from;//上一个界面的标记
	private String workerIds;//上一个界面传来的所有班组id字符串
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_act_setting);
		buildTitleBar();
		initView();
		netGetSignType();
	}

	private void buildTitleBar() {
		// 拿到意图
		intent = getIntent();
		// 拿到标记
		from = intent.getStringExtra("from");
		//得到所有的班组id字符串
		workerIds = intent.getStringExtra("workerIds");

		TextView title = (TextView) findViewById(R.id.center_view);
		title.setText("默认签到设置");
		// A null or empty "from" keeps the default-setting title.
		if (from!=null&&!from.equals("")) {
			if (from.equals("signmodify")) {
				title.setText("签到设置");
			}
		}
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	private void initView() {
		// 金额签到
		moneyrt = (RadioButton) findViewById(R.id.mine_radiobtn_money);

		// 布局
		layout_pertime = (LinearLayout) findViewById(R.id.mine_setting_layout_pertime);
		layout_halftime = (LinearLayout) findViewById(R.id.mine_setting_layout_halftime);
		layout_money = (LinearLayout) findViewById(R.id.mine_setting_layout_money);

		// 输入框
		et_pertime = (EditText) findViewById(R.id.et_pertime);
		et_halftime = (EditText) findViewById(R.id.et_halftime);
		et_moneyp = (EditText) findViewById(R.id.et_moneyp);

		mRadioGroup = (RadioGroup) findViewById(R.id.mine_rg_setting);
		// Checking the money button before the group listener is attached changes no state, so
		// signMode keeps its initial "01".
		moneyrt.setChecked(true);

		tv_signtitle = (TextView) findViewById(R.id.tv_signsettingtitle);
		radiobtn_money = (RadioButton) findViewById(R.id.mine_radiobtn_money);
		radiobtn_onlysign = (RadioButton) findViewById(R.id.mine_radiobtn_onlysign);
		radiobtn_signinandout = (RadioButton) findViewById(R.id.mine_radiobtn_signinandout);
		
		if (from!=null&&!from.equals("")) {
			if (from.equals("signmodify")) {
				tv_signtitle.setText("请选择签到方式");
			}
		}
		
		submit = (TextView) findViewById(R.id.activity_signsetting_submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initData();
			}
		});

		// Each mode maps to a code and a row layout. Money shows no rows, sign-only shows the pay
		// row, and sign-in-and-out shows the pay row and the daily-hours row.
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.mine_radiobtn_money) {
							System.out.println("选择了金额签到");
							signMode = "01";
							showMoney();
						}
						if (checkedId == R.id.mine_radiobtn_onlysign) {
							System.out.println("选择了签到");
							signMode = "02";
							showSign();
						}
						if (checkedId == R.id.mine_radiobtn_signinandout) {
							System.out.println("选择了签到签出");
							signMode = "03";
							showSignInAndOUt();
						}
					}
				});
	}

	/**
	 * 隐藏所有布局
	 */
	private void hideAll() {
		layout_pertime.setVisibility(View.GONE);
		layout_halftime.setVisibility(View.GONE);
		layout_money.setVisibility(View.GONE);
	}
	
	/**
	 * 金额签到则全部隐藏
	 */
	private void showMoney(){		
		hideAll();
	}

	/**
	 * 只签到
	 */
	private void showSign() {
		hideAll();
		layout_money.setVisibility(View.VISIBLE);
	}

	/**
	 * 签到签出
	 */
	private void showSignInAndOUt() {
		// 布局
		layout_pertime.setVisibility(View.VISIBLE);
		// Sets all three rows explicitly instead of calling hideAll; the half-day row always stays
		// hidden.
		layout_halftime.setVisibility(View.GONE);
		layout_money.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 先判断是哪种签到方式
		try {
		// Modes whose rows are hidden send zeros. An empty field also becomes 0.0, so in mode "02"
		// a blank pay box posts payPerWork "0".
		if (signMode.equals("01")) {//金额签到则所有值为0
			payPerWork = 0.0;
			workHours = 0.0;
			halfWorkHours = 0.0;
		} else if (signMode.equals("02")) {//签到只需计算金额,其他为0
			// 判断金额是否为空
			String moenyp = et_moneyp.getText().toString().trim();
			if (moenyp == null || "".equals(moenyp)) {
				payPerWork = 0.0;
			} else {
				// For example, "150" parses to 150.0. Text like "1,5" throws
				// NumberFormatException, which is caught below.
				payPerWork = Double
						.parseDouble(et_moneyp.getText().toString().trim());
			}
			workHours = 0.0;
			halfWorkHours = 0.0;
		} else {//签到签出
			// 判断金额是否为空
			String moenyp = et_moneyp.getText().toString().trim();
			if (moenyp == null || "".equals(moenyp)) {
				payPerWork = 0.0;
			} else {
				payPerWork = Double
						.parseDouble(et_moneyp.getText().toString().trim());
			}

			// 判断每天的记酬时间是否为空
			String pertime = et_pertime.getText().toString().trim();
			if (pertime == null || "".equals(pertime)) {
				workHours = 0.0;
			} else {
				workHours = Double.parseDouble(et_pertime.getText().toString()
						.trim());
			}
			/* 半天时间的选项不显示,此处为0 */
			halfWorkHours = 0.0;
		}
		} catch (NumberFormatException e) {
			Toast.makeText(SignSetting.this, "请输入正确的数字", Toast.LENGTH_SHORT).show();
			// Returning here means no request is sent when any visible field holds something that
			// is not a number.
			return;
		}

		//访问网络
		RequestBase mRequestBase =new RequestBase();
		// The batch request sends only signMode, payPerWork and workerIds; any work hours typed in
		// mode "03" are not posted.
		if (from!=null&&!from.equals("")&&from.equals("signmodify")) {
			mRequestBase.setUrl(GlobalContants.HTTP_SERVER + "/gomeet/webapi/subcontractor/myinfo/batchSignMode");
			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("signMode", signMode);
			// new BigDecimal(double) writes the exact binary value. 150.0 becomes "150", but 0.1
			// becomes a long expansion beginning "0.1000000000000000055511...".
			map1.put("payPerWork", new BigDecimal(payPerWork).toString());//价格
			map1.put("workerIds", workerIds);//所有班组id字符串
			mRequestBase.setMap(map1);
		}else{
			mRequestBase.setUrl(GlobalContants.HTTP_SERVER + "/gomeet/webapi/subcontractor/myinfo/defaultSignMode");
			Map<String, String> map = new HashMap<String, String>();
			map.put("signMode", signMode);
			map.put("payPerWork", new BigDecimal(payPerWork).toString());//价格
			map.put("workHours", new BigDecimal(workHours).toString());//工时
			map.put("halfWorkHours", new BigDecimal(halfWorkHours).toString());//半日工时
			mRequestBase.setMap(map);
		}
		// setMood, setmDownLoadAllTask and DownLoadAllTask belong to the project's own helper and
		// base classes. The task is stored on the activity before it is executed.
		mRequestBase.setMood(2);//设置获取数据的模式
		DownLoadAllTask mDownLoadAllTask = new DownLoadAllTask(new DownLoadAllTask.DownLoadAllTaskCallBack2() {
			
			@Override
			public void getData(String data) {
				System.out.println("签到方式修改~~~~"+data);
				// Empty data is reported as a network error. Data that JsonUtils.getState rejects
				// is reported as insufficient permission.
				if (!TextUtils.isEmpty(data)) {
					if (JsonUtils.getState(data, SignSetting.this)) {
						Toast.makeText(SignSetting.this, "签到修改成功", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(SignSetting.this, "权限不足", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(SignSetting.this, "网络异常,请保持网络畅通", Toast.LENGTH_SHORT).show();
				}
			}
		}, this);
		
		this.setmDownLoadAllTask(mDownLoadAllTask);
		mDownLoadAllTask.execute(mRequestBase);
	}

	//获取默认签到方式
	public void netGetSignType(){
		// WebUtil.doGet runs on the background thread. The view updates happen in onPostExecute on
		// the UI thread.
		new AsyncTask<Void, Void, String>(){

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected String doInBackground(Void... params) {
				String doGet = null;
				try {
					doGet = WebUtil.doGet("subcontractor/myinfo/defaultSignMode",null);
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Stays null when any of the three caught exceptions occurs, and onPostExecute
				// reports that as a network error.
				return doGet;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(result==null){
					Toast.makeText(SignSetting.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						// Read before the respCode check, so a reply without "entry" throws
						// JSONException, is only printed, and leaves the screen unchanged.
						JSONObject jsonObj1=jsonObj.getJSONObject("entry");
						if(respCode==1){
						String respMsg = jsonObj1.getString("respMsg");
						Toast.makeText(SignSetting.this, respMsg, Toast.LENGTH_SHORT).show();
						String signMode_temp = jsonObj1.getString("signMode");
						// These are locals that shadow the fields of the same names; only the text
						// fields are filled from them.
						double payPerWork = jsonObj1.getDouble("payPerWork");
						double workHours = jsonObj1.getDouble("workHours");
						double halfWorkHours = jsonObj1.getDouble("halfWorkHours");
						//判断签到方式
						//1.金额签到
						if(signMode_temp.equals("01")){
							signMode = "01";
							// setChecked fires the group listener when the selection changes. That
							// listener sets signMode and the row visibility again, matching this
							// branch.
							radiobtn_money.setChecked(true);
							et_pertime.setText("");
							et_halftime.setText("");
							et_moneyp.setText("");
							//隐藏控件
							showMoney();
							//2.签到
						}else if (signMode_temp.equals("02")) {
							signMode = "02";
							radiobtn_onlysign.setChecked(true);
							et_pertime.setText("");
							et_halftime.setText("");
							et_moneyp.setText(payPerWork+"");
							//隐藏控件
							showSign();
							//3.签到签出
						}else if (signMode_temp.equals("03")) {
							signMode = "03";
							radiobtn_signinandout.setChecked(true);
							// Doubles are turned into text with +"", so 8 comes back as "8.0" in
							// the box.
							et_pertime.setText(workHours+"");
							et_halftime.setText(halfWorkHours+"");
							et_moneyp.setText(payPerWork+"");
							//显示控件
							showSignInAndOUt();
						}else{
							// Any mode code other than the three known ones falls back to money
							// mode with empty fields.
							signMode = "01";
							radiobtn_money.setChecked(true);
							et_pertime.setText("");
							et_halftime.setText("");
							et_moneyp.setText("");
							//隐藏控件
							showMoney();
						}
						
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
		}.execute();
	}
}
