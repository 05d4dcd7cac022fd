/*
 * Shows a read-only list of past record-work rows, each with worker name, date, time range, work
 * days, pay, remark and a confirmation state whose text color depends on the state code. getView
 * inflates a row once, keeps its views in a ViewHolder tag and rebinds them from the shared list
 * on every call. The nested click listener opens a dialog with a worker's full remark, and the
 * text watcher writes edited text back into the list by position. Both keep a position that must
 * be refreshed whenever a recycled row is bound, and hideIM with its two listeners hides the soft
 * keyboard on focus or finger down.
 */
package com.miretor.gomeet.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.domain.RecordWorkListData;
import com.alladex.gomeet.R;

import java.util.List;

/**
 * 记工单历史详情列表的适配器
 * 
 */
public class RecordWorkBillDetailHistoryAdapter extends BaseAdapter {

	private Context context = null;
	/**
	 * Rows shown by the list; the remark watcher writes into these objects in place.
	 */
	private List<RecordWorkListData> list = null;

	public RecordWorkBillDetailHistoryAdapter(Context context,
			List<RecordWorkListData> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		RecordWorkListData item = list.get(position);
		ViewGroup layout;
		final ViewHolder mav;
		// First use of a row view inflates the layout and caches its children; recycled views
		// reuse the holder stored in their tag.
		if (convertView == null) {
			layout = (ViewGroup) LayoutInflater.from(context).inflate(
					R.layout.list_record_work_billdetail_history, parent,
					false);
			mav = new ViewHolder();

			mav.et_Remarks = (TextView) layout
					.findViewById(R.id.et_list_workcomf_remarks);
			mav.tv_Name = (TextView) layout
					.findViewById(R.id.tv_list_workcomf_name);
			mav.tv_Data = (TextView) layout
					.findViewById(R.id.tv_list_workcomf_data);
			mav.tv_Time = (TextView) layout
					.findViewById(R.id.tv_list_workcomf_time);
			mav.tv_WorkDay = (TextView) layout
					.findViewById(R.id.tv_list_workcomf_workday);
			mav.tv_mPay = (TextView) layout
					.findViewById(R.id.tv_list_workcomf_mpay);
			mav.et_WorkComfState = (TextView) layout
					.findViewById(R.id.tv_list_workcomf_workcomfstate);

			layout.setTag(mav);

		} else {
			layout = (ViewGroup) convertView;
			mav = (ViewHolder) layout.getTag();
		}

		// The remark is shown after a fixed label, so the label appears even when the remark is
		// empty.
		mav.et_Remarks.setText("备注："+item.getReMarksInfo());
		mav.tv_Name.setText(item.getWorkername());
		mav.tv_Time.setText(item.getStartToEndTime());
		mav.tv_Data.setText(item.getDate());
		mav.tv_WorkDay.setText(item.getWorkDay());
		mav.tv_mPay.setText(item.getmPay());
		mav.et_WorkComfState.setText(item.getWorkComfStateName());
		// State "02" gets the first color; any other state, including null, gets the second.
		mav.et_WorkComfState
				.setTextColor(("02").equals(item.getWorkComfState()) ? Color
						.parseColor("#52adff") : Color.parseColor("#ff7158"));

		return layout;
	}

	/**
	 * 自定义点击事件监听
	 * 
	 */
	class MyOnClickListener implements OnClickListener {
		/**
		 * Row position whose remark the dialog shows, set through updatePositionOnClickRemarks.
		 */
		private int mPosition;

		public void updatePositionOnClickRemarks(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			// The dialog title is the worker's name followed by a fixed suffix, and the message is
			// the full remark text.
			new AlertDialog.Builder(context)
					.setTitle(list.get(mPosition).getWorkername() + "的备注详情")
					.setMessage(list.get(mPosition).getReMarksInfo()).show();
		}

	}

	/**
	 * Holds one row's views and listeners so lookups happen only on inflation.
	 */
	public static class ViewHolder {

		TextView et_Remarks;
		TextView tv_Name;
		TextView tv_Data;
		TextView tv_Time;
		TextView tv_WorkDay;
		TextView tv_mPay;
		TextView et_WorkComfState;
		MyOnClickListener mOnClickListenerRemarks;

		MYwatchTextRemarks mTextWatcherRemarks;

		public void updatePositionRemarks(int position) {
			mTextWatcherRemarks.updatePositionRemarks(position);
		}

		public void updatePositionOnClickRemarks(int position) {
			mOnClickListenerRemarks.updatePositionOnClickRemarks(position);
		}

	}

	class MYwatchTextRemarks implements TextWatcher {
		private int mPosition;

		public void updatePositionRemarks(int position) {
			mPosition = position;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Stores trimmed text as the row's remark, or an empty string when the field is empty.
			if (null != s && !"".equals(s.toString())) {
				list.get(mPosition).setReMarksInfo(s.toString().trim());
			} else {
				list.get(mPosition).setReMarksInfo("");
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

	/**
	 * 隐藏键盘
	 * 
	 * @param edt
	 */
	private void hideIM(View edt) {
		// Hides the keyboard only when the view has a window token; failures are logged under a
		// fixed tag instead of thrown.
		try {
			InputMethodManager im = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}
		} catch (Exception e) {
			Log.e("HideInputMethod", "failed:" + e.getMessage());
		}
	}

	/**
	 * Hides the keyboard whenever the attached view gains focus.
	 */
	private OnFocusChangeListener focus_listener_noIM = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				hideIM(v);
			}
		}
	};

	private OnTouchListener touch_listener_noIM = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Hides the keyboard on finger down and returns false so the view still receives the
			// touch.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				hideIM(v);
			}
			return false;
		}
	};

}
