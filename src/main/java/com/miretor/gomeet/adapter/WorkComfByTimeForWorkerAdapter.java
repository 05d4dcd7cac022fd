/*
 * Binds one row per work-confirmation entry, showing a date, earliest and latest sign-in times and
 * work time, with editable pay and remark fields. Each inflated row gets its own text watchers and
 * touch listeners, which are pointed at the current position on every getView call. The watchers
 * write edits back into the shared list items, and the pay watcher then recomputes the total into
 * the TextView passed in from outside. The touch listeners record the touched row and field in
 * mIndex and type, and getView reads these to give focus back to that field whenever it binds that
 * row again.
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

public class WorkComfByTimeForWorkerAdapter extends BaseAdapter {
	private Context context = null;
	private List<WorkComfListData> list = null;
	/**
	 * Filled by configCheckMap with one entry per list index; it only holds the indices that exist
	 * when configCheckMap runs.
	 */
	private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
	/**
	 * TextView outside the list that shows the payment total, written by the pay watcher and by
	 * the check listener.
	 */
	private TextView tvmoneytotal;
	/**
	 * Row whose edit field was touched last, or -1 before any touch; together with type it tells
	 * getView where to put focus back.
	 */
	private int mIndex = -1;
	private int type = 0;// 编辑框的类型，1是输入支付金额，2是备注
	private DecimalFormat dlf;

	public WorkComfByTimeForWorkerAdapter(Context ctx,
			List<WorkComfListData> list, TextView tvmoneytotal) {
		this.list = list;
		this.context = ctx;
		this.tvmoneytotal = tvmoneytotal;
		// The pattern "0" prints no fraction digits, so an int total of 150 shows as "150".
		dlf = new DecimalFormat("0");
		// 初始化的时候将所有的CheckBox设置未选中状态
		configCheckMap(false);
	}

	/**
	 * 设置CheckBox是否选中
	 * 
	 * @param bool
	 */
	public void configCheckMap(boolean bool) {
		// Overwrites the entry for each current index; entries for indices beyond list.size() are
		// neither added nor removed.
		for (int i = 0; i < list.size(); i++) {
			isCheckMap.put(i, bool);
		}
	}

	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewGroup layout = null;
		ViewHolder holder;
		WorkComfListData item = list.get(position);
		if (convertView == null) {
			layout = (ViewGroup) LayoutInflater.from(context).inflate(
					R.layout.list_work_comf_bytime_for_worker, parent, false);
			holder = new ViewHolder();
			holder.et_mPay = (EditText) layout
					.findViewById(R.id.et_list_workcomf_mpay);
			holder.et_Remarks = (EditText) layout
					.findViewById(R.id.et_list_workcomf_remarks);
			holder.tv_name=(TextView) layout.findViewById(R.id.tv_list_workcomf_name);
			holder.tv_starttime=(TextView) layout.findViewById(R.id.tv_list_workcomf_starttime);
			holder.tv_endtime=(TextView) layout.findViewById(R.id.tv_list_workcomf_endtime);
			holder.tv_worktime=(TextView) layout.findViewById(R.id.tv_list_workcomf_worktime);
			// Listeners are created once per inflated row and travel with the recycled view; only
			// their stored position changes afterwards.
			holder.mOntouchEdittext = new MyOnTouchListener();
			holder.mOntouchEdittextRemark = new MyOnTouchListenerRemark();
			holder.mTextWatcherPay = new MYwatchTextPay();
			holder.et_mPay.addTextChangedListener(holder.mTextWatcherPay);
			holder.et_mPay.setOnTouchListener(holder.mOntouchEdittext);
			holder.mTextWatcherRemarks = new MYwatchTextRemarks();
			holder.et_Remarks.addTextChangedListener(holder.mTextWatcherRemarks);
			holder.et_Remarks.setOnTouchListener(holder.mOntouchEdittextRemark);
			layout.setTag(holder);
		} else {
			layout = (ViewGroup) convertView;
			holder = (ViewHolder) layout.getTag();
		}
		// Positions must be updated before the setText calls below, because setText fires
		// afterTextChanged, which writes into list.get(mPosition); with a stale position, a
		// recycled row would copy this item's text into the item it showed before.
		holder.updatePositionPay(position);
		holder.updatePositionRemarks(position);
		holder.updatePositionTouch(position);
		holder.updatePositionTouchRemark(position);
		// Besides showing the value, this fires MYwatchTextPay, which stores the trimmed text back
		// on the item and recomputes the total.
		holder.et_mPay.setText(item.getPayconfirm());
		holder.tv_name.setText(item.getDate());
		holder.et_Remarks.setText(item.getConfirmmark());
		SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm");
		// Start and end times are millisecond timestamps held as strings and formatted as HH:mm in
		// the default time zone, so 8:05 local time shows as "08:05"; a null or non-numeric value
		// makes Long.parseLong throw.
		long stime = Long.parseLong(item.getStartTime());
		Date scheck = new Date(stime);
		holder.tv_starttime.setText("最早签到："+simpleDateFormat2.format(scheck));
		long etime = Long.parseLong(item.getEndTime());
		Date echeck = new Date(etime);
		holder.tv_endtime.setText("最晚签到："+simpleDateFormat2.format(echeck));
		holder.tv_worktime.setText(item.getWorkTime());
		// 判断焦点的类型
		holder.et_mPay.clearFocus();
		holder.et_Remarks.clearFocus();
			if ((mIndex != -1) && (mIndex == position) && (type == 1)) {
				holder.et_mPay.requestFocus();
				holder.et_mPay.setSelection(holder.et_mPay.getText().length());
			}
			if ((mIndex != -1) && (mIndex == position) && (type == 2)) {
				holder.et_Remarks.requestFocus();
				holder.et_Remarks.setSelection(holder.et_Remarks.getText()
						.length());
			}
		return layout;
	}

	public static class ViewHolder {
		TextView tv_name;// 日期
		CheckBox cbCheck;
		EditText et_mPay;
		EditText et_Remarks;
		TextView tv_starttime;//最早
		TextView tv_endtime;//最晚
		TextView tv_worktime;//工作时间
		MyOnCheckedChangeListener myOnCheckedChangeListener;
		MyOnTouchListener mOntouchEdittext;
		MyOnTouchListenerRemark mOntouchEdittextRemark;
		MYwatchTextPay mTextWatcherPay;
		MYwatchTextRemarks mTextWatcherRemarks;

		public void updatePositionPay(int position) {
			mTextWatcherPay.updatePositionPay(position);
		}

		public void updatePositionRemarks(int position) {
			mTextWatcherRemarks.updatePositionRemarks(position);
		}

		public void updatePositionCheck(int position) {
			myOnCheckedChangeListener.updatePositionCheck(position);
		}

		public void updatePositionTouch(int position) {
			mOntouchEdittext.updatePositionTouch(position);
		}

		public void updatePositionTouchRemark(int position) {
			mOntouchEdittextRemark.updatePositionTouch(position);
		}
	}

	/**
	 * Flips this row's check flag, then sums the pay of every checked item as an int, skipping
	 * null or empty pay, and writes the result to the total view.
	 */
	class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		private int mPosition;

		public void updatePositionCheck(int position) {
			mPosition = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			list.get(mPosition).setCheck(isChecked);

			int moneyt = 0;
			int len = list.size();
			WorkComfListData date_temp;
			String mpaym;
			for (int i = 0; i < len; i++) {
				date_temp = list.get(i);
				if (date_temp.isCheck()) {
					mpaym = date_temp.getPayconfirm();
					if (mpaym != null && !"".equals(mpaym)) {
						moneyt = moneyt + Integer.parseInt(mpaym);
					}
				}
			}
			tvmoneytotal.setText("总共应付" + dlf.format(moneyt) + "元");
		}

	}

	class MYwatchTextRemarks implements TextWatcher {
		private int mPosition;

		public void updatePositionRemarks(int position) {
			mPosition = position;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The trimmed text is stored on the item, while the EditText itself keeps any
			// surrounding spaces.
			if (s != null && !"".equals(s.toString())) {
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

	class MYwatchTextPay implements TextWatcher {
		private int mPosition;

		public void updatePositionPay(int position) {
			mPosition = position;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s != null && !"".equals(s.toString())) {
				list.get(mPosition).setPayconfirm(s.toString().trim());
			} else {
				list.get(mPosition).setPayconfirm("");
			}

			// Sums the pay of every item, checked or not; for example, pays "100", "50.5" and ""
			// give 150.5, shown as "总共应付150.5元", and a whole sum such as 100 shows as "100.0"
			// because the double is concatenated directly.
			double moneyt = 0;
			int len = list.size();
			WorkComfListData date_temp;
			String mpaym;
			for (int i = 0; i < len; i++) {
				date_temp = list.get(i);

				mpaym = date_temp.getPayconfirm();
				if (mpaym != null && !"".equals(mpaym)) {
					// Parsed as double, so decimals are accepted; text that is not yet a number,
					// such as "-" or "1a" while the user is typing, is left out of the sum.
					try {
						moneyt = moneyt + Double.parseDouble(mpaym);
					} catch (NumberFormatException e) {
						// not a complete number yet
					}
				}

			}
			tvmoneytotal.setText("总共应付" + moneyt + "元");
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

	class MyOnTouchListener implements View.OnTouchListener {
		private int mPosition;
		private int mPositionChild;

		public void updatePositionTouch(int position) {
			mPosition = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only the finger lift records this row with field type 1 (pay); returning false lets
			// the EditText still handle the touch, so it still gains focus and a cursor.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mIndex = mPosition;
				type = 1;
			}
			return false;
		}

	}

	class MyOnTouchListenerRemark implements View.OnTouchListener {
		private int mPosition;
		private int mPositionChild;

		public void updatePositionTouch(int position) {
			mPosition = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Works like MyOnTouchListener but records type 2, the remarks field.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mIndex = mPosition;
				type = 2;
			}
			return false;
		}

	}
}
