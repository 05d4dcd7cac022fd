/*
 * Binds each WorkComfListData entry of a caller-supplied list into one row of the
 * list_work_comf_billdetail_for_worker layout, filling remarks, worker name, date, start-to-end
 * time and pay, and always hiding the state field. The byType code chosen at construction decides
 * whether the work-day field is filled and shown. getView reuses a recycled row when given one,
 * reading its views back from the ViewHolder tag, and otherwise inflates a new row, looks the
 * views up once and tags it; updateItem then fills the row. Tapping the remarks field opens a
 * dialog with the worker name in its title and the entry's full remarks, using the position the
 * last bind stored in that row's listener.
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
public class WorkComfBillDetailForWorkerAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * The same list object the caller passed; entries are read for display and the dialog, and
	 * written by the remarks watcher.
	 */
	private List<WorkComfListData> list = null;
    /**
     * "01" fills and shows the work-day field, "02" hides it; for any other value, null included,
     * the field keeps its layout or recycled state.
     */
    private String byType;

	/**
	 * @param context
	 * @param list
	 *            填充数据
	 * @param byType
	 *            工作天数显示的必要条件       01：显示工作天数 02：不显示工作天数
	 */
	public WorkComfBillDetailForWorkerAdapter(Context context, List<WorkComfListData> list,String byType) {
		this.list = list;
		this.context = context;
		this.byType = byType;
	}

	// 返回总共有几笔资料
	@Override
	public int getCount() {
		// A null list yields zero rows; getItem and getView index the list without this check.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns 0 for every position, so row ids carry no identity.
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

		// No view to recycle: inflate against parent for layout params without attaching, since
		// the list attaches the returned view itself.
		if (convertView == null) {
			ViewGroup v = (ViewGroup) LayoutInflater.from(context).inflate(
					R.layout.list_work_comf_billdetail_for_worker, parent, false);
			// 创建ViewHolder，并将findViewById()的结果赋予ViewHolder的各个属性
			mav = new ViewHolder();
			mav.et_Remarks = (TextView) v.findViewById(R.id.et_list_workcomf_remarks);
			mav.tv_Name = (TextView) v.findViewById(R.id.tv_list_workcomf_name);
			mav.tv_Data = (TextView) v.findViewById(R.id.tv_list_workcomf_data);
			mav.tv_Time = (TextView) v.findViewById(R.id.tv_list_workcomf_time);
			mav.tv_WorkDay = (TextView) v.findViewById(R.id.tv_list_workcomf_workday);
			mav.tv_mPay = (TextView) v.findViewById(R.id.tv_list_workcomf_mpay);
			mav.et_WorkComfState = (TextView) v.findViewById(R.id.tv_list_workcomf_workcomfstate);
			// 初始点击事件
			mav.mOnClickListenerRemarks = new MyOnClickListener();
	    	// The remarks listener is set up once per inflated view; later binds only move its
	    	// stored position.
	    	mav.et_Remarks.setOnClickListener(mav.mOnClickListenerRemarks);
	    	// 把这个ViewHolder作为各个View的临时存放地
			v.setTag(mav);
			thisView = v;
		} else {
			thisView = convertView;
			// Recycled rows keep the ViewHolder from inflation as their tag, which avoids
			// repeating the view lookups.
			mav = (ViewHolder) thisView.getTag();
		}

		// 更新ListItem资料
		updateItem(mav, position, item);

		return thisView;
	}

	// 更新ListItem资料
	private void updateItem(ViewHolder mav, int p, WorkComfListData data) {
		// Required on every bind since recycled views keep their listener: a view reused from
		// position 2 for position 9 must store 9, or a tap would open entry 2's remarks.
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
		// et_Remarks 显示成输入框
		TextView et_Remarks;
		// 给et_Remarks设置的textWatcher监听器
		MYwatchTextRemarks mTextWatcherRemarks;
		TextView tv_Name;
		TextView tv_Data;
		TextView tv_Time;
		TextView tv_WorkDay;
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
		 * Index of the entry whose remarks afterTextChanged updates; changed only by
		 * updatePositionRemarks.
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
	    	// Empty or null input clears the remarks to ""; otherwise the trimmed text is stored,
	    	// e.g. " late " becomes "late" and "  " becomes "".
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
		 * Entry shown by the dialog; holds whatever position updateItem set last.
		 */
		private int mPosition;

		// 更新點擊詳情的 positon
		public void updatePositionOnClickRemarks(int position) {
			mPosition = position;
		}

		/**
		 * The entry is read at tap time, so the dialog reflects the remarks as they are when
		 * tapped, not when bound.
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
			// A view not attached to any window has no token; in that case the keyboard call is
			// skipped.
			IBinder windowToken = edt.getWindowToken();
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}
		} catch (Exception e) {
			// Exceptions are swallowed after logging, so callers of hideIM never see a failure.
			Log.e("HideInputMethod", "failed:" + e.getMessage());
		}
	}

	// 隐藏输入法
	private View.OnFocusChangeListener focus_listener_noIM = new View.OnFocusChangeListener() {
		// Only gaining focus hides the keyboard; a focus loss is ignored.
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
			// Not consuming the event lets the touched view still receive and handle it.
			return false;
		}
	};
}
