/*
 * A ListView that forwards each touch event to the SlideView of the row under the finger at the
 * last down.
 */
package com.miretor.gomeet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.miretor.gomeet.domain.MessageItem;

/**
 * 侧滑删除的列表：每一行是一个 SlideView。按下时找出手指下那一行（适配器的 getItem 返回
 * MessageItem，其 slideView 是那一行），此后的触摸事件都交给那一行的 onRequireTouchEvent，
 * 同时列表照常处理（滚动、点击）。
 */
public class SwipeDeleteListView extends ListView {

	/** 正在被触摸的那一行 */
	private SlideView mFocusedItemView;

	public SwipeDeleteListView(Context context) {
		super(context);
	}

	public SwipeDeleteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeDeleteListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The row is reset on every down, so a touch that starts on empty space or on an item
			// that is not a MessageItem moves no row.
			mFocusedItemView = null;
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			if (position != INVALID_POSITION) {
				Object item = getItemAtPosition(position);
				if (item instanceof MessageItem) {
					mFocusedItemView = ((MessageItem) item).slideView;
				}
			}
		}
		if (mFocusedItemView != null) {
			mFocusedItemView.onRequireTouchEvent(event);
		}
		// The list still handles every event for scrolling and clicks. The row gets the same list
		// coordinates, which it uses only as differences.
		return super.onTouchEvent(event);
	}
}
