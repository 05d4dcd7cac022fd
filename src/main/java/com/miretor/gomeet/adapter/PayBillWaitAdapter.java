/*
 * Lists workers waiting for payment, one row per WorkerPayWaitData, showing the worker's name and
 * the amount as whole yuan. The views are inflated once per recycled row and cached in a
 * ViewHolder tag.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.domain.WorkerPayWaitData;
import com.alladex.gomeet.R;

import java.text.DecimalFormat;
import java.util.List;

public class PayBillWaitAdapter extends BaseAdapter {

	private Context context;
	private List<WorkerPayWaitData> list;
	private DecimalFormat dft;

	public PayBillWaitAdapter(Context context, List<WorkerPayWaitData> list) {
		super();
		this.context = context;
		this.list = list;
		// The "0" pattern prints no decimals and no grouping, and it rounds half-even. For
		// example, 1234.6 becomes "1235" and 12.5 becomes "12".
		dft = new DecimalFormat("0");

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
		WorkerPayWaitData item = (WorkerPayWaitData) getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_pay_bill_wait_item,
					null);
			holder = new ViewHolder();
			holder.tv_workerName = (TextView) convertView
					.findViewById(R.id.tv_workername);
			holder.tv_mayPay = (TextView) convertView.findViewById(R.id.tv_maypay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		holder.tv_workerName.setText(item.getWorkerName());
		// Wraps the rounded amount as "付款…元" ("pay … yuan"), for example "付款1235元".
		holder.tv_mayPay.setText("付款"+dft.format(item.getMpay())+"元");

		return convertView;
	}

	static class ViewHolder {
		public TextView tv_workerName;
		public TextView tv_mayPay;

	}

}
