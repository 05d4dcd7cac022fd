/*
 * Displays AttendTeamStoDetailData records, one row each, showing a name, an average time and a
 * real sign count with a unit suffix. It reuses recycled rows through a ViewHolder kept in the
 * tag.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.domain.AttendTeamStoDetailData;
import com.alladex.gomeet.R;

import java.util.List;

/**
 * 班组考勤列表适配器
 * 
 */
public class AttendStoDetailTeamAdapter extends BaseAdapter {
	private Context context;
	private List<AttendTeamStoDetailData> list;

	public AttendStoDetailTeamAdapter(Context context,
			List<AttendTeamStoDetailData> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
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
		final AttendTeamStoDetailData item = (AttendTeamStoDetailData) getItem(position);
		final ViewHolder holder;
		// Only a newly inflated row looks up its three TextViews; later calls read them from the
		// tag.
		if (convertView == null) {
			convertView = View
					.inflate(context, R.layout.list_item_attend_sto_detail_team,
							null);
			holder = new ViewHolder();
			holder.tv_WorkerName= (TextView) convertView.findViewById(R.id.attend_tv_name_item);
			holder.tv_AvgTime= (TextView) convertView.findViewById(R.id.attend_tv_avgTime_item);
			holder.tv_RealCount=(TextView) convertView.findViewById(R.id.attend_tv_realCount_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_WorkerName.setText(item.getName());
	    holder.tv_AvgTime.setText(item.getAvgTime());
	    // The count is joined to its suffix by string concatenation, while the name and average
	    // time are shown exactly as the record gives them.
	    holder.tv_RealCount.setText(item.getRealSignCount()+"人天");
		return convertView;
	}

	static class ViewHolder {
	public TextView tv_WorkerName,tv_AvgTime,tv_RealCount;
	}
}
