/*
 * Lists the user's sub-projects in two tabs, accepted and awaiting audit, both filled from one
 * server request. initData sends the request through DownLoadAllTask. Its callback checks the
 * reply with JsonUtils and passes it to SetJosonData, which turns acceptList and auditList into
 * SubProjectData items and attaches an adapter to each list view. btnClick switches between the
 * two list views, or shows the hint text when the chosen list is empty. Tapping an accepted item
 * opens AcceptProjectActivity for that item's subProjectId.
 */
package com.miretor.gomeet.activity.myproject;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.adapter.ProjectAcceptListAdapter;
import com.miretor.gomeet.adapter.ProjectAuditListAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.SubProjectData;
import com.miretor.gomeet.global.GlobalContants;
import com.miretor.gomeet.utils.DownLoadAllTask;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.RequestBase;
import com.alladex.gomeet.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description 我的工程列表
 */
public class MyProjectActivity extends BaseActivity
{
	/**
	 * Found in initView and checked in onCreate when the screen is opened from QRDisplayActivity.
	 */
	RadioButton rbAudit;
	private ListView lvAccept, lvWait;
	/**
	 * Both lists back the adapters created in SetJosonData, and btnClick reads their sizes to
	 * decide whether to show the hint.
	 */
	private List<SubProjectData> acceptList = new ArrayList<SubProjectData>();
	private List<SubProjectData> auditList = new ArrayList<SubProjectData>();
	private ProjectAcceptListAdapter acceptAdapter;
	private ProjectAuditListAdapter auditAdapter;
	private TextView tvHint;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_accept_project);
		buildTitleBar();
		initView();
		initData();
		String from = getIntent().getStringExtra("from");
		// When launched with from = "QRDisplayActivity", the audit tab starts selected and its
		// list is shown without the hint, whatever auditList holds at this point.
		if (from != null && "QRDisplayActivity".equals(from))
		{
			rbAudit.setChecked(true);
			lvAccept.setVisibility(View.GONE);
			lvWait.setVisibility(View.VISIBLE);
			tvHint.setVisibility(View.GONE);
		}
	}
	/**
	 * 创建标题
	 */
	private void buildTitleBar()
	{
		TextView tvCenter = (TextView) findViewById(R.id.center_view);
		tvCenter.setText("我的工程");
		View vRight = findViewById(R.id.right_view);
		vRight.setVisibility(View.GONE);
	}
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void initData()
	{
		RequestBase mRequestBase = new RequestBase();
		// The endpoint is built by appending a fixed path to the server base held in
		// GlobalContants.
		mRequestBase.setUrl(GlobalContants.HTTP_SERVER + "/gomeet/webapi/subproject/list");

		// 创建下载数据的任务
		DownLoadAllTask mDownLoadAllTask = new DownLoadAllTask(new DownLoadAllTask.DownLoadAllTaskCallBack2()
		{
			@Override
			public void getData(String josons)
			{
				// An empty or null reply is treated as a network failure. A non-empty reply is
				// parsed only when JsonUtils.getState accepts it.
				if (!TextUtils.isEmpty(josons))
				{
					if (JsonUtils.getState(josons, MyProjectActivity.this))
					{
						// 服务器传回数据
						SetJosonData(josons);
					}
				} else
				{
					Toast.makeText(MyProjectActivity.this, "网络异常,请保持网络畅通", Toast.LENGTH_SHORT).show();
				}
			}
		}, this);
		// The task is handed to the base class before it is executed.
		setmDownLoadAllTask(mDownLoadAllTask);

		// 执行下载任务
		mDownLoadAllTask.execute(mRequestBase);
	}
	private void initView()
	{
		lvAccept = (ListView) findViewById(R.id.lv_my_project_accept);
		lvWait = (ListView) findViewById(R.id.lv_my_project_wait);
		tvHint = (TextView) findViewById(R.id.tv_my_project_hint);
		lvAccept.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position indexes acceptList directly, matching the order the accept adapter was
				// built from.
				SubProjectData mSubProjectData = acceptList.get(position);
				Intent intent = new Intent(MyProjectActivity.this, AcceptProjectActivity.class);
				intent.putExtra("subProjectId", mSubProjectData.getSubProjectId());
				startActivity(intent);
			}
		});
		rbAudit = (RadioButton) findViewById(R.id.rbtn_my_project_right);
	}
	/**
	 * After a tab click exactly one of the two list views or the hint is visible; the hint appears
	 * when the chosen list has no items.
	 */
	public void btnClick(View v)
	{
		switch (v.getId())
		{
		case R.id.rbtn_my_project_left:
			if (acceptList.size() == 0)
			{
				lvAccept.setVisibility(View.GONE);
				lvWait.setVisibility(View.GONE);
				tvHint.setVisibility(View.VISIBLE);
			}else
			{
				lvAccept.setVisibility(View.VISIBLE);
				lvWait.setVisibility(View.GONE);
				tvHint.setVisibility(View.GONE);
			}
			break;
		case R.id.rbtn_my_project_right:
			if (auditList.size() == 0)
			{
				lvAccept.setVisibility(View.GONE);
				lvWait.setVisibility(View.GONE);
				tvHint.setVisibility(View.VISIBLE);
			}else
			{
				lvAccept.setVisibility(View.GONE);
				lvWait.setVisibility(View.VISIBLE);
				tvHint.setVisibility(View.GONE);
			}
			break;
		}

	}

	/**
	 * @param josons 解析数据用的JsonUtils类写的解析工具类
	 */
	private void SetJosonData(String josons)
	{
		// 最外层的解析 如果不明白 就将服务器传过来的Code生成 .josn文件 在别程序中打开 看格式

		String object = JsonUtils.getJSONObject(josons, this);

		// The inner object is parsed only when JsonUtils returns a non-empty string. Each array is
		// then handled in its own try block, so a failure in one leaves the other intact.
		if (object != null && !"".equals(object))
		{
			String accept = JsonUtils.getJSONArray(object, "acceptList", this);
			String audit = JsonUtils.getJSONArray(object, "auditList", this);

			if (!TextUtils.isEmpty(accept))
			{
				try
				{
					// Items are appended to acceptList without clearing it first. A JSONException
					// on any entry, such as a missing projectName, ends the loop: entries parsed
					// so far stay in the list, but no adapter is attached.
					JSONArray jsonArray = new JSONArray(accept);
					for (int i = 0; i < jsonArray.length(); i++)
					{
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						SubProjectData mSubProjectData = new SubProjectData();
						mSubProjectData.setProjectName(jsonObj.getString("projectName"));
						mSubProjectData.setSubProjectId(jsonObj.getString("subProjectId"));
						mSubProjectData.setContractNanme(jsonObj.getString("contractName"));
						// optString gives "" for a missing key. The isNull check below sets the
						// final value, turning a missing or JSON-null parContractName into "".
						mSubProjectData.setParContractName(jsonObj.optString("parContractName", ""));
						// A missing or null projectPay becomes 0.0 instead of failing the entry.
						if (!jsonObj.isNull("projectPay"))
						{
							mSubProjectData.setProjectPay(jsonObj.getDouble("projectPay"));
						} else
						{
							mSubProjectData.setProjectPay(0.0);
						}
						mSubProjectData.setSubProjectState(jsonObj.getString("subProjectState"));
						if (!jsonObj.isNull("parContractName"))
						{
							mSubProjectData.setParContractName(jsonObj.getString("parContractName"));
						} else
						{
							mSubProjectData.setParContractName("");
						}
						mSubProjectData.setApprovalState(jsonObj.getString("approvalState"));
						// Only accepted entries carry projectScope and projectCode, and both are
						// required here.
						mSubProjectData.setProjectScope(jsonObj.getString("projectScope"));
						mSubProjectData.setProjectCode(jsonObj.getString("projectCode"));
						acceptList.add(mSubProjectData);
					}
					acceptAdapter = new ProjectAcceptListAdapter(this, acceptList);
					lvAccept.setAdapter(acceptAdapter);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(audit))
			{
				try
				{
					// Audit entries are read the same way but without projectScope or projectCode.
					// A JSONException again stops the loop before the audit adapter is set.
					JSONArray jsonArray = new JSONArray(audit);
					for (int i = 0; i < jsonArray.length(); i++)
					{
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						SubProjectData mSubProjectData = new SubProjectData();
						mSubProjectData.setProjectName(jsonObj.getString("projectName"));
						mSubProjectData.setSubProjectId(jsonObj.getString("subProjectId"));
						mSubProjectData.setContractNanme(jsonObj.getString("contractName"));
						if (!jsonObj.isNull("projectPay"))
						{
							mSubProjectData.setProjectPay(jsonObj.getDouble("projectPay"));
						} else
						{
							mSubProjectData.setProjectPay(0.0);
						}
						mSubProjectData.setSubProjectState(jsonObj.getString("subProjectState"));
						if (!jsonObj.isNull("parContractName"))
						{
							mSubProjectData.setParContractName(jsonObj.getString("parContractName"));
						} else
						{
							mSubProjectData.setParContractName("");
						}
						mSubProjectData.setApprovalState(jsonObj.getString("approvalState"));
						auditList.add(mSubProjectData);
					}
					auditAdapter = new ProjectAuditListAdapter(this, auditList);
					lvWait.setAdapter(auditAdapter);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}

	}

}
