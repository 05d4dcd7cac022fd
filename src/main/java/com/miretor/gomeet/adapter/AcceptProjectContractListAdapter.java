/*
 * Fills the sub-contract rows of AcceptProjectActivity from a list of SharingContractData. Each
 * row shows the contact name, phone, project pay rounded to a whole number, project scope, a state
 * label and a rating bar, plus two clickable texts. Each inflated row gets one MyOnclickListener,
 * which getView points at the current position on every bind. A click on the detail text opens
 * ProContraDetailActivity with the subcontractor id, and a click on the edit text opens
 * EditChildProjectActivity with the row's fields. The edit text is hidden for finished rows and
 * for users with the company role or undertakeMonitor "2".
 */
package com.miretor.gomeet.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.miretor.gomeet.activity.accountbook.ProContraDetailActivity;
import com.miretor.gomeet.activity.myproject.AcceptProjectActivity;
import com.miretor.gomeet.activity.myproject.EditChildProjectActivity;
import com.miretor.gomeet.domain.SharingContractData;
import com.miretor.gomeet.utils.AppResReadUtils;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 承揽项目列表适配器
 * 
 */
public class AcceptProjectContractListAdapter extends BaseAdapter {

	/**
	 * The owning activity is used as the Context for inflating rows, starting activities and
	 * reading colours.
	 */
	private AcceptProjectActivity context;
	private List<SharingContractData> list;
	private String roleId;
	private String undertakeMonitor;
	/**
	 * 承揽项目适配器构造函数
	 */
	public AcceptProjectContractListAdapter(AcceptProjectActivity context , List<SharingContractData> list, String roleId, String undertakeMonitor) {
		this.context = context;
		this.list = list;
		this.roleId = roleId;
		this.undertakeMonitor = undertakeMonitor;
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

	/**
	 * 点击事件
	 * 
	 */
	class MyOnclickListener implements View.OnClickListener {
		/**
		 * The position can change because one listener object stays with a recycled row. onClick
		 * reads the list at whatever position the last bind set.
		 */
		private int position;

		public void updatePosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// A single listener serves both clickable texts, so the view id decides which screen
			// to open.
			switch (v.getId()) {
			case R.id.tv_contractordetail_show:
				Intent intent = new Intent(context,ProContraDetailActivity.class);
				// Only the subcontractor id is passed to the detail screen; that screen gets no
				// other field of the row.
				intent.putExtra("subcontractorId",  list.get(position).getSubcontractorId());
				context.startActivity(intent);
				
				break;
			case R.id.tv_edit:
			
				Intent intentEdit = new Intent(context,EditChildProjectActivity.class);
				intentEdit.putExtra("subProjectId",  list.get(position).getSubProjectId());

				intentEdit.putExtra("projectId",  list.get(position).getProjectId());
				intentEdit.putExtra("subcontractorId",  list.get(position).getSubcontractorId());//分包Id
				intentEdit.putExtra("contraName",  list.get(position).getContractNanme());//联系人
				intentEdit.putExtra("projectName",  list.get(position).getProjectName());//工程名称
				
				

				// Appending "" turns the numeric pay into a String, so it is sent as a string
				// extra rather than a number.
				intentEdit.putExtra("projectPay",  list.get(position).getProjectPay()+"");//工程款
				intentEdit.putExtra("projectScope",  list.get(position).getProjectScope());//工程范围
				context.startActivity(intentEdit);
				
				

				break;
				
			default:
				break;
			}

		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.accept_project_contract_list_item, parent, false);
			holder = new ViewHolder();
			holder.itemTvPhone = (TextView) convertView
					.findViewById(R.id.tv_accet_project_contract_list_contract_phone);
			holder.itemTvstate  = (TextView) convertView
					.findViewById(R.id.tv_accet_project_contract_list_subproject_state);
			
			holder.itemTvcontractordetail  = (TextView) convertView
					.findViewById(R.id.tv_contractordetail_show);
			
			holder.itemTvEdit  = (TextView) convertView
					.findViewById(R.id.tv_edit);
			
			holder.itemTvcontractNanme = (TextView) convertView
					.findViewById(R.id.tv_accet_project_contract_list_contract_nanme);
			holder.itemTvPay = (TextView) convertView
					.findViewById(R.id.tv_accet_project_contract_list_project_pay);
			holder.itemTvProjectscope = (TextView) convertView
					.findViewById(R.id.tv_accet_project_contract_list_approval_state);
			holder.itemRatingBar = (RatingBar) convertView
					.findViewById(R.id.ratingBar_pro_detai);
			// The listener is created once per inflated view and attached to both texts here.
			// Later binds of the recycled view only move its position.
			holder.mOnclickListener = new MyOnclickListener();
			
			holder.itemTvcontractordetail.setOnClickListener(holder.mOnclickListener);
			holder.itemTvEdit.setOnClickListener(holder.mOnclickListener);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This must run on every bind, including recycled views. Without it, a click would open
		// the record of whichever row this view showed earlier.
		holder.mOnclickListener.updatePosition(position);
		holder.itemTvcontractNanme.setText(list.get(position)
				.getContractNanme());
		holder.itemTvPhone.setText("联系电话: "+list.get(position).getContractPhone());
		double pay = list.get(position).getProjectPay();
		// With the "#0" pattern the pay prints as a whole number with no grouping, using
		// DecimalFormat's default half-even rounding. For example, 12345.6 becomes "12346" and 2.5
		// becomes "2".
		DecimalFormat df = new DecimalFormat("#0");
		String payText = df.format(pay) + "";
		holder.itemTvPay.setText("工程款: "+payText);
		holder.itemTvProjectscope.setText("工程范围: "+list.get(position).getProjectScope());

		// State "03" marks the row "完工" in blue and hides the edit text. Any other state marks it
		// "在建" in orange, shows the edit text and hides the rating bar.
		if (list.get(position).getProjectState().equals("03")) {
			// INVISIBLE keeps the edit text's space in the layout, so the other views in the row
			// do not shift.
			holder.itemTvEdit.setVisibility(View.INVISIBLE);//设置为INVISIBLE不可见，但是不影响另一作用
			holder.itemRatingBar.setVisibility(View.VISIBLE);
			// The rating bar is shown only for a positive commenta value. A value of 0 or less
			// hides it, so an unrated finished row shows no empty stars.
			if (list.get(position).getCommenta() > 0) {
				holder.itemRatingBar.setRating(list.get(position).getCommenta());
				holder.itemRatingBar.setVisibility(View.VISIBLE);
			}else{
			holder.itemRatingBar.setVisibility(View.GONE);
			}
			holder.itemTvstate.setText("完工"); //状态：完工：03
			holder.itemTvstate.setTextColor(AppResReadUtils.getXmlColor(context, R.color.text_color_blue));//完工是蓝色
		} else {
			holder.itemTvEdit.setVisibility(View.VISIBLE);
			holder.itemRatingBar.setVisibility(View.GONE);
			holder.itemTvstate.setText("在建");
			holder.itemTvstate.setTextColor(AppResReadUtils.getXmlColor(context, R.color.text_color_orange));//在建是橙色
		}
		//显示编辑项  没有权限 说明查看数据----隐藏编辑项
		if(CodeContants.RODEID_COMPANY.equals(roleId)||"2".equals(undertakeMonitor)){
			// This check runs after the state branch, so it overrides the VISIBLE set there for
			// in-progress rows.
			holder.itemTvEdit.setVisibility(View.INVISIBLE);
		}
		

		return convertView;
	}

	class ViewHolder {
		TextView itemTvcontractNanme;
		TextView itemTvPhone;
		TextView itemTvstate;
		TextView itemTvcontractordetail;
		TextView itemTvEdit;
		
		
		TextView itemTvPay;
		TextView itemTvProjectscope;
		RatingBar itemRatingBar;
		MyOnclickListener mOnclickListener;//viewholder点击事件

		/**
		 * Forwards to the row's listener, in the same way getView calls updatePosition directly.
		 */
		public void updateClickPosition(int position) {
			mOnclickListener.updatePosition(position);
		}
	}
}
