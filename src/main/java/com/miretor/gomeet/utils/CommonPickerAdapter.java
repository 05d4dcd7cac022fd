/*
 * Generic list adapter for picker items: getView gets a recycled or new ViewHolderPicker for the
 * fixed item layout, has the subclass fill it through convert, and returns its view. The list is
 * kept by reference, so changes made by the caller show after notifyDataSetChanged.
 */
package com.miretor.gomeet.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonPickerAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public CommonPickerAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
        mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderPicker viewHolder = getViewHolder(position, convertView, parent);
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    /**
     * Subclasses bind a single item's data into the holder's views; getView calls it for every
     * row, recycled or not.
     */
    public abstract void convert(ViewHolderPicker helper, T item);

    private ViewHolderPicker getViewHolder(int position, View convertView,
                                            ViewGroup parent) {
        return ViewHolderPicker.get(mContext, convertView, parent, mItemLayoutId, position);
    }

}
