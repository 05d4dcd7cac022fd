/*
 * Lists the periods of one project's withdrawal applications. Each BalanceProItem becomes a row
 * with its start month, end month and a status label. Rows are recycled through the ViewHolder
 * tag, and setData swaps the list and redraws.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.domain.BalanceProItem;
import com.alladex.gomeet.R;

import java.util.List;

/**
 * 申请提款-项目Adapter
 * 
 */
public class BalanceProItemAdapter extends BaseAdapter {
	private Context context;
	private List<BalanceProItem> list;

	/**
	 * The list stays null until setData is called; getCount treats null as empty.
	 */
	public BalanceProItemAdapter(Context context) {
		this.context = context;
	}

	public BalanceProItemAdapter(Context context, List<BalanceProItem> list) {
		this.context = context;
		this.list = list;
	}

	public void setData(List<BalanceProItem> list) {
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
		// A row is inflated only when none is recycled; its children are then cached in a
		// ViewHolder set as the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_balance_project_item, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.tvSMonth = (TextView) convertView
					.findViewById(R.id.balance_project_list_item_smonth);
			viewHolder.tvEMonth = (TextView) convertView
					.findViewById(R.id.balance_project_list_item_emonth);
			viewHolder.tvState = (TextView) convertView
					.findViewById(R.id.balance_project_list_item_state);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		BalanceProItem data = list.get(position);
		viewHolder.tvSMonth.setText(data.getStartMonth());
		viewHolder.tvEMonth.setText(data.getEndMonth());

		// Comparing with the constant first lets a null state fall through without an exception.
		// Codes: 00 waiting to submit, 01 awaiting approval, 02 paid, 03 rejected.
		String state = data.getState();
		if ("00".equals(state)) {
			viewHolder.tvState.setText("待提交");
		} else if ("01".equals(state)) {
			viewHolder.tvState.setText("待审批");
		} else if ("02".equals(state)) {
			viewHolder.tvState.setText("已支付");
		} else if ("03".equals(state)) {
			viewHolder.tvState.setText("驳回");
		}
		return convertView;
	}

	/**
	 * Cached child views of one row, kept as its tag.
	 */
	public class ViewHolder {
		TextView tvSMonth;
		TextView tvEMonth;
		TextView tvState;
	}
}
