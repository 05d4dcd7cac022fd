/*
 * Binds record-work history bill entries to list rows, using the same row fields and type rule as
 * the work-confirmation history list but with its own layout and data type. A row is inflated once
 * and its views are cached through a ViewHolder tag. Every bind rewrites all five fields.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.domain.RecordWorkHistoryBillData;
import com.alladex.gomeet.R;

import java.util.List;

public class HistoryRecordWorkBillAdapter extends BaseAdapter {
	private Context context;
	private List<RecordWorkHistoryBillData> list;

	public HistoryRecordWorkBillAdapter(Context context,
			List<RecordWorkHistoryBillData> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Returns 0 for a null list, so an adapter built before data arrives shows nothing.
		return list == null ? 0 : list.size();
	}

	@Override
	public RecordWorkHistoryBillData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordWorkHistoryBillData item = getItem(position);

		ViewHolder holder = null;
		// This layout reuses the tv_list_workcomf ids, so the lookups go by those names.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.list_record_work_historyqurye_item, null);
			holder = new ViewHolder();
			
			holder.tv_projName = (TextView) convertView.findViewById(R.id.tv_list_workcomf_projname);
			holder.tv_creDate = (TextView) convertView.findViewById(R.id.tv_list_workcomf_credate);
			holder.tv_workerSum = (TextView) convertView.findViewById(R.id.tv_list_workcomf_workersum);
			holder.tv_mapy = (TextView) convertView.findViewById(R.id.tv_list_workcomf_mpay);
			holder.tv_totalDate = (TextView) convertView.findViewById(R.id.tv_list_workcomf_totaldate);
			
			

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_projName.setText(item.getProjName());
		holder.tv_creDate.setText(item.getCreDate());
		// The worker count is shown with "人" appended, so 12 becomes "12人".
		holder.tv_workerSum.setText(item.getWorkerSum()+"人");
		holder.tv_mapy.setText(item.getmPay());
		// Each branch sets visibility explicitly so a recycled row does not keep GONE from a type
		// "02" record. Anything other than "02" shows the total date. A null type throws here
		// because equals is called on it.
		if (item.getByType().equals("02")) {
			holder.tv_totalDate.setVisibility(View.GONE);
		}else if (item.getByType().equals("01")) {
			holder.tv_totalDate.setVisibility(View.VISIBLE);
			holder.tv_totalDate.setText(item.getTotalDate());
		}else {
			holder.tv_totalDate.setVisibility(View.VISIBLE);
			holder.tv_totalDate.setText(item.getTotalDate());
		}
		
		return convertView;
	}

	/**
	 * Holds the row's text views found at inflation, reached later through the row's tag.
	 */
	static class ViewHolder {
		public TextView tv_projName;
		public TextView tv_creDate;
		public TextView tv_workerSum;
		public TextView tv_mapy;
		public TextView tv_totalDate;
	}
}
