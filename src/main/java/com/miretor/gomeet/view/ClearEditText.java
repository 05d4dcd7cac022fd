/*
 * Shows a clear icon in the right compound-drawable slot only while the field has focus and holds
 * text, and empties the field when a touch is released over that icon. Focus changes and text
 * changes both go through setClearIconVisible, which swaps only the right slot and keeps the other
 * three. onTouchEvent checks the release position against the horizontal strip the icon occupies.
 */
package com.miretor.gomeet.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alladex.gomeet.R;

/**
 * 带清除按钮的输入框：获得焦点且有内容时在右边显示清除图标，点一下图标清空内容。
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

	/** 右边的清除图标 */
	private Drawable mClearDrawable;
	/**
	 * The last focus state seen. onTextChanged reads it so that typing shows the icon only while
	 * the field is focused.
	 */
	private boolean mHasFocus;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		// 与 EditText 相同的默认样式，保留输入框的外观
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 布局里设置了 drawableRight 就用它，否则用默认的关闭图标
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.fileclose);
		}
		// setCompoundDrawables draws with the drawable's bounds as they are, so the bounds are set
		// once to the intrinsic size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	/**
	 * 按下并在清除图标的范围内抬起时清空内容。
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The right slot is non-null only while the icon is visible, so a tap on that area with
		// the icon hidden clears nothing.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int x = (int) event.getX();
			// The strip lies between the total right padding (icon plus paddings) and the plain
			// right padding. For example, with width 300, padding 10 and a 40 px icon, x must fall
			// between 250 and 290.
			boolean touchable = x > getWidth() - getTotalPaddingRight()
					&& x < getWidth() - getPaddingRight();
			if (touchable) {
				setText("");
			}
		}
		// The event still goes to EditText, so cursor placement and focus work as usual.
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		mHasFocus = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	private void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right,
				getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		if (mHasFocus) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
