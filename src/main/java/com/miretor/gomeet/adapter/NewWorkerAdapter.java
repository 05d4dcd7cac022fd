/*
 * Binds a list of Worker records to rows showing name, sex, age, phone and team leader, each with
 * a checkbox. Check state is kept outside the items in isCheckMap, keyed by row position, so
 * callers read selections through getCheckMap together with the row order from getDatas. add
 * inserts at the top and resets every entry to unchecked, since the insertion shifts every
 * position by one.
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

import com.miretor.gomeet.domain.Worker;
import com.alladex.gomeet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 新工友list Adapter
 */
public class NewWorkerAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<Worker> datas = null;
   /**
    * Row position to checked flag; a missing entry is treated as unchecked when a row is drawn.
    */
   private Map<Integer, Boolean> isCheckMap= new HashMap<Integer,Boolean>();

	public static class ViewHolder {

		TextView tvName;
		TextView tvSex;
		TextView tvAge;
		TextView tvPhone;
		TextView tvMethod;
		public TextView tvTitle = null;
		public CheckBox cbCheck = null;

	}

	public NewWorkerAdapter(Context context, ArrayList<Worker> datas) {
		this.datas = datas;
		this.context = context;
			configCheckMap(false);
	}

	/**
	 * Sets positions 0 to datas.size()-1 to the given flag; entries at or beyond that size are
	 * left as they are.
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

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// 缓存
		ViewGroup itemView = null;
		if (convertView == null) {
			// 获取itemView
			itemView = (ViewGroup) LayoutInflater.from(context).inflate(
					R.layout.list_new_worker_item, parent, false);

		} else {
			itemView = (ViewGroup) convertView;
		}

		Worker item = datas.get(position);

		TextView tvName = (TextView) itemView.findViewById(R.id.tv_name);
		TextView tvSex = (TextView) itemView.findViewById(R.id.tv_sex);
		TextView tvAge = (TextView) itemView.findViewById(R.id.tv_age);
		TextView tvPhone = (TextView) itemView.findViewById(R.id.tv_phone);
		TextView tvMethod = (TextView) itemView.findViewById(R.id.tv_method);

		tvName.setText(item.getName());
		String sex=item.getSex();
		// Sex codes are "0" and "1"; any other value leaves the text as it was.
		if ("0".equals(sex)) {
			tvSex.setText("女");
		}else if("1".equals(sex)) {
			tvSex.setText("男");
		}
		
		tvAge.setText(item.getAge());
		tvPhone.setText(item.getPhone());

		String TeamLeaderName = item.getTeamLeaderName();
		// Null, empty or the literal text "null" all show as a blank leader name.
		if (TeamLeaderName != null && !"".equals(TeamLeaderName)
				&& !"null".equals(TeamLeaderName)) {
			tvMethod.setText(item.getTeamLeaderName());
		} else {
			tvMethod.setText("");
		}

		CheckBox mCb = (CheckBox) itemView.findViewById(R.id.cb_select);
		// 移除上次CheckBox的监听
		mCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isCheckMap.put(position, isChecked);
			}
		});
		// 然后判断状态
		if (isCheckMap.get(position) == null) {
			isCheckMap.put(position, false);
		}
	
		mCb.setChecked(isCheckMap.get(position));
		
		// 添加缓存
		ViewHolder tag = new ViewHolder();

		tag.tvName = tvName;
		tag.tvSex = tvSex;
		tag.tvAge = tvAge;
		tag.tvPhone = tvPhone;
		tag.cbCheck = mCb;

		itemView.setTag(tag);

		return itemView;
	}

	// 添加新数据
	// 每添加一个，重新配置一下map
	public void add(Worker worker) {
		// Index 0 puts the new worker first, which moves every existing row down one position.
		datas.add(0, worker);
		configCheckMap(false);
	}

	// 删除数据
	public void remove(int position) {
		datas.remove(position);
	}
 public Map<Integer, Boolean> getCheckMap() {
	 return this.isCheckMap;
 }

	public ArrayList<Worker> getDatas() {
		return datas;
	}

}
