/*
 * Lists subprojects still waiting for a rating and submits a rating for one of them. loadData
 * posts to "subproject/project/listProjectNotCommentV1" without parameters. It refills the list
 * shared with the adapter from "entry.listSubProject". Tapping a row stores that row's
 * subProjectId in a field and opens EvaluateProDialog. The dialog's click listener sends the
 * rating bar value through commentSubProject, which then either closes the screen or reloads the
 * list.
 */
package com.miretor.gomeet.activity.accountbook;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.adapter.EvaluateAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.dialog.EvaluateProDialog;
import com.miretor.gomeet.domain.EvaluateProData;
import com.miretor.gomeet.utils.JsonUtils;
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

public class EvaluateActivity extends BaseActivity {

	private PullToRefreshListView listview;
	/**
	 * The same list instance is handed to the adapter, so loadData clears and refills it in place
	 * rather than replacing it.
	 */
	private List<EvaluateProData> list;
	private TextView tvProName;
	private TextView tvContraName;
	private RatingBar eva_ratingBar;
	private TextView tv_dialog_submit;
	private EvaluateAdapter adapter;
	private View view_eva_dialog;
	/**
	 * Written by the row click and read later by the dialog callback, so it always holds the row
	 * most recently tapped.
	 */
	private String subProjectId;
	private String commenta;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pro_evaluate);

		buildTitleBar();
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate fetches the list on first display and again every
		// time the screen comes back to the foreground.
		loadData();// 初始化数据
	}

	/**
	 * 构建标题
	 */
	private void buildTitleBar() {
		TextView tvTitle = (TextView) findViewById(R.id.center_view);
		tvTitle.setText("待评价列表");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void initView() {
		listview = (PullToRefreshListView) findViewById(R.id.lv_pro_evaluate);
		list = new ArrayList<EvaluateProData>();
		adapter = new EvaluateAdapter(this, list);
		listview.setAdapter(adapter);

		// Only pulling down from the top triggers a refresh. There is no load-more at the bottom.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});

		// 列表带有下拉刷新头部，位置需减一
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// For example, tapping the first data row reports position 1, which maps to
				// list.get(0).
				subProjectId = list.get(position - 1).getSubProjectId();
				showEvaluateDialog(list.get(position - 1).getProName(), list
						.get(position - 1).getContraName());
			}
		});
	}

	public void showEvaluateDialog(final String proName,
			final String contraName) {
		EvaluateProDialog.getDialog(this, proName, contraName,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EvaluateProDialog evluateproDialog = (EvaluateProDialog) dialog;
						// The float rating is turned into text by string concatenation, so 3.5
						// stars is sent as "3.5" and 4 stars as "4.0". The ID comes from the field
						// set at tap time.
						commentSubProject(subProjectId, ""
								+ evluateproDialog.getEva_ratingBar()
										.getRating());
					}
				}).show();

	}

	public void loadData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				String s = null;
				try {
					// The list request sends a null parameter map.
					s = WebUtil.doPost(
							"subproject/project/listProjectNotCommentV1", null);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return s;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				System.out.println("查询评价列表" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");

				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// getRespCode comes from BaseActivity, and its int result is compared
						// against 1 for success.
						int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");

						if (respCode == 1) {
							// Clearing first keeps repeated loads from piling up duplicate rows.
							list.clear();
							JSONArray resultArray = jsonObj1
									.getJSONArray("listSubProject");
							int len = resultArray.length();
							for (int i = 0; i < len; i++) {
								JSONObject resultJsonobj = resultArray
										.getJSONObject(i);

								EvaluateProData hgad = new EvaluateProData();
								hgad.setSubProjectId(JsonUtils.getJsonValue(
										resultJsonobj, "subProjectId", null));
								// Server keys differ from the setter names; for example,
								// "contractorName" fills contraName and "projectName" fills
								// proName.
								hgad.setContraName(JsonUtils.getJsonValue(
										resultJsonobj, "contractorName", null));
								hgad.setProName(JsonUtils.getJsonValue(
										resultJsonobj, "projectName", null));
								hgad.setProPay(JsonUtils.getJsonValue(
										resultJsonobj, "projectPay", null));
								hgad.setProScope(JsonUtils.getJsonValue(
										resultJsonobj, "projectScope", null));

								list.add(hgad);
							}

							adapter.notifyDataSetChanged();

						} else {
							showToastMsgShort(respMsg);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Runs on every path, including a null result and a JSONException, so the
				// pull-to-refresh header always stops spinning.
				listview.onRefreshComplete();
			}
		}.execute();
	}

	/**
	 * The parameters shadow the fields of the same names. The rating text is sent under the key
	 * "commenta".
	 */
	public void commentSubProject(final String subProjectId,
			final String commenta) {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("commenta", commenta);
				map.put("subProjectId", subProjectId);
				try {
					return WebUtil.doPost(
							"subproject/project/commentSubProject", map);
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

				System.out.println("评价" + result);
				if (result == null) {
					showToastMsgShort("网络异常，请检查网络");

				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");

						if (respCode == 1) {
							showToastMsgShort("评价成功");
							// If one row was pending, the rated row was the last one, so the
							// screen closes. Otherwise the list reloads to drop the rated row; for
							// example, three pending rows reload as two.
							if (list.size() == 1) {
								finish();
							} else {
								loadData();
							}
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

}
