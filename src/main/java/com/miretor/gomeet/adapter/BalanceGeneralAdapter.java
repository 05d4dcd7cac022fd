/*
 * Shows the top-level withdrawal applications, one row per project with its start month, end month
 * and a status label. setData swaps the backing list and notifies the ListView. getView reuses
 * recycled rows through the ViewHolder stored in each row's tag, then maps the item's state code
 * to display text.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.domain.BalanceGeneral;
import com.alladex.gomeet.R;

import java.util.List;

/**
 * 申请提款-总Adapter
 * 
 */
public class BalanceGeneralAdapter extends BaseAdapter {
	private Context context;
	private List<BalanceGeneral> list;

	public BalanceGeneralAdapter() {
		super();
	}

	public BalanceGeneralAdapter(Context context) {
		this.context = context;
	}

	public BalanceGeneralAdapter(Context context, List<BalanceGeneral> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Passing null empties the list, since getCount then returns 0.
	 */
	public void setData(List<BalanceGeneral> list) {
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
		// Inflating with the parent but without attaching lets the layout's root size attributes
		// apply, while the ListView still adds the row itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_balance_open_item, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.tvProject = (TextView) convertView
					.findViewById(R.id.balance_open_list_item_project);
			viewHolder.tvSMonth = (TextView) convertView
					.findViewById(R.id.balance_open_list_item_smonth);
			viewHolder.tvEMonth = (TextView) convertView
					.findViewById(R.id.balance_open_list_item_emonth);
			viewHolder.tvState = (TextView) convertView
					.findViewById(R.id.balance_open_list_item_state);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The ListView only asks for positions below getCount, so the list is non-null whenever
		// this runs.
		BalanceGeneral data = list.get(position);
		viewHolder.tvProject.setText(data.getProjectName());
		viewHolder.tvSMonth.setText(data.getStartMonth());
		viewHolder.tvEMonth.setText(data.getEndMonth());

		// State codes: 00 is waiting to be submitted, 01 is under review and 03 is rejected.
		// getState must not be null here. Any other code clears tvState so a recycled row does
		// not keep its old text.
		String state = data.getState();
		if (state.equals("00")) {
			viewHolder.tvState.setText("待提交");
		} else if (state.equals("01")) {
			viewHolder.tvState.setText("审核中");
		} else if (state.equals("03")) {
			viewHolder.tvState.setText("驳回");
		} else {
			viewHolder.tvState.setText("");
		}
		return convertView;
	}

	/**
	 * Keeps the four looked-up TextViews with the row so a recycled row is rebound without
	 * searching its views again.
	 */
	public class ViewHolder {
		TextView tvProject;
		TextView tvSMonth;
		TextView tvEMonth;
		TextView tvState;
	}

}
