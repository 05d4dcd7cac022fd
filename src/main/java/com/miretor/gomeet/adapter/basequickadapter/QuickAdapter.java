package com.miretor.gomeet.adapter.basequickadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：每行由layoutResId布局，经BaseAdapterHelper交给子类的convert填值。
 * The list given to the constructor is kept by reference, so a caller may clear and refill it and
 * then call notifyDataSetChanged.
 */
public abstract class QuickAdapter<T> extends BaseAdapter {

	private final Context context;
	private final int layoutResId;
	private final List<T> data;

	public QuickAdapter(Context context, int layoutResId, List<T> data) {
		this.context = context;
		this.layoutResId = layoutResId;
		// A null list becomes an empty one, so getCount and getItem never see null.
		this.data = data == null ? new ArrayList<T>() : data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids move after remove or replaceAll.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The helper is kept in the row's tag; on a recycled row it is given the new position
		// before convert runs, so listeners set in convert see the row now shown.
		BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutResId, position);
		// convert runs on every bind, new or reused. It must set every view it uses, because a
		// reused row keeps the values of its last item.
		convert(helper, getItem(position));
		return helper.getView();
	}

	/**
	 * 为一行填值
	 */
	protected abstract void convert(BaseAdapterHelper helper, T item);

	/**
	 * The adapter's own list, live: changes to it show after notifyDataSetChanged.
	 */
	public List<T> getData() {
		return data;
	}

	/**
	 * Replaces the rows with the given ones. The items are copied first, so passing the adapter's
	 * own list keeps its rows.
	 */
	public void replaceAll(List<T> elem) {
		List<T> items = new ArrayList<T>(elem);
		data.clear();
		data.addAll(items);
		notifyDataSetChanged();
	}

	public void remove(int index) {
		// The index must be in range, or List.remove throws.
		data.remove(index);
		notifyDataSetChanged();
	}
}
