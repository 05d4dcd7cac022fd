/*
 * Builds a centered dialog whose body is any caller-supplied view, added into lin_content, with
 * one submit text acting as the confirm button. The static getDialog factory creates the dialog,
 * sets the button text, appends the view, stores the listener and keeps the new instance in a
 * static field. A tap on submit reads that static field, hands it to the listener and then
 * dismisses it. For this to work, getDialog must be the way the dialog is made.
 */
package com.miretor.gomeet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miretor.gomeet.utils.PopUtils;
import com.alladex.gomeet.R;

public class EditDialog extends Dialog implements View.OnClickListener{

	private LinearLayout lin_content; 
	private TextView tv_dialog_submit;
	/**
	 * Set only by getDialog. onClick passes on and dismisses whatever instance this field holds,
	 * which is the dialog most recently built by getDialog.
	 */
	private static EditDialog mCustomDialog;
	private Context mContext;
	private DialogInterface.OnClickListener confirmListener=null; 
	
	public EditDialog(Context context) {
		super(context,R.style.Theme_Light_FullScreenDialogAct);
		
		mContext=context;
		
		setContentView(R.layout.dialog_view_edit_layout);//布局文件
		initViews();  //初始化控件
		initEvents(); //设置监听
		setCanceledOnTouchOutside(true);
		Window dialogWindow = getWindow();  //得到dialog的窗口
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// Negates the value PopUtils.dip2px returns for 50.0F, so the centered window sits above
		// center by that many pixels.
		lp.y =-PopUtils.dip2px(context, 50.0F);
	}
	
	private void initViews() {
		lin_content = (LinearLayout) findViewById(R.id.lin_content);		
		tv_dialog_submit = (TextView) findViewById(R.id.tv_dialog_submit);
	}
	private void addViewToLinContent(View view){
		lin_content.addView(view);
	}
	private void initEvents() {
		tv_dialog_submit.setOnClickListener(this);
	}
	/**
	* 设置确认按钮的监听
	*/
	public void setButtonConfirm(DialogInterface.OnClickListener listener) { 
	    // A null listener is ignored, so any listener set earlier stays in place.
	    if (listener != null) {
		    confirmListener=listener;
	    }
	}
	public static EditDialog getDialog(Context context,View viewContent, CharSequence btnConfirmName,final DialogInterface.OnClickListener onClickListener){
		mCustomDialog = new EditDialog(context);
		mCustomDialog.setMessage(btnConfirmName);
		mCustomDialog.addViewToLinContent(viewContent);
		mCustomDialog.setButtonConfirm(onClickListener);
		mCustomDialog.setCanceledOnTouchOutside(true);
		return mCustomDialog;		
	}
	/**
	* 设置确认按钮的文字
	*/
	public void setMessage(CharSequence btnConfirmName) {
	    if (btnConfirmName != null) {
	    	tv_dialog_submit.setText(btnConfirmName);
	    }
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.tv_dialog_submit:	
			if (confirmListener != null) {
				// The listener always receives 0 as its which argument. If getDialog has never
				// run, it receives null and nothing is dismissed.
				confirmListener.onClick(mCustomDialog, 0);
			}
			if (mCustomDialog!=null) {
				mCustomDialog.dismiss();
			}
			
			break;
		default:
			break;
		}
	}
}
