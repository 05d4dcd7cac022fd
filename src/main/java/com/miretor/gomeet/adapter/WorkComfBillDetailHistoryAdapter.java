/*
 * Binds each WorkComfListData entry of a caller-supplied list into one row of the
 * list_work_comf_billdetail_history layout. Unlike rows that hide it, the state field here is
 * filled from the entry's getWorkComfState value, next to remarks, worker name, date, start-to-end
 * time and pay; the work-day field follows the byType code. getView inflates a row only when no
 * recycled view is offered, caches its views in a ViewHolder kept as the row's tag, and hands the
 * holder to updateItem. Each row's remarks field has one click listener whose position updateItem
 * refreshes on every bind, so a tap opens a dialog titled with that entry's worker name and
 * showing its remarks.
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

// class :GOMEET工时历史确认单详细适配器
public class WorkComfBillDetailHistoryAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * Held by reference; every read in getView, updateItem and the dialog, and every write by the
	 * remarks watcher, goes to the caller's list entries.
	 */
	private List<WorkComfListData> list = null;
    // 工作天数显示的必要条件       01：显示工作天数 02：不显示工作天数
    private String byType;

    /**
	 * 构造函数
	 *
	 * @param context
	 * @param  list 此adapter需要填充数据
     * @param  byType 工作天数显示的必要条件       01：显示工作天数 02：不显示工作天数
	 */
	public WorkComfBillDetailHistoryAdapter(Context context, List<WorkComfListData> list, String byType) {
		// byType is fixed for the adapter's lifetime, so all rows follow the same work-day rule.
		this.list = list;
		this.context = context;
        this.byType = byType;
	}

	/**
	 * 返回总共有几笔资料
	 * @return 返回总笔数
	 */
	@Override
	public int getCount() {
		// Null is treated as an empty list, so no rows are requested; the other methods index the
		// list directly.
		return list == null ? 0 : list.size();
	}

	/**
	 * 返回指定位置的资料
	 * @param position 资料位置
	 * @return 该位置的资料
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * @param position 资料位置
	 * @return 固定返回0
	 */
	@Override
	public long getItemId(int position) {
		// Every position maps to id 0, so ids cannot distinguish rows.
		return 0;
	}

	/**
	 * 处理资料更新时，每个ListItem资料的更新
	 *
     * @param  position ListItem的 position
     * @param  convertView 可复用的ListItem View
	 * @param parent
	 * @return 填充后的View
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View thisView;
		ViewHolder mav;
		WorkComfListData item = list.get(position);

		// Without a recycled view a fresh row is inflated; passing parent with attachToRoot false
		// gives it the right layout params while leaving attachment to the list.
		if (convertView == null) {
			ViewGroup v = (ViewGroup) LayoutInflater.from(context).inflate(
					R.layout.list_work_comf_billdetail_history, parent, false);
			// 创建ViewHolder，并将findViewById()的结果赋予ViewHolder的各个属性
			mav = new ViewHolder();
            // 备注内容
            mav.et_Remarks = (TextView) v.findViewById(R.id.et_list_workcomf_remarks);
            // 工作者名
			mav.tv_Name = (TextView) v.findViewById(R.id.tv_list_workcomf_name);
            // 工作日期
            mav.tv_Data = (TextView) v.findViewById(R.id.tv_list_workcomf_data);
            // 工作开始时间和结束时间
            mav.tv_Time = (TextView) v.findViewById(R.id.tv_list_workcomf_time);
            // 工作天数
			mav.tv_WorkDay = (TextView) v.findViewById(R.id.tv_list_workcomf_workday);
            // 日工资
			mav.tv_mPay = (TextView) v.findViewById(R.id.tv_list_workcomf_mpay);
        // 显示确认单状态
            mav.et_WorkComfState = (TextView) v.findViewById(R.id.tv_list_workcomf_workcomfstate);

			// 初始点击事件
			mav.mOnClickListenerRemarks = new MyOnClickListener();
	    	// Attached once at inflation; since the listener object is reused with the view, only
	    	// its position is changed in updateItem.
	    	mav.et_Remarks.setOnClickListener(mav.mOnClickListenerRemarks);
	    	// 把这个ViewHolder作为各个View的临时存放地
			v.setTag(mav);
			thisView = v;
		} else {
			thisView = convertView;
			// The tag set at inflation is the ViewHolder, so recycled rows skip every
			// findViewById.
			mav = (ViewHolder) thisView.getTag();
		}

		// 更新ListItem资料
		updateItem(mav, position, item);

		return thisView;
	}

	/**
	 * 更新ListItem资料
	 *
     * @param mav ViewHolder
     * @param p 更新ListItem第几个
     * @param data 需要更新的资料
	 */
	private void updateItem(ViewHolder mav, int p, WorkComfListData data) {
        // 更新備注的 positon
		mav.updatePositionOnClickRemarks(p);
        // 备注内容
		mav.et_Remarks.setText(data.getReMarksInfo());
        // 工作者名
        mav.tv_Name.setText(data.getWorkername());
        // 工作开始时间和结束时间
        mav.tv_Time.setText(data.getStartToEndTime());
        // 工作日期
		mav.tv_Data.setText(data.getDate());
        // 显示工作天数  01：显示工作天数 02：不显示工作天数
        if (byType != null && byType.equals("02")){
            // Any value besides "01" and "02", null included, falls through both branches, leaving
            // the field's text and visibility as the layout or a recycled row left them.
            mav.tv_WorkDay.setVisibility(View.GONE);
        } else if (byType != null && byType.equals("01")) {
            // 工作天数
            mav.tv_WorkDay.setText(data.getWorkDay());
            // Setting VISIBLE explicitly means a row always shows the field under "01", whatever
            // state the layout or a recycled row gave it.
            mav.tv_WorkDay.setVisibility(View.VISIBLE);
        }
        // 日工资
        mav.tv_mPay.setText(data.getmPay());
        // 显示确认单状态
        mav.et_WorkComfState.setText(data.getWorkComfState());
	}

    /**
     * 定义了放所有组件的ViewHolder
     */
	public static class ViewHolder {
        // 确认单存在备注内容
        TextView et_Remarks;
		// 给et_Remarks设置的textWatcher监听器
		MYwatchTextRemarks mTextWatcherRemarks;
        // 工作者名
        TextView tv_Name;
        // 工作天数
		TextView tv_WorkDay;
        // 日工资
		TextView tv_mPay;
        // 显示确认单状态
		TextView et_WorkComfState;
        // 工作日期
        TextView tv_Data;
        // 工作开始时间和结束时间
		TextView tv_Time;
		// 点击事件（详情
		MyOnClickListener mOnClickListenerRemarks;
		
		// 更新備注的position
		public void updatePositionRemarks(int position) {
			mTextWatcherRemarks.updatePositionRemarks(position);
		}

        /**
         * 更新備注的position
         * @param position 更新 備注的 position
         */
		public void updatePositionOnClickRemarks(int position) {
			mOnClickListenerRemarks.updatePositionOnClickRemarks(position);
		}
	}

	// editText 输入事件（备注
	class MYwatchTextRemarks implements TextWatcher {
		/**
		 * Index into list that afterTextChanged updates; only updatePositionRemarks changes it.
		 */
		private int mPosition;

        /**
         * 更新備注的 positon
         * @param position 更新 備注的 position
         */
		public void updatePositionRemarks(int position) {
			mPosition = position;
		}
        /**
         * 改变文字前调用的方法
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }
        /**
         * 文字改变时调用的方法
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * 动态更新数据
         * @param s 对应更新的备注内容
         */
        @Override
        public void afterTextChanged(Editable s) {
	    	// The empty check runs before trimming, so " done " stores "done", while "   " passes
	    	// the check yet stores "" after trim, the same as null or empty input.
	    	if (s != null && !"".equals(s.toString())) {
	    		// 备注：有值时
                // 更新备注
	    		list.get(mPosition).setReMarksInfo(s.toString().trim());
	    	} else {
	    		// 备注：没有值时
                // 更新备注为空
	    		list.get(mPosition).setReMarksInfo("");
	    	}
	    } 
	}

	// 点击事件（详情
	class MyOnClickListener implements View.OnClickListener {

		/**
		 * Entry index the dialog reads; it keeps the position from the most recent bind, e.g. a
		 * view reused from position 0 for position 5 holds 5 after updateItem.
		 */
		private int mPosition;

		/**
		 * 更新點擊詳情的 positon
		 * @param position 更新點擊詳情的 position
        */
		public void updatePositionOnClickRemarks(int position) {
			mPosition = position;
		}

        /**
         * 点击事件（详情
         * @param v 点击的View
         */
		@Override
		public void onClick(View v) {
			// 點擊詳情
            new AlertDialog.Builder(context).setTitle(list.get(mPosition).getWorkername() + "的备注详情").setMessage(list.get(mPosition).getReMarksInfo()).show();
        }
	}

    /**
     * 把输入法隐藏
     * @param edt 所在窗口需隐藏输入法的View
     */
	private void hideIM(View edt) {
		// Any exception inside is caught and logged, so hideIM never fails its caller.
		try {
			InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Detached views return a null token; the null check then skips the hide request.
			IBinder windowToken = edt.getWindowToken();
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}
		} catch (Exception e) {
			// The log line carries only the exception message under the tag HideInputMethod.
			Log.e("HideInputMethod", "failed:" + e.getMessage());
		}
	}

	// 隐藏输入法
	private View.OnFocusChangeListener focus_listener_noIM = new View.OnFocusChangeListener() {
		// Keyboard is hidden when focus arrives; focus loss triggers nothing.
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				hideIM(v);
			}
		}
	};
	// 隐藏输入法
	private View.OnTouchListener touch_listener_noIM = new View.OnTouchListener() {
		// Only the initial press (ACTION_DOWN) hides the keyboard, so one gesture triggers one
		// hide rather than one per move event.
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				hideIM(v);
			}
			// Returning false keeps the event unconsumed, so the view's own touch handling still
			// runs.
			return false;
		}
	};
}
