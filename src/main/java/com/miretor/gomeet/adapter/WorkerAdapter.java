/*
 * Lists workers with avatar, name, verification badge and team-leader icon, and shows a team
 * header on a row whose leader name differs from the row above. needTitle decides the headers by
 * comparing neighbouring rows, so the list has to be ordered by leader for each team to get a
 * single header. updateListView swaps in a new list, such as a filtered one, and redraws.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miretor.gomeet.BitmapTransformation.GlideCircleTransform;
import com.miretor.gomeet.domain.Worker;
import com.alladex.gomeet.R;

import java.util.List;

public class WorkerAdapter extends BaseAdapter {
	private Context context;
	private List<Worker> dataList;

	static class ViewHolder {
		public ImageView ivLeader;
		public TextView tvTeam;
		public TextView tvTitle;
		public ImageView face;
		public TextView tvAvalidate;
	}

	public WorkerAdapter(Context context, List<Worker> dataList) {
		this.context = context;
		this.dataList = dataList;

	}

	// 当Arraylist被更新后，ListView也进行更新
	public void updateListView(List<Worker> filterDateList) {
		dataList = filterDateList;
		notifyDataSetChanged();
	}

	public int getCount() {
		return null == dataList ? 0 : dataList.size();
	}

	@Override
	public Worker getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_worker_item, null);
			holder = new ViewHolder();
			holder.tvTeam = (TextView) convertView.findViewById(R.id.tv_team);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.ivLeader = (ImageView) convertView
					.findViewById(R.id.iv_leader);
			holder.face = (ImageView) convertView
					.findViewById(R.id.iv_worker_face);
			holder.tvAvalidate = (TextView) convertView
					.findViewById(R.id.tv_avalidate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Worker worker = getItem(position);

		holder.tvTitle.setText(worker.name);
		String path = worker.getHeadImage();
		// With no path, a recycled row gets the default portrait, so it does not keep the previous
		// worker's image.
		if (path != null && !"".equals(path)) {
			Glide.with(context).load(path).transform(new GlideCircleTransform(context))
					.into(holder.face);
		} else {
			holder.face.setImageResource(R.drawable.portrait);
		}

		// Status "01" and "02" each show a badge with its own text and colour; any other value,
		// null included, hides the badge with GONE so it takes no space.
		if ("01".equals(worker.getPublicTreasuryStatus())) {
			holder.tvAvalidate.setText("未通过");
			holder.tvAvalidate.setBackgroundColor(context.getResources()
					.getColor(R.color.red));
			holder.tvAvalidate.setVisibility(View.VISIBLE);
		} else if ("02".equals(worker.getPublicTreasuryStatus())) {

			holder.tvAvalidate.setText("已验证");
			holder.tvAvalidate.setBackgroundColor(context.getResources()
					.getColor(R.color.blue));
			holder.tvAvalidate.setVisibility(View.VISIBLE);
		} else {
			holder.tvAvalidate.setVisibility(View.GONE);
		}

		// The leader icon is shown only when the flag is "1"; any other value, including null,
		// hides it.
		if ("1".equals(worker.getIsTeamLeader())) {
			holder.ivLeader.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so the rest of the row does not
			// shift.
			holder.ivLeader.setVisibility(View.INVISIBLE);
		}
		if (needTitle(position)) {
			holder.tvTeam.setText(worker.getLeaderName());
			// A leader name that is the literal text "null" is replaced by the fallback label.
			if (holder.tvTeam.getText().equals("null")) {
				holder.tvTeam.setText("直属工人");
			}
			holder.tvTeam.setVisibility(View.VISIBLE);
		} else {
			holder.tvTeam.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Returns true for the first row and for any row whose leader name differs from the previous
	 * row's; for example, leaders A, A, B, B give headers at positions 0 and 2. A null item or
	 * null leader name on either side gives false, so such a row never starts a header except at
	 * position 0.
	 */
	public boolean needTitle(int position) {
		if (position == 0) {
			return true;
		}
		if (position < 0) {
			return false;
		}
		Worker currentEntity = getItem(position);
		Worker previousEntity = getItem(position - 1);

		if (null == currentEntity || null == previousEntity) {
			return false;
		}

		String currentTitle = currentEntity.getLeaderName();
		String previousTitle = previousEntity.getLeaderName();

		if (null == previousTitle || null == currentTitle) {
			return false;
		}

		return !currentTitle.equals(previousTitle) ? true : false;
	}
}
