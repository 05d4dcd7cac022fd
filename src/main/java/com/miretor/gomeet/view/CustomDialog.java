/*
 * A centred message dialog with confirm and cancel buttons whose labels and DialogInterface
 * listeners can be replaced. The constructor sets the layout and click handlers, so all views
 * exist right away. The static factories then fill in message, labels and listeners, and store the
 * new dialog in a static field. A click dismisses that stored dialog and calls the listener with
 * it, passing 0 for cancel and 1 for confirm.
 */
package com.miretor.gomeet.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.miretor.gomeet.utils.PopUtils;
import com.alladex.gomeet.R;

/**
 * 自定义的dialog
 */
public class CustomDialog extends Dialog implements View.OnClickListener{

	/** 显示的消息 */
	private TextView tv_content;
	/**
	 * Separator next to the cancel button; hintCancleBtn hides it together with that button.
	 */
	private TextView tv_divider;
	/** 取消button */
	private TextView tv_dialog_cancle;
	/** 确定button */
	private TextView tv_dialog_conform;

	private DialogInterface.OnClickListener confirmListener = null;
	private DialogInterface.OnClickListener cancleListener = null;
	
	/**
	 * Each factory call sets this to the dialog it builds. onClick dismisses and reports this
	 * instance, so a click acts on the dialog most recently built by a factory.
	 */
	private static CustomDialog mCustomDialog;
	
	private Context mContext;

	public CustomDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		this.mContext = context;
		setContentView(R.layout.dialog_view_custom_layout);
		initViews();
		initEvents();
		setCanceledOnTouchOutside(true);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// A negative y moves the dialog up from the centre by the pixel value PopUtils.dip2px
		// returns for 50.
		lp.y = -PopUtils.dip2px(context, 50.0F); // 新位置Y坐标
	}

	private void initViews() {
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_divider = (TextView) findViewById(R.id.tv_divider);
		tv_dialog_cancle = (TextView) findViewById(R.id.tv_dialog_cancle);
		tv_dialog_conform = (TextView) findViewById(R.id.tv_dialog_conform);
	}

	private void initEvents() {
		tv_dialog_cancle.setOnClickListener(this);
		tv_dialog_conform.setOnClickListener(this);
	}

	/**
	 * @param btnConfirmName
	 *            确定button显示名称
	 * @param confirmListener
	 *            确定button监听
	 **/
	public void setButtonConfirm(CharSequence btnConfirmName,
			DialogInterface.OnClickListener confirmListener) {
		// A null argument keeps the current label or listener, so callers can pass null to keep
		// the layout's defaults.
		if(btnConfirmName != null){
			tv_dialog_conform.setText(btnConfirmName);
		}
		if(confirmListener != null){
			this.confirmListener = confirmListener;
		}
	}
	public void setButtonCancle(CharSequence btnCancleName,
			DialogInterface.OnClickListener cancleListener) {
		if(btnCancleName != null){
			tv_dialog_cancle.setText(btnCancleName);
		}
		if (cancleListener != null){
			this.cancleListener = cancleListener;
		}
	}
	
	/** 初始化Dialog **/
	public static CustomDialog getDialog(Context mContext, CharSequence message,
			CharSequence btnConfirmName,
			DialogInterface.OnClickListener confirmListener,
			CharSequence btnCancleName,
			DialogInterface.OnClickListener cancleListener) {
		mCustomDialog = new CustomDialog(mContext);
		mCustomDialog.setMessage(message);
		mCustomDialog.setButtonConfirm(btnConfirmName, confirmListener);
		mCustomDialog.setButtonCancle(btnCancleName, cancleListener);
		// Unlike getDialogShowMessage, this dialog can be cancelled by a touch outside the window.
		mCustomDialog.setCanceledOnTouchOutside(true);
		return mCustomDialog;
	}
	/** 初始化只有确定按钮的Dialog **/
	public static CustomDialog getDialogShowMessage(Context mContext, CharSequence message,
			CharSequence btnConfirmName,DialogInterface.OnClickListener confirmListener) {
		mCustomDialog = new CustomDialog(mContext);
		mCustomDialog.setMessage(message);
		mCustomDialog.hintCancleBtn();
		mCustomDialog.setButtonConfirm(btnConfirmName, confirmListener);
		// With cancel hidden, touch-outside and back-key cancelling are also turned off, so the
		// dialog closes through the confirm button.
		mCustomDialog.setCanceledOnTouchOutside(false);
		mCustomDialog.setCancelable(false);
		return mCustomDialog;
	}

	/**
	 * 设置显示的消息
	 * @param text
	 */
	public void setMessage(CharSequence text) {
		if (text != null) {
			tv_content.setText(text);
		}
	}
	/**
	 * 隐藏取消按钮
	 */
	public void hintCancleBtn(){
		tv_divider.setVisibility(View.GONE);
		tv_dialog_cancle.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialog_cancle:
			if (mCustomDialog != null) {
				mCustomDialog.dismiss();
			}
			if (cancleListener != null)
				cancleListener.onClick(mCustomDialog, 0);
			break;
		case R.id.tv_dialog_conform:
			if (mCustomDialog != null) {
				mCustomDialog.dismiss();
			}
			if (confirmListener != null)
				confirmListener.onClick(mCustomDialog, 1);
			break;
		default:
			break;
		}
	}

}
