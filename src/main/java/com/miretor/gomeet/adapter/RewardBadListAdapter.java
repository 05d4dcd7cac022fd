/*
 * Turns RewardDetail records into list rows showing the project name, record time, creator name
 * behind a fixed label, and remark. A tag view is shown only for one nature value. getView reuses
 * recycled rows through a ViewHolder kept in the view tag and rewrites every field on each call.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.domain.RewardDetail;
import com.alladex.gomeet.R;

import java.util.List;

public class RewardBadListAdapter extends BaseAdapter {
	private Context context;
	private List<RewardDetail> list;

	public RewardBadListAdapter(Context context, List<RewardDetail> list) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// A null list is treated as empty; getItem needs a non-null list for every position below
		// this count.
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
		RewardDetail rewardDetail = (RewardDetail) getItem(position);

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_rewardbad_item, null);
			holder = new ViewHolder();
			holder.tv_projectname = (TextView) convertView.findViewById(R.id.tv_projectname);
			holder.tv_recordTime = (TextView) convertView.findViewById(R.id.tv_recordTime);
			holder.tv_createName = (TextView) convertView.findViewById(R.id.tv_createName);
			holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			holder.tv_badtag = (TextView) convertView.findViewById(R.id.tv_badtag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_projectname.setText(rewardDetail.getProjectName());
		holder.tv_recordTime.setText(rewardDetail.getRecordTime());
		// The creator name is shown after a fixed text label rather than alone.
		holder.tv_createName.setText("添加人：" + rewardDetail.getCreateName());
		holder.tv_remark.setText(rewardDetail.getRemark());
		// Only nature "1" shows the tag. INVISIBLE keeps its space, so rows line up either way.
		// Both states are set each time, which resets a recycled row. getNature must return
		// non-null here, since equals is called on its result.
		holder.tv_badtag.setVisibility(rewardDetail.getNature().equals("1")? View.VISIBLE : View.INVISIBLE);
		
		return convertView;
	}
	static class ViewHolder{
		public TextView tv_projectname;
		public TextView tv_recordTime;
		public TextView tv_createName;
		public TextView tv_remark;
		public TextView tv_badtag;
	}
}
