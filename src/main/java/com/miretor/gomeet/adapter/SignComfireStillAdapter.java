/*
 * Turns pending AuditInfo sign-in records into selectable rows. Each row shows a bound photo, a
 * sign photo, project, worker, date, sign-in time, an optional team leader and a checkbox.
 * Selection is stored in each item's checkState as 0 or 1, not in the views, so it survives row
 * recycling. getList returns that same list for callers to read, and setList replaces it and
 * rebinds. Tapping either photo opens ShowSignPhotoActivity with that photo's URL under the extra
 * "photoURL". Dates are epoch-millisecond strings formatted in the default time zone.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miretor.gomeet.activity.accountbook.ShowSignPhotoActivity;
import com.miretor.gomeet.domain.AuditInfo;
import com.alladex.gomeet.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SignComfireStillAdapter extends BaseAdapter {
	private Context context;
	private List<AuditInfo> list;

	public SignComfireStillAdapter(Context context, List<AuditInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null, including any list passed to setList, because size() is
		// called without a check.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mav;

		AuditInfo auditInfo = (AuditInfo) getItem(position);
		if (convertView == null) {
			// Inflating with the parent and attachToRoot false keeps the row root's XML layout
			// parameters.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_signcomf_item_modify_still, parent, false);
			mav = new ViewHolder();

			mav.tvProName_onlysign = (TextView) convertView.findViewById(R.id.tv_project_name_onlysign);
			mav.tvworkerName_onlysign = (TextView) convertView.findViewById(R.id.tv_worker_name_onlysign);
			mav.time_onlysign = (TextView) convertView.findViewById(R.id.tv_time_onlysign);
			mav.signtime_onlysign = (TextView) convertView.findViewById(R.id.tv_sign_checkin);
			mav.tvworkerleader1_onlysign = (TextView) convertView.findViewById(R.id.tv_workerleader_name1_onlysign);
			mav.tvworkerleader_onlysign = (TextView) convertView.findViewById(R.id.tv_workerleader_name_onlysign);
			mav.cbCheck_onlysign = (CheckBox) convertView.findViewById(R.id.cb_item_onlysign);
			mav.iv_realphoto_onlysign = (ImageView) convertView.findViewById(R.id.image_realphoto_onlysign);
			mav.iv_signphoto_onlysign = (ImageView) convertView.findViewById(R.id.image_signphoto_onlysign);

			convertView.setTag(mav);// 必备设置tag
		} else {
			mav = (ViewHolder) convertView.getTag();
		}

		String image_realphoto_onlysign = auditInfo.getBindimg();
		// A null or empty bind image shows the portrait drawable, which also clears a picture left
		// from a recycled row. Any other value is given to Glide unchanged as the load source.
		if (image_realphoto_onlysign == null || "".equals(image_realphoto_onlysign)) {
			mav.iv_realphoto_onlysign.setImageResource(R.drawable.portrait);
		} else {
			Glide.with(context).load(image_realphoto_onlysign).into(mav.iv_realphoto_onlysign);
		}

		// The listener is replaced on every bind, so a recycled image always refers to its current
		// position. The URL is read from the list field when the tap happens, not from the
		// auditInfo captured when the row was bound.
		mav.iv_realphoto_onlysign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ShowSignPhotoActivity.class);  
				intent.putExtra("photoURL", list.get(position).getBindimg());
	            context.startActivity(intent);  
			}
		});

		String image_signphoto_onlysign = auditInfo.getSignimg();
		// The sign image uses the same fallback as the bound photo, so a recycled row never shows
		// another worker's signature.
		if (image_signphoto_onlysign == null || "".equals(image_signphoto_onlysign)) {
			mav.iv_signphoto_onlysign.setImageResource(R.drawable.portrait);
		} else {
			Glide.with(context).load(image_signphoto_onlysign).into(mav.iv_signphoto_onlysign);
		}
		
		
		// Works like the bound-photo listener but passes getSignimg under the same "photoURL" key,
		// so the same activity shows whichever photo was tapped.
		mav.iv_signphoto_onlysign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ShowSignPhotoActivity.class);  
				intent.putExtra("photoURL", list.get(position).getSignimg());
	            context.startActivity(intent); 
			}
		});
		
		mav.tvProName_onlysign.setText(auditInfo.getProjectName());
		mav.tvworkerName_onlysign.setText(auditInfo.getName());

		// 日期：毫秒字符串转换为日期显示
		long timeout = 0L;
		// getDate must be a decimal millisecond count, because Long.parseLong throws otherwise.
		// "86400000" is shown as 1970-01-02 under UTC.
		timeout = Long.parseLong(auditInfo.getDate());// 用long类型接受
		Date dateout = new Date(timeout);// 用long类型的值再传递至Date对象，Date对象为了再传递至SimpleDateFormat
		SimpleDateFormat formattime = new SimpleDateFormat("yyyy-MM-dd");
		mav.time_onlysign.setText(formattime.format(dateout));

		// 日期的String提取至absolute+经过转换为value（checkinTime）
		long timecheck = 0L;
		// The check-in time is shown as hour and minute after a fixed label: "3600000" is 01:00
		// under UTC.
		timecheck = Long.parseLong(auditInfo.getCheckinTime());// 用long类型接受
		Date datecheck = new Date(timecheck);// 用long类型的值再传递至Date对象，Date对象为了再传递至SimpleDateFormat
		SimpleDateFormat formatabsolutetime = new SimpleDateFormat("HH:mm");
		mav.signtime_onlysign.setText("签到时间：" + formatabsolutetime.format(datecheck));

		// 工组长姓名
		String wl_onlysig = auditInfo.getTeamLeaderName();
		// Null, empty and the literal "null" all hide both leader views. The else branch sets them
		// visible again for recycled rows.
		if (wl_onlysig == null || "".equals(wl_onlysig) || "null".equals(wl_onlysig)) {
			mav.tvworkerleader1_onlysign.setVisibility(View.GONE);
			mav.tvworkerleader_onlysign.setVisibility(View.GONE);
		} else {
			mav.tvworkerleader1_onlysign.setVisibility(View.VISIBLE);
			mav.tvworkerleader_onlysign.setVisibility(View.VISIBLE);
			mav.tvworkerleader_onlysign.setText(wl_onlysig);
		}

		// The new listener must be attached before setChecked below. A recycled checkbox still
		// holds the listener bound to its previous position. Calling setChecked first would fire
		// that listener and write this row's state into the other item. With this order, the
		// callback only writes the same value back into the current item.
		mav.cbCheck_onlysign.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
				if (isChecked) {
					list.get(position).setCheckState(1);
				} else {
					list.get(position).setCheckState(0);
				}
			}
		});

		// The box is restored from the stored state, 1 checked and 0 unchecked. Any other value is
		// not mapped and leaves the box as the recycled view had it.
		if (list.get(position).getCheckState() == 1) {
			mav.cbCheck_onlysign.setChecked(true);
		} else if (list.get(position).getCheckState() == 0) {
			mav.cbCheck_onlysign.setChecked(false);
		}

		return convertView;
	}

	/**
	 * Hides the soft keyboard for the window v belongs to, but only when the input method manager
	 * reports itself active.
	 */
	private void keyboardDown(View v) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);//获取输入法管理器对象
		if (imm.isActive()) {
			//隐藏软键盘
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * Returns the live list, so a caller sees every checkState value the checkboxes have written
	 * and can, for example, collect the items set to 1.
	 */
	public List<AuditInfo> getList() {
		return list;
	}

	/**
	 * notifyDataSetChanged makes the list view call getView again for visible rows, so they bind
	 * from the new list. Listeners created earlier read the list field when fired, so they also
	 * use the new list.
	 */
	public void setList(List<AuditInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView tvProName_onlysign;
		TextView tvworkerName_onlysign;
		TextView time_onlysign;
		TextView signtime_onlysign;
		TextView tvworkerleader1_onlysign;
		TextView tvworkerleader_onlysign;
		CheckBox cbCheck_onlysign;
		ImageView iv_realphoto_onlysign;
		ImageView iv_signphoto_onlysign;
	}

}
