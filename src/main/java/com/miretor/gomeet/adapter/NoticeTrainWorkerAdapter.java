/*
 * Shows a checkable list of WorkerInfo people, each row giving the name and the subcontractor name
 * with "班组" appended. Check flags live on the items via setCheck, so they persist across scrolling
 * and are read back through getList. Every inflated row owns a single listener in its ViewHolder,
 * re-aimed at the current position on each bind before the checkbox is set. updateListView
 * replaces the list, for example with a filtered one, and redraws.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.miretor.gomeet.domain.WorkerInfo;
import com.alladex.gomeet.R;

import java.util.List;

/**
 * 技能培训通知人员信息 Adapter
 */
public class NoticeTrainWorkerAdapter extends BaseAdapter {
	private Context context;
	private List<WorkerInfo> list;

	public NoticeTrainWorkerAdapter(Context context, List<WorkerInfo> list) {

		this.context = context;
		this.list = list;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param filterDateList
	 */
	public void updateListView(List<WorkerInfo> filterDateList) {
		// Held by reference, so later check changes land on the passed list's items.
		this.list = filterDateList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public WorkerInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		WorkerInfo project = getItem(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.list_item_notice_train_worker, null);
			holder = new ViewHolder();
			holder.tv_workername = (TextView) convertView
					.findViewById(R.id.tv_workername);
			holder.tv_contractorname = (TextView) convertView
					.findViewById(R.id.tv_contractorname);
			holder.cb_check = (CheckBox) convertView
					.findViewById(R.id.cb_check);
			holder.myOnCheckedChangeListener = new MyOnCheckedChangeListener();
			holder.cb_check
					.setOnCheckedChangeListener(holder.myOnCheckedChangeListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Has to come before setChecked; a reused view's listener would otherwise apply this row's
		// flag to the item shown there before.
		holder.updatePositionCheck(position);
		holder.tv_workername.setText(project.getName());
		// For a subcontractor named A this shows "A班组"; a null name shows as "null班组" through
		// string concatenation.
		holder.tv_contractorname.setText(project.getSubcontractorName() + "班组");
		holder.cb_check.setChecked(project.isCheck());

		return convertView;
	}

	public List<WorkerInfo> getList() {
		return list;
	}

	class MyOnCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {
		/**
		 * Index into list that onCheckedChanged updates.
		 */
		private int mPosition;

		public void updatePositionCheck(int position) {
			mPosition = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			list.get(mPosition).setCheck(isChecked);
		}
	}

	static class ViewHolder {
		public TextView tv_workername;
		public TextView tv_contractorname;
		public CheckBox cb_check;

		MyOnCheckedChangeListener myOnCheckedChangeListener;

		public void updatePositionCheck(int position) {
			myOnCheckedChangeListener.updatePositionCheck(position);
		}
	}

}
