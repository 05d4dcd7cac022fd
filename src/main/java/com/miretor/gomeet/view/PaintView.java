/*
 * Records finger strokes in two layers. While a finger moves, onTouchEvent extends mPath with
 * smoothed curves and onDraw draws the path over the stored bitmap. When the finger lifts, the
 * path is drawn into mBitmap through mCanvas and then reset. The bitmap size is set only at
 * construction; no later size change of the view alters it.
 */
package com.miretor.gomeet.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写签名板：手指划过的轨迹画在一张与签名区同样大小的透明位图上，签名区的截图里就有这笔迹。
 * 在签名区（FrameLayout）量好尺寸后按它的宽高创建。
 */
public class PaintView extends View {

	/** 手指移动少于这个距离（像素）不记点 */
	private static final float TOUCH_TOLERANCE = 4;

	private Paint mPaint;
	private Path mPath;
	private Bitmap mBitmap;
	private Canvas mCanvas;
	/**
	 * The last recorded point. quadTo uses it as the control point of the next segment.
	 */
	private float mX, mY;

	public PaintView(Context context, int width, int height) {
		super(context);
		// 签名区还没有尺寸时宽高为 0，位图至少 1 像素
		mBitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1),
				Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mPath = new Path();

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// The stroke is 4 dp wide, for example 8 px at density 2.
		mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);

		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mBitmap, 0, 0, null);
		// 正在画的一笔还没落到位图上
		canvas.drawPath(mPath, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 签名时外面的滚动控件不要抢走手势
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			mPath.reset();
			mPath.moveTo(x, y);
			mX = x;
			mY = y;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);
			// Moves under 4 px on both axes are skipped without updating mX and mY, so small steps
			// add up until one axis reaches the tolerance.
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
				// Each segment ends at the midpoint between the last and the new point, with the
				// last point as control, which smooths the corners. For example, last (0,0) and
				// new (10,4) end the segment at (5,2).
				mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
				mX = x;
				mY = y;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The path ends with a line to the last recorded point, covering the half-segment left
			// after the final midpoint.
			mPath.lineTo(mX, mY);
			// 这一笔落到位图上
			mCanvas.drawPath(mPath, mPaint);
			mPath.reset();
			invalidate();
			break;
		default:
			break;
		}
		// Returning true for every action keeps the rest of the gesture coming to this view.
		return true;
	}

	/** 清除全部笔迹 */
	public void clear() {
		// Erasing clears the bitmap's pixels in place, so mCanvas keeps drawing into the same
		// bitmap.
		mBitmap.eraseColor(Color.TRANSPARENT);
		mPath.reset();
		invalidate();
	}
}
