/*
 * Binds work-confirmation history records to list rows showing project, creation date, worker
 * count, pay and total date. getView inflates a row once, caches its text views in a ViewHolder
 * tag and fills them on every bind. The total-date view is shown or hidden by each record's type.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.domain.WorkComfHistoryQueryData;
import com.alladex.gomeet.R;

import java.util.List;

public class HistoryQueryAdapter extends BaseAdapter {

	private Context context;
	private List<WorkComfHistoryQueryData> list;

	public HistoryQueryAdapter(Context context,
			List<WorkComfHistoryQueryData> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public WorkComfHistoryQueryData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkComfHistoryQueryData item = getItem(position);

		ViewHolder holder = null;
		// Recycled rows reuse the holder from their tag; only new rows are inflated.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.list_work_comf_historyqurye_item, null);
			holder = new ViewHolder();

			holder.tv_projName = (TextView) convertView
					.findViewById(R.id.tv_list_workcomf_projname);
			holder.tv_creDate = (TextView) convertView
					.findViewById(R.id.tv_list_workcomf_credate);
			holder.tv_workerSum = (TextView) convertView
					.findViewById(R.id.tv_list_workcomf_workersum);
			holder.tv_mapy = (TextView) convertView
					.findViewById(R.id.tv_list_workcomf_mpay);
			holder.tv_totalDate = (TextView) convertView
					.findViewById(R.id.tv_list_workcomf_totaldate);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_projName.setText(item.getProjName());
		holder.tv_creDate.setText(item.getCreDate());
		// The count gets a "人" suffix, so a worker sum of 5 shows as "5人".
		holder.tv_workerSum.setText(item.getWorkerSum()+"人");
		holder.tv_mapy.setText(item.getmPay());
		// Visibility is set in every branch because rows are recycled: a row hidden for type "02"
		// would stay hidden when reused for another type. Type "01" and any other value behave the
		// same and show the total date. getByType must not return null, since equals is called on
		// it.
		if (item.getByType().equals("02")) {
			holder.tv_totalDate.setVisibility(View.GONE);
		} else if (item.getByType().equals("01")) {
			holder.tv_totalDate.setVisibility(View.VISIBLE);
			holder.tv_totalDate.setText(item.getTotalDate());
		} else {
			holder.tv_totalDate.setVisibility(View.VISIBLE);
			holder.tv_totalDate.setText(item.getTotalDate());
		}

		return convertView;
	}

	static class ViewHolder {
		public TextView tv_projName;
		public TextView tv_creDate;
		public TextView tv_workerSum;
		public TextView tv_mapy;
		public TextView tv_totalDate;
	}

}
