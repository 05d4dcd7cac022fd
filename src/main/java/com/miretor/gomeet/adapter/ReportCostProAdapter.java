/*
 * Binds each ReportCostPro to one cost report row showing the project name and scope and three
 * payment amounts exactly as given. It also shows the paid percentage both as text and on a
 * RoundProgressBar, whose value is capped at 100. A null list is treated as having no rows.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.domain.ReportCostPro;
import com.miretor.gomeet.view.RoundProgressBar;
import com.alladex.gomeet.R;

import java.util.List;

/**
 * 成本报表(按项目分析)适配器
 * 
 */
public class ReportCostProAdapter extends BaseAdapter {

	private List<ReportCostPro> list;
	private Context context;

	public ReportCostProAdapter(Context context, List<ReportCostPro> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView and getItem are never asked for a row.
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
		ReportCostPro item=(ReportCostPro) getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView=View.inflate(context, R.layout.layout_reportform_cost_project_item_new, null);
			holder=new ViewHolder();
			holder.tv_proName = (TextView) convertView.findViewById(R.id.tv_projectname);
			holder.tv_needPay = (TextView) convertView.findViewById(R.id.tv_needpay);
			holder.iv_alreadyPay = (TextView) convertView.findViewById(R.id.tv_alreadypay);
			holder.iv_perPay = (TextView) convertView.findViewById(R.id.tv_perpay);
			holder.tv_tobePay = (TextView) convertView.findViewById(R.id.tv_tobepay);
			holder.tv_projectScope = (TextView) convertView.findViewById(R.id.tv_projectScope);
			holder.rp_roundProgressBar=(RoundProgressBar) convertView.findViewById(R.id.roundProgressBar);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		holder.tv_proName.setText(item.getProjectName());
		holder.tv_projectScope.setText(item.getProjectScope());
		holder.tv_needPay.setText(item.getNeedPay());
		holder.iv_alreadyPay.setText(item.getAlreadyPay());
		String perPay=item.getPerPay();
		// The string "--" stands for no percentage: it is shown as it is and the ring is left at
		// 0, while any other value gets "%" appended.
		holder.iv_perPay.setText("--".equals(perPay)?perPay:perPay+"%");
		holder.tv_tobePay.setText(item.getToBePay());
		if ("--".equals(perPay)) {
			holder.rp_roundProgressBar.setProgress(0);
		}else {
			// The percentage text must be a plain integer; a value such as "12.5" throws
			// NumberFormatException.
			int perPayInt=Integer.parseInt(perPay);
			// Values of 100 or more are capped, so 130 fills the ring at 100; values below 100,
			// including negative ones, are passed through unchanged.
			if (perPayInt>=100) {
				holder.rp_roundProgressBar.setProgress(100);
			}else {
				holder.rp_roundProgressBar.setProgress(perPayInt);
			}
		}
		return convertView;
	}
	
	 /**
	  * Stored as the row's tag so findViewById runs only once for each inflated row.
	  */
	 static class ViewHolder {
	        public TextView tv_proName;
	        public TextView tv_projectScope;
	        public RoundProgressBar rp_roundProgressBar;
	        public TextView tv_needPay;
	        public TextView iv_alreadyPay;
	        public TextView iv_perPay;
	        public TextView tv_tobePay;
	    }
	
	


}
