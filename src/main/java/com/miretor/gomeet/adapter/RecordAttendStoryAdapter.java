/*
 * Shows one row per day with the date and how many people have attendance that day, caching each
 * row's views in a ViewHolder kept in its tag.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.domain.RecordWorkAttStoryData;
import com.alladex.gomeet.R;

import java.util.List;

/**
 * 按天考勤分工种显示的列表item数据适配类
 * 
 */

public class RecordAttendStoryAdapter extends BaseAdapter
{
	private Context context;
	private List<RecordWorkAttStoryData> list;

	public RecordAttendStoryAdapter(Context context,List<RecordWorkAttStoryData> list) {
		
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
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
		ViewHolder viewHolder = null;
		RecordWorkAttStoryData data = (RecordWorkAttStoryData) getItem(position);
		if (convertView == null) {

			convertView = View.inflate(context, R.layout.list_item_recordattend_story, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_signdate = (TextView) convertView.findViewById(R.id.tv_signdate);
			viewHolder.tv_signcount = (TextView) convertView.findViewById(R.id.tv_signcount);
			convertView.setTag(viewHolder);

		} else {
			// A recycled row already carries its holder, so only the text is rebound below.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_signdate.setText(data.getDate());
		// Wraps the count in the label text, so a count of 5 shows as "已考勤5人".
		viewHolder.tv_signcount.setText("已考勤"+data.getPepleCount()+"人");
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_signdate;
		public TextView tv_signcount;
	}
}
