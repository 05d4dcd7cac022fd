/*
 * Wraps a target view in a tagged FrameLayout so that a red, rounded count label can sit over the
 * target's top-right corner. The constructor styles the label in init, then applyTo does one of
 * two things. It reuses the wrapper that an earlier badge made for the same target, or it swaps
 * the target out of its parent for a new wrapper at the same index with the same layout params.
 * show and hide add the label to that container and take it off again, so several badges on one
 * target share one wrapper.
 */
package com.miretor.gomeet.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 目标控件右上角的红色数字角标。
 * 
 * 创建时把目标控件换成一个 FrameLayout（原来的位置和布局参数不变），目标放在其中，角标叠在它的右上角。
 * 同一个目标再建角标时沿用这个 FrameLayout。show() 把角标放上去，hide() 把它拿下来。
 */
public class BadgeView extends TextView {

	/** 标记为角标而包上的 FrameLayout */
	private static final String BADGE_CONTAINER_TAG = "badge_container";

	/**
	 * The wrapper that show adds the label to. applyTo always sets it, but it holds the target
	 * only when the target had a ViewGroup parent.
	 */
	private FrameLayout container;

	public BadgeView(Context context, View target) {
		super(context);
		init(context);
		applyTo(target);
	}

	private void init(Context context) {
		float density = getResources().getDisplayMetrics().density;
		// Sizes are in dp. For example, at density 2 the padding is 10 px and the corner radius is
		// 16 px.
		int padding = (int) (5 * density);
		float radius = 8 * density;

		ShapeDrawable background = new ShapeDrawable(new RoundRectShape(new float[] {
				radius, radius, radius, radius, radius, radius, radius, radius }, null, null));
		background.getPaint().setColor(Color.parseColor("#E53935"));
		setBackgroundDrawable(background);

		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		setPadding(padding, 0, padding, 0);
		// A minimum of twice the radius on both sides makes a one-digit badge a full circle, 32 px
		// across at density 2.
		setMinWidth((int) (2 * radius));
		setMinHeight((int) (2 * radius));

		// These params take effect once show adds the label to the FrameLayout, pinning it to the
		// wrapper's top-right corner.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT);
		setLayoutParams(lp);
	}

	private void applyTo(View target) {
		ViewParent parent = target.getParent();
		if (parent instanceof FrameLayout
				&& BADGE_CONTAINER_TAG.equals(((FrameLayout) parent).getTag())) {
			// 这个目标已经包过了
			container = (FrameLayout) parent;
			return;
		}
		container = new FrameLayout(getContext());
		container.setTag(BADGE_CONTAINER_TAG);
		if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			// The index and params are read before removeView, because afterwards the target is no
			// longer a child. This lets the wrapper take exactly the target's slot and size.
			int index = group.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			group.removeView(target);
			group.addView(container, index, lp);
			// The target fills the wrapper, so the wrapper keeps the size the target had in its
			// parent.
			container.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			group.invalidate();
		}
	}

	/** 显示角标 */
	public void show() {
		// The label is added only when it has no parent yet. Adding a view that already has a
		// parent throws, so repeated show calls are safe.
		if (getParent() == null) {
			container.addView(this);
		}
		setVisibility(View.VISIBLE);
	}

	/** 隐藏角标 */
	public void hide() {
		setVisibility(View.GONE);
		// The label is removed only from its own container, not from any other parent.
		if (getParent() == container) {
			container.removeView(this);
		}
	}
}
