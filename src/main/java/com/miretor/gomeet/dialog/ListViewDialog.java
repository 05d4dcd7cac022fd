/*
 * Presents a centered dialog with a title and a ListView of plain strings, each shown with the
 * dialog_item_list_view_text row layout. Both getDialog overloads build a fresh instance, wrap the
 * string array in an ArrayAdapter, set the title, attach the item-click listener and install the
 * adapter. The five-argument overload also fixes the height of the content container first. No
 * static instance is kept, and nothing here closes the dialog when an item is picked.
 */
package com.miretor.gomeet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.gomeet.utils.PopUtils;
import com.alladex.gomeet.R;

public class ListViewDialog extends Dialog {

	private LinearLayout lin_content; 
	private TextView tv_title;
	private Context mContext;
	private ListView lv_listview;
	
	public ListViewDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);

		mContext = context;

		setContentView(R.layout.dialog_view_listview_layout);// 布局文件
		initViews(); // 初始化控件
		setCanceledOnTouchOutside(true);
		Window dialogWindow = getWindow(); // 得到dialog的窗口
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.y = -PopUtils.dip2px(context, 50.0F);
	}

	private void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		lin_content = (LinearLayout) findViewById(R.id.lin_content);
		lv_listview = (ListView) findViewById(R.id.lv_listview);
	}

	/**
	 * Only the caller's listener reacts to item clicks. The dialog stays open unless that listener
	 * dismisses it or the user backs out, since outside touches are turned off.
	 */
	private void initEvents(AdapterView.OnItemClickListener listener) {
		lv_listview.setOnItemClickListener(listener);
	}


	private void setAdapter(ArrayAdapter<String> adapter) {
		lv_listview.setAdapter(adapter);
	}
	public static ListViewDialog getDialog(Context context,String title,String[] arrayStirng,AdapterView.OnItemClickListener listener){
		ListViewDialog mCustomDialog = new ListViewDialog(context);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.dialog_item_list_view_text,arrayStirng);
		mCustomDialog.setMessage(title);
		mCustomDialog.initEvents(listener);
		mCustomDialog.setAdapter(adapter);
		// Overrides the constructor's true setting, so outside touches do not close the list.
		mCustomDialog.setCanceledOnTouchOutside(false);
		return mCustomDialog;
	}
	/**
	 * Behaves like the four-argument form, but first fixes lin_content to contentHeight pixels.
	 * For example, 600 gives a 600-pixel content area and the list scrolls inside it.
	 */
	public static ListViewDialog getDialog(Context context,String title,String[] arrayStirng,AdapterView.OnItemClickListener listener,int contentHeight){
		ListViewDialog mCustomDialog = new ListViewDialog(context);
		mCustomDialog.setlinContentHeight(contentHeight);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.dialog_item_list_view_text,arrayStirng);
		mCustomDialog.setMessage(title);
		mCustomDialog.initEvents(listener);
		mCustomDialog.setAdapter(adapter);
		mCustomDialog.setCanceledOnTouchOutside(false);
		return mCustomDialog;
	}
	/**
	 * Edits the existing layout params so their other attributes are kept. Calling setLayoutParams
	 * again is what makes the view lay out with the new height.
	 */
	public void setlinContentHeight(int height){
		ViewGroup.LayoutParams lp = lin_content.getLayoutParams();
		lp.height=height;
		lin_content.setLayoutParams(lp);
	}

	/**
	 * 设置标题显示信息
	 */
	public void setMessage(CharSequence titleName) {
		// A null title leaves the layout's default title text showing.
		if (titleName != null) {
			tv_title.setText(titleName);
		}
	}
}
