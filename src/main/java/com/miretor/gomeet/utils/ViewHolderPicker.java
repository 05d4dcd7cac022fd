package com.miretor.gomeet.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Row holder for CommonPickerAdapter: it inflates the row once, is kept as the row view's tag
 * and caches the row's child views by id.
 */
public class ViewHolderPicker {

	private final SparseArray<View> mViews;
	private final Context mContext;
	private final View mConvertView;

	private ViewHolderPicker(Context context, ViewGroup parent, int layoutId) {
		mContext = context;
		mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get() finds this holder again when the row is recycled.
		mConvertView.setTag(this);
	}

	/**
	 * The holder of the recycled row, or a new row of layoutId when there is none.
	 */
	public static ViewHolderPicker get(Context context, View convertView, ViewGroup parent,
			int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolderPicker(context, parent, layoutId);
		}
		// A recycled row keeps its holder and the views it has cached; only rows made here carry a
		// holder in their tag.
		return (ViewHolderPicker) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	/** The row's child view with this id. */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// A missing id is stored as null and looked up again on the next call.
			mViews.put(viewId, view);
		}
		// Unchecked cast: asking for the wrong view type fails with ClassCastException at the
		// caller.
		return (T) view;
	}

	public ViewHolderPicker setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/**
	 * Loads the picture file at path into the ImageView; what the view shows now stays until
	 * the picture has loaded.
	 */
	public ViewHolderPicker setImageByUrl(int viewId, String path) {
		ImageView view = getView(viewId);
		// Using the current drawable as placeholder keeps the recycled row's old picture instead
		// of a blank while loading.
		Glide.with(mContext).load(new File(path)).placeholder(view.getDrawable()).into(view);
		return this;
	}
}
