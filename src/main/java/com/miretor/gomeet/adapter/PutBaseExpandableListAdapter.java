/*
 * Binds projects as expandable groups and each project's wage entries as children, and keeps every
 * checkbox state in list_check, which has one entry per group and one flag per child. list_check
 * is built from the shape of list by configCheckMap, so any change to list must be followed by a
 * rebuild, as setList does. Checking a child or a group recomputes an unpaid total over every
 * checked child and every flagged entry of listHe, then writes it to tv_totalmoney. setListHe and
 * setIsCheckMapHe must be called before any checkbox changes, because both listeners read those
 * fields without a null check.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.gomeet.domain.ProjectWageGist;
import com.miretor.gomeet.domain.WageGist;
import com.miretor.gomeet.utils.NumberUtils;
import com.alladex.gomeet.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PutBaseExpandableListAdapter extends BaseExpandableListAdapter {
	// 工资父条目
	private List<ProjectWageGist> list;
	// 拖欠工资列表总和checkBox是否被选中集合
	private Map<Integer, Boolean> isCheckMapHe;
	// 拖欠工资总和
	private List<WageGist> listHe;
	private Context context;
	/**
	 * A view owned by the caller; it shows the recomputed unpaid total with a "元" suffix each time
	 * a checkbox changes.
	 */
	private TextView tv_totalmoney;
	// 金额不保留小数
	private DecimalFormat dlf;

	/**
	 * Indexes line up with list, and each child_check index lines up with the children of the same
	 * group, so both must keep the same sizes.
	 */
	private List<CheckData> list_check = new ArrayList<CheckData>();

	public PutBaseExpandableListAdapter(Context context,
			List<ProjectWageGist> list, TextView tv_totalmoney) {
		this.context = context;
		this.list = list;
		this.tv_totalmoney = tv_totalmoney;
		// The "0" pattern prints no fraction digits and rounds, so 1234.6 is shown as "1235".
		dlf = new DecimalFormat("0");
		// This runs after list is assigned, because configCheckMap reads the group and child
		// counts from it.
		configCheckMap(false);
	}

	/**
	 * Holds the check state of one group: its own flag plus one flag per child, in child order.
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

		/**
		 * Replaces the child flag list by reference; the group listener relies on this to reset
		 * every child at once.
		 */
		public void setChild_check(List<Boolean> child_check) {
			this.child_check = child_check;
		}

	}

	/**
	 * Returns the live list, so changes made by the caller affect what the rows show.
	 */
	public List<CheckData> getList_check() {
		return list_check;
	}

	public void setList_check(List<CheckData> list_check) {
		this.list_check = list_check;
	}

	// 初始化集合数据
	public void configCheckMap(boolean bool) {
		// Clearing first means nothing is left over from an earlier list. For example, two groups
		// with 3 and 1 children give two CheckData entries with child lists of length 3 and 1, and
		// every flag is set to bool.
		list_check.clear();
		for (int i = 0, len = list.size(); i < len; i++) {
			CheckData cData = new CheckData();
			cData.setFath_check(bool);
			List<Boolean> list_child = new ArrayList<Boolean>();
			for (int j = 0, len_item1 = list.get(i).getList().size(); j < len_item1; j++) {
				list_child.add(bool);
			}
			cData.setChild_check(list_child);
			list_check.add(cData);
		}
	}

	/**
	 * Keys are indexes into listHe. A missing key counts as unchecked in the total.
	 */
	public Map<Integer, Boolean> getIsCheckMapHe() {
		return isCheckMapHe;
	}

	public void setIsCheckMapHe(Map<Integer, Boolean> isCheckMapHe) {
		this.isCheckMapHe = isCheckMapHe;
	}

	public List<WageGist> getListHe() {
		return listHe;
	}

	public void setListHe(List<WageGist> listHe) {
		this.listHe = listHe;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so they only stay valid while the data does not change.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final WageGist wg = (WageGist) getChild(groupPosition, childPosition);
		ViewHolder viewHolder;
		// The row layout is inflated only for a new row. A recycled row reuses the holder stored
		// in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_children2, null);
			viewHolder = new ViewHolder();
			viewHolder.tvProject = (TextView) convertView
					.findViewById(R.id.put_tv_projectname_item);
			viewHolder.tvSum = (TextView) convertView
					.findViewById(R.id.put_tv_paysum_item);
			viewHolder.tvState = (TextView) convertView
					.findViewById(R.id.put_tv_state_item);
			viewHolder.cbCheck = (CheckBox) convertView
					.findViewById(R.id.cb_putmoney);
			viewHolder.tvPayType = (TextView) convertView
					.findViewById(R.id.put_tv_paytype_item);
			viewHolder.tvPayoffAlready = (TextView) convertView
					.findViewById(R.id.put_tv_payoffAlready_item);
			viewHolder.tvCreateTime = (TextView) convertView
					.findViewById(R.id.put_tv_createTime_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvProject.setText(wg.getContractName());
		viewHolder.tvSum.setText(new StringBuilder(dlf.format(wg.getPayoffAmt()))
				.append("元").toString());
		// payoffAlready is a String parsed as a double, so a non-numeric value throws
		// NumberFormatException while the row is being bound.
		viewHolder.tvPayoffAlready.setText(new StringBuilder(dlf.format(
				Double.parseDouble(wg.getPayoffAlready()))).append("元")
				.toString());
		viewHolder.tvCreateTime.setText(wg.getCreateTime());
		viewHolder.tvState.setText(wg.getApplyStateName());
		String paytype = wg.getPayType();
		// Codes "01" and "04" show as wages and "02" and "03" as living costs. Any other code
		// shows as "other", including null, because equals is called on the literal.
		if ("01".equals(paytype) || "04".equals(paytype)) {
			viewHolder.tvPayType.setText("工资");
		} else if ("02".equals(paytype) || "03".equals(paytype)) {
			viewHolder.tvPayType.setText("生活费");
		} else {
			viewHolder.tvPayType.setText("其他");
		}
		// A new listener is attached on every bind so that it captures this row's positions. The
		// setChecked call below can fire it, which stores the same value again and recomputes the
		// total.
		viewHolder.cbCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						list_check.get(groupPosition).getChild_check()
								.set(childPosition, isChecked);
						double totalmoney = 0;
						// 所有最后未支付的总和
						for (int i = 0, len = listHe.size(); i < len; i++) {
							// The null check avoids unboxing a missing map value.
							if (isCheckMapHe.get(i) != null
									&& isCheckMapHe.get(i)) {
								// Each counted entry adds the amount still unpaid. For example,
								// payoffAmt 5000 with payoffAlready "3000" adds 2000.
								totalmoney = totalmoney + listHe.get(i).getPayoffAmt()
										- Double.parseDouble(listHe.get(i)
												.getPayoffAlready());
							}
						}

						// Every group is scanned, not just this one, so the label shows the total
						// over all checked children in the list.
						for (int i = 0, len = list.size(); i < len; i++) {
							ProjectWageGist pwg = list.get(i);
							for (int j = 0, len_item = list_check.get(i)
									.getChild_check().size(); j < len_item; j++) {
								// 加载项目的总和
								if (list_check.get(i).getChild_check() != null
										&& list_check.get(i).getChild_check()
												.get(j)) {
									totalmoney = totalmoney + pwg.getList().get(j)
											.getPayoffAmt()
											- Double.parseDouble(pwg.getList().get(j)
													.getPayoffAlready());
								}
							}
						}

						tv_totalmoney.setText(new StringBuilder(NumberUtils
								.formatNoPoint(totalmoney)).append("元")
								.toString());
					}
				});

		// 勾选各个子条目
		if (list_check.get(groupPosition).getChild_check().get(childPosition) == null) {
			list_check.get(groupPosition).getChild_check()
					.add(childPosition, false);
		}
		// Restores the stored state, so a recycled checkbox does not keep the check of the row it
		// showed before.
		viewHolder.cbCheck.setChecked(list_check.get(groupPosition)
				.getChild_check().get(childPosition));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int size = list.get(groupPosition).getList().size();
		return size;
	}

	public List<ProjectWageGist> getList() {
		return list;
	}

	/**
	 * Replacing the data resets every check to false before redrawing, which keeps list_check the
	 * same size as the new list.
	 */
	public void setList(List<ProjectWageGist> list) {
		this.list = list;
		configCheckMap(false);
		this.notifyDataSetChanged();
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
		final ProjectWageGist pg = (ProjectWageGist) getGroup(groupPosition);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_parent, null);
			viewHolder = new ViewHolder();
			viewHolder.tvProject = (TextView) convertView
					.findViewById(R.id.put_tv_projectname_item);
			viewHolder.tvSum = (TextView) convertView
					.findViewById(R.id.put_tv_paysum_item);
			viewHolder.tvState = (TextView) convertView
					.findViewById(R.id.put_tv_state_item);
			viewHolder.tvPayoffAlready = (TextView) convertView
					.findViewById(R.id.put_tv_payoffAlready_item);
			viewHolder.cbCheck = (CheckBox) convertView
					.findViewById(R.id.cb_putmoney_parent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvProject.setText(pg.getProjectName());
		viewHolder.tvSum.setText(new StringBuilder(dlf.format(pg.getTotalAmt()))
				.append("元").toString());
		viewHolder.tvPayoffAlready.setText(new StringBuilder(dlf.format(
				Double.parseDouble(pg.getPayoffAlready()))).append("元")
				.toString());
		viewHolder.tvState.setText(pg.getApplyStateName());
		// The old listener is removed first, so that restoring the state of a recycled row does
		// not fire a listener still bound to a different groupPosition.
		viewHolder.cbCheck.setOnCheckedChangeListener(null);
		viewHolder.cbCheck.setChecked(list_check.get(groupPosition)
				.isFath_check());
		viewHolder.cbCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// A group check is copied to all of its children, using a fresh list of
						// the same length.
						list_check.get(groupPosition).setFath_check(isChecked);
						int len = list_check.get(groupPosition)
								.getChild_check().size();
						// 父条目勾选状态同步到全部子条目
						List<Boolean> list_child = new ArrayList<Boolean>();
						for (int i = 0; i < len; i++) {
							list_child.add(isChecked);
						}
						list_check.get(groupPosition).setChild_check(list_child);
						// The total is worked out the same way as in the child listener, so both
						// stay consistent.
						double totalmoney = 0;

						// 所有最后的总和
						for (int i = 0, len2 = listHe.size(); i < len2; i++) {
							if (isCheckMapHe.get(i) != null
									&& isCheckMapHe.get(i)) {
								totalmoney = totalmoney + listHe.get(i).getPayoffAmt()
										- Double.parseDouble(listHe.get(i)
												.getPayoffAlready());
							}
						}

						for (int i = 0, lennew = list.size(); i < lennew; i++) {
							ProjectWageGist pwg = list.get(i);
							for (int j = 0, len_item = list_check.get(i)
									.getChild_check().size(); j < len_item; j++) {
								// 加载项目的总和
								if (list_check.get(i).getChild_check() != null
										&& list_check.get(i).getChild_check()
												.get(j)) {
									totalmoney = totalmoney + pwg.getList().get(j)
											.getPayoffAmt()
											- Double.parseDouble(pwg.getList().get(j)
													.getPayoffAlready());
								}
							}

						}
						tv_totalmoney.setText(new StringBuilder(NumberUtils
								.formatNoPoint(totalmoney)).append("元")
								.toString());
						// This redraws the rows so that the child checkboxes show the flags that
						// were just replaced.
						notifyDataSetChanged();
					}
				});
		if (list_check.get(groupPosition) == null) {
			CheckData cd = new CheckData();
			cd.setFath_check(false);
			list_check.add(groupPosition, cd);
		}
		// The state already matches the value set above, so this call does not fire the new
		// listener.
		viewHolder.cbCheck.setChecked(list_check.get(groupPosition)
				.isFath_check());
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
	 * Shared by group and child rows. The group layout fills only the project, sum, state, paid
	 * and checkbox views.
	 */
	public class ViewHolder {
		TextView tvProject;
		TextView tvSum;
		TextView tvState;
		CheckBox cbCheck;
		TextView tvPayType;
		TextView tvPayoffAlready;
		TextView tvCreateTime;
		TextView tvDate;
		ImageView image_openandclose;
	}

}
