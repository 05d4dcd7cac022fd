/*
 * Backs an expandable list with two levels: each group is a project showing its name, and each
 * child is one of that project's sign records showing time and kind. Group and child lookups index
 * straight into the list and into the group's getList(), so positions must stay within the counts
 * reported here. Both levels reuse recycled rows through one ViewHolder class kept in the view's
 * tag.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.miretor.gomeet.domain.AttendSignTimeData;
import com.miretor.gomeet.domain.AttendSignTimeFatherData;
import com.alladex.gomeet.R;

import java.util.List;

/**
 * 单个工人签到详情的扩展列表：父项为项目，子项为该项目下的每条签到记录
 * 
 */
public class AttSignStoryBaseExpBySingleAdapter extends BaseExpandableListAdapter {
	/**
	 * One entry per project; each entry's getList() supplies that project's sign records.
	 */
	private List<AttendSignTimeFatherData> list;
	private Context context;

	public AttSignStoryBaseExpBySingleAdapter(Context context,
			List<AttendSignTimeFatherData> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are unique only within a group, since they are the child position alone.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The cast holds because getChild returns an element of the group's AttendSignTimeData
		// list.
		AttendSignTimeData item = (AttendSignTimeData) getChild(groupPosition,
				childPosition);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.expandlist_layout_children_attendbysingleworker, null);
			viewHolder = new ViewHolder();
			viewHolder.tvSignTime = (TextView) convertView
					.findViewById(R.id.tv_signtime);
			viewHolder.tvSignType = (TextView) convertView
					.findViewById(R.id.tv_signtype);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both fields are set on every call, so a recycled row keeps no text from an earlier
		// record.
		viewHolder.tvSignTime.setText(item.getSignTime());
		viewHolder.tvSignType.setText(item.getSignType());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A project without records shows as a group with no children.
		List<AttendSignTimeData> children = list.get(groupPosition).getList();
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// A null list shows no groups, so getChildrenCount and getGroupView are asked only for
		// groups counted here.
		return list == null ? 0 : list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		AttendSignTimeFatherData item = (AttendSignTimeFatherData) getGroup(groupPosition);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.expandlist_layout_parent_attendbysingleworker, null);
			viewHolder = new ViewHolder();
			viewHolder.tvProjectName = (TextView) convertView
					.findViewById(R.id.tv_projectname);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the project name is drawn here; the group's records are drawn by getChildView.
		viewHolder.tvProjectName.setText(item.getProjectName());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they match the same item only while the list is not changed
		// under the view.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets sign record rows receive clicks.
		return true;
	}

	/**
	 * Shared by group and child rows; each fills only the fields of its own layout.
	 */
	public class ViewHolder {
		TextView tvProjectName; //项目名称
		TextView tvSignTime; //签到时间
		TextView tvSignType; //签到、签出
	}

}
