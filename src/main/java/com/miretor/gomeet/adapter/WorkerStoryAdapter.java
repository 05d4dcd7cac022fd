/*
 * Binds a list of WorkerProStory records to rows showing name, phone, sign days, job type, a
 * team-leader tag and a round portrait. updateListView swaps in a whole new list and refreshes,
 * while getView reuses row views through a ViewHolder stored in each view's tag.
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
import com.miretor.gomeet.domain.WorkerProStory;
import com.alladex.gomeet.R;

import java.util.List;

public class WorkerStoryAdapter extends BaseAdapter {

	private Context context;

	private List<WorkerProStory> list;

	public WorkerStoryAdapter(Context con, List<WorkerProStory> mlist) {
		context = con;
		list = mlist;
	}


	/**
	 * Replaces the reference without copying; a null list is accepted because getCount then
	 * reports 0.
	 */
	public void updateListView(List<WorkerProStory> filterDateList) {
		list = filterDateList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives 0; otherwise the size, which the nested test returns unchanged.
		return list == null ? 0 : list.size() > 0 ? list.size() : 0;
	}

	@Override
	public WorkerProStory getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		WorkerProStory workerP = getItem(i);
		
		ViewHolder holder;
		if (view == null) {
			view = View.inflate(context, R.layout.list_pro_worker_story_item, null);
			holder = new ViewHolder();
			holder.tv_leader = (TextView) view.findViewById(R.id.tv_leader);
			holder.iv_face = (ImageView) view.findViewById(R.id.iv_worker_face);
			holder.tv_Name = (TextView) view.findViewById(R.id.tv_worker_name);
			holder.tv_Phone = (TextView) view.findViewById(R.id.tv_worker_phone);
			holder.tv_SignDays = (TextView) view.findViewById(R.id.tv_worker_signdays);
			holder.iv_JobType = (TextView) view.findViewById(R.id.tv_worker_jobtype);
			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();
		}

		holder.tv_Name.setText(workerP.getName());
		holder.tv_Phone.setText(workerP.getPhone());
		holder.tv_SignDays.setText(workerP.getSigndays());
		holder.iv_JobType.setText(workerP.getJobType());
		// The tag shows only when teamleader is exactly "1"; INVISIBLE keeps its space so rows
		// stay aligned, and both branches run so recycled rows are reset.
		if("1".equals(workerP.getTeamleader())){
			holder.tv_leader.setVisibility(View.VISIBLE);
		}else{
			holder.tv_leader.setVisibility(View.INVISIBLE);
		}
		String image = workerP.getImageURL();
		// A null or empty URL gets the default portrait, which also replaces any image left on a
		// recycled row; otherwise Glide loads the URL cropped to a circle.
		if (image != null && !"".equals(image)) {
			Glide.with(context).load(image).transform(new GlideCircleTransform(context)).into(holder.iv_face);

		} else {
			holder.iv_face.setImageResource(R.drawable.portrait);
		}

		return view;
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	static class ViewHolder {
		public TextView tv_leader;
		public ImageView iv_face;
		public TextView tv_Name;
		public TextView tv_Phone;
		public TextView tv_SignDays;
		public TextView iv_JobType;
	}
}
