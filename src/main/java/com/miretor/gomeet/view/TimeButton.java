/*
 * Turns a button into a countdown: startTiming disables it and schedules a java.util.Timer task
 * once per second, and each tick on the timer thread only posts a message, so every text change
 * runs on the Handler's thread, the one that built the view. The handler shows the remaining
 * seconds followed by the after-text and subtracts a second. Once time drops below zero, it
 * re-enables the button, shows the before-text and cancels the timer. initBtn stops a countdown at
 * any point and resets the label. The setters return this so they can be chained.
 */
package com.miretor.gomeet.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import com.alladex.gomeet.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * TimeButton
 * 
 * @描述: 自定义可定时的Button
 */
public class TimeButton extends Button {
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
				TimeButton.this.setText(time / 1000 + TimeButton.this.textafter);
				time -= 1000;
				// With the default 60000 ms, ticks show 60, 59, … 0 at one-second steps; the tick
				// that shows 0 leaves time at -1000, so that same tick swaps in the before-text,
				// about 60 s after the start.
				if (time < 0) {
					TimeButton.this.setEnabled(true);
					isTiming = false;
					TimeButton.this.setText(textbefore);
					clearTimer();
				}
				break;
			case CLERE_TIME_CHANGE:
				TimeButton.this.setEnabled(true);
				isTiming = false;
				TimeButton.this.setText("获取验证码");
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Milliseconds left, reloaded from lenght by initTimer and lowered by 1000 on each tick.
	 */
	private long time;
	private boolean isTiming = false;

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		textafter = context.getString(R.string.card_pocket_input_card_info_timer_after);
		textbefore = context.getString(R.string.card_pocket_input_card_info_resend);
	}

	public TimeButton(Context context) {
		super(context);
		textafter = context.getString(R.string.card_pocket_input_card_info_timer_after);
		textbefore = context.getString(R.string.card_pocket_input_card_info_resend);
	}

	/**
	 * A fresh Timer and TimerTask are built for every run, because a cancelled Timer or TimerTask
	 * cannot be scheduled again.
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
	 * Cancelling first stops new ticks; a tick message already queued is still handled before the
	 * reset message.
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

	public void startTiming() {
		initTimer();
		// The full count is shown at once, and the task then fires immediately and every 1000 ms
		// after.
		setText(time / 1000 + textafter);
		setEnabled(false);
		isTiming = true;// 标志改为正在倒数..
		timer.schedule(timerTask, 0, 1000);
	}

	public boolean isTiming() {
		return isTiming;
	}

	/**
	 *设置计时之后字体显示
	 * 
	 * @param text1
	 */
	public TimeButton setTextAfter(String text1) {
		this.textafter = text1;
		return this;
	}

	/**
	 * 设置计时之前显示的文本，将显示到当前按钮上
	 * 
	 * @param text0
	 */
	public TimeButton setTextBefore(String text0) {
		this.textbefore = text0;
		this.setText(textbefore);
		return this;
	}

	/**
	 * 设置倒计时时长，默认为60s
	 * 
	 * @param lenght
	 */
	public TimeButton setLenght(long lenght) {
		// The value is in milliseconds and is read only by initTimer, so a countdown already
		// running keeps its old length.
		this.lenght = lenght;
		return this;
	}
}
