/*
 * Lists suppliers, each row with a checkbox whose state is written straight back into that row's
 * SupplierData item. Each ViewHolder owns one MyOnCheckedChangeListener, and every bind first
 * points that listener at the current position. Only after that does bind call setChecked, so the
 * change event the call may fire updates the right item. updateListView swaps in a new list, for
 * example a filtered one, and redraws.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.miretor.gomeet.domain.SupplierData;
import com.alladex.gomeet.R;

import java.util.List;

/**
 * 
 * @Description 供应商选择器
 * 
 */
public class SupplierAdapter extends BaseAdapter {

	private Context 			context;
	private List<SupplierData>	list;

	public SupplierAdapter(Context context, List<SupplierData> list) {
		super();
		this.context = context;
		this.list = list;
	}
	/**
	 * Replaces the list reference rather than copying into it. Later check changes write into
	 * whatever list was passed here.
	 */
	public void updateListView(List<SupplierData> filterDateList) {
		list = filterDateList;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public SupplierData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SupplierData data = getItem(position);
		ViewHolder viewholder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.list_item_mine_supplier, null);
			viewholder = new ViewHolder();
			viewholder.tv_name = (TextView) convertView.findViewById(R.id.tv_mine_supplier_name);
			viewholder.tv_company = (TextView) convertView.findViewById(R.id.tv_mine_supplier_company);
			viewholder.tv_revscop = (TextView) convertView.findViewById(R.id.tv_mine_supplier_revcopitem);
			viewholder.tv_complItem = (TextView) convertView.findViewById(R.id.tv_mine_supplier_comitem);
			viewholder.cb_supplier = (CheckBox) convertView.findViewById(R.id.cb_mine_item_supplier);
			viewholder.rt_bar = (RatingBar) convertView.findViewById(R.id.ratingBar_pro_detai);
			viewholder.myOnCheckedChangeListener = new MyOnCheckedChangeListener();
			viewholder.cb_supplier.setOnCheckedChangeListener(viewholder.myOnCheckedChangeListener);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// Has to come before setChecked below. On a recycled row, setChecked can fire the
		// listener, and it must write into the item now shown, not the row's previous item.
		viewholder.updatePositionCheck(position);
		viewholder.tv_name.setText(data.getName());// 供应商名字
		viewholder.tv_company.setText(data.getCompany());//单位名称
		viewholder.tv_revscop.setText("承接范围："+data.getRevScope());//工程范围
		viewholder.tv_complItem.setText("完成项目："+data.getComplItem());//完成项目
		// Restores the saved check state from the item, so the checkbox survives scrolling and
		// recycling.
		viewholder.cb_supplier.setChecked(data.isCheck());
		// The rating bar is shown only for a positive score. A score of zero or less hides it
		// rather than showing empty stars.
		if(data.getCommenta()>0){
			viewholder.rt_bar.setRating(data.getCommenta());
			viewholder.rt_bar.setVisibility(View.VISIBLE);
		}else{
			viewholder.rt_bar.setVisibility(View.GONE);
		}
		System.out.println("星星数："+data.getCommenta());
		return convertView;
	}

	/**
	 * 
	 * @Description 复选框监听器
	 */
	class MyOnCheckedChangeListener implements
			android.widget.CompoundButton.OnCheckedChangeListener {

		/**
		 * Index into the adapter's current list, set on each bind through the holder.
		 */
		private int	mPosition;

		public void updatePositionCheck(int position) {
			this.mPosition = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Stores the new state on the data item, so the caller can read the checked suppliers
			// from its list later.
			list.get(mPosition).setCheck(isChecked);
		}

	}

	static class ViewHolder {
		public TextView				tv_name;				//供应商名字
		public TextView			 	tv_company;			//供应商信息
		public TextView 			tv_revscop ;  		//承接范围
		public TextView 			tv_complItem ; 	//完成项目
		public RatingBar			rt_bar;				//评论
		public CheckBox				cb_supplier;
		/**
		 * One listener per row view, reused for whichever item the row shows at the moment.
		 */
		MyOnCheckedChangeListener	myOnCheckedChangeListener;

		/**
		 * 传递选择状态数组角标
		 */
		public void updatePositionCheck(int position) {
			myOnCheckedChangeListener.updatePositionCheck(position);
		}
	}

}
