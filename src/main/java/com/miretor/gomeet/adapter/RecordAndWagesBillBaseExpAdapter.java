/*
 * Shows projects as groups of an expandable list, each with a count of pending sign sheets, and
 * under each project one child row per worker summarising their workload records and wage
 * payments. The adapter reads a single list of project data whose entries each carry their own
 * child list, and both the view builders and the click listener index into it by group and child
 * position. Each child row owns one click listener that is re-pointed at the row's current
 * positions every time the row is bound. Tapping the record section, the wages section or the
 * sign-all label opens a different activity with that worker's and project's ids.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miretor.gomeet.activity.home.WorkerPayBillForHomeActivity;
import com.miretor.gomeet.activity.recordandwagesbill.RecordAndWagesBillSignActivity;
import com.miretor.gomeet.activity.workcomfirm.WorkerPayBillActivity;
import com.miretor.gomeet.domain.RecordAndWagesData;
import com.miretor.gomeet.domain.RecordAndWagesItemData;
import com.alladex.gomeet.R;

import java.util.List;

public class RecordAndWagesBillBaseExpAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Project groups; each entry's child list supplies the worker rows. The click listener also
	 * reads this list when a tap happens, so it must still match what is displayed.
	 */
	private List<RecordAndWagesData> list;
	
	public RecordAndWagesBillBaseExpAdapter(Context context,
			List<RecordAndWagesData> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Positions are assumed to be in range: the group index selects the project and the child
		// index selects that project's worker.
		return list.get(groupPosition).getList_child().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions within the group, so they hold only while the child list keeps
		// its order.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		RecordAndWagesItemData item = (RecordAndWagesItemData) getChild(
				groupPosition, childPosition);
		ViewHolder viewHolder;
		// A new row gets its sub-views looked up once and stored in a holder via the tag, so
		// recycled rows skip the findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.expandlist_recordwagesbill_children_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvWorkerName = (TextView) convertView
					.findViewById(R.id.tv_workername);
			viewHolder.tvRecordTime = (TextView) convertView
					.findViewById(R.id.tv_recordtime);
			viewHolder.tvWorkloadCount = (TextView) convertView
					.findViewById(R.id.tv_workloadCount);
			viewHolder.tvWorkloadTotalMoney=(TextView) convertView.findViewById(R.id.tv_workloadTotalMoney);
			
			viewHolder.linRecord=(LinearLayout) convertView.findViewById(R.id.lin_record);
			
			viewHolder.tvWagestime = (TextView) convertView.findViewById(R.id.tv_wagestime);
			viewHolder.tvPayCount=(TextView)convertView.findViewById(R.id.tv_payCount);
			viewHolder.tvPayTotalMoney=(TextView) convertView.findViewById(R.id.tv_payTotalMoney);
			
			viewHolder.linWages=(LinearLayout) convertView.findViewById(R.id.lin_wages);
			
			viewHolder.tvSignAll=(TextView) convertView.findViewById(R.id.tv_signall);
			viewHolder.tvDivider=(TextView) convertView.findViewById(R.id.tv_divider);
			// The one listener serves all three clickable parts; onClick tells them apart by view
			// id.
			viewHolder.myOnClickListener=new MyOnClickListener();
			
			viewHolder.linRecord.setOnClickListener(viewHolder.myOnClickListener);
			viewHolder.linWages.setOnClickListener(viewHolder.myOnClickListener);
			viewHolder.tvSignAll.setOnClickListener(viewHolder.myOnClickListener);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Runs on both new and recycled rows so a reused row's listener targets the item now
		// shown, not the one it was built for.
		viewHolder.updatePosition(groupPosition, childPosition);
		viewHolder.tvWorkerName.setText(item.getName());
		// The counts are strings that must parse as whole numbers. For example "3" shows "3条" with
		// the earliest-latest range, while "0" hides the whole record section.
		if(Integer.parseInt(item.getWorkloadCount())>0){
			viewHolder.tvRecordTime.setText(item.getWorkloadEarliestTime()+"-"+item.getWorkloadLatestTime());
			viewHolder.tvWorkloadCount.setText(item.getWorkloadCount()+"条");
			viewHolder.tvWorkloadTotalMoney.setText("记工金额"+item.getWorkloadTotalMoney()+"元");
			viewHolder.linRecord.setVisibility(View.VISIBLE);
		}else{
			viewHolder.linRecord.setVisibility(View.GONE);
		}
		
		if(Integer.parseInt(item.getPayCount())>0){
			viewHolder.tvWagestime.setText(item.getPayEarliestTime()+"-"+item.getPayLatestTime());
			viewHolder.tvPayCount.setText(item.getPayCount()+"条");
			viewHolder.tvPayTotalMoney.setText("发放现金"+item.getPayTotalMoney()+"元");
			viewHolder.linWages.setVisibility(View.VISIBLE);
		}else{
			viewHolder.linWages.setVisibility(View.GONE);
		}
		// The divider between the two sections shows only when both are visible, i.e. both counts
		// are above zero.
		if(Integer.parseInt(item.getWorkloadCount())>0&&Integer.parseInt(item.getPayCount())>0){
			viewHolder.tvDivider.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tvDivider.setVisibility(View.GONE);
		}
		return convertView;

	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int size = list.get(groupPosition).getList_child().size();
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		RecordAndWagesData item = (RecordAndWagesData) getGroup(groupPosition);
		ViewHolder viewHolder;
		// Group rows get a holder with only the three group fields set; the child fields and
		// listener stay null and are never used here.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.expandlist_recordwagesbill_father_item, null);
			viewHolder = new ViewHolder();

			viewHolder.tvProjectName = (TextView) convertView
					.findViewById(R.id.tv_projectname);
			viewHolder.tvSignTotalCount = (TextView) convertView
					.findViewById(R.id.tv_signTotalCount);
			viewHolder.image_openandclose=(ImageView) convertView.findViewById(R.id.image_openandclose);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvProjectName.setText(item.getProjectName());
		// Prefixes the project's pending sign-sheet count with fixed text, e.g. a count of 5 reads
		// "待处理签字单5条".
		viewHolder.tvSignTotalCount.setText("待处理签字单"+item.getSignTotalCount()+"条");
		// The arrow reflects the expanded state passed in, and is set on every bind because group
		// rows are recycled.
		if(isExpanded) {
			viewHolder.image_openandclose.setImageResource(R.drawable.icon_arrow_bottom_new);
		}else{   
			viewHolder.image_openandclose.setImageResource(R.drawable.icon_arrow_right_new);
		}
		   	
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
	 * Holds views for both row kinds; only the fields for the layout that was inflated are
	 * non-null.
	 */
	public class ViewHolder {

		TextView tvProjectName;
		TextView tvSignTotalCount;
		TextView tvRecordTime;
		TextView tvWorkloadCount;
		TextView tvWagestime;
		TextView tvPayCount;
		TextView tvWorkloadTotalMoney;
		TextView tvPayTotalMoney;
		TextView tvWorkerName;
		TextView tvSignAll;
		TextView tvDivider;
		ImageView image_openandclose;
		LinearLayout linRecord;
		LinearLayout linWages;
		MyOnClickListener myOnClickListener;

		/**
		 * Only valid for child rows, which are the only rows whose listener is set.
		 */
		public void updatePosition(int groupPosition, int childPosition) {

			myOnClickListener.updatePosition(groupPosition, childPosition);
		}
	}

	/**
	 * Stores the last bound positions and resolves the worker and project from the adapter's list
	 * only when a tap arrives.
	 */
	class MyOnClickListener implements View.OnClickListener {

		
		private int groupPosition,childPosition;
		

		public void updatePosition(int groupPosition, int childPosition) {
			this.groupPosition=groupPosition;
			this.childPosition=childPosition;

		}

		@Override
		public void onClick(View v) {
			Intent intentRecord;
			Intent intentWages;
			Intent intentAll;
			// Each case builds an intent carrying the tapped worker's id and the project id, then
			// starts the matching activity from the adapter's context.
			switch (v.getId()) {
			case R.id.lin_record:
				intentRecord=new Intent(context, WorkerPayBillActivity.class);
				intentRecord.putExtra("mWorkId", list.get(groupPosition).getList_child().get(childPosition).getWorkerId());
				intentRecord.putExtra("workername", list.get(groupPosition).getList_child().get(childPosition).getName());
				intentRecord.putExtra("projectId", list.get(groupPosition).getProjectId());
				
				context.startActivity(intentRecord);
				break;
			case R.id.lin_wages:
				intentWages=new Intent(context, WorkerPayBillForHomeActivity.class);
				intentWages.putExtra("mWorkId", list.get(groupPosition).getList_child().get(childPosition).getWorkerId());
				intentWages.putExtra("payIds", "");
				intentWages.putExtra("projectId", list.get(groupPosition).getProjectId());
				context.startActivity(intentWages);
				
				break;
			case R.id.tv_signall:
				intentAll=new Intent(context, RecordAndWagesBillSignActivity.class);
				intentAll.putExtra("workerId", list.get(groupPosition).getList_child().get(childPosition).getWorkerId());
				intentAll.putExtra("projectId", list.get(groupPosition).getProjectId());
				
				
				intentAll.putExtra("projectName", list.get(groupPosition).getProjectName());
				context.startActivity(intentAll);
				break;
			default:
				break;
			}

		}

	}

}
