/*
 * Shows one row per worker awaiting payment, with the worker's name, a ready-made start-and-end
 * time string and a load count. Rows are recycled through a ViewHolder kept in the view's tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.domain.WorkerPayWaitData;
import com.alladex.gomeet.R;

import java.util.List;

public class WorkComfWaitBillsAdapter extends BaseAdapter{

    private Context context;
    private List<WorkerPayWaitData> list;
    static class ViewHolder {
    	public TextView tv_workerName;
    	public TextView tv_startAndEndTime;
    	public TextView tv_loadNum;
	}
    public WorkComfWaitBillsAdapter(Context context, List<WorkerPayWaitData> list) {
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

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
    	// getItem returns Object, so the cast is needed; position must lie within the list.
    	WorkerPayWaitData workerPayWaitData = (WorkerPayWaitData) getItem(position);
    	if (convertView == null) {
    		 // Inflated without a parent, so the layout_ attributes of the layout root are not
    		 // applied.
    		 convertView = View.inflate(context,
                     R.layout.list_work_comf_wait_item, null);
			holder = new ViewHolder();
			holder.tv_workerName = (TextView) convertView.findViewById(R.id.tv_workername);
			holder.tv_startAndEndTime = (TextView) convertView.findViewById(R.id.tv_startandendtime);
			holder.tv_loadNum = (TextView) convertView.findViewById(R.id.tv_matter_loadnum_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
    	holder.tv_workerName.setText(workerPayWaitData.getWorkerName());
        holder.tv_startAndEndTime.setText(workerPayWaitData.getStartAndEndTimeStr());
        // Concatenating with "" turns the count into text, so setText shows it as a number and
        // never treats an int as a resource id.
        holder.tv_loadNum.setText(""+workerPayWaitData.getLoadNum());
        return convertView;
	}
    
}
