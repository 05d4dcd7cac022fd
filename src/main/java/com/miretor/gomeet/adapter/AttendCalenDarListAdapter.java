/*
 * Shows one row per AttendCalenDarListData item, with a project name and three values, each
 * followed by a unit suffix. Recycled rows keep their TextViews in a ViewHolder stored in the
 * view's tag.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.domain.AttendCalenDarListData;
import com.alladex.gomeet.R;

import java.util.List;

public class AttendCalenDarListAdapter extends BaseAdapter {
	private Context context;
	private List<AttendCalenDarListData> list;

	public AttendCalenDarListAdapter(Context context,List<AttendCalenDarListData> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view instead of an exception, but getItem makes no such
		// check.
		return list == null ? 0 : list.size();
	}

	@Override
	public AttendCalenDarListData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AttendCalenDarListData item = getItem(position);
		final ViewHolder holder;
		// TextViews are looked up only when a row is first inflated; later calls take them from
		// the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_item_attendcalendarlist, null);
			holder = new ViewHolder();
			holder.tv_projectname=(TextView) convertView.findViewById(R.id.tv_projectname);
			holder.tv_eatt=(TextView) convertView.findViewById(R.id.tv_eatt);
			holder.tv_hatt=(TextView) convertView.findViewById(R.id.tv_hatt);
			holder.tv_avgTime=(TextView) convertView.findViewById(R.id.tv_avgTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_projectname.setText(item.getProjectName());
		// Each field is set on every call, so a reused row never keeps text from the item it
		// showed before. The values are joined to their suffixes by string concatenation, so they
		// print in their default string form.
		holder.tv_eatt.setText(item.getEatt()+"天");
		holder.tv_hatt.setText(item.getHatt()+"人天");
		holder.tv_avgTime.setText(item.getAvgTime()+"小时");
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_projectname,tv_eatt,tv_hatt,tv_avgTime;
	
	}
}
