/*
 * Lists sub-projects for acceptance, showing the name, the upper contractor, the count of
 * lower-level people, the scope and the project manager. What each row shows depends on the
 * current user's role ID, which is read once from the User singleton when the adapter is built.
 * Role "2" sees the manager name. Any other role sees a badge with the count of new sub-projects
 * instead.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.domain.SubProjectData;
import com.miretor.gomeet.domain.User;
import com.alladex.gomeet.R;

import java.util.List;

/**
 * 项目验收
 */

public class ProjectAcceptListAdapter2 extends BaseAdapter {

	private Context context;
	private List<SubProjectData> list;
	private String rolrId;

	public ProjectAcceptListAdapter2(Context context,
			List<SubProjectData> list) {
		super();
		this.context = context;
		this.list = list;
		// The role is read only here, so if the user's role changes, a new adapter is needed to
		// reflect it.
		rolrId = User.getInstance().getRoleId();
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
			convertView = View.inflate(context,
					R.layout.project_accept_list_adapter, null);
			mav = new ViewHolder();
			mav.itemTvname = (TextView) convertView
					.findViewById(R.id.tv_project_accept_name_item);
			mav.itemTvCount = (TextView) convertView
					.findViewById(R.id.tv_project_accept_approval_count_item);
			mav.itemTvcontractNamePar = (TextView) convertView
					.findViewById(R.id.tv_project_accept_contractup_nanme_item);
			mav.itemTVcountSubcontractorNumber = (TextView) convertView
					.findViewById(R.id.tv_project_accept_countSubcontractorNumber_item);

			mav.itemTvapprovalState = (TextView) convertView
					.findViewById(R.id.tv_project_accept_approval_state_item);
			mav.tvcontractNameByCompany = (TextView) convertView
					.findViewById(R.id.tv_project_accept_contractorbycompany_item);

			convertView.setTag(mav);
		} else {
			mav = (ViewHolder) convertView.getTag();
		}

		SubProjectData sProjectData = list.get(position);

		mav.itemTvname.setText(sProjectData.getProjectName());
		// The labels mean superior (上级), subordinates (下级) with a count of people (人), and project
		// manager (项目经理).
		mav.itemTvcontractNamePar.setText("上级："
				+ sProjectData.getParContractName());

		mav.itemTvapprovalState.setText(sProjectData.getProjectScope());
		mav.itemTVcountSubcontractorNumber.setText("下级："
				+ sProjectData.getSubcontractorNumber() + "人");

		mav.tvcontractNameByCompany.setText("项目经理："
				+ sProjectData.getContractNanme());

		// For roles other than "2", the manager name is hidden but keeps its space, and the badge
		// shows only when the new sub-project count is above zero. For example, 3 shows "3" and 0
		// hides the badge.
		if (!rolrId.equals("2")) {
			mav.tvcontractNameByCompany.setVisibility(View.INVISIBLE);
			int newSubprojects = sProjectData.getNewSubprojects();
			if (newSubprojects > 0) {
				mav.itemTvCount.setText(newSubprojects + "");
				mav.itemTvCount.setVisibility(View.VISIBLE);
				
			} else {
				// GONE removes the badge from the layout entirely, unlike the INVISIBLE used for
				// the manager name.
				mav.itemTvCount.setVisibility(View.GONE);
			}
		}else{
			// In this branch the badge's visibility is not touched, so it stays as the layout, or
			// an earlier binding of this recycled view, left it.
			mav.tvcontractNameByCompany.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView itemTvname;
		TextView itemTvapprovalCode;
		TextView itemTvcontractNamePar;
		TextView itemTVcountSubcontractorNumber;
		TextView itemTvapprovalState;
		TextView itemTvCount;
		TextView tvcontractNameByCompany;

	}

}
