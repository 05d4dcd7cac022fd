/*
 * Shows a searchable, pull-to-refresh list of workers grouped under their leader's name, fetched
 * from the "worker/list" endpoint. loadData runs an AsyncTask that shows a loading dialog, does
 * the GET off the main thread, then flattens each group's workerList into dataList and hands it to
 * WorkerAdapter. A load starts when the fragment becomes visible, on resume while visible, and on
 * pull-down. The search box re-filters dataList into the adapter on every keystroke, and a row tap
 * opens the worker detail screen with that worker's id, while the adapter draws a group header
 * wherever the leader name changes.
 */
package com.miretor.gomeet.fragment;

import com.miretor.gomeet.global.GlobalContants;
import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.BitmapTransformation.GlideCircleTransform;
import com.miretor.gomeet.activity.TitlePopup;
import com.miretor.gomeet.activity.myworker.NewWorkerSpareTempActivity;
import com.miretor.gomeet.activity.myworker.RecruitWokerActivity;
import com.miretor.gomeet.activity.myworker.WorkerDetailActivity;
import com.miretor.gomeet.base.BaseFragment;
import com.miretor.gomeet.domain.ActionItem;
import com.miretor.gomeet.domain.Worker;
import com.miretor.gomeet.domain.WorkerData;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工人花名册
 */
public class RosterFra extends BaseFragment implements View.OnClickListener {

	private TextView ibNewWork, ibRegAud, ibRecWor, ibRepReg;
	private PullToRefreshListView mListView;
	private LinearLayout recruitWorker, newWorker, registAgent;
	private TitlePopup titlePopup;
	/**
	 * Holds every worker from the last response in server order, group by group; null until the
	 * first response arrives, which filterData checks, and replaced by a fresh list in each
	 * onPostExecute.
	 */
	private LinkedList<Worker> dataList;
	private ImageView ivAction;
	private EditText mNameSearch;// 名字搜索框
	private List<Worker> filterDateList;// 搜索结果的集合
	private WorkerData mWorkerData;
	private int mIndex = 0;
	private WorkerAdapter mAdapter;
	private String mContractName;
	/**
	 * Mirrors the last setUserVisibleHint value so onResume reloads only for the page the user is
	 * looking at.
	 */
	private boolean flag;
	/**
	 * Scratch reference reused while parsing; after a load it points at the last worker built.
	 */
	private Worker worker;
	private ListView lvList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_worker_all, null);
		initView(view);
		// initData adds entries to titlePopup, which initView creates, so this order must be kept.
		initData();
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		flag=isVisibleToUser;
		Log.i("TAG", "FragmentThree---->setUserVisibleHint方法执行了...." + isVisibleToUser);
		if (isVisibleToUser) {
			// Fragment显示出来的时候加载数据
			loadData();
		}
	}

	@Override
	public void onResume() {
		Log.i("reurn", "abc");
		// A fragment resumed while hidden skips the request; setUserVisibleHint loads it once it
		// is shown.
		if(flag){
			loadData();
		}
		super.onResume();
	}

	private WorkerAdapter myWorkerAdapter;

	private void initView(View view) {

		recruitWorker = (LinearLayout) view.findViewById(R.id.iv_recruit_worker);
		newWorker = (LinearLayout) view.findViewById(R.id.iv_new_worker);
		mNameSearch = (EditText) view.findViewById(R.id.et_name_serach);
		ivAction = (ImageView) view.findViewById(R.id.iv_action);
		mListView = (PullToRefreshListView) view.findViewById(R.id.lv_list);

		myWorkerAdapter = new WorkerAdapter();
		mListView.setAdapter(myWorkerAdapter);
		// PULL_FROM_START enables only the pull-down refresh gesture, not pull-up loading.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// 设置下拉刷新的监听
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				// Emptying dataList first clears any rows backed by it while the new request runs;
				// either branch then reloads, and onPostExecute ends the refresh spinner.
				if (dataList != null && dataList.size() != 0) {
					dataList.clear();
					myWorkerAdapter.notifyDataSetChanged();
					loadData();

				} else {
					loadData();
				}
			}
		});
		mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				System.out.println("被点击" + position);

				Intent intent = new Intent();
				intent.setClass(getActivity(), WorkerDetailActivity.class);
				// 位置含下拉刷新头部，且列表可能是搜索结果
				intent.putExtra("workerId", myWorkerAdapter.getItem(position - 1).getWorkerId());
				getActivity().startActivity(intent);
			}
		});
		// 给名字搜索框添加监听器
		mNameSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
				// 按名字过滤并展示数据
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(final CharSequence arg0, final int arg1, final int arg2, final int arg3) {
			}

			@Override
			public void afterTextChanged(final Editable arg0) {
			}
		});

		ivAction.setOnClickListener(this);
		titlePopup = new TitlePopup(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		recruitWorker.setOnClickListener(this);
		newWorker.setOnClickListener(this);
	}

	/**
	 * An empty query shows the full dataList itself, not a copy. A non-empty one keeps workers
	 * whose name contains the text, case-sensitive, in their original order. Runs on every
	 * keystroke and does nothing until dataList is loaded.
	 */
	protected void filterData(final String filterStr) {
		if (dataList == null) {
			return;
		}
		filterDateList = new ArrayList<Worker>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = dataList;
		} else {
			filterDateList.clear();
			for (Worker workerModel : dataList) {
				final String name = workerModel.getName();
				// indexOf matches the text anywhere in the name, e.g. the query "an" keeps both
				// "Wang" and "Zhang".
				if (name.indexOf(filterStr.toString()) != -1) {
					filterDateList.add(workerModel);
				}
			}
		}
		// From here on the adapter reads this list, so its positions follow the filtered order.
		myWorkerAdapter.updateListView(filterDateList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_action:
			titlePopup.show(v);
			break;
		case R.id.iv_recruit_worker://招募工人
			Intent intent = new Intent(getActivity(), RecruitWokerActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_new_worker:
			Intent intent2 = new Intent(getActivity(), NewWorkerSpareTempActivity.class);//新工友
			startActivity(intent2);
			break;
		}
	}

	private void initData() {
		titlePopup.addAction(new ActionItem(getActivity(), "招募工人", R.drawable.mm_title_btn_compose_normal));
		titlePopup.addAction(new ActionItem(getActivity(), "新工友", R.drawable.mm_title_btn_receiver_normal));
		titlePopup.addAction(new ActionItem(getActivity(), "代注册", R.drawable.mm_title_btn_keyboard_normal));
	}

	private void loadData() {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			// Each task owns its own dialog, so overlapping loads each show and dismiss their own.
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Created here because onPreExecute runs on the main thread before doInBackground
				// starts.
				mDialog = new MyLoadingDialog(getActivity());
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				String s = null;
				// Each caught failure leaves s null, which onPostExecute reports with the network
				// error toast.
				try {
					s = WebUtil.doGet("worker/list", null);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}
				return s;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The dialog and the refresh spinner are closed first so they end even when the
				// result is null or parsing fails.
				mDialog.dismiss();
				mListView.onRefreshComplete();
				// Replaced even on failure, so a failed load leaves an empty, non-null list while
				// the adapter keeps the list it was last given.
				dataList = new LinkedList<Worker>();
				if (result == null) {
					Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// respCode and entry are both read before the check, so a reply lacking
						// either throws JSONException and no rows are added.
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");

						if (respCode == 1) {
							// entry.list holds one object per group: its name becomes each
							// member's leader name and its workerList supplies the members, added
							// in order.
							JSONArray jsonArry = jsonObj1.getJSONArray("list");

							for (int i = 0; i < jsonArry.length(); i++) {

								JSONObject jsObj = jsonArry.getJSONObject(i);
								String name1 = jsObj.getString("name");

								JSONArray jsonArray1 = jsObj.getJSONArray("workerList");

								for (int j = 0; j < jsonArray1.length(); j++) {

									JSONObject jsonObj2 = jsonArray1.getJSONObject(j);
									String name2 = jsonObj2.getString("name");
									String workerId = jsonObj2.getString("workerId");
									String isTeamLeader = jsonObj2.getString("isTeamLeader");

									String image = jsonObj2.getString("headImage");
									worker = new Worker();
									// The literal text "null" counts as no image; a real path is
									// prefixed with the server base, e.g. "a.jpg" becomes
									// HTTP_SERVER + "/gomeet/a.jpg".
									if (image != null && !"".equals(image) && !"null".equals(image)) {
										worker.setHeadImage(GlobalContants.HTTP_SERVER + "/gomeet/" + image);
									} else {
										worker.setHeadImage("");
									}
									worker.setLeaderName(name1);
									worker.setWorkerId(workerId);
									worker.setName(name2);
									worker.setIsTeamLeader(isTeamLeader);
									dataList.add(worker);
									// Points the adapter at the full dataList and refreshes after
									// each worker, so any search text typed earlier no longer
									// applies until the next keystroke.
									myWorkerAdapter.updateListView(dataList);

								}
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		task.execute();
	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		public TextView tvTitle;// 姓名
		public TextView tvTeam;// 标头
		public ImageView ivLeader;// 是否为班长的标志
		public ImageView face;
	}

	class WorkerAdapter extends BaseAdapter {
		/**
		 * Shadows the fragment's dataList: it is whatever list updateListView last received,
		 * either dataList itself or a filtered list.
		 */
		private List<Worker> dataList;

		public void updateListView(List<Worker> filterDateList) {
			this.dataList = filterDateList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Zero before the first update, so the list renders empty instead of throwing.
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Worker getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A header shows on the first row and wherever the leader name changes, e.g. leaders A, A,
		 * B give headers at positions 0 and 2; a null leader name on either row hides it. This
		 * relies on a group's rows being adjacent, which the parse order and the order-keeping
		 * filter both give.
		 */
		public boolean needTitle(int position) {
			boolean needed = true;

			if (position == 0) {
				needed = true;
			} else if (position < 0) {
				needed = false;
			} else {
				Worker currentEntity = getItem(position);
				Worker previousEntity = getItem(position - 1);

				if (currentEntity != null && previousEntity != null) {
					String currentTitle = currentEntity.getLeaderName();
					String previousTitle = previousEntity.getLeaderName();

					if (previousTitle != null && currentTitle != null) {
						if (currentTitle.equals(previousTitle)) {
							needed = false;
						}
					} else {
						needed = false;
					}
				} else {
					needed = false;
				}
			}

			return needed;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.list_worker_item, null);
				holder = new ViewHolder();
				holder.tvTeam = (TextView) convertView.findViewById(R.id.tv_team);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				holder.ivLeader = (ImageView) convertView.findViewById(R.id.iv_leader);
				holder.face = (ImageView) convertView.findViewById(R.id.iv_worker_face);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Worker item = getItem(position);
			holder.tvTitle.setText(item.name);
			final String image = item.getHeadImage();
			// Rows without a URL get the default portrait so a recycled row does not keep another
			// worker's picture; others are loaded by Glide and cropped to a circle.
			if (null != image && !"".equals(image)) {
				Glide.with(getActivity())
						.load(image).transform(new GlideCircleTransform(getActivity())).into(holder.face);
			} else {
				holder.face.setImageResource(R.drawable.portrait);
			}
			// Values other than "1" and "0" leave whatever visibility the recycled row already
			// had.
			if (item.getIsTeamLeader().equals("1")) {
				holder.ivLeader.setVisibility(View.VISIBLE);
			} else if (item.getIsTeamLeader().equals("0")) {
				holder.ivLeader.setVisibility(View.INVISIBLE);
			}

			if (needTitle(position)) {
				holder.tvTeam.setText(item.getLeaderName());
				// A leader name that is the literal text "null" is shown as the 直属工人 (direct
				// workers) label instead.
				if (holder.tvTeam.getText().equals("null")) {
					holder.tvTeam.setText("直属工人");
				}
				holder.tvTeam.setVisibility(View.VISIBLE);
			} else {
				// GONE rather than INVISIBLE so rows without a header take up no header space.
				holder.tvTeam.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

}
