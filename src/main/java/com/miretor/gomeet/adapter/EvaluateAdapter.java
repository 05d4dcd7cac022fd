/*
 * Shows evaluated projects, one row per EvaluateProData with its name and labelled manager, scope
 * and payment lines. getItem is typed to EvaluateProData, so getView reads the item without a
 * cast. Rows are recycled through the static ViewHolder tag.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.domain.EvaluateProData;
import com.alladex.gomeet.R;

import java.util.List;

public class EvaluateAdapter extends BaseAdapter {
	private Context context;
	private List<EvaluateProData> list;

	public EvaluateAdapter(Context context, List<EvaluateProData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView then asks for no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public EvaluateProData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final EvaluateProData item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			// The row is inflated with no parent, so the layout root's width and height attributes
			// are not applied and the ListView gives the row default list layout parameters.
			convertView = View.inflate(context, R.layout.list_evaluate_item,
					null);
			holder = new ViewHolder();
			holder.tv_proName = (TextView) convertView
					.findViewById(R.id.tv_evaluate_proname);
			holder.tv_contraName = (TextView) convertView
					.findViewById(R.id.tv_evaluate_contraname);
			holder.tv_proScope = (TextView) convertView
					.findViewById(R.id.tv_evaluate_revscope);
			holder.iv_proPay = (TextView) convertView
					.findViewById(R.id.tv_evaluate_propay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_proName.setText(item.getProName());
		// The labels are prefixed in code, and string concatenation prints "null" for a missing
		// field, giving 项目经理：null.
		holder.tv_contraName.setText("项目经理：" + item.getContraName());
		holder.tv_proScope.setText("工程范围：" + item.getProScope());
		holder.iv_proPay.setText("工程款：" + item.getProPay());

		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter; it caches the four TextViews of one
	 * row.
	 */
	static class ViewHolder {
		public TextView tv_proName;
		public TextView tv_contraName;
		public TextView tv_proScope;
		public TextView iv_proPay;
	}

}
