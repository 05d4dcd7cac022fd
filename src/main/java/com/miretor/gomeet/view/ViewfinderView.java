/*
 * Draws the overlay for a QR scan on top of the camera preview. Each onDraw works out a centred
 * square from the view's current size, dims the area around it, draws eight bars as corner
 * brackets, then draws a scan line. The scan line moves down each frame and wraps back to the top.
 * The view then schedules its own next redraw of just the square, so the animation keeps going for
 * as long as drawing happens. laserOffset is the only state carried from frame to frame, and
 * drawViewfinder sets it back to zero.
 */
package com.miretor.gomeet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫二维码时盖在相机预览上的取景框：框外半透明遮罩，框的四角，框内一条上下移动的扫描线。
 * 取景框是居中的正方形，边长为本控件短边的 65%。
 */
public final class ViewfinderView extends View {

	/** 扫描线每次重画的间隔（毫秒） */
	private static final long ANIMATION_DELAY = 30L;
	/** 取景框边长占短边的比例 */
	private static final float FRAME_RATIO = 0.65f;

	/**
	 * An ARGB value whose alpha byte is not full, so the preview stays visible under the mask.
	 */
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = Color.parseColor("#22CE6B");
	private static final int LASER_COLOR = Color.parseColor("#22CE6B");

	private final Paint paint;
	/**
	 * Reused by every draw and reset from the current size, so it never holds a stale position.
	 */
	private final Rect frame = new Rect();
	private final float density;
	/** 扫描线到框顶的距离 */
	private int laserOffset;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Scale factor that turns the dp sizes used in onDraw into pixels.
		density = getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Example: a 1080×1920 view gives side = (int)(1080 × 0.65) = 702, left = 189, top = 609.
		int side = (int) (Math.min(width, height) * FRAME_RATIO);
		// Before layout the size is zero, so nothing is drawn and no redraw is scheduled; the
		// animation only starts on a later invalidate.
		if (side <= 0) {
			return;
		}
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		frame.set(left, top, left + side, top + side);

		// 框外的遮罩
		paint.setColor(MASK_COLOR);
		// Four bands: the top and bottom span the full width, and the left and right bands cover
		// only the frame's height, so no pixel gets the mask twice.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		// 四个角
		int cornerLength = (int) (18 * density);
		int cornerWidth = (int) (4 * density);
		paint.setColor(FRAME_COLOR);
		// Each corner is a horizontal bar and a vertical bar, cornerLength long and cornerWidth
		// thick; at density 3 that is 54 by 12 px.
		canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
		canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

		// 扫描线，到底后从顶上重来
		int laserHeight = Math.max(1, (int) (2 * density));
		// The step is at least 1 px, so the line still moves on low-density screens.
		laserOffset += (int) Math.max(1, 3 * density);
		// Wraps before the line would pass the frame bottom: with side 702 and a 6 px line, the
		// offsets run 0, 9, … 693, and the next value, 702, is over 696, so it resets to 0.
		if (laserOffset > side - laserHeight) {
			laserOffset = 0;
		}
		paint.setColor(LASER_COLOR);
		int laserTop = frame.top + laserOffset;
		// Inset by cornerWidth so the line stays between the vertical corner bars.
		canvas.drawRect(frame.left + cornerWidth, laserTop, frame.right - cornerWidth,
				laserTop + laserHeight, paint);

		// 只重画取景框里面
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	/**
	 * 重新开始扫描时调用：扫描线回到顶上，重画取景框。
	 */
	public void drawViewfinder() {
		// The line starts again from the top of the frame.
		laserOffset = 0;
		invalidate();
	}
}
