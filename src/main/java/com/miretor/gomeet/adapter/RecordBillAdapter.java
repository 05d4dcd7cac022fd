/*
 * Fills bill rows from wage detail records with the worker name, the period from earliest to
 * latest time, attendance days, amount and remark. Each row's views are cached in a ViewHolder
 * kept in the row's tag, so recycled rows skip view lookup.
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

/**
 * 查看账单列表item数据适配类
 * 
 */

public class RecordBillAdapter extends BaseAdapter
{
	private Context context;
	private List<RecordAndWagesDetailData> list;

	public RecordBillAdapter(Context context,List<RecordAndWagesDetailData> list) {
		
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
		RecordAndWagesDetailData data = (RecordAndWagesDetailData) getItem(position);
		if (convertView == null) {

			// A row is inflated and its views looked up only when no recycled view is offered.
			convertView = View.inflate(context, R.layout.list_item_recordbill_all, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_workername = (TextView) convertView.findViewById(R.id.tv_workername);
			viewHolder.tv_recordtime = (TextView) convertView.findViewById(R.id.tv_recordtime);
			viewHolder.tv_attdays = (TextView) convertView.findViewById(R.id.tv_attdays);
			viewHolder.tv_recordmoney = (TextView) convertView.findViewById(R.id.tv_recordmoney);
			viewHolder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_workername.setText(data.getName());
		// Joins the two times with "至", for example "A至B", showing both values as returned without
		// any date formatting.
		viewHolder.tv_recordtime.setText(data.getEarliestTime()+"至"+data.getLatestTime());
		viewHolder.tv_attdays.setText("考勤时间"+data.getAttDays()+"天");
		// The amount is shown as returned with "元" appended, so 120 becomes "120元".
		viewHolder.tv_recordmoney.setText(data.getMoney()+"元");
		// Set on every bind so a recycled row does not keep an earlier record's remark.
		viewHolder.tv_remark.setText(data.getRemark());
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_workername;
		public TextView tv_recordtime;
		public TextView tv_attdays;
		public TextView tv_recordmoney;
		public TextView tv_remark;
	}
}
