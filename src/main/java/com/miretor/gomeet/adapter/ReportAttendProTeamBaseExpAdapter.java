/*
 * Shows team attendance progress as a two-level expandable list: each ReportAttendProTeamData is a
 * group row and the entries of its getListChild() are child rows, both filled with the same set of
 * fields. Every inflated row gets its own MyOnClickListener. getGroupView and getChildView store
 * the row's group index, child index and a type (0 for a group, 1 for a child) in that listener on
 * each bind. A tap on the by-days area or the by-worker label then reads the matching entry from
 * the shared list and opens the by-days or by-worker report activity with that entry's time range,
 * project and subcontractor fields as extras.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miretor.gomeet.activity.attend.AttendReprotByDaysActivity;
import com.miretor.gomeet.activity.attend.AttendReprotByWorkersActivity;
import com.miretor.gomeet.domain.ReportAttendProTeamData;
import com.miretor.gomeet.domain.ReportAttendProTeamItemData;
import com.miretor.gomeet.utils.PopUtils;
import com.alladex.gomeet.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 按班组--进度列表
 */
public class ReportAttendProTeamBaseExpAdapter extends BaseExpandableListAdapter{
	
	/**
	 * Read both while binding and later inside MyOnClickListener.onClick, so the entry at a stored
	 * position must still be the one that was bound when the user taps.
	 */
	private List<ReportAttendProTeamData> list;
	private Context context;
	private DecimalFormat dlf;
	/**
	 * Triangle icons loaded once and shared by every child row; level 0 rows use the blue one and
	 * level 1 rows the orange one.
	 */
	private Drawable drawableBule,drawableOri;
	
	public ReportAttendProTeamBaseExpAdapter(Context context,
			List<ReportAttendProTeamData> list) {
		super();
		this.context = context;
		this.list = list;
		dlf=new DecimalFormat("0"); 
		drawableBule=context.getResources().getDrawable(R.drawable.icon_triangle_right_new_blue);
		// setCompoundDrawables draws a drawable only within the bounds already set on it, so both
		// icons are given an 8dp square here.
		drawableBule.setBounds(0, 0, PopUtils.dip2px(context, 8), PopUtils.dip2px(context, 8));
		drawableOri=context.getResources().getDrawable(R.drawable.icon_triangle_right_new_orange);
		drawableOri.setBounds(0, 0, PopUtils.dip2px(context, 8), PopUtils.dip2px(context, 8));
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Throws if the group's child list is null; getChildrenCount makes the same assumption.
		return list.get(groupPosition).getListChild().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		final ReportAttendProTeamItemData item = (ReportAttendProTeamItemData) getChild(groupPosition, childPosition);
		ViewHolder viewHolder = null;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.expandlist_layout_children_reportattendpro, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_subcontractorName = (TextView) convertView.findViewById(R.id.tv_subcontractorName);
			viewHolder.tv_datestartandend = (TextView) convertView.findViewById(R.id.tv_datestartandend);
			viewHolder.tv_workerCount = (TextView) convertView.findViewById(R.id.tv_workerCount);
			viewHolder.tv_eattCount = (TextView) convertView.findViewById(R.id.tv_eattCount);
			viewHolder.tv_hattCount = (TextView) convertView.findViewById(R.id.tv_hattCount);
			viewHolder.tv_cardPre = (TextView) convertView.findViewById(R.id.tv_cardPre);
			viewHolder.tv_avgWorker = (TextView) convertView.findViewById(R.id.tv_avgWorker);
			viewHolder.tv_totalCount = (TextView) convertView.findViewById(R.id.tv_totalCount);
			viewHolder.tv_workerstory = (TextView) convertView.findViewById(R.id.tv_workerstory); 
			viewHolder.lin_bydays = (LinearLayout) convertView.findViewById(R.id.lin_bydays); 
			viewHolder.tv_childdivider = (TextView) convertView.findViewById(R.id.tv_childdivider); 
			viewHolder.lin_detail = (LinearLayout) convertView.findViewById(R.id.lin_detail); 
			viewHolder.lin_margin = (LinearLayout) convertView.findViewById(R.id.lin_margin); 
			// The listener belongs to this recycled row rather than to a position, so
			// updatePosition must run on every bind (see below) or a tap would act on whichever
			// item the row last showed.
			viewHolder.mOnClickListener=new MyOnClickListener();
			viewHolder.lin_bydays.setOnClickListener(viewHolder.mOnClickListener); 
			viewHolder.tv_workerstory.setOnClickListener(viewHolder.mOnClickListener);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Type 1 makes onClick read list[groupPosition].getListChild()[childPosition]; this must
		// run before the row can be tapped.
		viewHolder.updatePosition(groupPosition, childPosition, 1);
		// The icon colour is chosen by nesting level: 0 gives blue, 1 gives orange, and other
		// levels set no icon here.
		switch (item.getLevel()) {
		case 0:
			viewHolder.tv_subcontractorName.setCompoundDrawables(drawableBule, null, null, null);
			viewHolder.tv_subcontractorName.setCompoundDrawablePadding(PopUtils.dip2px(context, 3));
			break;
		case 1:
			viewHolder.tv_subcontractorName.setCompoundDrawables(drawableOri, null, null, null);
			viewHolder.tv_subcontractorName.setCompoundDrawablePadding(PopUtils.dip2px(context, 3));
			break;
		default:
			break;
		}
		
		viewHolder.tv_subcontractorName.setText(item.getSubcontractorName()+"("+item.getProjectScope()+")");
		// Reads characters 8-9 of each time string as the day and drops a leading zero, so "05"
		// shows as "5" and "15" as "15", giving e.g. "5日-15日"; a string shorter than 10 characters
		// throws StringIndexOutOfBoundsException.
		viewHolder.tv_datestartandend.setText((item.getStartTime().substring(8, 9).equals("0")?item.getStartTime().substring(9, 10):item.getStartTime().substring(8, 10))+"日-"
				+(item.getEndTime().substring(8, 9).equals("0")?item.getEndTime().substring(9, 10):item.getEndTime().substring(8, 10))+"日");
		viewHolder.tv_workerCount.setText(item.getWorkerCount()+"人");
		viewHolder.tv_eattCount.setText(item.getEattCount()+"人");
		viewHolder.tv_hattCount.setText(item.getHattCount()+"人");
		viewHolder.tv_cardPre.setText(item.getCardPre()+"%");
		viewHolder.tv_avgWorker.setText(item.getAvgWorker()+"人天/天");
		viewHolder.tv_totalCount.setText(item.getTotalCount()+"人天");
		
		// The real worker count arrives as text; a null or non-numeric value throws here. Only a
		// positive count shows the by-days link and the detail section, and zero or less hides
		// both.
		if(Double.parseDouble(item.getWorkerRealCount())>0){
			viewHolder.lin_bydays.setVisibility(View.VISIBLE); 
			viewHolder.lin_detail.setVisibility(View.VISIBLE);
		}else{
			viewHolder.lin_bydays.setVisibility(View.GONE); 
			viewHolder.lin_detail.setVisibility(View.GONE);
		}
		
		LinearLayout.LayoutParams lps=(LinearLayout.LayoutParams) viewHolder.lin_margin.getLayoutParams();
		// Indents the row by (level + 1) * 20dp: level 0 gives 20dp and level 1 gives 40dp, while
		// the other margins are kept.
		lps.setMargins((item.getLevel()+1)*PopUtils.dip2px(context, 20), lps.topMargin, lps.rightMargin, lps.bottomMargin);
      	viewHolder.lin_margin.setLayoutParams(lps);
      	
      	LinearLayout.LayoutParams lpsdivider=(LinearLayout.LayoutParams) viewHolder.tv_childdivider.getLayoutParams();
		// The divider under the last child is hidden with INVISIBLE, so it still takes its space;
		// every other child gets a divider that starts 12dp past the row's indent.
		if (list.get(groupPosition).getListChild()!=null&&list.get(groupPosition).getListChild().size()-1==childPosition) {
			viewHolder.tv_childdivider.setVisibility(View.INVISIBLE);
		}else {
			// For example, a level 1 child gets a left margin of 12 + 40 = 52dp, a top margin of
			// 15dp and a right margin of 12dp. Its bottom margin is copied from lin_margin.
			lpsdivider.setMargins(PopUtils.dip2px(context, 12)+(item.getLevel()+1)*PopUtils.dip2px(context, 20), PopUtils.dip2px(context, 15), PopUtils.dip2px(context, 12), lps.bottomMargin);
			viewHolder.tv_childdivider.setVisibility(View.VISIBLE);
		}
		viewHolder.tv_childdivider.setLayoutParams(lpsdivider);
		
      	return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child list must not be null here, because size() is called on it without a check.
		int size = list.get(groupPosition).getListChild().size();
		return size;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// The group layout has no lin_margin, so group rows are never indented.
		ReportAttendProTeamData item = (ReportAttendProTeamData) getGroup(groupPosition);
		ViewHolder viewHolder = null;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.expandlist_layout_parent_reportattendpro, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_subcontractorName = (TextView) convertView.findViewById(R.id.tv_subcontractorName);
			viewHolder.tv_datestartandend = (TextView) convertView.findViewById(R.id.tv_datestartandend);
			viewHolder.tv_workerCount = (TextView) convertView.findViewById(R.id.tv_workerCount);
			viewHolder.tv_eattCount = (TextView) convertView.findViewById(R.id.tv_eattCount);
			viewHolder.tv_hattCount = (TextView) convertView.findViewById(R.id.tv_hattCount);
			viewHolder.tv_cardPre = (TextView) convertView.findViewById(R.id.tv_cardPre);
			viewHolder.tv_workerstory = (TextView) convertView.findViewById(R.id.tv_workerstory); 
			viewHolder.lin_bydays = (LinearLayout) convertView.findViewById(R.id.lin_bydays); 
			viewHolder.lin_detail = (LinearLayout) convertView.findViewById(R.id.lin_detail); 
			viewHolder.tv_avgWorker = (TextView) convertView.findViewById(R.id.tv_avgWorker);
			viewHolder.tv_totalCount = (TextView) convertView.findViewById(R.id.tv_totalCount);
			viewHolder.tv_childdivider = (TextView) convertView.findViewById(R.id.tv_childdivider);
			viewHolder.mOnClickListener=new MyOnClickListener();
			viewHolder.lin_bydays.setOnClickListener(viewHolder.mOnClickListener);
			viewHolder.tv_workerstory.setOnClickListener(viewHolder.mOnClickListener);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Type 0 makes onClick read the group entry itself; the child index is ignored.
		viewHolder.updatePosition(groupPosition, 0, 0);
		viewHolder.tv_subcontractorName.setText(item.getSubcontractorName()+"("+item.getProjectScope()+")");
		viewHolder.tv_datestartandend.setText((item.getStartTime().substring(8, 9).equals("0")?item.getStartTime().substring(9, 10):item.getStartTime().substring(8, 10))+"日-"
				+(item.getEndTime().substring(8, 9).equals("0")?item.getEndTime().substring(9, 10):item.getEndTime().substring(8, 10))+"日");
		viewHolder.tv_workerCount.setText(item.getWorkerCount()+"人");
		viewHolder.tv_eattCount.setText(item.getEattCount()+"人");
		viewHolder.tv_hattCount.setText(item.getHattCount()+"人");
		viewHolder.tv_cardPre.setText(item.getCardPre()+"%");
		viewHolder.tv_avgWorker.setText(item.getAvgWorker()+"人天/天");
		viewHolder.tv_totalCount.setText(item.getTotalCount()+"人天");
		
		if(Double.parseDouble(item.getWorkerRealCount())>0){
			viewHolder.lin_bydays.setVisibility(View.VISIBLE); 
			viewHolder.lin_detail.setVisibility(View.VISIBLE);
		}else{
			viewHolder.lin_bydays.setVisibility(View.GONE); 
			viewHolder.lin_detail.setVisibility(View.GONE);
		}
		
		// The divider under a group shows only when the group has at least one child.
		viewHolder.tv_childdivider.setVisibility(item.getListChild().size()==0?View.INVISIBLE:View.VISIBLE);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * One holder shape serves both layouts; each row's holder is stored as the view's tag and
	 * reused when the row is recycled.
	 */
	public class ViewHolder {
		TextView tv_subcontractorName,tv_datestartandend,tv_workerCount,tv_eattCount,tv_hattCount,tv_cardPre,tv_workerstory,tv_avgWorker,tv_totalCount,tv_childdivider; 
		ImageView image_openandclose;
		LinearLayout lin_bydays,lin_detail,lin_margin;
		MyOnClickListener mOnClickListener;
		public void updatePosition(int position,int position2,int type) {
			mOnClickListener.updatePosition(position,position2,type);
		}
	}
	
	/**
	 * An inner class, so it reads the adapter's context and list directly. Type starts at -1, so a
	 * tap before any updatePosition call matches neither case and starts the activity with no
	 * extras.
	 */
	class MyOnClickListener implements View.OnClickListener {
		private int position;
		private int position2;
		private int type=-1;
		public void updatePosition(int position,int position2,int type) {
			this.position = position;
			this.position2 = position2;
			this.type=type;
		}
		
		@Override
		public void onClick(View v) {
			
			// Only the two views this listener is attached to are handled; any other id does
			// nothing.
			switch (v.getId()) {
			case R.id.lin_bydays://跳转到--按天进度
				Intent intentDays = new Intent(context,AttendReprotByDaysActivity.class); //进度-按天
				
				// Type 0 copies the fields of the group entry; type 1 copies those of the child at
				// position2 within group position.
				switch (type) {
				case 0:
					intentDays.putExtra("startTime", list.get(position).getStartTime());
					intentDays.putExtra("endTime", list.get(position).getEndTime());
					intentDays.putExtra("projectId", list.get(position).getProjectId());
					intentDays.putExtra("subcontractorId", list.get(position).getSubcontractorId());
					intentDays.putExtra("subcontractorName", list.get(position).getSubcontractorName());
					intentDays.putExtra("projectScope", list.get(position).getProjectScope());
					intentDays.putExtra("ProjectName", list.get(position).getProjectName());
					break;
					
				case 1:
					intentDays.putExtra("startTime", list.get(position).getListChild().get(position2).getStartTime());
					intentDays.putExtra("endTime", list.get(position).getListChild().get(position2).getEndTime());
					intentDays.putExtra("projectId", list.get(position).getListChild().get(position2).getProjectId());
					intentDays.putExtra("subcontractorId", list.get(position).getListChild().get(position2).getSubcontractorId());
					intentDays.putExtra("subcontractorName", list.get(position).getListChild().get(position2).getSubcontractorName());
					intentDays.putExtra("projectScope", list.get(position).getListChild().get(position2).getProjectScope());
					intentDays.putExtra("ProjectName", list.get(position).getListChild().get(position2).getProjectName());
					break;
					
				default:
					break;
				}
				
				// Runs after the switch, so the activity starts even when type matched neither
				// case.
				context.startActivity(intentDays);
				break;

			case R.id.tv_workerstory://跳转到--按工人进度
				Intent intentworker = new Intent(context,AttendReprotByWorkersActivity.class); //进度-按工人
				
				// The extras and their keys are the same as for the by-days report, so both
				// activities get the same time range and identifiers.
				switch (type) {
				case 0:
					intentworker.putExtra("startTime", list.get(position).getStartTime());
					intentworker.putExtra("endTime", list.get(position).getEndTime());
					intentworker.putExtra("projectId", list.get(position).getProjectId());
					intentworker.putExtra("subcontractorId", list.get(position).getSubcontractorId());
					intentworker.putExtra("subcontractorName", list.get(position).getSubcontractorName());
					intentworker.putExtra("projectScope", list.get(position).getProjectScope());
					intentworker.putExtra("ProjectName", list.get(position).getProjectName());
					break;
				case 1:
					intentworker.putExtra("startTime", list.get(position).getListChild().get(position2).getStartTime());
					intentworker.putExtra("endTime", list.get(position).getListChild().get(position2).getEndTime());
					intentworker.putExtra("projectId", list.get(position).getListChild().get(position2).getProjectId());
					intentworker.putExtra("subcontractorId", list.get(position).getListChild().get(position2).getSubcontractorId());
					intentworker.putExtra("subcontractorName", list.get(position).getListChild().get(position2).getSubcontractorName());
					intentworker.putExtra("projectScope", list.get(position).getListChild().get(position2).getProjectScope());
					intentworker.putExtra("ProjectName", list.get(position).getListChild().get(position2).getProjectName());
					break;
					
				default:
					break;
				}
				
				context.startActivity(intentworker);
				break;
			default:
				break;
			}
		
		}
		
	}

}
