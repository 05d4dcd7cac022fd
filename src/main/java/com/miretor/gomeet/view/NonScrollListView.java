/*
 * A ListView that ignores the height its parent offers and asks to be as tall as all its rows. The
 * width spec is passed through unchanged.
 */
package com.miretor.gomeet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不自己滚动的 ListView：高度按全部行测量，放在 ScrollView 里时能完整显示所有行。
 */
public class NonScrollListView extends ListView {

	public NonScrollListView(Context context) {
		super(context);
	}

	public NonScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NonScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST 加上最大的尺寸，让 ListView 把每一行都量进高度
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// With the view as tall as its content, the list has nothing left to scroll itself, and
		// all its rows are laid out at once.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
