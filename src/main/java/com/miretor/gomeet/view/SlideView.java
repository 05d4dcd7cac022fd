/*
 * Moves the whole row sideways by its scrollX, between 0 (closed) and the holder's width (fully
 * open). During moves, onRequireTouchEvent shifts the row with the finger. On release it chooses
 * open or closed and starts mScroller, which computeScroll steps each frame. mLastX and mLastY
 * carry the previous event's position between calls, so every event of a gesture must be passed
 * in, starting with the down.
 */
package com.miretor.gomeet.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.alladex.gomeet.R;

/**
 * 侧滑删除列表的一行：左边是行内容（setContentView 放入），右边藏着删除区（id holder，
 * 其中的文字 id delete）。向左滑动时整行左移露出删除区，松手后停在全开或全关。
 *
 * 触摸由列表交给它：列表（SwipeDeleteListView）在自己的 onTouchEvent 中把每个事件交给手指下那一行的
 * onRequireTouchEvent（那一行由 MessageItem.slideView 得到）。
 */
public class SlideView extends LinearLayout {

	/**
	 * 滑动状态的监听。status：0 已关闭，1 开始滑动（按下），2 已打开。
	 */
	public interface OnSlideListener {
		void onSlide(View view, int status);
	}

	private static final int SLIDE_STATUS_OFF = 0;
	private static final int SLIDE_STATUS_START_SCROLL = 1;
	private static final int SLIDE_STATUS_ON = 2;

	/** 横向移动至少是纵向移动的这么多倍才算侧滑 */
	private static final int TAN = 2;

	/** 滑动回弹的时长（毫秒），按距离折算 */
	private static final int SCROLL_DURATION = 300;

	private LinearLayout mViewContent;
	private View mHolder;
	private Scroller mScroller;
	private OnSlideListener mOnSlideListener;

	/**
	 * These are updated at the end of every call, including the down, so the first move measures
	 * its distance from the down point.
	 */
	private int mLastX;
	private int mLastY;

	public SlideView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		mScroller = new Scroller(getContext());
		setOrientation(LinearLayout.HORIZONTAL);
		View.inflate(getContext(), R.layout.activity_listview_delete_slide_view_merge, this);
		mViewContent = (LinearLayout) findViewById(R.id.view_content);
		mHolder = findViewById(R.id.holder);
	}

	/** 放入行内容 */
	public void setContentView(View view) {
		mViewContent.addView(view);
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/** 收起：若已滑开则平滑滑回关闭位置 */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	/**
	 * 处理列表交来的触摸事件。坐标只用来求相邻两次事件的位移，所以可以是列表的坐标。
	 */
	public void onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Both values are read before the switch, so a release decides from the position the row
		// had before this event.
		int scrollX = getScrollX();
		int holderWidth = mHolder.getWidth();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			if (mOnSlideListener != null) {
				mOnSlideListener.onSlide(this, SLIDE_STATUS_START_SCROLL);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = x - mLastX;
			int deltaY = y - mLastY;
			// 纵向为主的移动是列表的滚动，不滑动这一行
			if (deltaX == 0 || Math.abs(deltaX) < Math.abs(deltaY) * TAN) {
				break;
			}
			// A finger moving left (negative deltaX) raises scrollX and opens the row. For
			// example, 20 - (-15) gives 35, which is then clamped to the range 0 to the holder
			// width.
			int newScrollX = scrollX - deltaX;
			if (newScrollX < 0) {
				newScrollX = 0;
			} else if (newScrollX > holderWidth) {
				newScrollX = holderWidth;
			}
			scrollTo(newScrollX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 露出超过删除区一半则打开，否则关闭
			int destX = (holderWidth > 0 && scrollX > holderWidth / 2) ? holderWidth : 0;
			smoothScrollTo(destX);
			if (mOnSlideListener != null) {
				// The listener gets the target state at release time, before the animation
				// finishes.
				mOnSlideListener.onSlide(this, destX == 0 ? SLIDE_STATUS_OFF : SLIDE_STATUS_ON);
			}
			break;
		default:
			break;
		}

		mLastX = x;
		mLastY = y;
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		int width = mHolder.getWidth();
		// The duration scales with distance. Covering 80 px of a 160 px holder takes 150 ms, and
		// without a measured holder the full 300 ms is used.
		int duration = width > 0 ? Math.abs(delta) * SCROLL_DURATION / width : SCROLL_DURATION;
		// At least 1 ms, so a zero-distance scroll still passes a positive duration.
		mScroller.startScroll(scrollX, 0, delta, 0, Math.max(duration, 1));
		invalidate();
	}

	@Override
	public void computeScroll() {
		// The framework calls this during drawing. The position is applied and another frame
		// requested until the scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
