/*
 * Shows a roll-call screen: a button loads the project list, the user picks one project from a
 * dialog, and that project's sign-in counts and worker list are then fetched and shown. loadData
 * fills checkprojectdataList and opens the picker; the picker's click calls initData with the
 * chosen projectId. initData sends the roll-call request through DownLoadAllTask, whose callback
 * passes the response to SetJosonData. SetJosonData refills checkworkerdataList and the two count
 * labels. The views must be bound in onCreate before any of these run, since every step writes to
 * them.
 */
package com.miretor.gomeet.activity.home;

import com.miretor.gomeet.global.GlobalContants;
import android.accounts.NetworkErrorException;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.adapter.CheckWorkerListAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.CheckWorkerData;
import com.miretor.gomeet.utils.DownLoadAllTask;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.RequestBase;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckActivity extends BaseActivity {

	private ListView checkListView;
	private TextView tv_signCount, tv_noSignCount, tvHint, tvprojtitle;
	private CheckWorkerListAdapter checkWorkerListAdapter;
	/**
	 * Worker rows from the latest roll-call response; SetJosonData clears and refills it, and its
	 * size picks between the hint text and the list.
	 */
	private List<CheckWorkerData> checkworkerdataList = new ArrayList<CheckWorkerData>();
	/**
	 * Projects from the latest project-list response, in response order; the picker's index maps
	 * straight into this list.
	 */
	private List<CheckProjectData> checkprojectdataList = new ArrayList<CheckProjectData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_check2);
		buildTitleBar();
		initView();
	}

	private void buildTitleBar() {
		TextView tv_project_title = (TextView) findViewById(R.id.center_view);
		tv_project_title.setText("点名");
		View right_view = findViewById(R.id.right_view);
		right_view.setVisibility(View.GONE);
	}

	/**
	 * Only the view with id btn_rel_layout is handled; it starts the project-list request.
	 */
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.btn_rel_layout:
			loadData();
			break;
		}
	}

	/**
	 * 加载工人详情
	 * 
	 * @param ProjectId
	 */
	private void initData(String ProjectId) {
		// The request carries a single parameter, projectId, taken from the project picked in the
		// dialog.
		RequestBase mRequestBase = new RequestBase();
		Map<String, String> map = new HashMap<String, String>();
		map.put("projectId", ProjectId);
		mRequestBase.setMap(map);
		mRequestBase.setMood(1);
		mRequestBase
				.setUrl(GlobalContants.HTTP_SERVER + "/gomeet/webapi/home/rollcall");
		DownLoadAllTask mDownLoadAllTask = new DownLoadAllTask(
				new DownLoadAllTask.DownLoadAllTaskCallBack2() {

					@Override
					public void getData(String mResult) {
						System.out.println("点名~~~~" + mResult);
						// A null or empty result goes to the network-error toast; a non-empty one
						// is first checked by JsonUtils.getState before anything is parsed.
						if (!TextUtils.isEmpty(mResult)) {
							boolean isSuccess = JsonUtils
									.getState(mResult, CheckActivity.this);
							if (isSuccess) {
								SetJosonData(mResult);
								// Visibility is chosen after SetJosonData has run, so an empty
								// worker array shows the hint and hides the list.
								if (checkworkerdataList.size() == 0) {
									tvHint.setVisibility(View.VISIBLE);
									checkListView.setVisibility(View.GONE);
								} else {
									tvHint.setVisibility(View.GONE);
									checkListView.setVisibility(View.VISIBLE);
								}
							}
						} else {
							Toast.makeText(CheckActivity.this, "网络异常,请保持网络畅通",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, CheckActivity.this);
		// The task is handed to the base activity before it starts.
		setmDownLoadAllTask(mDownLoadAllTask);
		mDownLoadAllTask.execute(mRequestBase);
	}

	/**
	 * 控件
	 */
	private void initView() {
		checkListView = (ListView) findViewById(R.id.lv_check_work);
		tv_signCount = (TextView) findViewById(R.id.tv_check_signcount);
		tv_noSignCount = (TextView) findViewById(R.id.tv_check_nosigncount);
		tvHint = (TextView) findViewById(R.id.tv_home_check_hint);
		tvprojtitle = (TextView) findViewById(R.id.tv_check_projtitle);

		checkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	public void loadData() {
		AsyncTask<Void, Void, String> getUsers = new AsyncTask<Void, Void, String>() {

			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				// Each of the three caught exceptions leaves mResult null, which onPostExecute
				// reports as a network failure.
				String mResult = null;
				try {
					mResult = WebUtil.doGet("home/projectList", null);
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				}
				return mResult;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("查询点名工程列表" + result);
				if (result == null) {
					Toast.makeText(CheckActivity.this, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						// The list is cleared before parsing, so the picker only offers projects
						// from this response.
						checkprojectdataList.clear();
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						// respMsg is read before respCode is tested because both branches toast
						// it; if the key is absent, the JSONException is caught and no dialog or
						// toast appears.
						String respMsg = jsonObj1.getString("respMsg");
						if (respCode == 1) {
							JSONArray jsonArray = jsonObj1.getJSONArray("list");
							for (int i = 0, len = jsonArray.length(); i < len; i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								CheckProjectData cpd = new CheckProjectData();
								cpd.setProjectId(object.getString("projectId"));
								cpd.setProjectName(object
										.getString("projectName"));
								checkprojectdataList.add(cpd);
							}

							// Names are copied in list order, so the dialog index equals the list
							// index: tapping the third name gives which = 2 and
							// checkprojectdataList.get(2).
							String[] pStrings = new String[checkprojectdataList
									.size()];
							for (int i = 0; i < pStrings.length; i++) {
								pStrings[i] = checkprojectdataList.get(i)
										.getProjectName();
							}
							new AlertDialog.Builder(CheckActivity.this)
									.setTitle("工程列表")
									.setItems(pStrings,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// The title is updated at once, before the roll-call
													// response arrives.
													tvprojtitle
															.setText(checkprojectdataList
																	.get(which)
																	.getProjectName());
													initData(checkprojectdataList
															.get(which)
															.getProjectId());
												}
											}).show();
							Toast.makeText(CheckActivity.this, respMsg,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(CheckActivity.this, respMsg,
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		};
		getUsers.execute();
	}

	/**
	 * Pairs a project's id with its display name, so the picker can show the name and request with
	 * the id.
	 */
	class CheckProjectData {

		/**
		 * 工程id
		 * 
		 * */
		private String projectId;

		/**
		 * 工程名称
		 * */
		private String projectName;

		/**
		 * @return the projectId
		 */
		public String getProjectId() {
			return projectId;
		}

		/**
		 * @param projectId
		 *            the projectId to set
		 */
		public void setProjectId(String projectId) {
			this.projectId = projectId;
		}

		/**
		 * @return the projectName
		 */
		public String getProjectName() {
			return projectName;
		}

		/**
		 * @param projectName
		 *            the projectName to set
		 */
		public void setProjectName(String projectName) {
			this.projectName = projectName;
		}

	}

	/**
	 * The counts and the worker list are parsed in two separate try blocks, so a bad count field
	 * does not stop the list from loading.
	 */
	private void SetJosonData(String json) {

		String dataJson = JsonUtils.getJSONObject(json, CheckActivity.this);
		// When the data object is null or empty, the previous counts and rows stay on screen.
		if (dataJson != null && !"".equals(dataJson)) {
			try {
				// 初始化
				checkworkerdataList.clear();

				JSONObject jsonObj = new JSONObject(dataJson);
				// The value is discarded, but a missing respMsg throws here and skips both count
				// labels after the list has already been cleared.
				jsonObj.getString("respMsg");
				int signNumber = jsonObj.getInt("signNumber");
				int unCheckout = jsonObj.getInt("unCheckout");

				tv_signCount.setText("总签到人数：" + signNumber);
				tv_noSignCount.setText("未签到人数：" + unCheckout);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The worker array is taken from the data object, not from the whole response.
			String s1 = JsonUtils.getJSONArray(dataJson, "list",
					CheckActivity.this);

			System.out.println("点名的s1" + s1);

			if (!TextUtils.isEmpty(s1)) {
				try {
					JSONArray ja = new JSONArray(s1);
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jsObj = ja.getJSONObject(i);
						CheckWorkerData checkWorkData = new CheckWorkerData();
						checkWorkData.setName(jsObj.getString("name"));
						checkWorkData.setSignMode(jsObj.getString("signMode"));
						checkWorkData.setSignState(jsObj.getString("signState"));
						checkworkerdataList.add(checkWorkData);
					}
					// Each response builds a new adapter over the refilled list and attaches it to
					// the ListView.
					checkWorkerListAdapter = new CheckWorkerListAdapter(this,
							checkworkerdataList);

					checkListView.setAdapter(checkWorkerListAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
