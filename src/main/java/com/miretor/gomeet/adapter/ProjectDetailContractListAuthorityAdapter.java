/*
 * Lists a project's contractors from SharingContractData, with each row showing name, phone,
 * rounded pay, scope and a built or finished state, plus a rating bar for finished work. Rows are
 * recycled through a ViewHolder that owns one MyOnclickListener. getView tells that listener the
 * row's current position, so taps on the detail or edit text look up the right item and start
 * ProContraDetailActivity or EditChildProjectActivity with its IDs in the Intent extras. roleId
 * and undertakeMonitor are fixed at construction and can hide the edit text.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.miretor.gomeet.activity.accountbook.ProContraDetailActivity;
import com.miretor.gomeet.activity.myproject.EditChildProjectActivity;
import com.miretor.gomeet.domain.SharingContractData;
import com.miretor.gomeet.utils.AppResReadUtils;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.text.DecimalFormat;
import java.util.List;

public class ProjectDetailContractListAuthorityAdapter extends BaseAdapter {

    private Context context;
    private List<SharingContractData> list;
    private String roleId;//登陆者的角色
    /**
     * Compared to "2" in getView, where that value hides the edit text.
     */
    private String undertakeMonitor;


    public ProjectDetailContractListAuthorityAdapter(Context context, List<SharingContractData> list,
                                                     String roleId, String undertakeMonitor) {
        this.context = context;
        this.list = list;
        this.roleId = roleId;
        this.undertakeMonitor = undertakeMonitor;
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
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.accept_project_contract_list_item, parent, false);//关联布局文件
            mav = new ViewHolder();

            mav.itemTvPhone = (TextView) convertView.findViewById(R.id.tv_accet_project_contract_list_contract_phone);
            mav.itemTvstate = (TextView) convertView.findViewById(R.id.tv_accet_project_contract_list_subproject_state);
            mav.itemTvcontractordetail = (TextView) convertView.findViewById(R.id.tv_contractordetail_show);
            mav.itemTvEdit = (TextView) convertView.findViewById(R.id.tv_edit);
            mav.itemTvcontractNanme = (TextView) convertView.findViewById(R.id.tv_accet_project_contract_list_contract_nanme);
            mav.itemTvPay = (TextView) convertView.findViewById(R.id.tv_accet_project_contract_list_project_pay);
            mav.itemTvProjectscope = (TextView) convertView.findViewById(R.id.tv_accet_project_contract_list_approval_state);
            mav.itemRatingBar = (RatingBar) convertView.findViewById(R.id.ratingBar_pro_detai);
            // There is one listener per row view, shared by the detail and edit texts. It is made
            // only along with the view, so its position must be reset on every bind.
            mav.mOnclickListener = new MyOnclickListener();
            mav.itemTvcontractordetail.setOnClickListener(mav.mOnclickListener);
            mav.itemTvEdit.setOnClickListener(mav.mOnclickListener);

            convertView.setTag(mav);
        } else {
            mav = (ViewHolder) convertView.getTag();
        }
        // Without this, a recycled row would keep the position of the item it showed before, and a
        // tap would open that earlier item.
        mav.updateClickPosition(position);

        mav.itemTvcontractNanme.setText(list.get(position).getContractNanme());
        mav.itemTvPhone.setText("联系电话: " + list.get(position).getContractPhone());
        double d = list.get(position).getProjectPay();
        // The "#0" pattern drops the fraction using the default half-even rounding, so a pay of
        // 1234.6 shows as "1235" and 1234.5 as "1234".
        DecimalFormat df = new DecimalFormat("#0");
        String s = df.format(d) + "";
        mav.itemTvPay.setText("工程款: " + s);
        mav.itemTvProjectscope.setText("工程范围: " + list.get(position).getProjectScope());

        // Only state "03" counts as finished ("完工"); any other value shows as under construction
        // ("在建") in orange.
        if (list.get(position).getProjectState().equals("03")) {
            // 4 is View.INVISIBLE, which hides the edit text but keeps its space in the row.
            mav.itemTvEdit.setVisibility(4);
            mav.itemRatingBar.setVisibility(View.VISIBLE);
            // The rating bar appears only for a rating above zero; zero or less hides it with
            // GONE, which frees its space.
            if (list.get(position).getCommenta() > 0) {
                mav.itemRatingBar.setRating(list.get(position).getCommenta());
                mav.itemRatingBar.setVisibility(View.VISIBLE);
            } else {
                mav.itemRatingBar.setVisibility(View.GONE);
            }
            mav.itemTvstate.setText("完工");
            mav.itemTvstate.setTextColor(AppResReadUtils.getXmlColor(context, R.color.text_color_blue));
        } else {
            mav.itemTvEdit.setVisibility(4);
            mav.itemRatingBar.setVisibility(View.GONE);
            mav.itemTvstate.setText("在建");
            mav.itemTvstate.setTextColor(AppResReadUtils.getXmlColor(context, R.color.text_color_orange));
        }

        // Checked after the state branch, so it applies whatever state the item has; a null
        // undertakeMonitor does not match "2".
        if (CodeContants.RODEID_COMPANY.equals(roleId) || "2".equals(undertakeMonitor)) {
            mav.itemTvEdit.setVisibility(4);
        }
        return convertView;
    }

    /**
     * Holds the position of the row it serves and reads list only on click, so the item used is
     * whatever sits at that index when tapped, not when bound.
     */
    class MyOnclickListener implements View.OnClickListener {
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent;
            Intent intentEdit;
            // Both texts share this listener, so the view id picks the action; any other id does
            // nothing.
            switch (v.getId()) {
                case R.id.tv_contractordetail_show://详情
                    intent = new Intent(context, ProContraDetailActivity.class);
                    intent.putExtra("subcontractorId", list.get(position).getSubcontractorId());
                    context.startActivity(intent);
                    break;
                case R.id.tv_edit://编辑
                    intentEdit = new Intent(context, EditChildProjectActivity.class);
                    intentEdit.putExtra("subProjectId", list.get(position).getSubProjectId());
                    intentEdit.putExtra("projectId", list.get(position).getProjectId());
                    intentEdit.putExtra("subcontractorId", list.get(position).getSubcontractorId());
                    intentEdit.putExtra("contraName", list.get(position).getContractNanme());
                    intentEdit.putExtra("projectName", list.get(position).getProjectName());
                    // Pay is sent as the raw double's string, e.g. "1234.6", not the rounded text
                    // shown in the row.
                    intentEdit.putExtra("projectPay", list.get(position).getProjectPay()+"");
                    intentEdit.putExtra("projectScope", list.get(position).getProjectScope());

                    context.startActivity(intentEdit);
                    break;

                default:
                    break;
            }

        }

    }

    class ViewHolder {
        MyOnclickListener mOnclickListener;
        TextView itemTvcontractNanme;
        TextView itemTvcontractordetail;
        TextView itemTvPay;
        TextView itemTvstate;
        TextView itemTvProjectscope;
        TextView itemTvPhone;
        TextView itemTvEdit;

        RatingBar itemRatingBar;

        public void updateClickPosition(int position) {
            mOnclickListener.updatePosition(position);
        }
    }

}
