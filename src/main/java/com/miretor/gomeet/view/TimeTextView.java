/*
 * Shows a one-second countdown on a TextView, driven by a java.util.Timer whose task only posts
 * messages to a Handler, so the text is updated on the thread that created the view. startTiming
 * loads the length, disables the view and shows the full count; each tick shows the remaining
 * seconds plus the after-text and subtracts 1000 ms. When the time goes negative, the view is
 * re-enabled, shows the before-text and the timer is cancelled. initBtn cancels at any point and
 * resets the text to a fixed literal. Its default texts come from different string resources than
 * the button version's.
 */
package com.miretor.gomeet.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alladex.gomeet.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * TimeTextView
 */
public class TimeTextView extends TextView {
	private Timer timer;
	private TimerTask timerTask;

	private long lenght = 60 * 1000;// 默认时长
	private String textafter = null;
	private String textbefore = null;

	private final static int TIME_CHANGE = 1;
	private final static int CLERE_TIME_CHANGE = 2;
	@SuppressLint("HandlerLeak")
	Handler han = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIME_CHANGE:
				TimeTextView.this.setText(time / 1000 + TimeTextView.this.textafter);
				time -= 1000;
				// For a 3000 ms length, ticks show 3, 2, 1, 0; on the 0 tick time becomes -1000,
				// so the before-text replaces it in that same message.
				if (time < 0) {
					TimeTextView.this.setEnabled(true);
					isTiming = false;
					TimeTextView.this.setText(textbefore);
					clearTimer();
				}
				break;
			case CLERE_TIME_CHANGE:
				TimeTextView.this.setEnabled(true);
				isTiming = false;
				TimeTextView.this.setText("获取验证码");
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Remaining milliseconds, reset from lenght each time initTimer runs.
	 */
	private long time;
	private boolean isTiming = false;

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textafter = context.getString(R.string.card_pocket_input_card_info_timer_after_new);
		textbefore = context.getString(R.string.card_pocket_input_card_info_resend_new);
	}

	public TimeTextView(Context context) {
		super(context);
		textafter = context.getString(R.string.card_pocket_input_card_info_timer_after_new);
		textbefore = context.getString(R.string.card_pocket_input_card_info_resend_new);
	}

	/**
	 * New timer objects on every start, since java.util.Timer and TimerTask refuse to be scheduled
	 * after cancel.
	 */
	private void initTimer() {
		time = lenght;
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				han.sendEmptyMessage(TIME_CHANGE);
			}
		};
	}

	/**
	 * The reset goes through the Handler queue, so any tick already posted is processed before it.
	 */
	public void initBtn() {
		clearTimer();
		han.sendEmptyMessage(CLERE_TIME_CHANGE);
	}

	public void clearTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
	}

	/**
	 * Sets isTiming before scheduling, so callers checking isTiming see true as soon as this
	 * returns.
	 */
	public void startTiming() {
		initTimer();
		setText(time / 1000 + textafter);
		setEnabled(false);
		isTiming = true;// 标志改为正在倒数..
		timer.schedule(timerTask, 0, 1000);
	}

	public boolean isTiming() {
		return isTiming;
	}

	/**
	 * 设置计时之后字体显示
	 * 
	 * @param text1
	 */
	public TimeTextView setTextAfter(String text1) {
		this.textafter = text1;
		return this;
	}

	/**
	 * 设置计时之前显示的文本，将显示到当前按钮上
	 * 
	 * @param text0
	 */
	public TimeTextView setTextBefore(String text0) {
		this.textbefore = text0;
		this.setText(textbefore);
		return this;
	}

	/**
	 * 设置倒计时时长，默认为60s
	 * 
	 * @param lenght
	 */
	public TimeTextView setLenght(long lenght) {
		// Milliseconds; only the next startTiming picks it up.
		this.lenght = lenght;
		return this;
	}
}
