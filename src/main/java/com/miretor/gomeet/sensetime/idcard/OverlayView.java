package com.miretor.gomeet.sensetime.idcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * The scan frame IdCardActivity draws over the camera preview: the screen outside the card frame
 * is dimmed, the frame's corners are marked, a hint shows where the portrait (front) or the
 * national emblem (back) lies on the card, and a tip text stands above the frame.
 * <p>
 * getCardRect is read by the scan thread while the frame is laid out on the UI thread, so it
 * always returns a copy.
 */
public class OverlayView extends View {

	/**
	 * Width / height of an ID card (85.6 mm x 54 mm).
	 */
	private static final float CARD_RATIO = 85.6f / 54f;

	/**
	 * Share of the view's width, and at most of its height, the card frame may take.
	 */
	private static final float CARD_WIDTH_SCALE = 0.9f;
	private static final float CARD_HEIGHT_SCALE = 0.75f;

	/**
	 * Translucent black. The four mask rects must not overlap, or the overlap would be darkened
	 * twice.
	 */
	private static final int MASK_COLOR = 0x99000000;
	private static final int FRAME_COLOR = Color.WHITE;
	private static final int CORNER_COLOR = Color.parseColor("#53EFA0");

	/**
	 * The card frame in view coordinates; empty until the view has a size.
	 */
	private final Rect mCardRect = new Rect();

	private final Paint mMaskPaint = new Paint();
	private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mHintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private String mText = null;

	/**
	 * True: front (portrait) side hint; false: back (emblem) side hint.
	 */
	private boolean mIsFront = true;

	public OverlayView(Context context) {
		super(context);
		init();
	}

	public OverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mMaskPaint.setColor(MASK_COLOR);
		mMaskPaint.setStyle(Paint.Style.FILL);

		mFramePaint.setColor(FRAME_COLOR);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(dp(1));

		mCornerPaint.setColor(CORNER_COLOR);
		mCornerPaint.setStyle(Paint.Style.STROKE);
		mCornerPaint.setStrokeWidth(dp(4));

		mHintPaint.setColor(Color.WHITE);
		mHintPaint.setStyle(Paint.Style.STROKE);
		mHintPaint.setStrokeWidth(dp(1));
		mHintPaint.setAlpha(160);

		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics()));
	}

	/**
	 * Shows the string resId above the card frame in the given color (an ARGB int; -1 is white).
	 */
	public void setText(int resId, int color) {
		// The color stays on the paint until the next setText call.
		mText = getResources().getString(resId);
		mTextPaint.setColor(color);
		invalidate();
	}

	/**
	 * Chooses the hint drawn inside the frame: true for the front side, false for the back.
	 */
	public void setIdCardFrontOrBackFlag(boolean isFront) {
		mIsFront = isFront;
		invalidate();
	}

	/**
	 * The card frame in this view's coordinates (a copy).
	 */
	public Rect getCardRect() {
		// onSizeChanged writes under the same lock, so a reader never sees a half-set rect.
		synchronized (mCardRect) {
			return new Rect(mCardRect);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// For a 1080x1920 view: width 972, height 972 / 1.585 = 613, which is under 0.75 * 1920 =
		// 1440. So left is 54 and top is 653.
		int cardWidth = (int) (w * CARD_WIDTH_SCALE);
		int cardHeight = (int) (cardWidth / CARD_RATIO);
		// On a wide view the height limit wins: the height becomes 75% of the view and the width
		// follows from CARD_RATIO, so the card keeps its shape.
		if (cardHeight > h * CARD_HEIGHT_SCALE) {
			cardHeight = (int) (h * CARD_HEIGHT_SCALE);
			cardWidth = (int) (cardHeight * CARD_RATIO);
		}
		int left = (w - cardWidth) / 2;
		int top = (h - cardHeight) / 2;
		synchronized (mCardRect) {
			mCardRect.set(left, top, left + cardWidth, top + cardHeight);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final Rect rect = getCardRect();
		// Before the first onSizeChanged the rect is empty, so nothing is drawn, not even the
		// mask.
		if (rect.isEmpty()) {
			return;
		}
		final int width = getWidth();
		final int height = getHeight();

		// dim everything outside the card frame
		canvas.drawRect(0, 0, width, rect.top, mMaskPaint);
		// The top and bottom bands span the full width, while the side bands cover only the
		// frame's height, so no pixel is masked twice.
		canvas.drawRect(0, rect.top, rect.left, rect.bottom, mMaskPaint);
		canvas.drawRect(rect.right, rect.top, width, rect.bottom, mMaskPaint);
		canvas.drawRect(0, rect.bottom, width, height, mMaskPaint);

		canvas.drawRect(rect, mFramePaint);
		drawCorners(canvas, rect);

		if (mIsFront) {
			// the portrait sits in the right third of the card's front
			RectF face = new RectF(rect.left + rect.width() * 0.62f, rect.top + rect.height() * 0.14f,
					rect.left + rect.width() * 0.92f, rect.top + rect.height() * 0.74f);
			// 8 dp corner radius, drawn with the white hint paint at alpha 160.
			canvas.drawRoundRect(face, dp(8), dp(8), mHintPaint);
		} else {
			// the national emblem sits at the top left of the card's back
			float radius = rect.height() * 0.17f;
			// Centred 15% across and 25% down the frame; the radius is 17% of the frame height.
			canvas.drawCircle(rect.left + rect.width() * 0.15f, rect.top + rect.height() * 0.25f, radius,
					mHintPaint);
		}

		if (mText != null) {
			// y is the text baseline, 16 dp above the frame.
			float textY = rect.top - dp(16);
			if (textY < mTextPaint.getTextSize()) {
				// no room above the frame: put the tip just inside its top edge
				textY = rect.top + mTextPaint.getTextSize() + dp(8);
			}
			canvas.drawText(mText, width / 2f, textY, mTextPaint);
		}
	}

	private void drawCorners(Canvas canvas, Rect rect) {
		// Each corner arm is one eighth of the shorter side, e.g. 613 / 8 ≈ 77 px for the frame
		// above.
		final float len = Math.min(rect.width(), rect.height()) / 8f;
		final float l = rect.left;
		final float t = rect.top;
		final float r = rect.right;
		final float b = rect.bottom;
		canvas.drawLine(l, t, l + len, t, mCornerPaint);
		canvas.drawLine(l, t, l, t + len, mCornerPaint);
		canvas.drawLine(r, t, r - len, t, mCornerPaint);
		canvas.drawLine(r, t, r, t + len, mCornerPaint);
		canvas.drawLine(l, b, l + len, b, mCornerPaint);
		canvas.drawLine(l, b, l, b - len, mCornerPaint);
		canvas.drawLine(r, b, r - len, b, mCornerPaint);
		canvas.drawLine(r, b, r, b - len, mCornerPaint);
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
