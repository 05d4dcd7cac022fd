/*
 * Shows a check-in list of workers, one row per CheckWorkerData with its name, sign mode and sign
 * state text taken as-is from the item. The list is fixed at construction, since there is no
 * setData. Rows are recycled through the ViewHolder tag.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.domain.CheckWorkerData;
import com.alladex.gomeet.R;

import java.util.List;

public class CheckWorkerListAdapter extends BaseAdapter {
	private Context context;
	private List<CheckWorkerData> list;

	/**
	 * The list must be non-null, because getCount calls size() on it directly.
	 */
	public CheckWorkerListAdapter(Context context, List<CheckWorkerData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
		ViewHolder mav;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_home_check_item, parent, false);
			mav = new ViewHolder();
			mav.itemTvname = (TextView) convertView
					.findViewById(R.id.tv_home_check_name);
			mav.itemTvsignmode = (TextView) convertView
					.findViewById(R.id.tv_home_check_signmode);
			mav.itemTvstate = (TextView) convertView
					.findViewById(R.id.tv_home_check_state);
			convertView.setTag(mav);
		} else {
			mav = (ViewHolder) convertView.getTag();
		}
		// All three texts are overwritten on each bind, so a recycled row never shows a previous
		// worker's values.
		mav.itemTvname.setText(list.get(position).getName());
		mav.itemTvsignmode.setText(list.get(position).getSignModeType());
		mav.itemTvstate.setText(list.get(position).getSignStateType());
		return convertView;
	}

	class ViewHolder {
		TextView itemTvname;
		TextView itemTvsignmode;
		TextView itemTvstate;
	}
}
