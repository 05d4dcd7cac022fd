/*
 * Adds nothing to MyTitlePopup beyond a constructor that passes the size straight through.
 */
package com.miretor.gomeet.activity;

import android.content.Context;

/**
 * 标题栏按钮下弹出的菜单：同 MyTitlePopup，只是调用方不设点击监听，点一项或点菜单外面都只关闭菜单。
 */
public class TitlePopup extends MyTitlePopup {

	public TitlePopup(Context context, int width, int height) {
		super(context, width, height);
	}
}
