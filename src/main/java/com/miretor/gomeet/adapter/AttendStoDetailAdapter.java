/*
 * Lists AttendStoDetailData records, one row each, with the worker name, the time and the sign
 * type copied straight into three TextViews. Row views are recycled, and their TextViews are
 * cached in a ViewHolder kept in the view's tag.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.domain.AttendStoDetailData;
import com.alladex.gomeet.R;

import java.util.List;

/**
 * io实时列表适配器
 * 
 */
public class AttendStoDetailAdapter extends BaseAdapter {
	private Context context;
	private List<AttendStoDetailData> list;

	public AttendStoDetailAdapter(Context context,
			List<AttendStoDetailData> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows nothing instead of failing.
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
		// The cast matches getItem, which returns the raw list element as an Object.
		final AttendStoDetailData item = (AttendStoDetailData) getItem(position);
		final ViewHolder holder;
		// Inflation and view lookups happen only for a new row; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			convertView = View
					.inflate(context, R.layout.list_item_attend_sto_detail,
							null);
			holder = new ViewHolder();
			holder.tv_WorkerName= (TextView) convertView.findViewById(R.id.tv_workername);
			holder.tv_Time= (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_SignType=(TextView) convertView.findViewById(R.id.tv_signtype);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three texts are set on every call, so a recycled row shows only this record. The
		// values go in unchanged, so their format is whatever the record holds.
		holder.tv_WorkerName.setText(item.getWorkerName());
	    holder.tv_Time.setText(item.getTime());
	    holder.tv_SignType.setText(item.getSignType());
		return convertView;
	}

	static class ViewHolder {
	public TextView tv_WorkerName;
	public TextView tv_Time;
	public TextView tv_SignType;
	}
}
