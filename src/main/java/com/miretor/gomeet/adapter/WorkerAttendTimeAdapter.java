/*
 * Shows each worker's name followed by their sign-in times, laid out three to a line. getView
 * appends one inflated line layout to the row for each group of three times, plus a last partial
 * line for the one or two left over. Because these lines are added to the row itself, the row's
 * tag stores how many children it had when inflated, and a recycled row is cut back to that count
 * before new lines are added. The t1, t2 and t3 fields only hold the line being filled at that
 * moment.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miretor.gomeet.domain.AttendSignTimeData;
import com.alladex.gomeet.R;

import java.util.List;

public class WorkerAttendTimeAdapter extends BaseAdapter{

    private Context context;
    private List<AttendSignTimeData> list;
    static class ViewHolder {
    	public TextView tv_projName;//项目名称
    	public TextView tv_creDate;//最后创建时间
    	public TextView tv_totalDate;
    	public TextView tv_workerSum;//总人数
    	public TextView tv_mapy;//应付
	}
    public WorkerAttendTimeAdapter(Context context, List<AttendSignTimeData> list) {
        this.context = context;
        this.list = list;
    }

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

    /**
     * Scratch references reused for each line as it is built; they carry no state between rows.
     */
    private TextView t1,t2,t3;
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewGroup layout = null;
    	if (convertView == null) {
			layout = (ViewGroup) LayoutInflater.from(context).inflate(
					R.layout.list_item_line_attendstory, parent, false);
			// Records the inflated child count; every child beyond it is a time line added below.
			layout.setTag(Integer.valueOf(layout.getChildCount()));
		} else {
			layout = (ViewGroup) convertView;
			// A recycled row keeps the children it was inflated with, including the
			// tv_attendsign_time_name view; only the time lines added below are removed.
			int base = (Integer) layout.getTag();
			// For example, a base of 2 with three added lines gives removeViews(2, 3), which
			// leaves only the original children.
			layout.removeViews(base, layout.getChildCount() - base);
		}
    	TextView tv_name = (TextView)layout.findViewById(R.id.tv_attendsign_time_name);
    	tv_name.setText(list.get(position).getWorkerName());

    	// 每行显示三个时间，余下的放在最后一行
    	LinearLayout lin;
    	// Integer division gives the number of full lines; 7 times give 2 lines holding indices 0
    	// to 5, and the remainder step below puts index 6 on a third line.
    	for (int i = 0; i < list.get(position).getList().size()/3; i++) {
			// Inflated without a parent, so the line's root layout_ attributes are not applied
			// when it is added with addView.
			lin = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.list_item_temp_line_attendstory, null);
			t1 = (TextView)lin.findViewById(R.id.tv_te1);
			t2 = (TextView)lin.findViewById(R.id.tv_te2);
			t3 = (TextView)lin.findViewById(R.id.tv_te3);
			// Tapping a time turns only that view red; nothing is stored on the data, and because
			// lines are rebuilt each time the row is bound, the colour does not survive rebinding.
			t1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((TextView) v).setTextColor(Color.RED);
				}
			});
			t2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((TextView) v).setTextColor(Color.RED);
				}
			});
			t3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((TextView) v).setTextColor(Color.RED);
				}
			});
			t1.setText(list.get(position).getList().get(3*i+0));
			t2.setText(list.get(position).getList().get(3*i+1));
			t3.setText(list.get(position).getList().get(3*i+2));
			layout.addView(lin);
		}
    	// The remainder counts the times after the last full line; they are read from the end of
    	// the list, so with 8 times t1 gets index 6 and t2 gets index 7.
    	int t_t = list.get(position).getList().size() % 3;
    	if(t_t != 0){
    		if(t_t == 1){
    			lin = (LinearLayout) LayoutInflater.from(context).inflate(
    					R.layout.list_item_temp_line_attendstory, null);
    			t1 = (TextView)lin.findViewById(R.id.tv_te1);
    			t1.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					((TextView) v).setTextColor(Color.RED);
    				}
    			});
    			// Only t1 is filled here; t2 and t3 keep whatever the line layout gives them.
    			t1.setText(list.get(position).getList().get(list.get(position).getList().size()-1));
    			layout.addView(lin);
    		}else if(t_t == 2){
    			lin = (LinearLayout) LayoutInflater.from(context).inflate(
    					R.layout.list_item_temp_line_attendstory, null);
    			t1 = (TextView)lin.findViewById(R.id.tv_te1);
    			t2 = (TextView)lin.findViewById(R.id.tv_te2);
    			t1.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					((TextView) v).setTextColor(Color.RED);
    				}
    			});
    			t2.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					((TextView) v).setTextColor(Color.RED);
    				}
    			});
    			t1.setText(list.get(position).getList().get(list.get(position).getList().size()-2));
    			t2.setText(list.get(position).getList().get(list.get(position).getList().size()-1));
    			layout.addView(lin);
    		}
    	}
        return layout;
	}
    
}
