/*
 * Shows a pull-to-refresh list of one project's workers: either the unassigned workers or one
 * team's workers, chosen by the type extra. It also has a name search box, and tapping a row opens
 * a worker detail page. onCreate reads the intent extras, builds the title and views, then wires
 * the listeners. onResume and every pull-down call loadData, whose background task posts to one of
 * two endpoints and whose result handler rebuilds dataList from nested JSON groups. The search box
 * narrows dataList into filterDateList, and WorkerAdapter draws whichever list it was last given,
 * with a group header wherever the leader name changes.
 */
package com.miretor.gomeet.activity.myworker;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.BitmapTransformation.GlideCircleTransform;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.domain.Worker;
import com.miretor.gomeet.utils.AppResReadUtils;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未分配工人 / 班组详情
 *
 */
public class WorkersAllActivityNew extends BaseActivity{
	
	private PullToRefreshListView mListView; 
	private TextView tvProjectName;

	/**
	 * Every worker from the latest response; onPostExecute replaces it with a new list each time,
	 * so searches always start from the newest load.
	 */
	private LinkedList<Worker> dataList;
	/**
	 * The list currently on screen after searching; when the search text is empty it is the same
	 * object as dataList, not a copy.
	 */
	private List<Worker> filterDateList;
	private EditText mNameSearch;
	private WorkerAdapter myWorkerAdapter;

	private String projectName = "";
	private int type = 0; // 0 代表要查询的是未分配工人  1 代表要查询的是班组
	/**
	 * Read from the WORKER_TYPE_KEY extra, -1 when absent; the item click handler branches on the
	 * values 1 and 2.
	 */
	private int wokerType = -1; // 工人类型，决定点击后跳转的详情页
	private LinearLayout lin_hint_nomessage;// 没有工人时的提示
	private LinearLayout lin_hint_nomessage_search;// 查询不到提示

	private String projectId;
	private String subcontractorId;

	/**
	 * initData must run first because buildTitlbar reads type and initView reads projectName;
	 * setListener needs the views that initView looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_workersall_new);
		
		initData(); // 初始化页面进入传递的参数
		buildTitlbar();  // 绘制title bar
		initView(); // 初始化视图
		setListener(); // 给指定的元素绑定事件
	}
	
	
	/**
	 * The first load happens here, after onCreate, and the list reloads on every return to the
	 * screen, for example after coming back from a detail page.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	//　初始化进入改页面所有传递的参数
	private void initData() {
		// Missing string extras come back null, and type defaults to 0, the unassigned-worker
		// query.
		Intent intent = getIntent();
		subcontractorId = intent.getStringExtra("subcontractorId");
		projectId = intent.getStringExtra("projectId");
		projectName = intent.getStringExtra("projectName");
		wokerType = intent.getIntExtra("WORKER_TYPE_KEY", -1);
		type = intent.getIntExtra("type", 0);
	}


	//  初始化页面元素
	private void initView() {
		mNameSearch = (EditText) findViewById(R.id.et_name_serach);
		tvProjectName = (TextView) findViewById(R.id.tv_projectname);
		tvProjectName.setText(projectName);

		lin_hint_nomessage = (LinearLayout) findViewById(R.id.lin_hint_nomessage);
		lin_hint_nomessage_search = (LinearLayout) findViewById(R.id.lin_hint_nomessage_search);

		mListView = (PullToRefreshListView) findViewById(R.id.lv_list);
		// The adapter starts without a list, so getCount returns 0 until the first load finishes.
		myWorkerAdapter = new WorkerAdapter();
		mListView.setAdapter(myWorkerAdapter);
	}
	
	// 绘制title bar
	private void buildTitlbar() {
		TextView tvTitle = (TextView) findViewById(R.id.center_view);
		// Type values other than 0 or 1 leave the layout's own title text in place.
		switch (type) {
		case 0:
			tvTitle.setText("未分配工人");
			break;
		case 1:
			tvTitle.setText("班组详情");
			break;
		default:
			break;
		}
		// INVISIBLE hides the right-hand view but keeps its space in the title bar.
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}
	
	/**
	 *  对元素绑定的事件进行处理
	 */
	private void setListener() {
		// 页面刷新绑定事件
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); // 刷新方式
		// Both branches reload. When rows exist, they are cleared and the adapter is notified
		// first, so old rows disappear while the request runs; this empties the screen only when
		// the adapter holds the same list object as dataList.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					System.out.println("进入工人刷新页面了");
				if(dataList != null && dataList.size() != 0){
					dataList.clear();
					myWorkerAdapter.notifyDataSetChanged();
					loadData(); // 重新加载数据
				}else {
					loadData(); // 重新加载数据
				}
			}
		});

		// 列表项点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The detail page depends on the logged-in role and wokerType; subcontractorId is
				// always passed as subId, and type 2 also sets subcontractorRole to true. Roles
				// other than the three checked constants always go to WorkerDetailActivityNew.
				Intent intent = new Intent();
				// 按当前登录角色和工人类型选择详情页
				if (User.getInstance().getRoleId().equals(CodeContants.RODEID_CONTRACTOR)) {
					switch (wokerType) {
					case 1:
						intent.setClass(WorkersAllActivityNew.this, WorkerDetailActivityNew.class);
						intent.putExtra("subId", subcontractorId);
						break;
					case 2:
						intent.setClass(WorkersAllActivityNew.this, WorkerDetailByConpanyActivityNew.class);
						intent.putExtra("subcontractorRole", true);
						intent.putExtra("subId", subcontractorId);
						break;
					}
				} else if (User.getInstance().getRoleId().equals(CodeContants.RODEID_COMPANY)) {
					switch (wokerType) {
					case 1:
						intent.setClass(WorkersAllActivityNew.this, WorkerDetailByConpanyActivityNew.class);
						intent.putExtra("subId", subcontractorId);
						break;
					case 2:
						intent.setClass(WorkersAllActivityNew.this, WorkerDetailByConpanyActivityNew.class);
						intent.putExtra("subcontractorRole", true);
						intent.putExtra("subId", subcontractorId);
						break;
					}
				} else if (User.getInstance().getRoleId().equals(CodeContants.RODEID_CONTRACTOR_CHILD)) {
					switch (wokerType) {
					case 1:
						intent.setClass(WorkersAllActivityNew.this, WorkerDetailAuthorityActivity.class);
						intent.putExtra("subId", subcontractorId);
						break;
					case 2:
						intent.setClass(WorkersAllActivityNew.this, WorkerDetailByConpanyActivityNew.class);
						intent.putExtra("subcontractorRole", true);
						intent.putExtra("subId", subcontractorId);
						break;
					}
				} else {								
					intent.setClass(WorkersAllActivityNew.this, WorkerDetailActivityNew.class);
					intent.putExtra("subId", subcontractorId);
				}
				// 列表带有下拉刷新头部，位置需减一
				intent.putExtra("workerId", myWorkerAdapter.getItem(position - 1).getWorkerId());
				startActivity(intent);
			}
		});

		// 搜索框绑定事件，过滤
		mNameSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every keystroke, and also when onPostExecute clears the box with
				// setText(""), which puts the full list back on screen.
				filterData(s.toString()); // 更新UI
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	// 过滤
	protected void filterData(String filterStr) {
		// Typing before the first load completes does nothing.
		if (dataList == null) {
			return;
		}
		filterDateList = new ArrayList<Worker>();
		// An empty search shows dataList itself, so a later clear of dataList also empties the
		// shown list.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = dataList;
		} else {
			filterDateList.clear();
			// Case-sensitive substring match: "Li" keeps "Li Ming" and "Ali" but not "li".
			for (Worker workerModel : dataList) {
				String name = workerModel.getName();
				if (name.indexOf(filterStr.toString()) != -1) {
					filterDateList.add(workerModel);
				}
			}
		}
		
		// The no-match hint is only toggled when workers exist, so an empty load shows the
		// no-workers hint without it.
		if(dataList.size() != 0){
			lin_hint_nomessage_search.setVisibility(filterDateList.size() > 0 ? View.GONE : View.VISIBLE);
		}
		
		myWorkerAdapter.updateListView(filterDateList); // 动态更新
	}
	
	/**
	 * 加载数据
	 */
	private void loadData() {
		// doInBackground does the network call off the main thread; onPostExecute runs on the main
		// thread and updates the views and the adapter.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			@Override
			protected String doInBackground(Void... params) {
				String resultStr = null;
				Map<String, String> map = null;
				try {
					// A type other than 0 or 1 posts nothing, leaving the result null, which
					// onPostExecute reports as a network error.
					switch (type) {
					case 0:
						map = new HashMap<String, String>();
						// For unassigned workers, the request carries only what putRoleIdAndCurrId
						// adds; the team query instead sends subcontractorId and projectId.
						putRoleIdAndCurrId(map);
						resultStr = WebUtil.doPost("worker/subcontract/queryNotAssignedWorkerV1", map);// 未分配工人
						break;
					case 1:
						map = new HashMap<String, String>();
						map.put("subcontractorId", subcontractorId);
						map.put("projectId", projectId);
						resultStr = WebUtil.doPost("worker/subAndEmp/queryWorkerListByProAndSub", map); // 班组详情
						break;
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return resultStr;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				dataList = new LinkedList<Worker>();
				if (null == result) { // 数据加载异常
					showToastMsgShort("网络异常，请检查网络");
					mListView.onRefreshComplete();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// The entry object is read before the code is checked, because both
						// branches use it: a list of results on success, or respMsg on failure.
						int respCode = getRespCode(jsonObj);
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) { // 请求成功
							// Each result item is a group with a name and a workerList. Workers
							// are flattened in order, and each one stores its group's name as
							// leaderName so needTitle can find group boundaries. For example,
							// group A with two workers and group B with one gives rows A, A, B,
							// with headers at rows 0 and 2.
							JSONArray jsonArry = jsonObj1.getJSONArray("result");
							for (int i = 0; i < jsonArry.length(); i++) {
								JSONObject jsObj = jsonArry.getJSONObject(i);
								String name1 = jsObj.getString("name");
								JSONArray jsonArray1 = jsObj.getJSONArray("workerList");
								for (int j = 0; j < jsonArray1.length(); j++) {
									JSONObject jsonObj2 = jsonArray1.getJSONObject(j);
									String name2 = jsonObj2.getString("name");
									String workerId = jsonObj2.getString("workerId");
									String isTeamLeader = jsonObj2.getString("isTeamLeader"); 
									String image = jsonObj2.getString("idIdimage");
									// "01" is passed as the fallback status when the field is
									// absent, and getView draws that as the red not-passed label.
									String publicTreasuryStatus = JsonUtils.getJsonValue(jsonObj2, "publicTreasuryStatus","01");

									Worker worker = new Worker();

									// org.json returns "null" from getString for a JSON null, so
									// that text counts as no image; an empty head image makes
									// getView show the default portrait.
									if(image != null && !"".equals(image) && !"null".equals(image)){
										worker.setHeadImage("https://images.example/" + image);
									}else {
										worker.setHeadImage(""); 
									}
									
									worker.setLeaderName(name1);
									worker.setWorkerId(workerId);
									worker.setName(name2);
									worker.setIsTeamLeader(isTeamLeader);
									worker.setPublicTreasuryStatus(publicTreasuryStatus);
																		
									dataList.add(worker);

								}
							}

							// Clearing the box refreshes the list through the text watcher, and
							// the hint shows the total count, for example 12 workers gives
							// "共12名工人".
							mNameSearch.setText("");
							lin_hint_nomessage_search.setVisibility(View.GONE);
							
							if(dataList.size() != 0){
								mNameSearch.setHint("搜索姓名查找，共" + dataList.size() + "名工人");
								lin_hint_nomessage.setVisibility(View.GONE);
							}else {
								mNameSearch.setHint("搜索姓名查找，共0名工人");
								lin_hint_nomessage.setVisibility(View.VISIBLE);
							}
							// 更新列表项
							myWorkerAdapter.updateListView(dataList);		
							
						} else {
							if(respCode != -99 ){ // -99 时不提示
								showToastMsgShort(jsonObj1.getString("respMsg"));
							}
						}
						// 刷新完毕
						mListView.onRefreshComplete();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
	
	// 查看规则
	public void myclick(View v) {
		// Only the rule view is handled; it opens the rules page.
		switch (v.getId()) {
		case R.id.tv_rule:
			startActivity(new Intent(this, MyWorkerNoRuleActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 *  优化资源 适配器 
	 */	
	 static class ViewHolder {
     	public TextView tvTeam; // 班组名
           public TextView tvTitle; // 姓名
           public TextView tvLeader; // 组长
           /**
            * getView shows exactly one of these avatars: faceLeader when isTeamLeader is "1", face
            * when it is "0".
            */
           public ImageView face;
           public ImageView faceLeader;
           public TextView tvAvalidate;
       }

	/**
	 * Reads rows straight from the list it was last handed, either dataList or a filtered list, so
	 * positions refer to that list.
	 */
	class WorkerAdapter extends BaseAdapter {

		/**
		 * This field hides the activity's dataList and can point to either dataList or
		 * filterDateList.
		 */
		private List<Worker> dataList;
		
		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		/**
		 * Keeps the caller's list reference without copying, then redraws.
		 */
		public void updateListView(List<Worker> filterDateList) {
			dataList = filterDateList;
			notifyDataSetChanged();
		}

		@Override
		public Worker getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	         ViewHolder holder;
	
			// Rows are inflated once and then recycled; the holder stored in the tag avoids
			// repeated findViewById calls.
			if (convertView == null) {
				convertView = View.inflate(WorkersAllActivityNew.this,	R.layout.list_worker_item_new, null);
				// 一般的项
		           holder = new ViewHolder();
		           holder.tvTeam = (TextView) convertView.findViewById(R.id.tv_team);
		           holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
		           holder.tvLeader = (TextView) convertView.findViewById(R.id.tv_leader);
		           holder.face = (ImageView) convertView.findViewById(R.id.iv_worker_face);
		           holder.faceLeader = (ImageView) convertView.findViewById(R.id.iv_team_face);
		           holder.tvAvalidate = (TextView) convertView.findViewById(R.id.tv_avalidate);
		           convertView.setTag(holder);
			}else {
	               holder = (ViewHolder) convertView.getTag();
	        }
			
			Worker item = getItem(position);
			holder.tvTitle.setText(item.name);
			
	        String image = item.getHeadImage();
	        
	        // Status "01" shows a red label and "03" an orange one. "02" and any other value hide
	        // the label, so only unverified or failed workers are marked.
	        if ("01".equals(item.getPublicTreasuryStatus())) {
	       	 holder.tvAvalidate.setText("验证未通过");
	       	 holder.tvAvalidate.setTextColor(AppResReadUtils.getXmlColor(WorkersAllActivityNew.this, R.color.text_color_red));
	       	 holder.tvAvalidate.setVisibility(View.VISIBLE);
				} else if("02".equals(item.getPublicTreasuryStatus())) {
	               holder.tvAvalidate.setText("已验证");
	               holder.tvAvalidate.setVisibility(View.GONE); 
	               holder.tvAvalidate.setTextColor(AppResReadUtils.getXmlColor(WorkersAllActivityNew.this, R.color.textcolor));
	           } else if ("03".equals(item.getPublicTreasuryStatus())) {
	           	holder.tvAvalidate.setText("未验证");
	           	holder.tvAvalidate.setTextColor(AppResReadUtils.getXmlColor(WorkersAllActivityNew.this, R.color.text_color_orange));
	           	holder.tvAvalidate.setVisibility(View.VISIBLE);
	           }else {
	           	holder.tvAvalidate.setVisibility(View.GONE);
	           }

			// Visibility is set on every pass because a recycled row may still show a leader's
			// views from earlier.
			if (item.getIsTeamLeader().equals("1")) { // 组长
					holder.tvLeader.setVisibility(View.VISIBLE);
					holder.faceLeader.setVisibility(View.VISIBLE);
					holder.face.setVisibility(View.GONE);
					
					if(image != null && !"".equals(image)){
						Glide.with(WorkersAllActivityNew.this).load(image).transform(new GlideCircleTransform(WorkersAllActivityNew.this)).into(holder.faceLeader);
					}else {
						holder.faceLeader.setImageResource(R.drawable.portrait);
					}
				} else if (item.getIsTeamLeader().equals("0")) { // 作业工人
					holder.tvLeader.setVisibility(View.GONE);
					holder.faceLeader.setVisibility(View.GONE);
					holder.face.setVisibility(View.VISIBLE);
					if(image != null && !"".equals(image)){
						Glide.with(WorkersAllActivityNew.this).load(image).transform(new GlideCircleTransform(WorkersAllActivityNew.this)).into(holder.face);
					}else {
						holder.face.setImageResource(R.drawable.portrait);
					}
				}
			
			// A header appears at the start of each group, as decided by needTitle.
			if(needTitle(position)){
				holder.tvTeam.setText(item.getLeaderName());
				// A group whose name was JSON null arrives as the text "null" and is labeled 直属工人
				// instead.
				if (holder.tvTeam.getText().equals("null")) {
					holder.tvTeam.setText("直属工人");
				}
				holder.tvTeam.setVisibility(View.VISIBLE);
			}else {
				holder.tvTeam.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
		/**
		 * Returns true for row 0 and for any row whose leader name differs from the row above, and
		 * false when either row or either name is null. With rows A, A, B it returns true, false,
		 * true.
		 */
		public boolean needTitle(int position) {
			if (position == 0) {
				return true;
			}
			// Guards against negative positions before reading position - 1.
			if (position < 0) {
				return false;
			}
			Worker currentEntity = getItem(position);
			Worker previousEntity = getItem(position - 1);
			if (null == currentEntity || null == previousEntity) {
				return false;
			}
			String currentTitle = currentEntity.getLeaderName();
			String previousTitle = previousEntity.getLeaderName();
			if (null == previousTitle || null == currentTitle) {
				return false;
			}
			return !currentTitle.equals(previousTitle) ? true : false;
		}

	}

	
}
