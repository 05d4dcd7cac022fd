/*
 * Turns already-processed AuditInfo sign-in records into read-only rows: project, worker name,
 * date, sign-in time, audit status and an optional team leader name. Dates arrive as strings of
 * epoch milliseconds. They are parsed to long and formatted with SimpleDateFormat in the device's
 * default time zone: date only for the record date, hour and minute for the sign-in time. Row
 * views are cached in a ViewHolder set as the tag and refilled on each bind.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.domain.AuditInfo;
import com.alladex.gomeet.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SignComfireAlreadyAdapter extends BaseAdapter {
	private Context context;
	private List<AuditInfo> list;

	public SignComfireAlreadyAdapter(Context context, List<AuditInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null here, because size() is called on it directly.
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
		AuditInfo auditInfo = (AuditInfo) getItem(position);
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false keeps the row root's layout
			// parameters from the XML, while the list view still adds the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_signcomf_item_modify_already, parent, false);

			mav = new ViewHolder();

			mav.tvProName_onlysign = (TextView) convertView.findViewById(R.id.tv_project_name_onlysign);
			mav.tvworkerName_onlysign = (TextView) convertView.findViewById(R.id.tv_worker_name_onlysign);
			mav.time_onlysign = (TextView) convertView.findViewById(R.id.tv_time_onlysign);
			mav.signtime_onlysign = (TextView) convertView.findViewById(R.id.tv_signtime_onlysign);
			mav.tvworkerleader1_onlysign = (TextView) convertView.findViewById(R.id.tv_workerleader_name1_onlysign);
			mav.tvworkerleader_onlysign = (TextView) convertView.findViewById(R.id.tv_workerleader_name_onlysign);
			mav.statename_onlysign = (TextView) convertView.findViewById(R.id.tv_statename_onlysign);
			convertView.setTag(mav);// 必备设置tag
		} else {
			mav = (ViewHolder) convertView.getTag();
		}

		mav.tvProName_onlysign.setText(auditInfo.getProjectName());
		mav.tvworkerName_onlysign.setText(auditInfo.getName());

		// 日期：毫秒字符串转换为日期显示
		long timeout = 0L;
		// getDate must hold a decimal count of milliseconds since the epoch; Long.parseLong throws
		// on null or non-numeric text. The format uses the default time zone, so "86400000" is
		// shown as 1970-01-02 under UTC but may show another day elsewhere.
		timeout = Long.parseLong(auditInfo.getDate());// 用long类型接受
		Date dateout = new Date(timeout);// 用long类型的值再传递至Date对象，Date对象为了再传递至SimpleDateFormat
		SimpleDateFormat formattime = new SimpleDateFormat("yyyy-MM-dd");
		mav.time_onlysign.setText(formattime.format(dateout));

		// 日期的String提取至absolute+经过转换为value（checkinTime）
		long timecheck = 0L;
		// The check-in value follows the same millisecond rule, but only hour and minute are
		// shown: "3600000" is 01:00 under UTC.
		timecheck = Long.parseLong(auditInfo.getCheckinTime());// 用long类型接受
		Date datecheck = new Date(timecheck);// 用long类型的值再传递至Date对象，Date对象为了再传递至SimpleDateFormat
		SimpleDateFormat formatabsolutetime = new SimpleDateFormat("HH:mm");
		mav.signtime_onlysign.setText(formatabsolutetime.format(datecheck));

		// 审批状态
		mav.statename_onlysign.setText("审核状态：" + auditInfo.getSignState());

		// 工组长姓名
		String wl_onlysig = auditInfo.getTeamLeaderName();
		// The literal text "null" counts as a missing name, just like null or empty, and hides
		// both the label view and the name view. Both branches set visibility, so a recycled row
		// never keeps the other state.
		if (wl_onlysig == null || "".equals(wl_onlysig) || "null".equals(wl_onlysig)) {
			mav.tvworkerleader1_onlysign.setVisibility(View.GONE);
			mav.tvworkerleader_onlysign.setVisibility(View.GONE);
		} else {
			mav.tvworkerleader1_onlysign.setVisibility(View.VISIBLE);
			mav.tvworkerleader_onlysign.setVisibility(View.VISIBLE);
			mav.tvworkerleader_onlysign.setText(wl_onlysig);
		}

		return convertView;
	}

	class ViewHolder {
		TextView tvProName_onlysign;
		TextView tvworkerName_onlysign;
		TextView time_onlysign;
		TextView signtime_onlysign;
		TextView tvworkerleader1_onlysign;
		TextView tvworkerleader_onlysign;
		TextView statename_onlysign;
	}

}
