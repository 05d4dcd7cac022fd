/*
 * An ExpandableListView whose height spec from the parent is replaced so that every currently
 * expanded group and child row counts toward its height.
 */
package com.miretor.gomeet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 不自己滚动的 ExpandableListView：高度按全部展开的行测量，放在 ScrollView 里时能完整显示。
 */
public class NonScrollExpandableListview extends ExpandableListView {

	public NonScrollExpandableListview(Context context) {
		super(context);
	}

	public NonScrollExpandableListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NonScrollExpandableListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, because its top two
		// bits hold the mode. With AT_MOST, the list sums all its row heights.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
