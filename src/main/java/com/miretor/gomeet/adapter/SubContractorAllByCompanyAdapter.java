/*
 * Displays one company's subcontractor rows in a list and opens their detail screen when a row is
 * tapped. getView reuses inflated rows through a ViewHolder. Each holder owns a MyOnclickListener,
 * and every bind updates that listener's position, so a tap reads the item currently shown rather
 * than the one the row was first built for. Each row's look depends on its level value, on whether
 * an ID status equals "02", and on where it sits in the list. Position decides which rounded
 * background and dividers the row gets, so together the rows form one card.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miretor.gomeet.activity.accountbook.ProContraDetailActivity;
import com.miretor.gomeet.domain.WorkerChildData;
import com.miretor.gomeet.utils.AppResReadUtils;
import com.alladex.gomeet.R;

import java.util.List;

/**
 * Holds the caller's list reference and reads it at bind and click time, so changes the caller
 * makes to that list show up on the next getView or tap.
 */
public class SubContractorAllByCompanyAdapter extends BaseAdapter {
	private Context context;
	private List<WorkerChildData> list;
	
	public SubContractorAllByCompanyAdapter(Context context, List<WorkerChildData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are never called until a list is
		// set.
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
		// Reads the item through getItem and casts it back, because getItem is declared to return
		// Object.
		WorkerChildData data = (WorkerChildData) getItem(position);
		ViewHolder viewHolder;
		// A new row is inflated only when the list has no recycled view to pass in. The click
		// listener is attached here just once, and its position is refreshed on every bind below.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_layout_subcontractorhome, null);
			viewHolder = new ViewHolder();
			viewHolder.rel_content = (RelativeLayout) convertView.findViewById(R.id.rel_content);
			viewHolder.tvSubName = (TextView) convertView.findViewById(R.id.tv_subname);
			viewHolder.tv_idnumvaludate=(TextView)convertView.findViewById(R.id.tv_idnumvaludate);
			viewHolder.tvSubTitleIcon = (TextView) convertView.findViewById(R.id.tv_subicon);
			viewHolder.tvMessage = (TextView) convertView.findViewById(R.id.tv_message);
			viewHolder.tvProjectScope = (TextView) convertView.findViewById(R.id.tv_projectScope);
			viewHolder.tv_childdivider=(TextView)convertView.findViewById(R.id.tv_childdivider);
			viewHolder.tv_divider_left=(TextView)convertView.findViewById(R.id.tv_divider_left);
			viewHolder.tv_divider_right=(TextView)convertView.findViewById(R.id.tv_divider_right);
			viewHolder.tvPoint = (TextView) convertView.findViewById(R.id.tv_point);
			viewHolder.iv_angle = (ImageView) convertView.findViewById(R.id.iv_angle);
			viewHolder.lin_margin=(LinearLayout)convertView.findViewById(R.id.lin_margin);
			viewHolder.mOnclickListener=new MyOnclickListener();
			viewHolder.lin_margin.setOnClickListener(viewHolder.mOnclickListener);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Must run on every bind, because a recycled row's listener would otherwise still point at
		// the position it held before.
		viewHolder.updateClickPosition(position);
		viewHolder.tvSubName.setText(data.getContractName());
		viewHolder.tvProjectScope.setText(data.getProjectScope());
		// The ID marker is hidden only when the status is exactly "02". Any other value, including
		// null, shows it.
		viewHolder.tv_idnumvaludate.setVisibility("02".equals(data.getVailStatus())?View.GONE:View.VISIBLE);
		// Level 0 sets the icon text, the blue circle background and the larger text sizes. Level
		// 1 uses the smaller sizes. Any other level changes neither, so a recycled row keeps
		// whatever sizes it had before.
		switch (data.getLevel()) {
		case 0:
			viewHolder.tvSubTitleIcon.setText("分1" );
			AppResReadUtils.setViewBackGroundDrawable(context, viewHolder.tvSubTitleIcon, R.drawable.shape_point_circle_blue);
			viewHolder.tvMessage.setVisibility(View.VISIBLE);
			AppResReadUtils.setTextSize(context, viewHolder.tvSubName, R.dimen.font_size_14);
			AppResReadUtils.setTextSize(context, viewHolder.tvMessage, R.dimen.font_size_12);
			break;
		case 1:
			viewHolder.tvMessage.setVisibility(View.VISIBLE);
			AppResReadUtils.setTextSize(context, viewHolder.tvSubName, R.dimen.font_size_13);
			AppResReadUtils.setTextSize(context, viewHolder.tvMessage, R.dimen.font_size_11);
			break;

		default:
			break;
		}
		// Level 1 rows hide the numbered icon and show the point and angle image instead. Every
		// other level does the reverse.
		viewHolder.tvSubTitleIcon.setVisibility(data.getLevel() == 1 ? View.GONE: View.VISIBLE);
		viewHolder.tvPoint.setVisibility(data.getLevel() == 1 ? View.VISIBLE: View.GONE);
		viewHolder.iv_angle.setVisibility(data.getLevel() == 1 ? View.VISIBLE
				: View.GONE);
		// Background and dividers depend on position, so the rows draw as one rounded card. With 3
		// items, row 0 gets the top-rounded background and the child divider, row 1 is plain white
		// with all three dividers, and row 2 gets the bottom-rounded background with no dividers.
		// A list of exactly one item gets the fully rounded background and no dividers.
		if (list.size() == 1) {
			AppResReadUtils.setViewBackGroundDrawable(context, viewHolder.rel_content, R.drawable.background_white_radius_blank);
			viewHolder.tv_divider_left.setVisibility(View.GONE);
			viewHolder.tv_divider_right.setVisibility(View.GONE);
			viewHolder.tv_childdivider.setVisibility(View.GONE);
		} else {
			if (position == 0) {
				
				AppResReadUtils.setViewBackGroundDrawable(context, viewHolder.rel_content, R.drawable.background_manager_top_radius_noline);
				viewHolder.tv_divider_left.setVisibility(View.GONE);
				viewHolder.tv_divider_right.setVisibility(View.GONE);
				viewHolder.tv_childdivider.setVisibility(View.VISIBLE);
			} else {
				if (position == list.size() - 1) {
					AppResReadUtils.setViewBackGroundDrawable(context, viewHolder.rel_content, R.drawable.background_manager_bottom_radius);
					viewHolder.tv_divider_left.setVisibility(View.GONE);
					viewHolder.tv_divider_right.setVisibility(View.GONE);
					viewHolder.tv_childdivider.setVisibility(View.GONE);
				} else {
					
					viewHolder.rel_content.setBackgroundColor(AppResReadUtils.getXmlColor(context, R.color.white));
					viewHolder.tv_divider_left.setVisibility(View.VISIBLE);
					viewHolder.tv_divider_right.setVisibility(View.VISIBLE);
					viewHolder.tv_childdivider.setVisibility(View.VISIBLE);
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Caches a row's child views and its click listener, so findViewById runs only once per
	 * inflated row. tvProjectName and image_openandclose are never looked up or set in this
	 * adapter.
	 */
	static class ViewHolder {//所有的组合包
		TextView tvProjectName;// 所属项目名
		TextView tvSubName;// 组合包名字
		TextView tv_idnumvaludate;//是否已添加身份证
		TextView tvProjectScope;// 承包范围标题
		TextView tvSubTitleIcon;// 左边带数字标题（第几包）
		TextView tvMessage;// 已完成/总人数
		TextView tvPoint;
		ImageView image_openandclose;
		ImageView iv_angle;
		LinearLayout lin_margin;//背景
		RelativeLayout rel_content;
		MyOnclickListener mOnclickListener;
		TextView tv_childdivider;//分割线
		TextView tv_divider_left;//左分割线
		TextView tv_divider_right;//右分割线
		
		/**
		 * 传递点击位置
		 */
		public void updateClickPosition(int position) {
			mOnclickListener.updatePosition(position);
		}
	}
	
	/**
	 * Inner (non-static) class, so it can reach the adapter's context and list when a click opens
	 * the detail screen.
	 */
	class MyOnclickListener implements View.OnClickListener{
		private int position;
		
		public void updatePosition(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.lin_margin:
				Intent intent = new Intent(context, ProContraDetailActivity.class);
				// The detail activity gets only the subcontractor id, under the extra key
				// "subcontractorId".
				intent.putExtra("subcontractorId", list.get(position).getSubcontractorId());
				context.startActivity(intent);
				break;
			}
			
		}
		
	}
}
