/*
 * Binds each WorkComfListData entry of a caller-supplied list into one row of the
 * list_work_comf_billdetail layout. Each row shows remarks, worker name, date, start-to-end time
 * and pay, hides the state field, and shows or hides the work-day field by the byType code.
 * getView inflates a row only when no recycled view is given, keeps the looked-up views in a
 * ViewHolder stored as the row's tag, then updateItem fills them. Each row owns one click listener
 * on its remarks field, and updateItem re-points it at the row's current position, so a tap opens
 * a dialog titled with that entry's worker name and showing its full remarks.
 */
package com.miretor.gomeet.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.domain.WorkComfListData;
import com.alladex.gomeet.R;

import java.util.List;

// class :GOMEET工时确认单据詳細适配器
public class WorkComfBillDetailAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * Kept as passed in, so getView, the remarks dialog and the remarks watcher all read or write
	 * entries of the caller's own list.
	 */
	private List<WorkComfListData> list = null;
    /**
     * "01" fills and shows the work-day field, "02" hides it; any other value, null included,
     * leaves the field as the layout or a recycled row left it.
     */
    private String byType;

	/**
	 * @param context
	 * @param list
	 *            填充数据
	 * @param byType
	 *            工作天数显示的必要条件       01：显示工作天数 02：不显示工作天数
	 */
	public WorkComfBillDetailAdapter(Context context, List<WorkComfListData> list,String byType) {
		this.list = list;
		this.context = context;
		this.byType = byType;
	}

	// 返回总共有几笔资料
	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows; getItem and getView index the
		// list directly.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	/**
	 * 处理资料更新时，每个ListItem资料的更新
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View thisView;
		ViewHolder mav;
		WorkComfListData item = list.get(position);

		// A null convertView means there is no row to recycle; the new row is inflated with parent
		// for its layout params but not attached (attachToRoot false), since the list attaches
		// returned views itself.
		if (convertView == null) {
			ViewGroup v = (ViewGroup) LayoutInflater.from(context).inflate(
					R.layout.list_work_comf_billdetail, parent, false);
			// 创建ViewHolder，并将findViewById()的结果赋予ViewHolder的各个属性
			mav = new ViewHolder();
			mav.et_Remarks = (TextView) v.findViewById(R.id.et_list_workcomf_remarks);
			mav.tv_Name = (TextView) v.findViewById(R.id.tv_list_workcomf_name);
			mav.tv_Time = (TextView) v.findViewById(R.id.tv_list_workcomf_time);
			mav.tv_Data = (TextView) v.findViewById(R.id.tv_list_workcomf_data);
			mav.tv_WorkDay = (TextView) v.findViewById(R.id.tv_list_workcomf_workday);
			mav.tv_mPay = (TextView) v.findViewById(R.id.tv_list_workcomf_mpay);
			mav.et_WorkComfState = (TextView) v.findViewById(R.id.tv_list_workcomf_workcomfstate);
			// 初始点击事件
			mav.mOnClickListenerRemarks = new MyOnClickListener();
	    	// Created and attached only once per inflated row; recycled rows keep this listener
	    	// and only its stored position changes.
	    	mav.et_Remarks.setOnClickListener(mav.mOnClickListenerRemarks);
	    	// 把这个ViewHolder作为各个View的临时存放地
			v.setTag(mav);
			thisView = v;
		} else {
			thisView = convertView;
			// A recycled row carries the ViewHolder tagged at inflation, so no findViewById
			// lookups are repeated.
			mav = (ViewHolder) thisView.getTag();
		}

		// 更新ListItem资料
		updateItem(mav, position, item);

		return thisView;
	}

	// 更新ListItem资料
	private void updateItem(ViewHolder mav, int p, WorkComfListData data) {
		// Must run on every bind because the listener travels with the recycled view: a view first
		// bound at position 0 and reused for position 7 must switch to 7, or its tap would show
		// entry 0's remarks.
		mav.updatePositionOnClickRemarks(p);
		mav.et_Remarks.setText(data.getReMarksInfo());
		mav.tv_Name.setText(data.getWorkername());
		mav.tv_Data.setText(data.getDate());
		mav.tv_Time.setText(data.getStartToEndTime());
		// 显示工作天数  01：显示工作天数 02：不显示工作天数
		if (byType != null && byType.equals("02")){
			mav.tv_WorkDay.setVisibility(View.GONE);
		} else if (byType != null && byType.equals("01")) {
			mav.tv_WorkDay.setText(data.getWorkDay());
			mav.tv_WorkDay.setVisibility(View.VISIBLE);
		}
		mav.tv_mPay.setText(data.getmPay());
		// 不显示确认单状态
		mav.et_WorkComfState.setVisibility(View.GONE);
	}

	// 定义了放所有组件的ViewHolder
	public static class ViewHolder {
		// TextView et_Remarks 显示成输入框
		TextView et_Remarks;
		// 给et_Remarks设置的textWatcher监听器
		MYwatchTextRemarks mTextWatcherRemarks;
		TextView tv_Name;
		TextView tv_Time;
		TextView tv_WorkDay;
		TextView tv_Data;
		TextView tv_mPay;
		TextView et_WorkComfState;
		// 点击事件（详情
		MyOnClickListener mOnClickListenerRemarks;
		
		// 更新備注的position
		public void updatePositionRemarks(int position) {
			mTextWatcherRemarks.updatePositionRemarks(position);
		}

		// 更新備注的position
		public void updatePositionOnClickRemarks(int position) {
			mOnClickListenerRemarks.updatePositionOnClickRemarks(position);
		}
	}

	// editText 输入事件（备注
	class MYwatchTextRemarks implements TextWatcher {
		/**
		 * Index into list that afterTextChanged writes to, set only through updatePositionRemarks.
		 */
		private int mPosition;

		// 更新備注的 positon
		public void updatePositionRemarks(int position) {
			mPosition = position;
		}
		//改变文字前调用的方法 
	    @Override 
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) 
	    { 
	    } 
	    //文字改变时调用的方法 
	    @Override 
	    public void onTextChanged(CharSequence s, int start, int before, int count) { 
	    } 
	    @Override 
	    // 动态更新数据
	    public void afterTextChanged(Editable s) {
	    	// Null or empty text stores ""; other text is trimmed first, so "  ok " is stored as
	    	// "ok" and "   " as "".
	    	if (s != null && !"".equals(s.toString())) {
	    		// 备注：有值时
	    		list.get(mPosition).setReMarksInfo(s.toString().trim());
	    	} else {
	    		// 备注：没有值时
	    		list.get(mPosition).setReMarksInfo("");
	    	}
	    } 
	}

	// 点击事件（详情
	class MyOnClickListener implements View.OnClickListener {

		/**
		 * Index of the entry the dialog shows; it stays at the last position updateItem gave it.
		 */
		private int mPosition;

		// 更新點擊詳情的 positon
		public void updatePositionOnClickRemarks(int position) {
			mPosition = position;
		}

		/**
		 * Reads the entry when tapped rather than when bound, so the dialog shows the remarks as
		 * they are at that moment.
		 */
		@Override
		public void onClick(View v) {
			// 點擊詳情
            new AlertDialog.Builder(context).setTitle(list.get(mPosition).getWorkername() + "的备注详情").setMessage(list.get(mPosition).getReMarksInfo()).show();
        }
	}

	/**
	 * Hide the input method for the given EdtTxt. 把输入法隐藏
	 */
	private void hideIM(View edt) {
		try {
			InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// A view not attached to a window has a null token, and then nothing is hidden.
			IBinder windowToken = edt.getWindowToken();
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}
		} catch (Exception e) {
			// Any exception is caught and only logged with its message, so hideIM never throws to
			// its caller.
			Log.e("HideInputMethod", "failed:" + e.getMessage());
		}
	}

	// 隐藏输入法
	private View.OnFocusChangeListener focus_listener_noIM = new View.OnFocusChangeListener() {
		// Hides the soft keyboard when the view gains focus; losing focus does nothing.
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				hideIM(v);
			}
		}
	};
	// 隐藏输入法
	private View.OnTouchListener touch_listener_noIM = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				hideIM(v);
			}
			// Returning false leaves the touch unconsumed, so the view still handles it normally
			// after the keyboard is hidden.
			return false;
		}
	};
}
