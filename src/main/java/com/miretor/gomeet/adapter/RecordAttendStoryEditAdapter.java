/*
 * Binds per-worker attendance records to editable rows. Each row shows the worker name, then
 * either the earliest and latest check-in or a no-record label, plus a day count that minus and
 * plus buttons change in 0.1 steps. Each inflated row gets one click listener kept in its
 * ViewHolder, and getView updates that listener's position on every bind. A click rewrites the
 * count in the shared list and calls notifyDataSetChanged so getView shows the new value. This
 * adapter has no darker state, so the buttons stay enabled for every row.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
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
import java.util.List;
import java.util.Locale;

/**
 * 按天考勤分组长编辑类型的列表item数据适配类
 * 
 */

public class RecordAttendStoryEditAdapter extends BaseAdapter
{
	private Context context;
	private List<RecordWorkAttEditDayData> list;
	private SimpleDateFormat simpleDateFormat;
	
	DecimalFormat fnum ;

	public RecordAttendStoryEditAdapter(Context context,List<RecordWorkAttEditDayData> list) {
		
		this.context = context;
		this.list = list;
		simpleDateFormat = new SimpleDateFormat("HH:mm");
		// One decimal with US symbols keeps the dot separator, so onClick can parse the string
		// back; for example 2.0 plus 0.1 is stored as "2.1".
		fnum = new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));   //保留一位小数
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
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
		if (convertView == null) {

			// A row is inflated only without a recycled view; its views and one shared button
			// listener are cached in the tag.
			convertView = View.inflate(context, R.layout.list_item_recordattendedit_story, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_workername = (TextView) convertView.findViewById(R.id.tv_workername);
			viewHolder.tv_signearlytime = (TextView) convertView.findViewById(R.id.tv_signearlytime);
			viewHolder.tv_signlatertime = (TextView) convertView.findViewById(R.id.tv_signlatertime);
			viewHolder.tv_nulldata = (TextView) convertView.findViewById(R.id.tv_nulldata);
			viewHolder.iv_minus = (ImageView) convertView.findViewById(R.id.iv_minus);
			viewHolder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
			viewHolder.et_days = (EditText) convertView.findViewById(R.id.et_days);
			viewHolder.myImageviewOnclickListener = new MyImageViewOnclickListener();
			viewHolder.iv_minus.setOnClickListener(viewHolder.myImageviewOnclickListener);
			viewHolder.iv_add.setOnClickListener(viewHolder.myImageviewOnclickListener);
			
			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Needed on every bind because a recycled row reuses its listener, which would otherwise
		// still point at the item the row showed before.
		viewHolder.updatePositionOnClick(position);
		viewHolder.tv_workername.setText(data.getWorkerName());
		if(data.isAttend()){
			//有打卡签到记录
			viewHolder.tv_signearlytime.setText("最早签到："+data.getEarlyTime());
			viewHolder.tv_signlatertime.setText("最晚签到："+data.getLaterTime());
			viewHolder.tv_signearlytime.setVisibility(View.VISIBLE);
			viewHolder.tv_signlatertime.setVisibility(View.VISIBLE);
			viewHolder.tv_nulldata.setVisibility(View.GONE);
		}else{
			//无打卡签到记录
			viewHolder.tv_signearlytime.setVisibility(View.GONE);
			viewHolder.tv_signlatertime.setVisibility(View.GONE);
			viewHolder.tv_nulldata.setVisibility(View.VISIBLE);
		}
		// Set on each bind so a recycled row never keeps another worker's count.
		viewHolder.et_days.setText(data.getRealSignCount());
		

		return convertView;
	}

	class MyImageViewOnclickListener implements View.OnClickListener {  
        
        /**
         * Position of the item this row shows now; clicks read and write that list entry.
         */
        private int mPosition ;    
        
        public void updatePositionOnClick(int position) {   
            mPosition = position;  
        }  
          
        @Override  
        public void onClick(View v) {  
        	// Throws if the stored count is null or not a decimal string.
        	String realSignCount = list.get(mPosition).getRealSignCount();
        	float realSignCountNum = Float.parseFloat(realSignCount);
            switch (v.getId()) {  
                case R.id.iv_minus:  
                	// Minus is allowed while the count is above zero. For example "0.1" becomes
                	// "0.0", and the next press shows the toast.
                	if(realSignCountNum>0){
                		list.get(mPosition).setRealSignCount(fnum.format(realSignCountNum-0.1f));
                		notifyDataSetChanged();
                	}else{
                		Toast.makeText(context, "不能小于0", Toast.LENGTH_SHORT).show();
                	}
                	
                    break;  
                case R.id.iv_add:  
                	// Plus is allowed below 10, so "9.9" becomes "10.0" and further presses are
                	// refused.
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
	
	/**
	 * Caches the row's views and listener so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		public TextView tv_workername;
		public TextView tv_signearlytime;
		public TextView tv_signlatertime;
		public TextView tv_nulldata;
		public ImageView iv_minus;
		public ImageView iv_add;
		public EditText et_days;
		MyImageViewOnclickListener myImageviewOnclickListener;  
	
		public void updatePositionOnClick(int position){  
	         myImageviewOnclickListener.updatePositionOnClick(position);
	     }
		
	}
}
