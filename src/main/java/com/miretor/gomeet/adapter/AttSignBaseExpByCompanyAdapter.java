/*
 * Feeds a two-level expandable attendance list. Groups are AttStoSignData, and their children come
 * from each group's getList_child() as AttStoSignItemData. Group and child rows inflate different
 * layouts but share one ViewHolder class, each filling only the fields its layout has. Child rows
 * are indented 20dp per level, with no icon at level 0, a blue triangle at level 1 and an orange
 * one at level 2. One column's caption switches between "现场人数" and "人均在场时间" according to the
 * static AttendSignInStoryNewByCompanyActivity.isToday, read on each bind. list_check holds
 * per-group CheckData that other code reads and replaces through the getter and setter; in this
 * class it is only ever cleared.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miretor.gomeet.activity.attend.AttendSignInStoryNewByCompanyActivity;
import com.miretor.gomeet.domain.AttStoSignData;
import com.miretor.gomeet.domain.AttStoSignItemData;
import com.miretor.gomeet.utils.PopUtils;
import com.alladex.gomeet.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 扩展的考勤记录适配器
 */
public class AttSignBaseExpByCompanyAdapter extends BaseExpandableListAdapter {

	private Context context;

	private List<AttStoSignData> list;

	/**
	 * Holds one CheckData per entry, each with a parent flag and a list of child flags. The shown
	 * code never fills it; it only exposes it and clears it.
	 */
	private List<CheckData> list_check = new ArrayList<CheckData>();
	private DecimalFormat dlf;
	/**
	 * Both triangle icons are loaded once in the constructor and shared by every child row. They
	 * are given 8dp bounds because setCompoundDrawables draws a drawable at its current bounds.
	 */
	private Drawable drawableBule;
	private Drawable drawableOri;

	public List<CheckData> getList_check() {
		return list_check;
	}

	public void setList_check(List<CheckData> list_check) {
		this.list_check = list_check;
	}

	/**
	 * Empties list_check, whatever the argument. The constructor calls it so a new adapter starts
	 * with no check entries.
	 */
	public void configCheckMap(boolean isChecked) {
		list_check.clear();
	}

	public AttSignBaseExpByCompanyAdapter(Context context,
			List<AttStoSignData> list) {
		this.context = context;
		this.list = list;
		dlf = new DecimalFormat("0");
		configCheckMap(false);
		drawableBule = context.getResources().getDrawable(
				R.drawable.icon_triangle_right_new_blue);
		// dip2px converts 8dp to pixels for this screen's density, giving a square icon.
		drawableBule.setBounds(0, 0, PopUtils.dip2px(context, 8), PopUtils
				.dip2px(context, 8));
		drawableOri = context.getResources().getDrawable(
				R.drawable.icon_triangle_right_new_orange);
		drawableOri.setBounds(0, 0, PopUtils.dip2px(context, 8), PopUtils
				.dip2px(context, 8));
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Indexes into the group's own child list, so childPosition must be less than
		// getChildrenCount for that group.
		return list.get(groupPosition).getList_child().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final AttStoSignItemData item = (AttStoSignItemData) getChild(
				groupPosition, childPosition);
		ViewHolder viewHolder;
		if (convertView == null) {
			// The row is inflated with no parent, so the root's own layout_ attributes are not
			// applied. The LayoutParams casts later work on inner views, whose LinearLayout
			// parents give them those params.
			convertView = LayoutInflater
					.from(context)
					.inflate(
							R.layout.expandlist_layout_children_attendsigninstory_bycompany,
							null);
			viewHolder = new ViewHolder();
			viewHolder.tvSubName = (TextView) convertView
					.findViewById(R.id.attend_tv_subname_item);
			viewHolder.tvProjectScope = (TextView) convertView
					.findViewById(R.id.attend_tv_projectScope_item);
			viewHolder.tvWorkerCount = (TextView) convertView
					.findViewById(R.id.attend_tv_workercount_item);
			viewHolder.tvSignCount = (TextView) convertView
					.findViewById(R.id.attend_tv_signcount_item);
			viewHolder.tv_childdivider = (TextView) convertView
					.findViewById(R.id.tv_childdivider);
			viewHolder.tvinProjectCountoravgTime = (TextView) convertView
			.findViewById(R.id.attend_tv_inProjectCountoravgTime_item);
			viewHolder.tvRealCount = (TextView) convertView
			.findViewById(R.id.attend_tv_realCount_item);
			viewHolder.tv_istoday = (TextView) convertView
			.findViewById(R.id.tv_istoday);
			viewHolder.lin_margin = (LinearLayout) convertView.findViewById(R.id.lin_margin);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvSubName.setText(item.getSubName());
		// 不同层级，显示不同颜色的图标
		switch (item.getLevel()) {
		// Level 0 clears any icon and its padding, because a recycled view may still carry an icon
		// from a deeper row.
		case 0:
			viewHolder.tvSubName.setCompoundDrawables(null, null, null, null);
			viewHolder.tvSubName.setCompoundDrawablePadding(0);
			break;
		case 1:
			viewHolder.tvSubName.setCompoundDrawables(drawableBule, null, null,
					null);
			viewHolder.tvSubName.setCompoundDrawablePadding(PopUtils.dip2px(
					context, 3));
			break;
		case 2:
			viewHolder.tvSubName.setCompoundDrawables(drawableOri, null, null,
					null);
			viewHolder.tvSubName.setCompoundDrawablePadding(PopUtils.dip2px(
					context, 3));
			break;
		}
		viewHolder.tvWorkerCount.setText(item.getWorkerCount() + "人");
		viewHolder.tvSignCount.setText(item.getSignCount() + "人");
		viewHolder.tvProjectScope.setText(item.getProjectScope());
		viewHolder.tvinProjectCountoravgTime.setText(item.getInProjectCountOrAvgTime());
		viewHolder.tvRealCount.setText(item.getRealCount()+"人天");
		// isToday is compared with "1" on every bind, so a change to that static field shows only
		// after the rows are bound again.
		viewHolder.tv_istoday.setText(AttendSignInStoryNewByCompanyActivity.isToday.equals("1")?"现场人数":"人均在场时间");

		// 动态设置缩进效果
		LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) viewHolder.lin_margin
				.getLayoutParams();
		// The left margin grows with depth while the other margins stay the same. For example,
		// level 2 gives 2 × 20dp = 40dp, converted to pixels.
		lps.setMargins(item.getLevel() * PopUtils.dip2px(context, 20),
				lps.topMargin, lps.rightMargin, lps.bottomMargin);
		viewHolder.lin_margin.setLayoutParams(lps);
		// 设置下划线 左右padding属性
		LinearLayout.LayoutParams lpsdivider = (LinearLayout.LayoutParams) viewHolder.tv_childdivider
				.getLayoutParams();
		// The divider starts 12dp plus the row's indent from the left edge; for example, level 1
		// gives 12 + 20 = 32dp. Its top margin is 15dp, its right margin 12dp, and its bottom
		// margin is copied from lin_margin's params.
		lpsdivider.setMargins(PopUtils.dip2px(context, 12)
				+ item.getLevel() * PopUtils.dip2px(context, 20), PopUtils
				.dip2px(context, 15), PopUtils.dip2px(context, 12), lps.bottomMargin);
		viewHolder.tv_childdivider.setLayoutParams(lpsdivider);
		return convertView;
	}

	/**
	 * Shared by group and child rows. Only group rows set tvProjectName and image_openandclose,
	 * and only child rows set tvSubName, tv_childdivider and lin_margin.
	 */
	public class ViewHolder {
		// 工程名称
		TextView tvSubName;
		// 工程范围
		TextView tvProjectScope;
		// 作业人数
		TextView tvWorkerCount;
		// 签到人数
		TextView tvSignCount;

		TextView tvProjectName;
		TextView tv_childdivider;
		TextView tvinProjectCountoravgTime;
		TextView tvRealCount;
		TextView tv_istoday;
		ImageView image_openandclose;
		LinearLayout lin_margin;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count comes straight from the group's child list, so an empty list gives a
		// group with no children.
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

	/**
	 * 初始化项目名称控件
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// The group layout has no divider or indent view, so group rows are never indented.
		AttStoSignData item = (AttStoSignData) getGroup(groupPosition);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater
					.from(context)
					.inflate(
							R.layout.expandlist_layout_parent_attendsigninstory_bycompany,
							null);
			viewHolder = new ViewHolder();
			// 项目名称
			viewHolder.tvProjectName = (TextView) convertView
					.findViewById(R.id.attend_tv_projectname_item);
			// 作业人数
			viewHolder.tvWorkerCount = (TextView) convertView
					.findViewById(R.id.attend_tv_workercount_item);
			// 签到人数
			viewHolder.tvSignCount = (TextView) convertView
					.findViewById(R.id.attend_tv_signcount_item);
			viewHolder.image_openandclose = (ImageView) convertView
			.findViewById(R.id.image_openandclose);
			viewHolder.tvinProjectCountoravgTime = (TextView) convertView
			.findViewById(R.id.attend_tv_inProjectCountoravgTime_item);
			viewHolder.tvRealCount = (TextView) convertView
			.findViewById(R.id.attend_tv_realCount_item);
			viewHolder.tvProjectScope = (TextView) convertView
			.findViewById(R.id.attend_tv_projectScope_item);
			viewHolder.tv_istoday = (TextView) convertView
			.findViewById(R.id.tv_istoday);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvProjectScope.setText(item.getProjectScope());
		viewHolder.tvProjectName.setText(item.getProjectName());
		viewHolder.tvWorkerCount.setText(item.getWorkerCount() + "人");
		viewHolder.tvSignCount.setText(item.getSignCount() + "人");
		viewHolder.tvinProjectCountoravgTime.setText(item.getInProjectCountOrAvgTime());
		viewHolder.tvRealCount.setText(item.getRealCount()+"人天");
		viewHolder.tv_istoday.setText(AttendSignInStoryNewByCompanyActivity.isToday.equals("1")?"现场人数":"人均在场时间");
		// The arrow is chosen from isExpanded on every bind, so a recycled group view always
		// matches its own group's state.
		if (isExpanded) { // 设置向上标识
			viewHolder.image_openandclose
					.setBackgroundResource(R.drawable.pull_up_arr);
		} else { // 设置向下标识
			viewHolder.image_openandclose
					.setBackgroundResource(R.drawable.pull_down_arr);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets clicks on child rows reach the list's child-click handling.
		return true;
	}

	/**
	 * Holds check state for one group: a single parent flag and a Boolean per child. child_check
	 * starts empty and grows only through setChild_check or the list returned by getChild_check.
	 */
	public class CheckData {
		private boolean fath_check;
		private List<Boolean> child_check = new ArrayList<Boolean>();

		public boolean isFath_check() {
			return fath_check;
		}

		public void setFath_check(boolean fath_check) {
			this.fath_check = fath_check;
		}

		public List<Boolean> getChild_check() {
			return child_check;
		}

		public void setChild_check(List<Boolean> child_check) {
			this.child_check = child_check;
		}

	}
}
