/*
 * Lists a company's projects using two row layouts, chosen by each item's type: 0 for in-progress
 * and 1 for finished. getItemViewType feeds both the one-time inflation and the later binding, so
 * the two switch statements must agree. In-progress rows show name, time and contractor. Finished
 * rows add the sign count, the sign average and a rating.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.miretor.gomeet.domain.ProContraDetaiData;
import com.alladex.gomeet.R;

import java.util.List;

public class ProCompanyDetailAdapter extends BaseAdapter {

	private Context context;
	private List<ProContraDetaiData> list;

	public ProCompanyDetailAdapter(Context context, List<ProContraDetaiData> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getItemViewType(int position) {
		return list.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {

		// Tells ListView to keep separate recycle pools, so a convertView handed back always has
		// the layout for this row's type.
		return 2;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProContraDetaiData data = this.list.get(position);
		int type = getItemViewType(position);
		ViewHolder viewHolder;
		// A new holder fills only the fields for its own type. The rest stay null, which is safe
		// only because recycled views never cross types.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			switch (type) {
			case 0:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_pro_company_listpro_item_doing, null);

				viewHolder.tvProName_doing = (TextView) convertView
						.findViewById(R.id.tv_pro_detai_proname);
				viewHolder.tvProTime_doing = (TextView) convertView
						.findViewById(R.id.tv_pro_detai_protime);
				viewHolder.tvProContra_doing = (TextView) convertView
						.findViewById(R.id.tv_pro_detai_contraname);
				break;
			case 1:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_pro_company_listpro_item_finish, null);
				viewHolder.tvProName_finish = (TextView) convertView
						.findViewById(R.id.tv_pro_detai_proname);
				viewHolder.tvProTime_finish = (TextView) convertView
						.findViewById(R.id.tv_pro_detai_protime);
				viewHolder.tvProSignNum_finish = (TextView) convertView
						.findViewById(R.id.tv_pro_detai_prosignccount);
				viewHolder.tvProSignAve_finish = (TextView) convertView
						.findViewById(R.id.tv_pro_detai_prosignave);
				viewHolder.tvProContra_finish = (TextView) convertView
						.findViewById(R.id.tv_pro_detai_contraname);
				viewHolder.rb_evaluate_finish = (RatingBar) convertView
						.findViewById(R.id.ratingBar_pro_detai);
				break;

			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		switch (type) {
		case 0:
			viewHolder.tvProName_doing.setText(data.getProName());
			viewHolder.tvProTime_doing.setText(data.getProTime());
			viewHolder.tvProContra_doing.setText(data.getContraName());
			break;
		case 1:

			viewHolder.tvProName_finish.setText(data.getProName());
			viewHolder.tvProTime_finish.setText(data.getProTime());
			viewHolder.tvProSignNum_finish.setText(data.getProSignsum());
			viewHolder.tvProSignAve_finish.setText(data.getProSignAve());
			viewHolder.tvProContra_finish.setText(data.getContraName());
			
			
			// Only a positive comment score shows the stars. INVISIBLE rather than GONE keeps the
			// row height the same whether or not it is rated.
			if(data.getCommenta()>0){
				viewHolder.rb_evaluate_finish.setRating(data.getCommenta());	
				viewHolder.rb_evaluate_finish.setVisibility(View.VISIBLE);
			}else{
				viewHolder.rb_evaluate_finish.setVisibility(View.INVISIBLE);
			}
			
			break;

		}

		return convertView;
	}

	/**
	 * One holder class serves both layouts, with _doing and _finish fields kept apart by suffix.
	 */
	class ViewHolder {
		TextView tvProName_doing, tvProTime_doing, tvProState_doing,
				tvProContra_doing;

		TextView tvProName_finish, tvProTime_finish, tvProState_finish,
				tvProSignNum_finish, tvProSignAve_finish,
				tvProContra_finish;
		RatingBar rb_evaluate_finish;
	}

}
