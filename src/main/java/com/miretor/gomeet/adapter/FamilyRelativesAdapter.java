/*
 * Shows a worker's family contacts, one row per FamilyRelativesData with a name, a relation label
 * and a telephone number. getView recycles rows through the ViewHolder tag and turns the numeric
 * relation code into a Chinese kinship term.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.domain.FamilyRelativesData;
import com.alladex.gomeet.R;

import java.util.List;

public class FamilyRelativesAdapter extends BaseAdapter {
	private Context context;
	private List<FamilyRelativesData> list;

	public FamilyRelativesAdapter(Context context,
			List<FamilyRelativesData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public FamilyRelativesData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FamilyRelativesData item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			// The row is inflated with no parent, so the ListView supplies its layout parameters
			// instead of the layout root.
			convertView = View.inflate(context,
					R.layout.list_family_relatives_item, null);
			holder = new ViewHolder();
			holder.tv_familyName = (TextView) convertView
					.findViewById(R.id.tv_familyName);
			holder.tv_relation = (TextView) convertView
					.findViewById(R.id.tv_relation);
			holder.tv_telephone = (TextView) convertView
					.findViewById(R.id.tv_telephone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_familyName.setText(item.getFamilyName());
		String relation = item.getRelation(); // 0父1母2丈夫3妻子4儿子5女儿
		// Comparing with the constant first accepts a null relation. The final else clears the
		// label so a recycled row never keeps the previous relation: code "7" or null shows an
		// empty label.
		if ("0".equals(relation)) {
			holder.tv_relation.setText("父亲");
		} else if ("1".equals(relation)) {
			holder.tv_relation.setText("母亲");
		} else if ("2".equals(relation)) {
			holder.tv_relation.setText("丈夫");
		} else if ("3".equals(relation)) {
			holder.tv_relation.setText("妻子");
		} else if ("4".equals(relation)) {
			holder.tv_relation.setText("儿子");
		} else if ("5".equals(relation)) {
			holder.tv_relation.setText("女儿");
		} else {
			holder.tv_relation.setText("");
		}
		// The telephone is shown exactly as stored, with no formatting.
		holder.tv_telephone.setText(item.getTelephone());
		return convertView;
	}

	/**
	 * Static holder of one row's three TextViews, kept as the row's tag.
	 */
	static class ViewHolder {
		public TextView tv_familyName;
		public TextView tv_relation;
		public TextView tv_telephone;
	}
}
