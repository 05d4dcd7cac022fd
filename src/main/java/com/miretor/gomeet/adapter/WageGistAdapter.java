/*
 * Lists wage applications, each row with a checkbox whose state is kept in a map keyed by row
 * position, not in the data items. getView attaches a fresh checkbox listener on every bind, then
 * restores the checkbox from the map, filling in false for positions it has not seen. Callers read
 * the selection through getIsCheckMap or replace it with setIsCheckMap. The pay type code is
 * mapped to one of three labels.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.miretor.gomeet.domain.WageGist;
import com.alladex.gomeet.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WageGistAdapter extends BaseAdapter{
	private Context context;
	private List<WageGist> list;
	/**
	 * Position-to-checked map. It lives separately from the list, so it is keyed by index, not by
	 * item.
	 */
	private  Map<Integer, Boolean>	isCheckMap	= new HashMap<Integer, Boolean>();
	public WageGistAdapter() {
		super();
	}

	public WageGistAdapter(Context context) {
		super();
		this.context = context;
		
	}

	/**
	 * Only this constructor seeds the map. The other two leave it empty, and getView fills it in
	 * lazily.
	 */
	public WageGistAdapter(Context context,List<WageGist> list) {
		super();
		this.context = context;
		this.list = list;
		configCheckMap(false);
	}

	/**
	 * Sets every current index to the same value. It needs a non-null list, and it does not remove
	 * keys at or past the list's size.
	 */
	public void configCheckMap(boolean bool) {
		for (int i = 0; i < this.list.size(); i++) {
			isCheckMap.put(i, bool);
		}
	}
	
	/**
	 * Swaps the list but leaves isCheckMap as is, so existing entries stay tied to their indexes
	 * in the new list.
	 */
	public void setData(List<WageGist> list){
		this.list=list;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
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
	
	public class ViewHolder{
		TextView tvDate;
		TextView tvContractName;
		TextView tvProject;
		TextView tvSum;
		TextView tvApplystate;
		TextView tvState;
		TextView tvPayoffAlready;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.wagegist_list_itemcopyof, parent,false);
			viewHolder = new ViewHolder();
			viewHolder.tvApplystate = (TextView)convertView.findViewById(R.id.wagegist_list_item_applystate);
			viewHolder.tvProject = (TextView) convertView.findViewById(R.id.wagegist_list_item_project);
			viewHolder.tvSum = (TextView) convertView.findViewById(R.id.wagegist_list_item_sum);
			viewHolder.tvState = (TextView) convertView.findViewById(R.id.wagegist_list_item_state);
			viewHolder.tvPayoffAlready=(TextView) convertView.findViewById(R.id.put_tv_payoffAlready_item);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The checkbox is looked up on every bind, not cached in ViewHolder. ViewHolder has no
		// field for it, and tvDate and tvContractName are never filled in.
		CheckBox cbCheck = (CheckBox) convertView.findViewById(R.id.cb_select);
		// A new listener is bound to this position before setChecked runs. That way, the change
		// event setChecked may fire writes to the current position, not the one this recycled row
		// showed before.
		cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isCheckMap.put(position, isChecked);
			}
		});
		// Fills in a missing entry first, because passing a null Boolean to setChecked would fail
		// when unboxed.
		if (isCheckMap.get(position) == null) {
			isCheckMap.put(position, false);
		}
		cbCheck.setChecked(isCheckMap.get(position));
		WageGist data = list.get(position);
		// getPayoffAlready is a string and is parsed to a double. A null or non-numeric value
		// throws here. "0" formatting shows no decimals, so 1234.6 displays as "1235元".
		viewHolder.tvPayoffAlready.setText(new DecimalFormat("0").format(Double.parseDouble(data.getPayoffAlready()))+"元");
		viewHolder.tvProject.setText(data.getProjectName());
		viewHolder.tvSum.setText(new DecimalFormat("0").format(data.getPayoffAmt())+"元");
		viewHolder.tvState.setText(data.getApplyStateName());
		String paytype = data.getPayType();
		// Codes "01" and "04" show as wages, "02" and "03" as living allowance, and any other
		// value, including null, as other.
		if("01".equals(paytype) || "04".equals(paytype)){
			viewHolder.tvApplystate.setText("工资");
		}else if("02".equals(paytype) || "03".equals(paytype)){
			viewHolder.tvApplystate.setText("生活费");
		}else{
			viewHolder.tvApplystate.setText("其他");
		}
		
		return convertView;
	}
	 public Map<Integer, Boolean> getIsCheckMap() {
	        return isCheckMap;
	    }

	    public void setIsCheckMap(Map<Integer, Boolean> isCheckMap) {
	        this.isCheckMap = isCheckMap;
	    }
}
