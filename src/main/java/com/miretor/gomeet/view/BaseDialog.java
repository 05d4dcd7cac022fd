package com.miretor.gomeet.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/**
 * A Dialog base that sizes its window as fractions of the screen. It routes clicks on registered
 * view ids to onDoneListener callbacks kept in a SparseArray keyed by id. Every registered click
 * dismisses the dialog first, then calls the listener stored for that id, if there is one.
 */
public class BaseDialog extends Dialog implements android.view.View.OnClickListener {
	private Context mContext;
	private SparseArray<onDoneListener> mMaponDoneListener;
	private float mPercentWidth;
	private float mPercentHeight;

	public BaseDialog(Context context) {
		super(context);
		mMaponDoneListener = new SparseArray<BaseDialog.onDoneListener>();
		mContext = context;
	}

	public BaseDialog(Context context, int theme, float perWidth,
			float perHeigth) {
		super(context, theme);
		mMaponDoneListener = new SparseArray<BaseDialog.onDoneListener>();
		mContext = context;
		mPercentWidth = perWidth;
		mPercentHeight = perHeigth;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The context must be an Activity, or this cast throws ClassCastException. A fraction of 0
		// or less keeps the window's current size; for example, 0.8 on a 1080-pixel-wide display
		// gives 864.
		WindowManager m = ((Activity) mContext).getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		if (mPercentHeight > 0) {
			p.height = (int) (d.getHeight() * mPercentHeight); // 高度设置为屏幕
		}
		if (mPercentWidth > 0) {
			p.width = (int) (d.getWidth() * mPercentWidth); // 宽度设置为屏幕
		}
		getWindow().setAttributes(p); // 设置生效
	}

	public void setConfirmListener(int resid, onDoneListener listener) {
		mMaponDoneListener.put(resid, listener);
		setClickListener(resid);
	}

	public void setCancelListener(int resid, onDoneListener listener) {
		mMaponDoneListener.put(resid, listener);
		setClickListener(resid);
	}
	public void setCancelListener(int resid) {
		setClickListener(resid);
	}
	
	private void setClickListener(int resId) {
		// This returns null until content is set, so subclasses must call setContentView before
		// registering ids; otherwise the id gets no click handler.
		View view = findViewById(resId);
		if (view != null) {
			view.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		BaseDialog.this.dismiss();
		onDoneListener listener = mMaponDoneListener.get(v.getId());
		if (listener != null) {
			listener.DoneClick(v);
		}
	}

	public interface onDoneListener {
		public void DoneClick(View view);
	}
}
