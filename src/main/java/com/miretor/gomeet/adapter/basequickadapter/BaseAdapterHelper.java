package com.miretor.gomeet.adapter.basequickadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * 一行列表项的视图助手：缓存行内按id找到的控件，setter都返回自身以便链式调用。
 * One helper belongs to one inflated row and is kept in that row's tag.
 */
public class BaseAdapterHelper {

	private final SparseArray<View> views;
	private final View convertView;
	private int position;

	private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
		this.views = new SparseArray<View>();
		this.position = position;
		// The parent gives the layout params, but attachToRoot is false because the list view adds
		// the row itself.
		this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag lets get() find this helper again when the list view hands the row back for
		// reuse.
		convertView.setTag(this);
	}

	/**
	 * Inflates a new row when convertView is null, otherwise reuses the row's helper and moves it
	 * to the given position.
	 */
	static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new BaseAdapterHelper(context, parent, layoutId, position);
		}
		// The row must have been made by this class; any other tag makes this cast fail.
		BaseAdapterHelper existingHelper = (BaseAdapterHelper) convertView.getTag();
		// A reused row now shows another item, so its position is moved before convert runs.
		existingHelper.position = position;
		return existingHelper;
	}

	/**
	 * 该行的根视图
	 */
	View getView() {
		return convertView;
	}

	/**
	 * 该行当前显示的数据位置
	 */
	public int getPosition() {
		return position;
	}

	public BaseAdapterHelper setText(int viewId, String value) {
		TextView view = retrieveView(viewId);
		view.setText(value);
		return this;
	}

	public BaseAdapterHelper setBackgroundColor(int viewId, int color) {
		View view = retrieveView(viewId);
		view.setBackgroundColor(color);
		return this;
	}

	public BaseAdapterHelper setBackgroundRes(int viewId, int backgroundRes) {
		View view = retrieveView(viewId);
		view.setBackgroundResource(backgroundRes);
		return this;
	}

	/**
	 * The view must be Checkable, e.g. a CheckBox. A listener already on it fires as usual.
	 */
	public BaseAdapterHelper setChecked(int viewId, boolean checked) {
		Checkable view = (Checkable) retrieveView(viewId);
		view.setChecked(checked);
		return this;
	}

	public BaseAdapterHelper setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
		// The view must be a CompoundButton, or the cast in retrieveView fails here.
		CompoundButton view = retrieveView(viewId);
		view.setOnCheckedChangeListener(listener);
		return this;
	}

	public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
		View view = retrieveView(viewId);
		view.setOnClickListener(listener);
		return this;
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T retrieveView(int viewId) {
		// Each view is found once per row, then served from the cache. An id not in the row is
		// looked up again every time and gives null.
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		// The cast is not checked here. A wrong type fails where the caller assigns the result.
		return (T) view;
	}
}
