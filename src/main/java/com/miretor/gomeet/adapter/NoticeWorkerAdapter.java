/*
 * Shows a checkable list of workers, each row with a name, project names, a circular face image
 * and a check box. The check box state lives in each WorkerInfo rather than in the recycled views:
 * getView pushes the item's flag into the box, and a per-row listener writes user changes back
 * into the adapter's list. updateListView swaps the whole list and redraws, and getList hands the
 * current list, with its check flags, back to the caller.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miretor.gomeet.BitmapTransformation.GlideCircleTransform;
import com.miretor.gomeet.domain.WorkerInfo;
import com.alladex.gomeet.R;

import java.util.List;

public class NoticeWorkerAdapter extends BaseAdapter {

	private Context context;
	private List<WorkerInfo> list;

	public NoticeWorkerAdapter(Context context, List<WorkerInfo> list) {
		super();
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the list reference rather than copying it, so later check changes land in the list
	 * passed here, which getList also returns.
	 */
	public void updateListView(List<WorkerInfo> filterDateList) {
		this.list = filterDateList;
		notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final WorkerInfo item = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_item_notice_worker,
					null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_projects = (TextView) convertView
					.findViewById(R.id.tv_projects);
			holder.iv_face = (ImageView) convertView.findViewById(R.id.iv_face);
			holder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
			// Each inflated row gets one listener that is reused for as long as the view is
			// recycled; only the position it points at changes.
			holder.myOnCheckedChangeListener = new MyOnCheckedChangeListener();
			holder.cb_check.setOnCheckedChangeListener(holder.myOnCheckedChangeListener);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position must be updated before setChecked, because setChecked fires
		// onCheckedChanged when the state differs. If the order were reversed, a recycled row
		// would write this item's flag into the item it showed before.
		holder.updatePositionCheck(position);
		holder.cb_check.setChecked(item.isCheck());

		holder.tv_name.setText(item.getName());
		holder.tv_projects.setText(item.getProjectNames());

		// Rows with no image URL get the default portrait. This also clears any face left in a
		// recycled view.
		if (!TextUtils.isEmpty(item.getIdImage())) {
			Glide.with(context).load(item.getIdImage())
					.transform(new GlideCircleTransform(context))
					.into(holder.iv_face);
		}else{
			holder.iv_face.setImageResource(R.drawable.portrait);			
		}

		return convertView;
	}

	public List<WorkerInfo> getList() {
		return list;
	}

	class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		private int mPosition;

		public void updatePositionCheck(int position) {
			mPosition = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Reads the adapter's current list field at callback time, so after updateListView it
			// writes into the new list.
			list.get(mPosition).setCheck(isChecked);
		}

	}

	static class ViewHolder {

		public TextView tv_name;
		public TextView tv_projects;
		public ImageView iv_face;
		public CheckBox cb_check;
		MyOnCheckedChangeListener myOnCheckedChangeListener;

		public void updatePositionCheck(int position) {
			myOnCheckedChangeListener.updatePositionCheck(position);
		}
	}

}
