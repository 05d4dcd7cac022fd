/*
 * Shows one row per attendance detail record, with project name, subcontractor name, signed wage,
 * confirmed wage and sign state. Rows are recycled, but getView looks up the five TextViews again
 * on each call and keeps them in adapter fields, so those fields always refer to the row bound
 * most recently. setDatas replaces the list and redraws, and getDatas returns the list currently
 * held.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.domain.WorkerAttentDeatilData;
import com.alladex.gomeet.R;

import java.util.ArrayList;

public class WorkerAttenDetailAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<WorkerAttentDeatilData> datas = null;
	private TextView pro_name;
	private TextView subC_name;
	private TextView sign_money;
	private TextView realy_money;
	private TextView sign_state;

	public WorkerAttenDetailAdapter(Context context,
			ArrayList<WorkerAttentDeatilData> datas) {
		this.datas = datas;
		this.context = context;
	}

	@Override
	public int getCount() {
		return null == datas ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewGroup layout = null;
		if (convertView == null) {
			// Inflated against the parent without attaching it, so the root's layout params are
			// kept and the ListView adds the row itself.
			layout = (ViewGroup) LayoutInflater.from(context).inflate(
					R.layout.list_signin_attendance_detail_item, parent, false);
		} else {
			layout = (ViewGroup) convertView;
		}
		// getItem returns Object, so the cast is needed; position must lie within datas.
		final WorkerAttentDeatilData workerAttentDeatilData = (WorkerAttentDeatilData) getItem(position);
		pro_name = (TextView) layout
				.findViewById(R.id.tv_workersign_pro_name);
		subC_name = (TextView) layout
				.findViewById(R.id.tv_workersign_sucontracts_name);
		sign_money = (TextView) layout
				.findViewById(R.id.tv_workersign_money);
		realy_money = (TextView) layout
				.findViewById(R.id.tv_workersign_replace_money);
		sign_state = (TextView) layout
				.findViewById(R.id.tv_workersign_state);
		pro_name.setText(workerAttentDeatilData.getProjectName());
		subC_name.setText(workerAttentDeatilData.getSubcontractorName());
		sign_money.setText(workerAttentDeatilData.getSignWages());
		realy_money.setText(workerAttentDeatilData.getConfirmWages());
		sign_state.setText(workerAttentDeatilData.getSignState());

		return layout;
	}

	/**
	 * Keeps the given reference without copying it; notifyDataSetChanged makes the list rebind its
	 * visible rows from the new data.
	 */
	public void setDatas(ArrayList<WorkerAttentDeatilData> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	public ArrayList<WorkerAttentDeatilData> getDatas() {
		return datas;
	}
}
