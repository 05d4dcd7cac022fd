/*
 * Collects a project, a settlement method, a month and an amount, then posts them so the server
 * creates a payroll, and opens the payroll detail screen on success. onCreate fetches the project
 * list in the background to fill spinnerProject, whose selection sets projectId. spinnerMethod
 * sets payoffType and switches the label and unit, and a date picker writes a year-plus-month
 * string into etMonth. The create button checks the inputs before loadData posts the four fields
 * and, on respCode 1, forwards the raw response to NewWagesSalaryDetailActivity and finishes.
 * projectId, payoffType, payMonth and propertion are shared between the UI listeners and
 * loadData's background task.
 */
package com.miretor.gomeet.activity.timesalary;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.activity.wagesput.NewWagesSalaryDetailActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.global.CodeContants;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增工资单，点击创建后传给后台，后台生成工资单，然后跳转至工资单详情
 */
public class AddNewSalaryActivity extends BaseActivity implements View.OnClickListener{
	
	public static final String TAG = "AddNewSalaryActivity";
	private Spinner spinnerProject, spinnerMethod;
	private TextView tvTitle, tvUnit, etMonth, btnCreate;// 单位，月份
	private EditText etMoney;// 固定值或者比例
	/**
	 * payoffType is "01" for a fixed amount or "03" for a ratio, payMonth is six characters of
	 * year and month, and propertion is the trimmed amount text; doInBackground in loadData reads
	 * all four.
	 */
	private String projectId, payoffType, payMonth, propertion;
	/**
	 * Filled by initData in server order; index i matches position i of spinnerProject.
	 */
	private List<Project> dataList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_new_salary);
		buildTitleBar();
		// initProject, which runs from this task's onPostExecute, uses spinnerProject; that
		// callback runs on the main thread after onCreate returns, so initView below has assigned
		// the spinners by then.
		initData();
		initView();
		
		// 创建工资单
		btnCreate = (TextView) findViewById(R.id.tv_create);
		btnCreate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				create();
			}
			
			private void create() {
				payMonth = etMonth.getText().toString().trim();
				propertion = etMoney.getText().toString().trim();
				// 如果参数不符合要求，给出提示
				if (payMonth == null || propertion == null || payMonth.length() != 6 || propertion.length() < 1 ) {
					Toast.makeText(AddNewSalaryActivity.this, "参数不合要求，请检查", Toast.LENGTH_SHORT).show();
				} else {
					// Double.parseDouble accepts a decimal such as "12.5". payoffType must
					// already be set by spinnerMethod, or equals() throws.
					if (payoffType.equals("03") && Double.parseDouble(propertion) > 100) {
						// In ratio mode "100" passes and "100.5" is rejected; a fixed amount has
						// no upper limit here.
						Toast.makeText(AddNewSalaryActivity.this, "比例大于100，请修改", Toast.LENGTH_SHORT).show();
					} else {
						// Runs the request with the field values just read.
						loadData();
					}
				}
			}
		});
	}
	
	/**
	 * 建立title
	 */
	private void buildTitleBar() {
	    TextView mainTitle = (TextView) findViewById(R.id.center_view);
	    mainTitle.setText("新增工资");
	    findViewById(R.id.right_view).setVisibility(View.GONE);
	}
	
	/**
	 * 从后台获取List<Project>数据，存放projectId和name
	 * 点击创建时会用到projectId
	 */
	private void initData(){
		// The request passes a null parameter map, so no query values are sent.
		new AsyncTask<Void, Void, String>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				Map<String, String> map = null;
				try {
					result = WebUtil.doGet("subproject/list", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// 过滤服务器和空指针的返回值
				if (result == null || "".equals(result)) {
					Toast.makeText(AddNewSalaryActivity.this, "访问服务器失败", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						// entry is read before respCode is checked because the failure message
						// also lives under entry; a missing key throws JSONException, which is
						// only printed.
						JSONObject entry = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							Project p = null;
							JSONObject jsObj = null;
							// Replaced on every load, so the spinner only ever shows the latest
							// list.
							dataList = new ArrayList<>();
							JSONArray jsonArry = entry.getJSONArray("acceptList");
							for (int i = 0; i < jsonArry.length(); i++) {
								jsObj = jsonArry.getJSONObject(i);
								p = new Project(); 
								p.setId(jsObj.getString("projectId"));
								p.setName(jsObj.getString("projectName"));
								dataList.add(p);
							}
							initProject();
						} else {
							// 服务器拒绝
							String respMsg = entry.getString("respMsg");
							Toast.makeText(AddNewSalaryActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
	
	/**
	 * 设置项目的下拉列表
	 */
	private void initProject() {
		
		// mItems is built in the same order as dataList, so a spinner position maps directly to a
		// dataList index.
		String[] mItems = new String[dataList.size()];
		for (int i = 0; i < dataList.size(); i++) {
			mItems[i] = dataList.get(i).getName();
		}
		
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mItems);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerProject.setAdapter(spinnerAdapter);
		// Spinner also reports its initial selection, so projectId normally holds the first
		// project once the list appears, even without a tap.
		spinnerProject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
				projectId = dataList.get(pos).getId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	/**
	 * 初始化控件，并添加监听器
	 */
	private void initView(){
		etMonth = (TextView) findViewById(R.id.new_salary_et_month);
		tvTitle = (TextView) findViewById(R.id.new_salary_title);
		tvUnit = (TextView) findViewById(R.id.new_salary_unit);
		etMoney = (EditText) findViewById(R.id.new_salary_et_money);
		spinnerProject = (Spinner) findViewById(R.id.spinner_project);
		spinnerMethod = (Spinner) findViewById(R.id.spinner_method);
		
		// The month is picked through a dialog rather than typed, which keeps its format fixed.
		etMonth.setOnClickListener(this);
		// 根据“结算方式”切换标题和单位
		spinnerMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 selects the fixed-amount mode and position 1 the ratio mode; create()
				// applies the 100 cap only to "03".
				switch (position) {
				case 0:
					payoffType = "01";
					tvTitle.setText("固定值");
					tvUnit.setText("元");
					break;
				case 1:
					payoffType = "03";
					tvTitle.setText("比例");
					tvUnit.setText("%");
					break;
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
};

	@Override
	public void onClick(View v) {
		// Only the month field is registered with this listener.
		switch (v.getId()) {
		case R.id.new_salary_et_month:
			showDatePicker();
			break;
		default:
			break;
		}
	}
	
	/**
	 * DatePickerDialog 1.获取当前时间显示在DatePickerDialog上
	 * 2.被选中时间显示在Activity上
	 */
	private void showDatePicker() {
		// 获取当前时间，更新DatePickerDialog
		Calendar c = Calendar.getInstance();
		// The dialog opens on the current year, month and day.
		DatePickerDialog dpd = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					// 被选中的时间显示,不到两位数就在前面补零
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based: a value of 2 becomes "3", is padded to "03",
						// and is appended to the four-digit year to give the six characters
						// create() requires.
						String month = (monthOfYear + 1) + "";
						etMonth.setText(year
								+ (month.length() < 2 ? ("0" + month) : month));
					}
				}, c.get(Calendar.YEAR), // 传入年份
				c.get(Calendar.MONTH), // 传入月份
				c.get(Calendar.DATE) // 传入天数
		);
		// 更新显示
		dpd.show();
		
		// 日期选择器部件隐藏日
		hidYearDay(dpd);
	}
	
	/**
	 * Hides the day column so only year and month are chosen, by walking into DatePicker's
	 * internal child views, whose nesting varies with the API level.
	 */
	private void hidYearDay(Dialog dialog) {
		int SDKVersion;
		try {
			// Build.VERSION.SDK is a string; if it does not parse, 0 is used, which takes the
			// oldest-layout branch.
			SDKVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			SDKVersion = 0;
		}
		// From API 24 on nothing is hidden and the day column stays visible; the chosen day is
		// ignored anyway.
		if (SDKVersion < 24) {
			DatePicker dp = findDatePicker((ViewGroup) dialog.getWindow()
					.getDecorView());
			if (dp != null) {
				// Below API 11 the day spinner is the third child of the first child; for 11 to 14
				// nothing is hidden; above 14 it sits one level deeper.
				if (SDKVersion < 11) {
					((ViewGroup) dp.getChildAt(0)).getChildAt(2).setVisibility(
							View.GONE);
				} else {
					if (SDKVersion > 14) {
						View mDayPicker = ((ViewGroup) ((ViewGroup) dp
								.getChildAt(0)).getChildAt(0)).getChildAt(2);
						mDayPicker.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	/**
	 * Depth-first search of the view tree that returns the first DatePicker found, or null if
	 * there is none.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}
	
	/**
	 * 点击按钮创建工资单(通过结算方式，项目的id，月份，固定值或比例)
	 */
	private void loadData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is shown before the request starts and dismissed in onPostExecute.
				mDialog = new MyLoadingDialog(AddNewSalaryActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在获取数据");
				mDialog.show();
			}
			/**
			 * projectId + payoffType + payMonth + propertion 
			 */
			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				Map<String, String> map = new HashMap<>();
				map.put("payoffType", payoffType);
				map.put("projectId", projectId);
				map.put("payMonth", payMonth);
				map.put("propertion", propertion + "");
				try {
					result = WebUtil.doPost("payoff/subcontr/detail/creation", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("工资生成" + result);
				// Dismissed before any branching, so the dialog closes whatever the outcome.
				mDialog.dismiss();
				// 过滤服务器和空指针的返回值
				if (result == null || "".equals(result)) {
					Toast.makeText(AddNewSalaryActivity.this, "访问服务器失败", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject entry = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							Intent intent = new Intent(AddNewSalaryActivity.this, NewWagesSalaryDetailActivity.class);
							intent.putExtra("projectId", projectId);
							intent.putExtra(CodeContants.INTENT_KEY_FROM, CodeContants.INTENT_WAGESPUT_FROM_CREATE);
							intent.putExtra("from", TAG);
							intent.putExtra("who", "me");
							// 将result数据一并传递给工资单详情
							intent.putExtra("data", result);
							startActivity(intent);
							// Finishing removes this form, so Back from the detail screen does not
							// return to it.
							finish();
						} else {
							// 服务器返回失败
							String respMsg = entry.getString("respMsg");
							Toast.makeText(AddNewSalaryActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Unlike initData, a malformed response here also shows a generic error
						// toast.
						Toast.makeText(AddNewSalaryActivity.this, "出现异常", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}.execute();
	}
}
