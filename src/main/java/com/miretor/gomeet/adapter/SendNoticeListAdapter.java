/*
 * Turns NoticeInfo records into rows of a sent-notice list: receiver names, title, involved
 * project, creation time and a type marker. A row is shown either as an original notice or as a
 * reply, decided by whether the record has a parent notification id. Row views are cached in a
 * ViewHolder stored as the tag. Each bind sets both texts and visibilities, so recycled rows carry
 * nothing over.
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

public class SendNoticeListAdapter extends BaseAdapter {
	private Context context;
	private List<NoticeInfo> list;

	public SendNoticeListAdapter(Context context, List<NoticeInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list is reported as empty.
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
		NoticeInfo notice = (NoticeInfo) getItem(position);

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_sendnotice_item, null);
			holder = new ViewHolder();
			holder.tv_receiveNameRemark = (TextView) convertView.findViewById(R.id.tv_receiveNameRemark);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_involveProject = (TextView) convertView.findViewById(R.id.tv_involveProject);
			holder.tv_createtime = (TextView) convertView.findViewById(R.id.tv_createtime);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_receiveNameRemark.setText(notice.getReceiveNameRemark());
		// A null or empty parent id marks an original notice: the title is shown as is, and the
		// project line gets a fixed label and is made visible. Otherwise the row is a reply: the
		// title gets a reply prefix, and the project line is removed with GONE so it takes no
		// space.
		if (notice.getParentNotificationId() == null || "".equals(notice.getParentNotificationId())) {//新通知
			holder.tv_title.setText(notice.getTitle());
			holder.tv_involveProject.setText("涉及项目：" + notice.getInvolveProject());
			holder.tv_involveProject.setVisibility(View.VISIBLE);
		} else {// 回复
			holder.tv_title.setText("回复：" + notice.getTitle());
			holder.tv_involveProject.setVisibility(View.GONE);
		} 
		// Only type "1" shows the marker. Calling equals on the literal means a null type simply
		// hides it instead of throwing.
		holder.tv_type.setVisibility("1".equals(notice.getType()) ? View.VISIBLE : View.GONE);
		holder.tv_createtime.setText(notice.getCreateTimeStr());
		return convertView;
	}
	
	static class ViewHolder {
		public TextView tv_receiveNameRemark;
		public TextView tv_title;
		public TextView tv_involveProject;
		public TextView tv_createtime;
		public TextView tv_type;
	}
}
