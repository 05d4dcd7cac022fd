/*
 * Backs an expandable list in which each group is a WorkComfListFathData with a check box and a
 * payable total, and each child is a WorkComfListData row with editable pay and remarks fields.
 * Text watchers write edits straight back into the shared list. The pay watcher also recomputes
 * the group's total from its children, refreshes the view, and writes the sum of the checked
 * groups' totals into the TextView passed in. Because refreshes rebuild child views, touch
 * listeners record the field last tapped in groupIndex, childIndex and type, and getChildView
 * restores focus there. Listeners are created once per recycled row and must be repointed at the
 * row's current position on each bind.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.miretor.gomeet.domain.WorkComfListData;
import com.miretor.gomeet.domain.WorkComfListFathData;
import com.alladex.gomeet.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WorkComfBaseExpandableListAdapter extends
		BaseExpandableListAdapter {

	/**
	 * This is the shared model: edits and check changes are written into these objects, so the
	 * list passed to the constructor reflects them.
	 */
	private List<WorkComfListFathData> list;
	private Context context;
	/**
	 * Receives the grand total of every checked group, rewritten after each pay edit or check
	 * change.
	 */
	private TextView tvmoneytotal;
	DecimalFormat dlf;

	public WorkComfBaseExpandableListAdapter(Context context,
			List<WorkComfListFathData> list, TextView tvmoneytotal) {
		this.context = context;
		this.list = list;
		this.tvmoneytotal = tvmoneytotal;
		// The pattern "0" formats with no decimal places, so totals are shown rounded to whole
		// numbers; for example, 10.6 becomes "11".
		dlf = new DecimalFormat("0");
	}

	//需用list记录所有的check值//
	private List<CheckData> list_check = new ArrayList<CheckData>();  

	public List<CheckData> getList_check() {
		return list_check;
	}

	public void setList_check(List<CheckData> list_check) {
		this.list_check = list_check;
	}

	/**
	 * Rebuilds list_check to mirror list: one CheckData per group, holding one child flag per
	 * child, all set to bool. Sizes are read from list at call time, so it must be called again
	 * after groups or children change for the two to stay aligned.
	 */
	public void configCheckMap(boolean bool) {
		list_check.clear();
		int len = this.list.size();
		for (int i = 0; i < len; i++) {
			CheckData cData=new CheckData();
			cData.setFath_check(bool);
			List<Boolean>list_child=new ArrayList<Boolean>();
			int len1=this.list.get(i).getList_fath().size();
			for(int j=0;j<len1;j++){
				list_child.add(bool);
			}
			cData.setChild_check(list_child);
			list_check.add(cData);
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Child rows are the entries of the group's getList_fath() list, indexed by child
		// position.
		return list.get(groupPosition).getList_fath().get(childPosition);
	}

	/**
	 * These hold the field last tapped, set by the touch listeners on finger up; -1 means nothing
	 * has been tapped yet, and type selects the field as in the note below.
	 */
	private int groupIndex = -1;
	private int childIndex = -1;
	private int type = 0;

	// 1为mpay,2为remarkInfo

	public class ViewHolder {
		EditText et_mPay;
		EditText et_Remarks;
		TextView tv_data;
		TextView tv_starttime;
		TextView tv_endtime;
		TextView tv_worktime;
		MYwatchTextPay mTextWatcherPay;
		MYwatchTextRemarks mTextWatcherRemarks;
		MyOnTouchListener mOntouchEdittext;
		MyOnTouchListenerRemark mOntouchEdittextRemark;

		/**
		 * Each update method repoints one listener held by this recycled row at the group and
		 * child the row now displays.
		 */
		public void updatePositionPay(int positionGroup, int positionChild) {
			mTextWatcherPay.updatePositionPay(positionGroup, positionChild);
		}

		public void updatePositionRemarks(int positionGroup, int positionChild) {
			mTextWatcherRemarks.updatePositionRemarks(positionGroup,
					positionChild);
		}

		public void updatePositionTouch(int positionGroup, int positionChild) {
			mOntouchEdittext.updatePositionTouch(positionGroup, positionChild);
		}

		public void updatePositionTouchRemark(int positionGroup,
				int positionChild) {
			mOntouchEdittextRemark.updatePositionTouch(positionGroup,
					positionChild);
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		WorkComfListData itemChild = (WorkComfListData) getChild(groupPosition,
				childPosition);
		ViewHolder viewHolder;

		// Listeners are attached once, when the row is first inflated; recycled rows keep them and
		// only get new positions below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_work_comf_bytime_exchild, null);
			viewHolder = new ViewHolder();

			viewHolder.et_mPay = (EditText) convertView
					.findViewById(R.id.et_list_workcomf_mpay);
			viewHolder.et_Remarks = (EditText) convertView
					.findViewById(R.id.et_list_workcomf_remarks);
			viewHolder.tv_data = (TextView) convertView
					.findViewById(R.id.tv_list_workcomf_data);
			viewHolder.tv_starttime = (TextView) convertView
					.findViewById(R.id.tv_list_workcomf_starttime);
			viewHolder.tv_endtime = (TextView) convertView
					.findViewById(R.id.tv_list_workcomf_endtime);
			viewHolder.tv_worktime = (TextView) convertView
					.findViewById(R.id.tv_list_workcomf_worktime);

			viewHolder.mTextWatcherPay = new MYwatchTextPay();
			viewHolder.mOntouchEdittext = new MyOnTouchListener();
			viewHolder.mOntouchEdittextRemark = new MyOnTouchListenerRemark();
			viewHolder.et_mPay.addTextChangedListener(viewHolder.mTextWatcherPay);
			viewHolder.et_mPay.setOnTouchListener(viewHolder.mOntouchEdittext);

			viewHolder.mTextWatcherRemarks = new MYwatchTextRemarks();
			viewHolder.et_Remarks
					.addTextChangedListener(viewHolder.mTextWatcherRemarks);
			viewHolder.et_Remarks
					.setOnTouchListener(viewHolder.mOntouchEdittextRemark);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Positions must be updated before the setText calls below. setText fires
		// afterTextChanged, which writes into list at the watcher's stored position, so stale
		// positions from a previous row would overwrite another child's pay or remarks.
		viewHolder.updatePositionPay(groupPosition, childPosition);
		viewHolder.updatePositionRemarks(groupPosition, childPosition);
		viewHolder.updatePositionTouch(groupPosition, childPosition);
		viewHolder.updatePositionTouchRemark(groupPosition, childPosition);

		viewHolder.et_mPay.setText(itemChild.getmPay());
		viewHolder.et_Remarks.setText(itemChild.getReMarksInfo());
		viewHolder.tv_data.setText(itemChild.getDate());
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
		// Start and end times are epoch milliseconds stored as strings and shown as hours and
		// minutes in the default time zone; a non-numeric value throws NumberFormatException.
		long stime = Long.parseLong(itemChild.getStartTime());
		Date scheck = new Date(stime);
		viewHolder.tv_starttime.setText("最早签到：" + simpleDateFormat.format(scheck));
		long etime = Long.parseLong(itemChild.getEndTime());
		Date echeck = new Date(etime);
		viewHolder.tv_endtime.setText("最晚签到：" + simpleDateFormat.format(echeck));
		viewHolder.tv_worktime.setText(itemChild.getWorkTime());

		// Focus is cleared on every bind because the row may be recycled from one that held focus.
		// It is then restored only on the row and field last tapped.
		viewHolder.et_mPay.clearFocus();
		viewHolder.et_Remarks.clearFocus();

		if (groupIndex != -1 && childIndex != -1 && groupIndex == groupPosition
				&& childIndex == childPosition && type == 1) {
			viewHolder.et_mPay.requestFocus();
			// The cursor goes to the end so that typing continues after the existing text rather
			// than at the start.
			viewHolder.et_mPay.setSelection(viewHolder.et_mPay.getText()
					.length());
		}
		if (groupIndex != -1 && childIndex != -1 && groupIndex == groupPosition
				&& childIndex == childPosition && type == 2) {
			viewHolder.et_Remarks.requestFocus();
			viewHolder.et_Remarks.setSelection(viewHolder.et_Remarks.getText()
					.length());
		}

		return convertView;
	}

	class MyOnTouchListener implements View.OnTouchListener {
		private int mPositionChild, mPositionGroup;

		public void updatePositionTouch(int positionGroup, int positionChild) {
			this.mPositionGroup = positionGroup;
			this.mPositionChild = positionChild;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only finger-up records the target, so the field tapped last wins; returning false
			// lets the EditText handle the touch normally and take focus.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				groupIndex = mPositionGroup;
				childIndex = mPositionChild;
				type = 1;
			}
			return false;
		}
	}

	class MyOnTouchListenerRemark implements View.OnTouchListener {
		private int mPositionChild, mPositionGroup;

		public void updatePositionTouch(int positionGroup, int positionChild) {
			this.mPositionGroup = positionGroup;
			this.mPositionChild = positionChild;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Works like the pay listener, but marks the remarks field with type 2.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				groupIndex = mPositionGroup;
				childIndex = mPositionChild;
				type = 2;
			}
			return false;
		}
	}

	class MYwatchTextPay implements TextWatcher {
		private int mPositionChild, mPositionGroup;

		public void updatePositionPay(int positionGroup, int positionChild) {
			this.mPositionGroup = positionGroup;
			this.mPositionChild = positionChild;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty input is stored as "" and counts as 0 in the sum below. Text that is not yet a
			// number, such as "." or "-", also counts as 0 when the group is summed.
			if (s != null && !"".equals(s.toString())) {
				list.get(mPositionGroup).getList_fath().get(mPositionChild)
						.setmPay(s.toString().trim());
			} else {
				list.get(mPositionGroup).getList_fath().get(mPositionChild)
						.setmPay("");
			}
			// The group total is recomputed from all of its children rather than adjusted by the
			// change. For example, pays of "10.6", "" and "x" give 10.6 + 0 + 0, which is stored
			// as "11".
			List<WorkComfListData> liWorkCom = list.get(mPositionGroup)
					.getList_fath();
			double mpay_temp = 0;
			for (int i = 0, len = liWorkCom.size(); i < len; i++) {
				if (liWorkCom.get(i).getmPay() == null
						|| liWorkCom.get(i).getmPay().equals("")) {
					mpay_temp += 0;
				} else {
					try {
						mpay_temp += Double.parseDouble(liWorkCom.get(i).getmPay());
					} catch (NumberFormatException e) {
						mpay_temp += 0;
					}
				}
			}
			list.get(mPositionGroup).setTotalMoney("" + dlf.format(mpay_temp));

			// The refresh makes getGroupView show the new group total. It also rebuilds child
			// views, which is why the tapped field is tracked and refocused in getChildView.
			WorkComfBaseExpandableListAdapter.this.notifyDataSetChanged();

			// 下面计算总金额,即算当前EditText有变化后，总金额就跟随变化了
			double moneyt = 0;
			// Only checked groups count, using their stored totals; for example, checked groups at
			// "11" and "20" plus an unchecked one at "5" give "31".
			for (int i = 0, len = list.size(); i < len; i++) {
				WorkComfListFathData date_temp = list.get(i);
				if (date_temp.isCheck()) {
					String mpaym = date_temp.getTotalMoney();
					if (mpaym != null && !"".equals(mpaym))
						moneyt += Double.parseDouble(mpaym);
				}
			}
			tvmoneytotal.setText("总共应付" + dlf.format(moneyt) + "元");

		}

	}

	class MYwatchTextRemarks implements TextWatcher {
		private int mPositionChild, mPositionGroup;

		public void updatePositionRemarks(int positionGroup, int positionChild) {
			this.mPositionGroup = positionGroup;
			this.mPositionChild = positionChild;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Remarks are stored trimmed, and empty input is stored as "". No totals depend on
			// remarks, so nothing is recomputed or refreshed here.
			if (s != null && !"".equals(s.toString())) {
				list.get(mPositionGroup).getList_fath().get(mPositionChild)
						.setReMarksInfo(s.toString().trim());
			} else {
				list.get(mPositionGroup).getList_fath().get(mPositionChild)
						.setReMarksInfo("");
			}
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).getList_fath().size();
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
		WorkComfListFathData itemFath = (WorkComfListFathData) getGroup(groupPosition);
		ViewHolderFath viewHolderFath;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_work_comf_bytime_exfath, null);
			viewHolderFath = new ViewHolderFath();
			viewHolderFath.tvName = (TextView) convertView
					.findViewById(R.id.tv_list_workcomf_name);
			viewHolderFath.tvmPayMoney = (TextView) convertView
					.findViewById(R.id.tv_list_workcomf_mpaymoney);
			viewHolderFath.tvDate = (TextView) convertView
					.findViewById(R.id.tv_list_workcomf_date);
			viewHolderFath.cbCheck = (CheckBox) convertView
					.findViewById(R.id.cb_list_workcomf_check);

			viewHolderFath.myOnCheckedChangeListener = new MyOnCheckedChangeListener();
			viewHolderFath.cbCheck
					.setOnCheckedChangeListener(viewHolderFath.myOnCheckedChangeListener);

			convertView.setTag(viewHolderFath);
		} else {
			viewHolderFath = (ViewHolderFath) convertView.getTag();
		}

		// The listener is repointed before setChecked because setChecked can fire
		// onCheckedChanged; with a stale position, the bind would write this group's state into
		// another group.
		viewHolderFath.updatePositionCheck(groupPosition);
		viewHolderFath.tvName.setText(itemFath.getName());
		viewHolderFath.tvmPayMoney.setText("应付" + itemFath.getTotalMoney()
				+ "元");
		viewHolderFath.tvDate.setText(itemFath.getmDate());
		viewHolderFath.cbCheck.setChecked(itemFath.isCheck());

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
	 * This is the group-row holder; its check listener is created once per inflated row and
	 * repointed to the bound group on each getGroupView.
	 */
	public class ViewHolderFath {
		TextView tvName;
		TextView tvmPayMoney;
		TextView tvDate;
		CheckBox cbCheck;
		MyOnCheckedChangeListener myOnCheckedChangeListener;

		public void updatePositionCheck(int position) {
			myOnCheckedChangeListener.updatePositionCheck(position);
		}
	}

	class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		private int mPosition;

		public void updatePositionCheck(int position) {
			this.mPosition = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Stores the new state in the group, then recomputes the grand total the same way the
			// pay watcher does, so toggling a group adds or removes its stored total.
			list.get(mPosition).setCheck(isChecked);
			// 下面计算总金额
			double moneyt = 0;
			for (int i = 0, len = list.size(); i < len; i++) {
				WorkComfListFathData date_temp = list.get(i);
				if (date_temp.isCheck()) {
					String mpaym = date_temp.getTotalMoney();
					if (mpaym != null && !"".equals(mpaym))
						moneyt += Double.parseDouble(mpaym);
				}
			}
			tvmoneytotal.setText("总共应付" + dlf.format(moneyt) + "元");
		}

	}
	
	/**
	 * Holds the per-group check state kept in list_check: fath_check for the group and one
	 * child_check entry per child, in child order.
	 */
	public class CheckData{
		private boolean fath_check;
		private List<Boolean>child_check=new ArrayList<Boolean>();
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
