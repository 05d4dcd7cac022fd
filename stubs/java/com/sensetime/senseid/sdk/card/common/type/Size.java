/*
 * Stand-in for the SenseTime card SDK's Size: a width and height in pixels.
 */
package com.sensetime.senseid.sdk.card.common.type;

public final class Size {

	private final int mWidth;
	private final int mHeight;

	public Size(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}
}
