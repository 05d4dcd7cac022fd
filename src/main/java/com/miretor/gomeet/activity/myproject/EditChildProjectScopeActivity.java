/*
 * Shows a sub-contract's project scope passed in by the caller and returns an edited scope to it.
 * onCreate builds the title bar, finds the scope view, then fills projectId, subcontractorId and
 * the scope text from the launching Intent, so initView must run before initData. Tapping the
 * scope opens ProjectScopeActivity with request code 2. When that screen answers with result code
 * 3, the new scope goes back to the caller under "projectSocpe" with result code 2.
 * updateProjectScope posts a scope to the server and returns the same way when the server reports
 * success.
 */
package com.miretor.gomeet.activity.myproject;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class EditChildProjectScopeActivity extends BaseActivity
{
	private TextView tvProjectscope;
	/**
	 * Both ids come from the launching Intent and are sent unchanged in the update request.
	 */
	private String projectId;
	private String subcontractorId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_editchildprojectscope);
		buildTitleBar();
		initView();
		initData();
	}

	private void initView()
	{
		tvProjectscope = (TextView) findViewById(R.id.tv_project_scope);
	}

	private void initData()
	{
		Intent intent = getIntent();
		projectId = intent.getStringExtra("projectId");
		subcontractorId = intent.getStringExtra("subcontractorId");
		tvProjectscope.setText(intent.getStringExtra("projectScope"));
	}

	private void buildTitleBar()
	{
		TextView tvCenter = (TextView) findViewById(R.id.center_view);
		tvCenter.setText("编辑工程范围");
		View vRight = findViewById(R.id.right_view);
		// INVISIBLE hides the right view but keeps its space in the title bar.
		vRight.setVisibility(View.INVISIBLE);
	}

	/**
	 * A null or empty scope is rejected with a toast before any network work. Otherwise the scope
	 * is posted on a background thread, and a respCode of 1 hands it back to the caller and closes
	 * this screen.
	 */
	private void updateProjectScope(final String projectScope)
	{
		if (TextUtils.isEmpty(projectScope))
		{
			showToastMsgShort("请填写工程范围");
			return;
		}

		AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>()
		{
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				mDialog = new MyLoadingDialog(EditChildProjectScopeActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... arg0)
			{
				try
				{
					// The request is sent as one "params" form field holding all values as a JSON
					// string. projectPay is sent as an empty string alongside the scope.
					Map<String, String> map = new HashMap<String, String>();
					Map<String, String> mapTemp=new HashMap<String,String>();
					mapTemp.put("projectId", projectId);
					mapTemp.put("subcontractorId", subcontractorId);
					mapTemp.put("projectSocpe", projectScope);
					mapTemp.put("projectPay", "");
					map.put("params", new Gson().toJson(mapTemp));
					return WebUtil.doPost("subproject/subcontract/updateProjectScopeOrMoney", map);
				} catch (ClientProtocolException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
				// Protocol and IO failures fall through to null, which onPostExecute reports with
				// a network-error toast.
				return null;
			}

			@Override
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
				// The dialog is dismissed first, so it closes on every outcome.
				mDialog.dismiss();
				if (result == null)
				{
					showToastMsgShort("网络异常，请检查网络");
				} else
				{
					try
					{
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject entryObj = jsonObj.getJSONObject("entry");
						// respCode 1 means success; any other value shows the server's respMsg
						// taken from the entry object.
						if (respCode == 1)
						{
							showToastMsgShort("修改成功");
							Intent intent = new Intent();
							intent.putExtra("projectSocpe", projectScope);
							// Result code 2 with the scope under "projectSocpe" is what this
							// screen returns on both of its success paths.
							setResult(2, intent);
							finish();
						} else
						{
							showToastMsgShort(entryObj.getString("respMsg"));
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
		};
		asyncTask.execute();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 matches the launch in myclick, and result code 3 is the only answer acted
		// on; any other result leaves this screen open.
		if(resultCode==3 && requestCode==2)
		{
			Intent intent = new Intent();
			intent.putExtra("projectSocpe", data.getStringExtra("projectScope"));
			setResult(2, intent);
			finish();
		}
	}
	/**
	 * Click handler for views in the layout. Only the scope text view is handled, and it opens the
	 * picker without passing the current scope.
	 */
	public void myclick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_project_scope:
			Intent intentRange = new Intent(this, ProjectScopeActivity.class);
			startActivityForResult(intentRange, 2);
			break;
		}
	}
}
