/*
 * A LinearLayout holding left, center and right child views, found by id once inflation completes.
 * setLeftView and setRightView swap a slot's view, keeping the old view's layout params, or
 * wrap-content params when the slot was empty. The left view is reinserted at index 0, and the
 * right view is appended after all children. setTitle and getTitle treat the center view as a
 * TextView.
 */
package com.miretor.gomeet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alladex.gomeet.R;

public class TitleBar extends LinearLayout {

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	protected View mLeftView = null;
	protected View mRightView = null;
	protected View mCenterView = null;
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Children exist only after inflation, so the lookups wait for this callback; an id
		// missing from the layout leaves its field null.
		mLeftView = findViewById(R.id.left_view);
		mRightView = findViewById(R.id.right_view);
		mCenterView = findViewById(R.id.center_view);
	}
	
	public void setLeftView(View newLeftView) {
		// The params must be read before the removal below, since they come from the current left
		// view.
		ViewGroup.LayoutParams layoutP = getLeftViewLayoutParams();

		if (mLeftView != null) {
			removeView(mLeftView);
		}

		if (newLeftView != null) {
			// Put first in the LinearLayout, at the left end where the removed view was.
			addView(newLeftView, 0, layoutP);
		}
		mLeftView = newLeftView;
	}

	public void setRightView(View newLeftView) {
		ViewGroup.LayoutParams layoutP = getRightViewLayoutParams();

		if (mRightView != null) {
			removeView(mRightView);
		}

		if (newLeftView != null) {
			// Appended as the last child, so it lands at the right end; passing null only empties
			// the slot.
			addView(newLeftView, layoutP);
		}
		mRightView = newLeftView;
	}

	public View getLeftView() {
		return mLeftView;
	}

	public View getRightView() {
		return mRightView;
	}

	public void setTitle(String text) {
		// Needs onFinishInflate to have found a center_view that is a TextView.
		TextView tv = (TextView)mCenterView; 
		tv.setText(text);
	}
	
	public void setTitle(int stringResId) {
		TextView tv = (TextView)mCenterView; 
		tv.setText(stringResId);
	}
	
	public String getTitle(){
		// Stays null when there is no center view.
		String text = null;
		if (mCenterView != null) {
			TextView tv = (TextView) mCenterView;
			text = (String)tv.getText();
		}
		return text;
	}
	
	private ViewGroup.LayoutParams getLeftViewLayoutParams() {
		// Reusing the old view's params keeps any weight or margins the layout gave the slot.
		LayoutParams layoutP = null;
		if (mLeftView != null) {
			layoutP = (LayoutParams) mLeftView.getLayoutParams();
		} else {
			layoutP = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		}
		return layoutP;
	}

	private ViewGroup.LayoutParams getRightViewLayoutParams() {
		LayoutParams layoutP = null;
		if (mRightView != null) {
			layoutP = (LayoutParams) mRightView.getLayoutParams();
		} else {
			layoutP = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		}
		return layoutP;
	}

}
