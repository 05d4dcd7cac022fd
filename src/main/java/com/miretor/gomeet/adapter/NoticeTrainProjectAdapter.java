/*
 * Backs a single-choice ListView of ProjectInfo rows. getView inflates or reuses a row, writes the
 * project name, and checks the row's RadioButton only when its position equals selectPosition. The
 * caller owns the selection: setSelectPosition only stores the index, so the caller must call
 * notifyDataSetChanged for visible buttons to redraw. updateListView swaps in a new list and
 * refreshes, leaving selectPosition unchanged.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miretor.gomeet.domain.ProjectInfo;
import com.alladex.gomeet.R;

import java.util.List;

/**
 * 技能培训通知-工程信息 Adapter，单选：只有 selectPosition 所在的行被选中
 */
public class NoticeTrainProjectAdapter extends BaseAdapter {
	private Context context;
	private List<ProjectInfo> list;
	/** 选中的位置，-1 为未选 */
	private int selectPosition = -1;

	public NoticeTrainProjectAdapter(Context context, List<ProjectInfo> list) {

		this.context = context;
		this.list = list;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param filterDateList
	 */
	public void updateListView(List<ProjectInfo> filterDateList) {
		// The selection is a position, so after filtering it points into the new list.
		this.list = filterDateList;
		notifyDataSetChanged();
	}

	public int getSelectPosition() {
		return selectPosition;
	}

	public void setSelectPosition(int selectPosition) {
		// Rows already on screen keep their old check state until the list is redrawn.
		this.selectPosition = selectPosition;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so passing null shows no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public ProjectInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so the same project can get a different id after
		// updateListView.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ProjectInfo project = getItem(position);
		ViewHolder holder;
		// convertView is null only for a freshly needed row. Recycled rows carry their ViewHolder
		// in the tag, so findViewById runs once per inflated row.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.list_item_notice_train_project, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_projectname);
			holder.rb_select = (RadioButton) convertView
					.findViewById(R.id.rb_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(project.getProjectName());
		// The row click sets the selection; the button only shows it.
		holder.rb_select.setChecked(position == selectPosition);

		return convertView;
	}

	public List<ProjectInfo> getList() {
		return list;
	}

	static class ViewHolder {
		public TextView tv_name;
		public RadioButton rb_select;
	}

}
