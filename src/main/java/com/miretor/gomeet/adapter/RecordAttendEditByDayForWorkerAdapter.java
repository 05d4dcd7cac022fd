/*
 * Binds one worker's per-day attendance records to list rows. Each row shows the date, then either
 * the earliest and latest check-in times or a no-record label, plus a day count that minus and
 * plus buttons change in steps of 0.1. getView inflates a row once, caches its views and a single
 * click listener in a ViewHolder, and on every bind tells that listener the row's current
 * position. A click rewrites the count in the shared list and calls notifyDataSetChanged, so the
 * new value comes back through getView. Rows marked darker get translucent text and disabled
 * buttons.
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
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 个人按天考勤编辑类型的列表item数据适配类
 * 
 */

public class RecordAttendEditByDayForWorkerAdapter extends BaseAdapter
{

	private Context context;
	/**
	 * Kept by reference, so count changes made by the buttons are seen by whoever passed the list
	 * in.
	 */
	private List<RecordWorkAttEditDayData> list;
	private SimpleDateFormat simpleDateFormat;
	DecimalFormat fnum ;
	public RecordAttendEditByDayForWorkerAdapter(Context context,List<RecordWorkAttEditDayData> list) {
		
		this.context = context;
		this.list = list;
		simpleDateFormat = new SimpleDateFormat("HH:mm");
		// The US symbols keep the dot as the decimal separator, so Float.parseFloat in onClick can
		// read these strings back on any device locale.
		fnum = new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));   //保留一位小数
	}

	@Override
	public int getCount() {
		// A null list gives an empty list instead of failing.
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
		ViewHolder viewHolder = null;
		RecordWorkAttEditDayData data = (RecordWorkAttEditDayData) getItem(position);
		// A row is inflated only when no recycled view is offered; its views and listener are then
		// looked up once and stored as the row's tag.
		if (convertView == null) {

			convertView = View.inflate(context, R.layout.list_item_recordattendedit_byday, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_signdate = (TextView) convertView.findViewById(R.id.tv_signdate);
			viewHolder.tv_signearlytime = (TextView) convertView.findViewById(R.id.tv_signearlytime);
			viewHolder.tv_signlatertime = (TextView) convertView.findViewById(R.id.tv_signlatertime);
			viewHolder.tv_totalpay = (TextView) convertView.findViewById(R.id.tv_totalpay);
			viewHolder.tv_nulldata = (TextView) convertView.findViewById(R.id.tv_nulldata);
			viewHolder.iv_minus = (ImageView) convertView.findViewById(R.id.iv_minus);
			viewHolder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
			viewHolder.et_days = (EditText) convertView.findViewById(R.id.et_days);
			// One listener serves both buttons of this row and tells them apart by view id.
			viewHolder.myImageviewOnclickListener = new MyImageViewOnclickListener();
			viewHolder.iv_minus.setOnClickListener(viewHolder.myImageviewOnclickListener);
			viewHolder.iv_add.setOnClickListener(viewHolder.myImageviewOnclickListener);
			
			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Must run on every bind, not only on inflate: a recycled row keeps its listener, and
		// without this its buttons would edit the item it showed before.
		viewHolder.updatePositionOnClick(position);
		viewHolder.tv_signdate.setText(data.getDate());
		// The early and late times are epoch-millisecond strings, parsed with Long.parseLong and
		// shown as HH:mm; a non-numeric value throws NumberFormatException.
		if(data.isAttend()){
			//有打卡签到记录
			long stime = Long.parseLong(data.getEarlyTime());
			Date scheck = new Date(stime);
			viewHolder.tv_signearlytime.setText("最早签到："+simpleDateFormat.format(scheck));
			long etime = Long.parseLong(data.getLaterTime());
			Date echeck = new Date(etime);
			viewHolder.tv_signlatertime.setText("最晚签到："+simpleDateFormat.format(echeck));
			viewHolder.tv_signearlytime.setVisibility(View.VISIBLE);
			viewHolder.tv_signlatertime.setVisibility(View.VISIBLE);
			viewHolder.tv_nulldata.setVisibility(View.GONE);
		}else{
			//无打卡签到记录
			viewHolder.tv_signearlytime.setVisibility(View.GONE);
			viewHolder.tv_signlatertime.setVisibility(View.GONE);
			viewHolder.tv_nulldata.setVisibility(View.VISIBLE);
		}
		
		//数据变暗色或者黑色
		if(data.isDarker()){
			// Same RGB as the normal colour but with alpha 0x4c in the AARRGGBB form, about 30%
			// opacity; the buttons are also disabled, so the count cannot change.
			int textcolorDark = Color.parseColor("#4c3c3f44");
			viewHolder.tv_signdate.setTextColor(textcolorDark);
			viewHolder.tv_signearlytime.setTextColor(textcolorDark);
			viewHolder.tv_signlatertime.setTextColor(textcolorDark);
			viewHolder.tv_nulldata.setTextColor(textcolorDark);
			viewHolder.tv_totalpay.setTextColor(textcolorDark);
			viewHolder.iv_minus.setSelected(false);
			viewHolder.iv_add.setSelected(false);
			viewHolder.iv_minus.setEnabled(false);
			viewHolder.iv_add.setEnabled(false);
		}else{
			// Every colour and button state is set in both branches because rows are recycled;
			// leaving one out would carry a darker row's look onto a normal item.
			int textcolorBlack = Color.parseColor("#3c3f44");
			viewHolder.tv_signdate.setTextColor(textcolorBlack);
			viewHolder.tv_signearlytime.setTextColor(textcolorBlack);
			viewHolder.tv_signlatertime.setTextColor(textcolorBlack);
			viewHolder.tv_nulldata.setTextColor(textcolorBlack);
			viewHolder.tv_totalpay.setTextColor(textcolorBlack);
			viewHolder.iv_minus.setSelected(true);
			viewHolder.iv_add.setSelected(true);
			viewHolder.iv_minus.setEnabled(true);
			viewHolder.iv_add.setEnabled(true);
		}
		
		viewHolder.et_days.setText(data.getRealSignCount());
		
		return convertView;
	}
	
	class MyImageViewOnclickListener implements View.OnClickListener {  
        
        private int mPosition ;    
        
        public void updatePositionOnClick(int position) {   
            mPosition = position;  
        }  
          
        @Override  
        public void onClick(View v) {  
        	// The stored count must be a decimal string; null or text that Float.parseFloat cannot
        	// read throws here.
        	String realSignCount = list.get(mPosition).getRealSignCount();
        	float realSignCountNum = Float.parseFloat(realSignCount);
            switch (v.getId()) {  
                case R.id.iv_minus:  
                	// Minus works down to zero. From "0.1" it gives "0.0", and the next press
                	// shows the toast.
                	if(realSignCountNum>0){
                		list.get(mPosition).setRealSignCount(fnum.format(realSignCountNum-0.1f));
                		notifyDataSetChanged();
                	}else{
                		Toast.makeText(context, "不能小于0", Toast.LENGTH_SHORT).show();
                	}
                	
                    break;  
                case R.id.iv_add:  
                	// Plus is allowed below 10. From "1.0" it gives "1.1", and from "9.9" it gives
                	// "10.0", after which it is refused.
                	if(realSignCountNum<10){
                		list.get(mPosition).setRealSignCount(fnum.format(realSignCountNum+0.1f));
                		notifyDataSetChanged();
                	}else{
                		Toast.makeText(context, "不能大于10", Toast.LENGTH_SHORT).show();
                	}
                    break;
            } 
        }     
    }  
	
	static class ViewHolder {
		public TextView tv_signdate;
		public TextView tv_signearlytime;
		public TextView tv_signlatertime;
		public TextView tv_totalpay;
		public TextView tv_nulldata;
		public ImageView iv_minus;
		public ImageView iv_add;
		public EditText et_days;
		MyImageViewOnclickListener myImageviewOnclickListener;  
	
		/**
		 * Called from getView on every bind so the shared listener acts on the item now shown.
		 */
		public void updatePositionOnClick(int position){  
	         myImageviewOnclickListener.updatePositionOnClick(position);
	     }
		
	}
}
