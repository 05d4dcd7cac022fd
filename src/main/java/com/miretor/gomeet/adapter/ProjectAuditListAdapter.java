/*
 * Lists sub-projects awaiting audit, one row per SubProjectData, showing the project name and the
 * contractor name. It uses the usual inflate-once pattern: views are inflated when convertView is
 * null, cached in a ViewHolder tag, and rebound from the list on each call.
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

import java.util.List;

/**
 * 项目审核
 */

public class ProjectAuditListAdapter extends BaseAdapter {

	private Context context;
	private List<SubProjectData> list;

	public ProjectAuditListAdapter(Context context, List<SubProjectData> list) {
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
			// Inflating against parent without attaching it keeps the row's layout parameters from
			// the XML.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.project_audit_list_adapter, parent, false);
			mav = new ViewHolder();
			mav.itemTvname = (TextView) convertView
					.findViewById(R.id.tv_project_audit_project_name_item);
			mav.itemTvContractName = (TextView) convertView
					.findViewById(R.id.tv_project_audit_par_contract_name_item);
			convertView.setTag(mav);
		} else {
			mav = (ViewHolder) convertView.getTag();
		}

		mav.itemTvname.setText(list.get(position).getProjectName());
		// Takes getContractName here. The acceptance lists use getParContractName for their
		// superior column instead.
		mav.itemTvContractName.setText(list.get(position).getContractName()); // 上级单位

		return convertView;
	}

	class ViewHolder {
		ImageView itemIv;
		TextView itemTvname;
		TextView itemTvContractName;

	}

}
