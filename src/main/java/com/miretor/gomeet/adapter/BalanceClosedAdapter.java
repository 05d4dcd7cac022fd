/*
 * Starts with no data and gets its rows from setData, which swaps in the new list and asks the
 * view to redraw. Each row shows a project name and its end month, and recycled rows reuse a
 * ViewHolder kept in the view's tag.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.domain.BalanceClosed;
import com.alladex.gomeet.R;

import java.util.List;

/**
 * 申请提款-已结算项目Adapter
 * 
 */
public class BalanceClosedAdapter extends BaseAdapter {
	/**
	 * Lists the projects whose withdrawals are closed, each with the month it was settled up to.
	 */
	private Context context;
	private List<BalanceClosed> list;

	/**
	 * Rows stay empty until setData is called, since getCount treats the null list as zero.
	 */
	public BalanceClosedAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<BalanceClosed> list) {
		this.list = list;
		notifyDataSetChanged();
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
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_balance_closed_item, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.tvProject = (TextView) convertView
					.findViewById(R.id.balance_closed_list_item_project);
			viewHolder.tvEMonth = (TextView) convertView
					.findViewById(R.id.balance_closed_list_item_emonth);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both texts are set for every position, so a reused row never keeps old text.
		BalanceClosed data = list.get(position);
		viewHolder.tvProject.setText(data.getProjectName());
		viewHolder.tvEMonth.setText(data.getEndMonth());
		return convertView;
	}

	public class ViewHolder {
		TextView tvProject;
		TextView tvEMonth;
	}
}
