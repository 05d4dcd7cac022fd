/*
 * Lists audit records, each row showing project, name, sign type, signed wage, work content, an
 * editable confirmed wage and a checkbox. Checkbox states are kept in isCheckMap keyed by row
 * position rather than in the views, so they survive view recycling. getView writes to that map
 * from the checkbox listener and reads it back when binding, remove keeps data and flags aligned,
 * and callers read selections through getCheckMap and getDatas.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.miretor.gomeet.domain.AuditInfo;
import com.alladex.gomeet.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StillExamineAdapter extends BaseAdapter {
	private Context context = null;
	private List<AuditInfo> datas = null;
	/**
	 * Maps row position to its checked flag; positions are indices into datas, so entries must
	 * shift whenever rows are removed.
	 */
	private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

	public StillExamineAdapter(Context context, List<AuditInfo> datas) {
		this.datas = datas;
		this.context = context;
		// The list must be non-null here because configCheckMap calls datas.size(), even though
		// getCount tolerates null.
		configCheckMap(false);
	}

	/**
	 * Sets every current index 0 to size-1 to the given value, e.g. true checks all rows; keys
	 * beyond the list's size are left untouched.
	 */
	public void configCheckMap(boolean bool) {
		for (int i = 0; i < datas.size(); i++) {
			isCheckMap.put(i, bool);
		}
	}
	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewGroup layout = null;
			if (convertView == null) {
			layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.list_still_item, parent,false);
		}else {
			layout = (ViewGroup) convertView;			
		}
		AuditInfo item = datas.get(position);
		
		TextView tvProName = (TextView) layout.findViewById(R.id.tv_project_name);
		TextView tvName = (TextView) layout.findViewById(R.id.tv_name);
		
		TextView tvSignType = (TextView) layout.findViewById(R.id.tv_sign_type);
		TextView tvSignWage = (TextView) layout.findViewById(R.id.tv_sign_wages);
		TextView tvWorkContent = (TextView) layout.findViewById(R.id.tv_work_content);
		EditText etConfirmWage = (EditText) layout.findViewById(R.id.et_confirm_wages);
		
		tvProName.setText(item.getProjectName());
		tvName.setText(item.getName());
		
		tvSignType.setText(item.getSignType());
		tvSignWage.setText(String.valueOf(item.getSignWages()));
		tvWorkContent.setText(item.getWorkContent());
		etConfirmWage.setText(String.valueOf(item.getConfirmWages()));
		CheckBox cbCheck = (CheckBox) layout.findViewById(R.id.cb_item_signbymoney);
		// The listener is replaced before setChecked below, so restoring the saved state fires
		// this row's listener, writing the same value back, and not the one left from the recycled
		// view's previous position.
		cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isCheckMap.put(position, isChecked);
			}
		});
		// A position with no entry defaults to unchecked; without it, unboxing a null Boolean for
		// setChecked would throw.
		if (isCheckMap.get(position) == null) {
			isCheckMap.put(position, false);
		}
		cbCheck.setChecked(isCheckMap.get(position));
		
		// A new holder is built and stored on every call, but getView never reads the tag back and
		// looks the views up again each time.
		ViewHolder holder = new ViewHolder();
		holder.tvProName = tvProName;
		holder.tvName = tvName;
		holder.tvSignType = tvSignType;
		holder.tvSignWage = tvSignWage;
		holder.tvWorkContent = tvWorkContent;
		holder.etConfirmWage = etConfirmWage;
		layout.setTag(holder);
		return layout;
	}
	/**
	 * Removes the data and its checked flag. Flags after the removed position shift down by one
	 * so they stay with their rows.
	 */
	public void remove(int position){
		// Worked example: flags {0:T, 1:F, 2:T}, remove(1) leaves two items; key 1 is dropped,
		// then the loop moves key 2 to key 1, giving {0:T, 1:T}. The list view is not notified
		// here.
		datas.remove(position);
		isCheckMap.remove(position);
		for (int i = position; i < datas.size(); i++) {
			Boolean checked = isCheckMap.remove(i + 1);
			if (checked != null) {
				isCheckMap.put(i, checked);
			}
		}
	}
	/**
	 * Returns the live map, not a copy, so a caller's changes alter which boxes appear checked on
	 * the next bind.
	 */
	public Map<Integer, Boolean> getCheckMap() {
		return isCheckMap;
	}

	public List<AuditInfo> getDatas(){
		return datas;
	}
	
	public static class ViewHolder {
		public CheckBox cbCheck = null;
		TextView tvName, tvProName, tvSignType, tvSignWage, tvWorkContent, tvLeader;
		EditText etConfirmWage;
	}
}
