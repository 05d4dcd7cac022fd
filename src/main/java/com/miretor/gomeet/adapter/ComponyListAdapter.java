/*
 * Lists companies by name, starting from the list given to the constructor. setDatas can later
 * swap in another list, null included, and a null list shows no rows.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.domain.CompanyData;
import com.alladex.gomeet.R;

import java.util.List;

/**
 * 可绑定的公司列表 Adapter
 */
public class ComponyListAdapter extends BaseAdapter {
	private Context context;
	private List<CompanyData> list;

	public ComponyListAdapter(Context context, List<CompanyData> list) {
		super();
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the list reference and redraws the rows.
	 */
	public void setDatas(List<CompanyData> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public CompanyData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CompanyData item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the root layout parameters from the row layout are not
			// applied.
			convertView = View.inflate(context, R.layout.list_compony_item, null);
			holder = new ViewHolder();
			holder.tv_companyName = (TextView) convertView
					.findViewById(R.id.text_compony_list);
			convertView.setTag(holder);
		} else {
			// Recycled rows carry their ViewHolder in the tag, so the text view is looked up once
			// per inflated row.
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every call, so a reused row shows the current company.
		holder.tv_companyName.setText(item.getCompanyName());
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_companyName;
	}
}
