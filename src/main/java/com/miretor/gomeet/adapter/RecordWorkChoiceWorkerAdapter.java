/*
 * Supplies a ListView with one row per worker showing name, job type and a check box, and writes
 * each check-box change back into that worker's check flag so the choice outlives row recycling.
 * getView inflates or reuses a row through a ViewHolder that owns one listener. It points that
 * listener at the row's position, then fills the text and check state from the item.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.miretor.gomeet.domain.RecordWorkWorkerData;
import com.alladex.gomeet.R;

import java.util.List;

/*
 *选择工人页面 listview使用类
 */
public class RecordWorkChoiceWorkerAdapter extends BaseAdapter {
    private Context context;
    private List<RecordWorkWorkerData> list;
 
    public RecordWorkChoiceWorkerAdapter(Context context, List<RecordWorkWorkerData> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows and getView is never
        // reached.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than a particular
        // worker.
        return position;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        
        RecordWorkWorkerData recordWorkWorkerData = (RecordWorkWorkerData)getItem(position);
        ViewHolder holder = null;
        if(convertView == null) {
        	convertView = View.inflate(context, R.layout.list_item_recordwork_choiceworker, null);
        	holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_workername);
			holder.tv_jobType = (TextView)convertView.findViewById(R.id.tv_jobtype);
			holder.cb_choiceworker = (CheckBox)convertView.findViewById(R.id.cb_recordwork_choiceworker);
			// 每个CheckBox持有一个监听器，监听器记录当前对应的position
			holder.myOnCheckedChangeListener = new MyOnCheckedChangeListener();
			//设置点击监听事件
			holder.cb_choiceworker.setOnCheckedChangeListener(holder.myOnCheckedChangeListener);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
        
        // Must run before setChecked below. setChecked fires the listener when the state flips,
        // and with the stale position of a recycled row it would write this row's state into the
        // previous worker's flag.
        holder.updatePositionCheck(position);
        
        holder.tv_name.setText(recordWorkWorkerData.getName());
        holder.tv_jobType.setText(recordWorkWorkerData.getJobType());
        holder.cb_choiceworker.setChecked(recordWorkWorkerData.isCheck());
		return convertView;
	}
    
    /**
     * Static holder cached as the row's tag; the listener it keeps is an inner class because it
     * must reach the adapter's list.
     */
    static class ViewHolder{
		//员工名字
    	public TextView tv_name;
    	//工种类型
		public TextView tv_jobType;
		//选择工人状态
		public CheckBox cb_choiceworker;
		//保存cb_choiceworker的监听器
		MyOnCheckedChangeListener myOnCheckedChangeListener;
		
		public void updatePositionCheck(int position){
			myOnCheckedChangeListener.updatePositionCheck(position);
		}
    }
    
    /** CheckBox的事件监听器 */
	class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
		
		/**
		 * Index into list that onCheckedChanged writes to; it stays 0 until updatePositionCheck is
		 * first called.
		 */
		private int mPosition;
		
		public void updatePositionCheck(int position){
			mPosition = position;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			//保存返回每一个工人选择的状态
			list.get(mPosition).setCheck(isChecked);
		}
	}
}
