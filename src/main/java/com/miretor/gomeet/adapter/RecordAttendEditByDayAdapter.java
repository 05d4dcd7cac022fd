/*
 * Lists one row per day with the earliest and latest sign-in time and an editable day-count value
 * that plus and minus buttons change in steps of 0.1. Each row's holder owns one click listener
 * that is given the row's current position on every bind. A click rewrites the count string in the
 * shared list item and calls notifyDataSetChanged so the field is redrawn. Items flagged as darker
 * are shown with faded text and both buttons disabled.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.domain.RecordWorkAttEditDayData;
import com.alladex.gomeet.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecordAttendEditByDayAdapter extends BaseAdapter {

	private Context context;
	private List<RecordWorkAttEditDayData> list;
	private SimpleDateFormat simpleDateFormat;   
	DecimalFormat fnum;

	public RecordAttendEditByDayAdapter(Context context,
			List<RecordWorkAttEditDayData> list) {
		super();
		this.context = context;
		this.list = list;
		// Only hour and minute in the device's default time zone are shown from each sign-in
		// timestamp.
		this.simpleDateFormat = new SimpleDateFormat("HH:mm");
		// Formats counts with at least one integer digit and one decimal, so 2.9f becomes "2.9"
		// and 0.0f becomes "0.0".
		fnum = new DecimalFormat("##0.0");   

	}

	@Override
	public int getCount() {
		// A null list is treated as empty rather than failing.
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

		RecordWorkAttEditDayData item = (RecordWorkAttEditDayData) getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.list_item_recordattendedit_byday, null);
			holder = new ViewHolder();
			holder.tv_signdate = (TextView) convertView
					.findViewById(R.id.tv_signdate);
			holder.tv_signearlytime = (TextView) convertView
					.findViewById(R.id.tv_signearlytime);
			holder.tv_signlatertime = (TextView) convertView
					.findViewById(R.id.tv_signlatertime);
			holder.tv_totalpay = (TextView) convertView
					.findViewById(R.id.tv_totalpay);
			holder.tv_nulldata = (TextView) convertView
					.findViewById(R.id.tv_nulldata);
			holder.iv_minus = (ImageView) convertView.findViewById(R.id.iv_minus);
		  holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
			holder.et_days = (EditText) convertView.findViewById(R.id.et_days);
			
			holder.myImageviewOnclickListener=new MyImageViewOnclickListener();

			holder.iv_minus.setOnClickListener(holder.myImageviewOnclickListener);	
		  holder.iv_add.setOnClickListener(holder.myImageviewOnclickListener);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Re-targets the row's listener on every bind because rows are recycled and would
		// otherwise change the item they were first built for.
		holder.updatePositionOnClick(position);
		
		holder.tv_signdate.setText(item.getDate());
		if (item.isAttend()) {
			// The sign-in times are strings holding epoch milliseconds; they are only parsed when
			// the item is marked as attended.
			long stime = Long.parseLong(item.getEarlyTime());
			Date scheck = new Date(stime);
			holder.tv_signearlytime.setText("最早签到："
					+ simpleDateFormat.format(scheck));
			long etime = Long.parseLong(item.getLaterTime());
			Date echeck = new Date(etime);
			holder.tv_signlatertime.setText("最晚签到："
					+ simpleDateFormat.format(echeck));
			holder.tv_signearlytime.setVisibility(View.VISIBLE);
			holder.tv_signlatertime.setVisibility(View.VISIBLE);
			holder.tv_nulldata.setVisibility(View.GONE);
		} else {
			holder.tv_signearlytime.setVisibility(View.GONE);
			holder.tv_signlatertime.setVisibility(View.GONE);
			holder.tv_nulldata.setVisibility(View.VISIBLE);
		}
		
		// The dark colour is the normal text colour with a partial alpha channel, and the buttons
		// are deselected and disabled so the count cannot change.
		if (item.isDarker()) {
			int textcolorDark = Color.parseColor("#4c3c3f44");
			holder.tv_signdate.setTextColor(textcolorDark);
			holder.tv_signearlytime.setTextColor(textcolorDark);
			holder.tv_signlatertime.setTextColor(textcolorDark);
			holder.tv_nulldata.setTextColor(textcolorDark);
			holder.tv_totalpay.setTextColor(textcolorDark);
			holder.iv_minus.setSelected(false);   
			holder.iv_add.setSelected(false);
			holder.iv_minus.setEnabled(false);
			holder.iv_add.setEnabled(false);
		} else {
			int textcolorBlack = Color.parseColor("#3c3f44");
			holder.tv_signdate.setTextColor(textcolorBlack);
			holder.tv_signearlytime.setTextColor(textcolorBlack);
			holder.tv_signlatertime.setTextColor(textcolorBlack);
			holder.tv_nulldata.setTextColor(textcolorBlack);
			holder.tv_totalpay.setTextColor(textcolorBlack);  
			holder.iv_minus.setSelected(true);
			holder.iv_add.setSelected(true);
			holder.iv_minus.setEnabled(true);
			holder.iv_add.setEnabled(true);
		}
		// Shows the stored count string as is; changes made with the buttons reach this field
		// through notifyDataSetChanged.
		holder.et_days.setText(item.getRealSignCount());

		return convertView;
	}

	static class ViewHolder {
		public TextView tv_signdate, tv_signearlytime, tv_signlatertime,
				tv_totalpay, tv_nulldata;
		public ImageView iv_minus, iv_add;
		public EditText et_days;
		
		MyImageViewOnclickListener myImageviewOnclickListener;
		public void updatePositionOnClick(int position){
			myImageviewOnclickListener.updatePositionOnClick(position);
		}
	}
	class MyImageViewOnclickListener implements View.OnClickListener{
		private int mPosition;
		public void updatePositionOnClick (int position){
			mPosition=position;
		}  

		@Override
		public void onClick(View v) { 
			// The current count is parsed from the item's string each time, so it must hold a
			// valid float.
			String realSignCount=list.get(mPosition).getRealSignCount();
			float realSignCountNum=Float.parseFloat(realSignCount);
			switch (v.getId()) {
			case R.id.iv_minus:
				
				// Any value above zero can drop one step, e.g. "0.1" becomes "0.0"; at "0.0" a
				// toast is shown instead.
				if(realSignCountNum>0){
					list.get(mPosition).setRealSignCount(fnum.format(realSignCountNum-0.1f));
					notifyDataSetChanged();
				}else{
					Toast.makeText(context, "不能小于0", Toast.LENGTH_SHORT).show();
				}		
				break;
			case R.id.iv_add:
				
				// Any value below 10 can rise one step, e.g. "9.9" becomes "10.0"; at "10.0" a
				// toast is shown instead.
				if(realSignCountNum<10){
					list.get(mPosition).setRealSignCount(fnum.format(realSignCountNum+0.1f));
					notifyDataSetChanged();
				}else{
					Toast.makeText(context, "不能大于10", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			
		}
		
	}
}
