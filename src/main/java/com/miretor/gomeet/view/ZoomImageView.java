/*
 * An image view that shows its image through its own Matrix. fitImage sets the fitted, centred
 * starting transform whenever the drawable or the size changes, and stores that scale as the zoom
 * floor. Touch events go to a tap detector and a pinch detector, and then to a drag step. Every
 * transform change ends with checkBorderAndCenter and then setImageMatrix. While the image is
 * zoomed in, the view stops its parent from intercepting touches. It hands a horizontal drag back
 * to the parent once the image is at that edge.
 */
package com.miretor.gomeet.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 可缩放的图片：图片先按控件大小居中完整显示，双指缩放（最多放大到 4 倍），放大后可拖动，
 * 双击在原大和 2 倍之间切换，单击交给 setOnClickListener 设的监听。放在 ViewPager 里时，
 * 放大的图片还能往某边拖时由它处理拖动，拖到边上才让 ViewPager 翻页。
 */
public class ZoomImageView extends ImageView {

	/**
	 * The maximum is measured from mInitScale, not from the image's intrinsic size.
	 */
	private static final float MAX_SCALE = 4.0f;
	private static final float DOUBLE_TAP_SCALE = 2.0f;

	/**
	 * The only record of the current transform; getScale and getMatrixRectF both read from it.
	 */
	private final Matrix mMatrix = new Matrix();
	private final float[] mMatrixValues = new float[9];
	private final RectF mRect = new RectF();

	/** 完整显示时的缩放比例 */
	private float mInitScale = 1.0f;
	/**
	 * Stays false until fitImage succeeds; until then drags are ignored, and once it is true
	 * fitImage does nothing.
	 */
	private boolean mInitialized;

	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestureDetector;

	private float mLastX;
	private float mLastY;
	private int mLastPointerCount;

	public ZoomImageView(Context context) {
		super(context);
		// setImageMatrix takes effect only in MATRIX scale type.
		super.setScaleType(ScaleType.MATRIX);
		mScaleGestureDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						if (getDrawable() == null) {
							return true;
						}
						float scale = getScale();
						// The factor is clamped so the result stays within [mInitScale,
						// 4×mInitScale]. Example: with mInitScale 0.5, a scale of 1.8 and a pinch
						// factor of 1.5 would give 2.7, so the factor becomes 2.0 / 1.8 ≈ 1.11.
						float factor = detector.getScaleFactor();
						// 限制在 mInitScale ~ mInitScale * MAX_SCALE 之间
						if (scale * factor > mInitScale * MAX_SCALE) {
							factor = mInitScale * MAX_SCALE / scale;
						} else if (scale * factor < mInitScale) {
							factor = mInitScale / scale;
						}
						// Scales about the fingers, then re-centres, because scaling can open a
						// gap at an edge.
						mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						checkBorderAndCenter();
						setImageMatrix(mMatrix);
						return true;
					}
				});
		mGestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						// Fires only after the double-tap timeout has passed, so a double tap
						// never also triggers the click listener.
						return performClick();
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						if (getDrawable() == null) {
							return true;
						}
						// Zooms to 2× when below it and otherwise back to fit; the 0.01 allows for
						// float error. Example: with init 0.5, a scale of 0.5 goes to 1.0, and a
						// scale of 1.0 or 1.5 goes back to 0.5.
						float target = getScale() < mInitScale * DOUBLE_TAP_SCALE - 0.01f
								? mInitScale * DOUBLE_TAP_SCALE : mInitScale;
						float factor = target / getScale();
						mMatrix.postScale(factor, factor, e.getX(), e.getY());
						checkBorderAndCenter();
						setImageMatrix(mMatrix);
						return true;
					}
				});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// 换了图片（比如缩略图换成原图）就重新按控件大小摆好
		mInitialized = false;
		// The flag is cleared first; otherwise fitImage would return at once and keep the old
		// transform.
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mInitialized = false;
		fitImage();
	}

	/** 按控件大小把图片缩放到完整显示并居中 */
	private void fitImage() {
		Drawable d = getDrawable();
		int width = getWidth();
		int height = getHeight();
		if (mInitialized || d == null || width == 0 || height == 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) {
			return;
		}
		// Fit scale is the smaller ratio; e.g. a 1080×1920 view and a 2000×1000 image give
		// min(0.54, 1.92) = 0.54.
		mInitScale = Math.min(width * 1.0f / dw, height * 1.0f / dh);
		mMatrix.reset();
		// This first centres the image at its intrinsic size, at (-460, 460) in the example, and
		// then scales about the view centre, giving 1080×540 at top 690.
		mMatrix.postTranslate((width - dw) / 2f, (height - dh) / 2f);
		mMatrix.postScale(mInitScale, mInitScale, width / 2f, height / 2f);
		setImageMatrix(mMatrix);
		mInitialized = true;
	}

	private float getScale() {
		mMatrix.getValues(mMatrixValues);
		// Reading only MSCALE_X is enough because every scale applied uses equal x and y factors
		// and there is no rotation.
		return mMatrixValues[Matrix.MSCALE_X];
	}

	/** 图片当前在控件中的范围 */
	private RectF getMatrixRectF() {
		Drawable d = getDrawable();
		// Needs a non-null drawable, and returns the shared mRect, which the next call overwrites.
		mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(mRect);
		return mRect;
	}

	/** 比控件小的方向居中，比控件大的方向不留白边 */
	private void checkBorderAndCenter() {
		RectF rect = getMatrixRectF();
		int width = getWidth();
		int height = getHeight();
		float deltaX = 0;
		float deltaY = 0;
		if (rect.width() >= width) {
			// When the image is larger than the view, this shifts it only to close a gap at an
			// edge.
			if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < width) {
				deltaX = width - rect.right;
			}
		} else {
			// Moves the image's centre to the view's centre; e.g. width 1080 and a 600 wide rect
			// at left 100 give 540 − 700 + 300 = 140.
			deltaX = width / 2f - rect.right + rect.width() / 2f;
		}
		if (rect.height() >= height) {
			if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < height) {
				deltaY = height - rect.bottom;
			}
		} else {
			deltaY = height / 2f - rect.bottom + rect.height() / 2f;
		}
		mMatrix.postTranslate(deltaX, deltaY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detectors see every event before the drawable check, so taps still reach the click
		// listener when there is no image.
		mGestureDetector.onTouchEvent(event);
		mScaleGestureDetector.onTouchEvent(event);
		if (getDrawable() == null || !mInitialized) {
			return true;
		}

		// 多指时取各指的中点
		float x = 0;
		float y = 0;
		int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= pointerCount;
		y /= pointerCount;
		// When a finger is added or lifted, the average point jumps; re-seeding the last position
		// stops that jump from being applied as a drag.
		if (pointerCount != mLastPointerCount) {
			mLastX = x;
			mLastY = y;
		}
		mLastPointerCount = pointerCount;

		ViewParent parent = getParent();
		RectF rect = getMatrixRectF();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 放大了就先自己处理拖动
			if (parent != null && getScale() > mInitScale + 0.01f) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - mLastX;
			float dy = y - mLastY;
			boolean canMoveX = rect.width() > getWidth();
			boolean canMoveY = rect.height() > getHeight();
			if (parent != null) {
				// 横向已拖到边（或不能横向拖）时让 ViewPager 接手
				boolean atEdge = !canMoveX || (dx > 0 && rect.left >= 0)
						|| (dx < 0 && rect.right <= getWidth());
				// The parent gets the gesture back only for a one-finger, mostly horizontal move
				// at the edge; otherwise the view keeps it whenever the image can pan.
				if (atEdge && pointerCount == 1 && Math.abs(dx) > Math.abs(dy)) {
					parent.requestDisallowInterceptTouchEvent(false);
				} else if (canMoveX || canMoveY) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
			}
			if (canMoveX || canMoveY) {
				// Moves only along an axis where the image is larger than the view;
				// checkBorderAndCenter then stops it from overshooting an edge.
				mMatrix.postTranslate(canMoveX ? dx : 0, canMoveY ? dy : 0);
				checkBorderAndCenter();
				setImageMatrix(mMatrix);
			}
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Zero never equals a real pointer count, so the next gesture's first event re-seeds
			// mLastX and mLastY.
			mLastPointerCount = 0;
			break;
		default:
			break;
		}
		return true;
	}
}
