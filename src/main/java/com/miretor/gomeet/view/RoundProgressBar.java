/*
 * Each onDraw draws a full ring and then the progress arc over it, switching the color of one
 * shared Paint between the two. setProgress clamps the value, stores it and asks for a redraw from
 * whatever thread calls it.
 */
package com.miretor.gomeet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环形进度条：灰色圆环上，从正上方起顺时针画出进度（0～100）所占的弧。百分比文字由调用方放在旁边。
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;

	private Paint mPaint;
	private RectF mOval = new RectF();
	/** 圆环的颜色 */
	private int mRoundColor = Color.parseColor("#DDDDDD");
	/** 进度弧的颜色 */
	private int mRoundProgressColor = Color.parseColor("#FB8C00");
	/** 圆环的宽度（像素） */
	private float mRoundWidth;
	/**
	 * Always within 0 to 100, because setProgress clamps it.
	 */
	private int mProgress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mRoundWidth = 5 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centreX = getWidth() / 2f;
		float centreY = getHeight() / 2f;
		// The stroke is centred on the circle, so the radius is cut by half the stroke width to
		// keep the ring inside the view. For example, a 100×80 px view with a 10 px stroke gets
		// radius 40 - 5 = 35.
		float radius = Math.min(centreX, centreY) - mRoundWidth / 2;
		// A view too small for the stroke draws nothing.
		if (radius <= 0) {
			return;
		}
		mPaint.setStrokeWidth(mRoundWidth);

		mPaint.setColor(mRoundColor);
		canvas.drawCircle(centreX, centreY, radius, mPaint);

		mPaint.setColor(mRoundProgressColor);
		mOval.set(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
		// An angle of 0 points to three o'clock and angles grow clockwise, so a start of -90 is
		// the top. A progress of 25 sweeps 90 degrees.
		canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);
	}

	/**
	 * 设置进度，0～100，超出的取边界值。可在非 UI 线程调用。
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		} else if (progress > MAX) {
			progress = MAX;
		}
		mProgress = progress;
		// postInvalidate schedules the redraw on the UI thread, which is why callers off that
		// thread can use it.
		postInvalidate();
	}
}
