/*
 * Turns a list of ReportCostPro items into list rows. Each row shows the project name, scope and
 * payment amounts, plus a payment percentage as text and on a RoundProgressBar. getView inflates
 * the row layout only when no recycled view is passed in. It keeps the looked-up child views in a
 * ViewHolder stored as the view's tag, then refills every field from the item at that position.
 * Because rows are reused, each field is set on every call, so nothing from an earlier item is
 * left behind.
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

public class ReportCostProEndAdapter extends BaseAdapter {
	private Context context;
	private List<ReportCostPro> list;

	public ReportCostProEndAdapter(Context context, List<ReportCostPro> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested; getItem still needs a non-null
		// list for any position below this count.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes whenever items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReportCostPro costProject = (ReportCostPro) getItem(position);

		// A recycled row already holds its ViewHolder in the tag, so the findViewById lookups run
		// once per inflated row, not once per bind.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_reportform_cost_project_item_new, null);
			holder = new ViewHolder();
			holder.tv_proName = (TextView) convertView.findViewById(R.id.tv_projectname);
			holder.tv_needPay = (TextView) convertView.findViewById(R.id.tv_needpay);
			holder.iv_alreadyPay = (TextView) convertView.findViewById(R.id.tv_alreadypay);
			holder.iv_perPay = (TextView) convertView.findViewById(R.id.tv_perpay);
			holder.tv_tobePay = (TextView) convertView.findViewById(R.id.tv_tobepay);
			holder.tv_projectScope = (TextView) convertView.findViewById(R.id.tv_projectScope);
			holder.rp_roundProgressBar = (RoundProgressBar) convertView
					.findViewById(R.id.roundProgressBar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_proName.setText(costProject.getProjectName());
		holder.tv_projectScope.setText(costProject.getProjectScope());
		holder.tv_needPay.setText(costProject.getNeedPay());
		holder.iv_alreadyPay.setText(costProject.getAlreadyPay());
		String perPay = costProject.getPerPay();
		// "--" marks a missing percentage and is shown unchanged; any other value gets a percent
		// sign, so "42" is shown as "42%".
		holder.iv_perPay.setText("--".equals(perPay) ? perPay : perPay + "%");
		holder.tv_tobePay.setText(costProject.getToBePay());
		
		if ("--".equals(perPay)) {
			holder.rp_roundProgressBar.setProgress(0);
		} else {
			// Any value other than "--" must be an integer string, because Integer.parseInt throws
			// on anything else. The bar value is clamped to 0 through 100: "135" draws 100 and
			// "-5" draws 0, while the text still reads "135%" or "-5%".
			int progress = Integer.parseInt(perPay);
			if (progress >= 100) {
				holder.rp_roundProgressBar.setProgress(100);
			} else if (progress < 0) {
				holder.rp_roundProgressBar.setProgress(0);
			} else {
				holder.rp_roundProgressBar.setProgress(progress);
			}
		}
		return convertView;
	}
	static class ViewHolder {
		public TextView tv_proName;
		public TextView tv_projectScope;
		public TextView tv_needPay;
		public TextView iv_alreadyPay;
		public TextView iv_perPay;
		public RoundProgressBar rp_roundProgressBar;
		public TextView tv_tobePay;
	}
}
