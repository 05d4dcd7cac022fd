/*
 * Shows supplier evaluations as read-only rows. Each row holds the project name, a
 * general-contractor line, a supplier line and a star rating. Rows are recycled through a
 * ViewHolder, and every field is rewritten on each bind, so no stale text carries over. The two
 * party lines are built as HTML and then parsed, so a colored label can follow the name and scope.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.miretor.gomeet.domain.SupplierEvaluateData;
import com.alladex.gomeet.R;

import java.util.List;

/**
 * 
 * @Description 供应商评价列表
 * 
 */
public class SupplierEvaluateAdapter extends BaseAdapter {

	private Context context;
	private List<SupplierEvaluateData>	list;

	public SupplierEvaluateAdapter(Context context, List<SupplierEvaluateData> list) {
		super();
		this.context = context;
		this.list = list;
	}
	/**
	 * Replaces the list reference and redraws. Nothing is copied.
	 */
	public void updateListView(List<SupplierEvaluateData> filterDateList) {
		list = filterDateList;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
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
		SupplierEvaluateData data = (SupplierEvaluateData) getItem(position);
		ViewHolder viewholder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.list_item_supplier_evaluate, null);
			viewholder = new ViewHolder();
			viewholder.tv_projectname = (TextView) convertView.findViewById(R.id.tv_projectname);
			viewholder.tv_contractorname = (TextView) convertView.findViewById(R.id.tv_contractorname);
			viewholder.tv_suppliername = (TextView) convertView.findViewById(R.id.tv_suppliername);
			viewholder.rt_bar = (RatingBar) convertView.findViewById(R.id.ratingBar_detai);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.tv_projectname.setText(data.getProjectName());// 所属项目
		// Builds text such as "Name(Scope)" followed by an orange "直属" label, then parses it as
		// HTML. Because of the parsing, any markup characters inside the name or scope are read as
		// HTML too.
		viewholder.tv_contractorname.setText(Html.fromHtml(new StringBuilder()
		.append(data.getFatherName())
		.append("(").append(data.getfProjectScope()).append(")")
		.append("<font color=\"#ffb512\">直属</font>").toString()));//总承包
		// Same pattern as the contractor line, but with the son-side name and scope and the "供应商"
		// label.
		viewholder.tv_suppliername.setText(Html.fromHtml(new StringBuilder()
		.append(data.getSonName())
		.append("(").append(data.getsProjectScope()).append(")")
		.append("<font color=\"#ffb512\">供应商</font>").toString()));//供应商
		// The rating is always set, even when it is zero, so the bar never keeps a recycled row's
		// stars.
		viewholder.rt_bar.setRating(data.getCommenta());//评论
		return convertView;
	}


	static class ViewHolder {
		public TextView				tv_projectname;				//所属项目
		public TextView			 	tv_contractorname;			//总承包
		public TextView 			tv_suppliername ;  		//供应商
		public RatingBar			rt_bar;				//评论
	}

}
