/*
 * A loading dialog that shows its own inflated layout, with a text view for the message; a touch
 * outside the window does not cancel it.
 */
package com.miretor.gomeet.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alladex.gomeet.R;

public class MyLoadingDialog extends AlertDialog {
	private View view;
	/**
	 * This constructor does not apply the loading_dialog_progress style that the one-argument
	 * constructor uses.
	 */
	public MyLoadingDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public MyLoadingDialog(Context context) {
		super(context, R.style.loading_dialog_progress);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
	    // The view is created lazily in either onCreate or setMessage, so a message set before
	    // show() goes into the same view that is later passed to setContentView.
	    if(view == null){
	    	view = getLayoutInflater().inflate(R.layout.tipslayout_loading_layout, null);
	    }
		setContentView(view);
	}
	
	@Override
	public void setMessage(CharSequence message) {
		if(view == null){
	    	view = getLayoutInflater().inflate(R.layout.tipslayout_loading_layout, null);
	    }
		TextView tv_tips = (TextView) view.findViewById(R.id.tipslayout_loading_text);
		tv_tips.setText(message);
		super.setMessage(message);
	}
	
}
