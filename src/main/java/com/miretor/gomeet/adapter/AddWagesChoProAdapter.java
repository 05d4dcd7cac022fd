/*
 * Gives a list view one row per ProjectInfo, showing its project name. The list is kept as given,
 * a null list shows no rows, and recycled rows reuse a ViewHolder stored in the view's tag.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.domain.ProjectInfo;
import com.alladex.gomeet.R;

import java.util.List;

/**
 * 新建工资单-选择项目 Adapter
 */
public class AddWagesChoProAdapter extends BaseAdapter {
	private Context context;
	private List<ProjectInfo> list;

	public AddWagesChoProAdapter(Context context, List<ProjectInfo> list) {
		super();
		this.context = context;
		this.list = list;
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
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProjectInfo item = getItem(position);
		ViewHolder holder;
		// A recycled row brings its ViewHolder in the tag, so findViewById runs only when a row is
		// first inflated.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_addwages_cho_pro_item, null);
			holder = new ViewHolder();
			holder.tv_projectName = (TextView) convertView
					.findViewById(R.id.tv_projectname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every call, so a reused row always shows the current project.
		holder.tv_projectName.setText(item.getProjectName());
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_projectName;
	}
}
