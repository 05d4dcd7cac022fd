/*
 * Shows a list of strings, one per row, in layout_reportform_safe_item. getView inflates a row
 * once, keeps its TextView in a ViewHolder stored as the row's tag, and on later calls only sets
 * the text for the position. A null list yields no rows.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alladex.gomeet.R;

import java.util.List;

/**
 * 安全报表列表item数据适配类：每行显示列表中的一条文字
 */
public class ReportSafeAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public ReportSafeAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_reportform_safe_item, null);
			holder = new ViewHolder();
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The cast holds because getItem returns an element of the List<String>.
		holder.tv_content.setText((String) getItem(position));
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_content;
	}
}
