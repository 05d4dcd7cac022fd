/*
 * Builds a bottom menu on a PopupWindow from an inflated layout whose item area is rebuilt by each
 * setItemText call. A click on an item passes the item's index to the listener. When no listener
 * is set, the click just closes the menu; otherwise closing is left to the caller through dismiss.
 * showPopupWindow dims the host activity's window, and the dismiss listener set in the constructor
 * restores full opacity however the popup closes.
 */
package com.miretor.gomeet.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alladex.gomeet.R;

/**
 * 从屏幕底部弹出的选项菜单：setItemText 给出各选项的文字，点某一项时把它的序号（从 0 起）交给
 * onPopupWindowItemClickListener；最下面的“取消”和点菜单外面都会关闭菜单。弹出时窗口变暗。
 */
public class BottomPopupOption {

	/** 弹出时背后窗口的透明度 */
	private static final float DIM_ALPHA = 0.5f;

	private Context mContext;
	private PopupWindow mPopupWindow;
	private LinearLayout mItemsLayout;
	private onPopupWindowItemClickListener mItemClickListener;

	public BottomPopupOption(Context context) {
		mContext = context;
		View contentView = LayoutInflater.from(context).inflate(R.layout.popup_bottom_option, null);
		mItemsLayout = (LinearLayout) contentView.findViewById(R.id.ll_popup_option_items);
		contentView.findViewById(R.id.tv_popup_option_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		// The last argument makes the popup focusable, so it takes key input and the back key can
		// close it.
		mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 有背景才能点外面关闭
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1f);
			}
		});
	}

	/**
	 * 设置选项，按给出的顺序自上而下排列，替换之前的选项。
	 */
	public void setItemText(String... items) {
		mItemsLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		for (int i = 0; i < items.length; i++) {
			// A 1 px line goes before every item except the first, so n items get n-1 lines. Item
			// i is therefore child 2i of mItemsLayout, not child i.
			if (i > 0) {
				View line = new View(mContext);
				line.setBackgroundColor(Color.parseColor("#DDDDDD"));
				mItemsLayout.addView(line, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			TextView item = (TextView) inflater.inflate(R.layout.popup_bottom_option_item,
					mItemsLayout, false);
			item.setText(items[i]);
			// This is a final copy of the loop index for the click listener, so each item reports
			// its own position.
			final int position = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mItemClickListener != null) {
						mItemClickListener.onItemClick(position);
					} else {
						dismiss();
					}
				}
			});
			mItemsLayout.addView(item);
		}
	}

	public void setItemClickListener(onPopupWindowItemClickListener itemClickListener) {
		mItemClickListener = itemClickListener;
	}

	/** 在当前界面底部弹出 */
	public void showPopupWindow() {
		// Only an Activity has a window to anchor to and to dim. With any other context the call
		// does nothing.
		if (!(mContext instanceof Activity)) {
			return;
		}
		View parent = ((Activity) mContext).getWindow().getDecorView();
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// Dimming happens after showing. Every close path goes through the dismiss listener, which
		// sets the alpha back to 1.
		setWindowAlpha(DIM_ALPHA);
	}

	public void dismiss() {
		// Calling this when the popup is not showing does nothing.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	private void setWindowAlpha(float alpha) {
		if (mContext instanceof Activity) {
			// lp.alpha is the opacity of the whole host window: 0.5 while the menu is shown and 1
			// after it closes.
			WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
			lp.alpha = alpha;
			((Activity) mContext).getWindow().setAttributes(lp);
		}
	}

	/**
	 * 选项的点击监听，position 是选项的序号（从 0 起）。
	 */
	public interface onPopupWindowItemClickListener {
		void onItemClick(int position);
	}
}
