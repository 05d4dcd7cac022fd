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
 * 菜单右边与按钮右边对齐；点一项或点菜单外面都关闭菜单。
 */
public class TitlePopup extends PopupWindow {

	private Context mContext;
	private LinearLayout mItemsLayout;
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();

	public TitlePopup(Context context, int width, int height) {
		super(context);
		mContext = context;
		View contentView = LayoutInflater.from(context).inflate(R.layout.popup_title, null);
		mItemsLayout = (LinearLayout) contentView.findViewById(R.id.ll_title_popup_items);
		setContentView(contentView);
		setWidth(width);
		setHeight(height);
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
		if (mActionItems.size() > 1) {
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
			}
		});
		mItemsLayout.addView(item);
	}

	/** 在 anchor 下面弹出，右边与它对齐 */
	public void show(View anchor) {
		View contentView = getContentView();
		contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int popupWidth = getWidth() > 0 ? getWidth() : contentView.getMeasuredWidth();
		showAsDropDown(anchor, anchor.getWidth() - popupWidth, 0);
	}
}
