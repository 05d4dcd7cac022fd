package com.miretor.gomeet.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A TitleBar whose left view closes the host Activity when tapped and whose right view takes an
 * image resource. The handler is attached in onFinishInflate, after the children exist, and the
 * context must be an Activity.
 */
public class DefaultTitleBar extends TitleBar {

	public DefaultTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View backBtn = getLeftView();
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).finish();
			}
		});

	}

	public void setRightView(int resId) {
		((ImageView) mRightView).setImageResource(resId);
	}
}
