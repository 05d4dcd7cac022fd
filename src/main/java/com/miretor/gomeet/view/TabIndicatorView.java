/*
 * A RelativeLayout subclass that adds no behaviour of its own; each of its three constructors
 * passes its arguments straight to the matching superclass constructor.
 */
package com.miretor.gomeet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 分页指示器
 *
 */
public class TabIndicatorView extends RelativeLayout {

	public TabIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public TabIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TabIndicatorView(Context context) {
		super(context);
	}

}
