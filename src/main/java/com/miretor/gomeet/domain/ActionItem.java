/*
 * Bean with public fields. The constructor resolves the drawable from its resource id at once, so
 * a bad id fails when the item is built, not when the menu shows.
 */
package com.miretor.gomeet.domain;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 标题栏弹出菜单（TitlePopup / MyTitlePopup）中的一项：图标和文字。
 */
public class ActionItem {

	/** 菜单项的图标 */
	public Drawable mDrawable;
	/** 菜单项的文字 */
	public CharSequence mTitle;

	public ActionItem(Context context, CharSequence title, int drawableId) {
		this.mTitle = title;
		this.mDrawable = context.getResources().getDrawable(drawableId);
	}
}
