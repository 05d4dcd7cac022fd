/*
 * Feeds an ExpandableListView with a two-level list: each group is a project (WorkerParData) and
 * its children (WorkerChildData) are rows for direct workers or subcontractors at levels -1, 0, 1
 * and 2. getGroupView shows the project name and an arrow that follows the expanded state.
 * getChildView styles each child by its level: badge text and colour, font sizes, left indent and
 * divider margins. Both row kinds reuse views through one ViewHolder class kept in the view tag.
 * Each child row owns one MyOnclickListener whose positions are refreshed on every bind, so a tap
 * opens the all-workers screen for a group's first child and the subcontractor detail screen for
 * any other.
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

import com.miretor.gomeet.activity.accountbook.ProContraDetailActivity;
import com.miretor.gomeet.activity.myworker.WorkersAllActivityNew;
import com.miretor.gomeet.domain.WorkerChildData;
import com.miretor.gomeet.domain.WorkerParData;
import com.miretor.gomeet.utils.AppResReadUtils;
import com.miretor.gomeet.utils.PopUtils;
import com.alladex.gomeet.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:工人信息的 Adapter   分组 （项目--分包----工人）  孩子（分包---信息） 情况（项目信息--工人信息）
 */
public class WorkerBaseExpAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Groups shown by the adapter; the caller's list is stored, not copied.
	 */
	private List<WorkerParData> list;
	private Drawable drawableBule;
	private Drawable drawableOri;
	/**
	 * Pattern "0" formats with no fraction digits, e.g. 12.6 becomes "13".
	 */
	private DecimalFormat dlf;

	public WorkerBaseExpAdapter(Context context, List<WorkerParData> list) {
		super();
		this.context = context;
		this.list = list;
		dlf = new DecimalFormat("0");
		// Safe here because field initializers, including list_check, run before this constructor
		// body.
		configCheckMap(false);
		// Both triangle icons are given an 8 dp square bounds box up front, converted to pixels by
		// PopUtils.dip2px.
		drawableBule = context.getResources().getDrawable(R.drawable.icon_triangle_right_new_blue);
		drawableBule.setBounds(0, 0, PopUtils.dip2px(context, 8), PopUtils.dip2px(context, 8));
		drawableOri = context.getResources().getDrawable(R.drawable.icon_triangle_right_new_orange);
		drawableOri.setBounds(0, 0, PopUtils.dip2px(context, 8), PopUtils.dip2px(context, 8));

	}

	/**
	 * Per-group selection state, a group flag plus one flag per child; the adapter itself only
	 * empties it, in configCheckMap.
	 */
	private List<CheckData> list_check = new ArrayList<>();

	public List<CheckData> getList_check() {
		return list_check;
	}

	/**
	 * Replaces the list reference outright; later configCheckMap calls clear the list passed in.
	 */
	public void setList_check(List<CheckData> list_check) {
		this.list_check = list_check;
	}

	// 清空选中状态
	public void configCheckMap(boolean checked) {
		// The checked argument does not affect the result; any call just empties list_check.
		list_check.clear();
	}

	// 得到子项数据
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Positions come from the list view and must be in range for both the group list and that
		// group's child list.
		return list.get(groupPosition).getList_child().get(childPosition);
	}

	// 得到子项ID
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions within the group, so they repeat across groups; the base adapter
		// combines them with the group id.
		return childPosition;
	}

	/**
	 * Shared by group and child rows, and each fills only its own fields: group rows use
	 * tvProjectName, image_openandclose and tv_childdivider; child rows use the rest, including
	 * mOnclickListener.
	 */
	public class ViewHolder {
		TextView tvSubName;// 分包名称
		TextView tv_idnumvaludate;
		TextView tvSubTitleIcon;
		TextView tvMessage;
		TextView tvProjectScope;
		TextView tv_childdivider;
		TextView tvPoint;
		ImageView iv_angle;
		ImageView image_openandclose;
		LinearLayout lin_margin;
		TextView tvProjectName;
		MyOnclickListener mOnclickListener;

		/**
		 * Must run on every bind: a recycled row keeps its listener, which would otherwise act on
		 * whatever child the view showed before.
		 */
		public void updateClickPosition(int groupPosition, int childPosition) {
			mOnclickListener.updatePosition(groupPosition, childPosition);

		}
	}

	// 得到子项显示的view
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		final WorkerChildData item = (WorkerChildData) getChild(groupPosition, childPosition);
		ViewHolder viewHolder;
		// A new view gets a holder and a listener of its own; a recycled view reuses both from its
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.expandlist_layout_children_workerhome, null);
			viewHolder = new ViewHolder();
			viewHolder.tvSubName = (TextView) convertView.findViewById(R.id.tv_subname);
			viewHolder.tv_idnumvaludate = (TextView) convertView.findViewById(R.id.tv_idnumvaludate);
			viewHolder.tvSubTitleIcon = (TextView) convertView.findViewById(R.id.tv_subicon);
			viewHolder.tvMessage = (TextView) convertView.findViewById(R.id.tv_message);
			viewHolder.tvProjectScope = (TextView) convertView.findViewById(R.id.tv_projectScope);
			viewHolder.tv_childdivider = (TextView) convertView.findViewById(R.id.tv_childdivider);
			viewHolder.tvPoint = (TextView) convertView.findViewById(R.id.tv_point);
			viewHolder.iv_angle = (ImageView) convertView.findViewById(R.id.iv_angle);
			viewHolder.lin_margin = (LinearLayout) convertView.findViewById(R.id.lin_margin);
			viewHolder.mOnclickListener = new MyOnclickListener();
			viewHolder.lin_margin.setOnClickListener(viewHolder.mOnclickListener);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Done before styling so a tap always targets the child now shown.
		viewHolder.updateClickPosition(groupPosition, childPosition);
		viewHolder.tvSubName.setText(item.getContractName());
		viewHolder.tvProjectScope.setText(item.getProjectScope());
		// The validity line shows only when vailStatus is not "02" and the row is not the
		// direct-workers row, e.g. level 1 with status "01" shows it.
		viewHolder.tv_idnumvaludate.setVisibility(!"02".equals(item.getVailStatus()) && item.getLevel() != -1 ? View.VISIBLE : View.GONE);
		// Levels -1 and 0 get a red badge ("直" and "分1"), level 1 a blue "分2" with smaller fonts,
		// level 2 keeps no badge text; a level outside these keeps whatever a recycled view last
		// had.
		switch (item.getLevel()) {
			case -1:
				viewHolder.tvSubTitleIcon.setText("直");
				AppResReadUtils.setViewBackGroundDrawable(context, viewHolder.tvSubTitleIcon, R.drawable.shape_point_circle_red);
				// Overrides the scope and name set just above, so this switch must stay after the
				// generic setText calls.
				viewHolder.tvProjectScope.setText("");
				viewHolder.tvSubName.setText("直属工人");
				viewHolder.tvMessage.setVisibility(View.GONE);
				AppResReadUtils.setTextSize(context, viewHolder.tvSubName, R.dimen.font_size_14);
				break;
			case 0:
				viewHolder.tvSubTitleIcon.setText("分1");
				AppResReadUtils.setViewBackGroundDrawable(context, viewHolder.tvSubTitleIcon, R.drawable.shape_point_circle_red);
				// Shown again explicitly because a recycled view may have been a level -1 row with
				// the message hidden.
				viewHolder.tvMessage.setVisibility(View.VISIBLE);
				AppResReadUtils.setTextSize(context, viewHolder.tvSubName, R.dimen.font_size_14);
				AppResReadUtils.setTextSize(context, viewHolder.tvMessage, R.dimen.font_size_12);
				break;
			case 1:
				viewHolder.tvSubTitleIcon.setText("分2");
				AppResReadUtils.setViewBackGroundDrawable(context, viewHolder.tvSubTitleIcon, R.drawable.shape_point_circle_blue);
				viewHolder.tvMessage.setVisibility(View.VISIBLE);
				AppResReadUtils.setTextSize(context, viewHolder.tvSubName, R.dimen.font_size_13);
				AppResReadUtils.setTextSize(context, viewHolder.tvMessage, R.dimen.font_size_11);
				break;
			case 2:
				viewHolder.tvMessage.setVisibility(View.VISIBLE);
				AppResReadUtils.setTextSize(context, viewHolder.tvSubName, R.dimen.font_size_13);
				AppResReadUtils.setTextSize(context, viewHolder.tvMessage, R.dimen.font_size_11);
				break;
		}
		// 分包单位时的红点
		viewHolder.tvSubTitleIcon.setVisibility(item.getLevel() == 2 ? View.GONE : View.VISIBLE);
		viewHolder.tvPoint.setVisibility(item.getLevel() == 2 ? View.VISIBLE : View.GONE);
		viewHolder.iv_angle.setVisibility(item.getLevel() == 2 ? View.VISIBLE : View.GONE);
		LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) viewHolder.lin_margin.getLayoutParams();
		// Levels -1 and 0 sit flush left; levels 1 and 2 are indented 20 dp.
		lps.setMargins(item.getLevel() == -1||item.getLevel()==0 ? 0 : 1 * PopUtils.dip2px(context, 20), lps.topMargin, lps.rightMargin, lps.bottomMargin);
		// Setting the params back makes the view request a new layout with the changed margin.
		viewHolder.lin_margin.setLayoutParams(lps);

		LinearLayout.LayoutParams lpsdivider = (LinearLayout.LayoutParams) viewHolder.tv_childdivider.getLayoutParams();
		// The last child's divider runs full width with a 10 dp gap above it; otherwise the left
		// inset grows with level: 12 dp for -1, 48 dp for 0, 60 dp for 1 and 2, with 12 dp on the
		// right.
		if (isLastChild) {
			lpsdivider.setMargins(0, PopUtils.dip2px(context, 10f), 0, 0);
		} else {
			switch (item.getLevel()) {
				case -1:
					lpsdivider.setMargins(PopUtils.dip2px(context, 12f), PopUtils.dip2px(context, 10f), PopUtils.dip2px(context, 12f), 0);
					break;
				case 0:
					lpsdivider.setMargins(PopUtils.dip2px(context, 48), PopUtils.dip2px(context, 10f), PopUtils.dip2px(context, 12f), 0);
					break;
				case 1:
					lpsdivider.setMargins(PopUtils.dip2px(context, 60f), PopUtils.dip2px(context, 10f),
							PopUtils.dip2px(context, 12f), 0);
					break;
				case 2:
					lpsdivider.setMargins(PopUtils.dip2px(context, 60f), PopUtils.dip2px(context, 10f),
							PopUtils.dip2px(context, 12f), 0);
					break;
			}
		}
		viewHolder.tv_childdivider.setLayoutParams(lpsdivider);
		return convertView;
	}

	// 子项的总数
	@Override
	public int getChildrenCount(int groupPosition) {
		// Must match the list read by getChild, or the list view will request positions that do
		// not exist.
		int size = list.get(groupPosition).getList_child().size();
		return size;
	}

	// 得到父项的显示数据
	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	// 父项的总数
	@Override
	public int getGroupCount() {
		return list.size();
	}

	// 得到父项ID
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	// 得到父项view
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Group rows use a separate layout from child rows, so their holders carry only the group
		// fields.
		WorkerParData item = (WorkerParData) getGroup(groupPosition);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.expandlist_layout_parent_workerhome, null);
			viewHolder = new ViewHolder();
			viewHolder.tvProjectName = (TextView) convertView.findViewById(R.id.tv_projectname);
			viewHolder.image_openandclose = (ImageView) convertView.findViewById(R.id.image_openandclose);
			viewHolder.tv_childdivider = (TextView) convertView.findViewById(R.id.tv_childdivider);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvProjectName.setText(item.getProjectName());

		LinearLayout.LayoutParams lpsdivider = (LinearLayout.LayoutParams) viewHolder.tv_childdivider.getLayoutParams();
		// Both branches set the arrow and margins so a recycled group view never keeps the other
		// state: expanded shows the up arrow and a divider inset 12 dp per side; collapsed shows
		// the down arrow and a full-width divider.
		if (isExpanded) {
			viewHolder.image_openandclose.setBackgroundResource(R.drawable.pull_up_arr);
			lpsdivider.setMargins(PopUtils.dip2px(context, 12f), 0, PopUtils.dip2px(context, 12f), 0);
			viewHolder.tv_childdivider.setLayoutParams(lpsdivider);
		} else {
			viewHolder.image_openandclose.setBackgroundResource(R.drawable.pull_down_arr);
			lpsdivider.setMargins(0, 0, 0, 0);
			viewHolder.tv_childdivider.setLayoutParams(lpsdivider);
		}

		return convertView;
	}

	// 是否稳定
	@Override
	public boolean hasStableIds() {
		// Ids are positions, so each id stays tied to the same item only while the lists keep
		// their order.
		return true;
	}

	// 子项是否可选中,如果需要设置子项的点击事件， 需要返回true
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returns true so child rows accept taps; the actual navigation is handled by the
		// lin_margin listener.
		return true;
	}

	/**
	 * One group's selection: fath_check for the group and child_check with one entry per child.
	 */
	public class CheckData {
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

		private boolean fath_check;
		private List<Boolean> child_check = new ArrayList<Boolean>();

	}

	/**
	 * Holds the positions from the last bind and reads the data list only when clicked, so it sees
	 * the list's current contents.
	 */
	class MyOnclickListener implements View.OnClickListener {
		private int groupPosition;
		private int childPosition;

		public void updatePosition(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public void onClick(View v) {
			// Only lin_margin is registered with this listener.
			switch (v.getId()) {
				case R.id.lin_margin:// 所有人员 或 分包信息
					// The choice is made by position, not level: child 0 opens
					// WorkersAllActivityNew with project and subcontractor ids plus fixed
					// WORKER_TYPE_KEY and type of 1; any other child opens ProContraDetailActivity
					// with only its subcontractorId.
					if (childPosition == 0) {
						WorkerChildData itme = list.get(groupPosition).getList_child().get(childPosition);
						Intent intentworker = new Intent(context, WorkersAllActivityNew.class);
						intentworker.putExtra("projectId", itme.getProjectId());
						intentworker.putExtra("projectName", itme.getProjectName());
						intentworker.putExtra("subcontractorId", itme.getSubcontractorId());
						intentworker.putExtra("WORKER_TYPE_KEY", 1);
						intentworker.putExtra("type", 1);
						// No FLAG_ACTIVITY_NEW_TASK is added, so context is expected to be an
						// Activity.
						context.startActivity(intentworker);
					} else {
						Intent intent = new Intent(context, ProContraDetailActivity.class);
						intent.putExtra("subcontractorId", list.get(groupPosition).getList_child().get(childPosition).getSubcontractorId());// 分包详情
						context.startActivity(intent);
					}

					break;
			}
		}
	}
}
