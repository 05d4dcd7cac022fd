/*
 * Draws each notice as a row with sender name, title, type mark, project line and creation time. A
 * notice with a non-empty parent id is treated as a reply: its title gets a reply prefix and the
 * project line is hidden; every other notice shows the project line. Each branch sets visibility
 * explicitly, so recycled rows never keep a previous notice's layout.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.domain.NoticeInfo;
import com.alladex.gomeet.R;

import java.util.List;

/**
 * 新的（未读）通知列表Item适配器
 *
 */
public class NewNoticeListAdapter extends BaseAdapter {

    private Context context;
    private List<NoticeInfo> list;

    public NewNoticeListAdapter(Context context, List<NoticeInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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
        // The cast is needed because getItem is declared to return Object.
        NoticeInfo item = (NoticeInfo) getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_newnotice_item, null);
            holder = new ViewHolder();
            holder.tv_Name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_Title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_InvolveProject = (TextView) convertView.findViewById(R.id.tv_involveProject);
            holder.tv_CreateTime = (TextView) convertView.findViewById(R.id.tv_createTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_Name.setText(item.getContractName());
        // 如果是回复，则不显示“涉及项目”
        if (item.getParentNotificationId() != null && !"".equals(item.getParentNotificationId())) {
            holder.tv_Title.setText("回复：" + item.getTitle());
            holder.tv_InvolveProject.setVisibility(View.GONE);
        } else {
            holder.tv_Title.setText(item.getTitle());
            // A null project value shows as the text "null" after the prefix, since string
            // concatenation converts it.
            holder.tv_InvolveProject.setText("涉及项目：" + item.getInvolveProject());
            // Made visible again because a reused row may have hidden it for a reply.
            holder.tv_InvolveProject.setVisibility(View.VISIBLE);
        }
        // The type mark shows only for type "1".
        holder.tv_type.setVisibility("1".equals(item.getType()) ? View.VISIBLE : View.GONE);
        // Shows the string from getCreateTimeStr as is; no date formatting happens here.
        holder.tv_CreateTime.setText(item.getCreateTimeStr());
        return convertView;
    }

    static class ViewHolder {
        public TextView tv_Name;
        public TextView tv_Title;
        public TextView tv_type;
        public TextView tv_InvolveProject;
        public TextView tv_CreateTime;
    }

}
