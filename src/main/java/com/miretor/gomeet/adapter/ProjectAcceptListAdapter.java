/*
 * Lists sub-projects for acceptance, one row per SubProjectData, showing name, status, parent
 * contractor, payment, scope and code with Chinese labels. The row views are cached in a
 * ViewHolder on first inflation and rebound from the list on each call.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.gomeet.domain.SubProjectData;
import com.alladex.gomeet.R;

import java.text.DecimalFormat;
import java.util.List;

public class ProjectAcceptListAdapter extends BaseAdapter {

	private Context context;
	private List<SubProjectData> list;


	public ProjectAcceptListAdapter(Context context, List<SubProjectData> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
		ViewHolder mav;
		if (convertView == null) {
			// Passing parent with attachToRoot false lets the row's root layout parameters take
			// effect without adding the row to the list itself.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.project_accept_list_adapter, parent, false);
			mav = new ViewHolder();
			mav.itemTvname = (TextView) convertView.findViewById(R.id.tv_project_accept_name_item);
			mav.itemTvstate = (TextView) convertView.findViewById(R.id.tv_project_accept_state_item);
			mav.itemTvcontractNanme = (TextView) convertView.findViewById(R.id.tv_project_accept_contractup_nanme_item);
			mav.itemTvPay = (TextView) convertView.findViewById(R.id.tv_project_accept_pay_item);
			mav.itemTvapprovalState = (TextView) convertView.findViewById(R.id.tv_project_accept_approval_state_item);
			mav.itemTvapprovalCode = (TextView) convertView.findViewById(R.id.tv_project_accept_code_item);
			convertView.setTag(mav);
		} else {
			mav = (ViewHolder) convertView.getTag();
		}

		mav.itemTvname.setText(list.get(position).getProjectName());
		// The label prefixes are status (状态), project payment (工程款), scope (工程范围) and code (工程代码).
		mav.itemTvstate.setText("状态:  "+list.get(position).getSubProjectState());
		mav.itemTvcontractNanme.setText(list.get(position).getParContractName());
		double projectPay = list.get(position).getProjectPay();
		// "#0" drops the fraction with half-even rounding and always keeps at least one digit. For
		// example, 2500.75 becomes "2501" and 0.4 becomes "0".
		DecimalFormat  df = new DecimalFormat("#0");
		String payText = df.format(projectPay)+"";
		mav.itemTvPay.setText("工程款:  "+payText);
		
		mav.itemTvapprovalState.setText("工程范围:  "+list.get(position).getProjectScope());
		mav.itemTvapprovalCode.setText("工程代码:  "+list.get(position).getProjectCode());


		return convertView;
	}

	class ViewHolder {
		ImageView itemIv;
		TextView itemTvname;
		TextView itemTvapprovalCode;
		TextView itemTvstate;
		TextView itemTvcontractNanme;
		TextView itemTvapprovalState;
		TextView itemTvPay;
	}

}
