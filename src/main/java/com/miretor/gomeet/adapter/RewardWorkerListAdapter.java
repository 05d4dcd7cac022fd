/*
 * Turns BadWorker records into list rows showing a circular avatar, the worker's name, when the
 * worker was added, and how many bad-review records they have. Rows are reused through a
 * ViewHolder kept in the view tag. Texts are rewritten on each bind, and the avatar is either
 * loaded by Glide or reset to a bundled drawable.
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
import com.miretor.gomeet.domain.BadWorker;
import com.alladex.gomeet.R;

import java.util.List;

public class RewardWorkerListAdapter extends BaseAdapter {
	private Context context;
	private List<BadWorker> list;

	public RewardWorkerListAdapter(Context context, List<BadWorker> list) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BadWorker badworke = (BadWorker) getItem(position);

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_rewardworker_item, null);
			holder = new ViewHolder();
			holder.iv_idimage = (ImageView) convertView.findViewById(R.id.iv_idimage);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_sacnnerTime = (TextView) convertView.findViewById(R.id.tv_sacnnerTime);
			holder.tv_badCount = (TextView) convertView.findViewById(R.id.tv_badCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_name.setText(badworke.getName());
		// The added time and the bad-review count each get a fixed text suffix, so a count of 3 is
		// shown as "3" followed by that suffix.
		holder.tv_sacnnerTime.setText(badworke.getSacnnerTime() + "添加");
		holder.tv_badCount.setText(badworke.getBadCount() + "条差评记录");
		String imgPath = badworke.getIdimage();
		// A null or empty path falls back to the bundled portrait drawable. Setting it explicitly
		// also replaces any avatar left in a recycled row.
		if (imgPath != null && ! "".equals(imgPath)) {
			// The stored path is relative and is appended to a fixed image host base. Glide loads
			// it in the background and applies GlideCircleTransform to the result before putting
			// it in the ImageView.
			String headiconUrl = "https://images.example/" + imgPath;
			Glide.with(context).load(headiconUrl).
			transform(new GlideCircleTransform(context)).
			into(holder.iv_idimage);
		} else {
			holder.iv_idimage.setImageResource(R.drawable.portrait);
		}
		return convertView;
	}
	static class ViewHolder{
		public ImageView iv_idimage;
		public TextView tv_name;
		public TextView tv_sacnnerTime;
		public TextView tv_badCount;
	}
}
