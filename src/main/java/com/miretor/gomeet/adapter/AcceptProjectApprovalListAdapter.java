/*
 * Binds a list of SharingContractData records to rows that show the contract name, a labelled
 * phone number and an action button. The button is hidden when roleId equals
 * CodeContants.RODEID_COMPANY or undertakeMonitor is "2", and shown otherwise. Clicking it either
 * shows a toast when the adapter was built with isStop true, or opens AcceptProjectWaitActivity
 * with that row's record in the "data" extra. The list is kept by reference, so getCount and
 * getView always read the caller's current list.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.activity.myproject.AcceptProjectWaitActivity;
import com.miretor.gomeet.domain.SharingContractData;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.util.List;

/**
 * 承揽项目审批列表适配器
 * 
 */
public class AcceptProjectApprovalListAdapter extends BaseAdapter {

	private Context context;
	private List<SharingContractData> list;
	/**
	 * roleId and undertakeMonitor only decide whether the button is shown; isStop only decides
	 * what a click does. All three are fixed when the adapter is built.
	 */
	private String roleId;
	private String undertakeMonitor;
	private boolean isStop;
	/**
	 * 承揽项目适配器构造函数
	 */
	public AcceptProjectApprovalListAdapter(Context context,
			List<SharingContractData> list, String roleId,
			String undertakeMonitor, boolean isStop) {
		this.context = context;
		this.list = list;
		this.roleId = roleId;
		this.undertakeMonitor = undertakeMonitor;
		this.isStop = isStop;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not an id taken from the record.
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view; its three views are looked up
		// once and kept in a ViewHolder stored as the view's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.accept_project_approval_list_item, parent, false);
			holder = new ViewHolder();
			holder.itemTvcontractNanme = (TextView) convertView
					.findViewById(R.id.tv_accet_project_approval_list_name);
			holder.itemTvphone = (TextView) convertView
					.findViewById(R.id.tv_accet_project_approval_list_phone);
			
			holder.itemTvbtn = (TextView) convertView
					.findViewById(R.id.tvbtn_accet_project_approval_list_item);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Visibility is set on every bind in both branches, because a recycled row would otherwise
		// keep the visibility from the row it showed before.
		if(CodeContants.RODEID_COMPANY.equals(roleId)||"2".equals(undertakeMonitor)){
			holder.itemTvbtn.setVisibility(View.GONE);
		}else{
			holder.itemTvbtn.setVisibility(View.VISIBLE);
		}
		
		holder.itemTvcontractNanme.setText(list.get(position)
				.getContractNanme());
		holder.itemTvphone.setText("联系电话："+list.get(position).getContractPhone());
		// A fresh listener is attached on each bind and captures this call's final position, so a
		// recycled button always acts on the row it now shows.
		holder.itemTvbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isStop){
					Toast.makeText(context, "该工程已结束不能审批", Toast.LENGTH_SHORT)
					.show();
				}else{
				SharingContractData mSharingContractData = list.get(position);
				System.out.println(mSharingContractData);
				Intent intent = new Intent(context,
						AcceptProjectWaitActivity.class);
				// The record travels as an extra, so SharingContractData must be Serializable or
				// Parcelable for putExtra to accept it.
				intent.putExtra("data", mSharingContractData);
				context.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		TextView itemTvcontractNanme;
		TextView itemTvphone;
		TextView itemTvbtn;
	
	}
}
