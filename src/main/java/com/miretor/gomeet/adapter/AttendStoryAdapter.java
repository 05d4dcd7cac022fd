/*
 * Builds one row per AttendSignTimeData record: the worker name, then its list of entries laid out
 * three to a line by adding inflated line views into a container. Rows are recycled, but the
 * container is emptied first, so its lines are rebuilt from scratch on every getView call. setList
 * swaps in new data and refreshes the list.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miretor.gomeet.domain.AttendSignTimeData;
import com.alladex.gomeet.R;

import java.util.List;

/**
 * 考勤历史记录
 * @fileName AttendStoryAdapter.java
 */
public class AttendStoryAdapter extends BaseAdapter {

	public AttendStoryAdapter(Context context, List<AttendSignTimeData> list) {
		super();
		this.context = context;
		this.list = list;
	}

	/**
	 * Scratch references to the cells of the line being filled; they are overwritten for each line
	 * and carry nothing from one call to the next.
	 */
	private TextView t1,t2,t3;
	private Context context;
	private List<AttendSignTimeData> list;

	public List<AttendSignTimeData> getList() {
		return list;
	}

	public void setList(List<AttendSignTimeData> list) {
		this.list = list;
		// Makes the list view call getView again for visible rows, so they redraw from the new
		// list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
	}
	
	public Object getItem(int position) {
		return list.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        ViewGroup layout;  
        LinearLayout lin_all_temp;
        if (convertView == null) { 
            // Passing parent with attachToRoot false gives the row layout params suited to the
            // list without adding it to the list here.
            layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.list_item_line_attendstory, parent, false);  
            lin_all_temp=(LinearLayout)layout.findViewById(R.id.lin_attendsign_temp);
        } else {  
            layout = (ViewGroup) convertView;  
            lin_all_temp=(LinearLayout)layout.findViewById(R.id.lin_attendsign_temp);
            // Emptying the container is needed because lines are always added, never reused;
            // without this a recycled row would show the previous worker's lines as well as the
            // new ones.
            lin_all_temp.removeAllViews();
        } 
        
        TextView tv_name = (TextView) layout.findViewById(R.id.tv_attendsign_time_name);
        tv_name.setText(list.get(position).getWorkerName());
        // Number of full three-cell lines: for 7 entries len is 2, covering indices 0 to 5.
        int len=list.get(position).getList().size()/3;
        for(int i=0;i<len;i++){
    		LinearLayout lin = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_item_temp_line_attendstory, null);
			t1 = (TextView)lin.findViewById(R.id.tv_te1);
			t2 = (TextView)lin.findViewById(R.id.tv_te2);
        	t3 = (TextView)lin.findViewById(R.id.tv_te3);
            // The cells take entries i*3, i*3+1 and i*3+2 in order; each entry must be a
            // CharSequence or the cast throws ClassCastException.
            t1.setText((CharSequence) list.get(position).getList().get(i*3+0));
            t2.setText((CharSequence) list.get(position).getList().get(i*3+1)); 
            t3.setText((CharSequence) list.get(position).getList().get(i*3+2));
            lin_all_temp.addView(lin);
        }
        // Entries left after the full lines: 7 entries leave 1, shown alone in the first cell of
        // an extra line, and 8 entries leave 2, which fill the first two cells with the last two
        // entries.
        int a=list.get(position).getList().size()%3;
        if(a!=0){
        	if(a==1){
        		LinearLayout lin = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_item_temp_line_attendstory, null);
        		t1 = (TextView)lin.findViewById(R.id.tv_te1);
				t1.setText((CharSequence) list.get(position).getList().get(list.get(position).getList().size()-1));
				lin_all_temp.addView(lin);
        	}else if(a==2){
        		LinearLayout lin = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_item_temp_line_attendstory, null);
        		t1 = (TextView)lin.findViewById(R.id.tv_te1);
        		t2 = (TextView)lin.findViewById(R.id.tv_te2);
				t1.setText((CharSequence) list.get(position).getList().get(list.get(position).getList().size()-2));
				t2.setText((CharSequence) list.get(position).getList().get(list.get(position).getList().size()-1));
				lin_all_temp.addView(lin);
        	}
        }
		return layout;
	}
	

	static class ViewHolder {
		public TextView tv_projName,tv_creDate,tv_totalDate,tv_workerSum,tv_mapy;
	}
}
