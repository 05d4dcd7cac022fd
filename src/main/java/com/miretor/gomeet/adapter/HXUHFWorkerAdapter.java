/*
 * Shows each scanned worker's name and portrait. When the worker has an image address, the
 * portrait is loaded with Glide and passed through GlideCircleTransform; otherwise the bundled
 * default portrait is used. The list passed in is kept and returned by getList, so a caller that
 * changes it and notifies the adapter sees the change in the rows.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miretor.gomeet.BitmapTransformation.GlideCircleTransform;
import com.miretor.gomeet.domain.WorkerInfo;
import com.alladex.gomeet.R;

import java.util.List;

/**
 * 手持机扫到的工人列表 Adapter：每行显示工人头像与姓名
 */
public class HXUHFWorkerAdapter extends BaseAdapter {

	private Context context;
	private List<WorkerInfo> list;

	public HXUHFWorkerAdapter(Context context, List<WorkerInfo> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public WorkerInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkerInfo item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_item_hxuhf_worker, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_face = (ImageView) convertView.findViewById(R.id.iv_face);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The name is set for every row, so a recycled row never shows a former worker's name.
		holder.tv_name.setText(item.getName());
		// Without an image the default portrait is set, so a recycled row never keeps another
		// worker's face.
		if (!TextUtils.isEmpty(item.getIdImage())) {
			// Glide ties the request to the ImageView, so a later load into the same recycled row
			// replaces the earlier one.
			Glide.with(context).load(item.getIdImage())
					.transform(new GlideCircleTransform(context))
					.into(holder.iv_face);
		} else {
			holder.iv_face.setImageResource(R.drawable.portrait);
		}
		return convertView;
	}

	/**
	 * Returns the same list object the adapter draws from, not a copy.
	 */
	public List<WorkerInfo> getList() {
		return list;
	}

	static class ViewHolder {
		public TextView tv_name;
		public ImageView iv_face;
	}
}
