/*
 * Shows a centered rating dialog that displays two names, a RatingBar and a submit button.
 * getDialog creates the instance, fills both names, stores the confirm listener, turns off closing
 * by outside touch and records the instance in a static field. On submit, onClick calls the
 * listener with that stored instance before dismissing it. The listener can therefore still read
 * the rating through getEva_ratingBar while the dialog is open.
 */
package com.miretor.gomeet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.TextView;

import com.miretor.gomeet.utils.PopUtils;
import com.alladex.gomeet.R;

public class EvaluateProDialog extends Dialog implements View.OnClickListener{

	private RatingBar eva_ratingBar;
	private TextView tvProName,tvContraName,tv_dialog_submit;
	/**
	 * Written only by getDialog, and read by onClick as both the listener's dialog argument and
	 * the dialog to dismiss. It refers to the latest dialog built by getDialog.
	 */
	private static EvaluateProDialog mCustomDialog;
	private Context mContext;
	private DialogInterface.OnClickListener confirmListener=null; 
	
	public EvaluateProDialog(Context context) {
		super(context,R.style.Theme_Light_FullScreenDialogAct);
		
		mContext=context;
		
		setContentView(R.layout.evaluate_pro_dialog_view);
		initViews();  //初始化控件
		initEvents(); //设置监听
		setCanceledOnTouchOutside(true);
		Window dialogWindow = getWindow();  //得到dialog的窗口
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// Raises the centered window by the pixel value PopUtils.dip2px returns for 50.0F.
		lp.y =-PopUtils.dip2px(context, 50.0F);
	}
	
	private void initViews() {
		eva_ratingBar = (RatingBar) findViewById(R.id.rb_evalute);
		tvProName=(TextView) findViewById(R.id.swich_dialog_pro_name);
		tvContraName=(TextView) findViewById(R.id.swich_dialog_ctra_name);
		tv_dialog_submit = (TextView) findViewById(R.id.tv_dialog_submit);
	}
	
	private void initEvents() {
		tv_dialog_submit.setOnClickListener(this);
	}
	/**
	* 设置确认按钮的监听
	*/
	public void setButtonConfirm(DialogInterface.OnClickListener listener) { 
	    if (listener != null) {
		    confirmListener=listener;
	    }
	}
	public static EvaluateProDialog getDialog(Context context,CharSequence proName,CharSequence contraName, final DialogInterface.OnClickListener onClickListener){
		mCustomDialog = new EvaluateProDialog(context);
		mCustomDialog.setMessage(proName,contraName);
		mCustomDialog.setButtonConfirm(onClickListener);
		// Overrides the constructor's true setting, so outside touches leave this dialog open.
		mCustomDialog.setCanceledOnTouchOutside(false);
		return mCustomDialog;		
	}
	/**
	* 设置项目名称和承包方名称
	*/
	public void setMessage(CharSequence proName,CharSequence contraName) {
	    // Each name is handled on its own. A null name keeps whatever text the layout already
	    // shows in that view.
	    if (proName != null) {
	    	tvProName.setText(proName);
	    }
	    if (contraName != null) {
	    	tvContraName.setText(contraName);
	    }
	    
	}
	
	/**
	 * The confirm listener can read the rating from here, because onClick calls the listener
	 * before dismiss.
	 */
	public RatingBar getEva_ratingBar() {
		return eva_ratingBar;
	}

	public void setEva_ratingBar(RatingBar eva_ratingBar) {
		this.eva_ratingBar = eva_ratingBar;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialog_submit:	
			if (confirmListener != null) {
				// The which argument is always 0. With no getDialog call made, the listener gets
				// null.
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
