/*
 * Binds a list of SubProjectData to rows of the project_accept_list_adapter layout. getView
 * inflates a row only when no recycled view is offered, caches its TextViews in a ViewHolder kept
 * as the view's tag, then fills the texts from the item at that position. The role ID taken from
 * the User singleton decides whether the project-manager line is shown.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.domain.SubProjectData;
import com.miretor.gomeet.domain.User;
import com.alladex.gomeet.R;

import java.util.List;

/**
 * 审核列表Adapter
 *
 */
public class ProjectAuditListAdapter2 extends BaseAdapter {

    private Context context;
    private List<SubProjectData> list;
    /**
     * Read once, when the adapter is built, so a later role change is not seen by rows drawn
     * afterwards.
     */
    private String rolrId = User.getInstance().getRoleId();

    /**
     * Keeps the caller's list itself rather than a copy, so getCount and getView always read its
     * current contents.
     */
    public ProjectAuditListAdapter2(Context context, List<SubProjectData> list) {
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
        // The id is just the index, so it moves with the item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mav = null;
        // A null convertView means no row can be reused, so the layout is inflated and its views
        // looked up once; a recycled row gets its holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.project_accept_list_adapter, parent, false);// 关联布局文件
            mav = new ViewHolder();

            mav.itemTvname = (TextView) convertView.findViewById(R.id.tv_project_accept_name_item);
            mav.itemTvCount = (TextView) convertView.findViewById(R.id.tv_project_accept_approval_count_item);
            mav.itemTvcontractNamePar = (TextView) convertView.findViewById(R.id.tv_project_accept_contractup_nanme_item);
            mav.itemTVcountSubcontractorNumber = (TextView) convertView.findViewById(R.id.tv_project_accept_countSubcontractorNumber_item);
            mav.itemTvapprovalState = (TextView) convertView.findViewById(R.id.tv_project_accept_approval_state_item);
            mav.tvcontractNameByCompany = (TextView) convertView.findViewById(R.id.tv_project_accept_contractorbycompany_item);
            convertView.setTag(mav);
        } else {
            mav = (ViewHolder) convertView.getTag();
        }

        SubProjectData sProjectData = list.get(position);
        mav.itemTvname.setText(sProjectData.getProjectName());
        mav.itemTvcontractNamePar.setText("上        级：" + sProjectData.getParContractName());
        mav.itemTvapprovalState.setText("工程范围：" + sProjectData.getProjectScope());
        mav.itemTVcountSubcontractorNumber.setText("下        级：" + sProjectData.getSubcontractorNumber() + "人");
        mav.tvcontractNameByCompany.setText("项目经理：" + sProjectData.getContractNanme());

        // Any role ID other than "2" hides the manager line with INVISIBLE, which keeps its space
        // so rows stay the same height. The else branch is needed because a recycled row may still
        // be hidden from an earlier item.
        if (!rolrId.equals("2")) {
            mav.tvcontractNameByCompany.setVisibility(View.INVISIBLE);
            sProjectData.getNewSubprojects();
        } else {
            mav.tvcontractNameByCompany.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    class ViewHolder {
        TextView itemTvname;
        TextView itemTvcontractNamePar;
        TextView itemTvCount;
        TextView itemTVcountSubcontractorNumber;
        TextView tvcontractNameByCompany;
        TextView itemTvapprovalState;
        TextView itemTvapprovalCode;
    }
}
