/*
 * Form for publishing a new odd job under one of the user's projects. onCreate wires the views and
 * starts an AsyncTask that fetches the project list; its reply fills dataList and the Spinner, and
 * picking a spinner entry sets mProjectId. The start and end labels open date pickers that write
 * year-month-day text back into them. Pressing submit runs checkInfo, which reads every field and
 * compares the dates. Only if it passes does subData post the form, and the screen closes on
 * success.
 */
package com.miretor.gomeet.activity.myproject;

import android.accounts.NetworkErrorException;
import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.ProjectInfo;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishNewWorkActivity extends BaseActivity implements View.OnClickListener {

	private TextView mStart;
	private TextView mEnd;
	private EditText mReward;
	private EditText mType;
	private EditText mNum;
	private EditText mContent;
	private TextView mSubmit;

	private Spinner mProName;
	/**
	 * Set only by the spinner listener. It stays null until the project list has loaded and a
	 * selection is reported, and checkInfo treats null as an empty field.
	 */
	private String mProjectId;

	private String project;
	private String sDate;
	private String eDate;
	private String reward; // 报酬
	private String type;
	private String number;
	private String content;

	private List<ProjectInfo> dataList;

	private TextView mReturnStart;
	private TextView mReturnEnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_new_work);

		buildTitlbar();
		initView();
		initData();
	}

	private void buildTitlbar() {
		((TextView) findViewById(R.id.center_view)).setText("发布零活");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	private void initData() {
		loadData();
	}

	private void initView() {
		mProName = (Spinner) findViewById(R.id.spinner_new_project_name);
		mStart = (TextView) findViewById(R.id.tv_new_start);
		// mStart and mReturnStart name the same TextView, as do mEnd and mReturnEnd, so the text
		// the pickers write is what checkInfo validates and subData sends.
		mReturnStart = (TextView) findViewById(R.id.tv_new_start);

		mReturnEnd = (TextView) findViewById(R.id.tv_new_end);
		mEnd = (TextView) findViewById(R.id.tv_new_end);
		mReward = (EditText) findViewById(R.id.et_new_reward);
		mType = (EditText) findViewById(R.id.et_new_type);
		mNum = (EditText) findViewById(R.id.et_new_num);
		mContent = (EditText) findViewById(R.id.et_new_content);
		mSubmit = (TextView) findViewById(R.id.tv_new_submit);
		mStart.setOnClickListener(this);
		mEnd.setOnClickListener(this);

		// 完成按钮
		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				create();
			}
		});
	}

	private void create() {
		// The post starts only after every field is filled and the end date is not before the
		// start date.
		if (checkInfo()) {
			subData();
		}
	}

	private boolean checkInfo() {
		boolean bRet = false;
		// These fields hold trimmed copies for validation only; subData reads the views again
		// itself.
		project = mProjectId == null ? "" : mProjectId;
		sDate = mStart.getText().toString().trim();
		eDate = mEnd.getText().toString().trim();
		reward = mReward.getText().toString().trim();
		type = mType.getText().toString().trim();
		number = mNum.getText().toString().trim();
		content = mContent.getText().toString().trim();

		if ("".equals(project) || "".equals(sDate) || "".equals(eDate) || "".equals(reward)
				|| "".equals(type) || "".equals(number) || "".equals(content)) {
			Toast.makeText(this, "以上内容均不能为空，您有未填写项，请检查", Toast.LENGTH_LONG).show();
		} else if (toDateNumber(eDate) < toDateNumber(sDate)) {
			Toast.makeText(this, "结束日期不能早于开始日期，请重新填写", Toast.LENGTH_LONG).show();
		} else {
			bRet = true;
		}
		return bRet;
	}

	// 将 年-月-日 转成 yyyyMMdd 数值，月日不补零时也能正确比较
	private int toDateNumber(String date) {
		// For year Y, month 3 day 5 gives Y*10000 + 305 and month 12 day 1 gives Y*10000 + 1201,
		// so the later date is larger even though the picker writes the month as "3", not "03".
		String[] parts = date.split("-");
		if (parts.length != 3) {
			// Any other shape is parsed with its dashes removed; text that is not numeric throws
			// NumberFormatException here.
			return Integer.parseInt(date.replace("-", ""));
		}
		return Integer.parseInt(parts[0]) * 10000 + Integer.parseInt(parts[1]) * 100 + Integer.parseInt(parts[2]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_new_start:
			showStartDatePicker();
			break;

		case R.id.tv_new_end:
			showEndDatePicker();
			break;
		}
	}

	private void subData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(PublishNewWorkActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
			};

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();

					// Values come straight from the views. Every space is removed from the four
					// typed fields, not just the ones at the ends, and the dates are sent as the
					// picker wrote them.
					map.put("projectId", mProjectId);
					map.put("startDate", mReturnStart.getText().toString());
					map.put("endDate", mReturnEnd.getText().toString());
					map.put("pay", mReward.getText().toString().replace(" ", ""));
					map.put("workType", mType.getText().toString().replace(" ", ""));
					map.put("workNum", mNum.getText().toString().replace(" ", ""));
					map.put("workRequire", mContent.getText().toString().replace(" ", ""));

					return WebUtil.doPost("subproject/oddjob/add", map);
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
				if (result == null) {
					Toast.makeText(PublishNewWorkActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						// respCode 1 means the job was added: the screen closes and the previous
						// one shows again.
						if (respCode == 1) {
							Toast.makeText(PublishNewWorkActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							// On any other code the server's message is read from entry.respMsg;
							// if entry or respMsg is missing, a JSONException is logged and no
							// message appears.
							JSONObject obj = jsonObj.getJSONObject("entry");
							String respMsg = obj.getString("respMsg");
							Toast.makeText(PublishNewWorkActivity.this, respMsg, Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	// 检查输入框是否已填写
	private boolean isFilled(TextView tv) {
		return (tv.getText().toString() != null && !"".equals(tv.getText().toString()));
	}

	// 项目名称选择框 初始化
	private void initProject() {
		// Names are stored in the same order as dataList, so a spinner position is also a dataList
		// index.
		String[] mItems = new String[dataList.size()];
		for (int i = 0; i < dataList.size(); i++) {
			mItems[i] = dataList.get(i).getProjectName();
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mItems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mProName.setAdapter(adapter);
		mProName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// The Spinner reports its initial selection too, so after loading mProjectId
				// normally holds the first project's id without the user touching it. With an
				// empty list nothing is selected and it stays null.
				mProjectId = dataList.get(pos).getProjectId();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private TextWatcher mFillWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Submit is enabled only while reward, type, number and content are all non-empty; the
			// date labels are not checked here.
			mSubmit.setEnabled(
					isFilled(mReward) 
					&& isFilled(mType)
					&& isFilled(mNum) 
					&& isFilled(mContent)			);
		}
	};

	// 设置开始日期
	private void showStartDatePicker() {
		Calendar c = Calendar.getInstance();
		// The picker opens on today's date each time, not on a date chosen before.
		DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months count from 0, so one is added. Month and day are not
				// zero-padded, which is why toDateNumber splits on dashes.
				String month = (monthOfYear + 1) + "";
				mReturnStart.setText(year + "-" + month + "-" + dayOfMonth);
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));

		dpd.show();
	}

	// 设置结束日期
	private void showEndDatePicker() {
		Calendar c = Calendar.getInstance();
		DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String month = (monthOfYear + 1) + "";
				mReturnEnd.setText(year + "-" + month + "-" + dayOfMonth);
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));

		dpd.show();
	}

	// 在视图层级中递归查找 DatePicker
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			// Searches depth-first in child order and returns the first DatePicker it meets, or
			// null when the group is null or holds none.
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

	private void loadData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(PublishNewWorkActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
			};

			@Override
			protected String doInBackground(Void... params) {
				try {
					// No query parameters are sent; the whole project list comes back in one
					// reply.
					return WebUtil.doGet("subproject/oddjob/projects", null);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result == null) {
					Toast.makeText(PublishNewWorkActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {

					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject entryObj = jsonObj.getJSONObject("entry");
						// respMsg is read before respCode is checked; a reply without it gives an
						// empty string and the list is still built.
						String respMsg = entryObj.optString("respMsg");

						if (respCode == 1) {
							ProjectInfo proname;
							// dataList is replaced only on respCode 1, so a failed reply leaves
							// the spinner empty and submission blocked by the empty project id.
							dataList = new ArrayList<ProjectInfo>();
							JSONArray jsonArry = entryObj.getJSONArray("list");
							for (int i = 0; i < jsonArry.length(); i++) {
								JSONObject jsObj = jsonArry.getJSONObject(i);
								proname = new ProjectInfo();

								String projectId = jsObj.getString("projectId");
								String projectName = jsObj.getString("projectName");

								proname.setProjectId(projectId);
								proname.setProjectName(projectName);

								dataList.add(proname);
							}
							// Called after the whole array is parsed, so the spinner adapter and
							// listener see the full list.
							initProject();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

}
