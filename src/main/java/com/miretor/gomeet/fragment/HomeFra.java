/*
 * Home tab fragment that shows three shortcut buttons and a list of pending-item reminders counted
 * by the server. Reminders reload whenever the fragment becomes visible to the user and again on
 * resume while it stays visible; flag carries that visibility between the two callbacks. loadData
 * fetches the counts in the background and rebuilds the shared reminds list, which MatterAdapter
 * renders by mapping each type number 1 to 6 to an icon and a label. For the company role the
 * check and odd-job buttons are hidden, leaving only the pay button.
 */
package com.miretor.gomeet.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.miretor.gomeet.activity.home.CheckActivity;
import com.miretor.gomeet.activity.myproject.PublishWorkActivity;
import com.miretor.gomeet.activity.myworker.NewWorkerSpareTempActivity;
import com.miretor.gomeet.base.BaseFragment;
import com.miretor.gomeet.domain.Remind;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.view.NonScrollListView;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFra extends BaseFragment implements View.OnClickListener {
	private MatterAdapter adapter;
	private PullToRefreshScrollView mListView;
	private NonScrollListView lvMatter;
	private LinearLayout llOdd, llCheck, llPay;

	private List<Remind> reminds = new ArrayList<Remind>();
	/**
	 * Last value passed to setUserVisibleHint; gates the reload in onResume.
	 */
	private boolean flag;
	private String roleId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_home, null);
		// Read before initView, which compares it against the company role id.
		roleId = User.getInstance().getRoleId();
		initView(view);
		return view;
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		flag = isVisibleToUser;
		// Each time the tab becomes visible, a fresh load starts.
		if (isVisibleToUser) {
			loadData();
		}
	}

	public void onResume() {
		Log.i("reurn", "abc");
		// Reloads only when the last visibility hint was true, so resuming while another tab is
		// shown skips the request.
		if (flag) {
			loadData();
		}
		super.onResume();
	}

	private void initView(View view) {
		llCheck = (LinearLayout) view.findViewById(R.id.home_ll_check);
		llPay = (LinearLayout) view.findViewById(R.id.home_ll_pay);
		llOdd = (LinearLayout) view.findViewById(R.id.home_ll_odd);
		llCheck.setOnClickListener(this);
		llPay.setOnClickListener(this);
		llOdd.setOnClickListener(this);

		lvMatter = (NonScrollListView) view.findViewById(R.id.home_lv_matter);
		// Seed row of type 6 with count 1, shown until the first successful load clears and
		// rebuilds the list.
		Remind aRemind = new Remind();
		aRemind.setType(6);
		aRemind.setCount(1);
		reminds.add(aRemind);
		adapter = new MatterAdapter(reminds);
		lvMatter.setAdapter(adapter);
		lvMatter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses position directly because this list has no header row, unlike the
				// pull-to-refresh list.
				int type = reminds.get(position).getType();
				Intent intent = new Intent();
				// Every type falls to the default branch; an Intent with no target set is not started.
				switch (type) {
				default:
					if (intent.getComponent() != null) {
						startActivity(intent);
					}
					return;
				}
			}
		});

		mListView = (PullToRefreshScrollView) view.findViewById(R.id.lv_list);
		// Pulling is disabled, so refreshes come only from the visibility hint and onResume.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);

		if (roleId.equals(CodeContants.RODEID_COMPANY)) {
			// INVISIBLE rather than GONE keeps the hidden buttons' space, so the pay button keeps
			// its place in the row.
			llCheck.setVisibility(View.INVISIBLE);
			llOdd.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_ll_check:
			// 审核
			Intent intent = new Intent(getActivity(), CheckActivity.class);
			startActivity(intent);
			break;
		case R.id.home_ll_pay:
			// 发工资
			Intent intent2 = new Intent(getActivity(), NewWorkerSpareTempActivity.class);
			startActivity(intent2);
			break;
		case R.id.home_ll_odd:
			// 发零活
			Intent intent3 = new Intent(getActivity(), PublishWorkActivity.class);
			startActivity(intent3);
			break;

		default:
			break;
		}
	}

	/**
	 * 加载首页数据
	 */
	private void loadData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(getActivity());
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					// Sends no query parameters.
					String result = WebUtil.doGet("home/remindV2", null);
					return result;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Dismissed before any branching so the dialog closes on every outcome.
				mDialog.dismiss();
				if (result == null) {
					Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject entry = jsonObj.getJSONObject("entry");

						if (respCode == 1) {
							JSONObject msgInfo = entry.getJSONObject("msgInfo");

							int newWorks = msgInfo.getInt("newWorks");
							int newSubprojects = msgInfo.getInt("newSubprojects");
							int newPays = msgInfo.getInt("newPays");
							int newSigns = msgInfo.getInt("newSigns");
							int newOddJobs = msgInfo.getInt("newOddJobs");
							// All six keys must be present; a missing one throws JSONException
							// before reminds is cleared, leaving the old rows in place.
							int newManagers = msgInfo.getInt("newManagers");
							// 每次刷新重新填充，避免重复累加
							reminds.clear();
							// Each count above zero adds one Remind, in type order 1 to 6; for
							// example newWorks 2, newManagers 1 and all others 0 give two rows,
							// (1, 2) then (6, 1). If every count is zero the list ends up empty.
							if(newWorks>0)
							{
								Remind rWorks = new Remind(1,newWorks);
								reminds.add(rWorks);
							}
							if(newSubprojects>0)
							{
								Remind rSubprojects=new Remind(2,newSubprojects);
								reminds.add(rSubprojects);
							}
							
							if(newPays>0)
							{
								Remind rPays=new Remind(3,newPays);
								reminds.add(rPays);
							}
							
							if(newSigns>0)
							{
								Remind rSigns=new Remind(4,newSigns);
								reminds.add(rSigns);
							}
							if(newOddJobs>0)
							{
								Remind rOddJobs=new Remind(5,newOddJobs);
								reminds.add(rOddJobs);
							}
							if(newManagers>0)
							{
								Remind rManagers=new Remind(6,newManagers);
								reminds.add(rManagers);
							}
							adapter.notifyDataSetChanged();
						} else {
							// On a non-success code the server's message is shown and the current
							// rows stay as they were.
							String respMsg = entry.getString("respMsg");
							Toast.makeText(getActivity(), respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	

	/**
	 * Caches the three row views in each inflated row's tag so getView does not look them up again
	 * on reuse.
	 */
	static class ViewHolder {
		public ImageView ivPic;
		public TextView tvType;
		public TextView tvCount;
	}

	class MatterAdapter extends BaseAdapter {
		private List<Remind> dataList;

		/**
		 * Leaves dataList null; getCount then reports 0 rather than failing.
		 */
		public MatterAdapter() {
		}

		public MatterAdapter(List<Remind> list) {
			dataList = list;
		}

		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Remind getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.list_matter_item, null);

				holder = new ViewHolder();
				holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_matter_img);
				holder.tvType = (TextView) convertView.findViewById(R.id.tv_matter_content);
				holder.tvCount = (TextView) convertView.findViewById(R.id.tv_matter_count);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Remind item = getItem(position);
			// Types 5 and 6 share the same icon and differ only in their label.
			switch (item.getType()) {
			case 1:
				holder.ivPic.setImageResource(R.drawable.img_newworker);
				holder.tvType.setText("新工友");
				break;

			case 2:
				holder.ivPic.setImageResource(R.drawable.img_newproject);
				holder.tvType.setText("新的承包申请");
				break;

			case 3:
				holder.ivPic.setImageResource(R.drawable.img_newpay);
				holder.tvType.setText("新的工资支付申请");
				break;

			case 4:
				holder.ivPic.setImageResource(R.drawable.img_newsign);
				holder.tvType.setText("新的签到审核");
				break;

			case 5:
				holder.ivPic.setImageResource(R.drawable.img_newodd);
				holder.tvType.setText("新的零活申请");
				break;

			case 6:
				holder.ivPic.setImageResource(R.drawable.img_newodd);
				holder.tvType.setText("新的项目经理绑定申请");
				break;
			}
			// Appending "" makes a String, so setText does not treat the count as a string
			// resource id.
			holder.tvCount.setText(item.getCount() + "");
			return convertView;
		}
	}

}
