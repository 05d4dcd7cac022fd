/*
 * A two-button confirm dialog built on BaseDialog. The constructor inflates the layout, binds the
 * title, hint, enter and cancel views, and wires cancel so it dismisses even without a listener.
 * Listeners go into BaseDialog's id-keyed map, so a click dismisses the dialog first and then
 * calls the listener registered for that view. All views exist once construction ends, so the
 * setters work before show().
 */
package com.miretor.gomeet.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alladex.gomeet.R;

/**
 * 接受项目已授权dialog
 */
public class AcceptProjectAcceptDiaLog  extends BaseDialog{
	private LayoutInflater mInflater;
	private View mContent;
	private LinearLayout mLinearLayout;
	private TextView mTitle;
	private TextView tvTitle;
	private TextView tvHint;
	private TextView tvEnter;
	private TextView tvCancel;
	private ListenerAcceptCallBack callBack;
	private Context context;
	
	public AcceptProjectAcceptDiaLog(Context context, float perWidth,
			float perHeigth) {
		// Uses R.style.AppTheme; BaseDialog.onCreate applies the two fractions to the screen size.
		super(context, R.style.AppTheme, perWidth, perHeigth);
		this.context = context;
		init(context);
	}

	public AcceptProjectAcceptDiaLog(Context context, int theme, float perWidth,
			float perHeigth) {
		super(context, theme, perWidth, perHeigth);
		this.context = context;
		init(context);
	}

	private void init(Context context) {
		mInflater = LayoutInflater.from(context);
		mLinearLayout = (LinearLayout) mInflater.inflate(
				R.layout.accept_project_accept_dialog, null);
		// Content must be set before the findViewById calls below and before any click wiring,
		// because BaseDialog attaches handlers only to views it can find.
		setContentView(mLinearLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
        tvTitle =(TextView) findViewById(R.id.tv_accept_project_accept_dialog_title);
        tvHint =(TextView) findViewById(R.id.tv_accept_project_accept_dialog_hint);
        tvEnter =(TextView) findViewById(R.id.tv_accept_project_accept_dialog_enter);
        tvCancel =(TextView) findViewById(R.id.tv_accept_project_accept_dialog_cancel);
        // Only makes the cancel view clickable, so a tap dismisses the dialog through
        // BaseDialog.onClick with no callback.
        setCancelListener(R.id.tv_accept_project_accept_dialog_cancel);
	}

	public void setConfirmListener(onDoneListener l) {
		setConfirmListener(R.id.tv_accept_project_accept_dialog_enter, l);
	}
	public void setCancelListener(onDoneListener l) {
		// Goes through setConfirmListener with the cancel id. In BaseDialog, both setters store
		// the listener and attach the click handler in the same way.
		setConfirmListener(R.id.tv_accept_project_accept_dialog_cancel, l);
	}
	public void setTitleText (String text){
		tvTitle.setText(text);
	}
	public void setTitleColour(int colour){
		// The argument is a resource id handed to getDrawable, so pass a drawable or color
		// resource here, not the color int that setHintTextColour takes.
		tvTitle.setBackgroundDrawable(context.getResources().getDrawable(colour));
	}
	public void setHintText(String text){
		tvHint.setText(text);
	}
	public void setHintTextColour(int colour){
		tvHint.setTextColor(colour);
	}
	public void setEnterText(String text){
		tvEnter.setText(text);
	}
	public void setEnterTextColour(int colour){
		tvEnter.setTextColor(colour);
	}
	public void setEnterColour(int colour){
		tvEnter.setBackgroundDrawable(context.getResources().getDrawable(colour));
	}
	public void setCancelText(String text){
		tvCancel.setText(text);
	}
	public void setCancelColour(int colour){
		tvCancel.setBackgroundDrawable(context.getResources().getDrawable(colour));
	}
	public void setCancelTextColour(int colour){
		tvCancel.setTextColor(colour);
	
	}

	@Override
	public void show() {
		super.show();
	}
	
	public interface ListenerAcceptCallBack {
		public void subData();
	}
	
}
