/*
 * Stand-in for the SenseTime card SDK's CameraPreviewView: the SurfaceView the camera preview is
 * shown on. Once CameraUtil starts the preview it keeps the preview's aspect ratio within the
 * space it is given.
 */
package com.sensetime.senseid.sdk.card.common.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CameraPreviewView extends SurfaceView {

	/** Preview width / height as shown on screen, or 0 before the preview starts. */
	private float mAspectRatio = 0f;

	public CameraPreviewView(Context context) {
		super(context);
	}

	public CameraPreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setAspectRatio(float aspectRatio) {
		if (mAspectRatio != aspectRatio) {
			mAspectRatio = aspectRatio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if (mAspectRatio <= 0f || width == 0 || height == 0) {
			return;
		}
		if (width < height * mAspectRatio) {
			height = Math.round(width / mAspectRatio);
		} else {
			width = Math.round(height * mAspectRatio);
		}
		setMeasuredDimension(width, height);
	}
}
