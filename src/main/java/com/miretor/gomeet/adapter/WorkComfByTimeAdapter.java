/*
 * Works like the by-sum list adapter, but each row also shows the earliest and latest sign-in
 * times and the worked time next to the pay and remark fields. Reused rows keep their per-row
 * watchers and listeners, and getView updates their positions before filling in the data, so edits
 * always land on the item the row now shows. Pay edits and checkbox toggles write into the list
 * item and recompute the payable total over all checked items, here keeping up to two decimal
 * places. Touch listeners remember the last touched row and field so getView can give focus back
 * to it.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.miretor.gomeet.domain.WorkComfListData;
import com.alladex.gomeet.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 按工时录工资的liseview适配器
public class WorkComfByTimeAdapter extends BaseAdapter {
	private Context context = null;
	private List<WorkComfListData> list = null;
	private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
	private TextView tvmoneytotal;

	public WorkComfByTimeAdapter(Context context, List<WorkComfListData> list, TextView tvmoneytotal) {
		super();
		this.list = list;
		this.context = context;
		this.tvmoneytotal = tvmoneytotal;
		configCheckMap(false);
	}

	/**
	 * 
	 * 功能描述：初始化<br>
	 * @param bool
	 */
	public void configCheckMap(boolean bool){
		// Writes the same value for every index from 0 to size minus 1; the constructor calls it
		// with false.
		for(int i = 0; i < list.size(); i++){
			isCheckMap.put(i, bool);
		}
	}

	@Override
	public int getCount() {
		return (null == list ? 0 : list.size());
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Same id 0 for every row.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mav = null;
		WorkComfListData item = list.get(position);
		if (null == convertView) {
			// First use of a view: find the views and attach new listener instances, which stay
			// with this view for as long as it is reused.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_work_comf_bytime, parent, false);

			mav = new ViewHolder();
			mav.et_mPay = (EditText)convertView.findViewById(R.id.et_list_workcomf_mpay);
			mav.et_Remarks = (EditText)convertView.findViewById(R.id.et_list_workcomf_remarks);
			mav.tv_name = (TextView)convertView.findViewById(R.id.tv_list_workcomf_name);
			mav.tv_starttime = (TextView)convertView.findViewById(R.id.tv_list_workcomf_starttime);
			mav.tv_endtime = (TextView)convertView.findViewById(R.id.tv_list_workcomf_endtime);
			mav.tv_worktime = (TextView)convertView.findViewById(R.id.tv_list_workcomf_worktime);
			mav.cbCheck = (CheckBox)convertView.findViewById(R.id.cb_list_workcomf_check);

			mav.mOntouchEdittext=new  MyOnTouchListener();
			mav.mOntouchEdittextRemark=new  MyOnTouchListenerRemark();
			mav.mTextWatcherPay = new MYwatchTextPay();

			mav.et_mPay.addTextChangedListener(mav.mTextWatcherPay);
			mav.et_mPay.setOnTouchListener(mav.mOntouchEdittext);

			mav.mTextWatcherRemarks = new MYwatchTextRemarks();
			mav.et_Remarks.addTextChangedListener(mav.mTextWatcherRemarks);
			mav.et_Remarks.setOnTouchListener(mav.mOntouchEdittextRemark);

			mav.myOnCheckedChangeListener = new  MyOnCheckedChangeListener();
			mav.cbCheck.setOnCheckedChangeListener(mav.myOnCheckedChangeListener);

			convertView.setTag(mav);
		} else {
			mav = (ViewHolder)convertView.getTag();
		}

		// Must come before setText and setChecked below, since both can fire listeners that write
		// into list.get(mPosition).
		mav.updatePositionPay(position);
		mav.updatePositionRemarks(position);
		mav.updatePositionCheck(position);
		mav.updatePositionTouch(position);
		mav.updatePositionTouchRemark(position);

		mav.et_mPay.setText(item.getPayconfirm());
		mav.tv_name.setText(item.getWorkername());
		mav.et_Remarks.setText(item.getConfirmmark());

		// Formats in the device's default time zone, so the same stored instant can show a
		// different HH:mm on devices set to other zones.
		SimpleDateFormat simpleDateFormat =  new SimpleDateFormat("HH:mm");

		// Start and end times are stored as strings of epoch milliseconds; a null or non-numeric
		// value makes Long.parseLong throw and stops this row from being built.
		long stime= Long.parseLong(item.getStartTime());
		Date scheck = new Date(stime);
		mav.tv_starttime.setText("最早签到：" +simpleDateFormat.format(scheck));

		long etime= Long.parseLong(item.getEndTime());
		Date echeck = new Date(etime);
		mav.tv_endtime.setText("最晚签到："+simpleDateFormat.format(echeck));
		// The worked time is shown exactly as stored, with no formatting.
		mav.tv_worktime.setText(item.getWorkTime());
		mav.cbCheck.setChecked(item.isCheck());    	
		// Drops focus the reused row may carry from its previous position; only the last touched
		// row and field get it back.
		mav.et_mPay.clearFocus();
		mav.et_Remarks.clearFocus();
		if (mIndex != -1) {
			if (mIndex == position) {
				// 如果当前的行下标和点击事件中保存的index一致，手动为EditText设置焦点。
				if (type == 1) {
					mav.et_mPay.requestFocus();
					mav.et_mPay.setSelection(mav.et_mPay.getText().length());
				}
			} 
		}        
		if (mIndex != -1) {
			if (mIndex == position) {
				// 如果当前的行下标和点击事件中保存的index一致，手动为EditText设置焦点。
				if (type == 2) {
					mav.et_Remarks.requestFocus();
					mav.et_Remarks.setSelection(mav.et_Remarks.getText().length());
				}

			} 
		}

		return convertView;
	}

	class MYwatchTextPay implements TextWatcher{
		private int mPosition ;
		public  void updatePositionPay(int position){
			mPosition = position;
		}
		@Override
		public void afterTextChanged(Editable s) {
			if (null != s && !"".equals(s.toString())) {
				// Stores the trimmed text; an empty field becomes "" instead of null.
				list.get(mPosition).setPayconfirm(s.toString().trim());
			} else {
				list.get(mPosition).setPayconfirm("");
			}
			// Here amounts are summed as double; text that is not a number yet, such as a lone
			// ".", is left out of the total.
			double moneyt = 0;
			WorkComfListData date_temp;
			for(int i = 0,len = list.size(); i < len; i++){
				date_temp = list.get(i);
				if(date_temp.isCheck()){
					String mpaym = date_temp.getPayconfirm();
					if(mpaym != null && !"".equals(mpaym)){
						try {
							moneyt += Double.parseDouble(mpaym);
						} catch (NumberFormatException e) {
							// not a number yet; left out of the total
						}
					}
				}
			}
			// Pattern "0.##" keeps at most two decimals and drops trailing zeros: 100 plus 50.456
			// gives 150.456, shown as 150.46, and 150.0 is shown as 150.
			tvmoneytotal.setText("总共应付" + new DecimalFormat("0.##").format(moneyt) + "元");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	class MYwatchTextRemarks implements TextWatcher{
		private int mPosition ;
		public  void updatePositionRemarks(int position){
			mPosition = position;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (null != s && !"".equals(s.toString())) {
				// Remarks affect only the item and never change the total.
				list.get(mPosition).setConfirmmark(s.toString().trim());
			} else {
				list.get(mPosition).setConfirmmark("");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}

	class MyOnCheckedChangeListener implements CheckBox.OnCheckedChangeListener{
		private int mPosition ;
		public void updatePositionCheck(int position){
			mPosition = position;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The new check state is stored first so the loop below counts or skips this row
			// correctly.
			list.get(mPosition).setCheck(isChecked);
			double moneyt = 0;
			WorkComfListData date_temp;
			for(int i = 0,len = list.size(); i < len; i++){
				date_temp = list.get(i);
				if(date_temp.isCheck()){
					String mpaym = date_temp.getPayconfirm();
					if(mpaym != null && !"".equals(mpaym)){
						try {
							moneyt += Double.parseDouble(mpaym);
						} catch (NumberFormatException e) {
							// not a number yet; left out of the total
						}
					}
				}
			}
			tvmoneytotal.setText("总共应付" + new DecimalFormat("0.##").format(moneyt) + "元");

		}
	}

	class MyOnTouchListener  implements View.OnTouchListener {//触摸监听
		private int mPosition;
		private int mPositionChild;
		public   void updatePositionTouch(int position){
			mPosition=position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only finger-up counts, so a touch that ends elsewhere still records this row once
			// the finger is lifted; false lets the EditText process the event as usual.
			if(event.getAction()==MotionEvent.ACTION_UP){
				mIndex = mPosition;//当前行position
				type=1;
			}
			return false;
		}
	}

	class MyOnTouchListenerRemark  implements View.OnTouchListener {//触摸监听
		private int mPosition;
		private int mPositionChild;
		public   void updatePositionTouch(int position){
			mPosition=position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// type 2 tells getView to focus the remarks field instead of the pay field.
			if(event.getAction()==MotionEvent.ACTION_UP){
				mIndex = mPosition;//当前行position
				type=2;
			}
			return false;
		}
	}

	/**
	 * Adds the three time views to the by-sum row layout; the forwarding methods keep each
	 * listener's position in step with the row.
	 */
	public static class ViewHolder {
		TextView tv_name;
		TextView tv_starttime;
		TextView tv_endtime;
		TextView tv_worktime;
		EditText et_mPay;
		EditText et_Remarks;
		CheckBox cbCheck;
		MyOnTouchListener mOntouchEdittext;
		MYwatchTextPay mTextWatcherPay;
		MyOnTouchListenerRemark mOntouchEdittextRemark;
		MYwatchTextRemarks mTextWatcherRemarks;
		MyOnCheckedChangeListener myOnCheckedChangeListener;

		public  void updatePositionPay(int position){
			mTextWatcherPay.updatePositionPay(position);
		}
		public void updatePositionRemarks(int position){
			mTextWatcherRemarks.updatePositionRemarks(position);
		}
		public void updatePositionCheck(int position){
			myOnCheckedChangeListener.updatePositionCheck(position);
		}
		public  void  updatePositionTouch(int position){
			 mOntouchEdittext.updatePositionTouch(position);
		}
		public  void  updatePositionTouchRemark(int position){
			 mOntouchEdittextRemark.updatePositionTouch(position);
		}
	}
	/**
	 * Written by the touch listeners and read in getView; -1 means no touch yet.
	 */
	private int mIndex = -1;
	private int type=0;//区分点击的是mpay还是Remarks
}
