/*
 * Builds a drop-down menu inside a PopupWindow. addAction appends a row to the inflated items
 * layout, with a divider before every row but the first. show measures the content and places the
 * popup under the anchor, and each row's click closes the popup before reporting to the listener.
 * mActionItems and the rows of mItemsLayout stay in the same order, which is what lets each row's
 * captured position index the list.
 */
package com.miretor.gomeet.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miretor.gomeet.domain.ActionItem;
import com.alladex.gomeet.R;

import java.util.ArrayList;

/**
 * 标题栏按钮下弹出的菜单，各项是 ActionItem（图标和文字），按加入的顺序自上而下排列。
 * 菜单右边与按钮右边对齐。点一项时关闭菜单，并把这一项和它的序号（从 0 起）交给
 * OnItemOnClickListener；点菜单外面只关闭菜单。
 */
public class MyTitlePopup extends PopupWindow {

	private Context mContext;
	private LinearLayout mItemsLayout;
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnItemOnClickListener mItemOnClickListener;

	public MyTitlePopup(Context context, int width, int height) {
		super(context);
		mContext = context;
		View contentView = LayoutInflater.from(context).inflate(R.layout.popup_title, null);
		mItemsLayout = (LinearLayout) contentView.findViewById(R.id.ll_title_popup_items);
		setContentView(contentView);
		setWidth(width);
		setHeight(height);
		// Focus lets the popup receive key events, and with outside touches enabled a tap outside
		// the menu dismisses it.
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		// 有背景才能点外面关闭
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/** 加入一项 */
	public void addAction(ActionItem action) {
		if (action == null) {
			return;
		}
		mActionItems.add(action);
		// position is fixed when the row is made: the third item added gets 2, and because that is
		// above 0 a 1-pixel divider goes in before its row.
		final int position = mActionItems.size() - 1;
		if (position > 0) {
			View line = new View(mContext);
			line.setBackgroundColor(Color.parseColor("#DDDDDD"));
			mItemsLayout.addView(line, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		TextView item = (TextView) LayoutInflater.from(mContext).inflate(
				R.layout.popup_title_item, mItemsLayout, false);
		item.setText(action.mTitle);
		Drawable icon = action.mDrawable;
		if (icon != null) {
			icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
		}
		item.setCompoundDrawables(icon, null, null, null);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The listener is read at click time, so one set after addAction still receives
				// the clicks; with none set, a click only dismisses the popup.
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
				}
			}
		});
		mItemsLayout.addView(item);
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		mItemOnClickListener = onItemOnClickListener;
	}

	/** 在 anchor 下面弹出，右边与它对齐 */
	public void show(View anchor) {
		View contentView = getContentView();
		contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Worked example: with a width of 300 and an anchor 100 wide, the x offset is 100 - 300 =
		// -200, which moves the popup left until both right edges line up. A width of 0 or below,
		// such as WRAP_CONTENT (-2), falls back to the measured width.
		int popupWidth = getWidth() > 0 ? getWidth() : contentView.getMeasuredWidth();
		showAsDropDown(anchor, anchor.getWidth() - popupWidth, 0);
	}

	/**
	 * 菜单项的点击监听：item 是被点的那一项，position 是它的序号（从 0 起）。
	 */
	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}
}
