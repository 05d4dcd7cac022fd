/*
 * Shows the company's subcontractors grouped by project in a pull-to-refresh list, and pushes
 * either the roster or attendance for a chosen date range to the checked rows. loadData flattens
 * the server's nested project and subcontractor JSON into the shared managers list, which the
 * adapter, the select-all box, the row listeners and the two send methods all read and write. Each
 * row's check state lives on its Manager object. The send methods turn the checked rows into a
 * JSON string in a field, and a background task then posts that string. Attendance is sent only
 * after both dates are picked and validated.
 */
package com.miretor.gomeet.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.activity.roster.ManagerInfoActivity;
import com.miretor.gomeet.activity.roster.MyWokerActivity;
import com.miretor.gomeet.base.BaseFragment;
import com.miretor.gomeet.domain.Manager;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.CaptureActivity;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目经理
 */
public class ManagersFra extends BaseFragment implements View.OnClickListener {
	public static final String TAG = "ManagersFra";
	private PullToRefreshListView lvManagers;
	/**
	 * Backing list shared with ManagerAdapter by reference; loadData clears and refills it in
	 * place, so the adapter sees new rows after notifyDataSetChanged without being rebuilt.
	 */
	private List<Manager> managers = new ArrayList<Manager>();
	private ManagerAdapter managerAdapter;
	private CheckBox cbAll;
	private TextView tvScan,tvBtn_sendWorker,tvBtn_sendAttend,tvdatastart,tvdataend;
	private TextView tvCancle, tvSubmit;// 上方的时间按钮View
	/**
	 * subId and spIds hold the JSON payload built on the UI thread and read later in
	 * doInBackground; mstartTime and mendTime hold the "yyyy-MM-dd" strings set by the date picker
	 * and stay null until a date is chosen.
	 */
	private String subId, spIds, mstartTime, mendTime;
	/**
	 * Rebuilt from scratch on every getIsCheckAttend call, so it only ever reflects the current
	 * checked rows.
	 */
	private List<ProSendData> msgs;
	private String mCompanyId;// 法人的id
	
	/**
	 * Kept alongside the text strings so compareDate can check the order of the chosen range; both
	 * start as the current time until the picker overwrites their year, month and day.
	 */
	private Date dateStart, dateEnd;// 开始与结束时间
	private RelativeLayout rel_sendemail;// 时间窗动画分界
	private RelativeLayout lin_time_anim;// 时间窗动画
	private Animation anim_push_left_in, anim_push_left_out;
	/**
	 * The date callback switches on the literal values 0 and 1, so these constants must stay in
	 * step with that switch.
	 */
	private int TIME_TYPE,// 日期类型的 开始或者结束
			TIME_START_TYPE = 0, // 日期类型：开始日期
			TIME_END_TYPE = 1; // 日期类型：结束日期
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Views are wired before loadData runs, because the task's onPostExecute touches cbAll,
		// managerAdapter and lvManagers.
		View view = inflater.inflate(R.layout.fra_managers, null);
		initView(view);
		initData();
		return view;
	}

	private void initData() {
		loadData();
	}

	/**
	 * 加载数据
	 */
	private void loadData() {

		// Runs the request off the UI thread and rebuilds the list from the response; it is used
		// both for the first load and for each pull-down refresh.
		new AsyncTask<Void,Void,String>(){
			private MyLoadingDialog mDialog;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(getActivity());
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			};
			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				Map<String, String> map = null;
				try {
					// No parameters are sent for this query, so a null map is passed.
					result = WebUtil.doPost("company/subList/queryComSubGroupByPro", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				System.out.println("公司花名册项目经理列表：" + result);
				
				mDialog.dismiss();
				// A null result means doPost threw or returned nothing; the list is left as it
				// was.
				if (result == null) {
					Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						// entry is read before respCode is checked, so a response without "entry"
						// throws JSONException, is caught, and shows no toast.
						JSONObject entry = jsonObj.getJSONObject("entry");
						if (respCode == 1) {// 成功
							// Cleared only on success, so a failed refresh keeps the previous rows
							// on screen.
							managers.clear();
							JSONArray list = entry.getJSONArray("comProList");
							int len = list.length();
							// Flattens two levels: each project in comProList contributes one
							// Manager per entry in its comSubcontractor array, and each Manager is
							// stamped with the project's name and id. With project A holding two
							// subcontractors and project B one, the list ends up as A, A, B.
							// needTitle relies on rows of the same project staying next to each
							// other.
							for (int i = 0; i < len; i++) {
								JSONObject item = list.getJSONObject(i);
								JSONArray listSubcontractor = item
										.getJSONArray("comSubcontractor");
								String projectName;
								String projectId;
								// Null JSON fields become empty strings, so later equals calls on
								// these values never see null.
								if (!item.isNull("projectName")) {
									projectName = item.getString("projectName");
								} else {
									projectName = "";
								}
								if (!item.isNull("projectId")) {
									projectId = item.getString("projectId");
								} else {
									projectId = "";
								}
								int length = listSubcontractor.length();
								for (int j = 0; j < length; j++) {
									JSONObject SubcontractorItem = listSubcontractor
											.getJSONObject(j);
									String subcontractorId;
									String contractName;
									String companyId;
									if (!SubcontractorItem
											.isNull("subcontractorId")) {
										subcontractorId = SubcontractorItem
												.getString("subcontractorId");
									} else {
										subcontractorId = "";
									}
									if (!SubcontractorItem
											.isNull("contractName")) {
										contractName = SubcontractorItem
												.getString("contractName");
									} else {
										contractName = "";
									}
									if (!SubcontractorItem.isNull("companyId")) {
										companyId = SubcontractorItem
												.getString("companyId");
									} else {
										companyId = "";
									}
									Manager manager = new Manager(
											subcontractorId, contractName);
									manager.setProjectName(projectName);
									manager.setProjectId(projectId);
									manager.setCompanyId(companyId);
									managers.add(manager);
								}
							}
							// Resets the select-all box after a reload. Its listener fires only
							// when the box was previously checked.
							cbAll.setChecked(false);
							managerAdapter.notifyDataSetChanged();
						} else {// 失败
							String respMsg = entry.getString("respMsg");
							Toast.makeText(getActivity(), respMsg,Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Called on every outcome, including errors, so the pull-to-refresh spinner always
				// stops.
				lvManagers.onRefreshComplete(); // 下拉刷新数据完成
			}
		}.execute();

	}

	/**
	 * 获取选中的subId，以逗号拼接
	 * 
	 * @return
	 */
	private String getIsCheck() {
		// Returns null for an empty list. Otherwise it returns the ids of checked rows, each
		// followed by a comma, for example "s1,s3,", or "" when none are checked.
		subId = "";
		if (managers == null || managers.size() == 0) {
			return null;
		} else {
			int len = managers.size();
			for (int i = 0; i < len; i++) {
				if (managers.get(i).isCheck()) {
					subId = subId + managers.get(i).getId() + ",";
				}
			}
		}
		return subId;
	}
	/**
	 * 返回选中的项目经理的考勤项目Id和项目经理subId顶一个项目Json对象
	 * 
	 * @return
	 */
	private String getIsCheckAttend() {
		// Produces a JSON array of {projectId, subId} objects for the checked rows. Two checked
		// rows give something like
		// [{"projectId":"p1","subId":"s1"},{"projectId":"p2","subId":"s2"}]. It returns null for
		// an empty list and "" when nothing is checked, so callers must test for both.
		msgs = new ArrayList<ProSendData>();
		if (managers == null || managers.size() == 0) {
			return null;
		} else {
			int len = managers.size();
			for (int i = 0; i < len; i++) {
				if (managers.get(i).isCheck()) {
					ProSendData pd = new ProSendData();
					
					pd.setProjectId(managers.get(i).getProjectId());
					pd.setSubId(managers.get(i).getId());
					
					msgs.add(pd);
				}
			}
		}
		if (msgs == null || msgs.size() == 0) {
			return "";//考勤详情推送时，判空不同，这里不能为空。
		} else {
				Gson gson = new Gson();
				String spIds = gson.toJson(msgs);
				return spIds;
		}
		
	}

	/**
	 * 将花名册发送给选中的服务商
	 */
	private void sendWorker() {
		// The roster push uses the same project-and-subcontractor JSON as the attendance push. The
		// result goes into the subId field, which doInBackground then reads as "jsonStr".
		subId = getIsCheckAttend();
		// Covers both an empty list (null) and no checked rows (""), prompting the user to select
		// someone instead of sending.
		if (subId == null || "".equals(subId)) {
			Toast.makeText(getActivity(), "请选择项目经理", Toast.LENGTH_SHORT).show();
		} else {
			new AsyncTask<Void,Void,String>(){
				private MyLoadingDialog mDialog;
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					mDialog = new MyLoadingDialog(getActivity());
					mDialog.setTitle("请稍等");
					mDialog.setMessage("正在刷新数据");
					mDialog.show();
				}
				@Override
				protected String doInBackground(Void... params) {
					Map<String, String> map = new HashMap<String, String>();
					
					map.put("jsonStr", subId);
					String result = null;
					try {
						result = WebUtil.doPost("company/supplier/pushWorkerNew",map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return result;
				}
				
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					
					System.out.println("公司推送花名册："+result);
					mDialog.dismiss();
					if (result == null) {
						Toast.makeText(getActivity(),"网络异常，请检查网络", Toast.LENGTH_SHORT).show();
					} else {
						try {
							JSONObject jsonObj = new JSONObject(result);
							int respCode = jsonObj.getInt("respCode");
							JSONObject entry = jsonObj.getJSONObject("entry");
							if (respCode == 1) {//成功
								Toast.makeText(getActivity(),"推送花名册成功",
										Toast.LENGTH_SHORT).show();
							} else {//失败
								String respMsg = entry.getString("respMsg");
								Toast.makeText(getActivity(), respMsg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}.execute();
			
		}
	}

	/**
	 * 将考勤发送给选中的服务商
	 */
	private void sendWorkerAttend() {
		// The JSON is stored in the spIds field so the background task can read it along with the
		// two date strings set earlier by the picker.
		spIds = getIsCheckAttend();
		if (spIds == null || "".equals(spIds)) {
			Toast.makeText(getActivity(), "请选择项目经理", Toast.LENGTH_SHORT).show();
		} else {
			new AsyncTask<Void,Void,String>(){
				private MyLoadingDialog mDialog;
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					mDialog = new MyLoadingDialog(getActivity());
					mDialog.setTitle("请稍等");
					mDialog.setMessage("正在刷新数据");
					mDialog.show();
				}
				
				@Override
				protected String doInBackground(Void... params) {
					Map<String, String> map = new HashMap<String, String>();
					// The payload is the same JSON array as the roster push, sent with the chosen
					// start and end dates as "yyyy-MM-dd" strings.
					map.put("spIds", spIds);
					map.put("startTime", mstartTime);
					map.put("endTime", mendTime);
					String result = null;
					try {
						result = WebUtil.doPost("company/supplier/pushAttendance",map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return result;
				}
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					System.out.println("公司推送考勤："+result);
					
					mDialog.dismiss();
					if (result == null) {
						Toast.makeText(getActivity(),"网络异常，请检查网络",Toast.LENGTH_SHORT).show();
					} else {
						try {
							JSONObject jsonObj = new JSONObject(result);
							int respCode = jsonObj.getInt("respCode");
							JSONObject entry = jsonObj.getJSONObject("entry");
							
							if (respCode == 1) {//成功
								Toast.makeText(getActivity(), "推送考勤成功",Toast.LENGTH_SHORT).show();
							} else {//失败
								String respMsg = entry.getString("respMsg");
								Toast.makeText(getActivity(), respMsg,Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}.execute();
		}
	}

	/**
	 * Select-all handler: it copies the box's new state onto every Manager and redraws. Rows
	 * unchecked one by one do not update the box itself.
	 */
	private CompoundButton.OnCheckedChangeListener myCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (managers == null || managers.size() == 0) {
				return;
			}
			int len = managers.size();
			for (int i = 0; i < len; i++) {
				managers.get(i).setCheck(isChecked);
				managerAdapter.notifyDataSetChanged();
			}
		}
	};

	// 初始化View
	private void initView(View v) {
		// The logged-in user's subcontractor id; getView shows the leader icon on rows whose
		// companyId matches it.
		mCompanyId = User.getInstance().getSubcontractorid();
		// Placeholders until the picker overwrites their year, month and day; the time of day
		// stays from creation.
		dateStart = new Date();
		dateEnd = new Date();
		anim_push_left_in = AnimationUtils.loadAnimation(getActivity(),R.anim.push_left_in);
		anim_push_left_out = AnimationUtils.loadAnimation(getActivity(),R.anim.push_left_out);
		lin_time_anim = (RelativeLayout) v
				.findViewById(R.id.contra_anmi_time_lin);// 日期选择窗口动画
		rel_sendemail = (RelativeLayout) v.findViewById(R.id.rel_sendemail);// 服务商界面
		cbAll = (CheckBox) v.findViewById(R.id.cb_all);// 选中全部复选框
		cbAll.setOnCheckedChangeListener(myCheckedChangeListener);
		tvScan = (TextView) v.findViewById(R.id.iv_action);// 扫描的文本框
		tvdatastart=(TextView) v.findViewById(R.id.contra_tvbtn_datastart);// 开始时间显示文本框
		tvdataend=(TextView) v.findViewById(R.id.contra_tvbtn_dataend);// 结束时间显示文本框
		tvCancle = (TextView) v.findViewById(R.id.tvbtn_contra_comf_rightcancle);// 考勤服务商日期选择器左侧取消按钮
		tvSubmit = (TextView) v.findViewById(R.id.tvbtn_contra_comf_rightcomf);// 考勤服务商日期选择器右侧确定按钮
		tvBtn_sendWorker = (TextView) v.findViewById(R.id.btn_send_worker_detail);// 花名册按钮
		tvBtn_sendAttend = (TextView) v.findViewById(R.id.btn_send_attend_detail);// 考勤按钮
		/*
		 * 设置点击事件
		 */
		tvScan.setOnClickListener(this);// 花名册扫描按钮，扫描出二维码
		tvBtn_sendWorker.setOnClickListener(this);
		tvBtn_sendAttend.setOnClickListener(this);
		tvdatastart.setOnClickListener(this);// 考勤时候的开始时间
		tvdataend.setOnClickListener(this);// 考勤时候的结束时间
		tvCancle.setOnClickListener(this);// 考勤时间选择窗的左上方按钮
		tvSubmit.setOnClickListener(this);// 考勤时间选择窗的右上方按钮

		lvManagers = (PullToRefreshListView) v
				.findViewById(R.id.fra_managers_lv);
		managerAdapter = new ManagerAdapter(managers);
		lvManagers.setAdapter(managerAdapter);
		// Only pull-down refresh is enabled; there is no pull-up to load more.
		lvManagers.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lvManagers.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
		lvManagers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list counts its own header row in position, so one is
				// subtracted to index managers.
				Manager mitem = managers.get(position - 1);
				Intent intent = new Intent(getActivity(),
						MyWokerActivity.class);
				intent.putExtra("name", mitem.getName());
				intent.putExtra("id", mitem.getId());
				System.out.println("项目经理列表界面id~~~~~~~~" + mitem.getId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_action:
			Intent intent = new Intent(getActivity(), CaptureActivity.class);
			intent.putExtra("from_where_activity", "showWorker_act");
			startActivity(intent);
			// 二维码---------------------------------------------------------
			break;
		// Opens the date range panel with a slide-in, but only if it is hidden, so repeated taps
		// do not replay the animation. The attendance push waits for the panel's confirm button.
		case R.id.btn_send_attend_detail:
			if (lin_time_anim.getVisibility() == View.GONE) {
				lin_time_anim.startAnimation(anim_push_left_in);
				lin_time_anim.setVisibility(View.VISIBLE);
			}
			break;
		// TIME_TYPE records which field the picker is filling, because the shared date callback
		// only knows the chosen date.
		case R.id.contra_tvbtn_datastart:
			TIME_TYPE = TIME_START_TYPE;
			showDatePicker();
			break;
		case R.id.contra_tvbtn_dataend:
			TIME_TYPE = TIME_END_TYPE;
			showDatePicker();
			break;
		case R.id.tvbtn_contra_comf_rightcancle:
			if (lin_time_anim.getVisibility() == View.VISIBLE) {
				lin_time_anim.startAnimation(anim_push_left_out);
				lin_time_anim.setVisibility(View.GONE);
			}
			break;
		case R.id.tvbtn_contra_comf_rightcomf:
			workerSendAttendCheck();
			break;
		case R.id.btn_send_worker_detail:
			sendWorker();
			break;

		}
	}

	/**
	 * 弹出日期选择器的方法
	 */
	private void showDatePicker() {
		// The picker opens on today's date each time, not on the date chosen earlier.
		Calendar c = Calendar.getInstance();
		DatePickerDialog dpd = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Builds "yyyy-MM-dd" with zero padding. monthOfYear is zero-based, so 2
						// becomes "03", and a day of 5 becomes "05".
						StringBuilder sBuilder = new StringBuilder()
								.append(year)
								.append("-")
								.append(monthOfYear + 1 < 10 ? "0"
										+ (monthOfYear + 1)
										: monthOfYear + 1).append("-")
								.append(dayOfMonth < 10 ? "0" + dayOfMonth
										: dayOfMonth);
						
						switch (TIME_TYPE) {
						case 0:
							tvdatastart.setText(sBuilder.toString());
							mstartTime = sBuilder.toString();
							// The picker's values are copied into the Date fields so
							// workerSendAttendCheck can compare the range numerically as well as
							// show the text.
							dateStart.setYear(year);
							dateStart.setMonth(monthOfYear);
							dateStart.setDate(dayOfMonth);
							break;
						case 1:
							tvdataend.setText(sBuilder.toString());
							mendTime = sBuilder.toString();
							dateEnd.setYear(year);
							dateEnd.setMonth(monthOfYear);
							dateEnd.setDate(dayOfMonth);
							break;
						}
					}
				}, c.get(Calendar.YEAR), // 传入年份
				c.get(Calendar.MONTH), // 传入月份
				c.get(Calendar.DAY_OF_MONTH));
		dpd.show();
	}

	/**
	 * Compares by millisecond timestamp and maps the three orderings onto the CodeContants
	 * constants that workerSendAttendCheck switches on.
	 */
	private int compareDate(Date d1, Date d2) {
		if (d1.getTime() < d2.getTime()) {
			return CodeContants.DATE_COMPARE_NOMAL;
		} else if (d1.getTime() > d2.getTime()) {
			return CodeContants.DATE_COMPARE_REVESE;
		} else {
			return CodeContants.DATE_COMPARE_EQUAL;
		}
	}
	/**
	 * Validates the date panel before the attendance push. Both text fields must differ from their
	 * placeholder labels, meaning both dates were picked. The start may be before or equal to the
	 * end, but not after. On success the panel slides out; on a reversed range it stays open so
	 * the user can correct it.
	 */
	private void workerSendAttendCheck() {
		String tvDateStart = tvdatastart.getText().toString().trim();
		String tvDateEnd = tvdataend.getText().toString().trim();
		// getText().toString() never returns null, so the placeholder text checks are what
		// actually decide whether dates were picked.
		if (tvDateStart != null && tvDateEnd != null && !"开始日期".equals(tvDateStart) && !"截止日期".equals(tvDateEnd)) {
			int dateTemp =compareDate(dateStart,dateEnd);
			if (dateTemp==CodeContants.DATE_COMPARE_NOMAL) {//开始时间小于结束时间，发送推送考勤
				//发送推送考勤
				sendWorkerAttend();
				lin_time_anim.startAnimation(anim_push_left_out);
				lin_time_anim.setVisibility(View.GONE);
			}else if (dateTemp==CodeContants.DATE_COMPARE_REVESE) {//开始时间大于结束时间，提示日期选择有误
				Toast.makeText(getActivity(),"日期选择有误",Toast.LENGTH_SHORT).show();
			}else if (dateTemp==CodeContants.DATE_COMPARE_EQUAL) {
				//发送推送考勤
				sendWorkerAttend();
				lin_time_anim.startAnimation(anim_push_left_out);
				lin_time_anim.setVisibility(View.GONE);
			}
		}else {
			Toast.makeText(getActivity(),"请选择日期",Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Adapter over the fragment's managers list. Each row shows the project name only when it
	 * starts a new project group, plus a check box bound to Manager.isCheck.
	 */
	class ManagerAdapter extends BaseAdapter {
		private List<Manager> managers;

		public ManagerAdapter(List<Manager> managers) {
			super();
			this.managers = managers;
		}

		@Override
		public int getCount() {
			// Guards against a null list, though the fragment always passes a non-null one.
			return managers == null ? 0 : managers.size();
		}

		@Override
		public Manager getItem(int position) {
			return managers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row gets its views and listeners created once and stored in the tag. Recycled
			// rows reuse them and only have their position updated below.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.list_manager_item, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_manager_name);
				holder.tvInfo = (TextView) convertView
						.findViewById(R.id.tv_manager_info);
				holder.tvProName = (TextView) convertView
						.findViewById(R.id.tv_manager_proname);
				holder.cBox = (CheckBox) convertView
						.findViewById(R.id.cb_manager_item);
				holder.ivleader = (ImageView) convertView
						.findViewById(R.id.iv_leader);
				holder.myOnClickListener = new MyOnClickListener();
				holder.tvInfo.setOnClickListener(holder.myOnClickListener);
				holder.myOnCheckChangeListener = new MyOnCheckChangeListener();
				holder.cBox
						.setOnCheckedChangeListener(holder.myOnCheckChangeListener);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Positions are updated before setChecked runs. setChecked can fire the row's check
			// listener, and that listener must write to this row's Manager, not the one the
			// recycled view showed before.
			holder.updataCheckPositon(position);
			holder.updataClickPositon(position);
			Manager item = getItem(position);
			holder.tvProName.setText(item.getProjectName());
			holder.tvName.setText(item.getName());
			if (needTitle(position)) {
				holder.tvProName.setVisibility(View.VISIBLE);
			} else {
				holder.tvProName.setVisibility(View.GONE);
			}
			// Restores the stored check state, because a recycled view still shows the previous
			// row's box.
			holder.cBox.setChecked(managers.get(position).isCheck());
			// companyId is never null for rows built by loadData, which stores "" for a missing
			// value.
			if (item.getCompanyId().equals(mCompanyId)) {
				holder.ivleader.setVisibility(View.VISIBLE);
			} else {
				holder.ivleader.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		/**
		 * 判断当前项是否为首个含有此节名的项，如果是就返回TRUE，否则返回FALSE
		 */
		public boolean needTitle(int position) {
			// 第一条记录永远是要显示节名的
			boolean isTitle = true;
			// Returns true for the first row and for any row whose project name differs from the
			// row above, so a group heading appears once per run of rows with the same project.
			// Rows with a null project name never get a heading beyond row 0.
			if (position == 0) {
				return isTitle;
			}
			// 这里做了越界处理
			if (position < 0) {
				return false;
			}
			Manager currentEntity = getItem(position);
			Manager previousEntity = getItem(position - 1);

			if (null == currentEntity || null == previousEntity) {
				return false;
			}
			String currentTitle = currentEntity.getProjectName();
			String previousTitle = previousEntity.getProjectName();

			if ((null == previousTitle) || (null == currentTitle)) {
				return false;
			}
			if (currentTitle.equals(previousTitle)) {
				return false;
			}
			return isTitle;
		}

		/**
		 * Holds the row's views and its two listeners, so a recycled row can be retargeted by
		 * updating a position instead of creating new listeners.
		 */
		class ViewHolder {
			public TextView tvName, tvInfo, tvProName;
			public CheckBox cBox;
			public ImageView ivleader;

			MyOnCheckChangeListener myOnCheckChangeListener;
			MyOnClickListener myOnClickListener;

			public void updataCheckPositon(int position) {
				myOnCheckChangeListener.updataCheckPositon(position);
			}

			public void updataClickPositon(int position) {
				myOnClickListener.updataClickPositon(position);
			}
		}

		/**
		 * Opens the detail screen for the row whose position was last bound to this listener.
		 */
		class MyOnClickListener implements View.OnClickListener {
			public int position;

			public void updataClickPositon(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ManagerInfoActivity.class);
				intent.putExtra("id", managers.get(position).getId());
				intent.putExtra("name", managers.get(position).getName());
				startActivity(intent);
			}
		}

		/**
		 * Writes the box state back to the bound row's Manager, which is what the send methods
		 * later read.
		 */
		class MyOnCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
			public int position;

			public void updataCheckPositon(int position) {
				this.position = position;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				managers.get(position).setCheck(isChecked);
			}
		}
	}

	/**
	 * Serialized by Gson into the send payload, so its field names, projectId and subId, become
	 * the JSON keys the server receives.
	 */
	class ProSendData {
		private String projectId;
		private String subId;
		public String getProjectId() {
			return projectId;
		}
		public void setProjectId(String projectId) {
			this.projectId = projectId;
		}
		public String getSubId() {
			return subId;
		}
		public void setSubId(String subId) {
			this.subId = subId;
		}
		
	}
}
