/*
 * Shows contractor names and phones from SharingContractData in rows of
 * accept_project_approval_list_item. Each row has an action button whose visibility depends on the
 * viewer's role and the undertakeMonitor flag. Rows are recycled through a ViewHolder kept in the
 * view's tag, and tapping the button only shows a no-permission toast.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.domain.SharingContractData;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.util.List;

public class ProjectDetailApprovalListAuthorityAdapter extends BaseAdapter {
    private Context context;
    private List<SharingContractData> list;
    private String roleId;//登陆者的角色
    /**
     * Compared to "2" in getView; together with roleId, it decides whether the button shows.
     */
    private String undertakeMonitor;

    public ProjectDetailApprovalListAuthorityAdapter(Context context, List<SharingContractData> list, String roleId, String undertakeMonitor) {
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
        ViewHolder mav = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.accept_project_approval_list_item, parent, false);// 关联布局文件
            mav = new ViewHolder();
            mav.itemTvcontractNanme = (TextView) convertView.findViewById(R.id.tv_accet_project_approval_list_name);
            mav.itemTvphone = (TextView) convertView.findViewById(R.id.tv_accet_project_approval_list_phone);
            mav.itemTvbtn = (TextView) convertView.findViewById(R.id.tvbtn_accet_project_approval_list_item);
            convertView.setTag(mav);
        } else {
            mav = (ViewHolder) convertView.getTag();
        }

        // The button shows only when roleId differs from RODEID_COMPANY and undertakeMonitor is
        // not "2"; a null undertakeMonitor counts as not "2", so the button shows. Both branches
        // set visibility because a recycled row keeps whatever was set for its last item.
        if (!CodeContants.RODEID_COMPANY.equals(roleId) && !"2".equals(undertakeMonitor)) {
            mav.itemTvbtn.setVisibility(View.VISIBLE);
        } else {
            mav.itemTvbtn.setVisibility(View.GONE);
        }

        mav.itemTvcontractNanme.setText(list.get(position).getContractNanme());
        mav.itemTvphone.setText("联系电话：" + list.get(position).getContractPhone());
        // A new listener is set on every bind, replacing the one from the row's previous item, and
        // it shows the same message whatever the position.
        mav.itemTvbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(context, "对不起，您无权操作此功能！！", Toast.LENGTH_SHORT).show();
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView itemTvbtn;
        TextView itemTvcontractNanme;
        TextView itemTvphone;
    }
}
