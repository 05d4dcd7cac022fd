/*
 * Shows a checkable list of ContractorInfo names, storing each row's check state on the item
 * itself through setCheck so it survives scrolling and can be read back with getList. Each
 * inflated row keeps one reusable listener in its ViewHolder; getView re-aims it at the current
 * position before setting the checkbox, so checking writes to the right item. updateListView swaps
 * in a new list, for example a filtered one, and redraws.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.miretor.gomeet.domain.ContractorInfo;
import com.alladex.gomeet.R;

import java.util.List;

/**
 * 班组信息 Adapter
 */
public class NoticeContractorAdapter extends BaseAdapter {
	private Context context;
	private List<ContractorInfo> list;

	public NoticeContractorAdapter(Context context, List<ContractorInfo> list) {
		
		this.context = context;
		this.list = list;
	}
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param filterDateList
	 */
	public void updateListView(List<ContractorInfo> filterDateList) {
		// The list is used by reference, so later checks are written into the objects of the
		// passed list.
		this.list = filterDateList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public ContractorInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	class MyOnCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {
		/**
		 * Position of the item this listener writes to; set through the ViewHolder on each bind.
		 */
		private int mPosition;

		public void updatePositionCheck(int position) {
			mPosition = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			list.get(mPosition).setCheck(isChecked);
		}
	}

	static class ViewHolder {
		public TextView tv_name;
		public CheckBox cb_check;

		MyOnCheckedChangeListener myOnCheckedChangeListener;

		public void updatePositionCheck(int position) {
			myOnCheckedChangeListener.updatePositionCheck(position);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ContractorInfo contract = getItem(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.list_item_notice_contractor, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
			holder.myOnCheckedChangeListener = new MyOnCheckedChangeListener();
			holder.cb_check
					.setOnCheckedChangeListener(holder.myOnCheckedChangeListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Must precede setChecked: on a reused view the listener still points at the old position,
		// and setChecked would copy this row's flag onto that item.
		holder.updatePositionCheck(position);
		holder.tv_name.setText(contract.getContractName());
		holder.cb_check.setChecked(contract.isCheck());

		return convertView;
	}

	public List<ContractorInfo> getList() {
		return list;
	}

}
