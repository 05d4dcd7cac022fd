/*
 * Shows a checkable list of ProjectInfo names, keeping each row's check flag on its item via
 * setCheck, so the state outlasts scrolling and callers collect it through getList. A ViewHolder
 * built per inflated row holds one listener that getView re-points at the current position before
 * setting the checkbox. updateListView takes a new list, such as a filtered one, and redraws.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.miretor.gomeet.domain.ProjectInfo;
import com.alladex.gomeet.R;

import java.util.List;

/**
 * 工程信息 Adapter
 */
public class NoticeProjectAdapter extends BaseAdapter {
	private Context context;
	private List<ProjectInfo> list;

	public NoticeProjectAdapter(Context context, List<ProjectInfo> list) {

		this.context = context;
		this.list = list;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param filterDateList
	 */
	public void updateListView(List<ProjectInfo> filterDateList) {
		// Stored by reference; items in the passed list receive later check changes.
		this.list = filterDateList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public ProjectInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ProjectInfo project = getItem(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.list_item_notice_project, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_projectname);
			holder.cb_check = (CheckBox) convertView
					.findViewById(R.id.cb_check);
			holder.myOnCheckedChangeListener = new MyOnCheckedChangeListener();
			holder.cb_check
					.setOnCheckedChangeListener(holder.myOnCheckedChangeListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Re-pointing before setChecked matters: otherwise a reused view's listener would write
		// this row's flag into the item it showed earlier.
		holder.updatePositionCheck(position);
		holder.tv_name.setText(project.getProjectName());
		holder.cb_check.setChecked(project.isCheck());

		return convertView;
	}

	public List<ProjectInfo> getList() {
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

	/**
	 * Stored as the row view's tag; its listener is attached once, when the view is inflated.
	 */
	static class ViewHolder {
		public TextView tv_name;
		public CheckBox cb_check;

		MyOnCheckedChangeListener myOnCheckedChangeListener;

		public void updatePositionCheck(int position) {
			myOnCheckedChangeListener.updatePositionCheck(position);
		}
	}

}
