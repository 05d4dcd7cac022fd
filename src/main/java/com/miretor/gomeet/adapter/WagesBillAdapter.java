/*
 * Feeds a list view with one row per RecordAndWagesDetailData entry, showing name, earliest time,
 * latest time and amount. Rows are recycled: a ViewHolder stored as the view's tag keeps the four
 * TextView lookups, so each reuse only rebinds text.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.domain.RecordAndWagesDetailData;
import com.alladex.gomeet.R;

import java.util.List;

public class WagesBillAdapter extends BaseAdapter {
	private Context context;
	private List<RecordAndWagesDetailData> list;

	public WagesBillAdapter(Context context, List<RecordAndWagesDetailData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows instead of failing.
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
		RecordAndWagesDetailData item = (RecordAndWagesDetailData) getItem(position);
		// Views are inflated and looked up only for a fresh row; a recycled convertView already
		// carries its holder in the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_item_wagesbill_all,
					null);
			holder = new ViewHolder();
			holder.tv_workername = (TextView) convertView
					.findViewById(R.id.tv_workername);
			holder.tv_wagestimeearly = (TextView) convertView
					.findViewById(R.id.tv_wagestimeearly);
			holder.tv_wagestimelater = (TextView) convertView
					.findViewById(R.id.tv_wagestimelater);
			holder.tv_wagesmoney = (TextView) convertView
					.findViewById(R.id.tv_wagesmoney);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_workername.setText(item.getName());
		// Fixed suffixes are appended to the earliest time and to the amount; the latest time is
		// shown as returned.
		holder.tv_wagestimeearly.setText(item.getEarliestTime() + "工资");
		holder.tv_wagestimelater.setText(item.getLatestTime());
		holder.tv_wagesmoney.setText(item.getMoney() + "元");

		return convertView;
	}

	static class ViewHolder {
		public TextView tv_workername;
		public TextView tv_wagestimeearly;
		public TextView tv_wagestimelater;
		public TextView tv_wagesmoney;
	}
}
